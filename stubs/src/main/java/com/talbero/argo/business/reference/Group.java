/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Group extends com.talbero.framework.persistence.HibernatingEntity {

    public static com.talbero.argo.business.reference.Group findOrCreateGroup(String inString) {
        return null;
    }

}
