/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class ArchiveBlItem extends com.talbero.framework.persistence.HibernatingEntity {
}
