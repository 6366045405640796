/*
 * Dispatches a call taking an naRm flag and an argument list to one of twelve handler methods
 * inherited from the superclass. The handler is chosen by a precedence test on the list (integer,
 * logical, double or string) and by the list's length, and pMinMaxRaw takes whatever else arrives.
 * Three node classes repeat the same scheme: the outer one, PMaxNodeGen and PMinNodeGen. In each,
 * execute tests only handlers whose bits are already set in specializationState; on a miss,
 * executeAndSpecialize locks, picks the first matching guard, adds its bit and runs that handler.
 * The two-double handler also needs a cache node of NA checks and casts, built once on its first
 * use, while MultiElemStringHandlerNodeGen keeps no state and forwards its call directly.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.unary.CastDoubleNode;
import com.oracle.truffle.r.nodes.unary.UnaryArithmeticReduceNode;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.nodes.unary.CastToVectorNode;
import com.oracle.truffle.r.runtime.ops.BinaryArithmeticFactory;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

/**
 * Node for PMinMax built from a reduce semantics and an arithmetic factory, both of which go
 * straight to the superclass constructor.
 */
@GeneratedBy(PMinMax.class)
public final class PMinMaxNodeGen extends PMinMax {

    /**
     * Set of handlers selected at least once. Bits 0 to 10 follow the eleven guarded handlers in
     * the order execute tests them, and bit 11 marks pMinMaxRaw. Bits are only ever added, by OR
     * under the lock in executeAndSpecialize. Compiled code treats the value as a constant, so the
     * slow path is entered only after invalidation.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Holds the NA checks and cast nodes for pMinMaxTwoDouble. It stays null until the first
     * two-argument double call, which is why execute null-checks it in addition to testing the
     * state bit.
     */
    @Child private PMinMaxTwoDoubleData pMinMaxTwoDoubleCache;

    /**
     * Private; the static create method below is the way to build this node.
     */
    private PMinMaxNodeGen(UnaryArithmeticReduceNode.ReduceSemantics semantics, BinaryArithmeticFactory arithmeticFactory) {
        super(semantics, arithmeticFactory);
    }

