/*
 * Keeps one lazily set WsMessagePusher, built from the configuration key and
 * WsMessageLogOuter.outer.
 */
package kd.sdk.kingscript.debug.client.messagepusher;

import kd.sdk.kingscript.config.LazySetHolder;

/**
 * 消息推送器持有者
 */
class WsMessagePusherHolder {

    static final LazySetHolder<WsMessagePusher> HOLDER = new LazySetHolder<>(
            WsMessagePusher.CONFIG_DEBUG_WSMESSAGEPUSHER,
            WsMessageLogOuter.outer
    );
}
