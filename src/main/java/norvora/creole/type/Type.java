package norvora.creole.type;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A type of rule values.
 *
 * <h3>Multi-valued Types</h3>
 * <p>
 * A Java type may have zero or more parameterised types. E.g. Map<String,Date>.
 * </p>
 */

@AccessLevel(AccessLevelType.EXTERNAL)
public interface Type {

  /**
   * Returns whether instances of the other Type can be assigned to variables
   * whose type is this Type.
   *
   * @param other Another Type.
   * @return True, if instances of the other Type can be assigned to variables
   * whose type is this Type.
   *
   */
  public boolean isAssignableFrom(
    Type other);

  /**
   * Returns whether the given object is an instance of this type, i.e. whether a
   * field can be declared with this type and assigned the given object.
   *
   * @param value An object to type check.
   * @return True, if the object can be assigned to a field of this type.
   */
  public boolean isInstance(
    Object value);

  /**
   * Gets the name of the Type.
   *
   * @return The name of the Type.
   */
  public String name();
  
  /**
   * Gets the name of the Type for Display.
   * 
   * @return the name of the Type for Display.
   */
  public String nameForDisplay();

  /**
   * Determines which rule classes are parameters of this type, i.e. their types
   * were declared in the type's definition or any of its names.
   *
   * @return set of rule classes that are declared in this type's definition or
   * in any of its sub-types
   */
  public Set<RuleClass> ruleClassParameters();

  /**
   * Gets the Java code representation for the description of this Type, to be
   * used in generated rule code.
   *
   * @return The Java code representation for the description of this Type.
   */
  public String toJavaCode();

  /**
   * Writes the description of this Type into the given content handler.
   *
   * @param contentHandler The content handler.
   * @throws SAXException
   */
  public void writeRuleDocType(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException;
}
