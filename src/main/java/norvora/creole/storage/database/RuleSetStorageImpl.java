/*
 * Stores a rule set's XML definition and details as a single-table entity, and serves the
 * definition as bytes or as a SAX InputSource. It also finds the snapshot that matches the current
 * rule set version. A call to modify fires preModify and then increments ruleSetVersion. It then
 * writes through the base entity, inserts an EDIT snapshot under the program user, clears the
 * stored rule set cache and fires postModify, in that order. The validation hooks reject a name
 * held by more than one stored rule set and a definition equal to the empty blob.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;

import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.SearchByRuleSetIDAndVersionKey;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.message.RULESETXMLREADER;
import norvora.creole.message.impl.CREOLEINFRASTRUCTUREExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.persistence.helper.SingleTableEntityImpl;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Implementation of RuleSetStorage
 */
@SuppressWarnings("serial")
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetStorageImpl extends SingleTableEntityImpl<CREOLERuleSetDtls>
implements InternalRuleSetStorage {

  // /////////////////////////////////////////////////////////////////////////
  // Fields
  // /////////////////////////////////////////////////////////////////////////
  @Inject
  private RuleSetStorageDAO creoleRuleSetDAO;

  @Inject
  private EventDispatcherFactory<RuleSetStorage.RuleSetStorageEvents> dispatcher;

  @Inject
  private RuleSetSnapshotStorageCreatorDAO ruleSetSnapshotStorageCreatorDAO;

  @Inject
  private RuleSetSnapshotStorageDAO ruleSetSnapshotStorageDAO;

  @Inject
  private StoredRuleSetCache storedRuleSetCache;

  // /////////////////////////////////////////////////////////////////////////
  // Constructors
  // /////////////////////////////////////////////////////////////////////////
  @Inject
  private RuleSetStorageImpl() {
    // Sealed constructor
  }

  // /////////////////////////////////////////////////////////////////////////
  // Methods
  // /////////////////////////////////////////////////////////////////////////
  private void clearCaches() {
    // Both write paths, modify and setDescription, call this after changing the details, so
    // readers of the shared cache do not keep the earlier state.
    storedRuleSetCache.clearCaches();
  }

  private void createSnapshot(final CREOLE_RULESET_ACTION_TYPEEntry actionType,
    final String userName)
    throws InformationalException {
    // The snapshot is linked back to this entity and takes its descriptionID; modify calls this
    // only after super.modify, so the link is made once the version has been incremented.
    final RuleSetSnapshotStorageCreator ruleSetSnapshotStorage = ruleSetSnapshotStorageCreatorDAO.newInstance();
    ruleSetSnapshotStorage.setRuleSetStorage(this);
    ruleSetSnapshotStorage.setActionType(actionType);
    ruleSetSnapshotStorage.setUserName(userName);
    ruleSetSnapshotStorage.setDescriptionID(getDtls().descriptionID);
    ruleSetSnapshotStorage.insert();
  }

  public void crossEntityValidation() {
    // A count of 1 is allowed. Two or more stored rows with this name, for example two rows named
    // "X" giving 2, record a uniqueness validation error through ValidationHelper instead of
    // throwing.
    if (creoleRuleSetDAO.countByName(name()) > 1) {
      ValidationHelper
        .addValidationError(CREOLEINFRASTRUCTUREExceptionCreator
          .ERR_XRV_NAME_UNIQUE());
    }
  }

  public void crossFieldValidation() {
    // Empty stub method implementation
  }

  private byte[] getBlobBytes() {
    return getRuleSetDefinition().copyBytes();
  }

  @Override
  public CREOLERuleSetDtls getDtls() {
    // Narrows the base class's details to CREOLERuleSetDtls so that fields such as ruleSetVersion
    // and descriptionID can be read directly.
    return (CREOLERuleSetDtls) super.getDtls();
  }

  @Override
  public Blob getRuleSetDefinition() {
    return getDtls().ruleSetDefinition;
  }

  @Override
  public InputSource getRuleSetInputSource() {
    final byte[] blobBytes = getBlobBytes();
    final InputStream inputStream = new ByteArrayInputStream(blobBytes);
    final InputSource inputSource = new InputSource(inputStream);
    // SAX exposes this value through Locator.getPublicId, so parse messages can name the stored
    // row; for example, ID 42 gives "42".
    inputSource.setPublicId(String.valueOf(getID()));
    return inputSource;
  }

  @Override
  public RuleSetSnapshotStorage getRuleSetSnapshotStorage() {
    final SearchByRuleSetIDAndVersionKey searchByRuleSetIDAndVersionKey =
      new SearchByRuleSetIDAndVersionKey();
    searchByRuleSetIDAndVersionKey.creoleRuleSetID = getID();
    // The key pairs this rule set with its current ruleSetVersion, so only the snapshot for the
    // latest edit matches.
    searchByRuleSetIDAndVersionKey.ruleSetVersion = getRuleSetVersion();

    final Set<RuleSetSnapshotStorage> ruleSetSnapshotStorageSet =
      ruleSetSnapshotStorageDAO
        .searchByRuleSetIDAndVersion(searchByRuleSetIDAndVersionKey);

    if (ruleSetSnapshotStorageSet.size() == 0) {
      // No snapshot exists for this version, so callers must handle a null result.
      return null;
    }
    // If several snapshots match, the result is whichever one the set's iterator yields first.
    return ruleSetSnapshotStorageSet.iterator().next();
  }

  @Override
  public int getRuleSetVersion() {
    return getDtls().ruleSetVersion;
  }

  public void mandatoryFieldValidation() {
    // The check compares the stored definition against Blob.kEmptyBlob and records an
    // XML-not-specified error instead of throwing.
    if (getDtls().ruleSetDefinition.equals(Blob.kEmptyBlob)) {
      final AppException ae = new AppException(
        RULESETXMLREADER.ERR_RULE_SET_XML_NOT_SPECIFIED);
      ValidationHelper.addValidationError(ae);
    }
  }

  /**
   * {@inheritDoc}
   * 
   * Overridden to update the rule set version and create a corresponding
   * snapshot.
   */
  @Deprecated
  @Override
  public void modify(final Integer versionNo)
    throws InformationalException {
    // preModify fires before the increment, so listeners see the version as it stood before the
    // edit.
    dispatcher.get(RuleSetStorage.RuleSetStorageEvents.class).preModify(this);
    // The increment comes before super.modify so that the written row carries the new version; for
    // example, 3 becomes 4.
    getDtls().ruleSetVersion++;
    super.modify(versionNo);

    createSnapshot(CREOLE_RULESET_ACTION_TYPEEntry.EDIT,
      TransactionInfo.getProgramUser());

    // The cache is cleared before postModify fires.
    clearCaches();
    dispatcher.get(RuleSetStorage.RuleSetStorageEvents.class).postModify(this);
  }

  @Override
  public String name() {
    return getDtls().name;
  }

  // Copies all fields of the given details onto this entity's details.
  @Override
  public void setDetails(final CREOLERuleSetDtls creoleRuleSetDtls) {
    getDtls().creoleRuleSetID = creoleRuleSetDtls.creoleRuleSetID;
    getDtls().migrationAction = creoleRuleSetDtls.migrationAction;
    getDtls().name = creoleRuleSetDtls.name;
    // These are plain reference assignments, so the Blob object is shared with the argument's
    // details.
    getDtls().ruleSetDefinition = creoleRuleSetDtls.ruleSetDefinition;
    getDtls().ruleSetVersion = creoleRuleSetDtls.ruleSetVersion;
    getDtls().versionNo = creoleRuleSetDtls.versionNo;
    getDtls().descriptionID = creoleRuleSetDtls.descriptionID;
  }

  @Override
  public void setDescription(final long descriptionID, final int versionNo) {
    // Unlike modify, this path leaves ruleSetVersion unchanged and creates no snapshot and no
    // events.
    getDtls().descriptionID = descriptionID;
    clearCaches();

    try {
      super.modify(versionNo);
    } catch (InformationalException e) {
      // The method declares no checked exceptions, so a validation failure from the write surfaces
      // as an unchecked AppRuntimeException.
      throw new AppRuntimeException(e);
    }
  }

  public void setNewInstanceDefaults() {
    // Empty stub method implementation
  }

  @Override
  public String toString() {
    return "Storage for rule set '" + name() + "'";
  }
};
