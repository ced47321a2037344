/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Shipper extends com.talbero.argo.business.reference.ScopedBizUnit {

    /** The shipper whose id or name is the text; one of that id and name is made when there is none. */
    public static Shipper findOrCreateShipperProxyByIdOrName(String inIdOrName) {
        ScopedBizUnit found = findByIdOrName(inIdOrName, com.talbero.argo.business.atoms.BizRoleEnum.SHIPPER);
        return found instanceof Shipper ? (Shipper) found : storeNew(new Shipper(), inIdOrName, inIdOrName, com.talbero.argo.business.atoms.BizRoleEnum.SHIPPER);
    }

    /** The shipper of the id; one of the id and name is made when there is none. */
    public static Shipper findOrCreateShipperProxyByIdAndName(String inId, String inName) {
        return findOrCreateShipper(inId, inName);
    }

    /** The shipper of the id; one of the id and name is made when there is none. */
    public static Shipper findOrCreateShipper(String inId, String inName) {
        ScopedBizUnit found = findScopedBizUnit(inId, com.talbero.argo.business.atoms.BizRoleEnum.SHIPPER);
        return found instanceof Shipper ? (Shipper) found : storeNew(new Shipper(), inId, inName, com.talbero.argo.business.atoms.BizRoleEnum.SHIPPER);
    }

    /** The shipper of the name; one of the name (and the id given) is made when there is none. */
    public static Shipper findOrCreateShipperProxyByName(String inName, String inId) {
        ScopedBizUnit found = findByIdOrName(inName, com.talbero.argo.business.atoms.BizRoleEnum.SHIPPER);
        return found instanceof Shipper ? (Shipper) found : storeNew(new Shipper(), inId, inName, com.talbero.argo.business.atoms.BizRoleEnum.SHIPPER);
    }

    /** As findOrCreateShipperProxyByIdOrName. */
    public static Shipper findOrCreateShipperByIdOrName(String inIdOrName) {
        return findOrCreateShipperProxyByIdOrName(inIdOrName);
    }
}
