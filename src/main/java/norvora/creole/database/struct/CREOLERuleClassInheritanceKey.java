/*
 * Key struct holding only the unique ID of a rule class inheritance record, matching the first
 * field of CREOLERuleClassInheritanceDtls.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassInheritanceKey extends
    Struct<CREOLERuleClassInheritanceKey> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleClassInheritanceID = 0;
    /**
     * This shares its serialization ID value with the other single-ID key structs here.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLERuleClassInheritanceKey () {
    }
}
