/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

public class ReferenceEntity extends com.talbero.framework.persistence.HibernatingEntity {
}
