/*
 * Holds MissingCheckCacheNodeGen, which answers a boolean check for a variable name in a frame.
 * For each name seen it caches a MissingCheckLevel node built by createNodeForRep, up to
 * DSLConfig.getCacheSize(3) names. When a new name arrives with the cache full, the node sets an
 * exclude bit, drops the cache, and sends every later call to check. execute handles the fast path
 * without locking, and executeAndSpecialize makes all state changes under the node lock.
 */
package com.oracle.truffle.r.nodes.function.signature;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MissingNode.class)
public final class MissingNodeFactory {

    @GeneratedBy(MissingNode.MissingCheckCache.class)
    public static final class MissingCheckCacheNodeGen extends MissingNode.MissingCheckCache {

        /**
         * Bit 0b1 marks checkCached active and bit 0b10 marks check active. Bit 0b1 is cleared
         * when 0b10 is set, so the state is only ever 0, 0b1 or 0b10.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        /**
         * Bit 0b1 permanently disables checkCached after the switch to check.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_0;
        @Child private CheckCachedData checkCachedCache;

        private MissingCheckCacheNodeGen(int level) {
            super(level);
        }

        @ExplodeLoop
        @Override
        public boolean execute(Frame frameValue, String varName) {
            int state_ = state_0;
            if (state_ != 0 /* is-active */) {
                if ((state_ & 0b1) != 0 /* is-active checkCached(Frame, String, String, MissingCheckLevel) */) {
                    CheckCachedData s1_ = checkCachedCache;
                    while (s1_ != null) {
                        // Names are compared with ==, not equals, so equal strings held in
                        // distinct objects take separate entries.
                        if (s1_.cachedSymbol == varName) {
                            return checkCached(frameValue, varName, s1_.cachedSymbol, s1_.node);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active check(Frame, String) */) {
                    return check(frameValue, varName);
                }
            }
            // No active path matched, so compiled code is discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, varName);
        }

        private boolean executeAndSpecialize(Frame frameValue, String varName) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Both words are re-read under the lock because another thread may have changed them.
            int state_ = state_0;
            int exclude_ = exclude_0;
            try {
                // After exclusion the cache is not searched again.
                if ((exclude_ & 0b1) == 0 /* is-not-excluded checkCached(Frame, String, String, MissingCheckLevel) */) {
                    {
                        int count1_ = 0;
                        CheckCachedData s1_ = checkCachedCache;
                        if ((state_ & 0b1) != 0 /* is-active checkCached(Frame, String, String, MissingCheckLevel) */) {
                            while (s1_ != null) {
                                if (s1_.cachedSymbol == varName) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            // count1_ is the number of entries walked. For example, with a limit
                            // of 3 and three other names cached, count1_ is 3, so no entry is
                            // added.
                            if (count1_ < (DSLConfig.getCacheSize(3))) {
                                s1_ = super.insert(new CheckCachedData(checkCachedCache));
                                s1_.cachedSymbol = varName;
                                // Each cached name gets its own MissingCheckLevel node, built once
                                // and adopted as the entry's child so later hits reuse it.
                                MissingNode.MissingCheckLevel node__ = (createNodeForRep(varName));
                                s1_.node = s1_.insertAccessor(node__);
                                checkCachedCache = s1_;
                                state_ = state_ | 0b1 /* add-active checkCached(Frame, String, String, MissingCheckLevel) */;
                                state_0 = state_;
                            }
                        }
                        if (s1_ != null) {
                            {
                                // The lock is released before the check runs, and hasLock is
                                // cleared so the finally block skips its unlock.
                                lock.unlock();
                                hasLock = false;
                                return checkCached(frameValue, varName, s1_.cachedSymbol, s1_.node);
                            }
                        }
                    }
                }
                // This is reached only when the cache is full or already excluded. The cache is
                // then dropped, and its bit is cleared with mask 0xfffffffe before check is
                // activated.
                exclude_0 = exclude_ = exclude_ | 0b1 /* exclude checkCached(Frame, String, String, MissingCheckLevel) */;
                checkCachedCache = null;
                state_ = state_ & 0xfffffffe /* remove-active checkCached(Frame, String, String, MissingCheckLevel) */;
                {
                    state_0 = state_ = state_ | 0b10 /* add-active check(Frame, String) */;
                    lock.unlock();
                    hasLock = false;
                    return check(frameValue, varName);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = state_0;
            if (state_ == 0 /* is-not-active  */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For example, state 0b1 with two cached names reports POLYMORPHIC, while 0b10
                // reports MONOMORPHIC because the list is null.
                boolean monomorphic = (state_ & (state_ - 1)) == 0 /* is-single-active */;
                if (monomorphic) {
                    CheckCachedData s1_ = checkCachedCache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static MissingNode.MissingCheckCache create(int level) {
            return new MissingCheckCacheNodeGen(level);
        }

        @GeneratedBy(MissingNode.MissingCheckCache.class)
        private static final class CheckCachedData extends Node {

            @Child public CheckCachedData next_;
            @CompilerDirectives.CompilationFinal public String cachedSymbol;
            @Child public MissingNode.MissingCheckLevel node;

            CheckCachedData(CheckCachedData next_0) {
                this.next_ = next_0;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes Node.insert so the enclosing node can adopt the MissingCheckLevel node
                // under this entry.
                return super.insert(node);
            }
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }
    }
}
