package norvora.util.persistence.generator.common;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Checks whether the files and timestamps present on the file system and
 * those that were present at the time that a timestamps file were originally
 * stored are identical. If so, a specified property is set. This can be used
 * to determine whether any changes have been made to a codegen specification
 * or any objectfiles directory, the assumption being that if no changes have
 * been made then regeneration (or recompilation) is not necessary.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CheckFileSetTimestampsChanges extends Task{

    /**
     * @param filesets <code>Iterable</code> over the <code>FileSet</code>s for
     * which the set of <code>FileTimestamp</code>s will be returned.
     *
     * @return <code>Set</code> of <code>FileTimestamp</code>s for the files
     * that are present at the time that this method is called within the
     * directories denoted by the specified filesets.
     */
    static Set<FileTimestamp> getFileTimestamps(
            Iterable<FileSet> filesets) {
        // A HashSet makes the result independent of fileset and scan order, and a file reached
        // through two filesets at the same path is kept once.
        final Set<FileTimestamp> fileTimestamps = new HashSet<FileTimestamp>();
        for(FileSet fileset:filesets) {
            final DirectoryScanner directoryScanner =
                fileset.getDirectoryScanner();
            final String[] fileNames = directoryScanner.getIncludedFiles();
            for(String fileName:fileNames) {
                // File equality compares paths, so the same file reached through a differently
                // spelled base directory gives a different entry and reads as a change.
                final File file = new File(fileset.getDir(), fileName);
                final FileTimestamp fileTimestamp =
                    new FileTimestamp(file, Long.valueOf(file.lastModified()));
                fileTimestamps.add(fileTimestamp);
            }
        }
        return fileTimestamps;
    }

    /** Filesets whose directories should be searched for files */
    private List<FileSet> filesets = new ArrayList<FileSet>();
    /** The file containing the timestamps that will be checked. */
    private File timestampsFile;
    /** The property set if there aren't any changes between the retrieved
     * timestamps data and the actual data of the file system.
     */
    private String property;

    /**
     * Receive the filesets configured by ANT.
     *
     * @param fileset <code>FileSet</code> to add to the <code>List</code> of
     * filesets.
     */
    public void addConfiguredFileset(FileSet fileset) {
        filesets.add(fileset);
    }

    /**
     * Execute the task. This method should only be invoked within the ANT
     * environment.
     *
     * @throws BuildException if there is a problem accessing files.
     **/
    public void execute() throws BuildException {
        // Both attributes are checked before any scanning, so a misconfigured task fails the build
        // instead of silently leaving the property unset.
        if(timestampsFile == null) {
            throw new BuildException(
                    "Must set attribute 'timestampsFile' to " +
                    "the file where the timestamp data will be read from.");
        }
        if(property == null) {
            throw new BuildException("Must set attribute 'property' to the " +
                    "name of the property to set if the files/timestamps on " +
                    "the file system are identical to those in the filesets");
        }
        final Set<FileTimestamp> fileTimestampsCurrentFileSystem =
            getFileTimestamps(filesets);
        Set<FileTimestamp> fileTimestampsRetrieved;
        // Any failure here, such as a missing file or a stored form that no longer matches
        // FileTimestamp, leaves the retrieved set null. Null never equals a set, so the result
        // counts as changed.
        try {
            final FileInputStream fileInputStream =
                new FileInputStream(timestampsFile);
            try {
                final ObjectInputStream objectInputStream =
                    new ObjectInputStream(fileInputStream);
                fileTimestampsRetrieved =
                    (Set<FileTimestamp>) objectInputStream.readObject();
                objectInputStream.close();
            } finally {
                fileInputStream.close();
            }
        } catch(Exception e) {
            // missing or unreadable file: treat as changed.
            fileTimestampsRetrieved = null;
        }
        // Set equality needs the same size and every entry present, so an added, removed or
        // touched file makes this false. Empty filesets match an empty stored set.
        if(fileTimestampsCurrentFileSystem.equals(fileTimestampsRetrieved)) {
            // The property is only set when nothing changed. Otherwise it is left alone, so
            // callers should test whether it is present.
            getProject().setProperty(property, String.valueOf(true));
        }
    }

    /**
     * Set the name of the property to set.
     * @param property name of the property to set.
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Set the file containing the timestamps data to check.
     * @param timestampsFile File containing the timestamps to check.
     */
    public void setTimestampsFile(File timestampsFile) {
        this.timestampsFile = timestampsFile;
    }
}
