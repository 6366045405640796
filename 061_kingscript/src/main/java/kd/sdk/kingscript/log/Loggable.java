package kd.sdk.kingscript.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives implementing classes the shared "kingscript" logger.
 */
public interface Loggable {
    /**
     * Interface fields are static and final, so every implementer shares this one logger.
     */
    Logger logger = LoggerFactory.getLogger("kingscript");
}
