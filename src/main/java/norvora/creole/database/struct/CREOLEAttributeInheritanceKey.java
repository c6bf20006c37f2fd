/*
 * Key struct with only the unique ID of an attribute inheritance record, matching the first field
 * of CREOLEAttributeInheritanceDtls.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLEAttributeInheritanceKey extends
    Struct<CREOLEAttributeInheritanceKey> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleAttributeInheritanceID = 0;
    /**
     * This serialization ID equals that of the other single-ID key structs here.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLEAttributeInheritanceKey () {
    }
}
