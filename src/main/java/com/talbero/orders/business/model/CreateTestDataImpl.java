/*
 * Creates a fixed set of reference data for the orders module. It covers a vessel class, an
 * itinerary with two calls, a carrier service, a line operator, a vessel, a vessel visit with its
 * details and line, and an equipment type. Most steps look up by id first and create only when
 * nothing is found. Each creator stores its result in an instance field that later steps read, so
 * populateTestData must call them in its current order. For example, createItinerary fills
 * _crrItnry, which createItineraryCall, createCarrierService and createVesselVisitDetails then
 * use.
 */
package com.talbero.orders.business.model;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;

public class CreateTestDataImpl implements ICreateTestData {

    /**
     * Order matters: createBizUnit runs before createLineOperator, which sets _scopedBizu for
     * createVsl and createVvLine. createVslClass sets _vslClass for createVsl. createVv sets _cv
     * for createVesselVisitDetails.
     */
    @Override
    public void populateTestData(UserContext inUser) {

        // create vessel class
        createVslClass(_vslcls, _vesselClass);

        // create carrier itinerary
        createItinerary(_ttx);

        // add carrier itinerary call

        createItineraryCall(_crrItnry, getRoutingPoint1(), _scanCodeL);
        // The first call is at OAK with scan code L, the second at LYT with scan code X.
        createItineraryCall(_crrItnry, getRoutingPoint2(), _scanCodeX);
        // create carrier service
        createCarrierService(_carrierServiceId, _crrItnry);

        // create bizu
        createBizUnit(_innn, BizRoleEnum.LINEOP);

        // create line op
        createLineOperator(_mstrBizu);

        // create vessel
        createVsl(_vessel, _scopedBizu, _vslClass);

        // create vv
        createVv(_visitRef);

        // create vvd
        createVesselVisitDetails(_cv, _vsl, _crrSrvc, _crrItnry, _voyNbr);

        // create vvline
        createVvLine(_vvd, _scopedBizu);

        // create EquipType
        setupEquipType();
    }

    /**
     * Looks up the line operator by _innn, the same id given to the master biz unit, and keeps the
     * result for the vessel and visit line.
     */
    protected ScopedBizUnit createLineOperator(MasterBizUnit inBizu) {
        _scopedBizu = LineOperator.findOrCreateLineOperator(_innn);
        return _scopedBizu;
    }

    /**
     * When the vessel is absent, the id is passed both as id and as the third argument, together
     * with _lloyds, _vslName, the class, the line and ISO stowage.
     */
    protected Vessel createVsl(String inVslId, ScopedBizUnit inLine, VesselClass inVslClass) {
        _vsl = Vessel.findVesselById(inVslId);
        if (_vsl == null) {
            _vsl = Vessel.createVessel(inVslId, _lloyds, inVslId, _vslName, inVslClass, inLine, StowageSchemeEnum.ISO);
        }
        return _vsl;
    }

    /**
     * A new service uses the id as both id and name, with vessel location type and the given
     * itinerary.
     */
    protected CarrierService createCarrierService(String inSrvcId, CarrierItinerary inItry) {
        _crrSrvc = CarrierService.findCarrierService(inSrvcId);
        if (_crrSrvc == null) {
            _crrSrvc = CarrierService.createCarrierService(inSrvcId, inSrvcId, LocTypeEnum.VESSEL, inItry);
        }
        return _crrSrvc;
    }

    /**
     * A new itinerary is created with null as its second argument.
     */
    protected CarrierItinerary createItinerary(String inItryId) {

        _crrItnry = CarrierItinerary.findCarrierItinerary(inItryId);
        if (_crrItnry == null) {
            _crrItnry = CarrierItinerary.createCarrierItinerary(inItryId, null);
        }
        return _crrItnry;
    }

    protected MasterBizUnit createBizUnit(String inId, BizRoleEnum inRole) {

        _mstrBizu = MasterBizUnit.findOrCreateBizUnit(inId, inRole, null);
        return _mstrBizu;
    }

