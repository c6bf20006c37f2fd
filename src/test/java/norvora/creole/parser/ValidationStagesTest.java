package norvora.creole.parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import norvora.creole.validation.ValidationLevel;

import org.junit.Test;

/**
 * The validation stages of a rule-set read: each stage reports its problems together, and a stage
 * with errors stops the later ones.
 */
public class ValidationStagesTest {

  private static String problems(final ValidationLevel level, final String file) {
    final MultipleRuleSetXmlReader reader = new MultipleRuleSetXmlReader(level,
      new MultipleRuleSetXmlReader.WrappedInputSource("src/test/resources/parser/" + file));
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    reader.validationProblemCollection().printProblems(new PrintStream(out, true));
    return out.toString();
  }

  @Test
  public void classStructureErrorsStopTheLaterStages() {
    final String problems = problems(ValidationLevel.FULL, "Structure.xml");
    assertTrue(problems, problems.contains("Structure.xml(3, 31)\tCircular reference in the superclass hierarchy."));
    assertTrue(problems, problems.contains("Structure.xml(11, 20)\tMore than one rule class has the name C."));
    assertFalse(problems, problems.contains("description"));
  }

  @Test
  public void abstractAttributeNeedsAnAbstractClassBeforeExpressionsAreChecked() {
    final String problems = problems(ValidationLevel.FULL, "AbstractAttribute.xml");
    assertTrue(problems, problems.contains(
      "The class must be declared abstract, or a calculation must be provided for attribute area."));
    assertFalse(problems, problems.contains("java.lang.String"));
  }

  @Test
  public void expressionRulesAcrossAnIncludedClass() {
    final String problems = problems(ValidationLevel.FULL, "Expressions.xml");
    assertTrue(problems, problems.contains("WARNING\tsrc/test/resources/parser/Expressions.xml(5, 29)"
      + "\tsrc/test/resources/parser/Expressions.xml(5, 29)\tThe name Ratio is discouraged"));
    assertTrue(problems, problems.contains("ERROR\tsrc/test/resources/parser/Expressions.xml(7, 63)"));
    assertTrue(problems, problems.contains("When decimalPlaces is specified, rounding must also be specified."));
    assertTrue(problems, problems.contains("decimalPlaces and rounding should be specified for division operations."));
    assertTrue(problems, problems.contains("Rule class Square expects initialization arguments 1 value (java.lang.Number), "
      + "but 2 values (java.lang.Number, java.lang.Number) were given."));
    assertTrue(problems, problems.contains("Property isEmpty is not on the safe list for Java class java.lang.String."));
    // LAX reads the structure only: no derivation is parsed, so none of its problems is found.
    assertFalse(problems(ValidationLevel.LAX, "Expressions.xml").contains("ERROR"));
  }
}
