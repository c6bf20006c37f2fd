package norvora.creole;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Key set names used by CREOLE.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class KeySets {

  private KeySets() {
    // Prevent instances from being created
  }

  /**
   * Key set name for rule set groups; changing the value changes which key set is used.
   */
  public static final String KeySet_RuleSetGroup = "RULESETGRP";

}
