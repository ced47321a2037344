package com.talbero.orders.business.eqorders;

/**
 * This source file is the EQUIPMENT Archive Receive Order Entity.
 */
public class ArchiveEquipmentReceiveOrder extends ArchiveEquipmentReceiveOrderHbr {
}
