package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.BookingAgent;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.Dimension;
import com.talbero.argo.EdiCommodity;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.Temperature;
import com.talbero.argo.VentSettings;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.EdiMessageAttributeEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.ICallBack;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.atoms.LengthUnitEnum;
import com.talbero.framework.business.atoms.TemperatureUnitEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import java.util.List;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	private static final Logger LOGGER  = Logger.getLogger(BookingPosterPea.class);


	private void postReeferRequirements(final EdiPostingContext inEdiPostingContext, final Unit inUnit, EdiContainer inEdiContainer, EdiCommodity inEdiCommodity, EquipmentOrderItem inEqoi,
													  List inEdiEntityAttributes) {
		try {
			String minTemp = null;
			String maxTemp = null;

			String ventSetting = null;
			String ventSettingUnit = null;
			// check to see if there is unit.unitReefer on the edi field
			boolean isToNullifyUnitReefer = inEdiEntityAttributes != null && inEdiEntityAttributes.contains(EdiMessageAttributeEnum.UNIT_REEFER.getKey());

			Temperature temperature = inEdiContainer.getTemperature();
			Commodity commodity = inEqoi.getEqoiCommodity();

			Double tempRequired = inEqoi.getEqoiTempRequired();

			final GoodsBase goods = inUnit.ensureGoods();
			final com.talbero.inventory.business.units.ReeferRqmnts oldReeferRqmnts = goods.getGdsReeferRqmnts();

			// The existing requirements are copied rather than edited in place, so the goods keep
			// their current object until the update callback swaps in the new one; oldReeferRqmnts
			// stays intact for the traced change below.
			final com.talbero.inventory.business.units.ReeferRqmnts reeferRqmnts = (goods.getGdsReeferRqmnts() == null) ?
											new com.talbero.inventory.business.units.ReeferRqmnts() : goods.getGdsReeferRqmnts().makeCopy();

			// If unit.unitReefer is flagged and the order item has no commodity and no required
			// temperature, all three temperature limits are cleared up front.
			if (commodity == null && tempRequired == null && isToNullifyUnitReefer) {
				reeferRqmnts.setRfreqTempRequiredC(null);
				reeferRqmnts.setRfreqTempLimitMaxC(null);
				reeferRqmnts.setRfreqTempLimitMinC(null);
			}
			if (commodity != null) {
				maxTemp = (commodity.getCmdyTempMax() == null) ? null : commodity.getCmdyTempMax().toString();
				minTemp = (commodity.getCmdyTempMin() == null) ? null : commodity.getCmdyTempMin().toString();
			}

			// this temperature here is the tempRequired taken from equipRequest.
			final String prefTemp = (tempRequired == null) ? null : tempRequired.toString();


			Boolean unitRequiresPower = inUnit.getUnitRequiresPower();

			// We need to make sure that a future booking message does not override the requires power to set it to false, when not required
			// Hence, temperature should indicate if reefer for booking massages
			if(unitRequiresPower == null || !unitRequiresPower || (unitRequiresPower && (temperature != null))) {
				inUnit.setFieldValue(InventoryField.UNIT_REQUIRES_POWER, isReefer(temperature));
			}

			VentSettings ventSettings = null;
			// Vent settings from the EDI commodity take precedence. Only without them are the
			// order item's required vent and unit used.
			if (inEdiCommodity != null && inEdiCommodity.getCommodityVentSettings() != null) {
				ventSettings = inEdiCommodity.getCommodityVentSettings();
				if (ventSettings != null) {
					ventSetting = ventSettings.getValue();
					ventSettingUnit = ventSettings.getUnit();
				}
			} else {
				Double ventRequired = inEqoi.getEqoiVentRequired();
				ventSetting = (ventRequired  == null) ? null : ventRequired.toString();
				VentUnitEnum ventUnit = inEqoi.getEqoiVentUnit();
				ventSettingUnit = (ventUnit == null) ? null : ventUnit.getKey();
			}

			// May append ventilation or temperature warnings to the message collector before any
			// values are set.
			validateReeferRqmntsExists(inUnit,  temperature, ventSettings);
			setTempInfo(minTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MIN_C,isToNullifyUnitReefer);
			setTempInfo(maxTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MAX_C,isToNullifyUnitReefer);
			setTempInfo(prefTemp, reeferRqmnts, UnitField.RFREQ_TEMP_REQUIRED_C,isToNullifyUnitReefer);
			setVentPct(ventSetting,ventSettingUnit, reeferRqmnts, isToNullifyUnitReefer);
			// When the callback runs, requires-power is reset from the required temperature alone:
			// null gives false, any value gives true. This can overturn the value set from the EDI
			// temperature above.
			inEdiPostingContext.updateField(goods,
					InventoryField.GDS_REEFER_RQMNTS,
					reeferRqmnts,
					true, new ICallBack() {
							public void execute() {
								goods.setGdsReeferRqmnts(reeferRqmnts);
								inUnit.setFieldValue(UnitField.UNIT_REQUIRES_POWER, (reeferRqmnts.getRfreqTempRequiredC() == null) ? false : true);
							}
						});
			if (inUnit.getUnitGoods() != null){
				Double tempReq = (inUnit.getUnitGoods().getGdsReeferRqmnts() == null) ? null : inUnit.getUnitGoods().getGdsReeferRqmnts().getRfreqTempRequiredC();
				// A traced change is registered only when the goods already had reefer
				// requirements, so a first-time setting is not traced.
				if (oldReeferRqmnts != null){
                    inEdiPostingContext.registerTracedFieldChange(UnitField.UNIT_TEMP_REQUIRED_C, oldReeferRqmnts.getRfreqTempRequiredC(), tempReq);
                }
			}
		} catch (BizViolation inBv) {
			// record the violation on the posting context instead of failing the posting
			inEdiPostingContext.addViolation(inBv);

		}
	}

	/**
	 * True only when at least one of max, min or preferred temperature is non-empty.
	 */
	private boolean isReefer(Temperature inTemperature) {
		if(inTemperature!=null && (isNotEmpty(inTemperature.getMaxTemperature()) ||
				isNotEmpty(inTemperature.getMinTemperature()) ||
				isNotEmpty(inTemperature.getPreferredTemperature()))) {
			return true;
		}

		return false;
	}

	/**
	 * This method takes care of temperature related to reefer requirements.
	 * @param inPrefTemp - in Celsius
	 * @param inReeferRqmnts
	 * @param inTempFieldId - can either be RFREQ_TEMP_LIMIT_MIN_C - I.E: Min Temperature,
	 *                        or RFREQ_TEMP_LIMIT_MAX_C - I.E: Max Temperature
	 *                        or RFREQ_TEMP_REQUIRED_C - I.E: Preferred Temperature
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private void setTempInfo(final String inPrefTemp,
							 final com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts,
							 MetafieldId inTempFieldId,
							 boolean inIsToNullifyUnitReefer) throws BizViolation {
		// All values are stored in Celsius. A null temperature leaves the field untouched unless
		// inIsToNullifyUnitReefer is set. A field id other than the three listed is ignored.
		if (inReeferRqmnts == null) {
			throw BizFailure.create("null inReeferRqmnts");
		}

		String tempUnit = TemperatureUnitEnum.C.getKey();
		Double temp = resolveReqTemp(inPrefTemp, tempUnit, inTempFieldId);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("setTempRequired: set " + inTempFieldId.getFieldId() +
					" temp to <" + temp + ">");
		}
		if (UnitField.RFREQ_TEMP_LIMIT_MIN_C.getFieldId().equals(inTempFieldId.getFieldId())) {
			if(temp != null) {
				inReeferRqmnts.setRfreqTempLimitMinC(temp);
			}
			else if(inIsToNullifyUnitReefer) {
                inReeferRqmnts.setRfreqTempLimitMinC(null);
			}
		} else if (UnitField.RFREQ_TEMP_LIMIT_MAX_C.getFieldId().equals(inTempFieldId.getFieldId())) {
			if(temp != null) {
				inReeferRqmnts.setRfreqTempLimitMaxC(temp);
			}
			else if(inIsToNullifyUnitReefer) {
                inReeferRqmnts.setRfreqTempLimitMaxC(null);
			}
		} else if (UnitField.RFREQ_TEMP_REQUIRED_C.getFieldId().equals(inTempFieldId.getFieldId())) {
			if(temp != null) {
				inReeferRqmnts.setRfreqTempRequiredC(temp);
			}
			else if(inIsToNullifyUnitReefer) {
                inReeferRqmnts.setRfreqTempRequiredC(null);
			}
		}
	}

	  /**
	   * The first matching branch wins, so the order of checks decides which warning, if any, is
	   * raised. Returns true only when no branch applies. Requires the unit to have primary
	   * equipment with an equipment type.
	   */
	  private boolean validateReeferRqmntsExists(Unit inUnit,  Temperature inTemperature, VentSettings inVentSettings) {
        boolean proceed = false;

		EquipType equipType;
		Equipment container = inUnit.getPrimaryEq();
		equipType = container.getEqEquipType();

		boolean isTempControlled = equipType.isTemperatureControlled();
		boolean withVentilation = (equipType.getEqtypIsoGroup() == EquipIsoGroupEnum.VH);
		boolean tempExists = inTemperature != null && isNotEmpty((inTemperature).getPreferredTemperature());

		if(LOGGER.isInfoEnabled()){
			LOGGER.info("checkIfReeferRqmntsRequired: equipType: " + equipType);
		}
        // A temperature-controlled type without a preferred temperature is only logged; no warning
        // is added.
        if (isTempControlled && (!tempExists)) {
			//unit is of temperature controlled type however, booking does not have a preferred Temp set.
			LOGGER.info("checkIfReeferRqmntsRequired: container is temperature controlled");
		} else if ( withVentilation && (inVentSettings == null)) {
			LOGGER.info("checkIfReeferRqmntsRequired: container needs ventilation");
			BizViolation warning = BizWarning.create(InventoryPropertyKeys.STOWPLAN_CONTAINER_WITH_VENTILATION_REQUIRES_VENT_PCT,
								   null,
								   UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED,
								   container.getEqIdFull());
			getMessageCollector().appendMessage(warning);

		} else if ((inTemperature == null) && (inVentSettings == null)) {
			LOGGER.info("checkIfReeferRqmntsRequired: null temperature, null vent settings");

		} else if ((!isTempControlled) && tempExists) {
			LOGGER.info("checkIfReeferRqmntsRequired: temperature controlled not required but temperature is present");
			BizViolation warning = BizWarning.create(InventoryPropertyKeys.STOWPLAN__TEMP_NOT_REQUIRED,
					null, UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, container.getEqEquipType().getEqtypId());
			getMessageCollector().appendMessage(warning);
		} else {
           proceed = true;
		}
        return proceed;
    }

	private void setVentPct(String inVentSettingValue,String inVentSettingUnit, com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts, boolean inIsToNullifyUnitReefer) {
		if (inReeferRqmnts == null) {
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_REEFER, null);
		}

		// An empty value clears the vent value and unit only when unit.unitReefer is flagged.
		// Otherwise the stored vent settings are kept.
		if (isEmpty(inVentSettingValue)) {
			if(inIsToNullifyUnitReefer) {
				inReeferRqmnts.setRfreqVentRequired(null);
				inReeferRqmnts.setRfreqVentUnit(null);
			}
			return;
		}

		// A missing or unrecognised unit defaults to percentage.
		VentUnitEnum ventUnit = VentUnitEnum.getEnum(inVentSettingUnit);
		if (ventUnit == null) {
			ventUnit = VentUnitEnum.PERCENTAGE;
		}

		Double ventPct = null;
		if(isNotEmpty(inVentSettingValue)) {
			// The value is first looked up as an EDI vent setting code. If there is no match, the
			// raw text is parsed as a number.
			String value = ArgoEdiUtils.ediRfrVentSettingCode2Value(inVentSettingValue);
			if (value == null) {
				// A value that is neither a known EDI vent code nor numeric makes new Double throw
				// NumberFormatException. This is not a BizViolation, so the caller's catch does
				// not turn it into a posting violation.
				ventPct = new Double(inVentSettingValue);
			} else {
				ventPct = new Double(value);
			}
			inReeferRqmnts.setRfreqVentRequired(ventPct);
			inReeferRqmnts.setRfreqVentUnit(ventUnit);
		}
		else if(inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqVentRequired(null);
			inReeferRqmnts.setRfreqVentUnit(null);
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("setReeferRequirements: set vent percentage to " + ventPct);
		}
	}


	/**
	 * Attach hazards to Booking.
	 *
	 * @param inBooking
	 * @param inEdiHazards
	 * @param inMsgFunction
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private void attachHazardsToBkg(Booking inBooking, EdiHazard[] inEdiHazards, String inMsgFunction) throws BizViolation {
		Hazards newHazards = createHazards(inEdiHazards);
		Hazards existingHaz = inBooking.getEqoHazards();
		if (newHazards != null) {
			// The new hazards are attached before the old set is deleted, so the booking always
			// points at a live set.
			inBooking.attachHazards(newHazards);
			removeExisitingHazards(existingHaz);
		} else {
			if ("X".equals(inMsgFunction) && existingHaz != null) {

				if (ArgoConfig.HAZARD_TRACKING.isOn(ContextHelper.getThreadUserContext())) {
					// Tracking is recorded before the items are deleted, while the old hazards can
					// still be read. newHazards is null on this path.
					inBooking.recordDetailedTracking(inBooking.getEqoHazards(),newHazards,null,null);
				}
				existingHaz.deleteAllHazardItems();
				inBooking.setEqoHazards(newHazards);
			}
		}
	}

	/**
	 * Attach hazards to Equipment Order Item.
	 *
	 * @param inEqoi
	 * @param inEdiHazards
	 * @param inMsgFunction
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private void attachHazardsToEqoi(EquipmentOrderItem inEqoi, EdiHazard[] inEdiHazards, String inMsgFunction) throws BizViolation {
		Hazards hazards = createHazards(inEdiHazards);
		Hazards eqoiHazards = inEqoi.getEqoiHazards();
		if (hazards != null) {
			inEqoi.attachHazards(hazards);
			removeExisitingHazards(eqoiHazards);
		} else {
			// With no hazards in the message and function "X", the item's hazard items are deleted
			// and the link is cleared.
			if ("X".equals(inMsgFunction) && eqoiHazards != null) {
				eqoiHazards.deleteAllHazardItems();
				inEqoi.setEqoiHazards(null);
			}
		}
	}

	/**
	 * Delete existing hazards associated with entity.
	 */
	private void removeExisitingHazards(Hazards inExisitingHazards){
		if (inExisitingHazards != null){
			_hibernateApi.delete(inExisitingHazards);
		}
	}

	/**
	 * Interrogates the EdiPostingContext to possibly persist a Booking Agent. An Agent is created
	 * if a non-null <b>inEdiBookingAgent</b> is passed in. An Agent is searched for using either the agentId, agentName or agentCode.
	 * And, if the agent is not found, then an Agent gets created if so configured.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiBookingAgent
	 * @return Agent
	 * @throws com.talbero.framework.util.BizViolation
	 */
	@Nullable
	protected Agent findOrCreateBookingAgent(final EdiPostingContext inEdiPostingContext,
									   final BookingAgent inEdiBookingAgent) throws BizViolation {
		// Returns null only when no EDI agent is given, or when id, name and code are all empty (a
		// warning is added). Otherwise it returns an agent or throws.
		Agent agent = null;

		if (inEdiBookingAgent != null) {
			String agentId = inEdiBookingAgent.getAgentId();
			String agentName = inEdiBookingAgent.getAgentName();
			String agentCode = inEdiBookingAgent.getAgentCode();
			String agentCodeAgency = inEdiBookingAgent.getAgentCodeAgency();
			if (!isNotEmpty(agentId) && !isNotEmpty(agentName) && !isNotEmpty(agentCode)) {
				BizViolation bv = BizWarning.create(ArgoPropertyKeys.INSUFFICIENT_DATA_TO_FIND_OR_CREATE, null, "Agent");
				inEdiPostingContext.addWarning(bv);
			} else {
				agent = findBookingAgent(inEdiPostingContext, agentId, agentName, agentCode, agentCodeAgency);

				if (agent == null &&
						isToCreateReferenceEntity(inEdiPostingContext, "AGENT")) {
					agent = createBookingAgent(inEdiPostingContext, agentId, agentName, agentCode, agentCodeAgency);
				}

				if (agent == null) {
					// The message names the first non-null of id, name and code, so an empty but
					// non-null id still wins.
					throw BizViolation.create(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND,
							null,
							"Agent",
							(agentId = (agentId != null) ? agentId : (agentName != null) ? agentName : agentCode));
				}
			}
		}
		return agent;
	}

	// findBookingAgent returns agent either if agentId, agentName or agentCode is found.
	private Agent findBookingAgent(EdiPostingContext inEdiPostingContext, String inAgentId, String inAgentName, String inAgentCode, String inAgentCodeAgency) {
		// findAgent takes the name before the id.
		ScopedBizUnit bzu = findAgent(inEdiPostingContext, inAgentName, inAgentId, inAgentCode, inAgentCodeAgency);
		return bzu == null ? null : (Agent) HibernateApi.getInstance().downcast(bzu, Agent.class);
	}

	private Agent createBookingAgent(EdiPostingContext inEdiPostingContext, String inAgentId, String inAgentName, String inAgentCode, String inAgentCodeAgency) {
		Agent agent = null;
		// The id falls back to the name. A code alone creates no agent.
		String id = ArgoEdiUtils.isNotEmpty(inAgentId) ? inAgentId : inAgentName;
		if (ArgoEdiUtils.isNotEmpty(id)) {

			inAgentName = isEmpty(inAgentName) ? id : inAgentName;

			// The name defaults to the id and is cut to 80 characters, with a warning recorded on
			// the context.
			inAgentName = trimIfMaxLengthExceeded(inEdiPostingContext.getWarnings(), inAgentName, "AgentName", 80);
			agent = Agent.createAgentWithNameAndCode(id, inAgentName, inAgentCode, inAgentCodeAgency);

		}

		if (agent != null) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.EDI_BOOKING_AGENT_CREATED, null, inAgentId);
			inEdiPostingContext.getWarnings().add(warning);
		}
		return agent;
	}

	/**
	 * @param inEdiBookingItem
	 * @param inEqoi
	 * @param inMsgFunction
	 */
	protected void updateEqoiDimension(BookingTransactionDocument.BookingTransaction.EdiBookingItem inEdiBookingItem, EquipmentOrderItem inEqoi, String inMsgFunction) throws BizViolation {

		Dimension dimension = inEdiBookingItem.getDimension();

		// With no dimension and a function other than "X", nothing changes. With "X" and no
		// dimension, all five values are cleared and the out-of-gauge flag becomes false.
		if (dimension == null && ! "X".equals(inMsgFunction)) {
			return;
		}

		// update the eqoiOog* fields from the EDI dimension.  Values that fail to convert raise a BizViolation.
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_BACK_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_FRONT_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_LEFT_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_RIGHT_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_TOP_CM, dimension, inMsgFunction);

		// now determine whether goods are oog. unset eqoiOog if all eqoiOog* dimensions are zero or null.
		Long back = inEqoi.getEqoiOogBackCm();
		Long front = inEqoi.getEqoiOogFrontCm();
		Long left = inEqoi.getEqoiOogLeftCm();
		Long right = inEqoi.getEqoiOogRightCm();
		Long top = inEqoi.getEqoiOogTopCm();

		Long zero = Long.valueOf(0);

		// Computed from the stored fields, so a positive value kept from an earlier message still
		// marks the item as out of gauge. For example, back 0 and top 15 gives true.
		if ((back != null && back > zero)
				|| (front != null && front > zero)
				|| (left != null && left > zero)
				|| (right != null && right > zero)
				|| (top != null && top > zero)) {
			inEqoi.setEqoiIsOog(Boolean.TRUE);
		} else {
			inEqoi.setEqoiIsOog(Boolean.FALSE);
		}

	}

	// convenience routine for setting eqoiOog* values:
	// throws exception if the EDI oog value/unit is unconvertible
	// a positive value is set; otherwise the field is cleared only when inMsgFunction is "X".
	private void setOOGInfo(EquipmentOrderItem inEqoi, MetafieldId inFieldId, Dimension inDimension, String inMsgFunction) throws BizViolation {
		Long zero = (Long) 0L;
		Long oogValue = 0L;
		String direction = null;
		String unit = null;

		if (inDimension != null) {
			if (OrdersField.EQOI_OOG_BACK_CM.equals(inFieldId)) {
				direction = inDimension.getBack();
				unit = inDimension.getBackUnit();
			} else if (OrdersField.EQOI_OOG_FRONT_CM.equals(inFieldId)) {
				direction = inDimension.getFront();
				unit = inDimension.getFrontUnit();
			} else if (OrdersField.EQOI_OOG_LEFT_CM.equals(inFieldId)) {
				direction = inDimension.getLeft();
				unit = inDimension.getLeftUnit();
			} else if (OrdersField.EQOI_OOG_RIGHT_CM.equals(inFieldId)) {
				direction = inDimension.getRight();
				unit = inDimension.getRightUnit();
			} else if (OrdersField.EQOI_OOG_TOP_CM.equals(inFieldId)) {
				direction = inDimension.getTop();
				unit = inDimension.getTopUnit();
			}

			oogValue = getOneOog(direction, unit, inFieldId);
		}

		// The stored value is replaced only by a positive value. A zero or null value clears the
		// field only when inMsgFunction is "X". For example, 0 with any other function keeps
		// whatever was stored.
		if ((oogValue != null && oogValue > zero) || ! "X".equals(inMsgFunction)) {
			if (oogValue != null && oogValue > zero) {
				inEqoi.setFieldValue(inFieldId, oogValue);
			}
		} else {
			inEqoi.setFieldValue(inFieldId, null);
		}
	}

	// convenience routine for converting an OOG* field from the EDI to canonical units
	@Nullable
	private Long getOneOog(String inOogValue, String inOogUnit, MetafieldId inField) throws BizViolation  {
		try {
			// The value is converted to centimetres. An unknown unit is rethrown as a BizViolation
			// naming the unit and the field.
			Long oog = doubletoLong(convertTo(inOogValue, inOogUnit, LengthUnitEnum.getEnumList(), LengthUnitEnum.CENTIMETERS, inField));
			return oog;
		} catch (UnitUtils.UnknownUnitException uue) {
			throw BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, inOogUnit, inField, uue);
		}
	}
	
	/**
	 * @param inEdiBookingItem
	 * @param inEqoi
	 */
	protected void updateEqoiTallyLimit(BookingTransactionDocument.BookingTransaction.EdiBookingItem inEdiBookingItem, EquipmentOrderItem inEqoi) throws BizViolation {
		// An absent tally limit leaves the stored one unchanged.
		Long tallyLimit = safeGetLong(inEdiBookingItem.getTallyLimit(), OrdersField.EQOI_TALLY_LIMIT);
		if (tallyLimit == null){
			return;
		}
		Long eqoiQuantity = inEqoi.getEqoiQty();
		// The limit may equal but not exceed the quantity. For example, with a quantity of 10, a
		// limit of 10 is stored and 12 is rejected.
		if (tallyLimit > eqoiQuantity) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_TALLY_LIMIT_GREATER_THAN_QTY, null, tallyLimit, eqoiQuantity);
		}
		inEqoi.setEqoiTallyLimit(tallyLimit);
	}
	


}
