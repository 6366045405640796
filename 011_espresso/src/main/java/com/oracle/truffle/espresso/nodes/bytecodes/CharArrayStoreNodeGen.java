/*
 * Stores a char into an array through Truffle's specialization scheme. The outer node creates and
 * adopts a NullCheck child and a WithoutNullCheck child on its first call, then passes both to
 * doWithNullCheck on every call. The inner WithoutNullCheckNodeGen sends Espresso arrays to
 * doEspresso and foreign objects to doArrayLike, recording each path it has seen as a bit in
 * state_ so that compiled code tests only those paths. A case not yet seen deoptimizes, sets its
 * bit in the interpreter and then runs. The uncached singletons do the same dispatch with shared
 * uncached helpers and cache nothing.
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

@GeneratedBy(CharArrayStore.class)
public final class CharArrayStoreNodeGen extends CharArrayStore {

    /**
     * Resolved once for the class; it creates the dispatched InteropLibrary child for foreign
     * arrays and supplies the uncached library on the slow path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Shared instance returned by getUncached; it has no fields, so one object can serve every
     * caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Set to 0b1 once both children are installed. CompilationFinal lets compiled code fold this
     * value as a constant, so any later change must come after the invalidation in execute.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private NullCheck nullCheckNode_;
    @Child private WithoutNullCheck charArrayStoreNode_;

    private CharArrayStoreNodeGen() {
    }

    @Override
    public void execute(StaticObject array, int index, char value) {
        // The state is read once into a local so that every test below sees the same value.
        int state = state_;
        if (state != 0 /* is-active */) {
            NullCheck nullCheckNode__ = this.nullCheckNode_;
            WithoutNullCheck charArrayStoreNode__ = this.charArrayStoreNode_;
            // Both children must be present as well as the state bit before the fast path hands
            // them to doWithNullCheck.
            if ((nullCheckNode__ != null) && (charArrayStoreNode__ != null)) {
                doWithNullCheck(array, index, value, nullCheckNode__, charArrayStoreNode__);
                return;
            }
        }
        // Reaching this line means the node is not yet specialized; state_ is about to change, so
        // compiled code that assumed the old value is discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, index, value);
    }

    private void executeAndSpecialize(StaticObject array, int index, char value) {
        int state = state_;
        {
            // insert adopts the new child into this node's tree before the field publishes it.
            NullCheck nullCheckNode__ = super.insert((NullCheckNodeGen.create()));
            Objects.requireNonNull(nullCheckNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the child's construction before the field write, so a thread that
            // reads the field never sees a partly built node.
            VarHandle.storeStoreFence();
            this.nullCheckNode_ = nullCheckNode__;
            WithoutNullCheck charArrayStoreNode_1;
            charArrayStoreNode_1 = super.insert((WithoutNullCheckNodeGen.create()));
            Objects.requireNonNull(charArrayStoreNode_1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.charArrayStoreNode_ = charArrayStoreNode_1;
            // The active bit is set only after both fields are written; state goes from 0 to 0b1,
            // and later calls take the fast path.
            state_ = state = state | 0b1;
            // The call that triggered specialization still performs its store, so no write is
            // lost.
            doWithNullCheck(array, index, value, nullCheckNode__, charArrayStoreNode_1);
        }
    }

    @NeverDefault
    public static CharArrayStore create() {
        return new CharArrayStoreNodeGen();
    }

    @NeverDefault
    public static CharArrayStore getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(CharArrayStore.class)
    @DenyReplace
    private static final class Uncached extends CharArrayStore implements UnadoptableNode {

        /**
         * The boundary keeps this uncached path out of partial evaluation.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public void execute(StaticObject array, int index, char value) {
            // Uncached NullCheck and WithoutNullCheck instances are passed, so nothing needs to be
            // adopted as a child.
            doWithNullCheck(array, index, value, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }
    }

    @GeneratedBy(CharArrayStore.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 records doEspresso and bit 0b10 records doArrayLike; both can be set, giving
         * 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * A dispatched library with a limit of 2, created only when the first foreign array
         * arrives.
         */
        @Child private InteropLibrary arrayLikeInterop_;
        @CompilerDirectives.CompilationFinal private BranchProfile arrayLikeExceptionProfile_;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public void execute(StaticObject array, int index, char value) {
            int state = state_;
            if (state != 0 /* is-active */) {
                // The Espresso case is tested first. An Espresso array reaching a node whose state
                // is only 0b10 fails both tests and respecializes.
                if ((state & 0b1) != 0 /* is-state_0 doEspresso(StaticObject, int, char) */ && (array.isEspressoObject())) {
                    doEspresso(array, index, value);
                    return;
                }
                if ((state & 0b10) != 0 /* is-state_0 doArrayLike(StaticObject, int, char, InteropLibrary, BranchProfile) */) {
                    InteropLibrary arrayLikeInterop_ = this.arrayLikeInterop_;
                    BranchProfile arrayLikeExceptionProfile_ = this.arrayLikeExceptionProfile_;
                    // The cached library and profile must both be present, and the array must be
                    // foreign, before this path applies.
                    if (arrayLikeInterop_ != null && arrayLikeExceptionProfile_ != null && (array.isForeignObject())) {
                        doArrayLike(array, index, value, arrayLikeInterop_, arrayLikeExceptionProfile_);
                        return;
                    }
                }
            }
            // No enabled case matched, for example state 0b1 with a foreign array, so compiled
            // code is invalidated before a bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(array, index, value);
        }

        private void executeAndSpecialize(StaticObject array, int index, char value) {
            int state = state_;
            // Espresso arrays need no cached values, so only the bit is added; a state of 0b10
            // becomes 0b11.
            if (array.isEspressoObject()) {
                state_ = state = state | 0b1 /* add-state_0 doEspresso(StaticObject, int, char) */;
                doEspresso(array, index, value);
                return;
            }
            if (array.isForeignObject()) {
                {
                    // Created once and reused for later foreign arrays.
                    InteropLibrary arrayLikeInterop__ = super.insert((INTEROP_LIBRARY_.createDispatched(2)));
                    Objects.requireNonNull(arrayLikeInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeInterop_ = arrayLikeInterop__;
                    BranchProfile arrayLikeExceptionProfile__;
                    arrayLikeExceptionProfile__ = BranchProfile.create();
                    Objects.requireNonNull(arrayLikeExceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeExceptionProfile_ = arrayLikeExceptionProfile__;
                    // The bit is set only after the library and the profile are published, which
                    // keeps the null tests in execute consistent.
                    state_ = state = state | 0b10 /* add-state_0 doArrayLike(StaticObject, int, char, InteropLibrary, BranchProfile) */;
                    doArrayLike(array, index, value, arrayLikeInterop__, arrayLikeExceptionProfile__);
                    return;
                }
            }
            // An object that is neither Espresso nor foreign is rejected, with all three arguments
            // attached to the exception.
            throw new UnsupportedSpecializationException(this, null, new Object[]{array, index, value});
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object array, int index, char value) {
            return new UnsupportedSpecializationException(node, null, new Object[]{array, index, value});
        }

        @NeverDefault
        public static WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(CharArrayStore.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends WithoutNullCheck implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(StaticObject array, int index, char value) {
                // The order matches the cached node: Espresso first, then foreign, then the
                // exception.
                if (array.isEspressoObject()) {
                    doEspresso(array, index, value);
                    return;
                }
                if (array.isForeignObject()) {
                    // Shared uncached library and profile instances avoid creating new nodes on
                    // each call.
                    doArrayLike(array, index, value, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException(this, array, index, value);
            }
        }
    }
}
