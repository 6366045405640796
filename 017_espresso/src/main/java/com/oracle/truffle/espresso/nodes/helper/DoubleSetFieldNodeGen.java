/*
 * Writes a double into a field of a StaticObject through a node that specializes itself on first
 * use. It has three paths: an Espresso-object write, up to three foreign writes each cached per
 * interop library, and an uncached foreign write. executeSetField tries the active paths from
 * stateBits. On a miss it invalidates compiled code and calls executeAndSpecialize, which builds
 * state under the node lock and then performs the write. Switching to the uncached path sets
 * excludeBits, drops the cached list and clears that list's state bit. Unlike the getter, no path
 * checks isValueField.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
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

@GeneratedBy(DoubleSetFieldNode.class)
final class DoubleSetFieldNodeGen extends DoubleSetFieldNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 marks doEspresso, 0b10 the cached doForeign list and 0b100 the uncached doForeign
     * path; zero means no path is specialized yet.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 is set once the uncached path replaces the cached list; after that the list is never
     * rebuilt.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Filled lazily in executeAndSpecialize before any foreign bit is set, so the fast path can
     * dereference it without a null check.
     */
    @CompilerDirectives.CompilationFinal private ContextReference<EspressoContext> contextReference;

    /**
     * Linked list of per-library entries, newest first, holding at most 3 entries.
     */
    @Node.Child private Foreign0Data foreign0Cache;

    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    private DoubleSetFieldNodeGen(Field field) {
        super(field);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, double value) {
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doEspresso(StaticObject, double) */ && object.isEspressoObject()) {
                doEspresso(object, value);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doForeign(StaticObject, double, InteropLibrary, EspressoContext, BranchProfile) */) {
                // The first entry whose library accepts the raw foreign object handles the write.
                for (Foreign0Data cacheEntry_ = this.foreign0Cache; cacheEntry_ != null; cacheEntry_ = cacheEntry_.next) {
                    if (cacheEntry_.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                        ContextReference<EspressoContext> contextRef;
                        contextRef = this.contextReference;
                        EspressoContext context = (EspressoContext) contextRef.get();
                        doForeign(object, value, cacheEntry_.interopLibrary, context, cacheEntry_.error);
                        return;
                    }
                }
            }
            // Any foreign object not accepted by a cached entry goes through the uncached library.
            if ((state & 0b100) != 0 /* is-active doForeign(StaticObject, double, InteropLibrary, EspressoContext, BranchProfile) */ && object.isForeignObject()) {
                foreign1Boundary(state, object, value);
                return;
            }
        }
        // No active path matched, so specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
    }

    /**
     * Keeps the per-call uncached library lookup out of compiled code. This node stays the
     * encapsulating node until finally restores the previous one.
     */
    @CompilerDirectives.TruffleBoundary
    private void foreign1Boundary(int state, StaticObject object, double value) {
        // Pass a fresh encapsulating node reference when invoking from uncached boundary.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            InteropLibrary foreign1InteropLibrary;
            foreign1InteropLibrary = DoubleSetFieldNodeGen.INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
            ContextReference<EspressoContext> contextRef;
        contextRef = this.contextReference;
            EspressoContext foreign1Context = (EspressoContext) contextRef.get();
            BranchProfile foreign1Error;
            foreign1Error = this.foreign1Error;
            doForeign(object, value, foreign1InteropLibrary, foreign1Context, foreign1Error);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Same order and locking scheme as the fast path. Each branch that succeeds unlocks before
     * writing, and hasLock tells the outer finally whether it must still release the lock.
     */
    private void executeAndSpecialize(StaticObject object, double value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (object.isEspressoObject()) {
                this.stateBits = state = state | 0b1 /* add-active doEspresso(StaticObject, double) */;
                lock.unlock();
                hasLock = false;
                doEspresso(object, value);
                return;
            }
            {
                EspressoContext context = null;
                if ((exclude & 0b1) == 0 /* is-not-excluded foreign1 */) {
                    int count0_ = 0;
                    Foreign0Data cacheEntry_ = this.foreign0Cache;

                    if ((state & 0b10) != 0 /* is-active doForeign(StaticObject, double, InteropLibrary, EspressoContext, BranchProfile) */) {
                        while (cacheEntry_ != null) {
                            // On a match the context is fetched here because the write below needs
                            // it; the loop then stops with cacheEntry_ on that entry.
                            if (cacheEntry_.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                                {
                                    ContextReference<EspressoContext> contextRef_ = this.contextReference;
                                    if (contextRef_ == null) {
                                        this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                                    }
                                    context = (EspressoContext) contextRef_.get();
                                }
                                break;
                            }
                            cacheEntry_ = cacheEntry_.next;
                            count0_++;
                        }
                    }
                    if (cacheEntry_ == null) {
                        if (object.isForeignObject()) {
                            // For example, after three entries the walk leaves count0_ at 3. No
                            // fourth entry is added, and the object falls through to the uncached
                            // path.
                            if (count0_ < (3)) {
                                // Prepends a new entry. The context is looked up here too, because
                                // the matching branch above was not taken.
                                cacheEntry_ = super.insert(new Foreign0Data(this.foreign0Cache));
                                cacheEntry_.interopLibrary = cacheEntry_.insertAccessor((INTEROP_LIBRARY_.create(object.rawForeignObject())));
                                {
                                    ContextReference<EspressoContext> contextRef_ = this.contextReference;
                                    if (contextRef_ == null) {
                                        this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                                    }
                                    context = (EspressoContext) contextRef_.get();
                                }
                                cacheEntry_.error = BranchProfile.create();
                                this.foreign0Cache = cacheEntry_;
                                this.stateBits = state = state | 0b10 /* add-active doForeign(StaticObject, double, InteropLibrary, EspressoContext, BranchProfile) */;
                            }
                        }
                    }
                    if (cacheEntry_ != null) {
                        lock.unlock();
                        hasLock = false;
                        doForeign(object, value, cacheEntry_.interopLibrary, context, cacheEntry_.error);
                        return;
                    }
                }
            }
            // Fallback once the list is full or excluded; every foreign object reaching this point
            // is written through an uncached library.
            InteropLibrary foreign1InteropLibrary = null;
            EspressoContext foreign1Context = null;
            // Pass a fresh encapsulating node reference when invoking from uncached
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                if (object.isForeignObject()) {
                    foreign1InteropLibrary = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
                    {
                        ContextReference<EspressoContext> contextRef_ = this.contextReference;
                        if (contextRef_ == null) {
                            this.contextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                        }
                        foreign1Context = (EspressoContext) contextRef_.get();
                    }
                    this.foreign1Error = BranchProfile.create();
                    // The mask 0xfffffffd clears bit 0b10 and the next line sets 0b100, so later
                    // fast-path calls skip the dropped list.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude foreign1 */;
                    foreign0Cache = null;
                    state = state & 0xfffffffd /* remove-active doForeign(StaticObject, double, InteropLibrary, EspressoContext, BranchProfile) */;
                    this.stateBits = state = state | 0b100 /* add-active doForeign(StaticObject, double, InteropLibrary, EspressoContext, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, value, foreign1InteropLibrary, foreign1Context, this.foreign1Error);
                    return;
                }
            } finally {
                encapsulating.set(prev);
            }
            // Reached only when the object is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, object, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state_ = this.stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A zero result from state_ & (state_ - 1) means one path is active. With at most one
            // cache entry the node reports MONOMORPHIC; for example, 0b10 with two entries reports
            // POLYMORPHIC.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active  */) {
                Foreign0Data cache__ = this.foreign0Cache;
                if (cache__ == null || cache__.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static DoubleSetFieldNode create(Field field) {
        return new DoubleSetFieldNodeGen(field);
    }

    @GeneratedBy(DoubleSetFieldNode.class)
    private static final class Foreign0Data extends Node {

        @Node.Child Foreign0Data next;
        @Node.Child InteropLibrary interopLibrary;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Gives the outer node access to the protected Node.insert so it can adopt the library
         * into this entry.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T x) {
            return (T)  super.insert(x);
        }
    }
}
