/*
 * Holds the carrier visit, service set and custom flex-field map for an abstract service order,
 * each with a public getter and a protected setter.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.model.CarrierVisit;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public abstract class CarrierVisitServiceOrderHbr extends AbstractServiceOrder implements Serializable {


    private CarrierVisit cvsoCarrierVisit;

    /**
     * Raw Set, so the element type is not checked here.
     */
    private Set cvsoServices;

    private Map cvsoCustomFlexFields;

    public CarrierVisit getCvsoCarrierVisit() {
        return cvsoCarrierVisit;
    }

    protected void setCvsoCarrierVisit(CarrierVisit cvsoCarrierVisit) {
        this.cvsoCarrierVisit = cvsoCarrierVisit;
    }

    /**
     * Returns the stored Set itself, so changes through it alter this order's state.
     */
    public Set getCvsoServices() {
        return cvsoServices;
    }

    protected void setCvsoServices(Set cvsoServices) {
        this.cvsoServices = cvsoServices;
    }

    public Map getCvsoCustomFlexFields() {
        return cvsoCustomFlexFields;
    }

    /**
     * Protected, so only subclasses or same-package code can replace the map.
     */
    protected void setCvsoCustomFlexFields(Map cvsoCustomFlexFields) {
        this.cvsoCustomFlexFields = cvsoCustomFlexFields;
    }
}
