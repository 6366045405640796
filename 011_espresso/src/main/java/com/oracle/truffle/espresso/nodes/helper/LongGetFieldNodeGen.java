/*
 * Reads a long from the field `f` of a StaticObject, choosing a path from the bit set in `state`.
 * executeGetField tries the recorded paths in a fixed order: Espresso objects, foreign objects
 * whose field is a value field, up to three cached InteropLibrary entries, and then one uncached
 * path. If no recorded path fits, it falls back to executeAndSpecialize, which picks a path,
 * builds whatever child nodes that path needs, sets its bit and performs the read. When the
 * uncached path is enabled, the cached list is dropped and its bit is cleared, so the node stops
 * growing.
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

@GeneratedBy(LongGetFieldNode.class)
@SuppressWarnings({"unused", "unchecked", "currentThread", "hiding", "deprecation", "unused", "cast", "unchecked", "rawtypes", "static-method", "this-escape"})
final class LongGetFieldNodeGen extends LongGetFieldNode {

    // One entry of the cached foreign path. Entries are chained through `next` with the newest at
    // the head. Each holds an InteropLibrary made for the foreign object that created the entry,
    // plus its own converter and error profile.
    @GeneratedBy(LongGetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Foreign0Data next;
        @Node.Child InteropLibrary interopLibrary;
        @Node.Child ToPrimitive.ToLong toLong;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

    }
    // Gives atomic get and compare-and-set access to `foreign0_cache`, so that concurrent calls to
    // executeAndSpecialize can prepend entries without losing one another's work.
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // Bit 0b1 is doEspresso, 0b10 is doForeignValue, 0b100 is the cached doForeign list and 0b1000
    // is the uncached path; 0 means no path has been chosen yet.
    @CompilerDirectives.CompilationFinal private int state;
    // Set only when the value-field path is chosen; the fast path also checks it and
    // `foreignValueError` for null before using that path.
    @Node.Child private InteropLibrary foreignValueInteropLibrary;
    @CompilerDirectives.CompilationFinal private BranchProfile foreignValueError;
    @Node.Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;
    // Holds the converter and error profile used by the uncached path; non-null only after that
    // path has been chosen.
    @Node.Child private Foreign1Data uncachedForeignCache;

    private LongGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    long executeGetField(StaticObject object) {
        // Copies `state` once, so every check below tests the same snapshot.
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 doEspresso(StaticObject) */ && (object.isEspressoObject())) {
                return doEspresso(object);
            }
            if ((state & 0b10) != 0 /* is-state_0 doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */ && foreignValueInteropLibrary != null && foreignValueError != null && (object.isForeignObject())) {
                Meta meta = this.getMeta();
                // The value-field guard is evaluated only during specialization; this assertion
                // checks that it still holds on later calls.
                assert DSLSupport.assertIdempotence(isValueField(meta));
                return doForeignValue(object, meta, foreignValueInteropLibrary, foreignValueError);
            }
            // The list holds at most three entries, so @ExplodeLoop can unroll this walk in
            // compiled code.
            if ((state & 0b100) != 0 /* is-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToLong, BranchProfile) */) {
                Foreign0Data s = this.foreign0_cache;
                while (s != null) {
                    EspressoLanguage language = this.getLanguage();
                    // An entry is used only if its library accepts this particular raw foreign
                    // object; otherwise the walk moves on to the next entry.
                    if (s.interopLibrary.accepts(object.rawForeignObject(language)) && (object.isForeignObject())) {
                        Meta meta = this.getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta));
                        return doForeign(object, language, meta, s.interopLibrary, s.toLong, s.error);
                    }
                    s = s.next;
                }
            }
            if ((state & 0b1000) != 0 /* is-state_0 uncachedForeignBoundary(int, Foreign1Data, StaticObject) */) {
                Foreign1Data s = this.uncachedForeignCache;
                if (s != null && (object.isForeignObject())) {
                    Meta meta = this.getMeta();
                    assert DSLSupport.assertIdempotence(!isValueField(meta));
                    return uncachedForeignBoundary(state, s, object);
                }
            }
        }
        // No recorded path matched, so compiled code that assumed the current state is invalidated
        // before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    // Kept out of compiled code by @TruffleBoundary. It looks up an uncached library for each call
    // and marks this node as the encapsulating node while doForeign runs; the finally block
    // restores the previous encapsulating node even if the read throws.
    @CompilerDirectives.TruffleBoundary
    private long uncachedForeignBoundary(int state, Foreign1Data s, StaticObject object) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode = encapsulatingNode_.set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            Meta meta = this.getMeta();
            InteropLibrary uncachedInterop = INTEROP_LIBRARY.getUncached(object.rawForeignObject(language));
            return doForeign(object, language, meta, uncachedInterop, s.toLong, s.error);
        } finally {
            encapsulatingNode_.set(encapsulatingNode);
        }
    }

    // Decides which path fits `object`, records it in `state` and performs the read. A
    // non-foreign, non-Espresso object ends in UnsupportedSpecializationException.
    private long executeAndSpecialize(StaticObject object) {
        int state = this.state;
        // Espresso objects need no cached state, so only bit 0b1 is added.
        if (object.isEspressoObject()) {
            state = state | 0b1 /* add-state_0 doEspresso(StaticObject) */;
            this.state = state;
            return doEspresso(object);
        } else {
            Meta meta = null;
            EspressoLanguage language;
            if (object.isForeignObject()) {
                meta = this.getMeta();
                if (isValueField(meta)) {
                    // A dispatched library with limit 3 serves every value-field read, instead of
                    // one entry per kind of foreign object.
                    InteropLibrary foreignValueInteropLibrary_ = this.insert(INTEROP_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(foreignValueInteropLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes sure the fully built child is visible before the field that
                    // publishes it is written, so the fast path never sees a half-made node.
                    VarHandle.storeStoreFence();
                    this.foreignValueInteropLibrary = foreignValueInteropLibrary_;
                    BranchProfile foreignValueError_ = BranchProfile.create();
                    Objects.requireNonNull(foreignValueError_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignValueError = foreignValueError_;
                    state = state | 0b10 /* add-state_0 doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */;
                    this.state = state;
                    return doForeignValue(object, meta, foreignValueInteropLibrary_, foreignValueError_);
                }
            }
            language = null;
            // The cached list is considered only until the uncached path has been chosen; after
            // that, every new foreign kind goes straight to the uncached code.
            if ((state & 0b1000) == 0 /* is-not-state_0 uncachedForeignBoundary(int, Foreign1Data, StaticObject) */) {
                Meta cacheMeta = null;
                int count00_;
                s_: while (true) {
                    count00_ = 0;
                    // Takes a volatile snapshot of the list head; `count00_` counts how many
                    // entries were walked without a match.
                    Foreign0Data oldValue = FOREIGN_CACHE_UPDATER.getVolatile(this);
                    Foreign0Data s = oldValue;
                    while (s != null) {
                        language = this.getLanguage();
                        if (s.interopLibrary.accepts(object.rawForeignObject(language)) && (object.isForeignObject())) {
                            cacheMeta = this.getMeta();
                            assert DSLSupport.assertIdempotence(!isValueField(cacheMeta));
                            break;
                        }
                        count00_++;
                        s = s.next;
                    }
                    if (s == null && (object.isForeignObject())) {
                        cacheMeta = this.getMeta();
                        // A new entry is made only for non-value fields and only while fewer than
                        // three entries exist. For example, with three entries and no match,
                        // `count00_` is 3, no entry is made, `s` stays null and control falls
                        // through to the uncached path.
                        if (!(isValueField(cacheMeta)) && count00_ < (3)) {
                            // The new entry links to the snapshot head, so it is prepended to the
                            // list.
                            s = this.insert(new Foreign0Data(oldValue));
                            language = this.getLanguage();
                            InteropLibrary interopLibrary__ = s.insert(INTEROP_LIBRARY.create(object.rawForeignObject(language)));
                            Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s.interopLibrary = interopLibrary__;
                            ToPrimitive.ToLong toLong__ = s.insert(ToPrimitiveFactory.ToLongNodeGen.create());
                            Objects.requireNonNull(toLong__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s.toLong = toLong__;
                            BranchProfile error__ = BranchProfile.create();
                            Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s.error = error__;
                            // The compare-and-set fails if another thread changed the head after
                            // the snapshot; the scan then restarts on the new list, and the entry
                            // built here is discarded.
                            if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, oldValue, s)) {
                                continue s_;
                            }
                            state = state | 0b100 /* add-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToLong, BranchProfile) */;
                            this.state = state;
                        }
                    }
                    // At this point `s` is either the matching entry or the one just added.
                    if (s != null) {
                        return doForeign(object, language, cacheMeta, s.interopLibrary, s.toLong, s.error);
                    }
                    break;
                }
            }
            InteropLibrary uncachedInterop = null;
            Meta perInvokeMeta = null;
            EspressoLanguage perInvokeLanguage = null;
            // Marks this node as the encapsulating node for the uncached library lookup; the
            // finally block restores the previous one.
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode = encapsulatingNode_.set(this);
            try {
                if (object.isForeignObject()) {
                    perInvokeMeta = this.getMeta();
                    if (!(isValueField(perInvokeMeta))) {
                        Foreign1Data newCache = this.insert(new Foreign1Data());
                        perInvokeLanguage = this.getLanguage();
                        uncachedInterop = INTEROP_LIBRARY.getUncached(object.rawForeignObject(perInvokeLanguage));
                        ToPrimitive.ToLong newToLong = newCache.insert(ToPrimitiveFactory.ToLongNodeGen.create());
                        Objects.requireNonNull(newToLong, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        newCache.toLong = newToLong;
                        BranchProfile newError = BranchProfile.create();
                        Objects.requireNonNull(newError, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        newCache.error = newError;
                        VarHandle.storeStoreFence();
                        this.uncachedForeignCache = newCache;
                        // Installs the uncached data and drops the cached list, then swaps bit
                        // 0b100 for 0b1000. For example, state 0b101 becomes 0b1001, and the mask
                        // 0xfffffffb clears bit 0b100.
                        this.foreign0_cache = null;
                        state = state | 0b1000 /* add-state_0 uncachedForeignBoundary(int, Foreign1Data, StaticObject) */;
                        state = state & 0xfffffffb /* remove-state_0 doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToLong, BranchProfile) */;
                        this.state = state;
                        return doForeign(object, perInvokeLanguage, perInvokeMeta, uncachedInterop, newToLong, newError);
                    }
                }
            } finally {
                encapsulatingNode_.set(encapsulatingNode);
            }
            // Reached for objects that are neither Espresso nor foreign.
            throw new UnsupportedSpecializationException(this, null, object);
        }
    }

    @NeverDefault
    public static LongGetFieldNode create(Field f) {
        return new LongGetFieldNodeGen(f);
    }

    // State for the uncached foreign path. It holds no library, because a library is looked up for
    // each call in uncachedForeignBoundary.
    @GeneratedBy(LongGetFieldNode.class)
    @DenyReplace
    private static final class Foreign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ToPrimitive.ToLong toLong;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign1Data() {
        }

    }
}
