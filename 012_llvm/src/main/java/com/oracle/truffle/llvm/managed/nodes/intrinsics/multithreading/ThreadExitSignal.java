/*
 * A ControlFlowException subclass with no state beyond its serial version UID.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.nodes.ControlFlowException;

public final class ThreadExitSignal extends ControlFlowException {

    private static final long serialVersionUID = -6400933896708251681L;

}
