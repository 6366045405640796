/*
 * Covers how the script store is chosen from a system property, and how a store and a library
 * module serve one module path. With no property create() yields the file store, "RESOURCE" yields
 * the classpath store and "DB" the database store. The property is cleared after each test.
 */
package kd.sdk.kingscript.lib.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.Map;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.lib.LibModuleOfMemory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScriptStoreTest {

    @AfterEach
    void clear() {
        System.clearProperty(ScriptStore.CONFIG_STORE_TYPE);
    }

    @Test
    void createFollowsTheStoreType() {
        assertInstanceOf(ScriptFileStore.class, ScriptStore.create());
        System.setProperty(ScriptStore.CONFIG_STORE_TYPE, "RESOURCE");
        assertInstanceOf(ScriptResourceStore.class, ScriptStore.create());
        System.setProperty(ScriptStore.CONFIG_STORE_TYPE, "DB");
        assertInstanceOf(ScriptDBStore.class, ScriptStore.create());
    }

    @Test
    void classpathStoreServesScriptsAndAMemoryModuleComesFirst() {
        System.setProperty(ScriptStore.CONFIG_STORE_TYPE, "RESOURCE");
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            // The test relies on a classpath resource under "@demo/res/hello" that exports
            // greeting.
            Map<?, ?> hello = (Map<?, ?>) engine.evalPath("@demo/res/hello");
            assertEquals("hello from the classpath", hello.get("greeting"));
        }
        LibModuleOfMemory memory = new LibModuleOfMemory("@demo/res", "2");
        memory.putScript("@demo/res/hello.ts", "export const greeting: string = 'hello from memory';");
        try (KingScriptEngine engine = KingScriptEngine.create(options -> {
            options.setScriptStore(new ScriptResourceStore());
            // The memory module for "@demo/res" is consulted before the resource store, so its
            // ".ts" entry wins over the classpath script of the same path.
            options.addLibModule(memory);
        })) {
            assertEquals("hello from memory", ((Map<?, ?>) engine.evalPath("@demo/res/hello")).get("greeting"));
        }
    }
}
