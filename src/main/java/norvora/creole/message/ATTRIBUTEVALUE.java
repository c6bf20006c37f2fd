package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AttributeValue cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ATTRIBUTEVALUE{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AttributeValue");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error found when retrieving or checking the value state of the attribute
    // when the attribute has been removed from the rules class.
    public static final CatEntry ERR_ATTRIBUTE_VALUE_REMOVED = kCat.entry(
        "ERR_ATTRIBUTE_VALUE_REMOVED");
    // This is an internal calculation service error and should not occur in the regular
    // lifetime of the product.
    public static final CatEntry ERR_CANNOT_SPECIFY_DURING_CALCULATION = kCat.entry(
        "ERR_CANNOT_SPECIFY_DURING_CALCULATION");
    // This is an internal calculation service error and should not occur in the regular
    // lifetime of the product.
    public static final CatEntry ERR_DEPENDENCY_TRACKER_ALREADY_INITIALISED = kCat.entry(
        "ERR_DEPENDENCY_TRACKER_ALREADY_INITIALISED");
    // For the toString() representation of the attribute when it is known.
    public static final CatEntry INFO_TO_STRING = kCat.entry(
        "INFO_TO_STRING");
    /**
     * Counterpart of INFO_TO_STRING, used for the toString() representation when the attribute
     * value is not known. Both keys must exist in the AttributeValue catalog file, because
     * kCat.entry takes the key string as written.
     */
    public static final CatEntry INFO_UNKNOWN = kCat.entry(
        "INFO_UNKNOWN");

}
