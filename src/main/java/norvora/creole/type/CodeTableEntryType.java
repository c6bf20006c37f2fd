/*
 * Rule-level type whose values are entries of one named code table. Two such types match only when
 * their table names are equal, and the null type is accepted as well; any other type is rejected.
 * In generated Java every code table entry is typed as CodeTableItem, so the difference between
 * tables exists only at this rule type level.
 */
package norvora.creole.type;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.value.CodeTableItem;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CodeTableEntryType implements Type {

  private final String tableName;

  private final static String SPACE_STRING = " ";

  public CodeTableEntryType(
    String tableName) {

    this.tableName = tableName;
  }

  private boolean isAssignableFrom(CodeTableEntryType anotherCodetableType) {

    // Table names are compared with equals, so tableName must not be null when this runs.
    return tableName.equals(anotherCodetableType.tableName);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isAssignableFrom(Type anotherType) {

    if (anotherType instanceof NullType) {

      return true;
    }

    if (anotherType instanceof CodeTableEntryType) {

      CodeTableEntryType anotherCodetableType =
        (CodeTableEntryType) anotherType;

      return isAssignableFrom(anotherCodetableType);
    }

    return false;
  }

  public boolean isInstance(Object value) {

    if (value instanceof CodeTableItem) {

      CodeTableItem codeTableItem = (CodeTableItem) value;

      // A value counts as an instance when the code table type it carries is accepted by
      // isAssignableFrom, that is, when it names the same table.
      return isAssignableFrom(codeTableItem.getCodetableType());
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public String name() {

    return tableName;
  }

  public String nameForDisplay() {

    // For a table named "Status" this gives "Status CodeTableEntryType", since getSimpleName drops
    // the package.
    return name() + SPACE_STRING + getClass().getSimpleName();
  }

  public Set<RuleClass> ruleClassParameters() {

    return Collections.emptySet();
  }

  public String toJavaCode() {

    return CodeTableItem.class.getCanonicalName();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {

    return "Entry from code table: " + tableName;
  }

  public void writeRuleDocType(ContentHandler contentHandler,
    DocumentationContext documentationContext) throws SAXException {

    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    simpleContentHandler.chars(
      "Entry from code table '" + tableName + "'");
  }

}
