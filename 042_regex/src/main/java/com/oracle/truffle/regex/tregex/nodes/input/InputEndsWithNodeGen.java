/*
 * Answers whether an input ends with the string a, for a Java String or any TruffleObject, and
 * narrows the node to the input kinds seen. execute checks bit 0b1 for String and bit 0b10 for
 * TruffleObject; on a miss it invalidates compiled code and calls executeAndSpecialize. That
 * method, under the node lock, sets the bit and, for TruffleObject, first inserts the
 * InputLengthNode and InputCharAtNode children the object path reads through. Both bits can end up
 * set, and none is ever cleared.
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

@GeneratedBy(InputEndsWithNode.class)
public final class InputEndsWithNodeGen extends InputEndsWithNode {

    /**
     * Bit set of enabled paths, written only under the lock; compilation-final so compiled code
     * can fold the tests.
     */
    @CompilationFinal private int specializationState;
    /**
     * Inserted together with charAtNode before bit 0b10 is set, and used only by the TruffleObject
     * overload.
     */
    @Child private InputLengthNode lengthNode;
    @Child private InputCharAtNode charAtNode;

    private InputEndsWithNodeGen() {
    }

    @SuppressWarnings("static-method")
    @Override
    public boolean execute(Object input, String a) {
        int state = specializationState;
        if (state != 0) {
            // The String test comes first, so a String never reaches the node-based overload.
            if ((state & 0b1) != 0 && input instanceof String) {
                String inputJavaString_ = (String) input;
                return endsWith(inputJavaString_, a);
            }
            if ((state & 0b10) != 0 && input instanceof TruffleObject) {
                TruffleObject inputTruffleObject_ = (TruffleObject) input;
                return endsWith(inputTruffleObject_, a, lengthNode, charAtNode);
            }
        }
        // No enabled path fits: leave compiled code and invalidate it before changing the state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(input, a);
    }

    private boolean executeAndSpecialize(Object input, String a) {
        Lock lock = getLock();
        // hasLock tells the finally block whether a success path already released the lock before
        // running the operation.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if (input instanceof String) {
                String inputJavaString_ = (String) input;
                this.specializationState = state | 0b1;
                lock.unlock();
                hasLock = false;
                return endsWith(inputJavaString_, a);
            }
            if (input instanceof TruffleObject) {
                TruffleObject inputTruffleObject_ = (TruffleObject) input;
                // Children are inserted before the bit is set, so the fast path finds them in
                // place once it sees bit 0b10.
                this.lengthNode = super.insert((InputLengthNode.create()));
                this.charAtNode = super.insert((InputCharAtNode.create()));
                this.specializationState = state | 0b10;
                lock.unlock();
                hasLock = false;
                return endsWith(inputTruffleObject_, a, lengthNode, charAtNode);
            }
            // Neither String nor TruffleObject: no overload applies.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, input, a);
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
            // One bit set, e.g. 0b10, gives monomorphic; 0b11 & 0b10 = 0b10 is nonzero, so both
            // bits give polymorphic.
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns a new node in the uninitialized state.
     */
    public static InputEndsWithNode create() {
        return new InputEndsWithNodeGen();
    }

}
