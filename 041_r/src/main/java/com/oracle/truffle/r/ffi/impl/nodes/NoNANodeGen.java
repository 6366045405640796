/*
 * Routes NoNANode execution to one of three specializations. The first is doContainer with a
 * cached VectorDataLibrary per distinct data representation. The second is an uncached doContainer
 * through container1Boundary, used once the cache limit is exceeded. The third is doOther, for
 * anything that is not an RAbstractContainer. state_ holds one active bit per specialization,
 * exclude_ marks the cached form as replaced, and container0_cache is a linked list of library
 * nodes. executeObject tries the active paths; otherwise executeAndSpecialize, holding the node
 * lock, grows the cache, switches to the uncached form or activates doOther.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NoNANode.class)
public final class NoNANodeGen extends NoNANode {

    private static final Uncached UNCACHED = new Uncached();
    /**
     * create gives an adoptable library bound to one receiver's data, and getUncached gives a
     * library for any data.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits: 0b1 cached doContainer, 0b10 uncached container path, 0b100 doOther. Volatile because
     * executeAndSpecialize writes it under a lock while executeObject reads it without one.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0b1 is set once the cached doContainer has been replaced by the uncached path; after
     * that, executeAndSpecialize never adds cache entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache list, newest entry first; each entry's library accepts one data
     * representation.
     */
    @Node.Child private Container0Data container0_cache;

    private NoNANodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object executeObject(Object value) {
        int state = state_;
        if ((state & 0b11) != 0 /* is-active doContainer(RAbstractContainer, VectorDataLibrary) || container1Boundary(int, RAbstractContainer) */ &&
                        value instanceof RAbstractContainer) {
            RAbstractContainer container = (RAbstractContainer) value;
            if ((state & 0b1) != 0 /* is-active doContainer(RAbstractContainer, VectorDataLibrary) */) {
                // ExplodeLoop unrolls this walk in compiled code; the unrolling is bounded because
                // the list never grows beyond the configured cache size.
                for (Container0Data cache = container0_cache; cache != null; cache = cache.next_) {
                    if (cache.dataLibrary_.accepts(container.getData())) {
                        return doContainer(container, cache.dataLibrary_);
                    }
                }
            }
            // Activating this bit also clears 0b1, so once it is set every container comes
            // straight here.
            if ((state & 0b10) != 0 /* is-active container1Boundary(int, RAbstractContainer) */) {
                return container1Boundary(state, container);
            }
        }
        // An active uncached container path returns above, so containers never reach doOther from
        // this check.
        if ((state & 0b100) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        // No active path matched, so compiled code built on the current state is discarded before
        // the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object container1Boundary(int state, RAbstractContainer container) {
        // Makes this node the encapsulating node while the parentless uncached library runs, so
        // the library can find a location in the tree. The previous value is restored in finally,
        // even when an exception is thrown.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary uncachedDataLibrary = VECTOR_DATA_LIBRARY_.getUncached(container.getData());
            return doContainer(container, uncachedDataLibrary);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    private Object executeAndSpecialize(Object value) {
        // The tree lock serializes changes to state and cache. It is released before doContainer
        // or doOther runs, so the operation itself never runs under it. hasLock lets finally
        // unlock only if the lock is still held, for example when an exception occurs before the
        // explicit unlock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (value instanceof RAbstractContainer) {
                RAbstractContainer container = (RAbstractContainer) value;
                if ((exclude & 0b1) == 0 /* is-not-excluded doContainer(RAbstractContainer, VectorDataLibrary) */) {
                    int count0_ = 0;
                    Container0Data cache = this.container0_cache;
                    if ((state & 0b1) != 0 /* is-active doContainer(RAbstractContainer, VectorDataLibrary) */) {
                        // Looks for an entry that accepts this data and counts the entries it
                        // skips; when none matches, count0_ equals the list length.
                        while (cache != null && !(cache.dataLibrary_.accepts(container.getData()))) {
                            cache = cache.next_;
                            count0_++;
                        }
                    }
                    // Adds an entry only when none matched and the list is below the configured
                    // limit. For example, with a limit of 4 and four entries already present,
                    // count0_ is 4, no entry is added, and control falls to the uncached path.
                    if (cache == null && count0_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                        // The new entry links to the current head and then becomes the head;
                        // insert adopts it as a child of this node.
                        cache = super.insert(new Container0Data(container0_cache));
                        // The library is created for this data and adopted under the entry, so it
                        // becomes part of the tree.
                        cache.dataLibrary_ = cache.insertAccessor(VECTOR_DATA_LIBRARY_.create(container.getData()));
                        this.container0_cache = cache;
                        state = state | 0b1 /* add-active doContainer(RAbstractContainer, VectorDataLibrary) */;
                        state_ = state;
                    }
                    if (cache != null) {
                        lock.unlock();
                        hasLock = false;
                        return doContainer(container, cache.dataLibrary_);
                    }
                }
                {
                    // Limit reached: the node switches permanently to the uncached library. It
                    // marks the cached form as excluded, drops the whole cache, and replaces state
                    // bit 0b1 with 0b10.
                    VectorDataLibrary uncachedDataLibrary = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        uncachedDataLibrary = VECTOR_DATA_LIBRARY_.getUncached(container.getData());
                        exclude_ = exclude = exclude | 0b1 /* add-excluded doContainer(RAbstractContainer, VectorDataLibrary) */;
                        this.container0_cache = null;
                        state = state & 0xfffffffe /* remove-active doContainer(RAbstractContainer, VectorDataLibrary) */;
                        state = state | 0b10 /* add-active container1Boundary(int, RAbstractContainer) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doContainer(container, uncachedDataLibrary);
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
            }
            // A value that is not a container only needs the fallback bit; no cache is involved.
            state = state | 0b100 /* add-active doOther(Object) */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return doOther(value);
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
        } else {
            // A single active bit gives MONOMORPHIC only if the cache holds at most one entry; two
            // cached libraries make the node POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                Container0Data cache = this.container0_cache;
                if (cache == null || cache.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    // A container is left to the fallback only once the uncached container specialization is active.
    private static boolean fallbackGuard_(int state, Object value) {
        if (((state & 0b10) == 0 /* is-not-active container1Boundary(int, RAbstractContainer) */) && value instanceof RAbstractContainer) {
            return false;
        }
        return true;
    }

    public static NoNANode create() {
        return new NoNANodeGen();
    }

    public static NoNANode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(NoNANode.class)
    private static final class Container0Data extends Node {

        @Node.Child Container0Data next_;
        @Node.Child VectorDataLibrary dataLibrary_;

        Container0Data(Container0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T accessor) {
            return (T) super.insert(accessor);
        }
    }

    @GeneratedBy(NoNANode.class)
    private static final class Uncached extends NoNANode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object value) {
            if (value instanceof RAbstractContainer) {
                RAbstractContainer container = (RAbstractContainer) value;
                return doContainer(container, VECTOR_DATA_LIBRARY_.getUncached(container.getData()));
            }
            return doOther(value);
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
