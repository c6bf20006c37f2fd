package norvora.creole.script;

import java.io.File;

/**
 * Wraps one component directory. Equality and hashing use only the last name element, so new
 * File(name) equals a listed directory with that name whatever its parent path. processComponent
 * relies on this for lookup.
 */
class ComponentDirectory {

  private File directory;

  /**
   * Sets the File object for the component in question
   * 
   * @param directory
   * the component directory
   */
  ComponentDirectory(File directory) {

    this.directory = directory;

  }

  /**
   * Get a string representing the component name
   * 
   * @return the name of the component directory
   */
  public String getComponentName() {

    return this.directory.getName();

  }

  /**
   * Get the File object for the currently wrapped directory
   * 
   * @return the wrapped directory
   */
  public File getDirectory() {

    return this.directory;

  }

  /**
   * Determines if the specified object equals the current object, comparing
   * by component name
   * 
   * 
   * @return true if equals, false otherwise
   */
  @Override
  public boolean equals(Object compareTo) {

    if (compareTo == null) {
      return false;

    }

    if (compareTo == this) {
      return true;

    }

    if (!(compareTo instanceof ComponentDirectory)) {
      return false;

    } else if (((ComponentDirectory) compareTo).getComponentName() != null
      && ((ComponentDirectory) compareTo).getComponentName().equals(this.getComponentName())) {

      return true;

    }

    return false;

  }

  /**
   * The name-based hash keeps equal objects in equal hash buckets.
   */
  @Override
  public int hashCode() {

    // consistent with equals, which compares component names
    String componentName = this.getComponentName();

    return componentName == null ? 0 : componentName.hashCode();

  }

}
