/*
 * Declares read operations for stored rule sets: lookup by ID, by name or by details record, a
 * count by name, and sets of all rule sets, of those with a non-null rule set version and of those
 * with a null definition.
 */
package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.util.persistence.ReaderDAO;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

@AccessLevel(AccessLevelType.EXTERNAL)
@ImplementedBy(RuleSetStorageDAOImpl.class)
public interface RuleSetStorageDAO extends ReaderDAO<Long, RuleSetStorage> {
  public long countByName(String name);
  public RuleSetStorage get(CREOLERuleSetDtls key);
  public Set<RuleSetStorage> readAll();
  public RuleSetStorage readBy(String name);
  public Set<RuleSetStorage> searchByNonNullRuleSetVersion();
  public Set<RuleSetStorage> searchByNullDefinition();
}
