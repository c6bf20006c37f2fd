/*
 * Immutable holder that passes the settings of one RuleDoc derivation to the writers: mode, output
 * directory, rule class, and either a root attribute or a rule object. Each constructor fixes
 * which of the last two is set. The general one takes a mode, class and root attribute and leaves
 * ruleObject null. The session one forces SESSION_DOC, takes the class from the object and leaves
 * rootAttribute null.
 */
package norvora.creole.ruledoc;

import norvora.creole.execution.RuleObject;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;

/**
 * Represents the context of the RuleDoc being derived, such as the derivation
 * mode and output directory.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DocumentationContext {

  private final DerivationMode derivationMode;

  private final File outputDir;

  private final RuleAttribute rootAttribute;

  private final RuleClass ruleClass;

  private final RuleObject ruleObject;

  /**
   * writeExpressionLine builds an EXPRESSION_ANNOTATIONS context through this constructor, copying
   * class, root attribute and directory from its caller's context.
   */
  public DocumentationContext(DerivationMode derivationMode,
    RuleClass ruleClass, RuleAttribute rootAttribute, File outputDir) {

    this.derivationMode = derivationMode;
    this.ruleClass = ruleClass;
    this.rootAttribute = rootAttribute;
    this.ruleObject = null;
    this.outputDir = outputDir;
  }

  public DocumentationContext(RuleObject ruleObject, File outputDir) {

    this.derivationMode = DerivationMode.SESSION_DOC;
    // ruleObject must not be null; a null argument throws NullPointerException here.
    this.ruleClass = ruleObject.getRuleClass();
    this.ruleObject = ruleObject;
    this.rootAttribute = null;
    this.outputDir = outputDir;

  }

  public DerivationMode derivationMode() {
    return this.derivationMode;
  }

  public File outputDir() {
    return this.outputDir;
  }

  public RuleAttribute rootAttribute() {
    return this.rootAttribute;
  }

  public RuleClass ruleClass() {
    return this.ruleClass;
  }

  public RuleObject ruleObject() {
    return this.ruleObject;
  }

}
