package norvora.creole.expression.plugin;

/**
 * Holds text for RuleDoc.
 */
final public class RuleDocText {

  // __________________________________________________________________________
  /** 
   * Header text for a code table entry type.
   */
  public static final String CODE_TABLE_ENTRY_TYPE_HEADER = "Entry from code table '";

  /** A quote mark **/
  public static final String CODE_TABLE_ENTRY_TYPE_QUOTE = "'";

  // __________________________________________________________________________
  /** 
   * Header text for a Java method call.
   */
  static final String EXPRESSION_CALL_HEADER = "Invoke the Java method ";

  /** 
   * Text indicating that a parameter list follows.
   */
  static final String EXPRESSION_CALL_PASSING = ", passing";

  // __________________________________________________________________________
  /**
   *  Text indicating the intervals of the timeline are defined.
   */
  static final String EXPRESSION_TIMELINE_INTERVALS = "Intervals:";

  /**
   * Header for an interval.
   */
  static final String EXPRESSION_INTERVAL_HEADER = "Interval:";

  /**
   * Header for an IntervalValue.
   */
  static final String EXPRESSION_INTERVAL_VALUE_HEADER = "Value from an interval in the timeline:";

  /** Header for a list of values from an interval in the timelines */
  static final String EXPRESSION_INTERVAL_VALUES_HEADER = "List of values from an interval in the timelines:";

  /**
   * Header for an interval's start text.
   */
  static final String EXPRESSION_INTERVAL_FROM = "From:";

  /**
   * Header for an interval's value text.
   */
  static final String EXPRESSION_INTERVAL_VALUE = "Value:";

  // __________________________________________________________________________
  /** 
   * Beginning text for class creation.
   */
  static final String EXPRESSION_CREATE_HEADER = "Create an instance of ";

  /** 
   * Occurs when class type fails to resolve.
   */
  static final String EXPRESSION_CREATE_UNKNOWN = "(unknown)";

  /** 
   * Text following the class name.
   */
  static final String EXPRESSION_CREATE_OPEN_BRACKET = " (";

  /** 
   * Text closing the bracket opened after the class name.
   */
  static final String EXPRESSION_CREATE_CLOSE_BRACKET = ")";

  /** 
   * Join between each attribute name and value pair.
   */
  static final String EXPRESSION_CREATE_COMMA = ", ";

  /** 
   * Suffix used when there is more than one value. 
   */
  static final String EXPRESSION_CREATE_VALUE_PLURAL = "s";

  // __________________________________________________________________________
  /** 
   * Beginning text for a list item. 
   */
  static final String EXPRESSION_CURRENT_HEADER = "(List item";

  /** 
   * A space.
   */
  static final String EXPRESSION_CURRENT_SPACE = " ";

  /** 
   * A colon.
   */
  static final String EXPRESSION_CURRENT_COLON = ": ";

  /**
   * Closes the bracket opened by EXPRESSION_CURRENT_HEADER, which begins with "(List item". Change
   * the two together so the brackets still match.
   */
  static final String EXPRESSION_CURRENT_CLOSE_BRACKET = ")";

  // __________________________________________________________________________
  /** 
   * Text indicating that a parameter list follows a Java type. 
   */
  public static final String JAVA_TYPE_WITH_PARAMETERS = ", with parameter(s):";

  /** 
   * Description of the null type.
   */
  public static final String NULL_TYPE_DESCRIPTION = "null type";

  // __________________________________________________________________________  
  /**
   * The text used to signify that a value is specified externally.
   */
  static final String EXPRESSION_SPECIFIED_HEADER = "Specified externally.";

  // __________________________________________________________________________
  /**
   * Text header for a comparison.
   */
  static final String EXPRESSION_COMPARE_HEADER = "Comparison:";

  // __________________________________________________________________________
  /**
   * Text header for a concatenation.
   */
  static final String EXPRESSION_CONCAT_HEADER = "Concatenate:";

  // __________________________________________________________________________
  /**
   * The text header for a period length expression.
   */
  static final String EXPRESSION_PERIOD_LENGTH_HEADER_NUMBER_OF = "Number of ";

  /**
   * The text for a period length expression.
   */
  static final String EXPRESSION_PERIOD_LENGTH_HEADER_PERIOD_FROM = " in the period from: ";

