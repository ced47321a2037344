/*
 * Restricts the inherited preadvise equipment query to units whose departure order is the current
 * booking. The booking gkey comes from the source form controller's masterRefFieldValue attribute.
 * Failing that, it is the first source gkey of the Variform command two parents up from that form
 * controller. When no gkey is found, the query is left as the superclass built it.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.util.attributes.IAttributeHolder;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.presentation.form.BookingOrderItemsFormController;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BookingPreadviseEquipmentUiTableManager extends OrderItemPreadviseEquipmentUiTableManager {
    public static String         BEAN_ID                   = "bookingPreadviseEquipmentUiTableManager";

    @Override
    public DataQuery createQuery() {
        DomainQuery dq = (DomainQuery) super.createQuery();
        // The helper adds its predicate to dq in place and returns nothing.
        getBookingMatchingUfv(dq);
        return dq;
    }
    
    private void getBookingMatchingUfv( DomainQuery inDomainQuery ) {
    	if (getAttributes().get("sourceFormController") != null) {
    		// The cast requires the sourceFormController attribute to be a
    		// BookingOrderItemsFormController.
    		BookingOrderItemsFormController srcFormController = (BookingOrderItemsFormController)getAttributes().get("sourceFormController");
			String bookingGkey = "";
    		if (srcFormController != null) {
        		if (srcFormController.getAttribute("masterRefFieldValue") != null){
        			// The key is matched as a string, e.g. a gkey 1234 becomes the value "1234".
        			bookingGkey = String.valueOf(srcFormController.getAttribute("masterRefFieldValue"));
        		} else {
        			Object parent =  srcFormController.getAttribute("parent");
        			if (parent != null && parent instanceof IAttributeHolder) {
	        			// Walks up two levels: first the form's parent, then that parent's own
	        			// parent, which must be the Variform command.
	        			Object parentParent = ((IAttributeHolder) parent).getAttribute("parent");
	        			if (parentParent != null && parentParent instanceof VariformUiCommand) {
	        				VariformUiCommand parentCommand = (VariformUiCommand)parentParent;
	            		    List<Serializable> gkeys = (List<Serializable>)parentCommand.getAttribute("source");
	            		    if (!gkeys.isEmpty()){
	            		    	 bookingGkey = String.valueOf(gkeys.get(0));
	            		    }
	        			}
        		    }
        		}
        		// An empty string means neither source gave a key, so no departure-order filter is
        		// added.
        		if (StringUtils.isNotEmpty(bookingGkey)) {
        			inDomainQuery.addDqPredicate(PredicateFactory.eq(
   					     UnitField.UFV_UNIT_DEPARTURE_ORDER,  bookingGkey));
        		}
    		}
    		
    	}
    }
    
}
