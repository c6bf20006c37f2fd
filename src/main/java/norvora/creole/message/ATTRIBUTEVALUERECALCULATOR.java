package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AttributeValueRecalculator cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ATTRIBUTEVALUERECALCULATOR{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AttributeValueRecalculator");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error message when attempting to recalculate an attribute
    public static final CatEntry ERR_ERROR_RECALCULATING = kCat.entry(
        "ERR_ERROR_RECALCULATING");
    /**
     * Shares its key with ATTRIBUTEVALUE.INFO_TO_STRING but reads the AttributeValueRecalculator
     * catalog, so the two message texts are kept separately.
     */
    public static final CatEntry INFO_TO_STRING = kCat.entry(
        "INFO_TO_STRING");

}
