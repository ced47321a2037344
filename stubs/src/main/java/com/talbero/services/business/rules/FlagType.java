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
}
