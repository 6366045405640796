/*
 * Builds a polyglot instant from a count of seconds since the epoch. The single child expression
 * must yield a long. doLong hands it to a boundary helper that constructs the LLVMInstantValue,
 * then wraps the result in a managed pointer.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.runtime.except.LLVMPolyglotException;
import com.oracle.truffle.llvm.runtime.interop.values.LLVMInstantValue;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.time.DateTimeException;

@NodeChild(type = LLVMExpressionNode.class)
public abstract class LLVMPolyglotInstantFromTimeNode extends LLVMExpressionNode {

    public abstract Object execute(VirtualFrame frame);

    /**
     * Kept behind a Truffle boundary so the java.time-based construction is not partially
     * evaluated. Any DateTimeException it raises is rethrown as an LLVMPolyglotException tied to
     * this node, carrying the original exception text.
     */
    @CompilerDirectives.TruffleBoundary
    private Object instantOfEpochSecond(long epochSecond) {
        try {
            return LLVMInstantValue.ofEpochSecond(epochSecond);
        } catch (DateTimeException ex) {
            throw new LLVMPolyglotException(this, "Failed to construct instant value: %s", ex.toString());
        }
    }

    @Specialization
    public Object doLong(long epochSecond) {
        return LLVMManagedPointer.create(instantOfEpochSecond(epochSecond));
    }

    /**
     * Factory that wires in the child supplying the epoch seconds; the DSL-generated subclass
     * implements execute.
     */
    public static LLVMPolyglotInstantFromTimeNode create(LLVMExpressionNode epochSecondNode) {
        return LLVMPolyglotInstantFromTimeNodeGen.create(epochSecondNode);
    }
}
