/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks that no persistent entity class of a module keeps a property in a primitive field (a primitive
 * cannot hold a null column). The module names itself by a segment of its package names.
 */
public abstract class CheckForPrimitivesTestCase extends junit.framework.TestCase {

    public CheckForPrimitivesTestCase(String inName) {
        super(inName);
    }

    /** The segment (e.g. ".orders.") that the class names of the module contain. */
    public abstract String getModuleName();

    public void testEntitiesHaveNoPrimitiveFields() throws Exception {
        List<String> primitives = new ArrayList<String>();
        for (Class<?> entityClass : findEntityClasses(getModuleName())) {
            for (Field field : entityClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getType().isPrimitive()) {
                    primitives.add(entityClass.getName() + "." + field.getName());
                }
            }
        }
        assertTrue("primitive fields in entities: " + primitives, primitives.isEmpty());
    }

    /**
     * The entity classes (subclasses of HibernatingEntity) found in the class path's directories whose
     * names contain the given segment.
     */
    public static List<Class<?>> findEntityClasses(String inModuleName) throws ClassNotFoundException {
        List<Class<?>> found = new ArrayList<Class<?>>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File root = new File(entry);
            if (root.isDirectory()) {
                collect(root, root.getPath().length() + 1, inModuleName, found);
            }
        }
        return found;
    }

    private static void collect(File inDir, int inRootLength, String inModuleName, List<Class<?>> inOutFound)
            throws ClassNotFoundException {
        File[] files = inDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getPath();
            if (file.isDirectory()) {
                collect(file, inRootLength, inModuleName, inOutFound);
            } else if (path.endsWith(".class") && !path.contains("$")) {
                String className = path.substring(inRootLength, path.length() - ".class".length()).replace(File.separatorChar, '.');
                if (className.contains(inModuleName)) {
                    Class<?> aClass = Class.forName(className, false, CheckForPrimitivesTestCase.class.getClassLoader());
                    if (HibernatingEntity.class.isAssignableFrom(aClass)) {
                        inOutFound.add(aClass);
                    }
                }
            }
        }
    }
}
