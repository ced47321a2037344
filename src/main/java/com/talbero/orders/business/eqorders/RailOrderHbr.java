/*
 * Holds the rail-specific state of a rail order on top of AbstractBooking: the train visit, the
 * rail road and a raw map of custom flex fields. It has public getters, but the setters can only
 * be called from this package and subclasses.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.ScopedBizUnit;

import java.io.Serializable;
import java.util.Map;

/**
 * Top-level domain model class for the Rail Order within the carina framework.
 */

@SuppressWarnings("serial")
public abstract class RailOrderHbr extends AbstractBooking implements Serializable {

	/**
	 * May be null; RailOrder then treats the order as having no visit, and its list description
	 * shows only the line id.
	 */
	private CarrierVisit eqoTrainVisit;
    private ScopedBizUnit eqoRailRoad;
	private Map roCustomFlexFields;

	public CarrierVisit getEqoTrainVisit() {
		return eqoTrainVisit;
	}

	protected void setEqoTrainVisit(CarrierVisit eqoTrainVisit) {
		this.eqoTrainVisit = eqoTrainVisit;
	}

	public ScopedBizUnit getEqoRailRoad() {
        return eqoRailRoad;
    }

    protected void setEqoRailRoad(ScopedBizUnit eqoRailRoad) {
        this.eqoRailRoad = eqoRailRoad;
    }

	public Map getRoCustomFlexFields() {
		return roCustomFlexFields;
	}

	protected void setRoCustomFlexFields(final Map inRoCustomFlexFields) {
		roCustomFlexFields = inRoCustomFlexFields;
	}

}
