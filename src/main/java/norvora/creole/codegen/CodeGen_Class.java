/*
 * Generates three Java source files for one rule class: an interface, an implementation named with
 * an "_Impl" suffix and a factory named with a "_Factory" suffix. Each file is written through a
 * writer from CodeGenUtility for the class's owning rule set and is closed in a finally block.
 * generateTo writes the interface, then the implementation, then the factory. The interface and
 * implementation take their per-attribute members from AttributeCodeGenerator objects built fresh
 * from the declared attributes. The three outputs refer to one another only by these suffixed
 * names, so the naming scheme must stay the same across all three writers.
 */
package norvora.creole.codegen;

import norvora.creole.execution.InternalRuleObjectLoader;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.session.Session;
import norvora.creole.message.CODEGEN;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.type.JavaType;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * CodeGen rule class accessible only from within this package.
 * 
 */
@AccessLevel(AccessLevelType.EXTERNAL)
final class CodeGen_Class {

  /**
   * The rule class.
   */
  private final InternalRuleClass ruleClass;

  /**
   * Creates an instance of this class.
   * 
   * @param ruleClass
   *          the rule class
   */
  CodeGen_Class(InternalRuleClass ruleClass) {

   this.ruleClass = ruleClass;
  }

  /**
   * Generate self to the specified output.
   * 
   * @param outputDir
   *          the output directory in which to generate
   * @exception IOException
   *              if generating output fails
   */
  void generateTo(File outputDir) throws IOException {
   // The message is logged before any file is opened, so a failure in any of the three writes
   // follows a log line naming this rule class.
   Trace.info("Trace", new LocalisableString(CODEGEN.GENERATING_RULE_CLASS)
     .arg(ruleClass.qualifiedName()).getMessage());
   // The writes run in sequence, so an IOException from an earlier file stops the later files from
   // being written.
   writeInterface(outputDir);
   writeImplementation(outputDir);
   writeFactory(outputDir);
  }

  /**
   * Gets the attribute code generators for this class's declared attributes.
   * 
   * @return the code generators
   */
  private List<AttributeCodeGenerator> getAttributeCodeGenerators() {
   // Only declared attributes are used here, because the generated interface and _Impl extend the
   // superclass's generated types, which already carry the inherited members.
   List<AttributeCodeGenerator> attributeCodeGenerators =
     new ArrayList<AttributeCodeGenerator>(ruleClass.declaredAttributes()
       .size());
   for (RuleAttribute ruleAttribute : ruleClass.declaredAttributes()) {
    attributeCodeGenerators.add(new AttributeCodeGenerator(ruleAttribute));
   }
   return attributeCodeGenerators;
  }

