package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.plugin.String_TypeHandler;
import norvora.creole.message.CREOLEDEPENDENCIES;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentHandler;
import norvora.dependency.message.DEPENDENCY;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Handler for dependencies of the type `Read all with match` that takes the rule
 * class and matching attribute as parameters. Specified on the database storage
 * class.
 *
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class ReadAllMatchPrecedentHandler implements PrecedentHandler {

  /** Injector should use this constructor. */
  @Inject
  private ReadAllMatchPrecedentHandler() {
  }

  @Override
  public LocalisableString getDescription(Precedent precedent) {
    final String precedentID = precedent.precedentID();
    // The limit of 2 splits only at the first "=", so an "=" inside the matched value stays in the
    // value. For example, "r.P.a=x=y" gives "r.P.a" and "x=y".
    String[] tokens = precedentID.split("=", 2);

    // The rule attribute name = matching value
    String ruleAttributeQualifiedName = tokens.length > 0 ? tokens[0] : "";
    // If the ID has no "=", the whole ID is used as the attribute name and the matching value is
    // empty.
    String matchingValue = tokens.length > 1 ? tokens[1] : "";

    return new LocalisableString(CREOLEDEPENDENCIES.INF_READ_ALL_MATCH_DESCRIPTION)
      .arg(ruleAttributeQualifiedName)
      .arg(matchingValue);
  }
  
  /**
   * Builds the ID as "<rule class qualified name>.<attribute name>=<value>" and trims it. For
   * example, class "r.Person", attribute "age" and value 42 give "r.Person.age=42". A null value
   * becomes "null" through String.valueOf.
   */
  static Precedent fromSearchCriteria(SingleAttributeMatch singleAttributeMatch) {
    String precedentIDPrefix = singleAttributeMatch.ruleClass().qualifiedName() + "."
        + singleAttributeMatch.ruleAttributeName() + "=";
    
    String valueString = String.valueOf(singleAttributeMatch.value());
    String precedentID = (precedentIDPrefix + valueString).trim();
    // Oversized identifiers use the storage hash code of the value instead
    if (precedentID.length() > 1000) {
      ValueHandler<String> valueHandler =
          (new String_TypeHandler()).getHandlerForValue(valueString);
      precedentID = precedentIDPrefix + valueHandler.getStorageHashCode() +
          DEPENDENCY.HASHCODE_OVERSIZE_VALUE.getMessageText();
    }
    return new Precedent(PRECEDENT_TYPEEntry.CREOLE_READ_ALL_MATCH, precedentID);
  }
}
