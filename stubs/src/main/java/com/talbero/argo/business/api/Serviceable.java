/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import java.io.Serializable;
import com.talbero.argo.business.atoms.LogicalEntityEnum;

/**
 * An entity that events (services) are recorded against.
 */
public interface Serviceable {

    /** What kind of entity events are recorded against. */
    LogicalEntityEnum getLogicalEntityType();

    /** The id that names the entity in its event history. */
    String getLogEntityId();

    Serializable getPrimaryKey();

    String getEntityName();
}
