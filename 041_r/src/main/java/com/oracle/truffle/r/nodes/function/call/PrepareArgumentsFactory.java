/*
 * Provides two nodes that turn incoming arguments into the form a callee expects, each caching
 * prepared data per key and falling back to a generic path. The explicit node keys its cache on
 * the argument signature's identity and stores a MatchPermutation. The default node keys its cache
 * on a var-arg signature and an S3DefaultArguments value and stores an ArgumentsAndSignature child
 * node. In both, execute scans the cache and then the generic path. A miss drops to
 * executeAndSpecialize under the node lock, where the chain grows until the size from
 * DSLConfig.getCacheSize(8) is reached. After that, bit 1 enables the generic path while the
 * existing entries stay usable.
 */
package com.oracle.truffle.r.nodes.function.call;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.RRootNode;
import com.oracle.truffle.r.nodes.function.ArgumentMatcher.MatchPermutation;
import com.oracle.truffle.r.nodes.function.CallArgumentsNode;
import com.oracle.truffle.r.nodes.function.call.PrepareArguments.PrepareArgumentsDefault;
import com.oracle.truffle.r.nodes.function.call.PrepareArguments.PrepareArgumentsExplicit;
import com.oracle.truffle.r.runtime.ArgumentsSignature;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RArguments.S3DefaultArguments;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PrepareArguments.class)
public final class PrepareArgumentsFactory {

    @GeneratedBy(PrepareArgumentsExplicit.class)
    static final class PrepareArgumentsExplicitNodeGen extends PrepareArgumentsExplicit {

        /**
         * Bit 0 means the signature cache is active and bit 1 means prepareGeneric is enabled;
         * zero means nothing has been specialized yet.
         */
        @CompilationFinal private volatile int stateBits;

        /**
         * The entries are plain objects rather than nodes, so the chain is marked
         * compilation-final instead of child.
         */
        @CompilationFinal private PrepareData prepareCache;

        private PrepareArgumentsExplicitNodeGen(RRootNode targetValue) {
            super(targetValue);
        }

