/*
 * Links stored attribute values to the dependency framework. Each storage row maps to a Dependent
 * or Precedent of type STORED_ATTRIBUTE_VALUE whose ID is the row's numeric ID as a decimal
 * string. The handler methods parse that string back to look up the value. Lookups use the session
 * held by the transaction information object, and that session is cleared both before and after
 * precedent changes are processed. A missing row does not throw: descriptions fall back to an
 * unknown placeholder, and outdate returns false.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.session.Session;
import norvora.creole.message.ATTRIBUTECALCULATOR;
import norvora.creole.message.CREOLEDEPENDENCIES;
import norvora.dependency.codetable.impl.DEPENDENT_TYPEEntry;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.Dependent;
import norvora.dependency.impl.DependentHandler;
import norvora.dependency.impl.Outdating;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentChangeEvents;
import norvora.dependency.impl.PrecedentHandler;
import norvora.util.exception.LocalisableString;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class StoredAttributeValueHandler implements DependentHandler,
  PrecedentHandler, PrecedentChangeEvents {

  @Inject
  private AttributeValueStorageDAO attributeValueStorageDAO;

  @Inject
  private StoredAttributeValueTransactionInformation storedAttributeValueTransactionInformation;

  static Dependent dependentFromAttributeValueStorage(
    final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage) {
    final long dependentStoredAttributeValueID = attributeValueStorage
      .getID();
    // The ID is stored as text; for example, row 1234 gives the dependent ID "1234", which
    // getDescription and outdate parse back with Long.parseLong.
    final Dependent dependent = new Dependent(
      DEPENDENT_TYPEEntry.STORED_ATTRIBUTE_VALUE,
      String.valueOf(dependentStoredAttributeValueID));
    return dependent;
  }

  static Precedent precedentFromAttributeValueStorage(
    final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage) {
    final long precedentStoredAttributeValueID = attributeValueStorage
      .getID();
    final Precedent precedent = new Precedent(
      PRECEDENT_TYPEEntry.STORED_ATTRIBUTE_VALUE,
      String.valueOf(precedentStoredAttributeValueID));
    return precedent;
  }

  @Inject
  private StoredAttributeValueHandler() {
    // Empty force inject constructor
  }

  private InternalAttributeValue<?> getAttributeValue(
    final Session session, final long attributeValueID) {
    final AttributeValueStorageDAO.AttributeValueStorage attributeValueStorage = attributeValueStorageDAO
      .get(session, attributeValueID);
    final InternalAttributeValue<?> attributeValue = attributeValueStorage
      .attributeValue();
    return attributeValue;
  }

  @Override
  public LocalisableString getDescription(final Dependent dependent) {
    // Long.parseLong throws NumberFormatException if the ID is not a decimal number.
    final long attributeValueID = Long
      .parseLong(dependent.dependentID());
    return getDescription(attributeValueID);
  }

  private LocalisableString getDescription(final long attributeValueID) {
    final Session databaseSession = storedAttributeValueTransactionInformation
      .getSession();

    InternalAttributeValue<?> attributeValue;
    try {
      attributeValue = getAttributeValue(databaseSession, attributeValueID);
    } catch (RecordNotFoundException e) {
      // A deleted row still gets a description, built from the placeholder, instead of failing.
      attributeValue = null;
    }

    final String attributeName;
    final String ruleObjectIDString;
    final String ruleClassQualifiedName;

    if (attributeValue == null) {
      // The same parenthesised placeholder fills all three message arguments.
      final String unknownString = "("
        + ATTRIBUTECALCULATOR.UNKNOWN.getMessageText() + ")";

      attributeName = unknownString;
      ruleObjectIDString = unknownString;
      ruleClassQualifiedName = unknownString;
    } else {
      attributeName = attributeValue.definition().name();
      final InternalRuleObject ruleObject = attributeValue.owningRuleObject();
      // The rule object's ID is turned into a string so that it can be passed as a message
      // argument.
      ruleObjectIDString = String.valueOf(ruleObject.id());
      ruleClassQualifiedName = ruleObject.getRuleClass().qualifiedName();
    }

    // The arguments are given in the order attribute name, rule object ID, rule class qualified
    // name.
    final LocalisableString localisableString = new LocalisableString(
      CREOLEDEPENDENCIES.INF_STORED_ATTRIBUTE_VALUE_DESCRIPTION)
        .arg(attributeName).arg(ruleObjectIDString).arg(
          ruleClassQualifiedName);

    return localisableString;
  }

  @Override
  public LocalisableString getDescription(final Precedent precedent) {
    final long attributeValueID = Long
      .parseLong(precedent.precedentID());
    return getDescription(attributeValueID);
  }

  @Override
  public boolean outdate(final Outdating outdating) {
    final Dependent dependent = outdating.dependent();
    final Session session = storedAttributeValueTransactionInformation
      .getSession();
    final InternalAttributeValue<?> attributeValue;
    try {
      attributeValue = getAttributeValue(session,
        Long.parseLong(dependent.dependentID()));
    } catch (RecordNotFoundException e) {
      // Returning false tells the caller that there was nothing to outdate because the row no
      // longer exists.
      return false;
    }

    // The outdate is applied to the attribute value loaded in the current session.
    attributeValue.outdate();

    return true;
  }

  @Override
  public void postProcessPrecedentChanges() {
    // The session is cleared again after processing, so later lookups do not reuse one that
    // spanned the changes.
    storedAttributeValueTransactionInformation.clearSession();
  }

  @Override
  public void preProcessPrecedentChanges() {
    // Starting from a cleared session means that values read during this round of precedent
    // changes are loaded afresh.
    storedAttributeValueTransactionInformation.clearSession();
  }
}
