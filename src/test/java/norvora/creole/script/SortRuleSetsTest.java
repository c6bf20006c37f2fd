package norvora.creole.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.tools.ant.BuildException;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Component rule sets copied in component order through the tool's main. main keeps the
 * flags in static fields, so the missing-flag case runs first (methods in name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SortRuleSetsTest {

  static final String SERVER = new File("src/test/resources/tools/sort").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void missingRequiredFlagIsReported() {
    try {
      SortRuleSets.main(new String[] {"-outdir", tmp.getRoot().getPath(), "-serverdirectory", SERVER});
      fail();
    } catch (BuildException e) {
      assertEquals("Missing parameter: -servercomponentorder", e.getMessage());
    }
  }

  @Test
  public void sortsComponentsInOrderAndTheFirstSupplierWins() throws Exception {
    final File out = tmp.newFolder("out");
    // Order: b_en_US, b_en, b, a (listed, locale variants first), core, then Zed, x by name.
    SortRuleSets.main(new String[] {"-SERVERCOMPONENTORDER", "b,a", "-outdir", out.getPath(),
      "-serverdirectory", SERVER, "-serverlocalelist", "en_US"});
    final Set<String> copied;
    try (Stream<Path> files = Files.walk(out.toPath())) {
      copied = files.filter(Files::isRegularFile).map(f -> out.toPath().relativize(f).toString())
        .collect(Collectors.toCollection(TreeSet::new));
    }
    assertEquals(new TreeSet<String>(Arrays.asList("Zed/Odd.xml", "a/Only_a.xml", "b_en/Lang.xml",
      "b_en_US/Common.xml", "core/Late.xml", "x/sub/Nested.xml")), copied);
    assertEquals("<RuleSet name=\"core\"/>", Files.readAllLines(new File(out, "core/Late.xml").toPath()).get(0));
  }
}
