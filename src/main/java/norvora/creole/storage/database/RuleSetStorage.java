package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.util.persistence.OptimisticLockable;
import norvora.util.persistence.StandardEntity;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.Implementable;

import org.xml.sax.InputSource;

/**
 * Represents stored rule sets. Rule sets are defined in CREOLE documents and loaded into the database.
 * <p>
 */
@ImplementedBy(RuleSetStorageImpl.class)
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RuleSetStorage extends StandardEntity, OptimisticLockable {
  
  /**
   * <p>
   * Gets the {@linkplain CREOLERuleSetDtls Creole rule set details} for this
   * rule set.
   * </p>
   * 
   * @return The {@linkplain CREOLERuleSetDtls Creole rule set details}.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public CREOLERuleSetDtls getDtls();
  
  /**
   * Returns the rule set definition.
   * @return the definition
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public Blob getRuleSetDefinition();
  
  /**
   * Returns the rule set data as a SAX input source.
   * @return the input source
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public InputSource getRuleSetInputSource();
  
  /**
   * Returns the snapshot of this rule set.
   * @return the snapshot
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleSetSnapshotStorage getRuleSetSnapshotStorage();
  
  /**
   * Returns the rule set version.
   * @return the version
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public int getRuleSetVersion();
  
  /**
   * Returns the rule set name.
   * @return the name
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public String name();
  
  /**
   * Sets the description for this {@code RuleSetStorage}.
   * 
   * @param descriptionID
   *          The description number.
   * @param descriptionVersion
   *          The version number.
   */
  public void setDescription(
      final long descriptionID,
      final int descriptionVersion);

  /**
   * Events that are raised when modifying {@link RuleSetStorage} entities.
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public interface RuleSetStorageEvents {
    
    /**
     * Invoked after a new {@link RuleSetStorage} is persisted to the database.
     * @param ruleSetStorage the newly persisted object 
     */
    public void postInsert(RuleSetStorage ruleSetStorage);
    
    /**
     * Invoked immediately after an existing {@link RuleSetStorage} is modified in the
     * database.
     * @param ruleSetStorage the modified object
     */
    public void postModify(RuleSetStorage ruleSetStorage);
    
    /**
     * Invoked immediately before an existing {@link RuleSetStorage} is modified in the
     * database.
     * @param ruleSetStorage the object to be modified
     */
    public void preModify(RuleSetStorage ruleSetStorage);
    
    /**
     * Invoked before a {@link RuleSetStorage} is deleted from the database.
     * @param ruleSetStorage the object to be deleted
     */
    public void preRemove(RuleSetStorage ruleSetStorage);
    
    /**
     * {@link RuleSetStorageEvents} implementation that has no behaviour.
     */
    @AccessLevel(AccessLevelType.EXTERNAL)
    @Implementable
    public abstract class DefaultListener implements RuleSetStorageEvents {
      
      /**
       * Exists so subclasses can extend this listener and override only the events they need.
       */
      public DefaultListener() {
        // For subclasses.
      }
      
      /**
       * Does nothing by default. Override it to react to inserts.
       */
      @Override
      public void postInsert(RuleSetStorage ruleSetStorage) {
        // NOOP
      }
      
      @Override
      public void postModify(RuleSetStorage ruleSetStorage) {
        // NOOP
      }
      
      /**
       * Runs before the change is written, unlike postModify.
       */
      @Override
      public void preModify(RuleSetStorage ruleSetStorage) {
        // NOOP
      }

      /**
       * Runs while the rule set still exists in the database.
       */
      @Override
      public void preRemove(RuleSetStorage ruleSetStorage) {
        // NOOP
      }
      
    }
    
  }
  
}
