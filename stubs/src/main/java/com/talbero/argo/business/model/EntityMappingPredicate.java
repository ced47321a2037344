/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/**
 * Mapping rules (e.g. a facility's route resolver rules): each rule has the field values an entity must have and the
 * field values it then maps to. The first rule the entity meets gives the mapping.
 */
public class EntityMappingPredicate {

    private final java.util.List<java.util.Map<com.talbero.framework.metafields.MetafieldId, Object>> _criteria =
            new java.util.ArrayList<java.util.Map<com.talbero.framework.metafields.MetafieldId, Object>>();
    private final java.util.List<com.talbero.framework.util.FieldValue[]> _results = new java.util.ArrayList<com.talbero.framework.util.FieldValue[]>();

    /** Adds a rule: an entity whose fields have the values (field to value) maps to the results. */
    public void addRule(java.util.Map<com.talbero.framework.metafields.MetafieldId, Object> inCriteria, com.talbero.framework.util.FieldValue[] inResults) {
        _criteria.add(inCriteria);
        _results.add(inResults);
    }

    /** The results of the first rule whose field values the entity's values all equal, or null when none does. */
    public com.talbero.framework.util.FieldValue[] mapEntity(com.talbero.framework.util.ValueObject inValueObject) {
        for (int i = 0; i < _criteria.size(); i++) {
            boolean meets = true;
            for (java.util.Map.Entry<com.talbero.framework.metafields.MetafieldId, Object> c : _criteria.get(i).entrySet()) {
                Object value = inValueObject.getFieldValue(c.getKey());
                meets &= c.getValue() == null ? value == null : c.getValue().equals(value);
            }
            if (meets) {
                return _results.get(i);
            }
        }
        return null;
    }

}
