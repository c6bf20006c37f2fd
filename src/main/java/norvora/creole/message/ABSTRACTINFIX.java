package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractInfix cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTINFIX{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractInfix");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    public static final CatEntry ERR_LHS_EXPRESSION = kCat.entry(
        "ERR_LHS_EXPRESSION");
    /**
     * Paired with ERR_LHS_EXPRESSION for the right-hand side. The key must match its entry in the
     * AbstractInfix catalog file exactly.
     */
    public static final CatEntry ERR_RHS_EXPRESSION = kCat.entry(
        "ERR_RHS_EXPRESSION");

}
