/*
 * Finds the index of the string searchIn in an input between fromIndex and toIndex, for a Java
 * String or any TruffleObject, and narrows the node to the kinds it meets. execute tries bit 0b1
 * (String, doString) and bit 0b10 (TruffleObject, doTruffleObject). On a miss it invalidates
 * compiled code and calls executeAndSpecialize, which under the node lock sets the bit and, for
 * TruffleObject, first inserts InputLengthNode and InputRegionMatchesNode children. The object
 * path goes through those children, so an InputRegionMatchesNode in turn holds its own length and
 * char nodes. Bits are never cleared.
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

@GeneratedBy(InputIndexOfStringNode.class)
public final class InputIndexOfStringNodeGen extends InputIndexOfStringNode {

    /**
     * Bit set of enabled paths, written only under the lock; compilation-final so compiled code
     * folds the tests.
     */
    @CompilationFinal private int specializationState;
    @Child private InputLengthNode lengthNode;
    /**
     * Used by doTruffleObject to test a match at a position; inserted with lengthNode before bit
     * 0b10 is set.
     */
    @Child private InputRegionMatchesNode regionMatchesNode;

    private InputIndexOfStringNodeGen() {
    }

    @SuppressWarnings("static-method")
    @Override
    public int execute(Object input, String searchIn, int fromIndex, int toIndex) {
        int state = specializationState;
        if (state != 0) {
            // The String test comes first, so a String never reaches doTruffleObject.
            if ((state & 0b1) != 0 && input instanceof String) {
                String inputJavaString_ = (String) input;
                return doString(inputJavaString_, searchIn, fromIndex, toIndex);
            }
            if ((state & 0b10) != 0 && input instanceof TruffleObject) {
                TruffleObject inputTruffleObject_ = (TruffleObject) input;
                return doTruffleObject(inputTruffleObject_, searchIn, fromIndex, toIndex, lengthNode, regionMatchesNode);
            }
        }
        // A miss invalidates compiled code before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(input, searchIn, fromIndex, toIndex);
    }

    private int executeAndSpecialize(Object input, String searchIn, int fromIndex, int toIndex) {
        Lock lock = getLock();
        // hasLock tells the finally block whether a success path already released the lock before
        // running the search.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if (input instanceof String) {
                String inputJavaString_ = (String) input;
                this.specializationState = state | 0b1;
                lock.unlock();
                hasLock = false;
                return doString(inputJavaString_, searchIn, fromIndex, toIndex);
            }
            if (input instanceof TruffleObject) {
                TruffleObject inputTruffleObject_ = (TruffleObject) input;
                // Both children are inserted before the bit is set, so the fast path finds them in
                // place.
                this.lengthNode = super.insert((InputLengthNode.create()));
                this.regionMatchesNode = super.insert((InputRegionMatchesNode.create()));
                this.specializationState = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doTruffleObject(inputTruffleObject_, searchIn, fromIndex, toIndex, lengthNode, regionMatchesNode);
            }
            // Neither String nor TruffleObject: no overload applies, and all four arguments go
            // into the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, input, searchIn, fromIndex, toIndex);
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
            // Exactly one bit set, e.g. 0b10, gives monomorphic; 0b11 gives polymorphic.
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns a new node in the uninitialized state.
     */
    public static InputIndexOfStringNode create() {
        return new InputIndexOfStringNodeGen();
    }

}
