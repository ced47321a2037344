/*
 * Builds the domain queries the orders screens use for carrier visits and yard units, and fetches
 * a single entity by primary key. The vessel-visit method runs in two stages: it first runs a
 * VesselVisitLine query to collect visit keys for the given line or for common carriers, then
 * returns a CarrierVisit query restricted to those keys. The rail and unit methods only build a
 * query and leave running it to the caller. retrieveValueObjectForEntity runs its query through
 * the context's crudBizDelegate bean.
 */
package com.talbero.orders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.vessel.VesselConfig;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.api.VesselVisitField;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Queries used by orders
 */
public class OrdersQueryUtils {


	/**
	 * Private because the class only offers static methods.
	 */
	private OrdersQueryUtils() {
	}

	/*
	 * Query vessel visits by line
	 */
	public static DomainQuery getDomainQueryOnActiveVesVisitForSelectedLine(Serializable inLineKey, MetafieldId[] inDesiredFields, RequestContext inContext, boolean inIsFilteredByVisitViewDays) {
		Junction lineMatchesAndNotCommon = PredicateFactory.conjunction()
				.add(PredicateFactory.eq(VesselField.VVLINE_BIZU, inLineKey))
				.add(PredicateFactory.eq(VVL_VVD_COMMON, Boolean.FALSE));
		// A visit qualifies if its line matches and it is not a common carrier, or if it is a
		// common carrier, in which case the line is ignored; a common-carrier visit therefore
		// shows up for every line.
		Junction eitherCommonOrLine = PredicateFactory.disjunction()
				.add(lineMatchesAndNotCommon)
				.add(PredicateFactory.eq(VVL_VVD_COMMON, Boolean.TRUE));
		CarrierVisitPhaseEnum[] disallowedPhases = {
				CarrierVisitPhaseEnum.CANCELED,
				CarrierVisitPhaseEnum.CLOSED,
				CarrierVisitPhaseEnum.ARCHIVED};
		// Fetches only the visit key, made distinct on the next line, so a visit shared by several
		// lines contributes one key.
		DomainQuery vvlinedq = QueryUtils.createDomainQuery("VesselVisitLine")
				.addDqPredicate(eitherCommonOrLine)
				.addDqPredicate(PredicateFactory.eq(VVL_VVD_MODE, LocTypeEnum.VESSEL))
				.addDqPredicate(PredicateFactory.not(PredicateFactory.in(VVL_VVD_VPHASE, disallowedPhases)))
				.addDqField(VesselField.VVLINE_VVD);
		vvlinedq.setDqFieldsDistinct();

		// This query runs immediately with the user context, unlike the CarrierVisit query, which
		// is returned unexecuted.
		BizResponse vvresponse = CrudDelegate.doDomainQuery(inContext.getUserContext(), vvlinedq);
		List vvlineList = vvresponse.getValueObjects("VesselVisitLine");
		// For example, 5 visit lines give an array of size 6, while 1500 give 1000, which holds
		// the dummy plus the first 999 keys; the remaining keys are dropped.
		int arraySize = Math.min(vvlineList.size() + 1, 1000); //IN list is capped at 1000 entries, dummy key included.
		Object[] cvdGkeys = new Object[arraySize];
		// With no matching lines the array is just {-1}, and the CarrierVisit query filters on
		// that single key.
		cvdGkeys[0] = new Long(-1); //Dummy cvd gkey so the IN list is never empty.
		int count = 1;
		for (Iterator vvlItr = vvlineList.iterator(); vvlItr.hasNext(); ) {
			ValueObject vvline = (ValueObject)vvlItr.next();
			cvdGkeys[count++] = vvline.getFieldValue(VesselField.VVLINE_VVD);
			// Stops filling once the cap is reached; without this check, a list longer than 999
			// would write past the end of the array.
			if (count >= arraySize) {
				break;
			}

		}

		// Also restricts results to the current complex, returns the caller's fields and sorts by
		// visit ID.
		DomainQuery cvdq = QueryUtils.createDomainQuery("CarrierVisit")
				.addDqPredicate(PredicateFactory.in(ArgoField.CV_CVD, cvdGkeys))
				.addDqPredicate(PredicateFactory.eq(ArgoField.CV_COMPLEX, ContextHelper.getComplexKey(inContext)))
				.addDqFields(new MetafieldIdList(inDesiredFields))
				.addDqOrdering(Ordering.asc(ArgoField.CV_ID));
		if (inIsFilteredByVisitViewDays) {
			// add this query to filter ETA for vessel from current Date to viewDate for VesselVisitForwardViewDays.
			// if it is -1 then viewDate is irrelevant as we need all future visits.
			long daysForward = VesselConfig.ACTIVE_VISIT_FORWARD_VIEW_DAYS.getValue(inContext.getUserContext());
			// A negative value such as -1 adds no ETA bound at all.
			if (daysForward >= 0) {
				Calendar now = new GregorianCalendar();
				Calendar maxEta = new GregorianCalendar();
				// Clearing and then setting only year, month and day gives midnight at the start
				// of today, dropping the time of day.
				maxEta.clear();
				maxEta.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
				// daysForward should include end of current day too(i.e if daysForward is 0 then includes today only).
				// So adding 1 day and using < will include till end of current day.
				maxEta.add(Calendar.DATE, ((int)daysForward) + 1);
				// For example, with daysForward 2 the bound is midnight three days ahead, so
				// visits with an ETA today or on the next two days are kept.
				PredicateIntf pred = PredicateFactory.lt(CV_CVD_ETA, maxEta.getTime());
				cvdq.addDqPredicate(pred);
			}
		}
		return cvdq;
	}

