package norvora.creole.parser;

import norvora.creole.message.impl.CLASSPATHHELPERExceptionCreator;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Helper class for accessing classpath resources.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class ClasspathHelper {

  /**
   * Retrieves an {@link InputSource} for a given relative resource path,
   * using the classloader that loaded this class.
   * <p>
   * Note: backslashes in the path are converted to forward slashes, so that
   * Windows-style paths are handled too.
   *
   * @param resourcePath - a classpath-relative resource path
   * @return an {@link InputSource} for the identified resource
   * @throws AppRuntimeException - if the resource cannot be found on the
   * classpath
   */
  public static InputSource getClasspathResource(String resourcePath) {

    // The class loader expects '/' as the separator in resource names
    String crossPlatformRelativePath = resourcePath.replace('\\', '/');

    // Uses this class's own loader, not the thread context loader, so the resource must be visible
    // to the loader of ClasspathHelper.
    ClassLoader classLoader = ClasspathHelper.class.getClassLoader();
    InputStream inputStream =
      classLoader.getResourceAsStream(crossPlatformRelativePath);

    // getResourceAsStream returns null rather than throwing when nothing matches; the error
    // reports the normalized path.
    if (inputStream == null) {
      throw new AppRuntimeException(
        CLASSPATHHELPERExceptionCreator.RESOURCE_PATH_NOT_FOUND_ON_CLASSPATH(
          crossPlatformRelativePath));
    }

    // The stream stays open; whoever reads the InputSource owns closing it.
    InputSource inputSource = new InputSource(inputStream);

    return inputSource;
  }

}
