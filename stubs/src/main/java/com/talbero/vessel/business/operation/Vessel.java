/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.operation;

public class Vessel extends com.talbero.framework.persistence.HibernatingEntity {
}
