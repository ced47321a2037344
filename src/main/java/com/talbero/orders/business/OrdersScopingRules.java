/*
 * Registers the scoping criteria and horizon rules that the entity scoper bean applies to Orders
 * module entities, once the bean factory is available. postInitialize looks up the scoper by the
 * bean name "entityScoper". It builds compound metafield paths that lead from each entity to its
 * complex and operator, then passes each entity class with its paths to registerCriteria. Live and
 * archive equipment orders start their paths at a complex field. Service, carrier visit service
 * and live cargo orders start at a facility field and reach the complex and operator through it,
 * while child entities such as items and addresses are registered with no paths.
 */
package com.talbero.orders.business;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.model.N4EntityScoper;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.util.context.factory.AbstractBeanFactoryPostInitializer;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.AbstractArchiveBooking;
import com.talbero.orders.business.eqorders.AbstractBooking;
import com.talbero.orders.business.eqorders.ArchiveBooking;
import com.talbero.orders.business.eqorders.ArchiveEquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.ArchiveEquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.ArchiveEquipmentOrder;
import com.talbero.orders.business.eqorders.ArchiveEquipmentOrderItem;
import com.talbero.orders.business.eqorders.ArchiveEquipmentReceiveOrder;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EqTypeGroupItem;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.orders.business.eqorders.RailOrder;
import com.talbero.orders.business.serviceorders.AbstractArchiveServiceOrder;
import com.talbero.orders.business.serviceorders.AbstractServiceOrder;
import com.talbero.orders.business.serviceorders.ArchiveCargoServiceOrder;
import com.talbero.orders.business.serviceorders.ArchiveCargoServiceOrderAddress;
import com.talbero.orders.business.serviceorders.ArchiveCargoServiceOrderItem;
import com.talbero.orders.business.serviceorders.ArchiveCargoWorkOrder;
import com.talbero.orders.business.serviceorders.ArchiveCargoWorkOrderItem;
import com.talbero.orders.business.serviceorders.ArchiveItemServiceType;
import com.talbero.orders.business.serviceorders.ArchiveServiceOrder;
import com.talbero.orders.business.serviceorders.ArchiveServiceOrderItem;
import com.talbero.orders.business.serviceorders.CargoServiceOrder;
import com.talbero.orders.business.serviceorders.CargoServiceOrderAddress;
import com.talbero.orders.business.serviceorders.CargoServiceOrderItem;
import com.talbero.orders.business.serviceorders.CargoWorkOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrderItem;
import com.talbero.orders.business.serviceorders.CarrierVisitServiceOrder;
import com.talbero.orders.business.serviceorders.CarrierVisitServiceType;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;

import org.springframework.beans.factory.ListableBeanFactory;

public class OrdersScopingRules extends AbstractBeanFactoryPostInitializer {

