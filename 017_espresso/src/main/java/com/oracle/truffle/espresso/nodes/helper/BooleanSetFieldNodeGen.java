/*
 * Writes a boolean value into a field of a StaticObject. A plain Espresso object goes to
 * doEspresso; a foreign object goes to doForeign, through a cached InteropLibrary per receiver or,
 * once the cache is full, an uncached library. executeSetField is the fast path: it runs whichever
 * active case in stateBits fits the object. Otherwise it invalidates compiled code and calls
 * executeAndSpecialize, which activates a case under the node lock, creates its children, and runs
 * it. The context reference is looked up lazily there and reused by the fast path. getCost reports
 * the node's polymorphism from the same bits.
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

@GeneratedBy(BooleanSetFieldNode.class)
final class BooleanSetFieldNodeGen extends BooleanSetFieldNode {

    /**
     * Resolved once for the class and used both to create per-receiver cached libraries and for
     * uncached lookups.
     */
    private final static LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // Active specializations: 0b1 espresso, 0b10 cached foreign, 0b100 uncached foreign.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    // 0b1: the cached foreign specialization has been replaced by the uncached one.
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Assigned in executeAndSpecialize before bit 0b10 or 0b100 is set, so the fast path can read
     * it without a null check.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<EspressoContext> espressoLanguageContextReference;
    /**
     * Head of the cache list, newest entry first, holding at most three entries; it is set to null
     * when the uncached case replaces it.
     */
    @Child private ForeignCacheNode foreign0Cache;
    /**
     * Error profile for the uncached case, created in the same step that sets bit 0b100.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile foreign1Error;

    private BooleanSetFieldNodeGen(Field field) {
        super(field);
    }

    /**
     * The cache walk can be unrolled because the list holds at most three entries.
     */
    @ExplodeLoop
    @Override
    void executeSetField(StaticObject field,
                    boolean value) {
        // Read once, so every test below works on the same snapshot of the volatile bits.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0
                            && field.isEspressoObject()) {
                doEspresso(field, value);
                return;
            }
            if ((state & 0b10) != 0) {
                ForeignCacheNode foreignCacheNode_ = this.foreign0Cache;
                while (foreignCacheNode_ != null) {
                    // Unlike the read node, this node has no value-field split, so the first entry
                    // whose library accepts the receiver handles the write.
                    if (foreignCacheNode_.interopLibrary.accepts(field.rawForeignObject()) && field.isForeignObject()) {
                        TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                        EspressoContext context = contextRef.get();
                        doForeign(field, value, foreignCacheNode_.interopLibrary, context, foreignCacheNode_.error);
                        return;
                    }
                    foreignCacheNode_ = foreignCacheNode_.next;
                }
            }
            if ((state & 0b100) != 0
                            && field.isForeignObject()) {
                // The uncached library is reached through a boundary method, so it is not compiled
                // into this path.
                foreign1Boundary(state, field, value);
                return;
            }
        }
        // Nothing active fits this object; compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(field, value);
    }

    @CompilerDirectives.TruffleBoundary
    private void foreign1Boundary(int state,
                    StaticObject field,
                    boolean value) {
        // Sets this node as the encapsulating node for the uncached library call, and restores the
        // previous one in finally, even on an exception.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            InteropLibrary foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(field.rawForeignObject());
            TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
            EspressoContext foreign1Context = contextRef.get();
            doForeign(field, value, foreign1InteropLibrary, foreign1Context, this.foreign1Error);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Changes stateBits, excludeBits and the child nodes only while holding the lock. It unlocks
     * before calling doEspresso or doForeign, so writes run unlocked; hasLock records whether the
     * outer finally must still unlock.
     */
    private void executeAndSpecialize(StaticObject field, boolean value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (field.isEspressoObject()) {
                state = state | 0b1;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                doEspresso(field, value);
                return;
            }
            EspressoContext context = null;
            // The cached case is skipped once the uncached case has excluded it, so the cache is
            // never rebuilt.
            if ((exclude & 0b1) == 0) {
                int count3_ = 0;
                ForeignCacheNode foreignCacheNode_;
                foreignCacheNode_ = this.foreign0Cache;
                if ((state & 0b10) != 0) {
                    // break leaves foreignCacheNode_ on the accepting entry. If no entry accepts,
                    // the loop ends with foreignCacheNode_ null and count3_ equal to the number of
                    // entries.
                    while (foreignCacheNode_ != null) {
                        if (foreignCacheNode_.interopLibrary.accepts(field.rawForeignObject()) && field.isForeignObject()) {
                            TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                            if (contextRef == null) {
                                this.espressoLanguageContextReference = contextRef = this.lookupContextReference(EspressoLanguage.class);
                            }
                            context = contextRef.get();
                            break;
                        }
                        foreignCacheNode_ = foreignCacheNode_.next;
                        count3_++;
                    }
                }
                // Adds an entry only while fewer than three exist. For example, with three entries
                // and a fourth receiver, count3_ is 3, no entry is made, and control reaches the
                // uncached case.
                if (foreignCacheNode_ == null && field.isForeignObject() && count3_ < (3)) {
                    // The new entry links to the old head and replaces it, so the newest receiver
                    // is tested first.
                    foreignCacheNode_ = this.insert(new ForeignCacheNode(this.foreign0Cache));
                    foreignCacheNode_.interopLibrary = foreignCacheNode_.insertAccessor((INTEROP_LIBRARY.create(field.rawForeignObject())));
                    TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                    if (contextRef == null) {
                        this.espressoLanguageContextReference = contextRef = this.lookupContextReference(EspressoLanguage.class);
                    }
                    context = contextRef.get();
                    foreignCacheNode_.error = BranchProfile.create();
                    this.foreign0Cache = foreignCacheNode_;
                    state = state | 0b10;
                    stateBits = state;
                }
                // context was filled by whichever branch picked the entry, so doForeign always
                // gets a non-null context here.
                if (foreignCacheNode_ != null) {
                    lock.unlock();
                    hasLock = false;
                    doForeign(field, value, foreignCacheNode_.interopLibrary, context, foreignCacheNode_.error);
                    return;
                }
            }
            EspressoContext foreign1Context = null;
            InteropLibrary foreign1InteropLibrary = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (field.isForeignObject()) {
                    foreign1InteropLibrary = INTEROP_LIBRARY.getUncached(field.rawForeignObject());
                    TruffleLanguage.ContextReference<EspressoContext> contextRef = this.espressoLanguageContextReference;
                    if (contextRef == null) {
                        this.espressoLanguageContextReference = contextRef = this.lookupContextReference(EspressoLanguage.class);
                    }
                    foreign1Context = contextRef.get();
                    this.foreign1Error = BranchProfile.create();
                    // Excluding the cached case, dropping its list and replacing bit 0b10 with
                    // 0b100 (the mask clears bit 1) leaves one generic foreign path for every
                    // later call.
                    exclude = exclude | 0b1;
                    excludeBits = exclude;
                    this.foreign0Cache = null;
                    // the uncached specialization replaces the cached one
                    state = state & 0xfffffffd;
                    state = state | 0b100;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    doForeign(field, value, foreign1InteropLibrary, foreign1Context, this.foreign1Error);
                    return;
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Reached only when the object is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, field, value);
        } finally {
            // Unlocks only if no case already released the lock, for example when the exception
            // above is thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // UNINITIALIZED with no bits set. MONOMORPHIC when exactly one bit is set and the cache
        // has at most one entry. For example, bits 0b10 with two entries, or bits 0b11, give
        // POLYMORPHIC.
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
     * Only way to build the node; the constructor is private.
     */
    public static BooleanSetFieldNode create(Field field) {
        return new BooleanSetFieldNodeGen(field);
    }

    /**
     * One cache entry holding the library for a receiver it accepts and that entry's error
     * profile, chained to older entries through next.
     */
    @GeneratedBy(BooleanSetFieldNode.class)
    private static final class ForeignCacheNode extends Node {

        @Child ForeignCacheNode next;
        @Child InteropLibrary interopLibrary;
        @CompilerDirectives.CompilationFinal BranchProfile error;

        ForeignCacheNode(ForeignCacheNode next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps the entry out of the cost; the parent's getCost counts the cache itself.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeToInsert) {
            // Lets the outer node adopt the library as a child of this entry through the protected
            // insert.
            return super.insert(nodeToInsert);
        }

    }

}
