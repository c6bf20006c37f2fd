package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractExpression cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTEXPRESSION{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractExpression");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    public static final CatEntry MISSING_EXPRESSION_SETTING = kCat.entry(
        "MISSING_EXPRESSION_SETTING");
    /**
     * Looked up by the key PARENT_MUST_BE_SET. The field name, the key string and the entry in the
     * AbstractExpression catalog file must stay identical for the text to be found.
     */
    public static final CatEntry PARENT_MUST_BE_SET = kCat.entry(
        "PARENT_MUST_BE_SET");

}
