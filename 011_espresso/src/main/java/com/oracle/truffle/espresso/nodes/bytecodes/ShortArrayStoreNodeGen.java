/*
 * Implements a self-specializing store into a short array. On its first execution the cached node
 * inserts a NullCheck child and a WithoutNullCheck child and sets a state bit. From then on it
 * forwards every call, together with the value, to doWithNullCheck. The nested
 * WithoutNullCheckNodeGen picks a path by the array's kind: doEspresso for Espresso objects, or
 * doArrayLike with one cached InteropLibrary and a BranchProfile for foreign objects. Each level
 * has a shared Uncached instance that runs behind a TruffleBoundary without caching.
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

/**
 * Cached variant, one instance per use site obtained from create(); its children are adopted
 * through insert.
 */
@GeneratedBy(ShortArrayStore.class)
public final class ShortArrayStoreNodeGen extends ShortArrayStore {

    /**
     * Shared, unadoptable instance returned by getUncached(); it is never placed in a node tree.
     */
    private static final ShortArrayStoreNodeGen.Uncached UNCACHED = new ShortArrayStoreNodeGen.Uncached();

    /**
     * Used by the nested variant to build both the dispatched and the uncached InteropLibrary.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks doWithNullCheck as active; as a CompilationFinal field, it changes only after
     * invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child private NullCheck nullCheck;
    /**
     * Null until the first specialization, like nullCheck; the fast path checks both.
     */
    @Node.Child private WithoutNullCheck shortArrayStore;

    private ShortArrayStoreNodeGen() {
    }

    @Override
    public void execute(StaticObject array, int index, short value) {
        int state = this.state;
        WithoutNullCheck shortArrayStore;
        NullCheck nullCheck;
        // Both children are null-checked in addition to the bit, so a partly published node takes
        // the slow path instead of storing through null.
        if (state != 0 // is-active doWithNullCheck
                        && (nullCheck = this.nullCheck) != null
                        && (shortArrayStore = this.shortArrayStore) != null) {
            doWithNullCheck(array, index, value, nullCheck, shortArrayStore);
            return;
        }
        // Drops compiled code built on the old state before the slow path rewrites children and
        // state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, index, value);
        return;
    }

    /**
     * Always inserts fresh children, replacing any existing ones, then sets bit 0 and performs the
     * store. It has no reject path of its own.
     */
    private void executeAndSpecialize(StaticObject array, int index, short value) {
        int state = this.state;
        NullCheck nullCheck;
        nullCheck = this.insert(NullCheckNodeGen.create());
        // A null child would look the same as the uninitialized field the fast path tests, so null
        // is refused here.
        nullCheck = Objects.requireNonNull(nullCheck, """
                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                        Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
        // Makes the child's construction visible before the field that publishes it.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck;
        WithoutNullCheck shortArrayStore;
        shortArrayStore = this.insert(WithoutNullCheckNodeGen.create());
        shortArrayStore = Objects.requireNonNull(shortArrayStore, """
                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                        Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
        VarHandle.storeStoreFence();
        this.shortArrayStore = shortArrayStore;
        // Set only after both children are published, so a set bit means both fields are in place.
        state = state | 0b1 /* add-active doWithNullCheck */;
        this.state = state;
        doWithNullCheck(array, index, value, nullCheck, shortArrayStore);
        return;
    }

    @NeverDefault
    public static ShortArrayStore create() {
        return new ShortArrayStoreNodeGen();
    }

    @NeverDefault
    public static ShortArrayStore getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ShortArrayStore.class)
    @DenyReplace
    private static final class Uncached extends ShortArrayStore implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public void execute(StaticObject array, int index, short value) {
            // Both levels use their uncached children, so no profiles or caches are kept.
            doWithNullCheck(array, index, value, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
            return;
        }
    }

