/*
 * Entity for an archived service order that stamps the current time as its archive date when
 * archived. It stores the billing party and line only as business-unit id strings.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveLifeCycle;

import java.util.Date;

public class AbstractArchiveServiceOrder extends AbstractArchiveServiceOrderHbr
		implements IArchiveLifeCycle {


	public AbstractArchiveServiceOrder() { }

	
	/**
	 * The passed entity is not read; only this object's arSrvoArchiveDate changes.
	 */
	public void onArchive(HibernatingEntity inEntity) {

      setArSrvoArchiveDate(new Date());
    }


    /**
     * Only getBzuId() is kept, and a null argument throws NullPointerException.
     */
    public void setArSrvoBillingParty (ScopedBizUnit inArSrvoBillingParty) {
    		setArSrvoBillingPartyId(inArSrvoBillingParty.getBzuId()); 
    }

    public void setArSrvoLine (ScopedBizUnit inArSrvoLine) {
		setArSrvoLineId(inArSrvoLine.getBzuId()); 
    }
	
}
