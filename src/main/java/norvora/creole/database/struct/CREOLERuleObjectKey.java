package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Structure used as a key into a CREOLE rule object.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleObjectKey extends Struct<CREOLERuleObjectKey> {
    /**
     * The ID that uniquely identifies this rule object.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleObjectID = 0;
    /**
     * Shares this serialVersionUID with the other single-ID keys. The ID has the same name as
     * creoleRuleObjectID in CREOLERuleAttributeValueDtls.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLERuleObjectKey () {
    }
}
