package norvora.creole.script;

import norvora.util.resources.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Util class to handle sorting of component directories according to what is in
 * the SERVER_COMPONENT_ORDER property...
 * 
 * You may wish to get a list of components in the correct ordering. The class
 * may be used for this purpose.
 * 
 * This class contains static methods only - it has a private constructor.
 * 
 * 
 */
public class ComponentOrder {

  private static final String kComma = ",";

  private static final String kComponentsDirectory = "components";

  private static final String kCoreComponentName = "core";
  
  private static final String kCannotSortMessage = 
    "The components not included in SERVER_COMPONENT_ORDER cannot be sorted " +
    "alphabetically";

  /**
   * Private constructor
   */
  private ComponentOrder() {

  }

  /**
   * Gets a List of Files representing components Each File should be a
   * directory. The list is in the order that is defined by the
   * componentOrder param.
   * 
   * @param componentDirectory
   * - server directory root
   * @param componentOrder
   * - the SERVER_COMPONENT_ORDER param
   * @param localeList
   * - the SERVER_SUPPORTED_LOCALES param
   * @return A list of component directories
   */
  public static List<File> getComponentOrder(String componentDirectory, String componentOrder,
      String localeList) {

    List<File> resultList = new ArrayList<File>();

    List<ComponentDirectory> availableComponents = getActualComponents(componentDirectory);

    if (availableComponents.size() == 0) {
      return resultList;

    }
    
    // extract the core directory - might not need it, but anyway.
    ComponentDirectory coreDirectory = availableComponents.get(0);

    // getActualComponents puts the core directory first in the list;
    // remove it here, we'll add it back later if we need to
    boolean coreExists;

    // Core is at index 0 only when it exists. Otherwise the first entry is an ordinary component
    // and stays in the list.
    if (coreDirectory.getComponentName().equals(kCoreComponentName)) {

      // remove the core component from the list as it must be inserted
      // before the unspecified components

       availableComponents.remove(0);
       coreExists = true;

    } else {
      coreExists = false;
    }

    // This removes every matched entry from availableComponents. What remains afterwards is
    // exactly the components not named in the order.
    applyComponentOrder(componentOrder, localeList, resultList,
        availableComponents);

    // add the core directory if it exists

    if (coreExists) {

      // The resulting order is: listed components with their locale variants, then core, then the
      // rest by name. With order "a,b", locale "en" and directories core, a, b, b_en, c, the
      // result is a, b_en, b, core, c.
      resultList.add(coreDirectory.getDirectory());
    }

    // the components listed in the component order come first; the rest of
    // the components are sorted by name and placed after them

    sortComponentsByName(availableComponents);

    for (int i = 0; i < availableComponents.size(); i++) {

      ComponentDirectory compObj = availableComponents.get(i);

      resultList.add(compObj.getDirectory());

    }

    return resultList;

  }

  /**
   * Sorts the list of component directories alphabetically. This method is
   * used by this class in the main getComponentOrder method. If the component
   * directories do not sort naturally, a message is printed instead.
   * 
   * @param componentDirectoryList the component list
   */
  private static void sortComponentsByName(
    List<ComponentDirectory> componentDirectoryList) {

    try {
      Collections.sort(componentDirectoryList,
        new Comparator<ComponentDirectory>() {

          public int compare(ComponentDirectory o1, ComponentDirectory o2) {

            String d1 = o1.getComponentName();
            
            String d2 = o2.getComponentName();
            
            // Case-sensitive comparison, so "Zed" sorts before "abc".
            return d1.compareTo(d2);
          }

      });
    } catch (ClassCastException e) {
      // report the problem without throwing
      System.out.println(kCannotSortMessage);
    }
  }

  /**
   * Reorders the results into the correct order. Note that this method 
   * modifies the componentListOut and availableComponentsList passed in.
   * 
   * @param serverComponentOrder the server component order
   * @param serverLocaleList comma separated list of locales
   * @param componentListOut the output list of components in proper order
   * @param availableComponentsList contains a list of components, 
   * note: this list is modified by this method.
   */
  private static void applyComponentOrder(String serverComponentOrder,
      String serverLocaleList, List<File> componentListOut,
      List<ComponentDirectory> availableComponentsList) {

    if (serverComponentOrder == null) {
      return;

    }

    // create a string tokenizer for the componentOrder and locale ...
    StringTokenizer serverComponentOrderTokenizer = new StringTokenizer(
        new StringBuilder().append(serverComponentOrder).append(kComma)
            .append(kCoreComponentName).toString(), kComma);

    // "core" is appended so that its locale variants such as core_en are placed in order. Bare
    // "core" is skipped in processComponent because getComponentOrder adds it itself. Empty tokens
    // from ",," are dropped by the tokenizer.
    while (serverComponentOrderTokenizer.hasMoreTokens()) {

      String currentComponentName = serverComponentOrderTokenizer.nextToken()
          .trim();

      // add all components whose name matches one of the component
      // names in the server_component_order property
      // for each component and locale, first look for a folder named
      // component_locale, then component_language; each one that
      // exists is added in that order
      if (!StringUtil.isNullOrEmpty(serverLocaleList)) {
        StringTokenizer serverLocaleListTokenizer = 
          new StringTokenizer(serverLocaleList, kComma);

        while (serverLocaleListTokenizer.hasMoreTokens()) {

          String currentLocale = serverLocaleListTokenizer.nextToken().trim();

          processComponent(componentListOut, availableComponentsList,
              currentComponentName + "_" + currentLocale);

          // now, if the country section is present, we need to try
          // the language part alone...
          int countrySepIndex = currentLocale.indexOf("_");

          // For locale "en_US" and component "x", the tries are x_en_US and then x_en. Plain x is
          // tried only after all locales. A locale that starts with "_" gets no language-only try.
          if (countrySepIndex > 0) {
            processComponent(componentListOut, availableComponentsList,
                currentComponentName + "_"
                    + currentLocale.substring(0, countrySepIndex));

          }
        }
      }

      // process the actual component

      processComponent(componentListOut, availableComponentsList,
          currentComponentName);

    }

  }

