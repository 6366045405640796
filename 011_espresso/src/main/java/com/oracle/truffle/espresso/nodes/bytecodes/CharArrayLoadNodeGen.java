/*
 * Loads a char element from an array that is either an Espresso object or a foreign object,
 * installing the needed path the first time each kind appears. The outer node wraps a NullCheck
 * child and an inner WithoutNullCheck child, both created and published on the first execute call,
 * and always delegates to doWithNullCheck. The inner node tracks two active paths in a bit set,
 * checks foreign before Espresso, and falls back to specialization when neither guard matches. The
 * Uncached variants make the same choice on every call with uncached interop libraries and
 * profiles.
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

@GeneratedBy(CharArrayLoad.class)
public final class CharArrayLoadNodeGen extends CharArrayLoad {

    /**
     * Stateless shared instance returned by getUncached; being unadoptable, it never joins a tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Becomes 0b1 once both children below exist. Compiled code reads it as a constant, so execute
     * deoptimizes before it can change.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child private NullCheck nullCheck;
    @Child private CharArrayLoad.WithoutNullCheck charArrayLoad;

    private CharArrayLoadNodeGen() {
    }

    /**
     * Delegates only when the state is set and both children are visible; otherwise it deoptimizes
     * and runs executeAndSpecialize.
     */
    @Override
    public char execute(StaticObject array, int index) {
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            NullCheck nullCheck_ = this.nullCheck;
            if (nullCheck_ != null) {
                CharArrayLoad.WithoutNullCheck charArrayLoad_ = this.charArrayLoad;
                if (charArrayLoad_ != null) {
                    return doWithNullCheck(array, index, nullCheck_, charArrayLoad_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    /**
     * Adopts a fresh NullCheck and inner load node and fences each before storing it. The state
     * bit is set last, so a fast path that delegates finds initialized children.
     */
    private char executeAndSpecialize(StaticObject array, int index) {
        int state_ = state;
        NullCheck nullCheck_ = super.insert((NullCheckNodeGen.create()));
        Objects.requireNonNull(nullCheck_,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        CharArrayLoad.WithoutNullCheck charArrayLoad_ = super.insert((WithoutNullCheckNodeGen.create()));
        Objects.requireNonNull(charArrayLoad_,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.charArrayLoad = charArrayLoad_;
        state_ = state_ | 0b1 /* add-active doWithNullCheck(StaticObject, int, NullCheck, WithoutNullCheck) */;
        this.state = state_;
        return doWithNullCheck(array, index, nullCheck_, charArrayLoad_);
    }

    @NeverDefault
    public static CharArrayLoad create() {
        return new CharArrayLoadNodeGen();
    }

    @NeverDefault
    public static CharArrayLoad getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(CharArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends CharArrayLoad implements UnadoptableNode {

        /**
         * Kept behind a boundary and built only from the uncached null check and the uncached
         * inner node, so it holds no state of its own.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public char execute(StaticObject array, int index) {
            return doWithNullCheck(array, index, NullCheckNodeGen.getUncached(), CharArrayLoadNodeGen.WithoutNullCheckNodeGen.getUncached());
        }

    }

    @GeneratedBy(CharArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends CharArrayLoad.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 enables doForeign and 0b10 doEspresso, and bits accumulate. A node that has seen
         * a foreign array and then an Espresso array holds 0b11 and still checks the foreign path
         * first.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * The array library, element library and exception profile for doForeign are stored
         * together, and all three must be non-null for the fast path to use them.
         */
        @Child private InteropLibrary foreignArrayInterop;
        @Child private InteropLibrary foreignElemInterop;
        @CompilerDirectives.CompilationFinal private BranchProfile foreignExceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public char execute(StaticObject array, int index) {
            int state_ = state;
            if (state_ != 0 /* is-active */) {
                if ((state_ & 0b1) != 0 /* is-active doForeign(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */) {
                    InteropLibrary foreignArrayInterop_ = this.foreignArrayInterop;
                    if (foreignArrayInterop_ != null) {
                        InteropLibrary foreignElemInterop_ = this.foreignElemInterop;
                        if (foreignElemInterop_ != null) {
                            BranchProfile foreignExceptionProfile_ = this.foreignExceptionProfile;
                            // Reading each field into a local and null-testing it keeps the fast
                            // path from using a cache whose store is not yet visible.
                            if (foreignExceptionProfile_ != null && (array.isForeignObject())) {
                                return doForeign(array, index, foreignArrayInterop_, foreignElemInterop_, foreignExceptionProfile_);
                            }
                        }
                    }
                }
                // Reached directly when the foreign bit is off, and also when that bit is on but
                // the array is not foreign.
                if ((state_ & 0b10) != 0 /* is-active doEspresso(StaticObject, int) */ && (array.isEspressoObject())) {
                    return doEspresso(array, index);
                }
            }
            // Reached on the first call and whenever the array's kind has no active path yet, such
            // as an Espresso array when only the foreign bit is set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(array, index);
        }

        /**
         * Chooses by kind alone: foreign objects get two dispatched libraries with a limit of 2
         * and a branch profile, Espresso objects need no cache, and anything else raises
         * UnsupportedSpecializationException. No further guard is checked, so every foreign object
         * takes doForeign.
         */
        private char executeAndSpecialize(StaticObject array, int index) {
            int state_ = state;
            if (array.isForeignObject()) {
                InteropLibrary foreignArrayInterop__ = super.insert((INTEROP_LIBRARY_.createDispatched(2)));
                Objects.requireNonNull(foreignArrayInterop__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's adoption before its publication in the field, so a concurrent
                // reader never sees it half set up.
                VarHandle.storeStoreFence();
                this.foreignArrayInterop = foreignArrayInterop__;
                InteropLibrary foreignElemInterop__ = super.insert((INTEROP_LIBRARY_.createDispatched(2)));
                Objects.requireNonNull(foreignElemInterop__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignElemInterop = foreignElemInterop__;
                BranchProfile foreignExceptionProfile__ = BranchProfile.create();
                Objects.requireNonNull(foreignExceptionProfile__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignExceptionProfile = foreignExceptionProfile__;
                // Set only after all three cached fields are stored, matching the order in which
                // the fast path reads them.
                state_ = state_ | 0b1 /* add-active doForeign(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */;
                this.state = state_;
                return doForeign(array, index, foreignArrayInterop__, foreignElemInterop__, foreignExceptionProfile__);
            } else if (array.isEspressoObject()) {
                state_ = state_ | 0b10 /* add-active doEspresso(StaticObject, int) */;
                this.state = state_;
                return doEspresso(array, index);
            } else {
                throw new UnsupportedSpecializationException(this, null, array, index);
            }
        }

        /**
         * Builds the exception behind a boundary so that the uncached path keeps its construction
         * out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object array, int index) {
            return new UnsupportedSpecializationException(node, null, array, index);
        }

        /**
         * Returns a node in state 0; the first execute call decides which path to enable.
         */
        @NeverDefault
        public static CharArrayLoad.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static CharArrayLoad.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(CharArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends CharArrayLoad.WithoutNullCheck implements UnadoptableNode {

            /**
             * Tests foreign before Espresso on every call, as the cached node does, using uncached
             * libraries and profile and recording no state.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public char execute(StaticObject array, int index) {
                if (array.isForeignObject()) {
                    return doForeign(array, index, INTEROP_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                } else if (array.isEspressoObject()) {
                    return doEspresso(array, index);
                } else {
                    throw newUnsupportedSpecializationException(this, array, index);
                }
            }

        }
    }
}
