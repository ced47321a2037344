/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.portal;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;

import java.io.Serializable;

/**
 * The inventory calls the screens make directly (the "inventoryBizFacade" bean): each runs in a unit of work of the
 * user; what went wrong goes to the given message collector.
 */
public class InventoryBizFacade implements IInventoryBizFacade {

    /** Whether a line load list received for a unit's outbound visit lists the unit (its routing then came from it). */
    public boolean stopBookingRtgDetailsUpdate(UserContext inUserContext, Serializable[] inUnitGkeys) {
        HibernateApi api = HibernateApi.getInstance();
        for (Serializable unitGkey : inUnitGkeys == null ? new Serializable[0] : inUnitGkeys) {
            Unit unit = (Unit) api.get(Unit.class, unitGkey);
            UnitFacilityVisit ufv = unit == null ? null : unit.getUnitActiveUfvNowActive();
            if (ufv != null && !api.findEntitiesByDomainQuery(QueryUtils.createDomainQuery("LineLoadList")
                    .addDqPredicate(PredicateFactory.eq(LLL_CARRIER_VISIT, ufv.getUfvIntendedObCv()))
                    .addDqPredicate(PredicateFactory.eq(LLL_UNIT_ID, unit.getUnitId()))).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static final MetafieldId LLL_CARRIER_VISIT = MetafieldIdFactory.valueOf("lllCarrierVisit");
    private static final MetafieldId LLL_UNIT_ID = MetafieldIdFactory.valueOf("lllUnitId");

    /** The "invGetUfvForFacility" API: the key of the unit's (UNIT_GKEY) newest visit to the user's facility, as the return value. */
    public void getUfvForFacility(com.talbero.framework.portal.BizRequest inRequest, com.talbero.framework.portal.BizResponse inOutResponse) {
        Unit unit = (Unit) HibernateApi.getInstance().get(Unit.class,
                inRequest.getParameterValue(com.talbero.inventory.InventoryField.UNIT_GKEY.getFieldId()));
        UnitFacilityVisit ufv = unit == null ? null : unit.getUfvForFacilityNewest(com.talbero.argo.ContextHelper.getThreadFacility());
        inOutResponse.setReturnValue(ufv == null ? null : ufv.getPrimaryKey());
    }

    public String findUnitId(UserContext inUserContext, MessageCollector inMessageCollector, final Serializable inUfvGkey) {
        final String[] unitId = new String[1];
        MessageCollector mc = new PersistenceTemplate(inUserContext).invokeRunnable(new Runnable() {
            public void run() {
                UnitFacilityVisit ufv = inUfvGkey == null ? null : UnitFacilityVisit.hydrate(inUfvGkey);
                unitId[0] = ufv == null || ufv.getUfvUnit() == null ? null : ufv.getUfvUnit().getUnitId();
            }
        });
        for (Object message : mc.getMessages()) {
            inMessageCollector.appendMessage((com.talbero.framework.util.internationalization.UserMessage) message);
        }
        return unitId[0];
    }
}
