/*
 * Reads a byte field from a StaticObject, picking one of four read strategies by the kind of
 * receiver and recording each strategy it has used as a bit in stateBits. executeGetField is the
 * fast path: it tries the active strategies in a fixed order and, if none of their guards match,
 * leaves compiled code and calls executeAndSpecialize, which sets the matching bit, builds that
 * strategy's cached helpers and does the read. Espresso objects go to doEspresso. Foreign objects
 * go to doForeignValue when isValueField holds; otherwise they go to doForeign, first through a
 * list of at most three ForeignEntry nodes, each tied to one interop library. Once that list is
 * full, a single SingleForeignEntry with uncached interop replaces it and the list's bit is
 * cleared.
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

@GeneratedBy(ByteGetFieldNode.class)
final class ByteGetFieldNodeGen extends ByteGetFieldNode {

    /**
     * Gives volatile reads and compare-and-set on foreign0_cache, so threads that specialize at
     * the same time can prepend entries without overwriting each other's.
     */
    static final InlineSupport.ReferenceField<ForeignEntry> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", ForeignEntry.class);
    /**
     * Resolved once and used in three ways: a dispatched library for value fields, one library per
     * cached receiver, and an uncached library for the fallback.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    // Active specializations: 1 espresso, 2 foreign value field, 4 cached foreign, 8 uncached foreign
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Shared by every foreign receiver on the value-field path; createDispatched(3) lets it adapt
     * to up to three receiver kinds before it goes generic.
     */
    @Child private InteropLibrary valueInteropLibrary;
    @CompilerDirectives.CompilationFinal private BranchProfile valueError;
    /**
     * Head of a singly linked list that only grows by prepending, so the newest entry is tried
     * first; set to null once the single uncached entry takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private ForeignEntry foreign0_cache;
    /**
     * Set only after the list holds three entries and a foreign receiver that none of them accepts
     * arrives, or when bit 8 was already set.
     */
    @Child private SingleForeignEntry singleForeignCache;

    private ByteGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    byte executeGetField(StaticObject arg0) {
        // Read the state once so that every guard below tests the same snapshot.
        int state = this.stateBits;
        if (state != 0) {
            // Espresso objects are tested first, so they never reach the foreign guards.
            if ((state & 0b1) != 0 && arg0.isEspressoObject()) {
                return this.doEspresso(arg0);
            }
            // Besides the bit, the cached library and profile must be non-null before this path is
            // taken.
            if ((state & 0b10) != 0 && this.valueInteropLibrary != null && this.valueError != null && arg0.isForeignObject()) {
                Meta meta = this.getMeta();
                // Only runs with assertions on: isValueField is expected to give the same answer
                // for this field every time, so the fast path does not test it again.
                assert DSLSupport.assertIdempotence(isValueField(meta));
                return this.doForeignValue(arg0, meta, this.valueInteropLibrary, this.valueError);
            }
            if ((state & 0b100) != 0) {
                ForeignEntry s3_ = this.foreign0_cache;
                // @ExplodeLoop unrolls this walk in compiled code; the list holds at most three
                // entries, so the unrolled code stays small.
                while (s3_ != null) {
                    EspressoLanguage language = this.getLanguage();
                    // accepts tells whether the library in this entry was created for this
                    // receiver's raw foreign object; the first entry that accepts handles the
                    // read.
                    if (s3_.interopLibrary.accepts(arg0.rawForeignObject(language)) && arg0.isForeignObject()) {
                        Meta meta = this.getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta));
                        return this.doForeign(arg0, language, meta, s3_.interopLibrary, s3_.toByte, s3_.error);
                    }
                    s3_ = s3_.next;
                }
            }
            if ((state & 0b1000) != 0 && this.singleForeignCache != null && arg0.isForeignObject()) {
                Meta meta = this.getMeta();
                assert DSLSupport.assertIdempotence(!isValueField(meta));
                // Goes through a boundary because the uncached library must not be inlined into
                // compiled code.
                return singleForeignBoundary(state, this.singleForeignCache, arg0);
            }
        }
        // No active strategy matched, so compiled code is dropped and the interpreter specializes
        // again, which may turn on another strategy.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    @CompilerDirectives.TruffleBoundary
    private byte singleForeignBoundary(int state, SingleForeignEntry s9_, StaticObject arg0) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            EspressoLanguage language____ = this.getLanguage();
            Meta meta____ = this.getMeta();
            InteropLibrary doForeignInteropLibrary = (InteropLibrary) INTEROP_LIBRARY.getUncached(arg0.rawForeignObject(language____));
            return doForeign(arg0, language____, meta____, doForeignInteropLibrary, s9_.toByte, s9_.error);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Tries the strategies in the fast path's order and switches on the first that applies; it
     * throws only when the receiver is neither an Espresso nor a foreign object.
     */
    private byte executeAndSpecialize(StaticObject arg0) {
        int state = this.stateBits;
        if (arg0.isEspressoObject()) {
            state = state | 0b1;
            this.stateBits = state;
            return this.doEspresso(arg0);
        }
        Meta meta = null;
        if (arg0.isForeignObject()) {
            meta = this.getMeta();
            if (isValueField(meta)) {
                // insert adopts the library as a child of this node before it is stored.
                InteropLibrary valueInteropLibrary__ = ((InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(valueInteropLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the adopted child fully visible to other threads before the
                // field that publishes it is written.
                VarHandle.storeStoreFence();
                this.valueInteropLibrary = valueInteropLibrary__;
                BranchProfile valueError__ = BranchProfile.create();
                Objects.requireNonNull(valueError__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.valueError = valueError__;
                state = state | 0b10;
                this.stateBits = state;
                return this.doForeignValue(arg0, meta, valueInteropLibrary__, valueError__);
            }
        }
        Meta meta1 = null;
        EspressoLanguage language1 = null;
        // Once bit 8 is set the list is null and must not grow again, so this search is skipped.
        if ((state & 0b1000) == 0) {
            // Retry when another thread changed the cache list concurrently
            while (true) {
                int count5_ = 0;
                // Snapshot of the head; s3_original is kept as the value compareAndSet expects to
                // find.
                ForeignEntry s3_ = (ForeignEntry) FOREIGN_CACHE_UPDATER.getVolatile(this);
                ForeignEntry s3_original = s3_;
                while (s3_ != null) {
                    EspressoLanguage language = this.getLanguage();
                    // Both receiver checks stay on this path, so a receiver that is not foreign
                    // never matches an entry.
                    if (s3_.interopLibrary.accepts(arg0.rawForeignObject(language)) && arg0.isForeignObject()) {
                        meta1 = this.getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(meta1));
                        language1 = language;
                        break;
                    }
                    // Counts entries that rejected the receiver; with three entries and no match,
                    // count5_ is 3, so no entry is added and the single uncached entry is used.
                    count5_++;
                    s3_ = s3_.next;
                }
                if (s3_ == null) {
                    if (arg0.isForeignObject()) {
                        meta1 = this.getMeta();
                        if (!isValueField(meta1)) {
                            if (count5_ < 3) {
                                // The new entry points at the old head, so it is prepended.
                                s3_ = (ForeignEntry) super.insert(new ForeignEntry(s3_original));
                                language1 = this.getLanguage();
                                // This library is created for this particular receiver, so later
                                // receivers match it only if accepts returns true for them.
                                InteropLibrary interopLibrary__ = ((InteropLibrary) s3_.insert(INTEROP_LIBRARY.create(arg0.rawForeignObject(language1))));
                                Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.interopLibrary = interopLibrary__;
                                ToPrimitive.ToByte toByte__ = ((ToPrimitive.ToByte) s3_.insert(ToPrimitiveFactory.ToByteNodeGen.create()));
                                Objects.requireNonNull(toByte__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.toByte = toByte__;
                                BranchProfile error__ = BranchProfile.create();
                                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.error = error__;
                                // Another thread changed the head after the snapshot: drop this
                                // entry and search again, since the other thread's entry may now
                                // accept the receiver.
                                if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                    continue;
                                }
                                state = state | 0b100;
                                this.stateBits = state;
                            }
                        }
                    }
                }
                // s3_ is either an existing entry that accepted the receiver or the entry just
                // installed.
                if (s3_ != null) {
                    return this.doForeign(arg0, language1, meta1, s3_.interopLibrary, s3_.toByte, s3_.error);
                }
                // Reached when the list is full or the receiver is not foreign; both cases go on
                // to the fallback below.
                break;
            }
        }
        InteropLibrary singleForeignInteropLibrary = null;
        Meta singleForeignMeta = null;
        EspressoLanguage singleForeignLanguage = null;
        // The uncached library is called through this node, so this node is set as the current
        // encapsulating node until finally.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            if (arg0.isForeignObject()) {
                singleForeignMeta = this.getMeta();
                if (!isValueField(singleForeignMeta)) {
                    SingleForeignEntry s9_ = ((SingleForeignEntry) super.insert((new SingleForeignEntry())));
                    singleForeignLanguage = this.getLanguage();
                    singleForeignInteropLibrary = (InteropLibrary) INTEROP_LIBRARY.getUncached(arg0.rawForeignObject(singleForeignLanguage));
                    ToPrimitive.ToByte toByte___ = ((ToPrimitive.ToByte) s9_.insert(ToPrimitiveFactory.ToByteNodeGen.create()));
                    Objects.requireNonNull(toByte___, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s9_.toByte = toByte___;
                    BranchProfile error___ = BranchProfile.create();
                    Objects.requireNonNull(error___, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s9_.error = error___;
                    // Publishes the fully built entry only after its children are stored.
                    VarHandle.storeStoreFence();
                    this.singleForeignCache = s9_;
                    // The list is dropped and bit 4 cleared with mask 0xfffffffb; for example,
                    // state 0b0101 becomes 0b0001, then 0b1001 once bit 8 is set.
                    this.foreign0_cache = null;
                    state = state & 0xfffffffb;
                    state = state | 0b1000;
                    this.stateBits = state;
                    return this.doForeign(arg0, singleForeignLanguage, singleForeignMeta, singleForeignInteropLibrary, toByte___, error___);
                }
            }
        } finally {
            encapsulating.set(prev);
        }
        // Only receivers that are neither Espresso nor foreign objects get this far.
        throw new UnsupportedSpecializationException(this, null, arg0);
    }

    @NeverDefault
    public static ByteGetFieldNode create(Field f) {
        return new ByteGetFieldNodeGen(f);
    }

    /**
     * One cached strategy for foreign receivers that one interop library accepts; it holds that
     * library, a byte converter and an error profile, and links to the older entry.
     */
    @GeneratedBy(ByteGetFieldNode.class)
    @DenyReplace
    private static final class ForeignEntry extends Node implements DSLSupport.SpecializationDataNode {

        @Child ForeignEntry next;
        @Child InteropLibrary interopLibrary;
        @Child ToPrimitive.ToByte toByte;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        ForeignEntry(ForeignEntry next) {
            this.next = next;
        }

    }

    /**
     * Fallback entry that keeps only the byte converter and error profile; the interop library is
     * looked up uncached on each call.
     */
    @GeneratedBy(ByteGetFieldNode.class)
    @DenyReplace
    private static final class SingleForeignEntry extends Node implements DSLSupport.SpecializationDataNode {

        @Child ToPrimitive.ToByte toByte;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        SingleForeignEntry() {
        }

    }

}
