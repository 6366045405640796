/*
 * Writes a float into a field of a StaticObject through a self-specializing node that works like
 * the getter, except that foreign objects always use doForeign. executeSetField dispatches on the
 * state_0_ bits to the Espresso path, a cached per-receiver library, or the uncached library. If
 * none of these fits, executeAndSpecialize takes the lock, chooses and activates a path, and
 * performs the write. Up to three cached libraries are chained; once more would be needed, the
 * node permanently moves to the uncached path and drops the chain.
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

@GeneratedBy(FloatSetFieldNode.class)
final class FloatSetFieldNodeGen extends FloatSetFieldNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits 0b1 doEspresso, 0b10 cached doForeign, 0b100 uncached doForeign; zero means
     * uninitialized. It is changed only under the lock in executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set once the uncached path is chosen; from then on no cache entries are built.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference_;
    /**
     * Chain of at most three entries, newest first.
     */
    @Node.Child private Foreign0Data foreignCache;
    /**
     * Created only when the uncached path is activated, before its state bit is set.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile uncachedError_;

    private FloatSetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject value, float fieldValue) {
        int state_0 = this.state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active doEspresso */ && value.isEspressoObject()) {
                doEspresso(value, fieldValue);
                return;
            }
            if ((state_0 & 0b10) != 0 /* is-active doForeign (cached) */) {
                // The first entry whose library accepts the receiver does the write; unlike the
                // getter, no context test picks between paths.
                for (Foreign0Data cachedData = this.foreignCache; cachedData != null; cachedData = cachedData.next) {
                    if ((cachedData.interopLibrary.accepts(value.rawForeignObject())) && value.isForeignObject()) {
                        var contextReference = this.espressoLanguageContextReference_;
                        var context = contextReference.get();
                        doForeign(value, fieldValue, cachedData.interopLibrary, context, cachedData.error);
                        return;
                    }
                }
            }
            // foreign1Boundary reads the context reference directly, which is safe because
            // executeAndSpecialize stores it before setting bit 0b100.
            if ((state_0 & 0b100) != 0 /* is-active doForeign (uncached) */ && value.isForeignObject()) {
                foreign1Boundary(state_0, value, fieldValue);
                return;
            }
        }
        // Nothing matched, so compiled code is invalidated before the specialization state is
        // updated.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(value, fieldValue);
    }

    @CompilerDirectives.TruffleBoundary
    private void foreign1Boundary(int state_0, StaticObject value, float fieldValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            InteropLibrary uncachedInterop_ = INTEROP_LIBRARY_.getUncached(value.rawForeignObject());
            var contextReference = this.espressoLanguageContextReference_;
            var uncachedContext = contextReference.get();
            doForeign(value, fieldValue, uncachedInterop_, uncachedContext, this.uncachedError_);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Takes the node lock to pick a path, then releases it before the write itself; hasLock keeps
     * the finally block from unlocking twice.
     */
    private void executeAndSpecialize(StaticObject value, float fieldValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = this.state_0_;
        int exclude = this.exclude_;
        try {
            if (value.isEspressoObject()) {
                this.state_0_ = state_0 = state_0 | 0b1;
                lock.unlock();
                hasLock = false;
                doEspresso(value, fieldValue);
                return;
            }
            TruffleLanguage.ContextReference<EspressoContext> contextReference_ = null;
            EspressoContext context = null;
            // The cached search is skipped once the uncached path has excluded it.
            if ((exclude & 0b1) == 0 /* is-not-excluded doForeign (uncached) */) {
                int count1_ = 0;
                Foreign0Data cachedData_ = this.foreignCache;
                if ((state_0 & 0b10) != 0 /* is-active doForeign (cached) */) {
                    // count1_ counts the entries that did not accept the receiver, and that count
                    // limits growth below.
                    while (cachedData_ != null) {
                        if ((cachedData_.interopLibrary.accepts(value.rawForeignObject())) && value.isForeignObject()) {
                            contextReference_ = this.espressoLanguageContextReference_;
                            if (contextReference_ == null) {
                                this.espressoLanguageContextReference_ = contextReference_ = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context = contextReference_.get();
                            break;
                        }
                        cachedData_ = cachedData_.next;
                        count1_++;
                    }
                }
                if (cachedData_ == null && value.isForeignObject()) {
                    // Example: with three non-matching entries, count1_ is 3, no entry is added,
                    // and the uncached branch takes over.
                    if (count1_ < (3)) {
                        cachedData_ = super.insert(new Foreign0Data(foreignCache));
                        cachedData_.interopLibrary = cachedData_.insertAccessor(INTEROP_LIBRARY_.create(value.rawForeignObject()));
                        contextReference_ = this.espressoLanguageContextReference_;
                        if (contextReference_ == null) {
                            this.espressoLanguageContextReference_ = contextReference_ = super.lookupContextReference(EspressoLanguage.class);
                        }
                        context = contextReference_.get();
                        cachedData_.error = BranchProfile.create();
                        this.foreignCache = cachedData_;
                        this.state_0_ = state_0 = state_0 | 0b10;
                    }
                }
                if (cachedData_ != null) {
                    lock.unlock();
                    hasLock = false;
                    doForeign(value, fieldValue, cachedData_.interopLibrary, context, cachedData_.error);
                    return;
                }
            }
            InteropLibrary uncachedInterop_ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                // Activating uncached sets the exclude bit, drops the chain, and uses 0xfffffffd
                // to clear bit 0b10 before setting 0b100.
                if (value.isForeignObject()) {
                    uncachedInterop_ = INTEROP_LIBRARY_.getUncached(value.rawForeignObject());
                    contextReference_ = this.espressoLanguageContextReference_;
                    if (contextReference_ == null) {
                        this.espressoLanguageContextReference_ = contextReference_ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    EspressoContext uncachedContext = contextReference_.get();
                    this.uncachedError_ = BranchProfile.create();
                    this.exclude_ = exclude = exclude | 0b1 /* add-excluded doForeign (uncached) */;
                    this.foreignCache = null;
                    this.state_0_ = state_0 = (state_0 & 0xfffffffd /* remove-active doForeign (cached) */)
                                    | 0b100;
                    lock.unlock();
                    hasLock = false;
                    doForeign(value, fieldValue, uncachedInterop_, uncachedContext, this.uncachedError_);
                    return;
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
            // Reached only when value is neither an Espresso object nor a foreign object, because
            // every foreign value ends in a cached or uncached write above.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{value, fieldValue});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Monomorphic when exactly one state bit is set and the chain holds at most one entry;
            // for example, state 0b10 with two entries counts as polymorphic.
            if ((state_0 & (state_0 - 0b1)) == 0 /* is-single-active  */) {
                Foreign0Data cachedData_ = this.foreignCache;
                if ((cachedData_ == null || cachedData_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static FloatSetFieldNode create(Field f) {
        return new FloatSetFieldNodeGen(f);
    }

    /**
     * Cache entry without a converter, since the value to store arrives as a float; entries are
     * linked through next.
     */
    @GeneratedBy(FloatSetFieldNode.class)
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

        <T extends Node> T insertAccessor(T node) {
            // Lets the outer node adopt the entry's library as a child of this entry.
            return super.insert(node);
        }
    }
}
