package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key structure of a CREOLE rule class object.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassKey extends Struct<CREOLERuleClassKey> {
    /**
     * The ID that uniquely identifies this rule class.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleClassID = 0;
    /**
     * Shares this serialVersionUID with the other single-ID keys. The ID matches creoleRuleClassID
     * in CREOLERuleClassDtls.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLERuleClassKey () {
    }
}
