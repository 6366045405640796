/*
 * Reads an int field from a StaticObject and picks, per node, which way to read it from the bits
 * in state_. Espresso objects go to doEspresso. Foreign objects go to doForeignValue when
 * isValueField holds, and otherwise to doForeign. doForeign first runs through a list of up to
 * three cached entries, chosen by which receivers each InteropLibrary accepts, and after that
 * through one shared entry that uses uncached libraries behind a TruffleBoundary. executeGetField
 * is the fast path: on any miss it invalidates compiled code and calls executeAndSpecialize, which
 * sets bits, builds caches and runs the chosen case.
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

@GeneratedBy(IntGetFieldNode.class)
final class IntGetFieldNodeGen extends IntGetFieldNode {

    /**
     * Gives atomic getVolatile and compareAndSet access to foreign0_cache, so threads specializing
     * at the same time can each prepend an entry without losing the other's.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", Foreign0Data.class);
    /**
     * Resolved once per class and used for the dispatched library, for each list entry's library
     * and for uncached lookups.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * The bits are 0b1 doEspresso, 0b10 doForeignValue, 0b100 the cached doForeign list and 0b1000
     * the uncached boundary. Zero means nothing is active yet, so the first call always
     * specializes. It is compilation-final, so compiled code folds it, and every change to it
     * happens after transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private int state_;

    /**
     * Used only by the doForeignValue path. It is published before the 0b10 bit is set.
     */
    @Child private InteropLibrary foreignValueInteropLibrary_;
    @CompilationFinal private BranchProfile foreignValueError_;
    /**
     * Head of a linked list of entries with the newest first. Writes from specialization go
     * through FOREIGN0_CACHE_UPDATER.
     */
    @Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreign0_cache;
    /**
     * Set once the list would exceed three entries. From then on it takes the list's place for
     * foreign objects whose field is not a value field.
     */
    @Child private Foreign1Data foreign1Cache;

    private IntGetFieldNodeGen(Field field) {
        super(field);
    }

    /**
     * Tests active cases in the order Espresso, foreign value, cached list, boundary. Each test
     * repeats the guard that held when the case was activated. The null checks on cached fields
     * send a call to executeAndSpecialize rather than use a field that is not yet set.
     */
    @Override
    @ExplodeLoop
    int executeGetField(StaticObject arg0) {
        int state_ = this.state_;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active doEspresso(StaticObject) */) {
                if (arg0.isEspressoObject()) {
                    return doEspresso(arg0);
                }
            }
            if ((state_ & 0b10) != 0 /* is-active doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */) {
                InteropLibrary foreignValueInteropLibrary__ = this.foreignValueInteropLibrary_;
                if (foreignValueInteropLibrary__ != null) {
                    BranchProfile foreignValueError__ = this.foreignValueError_;
                    if (foreignValueError__ != null) {
                        if (arg0.isForeignObject()) {
                            Meta arg2 = this.getMeta();
                            // The assertion only checks that isValueField still gives the answer
                            // it gave at specialization time. With assertions off it does not run.
                            assert DSLSupport.assertIdempotence(isValueField(arg2));
                            return doForeignValue(arg0, arg2, foreignValueInteropLibrary__, foreignValueError__);
                        }
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToInt, BranchProfile) */) {
                Foreign0Data s3_ = this.foreign0_cache;
                // ExplodeLoop unrolls this walk, which in compiled code is bounded by the
                // three-entry limit. The first entry whose library accepts the raw receiver wins.
                while (s3_ != null) {
                    EspressoLanguage language1 = (EspressoLanguage) this.getLanguage();
                    if (s3_.interopLibrary_.accepts(arg0.rawForeignObject(language1))) {
                        if (arg0.isForeignObject()) {
                            Meta arg2 = this.getMeta();
                            assert DSLSupport.assertIdempotence(!isValueField(arg2));
                            return doForeign(arg0, language1, arg2, s3_.interopLibrary_, s3_.toInt_, s3_.error_);
                        }
                    }
                    s3_ = s3_.next_;
                }
            }
            if ((state_ & 0b1000) != 0 /* is-active foreign1Boundary(int, Foreign1Data, StaticObject) */) {
                Foreign1Data s4_ = this.foreign1Cache;
                if (s4_ != null) {
                    if (arg0.isForeignObject()) {
                        Meta arg2 = this.getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(arg2));
                        // Passes state and entry to a TruffleBoundary method so the uncached
                        // interop call is not compiled into this method.
                        return foreign1Boundary(state_, s4_, arg0);
                    }
                }
            }
        }
        // No active case matched, so compiled code is dropped and specialization runs in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    @TruffleBoundary
    private int foreign1Boundary(int state_, Foreign1Data s4_, StaticObject arg0) {
        // Makes this node the current encapsulating node while uncached library calls run. The
        // finally block puts the previous node back even if doForeign throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            EspressoLanguage language1 = (EspressoLanguage) this.getLanguage();
            Meta arg2 = this.getMeta();
            InteropLibrary interopLibrary__ = INTEROP_LIBRARY_.getUncached(arg0.rawForeignObject(language1));
            return doForeign(arg0, language1, arg2, interopLibrary__, s4_.toInt_, s4_.error_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Tries the cases in the same order as the fast path, adds a case's bit when it is chosen and
     * returns that case's result directly. Because bits are only added by OR, earlier cases stay
     * active.
     */
    private int executeAndSpecialize(StaticObject arg0) {
        int state = this.state_;
        if (arg0.isEspressoObject()) {
            this.state_ = state = state | 0b1 /* add-active doEspresso(StaticObject) */;
            return doEspresso(arg0);
        }

        {
            InteropLibrary interopLibrary__ = null;
            BranchProfile error__ = null;
            Meta arg2shared = null;
            EspressoLanguage language1shared = null;
            Meta arg2shared1 = null;
            EspressoLanguage language1shared1 = null;
            if (arg0.isForeignObject()) {
                arg2shared = this.getMeta();
                if (isValueField(arg2shared)) {
                    // One dispatched library node that can itself handle up to three receiver
                    // classes, so this case needs no list.
                    interopLibrary__ = (InteropLibrary) this.insert((INTEROP_LIBRARY_.createDispatched(3)));
                    Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the writes that build the node before the reference is stored, so a
                    // thread that reads the field as non-null sees a complete node.
                    VarHandle.storeStoreFence();
                    this.foreignValueInteropLibrary_ = interopLibrary__;
                    error__ = BranchProfile.create();
                    Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignValueError_ = error__;
                    this.state_ = state = state | 0b10 /* add-active doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */;
                    return doForeignValue(arg0, arg2shared, interopLibrary__, error__);
                }
            }
            // Once bit 0b1000 is set the list has been dropped, and no new entries are built.
            if ((state & 0b1000) == 0) {
                // retried whenever another thread changed the cache list concurrently
                while (true) {
                    Node node__ = this;
                    int count2_ = 0;
                    // Takes a snapshot of the head. s3_original keeps it for the compareAndSet
                    // that follows.
                    Foreign0Data s3_ = (Foreign0Data) FOREIGN0_CACHE_UPDATER.getVolatile(node__);
                    Foreign0Data s3_original = s3_;
                    // count2_ counts the entries passed without a match. For example, with two
                    // entries that both reject the receiver it ends at 2 and a third entry may be
                    // added. With three it ends at 3 and control falls through to the uncached
                    // case.
                    while (s3_ != null) {
                        EspressoLanguage language__ = (EspressoLanguage) this.getLanguage();
                        if (s3_.interopLibrary_.accepts(arg0.rawForeignObject(language__))) {
                            if (arg0.isForeignObject()) {
                                language1shared = language__;
                                arg2shared = this.getMeta();
                                assert DSLSupport.assertIdempotence(!isValueField(arg2shared));
                                break;
                            }
                        }
                        count2_++;
                        s3_ = s3_.next_;
                    }
                    if (s3_ == null) {
                        if (arg0.isForeignObject()) {
                            arg2shared = this.getMeta();
                            if (!isValueField(arg2shared)) {
                                if (count2_ < 3) {
                                    // The new entry becomes the head and points to the snapshot
                                    // head, so older entries stay reachable.
                                    s3_ = this.insert(new Foreign0Data(s3_original));
                                    {
                                        language1shared = (EspressoLanguage) this.getLanguage();
                                        InteropLibrary interopLibrary_shared_ = (InteropLibrary) s3_.insert((INTEROP_LIBRARY_.create(arg0.rawForeignObject(language1shared))));
                                        Objects.requireNonNull(interopLibrary_shared_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s3_.interopLibrary_ = interopLibrary_shared_;
                                        ToPrimitive.ToInt toInt__ = (ToPrimitive.ToInt) s3_.insert((ToPrimitiveFactory.ToIntNodeGen.create()));
                                        Objects.requireNonNull(toInt__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s3_.toInt_ = toInt__;
                                        BranchProfile error_shared_ = BranchProfile.create();
                                        Objects.requireNonNull(error_shared_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s3_.error_ = error_shared_;
                                    }
                                    // Fails if another thread changed the head since the snapshot.
                                    // The loop then retries from the new list, and this
                                    // unpublished entry is thrown away.
                                    if (!FOREIGN0_CACHE_UPDATER.compareAndSet(node__, s3_original, s3_)) {
                                        continue;
                                    }
                                    this.state_ = state = state | 0b100 /* add-active doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToInt, BranchProfile) */;
                                }
                            }
                        }
                    }
                    // s3_ is non-null here when an existing entry matched or a new one was
                    // published. It is null when the limit was reached or the receiver is not
                    // foreign.
                    if (s3_ != null) {
                        return doForeign(arg0, language1shared, arg2shared, s3_.interopLibrary_, s3_.toInt_, s3_.error_);
                    }
                    break;
                }
            }
            // Uncached fallback. It is reached only by foreign objects for which the list neither
            // matched nor grew.
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                if (arg0.isForeignObject()) {
                    arg2shared1 = this.getMeta();
                    if (!isValueField(arg2shared1)) {
                        // Holds only the ToInt node and the branch profile. The library is looked
                        // up uncached on every call.
                        Foreign1Data foreign1_shared_ = new Foreign1Data();
                        foreign1_shared_ = this.insert(foreign1_shared_);
                        language1shared1 = (EspressoLanguage) this.getLanguage();
                        InteropLibrary interopLibrary_shared1_ = INTEROP_LIBRARY_.getUncached(arg0.rawForeignObject(language1shared1));
                        {
                            ToPrimitive.ToInt toInt__ = (ToPrimitive.ToInt) foreign1_shared_.insert((ToPrimitiveFactory.ToIntNodeGen.create()));
                            Objects.requireNonNull(toInt__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            foreign1_shared_.toInt_ = toInt__;
                            BranchProfile error_shared1_ = BranchProfile.create();
                            Objects.requireNonNull(error_shared1_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            foreign1_shared_.error_ = error_shared1_;
                        }
                        // Makes toInt_ and error_ visible before foreign1Cache is published.
                        VarHandle.storeStoreFence();
                        this.foreign1Cache = foreign1_shared_;
                        // Drops the list and clears bit 0b100 (mask 0xfffffffb), leaving only the
                        // boundary path for these receivers.
                        this.foreign0_cache = null;
                        this.state_ = state = state & 0xfffffffb /* remove-active doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToPrimitive.ToInt, BranchProfile) */ | 0b1000 /* add-active foreign1Boundary(int, Foreign1Data, StaticObject) */;
                        return doForeign(arg0, language1shared1, arg2shared1, interopLibrary_shared1_, foreign1_shared_.toInt_, foreign1_shared_.error_);
                    }
                }
            } finally {
                encapsulating.set(prev);
            }
            // Reached only when arg0 is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, null, arg0);
        }
    }

    /**
     * The only way to build this node, since the constructor is private.
     */
    @NeverDefault
    public static IntGetFieldNode create(Field field) {
        return new IntGetFieldNodeGen(field);
    }

    /**
     * One cache entry of the list: a library bound to the receivers it accepts, plus a ToInt node
     * and a branch profile for doForeign. DenyReplace keeps it from being replaced in the node
     * tree.
     */
    @GeneratedBy(IntGetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child Foreign0Data next_;
        @Child InteropLibrary interopLibrary_;
        @Child ToPrimitive.ToInt toInt_;
        @CompilationFinal BranchProfile error_;

        Foreign0Data(Foreign0Data next_) {
            this.next_ = next_;
        }
    }

    /**
     * The single entry used by the uncached case. It holds no library because one is looked up for
     * each receiver.
     */
    @GeneratedBy(IntGetFieldNode.class)
    @DenyReplace
    private static final class Foreign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ToPrimitive.ToInt toInt_;
        @CompilationFinal BranchProfile error_;

        Foreign1Data() {
        }
    }
}
