/*
 * Profiles a boolean by caching each distinct value seen in a chain and passing the cached value
 * to profile, so compiled code can treat it as a constant. The chain holds at most
 * DSLConfig.getCacheSize(1) entries. A miss when the chain is full drops it and switches
 * permanently to generic. The fast path runs without locking, and specialization runs under the
 * node lock after invalidating compiled code.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CachedReplaceVectorNode.class)
final class CachedReplaceVectorNodeFactory {

    @GeneratedBy(CachedReplaceVectorNode.ValueProfileNode.class)
    public static final class ValueProfileNodeGen extends CachedReplaceVectorNode.ValueProfileNode {

        /**
         * Bit 0b1 marks the cached profile as active and 0b10 marks generic. The field is volatile
         * because it is written under the lock and read without it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Bit 0b1 is set once caching is given up and is never cleared.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of the chain of seen values. ProfileData is a plain object rather than a Node, so
         * its fields are CompilationFinal instead of children.
         */
        @CompilerDirectives.CompilationFinal private ValueProfileNodeGen.ProfileData profileCache;

        private ValueProfileNodeGen() {
        }

        @Override
        @ExplodeLoop
        public boolean execute(boolean a0) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 profile(boolean, boolean) */) {
                    ValueProfileNodeGen.ProfileData s0_ = profileCache;
                    while (s0_ != null) {
                        // Entries match by equality. Since the value is a boolean, the chain can
                        // hold at most two distinct entries.
                        if (s0_.cachedValue == (a0)) {
                            return CachedReplaceVectorNode.ValueProfileNode.profile(a0, s0_.cachedValue);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 generic(boolean) */) {
                    return CachedReplaceVectorNode.ValueProfileNode.generic(a0);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(a0);
        }

        private boolean executeAndSpecialize(boolean a0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((exclude & 0b1) == 0 /* is-not-excluded profile(boolean, boolean) */) {
                    ValueProfileNodeGen.ProfileData s0_;
                    {
                        int count0_ = 0;
                        s0_ = profileCache;
                        // The walk counts the entries passed, so after a full miss count0_ is the
                        // chain length.
                        if ((state_0 & 0b1) != 0 /* is-state_0 profile(boolean, boolean) */) {
                            while (s0_ != null) {
                                if (s0_.cachedValue == (a0)) {
                                    break;
                                }
                                s0_ = s0_.next;
                                count0_++;
                            }
                        }
                        // An entry is added only while the chain is below the cache size. If that
                        // size is 1 and true is already cached, a later false gives count0_ = 1,
                        // which is not below 1, so the node turns generic and the true entry is
                        // lost as well.
                        if (s0_ == null && count0_ < (DSLConfig.getCacheSize(1))) {
                            // The new entry is prepended, so the most recent value is tested
                            // first.
                            s0_ = new ValueProfileNodeGen.ProfileData(profileCache);
                            s0_.cachedValue = a0;
                            profileCache = s0_;
                            state_0 = state_0 | 0b1 /* add-state_0 profile(boolean, boolean) */;
                            state_0_ = state_0;
                        }
                    }
                    if (s0_ != null) {
                        // The lock is released before profile runs, so it is not held during the
                        // call.
                        lock.unlock();
                        hasLock = false;
                        return CachedReplaceVectorNode.ValueProfileNode.profile(a0, s0_.cachedValue);
                    }
                }
                // Permanent switch: exclude caching, drop the chain, and replace bit 0b1 with
                // 0b10, so every later call takes generic on the fast path.
                exclude = exclude | 0b1 /* add-excluded profile(boolean, boolean) */;
                exclude_ = exclude;
                profileCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 profile(boolean, boolean) */;
                state_0 = state_0 | 0b10 /* add-state_0 generic(boolean) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return CachedReplaceVectorNode.ValueProfileNode.generic(a0);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static CachedReplaceVectorNode.ValueProfileNode create() {
            return new ValueProfileNodeGen();
        }

        /**
         * One link of the value chain. Its fields are CompilationFinal, so a change is seen by
         * compiled code only after invalidation.
         */
        @GeneratedBy(CachedReplaceVectorNode.ValueProfileNode.class)
        private static final class ProfileData {

            @CompilerDirectives.CompilationFinal ValueProfileNodeGen.ProfileData next;
            @CompilerDirectives.CompilationFinal boolean cachedValue;

            ProfileData(ValueProfileNodeGen.ProfileData next) {
                this.next = next;
            }

        }
    }
}
