/*
 * Writes Java source text for one rule attribute to a caller-supplied Writer: an interface
 * accessor declaration with Javadoc, and an implementation whose body delegates to
 * getAttributeValue. Both methods derive the return type by passing the attribute's return type
 * through CodeGenUtility.attributeCalculatorOf, so the two signatures match.
 */
package norvora.creole.codegen;

import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.type.Type;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.IOException;
import java.io.Writer;

/**
 * Generates the code of the methods for a rule attribute.
 *
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
final class
  AttributeCodeGenerator {

  private final RuleAttribute ruleAttribute;

  AttributeCodeGenerator(final RuleAttribute ruleAttribute) {

    this.ruleAttribute = ruleAttribute;
  }

  /**
   * Emits only an abstract declaration ending in a semicolon, preceded by blank lines and a
   * Javadoc block.
   */
  void writeInterfaceMethod(final Writer writer) throws IOException {

    final Type returnType = CodeGenUtility.attributeCalculatorOf(ruleAttribute
      .returnType());

    writer.write("\n\n");
    writer.write("  /**\n");
    writer.write("   * Code-generated accessor for tests.\n");
    writer.write("   * @return container for the " + ruleAttribute.name()
      + " attribute value\n");
    writer.write("   */\n");
    writer.write("  public " + returnType.toJavaCode() + " "
      + ruleAttribute.name() + "();\n");
  }

  void writeInterpreterMethod(final Writer writer) throws IOException {

    writer.write("  @SuppressWarnings({ \"unchecked\", \"nls\" })\n");
    final Type returnType = CodeGenUtility.attributeCalculatorOf(ruleAttribute
      .returnType());
    writer.write("  public " + returnType.toJavaCode() + " "
      + ruleAttribute.name() + "(){\n");
    // The lookup key is the same name used for the method, so a generated method named total
    // fetches the "total" attribute.
    writer.write("    return this.getAttributeValue(\"" + ruleAttribute.name()
      + "\");\n");
    writer.write("  }\n\n");
  }
}
