/*
 * Declares the pusher type for debug messages sent to the browser, together with its configuration
 * key. get returns the instance kept by WsMessagePusherHolder.
 */
package kd.sdk.kingscript.debug.client.messagepusher;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.debug.ws.protocol.PushMessageHandler;

/**
 * 消息推送器
 */
public interface WsMessagePusher extends PushMessageHandler {


    @ConfigurableItem(desc = "WebSocket消息推送器(推送给浏览器): WsMessagePusher")
    String CONFIG_DEBUG_WSMESSAGEPUSHER = "kingscript.debug.WsMessagePusher";

    /**
     * 获取
     *
     * @return 消息推送器
     */
    static WsMessagePusher get() {
        return WsMessagePusherHolder.HOLDER.get();
    }

}
