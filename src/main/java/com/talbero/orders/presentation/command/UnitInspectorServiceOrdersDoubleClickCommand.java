/*
 * Opens the service order inspector form as a modal dialog for the service order that owns a
 * double-clicked item service type unit. Inside a persistence transaction it looks up the unit by
 * the first source gkey and takes the gkey of its service order. That gkey becomes the only source
 * of a new variform command, which is then executed.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;
import com.talbero.orders.business.serviceorders.ServiceOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * This class is used by Unit Inspector -> Service Orders when an itemUnit row is double clicked.
 */
public class UnitInspectorServiceOrdersDoubleClickCommand extends AbstractBaseCommand {
  /**
   * Variform id of the service order inspector form that the dialog opens.
   */
  private static String SERVICE_ORDER_INSPECTOR_VARIFORM_ID = "ORD063";

  public Object execute(@Nullable Map<String, Object> inArguments) {
    VariformUiCommand command = new VariformUiCommand(SERVICE_ORDER_INSPECTOR_VARIFORM_ID);
    UserContext userContext = PresentationContextUtils.getRequestContext().getUserContext();

    PersistenceTemplate persistenceTemplate = new PersistenceTemplate(userContext);

    persistenceTemplate.invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {

        // An empty source gives a null gkey for the lookup predicate instead of an index error.
        Serializable itemServiceTypeUnitSource = !UnitInspectorServiceOrdersDoubleClickCommand.this.getSource().isEmpty()
                ? UnitInspectorServiceOrdersDoubleClickCommand.this.getSource().get(0) : null;
        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_GKEY, itemServiceTypeUnitSource));
        // Also loads the service order reference so that it can be read from the entity below.
        dq.addDqField(ServiceOrderField.ITMSRVTYPUNIT_SRVO);

        // At most one unit is expected, because the match is on the unit's gkey.
        ItemServiceTypeUnit itemUnit = (ItemServiceTypeUnit) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        List<Serializable> sources = new ArrayList<>();

        // When no unit is found the list stays empty, and the form is opened with no source.
        if (itemUnit != null) {
          sources.add(((ServiceOrder) itemUnit.getField(ServiceOrderField.ITMSRVTYPUNIT_SRVO)).getSrvoGkey());
        }

        // The list is passed out through the template's result, because the callback method
        // returns nothing.
        setResult(sources);
      }
    });

    // Read after invoke returns, once the transaction has finished.
    List<Serializable> sources = (List<Serializable>) persistenceTemplate.getResult();

    command.setSource(sources);
    command.setDestination(DestinationEnum.DIALOG);
    // Modal, so the user has to close the service order inspector before going back to the unit
    // inspector.
    command.setAttribute("modal", true);
    return command.execute(null);
  }
}
