package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractTypeHandler cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTTYPEHANDLER{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractTypeHandler");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error message when a parser is given a node
    // to process but the element name is not expected.
    public static final CatEntry ERR_INCORRECT_ELEMENT_NAME = kCat.entry(
        "ERR_INCORRECT_ELEMENT_NAME");

}
