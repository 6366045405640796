/*
 * Evaluates an R binary arithmetic operation on two operands by trying, in a fixed order, only the
 * cases already switched on in a bit set: numeric vectors through a short chain of cached map
 * nodes or one generic node, a missing right operand treated as unary, NULL on the left, both
 * sides or the right, and an invalid-type case. Both execute overloads only read that state and
 * the child nodes. When nothing active matches, they discard compiled code and call
 * executeAndSpecialize, which under the node lock picks the first case that accepts the operands,
 * creates its children, records it in the state and runs it. getCost reads the same state.
 */
package com.oracle.truffle.r.nodes.binary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.primitive.BinaryMapNode;
import com.oracle.truffle.r.nodes.unary.UnaryArithmeticNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.ops.BinaryArithmetic;
import com.oracle.truffle.r.runtime.ops.BinaryArithmeticFactory;
import com.oracle.truffle.r.runtime.ops.UnaryArithmeticFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BinaryArithmeticNode.class)
public final class BinaryArithmeticNodeGen extends BinaryArithmeticNode {

    /**
     * Bits 0 to 6 flag the active cases (0 cached, 1 generic, 2 unary, 3 bothNull, 4 leftNull, 5
     * rightNull, 6 fallback); bits 7 to 13 hold the implicit cast codes seen for the left vector,
     * bits 14 to 20 those for the right vector, and bits 21 to 22 the cast for a missing right
     * operand; written only while the lock is held.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the generic vector case takes over, so the cached vector case is never
     * added again for this node.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of a list of cache entries, newest first, each wrapping one map node; it grows by at
     * most DSLConfig.getCacheSize(5) entries and is set to null when the generic case is
     * activated.
     */
    @Child private NumericVectorCachedData numericVectorCachedCache;
    /**
     * This and the next child are created together, only when the generic vector case is
     * activated.
     */
    @Child private BinaryArithmetic numericVectorGenericArithmetic;
    @Child private BinaryArithmeticNode.GenericNumericVectorNode numericVectorGenericNode;
    /**
     * Set only when a missing right operand is first seen; reused for every later unary call.
     */
    @Child private UnaryArithmeticNode unaryNode;
    /**
     * This and the next profile are created when the leftNull or rightNull case is activated and
     * passed on each call of that case.
     */
    @CompilerDirectives.CompilationFinal private ValueProfile leftNullClassProfile;
    @CompilerDirectives.CompilationFinal private ValueProfile rightNullClassProfile;

