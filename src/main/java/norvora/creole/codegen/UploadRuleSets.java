package norvora.creole.codegen;

import com.google.inject.Inject;

import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.database.DatabaseDataStorage;
import norvora.creole.storage.database.PreCommitRecalculationStrategy;
import norvora.creole.storage.database.RuleSetInsertDetails;
import norvora.creole.storage.database.RuleSetModifyDetails;
import norvora.creole.storage.database.RuleSetStorage;
import norvora.creole.storage.database.RuleSetStorageDAO;
import norvora.creole.storage.database.RuleSetWriteDetails;
import norvora.creole.storage.database.RuleSetWriter;
import norvora.creole.storage.database.RuleSetWriterReporter;
import norvora.creole.storage.database.StoredRuleSetCache;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.InputSource;

/**
 * Uploads a list of rule sets (specified as a command-line arg) to the database.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class UploadRuleSets extends RuleSetTask {

  /**
   * Entry point for command-line execution.
   */
  public static void main(String[] args) throws Exception {
    UploadRuleSets uploadRuleSets = new UploadRuleSets();
    uploadRuleSets.javaExecute(args);
  }

  /**
   * Cache of stored rule sets, cleared before the upload starts.
   */
  @Inject
  private StoredRuleSetCache storedRuleSetCache;

  @Inject
  private RuleSetStorageDAO ruleSetStorageDAO;

  @Inject
  private PreCommitRecalculationStrategy preCommitRecalculationStrategy;

  /**
   * Session to be used in accessing data from the database.
   */
  private Session session;

  /**
   * Rule set file which is never uploaded, even if it appears in the
   * list of files to upload.
   */
  public final static String kRuleSet_ProductWizardEligibilityEntitlement =
      new String
      ("/components/core/CREOLE_Rule_Sets/ProductWizardDefaultEligibilityEntitlementRuleSet.xml");
  /**
   * Normalised once at class load. Each candidate path is normalised the same way, so forward- and
   * back-slash forms of the path both match.
   */
  private final static String kSpecialNameNormalized =
      normalizeFileName(kRuleSet_ProductWizardEligibilityEntitlement);

  /**
   * returns a MultipleRuleSetXmlReader object for getting the list of rule sets to load
   */
  @Override
  protected MultipleRuleSetXmlReader getMultipleRuleSetXmlReader(
      InputSource[] inputSources) {
    return new MultipleRuleSetXmlReader(inputSources);
  }

  /**
   * Specifies that this task should run within a transaction.
   * @return true
   */
  @Override
  protected boolean isTransactional() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void javaExecute(String[] args)
      throws Exception {

    // The class loader is swapped for the whole run and restored in the finally block, even when
    // injection or the upload fails.
    updateCurrentClassloader();

    try {

      // Injection has to come first, because clearing the cache and creating the session both use
      // injected fields.
      GuiceWrapper.getInjector().injectMembers(this);
      // Clearing before the upload stops rule set lookups during this run from relying on earlier
      // cached entries.
      this.storedRuleSetCache.clearCaches();
      setUpSession();

      super.javaExecute(args);

    }
    finally {

      resetOriginalClassLoader();

    }

  }

  /**
   * Processes a single RuleSet. Does nothing but override abstract method.
   */
  @Override
  protected void processRuleSet(RuleSet ruleSet)
      throws Exception {

  }

  /**
   * Uploads all rule sets in all specified RuleSet files. Unlike the
   * superclass method, this does not parse the files; it reads their raw
   * contents and looks up any existing RuleSetStorage objects in the
   * database, which are used to modify rule sets that already exist.
   *
   * @param filePaths Array of filepaths.
   * @throws java.lang.Exception if an exception occurs
   */
  @Override
  protected void processRuleSets(String... filePaths)
      throws Exception {

    if (this.ruleSetStorageDAO == null) {
      // Members are not yet injected when javaExecute has not been called
      GuiceWrapper.getInjector().injectMembers(this);
    }

    // Instantiate a collection of new/modified rule sets. These will be
    // written out by a RuleSetWriter in a subsequent operation.
    // Note: we compose a collection of RuleSetWriteDetails here, rather
    // than a collection of RuleSetStorage objects, as we need to keep track
    // of whether the rule set write is an insert. The RuleSetWriteDetails
    // subclasses, RuleSetInsertDetails and RuleSetModifyDetails, enable this
    // to be handled correctly.
    Collection<RuleSetWriteDetails> ruleSetWriteDetailsCollection =
        new ArrayList<RuleSetWriteDetails>(filePaths.length);

    // Read all the XML files, adding their contents to a collection of
    // new/modified rule sets. In the case of rule sets which already exist,
    // use the retrieved RuleSetStorage objects to construct the
    // corresponding write details.
    for (int i = 0; i < filePaths.length; i++) {
      // Skipped files are neither read nor looked up, and so are never written.
      final String filePath = filePaths[i];

      // see kSpecialNameNormalized definition comment for more details
      if (!shouldSkipFile(filePath)) {

        File file = new File(filePath);

        // Get the contents of the file as a byte array
        byte[] bytes = new byte[(int) file.length()];

        FileInputStream fileInputStream = new FileInputStream(file);
        fileInputStream.read(bytes);
        fileInputStream.close();

        // Create a norvora.util.type.Blob object from the array of bytes
        Blob blob = new Blob(bytes);

        // Determine the name of the rule set inside the file, and use
        // this to retrieve the RuleSetStorage object from the database.
        String ruleSetName = RuleSetWriteDetails.getRuleSetName(bytes);
        // The rule set name is taken from the file contents, not the file name. A renamed file
        // still matches its stored rule set.
        RuleSetStorage ruleSetStorage = this.ruleSetStorageDAO.readBy(ruleSetName);

        // Create the write details object corresponding to the rule set
        // (insert/modify). We will pass the write details for all rule sets
        // to a RuleSetWriter, which will write them to the database.
        RuleSetWriteDetails ruleSetWriteDetails;
        // No stored record means the rule set is inserted. Otherwise the existing record is
        // modified.
        if (ruleSetStorage == null) {
          ruleSetWriteDetails = new RuleSetInsertDetails(blob, filePath);
        }
        else {
          ruleSetWriteDetails =
              new RuleSetModifyDetails(blob, ruleSetStorage, filePath);
        }

        // Nothing is written inside this loop. All the details are written together once every
        // file has been read.
        ruleSetWriteDetailsCollection.add(ruleSetWriteDetails);

      }
    }

    // Obtain a RuleSetWriter and set up its listeners.
    RuleSetWriter ruleSetWriter = new RuleSetWriter();
    // The writer's progress reports go to standard output.
    RuleSetWriterReporter ruleSetWriterReporter =
        new RuleSetWriterReporter(new OutputStreamWriter(System.out));
    ruleSetWriter.addListener(ruleSetWriterReporter);

    // Write all of the rule sets to the database, in one go.
    ruleSetWriter.writeRuleSets(this.session, ruleSetWriteDetailsCollection);
  }

  /**
   * Needs preCommitRecalculationStrategy, so it must run after member injection.
   */
  private void setUpSession() {
    this.session =
        Session_Factory.getFactory().newInstance(
            this.preCommitRecalculationStrategy, new DatabaseDataStorage(
                new InterpretedRuleObjectFactory()));
  }

  /**
   * The replacement "\\\\" is a single literal backslash in the regex replacement. For example,
   * "/a/b.xml" becomes "\a\b.xml".
   */
  private static String normalizeFileName(String fileName) {
    // Converts forward slashes to backslashes so paths can be compared
    String result = fileName.replaceAll("/", "\\\\");
    return result;
  }

  private boolean shouldSkipFile(String fileName) {
    String comparisonString = normalizeFileName(fileName);
    // endsWith makes the match work under any root directory, e.g. "C:\app" followed by the
    // normalised special path.
    boolean result = comparisonString.endsWith(kSpecialNameNormalized);
    return result;
  }

}
