/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/** That an agent represents a business unit (e.g. a shipper). */
public class AgentRepresentation extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _agentrepGkey;
    private Agent _agentrepAgent;
    private ScopedBizUnit _agentrepBizUnit;

    public AgentRepresentation() {
    }

    AgentRepresentation(Agent inAgent, ScopedBizUnit inBizUnit) {
        _agentrepAgent = inAgent;
        _agentrepBizUnit = inBizUnit;
    }

    public java.io.Serializable getPrimaryKey() {
        return _agentrepGkey;
    }

    public Agent getAgentrepAgent() {
        return _agentrepAgent;
    }

    public ScopedBizUnit getAgentrepBizUnit() {
        return _agentrepBizUnit;
    }
}
