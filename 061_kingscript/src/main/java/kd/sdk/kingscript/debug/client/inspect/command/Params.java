package kd.sdk.kingscript.debug.client.inspect.command;

import com.alibaba.fastjson.JSONObject;

/**
 * The "params" object of a protocol request.
 */
public class Params extends JSONObject {

    /**
     * Takes its entries from the given JSON object.
     */
    public Params(JSONObject params) {
        super(params);
    }
}
