/*
 * Resolves an include by opening a file named in the element's value attribute, relative to the
 * directory of the including file, and returns the open stream as a SAX input source.
 */
package norvora.creole.includeresolver.plugin;

import norvora.creole.message.impl.INCLUDERESOLVERRELATIVEPATHExceptionCreator;
import norvora.creole.parser.IncludeResolver;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.xml.sax.InputSource;

final class IncludeResolver_RelativePath implements IncludeResolver {

  private static final String ATTRIBUTE_VALUE = "value";

  @Override
  public final InputSource resolve(final String includerIdentifier, final LocatedElement resolverElement) throws FileNotFoundException {

    String relpath = resolverElement.getAttributeValue(ATTRIBUTE_VALUE);

    if (relpath==null) {
      throw new AppRuntimeException(INCLUDERESOLVERRELATIVEPATHExceptionCreator.RELATIVEPATH_VALUE_ATTRIBUTE_NOT_SET(
        "RelativePath value"
      ));
    }

    // The including file's parent is the base directory; when it has none, the path resolves
    // against the working directory.
    File ownerXmlFile = new File(includerIdentifier);
    File ownerXmlDir = ownerXmlFile.getParentFile();
    // Turning backslashes into forward slashes lets a path such as sub\a.xml also resolve on
    // systems that separate paths with a forward slash.
    final String crossPlatformRelativePath = relpath.replace('\\', '/');
    final File location = new File(ownerXmlDir, crossPlatformRelativePath).getAbsoluteFile();
    FileInputStream fileInputStream = new FileInputStream(location);
    InputSource inputSource = new InputSource(fileInputStream);
    inputSource.setPublicId(location.getAbsolutePath());
    return inputSource;
    
  }
  
}
