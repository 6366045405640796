/*
 * Looks up an R function by symbol in an environment, choosing between two lookups. findFunCached
 * (state bit 1) keeps a list of FindFunCache nodes keyed by the symbol's name and the identity of
 * the environment frame's descriptor. Each entry holds its own function-lookup ReadVariableNode
 * and class profiles. When a new key can't be cached, executeAndSpecialize sets the exclude bit,
 * drops the whole list and switches to findFunUncached (state bit 2), with one pair of profiles
 * shared by all calls. Specialization runs under the node lock, while the fast path in
 * executeObject only reads state and cached fields.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.access.variables.ReadVariableNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RfFindFun.class)
public final class RfFindFunNodeGen extends RfFindFun {

    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 1 marks the cached lookup as excluded. Once set it is never cleared, so bit 1 of state
     * can't be set again and the two state bits are never set together.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Declared as a child node rather than a plain field, so entries and their read nodes are
     * adopted into this node's tree.
     */
    @Node.Child private RfFindFunNodeGen.FindFunCache findFunCached_cache;
    @CompilerDirectives.CompilationFinal private ValueProfile findFunUncached_frameProfile_;
    @CompilerDirectives.CompilationFinal private ValueProfile findFunUncached_frameAccessProfile_;

    private RfFindFunNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object executeObject(Object symbolObj, Object envObj) {
        int state = state_;
        if (state != 0 && symbolObj instanceof RSymbol) {
            RSymbol symbolObj_ = (RSymbol) symbolObj;
            if (envObj instanceof REnvironment) {
                REnvironment envObj_ = (REnvironment) envObj;
                if ((state & 1) != 0) {
                    for (RfFindFunNodeGen.FindFunCache s0_ = this.findFunCached_cache; s0_ != null; s0_ = s0_.next) {
                        // Names are compared with equals and frame descriptors by identity, so two
                        // environments share an entry only if their frames use the same descriptor
                        // object.
                        if (s0_.cachedFunName_.equals(symbolObj_.getName())
                                && envObj_.getFrame().getFrameDescriptor() == s0_.cachedFrameDesc_) {
                            return findFunCached(symbolObj_, envObj_, s0_.cachedFunName_, s0_.cachedFrameDesc_, s0_.readFunNode__, s0_.frameProfile_, s0_.frameAccessProfile_);
                        }
                    }
                }
                // Bit 2 means the node has given up per-name caching, so any symbol and
                // environment are served here without a key check.
                if ((state & 2) != 0) {
                    return findFunUncached(symbolObj_, envObj_, this.findFunUncached_frameProfile_, this.findFunUncached_frameAccessProfile_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(symbolObj, envObj);
    }

    private Object executeAndSpecialize(Object symbolObj, Object envObj) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (symbolObj instanceof RSymbol) {
                RSymbol symbolObj_ = (RSymbol) symbolObj;
                if (envObj instanceof REnvironment) {
                    REnvironment envObj_ = (REnvironment) envObj;
                    if (exclude == 0) {
                        int count0_ = 0;
                        RfFindFunNodeGen.FindFunCache findFunCached_cache1 = this.findFunCached_cache;
                        if ((state & 1) != 0) {
                            // Walks the list for an entry matching both keys, counting the entries
                            // passed so the size limit can be checked against count0_.
                            while (findFunCached_cache1 != null && (!findFunCached_cache1.cachedFunName_.equals(symbolObj_.getName())
                                    || envObj_.getFrame().getFrameDescriptor() != findFunCached_cache1.cachedFrameDesc_)) {
                                findFunCached_cache1 = findFunCached_cache1.next;
                                count0_++;
                            }
                        }
                        if (findFunCached_cache1 == null) {
                            String funName = symbolObj_.getName();
                            if (funName.equals(symbolObj_.getName())) {
                                FrameDescriptor frameDesc = envObj_.getFrame().getFrameDescriptor();
                                if (envObj_.getFrame().getFrameDescriptor() == frameDesc
                                        && count0_ < DSLConfig.getCacheSize(20)) {
                                    // insert adopts the new entry as a child of this node; its
                                    // next points at the old head, so the entry becomes the new
                                    // head once stored below.
                                    findFunCached_cache1 = this.insert(new RfFindFunNodeGen.FindFunCache(this.findFunCached_cache));
                                    findFunCached_cache1.cachedFunName_ = funName;
                                    findFunCached_cache1.cachedFrameDesc_ = frameDesc;
                                    // insertAccessor exposes Node.insert so the read node is
                                    // adopted by the cache entry, which is its parent from then
                                    // on.
                                    findFunCached_cache1.readFunNode__ = findFunCached_cache1.insertAccessor(ReadVariableNode.createFunctionLookup(funName));
                                    findFunCached_cache1.frameProfile_ = ValueProfile.createClassProfile();
                                    findFunCached_cache1.frameAccessProfile_ = ValueProfile.createClassProfile();
                                    this.findFunCached_cache = findFunCached_cache1;
                                    state_ = state |= 1;
                                }
                            }
                        }
                        if (findFunCached_cache1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return findFunCached(symbolObj_, envObj_, findFunCached_cache1.cachedFunName_, findFunCached_cache1.cachedFrameDesc_, findFunCached_cache1.readFunNode__, findFunCached_cache1.frameProfile_, findFunCached_cache1.frameAccessProfile_);
                        }
                    }
                    // cache limit reached: the uncached specialization replaces the cached one for good
                    this.findFunUncached_frameProfile_ = ValueProfile.createClassProfile();
                    this.findFunUncached_frameAccessProfile_ = ValueProfile.createClassProfile();
                    // The exclude bit makes every later specialization skip the cached branch;
                    // clearing the list and bit 1 drops the cached read nodes from the tree and
                    // keeps the fast path from scanning them.
                    exclude_ = exclude |= 1;
                    this.findFunCached_cache = null;
                    state &= ~1;
                    state_ = state |= 2;
                    lock.unlock();
                    hasLock = false;
                    return findFunUncached(symbolObj_, envObj_, this.findFunUncached_frameProfile_, this.findFunUncached_frameAccessProfile_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {symbolObj, envObj});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // Since at most one state bit is ever set, this yields monomorphic for the uncached lookup
        // or a single cached entry, and polymorphic for two or more entries.
        if ((state & state - 1) == 0) {
            RfFindFunNodeGen.FindFunCache s0_ = this.findFunCached_cache;
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static RfFindFun create() {
        return new RfFindFunNodeGen();
    }

    public static RfFindFun getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(RfFindFun.class)
    private static final class FindFunCache extends Node {

        @Node.Child RfFindFunNodeGen.FindFunCache next;
        @CompilerDirectives.CompilationFinal String cachedFunName_;
        @CompilerDirectives.CompilationFinal FrameDescriptor cachedFrameDesc_;
        @Node.Child ReadVariableNode readFunNode__;
        @CompilerDirectives.CompilationFinal ValueProfile frameProfile_;
        @CompilerDirectives.CompilationFinal ValueProfile frameAccessProfile_;

        FindFunCache(RfFindFunNodeGen.FindFunCache next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(RfFindFun.class)
    private static final class Uncached extends RfFindFun {

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object symbolObj, Object envObj) {
            if (symbolObj instanceof RSymbol) {
                RSymbol symbolObj_ = (RSymbol) symbolObj;
                if (envObj instanceof REnvironment) {
                    REnvironment envObj_ = (REnvironment) envObj;
                    // Each call gets ValueProfile.getUncached() for both profiles, so no type
                    // feedback is gathered here.
                    return findFunUncached(symbolObj_, envObj_, ValueProfile.getUncached(), ValueProfile.getUncached());
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {symbolObj, envObj});
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
