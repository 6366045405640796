/*
 * Maps a probe check level to what happens when a limit is exceeded: a thrown ScriptException or a
 * logged warning.
 */
package kd.sdk.kingscript.monitor.cost.probe.action;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.cost.probe.config.ProbeCheckLevel;

import org.slf4j.Logger;

/**
 * What is done with an exceeded probe limit, by check level.
 */
public interface LimitExceededAction {

    static LimitExceededAction getAction(ProbeCheckLevel level) {
        // Only WARN logs; any other level, null included, throws.
        return level == ProbeCheckLevel.WARN ? Actions.WARN : Actions.ERROR;
    }

    void onLimitExceeded(String message);

    final class Actions {
        /**
         * Called from Actions' static initializer, so the logger is named after Actions.
         */
        private static final Logger logger = Logs.getLogger();

        static final LimitExceededAction ERROR = message -> {
            throw new ScriptException(message);
        };

        static final LimitExceededAction WARN = message -> logger.warn(message);

        private Actions() {
        }
    }
}