    /**
     * A new class uses the id for both id arguments and the CELL vessel type.
     */
    protected VesselClass createVslClass(String inVslClassId, String inVslName) {
        _vslClass = VesselClass.findVesselClassById(inVslClassId);
        if (_vslClass == null) {
            _vslClass = VesselClass.createVesselClass(inVslClassId, inVslClassId, VesselTypeEnum.CELL);
        }
        return _vslClass;
    }

    protected void createItineraryCall(CarrierItinerary inItry
                                     , RoutingPoint inPoint
                                     , String inScanCode) {

        // Reloads the itinerary by id, so it must already exist; a null result here throws. The
        // point id serves as the call id and as the only array entry. This step adds calls on
        // every run, with no lookup first.
        CarrierItinerary itry = CarrierItinerary.findCarrierItinerary(inItry.getItinId());
        itry.addCarrierCall(inPoint.getPointId(), inScanCode, new String[]{inPoint.getPointId()});
        HibernateApi.getInstance().saveOrUpdate(itry);

    }

    /**
     * Resolves OAK with UN code USOAK; getRoutingPoint2 does the same for LYT with NZLYT.
     */
    protected RoutingPoint getRoutingPoint1() {
        return RoutingPoint.findOrCreateRoutingPoint(ROUTING_POINT_1_ID, ROUTING_POINT_1_UN);
    }

    protected RoutingPoint getRoutingPoint2() {
        return RoutingPoint.findOrCreateRoutingPoint(ROUTING_POINT_2_ID, ROUTING_POINT_2_UN);
    }

    protected CarrierVisit createVv(String inVvId) {
        // Needs a facility on the thread context, since the visit is found or created in that
        // facility.
        _cv = CarrierVisit.findOrCreateVesselVisit(ContextHelper.getThreadFacility(), inVvId);
        return _cv;
    }

    protected VesselVisitDetails createVesselVisitDetails(CarrierVisit inCv
                                                        , Vessel inVsl
                                                        , CarrierService inSrvc
                                                        , CarrierItinerary inItry
                                                        , String inVoyNbr) {
        // Reloads the visit by gkey to get its id. The voyage number is passed twice, followed by
        // the fixed value "1".
        CarrierVisit cv = CarrierVisit.loadByGkey(inCv.getCvGkey());
        _vvd = VesselVisitDetails.findOrCreateVesselVisitDetails(ContextHelper.getThreadFacility(), cv.getCvId(), inVsl, inSrvc, inItry, inVoyNbr, inVoyNbr, "1");
        return _vvd;
    }

    protected VesselVisitLine createVvLine(VesselVisitDetails inVvd, ScopedBizUnit inLine) {
        _vvLine = VesselVisitLine.findOrCreate(inVvd, inLine);
        return _vvLine;
    }


    private void setupEquipType() {
        _eqtyp = EquipType.findOrCreateEquipType(_eqtypeId);
    }

    /**
     * Fixed ids and names used to find or create each record.
     */
    private final String _vslcls = "vslcls";
    private final String _vesselClass = "VESSELCLASS";
    private final String _carrierServiceId = "CRRSRVC";
    private final String _ttx = "TTX";
    private final String _innn = "INNN";
    private final String _vessel = "VESSEL";
    private final String _lloyds = "LLOYDS";
    private final String _vslName = "DEMO VESSEL";
    protected static final String ROUTING_POINT_1_ID = "OAK";
    protected static final String ROUTING_POINT_1_UN = "USOAK";
    protected static final String ROUTING_POINT_2_ID = "LYT";
    protected static final String ROUTING_POINT_2_UN = "NZLYT";

    private String _scanCodeL = "L";
    private String _scanCodeX = "X";

    /**
     * Holders for created records, filled by the creators and read by later steps.
     */
    private VesselVisitDetails _vvd;
    private VesselVisitLine _vvLine;
    private String _visitRef = "VISITREF";

    private CarrierVisit _cv;
    private MasterBizUnit _mstrBizu;

    private ScopedBizUnit _scopedBizu;

    private Vessel _vsl;

    private VesselClass _vslClass;

    private String _voyNbr = "123";

    private CarrierService _crrSrvc;

    private CarrierItinerary _crrItnry;

    private final String _eqtypeId = "4230";
    private EquipType _eqtyp;
    private final String _sealNbr = "SEAL1";

}
