/*
 * Persistent state of an archived service order item: generated key, equipment size, ISO group,
 * height and type, quantity, audit fields, archive date, original key, owning archived order and
 * its archived item service types. Primary key, equals and hashCode all rest on the generated key.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public abstract class ArchiveServiceOrderItemHbr extends HibernatingEntity implements Serializable {

  /**
   * Reports the generated key as the primary key.
   */
  public Serializable getPrimaryKey() {
    return getArSrvoiGkey();
  }

  /**
   * Same object, or both keys non-null and equal; an unkeyed instance equals only itself. Any
   * subclass instance with the same key counts as equal.
   */
  public boolean equals(Object object) {
     if (this == object)
     return true;
    Object id = getArSrvoiGkey();
     if (id == null) {
        return false;
     } else {
        if(!(object instanceof ArchiveServiceOrderItemHbr))
        return false;
        ArchiveServiceOrderItemHbr that = (ArchiveServiceOrderItemHbr)object;
        return id.equals(that.getArSrvoiGkey());
     }
  }

  /**
   * Keyed instances hash by key and unkeyed ones by identity, so assigning a key after adding the
   * instance to a hash set changes its hash.
   */
  public int hashCode() {
    Object id = getArSrvoiGkey();
     return id != null ? id.hashCode() : System.identityHashCode(this);
  }


  /**
   * Null until assigned; identity methods depend on it.
   */
  private Long arSrvoiGkey;

  private EquipNominalLengthEnum arSrvoiEqSize;

  private EquipIsoGroupEnum arSrvoiEqIsoGroup;

  private EquipNominalHeightEnum arSrvoiEqHeight;

  private Long arSrvoiQty;

  private Date arSrvoiCreated;

  private String arSrvoiCreator;

  private Date arSrvoiChanged;

  private String arSrvoiChanger;

  /**
   * Set to the current time by ArchiveServiceOrderItem.onArchive.
   */
  private Date arSrvoiArchiveDate;

  /**
   * Held apart from arSrvoiGkey and not used by identity.
   */
  private Long arSrvoiOriginalGkey;

  private EquipType arSrvoiEquipType;

  /**
   * Set to the archived order by ArchiveServiceOrder.setArSrvoItems when cloning during a purge
   * job.
   */
  private ArchiveServiceOrder arSrvoiServiceOrder;

  /**
   * Untyped set filled by ArchiveServiceOrderItem.setArItemServiceTypes: ArchiveItemServiceType
   * clones during a purge job, otherwise the caller's set.
   */
  private Set arItemServiceArTypes;


  public Long getArSrvoiGkey() {
     return arSrvoiGkey;
  }

  public void setArSrvoiGkey(Long arSrvoiGkey) {
     this.arSrvoiGkey = arSrvoiGkey;
  }

  public EquipNominalLengthEnum getArSrvoiEqSize() {
     return arSrvoiEqSize;
  }

  public void setArSrvoiEqSize(EquipNominalLengthEnum arSrvoiEqSize) {
     this.arSrvoiEqSize = arSrvoiEqSize;
  }

  public EquipIsoGroupEnum getArSrvoiEqIsoGroup() {
     return arSrvoiEqIsoGroup;
  }

  public void setArSrvoiEqIsoGroup(EquipIsoGroupEnum arSrvoiEqIsoGroup) {
     this.arSrvoiEqIsoGroup = arSrvoiEqIsoGroup;
  }

  public EquipNominalHeightEnum getArSrvoiEqHeight() {
     return arSrvoiEqHeight;
  }

  public void setArSrvoiEqHeight(EquipNominalHeightEnum arSrvoiEqHeight) {
     this.arSrvoiEqHeight = arSrvoiEqHeight;
  }

  public Long getArSrvoiQty() {
     return arSrvoiQty;
  }
  public void setArSrvoiQty(Long arSrvoiQty) {
     this.arSrvoiQty = arSrvoiQty;
  }
  public Date getArSrvoiCreated() {
     return arSrvoiCreated;
  }
  public void setArSrvoiCreated(Date arSrvoiCreated) {
     this.arSrvoiCreated = arSrvoiCreated;
  }
  public String getArSrvoiCreator() {
     return arSrvoiCreator;
  }
  public void setArSrvoiCreator(String arSrvoiCreator) {
     this.arSrvoiCreator = arSrvoiCreator;
  }
  public Date getArSrvoiChanged() {
     return arSrvoiChanged;
  }
  public void setArSrvoiChanged(Date arSrvoiChanged) {
     this.arSrvoiChanged = arSrvoiChanged;
  }
  public String getArSrvoiChanger() {
     return arSrvoiChanger;
  }
  public void setArSrvoiChanger(String arSrvoiChanger) {
     this.arSrvoiChanger = arSrvoiChanger;
  }
  public Date getArSrvoiArchiveDate() {
     return arSrvoiArchiveDate;
  }
  public void setArSrvoiArchiveDate(Date arSrvoiArchiveDate) {
     this.arSrvoiArchiveDate = arSrvoiArchiveDate;
  }
  public Long getArSrvoiOriginalGkey() {
     return arSrvoiOriginalGkey;
  }
  public void setArSrvoiOriginalGkey(Long arSrvoiOriginalGkey) {
     this.arSrvoiOriginalGkey = arSrvoiOriginalGkey;
  }
  public EquipType getArSrvoiEquipType() {
     return arSrvoiEquipType;
  }
  public void setArSrvoiEquipType(EquipType arSrvoiEquipType) {
     this.arSrvoiEquipType = arSrvoiEquipType;
  }
  public ArchiveServiceOrder getArSrvoiServiceOrder() {
     return arSrvoiServiceOrder;
  }
  public void setArSrvoiServiceOrder(ArchiveServiceOrder arSrvoiServiceOrder) {
     this.arSrvoiServiceOrder = arSrvoiServiceOrder;
  }
  public Set getArItemServiceArTypes() {
     return arItemServiceArTypes;
  }
  public void setArItemServiceArTypes(Set arItemServiceArTypes) {
     this.arItemServiceArTypes = arItemServiceArTypes;
  }



}
