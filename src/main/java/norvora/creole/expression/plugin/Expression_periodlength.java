package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractInfix;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.Date;

import java.util.Calendar;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Evaluates the left date as the period start and the right date as the period end, and returns
 * the signed count of whole units between them.
 */
final class Expression_periodlength extends AbstractInfix<Date, Integer> {

  static final String XML_ELEMENT_NAME = "periodlength";

  private static final String ATTRIBUTE_END_DATE_INCLUSION = "endDateInclusion";
  private static final String ATTRIBUTE_UNIT = "unit";

  /**
   * Constant names are the exact values accepted for the "unit" attribute; each maps to the
   * Calendar field that is stepped by one per period.
   */
  private static enum Unit {
    days(Calendar.DAY_OF_MONTH),
    months(Calendar.MONTH),
    weeks(Calendar.WEEK_OF_YEAR),
    years(Calendar.YEAR);

    private int calendarValue;

    Unit(int calendarValue) {
      this.calendarValue = calendarValue;
    }

    int calendarValue() {
      return this.calendarValue;
    }
  }

  /**
   * Constant names are the exact values accepted for the "endDateInclusion" attribute.
   */
  private static enum Inclusion {
    exclusive, inclusive
  }

  private Unit unit;
  private Inclusion endDateInclusion;

  /**
   * Calculates the number of full periods that have elapsed
   * between two dates.
   * @param periodStart The date from which the period is measured
   * @param periodEnd The date until which the period is measured.
   * @param unit The unit with which the period is measured.
   * @param endDateInclusion Whether the end date is included in the period.
   * @return The number of complete periods that have elapsed between
   * periodStart and periodEnd according the with specified unit.
   */
  private static Integer calculate(final Date periodStart,
      final Date periodEnd, final Unit unit, final Inclusion endDateInclusion) {
    Date effectivePeriodEnd;

    // An inclusive end moves the end one day later, so a period finishing on the end date counts.
    // For example, 1 Jan to 31 Jan in months gives 1 when inclusive (end taken as 1 Feb) and 0
    // when exclusive.
    switch (endDateInclusion){
      case inclusive:
        effectivePeriodEnd = periodEnd.addDays(1);
        break;
      case exclusive:
        effectivePeriodEnd = periodEnd;
        break;
      default:
        throw new UnimplementedException();
    }

    int periodLength;
    // A reversed range is counted the other way and negated, and equal dates give 0. For example,
    // 10 Mar to 1 Mar, exclusive, in days gives -9.
    if (periodStart.before(effectivePeriodEnd)) {
      periodLength = dateDiff(periodStart, effectivePeriodEnd, unit);
    } else {
      periodLength = 0 - dateDiff(effectivePeriodEnd, periodStart, unit);
    }
    return periodLength;
  }

  /**
   * Steps the end back one more unit at a time and counts each step that is not before the start.
   * The loop runs once per unit counted, so long spans in days take many steps. A start after the
   * end gives 0.
   */
  private static int dateDiff(final Date periodStart, final Date periodEnd,
      final Unit unit) {
    Calendar periodStartCalendar = periodStart.getCalendar();
    Calendar periodEndCalendar = periodEnd.getCalendar();

    int result = 0;

    while (true) {
      // Each step goes back from the end itself. Calendar.add clamps the day of month, so 31 May
      // minus three months is 28 Feb, and the next step, four months, is 31 Jan again.
      Calendar steppedEndCalendar = (Calendar) periodEndCalendar.clone();
      steppedEndCalendar.add(unit.calendarValue(), -(result + 1));

      if (steppedEndCalendar.before(periodStartCalendar)) {
        break;
      }
      result++;
    }
    return result;
  }

  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  /**
   * Two expressions are equal only when unit, inclusion and both operands all match.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_periodlength) {
      Expression_periodlength expression_periodlength = (Expression_periodlength) obj;

      return norvora.creole.expression.Equals.calculate(this.unit, expression_periodlength.unit)
          && norvora.creole.expression.Equals.calculate(this.endDateInclusion,
          expression_periodlength.endDateInclusion)
          && norvora.creole.expression.Equals.calculate(this.lhs(),
              expression_periodlength.lhs())
          && norvora.creole.expression.Equals.calculate(this.rhs(),
              expression_periodlength.rhs());
    }

    return false;
  }

  @Override
  protected Integer monitoredEvaluate(
      EvaluationContext<?> evaluationContext) {
    Date lhsDate = (Date) this.lhs().evaluate(evaluationContext);
    Date rhsDate = (Date) this.rhs().evaluate(evaluationContext);
    Integer result = calculate(lhsDate, rhsDate, this.unit, this.endDateInclusion);
    return result;
  }

  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {
    super.readExpressionXML(xmlElement);

    String unitString = xmlElement.getAttributeValue(ATTRIBUTE_UNIT);
    // valueOf is case-sensitive; a value that names no constant throws IllegalArgumentException
    // here rather than reaching validate. A missing value is left null for validate to report.
    Unit unit = unitString == null ? null : Unit.valueOf(unitString);
    this.unit = unit;


    String endDateInclusionString = xmlElement.getAttributeValue(ATTRIBUTE_END_DATE_INCLUSION);
    Inclusion endDateInclusion =
      endDateInclusionString == null ? null : Inclusion.valueOf(endDateInclusionString);
    this.endDateInclusion = endDateInclusion;
  }

  @Override
  public Type returnType() {
    return new JavaType(Integer.class);
  }

  @Override
  public ValidationProblemCollection validate(
      Map<String, RuleSet> ruleSetsMap) {
    // Each missing setting is reported separately, so both can appear in one result.
    ValidationProblemCollection validationProblemCollection = super.validate(ruleSetsMap);

    if (this.unit == null) {
      validationProblemCollection.add(createMissingSettingProblem(ATTRIBUTE_UNIT));
    }

    if (this.endDateInclusion == null) {
      validationProblemCollection.add(createMissingSettingProblem(ATTRIBUTE_END_DATE_INCLUSION));
    }

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {
    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // Uses the names of unit and endDateInclusion, so both must be set before rule doc is written.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
        this,
        "Number of " + this.unit.name() + " in the period from: ");
    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    this.lhs().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    // The inclusion mode is written between the start and end operands.
    simpleContentHandler.chars(" to (" + this.endDateInclusion.name() + ")");
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    this.rhs().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.endList(contentHandler);
  }
}
