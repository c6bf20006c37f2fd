/*
 * Records which rule objects a session creates, retrieves or removes, then writes that record out
 * as linked HTML pages. The constructor registers one listener on the session, and it fills
 * ruleObjectsMap (object to action) and referencedRuleSets from that point on. Objects touched
 * before construction are not recorded. write produces index.html, one page per referenced rule
 * set, and one page per recorded object under RuleObjects. In normal mode, ensureValuesCalculated
 * first forces evaluation and caches descriptions. In snapshot mode, nothing is forced:
 * descriptions come from each object's raw description value, and dependency columns come from
 * stored dependents and from the map supplied through setDependentsMap.
 */
package norvora.creole.execution.session;

import com.google.inject.Inject;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.TypeHandlerRegistry;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.DataStorage;
import norvora.creole.type.NullType;
import norvora.creole.value.Message;
import norvora.creole.xml.HtmlDocument;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Members are injected in the constructor through the Guice injector rather than by constructor
 * injection, so typeHandlerRegistry is null until that call has run.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class SessionDoc {

  /**
   * Fallback handler that writeValue uses when the registry has no handler for a value; writeValue
   * only ever calls its writeSessionDoc, which goes to the base class.
   */
  private static final class DefaultValueHandler extends
    AbstractValueHandler<Object> {

    DefaultValueHandler(Object value) {
      super(value);
    }

    @Override
    protected long getNonNullStorageHashCode() {
      throw new UnimplementedException();
    }

    @Override
    public void writeSessionDoc(SessionDoc sessionDoc,
      ContentHandler contentHandler) throws SAXException {
      super.writeSessionDoc(sessionDoc, contentHandler);
    }

    @Override
    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {
      throw new UnimplementedException();
    }
  }

  /**
   * A non-static inner class, so a single instance writes straight into the enclosing SessionDoc's
   * maps for all three event kinds it is registered for.
   */
  private final class SessionEventListeners implements
    InternalSession.RuleObject_created, InternalSession.RuleObject_preRemove,
    InternalSession.RuleObject_retrieved {

    @Override
    public void created(RuleObject ruleObject) {

      // The cast requires the session to report InternalRuleObject instances; anything else fails
      // here with ClassCastException.
      ruleObjectsMap.put((InternalRuleObject) ruleObject,
        SessionRuleObjectAction.CREATED_BY_SESSION);
      // Each rule set that owns an object gets its own index page. The set compares rule sets by
      // name, so adding the same set repeatedly has no effect.
      referencedRuleSets.add(ruleObject.getRuleClass().owningRuleSet());

    }

    @Override
    public InternalSession.RuleObjectEventFilter getRuleObjectEventFilter() {
      return InternalSession.RuleObjectEventFilter.ACCEPT_ALL;
    }

    @Override
    public void preRemove(RuleObject ruleObject) {

      // Null when the object was never recorded while listening; null is not CREATED_BY_SESSION,
      // so such an object becomes REMOVED_BY_SESSION.
      SessionRuleObjectAction previousAction =
        ruleObjectsMap.get(ruleObject);

      // For example, an object first created and later removed in this session moves from
      // CREATED_BY_SESSION to CREATED_THEN_REMOVED_BY_SESSION.
      SessionRuleObjectAction newAction =
        (previousAction == SessionRuleObjectAction.CREATED_BY_SESSION)
          ? SessionRuleObjectAction.CREATED_THEN_REMOVED_BY_SESSION
          : SessionRuleObjectAction.REMOVED_BY_SESSION;

      // The entry is overwritten rather than deleted, so removed objects still get a page and an
      // index row.
      ruleObjectsMap.put((InternalRuleObject) ruleObject, newAction);

      referencedRuleSets.add(ruleObject.getRuleClass().owningRuleSet());

    }

    @Override
    public void retrieved(RuleObject ruleObject) {

      // Keyed by id, so only the first retrieval of a given id is recorded; later retrievals of
      // that id, even as another instance, are ignored. This map is filled only here.
      if (!ruleObjectIDsMap.containsKey(ruleObject.id())) {
        ruleObjectIDsMap.put(Long.valueOf(ruleObject.id()),
          (InternalRuleObject) ruleObject);

        ruleObjectsMap.put((InternalRuleObject) ruleObject,
          SessionRuleObjectAction.RETRIEVED_BY_SESSION);
        referencedRuleSets.add(ruleObject.getRuleClass().owningRuleSet());
      }
    }
  }

  /**
   * Action recorded per rule object; description() supplies the text of the "Action" columns on
   * the index and object pages.
   */
  private enum SessionRuleObjectAction {

    CREATED_BY_SESSION("Created during this session"),
    CREATED_THEN_REMOVED_BY_SESSION(
      "Created and subsequently removed during this session"),
    REMOVED_BY_SESSION("Removed during this session"),
    RETRIEVED_BY_SESSION("Retrieved during this session");

    private final String description;

    SessionRuleObjectAction(String description) {
      this.description = description;
    }

    public String description() {
      return description;
    }
  }

  /**
   * Set only by writeRuleObjectSnapshot and never cleared, so every later write on this instance
   * also runs in snapshot mode.
   */
  private boolean outputRuleObjectSnapshotMode = false;
  private static final String ACTION = "Action";
  private static final String ACTION_DURING_THIS_SESSION =
    "Action during this session";
  private static final String ATTRIBUTES = "Attributes";
  private static final String CLOSING_QUOTE = "'";
  private static final String CREATED_AND_SUBSEQUENTLY_REMOVED_DURING_THIS_SESSION =
    "Created and subsequently removed during this session";
  private static final String CREATED_DURING_THIS_SESSION =
    "Created during this session";
  private static final String CREATED_EXTERNALLY = "Created externally";
  private static final String CREATED_FROM = "Created from:";
  private static final String CREATION = "Creation";
  private static final String CREOLE_SESSION = "CREOLE Session";
  private static final String DATA_STORAGE = "Data storage: ";
  private static final String DECLARED_TYPE = "Declared type";
  private static final String DEPENDS_ON = "Depends on";
  private static final String DERIVATION = "Derivation";
  private static final String DESCRIPTION = "Description";
  private static final String DETAILS = "Details";
  private static final String DETAILS_LINK = "details";
  private static final String EXTERNAL_RULE_OBJECTS = "External rule objects";
  /**
   * Fragment placed between the class name and the id, e.g. REMOVED_INSTANCE_OF_RULE_CLASS +
   * "a.Order" + ID + 42 + CLOSING_QUOTE gives "Removed instance of rule class 'a.Order', id '42'".
   */
  private static final String ID = "', id '";
  private static final String INTERNAL_RULE_OBJECTS = "Internal rule objects";
  private static final String NAME = "Name";
  private static final String NONE = "None";
  private static final String RULE_ATTRIBUTE_ON_RULE_CLASS =
    " on Rule Class: ";
  private static final String RECALCULATION_STRATEGY =
    "Recalculation strategy: ";
  private static final String REMOVED_DURING_THIS_SESSION =
    "Removed during this session";
  private static final String REMOVED_INSTANCE_OF_RULE_CLASS =
    "Removed instance of rule class '";
  private static final String RETRIEVED_DURING_THIS_SESSION =
    "Retrieved during this session";
  private static final String RULE_OBJECT = "Rule Object";
  private static final String RULE_OBJECT_FACTORY = "Rule object factory: ";
  private static final String SESSION_TYPE = "Session Type";
  private static final String STATE = "State";
  private static final String TYPE = "Type";
  private static final String UNKNOWN_VALUE = "?";
  private static final String USED_BY = "Used by";
  private static final String VALUE = "Value";
  private static final String RULE_OBJECTS = "Rule Objects (by Rule Set)";
  private static final String OPTIONS = "Options";
  private static final String DEPENDENT_LINKS_INCLUDED =
    "\"Used by\" links included: ";

  /**
   * Text used in snapshot mode to introduce the rule objects an attribute
   * depends on.
   */
  final String ATTRIBUTE_DEPENDS_ON_RULE_OBJECT =
    "The attribute depends on one or more attribute within the following rule object(s): ";

  /**
   * This map is only used in rule object snapshot mode, to supply the
   * "used by" information of the attribute values, which is set separately.
   */
  private Map<String, Set<InternalAttributeValue<?>>> dependentsMap =
    new HashMap<String, Set<InternalAttributeValue<?>>>();

  /**
   * Ordered and deduplicated by rule set name alone, so two distinct sets with equal names share
   * one index page. Iteration order gives the order of links on index.html.
   */
  private SortedSet<RuleSet> referencedRuleSets =
    new TreeSet<RuleSet>(new Comparator<RuleSet>() {

      @Override
      public int compare(RuleSet o1, RuleSet o2) {
        return o1.name().compareTo(o2.name());
      }
    });

  /*
   * Not declared final, because it is populated at write time (if not in
   * snapshot mode)
   */
  private Map<RuleObject, String> ruleObjectDescriptions;

  /**
   * Its key set is the full set of documented objects (see ruleObjects()), and every key maps to a
   * non-null action; the switches in ensureValuesCalculated and getRuleObjectDescription rely on
   * that.
   */
  private Map<InternalRuleObject, SessionRuleObjectAction> ruleObjectsMap =
    new HashMap<InternalRuleObject, SessionRuleObjectAction>();

  /**
   * Used only to deduplicate retrieval events by id.
   */
  private Map<Long, InternalRuleObject> ruleObjectIDsMap =
    new HashMap<Long, InternalRuleObject>();

  private final InternalSession session;

  @Inject
  private TypeHandlerRegistry typeHandlerRegistry;

  public SessionDoc(Session session) {
    // Must run first, since writeValue relies on the injected registry.
    GuiceWrapper.getInjector().injectMembers(this);

    // One listener object serves all three hooks, so all updates go through the same maps.
    final SessionEventListeners listener = new SessionEventListeners();

    // The session must really be an InternalSession; the listener API is only reachable through
    // that type.
    InternalSession internalSession = (InternalSession) session;
    // DefaultRegistrar is overridden for just the three all-rule-object hooks; it is used here
    // only to plug in those hooks.
    internalSession
      .addListeners(new InternalSession.SessionListenerRegistrar.DefaultRegistrar() {

        @Override
        public InternalSession.RuleObject_created allRuleObjects_createdListener() {
          return listener;
        }

        @Override
        public InternalSession.RuleObject_preRemove allRuleObjects_preRemoveListener() {
          return listener;
        }

        @Override
        public InternalSession.RuleObject_retrieved allRuleObjects_retrievedListener() {
          return listener;
        }
      });

    this.session = (InternalSession) session;
  }

  /**
   * Each pass copies the current objects, caches a description for any object not seen before, and
   * reads every attribute of the live ones. Reading values can create or retrieve further objects,
   * which the listener adds to ruleObjectsMap, so the loop repeats until a pass finds no change.
   * For example, a pass over 3 objects that causes a fourth to be created gives sizes 3 vs 4, so
   * another pass runs; that pass sees 4 and ends. The description cache is rebuilt on every call.
   */
  private void ensureValuesCalculated() {

    /*
     * This forces evaluation / calculation of all values on all rule objects.
     */

    ruleObjectDescriptions = new HashMap<RuleObject, String>();

    Collection<RuleObject> ruleObjectsCopy;

    do {
      // Clone the rule objects, to avoid concurrent modification during
      // iteration
      ruleObjectsCopy = new HashSet<RuleObject>(ruleObjects().size());
      ruleObjectsCopy.addAll(ruleObjects());

      for (RuleObject ruleObject : ruleObjectsCopy) {

        // The description is taken once, on the first pass that sees the object, so later passes
        // do not replace it.
        if (!ruleObjectDescriptions.containsKey(ruleObject)) {
          ruleObjectDescriptions.put(ruleObject, ruleObject.toString());
        }

        // Removed objects are skipped so their attributes are not read; their descriptions come
        // from getRuleObjectDescription instead.
        switch (ruleObjectsMap.get(ruleObject)) {
          case CREATED_BY_SESSION:
          case RETRIEVED_BY_SESSION:
            RuleClass ruleClass = ruleObject.getRuleClass();

            for (RuleAttribute ruleAttribute : ruleClass.allAttributes()) {
              AttributeValue attributeValue =
                ruleObject.getAttributeValue(ruleAttribute.name());
              // Any failure is swallowed so one bad value cannot stop the pass; that attribute is
              // then documented in whatever state it was left.
              try {
                Object value = attributeValue.getValue();
                // The string is thrown away; only the side effects of converting the value matter
                // here.
                ObjectHelper.toString(value);
              } catch (Exception e) {
                // Ignored. This is just an attempt to
                // "force" the calculation of unevaluated values.
              }
            }
            break;
          case CREATED_THEN_REMOVED_BY_SESSION:
          case REMOVED_BY_SESSION:
            break;
          default:
            throw new UnimplementedException();
        }
      }
    } while ((ruleObjectsCopy.size() != ruleObjects().size())
      || !ruleObjectsCopy.containsAll(ruleObjects()));
  }

  private Collection<RuleObject> getExternalRuleObjects(RuleSet ruleSet) {
    return getRuleObjects(true, ruleSet);
  }

  private Collection<RuleObject> getInternalRuleObjects(RuleSet ruleSet) {
    return getRuleObjects(false, ruleSet);
  }

  /**
   * Live objects use getDescriptionForRuleObject. Removed objects get a fixed text built from
   * class name and id, so nothing on them needs evaluating.
   */
  private String getRuleObjectDescription(RuleObject ruleObject) {

    switch (ruleObjectsMap.get(ruleObject)) {
      case CREATED_BY_SESSION:
      case RETRIEVED_BY_SESSION:
        return getDescriptionForRuleObject(ruleObject);
      case CREATED_THEN_REMOVED_BY_SESSION:
      case REMOVED_BY_SESSION:
        return REMOVED_INSTANCE_OF_RULE_CLASS
          + ruleObject.getRuleClass().qualifiedName() + ID + ruleObject.id()
          + CLOSING_QUOTE;
      default:
        throw new UnimplementedException();
    }
  }

  /**
   * Rule sets are matched by name, not identity, which keeps this consistent with the name-based
   * referencedRuleSets. The key set is copied before iteration because reads on the objects may
   * add entries.
   */
  private Collection<RuleObject> getRuleObjects(boolean external,
    RuleSet ruleSet) {

    Collection<RuleObject> result = new HashSet<RuleObject>();

    for (RuleObject ruleObject : new ArrayList<RuleObject>(ruleObjects())) {
      if (ruleObject.isExternal() == external) {
        if (ruleSet.name().equals(
          ruleObject.getRuleClass().owningRuleSet().name())) {
          result.add(ruleObject);
        }
      }
    }

    return result;
  }

  /**
   * Returns the live key set, not a copy; callers that might add objects while iterating copy it
   * first.
   */
  private Collection<InternalRuleObject> ruleObjects() {
    return ruleObjectsMap.keySet();
  }

  /**
   * Switches this instance to snapshot mode for good and writes with "Used by" columns.
   * ensureValuesCalculated is skipped, so no value is forced and ruleObjectDescriptions stays
   * unset.
   */
  public void writeRuleObjectSnapshot(final File outputDirectory) {

    outputRuleObjectSnapshotMode = true;
    write(outputDirectory, true);

  }

  /**
   * Write output to provided output directory, including the dependent links in
   * the output
   *
   * @param outputDirectory
   *          Target output directory
   */
  public void write(final File outputDirectory) {
    write(outputDirectory, true);
  }

  /**
   * Write output to provided directory.
   *
   * @param outputDirectory
   *          Target output directory
   * @param includeDependentsLinks
   *          Whether to include dependent links in output
   */
  public void write(final File outputDirectory, boolean includeDependentsLinks) {

    // Only normal mode forces values and fills the description cache; snapshot mode reads
    // descriptions on demand.
    if (!outputRuleObjectSnapshotMode) {

      ensureValuesCalculated();
    }

    // Creates missing parent directories too; an already existing directory makes mkdirs return
    // false, which is ignored.
    outputDirectory.mkdirs();
    try {

      // writeIndexes also writes each rule set's page, so all index files exist before the object
      // pages.
      writeIndexes(outputDirectory, includeDependentsLinks);

      final File ruleObjectsDirectory = new File(outputDirectory, "RuleObjects");
      ruleObjectsDirectory.mkdirs();

      writeRuleObjects(ruleObjectsDirectory, includeDependentsLinks);

    } catch (Exception e) {
      // SAX and IO failures are rethrown unchecked; any pages already written stay in place.
      throw new AppRuntimeException(e);
    }
  }

  /**
   * When the state reports no value available, "?" is written and getValue is not called. This
   * keeps writing from starting a calculation.
   */
  private void writeCalculatorValue(ContentHandler contentHandler,
    AttributeValue attributeValue) throws SAXException {

    if (!attributeValue.state().isValueAvailable()) {
      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);
      simpleContentHandler.chars(UNKNOWN_VALUE);
    } else {

      Object value = attributeValue.getValue();
      writeValue(contentHandler, value);
    }
  }

  private void writeDerivation(ContentHandler contentHandler,
    InternalAttributeValue<?> attributeValue) throws SAXException {

    RuleAttribute definition = attributeValue.definition();
    Expression<?> derivation = definition.derivation();

    // The context is built from the owning rule object with null as its second argument, the same
    // way as for the declared-type cell in writeRuleObject.
    DocumentationContext documentationContext =
      new DocumentationContext(attributeValue.owningRuleObject(), null);

    // The derivation is wrapped in a one-item list.
    RuleDocUtility.startList(contentHandler);
    RuleDocUtility.startListItem(contentHandler);

    derivation.writeRuleDoc(contentHandler, documentationContext);

    RuleDocUtility.endListItem(contentHandler);
    RuleDocUtility.endList(contentHandler);
  }

  /**
   * Writes <rule set name>.html next to index.html, with a table of external objects followed by
   * one of internal objects for that set.
   */
  private void writeIndex(File outputDirectory, RuleSet ruleSet)
    throws SAXException, IOException {

    File sessionDocumentFile =
      new File(outputDirectory, ruleSet.name() + ".html");

    HtmlDocument sessionDocument = new HtmlDocument(sessionDocumentFile);
    ContentHandler contentHandler =
      sessionDocument.startHtml(ruleSet.name(), ruleSet.name());

    writeRuleObjectTable(contentHandler, EXTERNAL_RULE_OBJECTS,
      getExternalRuleObjects(ruleSet));
    writeRuleObjectTable(contentHandler, INTERNAL_RULE_OBJECTS,
      getInternalRuleObjects(ruleSet));

    sessionDocument.endHtml();

  }

  /**
   * Writes index.html with three sections: the session type (class names of the recalculation
   * strategy, data storage and rule object factory), the options used, and a link list of rule set
   * pages.
   */
  private void writeIndexes(File outputDirectory, boolean includeDependentsLinks)
    throws SAXException, IOException {

    File sessionDocumentFile = new File(outputDirectory, "index.html");

    HtmlDocument sessionDocument = new HtmlDocument(sessionDocumentFile);
    ContentHandler contentHandler =
      sessionDocument.startHtml(CREOLE_SESSION, CREOLE_SESSION);

    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(SESSION_TYPE);
    simpleContentHandler.endElement("H2");

    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    // getCanonicalName gives the implementing class, e.g. "Recalculation strategy: " followed by
    // that class's full name.
    simpleContentHandler.chars(RECALCULATION_STRATEGY
      + session.recalculationStrategy().getClass().getCanonicalName());
    RuleDocUtility.endListItem(contentHandler);

    DataStorage dataStorage = session.dataStorage();

    RuleDocUtility.startListItem(contentHandler);
    simpleContentHandler.chars(DATA_STORAGE
      + dataStorage.getClass().getCanonicalName());
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    simpleContentHandler.chars(RULE_OBJECT_FACTORY
      + dataStorage.ruleObjectFactory().getClass().getCanonicalName());
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.endList(simpleContentHandler);

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(OPTIONS);
    simpleContentHandler.endElement("H2");

    RuleDocUtility.startList(simpleContentHandler);
    RuleDocUtility.startListItem(simpleContentHandler);
    // The boolean is concatenated as "true" or "false".
    simpleContentHandler.chars(DEPENDENT_LINKS_INCLUDED + includeDependentsLinks);
    RuleDocUtility.endListItem(simpleContentHandler);
    RuleDocUtility.endList(simpleContentHandler);

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(RULE_OBJECTS);
    simpleContentHandler.endElement("H2");

    RuleDocUtility.startList(simpleContentHandler);

    // Each rule set page is written inside this loop while index.html is still open, so two
    // documents are being written at once.
    for (RuleSet ruleSet : referencedRuleSets) {

      writeIndex(outputDirectory, ruleSet);

      RuleDocUtility.startListItem(simpleContentHandler);

      SimpleAttributes linkAttributes = new SimpleAttributes();
      // The link is relative and matches the file name used in writeIndex.
      linkAttributes.addAttribute("href", ruleSet.name()
        + ".html");
      simpleContentHandler.startElement("A", linkAttributes);
      simpleContentHandler.chars(ruleSet.name());
      simpleContentHandler.endElement("A");

      RuleDocUtility.endListItem(simpleContentHandler);
    }

    RuleDocUtility.endList(simpleContentHandler);

    sessionDocument.endHtml();
  }

  /**
   * Writes one link per relative to ./<id>.html#<attribute name>, which is the anchor that
   * writeRuleObject puts on every attribute row. Null or empty input gives an italic "None", which
   * also covers a missing dependentsMap entry.
   */
  private void writeRelatedAttributes(ContentHandler contentHandler,
    InternalAttributeValue<?> root,
    Collection<? extends AttributeValue<?>> relatives) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);

    if ((relatives == null) || (relatives.size() == 0)) {
      simpleContentHandler.startElement("I");
      simpleContentHandler.chars(NONE);
      simpleContentHandler.endElement("I");
      return;
    }

    RuleDocUtility.startList(simpleContentHandler);

    for (AttributeValue<?> relative : relatives) {

      InternalAttributeValue<?> internalRelative =
        (InternalAttributeValue<?>) relative;

      RuleDocUtility.startListItem(simpleContentHandler);

      SimpleAttributes linkAttributes = new SimpleAttributes();
      linkAttributes.addAttribute("href", "./"
        + internalRelative.owningRuleObject().id() + ".html" + "#"
        + internalRelative.definition().name());
      simpleContentHandler.startElement("A", linkAttributes);

      String attributeName = internalRelative.definition().name();

      // Attributes on the same object show only their name. Others are prefixed with their owner's
      // description, read through the snapshot path in either mode.
      if (!internalRelative.owningRuleObject().equals(root.owningRuleObject())) {

        String description =
          getDescriptionFromRuleObjectSnapshot(internalRelative
            .owningRuleObject());

        // Missing description: the text becomes e.g. "total on Rule Class: a.Order"; otherwise it
        // is the trimmed description plus "." plus the name, e.g. "Order 7.total".
        if (description.equalsIgnoreCase(NullType.NULL_NAME)) {
          description =
            attributeName + RULE_ATTRIBUTE_ON_RULE_CLASS
              + internalRelative.owningRuleObject().getRuleClass()
                .qualifiedName();
          simpleContentHandler.chars(description);
        } else {
          simpleContentHandler.chars(StringHelper.trimExternal(description));
          simpleContentHandler.chars(".");
          simpleContentHandler.chars(attributeName);
        }
      } else {
        simpleContentHandler.chars(attributeName);
      }

      simpleContentHandler.endElement("A");
      RuleDocUtility.endListItem(simpleContentHandler);
    }
    RuleDocUtility.endList(simpleContentHandler);
  }

  /**
   * In snapshot mode, precedent attributes are listed per rule object rather
   * than per attribute: only links to the owning rule objects are written.
   *
   * @param contentHandler
   *          html document content handler
   * @param root
   *          root attribute in the snapshot
   * @param relatives
   *          attributes immediately preceding the current attribute
   * @throws SAXException
   */
  private void writePrecedentAttributesForRuleObjects(
    ContentHandler contentHandler, InternalAttributeValue<?> root,
    Collection<? extends AttributeValue<?>> relatives) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);

    if (relatives.size() == 0) {
      simpleContentHandler.startElement("I");
      simpleContentHandler.chars(NONE);
      simpleContentHandler.endElement("I");
    } else {
      simpleContentHandler.startElement("I");
      simpleContentHandler.chars(ATTRIBUTE_DEPENDS_ON_RULE_OBJECT);
      simpleContentHandler.endElement("I");

      // Keyed by id, so an object holding several of the relatives is listed once. Links go to the
      // whole page without an anchor, in HashMap order.
      Map<Long, RuleObject> relatedRuleObjects =
        new HashMap<Long, RuleObject>();

      RuleDocUtility.startList(simpleContentHandler);

      for (AttributeValue<?> relative : relatives) {

        InternalAttributeValue<?> internalRelative =
          (InternalAttributeValue<?>) relative;

        relatedRuleObjects.put(internalRelative.owningRuleObject()
          .id(), internalRelative.owningRuleObject());

      }

      for (RuleObject relatedRuleObject : relatedRuleObjects.values()) {

        RuleDocUtility.startListItem(simpleContentHandler);

        SimpleAttributes linkAttributes = new SimpleAttributes();
        linkAttributes.addAttribute("href", "./"
          + relatedRuleObject.id() + ".html");
        simpleContentHandler.startElement("A", linkAttributes);

        String description = getDescriptionForRuleObject(relatedRuleObject);

        simpleContentHandler.chars(StringHelper
          .trimExternal(description));
        simpleContentHandler.endElement("A");
        RuleDocUtility.endListItem(simpleContentHandler);
      }

      RuleDocUtility.endList(simpleContentHandler);

    }
  }

  /**
   * Writes RuleObjects/<id>.html with sections for type, description, creation, session action and
   * an attribute table. The finally block ends the document even if writing a row throws.
   */
  private void writeRuleObject(File ruleObjectsDirectory,
    InternalRuleObject ruleObject, boolean includeDependentsLinks)
    throws SAXException, IOException {

    File ruleObjectFile =
      new File(ruleObjectsDirectory, ruleObject.id() + ".html");

    HtmlDocument htmlDocument = new HtmlDocument(ruleObjectFile);
    try {
    // The page title in normal mode comes from the description cached by ensureValuesCalculated.
    ContentHandler contentHandler =
      htmlDocument.startHtml(RULE_OBJECT, getDescriptionForRuleObject(ruleObject));

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(TYPE);
    simpleContentHandler.endElement("H2");
    simpleContentHandler.startElement("P");
    simpleContentHandler.chars(ruleObject.getRuleClass()
      .qualifiedName());
    simpleContentHandler.endElement("P");
    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(DESCRIPTION);
    simpleContentHandler.endElement("H2");
    simpleContentHandler.startElement("P");
    simpleContentHandler.chars(getRuleObjectDescription(ruleObject));
    simpleContentHandler.endElement("P");

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(CREATION);
    simpleContentHandler.endElement("H2");

    simpleContentHandler.startElement("P");
    // External objects have no creator to show. Internal objects list each attribute value that
    // created them, linked to that attribute's row on its owner's page.
    if (ruleObject.isExternal()) {

      simpleContentHandler.chars(CREATED_EXTERNALLY);
    } else {

      simpleContentHandler.chars(CREATED_FROM);
      RuleDocUtility.startList(simpleContentHandler);

      for (InternalAttributeValue<?> createdByAttributeValue : ruleObject
        .createdByAttributeValues()) {

        RuleDocUtility.startListItem(simpleContentHandler);

        SimpleAttributes linkAttributes = new SimpleAttributes();
        linkAttributes.addAttribute("href", "./"
          + createdByAttributeValue.owningRuleObject().id()
          + ".html" + "#"
          + createdByAttributeValue.definition().name());
        simpleContentHandler.startElement("A", linkAttributes);

        simpleContentHandler.chars(createdByAttributeValue.toString());
        simpleContentHandler.endElement("A");
        RuleDocUtility.endListItem(simpleContentHandler);
      }

      RuleDocUtility.endList(simpleContentHandler);
    }
    simpleContentHandler.endElement("P");

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(ACTION_DURING_THIS_SESSION);
    simpleContentHandler.endElement("H2");
    simpleContentHandler.startElement("P");
    simpleContentHandler.chars(ruleObjectsMap.get(ruleObject).description());
    simpleContentHandler.endElement("P");

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(ATTRIBUTES);
    simpleContentHandler.endElement("H2");

    SimpleAttributes tableAttributes = new SimpleAttributes();
    tableAttributes.addAttribute("border", "1");
    simpleContentHandler.startElement("TABLE", tableAttributes);
    simpleContentHandler.startElement("TR");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(NAME);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(DECLARED_TYPE);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(STATE);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(VALUE);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(DERIVATION);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(DEPENDS_ON);
    simpleContentHandler.endElement("TH");

    // This header is optional, and the matching cell below is guarded by the same flag; the two
    // must stay in step or the columns shift.
    if (includeDependentsLinks) {
      simpleContentHandler.startElement("TH");
      simpleContentHandler.chars(USED_BY);
      simpleContentHandler.endElement("TH");
    }

    simpleContentHandler.endElement("TR");

    Collection<? extends InternalAttributeValue<?>> attributeValues =
      ruleObject.attributeValues();

    // Rows are sorted by attribute name. Because the comparator looks only at the name, two values
    // with the same name would collapse into one row.
    SortedSet<InternalAttributeValue<?>> sortedAttributeValues =
      new TreeSet<InternalAttributeValue<?>>(
        new Comparator<InternalAttributeValue<?>>() {

          @Override
          public int compare(InternalAttributeValue<?> o1,
            InternalAttributeValue<?> o2) {
            return o1.definition().name()
              .compareTo(o2.definition().name());
          }
        });

    sortedAttributeValues.addAll(attributeValues);

    for (InternalAttributeValue<?> attributeValue : sortedAttributeValues) {

      simpleContentHandler.startElement("TR");

      simpleContentHandler.startElement("TD");
      SimpleAttributes anchorAttributes = new SimpleAttributes();
      // The row anchor is the target of every "#<attribute name>" link written elsewhere.
      anchorAttributes.addAttribute("name",
        attributeValue.definition().name());
      simpleContentHandler.startElement("A", anchorAttributes);
      simpleContentHandler.chars(attributeValue.definition().name());
      simpleContentHandler.endElement("A");
      simpleContentHandler.endElement("TD");

      simpleContentHandler.startElement("TD");
      DocumentationContext documentationContext =
        new DocumentationContext(attributeValue.owningRuleObject(), null);
      attributeValue.definition().returnType()
        .writeRuleDocType(contentHandler, documentationContext);
      simpleContentHandler.endElement("TD");

      simpleContentHandler.startElement("TD");
      simpleContentHandler.chars(attributeValue.state().toString());
      simpleContentHandler.endElement("TD");

      simpleContentHandler.startElement("TD");
      writeCalculatorValue(contentHandler, attributeValue);
      simpleContentHandler.endElement("TD");

      simpleContentHandler.startElement("TD");
      writeDerivation(contentHandler, attributeValue);
      simpleContentHandler.endElement("TD");

      simpleContentHandler.startElement("TD");
      // Snapshot mode reads the storage manager's stored set for this attribute. If the set
      // contains the attribute itself, that entry is removed from the returned set and the rest
      // are listed per owning rule object; otherwise they are listed per attribute.
      if (outputRuleObjectSnapshotMode) {

        Set<InternalAttributeValue<?>> precedents = attributeValue.getStorageManager().getStoredDependents(attributeValue);

        if(precedents.contains(attributeValue)) {
          precedents.remove(attributeValue);

          writePrecedentAttributesForRuleObjects(contentHandler,
            attributeValue, precedents);
        } else {
          writeRelatedAttributes(contentHandler, attributeValue, precedents);
        }
      } else {
        writeRelatedAttributes(contentHandler, attributeValue,
          attributeValue.getPrecedents());
      }

      simpleContentHandler.endElement("TD");

      if (includeDependentsLinks) {
        simpleContentHandler.startElement("TD");
        if (outputRuleObjectSnapshotMode) {

          // dependentsMap is keyed only by attribute name, so every object's attribute with that
          // name shows the same "Used by" list; a missing name prints "None".
          writeRelatedAttributes(contentHandler, attributeValue,
            dependentsMap.get(attributeValue.definition().name()));
        } else {
          writeRelatedAttributes(contentHandler, attributeValue,
            attributeValue.getDependents());
        }

        simpleContentHandler.endElement("TD");
      }

      simpleContentHandler.endElement("TR");
    }

    simpleContentHandler.endElement("TABLE");
    } finally {
      htmlDocument.endHtml();
    }
  }

  private void writeRuleObjects(File ruleObjectsDirectory,
    boolean includeDependentsLinks) throws SAXException, IOException {

    // A copy is iterated because writing pages can read values that add objects; objects added
    // that way get no page in this run.
    for (InternalRuleObject ruleObject : new ArrayList<InternalRuleObject>(
      ruleObjects())) {

      writeRuleObject(ruleObjectsDirectory, ruleObject, includeDependentsLinks);
    }
  }

  /**
   * Rows are sorted by qualified class name only. The input comes from a HashSet, so the order
   * among objects of the same class is not fixed. Detail links are relative to the index page,
   * hence the ./RuleObjects/ prefix.
   */
  private void writeRuleObjectTable(ContentHandler contentHandler,
    String tableTitle, Collection<RuleObject> tableRuleObjects)
    throws SAXException {

    List<RuleObject> sortedRuleObjects =
      new ArrayList<RuleObject>(tableRuleObjects);
    Collections.sort(sortedRuleObjects, new Comparator<RuleObject>() {

      @Override
      public int compare(RuleObject ruleObject1, RuleObject ruleObject2) {
        return ruleObject1
          .getRuleClass()
          .qualifiedName()
          .compareTo(ruleObject2.getRuleClass().qualifiedName());
      }
    });

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);

    simpleContentHandler.startElement("H2");
    simpleContentHandler.chars(tableTitle);
    simpleContentHandler.endElement("H2");

    SimpleAttributes tableAttributes = new SimpleAttributes();
    tableAttributes.addAttribute("border", "1");
    simpleContentHandler.startElement("TABLE", tableAttributes);
    simpleContentHandler.startElement("TR");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(DETAILS);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(TYPE);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(DESCRIPTION);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars(ACTION);
    simpleContentHandler.endElement("TH");
    simpleContentHandler.endElement("TR");

    for (RuleObject ruleObject : sortedRuleObjects) {

      simpleContentHandler.startElement("TR");
      simpleContentHandler.startElement("TD");
      SimpleAttributes linkAttributes = new SimpleAttributes();
      linkAttributes.addAttribute("href", "./RuleObjects/"
        + ruleObject.id() + ".html");
      simpleContentHandler.startElement("A", linkAttributes);
      simpleContentHandler.chars(DETAILS_LINK);
      simpleContentHandler.endElement("A");
      simpleContentHandler.endElement("TD");
      simpleContentHandler.startElement("TD");
      simpleContentHandler.chars(ruleObject.getRuleClass().qualifiedName());
      simpleContentHandler.endElement("TD");
      simpleContentHandler.startElement("TD");
      simpleContentHandler.chars(getRuleObjectDescription(ruleObject));
      simpleContentHandler.endElement("TD");
      simpleContentHandler.startElement("TD");
      simpleContentHandler.chars(ruleObjectsMap.get(ruleObject).description());
      simpleContentHandler.endElement("TD");
      simpleContentHandler.endElement("TR");
    }

    simpleContentHandler.endElement("TABLE");
  }

  /**
   * Used to importing the "Used by" (dependent) information.
   *
   * @param dependentsMap
   *          dependants map
   */
  public void setDependentsMap(
    Map<String, Set<InternalAttributeValue<?>>> dependentsMap) {
    this.dependentsMap = dependentsMap;
  }

  /**
   * Retrieve the description of rule object in snapshot mode, on the basis that
   * the attributes have not yet been evaluated.
   *
   * @param ruleObject
   *          target rule object
   * @return rule object description
   */
  public String getDescriptionFromRuleObjectSnapshot(RuleObject ruleObject) {

    InternalAttributeValue<? extends Message> descriptionAttributeValue =
      (InternalAttributeValue<? extends Message>) ruleObject.description();

    // Evaluate the Message description
    return ObjectHelper.toString(descriptionAttributeValue.internalValue());

  }

  /**
   * Return the description of a rule object
   *
   * @param ruleObject
   *          target rule object
   * @return description of the rule object
   */
  public String getDescriptionForRuleObject(RuleObject ruleObject) {

    if (!outputRuleObjectSnapshotMode) {
      return ruleObjectDescriptions.get(ruleObject);
    }

    String description = getDescriptionFromRuleObjectSnapshot(ruleObject);

    if (description.equalsIgnoreCase(NullType.NULL_NAME)) {
      description = ruleObject.getRuleClass().qualifiedName();
    }

    return description;
  }

  /**
   * Writes a link to the object's page named by id, relative to the current page, labelled with
   * its trimmed description.
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public void writeRuleObjectValue(ContentHandler contentHandler,
    RuleObject ruleObject) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);

    SimpleAttributes linkAttributes = new SimpleAttributes();
    linkAttributes.addAttribute("href", "./"
      + ruleObject.id() + ".html");

    simpleContentHandler.startElement("A", linkAttributes);
    simpleContentHandler.chars(StringHelper
      .trimExternal(getDescriptionForRuleObject(ruleObject)));
    simpleContentHandler.endElement("A");

  }

  /**
   * A registry AppRuntimeException is taken to mean no handler fits the value, and
   * DefaultValueHandler is used instead. The handler receives this SessionDoc so it can call back
   * into it while writing.
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public void writeValue(ContentHandler contentHandler, Object value)
    throws SAXException {

    ValueHandler<Object> valueHandler;

    try {
      valueHandler = typeHandlerRegistry.getHandlerForValue(value);
    } catch (AppRuntimeException e) {
      valueHandler = new DefaultValueHandler(value);
    }

    valueHandler.writeSessionDoc(this, contentHandler);
  }

}
