/*
 * Builds the JSON text of a Debugger.setPauseOnExceptions request from a Mode value. The class is
 * marked DebuggerSwitchEngine.Replayable.
 */
package kd.sdk.kingscript.debug.client.inspect.domain.request;

import com.alibaba.fastjson.JSONObject;

import kd.sdk.kingscript.debug.client.inspect.command.Command;
import kd.sdk.kingscript.debug.client.inspect.command.Params;

/**
 * 设置异常断点
 */
public class DebuggerSetPauseOnExceptions extends AbstractMethodInterceptor implements DebuggerSwitchEngine.Replayable {

    public final static String METHOD = "Debugger.setPauseOnExceptions";

    /**
     * 模式
     */
    public enum Mode {
        /**
         * The constant names are sent as they are, so they must keep exactly these lower-case
         * spellings.
         */
        none,
        caught,
        uncaught,
        all,
    }

    /**
     * 创建消息
     *
     * @param mode 模式
     * @return 消息
     */
    public static String create(Mode mode) {
        JSONObject json = new JSONObject();
        // name() gives the constant's own spelling, so Mode.uncaught is sent as "uncaught"; a null
        // mode throws NullPointerException.
        json.put("state", mode.name());


        return Command.createMethod(
                // 命令名称
                METHOD,
                // 参数
                new Params(
                        // 命令参数
                        json
                )
        ).toJSONString();
    }
}
