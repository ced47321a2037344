/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.moves;

public class WorkQueue extends com.talbero.framework.persistence.HibernatingEntity {
}