  /**
   * Writes the factory class.
   * 
   * @param outputDir
   *          the output directory in which to generate
   * @throws IOException
   *           if writing output fails
   */
  private void writeFactory(File outputDir) throws IOException {
   // For a rule class named Person this gives Person_Factory, which is both the generated class
   // name and the name passed to getWriter.
   final String factoryClassName = ruleClass.name() + "_Factory";
   Writer writer =
     CodeGenUtility.getWriter(outputDir, ruleClass.owningRuleSet(),
       factoryClassName);
   try {

   writer.write("/**\n");
   writer.write(" * Factory class for strongly-typed\n");
   writer.write(" * {@link " + ruleClass.name() + "} rule objects.\n");
   writer.write(" */\n");
   // The nested InternalFactory subclass calls the outer factory's private constructor, which
   // needs a synthetic accessor, so that warning is suppressed in the output.
   writer.write("@SuppressWarnings(\"synthetic-access\")\n");
   writer.write("public class " + factoryClassName + " {\n\n");

   writer.write("  /**\n");
   writer.write("   * Single instance.\n");
   writer.write("   */\n");
   // The singleton is declared with the factory type but built as the nested InternalFactory, so
   // getFactory hands out that subclass.
   writer.write("   private final static " + factoryClassName + " _instance =\n");
   writer.write("      new InternalFactory();\n\n");

   /* Internal factory implementation */
   writer.write("  /**\n");
   writer.write("   * Internal factory implementation.\n");
   writer.write("   */\n");

   // Abstract = no instances so no load()
   if (!ruleClass.isAbstract()) {
    // For concrete classes InternalFactory also implements InternalRuleObjectLoader typed to the
    // interface, and its load() returns a bare _Impl without calling initializeNew.
    writer.write("  private static final class InternalFactory extends "
      + factoryClassName + "\n");
    writer.write("     implements "
      + InternalRuleObjectLoader.class.getCanonicalName() + "<"
      + ruleClass.name() + "> {\n");
    writer.write("    // private factory\n\n");

    writer.write("    public " + ruleClass.name() + " load() {\n");
    writer.write("      final " + ruleClass.name() + "_Impl" + " _ruleObject = "
      + "new " + ruleClass.name() + "_Impl" + "();\n");
    writer.write("      return _ruleObject;\n");
    writer.write("    }\n");
    writer.write("  }\n");
   } else {
    // Abstract classes still get an empty InternalFactory, so the _instance initializer above
    // compiles even though no load() is written.
    writer.write("  private static final class InternalFactory extends "
      + factoryClassName + " {\n");
    writer.write("    // private factory\n");
    writer.write("  }\n");
   }

   /* Private constructor */
   writer.write("  /**\n");
   writer.write("   * Private constructor.\n");
   writer.write("   */\n");
   // A private constructor means only the nested InternalFactory can create or extend the factory.
   writer.write("  private " + factoryClassName + "() {\n");
   writer.write("    // static access only\n");
   writer.write("  }\n\n");

   /* GetFactory */
   writer.write("  /**\n");
   writer.write("   * Gets an instance of the factory.\n");
   writer.write("   * \n");
   writer.write("   * @return an instance of the factory\n");
   writer.write("   */\n");
   writer.write("   public static " + factoryClassName + " getFactory() {\n");
   writer.write("     return _instance;\n");
   writer.write("   }\n");
   // Abstract - no instances and so no creation of instances
   if (!ruleClass.isAbstract()) {
    /* New instance */
    writer.write("  /**\n");
    writer
      .write("   * Creates a new {@link " + ruleClass.name() + "} rule object.\n");
    writer.write("   *\n");
    writer
      .write("   * @param _session\n");
    writer
      .write("   *          the session controlling the rule object's creation\n");
    // These @param tags loop over the same getInitializedAttributes list as the parameters written
    // below, so the tags and the parameters come out in the same order.
    for (RuleAttribute initializedAttribute : ruleClass
      .getInitializedAttributes()) {
      writer.write("   * @param " + initializedAttribute.name() + "\n");
      writer
        .write("   *          value of initialized attribute, required by\n");
      writer.write("   *          {@link " + ruleClass.name() + "}\n");
    }
    writer.write("   * @return the new {@link " + ruleClass.name()
      + "} rule object\n");
    writer.write("   */\n");

    // The result is newInstance(session, one parameter per initialized attribute), with each type
    // taken from returnType().toJavaCode().
    writer.write("  public " + ruleClass.name() + " newInstance(final "
      + Session.class.getCanonicalName() + " _session");
    // The argument list is built in step with the parameters. For initialized attributes a and b
    // it becomes ", a, b", giving _ruleObject.initializeNew(_session, a, b), which matches the
    // generated initializeNew(Session, ...) that loops over the same list.
    String initializationVariables = "";
    for (RuleAttribute initializedAttribute : ruleClass
      .getInitializedAttributes()) {
      writer.write(", final " + initializedAttribute.returnType().toJavaCode()
        + " " + initializedAttribute.name());
      initializationVariables += ", " + initializedAttribute.name();
    }
    writer.write(") {\n");
    writer.write("    final " + ruleClass.name() + "_Impl"
      + " _ruleObject = new " + ruleClass.name() + "_Impl" + "();\n");
    writer.write("    _ruleObject.initializeNew(_session"
      + initializationVariables + ");\n");
    writer.write("    return _ruleObject;\n");
    writer.write("  }\n\n");
   }

   /* Get accessor */
   writer.write("  /**\n");
   writer.write("   * Retrieves the {@link " + ruleClass.name()
     + "} rule object with the\n");
   writer.write("   * specified ID into the specified session.\n");
   writer.write("   * <p>\n");
   writer
     .write("   * Multiple calls to this method with the same session and ID are\n");
   writer
     .write("   * guaranteed to return the same Java object.\n");
   writer
     .write("   *\n");
   writer
     .write("   * @param _session\n");
   writer
     .write("   *          the session into which to retrieve the rule object\n");
   writer
     .write("   * @param _ruleObjectID\n");
   writer
     .write("   *          the ID of the rule object to retrieve\n");
   writer.write("   * @return the retrieved {@link " + ruleClass.name()
     + "} rule object\n");
   writer.write("   */\n");
   writer.write("  public " + ruleClass.name() + " get(final "
     + Session.class.getCanonicalName() + " _session, final long "
     + "_ruleObjectID) {\n");
   // The generated body uses the interface name as a class literal, so the session lookup is keyed
   // by the interface type rather than by _Impl.
   writer.write("    return _session.readRuleObject(_ruleObjectID, "
     + ruleClass.name() + ".class);\n");
   writer.write("  }\n\n");

   /* Search */
   writer.write("  /**\n");
   writer.write("   * Searches for all {@link " + ruleClass.name()
     + "} <b>external</b> rule objects matching the\n");
   writer.write("   * specified criteria in the specified session.\n");
   writer.write("   * <p>\n");
   writer
     .write("   * If any of the matching rule objects are already in the session,\n");
   writer
     .write("   * then this existing Java object version will be used.\n");
   writer.write("   * <p>\n");
   writer
     .write("   * Note that the search does <I>not</I> force the initial calculation of any\n");
   writer
     .write("   * attribute values.  If an attribute value (for a rule attribute used as a\n");
   writer
     .write("   * match criterion) has not yet been calculated, then its rule object will\n");
   writer.write("   * <I>not</I> be found by this search.\n");
   writer.write("   * <p>\n");
   writer
     .write("   * This search may only be used for sessions where the session's\n");
   writer
     .write("   * {@link norvora.creole.storage.DataStorage} uses an underlying\n");
   writer
     .write("   * {@link norvora.creole.execution.session.StronglyTypedRuleObjectFactory}.\n");
   writer
     .write("   *\n");
   writer
     .write("   * @param _session\n");
   writer
     .write("   *          the session into which to retrieve the rule objects\n");
   writer
     .write("   * @param _ruleObjectSearchCriteria\n");
   writer
     .write("   *          the search criteria to apply\n");
   writer.write("   * @return the retrieved {@link " + ruleClass.name()
     + "} external rule objects matching the "
     + "specified criteria.\n");
   writer.write("   */\n");

   // toJavaCode on this JavaType renders the declared return type of the generated search method.
   JavaType returnType = new JavaType(List.class, true, ruleClass);

   writer.write("  public " + returnType.toJavaCode() + " search(final "
     + Session.class.getCanonicalName() + " _session, final "
     + RuleObjectSearchCriteria.class.getCanonicalName()
     + " _ruleObjectSearchCriteria) {\n");
   writer.write("    return _session.searchRuleObjects(_ruleObjectSearchCriteria, "
     + ruleClass.name() + ".class);\n");
   writer.write("  }\n\n");

   /* End */
   writer.write("}\n");
   } finally {
   // The writer is closed even when a write fails, so a partly written file can be left in the
   // output directory.
   writer.close();
   }

  }

