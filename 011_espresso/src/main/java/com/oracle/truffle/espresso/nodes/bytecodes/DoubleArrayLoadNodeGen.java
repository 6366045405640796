/*
 * Loads a double from an array through Truffle's specialization scheme. The outer node creates and
 * adopts a NullCheck child and a WithoutNullCheck child on its first call, then returns whatever
 * doWithNullCheck yields when given both. The inner WithoutNullCheckNodeGen sends Espresso arrays
 * to doEspresso and foreign objects to doArrayLike. doArrayLike receives two dispatched
 * InteropLibrary nodes, one named for the array and one for the element, plus an exception
 * BranchProfile. Each path seen sets a bit in state_, which compiled code treats as constant, so a
 * new path first deoptimizes and specializes in the interpreter. The uncached singletons do the
 * same dispatch without caching.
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

@GeneratedBy(DoubleArrayLoad.class)
public final class DoubleArrayLoadNodeGen extends DoubleArrayLoad {

    /**
     * Resolved once for the class; it creates both dispatched libraries and supplies the uncached
     * library on the slow path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Shared stateless instance returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Becomes 0b1 after both children are installed; compiled code folds it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    @Child private NullCheck nullCheckNode_;
    @Child private WithoutNullCheck doubleArrayLoadNode_;

    private DoubleArrayLoadNodeGen() {
    }

    @Override
    public double execute(StaticObject array, int index) {
        // A single read keeps the state test and the child reads below consistent.
        int state = state_;
        if (state != 0 /* is-active */) {
            NullCheck nullCheckNode__ = this.nullCheckNode_;
            WithoutNullCheck doubleArrayLoadNode__ = this.doubleArrayLoadNode_;
            // Both children must be non-null before the fast path hands them to doWithNullCheck.
            if ((nullCheckNode__ != null) && (doubleArrayLoadNode__ != null)) {
                return doWithNullCheck(array, index, nullCheckNode__, doubleArrayLoadNode__);
            }
        }
        // First call or unexpected state: compiled code is invalidated before state_ is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    private double executeAndSpecialize(StaticObject array, int index) {
        int state = state_;
        {
            // The child is adopted into the tree before it is stored in the field.
            NullCheck nullCheckNode__ = super.insert((NullCheckNodeGen.create()));
            Objects.requireNonNull(nullCheckNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence publishes a fully built child, so a concurrent reader of the field never
            // sees a partly built node.
            VarHandle.storeStoreFence();
            this.nullCheckNode_ = nullCheckNode__;
            WithoutNullCheck doubleArrayLoadNode_1;
            doubleArrayLoadNode_1 = super.insert((WithoutNullCheckNodeGen.create()));
            Objects.requireNonNull(doubleArrayLoadNode_1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.doubleArrayLoadNode_ = doubleArrayLoadNode_1;
            // The state goes from 0 to 0b1 only after both children are published.
            state_ = state = state | 0b1;
            // The call that triggered specialization still returns a loaded value.
            return doWithNullCheck(array, index, nullCheckNode__, doubleArrayLoadNode_1);
        }
    }

    @NeverDefault
    public static DoubleArrayLoad create() {
        return new DoubleArrayLoadNodeGen();
    }

    @NeverDefault
    public static DoubleArrayLoad getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(DoubleArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends DoubleArrayLoad implements UnadoptableNode {

        /**
         * The boundary keeps the uncached slow path out of partial evaluation.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public double execute(StaticObject array, int index) {
            // Uncached helper nodes are passed in place of adopted children.
            return doWithNullCheck(array, index, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }
    }

    @GeneratedBy(DoubleArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 records doEspresso and bit 0b10 records doArrayLike; both can be set at once,
         * giving 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Library named for the array receiver; together with the element library it is created
         * only on the first foreign array.
         */
        @Child private InteropLibrary arrayLikeArrayInterop_;
        /**
         * A second, separate dispatched library named for the element, so the two uses do not
         * share one cache.
         */
        @Child private InteropLibrary arrayLikeElemInterop_;
        /**
         * Exception profile handed to doArrayLike; it is created on the same path as the
         * libraries.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile arrayLikeExceptionProfile_;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public double execute(StaticObject array, int index) {
            int state = state_;
            if (state != 0 /* is-active */) {
                // The Espresso test runs first; an Espresso array reaching a node whose state is
                // only 0b10 falls through to respecialize.
                if ((state & 0b1) != 0 /* is-state_0 doEspresso(StaticObject, int) */ && (array.isEspressoObject())) {
                    return doEspresso(array, index);
                }
                if ((state & 0b10) != 0 /* is-state_0 doArrayLike(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */) {
                    InteropLibrary arrayLikeArrayInterop_ = this.arrayLikeArrayInterop_;
                    InteropLibrary arrayLikeElemInterop_ = this.arrayLikeElemInterop_;
                    BranchProfile arrayLikeExceptionProfile_ = this.arrayLikeExceptionProfile_;
                    // All three cached values must be present, and the array must be foreign,
                    // before this path is taken.
                    if (arrayLikeArrayInterop_ != null && arrayLikeElemInterop_ != null && arrayLikeExceptionProfile_ != null && (array.isForeignObject())) {
                        return doArrayLike(array, index, arrayLikeArrayInterop_, arrayLikeElemInterop_, arrayLikeExceptionProfile_);
                    }
                }
            }
            // No enabled case matched, for example a foreign array with state 0b1, so the node
            // deoptimizes before a bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(array, index);
        }

        private double executeAndSpecialize(StaticObject array, int index) {
            int state = state_;
            // Espresso arrays need no cache, so only the bit is added; a state of 0b10 becomes
            // 0b11.
            if (array.isEspressoObject()) {
                state_ = state = state | 0b1 /* add-state_0 doEspresso(StaticObject, int) */;
                return doEspresso(array, index);
            }
            if (array.isForeignObject()) {
                {
                    // Both libraries use a dispatch limit of 2.
                    InteropLibrary arrayLikeArrayInterop__ = super.insert((INTEROP_LIBRARY_.createDispatched(2)));
                    Objects.requireNonNull(arrayLikeArrayInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeArrayInterop_ = arrayLikeArrayInterop__;
                    InteropLibrary arrayLikeElemInterop__;
                    arrayLikeElemInterop__ = super.insert((INTEROP_LIBRARY_.createDispatched(2)));
                    Objects.requireNonNull(arrayLikeElemInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeElemInterop_ = arrayLikeElemInterop__;
                    BranchProfile arrayLikeExceptionProfile__;
                    arrayLikeExceptionProfile__ = BranchProfile.create();
                    Objects.requireNonNull(arrayLikeExceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeExceptionProfile_ = arrayLikeExceptionProfile__;
                    // The bit is set only after all three cached values are published, matching
                    // the null tests in execute.
                    state_ = state = state | 0b10 /* add-state_0 doArrayLike(StaticObject, int, InteropLibrary, InteropLibrary, BranchProfile) */;
                    return doArrayLike(array, index, arrayLikeArrayInterop__, arrayLikeElemInterop__, arrayLikeExceptionProfile__);
                }
            }
            // An object that is neither Espresso nor foreign is rejected, with both arguments
            // attached to the exception.
            throw new UnsupportedSpecializationException(this, null, new Object[]{array, index});
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object array, int index) {
            return new UnsupportedSpecializationException(node, null, new Object[]{array, index});
        }

        @NeverDefault
        public static WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(DoubleArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends WithoutNullCheck implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public double execute(StaticObject array, int index) {
                // The order matches the cached node: Espresso, then foreign, then the exception.
                if (array.isEspressoObject()) {
                    return doEspresso(array, index);
                }
                if (array.isForeignObject()) {
                    // The uncached library is passed for both the array and element roles,
                    // together with the uncached profile.
                    return doArrayLike(array, index, INTEROP_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                }
                throw newUnsupportedSpecializationException(this, array, index);
            }
        }
    }
}
