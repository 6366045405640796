/*
 * Writes a StaticObject value into a field of a StaticObject through a node that specializes
 * itself: Espresso targets go to doEspresso, and foreign targets go to doForeign with an
 * InteropLibrary and a BranchProfile. executeSetField is the fast path and tests the bits of state
 * in turn; any miss drops to the interpreter and to executeAndSpecialize, which picks a case under
 * the node lock, records it and runs it. Foreign targets get up to three cached library entries in
 * a linked list. When a further foreign target arrives with the list full, the node switches for
 * good to one uncached library path. A value that is not a StaticObject matches no case.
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
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ObjectSetFieldNode.class)
final class ObjectSetFieldNodeGen extends ObjectSetFieldNode {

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
     * Bit 0b1 means the cached foreign case has been replaced by the uncached path and is never
     * entered again.
     */
    private @CompilationFinal volatile int excluded;
    /**
     * Filled lazily under the lock before any foreign bit is set, so the fast path calls get()
     * without a null check.
     */
    private @CompilationFinal ContextReference<EspressoContext> contextReference;
    /**
     * Head of the cached receiver list, newest entry first, holding at most three entries.
     */
    @Child private CacheEntry cache;
    private @CompilationFinal BranchProfile foreignError;

    private ObjectSetFieldNodeGen(Field field) {
        super(field);
    }

    @ExplodeLoop
    @Override
    void executeSetField(StaticObject obj, Object val) {
        int oldState = state;
        // Only StaticObject values take the fast path; any other val always reaches
        // executeAndSpecialize, which throws for it.
        if (oldState != 0 && (val instanceof StaticObject)) {
            StaticObject value = (StaticObject) val;
            if ((oldState & 0b1) != 0 && obj.isEspressoObject()) {
                doEspresso(obj, value);
                return;
            }
            if ((oldState & 0b10) != 0) {
                CacheEntry s0_ = cache;
                while (s0_ != null) {

                    // The first entry whose library accepts the target's raw foreign object
                    // performs the write; the walk is unrolled and bounded by the three-entry
                    // limit.
                    if ((s0_.interop.accepts(obj.rawForeignObject())) && (obj.isForeignObject())) {
                        ContextReference<EspressoContext> contextRef_ = this.contextReference;
                        EspressoContext context__ = (contextRef_.get());
                        doForeign(obj, value, s0_.interop, context__, s0_.error);
                        return;
                    }
                    s0_ = s0_.next;
                }
            }
            // The uncached path accepts any foreign target, so it is tested after the cached list.
            if ((oldState & 0b100) != 0) {
                if (obj.isForeignObject()) {
                    foreign1Boundary(oldState, obj, value);
                    return;
                }
            }
        }
        // No active case matched and state is about to change, so compiled code built on the old
        // state is discarded before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(obj, val);
    }

    /**
     * Kept out of compiled code because the uncached library is looked up from the target on every
     * call; the s argument is not read.
     */
    @TruffleBoundary
    private void foreign1Boundary(int s, StaticObject objJava, StaticObject valJava) {
        // Makes this node the current location while the uncached library writes, and restores the
        // previous node even if doForeign throws.
        EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
        Node oldNode = encapsulatingNode.set(this);
        try {
            InteropLibrary interop__ = (INTEROP_LIBRARY_.getUncached(objJava.rawForeignObject()));
            ContextReference<EspressoContext> contextRef_ = this.contextReference;
            EspressoContext context__ = (contextRef_.get());
            doForeign(objJava, valJava, interop__, context__, this.foreignError);
        } finally {
            encapsulatingNode.set(oldNode);
        }
    }

    /**
     * Updates state, excluded and cache while holding the node lock, then releases it before the
     * write runs; hasLock stops the finally block from unlocking a second time.
     */
    private void executeAndSpecialize(StaticObject obj, Object val) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int oldState = state;
            int exclude = excluded;
            // Every case needs a StaticObject value, so any other value skips straight to the
            // exception at the end.
            if ((val instanceof StaticObject)) {
                StaticObject value;
                value = (StaticObject) val;
                if ((obj.isEspressoObject())) {
                    state = oldState | 0b1;
                    lock.unlock();
                    hasLock = false;
                    doEspresso(obj, value);
                    return;
                }
                CacheEntry s0_ = null;
                int cacheCount = 0;
                EspressoContext context__ = null;
                // Cached entries are searched or added only until the uncached path has taken
                // over.
                if ((exclude == 0)) {
                    cacheCount = 0;
                    s0_ = cache;
                    // cacheCount counts the entries passed without a match and drives the limit
                    // check below.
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
                    // Example: with one entry and no match, cacheCount is 1 and a second entry is
                    // added; with three entries and no match, cacheCount is 3, so the target falls
                    // through to the uncached path.
                    if (s0_ == null) {
                        if (obj.isForeignObject()) {
                            if (cacheCount < (3)) {
                                // The new entry points at the old head and becomes the head;
                                // unlike the getter's entry it holds no converter, since the value
                                // is passed on unchanged.
                                s0_ = super.insert(new CacheEntry(cache));
                                s0_.interop = s0_.insertAccessor((INTEROP_LIBRARY_.create(obj.rawForeignObject())));
                                ContextReference<EspressoContext> contextRef_ = this.contextReference;
                                if (contextRef_ == null) {
                                    this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                                }
                                context__ = (contextRef_.get());
                                s0_.error = (BranchProfile.create());
                                this.cache = s0_;
                                // The bit is published only after the entry and contextReference
                                // exist, so the fast path never meets a half-built entry.
                                this.state = oldState = oldState | 0b10;
                            }
                        }
                    }
                    if ((s0_ != null)) {
                        lock.unlock();
                        hasLock = false;
                        doForeign(obj, value, s0_.interop, context__, s0_.error);
                        return;
                    }
                }
                InteropLibrary interop1___ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node oldNode = encapsulatingNode.set(this);
                try {
                    // Reached for a foreign target when the cache is full or excluded;
                    // contextReference and foreignError are filled before bit 0b100 so that
                    // foreign1Boundary can use them.
                    if ((obj.isForeignObject())) {
                        interop1___ = (INTEROP_LIBRARY_.getUncached(obj.rawForeignObject()));
                        ContextReference<EspressoContext> contextRef_ = this.contextReference;
                        if (contextRef_ == null) {
                            this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                        }
                        context__ = (contextRef_.get());
                        this.foreignError = (BranchProfile.create());
                        // Excludes the cached case, drops the list and clears bit 0b10 while
                        // keeping bit 0b1, so later foreign writes go straight to the uncached
                        // path.
                        this.excluded = exclude = exclude | (0b1);
                        cache = null;
                        oldState = oldState & ((-1) ^ 0b10);
                        state = oldState = oldState | 0b100;
                        lock.unlock();
                        hasLock = false;
                        doForeign(obj, value, interop1___, context__, this.foreignError);
                        return;
                    }
                } finally {
                    encapsulatingNode.set(oldNode);
                }
            }
            // The value is not a StaticObject, or the target is neither an Espresso nor a foreign
            // object.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{obj, val});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns UNINITIALIZED for state 0, and MONOMORPHIC when only one bit is set and the cache
     * holds at most one entry; state 0b1 gives MONOMORPHIC, while state 0b11 gives POLYMORPHIC.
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

    public static ObjectSetFieldNode create(Field field) {
        return new ObjectSetFieldNodeGen(field);
    }

    /**
     * One cached target: a library bound to that target and its own error profile, chained through
     * next.
     */
    @GeneratedBy(ObjectSetFieldNode.class)
    private static final class CacheEntry extends Node {

        @Child CacheEntry next;
        @Child InteropLibrary interop;
        @CompilationFinal BranchProfile error;

        CacheEntry(CacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the outer class insert a child into this entry, so the entry adopts it rather than
         * the outer node.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
