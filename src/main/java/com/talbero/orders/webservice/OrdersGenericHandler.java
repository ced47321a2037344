/*
 * Builds a JDOM XML description of a Booking and its equipment order items. prepareBookingResponse
 * creates a booking element in the Argo namespace, fills it through addElementsForBooking and then
 * appends it to the caller's response element. addElementsForBooking writes header attributes,
 * party and visit child elements and an optional routing child, then one booking-item child per
 * order item. Each booking-item gets its own attributes, four container lists from the unit
 * finder, and a hazards subtree that is reloaded through Hibernate. Two lookup helpers turn a line
 * id or a vessel visit id into a domain object, for use by subclasses.
 */
package com.talbero.orders.webservice;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.util.XmlUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.imdg.HazardFireCode;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.HazardItemPlacard;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.Placard;
import com.talbero.inventory.business.units.SnxHazard;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.portal.OrdersApiConstants;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.map.MultiKeyMap;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;

/**
 * Holds no fields, so each call builds its XML only from its arguments and from the lookups it
 * makes.
 */
public abstract class OrdersGenericHandler implements OrdersApiConstants, SnxHazard {

	/**
	 * Attributes are set and children are appended in a fixed order. Most children pick up the
	 * namespace of inBkgInfo, so they share the namespace of the booking element that
	 * createBookingElement made.
	 */
	protected void addElementsForBooking(Element inBkgInfo, Booking inBkg) {

		Namespace ns = inBkgInfo.getNamespace();
		// setOptionalAttribute is called for nullable values throughout, and enum-like values are
		// passed through getName only after a null check, so a field that is not set leaves no
		// attribute.
		XmlUtil.setOptionalAttribute(inBkgInfo, "nbr", inBkg.getEqboNbr(), null);
		// Line, vessel visit and agent are written as child text elements holding the referenced
		// id, not as attributes.
		if (inBkg.getEqoLine() != null)
			addChildElement(inBkgInfo, inBkg.getEqoLine().getBzuId(), "line", ns);
		if (inBkg.getEqoVesselVisit() != null)
			addChildElement(inBkgInfo, inBkg.getEqoVesselVisit().getCvId(), "vessel-visit", ns);
		if (inBkg.getEqoAgent() != null)
			addChildElement(inBkgInfo, inBkg.getEqoAgent() != null ? inBkg.getEqoAgent().getBzuId() : null, "agent", ns);

		XmlUtil.setOptionalAttribute(inBkgInfo, "client-ref-no", inBkg.getEqoClientRefNo(), null);
		XmlUtil.setOptionalAttribute(inBkgInfo, "destination", inBkg.getEqoDestination(), null);
		
		if(inBkg.getEqoDispatchReserved()!= null)
			XmlUtil.setOptionalAttribute(inBkgInfo, "dispatch-reserved", inBkg.getEqoDispatchReserved().getName(), null);

		if(inBkg.getEqoDrayOff()!= null)
			XmlUtil.setOptionalAttribute(inBkgInfo, "drayOff", inBkg.getEqoDrayOff().getName(), null);

		XmlUtil.setOptionalAttribute(inBkgInfo, "empty-pickup-location" , inBkg.getEqoEmptyPickupLocation(), null);
		
		if(inBkg.getEqoEqStatus()!=null)
			XmlUtil.setOptionalAttribute(inBkgInfo, "status", inBkg.getEqoEqStatus().getName(), null);

		XmlUtil.setOptionalAttribute(inBkgInfo, "full-return-location", inBkg.getEqoFullReturnLocation(), null);

		XmlUtil.setOptionalAttribute(inBkgInfo, "hold-partials", inBkg.getEqoHoldPartials(), null);
		XmlUtil.setOptionalAttribute(inBkgInfo, "latest-date", inBkg.getEqoLatestDate(), null);
		XmlUtil.setOptionalAttribute(inBkgInfo, "notes", inBkg.getEqoNotes(), null);
		XmlUtil.setOptionalAttribute(inBkgInfo, "origin", inBkg.getEqoOrigin(), null);
		XmlUtil.setOptionalAttribute(inBkgInfo, "override-cutoff", inBkg.getEqoOverrideCutoff(), null);

		if(inBkg.getEqoOwnedOrLeased()!=null)
			XmlUtil.setOptionalAttribute(inBkgInfo, "owned-or-leased", inBkg.getEqoOwnedOrLeased().getName(), null);

		// The routing element is created up front. It is attached here when at least one of pod-1,
		// pod-2, pol or pod-optional is set, otherwise further down, at this same place, if any other
		// routing attribute is set. A booking with no routing values therefore gets no routing child.
		Element routingElement = new Element("routing", inBkgInfo.getNamespace());
		// Records the child index before any routing-related children are added. If routing is
		// attached late at the end of the method, it still lands at this position, ahead of the
		// shipper, consignee and truck-co children. For example, with four children so far, the
		// index is 4 and routing becomes the fifth child in both cases.
		int routingIndex = inBkgInfo.getContentSize();
		if (inBkg.getEqoPod1() != null || inBkg.getEqoPod2() != null || inBkg.getEqoPol() != null || inBkg.getEqoPodOptional() != null) {

			if (inBkg.getEqoPod1() != null)
				XmlUtil.setOptionalAttribute(routingElement, "pod-1", inBkg.getEqoPod1().getPointId(), null);
			if (inBkg.getEqoPod2() != null)
				XmlUtil.setOptionalAttribute(routingElement, "pod-2", inBkg.getEqoPod2().getPointId(), null);
			if (inBkg.getEqoPol() != null)
				XmlUtil.setOptionalAttribute(routingElement, "pol", inBkg.getEqoPol().getPointId(), null);
			if (inBkg.getEqoPodOptional() != null)
				XmlUtil.setOptionalAttribute(routingElement, "pod-optional", inBkg.getEqoPodOptional().getPointId(), null);

			// After this the element is attached, so the shipping-mode, special-stow and
			// stow-block attributes set below still appear on it, because they change the same
			// object.
			inBkgInfo.addContent(routingElement);
		}

		XmlUtil.setOptionalAttribute(inBkgInfo, "prevent-type-subst", inBkg.getEqoPreventTypeSubst(), null);
		if (inBkg.getEqoShipper() != null)
			addChildElement(inBkgInfo, inBkg.getEqoShipper().getBzuId(), "shipper", ns);
		if (inBkg.getEqoConsignee() != null)
			addChildElement(inBkgInfo, inBkg.getEqoConsignee().getBzuId(), "consignee", ns);

		// These attributes go on routingElement whether or not it has a parent yet. That is why
		// the late attach check below tests for any attribute at all.
		if(inBkg.getEqoShippingMode()!=null)
			XmlUtil.setOptionalAttribute(routingElement, "shipping-mode", inBkg.getEqoShippingMode().getName(), null);
		
			
		// Each of the three special stows is written by its stow id, and only when that stow is
		// present.
		if(inBkg.getEqoSpecialStow()!=null){
			XmlUtil.setOptionalAttribute(routingElement, "special-stow", inBkg.getEqoSpecialStow().getStwId(), null);
		}
		if(inBkg.getEqoSpecialStow2()!=null){
			XmlUtil.setOptionalAttribute(routingElement, "special-stow2", inBkg.getEqoSpecialStow2().getStwId(), null);
		}
		if(inBkg.getEqoSpecialStow3()!=null){
			XmlUtil.setOptionalAttribute(routingElement, "special-stow3", inBkg.getEqoSpecialStow3().getStwId(), null);
		}

		XmlUtil.setOptionalAttribute(routingElement, "stow-block", inBkg.getEqoStowBlock(), ns);

		XmlUtil.setOptionalAttribute(routingElement, "stuffing-location", inBkg.getEqoStuffingLocation(), null);
		// A null parent means the early branch did not run. The element is then attached only if
		// at least one of the later attributes was set. If none was set, the routing element is
		// thrown away and the booking has no routing child.
		if (routingElement.getParent() == null && !routingElement.getAttributes().isEmpty())
			inBkgInfo.addContent(routingIndex, routingElement);
		// The truck company comes after routing and before the booking items, which
		// addBookingItems appends last.
		if (inBkg.getEqoTruckCo() != null)
			addChildElement(inBkgInfo, inBkg.getEqoTruckCo().getBzuId(), "truck-co", ns);
		addBookingItems(inBkgInfo, inBkg);
	}
	
	
	/**
	 * Emits nothing when the item set is null or empty. Items come out in the set's iteration
	 * order.
	 */
	private void addBookingItems(Element inBkgInfo, Booking inBkg) {

		Set<EquipmentOrderItem> bkgOrderItems = inBkg.getEqboOrderItems();		
		if(bkgOrderItems!=null && !bkgOrderItems.isEmpty()){

			for (EquipmentOrderItem eqoi : bkgOrderItems) {

				// Inside each booking-item, the children appear in this order: property attributes
				// and children, then container lists, then hazards.
				Element bookingItemElement = new Element("booking-item", inBkgInfo.getNamespace());
				addBookingItemProperties(bookingItemElement, eqoi);
				addContainersForBookingItem(bookingItemElement, eqoi);
				// appendHazardsElements also returns early when the hazards have no gkey. So only
				// hazards with a persisted key produce a hazards element.
				if(eqoi.getEqoiHazards()!= null)
					appendHazardsElements(bookingItemElement,eqoi.getEqoiHazards());

				inBkgInfo.addContent(bookingItemElement);
			}
		}

	}

