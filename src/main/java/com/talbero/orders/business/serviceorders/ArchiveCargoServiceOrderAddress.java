package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveLifeCycle;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.orders.OrdersArchiveField;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * This handles the archived Addresses that can occur under a CargoServiceOrder. This is useful for querying also.
 * <p/>
 *
 */
public class ArchiveCargoServiceOrderAddress extends ArchiveCargoServiceOrderAddressHbr implements IArchiveLifeCycle {
    /**
     * Sets the Business unit to the archive property.
     *
     * @param inCrgsoaddrBzu Scoped Business unit.
     */
    public void setArCrgsoaddrBzu(ScopedBizUnit inCrgsoaddrBzu) {
        // A null unit leaves the stored id unchanged; only the id is stored, not a reference to
        // the unit.
        if (inCrgsoaddrBzu != null) {
            setArCrgsoaddrBzuId(inCrgsoaddrBzu.getBzuId());

        }
    }

    /**
     * Finds a particular type of address in a given ArchiveCargoServiceOrder.
     *
     * @param inTypeEnum  Enum that indicates the type of the address
     * @param inArCrgso the ArchiveCargoServiceOrder
     * @return the matching address, or null if none
     */
    @Nullable
    public static ArchiveCargoServiceOrderAddress findArchiveCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum inTypeEnum, ArchiveCargoServiceOrder inArCrgso) {
        // Matches on both address type and the archive order's gkey, so each order is expected to
        // have at most one address of each type.
        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoServiceOrderAddress")
                .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_CRGSOADDR_TYPE, inTypeEnum))
                .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_CRGSOADDR_CARGO_SERVICE_ORDER, inArCrgso.getArSrvoGkey()));

        return (ArchiveCargoServiceOrderAddress) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }


    public String getArCtctState() {
        // State and country return null if the contact or that part of it is null.
        if (this.getArCrgsoaddrCtct() == null || this.getArCrgsoaddrCtct().getCtctState() == null) {
            return null;
        }
        return this.getArCrgsoaddrCtct().getCtctState().getStateCode();
    }

    public String getArCtctCountry() {
        if (this.getArCrgsoaddrCtct() == null || this.getArCrgsoaddrCtct().getCtctCountry() == null) {
            return null;
        }
        return this.getArCrgsoaddrCtct().getCtctCountry().getCntryCode();
    }

    @Override
    public void onArchive(HibernatingEntity inEntity) {
        // The archive date is the time the row is archived, whatever the source entity contains.
        this.setArCrgsoaddrArchiveDate(new Date());
    }

}
