/*
 * Writes a StaticObject value into a field of a StaticObject receiver, taking one path for
 * Espresso objects and others for foreign objects. Foreign receivers are first served by a linked
 * list of at most three cache entries, each holding an interop library bound to one receiver kind.
 * When no entry accepts a receiver and three already exist, the list is dropped, and from then on
 * every foreign receiver goes through an uncached library behind a TruffleBoundary.
 * executeSetField tries the active paths in order and falls back to executeAndSpecialize, which
 * adds paths under compare-and-set. A non-StaticObject value, or a receiver of neither kind,
 * throws.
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

@GeneratedBy(ObjectSetFieldNode.class)
@SuppressWarnings({"unused", "javadoc", "deprecation"})
final class ObjectSetFieldNodeGen extends ObjectSetFieldNode {

    // Gives the slow path volatile reads of foreign0_cache and lets it publish a new list head
    // with compare-and-set, so concurrent specializers cannot silently drop each other's entries.
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * State bit of the doEspresso specialization.
     */
    private static final int ESPRESSO_STATE_0_ObjectSetFieldNode_doEspresso1_ = 1 << 0;
    /**
     * State bit of the cached doForeign specialization.
     */
    private static final int FOREIGN__STATE_0_ObjectSetFieldNode_doForeign1_ = 1 << 1;
    /**
     * State bit of the uncached doForeign specialization, which replaces the cached one.
     */
    private static final int FOREIGN__STATE_0_ObjectSetFieldNode_doForeign2_ = 1 << 2;

    @CompilerDirectives.CompilationFinal private int stateBits;

    // Head of the cached foreign list. The newest entry comes first because each new entry links
    // to the previous head.
    @Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;
    // Set only when the uncached foreign path is switched on; the fast path checks it for null
    // together with its state bit.
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    private ObjectSetFieldNodeGen(Field f) {
        super(f);
    }

    // The list walk is unrolled in compiled code, and the unrolling stays bounded because the slow
    // path never lets the list grow past three entries.
    @ExplodeLoop
    @Override
    void executeSetField(StaticObject object, Object value) {
        int stateBitsLocal = this.stateBits;
        if (stateBitsLocal != 0) {
            // Every path writes only a StaticObject value. Any other value bypasses all checks and
            // reaches the slow path, which throws for it.
            if (value instanceof StaticObject value1) {
                if ((stateBitsLocal & ESPRESSO_STATE_0_ObjectSetFieldNode_doEspresso1_) != 0) {
                    if (object.isEspressoObject()) {
                        doEspresso(object, value1);
                        return;
                    }
                }
                if ((stateBitsLocal & FOREIGN__STATE_0_ObjectSetFieldNode_doForeign1_) != 0) {
                    Foreign0Data s1_ = this.foreign0_cache;
                    while (s1_ != null) {
                        {
                            EspressoLanguage language__ = this.getLanguage();
                            // An entry matches only if its library accepts this receiver's raw
                            // foreign object; otherwise the next entry in the list is tried.
                            if ((s1_.interopLibrary_.accepts(object.rawForeignObject(language__)))) {
                                if (object.isForeignObject()) {
                                    doForeign(object, value1, language__, s1_.interopLibrary_, s1_.error_);
                                    return;
                                }
                            }
                        }
                        s1_ = s1_.next_;
                    }
                }
                // Uncached path: once it is switched on, the cached bit has been cleared, so
                // foreign receivers come straight here.
                if ((stateBitsLocal & FOREIGN__STATE_0_ObjectSetFieldNode_doForeign2_) != 0) {
                    BranchProfile error = this.foreign1Error;
                    if (error != null) {
                        if (object.isForeignObject()) {
                            foreign1Boundary(stateBitsLocal, object, value1, error);
                            return;
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
    }

    // Kept out of compiled code. While the uncached library runs, this node is installed as the
    // current encapsulating node, and the previous node is restored in finally even if doForeign
    // throws.
    @CompilerDirectives.TruffleBoundary
    private void foreign1Boundary(int stateBitsLocal, StaticObject object, StaticObject value1, BranchProfile error) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            EspressoLanguage language__ = this.getLanguage();
            // The library is looked up for the actual receiver on every call, so this path keeps
            // no per-receiver state.
            InteropLibrary interopLibrary__ = INTEROP_LIBRARY.getUncached(object.rawForeignObject(language__));
            doForeign(object, value1, language__, interopLibrary__, error);
            return;
        } finally {
            encapsulating.set(prev);
        }
    }

    private void executeAndSpecialize(StaticObject object, Object value) {
        int stateBitsLocal = this.stateBits;
        if (value instanceof StaticObject value1) {
            if (object.isEspressoObject()) {
                stateBitsLocal |= ESPRESSO_STATE_0_ObjectSetFieldNode_doEspresso1_;
                this.stateBits = stateBitsLocal;

                doEspresso(object, value1);
                return;
            }
            EspressoLanguage language__shared = null;
            // Once the uncached path is active, the cached list is no longer scanned or extended.
            if ((stateBitsLocal & FOREIGN__STATE_0_ObjectSetFieldNode_doForeign2_) == 0) {
                // Repeats only when compare-and-set below loses to another thread that changed the
                // head in between; each pass re-reads the head and rescans from it.
                while (true) {
                    int count1_ = 0;
                    Foreign0Data s1_ = FOREIGN0_CACHE_UPDATER.getVolatile(this);
                    Foreign0Data s1_original = s1_;
                    while (s1_ != null) {
                        {
                            language__shared = this.getLanguage();
                            if ((s1_.interopLibrary_.accepts(object.rawForeignObject(language__shared)))) {
                                if (object.isForeignObject()) {
                                    break;
                                }
                            }
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                    // No entry accepts the receiver, so a new entry is added while fewer than
                    // three exist. For example, with three entries count1_ is 3, nothing is added,
                    // s1_ stays null, and control breaks to the uncached path.
                    if (s1_ == null) {
                        {
                            if (object.isForeignObject()) {
                                if (count1_ < 3) {
                                    // The new entry links to the head read at the start of this
                                    // pass, so publishing it makes it the new head.
                                    s1_ = this.insert(new Foreign0Data(s1_original));
                                    language__shared = this.getLanguage();
                                    // Unlike the getter's dispatched library, this library is
                                    // created for this one receiver, which is why the match test
                                    // relies on accepts.
                                    InteropLibrary interopLibrary__shared = (InteropLibrary) s1_.insert((INTEROP_LIBRARY.create(object.rawForeignObject(language__shared))));
                                    s1_.interopLibrary_ = Objects.requireNonNull(interopLibrary__shared,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    BranchProfile error__shared = BranchProfile.create();
                                    s1_.error_ = Objects.requireNonNull(error__shared,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Publishes the entry only if the head is still the one that
                                    // was scanned. Otherwise the entry is discarded and the scan
                                    // restarts against the current list.
                                    if (!FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        // Retry if the cache is already updated
                                        continue;
                                    }
                                    stateBitsLocal |= FOREIGN__STATE_0_ObjectSetFieldNode_doForeign1_;
                                    this.stateBits = stateBitsLocal;
                                }
                            }
                        }
                    }
                    // s1_ is non-null here either because an existing entry matched or because a
                    // new entry was just published.
                    if (s1_ != null) {

                        doForeign(object, value1, language__shared, s1_.interopLibrary_, s1_.error_);
                        return;
                    }
                    break;
                }
            }
            InteropLibrary interopLibrary__uncached_;
            EspressoLanguage language__uncached_;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                if (object.isForeignObject()) {
                    language__uncached_ = this.getLanguage();
                    interopLibrary__uncached_ = INTEROP_LIBRARY.getUncached(object.rawForeignObject(language__uncached_));
                    BranchProfile error__shared = BranchProfile.create();
                    Objects.requireNonNull(error__shared,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the profile's fields visible before foreign1Error is published, since
                    // a non-null foreign1Error is what lets the fast path use it.
                    VarHandle.storeStoreFence();
                    this.foreign1Error = error__shared;
                    // Dropping the list releases its cached libraries. The cached bit is cleared
                    // in the same state update, so the fast path stops walking the list.
                    this.foreign0_cache = null;
                    // the uncached specialization replaces the cached one
                    stateBitsLocal = (stateBitsLocal & ~FOREIGN__STATE_0_ObjectSetFieldNode_doForeign1_) | FOREIGN__STATE_0_ObjectSetFieldNode_doForeign2_;
                    this.stateBits = stateBitsLocal;

                    doForeign(object, value1, language__uncached_, interopLibrary__uncached_, error__shared);
                    return;
                }
            } finally {
                encapsulating.set(prev);
            }
        }
        // Reached when the value is not a StaticObject, or when the receiver is neither an
        // Espresso object nor a foreign object.
        throw new UnsupportedSpecializationException(this, null, object, value);
    }

    @NeverDefault
    public static ObjectSetFieldNode create(Field f) {
        return new ObjectSetFieldNodeGen(f);
    }

    // One cache entry: a library bound to one receiver kind plus its error profile, linked to
    // older entries through next_. DenyReplace prevents node rewriting from replacing the entry.
    @GeneratedBy(ObjectSetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child Foreign0Data next_;
        @Child InteropLibrary interopLibrary_;
        @CompilerDirectives.CompilationFinal BranchProfile error_;

        Foreign0Data(Foreign0Data next_) {
            this.next_ = next_;
        }
    }
}
