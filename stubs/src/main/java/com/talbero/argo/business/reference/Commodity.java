/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Commodity extends com.talbero.framework.persistence.HibernatingEntity {
}
