package norvora.creole.storage.database.dataextractor;

import static norvora.creole.storage.database.dataextractor.DataManagerConstants.*;

import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;
import norvora.common.util.xml.dom.Element;
import norvora.common.util.xml.dom.input.SAXBuilder;
import norvora.common.util.xml.dom.output.Format;
import norvora.common.util.xml.dom.output.XMLOutputter;
import norvora.creole.message.RULESDATAEXTRACTOR;
import norvora.creole.storage.database.RuleSetWriteDetails;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Configuration;
import norvora.util.resources.DatabaseShortname;
import norvora.util.resources.StringUtil;
import norvora.util.resources.Trace;
import norvora.util.resources.UniqueIDUtil;
import norvora.util.resources.XMLParserCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;

/**
 * Functionality to write DMX files out the <code>ResultSet</code> object.
 * There are a number of steps, involved in the extraction:
 * <li> extract column details from the ResultSet object
 * <li> output the element for each record
 * <li> write the DMX file to the output directory
 *
 */
public class DMXWriter {

  // Private static members
  /**
   * Root element where row, column and entity data is output.
   */
  private static Element stRoot;

  /**
   * Number of columns in the result set.
   */
  private static int stColumnCount;

  /**
   * Populated when extracting RULESET table. Name of the rule set which is to
   * be extracted.
   */
  private static String stRuleSetName;

  /**
   * Populated when extracting RULESET table. Version number of the rule set
   * which is to be extracted.
   */
  private static String stRuleSetVersionNo;

  /**
   * Populated when EditAction rule set was found for extraction.
   */
  private static String stRuleSetEditActionID;

  /**
   * Array to hold the column names obtained from the DDLType.
   */
  private static String[] stColumnNameMap;

  /**
   * Array to hold column type.
   */
  private static String[] stColumnTypeMap;

  /**
   * Hash map, key is <TABLE>.<COLUMNNAME.>, value SvrType.
   */
  private static Map<String, String> stNewColumnTypeMap = new HashMap<String, String>();

  /**
   * Hash map to hold short names. Key is formed from - <TABLE>.<shortname>,
   * value column Name.
   */
  private static Map<String, String> stShortNameMap = new HashMap<String, String>();

  /**
   * DMXFormatter
   */
  private static Format stDMXFormatter;

  // Static code block section.
  // *************************
  static {

    // Runs once, when the class loads. A malformed DDL file throws BuildException here, so the
    // class fails to initialise and no DMXWriter can be created.
    setupColumnTypeMaps(RuleSetExtractor.getDDLLocation());

    setDMXFormatter();

  }

  /**
   * Sets up DMXFormatter.
   *
   */
  private static void setDMXFormatter() {

    stDMXFormatter = Format.getPrettyFormat();
    // PRESERVE keeps text content as stored, so the newlines produced in getActualValue survive
    // pretty-printing.
    stDMXFormatter.setTextMode(Format.TextMode.PRESERVE);
  }

