/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class HazardItemPlacard extends com.talbero.framework.persistence.HibernatingEntity {

    private com.talbero.inventory.business.imdg.Placard _hzrdipPlacard;
    public com.talbero.inventory.business.imdg.Placard getHzrdipPlacard() {
        return _hzrdipPlacard;
    }


    private com.talbero.inventory.business.imdg.HazardItem _hzrdipHazardItem;
    public com.talbero.inventory.business.imdg.HazardItem getHzrdipHazardItem() {
        return _hzrdipHazardItem;
    }

    /** The placard becomes the hazard item's (its parent). */
    public void updateParentHazardItem(com.talbero.inventory.business.imdg.HazardItem inHazardItem) {
        _hzrdipHazardItem = inHazardItem;
    }


    private String _hzrdipDescription;
    public String getHzrdipDescription() {
        return _hzrdipDescription;
    }


    /** A new placard entry of the hazard item (its placard and description are set afterwards). */
    public static HazardItemPlacard createHazardItemPlacardEntity(HazardItem inHazardItem) {
        HazardItemPlacard placard = new HazardItemPlacard();
        placard._hzrdipHazardItem = inHazardItem;
        return placard;
    }
}
