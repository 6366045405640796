/*
 * Holds the fixed JSON text of a Runtime.runIfWaitingForDebugger request, built once when the
 * class loads. The class is marked DebuggerSwitchEngine.Replayable.
 */
package kd.sdk.kingscript.debug.client.inspect.domain.request;

import kd.sdk.kingscript.debug.client.inspect.command.Command;

/**
 * 等待调试器时继续运行
 */
public class RuntimeRunIfWaitingForDebugger extends AbstractMethodInterceptor implements DebuggerSwitchEngine.Replayable {

    public final static String METHOD = "Runtime.runIfWaitingForDebugger";
    public final static String REQUEST_MESSAGE;

    static {
        REQUEST_MESSAGE = Command.createMethod(
                // 命令名称
                METHOD,
                // 无参数
                null
        ).toJSONString();
    }
}
