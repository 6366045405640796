/*
 * Routes calls of MatchFun and its nested MatchFunInternal node to the method that fits the
 * argument types. Each node keeps a bit mask in state_ that records which paths have been taken.
 * The fast execute path tests those bits and the argument types before making the call. When no
 * active path fits, execution leaves compiled code and takes the node lock, and
 * executeAndSpecialize picks a path for the current arguments, inserts any child nodes it needs,
 * sets the bit and runs it. The inner node also keeps an exclude_ mask and two linked caches keyed
 * by a name or symbol plus the caller's frame descriptor. Once a cache gives way to the generic
 * path, exclude_ keeps it from coming back.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.variables.ReadVariableNode;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MatchFun.class)
public final class MatchFunNodeGen extends MatchFun {

    /**
     * Bit 0 is set once the single matchFun path is taken. It is volatile so readers outside the
     * lock see the write, and compilation-final so compiled code treats it as a constant and is
     * invalidated when it changes.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Both children stay null until the first specialization inserts them under the lock, so only
     * the fast path, after state_ is nonzero, relies on them.
     */
    @Child private PromiseHelperNode promiseHelper;
    @Child private MatchFunInternal internal;

    private MatchFunNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state = state_;
        // The fast path needs state_ set, which means the children exist, plus a promise and a
        // Boolean; any other combination falls through to specialization.
        if (state != 0 /* is-active matchFun */ && arg0Value instanceof RPromise) {
            RPromise arg0Promise = (RPromise) arg0Value;
            if (arg1Value instanceof Boolean) {
                boolean arg1Bool = (boolean) arg1Value;
                return MatchFun.matchFun(frameValue, arg0Promise, arg1Bool, promiseHelper, internal);
            }
        }
        // Compiled code built on the current state is discarded before the node is rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value);
    }

    @SuppressWarnings("unused")
    private RFunction executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        // The lock serializes concurrent specialization; hasLock tells the finally block whether
        // the lock is still held, so it is released exactly once.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (arg0Value instanceof RPromise) {
                RPromise arg0Promise = (RPromise) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Bool = (boolean) arg1Value;
                    // Children are inserted before the state bit is published, so a thread that
                    // sees bit 0 also finds them in place.
                    promiseHelper = (PromiseHelperNode) super.insert(new PromiseHelperNode());
                    internal = super.insert(createInternal());
                    state_ = state = state | 0b1;
                    // The lock is released before the operation runs so the call itself never
                    // holds it.
                    lock.unlock();
                    hasLock = false;
                    return MatchFun.matchFun(frameValue, arg0Promise, arg1Bool, promiseHelper, internal);
                }
            }
            // Only a promise paired with a Boolean has a path; other types fail here with the
            // offending values attached.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // A zero state means no call has been specialized yet.
        if (state == 0b000000000000000000000000000000000) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static MatchFun create() {
        return new MatchFunNodeGen();
    }

    @GeneratedBy(MatchFunInternal.class)
    static final class MatchFunInternalNodeGen extends MatchFunInternal {

        /**
         * Bits 0 to 5 mark the function, cached-string, generic-string, cached-symbol,
         * generic-symbol and fallback paths. Bits 6 and 7 hold the string-vector conversion index,
         * which the fast path reuses to convert the same way.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 bars the string-name cache and bit 1 the symbol cache, once each has been replaced
         * by its generic path.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Heads of singly linked cache lists, newest entry first.
         */
        @Child private MatchfunCachedData matchfunCachedCache;
        @Child private MatchfunSymbolCachedData matchfunSymbolCachedCache;

        private MatchFunInternalNodeGen(MatchFun outer) {
            super(outer);
        }

        @Override
        @ExplodeLoop
        public RFunction execute(VirtualFrame frameValue, RPromise arg0Value, Object arg1Value, boolean arg2Value) {
            int state = state_;
            // The mask covers only the six path bits; conversion bits alone do not count as
            // active.
            if ((state & 0b111111) != 0) {
                if ((state & 0b1) != 0 /* is-active matchfun(RPromise, RFunction, boolean) */ && arg1Value instanceof RFunction) {
                    RFunction arg1Function = (RFunction) arg1Value;
                    return matchfun(arg0Value, arg1Function, arg2Value);
                }
                // Shifting right by 6 yields the stored conversion index; for example, state
                // 0b01000010 gives index 1 with the cached-string path active.
                if ((state & 0b110) != 0 /* is-active matchfunCached || matchfunGeneric */ && RTypesGen.isImplicitRStringVector((state & 0b11000000) >>> 6, arg1Value)) {
                    RStringVector arg1Vector = RTypesGen.asImplicitRStringVector((state & 0b11000000) >>> 6, arg1Value);
                    if ((state & 0b10) != 0 /* is-active matchfunCached */ && arg1Vector.getLength() == 1) {
                        MatchfunCachedData cachedData = matchfunCachedCache;
                        if (cachedData != null) {
                            do {
                                // The name is compared by reference, so a hit needs the very
                                // String instance that was cached and the same caller frame
                                // descriptor; a miss walks on to the next entry.
                                if (arg1Vector.getDataAt(0) == cachedData.cachedName && getCallerFrameDescriptor(frameValue) == cachedData.cachedCallerFrameDescriptor) {
                                    return matchfunCached(frameValue, arg0Value, arg1Vector, arg2Value, cachedData.cachedName, cachedData.cachedCallerFrameDescriptor, cachedData.lookup);
                                }
                                cachedData = cachedData.next;
                            } while (cachedData != null);
                        }
                    }
                    // Generic handles only length-1 vectors; empty or longer vectors go to the
                    // fallback or to specialization.
                    if ((state & 0b100) != 0 /* is-active matchfunGeneric */ && arg1Vector.getLength() == 1) {
                        return matchfunGeneric(frameValue, arg0Value, arg1Vector, arg2Value);
                    }
                }
                if ((state & 0b11000) != 0 /* is-active matchfunSymbolCached || matchfunSymbolGeneric */ && arg1Value instanceof RSymbol) {
                    RSymbol arg1Symbol = (RSymbol) arg1Value;
                    if ((state & 0b1000) != 0 /* is-active matchfunSymbolCached */) {
                        MatchfunSymbolCachedData symbolCachedData = matchfunSymbolCachedCache;
                        if (symbolCachedData != null) {
                            do {
                                // Symbols match by identity together with the caller frame
                                // descriptor.
                                if (arg1Symbol == symbolCachedData.cachedFunValue && getCallerFrameDescriptor(frameValue) == symbolCachedData.cachedCallerFrameDescriptor) {
                                    return matchfunSymbolCached(frameValue, arg0Value, arg1Symbol, arg2Value, symbolCachedData.cachedFunValue, symbolCachedData.cachedCallerFrameDescriptor, symbolCachedData.lookup);
                                }
                                symbolCachedData = symbolCachedData.next;
                            } while (symbolCachedData != null);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active matchfunSymbolGeneric */) {
                        return matchfunSymbolGeneric(frameValue, arg0Value, arg1Symbol, arg2Value);
                    }
                }
                // fallbackGuard_ confirms that no specific path would accept these arguments
                // before the fallback runs.
                if ((state & 0b100000) != 0 /* is-active FALLBACK */ && fallbackGuard_(state, arg0Value, arg1Value, arg2Value)) {
                    return matchfunFallback(frameValue, arg0Value, arg1Value, arg2Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Chooses in priority order: function, then string vector, then symbol, and fallback last.
         */
        private RFunction executeAndSpecialize(VirtualFrame frameValue, RPromise arg0Value, Object arg1Value, boolean arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if (arg1Value instanceof RFunction) {
                    RFunction arg1Function = (RFunction) arg1Value;
                    // A function argument is always accepted and needs no child nodes.
                    state_ = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return matchfun(arg0Value, arg1Function, arg2Value);
                }
                int arg1Vector_specializationIndex;
                // A nonzero result means arg1 can be viewed as a string vector, and it tells which
                // conversion was used.
                if ((arg1Vector_specializationIndex = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                    RStringVector arg1Vector = RTypesGen.asImplicitRStringVector(arg1Vector_specializationIndex, arg1Value);
                    if ((exclude & 0b1) == 0 /* is-not-excluded cached-0 */ && arg1Vector.getLength() == 1) {
                        int cached0_cacheCount = 0;
                        MatchfunCachedData cached0_cache = matchfunCachedCache;
                        if ((state & 0b10) != 0 /* is-active cached-0 */) {
                            // Looks for an entry with the same name instance and frame descriptor,
                            // counting entries passed for the size limit.
                            while (cached0_cache != null && (arg1Vector.getDataAt(0) != cached0_cache.cachedName || getCallerFrameDescriptor(frameValue) != cached0_cache.cachedCallerFrameDescriptor)) {
                                cached0_cache = cached0_cache.next;
                                cached0_cacheCount++;
                            }
                        }
                        if (cached0_cache == null) {
                            // An entry is created only if getDataAt(0) returns the same instance
                            // that firstString produced.
                            String cachedName = firstString(arg1Vector);
                            if (arg1Vector.getDataAt(0) == cachedName) {
                                FrameDescriptor cachedCallerFrameDescriptor = getCallerFrameDescriptor(frameValue);
                                // New entries are bounded by DSLConfig.getCacheSize(3). For
                                // example, if that limit is 3 and three entries for other names
                                // exist, the count reaches 3, nothing is added and control drops
                                // to the generic path.
                                if (getCallerFrameDescriptor(frameValue) == cachedCallerFrameDescriptor && cached0_cacheCount < DSLConfig.getCacheSize(3)) {
                                    // The new entry is linked in front of the current head and
                                    // becomes the head only after its fields are filled.
                                    cached0_cache = super.insert(new MatchfunCachedData(matchfunCachedCache));
                                    cached0_cache.cachedName = cachedName;
                                    cached0_cache.cachedCallerFrameDescriptor = cachedCallerFrameDescriptor;
                                    // The key holds no boolean, so later hits reuse this lookup
                                    // whatever arg2Value they pass.
                                    cached0_cache.lookup = cached0_cache.insertAccessor(createLookup(cachedName, arg2Value));
                                    matchfunCachedCache = cached0_cache;
                                    // The conversion index is ORed into bits 6 and 7 so the fast
                                    // path converts the same way.
                                    state = state | arg1Vector_specializationIndex << 6 /* add-active cached-0 */;
                                    state_ = state = state | 0b10;
                                }
                            }
                        } else {
                            state = state | arg1Vector_specializationIndex << 6 /* add-active cached-0 */;
                            state_ = state = state | 0b10;
                        }
                        if (cached0_cache != null) {
                            lock.unlock();
                            hasLock = false;
                            return matchfunCached(frameValue, arg0Value, arg1Vector, arg2Value, cached0_cache.cachedName, cached0_cache.cachedCallerFrameDescriptor, cached0_cache.lookup);
                        }
                    }
                    // Reached when the string cache is barred, full, or could not cache this name;
                    // length-1 vectors then switch permanently to the generic path.
                    if (arg1Vector.getLength() == 1) {
                        // The cache is barred, its list dropped and bit 1 cleared, so the fast
                        // path no longer walks it.
                        exclude_ = exclude = exclude | 0b1 /* exclude cached-0 */;
                        this.matchfunCachedCache = null /* remove cached-0 */;
                        state = state & ~0b10 /* remove cached-0 */;
                        state = state | arg1Vector_specializationIndex << 6 /* add-active generic */;
                        state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return matchfunGeneric(frameValue, arg0Value, arg1Vector, arg2Value);
                    }
                }
                if (arg1Value instanceof RSymbol) {
                    RSymbol arg1Symbol = (RSymbol) arg1Value;
                    // The symbol cache mirrors the string cache but has no length check, and its
                    // lookup is built from the symbol's name.
                    if ((exclude & 0b10) == 0 /* is-not-excluded cached-1 */) {
                        int cached1_cacheCount = 0;
                        MatchfunSymbolCachedData cached1_cache = matchfunSymbolCachedCache;
                        if ((state & 0b1000) != 0 /* is-active cached-1 */) {
                            while (cached1_cache != null && (arg1Symbol != cached1_cache.cachedFunValue || getCallerFrameDescriptor(frameValue) != cached1_cache.cachedCallerFrameDescriptor)) {
                                cached1_cache = cached1_cache.next;
                                cached1_cacheCount++;
                            }
                        }
                        if (cached1_cache == null) {
                            FrameDescriptor cachedCallerFrameDescriptor = getCallerFrameDescriptor(frameValue);
                            // The same DSLConfig.getCacheSize(3) limit applies to symbol entries.
                            if (getCallerFrameDescriptor(frameValue) == cachedCallerFrameDescriptor && cached1_cacheCount < DSLConfig.getCacheSize(3)) {
                                cached1_cache = super.insert(new MatchfunSymbolCachedData(matchfunSymbolCachedCache));
                                cached1_cache.cachedFunValue = arg1Symbol;
                                cached1_cache.cachedCallerFrameDescriptor = cachedCallerFrameDescriptor;
                                cached1_cache.lookup = cached1_cache.insertAccessor(createLookup(cached1_cache.cachedFunValue.getName(), arg2Value));
                                matchfunSymbolCachedCache = cached1_cache;
                                state_ = state = state | 0b1000;
                            }
                        }
                        if (cached1_cache != null) {
                            lock.unlock();
                            hasLock = false;
                            return matchfunSymbolCached(frameValue, arg0Value, arg1Symbol, arg2Value, cached1_cache.cachedFunValue, cached1_cache.cachedCallerFrameDescriptor,
                                            cached1_cache.lookup);
                        }
                    }
                    // A full or barred symbol cache makes the generic symbol path permanent.
                    exclude_ = exclude = exclude | 0b10 /* exclude cached-1 */;
                    this.matchfunSymbolCachedCache = null /* remove cached-1 */;
                    state = state & ~0b1000 /* remove cached-1 */;
                    state_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return matchfunSymbolGeneric(frameValue, arg0Value, arg1Symbol, arg2Value);
                }
                // Everything else reaches the fallback, including string vectors whose length is
                // not 1.
                state_ = state = state | 0b100000;
                lock.unlock();
                hasLock = false;
                return matchfunFallback(frameValue, arg0Value, arg1Value, arg2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111111) == 0b000000) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) == 0 holds only when at most one path bit is set. For example, 0b10
                // & 0b01 is 0, so the node is monomorphic, while 0b110 & 0b101 is 0b100, so it is
                // polymorphic. A cache with more than one entry also counts as polymorphic.
                if ((state & 0b111111 & ((state & 0b111111) - 1)) == 0) {
                    MatchfunCachedData cachedData = matchfunCachedCache;
                    if (cachedData == null || cachedData.next == null) {
                        MatchfunSymbolCachedData symbolCachedData = matchfunSymbolCachedCache;
                        if (symbolCachedData == null || symbolCachedData.next == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state, RPromise arg0Value, Object arg1Value, boolean arg2Value) {
            // A function is refused here while its path is inactive, so it goes to specialization
            // instead of the fallback.
            if ((state & 0b1) == 0 /* is-not-active matchfun(RPromise, RFunction, boolean) */ && arg1Value instanceof RFunction) {
                return false;
            }
            // Checks every conversion rather than the recorded index, so a length-1 string vector
            // is never handled by the fallback.
            if (RTypesGen.isImplicitRStringVector(arg1Value)) {
                RStringVector arg1Vector = RTypesGen.asImplicitRStringVector(arg1Value);
                if (arg1Vector.getLength() == 1) {
                    return false;
                }
            }
            if ((state & 0b10000) == 0 /* is-not-active matchfunSymbolGeneric */ && arg1Value instanceof RSymbol) {
                return false;
            }
            return true;
        }

        public static MatchFunInternal create(MatchFun outer) {
            return new MatchFunInternalNodeGen(outer);
        }

        /**
         * Each entry holds one cached name, its caller frame descriptor and the lookup node
         * created for that name.
         */
        @GeneratedBy(MatchFunInternal.class)
        private static final class MatchfunCachedData extends Node {

            @Child MatchfunCachedData next;
            @CompilationFinal String cachedName;
            @CompilationFinal FrameDescriptor cachedCallerFrameDescriptor;
            @Child ReadVariableNode lookup;

            MatchfunCachedData(MatchfunCachedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T accessor) {
                return (T) super.insert(accessor);
            }

        }

        @GeneratedBy(MatchFunInternal.class)
        private static final class MatchfunSymbolCachedData extends Node {

            /**
             * Points to the next older entry, or null at the end of the list.
             */
            @Child MatchfunSymbolCachedData next;
            @CompilationFinal RSymbol cachedFunValue;
            @CompilationFinal FrameDescriptor cachedCallerFrameDescriptor;
            @Child ReadVariableNode lookup;

            MatchfunSymbolCachedData(MatchfunSymbolCachedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T accessor) {
                return (T) super.insert(accessor);
            }

        }
    }
}
