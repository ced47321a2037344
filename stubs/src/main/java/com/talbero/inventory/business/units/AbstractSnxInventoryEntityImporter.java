/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.argo.ContextHelper;
import org.jdom.Element;

import java.util.List;

/**
 * Imports one SNX element of the inventory (orders and units): adds the readers of facilities, business units,
 * hazards and units to the entity importer.
 */
public abstract class AbstractSnxInventoryEntityImporter extends com.talbero.argo.business.snx.AbstractSnxEntityImporter {

    /** The facility, which the element names for the entity; missing when required is a violation. */
    protected Facility validateFacility(Facility inFacility, String inEntityName, boolean inRequired) throws BizViolation {
        if (inFacility == null && inRequired) {
            throw requiredAttributeNotFound(inEntityName + " facility");
        }
        return inFacility;
    }

    /** Sets the entity's business unit property from the id in the attribute, in the role given. */
    protected void setScopedBizUnitProperty(Element inElement, String inAttribute, Object inEntity, MetafieldId inFieldId, BizRoleEnum inRole)
            throws BizViolation {
        String id = inElement.getAttributeValue(inAttribute);
        if (id != null) {
            ScopedBizUnit bzu = ScopedBizUnit.findScopedBizUnit(id, inRole);
            if (bzu == null) {
                throw badReference(inAttribute, id);
            }
            ((HibernatingEntity) inEntity).setFieldValue(inFieldId, bzu);
        }
    }

    /** The shipper (or consignee) of the id in the id attribute, made with the name in the name attribute when new. */
    protected Shipper findOrCreateShipperConsignee(Element inElement, String inIdAttribute, String inNameAttribute) {
        String id = inElement.getAttributeValue(inIdAttribute);
        if (id == null) {
            return null;
        }
        ScopedBizUnit found = ScopedBizUnit.findScopedBizUnit(id, BizRoleEnum.SHIPPER);
        if (found instanceof Shipper) {
            return (Shipper) found;
        }
        Shipper shipper = new Shipper();
        shipper.setBzuId(id);
        shipper.setBzuName(inElement.getAttributeValue(inNameAttribute));
        shipper.setBzuRole(BizRoleEnum.SHIPPER);
        HibernateApi.getInstance().save(shipper);
        return shipper;
    }

    /** The hazards that the hazards element lists, one hazard item per "hazard" child (IMDG class and UN number). */
    protected Hazards extractHazards(Element inHazardsElement) throws BizViolation {
        Hazards hazards = Hazards.createHazardsEntity();
        List children = getOptionalChildrenElement(inHazardsElement, "hazard");
        for (Object o : children) {
            Element hazard = (Element) o;
            ImdgClass imdg = (ImdgClass) getRequiredAttributeValue(hazard, "imdg", ImdgClass.class);
            hazards.addHazardItem(imdg, hazard.getAttributeValue("un"));
        }
        return hazards;
    }

    /** The unit of the equipment that the element's "unit-identity" child (or the element itself) names by "id". */
    protected Unit findUnitFromUnitIdentityElement(Element inElement) throws BizViolation {
        Element identity = getOptionalChildElement(inElement, "unit-identity");
        String id = getRequiredAttributeStringValue(identity == null ? inElement : identity, "id");
        Equipment eq = Equipment.findEquipment(id);
        Unit unit = eq == null ? null
                : ((UnitFinder) Roastery.getBean("unitFinder")).findActiveUnit(ContextHelper.getThreadComplex(), eq, null);
        if (unit == null) {
            throw badReference("id", id);
        }
        return unit;
    }

    protected BizViolation genericViolation(String inMessage) {
        return BizViolation.create(PropertyKeyFactory.valueOf("SNX_GENERIC_VIOLATION"), null, inMessage);
    }
}
