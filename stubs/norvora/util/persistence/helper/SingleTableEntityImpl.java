// Stand-in for the platform class norvora.util.persistence.helper.SingleTableEntityImpl, written for this project.
package norvora.util.persistence.helper;

import java.io.Serializable;
import java.sql.SQLException;

import norvora.util.exception.DatabaseException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.EntityAdapter;
import norvora.util.persistence.ValidationHelper;

/**
 * Base of entities stored as one row of one table. Inserts and updates run the entity's
 * validations first: mandatory-field and cross-field validation before the row is written,
 * cross-entity validation after it (so that it sees the entity's own row); errors they add through
 * ValidationHelper stop the operation with an InformationalException.
 *
 * @param <D> The details struct class
 */
public abstract class SingleTableEntityImpl<D> implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The table's adapter.
   */
  private transient EntityAdapter<Long, D> adapter;

  /**
   * The entity's row.
   */
  private D dtls;

  /**
   * Gives the entity its adapter and row; called by the DAO that creates it.
   *
   * @param entityAdapter The table's adapter
   * @param details The row
   */
  public void setEntityDetails(final EntityAdapter<Long, D> entityAdapter, final D details) {
    this.adapter = entityAdapter;
    this.dtls = details;
  }

  /**
   * Returns the entity's row.
   *
   * @return The row
   */
  public D getDtls() {
    return dtls;
  }

  /**
   * Returns the key.
   *
   * @return The key
   */
  public Long getID() {
    return adapter.getKey(dtls);
  }

  /**
   * Returns the version number of the row.
   *
   * @return The version number
   */
  public Integer getVersionNo() {
    return adapter.getVersionNo(dtls);
  }

  /**
   * Validates the entity and inserts its row.
   *
   * @throws InformationalException When validation fails
   */
  public void insert() throws InformationalException {
    validateFields();
    adapter.insert(dtls);
    validateEntities();
  }

  /**
   * Validates the entity and updates its row if the row still has the version number given; the
   * row's version number is then raised.
   *
   * @param versionNo The version number the row must have; null to update without the check
   * @throws InformationalException When validation fails
   */
  public void modify(final Integer versionNo) throws InformationalException {
    validateFields();
    if (versionNo == null) {
      adapter.modifyNoLock(dtls);
    } else {
      adapter.modifyWithOptimisticLock(dtls, versionNo);
    }
    validateEntities();
  }

  /**
   * Removes the entity's row if it still has the version number given.
   *
   * @param versionNo The version number the row must have; null to remove without the check
   * @throws InformationalException When validation errors are pending
   */
  public void remove(final Integer versionNo) throws InformationalException {
    ValidationHelper.failIfErrorsExist();
    final Long id = getID();
    if (versionNo != null) {
      final int current = adapter.getVersionNo(adapter.read(id, true));
      if (current != versionNo) {
        throw new DatabaseException(new SQLException(getClass().getSimpleName() + " " + id
          + " was changed by another transaction (versionNo " + versionNo
          + " is no longer current)", "40001"));
      }
    }
    adapter.remove(id);
  }

  /**
   * Adds validation errors for mandatory fields that are not set.
   */
  public abstract void mandatoryFieldValidation();

  /**
   * Adds validation errors for fields that do not agree with each other.
   */
  public abstract void crossFieldValidation();

  /**
   * Adds validation errors for conflicts with other stored entities.
   */
  public abstract void crossEntityValidation();

  /**
   * Sets the fields of a new entity to their defaults.
   */
  public abstract void setNewInstanceDefaults();

  /**
   * Runs the validations of the entity's own fields.
   */
  private void validateFields() throws InformationalException {
    mandatoryFieldValidation();
    crossFieldValidation();
    ValidationHelper.failIfErrorsExist();
  }

  /**
   * Runs the validation against other entities.
   */
  private void validateEntities() throws InformationalException {
    crossEntityValidation();
    ValidationHelper.failIfErrorsExist();
  }
}
