/*
 * Models one line of a service order, identified within its order by equipment nominal length, ISO
 * group and nominal height, on top of the persisted fields in ServiceOrderItemHbr. Items are found
 * by a domain query on that triple plus the order key. An item is created only when the lookup
 * returns null, in which case it is added to the order's item set and saved. Status is not stored
 * but derived on each call by querying the units of each attached ItemServiceType. Validation
 * rejects duplicate triples and edits on completed or cancelled orders, and each insert, update
 * and delete records a translated event on the parent order.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.atoms.ServiceTypeStatusEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.AggregateFunctionType;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.ITranslationContext;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.services.business.rules.EventType;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Bean class for SERVICE ORDER domain.
 *
 *
 */
@SuppressWarnings("unused")
public class ServiceOrderItem extends ServiceOrderItemHbr implements IArchiveable{

  /**
   * @return primary key value
   */
  public Long getSrvoiServiceTypeTableKey(){
    return getSrvoiGkey();
  }

  /**
   * Looks up the item for this order and equipment type and, if none exists, creates and saves one
   * with quantity 0; an existing item is returned unchanged.
   */
  @SuppressWarnings("unchecked")
  public static ServiceOrderItem findOrCreateServiceOrderItem(ServiceOrder inSrvo, EquipType inEqType) {
    ServiceOrderItem srvoi = findServiceOrderItem(inSrvo, inEqType);
    if (srvoi == null) {
      srvoi = createServiceOrderItem(inSrvo, inEqType, 0L);
    }
    return srvoi;
  }

  /**
   * Same as the two-argument form, but a newly created item gets inQty; when an item is found,
   * inQty is ignored and the stored quantity is kept.
   */
  public static ServiceOrderItem findOrCreateServiceOrderItem(ServiceOrder inSrvo, EquipType inEqType, Long inQty) {
    ServiceOrderItem srvoi = findServiceOrderItem(inSrvo, inEqType);
    if (srvoi == null) {
      srvoi = createServiceOrderItem(inSrvo, inEqType, inQty);
    }
    return srvoi;
  }

