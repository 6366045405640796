/*
 * Reads a short field from a StaticObject by choosing among four paths and recording in a bit set
 * which of them have been used. executeGetField tries the active paths in a fixed order. Espresso
 * objects go to doEspresso. Foreign objects whose field passes isValueField go to doForeignValue
 * through a dispatched interop library. Other foreign objects use a chain of up to three
 * per-receiver cached libraries, and once that chain is full, an uncached library behind a
 * boundary. When no active path fits, executeAndSpecialize runs under the node lock: it adds a
 * path, builds that path's state, and runs it.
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

@GeneratedBy(ShortGetFieldNode.class)
final class ShortGetFieldNodeGen extends ShortGetFieldNode {

    /**
     * Shared factory for every InteropLibrary this node uses: per-receiver cached ones, a
     * dispatched one with limit 3, and uncached ones fetched on each call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of active paths: 0b1 doEspresso, 0b10 doForeignValue, 0b100 cached doForeign, 0b1000
     * uncached doForeign. Zero means nothing has run yet. It is only written while the node lock
     * is held.
     */
    private @CompilationFinal volatile int state;
    /**
     * Bit 0b1 marks cached doForeign as replaced by the uncached path, so executeAndSpecialize
     * never builds cache entries again.
     */
    private @CompilationFinal volatile int excluded;
    /**
     * Filled in lazily by executeAndSpecialize. The fast path reads it without a null check, which
     * holds because every foreign path bit is set only after this is assigned.
     */
    private @CompilationFinal ContextReference<EspressoContext> espressoContextReference;
    @Child private InteropLibrary foreignValueInteropLibrary;
    private @CompilationFinal BranchProfile foreignValueError;
    @Child private ForeignCacheData foreignCache;
    @Child private ToEspressoNode uncachedToEspressoNode;
    private @CompilationFinal BranchProfile uncachedError;

    private ShortGetFieldNodeGen(Field f) {
        super(f);
    }

    /**
     * Reads state once and tests the paths in order, taking one only when its bit is set and its
     * guards hold. The cache-chain walk is unrolled and has at most three entries. If no check
     * passes, the compiled code is invalidated and specialization runs in the interpreter.
     */
    @Override
    @ExplodeLoop
    short executeGetField(StaticObject object) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doEspresso */  && object.isEspressoObject()) {
                return doEspresso(object);
            }
            if ((state & 0b10) != 0 /* is-active doForeignValue */  && object.isForeignObject()) {
                ContextReference<EspressoContext> contextReference = this.espressoContextReference;
                EspressoContext foreignValueContext = contextReference.get();
                // doForeignValue is chosen only for value fields, and the doForeign branches below
                // require the opposite, so a foreign receiver never matches both for the same
                // context.
                if (isValueField(foreignValueContext)) {
                    return doForeignValue(object, foreignValueInteropLibrary, foreignValueContext, foreignValueError);
                }
            }
            if ((state & 0b100) != 0 /* is-active doForeign */ ) {
                ForeignCacheData s2_ = ShortGetFieldNodeGen.this.foreignCache;
                while (s2_ != null) {
                    // Each entry's library accepts only receivers like the one it was created
                    // from. Entries are linked newest first.
                    if ((s2_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                        ContextReference<EspressoContext> contextReference = this.espressoContextReference;
                        EspressoContext context = contextReference.get();
                        if (!isValueField(context)) {
                            return doForeign(object, s2_.interopLibrary, s2_.toEspressoNode, context, s2_.error);
                        }
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state & 0b1000) != 0 /* is-active uncached doForeign */  && object.isForeignObject()) {
                ContextReference<EspressoContext> contextReference = this.espressoContextReference;
                EspressoContext uncachedContext = contextReference.get();
                if (!isValueField(uncachedContext)) {
                    return uncachedBoundary(state, object);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    /**
     * Keeps the uncached library call out of compiled code. The node is set as the encapsulating
     * node for the call, and the previous node is restored in finally even if doForeign throws.
     */
    @TruffleBoundary
    private short uncachedBoundary(int state, StaticObject object) {
        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            InteropLibrary uncachedInteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
            ContextReference<EspressoContext> contextReference = this.espressoContextReference;
            EspressoContext uncachedContext = contextReference.get();
            return doForeign(object, uncachedInteropLibrary, uncachedToEspressoNode, uncachedContext, uncachedError);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev);
        }
    }

    /**
     * Holds the node lock while reading and updating state, excluded and the caches. The lock is
     * released before the chosen path runs, so that work happens outside the lock. hasLock lets
     * the outer finally unlock only when no branch has already done so.
     */
    private short executeAndSpecialize(StaticObject object) {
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
                return doEspresso(object);
            } else {
                EspressoContext foreignValueContext = null;
                if (object.isForeignObject()) {
                    ContextReference<EspressoContext> contextReference = this.espressoContextReference;
                    if (contextReference == null) {
                        this.espressoContextReference = contextReference = this.lookupContextReference(EspressoLanguage.class);
                    }
                    foreignValueContext = contextReference.get();
                    // Value fields get a single dispatched library with limit 3 instead of
                    // per-receiver cache entries.
                    if (isValueField(foreignValueContext)) {
                        foreignValueInteropLibrary = super.insert(INTEROP_LIBRARY.createDispatched(3));
                        foreignValueError = BranchProfile.create();
                        this.state = state = state | 0b10 /* add-active doForeignValue */ ;
                        lock.unlock();
                        hasLock = false;
                        return doForeignValue(object, foreignValueInteropLibrary, foreignValueContext, foreignValueError);
                    }
                }
                EspressoContext context = null;
                // Once excluded, the cache chain is skipped and control goes straight to the
                // uncached path.
                if ((exclude & 0b1) == 0 /* is-not-excluded doForeign */ ) {
                    int count4_ = 0;
                    ForeignCacheData s2_ = this.foreignCache;
                    // Looks for an existing entry that accepts the receiver. count4_ counts the
                    // entries passed, so a full walk leaves it equal to the chain length: with two
                    // rejecting entries, s2_ ends null and count4_ is 2.
                    if ((state & 0b100) != 0 /* is-active doForeign */ ) {
                        while (s2_ != null) {
                            if ((s2_.interopLibrary.accepts(object.rawForeignObject())) && object.isForeignObject()) {
                                ContextReference<EspressoContext> contextReference1 = this.espressoContextReference;
                                if (contextReference1 == null) {
                                    this.espressoContextReference = contextReference1 = this.lookupContextReference(EspressoLanguage.class);
                                }
                                context = contextReference1.get();
                                if (!isValueField(context)) {
                                    break;
                                }
                            }
                            s2_ = s2_.next;
                            count4_++;
                        }
                    }
                    if (s2_ == null && object.isForeignObject()) {
                        ContextReference<EspressoContext> contextReference2 = this.espressoContextReference;
                        if (contextReference2 == null) {
                            this.espressoContextReference = contextReference2 = this.lookupContextReference(EspressoLanguage.class);
                        }
                        context = contextReference2.get();
                        // A new entry is pushed at the head only while the chain holds fewer than
                        // three. With three entries, s2_ stays null and control falls through to
                        // the uncached path.
                        if (!isValueField(context) && count4_ < (3)) {
                            s2_ = super.insert(new ForeignCacheData(foreignCache));
                            s2_.interopLibrary = s2_.insertAccessor(INTEROP_LIBRARY.create(object.rawForeignObject()));
                            s2_.toEspressoNode = s2_.insertAccessor(ToEspressoNodeGen.create());
                            s2_.error = BranchProfile.create();
                            this.foreignCache = s2_;
                            this.state = state = state | 0b100 /* add-active doForeign */ ;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(object, s2_.interopLibrary, s2_.toEspressoNode, context, s2_.error);
                    }
                }
                InteropLibrary uncachedInteropLibrary = null;
                EspressoContext uncachedContext = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (object.isForeignObject()) {
                        ContextReference<EspressoContext> contextReference3 = this.espressoContextReference;
                        if (contextReference3 == null) {
                            this.espressoContextReference = contextReference3 = this.lookupContextReference(EspressoLanguage.class);
                        }
                        uncachedContext = contextReference3.get();
                        if (!isValueField(uncachedContext)) {
                            uncachedInteropLibrary = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
                            uncachedToEspressoNode = super.insert(ToEspressoNodeGen.create());
                            uncachedError = BranchProfile.create();
                            // Switches to uncached: marks cached doForeign excluded, drops the
                            // chain, clears bit 0b100 and sets 0b1000. Later foreign receivers
                            // then go straight to uncachedBoundary.
                            this.excluded = exclude = exclude | 0b1 /* exclude-add cached doForeign */ ;
                            this.foreignCache = null;
                            state = state & 0xfffffffb /* remove-active cached doForeign */ ;
                            this.state = state = state | 0b1000 /* add-active uncached doForeign */ ;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(object, uncachedInteropLibrary, uncachedToEspressoNode, uncachedContext, uncachedError);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
                // Reached when no path's guards hold, for example for an object that is neither an
                // Espresso nor a foreign object.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, object);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED for state 0, and MONOMORPHIC when exactly one bit is set (state &
     * state - 1 is 0) and the chain has at most one entry. For example, state 0b100 with two
     * entries is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & state - 1) == 0) {
                ForeignCacheData s2_ = ShortGetFieldNodeGen.this.foreignCache;
                if (s2_ == null || s2_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The new node starts with state 0, so its first execution always specializes.
     */
    public static ShortGetFieldNode create(Field f) {
        return new ShortGetFieldNodeGen(f);
    }

    /**
     * One cached entry per receiver kind, in a singly linked chain whose head is the newest entry.
     * It reports NONE so that its cost is counted as part of the parent's.
     */
    @GeneratedBy(ShortGetFieldNode.class)
    private static final class ForeignCacheData extends Node {

        @Child ForeignCacheData next;
        @Child InteropLibrary interopLibrary;
        @Child ToEspressoNode toEspressoNode;
        @CompilationFinal BranchProfile error;

        ForeignCacheData(ForeignCacheData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            // Exposes insert so the parent can adopt the library and converter nodes as children
            // of this entry.
            return super.insert(n);
        }

    }

}