  /**
   * Writes the implementation class.
   * 
   * @param outputDir
   *          the output directory in which to generate
   * @throws IOException
   *           if writing output fails
   */
  private void writeImplementation(File outputDir) throws IOException {

   final String implClassName = ruleClass.name() + "_Impl";
   Writer writer =
     CodeGenUtility.getWriter(outputDir, ruleClass.owningRuleSet(),
       implClassName);
   try {

   // The superclass's own superclass decides the base: if it is null, _Impl extends
   // CodeGenRuleObject, otherwise it extends the superclass's _Impl. For example, Employee under
   // Person gives Employee_Impl extends Person_Impl.
   RuleClass extendsClass = ruleClass.superclass();

   writer.write("\n");
   writer.write("/**\n");
   writer.write(" * Code-generated rule set interpreter for tests.\n");
   writer.write(" * <p/>\n");
   writer.write(" * Clients must not refer to this class. "
     + " Use {@link " + ruleClass.name() + "} instead. \n");
   writer.write(" */\n");
   writer.write("@SuppressWarnings(\"all\")\n");
   // An abstract rule class gets an abstract _Impl, matching the factory, which writes no load()
   // or newInstance for abstract classes.
   writer.write("public " + (ruleClass.isAbstract() ? "abstract " : "")
    + "class " + implClassName + " extends "
    + ((extendsClass.superclass() == null)
      ? CodeGenRuleObject.class.getCanonicalName()
      : (extendsClass.toJavaCode() + "_Impl")) + " implements "
    + ruleClass.name() + " {\n\n");

   // constructor
   writer.write("  protected " + implClassName + "() {\n");
   writer.write("    // protected construction only\n");
   writer.write("  }\n\n");

   // This overload is used when the object's class is exactly this rule class. It records only
   // this class's declared initialized attributes, then passes this class's static _ruleClass and
   // the superclass's initialized attribute names up the chain.
   writer.write("  protected void initializeNew(final "
     + Session.class.getCanonicalName() + " _session");
   for (RuleAttribute initializedAttribute : ruleClass
     .getInitializedAttributes()) {
     writer.write(", final " + initializedAttribute.returnType().toJavaCode()
       + " " + initializedAttribute.name());
   }
   writer.write(") {\n");
   for (RuleAttribute initializedAttribute : ruleClass
     .getDeclaredInitializedAttributes()) {
    writer.write("    addInitializedAttribute(\""
      + initializedAttribute.name() + "\", "
      + initializedAttribute.name() + "); //$NON-NLS-1$\n");
   }
   // The superclass's initialized attribute names are written as bare identifiers, so each one
   // must also be a parameter of this method. That holds only if this class's
   // getInitializedAttributes includes every one of the superclass's.
   writer.write("    super.initializeNew(_session, _ruleClass");
   if (extendsClass != null) {
    for (RuleAttribute initializedAttribute : extendsClass
      .getInitializedAttributes()) {
     writer.write(", " + initializedAttribute.name());
    }
   }
   writer.write(");\n");
   writer.write("  }\n\n");

   // A subclass's _Impl calls this overload to pass its own rule class upward while each level
   // records its own declared attributes. For example, Employee declaring salary under Person
   // declaring name: Employee_Impl adds salary and calls super.initializeNew(s, _ruleClass, name),
   // and Person_Impl adds name and passes subRuleClass on.
   writer.write("  protected void initializeNew(final "
     + Session.class.getCanonicalName()
     + " _session, final "
     + RuleClass.class.getCanonicalName() + " subRuleClass");
   for (RuleAttribute initializedAttribute : ruleClass
     .getInitializedAttributes()) {
     writer.write(", final " + initializedAttribute.returnType().toJavaCode()
       + " " + initializedAttribute.name());
   }
   writer.write(") {\n");
   for (RuleAttribute initializedAttribute : ruleClass
     .getDeclaredInitializedAttributes()) {
    writer.write("    addInitializedAttribute(\""
      + initializedAttribute.name() + "\", "
      + initializedAttribute.name() + "); //$NON-NLS-1$\n");
   }
   writer.write("    super.initializeNew(_session, subRuleClass");
   if (extendsClass != null) {
    for (RuleAttribute initializedAttribute : extendsClass
      .getInitializedAttributes()) {
     writer.write(", " + initializedAttribute.name());
    }
   }
   writer.write(");\n");
   writer.write("  }\n\n");

   // _ruleClass is written after the initializeNew methods; Java allows this because the first
   // overload refers to it only at run time.
   writer
     .write("  private static final " + RuleClass.class.getCanonicalName() + " _ruleClass =\n");
   writer.write("    " + CodeGenUtility.ruleClassFullVariableName(ruleClass)
     + ";\n");

   List<AttributeCodeGenerator> attributeCodeGenerators =
     getAttributeCodeGenerators();

   // Each attribute generator appends its interpreter method straight into the open _Impl body, so
   // these methods must come before the closing brace below.
   for (AttributeCodeGenerator attributeCodeGenerator : attributeCodeGenerators) {
    attributeCodeGenerator.writeInterpreterMethod(writer);
   }

   writer.write("}\n");
   } finally {
   writer.close();
   }

  }

