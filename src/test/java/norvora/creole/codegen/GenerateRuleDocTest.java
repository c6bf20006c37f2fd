/*
 * Runs the rule documentation generator through its main on rule sets Household and Shop, then
 * checks fragments of the HTML pages it writes. The checked pages are the rule set page, class
 * pages with links to sub and super classes, attribute types and derivations, and a separate page
 * for an annotated expression. A second run, on a small rule set written by the test, checks that
 * an attribute referenced by same-named attributes on two classes lists both of them.
 */
package norvora.creole.codegen;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rule documentation, written through the tool's main.
 */
public class GenerateRuleDocTest {

  /**
   * Absolute paths, also used by GenerateJavaRunnableRulesTest in this package, and resolved
   * against the working directory once, when the class loads.
   */
  static final String HOUSEHOLD = new File("examples/rulesets/Household.xml").getAbsolutePath();

  static final String SHOP = new File("examples/rulesets/Shop.xml").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Reads a generated page as UTF-8 text, taking its name relative to the given output folder.
   */
  private String page(final File dir, final String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void pagesDescribeEachClassAttributeTypeAndDerivation() throws Exception {
    final File out = tmp.getRoot();
    // Several rule set files are passed in one -r value, separated by File.pathSeparator.
    GenerateRuleDoc.main(new String[] {"-r=" + HOUSEHOLD + File.pathSeparator + SHOP, "-o=" + out});

    final String shop = page(out, "Shop.html");
    assertTrue(shop, shop.contains("Prices and discounts of a small shop."));
    assertTrue(shop, shop.contains("<A href=\"./Shop/Gadget.html\">Gadget</A>"));

    final String product = page(out, "Shop/Product.html");
    assertTrue(product, product.contains("<H2>Abstract Rule Class: Product</H2>"));
    assertTrue(product, product.contains("<A href=\"../Shop/Book.html\">Book</A>"));
    assertTrue(product, product.contains("<TD><A href=\"#netPrice\">netPrice</A></TD><TD>Number</TD>"));
    assertTrue(product, product.contains("The price after the discount."));

    // Each class page documents inherited attributes too; an annotated expression gets its own page.
    final String book = page(out, "Shop/Book.html");
    assertTrue(book, book.contains("Overrides <A href=\"../Shop/Product.html#discountRate\">"));
    assertTrue(book, book.contains("<LI>0.05</LI>"));
    // The expression page name ends in a number that the test does not fix, so the link is found
    // by pattern and the captured name is used to open that page.
    final Matcher link = Pattern.compile("<A href=\"\\./(Shop\\.Product\\.netPrice-\\d+\\.html)\">"
        + "Arithmetic \\(rounding rule HALF_UP, 2 decimal places\\):</A>").matcher(book);
    assertTrue(book, link.find());
    final String expression = page(out, "Shop/" + link.group(1));
    assertTrue(expression, expression.contains("Annotated Expression: arithmetic"));
    assertTrue(expression, expression.contains("<LI>Net</LI>"));

    final String person = page(out, "Household/Person.html");
    assertTrue(person, person.contains("<TD><A href=\"#isAdult\">isAdult</A></TD><TD>Boolean</TD>"));
    assertTrue(person, person.contains("Comparison:"));
    assertTrue(person, person.contains("<A href=\"../Household/Household.html#guest\">Household.Household.guest</A>"));

    // Attributes of one name on two classes are both listed as users of the attribute they reference.
    final File usage = tmp.newFile("Usage.xml");
    final String y = "<Attribute name='y'><type><javaclass name='Number'/></type>"
        + "<derivation><reference attribute='x'/></derivation></Attribute>";
    // In Usage, A derives x as the number 1 and y from x, and B extends A and declares its own y,
    // also referencing x.
    Files.write(usage.toPath(), ("<RuleSet name='Usage'><Class name='A'><Attribute name='x'><type><javaclass "
        + "name='Number'/></type><derivation><Number value='1'/></derivation></Attribute>" + y + "</Class>"
        + "<Class name='B' extends='A'>" + y + "</Class></RuleSet>").getBytes(StandardCharsets.UTF_8));
    final File usageOut = tmp.newFolder();
    GenerateRuleDoc.main(new String[] {"-r=" + usage, "-o=" + usageOut});
    final String a = page(usageOut, "Usage/A.html");
    // On A's page its own y appears as plain y, while B's y is shown qualified as Usage.B.y.
    assertTrue(a, a.contains("\"../Usage/A.html#y\">y</A>") && a.contains("\"../Usage/B.html#y\">Usage.B.y</A>"));
  }
}
