package norvora.creole.expression.plugin;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;

import norvora.creole.ruleitem.Expression;

/**
 * Registers the supported CREOLE expressions in the list of expression keys
 * and Expression implementations.
 *
 * This descriptions of these expressions is as follows (where there is more
 * than one elements in an expression description, the multiple elements are
 * implied to be the parameters of the expression):
 * <table>
 * <tr><td>defaultDescription</td><td>Defaults to the user description of the rule item</td></tr>
 * <tr><td>specified</td><td>Whether an expression has been specified.</td></tr>
 * <tr><td>false</td><td>The boolean literal for false</td></tr>
 * <tr><td>true</td><td>The boolean literal for true</td></tr>
 * <tr><td>String</td><td>The String literal</td></tr>
 * <tr><td>null</td><td>The null literal</td></tr>
 * <tr><td>Number</td><td>The Number literal</td></tr>
 * <tr><td>Date</td><td>The Date literal</td></tr>
 * <tr><td>FrequencyPattern</td><td>The FrequencyPattern literal</td></tr>
 * <tr><td>Code</td><td>The Code literal</td></tr>
 * <tr><td>XmlMessage</td><td>arbitrary piece of XML text</td></tr>
 * <tr><td>readall</td><td>evaluate collection to a list of resource types based on optional type filter</td></tr>
 * <tr><td>filter</td><td>returns true or false depending on input expression and provided condition</td></tr>
 * <tr><td>sort</td><td>sorts based on input list and key expression</td></tr>
 * <tr><td>not</td><td>logical not operation</td></tr>
 * <tr><td>any</td><td>logical 'OR'ing of a number of boolean expressions</td></tr>
 * <tr><td>all</td><td>logical 'AND'ing of a number of boolean expressions</td></tr>
 * <tr><td>equals</td><td>equality test between expressions</td></tr>
 * <tr><td>compare</td><td>equality comparisons between expressions</td></tr>
 * <tr><td>call</td><td>calling a declared creole rule</td></tr>
 * <tr><td>property</td><td>evaluating an object's property values</td></tr>
 * <tr><td>concat</td><td>concatenating a number of expressions into a Message</td></tr>
 * <tr><td>choose</td><td>evaluating one expression depending on the value of another boolean one</td></tr>
 * <tr><td>sum</td><td>summing a list of expressions of numbers</td></tr>
 *
 * </table>
 *
 *
 */
public final class CREOLEExpressionRegistrar {

  /**
   * Registers the CREOLE expression key, Java Class code pairs.
   */
  public static void register(Binder binder) {
    // MapBinder contributes to one Map<String, Expression> shared across modules. A key bound
    // twice makes injector creation fail. Keys are case-sensitive and must equal the XML element
    // name, e.g. XML_ELEMENT_NAME "Code", "Date" and "FrequencyPattern".
    MapBinder<String, Expression> expressions = MapBinder.newMapBinder(binder,
      String.class, Expression.class);

    // Each to(...) binding is unscoped, so Guice builds a new instance per injection. This matters
    // because expressions hold per-element state such as tableName. Each class needs a constructor
    // Guice can call.
    expressions.addBinding("defaultDescription").to(
      Expression_defaultDescription.class);

    expressions.addBinding("specified").to(Expression_specified.class);

    // For boolean, String and null there is only one literal expression tag
    // that represents the particular value.
    expressions.addBinding("false").to(Expression_false.class);
    expressions.addBinding("true").to(Expression_true.class);
    expressions.addBinding("String").to(Expression_String.class);
    expressions.addBinding("null").to(Expression_null.class);
    // For the rest of the literals (Number, Date, FrequencyPattern and Code)
    // there is a tag (e.g. "Number") for the generic literal expression.
    expressions.addBinding("Number").to(Expression_Number.class);
    expressions.addBinding("Date").to(Expression_Date.class);
    expressions.addBinding("FrequencyPattern").to(
      Expression_FrequencyPattern.class);
    expressions.addBinding("Code").to(Expression_Code.class);

    expressions.addBinding("XmlMessage").to(Expression_XmlMessage.class);

    // Map order is irrelevant; grouping here is only for reading.
    expressions.addBinding("readall").to(Expression_readall.class);
    expressions.addBinding("filter").to(Expression_filter.class);
    expressions.addBinding("sort").to(Expression_sort.class);

    // Logical operations and comparisons
    expressions.addBinding("not").to(Expression_not.class);
    expressions.addBinding("any").to(Expression_any.class);
    expressions.addBinding("all").to(Expression_all.class);
    expressions.addBinding("equals").to(Expression_equals.class);
    expressions.addBinding("compare").to(Expression_compare.class);

    expressions.addBinding("call").to(Expression_call.class);
    expressions.addBinding("property").to(Expression_property.class);
    expressions.addBinding("concat").to(Expression_concat.class);
    expressions.addBinding("choose").to(Expression_choose.class);

    // Maths functions
    expressions.addBinding("sum").to(Expression_sum.class);
    expressions.addBinding("min").to(Expression_min.class);
    expressions.addBinding("max").to(Expression_max.class);
    expressions.addBinding("arithmetic").to(Expression_arithmetic.class);

    // Two separate keys, each bound to its own class.
    expressions.addBinding("this").to(Expression_this.class);
    expressions.addBinding("current").to(Expression_current.class);

    // Scoped references
    expressions.addBinding("reference").to(Expression_reference.class);

    // periodlength function
    expressions.addBinding("periodlength").to(Expression_periodlength.class);

    // Object creation
    expressions.addBinding("create").to(Expression_create.class);
    expressions.addBinding("dynamiclist").to(Expression_dynamiclist.class);
    expressions.addBinding("fixedlist").to(Expression_fixedlist.class);

    // Operators on lists
    expressions.addBinding("joinlists").to(Expression_joinlists.class);
    expressions.addBinding("removeduplicates").to(Expression_removeduplicates.class);
    expressions.addBinding("singleitem").to(Expression_singleitem.class);
    expressions.addBinding("sublists").to(Expression_sublists.class);

    // Capitalised like the literal tags, so the tag in rule XML must be written exactly
    // "ResourceMessage".
    expressions.addBinding("ResourceMessage").to(Expression_ResourceMessage.class);

    // Interval-based timelines
    expressions.addBinding("Timeline").to(Expression_Timeline.class);
    expressions.addBinding("Interval").to(Expression_Interval.class);
    expressions.addBinding("existencetimeline").to(Expression_existencetimeline.class);
    expressions.addBinding("timelineoperation").to(Expression_timelineoperation.class);
    expressions.addBinding("intervalvalue").to(Expression_intervalvalue.class);
  }
}
