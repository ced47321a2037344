package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IImpediment;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.OrderPurpose;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.business.security.BizFieldList;
import com.talbero.argo.business.security.ISecurable;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.Measured;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.CallbackException;
import org.hibernate.Session;
import org.hibernate.classic.Lifecycle;

/**
 * This class is a concrete domain class representing an Equipment Order. The Equipment Order derives
 * from the generic Equipment Base Order and defines order-specific stuff.
 *
 */
public class EquipmentOrder extends EquipmentOrderHbr implements Cloneable, ISecurable, Lifecycle {


   /**
    * Seeds the flags to false, the creation stamp to the current time and the UE count to zero, so
    * a newly built order starts with no nulls in these fields; the overridden count getters
    * further down also map a stored null to zero.
    */
   public EquipmentOrder() {
      setEqoPreventTypeSubst(false);
      setEqoHasReefers(false);
      setEqboCreated(new Date());
      setEqoUECount(0L);
      setEqoIgnoreHolds(false);
      setEqoIgnoreDamages(false);
   }

   /**
    * Builds and persists an order in one call. The complex is not a parameter: it is taken from
    * the thread context, so the caller must run where ContextHelper has a thread complex set. The
    * order is passed to saveOrUpdate before it is returned, so callers get back an entity already
    * handed to the persistence layer.
    */
   public static EquipmentOrder createOrder(String inOrderNbr,
                                            ScopedBizUnit inLine,
                                            CarrierVisit inVisit,
                                            RoutingPoint inPol,
                                            RoutingPoint inPod1,
                                            RoutingPoint inPod2,
                                            FreightKindEnum inEqStatus) {
      EquipmentOrder order = new EquipmentOrder();
      order.setEqboNbr(inOrderNbr);
      order.setEqoLine(inLine);
      order.setEqoComplex(ContextHelper.getThreadComplex());
      order.setEqoVesselVisit(inVisit);
      order.setEqoPod1(inPod1);
      order.setEqoPol(inPol);
      order.setEqoPod2(inPod2);
      order.setEqoEqStatus(inEqStatus);

      HibernateApi.getInstance().saveOrUpdate(order);
      return order;
   }

   @Override
   public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
      // The parent's preprocessing runs first, and only then is a missing complex filled in.
      super.preProcessInsertOrUpdate(inOutMoreChanges);

