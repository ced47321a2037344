/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class SpecialStow extends com.talbero.framework.persistence.HibernatingEntity {

    private String _stwId;

    public String getStwId() {
        return _stwId;
    }

    public void setStwId(String inStwId) {
        _stwId = inStwId;
    }

    public static com.talbero.argo.business.reference.SpecialStow findOrCreateSpecialStow(String inString) {
        return null;
    }


    public static com.talbero.argo.business.reference.SpecialStow findSpecialStow(String inString) {
        return null;
    }

}