  /**
   * The text for a period length expression.
   */
  static final String EXPRESSION_PERIOD_LENGTH_TO = " to (";

  /**
   * the text for a period length expression.
   */
  static final String EXPRESSION_PERIOD_LENGTH_HEADER_CLOSE_BRACKET = ")";

  // __________________________________________________________________________
  /**
   * Text header for a dynamic list. 
   */
  static final String EXPRESSION_DYNAMIC_LIST_HEADER = "Get list:";

  /**
   * Header for an existence timeline.
   */
  static final String EXPRESSION_EXISTENCE_TIMELINE_HEADER = "Create an existence timeline:";

  /**
   * Text for the start date of an existence timeline.
   */
  static final String EXPRESSION_EXISTENCE_TIMELINE_EXISTENCE_START_DATE = "Until the start of existence on date:";

  /**
   * Text for the pre-existence value of an existence timeline.
   */
  static final String EXPRESSION_EXISTENCE_TIMELINE_PRE_EXISTENCE_VALUE = "Initial pre-existence value:";

  /**
   * Text for the end date of an existence timeline.
   */
  static final String EXPRESSION_EXISTENCE_TIMELINE_EXISTENCE_END_DATE = "Until the end of existence on date:";

  /**
   * Text for the value during existence of an existence timeline.
   */
  static final String EXPRESSION_EXISTENCE_TIMELINE_EXISTENCE_VALUE = "Then value during existence:";

  /**
   * Text for the post-existence value of an existence timeline.
   */
  static final String EXPRESSION_EXISTENCE_TIMELINE_POST_EXISTENCE_VALUE = "Then value post-existence:";

  /**
   * Text header for a filter expression. 
   */
  static final String EXPRESSION_FILTER_HEADER = "Filter:";

  /**
   * The text header for a filter expression - indicates filtered events.
   */
  static final String EXPRESSION_FILTER_FOR_EACH = "For each entry in the list:";

  /**
   * Text header for a sort expression. 
   */
  static final String EXPRESSION_SORT_HEADER = "Sort:";

  /**
   * Sort section label for the input list. It ends at the colon with no trailing space, so any
   * text that follows needs its own separator.
   */
  static final String EXPRESSION_SORT_LIST = "List:";

  /**
   * Sort section label for the ordering. Like EXPRESSION_SORT_LIST, it ends in a colon with no
   * trailing space.
   */
  static final String EXPRESSION_SORT_ORDER = "According to the order:";

  /**
   * The leading space separates the bracket from the text before it. It must pair with
   * EXPRESSION_SORT_ITEM_CLOSE_BRACKET.
   */
  static final String EXPRESSION_SORT_ITEM_OPEN_BRACKET = " (";

  /**
   * Closes the bracket from EXPRESSION_SORT_ITEM_OPEN_BRACKET. It has no leading space, so it sits
   * directly against the bracketed text.
   */
  static final String EXPRESSION_SORT_ITEM_CLOSE_BRACKET = ")";

  /**
   * Text to introduce the values who's conditions are computed for each value.
   */
  static final String EXPRESSION_FILTER_WHERE = "Find all records where:";

  /**
   * Text to introduce the values who's conditions are computed for each value.
   */
  static final String EXPRESSION_DYNAMIC_GET = "Get:";

  /**
   * The text for a search expression - indicates the restricted records
   */
  static final String EXPRESSION_SEARCH_HEADER = "Search:";

  /**
   * The text header for a search expression - indicates the restricted records
   */
  static final String EXPRESSION_SEARCH_RECORD_TYPE = "records of type: ";

  /**
   * The text for a search expression - indicates the conditions.
   */
  static final String EXPRESSION_SEARCH_WHERE = "where: ";

  /**
   * Text for each item in a dynamic list. 
   */
  static final String EXPRESSION_DYNAMIC_FOR_EACH = "For each entry in the list:";

  /**
   * The text header for a timeline operation - indicates the resulting 
   * timeline type.
   */
  static final String EXPRESSION_TIMELINE_OPERATION_HEADER = "Create a timeline from values returned by:";

  /**
   * Text indicating a timeline's initial value.
   */
  static final String EXPRESSION_TIMELINE_INITIAL_VALUE = "Initial value:";

