package norvora.creole.codegen;

import com.google.inject.Inject;

import norvora.creole.Module;
import norvora.creole.message.impl.CHECKINITIALDATABASEExceptionCreator;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.storage.database.RuleSetSnapshotStorageDAO;
import norvora.creole.storage.database.RuleSetStorage;
import norvora.creole.storage.database.RuleSetStorageDAO;
import norvora.creole.storage.database.RuleSetWriteDetails;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.ValidationHelper;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.StringHelper;

import java.io.IOException;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A task which checks the rule sets which have been added by the database
 * setup.
 *
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class CheckInitialDatabase extends DatabaseTask {

  /**
   * The interface to the database with which we will be communicating.
   */
  @Inject
  private RuleSetSnapshotStorageDAO ruleSetSnapshotStorageDAO;

  /**
   * Access to rule set database.
   */
  @Inject
  private RuleSetStorageDAO ruleSetStorageDAO;

  /**
   * Main.
   *
   * @param args
   *          The array of arguments supplied to the executable.
   *
   * @throws Exception
   *           If the operation fails.
   */
  public static void main(final String args[]) throws Exception {

    final CheckInitialDatabase checkInitialDatabase = new CheckInitialDatabase();
    checkInitialDatabase.javaExecute(args);
  }

  /**
   * Verifies rule sets in the database have appropriate names, parse correctly,
   * and are consistent.
   *
   *
   * @throws InformationalException
   * @throws IOException
   * @throws SAXException
   * @throws TransformerException
   */
  private void checkInitialDatabase() throws SAXException, IOException,
InformationalException, TransformerException {

    // This must run after executeTask has overridden the module and callback properties, so only
    // the CREOLE Module bindings are used.
    GuiceWrapper.getInjector().injectMembers(this);

    // Verify the definition contains data.
    boolean nullDefinitionsFound = false;
    for (final RuleSetStorage ruleSetStorage : this.ruleSetStorageDAO
      .searchByNullDefinition()) {
      // Every blank definition is reported, not just the first.
      reportError(CHECKINITIALDATABASEExceptionCreator
        .ERR_RULE_SET_DEFINITION_BLANK("CREOLERuleSet", "creoleRuleSetID",
          (Number) ruleSetStorage.getID(), "ruleSetDefinition"));
      nullDefinitionsFound = true;
    }

    // If any definition is blank, parsing and the name check are skipped, and only the
    // blank-definition errors are reported.
    if (!nullDefinitionsFound) {

      final Set<RuleSetStorage> ruleSetStorageItems = this.ruleSetStorageDAO
        .readAll();

      // Collect an input source for each rule set stored in the database.
      int i = 0;
      // The array is sized to the set. The input order follows the set's iteration order.
      final InputSource[] inputSources = new InputSource[ruleSetStorageItems
        .size()];
      for (final RuleSetStorage ruleSetStorage : ruleSetStorageItems) {
        final InputSource inputSource = ruleSetStorage.getRuleSetInputSource();
        inputSources[i++] = inputSource;
      }

      // Build a model from all the rule set documents. Any validation problems
      // are printed to standard error; if any are errors, a single error is
      // reported.
      final MultipleRuleSetXmlReader multipleRuleSetXmlReader = new MultipleRuleSetXmlReader(
        ValidationLevel.LAX, inputSources);

      final ValidationProblemCollection validationProblemCollection = multipleRuleSetXmlReader
        .validationProblemCollection();

      validationProblemCollection.printProblems(System.err);

      // Any number of validation errors produces this single error. The name check below still
      // runs.
      if (validationProblemCollection.containsErrors()) {
        reportError(CHECKINITIALDATABASEExceptionCreator
          .ERR_RULE_SETS_CONTAIN_VALIDATION_ERRORS());
      }

      // Check that the name in each rule set document matches the stored name of the rule set
      for (final RuleSetStorage ruleSetStorage : ruleSetStorageItems) {

        // The document name is read from the raw definition bytes and trimmed, but the stored name
        // is compared untrimmed.
        final String ruleSetDocumentName = StringHelper
          .trim(RuleSetWriteDetails.getRuleSetName(ruleSetStorage
            .getRuleSetDefinition().copyBytes()));

        if (!ruleSetStorage.name().equals(ruleSetDocumentName)) {
          // Add an error so that it will be reported later.
          reportError(CHECKINITIALDATABASEExceptionCreator
            .ERR_RULE_SET_NAME_INCONSISTENCY("CREOLERuleSet", "creoleRuleSetID",
              (Number) ruleSetStorage.getID(), ruleSetStorage.name(),
              "ruleSetDefinition", ruleSetDocumentName));
        }
      }
    }

    // If we had any errors, we can now throw them
    ValidationHelper.failIfErrorsExist();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void executeTask(final String[] args) throws Exception {

    // temporarily clobber site specific modules while populating members
    final String previousEnvModuleClasses = Configuration
      .getProperty("norvora.util.persistence.GuiceWrapper.ModuleClasses");

    // Only the CREOLE Module is configured while this task runs. The previous value is restored in
    // the finally block even if the check throws.
    Configuration.setProperty("norvora.util.persistence.GuiceWrapper.ModuleClasses", Module.class.getName());

    // do not need the database write callback logic
    final String previousDatabaseCallback = Configuration
      .getProperty("norvora.custom.dataaccess.databasewritecallback");
    // Cleared only for the duration of the check, and restored in the finally block.
    Configuration.setProperty("norvora.custom.dataaccess.databasewritecallback", null);

    try {

      checkInitialDatabase();
    } finally {

      Configuration.setProperty("norvora.util.persistence.GuiceWrapper.ModuleClasses",
        previousEnvModuleClasses);
      Configuration.setProperty("norvora.custom.dataaccess.databasewritecallback",
        previousDatabaseCallback);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String[] getExecutionArguments() {

    // This task takes no arguments, and inputArgumentsValid accepts any.
    return new String[0];
  }

  /**
   * {@inheritDoc}
   * 
   * @param args
   *          The array of arguments supplied to the executable.
   */
  @Override
  protected boolean inputArgumentsValid(final String args[]) {

    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isTransactional() {

    return true;
  }

  /**
   * Report the specified error
   *
   * @param appException
   *          The error
   */
  private void reportError(final AppException appException) {

    // Each error is logged immediately and also queued. The queued errors are thrown together by
    // failIfErrorsExist, so one run reports every problem.
    Trace.error("Trace",
      appException.getLocalizedMessage(),
      null);

    ValidationHelper.addValidationError(appException);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean disableDatabaseAccess() {

    return true;
  }
}
