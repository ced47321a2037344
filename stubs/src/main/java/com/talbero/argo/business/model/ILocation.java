/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public interface ILocation {

    /** The gkey of the location (the entity's primary key). */
    default java.io.Serializable getLocGkey() {
        return this instanceof com.talbero.framework.persistence.HibernatingEntity ? ((com.talbero.framework.persistence.HibernatingEntity) this).getPrimaryKey() : null;
    }
}
