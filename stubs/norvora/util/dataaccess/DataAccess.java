// Stand-in for the platform class norvora.util.dataaccess.DataAccess, written for this project.
package norvora.util.dataaccess;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvora.util.exception.AppException;
import norvora.util.exception.DatabaseException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.MultipleRecordException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.resources.Trace;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;
import norvora.util.type.NotFoundIndicator;
import norvora.util.type.UniqueID;

/**
 * Runs one database operation (see {@link DatabaseMetaData}) on the connection of the current
 * transaction. Given SQL is run as written, once its INTO list (which maps the selected columns,
 * in order, onto fields of the result struct) is taken out and its :name host variables are
 * replaced by JDBC parameters bound from the same-named fields of the first argument. Otherwise the
 * SQL is built from the struct fields, which are the columns of the entity's table:
 * <ul>
 * <li>insert: INSERT of the first argument; with a key field, a key field of 0 first gets a new
 * UniqueID; with the lock flag, versionNo is set to 1;</li>
 * <li>read, nsread, nkread: SELECT of the result fields WHERE each field of the first argument
 * matches; a missing row raises RecordNotFoundException unless a NotFoundIndicator is passed, a
 * second row MultipleRecordException;</li>
 * <li>readmulti, nsreadmulti, nkreadmulti: the same SELECT with the ORDER BY given, each row handed
 * to the ReadmultiOperation;</li>
 * <li>modify: UPDATE setting the fields of the second argument that are not in the first WHERE
 * the first matches; with the lock flag also WHERE versionNo is the second argument's and
 * versionNo raised, in the table and in that struct; nsmodify sets all fields of the second
 * argument, nkmodify all fields of the first on every row;</li>
 * <li>remove, nsremove, nkremove: DELETE WHERE the first argument matches.</li>
 * </ul>
 * batchinsert and batchmodify (and a remove run as a batch) are not executed but queued with
 * {@link #queueBatch}: the same INSERT, UPDATE or DELETE, with the values as given (no new key,
 * no version number check).
 * A modify or remove by key (not nkremove, nsmodify or nkmodify) that finds no row raises
 * RecordNotFoundException; a locked modify of a row whose versionNo has moved on raises a
 * DatabaseException with SQL state 40001. Struct defaults stand for NULL: an empty Blob and
 * DateTime.kZeroDateTime are written as NULL, and NULL reads back as 0, "", Blob.kEmptyBlob or
 * DateTime.kZeroDateTime.
 */
public final class DataAccess {

  /**
   * No result struct.
   */
  public static final Class<?> kNoResultClass = Void.class;

  /**
   * No first argument.
   */
  public static final Class<?> kNoArg1Class = Void.class;

  /**
   * No second argument.
   */
  public static final Class<?> kNoArg2Class = Void.class;

  /**
   * No ORDER BY clause.
   */
  public static final String kNoOrderClause = "";

  /**
   * No WHERE clause beyond the key fields.
   */
  public static final String kNoWhereClause = "";

  /**
   * The INTO list of given SQL: host variables between the select list and FROM.
   */
  private static final Pattern kIntoList =
    Pattern.compile("(?is)\\bINTO\\s+(:\\w+(?:\\s*,\\s*:\\w+)*)\\s+(?=FROM\\b)");

  /**
   * The SQL built so far, per data access and statement kind.
   */
  private static final Map<List<Object>, Sql> stSQLCache = new ConcurrentHashMap<List<Object>, Sql>();

  /**
   * The public instance fields of each struct class, in declaration order.
   */
  private static final Map<Class<?>, Field[]> stFields = new ConcurrentHashMap<Class<?>, Field[]>();

  /**
   * The operation.
   */
  private final DatabaseMetaData md;

  DataAccess(final DatabaseMetaData md) {
    this.md = md;
  }

  /**
   * Runs an operation without arguments, e.g. a given-SQL count.
   *
   * @param nf A NotFoundIndicator, or null
   * @return The result struct, or null
   * @throws AppException Not raised here
   * @throws InformationalException Not raised here
   */
  public Object execute(final Object nf) throws AppException, InformationalException {
    return run(nf, null, null, null, false);
  }

  /**
   * Runs a single-row read without key (nkread).
   *
   * @param nf A NotFoundIndicator, or null
   * @param forUpdate Whether to lock the row
   * @return The row, or null when not found and nf is given
   * @throws AppException Not raised here
   * @throws InformationalException Not raised here
   */
  public Object execute(final Object nf, final boolean forUpdate)
    throws AppException, InformationalException {
    return run(nf, null, null, null, forUpdate);
  }

