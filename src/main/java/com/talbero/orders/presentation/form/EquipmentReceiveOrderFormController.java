/*
 * Deprecated; with an empty body it behaves exactly like the base equipment order form.
 */
package com.talbero.orders.presentation.form;

@Deprecated
public class EquipmentReceiveOrderFormController extends EqBaseOrderFormController {

}
