package norvora.util.persistence.generator.common;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Writes the current timestamps of a set of files to a file. This
 * information can later be used in subsequent runs by
 * CheckFileSetTimestampsChanges to determine if any files
 * have been changed.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class WriteFileSetTimestamps extends Task {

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
        // This must build entries exactly as CheckFileSetTimestampsChanges.getFileTimestamps does.
        // Any difference in how File or timestamp is formed makes every check report a change.
        final Set<FileTimestamp> fileTimestamps = new HashSet<FileTimestamp>();
        for(FileSet fileset:filesets) {
            final DirectoryScanner directoryScanner =
                fileset.getDirectoryScanner();
            final String[] fileNames = directoryScanner.getIncludedFiles();
            for(String fileName:fileNames) {
                // The path is stored as built from the fileset directory, so the checker must be
                // given filesets with the same directory spelling.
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
    /** The file where the timestamps data will be stored. */
    private File timestampsFile;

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
        // Only timestampsFile is required. With no filesets an empty set is written, which later
        // matches only empty filesets.
        if(timestampsFile == null) {
            throw new BuildException(
                    "Must set attribute 'timestampsFile' to " +
                    "the file where the timestamp data will be stored.");
        }
        final Set<FileTimestamp> fileTimestamps =
            getFileTimestamps(filesets);
        try {
            // FileOutputStream replaces the previous timestamps file completely rather than
            // appending to it.
            final FileOutputStream fileOutputStream =
                new FileOutputStream(timestampsFile);
            try {
                final ObjectOutputStream objectOutputStream =
                    new ObjectOutputStream(fileOutputStream);
                // The HashSet of FileTimestamp is serialized as a whole. The checker reads it back
                // with readObject and compares it with equals.
                objectOutputStream.writeObject(fileTimestamps);
                objectOutputStream.close();
            } finally {
                fileOutputStream.close();
            }
        } catch(IOException e) {
            // A write failure fails the build here, unlike the checker, where a read failure only
            // means "changed".
            throw new BuildException(e);
        }
    }

    /**
     * Set the file to which timestamps data will be written.
     * @param timestampsFile the file to which timestamps data will be written.
     */
    public void setTimestampsFile(File timestampsFile) {
        this.timestampsFile = timestampsFile;
    }
}