	/*
	 * Query rail visits
	 */
	public static DomainQuery getDomainQueryOnActiveRailVisit(MetafieldId[] inDesiredFields, RequestContext inContext){
		// These are the same phases excluded in the vessel query.
		CarrierVisitPhaseEnum[] disallowedPhases = {
				CarrierVisitPhaseEnum.CANCELED,
				CarrierVisitPhaseEnum.CLOSED,
				CarrierVisitPhaseEnum.ARCHIVED};
		// Train visits are filtered directly on CarrierVisit, with no line filter, because only
		// the carrier mode is checked.
		DomainQuery cvdq = QueryUtils.createDomainQuery("CarrierVisit")
				.addDqPredicate(PredicateFactory.eq(ArgoField.CV_CARRIER_MODE, LocTypeEnum.TRAIN))
				.addDqPredicate(PredicateFactory.not(PredicateFactory.in(ArgoField.CV_VISIT_PHASE, disallowedPhases)))
				.addDqPredicate(PredicateFactory.eq(ArgoField.CV_COMPLEX, ContextHelper.getComplexKey(inContext)))
				.addDqFields(new MetafieldIdList(inDesiredFields))
				.addDqOrdering(Ordering.asc(ArgoField.CV_ID));
		return cvdq;
	}


	/*
	 * Query Units
	 */
	public static DomainQuery getDomainQueryToPopulateUnitEquipment(Serializable inIsoGroup,
																	Serializable inHeight,
																	Serializable inLength, String inSubtype, RequestContext inContext) {
		// These casts throw ClassCastException if the caller passes any other type.
		EquipIsoGroupEnum isoenum = (EquipIsoGroupEnum)inIsoGroup;
		EquipNominalHeightEnum heightenum = (EquipNominalHeightEnum)inHeight;
		EquipNominalLengthEnum lengthenum = (EquipNominalLengthEnum)inLength;
		DomainQuery dq = QueryUtils.createDomainQuery("Unit");
		dq.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_COMPLEX, ContextHelper.getComplexKey(inContext)));
		dq.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_PRIMARY_EQTYPE_ISO_GROUP, isoenum));
		dq.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_PRIMARY_EQTYPE_HEIGHT, heightenum));
		dq.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_PRIMARY_EQ_NOMINAL_LENGTH, lengthenum));
		// Only units currently in the yard are returned.
		dq.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_CURRENT_POS_TYPE, LocTypeEnum.YARD));

		// inSubtype must not be null. Any case of "ELO" adds a filter for empty units in the
		// storage or import category.
		if (inSubtype.equalsIgnoreCase("ELO")) {
			dq.addDqPredicate(PredicateFactory.eq(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY));
			PredicateIntf inStorage = PredicateFactory.eq(UnitField.UNIT_CATEGORY, UnitCategoryEnum.STORAGE);
			PredicateIntf inImport = PredicateFactory.eq(UnitField.UNIT_CATEGORY, UnitCategoryEnum.IMPORT);
			// Either category matches, while all other predicates are combined with AND.
			dq.addDqPredicate(PredicateFactory.disjunction().add(inStorage).add(inImport));
		}

		// Only the full equipment ID is fetched, sorted ascending.
		dq.addDqField(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
		dq.addDqOrdering(Ordering.asc(UnitField.UNIT_PRIMARY_EQ_ID_FULL));
		return dq;


	}

	/*
	 * Retrieves a ValueObject for a given PK.
	 */
	public static ValueObject retrieveValueObjectForEntity(@NotNull RequestContext inContext,
														   String inEntityName,
														   Serializable inPrimaryKey,
														   MetafieldIdList inFieldIdLst,
														   boolean inIsScopingEnabled) {
		// Matches on the primary key. The outer join keeps the row when related fields are empty,
		// and values stay raw rather than formatted for the UI.
		DomainQuery dq = QueryUtils.createDomainQuery(inEntityName)
				.addDqPredicate(PredicateFactory.pkEq(inPrimaryKey))
				.addDqFields(inFieldIdLst)
				.setFullLeftOuterJoin(true).setFormatResultsForUI(false);
		dq.setScopingEnabled(inIsScopingEnabled);
		//Use CrudBizDelegate to run the DomainQuery.
		CrudBizDelegate crudDelegate = (CrudBizDelegate)inContext.getBean("crudBizDelegate");
		// The query runs here, through the delegate looked up by bean name, rather than being
		// returned to the caller.
		BizResponse bizResponse = crudDelegate.processQuery(inContext, dq);
		ValueObject vh = bizResponse.getValueObject(inEntityName);
		// When nothing matches, the method logs a warning and returns an empty ValueObject of the
		// same entity name, so callers never get null but may find the fields absent.
		if (vh == null) {
			LOGGER.warn("retrieveValueObjectForEntity: found no object of class <" + inEntityName + "> with key <" + inPrimaryKey + ">");
			//return empty entity.
			return new ValueObject(inEntityName);
		} else {
			return vh;
		}

	}

	/**
	 * Reaches the ETA through the CV_CVD detail.
	 */
	private static final MetafieldId CV_CVD_ETA = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_CVD, ArgoField.CVD_E_T_A);
	/**
	 * The three paths below go through VVLINE_VVD and are used only in the VesselVisitLine query.
	 */
	private static final MetafieldId VVL_VVD_VPHASE = MetafieldIdFactory.getCompoundMetafieldId(VesselField.VVLINE_VVD, VesselVisitField.VVD_VISIT_PHASE);
	private static final MetafieldId VVL_VVD_MODE = MetafieldIdFactory.getCompoundMetafieldId(VesselField.VVLINE_VVD, VesselVisitField.VVD_CARRIER_MODE);
	private static final MetafieldId VVL_VVD_COMMON = MetafieldIdFactory.getCompoundMetafieldId(VesselField.VVLINE_VVD, VesselField.VVD_IS_COMMON_CARRIER);
	private static final Logger LOGGER = Logger.getLogger(OrdersQueryUtils.class);

}
