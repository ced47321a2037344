/*
 * Defines the navigation identifiers for the orders area as public constants. Each constant is
 * built by NavigationId.getInstance from a string identical to the constant's own name. Other code
 * refers to these constants instead of repeating the strings, so changing a string here changes
 * that identifier everywhere the constant is used.
 */
package com.talbero.orders.ulc.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

/**
 * Holds constants only. It is abstract and its sole constructor is private, so it cannot be
 * instantiated and no class outside it can extend it.
 */
public abstract class OrdersNavigationNodes {

  private OrdersNavigationNodes() {
  }

  public static final NavigationId ORDERS_APP = NavigationId.getInstance("ORDERS_APP");

  public static final NavigationId ORDERS = NavigationId.getInstance("ORDERS");

  public static final NavigationId MaintainBookings = NavigationId.getInstance("MaintainBookings");

  /**
   * The constants from here on use mixed-case names that match their strings exactly, unlike the
   * two upper-case ones above.
   */
  public static final NavigationId EquipmentDeliveryOrder = NavigationId.getInstance("EquipmentDeliveryOrder");
  public static final NavigationId EquipmentReceiveOrder = NavigationId.getInstance("EquipmentReceiveOrder");
  public static final NavigationId EmptyLoadoutOrder = NavigationId.getInstance("EmptyLoadoutOrder");

  public static final NavigationId RailOrder = NavigationId.getInstance("RailOrder");

  public static final NavigationId PreadviseExport = NavigationId.getInstance("PreadviseExport");
  public static final NavigationId PreadviseStorageEmpty = NavigationId.getInstance("PreadviseStorageEmpty");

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