	/**
	 * Adds nothing when the hazards object has no gkey. Otherwise it always adds a hazards
	 * element, which stays empty if the loaded entity has no item list.
	 */
	public void appendHazardsElements(Element inOrderItemElement,Hazards inHazards) {

		if(inHazards.getHzrdGkey() == null)
			return;
		Element hazardsElement = new Element("hazards",inOrderItemElement.getNamespace());
		inOrderItemElement.addContent(hazardsElement) ;
		Serializable hazardsGkey = inHazards.getHzrdGkey();
		if(hazardsGkey!=null){
			// Reloads the Hazards entity by its key instead of using inHazards directly, so the
			// items come from the persistence session.
			Hazards hazards = (Hazards)HibernateApi.getInstance().load(Hazards.class, hazardsGkey);
			List hazardList = hazards.getHzrdItems();
			if(hazardList != null){
				// one hazard item per IMDG class and UN number; later items replace earlier ones
				final MultiKeyMap hazardMap = new MultiKeyMap();
				for (Object aHazardItem : hazardList) {
					HazardItem hazardItem = (HazardItem) aHazardItem;
					String key0 = hazardItem.getHzrdiImdgClass().getKey();
					String key1 = hazardItem.getHzrdiUNnum();
					hazardMap.put(key0, key1, hazardItem);
				}
				// Values come out in the map's iteration order, which need not match the order of
				// the original item list.
				for (Object o : hazardMap.values()) {
					HazardItem hazardItem = (HazardItem) o;
					hazardsElement.addContent(createHazardElement(hazardItem));
				}
			}
		}

	}


