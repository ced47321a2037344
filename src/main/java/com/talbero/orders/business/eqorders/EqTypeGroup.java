package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * BUSINESS ENTITY
 * This contains the logic for the EqType Group
 */
public class EqTypeGroup extends EqTypeGroupHbr implements IObsoleteable {

	/**
	 * Default Constructor
	 */
	public EqTypeGroup() {
		setEqtypegrpLifeCycleState(LifeCycleStateEnum.ACTIVE);
	}

	/**
	 * Setter method for life cycle state of EqTypeGroup.
	 *
	 * @param inLifeCycleState - LifeCycleStateEnum
	 */
	@Override
	public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
		setEqtypegrpLifeCycleState(inLifeCycleState);
	}

	/**
	 * Getter method for life cycle state of EqTypeGroup.
	 *
	 * @return LifeCycleStateEnum
	 */
	@Override
	public LifeCycleStateEnum getLifeCycleState() {
		return getEqtypegrpLifeCycleState();
	}

    /**
     * This method checks whether the incoming size/type/height combination is present as a part of this EQ group.
     *
     * @param inEqSize     -  EquipNominalLengthEnum
     * @param inEqIsoGroup -  EquipIsoGroupEnum
     * @param inEqHeight   -  EquipNominalHeightEnum
     * @return - true if the size/type/height combination is part of this group else false
     */
    public boolean containsSzTpHt(EquipNominalLengthEnum inEqSize, EquipIsoGroupEnum inEqIsoGroup, EquipNominalHeightEnum inEqHeight) {
        // A null item set throws here; addGroupItem creates the set before calling this, but other
        // callers get no such guard.
        Set eqTypes = getEqTypes();
        Iterator grpTypesIterator = eqTypes.iterator();
        // Linear scan over every item, so the cost grows with group size; the first match ends the
        // search.
        while (grpTypesIterator.hasNext()) {
            EqTypeGroupItem szTpHtCombo = (EqTypeGroupItem) grpTypesIterator.next();
            // Each item is compared on all three values, so a partial match such as same size and
            // height but another ISO group is not a hit.
            if (szTpHtCombo.matchFound(inEqSize, inEqIsoGroup, inEqHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method finds and returns an EQ type group based on the given group ID.
     *
     * @param inEqTypeId - EQ type group id
     * @return - EQ type group
     */
    public static EqTypeGroup findEqTypeGroupById(String inEqTypeId) {
        // The lookup is by group id only, not by kind or line, so two groups sharing an id would
        // make the unique lookup fail rather than pick one.
        DomainQuery dq = QueryUtils.createDomainQuery("EqTypeGroup")
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRP_ID, inEqTypeId));
        return (EqTypeGroup) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * This method creates a new group with corresponding id,kind and line.
     *
     * @param inGroupId        -   Group Id.
     * @param inEqTypeGroupKind-   EqType Kind
     * @param inEqTypeGrpLine  -   Line operator
     * @return - EQ Type Group
     */
    public static EqTypeGroup createEqTypeGroup(String inGroupId, EqTypeGroupKindEnum inEqTypeGroupKind, ScopedBizUnit inEqTypeGrpLine) {
        // The constructor already marks the group ACTIVE, so a new group is usable without a
        // further state change.
        EqTypeGroup eqtypGroup = new EqTypeGroup();
        eqtypGroup.setEqtypegrpId(inGroupId);
        eqtypGroup.setEqtypegrpKind(inEqTypeGroupKind);
        eqtypGroup.setEqtypegrpLine(inEqTypeGrpLine);
        // Saved before returning so the caller gets a persistent entity; the item set stays null
        // until the first addGroupItem.
        HibernateApi.getInstance().save(eqtypGroup);
        return eqtypGroup;
    }

    /**
     * This method creates a new eq type group based on the given parameters if it is not existing
     *
     * @param inGroupId        -   Group Id.
     * @param inEqTypeGroupKind-   eq type kind
     * @param inEqTypeGrpLine  -   Line op.
     * @return - eq type group
     */
    public static EqTypeGroup findOrCreateEqTypeGroup(String inGroupId, EqTypeGroupKindEnum inEqTypeGroupKind, ScopedBizUnit inEqTypeGrpLine) {
        // Existing groups are returned unchanged even when the kind or line passed in differ from
        // the stored ones.
        EqTypeGroup eqtypGroup = EqTypeGroup.findEqTypeGroupById(inGroupId);
        if (eqtypGroup == null) {
            eqtypGroup = EqTypeGroup.createEqTypeGroup(inGroupId, inEqTypeGroupKind, inEqTypeGrpLine);
        }
        return eqtypGroup;
    }

    /**
     * Returns the key used for finding the EqoiSubstGroupCombinationTable
     *
     * @return Object key
     */
    public Object getEqoiSubstGroupCombinationTableKey() {
        // Uses the generated key, so this is null until the group has been given one by saving.
        return getEqtypegrpGkey();
    }

    /**
     * Implementation for Scopeable
     *
     * @return Scopeable Id
     */
    @Override
    public MetafieldId getScopeFieldId() {
        return OrdersField.EQTYPEGRP_SCOPE;
    }

    /**
     * Implementation for Scopeable
     *
     * @return Scopeable Natural Key
     */
    @Override
    public MetafieldId getNaturalKeyField() {
        return OrdersField.EQTYPEGRP_ID;
    }

    /**
     * Implementation for Scopeable
     *
     * @return Scopeable Scope
     */
    @Override
    public ScopeEnum getMinimumScope() {
        // Groups may not be defined below complex scope.
        return ScopeEnum.COMPLEX;
    }

    /**
     * Adds the size/type/height combination of the given equipment type to this group.
     *
     * @param inEqtyp : the type to be added
     */
    public void addGroupItem(EquipType inEqtyp) {
        // Only the type's length, ISO group and height are kept; two different types sharing these
        // three values map to one item.
        addGroupItem(inEqtyp.getEqtypNominalLength(), inEqtyp.getEqtypIsoGroup(), inEqtyp.getEqtypNominalHeight());
    }

    /**
     * Adds the given size/type/height combination to this group unless it is already present.
     *
     * @param inEqSize     -  EquipNominalLengthEnum
     * @param inEqIsoGroup -  EquipIsoGroupEnum
     * @param inEqHeight   -  EquipNominalHeightEnum
     */
    public void addGroupItem(EquipNominalLengthEnum inEqSize, EquipIsoGroupEnum inEqIsoGroup, EquipNominalHeightEnum inEqHeight) {
        // Lazily creates the set so containsSzTpHt below never iterates a null set.
        if (null == getEqTypes()) {
            setEqTypes(new HashSet<EqTypeGroupItem>());
        }
        // Duplicate combinations are ignored silently, keeping at most one item per
        // size/type/height in this group.
        if (containsSzTpHt(inEqSize, inEqIsoGroup, inEqHeight)) {
            return;
        }
        EqTypeGroupItem item = new EqTypeGroupItem();
        // The back reference is set before saving so the item is stored pointing at this group.
        item.setEqtypegrpiGroup(this);
        item.setEqtypegrpiSize(inEqSize);
        item.setEqtypegrpiHeight(inEqHeight);
        item.setEqtypegrpiIsoGroup(inEqIsoGroup);
        HibernateApi.getInstance().save(item);
        // Added after the save so the item has its key, and thus a stable hash, before it enters
        // the hash set.
        getEqTypes().add(item);
    }

}
