/*
 * Writes a long into a field of a StaticObject, specializing at run time on the kinds of objects
 * it has seen. The bitset state records which cases are active: 0b1 for objects where
 * isEspressoObject holds, 0b10 for foreign objects served by a cache of at most three
 * receiver-specific interop libraries, and 0b100 for foreign objects served by one uncached
 * library. executeSetField tries only the enabled cases. When none matches, it invalidates
 * compiled code and calls executeAndSpecialize, which adds the case for the current object under
 * the node lock and performs the write.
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
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LongSetFieldNode.class)
final class LongSetFieldNodeGen extends LongSetFieldNode {
    /**
     * Resolved once for the class; both the cached and the uncached foreign paths take their
     * libraries from it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    
    /**
     * Volatile, so a thread that sees a set bit also sees the cache entry or profile written
     * before that bit.
     */
    @CompilationFinal private volatile int state;

    private LongSetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, long value) {
        // Read once, so every check in this call uses the same snapshot even if another thread
        // specializes concurrently.
        int state_ = state;
        // Fast path over the already active specializations.
        if (state_ != 0) {
            if ((state_ & 0b1) != 0 /* is-state0 Espresso(doEspresso(StaticObject, long)) */ && object.isEspressoObject()) {
                doEspresso(object, value);
                return;
            }
            if ((state_ & 0b10) != 0 /* is-state0 Foreign(doForeign(StaticObject, long, InteropLibrary, EspressoContext, BranchProfile)) */) {
                // Unrolled over at most three entries; the first entry whose library accepts the
                // raw foreign object performs the write. contextReference is assigned before bit
                // 0b10 is ever set, so it is never null here.
                for (Foreign0Data cached = foreignCache_; cached != null; cached = cached.next) {
                    if (cached.interopLibrary.accepts(object.rawForeignObject()) && object.isForeignObject()) {
                        EspressoContext context = contextReference.get();
                        doForeign(object, value, cached.interopLibrary, context, cached.error);
                        return;
                    }
                }
            }
            // Reached once the cache has been dropped; the write goes through a TruffleBoundary so
            // that the uncached library stays out of compiled code.
            if ((state_ & 0b100) != 0 /* is-state0 Foreign(doForeign(StaticObject, long, InteropLibrary, EspressoContext, BranchProfile)) */ && object.isForeignObject()) {
                foreignBoundary(state_, object, value);
                return;
            }
        }
        // State is about to change, so compiled code that assumed the old state must be discarded
        // first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, value);
    }
    
    /**
     * @see LongSetFieldNode#doForeign(StaticObject, long, InteropLibrary, EspressoContext, BranchProfile)
     */
    @TruffleBoundary
    private void foreignBoundary(int state, StaticObject object, long value) {
        // Makes this node the encapsulating node during the uncached library call; the finally
        // block restores the previous node even if doForeign throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            InteropLibrary foreignLibrary = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
            EspressoContext foreignContext = contextReference.get();
            doForeign(object, value, foreignLibrary, foreignContext, this.foreignError);
        } finally {
            encapsulating_.set(prev_);
        }
    }
    
    /**
     * All changes to state, exclude and the cache list happen while holding the lock; the lock is
     * released just before the write is performed, and hasLock keeps the finally block from
     * unlocking a second time.
     */
    private void executeAndSpecialize(StaticObject object, long value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            int exclude_ = exclude;
            if (object.isEspressoObject()) {
                this.state = state_ = state_ | 0b1;
                lock.unlock();
                hasLock = false;
                doEspresso(object, value);
                return;
            }
            EspressoContext context_ = null;
            // Skipped for good once exclude bit 0b1 is set, sending every foreign object to the
            // uncached path.
            if ((exclude_ & 0b1) == 0) {
                int count0_ = 0;
                Foreign0Data cached = foreignCache_;
                if ((state_ & 0b10) != 0) {
                    while (cached != null) {
                        if (cached.interopLibrary.accepts(object.rawForeignObject())) {
                            if (object.isForeignObject()) {
                                if (contextReference == null) {
                                    contextReference = super.lookupContextReference(EspressoLanguage.class);
                                }
                                context_ = contextReference.get();
                                break;
                            }
                        }
                        cached = cached.next;
                        count0_++;
                    }
                }
                if (cached == null && object.isForeignObject()) {
                    // Example: after entries for receiver kinds A, B and C exist, a fourth kind D
                    // gives count0_ = 3, so no entry is added, cached stays null and control falls
                    // to the uncached path below.
                    if (count0_ < (3)) {
                        // Prepended, so foreignCache_ always points to the newest entry.
                        cached = super.insert(new Foreign0Data(foreignCache_));
                        cached.interopLibrary = cached.insertAccessor((INTEROP_LIBRARY_.create(object.rawForeignObject())));
                        if (contextReference == null) {
                            contextReference = super.lookupContextReference(EspressoLanguage.class);
                        }
                        context_ = contextReference.get();
                        cached.error = BranchProfile.create();
                        foreignCache_ = cached;
                        this.state = state_ = state_ | 0b10;
                    }
                }

                if (cached != null) {
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, value, cached.interopLibrary, context_, cached.error);
                    return;
                }

            }
            EspressoContext foreignContext_ = null;
            InteropLibrary foreignLibrary_ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (object.isForeignObject()) {
                    foreignLibrary_ = INTEROP_LIBRARY_.getUncached(object.rawForeignObject());
                    if (contextReference == null) {
                        contextReference = super.lookupContextReference(EspressoLanguage.class);
                    }
                    foreignContext_ = contextReference.get();
                    this.foreignError = BranchProfile.create();
                    // Makes the switch permanent: excludes the cached case, drops the list, and
                    // clears bit 0b10 while setting 0b100, e.g. 0b011 becomes 0b101.
                    this.exclude = exclude_ = exclude_ | 0b1;
                    foreignCache_ = null;
                    this.state = state_ = (state_ & 0b11111111111111111111111111111101) | 0b100;
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, value, foreignLibrary_, foreignContext_, this.foreignError);
                    return;
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Reached only for an object for which neither isEspressoObject nor isForeignObject
            // holds.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, object, value);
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
            // Exactly one bit is set when state & (state - 1) is zero; a single active case with
            // more than one cache entry still reports POLYMORPHIC.
            if ((state_ & (state_ - 1)) == 0 /* is-single-state */) {
                Foreign0Data cached = this.foreignCache_;
                if (cached == null || cached.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }
    
    public static LongSetFieldNode create(Field f) {
        return new LongSetFieldNodeGen(f);
    }
    
    @GeneratedBy(LongSetFieldNode.class)
    private static final class Foreign0Data extends Node {
        
        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @CompilationFinal BranchProfile error;
        
        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }
        
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
        
        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the library is adopted as a child of this
            // entry.
            return super.insert(node);
        }
    }
    /**
     * Bit 0b1 records that the cached foreign case has been replaced by the uncached one.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Looked up lazily, under the lock, the first time a foreign object is specialized.
     */
    @CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> contextReference;
    @Child private Foreign0Data foreignCache_;
    @CompilationFinal private BranchProfile foreignError;
}
