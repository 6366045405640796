/*
 * Reads the function variable named by identifier through value, keeping inline caches keyed by
 * FrameDescriptor and falling back to a generic reader. When local is true, only the local cache
 * gets entries (LocalReadVariableNode); otherwise only the non-local cache does
 * (ReadVariableNode). Each cache is a linked list of child nodes capped at
 * DSLConfig.getCacheSize(3) entries. execute walks the active caches without locking. On a miss,
 * executeAndSpecialize, under the node lock, either adds an entry or switches for good to
 * GenericDynamicReadFunctionVariableNode. specializationState, excludeMask and the two list heads
 * are the state both paths share.
 */
package com.oracle.truffle.r.nodes.access.variables;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DynamicReadFunctionVariableNode.class)
public final class DynamicReadFunctionVariableNodeGen extends DynamicReadFunctionVariableNode {

    /**
     * Bit 0 marks the local cache active, bit 1 the non-local cache and bit 2 the generic reader.
     * The field is volatile because execute reads it without the lock that executeAndSpecialize
     * holds while writing.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Bits 0 and 1 are set once the generic reader is installed, so executeAndSpecialize never
     * rebuilds either cache after that.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeMask;
    @Child private CachedLocalReadData localReadCache;
    @Child private CachedReadData readCache;
    @Child private GenericDynamicReadFunctionVariableNode genericReadNode;

    private DynamicReadFunctionVariableNodeGen(String identifier, boolean local) {
        super(identifier, local);
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frame, Object value) {
        // Entries match on the identity of the FrameDescriptor that getDescriptor(value) returns.
        // The asserts hold because entries are only added to the list that matches local.
        // @ExplodeLoop unrolls the walks, which stay bounded because the lists are capped.
        int state = specializationState;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active cachedLocalRead(VirtualFrame, Object, FrameDescriptor, LocalReadVariableNode) */) {
                CachedLocalReadData s0_ = localReadCache;
                while (s0_ != null) {
                    if (getDescriptor(value) == s0_.descriptor) {
                        assert local;
                        return cachedLocalRead(frame, value, s0_.descriptor, s0_.readNode);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active cachedRead(VirtualFrame, Object, FrameDescriptor, ReadVariableNode) */) {
                CachedReadData s1_ = readCache;
                while (s1_ != null) {
                    if (getDescriptor(value) == s1_.descriptor) {
                        assert !local;
                        return cachedRead(frame, value, s1_.descriptor, s1_.readNode);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b100) != 0 /* is-active genericRead(VirtualFrame, Object, GenericDynamicReadFunctionVariableNode) */) {
                return genericRead(frame, value, this.genericReadNode);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, value);
    }

    private Object executeAndSpecialize(VirtualFrame frame, Object value) {
        // The lock makes check-and-insert atomic against other threads specialising this node.
        // State is reread inside it because another thread may already have added the entry.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeMask;
            int count0_ = 0;
            CachedLocalReadData cachedLocalReadData_ = localReadCache;
            if ((exclude & 0b1) == 0 /* is-not exclude cachedLocalRead(VirtualFrame, Object, FrameDescriptor, LocalReadVariableNode) */) {
                if ((state & 0b1) != 0 /* is-active cachedLocalRead(VirtualFrame, Object, FrameDescriptor, LocalReadVariableNode) */) {
                    // count0_ ends as the number of entries walked; on a miss this is the list
                    // length compared against the cap.
                    while (cachedLocalReadData_ != null) {
                        if (getDescriptor(value) == cachedLocalReadData_.descriptor) {
                            assert local;
                            break;
                        }
                        cachedLocalReadData_ = cachedLocalReadData_.next;
                        count0_++;
                    }
                }
                if (cachedLocalReadData_ == null) {
                    FrameDescriptor descriptor = getDescriptor(value);
                    // Re-checks the guard with the descriptor just read and adds an entry only for
                    // local reads while room is left. The new entry becomes the head, since its
                    // constructor takes the old head as next, and insert adopts it into the node
                    // tree.
                    if (getDescriptor(value) == descriptor && local && count0_ < (DSLConfig.getCacheSize(3))) {
                        cachedLocalReadData_ = super.insert(new CachedLocalReadData(localReadCache));
                        cachedLocalReadData_.descriptor = descriptor;
                        cachedLocalReadData_.readNode = cachedLocalReadData_.insertAccessor(DynamicReadFunctionVariableNode.createLocalRead(identifier));
                        this.localReadCache = cachedLocalReadData_;
                        state = state | 0b1;

                        specializationState = state;
                    }
                }
                if (cachedLocalReadData_ != null) {
                    // The lock is released before the read runs so reads are not serialised.
                    // hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return cachedLocalRead(frame, value, cachedLocalReadData_.descriptor, cachedLocalReadData_.readNode);
                }
            }
            int count1_ = 0;
            CachedReadData cachedReadData_ = readCache;
            if ((exclude & 0b10) == 0 /* is-not exclude cachedRead(VirtualFrame, Object, FrameDescriptor, ReadVariableNode) */) {
                if ((state & 0b10) != 0 /* is-active cachedRead(VirtualFrame, Object, FrameDescriptor, ReadVariableNode) */) {
                    while (cachedReadData_ != null) {
                        if (getDescriptor(value) == cachedReadData_.descriptor) {
                            assert !local;
                            break;
                        }
                        cachedReadData_ = cachedReadData_.next;
                        count1_++;
                    }
                }
                if (cachedReadData_ == null) {
                    FrameDescriptor descriptor1 = getDescriptor(value);
                    // Mirrors the local case for non-local reads. A node with local true never
                    // adds here, so once its local cache is full it falls through to the generic
                    // reader.
                    if (getDescriptor(value) == descriptor1 && !local && count1_ < (DSLConfig.getCacheSize(3))) {
                        cachedReadData_ = super.insert(new CachedReadData(readCache));
                        cachedReadData_.descriptor = descriptor1;
                        cachedReadData_.readNode = cachedReadData_.insertAccessor(DynamicReadFunctionVariableNode.createRead(identifier));
                        this.readCache = cachedReadData_;
                        state = state | 0b10;

                        specializationState = state;
                    }
                }
                if (cachedReadData_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return cachedRead(frame, value, cachedReadData_.descriptor, cachedReadData_.readNode);
                }
            }
            // Reached when this node's cache is full or its guard failed; with a cap of 3, the
            // fourth distinct descriptor ends here. Both lists are dropped, 0xfffffffc clears
            // their bits, excludeMask shuts them off, and only the generic bit stays.
            this.genericReadNode = super.insert(GenericDynamicReadFunctionVariableNode.create(identifier, local));
            exclude = exclude | 0b11;
            excludeMask = exclude;
            this.localReadCache = null;
            this.readCache = null;
            state = (state & 0xfffffffc) /* remove cachedLocalRead(VirtualFrame, Object, FrameDescriptor, LocalReadVariableNode) && cachedRead(VirtualFrame, Object, FrameDescriptor, ReadVariableNode) */;
            state = state | 0b100;

            specializationState = state;
            lock.unlock();
            hasLock = false;
            return genericRead(frame, value, this.genericReadNode);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * MONOMORPHIC needs exactly one state bit and at most one entry in each list. For example, one
     * local entry gives state 0b1, and a second local entry makes the node POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0) {
                CachedLocalReadData s0_ = localReadCache;
                CachedReadData s1_ = readCache;
                if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static DynamicReadFunctionVariableNode create(String identifier, boolean local) {
        return new DynamicReadFunctionVariableNodeGen(identifier, local);
    }

    /**
     * One local-cache entry: descriptor is the key, readNode the reader created for identifier,
     * and next the following entry. next and readNode are children, so the list stays in the node
     * tree. insertAccessor exposes insert so the owner can adopt readNode under this entry, and
     * getCost reports NONE so entries add nothing to the owner's cost.
     */
    @GeneratedBy(DynamicReadFunctionVariableNode.class)
    private static final class CachedLocalReadData extends Node {

        @Child CachedLocalReadData next;
        @CompilerDirectives.CompilationFinal FrameDescriptor descriptor;
        @Child LocalReadVariableNode readNode;

        CachedLocalReadData(CachedLocalReadData next) {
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
    /**
     * Same layout as CachedLocalReadData, but holding a ReadVariableNode for non-local reads.
     */
    @GeneratedBy(DynamicReadFunctionVariableNode.class)
    private static final class CachedReadData extends Node {

        @Child CachedReadData next;
        @CompilerDirectives.CompilationFinal FrameDescriptor descriptor;
        @Child ReadVariableNode readNode;

        CachedReadData(CachedReadData next) {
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
    /**
     * Reader used once the caches are given up. execute passes every value to its base class's
     * two-argument cachedLocalRead without caching, and getCost reports MONOMORPHIC since there is
     * only that one path.
     */
    @GeneratedBy(GenericDynamicReadFunctionVariableNode.class)
    protected static final class GenericDynamicReadFunctionVariableNodeGen extends GenericDynamicReadFunctionVariableNode {

        private GenericDynamicReadFunctionVariableNodeGen(String identifier, boolean local) {
            super(identifier, local);
        }

        @Override
        public Object execute(VirtualFrame frame, Object value) {
            return cachedLocalRead(frame, value);
        }

        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static GenericDynamicReadFunctionVariableNode create(String identifier, boolean local) {
            return new GenericDynamicReadFunctionVariableNodeGen(identifier, local);
        }

    }

}