  /**
   * Writes the interface.
   * 
   * @param outputDir
   *          the output directory in which to generate
   * @throws IOException
   *           if writing output fails
   */
  private void writeInterface(File outputDir) throws IOException {

   final String interfaceName = ruleClass.name();
   Writer writer =
     CodeGenUtility.getWriter(outputDir, ruleClass.owningRuleSet(), interfaceName);
   try {

   final RuleClass extendsClass = ruleClass.superclass();

   writer.write("\n");
   writer.write("/**\n");
   writer.write(" * Code-generated interface for tests.\n");
   writer.write(" * <p/>\n");
   writer.write(" * Clients must not implement this interface. \n");
   writer.write(" */\n");
   // As with _Impl, a superclass with no superclass of its own makes the interface extend
   // RuleObject; otherwise it extends the superclass's interface through toJavaCode.
   writer.write("public interface " + interfaceName + " extends "
     + ((extendsClass.superclass() == null) ? RuleObject.class
       .getCanonicalName() : extendsClass.toJavaCode()) + " {\n");

   final List<AttributeCodeGenerator> attributeCodeGenerators =
     getAttributeCodeGenerators();

   // A class with no declared attributes gets a placeholder comment instead of an empty interface
   // body.
   if (attributeCodeGenerators.isEmpty()) {
    writer.write("  // This rule class does not declare any rule attributes.\n");
   } else {
    for (AttributeCodeGenerator attributeCodeGenerator : attributeCodeGenerators) {
     attributeCodeGenerator.writeInterfaceMethod(writer);
    }
   }

   writer.write("}\n");
   } finally {
   writer.close();
   }

  }

}
