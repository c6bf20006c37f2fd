/*
 * Builds AppException values for the MIGRATIONREPORT keys, covering changes to rule sets, rule
 * classes, rule attributes and rows. Each method creates a new exception and chains arg calls in
 * parameter order, so the sequence of parameters is the sequence of attached arguments. The orders
 * are not uniform: the set and class rename creators put the old and new names before the subject
 * name, while the attribute rename puts the class name first. Check the specific creator before
 * changing a call site.
 */
package norvora.creole.message.impl;

import norvora.creole.message.MIGRATIONREPORT;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class MIGRATIONREPORTExceptionCreator {
  
  private MIGRATIONREPORTExceptionCreator() {
  }
  
  public static AppException RULE_SET_ADDED(final String ruleSetName) {
    
    return new AppException(MIGRATIONREPORT.RULE_SET_ADDED).arg(ruleSetName);
  }
  
  /**
   * Old name, new name, then the rule set name: the subject comes last here.
   */
  public static AppException RULE_SET_RENAMED(final String oldName,
    final String newName, final String ruleSetName) {
    
    return new AppException(MIGRATIONREPORT.RULE_SET_RENAMED).arg(oldName)
        .arg(newName).arg(ruleSetName);
  }
  
  public static AppException RULE_SET_REMOVED(final String ruleSetName) {
    
    return new AppException(MIGRATIONREPORT.RULE_SET_REMOVED)
        .arg(ruleSetName);
  }
  
  public static AppException RULE_CLASS_ADDED(final String className) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_ADDED).arg(className);
  }
  
  /**
   * Same order as the rule set rename: old name, new name, then class name.
   */
  public static AppException RULE_CLASS_RENAMED(final String oldName,
    final String newName, final String className) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_RENAMED).arg(oldName)
        .arg(newName).arg(className);
  }
  
  public static AppException RULE_CLASS_REMOVED(final String className) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_REMOVED).arg(className);
  }
  
  /**
   * Class name precedes the parent name; the disinherit creator below uses the same pair in the
   * same order.
   */
  public static AppException RULE_CLASS_INHERITS_ANCESTOR(
    final String className, final String parentName) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_INHERITS_ANCESTOR)
        .arg(className).arg(parentName);
  }
  
  public static AppException RULE_CLASS_DISINHERITS_ANCESTOR(
    final String className, final String parentName) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_DISINHERITS_ANCESTOR)
        .arg(className).arg(parentName);
  }
  
  public static AppException RULE_CLASS_ABSTRACT(final String className) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_ABSTRACT)
        .arg(className);
  }
  
  public static AppException RULE_CLASS_NOT_ABSTRACT(final String className) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_NOT_ABSTRACT)
        .arg(className);
  }
  
  /**
   * Original path, new path, then class name, following the rename pattern with paths in place of
   * names.
   */
  public static AppException RULE_CLASS_MOVED(final String originalPath,
    final String newPath, final String className) {
    
    return new AppException(MIGRATIONREPORT.RULE_CLASS_MOVED)
        .arg(originalPath).arg(newPath).arg(className);
  }
  
  public static AppException RULE_ATTRIBUTE_ADDED(final String className,
    final String attributeName) {
    
    return new AppException(MIGRATIONREPORT.RULE_ATTRIBUTE_ADDED)
        .arg(className).arg(attributeName);
  }
  
  /**
   * Class name comes first here, unlike the set and class rename creators, followed by the old and
   * new attribute names.
   */
  public static AppException RULE_ATTRIBUTE_RENAMED(final String className,
    final String oldName, final String newName) {
    
    return new AppException(MIGRATIONREPORT.RULE_ATTRIBUTE_RENAMED)
        .arg(className).arg(oldName).arg(newName);
  }
  
  /**
   * Source class, destination class, then attribute name.
   */
  public static AppException RULE_ATTRIBUTE_MOVED(
    final String originalClassName, final String newClassName,
    final String ruleAttrName) {
    
    return new AppException(MIGRATIONREPORT.RULE_ATTRIBUTE_MOVED)
        .arg(originalClassName).arg(newClassName).arg(ruleAttrName);
  }
  
  /**
   * Shares its argument order, class then attribute, with the added, removed and unavailable
   * creators.
   */
  public static AppException RULE_ATTRIBUTE_AVAILABLE(
    final String className, final String ruleAttrName) {
    
    return new AppException(MIGRATIONREPORT.RULE_ATTRIBUTE_AVAILABLE)
        .arg(className).arg(ruleAttrName);
  }
  
  public static AppException RULE_ATTRIBUTE_REMOVED(final String className,
    final String attributeName) {
    
    return new AppException(MIGRATIONREPORT.RULE_ATTRIBUTE_REMOVED)
        .arg(className).arg(attributeName);
  }
  
  public static AppException RULE_ATTRIBUTE_UNAVAILABLE(
    final String className, final String ruleAttrName) {
    
    return new AppException(MIGRATIONREPORT.RULE_ATTRIBUTE_UNAVAILABLE)
        .arg(className).arg(ruleAttrName);
  }
  
  /**
   * Only the attribute name is attached; no class name is carried.
   */
  public static AppException RULE_ATTRIBUTE_DERIVATION_MODIFIED(
    final String attributeName) {
    
    return new AppException(
      MIGRATIONREPORT.RULE_ATTRIBUTE_DERIVATION_MODIFIED).arg(attributeName);
  }
  
  /**
   * This and the creators below take a free-form description; only MODIFY adds a second argument,
   * the change text, after it.
   */
  public static AppException REMOVE_PHYSICAL_ROW(final String description) {
    
    return new AppException(MIGRATIONREPORT.REMOVE_PHYSICAL_ROW)
        .arg(description);
  }
  
  public static AppException CREATE(final String description) {
    
    return new AppException(MIGRATIONREPORT.CREATE).arg(description);
  }
  
  public static AppException REMOVE(final String description) {
    
    return new AppException(MIGRATIONREPORT.REMOVE).arg(description);
  }
  
  public static AppException MODIFY(final String description,
    final String change) {
    
    return new AppException(MIGRATIONREPORT.MODIFY).arg(description)
        .arg(change);
  }
}
