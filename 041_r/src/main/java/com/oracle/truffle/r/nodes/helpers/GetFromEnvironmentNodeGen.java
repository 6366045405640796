/*
 * Reads a variable by name from an R environment, caching a local read node per frame descriptor
 * and name and falling back to a generic lookup once caching is given up. execute checks the
 * cached chain when bit 0 of stateBits is set and calls get when bit 1 is set; anything else
 * invalidates compiled code and enters executeAndSpecialize. That method, under the node lock,
 * either prepends a new GetCachedData child holding a read node or excludes caching, clears the
 * chain and activates get. The cached entries are Nodes linked through @Child fields, so the read
 * nodes they hold are adopted into the tree.
 */
package com.oracle.truffle.r.nodes.helpers;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.variables.LocalReadVariableNode;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(GetFromEnvironment.class)
public final class GetFromEnvironmentNodeGen extends GetFromEnvironment {

    /**
     * Bit 0 enables getCached and bit 1 enables get; zero means the node has never run and the
     * first call always specializes.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once caching is abandoned, after which executeAndSpecialize goes straight to
     * get.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Newest-first chain of cached entries, each a child Node carrying a frame descriptor and its
     * read node.
     */
    @Child private GetFromEnvironmentNodeGen.GetCachedData getCachedCache;

    private GetFromEnvironmentNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frame, REnvironment env, String name) {
        int stateBits = this.stateBits;
        if (stateBits != 0) {
            if ((stateBits & 0b1) != 0 /* is-active getCached(VirtualFrame, REnvironment, String, FrameDescriptor, LocalReadVariableNode) */) {
                for (GetFromEnvironmentNodeGen.GetCachedData cached = this.getCachedCache; cached != null; cached = cached.next) {
                    // The descriptor is compared by identity but the name with equals, so
                    // different String instances of the same name still hit this entry.
                    if (super.getFrameDescriptor(env) == cached.envDesc && cached.read.getIdentifier().equals(name)) {
                        return getCached(frame, env, name, cached.envDesc, cached.read);
                    }
                }
            }
            if ((stateBits & 0b10) != 0 /* is-active get(VirtualFrame, REnvironment, String) */) {
                return get(frame, env, name);
            }
        }
        // Invalidates compiled code before the specialization state changes, so it can be
        // recompiled for the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, env, name);
    }

    /**
     * All state changes happen while holding the lock, using a snapshot of both bit fields taken
     * once at entry.
     */
    private Object executeAndSpecialize(VirtualFrame frame, REnvironment env, String name) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int excludeBits = this.excludeBits;
        try {

            if (excludeBits == 0 /* only-active getCached(VirtualFrame, REnvironment, String, FrameDescriptor, LocalReadVariableNode) */) {
                int cacheDepth = 0;
                GetFromEnvironmentNodeGen.GetCachedData cached = this.getCachedCache;
                if ((stateBits & 0b1) != 0 /* is-active getCached(VirtualFrame, REnvironment, String, FrameDescriptor, LocalReadVariableNode) */) {
                    // Counts entries walked; after a full miss cacheDepth is the chain length,
                    // used below against the fixed limit of 3.
                    while (cached != null && (super.getFrameDescriptor(env) != cached.envDesc || !cached.read.getIdentifier().equals(name))) {
                        cached = cached.next;
                        cacheDepth++;
                    }
                }
                if (cached == null) {
                    // An entry is only made when getFrameDescriptor(env) returns the same object
                    // as the descriptor of the environment's own frame.
                    FrameDescriptor localDesc = env.getFrame().getFrameDescriptor();
                    if (super.getFrameDescriptor(env) == localDesc) {
                        LocalReadVariableNode localRead = super.insert(GetFromEnvironment.createRead(name));
                        // The new entry needs the read node to report the requested name and fewer
                        // than three existing entries; a fourth distinct descriptor/name pair
                        // fails this and moves the node to get.
                        if (localRead.getIdentifier().equals(name) && cacheDepth < (3)) {
                            // The entry is inserted as a child and then adopts the read node
                            // through insertAccessor, so the read node is parented under its
                            // entry.
                            cached = super.insert(new GetFromEnvironmentNodeGen.GetCachedData(getCachedCache));
                            cached.envDesc = localDesc;
                            cached.read = cached.insertAccessor(localRead);
                            this.getCachedCache = cached;
                            this.stateBits = stateBits = stateBits | 0b1 /* add-active getCached(VirtualFrame, REnvironment, String, FrameDescriptor, LocalReadVariableNode) */;
                        }
                    }
                }
                if (cached != null) {
                    // The lock is dropped before getCached runs, and hasLock is cleared so finally
                    // does not unlock again.
                    lock.unlock();
                    hasLock = false;
                    return getCached(frame, env, name, cached.envDesc, cached.read);
                }
            }

            // Reached when caching is excluded, the limit is hit or the descriptor check fails:
            // the chain is dropped, bit 0 cleared and bit 1 set for all later calls.
            this.excludeBits = excludeBits = excludeBits | 0b1 /* add-excluded getCached(VirtualFrame, REnvironment, String, FrameDescriptor, LocalReadVariableNode) */;
            this.getCachedCache = null;
            this.stateBits = stateBits = stateBits & 0xfffffffe /* remove-active getCached(VirtualFrame, REnvironment, String, FrameDescriptor, LocalReadVariableNode) */;

            this.stateBits = stateBits = stateBits | 0b10 /* add-active get(VirtualFrame, REnvironment, String) */;
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
        // get runs after finally has released the lock, so the generic lookup never holds it.
        return get(frame, env, name);
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Exactly one active bit with at most one cache entry is MONOMORPHIC; for example
            // 0b11, or 0b1 with two entries, is POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                GetFromEnvironmentNodeGen.GetCachedData cache = this.getCachedCache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static GetFromEnvironment create() {
        return new GetFromEnvironmentNodeGen();
    }

    @GeneratedBy(GetFromEnvironment.class)
    private static final class GetCachedData extends Node {

        @Child GetFromEnvironmentNodeGen.GetCachedData next;

        @CompilationFinal FrameDescriptor envDesc;
        @Child LocalReadVariableNode read;

        GetCachedData(GetFromEnvironmentNodeGen.GetCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so these holder nodes add no cost of their own when the tree's cost is
            // inspected.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the enclosing node can adopt a child into this
            // entry.
            return super.insert(node);
        }
    }
}
