package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;

/**
 * BUSINESS ENTITY
 * This contains the logic for the EqType Group Line Items
 *
 */
public class EqTypeGroupItem extends EqTypeGroupItemHbr implements IObsoleteable {

	/**
	 * Default Constructor
	 */
	public EqTypeGroupItem() {
		// Every new item starts ACTIVE, whether created through addGroupItem or from field
		// changes.
		setEqtypegrpiLifeCycleState(LifeCycleStateEnum.ACTIVE);
	}

	/**
	 * Setter method for life cycle state of Group Line Items.
	 *
	 * @param inLifeCycleState - LifeCycleStateEnum
	 */
	@Override
	public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
		setEqtypegrpiLifeCycleState(inLifeCycleState);
	}

	/**
	 * Getter method for life cycle state of Group Line Items.
	 *
	 * @return LifeCycleStateEnum
	 */
	@Override
	public LifeCycleStateEnum getLifeCycleState() {
		return getEqtypegrpiLifeCycleState();
	}

    /**
     * This method is responsible for creating the EqTypeGroupItem after applying the incoming field changes.
     *
     * @param inChanges - Field changes
     * @return - EqTypeGroupItem
     */
    public static EqTypeGroupItem createEqTypeGroupItem(FieldChanges inChanges) {
        // Field values come only from the given changes, so any field they omit stays null.
        EqTypeGroupItem eqtypGroupItem = new EqTypeGroupItem();
        eqtypGroupItem.applyFieldChanges(inChanges);
        // saveOrUpdate is used where the group path uses save, so the new item is persisted either
        // way.
        HibernateApi.getInstance().saveOrUpdate(eqtypGroupItem);
        return eqtypGroupItem;
    }

    /**
     * This method checks whether the given size, ISO group, height combination match with the properties of this object.
     *
     * @param inSize       - EquipNominalLengthEnum
     * @param inIsoGroup   - EquipIsoGroupEnum
     * @param inHeight     - EquipNominalHeightEnum
     * @return - true if the properties matches else false
     */
    public boolean matchFound(EquipNominalLengthEnum inSize, EquipIsoGroupEnum inIsoGroup, EquipNominalHeightEnum inHeight) {
        // The item's own values are dereferenced, so an item whose size, ISO group or height is
        // null throws here instead of returning false; a null argument just gives false.
        return getEqtypegrpiSize().equals(inSize) &&
                getEqtypegrpiIsoGroup().equals(inIsoGroup) &&
                getEqtypegrpiHeight().equals(inHeight);
    }
}
