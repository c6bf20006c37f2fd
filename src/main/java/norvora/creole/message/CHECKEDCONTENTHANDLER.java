package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.CheckedContentHandler cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class CHECKEDCONTENTHANDLER{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.CheckedContentHandler");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error message when checks for the state of checked handler fail.
    public static final CatEntry ERR_CHECK_STATE = kCat.entry(
        "ERR_CHECK_STATE");
    // Error message when the document is not well formed.
    public static final CatEntry ERR_END_DOCUMENT = kCat.entry(
        "ERR_END_DOCUMENT");
    // Error message when an element is not well formed.
    public static final CatEntry ERR_END_ELEMENT = kCat.entry(
        "ERR_END_ELEMENT");
    // Error message when an element has not been pre-declared.
    public static final CatEntry ERR_START_ELEMENT = kCat.entry(
        "ERR_START_ELEMENT");

}
