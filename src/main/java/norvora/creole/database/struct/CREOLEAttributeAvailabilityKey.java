/*
 * Key struct holding only the unique ID of an attribute availability record, the same field that
 * CREOLEAttributeAvailabilityDtls declares first.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

public final class CREOLEAttributeAvailabilityKey extends
    Struct<CREOLEAttributeAvailabilityKey> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleAttributeAvailabilityID = 0;
    /**
     * This shares its serialization ID value with the other single-ID key structs here.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLEAttributeAvailabilityKey () {
    }
}
