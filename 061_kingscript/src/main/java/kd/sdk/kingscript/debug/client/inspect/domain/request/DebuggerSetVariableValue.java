/*
 * Builds the JSON text of a Debugger.setVariableValue request that gives a variable a new value.
 */
package kd.sdk.kingscript.debug.client.inspect.domain.request;

import com.alibaba.fastjson.JSONObject;

import kd.sdk.kingscript.debug.client.inspect.command.Command;
import kd.sdk.kingscript.debug.client.inspect.command.Params;
import kd.sdk.kingscript.debug.client.inspect.domain.type.RuntimeCallFrame;

/**
 * 修改变量值
 */
public class DebuggerSetVariableValue extends AbstractMethodInterceptor {

    public final static String METHOD = "Debugger.setVariableValue";

    /**
     * 创建消息
     *
     * @param variableName 变量名称
     * @param value        值
     * @return 消息
     */
    public static String create(String variableName, Object value) {
        JSONObject json = new JSONObject();
        json.put("variableName", variableName);
        // The value is wrapped in a RuntimeCallFrame, so it is serialized as an object with its
        // value set under "newValue", not as a bare value. No frame id or scope number is added
        // here.
        RuntimeCallFrame newValue = new RuntimeCallFrame();
        newValue.setValue(value);
        json.put("newValue", newValue);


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
