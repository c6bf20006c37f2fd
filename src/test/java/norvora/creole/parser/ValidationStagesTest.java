/*
 * Reads rule-set files under src/test/resources/parser at a chosen validation level and asserts on
 * the text of the problems found. problems runs the reader and captures what printProblems writes:
 * level, location and message, separated by tabs. Each test checks problems that must appear and
 * problems that must not. An absent problem shows that errors in an earlier stage stopped a later
 * one. includes builds an including rule set from an inline string and checks both the merged
 * classes and how failed includes surface as exception causes.
 */
package norvora.creole.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.TreeSet;
import java.util.stream.Collectors;

import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.ValidationLevel;
import norvora.util.exception.AppRuntimeException;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The validation stages of a rule-set read: each stage reports its problems together, and a stage
 * with errors stops the later ones.
 */
public class ValidationStagesTest {

  /**
   * Constructing the reader reads and validates the file; no further call is needed before the
   * problems are printed.
   */
  private static String problems(final ValidationLevel level, final String file) {
    final MultipleRuleSetXmlReader reader = new MultipleRuleSetXmlReader(level,
      new MultipleRuleSetXmlReader.WrappedInputSource("src/test/resources/parser/" + file));
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The problems are captured as text; out.toString decodes them with the platform default
    // charset.
    reader.validationProblemCollection().printProblems(new PrintStream(out, true));
    return out.toString();
  }

  /** D extends the loop of A and B without being in it; its ancestry check must still end. */
  @Test(timeout = 20000)
  public void classStructureErrorsStopTheLaterStages() {
    // Structure.xml has a superclass cycle and a second class named C; locations read as (line,
    // column).
    final String problems = problems(ValidationLevel.FULL, "Structure.xml");
    assertTrue(problems, problems.contains("Structure.xml(3, 31)\tCircular reference in the superclass hierarchy."));
    assertTrue(problems, problems.contains("Structure.xml(11, 20)\tMore than one rule class has the name C."));
    // No expression problem mentioning description is reported, because the class-structure errors
    // stop the later stages.
    assertFalse(problems, problems.contains("description"));
  }

  @Test
  public void abstractAttributeNeedsAnAbstractClassBeforeExpressionsAreChecked() {
    // Without the abstract class or the area calculation, the class stage fails first.
    final String problems = problems(ValidationLevel.FULL, "AbstractAttribute.xml");
    assertTrue(problems, problems.contains(
      "The class must be declared abstract, or a calculation must be provided for attribute area."));
    // No type problem about java.lang.String is reported, so expression checks did not run after
    // the class error.
    assertFalse(problems, problems.contains("java.lang.String"));
  }

  @Test
  public void expressionRulesAcrossAnIncludedClass() {
    // Many expression rules are checked in one file at the FULL level.
    final String problems = problems(ValidationLevel.FULL, "Expressions.xml");
    // The location appears twice on a warning line: level, location, location, then the message.
    assertTrue(problems, problems.contains("WARNING\tsrc/test/resources/parser/Expressions.xml(5, 29)"
      + "\tsrc/test/resources/parser/Expressions.xml(5, 29)\tThe name Ratio is discouraged"));
    // The ERROR level with its location is checked separately from the message text.
    assertTrue(problems, problems.contains("ERROR\tsrc/test/resources/parser/Expressions.xml(7, 63)"));
    assertTrue(problems, problems.contains("When decimalPlaces is specified, rounding must also be specified."));
    assertTrue(problems, problems.contains("decimalPlaces and rounding should be specified for division operations."));
    assertTrue(problems, problems.contains("Rule class Square expects initialization arguments 1 value (java.lang.Number), "
      + "but 2 values (java.lang.Number, java.lang.Number) were given."));
    assertTrue(problems, problems.contains("Property isEmpty is not on the safe list for Java class java.lang.String."));
    assertTrue(problems, problems.contains("Java class no.such.Calc not found."));
    assertTrue(problems, problems.contains("No public static method twice found in Java class java.lang.Math."));
    assertTrue(problems, problems.contains("'5' is not a valid frequency pattern; expected 1NNN"));
    assertTrue(problems, problems.contains("Child expression Number returns type java.lang.Number, "
      + "but type java.util.List<? extends java.lang.Boolean> is expected."));
    // A list expression over a fixed list of one item is reported at (39, 24).
    assertTrue(problems, problems.contains("Expressions.xml(39, 24)\tThis expression operates on a fixed list "
      + "that has only one item."));
    // LAX reads the structure only: no derivation is parsed, so none of its problems is found.
    assertFalse(problems(ValidationLevel.LAX, "Expressions.xml").contains("ERROR"));
  }

