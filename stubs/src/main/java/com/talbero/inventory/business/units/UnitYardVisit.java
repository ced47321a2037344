/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class UnitYardVisit extends com.talbero.framework.persistence.HibernatingEntity {
}
