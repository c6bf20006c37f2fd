package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractRuleItem cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTRULEITEM{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractRuleItem");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error message when duplicated annotations are defined on the same
    // rule attribute/parameter.
    public static final CatEntry DUPLICATE_ANNOTATION = kCat.entry(
        "DUPLICATE_ANNOTATION");
    // Error message when an item has an invalid return type. Invalid
    // return types are anything that return a rules class array, or
    // is a nested child.
    public static final CatEntry INVALID_CHILD_RETURN_TYPE = kCat.entry(
        "INVALID_CHILD_RETURN_TYPE");
    // Warning message for when a name with a reserved keyword for generating
    // Java code is used. This can occur for both classes and attributes.
    public static final CatEntry NAME_DISCOURAGED = kCat.entry(
        "NAME_DISCOURAGED");
    // Error message when the return type of a method fails to be resolved.
    public static final CatEntry PROBLEM_RESOLVING_TYPE = kCat.entry(
        "PROBLEM_RESOLVING_TYPE");

}
