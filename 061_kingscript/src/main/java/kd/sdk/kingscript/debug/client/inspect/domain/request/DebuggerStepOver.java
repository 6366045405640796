/*
 * Holds the fixed JSON text of a Debugger.stepOver request, built once when the class loads
 * because the command takes no parameters.
 */
package kd.sdk.kingscript.debug.client.inspect.domain.request;

import kd.sdk.kingscript.debug.client.inspect.command.Command;

/**
 * 跳过
 */
public class DebuggerStepOver extends AbstractMethodInterceptor {

    public final static String METHOD = "Debugger.stepOver";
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
