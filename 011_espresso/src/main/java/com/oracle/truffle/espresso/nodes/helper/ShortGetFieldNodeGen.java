/*
 * Reads a short value from a field of a StaticObject, choosing a path by the kind of receiver.
 * Espresso objects go to doEspresso. Foreign objects whose field passes isValueField go to
 * doForeignValue with a dispatched interop library, and other foreign objects go to doForeign.
 * executeGetField is the fast path: it tests the bits of state_0_ in a fixed order and runs the
 * first enabled path whose guard holds, otherwise it invalidates compiled code and calls
 * executeAndSpecialize, which enables the matching path, fills its caches and runs it. Up to three
 * per-receiver doForeign entries are kept; a receiver that no entry accepts once three exist
 * switches the node to one entry using an uncached interop library.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitive;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitiveFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ShortGetFieldNode.class)
final class ShortGetFieldNodeGen extends ShortGetFieldNode {
    /**
     * Gives atomic access to foreign0_cache, so that a thread adding an entry can publish the new
     * list head with compare-and-set and detect that another thread changed the head first.
     */
    static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<ShortGetFieldNodeGen.Foreign0Data> FOREIGN0_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", ShortGetFieldNodeGen.Foreign0Data.class);
    /**
     * Resolved once per class; it supplies cached libraries (create, createDispatched) and
     * uncached ones (getUncached).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables doEspresso, 0b10 doForeignValue, 0b100 the cached doForeign list, 0b1000 the
     * uncached doForeign entry. Bits are only added, except that 0b100 is cleared when 0b1000 is
     * set. Compiled code treats the value as a constant, so every change is made after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Set together with foreignValue_error_ before bit 0b10 is set, and never reset afterwards.
     */
    @Node.Child private InteropLibrary foreignValue_interopLibrary_;
    @CompilerDirectives.CompilationFinal private BranchProfile foreignValue_error_;
    /**
     * Head of a linked list of doForeign entries, newest first, holding at most three; set to null
     * once the uncached entry takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private ShortGetFieldNodeGen.Foreign0Data foreign0_cache;
    /**
     * Single doForeign entry used after the list overflowed; it carries no library because one is
     * looked up on each call.
     */
    @Node.Child private ShortGetFieldNodeGen.Foreign1Data foreign1_cache;

    private ShortGetFieldNodeGen(Field field) {
        super(field);
    }

    @Override
    @ExplodeLoop
    short executeGetField(StaticObject object) {
        // Read once, so every test in this call sees the same state even if another thread
        // specializes meanwhile.
        int state_0 = state_0_;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active doEspresso(StaticObject) */ && object.isEspressoObject()) {
                return doEspresso(object);
            }
            if ((state_0 & 0b10) != 0 /* is-active doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */) {
                // The fields are written before the bit, but these null checks keep a thread that
                // sees the bit early from using an unset field.
                InteropLibrary foreignValue_interopLibrary__ = this.foreignValue_interopLibrary_;
                if (foreignValue_interopLibrary__ != null) {
                    BranchProfile foreignValue_error__ = this.foreignValue_error_;
                    if (foreignValue_error__ != null) {
                        if (object.isForeignObject()) {
                            Meta meta = this.getMeta();
                            // isValueField is not tested here; it is taken to be constant once the
                            // path was chosen, and assertIdempotence re-checks that only when
                            // assertions are on.
                            assert DSLSupport.assertIdempotence(isValueField(meta));
                            return doForeignValue(object, meta, foreignValue_interopLibrary__, foreignValue_error__);
                        }
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToShort, BranchProfile) */) {
                ShortGetFieldNodeGen.Foreign0Data s1_ = this.foreign0_cache;
                // An entry matches when its cached library accepts the raw foreign object;
                // @ExplodeLoop unrolls this walk, which has at most three steps.
                while (s1_ != null) {
                    EspressoLanguage espressoLanguage = this.getLanguage();
                    if (s1_.interopLibrary_.accepts(object.rawForeignObject(espressoLanguage))) {
                        if (object.isForeignObject()) {
                            Meta meta2 = this.getMeta();
                            assert DSLSupport.assertIdempotence(!isValueField(meta2));
                            return doForeign(object, espressoLanguage, meta2, s1_.interopLibrary_, s1_.toShort_, s1_.error_);
                        }
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToShort, BranchProfile) */) {
                ShortGetFieldNodeGen.Foreign1Data s2_ = this.foreign1_cache;
                if (s2_ != null) {
                    if (object.isForeignObject()) {
                        Meta meta3 = this.getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta3));
                        // The uncached path runs behind a Truffle boundary, so its per-call
                        // library lookup is not compiled into this method.
                        return this.foreign1Boundary(state_0, s2_, object);
                    }
                }
            }
        }
        // No enabled path matched this receiver, so compiled code is dropped and a path is chosen
        // or added below.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    /**
     * Runs doForeign with a library fetched uncached for this receiver. The current node is set to
     * this node for the duration of the call and restored in finally, even when doForeign throws.
     */
    @CompilerDirectives.TruffleBoundary
    private short foreign1Boundary(int state_0, ShortGetFieldNodeGen.Foreign1Data s2_, StaticObject object) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            EspressoLanguage espressoLanguage = this.getLanguage();
            Meta meta4 = this.getMeta();
            InteropLibrary interopLibrary = (InteropLibrary)INTEROP_LIBRARY_.getUncached(object.rawForeignObject(espressoLanguage));
            return doForeign(object, espressoLanguage, meta4, interopLibrary, s2_.toShort_, s2_.error_);
        } finally {
            encapsulatingNode_.set(prev_);
        }
    }

    /**
     * Tries the paths in the same order as executeGetField and enables the first whose guard
     * holds. Throws UnsupportedSpecializationException when the object is neither an Espresso nor
     * a foreign object.
     */
    private short executeAndSpecialize(StaticObject object) {
        int state_0 = state_0_;
        if (object.isEspressoObject()) {
            state_0 |= 0b1;
            state_0_ = state_0;
            return doEspresso(object);
        }
        Meta meta = null;
        if (object.isForeignObject()) {
            meta = this.getMeta();
            if (isValueField(meta)) {
                // One library that dispatches internally over up to three receiver types, unlike
                // the doForeign list, which keeps one library per entry.
                InteropLibrary interopLibrary__ = INTEROP_LIBRARY_.createDispatched(3);
                interopLibrary__ = (InteropLibrary)this.insert(interopLibrary__);
                Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the writes that set up the child before the field is published, so a
                // thread that sees the field non-null also sees an initialized node.
                VarHandle.storeStoreFence();
                this.foreignValue_interopLibrary_ = interopLibrary__;
                BranchProfile error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignValue_error_ = error__;
                state_0 |= 0b10;
                state_0_ = state_0;
                return doForeignValue(object, meta, interopLibrary__, error__);
            }
        }
        EspressoLanguage espressoLanguage = null;
        // Skipped once the uncached entry is active, since the list has been dropped by then.
        if ((state_0 & 0b1000) == 0 /* is-not-active doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToShort, BranchProfile) */) {
            // Repeats whenever the compare-and-set below finds that another thread replaced the
            // list head.
            SPECIALIZE: while (true) {
                int foreign0_cacheLength = 0;
                ShortGetFieldNodeGen.Foreign0Data s1_ = (ShortGetFieldNodeGen.Foreign0Data) FOREIGN0_CACHE_UPDATER.getVolatile(this);
                ShortGetFieldNodeGen.Foreign0Data s1_original = s1_;
                CACHE_LIMIT: while (s1_ != null) {
                    espressoLanguage = this.getLanguage();
                    if (s1_.interopLibrary_.accepts(object.rawForeignObject(espressoLanguage))) {
                        if (object.isForeignObject()) {
                            meta = this.getMeta();
                            assert DSLSupport.assertIdempotence(!isValueField(meta));
                            break CACHE_LIMIT;
                        }
                    }
                    // Counts the entries passed, to compare with the limit of three below.
                    foreign0_cacheLength++;
                    s1_ = s1_.next_;
                }
                if (s1_ == null) {
                    if (object.isForeignObject()) {
                        meta = this.getMeta();
                        // Example: with two entries, count is 2 and a third is added; with three
                        // entries and no match, nothing is added, s1_ stays null and the code
                        // falls through to the uncached entry.
                        if (!isValueField(meta) && foreign0_cacheLength < 3) {
                            // The new entry links to the head that was read, so it becomes the new
                            // head once published.
                            s1_ = (ShortGetFieldNodeGen.Foreign0Data)this.insert(new ShortGetFieldNodeGen.Foreign0Data(s1_original));
                            espressoLanguage = this.getLanguage();
                            InteropLibrary interopLibrary_ = (InteropLibrary)s1_.insert(INTEROP_LIBRARY_.create(object.rawForeignObject(espressoLanguage)));
                            Objects.requireNonNull(interopLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.interopLibrary_ = interopLibrary_;
                            ToPrimitive.ToShort toShort_ = (ToPrimitive.ToShort)s1_.insert(ToPrimitiveFactory.ToShortNodeGen.create());
                            Objects.requireNonNull(toShort_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.toShort_ = toShort_;
                            BranchProfile error__1 = BranchProfile.create();
                            Objects.requireNonNull(error__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.error_ = error__1;
                            // Fails if the head is no longer s1_original; the new entry is dropped
                            // and the search restarts from the current head.
                            if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue SPECIALIZE;
                            }
                            state_0 |= 0b100;
                            state_0_ = state_0;
                        }
                    }
                }
                // Non-null here means an entry matched or was just added.
                if (s1_ != null) {
                    return doForeign(object, espressoLanguage, meta, s1_.interopLibrary_, s1_.toShort_, s1_.error_);
                }
                break SPECIALIZE;
            }
        }
        InteropLibrary interopLibrary_1 = null;
        Meta meta5 = null;
        EspressoLanguage espressoLanguage4 = null;
        ShortGetFieldNodeGen.Foreign1Data s2_1 = null;
        // The uncached library gets this node as its current location for the duration of the
        // call.
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            if (object.isForeignObject()) {
                meta5 = this.getMeta();
                if (!isValueField(meta5)) {
                    s2_1 = (ShortGetFieldNodeGen.Foreign1Data)this.insert(new ShortGetFieldNodeGen.Foreign1Data());
                    espressoLanguage4 = this.getLanguage();
                    interopLibrary_1 = (InteropLibrary)INTEROP_LIBRARY_.getUncached(object.rawForeignObject(espressoLanguage4));
                    ToPrimitive.ToShort toShort_1 = (ToPrimitive.ToShort)s2_1.insert(ToPrimitiveFactory.ToShortNodeGen.create());
                    Objects.requireNonNull(toShort_1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_1.toShort_ = toShort_1;
                    BranchProfile error__2 = BranchProfile.create();
                    Objects.requireNonNull(error__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_1.error_ = error__2;
                    VarHandle.storeStoreFence();
                    // Publishes the single uncached entry and drops the list; clearing bit 0b100
                    // (mask 0xfffffffb) while setting 0b1000 stops the fast path from walking the
                    // old entries.
                    this.foreign1_cache = s2_1;
                    this.foreign0_cache = null;
                    state_0 = state_0 & 0xfffffffb /* remove-active doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToShort, BranchProfile) */;
                    state_0 |= 0b1000;
                    state_0_ = state_0;
                    return doForeign(object, espressoLanguage4, meta5, interopLibrary_1, toShort_1, error__2);
                }
            }
        } finally {
            encapsulatingNode_.set(prev_);
        }
        // Reached only when the object is neither an Espresso nor a foreign object.
        throw new UnsupportedSpecializationException(this, null, object);
    }

    @NeverDefault
    public static ShortGetFieldNode create(Field field) {
        // The node starts with state 0, so its first call always goes through
        // executeAndSpecialize.
        return new ShortGetFieldNodeGen(field);
    }

    @GeneratedBy(ShortGetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ShortGetFieldNodeGen.Foreign0Data next_;
        @Node.Child InteropLibrary interopLibrary_;
        @Node.Child ToPrimitive.ToShort toShort_;
        @CompilerDirectives.CompilationFinal BranchProfile error_;

        Foreign0Data(ShortGetFieldNodeGen.Foreign0Data next_) {
            this.next_ = next_;
        }
    }

    @GeneratedBy(ShortGetFieldNode.class)
    @DenyReplace
    private static final class Foreign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ToPrimitive.ToShort toShort_;
        @CompilerDirectives.CompilationFinal BranchProfile error_;

        Foreign1Data() {
        }
    }
}
