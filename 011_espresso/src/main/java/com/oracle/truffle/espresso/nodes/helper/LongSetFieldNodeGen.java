/*
 * Writes a long into the field `f` of a StaticObject, choosing a path from the bit set in `state`:
 * 0b1 for Espresso objects, 0b10 for up to three cached InteropLibrary entries, and 0b100 for one
 * uncached path. executeSetField tries these paths in that order. If none fits, it falls back to
 * executeAndSpecialize, which builds cache entries, records the chosen bit and performs the write.
 * Unlike the getter, there is no value-field path and no converter, and the uncached path keeps
 * only an error profile.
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

@GeneratedBy(LongSetFieldNode.class)
@SuppressWarnings({"unused", "unchecked", "currentThread", "hiding", "deprecation", "unused", "cast", "unchecked", "rawtypes", "static-method", "this-escape"})
final class LongSetFieldNodeGen extends LongSetFieldNode {

    // One cached foreign entry, chained newest-first through `next`. It holds a library made for
    // one foreign object and its own error profile; no converter is needed because the long is
    // passed in.
    @GeneratedBy(LongSetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Foreign0Data next;
        @Node.Child InteropLibrary interopLibrary;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

    }
    // Lets executeAndSpecialize prepend to `foreign0_cache` with compare-and-set, so entries added
    // by concurrent calls are not lost.
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // Bit 0b1 is doEspresso, 0b10 is the cached doForeign list and 0b100 is the uncached path; 0
    // means no path has been chosen yet.
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;
    // Non-null only after the uncached path is chosen; the fast path checks it as well as the
    // state bit.
    @CompilerDirectives.CompilationFinal private BranchProfile uncachedForeignError;

    private LongSetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object,
                    long value) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 doEspresso(StaticObject, long) */ && (object.isEspressoObject())) {
                doEspresso(object, value);
                return;
            }
            // The list holds at most three entries, so @ExplodeLoop can unroll this walk; an entry
            // is used only if its library accepts this raw foreign object.
            if ((state & 0b10) != 0 /* is-state_0 doForeign(StaticObject, long, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                Foreign0Data s = this.foreign0_cache;
                while (s != null) {
                    EspressoLanguage language = this.getLanguage();
                    if (s.interopLibrary.accepts(object.rawForeignObject(language)) && (object.isForeignObject())) {
                        doForeign(object, value, language, s.interopLibrary, s.error);
                        return;
                    }
                    s = s.next;
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 uncachedForeignBoundary(int, StaticObject, long, BranchProfile) */) {
                BranchProfile error = this.uncachedForeignError;
                if (error != null && (object.isForeignObject())) {
                    uncachedForeignBoundary(state, object, value, error);
                    return;
                }
            }
        }
        // Compiled code that assumed the current state is invalidated before executeAndSpecialize
        // changes that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
        return;
    }

    // Kept out of compiled code by @TruffleBoundary. It looks up an uncached library for each call
    // and marks this node as the encapsulating node until the write finishes, restoring the
    // previous one in finally.
    @CompilerDirectives.TruffleBoundary
    private void uncachedForeignBoundary(int state, StaticObject object, long value, BranchProfile error) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode = encapsulatingNode_.set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            InteropLibrary uncachedInterop = INTEROP_LIBRARY.getUncached(object.rawForeignObject(language));
            doForeign(object, value, language, uncachedInterop, error);
        } finally {
            encapsulatingNode_.set(encapsulatingNode);
        }
    }

    private void executeAndSpecialize(StaticObject object,
                    long value) {
        int state = this.state;
        // Espresso objects need no cache, so only bit 0b1 is added before the write.
        if (object.isEspressoObject()) {
            state = state | 0b1 /* add-state_0 doEspresso(StaticObject, long) */;
            this.state = state;
            doEspresso(object, value);
            return;
        } else {
            EspressoLanguage language = null;
            // The cached list is considered only until the uncached path exists.
            if ((state & 0b100) == 0 /* is-not-state_0 uncachedForeignBoundary(int, StaticObject, long, BranchProfile) */) {
                int count00_;
                s_: while (true) {
                    count00_ = 0;
                    // Takes a volatile snapshot of the head; `count00_` counts the entries walked
                    // without a match.
                    Foreign0Data oldValue = FOREIGN_CACHE_UPDATER.getVolatile(this);
                    Foreign0Data s = oldValue;
                    while (s != null) {
                        language = this.getLanguage();
                        if (s.interopLibrary.accepts(object.rawForeignObject(language)) && (object.isForeignObject())) {
                            break;
                        }
                        count00_++;
                        s = s.next;
                    }
                    // A new entry is made only while fewer than three exist. For example, with
                    // three entries already present and no match, `s` stays null and the uncached
                    // path below takes over.
                    if (s == null && (object.isForeignObject()) && count00_ < (3)) {
                        s = this.insert(new Foreign0Data(oldValue));
                        language = this.getLanguage();
                        InteropLibrary interopLibrary__ = s.insert(INTEROP_LIBRARY.create(object.rawForeignObject(language)));
                        Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s.interopLibrary = interopLibrary__;
                        BranchProfile error__ = BranchProfile.create();
                        Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s.error = error__;
                        // If another thread changed the head after the snapshot, the built entry
                        // is discarded and the scan restarts on the new list.
                        if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, oldValue, s)) {
                            continue s_;
                        }
                        state = state | 0b10 /* add-state_0 doForeign(StaticObject, long, EspressoLanguage, InteropLibrary, BranchProfile) */;
                        this.state = state;
                    }
                    // At this point `s` is either the matching entry or the one just prepended.
                    if (s != null) {
                        doForeign(object, value, language, s.interopLibrary, s.error);
                        return;
                    }
                    break;
                }
            }
            InteropLibrary uncachedInterop = null;
            EspressoLanguage perInvokeLanguage = null;
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode = encapsulatingNode_.set(this);
            try {
                if (object.isForeignObject()) {
                    perInvokeLanguage = this.getLanguage();
                    uncachedInterop = INTEROP_LIBRARY.getUncached(object.rawForeignObject(perInvokeLanguage));
                    BranchProfile newError = BranchProfile.create();
                    Objects.requireNonNull(newError, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the new profile visible before `uncachedForeignError`
                    // publishes it to the fast path.
                    VarHandle.storeStoreFence();
                    this.uncachedForeignError = newError;
                    // Drops the cached list and swaps bit 0b10 for 0b100. For example, state 0b11
                    // becomes 0b101, and the mask 0xfffffffd clears bit 0b10.
                    this.foreign0_cache = null;
                    state = state & 0xfffffffd /* remove-state_0 doForeign(StaticObject, long, EspressoLanguage, InteropLibrary, BranchProfile) */;
                    state = state | 0b100 /* add-state_0 uncachedForeignBoundary(int, StaticObject, long, BranchProfile) */;
                    this.state = state;
                    doForeign(object, value, perInvokeLanguage, uncachedInterop, newError);
                    return;
                }
            } finally {
                encapsulatingNode_.set(encapsulatingNode);
            }
            // Reached for objects that are neither Espresso nor foreign; the exception reports
            // both the object and the value.
            throw new UnsupportedSpecializationException(this, null, object, value);
        }
    }

    @NeverDefault
    public static LongSetFieldNode create(Field f) {
        return new LongSetFieldNodeGen(f);
    }

}
