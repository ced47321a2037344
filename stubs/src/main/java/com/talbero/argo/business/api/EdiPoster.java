/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public interface EdiPoster {

    /** Posts one EDI transaction to the domain model; returns the entity posted. */
    public com.talbero.framework.persistence.HibernatingEntity postToDomainModel(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, org.apache.xmlbeans.XmlObject inXmlObject) throws com.talbero.framework.util.BizViolation;
}
