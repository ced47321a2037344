/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

import com.talbero.argo.CheckForPrimitivesTestCase;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks over the mapped entity classes for suspicious mappings: a concrete entity must be creatable by the
 * persistence layer (a no-argument constructor). Subclasses say which classes and tables are theirs.
 */
public abstract class HibernateMappingSaCommonTestSuite extends junit.framework.TestCase {

    public HibernateMappingSaCommonTestSuite(String inName) {
        super(inName);
    }

    protected boolean isClassHasToBeSkipped(String inClassName) {
        return false;
    }

    protected boolean isTableHasToBeSkipped(String inTableName) {
        return false;
    }

    public void testMappedClasses() throws Exception {
        List<String> suspicious = new ArrayList<String>();
        for (Class<?> entityClass : CheckForPrimitivesTestCase.findEntityClasses(".")) {
            if (isClassHasToBeSkipped(entityClass.getName()) || Modifier.isAbstract(entityClass.getModifiers())) {
                continue;
            }
            try {
                entityClass.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                suspicious.add(entityClass.getName() + ": no no-argument constructor");
            }
        }
        assertTrue("suspicious mappings: " + suspicious, suspicious.isEmpty());
    }
}
