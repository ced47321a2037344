/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.pools;

public class Pool extends com.talbero.framework.persistence.HibernatingEntity {
}
