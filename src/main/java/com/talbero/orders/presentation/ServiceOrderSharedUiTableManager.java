/*
 * Narrows the default domain query for a service-order child table to rows whose master reference
 * field equals the service order's key. The field is named by the "masterRefFieldId" attribute,
 * and the key is the first entry in the parent VariformUiCommand's "source" list.
 */
package com.talbero.orders.presentation;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

import java.io.Serializable;
import java.util.List;

public class ServiceOrderSharedUiTableManager extends DefaultSharedUiTableManager{

    @Override
    public DataQuery createQuery() {
        DomainQuery dataQuery = (DomainQuery) super.createQuery();
        dataQuery.addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf((String) getAttribute("masterRefFieldId")), getServiceOrderGkey()));
        return dataQuery;
    }

    /**
     * Returns null when the parent is not a VariformUiCommand or its source list is null or empty;
     * the equality predicate then compares against null.
     */
    private Serializable getServiceOrderGkey(){
        Object parent = getAttribute("parent");
        if (parent != null && parent instanceof VariformUiCommand){
            VariformUiCommand parentCommand = (VariformUiCommand) parent;
            List<Serializable> gkeys = (List) parentCommand.getAttribute("source");
            return gkeys != null && !gkeys.isEmpty() ? gkeys.get(0) : null;
        }
        return null;
    }
}