	/**
	 * Registers scoping rules for Orders module entities
	 */
	public void postInitialize(ListableBeanFactory inFactory) {
		// The cast assumes the bean registered as "entityScoper" is an N4EntityScoper; a bean of
		// another type makes this throw ClassCastException before any rule is registered.
		N4EntityScoper scoper = (N4EntityScoper)inFactory.getBean("entityScoper");
		// The operator path is the order's complex followed by that complex's operator, so it goes
		// one step past the complex field passed alongside it.
		MetafieldId eqoOpr = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_COMPLEX, ArgoField.CPX_OPERATOR);
		// For equipment orders the facility argument is null and the paths begin at the complex;
		// the same pair of paths is reused for every booking and equipment order subtype below,
		// including the abstract booking class.
		scoper.registerCriteria(EquipmentOrder.class, null, OrdersField.EQO_COMPLEX, eqoOpr);
		scoper.registerCriteria(Booking.class, null, OrdersField.EQO_COMPLEX, eqoOpr);
		scoper.registerCriteria(AbstractBooking.class, null, OrdersField.EQO_COMPLEX, eqoOpr);
		scoper.registerCriteria(EquipmentDeliveryOrder.class, null, OrdersField.EQO_COMPLEX, eqoOpr);
		scoper.registerCriteria(EquipmentLoadoutOrder.class, null, OrdersField.EQO_COMPLEX, eqoOpr);
		scoper.registerCriteria(EquipmentReceiveOrder.class, null, OrdersField.EQO_COMPLEX, eqoOpr);
		scoper.registerCriteria(RailOrder.class, null, OrdersField.EQO_COMPLEX, eqoOpr);
		// Order items and type group items pass null for every path, so no facility, complex or
		// operator field is given for them.
		scoper.registerCriteria(EquipmentOrderItem.class, null, null, null);
		scoper.registerCriteria(EqTypeGroupItem.class, null, null, null);
		// srvoCpx has to exist before srvoOpr because the operator path extends it: facility, then
		// the facility's complex, then the complex's operator.
		MetafieldId srvoCpx = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_FACILITY, ArgoField.FCY_COMPLEX);
		MetafieldId srvoOpr = MetafieldIdFactory.getCompoundMetafieldId(srvoCpx, ArgoField.CPX_OPERATOR);
		// Service order classes give all three levels, with the facility field itself as the first
		// path.
		scoper.registerCriteria(AbstractServiceOrder.class, OrdersField.SRVO_FACILITY, srvoCpx, srvoOpr);
		scoper.registerCriteria(ServiceOrder.class, OrdersField.SRVO_FACILITY, srvoCpx, srvoOpr);
		scoper.registerCriteria(ServiceOrderItem.class, null, null, null);
		scoper.registerCriteria(ItemServiceType.class, null, null, null);
		scoper.registerCriteria(ItemServiceTypeUnit.class, null, null, null);
		scoper.registerCriteria(CarrierVisitServiceOrder.class, OrdersField.SRVO_FACILITY, srvoCpx, srvoOpr);
		scoper.registerCriteria(CarrierVisitServiceType.class, null, null, null);
		
		// Archive orders
		MetafieldId arEqoOpr = MetafieldIdFactory.getCompoundMetafieldId(OrdersArchiveField.AR_EQO_COMPLEX, ArgoField.CPX_OPERATOR);
		// Archive orders use the archive complex field in place of the live one, but the operator
		// path appends the same complex-operator field, so both levels resolve through the archive
		// complex.
		scoper.registerCriteria(ArchiveBooking.class, null, OrdersArchiveField.AR_EQO_COMPLEX, arEqoOpr);
		// These archive equipment orders take the archive complex field with the archive
		// operator path, like archive bookings just above.
		scoper.registerCriteria(ArchiveEquipmentDeliveryOrder.class, null, OrdersArchiveField.AR_EQO_COMPLEX, arEqoOpr);
		scoper.registerCriteria(ArchiveEquipmentReceiveOrder.class, null, OrdersArchiveField.AR_EQO_COMPLEX, arEqoOpr);
		scoper.registerCriteria(ArchiveEquipmentLoadoutOrder.class, null, OrdersArchiveField.AR_EQO_COMPLEX, arEqoOpr);
		scoper.registerCriteria(ArchiveEquipmentOrder.class, null, OrdersArchiveField.AR_EQO_COMPLEX, arEqoOpr);
		// Archive order items follow the live items and carry no paths.
		scoper.registerCriteria(ArchiveEquipmentOrderItem.class, null, null, null);
		scoper.registerCriteria(AbstractArchiveBooking.class, null, OrdersArchiveField.AR_EQO_COMPLEX, arEqoOpr);
		// Horizon rules on the order creation timestamp
		scoper.registerHorizonRuleIgnoringNull(Booking.class, InventoryField.EQBO_CREATED, null, N4EntityScoper.HorizonRule.HorizonType.TIMESTAMP, 3L);
		// Only Booking, EquipmentOrder, EquipmentDeliveryOrder and EquipmentReceiveOrder get a
		// horizon rule; the loadout and rail orders registered above get criteria only. Each rule
		// uses the creation timestamp field, a null second field and the same TIMESTAMP type and
		// value.
		scoper.registerHorizonRuleIgnoringNull(EquipmentOrder.class, InventoryField.EQBO_CREATED, null, N4EntityScoper.HorizonRule.HorizonType.TIMESTAMP, 3L);
		scoper.registerHorizonRuleIgnoringNull(EquipmentDeliveryOrder.class, InventoryField.EQBO_CREATED, null, N4EntityScoper.HorizonRule.HorizonType.TIMESTAMP, 3L);
		scoper.registerHorizonRuleIgnoringNull(EquipmentReceiveOrder.class, InventoryField.EQBO_CREATED, null, N4EntityScoper.HorizonRule.HorizonType.TIMESTAMP, 3L);
		
		// Cargo service and work orders reuse the service order paths built earlier in this
		// method, so these registrations depend on srvoCpx and srvoOpr already being built.
		scoper.registerCriteria(CargoServiceOrder.class, OrdersField.SRVO_FACILITY, srvoCpx, srvoOpr);
		scoper.registerCriteria(CargoServiceOrderItem.class, null, null, null);
		scoper.registerCriteria(CargoServiceOrderAddress.class, null, null, null);
		scoper.registerCriteria(CargoWorkOrder.class, OrdersField.SRVO_FACILITY, srvoCpx, srvoOpr);
		scoper.registerCriteria(CargoWorkOrderItem.class, null, null, null);
		
		// Archive Equipment service orders
		MetafieldId arSrvoCpx = MetafieldIdFactory.getCompoundMetafieldId(OrdersArchiveField.AR_SRVO_FACILITY, ArgoField.FCY_COMPLEX);
		// Built the same way as the live service order paths, starting from the archive facility
		// field instead.
		MetafieldId arSrvoOpr = MetafieldIdFactory.getCompoundMetafieldId(arSrvoCpx, ArgoField.CPX_OPERATOR);
		scoper.registerCriteria(AbstractArchiveServiceOrder.class, OrdersArchiveField.AR_SRVO_FACILITY, arSrvoCpx, arSrvoOpr);
		// Unlike the abstract archive service order above it, the concrete archive service order
		// is registered with no paths.
		scoper.registerCriteria(ArchiveServiceOrder.class, null, null, null);
		scoper.registerCriteria(ArchiveServiceOrderItem.class, null, null, null);
		scoper.registerCriteria(ArchiveItemServiceType.class, null, null, null);
		
		// Archive Cargo work orders and service orders
		scoper.registerCriteria(ArchiveCargoWorkOrder.class, null, null, null);
		// This and the surrounding archive cargo registrations pass no paths, whereas the live
		// cargo service and work orders start from the facility field.
		scoper.registerCriteria(ArchiveCargoWorkOrderItem.class, null, null, null);
		scoper.registerCriteria(ArchiveCargoServiceOrder.class, null, null, null);
		scoper.registerCriteria(ArchiveCargoServiceOrderItem.class, null, null, null);
		scoper.registerCriteria(ArchiveCargoServiceOrderAddress.class, null, null, null);
	}
}
