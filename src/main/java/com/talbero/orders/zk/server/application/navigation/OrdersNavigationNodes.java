/*
 * Holds the navigation ids for the orders screens as shared constants. Each one is obtained from
 * NavigationId.getInstance with a string key equal to the field's name. The ids cover the live
 * order screens, bookings, preadvises and the archive views of each order kind. The class is
 * abstract with a private constructor, so it holds only constants and is never instantiated.
 */
package com.talbero.orders.zk.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

/**
 * Navigation nodes for orders
 */
public abstract class OrdersNavigationNodes {
    /**
     * Private, so no code outside this class can create or subclass it.
     */
    private OrdersNavigationNodes() {
    }

    public static final NavigationId ORDERS_APP = NavigationId.getInstance("ORDERS_APP");
    public static final NavigationId ORDERS = NavigationId.getInstance("ORDERS");
    /**
     * The key string, not the field name, is the id, so renaming a field keeps the id while
     * editing the string changes it.
     */
    public static final NavigationId MaintainBookings = NavigationId.getInstance("MaintainBookings");
    public static final NavigationId EquipmentDeliveryOrder = NavigationId.getInstance("EquipmentDeliveryOrder");
    public static final NavigationId EquipmentReceiveOrder = NavigationId.getInstance("EquipmentReceiveOrder");
    public static final NavigationId EmptyLoadoutOrder = NavigationId.getInstance("EmptyLoadoutOrder");
    public static final NavigationId RailOrder = NavigationId.getInstance("RailOrder");
    public static final NavigationId PreadviseExport = NavigationId.getInstance("PreadviseExport");
    public static final NavigationId PreadviseStorageEmpty = NavigationId.getInstance("PreadviseStorageEmpty");
    /**
     * Archive ids are distinct keys from the matching live screens, for example ArchiveEDOs versus
     * EquipmentDeliveryOrder.
     */
    public static final NavigationId ArchiveBookings = NavigationId.getInstance("ArchiveBookings");
    public static final NavigationId ArchiveEDOs = NavigationId.getInstance("ArchiveEDOs");
    public static final NavigationId ArchiveEROs = NavigationId.getInstance("ArchiveEROs");
    public static final NavigationId ArchiveServiceOrders = NavigationId.getInstance("ArchiveServiceOrders");
    public static final NavigationId ArchiveCargoWorkOrders = NavigationId.getInstance("ArchiveCargoWorkOrders");
    public static final NavigationId ArchiveDeliveryOrders = NavigationId.getInstance("ArchiveDeliveryOrders");
    public static final NavigationId ArchiveELOs = NavigationId.getInstance("ArchiveELOs");
    public static final NavigationId DeliveryOrder = NavigationId.getInstance("DeliveryOrder");
    public static final NavigationId CargoWorkOrder = NavigationId.getInstance("CargoWorkOrder");
}
