/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.upgrade.UpgradeRunner;
import com.talbero.framework.util.TransactionParms;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.MySQL5InnoDBDialect;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import java.util.Properties;

/**
 * The host's Hibernate session factory, built once from the mappings the module ships (orders-hibernate.hbm.xml) on
 * the database the upgrade settings name (UpgradeRunner). A unit of work (PersistenceTemplate) that asks for it gets
 * a session bound to the thread, where SessionFactoryUtils finds it, in a transaction the unit commits at its end
 * (rolled back when its work failed).
 */
public class HibernateSessions {

    public static final String MAPPING_RESOURCE = "orders-hibernate.hbm.xml";

    private static SessionFactory _sessionFactory;
    /** The unit of work that opened the thread's session. */
    private static final ThreadLocal<TransactionParms> OWNER = new ThreadLocal<TransactionParms>();

    private HibernateSessions() {
    }

    public static synchronized SessionFactory getSessionFactory() {
        if (_sessionFactory == null) {
            Properties settings = UpgradeRunner.readSettings();
            _sessionFactory = new Configuration().addResource(MAPPING_RESOURCE)
                    .setProperty(Environment.DRIVER, "org.mariadb.jdbc.Driver")
                    .setProperty(Environment.URL, settings.getProperty("jdbc.url"))
                    .setProperty(Environment.USER, settings.getProperty("jdbc.user"))
                    .setProperty(Environment.PASS, settings.getProperty("jdbc.password"))
                    .setProperty(Environment.DIALECT, MySQL5InnoDBDialect.class.getName())
                    .buildSessionFactory();
        }
        TransactionParms parms = TransactionParms.getBoundParms();
        if (parms != null && OWNER.get() == null) {
            Session session = _sessionFactory.openSession();
            session.beginTransaction();
            TransactionSynchronizationManager.bindResource(_sessionFactory, new SessionHolder(session));
            OWNER.set(parms);
        }
        return _sessionFactory;
    }

    /**
     * Ends the thread's session if the unit of work opened it: commits its transaction (or rolls it back), closes it.
     */
    static void endUnitOfWork(TransactionParms inParms, boolean inCommit) {
        if (inParms == null || OWNER.get() != inParms) {
            return;
        }
        OWNER.remove();
        Session session = ((SessionHolder) TransactionSynchronizationManager.unbindResource(_sessionFactory)).getSession();
        try {
            if (inCommit) {
                session.getTransaction().commit();
            } else {
                session.getTransaction().rollback();
            }
        } finally {
            session.close();
        }
    }
}
