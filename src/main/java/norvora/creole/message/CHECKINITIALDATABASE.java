package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.CheckInitialDatabase cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class CHECKINITIALDATABASE{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.CheckInitialDatabase");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Message for when the rule sets contain validation errors.
    public static final CatEntry ERR_RULE_SETS_CONTAIN_VALIDATION_ERRORS = kCat.entry(
        "ERR_RULE_SETS_CONTAIN_VALIDATION_ERRORS");
    // Message for when the ruleset definition is missing from the database.
    public static final CatEntry ERR_RULE_SET_DEFINITION_BLANK = kCat.entry(
        "ERR_RULE_SET_DEFINITION_BLANK");
    // Message to identify a mismatch between
    //  the amount of displayable ruleset content
    //  and the number of rulesets that have been
    //  detected.
    public static final CatEntry ERR_RULE_SET_NAME_INCONSISTENCY = kCat.entry(
        "ERR_RULE_SET_NAME_INCONSISTENCY");
    // Message for when the ruleset version is not blank.
    public static final CatEntry ERR_RULE_SET_VERSION_NOT_BLANK = kCat.entry(
        "ERR_RULE_SET_VERSION_NOT_BLANK");
    // Message to indicate an entry in the snapshot
    //  table was found.
    public static final CatEntry ERR_SNAPSHOT_ENTRY_FOUND = kCat.entry(
        "ERR_SNAPSHOT_ENTRY_FOUND");

}
