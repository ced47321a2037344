/*
 * Element and attribute names that the equipment type group exporter and importer both implement,
 * keeping the XML they read and write the same.
 */
package com.talbero.orders.business.eqorders;

public interface SnxEqTypeGroupBase {
	
	String E_EQ_TYPE_GROUP = "eq-type-group";
	
	String E_EQ_TYPE_GROUP_ITEMS = "eq-type-group-items";
	
	String E_EQ_TYPE_GROUP_ITEM = "eq-type-group-item";
	
	String A_ID = "id";
	String A_DIRECTION = "direction";
	String A_LINE = "line";
	
	String A_SIZE = "size";
	String A_ISO_GROUP = "iso-group";
	String A_HEIGHT = "height";


}
