/*
 * Implements the boolean array store as a node that specialises itself on first use. On its first
 * execution the outer node installs a null-check child and an inner store child, and from then on
 * it passes both to doWithNullCheck. The inner node sends Espresso receivers to doEspresso and
 * sends to doArrayLike only those foreign receivers that pass Utils.isArrayLike, enabling each
 * path by a bit in its compilation-final state. The Uncached classes repeat this dispatch through
 * shared singletons that keep no state and run behind a Truffle boundary.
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
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Boolean array store that uses the boolean array store without null check as its inner node; the
 * value arrives as a byte.
 */
@GeneratedBy(BooleanArrayStore.class)
public final class BooleanArrayStoreNodeGen extends BooleanArrayStore {

    /**
     * Singleton shared by all getUncached callers; it has no fields that change.
     */
    private static final BooleanArrayStoreNodeGen.Uncached UNCACHED = new BooleanArrayStoreNodeGen.Uncached();

    /**
     * Resolved once for the class; the inner node's dispatched and uncached libraries both come
     * from this factory.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Zero until the first execute installs both children, then bit 0b1 for the life of the node.
     */
    @CompilerDirectives.CompilationFinal private int state;

    @Node.Child private NullCheck nullCheck;
    /**
     * The child is a BooleanArrayStore node, so after the null check the write goes through the
     * boolean-array path.
     */
    @Node.Child private BooleanArrayStore.WithoutNullCheck byteArrayStore;

    private BooleanArrayStoreNodeGen() {
    }

    @Override
    public void execute(StaticObject arg0, int arg1, byte arg2) {
        int state = this.state;
        // Both children are null-checked as well as the bit, because the fast path may run while
        // another thread is still specialising.
        if (state != 0 /* is-active */) {
            NullCheck nullCheck_ = this.nullCheck;
            if (nullCheck_ != null) {
                BooleanArrayStore.WithoutNullCheck byteArrayStore_ = this.byteArrayStore;
                if (byteArrayStore_ != null) {
                    doWithNullCheck(arg0, arg1, arg2, nullCheck_, byteArrayStore_);
                    return;
                }
            }
        }
        // Compiled code that treated the state as constant is invalidated before that field is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0, arg1, arg2);
    }

