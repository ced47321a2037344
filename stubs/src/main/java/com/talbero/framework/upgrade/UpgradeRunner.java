/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.upgrade;

import com.talbero.framework.util.message.MessageCollector;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The host's upgrade runner. At the start it registers every upgrade action bean by its build number; it runs
 * an action on request against the database that the setting names: the system property orders.upgrade.jdbc.url
 * (with orders.upgrade.jdbc.user and orders.upgrade.jdbc.password), or else the keys jdbc.url, jdbc.user and
 * jdbc.password of the classpath file upgrade-datasource.properties. Before the first run it creates the tables
 * from the schema file the module ships.
 */
public class UpgradeRunner implements ApplicationContextAware, SmartInitializingSingleton {

    public static final String SETTINGS_FILE = "upgrade-datasource.properties";
    public static final String URL_PROPERTY = "orders.upgrade.jdbc.url";

    private final SortedMap<Integer, AbstractUpgradeAction> _actions = new TreeMap<Integer, AbstractUpgradeAction>();
    private ApplicationContext _context;
    private String _schemaResource;
    private DbHelper _dbHelper;

    public void setApplicationContext(ApplicationContext inContext) {
        _context = inContext;
    }

    public void setSchemaResource(String inSchemaResource) {
        _schemaResource = inSchemaResource;
    }

    public void afterSingletonsInstantiated() {
        for (AbstractUpgradeAction action : _context.getBeansOfType(AbstractUpgradeAction.class).values()) {
            register(action);
        }
    }

    public void register(AbstractUpgradeAction inAction) {
        AbstractUpgradeAction other = _actions.put(inAction.getBuildNumber(), inAction);
        if (other != null && other != inAction) {
            throw new IllegalStateException("two upgrade actions for build " + inAction.getBuildNumber() + ": "
                    + other.getClass().getName() + " and " + inAction.getClass().getName());
        }
    }

    /**
     * The registered actions by build number.
     */
    public SortedMap<Integer, AbstractUpgradeAction> getActions() {
        return _actions;
    }

    /**
     * Runs the action registered for a build number.
     *
     * @return the action's result: null when nothing was done, an empty collector on success
     */
    public MessageCollector runUpgrade(String inBuildNumber) {
        AbstractUpgradeAction action = _actions.get(Integer.valueOf(inBuildNumber));
        if (action == null) {
            throw new IllegalArgumentException("no upgrade action for build " + inBuildNumber);
        }
        action.setDbHelper(getDbHelper());
        LOGGER.info("running upgrade " + inBuildNumber + ": " + action.getClass().getName());
        return action.upgradeTask();
    }

    public synchronized DbHelper getDbHelper() {
        if (_dbHelper == null) {
            Properties settings = readSettings();
            DriverManagerDataSource ds = new DriverManagerDataSource(settings.getProperty("jdbc.url"),
                    settings.getProperty("jdbc.user"), settings.getProperty("jdbc.password"));
            if (_schemaResource != null) {
                new ResourceDatabasePopulator(new ClassPathResource(_schemaResource)).execute(ds);
            }
            _dbHelper = new DbHelper(ds);
        }
        return _dbHelper;
    }

    /** The settings of the database being upgraded: jdbc.url, jdbc.user and jdbc.password. */
    public static Properties readSettings() {
        Properties settings = new Properties();
        try (InputStream in = UpgradeRunner.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
        }
        if (System.getProperty(URL_PROPERTY) != null) {
            settings.setProperty("jdbc.url", System.getProperty(URL_PROPERTY));
            settings.setProperty("jdbc.user", System.getProperty("orders.upgrade.jdbc.user", ""));
            settings.setProperty("jdbc.password", System.getProperty("orders.upgrade.jdbc.password", ""));
        }
        if (settings.getProperty("jdbc.url") == null) {
            throw new IllegalStateException("no database for the upgrade actions: set " + URL_PROPERTY + " or " + SETTINGS_FILE);
        }
        return settings;
    }

    private static final Logger LOGGER = Logger.getLogger(UpgradeRunner.class);
}
