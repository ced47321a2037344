/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.util;

/**
 * Notes the values of a unit's tracked fields when made; later gives the changes of those fields since then.
 */
public class FieldChangeTracker {

    /** The unit fields whose changes are tracked. */
    private static final String[] TRACKED = {"unitCategory", "unitFreightKind", "unitLineOperator", "unitRouting", "unitDepartureOrderItem",
            "unitDeclaredIbCv", "unitOutboundCv", "unitGoodsAndCtrWtKg", "unitSpecialStow"};

    private final java.util.Map<String, Object> _before = new java.util.HashMap<String, Object>();

    public FieldChangeTracker(com.talbero.inventory.business.units.Unit inUnit) {
        for (String field : TRACKED) {
            _before.put(field, valueOf(inUnit, field));
        }
    }

    /** The tracked fields of the unit whose value differs from the one noted, with both values. */
    public com.talbero.framework.portal.FieldChanges getChanges(com.talbero.inventory.business.units.Unit inUnit) {
        com.talbero.framework.portal.FieldChanges changes = new com.talbero.framework.portal.FieldChanges();
        for (String field : TRACKED) {
            Object now = valueOf(inUnit, field);
            Object before = _before.get(field);
            if (now == null ? before != null : !now.equals(before)) {
                changes.setFieldChange(com.talbero.framework.metafields.MetafieldIdFactory.valueOf(field), before, now);
            }
        }
        return changes;
    }

    private static Object valueOf(com.talbero.inventory.business.units.Unit inUnit, String inField) {
        return com.talbero.framework.persistence.EntityProperties.hasProperty(inUnit.getClass(), inField)
                ? com.talbero.framework.persistence.EntityProperties.getValue(inUnit, inField) : null;
    }
}
