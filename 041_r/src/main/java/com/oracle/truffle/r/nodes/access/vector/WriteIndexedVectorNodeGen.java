/*
 * Writes the values of a container into a vector at the given positions and indices by calling the
 * inherited write method with libraries chosen for the current data. execute first looks for a
 * cache entry whose two data libraries accept the vector data and the container data. If none
 * accepts, it falls back to executeAndSpecialize, which runs under the node lock. That method adds
 * entries until the count reaches DSLConfig's generic vector access cache size. Once the limit is
 * reached, it switches the node for good to a path that fetches uncached libraries on each call.
 * stateBits and excludeBits record which of these paths is active.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(WriteIndexedVectorNode.class)
final class WriteIndexedVectorNodeGen extends WriteIndexedVectorNode {

    /**
     * The same factories serve both modes: create gives libraries bound to one data object for
     * cache entries, while getUncached fetches a general instance per call.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);
    /**
     * Bit 0 marks the cache chain as active and bit 1 the uncached path; zero means no call has
     * specialized the node yet.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set when the cache limit is passed, so executeAndSpecialize adds no further cache
     * entries after that point.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Head of the entry chain; new entries are prepended, so the newest is tried first.
     */
    @Child private Write0Data cache;
    /**
     * Only the uncached path uses this field and writeAccess; both are set at the switch in
     * executeAndSpecialize.
     */
    @Child private AbstractContainerLibrary positionLibrary;
    @Child private WriteIndexedVectorAccessNode writeAccess;

    @GeneratedBy(WriteIndexedVectorNode.class)
    private static final class Write0Data extends Node {

        @Child Write0Data next;
        @Child VectorDataLibrary leftDataLib;
        @Child VectorDataLibrary rightDataLib;
        @Child AbstractContainerLibrary positionLibrary;
        @Child WriteIndexedVectorAccessNode writeAccess;

        Write0Data(Write0Data next) {
            this.next = next;
        }
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T accessor) {
            return (T) insert(accessor);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }

    private WriteIndexedVectorNodeGen(RType vectorType, int totalDimensions, int dimensionIndex, boolean skipNA, boolean isReplace) {
        super(vectorType, totalDimensions, dimensionIndex, skipNA, isReplace);
    }

    @ExplodeLoop
    @Override
    protected void execute(RAbstractVector vector, Object[] positions, RAbstractContainer container, int[] indices) {
        // The volatile field is read once so that every test in this call sees the same bits.
        int state = stateBits;
        if (state != 0 /* is-not-uninitialized */) {
            if ((state & 0b1) != 0 /* is-active: write(RAbstractVector, Object[], RAbstractContainer, int[], VectorDataLibrary, VectorDataLibrary, AbstractContainerLibrary, WriteIndexedVectorAccessNode) */) {
                Write0Data c = cache;
                // The chain is bounded by the cache size, which lets ExplodeLoop unroll it; the
                // first entry that accepts both data objects performs the write.
                while (c != null) {
                    if (c.leftDataLib.accepts(vector.getData()) && c.rightDataLib.accepts(container.getData())) {
                        write(vector, positions, container, indices, c.leftDataLib, c.rightDataLib, c.positionLibrary, c.writeAccess);
                        return;
                    }
                    c = c.next;
                }
            }
            // This bit is set only together with a cleared bit 0 and a null cache, so the loop
            // above does no work on this path.
            if ((state & 0b10) != 0 /* is-active: write(RAbstractVector, Object[], RAbstractContainer, int[], VectorDataLibrary, VectorDataLibrary, AbstractContainerLibrary, WriteIndexedVectorAccessNode) */) {
                write1Boundary(state, vector, positions, container, indices);
                return;
            }
        }
        // No path matched, so compiled code is invalidated before the specialization changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(vector, positions, container, indices);
    }

    @TruffleBoundary
    private void write1Boundary(int state, RAbstractVector vector, Object[] positions, RAbstractContainer container, int[] indices) {
        // Makes this node the encapsulating node while the uncached libraries run; the previous
        // node is restored in finally.
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            VectorDataLibrary leftDataLib = VECTOR_DATA_LIBRARY.getUncached(vector.getData());
            VectorDataLibrary rightDataLib = VECTOR_DATA_LIBRARY.getUncached(container.getData());
            write(vector, positions, container, indices, leftDataLib, rightDataLib, positionLibrary, writeAccess);
        } finally {
            encapsulatingNode_.set(prev_);
        }
    }

    private void executeAndSpecialize(RAbstractVector vector, Object[] positions, RAbstractContainer container, int[] indices) {
        // The lock guards changes to the state bits and the cache, and it is released before write
        // runs so that the write never holds it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if ((exclude & 0b1) == 0 /* is-not-excluded write(RAbstractVector, Object[], RAbstractContainer, int[], VectorDataLibrary, VectorDataLibrary, AbstractContainerLibrary, WriteIndexedVectorAccessNode) */) {
                // count0_ counts the entries that did not match. For example, with a limit of 2
                // and two non-matching entries, it reaches 2, no entry is added, and control drops
                // to the uncached switch.
                int count0_ = 0;
                Write0Data c = cache;
                if ((state & 0b1) != 0 /* is-active write(RAbstractVector, Object[], RAbstractContainer, int[], VectorDataLibrary, VectorDataLibrary, AbstractContainerLibrary, WriteIndexedVectorAccessNode) */) {
                    while (c != null) {
                        // Checked again under the lock because another thread may already have
                        // added a matching entry.
                        if (c.leftDataLib.accepts(vector.getData()) && c.rightDataLib.accepts(container.getData())) {
                            break;
                        }
                        c = c.next;
                        count0_++;
                    }
                }
                if (c == null) {
                    if (count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                        // The new entry links to the current head and then becomes the head.
                        c = super.insert(new Write0Data(cache));
                        c.leftDataLib = c.insertAccessor(VECTOR_DATA_LIBRARY.create(vector.getData()));
                        c.rightDataLib = c.insertAccessor(VECTOR_DATA_LIBRARY.create(container.getData()));
                        c.positionLibrary = c.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.createDispatched(DSLConfig.getGenericVectorAccessCacheSize()));
                        c.writeAccess = c.insertAccessor((createWrite()));
                        cache = c;
                        state = state | 0b1;
                        stateBits = state;
                    }
                }
                if (c != null) {
                    lock.unlock();
                    hasLock = false;
                    write(vector, positions, container, indices, c.leftDataLib, c.rightDataLib, c.positionLibrary, c.writeAccess);
                    return;
                }
            }
            // Reached only when the cache is excluded or full.
            VectorDataLibrary rightDataLib__ = null;
            VectorDataLibrary leftDataLib__ = null;
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulatingNode_.set(this);
            try {
                leftDataLib__ = VECTOR_DATA_LIBRARY.getUncached(vector.getData());
                rightDataLib__ = VECTOR_DATA_LIBRARY.getUncached(container.getData());
                positionLibrary = super.insert(ABSTRACT_CONTAINER_LIBRARY.createDispatched(DSLConfig.getGenericVectorAccessCacheSize()));
                writeAccess = super.insert((createWrite()));
                // Setting exclude, dropping the cache and clearing bit 0 before setting bit 1
                // makes later calls in execute go straight to write1Boundary.
                excludeBits = exclude = exclude | 0b1;
                cache = null;
                state = state & 0xfffffffe;
                state = state | 0b10;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                write(vector, positions, container, indices, leftDataLib__, rightDataLib__, positionLibrary, writeAccess);
            } finally {
                encapsulatingNode_.set(prev_);
            }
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
            // Tests for a single set bit: 0b10 & 0b01 is 0, while 0b11 & 0b10 is not. The uncached
            // state alone, with a null cache, therefore counts as MONOMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                Write0Data cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Every new node starts with zero state bits, so its first execute always goes through
     * executeAndSpecialize.
     */
    public static WriteIndexedVectorNode create(RType vectorType, int totalDimensions, int dimensionIndex, boolean skipNA, boolean isReplace) {
        return new WriteIndexedVectorNodeGen(vectorType, totalDimensions, dimensionIndex, skipNA, isReplace);
    }

}
