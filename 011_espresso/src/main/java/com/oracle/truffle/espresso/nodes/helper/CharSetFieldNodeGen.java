/*
 * Writes a char into a field of a StaticObject receiver. Espresso objects go to doEspresso;
 * foreign objects go to doForeign, first through a list of up to three cached interop libraries
 * that each accept particular foreign objects, and then, once a fourth kind shows up, through the
 * uncached library with one shared error profile. executeSetField tries the paths recorded in
 * stateBits; when none fits, executeAndSpecialize picks a path, records it and performs the write.
 * Unlike the char get node, it has no separate path for value fields and no ToChar conversion.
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

@GeneratedBy(CharSetFieldNode.class)
final class CharSetFieldNodeGen extends CharSetFieldNode {

    /**
     * Gives volatile reads and compareAndSet on foreign0_cache, so entries added by two threads at
     * once are not lost.
     */
    static final InlineSupport.ReferenceField<CharSetFieldNodeGen.Foreign0Data> FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign0_cache", CharSetFieldNodeGen.Foreign0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Active paths: 0b1 doEspresso, 0b10 cached doForeign, 0b100 uncached doForeign. Zero means no
     * call has been specialized; 0b10 is cleared when 0b100 is set.
     */
    @CompilationFinal private int stateBits;
    @Child @UnsafeAccessedField private CharSetFieldNodeGen.Foreign0Data foreign0_cache;
    /**
     * The only state the uncached path keeps; it is null until that path is chosen.
     */
    @CompilationFinal private BranchProfile foreign1Error;

    private CharSetFieldNodeGen(Field f) {
        super(f);
    }

    @ExplodeLoop
    @Override
    void executeSetField(StaticObject receiver, char value) {
        int state_ = this.stateBits;
        if (state_ != 0) {
            // Espresso objects are checked first, so they never reach the interop paths.
            if ((state_ & 0b1) != 0 /* is-active: doEspresso(StaticObject, char) */ && (receiver.isEspressoObject())) {
                doEspresso(receiver, value);
                return;
            }
            if ((state_ & 0b10) != 0 /* is-active: doForeign(StaticObject, char, EspressoLanguage, InteropLibrary, BranchProfile) */) {
                // The first entry whose library accepts the raw foreign object performs the write;
                // at most three entries exist.
                for (CharSetFieldNodeGen.Foreign0Data s1_ = this.foreign0_cache; s1_ != null; s1_ = s1_.next) {
                    EspressoLanguage language = getLanguage();
                    if (s1_.interopLibrary.accepts(receiver.rawForeignObject(language)) && (receiver.isForeignObject())) {
                        doForeign(receiver, value, language, s1_.interopLibrary, s1_.error);
                        return;
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active: foreign1Error */) {
                BranchProfile foreign1Error__ = this.foreign1Error;
                // The null check guards this lock-free read of a field written during
                // specialization.
                if (foreign1Error__ != null && (receiver.isForeignObject())) {
                    // The boundary keeps the uncached library lookup out of compiled code.
                    foreign1Boundary(state_, receiver, value, foreign1Error__);
                    return;
                }
            }
        }
        // No recorded path fits: drop compiled code and specialize in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(receiver, value);
    }

    @TruffleBoundary
    private void foreign1Boundary(int state_0, StaticObject receiver, char value, BranchProfile error) {
        // Sets this node as the encapsulating node for the uncached library and restores the
        // previous one in finally, even if the write throws.
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            EspressoLanguage language = getLanguage();
            InteropLibrary limit_interopLibrary__ = INTEROP_LIBRARY_FACTORY.getUncached(receiver.rawForeignObject(language));
            doForeign(receiver, value, language, limit_interopLibrary__, error);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Same order as executeSetField. Example: with three entries already cached, a foreign
     * receiver that none of them accepts leaves count0_ at 3, so no entry is added and the
     * uncached block takes over, setting 0b100 and clearing 0b10.
     */
    private void executeAndSpecialize(StaticObject receiver, char value) {
        int state_ = this.stateBits;
        if (receiver.isEspressoObject()) {
            this.stateBits = state_ = state_ | 0b1 /* add-active: doEspresso(StaticObject, char) */;
            doEspresso(receiver, value);
            return;
        } else {
            EspressoLanguage language = null;
            // Once the uncached path is active, foreign receivers skip the list entirely.
            if ((state_ & 0b100) == 0 /* is-not-active: foreign1Error */) {
                while (true) {
                    {
                        int count0_ = 0;
                        // cur_ keeps the head read here as the expected value for compareAndSet.
                        CharSetFieldNodeGen.Foreign0Data current = (CharSetFieldNodeGen.Foreign0Data) this.FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        CharSetFieldNodeGen.Foreign0Data cur_ = current;
                        for (; current != null; current = current.next) {
                            language = getLanguage();
                            if (current.interopLibrary.accepts(receiver.rawForeignObject(language)) && (receiver.isForeignObject())) {
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is added only when no entry matched, the receiver is foreign
                        // and fewer than three entries exist.
                        if (current == null && (receiver.isForeignObject()) && count0_ < 3) {
                            // The entry links to the old head and becomes the new head only if
                            // compareAndSet succeeds.
                            current = this.insert(new CharSetFieldNodeGen.Foreign0Data(cur_));
                            language = getLanguage();
                            InteropLibrary interopLibrary__ = current.insert(INTEROP_LIBRARY_FACTORY.create(receiver.rawForeignObject(language)));
                            interopLibrary__ = Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            current.interopLibrary = interopLibrary__;
                            BranchProfile error__ = BranchProfile.create();
                            error__ = Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            current.error = error__;
                            // The cache head changed concurrently: start over.
                            if (!CharSetFieldNodeGen.FOREIGN0_CACHE_UPDATER.compareAndSet(this, cur_, current)) {
                                continue;
                            }
                            this.stateBits = state_ = state_ | 0b10 /* add-active: doForeign(StaticObject, char, EspressoLanguage, InteropLibrary, BranchProfile) */;
                        }
                        // Null here means the limit was reached or the receiver is not foreign,
                        // and control falls to the uncached block.
                        if (current != null) {
                            doForeign(receiver, value, language, current.interopLibrary, current.error);
                            return;
                        }
                        break;
                    }
                }
            }
            InteropLibrary limit_interopLibrary__ = null;
            EspressoLanguage limit_language__ = null;
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                if (receiver.isForeignObject()) {
                    EspressoLanguage language1;
                    language1 = getLanguage();
                    limit_language__ = language1;
                    limit_interopLibrary__ = INTEROP_LIBRARY_FACTORY.getUncached(receiver.rawForeignObject(language1));
                    BranchProfile error_ = BranchProfile.create();
                    error_ = Objects.requireNonNull(error_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the profile visible to other threads before the field publishes it.
                    VarHandle.storeStoreFence();
                    this.foreign1Error = error_;
                    // The list is dropped and its bit cleared in the same update that activates
                    // the uncached path, so all later foreign writes share one profile.
                    this.foreign0_cache = null;
                    this.stateBits = state_ = state_ & 0xfffffffd /* remove-active: doForeign(StaticObject, char, EspressoLanguage, InteropLibrary, BranchProfile) */ | 0b100 /* add-active: foreign1Error */;
                    doForeign(receiver, value, language1, limit_interopLibrary__, error_);
                    return;
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
            // Reached only when the receiver is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, null, receiver, value);
        }
    }

    @NeverDefault
    public static CharSetFieldNode create(Field f) {
        return new CharSetFieldNodeGen(f);
    }

    @GeneratedBy(CharSetFieldNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child CharSetFieldNodeGen.Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @CompilationFinal BranchProfile error;

        Foreign0Data(CharSetFieldNodeGen.Foreign0Data next) {
            this.next = next;
        }
    }
}
