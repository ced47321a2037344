/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ArgoField {

    private ArgoField() {
    }

    public static final MetafieldId CPX_ID = MetafieldIdFactory.valueOf("cpxId");
    public static final MetafieldId CPX_OPERATOR = MetafieldIdFactory.valueOf("cpxOperator");
    public static final MetafieldId CPX_TIME_ZONE_ID = MetafieldIdFactory.valueOf("cpxTimeZoneId");
    public static final MetafieldId CVD_CV = MetafieldIdFactory.valueOf("cvdCv");
    public static final MetafieldId CVD_E_T_A = MetafieldIdFactory.valueOf("cvdETA");
    public static final MetafieldId CVD_E_T_D = MetafieldIdFactory.valueOf("cvdETD");
    public static final MetafieldId CV_A_T_D = MetafieldIdFactory.valueOf("cvATD");
    public static final MetafieldId CV_CARRIER_MODE = MetafieldIdFactory.valueOf("cvCarrierMode");
    public static final MetafieldId CV_COMPLEX = MetafieldIdFactory.valueOf("cvComplex");
    public static final MetafieldId CV_CREATED = MetafieldIdFactory.valueOf("cvCreated");
    public static final MetafieldId CV_CVD = MetafieldIdFactory.valueOf("cvCvd");
    public static final MetafieldId CV_FACILITY = MetafieldIdFactory.valueOf("cvFacility");
    public static final MetafieldId CV_GKEY = MetafieldIdFactory.valueOf("cvGkey");
    public static final MetafieldId CV_ID = MetafieldIdFactory.valueOf("cvId");
    public static final MetafieldId CV_VISIT_PHASE = MetafieldIdFactory.valueOf("cvVisitPhase");
    public static final MetafieldId FCYRELAY_FACILITY = MetafieldIdFactory.valueOf("fcyrelayFacility");
    public static final MetafieldId FCYRELAY_TO_FACILITY = MetafieldIdFactory.valueOf("fcyrelayToFacility");
    public static final MetafieldId FCY_COMPLEX = MetafieldIdFactory.valueOf("fcyComplex");
    public static final MetafieldId FCY_ID = MetafieldIdFactory.valueOf("fcyId");
    public static final MetafieldId FCY_IS_NON_OPERATIONAL = MetafieldIdFactory.valueOf("fcyIsNonOperational");
    public static final MetafieldId FCY_ROUTING_POINT = MetafieldIdFactory.valueOf("fcyRoutingPoint");
    public static final MetafieldId OPR_ID = MetafieldIdFactory.valueOf("oprId");
    public static final MetafieldId PFAIL_ENTITY_GKEY = MetafieldIdFactory.valueOf("pfailEntityGkey");
    public static final MetafieldId PFAIL_ENTITY_NAME = MetafieldIdFactory.valueOf("pfailEntityName");
    public static final MetafieldId ROPRV_OPERATOR = MetafieldIdFactory.valueOf("roprvOperator");
    public static final MetafieldId ROPRV_ROLE = MetafieldIdFactory.valueOf("roprvRole");
    public static final MetafieldId SEQ_ID = MetafieldIdFactory.valueOf("seqId");
    public static final MetafieldId SEQ_NEXT_VALUE = MetafieldIdFactory.valueOf("seqNextValue");
    public static final MetafieldId SEQ_TOPOLOGY_GKEY = MetafieldIdFactory.valueOf("seqTopologyGkey");
}
