/*
 * Builds protocol requests as JSON maps; one static counter gives each request made in the process
 * a distinct, increasing id.
 */
package kd.sdk.kingscript.debug.client.inspect.command;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A protocol request: {"id":n,"method":"Domain.method","params":{...}}, with ids counted from 1.
 */
public class Command extends JSONObject {

    private static final AtomicInteger idSeq = new AtomicInteger();

    public static Command createMethod(String method, Params params) {
        Command command = new Command();
        command.put("id", idSeq.incrementAndGet());
        command.put("method", method);
        // With null params the request has no "params" key at all, as in DebuggerDisable's
        // message.
        if (params != null) {
            command.put("params", params);
        }
        return command;
    }
}
