/*
 * Equipment loadout order entity that adds line and vessel-visit rules, empty-only unit assignment
 * and archiving to the generic equipment order. Static finders and factories look orders up by
 * number and line and create them when none is found. Instance hooks run during persistence:
 * insert forces the equipment status to empty, uniqueness validation queries for clashing orders,
 * and change validation rolls field edits down to assigned units inside a transaction. Removing
 * order items first cancels the reservations that units hold on them, then drops the items from
 * the order's item set.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoBeforeTransactionCallback;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.PersistenceTemplatePropagationRequired;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class EquipmentLoadoutOrder extends EquipmentLoadoutOrderHbr implements IArchiveable {


  /**
   * Runs the base insert preprocessing first and then overwrites any supplied equipment status
   * with empty, so the status that allowUnitAssign checks is empty from the start.
   */
  @Override
  public void preProcessInsert(FieldChanges inMoreChanges) {
    super.preProcessInsert(inMoreChanges);
    // The status is set on this object and also recorded in inMoreChanges, so the forced value
    // travels with the other insert changes.
    setSelfAndFieldChange(OrdersField.EQO_EQ_STATUS, FreightKindEnum.MTY, inMoreChanges);

  }


  /**
   * Extends the base equipment order's updatable field list for the given entity with the vessel
   * visit, both discharge ports, the optional discharge port and the load port.
   */
  public static MetafieldIdList getUpdateFields(LogicalEntityEnum inEntity) {
    MetafieldIdList ids = EquipmentOrder.getUpdateFields(inEntity);
    ids.add(OrdersField.EQO_VESSEL_VISIT);
    ids.add(OrdersField.EQO_POD1);
    ids.add(OrdersField.EQO_POD2);
    ids.add(OrdersField.EQO_POD_OPTIONAL);
    ids.add(OrdersField.EQO_POL);
    return ids;
  }

  /**
   * Adds the vessel visit, the discharge ports and three special-stow fields to the base predicate
   * list; unlike the update list, it does not include the load port.
   */
  public static MetafieldIdList getPredicateFields(LogicalEntityEnum inEntity) {
    MetafieldIdList ids = EquipmentOrder.getPredicateFields(inEntity);
    ids.add(OrdersField.EQO_VESSEL_VISIT);
    ids.add(OrdersField.EQO_POD1);
    ids.add(OrdersField.EQO_POD2);
    ids.add(OrdersField.EQO_POD_OPTIONAL);
    ids.add(OrdersField.EQO_SPECIAL_STOW);
    ids.add(OrdersField.EQO_SPECIAL_STOW2);
    ids.add(OrdersField.EQO_SPECIAL_STOW3);
    return ids;
  }

  @Override
  public String getHumanReadableKey() {
    // User-facing key: the prefix followed by the order number, so order 1234 gives "ELO- 1234".
    return "ELO- " + getEqboNbr();
  }

  /**
   * Exposes the item table key under an ELO-specific getter name by delegating to the base key
   * getter.
   */
  public Serializable getEqoEqoiEquipLoadoOrdTableKey(){
    return getEqoEqoiTableKey();
  }

  /**
   * Self-defense method. This facility resolves an ELO correctly from its base class.
   *
   * @param inEqo - the equipment order of unknown subclass
   * @return Equipment Loadout Order
   */
  @Nullable
  public static EquipmentLoadoutOrder resolveEloFromEqo(EquipmentOrder inEqo) {
    EquipmentLoadoutOrder elo = null;
    // A null order or any subtype other than ELO yields null; the persistence API downcast is
    // reached only after the subtype check confirms an ELO.
    if (inEqo != null && EquipmentOrderSubTypeEnum.ELO.equals(inEqo.getEqboSubType())) {
      elo = (EquipmentLoadoutOrder) HibernateApi.getInstance().downcast(inEqo, EquipmentLoadoutOrder.class);
    }
    return elo;
  }
  /**
   * Runs the base uniqueness checks, then looks for another ELO with the same number, line and
   * complex. When the line is not flagged booking-unique, the search is also narrowed to this
   * order's vessel visit, so the same number may repeat across different visits.
   */
  @Override
  protected void validateUniqueness(FieldChanges inChanges) throws BizViolation {
    super.validateUniqueness(inChanges);
    // if Line Requires Order Uniqueness, only allow one record across all VV
    LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getEqoLine());
    // Stays false when the line cannot be resolved to a line operator, so such orders fall back to
    // per-visit uniqueness.
    boolean isOrderUniqueByLine = false;
    if (line != null && line.getLineopBkgUnique()) {
      isOrderUniqueByLine = true;
    }
    DomainQuery dq = QueryUtils.createDomainQuery(EquipmentLoadoutOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, getEqboNbr()))
            .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, getEqoLine().getBzuGkey()))
            .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_COMPLEX, getEqoComplex().getCpxGkey()));
    if (!isOrderUniqueByLine) {
      // The visit key is null when the order has no vessel visit, and the predicate is still added
      // with that null value.
      Long vvGkey = getEqoVesselVisit() != null ? getEqoVesselVisit().getCvGkey() : null;
      dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, vvGkey));
    }
    // A persisted order is excluded by its primary key, so an update is not reported as a
    // duplicate of itself; a new order has no key and is compared against every matching row.
    Object pkValue = getPrimaryKey();
    if (pkValue != null) {
      dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
    }
    // The message follows the scope that was checked: line-wide duplicates report the number and
    // line, and per-visit duplicates also give the visit id, which is null when there is no visit.
    if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
      if (isOrderUniqueByLine) {
        throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_ELO, null, getEqboNbr(), getEqoLine().getBzuId());
      } else {
        String cvId = getEqoVesselVisit() != null ? getEqoVesselVisit().getCvId() : null;
        throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_ELO_BY_VV, null, getEqboNbr(), getEqoLine().getBzuId(), cvId);
      }

    }
  }

  /**
   * Matches on order number and resolved line operator only, ignoring complex and vessel visit. It
   * returns null when nothing matches, the order when exactly one matches, and throws when several
   * match.
   */
  @Nullable
  public static EquipmentLoadoutOrder findEquipmentLoadoutOrder(String inEloNbr, ScopedBizUnit inLine) throws BizViolation {
    LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(inLine);

    DomainQuery dq = QueryUtils.createDomainQuery(EquipmentLoadoutOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inEloNbr))
            .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, line.getBzuGkey()));
    List lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    EquipmentLoadoutOrder elo = null;

    if (lst != null) {
      if (lst.size() == 1) {
        elo = (EquipmentLoadoutOrder) lst.get(0);
      } else if (lst.size() > 1) {
        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DUP_EDO_EXISTS, null, "EDO", inEloNbr, inLine.getBzuId());
      }
    }
    return elo;
  }

  /**
   * Sets only the line, number, load port, first discharge port, subtype and vessel visit before
   * saving; no complex is set. The ELO subtype is what later lets resolveEloFromEqo downcast the
   * order.
   */
  public static EquipmentLoadoutOrder createEquipmentLoadoutOrder(String inEqoNbr, ScopedBizUnit inLine, CarrierVisit inCv, RoutingPoint inPol, RoutingPoint inPod) {
    EquipmentLoadoutOrder elo = new EquipmentLoadoutOrder();

    elo.setEqoLine(inLine);
    elo.setEqboNbr(inEqoNbr);
    elo.setEqoPol(inPol);
    elo.setEqoPod1(inPod);
    elo.setEqboSubType(EquipmentOrderSubTypeEnum.ELO);
    elo.setEqoVesselVisit(inCv);
    HibernateApi.getInstance().save(elo);
    return elo;
  }

    /**
     * An existing order found by number and line is returned unchanged, even when its visit or
     * ports differ from the arguments; those arguments are applied only when a new order is
     * created. A BizViolation raised for several matches propagates, and nothing is created.
     */
    public static EquipmentLoadoutOrder findOrCreateElo(String inEqoNbr, CarrierVisit inCv, ScopedBizUnit inLine,
	                                                      RoutingPoint inPol, RoutingPoint inPod) throws
                                                                                                          BizViolation {
	    EquipmentLoadoutOrder elo;
        elo = findEquipmentLoadoutOrder(inEqoNbr, inLine);

        //now create one if it was not found
        if (elo == null) {
            elo = createEquipmentLoadoutOrder(inEqoNbr, inLine, inCv, inPol, inPod);
        }
        return elo;
    }

    /**
     * For each item, finds the units linked to it, cancels their reservations, flushes, and only
     * then removes the item from this order's item set.
     */
    public void removeEloItems(Set inItemsToDelete)  throws BizViolation{
      // when deleting eloItems, cancel their unit reservations
        UnitFinder uf = (UnitFinder) Roastery.getBean("unitFinder");
        for (Iterator iterator = inItemsToDelete.iterator(); iterator.hasNext();) {
	        EquipmentOrderItem eqoi = (EquipmentOrderItem) iterator.next();
	        Collection unitsList = uf.findUnitsForOrderItem(eqoi);
	        cancelReservation(unitsList);
	        LOGGER.warn("removeEloItem: removing " + eqoi);
	        // now actually remove the order item
	        HibernateApi.getInstance().flush();
	        Set items = getEqboOrderItems();
	        items.remove(eqoi);
        }
    }

  /**
   * Cancels the reservation each unit holds on its departure order item.
   *
   * @param inUnits the units whose reservations are cancelled
   * @throws BizViolation
   */
  public static void cancelReservation(Collection<Unit> inUnits) throws BizViolation {
    OrdersFinder of = (OrdersFinder) Roastery.getBean("ordersFinder");
    for (Unit unit : inUnits) {
      // Requires each unit to have a primary equipment with a departure order item. That item is
      // reloaded by its gkey, and units whose item no longer resolves are skipped.
      Long eqboiGkey = unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey();
      EquipmentOrderItem eqoi = of.findEquipmentOrderItemByGkey(eqboiGkey);
      if (eqoi != null) {
        LOGGER.warn("Cancel Reservation for the unit:" + unit.getUnitId() + " of ELO Item " + eqoi);
        eqoi.cancelReservation(unit);
      }
    }
  }

  @Override
  public String getEqboLovDescription() {
    // Lookup-list label: an "ELO" prefix followed by the line id, vessel visit id and visit phase,
    // separated by single spaces.
    return "ELO " + getEqoLine().getBzuId() + " " + getEqoVesselVisit().getCvId() + " " + getEqoVesselVisit().getCvVisitPhase();
  }

  /**
   * Validate the equipment order.
   * <p/>
   * Also in validate we roll changes down to units. For example, if EQO owner and EQ status changes,
   * then changes needs to be propagate to units associated to order.
   * </p>
   *
   * @param inChanges the changes to be made
   * @return any errors on the executed rules
   */
  @Override
  public BizViolation validateChanges(FieldChanges inChanges) {
    // The roll-down runs only for persisted orders, those with a non-null gkey; a new order
    // returns just the base validation result.
    BizViolation bv = super.validateChanges(inChanges);
    if (getEqboGkey() != null) {
      CarrierVisit eqoVesselVisit = getEqoVesselVisit();
      final Serializable currentCvGkey = (eqoVesselVisit != null) ? eqoVesselVisit.getPrimaryKey() : null;
      // These final locals let the anonymous callback read this order, its changes and the current
      // visit key.
      final FieldChanges changes = inChanges;
      final EquipmentLoadoutOrder elo = this;
      // Propagation-required makes the roll-down join the current transaction when one exists.
      PersistenceTemplate cb = new PersistenceTemplatePropagationRequired(ContextHelper.getThreadUserContext());
      cb.invoke(new CarinaPersistenceCallback() {
        protected void doInTransaction() {
          try {
            final EquipmentOrderManager eom = (EquipmentOrderManager)
                    Roastery.getBean("equipmentOrderManager");
            Map<Long, FieldChanges> unitsChanges = eom.rollChangesToUnits(elo, changes, currentCvGkey);
            if (unitsChanges != null && !unitsChanges.isEmpty()) {
              // Unit changes are not applied here; they are registered as a before-transaction
              // callback over Unit, keyed by unit, for the surrounding transaction to apply.
              ArgoUtils.registerArgoTransactionCallback(new ArgoBeforeTransactionCallback(Unit.class, unitsChanges));
            }
          } catch (BizViolation inBizViolation) {
            MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
            inBizViolation.setSeverity(MessageLevel.WARNING);
            messageCollector.appendMessage(inBizViolation);
          }
        }
      });
      // Sends writes made during the roll-down to the database before validation returns.
      HibernateApi.getInstance().flush();

    }
    return bv;
  }

  public Class getArchiveClass() {
    return ArchiveEquipmentLoadoutOrder.class;
  }

  /**
   * Archiving before purge follows the ARCHIVE_ELOS_PRIOR_TO_PURGE setting as seen by the current
   * thread's user context, and this method returns its on or off value.
   */
  public boolean doArchive() {
    final UserContext userContext = ContextHelper.getThreadUserContext();
    return ArgoConfig.ARCHIVE_ELOS_PRIOR_TO_PURGE.isOn(userContext);
  }

  /**
   * Allows a unit to be assigned to this ELO only when both the unit and the order are empty.
   */
  protected boolean allowUnitAssign(Unit inUnit) {
    // Allow empty unit assigned to be RQ (mty)
    return (FreightKindEnum.MTY.equals(inUnit.getUnitFreightKind()) && FreightKindEnum.MTY.equals(getEqoEqStatus()));
  }

  
}
