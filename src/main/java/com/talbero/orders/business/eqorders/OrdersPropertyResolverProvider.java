/*
 * Registers SNX property resolvers that turn a string property value into one of five enum types,
 * keyed in the registry by enum class. Every resolver follows the same pattern. It looks the value
 * up with that enum's getEnum, returns the match, and when getEnum gives null it throws the
 * BizViolation built by AbstractSnxEntityImporter.invalidValue from the property name and value.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.snx.AbstractPropertyResolverProvider;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.argo.business.snx.IPropertyResolver;
import com.talbero.argo.util.IPropertyResolverRegistry;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;
import com.talbero.orders.business.atoms.OwnedLeasedEnum;
import com.talbero.orders.business.atoms.ShippingModeEnum;

public class OrdersPropertyResolverProvider extends AbstractPropertyResolverProvider {

    public void register(final IPropertyResolverRegistry inRegistry) {

        // E.g. a value with no matching ShippingModeEnum makes getEnum return null, so the
        // resolver throws invalidValue(name, value) and never returns null to the importer.
        inRegistry.put(ShippingModeEnum.class, new IPropertyResolver() {
            public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
                ShippingModeEnum shippingMode = ShippingModeEnum.getEnum(inPropertyValue);
                if (shippingMode == null) {
                    throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
                }
                return shippingMode;
            }
        });

        inRegistry.put(EquipmentOrderDispatchReservedEnum.class, new IPropertyResolver() {
            public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
                EquipmentOrderDispatchReservedEnum dispatchReserved = EquipmentOrderDispatchReservedEnum.getEnum(inPropertyValue);
                if(dispatchReserved == null) {
                    throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
                }
                return dispatchReserved;
            }
        });

        inRegistry.put(EqTypeGroupKindEnum.class, new IPropertyResolver() {
            public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
                EqTypeGroupKindEnum eqTypeGroupKindEnum = EqTypeGroupKindEnum.getEnum(inPropertyValue);
                if(eqTypeGroupKindEnum == null) {
                    throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
                }
                return eqTypeGroupKindEnum;
            }
        });

        inRegistry.put(OwnedLeasedEnum.class, new IPropertyResolver() {
            public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
                OwnedLeasedEnum ownedLeasedEnum = OwnedLeasedEnum.getEnum(inPropertyValue);
                if(ownedLeasedEnum == null) {
                    throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
                }
                return ownedLeasedEnum;
            }
        });
        // Registered here alongside the orders enums, although ServiceOrderStatusEnum comes from
        // the argo atoms package.
        inRegistry.put(ServiceOrderStatusEnum.class, new IPropertyResolver() {
            public Object resolve(final String inPropertyName, final String inPropertyValue) throws BizViolation {
                ServiceOrderStatusEnum serviceOrderStatusEnum = ServiceOrderStatusEnum.getEnum(inPropertyValue);
                if (serviceOrderStatusEnum == null) {
                    throw AbstractSnxEntityImporter.invalidValue(inPropertyName, inPropertyValue);
                }
                return serviceOrderStatusEnum;
            }
        });
    }
}
