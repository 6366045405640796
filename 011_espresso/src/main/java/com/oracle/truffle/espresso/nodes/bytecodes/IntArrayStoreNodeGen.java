/*
 * Performs an int array store on a StaticObject receiver through self-specializing Truffle nodes.
 * On its first call the outer node creates and adopts a NullCheck child and a WithoutNullCheck
 * child, then passes both to doWithNullCheck. The inner WithoutNullCheckNodeGen picks doEspresso
 * for Espresso objects or doArrayLike for foreign objects, and records each case it has seen as a
 * bit in state_ so later calls test only those cases. A miss invalidates compiled code and
 * re-specializes, which widens the state. Cached children are published behind a store-store fence
 * before the state bit is set, while the shared uncached variants re-test the receiver on every
 * call behind a TruffleBoundary.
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

@GeneratedBy(IntArrayStore.class)
public final class IntArrayStoreNodeGen extends IntArrayStore {

    /**
     * Resolved once and shared by both node classes, to create the dispatched interop child and to
     * fetch the uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * A single instance serves every uncached use and is returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Zero means nothing is specialized yet, and 0b1 means both children below are ready;
     * CompilationFinal lets compiled code fold it, so it may only change after invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private NullCheck nullCheck;
    @Child private IntArrayStore.WithoutNullCheck intArrayStore;

    private IntArrayStoreNodeGen() {
    }

    @Override
    public void execute(StaticObject arg0, int arg1, int arg2) {
        // Reading the field once gives every check below one consistent value.
        int state = state_;
        if (state != 0 /* is-active */) {
            NullCheck nullCheck_ = this.nullCheck;
            // The children are checked for null as well as the state, since a thread could see the
            // bit before the child fields.
            if (nullCheck_ != null) {
                IntArrayStore.WithoutNullCheck intArrayStore_ = this.intArrayStore;
                if (intArrayStore_ != null) {
                    doWithNullCheck(arg0, arg1, arg2, nullCheck_, intArrayStore_);
                    return;
                }
            }
        }
        // Reached on the first call or when a child is not yet visible; compiled code is
        // invalidated before the specialization state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0, arg1, arg2);
    }

    private void executeAndSpecialize(StaticObject arg0, int arg1, int arg2) {
        int state = state_;
        // insert adopts the new child under this node so it becomes part of the tree.
        NullCheck nullCheck_ = super.insert(NullCheckNodeGen.create());
        Objects.requireNonNull(nullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the child's construction before its publication, so a reader that sees
        // the field sees a fully built node.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        IntArrayStore.WithoutNullCheck intArrayStore_ = super.insert(WithoutNullCheckNodeGen.create());
        Objects.requireNonNull(intArrayStore_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.intArrayStore = intArrayStore_;
        // The bit is set only after both children are stored, the same order in which execute
        // checks them.
        state = state | 0b1 /* add-active-doWithNullCheck(StaticObject, int, int, NullCheck, WithoutNullCheck) */;
        state_ = state;
        // The first call still performs its store, using the children just cached.
        doWithNullCheck(arg0, arg1, arg2, nullCheck_, intArrayStore_);
    }

    @NeverDefault
    public static IntArrayStore create() {
        return new IntArrayStoreNodeGen();
    }

    @NeverDefault
    public static IntArrayStore getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(IntArrayStore.class)
    @DenyReplace
    private static final class Uncached extends IntArrayStore implements UnadoptableNode {

        /**
         * With no cached state, each call uses uncached children, and the boundary keeps this path
         * out of partial evaluation.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(StaticObject arg0, int arg1, int arg2) {
            doWithNullCheck(arg0, arg1, arg2, NullCheckNodeGen.getUncached(), IntArrayStoreNodeGen.WithoutNullCheckNodeGen.getUncached());
        }

    }

    @GeneratedBy(IntArrayStore.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends IntArrayStore.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * 0b1 marks doEspresso active and 0b10 marks doArrayLike active, so a node that has seen
         * both kinds of receiver holds 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Child private InteropLibrary arrayLikeInterop;
        /**
         * Created together with the interop child on the first foreign receiver, and passed only
         * to doArrayLike.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile arrayLikeExceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public void execute(StaticObject arg0, int arg1, int arg2) {
            int state = state_;
            if (state != 0 /* is-active */) {
            {
                    // Espresso receivers are tested first, so a receiver passing isEspressoObject
                    // goes to doEspresso even when 0b10 is also set.
                    if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject, int, int) */ && arg0.isEspressoObject()) {
                        doEspresso(arg0, arg1, arg2);
                        return;
                    }
            }
            {
                    InteropLibrary arrayLikeInterop_ = this.arrayLikeInterop;
                    // Needs the bit and the cached interop child, because the child is published
                    // separately from the bit.
                    if ((state & 0b10) != 0 /* is-active doArrayLike(StaticObject, int, int, InteropLibrary, BranchProfile) */ && arrayLikeInterop_ != null && (arg0.isForeignObject())) {
                        BranchProfile arrayLikeExceptionProfile_ = this.arrayLikeExceptionProfile;
                        if (arrayLikeExceptionProfile_ != null) {
                            doArrayLike(arg0, arg1, arg2, arrayLikeInterop_, arrayLikeExceptionProfile_);
                            return;
                        }
                    }
                }
            }
            // The receiver's case is not active yet or its cache is not visible, so the node
            // leaves compiled code and specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2);
        }

        private void executeAndSpecialize(StaticObject arg0, int arg1, int arg2) {
            int state = state_;
            // Cases are tried in the same order as in execute, and each match adds its bit to the
            // state.
            if (arg0.isEspressoObject()) {
                state = state | 0b1 /* add-active-doEspresso(StaticObject, int, int) */;
                state_ = state;
                doEspresso(arg0, arg1, arg2);
                return;
            }
            if (arg0.isForeignObject()) {
                // A dispatched library with a cache limit of 2 is adopted as a child so it can
                // specialize on the foreign receivers it meets.
                InteropLibrary arrayLikeInterop_ = super.insert(INTEROP_LIBRARY_.createDispatched(2));
                Objects.requireNonNull(arrayLikeInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLikeInterop = arrayLikeInterop_;
                BranchProfile arrayLikeExceptionProfile_ = BranchProfile.create();
                Objects.requireNonNull(arrayLikeExceptionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLikeExceptionProfile = arrayLikeExceptionProfile_;
                // The bit follows both cache stores, so the fast path that reads it can find the
                // library and profile.
                state = state | 0b10 /* add-active-doArrayLike(StaticObject, int, int, InteropLibrary, BranchProfile) */;
                state_ = state;
                doArrayLike(arg0, arg1, arg2, arrayLikeInterop_, arrayLikeExceptionProfile_);
                return;
            }
            // A receiver that is neither an Espresso nor a foreign object matches no case, and the
            // state is left unchanged.
            throw new UnsupportedSpecializationException(this, null, new Object[] {arg0, arg1, arg2});
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode_, Object arg0Value, int arg1Value, int arg2Value) {
            return new UnsupportedSpecializationException(thisNode_, null, new Object[] {arg0Value, arg1Value, arg2Value});
        }

        @NeverDefault
        public static IntArrayStore.WithoutNullCheck create() {
            // Returns a new inner node with state zero.
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static IntArrayStore.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(IntArrayStore.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends IntArrayStore.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(StaticObject arg0, int arg1, int arg2) {
                // The same case order as the cached path, tested again on every call.
                if (arg0.isEspressoObject()) {
                    doEspresso(arg0, arg1, arg2);
                    return;
                }
                if (arg0.isForeignObject()) {
                    // The uncached interop library and uncached branch profile take the place of
                    // the cached child and profile.
                    doArrayLike(arg0, arg1, arg2, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException(this, arg0, arg1, arg2);
            }

        }

    }

}
