/*
 * Performs a double-array store through a pair of self-specializing nodes. On its first execution
 * the outer node installs a NullCheck child and a WithoutNullCheck child, then forwards every
 * store to doWithNullCheck with those two children. The nested WithoutNullCheckNodeGen chooses
 * doEspresso for Espresso objects and doArrayLike for foreign objects, and records each path it
 * has seen in a bit set so later calls dispatch straight to it. Each cached node changes its state
 * only after a deoptimizing transfer to the interpreter. Uncached singletons run the same dispatch
 * without caching.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(DoubleArrayStore.class)
public final class DoubleArrayStoreNodeGen extends DoubleArrayStore {

    /**
     * Returned by getUncached; it holds no state, so one instance serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and used by the nested node both to build its dispatched interop library and
     * to fetch the uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 is set once both children below are installed; the compiler folds this value as a
     * constant, so changing it requires invalidating compiled code.
     */
    private @CompilerDirectives.CompilationFinal int state;
    private @Node.Child NullCheck nullCheck;
    private @Node.Child DoubleArrayStore.WithoutNullCheck doubleArrayStore;

    private DoubleArrayStoreNodeGen() {
    }

    /**
     * The fast path is taken only when state is nonzero and both children are present; a fresh
     * node (state 0) falls through to specialization on its first call.
     */
    @Override
    public void execute(StaticObject arg0, int arg1, double arg2) {
        int stateLocal_ = state;
        if (stateLocal_ != 0 /* only-active */ ) {
            NullCheck nullCheckLocal_ = nullCheck;
            if (nullCheckLocal_ != null /* only-active */ ) {
                DoubleArrayStore.WithoutNullCheck doubleArrayStoreLocal_ = doubleArrayStore;
                if (doubleArrayStoreLocal_ != null /* only-active */ ) {
                    doWithNullCheck(arg0, arg1, arg2, nullCheckLocal_, doubleArrayStoreLocal_);
                    return;
                }
            }
        }
        // Compiled code has folded the old state and child fields, so it must be discarded before
        // they change and recompiled afterwards.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0, arg1, arg2);
    }

    /**
     * Creates both children and adopts them via insert, publishes them, sets bit 0b1, and then
     * performs the store that triggered specialization so that call still takes effect.
     */
    private void executeAndSpecialize(StaticObject arg0, int arg1, double arg2) {
        int state_ = state;
        NullCheck nullCheckCast0;
        nullCheckCast0 = insert(NullCheckNodeGen.create());
        Objects.requireNonNull(nullCheckCast0, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Orders the child's construction writes before the field write, so another thread that
        // reads nullCheck never sees a partly built node.
        VarHandle.storeStoreFence();
        nullCheck = nullCheckCast0;
        DoubleArrayStore.WithoutNullCheck doubleArrayStoreCast1;
        doubleArrayStoreCast1 = insert(WithoutNullCheckNodeGen.create());
        Objects.requireNonNull(doubleArrayStoreCast1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        doubleArrayStore = doubleArrayStoreCast1;
        // Set only after both fields are written; for example, state 0 becomes 0b1, after which
        // execute takes the fast path.
        state = state_ = state_ | 0b1;
        doWithNullCheck(arg0, arg1, arg2, nullCheckCast0, doubleArrayStoreCast1);
    }

    @NeverDefault
    public static DoubleArrayStore create() {
        return new DoubleArrayStoreNodeGen();
    }

    @NeverDefault
    public static DoubleArrayStore getUncached() {
        return UNCACHED;
    }

    /**
     * Shared singleton for use outside an adopted tree: DenyReplace and UnadoptableNode keep it
     * from being rewritten or given a parent, and TruffleBoundary stops the compiler from inlining
     * its body.
     */
    @GeneratedBy(DoubleArrayStore.class)
    @DenyReplace
    private static final class Uncached extends DoubleArrayStore implements UnadoptableNode {
        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(StaticObject arg0, int arg1, double arg2) {
            // Passes the uncached children, so nothing is recorded between calls.
            doWithNullCheck(arg0, arg1, arg2, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
            return;
        }
    }

    @GeneratedBy(DoubleArrayStore.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends DoubleArrayStore.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 means the Espresso-object path has been seen and bit 0b10 the foreign-object
         * path; both can be set, e.g. an Espresso array gives 0b1 and a later foreign array makes
         * it 0b11.
         */
        private @CompilerDirectives.CompilationFinal int state;
        private @Node.Child InteropLibrary arrayLikeInterop;
        /**
         * Null until the foreign path is first specialized.
         */
        private @CompilerDirectives.CompilationFinal BranchProfile arrayLikeExceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public void execute(StaticObject arg0, int arg1, double arg2) {
            int stateLocal_ = state;
            // Each enabled path is tried in turn and re-checks the receiver kind; a receiver whose
            // path is not yet enabled falls through to specialization.
            if (stateLocal_ != 0 /* only-active */ ) {
                if ((stateLocal_ & 0b1) != 0 /* only-active */ ) {
                    if (arg0.isEspressoObject()) {
                        doEspresso(arg0, arg1, arg2);
                        return;
                    }
                }
                if ((stateLocal_ & 0b10) != 0 /* only-active */ ) {
                    InteropLibrary arrayLikeInterop_ = this.arrayLikeInterop;
                    if (arrayLikeInterop_ != null) {
                        BranchProfile arrayLikeExceptionProfile_ = this.arrayLikeExceptionProfile;
                        if (arrayLikeExceptionProfile_ != null) {
                            if (arg0.isForeignObject()) {
                                doArrayLike(arg0, arg1, arg2, arrayLikeInterop_, arrayLikeExceptionProfile_);
                                return;
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2);
        }

        private void executeAndSpecialize(StaticObject arg0, int arg1, double arg2) {
            int state_ = state;
            // Espresso objects are tested first, in the same order as the fast path; this path
            // needs no cached values.
            if (arg0.isEspressoObject()) {
                state = state_ = state_ | 0b1;
                doEspresso(arg0, arg1, arg2);
                return;
            } else if (arg0.isForeignObject()) {
                InteropLibrary arrayLikeInterop_;
                // An interop library with a dispatch cache of up to 2 receiver types, adopted as a
                // child of this node.
                arrayLikeInterop_ = insert(((InteropLibrary) (INTEROP_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(arrayLikeInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLikeInterop = arrayLikeInterop_;
                BranchProfile created = BranchProfile.create();
                Objects.requireNonNull(created, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLikeExceptionProfile = created;
                // The bit is set only after the library and profile are published, because the
                // fast path reads them after testing it.
                state = state_ = state_ | 0b10;
                doArrayLike(arg0, arg1, arg2, arrayLikeInterop_, created);
                return;
            }
            // A receiver that is neither an Espresso nor a foreign object has no matching path;
            // the exception carries this node and all three arguments.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        /**
         * Builds the exception for the uncached path behind a boundary, so its construction is not
         * compiled into callers.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object arg0, int arg1, double arg2) {
            return new UnsupportedSpecializationException(thisNode, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static DoubleArrayStore.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static DoubleArrayStore.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(DoubleArrayStore.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends DoubleArrayStore.WithoutNullCheck implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(StaticObject arg0, int arg1, double arg2) {
                if (arg0.isEspressoObject()) {
                    doEspresso(arg0, arg1, arg2);
                    return;
                } else if (arg0.isForeignObject()) {
                    // Uses the uncached interop library and branch profile, so dispatch is
                    // resolved on every call and no profile is kept.
                    doArrayLike(arg0, arg1, arg2, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                    return;
                }
                throw WithoutNullCheckNodeGen.newUnsupportedSpecializationException(this, arg0, arg1, arg2);
            }
        }
    }
}
