package norvora.creole.ruleitem;

import norvora.creole.parser.ClasspathHelper;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * The {@link RootRuleSet} class provides access to the single rule set that
 * provides the definition of the base classes of the Creole language. The
 * definition is read from the classpath resource
 * <code>norvora/creole/rules/RootRuleSet.xml</code>.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RootRuleSet {

  private RootRuleSet() {
    // enforce class "static" nature.
  }

  /**
   * Name of the base class inside the root rule set; getRootRuleClass looks the class up by this
   * name.
   */
  public static final String ROOT_RULE_CLASS_NAME = "RootRuleClass";

  /** The name of the rule set containing all base definitions. */
  public static final String ROOT_RULE_SET_NAME = "RootRuleSet";

  public static Blob getBlobFromInputSource(
    final InputSource inputSource) {

    final InputStream inputStream = inputSource.getByteStream();
    final byte[] bytes;

    try {
      bytes = inputStream.readAllBytes();
      inputStream.close();
    } catch (final IOException e) {
      // The IOException is wrapped in the unchecked AppRuntimeException, so callers need not
      // declare it.
      throw new AppRuntimeException(e);
    }

    final Blob blob = new Blob(bytes);
    return blob;
  }

  public static RuleClass getRootRuleClass() {
    return  getRootRuleSet().findClass(ROOT_RULE_CLASS_NAME);
  }

  /**
   * Returns the data model for the rule set that contains all the base
   * classes.
   */
  public static RuleSet getRootRuleSet() {

    // Each call reads and parses the XML resource again; no result is cached, and getRootRuleClass
    // pays this cost too.
    final InputSource inputSource = getRootRuleSetInputSource();

    final MultipleRuleSetXmlReader multipleRuleSetXmlReader =
      new MultipleRuleSetXmlReader(inputSource);
    multipleRuleSetXmlReader.validationProblemCollection();

    // This key is the same text as ROOT_RULE_SET_NAME; the two must be kept in step.
    final RuleSet ruleSet =
      multipleRuleSetXmlReader.getRuleSetsMap().get("RootRuleSet");
    return ruleSet;
  }

  public static Blob getRootRuleSetDefinition() {
    final InputSource inputSource = getRootRuleSetInputSource();
    return getBlobFromInputSource(inputSource);
  }


  public static InputSource getRootRuleSetInputSource() {
    // The same resource path named in the class comment; both the parsed rule set and the raw blob
    // read it.
    return ClasspathHelper.getClasspathResource("norvora/creole/rules/RootRuleSet.xml");
  }

}
