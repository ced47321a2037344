/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.security;

public class BizGroup extends com.talbero.framework.persistence.HibernatingEntity {
}
