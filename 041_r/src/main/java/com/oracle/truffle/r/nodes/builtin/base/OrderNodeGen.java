/*
 * Runs R's ordering builtin by picking one of nine specializations from the shape and element type
 * of the argument list, and holds three nested nodes that do per-vector ordering, NA checks and
 * element comparison by vector type. Each node keeps an int bitmask of the specializations it has
 * activated. The fast path tests those bits in a fixed order, and a miss falls back to
 * executeAndSpecialize, which sets the bit for the first matching case and runs it. Bits are only
 * ever added, so a node moves from uninitialized to monomorphic to polymorphic, which getCost
 * reports. The outer node takes a lock while it specializes, and the nested nodes do not.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

/**
 * Entry node for the ordering builtin, built only through create(); the specialization bodies and
 * guards (noVec, oneVec, isNull, the isFirst…Precedence checks) come from Order.
 */
@GeneratedBy(Order.class)
public final class OrderNodeGen extends Order {

    /**
     * One bit per specialization, from 0b1 for orderEmpty up to 0b100000000 for orderMulti. It is
     * volatile because executeAndSpecialize writes it under a lock while execute reads it without
     * one.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Created only when the orderLogical bit is first set, and stays null until then; the fast
     * path reads it only after it has seen that bit.
     */
    @CompilationFinal private ConditionProfile orderLogicalIsNAProfile;
    /**
     * Created only when the orderMulti bit is first set, as an equality profile, and passed to
     * every later orderMulti call.
     */
    @CompilationFinal private ValueProfile orderMultiLengthProfile;

    /**
     * Private, so instances come only from create().
     */
    private OrderNodeGen() {
    }