    private void executeAndSpecialize(StaticObject arg0, int arg1, byte arg2) {
        int state = this.state;
        // insert adopts the child into this node's tree so that it can specialise itself later.
        NullCheck nullCheck_ = this.insert(NullCheckNodeGen.create());
        Objects.requireNonNull(nullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence makes the child's construction visible before the field holding it, so a
        // reader never sees a partly built node.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        BooleanArrayStore.WithoutNullCheck byteArrayStore_ = this.insert(BooleanArrayStoreNodeGen.WithoutNullCheckNodeGen.create());
        Objects.requireNonNull(byteArrayStore_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.byteArrayStore = byteArrayStore_;
        // Setting the bit last ensures the fast path always finds both fields already stored.
        this.state = state = state | 0b1 /* add-active */;
        doWithNullCheck(arg0, arg1, arg2, nullCheck_, byteArrayStore_);
    }

    /**
     * Each call returns a fresh node with state zero, so its first execute installs the children.
     */
    @NeverDefault
    public static BooleanArrayStore create() {
        return new BooleanArrayStoreNodeGen();
    }

    @NeverDefault
    public static BooleanArrayStore getUncached() {
        return UNCACHED;
    }

    /**
     * DenyReplace and UnadoptableNode keep this shared instance out of any tree; it never
     * specialises.
     */
    @GeneratedBy(BooleanArrayStore.class)
    @DenyReplace
    private static final class Uncached extends BooleanArrayStore implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(StaticObject arg0, int arg1, byte arg2) {
            // Uncached path pairs the uncached null check with the uncached boolean-array store,
            // giving the same behaviour without any node state.
            doWithNullCheck(arg0, arg1, arg2, NullCheckNodeGen.getUncached(), BooleanArrayStoreNodeGen.WithoutNullCheckNodeGen.getUncached());
        }
    }

    /**
     * Inner store that chooses its path from the receiver, with Espresso receivers and array-like
     * foreign receivers handled separately.
     */
    @GeneratedBy(BooleanArrayStore.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends BooleanArrayStore.WithoutNullCheck {

        private static final WithoutNullCheckNodeGen.Uncached UNCACHED = new WithoutNullCheckNodeGen.Uncached();

        /**
         * Bit 0b1 enables doEspresso and bit 0b10 enables doArrayLike; bits are only ever added,
         * never cleared.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Node.Child private InteropLibrary arrayLikeInterop;
        /**
         * Created once, when doArrayLike is first enabled.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile arrayLikeExceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public void execute(StaticObject arg0, int arg1, byte arg2) {
            int state = this.state;
            if (state != 0 /* is-active */) {
                // The Espresso path is tested first, so a node with state 0b11 still checks
                // isEspressoObject before any interop work.
                if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject, int, byte) */ && (arg0.isEspressoObject())) {
                    doEspresso(arg0, arg1, arg2);
                    return;
                }
                if ((state & 0b10) != 0 /* is-active doArrayLike(StaticObject, int, byte, InteropLibrary, EspressoLanguage, BranchProfile) */) {
                    InteropLibrary arrayLikeInterop_ = this.arrayLikeInterop;
                    if (arrayLikeInterop_ != null) {
                        BranchProfile exceptionProfile = this.arrayLikeExceptionProfile;
                        if (exceptionProfile != null) {
                            if ((arg0.isForeignObject())) {
                                // The language is read on each call because rawForeignObject needs
                                // it to unwrap the receiver.
                                EspressoLanguage language = this.getLanguage();
                                // The array-like test runs again on every fast-path call, so a
                                // foreign receiver that is not array-like falls through to
                                // specialisation and fails there too.
                                if (com.oracle.truffle.espresso.nodes.quick.interop.Utils.isArrayLike(arrayLikeInterop_, arg0.rawForeignObject(language))) {
                                    doArrayLike(arg0, arg1, arg2, arrayLikeInterop_, language, exceptionProfile);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Reached on first use or by a receiver whose path is not yet enabled; compiled code
            // is invalidated before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2);
        }

        private void executeAndSpecialize(StaticObject arg0, int arg1, byte arg2) {
            int state = this.state;
            if ((arg0.isEspressoObject())) {
                this.state = state = state | 0b1 /* add-active doEspresso(StaticObject, int, byte) */;
                doEspresso(arg0, arg1, arg2);
                return;
            }
            EspressoLanguage language = null;
            if ((arg0.isForeignObject())) {
                // The library is created before the guard because the guard itself needs a library
                // to inspect the unwrapped receiver.
                InteropLibrary arrayLikeInterop_ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                language = this.getLanguage();
                if (com.oracle.truffle.espresso.nodes.quick.interop.Utils.isArrayLike(arrayLikeInterop_, arg0.rawForeignObject(language))) {
                    // The fields are written only once the guard holds, so a foreign receiver that
                    // is not array-like leaves arrayLikeInterop and the state unchanged.
                    Objects.requireNonNull(this.insert(arrayLikeInterop_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeInterop = arrayLikeInterop_;
                    BranchProfile exceptionProfile = BranchProfile.create();
                    Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeExceptionProfile = exceptionProfile;
                    // As in the load node, the bit is added after the library and profile fields
                    // are published.
                    this.state = state = state | 0b10 /* add-active doArrayLike(StaticObject, int, byte, InteropLibrary, EspressoLanguage, BranchProfile) */;
                    doArrayLike(arg0, arg1, arg2, arrayLikeInterop_, language, exceptionProfile);
                    return;
                }
            }
            // Reached by receivers that are neither Espresso nor foreign objects, and by foreign
            // objects that fail the array-like test; for example, such a receiver with state 0b01
            // ends here with state still 0b01.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        /**
         * Kept behind a boundary so that the uncached path does not compile the exception's
         * construction inline.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0, int arg1, byte arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static BooleanArrayStore.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static BooleanArrayStore.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless inner store; every call looks up its libraries, language and profile afresh
         * instead of keeping them in fields.
         */
        @GeneratedBy(BooleanArrayStore.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends BooleanArrayStore.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(StaticObject arg0, int arg1, byte arg2) {
                if ((arg0.isEspressoObject())) {
                    doEspresso(arg0, arg1, arg2);
                    return;
                }
                if ((arg0.isForeignObject())) {
                    // Same array-like guard as the cached node; getLanguage is called twice per
                    // call, once to unwrap the receiver and once for doArrayLike.
                    if (com.oracle.truffle.espresso.nodes.quick.interop.Utils.isArrayLike(INTEROP_LIBRARY_.getUncached(), arg0.rawForeignObject(getLanguage()))) {
                        doArrayLike(arg0, arg1, arg2, INTEROP_LIBRARY_.getUncached(), getLanguage(), BranchProfile.getUncached());
                        return;
                    }
                }
                // Any receiver that fails both guards is rejected here without changing anything,
                // since this class keeps no state.
                throw newUnsupportedSpecializationException(this, arg0, arg1, arg2);
            }
        }
    }
}
