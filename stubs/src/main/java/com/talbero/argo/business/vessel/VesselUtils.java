/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.vessel;

public class VesselUtils {

    /**
     * Refuses a change of the carrier visit field that moves off or onto a locked visit.
     */
    public static void validateCvLocked(com.talbero.framework.portal.FieldChanges inChanges, com.talbero.framework.metafields.MetafieldId inCvField)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.framework.portal.FieldChange fc = inChanges == null ? null : inChanges.getFieldChange(inCvField);
        if (fc == null) {
            return;
        }
        for (Object value : new Object[]{fc.getPriorValue(), fc.getNewValue()}) {
            com.talbero.argo.business.model.CarrierVisit cv = value instanceof com.talbero.argo.business.model.CarrierVisit
                    ? (com.talbero.argo.business.model.CarrierVisit) value
                    : value == null ? null : (com.talbero.argo.business.model.CarrierVisit) com.talbero.framework.persistence.HibernateApi.getInstance()
                    .get(com.talbero.argo.business.model.CarrierVisit.class, (java.io.Serializable) value);
            if (cv != null && cv.isLocked()) {
                throw com.talbero.framework.util.BizViolation.create(com.talbero.argo.ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED, null, cv.getCvId());
            }
        }
    }
}
