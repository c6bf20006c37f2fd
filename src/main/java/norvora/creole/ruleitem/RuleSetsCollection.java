package norvora.creole.ruleitem;

import norvora.creole.message.impl.RULEITEMRULESETExceptionCreator;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a collection of {@link RuleSet rule sets}, for the Creole compiler
 * to use during the validation and compilation steps.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetsCollection {

  /**
   * The collection of {@link RuleSet rule sets} that are our primary concern
   * during validation and compilation.
   */
  private Collection<InternalRuleSet> ruleSets = new ArrayList<InternalRuleSet>();

  /**
   * The collection of rule sets that are used only to help provide information
   * for the validation and compilation of our primary rule sets. We do not
   * compile these reference rule sets themselves.
   */
  private Collection<InternalRuleSet> referenceRuleSets = new ArrayList<InternalRuleSet>();

  /** A map that associates each rule set name with a RuleSet object */
  private Map<String, RuleSet> ruleSetsMap;

  /**
   * Adds the new rule set to the collection of rule sets that are not of primary
   * concern during the validation and compilation steps.
   *
   * @param ruleSet the rule set to add.
   */
  public void addReferenceRuleSet(final InternalRuleSet ruleSet) {
    // Only NONE and PARTIAL validation use reference rule sets. FULL and LAX ignore them entirely.
    referenceRuleSets.add(ruleSet);
  }

  /**
   * Adds the new rule set to the primary collection of rule sets.
   *
   * @param ruleSet the rule set to add.
   */
  public void addRuleSet(final InternalRuleSet ruleSet) {
    // Primary rule sets are validated at every level.
    ruleSets.add(ruleSet);
  }

  /**
   * Populates a map that holds all the rule set names from either {@link
   * #ruleSets} or {@link #referenceRuleSets} plus the corresponding RuleSet
   * object. In doing so it checks for any duplicate rule set names.
   *
   * @param ruleSets The collection of rule sets whose names are to be mapped.
   *
   * @param validationProblemCollection If duplicate rule set names are
   * encountered when populating the map then the {@code ValidationProblem}s
   * associated with this collection.
   */
  private void createRuleSetsMap(
    final Collection<? extends RuleSet> ruleSets,
    final ValidationProblemCollection validationProblemCollection) {

    // Replaces any earlier map. When two rule sets share a name, the later one stays in the map
    // and both are reported.
    ruleSetsMap = new HashMap<String, RuleSet>(ruleSets.size());

    for (final RuleSet ruleSet : ruleSets) {

      final String ruleSetName = ruleSet.name();

      final RuleSet existingRuleSet = ruleSetsMap.put(ruleSetName, ruleSet);

      if (existingRuleSet != null) {

        validationProblemCollection
          .add(duplicateRuleSetNameProblem(existingRuleSet));

        validationProblemCollection.add(duplicateRuleSetNameProblem(ruleSet));
      }
    }
  }

  /**
   * Populates a special map that holds all the rule set names from either the
   * "primary" rule sets, or the "secondary" rule sets, plus the corresponding
   * RuleSet object. This map is used only for validation at PARTIAL level.
   *
   * In doing so it checks for any duplicate rule set names in the primary
   * rule sets only. (Duplicates are allowed in the secondary list --- they
   * simply overwrite earlier entries.) 
   */
  private void createReferenceRuleSetsMap(
    final Collection<? extends RuleSet> ruleSets,
    final Collection<? extends RuleSet> referenceRuleSets,
    final ValidationProblemCollection validationProblemCollection) {

    ruleSetsMap = new HashMap<String, RuleSet>();

    for (final RuleSet ruleSet : ruleSets) {

      final String ruleSetName = ruleSet.name();

      ((InternalRuleSet) ruleSet).createClassNamesMap();

      final RuleSet existingRuleSet = ruleSetsMap.put(ruleSetName, ruleSet);

      if (existingRuleSet != null) {

        validationProblemCollection
          .add(duplicateRuleSetNameProblem(existingRuleSet));

        validationProblemCollection.add(duplicateRuleSetNameProblem(ruleSet));
      }
    }

    // Added after the primary rule sets, so a reference rule set with the same name as a primary
    // one replaces it in the map and no problem is reported.
    for (final RuleSet referenceRuleSet : referenceRuleSets) {
      final String ruleSetName = referenceRuleSet.name();
      ruleSetsMap.put(ruleSetName, referenceRuleSet);
    }
  }

  /**
   * Called once for each side of a clash, so each of the two rule sets carries its own error.
   */
  private ValidationProblem duplicateRuleSetNameProblem(RuleSet ruleSet) {
    final AppException appException = RULEITEMRULESETExceptionCreator
      .MORE_THAN_ONE_RULE_SET_HAS_SAME_NAME(ruleSet.name());
    return ruleSet.createProblem(appException, Severity.ERROR);
  }

  /**
   * Returns the map of rule set names to rule sets, as generated by the
   * {@link #validate(ValidationLevel)} method.
   *
   * @return The map of rule set names to rule sets, or {@code null} if the
   * {@code validate} method has not yet been called.
   */
  public Map<String, RuleSet> getRuleSetsMap() {
    // Each call to validate builds a new map, replacing the one returned earlier.
    return ruleSetsMap;
  }

  /**
   * Runs the validation step in the compilation process. This includes
   * resolving references to rule classes in definitions of superclass and
   * direct subclasses.
   *
   * @param validationLevel specifies which level of validation 
   * is to be performed.
   *
   * @return the {@code ValidationProblemCollection} for the compilation.
   */
  public ValidationProblemCollection
    validate(final ValidationLevel validationLevel) {

    // Each stage runs over every class before the next stage starts. Later stages, such as
    // ancestry, follow superclass links that the earlier stage resolved.
    ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    Collection<InternalRuleClass> allRuleClasses =
      new ArrayList<InternalRuleClass>();

    // A null level throws NullPointerException. A level with no case here throws
    // UnimplementedException.
    switch (validationLevel) {

      case NONE: {
        // NONE-level validation assumes that there are no errors in any of the
        // rule sets, so no duplicate names are checked and processing does
        // not stop on errors.

        ruleSetsMap = new HashMap<String, RuleSet>(referenceRuleSets.size());

        // References go in first and primaries second, so a primary rule set wins a name clash.
        // PARTIAL does the reverse.
        for (final RuleSet ruleSet : referenceRuleSets) {
          final String ruleSetName = ruleSet.name();
          ruleSetsMap.put(ruleSetName, ruleSet);
        }

        for (final RuleSet ruleSet : ruleSets) {
          final String ruleSetName = ruleSet.name();
          ruleSetsMap.put(ruleSetName, ruleSet);
        }

        // createClassNamesMap must run for every rule set before any getClass or findClass call,
        // which would otherwise find a null map.
        for (final InternalRuleSet ruleSet : ruleSets) {

          validationProblemCollection.add(ruleSet.createClassNamesMap());

          allRuleClasses.addAll(ruleSet.classes());
        }

        // NONE skips ancestry, attribute types and return types, and never stops early on errors.
        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.resolveSuperclass(ruleSetsMap));
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.createAttributeNamesMap(ruleSetsMap));
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.validateExpressions(ruleSetsMap));
        }

        for (final InternalRuleSet ruleSet : ruleSets) {

          /*
           * The RootRuleSet is special. We don't do any annotation processing
           * for it, or for its child types.
           */
          if ("RootRuleSet".equals(ruleSet.name())) {
            continue;
          }

          validationProblemCollection
            .add(ruleSet.validateAllAnnotations(ruleSetsMap));
        }

        break;
      }

      case FULL: {
        // Duplicate rule set names end validation here, before any lookup in a map that holds only
        // one of the clashing rule sets.
        createRuleSetsMap(ruleSets, validationProblemCollection);
        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleSet ruleSet : ruleSets) {
          validationProblemCollection.add(ruleSet.createClassNamesMap());
          allRuleClasses.addAll(ruleSet.classes());
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.resolveSuperclass(ruleSetsMap));
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          // Runs only after every superclass has been resolved in the loop above.
          validationProblemCollection.add(ruleClass.resolveAncestry());
        }

        // Each later stage is reached only when no errors have been found so far, so it can rely
        // on the results of the earlier stages.
        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.createAttributeNamesMap(ruleSetsMap));
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.resolveAttributeTypes(ruleSetsMap));
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.validateExpressions(ruleSetsMap));
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection.add(ruleClass.confirmReturnTypes());
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleSet ruleSet : ruleSets) {
          validationProblemCollection
            .add(ruleSet.validateAllAnnotations(ruleSetsMap));
        }

        // Precedents are populated even if annotation validation reported errors, because nothing
        // stops before this loop.
        for (final InternalRuleSet ruleSet : ruleSets) {
          ruleSet.populatePrecedentRuleSets();
        }

        break;
      }

      case LAX: {
        /*
         * LAX validation resolves superclasses, ancestry and attribute names,
         * but not attribute types, expressions, return types or annotations.
         */

        createRuleSetsMap(ruleSets, validationProblemCollection);
        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleSet ruleSet : ruleSets) {
          validationProblemCollection.add(ruleSet.createClassNamesMap());
          allRuleClasses.addAll(ruleSet.classes());
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.resolveSuperclass(ruleSetsMap));
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection.add(ruleClass.resolveAncestry());
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.createAttributeNamesMap(ruleSetsMap));
        }

        /**
         * For LAX validation we do not do anything with return types. Just
         * do a quick check to see if there are any errors.
         */
        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        // Like FULL, LAX populates precedents. NONE and PARTIAL do not.
        for (final InternalRuleSet ruleSet : ruleSets) {
          ruleSet.populatePrecedentRuleSets();
        }
        break;
      }

      case PARTIAL: {

        Collection<InternalRuleClass> referenceRuleClasses =
          new ArrayList<InternalRuleClass>();

        // Reference rule sets are added to the map, so primary classes can resolve superclasses
        // and types defined in them.
        createReferenceRuleSetsMap(
          ruleSets, referenceRuleSets, validationProblemCollection);

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleSet ruleSet : ruleSets) {
          validationProblemCollection.add(ruleSet.createClassNamesMap());
          allRuleClasses.addAll(ruleSet.classes());
        }

        // Reference classes get name maps too, so lookups into reference rule sets do not meet a
        // null map.
        for (final InternalRuleSet ruleSet : referenceRuleSets) {
          validationProblemCollection.add(ruleSet.createClassNamesMap());
          referenceRuleClasses.addAll(ruleSet.classes());
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.resolveSuperclass(ruleSetsMap));
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection.add(ruleClass.resolveAncestry());
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        /*
         * Accumulate any problems from resolving the reference rule classes
         * into a local collection, separate from the overall
         * validationProblemCollection.
         */
        ValidationProblemCollection referenceValidationProblemCollection =
          new ValidationProblemCollection();

        // Reached only when the primary classes resolved without errors. Each reference class has
        // its own try, so one failure does not skip the rest.
        for (final InternalRuleClass ruleClass : referenceRuleClasses) {
          try {
            referenceValidationProblemCollection
              .add(ruleClass.resolveSuperclass(ruleSetsMap));

            referenceValidationProblemCollection
              .add(ruleClass.resolveAncestry());
          }
          catch (Exception e) {
            // Failures while resolving reference rule classes are ignored, so
            // that processing of the primary rule sets can continue.
          }

        }

        /*
         * The reference problems are added to the overall
         * validationProblemCollection only when they report missing rule sets.
         */
        if (referenceValidationProblemCollection.containsMissingRuleSets()) {
          validationProblemCollection
            .add(referenceValidationProblemCollection);

        }

        // Primary attribute maps are built even if reference resolution added missing rule set
        // problems, because errors are checked only after the reference attributes.
        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.createAttributeNamesMap(ruleSetsMap));
        }

        /*
         * Accumulate any problems from mapping the attribute names of the
         * reference rule classes into a local collection.
         */
        ValidationProblemCollection referenceAttributesValidationProblems =
          new ValidationProblemCollection();

        for (final InternalRuleClass ruleClass : referenceRuleClasses) {
          try {
            referenceAttributesValidationProblems
              .add(ruleClass.createAttributeNamesMap(ruleSetsMap));
          }
          catch (Exception e) {
            // Failures while mapping reference attributes are ignored, so
            // that processing of the primary rule sets can continue.
          }
        }

        /*
         * The reference problems are added to the overall
         * validationProblemCollection only when they report missing rule sets.
         */
        if (referenceAttributesValidationProblems
          .containsMissingRuleSets()) {
          validationProblemCollection
            .add(referenceAttributesValidationProblems);

        }
        /*
         * Stop here, if we have encountered errors.
         */
        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        // From here PARTIAL repeats the FULL stages for primary classes only, but it does not
        // populate precedent rule sets.
        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.resolveAttributeTypes(ruleSetsMap));
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection
            .add(ruleClass.validateExpressions(ruleSetsMap));
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleClass ruleClass : allRuleClasses) {
          validationProblemCollection.add(ruleClass.confirmReturnTypes());
        }

        if (validationProblemCollection.containsErrors()) {
          return validationProblemCollection;
        }

        for (final InternalRuleSet ruleSet : ruleSets) {
          validationProblemCollection
            .add(ruleSet.validateAllAnnotations(ruleSetsMap));
        }
        break;
      }

      default: {
        throw new UnimplementedException();
      }
    }

    // Reached by every level that completes without stopping early.
    return validationProblemCollection;
  }

}