  /**
   * Plain timeline label, ending in a colon without a trailing space.
   * EXPRESSION_TIMELINE_OPERATION_HEADER and EXPRESSION_TIMELINE_INTERVALS hold their own separate
   * texts.
   */
  static final String EXPRESSION_TIMELINE_HEADER = "Timeline:";

  /**
   * Text description appearing for a defaulted description.
   */
  static final String EXPRESSION_DEFAULT_DESCRIPTION_HEADER = "Default rule object description.";

  /**
   * The text for an arithmetic expression - indicates evaluated values.
   */
  static final String EXPRESSION_ARITHMETIC_HEADER = "Arithmetic";

  /**
   * The text for an arithmetic expression - a colon.
   */
  static final String EXPRESSION_ARITHMETIC_COLON = ":";

  /**
   * The header text for a sum expression.
   */
  static final String EXPRESSION_SUM_HEADER = "Sum of:";

  /**
   * The header text for a min expression.
   */
  static final String EXPRESSION_MIN_HEADER = "Minimum of:";

  /**
   * The header text for a max expression.
   */
  static final String EXPRESSION_MAX_HEADER = "Maximum of:";

  /**
   * The text for an arithmetic expression - between rounding.
   */
  static final String EXPRESSION_ARITHMETIC_COMMA = ", ";

  /**
   * The text for an arithmetic expression - between rounding.
   */
  static final String EXPRESSION_ARITHMETIC_ROUNDING_RULE = " (rounding rule ";

  /**
   * Closes the bracket opened by EXPRESSION_ARITHMETIC_ROUNDING_RULE, which starts with " (". The
   * leading space keeps whatever comes before it apart from the word "decimal".
   */
  static final String EXPRESSION_ARITHMETIC_DECIMAL_PLACES = " decimal places)";

  // __________________________________________________________________________
  /**
   * The text for a fixed list - prior to the items.
   */
  static final String EXPRESSION_FIXED_LIST_HEADER = "A list containing:";

  /**
   * The text for a fixed list with no items.
   */
  static final String EXPRESSION_FIXED_LIST_NO_ITEMS = "(No items.)";

  /**
   * The text for a single item.
   */
  static final String EXPRESSION_SINGLE_ITEM_HEADER = "Get a single item (if empty, ";

  /**
   * The text for a single item.
   */
  static final String EXPRESSION_SINGLE_ITEM_FROM = ") from :";

  /**
   * The text for a single item.
   */
  static final String EXPRESSION_SINGLE_ITEM_MULTIPLE_FOUND = ";  if more than one found ";

  // __________________________________________________________________________
  /**
   * The text for a boolean rule.
   */
  static final String EXPRESSION_ANY_HEADER = "Any of:";

  /**
   * Unlike EXPRESSION_REMOVE_DUPLICATES_HEADER below, this text keeps a space after the colon, so
   * text appended directly to it stays separated.
   */
  static final String EXPRESSION_SUB_LISTS_HEADER = "Create all the sublists from: ";

  /**
   * Ends at the colon with no trailing space, unlike EXPRESSION_SUB_LISTS_HEADER just above.
   */
  static final String EXPRESSION_REMOVE_DUPLICATES_HEADER = "Remove duplicates from:";

  // __________________________________________________________________________
  /**
   * The text for a boolean rule.
   */
  static final String EXPRESSION_ALL_HEADER = "All of:";

  // __________________________________________________________________________
  /**
   * The text for a boolean rule.
   */
  static final String EXPRESSION_NOT_HEADER = "Not";

  // __________________________________________________________________________
  /**
   * The text for an equality.
   */
  static final String EXPRESSION_EQUALS_HEADER = "Equality check:";

  // __________________________________________________________________________
  /**
   * The text for an equality.
   */
  static final String EXPRESSION_EQUALS_EQUAL_TO = " equal to ";

  // __________________________________________________________________________
  static final String EXPRESSION_RESOURCE_MESSAGE_HEADER = "Templated message: ";

  // __________________________________________________________________________
  /**
   * Text to introduce the XML message representation.
   */
  static final String EXPRESSION_XML_MESSAGE_HEADER = "XML:";

  /**
   * Closing text for a replacement entry.
   */
  static final String EXPRESSION_XML_MESSAGE_REPLACE_CLOSE_BRACKET = ")";

