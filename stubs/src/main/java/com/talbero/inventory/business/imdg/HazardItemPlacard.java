/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class HazardItemPlacard extends com.talbero.framework.persistence.HibernatingEntity {
}
