/*
 * Holds the fixed JSON text of a Runtime.enable request, built once when the class loads. The
 * class is marked DebuggerSwitchEngine.Replayable.
 */
package kd.sdk.kingscript.debug.client.inspect.domain.request;

import kd.sdk.kingscript.debug.client.inspect.command.Command;

/**
 * 启用运行时
 */
public class RuntimeEnable extends AbstractMethodInterceptor implements DebuggerSwitchEngine.Replayable {

    public static final String METHOD = "Runtime.enable";
    public static final String REQUEST_MESSAGE;

    static {
        REQUEST_MESSAGE = Command.createMethod(
                // 命令名称
                METHOD,
                // 无参数
                null
        ).toJSONString();
    }
}
