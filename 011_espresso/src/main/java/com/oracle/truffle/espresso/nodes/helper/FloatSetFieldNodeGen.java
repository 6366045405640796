/*
 * Writes a float into a field of a StaticObject, picking among strategies according to the object
 * and recording the ones in use in the bit set state_. executeSetField is the fast path: it tests
 * the active strategies in order and stops at the first that fits. On a miss it drops to the
 * interpreter, and executeAndSpecialize stores the chosen strategy's cache nodes and then sets its
 * bit. Foreign objects first use a list of up to three per-receiver interop libraries
 * (Foreign0Data). After that, an uncached strategy takes over, marked by a non-null foreign1Error,
 * and the list is cleared.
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

@GeneratedBy(FloatSetFieldNode.class)
@SuppressWarnings("unused")
final class FloatSetFieldNodeGen extends FloatSetFieldNode {

    /**
     * Bits: 0b1 Espresso object, 0b10 cached foreign list, 0b100 uncached foreign; zero means
     * every call specializes. Changes only take effect in compiled code after the invalidation in
     * executeSetField.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * List head, at most three entries, read and swapped through FOREIGN0_CACHE_UPDATER so that
     * racing threads do not drop entries.
     */
    @Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;

    /**
     * The uncached strategy's only cached state; it is non-null once bit 0b100 is active.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private FloatSetFieldNodeGen(Field f) {
        super(f);
    }

    /**
     * Checks follow the same order as executeAndSpecialize: Espresso first, then the cached
     * libraries, then uncached.
     */
    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, float value) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 doEspresso(StaticObject, float) */ && object.isEspressoObject()) {
                doEspresso(object, value);
                return;
            }
            if ((state & 0b10) != 0 /* is-state_0 doForeign(StaticObject, float, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                // Unrolled in compiled code; the bound of three entries keeps the unrolled code
                // small, and a receiver goes to the first entry whose library accepts it.
                for (Foreign0Data cur = foreign0_cache; cur != null; cur = cur.next) {
                    EspressoLanguage language = this.getLanguage();
                    if (cur.interopLibrary.accepts(object.rawForeignObject(language)) && object.isForeignObject()) {
                        doForeign(object, value, language, cur.interopLibrary, cur.error);
                        return;
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 doForeign(StaticObject, float, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                BranchProfile s2_ = foreign1Error;
                // The null check covers a thread that sees bit 0b100 before foreign1Error; the
                // profile is stored behind a store-store fence before the bit.
                if (s2_ != null && object.isForeignObject()) {
                    foreign1Boundary(state, object, value, s2_);
                    return;
                }
            }
        }
        // Nothing active fits: invalidate compiled code and specialize for this object.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
    }

    @CompilerDirectives.TruffleBoundary
    private void foreign1Boundary(int state, StaticObject object, float value, BranchProfile s2_) {
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            doForeign(
                            object, value, language,
                            INTEROP_LIBRARY_.getUncached(object.rawForeignObject(language)),
                            s2_);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Stores the cache nodes before the state bit, so the fast path never sees an active bit with
     * fields that are still unset.
     */
    private void executeAndSpecialize(StaticObject object, float value) {
        int state = state_;
        if (object.isEspressoObject()) {
            state = state | 0b1;  // add state_0 doEspresso(StaticObject, float)
            state_ = state;
            doEspresso(object, value);
            return;
        }
        // Once the uncached bit 0b100 is set, the cached list is no longer searched or extended.
        if ((state & 0b100) == 0 /* is-not-state_0 doForeign(StaticObject, float, EspressoLanguage, InteropLibrary, BranchProfile) */) {
            Foreign0Data oldMemberString = null;
            EspressoLanguage language = null;
            // If the compare-and-set fails because the head changed, the loop reads the list again
            // and repeats the search.
            while (true) {
                int count0_ = 0;
                Foreign0Data toUpdate = null;
                Foreign0Data cur = (Foreign0Data) FOREIGN0_CACHE_UPDATER.getVolatile(this);
                oldMemberString = cur;
                for (; cur != null; cur = cur.next) {
                    language = this.getLanguage();
                    // count0_ counts the entries whose library rejected the receiver; the first
                    // entry that accepts it is reused.
                    if (cur.interopLibrary.accepts(object.rawForeignObject(language)) && object.isForeignObject()) {
                        toUpdate = cur;
                        break;
                    }
                    count0_++;
                }
                if (toUpdate == null) {
                    // Room for a new entry only while count0_ is below 3. For example, a fourth
                    // kind of receiver after three cached ones falls through to the uncached
                    // strategy.
                    if (object.isForeignObject() && count0_ < (3)) {
                        cur = (Foreign0Data) insert(new Foreign0Data(oldMemberString));
                        language = this.getLanguage();
                        InteropLibrary cachedLibrary_ = (InteropLibrary) cur.insert((InteropLibrary) INTEROP_LIBRARY_.create(object.rawForeignObject(language)));
                        Objects.requireNonNull(cachedLibrary_,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        cur.interopLibrary = cachedLibrary_;
                        BranchProfile error = BranchProfile.create();
                        Objects.requireNonNull(error,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        cur.error = error;
                        toUpdate = cur;
                        // Publishes the new front entry only if no other thread changed the head
                        // meanwhile.
                        if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, oldMemberString, cur)) {
                            continue;
                        }
                        state = state | 0b10;  // add state_0 doForeign(StaticObject, float, EspressoLanguage, InteropLibrary, BranchProfile)
                        state_ = state;
                    }
                }
                if (toUpdate != null) {
                    doForeign(object, value, language, toUpdate.interopLibrary, toUpdate.error);
                    return;
                }
                // No match and no room, or not a foreign object: leave the loop for the uncached
                // strategy.
                break;
            }
        }
        InteropLibrary interopLibrary___ = null;
        EspressoLanguage espressoLanguage_ = null;
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            if (object.isForeignObject()) {
                espressoLanguage_ = this.getLanguage();
                // Fetched for this call only; foreign1Boundary fetches a new uncached library on
                // each later call.
                interopLibrary___ = INTEROP_LIBRARY_.getUncached(object.rawForeignObject(espressoLanguage_));
                BranchProfile error = BranchProfile.create();
                Objects.requireNonNull(error,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes sure the profile is fully stored before foreign1Error becomes visible to
                // other threads.
                VarHandle.storeStoreFence();
                foreign1Error = error;
                foreign0_cache = null;
                // Clears 0b10 with 0xfffffffd and sets 0b100. For example, state 0b11 becomes
                // 0b01, then 0b101.
                state = (state & 0xfffffffd /* remove state_0 doForeign(StaticObject, float, EspressoLanguage, InteropLibrary, BranchProfile) */) | 0b100 /* add state_0 doForeign(StaticObject, float, EspressoLanguage, InteropLibrary, BranchProfile) */;
                state_ = state;
                doForeign(object, value, espressoLanguage_, interopLibrary___, error);
                return;
            }
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
        // Reached only when the object is neither an Espresso object nor a foreign object.
        throw new UnsupportedSpecializationException(this, null, object, value);
    }

    @NeverDefault
    public static FloatSetFieldNode create(Field f) {
        return new FloatSetFieldNodeGen(f);
    }

    @GeneratedBy(FloatSetFieldNode.class)
    @DenyReplace
    @SuppressWarnings({"javadoc", "unused"})
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }
    }
}
