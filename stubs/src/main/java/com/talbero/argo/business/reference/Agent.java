/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Agent extends com.talbero.argo.business.reference.ScopedBizUnit {

    /** Makes and keeps an agent of the id and name (the other codes are not kept here). */
    public static com.talbero.argo.business.reference.Agent createAgentWithNameAndCode(String inString, String inString1, String inString2, String inString3) {
        return storeNew(new Agent(), inString, inString1, com.talbero.argo.business.atoms.BizRoleEnum.AGENT);
    }


    /** The kept agent of the id; one of that id (and name) is made when there is none. */
    public static Agent findOrCreateAgent(String inId) {
        Agent agent = findAgentById(inId);
        return agent != null ? agent : storeNew(new Agent(), inId, inId, com.talbero.argo.business.atoms.BizRoleEnum.AGENT);
    }

    /** The kept agent of the id, or null. */
    public static com.talbero.argo.business.reference.Agent findAgentById(String inString) {
        ScopedBizUnit found = findScopedBizUnit(inString, com.talbero.argo.business.atoms.BizRoleEnum.AGENT);
        return found instanceof Agent ? (Agent) found : null;
    }

    private String _shipperAgentName;
    public String getShipperAgentName() {
        return _shipperAgentName;
    }


    /** The agent whose id or name is the text; one of that id and name is made when there is none. */
    public static Agent findOrCreateAgentProxyByIdOrName(String inIdOrName) {
        ScopedBizUnit found = findByIdOrName(inIdOrName, com.talbero.argo.business.atoms.BizRoleEnum.AGENT);
        return found instanceof Agent ? (Agent) found : storeNew(new Agent(), inIdOrName, inIdOrName, com.talbero.argo.business.atoms.BizRoleEnum.AGENT);
    }

    /** The kept agent of the id; one of that id and name is made when there is none. */
    public static Agent findOrCreateAgent(String inId, String inName) {
        Agent agent = findAgentById(inId);
        return agent != null ? agent : storeNew(new Agent(), inId, inName, com.talbero.argo.business.atoms.BizRoleEnum.AGENT);
    }

    /** The agent now represents the business unit (kept); returns the representation. */
    public AgentRepresentation addAgentRepresentation(ScopedBizUnit inBizUnit) {
        AgentRepresentation rep = new AgentRepresentation(this, inBizUnit);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(rep);
        return rep;
    }
}
