package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoBeforeTransactionCallback;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IReleaseDocument;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.BizFieldList;
import com.talbero.argo.business.security.ISecurable;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.PersistenceTemplatePropagationRequired;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * RailOrder
 */
@SuppressWarnings("serial")
public class RailOrder extends RailOrderHbr implements Serviceable , ISecurable, IReleaseDocument {

	/**
	 *  Constructor
	 */
	public RailOrder() {
		// New orders start with hold-partials, OOD and override-cutoff off and a full (FCL)
		// status; create() and applyFieldChanges may overwrite the status afterwards.
		setEqoHoldPartials(Boolean.FALSE);
		setEqoOod(Boolean.FALSE);
		setEqoOverrideCutoff(Boolean.FALSE);
		setEqoEqStatus(FreightKindEnum.FCL);
	}

	/**
	 * Finds a rail order based on its number and the line operator resolved from the input line.
	 *
	 * @param inRailOrderNbr - the rail order number to find
	 * @param inLine - the line for which this order was booked
	 * @return the rail order with the input nbr and line, or null if none is found
	 * @throws BizViolation if more than one rail order matches
	 */
	public static RailOrder findRailOrder(String inRailOrderNbr,
										  ScopedBizUnit inLine) throws BizViolation {
		// The line is resolved to its LineOperator first so the query compares against the
		// operator gkey; a null result here fails on getBzuGkey below.
		LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(inLine);


		DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inRailOrderNbr))
				.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, line.getBzuGkey()));

		List lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		RailOrder ro = null;
		// Zero matches returns null; exactly one returns it; more than one is reported as a
		// duplicate for this number and line.
		if (lst != null) {
			if (lst.size() == 1) {
				ro = (RailOrder)lst.get(0);
			} else if (lst.size() > 1) {
				throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_RAIL_ORDER, null, inRailOrderNbr, inLine.getBzuId());
			}
		}

		return ro;
	}

	/**
	 * Exposes the same key as getEqoEqoiTableKey under a rail-order specific name.
	 */
	public Serializable getEqoEqoiRailOrderTableKey() {
		return getEqoEqoiTableKey();
	}

	/**
	 * Matches on number alone, so orders with the same number on different lines or train visits
	 * all come back.
	 */
	public static List findRailOrderByNbr(String inRailOrderNbr) {

		DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inRailOrderNbr));

		return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
	}

    /**
     *
     * @param inChanges - the current FieldChanges for this rail order
	 * @throws BizViolation if the input changes violate the business annotations
     */
	@Override
	protected void validateUniqueness(FieldChanges inChanges) throws BizViolation {
		// The inherited uniqueness rules run first; the rail-specific check below only adds to
		// them.
		super.validateUniqueness(inChanges);

		// If the line requires booking uniqueness, the order number must be unique per line; otherwise per line and train visit.
		LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getEqoLine());
		boolean isOrderUniqueByLine = false;
		if (line != null && line.getLineopBkgUnique()) {
			isOrderUniqueByLine = true;
		}

		// Make sure there is no outstanding rail order on the input line with the input order number.
		DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
			.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, getEqboNbr()))
			.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, getEqoLine().getBzuGkey()))
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_COMPLEX, getEqoComplex().getCpxGkey()));

		// Without line-wide uniqueness the train visit joins the key, so one number may repeat
		// across visits of the same line. A null train visit is compared as null, grouping all
		// orders without a visit together.
		if (!isOrderUniqueByLine) {
			Long tvGkey = getEqoTrainVisit() != null ? getEqoTrainVisit().getCvGkey() : null;
			dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_TRAIN_VISIT, tvGkey));
		}

		// An order already saved must not collide with itself, so its own row is excluded; a new
		// order has no key yet and needs no exclusion.
		Object pkValue = getPrimaryKey();
		if (pkValue != null) {
			dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
		}

		if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
			// The message matches the key used: line only, or line plus train visit id.
			if (isOrderUniqueByLine) {
                throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_RAIL_ORDER, null, getEqboNbr(), getEqoLine().getBzuId());
			} else {
                throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_RAIL_ORDER_VV, null, getEqboNbr(), getEqoLine().getBzuId(),
						getEqoTrainVisit() != null ? getEqoTrainVisit().getCvId() : null);
			}
		}
	}


    /**
     * Adds nothing beyond the inherited pre-processing.
     */
    @Override
    public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
        super.preProcessInsertOrUpdate(inOutMoreChanges);
    }

    /**
	 * Top level method to create and save a RailOrder.
	 *
	 * @param inEqoNbr			- Order number for the rail order.
	 * @param inLine			- Order line.
	 * @param inCv              - Intended train visit
	 * @param inFreightKind 	- FCL or LCL/Bulk
	 * @param inPol				- Port of loading
	 * @param inPod1			- Port of discharge 1
	 * @param inPod2			- Port of discharge 2
	 * @param inRailRoad        - the rail road for the intended visit
	 * @return RailOrder		- The newly created rail order
	 */
	public static RailOrder create(String inEqoNbr,
									   ScopedBizUnit inLine,
                                 CarrierVisit inCv,
									   FreightKindEnum inFreightKind,
									   RoutingPoint inPol,
									   RoutingPoint inPod1,
									   RoutingPoint inPod2,
                                     ScopedBizUnit inRailRoad) {
		// Sub-type RAIL is what resolveRailOrderFromEqo checks before downcasting, so it must be
		// set on every rail order created here.
		RailOrder ro = new RailOrder();
        // The complex comes from the thread context and is part of the uniqueness query in
        // validateUniqueness.
        ro.setEqoComplex(ContextHelper.getThreadComplex());
        ro.setEqboNbr(inEqoNbr);
		ro.setEqoEqStatus(inFreightKind);
		ro.setEqoLine(inLine);
		ro.setEqoPol(inPol);
		ro.setEqoPod1(inPod1);
		ro.setEqoPod2(inPod2);
        ro.setEqoTrainVisit(inCv);
        ro.setEqoRailRoad(inRailRoad);
		ro.setEqboSubType(EquipmentOrderSubTypeEnum.RAIL);
		HibernateApi.getInstance().saveOrUpdate(ro);
		return ro;
	}

	/**
	 * Create and save a RailOrder from the given field changes.
	 *
	 * @param inChanges		- Field changes to apply to the new rail order
	 * @return RailOrder	- the newly created rail order
	 */
	public static RailOrder createRailOrder(FieldChanges inChanges) {
		// Unlike create(), no sub-type or complex is set here; the order holds only what the field
		// changes carry plus the constructor defaults.
		RailOrder ro = new RailOrder();
		ro.applyFieldChanges(inChanges);
		HibernateApi.getInstance().save(ro);

		return ro;
	}

	/**
	 * Find an existing rail order matching the input key criteria and return it; otherwise, create it.
	 *
	 * @param inEqoNbr					- Order number for the rail order.
	 * @param inLine					- Order line.
	 * @param inCv                      - Intended train visit
	 * @param inFreightKind 			- FCL or LCL/Bulk
	 * @param inPol						- Port of loading
	 * @param inPod1					- Port of discharge 1
	 * @param inPod2					- Port of discharge 2
	 * @param inRailRoad                - the rail road for the intended visit
	 * @return RailOrder				- The recently retrieved or newly created rail order
	 * @throws BizViolation				- if violates an uniqueness criteria
	 */
	public static RailOrder findOrCreateRailOrder(String inEqoNbr,
									   			      ScopedBizUnit inLine,
                                                  CarrierVisit inCv,
												      FreightKindEnum inFreightKind,
												      RoutingPoint inPol,
												      RoutingPoint inPod1,
												      RoutingPoint inPod2,
                                                    ScopedBizUnit inRailRoad) throws BizViolation {
		// Lookup is by number and line only; the train visit and other arguments are used only
		// when a new order must be created.
		RailOrder ro = null;
		try{
			ro = findRailOrderByUniquenessCriteria(inEqoNbr, inLine);
		}catch(BizViolation bv){
			throw bv;
		}
		if(ro!=null){
			return ro;
		}
		else{
			ro = create(inEqoNbr,inLine,inCv,inFreightKind,inPol,inPod1,inPod2,inRailRoad);
			return ro;
		}
	}

	/**
	 * Finds a rail order based on a unique index criteria which the metafields defined for order number and line.
	 * @param inRailOrderNbr - the rail order number to find
	 * @param inLine - the line for which this order was booked
	 * @return RailOrder with the input nbr and line, or null if none is found
	 * @throws BizViolation  when it violates a unique constraint
	 */
	public static RailOrder findRailOrderByUniquenessCriteria(String inRailOrderNbr,
																  ScopedBizUnit inLine)throws BizViolation{
		// The resolved operator is discarded; the query below matches the input business unit's
		// gkey directly.
		LineOperator.resolveLineOprFromScopedBizUnit(inLine);

		DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
			.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inRailOrderNbr))
			.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));

		HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		// Primary keys are fetched and the single match is loaded, so only one entity is
		// materialised; two or more matches raise the uniqueness violation.
		Serializable[] eqboGkey = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
		RailOrder ro = null;
		if (eqboGkey != null) {
			if (eqboGkey.length == 1) {
				ro = (RailOrder)HibernateApi.getInstance().load(RailOrder.class, eqboGkey[0]);
			} else if (eqboGkey.length > 1) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__RAIL_ORDER_NBR_VIOLATES_UNIQUENESS, null, inRailOrderNbr);
			}
		}
		return ro;

	}

	/**
	 * Finds rail orders based on only their number
	 * @param inRailOrderNbr - Order number with regard to which the rail orders are to be retrieved
	 * @return List - list of RailOrder's with the inRailOrderNbr
	 */
	public static List findRailOrderssByNbr(String inRailOrderNbr) {

		DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inRailOrderNbr));
		return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
	}


	/**
	 * Validates the changes and, for an existing rail order, rolls the changes to the units
	 * of the order and records a reroute event when the routing changed.
	 *
	 * @param inChanges the changes to validate
	 * @return the collected violations, or null if none
	 */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
		// A DRAYIN dray status is always added as a violation, chained onto any from the
		// superclass.
		BizViolation bv = super.validateChanges(inChanges);

		if (DrayStatusEnum.DRAYIN.equals(getEqoDrayOff())) {
			bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQO_DARY_STATUS_INVALID, bv);
		}

        // Changes arriving from a SPARCS import are validated only; they are not rolled to units
        // and record no reroute event.
        if (DataSourceEnum.SPARCS_IMPORT.equals(ContextHelper.getThreadDataSource())) {
            return bv;
        }

		// Only a persisted order has units to update; a new order skips the roll and the event.
		if (getEqboGkey() != null) {
            final FieldChanges changes = inChanges;
            final RailOrder ro = this;
            CarrierVisit eqoTrainVisit = getEqoTrainVisit();

            // The train visit key is captured before the nested transaction so the unit roll can
            // compare against the visit held when validation began.
            final Serializable currentCvGkey = eqoTrainVisit != null? eqoTrainVisit.getPrimaryKey() : null;

			// Runs in the current transaction or starts one; the unit changes are saved later by
			// the registered before-transaction callback rather than here.
			PersistenceTemplate cb = (PersistenceTemplate) new PersistenceTemplatePropagationRequired(ContextHelper.getThreadUserContext());
            MessageCollector innerMessages = cb.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    try {
                        EquipmentOrderManager eom =(EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
                        Map<Long, FieldChanges> unitsChanges = eom.rollChangesToUnits(ro, changes, currentCvGkey);
                        if (unitsChanges != null && !unitsChanges.isEmpty()) {
                            // register the callback to do saves and cancels with unit
                            ArgoUtils.registerArgoTransactionCallback(new ArgoBeforeTransactionCallback(Unit.class, unitsChanges));
                        }
                    } catch (BizViolation inBizViolation) {
                         // push to message collector

                        MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
                        // A failure to roll changes to units is downgraded to a warning so the
                        // order change itself still goes through.
                        inBizViolation.setSeverity(MessageLevel.WARNING);
                        messageCollector.appendMessage(inBizViolation);
                    }
                }
            });
            // merge the messages from nested closure
            MessageCollector outerMessageCol = ContextHelper.getThreadMessageCollector();
            // Messages from the nested transaction are copied to the outer collector, skipping
            // keys already there so the same warning is not shown twice.
            List messages = innerMessages.getMessages();
            for (int i = 0; i < messages.size(); i++) {
                MetafieldUserMessage mess = (MetafieldUserMessage)messages.get(i);
                if (outerMessageCol != null && !outerMessageCol.containsMessage(mess.getMessageKey())) {
                    outerMessageCol.appendMessage(mess);
                }
            }

            // Flushes pending writes before the reroute event is recorded.
            HibernateApi.getInstance().flush();
		}

		if (getEqboGkey() != null) {
			// Any change to train visit, ports, origin, destination, shipper or consignee counts
			// as a reroute.
			if (hasRoutingChanges(inChanges)) {
				recordOrderEvent(EventEnum.REROUTE_RAIL_ORDER, inChanges , null);
			}
		}

		return bv;
	}

	private boolean rollAllowed(LineOperator inLineOp) {
		// Rolling is allowed for any operator setting except NO; a null operator never allows it.
		return inLineOp != null && !BookingRollEnum.NO.equals(inLineOp.getLineopBkgRoll());
	}

	private static UnitFinder getUnitFinder() {
		return (UnitFinder)Roastery.getBean("unitFinder");
	}

	/**
	 * Overridden for RailOrders.
	 * @return the hazards items
	 */
	@Override
	public Object getEqoHazardsHazItemsVao() {
		Hazards hazards = getEqoHazards();
		return hazards == null ? null : hazards.getHazardsHazItemsVao();
	}

   	/**
   	 * @return the business unit fields of the rail order with their roles
   	 */
   	@Override
   	public synchronized BizFieldList getBizFieldList(){
		BizFieldList fieldList = new BizFieldList();
		fieldList.add( OrdersField.EQO_LINE,     BizRoleEnum.LINEOP );
		// The shipper may be left empty only when allowNullShipperBookings permits; the trucking
		// company is always optional.
		fieldList.add( OrdersField.EQO_SHIPPER,  BizRoleEnum.SHIPPER, allowNullShipperBookings());
		// The consignee is also checked under the SHIPPER role.
		fieldList.add( OrdersField.EQO_CONSIGNEE, BizRoleEnum.SHIPPER);
        fieldList.add( OrdersField.EQO_RAIL_ROAD,   BizRoleEnum.RAILROAD);
		fieldList.add( OrdersField.EQO_TRUCK_CO,  BizRoleEnum.HAULIER, true);
		fieldList.add( OrdersField.EQO_AGENT, BizRoleEnum.AGENT);
		return fieldList;
   	}

   	@Override
   	public String getHumanReadableKey( )  {
 		return "B- " + getEqboNbr( );
	}


    /**
     * Adds the rail order specific fields to the update fields of equipment orders.
     *
     * @return - the fields for update (single row)
     */
    public static MetafieldIdList getUpdateFields(LogicalEntityEnum inEntity) {
        // Starts from the equipment order fields and adds the rail routing fields, which may then
        // be updated in bulk.
        MetafieldIdList ids = EquipmentOrder.getUpdateFields(inEntity);
        ids.add(OrdersField.EQO_TRAIN_VISIT);
        ids.add(OrdersField.EQO_POD1);
        ids.add(OrdersField.EQO_POD2);
        ids.add(OrdersField.EQO_RAIL_ROAD);
        ids.add(OrdersField.EQO_POL);
        return ids;
    }

    /**
     * Adds the rail order specific fields to the predicate fields of equipment orders.
     *
     * @return - the predicate fields
     */
    public static MetafieldIdList getPredicateFields(LogicalEntityEnum inEntity) {
        MetafieldIdList ids = EquipmentOrder.getPredicateFields(inEntity);
        ids.add(OrdersField.EQO_TRAIN_VISIT);
        ids.add(OrdersField.EQO_POD1);
        ids.add(OrdersField.EQO_POD2);
        ids.add(OrdersField.EQO_POL);
        ids.add(OrdersField.EQO_EQ_STATUS);
        ids.add(OrdersField.EQO_SHIPPING_MODE);
        ids.add(OrdersField.EQO_OOD);
        ids.add(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
        ids.add(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
        ids.add(OrdersField.EQO_TRUCK_CO);
        ids.add(OrdersField.EQO_RAIL_ROAD);
        return ids;
    }

    /**
     * Method to fetch the path to the train visit details
     * @return - the paths to guardian fields
     */
    public static MetafieldIdList getPathsToGuardians(LogicalEntityEnum inEntity) {
        MetafieldIdList fields = new MetafieldIdList();
        // The train visit details are the guardian path used for access checks.
        fields.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_TRAIN_VISIT, ArgoField.CV_CVD));
        return fields;
    }

    /**
     * Method to fetch the paths to the business unit fields of the rail order
     * @return - the fields of Rail order with root entity as biz unit
     */
    public static MetafieldIdList getPathsToBizUnits(LogicalEntityEnum inEntity) {
        MetafieldIdList fields = new MetafieldIdList();
        fields.add(OrdersField.EQO_LINE);
        fields.add(OrdersField.EQO_CONSIGNEE);
        fields.add(OrdersField.EQO_SHIPPER);
        fields.add(OrdersField.EQO_TRUCK_CO);
        fields.add(OrdersField.EQO_RAIL_ROAD);
        return fields;
    }

    /**
     * Returns the lov key for the train visit details path of the rail order.
     * @param inMetaFieldId - qualified id of the path to the guardian
     * @return the lovKeyName, or null if the path is not the train visit details
     */
    public String getLovKeyNameForPathToGuardian(String inMetaFieldId) {
        if (inMetaFieldId != null) {
            String eqoTrainVisit = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_TRAIN_VISIT, ArgoField.CV_CVD).getQualifiedId();
            // Only the train visit details path has a lookup key; any other path, or null, gives
            // null.
            if (inMetaFieldId.equals(eqoTrainVisit)) {
                return "argoLov.activeVesselAndTrainVisitDetails";
            }
        }
        return null;
    }

    /**
     * Method to get look up key based on the train visit linked with the rail order
     * @param inLogicalEntityType - entity for which the look up key is needed
     */
    public String getLovKeyNameForLogicalEntityType(LogicalEntityEnum inLogicalEntityType) {
        // Only the RV entity type maps to a lookup key, through the same train visit details path.
        if (inLogicalEntityType != null && LogicalEntityEnum.RV.equals(inLogicalEntityType)) {
            String eqoTrainVisit = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_TRAIN_VISIT, ArgoField.CV_CVD).getQualifiedId();
            return getLovKeyNameForPathToGuardian(eqoTrainVisit);
        }
        return null;
    }

	/**
	 * Attach the given Hazards to the Rail Order.
	 * @param inHazards
	 */
	public void attachHazards(Hazards inHazards) {
		// The reference is set even when null, which detaches any earlier hazards.
		setEqoHazards(inHazards);

		if (inHazards != null) {
			// The link uses this order's primary key, so it should be attached after the order has
			// a key.
			inHazards.attachHazardToEntity("RailOrder", (Long)getPrimaryKey());
		}
	}

	/**
	 * Gets rail order logical entity type.
	 *
	 * @return logical Entity Enum
	 */
	@Override
	public LogicalEntityEnum getLogicalEntityType() {
		return LogicalEntityEnum.RO;
	}

	/**
	 * Makes a deep copy of the rail order.
	 * @return the deep copy rail order.
	 */
	@Override
	public EquipmentOrder deepClone() {
		// The superclass copy does not carry a separate copy of hazards; they are deep-cloned so
		// the copy never shares hazard items with the original.
		RailOrder copyRo = (RailOrder)super.deepClone();

		// clone the HAZARDS and ITEMS
		Hazards hzrd = getEqoHazards();
		if (hzrd != null) {

			Hazards copyHzrd = hzrd.deepClone();
			copyRo.attachHazards(copyHzrd);
		}

		return copyRo;
	}

	/**
	 * Takes in an equipment order and downcasts it to a rail order object.
	 * @param inEqo to convert
	 * @return rail order object, or null if the order is not a rail order
	 */
	public static RailOrder resolveRailOrderFromEqo(EquipmentOrder inEqo) {
		// Sub-class resolution before we hand off to persistence mgr
		RailOrder ro = null;
		// Anything that is not a RAIL sub-type, or null, yields null instead of a failed cast.
		if (inEqo != null && EquipmentOrderSubTypeEnum.RAIL.equals(inEqo.getEqboSubType())) {
			ro = (RailOrder)HibernateApi.getInstance().downcast(inEqo, RailOrder.class);
		}
		return ro;
	}

    /**
     * Resolve back into a booking.
     * @param inEqo input equipment
     * @return the downcasted booking
     */
    public static RailOrder resolveBkgFromEqo(EquipmentOrder inEqo) {
        RailOrder bkg = null;
        if (inEqo != null && EquipmentOrderSubTypeEnum.RAIL.equals(inEqo.getEqboSubType())) {
            // Sub-class resolution before we hand off to persistence mgr
            bkg = (RailOrder)HibernateApi.getInstance().downcast(inEqo, RailOrder.class);
        }

        return bkg;
     }

	/**
	 * Get rail order nbr string.
	 * @return rail order nbr string
	 */
	public String getDocumentNbr(){

		return this.getEqboNbr();
	}

    @Override
    public String getEqboLovDescription() {
        // Assumes a line is set; a null line throws here. Without a train visit only the line id
        // is shown. Example: "RO "
        // + line id + " " + visit id + " " + phase key.
        CarrierVisit trainVisit = this.getEqoTrainVisit();
        if (trainVisit == null) {
            return "RO " + this.getEqoLine().getBzuId();
        }
        return "RO " + this.getEqoLine().getBzuId() + " " + trainVisit.getCvId() + " " + trainVisit.getCvVisitPhase().getKey();
    }


	/**
	   * If the rail order routing changes then return true.
	   *
	   * @param inBookChanges - the changes to the booking
	   * @return true if booking routing changed or false if no booking routing changes
	   */
	    private static boolean hasRoutingChanges(FieldChanges inBookChanges) {
	        return inBookChanges.hasFieldChange(OrdersField.EQO_TRAIN_VISIT)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_POL)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_POD1)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_POD2)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_POD_OPTIONAL)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_ORIGIN)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_DESTINATION)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_SHIPPER)
	            || inBookChanges.hasFieldChange(OrdersField.EQO_CONSIGNEE);
	    }

	/**
	 * Checks if the unit can assigned to this order based on the freight kind of the unit.
	 * An empty order accepts only empty units.
	 * A full container order accepts FCL or LCL units.
	 */
	protected boolean allowUnitAssign(Unit inUnit) {
		// An empty order accepts only empty units; a full (FCL) order accepts FCL or LCL units.
		// Any other order status accepts no unit.
		boolean emptyOrder =  (FreightKindEnum.MTY.equals(inUnit.getUnitFreightKind()) &&
				FreightKindEnum.MTY.equals(getEqoEqStatus()));

		boolean fullOrder =   (FreightKindEnum.FCL.equals(getEqoEqStatus()) &&
				(FreightKindEnum.FCL.equals(inUnit.getUnitFreightKind()) || FreightKindEnum.LCL.equals(inUnit.getUnitFreightKind())));
		return emptyOrder || fullOrder;
	}
}