  /**
   * Text to indicate a blank message.
   */
  static final String EXPRESSION_XML_MESSAGE_BLANK = "(Blank)";

  /**
   * Text to introduce a replacement.
   */
  static final String EXPRESSION_XML_MESSAGE_REPLACE_WITH = "(Replace with: ";

  // __________________________________________________________________________
  /**
   * Text to introduce the if-branch of the if-then-else statement. 
   */
  static final String EXPRESSION_CHOOSE_TEST = "If";

  /**
   * Text indicating an equality test in the if-then-else statement. 
   */
  static final String EXPRESSION_CHOOSE_EQUALS = " ==";

  /**
   * Text to introduce the results branch of the if-then-else statement. 
   */
  static final String EXPRESSION_CHOOSE_THEN = "Then";

  /**
   * Text to introduce the else-branch of the if-then-else statement. 
   */
  static final String EXPRESSION_OTHERWISE_HEADER = "Otherwise";

  // __________________________________________________________________________
  /**
   * Text to introduce the definition of a set of entity properties. 
   */
  static final String EXPRESSION_CREATE_SETTING = ", setting:";

  /**
   * Text between the name of the property and its value.
   */
  static final String EXPRESSION_CREATE_SET_TO = " := ";

  /**
   * Text indicating a value. 
   */
  static final String EXPRESSION_CREATE_VALUE = " value";

  // __________________________________________________________________________
  /**
   * Header text for joining lists.
   */
  static final String EXPRESSION_JOIN_LISTS_HEADER = "Join together the lists within:";

  // __________________________________________________________________________
  /**
   * Join between each attribute name and value pair.
   */
  static final String LIST_EXPRESSION_COLON = ": ";

  /**
   * The trailing space separates this text from whatever is appended directly after it. The quote,
   * space and colon constants below hold the other separators for this text.
   */
  static final String EXPRESSION_CODE_HEADER = "Get code value from code table ";

  /**
   * A quote mark.
   */
  static final String EXPRESSION_CODE_QUOTE = "'";

  /**
   * A space.
   */
  static final String EXPRESSION_CODE_SPACE = " ";

  /**
   * A colon.
   */
  static final String EXPRESSION_CODE_COLON = ":";

  /**
   * Header for a reference expression. 
   */
  static final String EXPRESSION_REFERENCE_POSSIBLE_CIRCULAR_DEPENDENCY = "(Possible "
    + "circular dependency.)";

  /**
   * Header for a property expression. 
   */
  static final String EXPRESSION_PROPERTY_HEADER = "Retrieve the property " + "'";

  /**
   * Header for a property expression. 
   */
  static final String EXPRESSION_PROPERTY_FROM = "' from: ";

  /**
   * Text to indicate a list of properties. 
   */
  static final String EXPRESSION_PROPERTY_PASSING = "Passing:";

  // __________________________________________________________________________
  /**
   * Header text for a READ ALL expression. 
   */
  static final String EXPRESSION_READ_ALL_HEADER = "All records of type: ";

  // __________________________________________________________________________
  /**
   * Header for a 'this' expression. 
   */
  static final String EXPRESSION_THIS_HEADER = "This ";

  // __________________________________________________________________________
  public static final String GENERATED_ON = "Generated: ";

  // __________________________________________________________________________
  public static final String RULEDOC_TITLE = "CREOLE RuleDoc";

  // __________________________________________________________________________
  public static final String RULEDOC_NAME_SEGMENT_SEPARATOR = ".";

  // __________________________________________________________________________
  public static final String RULEDOC_CLASS_RULE_CLASS = " Rule Class: ";

  /**
   * Unlike RULEDOC_RULE_ATTRIBUTE_ABSTRACT, this label has no brackets around it.
   * RULEDOC_CLASS_CONCRETE below is its plain counterpart.
   */
  public static final String RULEDOC_CLASS_ABSTRACT = "Abstract";

  public static final String RULEDOC_CLASS_CONCRETE = "Concrete";

  /**
   * Holds the same text as RULEDOC_RULE_ATTRIBUTE_TYPE but is a separate constant, so changing one
   * leaves the other as it is.
   */
  public static final String RULEDOC_CLASS_TYPE = "Type";

  public static final String RULEDOC_CLASS_CREATED_BY = "Created by";