    /**
     * Chooses the store strategy by the array's kind. It keeps one bit per path, and both paths
     * can be active together.
     */
    @GeneratedBy(ShortArrayStore.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends WithoutNullCheck {

        private static final WithoutNullCheckNodeGen.Uncached UNCACHED = new WithoutNullCheckNodeGen.Uncached();

        /**
         * Bit 0 (0b1) is doEspresso and bit 1 (0b10) is doArrayLike. For example, after a foreign
         * store the state is 0b10, and a later Espresso array respecializes it to 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * A single dispatched library caching up to two receiver types; unlike the load, the store
         * keeps no second library for the element.
         */
        @Node.Child private InteropLibrary arrayLikeInterop_;
        @CompilerDirectives.CompilationFinal private BranchProfile exceptionProfile_;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public void execute(StaticObject array, int index, short value) {
            int state = this.state;
            InteropLibrary arrayLikeInterop_;
            BranchProfile exceptionProfile_;
            if (state != 0) {
                // The array's kind is checked alongside each bit, so an unseen kind falls through
                // to respecialization.
                if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject, int, short) */ && array.isEspressoObject()) {
                    doEspresso(array, index, value);
                    return;
                } else if ((state & 0b10) != 0 /* is-active doArrayLike(StaticObject, int, short, InteropLibrary, BranchProfile) */
                                && (arrayLikeInterop_ = this.arrayLikeInterop_) != null
                                && (exceptionProfile_ = this.exceptionProfile_) != null
                                && array.isForeignObject()) {
                    doArrayLike(array, index, value, arrayLikeInterop_, exceptionProfile_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(array, index, value);
            return;
        }

        /**
         * Tests Espresso objects before foreign ones and ORs in the matching bit, keeping any bit
         * already set.
         */
        private void executeAndSpecialize(StaticObject array, int index, short value) {
            int state = this.state;
            if (array.isEspressoObject()) {
                state = state | 0b1 /* add-active doEspresso(StaticObject, int, short) */;
                this.state = state;
                doEspresso(array, index, value);
                return;
            } else {
                if (array.isForeignObject()) {
                    InteropLibrary arrayLikeInterop_;
                    // The library and profile are each checked and fenced before the state bit is
                    // published.
                    arrayLikeInterop_ = this.insert((INTEROP_LIBRARY_.createDispatched(2)));
                    arrayLikeInterop_ = Objects.requireNonNull(arrayLikeInterop_, """
                                    A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                                    Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                    VarHandle.storeStoreFence();
                    this.arrayLikeInterop_ = arrayLikeInterop_;
                    BranchProfile exceptionProfile_;
                    exceptionProfile_ = BranchProfile.create();
                    exceptionProfile_ = Objects.requireNonNull(exceptionProfile_, """
                                    A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                                    Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                    VarHandle.storeStoreFence();
                    this.exceptionProfile_ = exceptionProfile_;
                    state = state | 0b10 /* add-active doArrayLike(StaticObject, int, short, InteropLibrary, BranchProfile) */;
                    this.state = state;
                    doArrayLike(array, index, value, arrayLikeInterop_, exceptionProfile_);
                    return;
                }
            }
            // Reached only when the array is neither an Espresso nor a foreign object. No bit is
            // set, so a later call may still specialize.
            throw new UnsupportedSpecializationException(this, null, array, index, value);
        }

        /**
         * TruffleBoundary keeps the exception construction out of compiled code; the Uncached
         * variant throws through it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object array, int index, short value) {
            return new UnsupportedSpecializationException(thisNode, null, array, index, value);
        }

        @NeverDefault
        public static WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ShortArrayStore.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends WithoutNullCheck implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(StaticObject array, int index, short value) {
                // Same kind tests as executeAndSpecialize, using uncached libraries and profile
                // and writing no state.
                if (array.isEspressoObject()) {
                    doEspresso(array, index, value);
                    return;
                } else {
                    if (array.isForeignObject()) {
                        doArrayLike(array, index, value, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                        return;
                    }
                }
                throw newUnsupportedSpecializationException(this, array, index, value);
            }
        }
    }
}
