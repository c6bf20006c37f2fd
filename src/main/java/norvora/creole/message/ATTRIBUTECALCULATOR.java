package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AttributeCalculator cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ATTRIBUTECALCULATOR{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AttributeCalculator");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Information message stating an attribute is available on the rule class.
    public static final CatEntry ATTRIBUTE_AVAILABLE_ON_RULE_CLASS = kCat.entry(
        "ATTRIBUTE_AVAILABLE_ON_RULE_CLASS");
    // There was a problem storing the attribute value in the database for later retrieval in non-calculation mode.
    public static final CatEntry ERR_ATTRIBUTE_VALUE_NOT_STORED_ON_DATABASE = kCat.entry(
        "ERR_ATTRIBUTE_VALUE_NOT_STORED_ON_DATABASE");
    // Error message when attempting to recalculate an attribute
    public static final CatEntry ERR_RECALCULATING = kCat.entry(
        "ERR_RECALCULATING");
    // The annotation specified for this rule class attribute is not intended to be applied to this type of attribute.
    public static final CatEntry INCORRECT_DEFINITION_TYPE_FOR_RULE_CLASS_ATTRIBUTE = kCat.entry(
        "INCORRECT_DEFINITION_TYPE_FOR_RULE_CLASS_ATTRIBUTE");
    // Information message stating the attribute will be recalculated.
    public static final CatEntry QUEUING_FOR_RECALCULATION = kCat.entry(
        "QUEUING_FOR_RECALCULATION");
    // Information message stating the attribute is being recalculated.
    public static final CatEntry RECALCULATING = kCat.entry(
        "RECALCULATING");
    // Information message for when the state of an attribute is unknown.
    public static final CatEntry UNKNOWN = kCat.entry(
        "UNKNOWN");

}
