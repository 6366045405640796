/*
 * Reads a boolean field from a StaticObject by choosing one of four handlers from what the object
 * holds. A plain Espresso object goes to doEspresso. A foreign object goes to doForeignValue when
 * isValueField holds for the current context. Any other foreign object goes to doForeign, through
 * a cached InteropLibrary per receiver, or through an uncached library once the cache is full.
 * executeGetField is the fast path: it tests stateBits and runs a case that is already active.
 * When no active case matches, executeAndSpecialize activates a case under the node lock, creates
 * its children and profiles, and runs it; getCost reads the same bits.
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

@GeneratedBy(BooleanGetFieldNode.class)
final class BooleanGetFieldNodeGen extends BooleanGetFieldNode {

    /**
     * Resolved once for the class and used three ways: per-receiver cached libraries, a dispatched
     * library with limit 3 for value fields, and uncached lookups.
     */
    private final static LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // Active specializations: 0b1 espresso, 0b10 foreign value, 0b100 cached foreign, 0b1000 uncached foreign.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    // 0b1: the cached foreign specialization has been replaced by the uncached one.
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Filled lazily in executeAndSpecialize. The fast path reads it without a null check, which
     * holds because each foreign bit in stateBits is set only after this field has been assigned.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference;
    /**
     * Dispatched library, created with limit 3, that serves every receiver on the value-field
     * path.
     */
    @Child private InteropLibrary foreignValueInteropLibrary_;
    @CompilerDirectives.CompilationFinal private BranchProfile foreignValueError_;
    /**
     * Head of the cache list, newest entry first, holding at most three entries; it is set to null
     * when the uncached case takes over.
     */
    @Child private ForeignCacheNode foreign0Cache;
    /**
     * Converter and error profile for the uncached foreign case; both are set once, in the same
     * step that sets state bit 0b1000.
     */
    @Child private ToEspressoNode foreign1ToEspressoNode;
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    private BooleanGetFieldNodeGen(Field field) {
        super(field);
    }

    /**
     * Lets the compiler unroll the cache walk, which is bounded because the list never exceeds
     * three entries.
     */
    @ExplodeLoop
    @Override
    boolean executeGetField(StaticObject field) {
        // Read once, so every test below works on the same snapshot of the volatile bits.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0
                            && field.isEspressoObject()) {
                return doEspresso(field);
            }
            if ((state & 0b10) != 0
                            && field.isForeignObject()) {
                TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                EspressoContext foreignValueContext = contextRef.get();
                // isValueField splits foreign objects between doForeignValue and doForeign, which
                // is why each foreign case below tests it again with the opposite outcome.
                if (isValueField(foreignValueContext)) {
                    return doForeignValue(field, this.foreignValueInteropLibrary_, foreignValueContext, this.foreignValueError_);
                }
            }
            if ((state & 0b100) != 0) {
                ForeignCacheNode foreignCacheNode_ = this.foreign0Cache;
                while (foreignCacheNode_ != null) {
                    // An entry matches only if its library accepts this receiver; otherwise the
                    // walk moves to the older entry in next.
                    if (foreignCacheNode_.interopLibrary.accepts(field.rawForeignObject()) && field.isForeignObject()) {
                        TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                        EspressoContext context = contextRef.get();
                        if (!(isValueField(context))) {
                            return doForeign(field, foreignCacheNode_.interopLibrary, foreignCacheNode_.toEspressoNode, context, foreignCacheNode_.error);
                        }
                    }
                    foreignCacheNode_ = foreignCacheNode_.next;
                }
            }
            if ((state & 0b1000) != 0
                            && field.isForeignObject()) {
                TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                EspressoContext foreign1Context = contextRef.get();
                if (!(isValueField(foreign1Context))) {
                    // The uncached library is used behind a boundary, so compiled code does not
                    // inline it.
                    return foreign1Boundary(state, field);
                }
            }
        }
        // No active case fits this object, so compiled code that assumed the current state is
        // invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(field);
    }

    @CompilerDirectives.TruffleBoundary
    private boolean foreign1Boundary(int state,
                    StaticObject field) {
        // Marks this node as the current encapsulating node while the uncached library runs, so it
        // has a location. The finally restores the previous node even if doForeign throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            InteropLibrary foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(field.rawForeignObject());
            TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
            EspressoContext foreign1Context = contextRef.get();
            return doForeign(field, foreign1InteropLibrary, this.foreign1ToEspressoNode, foreign1Context, this.foreign1Error);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Holds the lock while it reads and changes stateBits, excludeBits and the child nodes. It
     * releases the lock before running the chosen case, so doEspresso and doForeign run unlocked.
     * hasLock tells the outer finally whether an unlock is still owed.
     */
    private boolean executeAndSpecialize(StaticObject field) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            // The cases are checked in the same order as in executeGetField, so an object is
            // classified the same way on both paths.
            if (field.isEspressoObject()) {
                state = state | 0b1;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return doEspresso(field);
            }
            EspressoContext foreignValueContext = null;
            if (field.isForeignObject()) {
                TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                if (contextRef == null) {
                    this.espressoLanguageContextReference = contextRef = this.lookupContextReference(EspressoLanguage.class);
                }
                foreignValueContext = contextRef.get();
                if (isValueField(foreignValueContext)) {
                    // The library and profile are stored before bit 0b10 is published, so the fast
                    // path never sees the bit without its children.
                    this.foreignValueInteropLibrary_ = this.insert(INTEROP_LIBRARY.createDispatched(3));
                    this.foreignValueError_ = BranchProfile.create();
                    state = state | 0b10;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doForeignValue(field, this.foreignValueInteropLibrary_, foreignValueContext, this.foreignValueError_);
                }
            }
            EspressoContext context = null;
            // The cached case is considered only until the uncached case has excluded it; after
            // that, every non-value foreign object goes straight to the uncached case.
            if ((exclude & 0b1) == 0) {
                int count3_ = 0;
                ForeignCacheNode foreignCacheNode_;
                foreignCacheNode_ = this.foreign0Cache;
                if ((state & 0b100) != 0) {
                    // Stops at the first entry that accepts the receiver. If none does, the loop
                    // ends with foreignCacheNode_ null and count3_ equal to the number of entries.
                    while (foreignCacheNode_ != null) {
                        if (foreignCacheNode_.interopLibrary.accepts(field.rawForeignObject()) && field.isForeignObject()) {
                            TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                            if (contextRef == null) {
                                this.espressoLanguageContextReference = contextRef = this.lookupContextReference(EspressoLanguage.class);
                            }
                            context = contextRef.get();
                            if (!(isValueField(context))) {
                                break;
                            }
                        }
                        foreignCacheNode_ = foreignCacheNode_.next;
                        count3_++;
                    }
                }
                if (foreignCacheNode_ == null && field.isForeignObject()) {
                    TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                    if (contextRef == null) {
                        this.espressoLanguageContextReference = contextRef = this.lookupContextReference(EspressoLanguage.class);
                    }
                    context = contextRef.get();
                    // A new entry is added only while fewer than three exist. For example, with
                    // three entries count3_ is 3, nothing is created, foreignCacheNode_ stays
                    // null, and control falls through to the uncached case.
                    if (!(isValueField(context)) && count3_ < (3)) {
                        // The new entry takes the old head as its next and becomes the head, so
                        // the list is ordered newest first.
                        foreignCacheNode_ = this.insert(new ForeignCacheNode(this.foreign0Cache));
                        foreignCacheNode_.interopLibrary = foreignCacheNode_.insertAccessor((INTEROP_LIBRARY.create(field.rawForeignObject())));
                        foreignCacheNode_.toEspressoNode = foreignCacheNode_.insertAccessor((ToEspressoNodeGen.create()));
                        foreignCacheNode_.error = BranchProfile.create();
                        this.foreign0Cache = foreignCacheNode_;
                        state = state | 0b100;
                        stateBits = state;
                    }
                }
                // Runs doForeign with either the matching entry or the new one; context was filled
                // by whichever branch chose it.
                if (foreignCacheNode_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(field, foreignCacheNode_.interopLibrary, foreignCacheNode_.toEspressoNode, context, foreignCacheNode_.error);
                }
            }
            EspressoContext foreign1Context = null;
            InteropLibrary foreign1InteropLibrary = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (field.isForeignObject()) {
                    TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                    if (contextRef == null) {
                        this.espressoLanguageContextReference = contextRef = this.lookupContextReference(EspressoLanguage.class);
                    }
                    foreign1Context = contextRef.get();
                    if (!(isValueField(foreign1Context))) {
                        foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(field.rawForeignObject());
                        this.foreign1ToEspressoNode = this.insert((ToEspressoNodeGen.create()));
                        this.foreign1Error = BranchProfile.create();
                        // Excluding the cached case, dropping its list and swapping bit 0b100 for
                        // 0b1000 (the mask clears bit 2) makes the uncached case the only generic
                        // foreign path from now on.
                        exclude = exclude | 0b1;
                        excludeBits = exclude;
                        this.foreign0Cache = null;
                        // the uncached specialization replaces the cached one
                        state = state & 0xfffffffb;
                        state = state | 0b1000;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(field, foreign1InteropLibrary, this.foreign1ToEspressoNode, foreign1Context, this.foreign1Error);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Reached only when the object is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, field);
        } finally {
            // Unlocks here only when no case released the lock, for example on the exception
            // above.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // UNINITIALIZED when no bit is set. MONOMORPHIC when exactly one bit is set (state &
        // (state - 1) is 0) and the cache has at most one entry. For example, state 0b100 with two
        // entries is POLYMORPHIC, and so is state 0b11.
        int state = stateBits;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0) {
                ForeignCacheNode fc_0_ = this.foreign0Cache;
                if (fc_0_ == null || (fc_0_.next) == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Only entry point for building the node; the constructor is private.
     */
    public static BooleanGetFieldNode create(Field field) {
        return new BooleanGetFieldNodeGen(field);
    }

    /**
     * One cache entry for a receiver accepted by its library, bundling that library, a converter
     * and an error profile, and chained to older entries through next.
     */
    @GeneratedBy(BooleanGetFieldNode.class)
    private static final class ForeignCacheNode extends Node {

        @Child ForeignCacheNode next;
        @Child InteropLibrary interopLibrary;
        @Child ToEspressoNode toEspressoNode;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        ForeignCacheNode(ForeignCacheNode next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so the entry adds nothing to the cost; the parent's getCost accounts
            // for the cache.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeToInsert) {
            // Exposes insert, so the outer node can adopt children into this entry while filling
            // it.
            return super.insert(nodeToInsert);
        }

    }

}
