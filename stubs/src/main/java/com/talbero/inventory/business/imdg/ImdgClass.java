/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class ImdgClass extends com.talbero.framework.persistence.HibernatingEntity {
}
