/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

/** A customs declaration of a unit's goods, with its documents. */
public class GoodsDeclaration extends com.talbero.framework.persistence.HibernatingEntity {

    private final java.util.Set _gdsdeclDocuments = new java.util.HashSet();

    /** The documents (GoodsDocuments) of the declaration. */
    public java.util.Set getGdsdeclDocuments() {
        return _gdsdeclDocuments;
    }
}
