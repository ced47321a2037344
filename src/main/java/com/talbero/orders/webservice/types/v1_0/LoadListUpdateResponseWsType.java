package com.talbero.orders.webservice.types.v1_0;

/**
 * Web service type: the response to a load list update.
 */
public class LoadListUpdateResponseWsType implements java.io.Serializable {
    /**
     * This is the only field. It stays null until setCommonResponse is called, so code reading a
     * fresh instance must handle a null response.
     */
    private com.talbero.orders.webservice.types.v1_0.ResponseType commonResponse;

    /**
     * Bean deserializers need this public no-argument constructor to build the object before
     * setting its field.
     */
    public LoadListUpdateResponseWsType() {
    }

    /**
     * Gets the commonResponse value for this LoadListUpdateResponseWsType.
     *
     * @return commonResponse
     */
    public com.talbero.orders.webservice.types.v1_0.ResponseType getCommonResponse() {
        return commonResponse;
    }

    /**
     * Sets the commonResponse value for this LoadListUpdateResponseWsType.
     *
     * @param commonResponse
     */
    public void setCommonResponse(com.talbero.orders.webservice.types.v1_0.ResponseType commonResponse) {
        this.commonResponse = commonResponse;
    }
}