  /**
   * Four constants in this class hold "Description". Each is separate, so editing this one changes
   * only the rule class label.
   */
  public static final String RULEDOC_CLASS_DESCRIPTION = "Description";

  public static final String RULEDOC_CLASS_DIRECT_SUBCLASSES = "Direct Subclasses";

  public static final String RULEDOC_CLASS_SUPERCLASS = "Superclass";

  public static final String RULEDOC_CLASS_CALCULATED_ATTRIBUTES = "Calculated Attributes";

  public static final String RULEDOC_CLASS_ATTRIBUTE_NAME = "Attribute name";

  /**
   * Same text as RULEDOC_CLASS_DESCRIPTION but a separate constant, so the attribute description
   * label can change on its own.
   */
  public static final String RULEDOC_CLASS_ATTRIBUTE_DESCRIPTION = "Description";

  public static final String RULEDOC_CLASS_ATTRIBUTE_DETAILS = "Attribute details";

  /**
   * Same text as RULEDOC_RULE_SET_SOURCE_LOCATION, but the two are independent constants.
   * SOURCE_LOCATION_UNKNOWN is separate from both.
   */
  public static final String RULEDOC_CLASS_SOURCE_LOCATION = "Source location";

  public static final String RULEDOC_CLASS_RETRIEVED_BY = "Retrieved by";

  /**
   * A plain label with no punctuation. Despite its name, it is declared among the rule class
   * constants.
   */
  public static final String RULEDOC_RULE_ATTRIBUTE_BACK_TO_TOP = "Back to top";

  // __________________________________________________________________________

  public static final String RULEDOC_EXPRESSION_HEADER = "Annotated Expression: ";

  /**
   * Section label without a colon. RULEDOC_EXPRESSION_HEADER above instead ends in a colon and a
   * space so text can follow it directly.
   */
  public static final String RULEDOC_EXPRESSION_STRUCTURE = "Structure";

  public static final String RULEDOC_EXPRESSION_ANNOTATIONS = "Annotations";

  // __________________________________________________________________________
  public static final String RULEDOC_RULE_SET_RULE_SET = "Rule Set: ";

  /**
   * Another separate "Description" constant, here for rule sets.
   * RULEDOC_RULE_SET_CLASS_DESCRIPTION below has the same text and is also independent.
   */
  public static final String RULEDOC_RULE_SET_DESCRIPTION = "Description";

  public static final String RULEDOC_RULE_SET_SOURCE_LOCATION = "Source location";

  public static final String RULEDOC_RULE_SET_CLASSES = "Classes in this rule set";

  public static final String RULEDOC_RULE_SET_CLASS_NAME = "Class name";

  public static final String RULEDOC_RULE_SET_CLASS_DESCRIPTION = "Description";

  // __________________________________________________________________________
  // BEGIN Attribute naming
  public static final String RULEDOC_RULE_ATTRIBUTE_ABSTRACT = "(Abstract)";

  public static final String RULEDOC_RULE_ATTRIBUTE_DIRECTLY_USED_BY = "Directly used by";

  public static final String RULEDOC_RULE_ATTRIBUTE_TYPE = "Type";

  public static final String RULEDOC_RULE_ATTRIBUTE_DERIVATION_SUMMARY = "Derivation summary";

  /**
   * The trailing space is part of the text, so anything appended directly after it stays
   * separated. RULEDOC_RULE_ATTRIBUTE_OVERRIDES follows the same rule.
   */
  public static final String RULEDOC_RULE_ATTRIBUTE_INHERITED_FROM = "Inherited from ";

  public static final String RULEDOC_RULE_ATTRIBUTE_OVERRIDES = "Overrides ";

  /**
   * Same text as RULEITEM_DESCRIPTION_NONE, but the two are separate constants. Change both to
   * keep the two "None." texts alike.
   */
  public static final String RULEDOC_RULE_ATTRIBUTE_NONE = "None.";

  // END Attribute naming
  // BEGIN Rule description
  public static final String RULEITEM_DESCRIPTION_NONE = "None.";

  /**
   * Upper case with no punctuation, unlike the other labels in this class.
   */
  public static final String SOURCE_LOCATION_UNKNOWN = "UNKNOWN";

  // END Rule description
  private RuleDocText() {

  }

}
