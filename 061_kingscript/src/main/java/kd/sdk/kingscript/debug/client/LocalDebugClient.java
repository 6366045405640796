/*
 * Keeps one client per debug id in a static map, so every request of an id goes through the same
 * push handler, Debugger and Runtime. A request is parsed, answered locally if it is a keep-alive,
 * and otherwise first updates the keep-alive and registry state and then goes to the engine's
 * inspector. The reply, whether the inspector's or an error built here, is pushed back under the
 * same id.
 */
package kd.sdk.kingscript.debug.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oracle.truffle.tools.chromeinspector.Inspector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.debug.DebugEngineHub;
import kd.sdk.kingscript.debug.client.inspect.domain.Debugger;
import kd.sdk.kingscript.debug.client.inspect.domain.request.DebuggerDisable;
import kd.sdk.kingscript.debug.client.registry.DebugInfoRegistry;
import kd.sdk.kingscript.debug.keepalive.KeepAliveService;
import kd.sdk.kingscript.debug.ws.protocol.PushMessageHandler;
import kd.sdk.kingscript.engine.KingScriptEngine;

/**
 * The debug client of one debug id in this process: it carries protocol requests to the inspector
 * of the debug engine attached to the id (DebugEngineHub) and pushes each response back. It
 * answers "Debugger.keepAlive" itself, and keeps the registry of debugged scripts and keep-alives
 * in step with the requests.
 */
final class LocalDebugClient implements DebugClient {

    static final String METHOD_KEEP_ALIVE = "Debugger.keepAlive";
    static final String METHOD_SET_BREAKPOINT_BY_URL = "Debugger.setBreakpointByUrl";

    /**
     * Clients are kept for the life of the process; nothing in this class removes an entry.
     */
    private static final Map<String, LocalDebugClient> clients = new ConcurrentHashMap<>();

    /**
     * The handler is used only when the id is new: a later call with another handler gets the
     * existing client, still holding its first handler.
     */
    static DebugClient getOrCreate(String clientId, PushMessageHandler pushMessageHandler) {
        return clients.computeIfAbsent(clientId, id -> new LocalDebugClient(id, pushMessageHandler));
    }

    private final String clientId;
    private final PushMessageHandler pushMessageHandler;
    private final Debugger debugger;
    private final kd.sdk.kingscript.debug.client.inspect.domain.Runtime runtime;

    private LocalDebugClient(String clientId, PushMessageHandler pushMessageHandler) {
        this.clientId = clientId;
        this.pushMessageHandler = pushMessageHandler;
        // The Debugger holds this client, so Debugger.disable runs through inspect and its
        // registry clean-up like a front-end request.
        this.debugger = new Debugger(this);
        this.runtime = new kd.sdk.kingscript.debug.client.inspect.domain.Runtime(clientId, pushMessageHandler);
    }

    @Override
    public void inspect(String inspectCode) {
        // Malformed JSON makes the parse throw here, before any keep-alive or registry state is
        // touched.
        JSONObject request = JSON.parseObject(inspectCode);
        String method = request.getString("method");
        JSONObject params = request.getJSONObject("params");
        if (METHOD_KEEP_ALIVE.equals(method)) {
            // Missing params or a missing "timeout" falls back to the default, e.g.
            // {"method":"Debugger.keepAlive","params":{"timeout":30000}} sets 30000.
            long timeout = params == null || params.get("timeout") == null
                    ? KeepAliveService.getDefaultAliveTimeout() : params.getLongValue("timeout");
            KeepAliveService.setKeepAlive(clientId, timeout);
            // The reply echoes the request id with an empty result; keep-alives never reach the
            // inspector.
            JSONObject response = new JSONObject();
            response.put("id", request.get("id"));
            response.put("result", new JSONObject());
            pushMessageHandler.push(clientId, response.toJSONString());
            return;
        }
        // Disable drops the keep-alive and every script registered for this id, and the request is
        // still forwarded to the engine below.
        if (DebuggerDisable.METHOD.equals(method)) {
            KeepAliveService.remove(clientId);
            DebugInfoRegistry.get().removeDebuggingInfo(clientId);
        } else {
            // Any other request counts as activity and refreshes the keep-alive.
            KeepAliveService.touchKeepAlive(clientId);
            // The breakpoint URL is registered as a script path debugged by this id, which is what
            // DebugConfig.isDebuggable later checks.
            if (METHOD_SET_BREAKPOINT_BY_URL.equals(method) && params != null && params.getString("url") != null) {
                DebugInfoRegistry.get().setDebuggingInfo(params.getString("url"), clientId);
            }
        }

        KingScriptEngine engine = DebugEngineHub.getEngine(clientId);
        String response;
        // With no live engine holding a debug URL, the front end still gets an answer: a protocol
        // error with code -32000 and the request's id.
        if (engine == null || engine.isClosed() || engine.getDebugUrl() == null) {
            JSONObject error = new JSONObject();
            error.put("code", -32000);
            error.put("message", "No debug engine attached to " + clientId);
            JSONObject errorResponse = new JSONObject();
            errorResponse.put("id", request.get("id"));
            errorResponse.put("error", error);
            response = errorResponse.toJSONString();
        } else {
            // The inspector's returned text is pushed unchanged as the response.
            response = Inspector.sendMessage(engine.getDebugUrl(), inspectCode);
        }
        pushMessageHandler.push(clientId, response);
    }

    @Override
    public PushMessageHandler getPushMessageHandler() {
        return pushMessageHandler;
    }

    @Override
    public Debugger getDebugger() {
        return debugger;
    }

    @Override
    public kd.sdk.kingscript.debug.client.inspect.domain.Runtime getRuntime() {
        return runtime;
    }
}
