/*
 * Stores a float into an array through a Truffle node that specializes itself on first use. On its
 * first call the outer node creates and adopts a NullCheck child and a WithoutNullCheck child and
 * sets its state bit. From then on it hands both children to doWithNullCheck. The nested
 * WithoutNullCheckNodeGen picks doEspresso when the array is an Espresso object and doArrayLike
 * when it is a foreign object, recording each path it has taken as a bit in its own state so that
 * compiled code covers only those paths. The Uncached classes do the same dispatch on every call,
 * using shared uncached helpers and keeping no state.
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

@GeneratedBy(FloatArrayStore.class)
public final class FloatArrayStoreNodeGen extends FloatArrayStore {

    /**
     * Single shared instance handed out by getUncached; as an UnadoptableNode it is never given a
     * parent.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once per class and also read by WithoutNullCheckNodeGen, which builds its
     * dispatched InteropLibrary child from it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 means both children are installed. Compiled code treats this CompilationFinal field
     * as a constant, which is why each change to it is preceded by
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Null until the first execute; set once by executeAndSpecialize and not replaced afterwards
     * by this class.
     */
    @Child private NullCheck nullCheck;
    @Child private FloatArrayStore.WithoutNullCheck floatArrayStore;

    private FloatArrayStoreNodeGen() {
    }

    @Override
    public void execute(StaticObject array, int index, float value) {
        // Read into a local so the fast-path test works on one consistent value.
        int state = this.state;
        if (state != 0) {
            // The children are checked for null as well as the state bit, so the fast path runs
            // only when both are visible.
            NullCheck nullCheck_ = this.nullCheck;
            if (nullCheck_ != null) {
                FloatArrayStore.WithoutNullCheck floatArrayStore_ = this.floatArrayStore;
                if (floatArrayStore_ != null) {
                    this.doWithNullCheck(array, index, value, nullCheck_, floatArrayStore_);
                    return;
                }
            }
        }
        // Any miss leaves compiled code and discards it, because specializing writes
        // CompilationFinal and child fields.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(array, index, value);
    }

    private void executeAndSpecialize(StaticObject array, int index, float value) {
        int state = this.state;
        NullCheck nullCheck_;
        FloatArrayStore.WithoutNullCheck floatArrayStore_;
        // insert adopts the new node, so it has this node as its parent before it runs.
        nullCheck_ = this.insert(NullCheckNodeGen.create());
        if (nullCheck_ == null) {
            throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        }
        // The fence orders the writes that build the child before the field write that publishes
        // it, so a thread that reads nullCheck sees a constructed node.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        floatArrayStore_ = this.insert(WithoutNullCheckNodeGen.create());
        if (floatArrayStore_ == null) {
            throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        }
        VarHandle.storeStoreFence();
        this.floatArrayStore = floatArrayStore_;
        // The bit is set only after both children are stored.
        state = state | 0b1;
        this.state = state;
        // The call that triggered specialization is served here too, with the same children later
        // calls will use.
        this.doWithNullCheck(array, index, value, nullCheck_, floatArrayStore_);
    }

    @NeverDefault
    public static FloatArrayStore create() {
        // Starts with state 0, so its first execute goes through executeAndSpecialize.
        return new FloatArrayStoreNodeGen();
    }

    @NeverDefault
    public static FloatArrayStore getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(FloatArrayStore.class)
    @DenyReplace
    private static final class Uncached extends FloatArrayStore implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(StaticObject array, int index, float value) {
            // Fetches the uncached helpers on every call instead of holding children.
            this.doWithNullCheck(array, index, value, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }

    }

    @GeneratedBy(FloatArrayStore.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends FloatArrayStore.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 marks the doEspresso path as active and bit 0b10 the doArrayLike path. Both may
         * be set at once, for example 0b11 after one Espresso array and one foreign array.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private InteropLibrary arrayLikeInterop;
        @CompilerDirectives.CompilationFinal private BranchProfile arrayLikeExceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public void execute(StaticObject array, int index, float value) {
            int state = this.state;
            if (state != 0) {
                // The Espresso path is tried first; with state 0b11 and a foreign array, this test
                // fails on isEspressoObject and the next block handles the call.
                if ((state & 0b1) != 0 && array.isEspressoObject()) {
                    this.doEspresso(array, index, value);
                    return;
                }
                if ((state & 0b10) != 0) {
                    InteropLibrary arrayLikeInterop_ = this.arrayLikeInterop;
                    if (arrayLikeInterop_ != null) {
                        BranchProfile arrayLikeExceptionProfile_ = this.arrayLikeExceptionProfile;
                        // Guards are rechecked on each call; an array matching no active path
                        // falls through to specialization.
                        if (arrayLikeExceptionProfile_ != null && array.isForeignObject()) {
                            this.doArrayLike(array, index, value, arrayLikeInterop_, arrayLikeExceptionProfile_);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(array, index, value);
        }

        private void executeAndSpecialize(StaticObject array, int index, float value) {
            int state = this.state;
            // Same order as the fast path: a value that is an Espresso object never reaches the
            // foreign branch.
            if (array.isEspressoObject()) {
                state = state | 0b1;
                this.state = state;
                this.doEspresso(array, index, value);
                return;
            }
            if (array.isForeignObject()) {
                InteropLibrary arrayLikeInterop_;
                BranchProfile arrayLikeExceptionProfile_;
                // createDispatched(2) yields a library that specializes for up to two receiver
                // kinds before dispatching generically.
                arrayLikeInterop_ = (InteropLibrary) this.insert(FloatArrayStoreNodeGen.INTEROP_LIBRARY_.createDispatched(2));
                if (arrayLikeInterop_ == null) {
                    throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                }
                VarHandle.storeStoreFence();
                this.arrayLikeInterop = arrayLikeInterop_;
                arrayLikeExceptionProfile_ = BranchProfile.create();
                if (arrayLikeExceptionProfile_ == null) {
                    throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                }
                VarHandle.storeStoreFence();
                this.arrayLikeExceptionProfile = arrayLikeExceptionProfile_;
                // Adds 0b10 without clearing 0b1, so both paths stay on the fast path.
                state = state | 0b10;
                this.state = state;
                this.doArrayLike(array, index, value, arrayLikeInterop_, arrayLikeExceptionProfile_);
                return;
            }
            // Reached when the array passes neither guard; state is left unchanged, so the next
            // call tries to specialize again.
            throw new UnsupportedSpecializationException(this, null, array, index, value);
        }

        /**
         * Built behind a TruffleBoundary so the exception constructor stays out of compiled code;
         * only the uncached execute calls it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedException(Node thisNode, Object array, int index, float value) {
            return new UnsupportedSpecializationException(thisNode, null, array, index, value);
        }

        @NeverDefault
        public static FloatArrayStore.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static FloatArrayStore.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(FloatArrayStore.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends FloatArrayStore.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(StaticObject array, int index, float value) {
                if (array.isEspressoObject()) {
                    this.doEspresso(array, index, value);
                    return;
                }
                if (array.isForeignObject()) {
                    // No children exist here, so uncached InteropLibrary and BranchProfile
                    // instances are fetched on each foreign call.
                    this.doArrayLike(array, index, value, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                    return;
                }
                throw WithoutNullCheckNodeGen.newUnsupportedException(this, array, index, value);
            }

        }

    }

}
