// Stand-in for the platform class norvora.util.dataaccess.DatabaseMetaData, written for this project.
package norvora.util.dataaccess;

/**
 * Describes one database operation of an entity: the classes of its result and arguments, its
 * kind (e.g. "read", "nsmulti"), the entity, which is also the table, its name, and the settings
 * of its kind. SQL given here is used as written (apart from its INTO list and host variables);
 * without it the SQL is built from the struct fields.
 */
public final class DatabaseMetaData {

  final Class<?> resultClass;

  final Class<?> arg1Class;

  final Class<?> arg2Class;

  final String kind;

  final String entity;

  final String operationName;

  final boolean audit;

  final String sql;

  final String orderBy;

  final boolean optimisticLock;

  final String keyField;

  final String keySet;

  private DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String kind, final String entity, final String operationName,
    final boolean audit, final String sql, final String orderBy, final boolean optimisticLock,
    final String keyField, final String keySet) {
    this.resultClass = resultClass;
    this.arg1Class = arg1Class;
    this.arg2Class = arg2Class;
    this.kind = kind;
    this.entity = entity;
    this.operationName = operationName;
    this.audit = audit;
    this.sql = sql;
    this.orderBy = orderBy;
    this.optimisticLock = optimisticLock;
    this.keyField = keyField;
    this.keySet = keySet;
  }

  /**
   * An operation with given SQL ("ns", "nsmulti").
   *
   * @param resultClass The result struct class, or DataAccess.kNoResultClass
   * @param arg1Class The key struct class, or DataAccess.kNoArg1Class
   * @param arg2Class DataAccess.kNoArg2Class
   * @param kind The operation kind
   * @param entity The entity (table)
   * @param operationName The operation name
   * @param audit Whether the operation is written to the trace
   * @param sql The SQL, with :name host variables and an INTO list for queries
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String kind, final String entity, final String operationName,
    final boolean audit, final String sql) {
    this(resultClass, arg1Class, arg2Class, kind, entity, operationName, audit, sql, null, false,
      null, null);
  }

  /**
   * A single-row read or a remove.
   *
   * @param resultClass The result struct class, or DataAccess.kNoResultClass
   * @param arg1Class The key struct class, or DataAccess.kNoArg1Class
   * @param arg2Class DataAccess.kNoArg2Class
   * @param kind The operation kind
   * @param entity The entity (table)
   * @param operationName The operation name
   * @param audit Whether the operation is written to the trace
   * @param sql Given SQL, or null to build it
   * @param flag Not used
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String kind, final String entity, final String operationName,
    final boolean audit, final String sql, final boolean flag) {
    this(resultClass, arg1Class, arg2Class, kind, entity, operationName, audit, sql, null, false,
      null, null);
  }

  /**
   * A read of many rows.
   *
   * @param resultClass The row struct class
   * @param arg1Class The key struct class, or DataAccess.kNoArg1Class
   * @param arg2Class DataAccess.kNoArg2Class
   * @param kind The operation kind
   * @param entity The entity (table)
   * @param operationName The operation name
   * @param audit Whether the operation is written to the trace
   * @param orderBy Comma-separated columns to order by, or DataAccess.kNoOrderClause
   * @param where DataAccess.kNoWhereClause
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String kind, final String entity, final String operationName,
    final boolean audit, final String orderBy, final String where) {
    this(resultClass, arg1Class, arg2Class, kind, entity, operationName, audit, null, orderBy,
      false, null, null);
  }

  /**
   * An insert, modify or remove, single or batched.
   *
   * @param resultClass The result struct class, or DataAccess.kNoResultClass
   * @param arg1Class The first argument struct class
   * @param arg2Class The second argument struct class, or DataAccess.kNoArg2Class
   * @param kind The operation kind
   * @param entity The entity (table)
   * @param operationName The operation name
   * @param audit Whether the operation is written to the trace
   * @param sql Given SQL, or null to build it
   * @param optimisticLock Whether the row's versionNo is set on insert, and checked and raised on
   *          modify
   * @param flag Not used
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String kind, final String entity, final String operationName,
    final boolean audit, final String sql, final boolean optimisticLock, final boolean flag) {
    this(resultClass, arg1Class, arg2Class, kind, entity, operationName, audit, sql, null,
      optimisticLock, null, null);
  }

  /**
   * An insert whose key is generated.
   *
   * @param resultClass DataAccess.kNoResultClass
   * @param arg1Class The details struct class
   * @param arg2Class DataAccess.kNoArg2Class
   * @param kind The operation kind
   * @param entity The entity (table)
   * @param operationName The operation name
   * @param audit Whether the operation is written to the trace
   * @param sql Given SQL, or null to build it
   * @param optimisticLock Whether the row's versionNo is set on insert
   * @param keyField The field that gets a new ID when it is 0
   * @param keySet The UniqueID key set of the ID; empty for the default one
   * @param flag Not used
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String kind, final String entity, final String operationName,
    final boolean audit, final String sql, final boolean optimisticLock, final String keyField,
    final String keySet, final boolean flag) {
    this(resultClass, arg1Class, arg2Class, kind, entity, operationName, audit, sql, null,
      optimisticLock, keyField, keySet);
  }
}
