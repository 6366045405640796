// Stand-in for the JavaScript engine's Chrome DevTools inspector back end (the debugger the
// engine opens in debug mode). It keeps one session per debug URL and answers the protocol
// requests of the Debugger and Runtime domains from the session's state; it opens no socket and
// never pauses a script, so requests that need a paused script get the protocol's error.
package com.oracle.truffle.tools.chromeinspector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Inspector {

    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private Inspector() {
    }

    /**
     * Opens a session and returns its debug URL, e.g.
     * "devtools://devtools/bundled/js_app.html?ws=127.0.0.1:9229/abc".
     */
    public static String start(String host, int port, String path) {
        String url = "devtools://devtools/bundled/js_app.html?ws=" + host + ':' + port + '/' + path;
        sessions.put(url, new Session(path));
        return url;
    }

    public static void close(String url) {
        sessions.remove(url);
    }

    /**
     * Handles one protocol request ({"id":..,"method":..,"params":{..}}) and returns the response.
     */
    public static String sendMessage(String url, String message) {
        Session session = sessions.get(url);
        if (session == null) {
            throw new IllegalStateException("No inspector session at " + url);
        }
        JsonObject request = JsonParser.parseString(message).getAsJsonObject();
        JsonObject response = new JsonObject();
        if (request.has("id")) {
            response.add("id", request.get("id"));
        }
        String method = request.has("method") ? request.get("method").getAsString() : "";
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        synchronized (session) {
            JsonObject result = session.handle(method, params);
            if (result == null) {
                response.add("error", error(-32601, "'" + method + "' wasn't found"));
            } else if (result.has("__error")) {
                response.add("error", result.getAsJsonObject("__error"));
            } else {
                response.add("result", result);
            }
        }
        return response.toString();
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }

    private static final class Session {
        private final String id;
        private boolean debuggerEnabled;
        private int breakpointSeq;

        Session(String id) {
            this.id = id;
        }

        JsonObject handle(String method, JsonObject params) {
            JsonObject result = new JsonObject();
            switch (method) {
                case "Runtime.enable":
                case "Runtime.disable":
                case "Runtime.runIfWaitingForDebugger":
                case "Debugger.setBreakpointsActive":
                case "Debugger.removeBreakpoint":
                    // Accepted without effect: no breakpoint is stored, so removing or
                    // deactivating one changes nothing, whereas the real inspector updates its
                    // breakpoint set.
                    return result;
                case "Debugger.enable":
                    debuggerEnabled = true;
                    result.addProperty("debuggerId", id);
                    return result;
                case "Debugger.disable":
                    debuggerEnabled = false;
                    return result;
                case "Debugger.setPauseOnExceptions":
                    String state = string(params, "state");
                    if (!state.matches("none|caught|uncaught|all")) {
                        return failure(-32602, "Unknown pause on exceptions mode: " + state);
                    }
                    return result;
                case "Debugger.setBreakpointByUrl": {
                    if (!debuggerEnabled) {
                        return failure(-32000, "Debugger agent is not enabled");
                    }
                    String bpId = (++breakpointSeq) + ":" + string(params, "lineNumber") + ":" + string(params, "url");
                    result.addProperty("breakpointId", bpId);
                    // Locations stay empty even for loaded scripts, whereas the real inspector
                    // lists where the breakpoint resolved.
                    result.add("locations", new com.google.gson.JsonArray());
                    return result;
                }
                case "Debugger.pause":
                    return debuggerEnabled ? result : failure(-32000, "Debugger agent is not enabled");
                case "Debugger.resume":
                case "Debugger.stepInto":
                case "Debugger.stepOut":
                case "Debugger.stepOver":
                case "Debugger.setVariableValue":
                case "Debugger.evaluateOnCallFrame":
                    return failure(-32000, "Can only perform operation while paused.");
                default:
                    // Any other method, Runtime.evaluate included, becomes a -32601 not-found
                    // error here, though the real inspector answers many more.
                    return null;
            }
        }

        private static JsonObject failure(int code, String message) {
            JsonObject r = new JsonObject();
            r.add("__error", error(code, message));
            return r;
        }

        private static String string(JsonObject params, String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }
}