  /**
   * Extract BLOB to the output directory, built up the DMX document using the
   * information from ResultSet. Database connection is passed so other
   * operations like extracting properties associated with Creole rule set, can
   * be performed.
   *
   * @param rs
   * @param tableName name of the table.
   */
  void writeDMX(ResultSet rs, String tableName, Connection conn) {

    // Root element for the DMX document.
    stRoot = new Element(kDMXTagTable);

    // extract column data.
    try {
      // Precondition: rs is already on its first row. writeOutColumnData reads the current row
      // before calling next().
      ResultSetMetaData rsmd = rs.getMetaData();

      // Column elements must be added to stRoot before any row, and this call fills the static
      // name and type arrays that the row pass indexes into.
      writeOutColumnElement(tableName, rsmd);

      // Output column data.
      writeOutColumnData(rs, conn);

    } catch (SQLException e) {
      throw new BuildException(e);
    }

    // The name attribute is set after the content is built. Upper-casing it matches the file name
    // below.
    stRoot.setAttribute(kDMXTagName, tableName.toUpperCase());

    // DMX document handling.
    Document doc = new Document();

    // DMX root element.
    doc.setRootElement(stRoot);

    // Output DMXFormatter and save to output directory.
    try {
      XMLOutputter serializer;
      serializer = new XMLOutputter(stDMXFormatter);

      File filepath = RuleSetExtractor.getOutputDirectory();

      // One file per table in the output directory, e.g. table "creoleruleset" gives
      // CREOLERULESET.dmx. A second call for the same table replaces the file.
      File xmlFile = new File(filepath.getAbsolutePath() + File.separator
          + tableName.toUpperCase() + "." + kFileTypeDMX);

      // Save to file, and close it.
      try (FileOutputStream dmxFile = new FileOutputStream(xmlFile)) {
        serializer.output(doc, dmxFile);
      }

    } catch (IOException e) {
      throw new BuildException(e);
    }
  }

  /**
   * Set up column type map. Reads in properties file and builds up two hash
   * maps: <code>stNewColumnTypeMap</code> - key is in the format <TABLE>.
   * <COLUMNNAME>, value is SvrType. <br>
   * <code>stShortNameMap</code> - key is in the format <TABLE>.
   * <shortcolumnname>, value is column name.
   *
   * @param scriptFile properties file.
   */
  static private void setupColumnTypeMaps(File scriptFile) {

    try {
      SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();

      Document doc = builder.build(scriptFile);

      Element root = doc.getRootElement();

      Element entities = root.getChild(kEntitiesTagName);

      // Find all <entity> tags.
      List<Element> entityGroups = entities
          .getChildren(kEntitiesSubTagNameEntity);

      Iterator<Element> entityIterator = entityGroups.iterator();

      while (entityIterator.hasNext()) {
        Element entity = entityIterator.next();

        String tableName = entity.getAttributeValue(kEntitiesSubTagNameTablename);

        // find all attribute tags for this table.
        List<Element> attributes = entity
            .getChildren(kEntitiesSubTagNameAttribute);

        Iterator<Element> attributesIterator = attributes.iterator();

        while (attributesIterator.hasNext()) {
          Element attribute = attributesIterator.next();

          String fieldName = attribute
              .getAttributeValue(kEntitiesSubTagNameFieldName);

          String ddlType = attribute.getAttributeValue(kEntitiesSubTagNameDdltype);

          // Keyed by upper-cased table and full field name, e.g. "CREOLERULESET.NAME". A repeated
          // field in the DDL file keeps the last ddltype read.
          stNewColumnTypeMap.put(tableName.toUpperCase() + "."
              + fieldName.toUpperCase(), ddlType);

          // Maps the database short name back to the full field name. The result set reports short
          // names, and the type map is keyed by full names.
          stShortNameMap.put(tableName.toUpperCase() + "."
              + DatabaseShortname.shorten(fieldName), fieldName);
        }
      }
    } catch (DOMException e) {
      throw new BuildException(scriptFile.getName() + kNotWellFormedError
          + e.getMessage());
    }
  }

