package kd.sdk.kingscript.debug.client.registry;

import java.util.List;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.config.LazySetHolder;
import kd.sdk.kingscript.util.Tuple;

/**
 * Shared record of debugging sessions: which debug id debugs a script, and each session's
 * keep-alive (timeout ms, deadline ms).
 */
public interface DebugInfoRegistry {

    /**
     * Names the class of another registry; LazySetHolder needs a reachable no-arg constructor on
     * it.
     */
    @ConfigurableItem(desc = "调试信息登记: DebugInfoRegistry")
    String CONFIG_DEBUG_INFO_REGISTRY = "kingscript.debug.DebugInfoRegistry";

    static DebugInfoRegistry get() {
        return Holder.HOLDER.get();
    }

    /**
     * The debug id debugging the script, or null.
     */
    String getDebuggingInfo(String scriptPath);

    void setDebuggingInfo(String scriptPath, String debugId);

    /**
     * Forgets every script the debug id was debugging.
     */
    void removeDebuggingInfo(String debugId);

    /**
     * The tuple is (timeout ms, deadline ms).
     */
    Tuple<Long, Long> getKeepAlive(String debugId);

    void setKeepAlive(String debugId, Tuple<Long, Long> keepAlive);

    void removeKeepAlive(String debugId);

    List<String> getKeepAliveDebugIdList();

    final class Holder {
        /**
         * The local registry is built when Holder loads, even when a configured class replaces it.
         */
        static final LazySetHolder<DebugInfoRegistry> HOLDER =
                new LazySetHolder<>(CONFIG_DEBUG_INFO_REGISTRY, new LocalDebugInfoRegistry());

        private Holder() {
        }
    }
}
