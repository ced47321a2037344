/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.extract;

public class ChargeableUnitEvent extends com.talbero.framework.persistence.HibernatingEntity {
}