	/**
	 * Always uses the Argo namespace, whatever the parent's namespace is. The imdg attribute is
	 * set unconditionally, so a hazard item without an IMDG code fails here instead of skipping
	 * the attribute.
	 */
	public Element createHazardElement(HazardItem inHazardItem) {

		Element hzrdElement = new Element("hazard",XmlUtil.ARGO_NAMESPACE);
		hzrdElement.setAttribute("imdg",inHazardItem.getHzrdiImdgCode().getKey());
		XmlUtil.setOptionalAttribute(hzrdElement, "un", inHazardItem.getHzrdiUNnum(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "ltd-qty-flag", inHazardItem.getHzrdiLtdQty(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "package-type", inHazardItem.getHzrdiPackageType(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "inhalation-zone", inHazardItem.getHzrdiInhalationZone(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "explosive-class", inHazardItem.getHzrdiExplosiveClass(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "page-number", inHazardItem.getHzrdiPageNumber(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "flash-point", inHazardItem.getHzrdiFlashPoint(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "tech-name", inHazardItem.getHzrdiTechName(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "proper-name", inHazardItem.getHzrdiProperName(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "ems-nbr", inHazardItem.getHzrdiEMSNumber(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "mfag", inHazardItem.getHzrdiMFAG(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "packing-group", inHazardItem.getHzrdiPackingGroup(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "haz-id-upper", inHazardItem.getHzrdiHazIdUpper(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "substance-lower", inHazardItem.getHzrdiSubstanceLower(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "weight-kg", inHazardItem.getHzrdiWeight(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "planner-ref", inHazardItem.getHzrdiPlannerRef(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "quantity", inHazardItem.getHzrdiQuantity(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "move-method", inHazardItem.getHzrdiMoveMethod(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "secondary-imo-1", inHazardItem.getHzrdiSecondaryIMO1(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "secondary-imo-2", inHazardItem.getHzrdiSecondaryIMO2(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "deck-restrictions", inHazardItem.getHzrdiDeckRestrictions(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "marine-pollutants", inHazardItem.getHzrdiMarinePollutants(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "dc-lg-ref", inHazardItem.getHzrdiDcLgRef(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "emergency-telephone", inHazardItem.getHzrdiEmergencyTelephone(), null);

		// The ERG number is written under the name ems-response-guide-nbr, which is separate from
		// the ems-nbr attribute above.
		XmlUtil.setOptionalAttribute(hzrdElement, "ems-response-guide-nbr", inHazardItem.getHzrdiERGNumber(), null);
		XmlUtil.setOptionalAttribute(hzrdElement, "notes", inHazardItem.getHzrdiNotes(), null);

		HazardFireCode hzrdFireCode = inHazardItem.getHzrdiFireCode();
		// The fire-code attribute carries the fire code string from the HazardFireCode, and only
		// when a fire code is linked.
		if(hzrdFireCode != null){
			XmlUtil.setOptionalAttribute(hzrdElement, "fire-code", hzrdFireCode.getFirecodeFireCode(), null);
		}      
		// Called after all attributes are set, so the placards element becomes a child of the
		// finished hazard element.
		getHazardPlacardsElement(hzrdElement,inHazardItem);

		return hzrdElement;

	}

	/**
	 * Despite its name, this returns nothing. It appends a hazard-item-placards child, which is
	 * always created and stays empty when the item has no placards. The placard set is iterated
	 * directly, so a null set throws NullPointerException.
	 */
	public void getHazardPlacardsElement(Element inHzrdElement, HazardItem inHazardItem) {

		Element hazPlacardsElement = new Element("hazard-item-placards",inHzrdElement.getNamespace());
		inHzrdElement.addContent(hazPlacardsElement);
		Set hzrdiPlacardSet = inHazardItem.getHzrdiPlacardSet();
		for (Iterator hzrdPlacardItr = hzrdiPlacardSet.iterator(); hzrdPlacardItr.hasNext();) {
			HazardItemPlacard hazardItemPlacard =(HazardItemPlacard)hzrdPlacardItr.next();  
			// The placard and placard elements are created with no namespace, unlike their
			// Argo-namespaced parent.
			Element hazPlacardElement = new Element("hazard-item-placard");
			hazPlacardsElement.addContent(hazPlacardElement);
			XmlUtil.setOptionalAttribute(hazPlacardElement, "description", hazardItemPlacard.getHzrdipDescription(), null);
			Placard placard = hazardItemPlacard.getHzrdipPlacard();
			// The placard-text attribute is written with setAttribute, not setOptionalAttribute,
			// and only when a Placard is linked. A placard without text therefore still goes
			// through the non-optional setter.
			if(placard != null){
				Element placardElement = new Element("placard");
				hazPlacardElement.addContent(placardElement );
				XmlUtil.setAttribute(placardElement,"placard-text", placard.getPlacardText(),null);  
			}
		}

	}

	/**
	 * A null or empty id means no line was asked for and returns null. An id that matches no
	 * operator throws a BizViolation with the line-operator-not-found key, so callers can tell an
	 * absent id from a bad one.
	 */
	public LineOperator getLineOperator(String inLineId) throws BizViolation {

		if(inLineId == null || "".equals(inLineId))
			return null;

		LineOperator lineOperator = LineOperator.findLineOperatorById(inLineId);
		if(lineOperator == null)
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__LINE_OPER_NOT_FOUND, null,null);
		else
			return lineOperator ;
	}

	/**
	 * Only null short-circuits to null; an empty string still goes to the lookup. The search is
	 * limited to vessel visits in the facility bound to the current thread, so this needs a thread
	 * facility context.
	 */
	public CarrierVisit getCarrierVisit(String inVisitId) throws BizViolation {

		return inVisitId!= null ?CarrierVisit.findCarrierVisit(ContextHelper.getThreadFacility(), LocTypeEnum.VESSEL, inVisitId):null;

	}

	/**
	 * Access type and commodity become child text elements. Everything else is an attribute, and
	 * referenced entities are written by their ids and enums by their names.
	 */
	private void addBookingItemProperties(Element inBookingItemElement, EquipmentOrderItem inEqoi) {

		XmlUtil.setOptionalAttribute(inBookingItemElement, "iso-group", inEqoi.getEqoiEqIsoGroup(), null);
		if(inEqoi.getEqoiAccType()!=null)addChildElement(inBookingItemElement, inEqoi.getEqoiAccType(), "acc-type", inBookingItemElement.getNamespace());
		XmlUtil.setOptionalAttribute(inBookingItemElement, "co2-req", inEqoi.getEqoiCo2Required(), null);

		// Both commodity children are written when a commodity exists. If the description is null,
		// commodity-desc is written with empty text, as addChildElement does.
		if(inEqoi.getEqoiCommodity()!= null){
			addChildElement(inBookingItemElement, inEqoi.getEqoiCommodity().getCmdyId(), "commodity", inBookingItemElement.getNamespace());
			addChildElement(inBookingItemElement, inEqoi.getEqoiCommodity().getCmdyDescription(), "commodity-desc", inBookingItemElement.getNamespace());
		}
		// Grade and sample equipment type are written by their id fields. Height, material, size
		// and vent unit are written by enum name.
		if(inEqoi.getEqoiEqGrade()!= null)XmlUtil.setOptionalAttribute(inBookingItemElement, "eq-grade", inEqoi.getEqoiEqGrade().getEqgrdId(), null);
		if(inEqoi.getEqoiSampleEquipType()!=null)XmlUtil.setOptionalAttribute(inBookingItemElement, "equipment-type", inEqoi.getEqoiSampleEquipType().getEqtypId(), null);
		if(inEqoi.getEqoiEqHeight()!= null)XmlUtil.setOptionalAttribute(inBookingItemElement, "eq-height", inEqoi.getEqoiEqHeight().getName(), null);
		if(inEqoi.getEqoiEqMaterial()!= null)XmlUtil.setOptionalAttribute(inBookingItemElement, "eq-material", inEqoi.getEqoiEqMaterial().getName(), null);
		if(inEqoi.getEqoiEqSize()!= null)XmlUtil.setOptionalAttribute(inBookingItemElement, "eq-size", inEqoi.getEqoiEqSize().getName(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "ftr", inEqoi.getEqoiFtr(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "grossweight", inEqoi.getEqoiGrossWeight(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "humidity-required", inEqoi.getEqoiHumidityRequired(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "is-oog", inEqoi.getEqoiIsOog(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "O2-required", inEqoi.getEqoiO2Required(), null);
		// The oog-back, oog-front, oog-left, oog-right and oog-top attributes take the centimetre
		// values of the item's out-of-gauge dimensions.
		XmlUtil.setOptionalAttribute(inBookingItemElement, "oog-back", inEqoi.getEqoiOogBackCm(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "oog-front", inEqoi.getEqoiOogFrontCm(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "oog-left", inEqoi.getEqoiOogLeftCm(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "oog-right", inEqoi.getEqoiOogRightCm(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "oog-top", inEqoi.getEqoiOogTopCm(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "qty", inEqoi.getEqoiQty(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "rcv-limit", inEqoi.getEqoiReceiveLimit(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "remarks", inEqoi.getEqoiRemarks(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "seq-nbr", inEqoi.getEqoiSeqNbr(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "tally-limit", inEqoi.getEqoiTallyLimit(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "temp-required", inEqoi.getEqoiTempRequired(), null);
		XmlUtil.setOptionalAttribute(inBookingItemElement, "vent-required", inEqoi.getEqoiVentRequired(), null);
		if(inEqoi.getEqoiVentUnit()!= null)XmlUtil.setOptionalAttribute(inBookingItemElement, "vent-unit", inEqoi.getEqoiVentUnit().getName(), null);

	}

	/**
	 * Runs four separate finder queries per order item. Each wrapper element is added only when
	 * its query returns units. The output order is fixed: assigned, received, reserved, delivered.
	 * For example, an item with two received units and nothing else gets a single
	 * received-containers element with two container children.
	 */
	private void addContainersForBookingItem(Element inBookingItemElement, EquipmentOrderItem inEqoi) {

		Namespace ns = inBookingItemElement.getNamespace();
		// Each query calls isEmpty on the result directly, so the finder is expected to return an
		// empty collection, not null.
		Collection<Unit> unitsAssigned = getFndr().findUnitsAdvisedForOrderItem(inEqoi);
		if(!unitsAssigned.isEmpty()){
			Element ctrAssignedElement = new Element("assigned-containers", ns);
			appendContainerElements(ctrAssignedElement,unitsAssigned);
			inBookingItemElement.addContent(ctrAssignedElement);
		}

		Collection<Unit> unitsReceived = getFndr().findUnitsReceivedForOrderItem(inEqoi);
		if(!unitsReceived.isEmpty()){
			Element ctrReceivedElement = new Element("received-containers", ns);
			appendContainerElements(ctrReceivedElement,unitsReceived);
			inBookingItemElement.addContent(ctrReceivedElement);
		}
		Collection<Unit> unitsReserved = getFndr().findUnitsReservedForOrderItem(inEqoi);
		if(!unitsReserved.isEmpty()){
			Element ctrReservedElement = new Element("reserved-containers", ns);
			appendContainerElements(ctrReservedElement,unitsReserved);
			inBookingItemElement.addContent(ctrReservedElement);
		}

		Collection<Unit> unitsDelivered = getFndr().findUnitsDeliveredForOrderItem(inEqoi);
		if(!unitsDelivered.isEmpty()){
			Element unitDeliveredElement = new Element("delivered-containers", ns);
			appendContainerElements(unitDeliveredElement,unitsDelivered);
			inBookingItemElement.addContent(unitDeliveredElement);
		}

	}
	/**
	 * Each unit becomes a container element whose text is the unit id, in the namespace of the
	 * list element.
	 */
	private void appendContainerElements(Element inCtrListElement, Collection<Unit> inUnits) {
		for (Unit aUnit : inUnits) {
			Element ctrElement = new Element("container", inCtrListElement.getNamespace());
			ctrElement.addContent(aUnit.getUnitId());
			inCtrListElement.addContent(ctrElement);
		}
	}

	/**
	 * Provides the root for a booking. Its Argo namespace is what the child elements built by
	 * addElementsForBooking inherit.
	 */
	public Element createBookingElement() {
		return new Element("booking",XmlUtil.ARGO_NAMESPACE);
		
	}

	/**
	 * The finder is fetched by the bean name unitFinder on every call, with nothing cached in this
	 * class. addContainersForBookingItem therefore does four lookups per item.
	 */
	private UnitFinder getFndr() {
		return (UnitFinder) Roastery.getBean("unitFinder");
	}

	/**
	 * The booking subtree is fully built before it is attached, so a failure partway through
	 * leaves inEResponse unchanged.
	 */
	public void prepareBookingResponse(Element inEResponse, Booking inBooking) {
		Element bookingInfo = createBookingElement();
		addElementsForBooking(bookingInfo, inBooking);
		inEResponse.addContent(bookingInfo);
	}

	 /**
	  * Always adds the child element, even for null data, which produces an empty element.
	  * Non-null data is written through toString. Callers that want to skip absent values check
	  * for null before calling.
	  */
	 protected void addChildElement(Element inParentElement, Object inData, String inNodeName, Namespace inNs)
	    {
	        Element e = new Element(inNodeName, inNs);
	        Text textContent = new Text(inData != null ? inData.toString(): "");
	        e.addContent(textContent);
	        inParentElement.addContent(e);
	    }
}
