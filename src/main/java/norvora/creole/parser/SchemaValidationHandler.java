/*
 * Records SAX parse problems met while the tree is built in a ValidationProblemCollection instead
 * of rethrowing them. error and fatalError record at ERROR severity, warning at WARNING, and each
 * problem carries this handler's source identifier with the exception's line and column. Callers
 * read the collection through validationProblemCollection once parsing is done.
 */
package norvora.creole.parser;

import norvora.creole.message.PARSER;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.SimpleTreeCreator;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Specialization of
 * <code>norvora.creole.xml.SimpleTreeCreator</code> that keeps track of schema
 * validation problems.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SchemaValidationHandler extends SimpleTreeCreator {

  /** The <code>ValidationProblemCollection</code>. */
  private ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

  public SchemaValidationHandler(final String sourceIdentifer) {

    super(sourceIdentifer);
  }

  public void error(SAXParseException saxParserException)
      throws SAXException {

    handle(saxParserException, Severity.ERROR);
  }

  public void fatalError(final SAXParseException saxParserException)
      throws SAXException {

    // Fatal errors get the same ERROR severity as recoverable errors and, like them, are not
    // rethrown from here.
    handle(saxParserException, Severity.ERROR);
  }

  /**
   * Handle a schema validation problem.
   *
   * @param e
   *          the problem
   * @param severity
   *          the problem severity
   */
  private void handle(final SAXParseException e, final Severity severity) {

    // Line and column come from the parser exception; -1 may appear when the parser had no
    // position to report.
    final SourceLocation sourceLocation =
        new SourceLocation(sourceIdentifier(), e.getLineNumber(),
            e.getColumnNumber());
    // The parser's localized text fills the MALFORMED_XML message argument, so every recorded
    // problem shares one message key.
    final AppException appException =
        new AppException(PARSER.MALFORMED_XML, e).arg(e.getLocalizedMessage());
    final ValidationProblem validationProblem =
        new ValidationProblem(sourceLocation, appException, severity);
    validationProblemCollection.add(validationProblem);
  }

  /**
   * @return the collection of validation problems.
   */
  public ValidationProblemCollection validationProblemCollection() {

    return validationProblemCollection;
  }

  public void warning(SAXParseException saxParserException)
      throws SAXException {

    handle(saxParserException, Severity.WARNING);
  }

  public void setDocumentLocator(final Locator locator) {

    this.locator = locator;
  }

}
