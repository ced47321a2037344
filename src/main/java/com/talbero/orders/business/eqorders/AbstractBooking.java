package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Booking-style order whose category defaults to EXPORT and whose hazard items can be merged with
 * item-level hazards.
 */
public class AbstractBooking extends AbstractBookingHbr {
	public AbstractBooking() {
		super();
		// Default category; setFieldValue stores EXPORT as null and getEqoCategory maps null back
		// to EXPORT.
		setEqoCategory(UnitCategoryEnum.EXPORT);
	}

    @Nullable
    static public AbstractBooking resolveAbstractBookingFromEqo(final EquipmentOrder inEqo) {
        AbstractBooking bkg = null;
        // Only BOOK and RAIL subtypes are downcast; any other order, or null, yields null.
        if(inEqo != null && (EquipmentOrderSubTypeEnum.BOOK.equals(inEqo.getEqboSubType())||
        		EquipmentOrderSubTypeEnum.RAIL.equals(inEqo.getEqboSubType()))) {
            bkg = (AbstractBooking) HibernateApi.getInstance().downcast(inEqo, AbstractBooking.class);
        }

        return bkg;
    }

	/**
	 * False when the booking has no hazards at all.
	 */
	public boolean hasHazard(ImdgClass inImdgClass) {
		return getEqoHazards() != null && getEqoHazards().findHazardItem(inImdgClass) != null;
	}

	/**
	 * This method return the Hazard Items and the Hazard Items on Equipment Order Items without
	 * the Hazard Items on Equipment Order Items that are on the Hazard Items on Equipment Order.
	 *
	 * @param inEqoi Equipment Order Item 
	 * @return Array of Hazard Items
	 */
	@Nullable
	public ValueHolder[] getHazardVaoConsolidated(EquipmentOrderItem inEqoi) {
        ValueHolder[] eqoiHzrdVao = (ValueHolder[]) inEqoi.getEqoiHazardsHazItemsVao();
        ValueHolder[] eqoHzrdVao = (ValueHolder[]) getEqoHazardsHazItemsVao();

		// When either side is null the other array is returned as is, so the result may be null or
		// a shared array.
		if (eqoiHzrdVao == null) return eqoHzrdVao;
        if (eqoHzrdVao == null) return eqoiHzrdVao;
		
		List<ValueHolder> resultVao = new ArrayList<ValueHolder>();
		resultVao.addAll(Arrays.asList(eqoHzrdVao));
		for (ValueHolder anEqoiHzrdVao : eqoiHzrdVao) {
			ImdgClass imdgClass = (ImdgClass) anEqoiHzrdVao.getFieldValue(InventoryField.HZRDI_IMDG_CLASS);
            // An item hazard is added only if its IMDG class is absent from the booking's own
            // hazards; for example booking classes 3 and 8 plus item classes 8 and 9 give 3, 8, 9.
            if (!hasHazard(imdgClass)) {
				resultVao.add(anEqoiHzrdVao);
			}
		}

        return resultVao.toArray(new ValueHolder[resultVao.size()]);
	}

	/**
	 * Returns the hazard items value array of the booking's hazards.
	 *
	 * @return hazard items value array, or null if the booking has no hazards
	 */
	@Nullable
	public Object getEqoHazardsHazItemsVao() {
        Hazards hazards = getEqoHazards();
        return hazards == null ? null : hazards.getHazardsHazItemsVao();
    }

	public UnitCategoryEnum getEqoCategory() {
		UnitCategoryEnum category = super.getEqoCategory();
		// A null stored value means EXPORT.
		return (category == null ? UnitCategoryEnum.EXPORT : category);
	}
	
	public void setFieldValue(final MetafieldId inMetaFieldId, final Object inFieldValue) {
		if(OrdersField.EQO_CATEGORY.equals(inMetaFieldId)) {
			// EXPORT is stored as null because the getter turns null back into EXPORT.
			if (UnitCategoryEnum.EXPORT.equals(inFieldValue)) {
                // simply set to null because category field has initial value as 'Export'and we will
                // set this value during initialization of bkg object.
				super.setFieldValue(inMetaFieldId, null);
			} else if (UnitCategoryEnum.DOMESTIC.equals(inFieldValue)) {
				// Any category other than EXPORT or DOMESTIC is silently ignored and the stored
				// value stays unchanged.
				super.setFieldValue(inMetaFieldId, inFieldValue);
			}
		} else {
			super.setFieldValue(inMetaFieldId, inFieldValue);
		}
	}
	
	public void applyFieldChanges(final FieldChanges inFieldChanges) {
		// Changes are applied first so the loop below reads the new category.
		super.applyFieldChanges(inFieldChanges);
		
		if(inFieldChanges.hasFieldChange(OrdersField.EQO_CATEGORY)) {
            UnitFinder uf = (UnitFinder) Roastery.getBean("unitFinder");
            Serializable[] unitGkeys = uf.findUnitsReservedForOrder(this);
            
            for (Serializable unitGkey : unitGkeys) {
            	Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);
            	// Only empty units reserved for this order take over the new category.
            	if(FreightKindEnum.MTY.equals(unit.getUnitFreightKind())){
            		unit.updateCategory(getEqoCategory());
            	}
            }
		}
	}
	
    public boolean isHazardous() {
        // False when hazards or their item list is null, otherwise true only if the list has
        // items.
        return (getEqoHazards() == null || getEqoHazards().getHzrdItems() == null) ? false : !getEqoHazards().getHzrdItems().isEmpty();                
    }

}
