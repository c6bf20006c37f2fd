package norvora.creole.parser;

import com.google.inject.Inject;
import com.google.inject.Provider;

import norvora.creole.message.PARSER;
import norvora.creole.message.PARSERINCLUDE;
import norvora.creole.message.impl.PARSERINCLUDEExceptionCreator;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * This class handles the parse of the rule-set include element. Include
 * elements delegate the resolution of their location to an
 * {@link IncludeResolver} selected by the name of their child element. The
 * resolved source must contain a single top-level element named "RuleSet" or
 * "Class", which is then processed according to the rule set syntax. In the
 * event of an exceptional condition while parsing the document, an
 * AppRuntimeException will be thrown.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class Parser_Include {

  /** name for the include element */
  final static String ELEMENT_INCLUDE = "Include";

  /** Provides each {@link IncludeResolver} subclass instance */
  @Inject
  private Map<String, Provider<IncludeResolver>> includeResolverProviders;

  /**
   * Constructor.
   */
  public Parser_Include() {

    GuiceWrapper.getInjector().injectMembers(this);
  }

  /**
   * Parse the include tag. The contained rules are parsed using the same
   * parser instance and with no path/bundle context switching. Malformed or
   * invalid included XML is reported in the returned collection; other
   * exceptional conditions cause an AppRuntimeException to be thrown.
   *
   * @param inputElement
   *          The XML include tag.
   *
   * @param owningRuleSet
   *          the "root" rule set owning this include item. A rule with an
   *          include tag will be added to the set, and the parent available to
   *          contained rules.
   *
   * @param owningRuleSetParser
   *          The rule set parser invoked to process the top-level rule set.
   * @param saxParser
   *          A mechanism for parsing the file
   * @param validationLevel
   *          the parsers validation level
   *
   * @return A validation collection with the outcome of parsing.
   */
  public ValidationProblemCollection parse(LocatedElement inputElement,
    InternalRuleSet owningRuleSet, Parser_RuleSet owningRuleSetParser,
    SAXParser saxParser, ValidationLevel validationLevel) {

    // Only the first child element chooses the resolver. An Include with no child element is a
    // hard error, not a validation problem.
    final LocatedElement resolverElement = inputElement.firstChildElement();

    if (resolverElement == null) {

      AppException appException = PARSERINCLUDEExceptionCreator.
          INCLUDE_ELEMENT_HAS_NO_CHILD_ELEMENT(
              ELEMENT_INCLUDE, inputElement.sourceLocation().toString());

      throw new AppRuntimeException(appException);
    }

    final String childElementName = resolverElement.getName();

    // An unregistered child name has no provider and is reported as an error reading the include.
    final Provider<IncludeResolver> includeResolverProvider =
      includeResolverProviders.get(childElementName);

    if (includeResolverProvider == null) {

      AppException appException = new AppException(
        PARSERINCLUDE.ERROR_READING_INCLUDE_ITEM,
        new IllegalArgumentException(childElementName)).arg(inputElement.xml())
            .arg(inputElement.sourceLocation().toString());

      throw new AppRuntimeException(appException);
    }

    final IncludeResolver includeResolver = includeResolverProvider.get();

    // The includer's identifier comes from the element its parser is currently parsing.
    // Parser_RuleSet.parse sets that element before handling any child, so it is never null here.
    // A nested RuleSet parser sets its own element, so deeper includes resolve relative to the
    // included file.
    final String includerIdentifier =
      owningRuleSetParser.xmlElement().sourceLocation().getSourceIdentifier();

    if (includerIdentifier == null) {
      throw new AppRuntimeException(
        PARSERINCLUDE.INCLUDING_RULE_SET_PUBLIC_ID_NOT_SET);
    }

    // Find the Rule Set resource
    final InputSource inputSource;

    try {
      inputSource =
        includeResolver.resolve(includerIdentifier, resolverElement);
    } catch (Exception e) {

      AppException appException = new AppException(
        PARSERINCLUDE.ERROR_READING_INCLUDE_ITEM, e).arg(inputElement.xml())
            .arg(inputElement.sourceLocation().toString());

      throw new AppRuntimeException(appException);
    }

    // The public id labels every problem located in the included source and appears in the error
    // messages below, so a resolver must set it.
    if (inputSource.getPublicId() == null) {

      AppException appException = PARSERINCLUDEExceptionCreator.
          RESOLVER_FAILED_TO_SET_PUBLIC_ID_ON_RETURN_INPUT_SOURCE(
              "publicID", inputElement.xml(),
              inputElement.sourceLocation().toString(),
              includerIdentifier);

      throw new AppRuntimeException(appException);
    }

    final ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    try {

      final SchemaValidationHandler schemaValidationHandler =
        new SchemaValidationHandler(inputSource.getPublicId());

      try {
        saxParser.parse(inputSource, schemaValidationHandler);
      } catch (SAXParseException e) {

        // A SAXParseException is recorded as MALFORMED_XML only when the handler has collected no
        // errors of its own. This way the failure is reported once.
        if (!schemaValidationHandler.validationProblemCollection()
          .containsErrors()) {

          final SourceLocation sourceLocation = new SourceLocation(
            inputSource.getPublicId(), e.getLineNumber(), e
              .getColumnNumber());

          final AppException appException = new AppException(
            PARSER.MALFORMED_XML, e).arg(e.getLocalizedMessage());

          validationProblemCollection.add(new ValidationProblem(sourceLocation,
            appException, Severity.ERROR));
        }
      }

      validationProblemCollection.add(schemaValidationHandler
        .validationProblemCollection());

      // If there is any error, no rule item from this include is built or added to the rule set.
      if (validationProblemCollection.containsErrors()) {

        return validationProblemCollection;
      }

      final LocatedElement xmlRootElement =
        schemaValidationHandler.root();

      // Root names are compared exactly and case-sensitively against "Class" and "RuleSet".
      if (xmlRootElement.getName().equals(Parser_Class.ELEMENT_RULE_CLASS)) {

        // include is single class file or asub-set of a ruleset.
        // create and parse the rule class in context, but since the
        // class is the top-level element in this include rule source,
        // this element must pass the validation check as a root
        // class.

        final Parser_Class parser_Class = new Parser_Class();

        final InternalRuleClass ruleClass =
          parser_Class.parse(owningRuleSet, xmlRootElement, validationLevel);

        // add the class
        owningRuleSet.addClass(ruleClass);

      } else if (xmlRootElement.getName()
        .equals(Parser_RuleSet.ELEMENT_RULE_SET)) {
        // The root element of the the included XML is a
        // RuleSet element

        // parse its children into the owning rule set
        final Parser_RuleSet parser_RuleSet =
          new Parser_RuleSet(saxParser, owningRuleSet);

        // The nested parser is given owningRuleSet, so the included children land in the including
        // rule set. The included file's own RuleSet name and location go only to a discarded
        // object. Problems from deeper includes are merged into this same collection.
        parser_RuleSet.parse(xmlRootElement, validationProblemCollection,
          validationLevel);

      } else { // some other case.

        AppException appException = PARSERINCLUDEExceptionCreator.
            INCLUDE_ROOT_SET_ROOT_ELEMENT_MUST_BE_RULESET_OR_CLASS(
                Parser_RuleSet.ELEMENT_RULE_SET, Parser_Class.ELEMENT_RULE_CLASS);

        // This exception is caught below like any other in the try. Callers receive
        // ERROR_PARSING_INCLUDE_RULE_SET with this as its cause.
        throw new AppRuntimeException(appException);
      }

    } catch (Exception e) {

      final AppException appException = new AppException(
        PARSERINCLUDE.ERROR_PARSING_INCLUDE_RULE_SET, e).arg(inputSource
          .getPublicId());

      throw new AppRuntimeException(appException);
    }

    return validationProblemCollection;
  }
}
