/*
 * Disabling goes through the client's own inspect, so it takes the same route, registry clean-up
 * included, as a request from the front end.
 */
package kd.sdk.kingscript.debug.client.inspect.domain;

import kd.sdk.kingscript.debug.client.DebugClient;
import kd.sdk.kingscript.debug.client.inspect.domain.request.DebuggerDisable;

/**
 * The Debugger domain of one debug client.
 */
public class Debugger {

    private final DebugClient client;

    public Debugger(DebugClient client) {
        this.client = client;
    }

    public void disable() {
        client.inspect(DebuggerDisable.REQUEST_MESSAGE);
    }
}
