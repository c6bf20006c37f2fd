package norvora.creole.execution.typehandler;

import norvora.creole.message.impl.ABSTRACTTYPEHANDLERExceptionCreator;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Abstract implementation of {@link TypeHandler} which provides a
 * sensible default implementation for most methods.
 * 
 * @param <TYPE> the type of value this type handler supports.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class AbstractTypeHandler<TYPE> implements TypeHandler<TYPE> {

  /**
   * Checks whether the specified <code>xmlElement</code> needs to be
   * processed by this type handler. The default implementation simply
   * checks whether the name on the {@link LocatedElement} instance
   * equals the name returned from {@link #getXmlElementName()}. Type
   * handlers should override this method if they need any more
   * complex checks.
   * 
   * @param xmlElement XML element representing the field.
   * @return <code>true</code> if the type handler can handle the
   *         XML element, <code>false</code> otherwise.
   */
  public boolean canHandleXmlElement(LocatedElement xmlElement) {

    // A missing element is never handled here, so getName() is not called on null.
    if (xmlElement == null) {

      return false;
    } else {

      // Exact, case-sensitive match against the name this handler writes. A handler that accepts
      // more than one element name has to override this method.
      return xmlElement.getName().equals(this.getXmlElementName());
    }
  }

  /**
   * Checks that the name of the specified XML element is as expected.
   * 
   * @param locatedElement
   *          XML element to check.
   * @param expectedElementName
   *          The name that the element is expected to have.
   * 
   * @throws AppRuntimeException
   *           if the name of the specified XML element is not as
   *           expected.
   */
  protected void checkElementName(LocatedElement locatedElement,
      String expectedElementName) {

    // The element must not be null; its name is compared against the expected one as given, with
    // no trimming or case folding.
    String actualElementName = locatedElement.getName();

    if (!actualElementName.equals(expectedElementName)) {
      // Both names go into the error so the message shows what was expected and what was found.
      throw new AppRuntimeException(
          ABSTRACTTYPEHANDLERExceptionCreator.ERR_INCORRECT_ELEMENT_NAME(
          expectedElementName, actualElementName));
    }
  }

}
