/*
 * Implements the boolean array load as a node that specialises itself on first use. On its first
 * execution the outer node creates a null-check child and an inner load child, and from then on it
 * passes both to doWithNullCheck. The inner WithoutNullCheckNodeGen picks doEspresso for Espresso
 * receivers and doArrayLike for foreign receivers, and records each path it has enabled as a bit
 * in its own state. Each state field is compilation-final, so compiled code is invalidated before
 * any bit is added. The Uncached classes give the same dispatch through shared, stateless
 * singletons that run behind a Truffle boundary.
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

@GeneratedBy(BooleanArrayLoad.class)
public final class BooleanArrayLoadNodeGen extends BooleanArrayLoad {

    /**
     * Shared singleton returned by getUncached; it holds no mutable state, so one instance serves
     * every caller.
     */
    private static final BooleanArrayLoadNodeGen.Uncached UNCACHED = new BooleanArrayLoadNodeGen.Uncached();

    /**
     * Resolved once for the class; every InteropLibrary child or uncached library below is
     * obtained from this factory.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Zero means the node has never run and the next call must specialise; bit 0b1 means both
     * children are installed.
     */
    @CompilerDirectives.CompilationFinal private int state;

    @Node.Child private NullCheck nullCheck;
    @Node.Child private BooleanArrayLoad.WithoutNullCheck withoutNullCheck;

    private BooleanArrayLoadNodeGen() {
    }

    @Override
    public boolean execute(StaticObject arg0, int arg1) {
        // Read once into a local so that all the checks below test the same value.
        int state = this.state;
        if (state != 0 /* is-active */) {
            NullCheck nullCheck_ = this.nullCheck;
            // The children are null-checked as well as the state bit, because the fast path may
            // run while another thread is still installing them.
            if (nullCheck_ != null) {
                BooleanArrayLoad.WithoutNullCheck withoutNullCheck_ = this.withoutNullCheck;
                if (withoutNullCheck_ != null) {
                    return doWithNullCheck(arg0, arg1, nullCheck_, withoutNullCheck_);
                }
            }
        }
        // Reaching here means the node is not yet initialised, so compiled code that treated the
        // state as constant is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    private boolean executeAndSpecialize(StaticObject arg0, int arg1) {
        int state = this.state;
        // insert adopts the new child into this node's tree, giving it a parent so it can later
        // specialise itself.
        NullCheck nullCheck_ = this.insert(NullCheckNodeGen.create());
        Objects.requireNonNull(nullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the child's construction before the field write, so a thread that reads
        // a non-null field sees a fully built node.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        BooleanArrayLoad.WithoutNullCheck withoutNullCheck_ = this.insert(WithoutNullCheckNodeGen.create());
        Objects.requireNonNull(withoutNullCheck_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.withoutNullCheck = withoutNullCheck_;
        // The bit is set only after both fields are stored, so the fast path in execute never
        // finds the bit without its children.
        this.state = state = state | 0b1 /* add-active */;
        // The call that triggered specialisation is served directly with the new children instead
        // of going back through execute.
        return doWithNullCheck(arg0, arg1, nullCheck_, withoutNullCheck_);
    }

    /**
     * Each call returns a new instance with state zero, so its first execute installs the
     * children.
     */
    @NeverDefault
    public static BooleanArrayLoad create() {
        return new BooleanArrayLoadNodeGen();
    }

    @NeverDefault
    public static BooleanArrayLoad getUncached() {
        return UNCACHED;
    }

    /**
     * DenyReplace and UnadoptableNode keep this shared instance out of any node tree, and each
     * call uses the uncached null-check and inner-load singletons.
     */
    @GeneratedBy(BooleanArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends BooleanArrayLoad implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean execute(StaticObject arg0, int arg1) {
            return doWithNullCheck(arg0, arg1, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }
    }

    /**
     * Inner load that chooses its path from the kind of receiver; both of its specialisations can
     * be active at the same time.
     */
    @GeneratedBy(BooleanArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends BooleanArrayLoad.WithoutNullCheck {

        private static final WithoutNullCheckNodeGen.Uncached UNCACHED = new WithoutNullCheckNodeGen.Uncached();

        /**
         * Bit 0b1 enables doEspresso and bit 0b10 enables doArrayLike; for example, one Espresso
         * receiver followed by one foreign receiver leaves 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Node.Child private InteropLibrary arrayInterop;
        @Node.Child private InteropLibrary elemInterop;
        /**
         * Created only when doArrayLike is first enabled, then kept for the life of the node.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile exceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public boolean execute(StaticObject arg0, int arg1) {
            int state = this.state;
            if (state != 0 /* is-active */) {
                // The Espresso path is tried first; with state 0b11 and a foreign receiver this
                // test fails and control moves to the doArrayLike check.
                if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject, int) */ && (arg0.isEspressoObject())) {
                    return doEspresso(arg0, arg1);
                }
                if ((state & 0b10) != 0 /* is-active doArrayLike(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */) {
                    InteropLibrary arrayInterop = this.arrayInterop;
                    if (arrayInterop != null) {
                        InteropLibrary elemInterop = this.elemInterop;
                        if (elemInterop != null) {
                            BranchProfile exceptionProfile = this.exceptionProfile;
                            if (exceptionProfile != null) {
                                // Here doArrayLike is guarded only by isForeignObject; no
                                // array-like test is made before the call.
                                if ((arg0.isForeignObject())) {
                                    return doArrayLike(arg0, arg1, arrayInterop, elemInterop, exceptionProfile);
                                }
                            }
                        }
                    }
                }
            }
            // A receiver with no matching enabled path, such as a foreign object while only 0b1 is
            // set, ends up here and adds the missing path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1);
        }

        private boolean executeAndSpecialize(StaticObject arg0, int arg1) {
            int state = this.state;
            // Espresso receivers need no cached children, so only the bit is added.
            if ((arg0.isEspressoObject())) {
                this.state = state = state | 0b1 /* add-active doEspresso(StaticObject, int) */;
                return doEspresso(arg0, arg1);
            }
            if ((arg0.isForeignObject())) {
                // Each dispatched library caches up to two receiver-specific instances;
                // arrayInterop and elemInterop are created as separate children.
                InteropLibrary arrayInterop = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                Objects.requireNonNull(arrayInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayInterop = arrayInterop;
                InteropLibrary elemInterop = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                Objects.requireNonNull(elemInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.elemInterop = elemInterop;
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.exceptionProfile = exceptionProfile;
                this.state = state = state | 0b10 /* add-active doArrayLike(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */;
                return doArrayLike(arg0, arg1, arrayInterop, elemInterop, exceptionProfile);
            }
            // Receivers that are neither Espresso nor foreign objects are rejected with state
            // unchanged, so a later call tries to specialise again.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }

        /**
         * Kept behind a boundary so that building the exception on the uncached path is not
         * compiled inline.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0, int arg1) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1);
        }

        @NeverDefault
        public static BooleanArrayLoad.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static BooleanArrayLoad.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(BooleanArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends BooleanArrayLoad.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(StaticObject arg0, int arg1) {
                // Same guard order as the cached node, but each call uses the uncached library and
                // profile singletons instead of stored children.
                if ((arg0.isEspressoObject())) {
                    return doEspresso(arg0, arg1);
                }
                if ((arg0.isForeignObject())) {
                    return doArrayLike(arg0, arg1, INTEROP_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                }
                throw newUnsupportedSpecializationException(this, arg0, arg1);
            }
        }
    }
}
