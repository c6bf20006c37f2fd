package norvora.creole.parser;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionContainer;
import norvora.creole.ruleitem.ExpressionCreator;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

/**
 * Manages a series of providers that can be retrieved by XML element name,
 * to obtain the correct {@link ExpressionCreator} for an element. Includes a
 * method to make retrieving an {@link ExpressionCreator} and reading its XML
 * simple.
 */
@Singleton
@AccessLevel(AccessLevelType.INTERNAL)
public final class ExpressionParser {

  /**
   * Guice can call this private constructor, so instances come only from the injector, which keeps
   * one per injector as a singleton.
   */
  @Inject
  private ExpressionParser() {

  }

  /**
   * Keyed by XML element name; every element passed to get must have an entry here.
   */
  @Inject
  private Map<String, Provider<Expression>> expressionProviders;

  /**
   * Creates the {@link ExpressionCreator} for a parsed XML element, reads
   * the XML into it and sets its parent.
   *
   * @param parent - to set as the expressionCreator's parent
   * @param xmlElement - to read the new {@link ExpressionCreator} from
   * @return 
   *         the {@link ExpressionCreator} corresponding to the given XML element
   *         which will have read the given XML element and had its parent set.
   */
  public ExpressionCreator get(
    ExpressionContainer<?> parent,
    LocatedElement xmlElement) {

    String elementName = xmlElement.getName();
    // Whatever the provider yields for this element must be an ExpressionCreator for this cast to
    // hold.
    ExpressionCreator<?> expressionCreator =
      (ExpressionCreator) expressionProviders.get(elementName).get();

    // Shares readChildXml so new and existing creators go through the same read-then-set-parent
    // steps.
    readChildXml(parent, expressionCreator, xmlElement);

    return expressionCreator;
  }

  /**
   * Given an existing {@link ExpressionCreator}, reads its XML and sets its
   * parent.
   *
   * @param parent - to set as expressionCreator's parent
   * @param expressionCreator - to read the XML into
   * @param xmlElement - to read from
   */
  public void readChildXml(
    ExpressionContainer<?> parent,
    ExpressionCreator<?> expressionCreator,
    LocatedElement xmlElement) {

    expressionCreator.readXML(xmlElement);
    expressionCreator.setParent(parent);
  }

}
