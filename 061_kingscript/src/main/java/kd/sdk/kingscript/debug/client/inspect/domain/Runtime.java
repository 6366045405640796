/*
 * Builds console events for one client id and pushes them through that client's handler. runAsync
 * hands tasks to one static thread shared by every Runtime instance, so queued tasks of all
 * clients run one at a time, in the order they were submitted.
 */
package kd.sdk.kingscript.debug.client.inspect.domain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Runtime domain of one debug client: console output of the script goes to the front end as
 * "Runtime.consoleAPICalled" events, sent off the script's thread.
 */
public class Runtime {

    /**
     * A daemon thread, so pending tasks never keep the JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "KingScript-Debug-Runtime");
        t.setDaemon(true);
        return t;
    });

    private final String clientId;
    private final kd.sdk.kingscript.debug.ws.protocol.PushMessageHandler pushMessageHandler;

    public Runtime(String clientId, kd.sdk.kingscript.debug.ws.protocol.PushMessageHandler pushMessageHandler) {
        this.clientId = clientId;
        this.pushMessageHandler = pushMessageHandler;
    }

    public void runAsync(Runnable task) {
        executor.execute(task);
    }

    /**
     * Pushes on the calling thread; wrap the call in runAsync to keep it off the script's thread.
     * The message goes as one string argument, with executionContextId fixed at 1 and a timestamp
     * in ms.
     */
    public void notifyConsoleLog(String message) {
        JSONObject arg = new JSONObject();
        arg.put("type", "string");
        arg.put("value", message);
        JSONArray args = new JSONArray();
        args.add(arg);
        JSONObject params = new JSONObject();
        params.put("type", "log");
        params.put("args", args);
        params.put("executionContextId", 1);
        params.put("timestamp", System.currentTimeMillis());
        JSONObject event = new JSONObject();
        event.put("method", "Runtime.consoleAPICalled");
        event.put("params", params);
        pushMessageHandler.push(clientId, event.toJSONString());
    }
}
