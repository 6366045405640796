/*
 * Loads a float at an index through a pair of self-specializing nodes. On first use the outer node
 * installs a NullCheck and a WithoutNullCheck child, and afterwards returns doWithNullCheck's
 * result computed with them. The inner node returns doEspresso's value for Espresso objects and
 * doArrayLike's value for foreign objects; the foreign path uses two separate interop libraries,
 * one for the array and one for elements, plus a branch profile. A compilation-final bit set
 * records which receiver kinds have been seen, and each new kind triggers a
 * deoptimize-then-specialize step. Uncached singletons repeat the same dispatch for callers
 * outside an adopted node tree.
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

@GeneratedBy(FloatArrayLoad.class)
public final class FloatArrayLoadNodeGen extends FloatArrayLoad {

    /**
     * A single stateless instance handed out by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Used by the nested node to create both dispatched libraries and to obtain the uncached
     * library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Zero until the first call; bit 0b1 means nullCheck and floatArrayLoad are installed. The
     * value is compilation-final, so it is only changed after invalidation.
     */
    private @CompilerDirectives.CompilationFinal int state;
    private @Node.Child NullCheck nullCheck;
    private @Node.Child FloatArrayLoad.WithoutNullCheck floatArrayLoad;

    private FloatArrayLoadNodeGen() {
    }

    /**
     * Returns directly only when the node is specialized and both children are set; any other
     * case, including the very first call, specializes and returns that call's loaded value.
     */
    @Override
    public float execute(StaticObject arg0, int arg1) {
        int stateLocal_ = state;
        if (stateLocal_ != 0 /* only-active */ ) {
            NullCheck nullCheckLocal_ = nullCheck;
            if (nullCheckLocal_ != null /* only-active */ ) {
                FloatArrayLoad.WithoutNullCheck floatArrayLoadLocal_ = floatArrayLoad;
                if (floatArrayLoadLocal_ != null /* only-active */ ) {
                    return doWithNullCheck(arg0, arg1, nullCheckLocal_, floatArrayLoadLocal_);
                }
            }
        }
        // Discards compiled code that assumed the current state before the fields are rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    /**
     * Installs fresh children through insert so they are adopted, marks the node specialized, and
     * returns the value for the triggering call.
     */
    private float executeAndSpecialize(StaticObject arg0, int arg1) {
        int state_ = state;
        NullCheck nullCheckCast0;
        nullCheckCast0 = insert(NullCheckNodeGen.create());
        Objects.requireNonNull(nullCheckCast0, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Makes the new child fully visible to other threads before it becomes reachable through
        // the field.
        VarHandle.storeStoreFence();
        nullCheck = nullCheckCast0;
        FloatArrayLoad.WithoutNullCheck floatArrayLoadCast1;
        floatArrayLoadCast1 = insert(WithoutNullCheckNodeGen.create());
        Objects.requireNonNull(floatArrayLoadCast1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        floatArrayLoad = floatArrayLoadCast1;
        // Written after both children, so a reader that sees bit 0b1 in execute also finds
        // non-null children; for example, state 0 becomes 1.
        state = state_ = state_ | 0b1;
        return doWithNullCheck(arg0, arg1, nullCheckCast0, floatArrayLoadCast1);
    }

    @NeverDefault
    public static FloatArrayLoad create() {
        return new FloatArrayLoadNodeGen();
    }

    @NeverDefault
    public static FloatArrayLoad getUncached() {
        return UNCACHED;
    }

    /**
     * Unadoptable singleton that cannot be replaced; its execute runs behind a boundary, so it is
     * never inlined into compiled code.
     */
    @GeneratedBy(FloatArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends FloatArrayLoad implements UnadoptableNode {
        @Override
        @CompilerDirectives.TruffleBoundary
        public float execute(StaticObject arg0, int arg1) {
            // Delegates to the uncached children, which keep no specialization state.
            return doWithNullCheck(arg0, arg1, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }
    }

    @GeneratedBy(FloatArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends FloatArrayLoad.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 marks the Espresso path and bit 0b10 the foreign path; they accumulate, so an
         * Espresso call followed by a foreign call leaves 0b11.
         */
        private @CompilerDirectives.CompilationFinal int state;
        /**
         * The foreign path holds two libraries, each with its own dispatch cache of up to 2
         * receiver types.
         */
        private @Node.Child InteropLibrary arrayLikeArrayInterop;
        private @Node.Child InteropLibrary arrayLikeElemInterop;
        /**
         * Null until the foreign path is specialized, like the two libraries above.
         */
        private @CompilerDirectives.CompilationFinal BranchProfile arrayLikeExceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public float execute(StaticObject arg0, int arg1) {
            int stateLocal_ = state;
            // Paths are tried in bit order, each guarded by its receiver-kind test; the foreign
            // path also requires all three cached values to be non-null before it is used.
            if (stateLocal_ != 0 /* only-active */ ) {
                if ((stateLocal_ & 0b1) != 0 /* only-active */ ) {
                    if (arg0.isEspressoObject()) {
                        return doEspresso(arg0, arg1);
                    }
                }
                if ((stateLocal_ & 0b10) != 0 /* only-active */ ) {
                    InteropLibrary arrayLikeArrayInterop_ = this.arrayLikeArrayInterop;
                    if (arrayLikeArrayInterop_ != null) {
                        InteropLibrary arrayLikeElemInterop_ = this.arrayLikeElemInterop;
                        if (arrayLikeElemInterop_ != null) {
                            BranchProfile arrayLikeExceptionProfile_ = this.arrayLikeExceptionProfile;
                            if (arrayLikeExceptionProfile_ != null) {
                                if (arg0.isForeignObject()) {
                                    return doArrayLike(arg0, arg1, arrayLikeArrayInterop_, arrayLikeElemInterop_, arrayLikeExceptionProfile_);
                                }
                            }
                        }
                    }
                }
            }
            // Any receiver kind not yet enabled ends up here, and the interpreter then widens the
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1);
        }

        private float executeAndSpecialize(StaticObject arg0, int arg1) {
            int state_ = state;
            // Needs no cached values, so only the bit is set before the value is returned.
            if (arg0.isEspressoObject()) {
                state = state_ = state_ | 0b1;
                return doEspresso(arg0, arg1);
            } else if (arg0.isForeignObject()) {
                InteropLibrary arrayLikeArrayInterop_;
                // Dispatched library for the array receiver, adopted by insert so it becomes part
                // of this node tree.
                arrayLikeArrayInterop_ = insert(((InteropLibrary) (INTEROP_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(arrayLikeArrayInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLikeArrayInterop = arrayLikeArrayInterop_;
                InteropLibrary arrayLikeElemInterop_;
                // A second, independent library for elements; it is not the array library, so it
                // keeps a separate dispatch cache.
                arrayLikeElemInterop_ = insert(((InteropLibrary) (INTEROP_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(arrayLikeElemInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLikeElemInterop = arrayLikeElemInterop_;
                BranchProfile created = BranchProfile.create();
                Objects.requireNonNull(created, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayLikeExceptionProfile = created;
                // Set only after the libraries and the profile are published, so the fast path
                // never reads a missing one once the bit is on.
                state = state_ = state_ | 0b10;
                return doArrayLike(arg0, arg1, arrayLikeArrayInterop_, arrayLikeElemInterop_, created);
            }
            // Reached when the receiver is neither an Espresso nor a foreign object; the exception
            // reports this node and both arguments.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }

        /**
         * Kept behind a boundary so building the exception is not compiled into the uncached
         * execute.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object arg0, int arg1) {
            return new UnsupportedSpecializationException(thisNode, null, arg0, arg1);
        }

        @NeverDefault
        public static FloatArrayLoad.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static FloatArrayLoad.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(FloatArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends FloatArrayLoad.WithoutNullCheck implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public float execute(StaticObject arg0, int arg1) {
                if (arg0.isEspressoObject()) {
                    return doEspresso(arg0, arg1);
                } else if (arg0.isForeignObject()) {
                    // The same uncached library serves as both the array and the element library,
                    // and the profile is uncached, so each call resolves dispatch afresh.
                    return doArrayLike(arg0, arg1, INTEROP_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                }
                throw WithoutNullCheckNodeGen.newUnsupportedSpecializationException(this, arg0, arg1);
            }
        }
    }
}
