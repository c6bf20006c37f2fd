/*
 * Runs the Java code generator through its main on rule set Shop, compiles the output together
 * with a driver program copied from test resources, and runs the driver in a separate JVM,
 * checking its printed lines. A second test checks that leaving out the -n option is rejected with
 * a usage message on System.err. It also checks that the strongly typed factory reports a missing
 * Java interface for a Household class.
 */
package norvora.creole.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import norvora.creole.execution.session.RecalculationsProhibited;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.execution.session.StronglyTypedRuleObjectFactory;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import norvora.util.exception.AppRuntimeException;
import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Java rule classes generated through the tool's main, compiled, and used by a program of their
 * own as their user would use them.
 */
public class GenerateJavaRunnableRulesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void generatedClassesCompileAndComputeAsTheInterpretedRules() throws Exception {
    final File src = tmp.newFolder("src");
    final File classes = tmp.newFolder("classes");
    GenerateJavaRunnableRules.main(new String[] {"-r=" + GenerateRuleDocTest.SHOP, "-o=" + src,
      "-n=example.rules.ExampleRuleSets"});
    // The generated package path holds the rule set name Shop, while -n places the rule sets class
    // under example/rules.
    assertTrue(new File(src, "norvora/creole/ruleclass/Shop/impl/Gadget_Factory.java").isFile());
    assertTrue(new File(src, "example/rules/ExampleRuleSets.java").isFile());

    Files.copy(new File("src/test/resources/tools/ShopDriver.java").toPath(),
      new File(src, "ShopDriver.java").toPath());
    // javac gets the test JVM's own class path, so the generated code compiles against the classes
    // the test itself uses.
    final List<String> javac = new ArrayList<String>(Arrays.asList("-nowarn", "-d", classes.getPath(),
      "-cp", System.getProperty("java.class.path")));
    try (Stream<Path> files = Files.walk(src.toPath())) {
      javac.addAll(files.filter(f -> f.toString().endsWith(".java")).map(Path::toString)
        .collect(Collectors.toList()));
    }
    // A zero result means every .java file under src, generated or copied, compiled without
    // errors; the null streams send javac's messages to the standard streams.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));

    // The typed factory finds the generated classes by name, so they must be on the class path at start.
    final Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", classes + File.pathSeparator + System.getProperty("java.class.path"), "ShopDriver")
      .redirectErrorStream(true).start();
    // All output is read before waitFor, so the child cannot stall on a full output pipe while the
    // test waits for it to exit.
    final String output = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(output, 0, run.waitFor());
    // \R splits on any line break, so the lines match whatever separator the platform writes.
    final List<String> lines = Arrays.asList(output.split("\\R"));
    assertTrue(output, lines.contains("[150, 18.99, 168.99, 9.5, Book_Impl]"));
    // The same four values are expected from an object of the generated Book_Impl class and from
    // an InterpretedRuleObject.
    assertTrue(output, lines.contains("[150, 18.99, 168.99, 9.5, InterpretedRuleObject]"));
    assertTrue(output, lines.contains(
      "Error calling the factory method of norvora.creole.ruleclass.Shop.impl.Book_Factory.InternalFactory."));
  }

  @Test
  public void missingClassNameOrGeneratedClassesAreReported() throws Exception {
    final PrintStream oldErr = System.err;
    final ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    try {
      GenerateJavaRunnableRules.main(new String[] {"-r=" + GenerateRuleDocTest.SHOP, "-o=" + tmp.getRoot()});
      fail();
    } catch (BuildException e) {
      assertEquals("Invalid input arguments.", e.getMessage());
    } finally {
      // Restored in finally so that a failing assertion cannot leave System.err redirected for
      // later tests.
      System.setErr(oldErr);
    }
    assertTrue(err.toString(), err.toString().contains("in the format -n=<rule sets class name>"));

    final RuleSet household = new MultipleRuleSetXmlReader(
      new MultipleRuleSetXmlReader.WrappedInputSource(GenerateRuleDocTest.HOUSEHOLD)).getRuleSetsMap().get("Household");
    try {
      // The typed factory looks up a Java interface named after the rule set and class, and the
      // test expects that lookup to fail for Household.Person in this JVM.
      Session_Factory.getFactory().newInstance(new RecalculationsProhibited(),
        new InMemoryDataStorage(new StronglyTypedRuleObjectFactory()))
        .createRuleObject(household.findClass("Person"), "Ann");
      fail();
    } catch (AppRuntimeException e) {
      assertEquals("Java interface norvora.creole.ruleclass.Household.impl.Person for the rule class not found.",
        e.getMessage());
    }
  }
}
