/*
 * Single-field key struct whose one ID, ancestorClassID, has the same name and type as the field
 * in CREOLERuleClassInheritanceDtls.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.RESTRICTED)
public final class AncestorClassIDKey extends Struct<AncestorClassIDKey> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     ancestorClassID = 0;
    /**
     * This is a fixed serialization ID, so changing it stops previously serialized instances from
     * being read back.
     */
    private static final long serialVersionUID = 999795048L;
    public AncestorClassIDKey () {
    }
}
