-- Schema of the project's database (H2; the JDBC URL needs NON_KEYWORDS=VALUE, as a column is
-- named "value"). Run by norvora.util.transaction.DatabaseConnection the first time a database is
-- used in a process: it creates only the tables, indexes and rows that are missing.
-- Columns are the fields of each table's *Dtls struct, in field order; the primary key is the
-- *Key struct. String lengths come from the adapters' kMaxLength_* constants (code-table codes 10,
-- rule set names 255, user names 64, values 3900, dependent and precedent IDs 1000; rule class and
-- rule attribute names 255). Columns are nullable: an empty Blob and DateTime.kZeroDateTime are
-- stored as NULL. There are no foreign keys; 0 stands for "no row".
-- Statements end with ";" at the end of a line; lines starting with "--" are comments.

CREATE TABLE IF NOT EXISTS CREOLERuleSet (
  creoleRuleSetID BIGINT NOT NULL,
  name VARCHAR(255),
  ruleSetDefinition BLOB,
  ruleSetVersion INTEGER,
  migrationAction VARCHAR(10),
  descriptionID BIGINT,
  versionNo INTEGER,
  PRIMARY KEY (creoleRuleSetID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleSetSnapshot (
  creoleRuleSetSnapshotID BIGINT NOT NULL,
  ruleSetDefinition BLOB,
  snapshotDateTime TIMESTAMP,
  creoleRuleSetID BIGINT,
  ruleSetVersion INTEGER,
  userName VARCHAR(64),
  actionType VARCHAR(10),
  descriptionID BIGINT,
  PRIMARY KEY (creoleRuleSetSnapshotID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleSetEditAction (
  creoleRuleSetEditActionID BIGINT NOT NULL,
  creoleRuleSetSnapshotID BIGINT,
  actionType VARCHAR(10),
  userName VARCHAR(64),
  actionDateTime TIMESTAMP,
  ruleSetDefinition BLOB,
  -- 0 or 1: the data extractor reads "0" in this column as an in-edit row.
  pendingPublicationInd SMALLINT,
  descriptionID BIGINT,
  versionNo INTEGER,
  PRIMARY KEY (creoleRuleSetEditActionID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleSetDependency (
  creoleRuleSetDependencyID BIGINT NOT NULL,
  dependentRuleSetID BIGINT,
  precedentRuleSetID BIGINT,
  migrationAction VARCHAR(10),
  PRIMARY KEY (creoleRuleSetDependencyID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleSetGroup (
  ruleSetGroupID BIGINT NOT NULL,
  ruleSetName VARCHAR(255),
  groupID BIGINT,
  groupHash BIGINT,
  PRIMARY KEY (ruleSetGroupID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleClass (
  creoleRuleClassID BIGINT NOT NULL,
  creoleRuleSetID BIGINT,
  name VARCHAR(255),
  migrationAction VARCHAR(10),
  PRIMARY KEY (creoleRuleClassID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleClassInheritance (
  creoleRuleClassInheritanceID BIGINT NOT NULL,
  ancestorClassID BIGINT,
  descendantClassID BIGINT,
  migrationAction VARCHAR(10),
  PRIMARY KEY (creoleRuleClassInheritanceID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleAttribute (
  creoleRuleAttributeID BIGINT NOT NULL,
  declaringRuleClassID BIGINT,
  name VARCHAR(255),
  migrationAction VARCHAR(10),
  PRIMARY KEY (creoleRuleAttributeID)
);

CREATE TABLE IF NOT EXISTS CREOLEAttributeAvailability (
  creoleAttributeAvailabilityID BIGINT NOT NULL,
  creoleRuleClassID BIGINT,
  availableRuleAttributeID BIGINT,
  migrationAction VARCHAR(10),
  PRIMARY KEY (creoleAttributeAvailabilityID)
);

CREATE TABLE IF NOT EXISTS CREOLEAttributeInheritance (
  creoleAttributeInheritanceID BIGINT NOT NULL,
  ancestorAttrAvailabilityID BIGINT,
  descendantAttrAvailabilityID BIGINT,
  migrationAction VARCHAR(10),
  PRIMARY KEY (creoleAttributeInheritanceID)
);

CREATE TABLE IF NOT EXISTS CREOLEMigrationControl (
  migrationCount INTEGER,
  lastMigrationDateTime TIMESTAMP
);

CREATE TABLE IF NOT EXISTS CREOLERuleObject (
  creoleRuleObjectID BIGINT NOT NULL,
  creoleRuleClassID BIGINT,
  PRIMARY KEY (creoleRuleObjectID)
);

CREATE TABLE IF NOT EXISTS CREOLERuleAttributeValue (
  creoleRuleAttributeValueID BIGINT NOT NULL,
  creoleRuleObjectID BIGINT,
  creoleAttributeAvailabilityID BIGINT,
  value VARCHAR(3900),
  hashcode BIGINT,
  state VARCHAR(10),
  overflowID BIGINT,
  versionNo INTEGER,
  PRIMARY KEY (creoleRuleAttributeValueID)
);

CREATE TABLE IF NOT EXISTS CREOLEValueOverflow (
  creoleValueOverflowID BIGINT NOT NULL,
  value VARCHAR(3900),
  moreOverflowID BIGINT,
  PRIMARY KEY (creoleValueOverflowID)
);

CREATE TABLE IF NOT EXISTS Dependency (
  dependencyID BIGINT NOT NULL,
  dependentType VARCHAR(10),
  dependentID VARCHAR(1000),
  precedentType VARCHAR(10),
  precedentID VARCHAR(1000),
  dependentIDHash BIGINT,
  precedentIDHash BIGINT,
  PRIMARY KEY (dependencyID)
);

CREATE TABLE IF NOT EXISTS DependencyTrace (
  dependencyTraceID BIGINT NOT NULL,
  pcsID BIGINT,
  pcsID2 BIGINT,
  timestamp1 TIMESTAMP,
  status1 VARCHAR(10),
  status2 VARCHAR(10),
  instDataID BIGINT,
  traceType VARCHAR(10),
  txType VARCHAR(10),
  ticketID BIGINT,
  instanceID BIGINT,
  caseID BIGINT,
  determinationID BIGINT,
  count1 BIGINT,
  count2 BIGINT,
  txID BIGINT,
  PRIMARY KEY (dependencyTraceID)
);

CREATE TABLE IF NOT EXISTS PrecedentChangeSet (
  precedentChangeSetID BIGINT NOT NULL,
  status VARCHAR(10),
  createdDateTime TIMESTAMP,
  submittedDateTime TIMESTAMP,
  completedDateTime TIMESTAMP,
  versionNo INTEGER,
  PRIMARY KEY (precedentChangeSetID)
);

CREATE TABLE IF NOT EXISTS PrecedentChangeItem (
  precedentChangeItemID BIGINT NOT NULL,
  precedentChangeSetID BIGINT,
  precedentType VARCHAR(10),
  precedentID VARCHAR(1000),
  changedByUserName VARCHAR(64),
  changedDateTime TIMESTAMP,
  precedentIDHash BIGINT,
  PRIMARY KEY (precedentChangeItemID)
);

CREATE TABLE IF NOT EXISTS PrecedentChangeSetBatchCtrl (
  status VARCHAR(10) NOT NULL,
  precedentChangeSetID BIGINT,
  versionNo INTEGER,
  PRIMARY KEY (status)
);

-- UniqueID key sets: the next free ID of each key set, which owns the 10^12 IDs from RANGESTART.
CREATE TABLE IF NOT EXISTS UNIQUEIDKEYSET (
  KEYSETNAME VARCHAR(64) NOT NULL,
  RANGESTART BIGINT NOT NULL,
  NEXTID BIGINT NOT NULL,
  PRIMARY KEY (KEYSETNAME),
  UNIQUE (RANGESTART)
);

-- Application resources read by the rule set data extractor (properties files of rule sets).
CREATE TABLE IF NOT EXISTS APPRESOURCE (
  NAME VARCHAR(255) NOT NULL,
  CONTENT BLOB,
  PRIMARY KEY (NAME)
);

-- The default key set ("") starts at 1000; lower IDs are kept for the rows below.
INSERT INTO UNIQUEIDKEYSET (KEYSETNAME, RANGESTART, NEXTID)
  SELECT '', 0, 1000 WHERE NOT EXISTS (SELECT 1 FROM UNIQUEIDKEYSET WHERE KEYSETNAME = '');

-- The single control row of rule set migrations.
INSERT INTO CREOLEMigrationControl (migrationCount, lastMigrationDateTime)
  SELECT 0, NULL WHERE NOT EXISTS (SELECT 1 FROM CREOLEMigrationControl);

-- The open precedent change set that batch transactions record changed precedents under, and its
-- control row (status PRECEDENT_CHANGE_SET_STATUS.OPEN).
INSERT INTO PrecedentChangeSet (precedentChangeSetID, status, createdDateTime, versionNo)
  SELECT 1, 'OPEN', CURRENT_TIMESTAMP, 1
  WHERE NOT EXISTS (SELECT 1 FROM PrecedentChangeSetBatchCtrl WHERE status = 'OPEN')
  AND NOT EXISTS (SELECT 1 FROM PrecedentChangeSet WHERE precedentChangeSetID = 1);
INSERT INTO PrecedentChangeSetBatchCtrl (status, precedentChangeSetID, versionNo)
  SELECT 'OPEN', 1, 1 WHERE NOT EXISTS (SELECT 1 FROM PrecedentChangeSetBatchCtrl WHERE status = 'OPEN');
