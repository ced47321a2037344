/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.portal;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.List;

/**
 * The terminal's calls the screens make directly.
 */
public interface IArgoBizFacade {

    /** The keys of the service orders that hold the unit of the id. */
    List<Serializable> findServiceOrdersByUnitId(UserContext inUserContext, MessageCollector inMessageCollector, String inUnitId);
}
