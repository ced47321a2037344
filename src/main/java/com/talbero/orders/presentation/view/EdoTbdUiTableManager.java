/*
 * Replaces the table's delete command so that deleting TBD unit records reports a readable message
 * instead of a raw database error. getEntityDeleteCommand puts a custom submitter into a
 * DeleteFormDataCommand and wraps that in a ShowDeleteFormCommand for the given form. The
 * submitter requests deletion of each primary key in turn and returns one response per key, in
 * input order.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryPropertyKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EdoTbdUiTableManager override getEntityDeleteCommand to catch TBD Units getting delete.
 */
public class EdoTbdUiTableManager extends DefaultSharedUiTableManager {

		public static String BEAN_ID = "edoTBDUiTableManager";

		/** Oracle error code for a violated integrity constraint (child record found).
		 */
		private static final String LOOKUP_STRING = "ORA-02292";

		/**
		 * Each call builds new submitter and command objects; nothing is cached on the manager.
		 */
		protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {

				DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter() {

						@Override
						public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
								RequestContext requestContext = PresentationContextUtils.getRequestContext();
								UserContext userContext = requestContext.getUserContext();
								CrudBizDelegate crudDelegate = (CrudBizDelegate) requestContext.getBean("crudBizDelegate");
								List responses = new ArrayList();
								// Each key gets its own requestDelete call and its own response,
								// so results line up with inPrimaryKeys by index.
								for (int i = 0; i < inPrimaryKeys.length; i++) {
										Serializable primaryKey = inPrimaryKeys[i];
										BizResponse response = crudDelegate.requestDelete(userContext, inEntityName, primaryKey);
										List messages = response.getMessages();
										// a constraint violation replaces the response with a single cannot-delete message
										for (int j = 0; j < messages.size(); j++) {
												Object element = messages.get(j);
												// Only BizFailure messages whose text contains the
												// constraint code trigger the replacement; other
												// failures are returned as received.
												if ((element instanceof BizFailure) && ((BizFailure) element).getMessage().indexOf(LOOKUP_STRING) >= 0) {
														response = new BizResponse();
														// The new response carries only the TBD-unit
														// cannot-delete message, so the original failure
														// text is not shown.
														response.appendMessage(MessageLevel.SEVERE, InventoryPropertyKeys.TBDUNIT_CANNOT_DELETE,  null, null);
														break;
												}
										}

										responses.add(response);
								}

								// Converted to a typed array of the same length as inPrimaryKeys.
								BizResponse[] responsesArray = (BizResponse[])responses.toArray(new BizResponse[responses.size()]);
								return responsesArray;
						}

				};

				DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
				deleteCommand.setSubmitter(deleteSubmitter);

				ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
				showDeleteCommand.setDeleteCommand(deleteCommand);

				return showDeleteCommand;

		}
}
