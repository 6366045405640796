/*
 * Writes an int value into a field of a StaticObject through a self-specializing Truffle node.
 * executeSetField dispatches on stateBits to the active cases: guest Espresso objects, foreign
 * objects through up to three cached InteropLibrary entries, or an uncached library behind a
 * TruffleBoundary. When no active case fits, it invalidates compiled code, and
 * executeAndSpecialize activates a case under the node lock, releases the lock and performs the
 * write. A foreign receiver that none of three cached entries accepts makes the uncached case
 * replace the chain for good, recorded in excludeBits.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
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

@GeneratedBy(IntSetFieldNode.class)
final class IntSetFieldNodeGen extends IntSetFieldNode {

    /**
     * One factory supplies both the per-receiver cached libraries and the uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 is doEspresso, 0b10 cached doForeign and 0b100 uncached doForeign; the uncached case
     * clears 0b10 when it sets 0b100.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 records that the uncached doForeign has replaced the cached entries, so none are
     * added again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Set in the slow path before any foreign bit is set, so fast paths read it without a null
     * check.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference;
    /**
     * Newest-first chain of at most three entries, cleared when the uncached case takes over.
     */
    @Child private ForeignCache foreignCache;
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    private IntSetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, int primitiveValue) {
        // The volatile field is read once so every check uses the same snapshot.
        int state = stateBits;
        if (state != 0) {
            // Fast path for doEspresso.
            if ((state & 0b1) != 0 /* is-active doEspresso */) {
                if (object.isEspressoObject()) {
                    doEspresso(object, primitiveValue);
                    return;
                }
            }
            // Fast path for the cached doForeign instances.
            if ((state & 0b10) != 0 /* is-active doForeign */) {
                // Bounded by three entries, so ExplodeLoop can unroll the walk; the first entry
                // whose library accepts the receiver performs the write.
                for (ForeignCache node = this.foreignCache; node != null; node = node.next) {
                    if (node.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                        TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                        EspressoContext context = contextRef_.get();
                        doForeign(object, primitiveValue, node.interopLibrary, context, node.error);
                        return;
                    }
                }
            }
            // Fast path for the uncached doForeign.
            if ((state & 0b100) != 0 /* is-active doForeign */) {
                if (object.isForeignObject()) {
                    // The uncached lookup stays out of compiled code because foreign1Boundary is a
                    // TruffleBoundary.
                    foreign1Boundary(state, object, primitiveValue);
                    return;
                }
            }
        }
        // Reached on the first call and on any miss; invalidation lets the next compilation see
        // the bits added by executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, primitiveValue);
    }

    @CompilerDirectives.TruffleBoundary
    private void foreign1Boundary(int state, StaticObject object, int primitiveValue) {
        // This node is made the encapsulating node while the uncached library runs, and the
        // previous one is restored in finally even if doForeign throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            InteropLibrary foreign1Library = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
            TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
            EspressoContext foreign1Context = contextRef_.get();
            doForeign(object, primitiveValue, foreign1Library, foreign1Context, foreign1Error);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    private void executeAndSpecialize(StaticObject object, int primitiveValue) {
        // The node lock serializes specialization, and the bits are re-read under it because
        // another thread may have changed them.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {

            // Try to activate doEspresso.
            if (object.isEspressoObject()) {
                this.stateBits = state = state | 0b1 /* add-active doEspresso */;
                // Unlocking before the write keeps the lock from being held while the field is
                // written; clearing hasLock prevents a second unlock in finally.
                lock.unlock();
                hasLock = false;
                doEspresso(object, primitiveValue);
                return;
            }

            // Try to use or add a cached doForeign instance (at most 3).
            EspressoContext context = null;
            // After exclusion, foreign receivers skip the chain and go to the uncached fallback.
            if ((exclude & 0b1) == 0 /* is-not-excluded doForeign */) {
                int count0_ = 0;
                ForeignCache node = this.foreignCache;
                if ((state & 0b10) != 0 /* is-active doForeign */) {
                    while (node != null) {
                        // Unlike the get node there is no value-field guard, so any accepting
                        // entry is used.
                        if (node.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                            TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                            if (contextRef_ == null) {
                                espressoLanguageContextReference = contextRef_ = this.lookupContextReference(EspressoLanguage.class);
                            }
                            context = contextRef_.get();
                            break;
                        }
                        node = node.next;
                        // count0_ ends as the chain length when no entry matches, which caps the
                        // chain at three below.
                        count0_++;
                    }
                }
                // Example: two entries without a match give count0_ 2, so a third is prepended;
                // with three, node stays null and the uncached fallback runs.
                if (node == null && object.isForeignObject() && count0_ < 3) {
                    // The new entry links to the old head and is adopted by insert before it
                    // becomes the head and its bit is set.
                    node = this.insert(new ForeignCache(foreignCache));
                    node.interopLibrary = node.insertAccessor(INTEROP_LIBRARY_.create(object.rawForeignObject()));
                    TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                    if (contextRef_ == null) {
                        espressoLanguageContextReference = contextRef_ = this.lookupContextReference(EspressoLanguage.class);
                    }
                    context = contextRef_.get();
                    node.error = BranchProfile.create();
                    this.foreignCache = node;
                    this.stateBits = state = state | 0b10 /* add-active doForeign */;
                }
                if (node != null) {
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, primitiveValue, node.interopLibrary, context, node.error);
                    return;
                }
            }

            // Fall back to the uncached doForeign, replacing the cached instances.
            EspressoContext foreign1Context = null;
            InteropLibrary foreign1Library = null;
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    if (object.isForeignObject()) {
                        foreign1Library = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
                        TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                        if (contextRef_ == null) {
                            espressoLanguageContextReference = contextRef_ = this.lookupContextReference(EspressoLanguage.class);
                        }
                        foreign1Context = contextRef_.get();
                        this.foreign1Error = BranchProfile.create();
                        // Setting the exclude bit, dropping the chain and swapping 0b10 for 0b100
                        // make every later foreign write use the uncached path.
                        this.excludeBits = exclude = exclude | 0b1 /* exclude-pack doForeign */;
                        this.foreignCache = null;
                        this.stateBits = (state & ~0b10 /* remove-active doForeign */) | 0b100 /* add-active doForeign */;
                        lock.unlock();
                        hasLock = false;
                        doForeign(object, primitiveValue, foreign1Library, foreign1Context, foreign1Error);
                        return;
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
            // Reached only when the object is neither an Espresso nor a foreign object; the two
            // nulls match the two arguments.
            throw new UnsupportedSpecializationException(this, new Node[] { null, null }, object, primitiveValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // state & (state - 1) is zero when exactly one case bit is set; for example 0b10 with two
        // entries is still POLYMORPHIC.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            if (foreignCache == null || foreignCache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static IntSetFieldNode create(Field f) {
        return new IntSetFieldNodeGen(f);
    }

    @GeneratedBy(IntSetFieldNode.class)
    private static final class ForeignCache extends Node {

        @Child ForeignCache next;

        @Child InteropLibrary interopLibrary;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        ForeignCache(ForeignCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so that only the outer node's getCost reflects polymorphism.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }
    }
}