  /**
   * Runs an operation with one argument: insert, remove, given SQL, nkmodify.
   *
   * @param <K> The argument class
   * @param <R> The result class
   * @param nf A NotFoundIndicator, or null
   * @param arg1 The argument struct
   * @return The result struct, or null
   * @throws AppException From key generation
   * @throws InformationalException Not raised here
   */
  @SuppressWarnings("unchecked")
  public <K, R> R execute(final Object nf, final K arg1)
    throws AppException, InformationalException {
    return (R) run(nf, arg1, null, null, false);
  }

  /**
   * Runs a single-row read by key.
   *
   * @param <K> The key class
   * @param <R> The result class
   * @param nf A NotFoundIndicator, or null
   * @param arg1 The key struct
   * @param forUpdate Whether to lock the row
   * @return The row, or null when not found and nf is given
   * @throws AppException Not raised here
   * @throws InformationalException Not raised here
   */
  @SuppressWarnings("unchecked")
  public <K, R> R execute(final Object nf, final K arg1, final boolean forUpdate)
    throws AppException, InformationalException {
    return (R) run(nf, arg1, null, null, forUpdate);
  }

  /**
   * Runs a modify.
   *
   * @param <K> The key class
   * @param <R> The result class
   * @param nf A NotFoundIndicator, or null
   * @param arg1 The key struct
   * @param arg2 The struct of the values written
   * @return The second argument when the operation has a result class, else null
   * @throws AppException Not raised here
   * @throws InformationalException Not raised here
   */
  @SuppressWarnings("unchecked")
  public <K, R> R execute(final Object nf, final K arg1, final Object arg2)
    throws AppException, InformationalException {
    return (R) run(nf, arg1, arg2, null, false);
  }

  /**
   * Runs a read of many rows, handing each to the operation until it returns false.
   *
   * @param nf Not used
   * @param arg1 The key struct, or null
   * @param rmop The operation given each row
   * @param forUpdate Whether to lock the rows (built SQL only)
   * @throws AppException From the operation
   * @throws InformationalException From the operation
   */
  public void execute(final Object nf, final Object arg1, final ReadmultiOperation<?> rmop,
    final boolean forUpdate) throws AppException, InformationalException {
    run(nf, arg1, null, rmop, forUpdate);
  }

  /**
   * Prepares a batch of this operation's writes on the transaction's connection.
   *
   * @param arg1Class The first argument class (that of the operation)
   * @param arg2Class The second argument class (that of the operation)
   * @return The batch
   */
  public PreparedStatementStatementLogger constructBatch(final Class<?> arg1Class,
    final Class<?> arg2Class) {
    final Sql sql = writeSql();
    try {
      return new PreparedStatementStatementLogger(connection().prepareStatement(sql.text),
        sql.text);
    } catch (final SQLException e) {
      throw failure(e, sql);
    }
  }

  /**
   * Queues one row on a batch.
   *
   * @param arg1 The argument struct; its values are taken now
   * @param batch The batch
   */
  public void queueBatch(final Object arg1, final PreparedStatementStatementLogger batch) {
    queueBatch(arg1, null, batch);
  }

  /**
   * Queues one row on a batch.
   *
   * @param arg1 The key struct; its values are taken now
   * @param arg2 The struct of the values written; its values are taken now
   * @param batch The batch
   */
  public void queueBatch(final Object arg1, final Object arg2,
    final PreparedStatementStatementLogger batch) {
    final Sql sql = writeSql();
    try {
      bind(batch.getPreparedStatement(), sql, arg1, arg2);
      batch.getPreparedStatement().addBatch();
    } catch (final SQLException e) {
      throw failure(e, sql);
    }
    batch.addRow();
  }

  /**
   * Writes a batch's SQL to the trace at the verbose level.
   *
   * @param preparedStatementLogger The text of the batch
   */
  public void showSQL(final Object preparedStatementLogger) {
    Trace.debug("Trace", name() + ": " + preparedStatementLogger);
  }

  /**
   * Forgets the SQL built by every data access; used by SQLQueryCacheAdmin.
   */
  public static void clearSQLCache() {
    stSQLCache.clear();
  }

