package norvora.creole.parser;

import com.google.inject.Inject;

import norvora.creole.message.PARSER;
import norvora.creole.message.RULESETXMLREADER;
import norvora.util.cache.Cache;
import norvora.util.cache.CacheLoader;
import norvora.util.cache.CacheLoaderAdapter;
import norvora.util.cache.CacheManager;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.resources.XMLParserCache;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * A general factory for creating the various kinds of parser used by the
 * Creole parser.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class ParserFactory {

  /** the name of the transformerfactory we use as a single entry cache */
  private static final String TRANSFORMER_FACTORY_CACHE_SINGLE_ENTRY_KEY =
    "CREOLETransformerHandlerCache";

  /** type names for the parsers from the cache */
  private final static String defaultValidatingParserCacheType =
    "ValidatingParserCache";

  /** our single-entry cache for transformer factories */
  private final static Cache<String, TransformerFactory> transformerFactoryCache =
    CacheManager.getThreadLocalCacheGroup().getCache(
      TRANSFORMER_FACTORY_CACHE_SINGLE_ENTRY_KEY);

  static {
    // This loader runs only when the cache has no entry under the key. Any factory it returns has
    // passed the SAX feature check below, which getTransformerHandler relies on.
    transformerFactoryCache.registerCacheLoader(new CacheLoaderAdapter<String, TransformerFactory>() {

      @Override
      public TransformerFactory load(String key) throws Exception {

        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        // A factory without SAXTransformerFactory.FEATURE is rejected here, naming the factory and
        // the feature. getTransformerHandler casts to SAXTransformerFactory without checking
        // again, so this is the only guard for that cast.
        if (!transformerFactory
            .getFeature(SAXTransformerFactory.FEATURE)) {

          final AppException ae = new AppException(
            PARSER.ERR_TRANSFORMER_FACTORY_FEATURE_NOT_SUPPORTED);
          ae.arg(transformerFactory.toString());
          ae.arg(SAXTransformerFactory.FEATURE);

          throw new AppRuntimeException(ae);
        }

        return transformerFactory;
      }
    });
  }

  /**
   * Provides a SAX InputSource. Each implementation typically embodies one
   * independent source of schema information.
   */
  private interface InputSourceProvider {

    /** @return the InputSource from which the schema can be retrieved. */
    public InputSource getInputSource();
  }

  /**
   * A provider for the classpath relative schema file. The schema file can only
   * be found on the classpath so we use a class loader to find it.
   */
  private static class ClasspathInputSourceProvider implements
      InputSourceProvider {

    private final String schemaClasspathLocation;

    /**
     * Constructor.
     *
     * @param schemaClasspathLocation
     *          the relative location of the schema on the classpath.
     */
    public ClasspathInputSourceProvider(String schemaClasspathLocation) {

      this.schemaClasspathLocation = schemaClasspathLocation;
    }

    @Override
    public InputSource getInputSource() {

      return ClasspathHelper.getClasspathResource(schemaClasspathLocation);
    }
  }

  /**
   * An {@link InputSourceProvider} which provides the "Full RuleSet" schema
   * file.
   */
  private static class FullRuleSetSchemaInputSourceProvider implements
      InputSourceProvider {

    @Inject
    private RuleSetSchema ruleSetSchema;

    /**
     * Constructor.
     */
    public FullRuleSetSchemaInputSourceProvider() {

      super();
    }

    @Override
    public InputSource getInputSource() {

      // Members are injected on the first call, not in the constructor. The constructor runs while
      // the FULL_RULE_SET_SCHEMA enum constant is being initialized. Once the field is set, later
      // calls skip injection.
      if (ruleSetSchema == null) {
        GuiceWrapper.getInjector().injectMembers(this);
      }

      // A new reader is built on every call because an InputSource's reader can be consumed only
      // once. Each parser built by the loader therefore gets its own copy of the schema text.
      final String fullSchemaXml = ruleSetSchema.getFullSchema();

      return new InputSource(new StringReader(fullSchemaXml));
    }
  }

  /**
   * The ValidatingParserType values describe the kind of configuration used by
   * a validating parser.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public enum ValidatingParserType {

    /**
     * The "Full RuleSet" schema as opposed to the "Lax RuleSet" schema, which
     * allows unknown elements in the schema by default.
     */
    FULL_RULE_SET_SCHEMA(new FullRuleSetSchemaInputSourceProvider()),

    /** Lax schema for partial validation. */
    LAX_RULE_SET_SCHEMA(new ClasspathInputSourceProvider(
      "norvora/creole/xsd/RuleSetLax.xsd")),;

    // The InputSourceProvider of this type.
    private final InputSourceProvider inputSourceProvider;

    /**
     * Constructor.
     *
     * @param inputSourceProvider
     *          used to obtain the actual inputSource.
     */
    private ValidatingParserType(InputSourceProvider inputSourceProvider) {

      // Each enum constant keeps one provider instance for as long as the enum is loaded.
      this.inputSourceProvider = inputSourceProvider;
    }

    /**
     * Delegation implementation to the field provider.
     *
     * @return an XML InputSource that describes where to find the schema for
     *         this ValidatingParserType.
     */
    public InputSource getSchemaInputSource() {

      return inputSourceProvider.getInputSource();
    }
  }

  /** a CacheLoader implementation which loads validating XML SAX parsers */
  private static CacheLoader<ValidatingParserType, SAXParser> cacheLoader =
    new CacheLoaderAdapter<ValidatingParserType, SAXParser>() {
      @Override
      public SAXParser load(ValidatingParserType key) throws Exception {

        // Both flags must be set before newSAXParser is called, because a parser takes its
        // settings from the factory at creation. Without namespace awareness, the schema
        // properties below cannot apply.
        SAXParserFactory factory = XMLParserCache.getSAXParserFactory();
        factory.setNamespaceAware(true);
        factory.setValidating(true);

        SAXParser saxParser; // default namespace-aware, validating SAX parser

        try {
          saxParser = factory.newSAXParser();
        } catch (Exception e) {
          throw new AppRuntimeException(RULESETXMLREADER.ERROR_CREATING_SAX_PARSER,
            e);
        }

        try {
          // schemaLanguage is set before schemaSource because JAXP parsers refuse a schema source
          // until the language is W3C XML Schema. Either failure is wrapped as a schema-validation
          // setup error.
          saxParser.setProperty(
            "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
            "http://www.w3.org/2001/XMLSchema");
          // A new InputSource is requested on each load, so every cached parser reads the schema
          // independently.
          saxParser.setProperty(
            "http://java.sun.com/xml/jaxp/properties/schemaSource",
            key.getSchemaInputSource());
        } catch (SAXException e) {
          throw new AppRuntimeException(
            RULESETXMLREADER.ERROR_SETTING_SCHEMA_VALIDATION_FOR_SAX_PARSER,
            e);
        }

        return saxParser;
      }
    };

  private static ParserFactory instance = new ParserFactory();

  /**
   * The parser factory is thread-safe and can be shared between threads, but,
   * as the parsing functionality of the SAX XMLReader instances is not
   * thread-safe, a hashtable of instances managed by ThreadLocal is kept.
   * Caching is used for validating parser types
   */
  private static final ThreadLocal<Cache<ValidatingParserType, SAXParser>> validatingParserCacheThreadLocal =
    new ThreadLocal<Cache<ValidatingParserType, SAXParser>>();

  /**
   * Getter for the parser factory singleton.
   *
   * @return us.
   */
  public static ParserFactory getFactory() {

    return instance;
  }

  /**
   * Constructor.
   */
  private ParserFactory() {

  }

  /**
   * Obtains a SAX parser which parses XML files into a
   * given lexical handler to ensure XML comments are not discarded.
   *
   * @param lexicalHandler
   *          the lexical handler
   *
   * @return a new (not cached) XMLReader object
   */
  public SAXParser getLexicalParser(LexicalHandler lexicalHandler) {

    // Unlike getValidatingParser, this builds a new parser on every call. The lexical handler set
    // on it is therefore never seen by another caller. No schemaLanguage is set, so validating
    // here means DTD validation, not the rule-set schema.
    SAXParserFactory factory = XMLParserCache.getSAXParserFactory();
    factory.setNamespaceAware(true);
    factory.setValidating(true);

    SAXParser parser; // default namespace-aware, validating SAX parser

    try {
      parser = factory.newSAXParser();
    } catch (Exception e) {
      throw new AppRuntimeException(RULESETXMLREADER.ERROR_CREATING_SAX_PARSER,
        e);
    }

    try {
      // preserve the lexical entities in the XML output
      parser.setProperty("http://xml.org/sax/properties/lexical-handler",
        lexicalHandler);
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

    return parser;
  }

  /**
   * Gets a TransformerHandler for processing SAX events to resuilt to XML
   * output.
   *
   * @param streamResult
   *          the target for serialization
   * @param omitXmlDeclaration
   *          true if the XML DELC should not appear in the output
   * @return a TransformerHandler which receives SAX event and transforms them
   *         to XML.
   */
  public TransformerHandler getTransformerHandler(StreamResult streamResult,
    boolean omitXmlDeclaration) {

    // The cache name also serves as the only key ever requested, so the cache holds at most one
    // factory.
    TransformerFactory transformerFactory = transformerFactoryCache
      .get(TRANSFORMER_FACTORY_CACHE_SINGLE_ENTRY_KEY);

    // This cast holds because the loader rejects any factory lacking
    // SAXTransformerFactory.FEATURE.
    SAXTransformerFactory saxTransformerFactory = (SAXTransformerFactory) transformerFactory;

    TransformerHandler transformerHandler;

    try {
      transformerHandler = saxTransformerFactory.newTransformerHandler();
    } catch (TransformerConfigurationException e) {
      throw new AppRuntimeException(e);
    }

    // When this is false, default output properties apply and the XML declaration is written.
    if (omitXmlDeclaration) {

      Transformer transformer = transformerHandler.getTransformer();
      transformer.setOutputProperty("omit-xml-declaration", "yes");
    }

    // The result must be set before the handler receives its first SAX event.
    transformerHandler.setResult(streamResult);

    return transformerHandler;
  }

  /**
   * Obtains a validating SAX parser which uses schema validation and namespace
   * support. Parsers are cached as their construction is relatively expensive.
   *
   * @param validationParserType
   *          the type of the parser to be returned by this method.
   *
   * @return a validating SAX parser
   */
  public SAXParser getValidatingParser(
    ValidatingParserType validationParserType) {

    // On a miss, the loader builds the parser for this type. A failure there surfaces as an
    // AppRuntimeException.
    return validatingParserCache().get(validationParserType);
  }

  /**
   * Obtains the validating parser cache from the thread-local storage for this
   * thread, creating and registering one if none is found there yet.
   *
   * @return the validating parser cache for this thread
   */
  private Cache<ValidatingParserType, SAXParser> validatingParserCache() {

    @SuppressWarnings("unchecked")
    Cache<ValidatingParserType, SAXParser> cache =
      validatingParserCacheThreadLocal.get();
    // The first call on a thread fetches the cache and registers the loader. Storing the cache in
    // the ThreadLocal means later calls on that thread neither fetch it nor register the loader
    // again.
    if (cache == null) {

      cache =
        CacheManager.getThreadLocalCacheGroup().getCache(
          defaultValidatingParserCacheType);
      cache.registerCacheLoader(cacheLoader);

      validatingParserCacheThreadLocal.set(cache);
    }

    return cache;
  }

}
