package com.talbero.orders.business.eqorders;

/**
 * This source file is the EQUIPMENT Archive Delivery Order Entity.
 */
public class ArchiveEquipmentDeliveryOrder extends ArchiveEquipmentDeliveryOrderHbr {
}
