/*
 * Looks up equipment orders, bookings, rail orders, their items and equipment-type substitution
 * groups by running domain queries through the inherited _hibernateApi, and narrows order
 * collections in place. Number-based order finders pass their results through the facility filter,
 * which uses the thread's facility, and through the visit-phase filter. Item lookups match on
 * length, ISO group and height, and then apply the line operator's non-unique-item flag.
 * Substitution lookups take two queries: first the distinct group keys of active group items for
 * an equipment type, then the active groups of one kind that belong to the line or to no line. The
 * only field is the static logger.
 */
package com.talbero.orders.business;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EqTypeGroup;
import com.talbero.orders.business.eqorders.EqTypeGroupItem;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance state of its own, so each finder depends only on its arguments, the thread
 * facility from ContextHelper and the data it queries.
 */
public class OrdersFinderImpl extends BaseSessionPea implements OrdersFinder {

	/**
	 * Matches the number exactly and restricts by complex and line, not by facility, and applies
	 * no phase filter. A null line or complex returns an empty list without querying.
	 */
	@Override
	public List findEquipmentOrderByNbrAndLine(String inNbr, ScopedBizUnit inLine, Complex inComplex) {
		List eqoList  = new ArrayList();
		if (inLine != null && inComplex!= null) {
			DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
									   .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inNbr))
									   .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_COMPLEX, inComplex.getCpxGkey()))
                                       .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));
			eqoList = _hibernateApi.findEntitiesByDomainQuery(dq);
		}
		return eqoList;	
	}

    /**
     * Unlike the overload that takes a complex, this one passes the upper-cased number to an inUp
     * predicate. It then removes orders that belong to another facility and orders whose vessel
     * visit is canceled or archived. Both filters work on the list returned by the query.
     */
    @Override
    public List findEquipmentOrderByNbrAndLine(String inNbr, ScopedBizUnit inLine) {
        List<EquipmentOrder> eqos;
        if(inNbr != null && inLine != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                                             .addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, Arrays.asList(inNbr.toUpperCase())))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));
            eqos = _hibernateApi.findEntitiesByDomainQuery(dq);
            // Facility filtering runs before phase filtering. Both remove entries from eqos, which
            // is the list this method returns.
            filterOrdersByFacility(eqos, ContextHelper.getThreadFacility());
            filterOrdersByPhase(eqos);
        } else {
            eqos = new ArrayList<>();
        }
        return eqos;
    }

    /**
     * Same query shape as the two-argument finder, but the number is compared with eq as given,
     * not upper-cased. No facility or phase filter is applied, so orders of any facility and any
     * visit phase come back.
     */
    @Override
    public List findEquipmentOrderByNbrAndLineNoFacilityFilter(String inNbr, ScopedBizUnit inLine) {
        List<EquipmentOrder> eqos;
        if(inNbr != null && inLine != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                                             .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inNbr))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));
            eqos = _hibernateApi.findEntitiesByDomainQuery(dq);
        } else {
            eqos = new ArrayList<>();
        }
        return eqos;
    }

    /**
     * Matches on number alone, across every line, then applies the thread-facility filter and the
     * visit-phase filter. A null number gives an empty list.
     */
    @Override
    public List<EquipmentOrder> findEquipmentOrderByNbr(String inNbr) {
        List<EquipmentOrder> eqos;
        if(inNbr != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                                             .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inNbr));
            eqos = _hibernateApi.findEntitiesByDomainQuery(dq);
            filterOrdersByFacility(eqos, ContextHelper.getThreadFacility());
            filterOrdersByPhase(eqos);
        } else {
            eqos = new ArrayList<>();
        }
        return eqos;
    }

    /**
     * Number-only match with no filtering, so the result can include orders of other facilities
     * and of canceled or archived visits.
     */
    @Override
    public List<EquipmentOrder> findEquipmentOrderByNbrNoFacilityFilter(String inNbr) {
        List<EquipmentOrder> eqos;
        if(inNbr != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                                             .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inNbr));
            eqos = _hibernateApi.findEntitiesByDomainQuery(dq);
        } else {
            eqos = new ArrayList<>();
        }
        return eqos;
    }

    /**
     * With an outbound visit, the booking must match number, line and visit in one unique query.
     * Without one, the first entry of findBookingByNbrAndLine is used, and that list is sorted by
     * creation time newest first. Example: three bookings numbered alike for the line gives the
     * newest one plus a warning that mentions 3.
     */
    @Override
    @Nullable
    public Booking findBooking(String inOrderNbr, LineOperator inLine, CarrierVisit inOutboundCv){
        Booking bkg = null;
        if (inOutboundCv != null) {
            bkg = findBookingByNbrLineAndVisit(inOrderNbr, inLine, inOutboundCv);
        } else {
            List bkgs = findBookingByNbrAndLine(inOrderNbr, inLine);
            if (! bkgs.isEmpty()) {
                bkg = (Booking) bkgs.get(0);
                if (bkgs.size() > 1) {
                    LOGGER.warn("findBooking called with null OB carrier visit where more than one bookings are present with given number. Using first one of " + bkgs.size());
                }
            }
        }
        return bkg;
    }

    /**
     * The single number is wrapped in a one-element list because inUp takes a collection. Results
     * are sorted newest first by EQBO_CREATED, which findBooking relies on when it picks the first
     * entry. A null line returns an empty list.
     */
    @Override
	public List findBookingByNbrAndLine(String inNbr, LineOperator inLine) {
		List<String> eqboNbrList = new ArrayList<String>(1);
		eqboNbrList.add(inNbr);
		List eqoList  = new ArrayList();
		if (inLine != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                                             .addDqPredicate(PredicateFactory.inUp(InventoryField.EQBO_NBR, eqboNbrList))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()))
                                             .addDqOrdering(Ordering.desc(InventoryField.EQBO_CREATED));
            eqoList = _hibernateApi.findEntitiesByDomainQuery(dq);
		}

		return eqoList;
	}

	/**
	 * Exact-number match for rail orders of the line, newest first. A null line yields an empty
	 * list.
	 */
	@Override	
	public List findRailOrderByNbrAndLine(String inNbr, LineOperator inLine) {
		List eqoList  = new ArrayList();
		if (inLine != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
                                             .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inNbr))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()))
                                             .addDqOrdering(Ordering.desc(InventoryField.EQBO_CREATED));
            eqoList = _hibernateApi.findEntitiesByDomainQuery(dq);
		}

		return eqoList;
	}
	
	/**
	 * No null guard on the number. Rail orders of every line matching it are returned newest
	 * first.
	 */
	@Override	
	public List findRailOrderByNbr(String inNbr) {
        final DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
                                         .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inNbr))
                                         .addDqOrdering(Ordering.desc(InventoryField.EQBO_CREATED));
        return _hibernateApi.findEntitiesByDomainQuery(dq);
    }

    /**
     * Bookings of every line with exactly this number, newest first. Unlike
     * findBookingByNbrAndLine, the number is compared with eq, not passed through inUp.
     */
    @Override
    public List findBookingByNbr(String inNbr) {
        final DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                                         .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inNbr))
                                         .addDqOrdering(Ordering.desc(InventoryField.EQBO_CREATED));
        return _hibernateApi.findEntitiesByDomainQuery(dq);
    }

    /**
     * Requires both number and line, else throws a BizFailure. With a vessel visit, the result
     * comes from a unique query on number, line and visit. Without one, the two-argument finder is
     * used, so the uniqueness check counts only orders left after the facility and phase filters.
     * Example: two matching orders where one has a canceled visit leaves one order, and no
     * violation is raised.
     */
    @Override
    @Nullable
    public EquipmentOrder findUniqueEquipmentOrder(String inOrderNbr, LineOperator inLine, CarrierVisit inVesselVisit) throws BizViolation{
        if (inOrderNbr == null || inLine == null) {
            throw  BizFailure.create("Invalid method call, no order nbr or line operator provided!" );
        }

        EquipmentOrder eqOrder = null;
        if (inVesselVisit != null) {
            eqOrder = findEqOrdersByNbrLineAndVisit(inOrderNbr, inLine, inVesselVisit);
        } else {
    		// inLine is a LineOperator, so this resolves to the two-argument ScopedBizUnit
    		// overload, the one that filters.
    		List orders = findEquipmentOrderByNbrAndLine(inOrderNbr, inLine);
	    	if (orders.size() > 1) {
		    	throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EXPECTED_UNIQUE_IDENTIFICATION_OF_ORDER, null, inOrderNbr, inLine.getBzuId());
    		}
            if (!orders.isEmpty())	{
                eqOrder = (EquipmentOrder)orders.get(0);
            }
        }
	    return eqOrder;
    }
	
	
	/**
	 * Looks up the order by its primary key through _hibernateApi.get, whereas the item lookup
	 * below uses load.
	 */
	@Override
	public EquipmentOrder findEquipmentOrderByGkey(Long inEqoGkey) {
		return (EquipmentOrder) _hibernateApi.get(EquipmentOrder.class, inEqoGkey);
	}

	@Override
	public EquipmentOrderItem findEquipmentOrderItemByGkey(Long inEqoiGkey) {
		return (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, inEqoiGkey);
	}
	
	/**
	 * Returns the order's items that have a required temperature set, meaning EQOI_TEMP_REQUIRED
	 * is non-null. A null order gives an empty list.
	 */
	@Override
	public List findReeferItems(EquipmentOrder inEqo) {
		List reeferItems = new ArrayList();
		if (inEqo != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem")
                                             .addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqo.getEqboGkey()))
                                             .addDqPredicate(PredicateFactory.isNotNull(OrdersField.EQOI_TEMP_REQUIRED));
            reeferItems = _hibernateApi.findEntitiesByDomainQuery(dq);
		}
		return reeferItems;
	}

    @Override
    @Nullable
    public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo,
                                                  EquipType inEqType) {
        return findEqoItemByEqType(inEqo, inEqType, null);
    }

    /**
     * Takes length, ISO group and height from the equipment type and delegates with no data
     * source. A null type returns null without querying.
     */
    @Override
    @Nullable
    public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo, EquipType inEqType, Set inReplaceEqoiSet) {
        EquipmentOrderItem eqoItem = null;
        if (inEqType != null) {
            eqoItem = findEqoItemByEqType(inEqo, inEqType.getEqtypNominalLength(), inEqType.getEqtypIsoGroup(), inEqType.getEqtypNominalHeight(), null, inReplaceEqoiSet);
        }
        return eqoItem;
    }

    @Override
    @Nullable
	public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo, EquipNominalLengthEnum inNominalLength, EquipIsoGroupEnum inIsoGroup, EquipNominalHeightEnum inNominalHeight, @Nullable DataSourceEnum inDataSourceEnum) {
		return findEqoItemByEqType(inEqo, inNominalLength, inIsoGroup, inNominalHeight, inDataSourceEnum, null);
	}

    /**
     * Picks one item among those matching the type triple. With a data source, a line flagged
     * order-item-not-unique always gives null, and otherwise an item is returned only if exactly
     * one matches. Without a data source, a single match is returned. With several matches and the
     * flag set, the result is the first item whose preadvise and receive limit is not reached and
     * that is in inReplaceEqoiSet (any item qualifies when the set is null), or else the first
     * match. Several matches without the flag give null.
     */
    @Nullable
    public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo, EquipNominalLengthEnum inNominalLength, EquipIsoGroupEnum inIsoGroup, EquipNominalHeightEnum inNominalHeight, @Nullable DataSourceEnum inDataSourceEnum, Set inReplaceEqoiSet) {
        EquipmentOrderItem eqoItem = null;
        boolean orderItemNotUnique = false;
        if (inEqo != null) {
            // Reads the line through a separate query on the order's gkey rather than from the
            // order object. A null result leaves orderItemNotUnique false.
            LineOperator lineOp = getEqoLineOpr(inEqo);
            List eqoiLst = findEqoItemsByEqType(inEqo, inNominalLength, inIsoGroup, inNominalHeight);
            if (inDataSourceEnum != null) {
                if (lineOp != null)  {
                    orderItemNotUnique = lineOp.getLineopOrderItemNotUnique() != null && lineOp.getLineopOrderItemNotUnique();
                    if (orderItemNotUnique) {
                        //With a data source given we expect a unique eqoItem matching the criteria. If there are multiple matches then that means it will be ambiguous.
                        return null;
                    }
                }
                if (!eqoiLst.isEmpty() && eqoiLst.size() == 1) {
                    eqoItem = (EquipmentOrderItem) eqoiLst.get(0);
                }
            } else {
                if (lineOp != null) {
                    orderItemNotUnique = lineOp.getLineopOrderItemNotUnique() != null && lineOp.getLineopOrderItemNotUnique();
                }
                if (!eqoiLst.isEmpty()) {
                    if (eqoiLst.size() == 1)    {
                        eqoItem = (EquipmentOrderItem) eqoiLst.get(0);
                    } else if (eqoiLst.size() > 1 && orderItemNotUnique) {
                        // Example: three matches, item 0 at its limit, item 1 open but not in the
                        // set, item 2 open and in the set, returns item 2. With a null set, item 1
                        // is returned.
                        for (Iterator eqoItemIterator = eqoiLst.iterator(); eqoItemIterator.hasNext(); ) {
                            EquipmentOrderItem eqoItemItr = (EquipmentOrderItem) eqoItemIterator.next();
                            if (!eqoItemItr.isPreadvisedAndReceiveLimitReached()) {
                                if (inReplaceEqoiSet == null) {
                                    //Return in full mode
                                    return eqoItemItr;
                                } else if (inReplaceEqoiSet.contains(eqoItemItr))   {
                                    //Only return item for which we have an access set.
                                    return eqoItemItr;
                                }
                            }
                        }
                        //eqoiList has multiple items but according to access set we can not fetch any eqoItem, so fall back to the first one.
                        eqoItem = (EquipmentOrderItem) eqoiLst.get(0);
                    }
                }
		    }
        }
        return eqoItem;
    }



	@Override
	@Nullable
	public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo,
			EquipNominalLengthEnum inNominalLength,
			EquipIsoGroupEnum inIsoGroup,
			EquipNominalHeightEnum inNominalHeight) {
        return findEqoItemByEqType(inEqo, inNominalLength, inIsoGroup, inNominalHeight, null);
	}


	/**
	 * Delegates with the type's length, ISO group and height. A null type gives an empty, mutable
	 * list.
	 */
	@Override
	public List<EquipmentOrderItem> findEqoItemsByEqType(EquipmentOrder inEqo,
			EquipType inEquipType) {
        if (inEquipType != null) {
            List<EquipmentOrderItem> eqois = findEqoItemsByEqType(inEqo, inEquipType.getEqtypNominalLength(), inEquipType.getEqtypIsoGroup(), inEquipType.getEqtypNominalHeight());
            return eqois;
        } else {
            List<EquipmentOrderItem> eqois = new ArrayList<EquipmentOrderItem>();
            return eqois;
        }
    }

	/**
	 * Finds only the primary keys of matching items, then loads each one by key in the order the
	 * keys came back. A null order or a null key array gives an empty list.
	 */
	@Override
	public List<EquipmentOrderItem> findEqoItemsByEqType(EquipmentOrder inEqo, EquipNominalLengthEnum inNominalLength, EquipIsoGroupEnum inIsoGroup,
			                                             EquipNominalHeightEnum inNominalHeight) {
		List<EquipmentOrderItem> eqois = new ArrayList<EquipmentOrderItem>();
		if (inEqo != null) {
			//Qualify based on nominal length, equipment iso group, equipment height, equipment order item gkey of the equipment order
			final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem");
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, inNominalLength)
                             );
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, inIsoGroup)
                             );
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, inNominalHeight)
                             );
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqo.getEqboGkey())
                             );
			
			Serializable[] eqboiGkey = _hibernateApi.findPrimaryKeysByDomainQuery(dq);
			if (eqboiGkey != null ) {
				for(int i=0; i<eqboiGkey.length; i++)   {
	                EquipmentOrderItem eoi = (EquipmentOrderItem)_hibernateApi.load(EquipmentOrderItem.class, eqboiGkey[i]);
	                eqois.add(eoi);
				}	
			}	
		}	
		return eqois;
    }

    /**
     * Projects only the line's gkey (the compound EQO_LINE plus BZU_GKEY field) for the order and
     * loads the LineOperator from it. Returns null when no row matches the order's gkey.
     */
    @Nullable
    private LineOperator getEqoLineOpr(EquipmentOrder inEqo) {
        MetafieldId eqoLineGkey = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_LINE, ArgoRefField.BZU_GKEY);
        final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                                         .addDqField(eqoLineGkey)
                                         .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_GKEY, inEqo.getEqboGkey()));
        QueryResult qr = _hibernateApi.findValuesByDomainQuery(dq);
        if (qr.getTotalResultCount() == 0) {
            return null;
        }
        Serializable lineGkey = (Serializable) qr.getValue(0, eqoLineGkey);
        return  (LineOperator) _hibernateApi.load(LineOperator.class, lineGkey);
    }
	
	/**
	 * Delegates to the static finder on EquipmentOrderItem.
	 */
	@Override
	@Nullable
	public EquipmentOrderItem findEqoItemBySequenceNbr(EquipmentOrder inEqo,
			Long inSequenceNbr) {
		return  EquipmentOrderItem.findEqoItemBySequenceNbr(inEqo,inSequenceNbr);
	}

	@Override
	public List findSubstGroupByLineEqTypeRcv(ScopedBizUnit inLine, @NotNull EquipType inEqType) {
		QueryResult groups = null;
		if (inEqType != null) {
			groups = findAllGroupsByEqType(inEqType);
		}
		
		if (groups == null || groups.getTotalResultCount() == 0) {
			return new ArrayList();
		} else {
			return findAllGroupsForLineFromGroupList(groups, inLine, EqTypeGroupKindEnum.RECEIVE);
		}	
	}
    /**
     * Loads the groups of the requested kind for the base type and reports whether any of them
     * holds the substitute type's length, ISO group and height. Group kinds other than RECEIVE and
     * DISPATCH leave the list empty and give false.
     */
    @Override
    public boolean hasSubstitutions(ScopedBizUnit inLine, EquipType inEquipType, EquipType inSubsEquipType, EqTypeGroupKindEnum inGroupKindEnum) {

        List<EqTypeGroup> substitutionEqGroups = new ArrayList<>();
        if (EqTypeGroupKindEnum.RECEIVE.equals(inGroupKindEnum)) {
            substitutionEqGroups = findSubstGroupByLineEqTypeRcv(inLine, inEquipType);
        } else if (EqTypeGroupKindEnum.DISPATCH.equals(inGroupKindEnum)) {
            substitutionEqGroups = findSubstGroupByLineEqTypeDsp(inLine, inEquipType);
        }
        for (EqTypeGroup eqTypeGroup : substitutionEqGroups) {
            final boolean hasSubstitutions = eqTypeGroup.containsSzTpHt(inSubsEquipType.getEqtypNominalLength(), inSubsEquipType.getEqtypIsoGroup(), inSubsEquipType.getEqtypNominalHeight());
            if (hasSubstitutions) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Same flow as the receive variant but for DISPATCH groups. The empty check here uses
	 * getCurrentResultCount instead of getTotalResultCount.
	 */
	@Override
	public List findSubstGroupByLineEqTypeDsp(ScopedBizUnit inLine,	@NotNull EquipType inEqType) {
		QueryResult groups = null;
		if (inEqType != null) {
			groups = findAllGroupsByEqType(inEqType);
		}
		
		if (groups == null || groups.getCurrentResultCount() == 0) {
			return new ArrayList();
		} else {
			return findAllGroupsForLineFromGroupList(groups, inLine, EqTypeGroupKindEnum.DISPATCH);
		}	
	}
	
	/**
	 * Unique booking by number, line and visit. A null line or visit returns null without
	 * querying.
	 */
	@Nullable
	private Booking findBookingByNbrLineAndVisit(String inOrderNbr, LineOperator inLine, CarrierVisit inCv) {
		Booking booking = null;
		if (inLine != null && inCv != null) {
            final DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                                             .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inOrderNbr))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, inCv.getCvGkey()));
            booking = (Booking) _hibernateApi.getUniqueEntityByDomainQuery(dq);
		}
		
		return booking;
	}

    /**
     * Caller guarantees a non-null line and visit. The result comes from a unique-entity query on
     * number, line and visit.
     */
    private EquipmentOrder findEqOrdersByNbrLineAndVisit(String inOrderNbr, LineOperator inLine, CarrierVisit inVesselVisit) {
        final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                                         .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inOrderNbr))
                                         .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()))
                                         .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_VESSEL_VISIT, inVesselVisit.getCvGkey()));
        return (EquipmentOrder) _hibernateApi.getUniqueEntityByDomainQuery(dq);
    }

    /**
     * First step of the substitution lookup. It returns the distinct group keys of active group
     * items whose size, ISO group and height equal the type's, as a value result rather than as
     * entities.
     */
    private QueryResult findAllGroupsByEqType(EquipType inEqType) {
		
        final DomainQuery itemDq = QueryUtils.createDomainQuery("EqTypeGroupItem")
                                             .setDqFieldsDistinct()
                                             .addDqField(OrdersField.EQTYPEGRPI_GROUP)
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_SIZE, inEqType.getEqtypNominalLength()))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_ISO_GROUP, inEqType.getEqtypIsoGroup()))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_HEIGHT, inEqType.getEqtypNominalHeight()))
                                             .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE));
        return _hibernateApi.findValuesByDomainQuery(itemDq);
		
	}
	
	/**
	 * Second step. It copies the non-null group keys out of the first result and returns that
	 * empty list at once if there are none, so no group query runs. Otherwise it fetches active
	 * groups of the given kind whose key is in the list and whose line is the given line or unset.
	 */
	private List findAllGroupsForLineFromGroupList(QueryResult inGroupGkeys, ScopedBizUnit inLine,  EqTypeGroupKindEnum inGroupKind) {
		List groupGkeys = new ArrayList();
		for (int i = 0; i < inGroupGkeys.getCurrentResultCount(); i++) {
			Long groupGkey = (Long) inGroupGkeys.getValue(i, OrdersField.EQTYPEGRPI_GROUP);
			if (groupGkey != null) {
				groupGkeys.add(groupGkey);
			}
		}
		if (groupGkeys.isEmpty()) {
			return groupGkeys;
		}
		
		// There can be multiple equipment groups for a specific eq size, eq iso group and eq height,
		// so we need to find the list of equipment groups that applies to the line.
		// The result can be multiple line specific groups or non-line specific groups, or empty
		Disjunction lineDisjunction = new Disjunction();
		lineDisjunction.add(PredicateFactory.eq(OrdersField.EQTYPEGRP_LINE, inLine.getBzuGkey()));
		lineDisjunction.add(PredicateFactory.isNull(OrdersField.EQTYPEGRP_LINE));
		
        final DomainQuery groupDq = QueryUtils.createDomainQuery("EqTypeGroup")
                                              .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRP_KIND, inGroupKind))
                                              .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                                              .addDqPredicate(PredicateFactory.in(OrdersField.EQTYPEGRP_GKEY, groupGkeys))
                                              .addDqPredicate(lineDisjunction);
        return _hibernateApi.findEntitiesByDomainQuery(groupDq);
	}
	
	/**
	 * Builds the same two-step lookup from an order item's size, ISO group and height instead of
	 * an EquipType, for whatever group kind is passed in. Group keys come from the loaded item
	 * entities. Duplicate keys in the array only repeat values inside the IN predicate.
	 */
	@NotNull
	private List findDispatchGroupByLineAndItem(ScopedBizUnit inLine, EquipmentOrderItem inEqoItem, EqTypeGroupKindEnum inKind) {
		
		Disjunction lineDisjunction = new Disjunction();
		lineDisjunction.add(PredicateFactory.eq(OrdersField.EQTYPEGRP_LINE, inLine.getBzuGkey()));
		lineDisjunction.add(PredicateFactory.isNull(OrdersField.EQTYPEGRP_LINE));
		
		
        final DomainQuery dq1 = QueryUtils.createDomainQuery("EqTypeGroupItem")
                                          .addDqField(OrdersField.EQTYPEGRPI_GROUP)
                                          .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_SIZE, inEqoItem.getEqoiEqSize()))
                                          .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_ISO_GROUP, inEqoItem.getEqoiEqIsoGroup()))
                                          .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_HEIGHT, inEqoItem.getEqoiEqHeight()))
                                          .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE));
        List list = _hibernateApi.findEntitiesByDomainQuery(dq1);
		
		// With no matching group items, the empty list is returned and the group query is skipped.
		if (list.isEmpty())
        {
            return list;
        }
		Serializable[] items = new Serializable[list.size()];
		// Prepare the array of primary keys
		for (int i = 0; i < list.size(); i++ ) {
			EqTypeGroupItem eqgrpi = (EqTypeGroupItem) list.get(i);
			items[i] = eqgrpi.getEqtypegrpiGroup().getPrimaryKey();
		}
		
		
        final DomainQuery dq = QueryUtils.createDomainQuery("EqTypeGroup")
                                         .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRP_KIND, inKind))
                                         .addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                                         .addDqPredicate(lineDisjunction)
                                         .addDqPredicate(PredicateFactory.in(OrdersField.EQTYPEGRP_GKEY, items));
        return _hibernateApi.findEntitiesByDomainQuery(dq);
    }
	
	
	
	/**
	 * Flattens every item of every matching group into EqTypeTriplet values. The HashSet drops
	 * repeated triplets according to EqTypeTriplet's equals and hashCode, so the returned list has
	 * no duplicates and no defined order.
	 */
	@Override
	public List findEquivalentEquipTypeTriplets(ScopedBizUnit inLine, EquipmentOrderItem inEqoItem, EqTypeGroupKindEnum inKind) {
		List groups = findDispatchGroupByLineAndItem(inLine,inEqoItem,inKind);
	
		Set uniqueItems = new HashSet();
		
		for (Iterator itGroup = groups.iterator(); itGroup.hasNext();) {
			EqTypeGroup group = (EqTypeGroup) itGroup.next();
			Set items = group.getEqTypes();
			for (Iterator it= items.iterator(); it.hasNext();) {
				EqTypeGroupItem item = (EqTypeGroupItem)it.next();
				EqTypeTriplet triplet = new EqTypeTriplet(item.getEqtypegrpiIsoGroup(), item.getEqtypegrpiSize(), item.getEqtypegrpiHeight());
				uniqueItems.add(triplet);
			}
		}
		return new ArrayList(uniqueItems);
	}

    @Override
    @Nullable
    public List findEqoItemsByTrkcAndEqSizeForDelivery(String inTrkc, String inEqSize, boolean inRemoveFullBookings) {

        // query for trkc
        ScopedBizUnit trkcBizUnit = getTruckingCompany(inTrkc);
        if (trkcBizUnit == null) {
            return null;
        }
        MetafieldId eqoiEqoTruckCo = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersField.EQO_TRUCK_CO);
        final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem");
        dq.addDqPredicate(PredicateFactory.eq(eqoiEqoTruckCo, trkcBizUnit.getBzuGkey())
                         );
        if (inRemoveFullBookings) {
            dq.addDqPredicate(PredicateFactory.ltProperty(OrdersField.EQOI_TALLY, OrdersField.EQOI_QTY)
                             );
        }
        if (inEqSize != null && !inEqSize.trim().isEmpty() && EquipNominalLengthEnum.getEnum(inEqSize) != null) {
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, EquipNominalLengthEnum.getEnum(inEqSize))
                             );
        }
        return _hibernateApi.findEntitiesByDomainQuery(dq);
    }


    @Override
    @Nullable
    public List findEqosByTrkc(String inTrkc) {

        // query for trkc
        ScopedBizUnit trkcBizUnit = getTruckingCompany(inTrkc);
        if (trkcBizUnit == null) {
            return null;
        }
        final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder");
        dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_TRUCK_CO, trkcBizUnit.getBzuGkey())
                         );
        return _hibernateApi.findEntitiesByDomainQuery(dq);
    }

    /**
     * A null purpose id leaves the collection untouched, while a blank one keeps only orders
     * without a purpose. The collection must support removal through its iterator.
     */
    @Override
    public void filterOrdersForPurpose(Collection<EquipmentOrder> inOrders, String inOrderPurposeId) {
        if (inOrders != null && inOrderPurposeId != null) {
            Iterator<EquipmentOrder> itr = inOrders.iterator();
            while (itr.hasNext()) {
                EquipmentOrder eqo = itr.next();
                // We filter out when a purpose id is provided and it does not match the eqo's purpose,
                // or when no purpose is provided (inOrderPurposeId is blank) and the eqo has a purpose.
                if (StringUtils.isNotBlank(inOrderPurposeId)) {
                    if( (eqo.getEqoOrderPurpose() == null) || (!inOrderPurposeId.equals(eqo.getEqoOrderPurpose().getOrderpurposeId())) ) {
                        itr.remove();
                    }
                } else {
                    // No purpose provided, so eqo should also have no purpose.
                    if( (eqo.getEqoOrderPurpose() != null)) {
                        itr.remove();
                    }
                }
            }
        }
    }

    /**
     * Keeps orders whose subtype key equals inOrderType exactly. A null type leaves the collection
     * unchanged.
     */
    @Override
    public void filterOrdersByOrderType(Collection<EquipmentOrder> inOrders, String inOrderType) {
        if (inOrders != null && inOrderType != null) {
            Iterator<EquipmentOrder> itr = inOrders.iterator();
            while (itr.hasNext()) {
                EquipmentOrder order = itr.next();
                if ( !(inOrderType.equals(order.getEqboSubType().getKey()))) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Keeps only orders whose vessel visit equals inCv, so orders without a visit are removed. A
     * null visit disables the filter.
     */
    @Override
    public void filterOrdersByCarrierVisit(Collection<EquipmentOrder> inOrders, CarrierVisit inCv) {
        if (inOrders != null && inCv != null) {
            Iterator<EquipmentOrder> itr = inOrders.iterator();
            while (itr.hasNext()) {
                EquipmentOrder order = itr.next();
                if ( ! inCv.equals(order.getEqoVesselVisit())) {
                    itr.remove();
                }
            }
        }
    }


    /**
     * Keeps only orders whose line equals the given operator. A null operator disables the filter.
     */
    @Override
    public void filterOrdersByLine(Collection<EquipmentOrder> inOrders, LineOperator inLineOperator) {
        if (inOrders != null && inLineOperator != null) {
            Iterator<EquipmentOrder> itr = inOrders.iterator();
            while (itr.hasNext()) {
                EquipmentOrder order = itr.next();
                if ( ! inLineOperator.equals(order.getEqoLine())) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Removes orders whose vessel visit is in the CANCELED or ARCHIVED phase. Orders with no
     * visit, and null entries, stay because their phase resolves to null.
     */
    @Override
    public void filterOrdersByPhase(Collection<EquipmentOrder> inOrders) {
        if (inOrders != null) {
            Iterator<EquipmentOrder> itr = inOrders.iterator();
            while (itr.hasNext()) {
                final EquipmentOrder order = itr.next();
                final CarrierVisitPhaseEnum visitPhase = (order != null && order.getEqoVesselVisit() != null) ? order.getEqoVesselVisit().getCvVisitPhase() : null;
                if ( CarrierVisitPhaseEnum.CANCELED.equals(visitPhase) || CarrierVisitPhaseEnum.ARCHIVED.equals(visitPhase)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Keeps orders with no facility, orders at inFcy, and orders at a facility that inFcy relays
     * to. A null facility, as when the thread has none, disables the filter.
     */
    private void filterOrdersByFacility(Collection<EquipmentOrder> inOrders, @Nullable Facility inFcy) {
        if(inOrders != null && inFcy != null) {
            for(Iterator<EquipmentOrder> itr = inOrders.iterator(); itr.hasNext(); ) {
                final EquipmentOrder eqo = itr.next();
                if(eqo.getEqoFacility() != null &&
                        (!inFcy.equals(eqo.getEqoFacility()) && !inFcy.isFacilityRelayTo(eqo.getEqoFacility()))) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Only EDO orders whose line makes EDOs unique by facility are examined. The first such order
     * at the thread facility is returned alone at once. Facility-less ones are collected and
     * returned if any exist. Those at other facilities are removed from inOrders. Otherwise the
     * input collection itself, possibly shortened, is returned.
     */
    @Override
    @Nullable
    public List<EquipmentOrder> filterCurrentFcyEDO(Collection<EquipmentOrder> inOrders) {
        Facility fcy = ContextHelper.getThreadFacility();
        List<EquipmentOrder> ordersAtCpx = new ArrayList<>();
        if (inOrders != null && fcy != null && !inOrders.isEmpty()) {
            Iterator<EquipmentOrder> itr = inOrders.iterator();
            while (itr.hasNext()) {
                EquipmentOrder eqo = itr.next();
                if (EquipmentOrderSubTypeEnum.EDO.equals(eqo.getEqboSubType())) {
                    LineOperator lineOperator = getEqoLineOpr(eqo);
                    if (lineOperator != null && lineOperator.getLineopIsEDOUniqueByFacility() != null && lineOperator.getLineopIsEDOUniqueByFacility()) {
                        if (fcy.equals(eqo.getEqoFacility())) {
                            List<EquipmentOrder> orders = new ArrayList<>();
                            orders.add(eqo);
                            // Removals made earlier in this loop stay in the caller's collection
                            // even though only this order is returned.
                            return orders;
                        } else if (eqo.getEqoFacility() == null)    {
                            ordersAtCpx.add(eqo);
                        } else if (!fcy.equals(eqo.getEqoFacility())) {
                            itr.remove();
                        }
                    }
                }
            }
        }
        if (!ordersAtCpx.isEmpty()) {
            return ordersAtCpx;
        }
        // Also the path taken when there is no thread facility or the input is empty, in which
        // case the input is returned unchanged.
        return (List<EquipmentOrder>) inOrders;
    }



    /**
     * Looks up a business unit by id that has the HAULIER role. If several match, the first row
     * the query returns is used, and null is returned when none match.
     */
    @Nullable
    private ScopedBizUnit getTruckingCompany(String inTrkcId) {
        final DomainQuery dq = QueryUtils.createDomainQuery("ScopedBizUnit")
                                         .addDqPredicate(PredicateFactory.eq(ArgoRefField.BZU_ID, inTrkcId))
                                         .addDqPredicate(PredicateFactory.eq(ArgoRefField.BZU_ROLE, BizRoleEnum.HAULIER));
        List trkc = _hibernateApi.findEntitiesByDomainQuery(dq);
        if (trkc != null && !trkc.isEmpty()) {
            return (ScopedBizUnit) trkc.get(0);
        } else  {
            return null;
        }
    }

    /**
     * Used by findBooking to warn when several bookings share a number and no visit narrows them.
     */
    private static final Logger LOGGER = Logger.getLogger(OrdersFinderImpl.class);
}
