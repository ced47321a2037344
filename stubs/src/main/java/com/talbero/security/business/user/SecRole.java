/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.business.user;

public class SecRole extends com.talbero.framework.persistence.HibernatingEntity {
}
