/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

public class FlagType extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.IFlagType {

    private com.talbero.argo.business.atoms.LogicalEntityEnum _flgtypAppliesTo;
    public com.talbero.argo.business.atoms.LogicalEntityEnum getFlgtypAppliesTo() {
        return _flgtypAppliesTo;
    }

    private String _id;
    public String getId() {
        return _id;
    }

    private String _flgtypDescription;
    public String getFlgtypDescription() {
        return _flgtypDescription;
    }

    private com.talbero.argo.business.atoms.FlagPurposeEnum _flgtypPurpose;
    public com.talbero.argo.business.atoms.FlagPurposeEnum getFlgtypPurpose() {
        return _flgtypPurpose;
    }

    /** The kept flag type of the id, or null. */
    public static FlagType findFlagType(String inId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("FlagType"))) {
            if (((FlagType) o).getId().equals(inId)) {
                return (FlagType) o;
            }
        }
        return null;
    }

    /**
     * The kept flag type of the id; when there is none, one with the description and purpose that applies to the
     * entity kind is made and kept. The fourth argument (the callers pass false) is not kept here.
     */
    public static FlagType findOrCreateFlagType(String inId, String inDescription, com.talbero.argo.business.atoms.FlagPurposeEnum inPurpose,
                                                boolean inFlag, com.talbero.argo.business.atoms.LogicalEntityEnum inAppliesTo) {
        FlagType type = findFlagType(inId);
        if (type == null) {
            type = new FlagType();
            type._id = inId;
            type._flgtypDescription = inDescription;
            type._flgtypPurpose = inPurpose;
            type._flgtypAppliesTo = inAppliesTo;
            com.talbero.framework.persistence.HibernateApi.getInstance().save(type);
        }
        return type;
    }
}
