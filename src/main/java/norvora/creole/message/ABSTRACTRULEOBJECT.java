package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractRuleObject cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTRULEOBJECT{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractRuleObject");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    // Error message when the calculator can't find the named attribute.
    public static final CatEntry ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT = kCat.entry(
        "ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT");
    // Error message when the debug property dumpOutRuleObjects
    //  is set to true but the destination directory isn't specified.
    public static final CatEntry DUMP_OUT_RULE_OBJECTS_MUST_SPECIFY_OUTPUT_DIRECTORY = kCat.entry(
        "DUMP_OUT_RULE_OBJECTS_MUST_SPECIFY_OUTPUT_DIRECTORY");
    // Error message when the calculator can't find the named attribute index
    // in a rule class index in the class being accessed.
    public static final CatEntry ERR_ATTRIBUTE_INDEX_NOT_FOUND = kCat.entry(
        "ERR_ATTRIBUTE_INDEX_NOT_FOUND");
    // Error message when the ruleobject encounters an error
    // calculating its description.
    public static final CatEntry ERR_CALCULATING_DESCRIPTION = kCat.entry(
        "ERR_CALCULATING_DESCRIPTION");
    // Error message when the ruleobject id has not been set upon
    // a call to get it being made.
    public static final CatEntry ERR_ID_NOT_SET = kCat.entry(
        "ERR_ID_NOT_SET");
    // Error message when a rule object cannot be located given an internal id
    public static final CatEntry ERR_NOT_FOUND = kCat.entry(
        "ERR_NOT_FOUND");
    // Exception error which is seen when the session for a particular ruleobject
    // has been cleaned up.
    public static final CatEntry ERR_NULL_SESSION = kCat.entry(
        "ERR_NULL_SESSION");
    // Error message when the ruleobject encounters an error
    // retrieving an annotation attribute value from its xml file.
    public static final CatEntry ERR_READING_XML_VALUE = kCat.entry(
        "ERR_READING_XML_VALUE");
    // Error message when a rule object is being created but the rule
    // class index id is not in the given rule set.
    public static final CatEntry ERR_RULE_CLASS_INDEX_NOT_FOUND = kCat.entry(
        "ERR_RULE_CLASS_INDEX_NOT_FOUND");
    // Error message when a calculation is attempted on a rule object which
    // already existed but has since been wiped from the system.
    public static final CatEntry ERR_RULE_OBJECT_CREATED_FROM_RULE_ATTRIBUTE_CALCULATION = kCat.entry(
        "ERR_RULE_OBJECT_CREATED_FROM_RULE_ATTRIBUTE_CALCULATION");
    // Error message when a rule object or item has been removed
    // from a rule set but attempts are made to reference it.
    public static final CatEntry ERR_RULE_OBJECT_REMOVED = kCat.entry(
        "ERR_RULE_OBJECT_REMOVED");
    // Error message when a rule set is being retrieved from the
    // database but the index id is not in the database.
    public static final CatEntry ERR_RULE_SET_INDEX_NOT_FOUND = kCat.entry(
        "ERR_RULE_SET_INDEX_NOT_FOUND");
    // Error message presented when a rule set has not yet
    // had its rule objects created.
    public static final CatEntry INF_NOT_CREATED = kCat.entry(
        "INF_NOT_CREATED");
    // Info message presented before rule objects are dumped.
    public static final CatEntry INF_OUTPUT_DIRECTORY = kCat.entry(
        "INF_OUTPUT_DIRECTORY");
    // Error message when the debug property dumpOutRuleObjects
    //  is set to true but the destination directory isn't specified.
    public static final CatEntry INF_OUTPUT_DIR_NOT_SET = kCat.entry(
        "INF_OUTPUT_DIR_NOT_SET");

}
