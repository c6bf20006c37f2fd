package norvora.creole.storage.database;

import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtls;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

/**
 * Provides detailed information about a rule set.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class RuleSetDisplayDetails {

  /** Identifier. */
  private long creoleRuleSetID;
  /** The rule set name. */
  private String name;
  /** Rule set definition. */
  private Blob ruleSetDefinition;
  /** Rule set version. */
  private int ruleSetVersion;
  /** Description identifier. */
  private long descriptionID;

  /**
   * Creates a new instance.
   *
   * @param ruleSetStorage Rule set storage instance.
   */
  public RuleSetDisplayDetails(final RuleSetStorage ruleSetStorage) {

    // getID is cast to Long and unboxed, so it must return a non-null Long. This constructor reads
    // the full definition eagerly from the snapshot storage.
    this.creoleRuleSetID = (Long) ruleSetStorage.getID();
    this.name = ruleSetStorage.name();
    this.ruleSetVersion = ruleSetStorage.getRuleSetVersion();
    this.ruleSetDefinition = ruleSetStorage.getRuleSetSnapshotStorage()
        .getRuleSetDefinition();
    this.descriptionID = ruleSetStorage.getDtls().descriptionID;
  }

  /**
   * Creates a new instance.
   *
   * @param creoleRuleSetNarrowDtls Narrow details.
   */
  public RuleSetDisplayDetails(
      final CREOLERuleSetNarrowDtls creoleRuleSetNarrowDtls) {

    this.creoleRuleSetID = creoleRuleSetNarrowDtls.creoleRuleSetID;
    this.name = creoleRuleSetNarrowDtls.name;
    this.ruleSetVersion = creoleRuleSetNarrowDtls.ruleSetVersion;
    // An empty Blob marks the definition as not yet loaded, and getRuleSetDefinition reads it from
    // the database on first use.
    this.ruleSetDefinition = new Blob();
    this.descriptionID = creoleRuleSetNarrowDtls.descriptionID;
  }

  /**
   * Returns the rule set name.
   *
   * @return The rule set name.
   */
  public String getName() {

    return name;
  }

  /**
   * Returns the rule set definition. If this rule set details instance has
   * been constructed using the narrow dtls, then this method will retrieve the
   * definition from the database using a separate request.
   * However, if the caller of this method has an original
   * {@link RuleSetStorage} which they used to construct this instance,
   * they may be better off obtaining the rule set definition directly from
   * there instead, thus saving an extra database access.
   *
   * @return The rule set definition as a {@link Blob}.
   */
  public Blob getRuleSetDefinition() {

    // Zero length is taken to mean "not loaded". A definition that is really empty is read again on
    // every call. This also applies to an empty definition from the storage constructor.
    if (ruleSetDefinition.length() == 0) {
      try {
        final CREOLERuleSetKey key = new CREOLERuleSetKey();

        key.creoleRuleSetID = creoleRuleSetID;

        // The result is kept in the field, so later calls skip the database.
        ruleSetDefinition = CREOLERuleSetFactory.newInstance()
            .readRuleSetDefinition(key).ruleSetDefinition;
      } catch (final Exception e) {
        // The definition could not be read; the failure is passed to the caller.
        throw new AppRuntimeException(e);
      }
    }

    return ruleSetDefinition;
  }

  /**
   * Returns the rule set identifier.
   *
   * @return The rule set identifier.
   */
  public long getRuleSetID() {

    return creoleRuleSetID;
  }

  /**
   * Returns the rule set version number.
   *
   * @return The rule set version number.
   */
  public int getRuleSetVersion() {

    return ruleSetVersion;
  }

  /**
   * Returns the description message identifier.
   *
   * @return The description message identifier.
   */
  public long getRuleSetDescription() {

    return descriptionID;
  }

}
