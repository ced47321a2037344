/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class RailOrderTransactionDocument {
    /**
     * Only the train visit, facility, order number, item and equipment arrays, shipping line and
     * freight kind can be set in this stub; every other getter always returns null or an empty
     * array, unlike a parsed transaction.
     */
    public static class RailOrderTransaction {

        /**
         * Only the ISO code and quantity can be set here; the other getters always return null or
         * an empty array.
         */
        public static class EdiRailOrderItem {

            private String _iSOcode;
            public String getISOcode() {
                return _iSOcode;
            }

            private String _quantity;
            public String getQuantity() {
                return _quantity;
            }

            private com.talbero.argo.EdiHazard[] _ediHazardArray;
            public com.talbero.argo.EdiHazard[] getEdiHazardArray() {
                return _ediHazardArray == null ? new com.talbero.argo.EdiHazard[0] : _ediHazardArray;
            }

            private String _grossWeight;
            public String getGrossWeight() {
                return _grossWeight;
            }

            private com.talbero.argo.EdiCommodity _ediCommodity;
            public com.talbero.argo.EdiCommodity getEdiCommodity() {
                return _ediCommodity;
            }

            private String _gradeId;
            public String getGradeId() {
                return _gradeId;
            }

            private String _featureId;
            public String getFeatureId() {
                return _featureId;
            }

            private String _temperatureRequired;
            public String getTemperatureRequired() {
                return _temperatureRequired;
            }

            private com.talbero.argo.ReeferRqmnts _ediReeferRqmnts;
            public com.talbero.argo.ReeferRqmnts getEdiReeferRqmnts() {
                return _ediReeferRqmnts;
            }

            public void setISOcode(String inValue) {
                _iSOcode = inValue;
            }

            public void setQuantity(String inValue) {
                _quantity = inValue;
            }
        }

        /**
         * Only the container and quantity can be set here; flex fields and commodity always return
         * null, and hazards an empty array.
         */
        public static class EdiRailOrderEquipment {

            private com.talbero.argo.EdiContainer _ediContainer;
            public com.talbero.argo.EdiContainer getEdiContainer() {
                return _ediContainer;
            }

            private String _quantity;
            public String getQuantity() {
                return _quantity;
            }

            private com.talbero.argo.EdiFlexFields _ediFlexFields;
            public com.talbero.argo.EdiFlexFields getEdiFlexFields() {
                return _ediFlexFields;
            }

            private com.talbero.argo.EdiCommodity _ediCommodity;
            public com.talbero.argo.EdiCommodity getEdiCommodity() {
                return _ediCommodity;
            }

            private com.talbero.argo.EdiHazard[] _ediHazardArray;
            public com.talbero.argo.EdiHazard[] getEdiHazardArray() {
                return _ediHazardArray == null ? new com.talbero.argo.EdiHazard[0] : _ediHazardArray;
            }

            public void setEdiContainer(com.talbero.argo.EdiContainer inValue) {
                _ediContainer = inValue;
            }

            public void setQuantity(String inValue) {
                _quantity = inValue;
            }
        }

        private com.talbero.argo.EdiTrainVisit _ediTrainVisit;
        public com.talbero.argo.EdiTrainVisit getEdiTrainVisit() {
            return _ediTrainVisit;
        }

        private String _facilityId;
        public String getFacilityId() {
            return _facilityId;
        }

        private com.talbero.argo.Port _loadPort;
        public com.talbero.argo.Port getLoadPort() {
            return _loadPort;
        }

        private String _railOrderNbr;
        public String getRailOrderNbr() {
            return _railOrderNbr;
        }

        private com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[] _ediRailOrderItemArray;
        public com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[] getEdiRailOrderItemArray() {
            return _ediRailOrderItemArray == null ? new com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[0] : _ediRailOrderItemArray;
        }

        private com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[] _ediRailOrderEquipmentArray;
        public com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[] getEdiRailOrderEquipmentArray() {
            return _ediRailOrderEquipmentArray == null ? new com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[0] : _ediRailOrderEquipmentArray;
        }

        /**
         * This list is never filled in this stub, so its getter returns null and shares nothing
         * with getEdiRailOrderEquipmentArray, whereas an XMLBeans list getter for a repeated
         * element returns a list over the same elements as the array getter.
         */
        private java.util.List _ediRailOrderEquipmentList;
        public java.util.List getEdiRailOrderEquipmentList() {
            return _ediRailOrderEquipmentList;
        }

        private com.talbero.argo.Shipper _shipper;
        public com.talbero.argo.Shipper getShipper() {
            return _shipper;
        }

        private com.talbero.argo.Consignee _consignee;
        public com.talbero.argo.Consignee getConsignee() {
            return _consignee;
        }

        private com.talbero.argo.TruckingCompany _truckingCompany;
        public com.talbero.argo.TruckingCompany getTruckingCompany() {
            return _truckingCompany;
        }

        private com.talbero.argo.EdiHazard[] _ediHazardArray;
        public com.talbero.argo.EdiHazard[] getEdiHazardArray() {
            return _ediHazardArray == null ? new com.talbero.argo.EdiHazard[0] : _ediHazardArray;
        }

        private com.talbero.argo.ShippingLine _shippingLine;
        public com.talbero.argo.ShippingLine getShippingLine() {
            return _shippingLine;
        }

        private com.talbero.argo.Port _dischargePort1;
        public com.talbero.argo.Port getDischargePort1() {
            return _dischargePort1;
        }

        private com.talbero.argo.Port _dischargePort2;
        public com.talbero.argo.Port getDischargePort2() {
            return _dischargePort2;
        }

        private com.talbero.argo.Port _optionalPort1;
        public com.talbero.argo.Port getOptionalPort1() {
            return _optionalPort1;
        }

        private com.talbero.argo.Port _origin;
        public com.talbero.argo.Port getOrigin() {
            return _origin;
        }

        private com.talbero.argo.Port _destination;
        public com.talbero.argo.Port getDestination() {
            return _destination;
        }

        private String _msgFunction;
        public String getMsgFunction() {
            return _msgFunction;
        }

        private String _freightKind;
        public String getFreightKind() {
            return _freightKind;
        }

        private String _railOrderCategory;
        public String getRailOrderCategory() {
            return _railOrderCategory;
        }

        public void setEdiTrainVisit(com.talbero.argo.EdiTrainVisit inValue) {
            _ediTrainVisit = inValue;
        }

        public void setFacilityId(String inValue) {
            _facilityId = inValue;
        }

        public void setRailOrderNbr(String inValue) {
            _railOrderNbr = inValue;
        }

        public void setEdiRailOrderItemArray(com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[] inValue) {
            _ediRailOrderItemArray = inValue;
        }

        public void setEdiRailOrderEquipmentArray(com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[] inValue) {
            _ediRailOrderEquipmentArray = inValue;
        }

        public void setShippingLine(com.talbero.argo.ShippingLine inValue) {
            _shippingLine = inValue;
        }

        public void setFreightKind(String inValue) {
            _freightKind = inValue;
        }
    }
}
