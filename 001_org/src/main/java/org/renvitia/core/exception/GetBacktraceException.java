package org.renvitia.core.exception;

import com.oracle.truffle.api.exception.AbstractTruffleException;
import com.oracle.truffle.api.nodes.Node;

/** A Truffle exception used only to capture a backtrace of at most <code>limit</code> elements ({@link #UNLIMITED}
 * for no limit). */
public final class GetBacktraceException extends AbstractTruffleException {

    /**
     * Passed directly as the stack trace element limit to the Truffle exception, so negative means
     * no limit.
     */
    public static final int UNLIMITED = -1;

    public GetBacktraceException(Node location, int limit) {
        // The exception carries no cause and its message is a fixed marker; only the captured
        // stack frames matter.
        super("<GetBacktraceException>", null, limit, location);
    }

}
