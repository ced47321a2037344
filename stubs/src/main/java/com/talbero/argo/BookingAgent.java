/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class BookingAgent {

    private String _agentId;
    public String getAgentId() {
        return _agentId;
    }


    private String _agentName;
    public String getAgentName() {
        return _agentName;
    }


    private String _agentCode;
    public String getAgentCode() {
        return _agentCode;
    }


    private String _agentCodeAgency;
    public String getAgentCodeAgency() {
        return _agentCodeAgency;
    }

}
