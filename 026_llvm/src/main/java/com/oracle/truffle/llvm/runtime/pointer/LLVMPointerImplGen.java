/*
 * Registers a DynamicDispatchLibrary export for LLVMPointerImpl, so the Truffle library system can
 * ask a pointer which class to dispatch its messages to. The answer always comes from
 * LLVMPointerImpl.dispatch, which takes a ConditionProfile. Cached tracks two state bits: 0b10
 * means isNativeProfile has been created, and 0b1 means it was prepared ahead of time by
 * prepareForAOT. The first interpreter call after AOT preparation goes through resetAOT and
 * rebuilds the profile. Uncached passes the uncached profile.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPointerImpl.class)
@SuppressWarnings("javadoc")
final class LLVMPointerImplGen {

    private LLVMPointerImplGen() {
    }

    static {
        LibraryExport.register(LLVMPointerImpl.class,
                        new DynamicDispatchLibraryExports()
        );
    }

    @GeneratedBy(LLVMPointerImpl.class)
    private static final class DynamicDispatchLibraryExports extends LibraryExport<DynamicDispatchLibrary> {

        private DynamicDispatchLibraryExports() {
            super(DynamicDispatchLibrary.class, LLVMPointerImpl.class, false, false, 0);
        }

        @Override
        protected DynamicDispatchLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;

            return new Uncached();
        }

        @Override
        protected DynamicDispatchLibrary createCached(Object receiver) {
            // Unlike the other factory method, this assertion also admits a LibraryExport
            // receiver.
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport<?>;

            return new Cached();
        }

        @GeneratedBy(LLVMPointerImpl.class)
        @SuppressWarnings("unused")
        private static final class Cached extends DynamicDispatchLibrary implements GenerateAOT.Provider {

            /**
             * Example: 0 means untouched, 0b10 means specialized at run time, and 0b11 means
             * prepared by prepareForAOT. Each transition is made under the lock or with compiled
             * code invalidated.
             */
            @CompilationFinal private volatile int state;
            @CompilationFinal private ConditionProfile isNativeProfile;

            protected Cached() {
            }

            @Override
            public Object cast(Object receiver) {
                // Returns the receiver itself typed as LLVMPointerImpl; any other object throws
                // ClassCastException.
                return (LLVMPointerImpl) receiver;
            }

            @Override
            public boolean accepts(Object receiver) {
                return receiver instanceof LLVMPointerImpl;
            }

            @Override
            public Class<?> dispatch(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library needs a RootNode ancestor, because getLock and AOT
                // preparation work through the node tree.
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";

                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int s = state;

                // When prepared for AOT (state 0b11), only interpreter calls are rerouted here.
                // executeAndSpecialize then resets to state 0 and installs a fresh, enabled
                // profile, leaving state at 0b10. Compiled code keeps the AOT profile and takes
                // the next branch.
                if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0) {
                    return executeAndSpecialize(pointer);
                }

                // Set after either a normal specialization or AOT preparation; the profile is
                // non-null in both cases.
                if ((s & 0b10) != 0) {
                    return pointer.dispatch(isNativeProfile);
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointer);
            }

            /**
             * Under the lock, it discards any AOT state, creates a new profile and sets bit 0b10.
             * It releases the lock before calling dispatch on the pointer.
             */
            private Class<?> executeAndSpecialize(LLVMPointerImpl pointer) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();

                try {
                    // The state is rechecked under the lock because another thread may already
                    // have cleared the AOT bit.
                    if ((state & 0b1) != 0) {
                        resetAOT();
                    }

                    int s = state;
                    isNativeProfile = ConditionProfile.create();
                    // After a reset, s is 0, so the result is exactly 0b10, and later interpreter
                    // calls no longer enter the AOT branch.
                    state = s = s | 0b10;

                    lock.unlock();
                    hasLock = false;

                    return pointer.dispatch(isNativeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s = state;
                // Only the profile bit decides the cost; an AOT-prepared instance already counts
                // as MONOMORPHIC.
                if ((s & 0b10) == 0) {
                    return NodeCost.UNINITIALIZED;
                }

                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // With an adoptable library, the caller must hold the tree's ReentrantLock while
                // preparing.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

                int s = state;
                // Already prepared, so the disabled profile is kept rather than replaced.
                if ((s & 0b1) != 0) {
                    return;
                }
                isNativeProfile = ConditionProfile.create();
                // The profile is disabled so the AOT-compiled path does not depend on profiled
                // branch counts, and both bits are set at once.
                isNativeProfile.disable();
                state = s = s | 0b11;
            }

            /**
             * Does nothing unless the AOT bit is set. Otherwise it resets the profile if one
             * exists and clears state to 0, so executeAndSpecialize can rebuild it.
             */
            private void resetAOT() {
                int s = state;
                if ((s & 0b1) == 0) {
                    return;
                }
                if ((s & 0b10) != 0) {
                    isNativeProfile.reset();
                }
                state = 0;
            }
        }

        /**
         * Stateless variant that is never adopted; every dispatch runs behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMPointerImpl.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends DynamicDispatchLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return receiver instanceof LLVMPointerImpl;
            }

            @Override
            @TruffleBoundary
            public Object cast(Object receiver) {
                return (LLVMPointerImpl) receiver;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public Class<?> dispatch(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // The uncached ConditionProfile keeps no per-site statistics, so this shared
                // instance needs no lock or state.
                return pointer.dispatch(ConditionProfile.getUncached());
            }
        }
    }
}
