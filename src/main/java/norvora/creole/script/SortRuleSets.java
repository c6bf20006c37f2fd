package norvora.creole.script;

import norvora.creole.message.SORTRULESETS;
import norvora.util.exception.LocalisableString;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Sort the rule sets from the Creole component directories.
 * 
 * 
 */
public class SortRuleSets {

  // ___________________________________________________________________________
  // Class level attributes

  /**
   * Holds the output build directory
   */
  private static File stOutdir;

  /**
   * Holds server component order
   */
  private static String stServerComponentOrder;

  private static String stServerLocaleList;

  private static File stServerdir;

  // The folder name
  private static String kCreoleRuleSetsDir = "CREOLE_Rule_Sets";

  
  
  /**
   * Main method for the class.
   * 
   * @param args
   * Arguments- servercomponentorder,outdir,serverlocalelist,serverdirectory
   */
  public static void main(String[] args) {

    parseArguments(args);

    validateArguments();

    processRuleSetDirs(stServerComponentOrder,stServerLocaleList,stServerdir);

  }
  
  
  /**
   * Process the rule set directories of the ordered components
   *
   * 
   * @param serverComponentOrder
   * @param serverLocaleList
   * @param serverDirectory
   */
  public static void processRuleSetDirs(
    String serverComponentOrder,String serverLocaleList,File serverDirectory) {

    List<File> directories = ComponentOrder.getComponentOrder(
      serverDirectory.getAbsolutePath(), serverComponentOrder, serverLocaleList);
    
    // The list is empty when the components directory is missing or holds no subdirectories.
    if (directories.size() != 0) {

      // Process the server components
      processServerComponents(directories);
    }
  }

  /**
   * Get the File Extension
   * 
   * @param f
   * File to check
   * @return The file extension or empty string if none found
   */
  private static String getExtension(File f) {

    String ext = "";
    String fileName = f.getName();
    int dotIndex = fileName.lastIndexOf('.');

    if (f.isDirectory()) {

      ext = "";
    } else {

      // A leading dot or a trailing dot gives no extension. For example, ".xml" gives "", "a."
      // gives "", and "Rules.XML" gives "xml".
      if ((dotIndex > 0) && (dotIndex < (fileName.length() - 1))) {

        ext = fileName.substring(dotIndex + 1).toLowerCase();
      }
    }

    return ext;
  }

  /**
   * Builds the rule sets from the component directories in the order defined by
   * Server_component_order.
   * 
   * @param serverComponentList
   * List of component directories
   */
  public static void processServerComponents(List<File> serverComponentList) {

    // stOutdir is static and is set only by parseArguments. Calling this without main having run
    // first throws NullPointerException.
    String outputBuildDir = stOutdir.getPath();

    for (File currentComponent : serverComponentList) {

      String outputComponentDir = outputBuildDir
          + File.separatorChar + currentComponent.getName();

      // destination path
      File destDir = new File(outputComponentDir);

      // get the rules
      List<File> ruleSetsFiles = ComponentOrder.getRulesForDir(
        currentComponent, kCreoleRuleSetsDir);

      // process the rule sets
      if (ruleSetsFiles.size() != 0) {

        processRuleSets(destDir, ruleSetsFiles);

      }
    }
  }

  /**
   * Sort the xml rule set files.
   * 
   * @param destDir
   * The destination directory
   * @param ruleSetsFolders
   * The list of folders to process
   */
  private static void processRuleSets(File destDir, List<File> ruleSetsFolders) {

    // Create the destination folder and then write out the xml
    destDir.mkdirs();

    // pick the first item.... there should only really be one.

    File ruleSets = ruleSetsFolders.get(0);

    // copy all the files of the directory into the destination
    copyRuleSetFiles(destDir, ruleSets);

  }

