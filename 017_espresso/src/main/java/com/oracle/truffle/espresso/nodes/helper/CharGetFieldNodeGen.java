/*
 * Reads a char field of a StaticObject, choosing a strategy by receiver kind and recording the
 * choice in stateBits. Espresso objects go straight to doEspresso. Foreign objects go to
 * doForeignValue when isValueField holds, otherwise to doForeign through a chain of at most three
 * receiver-bound interop libraries, and once that chain overflows, through an uncached library
 * behind a boundary. executeGetField tests the active bits without locking; a miss deoptimizes and
 * calls executeAndSpecialize, which under the node lock sets a bit, fills that case's fields and
 * then runs it. Fast-path reads of languageContextReference skip a null check because it is
 * assigned before any foreign bit is set.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CharGetFieldNode.class)
final class CharGetFieldNodeGen extends CharGetFieldNode {
    /**
     * Resolved once and used three ways: create binds a library to one receiver for cache entries,
     * createDispatched(3) builds one that handles up to three receiver kinds itself, and
     * getUncached serves the overflow path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 is doEspresso, bit 1 doForeignValue, bit 2 cached doForeign, bit 3 uncached doForeign.
     * Bits are written only under the lock, and readers copy the field into a local once so every
     * test sees one snapshot; zero means nothing has run yet.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set when the doForeign cache overflowed; from then on executeAndSpecialize adds no
     * cache entries and uses the uncached variant.
     */
    @CompilationFinal private volatile int excludedBits;

    /**
     * Null until the first foreign receiver reaches executeAndSpecialize, which looks it up under
     * the lock.
     */
    @CompilationFinal private ContextReference<EspressoContext> languageContextReference;

    /*
     * DSL generated cache state for specialization 'doEspresso':
     *   state_0 = bits 0-0
     */

    /*
     * DSL generated cache state for specialization 'doForeignValue':
     *   state_0 = bits 1-1
     */
    @Child private InteropLibrary foreignValueInteropLibrary;
    @CompilationFinal private BranchProfile foreignValueError;

    /*
     * DSL generated cache state for specialization 'doForeign':
     *   state_0 = bits 2-3
     */
    @Child private Foreign0Data foreignCache;
    /**
     * Used only by the uncached doForeign variant, together with foreign1Error; cached entries
     * carry their own converter and profile.
     */
    @Child private ToEspressoNode foreign1ToEspressoNode;
    @CompilationFinal private BranchProfile foreign1Error;

    private CharGetFieldNodeGen(Field f) {
        super(f);
    }

    /**
     * Tries the active cases in the same order executeAndSpecialize picks them, so a receiver is
     * served by the first that matches. ExplodeLoop unrolls the cache walk in compiled code, which
     * stays bounded because the chain holds at most three entries.
     */
    @Override
    @ExplodeLoop
    char executeGetField(StaticObject object) {
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active doEspresso(StaticObject) */ && object.isEspressoObject()) {
                return doEspresso(object);
            }
            if ((state_0 & 0b10) != 0 /* is-active doForeignValue(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */ && object.isForeignObject()) {
                    ContextReference<EspressoContext> languageContextReference = this.languageContextReference;
                    EspressoContext context = languageContextReference.get();
                    if (isValueField(context)) {
                        return doForeignValue(object, foreignValueInteropLibrary, context, foreignValueError);
                    }
            }
            if ((state_0 & 0b1100) != 0 /* is-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                Foreign0Data s1_ = foreignCache;
                // The first entry whose library accepts the raw foreign object and whose field is
                // not a value field handles the read.
                while (s1_ != null) {
                    if ((s1_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                        ContextReference<EspressoContext> languageContextReference1 = this.languageContextReference;
                        EspressoContext context = languageContextReference1.get();
                        if (!(isValueField(context))) {
                            return doForeign(object, s1_.interopLibrary, s1_.toEspressoNode, context, s1_.error);
                        }
                    }
                    s1_ = s1_.next;
                }
                // When bit 3 is set, foreignCache has been cleared, so the loop above matched
                // nothing and every non-value foreign read lands here.
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */ && object.isForeignObject()) {
                    ContextReference<EspressoContext> languageContextReference2 = this.languageContextReference;
                    EspressoContext context1 = languageContextReference2.get();
                    if (!(isValueField(context1))) {
                        return foreign1Boundary(state_0, object);
                    }
                }
            }
        }
        // Invalidates compiled code that assumed the current state, so the next compilation
        // includes whatever bit executeAndSpecialize adds.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    /**
     * Keeps the uncached library call out of compiled code. This node is the current encapsulating
     * node while the call runs, and the previous one is restored in finally, even if doForeign
     * throws.
     */
    @TruffleBoundary
    private char foreign1Boundary(int state_0, StaticObject object) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            InteropLibrary foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
            ToEspressoNode foreign1ToEspressoNode = this.foreign1ToEspressoNode;
            ContextReference<EspressoContext> languageContextReference = this.languageContextReference;
            EspressoContext foreign1Context = languageContextReference.get();
            return doForeign(object, foreign1InteropLibrary, foreign1ToEspressoNode, foreign1Context, foreign1Error);
        } finally {
            encapsulating.set(prev);
        }
    }

    private char executeAndSpecialize(StaticObject object) {
        // hasLock tracks whether the lock is still held. Each branch that finds a case unlocks
        // before running it, so the specialization itself runs without the lock, and the outer
        // finally unlocks only on paths that did not.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = stateBits;
        int exclude = excludedBits;
        try {
            if (object.isEspressoObject()) {
                this.stateBits = state_0 = state_0 | 0b1 /* add-active doEspresso(StaticObject) */;
                lock.unlock();
                hasLock = false;
                return doEspresso(object);
            }

            EspressoContext context = null;
            if (object.isForeignObject()) {
                ContextReference<EspressoContext> languageContextReference = this.languageContextReference;
                if (languageContextReference == null) {
                    this.languageContextReference = languageContextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                context = this.languageContextReference.get();
                if (isValueField(context)) {
                    // A dispatched library with limit 3 handles differing foreign receivers
                    // itself, so this case keeps one library rather than a chain.
                    this.foreignValueInteropLibrary = super.insert(INTEROP_LIBRARY.createDispatched(3));
                    this.foreignValueError = BranchProfile.create();
                    this.stateBits = state_0 = state_0 | 0b10 /* add-active doForeignValue(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignValue(object, foreignValueInteropLibrary, context, foreignValueError);
                }
            }

            EspressoContext context2 = null;
            // foreignCounter counts the entries walked; if the walk ends without a match it equals
            // the chain length, which decides whether another entry fits.
            if ((exclude & 0b1) == 0 /* is-not-excluded doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                int foreignCounter = 0;
                Foreign0Data s1_ = this.foreignCache;
                if ((state_0 & 0b1100) != 0 /* is-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                    while (s1_ != null) {
                        if ((s1_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                            ContextReference<EspressoContext> languageContextReference1 = this.languageContextReference;
                            if (languageContextReference1 == null) {
                                this.languageContextReference = languageContextReference1 = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context2 = this.languageContextReference.get();
                            if (!(isValueField(context2))) {
                                break;
                            }
                        }
                        s1_ = s1_.next;
                        foreignCounter++;
                    }
                }
                // No entry matched. Example: three distinct receiver kinds have filled the chain;
                // a fourth walks all three, foreignCounter becomes 3, 3 < 3 fails, s1_ stays null
                // and control falls to the uncached variant below.
                if (s1_ == null) {
                    if (object.isForeignObject()) {
                        ContextReference<EspressoContext> languageContextReference2 = this.languageContextReference;
                        if (languageContextReference2 == null) {
                            this.languageContextReference = languageContextReference2 = super.lookupContextReference(EspressoLanguage.class);
                        }
                        context2 = this.languageContextReference.get();
                        if (!(isValueField(context2)) && foreignCounter < 3) {
                            // The new entry links to the old head and becomes the head, so the
                            // most recent receiver kind is tested first.
                            s1_ = super.insert(new Foreign0Data(foreignCache));
                            s1_.interopLibrary = s1_.insertAccessor(INTEROP_LIBRARY.create(object.rawForeignObject()));
                            s1_.toEspressoNode = s1_.insertAccessor(ToEspressoNodeGen.create());
                            s1_.error = BranchProfile.create();
                            this.foreignCache = s1_;
                            this.stateBits = state_0 = state_0 | 0b100 /* add-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                        }
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(object, s1_.interopLibrary, s1_.toEspressoNode, context2, s1_.error);
                }
            }

            EspressoContext foreign1Context = null;
            InteropLibrary foreign1InteropLibrary = null;
            ToEspressoNode foreign1ToEspressoNode = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                if (object.isForeignObject()) {
                    ContextReference<EspressoContext> languageContextReference3 = this.languageContextReference;
                    if (languageContextReference3 == null) {
                        this.languageContextReference = languageContextReference3 = super.lookupContextReference(EspressoLanguage.class);
                    }
                    foreign1Context = this.languageContextReference.get();
                    if (!(isValueField(foreign1Context))) {
                        foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
                        foreign1ToEspressoNode = super.insert(ToEspressoNodeGen.create());
                        this.foreign1ToEspressoNode = foreign1ToEspressoNode;
                        this.foreign1Error = BranchProfile.create();
                        // Setting the exclusion bit and dropping the chain make this switch
                        // permanent. The mask 0xfffffffb clears bit 2 and bit 3 is then set, so
                        // state 0b0101 becomes 0b1001.
                        this.excludedBits = exclude = exclude | 0b1;
                        this.foreignCache = null;
                        this.stateBits = state_0 = (state_0 & 0xfffffffb /* remove-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) | 0b1000 /* add-active doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(object, foreign1InteropLibrary, foreign1ToEspressoNode, foreign1Context, foreign1Error);
                    }
                }
            } finally {
                encapsulating.set(prev);
            }
            // Reached only for a receiver that is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] { object });
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // state_0 & (state_0 - 1) clears the lowest set bit, so it is zero only when exactly one
        // bit is set: 0b0100 gives 0, while 0b0101 gives 0b0100. One active case plus at most one
        // cache entry counts as monomorphic.
        int state_0 = stateBits;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                Foreign0Data s = foreignCache;
                if (s == null || s.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static CharGetFieldNode create(Field f) {
        return new CharGetFieldNodeGen(f);
    }

    @GeneratedBy(CharGetFieldNode.class)
    private static final class Foreign0Data extends Node {

        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @Child ToEspressoNode toEspressoNode;
        @CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
