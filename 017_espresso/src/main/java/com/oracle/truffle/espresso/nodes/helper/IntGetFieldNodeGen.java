/*
 * Reads an int field from a StaticObject through a self-specializing Truffle node. executeGetField
 * checks the cases already recorded in stateBits: guest Espresso objects, foreign objects when
 * isValueField holds, and other foreign objects through up to three cached InteropLibrary entries
 * or one uncached library. If no active case fits, it invalidates compiled code, and
 * executeAndSpecialize takes the node lock, activates the first case whose guard holds, sets up
 * its child nodes and bits, releases the lock and performs the read. A foreign receiver that none
 * of three cached entries accepts drops the chain, and excludeBits then keeps it from being
 * rebuilt.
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
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IntGetFieldNode.class)
final class IntGetFieldNodeGen extends IntGetFieldNode {

    /**
     * One factory serves every library this node needs: dispatched for doForeignValue,
     * per-receiver for cache entries, uncached for the fallback.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 is doEspresso, 0b10 doForeignValue, 0b100 cached doForeign and 0b1000 uncached
     * doForeign; bits are only added, except that 0b100 is swapped for 0b1000. Because the field
     * is compilation-final, every change is preceded by transferToInterpreterAndInvalidate so
     * compiled code never keeps a stale state.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 is set once the uncached doForeign takes over, after which the slow path never adds
     * cached entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Assigned lazily in the slow path before any foreign bit is set, so the fast paths can read
     * it without a null check.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference;
    /**
     * Dispatched library with a limit of 3, used only by doForeignValue.
     */
    @Child private InteropLibrary foreignValueLibrary;
    @CompilerDirectives.CompilationFinal private BranchProfile foreignValueError;
    /**
     * Head of the cached entries, newest first; at most three entries, and set to null when the
     * uncached case replaces them.
     */
    @Child private ForeignCache foreignCache;
    /**
     * Used only by the uncached doForeign path, together with foreign1Error.
     */
    @Child private ToEspressoNode foreign1ToEspressoNode;
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    private IntGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    int executeGetField(StaticObject object) {
        // The volatile field is read once so all checks below test the same snapshot.
        int state = stateBits;
        if (state != 0) {
            // Fast path for doEspresso.
            if ((state & 0b1) != 0 /* is-active doEspresso */) {
                if (object.isEspressoObject()) {
                    return doEspresso(object);
                }
            }
            // Fast path for doForeignValue.
            if ((state & 0b10) != 0 /* is-active doForeignValue */) {
                if (object.isForeignObject()) {
                    TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                    EspressoContext foreignValueContext = contextRef_.get();
                    // Guards are re-evaluated here: an active bit only says the case was once
                    // taken, not that it fits this receiver.
                    if (isValueField(foreignValueContext)) {
                        return doForeignValue(object, foreignValueLibrary, foreignValueContext, foreignValueError);
                    }
                }
            }
            // Fast path for the cached doForeign instances.
            if ((state & 0b100) != 0 /* is-active doForeign */) {
                // ExplodeLoop unrolls this walk in compiled code, which is bounded because the
                // chain never exceeds three entries.
                for (ForeignCache node = this.foreignCache; node != null; node = node.next) {
                    if (node.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                        TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                        EspressoContext context = contextRef_.get();
                        // The value-field case belongs to doForeignValue, so doForeign only runs
                        // when isValueField is false, keeping the two cases disjoint.
                        if (!isValueField(context)) {
                            return doForeign(object, node.interopLibrary, node.toEspressoNode, context, node.error);
                        }
                    }
                }
            }
            // Fast path for the uncached doForeign.
            if ((state & 0b1000) != 0 /* is-active doForeign */) {
                if (object.isForeignObject()) {
                    TruffleLanguage.ContextReference<EspressoContext> contextRef_1 = espressoLanguageContextReference;
                    EspressoContext foreign1Context = contextRef_1.get();
                    if (!isValueField(foreign1Context)) {
                        // The uncached library lookup is done behind a TruffleBoundary so it is
                        // not compiled into this method.
                        return foreign1Boundary(state, object);
                    }
                }
            }
        }
        // Reached on the first call (state 0) and whenever no active case fits; the next
        // compilation sees the updated bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    @CompilerDirectives.TruffleBoundary
    private int foreign1Boundary(int state, StaticObject object) {
        // This node is made the encapsulating node while an uncached library runs, so that the
        // library operations are attributed to this node.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            InteropLibrary foreign1Library = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
            TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
            EspressoContext foreign1Context = contextRef_.get();
            return doForeign(object, foreign1Library, foreign1ToEspressoNode, foreign1Context, foreign1Error);
        } finally {
            // The previous encapsulating node is restored even when doForeign throws.
            encapsulating_.set(encapsulatingNode_);
        }
    }

    private int executeAndSpecialize(StaticObject object) {
        // The lock serializes specialization across threads, and state is re-read under it because
        // another thread may have changed the bits meanwhile.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {

            // Try to activate doEspresso.
            if (object.isEspressoObject()) {
                this.stateBits = state = state | 0b1 /* add-active doEspresso */;
                // The lock is released before the read runs, and hasLock is cleared so the finally
                // block does not unlock a second time.
                lock.unlock();
                hasLock = false;
                return doEspresso(object);
            }

            // Try to activate doForeignValue.
            EspressoContext foreignValueContext = null;
            if (object.isForeignObject()) {
                TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                if (contextRef_ == null) {
                    espressoLanguageContextReference = contextRef_ = this.lookupContextReference(EspressoLanguage.class);
                }
                foreignValueContext = contextRef_.get();
                if (isValueField(foreignValueContext)) {
                    // insert adopts the library as a child of this node before the state bit makes
                    // it visible to the fast path.
                    this.foreignValueLibrary = this.insert(INTEROP_LIBRARY_.createDispatched(3));
                    this.foreignValueError = BranchProfile.create();
                    this.stateBits = state = state | 0b10 /* add-active doForeignValue */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignValue(object, foreignValueLibrary, foreignValueContext, foreignValueError);
                }
            }

            // Try to use or add a cached doForeign instance (at most 3).
            EspressoContext context = null;
            // Once doForeign is excluded, the cached chain is skipped and the receiver goes
            // straight to the uncached fallback.
            if ((exclude & 0b1) == 0 /* is-not-excluded doForeign */) {
                int count0_ = 0;
                ForeignCache node = this.foreignCache;
                if ((state & 0b100) != 0 /* is-active doForeign */) {
                    // The walk counts the entries it passes; when none matches, count0_ ends equal
                    // to the chain length.
                    while (node != null) {
                        if (node.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                            TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                            if (contextRef_ == null) {
                                espressoLanguageContextReference = contextRef_ = this.lookupContextReference(EspressoLanguage.class);
                            }
                            context = contextRef_.get();
                            if (!isValueField(context)) {
                                // Leaving the loop with node non-null reuses this entry below.
                                break;
                            }
                        }
                        node = node.next;
                        count0_++;
                    }
                }
                if (node == null && object.isForeignObject()) {
                    TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                    if (contextRef_ == null) {
                        espressoLanguageContextReference = contextRef_ = this.lookupContextReference(EspressoLanguage.class);
                    }
                    context = contextRef_.get();
                    // With two non-matching entries count0_ is 2 and a third is added; with three
                    // it is 3, node stays null, and control falls to the uncached fallback.
                    if (!isValueField(context) && count0_ < 3) {
                        // The new entry links to the old head, so it is prepended, and insert
                        // adopts it into this node's tree.
                        node = this.insert(new ForeignCache(foreignCache));
                        node.interopLibrary = node.insertAccessor(INTEROP_LIBRARY_.create(object.rawForeignObject()));
                        node.toEspressoNode = node.insertAccessor(ToEspressoNodeGen.create());
                        node.error = BranchProfile.create();
                        this.foreignCache = node;
                        this.stateBits = state = state | 0b100 /* add-active doForeign */;
                    }
                }
                // Here node is either a matching entry or the one just added.
                if (node != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(object, node.interopLibrary, node.toEspressoNode, context, node.error);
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
                        TruffleLanguage.ContextReference<EspressoContext> contextRef_ = espressoLanguageContextReference;
                        if (contextRef_ == null) {
                            espressoLanguageContextReference = contextRef_ = this.lookupContextReference(EspressoLanguage.class);
                        }
                        foreign1Context = contextRef_.get();
                        if (!isValueField(foreign1Context)) {
                            foreign1Library = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
                            this.foreign1ToEspressoNode = this.insert(ToEspressoNodeGen.create());
                            this.foreign1Error = BranchProfile.create();
                            // The exclude bit, the dropped chain and the swap of bit 0b100 for
                            // 0b1000 together move all later foreign reads to the uncached path.
                            this.excludeBits = exclude = exclude | 0b1 /* exclude-pack doForeign */;
                            this.foreignCache = null;
                            this.stateBits = (state & ~0b100 /* remove-active doForeign */) | 0b1000 /* add-active doForeign */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(object, foreign1Library, foreign1ToEspressoNode, foreign1Context, foreign1Error);
                        }
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
            // Reached only when the object is neither an Espresso object nor a foreign object; the
            // single null stands for the one argument.
            throw new UnsupportedSpecializationException(this, new Node[] { null }, object);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // Example: state 0b1 is MONOMORPHIC, 0b11 is POLYMORPHIC, and 0b100 with two cache entries
        // is POLYMORPHIC; state & (state - 1) is zero exactly when one bit is set.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            if (foreignCache == null || foreignCache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static IntGetFieldNode create(Field f) {
        return new IntGetFieldNodeGen(f);
    }

    @GeneratedBy(IntGetFieldNode.class)
    private static final class ForeignCache extends Node {

        @Child ForeignCache next;

        @Child InteropLibrary interopLibrary;
        @Child ToEspressoNode toEspressoNode;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        ForeignCache(ForeignCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so that only the outer node's getCost describes the
            // polymorphism.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }
    }
}
