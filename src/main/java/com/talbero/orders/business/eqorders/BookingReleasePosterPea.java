/*
 * Posts one booking release EDI transaction into the domain model and applies the holds or
 * permissions that the configured release maps call for. postToDomainModel checks that the
 * document holds exactly one release. postRelease then records the message attributes in instance
 * fields, resolves the facility and vessel visit, builds a booking per release identifier (finding
 * or creating it) and runs processReleases for each. The fields written by
 * getRequiredAttributesForRelease are read later by getReleaseMaps and processReleases, so that
 * call must come first for every message. Violations gather on the posting context and are thrown
 * at fixed checkpoints; a successful post returns null.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiCode;
import com.talbero.argo.EdiReleaseIdentifier;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.ReleaseTransactionDocument;
import com.talbero.argo.ReleaseTransactionsDocument;
import com.talbero.argo.ShippingLine;
import com.talbero.argo.business.api.ArgoEdiFacade;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.api.Guardian;
import com.talbero.argo.business.api.IFlagType;
import com.talbero.argo.business.api.IReleaseMap;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.vessel.VesselPropertyKeys;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BookingReleasePosterPea extends BaseUnitEdiPosterPea implements EdiPoster {
	/**
	 * Message attributes of the release being posted, copied by getRequiredAttributesForRelease
	 * and used as filters when release maps are looked up; they keep the last message's values
	 * between calls on the same instance.
	 */
	private String _msgTypeId;
	private String _msgVersion;
	private String _msgReleaseNumber;
	private String _releaseReferenceId;
	/**
	 * Always set to EXPORT whatever the message says; in this class it is only read for debug
	 * logging.
	 */
	private UnitCategoryEnum _ediCategory;

	/**
	 * Rejects with BizFailure any object that is not a ReleaseTransactionsDocument, and any
	 * document whose release count is not exactly one (for example 0 or 2), before posting the
	 * single release.
	 */
	public HibernatingEntity postToDomainModel(EdiPostingContext inEdiPostingContext, XmlObject inXmlObject) throws BizViolation {
		// Set before any lookup or write so the whole posting runs under the EDI release data
		// source for this thread.
		ContextHelper.setThreadDataSource(DataSourceEnum.EDI_RELS);

		if (!ReleaseTransactionsDocument.class.isAssignableFrom(inXmlObject.getClass())) {
			throw BizFailure.create("expected ReleaseTransactionsDocument, but got " + inXmlObject.getClass().getName());
		}

		ReleaseTransactionsDocument doc = (ReleaseTransactionsDocument) inXmlObject;
		ReleaseTransactionsDocument.ReleaseTransactions transactions = doc.getReleaseTransactions();

		ReleaseTransactionDocument.ReleaseTransaction[] releases = transactions.getReleaseTransactionArray();

		if (releases.length != 1) {
			throw BizFailure.create("expected exactly one ReleaseTransactionDocument, but inXmlObject contained " + releases.length);
		}

		return postRelease(inEdiPostingContext, releases[0]);
	}

	/**
	 * Resolves the vessel visit in one of three ways: from release maps for the message's own EDI
	 * code, from maps configured for the message type, or as the complex's generic visit when the
	 * message has no EDI code. It then builds one booking per identifier, applies flags to each
	 * booking and posts the vessel visit flex fields, and returns null or throws.
	 */
	@Nullable
	private HibernatingEntity postRelease(EdiPostingContext inEdiPostingContext,
	                                      ReleaseTransactionDocument.ReleaseTransaction inRelease) throws BizViolation {
		Complex complex = ContextHelper.getThreadComplex();

		// Must run first: it throws when the message type is missing and fills the fields that
		// getReleaseMaps filters on.
		getRequiredAttributesForRelease(inRelease);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("postRelease: POSTING RELEASE");
			LOGGER.debug("postRelease: msgType=" + _msgTypeId + " refId=" + _releaseReferenceId + " category=" + _ediCategory);
		}

		String primaryEdiCode = inRelease.getEdiCode();
		List primaryReleaseMaps = null;
		CarrierVisit carrierVisit = null;

		Facility facility = ArgoEdiUtils.findFacility(inEdiPostingContext, inRelease.getVesselCallFacility());
		// A missing facility leaves the context's facility unchanged; it becomes fatal later only
		// when a booking has to be created.
		if (facility != null) {
			inEdiPostingContext.setFacility(facility);
		}

		// With an EDI code, maps for that one code are looked up; if any exist, the visit must be
		// found or the violation is thrown at once, outside the try below. If none exist,
		// carrierVisit stays null and the message-type fallback decides.
		if (primaryEdiCode != null) {
			HashSet primaryEdiCodeSet = new HashSet();
			primaryEdiCodeSet.add(primaryEdiCode);
			primaryReleaseMaps = getReleaseMaps(primaryEdiCodeSet);
			if (!primaryReleaseMaps.isEmpty()) {
				carrierVisit = getArgoEdiFacade().findVesselVisitForRelease(inEdiPostingContext, inRelease,
						(IReleaseMap) primaryReleaseMaps.get(0), facility, complex);

				if (carrierVisit == null) {
					throw BizViolation.create(ArgoPropertyKeys.VESSEL_VISIT_NOT_FOUND, null,
							inRelease.getEdiVesselVisit() != null ? inRelease.getEdiVesselVisit().getVesselId() : null);
				}
			}
		} else {
			// With no EDI code the generic visit is used, so primaryReleaseMaps stays null and the
			// fallback below still runs; if it finds no map, the generic visit remains and no
			// violation follows.
			carrierVisit = CarrierVisit.getGenericVesselVisit(complex);
		}
		// Stops here if facility or vessel visit resolution added violations to the context
		// instead of throwing.
		inEdiPostingContext.throwIfAnyViolations();
		inEdiPostingContext.setTimeZone(resolveTimeZone(facility, carrierVisit));

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("postRelease: primaryEdiCode=" + _msgTypeId + " refId=" + _releaseReferenceId + " category=" + _ediCategory);
		}
		// Any BizViolation thrown in this block is collected rather than propagated, so the flex
		// fields below are still posted before the final throw.
		try {
			IReleaseMap primaryRelMap = (primaryReleaseMaps != null && !primaryReleaseMaps.isEmpty() ? (IReleaseMap) primaryReleaseMaps.get(0) : null);
			if (primaryRelMap == null) {
				// fall back to the release maps configured for the message type
				ArgoEdiFacade ediFacade = (ArgoEdiFacade) Roastery.getBean("argoEdiFacade");
				primaryReleaseMaps = ediFacade.findEdiReleaseMapsForMsgType(_msgTypeId, _msgVersion, _msgReleaseNumber, LogicalEntityEnum.BKG);
				primaryRelMap = (primaryReleaseMaps != null && !primaryReleaseMaps.isEmpty() ? (IReleaseMap) primaryReleaseMaps.get(0) : null);
				if (primaryRelMap != null) {
					// The map's EDI code is written back into the release so
					// getBkgReleaseIdentifierEdiCodePairs includes it in the code set used by
					// processReleases.
					inRelease.setEdiCode(primaryRelMap.getEdirelmapEdiCode());
					carrierVisit = getArgoEdiFacade().findVesselVisitForRelease(inEdiPostingContext, inRelease, primaryRelMap, facility, complex);

				}
				// Reached with a null visit only when the message's EDI code had no maps and the
				// message type has none either (or the lookup found no visit); the generic visit
				// from the no-code path passes.
				if (carrierVisit == null) {
					throw BizViolation.create(ArgoPropertyKeys.VESSEL_VISIT_NOT_FOUND, null,
							inRelease.getEdiVesselVisit() != null ? inRelease.getEdiVesselVisit().getVesselId() : null);
				}
			}
			BkgReleaseIdentifierEdiCodePair[] pairs = getBkgReleaseIdentifierEdiCodePairs(inEdiPostingContext, inRelease, carrierVisit);
			if (pairs != null) {
				for (int i = 0; i < pairs.length; i++) {
					processReleases(inEdiPostingContext, inRelease, pairs[i], facility);
				}
			}


		} catch (BizViolation inBv) {
			inEdiPostingContext.addViolation(inBv);
		}
		// Runs after the try block even when a violation was caught there.
		EdiVesselVisit ediVesselVisit = inRelease.getEdiVesselVisit();
		if (ediVesselVisit != null) {
			postVesselVisitFlexFields(inEdiPostingContext, carrierVisit, ediVesselVisit.getVesselVisitFlexFields());
		}
		// Throws everything collected, including freight kind and flag application failures;
		// otherwise the caller receives null.
		inEdiPostingContext.throwIfAnyViolations();
		return null;
	}

	/**
	 * Builds one pair per release identifier. A single code set is created and stored in every
	 * pair, and it keeps growing across identifiers, so when processReleases reads it each pair
	 * holds the union. Example: release code A, header code B, identifier 1 with C and identifier
	 * 2 with D give both bookings {A, B, C, D}.
	 */
	private BkgReleaseIdentifierEdiCodePair[] getBkgReleaseIdentifierEdiCodePairs(EdiPostingContext inEdiPostingContext, ReleaseTransactionDocument.ReleaseTransaction inRelease, CarrierVisit inCarrierVisit) throws BizViolation {
		EdiReleaseIdentifier[] releaseIdentifiers = inRelease.getEdiReleaseIdentifierArray();
		BkgReleaseIdentifierEdiCodePair[] pairs = new BkgReleaseIdentifierEdiCodePair[releaseIdentifiers.length];

		HashSet ediCodeSet = new HashSet();

		if( inRelease.getEdiCode() != null){
			ediCodeSet.add(inRelease.getEdiCode());
		}

		EdiCode[] additionEdiCodes = inRelease.getEdiAdditionalEdiCodesArray();
		for (int i = 0; i < additionEdiCodes.length; i++) {
			ediCodeSet.add(additionEdiCodes[i].getEdiCode());
		}

		for (int i = 0; i < releaseIdentifiers.length; i++) {
			EdiReleaseIdentifier releaseIdentifier = releaseIdentifiers[i];

			if (releaseIdentifier.getEdiAdditionalEdiCodesArray() != null) {
				for (int j = 0; j < releaseIdentifier.getEdiAdditionalEdiCodesArray().length; j++) {
					ediCodeSet.add(releaseIdentifier.getEdiAdditionalEdiCodesArray(j).getEdiCode());
				}
			}

			String bkgNbr = releaseIdentifier.getReleaseIdentifierNbr();
			// Throws when the shipping line is absent or unknown, so one bad line aborts every
			// identifier.
			LineOperator line = resolveLineOperator(inRelease);
			Booking bkg = Booking.findBooking(bkgNbr, line, inCarrierVisit);
			// Lookup order when the number is not on this line and visit: if the line requires
			// unique booking numbers, the same number under this line on another visit throws
			// DUPLICATE_BKG. The same number on this visit under another line is tolerated only
			// for a common-carrier visit or a line allowed on it, and otherwise throws
			// DUPLICATE_BKG_VV. A line without unique numbers just gets a new booking.
			if (bkg == null) {
				//Booking does not exist for the specified line and sailing (VesselVisit)
				boolean isBkgUnique = line.getLineopBkgUnique();
				if (isBkgUnique) {
					// Then this booking might exist in another sailing (VesselVisit),
					// with same booking number for same line
					bkg = Booking.findBookingWithoutVesselVisit(bkgNbr, line);
					if (bkg == null) {
						bkg = Booking.findBookingWithoutLine(bkgNbr, inCarrierVisit);
						if (bkg != null) {
							if (inCarrierVisit.getCvCvd().getCvdIsCommonCarrier() ||
								((VesselVisitDetails) inCarrierVisit.getCvCvd()).isLineAllowed(line)) {
								// Clearing the match sends control into the creation branch below,
								// giving this line its own booking with the same number.
								bkg = null;//Create new booking
							} else {
								throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_BKG_VV, null, bkgNbr, inCarrierVisit.getCvId());
							}
						}
					} else {
						throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_BKG, null, bkgNbr, line.getBzuId());
					}
				}
			}

			//Get Freight Kind from Xml
			FreightKindEnum freightKindEnum = getFreightKind(inEdiPostingContext, inRelease);
			if (bkg == null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("postRelease: no existing Booking found for " + bkgNbr + " so creating a Booking..");
				}
				//If the Booking does not currently exist, then create the Booking.
				Facility facility = ArgoEdiUtils.findFacility(inEdiPostingContext, inRelease.getVesselCallFacility());
				// A missing vessel call facility is fatal only when a booking must be created.
				if (facility == null) {
					throw BizViolation.create(VesselPropertyKeys.NO_VESSEL_CALL_FACILITY, null);
				}
				// The facility's routing point is passed as both of the two routing point
				// arguments.
				RoutingPoint pol = facility.getFcyRoutingPoint();
				bkg = Booking.create(bkgNbr, line, inCarrierVisit, freightKindEnum, pol, pol, null);
			}

			//Override Booking Freight Kind (e.g., FCL or LCL)
			if (freightKindEnum != null) {
				bkg.setEqoEqStatus(freightKindEnum);
			}

			pairs[i] = new BkgReleaseIdentifierEdiCodePair(bkg, ediCodeSet);

		}
		return pairs;
	}

	/**
	 * Empty or whitespace-only text gives the FCL default because isNotEmpty trims. Text that
	 * FreightKindEnum does not recognize adds a violation to the context and returns null instead
	 * of throwing.
	 */
	private FreightKindEnum getFreightKind(EdiPostingContext inEdiPostingContext, ReleaseTransactionDocument.ReleaseTransaction inRelease) {
		FreightKindEnum freightKind = FreightKindEnum.FCL;
		String freightKindStr = inRelease.getFreightKind();
		//FreightKind is optional. If not specified, default is FCL.
		if (isNotEmpty(freightKindStr)) {
			freightKind = FreightKindEnum.getEnum(freightKindStr);
			if (freightKind == null) {
				BizViolation bv = BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, freightKindStr);
				inEdiPostingContext.addViolation(bv);
			}
		}

		return freightKind;

	}

	/**
	 * assertNull does not trim, so a message type of spaces passes this check. The category is
	 * only checked for a warning; the stored category is forced to EXPORT.
	 */
	private void getRequiredAttributesForRelease(ReleaseTransactionDocument.ReleaseTransaction inRelease) throws BizViolation {
		_msgTypeId = inRelease.getMsgTypeId();
		_releaseReferenceId = inRelease.getReleaseReferenceId();
		_msgVersion = inRelease.getMsgVersion();
		_msgReleaseNumber = inRelease.getMsgReleaseNbr();

		if (assertNull(_msgTypeId)) {
			BizViolation inBv = BizViolation.create(InventoryPropertyKeys.RELEASE_NO_MESSAGE_TYPE, null);
			throw inBv;
		}
		validateCategory(inRelease);
		_ediCategory = UnitCategoryEnum.EXPORT;

	}

	/**
	 * Applies every release map matching the pair's codes to its booking. A missing guardian or a
	 * flag type that does not apply to bookings throws and skips the remaining maps. Failures
	 * while applying a flag are chained and added to the context after the loop, so later maps
	 * still run.
	 */
	private void processReleases(EdiPostingContext inEdiPostingContext, ReleaseTransactionDocument.ReleaseTransaction inRelease, BkgReleaseIdentifierEdiCodePair inPair, Facility inFacility) throws BizViolation {
		BizViolation bv = null;
		Booking bkg = inPair.getReleaseIdentifierBkg();

		//get the release maps
		List releaseMaps = getReleaseMaps(inPair.getReleaseIdentifierEdiCodeSet());

		LOGGER.info("postToDomainModel: processing release for Booking " + bkg.getEqboNbr());
		// No matching maps means the booking is left without any hold or permission, and no
		// violation is raised.
		if (releaseMaps.isEmpty()) {
			return;
		}
		String note = inRelease.getDescription();

		ServicesManager servicesManager = (ServicesManager) Roastery.getBean("servicesManager");

		for (Iterator iterator = releaseMaps.iterator(); iterator.hasNext(); ) {
			IReleaseMap releaseMap = (IReleaseMap) iterator.next();
			if (releaseMap != null) {
				Long flagTypeGkey = releaseMap.getEdirelmapFlagType();
				// A null hold flag counts as a permission, since only Boolean.TRUE selects the
				// hold branch.
				Boolean isHold = releaseMap.getEdirelmapIsHold();
				EdiReleaseMapCarrierMatchEnum carrierMatchBy = releaseMap.getEdirelmapReleaseCarrierMatch();

				int guardianType;
				// Maps the carrier match policy to a guardian kind; an unknown policy is logged
				// and treated as a visit guardian.
				if (EdiReleaseMapCarrierMatchEnum.MatchByCarrierId.equals(carrierMatchBy) ||
				    EdiReleaseMapCarrierMatchEnum.MatchByCarrierVisit.equals(carrierMatchBy)) {
					guardianType = GUARDIAN_IS_VISIT;

				} else if (EdiReleaseMapCarrierMatchEnum.MatchByCarrierId2.equals(carrierMatchBy)) {
					guardianType = GUARDIAN_IS_VEHICLE;

				} else if (EdiReleaseMapCarrierMatchEnum.NoGuardian.equals(carrierMatchBy)) {
					guardianType = GUARDIAN_IS_NONE;

				} else {
					//unknown policy
					LOGGER.error("processReleases: UNKNOWN carrierMatchBy = " + carrierMatchBy);
					guardianType = GUARDIAN_IS_VISIT;
				}

				Guardian guardian = findGuardian(inEdiPostingContext, guardianType, carrierMatchBy, inRelease, inFacility);
				// Only the no-guardian policy tolerates a null guardian; it then leads to the
				// unguarded hold or permission calls.
				if ((guardian == null) && (guardianType != GUARDIAN_IS_NONE)) {
					throw BizViolation.create(InventoryPropertyKeys.UNABLE_TO_APPLY_RELEASE_OR_HOLD, null, "Can't decipher vessel");
				}

				IFlagType flagType = servicesManager.getFlagTypeByGkey(flagTypeGkey);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("postRelease: flagType=" + flagType + " guardian=" + guardian + " carrierMatchBy=" + carrierMatchBy);
				}
				// A flag type gkey that resolves to nothing skips this map silently.
				if (flagType != null) {

					String flagTypeId = flagType.getId();

					// find the entity we are applying the release/hold to
					LogicalEntityEnum entityEnum = flagType.getFlgtypAppliesTo();
					Serviceable entity = null;
					// Only flag types that apply to bookings have a target here; any other entity
					// kind throws RELEASE_ENTITY_NOT_FOUND.
					if (LogicalEntityEnum.BKG.equals(entityEnum)) {
						entity = bkg;
					}

					if (entity == null) {
						bv = BizViolation.create(InventoryPropertyKeys.RELEASE_ENTITY_NOT_FOUND, null, bkg.getEqboNbr());
						throw bv;
					}
					try {
						if (Boolean.TRUE.equals(isHold)) {
							if (guardian != null) {
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug("Applying Guarded Hold: " + flagTypeId + " for identifer:" + _releaseReferenceId);
								}
								servicesManager.applyGuardedHold(flagTypeId, entity, guardian, _releaseReferenceId, note);

							} else {
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug("Applying Hold: " + flagTypeId + " for identifer: " + _releaseReferenceId);
								}
								servicesManager.applyHold(flagTypeId, entity, null, _releaseReferenceId, note);
							}

						} else {
							if (guardian != null) {
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug("Applying Guarded Permission: " + flagTypeId + " for identifer:" + _releaseReferenceId);
								}
								servicesManager.applyGuardedPermission(flagType.getId(), entity, guardian, _releaseReferenceId, note);
							} else {
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug("Applying Permission: " + flagTypeId + " for identifer : " + _releaseReferenceId);
								}
								servicesManager.applyPermission(flagTypeId, entity, null, _releaseReferenceId, note);
							}

						}
					} catch (Exception e) {
						LOGGER.error("Unable to apply release or hold on " + bkg.getEqboNbr() + " because of : " + e);
						BizViolation inBv = BizViolation.create(InventoryPropertyKeys.UNABLE_TO_APPLY_RELEASE_OR_HOLD, null, bkg.getEqboNbr());
						bv = inBv.appendToChain(bv);
					}
				}
			}
		}
		if (bv != null) {
			inEdiPostingContext.addViolation(bv);
		}
	}

	@NotNull
	private List getReleaseMaps(HashSet inEdiCodeSet) throws BizViolation {
		if (inEdiCodeSet != null && !inEdiCodeSet.isEmpty()) {
			ArgoEdiFacade ediFacade = (ArgoEdiFacade) Roastery.getBean("argoEdiFacade");
			return ediFacade.findEdiReleaseMapsForEdiCodes(_msgTypeId, inEdiCodeSet, _msgVersion, _msgReleaseNumber, LogicalEntityEnum.BKG);
		} else { // no EDI codes, so no release maps
			return new LinkedList();
		}
	}

	/**
	 * Returns null for the no-guardian type. For a visit guardian it returns the found visit's
	 * details object, and for a vehicle guardian the vessel matched by its encoding. The release
	 * category decides whether the visit search is inbound (IMPORT) or outbound.
	 */
	@Nullable
	private Guardian findGuardian(EdiPostingContext inEdiPostingContext,
	                              int inGuardianType, EdiReleaseMapCarrierMatchEnum inMatchBy,
	                              ReleaseTransactionDocument.ReleaseTransaction inRelease,
	                              Facility inFacility
	) throws BizViolation {
		Object result = null;

		if (inGuardianType != GUARDIAN_IS_NONE) {
			Complex complex = ContextHelper.getThreadComplex();
			UnitCategoryEnum category = ArgoEdiUtils.determineCategory(inRelease);
			boolean isInbound = UnitCategoryEnum.IMPORT.equals(category);

			EdiVesselVisit ediVv = inRelease.getEdiVesselVisit();
			String vesselId = null;
			String vesselIdConvention = null;
			String vesselName = null;


			if (ediVv != null) {
				vesselId = ediVv.getVesselId();
				vesselIdConvention = ediVv.getVesselIdConvention();
				vesselName = ediVv.getVesselName();
			}

			// When the vessel id is null or empty, the vessel name is used with the VESNAME
			// convention; if the name is null too, both lookups get a null id.
			if ((vesselId == null) || (vesselId.isEmpty())) {
				vesselId = vesselName;
				vesselIdConvention = "VESNAME";
			}

			if (inGuardianType == GUARDIAN_IS_VISIT) {
				CarrierVisit cv;
				// MatchByCarrierId searches by vessel id and convention only. MatchByCarrierVisit,
				// and unknown policies mapped to a visit guardian, search through the facade using
				// the EDI vessel visit and the resolved line.
				if (EdiReleaseMapCarrierMatchEnum.MatchByCarrierId.equals(inMatchBy)) {
					cv = getVvFinder().findVesselVisitForReleaseEdi(complex, inFacility, vesselIdConvention, vesselId, null, isInbound, null, false);

				} else {
					LineOperator line = resolveLineOperator(inRelease);
					cv = getArgoEdiFacade().findVesselVisit(inEdiPostingContext, complex, inFacility, ediVv, line, false);
				}
				if (cv != null) {
					result = cv.getCvCvd();
				}

			} else if (inGuardianType == GUARDIAN_IS_VEHICLE) {
				VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
				result = vvf.findVesselByEncoding(vesselId, vesselIdConvention);
			}
		}

		return (Guardian) result;
	}

	/**
	 * True for null or "", but not for whitespace, unlike the isEmpty override below.
	 */
	private boolean assertNull(String inStr) {
		return ((inStr == null) || (inStr.isEmpty()));
	}

	/**
	 * Pairs a booking with the EDI code set whose release maps processReleases will apply to it.
	 */
	class BkgReleaseIdentifierEdiCodePair {
		private Booking _bkg;
		private HashSet _ediCodeSet;

		BkgReleaseIdentifierEdiCodePair(Booking inBkg, HashSet inEdiCodeSet) {
			_bkg = inBkg;
			_ediCodeSet = inEdiCodeSet;
		}

		Booking getReleaseIdentifierBkg() {
			return _bkg;
		}

		HashSet getReleaseIdentifierEdiCodeSet() {
			return _ediCodeSet;
		}
	}

	@Nullable
	private LineOperator resolveLineOperator(ReleaseTransactionDocument.ReleaseTransaction inRelease) throws BizViolation {
		ShippingLine ediLine = inRelease.getEdiShippingLine();
		String lineCode = null, lineCodeAgency = null;
		if (ediLine != null) {
			lineCode = ediLine.getShippingLineCode();
			lineCodeAgency = ediLine.getShippingLineCodeAgency();
			ScopedBizUnit line = ScopedBizUnit.resolveScopedBizUnit(
					lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
			if (line == null) {
				throw BizViolation.create(InventoryPropertyKeys.UNKNOWN_CONTAINER_OPERATOR_AGENCY, null, lineCode, lineCodeAgency);
			} else {
				return LineOperator.resolveLineOprFromScopedBizUnit(line);
			}
		} else {
			throw BizViolation.create(InventoryPropertyKeys.UNKNOWN_CONTAINER_OPERATOR, null, lineCode, lineCodeAgency);
		}
	}

	private TimeZone resolveTimeZone(Facility inFcy, CarrierVisit inCv) {
		// The facility's time zone wins; the carrier visit's is used only when there is no
		// facility or it has no zone.
		TimeZone tz = inFcy != null ? inFcy.getTimeZone() : null;
		if (tz == null) {
			tz = ArgoEdiUtils.resolveTimeZoneFromCarrierVisit(inCv);
		}
		return tz;
	}

	//Whitespace-only values count as empty.
   @Override
   protected boolean isEmpty(String inStr) {
		return (inStr == null || StringUtils.isEmpty(inStr.trim()));
	}

	//Whitespace-only values count as empty.
   @Override
   protected boolean isNotEmpty(String inStr){
	   // getFreightKind relies on this, so a freight kind made only of spaces gets the FCL
	   // default.
	   return (inStr != null && StringUtils.isNotEmpty(inStr.trim()));
   }

	//Only warns about a non-export category; the release is still treated as export.
	public static void validateCategory(ReleaseTransactionDocument.ReleaseTransaction inRelease) {
		// A null or empty category counts as export and logs nothing.
		UnitCategoryEnum category = UnitCategoryEnum.EXPORT;
		String categoryString = inRelease.getReleaseIdentifierCategory();
		if ((categoryString != null) && (!categoryString.isEmpty())) {
			category = UnitCategoryEnum.getEnum(categoryString);
		}
		// Any value that does not come back as EXPORT from getEnum, including an unrecognized one,
		// only logs a warning and never stops the posting.
		if (!UnitCategoryEnum.EXPORT.equals(category)) {
			LOGGER.warn("Category Export is expected but " + categoryString + " is presented so ignoring this input");
		}
	}


	private static final Logger LOGGER = Logger.getLogger(BookingReleasePosterPea.class);

	/**
	 * Guardian kinds that processReleases picks from a map's carrier match policy and passes to
	 * findGuardian, where they select which lookup runs.
	 */
	public static final int GUARDIAN_IS_NONE = 0;
	public static final int GUARDIAN_IS_VISIT = 1;
	public static final int GUARDIAN_IS_VEHICLE = 2;


}
