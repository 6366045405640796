/*
 * Makes a call site that invokes an ALTREP method descriptor's method through
 * AltrepDownCallNodeImpl.doIt, caching the interop library and helper nodes that doIt needs.
 * execute first walks up to three cached It0Data entries, each matched by whether its
 * InteropLibrary accepts method.method. On a miss it falls to executeAndSpecialize, which under
 * the node lock either adds an entry or, once the cache is full, drops them all for one It1Data
 * that fetches an uncached library on every call behind a Truffle boundary. stateBits records
 * which path is active, and excludeBits records that the per-method path is given up for good.
 * Uncached is one shared instance that builds fresh helpers on each call.
 */
package com.oracle.truffle.r.ffi.impl.altrep;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.altrep.AltrepMethodDescriptor;
import com.oracle.truffle.r.runtime.ffi.AfterDownCallProfiles;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AltrepDownCallNodeImpl.class)
public final class AltrepDownCallNodeImplNodeGen extends AltrepDownCallNodeImpl {

    /**
     * Shared instance handed out by getUncached; it is not adoptable, so callers use it without
     * inserting it into their own tree.
     */
    private static final AltrepDownCallNodeImplNodeGen.Uncached UNCACHED = new AltrepDownCallNodeImplNodeGen.Uncached();

    /**
     * Resolved once per class and used in two ways: create builds a cached library bound to one
     * receiver for It0Data, and getUncached serves the It1Data and Uncached paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks the It0Data list active and bit 1 marks the It1Data entry active; 0 means
     * nothing is specialized yet, so execute goes straight to executeAndSpecialize. It is only
     * written while holding the node lock.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Bit 0 is set once the per-method cache is abandoned; after that executeAndSpecialize no
     * longer searches or grows it0Cache.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Looked up lazily the first time any entry is built and then reused by every entry on both
     * paths.
     */
    @CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;
    /**
     * Head of a linked list of at most three entries, newest first, because each new entry takes
     * the old head as its next.
     */
    @Child private It0Data it0Cache;
    @Child private It1Data it1Cache;

    private AltrepDownCallNodeImplNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(AltrepMethodDescriptor method, boolean toSEXP, boolean[] duplicates, Object[] args) {
        // Read once so both bit checks below use the same snapshot even if another thread
        // specializes meanwhile.
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active it0 */) {
                // The list is bounded at three entries, which keeps the unrolled loop small.
                for (AltrepDownCallNodeImplNodeGen.It0Data s0_ = this.it0Cache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.methodInterop.accepts(method.method)) {
                        TruffleLanguage.ContextReference<RContext> contextReferenceValue = this.contextReference_;
                        return doIt(method, toSEXP, duplicates, args, s0_.methodInterop, s0_.unwrapNode, contextReferenceValue, s0_.materializeNodes, s0_.toNativeNodes, s0_.isLlvmProfile, s0_.unwrapResultProfile, s0_.identityProfile, s0_.afterDownCallProfiles);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active it1 */) {
                AltrepDownCallNodeImplNodeGen.It1Data s1_ = this.it1Cache;
                if (s1_ != null) {
                    // The boundary keeps the uncached library lookup and its calls out of compiled
                    // code.
                    return this.it1Boundary(state_0, s1_, method, toSEXP, duplicates, args);
                }
            }
        }
        // No active entry matched, so compiled code built on the current state is invalidated
        // before the node changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(method, toSEXP, duplicates, args);
    }

    @TruffleBoundary
    private Object it1Boundary(int state_0, AltrepDownCallNodeImplNodeGen.It1Data s1_, AltrepMethodDescriptor method, boolean toSEXP, boolean[] duplicates, Object[] args) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Makes this node the encapsulating node while the uncached library runs, so that work is
        // attributed to this call site; the finally restores the previous node even if doIt
        // throws.
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            InteropLibrary methodInterop = INTEROP_LIBRARY_.getUncached(method.method);
            TruffleLanguage.ContextReference<RContext> contextReferenceValue = this.contextReference_;
            return doIt(method, toSEXP, duplicates, args, methodInterop, s1_.unwrapNode, contextReferenceValue, s1_.materializeNodes, s1_.toNativeNodes, s1_.isLlvmProfile, s1_.unwrapResultProfile, s1_.identityProfile, s1_.afterDownCallProfiles);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    private Object executeAndSpecialize(AltrepMethodDescriptor method, boolean toSEXP, boolean[] duplicates, Object[] args) {
        // The lock serializes specialization so two threads cannot both add entries or both switch
        // to the generic path.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude_1 = excludeBits;
            if (exclude_1 == 0 /* is-not-excluded it0 */) {
                TruffleLanguage.ContextReference<RContext> contextReferenceValue = null;
                // Counts entries walked without a match. Example: three entries whose libraries
                // all reject the receiver leave this at 3, so no fourth entry is added and control
                // falls to the generic path below.
                int reachedCacheLimit_ = 0;
                AltrepDownCallNodeImplNodeGen.It0Data s0_ = this.it0Cache;
                if ((state_0 & 0b1) != 0 /* is-active it0 */) {
                    while (s0_ != null) {
                        if (s0_.methodInterop.accepts(method.method)) {
                            contextReferenceValue = this.contextReference_;
                            if (contextReferenceValue == null) {
                                this.contextReference_ = contextReferenceValue = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            break;
                        }
                        s0_ = s0_.next;
                        reachedCacheLimit_++;
                    }
                }
                // Null here means either no entry accepted the receiver or the list was not active
                // yet.
                if (s0_ == null) {
                    if (reachedCacheLimit_ < 3) {
                        // insert adopts the new entry as a child of this node, and its next field
                        // links it in front of the current head.
                        s0_ = (AltrepDownCallNodeImplNodeGen.It0Data) super.insert(new AltrepDownCallNodeImplNodeGen.It0Data(it0Cache));
                        s0_.methodInterop = s0_.insertAccessor((INTEROP_LIBRARY_.create(method.method)));
                        s0_.unwrapNode = s0_.insertAccessor(AltrepDownCallNodeImpl.createUnwrapNode(toSEXP));
                        contextReferenceValue = this.contextReference_;
                        if (contextReferenceValue == null) {
                            this.contextReference_ = contextReferenceValue = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        s0_.materializeNodes = s0_.insertAccessor(AltrepDownCallNodeImpl.createMaterialized(duplicates));
                        s0_.toNativeNodes = s0_.insertAccessor(AltrepDownCallNodeImpl.createToNatives(duplicates));
                        s0_.isLlvmProfile = ConditionProfile.createBinaryProfile();
                        s0_.unwrapResultProfile = BranchProfile.create();
                        s0_.identityProfile = ValueProfile.createIdentityProfile();
                        s0_.afterDownCallProfiles = AfterDownCallProfiles.create();
                        // The entry is fully built before it becomes the head and before the state
                        // bit is set, so execute never finds a half-filled entry.
                        it0Cache = s0_;
                        stateBits = state_0 = state_0 | 0b1 /* add-active it0 */;
                    }
                }
                // The lock is released before the call itself so a long or reentrant call does not
                // hold it; clearing hasLock stops the outer finally from unlocking a second time.
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doIt(method, toSEXP, duplicates, args, s0_.methodInterop, s0_.unwrapNode, contextReferenceValue, s0_.materializeNodes, s0_.toNativeNodes, s0_.isLlvmProfile, s0_.unwrapResultProfile, s0_.identityProfile, s0_.afterDownCallProfiles);
                }
            }
            {
                // Reached when the per-method cache is excluded or full; from here on one entry
                // serves every receiver.
                InteropLibrary methodInterop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    AltrepDownCallNodeImplNodeGen.It1Data s1_ = (AltrepDownCallNodeImplNodeGen.It1Data) super.insert(new AltrepDownCallNodeImplNodeGen.It1Data());
                    methodInterop = INTEROP_LIBRARY_.getUncached(method.method);
                    s1_.unwrapNode = s1_.insertAccessor(AltrepDownCallNodeImpl.createUnwrapNode(toSEXP));
                    TruffleLanguage.ContextReference<RContext> contextReferenceValue;
                    contextReferenceValue = this.contextReference_;
                    if (contextReferenceValue == null) {
                        this.contextReference_ = contextReferenceValue = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.materializeNodes = s1_.insertAccessor(AltrepDownCallNodeImpl.createMaterialized(duplicates));
                    s1_.toNativeNodes = s1_.insertAccessor(AltrepDownCallNodeImpl.createToNatives(duplicates));
                    s1_.isLlvmProfile = ConditionProfile.createBinaryProfile();
                    s1_.unwrapResultProfile = BranchProfile.create();
                    s1_.identityProfile = ValueProfile.createIdentityProfile();
                    s1_.afterDownCallProfiles = AfterDownCallProfiles.create();
                    it1Cache = s1_;
                    // Switching is permanent: the list is dropped and the state moves from it0 to
                    // it1, e.g. 0b1 becomes 0b10.
                    excludeBits = exclude_1 = exclude_1 | 0b1 /* add-excluded it0 */;
                    it0Cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active it0 */;
                    stateBits = state_0 = state_0 | 0b10 /* add-active it1 */;
                    lock.unlock();
                    hasLock = false;
                    return doIt(method, toSEXP, duplicates, args, methodInterop, s1_.unwrapNode, contextReferenceValue, s1_.materializeNodes, s1_.toNativeNodes, s1_.isLlvmProfile, s1_.unwrapResultProfile, s1_.identityProfile, s1_.afterDownCallProfiles);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Reports UNINITIALIZED for state 0, MONOMORPHIC when a single bit is set and the list
        // holds at most one entry, and POLYMORPHIC otherwise. Example: state 0b1 with two list
        // entries gives POLYMORPHIC; state 0b10 with a null list gives MONOMORPHIC.
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero exactly when one bit is
            // set.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                AltrepDownCallNodeImplNodeGen.It0Data s0 = this.it0Cache;
                if (s0 == null || s0.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each new node starts with zero state and empty caches, so its first execute specializes.
     */
    public static AltrepDownCallNodeImpl create() {
        return new AltrepDownCallNodeImplNodeGen();
    }

    public static AltrepDownCallNodeImpl getUncached() {
        return UNCACHED;
    }

    /**
     * One cache entry tied to the receivers its library accepts; helper nodes are children of the
     * entry so they are adopted into the tree with it.
     */
    @GeneratedBy(AltrepDownCallNodeImpl.class)
    private static final class It0Data extends Node {

        @Child AltrepDownCallNodeImplNodeGen.It0Data next;
        @Child InteropLibrary methodInterop;
        @Child FFIUnwrapNode unwrapNode;
        @Children FFIMaterializeNode[] materializeNodes;
        @Children FFIToNativeMirrorNode[] toNativeNodes;

        @CompilationFinal ConditionProfile isLlvmProfile;
        @CompilationFinal BranchProfile unwrapResultProfile;
        @CompilationFinal ValueProfile identityProfile;
        @CompilationFinal AfterDownCallProfiles afterDownCallProfiles;

        It0Data(AltrepDownCallNodeImplNodeGen.It0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entry holders report NONE so only the outer node's cost counts.
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] nodes) {
            // Exposes the protected insert so the outer class can adopt helper arrays and nodes
            // under this entry.
            return super.insert(nodes);
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Same helpers as It0Data but with no library and no next link, because the generic path
     * fetches an uncached library on each call.
     */
    @GeneratedBy(AltrepDownCallNodeImpl.class)
    private static final class It1Data extends Node {

        @Child FFIUnwrapNode unwrapNode;
        @Children FFIMaterializeNode[] materializeNodes;
        @Children FFIToNativeMirrorNode[] toNativeNodes;

        @CompilationFinal ConditionProfile isLlvmProfile;
        @CompilationFinal BranchProfile unwrapResultProfile;
        @CompilationFinal ValueProfile identityProfile;
        @CompilationFinal AfterDownCallProfiles afterDownCallProfiles;

        It1Data() {
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE, like It0Data, so the holder adds nothing to the outer node's cost.
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] nodes) {
            return super.insert(nodes);
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the outer class adopt single helper nodes under this entry.
            return super.insert(node);
        }

    }

    /**
     * Serves callers without a node tree by building every helper per call.
     */
    @GeneratedBy(AltrepDownCallNodeImpl.class)
    private static final class Uncached extends AltrepDownCallNodeImpl {

        /**
         * Looked up once when the shared instance is created and reused on every call.
         */
        private final TruffleLanguage.ContextReference<RContext> contextReference_ = lookupContextReference(TruffleRLanguage.class);

        @TruffleBoundary
        @Override
        public Object execute(AltrepMethodDescriptor method, boolean toSEXP, boolean[] duplicates, Object[] args) {
            InteropLibrary methodInterop = INTEROP_LIBRARY_.getUncached(method.method);
            // Uses the uncached unwrap node here rather than createUnwrapNode, so toSEXP does not
            // choose the unwrap node on this path.
            FFIUnwrapNode unwrapNode = AltrepDownCallNodeImpl.createUncachedUnwrapNode();
            TruffleLanguage.ContextReference<RContext> contextReferenceValue = this.contextReference_;
            // Helper arrays are rebuilt from duplicates on every call rather than kept between
            // calls.
            FFIMaterializeNode[] materializeNodes = AltrepDownCallNodeImpl.createMaterialized(duplicates);
            FFIToNativeMirrorNode[] toNativeNodes = AltrepDownCallNodeImpl.createToNatives(duplicates);
            ConditionProfile isLlvmProfile = ConditionProfile.getUncached();
            BranchProfile unwrapResultProfile = BranchProfile.getUncached();
            ValueProfile identityProfile = ValueProfile.getUncached();
            AfterDownCallProfiles afterDownCallProfiles = AfterDownCallProfiles.getUncached();
            return doIt(method, toSEXP, duplicates, args, methodInterop, unwrapNode, contextReferenceValue, materializeNodes, toNativeNodes, isLlvmProfile, unwrapResultProfile, identityProfile, afterDownCallProfiles);
        }

        @Override
        public NodeCost getCost() {
            // Reports MEGAMORPHIC because it handles every receiver with no specialization.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps the shared instance from being inserted into any tree.
            return false;
        }
    }

}
