package norvora.creole.execution;

import norvora.dependency.impl.Precedent;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * Analyses a CREOLE rule definition for an {@link AttributeValue} and
 * extracts its precedents. This analysis is carried out by adding dependency
 * information in a {@link DependencyTracker} object to determine the
 * sequence of calls to create the {@link AttributeValue}.
 * 
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface CREOLEPrecedentIdentifier {

  /**
   * <p>
   * Retrieves the {@link Set} of {@link Precedent}s for an
   * {@link AttributeValue}. The precedents are the {@link AttributeValue}s that
   * are referenced in the CREOLE rule associated with the
   * {@link AttributeValue} and/or their precedents. The precedents of a
   * precedent of the {@link AttributeValue} are not merged with the
   * precedents of the {@link AttributeValue} when referenced in a CREOLE
   * rule. Therefore, to determine the total list of precedents that will be
   * required to calculate the value of an {@link AttributeValue} execute this
   * method recursively on each precedent of the {@link AttributeValue}. The
   * algorithm is as follows
   * <ol>
   * <li>For the {@link AttributeValue} on which the original call was made
   * call this method to create the initial set of {@link Precedent}s.</li>
   * <li>For each {@link Precedent} in turn using {@link Precedent#master()} to
   * retrieve the {@link AttributeValue}, call this method and then iterate over
   * the returned set (starting at the first element from step (1)) and add the
   * new {@link Precedent}s then repeat step (2)</li>
   * </ol>
   * </p>
   * <p>
   * If any of the {@link AttributeValue}s defined in the CREOLE rule cannot be
   * found within the current session, then an {@link AppException} is thrown.
   * </p>
   * <p>
   * If there are any errors found during the analysis of the CREOLE rule then
   * an {@link InformationalException} will be thrown containing messages
   * describing the errors found.
   * </p>
   * 
   * @param attributeValue
   *          The {@link AttributeValue} whose precedents are required.
   * 
   * @return A {@link Set} of {@link Precedent}s that describe the
   *         {@link AttributeValue}s that are referenced directly in the CREOLE
   *         rule defined for the {@link AttributeValue}, and/or their
   *         sub-precedents. If the {@link AttributeValue}'s CREOLE rule does
   *         not reference any other {@link AttributeValue}s then an empty
   *         {@link Set} is returned.
   * 
   * @throws AppException
   *           if any of the {@link AttributeValue}s referenced in the CREOLE
   *           rule cannot be found in the current session.
   * @throws InformationalException
   *           if any of the {@link AttributeValue}s referenced in the CREOLE
   *           rule contain invalid values for the 
   *           {@link AttributeValue#getValue()} call made within the CREOLE
   *           rule.
   * @see Precedent#master()
   * @see Precedent#precedent()
   */
  public Set<Precedent> identifyPrecedents(
    final AttributeValue<?> attributeValue)
    throws AppException, InformationalException;

}
