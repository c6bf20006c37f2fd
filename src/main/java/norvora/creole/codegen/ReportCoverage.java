package norvora.creole.codegen;

import norvora.creole.expression.plugin.Expression_specified;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleItem;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.xml.HtmlDocument;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.StringHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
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
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.tools.ant.types.FileSet;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a coverage data text file and generates an HTML coverage report for
 * the processed rule sets: one page per rule set plus an index page.
 * <p>
 * Command line parameters, following those of the base task: <br/>
 * -l=&lt;coverage data file name&gt; required third argument, the coverage
 * logger text file to load<br/>
 * -f=&lt;rule set files&gt; optional fourth argument, a list of rule set
 * files separated by the system path separator (; or :). Rule sets from the
 * listed files are included in the report <i>and</i> the overall coverage
 * statistic. Rule sets not included in this list are reported but are
 * excluded from the overall coverage statistic.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class ReportCoverage extends RuleSetOutputtingTask {
  private static final String COVERAGE_DATA_FILE_PREFIX = "-l=";
  private static final String COVERAGE_FILTERED_RULE_SETS_PREFIX = "-f=";

  /**
   * A uniform way to access coverage statistics, etc.
   */
  private static interface CoverageItem {
    /**
     * Provides the link name for this coverage item, if any, for use in hash
     * links.
     *
     * @return The link name for this coverage item, or null if it should not be
     *         labeled for reference with a link.
     */
    public abstract String linkName();

    /**
     * Provides the {@link CoverageStatus} associated with this
     * {@link CoverageItem} instance.
     *
     * @return The {@link CoverageStatus} for this {@link CoverageItem}
     *         instance, or null if the status is not known.
     */
    public abstract CoverageStatus coverageStatus();
  }

  private static abstract class CoverageBase implements CoverageItem {
    /**
     * @return The {@link CoverageStatus} associated with this coverage item.
     */
    public CoverageStatus coverageStatus() {
      // Any partially covered expression, or a mix of fully and not covered ones, makes the item
      // partially covered. For example, fully 3 and not 2 gives PARTIALLY_COVERED, and fully 0,
      // partial 0, not 2 gives NOT_COVERED. An item with no expressions at all falls through to
      // FULLY_COVERED, so an empty rule set or class is shown as fully covered.
      final int partiallyCoveredExpressions =
        partiallyCoveredExpressions();
      if (partiallyCoveredExpressions > 0) {
        return CoverageStatus.PARTIALLY_COVERED;
      }
      final int fullyCoveredExpressions = fullyCoveredExpressions();
      final int notCoveredExpressions = notCoveredExpressions();
      if (fullyCoveredExpressions > 0 && notCoveredExpressions > 0) {
        return CoverageStatus.PARTIALLY_COVERED;
      } else if (notCoveredExpressions > 0) {
        return CoverageStatus.NOT_COVERED;
      }
      return CoverageStatus.FULLY_COVERED;
    }

    /**
     * Provides the number of fully covered expressions.
     *
     * @return The number of expressions that were fully covered by testing.
     *         Expressions that are coverable and evaluated successfully are
     *         fully covered.
     */
    public abstract int fullyCoveredExpressions();

    /**
     * Provides the number of not covered expressions.
     *
     * @return The number of expressions that were not covered by testing.
     */
    public abstract int notCoveredExpressions();

    /**
     * Provides the number of partially covered expressions.
     *
     * @return The number of expressions that were partially covered by testing.
     *         Expressions are partially covered if it is coverable but not
     *         completely covered.
     */
    public abstract int partiallyCoveredExpressions();

    /**
     * @return The total number of expressions.
     */
    public int totalExpressions() {
      return fullyCoveredExpressions() + partiallyCoveredExpressions()
          + notCoveredExpressions();
    }
  };

  /**
   * Represents the coverage status for a rule attribute, rule class (derivation
   * expressions within them), or rule set.
   */
  private enum CoverageStatus {
    /**
     * The construct was fully covered. All sub-expressions were fully covered.
     */
    FULLY_COVERED("GreenYellow"),

    /**
     * The rule construct was not covered. Rule expression coverage may still
     * exist for sub-expressions.
     */
    NOT_COVERED("Tomato"),

    /**
     * The rule construct was at least partially covered. The construct or a
     * sub-expression was fully covered.
     */
    PARTIALLY_COVERED("Yellow");

    /** The color name used to represent this status in an HTML page. */
    private final String colorName;

    /**
     * The constructor.
     *
     * @param colorName The HTML color name associated with this coverage
     *        status.
     */
    private CoverageStatus(final String colorName) {
      this.colorName = colorName;
    }

    /**
     * @return The {@link CoverageStatus} HTML color name.
     */
    public String colorName() {
      return colorName;
    }
  };

  /**
   * Represents expressions contained within rule attributes.
   */
  private static class ExpressionCoverage implements CoverageItem {
    /**
     * The coverage information for the child expressions of this expression.
     */
    private final List<ExpressionCoverage> childExpressionCoverageItems;

    /**
     * The {@link CoverageStatus} of this expression.
     */
    private final CoverageStatus coverageStatus;

    /**
     * The expression was covered successfully by testing.
     */
    private final boolean evaluatedSuccessfully;

    /**
     * The number of fully covered expressions.
     */
    private final int fullyCoveredExpressions;

    /**
     * The number of not covered expressions.
     */
    private final int notCoveredExpressions;

    /**
     * The number of partially covered expressions.
     */
    private final int partiallyCoveredExpressions;

    /**
     * The {@link ExpressionCoverage} constructor.
     *
     * @param derivation The rule expression associated with this coverage item.
     * @param coverageData The coverage data from which summary coverage
     *        information will be sourced.
     * @param sourceLines Used to record the source line numbers encountered by
     *        this {@link ExpressionCoverage} instance and its child expressions.
     */
    public ExpressionCoverage(final Expression<?> derivation,
      final CoverageData coverageData, final SourceLines sourceLines) {
      // Ensure that the expression appears in the source lines output.
      sourceLines.add(derivation, this);

      final List<? extends Expression<?>> childExpressions =
        derivation.childExpressions();
      childExpressionCoverageItems =
        new ArrayList<ExpressionCoverage>(childExpressions.size());

      // The accumulator starts as NOT_COVERED and is used only when this expression was evaluated
      // and has children. Once a child is partially covered, the result stays PARTIALLY_COVERED
      // whatever the later children are.
      CoverageStatus coverageStatusAccumulator =
        CoverageStatus.NOT_COVERED;
      int fullyCoveredExpressionsAccumulator = 0;
      int notCoveredExpressionsAccumulator = 0;
      int partiallyCoveredExpressionsAccumulator = 0;
      for (final Expression<?> childExpression : childExpressions) {
        final ExpressionCoverage childExpressionCoverage =
          new ExpressionCoverage(childExpression, coverageData, sourceLines);
        childExpressionCoverageItems.add(childExpressionCoverage);
        fullyCoveredExpressionsAccumulator +=
          childExpressionCoverage.fullyCoveredExpressions();
        notCoveredExpressionsAccumulator +=
          childExpressionCoverage.notCoveredExpressions();
        partiallyCoveredExpressionsAccumulator +=
          childExpressionCoverage.partiallyCoveredExpressions();
        switch (childExpressionCoverage.coverageStatus) {
          case FULLY_COVERED:
            if (coverageStatusAccumulator == CoverageStatus.NOT_COVERED) {
              coverageStatusAccumulator = CoverageStatus.FULLY_COVERED;
            }
            break;
          case NOT_COVERED:
            if (coverageStatusAccumulator == CoverageStatus.FULLY_COVERED) {
              coverageStatusAccumulator = CoverageStatus.PARTIALLY_COVERED;
            }
            break;
          case PARTIALLY_COVERED:
            coverageStatusAccumulator = CoverageStatus.PARTIALLY_COVERED;
            break;
          // Reached only if a status constant is added without updating this switch.
          default:
            throw new UnimplementedException();
        }
      }

      // Whether this expression itself was logged is checked first. An expression that was never
      // evaluated is NOT_COVERED even when some of its children were, but those children still add
      // their own counts. For example, an unevaluated parent with one evaluated leaf child gives
      // fully covered 1, not covered 1 and total 2.
      evaluatedSuccessfully = coverageData.evaluatedSuccessfully(derivation);
      if (!evaluatedSuccessfully) {
        coverageStatus = CoverageStatus.NOT_COVERED;
      } else if (childExpressionCoverageItems.isEmpty()) {

        // A leaf expression was fully covered if evaluation was successful.
        coverageStatus = CoverageStatus.FULLY_COVERED;
      } else {
        coverageStatus = coverageStatusAccumulator;
      }
      // Every expression adds exactly one to exactly one of the three counts. So
      // totalExpressions() of any coverage item equals the number of expression nodes beneath it,
      // the node itself included.
      switch (coverageStatus) {
        case FULLY_COVERED:
          ++fullyCoveredExpressionsAccumulator;
          break;
        case NOT_COVERED:
          ++notCoveredExpressionsAccumulator;
          break;
        case PARTIALLY_COVERED:
          ++partiallyCoveredExpressionsAccumulator;
          break;
        default:
          throw new UnimplementedException();
      }
      fullyCoveredExpressions = fullyCoveredExpressionsAccumulator;
      notCoveredExpressions = notCoveredExpressionsAccumulator;
      partiallyCoveredExpressions = partiallyCoveredExpressionsAccumulator;
    }

    /**
     * @return The {@link CoverageStatus} associated with this expression.
     */
    public CoverageStatus coverageStatus() {
      return coverageStatus;
    }

    /**
     * @return The number of fully covered expressions, which is either 1 if the
     *         constructs was fully covered or 0 if not, plus the fully covered
     *         count of child expressions.
     */
    public int fullyCoveredExpressions() {
      return fullyCoveredExpressions;
    }

    /**
     * {@inheritDoc}
     *
     * Expressions do not have hash link names.
     */
    public String linkName() {
      return null;
    }

    /**
     * @return The number of not covered expressions, which is either 1 if the
     *         constructs was not covered or 0 if not, plus the not covered
     *         count of child expressions.
     */
    public int notCoveredExpressions() {
      return notCoveredExpressions;
    }

    /**
     * @return The number of partially covered expressions, which is either 1 if
     *         the constructs was partially covered or 0 if not, plus the
     *         partially covered count of child expressions.
     */
    public int partiallyCoveredExpressions() {
      return partiallyCoveredExpressions;
    }
  };

  /**
   * Provides configuration parameters for include/exclude filters for an
   * overall coverage statistic determination.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public static class Filter {
    /** The list of file sets specified by an XML configuration filter. */
    private final Collection<FileSet> filesets =
      new ArrayList<FileSet>();

    /**
     * Adds a file set to this filter.
     *
     * @param fileset The fileset to add.
     */
    public void addConfiguredFileset(final FileSet fileset) {
      // Ant calls this after the nested file set is fully configured.
      filesets.add(fileset);
    }
  }

  /**
   * Aggregates coverage summary information for an entire coverage report.
   */
  private static class OverallCoverage extends CoverageBase {
    /**
     * Compares two instances of {@link RuleSetCoverage} for map insertion.
     */
    private static final Comparator<RuleSetCoverage>
      ruleSetCoverageItemComparator =
        new Comparator<RuleSetCoverage>() {
          /** {@inheritDoc} */
          public int compare(final RuleSetCoverage lhs,
            final RuleSetCoverage rhs) {
            // Rule sets are ordered and deduplicated by name alone. A later rule set whose name
            // equals one already present is not added by TreeSet.add, so it appears neither on the
            // index nor in the overall counts.
            return lhs.ruleSet.name().compareTo(rhs.ruleSet.name());
          }
        };

    /**
     * The rule set coverage items that were not explicitly included in the
     * coverage filter set.
     */
    private SortedSet<RuleSetCoverage> excludedRuleSetCoverageItems =
      new TreeSet<RuleSetCoverage>(ruleSetCoverageItemComparator);

    /**
     * The rule set coverage items that were explicitly included in the coverage
     * filter set.
     */
    private SortedSet<RuleSetCoverage> includedRuleSetCoverageItems =
      new TreeSet<RuleSetCoverage>(ruleSetCoverageItemComparator);

    /**
     * The {@link OverallCoverage} default constructor.
     */
    private OverallCoverage() {
    }

    /**
     * {@inheritDoc}
     *
     * Only included rule sets are counted.
     */
    public int fullyCoveredExpressions() {
      // Excluded rule sets are listed on the index but never enter these totals.
      int result = 0;
      for (final RuleSetCoverage ruleSetCoverage : includedRuleSetCoverageItems) {
        result += ruleSetCoverage.fullyCoveredExpressions();
      }
      return result;
    }

    /**
     * {@inheritDoc}
     *
     * An overall coverage report is represented by the report file, not an
     * anchor.
     */
    public String linkName() {
      return null;
    }

    /**
     * {@inheritDoc}
     *
     * Only included rule sets are counted.
     */
    public int notCoveredExpressions() {
      int result = 0;
      for (final RuleSetCoverage ruleSetCoverage : includedRuleSetCoverageItems) {
        result += ruleSetCoverage.notCoveredExpressions();
      }
      return result;
    }

    /**
     * {@inheritDoc}
     *
     * Only included rule sets are counted.
     */
    public int partiallyCoveredExpressions() {
      int result = 0;
      for (final RuleSetCoverage ruleSetCoverage : includedRuleSetCoverageItems) {
        result += ruleSetCoverage.partiallyCoveredExpressions();
      }
      return result;
    }
  };

  /**
   * Aggregates coverage summary information for a rule attribute.
   */
  private static class RuleAttributeCoverage extends CoverageBase {
    /**
     * The {@link ExpressionCoverage} for the derivation rule attribute, or null
     * if the derived attribute does not have a derivation rule expression.
     */
    private final ExpressionCoverage derivationCoverage;

    /** The number of fully covered expressions. */
    private final int fullyCoveredExpressions;

    /** The number of not covered expressions. */
    private final int notCoveredExpressions;

    /** The number of partially covered expressions. */
    private final int partiallyCoveredExpressions;

    /**
     * The {@link RuleAttribute} instance declared in <code>ruleClass</code> for
     * which rule expressions apply.
     */
    private final RuleAttribute ruleAttribute;

    /**
     * The {@link RuleAttributeCoverage} constructor.
     *
     * @param ruleAttribute The {@link RuleAttribute} instance for which
     *        {@link ExpressionCoverage} instances are to be created.
     * @param coverageData The coverage data from which summary coverage
     *        information will be sourced.
     * @param sourceLines Used to record the source line numbers encountered by
     *        this {@link RuleAttributeCoverage} instance and its child
     *        expressions.
     */
    public RuleAttributeCoverage(final RuleAttribute ruleAttribute,
      final CoverageData coverageData, final SourceLines sourceLines) {
      this.ruleAttribute = ruleAttribute;

      // Registered whether or not the attribute is coverable. Every attribute row on the page
      // therefore gets an anchor at its source line, as long as the attribute has a source
      // identifier.
      sourceLines.add(ruleAttribute, this);

      // Non-coverable attributes contribute zero to every count. They add nothing to the class,
      // rule set or overall totals, though they still get a row.
      if (!coverable()) {
        derivationCoverage = null;
        fullyCoveredExpressions = 0;
        notCoveredExpressions = 0;
        partiallyCoveredExpressions = 0;
      } else {
        final Expression<?> derivation = ruleAttribute.derivation();
        derivationCoverage =
          new ExpressionCoverage(derivation, coverageData, sourceLines);
        fullyCoveredExpressions =
          derivationCoverage.fullyCoveredExpressions();
        notCoveredExpressions = derivationCoverage.notCoveredExpressions();
        partiallyCoveredExpressions =
          derivationCoverage.partiallyCoveredExpressions();
      }
    }

    /**
     * @return True if there is a derivation expression that can be covered.
     *         False if there is no derivation expression or it is a
     *         specified expression.
     */
    private boolean coverable() {
      final Expression<?> derivation = ruleAttribute.derivation();
      return derivation != null
        && !(derivation instanceof Expression_specified);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CoverageStatus coverageStatus() {
      // Without a coverable derivation all counts are zero, and the base rule would call that
      // fully covered. Null is returned instead, so callers must handle a missing status.
      if (!coverable()) {
        return null;
      } else {
        return super.coverageStatus();
      }
    }

    /**
     * {@inheritDoc}
     */
    public int fullyCoveredExpressions() {
      return fullyCoveredExpressions;
    }

    /**
     * {@inheritDoc}
     *
     * Rule attributes use a qualified name as an anchor name.
     */
    public String linkName() {
      return ruleAttribute.qualifiedName();
    }

    /**
     * {@inheritDoc}
     */
    public int notCoveredExpressions() {
      return notCoveredExpressions;
    }

    /**
     * {@inheritDoc}
     */
    public int partiallyCoveredExpressions() {
      return partiallyCoveredExpressions;
    }
  };

  /**
   * Aggregates coverage summary information for a rule class.
   */
  private static class RuleClassCoverage extends CoverageBase {
    /** The number of fully covered expressions. */
    private final int fullyCoveredExpressions;

    /** The number of not covered expressions. */
    private int notCoveredExpressions;

    /** The number of partially covered expressions. */
    private int partiallyCoveredExpressions;

    /**
     * The {@link RuleAttributeCoverage} instances for the rule attributes
     * declared in the rule class.
     */
    private SortedSet<RuleAttributeCoverage> ruleAttributeCoverageItems =
      new TreeSet<RuleAttributeCoverage>(
        new Comparator<RuleAttributeCoverage>() {
          /** {@inheritDoc} */
          public int compare(final RuleAttributeCoverage lhs,
            final RuleAttributeCoverage rhs) {
            // Attributes are ordered by simple name within one class. An attribute whose name
            // compares equal to one already added is not kept as a separate row.
            return lhs.ruleAttribute.name()
              .compareTo(rhs.ruleAttribute.name());
          }
        });

    /** The rule class associated with this coverage item. */
    private final RuleClass ruleClass;

    /**
     * The {@link RuleClassCoverage} constructor.
     *
     * @param ruleClass The {@link RuleClass} instance for which
     *        {@link RuleAttributeCoverage} instances are to be created.
     * @param coverageData The coverage data from which summary coverage
     *        information will be sourced.
     * @param sourceLines Used to record the source line numbers encountered by
     *        this {@link RuleClassCoverage} instance and its child expressions.
     */
    public RuleClassCoverage(final RuleClass ruleClass,
      final CoverageData coverageData, final SourceLines sourceLines) {
      this.ruleClass = ruleClass;

      sourceLines.add(ruleClass, this);

      int fullyCoveredExpressionsAccumulator = 0;
      int partiallyCoveredExpressionsAccumulator = 0;
      int notCoveredExpressionsAccumulator = 0;
      for (final RuleAttribute ruleAttribute : ruleClass
        .declaredAttributes()) {
        // Only rule attributes without an initialization index are covered.
        if (ruleAttribute.initializationIndex() != null) {
          // Skipped attributes get no row on the rule set page, no anchor and no share of the
          // class counts.
          continue;
        }
        final RuleAttributeCoverage ruleAttributeCoverage =
          new RuleAttributeCoverage(ruleAttribute, coverageData, sourceLines);
        ruleAttributeCoverageItems.add(ruleAttributeCoverage);
        fullyCoveredExpressionsAccumulator +=
          ruleAttributeCoverage.fullyCoveredExpressions();
        partiallyCoveredExpressionsAccumulator +=
          ruleAttributeCoverage.partiallyCoveredExpressions();
        notCoveredExpressionsAccumulator +=
          ruleAttributeCoverage.notCoveredExpressions();
      }
      fullyCoveredExpressions = fullyCoveredExpressionsAccumulator;
      partiallyCoveredExpressions = partiallyCoveredExpressionsAccumulator;
      notCoveredExpressions = notCoveredExpressionsAccumulator;
    }

    /**
     * {@inheritDoc}
     */
    public int fullyCoveredExpressions() {
      return fullyCoveredExpressions;
    }

    /**
     * {@inheritDoc}
     *
     * Rule classes use a qualified name as an anchor name.
     */
    public String linkName() {
      return ruleClass.qualifiedName();
    }

    /**
     * {@inheritDoc}
     */
    public int notCoveredExpressions() {
      return notCoveredExpressions;
    }

    /**
     * {@inheritDoc}
     */
    public int partiallyCoveredExpressions() {
      return partiallyCoveredExpressions;
    }
  };

  /**
   * Aggregates coverage summary information for a rule set.
   */
  private static class RuleSetCoverage extends CoverageBase {
    /** The number of fully covered expressions. */
    private final int fullyCoveredExpressions;

    /** The number of not covered expressions. */
    private int notCoveredExpressions;

    /** The number of partially covered expressions. */
    private int partiallyCoveredExpressions;

    /** The rule set class coverage instances. */
    private SortedSet<RuleClassCoverage> ruleClassCoverageItems =
      new TreeSet<RuleClassCoverage>(new Comparator<RuleClassCoverage>() {
        /**
         * {@inheritDoc}
         */
        public int compare(final RuleClassCoverage lhs,
          final RuleClassCoverage rhs) {
          // Classes are ordered by simple name within one rule set. A class whose name compares
          // equal to one already added is dropped from the set.
          return lhs.ruleClass.name().compareTo(rhs.ruleClass.name());
        }
      });

    /**
     * The rule set to which this coverage item applies.
     */
    private final RuleSet ruleSet;

    /**
     * The {@link RuleSetCoverage} constructor.
     *
     * @param ruleSet The {@link RuleSet} instance for which
     *        {@link RuleClassCoverage} instances are to be created.
     * @param coverageData The coverage data from which summary coverage
     *        information will be sourced.
     * @param sourceLines Used to record the source line numbers encountered by
     *        this {@link RuleSetCoverage} instance and its child expressions.
     */
    public RuleSetCoverage(final RuleSet ruleSet,
      final CoverageData coverageData, final SourceLines sourceLines) {
      this.ruleSet = ruleSet;

      sourceLines.add(ruleSet, this);

      int fullyCoveredExpressionsAccumulator = 0;
      int partiallyCoveredExpressionsAccumulator = 0;
      int notCoveredExpressionsAccumulator = 0;
      for (final RuleClass ruleClass : ruleSet.classes()) {
        final RuleClassCoverage ruleClassCoverage =
          new RuleClassCoverage(ruleClass, coverageData, sourceLines);
        ruleClassCoverageItems.add(ruleClassCoverage);
        fullyCoveredExpressionsAccumulator +=
          ruleClassCoverage.fullyCoveredExpressions();
        partiallyCoveredExpressionsAccumulator +=
          ruleClassCoverage.partiallyCoveredExpressions();
        notCoveredExpressionsAccumulator +=
          ruleClassCoverage.notCoveredExpressions();
      }
      fullyCoveredExpressions = fullyCoveredExpressionsAccumulator;
      partiallyCoveredExpressions = partiallyCoveredExpressionsAccumulator;
      notCoveredExpressions = notCoveredExpressionsAccumulator;
    }

    /**
     * {@inheritDoc}
     */
    public int fullyCoveredExpressions() {
      return fullyCoveredExpressions;
    }

    /**
     * @return The file name portion of the name of the file to which the
     *         contents of this rule set's coverage report should be written.
     */
    public String getOutputFileName() {
      return ruleSet.name() + ".html";
    }

    /**
     * {@inheritDoc}
     *
     * Rule sets use a simple name as an anchor name.
     */
    public String linkName() {
      return ruleSet.name();
    }

    /**
     * {@inheritDoc}
     */
    public int notCoveredExpressions() {
      return notCoveredExpressions;
    }

    /**
     * {@inheritDoc}
     */
    public int partiallyCoveredExpressions() {
      return partiallyCoveredExpressions;
    }
  };

  /**
   * Used to select lines of source for output that were picked up during
   * coverage logging.
   */
  private static class SourceLine {
    /**
     * The source file in which the line was encountered.
     */
    private final File file;

    /**
     * The line number of the source line, starting from 1 to match line number
     * order in a file viewer.
     */
    private final int lineNumber;

    /**
     * Stores a pre-calculated hash code.
     */
    private final int hashCode;

    /**
     * Constructs a {@link SourceLine} instance representing a source file line.
     *
     * @param file The source file in which the line was encountered.
     * @param lineNumber The line number of the source line, starting from 1 to
     *        match line number order in a file viewer.
     */
    public SourceLine(final File file, final int lineNumber) {
      this.file = file;
      this.lineNumber = lineNumber;
      // The hash is the file hash plus the line number, computed once because both fields are
      // final. equals compares the same two fields, so equal lines hash equally. File equality is
      // on the abstract path, so one file reached through two different path strings gives two
      // different keys.
      hashCode = file.hashCode() + lineNumber;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj instanceof SourceLine) {
        final SourceLine sourceLine = (SourceLine) obj;
        return file.equals(sourceLine.file)
            && lineNumber == sourceLine.lineNumber;
      }
      return false;
    }

    @Override
    public int hashCode() {
      return hashCode;
    }
  };

  /**
   * Maps {@link SourceLine} instances of encountered {@link RuleItem}s to the
   * applicable coverage items.
   */
  private static class SourceLines {
    /** Map of source lines to coverage items. */
    private final Map<SourceLine, Set<CoverageItem>> sourceLinesMap =
      new HashMap<SourceLine, Set<CoverageItem>>();

    /**
     * Adds a source line reference for a rule item encountered during parsing.
     *
     * @param ruleItem The rule item for which to add a source file reference to
     *        this {@link SourceLines} instance.
     * @param coverageItem The coverage item for which source lines will be
     *        added.
     */
    public void add(final RuleItem ruleItem,
      final CoverageItem coverageItem) {
      final SourceLocation sourceLocation = ruleItem.getSourceLocation();
      final String sourceIdentifier = sourceLocation.getSourceIdentifier();
      if (sourceIdentifier != null) {
        final int lineNumber = sourceLocation.getLine();
        final File file = new File(sourceIdentifier);
        final SourceLine sourceLine = new SourceLine(file, lineNumber);
        Set<CoverageItem> coverageItems = sourceLinesMap.get(sourceLine);
        if (coverageItems == null) {
          // Items without a source identifier are never registered. They get no anchor and do not
          // color any source line.
          coverageItems = new HashSet<CoverageItem>();
          sourceLinesMap.put(sourceLine, coverageItems);
        }
        coverageItems.add(coverageItem);
      }
    }

    /**
     * Retrieves a set of coverage items encountered for a specific source line.
     *
     * @param sourceLine The source line to retrieve.
     * @return The set of coverage items that were encountered on that source
     *         line.
     */
    public Set<CoverageItem> get(final SourceLine sourceLine) {
      return sourceLinesMap.get(sourceLine);
    }
  };

  /**
   * Coverage data for a specific source file location.
   */
  private static class SourceLocationCoverage {

    /**
     * Records whether the expression was evaluated successfully during
     * coverage.
     */
    private boolean evaluatedSuccessfully = false;

    /**
     * Sole constructor.
     */
    SourceLocationCoverage() {
    }

    /**
     * @return True if the expression at this location was evaluated
     *         successfully during coverage testing, or false if not.
     */
    public boolean isEvaluatedSuccessfully() {
      return evaluatedSuccessfully;
    }

    /**
     * Sets the flag indicating that the expression was evaluated
     * successfully during coverage testing.
     */
    public void setEvaluatedSuccessfully() {
      this.evaluatedSuccessfully = true;
    }
  }

  /**
   * Loads coverage data from a coverage data text file.
   */
  private static class CoverageData {
    /**
     * The number of lines to read between progress reports.
     */
    private static final int REPORT_CHUNK_SIZE = 10000;

    /**
     * Construct coverage data based on a coverage data text file.
     *
     * @param coverageDataFile The coverage data file to read.
     * @throws Exception If there is a problem reading the specified file or
     *           parsing the file contents.
     */
    public CoverageData(final File coverageDataFile) throws Exception {
      // Checked before counting lines, so a missing path or a directory is reported with its
      // canonical path.
      if (!coverageDataFile.exists() || !coverageDataFile.isFile()) {
        throw new Exception("The coverage data file '"
            + coverageDataFile.getCanonicalPath() + "' does not exist.");
      }
      final int totalLines = getTotalLines(coverageDataFile);
      System.out.println("Reading " + totalLines
          + " lines from coverage data file '"
          + coverageDataFile.getAbsolutePath() + "'...");
      final LineNumberReader lineNumberReader =
        new LineNumberReader(new FileReader(coverageDataFile));
      DateTime earliestLogEntryAccumulator = null;
      DateTime latestLogEntryAccumulator = null;
      int coverageRecordsAccumulator = 0;
      int reportChunk = 0;
      try {
      while (true) {
        final String line = lineNumberReader.readLine();
        if (line == null) {
          break;
        } else if (++reportChunk >= REPORT_CHUNK_SIZE) {
          reportChunk = 0;
          final int lineNumber = lineNumberReader.getLineNumber();
          System.out.println(lineNumber + " lines read of " + totalLines);
        }
        // Blank lines count toward progress but are not parsed. Any entry for a location marks it
        // evaluated. Repeated entries for the same location only raise the record count.
        if (!StringHelper.isEmpty(line)) {
          final ExpressionCoverageLogger.ExpressionCoverageLogEntry expressionCoverageLogEntry =
            new ExpressionCoverageLogger.ExpressionCoverageLogEntry(line);
          final SourceLocation sourceLocation =
            expressionCoverageLogEntry.coveredExpression().sourceLocation();
          SourceLocationCoverage sourceLocationCoverage =
            sourceLocationCoverageMap.get(sourceLocation);
          if (sourceLocationCoverage == null) {
            sourceLocationCoverage = new SourceLocationCoverage();
            sourceLocationCoverageMap.put(sourceLocation,
              sourceLocationCoverage);
          }
          sourceLocationCoverage.setEvaluatedSuccessfully();

          // Keep track of earliest and latest log entries.
          if (earliestLogEntryAccumulator == null
              || earliestLogEntryAccumulator.after(expressionCoverageLogEntry
                .entryDateTime())) {
            earliestLogEntryAccumulator =
              expressionCoverageLogEntry.entryDateTime();
          }
          if (latestLogEntryAccumulator == null
              || latestLogEntryAccumulator.before(expressionCoverageLogEntry
                .entryDateTime())) {
            latestLogEntryAccumulator =
              expressionCoverageLogEntry.entryDateTime();
          }
          ++coverageRecordsAccumulator;
        }
      }
      } finally {
        lineNumberReader.close();
      }
      // Rejecting a file with no entries also guarantees that earliestLogEntry and latestLogEntry
      // are set. The index page formats them without a null check.
      if (sourceLocationCoverageMap.isEmpty()) {
        throw new Exception("The coverage data file '"
            + coverageDataFile.getCanonicalPath()
            + "' does not contain any coverage entries.");
      }
      earliestLogEntry = earliestLogEntryAccumulator;
      latestLogEntry = latestLogEntryAccumulator;
      coverageRecordsCount = coverageRecordsAccumulator;
    }

    /**
     * The earliest encountered coverage logging entry in the loaded coverage
     * data file, based on encountered entry within the coverage data file.
     */
    private final DateTime earliestLogEntry;

    /** The latest encountered coverage logging entry. */
    private final DateTime latestLogEntry;

    /** The number of coverage log entries read. */
    private final int coverageRecordsCount;

    /**
     * Maps source locations of rule expressions to the evaluations
     * encountered in the coverage logging file.
     */
    private Map<SourceLocation, SourceLocationCoverage>
      sourceLocationCoverageMap =
        new HashMap<SourceLocation, SourceLocationCoverage>();

    /**
     * Indicates whether a derivation expression was evaluated successfully.
     *
     * @param derivation The derivation expression to look up.
     * @return True if the coverage data contains an entry at the source
     *         location of the expression, false otherwise.
     */
    public boolean evaluatedSuccessfully(final Expression<?> derivation) {
      final SourceLocation sourceLocation = derivation.getSourceLocation();
      // An expression without a source location can never be matched to a log entry, so it is
      // reported as not covered. The lookup below relies on SourceLocation equality with the
      // locations parsed from the log.
      if (sourceLocation == null) {
        return false;
      }
      final SourceLocationCoverage sourceLocationCoverage =
        sourceLocationCoverageMap.get(sourceLocation);
      if (sourceLocationCoverage == null) {
        return false;
      }
      return sourceLocationCoverage.isEvaluatedSuccessfully();
    }

    /**
     * @return The number of text lines contained within the specified text
     *         coverage data file.
     * @param coverageDataFile The coverage data file to inspect.
     * @throws IOException If there is a problem opening or reading data from
     *           the file.
     */
    private static int getTotalLines(final File coverageDataFile)
      throws IOException {
      final InputStream is =
        new BufferedInputStream(new FileInputStream(coverageDataFile));
      // Counts '\n' bytes in 1024-byte chunks. A final line without a trailing newline is not
      // counted, so the total can be one short. The total is used only in progress messages.
      final byte[] c = new byte[1024];
      int count = 0;
      int readChars = 0;
      try {
        while ((readChars = is.read(c)) != -1) {
          for (int i = 0; i < readChars; ++i) {
            if (c[i] == '\n') {
              ++count;
            }
          }
        }
      } finally {
        is.close();
      }
      return count;
    }
  };

  /**
   * @param args The command line arguments.
   */
  public static void main(final String[] args) throws Exception {
    final ReportCoverage reportCoverage = new ReportCoverage();
    reportCoverage.javaExecute(args);
  }

  /** The specified coverage data file. */
  private File coverageDataFile;

  /** The specified coverage data. */
  private CoverageData coverageData;

  /**
   * The set of included rule set files, or null indicating that all rule sets
   * are included in the overall coverage statistic.
   */
  private Set<File> filteredRuleSetFiles = null;

  /** The specified CREOLE coverage filters. */
  private final Collection<Filter> filters = new ArrayList<Filter>();

  /** The overall coverage instance. */
  private OverallCoverage overallCoverage;

  /**
   * Default constructor.
   */
  public ReportCoverage() {
    overallCoverage = new OverallCoverage();
  }

  /**
   * Adds a coverage filter.
   *
   * @param filter The coverage filter to add.
   */
  public void addConfiguredFilter(final Filter filter) {
    filters.add(filter);
  }

  /**
   * Formats a percentage for display.
   *
   * @param expressions The number of expressions in some coverage category
   *        (fully covered, not covered, etc.)
   * @param totalExpressions The total number of expressions.
   * @return The percentage of expressions. Returns a blank string if there are
   *         no expressions to calculate the percentage from.
   */
  private String formatPercentage(final int expressions,
    final int totalExpressions) {
    // Returning early avoids a BigDecimal division by zero, which would throw ArithmeticException.
    // A construct with no expressions shows a blank cell.
    if (totalExpressions == 0) {
      return "";
    }
    // The division keeps eight significant digits and the result is then rounded half up to two
    // decimals. For example, 1 of 3 gives 33.333333 and then "33.33%", 2 of 3 gives "66.67%", and
    // 3 of 3 gives "100.00%". The three percentages of a row need not add to exactly 100.00.
    return new BigDecimal(expressions).multiply(new BigDecimal(100)).divide(
      new BigDecimal(totalExpressions),
      new MathContext(8, RoundingMode.HALF_UP)).setScale(2,
        RoundingMode.HALF_UP).toPlainString()
        + '%';
  }

  /**
   * @return A command line argument field used to pass the
   *         <code>coverageDataFile</code> to a separate process.
   */
  private String getCoverageDataFileArgument() {
    // The file is appended as its path string, as given, not as a canonical path.
    return COVERAGE_DATA_FILE_PREFIX + coverageDataFile;
  }

  /**
   * @return A command line argument field used to pass the filtered rule set
   *         files to a separate process, or null if all CREOLE rule sets are to
   *         be included in the coverage report.
   */
  private String getCoverageFilteredRuleSetsArgument() {
    if (filters.isEmpty()) {
      return null;
    }
    return COVERAGE_FILTERED_RULE_SETS_PREFIX
        + files2String(getFiles(getFilteredFilesets()));
  }

  /** {@inheritDoc} */
  @Override
  protected String[] getExecutionArguments() {
    // Argument positions are fixed. inputArgumentsValid expects the coverage file at index 2 and
    // the optional filter list at index 3, after the base task's two arguments.
    final String arg0 = getInputRuleSetsArgument();
    final String arg1 = getOutputDirArgument();
    final String arg2 = getCoverageDataFileArgument();
    final String arg3 = getCoverageFilteredRuleSetsArgument();
    // Without filters the fourth argument is omitted. The receiving process then leaves
    // filteredRuleSetFiles null and counts every rule set as included.
    if (arg3 == null) {
      final String[] args = { arg0, arg1, arg2 };
      return args;
    }
    final String[] args = { arg0, arg1, arg2, arg3 };
    return args;
  }

  /**
   * @return The aggregated coverage filter data.
   */
  private Collection<FileSet> getFilteredFilesets() {
    Collection<FileSet> filteredFilesets;
    filteredFilesets = new ArrayList<FileSet>();
    for (final Filter filter : filters) {
      // File sets from all filters are merged. A rule set is included if any filter names its
      // file.
      filteredFilesets.addAll(filter.filesets);
    }
    return filteredFilesets;
  }

  /** {@inheritDoc} */
  @Override
  protected MultipleRuleSetXmlReader getMultipleRuleSetXmlReader(
    final InputSource[] inputSources) {
    return new MultipleRuleSetXmlReader(inputSources);
  }

  /**
   * {@inheritDoc}
   *
   * Extracts the <code>coverageDataFile</code> argument value, and the fourth
   * parameter, which lists rule sets to be considered for the overall coverage
   * report.
   */
  @Override
  protected boolean inputArgumentsValid(final String[] args) {
    boolean inputArgumentsValid = super.inputArgumentsValid(args);

    // Ensure that the coverage data file is passed as a command line arg.
    if (args.length < 3 || !args[2].startsWith(COVERAGE_DATA_FILE_PREFIX)) {
      System.err.println("The coverage data file must be passed as the "
          + "third argument, in the format " + COVERAGE_DATA_FILE_PREFIX
          + "<coverage file>");
      inputArgumentsValid = false;
    } else {
      final String argCoverageDataFile =
        args[2].substring(COVERAGE_DATA_FILE_PREFIX.length());
      coverageDataFile = new File(argCoverageDataFile);

      if (args.length > 3) {
        // Now process the rule set filter information in the fourth parameter.
        if (!args[3].startsWith(COVERAGE_FILTERED_RULE_SETS_PREFIX)) {
          System.err.println("The list of rule set files to include "
              + "in the coverage data report for may optionally "
              + "be passed as the fourth argument, in the format "
              + COVERAGE_FILTERED_RULE_SETS_PREFIX
              + "<list of rule set files to include>");
          inputArgumentsValid = false;
        } else {
          final String argFilteredRuleSets =
            args[3].substring(COVERAGE_FILTERED_RULE_SETS_PREFIX.length());
          final StringTokenizer stringTokenizer =
            new StringTokenizer(argFilteredRuleSets, File.pathSeparator);
          // An empty list after the prefix, or one holding only separators, gives an empty set.
          // That differs from passing no fourth argument: with an empty set every rule set goes to
          // the excluded table and the overall counts are all zero.
          filteredRuleSetFiles = new HashSet<File>();
          while (stringTokenizer.hasMoreTokens()) {
            final String filteredRuleSetFilePath =
              stringTokenizer.nextToken();
            if (filteredRuleSetFilePath.length() > 0) {
              filteredRuleSetFiles
                .add(new File(filteredRuleSetFilePath));
            }
          }
        }
      }
    }

    return inputArgumentsValid;
  }

  /** {@inheritDoc} */
  @Override
  protected boolean isTransactional() {
    return true;
  }

  /**
   * {@inheritDoc}
   *
   * Generates a rule set coverage report.
   */
  @Override
  protected void processRuleSet(final RuleSet ruleSet)
    throws SAXException, IOException {
    // A fresh SourceLines is used per rule set. Anchors and line colors on a page reflect only
    // this rule set's items, even when another rule set shares a source file.
    final SourceLines sourceLines = new SourceLines();

    final RuleSetCoverage ruleSetCoverage =
      new RuleSetCoverage(ruleSet, coverageData, sourceLines);

    final SourceLocation ruleSetSourceLocation =
      ruleSet.getSourceLocation();
    final String ruleSetSourceIdentifier =
      ruleSetSourceLocation == null
        ? null
        : ruleSetSourceLocation.getSourceIdentifier();
    final File sourceFile =
      ruleSetSourceIdentifier == null
        ? null
        : new File(ruleSetSourceIdentifier);
    // The filter compares File objects built from path strings, not canonical paths. A -f entry
    // matches only when it is spelled the same way as the rule set's source identifier. A rule set
    // without a source identifier yields null, which an explicit filter set never contains, so
    // that rule set is excluded whenever a filter list is given.
    if (filteredRuleSetFiles == null
        || filteredRuleSetFiles.contains(sourceFile)) {
      overallCoverage.includedRuleSetCoverageItems.add(ruleSetCoverage);
    } else {
      overallCoverage.excludedRuleSetCoverageItems.add(ruleSetCoverage);
    }

    // This name must match RuleSetCoverage.getOutputFileName(), which the index links to. Two rule
    // sets with the same name write to the same file.
    final File ruleSetDocumentFile =
      new File(outputDir(), ruleSet.name() + ".html");
    final HtmlDocument ruleSetDocument =
      new HtmlDocument(ruleSetDocumentFile);

    final ContentHandler contentHandler =
      ruleSetDocument.startHtml("CREOLE Coverage Report",
        "CREOLE Coverage Report");
    final SimpleContentHandler ruleSetDocumentSimpleContentHandler =
      new SimpleContentHandler(contentHandler);

    ruleSetDocumentSimpleContentHandler.startElement("H2");
    ruleSetDocumentSimpleContentHandler
      .chars("Coverage for Rule Set: " + ruleSet.name());
    ruleSetDocumentSimpleContentHandler.endElement("H2");
    final SimpleAttributes tableAttributes = new SimpleAttributes();
    tableAttributes.addAttribute("border", "1");
    ruleSetDocumentSimpleContentHandler.startElement("TABLE",
      tableAttributes);
    ruleSetDocumentSimpleContentHandler.startElement("TR");
    ruleSetDocumentSimpleContentHandler.startElement("TH");
    ruleSetDocumentSimpleContentHandler.chars("Rule Class Name");
    ruleSetDocumentSimpleContentHandler.endElement("TH");
    ruleSetDocumentSimpleContentHandler.startElement("TH");
    ruleSetDocumentSimpleContentHandler.chars("Rule Attribute Name");
    ruleSetDocumentSimpleContentHandler.endElement("TH");
    ruleSetDocumentSimpleContentHandler.startElement("TH");
    ruleSetDocumentSimpleContentHandler.chars("Rule Expressions");
    ruleSetDocumentSimpleContentHandler.endElement("TH");

    final SimpleAttributes doubleColumn = new SimpleAttributes();
    doubleColumn.addAttribute("colspan", String.valueOf(2));
    ruleSetDocumentSimpleContentHandler.startElement("TH", doubleColumn);
    ruleSetDocumentSimpleContentHandler.chars("Fully Covered");
    ruleSetDocumentSimpleContentHandler.endElement("TH");
    ruleSetDocumentSimpleContentHandler.startElement("TH", doubleColumn);
    ruleSetDocumentSimpleContentHandler.chars("Partially Covered");
    ruleSetDocumentSimpleContentHandler.endElement("TH");
    ruleSetDocumentSimpleContentHandler.startElement("TH", doubleColumn);
    ruleSetDocumentSimpleContentHandler.chars("Not Covered");
    ruleSetDocumentSimpleContentHandler.endElement("TH");
    ruleSetDocumentSimpleContentHandler.endElement("TR");

    final SimpleAttributes tableRowAttributes = new SimpleAttributes();
    // Never null here, because CoverageBase.coverageStatus always returns a status.
    tableRowAttributes.addAttribute("bgcolor", ruleSetCoverage
      .coverageStatus().colorName());
    ruleSetDocumentSimpleContentHandler.startElement("TR",
      tableRowAttributes);
    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");

    final SimpleAttributes linkAttributes = new SimpleAttributes();
    // Targets the anchor that writeRuleSetSource places on the rule set's own source line.
    linkAttributes.addAttribute("href", "#" + ruleSetCoverage.linkName());
    ruleSetDocumentSimpleContentHandler.startElement("A", linkAttributes);
    ruleSetDocumentSimpleContentHandler.chars("Rule Set Summary");
    ruleSetDocumentSimpleContentHandler.endElement("A");
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    // An empty cell keeps the summary row aligned with the attribute name column.
    ruleSetDocumentSimpleContentHandler.chars("");
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    final int totalExpressions = ruleSetCoverage.totalExpressions();
    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    ruleSetDocumentSimpleContentHandler.chars(String
      .valueOf(totalExpressions));
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    final int fullyCoveredExpressions =
      ruleSetCoverage.fullyCoveredExpressions();
    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    ruleSetDocumentSimpleContentHandler.chars(String
      .valueOf(fullyCoveredExpressions));
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    ruleSetDocumentSimpleContentHandler.chars(formatPercentage(
      fullyCoveredExpressions, totalExpressions));
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    final int partiallyCoveredExpressions =
      ruleSetCoverage.partiallyCoveredExpressions();
    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    ruleSetDocumentSimpleContentHandler.chars(String
      .valueOf(partiallyCoveredExpressions));
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    ruleSetDocumentSimpleContentHandler.chars(formatPercentage(
      partiallyCoveredExpressions, totalExpressions));
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    final int notCoveredExpressions =
      ruleSetCoverage.notCoveredExpressions();
    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    ruleSetDocumentSimpleContentHandler.chars(String
      .valueOf(notCoveredExpressions));
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    ruleSetDocumentSimpleContentHandler.startElement("TD");
    ruleSetDocumentSimpleContentHandler.startElement("B");
    ruleSetDocumentSimpleContentHandler.chars(formatPercentage(
      notCoveredExpressions, totalExpressions));
    ruleSetDocumentSimpleContentHandler.endElement("B");
    ruleSetDocumentSimpleContentHandler.endElement("TD");

    ruleSetDocumentSimpleContentHandler.endElement("TR");

    // Collects each distinct source file of the rule classes in path order. Classes declared in
    // files other than the rule set's own still get their source listed.
    final Collection<File> ruleSetFiles = new TreeSet<File>();
    for (final RuleClassCoverage ruleClassCoverage : ruleSetCoverage.ruleClassCoverageItems) {
      final String ruleClassSourceIdentifier =
        ruleClassCoverage.ruleClass.getSourceLocation()
          .getSourceIdentifier();
      if (ruleClassSourceIdentifier != null) {
        final File ruleSetFile = new File(ruleClassSourceIdentifier);
        ruleSetFiles.add(ruleSetFile);
      }
      final SimpleAttributes tableRowAttributes1 = new SimpleAttributes();
      tableRowAttributes1.addAttribute("bgcolor", ruleClassCoverage
        .coverageStatus().colorName());
      ruleSetDocumentSimpleContentHandler.startElement("TR",
        tableRowAttributes1);

      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");

      final SimpleAttributes linkAttributes1 = new SimpleAttributes();
      linkAttributes1.addAttribute("href", "#" + ruleClassCoverage
        .linkName());
      ruleSetDocumentSimpleContentHandler
        .startElement("A", linkAttributes1);
      ruleSetDocumentSimpleContentHandler
        .chars(ruleClassCoverage.ruleClass.name());
      ruleSetDocumentSimpleContentHandler.endElement("A");
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler.chars("");
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      final int totalExpressions1 = ruleClassCoverage.totalExpressions();
      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler.chars(String
        .valueOf(totalExpressions1));
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      final int fullyCoveredExpressions1 =
        ruleClassCoverage.fullyCoveredExpressions();
      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler.chars(String
        .valueOf(fullyCoveredExpressions1));
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler
        .chars(formatPercentage(fullyCoveredExpressions1,
          totalExpressions1));
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      final int partiallyCoveredExpressions1 =
        ruleClassCoverage.partiallyCoveredExpressions();
      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler.chars(String
        .valueOf(partiallyCoveredExpressions1));
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler
        .chars(formatPercentage(partiallyCoveredExpressions1,
          totalExpressions1));
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      final int notCoveredExpressions1 =
        ruleClassCoverage.notCoveredExpressions();
      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler.chars(String
        .valueOf(notCoveredExpressions1));
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("I");
      ruleSetDocumentSimpleContentHandler
        .chars(formatPercentage(notCoveredExpressions1,
          totalExpressions1));
      ruleSetDocumentSimpleContentHandler.endElement("I");
      ruleSetDocumentSimpleContentHandler.endElement("TD");

      ruleSetDocumentSimpleContentHandler.endElement("TR");

      for (final RuleAttributeCoverage ruleAttributeCoverage : ruleClassCoverage.ruleAttributeCoverageItems) {
        final SimpleAttributes tableRowAttributes2 = new SimpleAttributes();
        final CoverageStatus coverageStatus =
          ruleAttributeCoverage.coverageStatus();
        // Attributes without a coverable derivation report a null status, and their row is left
        // uncolored.
        if (coverageStatus != null) {
          tableRowAttributes2.addAttribute("bgcolor", coverageStatus
            .colorName());
        }

        ruleSetDocumentSimpleContentHandler.startElement("TR",
          tableRowAttributes2);

        // A blank first cell places the attribute under the rule attribute column rather than the
        // class column.
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler.chars("");
        ruleSetDocumentSimpleContentHandler.endElement("TD");

        ruleSetDocumentSimpleContentHandler.startElement("TD");

        final SimpleAttributes linkAttributes2 = new SimpleAttributes();
        linkAttributes2.addAttribute("href", "#" + ruleAttributeCoverage
          .linkName());
        ruleSetDocumentSimpleContentHandler.startElement("A",
          linkAttributes2);
        ruleSetDocumentSimpleContentHandler
          .chars(ruleAttributeCoverage.ruleAttribute.name());
        ruleSetDocumentSimpleContentHandler.endElement("A");
        ruleSetDocumentSimpleContentHandler.endElement("TD");
        final int totalExpressions2 =
          ruleAttributeCoverage.totalExpressions();
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler.chars(String
          .valueOf(totalExpressions2));
        ruleSetDocumentSimpleContentHandler.endElement("TD");

        final int fullyCoveredExpressions2 =
          ruleAttributeCoverage.fullyCoveredExpressions();
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler.chars(String
          .valueOf(fullyCoveredExpressions2));
        ruleSetDocumentSimpleContentHandler.endElement("TD");
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler
          .chars(formatPercentage(fullyCoveredExpressions2,
            totalExpressions2));
        ruleSetDocumentSimpleContentHandler.endElement("TD");

        final int partiallyCoveredExpressions2 =
          ruleAttributeCoverage.partiallyCoveredExpressions();
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler.chars(String
          .valueOf(partiallyCoveredExpressions2));
        ruleSetDocumentSimpleContentHandler.endElement("TD");
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler
          .chars(formatPercentage(partiallyCoveredExpressions2,
            totalExpressions2));
        ruleSetDocumentSimpleContentHandler.endElement("TD");

        final int notCoveredExpressions2 =
          ruleAttributeCoverage.notCoveredExpressions();
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler.chars(String
          .valueOf(notCoveredExpressions2));
        ruleSetDocumentSimpleContentHandler.endElement("TD");
        ruleSetDocumentSimpleContentHandler.startElement("TD");
        ruleSetDocumentSimpleContentHandler.chars(formatPercentage(
          notCoveredExpressions2, totalExpressions2));
        ruleSetDocumentSimpleContentHandler.endElement("TD");

        ruleSetDocumentSimpleContentHandler.endElement("TR");
      }
    }
    ruleSetDocumentSimpleContentHandler.endElement("TABLE");

    ruleSetDocumentSimpleContentHandler.startElement("H2");
    ruleSetDocumentSimpleContentHandler.chars("Coverage Details");
    ruleSetDocumentSimpleContentHandler.endElement("H2");

    // The rule set's own file is listed first, directly under the heading.
    final String outerRuleSetSourceIdentifier =
      ruleSet.getSourceLocation().getSourceIdentifier();
    final File outerRuleSetFile =
      outerRuleSetSourceIdentifier == null
        ? null
        : new File(outerRuleSetSourceIdentifier);
    writeRuleSetSource(ruleSetDocumentSimpleContentHandler,
      outerRuleSetFile, sourceLines);
    if (outerRuleSetFile != null) {
      // Removed so that the rule set's own file is not listed a second time in the loop below.
      ruleSetFiles.remove(outerRuleSetFile);
    }
    for (final File ruleSetFile : ruleSetFiles) {
      // A rule separates each additional source file listing.
      ruleSetDocumentSimpleContentHandler.startElement("HR");
      ruleSetDocumentSimpleContentHandler.endElement("HR");
      writeRuleSetSource(ruleSetDocumentSimpleContentHandler,
        ruleSetFile, sourceLines);
    }

    ruleSetDocument.endHtml();
  }

  /**
   * {@inheritDoc}
   *
   * Loads the coverage data, processes the rule sets and then writes the
   * index page of the report.
   */
  @Override
  protected void processRuleSets(final String... filePaths)
    throws Exception {
    // processRuleSet reads coverageData, so the data must be loaded before the rule sets are
    // processed. A missing or empty coverage file stops the run here, before any page is written.
    coverageData = new CoverageData(coverageDataFile);

    super.processRuleSets(filePaths);

    // The index is written only after every rule set has been processed, when both rule set
    // collections in overallCoverage are complete.
    final File outputDir = outputDir();
    outputDir.mkdirs();
    final File reportOutputIndexFile = new File(outputDir(), "index.html");
    final HtmlDocument htmlDocument = new HtmlDocument(reportOutputIndexFile);
    final ContentHandler contentHandler =
      htmlDocument.startHtml("CREOLE Coverage Report",
        "CREOLE Coverage Report");
    // Dates are formatted with the default locale and time zone of the running JVM.
    final DateFormat simpleDateFormat = DateFormat.getDateTimeInstance();
    final SimpleContentHandler indexDocumentSimpleContentHandler =
      new SimpleContentHandler(contentHandler);

    indexDocumentSimpleContentHandler.chars("Report includes coverage data from "
      + simpleDateFormat.format(coverageData.earliestLogEntry.getCalendar().getTime())
      + " to " + simpleDateFormat.format(coverageData.latestLogEntry.getCalendar().getTime()));
    indexDocumentSimpleContentHandler.startElement("P");
    indexDocumentSimpleContentHandler.endElement("P");
    indexDocumentSimpleContentHandler.chars("Total number of coverage entries analysed: "
      + coverageData.coverageRecordsCount);
    indexDocumentSimpleContentHandler.startElement("H2");
    indexDocumentSimpleContentHandler.chars("Coverage Summary");
    indexDocumentSimpleContentHandler.endElement("H2");
    indexDocumentSimpleContentHandler.startElement("H3");
    indexDocumentSimpleContentHandler.chars("Included Rule Sets");
    indexDocumentSimpleContentHandler.endElement("H3");

    writeSummaryTable(indexDocumentSimpleContentHandler,
      overallCoverage.includedRuleSetCoverageItems, true);

    if (!overallCoverage.excludedRuleSetCoverageItems.isEmpty()) {
      indexDocumentSimpleContentHandler.startElement("H3");
      indexDocumentSimpleContentHandler.chars("Excluded Rule Sets");
      indexDocumentSimpleContentHandler.endElement("H3");

      writeSummaryTable(indexDocumentSimpleContentHandler,
        overallCoverage.excludedRuleSetCoverageItems, false);
    }

    htmlDocument.endHtml();
  }

  /**
   * Sets the coverage data file to load.
   *
   * @param value The value to set.
   */
  public void setCoverageDataFile(final File value) {
    coverageDataFile = value;
  }

  /**
   * Processes a rule set file, showing coverage information inline amid an HTML
   * preformatted ruleSet file listing.
   *
   * @param ruleSetDocumentSimpleContentHandler The open HTML document to which
   *        content will be written.
   * @param sourceLines The {@link SourceLines} instance used to identify lines
   *        that will be linked from coverage summary information, for use as
   *        link targets.
   * @param ruleSetFile The rule set file to process.
   */
  private void writeRuleSetSource(
    final SimpleContentHandler ruleSetDocumentSimpleContentHandler,
    final File ruleSetFile, final SourceLines sourceLines)
    throws IOException, SAXException {
    if (ruleSetFile == null || !ruleSetFile.exists()) {
      // Only write source for files that exist.
      return;
    }
    ruleSetDocumentSimpleContentHandler.chars(ruleSetFile
      .getCanonicalPath());
    ruleSetDocumentSimpleContentHandler.startElement("TABLE");

    final LineNumberReader ruleSetReader =
      new LineNumberReader(new FileReader(ruleSetFile));
    try {
    while (true) {
      final String lineIn = ruleSetReader.readLine();
      if (lineIn == null) {
        break;
      }
      // After readLine, getLineNumber returns the 1-based number of the line just read, the same
      // numbering SourceLine keys use.
      final int lineNumber = ruleSetReader.getLineNumber();
      final SourceLine sourceLine =
        new SourceLine(ruleSetFile, lineNumber);
      final Set<CoverageItem> coverageItems = sourceLines.get(sourceLine);


      final SimpleAttributes tableRowAttributes = new SimpleAttributes();
      final Set<String> linkNames;
      if (coverageItems == null) {
        linkNames = Collections.emptySet();
      } else {
        // Several coverage items can share one source line. When their statuses disagree the line
        // is colored as partially covered. A line whose items report no status at all stays
        // uncolored.
        CoverageStatus coverageStatusAccumulator = null;
        linkNames = new HashSet<String>();
        for (final CoverageItem coverageItem : coverageItems) {
          final String linkName = coverageItem.linkName();
          if (linkName != null) {
            linkNames.add(linkName);
          }
          if (coverageStatusAccumulator == null) {
            coverageStatusAccumulator = coverageItem.coverageStatus();
          } else if (coverageStatusAccumulator != coverageItem
            .coverageStatus()) {
            coverageStatusAccumulator = CoverageStatus.PARTIALLY_COVERED;
          }
        }
        if (coverageStatusAccumulator != null) {
          tableRowAttributes.addAttribute("bgcolor",
            coverageStatusAccumulator.colorName());
        }
      }
      ruleSetDocumentSimpleContentHandler.startElement("TR",
        tableRowAttributes);
      ruleSetDocumentSimpleContentHandler.startElement("TD");

      // Each linkable item on the line gets its own empty named anchor. These are the targets of
      // the "#" links in the summary table. Expressions return no link name and so get no anchor.
      for (final String linkName : linkNames) {
        final SimpleAttributes linkNameAttributes =
          new SimpleAttributes();
        linkNameAttributes.addAttribute("name", linkName);
        ruleSetDocumentSimpleContentHandler.startElement("A",
          linkNameAttributes);
        ruleSetDocumentSimpleContentHandler.endElement("A");
      }
      ruleSetDocumentSimpleContentHandler
        .chars(String.valueOf(lineNumber));
      ruleSetDocumentSimpleContentHandler.endElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("TD");
      ruleSetDocumentSimpleContentHandler.startElement("PRE");
      ruleSetDocumentSimpleContentHandler.chars(lineIn);
      ruleSetDocumentSimpleContentHandler.endElement("PRE");
      ruleSetDocumentSimpleContentHandler.endElement("TD");
      ruleSetDocumentSimpleContentHandler.endElement("TR");
    }
    } finally {
      ruleSetReader.close();
    }
    ruleSetDocumentSimpleContentHandler.endElement("TABLE");
  }

  /**
   * Writes a coverage summary table to the current location in the specified
   * document.
   *
   * @param indexDocumentSimpleContentHandler The document to update.
   * @param ruleSetCoverageItems The rule set coverage items to write to the
   *          coverage summary report.
   * @param writeSummaryRow If true, a summary row is written at the top of the
   *          table to summarise the displayed rule sets, else the summary is
   *          omitted.
   * @throws SAXException If there is a problem writing to the specified
   *           document object.
   */
  private void writeSummaryTable(
    final SimpleContentHandler indexDocumentSimpleContentHandler,
    final Collection<RuleSetCoverage> ruleSetCoverageItems,
    final boolean writeSummaryRow) throws SAXException {
    final SimpleAttributes tableAttributes = new SimpleAttributes();
    tableAttributes.addAttribute("border", "1");
    indexDocumentSimpleContentHandler.startElement("TABLE", tableAttributes);
    indexDocumentSimpleContentHandler.startElement("TR");
    indexDocumentSimpleContentHandler.startElement("TH");
    indexDocumentSimpleContentHandler.chars("Rule Set Name");
    indexDocumentSimpleContentHandler.endElement("TH");
    indexDocumentSimpleContentHandler.startElement("TH");
    indexDocumentSimpleContentHandler.chars("Rule Expressions");
    indexDocumentSimpleContentHandler.endElement("TH");

    final SimpleAttributes doubleColumn = new SimpleAttributes();
    doubleColumn.addAttribute("colspan", String.valueOf(2));
    indexDocumentSimpleContentHandler.startElement("TH", doubleColumn);
    indexDocumentSimpleContentHandler.chars("Fully Covered");
    indexDocumentSimpleContentHandler.endElement("TH");
    indexDocumentSimpleContentHandler.startElement("TH", doubleColumn);
    indexDocumentSimpleContentHandler.chars("Partially Covered");
    indexDocumentSimpleContentHandler.endElement("TH");
    indexDocumentSimpleContentHandler.startElement("TH", doubleColumn);
    indexDocumentSimpleContentHandler.chars("Not Covered");
    indexDocumentSimpleContentHandler.endElement("TH");
    indexDocumentSimpleContentHandler.endElement("TR");

    // Only the included table gets a summary row, because OverallCoverage counts only included
    // rule sets. A summary above the excluded table would repeat the included totals.
    if (writeSummaryRow) {
      final SimpleAttributes tableRowAttributes = new SimpleAttributes();
      tableRowAttributes.addAttribute("bgcolor", overallCoverage
        .coverageStatus().colorName());
      indexDocumentSimpleContentHandler.startElement("TR",
        tableRowAttributes);
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars("Summary");
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");

      final int totalExpressions = overallCoverage.totalExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(totalExpressions));
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");

      final int fullyCoveredExpressions =
        overallCoverage.fullyCoveredExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(fullyCoveredExpressions));
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");

      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars(formatPercentage(
        fullyCoveredExpressions, totalExpressions));
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");

      final int partiallyCoveredExpressions =
        overallCoverage.partiallyCoveredExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(partiallyCoveredExpressions));
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars(formatPercentage(
        partiallyCoveredExpressions, totalExpressions));
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");

      final int notCoveredExpressions =
        overallCoverage.notCoveredExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(notCoveredExpressions));
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.startElement("B");
      indexDocumentSimpleContentHandler.chars(formatPercentage(
        notCoveredExpressions, totalExpressions));
      indexDocumentSimpleContentHandler.endElement("B");
      indexDocumentSimpleContentHandler.endElement("TD");

      indexDocumentSimpleContentHandler.endElement("TR");
    }

    for (final RuleSetCoverage ruleSetCoverage : ruleSetCoverageItems) {
      final SimpleAttributes tableRowAttributes = new SimpleAttributes();
      tableRowAttributes.addAttribute("bgcolor", ruleSetCoverage
        .coverageStatus().colorName());
      indexDocumentSimpleContentHandler.startElement("TR",
        tableRowAttributes);
      indexDocumentSimpleContentHandler.startElement("TD");

      final SimpleAttributes linkAttributes = new SimpleAttributes();
      // The relative link works because the index and the rule set pages are written to the same
      // output directory.
      linkAttributes.addAttribute("href", "./"
          + ruleSetCoverage.getOutputFileName());
      indexDocumentSimpleContentHandler.startElement("A", linkAttributes);
      indexDocumentSimpleContentHandler.chars(ruleSetCoverage.ruleSet
        .name());
      indexDocumentSimpleContentHandler.endElement("A");
      indexDocumentSimpleContentHandler.endElement("TD");
      final int totalExpressions = ruleSetCoverage.totalExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(totalExpressions));
      indexDocumentSimpleContentHandler.endElement("TD");
      final int fullyCoveredExpressions =
        ruleSetCoverage.fullyCoveredExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(fullyCoveredExpressions));
      indexDocumentSimpleContentHandler.endElement("TD");
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.chars(formatPercentage(
        fullyCoveredExpressions, totalExpressions));
      indexDocumentSimpleContentHandler.endElement("TD");

      final int partiallyCoveredExpressions =
        ruleSetCoverage.partiallyCoveredExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(partiallyCoveredExpressions));
      indexDocumentSimpleContentHandler.endElement("TD");
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.chars(formatPercentage(
        partiallyCoveredExpressions, totalExpressions));
      indexDocumentSimpleContentHandler.endElement("TD");

      final int notCoveredExpressions =
        ruleSetCoverage.notCoveredExpressions();
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.chars(String
        .valueOf(notCoveredExpressions));
      indexDocumentSimpleContentHandler.endElement("TD");
      indexDocumentSimpleContentHandler.startElement("TD");
      indexDocumentSimpleContentHandler.chars(formatPercentage(
        notCoveredExpressions, totalExpressions));
      indexDocumentSimpleContentHandler.endElement("TD");

      indexDocumentSimpleContentHandler.endElement("TR");
    }
    indexDocumentSimpleContentHandler.endElement("TABLE");
  }
};
