/*
 * Key object for the equipment order list of values. It carries the line gkey, line id and
 * equipment order subtypes given at construction, which the lookup reads back through the getters.
 * getKey always returns the same fixed string, so every instance names the same list whatever its
 * filter values.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.presentation.lovs.key.AbstractLovKey;

import java.io.Serializable;

/**
 * Lov key for EqOrder look up
 *
 *
 */
public class EqOrderLovKey extends AbstractLovKey {

    public EqOrderLovKey(Serializable inLineGkey,String inLineId,EquipmentOrderSubTypeEnum[] inSubType) {
        _lineGkey = inLineGkey;
        _lineId = inLineId;
        _subTypes = inSubType;
    }
    /**
     * Get the key that uniquely identifies this lov
     */
    @Override
    public String getKey() {
        return _lovKey;
    }

    public Serializable getLineGkey() {
        return _lineGkey;
    }

    public String getLineId() {
        return _lineId;
    }

    public EquipmentOrderSubTypeEnum[] getTranSubTypes() {
        return _subTypes;
    }

    private String  _lovKey = "ordersLov.eqOrder";
    private Serializable _lineGkey;
    private String _lineId;
    private EquipmentOrderSubTypeEnum[] _subTypes;

}
