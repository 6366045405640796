/*
 * Reads a boolean field from a StaticObject, picking one of several paths on first use for each
 * kind of receiver and recording the choice as bits in state. executeGetField tests the enabled
 * paths in a fixed order: Espresso objects first, then foreign objects for which isValueField
 * reports true, then foreign objects matched by one of up to three per-library cache entries, and
 * last foreign objects read through an uncached InteropLibrary behind a boundary. When no enabled
 * path fits, it drops to the interpreter, and executeAndSpecialize enables a path, builds that
 * path's cached nodes and performs the read. Once the uncached path is enabled, the per-library
 * list is discarded and never rebuilt.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitive.ToBoolean;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitiveFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(BooleanGetFieldNode.class)
final class BooleanGetFieldNodeGen extends BooleanGetFieldNode {

    /**
     * Gives volatile and compare-and-set access to foreign0_cache, so that concurrent
     * specializations can prepend list entries without overwriting each other's entries.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);

    /**
     * Resolved once for the class and used for three things: dispatched libraries, per-object
     * libraries and uncached library lookups.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of enabled paths: 0b1 Espresso, 0b10 value field, 0b100 per-library list, 0b1000
     * uncached. Zero means nothing has run yet. Because it is compilation-final, compiled code
     * folds the bit tests, and that code must be invalidated before the bits change.
     */
    @CompilationFinal private int state;

    /**
     * Dispatched library with limit 3 for the value-field path. It is published after a
     * store-store fence, so the stores that built it are ordered before the store that makes it
     * visible.
     */
    @Child private InteropLibrary foreignValueInteropLibrary;
    @CompilationFinal private BranchProfile foreignValueError;
    /**
     * Head of a newest-first list of at most three entries. It is written by compare-and-set in
     * executeAndSpecialize and set to null when the uncached path takes over.
     */
    @Child @UnsafeAccessedField private Foreign0Data foreign0_cache;

    /**
     * Holds the conversion node and profile for the uncached path; the path is used only when this
     * is non-null and bit 0b1000 is set.
     */
    @Child private Foreign1Data foreign1Cache;

    private BooleanGetFieldNodeGen(Field f) {
        super(f);
    }

    @ExplodeLoop
    @Override
    boolean executeGetField(StaticObject value) {
        // State is read once so that every test below sees the same bits.
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-state_0 doEspresso(StaticObject) */ && value.isEspressoObject()) {
                return doEspresso(value);
            }
            if ((state_ & 0b10) != 0 /* is-state_0 doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */) {
                InteropLibrary foreignValueInteropLibrary__ = this.foreignValueInteropLibrary;
                // The null checks keep this path from running before executeAndSpecialize has
                // stored both cached values.
                if (foreignValueInteropLibrary__ != null) {
                    BranchProfile foreignValueError__ = this.foreignValueError;
                    if (foreignValueError__ != null && value.isForeignObject()) {
                        Meta meta = getMeta();
                        // isValueField is not rechecked on this path; under assertions,
                        // assertIdempotence checks that it still yields the result it gave when
                        // the path was enabled.
                        assert DSLSupport.assertIdempotence(isValueField(meta));
                        return doForeignValue(value, meta, foreignValueInteropLibrary__, foreignValueError__);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToBoolean, BranchProfile) */) {
                Foreign0Data foreign0_cache__ = this.foreign0_cache;
                // Walks the list newest first and uses an entry only when its library accepts the
                // raw foreign object; @ExplodeLoop unrolls this walk in compiled code.
                while (foreign0_cache__ != null) {
                    EspressoLanguage language = this.getLanguage();
                    if (foreign0_cache__.interopLibrary_.accepts(value.rawForeignObject(language)) && value.isForeignObject()) {
                        Meta meta = getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta));
                        return doForeign(value, language, meta, foreign0_cache__.interopLibrary_, foreign0_cache__.toBoolean_, foreign0_cache__.error_);
                    }
                    foreign0_cache__ = foreign0_cache__.next_;
                }
            }
            if ((state_ & 0b1000) != 0 /* is-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToBoolean, BranchProfile) */) {
                Foreign1Data s3_ = this.foreign1Cache;
                if (s3_ != null && value.isForeignObject()) {
                    Meta meta = getMeta();
                    assert DSLSupport.assertIdempotence(!isValueField(meta));
                    // The uncached library is looked up inside foreign1Boundary so that the lookup
                    // stays out of compiled code.
                    return foreign1Boundary(state_, s3_, value);
                }
            }
        }
        // No enabled path fits, so compiled code is invalidated before state and the caches are
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Runs doForeign with an uncached library while this node is set as the encapsulating node, so
     * the uncached calls are attributed to it. The finally block restores the previous node even
     * if doForeign throws.
     */
    @TruffleBoundary
    private boolean foreign1Boundary(int state_, BooleanGetFieldNodeGen.Foreign1Data s3_, StaticObject value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            Meta meta = getMeta();
            InteropLibrary interopLibrary = INTEROP_LIBRARY.getUncached(value.rawForeignObject(language));
            return doForeign(value, language, meta, interopLibrary, s3_.toBoolean_, s3_.error_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Picks the first path whose condition holds for value, sets its bit, builds its cached values
     * and runs it. The order matches executeGetField, so an Espresso object never reaches a
     * foreign path.
     */
    private boolean executeAndSpecialize(StaticObject value) {
        int state_ = state;
        if (value.isEspressoObject()) {
            state_ |= 0b1 /* add-active  doEspresso(StaticObject) */;
            state = state_;
            return doEspresso(value);
        }
        Meta meta = null;
        if (value.isForeignObject()) {
            meta = getMeta();
            // Value fields get a single dispatched library that adapts to up to three receiver
            // kinds, instead of entries in the per-library list.
            if (isValueField(meta)) {
                InteropLibrary foreignValueInteropLibrary__ = insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(foreignValueInteropLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignValueInteropLibrary = foreignValueInteropLibrary__;
                BranchProfile foreignValueError__ = BranchProfile.create();
                Objects.requireNonNull(foreignValueError__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignValueError = foreignValueError__;
                state_ |= 0b10 /* add-active  doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */;
                state = state_;
                return doForeignValue(value, meta, foreignValueInteropLibrary__, foreignValueError__);
            }
        }
        Meta meta1 = null;
        EspressoLanguage language = null;
        InteropLibrary interopLibrary1 = null;
        ToBoolean toBoolean1 = null;
        // The list is skipped once bit 0b1000 is set, because the uncached path has replaced it.
        if ((state_ & 0b1000) == 0 /* is-not-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToBoolean, BranchProfile) */) {
            while (true) {
                int count2_ = 0;
                // Each pass starts from a fresh volatile read, so a pass that loses the race below
                // rescans the list that another thread changed.
                Foreign0Data s2_ = FOREIGN0_CACHE_UPDATER.getVolatile(this);
                Foreign0Data s2_original = s2_;
                while (s2_ != null) {
                    language = this.getLanguage();
                    if (s2_.interopLibrary_.accepts(value.rawForeignObject(language)) && value.isForeignObject()) {
                        meta1 = getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta1));
                        break;
                    }
                    // When no entry accepts, count2_ ends as the list length, and that length caps
                    // further growth.
                    count2_++;
                    s2_ = s2_.next_;
                }
                if (s2_ == null && value.isForeignObject()) {
                    meta1 = getMeta();
                    if (!isValueField(meta1)) {
                        // Example: with entries for libraries A, B and C, a fourth receiver kind D
                        // leaves count2_ = 3. No entry is added, and control falls through to the
                        // uncached path.
                        if (count2_ < (3)) {
                            // The new entry points at the old head, so it is prepended. Other
                            // threads cannot see it until the compare-and-set succeeds.
                            s2_ = insert(new Foreign0Data(s2_original));
                            language = this.getLanguage();
                            interopLibrary1 = s2_.insert((InteropLibrary) INTEROP_LIBRARY.create(value.rawForeignObject(language)));
                            Objects.requireNonNull(interopLibrary1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.interopLibrary_ = interopLibrary1;
                            toBoolean1 = s2_.insert(ToPrimitiveFactory.ToBooleanNodeGen.create());
                            Objects.requireNonNull(toBoolean1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.toBoolean_ = toBoolean1;
                            BranchProfile error1 = BranchProfile.create();
                            Objects.requireNonNull(error1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.error_ = error1;
                            // the cache was changed concurrently; retry with the current one
                            if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                continue;
                            }
                            state_ |= 0b100 /* add-active  doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToBoolean, BranchProfile) */;
                            state = state_;
                        }
                    }
                }
                // s2_ is null here when the list is full or when value is not foreign; both cases
                // fall through to the uncached path.
                if (s2_ != null) {
                    return doForeign(value, language, meta1, s2_.interopLibrary_, s2_.toBoolean_, s2_.error_);
                }
                break;
            }
        }
        BooleanGetFieldNodeGen.Foreign1Data s3_ = null;
        InteropLibrary interopLibrary_ = null;
        Meta meta_ = null;
        EspressoLanguage language_ = null;
        // This node becomes the encapsulating node while the uncached library is fetched and used;
        // the finally block restores the previous node.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            if (value.isForeignObject()) {
                meta_ = getMeta();
                if (!isValueField(meta_)) {
                    s3_ = insert(new BooleanGetFieldNodeGen.Foreign1Data());
                    language_ = this.getLanguage();
                    interopLibrary_ = INTEROP_LIBRARY.getUncached(value.rawForeignObject(language_));
                    ToBoolean toBoolean_ = s3_.insert(ToPrimitiveFactory.ToBooleanNodeGen.create());
                    Objects.requireNonNull(toBoolean_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.toBoolean_ = toBoolean_;
                    BranchProfile error_ = BranchProfile.create();
                    Objects.requireNonNull(error_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.error_ = error_;
                    VarHandle.storeStoreFence();
                    this.foreign1Cache = s3_;
                    // Drops the per-library list, so from now on every foreign read of a non-value
                    // field goes through the uncached library.
                    foreign0_cache = null;
                    // Clears bit 0b100 and sets bit 0b1000 while keeping the other bits; for
                    // example, state 0b101 becomes 0b1001.
                    state_ = (state_ & 0xfffffffb /* remove-active  doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToBoolean, BranchProfile) */) | 0b1000 /* add-active  doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToBoolean, BranchProfile) */;
                    state = state_;
                    return doForeign(value, language_, meta_, interopLibrary_, toBoolean_, error_);
                }
            }
        } finally {
            encapsulating_.set(prev_);
        }
        // Reached only when value is neither an Espresso object nor a foreign object.
        throw new UnsupportedSpecializationException(this, null, new Object[]{value});
    }

    /**
     * The only way to build this node, because the constructor is private.
     */
    @NeverDefault
    public static BooleanGetFieldNode create(Field f) {
        return new BooleanGetFieldNodeGen(f);
    }

    @GeneratedBy(BooleanGetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the tail.
         */
        @Child Foreign0Data next_;
        @Child InteropLibrary interopLibrary_;
        @Child ToBoolean toBoolean_;
        @CompilationFinal BranchProfile error_;

        Foreign0Data(Foreign0Data next_) {
            this.next_ = next_;
        }
    }

    /**
     * Cached state for the uncached path. The library is fetched on every call, so only the
     * conversion node and the profile are kept.
     */
    @GeneratedBy(BooleanGetFieldNode.class)
    @DenyReplace
    private static final class Foreign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ToBoolean toBoolean_;
        @CompilationFinal BranchProfile error_;

        Foreign1Data() {
        }
    }

}
