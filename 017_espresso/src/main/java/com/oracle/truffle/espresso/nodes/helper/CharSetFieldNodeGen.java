/*
 * Writes a char into a field of a StaticObject, choosing per receiver kind and recording the
 * choice in stateBits. Bit 0 sends Espresso objects to doEspresso, bit 1 sends foreign objects
 * through a chain of at most three receiver-bound interop libraries, and bit 2 sends them through
 * one uncached library once that chain overflows. executeSetField tests the active bits without
 * locking; a miss deoptimizes and calls executeAndSpecialize, which under the node lock activates
 * a case, builds its state and then performs the write. The fast path reads
 * languageContextReference without a null check because it is assigned before bit 1 or bit 2 is
 * set.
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
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CharSetFieldNode.class)
final class CharSetFieldNodeGen extends CharSetFieldNode {
    /**
     * Supplies receiver-bound libraries for cache entries through create, and a shared library for
     * the overflow path through getUncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Written only under the lock. executeSetField copies it once into a local so all its tests
     * see one snapshot, and zero means no write has specialized yet.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 marks that the foreign cache overflowed, which stops executeAndSpecialize from adding
     * entries.
     */
    @CompilationFinal private volatile int excludedBits;

    @CompilationFinal private ContextReference<EspressoContext> languageContextReference;

    /*
     * DSL generated cache state for specialization 'doEspresso':
     *   state_0 = bits 0-0
     */

    /*
     * DSL generated cache state for specialization 'doForeign':
     *   state_0 = bits 1-2
     */
    @Child private Foreign0Data foreignCache;
    /**
     * Branch profile for the uncached foreign write; cached entries each keep their own.
     */
    @CompilationFinal private BranchProfile foreign1Error;

    private CharSetFieldNodeGen(Field f) {
        super(f);
    }

    /**
     * ExplodeLoop unrolls the walk over foreignCache in compiled code, which stays bounded because
     * the chain holds at most three entries.
     */
    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, char value) {
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active doEspresso(StaticObject, char) */ && object.isEspressoObject()) {
                doEspresso(object, value);
                return;
            }
            if ((state_0 & 0b110) != 0 /* is-active doForeign(StaticObject, char, InteropLibrary, EspressoContext, BranchProfile) */) {
                Foreign0Data s1_ = foreignCache;
                while (s1_ != null) {
                    // The first entry whose library accepts the raw foreign object performs the
                    // write; with no match, the uncached test below decides.
                    if ((s1_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                        ContextReference<EspressoContext> languageContextReference1 = this.languageContextReference;
                        EspressoContext context = languageContextReference1.get();
                        doForeign(object, value, s1_.interopLibrary, context, s1_.error);
                        return;
                    }
                    s1_ = s1_.next;
                }
                // Once bit 2 is set the chain has been cleared, so every foreign write takes this
                // branch.
                if ((state_0 & 0b100) != 0 /* is-active doForeign(StaticObject, char, InteropLibrary, EspressoContext, BranchProfile) */ && object.isForeignObject()) {
                    foreign1Boundary(state_0, object, value);
                    return;
                }
            }
        }
        // Invalidates compiled code built for the old state so it is recompiled after the new bit
        // is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
    }

    /**
     * Keeps the uncached library call out of compiled code. This node is the current encapsulating
     * node for the duration, and the previous one is restored in finally, also when doForeign
     * throws.
     */
    @TruffleBoundary
    private void foreign1Boundary(int state_0, StaticObject object, char value) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            InteropLibrary foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
            ContextReference<EspressoContext> languageContextReference1 = this.languageContextReference;
            EspressoContext foreign1Context = languageContextReference1.get();
            doForeign(object, value, foreign1InteropLibrary, foreign1Context, foreign1Error);
        } finally {
            encapsulating.set(prev);
        }
    }

    private void executeAndSpecialize(StaticObject object, char value) {
        // Each branch that finds a case unlocks and clears hasLock before calling the
        // specialization, so the write itself runs without the lock, and the outer finally unlocks
        // only on paths that did not.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = stateBits;
        int exclude = excludedBits;
        try {
            if (object.isEspressoObject()) {
                this.stateBits = state_0 = state_0 | 0b1 /* add-active doEspresso(StaticObject, char) */;
                lock.unlock();
                hasLock = false;
                doEspresso(object, value);
                return;
            }

            EspressoContext context = null;
            if ((exclude & 0b1) == 0 /* is-not-excluded doForeign(StaticObject, char, InteropLibrary, EspressoContext, BranchProfile) */) {
                // foreignCounter ends equal to the number of entries walked without a match, which
                // caps the chain at three.
                int foreignCounter = 0;
                Foreign0Data s1_ = this.foreignCache;
                if ((state_0 & 0b110) != 0 /* is-active doForeign(StaticObject, char, InteropLibrary, EspressoContext, BranchProfile) */) {
                    while (s1_ != null) {
                        if ((s1_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                            ContextReference<EspressoContext> languageContextReference2 = this.languageContextReference;
                            if (languageContextReference2 == null) {
                                this.languageContextReference = languageContextReference2 = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context = this.languageContextReference.get();
                            break;
                        }
                        s1_ = s1_.next;
                        foreignCounter++;
                    }
                }
                // Example: after three distinct receiver kinds have each added an entry, a fourth
                // walks all three, foreignCounter reaches 3, the test 3 < 3 fails and s1_ stays
                // null, so the code below switches to the uncached variant.
                if (s1_ == null) {
                    if (object.isForeignObject() && foreignCounter < 3) {
                        // The new entry becomes the head, linking to the previous head, so the
                        // newest receiver kind is tested first.
                        s1_ = super.insert(new Foreign0Data(foreignCache));
                        s1_.interopLibrary = s1_.insertAccessor(INTEROP_LIBRARY.create(object.rawForeignObject()));
                        ContextReference<EspressoContext> languageContextReference3 = this.languageContextReference;
                        if (languageContextReference3 == null) {
                            this.languageContextReference = languageContextReference3 = super.lookupContextReference(EspressoLanguage.class);
                        }
                        context = this.languageContextReference.get();
                        s1_.error = BranchProfile.create();
                        this.foreignCache = s1_;
                        this.stateBits = state_0 = state_0 | 0b10 /* add-active doForeign(StaticObject, char, InteropLibrary, EspressoContext, BranchProfile) */;
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, value, s1_.interopLibrary, context, s1_.error);
                    return;
                }
            }

            EspressoContext foreign1Context = null;
            InteropLibrary foreign1InteropLibrary = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                if (object.isForeignObject()) {
                    foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
                    ContextReference<EspressoContext> languageContextReference4 = this.languageContextReference;
                    if (languageContextReference4 == null) {
                        this.languageContextReference = languageContextReference4 = super.lookupContextReference(EspressoLanguage.class);
                    }
                    foreign1Context = this.languageContextReference.get();
                    this.foreign1Error = BranchProfile.create();
                    // The exclusion bit and the dropped chain make the switch permanent. The mask
                    // 0xfffffff9 clears bits 1 and 2 before bit 2 is set, so state 0b011 becomes
                    // 0b101.
                    this.excludedBits = exclude = exclude | 0b1;
                    this.foreignCache = null;
                    this.stateBits = state_0 = (state_0 & 0xfffffff9 /* remove-active doForeign(StaticObject, char, InteropLibrary, EspressoContext, BranchProfile) */) | 0b100 /* add-active doForeign(StaticObject, char, InteropLibrary, EspressoContext, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, value, foreign1InteropLibrary, foreign1Context, foreign1Error);
                    return;
                }
            } finally {
                encapsulating.set(prev);
            }
            // Reached only when the receiver is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[] { null, null }, new Object[] { object, value });
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Subtracting one flips the lowest set bit and those below it, so state_0 & (state_0 - 1)
        // is zero only with exactly one bit set: 0b010 gives 0, while 0b011 gives 0b010. That plus
        // at most one cache entry yields MONOMORPHIC.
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

    public static CharSetFieldNode create(Field f) {
        return new CharSetFieldNodeGen(f);
    }

    @GeneratedBy(CharSetFieldNode.class)
    private static final class Foreign0Data extends Node {

        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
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
