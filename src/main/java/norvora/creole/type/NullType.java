/*
 * Stands for the type of a null or empty value. CodeTableEntryType and JavaType accept it as
 * assignable, yet it accepts nothing itself: isAssignableFrom and isInstance answer false for
 * every argument, including another NullType.
 */
package norvora.creole.type;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Null Type to represent a NULL or empty Type
 */

@AccessLevel(AccessLevelType.RESTRICTED)
public final class NullType
  implements
    Type {

  /**
   * Concatenating a null reference gives the string "null", which is this constant's value.
   */
  public static final String NULL_NAME = "" + null;

  public boolean isAssignableFrom(
    Type anotherType) {

    return false;
  }

  public boolean isInstance(
    Object value) {

    return false;
  }

  public String nameForDisplay() {

    return toJavaCode();
  }

  public String name() {

    return NULL_NAME;
  }

  public Set<RuleClass> ruleClassParameters() {

    return Collections.emptySet();
  }

  public String toJavaCode() {

    // Object is the widest Java type, so any value fits a variable declared with this code.
    return Object.class.getCanonicalName();
  }

  @Override
  public String toString() {

    return NULL_NAME;
  }

  public void writeRuleDocType(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException {

    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    simpleContentHandler.chars("null type");
  }

}