  /**
   * Output each of the column elements from of the DMX document.
   *
   * @param tableName table name to be extracted.
   * @param metaData of the <code>ResultSet</code> object.
   * @throws SQLException database exception.
   *
   */
  private void writeOutColumnElement(String tableName, ResultSetMetaData metaData)
      throws SQLException {

    // Output column details from the result set meta data.
    stColumnCount = metaData.getColumnCount();

    // Reference arrays from 1 (consistent with ResultSet object).
    stColumnNameMap = new String[stColumnCount + 1];
    // Index 0 is left unused so that index i matches ResultSet column i.
    stColumnTypeMap = new String[stColumnCount + 1];

    // Build up the DMX column elements - and save column names.
    for (int i = 1; i <= stColumnCount; i++) {

      Element columnTag = new Element(kDMXTagColumn);

      String columnName = metaData.getColumnName(i);

      String originalName = stShortNameMap.get(tableName.toUpperCase() + "."
          + columnName.toUpperCase());

      // RID_TEMP column has to be written out as it is.
      if (columnName.equalsIgnoreCase(kRidTempColumn)) {
        // RID_TEMP keeps its database name. It gets no column element, and the unlisted type "",
        // so its value is written as plain text.
        stColumnNameMap[i] = columnName;
        stColumnTypeMap[i] = "";
      } else {
        if (originalName != null) {
          columnTag.setAttribute(kDMXTagName, originalName);
          stColumnNameMap[i] = originalName;
        } else {
          // A column that the DDL file does not list keeps its database name.
          columnTag.setAttribute(kDMXTagName, columnName);
          stColumnNameMap[i] = columnName;
        }

        // The DDL type is looked up by full field name; an unlisted column has the unlisted type
        // "". The SQL type name matters only when telling CLOB strings from text.
        String columnType = originalName == null ? "" : stNewColumnTypeMap.get(
            tableName.toUpperCase() + "." + originalName.toUpperCase());

        // Get column type.
        String dmxType = getColumnType(columnType,
            metaData.getColumnTypeName(i));

        columnTag.setAttribute(kDMXTagType, dmxType);

        stColumnTypeMap[i] = dmxType;

        // DMX Root element contains columns and rows populated up-front.
        // Output the column elements now.
        stRoot.addContent(columnTag);
      }

    }

  }

  /**
   * Output column data in the root element of the DMX document.
   *
   * @param rs - ResultSet object to get extract data from the table.
   * @param conn database connection.
   * @throws SQLException database exception.
   *
   */
  private void writeOutColumnData(ResultSet rs, Connection conn)
      throws SQLException {

    // LOB file rows are indexed from 1. Holds the row counter.
    int rowCounter = 1;

    String databaseType = Configuration.getDBType();

    // do-while because the caller has already moved rs onto the first row. The loop advances only
    // after a row is written.
    do {

      // Handles ROW elements in DMX document, which represent rows in the
      // table.
      Element rowTag = new Element(kDMXTagRow);

      // Process the columns for this row.
      for (int i = 1; i <= stColumnCount; i++) {

        // Attribute is of type column to be found in the database.
        Element attributeTag = new Element(kDMXTagAttribute);

        // Every column, RID_TEMP included, produces an attribute in each row. Only the column
        // header elements skip RID_TEMP.
        attributeTag.setAttribute(kDMXTagName, stColumnNameMap[i]);

        // Handle VALUE element.
        Element valueTag = new Element(kDMXTagValue);

        // Get actual value of the record according to the type defined in the
        // XML properties file.
        valueTag.addContent(getActualValue(rs, rowCounter, i, databaseType,
            conn));

        // Add VALUE element to the ATTRIBUTE element to the ROW
        attributeTag.addContent(valueTag);

        rowTag.addContent(attributeTag);
      }

      // Add row to parent root.
      stRoot.addContent(rowTag);

      // The cursor advances only after the current row is fully written, so rowCounter always
      // names the row just processed.
      if (!rs.next()) {
        break;
      }

      rowCounter += 1;

    } while (true);

  }

  // Private members.
  // ****************

