/*
 * Computes the range builtin through one of two specializations, chosen from an
 * RArgsValuesAndNames argument followed by two booleans. A single atomic-vector argument goes to
 * rangeLengthOne with its own min and max reduce nodes; anything else goes to range, whose min,
 * max and Combine children live in a RangeData holder. Specializing happens under the node's lock,
 * and once the general form is installed the single-argument form is excluded for good, so later
 * calls of every shape use range. state_ marks active forms and exclude_ marks forms that may not
 * be chosen again.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.unary.UnaryArithmeticReduceNode;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Range.class)
public final class RangeNodeGen extends Range {

    /**
     * Bit 0 marks rangeLengthOne and bit 1 marks range; both fields are volatile because they are
     * written under the lock but read without it in execute.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 set means rangeLengthOne may never be specialized again on this node.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;

    /**
     * Children used only by rangeLengthOne; they stay attached after that form is excluded.
     */
    @Child private UnaryArithmeticReduceNode rangeLengthOne_minReduce_;
    @Child private UnaryArithmeticReduceNode rangeLengthOne_maxReduce_;
    /**
     * Holder for the general form's children; null until range is first specialized.
     */
    @Child private RangeData range_cache;

    private RangeNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if (arg0Value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        if ((state & 0b1) != 0 /* is-active rangeLengthOne(RArgsValuesAndNames, boolean, boolean, UnaryArithmeticReduceNode, UnaryArithmeticReduceNode) */ && arg0Value_.getLength() == 1 && Range.isAtomicVector(arg0Value_.getArgument(0))) {
                            return rangeLengthOne(arg0Value_, arg1Value_, arg2Value_, rangeLengthOne_minReduce_, rangeLengthOne_maxReduce_);
                        } else if ((state & 0b10) != 0 /* is-active range(RArgsValuesAndNames, boolean, boolean, UnaryArithmeticReduceNode, UnaryArithmeticReduceNode, Combine) */) {
                            RangeData s1_ = range_cache;
                            // A null holder falls through to specialization, so the general path
                            // never runs without its children.
                            if (s1_ != null) {
                                return range(arg0Value_, arg1Value_, arg2Value_, s1_.minReduce_, s1_.maxReduce_, s1_.combine_);
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    private RAbstractVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        // The lock serializes specialization so two threads cannot both insert children or race on
        // state_ and exclude_.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (arg0Value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        // Example: range(c(3, 1, 2)) has one atomic argument and, on a fresh node,
                        // takes this branch; range(1, 5) has two arguments and takes the general
                        // branch.
                        if (((exclude & 0b1) == 0/* is-not-excluded rangeLengthOne(RArgsValuesAndNames, boolean, boolean, UnaryArithmeticReduceNode, UnaryArithmeticReduceNode) */) && arg0Value_.getLength() == 1 && Range.isAtomicVector(arg0Value_.getArgument(0))) {
                            this.rangeLengthOne_minReduce_ = super.insert(createMinReduce());
                            this.rangeLengthOne_maxReduce_ = super.insert(createMaxReduce());
                            state_ = state = state | 0b1 /* add-active rangeLengthOne(RArgsValuesAndNames, boolean, boolean, UnaryArithmeticReduceNode, UnaryArithmeticReduceNode) */;
                            // The lock is released before the computation runs; clearing hasLock
                            // stops the finally block from unlocking a second time.
                            lock.unlock();
                            hasLock = false;
                            return rangeLengthOne(arg0Value_, arg1Value_, arg2Value_, rangeLengthOne_minReduce_, rangeLengthOne_maxReduce_);
                        } else {
                            RangeData s1_ = super.insert(new RangeData());
                            s1_.minReduce_ = s1_.insertAccessor(createMinReduce());
                            s1_.maxReduce_ = s1_.insertAccessor(createMaxReduce());
                            s1_.combine_ = s1_.insertAccessor(Combine.create());
                            // range_cache is assigned only after all three children are inserted,
                            // so execute never reads a half-filled holder.
                            this.range_cache = s1_;
                            // Excluding the single-argument form and clearing its bit leaves
                            // state_ at 0b10; from then on single-argument calls also go through
                            // range.
                            this.exclude_ = exclude = exclude | 0b1 /* exclude-rangeLengthOne(RArgsValuesAndNames, boolean, boolean, UnaryArithmeticReduceNode, UnaryArithmeticReduceNode) */;
                            state = state & 0xfffffffe /* remove-active rangeLengthOne(RArgsValuesAndNames, boolean, boolean, UnaryArithmeticReduceNode, UnaryArithmeticReduceNode) */;
                            state_ = state = state | 0b10 /* add-active range(RArgsValuesAndNames, boolean, boolean, UnaryArithmeticReduceNode, UnaryArithmeticReduceNode, Combine) */;
                            lock.unlock();
                            hasLock = false;
                            return range(arg0Value_, arg1Value_, arg2Value_, s1_.minReduce_, s1_.maxReduce_, s1_.combine_);
                        }
                    }
                }
            }
            // Reached only when the first argument is not an RArgsValuesAndNames or either flag is
            // not a Boolean.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Range create() {
        return new RangeNodeGen();
    }

    /**
     * Node holding the general form's three children so they are installed together and read
     * through one field.
     */
    @GeneratedBy(Range.class)
    private static final class RangeData extends Node {

        @Child UnaryArithmeticReduceNode minReduce_;
        @Child UnaryArithmeticReduceNode maxReduce_;
        @Child Combine combine_;

        RangeData() {
        }

        public NodeCost getCost() {
            // NONE keeps this holder out of the cost reported for the tree.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Delegates to Node.insert, which is protected, so the enclosing class can adopt
            // children into this holder.
            return super.insert(node);
        }

    }
}
