/*
 * Computes a product from an RArgsValuesAndNames argument and a Boolean flag, choosing among
 * cached typed paths, a generic path and a fallback. The state_ bits are 0b1 for the double cache,
 * 0b10 for the complex cache, 0b100 for prodGeneric and 0b1000 for the prod fallback on other
 * argument types. Each cache is a chain of up to three entry nodes. Each entry owns a VectorAccess
 * array that must support the current arguments, plus a stored flag that must equal the current
 * flag. execute tries the chains, then prodGeneric, then the fallback. A miss leaves compiled code
 * for executeAndSpecialize, which, under the node lock, either adds an entry or gives up both
 * caches in favor of prodGeneric.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Prod.class)
public final class ProdNodeGen extends Prod {

    /**
     * Active-path bits as above; written only while the lock is held.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bits 0b1 and 0b10 are always set together, once neither cache could serve a call; after that
     * neither chain is rebuilt.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Heads of the two chains. Entries are child nodes, so their accessors sit in the node tree,
     * and new entries go at the front.
     */
    @Child private ProdNodeGen.ProdDoubleCachedData prodDoubleCached_cache;
    @Child private ProdNodeGen.ProdComplexCachedData prodComplexCached_cache;

    private ProdNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state = state_;
        // Skips the type checks when none of the three typed paths is active.
        if ((state & 0b111) != 0
                && arg0Value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
            if (arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                if ((state & 0b1) != 0 /* is-state_0 prodDoubleCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */) {
                    ProdDoubleCachedData s1_ = prodDoubleCached_cache;
                    while (s1_ != null) {
                        // An entry becomes the chain head only after argAccess_ is assigned, so
                        // any linked entry has its accessors.
                        assert s1_.argAccess_ != null;
                        // An entry matches only if its accessors support the current arguments and
                        // its flag equals the current flag, so the same arguments with the flag
                        // flipped need a second entry.
                        if (supports(arg0Value_, s1_.argAccess_)
                                && (arg1Value_ == (s1_.cachedNaRm_))) {
                            return prodDoubleCached(arg0Value_, arg1Value_, s1_.cachedNaRm_, s1_.argAccess_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state & 0b10) != 0 /* is-state_0 prodComplexCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */) {
                    ProdComplexCachedData s2_ = prodComplexCached_cache;
                    while (s2_ != null) {
                        assert s2_.argAccess_ != null;
                        if (supports(arg0Value_, s2_.argAccess_)
                                && (arg1Value_ == (s2_.cachedNaRm_))) {
                            return prodComplexCached(arg0Value_, arg1Value_, s2_.cachedNaRm_, s2_.argAccess_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                // Reached by typed calls that no cached entry matched. Once this bit is set, typed
                // calls always return here and never reach the fallback below.
                if ((state & 0b100) != 0 /* is-state_0 prodGeneric(RArgsValuesAndNames, boolean) */) {
                    return prodGeneric(arg0Value_, arg1Value_);
                }
            }
        }
        // The guard keeps typed calls that could still specialize away from prod; see
        // fallbackGuard_.
        if ((state & 0b1000) != 0 /* is-state_0 prod(Object, Object) */ && fallbackGuard_(state, arg0Value, arg1Value)) {
            return prod(arg0Value, arg1Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }
    
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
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
                    {
                        if ((exclude & 0b1) == 0 /* is-not-excluded prodDoubleCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */) {
                            int count1_ = 0;
                            ProdDoubleCachedData s1_ = prodDoubleCached_cache;
                            // The chain is walked only if it is active; otherwise count1_ stays 0.
                            if ((state & 0b1) != 0 /* is-state_0 prodDoubleCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */) {
                                while (s1_ != null) {
                                    assert s1_.argAccess_ != null;
                                    if (supports(arg0Value_, s1_.argAccess_)
                                            && (arg1Value_ == (s1_.cachedNaRm_))) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                // A fresh accessor array is built for double element access. If it
                                // is null or does not support these arguments, no entry is added
                                // and the complex chain is tried next.
                                VectorAccess[] argAccess__ = (VectorAccess[]) super.insert((Prod.createAccess(arg0Value_, RType.Double)));
                                if (argAccess__ != null
                                        && supports(arg0Value_, argAccess__)) {
                                    // Cap of three: if three entries were walked with no match,
                                    // count1_ is 3, no entry is added, and the call moves on to
                                    // the complex chain.
                                    if (count1_ < (3)) {
                                        s1_ = (ProdDoubleCachedData) super.insert((new ProdNodeGen.ProdDoubleCachedData(prodDoubleCached_cache)));
                                        s1_.cachedNaRm_ = arg1Value_;
                                        // insertAccessor adopts the array under the new entry, so
                                        // the accessors belong to that entry.
                                        s1_.argAccess_ = s1_.<VectorAccess> insertAccessor(argAccess__);
                                        // The entry becomes the chain head only after its fields
                                        // are filled.
                                        prodDoubleCached_cache = s1_;
                                        state_ = state = state | 0b1 /* add-state_0 prodDoubleCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return prodDoubleCached(arg0Value_, arg1Value_, s1_.cachedNaRm_, s1_.argAccess_);
                            }
                        }
                        if ((exclude & 0b10) == 0 /* is-not-excluded prodComplexCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */) {
                            // The steps below mirror the double chain but build complex accessors,
                            // and they run only when the double chain returned nothing.
                            int count2_ = 0;
                            ProdComplexCachedData s2_ = prodComplexCached_cache;
                            if ((state & 0b10) != 0 /* is-state_0 prodComplexCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */) {
                                while (s2_ != null) {
                                    assert s2_.argAccess_ != null;
                                    if (supports(arg0Value_, s2_.argAccess_)
                                            && (arg1Value_ == (s2_.cachedNaRm_))) {
                                        break;
                                    }
                                    s2_ = s2_.next_;
                                    count2_++;
                                }
                            }
                            if (s2_ == null) {
                                VectorAccess[] argAccess__1 = (VectorAccess[]) super.insert((Prod.createAccess(arg0Value_, RType.Complex)));
                                if (argAccess__1 != null
                                        && supports(arg0Value_, argAccess__1)) {
                                    if (count2_ < (3)) {
                                        s2_ = (ProdComplexCachedData) super.insert((new ProdNodeGen.ProdComplexCachedData(prodComplexCached_cache)));
                                        s2_.cachedNaRm_ = arg1Value_;
                                        s2_.argAccess_ = s2_.<VectorAccess> insertAccessor(argAccess__1);
                                        prodComplexCached_cache = s2_;
                                        state_ = state = state | 0b10 /* add-state_0 prodComplexCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */;
                                    }
                                }
                            }
                            if (s2_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return prodComplexCached(arg0Value_, arg1Value_, s2_.cachedNaRm_, s2_.argAccess_);
                            }
                        }
                        // Reached only when neither chain could serve these arguments. Both chains
                        // are excluded and cleared together, and the new state_ with the generic
                        // bit is written just below.
                        exclude_ = exclude = exclude | 0b1 /* add-excluded-state_0 prodDoubleCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */ | 0b10 /* add-excluded-state_0 prodComplexCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */;
                        prodDoubleCached_cache = null;
                        prodComplexCached_cache = null;
                        state = state & ~0b1 /* remove-state_0 prodDoubleCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */ & ~0b10 /* remove-state_0 prodComplexCached(RArgsValuesAndNames, boolean, boolean, VectorAccess[]) */;
                    }
                    {
                        state_ = state = state | 0b100 /* add-state_0 prodGeneric(RArgsValuesAndNames, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return prodGeneric(arg0Value_, arg1Value_);
                    }
                }
            }
            // Arguments of other types, such as a non-Boolean flag, go to the fallback without any
            // further check.
            state_ = state = state | 0b1000 /* add-state_0 prod(Object, Object) */;
            lock.unlock();
            hasLock = false;
            return prod(arg0Value, arg1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single bit with each chain holding at most one entry gives MONOMORPHIC; for
            // example, state 0b1 with two double entries is POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                ProdDoubleCachedData s1_ = prodDoubleCached_cache;
                ProdComplexCachedData s2_ = prodComplexCached_cache;
                if ((s1_ == null || s1_.next_ == null)
                        && (s2_ == null || s2_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    private static boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value) {
        // Returns false only while prodGeneric is inactive and the types match, so such calls go
        // to executeAndSpecialize instead. Typed calls made while prodGeneric is active return at
        // its branch before this guard is tested.
        if (((state & 0b100) == 0 /* is-not-state_0 prodGeneric(RArgsValuesAndNames, boolean) */) && arg0Value instanceof RArgsValuesAndNames && arg1Value instanceof Boolean) {
            return false;
        }
        return true;
    }
    public static Prod create() {
        return new ProdNodeGen();
    }

    @GeneratedBy(Prod.class)
    private static final class ProdDoubleCachedData extends Node {

        @Child ProdNodeGen.ProdDoubleCachedData next_;
        @CompilationFinal boolean cachedNaRm_;
        /**
         * Accessors built for this entry's element type and matched against later arguments with
         * supports.
         */
        @Children VectorAccess[] argAccess_;

        ProdDoubleCachedData(ProdNodeGen.ProdDoubleCachedData next_) {
            this.next_ = next_;

        }
        /**
         * Entries report NONE, so they do not count toward the cost of the node that holds them.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] node) {
            // Makes the protected Node.insert for arrays callable from the enclosing node, so
            // accessors can be adopted under this entry.
            return super.insert(node);
        }
    }

    @GeneratedBy(Prod.class)
    private static final class ProdComplexCachedData extends Node {

        /**
         * Link to the older entry in the chain; null ends the chain.
         */
        @Child ProdNodeGen.ProdComplexCachedData next_;
        @CompilationFinal boolean cachedNaRm_;
        @Children VectorAccess[] argAccess_;

        ProdComplexCachedData(ProdNodeGen.ProdComplexCachedData next_) {
            this.next_ = next_;

        }
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] node) {
            return super.insert(node);
        }
    }
}
