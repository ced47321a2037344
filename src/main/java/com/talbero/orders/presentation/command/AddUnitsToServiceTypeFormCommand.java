package com.talbero.orders.presentation.command;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Submits the form's field changes as a biz request that adds units to an item service type.
 */
public class AddUnitsToServiceTypeFormCommand extends SubmitFormCommand {

	/**
	 * Every field in the form's changes is copied into request parameters keyed by its qualified
	 * ID. The request is then executed by the "ordCreateServiceTypeUnit" biz task.
	 */
	@Override
	@NotNull
	public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
		//Prepare request context
		BizRequest req = new BizRequest(FrameworkPresentationUtils.getUserContext());
		// Copy values from FieldChanges to BizRequest
		MetafieldIdList fields = inOutFieldChanges.getFieldIds();
		for (MetafieldId field : fields) {
			// Field IDs that have no recorded change are skipped, so no parameter is set for them.
			if (inOutFieldChanges.hasFieldChange(field)) {
				req.setParameter(field.getQualifiedId(), (Serializable) inOutFieldChanges.getFieldChange(field).getNewValue());
			}
		}
		return CrudDelegate.executeBizRequest(req, "ordCreateServiceTypeUnit");
	}
}
