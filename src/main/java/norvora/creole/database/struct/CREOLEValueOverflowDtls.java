package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * One link in a chain that holds a value too long for a single row. value carries the next part,
 * and moreOverflowID names the row with the rest, so the whole value is read by following
 * moreOverflowID from row to row.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLEValueOverflowDtls
  extends Struct<CREOLEValueOverflowDtls>
{
  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleValueOverflowID = 0L;


  /**
   * The next part of an overflowed value.
   *
   * Maps to domain CREOLE_VALUE
   */
  @DomainDefinitionAnnotation (main = "CREOLE_VALUE",
    mandatory = false, base = "CREOLE_VALUE")
  public String value = "";


  /**
   * Details of any remaining overflowed value
   *
   * Maps to domain INTERNAL_ID
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long moreOverflowID = 0L;


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -359344305L;
}