    /**
     * Returns true when none of the eleven guarded handlers would accept the input: naRm is not a
     * Boolean, values is not an RArgsValuesAndNames, or no precedence-and-length pair below
     * matches. execute calls pMinMaxRaw only when this holds, so a fallback bit set earlier cannot
     * capture input that a typed handler accepts.
     */
    @SuppressWarnings("unused")
    private boolean fallbackGuard(final Object naRm, final Object values) {
        // Each block below mirrors one guard of execute, in the same order. Adding or changing a
        // handler guard needs the same edit here, or the fallback and the typed handlers would
        // overlap or leave a gap.
        if ((naRm instanceof Boolean) && (values instanceof RArgsValuesAndNames)) {
            {
                RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                if (((isIntegerPrecedence(argValues)) && (argValues.getLength() == 0))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues1 = ((RArgsValuesAndNames) (values));
                if (((isIntegerPrecedence(argValues1)) && (argValues1.getLength() == 1))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues2 = ((RArgsValuesAndNames) (values));
                if (((isIntegerPrecedence(argValues2)) && (argValues2.getLength() > 1))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues3 = ((RArgsValuesAndNames) (values));
                if (((isLogicalPrecedence(argValues3)) && (argValues3.getLength() == 1))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues4 = ((RArgsValuesAndNames) (values));
                // Logical precedence with any length other than one, zero included, belongs to
                // pMinMaxLogical, so a logical list of length 0 or of length 3 returns false here.
                if (((isLogicalPrecedence(argValues4)) && (argValues4.getLength() != 1))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues5 = ((RArgsValuesAndNames) (values));
                if (((isDoublePrecedence(argValues5)) && (argValues5.getLength() == 0))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues6 = ((RArgsValuesAndNames) (values));
                if (((isDoublePrecedence(argValues6)) && (argValues6.getLength() == 1))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues7 = ((RArgsValuesAndNames) (values));
                // Double precedence is split four ways by length (0, 1, 2, more than 2), so a
                // double-precedence list of any non-negative length lands in one of these blocks.
                if (((isDoublePrecedence(argValues7)) && (argValues7.getLength() == 2))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues8 = ((RArgsValuesAndNames) (values));
                if (((isDoublePrecedence(argValues8)) && (argValues8.getLength() > 2))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues9 = ((RArgsValuesAndNames) (values));
                if (((isStringPrecedence(argValues9)) && (argValues9.getLength() == 1))) {
                    return false;
                }
            }
            {
                RArgsValuesAndNames argValues10 = ((RArgsValuesAndNames) (values));
                if (((isStringPrecedence(argValues10)) && (argValues10.getLength() != 1))) {
                    return false;
                }
            }
        }
        // Reached when the types differ or no block matched; pMinMaxRaw then receives the untyped
        // arguments.
        return true;
    }

    /**
     * Fast path: tests the handlers already recorded in specializationState, in a fixed order, and
     * returns the first one whose bit and guard both hold. Anything else drops to the interpreter
     * and specializes.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object naRm, Object values) {
        // Reads the volatile state once, so every test in this call sees one consistent bit set
        // even if another thread adds bits in the meantime.
        int state_0 = specializationState;
        // Mask 0b011111111111 covers the eleven typed handlers. When none of them is active, the
        // type checks are skipped and only the fallback test remains.
        if (((state_0 & 0b011111111111) != 0 /* is-active any non-fallback specialization */)) {
            if ((naRm instanceof Boolean)) {
                boolean naRmBoolean = ((boolean) naRm);
                if ((values instanceof RArgsValuesAndNames)) {
                    RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                    // Integer precedence is split by length into three handlers: 0, 1, and more
                    // than 1.
                    if (((state_0 & 0b000000000001)) != 0 /* is-active pMinMaxNoneVecInt */ && (isIntegerPrecedence(argValues))
                                    && (argValues.getLength() == 0)) {
                        return pMinMaxNoneVecInt(naRmBoolean, argValues);
                    }
                    if (((state_0 & 0b000000000010)) != 0 /* is-active pMinMaxOneVecInt */ && (isIntegerPrecedence(argValues))
                                    && (argValues.getLength() == 1)) {
                        return pMinMaxOneVecInt(naRmBoolean, argValues);
                    }
                    if (((state_0 & 0b000000000100)) != 0 /* is-active pMinMaxInt */ && (isIntegerPrecedence(argValues))
                                    && (((argValues.getLength() > 1)))) {
                        return pMinMaxInt(naRmBoolean, argValues);
                    }
                    // Integer tests come before logical ones, so if isIntegerPrecedence and
                    // isLogicalPrecedence both held for the same list, the integer handler would
                    // win. Reordering these blocks changes which handler runs.
                    if (((state_0 & 0b000000001000)) != 0 /* is-active pMinMaxOneVecLogical */ && (isLogicalPrecedence(argValues))
                                    && (argValues.getLength() == 1)) {
                        return pMinMaxOneVecLogical(naRmBoolean, argValues);
                    }
                    if (((state_0 & 0b000000010000)) != 0 /* is-active pMinMaxLogical */ && (isLogicalPrecedence(argValues))
                                    && (((argValues.getLength() != 1)))) {
                        return pMinMaxLogical(naRmBoolean, argValues);
                    }
                    if (((state_0 & 0b000000100000)) != 0 /* is-active pMinMaxNoneVecDouble */ && (isDoublePrecedence(argValues))
                                    && (argValues.getLength() == 0)) {
                        return pMinMaxNoneVecDouble(naRmBoolean, argValues);
                    }
                    if (((state_0 & 0b000001000000)) != 0 /* is-active pMinMaxOneVecDouble */ && (isDoublePrecedence(argValues))
                                    && (argValues.getLength() == 1)) {
                        return pMinMaxOneVecDouble(naRmBoolean, argValues);
                    }
                    // The two-double handler needs its cached child nodes, so the bit alone is not
                    // enough. The cache is read into a local and null-checked before use.
                    if (((state_0 & 0b000010000000)) != 0 /* is-active pMinMaxTwoDouble */) {
                        PMinMaxTwoDoubleData s7_ = pMinMaxTwoDoubleCache;
                        if ((s7_ != null) && (isDoublePrecedence(argValues)) && (argValues.getLength() == 2)) {
                            // Passes the cached NA checks and casts, one of each kind per
                            // argument, so repeated calls reuse the same node instances.
                            return pMinMaxTwoDouble(naRmBoolean, argValues, s7_.naCheckX, s7_.naCheckY, s7_.castX, s7_.castY, s7_.castVectorX, s7_.castVectorY);
                        }
                    }
                    if (((state_0 & 0b000100000000)) != 0 /* is-active pMinMaxDouble */ && (isDoublePrecedence(argValues))
                                    && (((argValues.getLength() > 2)))) {
                        return pMinMaxDouble(naRmBoolean, argValues);
                    }
                    if (((state_0 & 0b001000000000)) != 0 /* is-active pMinMaxOneVecString */ && (isStringPrecedence(argValues))
                                    && (argValues.getLength() == 1)) {
                        return pMinMaxOneVecString(naRmBoolean, argValues);
                    }
                    if (((state_0 & 0b010000000000)) != 0 /* is-active pMinMaxString */ && (isStringPrecedence(argValues))
                                    && (((argValues.getLength() != 1)))) {
                        return pMinMaxString(naRmBoolean, argValues);
                    }
                }
            }
        }
        // The fallback runs only if its bit was set earlier and fallbackGuard confirms that no
        // typed handler accepts the input. Example: the state holds only the Raw bit and a double
        // list of length 2 arrives. fallbackGuard returns false, so the call goes to
        // executeAndSpecialize, which adds the two-double bit.
        if ((((state_0 & 0b100000000000) != 0 /* is-active pMinMaxRaw */) && fallbackGuard(naRm, values))) {
            return pMinMaxRaw(naRm, values);
        }
        // Nothing active matched. Because the state field is compilation-final, compiled code that
        // assumed the current state is invalidated before a new bit is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(naRm, values);
    }

    /**
     * Slow path: under the node lock, re-evaluates the guards in the same order as execute,
     * records the first match as a new bit, then runs that handler with the lock released.
     * Example: with state 0, a first call with three integer-precedence arguments sets bit 0b100
     * (4) and calls pMinMaxInt.
     */
    private Object executeAndSpecialize(Object naRm, Object values) {
        Lock lock = getLock();
        // Tracks whether this method still owns the lock, so the finally block unlocks only when
        // no branch has already done so. This covers exceptions thrown by a guard while the lock
        // is held.
        boolean hasLock = true;
        lock.lock();
        // Re-read under the lock, so bits added by another thread after execute's read are kept
        // when the new bit is OR-ed in.
        int state_0 = specializationState;
        try {
            if ((naRm instanceof Boolean)) {
                boolean naRmBoolean = ((boolean) naRm);
                if ((values instanceof RArgsValuesAndNames)) {
                    RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                    if ((isIntegerPrecedence(argValues)) && (argValues.getLength() == 0)) {
                        // The bit is written before unlocking so the next execute finds this
                        // handler; state_0 is updated too, so the local stays in step with the
                        // field.
                        this.specializationState = state_0 = state_0 | 0b000000000001 /* add-active pMinMaxNoneVecInt */;
                        // Unlocks before calling the handler, so the handler runs without holding
                        // the node lock. hasLock is cleared so that finally does not unlock a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxNoneVecInt(naRmBoolean, argValues);
                    }
                    if ((isIntegerPrecedence(argValues)) && (argValues.getLength() == 1)) {
                        this.specializationState = state_0 = state_0 | 0b000000000010 /* add-active pMinMaxOneVecInt */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxOneVecInt(naRmBoolean, argValues);
                    }
                    // More than one integer-precedence argument; lengths 0 and 1 were taken by the
                    // two blocks above.
                    if ((isIntegerPrecedence(argValues)) && (((argValues.getLength() > 1)))) {
                        this.specializationState = state_0 = state_0 | 0b000000000100 /* add-active pMinMaxInt */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxInt(naRmBoolean, argValues);
                    }
                    if ((isLogicalPrecedence(argValues)) && (argValues.getLength() == 1)) {
                        this.specializationState = state_0 = state_0 | 0b000000001000 /* add-active pMinMaxOneVecLogical */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxOneVecLogical(naRmBoolean, argValues);
                    }
                    if ((isLogicalPrecedence(argValues)) && (((argValues.getLength() != 1)))) {
                        this.specializationState = state_0 = state_0 | 0b000000010000 /* add-active pMinMaxLogical */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxLogical(naRmBoolean, argValues);
                    }
                    if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 0)) {
                        this.specializationState = state_0 = state_0 | 0b000000100000 /* add-active pMinMaxNoneVecDouble */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxNoneVecDouble(naRmBoolean, argValues);
                    }
                    if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 1)) {
                        this.specializationState = state_0 = state_0 | 0b000001000000 /* add-active pMinMaxOneVecDouble */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxOneVecDouble(naRmBoolean, argValues);
                    }
                    if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 2)) {
                        // Builds the cache node and adopts it as a child of this node through
                        // insert, then fills in its NA checks and its adopted cast children.
                        PMinMaxTwoDoubleData s7_ = super.insert(new PMinMaxTwoDoubleData());
                        s7_.naCheckX = NACheck.create();
                        s7_.naCheckY = NACheck.create();
                        // Cast nodes go through insertAccessor so they become children of the
                        // cache node rather than of this one.
                        s7_.castX = s7_.insertAccessor(CastDoubleNode.create());
                        s7_.castY = s7_.insertAccessor(CastDoubleNode.create());
                        s7_.castVectorX = s7_.insertAccessor(CastToVectorNode.create());
                        s7_.castVectorY = s7_.insertAccessor(CastToVectorNode.create());
                        // The cache field is assigned before the volatile state write, so a thread
                        // that reads the state and sees the two-double bit also sees the filled
                        // cache.
                        pMinMaxTwoDoubleCache = s7_;
                        this.specializationState = state_0 = state_0 | 0b000010000000 /* add-active pMinMaxTwoDouble */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxTwoDouble(naRmBoolean, argValues, s7_.naCheckX, s7_.naCheckY, s7_.castX, s7_.castY, s7_.castVectorX, s7_.castVectorY);
                    }
                    // More than two double-precedence arguments; lengths 0, 1 and 2 were taken
                    // above.
                    if ((isDoublePrecedence(argValues)) && (((argValues.getLength() > 2)))) {
                        this.specializationState = state_0 = state_0 | 0b000100000000 /* add-active pMinMaxDouble */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxDouble(naRmBoolean, argValues);
                    }
                    // String precedence has two handlers: length exactly 1, and every other length
                    // in the next block.
                    if ((isStringPrecedence(argValues)) && (argValues.getLength() == 1)) {
                        this.specializationState = state_0 = state_0 | 0b001000000000 /* add-active pMinMaxOneVecString */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxOneVecString(naRmBoolean, argValues);
                    }
                    if ((isStringPrecedence(argValues)) && (((argValues.getLength() != 1)))) {
                        this.specializationState = state_0 = state_0 | 0b010000000000 /* add-active pMinMaxString */;
                        lock.unlock();
                        hasLock = false;
                        return pMinMaxString(naRmBoolean, argValues);
                    }
                }
            }
            // No typed guard matched, including when naRm is not a Boolean or values is not an
            // RArgsValuesAndNames. The fallback bit is recorded and the untyped arguments are
            // passed to pMinMaxRaw.
            this.specializationState = state_0 = state_0 | 0b100000000000 /* add-active pMinMaxRaw */;
            lock.unlock();
            hasLock = false;
            return pMinMaxRaw(naRm, values);
        } finally {
            // True only if an exception left the try block while the lock was still held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports node cost from the state bits: no bits means uninitialized, one bit means
     * monomorphic, and several bits mean polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = specializationState;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly one
            // bit is set. Example: 128 & 127 = 0 gives MONOMORPHIC; after bit 256 is added, 384 &
            // 383 = 256 gives POLYMORPHIC.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for the outer node; semantics and arithmeticFactory go straight to the PMinMax
     * constructor.
     */
    public static PMinMax create(UnaryArithmeticReduceNode.ReduceSemantics semantics, BinaryArithmeticFactory arithmeticFactory) {
        return new PMinMaxNodeGen(semantics, arithmeticFactory);
    }

    /**
     * Per-node cache for pMinMaxTwoDouble: one NA check, one double cast and one vector cast for
     * each of the two arguments. It is itself a Node, so the casts can be adopted as its children.
     */
    @GeneratedBy(PMinMax.class)
    private static final class PMinMaxTwoDoubleData extends Node {

        /**
         * Compilation-final because these references are set once, in executeAndSpecialize, before
         * the cache is published.
         */
        @CompilationFinal NACheck naCheckX;
        @CompilationFinal NACheck naCheckY;
        @Child CastDoubleNode castX;
        @Child CastDoubleNode castY;
        @Child CastToVectorNode castVectorX;
        @Child CastToVectorNode castVectorY;

        PMinMaxTwoDoubleData() {
        }

        /**
         * Reports NONE because the holder does no work of its own; the owning node's getCost
         * reflects which handlers are active.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Node.insert is protected, so the enclosing class, which works on this object from
            // outside, adopts the cast nodes through this method.
            return super.insert(node);
        }

    }

    /**
     * Same dispatch as the outer class, but over PMinMax.PMax and built without constructor
     * arguments. It keeps its own state bits and its own two-double cache, separate from the outer
     * node and from PMinNodeGen.
     */
    @GeneratedBy(PMinMax.PMax.class)
    public static final class PMaxNodeGen extends PMinMax.PMax {

        /**
         * Independent of the outer specializationState but with the same layout: bits 0 to 10 for
         * the typed handlers in test order, and bit 11 for pMinMaxRaw.
         */
        @CompilationFinal private volatile int specializationState;
        /**
         * Null until a two-double call specializes this node. It is typed as this class's nested
         * PMinMaxTwoDoubleData, not the outer one.
         */
        @Child private PMinMaxTwoDoubleData pMinMaxTwoDoubleCache;

        /**
         * Private; instances come from create.
         */
        private PMaxNodeGen() {
        }

        /**
         * Mirrors the guard list in this class's execute and executeAndSpecialize; returns true
         * when no typed handler would accept naRm and values.
         */
        @SuppressWarnings("unused")
        private boolean fallbackGuard(final Object naRm, final Object values) {
            // A non-Boolean naRm, or a values object of another type, skips every block and yields
            // true, which sends the call to pMinMaxRaw.
            if ((naRm instanceof Boolean) && (values instanceof RArgsValuesAndNames)) {
                {
                    RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                    if (((isIntegerPrecedence(argValues)) && (argValues.getLength() == 0))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues1 = ((RArgsValuesAndNames) (values));
                    if (((isIntegerPrecedence(argValues1)) && (argValues1.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues2 = ((RArgsValuesAndNames) (values));
                    if (((isIntegerPrecedence(argValues2)) && (argValues2.getLength() > 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues3 = ((RArgsValuesAndNames) (values));
                    if (((isLogicalPrecedence(argValues3)) && (argValues3.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues4 = ((RArgsValuesAndNames) (values));
                    if (((isLogicalPrecedence(argValues4)) && (argValues4.getLength() != 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues5 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues5)) && (argValues5.getLength() == 0))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues6 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues6)) && (argValues6.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues7 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues7)) && (argValues7.getLength() == 2))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues8 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues8)) && (argValues8.getLength() > 2))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues9 = ((RArgsValuesAndNames) (values));
                    if (((isStringPrecedence(argValues9)) && (argValues9.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues10 = ((RArgsValuesAndNames) (values));
                    // String precedence splits into length 1 and every other length, so together
                    // these two blocks cover it completely.
                    if (((isStringPrecedence(argValues10)) && (argValues10.getLength() != 1))) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Tests the active handlers in the same order as the outer class; on a miss it invalidates
         * and specializes.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object naRm, Object values) {
            // One read of the volatile field per call, shared by all tests below.
            int state_0 = specializationState;
            if (((state_0 & 0b011111111111) != 0 /* is-active any non-fallback specialization */)) {
                if ((naRm instanceof Boolean)) {
                    boolean naRmBoolean = ((boolean) naRm);
                    if ((values instanceof RArgsValuesAndNames)) {
                        RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                        if (((state_0 & 0b000000000001)) != 0 /* is-active pMinMaxNoneVecInt */ && (isIntegerPrecedence(argValues))
                                        && (argValues.getLength() == 0)) {
                            return pMinMaxNoneVecInt(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000000010)) != 0 /* is-active pMinMaxOneVecInt */ && (isIntegerPrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecInt(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000000100)) != 0 /* is-active pMinMaxInt */ && (isIntegerPrecedence(argValues))
                                        && (((argValues.getLength() > 1)))) {
                            return pMinMaxInt(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000001000)) != 0 /* is-active pMinMaxOneVecLogical */ && (isLogicalPrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecLogical(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000010000)) != 0 /* is-active pMinMaxLogical */ && (isLogicalPrecedence(argValues))
                                        && (((argValues.getLength() != 1)))) {
                            return pMinMaxLogical(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000100000)) != 0 /* is-active pMinMaxNoneVecDouble */ && (isDoublePrecedence(argValues))
                                        && (argValues.getLength() == 0)) {
                            return pMinMaxNoneVecDouble(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000001000000)) != 0 /* is-active pMinMaxOneVecDouble */ && (isDoublePrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecDouble(naRmBoolean, argValues);
                        }
                        // Requires both the bit and a non-null cache before the two-double handler
                        // runs.
                        if (((state_0 & 0b000010000000)) != 0 /* is-active pMinMaxTwoDouble */) {
                            PMinMaxTwoDoubleData s7_ = pMinMaxTwoDoubleCache;
                            if ((s7_ != null) && (isDoublePrecedence(argValues)) && (argValues.getLength() == 2)) {
                                return pMinMaxTwoDouble(naRmBoolean, argValues, s7_.naCheckX, s7_.naCheckY, s7_.castX, s7_.castY, s7_.castVectorX, s7_.castVectorY);
                            }
                        }
                        if (((state_0 & 0b000100000000)) != 0 /* is-active pMinMaxDouble */ && (isDoublePrecedence(argValues))
                                        && (((argValues.getLength() > 2)))) {
                            return pMinMaxDouble(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b001000000000)) != 0 /* is-active pMinMaxOneVecString */ && (isStringPrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecString(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b010000000000)) != 0 /* is-active pMinMaxString */ && (isStringPrecedence(argValues))
                                        && (((argValues.getLength() != 1)))) {
                            return pMinMaxString(naRmBoolean, argValues);
                        }
                    }
                }
            }
            // The fallback runs only if its bit is set and fallbackGuard rules out every typed
            // handler. Otherwise, a typed handler that was never used here gets a chance to be
            // added.
            if ((((state_0 & 0b100000000000) != 0 /* is-active pMinMaxRaw */) && fallbackGuard(naRm, values))) {
                return pMinMaxRaw(naRm, values);
            }
            // Leaves compiled code before the compilation-final state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(naRm, values);
        }

        /**
         * Locks, re-reads the state, adds the bit of the first matching guard and calls that
         * handler after unlocking. When no guard matches, the fallback bit is added instead.
         */
        private Object executeAndSpecialize(Object naRm, Object values) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read under the lock, so concurrent additions are merged rather than overwritten.
            int state_0 = specializationState;
            try {
                if ((naRm instanceof Boolean)) {
                    boolean naRmBoolean = ((boolean) naRm);
                    if ((values instanceof RArgsValuesAndNames)) {
                        RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                        if ((isIntegerPrecedence(argValues)) && (argValues.getLength() == 0)) {
                            this.specializationState = state_0 = state_0 | 0b000000000001 /* add-active pMinMaxNoneVecInt */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxNoneVecInt(naRmBoolean, argValues);
                        }
                        if ((isIntegerPrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b000000000010 /* add-active pMinMaxOneVecInt */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecInt(naRmBoolean, argValues);
                        }
                        if ((isIntegerPrecedence(argValues)) && (((argValues.getLength() > 1)))) {
                            this.specializationState = state_0 = state_0 | 0b000000000100 /* add-active pMinMaxInt */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxInt(naRmBoolean, argValues);
                        }
                        if ((isLogicalPrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b000000001000 /* add-active pMinMaxOneVecLogical */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecLogical(naRmBoolean, argValues);
                        }
                        if ((isLogicalPrecedence(argValues)) && (((argValues.getLength() != 1)))) {
                            this.specializationState = state_0 = state_0 | 0b000000010000 /* add-active pMinMaxLogical */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxLogical(naRmBoolean, argValues);
                        }
                        if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 0)) {
                            this.specializationState = state_0 = state_0 | 0b000000100000 /* add-active pMinMaxNoneVecDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxNoneVecDouble(naRmBoolean, argValues);
                        }
                        if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b000001000000 /* add-active pMinMaxOneVecDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecDouble(naRmBoolean, argValues);
                        }
                        if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 2)) {
                            // Creates and adopts this node's own cache; with two double-precedence
                            // arguments, a separate NA check and cast pair serves each argument.
                            PMinMaxTwoDoubleData s7_ = super.insert(new PMinMaxTwoDoubleData());
                            s7_.naCheckX = NACheck.create();
                            s7_.naCheckY = NACheck.create();
                            s7_.castX = s7_.insertAccessor(CastDoubleNode.create());
                            s7_.castY = s7_.insertAccessor(CastDoubleNode.create());
                            s7_.castVectorX = s7_.insertAccessor(CastToVectorNode.create());
                            s7_.castVectorY = s7_.insertAccessor(CastToVectorNode.create());
                            // Publishes the cache before the volatile state write that announces
                            // it.
                            pMinMaxTwoDoubleCache = s7_;
                            this.specializationState = state_0 = state_0 | 0b000010000000 /* add-active pMinMaxTwoDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxTwoDouble(naRmBoolean, argValues, s7_.naCheckX, s7_.naCheckY, s7_.castX, s7_.castY, s7_.castVectorX, s7_.castVectorY);
                        }
                        if ((isDoublePrecedence(argValues)) && (((argValues.getLength() > 2)))) {
                            this.specializationState = state_0 = state_0 | 0b000100000000 /* add-active pMinMaxDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxDouble(naRmBoolean, argValues);
                        }
                        if ((isStringPrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b001000000000 /* add-active pMinMaxOneVecString */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecString(naRmBoolean, argValues);
                        }
                        if ((isStringPrecedence(argValues)) && (((argValues.getLength() != 1)))) {
                            this.specializationState = state_0 = state_0 | 0b010000000000 /* add-active pMinMaxString */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxString(naRmBoolean, argValues);
                        }
                    }
                }
                // All typed guards failed; the raw handler receives the original objects.
                this.specializationState = state_0 = state_0 | 0b100000000000 /* add-active pMinMaxRaw */;
                lock.unlock();
                hasLock = false;
                return pMinMaxRaw(naRm, values);
            } finally {
                // Unlocks only if an exception left the lock held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A zero state is uninitialized, and a power of two means exactly one handler is active.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = specializationState;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the PMax node; each call returns a fresh node with an empty state.
         */
        public static PMinMax.PMax create() {
            return new PMaxNodeGen();
        }

        /**
         * Cache holder nested in PMaxNodeGen, with the same fields and role as the outer class's
         * PMinMaxTwoDoubleData.
         */
        @GeneratedBy(PMinMax.PMax.class)
        private static final class PMinMaxTwoDoubleData extends Node {

            @CompilationFinal NACheck naCheckX;
            @CompilationFinal NACheck naCheckY;
            @Child CastDoubleNode castX;
            @Child CastDoubleNode castY;
            @Child CastToVectorNode castVectorX;
            @Child CastToVectorNode castVectorY;

            PMinMaxTwoDoubleData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected Node.insert so PMaxNodeGen can adopt cast nodes under this
                // holder.
                return super.insert(node);
            }

        }
    }

    /**
     * The same dispatch again over PMinMax.PMin, with its own state, cache and fallback guard;
     * only the superclass differs from PMaxNodeGen.
     */
    @GeneratedBy(PMinMax.PMin.class)
    public static final class PMinNodeGen extends PMinMax.PMin {

        /**
         * Bits 0 to 10 record typed handlers in test order and bit 11 records the raw fallback,
         * for this PMin node alone.
         */
        @CompilationFinal private volatile int specializationState;
        @Child private PMinMaxTwoDoubleData pMinMaxTwoDoubleCache;

        private PMinNodeGen() {
        }

        @SuppressWarnings("unused")
        private boolean fallbackGuard(final Object naRm, final Object values) {
            // Type mismatches fall through to true; otherwise each block returns false if its
            // matching typed guard holds.
            if ((naRm instanceof Boolean) && (values instanceof RArgsValuesAndNames)) {
                {
                    RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                    if (((isIntegerPrecedence(argValues)) && (argValues.getLength() == 0))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues1 = ((RArgsValuesAndNames) (values));
                    if (((isIntegerPrecedence(argValues1)) && (argValues1.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues2 = ((RArgsValuesAndNames) (values));
                    if (((isIntegerPrecedence(argValues2)) && (argValues2.getLength() > 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues3 = ((RArgsValuesAndNames) (values));
                    if (((isLogicalPrecedence(argValues3)) && (argValues3.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues4 = ((RArgsValuesAndNames) (values));
                    if (((isLogicalPrecedence(argValues4)) && (argValues4.getLength() != 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues5 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues5)) && (argValues5.getLength() == 0))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues6 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues6)) && (argValues6.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues7 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues7)) && (argValues7.getLength() == 2))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues8 = ((RArgsValuesAndNames) (values));
                    if (((isDoublePrecedence(argValues8)) && (argValues8.getLength() > 2))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues9 = ((RArgsValuesAndNames) (values));
                    if (((isStringPrecedence(argValues9)) && (argValues9.getLength() == 1))) {
                        return false;
                    }
                }
                {
                    RArgsValuesAndNames argValues10 = ((RArgsValuesAndNames) (values));
                    if (((isStringPrecedence(argValues10)) && (argValues10.getLength() != 1))) {
                        return false;
                    }
                }
            }
            // No precedence-and-length pair matched the argument list.
            return true;
        }

        /**
         * Fast dispatch over the recorded handlers; handlers already active keep running without
         * taking the lock.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object naRm, Object values) {
            int state_0 = specializationState;
            // If no typed bit is set, only the raw fallback can match without specializing.
            if (((state_0 & 0b011111111111) != 0 /* is-active any non-fallback specialization */)) {
                if ((naRm instanceof Boolean)) {
                    boolean naRmBoolean = ((boolean) naRm);
                    if ((values instanceof RArgsValuesAndNames)) {
                        RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                        if (((state_0 & 0b000000000001)) != 0 /* is-active pMinMaxNoneVecInt */ && (isIntegerPrecedence(argValues))
                                        && (argValues.getLength() == 0)) {
                            return pMinMaxNoneVecInt(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000000010)) != 0 /* is-active pMinMaxOneVecInt */ && (isIntegerPrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecInt(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000000100)) != 0 /* is-active pMinMaxInt */ && (isIntegerPrecedence(argValues))
                                        && (((argValues.getLength() > 1)))) {
                            return pMinMaxInt(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000001000)) != 0 /* is-active pMinMaxOneVecLogical */ && (isLogicalPrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecLogical(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000010000)) != 0 /* is-active pMinMaxLogical */ && (isLogicalPrecedence(argValues))
                                        && (((argValues.getLength() != 1)))) {
                            return pMinMaxLogical(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000000100000)) != 0 /* is-active pMinMaxNoneVecDouble */ && (isDoublePrecedence(argValues))
                                        && (argValues.getLength() == 0)) {
                            return pMinMaxNoneVecDouble(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b000001000000)) != 0 /* is-active pMinMaxOneVecDouble */ && (isDoublePrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecDouble(naRmBoolean, argValues);
                        }
                        // Tested after the one-argument double handler and before the
                        // many-argument one, matching the order in executeAndSpecialize.
                        if (((state_0 & 0b000010000000)) != 0 /* is-active pMinMaxTwoDouble */) {
                            PMinMaxTwoDoubleData s7_ = pMinMaxTwoDoubleCache;
                            if ((s7_ != null) && (isDoublePrecedence(argValues)) && (argValues.getLength() == 2)) {
                                return pMinMaxTwoDouble(naRmBoolean, argValues, s7_.naCheckX, s7_.naCheckY, s7_.castX, s7_.castY, s7_.castVectorX, s7_.castVectorY);
                            }
                        }
                        if (((state_0 & 0b000100000000)) != 0 /* is-active pMinMaxDouble */ && (isDoublePrecedence(argValues))
                                        && (((argValues.getLength() > 2)))) {
                            return pMinMaxDouble(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b001000000000)) != 0 /* is-active pMinMaxOneVecString */ && (isStringPrecedence(argValues))
                                        && (argValues.getLength() == 1)) {
                            return pMinMaxOneVecString(naRmBoolean, argValues);
                        }
                        if (((state_0 & 0b010000000000)) != 0 /* is-active pMinMaxString */ && (isStringPrecedence(argValues))
                                        && (((argValues.getLength() != 1)))) {
                            return pMinMaxString(naRmBoolean, argValues);
                        }
                    }
                }
            }
            // The fallbackGuard test keeps the raw handler from taking input that a typed handler,
            // not yet active here, would accept.
            if ((((state_0 & 0b100000000000) != 0 /* is-active pMinMaxRaw */) && fallbackGuard(naRm, values))) {
                return pMinMaxRaw(naRm, values);
            }
            // Invalidates before the slow path adds a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(naRm, values);
        }

        /**
         * Slow path for PMin, with the same order, locking and bit values as the outer
         * executeAndSpecialize.
         */
        private Object executeAndSpecialize(Object naRm, Object values) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // A fresh read under the lock, so bits set by another thread are preserved.
            int state_0 = specializationState;
            try {
                if ((naRm instanceof Boolean)) {
                    boolean naRmBoolean = ((boolean) naRm);
                    if ((values instanceof RArgsValuesAndNames)) {
                        RArgsValuesAndNames argValues = ((RArgsValuesAndNames) (values));
                        if ((isIntegerPrecedence(argValues)) && (argValues.getLength() == 0)) {
                            this.specializationState = state_0 = state_0 | 0b000000000001 /* add-active pMinMaxNoneVecInt */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxNoneVecInt(naRmBoolean, argValues);
                        }
                        if ((isIntegerPrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b000000000010 /* add-active pMinMaxOneVecInt */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecInt(naRmBoolean, argValues);
                        }
                        if ((isIntegerPrecedence(argValues)) && (((argValues.getLength() > 1)))) {
                            this.specializationState = state_0 = state_0 | 0b000000000100 /* add-active pMinMaxInt */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxInt(naRmBoolean, argValues);
                        }
                        if ((isLogicalPrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b000000001000 /* add-active pMinMaxOneVecLogical */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecLogical(naRmBoolean, argValues);
                        }
                        if ((isLogicalPrecedence(argValues)) && (((argValues.getLength() != 1)))) {
                            this.specializationState = state_0 = state_0 | 0b000000010000 /* add-active pMinMaxLogical */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxLogical(naRmBoolean, argValues);
                        }
                        if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 0)) {
                            this.specializationState = state_0 = state_0 | 0b000000100000 /* add-active pMinMaxNoneVecDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxNoneVecDouble(naRmBoolean, argValues);
                        }
                        if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b000001000000 /* add-active pMinMaxOneVecDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecDouble(naRmBoolean, argValues);
                        }
                        // On the first two-argument double call the cache is built once; later
                        // calls reach pMinMaxTwoDouble through execute using these same nodes.
                        if ((isDoublePrecedence(argValues)) && (argValues.getLength() == 2)) {
                            PMinMaxTwoDoubleData s7_ = super.insert(new PMinMaxTwoDoubleData());
                            s7_.naCheckX = NACheck.create();
                            s7_.naCheckY = NACheck.create();
                            s7_.castX = s7_.insertAccessor(CastDoubleNode.create());
                            s7_.castY = s7_.insertAccessor(CastDoubleNode.create());
                            s7_.castVectorX = s7_.insertAccessor(CastToVectorNode.create());
                            s7_.castVectorY = s7_.insertAccessor(CastToVectorNode.create());
                            // The cache is assigned ahead of the state bit, so readers who see the
                            // bit find it set.
                            pMinMaxTwoDoubleCache = s7_;
                            this.specializationState = state_0 = state_0 | 0b000010000000 /* add-active pMinMaxTwoDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxTwoDouble(naRmBoolean, argValues, s7_.naCheckX, s7_.naCheckY, s7_.castX, s7_.castY, s7_.castVectorX, s7_.castVectorY);
                        }
                        if ((isDoublePrecedence(argValues)) && (((argValues.getLength() > 2)))) {
                            this.specializationState = state_0 = state_0 | 0b000100000000 /* add-active pMinMaxDouble */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxDouble(naRmBoolean, argValues);
                        }
                        if ((isStringPrecedence(argValues)) && (argValues.getLength() == 1)) {
                            this.specializationState = state_0 = state_0 | 0b001000000000 /* add-active pMinMaxOneVecString */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxOneVecString(naRmBoolean, argValues);
                        }
                        if ((isStringPrecedence(argValues)) && (((argValues.getLength() != 1)))) {
                            this.specializationState = state_0 = state_0 | 0b010000000000 /* add-active pMinMaxString */;
                            lock.unlock();
                            hasLock = false;
                            return pMinMaxString(naRmBoolean, argValues);
                        }
                    }
                }
                // Fallback bit 0b100000000000 (2048) marks that pMinMaxRaw has been used on this
                // node.
                this.specializationState = state_0 = state_0 | 0b100000000000 /* add-active pMinMaxRaw */;
                lock.unlock();
                hasLock = false;
                return pMinMaxRaw(naRm, values);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost derived from how many bits are set in this node's state.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = specializationState;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for the PMin node; each call returns a node with an empty state.
         */
        public static PMinMax.PMin create() {
            return new PMinNodeGen();
        }

        /**
         * PMinNodeGen's own cache holder, matching the other two.
         */
        @GeneratedBy(PMinMax.PMin.class)
        private static final class PMinMaxTwoDoubleData extends Node {

            @CompilationFinal NACheck naCheckX;
            @CompilationFinal NACheck naCheckY;
            @Child CastDoubleNode castX;
            @Child CastDoubleNode castY;
            @Child CastToVectorNode castVectorX;
            @Child CastToVectorNode castVectorY;

            PMinMaxTwoDoubleData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets PMinNodeGen adopt cast nodes as children of this holder, since Node.insert
                // is protected.
                return super.insert(node);
            }

        }
    }

    /**
     * Node for PMinMax.MultiElemStringHandler with a single path: executeByte forwards straight to
     * doStringVectorMultiElem, so there is no state to track.
     */
    @GeneratedBy(PMinMax.MultiElemStringHandler.class)
    protected static final class MultiElemStringHandlerNodeGen extends PMinMax.MultiElemStringHandler {

        /**
         * Passes semantics, arithmeticFactory and the NA check na through to the superclass;
         * instances are built via create.
         */
        private MultiElemStringHandlerNodeGen(UnaryArithmeticReduceNode.ReduceSemantics semantics, BinaryArithmeticFactory arithmeticFactory, NACheck na) {
            super(semantics, arithmeticFactory, na);
        }

        @Override
        public byte executeByte(Object[] arg0Value, boolean arg1Value, int arg2Value, int arg3Value, int arg4Value, byte arg5Value, Object arg6Value) {
            // All seven arguments are passed through unchanged and in order, and the byte result
            // is returned as is.
            return doStringVectorMultiElem(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
        }

        /**
         * Fixed at MONOMORPHIC, since executeByte has one target and never respecializes.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Factory; na is supplied by the caller rather than created here.
         */
        public static PMinMax.MultiElemStringHandler create(UnaryArithmeticReduceNode.ReduceSemantics semantics, BinaryArithmeticFactory arithmeticFactory, NACheck na) {
            return new MultiElemStringHandlerNodeGen(semantics, arithmeticFactory, na);
        }

    }
}
