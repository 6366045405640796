/*
 * Loads an int from an array through a Truffle node that specializes itself on first use. On its
 * first call the outer node creates and adopts a NullCheck child and a WithoutNullCheck child and
 * sets state bit 0b1. After that it returns the result of doWithNullCheck, called with both
 * children. The nested WithoutNullCheckNodeGen returns the result of doEspresso for Espresso
 * objects and of doArrayLike for foreign objects, marking each path it has taken in a state bit
 * mask. Its foreign path caches two InteropLibrary children and a BranchProfile. The Uncached
 * variants repeat the dispatch on each call with uncached helpers and no state.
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

@GeneratedBy(IntArrayLoad.class)
public final class IntArrayLoadNodeGen extends IntArrayLoad {

    /**
     * Returned by every getUncached call; it is never adopted into a tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Also read by the nested class to build its two dispatched libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Non-zero once both children are in place; compiled code treats it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child private NullCheck nullCheck;
    @Child private IntArrayLoad.WithoutNullCheck intArrayLoad;

    private IntArrayLoadNodeGen() {
    }

    @Override
    public int execute(StaticObject array, int index) {
        int state = this.state;
        if (state != 0) {
            NullCheck nullCheck_ = this.nullCheck;
            if (nullCheck_ != null) {
                // Both children are tested for null because they are published by separate writes.
                IntArrayLoad.WithoutNullCheck intArrayLoad_ = this.intArrayLoad;
                if (intArrayLoad_ != null) {
                    return this.doWithNullCheck(array, index, nullCheck_, intArrayLoad_);
                }
            }
        }
        // A miss deoptimizes before specializing, since the fields about to change are
        // CompilationFinal or children.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(array, index);
    }

    private int executeAndSpecialize(StaticObject array, int index) {
        int state = this.state;
        NullCheck nullCheck_;
        IntArrayLoad.WithoutNullCheck intArrayLoad_;
        // Adopting the child through insert gives it this node as its parent.
        nullCheck_ = this.insert(NullCheckNodeGen.create());
        if (nullCheck_ == null) {
            throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        }
        // Makes the constructed NullCheck node visible before the field that publishes it.
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        intArrayLoad_ = this.insert(WithoutNullCheckNodeGen.create());
        if (intArrayLoad_ == null) {
            throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        }
        VarHandle.storeStoreFence();
        this.intArrayLoad = intArrayLoad_;
        // State changes only after both children are stored behind their fences.
        state = state | 0b1;
        this.state = state;
        // The triggering call gets its result from the same path that later calls take.
        return this.doWithNullCheck(array, index, nullCheck_, intArrayLoad_);
    }

    @NeverDefault
    public static IntArrayLoad create() {
        // A fresh node with state 0; its first execute specializes.
        return new IntArrayLoadNodeGen();
    }

    @NeverDefault
    public static IntArrayLoad getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(IntArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends IntArrayLoad implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public int execute(StaticObject array, int index) {
            // Fetches uncached helper singletons on each call rather than holding children.
            return this.doWithNullCheck(array, index, NullCheckNodeGen.getUncached(), WithoutNullCheckNodeGen.getUncached());
        }

    }

    @GeneratedBy(IntArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends IntArrayLoad.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * 0b1 enables doEspresso and 0b10 enables doArrayLike; the bits accumulate and this class
         * never clears them.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * One of two separate dispatched libraries, both passed to doArrayLike; each is created
         * only when a foreign array first arrives.
         */
        @Child private InteropLibrary arrayLikeArrayInterop;
        @Child private InteropLibrary arrayLikeElemInterop;
        @CompilerDirectives.CompilationFinal private BranchProfile arrayLikeExceptionProfile;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public int execute(StaticObject array, int index) {
            int state = this.state;
            if (state != 0) {
                // The Espresso test comes first, so an Espresso object always takes doEspresso
                // even when both bits are set.
                if ((state & 0b1) != 0 && array.isEspressoObject()) {
                    return this.doEspresso(array, index);
                }
                if ((state & 0b10) != 0) {
                    InteropLibrary arrayLikeArrayInterop_ = this.arrayLikeArrayInterop;
                    if (arrayLikeArrayInterop_ != null) {
                        InteropLibrary arrayLikeElemInterop_ = this.arrayLikeElemInterop;
                        if (arrayLikeElemInterop_ != null) {
                            BranchProfile arrayLikeExceptionProfile_ = this.arrayLikeExceptionProfile;
                            // All three cached values must be present and the array must still be
                            // foreign; otherwise specialization runs again.
                            if (arrayLikeExceptionProfile_ != null && array.isForeignObject()) {
                                return this.doArrayLike(array, index, arrayLikeArrayInterop_, arrayLikeElemInterop_, arrayLikeExceptionProfile_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(array, index);
        }

        private int executeAndSpecialize(StaticObject array, int index) {
            int state = this.state;
            // For example, a first call with an Espresso object moves state from 0 to 0b1, and a
            // later foreign call moves it to 0b11.
            if (array.isEspressoObject()) {
                state = state | 0b1;
                this.state = state;
                return this.doEspresso(array, index);
            }
            if (array.isForeignObject()) {
                InteropLibrary arrayLikeArrayInterop_;
                InteropLibrary arrayLikeElemInterop_;
                BranchProfile arrayLikeExceptionProfile_;
                // Each dispatched library specializes for at most two receiver kinds, then
                // dispatches generically.
                arrayLikeArrayInterop_ = (InteropLibrary) this.insert(IntArrayLoadNodeGen.INTEROP_LIBRARY_.createDispatched(2));
                if (arrayLikeArrayInterop_ == null) {
                    throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                }
                // The fence keeps a racing reader from seeing this library before it is fully
                // built.
                VarHandle.storeStoreFence();
                this.arrayLikeArrayInterop = arrayLikeArrayInterop_;
                arrayLikeElemInterop_ = (InteropLibrary) this.insert(IntArrayLoadNodeGen.INTEROP_LIBRARY_.createDispatched(2));
                if (arrayLikeElemInterop_ == null) {
                    throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                }
                VarHandle.storeStoreFence();
                this.arrayLikeElemInterop = arrayLikeElemInterop_;
                arrayLikeExceptionProfile_ = BranchProfile.create();
                if (arrayLikeExceptionProfile_ == null) {
                    throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                }
                VarHandle.storeStoreFence();
                this.arrayLikeExceptionProfile = arrayLikeExceptionProfile_;
                // OR keeps bit 0b1, so a node that has seen both kinds serves both on the fast
                // path.
                state = state | 0b10;
                this.state = state;
                return this.doArrayLike(array, index, arrayLikeArrayInterop_, arrayLikeElemInterop_, arrayLikeExceptionProfile_);
            }
            // Neither guard holds; nothing is cached or recorded, so the next call retries
            // specialization.
            throw new UnsupportedSpecializationException(this, null, array, index);
        }

        /**
         * The TruffleBoundary keeps construction of the exception out of compiled code; the
         * uncached execute throws what it returns.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedException(Node thisNode, Object array, int index) {
            return new UnsupportedSpecializationException(thisNode, null, array, index);
        }

        @NeverDefault
        public static IntArrayLoad.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static IntArrayLoad.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(IntArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends IntArrayLoad.WithoutNullCheck implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(StaticObject array, int index) {
                if (array.isEspressoObject()) {
                    return this.doEspresso(array, index);
                }
                if (array.isForeignObject()) {
                    // Both library arguments are fetched with INTEROP_LIBRARY_.getUncached() on
                    // each call, alongside the uncached BranchProfile.
                    return this.doArrayLike(array, index, INTEROP_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                }
                throw WithoutNullCheckNodeGen.newUnsupportedException(this, array, index);
            }

        }

    }

}
