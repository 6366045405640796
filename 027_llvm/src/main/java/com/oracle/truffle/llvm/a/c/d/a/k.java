/*
 * A stateless ControlFlowException subtype, which Truffle treats as a transfer of control rather
 * than as an error.
 */
package com.oracle.truffle.llvm.a.c.d.a;

import com.oracle.truffle.api.nodes.ControlFlowException;

public final class k extends ControlFlowException {

    private static final long cJ = -6400933896708251681L;
}