    /**
     * Generic entry whose three arguments may be of any type: each is checked with instanceof
     * before the typed guards, and a non-Byte naLast, a non-Boolean decreasing or a
     * non-RArgsValuesAndNames args always falls to executeAndSpecialize and then to its exception.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object naLastValue, Object decreasingValue, Object argsValue) {
        // Reads the volatile field once so that every guard below tests the same snapshot of the
        // bits.
        int state = stateBits;
        // Zero means no specialization has run yet, so the first call always takes the slow path
        // below.
        if (state != 0) /* is-active */ {
            if (naLastValue instanceof Byte) {
                byte naLast = (byte) naLastValue;
                if (decreasingValue instanceof Boolean) {
                    boolean decreasing = (boolean) decreasingValue;
                    if (argsValue instanceof RArgsValuesAndNames) {
                        RArgsValuesAndNames args = (RArgsValuesAndNames) argsValue;
                        // Guards are tried in the same order as in executeAndSpecialize, so when
                        // two guards both hold, the earlier one wins. An args with no vectors goes
                        // to orderEmpty before any oneVec test.
                        if ((state & 0b1) != 0 /* is-active orderEmpty(byte, boolean, RArgsValuesAndNames) */ && noVec(args)) {
                            return orderEmpty(naLast, decreasing, args);
                        }
                        // orderNull is tested before every typed one-vector case, so a single NULL
                        // argument never reaches orderInt or the later branches even when their
                        // bits are set.
                        if ((state & 0b10) != 0 /* is-active orderNull(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isNull(args)) {
                            return orderNull(naLast, decreasing, args);
                        }
                        if ((state & 0b100) != 0 /* is-active orderInt(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstIntegerPrecedence(args)) {
                            return orderInt(naLast, decreasing, args);
                        }
                        if ((state & 0b1000) != 0 /* is-active orderDouble(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstDoublePrecedence(args)) {
                            return orderDouble(naLast, decreasing, args);
                        }
                        if ((state & 0b10000) != 0 /* is-active orderLogical(byte, boolean, RArgsValuesAndNames, ConditionProfile) */ && oneVec(args) && isFirstLogicalPrecedence(args)) {
                            return orderLogical(naLast, decreasing, args, this.orderLogicalIsNAProfile);
                        }
                        if ((state & 0b100000) != 0 /* is-active orderString(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstStringPrecedence(args)) {
                            return orderString(naLast, decreasing, args);
                        }
                        if ((state & 0b1000000) != 0 /* is-active orderComplex(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstComplexPrecedence(args)) {
                            return orderComplex(naLast, decreasing, args);
                        }
                        if ((state & 0b10000000) != 0 /* is-active orderList(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstListPrecedence(args)) {
                            return orderList(naLast, decreasing, args);
                        }
                        // orderMulti takes every args that holds neither noVec nor oneVec, which
                        // covers two or more vectors.
                        if ((state & 0b100000000) != 0 /* is-active orderMulti(byte, boolean, RArgsValuesAndNames, ValueProfile) */ && !oneVec(args) && !noVec(args)) {
                            return orderMulti(naLast, decreasing, args, this.orderMultiLengthProfile);
                        }
                    }
                }
            }
        }
        // Reached when no active bit matches. Compiled code built on the current bits is dropped,
        // so the bit added below is seen when the method is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(naLastValue, decreasingValue, argsValue);
    }

    /**
     * Typed entry for callers that already hold a byte, a boolean and an RArgsValuesAndNames. It
     * skips the instanceof checks but runs the same guard chain, in the same order, as the generic
     * overload.
     */
    @Override
    public Object execute(byte naLastValue, boolean decreasingValue, RArgsValuesAndNames argsValue) {
        int state = stateBits;
        if (state != 0) /* is-active */ {
            // These casts change nothing, because the parameters already have these static types;
            // they keep the names used by the guard chain.
            byte naLast = (byte) naLastValue;
            boolean decreasing = (boolean) decreasingValue;
            RArgsValuesAndNames args = (RArgsValuesAndNames) argsValue;
            if ((state & 0b1) != 0 /* is-active orderEmpty(byte, boolean, RArgsValuesAndNames) */ && noVec(args)) {
                return orderEmpty(naLast, decreasing, args);
            }
            if ((state & 0b10) != 0 /* is-active orderNull(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isNull(args)) {
                return orderNull(naLast, decreasing, args);
            }
            if ((state & 0b100) != 0 /* is-active orderInt(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstIntegerPrecedence(args)) {
                return orderInt(naLast, decreasing, args);
            }
            if ((state & 0b1000) != 0 /* is-active orderDouble(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstDoublePrecedence(args)) {
                return orderDouble(naLast, decreasing, args);
            }
            if ((state & 0b10000) != 0 /* is-active orderLogical(byte, boolean, RArgsValuesAndNames, ConditionProfile) */ && oneVec(args) && isFirstLogicalPrecedence(args)) {
                return orderLogical(naLast, decreasing, args, this.orderLogicalIsNAProfile);
            }
            if ((state & 0b100000) != 0 /* is-active orderString(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstStringPrecedence(args)) {
                return orderString(naLast, decreasing, args);
            }
            if ((state & 0b1000000) != 0 /* is-active orderComplex(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstComplexPrecedence(args)) {
                return orderComplex(naLast, decreasing, args);
            }
            if ((state & 0b10000000) != 0 /* is-active orderList(byte, boolean, RArgsValuesAndNames) */ && oneVec(args) && isFirstListPrecedence(args)) {
                return orderList(naLast, decreasing, args);
            }
            if ((state & 0b100000000) != 0 /* is-active orderMulti(byte, boolean, RArgsValuesAndNames, ValueProfile) */ && !oneVec(args) && !noVec(args)) {
                return orderMulti(naLast, decreasing, args, this.orderMultiLengthProfile);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The primitives are boxed here, so the slow path's instanceof checks on Byte and Boolean
        // succeed.
        return executeAndSpecialize(naLastValue, decreasingValue, argsValue);
    }

    /**
     * Picks the first specialization whose guard holds, records its bit, and runs it. The fast
     * path uses the same guard order, so a later call with the same shape hits the bit instead of
     * coming back here.
     */
    private Object executeAndSpecialize(Object naLastValue, Object decreasingValue, Object argsValue) {
        // The node's lock serializes bit updates and profile creation, so two threads specializing
        // at once cannot lose each other's bits.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Re-reads the bits under the lock, so a bit set by another thread before the lock was
            // taken is kept when the new bit is ORed in.
            int state = stateBits;
            if (naLastValue instanceof Byte) {
                byte naLast = (byte) naLastValue;
                if (decreasingValue instanceof Boolean) {
                    boolean decreasing = (boolean) decreasingValue;
                    if (argsValue instanceof RArgsValuesAndNames) {
                        RArgsValuesAndNames args = (RArgsValuesAndNames) argsValue;
                        // The branches below follow the fast-path order; for example, one NULL
                        // vector sets bit 0b10 and returns orderNull's result.
                        if (noVec(args)) {
                            this.stateBits = state = state | 0b1 /* add-active orderEmpty(byte, boolean, RArgsValuesAndNames) */;
                            // The lock is released before the specialization runs, so a long sort
                            // does not block other threads that need to specialize this node.
                            // hasLock=false stops the finally block from unlocking a second time.
                            lock.unlock();
                            hasLock = false;
                            return orderEmpty(naLast, decreasing, args);
                        }
                        if (oneVec(args) && isNull(args)) {
                            this.stateBits = state = state | 0b10 /* add-active orderNull(byte, boolean, RArgsValuesAndNames) */;
                            lock.unlock();
                            hasLock = false;
                            return orderNull(naLast, decreasing, args);
                        }
                        if (oneVec(args) && isFirstIntegerPrecedence(args)) {
                            this.stateBits = state = state | 0b100 /* add-active orderInt(byte, boolean, RArgsValuesAndNames) */;
                            lock.unlock();
                            hasLock = false;
                            return orderInt(naLast, decreasing, args);
                        }
                        if (oneVec(args) && isFirstDoublePrecedence(args)) {
                            this.stateBits = state = state | 0b1000 /* add-active orderDouble(byte, boolean, RArgsValuesAndNames) */;
                            lock.unlock();
                            hasLock = false;
                            return orderDouble(naLast, decreasing, args);
                        }
                        if (oneVec(args) && isFirstLogicalPrecedence(args)) {
                            // The profile is assigned before the volatile write of the bit. A
                            // fast-path thread that sees the bit therefore also sees a non-null
                            // profile.
                            this.orderLogicalIsNAProfile = ConditionProfile.createBinaryProfile();
                            this.stateBits = state = state | 0b10000 /* add-active orderLogical(byte, boolean, RArgsValuesAndNames, ConditionProfile) */;
                            lock.unlock();
                            hasLock = false;
                            return orderLogical(naLast, decreasing, args, this.orderLogicalIsNAProfile);
                        }
                        if (oneVec(args) && isFirstStringPrecedence(args)) {
                            this.stateBits = state = state | 0b100000 /* add-active orderString(byte, boolean, RArgsValuesAndNames) */;
                            lock.unlock();
                            hasLock = false;
                            return orderString(naLast, decreasing, args);
                        }
                        if (oneVec(args) && isFirstComplexPrecedence(args)) {
                            this.stateBits = state = state | 0b1000000 /* add-active orderComplex(byte, boolean, RArgsValuesAndNames) */;
                            lock.unlock();
                            hasLock = false;
                            return orderComplex(naLast, decreasing, args);
                        }
                        if (oneVec(args) && isFirstListPrecedence(args)) {
                            this.stateBits = state = state | 0b10000000 /* add-active orderList(byte, boolean, RArgsValuesAndNames) */;
                            lock.unlock();
                            hasLock = false;
                            return orderList(naLast, decreasing, args);
                        }
                        if (!oneVec(args) && !noVec(args)) {
                            // Same ordering as for the logical profile: the profile exists before
                            // the orderMulti bit is published.
                            this.orderMultiLengthProfile = ValueProfile.createEqualityProfile();
                            this.stateBits = state = state | 0b100000000 /* add-active orderMulti(byte, boolean, RArgsValuesAndNames, ValueProfile) */;
                            lock.unlock();
                            hasLock = false;
                            return orderMulti(naLast, decreasing, args, this.orderMultiLengthProfile);
                        }
                    }
                }
            }
            // Reached when any of the three arguments has the wrong Java type, or when args
            // matches no guard. The bits are left unchanged, and the finally block still releases
            // the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, naLastValue, decreasingValue, argsValue);
        } finally {
            // Every return path above has already unlocked and cleared hasLock, so this only
            // releases the lock on the exception path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how many specializations have been activated: none, exactly one, or more than one.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x-1) clears the lowest set bit, so it is zero only when exactly one bit is set.
            // For example, 0b1000 & 0b0111 = 0 gives MONOMORPHIC, while orderInt plus orderDouble
            // gives 0b1100 & 0b1011 = 0b1000, which is POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Only way to obtain the node, since the constructor is private.
     */
    public static Order create() {
        return new OrderNodeGen();
    }

    /**
     * Nested node that passes a perm array, one vector and the naLast, decreasing and isStable
     * flags to the orderVector1 overload for the vector's runtime type. It handles int, double,
     * string, complex and list vectors.
     */
    @GeneratedBy(Order.OrderVector1Node.class)
    static final class OrderVector1NodeGen extends OrderVector1Node {

        /**
         * One bit per vector type, 0b1 for RIntVector through 0b10000 for RList. Unlike the outer
         * node it is not volatile, and it is updated without a lock.
         */
        @CompilationFinal private int stateBits;

        private OrderVector1NodeGen() {
        }

        /**
         * Only vectorValue is checked at run time; the other four arguments keep their declared
         * types and are forwarded unchanged.
         */
        @Override
        public Object execute(int[] permValue, Object vectorValue, byte naLastValue, boolean decreasingValue, boolean isStableValue) {
            int state = stateBits;
            if (state != 0) /* is-active */ {
                // Each branch needs both its bit and a matching instanceof. A node activated only
                // for RIntVector that then receives an RDoubleVector goes to the slow path, which
                // adds bit 0b10.
                if ((state & 0b1) != 0 /* is-active orderVector1(int[], RIntVector, byte, boolean, boolean) */ && vectorValue instanceof RIntVector) {
                    int[] perm = (int[]) permValue;
                    RIntVector vector = (RIntVector) vectorValue;
                    byte naLast = (byte) naLastValue;
                    boolean decreasing = (boolean) decreasingValue;
                    boolean isStable = (boolean) isStableValue;
                    return orderVector1(perm, vector, naLast, decreasing, isStable);
                }
                if ((state & 0b10) != 0 /* is-active orderVector1(int[], RDoubleVector, byte, boolean, boolean) */ && vectorValue instanceof RDoubleVector) {
                    int[] perm = (int[]) permValue;
                    RDoubleVector vector = (RDoubleVector) vectorValue;
                    byte naLast = (byte) naLastValue;
                    boolean decreasing = (boolean) decreasingValue;
                    boolean isStable = (boolean) isStableValue;
                    return orderVector1(perm, vector, naLast, decreasing, isStable);
                }
                if ((state & 0b100) != 0 /* is-active orderVector1(int[], RStringVector, byte, boolean, boolean) */ && vectorValue instanceof RStringVector) {
                    int[] perm = (int[]) permValue;
                    RStringVector vector = (RStringVector) vectorValue;
                    byte naLast = (byte) naLastValue;
                    boolean decreasing = (boolean) decreasingValue;
                    boolean isStable = (boolean) isStableValue;
                    return orderVector1(perm, vector, naLast, decreasing, isStable);
                }
                if ((state & 0b1000) != 0 /* is-active orderVector1(int[], RComplexVector, byte, boolean, boolean) */ && vectorValue instanceof RComplexVector) {
                    int[] perm = (int[]) permValue;
                    RComplexVector vector = (RComplexVector) vectorValue;
                    byte naLast = (byte) naLastValue;
                    boolean decreasing = (boolean) decreasingValue;
                    boolean isStable = (boolean) isStableValue;
                    return orderVector1(perm, vector, naLast, decreasing, isStable);
                }
                if ((state & 0b10000) != 0 /* is-active orderVector1(int[], RList, byte, boolean, boolean) */ && vectorValue instanceof RList) {
                    int[] perm = (int[]) permValue;
                    RList vector = (RList) vectorValue;
                    byte naLast = (byte) naLastValue;
                    boolean decreasing = (boolean) decreasingValue;
                    boolean isStable = (boolean) isStableValue;
                    return orderVector1(perm, vector, naLast, decreasing, isStable);
                }
            }
            // A vector whose type bit is not set yet ends here: compiled code is invalidated and
            // the slow path sets the bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(permValue, vectorValue, naLastValue, decreasingValue, isStableValue);
        }

        /**
         * Same type order as execute, but with no lock: the bit is ORed into the field and the
         * matching overload runs at once.
         */
        private Object executeAndSpecialize(int[] permValue, Object vectorValue, byte naLastValue, boolean decreasingValue, boolean isStableValue) {
            int state = stateBits;
            if (vectorValue instanceof RIntVector) {
                int[] perm = (int[]) permValue;
                RIntVector vector = (RIntVector) vectorValue;
                byte naLast = (byte) naLastValue;
                boolean decreasing = (boolean) decreasingValue;
                boolean isStable = (boolean) isStableValue;
                this.stateBits = state = state | 0b1 /* add-active orderVector1(int[], RIntVector, byte, boolean, boolean) */;
                return orderVector1(perm, vector, naLast, decreasing, isStable);
            }
            if (vectorValue instanceof RDoubleVector) {
                int[] perm = (int[]) permValue;
                RDoubleVector vector = (RDoubleVector) vectorValue;
                byte naLast = (byte) naLastValue;
                boolean decreasing = (boolean) decreasingValue;
                boolean isStable = (boolean) isStableValue;
                this.stateBits = state = state | 0b10 /* add-active orderVector1(int[], RDoubleVector, byte, boolean, boolean) */;
                return orderVector1(perm, vector, naLast, decreasing, isStable);
            }
            if (vectorValue instanceof RStringVector) {
                int[] perm = (int[]) permValue;
                RStringVector vector = (RStringVector) vectorValue;
                byte naLast = (byte) naLastValue;
                boolean decreasing = (boolean) decreasingValue;
                boolean isStable = (boolean) isStableValue;
                this.stateBits = state = state | 0b100 /* add-active orderVector1(int[], RStringVector, byte, boolean, boolean) */;
                return orderVector1(perm, vector, naLast, decreasing, isStable);
            }
            if (vectorValue instanceof RComplexVector) {
                int[] perm = (int[]) permValue;
                RComplexVector vector = (RComplexVector) vectorValue;
                byte naLast = (byte) naLastValue;
                boolean decreasing = (boolean) decreasingValue;
                boolean isStable = (boolean) isStableValue;
                this.stateBits = state = state | 0b1000 /* add-active orderVector1(int[], RComplexVector, byte, boolean, boolean) */;
                return orderVector1(perm, vector, naLast, decreasing, isStable);
            }
            if (vectorValue instanceof RList) {
                int[] perm = (int[]) permValue;
                RList vector = (RList) vectorValue;
                byte naLast = (byte) naLastValue;
                boolean decreasing = (boolean) decreasingValue;
                boolean isStable = (boolean) isStableValue;
                this.stateBits = state = state | 0b10000 /* add-active orderVector1(int[], RList, byte, boolean, boolean) */;
                return orderVector1(perm, vector, naLast, decreasing, isStable);
            }
            // Any vector outside the five handled types reaches this throw without setting a bit,
            // for example an RLogicalVector or a non-vector object.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, permValue, vectorValue, naLastValue, decreasingValue, isStableValue);
        }

        /**
         * Same bit test as the outer node: several vector types seen means POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the nested node; the constructor is private.
         */
        public static OrderVector1Node create() {
            return new OrderVector1NodeGen();
        }
    }

    /**
     * Nested node that answers whether element i of an atomic vector is NA, by calling doInt,
     * doDouble, doString or doComplex for the vector's runtime type.
     */
    @GeneratedBy(Order.IsAtomicNA.class)
    static final class IsAtomicNANodeGen extends IsAtomicNA {

        /**
         * Bits 0b1 to 0b1000 stand for the int, double, string and complex cases, in that order.
         */
        @CompilationFinal private int stateBits;

        private IsAtomicNANodeGen() {
        }

        /**
         * The index i is passed through unchanged. Only the vector's class picks the branch.
         */
        @Override
        public boolean execute(RAbstractVector vectorValue, int i) {
            int state = stateBits;
            if (state != 0) /* is-active */ {
                if ((state & 0b1) != 0 /* is-active doInt(RIntVector, int) */ && vectorValue instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorValue;
                    return doInt(vector, i);
                }
                if ((state & 0b10) != 0 /* is-active doDouble(RDoubleVector, int) */ && vectorValue instanceof RDoubleVector) {
                    RDoubleVector vector = (RDoubleVector) vectorValue;
                    return doDouble(vector, i);
                }
                if ((state & 0b100) != 0 /* is-active doString(RStringVector, int) */ && vectorValue instanceof RStringVector) {
                    RStringVector vector = (RStringVector) vectorValue;
                    return doString(vector, i);
                }
                if ((state & 0b1000) != 0 /* is-active doComplex(RComplexVector, int) */ && vectorValue instanceof RComplexVector) {
                    RComplexVector vector = (RComplexVector) vectorValue;
                    return doComplex(vector, i);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, i);
        }

        /**
         * Records the bit for the vector's class and calls the matching do method. It holds no
         * lock, as in the other nested nodes.
         */
        private boolean executeAndSpecialize(RAbstractVector vectorValue, int i) {
            int state = stateBits;
            if (vectorValue instanceof RIntVector) {
                RIntVector vector = (RIntVector) vectorValue;
                this.stateBits = state = state | 0b1 /* add-active doInt(RIntVector, int) */;
                return doInt(vector, i);
            }
            if (vectorValue instanceof RDoubleVector) {
                RDoubleVector vector = (RDoubleVector) vectorValue;
                this.stateBits = state = state | 0b10 /* add-active doDouble(RDoubleVector, int) */;
                return doDouble(vector, i);
            }
            if (vectorValue instanceof RStringVector) {
                RStringVector vector = (RStringVector) vectorValue;
                this.stateBits = state = state | 0b100 /* add-active doString(RStringVector, int) */;
                return doString(vector, i);
            }
            if (vectorValue instanceof RComplexVector) {
                RComplexVector vector = (RComplexVector) vectorValue;
                this.stateBits = state = state | 0b1000 /* add-active doComplex(RComplexVector, int) */;
                return doComplex(vector, i);
            }
            // Vector classes other than the four above, including logical and list vectors, throw
            // here and set no bit.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vectorValue, i);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static IsAtomicNA create() {
            return new IsAtomicNANodeGen();
        }
    }

    /**
     * Nested comparator node that returns the int result of comparing elements i1 and i2 of one
     * vector through lcmp, icmp, rcmp, scmp or ccmp, chosen by the vector's class.
     */
    @GeneratedBy(Order.CmpNode.class)
    static final class CmpNodeGen extends CmpNode {

        /**
         * Five bits, from 0b1 for logical to 0b10000 for complex, matching the branch order below.
         */
        @CompilationFinal private int stateBits;

        private CmpNodeGen() {
        }

        /**
         * Here naLast is a boolean flag passed straight to the comparison method, unlike the byte
         * naLast taken by the outer node.
         */
        @Override
        public int executeInt(Object vectorValue, int i1, int i2, boolean naLastValue) {
            int state = stateBits;
            if (state != 0) /* is-active */ {
                // Logical vectors are tested first; this is the only nested node in the file with
                // a logical case.
                if ((state & 0b1) != 0 /* is-active lcmp(RLogicalVector, int, int, boolean) */ && vectorValue instanceof RLogicalVector) {
                    RLogicalVector vector = (RLogicalVector) vectorValue;
                    boolean naLast = (boolean) naLastValue;
                    return lcmp(vector, i1, i2, naLast);
                }
                if ((state & 0b10) != 0 /* is-active icmp(RIntVector, int, int, boolean) */ && vectorValue instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorValue;
                    boolean naLast = (boolean) naLastValue;
                    return icmp(vector, i1, i2, naLast);
                }
                if ((state & 0b100) != 0 /* is-active rcmp(RDoubleVector, int, int, boolean) */ && vectorValue instanceof RDoubleVector) {
                    RDoubleVector vector = (RDoubleVector) vectorValue;
                    boolean naLast = (boolean) naLastValue;
                    return rcmp(vector, i1, i2, naLast);
                }
                if ((state & 0b1000) != 0 /* is-active scmp(RStringVector, int, int, boolean) */ && vectorValue instanceof RStringVector) {
                    RStringVector vector = (RStringVector) vectorValue;
                    boolean naLast = (boolean) naLastValue;
                    return scmp(vector, i1, i2, naLast);
                }
                if ((state & 0b10000) != 0 /* is-active ccmp(RComplexVector, int, int, boolean) */ && vectorValue instanceof RComplexVector) {
                    RComplexVector vector = (RComplexVector) vectorValue;
                    boolean naLast = (boolean) naLastValue;
                    return ccmp(vector, i1, i2, naLast);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, i1, i2, naLastValue);
        }

        /**
         * Runs the comparison for the first class that matches, after ORing its bit in. Types are
         * tried in the same order as in executeInt, so a vector seen before never comes back here.
         */
        private int executeAndSpecialize(Object vectorValue, int i1, int i2, boolean naLastValue) {
            int state = stateBits;
            if (vectorValue instanceof RLogicalVector) {
                RLogicalVector vector = (RLogicalVector) vectorValue;
                boolean naLast = (boolean) naLastValue;
                this.stateBits = state = state | 0b1 /* add-active lcmp(RLogicalVector, int, int, boolean) */;
                return lcmp(vector, i1, i2, naLast);
            }
            if (vectorValue instanceof RIntVector) {
                RIntVector vector = (RIntVector) vectorValue;
                boolean naLast = (boolean) naLastValue;
                this.stateBits = state = state | 0b10 /* add-active icmp(RIntVector, int, int, boolean) */;
                return icmp(vector, i1, i2, naLast);
            }
            if (vectorValue instanceof RDoubleVector) {
                RDoubleVector vector = (RDoubleVector) vectorValue;
                boolean naLast = (boolean) naLastValue;
                this.stateBits = state = state | 0b100 /* add-active rcmp(RDoubleVector, int, int, boolean) */;
                return rcmp(vector, i1, i2, naLast);
            }
            if (vectorValue instanceof RStringVector) {
                RStringVector vector = (RStringVector) vectorValue;
                boolean naLast = (boolean) naLastValue;
                this.stateBits = state = state | 0b1000 /* add-active scmp(RStringVector, int, int, boolean) */;
                return scmp(vector, i1, i2, naLast);
            }
            if (vectorValue instanceof RComplexVector) {
                RComplexVector vector = (RComplexVector) vectorValue;
                boolean naLast = (boolean) naLastValue;
                this.stateBits = state = state | 0b10000 /* add-active ccmp(RComplexVector, int, int, boolean) */;
                return ccmp(vector, i1, i2, naLast);
            }
            // Reached by any vector that is not logical, int, double, string or complex. The
            // exception carries the four argument values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, vectorValue, i1, i2, naLastValue);
        }

        /**
         * Same exactly-one-bit test as the other nodes.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the comparator node; the constructor is private.
         */
        public static CmpNode create() {
            return new CmpNodeGen();
        }
    }
}
