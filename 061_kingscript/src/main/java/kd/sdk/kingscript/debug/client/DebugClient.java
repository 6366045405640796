/*
 * Entry point for debug clients. Both factories delegate to LocalDebugClient.getOrCreate, and the
 * one-argument form supplies WsMessagePusher.get() as the push handler. Clients accept inspect
 * code and expose their debugger, runtime and push handler.
 */
package kd.sdk.kingscript.debug.client;

import kd.sdk.kingscript.debug.client.inspect.domain.Debugger;
import kd.sdk.kingscript.debug.client.messagepusher.WsMessagePusher;
import kd.sdk.kingscript.debug.ws.protocol.PushMessageHandler;

public interface DebugClient {

    static DebugClient getOrCreate(String clientId, PushMessageHandler pushMessageHandler) {
        return LocalDebugClient.getOrCreate(clientId, pushMessageHandler);
    }

    static DebugClient getOrCreate(String clientId) {
        return LocalDebugClient.getOrCreate(clientId, WsMessagePusher.get());
    }

    void inspect(String inspectCode);

    PushMessageHandler getPushMessageHandler();

    Debugger getDebugger();

    kd.sdk.kingscript.debug.client.inspect.domain.Runtime getRuntime();
}
