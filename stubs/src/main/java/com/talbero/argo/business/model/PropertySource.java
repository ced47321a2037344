/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/** Who last told of a group of properties of an entity (its data source and user), one record per entity and group. */
public class PropertySource extends com.talbero.framework.persistence.HibernatingEntity {

    private String _prpsrcEntityName;
    private java.io.Serializable _prpsrcEntityGkey;
    private com.talbero.argo.business.atoms.PropertyGroupEnum _prpsrcGroupKey;
    private com.talbero.argo.business.atoms.DataSourceEnum _prpsrcDataSource;
    private String _prpsrcUserId;
    private java.util.Date _prpsrcChanged;

    /** Records the data source and user of the group of properties of the entity (made when there is none). */
    public static PropertySource updateDataSource(com.talbero.framework.persistence.HibernatingEntity inEntity,
                                                  com.talbero.argo.business.atoms.PropertyGroupEnum inGroup,
                                                  com.talbero.argo.business.atoms.DataSourceEnum inDataSource, String inUserId) {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        PropertySource found = null;
        for (Object o : api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("PropertySource"))) {
            PropertySource ps = (PropertySource) o;
            if (inEntity.getEntityName().equals(ps._prpsrcEntityName) && inGroup.equals(ps._prpsrcGroupKey)
                    && inEntity.getPrimaryKey() != null && inEntity.getPrimaryKey().equals(ps._prpsrcEntityGkey)) {
                found = ps;
            }
        }
        if (found == null) {
            found = new PropertySource();
            found._prpsrcEntityName = inEntity.getEntityName();
            found._prpsrcEntityGkey = inEntity.getPrimaryKey();
            found._prpsrcGroupKey = inGroup;
        }
        found._prpsrcDataSource = inDataSource;
        found._prpsrcUserId = inUserId;
        found._prpsrcChanged = new java.util.Date();
        api.saveOrUpdate(found);
        return found;
    }

    public com.talbero.argo.business.atoms.DataSourceEnum getPrpsrcDataSource() {
        return _prpsrcDataSource;
    }

    public String getPrpsrcUserId() {
        return _prpsrcUserId;
    }
}
