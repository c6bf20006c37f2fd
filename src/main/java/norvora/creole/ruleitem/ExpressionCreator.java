package norvora.creole.ruleitem;

import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.InputSource;

/**
 * Interface which defines what an instantiable expression should support.
 *
 * @param <RETURN_TYPE>
 *          The type of value returned by this expression.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface ExpressionCreator<RETURN_TYPE> extends
  Expression<RETURN_TYPE> {

  /**
   * @return The XML schema for this rule item's XML.
   */
  public InputSource getSchemaContribution();

  /**
   * Reads the expression from the XML element.
   *
   * @param xmlElement
   *          The element to read expression data from.
   */
  public void readXML(LocatedElement xmlElement);

  /**
   * Sets the parent of this expression.
   *
   * @param parent
   *          The expression to become the parent.
   */
  public void setParent(ExpressionContainer<?> parent);
}
