/*
 * Writes a byte into a field of a StaticObject, choosing among three write strategies by the kind
 * of receiver and recording each one used as a bit in stateBits. executeSetField tries the active
 * strategies in order: a direct write for Espresso objects, then a list of at most three
 * ForeignEntry nodes, each tied to one interop library, then an uncached foreign path. When
 * nothing matches, executeAndSpecialize switches on a new strategy and performs the write. Once
 * the list is full, the uncached path replaces it: the list is dropped and its bit cleared. Unlike
 * the read side there is no value-field case, and the uncached path keeps only a BranchProfile,
 * not a node.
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
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ByteSetFieldNode.class)
final class ByteSetFieldNodeGen extends ByteSetFieldNode {

    /**
     * Volatile reads and compare-and-set on foreign0_cache, so entries added by threads at the
     * same time are not lost.
     */
    static final InlineSupport.ReferenceField<ForeignEntry> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", ForeignEntry.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    // Active specializations: 1 espresso, 2 cached foreign, 4 uncached foreign
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Head of the cached foreign list; new entries are prepended, and it is set to null when the
     * uncached path takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private ForeignEntry foreign0_cache;
    /**
     * Error profile for the uncached path; once it is non-null and bit 4 is set, the fast path
     * uses that path.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile singleError;

    private ByteSetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject arg0, byte arg1) {
        // Single read of the state, so all guards below test the same snapshot.
        int state = this.stateBits;
        if (state != 0) {
            if ((state & 0b1) != 0 && arg0.isEspressoObject()) {
                this.doEspresso(arg0, arg1);
                return;
            }
            if ((state & 0b10) != 0) {
                ForeignEntry s6_ = this.foreign0_cache;
                // Unrolled by @ExplodeLoop in compiled code; at most three entries are walked.
                while (s6_ != null) {
                    EspressoLanguage language = this.getLanguage();
                    // The first entry whose library accepts the receiver's raw foreign object does
                    // the write.
                    if (s6_.interopLibrary.accepts(arg0.rawForeignObject(language)) && arg0.isForeignObject()) {
                        this.doForeign(arg0, arg1, language, s6_.interopLibrary, s6_.error);
                        return;
                    }
                    s6_ = s6_.next;
                }
            }
            // Also requires the profile to be non-null, not just the bit.
            if ((state & 0b100) != 0 && this.singleError != null && arg0.isForeignObject()) {
                singleForeignBoundary(state, arg0, arg1, this.singleError);
                return;
            }
        }
        // Nothing matched: drop compiled code and specialize in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0, arg1);
    }

    @CompilerDirectives.TruffleBoundary
    private void singleForeignBoundary(int state, StaticObject arg0, byte arg1, BranchProfile error) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            EspressoLanguage language____ = this.getLanguage();
            InteropLibrary doForeignInteropLibrary = (InteropLibrary) INTEROP_LIBRARY.getUncached(arg0.rawForeignObject(language____));
            doForeign(arg0, arg1, language____, doForeignInteropLibrary, error);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Checks Espresso first, then the cached list, then the uncached path; it throws only for
     * receivers that are neither Espresso nor foreign objects.
     */
    private void executeAndSpecialize(StaticObject arg0, byte arg1) {
        int state = this.stateBits;
        if (arg0.isEspressoObject()) {
            state = state | 0b1;
            this.stateBits = state;
            this.doEspresso(arg0, arg1);
            return;
        }
        EspressoLanguage language1 = null;
        // Bit 4 means the list has been dropped, so it is not searched or refilled again.
        if ((state & 0b100) == 0) {
            // Retry when another thread changed the cache list concurrently
            while (true) {
                int count7_ = 0;
                // Snapshot of the head; s6_original is the value the later compareAndSet expects.
                ForeignEntry s6_ = (ForeignEntry) FOREIGN_CACHE_UPDATER.getVolatile(this);
                ForeignEntry s6_original = s6_;
                while (s6_ != null) {
                    EspressoLanguage language = this.getLanguage();
                    if (s6_.interopLibrary.accepts(arg0.rawForeignObject(language)) && arg0.isForeignObject()) {
                        language1 = language;
                        break;
                    }
                    // Counts rejecting entries; after three misses count7_ is 3 and the code falls
                    // through to the uncached path.
                    count7_++;
                    s6_ = s6_.next;
                }
                if (s6_ == null) {
                    if (arg0.isForeignObject()) {
                        if (count7_ < 3) {
                            // The new entry links to the old head, which prepends it.
                            s6_ = (ForeignEntry) super.insert(new ForeignEntry(s6_original));
                            language1 = this.getLanguage();
                            InteropLibrary interopLibrary__ = ((InteropLibrary) s6_.insert(INTEROP_LIBRARY.create(arg0.rawForeignObject(language1))));
                            Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s6_.interopLibrary = interopLibrary__;
                            BranchProfile error__ = BranchProfile.create();
                            Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s6_.error = error__;
                            // Another thread changed the head first, so this entry is discarded
                            // and the list is searched again.
                            if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s6_original, s6_)) {
                                continue;
                            }
                            state = state | 0b10;
                            this.stateBits = state;
                        }
                    }
                }
                if (s6_ != null) {
                    this.doForeign(arg0, arg1, language1, s6_.interopLibrary, s6_.error);
                    return;
                }
                // Reached when the list is full or the receiver is not foreign.
                break;
            }
        }
        InteropLibrary singleForeignInteropLibrary = null;
        EspressoLanguage singleForeignLanguage = null;
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            if (arg0.isForeignObject()) {
                singleForeignLanguage = this.getLanguage();
                singleForeignInteropLibrary = (InteropLibrary) INTEROP_LIBRARY.getUncached(arg0.rawForeignObject(singleForeignLanguage));
                BranchProfile error___ = BranchProfile.create();
                Objects.requireNonNull(error___, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the profile visible before the field that publishes it is
                // written.
                VarHandle.storeStoreFence();
                this.singleError = error___;
                // Dropping the list and clearing bit 2 with mask 0xfffffffd sends later calls
                // straight to the uncached path; for example, state 0b011 becomes 0b001, then
                // 0b101.
                this.foreign0_cache = null;
                state = state & 0xfffffffd;
                state = state | 0b100;
                this.stateBits = state;
                doForeign(arg0, arg1, singleForeignLanguage, singleForeignInteropLibrary, error___);
                return;
            }
        } finally {
            encapsulating.set(prev);
        }
        // Only receivers that are neither Espresso nor foreign objects get here.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1);
    }

    @NeverDefault
    public static ByteSetFieldNode create(Field f) {
        return new ByteSetFieldNodeGen(f);
    }

    /**
     * Cached strategy for foreign receivers that one interop library accepts; it holds the library
     * and an error profile and links to the older entry.
     */
    @GeneratedBy(ByteSetFieldNode.class)
    @DenyReplace
    private static final class ForeignEntry extends Node implements DSLSupport.SpecializationDataNode {

        @Child ForeignEntry next;
        @Child InteropLibrary interopLibrary;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        ForeignEntry(ForeignEntry next) {
            this.next = next;
        }

    }

}
