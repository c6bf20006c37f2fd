/*
 * Wraps a ValueList of CREOLEAttributeAvailabilityDtls, built with the element class so the list
 * knows its item type.
 */
package norvora.creole.database.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

public final class CREOLEAttributeAvailabilityDtlsList extends
    Struct<CREOLEAttributeAvailabilityDtlsList> {
    /**
     * The field is final, so callers can't swap in another list instance.
     */
    public final ValueList<CREOLEAttributeAvailabilityDtls> dtls = new ValueList<CREOLEAttributeAvailabilityDtls>(
        CREOLEAttributeAvailabilityDtls.class);
    private static final long serialVersionUID = -55000546L;
    public CREOLEAttributeAvailabilityDtlsList () {
    }
}
