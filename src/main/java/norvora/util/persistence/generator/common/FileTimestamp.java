package norvora.util.persistence.generator.common;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.Serializable;

/**
 * Class representing a tuple containing a <code>File</code> and the timestamp
 * associated to it (i.e. the <code>lastModified</code> value as it was at a
 * particular moment).
 */
@AccessLevel(AccessLevelType.INTERNAL)
final class FileTimestamp implements Serializable {

    /** UID */
    private static final long serialVersionUID = 1L;

    /** File */
    private final File file;
    /** Timestamp for the file */
    private final Long timestamp;

    /**
     * Construct <code>FileTimestamp</code> object using the specified data.
     *
     * @param file <code>File</code> for which the timestamp is set.
     * @param timestamp timestamp associated to the file.
     */
    public FileTimestamp(File file, Long timestamp) {
        // Both fields are serialized into the timestamps file. Changing them makes stored files
        // unreadable, which the checker treats as a change.
        this.file = file;
        this.timestamp = timestamp;
    }

    /**
     * Two <code>FileTimestamp</code>s are equal if they manage the same file
     * and if their timestamps are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual;
        if(obj instanceof FileTimestamp) {
            FileTimestamp fileTimestamp = (FileTimestamp) obj;
            // A touched file has the same path but a different timestamp, so it shows up as one
            // entry removed and one added.
            isEqual = (fileTimestamp.file.equals(this.file)) &&
                (fileTimestamp.timestamp.equals(this.timestamp));
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * The <code>hashCode</code> is derived from the <code>hashCode</code>s of
     * the file and timestamp.
     */
    @Override
    public int hashCode() {
        // The sum stays consistent with equals because both fields take part in each.
        return file.hashCode() + timestamp.hashCode();
    }
}
