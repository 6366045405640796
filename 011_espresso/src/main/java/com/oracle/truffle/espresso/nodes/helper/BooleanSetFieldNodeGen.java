/*
 * Writes a boolean into a field of a StaticObject, choosing one of three paths on first use for
 * each kind of receiver and recording the choice as bits in state. executeSetField tries Espresso
 * objects first, then foreign objects accepted by one of up to three per-library cache entries,
 * and last foreign objects written through an uncached InteropLibrary behind a boundary. If no
 * enabled path fits, it drops to the interpreter, and executeAndSpecialize enables a path and
 * performs the write. Enabling the uncached path discards the per-library list, which is not
 * rebuilt afterwards.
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
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(BooleanSetFieldNode.class)
final class BooleanSetFieldNodeGen extends BooleanSetFieldNode {

    /**
     * Gives volatile and compare-and-set access to foreign0_cache, so that concurrent
     * specializations can prepend entries without overwriting each other's entries.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);

    /**
     * Resolved once for the class and used to create per-object libraries and to fetch uncached
     * ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits: 0b1 Espresso, 0b10 per-library list, 0b100 uncached. Because state is
     * compilation-final, compiled code must be invalidated before the bits change.
     */
    @CompilationFinal private int state;

    /**
     * Newest-first list of at most three entries; set to null when the uncached path is enabled.
     */
    @Child @UnsafeAccessedField private Foreign0Data foreign0_cache;
    /**
     * Error profile for the uncached path. The fast path uses that path only when this is
     * non-null.
     */
    @CompilationFinal private BranchProfile foreign1Error;

    private BooleanSetFieldNodeGen(Field f) {
        super(f);
    }

    @ExplodeLoop
    @Override
    void executeSetField(StaticObject value, boolean newValue) {
        // State is read once so that all tests below see the same bits.
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-state_0 doEspresso(StaticObject, boolean) */ && value.isEspressoObject()) {
                doEspresso(value, newValue);
                return;
            }
            if ((state_ & 0b10) != 0 /* is-state_0 doForeign(StaticObject, boolean, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                Foreign0Data foreign0_cache__ = this.foreign0_cache;
                // Entries are tried newest first, and the first entry whose library accepts the
                // raw object performs the write.
                while (foreign0_cache__ != null) {
                    EspressoLanguage language = this.getLanguage();
                    if (foreign0_cache__.interopLibrary_.accepts(value.rawForeignObject(language)) && value.isForeignObject()) {
                        doForeign(value, newValue, language, foreign0_cache__.interopLibrary_, foreign0_cache__.error_);
                        return;
                    }
                    foreign0_cache__ = foreign0_cache__.next_;
                }
            }
            if ((state_ & 0b100) != 0 /* is-state_0 doForeign(StaticObject, boolean, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                BranchProfile foreign1Error1 = this.foreign1Error;
                if (foreign1Error1 != null && value.isForeignObject()) {
                    // Delegates to foreign1Boundary so that the uncached library lookup happens
                    // outside compiled code.
                    foreign1Boundary(state_, value, newValue, foreign1Error1);
                    return;
                }
            }
        }
        // No enabled path fits, so compiled code is invalidated before state and the caches
        // change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(value, newValue);
    }

    /**
     * Writes through an uncached library while this node is the encapsulating node. The finally
     * block restores the previous node even if the write throws.
     */
    @TruffleBoundary
    private void foreign1Boundary(int state_, StaticObject value, boolean newValue, BranchProfile foreign1Error1) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            InteropLibrary interopLibrary = INTEROP_LIBRARY.getUncached(value.rawForeignObject(language));
            doForeign(value, newValue, language, interopLibrary, foreign1Error1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Tries the paths in the same order as the fast path. Unlike the read node, this node has no
     * value-field case, so every foreign object reaches either the list or the uncached path.
     */
    private void executeAndSpecialize(StaticObject value, boolean newValue) {
        int state_ = state;
        if (value.isEspressoObject()) {
            state_ |= 0b1 /* add-active  doEspresso(StaticObject, boolean) */;
            state = state_;
            doEspresso(value, newValue);
            return;
        }
        EspressoLanguage language = null;
        InteropLibrary interopLibrary1 = null;
        // Once bit 0b100 is set, the list is neither consulted nor grown.
        if ((state_ & 0b100) == 0) {
            while (true) {
                int count2_ = 0;
                // Each pass starts from a fresh volatile read, so a pass that loses the race
                // rescans whatever another thread added.
                Foreign0Data s2_ = FOREIGN0_CACHE_UPDATER.getVolatile(this);
                Foreign0Data s2_original = s2_;
                while (s2_ != null) {
                    language = this.getLanguage();
                    if (s2_.interopLibrary_.accepts(value.rawForeignObject(language)) && value.isForeignObject()) {
                        break;
                    }
                    count2_++;
                    s2_ = s2_.next_;
                }
                if (s2_ == null && value.isForeignObject()) {
                    // Example: three entries exist and none accepts, so count2_ = 3. The write
                    // falls through to the uncached path, which then replaces the list.
                    if (count2_ < (3)) {
                        // The new entry is prepended by pointing it at the old head; it is
                        // published only by the compare-and-set below.
                        s2_ = insert(new Foreign0Data(s2_original));
                        language = this.getLanguage();
                        interopLibrary1 = s2_.insert((InteropLibrary) INTEROP_LIBRARY.create(value.rawForeignObject(language)));
                        Objects.requireNonNull(interopLibrary1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.interopLibrary_ = interopLibrary1;
                        BranchProfile error1 = BranchProfile.create();
                        Objects.requireNonNull(error1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.error_ = error1;
                        // the cache was changed concurrently; retry with the current one
                        if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                            continue;
                        }
                        state_ |= 0b10 /* add-active  doForeign(StaticObject, boolean, EspressoLanguage, InteropLibrary, BranchProfile) */;
                        state = state_;
                    }
                }
                // s2_ is null here when the list is full or when value is not foreign; both cases
                // continue to the uncached path.
                if (s2_ != null) {
                    doForeign(value, newValue, language, s2_.interopLibrary_, s2_.error_);
                    return;
                }
                break;
            }
        }
        InteropLibrary interopLibrary_ = null;
        EspressoLanguage language_ = null;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            if (value.isForeignObject()) {
                language_ = this.getLanguage();
                interopLibrary_ = INTEROP_LIBRARY.getUncached(value.rawForeignObject(language_));
                BranchProfile error_ = BranchProfile.create();
                Objects.requireNonNull(error_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the profile's creation before its publication, because the fast
                // path treats a non-null foreign1Error as ready to use.
                VarHandle.storeStoreFence();
                this.foreign1Error = error_;
                foreign0_cache = null;
                // The mask clears bit 0b10 and then bit 0b100 is set; for example, 0b11 becomes
                // 0b101.
                state_ = (state_ & 0xfffffffd /* remove-active  doForeign(StaticObject, boolean, EspressoLanguage, InteropLibrary, BranchProfile) */) | 0b100 /* add-active  doForeign(StaticObject, boolean, EspressoLanguage, InteropLibrary, BranchProfile) */;
                state = state_;
                doForeign(value, newValue, language_, interopLibrary_, error_);
                return;
            }
        } finally {
            encapsulating_.set(prev_);
        }
        // Reached only for values that are neither Espresso objects nor foreign objects.
        throw new UnsupportedSpecializationException(this, null, new Object[]{value, newValue});
    }

    /**
     * Factory for this node, because the constructor is private.
     */
    @NeverDefault
    public static BooleanSetFieldNode create(Field f) {
        return new BooleanSetFieldNodeGen(f);
    }

    /**
     * Entry of the per-library list: a library that accepts one kind of foreign object and its
     * error profile, linked to the older entry through next_.
     */
    @GeneratedBy(BooleanSetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child Foreign0Data next_;
        @Child InteropLibrary interopLibrary_;
        @CompilationFinal BranchProfile error_;

        Foreign0Data(Foreign0Data next_) {
            this.next_ = next_;
        }
    }

}
