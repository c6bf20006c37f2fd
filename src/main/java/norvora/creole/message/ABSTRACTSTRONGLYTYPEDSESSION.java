package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Utility class to contain the message entries found in the
 * norvora.creole.message.AbstractStronglyTypedSession cat file and
 * allow compile-time checking of the message entries
 * when used in Java code.
 */
public final class ABSTRACTSTRONGLYTYPEDSESSION{

    // Instantiate a message catalog instance so the catalog xml
    // file can be read in and kept in memory so the message text
    // can be obtained.
    private static final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.AbstractStronglyTypedSession");

    // The static constant fields below represent all of the CREOLE
    //  error messages stored in the CREOLE message catalog file.

    public static final CatEntry CLASS_IS_NOT_AN_INTERFACE = kCat.entry(
        "CLASS_IS_NOT_AN_INTERFACE");
    /**
     * Error message when the getFactory method cannot be accessed.
     */
    public static final CatEntry ERROR_ACCESSING_GETFACTORY_METHOD = kCat.entry(
        "ERROR_ACCESSING_GETFACTORY_METHOD");
    /**
     * Error message when a call to a factory method fails.
     */
    public static final CatEntry ERROR_CALLING_FACTORY_METHOD = kCat.entry(
        "ERROR_CALLING_FACTORY_METHOD");
    /**
     * Error message when invoking the getFactory method fails.
     */
    public static final CatEntry ERROR_INVOKING_GETFACTORY_METHOD = kCat.entry(
        "ERROR_INVOKING_GETFACTORY_METHOD");
    // Error message when navigating the type
    // for a class and finding it is not a known type.
    // The name of the property will be substituted in as the "type".
    public static final CatEntry ERR_CLASS_NOT_KNOWN_JAVA_TYPE = kCat.entry(
        "ERR_CLASS_NOT_KNOWN_JAVA_TYPE");
    // Error message when navigating the type
    // for a class parameterized but it should not be.
    // For example, in calculator methods, creole classes are not parameterizable.
    // The name of the property will be substituted in as the "type".
    public static final CatEntry ERR_JAVA_TYPE_PARAMETERS = kCat.entry(
        "ERR_JAVA_TYPE_PARAMETERS");
    /**
     * Error message when the generated factory class cannot be found.
     */
    public static final CatEntry GENERATED_FACTORY_CLASS_NOT_FOUND = kCat.entry(
        "GENERATED_FACTORY_CLASS_NOT_FOUND");
    /**
     * Error message when a Java class does not inherit from the rules object type.
     */
    public static final CatEntry JAVA_CLASS_DOES_NOT_INHERIT_FROM_RULES_OBJECT = kCat.entry(
        "JAVA_CLASS_DOES_NOT_INHERIT_FROM_RULES_OBJECT");
    /**
     * Error message when no Java interface is found for a class.
     */
    public static final CatEntry JAVA_INTERFACE_FOR_CLASS_NOT_FOUND = kCat.entry(
        "JAVA_INTERFACE_FOR_CLASS_NOT_FOUND");
    /**
     * Error message when the generated factory class has no newInstance method.
     */
    public static final CatEntry NEW_INSTANCE_METHOD_ON_GENERATED_FACTORY_CLASS_NOT_FOUND = kCat.entry(
        "NEW_INSTANCE_METHOD_ON_GENERATED_FACTORY_CLASS_NOT_FOUND");
    /**
     * Error message when the factory method returns an object that is not a rules object class.
     * Each key above must match its entry in the AbstractStronglyTypedSession catalog file.
     */
    public static final CatEntry OBJECT_RETURNED_FROM_FACTORY_METHOD_IS_NOT_A_RULES_OBJECT_CLASS = kCat.entry(
        "OBJECT_RETURNED_FROM_FACTORY_METHOD_IS_NOT_A_RULES_OBJECT_CLASS");

}
