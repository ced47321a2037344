package com.talbero.orders;

import com.talbero.framework.launch.ModuleLauncher;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertTrue;

public class ModuleStartTest {

    @Test
    public void theHostLoadsTheModuleBeanFile() {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            for (String name : ModuleLauncher.getModuleBeanNames()) {
                assertTrue(name, context.containsBean(name));
            }
            assertTrue(context.isActive());
        } finally {
            context.close();
        }
    }
}
