/*
 * Invokes a MethodVersion with a receiver and arguments, choosing between a per-method cache and
 * one generic path. Each of up to four cache entries is a child node holding the method version,
 * one ToEspressoNode per parameter, a DirectCallNode and an arity profile, and is guarded by the
 * version's Assumption. executeMethod walks the entries and hands off to doCached on an identity
 * match. If it meets an entry whose assumption is no longer valid, it removes that entry and
 * respecializes. executeAndSpecialize adds entries under the node lock. Once it cannot add one, it
 * switches for good to doGeneric with one shared ToEspressoNode and an IndirectCallNode. A shared,
 * non-adoptable Uncached instance always takes the generic path.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.Node.Children;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InvokeEspressoNode.class)
public final class InvokeEspressoNodeGen extends InvokeEspressoNode {

    /**
     * Bit 0 is the cached path and bit 1 the generic path. Bit 0 is cleared when the list empties
     * or when generic takes over.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 set means caching is excluded permanently, so executeAndSpecialize goes straight to
     * the generic path.
     */
    @CompilationFinal private volatile int exclude_;
    @Child private InvokeEspressoNodeGen.CachedData cacheDataHead_;
    /**
     * Assigned together with genericIndirectCallNode just before bit 1 is set.
     */
    @Child private ToEspressoNode genericToEspressoNode;
    @Child private IndirectCallNode genericIndirectCallNode;

    private InvokeEspressoNodeGen() {
    }

    @Override
    @ExplodeLoop

    Object executeMethod(Method.MethodVersion methodVersion, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException {
        int state_0 = state_0_;
        if ((state_0 & 0b11) != 0 /* is-active doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) || doGeneric(Method.MethodVersion, Object, Object[], ToEspressoNode, IndirectCallNode) */) {
            if ((state_0 & 0b1) != 0 /* is-active doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */) {
                InvokeEspressoNodeGen.CachedData cacheDataHead = this.cacheDataHead_;
                while (cacheDataHead != null) {
                    // Validity is checked on every entry visited before a match. So a stale entry
                    // ahead of the wanted one also forces removal and respecialization.
                    if (!Assumption.isValidAssumption(cacheDataHead.assumption)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        this.removeCached_(cacheDataHead);
                        return executeAndSpecialize(methodVersion, receiver, args);
                    }
                    // Matching is by MethodVersion identity.
                    if (methodVersion == cacheDataHead.cachedMethod) {
                        return doCached(methodVersion, receiver, args, cacheDataHead.cachedMethod, cacheDataHead.toEspressoNodes_, cacheDataHead.directCallNode_, cacheDataHead.badArityProfile);
                    }
                    cacheDataHead = cacheDataHead.next;
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active doGeneric(Method.MethodVersion, Object, Object[], ToEspressoNode, IndirectCallNode) */) {
                // The generic path has no guard, so once active it accepts every call that no
                // cache entry took.
                return doGeneric(methodVersion, receiver, args, this.genericToEspressoNode, this.genericIndirectCallNode);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(methodVersion, receiver, args);
    }

    private Object executeAndSpecialize(Method.MethodVersion methodVersion, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = exclude_;
            // Caching is tried first unless excluded. If it yields no entry, the code falls
            // through to install the generic path.
            if ((exclude & 0b1) == 0 /* is-not-exclude doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */) {
                int cachedLimit_ = 0;
                InvokeEspressoNodeGen.CachedData cacheDataHead = this.cacheDataHead_;
                if ((state_0 & 0b1) != 0 /* is-active doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */) {
                    while (cacheDataHead != null) {
                        // Entries whose assumption is invalid are skipped here and still count
                        // toward the limit of four.
                        if (methodVersion == cacheDataHead.cachedMethod && (cacheDataHead.assumption == null || Assumption.isValidAssumption(cacheDataHead.assumption))) {
                            break;
                        }
                        cacheDataHead = cacheDataHead.next;
                        cachedLimit_++;
                    }
                }
                if (cacheDataHead == null) {
                    Method.MethodVersion cachedMethod_ = methodVersion;
                    Assumption assumption = cachedMethod_.getAssumption();
                    // A new entry needs a currently valid assumption and fewer than four entries
                    // walked. For example, with four live, non-matching entries cachedLimit_ is 4,
                    // so the call goes generic.
                    if (Assumption.isValidAssumption(assumption) && cachedLimit_ < 4) {
                        // insert adopts the entry as a child of this node. Its next field links it
                        // ahead of the old head.
                        cacheDataHead = this.insert(new InvokeEspressoNodeGen.CachedData(this.cacheDataHead_));
                        cacheDataHead.cachedMethod = cachedMethod_;
                        // The conversion array is sized by the method's parameter count, one
                        // ToEspressoNode per parameter.
                        cacheDataHead.toEspressoNodes_ = cacheDataHead.insertAccessor(InvokeEspressoNode.createToEspresso(methodVersion.getMethod().getParameterCount()));
                        cacheDataHead.directCallNode_ = cacheDataHead.insertAccessor(InvokeEspressoNode.createDirectCallNode(methodVersion.getCallTargetNoInit()));
                        cacheDataHead.badArityProfile = BranchProfile.create();
                        cacheDataHead.assumption = assumption;
                        // The entry is complete before it becomes head and before bit 0 is
                        // published.
                        this.cacheDataHead_ = cacheDataHead;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */;
                    }
                }
                if (cacheDataHead != null) {
                    lock.unlock();
                    hasLock = false;
                    return doCached(methodVersion, receiver, args, cacheDataHead.cachedMethod, cacheDataHead.toEspressoNodes_, cacheDataHead.directCallNode_, cacheDataHead.badArityProfile);
                }
            }
            // Reached when caching is excluded, the limit is hit, or the method's assumption is
            // invalid. The generic nodes are inserted before bit 1 is set. The cache list is
            // dropped and bit 0 cleared with mask 0xfffffffe.
            this.genericToEspressoNode = this.insert(ToEspressoNodeGen.create());
            this.genericIndirectCallNode = this.insert(IndirectCallNode.create());
            /* cleanup-bit doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */
            this.exclude_ = exclude = exclude | 0b1 /* add-exclude doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */;
            this.cacheDataHead_ = null /* remove doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */;
            state_0 = state_0 & 0xfffffffe /* remove-active doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) */;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active doGeneric(Method.MethodVersion, Object, Object[], ToEspressoNode, IndirectCallNode) */;
            lock.unlock();
            hasLock = false;
            // generic
            return doGeneric(methodVersion, receiver, args, this.genericToEspressoNode, this.genericIndirectCallNode);
        } finally {
            // The lock is still held here only if something under it threw, such as creating the
            // call or conversion nodes.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override

    public NodeCost getCost() {
        // Zero means unspecialized. A single active bit with at most one cache entry is
        // monomorphic. Cached plus generic bits together, or two or more entries, is polymorphic.
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active doCached(Method.MethodVersion, Object, Object[], Method.MethodVersion, ToEspressoNode[], DirectCallNode, BranchProfile) || doGeneric(Method.MethodVersion, Object, Object[], ToEspressoNode, IndirectCallNode) */) {
                InvokeEspressoNodeGen.CachedData cacheDataHead = this.cacheDataHead_;
                if (cacheDataHead == null || cacheDataHead.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Unlinks the given entry by identity under the lock, then re-adopts children so the successor
     * gets its new parent. The exclude bit is not set, so the same method may be cached again
     * later.
     */
    void removeCached_(final Object cached) {
        Lock lock = getLock();
        lock.lock();
        try {
            InvokeEspressoNodeGen.CachedData prev = null;
            InvokeEspressoNodeGen.CachedData cur = this.cacheDataHead_;
            while (cur != null) {
                if (cur != cached) {
                    prev = cur;
                    cur = cur.next;
                } else {
                    if (prev == null) {
                        this.cacheDataHead_ = cur.next;
                        this.adoptChildren();
                    } else {
                        prev.next = cur.next;
                        prev.adoptChildren();
                    }
                    break;
                }
            }
            // With the list empty, bit 0 is cleared so the fast path skips the walk and
            // respecializes on its next call.
            if (this.cacheDataHead_ == null) {
                this.state_0_ = this.state_0_ & 0xfffffffe;
            }
        } finally {
            lock.unlock();
        }
    }

    @GeneratedBy(InvokeEspressoNode.class)
    private static final class CachedData extends Node {

        @Child InvokeEspressoNodeGen.CachedData next;
        @CompilationFinal Method.MethodVersion cachedMethod;
        @Children ToEspressoNode[] toEspressoNodes_;
        @Child DirectCallNode directCallNode_;
        @CompilationFinal BranchProfile badArityProfile;
        @CompilationFinal Assumption assumption;

        CachedData(InvokeEspressoNodeGen.CachedData next) {
            this.next = next;
        }

        @Override

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <N extends Node> N[] insertAccessor(N[] arg) {
            // Exposes the protected insert so the outer class can adopt the new conversion and
            // call nodes under this entry.
            return super.insert(arg);
        }

        <N extends Node> N insertAccessor(N node) {
            return super.insert(node);
        }

    }

    @GeneratedBy(InvokeEspressoNode.class)
    private static final class Uncached extends InvokeEspressoNode {

        @Override
        @TruffleBoundary
        Object executeMethod(Method.MethodVersion methodVersion, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException {
            return doGeneric(methodVersion, receiver, args, InvokeEspressoNodeGen.Uncached.UNCACHED_TOESPRESSONODES_0_, InvokeEspressoNodeGen.Uncached.UNCACHED_INDIRECTCALLNODE_1_);
        }

        @Override

        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override

        public boolean isAdoptable() {
            return false;
        }

        private static final ToEspressoNode UNCACHED_TOESPRESSONODES_0_ = ToEspressoNodeGen.getUncached();
        private static final IndirectCallNode UNCACHED_INDIRECTCALLNODE_1_ = IndirectCallNode.getUncached();

    }

    /**
     * Shared instance returned by getUncached.
     */
    private static final InvokeEspressoNodeGen.Uncached UNCACHED = new InvokeEspressoNodeGen.Uncached();

    /**
     * A fresh node has no active bits, so its first call always runs executeAndSpecialize.
     */
    public static InvokeEspressoNode create() {
        return new InvokeEspressoNodeGen();
    }

    public static InvokeEspressoNode getUncached() {
        return UNCACHED;
    }

}
