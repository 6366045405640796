/*
 * Stores a reference into an array, first through a null check and then through a child node that
 * picks the store path by the array's kind. The outer node creates its NullCheck and
 * WithoutNullCheck children on the first call, sets one state bit and then sends every call to
 * doWithNullCheck with them. The inner node has two paths that can both be active: doEspresso for
 * Espresso arrays, and doArrayLike for foreign arrays with one interop library and exception
 * profile shared by all of them. A call that matches no active path leaves compiled code, turns on
 * the matching path and runs it. The uncached variants make the same choice on every call behind a
 * Truffle boundary and keep no state.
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

@GeneratedBy(ReferenceArrayStore.class)
public final class ReferenceArrayStoreNodeGen extends ReferenceArrayStore {

    /**
     * Shared instance returned by getUncached; never adopted, so one object serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once; the inner node builds its dispatched and uncached interop libraries from it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 means both children are installed; compiled code treats the value as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child private NullCheck nullCheck_;
    @Node.Child private ReferenceArrayStore.WithoutNullCheck objectArrayStore_;

    private ReferenceArrayStoreNodeGen() {
    }

    @Override
    public void execute(StaticObject array, int index, StaticObject value) {
        // Fast path: the children are tested for null as well as the bit, so a setup that is only
        // partly visible falls back to the slow path.
        int state_ = state;
        if (state_ != 0 /* is-active doWithNullCheck */) {
            NullCheck nullCheck = this.nullCheck_;
            if (nullCheck != null) {
                ReferenceArrayStore.WithoutNullCheck objectArrayStore = this.objectArrayStore_;
                if (objectArrayStore != null) {
                    doWithNullCheck(array, index, value, nullCheck, objectArrayStore);
                    return;
                }
            }
        }
        // Discards compiled code so the next compilation sees the children and bit set below.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(array, index, value);
    }

    /**
     * Inserts both children so this node adopts them, and publishes each after a store-store
     * fence. It sets the bit last and then performs this first store itself.
     */
    private void executeAndSpecialize(StaticObject array, int index, StaticObject value) {
        int state_ = state;
        NullCheck nullCheckNode = insert(NullCheckNodeGen.create());
        nullCheckNode = Objects.requireNonNull(nullCheckNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.nullCheck_ = nullCheckNode;
        ReferenceArrayStore.WithoutNullCheck objectArrayStoreNode = insert(WithoutNullCheckNodeGen.create());
        objectArrayStoreNode = Objects.requireNonNull(objectArrayStoreNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.objectArrayStore_ = objectArrayStoreNode;
        state_ = state_ | 0b1 /* add-active doWithNullCheck */;
        state = state_;
        doWithNullCheck(array, index, value, nullCheckNode, objectArrayStoreNode);
    }

    @NeverDefault
    public static ReferenceArrayStore create() {
        return new ReferenceArrayStoreNodeGen();
    }

    @NeverDefault
    public static ReferenceArrayStore getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ReferenceArrayStore.class)
    @DenyReplace
    private static final class Uncached extends ReferenceArrayStore implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(StaticObject array, int index, StaticObject value) {
            doWithNullCheck(array, index, value, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }
    }

    @GeneratedBy(ReferenceArrayStore.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends ReferenceArrayStore.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Dispatched interop library shared by every foreign array, able to specialize on up to
         * two receivers.
         */
        @Node.Child private InteropLibrary arrayLike_interop_;
        @CompilerDirectives.CompilationFinal private BranchProfile arrayLike_exceptionProfile_;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public void execute(StaticObject array, int index, StaticObject value) {
            // The doArrayLike fields are checked for null alongside the bit, since each field is
            // published behind its own fence.
            int state_ = state;
            if (state_ != 0 /* is-active doEspresso(StaticObject, int, StaticObject) || doArrayLike(StaticObject, int, StaticObject, InteropLibrary, BranchProfile) */) {
                if ((state_ & 0b1) != 0 /* is-active doEspresso(StaticObject, int, StaticObject) */ && array.isEspressoObject()) {
                    doEspresso(array, index, value);
                    return;
                }
                {
                    InteropLibrary arrayLike_interop__ = this.arrayLike_interop_;
                    if ((state_ & 0b10) != 0 /* is-active doArrayLike(StaticObject, int, StaticObject, InteropLibrary, BranchProfile) */ && arrayLike_interop__ != null) {
                        BranchProfile arrayLike_exceptionProfile__ = this.arrayLike_exceptionProfile_;
                        if (arrayLike_exceptionProfile__ != null && array.isForeignObject()) {
                            doArrayLike(array, index, value, arrayLike_interop__, arrayLike_exceptionProfile__);
                            return;
                        }
                    }
                }
            }
            // No active path fits, so compiled code is dropped before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(array, index, value);
        }

        /**
         * Espresso arrays only set their bit. For a foreign array, the interop library and profile
         * are written, each after a fence, before bit 0b10 is set. There is no per-class cache and
         * nothing is replaced, so a second foreign array reuses the same library.
         */
        private void executeAndSpecialize(StaticObject array, int index, StaticObject value) {
            int state_ = state;
            if (array.isEspressoObject()) {
                state_ = state_ | 0b1 /* add-active doEspresso(StaticObject, int, StaticObject) */;
                state = state_;
                doEspresso(array, index, value);
                return;
            }
            if (array.isForeignObject()) {
                InteropLibrary interop = insert(INTEROP_LIBRARY_.createDispatched(2));
                interop = Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLike_interop_ = interop;
                BranchProfile exceptionProfile = BranchProfile.create();
                exceptionProfile = Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLike_exceptionProfile_ = exceptionProfile;
                state_ = state_ | 0b10 /* add-active doArrayLike(StaticObject, int, StaticObject, InteropLibrary, BranchProfile) */;
                state = state_;
                doArrayLike(array, index, value, interop, exceptionProfile);
                return;
            }
            // The array is neither an Espresso nor a foreign object, so no path applies and all
            // three arguments are reported.
            throw new UnsupportedSpecializationException(this, null, array, index, value);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LIL(Node thisNode_, Object arg0, int arg1, Object arg2) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReferenceArrayStore.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static ReferenceArrayStore.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ReferenceArrayStore.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends ReferenceArrayStore.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(StaticObject array, int index, StaticObject value) {
                if (array.isEspressoObject()) {
                    doEspresso(array, index, value);
                    return;
                }
                if (array.isForeignObject()) {
                    doArrayLike(array, index, value, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                    return;
                }
                throw WithoutNullCheckNodeGen.newUnsupportedSpecializationException3LIL(this, array, index, value);
            }
        }
    }
}
