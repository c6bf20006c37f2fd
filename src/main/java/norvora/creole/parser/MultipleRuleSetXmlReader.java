package norvora.creole.parser;

import norvora.creole.message.PARSER;
import norvora.creole.message.RULESETXMLREADER;
import norvora.creole.message.impl.PARSERExceptionCreator;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RootRuleSet;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.RuleSetsCollection;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A {@link MultipleRuleSetXmlReader} object can be used (once) for parsing XML datasets which
 * contains one or more Rule Sets. If you wish to re-parse the Rule Sets,
 * you'll need a fresh instance of the object.
 * <p>
 * This is a convenience class that allows multiple rule sets to be parsed in
 * a single shot, each by its own {@link Parser_RuleSet}.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class MultipleRuleSetXmlReader {

  /**
   * Path to a large CREOLE schema used to validate rule set XML files during
   * parsing. Note this path is relative to the root of this application's
   * classpath, not in relation to the source file containing this field.
   */
  public static final String RULE_SET_FULL_SCHEMA_SKELETON_PATH =
    "norvora/creole/xsd/RuleSetSkeleton.xsd"; //$NON-NLS-1$

  /**
   * A version of InputSource that sets the public id to the same value as
   * the system id.
   */
  public static final class WrappedInputSource extends InputSource {

    /**
     * Constructs a WrappedInputSource.
     * 
     * @param inputFileName
     *          a classpath-relative name of an XML file - e.g.
     *          renderexpressions/SampleRuleSet3.xml
     */
    public WrappedInputSource(final String inputFileName) {

      // the file name is the system id
      super(inputFileName);

      // the public id is used when reporting source locations
      setPublicId(inputFileName);
    }
  }

  /**
   * The parsers used for the parsed rule sets.
   */
  private Collection<Parser_RuleSet> ruleSetParsers =
    new ArrayList<Parser_RuleSet>();

  /**
   * Holds both the rule sets parsed here and any reference rule sets; it is never replaced, which
   * is why a reader cannot be re-parsed from scratch.
   */
  private final RuleSetsCollection ruleSetsCollection =
    new RuleSetsCollection();

  /**
   * Only rule sets parsed from input sources, including the root rule set when this reader parses
   * it; reference rule sets are never added.
   */
  private List<RuleSet> ruleSets = new ArrayList<RuleSet>();

  /**
   * Replaced, not filled, after a validation run; it keeps its previous value, initially empty,
   * when parsing ends with errors.
   */
  private Map<String,RuleSet> ruleSetsMap = new HashMap<String,RuleSet>();

  private final ValidationLevel validationLevel;

  /**
   * Not final: validateRuleSetsCollection swaps in a fresh collection.
   */
  private ValidationProblemCollection validationProblemCollection =
    new ValidationProblemCollection();

  /**
   * One parser, chosen by validation level, serves every input source and every Parser_RuleSet
   * created here.
   */
  private SAXParser saxParser;
  
  /**
   * Constructs an MultipleRuleSetXmlReader. The input sources are parsed at
   * construction time.
   * 
   * @param inputSources
   *          {@link InputSource}s for the XML that specifies one or more rule
   *          sets via the XML
   * @throws RuntimeException
   *           Any parsing errors.
   */
  public MultipleRuleSetXmlReader(final InputSource... inputSources) {

    // Defaults to full validation.
    this(ValidationLevel.FULL, inputSources);
  }
  
  /**
   * 
   * Constructs an MultipleRuleSetXmlReader. Similar to {@link #MultipleRuleSetXmlReader(InputSource...)} 
   * with the distinction that the user specifies the validation level of the process. See 
   * {@link ValidationLevel}.
   * 
   * @param validationLevel the level to validate the inputs against
   * @param inputSources
   *          {@link InputSource}s for the XML that specifies one or more rule
   *          sets via the XML
   * @throws RuntimeException
   *           Any parsing errors.
   */
  public MultipleRuleSetXmlReader(final ValidationLevel validationLevel, final InputSource... inputSources) {
     
    // Members are injected before anything else, since parsing runs inside the constructor.
    GuiceWrapper.getInjector().injectMembers(this);
    
    this.validationLevel = validationLevel;
    
    // Must be set before parse, which uses it for every source.
    saxParser = ParserFactory.getFactory().getValidatingParser(validationLevel.getValidatingParserType());
    
    try {
      
      // Note: any errors generated by the parse method are handled separately to
      // SAX parser errors.
      parse(inputSources);
    } catch (final Exception e) {

      e.printStackTrace();

      // Exceptions from parse are wrapped here, but malformed XML and rule problems are recorded
      // rather than thrown and must be read from validationProblemCollection().
      throw new AppRuntimeException(
        RULESETXMLREADER.ERROR_DURING_RULE_SET_PARSING, e);
    }
  }
  
  /**
   * Constructs an MultipleRuleSetXmlReader. Similar to {@link #MultipleRuleSetXmlReader(InputSource...)} 
   * with the distinction that the user specifies the validation level of the process. See 
   * {@link ValidationLevel}.
   * This constructor also parses reference inputs that should already be trusted/ should do 
   * no harm.
   * 
   * @param validationLevel the level to validate the inputs against
   * @param referenceInputSources
   *          {@link InputSource}s for some trusted, reference 
   *          rule set xml to add to the collection 
   * @param inputSources
   *          {@link InputSource}s for the XML that specifies one or more rule
   *          sets via the XML
   * @throws RuntimeException
   *           Any parsing errors.
   */
  public MultipleRuleSetXmlReader(final ValidationLevel validationLevel,
      final InputSource[] referenceInputSources, final InputSource... inputSources) {

    GuiceWrapper.getInjector().injectMembers(this);
    
    this.validationLevel = validationLevel;
    saxParser = ParserFactory.getFactory().getValidatingParser(validationLevel.getValidatingParserType());
    try {
      
      // Note the argument order: inputs first, references second, although references are parsed
      // first.
      parse(inputSources, referenceInputSources);
    } catch (final Exception e) {

      e.printStackTrace();

      throw new AppRuntimeException(
        RULESETXMLREADER.ERROR_DURING_RULE_SET_PARSING, e);
    }
  }

  /**
   * Constructs an MultipleRuleSetXmlReader. Similar to {@link #MultipleRuleSetXmlReader(InputSource...)} 
   * with the distinction that the user specifies the validation level of the process. See 
   * {@link ValidationLevel}.
   * The referenceRuleSets should already be trusted/ should do 
   * no harm.
   * 
   * @param validationLevel the level to validate the inputs against
   * @param inputSources
   *          {@link InputSource}s for the XML that specifies one or more rule
   *          sets via the XML
   * @param referenceRuleSets
   *          some trusted, reference rule sets to add to the collection 
   * @throws RuntimeException
   *           Any parsing errors.
   */
  public MultipleRuleSetXmlReader(final ValidationLevel validationLevel,
      final InputSource[] inputSources,
      final Set<RuleSet> referenceRuleSets) {
    
    GuiceWrapper.getInjector().injectMembers(this);

    this.validationLevel = validationLevel;
    
    // Reference rule sets are registered before parsing, so they are already in the collection
    // when it is validated; each must be an InternalRuleSet or the cast throws ClassCastException.
    for (RuleSet ruleSet :  referenceRuleSets) {
      ruleSetsCollection.addReferenceRuleSet((InternalRuleSet) ruleSet);  
    }
    
    saxParser = ParserFactory.getFactory().getValidatingParser(validationLevel.getValidatingParserType());
    try {
      
      parse(inputSources);
    } catch (final Exception e) {

      e.printStackTrace();

      throw new AppRuntimeException(
        RULESETXMLREADER.ERROR_DURING_RULE_SET_PARSING, e);
    }
  }

  
  /**
   * Returns the parsers which were used to parse the {@link InputSource}s.
   * 
   * @return the Parser_RuleSet objects used to parse the rule sets
   */
  public Collection<Parser_RuleSet> getRuleSetParsers() {

    // Live collection; it also holds the parsers used for reference sources and the root rule set.
    return ruleSetParsers;
  }

  /**
   * Returns an unmodifiable list of the rule sets that have been read from
   * the input sources (reference rule sets are not included).
   *
   * @return the parsed rule sets
   */
  public List<RuleSet> getRuleSets() {
  
    // A read-only view, not a copy, so rule sets parsed later still show through.
    return Collections.unmodifiableList(ruleSets);
  }

  /**
   * Returns the map of rule sets held by the underlying rule sets collection.
   * It stays empty if errors were found during parsing.
   *
   * @return the parsed rule sets
   */
  public Map<String,RuleSet> getRuleSetsMap() {
  
    // Returned as is, not copied.
    return ruleSetsMap;
  }

  /**
   * Perform the parsing of the rule sets from the given InputSource,
   * registering the result into the input collection.
   * 
   * @param inputSource
   *          the inputSource containing the RuleSet xml
   * @param inputRuleSetCollection
   *          the collection in which the parsed rule set is registered
   */
  private void parse(final InputSource inputSource,
      RuleSetsCollection inputRuleSetCollection)
      throws SAXException, IOException {

    // A new handler per source; the public id names the source in reported locations, hence
    // WrappedInputSource.
    final SchemaValidationHandler schemaValidationHandler =
      new SchemaValidationHandler(inputSource.getPublicId());

    boolean malformedXml = false;
    try {
      // Only SAXParseException is caught here; any other SAXException or IOException propagates
      // and ends the whole parse.
      saxParser.parse(inputSource, schemaValidationHandler);
    } catch (final SAXParseException e) {
      malformedXml = true;
      // Only add this as a validation problem if the handler hasn't
      // already recorded errors
      if (!schemaValidationHandler.validationProblemCollection()
        .containsErrors()) {
        final SourceLocation sourceLocation = new SourceLocation(
          inputSource.getPublicId(), e.getLineNumber(),
          e.getColumnNumber());

        final AppException appException =
          new AppException(PARSER.MALFORMED_XML, e)
            .arg(e.getLocalizedMessage());
        // Skipped when the handler already recorded errors, so the same fault is not reported
        // twice.
        validationProblemCollection.add(new ValidationProblem(
          sourceLocation, appException, Severity.ERROR));
      }
    }

    final ValidationProblemCollection parseProblems =
      schemaValidationHandler.validationProblemCollection();
    // Handler problems are merged whether or not they contain errors, so non-error problems are
    // kept too.
    validationProblemCollection.add(parseProblems);

    // Only build the rule set if the XML was read without errors
    if (!malformedXml && !parseProblems.containsErrors()) {
     
      final LocatedElement xmlRootElement =
        schemaValidationHandler.root();
      
      // the root element must be a RuleSet element
      if (xmlRootElement.getName().equals(
        "RuleSet")) {

        
        // A separate Parser_RuleSet per source, kept so callers can inspect it afterwards.
        final Parser_RuleSet parser_RuleSet = new Parser_RuleSet(saxParser);
        ruleSetParsers.add(parser_RuleSet);
        // Problems found while building the rule set go straight into the shared collection.
        final InternalRuleSet ruleSet = parser_RuleSet.parse(
          xmlRootElement, validationProblemCollection, validationLevel);

        // Add the internal rule set to the collection
        inputRuleSetCollection.addRuleSet(ruleSet);

        // Also keep it in this reader's own list
        ruleSets.add(ruleSet);


      } else {
        // The root element is not a RuleSet element
        final AppException appException =
          PARSERExceptionCreator.ROOT_ELEMENT_MUST_BE_RULESET(
            "RuleSet", xmlRootElement.getName());

        // Parse error against overall InputSource
        validationProblemCollection.add(new ValidationProblem(
          new SourceLocation(inputSource.getPublicId()), appException,
          Severity.ERROR));
      }
    }
  }

  /**
   * Register a trusted, reference rule set xml. 
   * As opposed to {@link #parse(InputSource, RuleSetsCollection)}, the 
   * resulting parsed rule set is registered in the rule sets collection as a
   * reference rule set and is not added to this reader's list of rule sets.
   * 
   * @param inputSource
   *          the inputSource containing the RuleSet xml
   * @throws SAXException
   * @throws IOException
   */
  public void parseReference(final InputSource inputSource)
      throws SAXException, IOException {

    // Publicly callable after construction; call validateRuleSetsCollection afterwards to refresh
    // the problems and the map.
    final SchemaValidationHandler schemaValidationHandler =
      new SchemaValidationHandler(inputSource.getPublicId());

    boolean malformedXml = false;
    try {
      saxParser.parse(inputSource, schemaValidationHandler);
    } catch (final SAXParseException e) {
      malformedXml = true;
      // Only add this as a validation problem if the handler hasn't
      // already recorded errors
      if (!schemaValidationHandler.validationProblemCollection()
        .containsErrors()) {
        final SourceLocation sourceLocation = new SourceLocation(
          inputSource.getPublicId(), e.getLineNumber(),
          e.getColumnNumber());

        final AppException appException =
          new AppException(PARSER.MALFORMED_XML, e)
            .arg(e.getLocalizedMessage());
        validationProblemCollection.add(new ValidationProblem(
          sourceLocation, appException, Severity.ERROR));
      }
    }

    final ValidationProblemCollection parseProblems =
      schemaValidationHandler.validationProblemCollection();
    validationProblemCollection.add(parseProblems);

    // Only build the rule set if the XML was read without errors
    if (!malformedXml && !parseProblems.containsErrors()) {
      
      final LocatedElement xmlRootElement =
        schemaValidationHandler.root();
      
      // the root element must be a RuleSet element
      if (xmlRootElement.getName().equals(
        "RuleSet")) {

        final Parser_RuleSet parser_RuleSet = new Parser_RuleSet(saxParser);
        ruleSetParsers.add(parser_RuleSet);
        // Its parser is still added to ruleSetParsers, but the rule set itself is not added to
        // ruleSets.
        final InternalRuleSet ruleSet = parser_RuleSet.parse(
          xmlRootElement, validationProblemCollection, validationLevel);

        // Register the rule set as a reference rule set
        ruleSetsCollection.addReferenceRuleSet(ruleSet);

      } else {
        // The root element is not a RuleSet element
        final AppException appException =
          PARSERExceptionCreator.ROOT_ELEMENT_MUST_BE_RULESET(
            "RuleSet", xmlRootElement.getName());

        // Parse error against overall InputSource
        validationProblemCollection.add(new ValidationProblem(
          new SourceLocation(inputSource.getPublicId()), appException,
          Severity.ERROR));
      }
    }
  }

  /**
   * Iterate all the InputSources and parse the rule sets from them.
   * 
   * The RootRuleSet is then added if it wasn't yet added, and the rule sets
   * collection is validated if no errors were found.
   * 
   * @param inputSources
   *          the inputSources containing the RuleSet xml
   * @throws IOException
   * @throws SAXException
   */
  public void parse(final InputSource[] inputSources)
    throws SAXException, IOException {

    // Sources are parsed in order, and a source with validation errors does not stop the loop, so
    // problems from all sources are collected.
    for (final InputSource inputSource : inputSources) {
      parse(inputSource, ruleSetsCollection);
    }

    // Only parse the root rule set if it wasn't already read from
    // the input sources.
    boolean rootRuleSetAlreadyIncluded = false;
    // Only rule sets read from input sources are checked; a root rule set supplied as a reference
    // is not seen here.
    for (final RuleSet ruleSet : ruleSets) {
      if ("RootRuleSet".equals(ruleSet.name())) {
        rootRuleSetAlreadyIncluded = true;
        break;
      } 
    }
    if (!rootRuleSetAlreadyIncluded) {  
      // Parsed like any input, so it also lands in ruleSets.
      parse(RootRuleSet.getRootRuleSetInputSource(), ruleSetsCollection);
    }

    // if this is in a state with errors then there is no point in continuing
    // to try to validate it
    if (validationProblemCollection.containsErrors()) {
      // Returning here skips collection validation and leaves ruleSetsMap unchanged.
      return;
    }

    // We can't do our final validation checks until
    // we have parsed all of the rule sets
    validationProblemCollection.add(ruleSetsCollection.validate(validationLevel));
    // Read after validate so the map comes from the validated collection.
    ruleSetsMap = ruleSetsCollection.getRuleSetsMap();
  }

  /**
   * Parses the trusted, reference rule sets xml first, then the rule sets
   * from the other input sources, as {@link #parse(InputSource[])} does.
   * 
   * @param inputSources
   *          the inputSources containing the RuleSets xml
   * @param referenceInputSources
   *          the inputSources containing the reference RuleSets xml
   * @throws IOException
   * @throws SAXException
   */
  private void parse(final InputSource[] inputSources,
      final InputSource[] referenceInputSources)
      throws SAXException, IOException {

    // Reference sources go first so their rule sets are in the collection before any input is
    // parsed.
    for (final InputSource inputSource : referenceInputSources) {
      parseReference(inputSource);
    }
    
    for (final InputSource inputSource : inputSources) {
      parse(inputSource, ruleSetsCollection);
    }

    // Only parse the root rule set if it wasn't already read from
    // the input sources.
    boolean rootRuleSetAlreadyIncluded = false;
    for (final RuleSet ruleSet : ruleSets) {
      if ("RootRuleSet".equals(ruleSet.name())) {
        rootRuleSetAlreadyIncluded = true;
        break;
      }
    }
    if (!rootRuleSetAlreadyIncluded) {
      parse(RootRuleSet.getRootRuleSetInputSource(), ruleSetsCollection);
    }

    // if this is in a state with errors then there is no point in continuing
    // to try to validate it
    if (validationProblemCollection.containsErrors()) {
      return;
    }

    // We can't do our final validation checks until
    // we have parsed all of the rule sets
    validationProblemCollection.add(ruleSetsCollection.validate(validationLevel));
    ruleSetsMap = ruleSetsCollection.getRuleSetsMap();
  }

  /**
   * @return 
   *         the validation problems found; empty if there were no errors
   */
  public ValidationProblemCollection validationProblemCollection() {

    return validationProblemCollection;
  }

  /**
   * Discards the current validation problems and validates the latest state
   * of the rule sets collection again, refreshing the rule sets map.
   * 
   * It can be useful if this reader has been updated with additional rule
   * sets since it was constructed.
  */
  public void validateRuleSetsCollection() {
    // Replacing the collection drops earlier problems, including malformed-XML and parse errors
    // from construction.
    validationProblemCollection = new ValidationProblemCollection();
    validationProblemCollection.add(ruleSetsCollection.validate(validationLevel));
    // Set even when validation finds errors, unlike parse, which leaves the map untouched in that
    // case.
    ruleSetsMap = ruleSetsCollection.getRuleSetsMap();
  }

}
