/*
 * Dispatches a call that takes an object, an RFunction, a reference argument index and an
 * REnvironment to one of two methods that RForceAndCallNode declares. While the cache has room,
 * each distinct function and environment pair gets a CachedEntry in a linked list. Each entry
 * holds a CachedFunctionCall and its own pair-list library, promise helper, argument suppliers and
 * direct caller, and the list is tried on every call. If a pair matches no entry and either the
 * list is full or the new CachedFunctionCall rejects the pair, the node drops the list. From then
 * on it uses one DirectEntry with generic helpers. stateBits and exclude track the active mode,
 * and every change happens in executeAndSpecialize under the node lock.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.nodes.function.opt.eval.AbstractCallInfoEvalNode;
import com.oracle.truffle.r.nodes.function.opt.eval.ArgValueSupplierNode;
import com.oracle.truffle.r.nodes.function.opt.eval.ArgValueSupplierNodeGen;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoEvalRootNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RForceAndCallNode.class)
public final class RForceAndCallNodeGen extends RForceAndCallNode {

    /**
     * Resolved once. Both entry kinds create dispatched pair-list libraries from it with a limit
     * of 1.
     */
    private static final LibraryFactory<RPairListLibrary> pairListLibraryFactory = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Bit 0 (1) marks the cached list as active and bit 1 (2) marks the direct entry as active.
     * The switch clears bit 0, so the two bits are never both set after it.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * When bit 0 is set, caching has been given up for good, and executeAndSpecialize goes
     * straight to the direct entry.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Newest entry first, because each new entry links to the previous head.
     */
    @Child private CachedEntry cachedEntryCache;
    /**
     * Assigned when the node switches to generic mode, then used for every later call.
     */
    @Child private DirectEntry directEntryCache;

    private RForceAndCallNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object object, Object functionObj, int refArgIndex, Object encFrame) {
        int state = stateBits;
        // object is never type-checked and refArgIndex is a plain int, so only functionObj and
        // encFrame decide whether a mode applies.
        if (state != 0) /* is-active */ {
            if (functionObj instanceof RFunction) {
                RFunction functionObjCast0 = (RFunction) functionObj;
                if (encFrame instanceof REnvironment) {
                    REnvironment encFrameCast0 = (REnvironment) encFrame;
                    if ((state & 0b1) != 0 /* is-active forceAndCallCached */) {
                        CachedEntry s0_ = cachedEntryCache;
                        while (s0_ != null) {
                            // An entry matches when its CachedFunctionCall accepts this function
                            // and environment, checked with the entry's own class profile. The
                            // first matching entry runs.
                            if (s0_.cachedFunCall.isCompatible(functionObjCast0, encFrameCast0, s0_.accessProfile)) {
                                return forceAndCallCached(object, functionObjCast0, refArgIndex, encFrameCast0, s0_.accessProfile, s0_.cachedFunCall, s0_.plLib, s0_.promiseHelper, s0_.argValueSupplierNodes, s0_.callNode, s0_.varArgsProfile, s0_.isBuiltinProfile);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active forceAndCall */) {
                        DirectEntry s1_ = directEntryCache;
                        // directEntryCache is assigned before bit 1 is set, so once the bit is
                        // visible the entry is present. A null entry falls through to
                        // executeAndSpecialize.
                        if (s1_ != null) {
                            return forceAndCall(object, functionObjCast0, refArgIndex, encFrameCast0, s1_.accessProfile, s1_.plLib, s1_.promiseHelper, s1_.argValueSupplier, s1_.varArgsProfile, s1_.isBuiltinProfile);
                        }
                    }
                }
            }
        }
        // Reached for unsupported argument types, for a pair that no cached entry accepts, or
        // before any mode is active.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object, functionObj, refArgIndex, encFrame);
    }

    private Object executeAndSpecialize(Object object, Object functionObj, int refArgIndex, Object encFrame) {
        // The lock serializes changes to stateBits, exclude and both cache fields. hasLock tells
        // the finally block whether it still has to release the lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = this.exclude;
            if (functionObj instanceof RFunction) {
                RFunction functionObjCast0 = (RFunction) functionObj;
                if (encFrame instanceof REnvironment) {
                    REnvironment encFrameCast0 = (REnvironment) encFrame;
                    if (exclude == 0) {
                        int count0_ = 0;
                        CachedEntry s0_ = this.cachedEntryCache;
                        if ((state & 0b1) != 0 /* is-active forceAndCallCached */) {
                            // count0_ ends as the number of entries that rejected the pair, and it
                            // is compared with the cache limit below.
                            while (s0_ != null && !(s0_.cachedFunCall.isCompatible(functionObjCast0, encFrameCast0, s0_.accessProfile))) {
                                s0_ = s0_.next;
                                count0_++;
                            }
                        }
                        if (s0_ == null) {
                            // The candidate CachedFunctionCall is built before the entry, because
                            // its own compatibility check decides whether this pair may be cached
                            // at all.
                            ValueProfile accessProfileNew = ValueProfile.createClassProfile();
                            CachedFunctionCall cachedFunCallNew = new CachedFunctionCall(functionObjCast0, encFrameCast0, accessProfileNew);
                            // For example, with a limit of 10 and ten entries already in the list,
                            // an eleventh pair leaves s0_ null, and the node switches to the
                            // direct entry.
                            if (cachedFunCallNew.isCompatible(functionObjCast0, encFrameCast0, accessProfileNew) && count0_ < (DSLConfig.getCacheSize(10))) {
                                // The entry becomes a child of this node and links to the old
                                // head. Its helpers are inserted as its own children, so each
                                // cached pair keeps separate profiles and nodes.
                                s0_ = this.insert(new CachedEntry(cachedEntryCache));
                                s0_.accessProfile = accessProfileNew;
                                s0_.cachedFunCall = cachedFunCallNew;
                                s0_.plLib = s0_.insertAccessor(pairListLibraryFactory.createDispatched(1));
                                s0_.promiseHelper = s0_.insertAccessor(new PromiseHelperNode());
                                // Each entry gets an array of ten argument supplier nodes, while
                                // the direct entry below uses a single supplier.
                                s0_.argValueSupplierNodes = s0_.insertAccessor(AbstractCallInfoEvalNode.createArgValueSupplierNodes(10, true));
                                s0_.callNode = s0_.insertAccessor(new CallInfoEvalRootNode.FastPathDirectCallerNode());
                                s0_.varArgsProfile = (ConditionProfile.createBinaryProfile());
                                s0_.isBuiltinProfile = (BranchProfile.create());
                                cachedEntryCache = s0_;
                                this.stateBits = state = state | 0b1 /* add-active forceAndCallCached */;
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return forceAndCallCached(object, functionObjCast0, refArgIndex, encFrameCast0, s0_.accessProfile, s0_.cachedFunCall, s0_.plLib, s0_.promiseHelper, s0_.argValueSupplierNodes, s0_.callNode, s0_.varArgsProfile, s0_.isBuiltinProfile);
                        }
                    }
                    // Reached when caching was already given up, the cache is full, or the new
                    // CachedFunctionCall rejected the pair.
                    DirectEntry s1_ = super.insert(new DirectEntry());
                    s1_.accessProfile = (ValueProfile.createClassProfile());
                    s1_.plLib = s1_.insertAccessor(pairListLibraryFactory.createDispatched(1));
                    s1_.promiseHelper = s1_.insertAccessor(new PromiseHelperNode());
                    s1_.argValueSupplier = s1_.insertAccessor(ArgValueSupplierNodeGen.create(false));
                    s1_.varArgsProfile = (ConditionProfile.createBinaryProfile());
                    s1_.isBuiltinProfile = (BranchProfile.create());
                    directEntryCache = s1_;
                    // Dropping the list and clearing bit 0 sends every later call through
                    // forceAndCall, including pairs that were cached before. For example, state
                    // 0b1 becomes 0b10.
                    this.exclude = exclude = exclude | 0b1 /* add-exclude cachedEntryCache */;
                    cachedEntryCache = null;
                    state = state & 0xfffffffe /* remove-active cachedEntryCache */;
                    this.stateBits = state = state | 0b10 /* add-active forceAndCall */;
                    lock.unlock();
                    hasLock = false;
                    return forceAndCall(object, functionObjCast0, refArgIndex, encFrameCast0, s1_.accessProfile, s1_.plLib, s1_.promiseHelper, s1_.argValueSupplier, s1_.varArgsProfile, s1_.isBuiltinProfile);
                }
            }
            // Thrown when functionObj is not an RFunction or encFrame is not an REnvironment.
            // Nothing is recorded.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, object, functionObj, refArgIndex, encFrame);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                // One active mode counts as monomorphic only when the cached list holds at most
                // one entry. In direct mode the list is null.
                if (cachedEntryCache == null || cachedEntryCache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static RForceAndCallNode create() {
        return new RForceAndCallNodeGen();
    }

    @GeneratedBy(RForceAndCallNode.class)
    private static final class CachedEntry extends Node {

        @Child CachedEntry next;
        @CompilationFinal ValueProfile accessProfile;
        @CompilationFinal CachedFunctionCall cachedFunCall;
        @Child RPairListLibrary plLib;
        @Child PromiseHelperNode promiseHelper;
        @Children ArgValueSupplierNode[] argValueSupplierNodes;
        @Child CallInfoEvalRootNode.FastPathDirectCallerNode callNode;
        @CompilationFinal ConditionProfile varArgsProfile;
        @CompilationFinal BranchProfile isBuiltinProfile;

        CachedEntry(CachedEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Inserts the supplier array as children of this entry, which the array-valued field
         * needs.
         */
        final <T extends Node> T[] insertAccessor(T[] accessor) {
            return super.insert(accessor);
        }

        final <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
    @GeneratedBy(RForceAndCallNode.class)
    private static final class DirectEntry extends Node {

        @CompilationFinal ValueProfile accessProfile;
        @Child RPairListLibrary plLib;
        @Child PromiseHelperNode promiseHelper;
        @Child ArgValueSupplierNode argValueSupplier;
        @CompilationFinal ConditionProfile varArgsProfile;
        @CompilationFinal BranchProfile isBuiltinProfile;

        DirectEntry() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        final <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
}
