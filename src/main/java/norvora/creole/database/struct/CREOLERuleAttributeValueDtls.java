package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Details of a CREOLE rule attribute value. This specifies the value of a
 * rule attribute in a given rule object.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeValueDtls extends
    Struct<CREOLERuleAttributeValueDtls> {
    /**
     * Internal unique ID of the rule attribute value.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleAttributeValueID = 0;
    /**
     * The ID of the rule object that holds this value.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleObjectID = 0;
    /**
     * The ID of the rule attribute availability instance this attribute value
     * needs to fulfill.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleAttributeAvailabilityID = 0;
    /**
     * The value string, or its leading part if the value is stored in an
     * overflow record.
     */
    @DomainDefinitionAnnotation(main = "CREOLE_VALUE", mandatory = false, base = "CREOLE_VALUE")
    public String   value = "";
    /**
     * Hashcode of the value string.
     */
    @DomainDefinitionAnnotation(main = "CREOLE_VALUE_HASHCODE", mandatory = false, base = "CREOLE_VALUE_HASHCODE")
    public long     hashcode = 0;
    /**
     * The active state of the value.
     */
    @DomainDefinitionAnnotation(main = "CREOLE_VALUE_STATE", mandatory = false, base = "CODETABLE_CODE")
    public String   state = "";
    /**
     * The ID of the overflow record holding the rest of a value string that
     * is too large for the "value" column.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     overflowID = 0;
    /**
     * Unlike the long IDs, this is an int, so its range is that of a 32-bit signed integer. It
     * defaults to 0 like every other numeric field here.
     */
    @DomainDefinitionAnnotation(main = "VERSION_NO", mandatory = false, base = "VERSION_NO")
    public int      versionNo = 0;
    private static final long serialVersionUID = -278937597L;
    /**
     * A new instance has every ID at 0 and every string empty. When a value spills into an
     * overflow record, value keeps only its leading part, and the rest must be read through
     * overflowID.
     */
    public CREOLERuleAttributeValueDtls () {
    }
}
