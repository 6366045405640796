/*
 * Evaluates a binary boolean operation on two R values by routing them to one of several handlers:
 * cached vector map nodes, a generic vector path, symbol or language recursion, list coercion,
 * null or empty input, a missing argument, or an invalid type. The handlers already taken are
 * recorded as bits in `state_`. `execute` tries those active handlers in a fixed order. Only when
 * none matches does it call `executeAndSpecialize`, which, under the node's lock, activates the
 * first handler whose guard holds, records the implicit vector casts of both arguments and runs
 * that handler. `getCost` reads the same bits.
 */
package com.oracle.truffle.r.nodes.binary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.nodes.primitive.BinaryMapNode;
import com.oracle.truffle.r.nodes.unary.CastTypeNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;
import com.oracle.truffle.r.runtime.ops.BooleanOperation;
import com.oracle.truffle.r.runtime.ops.BooleanOperationFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BinaryBooleanNode.class)
public final class BinaryBooleanNodeGen extends BinaryBooleanNode {

    /**
     * Bits 0–6 mark active handlers in order: cached, generic, symbol, list, null or empty, one
     * argument, invalid type. Bits 7–13 hold the implicit cast id of the first argument and bits
     * 14–20 that of the second; cast ids are OR-ed in, so ids seen on several calls accumulate.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set once the generic vector path has replaced the cached chain; from then on
     * `executeAndSpecialize` never builds cached entries again.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Head of a linked chain of cached map nodes; each new entry is created with the current head
     * as its `next_`, so the newest entry comes first.
     */
    @Child private NumericVectorCachedData numericVectorCached_cache;
    @Child private BooleanOperation numericVectorGeneric_operation_;
    @Child private BinaryBooleanNode.GenericNumericVectorNode numericVectorGeneric_generic_;
    @Child private BinaryBooleanNode symbol_recursive_;
    @Child private ListData list_cache;

