/*
 * Builds the node that reads the slice from begin up to exclusiveEnd of a Ruby array. The node has
 * one specialization, readSlice, which needs two cached helpers: a copy-on-write node and a
 * condition profile for empty arrays. Both execute methods take a fast path when the state bit and
 * both helpers are set. Otherwise they deoptimize and call executeAndSpecialize, which creates the
 * helpers, publishes them, sets the bit and then reads. Any operand that is not a RubyArray raises
 * UnsupportedSpecializationException.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.RubyNode;

@GeneratedBy(ArraySliceNode.class)
public final class ArraySliceNodeGen extends ArraySliceNode {

    /**
     * Child that produces the array operand when the node runs from a frame; it is also reported
     * as the failing child when the operand is not a RubyArray.
     */
    @Child private RubyNode arrayNode;

    /**
     * Bit 0 is set once readSlice is active, and 0 means the node has not run yet. The field is
     * compilation-final, so it may only change after transferToInterpreterAndInvalidate.
     */
    private @CompilerDirectives.CompilationFinal int state;
    @Child private ArrayCopyOnWriteNode cowNode;
    private @CompilerDirectives.CompilationFinal ConditionProfile emptyArray;

    private ArraySliceNodeGen(int begin, int exclusiveEnd, RubyNode array) {
        super(begin, exclusiveEnd);
        this.arrayNode = array;
    }

    @Override
    public RubyNode getArrayNode() {
        return arrayNode;
    }

    @Override
    public RubyArray execute(RubyArray array) {
        int state = this.state;
        // The null checks cover a thread that sees the state bit but not yet the helper fields;
        // that thread goes down the slow path instead of passing null.
        if (state != 0 /* is-active readSlice(RubyArray, ArrayCopyOnWriteNode, ConditionProfile) */
                        && this.cowNode != null
                        && this.emptyArray != null) {
            return readSlice(array, this.cowNode, this.emptyArray);
        }
        // Deoptimize first, because executeAndSpecialize writes compilation-final fields that
        // compiled code treats as constants.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // The child is evaluated once, before the state check, so the slow path gets the computed
        // value and does not run the child a second time.
        Object arrayNode_ = this.arrayNode.execute(frameValue);
        if (state != 0 /* is-active readSlice(RubyArray, ArrayCopyOnWriteNode, ConditionProfile) */
                        && arrayNode_ instanceof RubyArray) {
            RubyArray array = (RubyArray) arrayNode_;
            if (this.cowNode != null
                            && this.emptyArray != null) {
                return readSlice(array, this.cowNode, this.emptyArray);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arrayNode_);
    }

    private RubyArray executeAndSpecialize(Object array) {
        int state = this.state;
        if (array instanceof RubyArray) {
            // insert adopts the new node as a child of this node, so it takes part in the tree.
            ArrayCopyOnWriteNode cowNode__ = this.insert((ArrayCopyOnWriteNodeGen.create()));
            Objects.requireNonNull(cowNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the fully built helper visible before the field that publishes it.
            VarHandle.storeStoreFence();
            this.cowNode = cowNode__;
            ConditionProfile emptyArray__ = ConditionProfile.create();
            Objects.requireNonNull(emptyArray__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.emptyArray = emptyArray__;
            // The state bit is written only after both helpers are stored, so the fast path never
            // finds the bit set with no helpers in place.
            state = state | 0b1 /* add-active readSlice(RubyArray, ArrayCopyOnWriteNode, ConditionProfile) */;
            this.state = state;
            return readSlice((RubyArray) array, cowNode__, emptyArray__);
        }
        // Reached for any operand that is not a RubyArray; it reports this node, its array child
        // and the value that did not match.
        throw new UnsupportedSpecializationException(this, new Node[] {this.arrayNode}, array);
    }

    @NeverDefault
    public static ArraySliceNode create(int begin, int exclusiveEnd, RubyNode array) {
        return new ArraySliceNodeGen(begin, exclusiveEnd, array);
    }

}
