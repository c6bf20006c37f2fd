package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.CalculationException cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class CALCULATIONEXCEPTION{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.CalculationException");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Message for CalculationException.toString() to explain the location inside the file
    // that was active when the error occurred.
    public static final CatEntry INF_LOCATION_TO_STRING = kCat.entry(
        "INF_LOCATION_TO_STRING");
    // Message for a calculation exception's ruleset identifiers.
    public static final CatEntry INF_RULESET_LOCATION_PART = kCat.entry(
        "INF_RULESET_LOCATION_PART");

}