    /**
     * Private; instances come from `create`, which passes the factory that the generic path later
     * uses to build its operation.
     */
    private BinaryBooleanNodeGen(BooleanOperationFactory factory) {
        super(factory);
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        // Reads the volatile field once so every check below sees the same snapshot of active bits
        // and cast ids.
        int state = state_;
        // The stored cast id is masked and shifted back down before use; for example, a
        // first-argument id of 3 is stored as 3 << 7 = 384, and (384 & mask) >>> 7 gives 3 again.
        if ((state & 0b11) != 0 /* is-active numericVectorCached || numericVectorGeneric */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* get-implicit-state cast0 */, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* get-implicit-state cast0 */, arg0Value);
            if (RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000000) >>> 14 /* get-implicit-state cast1 */, arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000000) >>> 14 /* get-implicit-state cast1 */, arg1Value);
                if ((state & 0b1) != 0 /* is-active numericVectorCached */) {
                    NumericVectorCachedData s1_ = numericVectorCached_cache;
                    // The first chain entry whose map node supports this pair of vectors handles
                    // the call; the chain is bounded in length, which lets the loop be unrolled.
                    while (s1_ != null) {
                        assert s1_.cached_ != null;
                        if (s1_.cached_.isSupported(arg0Value_, arg1Value_)) {
                            return doNumericVectorCached(arg0Value_, arg1Value_, s1_.cached_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                // Reached only when no cached entry matched, or when the cached bit is clear
                // because the generic path replaced it.
                if ((state & 0b10) != 0 /* is-active numericVectorGeneric */ && isSupported(arg0Value_, arg1Value_)) {
                    return doNumericVectorGeneric(arg0Value_, arg1Value_, numericVectorGeneric_operation_, numericVectorGeneric_generic_);
                }
            }
        }
        // Tried after the vector handlers; a symbol or language object in either position sends
        // the call to the recursive node.
        if ((state & 0b100) != 0 /* is-active symbol */ && (BinaryBooleanNode.isSymbolOrLang(arg0Value) || BinaryBooleanNode.isSymbolOrLang(arg1Value))) {
            return doSymbol(frameValue, arg0Value, arg1Value, symbol_recursive_);
        }
        // The list handler needs both arguments to convert to vectors with the recorded cast ids
        // and exactly one of them to be a list, as `isOneList` decides.
        if ((state & 0b1000) != 0 /* is-active list */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* get-implicit-state cast0 */, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* get-implicit-state cast0 */, arg0Value);
            if (RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000000) >>> 14 /* get-implicit-state cast1 */, arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000000) >>> 14 /* get-implicit-state cast1 */, arg1Value);
                ListData s4_ = this.list_cache;
                if (s4_ != null && BinaryBooleanNode.isOneList(arg0Value_, arg1Value_)) {
                    return doList(frameValue, arg0Value_, arg1Value_, s4_.cast_, s4_.recursive_, s4_.listCoercionErrorBranch_);
                }
            }
        }
        // A combined mask test skips the three checks below when none of these handlers is active.
        if ((state & 0b1110000) != 0 /* is-active rNullOrEmptyAndNotMissing || oneArg || invalidType */) {
            if ((state & 0b10000) != 0 /* is-active rNullOrEmptyAndNotMissing */ && BinaryBooleanNode.isRNullOrEmptyAndNotMissing(arg0Value, arg1Value)) {
                return BinaryBooleanNode.doEmptyOrNull(arg0Value, arg1Value);
            }
            if ((state & 0b100000) != 0 /* is-active oneArg */ && (RBaseNode.isRMissing(arg0Value) || RBaseNode.isRMissing(arg1Value))) {
                return doOneArg(arg0Value, arg1Value);
            }
            // `doInvalidType` runs only when `fallbackGuard_` finds that no other handler's guard
            // applies.
            if ((state & 0b1000000) != 0 /* is-active invalidType */ && fallbackGuard_(state, arg0Value, arg1Value)) {
                return doInvalidType(arg0Value, arg1Value);
            }
        }
        // No active handler matched, so compiled code is discarded before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value);
    }

    /**
     * Runs under the node's lock and tries handlers in the same order as `execute`. Each
     * successful branch first records its bits and any new child nodes, then releases the lock and
     * clears `hasLock` before running the handler, so the operation runs unlocked. The finally
     * block unlocks only if a branch has not already done so.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            int rAbstractVectorCast0;
            // A nonzero result means the argument converts to a vector; the result is the cast id
            // later stored in the state bits.
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value);
                int rAbstractVectorCast1;
                if ((rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, arg1Value);
                    // A zero `exclude` means the cached path has not yet been replaced by the
                    // generic path.
                    if (exclude == 0 /* is-not numericVectorCached */) {
                        int count1_ = 0;
                        NumericVectorCachedData s1_ = this.numericVectorCached_cache;
                        if ((state & 0b1) != 0 /* is-active numericVectorCached */) {
                            while (s1_ != null) {
                                assert s1_.cached_ != null;
                                if (s1_.cached_.isSupported(arg0Value_, arg1Value_)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                // Counts entries already walked so that the chain length can be
                                // checked against the cache limit.
                                count1_++;
                            }
                        }
                        // No entry supports this pair, so a new map node is built. A null node, an
                        // unsupported pair or a full chain falls through to the generic path
                        // below.
                        if (s1_ == null) {
                            BinaryMapNode cached__ = super.insert(createFastCached(arg0Value_, arg1Value_));
                            if (cached__ != null) {
                                if (cached__.isSupported(arg0Value_, arg1Value_)) {
                                    // With a limit of 5, once five entries exist `count1_` reaches
                                    // 5, no entry is added, and the pair goes to the generic path
                                    // instead.
                                    if (count1_ < (DSLConfig.getCacheSize(5))) {
                                        // The new entry takes the current head as its `next_` and
                                        // becomes the head itself.
                                        s1_ = super.insert(new NumericVectorCachedData(this.numericVectorCached_cache));
                                        s1_.cached_ = s1_.insertAccessor(cached__);
                                        this.numericVectorCached_cache = s1_;
                                        state = state | (rAbstractVectorCast0 << 7) /* set-implicit-mask numericVectorCached || numericVectorGeneric cast0-implicitState*/;
                                        state = state | (rAbstractVectorCast1 << 14) /* set-implicit-mask numericVectorCached || numericVectorGeneric cast1-implicitState*/;
                                        state_ = state = state | 0b1 /* add-active numericVectorCached */;
                                    }
                                }
                            }

                        } else {
                            // An existing entry matched, so only the cast ids and the cached bit
                            // are OR-ed into the state.
                            state = state | (rAbstractVectorCast0 << 7) /* set-implicit-mask numericVectorCached || numericVectorGeneric cast0-implicitState*/;
                            state = state | (rAbstractVectorCast1 << 14) /* set-implicit-mask numericVectorCached || numericVectorGeneric cast1-implicitState*/;
                            state_ = state = state | 0b1 /* add-active numericVectorCached */;
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doNumericVectorCached(arg0Value_, arg1Value_, s1_.cached_);
                        }
                    }
                    // The generic path sets the exclude bit, drops the cached chain and clears bit
                    // 0. For example, a state of 0b1 becomes 0b10 plus the cast bits, so `execute`
                    // no longer walks any chain.
                    if (isSupported(arg0Value_, arg1Value_)) {
                        this.numericVectorGeneric_operation_ = super.insert((factory.createOperation()));
                        this.numericVectorGeneric_generic_ = super.insert((BinaryBooleanNode.createGeneric()));
                        exclude_ = exclude = exclude | 0b1 /* add-excluded-generic numericVectorCached */;
                        this.numericVectorCached_cache = null;
                        state = state & 0xfffffffe /* remove-active numericVectorCached */;
                        state = state | (rAbstractVectorCast0 << 7) /* set-implicit-mask numericVectorCached || numericVectorGeneric cast0-implicitState*/;
                        state = state | (rAbstractVectorCast1 << 14) /* set-implicit-mask numericVectorCached || numericVectorGeneric cast1-implicitState*/;
                        state_ = state = state | 0b10 /* add-active numericVectorGeneric */;
                        lock.unlock();
                        hasLock = false;
                        return doNumericVectorGeneric(arg0Value_, arg1Value_, numericVectorGeneric_operation_, numericVectorGeneric_generic_);
                    }
                }
            }
            // Checked before the list handler, so a symbol paired with a list goes to the
            // recursive node.
            if (BinaryBooleanNode.isSymbolOrLang(arg0Value) || BinaryBooleanNode.isSymbolOrLang(arg1Value)) {
                this.symbol_recursive_ = super.insert((createRecursive()));
                state_ = state = state | 0b100 /* add-active symbol */;
                lock.unlock();
                hasLock = false;
                return doSymbol(frameValue, arg0Value, arg1Value, symbol_recursive_);
            }
            int listVectorCast0;
            // Cast ids are computed again here because the earlier ones were local to the vector
            // branch; this point is also reached when the vectors were not supported by the
            // generic path.
            if ((listVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(listVectorCast0, arg0Value);
                int rAbstractVectorCast1;
                if ((rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, arg1Value);
                    if (BinaryBooleanNode.isOneList(arg0Value_, arg1Value_)) {
                        // A fresh holder with a cast node, a recursive node and an error branch
                        // profile replaces any earlier one each time this handler is activated.
                        ListData s4_ = super.insert(new ListData());
                        s4_.cast_ = s4_.insertAccessor(CastTypeNode.create());
                        s4_.recursive_ = s4_.insertAccessor(createRecursive());
                        s4_.listCoercionErrorBranch_ = BranchProfile.create();
                        this.list_cache = s4_;
                        state = state | (listVectorCast0 << 7) /* set-implicit-mask cast0-implicitState*/;
                        state = state | (rAbstractVectorCast1 << 14) /* set-implicit-mask cast1-implicitState*/;
                        state_ = state = state | 0b1000 /* add-active list */;
                        lock.unlock();
                        hasLock = false;
                        return doList(frameValue, arg0Value_, arg1Value_, s4_.cast_, s4_.recursive_, s4_.listCoercionErrorBranch_);
                    }
                }
            }
            // Null or empty input is checked before missing arguments, so that handler wins when
            // both could apply.
            if (BinaryBooleanNode.isRNullOrEmptyAndNotMissing(arg0Value, arg1Value)) {
                state_ = state = state | 0b10000 /* add-active rNullOrEmptyAndNotMissing */;
                lock.unlock();
                hasLock = false;
                return BinaryBooleanNode.doEmptyOrNull(arg0Value, arg1Value);
            }
            if (RBaseNode.isRMissing(arg0Value) || RBaseNode.isRMissing(arg1Value)) {
                state_ = state = state | 0b100000 /* add-active oneArg */;
                lock.unlock();
                hasLock = false;
                return doOneArg(arg0Value, arg1Value);
            }
            // Input that matched no earlier guard activates the invalid-type handler.
            state_ = state = state | 0b1000000 /* add-active invalidType */;
            lock.unlock();
            hasLock = false;
            return doInvalidType(arg0Value, arg1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns true only when no other handler's guard holds for these arguments. The vector checks
     * use the overload without a recorded cast id, so they accept any implicit cast. The symbol,
     * null-or-empty and one-argument guards count only while those handlers are inactive, because
     * active ones were already tried earlier in `execute`.
     */
    private boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value) {
        if (RTypesGen.isImplicitRAbstractVector(arg0Value) && RTypesGen.isImplicitRAbstractVector(arg1Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(arg0Value);
            RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(arg1Value);
            if ((isSupported(arg0Value_, arg1Value_))) {
                return false;
            }
        }
        if ((state & 0b100) == 0 /* is-not symbol(int) */ && (BinaryBooleanNode.isSymbolOrLang(arg0Value) || BinaryBooleanNode.isSymbolOrLang(arg1Value))) {
            return false;
        }
        if (RTypesGen.isImplicitRAbstractVector(arg0Value) && RTypesGen.isImplicitRAbstractVector(arg1Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(arg0Value);
            RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(arg1Value);
            if ((BinaryBooleanNode.isOneList(arg0Value_, arg1Value_))) {
                return false;
            }
        }
        if ((state & 0b10000) == 0 /* is-not rNullOrEmptyAndNotMissing(int) */ && (BinaryBooleanNode.isRNullOrEmptyAndNotMissing(arg0Value, arg1Value))) {
            return false;
        }
        if ((state & 0b100000) == 0 /* is-not oneArg(int) */ && (RBaseNode.isRMissing(arg0Value) || RBaseNode.isRMissing(arg1Value))) {
            return false;
        }
        return true;
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // The low seven bits are the handler bits; zero means no call has been specialized yet.
        if ((state & 0b1111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly one
            // bit is set: 0b100 & 0b011 = 0, while 0b101 & 0b100 = 0b100.
            if ((state & (0b1111111 & (state & 0b1111111) - 1)) == 0 /* is-single-active */) {
                NumericVectorCachedData s1_ = numericVectorCached_cache;
                // Even a single active handler counts as polymorphic when the cached chain holds
                // two or more entries.
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @GeneratedBy(BinaryBooleanNode.class)
    private static final class NumericVectorCachedData extends Node {

        @Child NumericVectorCachedData next_;
        @Child BinaryMapNode cached_;

        NumericVectorCachedData(NumericVectorCachedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes `insert` to the enclosing class so that the node is adopted as a child of
            // this entry and not of the outer node.
            return super.insert(node);
        }

    }
    @GeneratedBy(BinaryBooleanNode.class)
    private static final class ListData extends Node {

        @Child CastTypeNode cast_;
        @Child BinaryBooleanNode recursive_;
        /**
         * Marks the list coercion error path for `doList`; the profile is created once and never
         * reassigned.
         */
        @CompilationFinal BranchProfile listCoercionErrorBranch_;

        ListData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Returns a new node with no active handlers; the first `execute` call always goes through
     * `executeAndSpecialize`.
     */
    public static BinaryBooleanNode create(BooleanOperationFactory factory) {
        return new BinaryBooleanNodeGen(factory);
    }

}
