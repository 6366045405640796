package kd.sdk.kingscript.debug.client.messagepusher;

import kd.sdk.kingscript.log.Logs;

import org.slf4j.Logger;

/**
 * The pusher used when none is configured: it writes each message to the log.
 */
final class WsMessageLogOuter implements WsMessagePusher {

    private static final Logger logger = Logs.getLogger();

    /**
     * The only instance, since the constructor is private.
     */
    static final WsMessageLogOuter outer = new WsMessageLogOuter();

    private WsMessageLogOuter() {
    }

    @Override
    public void push(String clientId, String message) {
        // Logged at info with the client id; the message reaches no front end.
        logger.info("[" + clientId + "] push: " + message);
    }
}
