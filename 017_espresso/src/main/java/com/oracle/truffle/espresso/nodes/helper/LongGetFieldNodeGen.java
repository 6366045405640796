/*
 * Reads a long field from a StaticObject, specializing at run time on the kinds of objects it has
 * seen. The int bitset state records which cases are active, and executeGetField tries only those
 * cases. When none matches, executeAndSpecialize takes the node lock, enables the case for the
 * current object and runs it. Objects for which isEspressoObject holds go to doEspresso. Foreign
 * objects go to doForeignValue when isValueField holds; otherwise they go to doForeign, first
 * through a cache of at most three receiver-specific interop libraries, then through one uncached
 * library once that cache overflows.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

@GeneratedBy(LongGetFieldNode.class)
final class LongGetFieldNodeGen extends LongGetFieldNode {
    /**
     * Resolved once for the class; the value, cached and uncached foreign paths each obtain their
     * InteropLibrary instances from this factory.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    
    /**
     * Bitset of enabled cases: 0b1 Espresso object, 0b10 foreign value field, 0b100 cached
     * foreign, 0b1000 uncached foreign; volatile so a thread that sees a set bit also sees the
     * fields written before it.
     */
    @CompilationFinal private volatile int state;

    private LongGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    long executeGetField(StaticObject object) {
        // Read into a local once, so all checks in this call use one consistent snapshot even if
        // another thread specializes meanwhile.
        int state_ = state;
        // Fast path over the already active specializations.
        if (state_ != 0) {
            if ((state_ & 0b1) != 0 /* is-state0 Espresso(doEspresso(StaticObject)) */ && object.isEspressoObject()) {
                return doEspresso(object);
            }
            if ((state_ & 0b10) != 0 /* is-state0 Value(doForeignValue(StaticObject, InteropLibrary, EspressoContext, BranchProfile)) */ && object.isForeignObject()) {
                // Bits 0b10, 0b100 and 0b1000 are set only after executeAndSpecialize has assigned
                // contextReference, so it is never null here.
                EspressoContext valueContext = contextReference.get();
                if (isValueField(valueContext)) {
                    return doForeignValue(object, valueLibrary, valueContext, valueError);
                }
            }
            if ((state_ & 0b100) != 0 /* is-state0 Foreign(doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile)) */) {
                // Walks the cache list of at most three entries, which ExplodeLoop unrolls in
                // compiled code; the first entry whose library accepts the raw foreign object and
                // whose field is not a value field handles the read.
                for (Foreign0Data cached = foreignCache_; cached != null; cached = cached.next) {
                    if (cached.interopLibrary.accepts(object.rawForeignObject())) {
                        if (object.isForeignObject()) {
                            EspressoContext context = contextReference.get();
                            if (!isValueField(context)) {
                                return doForeign(object, cached.interopLibrary, cached.toEspressoNode, context, cached.error);
                            }
                        }
                    }
                }
            }
            // Reached once the cache has been dropped for the uncached path; the actual read runs
            // behind a TruffleBoundary.
            if ((state_ & 0b1000) != 0 /* is-state0 Foreign(doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile)) */ && object.isForeignObject()) {
                EspressoContext foreignContext = contextReference.get();
                if (!isValueField(foreignContext)) {
                    return foreignBoundary(state_, object);
                }
            }
        }
        // No enabled case matched, so compiled code built on the current state is invalidated
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }
    
    /**
     * @see LongGetFieldNode#doForeign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile)
     */
    @TruffleBoundary
    private long foreignBoundary(int state, StaticObject object) {
        // Makes this node the encapsulating node while the uncached library runs, so its calls are
        // attributed to this location; the finally block restores the previous node.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            InteropLibrary foreignLibrary = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
            EspressoContext foreignContext = contextReference.get();
            return doForeign(object, foreignLibrary, foreignToEspressoNode, foreignContext, foreignError);
        } finally {
            encapsulating_.set(prev_);
        }
    }
    
    /**
     * Runs under the node lock so that concurrent callers cannot both change state, exclude or the
     * cache list; each branch records its case before invoking it, and the lock is released first
     * so the field read itself runs unlocked.
     */
    private long executeAndSpecialize(StaticObject object) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            int exclude_ = exclude;
            if (object.isEspressoObject()) {
                this.state = state_ = state_ | 0b1;
                // hasLock tells the outer finally block whether an unlock is still owed, so the
                // lock is never released twice.
                lock.unlock();
                hasLock = false;
                return doEspresso(object);
            }
            EspressoContext valueContext_ = null;
            if (object.isForeignObject()) {
                if (contextReference == null) {
                    contextReference = super.lookupContextReference(EspressoLanguage.class);
                }
                valueContext_ = contextReference.get();
                if (isValueField(valueContext_)) {
                    // A dispatched library with limit 3 serves every receiver of a value field, so
                    // this case needs no per-receiver cache.
                    this.valueLibrary = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                    this.valueError = BranchProfile.create();
                    this.state = state_ = state_ | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doForeignValue(object, this.valueLibrary, valueContext_, this.valueError);
                }
            }
            EspressoContext context_ = null;
            // Once bit 0b1 of exclude is set, the cached case is skipped for good and control goes
            // straight to the uncached path.
            if ((exclude_ & 0b1) == 0) {
                // Counts the entries that were checked without a match; the count is compared
                // against the limit of three before a new entry is added.
                int count0_ = 0;
                Foreign0Data cached = foreignCache_;
                if ((state_ & 0b100) != 0) {
                    while (cached != null) {
                        if (cached.interopLibrary.accepts(object.rawForeignObject())) {
                            if (object.isForeignObject()) {
                                if (contextReference == null) {
                                    contextReference = super.lookupContextReference(EspressoLanguage.class);
                                }
                                context_ = contextReference.get();
                                if (!isValueField(context_)) {
                                    break;
                                }
                            }
                        }
                        cached = cached.next;
                        count0_++;
                    }
                }
                if (cached == null && object.isForeignObject()) {
                    if (contextReference == null) {
                        contextReference = super.lookupContextReference(EspressoLanguage.class);
                    }
                    context_ = contextReference.get();
                    if (!isValueField(context_)) {
                        // Example: with two entries and a new receiver kind, count0_ is 2, so a
                        // third entry is added; a fourth receiver kind makes count0_ 3, leaves
                        // cached null and falls through to the uncached path.
                        if (count0_ < (3)) {
                            // New entries are prepended, so the most recently added receiver is
                            // checked first on the next call.
                            cached = super.insert(new Foreign0Data(foreignCache_));
                            cached.interopLibrary = cached.insertAccessor((INTEROP_LIBRARY_.create(object.rawForeignObject())));
                            cached.toEspressoNode = cached.insertAccessor((ToEspressoNodeGen.create()));
                            cached.error = BranchProfile.create();
                            foreignCache_ = cached;
                            this.state = state_ = state_ | 0b100;
                        }
                    }
                }

                if (cached != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(object, cached.interopLibrary, cached.toEspressoNode, context_, cached.error);
                }

            }
            EspressoContext foreignContext_ = null;
            InteropLibrary foreignLibrary_ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (object.isForeignObject()) {
                    if (contextReference == null) {
                        contextReference = super.lookupContextReference(EspressoLanguage.class);
                    }
                    foreignContext_ = contextReference.get();
                    if (!isValueField(foreignContext_)) {
                        foreignLibrary_ = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
                        this.foreignToEspressoNode = super.insert((ToEspressoNodeGen.create()));
                        this.foreignError = BranchProfile.create();
                        // Switches to the uncached case: excludes the cached one, drops the list,
                        // and changes state from, e.g., 0b101 to 0b1001 by clearing bit 0b100 and
                        // setting 0b1000.
                        this.exclude = exclude_ = exclude_ | 0b1;
                        foreignCache_ = null;
                        this.state = state_ = (state_ & 0b11111111111111111111111111111011) | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(object, foreignLibrary_, this.foreignToEspressoNode, foreignContext_, this.foreignError);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Reached only for an object for which neither isEspressoObject nor isForeignObject
            // holds, or a foreign value-field object the earlier branches did not handle.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, object);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }
    
    @Override
    public NodeCost getCost() {
        int state_ = state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when exactly one bit is set; e.g. 0b100 gives 0b100
            // & 0b011 = 0, but it is still POLYMORPHIC if the cache has two entries.
            if ((state_ & (state_ - 1)) == 0 /* is-single-state */) {
                Foreign0Data cached = this.foreignCache_;
                if (cached == null || cached.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }
    
    public static LongGetFieldNode create(Field f) {
        return new LongGetFieldNodeGen(f);
    }
    
    @GeneratedBy(LongGetFieldNode.class)
    private static final class Foreign0Data extends Node {
        
        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @Child ToEspressoNode toEspressoNode;
        @CompilationFinal BranchProfile error;
        
        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }
        
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
        
        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the outer node can adopt children under this
            // entry instead of under itself.
            return super.insert(node);
        }
    }
    /**
     * Bit 0b1 marks the cached foreign case as permanently replaced by the uncached one.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Resolved lazily, on the first foreign object, under the lock in executeAndSpecialize.
     */
    @CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> contextReference;
    @Child private InteropLibrary valueLibrary;
    @CompilationFinal private BranchProfile valueError;
    /**
     * Head of the cache list; it is set to null when the node switches to the uncached path.
     */
    @Child private Foreign0Data foreignCache_;
    @Child private ToEspressoNode foreignToEspressoNode;
    @CompilationFinal private BranchProfile foreignError;
}
