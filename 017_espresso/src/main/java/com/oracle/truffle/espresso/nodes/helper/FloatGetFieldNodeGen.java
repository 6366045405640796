/*
 * Reads a float field from a StaticObject through a self-specializing node. executeGetField checks
 * the bits in state_0_ and takes a path that is already active: Espresso object, foreign value
 * field, cached foreign, or uncached foreign. When no active path fits, executeAndSpecialize takes
 * the node lock, picks a path for this value, creates the children it needs, sets its bit and runs
 * it. For foreign objects, isValueField on the language context decides between doForeignValue and
 * doForeign. Up to three per-receiver interop libraries are kept in a chain; once a fourth would
 * be needed, the node switches to the uncached path for good and drops the chain.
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

@GeneratedBy(FloatGetFieldNode.class)
final class FloatGetFieldNodeGen extends FloatGetFieldNode {

    /**
     * Shared library factory: cache entries call create for a specific receiver, and the uncached
     * path calls getUncached on each call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits 0b1 doEspresso, 0b10 doForeignValue, 0b100 cached doForeign, 0b1000 uncached doForeign;
     * zero means nothing is specialized yet. It is written only inside executeAndSpecialize while
     * the lock is held.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set when the uncached doForeign path replaces the cached one; after that no new
     * cache entries are built.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Looked up lazily the first time a foreign value reaches executeAndSpecialize, and always
     * before any foreign state bit is set, so the fast path can read it without a null check.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference_;
    @Node.Child private InteropLibrary valueInteropLibrary_;
    @CompilerDirectives.CompilationFinal private BranchProfile valueError_;
    /**
     * Head of the cache chain; new entries are put in front, so the newest entry is tried first.
     */
    @Node.Child private Foreign0Data foreignCache;
    @Node.Child private ToEspressoNode uncachedToEspressoNode_;
    @CompilerDirectives.CompilationFinal private BranchProfile uncachedError_;

    private FloatGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    float executeGetField(StaticObject value) {
        int state_0 = this.state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active doEspresso */ && value.isEspressoObject()) {
                return doEspresso(value);
            }
            if ((state_0 & 0b10) != 0 /* is-active doForeignValue */ && value.isForeignObject()) {
                var contextReference = this.espressoLanguageContextReference_;
                var context = contextReference.get();
                // The cached and uncached paths below require the negation of this test, so a
                // foreign value takes exactly one of the two kinds of path for a given context.
                if (isValueField(context)) {
                    return doForeignValue(value, this.valueInteropLibrary_, context, this.valueError_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doForeign (cached) */) {
                // ExplodeLoop unrolls this walk, which stays short because the chain holds at most
                // three entries.
                for (Foreign0Data cachedData = this.foreignCache; cachedData != null; cachedData = cachedData.next) {
                    if ((cachedData.interopLibrary.accepts(value.rawForeignObject())) && value.isForeignObject()) {
                        var contextReference = this.espressoLanguageContextReference_;
                        var context = contextReference.get();
                        if (!isValueField(context)) {
                            return doForeign(value, cachedData.interopLibrary, cachedData.toEspressoNode, context, cachedData.error);
                        }
                    }
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active doForeign (uncached) */ && value.isForeignObject()) {
                var contextReference = this.espressoLanguageContextReference_;
                var uncachedContext = contextReference.get();
                if (!isValueField(uncachedContext)) {
                    return foreign1Boundary(state_0, value);
                }
            }
        }
        // No active path accepted value, so compiled code is invalidated before the node's
        // specialization state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Uncached library dispatch runs behind a boundary. This node is set as the encapsulating node
     * for the call and is restored in finally.
     */
    @CompilerDirectives.TruffleBoundary
    private float foreign1Boundary(int state_0, StaticObject value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            InteropLibrary uncachedInterop_ = INTEROP_LIBRARY_.getUncached(value.rawForeignObject());
            var contextReference = this.espressoLanguageContextReference_;
            var uncachedContext = contextReference.get();
            return doForeign(value, uncachedInterop_, this.uncachedToEspressoNode_, uncachedContext, this.uncachedError_);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * The node lock is released just before the chosen method runs, so field access happens
     * unlocked. hasLock tells the outer finally whether an unlock is still due.
     */
    private float executeAndSpecialize(StaticObject value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = this.state_0_;
        int exclude = this.exclude_;
        try {
            if (value.isEspressoObject()) {
                // Espresso objects need no cached children, only the state bit.
                this.state_0_ = state_0 = state_0 | 0b1;
                lock.unlock();
                hasLock = false;
                return doEspresso(value);
            }
            TruffleLanguage.ContextReference<EspressoContext> contextReference_ = null;
            EspressoContext context = null;
            if (value.isForeignObject()) {
                contextReference_ = this.espressoLanguageContextReference_;
                if (contextReference_ == null) {
                    this.espressoLanguageContextReference_ = contextReference_ = super.lookupContextReference(EspressoLanguage.class);
                }
                context = contextReference_.get();
                if (isValueField(context)) {
                    // A dispatched library with limit 3 serves every receiver, so this path keeps
                    // no per-receiver chain.
                    this.valueInteropLibrary_ = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                    this.valueError_ = BranchProfile.create();
                    this.state_0_ = state_0 = state_0 | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doForeignValue(value, this.valueInteropLibrary_, context, this.valueError_);
                }
            }
            EspressoContext uncachedContext = null;
            context = null;
            // Once the uncached path is active, the cached search and growth are skipped entirely.
            if ((exclude & 0b1) == 0 /* is-not-excluded doForeign (uncached) */) {
                int count1_ = 0;
                Foreign0Data cachedData_ = this.foreignCache;
                if ((state_0 & 0b100) != 0 /* is-active doForeign (cached) */) {
                    // Looks for an entry that accepts the receiver when the field is not a value
                    // field. count1_ counts the entries passed, which enforces the limit below.
                    while (cachedData_ != null) {
                        if ((cachedData_.interopLibrary.accepts(value.rawForeignObject())) && value.isForeignObject()) {
                            contextReference_ = this.espressoLanguageContextReference_;
                            if (contextReference_ == null) {
                                this.espressoLanguageContextReference_ = contextReference_ = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context = contextReference_.get();
                            if (!isValueField(context)) {
                                break;
                            }
                        }
                        cachedData_ = cachedData_.next;
                        count1_++;
                    }
                }
                if (cachedData_ == null && value.isForeignObject()) {
                    contextReference_ = this.espressoLanguageContextReference_;
                    if (contextReference_ == null) {
                        this.espressoLanguageContextReference_ = contextReference_ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    context = contextReference_.get();
                    if (!isValueField(context)) {
                        // Example: three entries exist and none accepts the receiver, so count1_
                        // is 3, no entry is added, and control falls through to the uncached path.
                        if (count1_ < (3)) {
                            cachedData_ = super.insert(new Foreign0Data(foreignCache));
                            cachedData_.interopLibrary = cachedData_.insertAccessor(INTEROP_LIBRARY_.create(value.rawForeignObject()));
                            cachedData_.toEspressoNode = cachedData_.insertAccessor(ToEspressoNodeGen.create());
                            cachedData_.error = BranchProfile.create();
                            this.foreignCache = cachedData_;
                            this.state_0_ = state_0 = state_0 | 0b100;
                        }
                    }
                }
                // cachedData_ is either the matching entry or the entry just created; it is null
                // when the limit was hit or value is not foreign.
                if (cachedData_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(value, cachedData_.interopLibrary, cachedData_.toEspressoNode, context, cachedData_.error);
                }
            }
            InteropLibrary uncachedInterop_ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                if (value.isForeignObject()) {
                    contextReference_ = this.espressoLanguageContextReference_;
                    if (contextReference_ == null) {
                        this.espressoLanguageContextReference_ = contextReference_ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    uncachedContext = contextReference_.get();
                    if (!isValueField(uncachedContext)) {
                        uncachedInterop_ = INTEROP_LIBRARY_.getUncached(value.rawForeignObject());
                        this.uncachedToEspressoNode_ = super.insert(ToEspressoNodeGen.create());
                        this.uncachedError_ = BranchProfile.create();
                        // Switching to uncached marks the cached path excluded, releases the
                        // chain, and uses 0xfffffffb to clear bit 0b100 before setting 0b1000.
                        this.exclude_ = exclude = exclude | 0b1 /* add-excluded doForeign (uncached) */;
                        this.foreignCache = null;
                        this.state_0_ = state_0 = (state_0 & 0xfffffffb /* remove-active doForeign (cached) */)
                                        | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(value, uncachedInterop_, this.uncachedToEspressoNode_, uncachedContext, this.uncachedError_);
                    }
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
            // Reached when no path accepted value, for example when it is neither an Espresso nor
            // a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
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
            // x & (x - 1) is zero only when one bit is set; for example, 0b100 & 0b011 = 0. The
            // node is monomorphic only if the chain also holds at most one entry.
            if ((state_0 & (state_0 - 0b1)) == 0 /* is-single-active  */) {
                Foreign0Data cachedData_ = this.foreignCache;
                if ((cachedData_ == null || cachedData_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static FloatGetFieldNode create(Field f) {
        return new FloatGetFieldNodeGen(f);
    }

    /**
     * One cache entry holds the receiver-specific interop library, the converter passed to
     * doForeign, and a branch profile, linked to older entries through next.
     */
    @GeneratedBy(FloatGetFieldNode.class)
    private static final class Foreign0Data extends Node {

        @Node.Child Foreign0Data next;
        @Node.Child InteropLibrary interopLibrary;
        @Node.Child ToEspressoNode toEspressoNode;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes insert so that the outer node can adopt children into this entry.
            return super.insert(node);
        }
    }
}
