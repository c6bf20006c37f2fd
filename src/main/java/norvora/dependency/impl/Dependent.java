/*
 * Value object naming one dependent record by a codetable type and an ID string. It serves as a
 * map key and a sort key, so equals, hashCode and compareTo must stay consistent on these same two
 * fields. Both constructor arguments must be non-null, because every comparison method
 * dereferences them.
 */
package norvora.dependency.impl;

import norvora.dependency.codetable.impl.DEPENDENT_TYPEEntry;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * A declaration of dependent precedents. An instance is identified by its
 * dependentType (a codetable entry) and a dependentID (identifier within that
 * type).
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class Dependent implements Comparable<Dependent> {

  private final DEPENDENT_TYPEEntry dependentType;

  private final String dependentID;

  public Dependent(DEPENDENT_TYPEEntry dependentType, String dependentID) {
    this.dependentType = dependentType;
    this.dependentID = dependentID;
  }

  public DEPENDENT_TYPEEntry dependentType() {
    return dependentType;
  }

  public String dependentID() {
    return dependentID;
  }

  /**
   * Orders by the type's code first and only then by ID, so all dependents of one type sort
   * together. For example, type codes A and B with IDs 9 and 1 sort A:9 before B:1.
   */
  public int compareTo(Dependent dependent) {
    int comparisonResult =
        dependentType.getCode().compareTo(dependent.dependentType.getCode());
    if (comparisonResult != 0) {
      return comparisonResult;
    }
    comparisonResult = dependentID.compareTo(dependent.dependentID);
    return comparisonResult;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Dependent) {
      final Dependent dependent = (Dependent) obj;
      return (dependentID.equals(dependent.dependentID))
          && (dependentType.equals(dependent.dependentType));
    }

    return false;
  }

  @Override
  public int hashCode() {
    return dependentID.hashCode() + dependentType.hashCode();
  }

  @Override
  public String toString() {
    // Uses the type's user-locale text, so the result can differ by locale and should not be used
    // as a key.
    return dependentType.toUserLocaleString() + ":" + dependentID;
  }
}
