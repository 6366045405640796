/*
 * Wraps a statement node so that a Truffle probe sees its entry, normal completion and failure.
 * Instruments can then re-run the statement or end it early. Execution goes to the delegate child,
 * and after any throwable the probe decides how to proceed.
 */
package com.oracle.truffle.heap.replay;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.instrumentation.InstrumentableNode;
import com.oracle.truffle.api.instrumentation.ProbeNode;
import com.oracle.truffle.api.nodes.Node;

@GeneratedBy(value = DbgNodeAt.Statement.class)
final class StatementWrapper extends DbgNodeAt.Statement implements InstrumentableNode.WrapperNode {
    @Node.Child
    private DbgNodeAt.Statement delegateNode;
    @Node.Child
    private ProbeNode probeNode;

    StatementWrapper(DbgNodeAt.Statement delegateNode, ProbeNode probeNode) {
        this.delegateNode = delegateNode;
        this.probeNode = probeNode;
    }

    @Override
    public DbgNodeAt.Statement getDelegateNode() {
        return this.delegateNode;
    }

    @Override
    public ProbeNode getProbeNode() {
        return this.probeNode;
    }

    @Override
    void executeStatement(VirtualFrame frameValue) {
        while (true) {
            // Reset on each pass and set only once the delegate has finished, so the probe can
            // tell a failure inside onReturnValue from one in the statement.
            boolean wasOnReturnExecuted = false;
            try {
                this.probeNode.onEnter(frameValue);
                this.delegateNode.executeStatement(frameValue);
                wasOnReturnExecuted = true;
                this.probeNode.onReturnValue(frameValue, null);
                return;
            } catch (Throwable t) {
                Object result = this.probeNode.onReturnExceptionalOrUnwind(frameValue, t, wasOnReturnExecuted);
                if (result == ProbeNode.UNWIND_ACTION_REENTER) {
                    // Restarts the loop, running onEnter and the delegate again.
                    continue;
                } else if (result == null) {
                    // A null result rethrows the original throwable unchanged.
                    throw t;
                } else {
                    // Any other result ends the statement normally and discards the value.
                    return;
                }
            }
        }
    }
}
