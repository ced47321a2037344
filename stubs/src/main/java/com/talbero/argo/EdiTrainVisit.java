/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiTrainVisit {

    private com.talbero.argo.RailRoad _trainOperator;
    public com.talbero.argo.RailRoad getTrainOperator() {
        return _trainOperator;
    }


    private String _trainId;
    public String getTrainId() {
        return _trainId;
    }


    private String _trainDirection;
    public String getTrainDirection() {
        return _trainDirection;
    }


    private Object _estimatedTimeArrival;
    public Object getEstimatedTimeArrival() {
        return _estimatedTimeArrival;
    }

    public void setTrainId(String inValue) {
        _trainId = inValue;
    }

    public void setTrainOperator(com.talbero.argo.RailRoad inValue) {
        _trainOperator = inValue;
    }
}
