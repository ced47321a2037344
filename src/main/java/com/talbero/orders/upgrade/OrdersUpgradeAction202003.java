package com.talbero.orders.upgrade;

import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.OrdersField;

import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * Sets the category of bookings that have no category to EXPORT.
 */
public class OrdersUpgradeAction202003 extends AbstractUpgradeAction {

	/**
	 * Actual Upgrade Version Number.
	 * @return Build Number
	 */
	@Override
	public Integer getBuildNumber() {
		return BUILD_NUMBER;
	}

	/**
	 * Perform the actual upgrade activity here. The caller of this method will automatically update the version history
	 * with the appropriate information from the result.
	 * @return defined by subclass. null return means nothing was done. Empty collector means successful upgrade.
	 */
	@Override
	public MessageCollector upgradeTask() {
		// Forces INFO for this run so the start and end lines appear, then restores the earlier
		// level.
		Level previousLevel = LOGGER.getLevel();
		LOGGER.setLevel(Level.INFO);
		LOGGER.info("Upgrade Action " + BUILD_NUMBER + " Started...");
		
		PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		MessageCollector messageCollector = cb.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				// The leading space is needed because batchUpdate appends this clause directly
				// after the last assignment.
				String whereclause = " where category is null";
				FieldChanges fcs = new FieldChanges();
				fcs.setFieldChange(OrdersField.EQO_CATEGORY, UnitCategoryEnum.EXPORT);
				// Runs as one bulk update inside the system-user transaction, so bookings with a
				// null category become EXPORT together.
				batchUpdate("AbstractBooking", whereclause, fcs);
				
			}
		});

		LOGGER.info("Upgrade Action " + BUILD_NUMBER + " End...");
		LOGGER.setLevel(previousLevel);
		return messageCollector;
	}

	/**
	 * Perform a bulk update in the target class using the WHERE clause syntax specified by the restriction.
	 * Sets the values of properties to the specified values.
	 *
	 * @param inClassName			restrict updates to this class
	 * @param inWhereClause			WHERE clause syntax
	 * @param inChanges				FieldChanges
	 */
	private void batchUpdate(String inClassName, String inWhereClause, FieldChanges inChanges) {
		// The false flag uses the session bound to the current transaction, so this only runs
		// inside the callback above.
		Session session = (Session) SessionFactoryUtils.getSession(HibernateApi.getInstance().getSessionFactory(), false);

		StringBuilder hql = new StringBuilder();
		hql.append("update ");
		hql.append(inClassName);

		hql.append(" set");

		// Parameters are named p0, p1 and so on in iteration order. For two changes the query
		// reads "update X set a = :p0, b = :p1 where ...".
		int parmNumber = 0;
		for (Iterator changesIterator = inChanges.getIterator(); changesIterator.hasNext(); ) {
			FieldChange fc = (FieldChange) changesIterator.next();

			if (parmNumber > 0) {
				hql.append(',');
			}

			hql.append(' ');
			hql.append(fc.getMetafieldId().getQualifiedId());
			hql.append(" = :p").append(parmNumber++);
		}

		hql.append(inWhereClause);

		Query query = session.createQuery(hql.toString());

		// The second pass must walk the changes in the same order as the first, so each value
		// lands on its matching placeholder.
		parmNumber = 0;
		for (Iterator valuesIterator = inChanges.getIterator(); valuesIterator.hasNext(); ) {
			FieldChange fc = (FieldChange) valuesIterator.next();
			query.setParameter("p" + parmNumber++, fc.getNewValue());
		}

		query.executeUpdate();
	}

	/**
	 * Build number of this upgrade action.
	 */
	private static final Integer BUILD_NUMBER = new Integer(202003);

	private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction202003.class);
}
