package norvora.creole.storage.database.dataextractor;

/**
 * Interface to host all the constants used in the creole extractor.
 *
 */
public interface DataManagerConstants {

  /**
   * Creole rule set table.
   */
  public static final String kCreoleRuleSetTable = "CREOLERULESET";

  /**
   * Creole rule set edit action table.
   */
  public static final String kCreoleRuleSetEditActionTable = "CREOLERULESETEDITACTION";

  /**
   * Creole rule set snapshot table.
   */
  public static final String kCreoleRuleSetSnapshotTable = "CREOLERULESETSNAPSHOT";

  /**
   * Application resource table.
   */
  public static final String kAppResourceTable = "APPRESOURCE";

  /**
   * Prefix for rule set properties file.
   */
  public static final String kRuleSetPropsFile = "RULESET-";

  /**
   * Entity properties file.
   */
  public static final String kXMLFileNameTables = "CREOLE_Tables.xml";

  /**
   * RID_TEMP column constant.
   */
  public static final String kRidTempColumn = "RID_TEMP";

  /**
   * Not well formed error suffix.
   */
  public static final String kNotWellFormedError = " is not well-formed";

  /**
   * DMX Tag - table.
   */
  public static final String kDMXTagTable = "table";

  /**
   * DMX Tag - column.
   */
  public static final String kDMXTagColumn = "column";

  /**
   * DMX Tag - name.
   */
  public static final String kDMXTagName = "name";

  /**
   * DMX Tag - type.
   */
  public static final String kDMXTagType = "type";

  /**
   * DMX Tag - row.
   */
  public static final String kDMXTagRow = "row";

  /**
   * DMX Tag - attribute.
   */
  public static final String kDMXTagAttribute = "attribute";

  /**
   * DMX Tag - value.
   */
  public static final String kDMXTagValue = "value";

  /**
   * Database type - "ZOS".
   */
  public static final String kDatabaseTypeZOS = "ZOS";

  /**
   * Database column type - "text".
   */
  public static final String kDMXColumnTypeText = "text";

  /**
   * Database column type - "blob".
   */
  public static final String kDMXColumnTypeBlob = "blob";

  /**
   * Database column type - "clob".
   */
  public static final String kDMXColumnTypeClob = "clob";

  /**
   * Database column type - "id".
   */
  public static final String kDMXColumnTypeId = "id";

  /**
   * Database column type - "bool".
   */
  public static final String kDMXColumnTypeBool = "bool";

  /**
   * Database column type - "number".
   */
  public static final String kDMXColumnTypeNumber = "number";

  /**
   * Database column type - "long_text".
   */
  public static final String kDMXColumnTypeLongText = "long_text";

  /**
   * File type - "dmx".
   */
  public static final String kFileTypeDMX = "dmx";

  /**
   * File type - "properties".
   */
  public static final String kFileTypeProperties = "properties";

  /**
   * File type - "xml".
   */
  public static final String kFileTypeXML = "xml";

  /**
   * Svr String.
   */
  public static final String kSvrString = "SVR_STRING";

  /**
   * For parsing XML properties. <entities> tag. Contains semantic information
   * about the tables.
   */
  public static final String kEntitiesTagName = "entities";

  /**
   * Sub-tag which contains semantic information attribute. Which is found within
   * the <entities> block in the script. Example:
   * &lt;entity&gt;&lt;/entity&gt;
   */
  public static final String kEntitiesSubTagNameEntity = "entity";

  /**
   * <code>tablename</code> attribute name.
   * &lt;entity tablename=""&gt;&lt;/entity&gt;
   */
  public static final String kEntitiesSubTagNameTablename = "tablename";

  /**
   * <code>attribute</code> tag name.
   * &lt;entity&gt;&lt;attribute&gt;&lt;/attribute&gt;&lt;/entity&gt;
   */
  public static final String kEntitiesSubTagNameAttribute = "attribute";

  /**
   * <code>fieldname</code> attribute name.
   * &lt;entity&gt;&lt;attribute fieldname=""/&gt;&lt;/entity&gt;
   */
  public static final String kEntitiesSubTagNameFieldName = "fieldname";

  /**
   * <code>ddltype</code> attribute name.
   * &lt;entity&gt;&lt;attribute ddltype=""/&gt;&lt;/entity&gt;
   */
  public static final String kEntitiesSubTagNameDdltype = "ddltype";

}
