/*
 * Unchecked base for throwables that carry a message and the node where they arose.
 */
package org.renvitia.language.control;

import com.oracle.truffle.api.nodes.Node;

public abstract class TerminationException extends RuntimeException implements RubyThrowable {

    public final Node location;

    public TerminationException(String message, Node location) {
        super(message);
        this.location = location;
    }

}
