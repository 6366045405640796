/*
 * Tests mixtures of Java and script. Greeter is a Java abstract class that scripts extend through
 * extendClass, and proxies let Java call a script as that Java type. Greeter supplies the default
 * behaviour and the plugin members, and its Interceptor is how the mixture code hands the engine
 * back to the Java object. newEngine builds every engine with the unlimited security controller.
 */
package kd.sdk.kingscript.mixture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.security.UnlimitSecurityController;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MixtureTest {

    /** A Java class a script extends; the plugin members are what a script plugin's base class offers. */
    public abstract static class Greeter implements Supplier<String> {
        /**
         * Filled through setPluginName; the proxy test expects it to hold the script path.
         */
        public String pluginName;
        /**
         * Filled through Interceptor.setEngine; the proxy test expects a KingScriptEngine here.
         */
        public Object engine;

        public String name() {
            return "java";
        }

        @Override
        public String get() {
            return "hi " + name();
        }

        public void setPluginName(String pluginName) {
            this.pluginName = pluginName;
        }

        /**
         * The proxy test finds engine set, which only happens through the Interceptor returned
         * here, so the mixture code calls this and then setEngine.
         */
        public Interceptor __getPluginMixtureInterceptor() {
            return new Interceptor(this);
        }
    }

    public static final class Interceptor {
        private final Greeter greeter;

        Interceptor(Greeter greeter) {
            this.greeter = greeter;
        }

        public void setEngine(Object engine) {
            greeter.engine = engine;
        }
    }

    private static final String GREETER = Greeter.class.getName();

    /**
     * Serves as the engine factory handed to PluginMixtureProxy, which calls it with the script
     * path.
     */
    private static KingScriptEngine newEngine(String path) {
        return KingScriptEngine.create(options -> options.setSecurityController(UnlimitSecurityController.INSTANCE));
    }

    @Test
    void hostMixtureRunsScriptOverridesAndJavaSuper() {
        // Without a script the host mixture keeps Greeter's own name(), giving "hi java", and is
        // still marked as a mixture object.
        Greeter plain = MixtureFactory.createHostMixture(GREETER);
        assertEquals("hi java", plain.get());
        assertTrue(MixtureFactory.isMixtureObject(plain));
        try (KingScriptEngine engine = newEngine(null)) {
            // superObject(g, 'name') calls the Java name(), so the Java get() yields "hi " +
            // "script+" + "java".
            engine.eval("const g = extendClass('" + GREETER + "', {\n"
                + "  name: function () { return 'script+' + superObject(g, 'name'); }\n"
                + "});\nexport default g;");
            // The default export is unwrapped to the Java object that the script class produced.
            Greeter g = (Greeter) engine.getBindings().getExport().getMember("default").asJavaObject();
            assertEquals("hi script+java", g.get());
        }
    }

    @Test
    void pluginMixtureProxyImplementsTheJavaInterfacesWithAScript(@TempDir Path dir) throws Exception {
        Path script = Files.createDirectories(dir.resolve("@demo/plug")).resolve("plugin.ts");
        // The script sits under an "@demo/plug" folder in the temp directory and exports the
        // extended class as plugin.__jm.
        Files.writeString(script, "const jm = extendClass('" + GREETER + "', {\n"
            + "  name: function (): string { return 'plugin'; }\n});\nexport const plugin = { __jm: jm };\n");
        // Backslashes become forward slashes, and pluginName is expected to equal this normalised
        // path.
        String path = script.toString().replace('\\', '/');
        Supplier<String> proxy = MixtureFactory.createMixtureProxy(new PluginMixtureProxy(path, MixtureTest::newEngine));
        assertEquals("hi plugin", proxy.get());
        assertTrue(MixtureFactory.isTypeOf(proxy, Greeter.class));
        Greeter javaObject = MixtureFactory.tryAsType(proxy, Greeter.class);
        assertEquals(path, javaObject.pluginName);
        assertTrue(javaObject.engine instanceof KingScriptEngine);
        // A second tryAsType returns the very same Java object, so the proxy keeps one instance
        // rather than building one per call.
        assertSame(javaObject, MixtureFactory.tryAsType(proxy, Greeter.class));
    }

    @Test
    void aPluginThatFailsToLoadClosesItsEngine(@TempDir Path dir) throws Exception {
        // The file exports no plugin member, so the PluginMixtureProxy constructor fails to load
        // it.
        Path script = Files.writeString(dir.resolve("broken.ts"), "export const other: number = 1;\n");
        // A one-element array lets the lambda pass the engine it created back to the test.
        KingScriptEngine[] created = new KingScriptEngine[1];
        assertThrows(RuntimeException.class, () -> new PluginMixtureProxy(script.toString().replace('\\', '/'),
            path -> created[0] = newEngine(path)));
        // The engine created for the failed load must be closed, since no proxy exists to own it.
        assertTrue(created[0].isClosed());
    }
}
