/*
 * Reads a char field from a StaticObject receiver, picking a path by the kind of receiver.
 * Espresso objects go to doEspresso. Foreign objects whose field passes isValueField go to
 * doForeignValue with a dispatched interop library. Other foreign objects go to doForeign, first
 * through a list of up to three per-object cache entries, then through one shared entry that uses
 * the uncached interop library. executeGetField tries the paths already recorded in stateBits, in
 * a fixed order; when none fits, executeAndSpecialize chooses a path, builds its cached values,
 * sets its bit and runs it.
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
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitive.ToChar;
import com.oracle.truffle.espresso.nodes.interop.ToPrimitiveFactory.ToCharNodeGen;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(CharGetFieldNode.class)
final class CharGetFieldNodeGen extends CharGetFieldNode {

    /**
     * Lets executeAndSpecialize read foreign0_cache with volatile semantics and swap its head with
     * compareAndSet, so two threads adding entries at the same time do not lose each other's work.
     */
    static final InlineSupport.ReferenceField<CharGetFieldNodeGen.Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", CharGetFieldNodeGen.Foreign0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Active paths: 0b1 doEspresso, 0b10 doForeignValue, 0b100 cached doForeign, 0b1000 uncached
     * doForeign; zero means no call has been specialized yet. Bits are only added, except 0b100,
     * which is cleared at the moment 0b1000 is set.
     */
    @CompilationFinal private int stateBits;
    @Child private InteropLibrary foreignValueInteropLibrary_;
    @CompilationFinal private BranchProfile foreignValueError_;
    /**
     * Head of a linked list of Foreign0Data, newest entry first, never longer than three; it is
     * set to null when the uncached path takes over.
     */
    @Child @UnsafeAccessedField private CharGetFieldNodeGen.Foreign0Data foreign0_cache;
    /**
     * Shared state for the uncached doForeign path; it holds no library because that path looks
     * one up on every call.
     */
    @Child private CharGetFieldNodeGen.Foreign1Data foreign1Cache;

    private CharGetFieldNodeGen(Field f) {
        super(f);
    }

    @ExplodeLoop
    @Override
    char executeGetField(StaticObject receiver) {
        // Read once, so every check below works on the same snapshot even if another thread
        // specializes meanwhile.
        int state_ = this.stateBits;
        if (state_ != 0) {
            if ((state_ & 0b1) != 0 /* is-active: doEspresso(StaticObject) */ && (receiver.isEspressoObject())) {
                return doEspresso(receiver);
            }
            if ((state_ & 0b10) != 0 /* is-active: doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */) {
                InteropLibrary foreignValueInteropLibrary__ = this.foreignValueInteropLibrary_;
                // The cached values are null-checked before use because this path reads them
                // without any lock.
                if (foreignValueInteropLibrary__ != null) {
                    BranchProfile foreignValueError__ = this.foreignValueError_;
                    if (foreignValueError__ != null && (receiver.isForeignObject())) {
                        Meta meta = getMeta();
                        // Only runs with assertions enabled and checks that isValueField still
                        // gives the answer that selected this path.
                        assert DSLSupport.assertIdempotence(isValueField(meta));
                        return doForeignValue(receiver, meta, foreignValueInteropLibrary__, foreignValueError__);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active: doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToChar, BranchProfile) */) {
                // The first entry whose library accepts the raw foreign object is used; the list
                // has at most three entries, which keeps the unrolled loop small.
                for (CharGetFieldNodeGen.Foreign0Data s1_ = this.foreign0_cache; s1_ != null; s1_ = s1_.next) {
                    EspressoLanguage language = getLanguage();
                    if (s1_.interopLibrary.accepts(receiver.rawForeignObject(language)) && (receiver.isForeignObject())) {
                        Meta foreign0Meta = getMeta();
                        assert DSLSupport.assertIdempotence(!isValueField(foreign0Meta));
                        return doForeign(receiver, language, foreign0Meta, s1_.interopLibrary, s1_.toChar, s1_.error);
                    }
                }
            }
            if ((state_ & 0b1000) != 0 /* is-active: doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToChar, BranchProfile) */) {
                CharGetFieldNodeGen.Foreign1Data s2_ = this.foreign1Cache;
                if (s2_ != null && (receiver.isForeignObject())) {
                    Meta foreign1Meta = getMeta();
                    assert DSLSupport.assertIdempotence(!isValueField(foreign1Meta));
                    // Goes through a boundary method so the uncached library lookup and call stay
                    // out of compiled code.
                    return foreign1Boundary(state_, s2_, receiver);
                }
            }
        }
        // No recorded path fits this receiver: drop compiled code and specialize in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver);
    }

    @TruffleBoundary
    private char foreign1Boundary(int state_0, Foreign1Data s22_, StaticObject receiver) {
        // An uncached library has no parent node, so this node is set as the encapsulating node
        // for the duration of the call and restored in finally, even when doForeign throws.
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            EspressoLanguage language = getLanguage();
            Meta meta1 = getMeta();
            InteropLibrary limit_interopLibrary__ = INTEROP_LIBRARY_FACTORY.getUncached(receiver.rawForeignObject(language));
            return doForeign(receiver, language, meta1, limit_interopLibrary__, s22_.toChar, s22_.error);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Tries the paths in the same order as executeGetField and commits to the first whose guards
     * hold. Example: for a foreign receiver with a non-value field whose object is rejected by all
     * three list entries, count0_ reaches 3, no entry is added, and control falls to the uncached
     * block, which sets 0b1000, clears 0b100 and drops the list.
     */
    private char executeAndSpecialize(StaticObject receiver) {
        int state_ = this.stateBits;
        if (receiver.isEspressoObject()) {
            this.stateBits = state_ = state_ | 0b1 /* add-active: doEspresso(StaticObject) */;
            return doEspresso(receiver);
        } else {
            Meta foreignValueMeta__ = null;
            if (receiver.isForeignObject()) {
                foreignValueMeta__ = getMeta();
                // A value field always takes doForeignValue, whatever the receiver's interop
                // library; the dispatched library handles up to three kinds of object itself.
                if (isValueField(foreignValueMeta__)) {
                    com.oracle.truffle.api.interop.InteropLibrary foreignValueInteropLibrary__ = this.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                    foreignValueInteropLibrary__ = Objects.requireNonNull(foreignValueInteropLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the inserted library's fields visible to other threads
                    // before this field publishes it to the fast path.
                    VarHandle.storeStoreFence();
                    this.foreignValueInteropLibrary_ = foreignValueInteropLibrary__;
                    BranchProfile foreignValueError__ = BranchProfile.create();
                    foreignValueError__ = Objects.requireNonNull(foreignValueError__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignValueError_ = foreignValueError__;
                    // The bit is set last, after both cached values have been written.
                    this.stateBits = state_ = state_ | 0b10 /* add-active: doForeignValue(StaticObject, Meta, InteropLibrary, BranchProfile) */;
                    return doForeignValue(receiver, foreignValueMeta__, foreignValueInteropLibrary__, foreignValueError__);
                }
            }
            EspressoLanguage language = null;
            // Once the uncached path is active, the list is no longer searched or grown.
            if ((state_ & 0b1000) == 0 /* is-not-active: doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToChar, BranchProfile) */) {
                while (true) {
                    {
                        int count0_ = 0;
                        // cur_ keeps the head seen here as the expected value for compareAndSet,
                        // so a head changed by another thread is detected.
                        CharGetFieldNodeGen.Foreign0Data current = (CharGetFieldNodeGen.Foreign0Data) this.FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        CharGetFieldNodeGen.Foreign0Data cur_ = current;
                        // count0_ counts the entries that rejected the receiver; with no match it
                        // equals the list length.
                        for (; current != null; current = current.next) {
                            language = getLanguage();
                            if (current.interopLibrary.accepts(receiver.rawForeignObject(language)) && (receiver.isForeignObject())) {
                                foreignValueMeta__ = getMeta();
                                assert DSLSupport.assertIdempotence(!isValueField(foreignValueMeta__));
                                break;
                            }
                            count0_++;
                        }
                        if (current == null && (receiver.isForeignObject())) {
                            foreignValueMeta__ = getMeta();
                            // Adds an entry only while fewer than three exist; past that the
                            // receiver falls through to the uncached path.
                            if (!isValueField(foreignValueMeta__) && count0_ < 3) {
                                // The new entry links to the old head, so a successful
                                // compareAndSet makes it the new head without losing older
                                // entries.
                                current = this.insert(new CharGetFieldNodeGen.Foreign0Data(cur_));
                                language = getLanguage();
                                InteropLibrary interopLibrary__ = current.insert(INTEROP_LIBRARY_FACTORY.create(receiver.rawForeignObject(language)));
                                interopLibrary__ = Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                current.interopLibrary = interopLibrary__;
                                ToChar toChar__ = current.insert(ToCharNodeGen.create());
                                toChar__ = Objects.requireNonNull(toChar__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                current.toChar = toChar__;
                                BranchProfile error__ = BranchProfile.create();
                                error__ = Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                current.error = error__;
                                // The cache head changed concurrently: start over.
                                if (!CharGetFieldNodeGen.FOREIGN0_CACHE_UPDATER.compareAndSet(this, cur_, current)) {
                                    continue;
                                }
                                this.stateBits = state_ = state_ | 0b100 /* add-active: doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToChar, BranchProfile) */;
                            }
                        }
                        // current is either an entry that matched or the one just installed; it is
                        // null when the limit was reached or the receiver is not foreign.
                        if (current != null) {
                            return doForeign(receiver, language, foreignValueMeta__, current.interopLibrary, current.toChar, current.error);
                        }
                        // Leaves the retry loop and falls through to the uncached path.
                        break;
                    }
                }
            }
            InteropLibrary limit_interopLibrary__ = null;
            Meta limit_foreignMeta__ = null;
            EspressoLanguage limit_language__ = null;
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                // A receiver that is neither an Espresso object nor a foreign object skips this
                // block and reaches the exception below.
                if (receiver.isForeignObject()) {
                    limit_foreignMeta__ = getMeta();
                    if (!isValueField(limit_foreignMeta__)) {
                        Foreign1Data s22_ = this.insert(new CharGetFieldNodeGen.Foreign1Data());
                        EspressoLanguage language1;
                        language1 = getLanguage();
                        limit_language__ = language1;
                        limit_interopLibrary__ = INTEROP_LIBRARY_FACTORY.getUncached(receiver.rawForeignObject(language1));
                        ToChar toChar_ = s22_.insert(ToCharNodeGen.create());
                        toChar_ = Objects.requireNonNull(toChar_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s22_.toChar = toChar_;
                        BranchProfile error_ = BranchProfile.create();
                        error_ = Objects.requireNonNull(error_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s22_.error = error_;
                        VarHandle.storeStoreFence();
                        this.foreign1Cache = s22_;
                        // From here on every foreign receiver with a non-value field shares
                        // Foreign1Data, so the per-object list is dropped and its bit cleared in
                        // the same state update.
                        this.foreign0_cache = null;
                        this.stateBits = state_ = state_ & 0xfffffffb /* remove-active: doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToChar, BranchProfile) */ | 0b1000 /* add-active: doForeign(StaticObject, EspressoLanguage, Meta, InteropLibrary, ToChar, BranchProfile) */;
                        return doForeign(receiver, language1, limit_foreignMeta__, limit_interopLibrary__, toChar_, error_);
                    }
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
            // Reached only when the receiver is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, null, receiver);
        }
    }

    @NeverDefault
    public static CharGetFieldNode create(Field f) {
        return new CharGetFieldNodeGen(f);
    }

    @GeneratedBy(CharGetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @Child ToChar toChar;
        @CompilationFinal BranchProfile error;

        Foreign0Data(CharGetFieldNodeGen.Foreign0Data next) {
            this.next = next;
        }
    }

    @GeneratedBy(CharGetFieldNode.class)
    @DenyReplace
    private static final class Foreign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ToChar toChar;
        @CompilationFinal BranchProfile error;

        Foreign1Data() {
        }
    }
}
