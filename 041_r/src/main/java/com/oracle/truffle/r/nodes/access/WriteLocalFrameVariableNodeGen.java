/*
 * Evaluates a right-hand-side child node and writes its value into a slot of the current frame. It
 * picks one of four write paths (byte, int, double or Object) from the value's runtime type and a
 * guard on the candidate slot. stateBits records which paths are enabled: bit 0 is byte, bit 1
 * int, bit 2 double and bit 3 Object. Each typed path keeps a short linked list of cached frame
 * slots. The execute entry points read stateBits and these lists without locking; when no enabled
 * path matches, they call executeAndSpecialize, which takes the node lock, adds a cache entry or
 * enables the Object path, and then performs the write. Bits are only ever OR-ed in, so a node
 * widens over time and never narrows.
 */
package com.oracle.truffle.r.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.FrameSlotKind;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.nodes.RNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(WriteLocalFrameVariableNode.class)
public final class WriteLocalFrameVariableNodeGen extends WriteLocalFrameVariableNode {

    @Child private RNode rhs;
    /**
     * Bit mask of enabled write paths; 0 means nothing has been written yet. It is volatile so
     * that the unlocked readers in the execute methods see bits that executeAndSpecialize sets
     * while holding the lock.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Head of the byte-path slot list, newest entry first. A list holds at most 3 entries, because
     * executeAndSpecialize adds an entry only after walking fewer than 3 without a guard match.
     */
    @CompilationFinal private LogicalData logicalCache;
    @CompilationFinal private IntegerData integerCache;
    @CompilationFinal private DoubleData doubleCache;
    /**
     * Slot used by the Object path. executeAndSpecialize assigns it each time it reaches that
     * path, and it is read only while bit 3 is set.
     */
    @CompilationFinal private FrameSlot objectFrameSlot;

    private WriteLocalFrameVariableNodeGen(String symbol, Mode mode, RNode rhs) {
        super(symbol, mode);
        this.rhs = rhs;
    }

    @Override
    public RNode getRhs() {
        return rhs;
    }

    /**
     * Uses a specialized body only when exactly one typed bit is set, so the child can return an
     * unboxed value. For example, state 0b0010 gives 0b0010 & 0b1101 == 0, so execute_int1 runs.
     * State 0b0110, 0b1000 or 0 matches none of the tests and goes to execute_generic3, which
     * handles mixed types and first-time specialization.
     */
    public Object execute(VirtualFrame frameValue) {
        int state = this.stateBits;
        if ((state & 0b1110) == 0b0 && state != 0 /* only doLogical active */) {
            return execute_byte0(frameValue, state);
        } else if ((state & 0b1101) == 0b0 && state != 0 /* only doInteger active */) {
            return execute_int1(frameValue, state);
        } else if ((state & 0b1011) == 0b0 && state != 0 /* only doDouble active */) {
            return execute_double2(frameValue, state);
        } else {
            return execute_generic3(frameValue, state);
        }
    }

