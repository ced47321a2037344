/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class PackageType extends com.talbero.framework.persistence.HibernatingEntity {

    private String _pkgtypeId;

    public String getPkgtypeId() {
        return _pkgtypeId;
    }
}