  /**
   * Alters any escapes sequences contained within the column which have to be
   * unescaped. A few rules are worth mentioning:
   *
   * <li> <code>||chr(10)||</code> and <code>||x'25'||</code> are unesacped -
   * newline character is put in their place.
   * <li> Acceptable carriage return and newline sequences are translated to
   * newline character.
   *
   * @param rs the result set.
   * @param rowCounter row counter.
   * @param columnCount column count.
   * @param dbType is the database type.
   * @param conn database connection.
   *
   * @return value according to the database colum.
   */
  private String getActualValue(ResultSet rs, int rowCounter, int columnCount,
      String dbType, Connection conn) throws SQLException {

    // LOB columns are not inlined. The value becomes a relative path to a file written by
    // handleLob.
    if (stColumnTypeMap[columnCount].equalsIgnoreCase(kDMXColumnTypeBlob)
        || stColumnTypeMap[columnCount].equalsIgnoreCase(kDMXColumnTypeClob)) {

      return handleLob(rs, columnCount, rowCounter,
          stColumnTypeMap[columnCount], conn);

    } else if (dbType.equalsIgnoreCase(kDatabaseTypeZOS)
        && stColumnTypeMap[columnCount].equalsIgnoreCase(kDMXColumnTypeId)) {

      // On z/OS an id column is read as raw bytes and converted to a number. Other databases fall
      // through to the plain string branch.
      byte[] bx = rs.getBytes(columnCount);

      if (bx == null) {
        return "";
      }

      return UniqueIDUtil.bytesToLong(bx).toString();

    } else if (stColumnTypeMap[columnCount].equalsIgnoreCase(kDMXColumnTypeNumber)) {
      // A SQL NULL here yields the text "null", because String.valueOf is given an object.
      return String.valueOf(rs.getBigDecimal(columnCount));

    } else if (stColumnTypeMap[columnCount].equalsIgnoreCase(kDMXColumnTypeText)) {

      // Formulate necessary actions.
      String value = rs.getString(columnCount);

      // First step is to unescape the new line character sequences.
      value = StringUtil.replace(value, "||chr(10)||", "\n");
      // Both escape forms map to a newline and must be replaced before the CR handling below.
      // Otherwise their text is left as is.
      value = StringUtil.replace(value, "||x'25'||", "\n");

      // Next, convert CR LF to new line character sequence.
      value = StringUtil.replace(value, "\r\n", "\n");

      // The CR also must be unescaped. Unescaping CR comes last otherwise we
      // would incorrectly unescape the CR LF sequence.
      value = StringUtil.replace(value, "\r", "\n");

      return StringUtil.rtrimSpacesOnly(value);

    } else {

      return StringUtil.rtrimSpacesOnly(rs.getString(columnCount));
    }

  }

