/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class BookingTransactionDocument {
    public static class BookingTransaction {
        public static class EdiBookingEquipment {

            private com.talbero.argo.EdiContainer _ediContainer;
            public com.talbero.argo.EdiContainer getEdiContainer() {
                return _ediContainer;
            }

            private String _quantity;
            public String getQuantity() {
                return _quantity;
            }

            private String _bkgItemEquipmentSeqNbr;
            public String getBkgItemEquipmentSeqNbr() {
                return _bkgItemEquipmentSeqNbr;
            }

            private com.talbero.argo.EdiFlexFields _ediFlexFields;
            public com.talbero.argo.EdiFlexFields getEdiFlexFields() {
                return _ediFlexFields;
            }

            public com.talbero.argo.EdiCommodity getEdiCommodity() {
                return _ediCommodity;
            }

            public com.talbero.argo.ReeferRqmnts getEdiReeferRqmnts() {
                return _ediReeferRqmnts;
            }

            public com.talbero.argo.EdiHazard[] getEdiHazardArray() {
                return _ediHazardArray == null ? new com.talbero.argo.EdiHazard[0] : _ediHazardArray;
            }

            public boolean isSetEdiContainer() {
                return _ediContainer != null;
            }

            private com.talbero.argo.EdiCommodity _ediCommodity;

            private com.talbero.argo.ReeferRqmnts _ediReeferRqmnts;

            private com.talbero.argo.EdiHazard[] _ediHazardArray;

            public void setEdiContainer(com.talbero.argo.EdiContainer inValue) {
                _ediContainer = inValue;
            }

            public void setQuantity(String inValue) {
                _quantity = inValue;
            }
        }
        public static class EdiBookingItem {

            private String _quantity;
            public String getQuantity() {
                return _quantity;
            }

            private String _iSOcode;
            public String getISOcode() {
                return _iSOcode;
            }

            private String _sequenceNumber;
            public String getSequenceNumber() {
                return _sequenceNumber;
            }

            private String _bookingStatus;
            public String getBookingStatus() {
                return _bookingStatus;
            }

            private String _temperatureRequired;
            public String getTemperatureRequired() {
                return _temperatureRequired;
            }

            private String _temperatureRequiredUnit;
            public String getTemperatureRequiredUnit() {
                return _temperatureRequiredUnit;
            }

            public com.talbero.argo.EdiHazard[] getEdiHazardArray() {
                return _ediHazardArray == null ? new com.talbero.argo.EdiHazard[0] : _ediHazardArray;
            }

            private String _tallyLimit;
            public String getTallyLimit() {
                return _tallyLimit;
            }

            private String _grossWeight;
            public String getGrossWeight() {
                return _grossWeight;
            }

            private String _safeWeight;
            public String getSafeWeight() {
                return _safeWeight;
            }

            private String _cSCExpiry;
            public String getCSCExpiry() {
                return _cSCExpiry;
            }

            private String _remarks;
            public String getRemarks() {
                return _remarks;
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

            private com.talbero.argo.ReeferRqmnts _ediReeferRqmnts;
            public com.talbero.argo.ReeferRqmnts getEdiReeferRqmnts() {
                return _ediReeferRqmnts;
            }

            private String _conditionId;
            public String getConditionId() {
                return _conditionId;
            }

            private com.talbero.argo.Dimension _dimension;
            public com.talbero.argo.Dimension getDimension() {
                return _dimension;
            }

            private com.talbero.argo.EdiHazard[] _ediHazardArray;

            public void setISOcode(String inValue) {
                _iSOcode = inValue;
            }

            public void setQuantity(String inValue) {
                _quantity = inValue;
            }
        }

        private String _ediBookingType;
        public String getEdiBookingType() {
            return _ediBookingType;
        }

        private com.talbero.argo.EdiVesselVisit _ediVesselVisit;
        public com.talbero.argo.EdiVesselVisit getEdiVesselVisit() {
            return _ediVesselVisit;
        }

        private com.talbero.argo.EdiOperator _lineOperator;
        public com.talbero.argo.EdiOperator getLineOperator() {
            return _lineOperator;
        }

        private com.talbero.argo.EdiFacility _loadFacility;
        public com.talbero.argo.EdiFacility getLoadFacility() {
            return _loadFacility;
        }

        private com.talbero.argo.Port _loadPort;
        public com.talbero.argo.Port getLoadPort() {
            return _loadPort;
        }

        private com.talbero.argo.EdiFacility _relayFacility;
        public com.talbero.argo.EdiFacility getRelayFacility() {
            return _relayFacility;
        }

        private com.talbero.argo.TruckingCompany _truckingCompany;
        public com.talbero.argo.TruckingCompany getTruckingCompany() {
            return _truckingCompany;
        }

        private com.talbero.argo.EdiBooking _ediBooking;
        public com.talbero.argo.EdiBooking getEdiBooking() {
            return _ediBooking;
        }

        private com.talbero.argo.EdiFacility _dispatchFacility;
        public com.talbero.argo.EdiFacility getDispatchFacility() {
            return _dispatchFacility;
        }

        private com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingItem[] _ediBookingItemArray;
        public com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingItem[] getEdiBookingItemArray() {
            return _ediBookingItemArray == null ? new com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingItem[0] : _ediBookingItemArray;
        }

        private com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] _ediBookingEquipmentArray;
        public com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] getEdiBookingEquipmentArray() {
            return _ediBookingEquipmentArray == null ? new com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[0] : _ediBookingEquipmentArray;
        }

        /**
         * In this stub a null array throws NullPointerException, and an index past the end throws
         * ArrayIndexOutOfBoundsException; XMLBeans-generated indexed getters instead throw
         * IndexOutOfBoundsException when no element exists at the index.
         */
        public com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment getEdiBookingEquipmentArray(int inIndex) {
            return _ediBookingEquipmentArray[inIndex];
        }

        private com.talbero.argo.EdiHazard[] _ediHazardArray;
        public com.talbero.argo.EdiHazard[] getEdiHazardArray() {
            return _ediHazardArray == null ? new com.talbero.argo.EdiHazard[0] : _ediHazardArray;
        }

        private String _msgFunction;
        public String getMsgFunction() {
            return _msgFunction;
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

        /** The booking's equipment, as a list of the array's members. */
        public java.util.List getEdiBookingEquipmentList() {
            return java.util.Arrays.asList(getEdiBookingEquipmentArray());
        }

        private com.talbero.argo.business.reference.Agent _shipperAgent;
        public com.talbero.argo.business.reference.Agent getShipperAgent() {
            return _shipperAgent;
        }

        private com.talbero.argo.Consignee _consignee;
        public com.talbero.argo.Consignee getConsignee() {
            return _consignee;
        }

        private String _specialStow;
        public String getSpecialStow() {
            return _specialStow;
        }

        private String _dispatchReservedPriority;
        public String getDispatchReservedPriority() {
            return _dispatchReservedPriority;
        }

        private String _ownedOrLeasedOnly;
        public String getOwnedOrLeasedOnly() {
            return _ownedOrLeasedOnly;
        }

        private com.talbero.argo.Shipper _shipper;
        public com.talbero.argo.Shipper getShipper() {
            return _shipper;
        }

        public boolean isSetEdiTrainVisit() {
            return _ediTrainVisit != null;
        }

        private boolean _setEdiTruckVisit;
        /**
         * Nothing in this stub ever sets _setEdiTruckVisit, so this always returns false, whereas
         * an XMLBeans isSet method reports whether the element is present in the document.
         */
        public boolean isSetEdiTruckVisit() {
            return _setEdiTruckVisit;
        }

        public boolean isSetEdiVesselVisit() {
            return _ediVesselVisit != null;
        }

        private com.talbero.argo.EdiTrainVisit _ediTrainVisit;
        public com.talbero.argo.EdiTrainVisit getEdiTrainVisit() {
            return _ediTrainVisit;
        }

        public void setEdiBooking(com.talbero.argo.EdiBooking inValue) {
            _ediBooking = inValue;
        }

        public void setLineOperator(com.talbero.argo.EdiOperator inValue) {
            _lineOperator = inValue;
        }

        public void setEdiVesselVisit(com.talbero.argo.EdiVesselVisit inValue) {
            _ediVesselVisit = inValue;
        }

        public void setEdiTrainVisit(com.talbero.argo.EdiTrainVisit inValue) {
            _ediTrainVisit = inValue;
        }

        public void setEdiBookingItemArray(com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingItem[] inValue) {
            _ediBookingItemArray = inValue;
        }

        public void setMsgFunction(String inValue) {
            _msgFunction = inValue;
        }

        public void setEdiHazardArray(com.talbero.argo.EdiHazard[] inValue) {
            _ediHazardArray = inValue;
        }

        public void setLoadFacility(com.talbero.argo.EdiFacility inValue) {
            _loadFacility = inValue;
        }

        public void setEdiBookingType(String inValue) {
            _ediBookingType = inValue;
        }

        public void setEdiBookingEquipmentArray(com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inValue) {
            _ediBookingEquipmentArray = inValue;
        }
    }
}
