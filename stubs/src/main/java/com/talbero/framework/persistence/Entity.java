/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

/**
 * A persistent entity: it has a primary key once it is kept.
 */
public interface Entity {

    java.io.Serializable getPrimaryKey();
}
