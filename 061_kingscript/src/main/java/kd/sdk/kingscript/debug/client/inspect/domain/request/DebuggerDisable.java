package kd.sdk.kingscript.debug.client.inspect.domain.request;

import kd.sdk.kingscript.debug.client.DebugClient;
import kd.sdk.kingscript.debug.client.inspect.command.Command;

/**
 * 停用调试器
 */
public class DebuggerDisable extends AbstractMethodInterceptor {

    public static final String METHOD = "Debugger.disable";

    /**
     * Built once at class load, so every disable sends the same request id.
     */
    public static final String REQUEST_MESSAGE = Command.createMethod(METHOD, null).toJSONString();

    /**
     * Turns the debugger of the debug id off: its breakpoints, debugged scripts and keep-alive go.
     */
    public static void disable(String debugId) {
        DebugClient.getOrCreate(debugId).getDebugger().disable();
    }
}
