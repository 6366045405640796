/*
 * Writes a short value into a field of a StaticObject, choosing a path by the kind of receiver.
 * Espresso objects go to doEspresso, and foreign objects go to doForeign with an interop library.
 * executeSetField is the fast path: it tests the bits of state_0_ in order and runs the first
 * enabled path whose guard holds, otherwise it invalidates compiled code and calls
 * executeAndSpecialize, which enables the matching path, fills its caches and runs it. Foreign
 * receivers first get up to three cached entries, each holding a library for one kind of receiver;
 * a receiver that no entry accepts once three exist switches the node to a library fetched
 * uncached on each call.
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

@GeneratedBy(ShortSetFieldNode.class)
final class ShortSetFieldNodeGen extends ShortSetFieldNode {
    /**
     * Gives atomic access to foreign0_cache, so that a thread adding an entry can publish the new
     * head with compare-and-set and detect that another thread changed the head first.
     */
    static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<ShortSetFieldNodeGen.Foreign0Data> FOREIGN0_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", ShortSetFieldNodeGen.Foreign0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables doEspresso, 0b10 the cached doForeign list, 0b100 the uncached doForeign
     * path. Bit 0b10 is cleared when 0b100 is set. Changes are made only after compiled code has
     * been invalidated, since compiled code treats the value as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Head of a linked list of doForeign entries, newest first, holding at most three; set to null
     * once the uncached path takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private ShortSetFieldNodeGen.Foreign0Data foreign0_cache;
    /**
     * Error profile of the uncached path; it is written before bit 0b100 is set.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1_error_;

    private ShortSetFieldNodeGen(Field field) {
        super(field);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, short value) {
        // Read once, so every test in this call sees the same state even if another thread
        // specializes meanwhile.
        int state_0 = state_0_;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active doEspresso(StaticObject, short) */ && object.isEspressoObject()) {
                doEspresso(object, value);
                return;
            }
            if ((state_0 & 0b10) != 0 /* is-active doForeign(StaticObject, short, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                ShortSetFieldNodeGen.Foreign0Data s1_ = this.foreign0_cache;
                // An entry matches when its cached library accepts the raw foreign object;
                // @ExplodeLoop unrolls this walk, which has at most three steps.
                while (s1_ != null) {
                    EspressoLanguage espressoLanguage = this.getLanguage();
                    if (s1_.interopLibrary_.accepts(object.rawForeignObject(espressoLanguage))) {
                        if (object.isForeignObject()) {
                            doForeign(object, value, espressoLanguage, s1_.interopLibrary_, s1_.error_);
                            return ;
                        }
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign(StaticObject, short, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                BranchProfile foreign1_error__ = this.foreign1_error_;
                // Guards against a thread that sees bit 0b100 before the profile field is visible.
                if (foreign1_error__ != null) {
                    if (object.isForeignObject()) {
                        // The uncached path runs behind a Truffle boundary, so its per-call
                        // library lookup stays out of compiled code.
                        this.foreign1Boundary(state_0, object, value, foreign1_error__);
                        return ;
                    }
                }
            }
        }
        // No enabled path matched this receiver, so compiled code is dropped and a path is chosen
        // or added below.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
    }

    @CompilerDirectives.TruffleBoundary
    private void foreign1Boundary(int state_0, StaticObject object, short value, BranchProfile foreign1_error__) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            EspressoLanguage espressoLanguage = this.getLanguage();
            InteropLibrary interopLibrary = (InteropLibrary)INTEROP_LIBRARY_.getUncached(object.rawForeignObject(espressoLanguage));
            doForeign(object, value, espressoLanguage, interopLibrary, foreign1_error__);
        } finally {
            encapsulatingNode_.set(prev_);
        }
    }

    /**
     * Tries the paths in the same order as executeSetField and enables the first whose guard
     * holds. Throws UnsupportedSpecializationException when the object is neither an Espresso nor
     * a foreign object.
     */
    private void executeAndSpecialize(StaticObject object, short value) {
        int state_0 = state_0_;
        if (object.isEspressoObject()) {
            state_0 |= 0b1;
            state_0_ = state_0;
            doEspresso(object, value);
            return;
        }
        EspressoLanguage espressoLanguage = null;
        // Skipped once the uncached path is active, since the list has been dropped by then.
        if ((state_0 & 0b100) == 0 /* is-not-active doForeign(StaticObject, short, EspressoLanguage, InteropLibrary, BranchProfile) */) {
            // Repeats whenever the compare-and-set below finds that another thread replaced the
            // list head.
            SPECIALIZE: while (true) {
                int foreign0_cacheLength = 0;
                ShortSetFieldNodeGen.Foreign0Data s1_ = (ShortSetFieldNodeGen.Foreign0Data) FOREIGN0_CACHE_UPDATER.getVolatile(this);
                ShortSetFieldNodeGen.Foreign0Data s1_original = s1_;
                CACHE_LIMIT: while (s1_ != null) {
                    espressoLanguage = this.getLanguage();
                    if (s1_.interopLibrary_.accepts(object.rawForeignObject(espressoLanguage))) {
                        if (object.isForeignObject()) {
                            break CACHE_LIMIT;
                        }
                    }
                    foreign0_cacheLength++;
                    s1_ = s1_.next_;
                }
                if (s1_ == null) {
                    if (object.isForeignObject()) {
                        // Example: with two entries, count is 2 and a third is added; with three
                        // entries and no match, s1_ stays null and the code falls through to the
                        // uncached path.
                        if (foreign0_cacheLength < 3) {
                            // The new entry links to the head that was read, so it becomes the new
                            // head once published.
                            s1_ = (ShortSetFieldNodeGen.Foreign0Data)this.insert(new ShortSetFieldNodeGen.Foreign0Data(s1_original));
                            espressoLanguage = this.getLanguage();
                            InteropLibrary interopLibrary_ = (InteropLibrary)s1_.insert(INTEROP_LIBRARY_.create(object.rawForeignObject(espressoLanguage)));
                            Objects.requireNonNull(interopLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.interopLibrary_ = interopLibrary_;
                            BranchProfile error__ = BranchProfile.create();
                            Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.error_ = error__;
                            // Fails if the head is no longer s1_original; the new entry is dropped
                            // and the search restarts from the current head.
                            if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue SPECIALIZE;
                            }
                            state_0 |= 0b10;
                            state_0_ = state_0;
                        }
                    }
                }
                if (s1_ != null) {
                    doForeign(object, value, espressoLanguage, s1_.interopLibrary_, s1_.error_);
                    return;
                }
                break SPECIALIZE;
            }
        }
        InteropLibrary interopLibrary_1 = null;
        EspressoLanguage espressoLanguage1 = null;
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            if (object.isForeignObject()) {
                espressoLanguage1 = this.getLanguage();
                interopLibrary_1 = (InteropLibrary)INTEROP_LIBRARY_.getUncached(object.rawForeignObject(espressoLanguage1));
                BranchProfile error__1 = BranchProfile.create();
                Objects.requireNonNull(error__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the profile's creation before it is published, so a thread that sees the
                // field non-null sees a complete profile.
                VarHandle.storeStoreFence();
                this.foreign1_error_ = error__1;
                // Drops the list and swaps bit 0b10 (mask 0xfffffffd) for 0b100, so the fast path
                // stops walking the old entries.
                this.foreign0_cache = null;
                state_0 = state_0 & 0xfffffffd /* remove-active doForeign(StaticObject, short, EspressoLanguage, InteropLibrary, BranchProfile) */;
                state_0 |= 0b100;
                state_0_ = state_0;
                doForeign(object, value, espressoLanguage1, interopLibrary_1, error__1);
                return;
            }
        } finally {
            encapsulatingNode_.set(prev_);
        }
        // Reached only when the object is neither an Espresso nor a foreign object.
        throw new UnsupportedSpecializationException(this, null, object, value);
    }

    @NeverDefault
    public static ShortSetFieldNode create(Field field) {
        // The node starts with state 0, so its first call always goes through
        // executeAndSpecialize.
        return new ShortSetFieldNodeGen(field);
    }

    @GeneratedBy(ShortSetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ShortSetFieldNodeGen.Foreign0Data next_;
        @Node.Child InteropLibrary interopLibrary_;
        @CompilerDirectives.CompilationFinal BranchProfile error_;

        Foreign0Data(ShortSetFieldNodeGen.Foreign0Data next_) {
            this.next_ = next_;
        }
    }
}
