package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractListProcessor cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTLISTPROCESSOR{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractListProcessor");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Warning message when an expression operating on a list
    // is used where the list is fixed in size and has no items.
    public static final CatEntry EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_NO_ITEMS = kCat.entry(
        "EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_NO_ITEMS");
    // Warning message when an expression operating on a list
    // is used where the list is fixed in size and has only one item.
    public static final CatEntry EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_ONE_ITEM = kCat.entry(
        "EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_ONE_ITEM");

}
