package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractSession cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTSESSION{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractSession");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error message when a rule object is specified for calculation but
    // cannot be found.
    public static final CatEntry ERR_RULE_OBJECT_NOT_FOUND = kCat.entry(
        "ERR_RULE_OBJECT_NOT_FOUND");
    // Error message when the session in recovery mode fails to recover the session stack.
    public static final CatEntry ERR_UNRECOVERABLE_SESSION_STACK_CORRUPTED = kCat.entry(
        "ERR_UNRECOVERABLE_SESSION_STACK_CORRUPTED");
    // Occurs when an attempt is made to change the value of a creation argument.
    public static final CatEntry ERR_VALUE_CHANGE_NOT_ALLOWED_ON_CREATION_ARGUMENT = kCat.entry(
        "ERR_VALUE_CHANGE_NOT_ALLOWED_ON_CREATION_ARGUMENT");
    // When rule module is reloaded via hotdeploy
    //  a rule class previously loaded into the session
    //  may no longer be acceptable to instantiate as its
    //  abstract flag may have changed.
    public static final CatEntry RULE_CLASS_IN_RULE_SET_IS_ABSTRACT_AND_CANNOT_BE_INSTANTIATED = kCat.entry(
        "RULE_CLASS_IN_RULE_SET_IS_ABSTRACT_AND_CANNOT_BE_INSTANTIATED");
    // Error message when a rule set does no longer contains a rule class
    // present in the session timelines.
    public static final CatEntry RULE_SET_DOES_NOT_CONTAIN_RULE_CLASS = kCat.entry(
        "RULE_SET_DOES_NOT_CONTAIN_RULE_CLASS");
    // Error message attempt to get the stack while calculation in progress results in an error.
    public static final CatEntry STATE_OF_CALCULATION_CANNOT_BE_RETRIEVED_WHILE_CALCULATION_IN_PROGRESS = kCat.entry(
        "STATE_OF_CALCULATION_CANNOT_BE_RETRIEVED_WHILE_CALCULATION_IN_PROGRESS");

}
