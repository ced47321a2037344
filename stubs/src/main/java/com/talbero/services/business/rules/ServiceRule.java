/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

public class ServiceRule extends com.talbero.framework.persistence.HibernatingEntity {
}
