package norvora.creole.ruledoc;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Static constants related to generating HTML.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class HTMLConstants {

  /** Generic attribute: the href (for anchors) */
  public static final String ATTRIBUTE_ANCHOR_HREF = "href";

  /** Generic attribute: the name (for anchors) */
  public static final String ATTRIBUTE_ANCHOR_NAME = "name";

  /** Generic attribute: the background colour */
  public static final String ATTRIBUTE_BACKGROUND_COLOR = "bgcolor";

  /** Table-related attribute: the border */
  public static final String ATTRIBUTE_TABLE_BORDER = "border";

  /** Table-related attribute: column span for table cells */
  public static final String ATTRIBUTE_TABLE_COLUMN_SPAN = "colspan";

  /** The "." path used by the HTML filesystem hierarchy */
  public static final String DIR_CURRENT = ".";

  /** The ".." path used by the HTML filesystem hierarchy */
  public static final String DIR_PARENT = "..";

  /** The "A" HTML element */
  public static final String ELEMENT_ANCHOR = "A";

  /** The "BODY" HTML element */
  public static final String ELEMENT_BODY = "BODY";

  /** The "B" HTML element */
  public static final String ELEMENT_BOLD = "B";

  /** The "code" HTML element */
  public static final String ELEMENT_CODE = "code";

  /** The "HR" HTML element */
  public static final String ELEMENT_HORIZONTAL_RULE = "HR";

  /** The "HTML" HTML element */
  public static final String ELEMENT_HTML = "HTML";

  /** The "H1" HTML element */
  public static final String ELEMENT_HEADING1 = "H1";

  /** The "H2" HTML element */
  public static final String ELEMENT_HEADING2 = "H2";

  /** The "H3" HTML element */
  public static final String ELEMENT_HEADING3 = "H3";

  /** The "H4" HTML element */
  public static final String ELEMENT_HEADING4 = "H4";

  /** The "I" HTML element */
  public static final String ELEMENT_ITALICS = "I";

  /** The "OL" HTML element */
  public static final String ELEMENT_ORDERED_LIST = "OL";

  /** The list item element */
  static String ELEMENT_LIST_ITEM = "LI";

  /** The "P" HTML element */
  public static final String ELEMENT_PARAGRAPH = "P";

  /** The "PRE" HTML element */
  public static final String ELEMENT_PRE = "PRE";

  /** The "SMALL" HTML element */
  static final String ELEMENT_SMALL = "SMALL";

  /** The "TABLE" HTML element */
  public static final String ELEMENT_TABLE = "TABLE";

  /** The "TD" HTML element */
  public static final String ELEMENT_TABLE_CELL = "TD";

  /** The "TH" HTML element */
  public static final String ELEMENT_TABLE_HEADER = "TH";

  /** The "TR" HTML element */
  public static final String ELEMENT_TABLE_ROW = "TR";

  /** The "TITLE" HTML element */
  public static final String ELEMENT_TITLE = "TITLE";

  /** The "U" HTML element */
  public static final String ELEMENT_UNDERLINE = "U";

  /** The unordered list element */
  static String ELEMENT_UNORDERED_LIST = "UL";

  /** The extension of HTML files written by RuleDoc */
  public static final String HTML_FILE_EXTENSION = ".html";

  /** The name of the index file */
  public static final String INDEX_FILE = "index.html";

  /** The path separator used by the HTML filesystem hierarchy */
  public static final String PATH_SEPARATOR = "/";

  /** Value: a link within the same page */
  public static final String VALUE_LOCAL_LINK = "#";

  /** Value for turning table borders on */
  public static final String VALUE_TABLE_BORDER_ON = "1";

  /**
   * Suppress constructor
   */
  private HTMLConstants() {

  }

}
