/*
 * Compares an input to the string str for equality, for a Java String or any TruffleObject, and
 * narrows the node to the input kinds it has met. execute dispatches on bit 0b1 for String and bit
 * 0b10 for TruffleObject; if neither applies it invalidates compiled code and calls
 * executeAndSpecialize. Under the node lock that method sets the matching bit, and for
 * TruffleObject first inserts the InputLengthNode and InputCharAtNode children that execEquals
 * reads the object through. Bits are only ever added.
 */
package com.oracle.truffle.regex.tregex.nodes.input;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InputEqualsNode.class)
public final class InputEqualsNodeGen extends InputEqualsNode {

    /**
     * Bit set of enabled paths, changed only under the lock and compilation-final so compiled code
     * can treat it as constant.
     */
    @CompilationFinal private int specializationState;
    /**
     * Created with charAtNode when the TruffleObject path is first enabled; the String path never
     * touches either child.
     */
    @Child private InputLengthNode lengthNode;
    @Child private InputCharAtNode charAtNode;

    private InputEqualsNodeGen() {
    }

    @SuppressWarnings("static-method")
    @Override
    public boolean execute(Object input, String str) {
        int state = specializationState;
        if (state != 0) {
            if ((state & 0b1) != 0 && input instanceof String) {
                String inputJavaString_ = (String) input;
                return execEquals(inputJavaString_, str);
            }
            // Other objects that are not TruffleObject fall through to respecialization and then
            // to the exception.
            if ((state & 0b10) != 0 && input instanceof TruffleObject) {
                TruffleObject inputTruffleObject_ = (TruffleObject) input;
                return execEquals(inputTruffleObject_, str, lengthNode, charAtNode);
            }
        }
        // A miss invalidates compiled code, since the state it folded is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(input, str);
    }

    private boolean executeAndSpecialize(Object input, String str) {
        Lock lock = getLock();
        // hasLock records whether the finally block still has to unlock; success paths unlock
        // before running execEquals.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if (input instanceof String) {
                String inputJavaString_ = (String) input;
                this.specializationState = state | 0b1;
                lock.unlock();
                hasLock = false;
                return execEquals(inputJavaString_, str);
            }
            if (input instanceof TruffleObject) {
                TruffleObject inputTruffleObject_ = (TruffleObject) input;
                // Children are inserted before bit 0b10 is set so the fast path never reads them
                // unset.
                this.lengthNode = super.insert((InputLengthNode.create()));
                this.charAtNode = super.insert((InputCharAtNode.create()));
                this.specializationState = state | 0b10;
                lock.unlock();
                hasLock = false;
                return execEquals(inputTruffleObject_, str, lengthNode, charAtNode);
            }
            // Neither String nor TruffleObject: no overload applies.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, input, str);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Monomorphic only when exactly one bit is set: 0b01 or 0b10 give zero here, 0b11 does
            // not.
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns a new node with state 0; it specializes on its first execute.
     */
    public static InputEqualsNode create() {
        return new InputEqualsNodeGen();
    }

}
