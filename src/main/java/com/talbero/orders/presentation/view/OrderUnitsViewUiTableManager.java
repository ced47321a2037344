/*
 * Lists the units tied to an order within the current complex. createQuery filters the inherited
 * query on the order key, matching the arrival order when the orderSubType attribute names ERO and
 * the departure order otherwise. It then turns off horizon and general scoping and adds a complex
 * filter taken from the request context.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.InspectionSharedUiTableManagerHelper;
import com.talbero.inventory.business.api.UnitField;

import java.io.Serializable;
import java.util.Collections;

public class OrderUnitsViewUiTableManager extends DefaultSharedUiTableManager {

  public static String BEAN_ID = "orderUnitsViewUiTableManager";
  private InspectionSharedUiTableManagerHelper _inspectionSharedUiTableManagerHelper;

  @Override
  protected void init() {
    super.init();
    // The helper is built after super.init() and is given a read-only view of the attributes, so
    // it cannot change them through that map.
    _inspectionSharedUiTableManagerHelper = new InspectionSharedUiTableManagerHelper(Collections.unmodifiableMap(getAttributes()));
  }

  /**
   * Applies query to show only units of the current complex that are linked to the given order,
   * as arrival order for an ERO and as departure order otherwise.
   * <p/>
   *
   * @return Query that can be fed to queryRecords.
   */
  @Override
  public DataQuery createQuery() {
    DomainQuery domainQuery = (DomainQuery) super.createQuery();

    Serializable itemGkey = getSourcePrimaryKey();

    if(isERO()){
      domainQuery.addDqPredicate(PredicateFactory.eq(UnitField.UFV_ARRIVAL_ORDER, itemGkey));
    }
    else{
      domainQuery.addDqPredicate(PredicateFactory.eq(UnitField.UFV_UNIT_DEPARTURE_ORDER, itemGkey));
    }
    // With both kinds of scoping off, the order key and the complex predicate added below are the
    // limits this method places on which rows appear.
    domainQuery.setEnforceHorizonScoping(false);
    domainQuery.setScopingEnabled(false);

    RequestContext requestContext = PresentationContextUtils.getRequestContext();
    domainQuery.addDqPredicate(PredicateFactory.eq(UnitField.UFV_COMPLEX, ContextHelper.getComplexKey(requestContext)));
    return domainQuery;
  }

  @Override
  public boolean isAffectedByEntity(String inEntityName) {
    return super.isAffectedByEntity(inEntityName)
        || "Booking".equals(inEntityName);
  }

   private boolean isERO(){
     String subType = (String)getAttribute("orderSubType");
     EquipmentOrderSubTypeEnum subTypeEnum = EquipmentOrderSubTypeEnum.getEnum(subType);
     // Because equals is called on the ERO constant, a sub-type that getEnum maps to null yields
     // false, so an unknown sub-type uses the departure order.
     return EquipmentOrderSubTypeEnum.ERO.equals(subTypeEnum);

   }
}
