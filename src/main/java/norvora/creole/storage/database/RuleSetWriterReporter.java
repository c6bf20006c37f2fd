/*
 * Turns rule set writer listener callbacks into report lines on a caller-supplied Writer. Each
 * reporting callback builds a message through MIGRATIONREPORTExceptionCreator and passes it to
 * report. Report writes the severity name, a tab, the message localized to the transaction or
 * server locale, and a newline, then flushes. The four annotation and attribute-type callbacks
 * write nothing. Classes and attributes are identified by qualified name, except in the add and
 * remove attribute messages, which pair the attribute's simple name with its owning class's
 * qualified name. A failed write becomes an unchecked AppRuntimeException.
 */
package norvora.creole.storage.database;

import norvora.creole.message.impl.MIGRATIONREPORTExceptionCreator;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.resources.ProgramLocale;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Reporter for Rule Set Writer operations.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetWriterReporter implements
  RuleSetWriter.Listener {

  /** Writer used to report messages to. */
  private Writer writer;

  /**
   * Severity levels.
   */
  private enum Severity {
    /**
     * The constant's name is written as the first field of each line, for example "INFORMATIONAL".
     */
    INFORMATIONAL, //
    WARNING_DATA_LOSS;
  }

  /**
   * Constructor.
   * 
   * @param writer
   *          to report to.
   */
  public RuleSetWriterReporter(final Writer writer) {
    // This class writes to and flushes the writer but never closes it, so closing stays with the
    // caller.
    this.writer = writer;
  }

  @Override
  public void postModifyRuleAttributeType(
    final RuleAttribute ruleAttribute) {
    // No message required.
  }

  @Override
  public void postModifyRuleAttributeAnnotations(
    final RuleAttribute ruleAttribute) {
    // No message required.
  }

  @Override
  public void postModifyRuleClassAnnotations(final RuleClass ruleClass) {
    // No message required.
  }

  @Override
  public void postModifyRuleSetAnnotations(final RuleSet ruleSet) {
    // No message required.
  }

  @Override
  public void postAddAvailableAttribute(final RuleAttribute ruleAttribute,
    final RuleClass ruleClass) {
    // Both the attribute and the class on which it becomes available are given by qualified name.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_ATTRIBUTE_AVAILABLE(
        ruleAttribute.qualifiedName(), ruleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postAddRuleAttribute(final RuleAttribute ruleAttribute) {
    // The attribute's simple name is used together with the qualified name of its owning class.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_ATTRIBUTE_ADDED(
        ruleAttribute.name(), ruleAttribute.owningClass().qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postAddRuleClass(final RuleClass ruleClass) {
    report(//
      MIGRATIONREPORTExceptionCreator
        .RULE_CLASS_ADDED(ruleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postAddRuleClassAncestor(final RuleClass descendantRuleClass,
    final RuleClass ancestorRuleClass) {
    // The descendant's name comes first in the argument order and the ancestor's second.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_CLASS_INHERITS_ANCESTOR(
        descendantRuleClass.qualifiedName(),
        ancestorRuleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postAddRuleSet(final RuleSet currentRuleSet) {
    // Rule sets are identified by name() because the message takes a rule set name rather than a
    // qualified name.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_SET_ADDED(currentRuleSet
        .name()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postModifyRuleAttributeDerivation(
    final RuleAttribute ruleAttribute) {
    report(//
      MIGRATIONREPORTExceptionCreator
        .RULE_ATTRIBUTE_DERIVATION_MODIFIED(ruleAttribute
          .qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postMoveRuleAttribute(final RuleAttribute ruleAttribute,
    final RuleClass oldRuleClass, final RuleClass newRuleClass) {
    // The message carries three names in order: the moved attribute, its old class and its new
    // class.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_ATTRIBUTE_MOVED(
        ruleAttribute.qualifiedName(), oldRuleClass.qualifiedName(),
        newRuleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postMoveRuleClass(final RuleClass ruleClass,
    final RuleSet oldRuleSet, final RuleSet newRuleSet) {
    // The rule class is given by qualified name, while the two rule sets are given by plain name.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_CLASS_MOVED(ruleClass
        .qualifiedName(), oldRuleSet.name(), newRuleSet.name()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRemoveAvailableAttribute(
    final RuleAttribute ruleAttribute, final RuleClass ruleClass) {
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_ATTRIBUTE_UNAVAILABLE(
        ruleAttribute.qualifiedName(), ruleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRemoveRuleAttribute(final RuleAttribute ruleAttribute) {
    // This mirrors postAddRuleAttribute: the simple name plus the owning class's qualified name.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_ATTRIBUTE_REMOVED(
        ruleAttribute.name(), ruleAttribute.owningClass().qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRemoveRuleClass(final RuleClass ruleClass) {
    report(//
      MIGRATIONREPORTExceptionCreator
        .RULE_CLASS_REMOVED(ruleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRemoveRuleClassAncestor(
    final RuleClass descendantRuleClass,
    final RuleClass ancestorRuleClass) {
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_CLASS_DISINHERITS_ANCESTOR(
        descendantRuleClass.qualifiedName(),
        ancestorRuleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRemoveRuleSet(final RuleSet ruleSet) {
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_SET_REMOVED(ruleSet.name()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRenameRuleAttribute(final RuleAttribute ruleAttribute,
    final String oldName, final String newName) {
    // The old and new names are passed through as received, alongside the attribute's current
    // qualified name.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_ATTRIBUTE_RENAMED(
        ruleAttribute.qualifiedName(), oldName, newName),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRenameRuleClass(final RuleClass ruleClass,
    final String oldName, final String newName) {
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_CLASS_RENAMED(ruleClass
        .qualifiedName(), oldName, newName),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRenameRuleSet(final RuleSet ruleSet, final String oldName,
    final String newName) {
    // The rule set's name() is read at callback time and passed in addition to the old and new
    // names.
    report(//
      MIGRATIONREPORTExceptionCreator.RULE_SET_RENAMED(ruleSet.name(),
        oldName, newName),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRuleClassBecomingAbstract(final RuleClass ruleClass) {
    // Abstract and concrete transitions use separate messages rather than one message with a flag.
    report(//
      MIGRATIONREPORTExceptionCreator
        .RULE_CLASS_ABSTRACT(ruleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  @Override
  public void postRuleClassBecomingConcrete(final RuleClass ruleClass) {
    report(//
      MIGRATIONREPORTExceptionCreator
        .RULE_CLASS_NOT_ABSTRACT(ruleClass.qualifiedName()),
      Severity.INFORMATIONAL);
  }

  // ///////////////////////////////////////////////////////////////
  // Report helpers.
  // ////////////////////////////////////////////////////////////////

  /**
   * Report a {@link AppException} to the reporting writer.
   * 
   * @param message
   *          the message to report
   * @param severity
   *          levels
   */
  private void report(final AppException message, final Severity severity) {

    try {
      // Report severity
      writer.write(severity.toString());

      writer.write("\t");

      // Create a message localized to the users Locale
      final Locale locale;
      if (TransactionInfo.getInfo() != null
        && TransactionInfo.getProgramLocale() != null) {
        // The Locale(String) constructor treats the whole string as the language, so a value such
        // as "en" gives an English locale with no country.
        locale = new Locale(TransactionInfo.getProgramLocale());
      } else {
        // The server default applies when there is no transaction info, or when there is info but
        // no program locale.
        locale = new Locale(ProgramLocale.getDefaultServerLocale());
      }

      writer.write(message.toString(locale));

      writer.write("\n");

      // A flush after every line makes each message visible immediately, even when the writer is
      // buffered.
      writer.flush();

    } catch (final IOException ioe) {
      // The listener methods declare no checked exceptions, so an IOException is wrapped as
      // unchecked.
      throw new AppRuntimeException(ioe);
    }

  } // report.
}