  @Test
  public void typeResolverErrors() {
    final String problems = problems(ValidationLevel.FULL, "TypeResolvers.xml");
    // A generic Java class given without its type parameters is reported with the expected and
    // given parameters.
    assertTrue(problems, problems.contains("TypeResolvers.xml(5, 32)\tProblem resolving type: "
      + "Java class java.util.List takes type parameters [java.lang.Object], but [] were given."));
    assertTrue(problems, problems.contains("Problem resolving type: Rule class Nope not found."));
    // This problem prints the code ERROR_RULE_SET_NOT_FOUND in place of a plain level.
    assertTrue(problems, problems.contains("ERROR_RULE_SET_NOT_FOUND\tsrc/test/resources/parser/"
      + "TypeResolvers.xml(13, 38)\tProblem resolving type: Rule set NoSet not found."));
    // An unknown Java class passes the loose first stage and fails in the strict one.
    assertFalse(problems, problems.contains("NoSuchClass"));
    // A file that contains only the unknown Java class reaches the strict stage, which reports it.
    assertTrue(problems(ValidationLevel.FULL, "UnknownJavaClass.xml").contains(
      "UnknownJavaClass.xml(5, 31)\tProblem resolving type: Class NoSuchClass is not a known Java type."));
  }

  private static MultipleRuleSetXmlReader include(final String resolver) {
    // The inline text stands in as a whole rule set with one Include. The public ID gives it a
    // path, so relative include paths resolve under src/test/resources/parser and messages cite
    // Including.xml.
    final InputSource source = new InputSource(new StringReader(
      "<RuleSet name=\"Including\"><Include>" + resolver + "</Include></RuleSet>"));
    source.setPublicId("src/test/resources/parser/Including.xml");
    return new MultipleRuleSetXmlReader(ValidationLevel.FULL, source);
  }

  /** The messages of an exception and its causes, one a line. */
  private static String causes(final Throwable e) {
    // The recursion ends at a null cause. Each message is followed by a newline, so assertions can
    // match where a message ends.
    return e == null ? "" : e.getMessage() + "\n" + causes(e.getCause());
  }

  @Test
  public void includes() {
    // A RuleSet root puts its classes, and those of its own includes, into the including set.
    final RuleSet including =
      include("<RelativePath value=\"Included.xml\"/>").getRuleSetsMap().get("Including");
    // Included classes are named after the including set. The TreeSet sorts them so the comparison
    // does not depend on set order.
    assertEquals("[Including.Circle, Including.Square]", new TreeSet<>(
      including.classes().stream().map(Object::toString).collect(Collectors.toSet())).toString());
    try {
      // A missing file fails the constructor with an AppRuntimeException; the location (1, 36)
      // points into the inline source.
      include("<RelativePath value=\"Missing.xml\"/>");
      fail("missing file");
    } catch (final AppRuntimeException e) {
      assertTrue(causes(e), causes(e).contains("Error reading include item <Include><RelativePath "
        + "value=\"Missing.xml\"/></Include> at src/test/resources/parser/Including.xml(1, 36).\n"));
    }
    try {
      // A file whose root is neither RuleSet nor Class fails in the same way, with its own cause
      // message.
      include("<RelativePath value=\"NotARule.xml\"/>");
      fail("root neither Class nor RuleSet");
    } catch (final AppRuntimeException e) {
      assertTrue(causes(e), causes(e).contains("parser/NotARule.xml.\n"
        + "The root element of an included file must be RuleSet or Class.\n"));
    }
  }
}
