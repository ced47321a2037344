/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.pools;

public class PoolMemberEqClass extends com.talbero.framework.persistence.HibernatingEntity {
}
