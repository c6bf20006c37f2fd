/*
 * Resolves an include by loading the element's value attribute as a classpath resource and
 * returning it as a SAX input source.
 */
package norvora.creole.includeresolver.plugin;

import norvora.creole.message.impl.INCLUDERESOLVERCLASSPATHExceptionCreator;
import norvora.creole.parser.ClasspathHelper;
import norvora.creole.parser.IncludeResolver;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;

import org.xml.sax.InputSource;

final class IncludeResolver_Classpath implements IncludeResolver {

  private static final String ATTRIBUTE_VALUE = "value";

  @Override
  public final InputSource resolve(final String includerIdentifier, final LocatedElement resolverElement) {
    String path = resolverElement.getAttributeValue(ATTRIBUTE_VALUE);

    // Only a missing attribute is rejected; an empty value is passed on unchanged.
    if (path==null) {
      throw new AppRuntimeException(INCLUDERESOLVERCLASSPATHExceptionCreator.CLASSPATH_VALUE_ATTRIBUTE_NOT_SET(
        "Classpath value"
      ));
    }

    InputSource is = ClasspathHelper.getClasspathResource(path);
    // The path given in the include becomes the source's public id, so later code can tell which
    // include produced it.
    is.setPublicId(path);
    
    return is;

  }

}
