/*
 * Implements a self-specializing load of a short array element. On its first execution the cached
 * node inserts a NullCheck child and a WithoutNullCheck child and sets a state bit. From then on
 * it forwards every call to doWithNullCheck with those two children. The nested
 * WithoutNullCheckNodeGen picks a path by the array's kind: doEspresso when isEspressoObject
 * holds, or doArrayLike with two cached InteropLibrary nodes and a BranchProfile when
 * isForeignObject holds. An array of neither kind gets UnsupportedSpecializationException. Each
 * level also has a shared Uncached instance that builds no children and runs each call behind a
 * TruffleBoundary.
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
 * Cached variant, one instance per use site obtained from create(). Its children are adopted
 * through insert, so they belong to this node's tree.
 */
@GeneratedBy(ShortArrayLoad.class)
public final class ShortArrayLoadNodeGen extends ShortArrayLoad {

    /**
     * Shared instance returned by getUncached(). It is unadoptable and denies replacement, so it
     * is used without being inserted into a tree.
     */
    private static final ShortArrayLoadNodeGen.Uncached UNCACHED = new ShortArrayLoadNodeGen.Uncached();

    /**
     * Resolved once when the class loads. Both nested variants use it to build either dispatched
     * or uncached InteropLibrary instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks doWithNullCheck as active. CompilationFinal lets compiled code treat the value
     * as a constant, so it may change only after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Stays null until the first specialization; if it is still null, the fast path falls back to
     * executeAndSpecialize.
     */
    @Node.Child private NullCheck nullCheck;
    @Node.Child private WithoutNullCheck shortArrayLoad;

    private ShortArrayLoadNodeGen() {
    }

