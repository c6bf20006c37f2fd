package norvora.creole.ruleitem;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An annotation on a {@link RuleItem}.  Annotations enhance an item by
 * providing additional information about it.
 * 
 * Each annotation must provide an implementation of this interface,
 * which represents it.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface RuleItemAnnotation extends RuleItem {
  
  /**
   * Get the name of the annotation for documentation purposes.
   * 
   * @return The name of the annotation.
   */
  String definitionName();
  
  /**
   * The schema contributions for the annotation.  This allows the annotation to
   * declare the XML syntax that it needs.
   * 
   * @return An input source for the document, which may be null.
   */
  InputSource getSchemaContribution();
  
  /**
   * Read the annotation from an XML element.
   * 
   * @param xmlElement The element to read the annotation from.
   */
  void readXML(LocatedElement xmlElement);
  
  /**
   * Indicate which rule item this annotation is attached to.
   * 
   * @param ruleItem The rule item that owns the annotation.
   */
  void setAnnotatedRuleItem(RuleItem ruleItem);
  
  /**
   * Validate the {@link RuleItemAnnotation}, detecting whether the annotation is valid 
   * in the scope in which it appears.
   * 
   * @param ruleSetsMap rule sets map in context.
   * 
   * @return A set of detected problems, if any.  May be an empty list.
   */
  public ValidationProblemCollection validate(
      Map<String, RuleSet> ruleSetsMap);
  
  /**
   * Write a representation of the annotation into an XML element.
   * @param contentHandler Receives the output SAX events.
   * 
   * @param documentationContext The context of the documentation.
   *
   * @throws SAXException If the ContentHandler is unable to write to the XML stream.
   */
  public abstract void writeRuleDoc(
      ContentHandler contentHandler,
      DocumentationContext documentationContext) 
      throws SAXException;
  
}
