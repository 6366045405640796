/*
 * Routes each incoming debug message to the DebugClient for its debugId. The client is created on
 * first use with this endpoint's push handler for replies. The no-argument constructor takes the
 * configured WsMessagePusher.
 */
package kd.sdk.kingscript.debug.endpoint;

import kd.sdk.kingscript.debug.client.DebugClient;
import kd.sdk.kingscript.debug.client.messagepusher.WsMessagePusher;
import kd.sdk.kingscript.debug.client.registry.DebugInfoRegistry;
import kd.sdk.kingscript.debug.ws.protocol.PushMessageHandler;

public final class DebugServerEndpoint {


    /**
     * Looks up the info for a script path in DebugInfoRegistry; it needs no endpoint instance.
     */
    public static String getDebuggingInfo(String scriptPath) {
        return DebugInfoRegistry.get().getDebuggingInfo(scriptPath);
    }

    private final PushMessageHandler pushMessageHandler;


    public DebugServerEndpoint(PushMessageHandler pushMessageHandler) {
        this.pushMessageHandler = pushMessageHandler;
    }

    public DebugServerEndpoint() {
        this.pushMessageHandler = WsMessagePusher.get();
    }

    public void request(String debugId, String msg) {
        DebugClient.getOrCreate(debugId, pushMessageHandler)
                .inspect(msg);
    }


}
