/*
 * Builds the JSON text of a Debugger.setBreakpointsActive request, which switches breakpoints on
 * or off as a group. The class is marked DebuggerSwitchEngine.Replayable.
 */
package kd.sdk.kingscript.debug.client.inspect.domain.request;

import com.alibaba.fastjson.JSONObject;

import kd.sdk.kingscript.debug.client.inspect.command.Command;
import kd.sdk.kingscript.debug.client.inspect.command.Params;

/**
 * 设置断点生效/失效
 */
public class DebuggerSetBreakpointsActive extends AbstractMethodInterceptor implements DebuggerSwitchEngine.Replayable {

    public final static String METHOD = "Debugger.setBreakpointsActive";


    /**
     * 创建消息
     *
     * @param active 是否启用
     * @return 消息
     */
    public static String create(boolean active) {
        JSONObject json = new JSONObject();
        // The flag goes under the key "active", so create(false) yields params of
        // {"active":false}.
        json.put("active", active);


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
