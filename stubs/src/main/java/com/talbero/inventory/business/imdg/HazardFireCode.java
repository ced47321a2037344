/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class HazardFireCode extends com.talbero.framework.persistence.HibernatingEntity {

    private String _firecodeFireCode;
    public String getFirecodeFireCode() {
        return _firecodeFireCode;
    }

}
