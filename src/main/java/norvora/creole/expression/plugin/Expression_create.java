package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONCREATEExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.Type;
import norvora.creole.type.TypeReturner;
import norvora.creole.type.plugin.Type_ruleclass;
import norvora.creole.validation.Severity;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.AnnotatedElement;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;
import norvora.util.exception.UnimplementedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Expression which creates an instance of a rule object.
 */
final class Expression_create extends AbstractExpression<RuleObject> {

 /**
  * Expression element to specify arguments for the internal rule
  * attributes.
  */
 private final class Specify extends AbstractUnaryExpression<Object> {
   
   /**
    * Rule attribute associated with an XML <code>attribute</code>
    * attribute.
    */
   private String ruleAttributeName;

   /**
    * Rule attribute specified by the <code>attribute</code> attribute.
    */
   private InternalRuleAttribute specifiedRuleAttribute;

   /**
    * {@inheritDoc}
    */
   @Override
   public String definitionName() {

     return ELEMENT_SPECIFY;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(final Object obj) {

     if (this == obj) {

       return true;

     } else if (obj instanceof Specify) {

       final Specify specify = (Specify) obj;
       return Equals.calculate(specify.specifiedRuleAttribute,
           this.specifiedRuleAttribute)
           && Equals.calculate(specify.childExpression(),
               this.childExpression());

     } else {

       return false;
     }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected Object monitoredEvaluate(
       final EvaluationContext<?> evaluationContext) {

     return childExpression().evaluate(evaluationContext);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void readExpressionXML(final LocatedElement xmlElement) {

     this.ruleAttributeName = xmlElement
         .getAttributeValue(ATTRIBUTE_RULE_ATTRIBUTE_NAME);
     super.readExpressionXML(xmlElement);
   }

   /**
    * Perform all validation related to the <code>attribute</code>
    * attribute.
    *
    * @return The collection of problems found. This will be empty if
    *         no problems were found.
    */
   ValidationProblemCollection resolveAttribute() {

     final ValidationProblemCollection problemCollection = new ValidationProblemCollection();

     if (this.ruleAttributeName == null) {

       problemCollection
           .add(createMissingSettingProblem(ATTRIBUTE_RULE_ATTRIBUTE_NAME));
       return problemCollection;
     }

     // Uses the outer returnClass, so this may only run after validate has resolved it; validate
     // calls it only once the class has resolved and is not abstract.
     this.specifiedRuleAttribute = returnClass
         .getAttribute(this.ruleAttributeName);
     if (this.specifiedRuleAttribute == null) {
       problemCollection
           .add(createProblem(
               EXPRESSIONCREATEExceptionCreator
               .ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS(
                   this.ruleAttributeName,
                   returnClass.name()),
                   Severity.ERROR));
       return problemCollection;
     }

     // Registers this specify on the attribute. This happens only after the name resolved, so
     // unknown names leave no reference.
     this.specifiedRuleAttribute.addReference(this);

     // check type of expression matches with attribute type
     problemCollection.add(expectReturnType(
         this.specifiedRuleAttribute.returnType(), this.childExpression()));

     // Setting a calculated attribute only warns, and the problem collection still returns
     // normally.
     if (!(specifiedRuleAttribute.derivation() instanceof Expression_specified)) {

       problemCollection
           .add(createProblem(
               EXPRESSIONCREATEExceptionCreator.
               CALCULATED_ATTRIBUTE_INITIALIZED(specifiedRuleAttribute.qualifiedName()),
               Severity.WARNING));
       
     }

     return problemCollection;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Type returnType() {

     return this.childExpression().returnType();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void writeRuleDoc(final ContentHandler contentHandler,
       final DocumentationContext context) throws SAXException {

     // Unset until resolveAttribute succeeds.
     if (specifiedRuleAttribute != null) {

       SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
           contentHandler);

       switch (context.derivationMode()) {

         case SESSION_DOC:

           // Session docs get plain text without a link.
           simpleContentHandler.chars(returnClass.name());
           simpleContentHandler.chars(".");
           simpleContentHandler.chars(specifiedRuleAttribute.name());
           break;

         case FULL_RULE_DOC:

         case SUMMARY_RULE_DOC:

         case EXPRESSION_ANNOTATIONS:

           SimpleAttributes att = new SimpleAttributes();
           att.addAttribute("href", "./"
               + specifiedRuleAttribute.owningClass().name() + ".html"
               + "#" + specifiedRuleAttribute.name());
           simpleContentHandler.startElement("A", att);

           // text part
           simpleContentHandler.chars(returnClass.name());
           simpleContentHandler.chars(".");
           simpleContentHandler.chars(specifiedRuleAttribute.name());

           simpleContentHandler.endElement("A");
           break;

         default:
           throw new UnimplementedException();
       }
       // Written only when the attribute resolved. Otherwise the child expression appears with no
       // "name := " prefix.
       simpleContentHandler.chars(" := ");
     }
     // recursive call
     childExpression().writeRuleDoc(contentHandler, context);

   }
   
 }

  /**
   * Element name associated with the <code>ruleset</code> attribute.
   */
  private static final String ATTRIBUTE_RULESET = "ruleset";

  /**
   * Element name associated with the <code>ruleclass</code> attribute.
   */
  private static final String ATTRIBUTE_RULECLASS = "ruleclass";

  /**
   * Element name associated with the <code>attribute</code> attribute.
   */
  private static final String ATTRIBUTE_RULE_ATTRIBUTE_NAME = "attribute";

  /**
   * XML element name associated with this expression.
   */
  static final String XML_ELEMENT_NAME = "create";

  /**
   * Element name associated with specify elements.
   */
  private static final String ELEMENT_SPECIFY = "specify";

  /**
   * Converts a <code>Collection</code> of <code>TypeReturner</code>
   * objects to a string.
   *
   * @param typeReturners the <code>Collection</code> to convert.
   * @return the <code>String</code> created from the
   *         <code>Collection</code>.
   */
  private String commaSeparate(final List<? extends TypeReturner> typeReturners) {

    // Examples: an empty list gives "0 values"; one entry gives "1 value (T)"; two give "2 values
    // (T1, T2)". An entry whose type is null is shown as "(unknown)".
    final StringBuffer result = new StringBuffer();

    result.append(typeReturners.size() + " value");
    if (typeReturners.size() != 1) {

      result.append("s");
    }

    if (!typeReturners.isEmpty()) {

      result.append(" (");

      boolean first = true;

      for (final TypeReturner typeReturner : typeReturners) {

        if (first) {

          first = false;
        } else {

          result.append(", ");
        }

        final Type returnType = typeReturner.returnType();

        result
            .append(returnType == null ? "(unknown)" : returnType
                .toJavaCode());
      }

      result.append(")");
    }

    return result.toString();
  }

  /**
   * Rule class associated with created objects.
   */
  private InternalRuleClass returnClass;

  /**
   * Unresolved type that will resolve to the rule class associated
   * with created objects.
   */
  private Type_ruleclass declaredRuleClass;

  /**
   * Creation argument expressions nested below this one.
   */
  private List<Expression<?>> creationArguments;

  /**
   * List of child elements containing specify elements.
   */
  private List<Specify> specifyArguments;

  /**
   * The expression parser used to read the child expressions.
   */
  @Inject
  private ExpressionParser expressionParser;
  
  /**
   * {@inheritDoc}
   */
  @Override
  public List<Expression<?>> childExpressions() {

    // Creation arguments come first, then specifies, each in document order.
    List<Expression<?>> childExpressions = new ArrayList<>();
    childExpressions.addAll(creationArguments);
    childExpressions.addAll(specifyArguments);
    return Collections.unmodifiableList(childExpressions);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {

      return true;

    } else if (obj instanceof Expression_create) {

      // Cast the item object to an Expression_create.

      Expression_create expression_create = (Expression_create) obj;

      // Check member variables
      return Equals.calculate(expression_create.returnClass, this.returnClass)
          && expression_create.specifyArguments
              .equals(this.specifyArguments)
          && expression_create.creationArguments
              .equals(this.creationArguments);
    } else {
      return false;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public List<RuleClass> getRuleClassReferences() {
    
    // Holds null before validation or after resolution fails.
    RuleClass ruleClassReference = returnClass;
    return Collections.singletonList(ruleClassReference);    
  }  

  /**
   * {@inheritDoc}
   */
  @Override
  protected RuleObject monitoredEvaluate(
      final EvaluationContext<?> evaluationContext) {

    // Creation arguments are evaluated in document order and passed positionally, matching
    // getInitializedAttributes as checked in validate.
    List<Object> initializationArguments = new ArrayList<>(
        creationArguments.size());
    
    for (Expression<?> creationArgument : creationArguments) {

      initializationArguments.add(creationArgument.evaluate(evaluationContext));
    }
    
    Object[] initializationArgumentsArray = initializationArguments.toArray();

    Map<String, Object> additionalSpecifyValues = new HashMap<>(
        specifyArguments.size());
    // add any values to internal attributes which were not initialised.
    for (Specify specifyArgument : specifyArguments) {

      final Object initialValue = specifyArgument.evaluate(evaluationContext);
      // Values are keyed by attribute name. validate rejects duplicate names as errors, so put
      // never overwrites in a rule set without errors.
      additionalSpecifyValues.put(specifyArgument.ruleAttributeName,
          initialValue);
    }
    
    // The session builds the object from both the positional array and the named specify values.
    final InternalRuleObject ruleObject = (InternalRuleObject) evaluationContext
        .session().getPooledRuleObject(returnClass, additionalSpecifyValues,
            initializationArgumentsArray);

    return ruleObject;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // read the attributes
    final String ruleClassName = xmlElement
        .getAttributeValue(ATTRIBUTE_RULECLASS);

    final String ruleSetName = xmlElement.getAttributeValue(ATTRIBUTE_RULESET);

    // create an AnnotatedElement
    final AnnotatedElement annotatedElement = new AnnotatedElement(xmlElement);

    final List<LocatedElement> childElements = annotatedElement
        .nonAnnotationChildElements();

    final List<Expression<?>> xmlCreationArguments = new ArrayList<>();
    final List<Specify> xmlSpecifyArguments = new ArrayList<>();

    // Parse initialization arguments
    for (LocatedElement childElement : childElements) {

      // Only elements named "specify" become Specify. Every other child is a positional creation
      // argument, and the two kinds may interleave.
      if (childElement.getName().equals(ELEMENT_SPECIFY)) {

        Specify specifyStatement = new Specify();

        expressionParser.readChildXml(this, specifyStatement, childElement);

        xmlSpecifyArguments.add(specifyStatement);

      } else {

        // Read the expressions which are arguments to the creation of
        // this object
        xmlCreationArguments.add(expressionParser.get(this, childElement));

      }
    }

    // Create a new unresolved type
    this.declaredRuleClass = new Type_ruleclass(ruleSetName, ruleClassName);

    // Both lists are assigned only here, so childExpressions, equals and evaluation need the XML
    // to have been read first.
    creationArguments = Collections.unmodifiableList(xmlCreationArguments);
    specifyArguments = Collections.unmodifiableList(xmlSpecifyArguments);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleClass returnType() {

    return returnClass;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ValidationProblemCollection validate(
      final Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection problemCollection = super
        .validate(ruleSetsMap);

    // Reset retrieval type in event of early return
    this.returnClass = null;

    // readExpressionXML always assigns declaredRuleClass, so this branch is reached only if XML
    // was never read. A missing ruleclass attribute is passed on as a null name instead.
    if (declaredRuleClass == null) {
      problemCollection
          .add(createMissingSettingProblem(ATTRIBUTE_RULECLASS));
      return problemCollection;
    }

    // attempt to resolve the rule class against the visible rule sets
    try {

      // Unqualified names resolve relative to the rule set that owns this expression's attribute,
      // so owningAttribute() must already be set.
      returnClass = (InternalRuleClass) declaredRuleClass.resolveType(
          ruleSetsMap, owningAttribute().owningClass().owningRuleSet(), true);

    } catch (final TypeResolutionException e) {

      addTypeResolutionProblem(problemCollection, e);

      // early return
      return problemCollection;
    }

    // Returns before addCreatedBy, so an abstract class never records this expression as a
    // creator.
    if (returnClass.isAbstract()) {

      // if the type is abstract then we are performing an invalid
      // instantiation
      final AppException appException = EXPRESSIONCREATEExceptionCreator
          .INVALID_INSTANCE_OF_ABSTRACT_RULES_CLASS(returnClass.name());
      problemCollection.add(createProblem(appException, Severity.ERROR));

      return problemCollection;
    }

    // add a reference from the rule class to this expression
    returnClass.addCreatedBy(this);

    final List<RuleAttribute> expectedArgumentTypes = returnClass
        .getInitializedAttributes();
    final List<Expression<?>> actualArgumentTypes = creationArguments;

    // compare the initialization arguments expected with the actual
    // ones
    boolean argumentsOk = true;

    // Arguments match initialized attributes by position, so counts must be equal. For example, 2
    // expected and 3 given is an error even if the first two types match.
    if (expectedArgumentTypes.size() == actualArgumentTypes.size()) {

      // step through the initialization arguments comparing expected
      // and actual types
      for (int i = 0; i < expectedArgumentTypes.size(); i++) {

        final RuleAttribute expectedArgument = expectedArgumentTypes.get(i);
        final Expression<?> actualArgument = actualArgumentTypes.get(i);

        // An unknown type on either side ends the comparison and accepts the arguments. Pairs
        // after that position are not compared.
        if (expectedArgument.returnType() == null
            || actualArgument.returnType() == null) {
          argumentsOk = true;
          break;
        }

        // The declared attribute type must accept the argument's type, not the other way round.
        if (!expectedArgument.returnType().isAssignableFrom(
            actualArgument.returnType())) {
          argumentsOk = false;
          break;
        }
      }
    } else {

      argumentsOk = false;
    }

    // the rule class which this is being validated against is invalid
    // because the initialization arguments are incompatible
    if (!argumentsOk) {

      // Both strings use commaSeparate, so the message shows the counts and types side by side.
      String expectedInitializationArgumentsString = commaSeparate(expectedArgumentTypes);
      String actualInitializationArgumentsString = commaSeparate(actualArgumentTypes);

      final AppException appException = EXPRESSIONCREATEExceptionCreator
          .INVALID_RULES_CLASS_INITIALIZATION_ARGUMENTS(returnClass.name(),
              expectedInitializationArgumentsString,
              actualInitializationArgumentsString);

      problemCollection.add(createProblem(appException, Severity.ERROR));
    }

    // validate children
    for (Specify specify : specifyArguments) {

      // the collection will note any issues with specifying an
      // attribute.
      problemCollection.add(specify.resolveAttribute());
    }

    // early return if there are errors.
    if (problemCollection.containsErrors()) {

      // From here every Specify has a non-null specifiedRuleAttribute, which the map keys and
      // initializationIndex calls below rely on.
      return problemCollection;
    }

    // we now know we have a good set of rule attributes which have been
    // matched up to expressions. However there are still some
    // conditions to check.
    //
    // 1. A rule attribute can only be set in one location.
    //
    // 2. The rule attribute specified must not be set as an
    // initialization argument in the create tag.
    final Map<RuleAttribute, Specify> initializations = new HashMap<>();

    for (Specify specify : specifyArguments) {

      // Map.put returns the Specify it replaced, so each repeat reports itself and the one before
      // it. For three specifies A, B, C of one attribute, B is flagged twice, once beside A and
      // once beside C.
      final Specify existingSpecify = initializations.put(
          specify.specifiedRuleAttribute, specify);

      if (existingSpecify != null) {

        final AppException appException = EXPRESSIONCREATEExceptionCreator
            .DUPLICATE_ATTRIBUTE_SPECIFICATION(
                specify.specifiedRuleAttribute.qualifiedName());

        problemCollection.add(specify.createProblem(appException,
            Severity.ERROR));
        problemCollection.add(existingSpecify.createProblem(appException,
            Severity.ERROR));
      }

      // A non-null initializationIndex means a positional creation argument already sets this
      // attribute, so a specify for it would set it twice.
      if (specify.specifiedRuleAttribute.initializationIndex() != null) {

        final AppException appException = EXPRESSIONCREATEExceptionCreator
            .INITIALIZED_ATTRIBUTE_SPECIFIED(
                specify.specifiedRuleAttribute.qualifiedName());

        problemCollection.add(specify.createProblem(appException,
            Severity.ERROR));

      }
    }

    // early return if there are errors.
    if (problemCollection.containsErrors()) {

      return problemCollection;
    }

    // last stage is to check for specified attributes not initialized.

    for (RuleAttribute ruleAttribute : returnClass.allAttributes()) {

      // ignore calculated attribute, already warned about earlier.
      // check the specified attributes are being initialized.
      // attribute must not be in our specify list of processed
      // attribute expressions.
      // attribute must not be initialized in create tag.
      if (ruleAttribute.derivation() instanceof Expression_specified
          && !initializations.keySet().contains(ruleAttribute)
          && ruleAttribute.initializationIndex() == null) {
        problemCollection
            .add(createProblem(EXPRESSIONCREATEExceptionCreator
                .SPECIFIED_ATTRIBUTE_NOT_INITIALIZED(ruleAttribute
                    .qualifiedName()), Severity.WARNING));
      }
    }

    return problemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // Needs returnClass, so rule doc can only be written after validation has resolved the class.
    RuleDocUtility.writeExpressionLine(contentHandler, context, this, "Create an instance of ");

    returnClass.writeRuleDocType(contentHandler, context);

    if (!creationArguments.isEmpty() || !specifyArguments.isEmpty()) {

      simpleContentHandler.chars(", setting:");

      final List<RuleAttribute> initializedAttributes = returnClass
          .getInitializedAttributes();

      final Iterator<RuleAttribute> initializedAttributesIterator = initializedAttributes
          .iterator();

      // start the list
      RuleDocUtility.startList(contentHandler);

      for (final Expression<?> childExpression : creationArguments) {

        // Names come from initialized attributes by position. If there are more arguments than
        // attributes, which validate reports as an error, the extra ones are written without a
        // name.
        final RuleAttribute initializedAttribute = initializedAttributesIterator
            .hasNext() ? initializedAttributesIterator.next() : null;

        // Don't write a new line after the argument name here
        RuleDocUtility.startListItem(contentHandler);

        if (initializedAttribute != null) {

          switch (context.derivationMode()) {

            case SESSION_DOC:

              simpleContentHandler.chars(initializedAttribute.name());
              break;

            case FULL_RULE_DOC:

            case SUMMARY_RULE_DOC:

            case EXPRESSION_ANNOTATIONS:

              // Links to the anchor of the declaring class's page, e.g. "./Person.html#age".
              SimpleAttributes att = new SimpleAttributes();
              att.addAttribute(
                  "href",
                  "./" + initializedAttribute.owningClass().name()
                  + ".html" + "#"
                  + initializedAttribute.name());
              simpleContentHandler.startElement("A", att);
              simpleContentHandler.chars(initializedAttribute.name());
              simpleContentHandler.endElement("A");
              break;

            default:
              throw new UnimplementedException();
          }

          simpleContentHandler.chars(" := ");
        }

        // we don't start a new line for the child expressions here
        // when we have an attribute name
        childExpression.writeRuleDoc(contentHandler, context);

        RuleDocUtility.endListItem(contentHandler);
      }

      // Specify items are listed after all positional arguments.
      for (Specify specify : specifyArguments) {

        RuleDocUtility.startListItem(contentHandler);
        specify.writeRuleDoc(contentHandler, context);
        RuleDocUtility.endListItem(contentHandler);
        
      }

      // end the list
      RuleDocUtility.endList(contentHandler);
    }
  }
}
