/*
 * Persistent state of an archived item-service-type row, with identity based on its generated key.
 * The primary key, equals and hashCode all read that key, and the remaining fields hold event type
 * id, quantity, audit data, archive date, original key and the owning archived item.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

public abstract class ArchiveItemServiceTypeHbr extends HibernatingEntity implements Serializable {

  /**
   * Reports the generated key as the primary key.
   */
  public Serializable getPrimaryKey() {
    return getArItmsrvtypGkey();
  }

  /**
   * Two instances are equal when they are the same object or both hold the same non-null key; an
   * instance with no key yet equals only itself. The instanceof check is against this base class,
   * so any subclass instance with the same key matches.
   */
  public boolean equals(Object object) {
     if (this == object)
     return true;
    Object id = getArItmsrvtypGkey();
     if (id == null) {
        return false;
     } else {
        if(!(object instanceof ArchiveItemServiceTypeHbr))
        return false;
        ArchiveItemServiceTypeHbr that = (ArchiveItemServiceTypeHbr)object;
        return id.equals(that.getArItmsrvtypGkey());
     }
  }

  /**
   * Matches equals: keyed instances hash by key, unkeyed ones by identity. An instance added to a
   * hash set before its key is set hashes differently once the key is assigned.
   */
  public int hashCode() {
    Object id = getArItmsrvtypGkey();
     return id != null ? id.hashCode() : System.identityHashCode(this);
  }



  /**
   * Null until assigned; equals and hashCode depend on it.
   */
  private Long arItmsrvtypGkey;

  /**
   * Filtered on by the event type predicate in ArchiveItemServiceType.
   */
  private String arItmsrvtypEventTypeId;

  /**
   * Summed by ArchiveItemServiceType.getQtyForArServiceOrderAndEventType; must be non-null for
   * that sum.
   */
  private Long arItmsrvtypQty;

  private Date arItmsrvtypCreated;

  private String arItmsrvtypCreator;

  private Date arItmsrvtypChanged;

  private String arItmsrvtypChanger;

  /**
   * Set to the current time by ArchiveItemServiceType.onArchive.
   */
  private Date arItmsrvtypArchiveDate;

  /**
   * Held apart from arItmsrvtypGkey and not used by equals or hashCode.
   */
  private Long arItmsrvtypOriginalGkey;

  /**
   * Set to the new owner when ArchiveServiceOrderItem clones live item service types; the order
   * query navigates through it.
   */
  private ArchiveServiceOrderItem arItmsrvtypServiceOrderItem;


  public Long getArItmsrvtypGkey() {
     return arItmsrvtypGkey;
  }
  public void setArItmsrvtypGkey(Long arItmsrvtypGkey) {
     this.arItmsrvtypGkey = arItmsrvtypGkey;
  }
  public String getArItmsrvtypEventTypeId() {
     return arItmsrvtypEventTypeId;
  }
  public void setArItmsrvtypEventTypeId(String arItmsrvtypEventTypeId) {
     this.arItmsrvtypEventTypeId = arItmsrvtypEventTypeId;
  }
  public Long getArItmsrvtypQty() {
     return arItmsrvtypQty;
  }
  public void setArItmsrvtypQty(Long arItmsrvtypQty) {
     this.arItmsrvtypQty = arItmsrvtypQty;
  }
  public Date getArItmsrvtypCreated() {
     return arItmsrvtypCreated;
  }
  public void setArItmsrvtypCreated(Date arItmsrvtypCreated) {
     this.arItmsrvtypCreated = arItmsrvtypCreated;
  }
  public String getArItmsrvtypCreator() {
     return arItmsrvtypCreator;
  }
  public void setArItmsrvtypCreator(String arItmsrvtypCreator) {
     this.arItmsrvtypCreator = arItmsrvtypCreator;
  }
  public Date getArItmsrvtypChanged() {
     return arItmsrvtypChanged;
  }
  public void setArItmsrvtypChanged(Date arItmsrvtypChanged) {
     this.arItmsrvtypChanged = arItmsrvtypChanged;
  }
  public String getArItmsrvtypChanger() {
     return arItmsrvtypChanger;
  }
  public void setArItmsrvtypChanger(String arItmsrvtypChanger) {
     this.arItmsrvtypChanger = arItmsrvtypChanger;
  }
  public Date getArItmsrvtypArchiveDate() {
     return arItmsrvtypArchiveDate;
  }
  public void setArItmsrvtypArchiveDate(Date arItmsrvtypArchiveDate) {
     this.arItmsrvtypArchiveDate = arItmsrvtypArchiveDate;
  }
  public Long getArItmsrvtypOriginalGkey() {
     return arItmsrvtypOriginalGkey;
  }
  public void setArItmsrvtypOriginalGkey(Long arItmsrvtypOriginalGkey) {
     this.arItmsrvtypOriginalGkey = arItmsrvtypOriginalGkey;
  }
  public ArchiveServiceOrderItem getArItmsrvtypServiceOrderItem() {
     return arItmsrvtypServiceOrderItem;
  }
  public void setArItmsrvtypServiceOrderItem(ArchiveServiceOrderItem arItmsrvtypServiceOrderItem) {
     this.arItmsrvtypServiceOrderItem = arItmsrvtypServiceOrderItem;
  }



}
