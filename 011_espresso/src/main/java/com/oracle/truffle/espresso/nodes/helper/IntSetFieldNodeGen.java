/*
 * Writes an int into a field of a StaticObject, choosing the way to write from the bits in state_.
 * Espresso objects go to doEspresso. Foreign objects go to doForeign, first through a list of up
 * to three cached InteropLibrary entries chosen by the receivers they accept, and after that
 * through uncached libraries behind a TruffleBoundary that share a single branch profile.
 * executeSetField is the fast path. Any miss invalidates compiled code and calls
 * executeAndSpecialize, which updates state_, builds caches and performs the write.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

@GeneratedBy(IntSetFieldNode.class)
final class IntSetFieldNodeGen extends IntSetFieldNode {

    /**
     * Gives atomic getVolatile and compareAndSet access to foreign0_cache, so threads specializing
     * at the same time can prepend entries without losing any.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * The bits are 0b1 doEspresso, 0b10 the cached doForeign list and 0b100 the uncached boundary.
     * Zero means the first call always specializes. Changes happen only after invalidation, since
     * compiled code folds this field.
     */
    @CompilationFinal private int state_;

    /**
     * Newest-first list of entries, holding at most three.
     */
    @Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;
    /**
     * The only cached state of the uncached case. It is published before bit 0b100 is set.
     */
    @CompilationFinal private BranchProfile foreign1Error;

    private IntSetFieldNodeGen(Field field) {
        super(field);
    }

    /**
     * Tests Espresso, then the cached list, then the boundary. Each test repeats the guard that
     * held when the case was activated, and any miss falls through to specialization.
     */
    @Override
    @ExplodeLoop
    void executeSetField(StaticObject arg0, int arg1) {
        int state_ = this.state_;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active doEspresso(StaticObject, int) */) {
                if (arg0.isEspressoObject()) {
                    doEspresso(arg0, arg1);
                    return;
                }
            }
            if ((state_ & 0b10) != 0 /* is-active doForeign(StaticObject, int, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                Foreign0Data s2_ = this.foreign0_cache;
                // Unrolled in compiled code. The first entry whose library accepts the raw
                // receiver does the write.
                while (s2_ != null) {
                    EspressoLanguage language__ = (EspressoLanguage) this.getLanguage();
                    if (s2_.interopLibrary_.accepts(arg0.rawForeignObject(language__))) {
                        if (arg0.isForeignObject()) {
                            doForeign(arg0, arg1, language__, s2_.interopLibrary_, s2_.error_);
                            return;
                        }
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state_ & 0b100) != 0 /* is-active foreign1Boundary(int, StaticObject, int, BranchProfile) */) {
                BranchProfile foreign1Error__ = this.foreign1Error;
                if (foreign1Error__ != null) {
                    if (arg0.isForeignObject()) {
                        // Calls out through a TruffleBoundary so the uncached library call is not
                        // compiled into this method.
                        foreign1Boundary(state_, arg0, arg1, foreign1Error__);
                        return;
                    }
                }
            }
        }
        // No active case matched, so compiled code is dropped before specializing in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0, arg1);
    }

    @TruffleBoundary
    private void foreign1Boundary(int state_, StaticObject arg0, int arg1, BranchProfile foreign1Error) {
        // Makes this node the encapsulating node for the uncached library call and restores the
        // previous one in the finally block.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            EspressoLanguage language1 = (EspressoLanguage) this.getLanguage();
            InteropLibrary interopLibrary__ = INTEROP_LIBRARY_.getUncached(arg0.rawForeignObject(language1));
            doForeign(arg0, arg1, language1, interopLibrary__, foreign1Error);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Picks the first case that applies, records its bit and performs the write. It throws only
     * when no case fits.
     */
    private void executeAndSpecialize(StaticObject arg0, int arg1) {
        int state = this.state_;
        if (arg0.isEspressoObject()) {
            this.state_ = state = state | 0b1 /* add-active doEspresso(StaticObject, int) */;
            doEspresso(arg0, arg1);
            return;
        }

        {
            BranchProfile error__ = null;
            EspressoLanguage language1shared = null;
            EspressoLanguage language1shared1 = null;
            // Skips the list once bit 0b100 shows it has been dropped.
            if ((state & 0b100) == 0) {
                // retried whenever another thread changed the cache list concurrently
                while (true) {
                    Node node__ = this;
                    int count1_ = 0;
                    // Takes a snapshot of the head. s2_original keeps it for compareAndSet.
                    Foreign0Data s2_ = (Foreign0Data) FOREIGN0_CACHE_UPDATER.getVolatile(node__);
                    Foreign0Data s2_original = s2_;
                    // count1_ counts the entries passed without a match. For example, three
                    // rejecting entries leave it at 3, so no entry is added and control reaches
                    // the uncached case.
                    while (s2_ != null) {
                        EspressoLanguage language__ = (EspressoLanguage) this.getLanguage();
                        if (s2_.interopLibrary_.accepts(arg0.rawForeignObject(language__))) {
                            if (arg0.isForeignObject()) {
                                language1shared = language__;
                                break;
                            }
                        }
                        count1_++;
                        s2_ = s2_.next_;
                    }
                    if (s2_ == null) {
                        if (arg0.isForeignObject()) {
                            if (count1_ < 3) {
                                // The new entry is prepended in front of the snapshot head.
                                s2_ = this.insert(new Foreign0Data(s2_original));
                                {
                                    language1shared = (EspressoLanguage) this.getLanguage();
                                    InteropLibrary interopLibrary_shared_ = (InteropLibrary) s2_.insert((INTEROP_LIBRARY_.create(arg0.rawForeignObject(language1shared))));
                                    Objects.requireNonNull(interopLibrary_shared_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s2_.interopLibrary_ = interopLibrary_shared_;
                                    BranchProfile error_shared_ = BranchProfile.create();
                                    Objects.requireNonNull(error_shared_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s2_.error_ = error_shared_;
                                }
                                // If another thread changed the head, the loop retries against the
                                // new list and drops this unpublished entry.
                                if (!FOREIGN0_CACHE_UPDATER.compareAndSet(node__, s2_original, s2_)) {
                                    continue;
                                }
                                this.state_ = state = state | 0b10 /* add-active doForeign(StaticObject, int, EspressoLanguage, InteropLibrary, BranchProfile) */;
                            }
                        }
                    }
                    // Non-null when an entry matched or a new one was published. It is null when
                    // the limit was hit or the receiver is not foreign.
                    if (s2_ != null) {
                        doForeign(arg0, arg1, language1shared, s2_.interopLibrary_, s2_.error_);
                        return;
                    }
                    break;
                }
            }
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                if (arg0.isForeignObject()) {
                    // language1shared1 is assigned inside the argument, so the language used to
                    // unwrap the receiver is the one passed to doForeign.
                    InteropLibrary interopLibrary_shared1_ = INTEROP_LIBRARY_.getUncached(arg0.rawForeignObject(language1shared1 = (EspressoLanguage) this.getLanguage()));
                    error__ = BranchProfile.create();
                    Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the new profile visible before foreign1Error is stored.
                    VarHandle.storeStoreFence();
                    this.foreign1Error = error__;
                    this.foreign0_cache = null;
                    // The mask 0xfffffffd clears the list bit 0b10, and 0b100 turns on the
                    // boundary case, so the list just set to null is no longer read.
                    this.state_ = state = state & 0xfffffffd /* remove-active doForeign(StaticObject, int, EspressoLanguage, InteropLibrary, BranchProfile) */ | 0b100 /* add-active foreign1Boundary(int, StaticObject, int, BranchProfile) */;
                    doForeign(arg0, arg1, language1shared1, interopLibrary_shared1_, error__);
                    return;
                }
            } finally {
                encapsulating.set(prev);
            }
            // Reached only when arg0 is neither an Espresso object nor a foreign object. Both
            // arguments are reported.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }
    }

    /**
     * The only way to build this node, since the constructor is private.
     */
    @NeverDefault
    public static IntSetFieldNode create(Field field) {
        return new IntSetFieldNodeGen(field);
    }

    /**
     * One list entry: a library bound to the receivers it accepts, plus a branch profile for
     * doForeign. DenyReplace keeps it from being replaced in the tree.
     */
    @GeneratedBy(IntSetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the tail.
         */
        @Child Foreign0Data next_;
        @Child InteropLibrary interopLibrary_;
        @CompilationFinal BranchProfile error_;

        Foreign0Data(Foreign0Data next_) {
            this.next_ = next_;
        }
    }
}
