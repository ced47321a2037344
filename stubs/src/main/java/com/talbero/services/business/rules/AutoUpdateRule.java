/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

public class AutoUpdateRule extends com.talbero.framework.persistence.HibernatingEntity {
}
