/*
 * Writes a short value into a field of a StaticObject, choosing among three paths recorded as bits
 * in state. Espresso objects use doEspresso. Foreign objects use doForeign, first with a chain of
 * up to three per-receiver cached interop libraries, then with an uncached library once a fourth
 * receiver kind appears. executeSetField tries the active paths in order. Otherwise it falls back
 * to executeAndSpecialize, which updates state, excluded and the cache chain under the node lock,
 * then runs the chosen path after unlocking.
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

@GeneratedBy(ShortSetFieldNode.class)
final class ShortSetFieldNodeGen extends ShortSetFieldNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits: 0b1 doEspresso, 0b10 cached doForeign, 0b100 uncached doForeign. Zero means no path
     * has run yet.
     */
    private @CompilationFinal volatile int state;
    /**
     * Bit 0b1 permanently disables the cached doForeign path once the uncached one takes over.
     */
    private @CompilationFinal volatile int excluded;
    /**
     * Assigned before either foreign bit is set, so the fast path reads it without a null check.
     */
    private @CompilationFinal ContextReference<EspressoContext> espressoContextReference;
    @Child private ForeignCacheData foreignCache;
    /**
     * Profile passed to doForeign on the uncached path, created once when that path is activated.
     */
    private @CompilationFinal BranchProfile uncachedError;

    private ShortSetFieldNodeGen(Field f) {
        super(f);
    }

    /**
     * Tests the active paths in a fixed order. The cache walk is unrolled and bounded at three
     * entries. With no match, compiled code is invalidated and specialization runs in the
     * interpreter.
     */
    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, short value) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doEspresso */  && object.isEspressoObject()) {
                doEspresso(object, value);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doForeign */ ) {
                ForeignCacheData s1_ = ShortSetFieldNodeGen.this.foreignCache;
                while (s1_ != null) {
                    // The first entry whose library accepts the receiver performs the write.
                    // Entries are ordered newest first.
                    if ((s1_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                        ContextReference<EspressoContext> contextReference = this.espressoContextReference;
                        EspressoContext context = contextReference.get();
                        doForeign(object, value, s1_.interopLibrary, context, s1_.error);
                        return;
                    }
                    s1_ = s1_.next;
                }
            }
            // After the switch to uncached, every foreign receiver goes through the boundary call.
            if ((state & 0b100) != 0 /* is-active uncached doForeign */  && object.isForeignObject()) {
                uncachedBoundary(state, object, value);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
    }

    /**
     * Runs the uncached library outside compiled code, with this node set as the encapsulating
     * node and the previous one restored even if doForeign throws.
     */
    @TruffleBoundary
    private void uncachedBoundary(int state, StaticObject object, short value) {
        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            InteropLibrary uncachedInteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
            ContextReference<EspressoContext> contextReference = this.espressoContextReference;
            EspressoContext uncachedContext = contextReference.get();
            doForeign(object, value, uncachedInteropLibrary, uncachedContext, uncachedError);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev);
        }
    }

    /**
     * Slow path that specializes under the node lock. Each branch unlocks before doing the write,
     * and hasLock keeps the outer finally from unlocking twice.
     */
    private void executeAndSpecialize(StaticObject object, short value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = this.state;
        int exclude = this.excluded;
        try {
            if (object.isEspressoObject()) {
                this.state = state = state | 0b1 /* add-active doEspresso */ ;
                lock.unlock();
                hasLock = false;
                doEspresso(object, value);
                return;
            } else {
                EspressoContext context = null;
                if ((exclude & 0b1) == 0 /* is-not-excluded doForeign */ ) {
                    int count4_ = 0;
                    ForeignCacheData s1_ = this.foreignCache;
                    // Searches the chain for an accepting entry. count4_ ends equal to the chain
                    // length after a full miss, for example 3 when three entries all reject.
                    if ((state & 0b10) != 0 /* is-active doForeign */ ) {
                        while (s1_ != null) {
                            if ((s1_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                                ContextReference<EspressoContext> contextReference1 = this.espressoContextReference;
                                if (contextReference1 == null) {
                                    this.espressoContextReference = contextReference1 = this.lookupContextReference(EspressoLanguage.class);
                                }
                                context = contextReference1.get();
                                break;
                            }
                            s1_ = s1_.next;
                            count4_++;
                        }
                    }
                    if (s1_ == null && object.isForeignObject()) {
                        // A new head entry is added only while fewer than three exist. Otherwise
                        // s1_ stays null and the uncached path below is used.
                        if (count4_ < (3)) {
                            s1_ = super.insert(new ForeignCacheData(foreignCache));
                            s1_.interopLibrary = s1_.insertAccessor(INTEROP_LIBRARY.create(object.rawForeignObject()));
                            ContextReference<EspressoContext> contextReference2 = this.espressoContextReference;
                            if (contextReference2 == null) {
                                this.espressoContextReference = contextReference2 = this.lookupContextReference(EspressoLanguage.class);
                            }
                            context = contextReference2.get();
                            s1_.error = BranchProfile.create();
                            this.foreignCache = s1_;
                            this.state = state = state | 0b10 /* add-active doForeign */ ;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        doForeign(object, value, s1_.interopLibrary, context, s1_.error);
                        return;
                    }
                }
                InteropLibrary uncachedInteropLibrary = null;
                EspressoContext uncachedContext = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (object.isForeignObject()) {
                        uncachedInteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
                        ContextReference<EspressoContext> contextReference3 = this.espressoContextReference;
                        if (contextReference3 == null) {
                            this.espressoContextReference = contextReference3 = this.lookupContextReference(EspressoLanguage.class);
                        }
                        uncachedContext = contextReference3.get();
                        uncachedError = BranchProfile.create();
                        // Marks cached doForeign excluded, discards the chain, clears bit 0b10
                        // with the mask and sets 0b100.
                        this.excluded = exclude = exclude | 0b1 /* exclude-add cached doForeign */ ;
                        this.foreignCache = null;
                        state = state & 0xfffffffd /* remove-active cached doForeign */ ;
                        this.state = state = state | 0b100 /* add-active uncached doForeign */ ;
                        lock.unlock();
                        hasLock = false;
                        doForeign(object, value, uncachedInteropLibrary, uncachedContext, uncachedError);
                        return;
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
                // Reached only for an object that is neither an Espresso object nor a foreign
                // object.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, object, value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * MONOMORPHIC needs exactly one state bit and at most one cache entry. For example, state 0b10
     * with two entries gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & state - 1) == 0) {
                ForeignCacheData s1_ = ShortSetFieldNodeGen.this.foreignCache;
                if (s1_ == null || s1_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The node starts with state 0, so its first write always specializes.
     */
    public static ShortSetFieldNode create(Field f) {
        return new ShortSetFieldNodeGen(f);
    }

    /**
     * Cache entry holding one receiver-specific library and its error profile, linked to the older
     * entries. It reports NONE so that its cost is folded into the parent node's.
     */
    @GeneratedBy(ShortSetFieldNode.class)
    private static final class ForeignCacheData extends Node {

        @Child ForeignCacheData next;
        @Child InteropLibrary interopLibrary;
        @CompilationFinal BranchProfile error;

        ForeignCacheData(ForeignCacheData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            // Lets the parent adopt the library node as a child of this entry.
            return super.insert(n);
        }

    }

}
