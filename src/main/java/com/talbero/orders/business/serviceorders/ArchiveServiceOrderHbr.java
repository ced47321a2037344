/*
 * Persistent fields added on top of AbstractArchiveServiceOrder: bill of lading and equipment base
 * order kept as id strings, an untyped set of archived items and a map of custom flex fields.
 */
package com.talbero.orders.business.serviceorders;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public abstract class ArchiveServiceOrderHbr extends AbstractArchiveServiceOrder implements Serializable{


  private String arSrvoBillOfLadingId;

  private String arSrvoEqBaseOrderId;

  /**
   * Holds whatever ArchiveServiceOrder.setArSrvoItems passes on: archived clones during a purge
   * job, otherwise the caller's set.
   */
  private Set arSrvoArItems;

  private Map srvoCustomFlexFields;


  public String getArSrvoBillOfLadingId() {
     return arSrvoBillOfLadingId;
  }
  public void setArSrvoBillOfLadingId(String arSrvoBillOfLadingId) {
     this.arSrvoBillOfLadingId = arSrvoBillOfLadingId;
  }
  public String getArSrvoEqBaseOrderId() {
     return arSrvoEqBaseOrderId;
  }
  public void setArSrvoEqBaseOrderId(String arSrvoEqBaseOrderId) {
     this.arSrvoEqBaseOrderId = arSrvoEqBaseOrderId;
  }
  public Set getArSrvoArItems() {
     return arSrvoArItems;
  }
  public void setArSrvoArItems(Set arSrvoArItems) {
     this.arSrvoArItems = arSrvoArItems;
  }

  public Map getSrvoCustomFlexFields() {
    return srvoCustomFlexFields;
  }

  public void setSrvoCustomFlexFields(Map srvoCustomFlexFields) {
    this.srvoCustomFlexFields = srvoCustomFlexFields;
  }

}
