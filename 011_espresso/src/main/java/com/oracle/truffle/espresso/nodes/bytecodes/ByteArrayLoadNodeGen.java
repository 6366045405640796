/*
 * Loads a byte element from an array that may be an Espresso array or a foreign object, picking a
 * specialized path at run time and rewriting itself as new kinds of input arrive. The outer node
 * always routes through doWithNullCheck, pairing a NullCheck child with a WithoutNullCheck child
 * that it creates on first use. The inner node keeps a bit set of active paths, tried in this
 * order: Espresso arrays, foreign buffer-like byte arrays, and other foreign array-like objects.
 * Both nodes fill in state and cached children lazily in executeAndSpecialize, while the Uncached
 * variants test the same guards on every call using uncached libraries and profiles.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import static com.oracle.truffle.espresso.nodes.quick.interop.Utils.isArrayLike;
import static com.oracle.truffle.espresso.nodes.quick.interop.Utils.isBufferLikeByteArray;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ByteArrayLoad.class)
public final class ByteArrayLoadNodeGen extends ByteArrayLoad {

    /**
     * Shared stateless instance returned by getUncached; it can be shared because it is
     * unadoptable and never joins a tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and used to create the dispatched InteropLibrary children of the inner node,
     * as well as its uncached libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Zero until the first execution; bit 0b1 then marks that both children below are installed.
     * Because it is compilation-final, compiled code treats it as a constant, so it may only
     * change after deoptimizing.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child private NullCheck nullCheck;
    @Child private ByteArrayLoad.WithoutNullCheck byteArrayLoad;

    private ByteArrayLoadNodeGen() {
    }

    /**
     * Fast path: delegates only when the state bit is set and both children are non-null.
     * Otherwise it deoptimizes and specializes, so a child that is not yet visible never reaches
     * doWithNullCheck.
     */
    @Override
    public byte execute(StaticObject array, int index) {
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            NullCheck nullCheck_ = this.nullCheck;
            if (nullCheck_ != null) {
                ByteArrayLoad.WithoutNullCheck byteArrayLoad_ = this.byteArrayLoad;
                if (byteArrayLoad_ != null) {
                    return doWithNullCheck(array, index, nullCheck_, byteArrayLoad_);
                }
            }
        }
        // Invalidates any compiled code that assumed the current state before the node changes its
        // fields.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(array, index);
    }

    /**
     * Creates and adopts both children and publishes each behind a store-store fence, so a
     * concurrent reader never sees a child before its setup. It sets the active bit last and then
     * runs the load; calling it again just replaces both children with fresh ones.
     */
    private byte executeAndSpecialize(StaticObject array, int index) {
        int state_ = state;
        NullCheck nullCheck_ = super.insert((NullCheckNodeGen.create()));
        Objects.requireNonNull(nullCheck_,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.nullCheck = nullCheck_;
        ByteArrayLoad.WithoutNullCheck byteArrayLoad_ = super.insert((WithoutNullCheckNodeGen.create()));
        Objects.requireNonNull(byteArrayLoad_,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.byteArrayLoad = byteArrayLoad_;
        state_ = state_ | 0b1 /* add-active doWithNullCheck(StaticObject, int, NullCheck, WithoutNullCheck) */;
        this.state = state_;
        return doWithNullCheck(array, index, nullCheck_, byteArrayLoad_);
    }

    /**
     * Returns a node in state 0; its first execute call installs the children.
     */
    @NeverDefault
    public static ByteArrayLoad create() {
        return new ByteArrayLoadNodeGen();
    }

    @NeverDefault
    public static ByteArrayLoad getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ByteArrayLoad.class)
    @DenyReplace
    private static final class Uncached extends ByteArrayLoad implements UnadoptableNode {

        /**
         * Kept behind a Truffle boundary so this call is not inlined into compiled code. Each call
         * uses the uncached null check and the uncached inner load.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public byte execute(StaticObject array, int index) {
            return doWithNullCheck(array, index, NullCheckNodeGen.getUncached(), ByteArrayLoadNodeGen.WithoutNullCheckNodeGen.getUncached());
        }

    }

    /**
     * Performs the load once null has been excluded, choosing by whether the array is an Espresso
     * object or a foreign object and, for foreign ones, whether it is buffer-like.
     */
    @GeneratedBy(ByteArrayLoad.WithoutNullCheck.class)
    public static final class WithoutNullCheckNodeGen extends ByteArrayLoad.WithoutNullCheck {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 enables doEspresso, 0b10 doBufferLike and 0b100 doArrayLike, and bits only
         * accumulate. For example, an Espresso array first sets 0b1; a later foreign buffer-like
         * byte array adds 0b10, leaving 0b11 so both kinds stay on the fast path.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Stored only after the first foreign array has passed isBufferLikeByteArray with this
         * library.
         */
        @Child private InteropLibrary bufferLikeInterop;
        /**
         * Branch profile passed to doBufferLike, created in the same specialization step as
         * bufferLikeInterop.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile bufferLikeOutOfBoundsProfile;
        /**
         * Groups the array-like path's two libraries and two profiles in one adopted node, so a
         * single field write publishes them together.
         */
        @Child private ArrayLikeData arrayLikeCache;

        private WithoutNullCheckNodeGen() {
        }

        @Override
        public byte execute(StaticObject array, int index) {
            int state_ = state;
            if (state_ != 0 /* is-active */) {
                // Espresso arrays are tested first; an active bit whose guard fails falls through
                // to the next candidate instead of throwing.
                if ((state_ & 0b1) != 0 /* is-active doEspresso(StaticObject, int) */ && array.isEspressoObject()) {
                    return doEspresso(array, index);
                }
                if ((state_ & 0b10) != 0 /* is-active doBufferLike(StaticObject, int, EspressoLanguage, Meta, InteropLibrary, BranchProfile) */) {
                    InteropLibrary bufferLikeInterop_ = this.bufferLikeInterop;
                    if (bufferLikeInterop_ != null) {
                        BranchProfile bufferLikeOutOfBoundsProfile_ = this.bufferLikeOutOfBoundsProfile;
                        // Both cached fields must be present and the array foreign before the
                        // guard, which needs language and meta, is evaluated.
                        if (bufferLikeOutOfBoundsProfile_ != null && array.isForeignObject()) {
                            EspressoLanguage language = getLanguage();
                            Meta meta = getMeta();
                            if (isBufferLikeByteArray(language, meta, bufferLikeInterop_, array)) {
                                return doBufferLike(array, index, language, meta, bufferLikeInterop_, bufferLikeOutOfBoundsProfile_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doArrayLike(StaticObject, int, EspressoLanguage, Meta, InteropLibrary, InteropLibrary, BranchProfile, ConditionProfile) */) {
                    ArrayLikeData s2_ = this.arrayLikeCache;
                    if (s2_ != null && array.isForeignObject()) {
                        EspressoLanguage arrayLikeLanguage__ = getLanguage();
                        Meta arrayLikeMeta__ = getMeta();
                        // Excluding buffer-like arrays means a foreign object that would pass both
                        // tests is handled only by doBufferLike, which is tried first; the
                        // array-like test runs on the raw foreign object.
                        if (!isBufferLikeByteArray(arrayLikeLanguage__, arrayLikeMeta__, s2_.arrayInterop, array) && isArrayLike(s2_.arrayInterop, array.rawForeignObject(arrayLikeLanguage__))) {
                            return doArrayLike(array, index, arrayLikeLanguage__, arrayLikeMeta__, s2_.arrayInterop, s2_.elemInterop, s2_.exceptionProfile, s2_.isByteArrayProfile);
                        }
                    }
                }
            }
            // Reached on the first call, when the state is 0, and whenever no active path's guard
            // matches this array.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(array, index);
        }

        /**
         * Tries the same three guards in the same order as execute, enables the first that
         * matches, caches what it needs and runs it. A foreign object that is neither buffer-like
         * nor array-like, or an array that is neither Espresso nor foreign, ends in
         * UnsupportedSpecializationException.
         */
        private byte executeAndSpecialize(StaticObject array, int index) {
            int state_ = state;
            if (array.isEspressoObject()) {
                state_ = state_ | 0b1 /* add-active doEspresso(StaticObject, int) */;
                this.state = state_;
                return doEspresso(array, index);
            }
            Meta bufferLikeMeta_ = null;
            EspressoLanguage bufferLikeLanguage_ = null;
            if (array.isForeignObject()) {
                bufferLikeLanguage_ = getLanguage();
                bufferLikeMeta_ = getMeta();
                // The library is adopted before the guard can be checked; if the guard fails it is
                // not stored, and the array-like attempt below creates its own.
                InteropLibrary bufferLikeInterop_ = super.insert((INTEROP_LIBRARY_.createDispatched(2)));
                if (isBufferLikeByteArray(bufferLikeLanguage_, bufferLikeMeta_, bufferLikeInterop_, array)) {
                    Objects.requireNonNull(super.insert(bufferLikeInterop_),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the adoption and earlier writes before the field store, so a reader
                    // of the field sees a fully set-up child.
                    VarHandle.storeStoreFence();
                    this.bufferLikeInterop = bufferLikeInterop_;
                    BranchProfile bufferLikeOutOfBoundsProfile_ = BranchProfile.create();
                    Objects.requireNonNull(bufferLikeOutOfBoundsProfile_,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.bufferLikeOutOfBoundsProfile = bufferLikeOutOfBoundsProfile_;
                    // Written after the cached fields that the buffer-like fast path reads.
                    state_ = state_ | 0b10 /* add-active doBufferLike(StaticObject, int, EspressoLanguage, Meta, InteropLibrary, BranchProfile) */;
                    this.state = state_;
                    return doBufferLike(array, index, bufferLikeLanguage_, bufferLikeMeta_, bufferLikeInterop_, bufferLikeOutOfBoundsProfile_);
                }
            }
            Meta arrayLikeMeta_ = null;
            EspressoLanguage arrayLikeLanguage_ = null;
            if (array.isForeignObject()) {
                arrayLikeLanguage_ = getLanguage();
                arrayLikeMeta_ = getMeta();
                InteropLibrary arrayInterop = super.insert((INTEROP_LIBRARY_.createDispatched(2)));
                if (!isBufferLikeByteArray(arrayLikeLanguage_, arrayLikeMeta_, arrayInterop, array) && isArrayLike(arrayInterop, array.rawForeignObject(arrayLikeLanguage_))) {
                    // The data node is adopted first, and its libraries are adopted into it rather
                    // than into this node. It is published by one fence and one write only after
                    // all four fields are set.
                    ArrayLikeData s2_ = super.insert(new ArrayLikeData());
                    s2_.arrayInterop = Objects.requireNonNull(s2_.insert((arrayInterop)),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.elemInterop = Objects.requireNonNull(s2_.insert((INTEROP_LIBRARY_.createDispatched(2))),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.exceptionProfile = Objects.requireNonNull(BranchProfile.create(),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.isByteArrayProfile = Objects.requireNonNull(ConditionProfile.create(),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayLikeCache = s2_;
                    state_ = state_ | 0b100 /* add-active doArrayLike(StaticObject, int, EspressoLanguage, Meta, InteropLibrary, InteropLibrary, BranchProfile, ConditionProfile) */;
                    this.state = state_;
                    // The local arrayInterop is the same instance now held in s2_.arrayInterop,
                    // since insert returns the node it adopts.
                    return doArrayLike(array, index, arrayLikeLanguage_,
                                    arrayLikeMeta_, arrayInterop, s2_.elemInterop, s2_.exceptionProfile, s2_.isByteArrayProfile);
                }
            }
            throw new UnsupportedSpecializationException(this, null, array, index);
        }

        /**
         * Builds the exception behind a boundary so its construction stays out of compiled code;
         * the uncached path throws it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object array, int index) {
            return new UnsupportedSpecializationException(node, null, array, index);
        }

        @NeverDefault
        public static ByteArrayLoad.WithoutNullCheck create() {
            return new WithoutNullCheckNodeGen();
        }

        @NeverDefault
        public static ByteArrayLoad.WithoutNullCheck getUncached() {
            return UNCACHED;
        }

        /**
         * Specialization data for doArrayLike; its package-private fields are read directly by
         * execute.
         */
        @GeneratedBy(ByteArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class ArrayLikeData extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary arrayInterop;
            @Child InteropLibrary elemInterop;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile isByteArrayProfile;

            ArrayLikeData() {
            }
        }

        @GeneratedBy(ByteArrayLoad.WithoutNullCheck.class)
        @DenyReplace
        private static final class Uncached extends ByteArrayLoad.WithoutNullCheck implements UnadoptableNode {

            /**
             * Tests the guards on every call with the same priority as the cached node, using
             * uncached libraries and profiles and recording no state.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte execute(StaticObject array, int index) {
                if (array.isEspressoObject()) {
                    return doEspresso(array, index);
                }
                if (array.isForeignObject() && isBufferLikeByteArray(getLanguage(), getMeta(), INTEROP_LIBRARY_.getUncached(), array)) {
                    return doBufferLike(array, index, getLanguage(), getMeta(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                }
                if (array.isForeignObject() && !isBufferLikeByteArray(getLanguage(), getMeta(), INTEROP_LIBRARY_.getUncached(), array) &&
                                isArrayLike(INTEROP_LIBRARY_.getUncached(), array.rawForeignObject(getLanguage()))) {
                    return doArrayLike(array, index, getLanguage(), getMeta(), INTEROP_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached(), ConditionProfile.getUncached());
                }
                throw newUnsupportedSpecializationException(this, array, index);
            }

        }
    }
}
