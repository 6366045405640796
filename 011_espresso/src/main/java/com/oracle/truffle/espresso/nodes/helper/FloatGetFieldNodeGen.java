/*
 * Reads a float field from a StaticObject, picking among several strategies according to what the
 * object is, and remembers which ones it has used in the bit set state_. executeGetField is the
 * fast path: it tests the active strategies in a fixed order and returns on the first match. When
 * none matches, it drops to the interpreter and executeAndSpecialize turns on a new strategy,
 * builds that strategy's cache nodes and then sets its bit. Foreign objects whose field is a value
 * field use one dispatched interop library. Other foreign objects use a list of up to three
 * per-receiver caches (Foreign0Data) until a further kind of receiver arrives; then one uncached
 * strategy (Foreign1Data) replaces the list.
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

@GeneratedBy(FloatGetFieldNode.class)
@SuppressWarnings("unused")
final class FloatGetFieldNodeGen extends FloatGetFieldNode {

    /**
     * Bits: 0b1 Espresso object, 0b10 foreign value field, 0b100 cached foreign list, 0b1000
     * uncached foreign; zero means no strategy is active yet, so every call specializes. Compiled
     * code treats this as a constant, which is why specialization first invalidates via
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Dispatched library used only by the value-field strategy; it is written before bit 0b10 is
     * set.
     */
    @Child private InteropLibrary foreignValueInteropLibrary;

    @CompilerDirectives.CompilationFinal private BranchProfile foreignValueError;

    /**
     * Head of a linked list with at most three entries; it is read and swapped through
     * FOREIGN0_CACHE_UPDATER, so entries added by racing threads are not lost.
     */
    @Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;

    /**
     * Set once the uncached strategy is active; from then on foreign0_cache is cleared.
     */
    @Child private Foreign1Data foreign1Cache;

    /**
     * Gives volatile reads and compare-and-set on foreign0_cache for the retry loop in
     * executeAndSpecialize.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);

    /**
     * Source of all three library forms used here: dispatched, cached per receiver, and uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private FloatGetFieldNodeGen(Field f) {
        super(f);
    }

    /**
     * Checks run in the same order as in executeAndSpecialize, so a receiver that matches an
     * earlier strategy never reaches a later one.
     */
    @Override
    @ExplodeLoop
    float executeGetField(StaticObject object) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 doEspresso(StaticObject) */ && object.isEspressoObject()) {
                return doEspresso(object);
            }
            // The null checks cover a thread that sees the state bit before the cached fields;
            // both fields are stored behind store-store fences before the bit is set.
            if ((state & 0b10) != 0 /* is-state_0 doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */ && foreignValueInteropLibrary != null && foreignValueError != null && object.isForeignObject()) {
                Meta meta = this.getMeta();
                // isValueField is checked only once, when the strategy is chosen, so this asserts
                // that it keeps returning the same answer.
                assert DSLSupport.assertIdempotence(isValueField(meta));
                return doForeignValue(object, meta, this.foreignValueInteropLibrary, this.foreignValueError);
            }
            if ((state & 0b100) != 0 /* is-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToFloat, BranchProfile) */) {
                // ExplodeLoop unrolls this walk in compiled code, which is workable because the
                // list never grows past three entries; each entry's library accepts only receivers
                // like the one it was created for.
                for (Foreign0Data cur = foreign0_cache; cur != null; cur = cur.next) {
                    EspressoLanguage language = this.getLanguage();
                    if (cur.interopLibrary.accepts(object.rawForeignObject(language)) && object.isForeignObject()) {
                        Meta meta = this.getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta));
                        return doForeign(object, language, meta, cur.interopLibrary, cur.toFloat, cur.error);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToFloat, BranchProfile) */) {
                Foreign1Data s2_ = foreign1Cache;
                if (s2_ != null && object.isForeignObject()) {
                    Meta meta = this.getMeta();
                    assert DSLSupport.assertIdempotence(!isValueField(meta));
                    // Uncached interop goes through a TruffleBoundary method so compiled code does
                    // not inline it.
                    return foreign1Boundary(state, s2_, object);
                }
            }
        }
        // No active strategy fits this object: invalidate the compiled code and pick or add a
        // strategy.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    @CompilerDirectives.TruffleBoundary
    private float foreign1Boundary(int state, Foreign1Data s2_, StaticObject object) {
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            Meta meta = this.getMeta();
            return doForeign(
                            object, language, meta,
                            INTEROP_LIBRARY_.getUncached(object.rawForeignObject(language)),
                            s2_.toFloat,
                            s2_.error);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Each branch first stores its cache nodes, then ORs in its state bit, then delegates; if the
     * bit were written first, the fast path could read fields that are not yet set.
     */
    private float executeAndSpecialize(StaticObject object) {
        int state = state_;
        // Espresso objects need no cache; setting the bit is enough.
        if (object.isEspressoObject()) {
            state = state | 0b1;  // add state_0 doEspresso(StaticObject)
            state_ = state;
            return doEspresso(object);
        }
        Meta meta;
        EspressoLanguage language;
        if (object.isForeignObject()) {
            meta = this.getMeta();
            if (isValueField(meta)) {
                // Dispatched library with a dispatch limit of 3, adopted as a child of this node
                // by insert.
                InteropLibrary interopLibrary____ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(interopLibrary____,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes sure the library node is fully stored before any thread can read
                // foreignValueInteropLibrary.
                VarHandle.storeStoreFence();
                foreignValueInteropLibrary = interopLibrary____;
                BranchProfile error____ = BranchProfile.create();
                Objects.requireNonNull(error____,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                foreignValueError = error____;
                state = state | 0b10;  // add state_0 doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile)
                state_ = state;
                return doForeignValue(object, meta, interopLibrary____, error____);
            }
        }
        // Once the uncached bit 0b1000 is set, the cached list is abandoned and no longer searched
        // or extended.
        if ((state & 0b1000) == 0 /* is-not-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToFloat, BranchProfile) */) {
            Foreign0Data oldMemberString = null;
            meta = null;
            language = null;
            // Retry loop: if the compare-and-set below fails because another thread changed the
            // head, the list is read again and scanned afresh.
            while (true) {
                int count0_ = 0;
                Foreign0Data toUpdate = null;
                Foreign0Data cur = (Foreign0Data) FOREIGN0_CACHE_UPDATER.getVolatile(this);
                oldMemberString = cur;
                for (; cur != null; cur = cur.next) {
                    language = this.getLanguage();
                    // The entry whose library accepts this receiver is reused; count0_ counts the
                    // entries that did not match.
                    if (cur.interopLibrary.accepts(object.rawForeignObject(language)) && object.isForeignObject()) {
                        meta = this.getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta));
                        toUpdate = cur;
                        break;
                    }
                    count0_++;
                }
                if (toUpdate == null) {
                    if (object.isForeignObject()) {
                        meta = this.getMeta();
                        // A new entry is added only while fewer than 3 exist. For example, three
                        // entries built for three different receiver kinds make count0_ reach 3,
                        // so a fourth kind goes on to the uncached strategy.
                        if (!isValueField(meta) && count0_ < (3)) {
                            // The new entry is placed at the front, with its next pointing to the
                            // old head.
                            cur = (Foreign0Data) insert(new Foreign0Data(oldMemberString));
                            language = this.getLanguage();
                            InteropLibrary cachedLibrary_ = (InteropLibrary) cur.insert((InteropLibrary) INTEROP_LIBRARY_.create(object.rawForeignObject(language)));
                            Objects.requireNonNull(cachedLibrary_,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cur.interopLibrary = cachedLibrary_;
                            ToPrimitive.ToFloat toFloat_ = (ToPrimitive.ToFloat) cur.insert(ToPrimitiveFactory.ToFloatNodeGen.create());
                            Objects.requireNonNull(toFloat_,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cur.toFloat = toFloat_;
                            BranchProfile error = BranchProfile.create();
                            Objects.requireNonNull(error,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cur.error = error;
                            toUpdate = cur;
                            // Publishes the entry only if the head is still the one that was read;
                            // otherwise the loop starts again and this entry is discarded.
                            if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, oldMemberString, cur)) {
                                continue;
                            }
                            state = state | 0b100;  // add state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToFloat, BranchProfile)
                            state_ = state;
                        }
                    }
                }
                if (toUpdate != null) {
                    return doForeign(object, language, meta, toUpdate.interopLibrary, toUpdate.toFloat, toUpdate.error);
                }
                // Leaves the loop when nothing matched and nothing was added: a non-foreign
                // object, a value field, or a full list.
                break;
            }
        }
        InteropLibrary interopLibrary____ = null;
        Meta meta_ = null;
        EspressoLanguage espressoLanguage_ = null;
        // The uncached library below is fetched outside any cached node, so this node is set as
        // the encapsulating node for the duration.
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            if (object.isForeignObject()) {
                meta_ = this.getMeta();
                if (!isValueField(meta_)) {
                    Foreign1Data s2_ = (Foreign1Data) insert(new Foreign1Data());
                    espressoLanguage_ = this.getLanguage();
                    // Uncached library for this call only; the fast path fetches a new one on
                    // every call in foreign1Boundary.
                    interopLibrary____ = INTEROP_LIBRARY_.getUncached(object.rawForeignObject(espressoLanguage_));
                    ToPrimitive.ToFloat toFloat_ = (ToPrimitive.ToFloat) s2_.insert(ToPrimitiveFactory.ToFloatNodeGen.create());
                    Objects.requireNonNull(toFloat_,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.toFloat = toFloat_;
                    BranchProfile error = BranchProfile.create();
                    Objects.requireNonNull(error,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.error = error;
                    VarHandle.storeStoreFence();
                    // Stores foreign1Cache before clearing the list, so a foreign receiver always
                    // has a strategy to use.
                    foreign1Cache = s2_;
                    foreign0_cache = null;
                    // Clears bit 0b100 with 0xfffffffb and sets 0b1000. For example, state 0b101
                    // becomes 0b001, then 0b1001.
                    state = (state & 0xfffffffb /* remove state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToFloat, BranchProfile) */) | 0b1000 /* add state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToFloat, BranchProfile) */;
                    state_ = state;
                    return doForeign(object, espressoLanguage_, meta_, interopLibrary____, toFloat_, error);
                }
            }
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
        // Reached only for an object that is neither an Espresso object nor a foreign object.
        throw new UnsupportedSpecializationException(this, null, object);
    }

    @NeverDefault
    public static FloatGetFieldNode create(Field f) {
        return new FloatGetFieldNodeGen(f);
    }

    @GeneratedBy(FloatGetFieldNode.class)
    @DenyReplace
    @SuppressWarnings({"javadoc", "unused"})
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @Child ToPrimitive.ToFloat toFloat;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }
    }

    @GeneratedBy(FloatGetFieldNode.class)
    @DenyReplace
    @SuppressWarnings({"javadoc", "unused"})
    private static final class Foreign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ToPrimitive.ToFloat toFloat;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign1Data() {
        }
    }
}
