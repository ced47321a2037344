/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class HazardItemPlacard extends com.talbero.framework.persistence.HibernatingEntity {

    private com.talbero.inventory.business.imdg.Placard _hzrdipPlacard;
    public com.talbero.inventory.business.imdg.Placard getHzrdipPlacard() {
        return _hzrdipPlacard;
    }


    public void updateParentHazardItem(com.talbero.inventory.business.imdg.HazardItem inHazardItem) {
    }


    private String _hzrdipDescription;
    public String getHzrdipDescription() {
        return _hzrdipDescription;
    }

}
