package norvora.util.persistence.generator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file-set timestamps Ant tasks: the check sets its property only while the files are as
 * they were written.
 */
public class FileSetTimestampsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private FileSet ruleSets(final Project project) {
    final FileSet fileSet = new FileSet();
    fileSet.setProject(project);
    fileSet.setDir(new File(tmp.getRoot(), "rulesets"));
    fileSet.setIncludes("*.xml");
    return fileSet;
  }

  /** Runs the check in a new project and returns the property it left. */
  private String check(final File timestamps) {
    final Project project = new Project();
    final CheckFileSetTimestampsChanges check = new CheckFileSetTimestampsChanges();
    check.setProject(project);
    check.setTimestampsFile(timestamps);
    check.setProperty("unchanged");
    check.addConfiguredFileset(ruleSets(project));
    check.execute();
    // The property is null when the check leaves it unset.
    return project.getProperty("unchanged");
  }

  @Test
  public void unchangedUntilAFileIsTouched() throws Exception {
    final File a = new File(tmp.newFolder("rulesets"), "A.xml");
    Files.write(a.toPath(), "<RuleSet name=\"A\"/>".getBytes("UTF-8"));
    final File timestamps = new File(tmp.getRoot(), "rulesets.timestamps");
    final Project project = new Project();
    final WriteFileSetTimestamps write = new WriteFileSetTimestamps();
    write.setProject(project);
    write.setTimestampsFile(timestamps);
    write.addConfiguredFileset(ruleSets(project));
    // The timestamps are written once, before any check, and are the reference every check
    // compares against.
    write.execute();

    assertEquals("true", check(timestamps));
    // The modification time moves five seconds forward, a step larger than coarse file-system time
    // resolution, so the check sees a change.
    a.setLastModified(a.lastModified() + 5000);
    assertNull(check(timestamps));
  }

  @Test
  public void missingTimestampsCountAsChangedAndAttributesAreRequired() throws Exception {
    tmp.newFolder("rulesets");
    // With no timestamps file, the check treats the files as changed and leaves the property
    // unset.
    assertNull(check(new File(tmp.getRoot(), "missing.timestamps")));
    final CheckFileSetTimestampsChanges noProperty = new CheckFileSetTimestampsChanges();
    // This task has neither a project nor a property, and execute must fail with the message about
    // the missing property attribute.
    noProperty.setTimestampsFile(new File(tmp.getRoot(), "rulesets.timestamps"));
    try {
      noProperty.execute();
      fail();
    } catch (BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Must set attribute 'property'"));
    }
  }
}
