/* Stand-in for the host platform: the host's start, and no more. */

package com.talbero.framework.launch;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Operator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Does the host's part of starting the module: builds one Spring context from the host's bean file and
 * the module's, opens a user context on this thread, prints the module beans it loaded, and runs the
 * request it is given: a bean name and the name of one of its public methods, with String arguments.
 */
public class ModuleLauncher {

    public static final String PLATFORM_BEANS = "platform-beans.xml";
    public static final String MODULE_BEANS = "orders-beans.xml";
    /** The module's navigation tree: which node opens which of its screens. */
    /** The host's own variform definitions (the forms of the host that the module's screens open). */
    public static final String PLATFORM_VARIFORMS = "platform-variforms.xml";
    public static final String MODULE_NAVIGATION = "orders-navigation.xml";
    /** The facility (of complex CPX, operator OPR) that the start's user works at. */
    public static final String FACILITY_ID = "FCY";
    /** The module's variform definitions: which controller, submit command or table manager a form or table id uses. */
    public static final String MODULE_VARIFORMS = "orders-variforms.xml";

    private ModuleLauncher() {
    }

    public static ClassPathXmlApplicationContext start() {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[]{PLATFORM_BEANS, MODULE_BEANS}, false);
        Roastery.setApplicationContext(context);
        context.refresh();
        com.talbero.framework.ulc.server.application.navigation.NavigationTree.getInstance().load(MODULE_NAVIGATION);
        com.talbero.framework.presentation.variforms.api.FormVariform.load(PLATFORM_VARIFORMS);
        com.talbero.framework.presentation.variforms.api.FormVariform.load(MODULE_VARIFORMS);
        ContextHelper.setThreadUserContext(UserContextUtils.getSystemUserContext(findOrCreateFacilityScope()));
        com.talbero.services.business.rules.EventType.resolveAllBuiltInEventTypes();
        populateTestData(context);
        return context;
    }

    /**
     * The scope of the start's facility, with its complex and operator: found in the store, or made there (with its yard).
     */
    private static ScopeCoordinates findOrCreateFacilityScope() {
        Facility fcy = Facility.findFacility(FACILITY_ID);
        if (fcy == null) {
            HibernateApi api = HibernateApi.getInstance();
            Operator opr = new Operator();
            opr.setOprId("OPR");
            api.save(opr);
            Complex cpx = new Complex();
            cpx.setCpxId("CPX");
            cpx.setCpxOperator(opr);
            api.save(cpx);
            fcy = new Facility();
            fcy.setFcyId(FACILITY_ID);
            fcy.setFcyComplex(cpx);
            fcy.setFcyRoutingPoint(RoutingPoint.findOrCreateRoutingPoint(FACILITY_ID, FACILITY_ID));
            api.save(fcy);
            com.talbero.argo.business.model.Yard yard = new com.talbero.argo.business.model.Yard();
            yard.setYrdId(FACILITY_ID);
            yard.setYrdFacility(fcy);
            api.save(yard);
        }
        Complex cpx = fcy.getFcyComplex();
        return new ScopeCoordinates(new Serializable[]{cpx.getCpxOperator().getPrimaryKey(), cpx.getPrimaryKey(), fcy.getPrimaryKey()});
    }

    /**
     * As the host does once its context is up: every bean that provides test data (a public
     * populateTestData(UserContext) method) is run with the system user context, in its own unit of work; what each
     * one saved is printed.
     */
    private static void populateTestData(ClassPathXmlApplicationContext inContext) {
        final UserContext userContext = ContextHelper.getThreadUserContext();
        for (final String name : inContext.getBeanDefinitionNames()) {
            if (!inContext.isSingleton(name)) {
                continue;
            }
            final Object bean = inContext.getBean(name);
            final Method method;
            try {
                method = bean.getClass().getMethod("populateTestData", UserContext.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            int before = HibernateApi.getInstance().getKeptEntities().size();
            MessageCollector mc = new PersistenceTemplate(userContext).invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    try {
                        method.invoke(bean, userContext);
                    } catch (ReflectiveOperationException e) {
                        throw BizFailure.wrap(e.getCause() != null ? e.getCause() : e);
                    }
                }
            });
            List<Object> kept = HibernateApi.getInstance().getKeptEntities();
            System.out.println(name + ".populateTestData created " + Math.max(0, kept.size() - before) + " entities"
                    + (mc.hasError() ? " (with errors: " + String.valueOf(mc).trim() + ")" : ""));
            for (Object entity : kept.subList(Math.min(before, kept.size()), kept.size())) {
                System.out.println("  created: " + entity);
            }
        }
    }

    /**
     * The names of the beans that the module's bean file defines.
     */
    public static String[] getModuleBeanNames() {
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        new XmlBeanDefinitionReader(factory).loadBeanDefinitions(MODULE_BEANS);
        return factory.getBeanDefinitionNames();
    }

    public static void main(String[] inArgs) throws Exception {
        ClassPathXmlApplicationContext context = start();
        try {
            UserContext userContext = ContextHelper.getThreadUserContext();
            System.out.println("user context: " + userContext.getUserId() + " at facility " + ContextHelper.getThreadFacility().getFcyId());
            for (String name : getModuleBeanNames()) {
                System.out.println("module bean: " + name + " = " + context.getBean(name).getClass().getName());
            }
            if (inArgs.length >= 2) {
                Object bean = context.getBean(inArgs[0]);
                String[] args = Arrays.copyOfRange(inArgs, 2, inArgs.length);
                Method method = findMethod(bean.getClass(), inArgs[1], args.length);
                Object result = method.invoke(bean, (Object[]) args);
                System.out.println(inArgs[0] + "." + inArgs[1] + " -> " + result);
            }
        } finally {
            context.close();
        }
    }

    private static Method findMethod(Class inClass, String inName, int inArgCount) throws NoSuchMethodException {
        for (Method method : inClass.getMethods()) {
            if (method.getName().equals(inName) && method.getParameterTypes().length == inArgCount
                    && Arrays.asList(method.getParameterTypes()).stream().allMatch(String.class::equals)) {
                return method;
            }
        }
        throw new NoSuchMethodException(inClass.getName() + "." + inName + " with " + inArgCount + " String arguments");
    }
}
