/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.event;

public class EventFieldChange extends com.talbero.framework.persistence.HibernatingEntity {
}