  /**
   * Handle large object that needs to be extracted.
   *
   * @param rs the ResultSet object.
   * @param columnNumber the column number which holds the LOB.
   * @param rowNumber row number which holds the LOB.
   * @return File name which holds the LOB attribute.
   */
  private String handleLob(ResultSet rs, int columnNumber, int rowNumber,
      String type, Connection conn) throws SQLException {
    long length;

    // Positional read: column 7 is taken as the version number and column 1 as the edit action ID.
    // Both depend on the column order of the SELECT * issued by Extractor.
    stRuleSetVersionNo = rs.getString(7);

    // Process edit rule sets differently.
    if (stRuleSetVersionNo.equalsIgnoreCase("0")) {
      // Version "0" marks an in-edit rule set. Its properties are named by this edit action ID
      // rather than by name and version.
      stRuleSetEditActionID = rs.getString(1);
    }

    // For all the blob column object.
    Blob blob = rs.getBlob(columnNumber);

    // If Blob is null, set length as 0.
    if (blob == null) {

      length = 0;

    } else {

      length = blob.length();

      // Blob is not empty and set up BINARYSTREAM and output file for the Blob.
      InputStream is = blob.getBinaryStream();

      // The rule set name is taken from the LOB content itself. It names the output file and is
      // needed later by extractPropertiesForRuleSet.
      stRuleSetName = RuleSetWriteDetails.getRuleSetName(blob.getBytes(1,
          (int) blob.length()));

      FileOutputStream outLobFile;

      try {
        // Written to <output>/<type>/<rule set name>-<version number>.xml, e.g.
        // output/blob/MyRules-3.xml, so each version of a rule set keeps its own file.
        outLobFile = new FileOutputStream(new File(
            RuleSetExtractor.getOutputDirectory() + File.separator
                + type.toLowerCase() + File.separator + stRuleSetName + "-"
                + stRuleSetVersionNo + "." + kFileTypeXML));

      } catch (FileNotFoundException e) {

        throw new BuildException(e);
      }

      // Ready to extract the creole RuleSet.
      byte[] bytes = new byte[(int) length];

      // The whole LOB is copied through one array sized from its int-cast length.
      int offset = 0;

      int numRead = 0;

      try {

        // Stops when the array is full or the stream reports end (-1). Each chunk is written as it
        // arrives.
        while ((offset < bytes.length)
            && ((numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
          outLobFile.write(bytes, offset, numRead);

          offset += numRead;
        }

        // Close input stream.
        is.close();

        // Close output stream.
        outLobFile.close();

        try {

          // Runs only after the rule set file is closed. It relies on stRuleSetName,
          // stRuleSetVersionNo and stRuleSetEditActionID set above for this row.
          extractPropertiesForRuleSet(conn);

          // Do not do anything as there are some rule sets which are known to
          // have no properties associated with them.
        } catch (Exception e) {
        }

      } catch (IOException e) {

        try {
          is.close();
        } catch (IOException e1) {
        }

        try {
          outLobFile.close();
        } catch (IOException e1) {
        }

        throw new BuildException(e);
      }

    }

    // Both a null LOB and a zero-length LOB return null.
    if (length == 0) {

      return null;

    } else {

      // Same relative location as the file written above, e.g. "./blob/MyRules-3.xml".
      return "./" + type.toLowerCase() + "/" + stRuleSetName + "-"
          + stRuleSetVersionNo + "." + kFileTypeXML;
    }

  }

  /**
   * Extracts properties associated with the creole rule set.
   *
   * @param conn database connection.
   */
  private void extractPropertiesForRuleSet(Connection conn) throws SQLException {
    // Good good, process "APPRESOURCE" table for extracting properties
    // file for the rule set which has been now extracted into the
    // blob.

    // Properties name. RULESET-<rule set name><version number> for published
    // rule sets and RULESET-<edit action ID> for rule sets that were in-edit.
    String propsName = "";

    if (stRuleSetVersionNo.equalsIgnoreCase("0")) {
      propsName = kRuleSetPropsFile + stRuleSetEditActionID;
    } else {
      // For rule set "MyRules" at version "3", the name is "RULESET-MyRules3". The two parts are
      // joined with no separator.
      propsName = kRuleSetPropsFile + stRuleSetName + stRuleSetVersionNo;
    }

    LocalisableString infoMessage = new LocalisableString(
        RULESDATAEXTRACTOR.INF_EXTRACTING_CREOLE_RULE_SET_PROPERTIES);

    infoMessage.arg(propsName);

    Trace.kToolsLogger.info(infoMessage.getMessage());

    // APPRESOURCE is looked up by its shortened name. The NAME value is passed as a bound
    // parameter.
    PreparedStatement prep1 = conn.prepareStatement("SELECT "
        + DatabaseShortname.shorten(kAppResourceTable) + ".CONTENT FROM "
        + DatabaseShortname.shorten(kAppResourceTable) + " WHERE "
        + DatabaseShortname.shorten(kAppResourceTable) + ".NAME=?");

    // Closing the statement also closes its result set.
    try {
      prep1.setString(1, propsName);

      ResultSet props_rs = prep1.executeQuery();

      if (!props_rs.next()) {
        LocalisableString missingPropsMessage = new LocalisableString(
            RULESDATAEXTRACTOR.ERR_EXTRACTING_CREOLE_RULE_SET_PROPERTIES);

        missingPropsMessage.arg(propsName);

        // A missing properties row is only logged at info level. It does not stop extraction.
        Trace.kToolsLogger.info(missingPropsMessage.getMessage());
      }

      // Properties file is expected to be in the CONTENT column.
      Blob propertiesBlob = props_rs.getBlob(1);

      // If Blob is null, set length as 0.
      long propsLength;

      if (propertiesBlob == null) {

        propsLength = 0;

      } else {

        propsLength = propertiesBlob.length();

        InputStream is = propertiesBlob.getBinaryStream();

        FileOutputStream propsLobFile;

        try {
          // Properties always go to the "blob" subdirectory as <propsName>.properties, whatever
          // the LOB column type.
          propsLobFile = new FileOutputStream(new File(
              RuleSetExtractor.getOutputDirectory() + File.separator + "blob"
                  + File.separator + propsName + "." + kFileTypeProperties));

        } catch (FileNotFoundException e) {

          throw new BuildException(e);
        }

        // Ready to extract the creole RuleSet.
        byte[] propsBytes = new byte[(int) propsLength];

        int offset = 0;

        int numRead = 0;

        try {

          while ((offset < propsBytes.length)
              && ((numRead = is.read(propsBytes, offset, propsBytes.length
                  - offset)) >= 0)) {
            propsLobFile.write(propsBytes, offset, numRead);

            offset += numRead;
          }

          // Close input stream.
          is.close();

          // Close output stream.
          propsLobFile.close();

        } catch (IOException e) {

          try {
            is.close();
          } catch (IOException e1) {
          }

          try {
            propsLobFile.close();
          } catch (IOException e1) {
          }

          throw new BuildException(e);
        }
      }
    } finally {
      prep1.close();
    }
  }

  /**
   * Return column type.
   */
  private static String getColumnType(String colType, String sqlType) {

    // Each test is a separate if. A DDL type matches at most one, and an unlisted type returns "".
    // In getActualValue that "" falls to the plain string branch.
    String returnValue = "";

    if (colType.equalsIgnoreCase("SVR_CHAR")
        || colType.equalsIgnoreCase("SVR_FREQUENCY")) {
      returnValue = kDMXColumnTypeText;
    }

    if (colType.equalsIgnoreCase(kSvrString)) {
      // SVR_STRING becomes clob only when the database reports a type name starting with "CLOB",
      // e.g. "CLOB(1M)".
      if (sqlType.startsWith(kDMXColumnTypeClob.toUpperCase())) {
        returnValue = kDMXColumnTypeClob;
      } else {
        returnValue = kDMXColumnTypeText;
      }
    }

    if (colType.equalsIgnoreCase("SVR_UNBOUNDED_STRING")) {
      returnValue = kDMXColumnTypeClob;
    }

    if (colType.equalsIgnoreCase("SVR_BLOB")) {
      returnValue = kDMXColumnTypeBlob;
    }

    if (colType.equalsIgnoreCase("SVR_INT64")
        || colType.equalsIgnoreCase("SVR_UNIQUE_ID")) {
      // "id" is decoded from bytes only on z/OS.
      returnValue = kDMXColumnTypeId;
    }

    if (colType.equalsIgnoreCase("SVR_BOOLEAN")) {
      // "bool" gets no special handling in getActualValue and is read as a string.
      returnValue = kDMXColumnTypeBool;
    }

    if (colType.equalsIgnoreCase("SVR_OCTET")
        || colType.equalsIgnoreCase("SVR_SHORT")
        || colType.equalsIgnoreCase("SVR_LONG")
        || colType.equalsIgnoreCase("SVR_ULONG")
        || colType.equalsIgnoreCase("SVR_FLOAT")
        || colType.equalsIgnoreCase("SVR_DOUBLE")
        || colType.equalsIgnoreCase("SVR_MONEY")
        || colType.equalsIgnoreCase("SVR_INT8")
        || colType.equalsIgnoreCase("SVR_INT16")
        || colType.equalsIgnoreCase("SVR_INT32")
        || colType.equalsIgnoreCase("SVR_USHORT")) {

      returnValue = kDMXColumnTypeNumber;
    }

    return returnValue;

  }
}
