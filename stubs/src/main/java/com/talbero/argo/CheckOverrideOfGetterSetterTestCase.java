/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks that no entity class of a module overrides a property getter or setter that its generated
 * (Hbr) superclass declares: the persistence layer reads and writes the properties through them.
 */
public abstract class CheckOverrideOfGetterSetterTestCase extends junit.framework.TestCase {

    public CheckOverrideOfGetterSetterTestCase(String inName) {
        super(inName);
    }

    /** The segment (e.g. ".orders.") that the class names of the module contain. */
    public abstract String getModuleName();

    public void testNoOverrideOfHbrGetterSetter() throws Exception {
        List<String> overrides = new ArrayList<String>();
        for (Class<?> entityClass : CheckForPrimitivesTestCase.findEntityClasses(getModuleName())) {
            Class<?> superClass = entityClass.getSuperclass();
            if (entityClass.getSimpleName().endsWith("Hbr") || superClass == null || !superClass.getSimpleName().endsWith("Hbr")) {
                continue;
            }
            for (Method method : entityClass.getDeclaredMethods()) {
                String name = method.getName();
                if (name.startsWith("get") || name.startsWith("set")) {
                    try {
                        superClass.getDeclaredMethod(name, method.getParameterTypes());
                        overrides.add(entityClass.getName() + "." + name);
                    } catch (NoSuchMethodException e) {
                        // not a property of the generated class
                    }
                }
            }
        }
        assertTrue("getters/setters of Hbr classes overridden: " + overrides, overrides.isEmpty());
    }
}
