/*
 * Holds the persisted fields of a service order item: its generated key, the equipment size, ISO
 * group and height, quantity, audit fields, an optional equipment type, the parent order and the
 * set of attached service types. Identity for equals, hashCode and getPrimaryKey rests only on the
 * generated key. Setters are protected rather than public, so ServiceOrderItem writes fields
 * through them.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Set;

/**
 * HBR class for SERVICE_ORDER domain.
 *
 */
@SuppressWarnings("unused")
public abstract class ServiceOrderItemHbr extends HibernatingEntity implements Serializable {

  /**
   * The generated key is the primary key; ServiceOrderItem validation treats a null key as an item
   * not yet saved.
   */
  public Serializable getPrimaryKey() {
    return getSrvoiGkey();
  }

  /**
   * Two items are equal only when both have the same non-null key. An item without a key equals
   * only itself, which keeps unsaved items distinct from each other.
   */
  public boolean equals(Object other) {
    if (this == other) return true;
    final Object id = getSrvoiGkey();
    if (id == null) return false;
        if (!(other instanceof ServiceOrderItemHbr)) return false;
    final ServiceOrderItemHbr that = (ServiceOrderItemHbr) other;
    return id.equals(that.getSrvoiGkey());
  }

  /**
   * Consistent with equals: it is the identity hash until a key exists and the key's hash
   * afterwards, so the value changes once the key is set.
   */
  @Override
  public int hashCode() {
    final Object id = getSrvoiGkey();
    return id == null ? System.identityHashCode(this) : id.hashCode();
  }

  /**
   * Generated key shared by equals, hashCode and getPrimaryKey.
   */
  private Long srvoiGkey;
  /**
   * Size, ISO group and height together identify the item within its order; validateUniqueness in
   * ServiceOrderItem rejects a second item with the same three values.
   */
  private EquipNominalLengthEnum srvoiEqSize;
  private EquipIsoGroupEnum srvoiEqIsoGroup;
  private EquipNominalHeightEnum srvoiEqHeight;
  /**
   * Quantity given at creation; getSrvoiTotalQty sums the service-type quantities instead of
   * reading this field.
   */
  private Long srvoiQty;
  private java.util.Date srvoiCreated;
  private String srvoiCreator;
  private java.util.Date srvoiChanged;
  private String srvoiChanger;
  /**
   * Null for items created from a raw size, ISO group and height triple.
   */
  private EquipType srvoiEquipType;
  private ServiceOrder srvoiServiceOrder;
  /**
   * Untyped set whose elements ServiceOrderItem casts to ItemServiceType; an empty set makes the
   * item's status NEW.
   */
  private Set itemServiceTypes;

  public Long getSrvoiGkey() {
    return srvoiGkey;
  }

  protected void setSrvoiGkey(Long inSrvoiGkey ) {
    srvoiGkey = inSrvoiGkey;
  }

  public EquipNominalLengthEnum getSrvoiEqSize() {
    return srvoiEqSize;
  }

  protected void setSrvoiEqSize(EquipNominalLengthEnum inSrvoiEqSize ) {
    srvoiEqSize = inSrvoiEqSize;
  }

  public EquipIsoGroupEnum getSrvoiEqIsoGroup() {
    return srvoiEqIsoGroup;
  }

  protected void setSrvoiEqIsoGroup(EquipIsoGroupEnum inSrvoiEqIsoGroup ) {
    srvoiEqIsoGroup = inSrvoiEqIsoGroup;
  }

  public EquipNominalHeightEnum getSrvoiEqHeight() {
    return srvoiEqHeight;
  }

  protected void setSrvoiEqHeight(EquipNominalHeightEnum inSrvoiEqHeight ) {
    srvoiEqHeight = inSrvoiEqHeight;
  }

  public Long getSrvoiQty() {
    return srvoiQty;
  }

  protected void setSrvoiQty(Long inSrvoiQty ) {
    srvoiQty = inSrvoiQty;
  }

  public java.util.Date getSrvoiCreated() {
    return srvoiCreated;
  }

  protected void setSrvoiCreated(java.util.Date inSrvoiCreated ) {
    srvoiCreated = inSrvoiCreated;
  }

  public String getSrvoiCreator() {
    return srvoiCreator;
  }

  protected void setSrvoiCreator(String inSrvoiCreator ) {
    srvoiCreator = inSrvoiCreator;
  }

  public java.util.Date getSrvoiChanged() {
    return srvoiChanged;
  }

  protected void setSrvoiChanged(java.util.Date inSrvoiChanged ) {
    srvoiChanged = inSrvoiChanged;
  }

  public String getSrvoiChanger() {
    return srvoiChanger;
  }

  protected void setSrvoiChanger(String inSrvoiChanger ) {
    srvoiChanger = inSrvoiChanger;
  }

  public EquipType getSrvoiEquipType() {
    return srvoiEquipType;
  }

  protected void setSrvoiEquipType(EquipType inSrvoiEquipType ) {
    srvoiEquipType = inSrvoiEquipType;
  }

  public ServiceOrder getSrvoiServiceOrder() {
    return srvoiServiceOrder;
  }

  protected void setSrvoiServiceOrder(ServiceOrder inSrvoiServiceOrder ) {
    srvoiServiceOrder = inSrvoiServiceOrder;
  }

  public Set getItemServiceTypes() {
    return itemServiceTypes;
  }

  protected void setItemServiceTypes(Set inItemServiceTypes ) {
    itemServiceTypes = inItemServiceTypes;
  }

}