    private BinaryArithmeticNodeGen(BinaryArithmeticFactory binaryFactory, UnaryArithmeticFactory unaryFactory) {
        super(binaryFactory, unaryFactory);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object arg0Value, Object arg1Value) {
        int state = stateBits;
        // Cast codes are ORed into the state, so the mask gives every conversion seen so far for
        // the left operand; a value needing an unrecorded conversion fails this check and goes to
        // specialization.
        if ((state & 0b11) != 0 /* is-active numericVectorCached || numericVectorGeneric */ && RTypesGen.isImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value);
            if (RTypesGen.isImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value);
                if ((state & 0b1) != 0 /* is-active numericVectorCached */) {
                    NumericVectorCachedData s1_ = numericVectorCachedCache;
                    // The first entry whose map node supports both vectors wins, so older entries
                    // are tried only after newer ones decline.
                    while (s1_ != null) {
                        assert s1_.cached != null;
                        if (s1_.cached.isSupported(arg0Value_, arg1Value_)) {
                            return doNumericVectorCached(arg0Value_, arg1Value_, s1_.cached);
                        }
                        s1_ = s1_.next;
                    }
                }
                // Reached only when no cache entry matched; once generic is active the cache list
                // has been cleared, so it is the only vector path.
                if ((state & 0b10) != 0 /* is-active numericVectorGeneric */ && isNumericVector(arg0Value_) && isNumericVector(arg1Value_)) {
                    return doNumericVectorGeneric(arg0Value_, arg1Value_, this.numericVectorGenericArithmetic, this.numericVectorGenericNode);
                }
            }
        }
        // Tested whatever the left operand is, so a missing right operand is handled as unary even
        // when the left side is NULL.
        if ((state & 0b100) != 0 /* is-active unary */ && RTypesGen.isImplicitRMissing((state & 0x600000) >>> 21, arg1Value)) {
            RMissing arg1Value_ = RTypesGen.asImplicitRMissing((state & 0x600000) >>> 21, arg1Value);
            return doUnary(arg0Value, arg1Value_, this.unaryNode);
        }
        // leftNull and bothNull share the NULL test on the left operand; bothNull is tried first.
        if ((state & 0b11000) != 0 /* is-active leftNull || bothNull */ && RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            if ((state & 0b1000) != 0 /* is-active bothNull */ && RTypes.isRNull(arg1Value)) {
                RNull arg1Value_ = RTypes.asRNull(arg1Value);
                return doBothNull(arg0Value_, arg1Value_);
            }
            if ((state & 0b10000) != 0 /* is-active leftNull */ && RTypesGen.isImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value);
                if (isNumericVector(arg1Value_)) {
                    return doLeftNull(arg0Value_, arg1Value_, this.leftNullClassProfile);
                }
            }
        }
        // Uses the left-operand cast bits, which are filled by the cached, generic and rightNull
        // cases.
        if ((state & 0b100000) != 0 /* is-active rightNull */ && RTypesGen.isImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value);
            if (RTypes.isRNull(arg1Value)) {
                RNull arg1Value_ = RTypes.asRNull(arg1Value);
                if (isNumericVector(arg0Value_)) {
                    return doRightNull(arg0Value_, arg1Value_, this.rightNullClassProfile);
                }
            }
        }
        // fallbackGuard rejects operands that another case's guard would accept, so such input
        // goes on to specialization instead of being reported as an invalid type.
        if ((state & 0b1000000) != 0 /* is-active fallback */ && fallbackGuard(state, arg0Value, arg1Value)) {
            return doInvalidType(arg0Value, arg1Value);
        }
        // No active case matched: compiled code built on the current state is dropped before the
        // state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Same dispatch as the frame-less overload; the frame is not used by any case.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-active numericVectorCached || numericVectorGeneric */ && RTypesGen.isImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value);
            if (RTypesGen.isImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value);
                if ((state & 0b1) != 0 /* is-active numericVectorCached */) {
                    NumericVectorCachedData s1_ = numericVectorCachedCache;
                    while (s1_ != null) {
                        assert s1_.cached != null;
                        if (s1_.cached.isSupported(arg0Value_, arg1Value_)) {
                            return doNumericVectorCached(arg0Value_, arg1Value_, s1_.cached);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active numericVectorGeneric */ && isNumericVector(arg0Value_) && isNumericVector(arg1Value_)) {
                    return doNumericVectorGeneric(arg0Value_, arg1Value_, this.numericVectorGenericArithmetic, this.numericVectorGenericNode);
                }
            }
        }
        if ((state & 0b100) != 0 /* is-active unary */ && RTypesGen.isImplicitRMissing((state & 0x600000) >>> 21, arg1Value)) {
            RMissing arg1Value_ = RTypesGen.asImplicitRMissing((state & 0x600000) >>> 21, arg1Value);
            return doUnary(arg0Value, arg1Value_, this.unaryNode);
        }
        if ((state & 0b11000) != 0 /* is-active leftNull || bothNull */ && RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            if ((state & 0b1000) != 0 /* is-active bothNull */ && RTypes.isRNull(arg1Value)) {
                RNull arg1Value_ = RTypes.asRNull(arg1Value);
                return doBothNull(arg0Value_, arg1Value_);
            }
            if ((state & 0b10000) != 0 /* is-active leftNull */ && RTypesGen.isImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x1fc000) >>> 14, arg1Value);
                if (isNumericVector(arg1Value_)) {
                    return doLeftNull(arg0Value_, arg1Value_, this.leftNullClassProfile);
                }
            }
        }
        if ((state & 0b100000) != 0 /* is-active rightNull */ && RTypesGen.isImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0x3f80) >>> 7, arg0Value);
            if (RTypes.isRNull(arg1Value)) {
                RNull arg1Value_ = RTypes.asRNull(arg1Value);
                if (isNumericVector(arg0Value_)) {
                    return doRightNull(arg0Value_, arg1Value_, this.rightNullClassProfile);
                }
            }
        }
        if ((state & 0b1000000) != 0 /* is-active fallback */ && fallbackGuard(state, arg0Value, arg1Value)) {
            return doInvalidType(arg0Value, arg1Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Tests the cases in the same order as execute and activates the first one that accepts the
     * operands. Each branch stores the new stateBits before unlocking, so later calls see it, and
     * runs the case outside the lock. hasLock tells the finally block whether a branch has already
     * released the lock, for instance when creating a child throws.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            int arg0Cast;
            if ((arg0Cast = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0 /* is-implicit-instance RAbstractVector */) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(arg0Cast, arg0Value);
                int arg1Cast;
                if ((arg1Cast = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0 /* is-implicit-instance RAbstractVector */) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(arg1Cast, arg1Value);
                    // Skipped for good once the generic case has set the exclude bit.
                    if ((exclude & 0b1) == 0 /* is-not-excluded numericVectorCached */) {
                        int cacheCount = 0;
                        NumericVectorCachedData cacheEntry = this.numericVectorCachedCache;
                        // Counts the entries passed so that the size limit can be checked against
                        // the current list length.
                        if ((state & 0b1) != 0 /* is-active numericVectorCached */) {
                            while (cacheEntry != null) {
                                assert cacheEntry.cached != null;
                                if (cacheEntry.cached.isSupported(arg0Value_, arg1Value_)) {
                                    break;
                                }
                                cacheEntry = cacheEntry.next;
                                cacheCount++;
                            }
                        }
                        // No entry supports these operands, so one may be added for them.
                        if (cacheEntry == null) {
                            BinaryMapNode cachedNode = super.insert(createFastCached(arg0Value_, arg1Value_));
                            // An entry is added only if the new node exists, supports these
                            // operands and the list is below the limit; for example, with a limit
                            // of 5 and five entries, a sixth operand shape adds nothing and falls
                            // through to the generic case.
                            if (cachedNode != null && cachedNode.isSupported(arg0Value_, arg1Value_) && cacheCount < DSLConfig.getCacheSize(5)) {
                                // The new entry points at the current head and becomes the new
                                // head.
                                cacheEntry = super.insert(new NumericVectorCachedData(numericVectorCachedCache));
                                cacheEntry.cached = cacheEntry.insertAccessor(cachedNode);
                                this.numericVectorCachedCache = cacheEntry;
                                state = state | arg0Cast << 7 /* set-implicit-state1 numericVectorCached */;
                                state = state | arg1Cast << 14 /* set-implicit-state2 numericVectorCached */;
                                this.stateBits = state = state | 0b1 /* add-active numericVectorCached */;
                            }
                        } else {
                            // An existing entry matched, for example one added by another thread
                            // or one whose cast bits were not yet recorded; only the state bits
                            // are updated.
                            state = state | arg0Cast << 7 /* set-implicit-state1 numericVectorCached */;
                            state = state | arg1Cast << 14 /* set-implicit-state2 numericVectorCached */;
                            this.stateBits = state = state | 0b1 /* add-active numericVectorCached */;
                        }
                        if (cacheEntry != null) {
                            lock.unlock();
                            hasLock = false;
                            return doNumericVectorCached(arg0Value_, arg1Value_, cacheEntry.cached);
                        }
                    }
                    // Activating generic sets the exclude bit, drops the whole cache list and
                    // clears the cached flag, so from then on vector calls use only the generic
                    // node.
                    if (isNumericVector(arg0Value_) && isNumericVector(arg1Value_)) {
                        this.numericVectorGenericArithmetic = super.insert((binary.createOperation()));
                        this.numericVectorGenericNode = super.insert((BinaryArithmeticNode.createGeneric()));
                        this.excludeBits = exclude = exclude | 0b1 /* exclude numericVectorCached */;
                        this.numericVectorCachedCache = null;
                        state = state & 0xfffffffe /* remove-active numericVectorCached */;
                        state = state | arg0Cast << 7 /* set-implicit-state1 numericVectorGeneric */;
                        state = state | arg1Cast << 14 /* set-implicit-state2 numericVectorGeneric */;
                        this.stateBits = state = state | 0b10 /* add-active numericVectorGeneric */;
                        lock.unlock();
                        hasLock = false;
                        return doNumericVectorGeneric(arg0Value_, arg1Value_, this.numericVectorGenericArithmetic, this.numericVectorGenericNode);
                    }
                }
            }
            int arg1MissingCast;
            if ((arg1MissingCast = RTypesGen.specializeImplicitRMissing(arg1Value)) != 0 /* is-implicit-instance RMissing */) {
                RMissing arg1Value_ = RTypesGen.asImplicitRMissing(arg1MissingCast, arg1Value);
                // The left operand is passed unchanged; any value is accepted here.
                this.unaryNode = super.insert((createUnaryArithmeticNode()));
                state = state | arg1MissingCast << 21 /* set-implicit-state3 unary */;
                this.stateBits = state = state | 0b100 /* add-active unary */;
                lock.unlock();
                hasLock = false;
                return doUnary(arg0Value, arg1Value_, this.unaryNode);
            }
            if (RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    // bothNull needs no children or profile; only the flag is set.
                    this.stateBits = state = state | 0b1000 /* add-active bothNull */;
                    lock.unlock();
                    hasLock = false;
                    return doBothNull(arg0Value_, arg1Value_);
                }
                int arg1Cast;
                if ((arg1Cast = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0 /* is-implicit-instance RAbstractVector */) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(arg1Cast, arg1Value);
                    if (isNumericVector(arg1Value_)) {
                        // A new class profile replaces any previous one.
                        this.leftNullClassProfile = ValueProfile.createClassProfile();
                        state = state | arg1Cast << 14 /* set-implicit-state2 leftNull */;
                        this.stateBits = state = state | 0b10000 /* add-active leftNull */;
                        lock.unlock();
                        hasLock = false;
                        return doLeftNull(arg0Value_, arg1Value_, this.leftNullClassProfile);
                    }
                }
            }
            int arg0CastAgain;
            // Cast codes are worked out again because the earlier vector branch may not have run,
            // for example when the left operand was NULL.
            if ((arg0CastAgain = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0 /* is-implicit-instance RAbstractVector */) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(arg0CastAgain, arg0Value);
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    if (isNumericVector(arg0Value_)) {
                        this.rightNullClassProfile = ValueProfile.createClassProfile();
                        state = state | arg0CastAgain << 7 /* set-implicit-state1 rightNull */;
                        this.stateBits = state = state | 0b100000 /* add-active rightNull */;
                        lock.unlock();
                        hasLock = false;
                        return doRightNull(arg0Value_, arg1Value_, this.rightNullClassProfile);
                    }
                }
            }
            // Reached when no other case accepts the operands; the flag lets execute take this
            // path directly on later calls.
            this.stateBits = state = state | 0b1000000 /* add-active fallback */;
            lock.unlock();
            hasLock = false;
            return doInvalidType(arg0Value, arg1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // No active flags gives UNINITIALIZED; exactly one flag (x & (x - 1) == 0) with at most
        // one cache entry gives MONOMORPHIC. For example, state 0b1 with two entries, or state
        // 0b110, gives POLYMORPHIC.
        int state = this.stateBits;
        if ((state & 0b1111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1111111 & ((state & 0b1111111) - 1)) == 0) {
            NumericVectorCachedData cacheEntry = this.numericVectorCachedCache;
            if (cacheEntry == null || cacheEntry.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false when the operands meet the guard of another case, using the unrestricted
     * implicit type checks instead of the cast codes kept in the state, so a value any case could
     * take is not reported as an invalid type.
     */
    private static boolean fallbackGuard(int state, Object arg0Value, Object arg1Value) {
        if ((RTypesGen.isImplicitRAbstractVector(arg0Value) && RTypesGen.isImplicitRAbstractVector(arg1Value) && isNumericVector(RTypesGen.asImplicitRAbstractVector(arg0Value)) && isNumericVector(RTypesGen.asImplicitRAbstractVector(arg1Value)))) {
            return false;
        }
        if (RTypesGen.isImplicitRMissing(arg1Value)) {
            return false;
        }
        if (RTypes.isRNull(arg0Value)) {
            if (((state & 0b1000) == 0 /* is-not-active bothNull */ && RTypes.isRNull(arg1Value))) {
                return false;
            }
            if (RTypesGen.isImplicitRAbstractVector(arg1Value) && isNumericVector(RTypesGen.asImplicitRAbstractVector(arg1Value))) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRAbstractVector(arg0Value) && RTypes.isRNull(arg1Value)) {
            if (isNumericVector(RTypesGen.asImplicitRAbstractVector(arg0Value))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call builds a new uninitialized node with no active case.
     */
    public static BinaryArithmeticNode create(BinaryArithmeticFactory binaryFactory, UnaryArithmeticFactory unaryFactory) {
        return new BinaryArithmeticNodeGen(binaryFactory, unaryFactory);
    }

    /**
     * One link in the cache list; both fields are child nodes, so the map node and the rest of the
     * list are adopted into the node tree through each entry.
     */
    @GeneratedBy(BinaryArithmeticNode.class)
    private static final class NumericVectorCachedData extends Node {

        @Child NumericVectorCachedData next;
        @Child BinaryMapNode cached;

        NumericVectorCachedData(NumericVectorCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report no cost of their own; the outer node's getCost accounts for them.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt a map node as a child of
            // this entry.
            return super.insert(node);
        }
    }
}
