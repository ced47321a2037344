/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.security;

/** The keys of business units, by their role (what a user is affiliated with). */
public class BizGkeysByRole implements java.io.Serializable {

    private final java.util.Map<com.talbero.argo.business.atoms.BizRoleEnum, java.util.Set<java.io.Serializable>> _gkeys =
            new java.util.LinkedHashMap<com.talbero.argo.business.atoms.BizRoleEnum, java.util.Set<java.io.Serializable>>();

    public void addBizUnitGkey(com.talbero.argo.business.atoms.BizRoleEnum inRole, java.io.Serializable inGkey) {
        java.util.Set<java.io.Serializable> keys = _gkeys.get(inRole);
        if (keys == null) {
            keys = new java.util.LinkedHashSet<java.io.Serializable>();
            _gkeys.put(inRole, keys);
        }
        keys.add(inGkey);
    }

    /** The keys of the role (none when it has none). */
    public java.util.Set<java.io.Serializable> getBizUnitGkeys(com.talbero.argo.business.atoms.BizRoleEnum inRole) {
        java.util.Set<java.io.Serializable> keys = _gkeys.get(inRole);
        return keys == null ? java.util.Collections.<java.io.Serializable>emptySet() : keys;
    }

    /** Whether the key is among those of any role. */
    public boolean containsBizUnitGkey(java.io.Serializable inGkey) {
        for (java.util.Set<java.io.Serializable> keys : _gkeys.values()) {
            if (keys.contains(inGkey)) {
                return true;
            }
        }
        return false;
    }
}