  /**
   * Process the named component. If found add the component directory and
   * remove the component from the available list.
   * 
   * @param componentListOut
   * @param availableComponentsList
   * @param componentName
   */
  private static void processComponent(List<File> componentListOut,
      List<ComponentDirectory> availableComponentsList, String componentName) {

    // construct a component to test with...
    ComponentDirectory searchObject = new ComponentDirectory(
        new File(componentName));

    // Matching is by directory name. Each match is removed, so a component appears at most once
    // even if it is named twice.
    if (availableComponentsList.contains(searchObject) && 
        !componentName.equals(kCoreComponentName)) {

      // get the object which is stored on the list

      int index = availableComponentsList.indexOf(searchObject);

      ComponentDirectory component = availableComponentsList.get(index);
      
      componentListOut.add(component.getDirectory());

      // remove that object from the list too.

      availableComponentsList.remove(searchObject);

    }

  }

  /**
   * Gets the actual components (top level component folders) in the components
   * directory. This method will return a ComponentDirectory list. The first
   * element in the list will be the core component directory, if present.
   * 
   * @param serverDirectory
   * @return list of ComponentDirectory objects .
   */
  private static List<ComponentDirectory> getActualComponents(
      String serverDirectory) {

    File componentsDirectory = new File(serverDirectory + File.separator
        + kComponentsDirectory);
    List<ComponentDirectory> directories = new ArrayList<ComponentDirectory>();

    // listFiles returns null when the directory is missing, is not a directory, or cannot be read.
    File[] allFiles = componentsDirectory.listFiles();

    // the components directory is missing or cannot be read
    if (allFiles == null) {
      return directories;

    }

    for (int i = 0; i < allFiles.length; i++) {

      File file = allFiles[i];

      if (file.isDirectory() && !file.getName().equals(kCoreComponentName)) {
        directories.add(new ComponentDirectory(file));
      }
      //if the name of the component is CORE, then we will keep a note to add 
      //this directory at the start
      else if (file.isDirectory() && file.getName().equals(kCoreComponentName)) {
        // Core goes to the front because getComponentOrder takes it from index 0. The order of the
        // other entries follows listFiles, which is unspecified.
        directories.add(0, new ComponentDirectory(file));
      }
    }

    return directories;

  }

  /**
   * Returns component order for a specified directory. Given a list of Files
   * representing the components/... directory, return a List of Files
   * representing the directory in each of the components files that matches
   * dirName
   * 
   * @param componentList
   * List of files (components directories)
   * @param dirName
   * directory whose content is to be extracted
   * @return a list of files representing the specified subdirectories of a
   * list of components
   */
  public static List<File> getComponentOrderForDir(List<File> componentList,
      String dirName) {

    return createFilter(dirName, componentList);
  }

 
  /**
   * Generates the List of directory names from a single component that match
   * the dirname
   * 
   * @param component
   * - the component whose rule list is to be returned
   * @param dirName
   * - the type component subdirectory to be returned such as Test_Rule_Sets
   * @return the List of directories in the component that match dirName
   */
  public static List<File> getRulesForDir(File component,
      final String dirName) {

    return createFilter(dirName, component);

  }

  /**
   * Exact-name match, so the list holds zero or one entry.
   */
  private static List<File> createFilter(final String directoryName,
      File component) {

    List<File> directoryList = new LinkedList<File>();
    AFileFilter filter = new AFileFilter(directoryName);

    File componentInfo = component;

    if (componentInfo.isDirectory()) {

      File[] matchingDirectories = componentInfo.listFiles(filter);

      if (matchingDirectories != null && matchingDirectories.length > 0) {
        directoryList.add(matchingDirectories[0]);
      }
    }

    return directoryList;
  }

  /**
   * Prepares and applies a filter to a file list and returns a list of files
   * determined as acceptable by the filter
   * 
   * @param directoryName
   * Name of the directory to match
   * @param componentList
   * List of component directories to search
   * @return A list of matching files
   */
  private static List<File> createFilter(final String directoryName,
      List<File> componentList) {

    List<File> directoryList = new LinkedList<File>();
    AFileFilter filter = new AFileFilter(directoryName);

    // Components without the directory add nothing. Result positions therefore do not line up with
    // componentList.
    for (int i = 0; i < componentList.size(); i++) {

      File componentInfo = componentList.get(i);

      if (componentInfo.isDirectory()) {

        File[] matchingDirectories = componentInfo.listFiles(filter);

        if (matchingDirectories != null && matchingDirectories.length > 0) {
          directoryList.add(matchingDirectories[0]);
        }
      }
    }

    return directoryList;
  }

}
