/* Stand-in for the host platform: the cargo manager (bean "cargoManager"), only what the orders module uses. */

package com.talbero.cargo.business;

import com.talbero.argo.business.api.IArgoCargoManager;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.List;

/**
 * Answers the platform's cargo questions from the kept events.
 */
public class CargoManager extends com.talbero.cargo.business.api.CargoManager implements IArgoCargoManager {

    public List getRecordedServiceEventsForCargoLots(Serializable inEventTypeGkey, Serializable[] inLotGkeys, Long inWorkOrderGkey) {
        return HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Event")
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_EVENT_TYPE, inEventTypeGkey))
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_APPLIED_TO_CLASS, LogicalEntityEnum.CARGOLOT))
                .addDqPredicate(PredicateFactory.in(ServicesField.EVNT_APPLIED_TO_PRIMARY_KEY, (Object[]) inLotGkeys))
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_RELATED_ENTITY_GKEY, inWorkOrderGkey)));
    }
}
