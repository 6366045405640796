/*
 * Reads a field from a StaticObject through a node that specializes itself: Espresso objects go to
 * doEspresso, and foreign objects go to doForeign with an InteropLibrary, a ToEspressoNode and a
 * BranchProfile. executeGetField is the fast path and tests the bits of state in turn. Any miss
 * drops to the interpreter and to executeAndSpecialize, which picks a case under the node lock,
 * records it in state and runs it. Foreign objects first get up to three cached library entries in
 * a linked list. Once the list is full and another foreign receiver arrives, the node switches for
 * good to a single uncached library path.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ObjectGetFieldNode.class)
final class ObjectGetFieldNodeGen extends ObjectGetFieldNode {

    /**
     * Resolved once per class and used both to create cached libraries bound to one receiver and
     * to fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 marks the Espresso case as active, 0b10 the cached foreign list and 0b100 the
     * uncached foreign path; 0 means no call has been specialized yet.
     */
    private @CompilationFinal volatile int state;
    /**
     * Bit 0b1 means the cached foreign case has been replaced by the uncached one and is never
     * entered again.
     */
    private @CompilationFinal volatile int excluded;
    /**
     * Filled lazily under the lock before any foreign bit is set in state, so the fast path calls
     * get() without a null check.
     */
    private @CompilationFinal ContextReference<EspressoContext> contextReference;
    /**
     * Head of the cached receiver list, newest entry first, holding at most three entries.
     */
    @Child private CacheEntry cache;
    /**
     * Converter for the uncached foreign path only; each cached entry carries its own.
     */
    @Child private ToEspressoNode toEspressoNode;
    private @CompilationFinal BranchProfile foreignError;

    private ObjectGetFieldNodeGen(Field field) {
        super(field);
    }

    @ExplodeLoop
    @Override
    StaticObject executeGetField(StaticObject obj) {
        // Read once so every check below sees one snapshot, even if another thread specializes at
        // the same time.
        int oldState = state;
        if (oldState != 0) {
            if ((oldState & 0b1) != 0 && obj.isEspressoObject()) {
                return doEspresso(obj);
            }
            if ((oldState & 0b10) != 0) {
                CacheEntry s0_ = cache;
                while (s0_ != null) {

                    // The first entry whose library accepts the raw foreign object wins;
                    // @ExplodeLoop unrolls this walk, which the three-entry limit keeps short.
                    if ((s0_.interop.accepts(obj.rawForeignObject())) && (obj.isForeignObject())) {
                        ContextReference<EspressoContext> contextRef_ = this.contextReference;
                        EspressoContext context__ = (contextRef_.get());
                        return doForeign(obj, s0_.interop, s0_.toEspresso, context__, s0_.error);
                    }
                    s0_ = s0_.next;
                }
            }
            // The uncached path serves any foreign object, so it is tested last.
            if ((oldState & 0b100) != 0) {
                if (obj.isForeignObject()) {
                    return foreign1Boundary(oldState, obj);
                }
            }
        }
        // No active case matched and the state is about to change, so compiled code that relies on
        // the old state is discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(obj);

    }

    /**
     * Kept out of compiled code because the uncached library is looked up from the receiver on
     * every call; the s argument is not read.
     */
    @TruffleBoundary
    private StaticObject foreign1Boundary(int s, StaticObject objJava) {
        // Makes this node the current location while the uncached library runs, and restores the
        // previous one even when doForeign throws.
        EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
        Node oldNode = encapsulatingNode.set(this);
        try {
            InteropLibrary interop__ = (INTEROP_LIBRARY_.getUncached(objJava.rawForeignObject()));
            ContextReference<EspressoContext> contextRef_ = this.contextReference;
            EspressoContext context__ = (contextRef_.get());
            return doForeign(objJava, interop__, this.toEspressoNode, context__, this.foreignError);
        } finally {
            encapsulatingNode.set(oldNode);
        }
    }

    /**
     * Updates state, excluded and cache under the node lock, then unlocks before running the
     * chosen case so the read itself never holds the lock; hasLock stops the finally block from
     * unlocking twice.
     */
    private StaticObject executeAndSpecialize(StaticObject obj) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int oldState = state;
            int exclude = excluded;
            if ((obj.isEspressoObject())) {
                state = oldState | 0b1;
                lock.unlock();
                hasLock = false;
                return doEspresso(obj);
            }
            CacheEntry s0_ = null;
            int cacheCount = 0;
            EspressoContext context__ = null;
            // Cached entries are searched or added only while the uncached path has not taken
            // over.
            if ((exclude == 0)) {
                cacheCount = 0;
                s0_ = cache;
                if ((oldState & 0b10) != 0) {
                    while (s0_ != null) {
                        if ((s0_.interop.accepts(obj.rawForeignObject())) && (obj.isForeignObject())) {
                            ContextReference<EspressoContext> contextRef_ = this.contextReference;
                            if (contextRef_ == null) {
                                this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context__ = (contextRef_.get());
                            break;
                        }
                        s0_ = s0_.next;
                        cacheCount++;
                    }
                }
                // Example: with two entries and no match, cacheCount is 2, so a third entry is
                // added; with three entries and no match, cacheCount is 3 and the object falls
                // through to the uncached path.
                if (s0_ == null) {
                    if (obj.isForeignObject()) {
                        if (cacheCount < (3)) {
                            // The new entry links to the old head and then becomes the head, with
                            // its children adopted before it is published.
                            s0_ = super.insert(new CacheEntry(cache));
                            s0_.interop = s0_.insertAccessor((INTEROP_LIBRARY_.create(obj.rawForeignObject())));
                            s0_.toEspresso = s0_.insertAccessor(ToEspressoNodeGen.create());
                            ContextReference<EspressoContext> contextRef_ = this.contextReference;
                            if (contextRef_ == null) {
                                this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context__ = (contextRef_.get());
                            s0_.error = (BranchProfile.create());
                            this.cache = s0_;
                            // The bit is set only after cache and contextReference are in place,
                            // so the fast path never sees a half-built entry.
                            this.state = oldState = oldState | 0b10;
                        }
                    }
                }
                if ((s0_ != null)) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(obj, s0_.interop, s0_.toEspresso, context__, s0_.error);
                }
            }
            InteropLibrary interop1___ = null;
            EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
            Node oldNode = encapsulatingNode.set(this);
            try {
                // Reached for a foreign object when the cache is full or excluded; the converter
                // and the profile are stored before bit 0b100 so that foreign1Boundary can read
                // them.
                if ((obj.isForeignObject())) {
                    interop1___ = (INTEROP_LIBRARY_.getUncached(obj.rawForeignObject()));
                    this.toEspressoNode = super.insert(ToEspressoNodeGen.create());
                    ContextReference<EspressoContext> contextRef_ = this.contextReference;
                    if (contextRef_ == null) {
                        this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    context__ = (contextRef_.get());
                    this.foreignError = (BranchProfile.create());
                    // Marks the cached case excluded, drops the list and clears bit 0b10 while
                    // keeping bit 0b1, so later foreign calls go straight to the uncached path.
                    this.excluded = exclude = exclude | (0b1);
                    cache = null;
                    oldState = oldState & ((-1) ^ 0b10);
                    state = oldState = oldState | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return doForeign(obj, interop1___, this.toEspressoNode, context__, this.foreignError);
                }
            } finally {
                encapsulatingNode.set(oldNode);
            }
            // The object is neither an Espresso nor a foreign object, so no case applies.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{obj});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns UNINITIALIZED for state 0, and MONOMORPHIC when one bit is set and the cache holds
     * at most one entry; state 0b10 with two entries, or state 0b101, gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0) { // is power-of-two
            CacheEntry s0_ = this.cache;
            if ((s0_ == null || (s0_.next) == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static ObjectGetFieldNode create(Field field) {
        return new ObjectGetFieldNodeGen(field);
    }

    /**
     * One cached receiver: a library bound to that receiver, its own converter and its own error
     * profile, chained through next.
     */
    @GeneratedBy(ObjectGetFieldNode.class)
    private static final class CacheEntry extends Node {

        @Child CacheEntry next;
        @Child InteropLibrary interop;
        @Child ToEspressoNode toEspresso;
        @CompilationFinal BranchProfile error;

        CacheEntry(CacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the outer class insert children into this entry, so the entry adopts them rather
         * than the outer node.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
