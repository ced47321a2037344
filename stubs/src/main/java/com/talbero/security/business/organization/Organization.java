/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.business.organization;

public class Organization extends com.talbero.framework.persistence.HibernatingEntity {
}
