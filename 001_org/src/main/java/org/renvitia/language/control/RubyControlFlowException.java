/*
 * Abstract base joining Truffle's ControlFlowException with the RubyThrowable marker.
 */
package org.renvitia.language.control;

import com.oracle.truffle.api.nodes.ControlFlowException;

public abstract class RubyControlFlowException extends ControlFlowException implements RubyThrowable {
}