        @Override
        @ExplodeLoop
        public RArgsValuesAndNames execute(VirtualFrame frameValue, RArgsValuesAndNames argsValue, S3DefaultArguments s3DefaultArgumentsValue, RBaseNode callerValue) {
            int state_ = stateBits;
            if (state_ != 0 /* is-active */) {
                if ((state_ & 0b1) != 0 /* is-active Prepare(ArgumentsSignature, MatchPermutation) */) {
                    for (PrepareData s0_ = prepareCache; s0_ != null; s0_ = s0_.next) {
                        // A signature matches only when it is the very same object as the cached
                        // one.
                        if (s0_.cachedExplicitArgSignature == argsValue.getSignature()) {
                            return prepare(argsValue, s3DefaultArgumentsValue, callerValue, s0_.cachedExplicitArgSignature, s0_.permutation);
                        }
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active PrepareGeneric */) {
                    return prepareGeneric(argsValue, s3DefaultArgumentsValue, callerValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argsValue, s3DefaultArgumentsValue, callerValue);
        }

        private RArgsValuesAndNames executeAndSpecialize(RArgsValuesAndNames argsValue, S3DefaultArguments s3DefaultArgumentsValue, RBaseNode callerValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = stateBits;
            try {
                // count1_ counts the entries walked past, so it equals the chain length when no
                // entry matched.
                int count1_ = 0;
                PrepareData s0_ = prepareCache;
                if ((state_ & 0b1) != 0 /* is-active Prepare(ArgumentsSignature, MatchPermutation) */) {
                    while (s0_ != null) {
                        if (s0_.cachedExplicitArgSignature == argsValue.getSignature()) {
                            break;
                        }
                        s0_ = s0_.next;
                        count1_++;
                    }
                }
                if (s0_ == null) {
                    ArgumentsSignature explicitArgSignatureValue__ = argsValue.getSignature();
                    // Once the limit is reached, a new signature is not cached and only enables
                    // the generic path.
                    if (explicitArgSignatureValue__ == argsValue.getSignature() && ((count1_) < (DSLConfig.getCacheSize(8)))) {
                        s0_ = new PrepareData(prepareCache);
                        s0_.cachedExplicitArgSignature = explicitArgSignatureValue__;
                        // createArguments computes the permutation once per signature; prepare
                        // reuses it on every later hit.
                        s0_.permutation = createArguments(callerValue, explicitArgSignatureValue__);
                        prepareCache = s0_;
                        stateBits = state_ = state_ | 0b1 /* add-active Prepare(ArgumentsSignature, MatchPermutation) */;
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return prepare(argsValue, s3DefaultArgumentsValue, callerValue, s0_.cachedExplicitArgSignature, s0_.permutation);
                }
                // The cache is left in place, so signatures already cached keep their fast path
                // after the generic path is enabled.
                stateBits = state_ = state_ | 0b10 /* add-active PrepareGeneric */;
                lock.unlock();
                hasLock = false;
                return prepareGeneric(argsValue, s3DefaultArgumentsValue, callerValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static PrepareArgumentsExplicit create(RRootNode targetValue) {
            return new PrepareArgumentsExplicitNodeGen(targetValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = stateBits;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state_ & (state_ - 1) is zero only when a single bit is set. For example, 0b1 &
                // 0b0 is 0, so the node counts as MONOMORPHIC if at most one entry exists, while
                // 0b11 & 0b10 is 0b10 and gives POLYMORPHIC.
                if ((state_ & (state_ - 0b1)) == 0 /* is-single-active  */ && (prepareCache == null || prepareCache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @GeneratedBy(PrepareArgumentsExplicit.class)
        private static final class PrepareData {

            @CompilationFinal PrepareData next;
            @CompilationFinal ArgumentsSignature cachedExplicitArgSignature;
            @CompilationFinal MatchPermutation permutation;

            PrepareData(PrepareData next) {
                this.next = next;
            }
        }
    }

    @GeneratedBy(PrepareArgumentsDefault.class)
    static final class PrepareArgumentsDefaultNodeGen extends PrepareArgumentsDefault {

        /**
         * Bit 0 means the prepared-arguments cache is active and bit 1 means the GenericCall node
         * exists.
         */
        @CompilationFinal private volatile int stateBits;

        @Child private PrepareData prepareCache;
        /**
         * Created only when the cache is full, and shared by every call that reaches the generic
         * path after that.
         */
        @Child private GenericCall prepareGenericNode;

        private PrepareArgumentsDefaultNodeGen(RRootNode targetValue, CallArgumentsNode sourceArgumentsValue, boolean noOptValue) {
            super(targetValue, sourceArgumentsValue, noOptValue);
        }

        @Override
        @ExplodeLoop
        public RArgsValuesAndNames execute(VirtualFrame frameValue, RArgsValuesAndNames argsValue, S3DefaultArguments s3DefaultArgumentsValue, RBaseNode callerValue) {
            int state_ = stateBits;
            if (state_ != 0 /* is-active */) {
                if ((state_ & 0b1) != 0 /* is-active Prepare(ArgumentsSignature, ArgumentsAndSignature, S3DefaultArguments) */) {
                    for (PrepareData s0_ = prepareCache; s0_ != null; s0_ = s0_.next) {
                        // An entry with a null var-arg signature matches any signature. The S3
                        // default arguments must match by reference.
                        if ((s0_.cachedVarArgSignature == null || s0_.cachedVarArgSignature == argsValue.getSignature()) && s0_.cachedS3DefaultArguments == s3DefaultArgumentsValue) {
                            return prepare(frameValue, argsValue, s3DefaultArgumentsValue, callerValue, s0_.cachedVarArgSignature, s0_.arguments, s0_.cachedS3DefaultArguments);
                        }
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active PrepareGeneric(GenericCall) */) {
                    return prepareGeneric(frameValue, argsValue, s3DefaultArgumentsValue, callerValue, prepareGenericNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, argsValue, s3DefaultArgumentsValue, callerValue);
        }

        private RArgsValuesAndNames executeAndSpecialize(VirtualFrame frameValue, RArgsValuesAndNames argsValue, S3DefaultArguments s3DefaultArgumentsValue, RBaseNode callerValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // The state is re-read under the lock because another thread may have specialized this
            // node since execute looked.
            int state_ = stateBits;
            try {
                int count0_ = 0;
                PrepareData s0_ = prepareCache;
                if ((state_ & 0b1) != 0 /* is-active Prepare(ArgumentsSignature, ArgumentsAndSignature, S3DefaultArguments) */) {
                    while (s0_ != null) {
                        if ((s0_.cachedVarArgSignature == null || s0_.cachedVarArgSignature == argsValue.getSignature()) && s0_.cachedS3DefaultArguments == s3DefaultArgumentsValue) {
                            break;
                        }
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    // When this returns null, the new entry matches any signature and is keyed
                    // only by the S3 default arguments.
                    ArgumentsSignature varArgSignatureValue__ = getSignatureOrNull(argsValue);
                    // The entry is added only while fewer entries were walked than the configured
                    // cache size. A full cache leads to the GenericCall path.
                    if ((varArgSignatureValue__ == null || varArgSignatureValue__ == argsValue.getSignature()) && ((count0_) < (DSLConfig.getCacheSize(8)))) {
                        s0_ = super.insert((new PrepareData(prepareCache)));
                        s0_.cachedVarArgSignature = varArgSignatureValue__;
                        // The ArgumentsAndSignature node is adopted under the entry so it becomes
                        // part of the node tree.
                        s0_.arguments = s0_.insertAccessor(createArguments(callerValue, varArgSignatureValue__, s3DefaultArgumentsValue));
                        s0_.cachedS3DefaultArguments = s3DefaultArgumentsValue;
                        prepareCache = s0_;
                        stateBits = state_ = state_ | 0b1 /* add-active Prepare(ArgumentsSignature, ArgumentsAndSignature, S3DefaultArguments) */;
                    }
                }
                if (s0_ != null) {
                    // The lock is released before prepare runs, so argument evaluation never
                    // happens while it is held.
                    lock.unlock();
                    hasLock = false;
                    return prepare(frameValue, argsValue, s3DefaultArgumentsValue, callerValue, s0_.cachedVarArgSignature, s0_.arguments, s0_.cachedS3DefaultArguments);
                }
                prepareGenericNode = super.insert(createGenericCall());
                // The existing entries stay active, so keys already cached still use their
                // prepared arguments node.
                stateBits = state_ = state_ | 0b10 /* add-active PrepareGeneric(GenericCall) */;
                lock.unlock();
                hasLock = false;
                return prepareGeneric(frameValue, argsValue, s3DefaultArgumentsValue, callerValue, prepareGenericNode);
            } finally {
                // hasLock makes sure the lock is released only once, including when an exception
                // is thrown before the explicit unlocks.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static PrepareArgumentsDefault create(RRootNode targetValue, CallArgumentsNode sourceArgumentsValue, boolean noOptValue) {
            return new PrepareArgumentsDefaultNodeGen(targetValue, sourceArgumentsValue, noOptValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = stateBits;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC needs both exactly one active bit and at most one cache entry;
                // anything else with a nonzero state is POLYMORPHIC.
                if ((state_ & (state_ - 0b1)) == 0 /* is-single-active  */ && (prepareCache == null || prepareCache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @GeneratedBy(PrepareArgumentsDefault.class)
        private static final class PrepareData extends Node {

            @Child PrepareData next;
            @CompilationFinal ArgumentsSignature cachedVarArgSignature;
            @Child ArgumentsAndSignature arguments;
            @CompilationFinal S3DefaultArguments cachedS3DefaultArguments;

            PrepareData(PrepareData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
