/*
 * Converts a NativeMirror to its native form through a node that passes toNative a fixed set of
 * profiles and the TruffleRLanguage context reference. The cached node starts empty: its first
 * execute falls into executeAndSpecialize. That call builds the profiles and the context reference
 * under the node lock and records them in state_. Later calls reuse them directly. The shared
 * uncached variant passes uncached profiles instead, for callers that have no node tree.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.NativeDataAccess.NativeMirror;
import com.oracle.truffle.r.runtime.data.NativeDataAccess.ToNativeNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NativeDataAccess.class)
public final class NativeDataAccessFactory {

    @GeneratedBy(NativeDataAccess.ToNativeNode.class)
    static final class ToNativeNodeGen extends ToNativeNode {

        /**
         * One shared instance serves every caller of getUncached; it holds no per-call state, so
         * sharing it is possible.
         */
        private static final ToNativeNode UNCACHED = new Uncached();

        /**
         * Bit 0b1 set means toNativeData_ and truffleRLanguageContextRef are filled in; 0 means
         * nothing has run yet.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        @CompilerDirectives.CompilationFinal private ToNativeData toNativeData_;

        /**
         * Looked up once, on first specialization, and kept for every later execute.
         */
        @CompilerDirectives.CompilationFinal private ContextReference<RContext> truffleRLanguageContextRef;

        private ToNativeNodeGen() {
        }

        @Override
        void execute(NativeMirror mirror) {
            // Reads the volatile field once into a local so that the checks below see one
            // consistent value.
            int state_ = this.state_;
            if (state_ != 0) {
                ToNativeData s0_ = this.toNativeData_;
                // Guards the fast path so it never passes null profiles to toNative.
                if (s0_ != null) {
                    ContextReference<RContext> truffleRLanguageContextRef = this.truffleRLanguageContextRef;
                    ContextReference<RContext> ctxRef = truffleRLanguageContextRef;
                    toNative(mirror, s0_.hasIdProfile_, s0_.isCustomNativeMirrorProfile_, s0_.isInNativeProfile_, s0_.registerNativeRefNopProfile_, s0_.refRegProfile_, ctxRef);
                    return;
                }
            }
            // Any compiled code that assumed the uninitialized state is dropped before the node
            // changes its fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(mirror);
        }

        private void executeAndSpecialize(NativeMirror mirror) {
            // The lock serializes specialization, so two threads racing on the first call do not
            // both install data.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = this.state_;
            try {
                ContextReference<RContext> ctxRef = null;
                ToNativeData s0_ = new ToNativeData();
                s0_.hasIdProfile_ = ConditionProfile.createBinaryProfile();
                s0_.isCustomNativeMirrorProfile_ = ConditionProfile.createBinaryProfile();
                s0_.isInNativeProfile_ = ConditionProfile.createBinaryProfile();
                s0_.registerNativeRefNopProfile_ = ConditionProfile.createBinaryProfile();
                s0_.refRegProfile_ = BranchProfile.create();
                ContextReference<RContext> truffleRLanguageContextRef = this.truffleRLanguageContextRef;
                if (truffleRLanguageContextRef == null) {
                    // The null check keeps an earlier lookup, so the reference is resolved at most
                    // once per node.
                    this.truffleRLanguageContextRef = truffleRLanguageContextRef = super.lookupContextReference(TruffleRLanguage.class);
                }
                ctxRef = truffleRLanguageContextRef;
                // toNativeData_ is stored before the volatile state_ write, so a thread that sees
                // bit 0b1 also sees the filled holder.
                this.toNativeData_ = s0_;
                this.state_ = state_ = state_ | 0b1;
                // The lock is released before toNative runs, so the conversion itself is not done
                // while holding the node lock.
                lock.unlock();
                hasLock = false;
                toNative(mirror, s0_.hasIdProfile_, s0_.isCustomNativeMirrorProfile_, s0_.isInNativeProfile_, s0_.registerNativeRefNopProfile_, s0_.refRegProfile_, ctxRef);
                return;
            } finally {
                // This path only unlocks when an exception leaves the block before the explicit
                // unlock; otherwise it would unlock twice.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // A state of 0 means executeAndSpecialize has never finished; any set bit is the
            // single specialization.
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @GeneratedBy(NativeDataAccess.ToNativeNode.class)
        private static final class Uncached extends ToNativeNode {

            /**
             * Resolved when the singleton is built and used by every call, since this node is
             * never adopted into a tree.
             */
            private final ContextReference<RContext> truffleRLanguageContextRef = lookupContextReference(TruffleRLanguage.class);

            @Override
            @TruffleBoundary
            void execute(NativeMirror mirror) {
                // The uncached profiles record nothing, so each branch inside toNative is taken
                // without profiling.
                toNative(mirror, ConditionProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached(),
                                BranchProfile.getUncached(), truffleRLanguageContextRef);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps the shared singleton from being inserted as a child of any
                // node.
                return false;
            }

        }

        @GeneratedBy(NativeDataAccess.ToNativeNode.class)
        private static final class ToNativeData {

            @CompilerDirectives.CompilationFinal ConditionProfile hasIdProfile_;
            @CompilerDirectives.CompilationFinal ConditionProfile isCustomNativeMirrorProfile_;
            @CompilerDirectives.CompilationFinal ConditionProfile isInNativeProfile_;
            @CompilerDirectives.CompilationFinal ConditionProfile registerNativeRefNopProfile_;
            @CompilerDirectives.CompilationFinal BranchProfile refRegProfile_;

            ToNativeData() {
            }

        }

        public static ToNativeNode create() {
            return new ToNativeNodeGen();
        }

        public static ToNativeNode getUncached() {
            return UNCACHED;
        }

    }

}
