/*
 * Value object naming one precedent by a codetable type and an ID string. It serves as a map key
 * and a sort key, so equals, hashCode and compareTo must stay consistent on these same two fields.
 * Both constructor arguments must be non-null, because every comparison method dereferences them.
 */
package norvora.dependency.impl;

import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * A precedent that dependents can depend on. An instance is identified by its
 * precedentType (a codetable entry) and a precedentID (identifier within that
 * type).
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class Precedent implements Comparable<Precedent> {

  private final PRECEDENT_TYPEEntry precedentType;

  private final String precedentID;

  public Precedent(PRECEDENT_TYPEEntry precedentType, String precedentID) {
    this.precedentType = precedentType;
    this.precedentID = precedentID;
  }

  public PRECEDENT_TYPEEntry precedentType() {
    return precedentType;
  }

  public String precedentID() {
    return precedentID;
  }

  /**
   * Orders by the type's code first and only then by ID, so all precedents of one type sort
   * together. For example, type codes A and B with IDs 9 and 1 sort A:9 before B:1.
   */
  public int compareTo(Precedent precedent) {
    int comparisonResult =
        precedentType.getCode().compareTo(precedent.precedentType.getCode());
    if (comparisonResult != 0) {
      return comparisonResult;
    }
    comparisonResult = precedentID.compareTo(precedent.precedentID);
    return comparisonResult;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof Precedent) {
      final Precedent precedent = (Precedent) obj;
      return (precedentID.equals(precedent.precedentID))
          && (precedentType.equals(precedent.precedentType));
    }

    return false;
  }

  @Override
  public int hashCode() {
    return precedentID.hashCode() + precedentType.hashCode();
  }

  @Override
  public String toString() {
    // Uses the type's user-locale text, so the result can differ by locale and should not be used
    // as a key.
    return precedentType.toUserLocaleString() + ":" + precedentID;
  }
}
