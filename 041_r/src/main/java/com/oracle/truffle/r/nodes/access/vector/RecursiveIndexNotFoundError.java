package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.nodes.ControlFlowException;

/**
 * This can be thrown when the index in recursive indexing is not actually present.
 */
final class RecursiveIndexNotFoundError extends ControlFlowException {

}
