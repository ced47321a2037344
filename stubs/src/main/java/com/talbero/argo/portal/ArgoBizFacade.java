/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.portal;

import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The terminal's calls the screens make directly (the "argoBizFacade" bean): each runs in a unit of work of the
 * user; what went wrong goes to the given message collector.
 */
public class ArgoBizFacade implements IArgoBizFacade {

    /** Asks the service-order manager (the module that holds the service orders) for the unit's entries. */
    public List<Serializable> findServiceOrdersByUnitId(UserContext inUserContext, MessageCollector inMessageCollector, final String inUnitId) {
        final List<Serializable> found = new ArrayList<Serializable>();
        MessageCollector mc = new PersistenceTemplate(inUserContext).invokeRunnable(new Runnable() {
            public void run() {
                found.addAll(((IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager")).findServiceOrdersByUnitId(inUnitId));
            }
        });
        for (Object message : mc.getMessages()) {
            inMessageCollector.appendMessage((com.talbero.framework.util.internationalization.UserMessage) message);
        }
        return found;
    }
}
