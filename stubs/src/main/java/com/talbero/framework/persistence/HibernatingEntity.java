/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

public abstract class HibernatingEntity implements com.talbero.framework.persistence.Entity, com.talbero.framework.metafields.ValueSource, java.io.Serializable {
}
