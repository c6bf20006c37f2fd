package norvora.creole.script;

import java.io.File;
import java.io.FileFilter;

/**
 * This class is a filter for a match of string to the beginning of a file name
 * or the whole file name. It is used to get directory names from
 * {@link File#listFiles(FileFilter) File.listFiles(FileFilter)} operations
 */
public class AFileFilter implements FileFilter {

  /**
   * The file name to match or to find the beginning of
   */
  private final String nameToSearchFor;

  /**
   * When true the search will match partial file names for the beginning of the
   * file name. When false the search will match the whole file name.
   */
  private final boolean fileNameStartsWithThisString;

  /**
   * Matches whole file name
   * 
   * @param name
   * Name of the file
   */
  public AFileFilter(final String name) {

    // Only a name identical to this one, including case, is accepted.
    this.nameToSearchFor = name;
    this.fileNameStartsWithThisString = false;
  }

  /**
   * {@link AFileFilter#AFileFilter(String)} Overloading. Provides a constructor
   * that allows a partial file name to be applied that will be searched for at
   * the start of a file name.
   * 
   * @param name
   * Name of the file
   * @param contains
   * Flag for accept method to use for the partial name compare
   */
  public AFileFilter(final String name, final boolean contains) {

    // Despite its name, "contains" turns on prefix matching, not substring matching.
    this.nameToSearchFor = name;
    this.fileNameStartsWithThisString = contains;
  }

  /**
   * Determines if file name equals to a string or starts with a string
   * 
   * @param searchAgainst
   * Directory or filename
   */
  @Override
  public boolean accept(final File searchAgainst) {

    final String fileName = searchAgainst.getName();

    // Prefix mode ignores case, but the exact match below does not. For example, prefix "core"
    // accepts "CORE_en", while exact "core" rejects "Core".
    if (this.fileNameStartsWithThisString
      && fileName.toLowerCase().startsWith(this.nameToSearchFor.toLowerCase())) {

      return true;
    }

    if (fileName.equals(this.nameToSearchFor)) {

      return true;
    }

    return false;
  }
}
