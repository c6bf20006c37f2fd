package norvora.creole.codegen;

import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * CodeGen rule set accessible only from within this package.
 * 
 */
@AccessLevel(AccessLevelType.EXTERNAL)
final class CodeGen_RuleSet {

  /**
   * The rule set to code-generate.
   */
  private final InternalRuleSet ruleSet;

  /**
   * Creates an instance of the code generator.
   * 
   * @param ruleSet
   *          the rule set to generate code for
   */
  CodeGen_RuleSet(InternalRuleSet ruleSet) {

   this.ruleSet = ruleSet;
  }

  /**
   * Generates code for this rule set to the specified output directory, and
   * with the specified rule set class name in the generated code.
   * 
   * @param outputDir
   *          the output directory in which to generate
   * @param outputRuleSetsClassName
   *          the rule sets class name to use in the generated code
   * @exception IOException
   *              if generating output fails
   */
  void generateTo(File outputDir, String outputRuleSetsClassName)
    throws IOException {

   // Creates any missing parent directories; an existing directory is left as is.
   outputDir.mkdirs();
   // Every rule class is written before the rule set class itself.
   for (InternalRuleClass ruleClass : ruleSet.classes()) {
    CodeGen_Class codeGen_Class =
      new CodeGen_Class(ruleClass);
    codeGen_Class.generateTo(outputDir);
   }
   writeRuleSetInterpreter(outputDir, outputRuleSetsClassName);
  }

  /**
   * Writes the rule set interpreter.
   * 
   * @param outputDir
   *          the directory in which to output interpreter
   * @param outputRuleSetsClassName
   *          the rule sets class name to use in the generated code
   * @throws IOException
   *           if writing output fails
   */
  private void writeRuleSetInterpreter(File outputDir,
    String outputRuleSetsClassName) throws IOException {

   final String ruleSetJavaName = ruleSet.name();
   Writer writer = CodeGenUtility.getWriter(outputDir, ruleSet, null);
   try {

   writer.write("/**\n");
   writer
     .write(" * Convenience class to interpret the rule set at:\n");
   writer.write(" * "
     + ruleSet.getSourceLocation().getSourceIdentifier() + "\n");
   writer.write(" */\n");
   writer.write("public final class "
     + ruleSetJavaName + " extends "
     + InterpretedRuleSet.class.getCanonicalName() + " {\n\n");
   writer.write("  @SuppressWarnings(\"nls\")\n");
   // replaces potential Windows backslash with a forward one
   writer.write("  private final static String ruleSetFileName = \""
     + ruleSet.getSourceLocation().getSourceIdentifier().replace('\\', '/')
     + "\";\n\n");
   // _instance must stay above the per-class fields written below. Static initializers run in
   // textual order, and those fields call _instance.ruleSet(), which would see null otherwise.
   writer.write("  private final static " + ruleSetJavaName
     + " _instance = new " + ruleSetJavaName + "();\n\n");
   writer
     .write("  private " + ruleSetJavaName + "() {\n");
   writer.write("    super(ruleSetFileName);\n");
   writer.write("  }\n\n");
   writer.write("  @SuppressWarnings(\"nls\")\n");
   // This instance field is filled while _instance is constructed. The rule set is looked up by
   // this rule set's name on the singleton of the class named outputRuleSetsClassName.
   writer.write("  private "
     + RuleSet.class.getCanonicalName() + " ruleSet = "
     + outputRuleSetsClassName + ".getInstance()"
     + ".getRuleSet(\"" + ruleSetJavaName + "\");\n\n");

   writer.write("  public " + RuleSet.class.getCanonicalName() + " ruleSet() {\n");
   writer.write("    return ruleSet;\n");
   writer.write("  }\n\n");
   writer.write("  /**\n");
   writer.write("   * @return the singleton instance of this rule set.\n");
   writer.write("   */\n");
   writer.write("  public static " + ruleSetJavaName
     + " getInstance() {\n");
   writer.write("    return _instance;\n");
   writer.write("  }\n\n");

   // One public static RuleClass field is written per rule class, named after it and found by the
   // same name, e.g. Person = _instance.ruleSet().findClass("Person").
   for (RuleClass ruleClass : ruleSet.classes()) {
    writer.write("  /**\n");
    writer.write("   * Singleton instance of the " + ruleClass.name()
      + " rule class.\n");
    writer.write("   */\n");
    writer.write("  @SuppressWarnings(\"nls\")\n");
    writer
      .write("  public static final " + RuleClass.class.getCanonicalName() + " " + ruleClass.name()
        + " = \n");
    writer.write("    _instance.ruleSet().findClass(\"" + ruleClass.name()
      + "\");\n\n");
   }
   writer.write("}\n");

   } finally {
    writer.close();
   }
  }

}