      // set the complex if not already set
      if (getEqoComplex() == null) {
         // setSelfAndFieldChange both sets the complex on this entity and records it in
         // inOutMoreChanges, so the change list passed on to later steps matches the entity state.
         setSelfAndFieldChange(OrdersField.EQO_COMPLEX, ContextHelper.getThreadComplex(), inOutMoreChanges);
      }
   }

   /**
    * Intercepts derived fields that have no column of their own. The shipper, consignee and agent
    * strings go through the find-or-create updaters. The ERO and EDO facility ids both load the
    * same facility field, and the next-facility id loads its own. Any other field falls through to
    * the parent. Facility values must be Long primary keys, since they are cast before loading.
    */
   @Override
   public void setFieldValue(MetafieldId inFieldId, Object inFieldValue) {
      if (OrdersBizMetafield.EQO_SHIPPER_AS_STRING.equals(inFieldId)) {
         updateEqoShipper(inFieldValue);
      } else if (OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING.equals(inFieldId)) {
         updateEqoConsignee(inFieldValue);
      } else if (OrdersBizMetafield.EQO_AGENT_AS_STRING.equals(inFieldId)) {
         updateEqoAgent(inFieldValue);
      } else if (OrdersBizMetafield.ERO_FACILITY.equals(inFieldId)) {
         setFacility((Long) inFieldValue);
      } else if (OrdersBizMetafield.EDO_FACILITY.equals(inFieldId)) {
         setFacility((Long) inFieldValue);
      }  else if (OrdersBizMetafield.EDO_NEXT_FACILITY.equals(inFieldId)) {
         setNextFacility((Long) inFieldValue);
      } else if (OrdersBizMetafield.EDO_ORDER_PURPOSE.equals(inFieldId)) {
         setEqoOrderPurpose((OrderPurpose) inFieldValue);
      }else {
         super.setFieldValue(inFieldId, inFieldValue);
      }
   }

   /**
    * Validate changes.
    *
    * @param inChanges
    * @return
    */
   @Override
   public BizViolation validateChanges(FieldChanges inChanges) {
      // Collects every problem into one chained BizViolation instead of stopping at the first. The
      // required-field checks look at the current state whatever changed.
      BizViolation bv = super.validateChanges(inChanges);

      if (LOGGER.isTraceEnabled()) {
         LOGGER.trace("Validating changes " + inChanges + " for " + this);
      }

      bv = checkRequiredField(bv, InventoryField.EQBO_NBR);
      bv = checkRequiredField(bv, OrdersField.EQO_EQ_STATUS);
      bv = checkRequiredField(bv, OrdersField.EQO_LINE);

      // Uniqueness is queried only when one of the keys it depends on changed. Imports whose
      // thread data source is SNX skip it, and a violation it raises is appended to the chain
      // rather than thrown from here.
      if (inChanges.hasFieldChange(InventoryField.EQBO_NBR) ||
            inChanges.hasFieldChange(OrdersField.EQO_LINE) ||
            inChanges.hasFieldChange(OrdersField.EQO_VESSEL_VISIT) ||
            inChanges.hasFieldChange(OrdersField.EQO_FACILITY)) {
         try {
            if (!DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource())) {
               validateUniqueness(inChanges);
            }
         } catch (BizViolation inBizViolation) {
            bv = inBizViolation.appendToChain(bv);
         }
      }

      // Tally changes are logged only at trace level, and the FieldChange is null-checked because
      // hasFieldChange alone does not hand back the change.
      if (LOGGER.isTraceEnabled()) {
         if (inChanges.hasFieldChange(OrdersField.EQO_TALLY)) {
            FieldChange fcTally = inChanges.getFieldChange(OrdersField.EQO_TALLY);
            if (fcTally != null) {
               LOGGER.trace("Changing Tally from " + fcTally.getPriorValue() + " to " + fcTally.getNewValue());
            }
         }

         if (inChanges.hasFieldChange(OrdersField.EQO_TALLY_RECEIVE)) {
            FieldChange fcTallyReceive = inChanges.getFieldChange(OrdersField.EQO_TALLY_RECEIVE);
            if (fcTallyReceive != null) {
               LOGGER.trace("Changing TallyReceive from " + fcTallyReceive.getPriorValue() + " to " + fcTallyReceive.getNewValue());
            }
         }
      }

      // Both tally columns get the ArgoUtils staleness check keyed by the order gkey and number;
      // each result is chained onto bv like the earlier checks, so all of them reach the caller
      // together.
      bv = ArgoUtils.checkStalenessByDirtyCheckForSameValue(bv, inChanges, "EquipmentOrder", OrdersField.EQO_TALLY_RECEIVE, InventoryField.EQBO_GKEY, getPrimaryKey(), getEqboNbr());
      bv = ArgoUtils.checkStalenessByDirtyCheckForSameValue(bv, inChanges, "EquipmentOrder", OrdersField.EQO_TALLY, InventoryField.EQBO_GKEY, getPrimaryKey(), getEqboNbr());

      return (bv);
   }

   @Override
   public BizViolation validateDeletion() {
      // The parent's violations are kept and an appointment violation is chained on top of them.
      BizViolation bv = super.validateDeletion();

      ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
      // The road manager is looked up as a Spring-style bean; any appointment found for this
      // order's gkey blocks deletion with a field violation naming the order number.
      if (argoRoadMgr.findAppointmentForOrder(getEqboGkey())) {
         bv = BizViolation.createFieldViolation(OrdersPropertyKeys.CANNOT_DELETE_ORDER_HAS_APPOINTMENT, bv, null, getEqboNbr());
      }
      return bv;
   }

   /**
    * Only changes to the number or the line can create a clash, so other edits skip the check.
    * Uniqueness is enforced only when the order's line resolves to a line operator whose
    * unique-order-number flag is true. A null line operator, a null flag or false all let
    * duplicates through.
    */
   protected void validateUniqueness(FieldChanges inChanges) throws BizViolation {
      if (inChanges.hasFieldChange(InventoryField.EQBO_NBR) ||
            inChanges.hasFieldChange(OrdersField.EQO_LINE)) {

         LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getEqoLine());
         boolean isOrderNbrUnique = false;
         if (line != null) {
            if (line.getLineopIsOrderNbrUnique() != null && line.getLineopIsOrderNbrUnique()) {
               isOrderNbrUnique = true;
            }
         }

         // The query matches the same number, line gkey and complex gkey across every order
         // subtype, and fetches only the subtype column, which is used to build the error message.
         if (isOrderNbrUnique) {
            // then do a query to make sure nothing else exists with this same nbr/line/complex
               DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                     .addDqField(InventoryField.EQBO_SUB_TYPE)
                     .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, getEqboNbr()))
                     .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, getEqoLine().getBzuGkey()))
                     .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_COMPLEX, getEqoComplex().getCpxGkey()));

               // if not new then modify clause to exclude itself
               Object pkValue = getPrimaryKey();

               // If the pk value is null, its add new, or the addBiz happened during a modify changes on an original business entity.
               if (pkValue != null) {
                  // Excluding its own key lets an existing order be saved with its unchanged
                  // number. With no key yet, every match counts as a duplicate.
                  dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
               }

               /*
                * Process the generated query. If we found errant records, then create an exception.
                */
               QueryResult qr = Roastery.getHibernateApi().findValuesByDomainQuery(dq);
               // The subtype keys of all clashing rows are gathered, skipping null subtypes. For
               // example, two clashing rows produce a message parameter holding both keys
               // separated by one comma.
               if (qr.getTotalResultCount() > 0) {
                  List<String> subTypes = new ArrayList<>();

                  for (int i = 0; i < qr.getTotalResultCount(); i++) {
                     EquipmentOrderSubTypeEnum subTypeEnum = (EquipmentOrderSubTypeEnum) qr.getValue(i, InventoryField.EQBO_SUB_TYPE);
                     if (subTypeEnum != null) {
                        subTypes.add(subTypeEnum.getKey());
                     }
                  }
                  String subType = String.join(",", subTypes);
                  // The violation carries the order number, the line id and the joined subtypes as
                  // message arguments.
                  throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_ORDER_NBR, null, getEqboNbr(), getEqoLine().getBzuId(), subType);
               }
            }
      }
   }

   /**
    * To find matching order item for dispatch.
    *
    * @param inEqType
    * @return EquipmentOrderItem
    * @see #findMatchingItemRcv(EquipType ,boolean ,boolean)
    */
   public EquipmentOrderItem findMatchingItemDsp(EquipType inEqType, boolean inCheckTallyLimit, boolean inIncludeReservedInTallyCheck)
         throws BizViolation {
      // Delegates with equivalent-type checking off, so a substitute is only searched when the
      // line operator keeps order items unique.
      return findMatchingItemDsp(inEqType, inCheckTallyLimit, inIncludeReservedInTallyCheck, Boolean.FALSE);
   }

   /**
    * Takes the single exact-type item from the orders finder and hands it to the shared dispatch
    * validation. That validation may swap in a substitute or throw, so the result is never null.
    */
   public EquipmentOrderItem findMatchingItemDsp(EquipType inEqType, boolean inCheckTallyLimit, boolean inIncludeReservedInTallyCheck, boolean inIsEquipTypeEquiv)
         throws BizViolation {

      EquipmentOrderItem substEqoi = null;
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

      EquipmentOrderItem matchingEqoi = ordersFinder.findEqoItemByEqType(this, inEqType);
      matchingEqoi = validateEmptyDspAndFindSubstituteItemDsp(matchingEqoi, inEqType, inCheckTallyLimit, inIncludeReservedInTallyCheck, inIsEquipTypeEquiv, false);
      return matchingEqoi;
   }

   /**
    * To find matching order item for dispatch by unit.
    *
    * @param inUnit
    * @return EquipmentOrderItem
    * @see #findMatchingItemRcv(EquipType ,boolean ,boolean)
    */
   public EquipmentOrderItem findMatchingItemDsp(Unit inUnit, boolean inCheckTallyLimit, boolean inIncludeReservedInTallyCheck, boolean inIsEquipTypeEquiv)
         throws BizViolation {
      // Delegates with no preferred order item key.
      return findMatchingItemDsp(inUnit, inCheckTallyLimit, inIncludeReservedInTallyCheck, inIsEquipTypeEquiv, null);
   }

   public EquipmentOrderItem findMatchingItemDsp(Unit inUnit, boolean inCheckTallyLimit, boolean inIncludeReservedInTallyCheck, boolean inIsEquipTypeEquiv,
                                                 Serializable inEqoiGkey)
         throws BizViolation {

      // Delegates with the item treated as not explicitly selected, so a failing item can still be
      // replaced by a substitute.
      return findMatchingItemDsp(inUnit, inCheckTallyLimit, inIncludeReservedInTallyCheck, inIsEquipTypeEquiv, inEqoiGkey, false);
   }

   public EquipmentOrderItem findMatchingItemDsp(Unit inUnit,
                                                 boolean inCheckTallyLimit,
                                                 boolean inIncludeReservedInTallyCheck,
                                                 boolean inIsEquipTypeEquiv,
                                                 Serializable inEqoiGkey,
                                                 boolean inIsOrderItemSelected)
         throws BizViolation {

      // Chooses the dispatch item for a concrete unit. If the line operator marks items as not
      // unique, several items can share the unit's type. An explicitly selected item given by
      // inEqoiGkey then wins outright. Otherwise the first item below its limit is taken if its
      // grade matches the unit's and its sequence matches the keyed item (when one is given).
      // Failing that, the first item of the list is used. Without that flag the finder supplies
      // one exact-type item.
      EquipmentOrderItem matchingEqoi = null;
      LineOperator orderLine = null;
      // A unit with no equipment yields a null type, and that null is passed on to the finder as
      // is.
      EquipType equipType = inUnit.getUnitEquipment() != null ? inUnit.getUnitEquipment().getEqEquipType() : null;
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      if (getEqoLine() != null) {
         // The order stores its line as a ScopedBizUnit, so it is reloaded as a LineOperator by
         // gkey to read the operator-level uniqueness flag.
         orderLine = (LineOperator) HibernateApi.getInstance().load(LineOperator.class, getEqoLine().getBzuGkey());
      }
      if (orderLine != null && Boolean.TRUE.equals(orderLine.getLineopOrderItemNotUnique())) {
         List<EquipmentOrderItem> orderItems = ordersFinder.findEqoItemsByEqType(this, equipType);
         EquipmentOrderItem seqBasedOrderItem = null;
         // The keyed item is loaded even when it is not selected, because its sequence number
         // steers the match in the loop below.
         if (inEqoiGkey != null) {
            seqBasedOrderItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, inEqoiGkey);
         }
         // The keyed item is used directly only when the caller also says it was selected; an
         // empty item list leaves matchingEqoi null for the validation step.
         if (inIsOrderItemSelected && seqBasedOrderItem != null) {
            matchingEqoi = seqBasedOrderItem;
         } else if (!orderItems.isEmpty()) {
            boolean isMatchingSequenceOrderItem = false;
            for (EquipmentOrderItem item : orderItems) {
               // Items whose preadvised-and-received limit is reached are skipped before grade is
               // compared.
               boolean isQtyReached = item.isPreadvisedAndReceiveLimitReached();
               if (isQtyReached) {
                  continue;
               }
               isMatchingSequenceOrderItem = matchingSequenceOrderItem(item, seqBasedOrderItem);
               // Grades are compared by gkey. A graded item never matches an ungraded unit and
               // vice versa, so such pairs move on to the next item.
               if (item.getEqoiEqGrade() != null && inUnit.getUeGradeID() != null) {
                  if (item.getEqoiEqGrade().getEqgrdGkey().equals(inUnit.getUeGradeID().getEqgrdGkey())) {
                     // With no keyed item, the first grade match wins; with one, only an item
                     // carrying the same sequence number does.
                     if (isMatchingSequenceOrderItem || seqBasedOrderItem == null) {
                        matchingEqoi = item;
                        break;
                     }
                  }
               } else if (inUnit.getUeGradeID() == null && item.getEqoiEqGrade() == null) {
                  if (isMatchingSequenceOrderItem || seqBasedOrderItem == null) {
                     matchingEqoi = item;
                     break;
                  }
               }
            }
            if (matchingEqoi == null) {
               // If every item was skipped or none matched, the first item of the list is used
               // even if it is full, and the limit is left to the validation below.
               matchingEqoi = orderItems.get(0); // Fall back to first Order.
            }
         }
      } else {
         matchingEqoi = ordersFinder.findEqoItemByEqType(this, equipType);
      }

      // inIsOrderItemSelected is passed on so that an explicitly chosen item that fails its
      // dispatch check raises its own violation instead of being replaced.
      matchingEqoi = validateEmptyDspAndFindSubstituteItemDsp(matchingEqoi, equipType, inCheckTallyLimit,
            inIncludeReservedInTallyCheck, inIsEquipTypeEquiv, inIsOrderItemSelected);
      return matchingEqoi;
   }

   /**
    * True only when a reference item is given and both sequence numbers are non-null and equal.
    * For example, sequence 2 against 2 gives true, while 2 against 3, or against a null sequence,
    * gives false.
    */
   private boolean matchingSequenceOrderItem(EquipmentOrderItem inItem, EquipmentOrderItem inSeqBasedOrderItem) {
      if (inSeqBasedOrderItem != null && inSeqBasedOrderItem.getEqoiSeqNbr() != null && inItem.getEqoiSeqNbr() != null
            && inSeqBasedOrderItem.getEqoiSeqNbr().equals(inItem.getEqoiSeqNbr())) {
         return true;
      }
      return false;
   }

   /**
    * Turns a candidate into the final dispatch item or an exception. A non-null candidate must
    * pass validateEmptyDispatch. If it fails, a substitute is searched unless the item was
    * selected explicitly, and the original violation is rethrown when none is found. A null
    * candidate goes straight to the substitute search, and if that also finds nothing, a not-found
    * violation naming the type id is raised.
    */
   private EquipmentOrderItem validateEmptyDspAndFindSubstituteItemDsp(EquipmentOrderItem inOrderItem, EquipType inEqType, boolean inCheckTallyLimit,
                                                                       boolean inIncludeReservedInTallyCheck, boolean inIsEquipTypeEquiv, boolean inIsOrderItemSelected)
         throws BizViolation {
      EquipmentOrderItem substEqoi = null;
      if (inOrderItem != null) {
         try {
            inOrderItem.validateEmptyDispatch(inCheckTallyLimit, inIncludeReservedInTallyCheck);
         } catch (BizViolation bv) {
            // do not check substitute order item when isOrderItemSelected is true.
            if (!inIsOrderItemSelected) {
               substEqoi = findSubstituteItemDsp(inEqType, inCheckTallyLimit, inIncludeReservedInTallyCheck, inIsEquipTypeEquiv);
            }
            // Throw the caught exception if youre not able to find a substitute item
            if (substEqoi == null) {
               throw bv;
            }
         }
      } else {
         substEqoi = findSubstituteItemDsp(inEqType, inCheckTallyLimit, inIncludeReservedInTallyCheck, inIsEquipTypeEquiv);
      }

      // A substitute always takes precedence over the candidate it replaces.
      if (substEqoi != null) {
         inOrderItem = substEqoi;
      }
      if (inOrderItem == null) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }

      return inOrderItem;
   }

   /**
    * Returns a list and never throws for limits. Candidates are tried in this order: exact items
    * under their dispatch limit, then substitutes under the limit, then all exact items, then all
    * substitutes. For example, with two full exact items and one substitute under its limit, the
    * result is that one substitute. If that substitute were full too, the two full exact items
    * come back.
    */
   public List<EquipmentOrderItem> findMatchingItemsDsp(EquipType inEqType, boolean inIncludeReservedInTallyCheck) {
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      List<EquipmentOrderItem> exactEqois = ordersFinder.findEqoItemsByEqType(this, inEqType);

      List<EquipmentOrderItem> matchingEqois = filterOrderItemsInDspLimit(exactEqois, inIncludeReservedInTallyCheck);
      if (matchingEqois.isEmpty()) {
         List<EquipmentOrderItem> substituteEqois = findSubstituteItemsDsp(inEqType);
         matchingEqois = filterOrderItemsInDspLimit(substituteEqois, inIncludeReservedInTallyCheck);
         // if none is within the limit, fall back to all exact order items, else to all substitute order items
         if (matchingEqois.isEmpty()) {
            matchingEqois = exactEqois;
         }
         if (matchingEqois.isEmpty()) {
            matchingEqois = substituteEqois;
         }
      }
      return matchingEqois;
   }

   /**
    * Collects, without duplicates, every order item whose size, ISO group and height lie in any
    * dispatch substitution group the finder returns for the line and type. The list follows group
    * order, then item order. It honours the prevent-substitution flag, but it does not look at the
    * line operator's uniqueness setting or an equivalence flag.
    */
   private List<EquipmentOrderItem> findSubstituteItemsDsp(EquipType inEqType) {
      List<EquipmentOrderItem> matchingEqois = new ArrayList<>();
      Set eqoItems = getEqboOrderItems();
      if (!getEqoPreventTypeSubst() && eqoItems != null && !eqoItems.isEmpty()) {
         OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
         List dispatchedEqGroups = ordersFinder.findSubstGroupByLineEqTypeDsp(getEqoLine(), inEqType);
         for (Iterator grpIterator = dispatchedEqGroups.iterator(); grpIterator.hasNext(); ) {
             // For each EqGroup, check to see if there is an Equipment Order Item that matches.
            EqTypeGroup eqTypeGroup = (EqTypeGroup) grpIterator.next();
            for (Iterator eqoiIterator = eqoItems.iterator(); eqoiIterator.hasNext(); ) {
               EqBaseOrderItem eqboi = (EqBaseOrderItem) eqoiIterator.next();
               EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
               if (eqTypeGroup.containsSzTpHt(eqoi.getEqoiEqSize(), eqoi.getEqoiEqIsoGroup(), eqoi.getEqoiEqHeight())) {
                  // An item can belong to several groups, so contains keeps each one listed once.
                  if (!matchingEqois.contains(eqoi)) {
                     matchingEqois.add(eqoi);
                  }
               }
            }
         }
      }
      return matchingEqois;
   }

   /**
    * To find a substitute order item for dispatch.
    *
    * @param inEqType
    * @param inCheckTallyLimit
    * @return EquipmentOrderItem
    */
   private EquipmentOrderItem findSubstituteItemDsp(EquipType inEqType, boolean inCheckTallyLimit, boolean inIncludeReservedInTallyCheck, boolean inIsEquipTypeEquiv) throws BizViolation {
      // Returns the first group member that passes validateEmptyDispatch, scanning groups in
      // finder order and the order's items within each group. It returns null when substitution is
      // prevented, when items are not unique and equivalence was not requested, or when no item
      // falls in a group. When members exist but all fail, the last caught violation is thrown, so
      // the caller sees the limit reason rather than not-found.
      if (getEqoPreventTypeSubst()) {
         return null;
      }
      // For non-unique order items, substitutes are only looked up when checking equivalent types.
      if (!checkForOrderItemUniqueInLineOperator()) {
         if (!inIsEquipTypeEquiv) {
            return null;
         }
      }
      Set eqoItems = getEqboOrderItems();
      if (eqoItems != null && !eqoItems.isEmpty()) {
         OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
         List dispatchedEqGroups = ordersFinder.findSubstGroupByLineEqTypeDsp(getEqoLine(), inEqType);
         BizViolation bizVio = null;
         for (Iterator grpIterator = dispatchedEqGroups.iterator(); grpIterator.hasNext(); ) {
             // For each EqGroup, check to see if there is an Equipment Order Item that matches.
            EqTypeGroup eqTypeGroup = (EqTypeGroup) grpIterator.next();
            for (Iterator eqoiIterator = eqoItems.iterator(); eqoiIterator.hasNext(); ) {
               EqBaseOrderItem eqboi = (EqBaseOrderItem) eqoiIterator.next();
               EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
               if (eqoi != null && eqTypeGroup.containsSzTpHt(eqoi.getEqoiEqSize(), eqoi.getEqoiEqIsoGroup(), eqoi.getEqoiEqHeight())) {
                  try {
                     // If the order of this Item has not reached the max Tally, return it.
                     // Else, continue searching for another Order Item.
                     eqoi.validateEmptyDispatch(inCheckTallyLimit, inIncludeReservedInTallyCheck);
                     return eqoi;
                  } catch (BizViolation bv) {
                     // Only the most recent failure is kept; earlier ones are replaced.
                     bizVio = bv;
                  }
               }
            }
         }
         if (bizVio != null) {
            throw bizVio;
         }
      }
      return null;
   }

   /**
    * To find matching order item for receive.
    *
    * @param inEqType
    * @param inCheckQty
    * @return EquipmentOrderItem
    */
   @Deprecated
   public EquipmentOrderItem findMatchingItemRcv(EquipType inEqType, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck, Boolean inIsEquipTypeEquiv) throws BizViolation {
      // Receive counterpart of the dispatch lookup by type. An exact item under its limit is kept.
      // A full one is replaced by a substitute, or a quantity-met violation is thrown. A missing
      // one is replaced by a substitute, or a not-found violation is thrown. Limits are checked
      // only when inCheckQty is true, and the preadvise flag decides which counter is compared.
      EquipmentOrderItem substEqoi = null;
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

      EquipmentOrderItem matchingEqoi = ordersFinder.findEqoItemByEqType(this, inEqType);
      if (matchingEqoi != null) {
         if (inCheckQty && isRcvLimitReached(matchingEqoi, inIncludePreadvisedInTallyCheck)) {
            substEqoi = findSubstituteItemRcv(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv);
            if (substEqoi == null) {
               throw BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET, null, null);
            }
         }
      } else {
         substEqoi = findSubstituteItemRcv(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv);
      }
      if (substEqoi != null) {
         matchingEqoi = substEqoi;
      }
      if (matchingEqoi == null) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      return matchingEqoi;
   }

   public EquipmentOrderItem findMatchingItemReceive(EquipType inEqType, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck, Boolean inIsEquipTypeEquiv) throws BizViolation {
      // Delegates with no replacement set for the finder lookup.
      return findMatchingItemReceive(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv, null);
   }

   public EquipmentOrderItem findMatchingItemReceive(EquipType inEqType, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck, Boolean inIsEquipTypeEquiv,
                                                     Set inReplaceEqoiSet) throws BizViolation {

      EquipmentOrderItem substEqoi = null;
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

      // inReplaceEqoiSet goes only to the finder's exact-type lookup. The result then takes the
      // same limit-and-substitute step as the unit-based receive path.
      EquipmentOrderItem matchingEqoi = ordersFinder.findEqoItemByEqType(this, inEqType, inReplaceEqoiSet);
      matchingEqoi = checkRecvLimitAndSubstituteItemReceive(matchingEqoi, inEqType, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv);
      return matchingEqoi;
   }

   /**
    * To find matching order item for receive by unit.
    *
    * @param inUnit
    * @return EquipmentOrderItem
    * @see #findMatchingItemRcv(EquipType ,boolean ,boolean)
    */
   public EquipmentOrderItem findMatchingItemReceive(Unit inUnit, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck, Boolean inIsEquipTypeEquiv)
         throws BizViolation {

      // Same choice as the unit-based dispatch lookup, without sequence or explicit selection.
      // With non-unique items, the first item not at its preadvise-and-receive limit whose grade
      // matches the unit's (or where both are ungraded) wins, else the first item of the list.
      // With unique items, the finder's single exact-type item is used.
      EquipmentOrderItem matchingEqoi = null;
      LineOperator orderLine = null;
      EquipType equipType = inUnit.getUnitEquipment() != null ? inUnit.getUnitEquipment().getEqEquipType() : null;
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      if (getEqoLine() != null) {
         orderLine = (LineOperator) HibernateApi.getInstance().load(LineOperator.class, getEqoLine().getBzuGkey());
      }
      if (orderLine != null && Boolean.TRUE.equals(orderLine.getLineopOrderItemNotUnique())) {
         List<EquipmentOrderItem> orderItems = ordersFinder.findEqoItemsByEqType(this, equipType);
         if (!orderItems.isEmpty()) {
            for (EquipmentOrderItem item : orderItems) {
               boolean isQtyReached = item.isPreadvisedAndReceiveLimitReached();
               if (isQtyReached) {
                  continue;
               }
               if (item.getEqoiEqGrade() != null && inUnit.getUeGradeID() != null) {
                  if (item.getEqoiEqGrade().getEqgrdGkey().equals(inUnit.getUeGradeID().getEqgrdGkey())) {
                     matchingEqoi = item;
                     break;
                  }
               } else if (inUnit.getUeGradeID() == null && item.getEqoiEqGrade() == null) {
                  matchingEqoi = item;
                  break;
               }
            }
            if (matchingEqoi == null) {
               matchingEqoi = orderItems.get(0); // Fall back to first Order.
            }
         }
      } else {
         matchingEqoi = ordersFinder.findEqoItemByEqType(this, equipType);
      }
      // The chosen item still passes the receive limit check, so a full fallback item triggers the
      // substitute search or a quantity-met violation.
      matchingEqoi = checkRecvLimitAndSubstituteItemReceive(matchingEqoi, equipType, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv);
      return matchingEqoi;
   }

   private EquipmentOrderItem checkRecvLimitAndSubstituteItemReceive(
         EquipmentOrderItem inOrderItem,
         EquipType inEquipType,
         boolean inCheckQty,
         boolean inIncludePreadvisedInTallyCheck,
         Boolean inIsEquipTypeEquiv) throws BizViolation {

      // Only a reached limit (with inCheckQty true) or a missing candidate starts the substitute
      // search. A full candidate with no substitute yields a quantity-met violation, and a missing
      // one with no substitute yields not-found naming the type id. For example, with inCheckQty
      // false a full exact item is returned unchanged.
      EquipmentOrderItem substEqoi = null;
      if (inOrderItem != null) {
         if (inCheckQty && isRcvLimitReached(inOrderItem, inIncludePreadvisedInTallyCheck)) {
            substEqoi = findSubstituteItemReceive(inEquipType, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv);
            if (substEqoi == null) {
               throw BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET, null, null);
            }
         }
      } else {
         substEqoi = findSubstituteItemReceive(inEquipType, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv);
      }
      if (substEqoi != null) {
         inOrderItem = substEqoi;
      }
      if (inOrderItem == null) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEquipType.getEqtypId());
      }
      return inOrderItem;
   }

   /**
    * To find matching order item without equivalent type checking.
    * @param inEqType
    * @param inCheckQty
    * @param inIncludePreadvisedInTallyCheck
    * @return
    * @throws BizViolation
    */
   public EquipmentOrderItem findMatchingItemRcv(EquipType inEqType, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck) throws BizViolation {
      // Routes to the deprecated variant with equivalent-type checking off, so substitutes are
      // tried only when the line operator keeps items unique.
      return findMatchingItemRcv(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck, Boolean.FALSE);
   }

   public List<EquipmentOrderItem> findMatchingItemsRcv(EquipType inEqType, boolean inIncludePreadvisedInTallyCheck) {

      // Same fallback ladder as the dispatch list lookup, filtered by the receive limit instead,
      // with the preadvise count included on request.
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      List<EquipmentOrderItem> exactEqois = ordersFinder.findEqoItemsByEqType(this, inEqType);

      List<EquipmentOrderItem> matchingEqois = filterOrderItemsInRcvLimit(exactEqois, inIncludePreadvisedInTallyCheck);
      if (matchingEqois.isEmpty()) {
         List<EquipmentOrderItem> substituteEqois = findSubstituteItemsRcv(inEqType);
         matchingEqois = filterOrderItemsInRcvLimit(substituteEqois, inIncludePreadvisedInTallyCheck);
         // if none is within the limit, fall back to all exact order items, else to all substitute order items
         if (matchingEqois.isEmpty()) {
            matchingEqois = exactEqois;
         }
         if (matchingEqois.isEmpty()) {
            matchingEqois = substituteEqois;
         }
      }
      return matchingEqois;
   }

   private List<EquipmentOrderItem> filterOrderItemsInRcvLimit(List<EquipmentOrderItem> inEqois, boolean inIncludePreadvisedInTallyCheck) {
      // Keeps the input order and drops items at their limit; an empty input yields an empty list.
      List<EquipmentOrderItem> matchingEqois = new ArrayList<>();
      for (EquipmentOrderItem eqoi : inEqois) {
         if (!isRcvLimitReached(eqoi, inIncludePreadvisedInTallyCheck)) {
            matchingEqois.add(eqoi);
         }
      }
      return matchingEqois;
   }

   private boolean isRcvLimitReached(EquipmentOrderItem inOrderItem, boolean inIncludePreadviseCount) {
      // Chooses the counter compared against the limit: preadvised plus received when asked,
      // otherwise received alone.
      if (inIncludePreadviseCount) {
         return inOrderItem.isPreadvisedAndReceiveLimitReached();
      }
      return inOrderItem.isReceiveLimitReached();
   }

   private List<EquipmentOrderItem> filterOrderItemsInDspLimit(List<EquipmentOrderItem> inEqois, boolean inIncludeReservedInTallyCheck) {
      List<EquipmentOrderItem> matchingEqois = new ArrayList<>();
      for (EquipmentOrderItem eqoi : inEqois) {
         if (!isDspLimitReached(eqoi, inIncludeReservedInTallyCheck)) {
            matchingEqois.add(eqoi);
         }
      }
      return matchingEqois;
   }

   private boolean isDspLimitReached(EquipmentOrderItem inOrderItem, boolean inIncludeReservedInTallyCheck) {
      // Chooses reserved plus dispatched when asked, otherwise dispatched alone.
      if (inIncludeReservedInTallyCheck) {
         return inOrderItem.isReservedAndDispatchedTallyLimitReached();
      }
      return inOrderItem.isDispatchedTallyLimitReached();
   }

   private EquipmentOrderItem findSubstituteItemRcv(EquipType inEqType, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck, Boolean inIsEquipTypeEquiv) throws BizViolation {
      // Like the dispatch substitute search, but it checks limits itself. With inCheckQty set, a
      // full item records a quantity-met violation and the scan goes on. Any other group member is
      // returned only if its preadvise-and-receive limit is also not reached, so with inCheckQty
      // false such a full item is skipped silently. If nothing is returned, a recorded violation
      // is thrown, otherwise null is returned.
      if (getEqoPreventTypeSubst()) {
         return null;
      }
      // For non-unique order items, substitutes are only looked up when checking equivalent types.
      if (!checkForOrderItemUniqueInLineOperator()) {
         if (!inIsEquipTypeEquiv) {
            return null;
         }
      }
      Set eqoItems = getEqboOrderItems();
      if (eqoItems == null || eqoItems.isEmpty()) {
         return null;
      }
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      List receivedEqGroups = ordersFinder.findSubstGroupByLineEqTypeRcv(getEqoLine(), inEqType);
      BizViolation bv = null;
      for (Iterator grpIterator = receivedEqGroups.iterator(); grpIterator.hasNext(); ) {
         EqTypeGroup recEqTypeGroup = (EqTypeGroup) grpIterator.next();
         for (Iterator eqoiIterator = eqoItems.iterator(); eqoiIterator.hasNext(); ) {
            EqBaseOrderItem eqboi = (EqBaseOrderItem) eqoiIterator.next();
            EquipmentOrderItem tempEqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
            if (recEqTypeGroup.containsSzTpHt(tempEqoi.getEqoiEqSize(), tempEqoi.getEqoiEqIsoGroup(), tempEqoi.getEqoiEqHeight())) {
               // only validate if inCheckQty is true.
               if (inCheckQty && isRcvLimitReached(tempEqoi, inIncludePreadvisedInTallyCheck)) {
                  bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET, null, null);
               } else if (!tempEqoi.isPreadvisedAndReceiveLimitReached()) {
                  return tempEqoi;
               }
            }
         }
      }
      if (bv != null) {
         throw bv;
      }
      return null;
   }

   private EquipmentOrderItem findSubstituteItemReceive(EquipType inEqType, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck, Boolean inIsEquipTypeEquiv) throws BizViolation {
      // Differs from findSubstituteItemRcv only in the else branch: a group member that passes the
      // optional quantity check, or is not checked at all, is returned without the extra
      // preadvise-and-receive test.
      if (getEqoPreventTypeSubst()) {
         return null;
      }
      // For non-unique order items, substitutes are only looked up when checking equivalent types.
      if (!checkForOrderItemUniqueInLineOperator()) {
         if (!inIsEquipTypeEquiv) {
            return null;
         }
      }
      Set eqoItems = getEqboOrderItems();
      if (eqoItems == null || eqoItems.isEmpty()) {
         return null;
      }
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      List receivedEqGroups = ordersFinder.findSubstGroupByLineEqTypeRcv(getEqoLine(), inEqType);
      BizViolation bv = null;
      for (Iterator grpIterator = receivedEqGroups.iterator(); grpIterator.hasNext(); ) {
         EqTypeGroup recEqTypeGroup = (EqTypeGroup) grpIterator.next();
         for (Iterator eqoiIterator = eqoItems.iterator(); eqoiIterator.hasNext(); ) {
            EqBaseOrderItem eqboi = (EqBaseOrderItem) eqoiIterator.next();
            EquipmentOrderItem tempEqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
            if (recEqTypeGroup.containsSzTpHt(tempEqoi.getEqoiEqSize(), tempEqoi.getEqoiEqIsoGroup(), tempEqoi.getEqoiEqHeight())) {
               // only validate if inCheckQty is true.
               if (inCheckQty && isRcvLimitReached(tempEqoi, inIncludePreadvisedInTallyCheck)) {
                  bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET, null, null);
               } else {
                  return tempEqoi;
               }
            }
         }
      }
      if (bv != null) {
         throw bv;
      }
      return null;

   }

   private List<EquipmentOrderItem> findSubstituteItemsRcv(EquipType inEqType) {

      // Receive counterpart of findSubstituteItemsDsp, using the receive substitution groups; it
      // honours only the prevent-substitution flag.
      List<EquipmentOrderItem> matchingEqois = new ArrayList<>();
      Set<EquipmentOrderItem> eqoItems = getEqboOrderItems();
      if (!getEqoPreventTypeSubst() && eqoItems != null && !eqoItems.isEmpty()) {
         OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
         List receivedEqGroups = ordersFinder.findSubstGroupByLineEqTypeRcv(getEqoLine(), inEqType);
         for (Iterator grpIterator = receivedEqGroups.iterator(); grpIterator.hasNext(); ) {
            EqTypeGroup recEqTypeGroup = (EqTypeGroup) grpIterator.next();
            for (Iterator eqoiIterator = eqoItems.iterator(); eqoiIterator.hasNext(); ) {
               EqBaseOrderItem eqboi = (EqBaseOrderItem) eqoiIterator.next();
               EquipmentOrderItem tempEqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
               if (recEqTypeGroup.containsSzTpHt(tempEqoi.getEqoiEqSize(), tempEqoi.getEqoiEqIsoGroup(), tempEqoi.getEqoiEqHeight())) {
                  if (!matchingEqois.contains(tempEqoi)) {
                     matchingEqois.add(tempEqoi);
                  }
               }
            }
         }
      }
      return matchingEqois;
   }

   /**
    * To qualify whether an order has an order item to receive an Equipment.
    *
    * @param inEqoi
    * @param inEqType
    * @param inCheckQty        : pass an input for checking Quantity
    * @param inIncludePreadvisedInTallyCheck
    * @throws BizViolation
    */
   public void validateEqTypeForEqoiRcv(EquipmentOrderItem inEqoi, EquipType inEqType, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck)
         throws BizViolation {

      // Checks a given item against a given type for receive. A null item is reported as
      // not-found, naming the type id. If the type's nominal height, length and ISO group match
      // the item, only the receive limit is checked, and only when inCheckQty is set. Otherwise
      // the type must share a receive substitution group with the item.
      if (inEqoi == null) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      // Check to see if the prepared Eq type will be substituted, or is equivalent.
      if (inEqoi.equipTypeMatchesOrderType(inEqType.getEqtypNominalHeight(), inEqType.getEqtypNominalLength(),
            inEqType.getEqtypIsoGroup())) {
         // The equipment types matches the type in the order. Just validate that we have not
         // reached any max Tally for this Order Item.
         if (inCheckQty && isRcvLimitReached(inEqoi, inIncludePreadvisedInTallyCheck)) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET, null);
         }
      } else {
         // the eq type is probably an equivalent type. Validate that the the prepared type is in a group
         // and that that group is not maxed out.
         this.validateEqTypeForItemSubstitutionRcv(inEqType, inEqoi, inCheckQty, inIncludePreadvisedInTallyCheck);
      }
   }

   /**
    * We need to find the group for this eqtype in the order then check to see if we can receive another unit in that group.
    *
    * @param inEqType
    * @param inEqoi          : the order item to validate
    * @param inCheckQty      : pass an input for checking Quantity
    * @param inIncludePreadvisedInTallyCheck
    * @throws BizViolation
    */
   private void validateEqTypeForItemSubstitutionRcv(EquipType inEqType, EquipmentOrderItem inEqoi, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck)
         throws BizViolation {

      // Raises not-found when substitution is prevented, when the finder has no receive groups for
      // the line and type, or when no group contains the item's size, ISO group and height. When a
      // group does contain it and inCheckQty is set, a reached receive limit raises a quantity-met
      // violation instead.
      if (getEqoPreventTypeSubst()) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      List receivedEqGroups = ordersFinder.findSubstGroupByLineEqTypeRcv(getEqoLine(), inEqType);
      if (receivedEqGroups == null || receivedEqGroups.isEmpty()) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      BizViolation bv = null;
      boolean grpFound = false;
      for (Iterator grpIterator = receivedEqGroups.iterator(); grpIterator.hasNext(); ) {
         EqTypeGroup recEqTypeGroup = (EqTypeGroup) grpIterator.next();
         if (recEqTypeGroup.containsSzTpHt(inEqoi.getEqoiEqSize(), inEqoi.getEqoiEqIsoGroup(), inEqoi.getEqoiEqHeight())) {
            grpFound = true;
            // only validate if inCheckQty is true.
            if (inCheckQty && isRcvLimitReached(inEqoi, inIncludePreadvisedInTallyCheck)) {
               bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET, null, null);
            }
         }
      }
      // grpFound and the quantity violation exclude each other, because the quantity violation is
      // only set inside a matching group.
      if (!grpFound) {
         bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      if (bv != null) {
         throw bv;
      }
   }

   /**
    * To qualify whether an order has an order item to dispatch an Equipment.
    *
    * @param inEqoi
    * @param inEqType
    * @param inCheckTallyLimit  : pass an input for checking TallyLImit
    */
   public void validateEqTypeForEqoiDsp(EquipmentOrderItem inEqoi, EquipType inEqType, boolean inCheckTallyLimit, boolean inIncludeReservedInTallyCheck) throws BizViolation {

      // Dispatch counterpart of the receive check. A matching type goes straight to
      // validateEmptyDispatch, which throws on its own. A differing type must share a dispatch
      // substitution group with the item.
      if (inEqoi == null) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      // Check to see if the prepared Eq type will be substituted, or is equivalent.
      if (inEqoi.equipTypeMatchesOrderType(inEqType.getEqtypNominalHeight(), inEqType.getEqtypNominalLength(),
            inEqType.getEqtypIsoGroup())) {
         // The equipment types matches the type in the order. Just validate that we have not
         // reached any max Tally for this Order Item.
         inEqoi.validateEmptyDispatch(inCheckTallyLimit, inIncludeReservedInTallyCheck);
      } else {
         // the eq type is probably an equivalent type. Validate that the the prepared type is in a group
         // and that that group is not maxed out.
         this.validateEqTypeForItemSubstitutionDsp(inEqType, inEqoi, inCheckTallyLimit, inIncludeReservedInTallyCheck);
      }
   }

   /**
    * We need to find the group for this eqtype in the order then check to see if we can dispatch another unit in that group.
    *
    * @param inEqType
    * @param inEqoi
    * @param inCheckTallyLimit
    * @throws BizViolation
    */
   private void validateEqTypeForItemSubstitutionDsp(EquipType inEqType, EquipmentOrderItem inEqoi, boolean inCheckTallyLimit, boolean inIncludeReservedInTallyCheck)
         throws BizViolation {

      // Substitution being prevented, or no groups existing, both fail as not-found before the
      // item itself is looked at.
      if (getEqoPreventTypeSubst()) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
      List dispatchedEqGroups = ordersFinder.findSubstGroupByLineEqTypeDsp(getEqoLine(), inEqType);
      if (dispatchedEqGroups == null || dispatchedEqGroups.isEmpty()) {
         throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      BizViolation bv = null;
      boolean grpFound = false;
      for (Iterator grpIterator = dispatchedEqGroups.iterator(); grpIterator.hasNext(); ) {
         EqTypeGroup recEqTypeGroup = (EqTypeGroup) grpIterator.next();
         if (recEqTypeGroup.containsSzTpHt(inEqoi.getEqoiEqSize(), inEqoi.getEqoiEqIsoGroup(), inEqoi.getEqoiEqHeight())) {
            grpFound = true;
            // validateEmptyDispatch throws directly from inside the loop for the first containing
            // group, so bv is only ever set by the no-group case below.
            inEqoi.validateEmptyDispatch(inCheckTallyLimit, inIncludeReservedInTallyCheck);
         }
      }
      if (!grpFound) {
         bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND, null, inEqType.getEqtypId());
      }
      if (bv != null) {
         throw bv;
      }
   }

   /**
    * To update both shipper and consignee Id.
    *
    * @param inShipperId
    * @param inConsigneeId
    */
   public void updateShipperAndConsigneeId(String inShipperId, String inConsigneeId) {
      // Both go through find-or-create. A blank id clears a shipper or consignee that already has
      // a primary key, and otherwise leaves the field as it is.
      updateEqoShipper(inShipperId);
      updateEqoConsignee(inConsigneeId);
   }

   /**
    * To set details of business units
    *
    * @param inShipperId
    * @param inConsigneeId
    * @param inAgentId
    * @param inTruckCo
    */
   public void updateBizUnitDetails(String inShipperId, String inConsigneeId, ScopedBizUnit inAgentId, ScopedBizUnit inTruckCo) {
      // The agent argument is an entity, but updateEqoAgent uses its toString as lookup text; the
      // truck company is assigned directly with no lookup.
      updateEqoShipper(inShipperId);
      updateEqoConsignee(inConsigneeId);
      updateEqoAgent(inAgentId);
      setEqoTruckCo(inTruckCo);
   }

   /**
    * To update Origin and Destination for Equipment Order.
    *
    * @param inOrigin
    * @param inDestination
    */
   public void updateOriginAndDestination(String inOrigin, String inDestination) {
      setEqoOrigin(inOrigin);
      setEqoDestination(inDestination);
   }

   /**
    * To set both notes and ClientRefNo, each only when not null.
    *
    * @param inNotes
    * @param inClientRef
    */
   public void updateNotesAndClientRef(String inNotes, String inClientRef) {
      if (inNotes != null) {
         setEqoNotes(inNotes);
      }
      if (inClientRef != null) {
         setEqoClientRefNo(inClientRef);
      }
   }

   /**
    * To set a value for dispatch reserved.
    *
    * @param inDispatchReservedEnum
    */
   public void setDispatchReserved(EquipmentOrderDispatchReservedEnum inDispatchReservedEnum) {
      setEqoDispatchReserved(inDispatchReservedEnum);
   }

   /**
    * To clone set of order items.
    *
    * @return EquipmentOrder
    */
   public EquipmentOrder deepClone() {

      // Copies the order and its items as new, unsaved entities. The shallow clone drops the
      // primary key, the three counters are reset to zero, and each item is deep-cloned and
      // pointed at the copy. The item set is read before cloning, and a fresh set replaces it on
      // the copy whenever the original has one.
      Set origEqoiSet = getEqboOrderItems();
      EquipmentOrder copy = clone();
      copy.setEqoTallyReceive(0L);
      copy.setEqoQuantity(0L);
      copy.setEqoTally(0L);
      if (origEqoiSet != null) {
         Set<EquipmentOrderItem> copyEqoiSet = new HashSet<>();
         for (Iterator iterator = origEqoiSet.iterator(); iterator.hasNext(); ) {
            EqBaseOrderItem eqboi = (EqBaseOrderItem) iterator.next();
            EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
            EquipmentOrderItem cloneItem = eqoi.deepClone();
            cloneItem.updateParentOrder(copy);
            copyEqoiSet.add(cloneItem);
         }
         copy.setEqboOrderItems(copyEqoiSet);
      }
      return copy;
   }

   /**
    * To perform the cloning of a entity. see also the {@link #deepClone()} method to see if this
    * is what you should call instead.
    *
    * @return EquipmentOrder
    */
   @Override
   protected EquipmentOrder clone() {
      try {
         // The key is cleared so the copy carries no identity of its own until it is saved;
         // CloneNotSupportedException is wrapped into a BizFailure.
         EquipmentOrder copy = (EquipmentOrder) super.clone();
         copy.setPrimaryKey(null);
         return copy;
      } catch (CloneNotSupportedException e) {
         LOGGER.error("This should not occur since we implement Cloneable");
         throw BizFailure.wrap(e);
      }
   }

   /**
    * The item, flag and container table keys are all the order gkey, so each of those views is
    * keyed by the same order.
    */
   public Serializable getEqoEqoiTableKey() {
      return getEqboGkey();
   }

   public Object getEqoFlagTableKey() {
      return getEqboGkey();
   }

   public Object getEqoContainerTableKey() {
      return getEqboGkey();
   }


   /**
    * Builds a comparison between two columns rather than against a value. TRUE yields quantity <=
    * tally, and any other verb yields its negation. The item-level metafield compares the
    * order-item columns, and any other id compares the order's own columns. For example, quantity
    * 5 with tally 5 satisfies TRUE, while tally 4 satisfies the negated form.
    */
   public static PredicateIntf formEqoIsCompleteDispatchPredicate(MetafieldId inMetafieldId, PredicateVerbEnum inVerb, Object inValue) {
      if (inVerb == null) {
         // A null verb is reported as a BizFailure, not as a user-facing violation.
         throw BizFailure.create("No verb entered for formEqoIsCompleteDispatchPredicate");
      }

      if (PredicateVerbEnum.TRUE.equals(inVerb)) {
         if (EquipmentOrderField.EQBOI_ORDER_IS_COMPLETE_DISPATCH.equals(inMetafieldId)) {
            return PredicateFactory.leProperty(EquipmentOrderField.EQBOI_ORDER_QUANTITY, EquipmentOrderField.EQBOI_ORDER_TALLY);
         } else {
            return PredicateFactory.leProperty(OrdersField.EQO_QUANTITY, OrdersField.EQO_TALLY);
         }
      } else {
         if (EquipmentOrderField.EQBOI_ORDER_IS_COMPLETE_DISPATCH.equals(inMetafieldId)) {
            return PredicateFactory.not(PredicateFactory.leProperty(EquipmentOrderField.EQBOI_ORDER_QUANTITY, EquipmentOrderField.EQBOI_ORDER_TALLY));
         } else {
            return PredicateFactory.not(PredicateFactory.leProperty(OrdersField.EQO_QUANTITY, OrdersField.EQO_TALLY));
         }
      }
   }


   /**
    * Same shape as the dispatch predicate, but compares quantity with the received tally instead
    * of the dispatched tally.
    */
   public static PredicateIntf formEqoIsCompleteReceivePredicate(MetafieldId inMetafieldId, PredicateVerbEnum inVerb, Object inValue) {
      if (inVerb == null) {
         throw BizFailure.create("No verb entered for formEqoIsCompleteDispatchPredicate");
      }

      if (PredicateVerbEnum.TRUE.equals(inVerb)) {
         if (EquipmentOrderField.EQBOI_ORDER_IS_COMPLETE_RECEIVE.equals(inMetafieldId)) {
            return PredicateFactory.leProperty(EquipmentOrderField.EQBOI_ORDER_QUANTITY, EquipmentOrderField.EQBOI_ORDER_TALLY_RECEIVE);
         } else {
            return PredicateFactory.leProperty(OrdersField.EQO_QUANTITY, OrdersField.EQO_TALLY_RECEIVE);
         }
      } else {
         if (EquipmentOrderField.EQBOI_ORDER_IS_COMPLETE_RECEIVE.equals(inMetafieldId)) {
            return PredicateFactory.not(PredicateFactory.leProperty(EquipmentOrderField.EQBOI_ORDER_QUANTITY, EquipmentOrderField.EQBOI_ORDER_TALLY_RECEIVE));
         } else {
            return PredicateFactory.not(PredicateFactory.leProperty(OrdersField.EQO_QUANTITY, OrdersField.EQO_TALLY_RECEIVE));
         }
      }
   }

   public String getShipperAsString() {
      // The SHIPPER_CONSIGNEE_USING_NAME setting of the thread user context chooses between the
      // business unit's name and its id; the result is null when no shipper is set.
      if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(ContextHelper.getThreadUserContext())) {
         return getEqoShipper() == null ? null : getEqoShipper().getBzuName();
      } else {
         return getEqoShipper() == null ? null : getEqoShipper().getBzuId();
      }
   }

   public String getConsigneeAsString() {
      // Uses the same setting as the shipper, so the two strings always use the same form.
      if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(ContextHelper.getThreadUserContext())) {
         return getEqoConsignee() == null ? null : getEqoConsignee().getBzuName();
      } else {
         return getEqoConsignee() == null ? null : getEqoConsignee().getBzuId();
      }
   }

   public String getAgentAsString() {
      // The agent has its own AGENT_USING_NAME setting, separate from the shipper and consignee
      // one.
      if (ArgoConfig.AGENT_USING_NAME.isOn(ContextHelper.getThreadUserContext())) {
         return getEqoAgent() == null ? null : getEqoAgent().getBzuName();
      } else {
         return getEqoAgent() == null ? null : getEqoAgent().getBzuId();
      }
   }

   /**
    * Shows up to five distinct required temperatures, ascending and separated by semicolons,
    * followed by an asterisk when there are more. For example, six distinct temperatures give the
    * five lowest of them formatted and joined, followed by "*".
    */
   public String getFormatedMeasuredOrdTemp(UserContext inUserContext, Metafield inMetafield, Measured inMeasured) {

      Collection ordItems = getEqboOrderItems();
      String temp = null;
      List<String> sortOrdItems = getSortedItemsTempValueInString(inUserContext, inMeasured, ordItems);

      // The helper stops at six distinct values, so a size of six means more than five exist.
      if (sortOrdItems.size() > 5) {
         // format items to string
         temp = (ArgoUtils.createStringFromSetValues(sortOrdItems.subList(0, 5), ";"));
         temp += "*";
      } else {
         // format items to string
         temp = (ArgoUtils.createStringFromSetValues(sortOrdItems, ";"));
      }
      return temp;
   }

   /**
    * The TreeSet removes duplicates and sorts the raw Double values before any formatting, and
    * items with no required temperature are skipped. Collection stops once six values are held, so
    * when there are more, which six are kept depends on the iteration order of the item
    * collection.
    */
   private List<String> getSortedItemsTempValueInString(UserContext inUserContext, Measured inMeasured, Collection inItems) {
      Collection ordItems = inItems;

      SortedSet<Double> itemSet = new TreeSet<>();

      for (Iterator it = ordItems.iterator(); it.hasNext() && itemSet.size() < 6; ) {

         EqBaseOrderItem baseItem = (EqBaseOrderItem) it.next();
         EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);

         if (eqoi.getEqoiTempRequired() != null) {
            itemSet.add(eqoi.getEqoiTempRequired());
         }
      }
      // user conversions
      List<String> list = new ArrayList<>();
      String tempAsString = null;
      for (Double temp : itemSet) {
         // With a Measured, its data and user units are passed to UnitUtils for conversion.
         // Without one, null units are passed, and the user's locale is applied in both cases.
         if (inMeasured != null) {
            tempAsString = UnitUtils.formatMeasuredField(inUserContext.getUserLocale(), inMeasured.getDataUnit(), inMeasured.getUserUnit(), temp);
         } else {
            tempAsString = UnitUtils.formatMeasuredField(inUserContext.getUserLocale(), null, null, temp);
         }
         list.add(tempAsString);
      }
      return list;
   }

   /**
    * Accepts any object and uses its trimmed toString as an id or name for find-or-create. A match
    * sets the field to the shipper's gkey through setFieldValue, which reaches the parent here
    * because only the string metafield is intercepted. Null or blank input clears a shipper that
    * already has a primary key and leaves an unsaved or absent one alone.
    */
   public void updateEqoShipper(Object inShipper) {

      String id = inShipper == null ? null : inShipper.toString();
      Shipper shipper = null;
      String trimmedId = StringUtils.trim(id);
      if (StringUtils.isNotEmpty(trimmedId)) {
         shipper = Shipper.findOrCreateShipperProxyByIdOrName(trimmedId);
      }
      if (shipper != null) {
         setFieldValue(OrdersField.EQO_SHIPPER, shipper.getBzuGkey());
      } else if (getEqoShipper() != null && getEqoShipper().getPrimaryKey() != null) {
         setFieldValue(OrdersField.EQO_SHIPPER, shipper);
      }
   }

   /**
    * Picks the lookup by which values are present. Id and name together use both. Id alone is
    * passed as both id and name, and name alone is passed twice as well. With neither present, the
    * field is set to null whatever it held before.
    */
   public void updateEqoShipperThruEDI(Object inShipperId, Object inShipperName) {
      String id = inShipperId == null ? null : inShipperId.toString();
      String name = inShipperName == null ? null : inShipperName.toString();
      Shipper shipper = null;
      String trimmedId = StringUtils.trim(id);
      String trimmedName = StringUtils.trim(name);
      if (trimmedId != null && trimmedName != null) {
         shipper = Shipper.findOrCreateShipperProxyByIdAndName(trimmedId, trimmedName);
      } else if (trimmedId != null && trimmedName == null) {
         shipper = Shipper.findOrCreateShipper(trimmedId, trimmedId);
      } else if (trimmedId == null && trimmedName != null) {
         shipper = Shipper.findOrCreateShipperProxyByName(trimmedName, trimmedName);
      }

      if (shipper != null) {
         setFieldValue(OrdersField.EQO_SHIPPER, shipper.getBzuGkey());
      } else {
         setFieldValue(OrdersField.EQO_SHIPPER, shipper);
      }
   }

   /**
    * Same pattern as the shipper updater; the consignee is also resolved as a Shipper entity by id
    * or name.
    */
   public void updateEqoConsignee(Object inConsignee) {

      String id = inConsignee == null ? null : inConsignee.toString();
      Shipper consignee = null;
      id = StringUtils.trim(id);
      if (StringUtils.isNotEmpty(id)) {
         consignee = Shipper.findOrCreateShipperProxyByIdOrName(id);
      }
      if (consignee != null) {
         setFieldValue(OrdersField.EQO_CONSIGNEE, consignee.getBzuGkey());
      } else if (getEqoConsignee() != null && getEqoConsignee().getPrimaryKey() != null) {
         setFieldValue(OrdersField.EQO_CONSIGNEE, consignee);
      }
   }

   /**
    * Same pattern, resolving an Agent through its own find-or-create by id or name.
    */
   public void updateEqoAgent(Object inAgent) {

      String id = inAgent == null ? null : inAgent.toString();
      Agent agent = null;
      id = StringUtils.trim(id);
      if (StringUtils.isNotEmpty(id)) {
         agent = Agent.findOrCreateAgentProxyByIdOrName(id);
      }
      if (agent != null) {
         setFieldValue(OrdersField.EQO_AGENT, agent.getBzuGkey());
      } else if (getEqoAgent() != null && getEqoAgent().getPrimaryKey() != null) {
         setFieldValue(OrdersField.EQO_AGENT, agent);
      }
   }

   /**
    * Null in gives null out. Otherwise the base order is downcast through HibernateApi to this
    * type.
    */
   public static EquipmentOrder resolveEqoFromEqbo(EqBaseOrder inEqbo) {
      EquipmentOrder eqo = null;
      if (inEqbo != null) {
         eqo = (EquipmentOrder) HibernateApi.getInstance().downcast(inEqbo, EquipmentOrder.class);
      }
      return eqo;
   }

   @Override
   public Long getEqoQuantity() {
      // A stored null reads as zero, so callers such as deepClone and the completion logic always
      // see a number.
      Long eqoQuantity = super.getEqoQuantity();
      return eqoQuantity != null ? eqoQuantity : new Long(0);
   }

   @Override
   public Long getEqoTallyReceive() {
      Long tallyReceive = super.getEqoTallyReceive();
      // The null-to-zero mapping lets incrementTallyRcvCount start from an unset tally without
      // unboxing null.
      return tallyReceive != null ? tallyReceive : new Long(0);
   }

   @Override
   public Long getEqoTally() {
      Long tally = super.getEqoTally();
      return tally != null ? tally : new Long(0);
   }

   public boolean isFreightKindValidForEqo(FreightKindEnum inFreightKind) {
      // An unknown value on either side passes. FCL and LCL are interchangeable: an FCL order
      // accepts an LCL unit and an LCL order accepts FCL. Any other status requires exact
      // equality.
      if (getEqoEqStatus() == null || inFreightKind == null) {
         return true;
      } else if (FreightKindEnum.FCL.equals(getEqoEqStatus()) || FreightKindEnum.LCL.equals(getEqoEqStatus())) {
         return FreightKindEnum.FCL.equals(inFreightKind) || FreightKindEnum.LCL.equals(inFreightKind);
      } else {
         return getEqoEqStatus().equals(inFreightKind);
      }
   }

   @Override
   public LogicalEntityEnum getLogicalEntityType() {
      // Maps BOOK to BKG, EDO to DO and RAIL to RO; every other subtype is treated as LO.
      if (this.getEqboSubType().equals(EquipmentOrderSubTypeEnum.BOOK)) {
         return (LogicalEntityEnum.BKG);
      } else if (this.getEqboSubType().equals(EquipmentOrderSubTypeEnum.EDO)) {
         return (LogicalEntityEnum.DO);
      } else if (this.getEqboSubType().equals(EquipmentOrderSubTypeEnum.RAIL)) {
         return (LogicalEntityEnum.RO);
      } else {
         return (LogicalEntityEnum.LO);
      }
   }

   /**
    * Returns the complex of this order, or null if none is set.
    */
   public Complex getLogEntityComplex() {
      // Reloads the complex by its primary key through HibernateApi instead of returning the
      // association as held.
      if (this.getEqoComplex() != null) {
         return (Complex) HibernateApi.getInstance().load(Complex.class, getEqoComplex().getPrimaryKey());
      }
      return null;
   }

   public static MetafieldIdList getPredicateFields(LogicalEntityEnum inEntity) {
      // The same three match fields are returned for every inEntity: number, agent and line.
      MetafieldIdList fields = new MetafieldIdList();
      fields.add(InventoryField.EQBO_NBR);
      fields.add(OrdersField.EQO_AGENT);
      fields.add(OrdersField.EQO_LINE);
      return fields;
   }

   public static MetafieldIdList getUpdateFields(LogicalEntityEnum inEntity) {
      // Destination, origin and notes are returned as the update fields whatever the entity.
      MetafieldIdList fields = new MetafieldIdList();
      fields.add(OrdersField.EQO_DESTINATION);
      fields.add(OrdersField.EQO_ORIGIN);
      fields.add(OrdersField.EQO_NOTES);
      return fields;
   }

   public static MetafieldIdList getPathsToGuardians(LogicalEntityEnum inEntity) {
      // No guardian paths are declared; every entity gets an empty list.
      MetafieldIdList fields = new MetafieldIdList();
      return fields;
   }

   public static MetafieldIdList getPathsToBizUnits(LogicalEntityEnum inEntity) {
      // No business unit paths are declared; every entity gets an empty list.
      MetafieldIdList fields = new MetafieldIdList();
      return fields;
   }

   public BizFieldList getBizFieldList() {
      // Maps each party field to a business role. The truck company is added with true as a third
      // argument, and the shipper's third argument comes from allowNullShipperBookings, so it
      // follows the user-context setting.
      final BizFieldList list = new BizFieldList();

      list.add(OrdersField.EQO_LINE, BizRoleEnum.LINEOP);
      list.add(OrdersField.EQO_TRUCK_CO, BizRoleEnum.HAULIER, true);
      list.add(OrdersField.EQO_SHIPPER, BizRoleEnum.SHIPPER, allowNullShipperBookings());
      list.add(OrdersField.EQO_CONSIGNEE, BizRoleEnum.SHIPPER);
      list.add(OrdersField.EQO_AGENT, BizRoleEnum.AGENT);

      return list;
   }

   @Override
   public void purge() {

      // The event and flag history for this order is purged before the parent purge runs.
      ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
      sm.purgeEventAndFlagHistory(this);

      super.purge();
   }

   /**
    * We check the preference to see what the default value should be. We return false if there is no user context.
    *
    * @return
    */
   protected boolean allowNullShipperBookings() {
      // Without a thread user context the setting cannot be read, so false is returned.
      final UserContext userContest = ContextHelper.getThreadUserContext();
      if (userContest != null) {
         return ArgoConfig.BKG_ALLOW_SHIPPER_VIEW_UNASSOCIATED_ORDERS.isOn(userContest);
      }
      return false;
   }

   public String getEqboLovDescription() {
      return null;
   }

   /**
    * Recomputes the reefer flag when one item's temperature changes. A non-null new temperature
    * makes it true at once. Otherwise it is true only if some other item with a gkey has a
    * required temperature; the item named by inItemGkey is excluded because inTempRequired stands
    * for it. For example, with items A at -18 and B with none, clearing A's temperature while
    * passing A's gkey skips A, finds nothing on B, and sets the flag to false.
    */
   public void computeHasReefers(Serializable inItemGkey, Double inTempRequired) {
      Collection items = getEqboOrderItems();
      Boolean newHasReefers = Boolean.FALSE;

      if (inTempRequired != null) {
         newHasReefers = Boolean.TRUE;
      } else if (items != null) {
         for (Iterator it = items.iterator(); it.hasNext(); ) {
            EqBaseOrderItem baseItem = (EqBaseOrderItem) it.next();
            EquipmentOrderItem item = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);

            // Only check items other than the current item.
            if (item != null && item.getEqboiGkey() != null && !item.getEqboiGkey().equals(inItemGkey)) {
               if (item.getEqoiTempRequired() != null) {
                  newHasReefers = Boolean.TRUE;
                  break;
               }
            }
         }
      }

      Boolean oldHasReefers = getEqoHasReefers();
      // The setter is called only when the flag is unset or its value actually changes.
      if (oldHasReefers == null) {
         setEqoHasReefers(newHasReefers);
      } else if (!oldHasReefers.equals(newHasReefers)) {
         setEqoHasReefers(newHasReefers);
      }
   }

   public boolean checkForOrderItemUniqueInLineOperator() {
      // Defaults to true when the order has no line, the line is not a line operator, or the flag
      // is unset; otherwise it is the inverse of the operator's not-unique flag.
      boolean orderItemUnique = true;

      if (getEqoLine() != null) {
         LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(getEqoLine());
         if (lineOp != null) {
            if (lineOp.getLineopOrderItemNotUnique() != null) {
               // the line operator stores the negated flag
               orderItemUnique = !lineOp.getLineopOrderItemNotUnique();
            }
         }
      }
      return orderItemUnique;
   }

   /**
    * Package-private; creates the item set on first use, and duplicate handling follows the set's
    * equals.
    */
   void addItem(EquipmentOrderItem inEqoItem) {
      Set items = getEqboOrderItems();
      if (items == null) {
         items = new HashSet();
         setEqboOrderItems(items);
      }
      items.add(inEqoItem);
   }

   public String getEroFacility() {
      // Both the ERO and EDO views read the order's single facility field and return its id.
      return getEqoFacility().getFcyId();
   }

   public String getEdoFacility() {
      return getEqoFacility().getFcyId();
   }


   private void setFacility(Long inValue) {
      // The value is the facility's primary key, and the loaded facility replaces the current one.
      Facility fcy = (Facility) HibernateApi.getInstance().load(Facility.class, inValue);
      setEqoFacility(fcy);
   }

   private void setNextFacility(Long inValue) {
      // Same as setFacility, but writes the next-facility field.
      Facility fcy = (Facility) HibernateApi.getInstance().load(Facility.class, inValue);
      setEqoNextFacility(fcy);
   }

   public static PredicateIntf formEdoFacilityPredicate(MetafieldId inMetafieldId, PredicateVerbEnum inVerb, Object inValue) {
      // The incoming metafield is set aside and the condition is rebuilt on the order's facility
      // field, with the thread user context.
      MetafieldId metafieldId = OrdersField.EQO_FACILITY;
      return PredicateFactory.createPredicate(ContextHelper.getThreadUserContext(), metafieldId, inVerb, inValue);
   }

   public static PredicateIntf formEroFacilityPredicate(MetafieldId inMetafieldId, PredicateVerbEnum inVerb, Object inValue) {
      // The ERO facility predicate targets the same facility field as the EDO one.
      MetafieldId metafieldId = OrdersField.EQO_FACILITY;
      return PredicateFactory.createPredicate(ContextHelper.getThreadUserContext(), metafieldId, inVerb, inValue);
   }

   public String getBkgImpediments() {

      // Gathers the UI values of every impediment the services manager reports for this entity
      // with no service filter. Null values and duplicates are dropped, and the rest are joined
      // with commas in the HashSet's unspecified order.
      ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
      Collection impediments = sm.getImpedimentsForServiceOnEntity(this, null);

      Set impedimentIds = new HashSet();

      if (impediments != null && !impediments.isEmpty()) {
         for (Iterator iterator = impediments.iterator(); iterator.hasNext(); ) {
            IImpediment impediment = (IImpediment) iterator.next();
            String uiValue = impediment.getTableUiValue();
            if (uiValue != null) {
               impedimentIds.add(uiValue);
            }
         }
      }

      String impIds = ArgoUtils.createStringFromSetValues(impedimentIds, ",");
      return impIds;
   }

   // same value as getBkgImpediments

   public String getOrdersAppliedHoldOrPermName() {

      // Builds the same comma-joined set of impediment UI values as getBkgImpediments.
      ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

      Collection impediments = sm.getImpedimentsForServiceOnEntity(this, null);

      Set<String> impedimentIds = new HashSet<>();

      if (impediments != null && !impediments.isEmpty()) {
         for (Iterator iterator = impediments.iterator(); iterator.hasNext(); ) {
            IImpediment impediment = (IImpediment) iterator.next();
            String uiValue = impediment.getTableUiValue();
            if (uiValue != null) {
               impedimentIds.add(uiValue);
            }
         }
      }

      String impIds = ArgoUtils.createStringFromSetValues(impedimentIds, ",");
      return impIds;
   }

   public static PredicateIntf formOrdersAppliedHoldOrPermNamePredicate(MetafieldId inMetafieldId, PredicateVerbEnum inVerb, Object inValue) {

      // Builds active-flag predicates on the order gkey for the booking, delivery order and ERO
      // entity kinds. NE and NULL mean that none of the three carries the flag, so all three are
      // negated and combined with AND. Any other verb means at least one carries it, so they are
      // combined with OR.
      ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

      PredicateIntf predBkg = sm.createActiveFlagPredicate(inValue, LogicalEntityEnum.BKG, InventoryField.EQBO_GKEY);
      PredicateIntf predEdo = sm.createActiveFlagPredicate(inValue, LogicalEntityEnum.DO, InventoryField.EQBO_GKEY);
      PredicateIntf predEro = sm.createActiveFlagPredicate(inValue, LogicalEntityEnum.ERO, InventoryField.EQBO_GKEY);

      if (PredicateVerbEnum.NE.equals(inVerb) || PredicateVerbEnum.NULL.equals(inVerb)) {
         return PredicateFactory.conjunction().add(PredicateFactory.not(predBkg)).add(PredicateFactory.not(predEro)).add(PredicateFactory.not(predEdo));
      } else {
         return PredicateFactory.disjunction().add(predBkg).add(predEro).add(predEdo);
      }
   }

   protected void incrementTallyRcvCount() {
      // Reads through the null-safe getter, so the first increment on an unset tally stores 1.
      Long eqoTallyRcv = getEqoTallyReceive();
      eqoTallyRcv++;
      setEqoTallyReceive(eqoTallyRcv);
   }

   protected void decrementTallyRcvCount() {
      Long eqoTallyRcv = getEqoTallyReceive();
      // Decrementing 0 stores 0 rather than -1, because the result is clamped at zero.
      eqoTallyRcv--;

      eqoTallyRcv = eqoTallyRcv < 0L ? 0L : eqoTallyRcv;
      setEqoTallyReceive(eqoTallyRcv);
   }

   @Override
   public Long getEqoUECount() {
      // A stored null reads as zero so that the increment and decrement below can do arithmetic on
      // it.
      Long eqoUECount = super.getEqoUECount();
      return eqoUECount != null ? eqoUECount : new Long(0);
   }

   protected void incrementUECount() {
      Long eqoUECount = getEqoUECount();
      // Starts from zero when the count is unset, so the first increment stores 1.
      eqoUECount++;
      setEqoUECount(eqoUECount);
   }

   protected void decrementUECount() {
      // Skipped entirely while the purge job is the thread data source, so a purge leaves the
      // counter unchanged; otherwise the value is clamped at zero like the receive tally.
      if (!DataSourceEnum.PURGE_JOB.equals(ContextHelper.getThreadDataSource())) {
         Long eqoUECount = getEqoUECount();
         eqoUECount--;

         eqoUECount = eqoUECount < 0L ? 0L : eqoUECount;
         setEqoUECount(eqoUECount);
      }
   }

   /**
    * Returning false lets the save go ahead with no extra work.
    */
   public boolean onSave(Session inSession) throws CallbackException {
      return false;
   }

   /**
    * Returning false lets the update go ahead with no extra work.
    */
   public boolean onUpdate(Session inSession) throws CallbackException {
      return false;
   }

   public boolean onDelete(Session inSession) throws CallbackException {

      // Before the row is deleted, this order's event and flag history is purged and cancelled
      // appointments linked to its gkey are unlinked; returning false lets the delete go ahead.
      ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
      sm.purgeEventAndFlagHistory(this);

      ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
      argoRoadMgr.unLinkCancelledAppointmentForOrder(getEqboGkey());

      return false;
   }

   public void onLoad(Session inSession, Serializable inSerializableId) {
   }

   /**
    * Class logger; validateChanges checks isTraceEnabled before concatenating its trace messages,
    * so they are built only when tracing is on.
    */
   public static final Logger LOGGER = Logger.getLogger(EquipmentOrder.class);

}
