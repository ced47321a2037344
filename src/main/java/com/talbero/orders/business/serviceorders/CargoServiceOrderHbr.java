/*
 * Holds the stored fields specific to a cargo service order (customer reference, carrier mode,
 * PIN, carrier visit, and its item, address and custom flex field collections) on top of
 * AbstractServiceOrder. They are exposed through public getters and protected setters.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * This class contain persistent fields for CargoServiceOrder
 */
public abstract class CargoServiceOrderHbr extends AbstractServiceOrder implements Serializable {
    private String crgsoCustRef;
    private LocTypeEnum crgsoCarrierMode;
    private String crgsoPin;
    private CarrierVisit crgsoCv;
    private Set crgsoItems;
    /**
     * Raw set of the order's address rows. CargoServiceOrderAddress casts each element to its own
     * type when building value holders and when checking for a duplicate address type, and treats
     * a null set as having no addresses.
     */
    private Set crgsoAddresses;
    /**
     * Raw map of custom flex field values, untyped in this class.
     */
    private Map crgsoCustomFlexFields;

    public String getCrgsoCustRef() {
        return crgsoCustRef;
    }

    protected void setCrgsoCustRef(String crgsoCustRef) {
        this.crgsoCustRef = crgsoCustRef;
    }

    public LocTypeEnum getCrgsoCarrierMode() {
        return crgsoCarrierMode;
    }

    protected void setCrgsoCarrierMode(LocTypeEnum crgsoCarrierMode) {
        this.crgsoCarrierMode = crgsoCarrierMode;
    }

    public String getCrgsoPin() {
        return crgsoPin;
    }

    protected void setCrgsoPin(String crgsoPin) {
        this.crgsoPin = crgsoPin;
    }

    public CarrierVisit getCrgsoCv() {
        return crgsoCv;
    }

    protected void setCrgsoCv(CarrierVisit crgsoCv) {
        this.crgsoCv = crgsoCv;
    }

    public Set getCrgsoItems() {
        return crgsoItems;
    }

    protected void setCrgsoItems(Set crgsoItems) {
        this.crgsoItems = crgsoItems;
    }

    public Set getCrgsoAddresses() {
        return crgsoAddresses;
    }

    protected void setCrgsoAddresses(Set crgsoAddresses) {
        this.crgsoAddresses = crgsoAddresses;
    }

    public Map getCrgsoCustomFlexFields() {
        return crgsoCustomFlexFields;
    }

    protected void setCrgsoCustomFlexFields(Map crgsoCustomFlexFields) {
        this.crgsoCustomFlexFields = crgsoCustomFlexFields;
    }

}
