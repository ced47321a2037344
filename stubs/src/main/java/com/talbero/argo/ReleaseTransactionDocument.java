/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class ReleaseTransactionDocument {
    /**
     * Only the EDI code, vessel call facility, vessel visit, release identifiers, message type,
     * reference id and shipping line can be set in this stub; every other getter always returns
     * null or an empty array, unlike a parsed transaction.
     */
    public static class ReleaseTransaction {

        private String _ediCode;
        public String getEdiCode() {
            return _ediCode;
        }

        private com.talbero.argo.EdiFacility _vesselCallFacility;
        public com.talbero.argo.EdiFacility getVesselCallFacility() {
            return _vesselCallFacility;
        }

        private com.talbero.argo.EdiVesselVisit _ediVesselVisit;
        public com.talbero.argo.EdiVesselVisit getEdiVesselVisit() {
            return _ediVesselVisit;
        }

        private com.talbero.argo.EdiReleaseIdentifier[] _ediReleaseIdentifierArray;
        public com.talbero.argo.EdiReleaseIdentifier[] getEdiReleaseIdentifierArray() {
            return _ediReleaseIdentifierArray == null ? new com.talbero.argo.EdiReleaseIdentifier[0] : _ediReleaseIdentifierArray;
        }

        private com.talbero.argo.EdiCode[] _ediAdditionalEdiCodesArray;
        public com.talbero.argo.EdiCode[] getEdiAdditionalEdiCodesArray() {
            return _ediAdditionalEdiCodesArray == null ? new com.talbero.argo.EdiCode[0] : _ediAdditionalEdiCodesArray;
        }

        private String _freightKind;
        public String getFreightKind() {
            return _freightKind;
        }

        private String _msgTypeId;
        public String getMsgTypeId() {
            return _msgTypeId;
        }

        private String _releaseReferenceId;
        public String getReleaseReferenceId() {
            return _releaseReferenceId;
        }

        private String _msgVersion;
        public String getMsgVersion() {
            return _msgVersion;
        }

        private String _msgReleaseNbr;
        public String getMsgReleaseNbr() {
            return _msgReleaseNbr;
        }

        private String _description;
        public String getDescription() {
            return _description;
        }

        private com.talbero.argo.ShippingLine _ediShippingLine;
        public com.talbero.argo.ShippingLine getEdiShippingLine() {
            return _ediShippingLine;
        }

        private String _releaseIdentifierCategory;
        public String getReleaseIdentifierCategory() {
            return _releaseIdentifierCategory;
        }

        public void setEdiCode(String inEdiCode) {
            _ediCode = inEdiCode;
        }

        public void setVesselCallFacility(com.talbero.argo.EdiFacility inVesselCallFacility) {
            _vesselCallFacility = inVesselCallFacility;
        }

        public void setEdiVesselVisit(com.talbero.argo.EdiVesselVisit inEdiVesselVisit) {
            _ediVesselVisit = inEdiVesselVisit;
        }

        public void setEdiReleaseIdentifierArray(com.talbero.argo.EdiReleaseIdentifier[] inEdiReleaseIdentifierArray) {
            _ediReleaseIdentifierArray = inEdiReleaseIdentifierArray;
        }

        public void setMsgTypeId(String inMsgTypeId) {
            _msgTypeId = inMsgTypeId;
        }

        public void setReleaseReferenceId(String inReleaseReferenceId) {
            _releaseReferenceId = inReleaseReferenceId;
        }

        public void setEdiShippingLine(com.talbero.argo.ShippingLine inEdiShippingLine) {
            _ediShippingLine = inEdiShippingLine;
        }
    }
}
