/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

/** Something (a hold, a permission not granted) that stands in the way of a service on an entity. */
public interface IImpediment {

    /** The impediment as a table shows it (e.g. its flag type's id). */
    String getTableUiValue();
}
