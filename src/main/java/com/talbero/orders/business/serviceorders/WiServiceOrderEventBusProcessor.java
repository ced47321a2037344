/*
 * Event-bus processor that assigns a work instruction's service order to the instruction's unit
 * facility visit once its move is confirmed complete. filter admits only entity-update events that
 * carry HAS_SERVICE_ORDER set true and a confirmed move stage of COMPLETE. process then runs one
 * transaction as the system user in the event's scope: it loads the instruction by gkey, finds the
 * order by the number stored on it, and calls ServiceOrderManager. Failures are logged rather than
 * thrown, and elapsed time is reported at INFO.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.BusEventTypeEnum;
import com.talbero.argo.business.atoms.WiMoveStageEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.eventbus.AbstractEventBusProcessor;
import com.talbero.framework.events.eventbus.IBusEvent;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.MovesField;
import com.talbero.inventory.business.moves.WorkInstruction;
import com.talbero.orders.business.api.ServiceOrderManager;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WiServiceOrderEventBusProcessor extends AbstractEventBusProcessor
{

    /**
     * Bean id returned by getAfterTestComponentBeanId.
     */
    private static final String WI_EVENT_BUTS_TEST_COMPONENT = "wiEventBusTestComponent";
    private static final Logger LOGGER = Logger.getLogger(WiServiceOrderEventBusProcessor.class);


    public void process(@NotNull IBusEvent inEvent, @Nullable Map inProperties, @NotNull MessageCollector inOutMessageCollector)
    {
        CodeTimer ct = new CodeTimer(LOGGER);

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Carrier Visibility WI starts " + inEvent);
        }

        // Take the scope of the event's UserContext
        ScopeCoordinates sc = inEvent.getUserContext().getScopeCoordinate();

        // Run the update as a system-level UserContext in that scope
        UserContext context = UserContextUtils.getSystemUserContext(sc);
        Serializable eventPrimaryKeyValue = inEvent.getEntityPrimaryKey();

        // Only evaluated when the JVM runs with assertions enabled.
        assert(null != eventPrimaryKeyValue);

        MessageCollector mc = new PersistenceTemplate(context).invoke(new CarinaPersistenceCallback<Void>()
        {
            protected void doInTransaction()
            {
                final Serializable wiGkey = (Serializable) inEvent.getFieldValue(MovesField.WI_GKEY);
                // Objects.requireNonNull throws NullPointerException with this message when no
                // instruction exists for the gkey; the same holds for the order and the visit
                // below.
                WorkInstruction wi = Objects.requireNonNull(WorkInstruction.hydrate(wiGkey),"Can't find the wi entity");
                try
                {
                    // Manager is looked up by bean name for each event.
                    ServiceOrderManager srvOrdMgr = (ServiceOrderManager) Roastery.getBean("serviceOrderManager");
                    ServiceOrder serviceOrder = Objects.requireNonNull(ServiceOrder.findServiceOrderByNbr(wi.getWiServiceOrder()), "Can't find the service order in wi entity");
                    srvOrdMgr.assignServiceOrderToUnit(serviceOrder, Objects.requireNonNull(wi.getWiUfv(), "Can't find the ufv in wi entity"));
                }
                catch(BizViolation inBizViolation)
                {
                    // A BizViolation from the assignment is logged at WARN without its details,
                    // and the transaction is not rolled back here.
                    LOGGER.warn("update service order failed");
                }

            }
        });

        // Errors the persistence template gathered during the transaction are logged at ERROR;
        // nothing is rethrown to the bus.
        if (mc.hasError())
        {
            LOGGER.error("Error while processing WI events " + mc.getMessages().toString());
        }
        ct.report(Level.INFO, "Service Order event process time ", true);
    }

    @Override
    public boolean filter(@NotNull IBusEvent inEvent, Map inProperties) {
        boolean isUpdate = BusEventTypeEnum.DB_ENTITY_UPDATED.getKey().equals(inEvent.getEventType());
        if(!isUpdate) {
            return false;
        }

        // Presence is checked before the value is read and unboxed below.
        boolean hasField = inEvent.getFields().contains(InventoryBizMetafield.HAS_SERVICE_ORDER);
        if(!hasField) {
            return false;
        }

        boolean hasServiceOrder = (Boolean) inEvent.getFieldValue(InventoryBizMetafield.HAS_SERVICE_ORDER);
        return hasServiceOrder && isMoveComplete(inEvent);
    }

    private static boolean isMoveComplete(IBusEvent inEvent){
        WiMoveStageEnum moveConfirmedStage = (WiMoveStageEnum) inEvent.getFieldValue(MovesField.WI_CONFIRMED_MOVE_STAGE);
        // A missing stage yields false, so the event is filtered out.
        return WiMoveStageEnum.COMPLETE == moveConfirmedStage;
    }
    @Override
    public String getAfterTestComponentBeanId()
    {
        return WI_EVENT_BUTS_TEST_COMPONENT;
    }
}
