/*
 * Shows the open service order work for a unit in the unit inspector. createQuery takes the first
 * key of the source attribute as a UFV gkey and asks the inventory facade for that UFV's unit id.
 * It then asks the argo facade for the keys linked to that unit id and builds a new
 * ItemServiceTypeUnit query from them, rather than extending the inherited one. Rows are further
 * limited to service orders whose status is NEW or INPROGRESS, and four display fields are added.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.portal.IArgoBizFacade;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.portal.IInventoryBizFacade;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnitInspectorServiceOrdersUiTableManager extends DefaultSharedUiTableManager {

   /**
    * Builds a query for the service order unit items of the selected unit
    * whose service order is NEW or IN PROGRESS.
    */
  @Override
  public DataQuery createQuery() {

    // The selected UFV
    Serializable ufvGkey = null;

    List<Serializable> gkeys = (List<Serializable>) getAttribute("source");
    ufvGkey = gkeys != null && !gkeys.isEmpty() ? gkeys.get(0) : null;

    //Getting unit id from ufvGkey
    UserContext uc = FrameworkPresentationUtils.getUserContext();
    MessageCollector mc = MessageCollectorFactory.createMessageCollector();
    // Both facades are looked up as beans by name on every createQuery call, and both calls share
    // one user context and one message collector.
    IInventoryBizFacade invBizFacade = (IInventoryBizFacade) PortalApplicationContext.getBean("inventoryBizFacade");
    String unitId = invBizFacade.findUnitId(uc,mc,ufvGkey);

    //Finding service order gkeys linked to the unit id
    IArgoBizFacade argoServiceOrderManager = (IArgoBizFacade) PortalApplicationContext.getBean("argoBizFacade");
    List<Serializable> sroGkeys = argoServiceOrderManager.findServiceOrdersByUnitId(uc,mc,unitId);

    DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");

    // A null or empty key list is replaced by an is-null test on the gkey instead of an IN over no
    // values.
    if(sroGkeys != null && !sroGkeys.isEmpty()) {
      dq.addDqPredicate(PredicateFactory.in(ServiceOrderField.ITMSRVTYPUNIT_GKEY,sroGkeys));
    }
    else {
      dq.addDqPredicate(PredicateFactory.isNull(ServiceOrderField.ITMSRVTYPUNIT_GKEY));
    }

    // The status is reached by a path: the item service type, then its service order item, then
    // srvoiServiceOrder, then that order's status.
    MetafieldId serviceOrderItem = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE,OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM);
    MetafieldId serviceOrder = MetafieldIdFactory.getCompoundMetafieldId(serviceOrderItem, MetafieldIdFactory.valueOf("srvoiServiceOrder"));
    MetafieldId serviceOrderStatus = MetafieldIdFactory.getCompoundMetafieldId(serviceOrder,ServiceOrderField.SRVO_STATUS);
    List<ServiceOrderStatusEnum> status = new ArrayList<ServiceOrderStatusEnum>();
    status.add(ServiceOrderStatusEnum.INPROGRESS);
    status.add(ServiceOrderStatusEnum.NEW);
    dq.addDqPredicate(PredicateFactory.in(serviceOrderStatus,status));


    dq.addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID);
    dq.addDqField(ServiceOrderField.ITMSRVTYPUNIT_STATUS);
    dq.addDqField(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE_ID);
    dq.addDqField(ServiceOrderField.ITMSRVTYPUNIT_SRVO_NBR);

    return dq;
  }

  /**
   * Names ServiceOrder as the entity, although the query itself is built on ItemServiceTypeUnit.
   */
  protected String getEntityName() {
    return "ServiceOrder";
  }

}
