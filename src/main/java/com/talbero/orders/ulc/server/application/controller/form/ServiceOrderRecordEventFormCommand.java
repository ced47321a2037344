/*
 * Opens an update form for recording an event against a single service order. The inner view
 * factory wires the service-type widget. Its list of values is limited to the item service types
 * of the current order. When the user picks a type, the unit list is refiltered and the event
 * type's description and billable flag are copied into their widgets. The inner data command
 * installs a submitter that resolves the event type from the chosen item service type and records
 * the event through OrdersDelegate. Both list-of-values queries read getMostRecentPrimaryKeys, so
 * they rely on execute having supplied the order key first.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.ServicesField;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

public class ServiceOrderRecordEventFormCommand extends ShowUpdateFormCommand {

    public ServiceOrderRecordEventFormCommand() {
        super("ORD065"); 
    }

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        // Only the first primary key is passed on. With keys {5, 9} the form opens for order 5 and
        // 9 is dropped. An empty array throws ArrayIndexOutOfBoundsException here.
        super.execute(inEntityName, new Serializable[] {inPrimaryKeys[0]});
    }

    /**
     * Returns the data command whose constructor installs the event-recording submitter.
     */
    protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new SrvOrdRecordEventUpdateFormDataCommand(inMetafieldFormView,inFormWindow);
    }

    @Override
    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new SrvOrdRcdEvntMetafieldFormViewFactory(inForm,inFormAction);
    }

    /**
     * This is a non-static inner class, so its listeners and visitors can call the outer
     * setUnitLovKey and getMostRecentPrimaryKeys.
     */
    private class SrvOrdRcdEvntMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
    	
        SrvOrdRcdEvntMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
            // Each widget is looked up by metafield id and may be null if the form lacks it. Only
            // the service-type widget is checked here. The unit widget is checked later, inside
            // setUnitLovKey.
            final IFormWidget srvtypes = inView.getForm().getFormWidget(OrdersBizMetafield.SRVO_SERVICE_TYPES);
            final IFormWidget unitwdgt = inView.getForm().getFormWidget(OrdersBizMetafield.SRVO_UNIT);
            final IFormWidget eventTypeDescWidget = inView.getForm().getFormWidget(ArgoBizMetafield.EVENT_TYPE_DESCRIPTION);
            final IFormWidget eventIsBillableWidget = inView.getForm().getFormWidget(ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE);
            
            
            // If the form has no service-type widget, neither the change listener nor its
            // list-of-values key is installed.
            if(srvtypes != null){
            	srvtypes.addFormValueListener(new AbstractCarinaFormValueListener() {
            	   
					protected void safeValueChanged(final FormValueEvent inEvent) {
						// The selected value is cast to Long as an ItemServiceType gkey. The
						// lookups then run as a chain: the item service type gives an event type
						// gkey, and that gkey is used to read the EventType description and
						// billable flag.
						setUnitLovKey((Long)srvtypes.getValue(),unitwdgt);
						Object evntType = srvtypes.getValue();
						Object eventGkey = ViewHelper.getEntityFieldValue("ItemServiceType", (Long)evntType, OrdersField.ITMSRVTYP_EVENT_TYPE);
						Object description = ViewHelper.getEntityFieldValue("EventType", (Long)eventGkey, ServicesField.EVNTTYPE_DESCRIPTION);
						Object isBillable = ViewHelper.getEntityFieldValue("EventType", (Long)eventGkey, ServicesField.EVNTTYPE_IS_BILLABLE);
						// A null lookup result leaves that widget's current value in place instead
						// of clearing it.
						if(description != null){
							eventTypeDescWidget.setValue(description);
						}
						if(isBillable != null){
							eventIsBillableWidget.setValue(isBillable);
						}
					}
            	});
            	// The visitor overrides only the list-of-values visit, so the key is set through
            	// that overload of visit.
            	srvtypes.accept(new AbstractFormWidgetVisitor() {
					
					@Override
					public void visit(AbstractLovFormWidget inFormWidget) {
						Serializable[] srvogkeys = ServiceOrderRecordEventFormCommand.this.getMostRecentPrimaryKeys();
						// Lists the event type ids of ItemServiceType rows whose service order
						// equals the first remembered key, which is the single key that execute
						// passed on.
						DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceType").addDqField(ServiceOrderField.ITMSRVTYP_EVENT_TYPE_ID)
		                   .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYP_SRVO,srvogkeys[0]));
						inFormWidget.setLovKey(LovKeyFactory.valueOf(dq));
					}
				});
            }
        }

    }

    /**
     * Refilters the unit list of values for a chosen item service type. A null unit widget is
     * skipped. For example, picking item service type 12, whose event type is 7, on order 5 limits
     * the units to rows where event type is 7 and order is 5.
     */
    private void setUnitLovKey(final Serializable inItmSrvTypGkey,IFormWidget inUnitWidget){
    	if(inUnitWidget != null){
    		inUnitWidget.accept(new AbstractFormWidgetVisitor() {
				public void visit(AbstractLovFormWidget inFormWidget) {
					 Serializable[] srvogkeys = ServiceOrderRecordEventFormCommand.this.getMostRecentPrimaryKeys();
					 Long evnttypgkey = (Long)ViewHelper.getEntityFieldValue("ItemServiceType", inItmSrvTypGkey, OrdersField.ITMSRVTYP_EVENT_TYPE);
					 DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID)
							 .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE,evnttypgkey))
			                 .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO,srvogkeys[0]));
						inFormWidget.setLovKey(LovKeyFactory.valueOf(dq));
				}});
    	}
    }
    
    /**
     * The widgets are looked up once, in the constructor. The submitter reads their current values
     * when submit runs.
     */
    private class SrvOrdRecordEventUpdateFormDataCommand extends UpdateFormDataCommand {
        SrvOrdRecordEventUpdateFormDataCommand(IMetafieldFormView inFormView, ULCRootPane inFormWindow) { 
            super(inFormView, inFormWindow);
            final IFormWidget eventTypeWidget = inFormView.getForm().getFormWidget(OrdersBizMetafield.SRVO_SERVICE_TYPES);
            final IFormWidget itmsrvtypeunitWidget = inFormView.getForm().getFormWidget(OrdersBizMetafield.SRVO_UNIT);
            final IFormWidget eventQuantityWidget = inFormView.getForm().getFormWidget(ArgoBizMetafield.EVENT_QUANTITY);
            final IFormWidget eventQuantityUnitWidget = inFormView.getForm().getFormWidget(ArgoBizMetafield.EVENT_QUANTITY_UNIT);
            
            this.setSubmitter(new IUpdateSubmitter() {
				public BizResponse submit(String inEntityName,Serializable inPrimaryKey, FieldChanges inChanges) {
					// The event type is looked up again from the selected item service type rather
					// than taken from a widget. The values are cast: the service-type and unit
					// widgets must hold Long, the quantity Double, and the quantity unit
					// ServiceQuantityUnitEnum. inChanges is not read, and the last argument is
					// passed as null.
					Long evnttypgkey = (Long)ViewHelper.getEntityFieldValue("ItemServiceType", (Long)eventTypeWidget.getValue(), OrdersField.ITMSRVTYP_EVENT_TYPE);
					UserContext userContext = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
					BizResponse response = OrdersDelegate.recordEventThroughServiceOrder(userContext, inPrimaryKey,
								(Long)itmsrvtypeunitWidget.getValue(), evnttypgkey, (Double)eventQuantityWidget.getValue() ,
								(ServiceQuantityUnitEnum)eventQuantityUnitWidget.getValue(),null);
					return response;
				}
			});
        }
    }
}