  /**
   * Returns null at once for a null order or type. Otherwise it matches only the type's nominal
   * length, ISO group and height within the order, so two equipment types sharing those three
   * values resolve to the same item.
   */
  @Nullable
  public static ServiceOrderItem findServiceOrderItem(ServiceOrder inSrvo, EquipType inEqType) {
    if (inSrvo == null || inEqType == null) {
      return null;
    }
    DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrderItem")
            .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_SIZE, inEqType.getEqtypNominalLength()))
            .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_ISO_GROUP, inEqType.getEqtypIsoGroup()))
            .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_HEIGHT, inEqType.getEqtypNominalHeight()))
            .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_SERVICE_ORDER, inSrvo.getSrvoGkey()));
    return (ServiceOrderItem) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
  }

  /**
   * Combines equality checks of Equip Height, Size and ISO group.
   *
   * @param inEquipHeight
   * @param inEquipLength
   * @param inEquipIsoGroup
   * @return Combined checking result.
   */
  public boolean equipTypeMatchesOrderType(EquipNominalHeightEnum inEquipHeight, EquipNominalLengthEnum inEquipLength,
                                           EquipIsoGroupEnum inEquipIsoGroup) {
    // Each equals is called on the stored value, so this item's height, size and ISO group must be
    // non-null; a null argument simply yields false.
    return getSrvoiEqHeight().equals(inEquipHeight)
            && getSrvoiEqSize().equals(inEquipLength)
            && getSrvoiEqIsoGroup().equals(inEquipIsoGroup);
  }

  /**
   * Sums the quantities of all ItemServiceType rows that point at this item, for example 3 and 5
   * giving 8. An item with no key cannot be referenced yet, so 0 is returned without querying.
   */
  public Long getSrvoiTotalQty() {
    if (getSrvoiGkey() == null) {
      return 0L;
    }
    DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceType").addDqAggregateField(AggregateFunctionType.SUM, OrdersField.ITMSRVTYP_QTY)
            .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM, getSrvoiGkey()));
    QueryResult qr = Roastery.getHibernateApi().findValuesByDomainQuery(dq);
    Long qty = 0L;
    // An aggregate over no matching rows can give null, which is mapped to 0 so callers always get
    // a number.
    if (qr.getTotalResultCount() > 0) {
      qty = (Long) qr.getValue(0,0);
      if (qty == null) {
        qty = 0L;
      }
    }
    return qty;
  }

  /**
   * Unlike the finders, this throws on a null order or type. Height, ISO group and size are copied
   * from the equipment type, so later lookups by that type find this item through those values.
   */
  private static ServiceOrderItem createServiceOrderItem(ServiceOrder inSrvo, EquipType inEqType, Long inQty) {
    if (inSrvo == null || inEqType == null) {
      throw BizFailure.create("createServiceOrderItem called with null Service Order");
    }
    ServiceOrderItem srvoi = new ServiceOrderItem();
    srvoi.setSrvoiServiceOrder(inSrvo);
    srvoi.setSrvoiEquipType(inEqType);
    srvoi.setSrvoiEqHeight(inEqType.getEqtypNominalHeight());
    srvoi.setSrvoiEqIsoGroup(inEqType.getEqtypIsoGroup());
    srvoi.setSrvoiEqSize(inEqType.getEqtypNominalLength());
    srvoi.setSrvoiQty(inQty);
    // The order's item set is created when absent, so the new item is linked from the order before
    // it is saved.
    Set items = inSrvo.getSrvoItems();
    if (items == null) {
      items = new HashSet();
      inSrvo.setSrvoItems(items);
    }
    items.add(srvoi);
    HibernateApi.getInstance().saveOrUpdate(srvoi);
    return srvoi;
  }

  /**
   * getSrvoiStatus
   * @return : Status of service order item. 'Completed' if it all items are completed.
   */
  public ServiceTypeStatusEnum getSrvoiStatus() {
     // An item whose service-type set is present but empty has had no work assigned and is NEW;
     // every other case is derived from the units by decideStatus.
     if(getItemServiceTypes()!=null && getItemServiceTypes().isEmpty()){
          return ServiceTypeStatusEnum.NEW;
      }
      return (decideStatus());
  }

  /**
   * Derives status with no pending tally: a null service type means the tally comparison branches
   * in decideStatus never match.
   */
  public ServiceTypeStatusEnum decideStatus(){
      return (decideStatus(null,0L));
  }

  /**
   * Walks the item's service types, overwriting status for each type unless a branch returns
   * early. inItemServiceType and inQty let a caller test a tally that is not yet stored, so inQty
   * must be non-null whenever inItemServiceType is given, because it is compared with equals and
   * unboxed for the greater-than test.
   */
  public ServiceTypeStatusEnum decideStatus(ItemServiceType inItemServiceType,Long inQty){
      ServiceTypeStatusEnum status=ServiceTypeStatusEnum.NOTSTARTED;
      boolean iscompleted=true;
      for(Object ists:getItemServiceTypes()){
          ItemServiceType ist=(ItemServiceType)ists;

          // Units are checked per service type with two existence queries: one for COMPLETED and,
          // only when none is found, one for INPROGRESS.
          DomainQuery unitsDq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
                  .addDqField(OrdersField.ITMSRVTYPUNIT_GKEY)
                  .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE,ist.getItmsrvtypGkey()))
                  .addDqPredicate(PredicateFactory.in(OrdersField.ITMSRVTYPUNIT_STATUS,
                          new ServiceOrderUnitStatusEnum[]{ServiceOrderUnitStatusEnum.COMPLETED}));

          boolean isServiceTypeExists= HibernateApi.getInstance().existsByDomainQuery(unitsDq);
          // A type with no COMPLETED unit marks the item incomplete and yields INPROGRESS or
          // NOTSTARTED. Once status is already COMPLETED, this branch is skipped, and such a type
          // is judged by the tally branches below.
          if(!isServiceTypeExists && !ServiceTypeStatusEnum.COMPLETED.equals(status)){
              iscompleted=false;
              DomainQuery inProgUnits = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
                      .addDqField(OrdersField.ITMSRVTYPUNIT_GKEY)
                      .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE,ist.getItmsrvtypGkey()))
                      .addDqPredicate(PredicateFactory.in(OrdersField.ITMSRVTYPUNIT_STATUS,
                              new ServiceOrderUnitStatusEnum[]{ServiceOrderUnitStatusEnum.INPROGRESS}));
              boolean inProgressExits=HibernateApi.getInstance().existsByDomainQuery(inProgUnits);
              if(inProgressExits){
                  status = ServiceTypeStatusEnum.INPROGRESS;
              }else{status=ServiceTypeStatusEnum.NOTSTARTED;}

          }else if(isServiceTypeExists && !iscompleted){
              // An earlier type lacked completed units while this one has some, so the item is
              // only part done and the walk stops.
              return ServiceTypeStatusEnum.INPROGRESS;
          }else if(inItemServiceType!=null && inItemServiceType.equals(ist) && inQty.equals(ist.getItmsrvtypTally())){
              status = ServiceTypeStatusEnum.COMPLETED;
          }else if(inItemServiceType!=null && inItemServiceType.equals(ist) && inQty>(ist.getItmsrvtypTally())){
              status = ServiceTypeStatusEnum.INPROGRESS;
          }  else if(!ist.getItmsrvtypQty().equals(ist.getItmsrvtypTally())){
              EventType eventType=ist.getItmsrvtypEventType();
              boolean isCompleted = false;
              // For cargo strip, a quantity and tally mismatch still counts as COMPLETED when
              // every unit of the type is COMPLETED.
              if(eventType!=null && EventEnum.CARGO_STRIP.getKey().equals(eventType.getEvnttypeId())){
                  isCompleted = true;
                  Set<ItemServiceTypeUnit> istus = ist.getItemServiceTypeUnits();
                  for(ItemServiceTypeUnit istu:istus){
                      if(!ServiceOrderUnitStatusEnum.COMPLETED.equals(istu.getItmsrvtypunitStatus())){
                          isCompleted = false;
                          break;
                      }
                  }
              }
              if(isCompleted){
                  return ServiceTypeStatusEnum.COMPLETED;
              }else {
                  return ServiceTypeStatusEnum.INPROGRESS;
              }
          }else{
              // Reached when the quantity equals the tally and the type has a COMPLETED unit, or
              // status was already COMPLETED: this type counts as done.
              status=ServiceTypeStatusEnum.COMPLETED;
          }
      }
      return status;

  }


    /**
     * @param inChanges changes being applied
     * @return validation
     */
    public BizViolation validateChanges(FieldChanges inChanges) {
        // Violations are collected into one chain rather than stopping at the first: the base
        // class result, a duplicate-triple violation from validateUniqueness, and a status
        // violation from the parent order.
        BizViolation bv = super.validateChanges(inChanges);
        try {
            validateUniqueness(inChanges);
        } catch (BizViolation inBizViolation) {
            bv = inBizViolation.appendToChain(bv);
        }

        // No item may be added to or changed on a COMPLETED or CANCELLED order. A missing primary
        // key marks the item as new and picks the add message over the update message; both
        // messages receive the order's status.
        if(ServiceOrderStatusEnum.COMPLETED.equals(this.getSrvoiServiceOrder().getSrvoStatus())
                || ServiceOrderStatusEnum.CANCELLED.equals(this.getSrvoiServiceOrder().getSrvoStatus())){
            if(this.getPrimaryKey()==null){
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_CAN_NOT_ADD_ITEM,bv,getSrvoiServiceOrder().getSrvoStatus());
            }
            else{
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_CAN_NOT_UPDATE_ITEM,bv,getSrvoiServiceOrder().getSrvoStatus());
            }
        }
        return bv;
    }

    /**
     * @return validation
     */
  public BizViolation validateDeletion() {
        BizViolation bv = super.validateDeletion();
      // The thread's data source separates a purge job from ordinary deletion.
      DataSourceEnum src = ContextHelper.getThreadDataSource();
      //Outside a purge, items that still have service types can't be deleted.
      if (!DataSourceEnum.PURGE_JOB.equals(src)) {
          if (getItemServiceTypes() != null && !getItemServiceTypes().isEmpty()) {
              bv = BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_DELETE_SERVICE_ORDER_ITEM, bv);
          }
      }

      // Deleting this item can leave only completed work, so the order is marked COMPLETED when
      // every unit outside this item is completed. This is skipped when
      // noOfOrderItemInServiceOrder returns 1 and this item is NEW. The status is set even when a
      // violation was recorded above.
      if(this.getSrvoiServiceOrder().areAllUnitsCompletedExceptThisSrvItems(new Long[]{this.getSrvoiGkey()})
              && ! (this.getSrvoiServiceOrder().noOfOrderItemInServiceOrder()==1 && ServiceTypeStatusEnum.NEW.equals(this.getSrvoiStatus()))) {
          this.getSrvoiServiceOrder().setSrvoStatus(ServiceOrderStatusEnum.COMPLETED);
      }
      return bv;
  }

  /**
   * Service Order item should have unique combinations of LEN HEI ISO. We need to validate if such
   * a combination already exists.
   *
   * @param inChanges
   * @throws com.talbero.framework.util.BizViolation
   */
  private void validateUniqueness(FieldChanges inChanges) throws BizViolation {
    // The query runs only when one of the three key fields is changing, so edits to other fields
    // never reach the database here.
    if (inChanges.hasFieldChange(OrdersField.SRVOI_EQ_SIZE)
            ||(inChanges.hasFieldChange(OrdersField.SRVOI_EQ_ISO_GROUP))
            ||(inChanges.hasFieldChange(OrdersField.SRVOI_EQ_HEIGHT))) {

      DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrderItem")
              .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_SERVICE_ORDER, this.getSrvoiServiceOrder().getSrvoGkey()))
              .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_SIZE, this.getSrvoiEqSize()))
              .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_ISO_GROUP, this.getSrvoiEqIsoGroup()))
              .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_HEIGHT, this.getSrvoiEqHeight()));

      // ignore this one in search
      Object pkValue = this.getPrimaryKey();
      // Excludes this item by primary key, so an update is not reported as a duplicate of itself;
      // a new item has no key and gets no exclusion.
      if(pkValue != null) {
        dq.addDqPredicate(PredicateFactoryBase.not(PredicateFactoryBase.pkEq(pkValue)));
      }

      // Thrown rather than returned so validateChanges can chain it; the message receives size,
      // ISO group and height, in that order.
      if(Roastery.getHibernateApi().existsByDomainQuery(dq)) {
        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_ALREADY_EXIST, null, this.getSrvoiEqSize(),
                                  this.getSrvoiEqIsoGroup(), this.getSrvoiEqHeight());

      }

    }
  }

  /**
   * A service order item has been created, tell the service order to record an event.
   *
   * @param inOutMoreChanges used for change tracking
   */
  public void preProcessInsert(FieldChanges inOutMoreChanges) {
    super.preProcessInsert(inOutMoreChanges);
    // The note is translated for the thread's user and names the equipment type, which is null for
    // items made by createSrvOrdItem.
    ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
    String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_ITEM_ADDED, new Object[]{getSrvoiEquipType()});
    getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_ITEM_ADDED, null, notes, null);
  }

  /**
   * @param inChanges        changes being applied
   * @param inOutMoreChanges changes to be included as part of entity persisting
   */
  public void preProcessUpdate(FieldChanges inChanges, FieldChanges inOutMoreChanges) {
    // Unlike insert and delete, the update event passes inChanges to the order along with the
    // note.
    super.preProcessUpdate(inChanges, inOutMoreChanges);
    ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
    String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_ITEM_UPDATED, new Object[]{getSrvoiEquipType()});

    getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_ITEM_PROPERTY_UPDATE, inChanges, notes, null);

  }

  /**
   * A service order item is being removed, tell the service order to record an event.
   * @param inOutMoreChanges track changes arg
   */
  public void preProcessDelete(FieldChanges inOutMoreChanges) {
    super.preProcessDelete(inOutMoreChanges);
    ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
    // Same translation as for insert, using the removal key; no field changes are passed with the
    // event.
    String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_ITEM_REMOVED, new Object[]{getSrvoiEquipType()});

    getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_ITEM_REMOVED, null, notes, null);

  }

    /**
     * Variant for callers without an EquipType. It returns null for a null order instead of
     * throwing, and a found item keeps its stored quantity.
     */
    public static ServiceOrderItem findOrCreateSrvOrdItem(ServiceOrder inSo, Long inQty, EquipNominalHeightEnum inEqHeight,EquipIsoGroupEnum inEqIso,EquipNominalLengthEnum inEqLength){
        if(inSo==null)
          return null;
        ServiceOrderItem item=findSrvOrdItem(inSo, inEqHeight, inEqIso, inEqLength);
        if(item==null){
            item =createSrvOrdItem(inSo,inQty, inEqHeight, inEqIso, inEqLength);
        }
        return item;
    }

    /**
     * Created items carry no equipment type, only the given height, ISO group and length; no null
     * check is made on those three.
     */
    private static ServiceOrderItem createSrvOrdItem(ServiceOrder inSo, Long inQty, EquipNominalHeightEnum inEqHeight,EquipIsoGroupEnum inEqIso,EquipNominalLengthEnum inEqLength) {
        if (inSo == null) {
            throw BizFailure.create("createServiceOrderItem called with null Service Order");
        }
        ServiceOrderItem srvoi = new ServiceOrderItem();
        srvoi.setSrvoiServiceOrder(inSo);
        srvoi.setSrvoiEquipType(null);

        srvoi.setSrvoiEqHeight(inEqHeight);
        srvoi.setSrvoiEqIsoGroup(inEqIso);
        srvoi.setSrvoiEqSize(inEqLength);
        srvoi.setSrvoiQty(inQty);
        // The item is linked into the order's item set, which is created when absent, before
        // saving, as in createServiceOrderItem.
        Set items = inSo.getSrvoItems();
        if (items == null) {
            items = new HashSet();
            inSo.setSrvoItems(items);
        }
        items.add(srvoi);
        HibernateApi.getInstance().saveOrUpdate(srvoi);
        return srvoi;
    }

    /**
     * inSo must be non-null because its key is read without a check. It matches the same four
     * fields as findServiceOrderItem.
     */
    public static ServiceOrderItem findSrvOrdItem(ServiceOrder inSo, EquipNominalHeightEnum inEqHeight,EquipIsoGroupEnum inEqIso,EquipNominalLengthEnum inEqLength) {
        DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrderItem")
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_SIZE, inEqLength))
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_ISO_GROUP, inEqIso))
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_EQ_HEIGHT, inEqHeight))
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_SERVICE_ORDER, inSo.getSrvoGkey()));
        return (ServiceOrderItem) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * Names the class used for archived copies of this item.
     */
    @Override
    public Class getArchiveClass() {
        return ArchiveServiceOrderItem.class;
    }

    @Override
    public boolean doArchive() {
        // Archiving is switched on or off by the ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE setting,
        // read for the current thread's user context.
        UserContext userContext = ContextHelper.getThreadUserContext();
        return ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE.isOn(userContext);
    }
}
