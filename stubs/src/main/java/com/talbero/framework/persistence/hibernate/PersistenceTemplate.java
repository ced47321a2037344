/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence.hibernate;

public class PersistenceTemplate<T> {
}
