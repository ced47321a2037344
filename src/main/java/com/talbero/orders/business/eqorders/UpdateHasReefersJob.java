/*
 * Quartz job that sets an equipment order's has-reefers flag inside its own transaction. The
 * scheduler supplies the order gkey, the flag and the user context in the job data map, under the
 * key constants declared below. The job opens a PersistenceTemplate for that user and loads the
 * order in the callback. It then sets the flag and flushes. Flush failures are logged rather than
 * rethrown, so execute returns normally even when the update fails.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.CarinaUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class UpdateHasReefersJob implements Job {

	@Override
	public void execute(JobExecutionContext inJobExecutionContext) throws JobExecutionException {
		// Background job that updates the equipment order's has-reefers flag and flushes it.
		Map jobDataMap = inJobExecutionContext.getJobDetail().getJobDataMap();
		// The map must hold a Long, a Boolean and a UserContext under these keys; any other type
		// there throws ClassCastException.
		final Long eventGkey = (Long) jobDataMap.get(EQO_GKEY);
		final Boolean hasReefers = (Boolean) jobDataMap.get(HAS_REEFERS);
		final UserContext userContext = (UserContext) jobDataMap.get(USER_CONTEXT);

		LOGGER.debug("UpdateHasReefers: START");

		PersistenceTemplate pt = new PersistenceTemplate(userContext);
		pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				EquipmentOrder eqo = (EquipmentOrder) HibernateApi.getInstance().get(EquipmentOrder.class, eventGkey);

				// A missing order ends the transaction without any change.
				if (eqo == null) {
					// may have been deleted
					return;
				}

				eqo.setEqoHasReefers(hasReefers);

				// BizFailure is caught first so that it is logged with its own stack trace string.
				// Every other exception is logged with a compact trace.
				try {
					HibernateApi.getInstance().flush();
				} catch (BizFailure bf) {
					LOGGER.error("UpdateHasReefers: had exception during flush:\n" + bf.getStackTraceString());
				} catch (Exception e) {
					String st = CarinaUtils.getCompactStackTrace(e);
					LOGGER.error("UpdateHasReefers: had exception during flush:\n" + e + "\n" + st);
				}
			}
		});

		LOGGER.debug("UpdateHasReefers: END");
	}

	public static final String JOB_NAME_PREFIX = "updateHasReefers";
	public static final String HAS_REEFERS = "HAS_REEFERS";
	public static final String EQO_GKEY = "EQO_GKEY";
	public static final String USER_CONTEXT = "USER_CONTEXT";
	public static final int WAIT_SECONDS = 10;

	private static final Logger LOGGER = Logger.getLogger(UpdateHasReefersJob.class);
}
