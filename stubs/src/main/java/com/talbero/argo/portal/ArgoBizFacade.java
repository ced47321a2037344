/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.portal;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /**
     * The record-event API (argRecordEvent): records the event type of the request (by id) on each of its serviceables
     * (keys, or entity identifiers) through the services manager, with the request's note, quantity and changed fields.
     */
    public void recordEvent(BizRequest inRequest, BizResponse inResponse) throws BizViolation {
        ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
        Object[] serviceables = (Object[]) inRequest.getParameterValue(ArgoBizMetafield.SERVICEABLES.getFieldId());
        for (Object serviceable : serviceables == null ? new Object[0] : serviceables) {
            Serializable key = serviceable instanceof LogicalEntityIdentifier ? ((LogicalEntityIdentifier) serviceable).getGkey() : (Serializable) serviceable;
            sm.recordEvent(sm.getEventType(inRequest.getParameterStringValue(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId())),
                    inRequest.getParameterStringValue(ArgoBizMetafield.EVENT_NOTE.getFieldId()),
                    (Double) inRequest.getParameterValue(ArgoBizMetafield.EVENT_QUANTITY.getFieldId()),
                    (ServiceQuantityUnitEnum) inRequest.getParameterValue(ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId()),
                    (Serviceable) HibernateApi.getInstance().get(HibernatingEntity.class, key),
                    (Map) inRequest.getParameterValue(ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId()));
        }
    }

    /**
     * The update-fields API (argGetEventTypeUpdateFields): a row per field that recording the event type of the request
     * (by id) lets the user set; the stand-in's event types define no such fields, so the result has no rows.
     */
    public void getEventTypeUpdateFields(BizRequest inRequest, BizResponse inResponse) {
        inResponse.setQueryResult(new QueryResult("EventType", new ArrayList<MetafieldId>()));
    }
}
