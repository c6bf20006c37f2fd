package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AttributeValueStorageDAO cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ATTRIBUTEVALUESTORAGEDAO{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AttributeValueStorageDAO");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error log message when there was a problem retrieving the attribute value information from the database.
    public static final CatEntry ERR_RETRIEVING_ATTRIBUTE = kCat.entry(
        "ERR_RETRIEVING_ATTRIBUTE");

}
