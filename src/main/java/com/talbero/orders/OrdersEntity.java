package com.talbero.orders;

/**
 * String entity names for the orders module; a query for an entity passes its name as it stands.
 */
public interface OrdersEntity {

  String EQUIPMENT_ORDER = "EquipmentOrder";
  String ABSTRACT_BOOKING = "AbstractBooking";
  String EQUIPMENT_RECEIVE_ORDER = "EquipmentReceiveOrder";
  String EQUIPMENT_DELIVERY_ORDER = "EquipmentDeliveryOrder";
  String EQUIPMENT_LOADOUT_ORDER = "EquipmentLoadoutOrder";
  String BOOKING = "Booking";
  String RAIL_ORDER = "RailOrder";

  String EQUIPMENT_ORDER_ITEM = "EquipmentOrderItem";
  String EQ_TYPE_GROUP = "EqTypeGroup";
  String EQ_TYPE_GROUP_ITEM = "EqTypeGroupItem";
  /**
   * Root entity name for Abstract service order
   */
  String ABSTRACT_SERVICE_ORDER = "AbstractServiceOrder";
  /**
   * Entity name for concrete Service Order
   */
  String SERVICE_ORDER = "ServiceOrder";
  /**
   * Entity name for Carrier visit level Service Order.
   */
  String CARRIER_VISIT_SERVICE_ORDER = "CarrierVisitServiceOrder";
  /**
   * Entity name for Vessel level Service type. Not Orderable and hence no order items
   */
  String CARRIER_VISIT_SERVICE_TYPE = "CarrierVisitServiceType";
  /**
   * Entity name for ServiceOrderItem - polymorphs to Ref, ISO, Book etc at runtime
   */
  String SERVICE_ORDER_ITEM = "ServiceOrderItem";
  /**
   * Polymorphic Entity name for Item Service Types. Orderable on ItemServiceTypeUnit
   */
  String ITEM_SERVICE_TYPE = "ItemServiceType";
  /**
   * Not OOB polymorphic entity name for ItemServiceTypeUnit
   */
  String ITEM_SERVICE_TYPE_UNIT = "ItemServiceTypeUnit";
  /**
   * Entity name for Item ServiceOrder -  Master for a Item Order
   */
  String CARGO_SERVICE_ORDER = "CargoServiceOrder";
  /**
   * Entity name for Concrete Item Service Order - Usually Realizable, current. Forms the Edge.
   */
  String CARGO_SERVICE_ORDER_ITEM = "CargoServiceOrderItem";
  /**
   * Entity name for Item related Address object that references an ITV
   */
  String CARGO_SERVICE_ORDER_ADDRESS = "CargoServiceOrderAddress";
  /**
   * Entity name for Work Order for Item
   */
  String CARGO_WORK_ORDER = "CargoWorkOrder";
  /**
   * Entity name for Base Work Order Item for Cargo Processing
   */
  String CARGO_WORK_ORDER_ITEM = "CargoWorkOrderItem";

}