    @ExplodeLoop
    private Object execute_byte0(VirtualFrame frameValue, int state) {
        byte rhsValue_;
        try {
            rhsValue_ = this.rhs.executeByte(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(frameValue, ex.getResult());
        }
        // This holds because execute dispatches here only when bit 0 is the sole bit set.
        assert (state & 0b1) != 0 /* is-active doLogical(frame, byte, FrameSlot) */;
        LogicalData current = logicalCache;
        // The list has at most 3 entries, so @ExplodeLoop can unroll this walk into a fixed chain
        // of guard checks in compiled code.
        while (current != null) {
            if (isLogicalKind(frameValue, current.frameSlot)) {
                return doLogical(frameValue, rhsValue_, current.frameSlot);
            }
            current = current.next;
        }
        // No cached slot passed the guard. Compiled code is invalidated before the caches change,
        // so it does not keep running with a stale view of them.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, rhsValue_);
    }

    @ExplodeLoop
    private Object execute_int1(VirtualFrame frameValue, int state) {
        int rhsValue_;
        try {
            rhsValue_ = this.rhs.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(frameValue, ex.getResult());
        }
        assert (state & 0b10) != 0 /* is-active doInteger(frame, int, FrameSlot) */;
        IntegerData current = integerCache;
        while (current != null) {
            if (isIntegerKind(frameValue, current.frameSlot)) {
                return doInteger(frameValue, rhsValue_, current.frameSlot);
            }
            current = current.next;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, rhsValue_);
    }

    @ExplodeLoop
    private Object execute_double2(VirtualFrame frameValue, int state) {
        double rhsValue_;
        try {
            rhsValue_ = this.rhs.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(frameValue, ex.getResult());
        }
        assert (state & 0b100) != 0 /* is-active doDouble(frame, double, FrameSlot) */;
        DoubleData current = doubleCache;
        while (current != null) {
            if (isDoubleKind(frameValue, current.frameSlot)) {
                return doDouble(frameValue, rhsValue_, current.frameSlot);
            }
            current = current.next;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, rhsValue_);
    }

    @ExplodeLoop
    private Object execute_generic3(VirtualFrame frameValue, int state) {
        // The child's value arrives boxed and is tried against the enabled paths in a fixed order:
        // byte, int, double, then Object. A typed path whose guard fails for every cached slot
        // falls through to the later checks. For example, an Integer reaches doObject when bit 1
        // is set but no int slot passes isIntegerKind, provided bit 3 is set.
        Object rhsValue_ = this.rhs.execute(frameValue);
        if ((state & 0b1) != 0 /* is-active doLogical(frame, byte, FrameSlot) */ && rhsValue_ instanceof Byte) {
            byte rhsValue_1_ = (byte) rhsValue_;
            LogicalData current = logicalCache;
            while (current != null) {
                if (isLogicalKind(frameValue, current.frameSlot)) {
                    return doLogical(frameValue, rhsValue_1_, current.frameSlot);
                }
                current = current.next;
            }
        }
        if ((state & 0b10) != 0 /* is-active doInteger(frame, int, FrameSlot) */ && rhsValue_ instanceof Integer) {
            int rhsValue_1_ = (int) rhsValue_;
            IntegerData current = integerCache;
            while (current != null) {
                if (isIntegerKind(frameValue, current.frameSlot)) {
                    return doInteger(frameValue, rhsValue_1_, current.frameSlot);
                }
                current = current.next;
            }
        }
        if ((state & 0b100) != 0 /* is-active doDouble(frame, double, FrameSlot) */ && rhsValue_ instanceof Double) {
            double rhsValue_1_ = (double) rhsValue_;
            DoubleData current = doubleCache;
            while (current != null) {
                if (isDoubleKind(frameValue, current.frameSlot)) {
                    return doDouble(frameValue, rhsValue_1_, current.frameSlot);
                }
                current = current.next;
            }
        }
        if ((state & 0b1000) != 0 /* is-active doObject(frame, Object, FrameSlot) */) {
            // The Object path checks neither type nor guard, so once bit 3 is set it takes every
            // value not handled above.
            return doObject(frameValue, rhsValue_, objectFrameSlot);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, rhsValue_);
    }

    @ExplodeLoop
    public byte executeByte(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.stateBits;
        if ((state & 0b1000) != 0 /* is-active doObject(frame, Object, FrameSlot) */) {
            return RTypesGen.expectByte(execute(frameValue));
        }
        byte rhsValue_;
        try {
            rhsValue_ = this.rhs.executeByte(frameValue);
        } catch (UnexpectedResultException ex) {
            // A child result of another type is still written through executeAndSpecialize; only
            // the returned value is then checked as a byte.
            return RTypesGen.expectByte(executeAndSpecialize(frameValue, ex.getResult()));
        }
        // Here doLogical's byte result is returned as-is, with no boxing.
        if ((state & 0b1) != 0 /* is-active doLogical(frame, byte, FrameSlot) */) {
            LogicalData current = logicalCache;
            while (current != null) {
                if (isLogicalKind(frameValue, current.frameSlot)) {
                    return doLogical(frameValue, rhsValue_, current.frameSlot);
                }
                current = current.next;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return RTypesGen.expectByte(executeAndSpecialize(frameValue, rhsValue_));
    }

    @ExplodeLoop
    public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.stateBits;
        if ((state & 0b1000) != 0 /* is-active doObject(frame, Object, FrameSlot) */) {
            return RTypesGen.expectDouble(execute(frameValue));
        }
        double rhsValue_;
        try {
            rhsValue_ = this.rhs.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return RTypesGen.expectDouble(executeAndSpecialize(frameValue, ex.getResult()));
        }
        if ((state & 0b100) != 0 /* is-active doDouble(frame, double, FrameSlot) */) {
            DoubleData current = doubleCache;
            while (current != null) {
                if (isDoubleKind(frameValue, current.frameSlot)) {
                    return doDouble(frameValue, rhsValue_, current.frameSlot);
                }
                current = current.next;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return RTypesGen.expectDouble(executeAndSpecialize(frameValue, rhsValue_));
    }

    @ExplodeLoop
    public int executeInteger(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.stateBits;
        if ((state & 0b1000) != 0 /* is-active doObject(frame, Object, FrameSlot) */) {
            return RTypesGen.expectInteger(execute(frameValue));
        }
        int rhsValue_;
        try {
            rhsValue_ = this.rhs.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return RTypesGen.expectInteger(executeAndSpecialize(frameValue, ex.getResult()));
        }
        if ((state & 0b10) != 0 /* is-active doInteger(frame, int, FrameSlot) */) {
            IntegerData current = integerCache;
            while (current != null) {
                if (isIntegerKind(frameValue, current.frameSlot)) {
                    return doInteger(frameValue, rhsValue_, current.frameSlot);
                }
                current = current.next;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return RTypesGen.expectInteger(executeAndSpecialize(frameValue, rhsValue_));
    }

    @ExplodeLoop
    public void execute(VirtualFrame frameValue, Object rhsValue) {
        int state = this.stateBits;
        if ((state & 0b1) != 0 /* is-active doLogical(frame, byte, FrameSlot) */ && rhsValue instanceof Byte) {
            byte rhsValue_ = (byte) rhsValue;
            LogicalData current = logicalCache;
            while (current != null) {
                if (isLogicalKind(frameValue, current.frameSlot)) {
                    doLogical(frameValue, rhsValue_, current.frameSlot);
                    return;
                }
                current = current.next;
            }
        }
        if ((state & 0b10) != 0 /* is-active doInteger(frame, int, FrameSlot) */ && rhsValue instanceof Integer) {
            int rhsValue_ = (int) rhsValue;
            IntegerData current = integerCache;
            while (current != null) {
                if (isIntegerKind(frameValue, current.frameSlot)) {
                    doInteger(frameValue, rhsValue_, current.frameSlot);
                    return;
                }
                current = current.next;
            }
        }
        if ((state & 0b100) != 0 /* is-active doDouble(frame, double, FrameSlot) */ && rhsValue instanceof Double) {
            double rhsValue_ = (double) rhsValue;
            DoubleData current = doubleCache;
            while (current != null) {
                if (isDoubleKind(frameValue, current.frameSlot)) {
                    doDouble(frameValue, rhsValue_, current.frameSlot);
                    return;
                }
                current = current.next;
            }
        }
        if ((state & 0b1000) != 0 /* is-active doObject(frame, Object, FrameSlot) */) {
            doObject(frameValue, rhsValue, objectFrameSlot);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, rhsValue);
    }

    /**
     * Runs under the node lock and re-reads stateBits, because another thread may have added bits
     * since the caller's read. For each type the value matches, it walks that list counting
     * entries. If no entry passes the guard, it requests a slot of the matching kind from
     * findOrAddFrameSlot and caches it only if the guard holds and fewer than 3 entries were
     * walked. Example: an Integer with 3 int slots that all fail isIntegerKind gives count 3, so
     * nothing is cached and the value falls through to the Object path.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object rhsValue) {
        Lock lock = getLock();
        // Tracks whether the finally block still has to unlock. Each return unlocks before the
        // write, so the write runs outside the lock, and an exception thrown from it does not
        // cause a second unlock.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = this.stateBits;
            if (rhsValue instanceof Byte) {
                byte rhsValue_ = (byte) rhsValue;
                int doLogical_cacheCount = 0;
                LogicalData doLogical_cache = this.logicalCache;
                // When bit 0 is clear the list is still null, because the bit is set together with
                // the first entry. The walk is then skipped and the count stays 0.
                if ((state & 0b1) != 0 /* is-active doLogical(frame, byte, FrameSlot) */) {
                    while (doLogical_cache != null) {
                        if (isLogicalKind(frameValue, doLogical_cache.frameSlot)) {
                            break;
                        }
                        doLogical_cache = doLogical_cache.next;
                        doLogical_cacheCount++;
                    }
                }
                if (doLogical_cache == null) {
                    FrameSlot doLogical_frameSlot = findOrAddFrameSlot(frameValue, FrameSlotKind.Byte);
                    // If the new slot fails the guard or the list is full, nothing is cached, and
                    // the value goes on to the later type checks and finally the Object path.
                    if (isLogicalKind(frameValue, doLogical_frameSlot) && doLogical_cacheCount < 3) {
                        // The new entry becomes the head and links to the existing list, so the
                        // newest slot is checked first.
                        doLogical_cache = new LogicalData(this.logicalCache);
                        doLogical_cache.frameSlot = doLogical_frameSlot;
                        this.logicalCache = doLogical_cache;
                        this.stateBits = state = state | 0b1 /* add-active doLogical(frame, byte, FrameSlot) */;
                    }
                }
                // The entry here is either a cached slot that passed the guard or the one just
                // added.
                if (doLogical_cache != null) {
                    lock.unlock();
                    hasLock = false;
                    return doLogical(frameValue, rhsValue_, doLogical_cache.frameSlot);
                }
            }
            if (rhsValue instanceof Integer) {
                int rhsValue_ = (int) rhsValue;
                int doInteger_cacheCount = 0;
                IntegerData doInteger_cache = this.integerCache;
                if ((state & 0b10) != 0 /* is-active doInteger(frame, int, FrameSlot) */) {
                    while (doInteger_cache != null) {
                        if (isIntegerKind(frameValue, doInteger_cache.frameSlot)) {
                            break;
                        }
                        doInteger_cache = doInteger_cache.next;
                        doInteger_cacheCount++;
                    }
                }
                if (doInteger_cache == null) {
                    FrameSlot doInteger_frameSlot = findOrAddFrameSlot(frameValue, FrameSlotKind.Int);
                    if (isIntegerKind(frameValue, doInteger_frameSlot) && doInteger_cacheCount < 3) {
                        doInteger_cache = new IntegerData(this.integerCache);
                        doInteger_cache.frameSlot = doInteger_frameSlot;
                        this.integerCache = doInteger_cache;
                        this.stateBits = state = state | 0b10 /* add-active doInteger(frame, int, FrameSlot) */;
                    }
                }
                if (doInteger_cache != null) {
                    lock.unlock();
                    hasLock = false;
                    return doInteger(frameValue, rhsValue_, doInteger_cache.frameSlot);
                }
            }
            if (rhsValue instanceof Double) {
                double rhsValue_ = (double) rhsValue;
                int doDouble_cacheCount = 0;
                DoubleData doDouble_cache = this.doubleCache;
                if ((state & 0b100) != 0 /* is-active doDouble(frame, double, FrameSlot) */) {
                    while (doDouble_cache != null) {
                        if (isDoubleKind(frameValue, doDouble_cache.frameSlot)) {
                            break;
                        }
                        doDouble_cache = doDouble_cache.next;
                        doDouble_cacheCount++;
                    }
                }
                if (doDouble_cache == null) {
                    FrameSlot doDouble_frameSlot = findOrAddFrameSlot(frameValue, FrameSlotKind.Double);
                    if (isDoubleKind(frameValue, doDouble_frameSlot) && doDouble_cacheCount < 3) {
                        doDouble_cache = new DoubleData(this.doubleCache);
                        doDouble_cache.frameSlot = doDouble_frameSlot;
                        this.doubleCache = doDouble_cache;
                        this.stateBits = state = state | 0b100 /* add-active doDouble(frame, double, FrameSlot) */;
                    }
                }
                if (doDouble_cache != null) {
                    lock.unlock();
                    hasLock = false;
                    return doDouble(frameValue, rhsValue_, doDouble_cache.frameSlot);
                }
            }
            // Reached by a value of any other type, or by a typed value whose guard failed or
            // whose list was full. The slot is fetched again with kind Object and overwrites any
            // earlier objectFrameSlot.
            this.objectFrameSlot = findOrAddFrameSlot(frameValue, FrameSlotKind.Object);
            // From now on, executeByte, executeInteger and executeDouble route through the boxed
            // execute.
            this.stateBits = state = state | 0b1000 /* add-active doObject(frame, Object, FrameSlot) */;
            lock.unlock();
            hasLock = false;
            return doObject(frameValue, rhsValue, objectFrameSlot);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns UNINITIALIZED for state 0. MONOMORPHIC needs exactly one bit set, tested with state
     * & (state - 1) == 0 (for example 0b0100 & 0b0011 == 0), and no list longer than one entry.
     * Otherwise, for example with 0b0110 & 0b0101 == 0b0100, the node reports POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                LogicalData doLogical__cache = logicalCache;
                IntegerData doInteger__cache = integerCache;
                DoubleData doDouble__cache = doubleCache;
                if ((doLogical__cache == null || doLogical__cache.next == null) && (doInteger__cache == null || doInteger__cache.next == null) && (doDouble__cache == null || doDouble__cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @GeneratedBy(WriteLocalFrameVariableNode.class)
    private static final class DoubleData {

        @CompilationFinal DoubleData next;
        @CompilationFinal FrameSlot frameSlot;

        DoubleData(DoubleData next) {
            this.next = next;
        }
    }

    @GeneratedBy(WriteLocalFrameVariableNode.class)
    private static final class IntegerData {

        @CompilationFinal IntegerData next;
        @CompilationFinal FrameSlot frameSlot;

        IntegerData(IntegerData next) {
            this.next = next;
        }
    }

    @GeneratedBy(WriteLocalFrameVariableNode.class)
    private static final class LogicalData {

        @CompilationFinal LogicalData next;
        @CompilationFinal FrameSlot frameSlot;

        LogicalData(LogicalData next) {
            this.next = next;
        }
    }

    /**
     * Only way to build the node, since the constructor is private.
     */
    public static WriteLocalFrameVariableNode create(String symbol, Mode mode, RNode rhs) {
        return new WriteLocalFrameVariableNodeGen(symbol, mode, rhs);
    }
}
