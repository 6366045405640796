/*
 * Starts a debug-enabled engine, evaluates TypeScript under it and binds the engine to the debug
 * id "job12". It then sends inspector requests through a DebugServerEndpoint whose push callback
 * parses each outgoing message into pushed. responseTo matches a reply by the request's id. The
 * test checks that setting a breakpoint marks the file as debugged by "job12", and that an expired
 * keep-alive makes the engine send Debugger.disable and clear that debugging info. finally removes
 * the cached engine for the id so it does not outlive the test.
 */
package kd.sdk.kingscript.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import kd.sdk.kingscript.debug.client.DebugClient;
import kd.sdk.kingscript.debug.client.inspect.domain.request.DebuggerDisable;
import kd.sdk.kingscript.debug.client.inspect.domain.request.DebuggerSetPauseOnExceptions;
import kd.sdk.kingscript.debug.client.inspect.domain.request.RuntimeEnable;
import kd.sdk.kingscript.debug.config.DebugConfig;
import kd.sdk.kingscript.debug.endpoint.DebugServerEndpoint;
import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.KingScriptEngineImpl;

class DebugTest {

    /**
     * Messages are pushed from other threads while responseTo iterates, and a copy-on-write list
     * can be iterated during those adds without ConcurrentModificationException.
     */
    private final List<JSONObject> pushed = new CopyOnWriteArrayList<>();

    /**
     * Polls up to 200 times, 50 ms apart, about 10 s in all, and returns null if no message
     * carries the id. The callers then fail with a NullPointerException.
     */
    private JSONObject responseTo(String request) throws InterruptedException {
        Object id = JSON.parseObject(request).get("id");
        for (int i = 0; i < 200; i++) {
            for (JSONObject message : pushed) {
                if (id.equals(message.get("id"))) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    void requestsReachTheInspectorAndKeepAliveTimeoutDisablesTheDebugger() throws Exception {
        try (KingScriptEngine engine = KingScriptEngine.create(options -> options.getDebugOptions().setEnabled(true))) {
            // Passing the URL as the assertion message shows the actual value when the check
            // fails.
            assertTrue(engine.getDebugUrl().startsWith("devtools://"), engine.getDebugUrl());
            // debug transpiling (with source maps) of a multi-line script
            engine.eval("const q: number = 2;\n\nglobalThis.q = q * 21;\n");
            // The transpiled script sets q to 2 * 21 = 42 on the global object, which the bindings
            // expose.
            assertEquals(42, ((Number) engine.getBindings().get("q")).intValue());
            engine.unwrap(KingScriptEngineImpl.class).setDebugId("job12");
            DebugServerEndpoint endpoint = new DebugServerEndpoint((clientId, msg) -> pushed.add(JSON.parseObject(msg)));

            endpoint.request("job12", RuntimeEnable.REQUEST_MESSAGE);
            assertNotNull(responseTo(RuntimeEnable.REQUEST_MESSAGE).getJSONObject("result"));
            // Requests built here use negative ids, -1 to -3.
            String bp = "{\"id\":-1,\"method\":\"Debugger.setBreakpointByUrl\",\"params\":{\"url\":\"app/main.ts\",\"lineNumber\":3}}";
            endpoint.request("job12", "{\"id\":-2,\"method\":\"Debugger.enable\"}");
            endpoint.request("job12", bp);
            assertNotNull(responseTo(bp).getJSONObject("result").getString("breakpointId"));
            // After the breakpoint is set, the file maps to the debug id that holds it.
            assertEquals("job12", DebugServerEndpoint.getDebuggingInfo("app/main.ts"));
            assertTrue(DebugConfig.isDebuggable("app/main.ts"));
            String pause = DebuggerSetPauseOnExceptions.create(DebuggerSetPauseOnExceptions.Mode.all);
            DebugClient.getOrCreate("job12").inspect(pause);
            assertNotNull(responseTo(pause).getJSONObject("result"));

            endpoint.request("job12", "{\"id\":-3,\"method\":\"Debugger.keepAlive\",\"params\":{\"timeout\":100}}");
            // the keep-alive checker looks every 5 s; past the timeout it sends Debugger.disable
            assertNotNull(responseTo(DebuggerDisable.REQUEST_MESSAGE));
            // Disabling the debugger removes the file's debugging entry, so the lookup now gives
            // null.
            assertEquals(null, DebugServerEndpoint.getDebuggingInfo("app/main.ts"));
        } finally {
            DebugEngineHub.removeCache("job12");
        }
    }
}
