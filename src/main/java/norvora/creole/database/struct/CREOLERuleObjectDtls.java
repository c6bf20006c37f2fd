package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Holds details pertaining to a created rule object. This contains the
 * unique ID of the object and the ID of its rule class.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleObjectDtls extends Struct<CREOLERuleObjectDtls> {
    /**
     * Internal unique identifier.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleObjectID = 0;
    /**
     * Internal unique identifier of the rule class of the rule object.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleClassID = 0;
    /**
     * Unlike the other details structs here, this one has no migrationAction field. It holds only
     * the object ID and its rule class ID, both defaulting to 0.
     */
    private static final long serialVersionUID = -1666718318L;
    public CREOLERuleObjectDtls () {
    }
}
