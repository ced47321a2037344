/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class Placard extends com.talbero.framework.persistence.HibernatingEntity {

    public static com.talbero.inventory.business.imdg.Placard findPlacard(String inString) {
        return null;
    }


    private String _placardText;
    public String getPlacardText() {
        return _placardText;
    }

}
