/*
 * Table manager for UFVs preadvised against an order item. createQuery narrows the inherited query
 * to export, transship and through units, keeps returned-to-shipper departures out and turns
 * horizon scoping off; getCategoryPredicate is the step that attaches both filters. Deleting rows
 * does not remove UFVs but cancels the preadvise of each row's unit. A change to a unit also
 * triggers a refresh.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.orders.OrdersUlcPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.Map;

public class OrderItemPreadviseEquipmentUiTableManager extends DefaultSharedUiTableManager {

	/**
	 * Returns a command that cancels the preadvise of the units behind the selected UFVs.
	 */
	protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs)
	{
		// Each selected key is a UFV gkey, which is read through to that UFV's unit gkey because
		// cancelPreadvise works on the unit, so responses[i] always answers inPrimaryKeys[i]. Two
		// selected keys give a two-element array, and none gives an empty array with no calls.
		DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter()
		{
			public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys)
			{
				UserContext context = FrameworkPresentationUtils.getUserContext();
				BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
				for (int itr = 0; itr < inPrimaryKeys.length; itr ++)
				{
					Serializable ufvGkey = inPrimaryKeys[itr];
					Serializable unitGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue("UnitFacilityVisit", ufvGkey, UnitField.UFV_UNIT_GKEY);
					responses[itr] = OrdersDelegate.cancelPreadvise(context, unitGkey);
				}
				return responses;
			}
		};
		final DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
		deleteCommand.setSubmitter(deleteSubmitter);
		// The submitter is reached only through the delete command nested here, so the returned
		// show-form command is what the table runs; the three message keys set its title, prompt
		// and cancel label as a cancel-preadvise action.
		final ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
		showDeleteCommand.setDeleteCommand(deleteCommand);
		showDeleteCommand.setTitleMessage(OrdersUlcPropertyKeys.LABEL_CONFIRM_CANCEL_PREADVISE);
		showDeleteCommand.setPromptMessage(OrdersUlcPropertyKeys.CONFIRM_CANCEL_PREADVISE);
		showDeleteCommand.setCancelMessage(OrdersUlcPropertyKeys.LABEL_CANCEL_CANCEL_PREADVISE);
		return showDeleteCommand;
	}

	/**
	 * Restricts the query to EXPORT, TRANSSHIP and THROUGH UFVs, leaving out
	 * departed UFVs that are being returned to the shipper.
	 */
	@Override
	public DataQuery createQuery()
	{
		DomainQuery query = (DomainQuery)super.createQuery();

		Junction truckOrNullActiveUfv = PredicateFactory.disjunction().add(
				PredicateFactory.isNull(UnitField.UFV_CURRENT_UFV)).add(
				PredicateFactory.eq(UnitField.UFV_CURRENT_POSITION_TYPE, LocTypeEnum.TRUCK));

		// Matches a UFV that has DEPARTED with dray status RETURN and either has no current UFV or
		// is currently on a truck. For example, a departed RETURN UFV on a truck matches and is
		// left out below, while the same UFV with a current UFV at a non-truck position does not
		// match and stays.
		Junction departedReturnToShipper = PredicateFactory.conjunction().add(
				PredicateFactory.eq(UnitField.UFV_UNIT_VISIT_STATE, UnitVisitStateEnum.DEPARTED)).add(
				PredicateFactory.eq(UnitField.UFV_DRAY_STATUS, DrayStatusEnum.RETURN)).add(
				truckOrNullActiveUfv);

		// Include those UFVs whose dray status is NOT RETURN TO SHIPPER
		Junction dis = PredicateFactory.disjunction().add(
				PredicateFactory.isNull(UnitField.UFV_DRAY_STATUS)).add(
				PredicateFactory.not(departedReturnToShipper));

		// Exclude import and local units
		getCategoryPredicate(query, dis);

		// Don't apply horizon scoping
		query.setEnforceHorizonScoping(false);

		return query;
	}

	/**
	 * Also refreshes when a unit changes.
	 */
	@Override
	public boolean isAffectedByEntity(String inEntityName) {
        return super.isAffectedByEntity(inEntityName) || "Unit".equals(inEntityName);
    }

	/**
	 * Adds the unit category filter and the given dray status junction to the query.
	 */
	protected void getCategoryPredicate(DomainQuery inQuery, Junction inDis) {
        // Adds the category list and the given dray-status junction to inQuery and sets a full
        // left outer join; the value returned by the chain is not kept. Because the method is
        // protected, a subclass can override it to change the category set.
        inQuery.addDqPredicate(PredicateFactory.in(UnitField.UFV_UNIT_CATEGORY, new Object[]{
                UnitCategoryEnum.EXPORT,
                UnitCategoryEnum.TRANSSHIP,
                UnitCategoryEnum.THROUGH
        })).addDqPredicate(inDis).setFullLeftOuterJoin(true);
    }
}
