// Stand-in for the platform class norvora.util.type.UniqueID, written for this project.
package norvora.util.type;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import norvora.util.exception.AppException;
import norvora.util.exception.DatabaseException;
import norvora.util.resources.Configuration;
import norvora.util.transaction.DatabaseConnection;

/**
 * Hands out unique IDs from named key sets. Each key set has a row in table UNIQUEIDKEYSET holding
 * the next free ID; IDs are taken from it in blocks, in a connection and transaction of their own,
 * so they stay unique across runs against one database whatever happens to the callers'
 * transactions. Each key set owns its own range of 10^12 IDs (RANGESTART, unique), so IDs of
 * different key sets never meet, even in one table.
 */
public final class UniqueID {

  /**
   * The default key set.
   */
  private static final String kDefaultKeySet = "";

  /**
   * How many IDs are taken from the database at a time.
   */
  private static final int kBlockSize = 100;

  /**
   * The size of each key set's range.
   */
  private static final long kRangeSize = 1000000000000L;

  /**
   * The next free ID and the last ID of the block held, per key set.
   */
  private static final Map<String, long[]> stBlocks = new HashMap<String, long[]>();

  /**
   * The connection blocks are taken through, or null.
   */
  private static Connection stConnection;

  /**
   * The value of property norvora.db.url when the connection was opened.
   */
  private static String stConnectionURL;

  private UniqueID() {
  }

  /**
   * Returns the next ID of the default key set.
   *
   * @return A new ID
   */
  public static long nextUniqueID() {
    return next(kDefaultKeySet);
  }

  /**
   * Returns the next ID of a key set; the key set is created when first used.
   *
   * @param keySet The key set name; empty for the default key set
   * @return A new ID
   * @throws AppException Not raised here; database failures raise DatabaseException
   */
  public static long nextUniqueID(final String keySet) throws AppException {
    return next(keySet == null ? kDefaultKeySet : keySet);
  }

  /**
   * Returns the next ID of a key set, taking a new block when the one held is used up.
   */
  private static synchronized long next(final String keySet) {
    final String url = Configuration.getProperty("norvora.db.url");
    try {
      if (stConnection == null || stConnection.isClosed() || !Objects.equals(url, stConnectionURL)) {
        if (stConnection != null) {
          stConnection.close();
        }
        stBlocks.clear();
        stConnection = DatabaseConnection.getDatabaseConnection();
        stConnection.setAutoCommit(false);
        stConnectionURL = url;
      }
      long[] block = stBlocks.get(keySet);
      if (block == null || block[0] > block[1]) {
        block = takeBlock(keySet);
        stBlocks.put(keySet, block);
      }
      return block[0]++;
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }

  /**
   * Takes a block of IDs from the key set's row, creating the row first when there is none, and
   * commits at once.
   */
  private static long[] takeBlock(final String keySet) throws SQLException {
    while (true) {
      try (PreparedStatement update = stConnection.prepareStatement(
        "UPDATE UNIQUEIDKEYSET SET NEXTID = NEXTID + ? WHERE KEYSETNAME = ?")) {
        update.setLong(1, kBlockSize);
        update.setString(2, keySet);
        if (update.executeUpdate() == 1) {
          try (PreparedStatement select = stConnection.prepareStatement(
            "SELECT NEXTID FROM UNIQUEIDKEYSET WHERE KEYSETNAME = ?")) {
            select.setString(1, keySet);
            try (ResultSet row = select.executeQuery()) {
              row.next();
              final long end = row.getLong(1) - 1;
              stConnection.commit();
              return new long[] {end - kBlockSize + 1, end};
            }
          }
        }
      }
      // No row yet: the key set gets the range after the highest one in use.
      try (PreparedStatement insert = stConnection.prepareStatement(
        "INSERT INTO UNIQUEIDKEYSET (KEYSETNAME, RANGESTART, NEXTID)"
          + " SELECT ?, COALESCE(MAX(RANGESTART) + ?, 0), COALESCE(MAX(RANGESTART) + ?, 0) + 1"
          + " FROM UNIQUEIDKEYSET")) {
        insert.setString(1, keySet);
        insert.setLong(2, kRangeSize);
        insert.setLong(3, kRangeSize);
        insert.executeUpdate();
      }
      stConnection.commit();
    }
  }
}
