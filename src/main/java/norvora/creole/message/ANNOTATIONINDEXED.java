package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AnnotationIndexed cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ANNOTATIONINDEXED{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AnnotationIndexed");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // This error message is given by the AnnotationIndexed annotation when the
    // annotation is used on an item where it is not
    // valid, e.g. when the annotation is used on a RuleClass instead of a RuleAttribute.
    public static final CatEntry ERR_ANNOTATED_ITEM_MUST_BE_RULE_ATTRIBUTE = kCat.entry(
        "ERR_ANNOTATED_ITEM_MUST_BE_RULE_ATTRIBUTE");
    // This information message is given by the AnnotationIndexed annotation to inform
    // developers that the annotation can only be placed on certain items
    // e.g. a RuleAttribute and this annotation causes an additional index on the
    // database to be created which can improve the performance of some database operations.
    public static final CatEntry INF_INDEXED_TO_SUPPORT_FASTER_DATABASE_SEARCHES = kCat.entry(
        "INF_INDEXED_TO_SUPPORT_FASTER_DATABASE_SEARCHES");

}
