/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class PreadviseTransactionDocument {
    /**
     * Only the container, facility, outbound visit, booking and message function can be set in
     * this stub; every other getter always returns null or an empty array, unlike a transaction
     * parsed from a message.
     */
    public static class PreadviseTransaction {

        private com.talbero.argo.EdiContainer _ediContainer;
        public com.talbero.argo.EdiContainer getEdiContainer() {
            return _ediContainer;
        }

        private com.talbero.argo.EdiChassis _ediChassis;
        public com.talbero.argo.EdiChassis getEdiChassis() {
            return _ediChassis;
        }

        private com.talbero.argo.EdiCarrierVisit _ediInboundVisit;
        public com.talbero.argo.EdiCarrierVisit getEdiInboundVisit() {
            return _ediInboundVisit;
        }

        private com.talbero.argo.EdiCarrierVisit _ediOutboundVisit;
        public com.talbero.argo.EdiCarrierVisit getEdiOutboundVisit() {
            return _ediOutboundVisit;
        }

        private String _facilityId;
        public String getFacilityId() {
            return _facilityId;
        }

        private com.talbero.argo.EdiHazard[] _ediHazardArray;
        public com.talbero.argo.EdiHazard[] getEdiHazardArray() {
            return _ediHazardArray == null ? new com.talbero.argo.EdiHazard[0] : _ediHazardArray;
        }

        private com.talbero.argo.EdiBooking _ediBooking;
        public com.talbero.argo.EdiBooking getEdiBooking() {
            return _ediBooking;
        }

        private com.talbero.argo.EdiCommodity[] _ediCommodityArray;
        public com.talbero.argo.EdiCommodity[] getEdiCommodityArray() {
            return _ediCommodityArray == null ? new com.talbero.argo.EdiCommodity[0] : _ediCommodityArray;
        }

        private com.talbero.argo.ReeferRqmnts _ediReeferRqmnts;
        public com.talbero.argo.ReeferRqmnts getEdiReeferRqmnts() {
            return _ediReeferRqmnts;
        }

        private Object _isUnitDirectIbToObMove;
        public Object getIsUnitDirectIbToObMove() {
            return _isUnitDirectIbToObMove;
        }

        private com.talbero.argo.EdiFlexFields _ediFlexFields;
        public com.talbero.argo.EdiFlexFields getEdiFlexFields() {
            return _ediFlexFields;
        }

        private com.talbero.argo.Shipper _shipper;
        public com.talbero.argo.Shipper getShipper() {
            return _shipper;
        }

        private com.talbero.argo.Consignee _consignee;
        public com.talbero.argo.Consignee getConsignee() {
            return _consignee;
        }

        private String _msgFunction;
        public String getMsgFunction() {
            return _msgFunction;
        }

        public void setEdiContainer(com.talbero.argo.EdiContainer inValue) {
            _ediContainer = inValue;
        }

        public void setFacilityId(String inValue) {
            _facilityId = inValue;
        }

        public void setEdiOutboundVisit(com.talbero.argo.EdiCarrierVisit inValue) {
            _ediOutboundVisit = inValue;
        }

        public void setEdiBooking(com.talbero.argo.EdiBooking inValue) {
            _ediBooking = inValue;
        }

        public void setMsgFunction(String inValue) {
            _msgFunction = inValue;
        }
    }
}
