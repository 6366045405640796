/*
 * Writes a double into a field of a StaticObject receiver, with paths enabled lazily as receivers
 * arrive and recorded as bits in stateBits. executeSetField tests the active bits in order:
 * Espresso object (0b1), foreign object matched against a linked list of up to three per-receiver
 * interop libraries (0b10), and foreign object through an uncached library behind a Truffle
 * boundary (0b100). When no active path accepts the receiver, control leaves compiled code and
 * executeAndSpecialize enables and runs the first path that fits. Unlike the getter, there is no
 * value-field path, and the uncached path keeps only a branch profile.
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

@GeneratedBy(DoubleSetFieldNode.class)
final class DoubleSetFieldNodeGen extends DoubleSetFieldNode {

    /**
     * Atomic accessor for foreign0_cache, so that threads specializing at the same time prepend
     * entries with compare-and-set instead of overwriting each other's work.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "foreign0_cache", Foreign0Data.class);

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // Bit set of the specializations that are active on this node.
    @CompilationFinal private int stateBits;

    /**
     * Head of a singly linked list of at most 3 entries, newest first; set to null when the
     * uncached path takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;
    /**
     * Written before bit 0b100 is set, so the fast path also checks it for null before using the
     * uncached path.
     */
    @CompilationFinal private BranchProfile foreign1Error;

    private DoubleSetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject arg0Value, double arg1Value) {
        // Read once so that every test in this call sees the same snapshot, even if another thread
        // specializes meanwhile.
        int state_0 = stateBits;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 && arg0Value.isEspressoObject()) {
                doEspresso(arg0Value, arg1Value);
                return;
            }
            if ((state_0 & 0b10) != 0) {
                Foreign0Data foreign0_cache_ = foreign0_cache;
                // Unrolled by @ExplodeLoop when compiled; the first entry whose library accepts
                // the raw foreign object performs the write.
                while (foreign0_cache_ != null) {
                    {
                        EspressoLanguage language = this.getLanguage();
                        if ((foreign0_cache_.interopLibrary_.accepts(arg0Value.rawForeignObject(language)))) {
                            if (arg0Value.isForeignObject()) {
                                doForeign(arg0Value, arg1Value, language, foreign0_cache_.interopLibrary_, foreign0_cache_.error);
                                return;
                            }
                        }
                    }
                    foreign0_cache_ = foreign0_cache_.next_;
                }
            }
            // The uncached library lookup happens in foreign1Boundary, outside compiled code, so
            // this path accepts any number of receiver kinds.
            if ((state_0 & 0b100) != 0 && (foreign1Error) != null) {
                if (arg0Value.isForeignObject()) {
                    foreign1Boundary(state_0, arg0Value, arg1Value, foreign1Error);
                    return;
                }
            }
        }
        // Deoptimizes first, because executeAndSpecialize changes compilation-final state that
        // compiled code has folded in.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0Value, arg1Value);
    }

    @TruffleBoundary
    private void foreign1Boundary(int state_0, StaticObject arg0Value, double arg1Value, com.oracle.truffle.api.profiles.BranchProfile foreign1Error1) {
        // Makes this node the current encapsulating node while the uncached library runs; the
        // finally block restores the previous node even if doForeign throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            EspressoLanguage language = this.getLanguage();
            InteropLibrary interopLibrary = INTEROP_LIBRARY.getUncached(arg0Value.rawForeignObject(language));
            doForeign(arg0Value, arg1Value, language, interopLibrary, foreign1Error1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Checks the paths in the same order as executeSetField and enables the first that fits; bits
     * are only added, except that enabling 0b100 clears 0b10.
     */
    private void executeAndSpecialize(StaticObject arg0Value, double arg1Value) {
        int state_0 = stateBits;
        if (arg0Value.isEspressoObject()) {
            state_0 = state_0 | 0b1;
            stateBits = state_0;
            doEspresso(arg0Value, arg1Value);
            return;
        }
        // Per-receiver cached libraries, up to 3 entries, before switching to the uncached library.
        {
            Foreign0Data foreign0_cache_ = null;
            Foreign0Data cur = null;
            EspressoLanguage language = null;
            check:
            if ((state_0 & 0b100) == 0) {
                // Retry loop: re-read the head, search it, and start over if the compare-and-set
                // below loses to another thread.
                while (true) {
                    InteropLibrary interopLibrary0 = null;
                    foreign0_cache_ = FOREIGN0_CACHE_UPDATER.getVolatile(this);
                    int count = 0;
                    cur = foreign0_cache_;
                    for (; cur != null; cur = cur.next_) {
                        language = this.getLanguage();
                        if ((cur.interopLibrary_.accepts(arg0Value.rawForeignObject(language)))) {
                            if (arg0Value.isForeignObject()) {
                                break;
                            }
                        }
                        count++;
                    }
                    // No entry accepted the receiver: with fewer than 3 entries a new one is
                    // prepended; with 3, cur stays null and control falls through to the uncached
                    // path.
                    if (cur == null) {
                        if (arg0Value.isForeignObject()) {
                            if (count < (3)) {
                                cur = this.insert(new Foreign0Data(foreign0_cache_));
                                language = this.getLanguage();
                                interopLibrary0 = INTEROP_LIBRARY.create(arg0Value.rawForeignObject(language));
                                interopLibrary0 = cur.insert((interopLibrary0));
                                Objects.requireNonNull(interopLibrary0, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cur.interopLibrary_ = interopLibrary0;
                                BranchProfile error = BranchProfile.create();
                                Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cur.error = error;
                                // Publishes only if the head is unchanged; otherwise the new entry
                                // is discarded and the search repeats against the current list.
                                if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, foreign0_cache_, cur)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10;
                                stateBits = state_0;
                                break check;
                            }
                        }
                    }
                    break;
                }
            }
            // cur is non-null either for an existing entry that accepted the receiver or for one
            // just added.
            if (cur != null) {
                doForeign(arg0Value, arg1Value, language, cur.interopLibrary_, cur.error);
                return;
            }
        }
        {
            InteropLibrary interopLibrary_ = null;
            EspressoLanguage language1 = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (arg0Value.isForeignObject()) {
                    language1 = this.getLanguage();
                    interopLibrary_ = INTEROP_LIBRARY.getUncached(arg0Value.rawForeignObject(language1));
                    BranchProfile error = BranchProfile.create();
                    Objects.requireNonNull(error, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the created profile before the field write, so threads
                    // reading without locking never see it half-initialized.
                    VarHandle.storeStoreFence();
                    this.foreign1Error = error;
                    this.foreign0_cache = null;
                    // Dropping the list and clearing bit 0b10 with mask 0xfffffffd sends every
                    // foreign receiver to the uncached path; for example state 0b11 becomes 0b101.
                    state_0 = (state_0 & 0xfffffffd) | 0b100;
                    stateBits = state_0;
                    doForeign(arg0Value, arg1Value, language1, interopLibrary_, error);
                    return;
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Reached when the receiver is neither an Espresso object nor a foreign object.
        throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
    }

    @NeverDefault
    public static DoubleSetFieldNode create(Field f) {
        return new DoubleSetFieldNodeGen(f);
    }

    @GeneratedBy(DoubleSetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child Foreign0Data next_;
        @Child InteropLibrary interopLibrary_;
        @CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next_ = next;
        }
    }

}
