/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public class ArchiveVisitDetails extends com.talbero.framework.persistence.HibernatingEntity {
}
