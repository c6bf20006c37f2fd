package norvora.util.persistence.generator.common;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.xml.sax.SAXException;

/**
 * Base class capable of scanning one or more source files and generating
 * corresponding persistence code. Provides as an attribute a writable
 * output directory, to which the generated code will be written.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class GeneratorMatchingTask extends MatchingTask {

    /** The base directory in which files for consideration will be located */
    private String basedir;

    /** The output directory where generated files will be written. */
    private String outputDir = null;

    /**
     * This method should only be invoked in the context of running an ANT
     * target. This method iterates through a set of files to process them,
     * and is responsible for the generation of Java files corresponding to
     * those files.
     *
     * @throws BuildException If a build error occurs.
     */
    public void execute() throws BuildException {

        // Flag to keep track of whether errors occurred during generation.
        boolean errorsOccurred = false;

        // Both attributes are checked before the scan, so no file is processed when the task is
        // misconfigured.
        if(outputDir == null) {
            throw new BuildException(
                    "Must set attribute outputDir to the location of the directory where " +
            "generated code will be written.");
        }

        if (basedir == null) {
            throw new BuildException("basedir not set");
        }

        // basedir is a plain String, so a relative path resolves against the JVM working
        // directory, not the Ant project base directory.
        final File fBaseDir = new File(basedir);

        // Set up the scanner to get the list of files to be processed
        DirectoryScanner ds = getDirectoryScanner(fBaseDir);

        // Get the list of files to be processed
        String[] files = ds.getIncludedFiles();

        // Each file is generated on its own. A failure is logged and the loop goes on, so one run
        // reports every failing file.
        for (String fileString : files) {
            final File file = new File(fBaseDir, fileString);
            try {
              generateCode(file);
            } catch(Exception e) {
              errorsOccurred = true;
              // Level 0 is Ant's error level.
              log(e, 0);
            }
        }
        // Output already written for files that succeeded stays in place when the build fails
        // here.
        if (errorsOccurred) {
            throw new BuildException(
                    "One or more errors occurred during generation.");
        }
    }

    /**
     * Generates code corresponding to the specified file.
     *
     * @param file <code>File</code> for which code will be generated.
     *
     * @throws IOException if there is a problem reading or writing to files.
     * @throws SAXException if there is a problem parsing an XML file.
     */
    protected abstract void generateCode(File file) throws IOException,
        SAXException;


    /**
     * Retrieve the path of the directory to which generated Java files should
     * be written.
     *
     * @return path of directory to which code should be written.
     */
    protected String getOutputDir() {
        // This is non-null whenever generateCode runs, because execute rejects a null outputDir
        // first.
        return outputDir;
    }

    /**
     * Sets the basedir attribute.
     * @param basedir base directory containing files that will be processed.
     */
    public void setBasedir(String basedir) {
        this.basedir = basedir;
    }

    /**
     * Sets the outputDir attribute.
     * @param outputDir path of directory to which generated code should be written.
     */
    public void setOutputDir(String outputDir){
        this.outputDir = outputDir;
    }
}