  /**
   * Copy the rule set xml files from the .../CREOLE_Rule_Sets
   * directory. This method will traverse the directory tree until there are no
   * more sub directory to process
   * 
   * @param destDir
   * The directory to write to
   * @param ruleSets
   * The directory to read rules sets from.
   */
  private static void copyRuleSetFiles(File destDir, File ruleSets) {

    File[] currentRulesList = ruleSets.listFiles();

    for (File currentFile : currentRulesList) {

      // we are dealing with directories - continue
      if (currentFile.isDirectory()) {

        // Subdirectories are mirrored under destDir. Directories then fall through to the XML
        // check below, which they fail because getExtension returns "" for them.
        String outputComponentDir = destDir.getAbsolutePath() + File.separatorChar + currentFile.getName();

        // destination path
        File updatedDestDir = new File(outputComponentDir);

        copyRuleSetFiles(updatedDestDir, currentFile);
      }
      // we are dealing with an xml file
      if (getExtension(currentFile).equalsIgnoreCase("xml")) {
       
        //  Check to see if the file under consideration exists in the output already
        boolean fileExists = false;
        
        // iterate through all component directories and check if there is a file with the same 
        // name already exists
        
        File[] subDirs = stOutdir.listFiles(new FileFilter() {
          public boolean accept(File pathname) {
              return pathname.isDirectory();
          }
      });

      // processRuleSets has already created destDir beneath stOutdir, so listFiles returns an
      // array here. Only files directly inside each output component directory are checked, not
      // nested ones. Components are processed in order, so the first one to supply a top-level
      // file name wins and later copies are skipped.
      for (File subDir : subDirs) {
        File lookUpFile = new File(subDir, currentFile.getName());
        if (lookUpFile.exists()) { 
          fileExists = true;
          break;
        }
      }

        // copy the file
        if (!fileExists) {

          // Create the destination path - very important that we ensure this
          if (!destDir.exists()) {
            // Nested destination folders are created only when an XML file needs copying into
            // them, so subtrees without XML leave no empty folders.
            destDir.mkdirs();
          }

          // Generate the destination file
          File destinationFile = new File(
              destDir.getAbsolutePath(), currentFile.getName());
          try {
            copyFiles(currentFile.getPath(), destinationFile.getPath());
          } catch (IOException e) {
            // A failed copy is printed and the remaining files are still processed.
            e.printStackTrace();
          }
        }
      } // end if
    } // end for
  }

  /**
   * Copies files from one location to the other
   * 
   * @param strPath
   * The source location
   * @param dstPath
   * The destination location
   * @throws IOException
   * Exception thrown if an error occurs while manipulating a file
   */
  public static void copyFiles(String strPath,String dstPath) throws IOException {

    File src = new File(strPath);
    File dest = new File(dstPath);

    // Directories are copied recursively. An existing destination file is overwritten.
    if (src.isDirectory()) {

      // create the directory if it does not exist already
      dest.mkdirs();

      //traverse through the contents of the file
      for (String fileName : src.list()) {

        // src and dest directory objects
         String dest1 = dest.getAbsolutePath() + File.separator + fileName;
         String src1 = src.getAbsolutePath() + File.separator + fileName;
         
         
         //recursively copy the files
         copyFiles(src1, dest1);
      }
    } else {

      // Obtain the source channel
      FileChannel sourceChannel = new FileInputStream(src).getChannel();

      // Obtain the target channel
      FileChannel targetChannel = new FileOutputStream(dest).getChannel();

      // copy the contents of the source channel to the target channel
      try {
        sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
      } finally {
        // close the channels
        sourceChannel.close();
        targetChannel.close();
      }
    }
  }
  // ________________________________________________________________________________
  // Argument processing methods.

  private static void validateArguments() {

    // serverlocalelist is optional. When it is null or empty, locale variants are not looked up.
    if (stServerComponentOrder == null) {
      LocalisableString errMessage = new LocalisableString(
          SORTRULESETS.ERR_MISSING_PARAM);
      errMessage.arg("servercomponentorder");
      throw new BuildException(errMessage.getMessage());
    }

    if (stOutdir == null) {
      LocalisableString errMessage = new LocalisableString(
          SORTRULESETS.ERR_MISSING_PARAM);
      errMessage.arg("outdir");
      throw new BuildException(errMessage.getMessage());
    }
    
    if (stServerdir == null) {
     LocalisableString errMessage = new LocalisableString(
         SORTRULESETS.ERR_MISSING_PARAM);
     errMessage.arg("serverdirectory");
     throw new BuildException(errMessage.getMessage());
   }

  }

  private static void parseArguments(String[] arguments) {

    for (int i = 0; i < arguments.length; i++) {

      if (arguments[i].equalsIgnoreCase("-servercomponentorder")) {
        // Remove the param name
        i++;
        // Each flag consumes the next argument. A flag given last throws
        // ArrayIndexOutOfBoundsException. Unknown arguments are ignored, and a repeated flag keeps
        // its last value.
        stServerComponentOrder = arguments[i];
      } else if (arguments[i].equalsIgnoreCase("-outdir")) {

        stOutdir = new File(arguments[++i]);
      } 
      
      else if (arguments[i].equalsIgnoreCase("-serverlocalelist")) {

        // Remove the param name
        i++;
        stServerLocaleList = arguments[i];
      } else if (arguments[i].equalsIgnoreCase("-serverdirectory")) {

       
        stServerdir = new File(arguments[++i]);
      }
    }

  }

}