    @Override
    public short execute(StaticObject array, int index) {
        int state = this.state;
        WithoutNullCheck shortArrayLoad;
        NullCheck nullCheck;
        // The children are read and null-checked even when the state bit is set. A thread that
        // sees the bit before the child writes therefore takes the slow path instead of passing
        // null.
        if (state != 0 // is-active doWithNullCheck
                        && (nullCheck = this.nullCheck) != null
                        && (shortArrayLoad = this.shortArrayLoad) != null) {
            return doWithNullCheck(array, index, nullCheck, shortArrayLoad);
        }
        // Discards compiled code that assumed the current state, so the children and state written
        // below are picked up by the next compilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    /**
     * Runs when the state is clear or a child is missing. It always creates and inserts fresh
     * children, replacing any that are present, sets bit 0, and then does the load. It has no
     * reject path of its own.
     */
    private short executeAndSpecialize(StaticObject array, int index) {
        int state = this.state;
        NullCheck nullCheck;
        nullCheck = this.insert(NullCheckNodeGen.create());
        // A null child would look the same as the uninitialized state that the fast path tests, so
        // the cache must never hold the default value.
        nullCheck = Objects.requireNonNull(nullCheck, """
                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                        Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
        // Orders the child's construction before its publication, so a thread that reads a
        // non-null field sees a fully built node.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck;
        WithoutNullCheck shortArrayLoad;
        shortArrayLoad = this.insert(WithoutNullCheckNodeGen.create());
        shortArrayLoad = Objects.requireNonNull(shortArrayLoad, """
                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                        Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
        VarHandle.storeStoreFence();
        this.shortArrayLoad = shortArrayLoad;
        // State is written after both children are published, so a set bit means both fields are
        // in place.
        state = state | 0b1 /* add-active doWithNullCheck */;
        this.state = state;
        return doWithNullCheck(array, index, nullCheck, shortArrayLoad);
    }

    @NeverDefault
    public static ShortArrayLoad create() {
        return new ShortArrayLoadNodeGen();
    }

    @NeverDefault
    public static ShortArrayLoad getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ShortArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends ShortArrayLoad implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public short execute(StaticObject array, int index) {
            // Uses the uncached children at both levels, so this path keeps no profiles or inline
            // caches.
            return doWithNullCheck(array, index, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }
    }

    /**
     * Second-level node that chooses the load strategy by the array's kind. It can keep both
     * specializations active at once, each tracked by its own state bit.
     */
    @GeneratedBy(ShortArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends WithoutNullCheck {

        private static final WithoutNullCheckNodeGen.Uncached UNCACHED = new WithoutNullCheckNodeGen.Uncached();

        /**
         * Bit 0 (0b1) is doEspresso and bit 1 (0b10) is doArrayLike. For example, state 0b11 means
         * both kinds have been seen, and either runs without respecializing.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Built with createDispatched(2), so each library caches up to two receiver-specific
         * instances.
         */
        @Node.Child private InteropLibrary arrayInterop_;
        @Node.Child private InteropLibrary elemInterop_;
        /**
         * Null until doArrayLike is first activated; after that, the reference never changes.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile exceptionProfile_;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public short execute(StaticObject array, int index) {
            int state = this.state;
            InteropLibrary arrayInterop_;
            InteropLibrary elemInterop_;
            BranchProfile exceptionProfile_;
            if (state != 0) {
                // The array's kind is rechecked on every call. An array whose kind has no active
                // bit falls through to respecialization.
                if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject, int) */ && array.isEspressoObject()) {
                    return doEspresso(array, index);
                } else if ((state & 0b10) != 0 /* is-active doArrayLike(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */
                                && (arrayInterop_ = this.arrayInterop_) != null
                                && (elemInterop_ = this.elemInterop_) != null
                                && (exceptionProfile_ = this.exceptionProfile_) != null
                                && array.isForeignObject()) {
                    return doArrayLike(array, index, arrayInterop_, elemInterop_, exceptionProfile_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(array, index);
        }

        /**
         * Tests the kinds in order, Espresso first and then foreign. It ORs in the matching bit
         * and keeps the earlier bits, so a node that sees an Espresso array and then a foreign one
         * ends with state 0b11.
         */
        private short executeAndSpecialize(StaticObject array, int index) {
            int state = this.state;
            if (array.isEspressoObject()) {
                state = state | 0b1 /* add-active doEspresso(StaticObject, int) */;
                this.state = state;
                return doEspresso(array, index);
            } else {
                if (array.isForeignObject()) {
                    InteropLibrary arrayInterop_;
                    // Each cached value is built, null-checked, fenced and published before the
                    // state bit is set, following the same order as the outer node.
                    arrayInterop_ = this.insert((INTEROP_LIBRARY_.createDispatched(2)));
                    arrayInterop_ = Objects.requireNonNull(arrayInterop_, """
                                    A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                                    Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                    VarHandle.storeStoreFence();
                    this.arrayInterop_ = arrayInterop_;
                    InteropLibrary elemInterop_;
                    elemInterop_ = this.insert((INTEROP_LIBRARY_.createDispatched(2)));
                    elemInterop_ = Objects.requireNonNull(elemInterop_, """
                                    A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                                    Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                    VarHandle.storeStoreFence();
                    this.elemInterop_ = elemInterop_;
                    BranchProfile exceptionProfile_;
                    exceptionProfile_ = BranchProfile.create();
                    exceptionProfile_ = Objects.requireNonNull(exceptionProfile_, """
                                    A specialization cache returned a default value. The cache initializer must never return a default value for this cache. \
                                    Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                    VarHandle.storeStoreFence();
                    this.exceptionProfile_ = exceptionProfile_;
                    state = state | 0b10 /* add-active doArrayLike(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */;
                    this.state = state;
                    return doArrayLike(array, index, arrayInterop_, elemInterop_, exceptionProfile_);
                }
            }
            // Reached when the array is neither an Espresso nor a foreign object. State is left
            // unchanged, so a later call can still specialize.
            throw new UnsupportedSpecializationException(this, null, array, index);
        }

        /**
         * TruffleBoundary keeps the exception construction out of compiled code; the Uncached
         * variant throws through it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object array, int index) {
            return new UnsupportedSpecializationException(thisNode, null, array, index);
        }

        @NeverDefault
        public static WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ShortArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends WithoutNullCheck implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public short execute(StaticObject array, int index) {
                // Same kind tests as executeAndSpecialize, but with uncached libraries and
                // profile, and with no state written.
                if (array.isEspressoObject()) {
                    return doEspresso(array, index);
                } else {
                    if (array.isForeignObject()) {
                        return doArrayLike(array, index, INTEROP_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                    }
                }
                throw newUnsupportedSpecializationException(this, array, index);
            }
        }
    }
}
