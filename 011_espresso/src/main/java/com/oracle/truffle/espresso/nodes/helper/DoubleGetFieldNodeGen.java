/*
 * Reads a double-typed field from a StaticObject receiver, choosing among paths that are enabled
 * lazily as receivers arrive and recorded as bits in stateBits. executeGetField tests the active
 * bits in a fixed order: Espresso objects (0b1), foreign objects when isValueField holds (0b10,
 * one dispatched interop library shared by all receivers), foreign objects matched against a
 * linked list of up to three per-receiver libraries (0b100), and finally an uncached library
 * reached through a Truffle boundary (0b1000). A receiver that no active path accepts leaves
 * compiled code and goes to executeAndSpecialize, which sets the matching bit, fills that path's
 * cache fields and runs it. Enabling the uncached path drops the per-receiver list, and the list
 * is never grown again after that.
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
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitive;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitiveFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(DoubleGetFieldNode.class)
final class DoubleGetFieldNodeGen extends DoubleGetFieldNode {

    /**
     * Atomic accessor for foreign0_cache, so that threads specializing at the same time prepend
     * list entries with compare-and-set instead of overwriting each other's work.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);

    /**
     * Resolved once and shared; it supplies the dispatched library of the value-field path, the
     * per-receiver libraries of the list entries and the uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // Bit set of the specializations that are active on this node.
    @CompilationFinal private int stateBits;

    /**
     * Written together with foreignValueError before bit 0b10 is set, which is why the fast path
     * also checks both for null instead of trusting the bit alone.
     */
    @Child private InteropLibrary foreignValueInteropLibrary_;
    @CompilationFinal private BranchProfile foreignValueError;

    /**
     * Head of a singly linked list of at most 3 entries, newest first; set to null when the
     * uncached path takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;

    @Child private Foreign1Data foreign1Cache;

    private DoubleGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    double executeGetField(StaticObject arg0Value) {
        // Read once so that every test in this call sees the same snapshot, even if another thread
        // specializes meanwhile.
        int state_0 = stateBits;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 && arg0Value.isEspressoObject()) {
                return doEspresso(arg0Value);
            }
            // Taken only for value fields; the assert re-evaluates isValueField to check that it
            // still gives the answer seen when this path was enabled.
            if (((state_0 & 0b10) != 0 && (foreignValueInteropLibrary_) != null) && (foreignValueError != null) && arg0Value.isForeignObject()) {
                Meta meta = getMeta();
                assert (DSLSupport.assertIdempotence(isValueField(meta)));
                return doForeignValue(arg0Value, meta, foreignValueInteropLibrary_, foreignValueError);
            }
            if ((state_0 & 0b100) != 0) {
                Foreign0Data foreign0_cache_ = foreign0_cache;
                // With @ExplodeLoop this walk over at most 3 entries is unrolled when compiled;
                // the first entry whose library accepts the raw foreign object handles the read.
                while (foreign0_cache_ != null) {
                    {
                        EspressoLanguage language = this.getLanguage();
                        if ((foreign0_cache_.interopLibrary_.accepts(arg0Value.rawForeignObject(language)))) {
                            if (arg0Value.isForeignObject()) {
                                Meta meta1 = getMeta();
                                assert (DSLSupport.assertIdempotence(!isValueField(meta1)));
                                return doForeign(arg0Value, language, meta1, foreign0_cache_.interopLibrary_, foreign0_cache_.toDouble_, foreign0_cache_.error);
                            }
                        }
                    }
                    foreign0_cache_ = foreign0_cache_.next_;
                }
            }
            // Uncached path: the library lookup in foreign1Boundary runs outside compiled code, so
            // this path stays usable for any number of receiver kinds.
            if ((state_0 & 0b1000) != 0) {
                Foreign1Data s2_ = foreign1Cache;
                if (s2_ != null) {
                    if (arg0Value.isForeignObject()) {
                        Meta meta1 = getMeta();
                        assert (DSLSupport.assertIdempotence(!isValueField(meta1)));
                        return foreign1Boundary(state_0, s2_, arg0Value);
                    }
                }
            }
        }
        // Deoptimizes before specializing, because executeAndSpecialize changes compilation-final
        // fields that compiled code has folded in.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    @TruffleBoundary
    private double foreign1Boundary(int state_0, Foreign1Data s2_, StaticObject arg0Value) {
        // Makes this node the current encapsulating node while the uncached library runs; the
        // finally block restores the previous node even when doForeign throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            Meta meta1 = getMeta();
            InteropLibrary interopLibrary = INTEROP_LIBRARY.getUncached(arg0Value.rawForeignObject(language));
            return doForeign(arg0Value, language, meta1, interopLibrary, s2_.toDouble_, s2_.error);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Checks the paths in the same order as executeGetField and enables the first that fits; bits
     * are only added, except that enabling 0b1000 clears 0b100.
     */
    private double executeAndSpecialize(StaticObject arg0Value) {
        int state_0 = stateBits;
        // Espresso receivers come first; for example, state 0 with an Espresso receiver becomes
        // 0b1 and no foreign cache is touched.
        if (arg0Value.isEspressoObject()) {
            state_0 = state_0 | 0b1;
            stateBits = state_0;
            return doEspresso(arg0Value);
        }
        Meta meta = null;
        if (arg0Value.isForeignObject()) {
            meta = getMeta();
            if (isValueField(meta)) {
                // One dispatched library with a limit of 3 serves every foreign receiver on the
                // value-field path, so no per-receiver list is needed for value fields.
                InteropLibrary interopLibrary = INTEROP_LIBRARY.createDispatched(3);
                interopLibrary = this.insert((interopLibrary));
                Objects.requireNonNull(interopLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the fully built library before the field write, so a thread
                // reading the field without locking never sees it half-initialized.
                VarHandle.storeStoreFence();
                this.foreignValueInteropLibrary_ = interopLibrary;
                BranchProfile error = BranchProfile.create();
                Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignValueError = error;
                state_0 = state_0 | 0b10;
                stateBits = state_0;
                return doForeignValue(arg0Value, meta, interopLibrary, error);
            }
        }
        // Per-receiver cached libraries, up to 3 entries, before switching to the uncached library.
        {
            Foreign0Data foreign0_cache_ = null;
            Foreign0Data cur = null;
            EspressoLanguage language = null;
            check:
            if ((state_0 & 0b1000) == 0) {
                // Retry loop: re-read the head, search it, and start over if the compare-and-set
                // below loses to another thread that changed the list.
                while (true) {
                    foreign0_cache_ = FOREIGN0_CACHE_UPDATER.getVolatile(this);
                    int count = 0;
                    cur = foreign0_cache_;
                    // If nothing matches, count ends equal to the list length, which decides below
                    // whether another entry may be added.
                    for (; cur != null; cur = cur.next_) {
                        language = this.getLanguage();
                        if ((cur.interopLibrary_.accepts(arg0Value.rawForeignObject(language)))) {
                            if (arg0Value.isForeignObject()) {
                                meta = getMeta();
                                assert (DSLSupport.assertIdempotence(!isValueField(meta)));
                                break;
                            }
                        }
                        count++;
                    }
                    // No entry accepted the receiver: with 0, 1 or 2 entries a new one is
                    // prepended; with 3 the list is full, cur stays null and control falls through
                    // to the uncached path.
                    if (cur == null) {
                        if (arg0Value.isForeignObject()) {
                            meta = getMeta();
                            if (!isValueField(meta)) {
                                if (count < (3)) {
                                    // The new entry points at the head read above, so it is
                                    // prepended and the existing entries stay reachable.
                                    cur = this.insert(new Foreign0Data(foreign0_cache_));
                                    language = this.getLanguage();
                                    InteropLibrary interopLibrary0 = INTEROP_LIBRARY.create(arg0Value.rawForeignObject(language));
                                    interopLibrary0 = cur.insert((interopLibrary0));
                                    Objects.requireNonNull(interopLibrary0, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    cur.interopLibrary_ = interopLibrary0;
                                    ToPrimitive.ToDouble toDouble1 = cur.insert(ToPrimitiveFactory.ToDoubleNodeGen.create());
                                    Objects.requireNonNull(toDouble1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    cur.toDouble_ = toDouble1;
                                    BranchProfile error = BranchProfile.create();
                                    Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    cur.error = error;
                                    // Publishes only if the head is still the one read; otherwise
                                    // this entry is discarded and the whole search repeats against
                                    // the new list.
                                    if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, foreign0_cache_, cur)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100;
                                    stateBits = state_0;
                                    // Leaves the labeled block with cur pointing at the new entry,
                                    // which the check below then uses.
                                    break check;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // cur is non-null either for an existing entry that accepted the receiver or for one
            // just added.
            if (cur != null) {
                return doForeign(arg0Value, language, meta, cur.interopLibrary_, cur.toDouble_, cur.error);
            }
        }
        {
            Foreign1Data s2_ = null;
            InteropLibrary interopLibrary_ = null;
            Meta meta1 = null;
            EspressoLanguage language1 = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (arg0Value.isForeignObject()) {
                    meta1 = getMeta();
                    if (!isValueField(meta1)) {
                        // Reached for a foreign, non-value-field receiver that no list entry
                        // accepted while the list already held 3 entries.
                        s2_ = this.insert(new Foreign1Data());
                        language1 = this.getLanguage();
                        interopLibrary_ = INTEROP_LIBRARY.getUncached(arg0Value.rawForeignObject(language1));
                        ToPrimitive.ToDouble toDouble1 = s2_.insert(ToPrimitiveFactory.ToDoubleNodeGen.create());
                        Objects.requireNonNull(toDouble1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.toDouble_ = toDouble1;
                        BranchProfile error = BranchProfile.create();
                        Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.error = error;
                        VarHandle.storeStoreFence();
                        this.foreign1Cache = s2_;
                        // Dropping the list and clearing bit 0b100 with mask 0xfffffffb sends
                        // every such receiver to the uncached path from now on; for example state
                        // 0b101 becomes 0b1001.
                        this.foreign0_cache = null;
                        state_0 = (state_0 & 0xfffffffb) | 0b1000;
                        stateBits = state_0;
                        return doForeign(arg0Value, language1, meta1, interopLibrary_, toDouble1, error);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Reached when the receiver is neither an Espresso object nor a foreign object that any
        // path accepts.
        throw new UnsupportedSpecializationException(this, null, arg0Value);
    }

    @NeverDefault
    public static DoubleGetFieldNode create(Field f) {
        return new DoubleGetFieldNodeGen(f);
    }

    @GeneratedBy(DoubleGetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child Foreign0Data next_;
        @Child InteropLibrary interopLibrary_;
        @Child ToPrimitive.ToDouble toDouble_;
        @CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next_ = next;
        }

    }

    @GeneratedBy(DoubleGetFieldNode.class)
    @DenyReplace
    private static final class Foreign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ToPrimitive.ToDouble toDouble_;
        @CompilationFinal BranchProfile error;

        Foreign1Data() {
        }

    }

}
