/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.reference.business.locale;

public class RefCountry extends com.talbero.framework.persistence.HibernatingEntity {
}
