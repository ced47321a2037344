/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class ProductType extends com.talbero.framework.persistence.HibernatingEntity {

    private String _prodtypeId;

    public String getProdtypeId() {
        return _prodtypeId;
    }
}
