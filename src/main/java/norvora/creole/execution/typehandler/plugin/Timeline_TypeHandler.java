/*
 * Converts timelines to and from a T element, renders them as a table for session documents, and
 * computes their storage hash. A timeline is an ordered list of intervals, each with a start date,
 * an end date and a value. Dates and interval values are handled by whatever handler the type
 * handler registry returns for them, so values of any registered type are written and read
 * recursively. Both inner handlers get the registry by Guice member injection in their
 * constructors, so it is set before any method can use it. The stored form keeps each interval's
 * start date and value, and reading builds a new Timeline from intervals made of those two.
 */
package norvora.creole.execution.typehandler.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.SessionDoc;
import norvora.creole.execution.typehandler.AbstractTypeHandler;
import norvora.creole.execution.typehandler.AbstractValueHandler;
import norvora.creole.execution.typehandler.AbstractXmlElementHandler;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.creole.execution.typehandler.TypeHandlerRegistry;
import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.XmlElementHandler;
import norvora.creole.message.TIMELINE;
import norvora.creole.value.BoundedInterval;
import norvora.creole.value.Interval;
import norvora.creole.value.Timeline;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.LocalisableString;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;
import norvora.util.type.DateRange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Timeline type handler.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class Timeline_TypeHandler<INTERVAL_VALUE> extends
  AbstractTypeHandler<Timeline<INTERVAL_VALUE>> {

  // -------------------------------------------------------------------------
  // Constants
  // -------------------------------------------------------------------------
  /**
   * Interval element name.
   */
  private static final String ELEMENT_INTERVAL = "I";

  /**
   * Child element of an interval that wraps the serialised start date.
   */
  private static final String ELEMENT_INTERVAL_DATE = "D";

  /**
   * Child element of an interval that wraps the serialised interval value.
   */
  private static final String ELEMENT_INTERVAL_VALUE = "V";

  /**
   * XML element name.
   */
  static final String XML_ELEMENT_NAME = "T";

  // -------------------------------------------------------------------------
  // Inner Classes
  // -------------------------------------------------------------------------
  private final class ValueHandlerImpl extends
    AbstractValueHandler<Timeline<INTERVAL_VALUE>> {

    // -----------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------
    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private ValueHandlerImpl(Timeline<INTERVAL_VALUE> value) {
      super(value);

      // This fills the @Inject fields, here the registry, from the global injector. Without this
      // call the registry stays null, and every method that delegates to it would fail with
      // NullPointerException.
      GuiceWrapper.getInjector().injectMembers(this);
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    protected long getNonNullStorageHashCode() {
      // A fresh Date_TypeHandler is created on each call to hash the interval dates directly,
      // while interval values go through the registry.
      Date_TypeHandler date_TypeHandler = new Date_TypeHandler();

      long hash = 0;

      List<? extends BoundedInterval<INTERVAL_VALUE>> intervals = value()
          .intervals();

      for (BoundedInterval<INTERVAL_VALUE> interval : intervals) {
        ValueHandler<INTERVAL_VALUE> intervalValueHandler = typeHandlerRegistry
            .getHandlerForValue(interval.value());

        // Each step multiplies the running hash by 31, so interval order matters. The start and
        // end date hashes are weighted 2 and 5, so swapping them changes the result unless they
        // hash alike. With one interval whose value, start and end hash to 3, 10 and 20, this
        // gives 0 * 31 + 3 + 20 + 100 = 123; long overflow wraps.
        hash = 31 * hash + intervalValueHandler.getStorageHashCode()
            + 2 * date_TypeHandler.getHandlerForValue(interval.startDate())
                .getStorageHashCode()
            + 5 * date_TypeHandler.getHandlerForValue(interval.endDate())
                .getStorageHashCode();
      }

      // The +1 is applied once at the end, so an empty timeline hashes to 1 and the one-interval
      // example above hashes to 124.
      return hash + 1;
    }

    @Override
    public Set<RuleObject> getReferencedRuleObjects() {
      // Collects into one set the rule objects referenced by every interval value; duplicates
      // across intervals collapse, and dates are not consulted.
      Set<RuleObject> referencedRuleObjects = new HashSet<>();

      for (Interval<INTERVAL_VALUE> interval : value().intervals()) {
        ValueHandler<INTERVAL_VALUE> intervalValueTypeHandler = typeHandlerRegistry
            .getHandlerForValue(interval.value());

        referencedRuleObjects.addAll(intervalValueTypeHandler
            .getReferencedRuleObjects());
      }

      return referencedRuleObjects;
    }

    /**
     * Renders the timeline as a bordered table. It has a title row spanning the three columns,
     * then a header row of localised From, To and Value labels, then one row per interval in the
     * order the timeline holds them.
     */
    @Override
    public void writeSessionDoc(SessionDoc sessionDoc,
      ContentHandler contentHandler) throws SAXException {
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

      SimpleAttributes tableAttributes = new SimpleAttributes();
      tableAttributes.addAttribute("border", "1");

      simpleContentHandler.startElement("TABLE", tableAttributes);

      simpleContentHandler.startElement("TR");

      SimpleAttributes headerAttributes = new SimpleAttributes();
      headerAttributes.addAttribute("colspan", String.valueOf(3));

      simpleContentHandler.startElement("TH", headerAttributes);

      simpleContentHandler.chars("Timeline");

      simpleContentHandler.endElement("TH");

      simpleContentHandler.endElement("TR");

      simpleContentHandler.startElement("TR");

      simpleContentHandler.startElement("TH");

      LocalisableString fromString = new LocalisableString(TIMELINE.FROM);

      simpleContentHandler.chars(fromString.getMessage());

      simpleContentHandler.endElement("TH");

      simpleContentHandler.startElement("TH");

      LocalisableString toString = new LocalisableString(TIMELINE.TO);

      simpleContentHandler.chars(toString.getMessage());

      simpleContentHandler.endElement("TH");

      simpleContentHandler.startElement("TH");

      LocalisableString valueString = new LocalisableString(TIMELINE.VALUE);

      simpleContentHandler.chars(valueString.getMessage());

      simpleContentHandler.endElement("TH");

      simpleContentHandler.endElement("TR");

      for (BoundedInterval<?> boundedInterval : value().intervals()) {
        DateRange dateRange = new DateRange(boundedInterval.startDate(),
          boundedInterval.endDate());

        simpleContentHandler.startElement("TR");

        simpleContentHandler.startElement("TD");

        // Write out interval start date.
        if (dateRange.isStarted()) {
          // Dates that are set, like the interval value further down, are rendered through the
          // session document rather than by this handler.
          sessionDoc.writeValue(simpleContentHandler, dateRange.start());
        } else {
          simpleContentHandler.startElement("I");
          LocalisableString beginningOfTimeString = new LocalisableString(
            TIMELINE.BEGINNING_OF_TIME);
          simpleContentHandler.chars(beginningOfTimeString.getMessage());
          simpleContentHandler.endElement("I");
        }

        simpleContentHandler.endElement("TD");

        simpleContentHandler.startElement("TD");

        // Write out interval end date.
        if (dateRange.isEnded()) {
          sessionDoc.writeValue(simpleContentHandler, dateRange.end());
        } else {
          simpleContentHandler.startElement("I");
          LocalisableString endOfTimeString = new LocalisableString(
            TIMELINE.END_OF_TIME);
          simpleContentHandler.chars(endOfTimeString.getMessage());
          simpleContentHandler.endElement("I");
        }

        simpleContentHandler.endElement("TD");

        simpleContentHandler.startElement("TD");

        // Now write value out
        sessionDoc.writeValue(simpleContentHandler, boundedInterval.value());

        simpleContentHandler.endElement("TD");

        simpleContentHandler.endElement("TR");
      }

      simpleContentHandler.endElement("TABLE");
    }

    @Override
    public void writeToXml(ContentHandler contentHandler,
      RuleObjectResolver ruleObjectResolver) throws SAXException {
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

      simpleContentHandler.startElement(getXmlElementName());

      List<? extends BoundedInterval<INTERVAL_VALUE>> intervals = value()
          .intervals();

      // Intervals are written in the order the value holds them.
      for (Interval<INTERVAL_VALUE> interval : intervals) {

        simpleContentHandler.startElement(ELEMENT_INTERVAL);

        // Interval start date.
        simpleContentHandler.startElement(ELEMENT_INTERVAL_DATE);
        ValueHandler<Date> intervalDateHandler = typeHandlerRegistry
            .getHandlerForValue(interval.startDate());
        // Nested handlers get the underlying contentHandler that the wrapper was built on,
        // together with the same resolver, so nested values are written under the same resolver
        // rules as top-level ones.
        intervalDateHandler.writeToXml(contentHandler, ruleObjectResolver);
        simpleContentHandler.endElement(ELEMENT_INTERVAL_DATE);

        // Interval value.
        simpleContentHandler.startElement(ELEMENT_INTERVAL_VALUE);
        ValueHandler<INTERVAL_VALUE> intervalValueHandler = typeHandlerRegistry
            .getHandlerForValue(interval.value());
        intervalValueHandler.writeToXml(contentHandler, ruleObjectResolver);
        simpleContentHandler.endElement(ELEMENT_INTERVAL_VALUE);

        simpleContentHandler.endElement(ELEMENT_INTERVAL);
      }

      simpleContentHandler.endElement(getXmlElementName());
    }
  }

  /**
   * Rebuilds a timeline from a T element, using the session and the injected registry to read the
   * nested dates and values.
   */
  private final class XmlElementHandlerImpl extends
    AbstractXmlElementHandler<Timeline<INTERVAL_VALUE>> {

    // -----------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------
    private final Session session;

    @Inject
    private TypeHandlerRegistry typeHandlerRegistry;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    private XmlElementHandlerImpl(Session session, LocatedElement xmlElement) {
      super(xmlElement);

      this.session = session;

      GuiceWrapper.getInjector().injectMembers(this);
    }

    // -----------------------------------------------------------------------
    // Method overrides
    // -----------------------------------------------------------------------
    @Override
    public Timeline<INTERVAL_VALUE> readFromXml() {
      // Every child element is treated as an interval without its name being checked. The list is
      // presized to the child count, so N children give N intervals in document order.
      List<LocatedElement> childElements = xmlElement().childElements();
      List<Interval<INTERVAL_VALUE>> intervals = new ArrayList<>(
        childElements.size());

      for (LocatedElement childElement : childElements) {
        // Interval start date.
        LocatedElement startDateElement = childElement
            .getChild(ELEMENT_INTERVAL_DATE);
        // The start date is read from the first element inside the D child, using whichever
        // handler the registry picks for that element.
        XmlElementHandler<Date> dateHandler = typeHandlerRegistry
            .getHandlerForXmlElement(session,
              startDateElement.firstChildElement());
        Date startDate = dateHandler.readFromXml();

        LocatedElement valueElement = childElement
            .getChild(ELEMENT_INTERVAL_VALUE);
        XmlElementHandler<INTERVAL_VALUE> valueHandler = typeHandlerRegistry
            .getHandlerForXmlElement(session, valueElement.firstChildElement());
        INTERVAL_VALUE intervalValue = valueHandler.readFromXml();

        // Each interval is created from its start date and value alone, and the Timeline
        // constructor receives the intervals in the order they were read.
        Interval<INTERVAL_VALUE> interval = new Interval<>(startDate,
          intervalValue);

        intervals.add(interval);
      }

      return new Timeline<>(intervals);
    }
  }

  // -------------------------------------------------------------------------
  // Method overrides
  // -------------------------------------------------------------------------
  @Override
  public boolean canHandleValue(Object value) {
    // The check is on the raw Timeline type, so a timeline of any interval value type is accepted.
    return value instanceof Timeline;
  }

  @Override
  public ValueHandler<Timeline<INTERVAL_VALUE>> getHandlerForValue(
    Timeline<INTERVAL_VALUE> value) {
    return new ValueHandlerImpl(value);
  }

  @Override
  public XmlElementHandler<Timeline<INTERVAL_VALUE>> getHandlerForXmlElement(
    Session session, LocatedElement xmlElement) {
    return new XmlElementHandlerImpl(session, xmlElement);
  }

  @Override
  public String getXmlElementName() {
    return XML_ELEMENT_NAME;
  }
}