  /**
   * Runs the operation.
   */
  private Object run(final Object nf, final Object arg1, final Object arg2,
    final ReadmultiOperation<?> rmop, final boolean forUpdate)
    throws AppException, InformationalException {
    if (md.audit) {
      Trace.info("Trace", "Audit: " + name() + (arg1 == null ? "" : " " + arg1)
        + (arg2 == null ? "" : " " + arg2));
    }
    switch (md.kind) {
      case "insert":
        insert(arg1);
        return null;
      case "read":
      case "nsread":
      case "nkread":
        return readOne(nf, arg1, readSql(forUpdate));
      case "ns":
        if (md.resultClass == kNoResultClass) {
          update(writeSql(), arg1, null);
          return null;
        }
        return readOne(nf, arg1, readSql(false));
      case "readmulti":
      case "nsreadmulti":
      case "nkreadmulti":
      case "nsmulti":
        readMany(arg1, rmop, readSql(forUpdate));
        return null;
      case "modify":
      case "nsmodify":
      case "nkmodify":
        return modify(arg1, arg2);
      case "remove":
      case "nsremove":
      case "nkremove":
        if (update(writeSql(), arg1, null) == 0 && !"nkremove".equals(md.kind)) {
          throw new RecordNotFoundException(name() + ": no row for " + arg1);
        }
        return null;
      default:
        throw new DatabaseException(new SQLException(name() + ": unknown operation kind "
          + md.kind));
    }
  }

  /**
   * Inserts a row, after giving it a new key and its first version number when the operation
   * says so.
   */
  private void insert(final Object details) throws AppException {
    if (md.keyField != null && !md.keyField.isEmpty()) {
      final Field key = field(md.arg1Class, md.keyField);
      if ((Long) get(key, details) == 0) {
        set(key, details, UniqueID.nextUniqueID(md.keySet));
      }
    }
    if (md.optimisticLock) {
      set(field(md.arg1Class, "versionNo"), details, 1);
    }
    update(writeSql(), details, null);
  }

  /**
   * Runs an update; a locked modify checks and raises the version number.
   */
  private Object modify(final Object key, final Object details) {
    final boolean locked = md.optimisticLock && "modify".equals(md.kind);
    if (update(writeSql(), key, details) == 0 && "modify".equals(md.kind)) {
      if (locked && count(key) > 0) {
        throw new DatabaseException(new SQLException(name() + ": the row for " + key
          + " was changed by another transaction (versionNo "
          + get(field(md.arg2Class, "versionNo"), details)
          + " is no longer current)", "40001"));
      }
      throw new RecordNotFoundException(name() + ": no row for " + key);
    }
    if (locked) {
      final Field versionNo = field(md.arg2Class, "versionNo");
      set(versionNo, details, (Integer) get(versionNo, details) + 1);
    }
    return md.resultClass == kNoResultClass ? null : details;
  }

  /**
   * Counts the rows matching a key.
   */
  private long count(final Object key) {
    final Sql sql = sql("count", () -> keyedSql("SELECT COUNT(*)"));
    try (PreparedStatement statement = connection().prepareStatement(sql.text)) {
      bind(statement, sql, key, null);
      try (ResultSet rows = statement.executeQuery()) {
        rows.next();
        return rows.getLong(1);
      }
    } catch (final SQLException e) {
      throw failure(e, sql);
    }
  }

  /**
   * Runs an INSERT, UPDATE or DELETE.
   *
   * @return The number of rows written
   */
  private int update(final Sql sql, final Object arg1, final Object arg2) {
    try (PreparedStatement statement = connection().prepareStatement(sql.text)) {
      bind(statement, sql, arg1, arg2);
      return statement.executeUpdate();
    } catch (final SQLException e) {
      throw failure(e, sql);
    }
  }

  /**
   * Runs a query that must give at most one row.
   */
  private Object readOne(final Object nf, final Object arg1, final Sql sql) {
    try (PreparedStatement statement = connection().prepareStatement(sql.text)) {
      bind(statement, sql, arg1, null);
      try (ResultSet rows = statement.executeQuery()) {
        final boolean found = rows.next();
        if (nf instanceof NotFoundIndicator) {
          ((NotFoundIndicator) nf).setNotFound(!found);
        }
        if (!found) {
          if (nf instanceof NotFoundIndicator) {
            return null;
          }
          throw new RecordNotFoundException(name() + ": no row for " + arg1);
        }
        final Object row = row(rows, sql);
        if (rows.next()) {
          throw new MultipleRecordException(name() + ": more than one row for " + arg1);
        }
        return row;
      }
    } catch (final SQLException e) {
      throw failure(e, sql);
    }
  }

