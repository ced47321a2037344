/*
 * Checks the module's SNX property resolvers through the shared PropertyResolverRegistry after the
 * module context starts. A resolver is looked up by enum class, resolves a property name and text
 * value to the enum constant, and must throw a BizViolation for an unknown value.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.snx.IPropertyResolver;
import com.talbero.argo.util.PropertyResolverRegistry;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.atoms.ShippingModeEnum;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The module's SNX property resolvers, registered by the host at its start: a known key gives its enum value, an
 * unknown one is refused (no null reaches the importer).
 */
public class OrdersPropertyResolverProviderTest {

    /**
     * Only started and stopped here; the test reaches the resolvers through the registry
     * singleton, not through the context.
     */
    private static ClassPathXmlApplicationContext _context;

    /**
     * The registry is read only after this start, which is when the host registers the resolvers.
     */
    @BeforeClass
    public static void startModule() {
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stopModule() {
        _context.close();
    }

    /**
     * assertSame because a resolved value must be the enum constant itself.
     */
    @Test
    public void registeredResolversGiveTheEnumOrRefuseAnUnknownKey() throws BizViolation {
        IPropertyResolver shippingMode = PropertyResolverRegistry.getInstance().get(ShippingModeEnum.class);
        assertSame(ShippingModeEnum.HH, shippingMode.resolve("shipping-mode", "HH"));
        assertSame(EqTypeGroupKindEnum.RECEIVE, PropertyResolverRegistry.getInstance().get(EqTypeGroupKindEnum.class).resolve("kind", "RECEIVE"));
        // An unknown value must throw BizViolation; a null return would be caught by fail and
        // reported as an error.
        try {
            shippingMode.resolve("shipping-mode", "XX");
            fail("an unknown shipping mode must be refused");
        } catch (BizViolation expected) {
            // refused
        }
    }
}
