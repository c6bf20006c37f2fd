/*
 * Defines string constants naming elements, attributes and values in creole rule set XML, plus a
 * few other fixed texts. All are compile-time constants, so the compiler copies their values into
 * each class that uses them. Changing a value therefore requires recompiling those users, not only
 * this class.
 */
package norvora.creole.message;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * This class consists of constant values used within the package norvora.creole.message.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class MessageConst {

  // Constants for identifying various element types in creole xml
  public static final String kCREOLERuleSetSnapshot = "CREOLERuleSetSnapshot";
  public static final String kcreoleRuleSetSnapshotID = "creoleRuleSetSnapshotID";
  public static final String kCREOLERuleSet = "CREOLERuleSet";
  public static final String kcreoleRuleSetID = "creoleRuleSetID";
  public static final String kruleSetDefinition ="ruleSetDefinition";
  public static final String kruleSetVerson = "ruleSetVersion";
  public static final String knewInstace = "newInstance";
  public static final String kabstract = "abstract";
  public static final String kRuleSet = "RuleSet";
  public static final String kInclude = "Include";
  public static final String kClass = "Class";
  public static final String kpublicID = "publicID";
  public static final String kspecified = "specified";
  /**
   * Unlike the names above, this value and kRelativePathValue contain a space, so neither can
   * serve as an XML element or attribute name.
   */
  public static final String kClasspathValue = "Classpath value";
  public static final String kRelativePathValue = "RelativePath value";
  /**
   * The value is entirely lower-case even though the constant name capitalizes Operation; callers
   * receive the value, not the name.
   */
  public static final String ktimelineOperation = "timelineoperation";
  public static final String klist = "list";
  public static final String kcurrent = "current";
  public static final String kChoose = "Choose";
  public static final String kdecimalPlaces = "decimalPlaces";
  public static final String krounding = "rounding";
  public static final String kpublicStatic = "public static";
  public static final String kJava = "Java";  
  
}