  /**
   * Runs a query, handing each row to the operation until it returns false.
   */
  @SuppressWarnings("unchecked")
  private void readMany(final Object arg1, final ReadmultiOperation<?> rmop, final Sql sql)
    throws AppException, InformationalException {
    try (PreparedStatement statement = connection().prepareStatement(sql.text)) {
      bind(statement, sql, arg1, null);
      try (ResultSet rows = statement.executeQuery()) {
        while (rows.next()) {
          if (!((ReadmultiOperation<Object>) rmop).operation(row(rows, sql))) {
            break;
          }
        }
      }
    } catch (final SQLException e) {
      throw failure(e, sql);
    }
  }

  /**
   * The connection of the current transaction.
   */
  private Connection connection() {
    final TransactionInfo info = TransactionInfo.getInfo();
    if (info == null) {
      throw new DatabaseException(new SQLException(name()
        + ": there is no transaction on this thread", "25000"));
    }
    return info.getInfoConnection();
  }

  /**
   * The operation's name, e.g. "CREOLERuleSet.read".
   */
  private String name() {
    return md.entity + "." + md.operationName;
  }

  /**
   * A JDBC failure with the SQL that failed.
   */
  private DatabaseException failure(final SQLException e, final Sql sql) {
    return new DatabaseException(new SQLException(name() + ": " + e.getMessage() + " [SQL: "
      + sql.text + "]", e.getSQLState(), e.getErrorCode(), e));
  }

  // ---------------------------------------------------------------------------------------------
  // SQL

  /**
   * The SQL of a query: the given SQL, or a SELECT of the result fields.
   */
  private Sql readSql(final boolean forUpdate) {
    if (md.sql != null) {
      return sql("given", () -> givenSql());
    }
    return sql(forUpdate ? "select for update" : "select", () -> selectSql(forUpdate));
  }

  /**
   * The SQL of a write: the given SQL (e.g. a DELETE run by "ns"), or an INSERT, UPDATE or
   * DELETE.
   */
  private Sql writeSql() {
    if (md.sql != null) {
      return sql("given", () -> givenSql());
    }
    switch (md.kind) {
      case "insert":
      case "batchinsert":
        return sql("insert", () -> insertSql());
      case "remove":
      case "nsremove":
      case "nkremove":
        return sql("delete", () -> keyedSql("DELETE"));
      default:
        return sql("update", () -> updateSql());
    }
  }

  /**
   * Returns the SQL of some kind for this operation, building it on first use.
   */
  private Sql sql(final String kind, final Supplier<Sql> builder) {
    return stSQLCache.computeIfAbsent(Arrays.asList(this, kind), k -> builder.get());
  }

  private Sql selectSql(final boolean forUpdate) {
    final Sql sql = new Sql();
    final Field[] result = fields(md.resultClass);
    final StringBuilder text = new StringBuilder("SELECT ").append(names(result))
      .append(" FROM ").append(md.entity);
    where(text, sql, fields(md.arg1Class));
    if (md.orderBy != null && !md.orderBy.trim().isEmpty()) {
      text.append(" ORDER BY ").append(md.orderBy);
    }
    if (forUpdate) {
      text.append(" FOR UPDATE");
    }
    sql.text = text.toString();
    sql.into = result;
    return sql;
  }

  private Sql insertSql() {
    final Sql sql = new Sql();
    final Field[] columns = fields(md.arg1Class);
    final StringBuilder text = new StringBuilder("INSERT INTO ").append(md.entity).append(" (")
      .append(names(columns)).append(") VALUES (");
    for (int i = 0; i < columns.length; i++) {
      text.append(i == 0 ? "?" : ", ?");
      sql.add(1, columns[i]);
    }
    sql.text = text.append(')').toString();
    return sql;
  }

  private Sql updateSql() {
    final Sql sql = new Sql();
    final boolean noKey = "nkmodify".equals(md.kind);
    final boolean locked = md.optimisticLock && "modify".equals(md.kind);
    final Field[] key = noKey ? new Field[0] : fields(md.arg1Class);
    final Set<String> keyNames = new HashSet<String>();
    if (!"nsmodify".equals(md.kind)) {
      for (final Field field : key) {
        keyNames.add(field.getName());
      }
    }
    final StringBuilder text = new StringBuilder("UPDATE ").append(md.entity).append(" SET ");
    String separator = "";
    for (final Field field : fields(noKey ? md.arg1Class : md.arg2Class)) {
      if (!keyNames.contains(field.getName()) && !(locked && "versionNo".equals(field.getName()))) {
        text.append(separator).append(field.getName()).append(" = ?");
        sql.add(noKey ? 1 : 2, field);
        separator = ", ";
      }
    }
    if (locked) {
      text.append(separator).append("versionNo = versionNo + 1");
    }
    where(text, sql, key);
    if (locked) {
      text.append(key.length == 0 ? " WHERE" : " AND").append(" versionNo = ?");
      sql.add(2, field(md.arg2Class, "versionNo"));
    }
    sql.text = text.toString();
    return sql;
  }

  /**
   * A statement on the rows matching the first argument, e.g. "DELETE" or "SELECT COUNT(*)".
   */
  private Sql keyedSql(final String verb) {
    final Sql sql = new Sql();
    final StringBuilder text = new StringBuilder(verb).append(" FROM ").append(md.entity);
    where(text, sql, fields(md.arg1Class));
    sql.text = text.toString();
    return sql;
  }

  /**
   * Given SQL with its INTO list taken out and its host variables made parameters.
   */
  private Sql givenSql() {
    final Sql sql = new Sql();
    String text = md.sql;
    final Matcher into = kIntoList.matcher(text);
    if (into.find()) {
      final String[] names = into.group(1).split(",");
      sql.into = new Field[names.length];
      for (int i = 0; i < names.length; i++) {
        sql.into[i] = field(md.resultClass, names[i].trim().substring(1));
      }
      text = text.substring(0, into.start()) + text.substring(into.end());
    }
    final StringBuilder result = new StringBuilder();
    boolean quoted = false;
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (c == '\'') {
        quoted = !quoted;
      }
      if (!quoted && c == ':' && i + 1 < text.length()
        && Character.isJavaIdentifierStart(text.charAt(i + 1))) {
        int end = i + 1;
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
          end++;
        }
        sql.add(1, field(md.arg1Class, text.substring(i + 1, end)));
        result.append('?');
        i = end - 1;
      } else {
        result.append(c);
      }
    }
    sql.text = result.toString();
    return sql;
  }

  /**
   * Appends "WHERE a = ? AND b = ?" for the fields given, if any, bound from the first argument.
   */
  private static void where(final StringBuilder text, final Sql sql, final Field[] key) {
    for (int i = 0; i < key.length; i++) {
      text.append(i == 0 ? " WHERE " : " AND ").append(key[i].getName()).append(" = ?");
      sql.add(1, key[i]);
    }
  }

  /**
   * The names of fields, joined with ", ".
   */
  private static String names(final Field[] fields) {
    final StringBuilder text = new StringBuilder();
    for (int i = 0; i < fields.length; i++) {
      text.append(i == 0 ? "" : ", ").append(fields[i].getName());
    }
    return text.toString();
  }

  // ---------------------------------------------------------------------------------------------
  // Structs and columns

  /**
   * Binds the parameters of a statement from the argument structs.
   */
  private void bind(final PreparedStatement statement, final Sql sql, final Object arg1,
    final Object arg2) throws SQLException {
    for (int i = 0; i < sql.params.size(); i++) {
      final Param param = sql.params.get(i);
      final Object struct = param.source == 1 ? arg1 : arg2;
      if (struct == null) {
        throw new SQLException(name() + ": no argument for parameter " + param.field.getName());
      }
      setParameter(statement, i + 1, param.field.getType(), get(param.field, struct));
    }
  }

  /**
   * Sets one parameter from a struct field value (long, int, boolean, DateTime, Blob or String).
   */
  private static void setParameter(final PreparedStatement statement, final int index,
    final Class<?> type, final Object value) throws SQLException {
    if (type == long.class) {
      statement.setLong(index, (Long) value);
    } else if (type == int.class) {
      statement.setInt(index, (Integer) value);
    } else if (type == boolean.class) {
      statement.setBoolean(index, (Boolean) value);
    } else if (type == DateTime.class) {
      if (value == null || DateTime.kZeroDateTime.equals(value)) {
        statement.setNull(index, Types.TIMESTAMP);
      } else {
        statement.setTimestamp(index,
          new Timestamp(((DateTime) value).getCalendar().getTimeInMillis()));
      }
    } else if (type == Blob.class) {
      if (value == null || ((Blob) value).length() == 0) {
        statement.setNull(index, Types.BLOB);
      } else {
        statement.setBytes(index, ((Blob) value).copyBytes());
      }
    } else if (value == null) {
      statement.setNull(index, Types.VARCHAR);
    } else {
      statement.setString(index, (String) value);
    }
  }

  /**
   * Makes a result struct from the current row.
   */
  private Object row(final ResultSet rows, final Sql sql) throws SQLException {
    final Object row = newStruct(md.resultClass);
    if (sql.into != null) {
      for (int i = 0; i < sql.into.length && i < rows.getMetaData().getColumnCount(); i++) {
        readColumn(rows, i + 1, sql.into[i], row);
      }
    } else {
      // Without an INTO list, columns go to the fields of the same name.
      final ResultSetMetaData columns = rows.getMetaData();
      for (int i = 1; i <= columns.getColumnCount(); i++) {
        for (final Field field : fields(md.resultClass)) {
          if (field.getName().equalsIgnoreCase(columns.getColumnLabel(i))) {
            readColumn(rows, i, field, row);
          }
        }
      }
    }
    return row;
  }

  /**
   * Reads one column into a struct field (long, int, boolean, DateTime, Blob or String).
   */
  private static void readColumn(final ResultSet rows, final int column, final Field field,
    final Object struct) throws SQLException {
    final Class<?> type = field.getType();
    final Object value;
    if (type == long.class) {
      value = rows.getLong(column);
    } else if (type == int.class) {
      value = rows.getInt(column);
    } else if (type == boolean.class) {
      value = rows.getBoolean(column);
    } else if (type == DateTime.class) {
      final Timestamp timestamp = rows.getTimestamp(column);
      value = timestamp == null ? DateTime.kZeroDateTime : new DateTime(timestamp.getTime());
    } else if (type == Blob.class) {
      final byte[] bytes = rows.getBytes(column);
      value = bytes == null || bytes.length == 0 ? Blob.kEmptyBlob : new Blob(bytes);
    } else {
      final String text = rows.getString(column);
      value = text == null ? "" : text;
    }
    set(field, struct, value);
  }

  /**
   * Reads a struct field.
   */
  private static Object get(final Field field, final Object struct) {
    try {
      return field.get(struct);
    } catch (final IllegalAccessException e) {
      throw new DatabaseException(new SQLException(e));
    }
  }

  /**
   * Writes a struct field.
   */
  private static void set(final Field field, final Object struct, final Object value) {
    try {
      field.set(struct, value);
    } catch (final IllegalAccessException e) {
      throw new DatabaseException(new SQLException(e));
    }
  }

  /**
   * Creates an empty struct.
   */
  private Object newStruct(final Class<?> structClass) throws SQLException {
    try {
      final Constructor<?> constructor = structClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (final ReflectiveOperationException e) {
      throw new SQLException(name() + ": cannot create " + structClass.getName(), e);
    }
  }

  /**
   * A field of a struct class, by name (exact, else ignoring case).
   */
  private Field field(final Class<?> structClass, final String name) {
    for (final Field field : fields(structClass)) {
      if (field.getName().equals(name)) {
        return field;
      }
    }
    for (final Field field : fields(structClass)) {
      if (field.getName().equalsIgnoreCase(name)) {
        return field;
      }
    }
    throw new DatabaseException(new SQLException(name() + ": " + structClass.getName()
      + " has no field " + name));
  }

  /**
   * The public, non-static, non-final fields of a struct class, in declaration order; none for
   * the "no class" placeholder.
   */
  private static Field[] fields(final Class<?> structClass) {
    if (structClass == null || structClass == Void.class) {
      return new Field[0];
    }
    return stFields.computeIfAbsent(structClass, c -> {
      final List<Field> result = new ArrayList<Field>();
      for (final Field field : c.getDeclaredFields()) {
        final int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)
          && !Modifier.isFinal(modifiers)) {
          field.setAccessible(true);
          result.add(field);
        }
      }
      return result.toArray(new Field[result.size()]);
    });
  }

  /**
   * A statement: its JDBC text, the fields its parameters are bound from and the fields its
   * columns are read into.
   */
  private static final class Sql {

    String text;

    final List<Param> params = new ArrayList<Param>();

    Field[] into;

    void add(final int source, final Field field) {
      params.add(new Param(source, field));
    }
  }

  /**
   * A parameter: a field of the first (1) or second (2) argument.
   */
  private static final class Param {

    final int source;

    final Field field;

    Param(final int source, final Field field) {
      this.source = source;
      this.field = field;
    }
  }
}
