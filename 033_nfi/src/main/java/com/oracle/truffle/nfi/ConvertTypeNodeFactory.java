/*
 * Converts a value to or from its native form by dispatching on an NFIType.TypeCachedState through
 * NFITypeLibrary, with one node class for each direction. Each node starts with no specialization,
 * and its first execute falls into executeAndSpecialize. That method builds, under the node lock,
 * a list of up to three cached library instances, each chosen because it accepts a receiver. A
 * receiver that none of three entries accepts drops the list and moves the node to the uncached
 * library for good. execute reads stateBits once and then walks the list or takes the boundary
 * path.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ConvertTypeNode.class)
final class ConvertTypeNodeFactory {
    @GeneratedBy(ConvertTypeNode.ConvertFromNativeNode.class)
    static final class ConvertFromNativeNodeGen extends ConvertTypeNode.ConvertFromNativeNode {
        /**
         * Shared instance returned by getUncached for callers that cannot adopt a node.
         */
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Bit 0x1 means the cached list is in use and bit 0x2 means the uncached path is in use;
         * zero means no call has specialized the node yet. It is compilation-final, so compiled
         * code treats it as a constant and must be invalidated when it changes.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0x1 is set once the cached list has been given up, so that executeAndSpecialize
         * never builds it again.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Head of the cache list, newest entry first; it holds at most three entries and is null
         * after the switch to the uncached path.
         */
        @Child private Convert0Data convert0Cache;

        private ConvertFromNativeNodeGen() {
        }

        @ExplodeLoop
        @Override
        Object execute(NFIType.TypeCachedState typeState, NFIType type, Object value) {
            // Reading the field once gives both checks below the same snapshot, even if another
            // thread respecializes meanwhile.
            int state = this.stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0x1) != 0 /* is-active Convert0Data */) {
                    // The list never grows past three entries, so @ExplodeLoop can unroll this
                    // walk in compiled code.
                    for (Convert0Data cache = this.convert0Cache; cache != null; cache = cache.next) {
                        if (cache.library.accepts(typeState)) {
                            return doConvert(typeState, type, value, cache.library);
                        }
                    }
                }
                if ((state & 0x2) != 0 /* is-active Convert1Data */) {
                    // After the switch, 0x1 has been cleared and only 0x2 is set, so the list walk
                    // above is skipped and every call comes here.
                    return convert1Boundary(state, typeState, type, value);
                }
            }
            // Reached on the first call, or when no cached library accepts the receiver and the
            // list may still grow; compiled code is dropped and specialization runs in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(typeState, type, value);
        }

        @CompilerDirectives.TruffleBoundary
        private Object convert1Boundary(int state, NFIType.TypeCachedState typeState, NFIType type, Object value) {
            NFITypeLibrary library;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                library = NFI_TYPE_LIBRARY.getUncached(typeState);
                return doConvert(typeState, type, value, library);
            } finally {
                encapsulating.set(prev);
            }
        }

        private Object executeAndSpecialize(NFIType.TypeCachedState typeState, NFIType type, Object value) {
            // The node lock serializes specialization among threads that share this node, so that
            // two threads cannot both prepend an entry.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read under the lock, because another thread may have changed the state since
                // execute read it.
                int state = this.stateBits;
                int exclude = this.excludeBits;
                if ((exclude & 0x1) == 0 /* is-not-exclude Convert0Data */) {
                    int count0_ = 0;
                    Convert0Data cache = this.convert0Cache;
                    if ((state & 0x1) != 0 /* is-active Convert0Data */) {
                        // Another thread may already have added an entry that accepts this
                        // receiver; count0_ ends as the number of entries passed over. For
                        // example, with three entries and none accepting, count0_ is 3.
                        while (cache != null && !cache.library.accepts(typeState)) {
                            cache = cache.next;
                            count0_++;
                        }
                    }
                    if (cache == null) {
                        // Currently limit is 3
                        if (count0_ < 3) {
                            // The new entry points at the current head, so it is prepended; insert
                            // adopts it as a child of this node.
                            cache = super.insert(new Convert0Data(this.convert0Cache));
                            cache.library = cache.insertAccessor(NFI_TYPE_LIBRARY.create(typeState));
                            // The fence makes the entry's fields visible before the entry is
                            // published through convert0Cache, so a fast-path reader never sees an
                            // entry whose library is still null.
                            MemoryFence.storeStore();
                            this.convert0Cache = cache;
                            state |= 0x1 /* add-active Convert0Data */;
                            this.stateBits = state;
                        }
                    }

                    if (cache != null) {
                        // The lock is released before converting, so doConvert never runs under
                        // it; clearing hasLock stops the finally block from unlocking a second
                        // time.
                        lock.unlock();
                        hasLock = false;
                        return doConvert(typeState, type, value, cache.library);
                    }
                }

                {
                    // Reached when the cached path is excluded, or when the list already holds
                    // three entries and none of them accepts the receiver.
                    NFITypeLibrary library = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        library = NFI_TYPE_LIBRARY.getUncached(typeState);
                        exclude |= 0x1 /* add-exclude Convert0Data */;
                        this.excludeBits = exclude;
                        this.convert0Cache = null;
                        // Clears 0x1 and sets 0x2; for example, 0x1 becomes (0x1 & 0xfffffffe) |
                        // 0x2 = 0x2.
                        state = (state & 0xfffffffe /* remove-active Convert0Data */) | 0x2 /* add-active Convert1Data */;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doConvert(typeState, type, value, library);
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            } finally {
                // Unlocks only if no return path has already released the lock, which covers
                // exceptions thrown by accepts or create.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so a result of zero means exactly
                // one bit is set; for example, 0x2 & 0x1 = 0. With one bit set and at most one
                // list entry, the node reports MONOMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    Convert0Data cache = this.convert0Cache;
                    if (cache == null || cache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static ConvertTypeNode.ConvertFromNativeNode create() {
            return new ConvertFromNativeNodeGen();
        }

        public static ConvertTypeNode.ConvertFromNativeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ConvertTypeNode.ConvertFromNativeNode.class)
        private static final class Convert0Data extends Node {
            @Child Convert0Data next;
            @Child NFITypeLibrary library;

            Convert0Data(Convert0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                // Cells report no cost of their own; the owning node's getCost describes the whole
                // list.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so that the outer node can adopt the library as a
                // child of this cell.
                return super.insert(node);
            }
        }

        @GeneratedBy(ConvertTypeNode.ConvertFromNativeNode.class)
        private static final class Uncached extends ConvertTypeNode.ConvertFromNativeNode {
            @CompilerDirectives.TruffleBoundary
            @Override
            Object execute(NFIType.TypeCachedState typeState, NFIType type, Object value) {
                return doConvert(typeState, type, value, NFI_TYPE_LIBRARY.getUncached(typeState));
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

    @GeneratedBy(ConvertTypeNode.ConvertToNativeNode.class)
    static final class ConvertToNativeNodeGen extends ConvertTypeNode.ConvertToNativeNode {
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Same list shape as convert0Cache in the from-native node: newest entry first, at most
         * three entries, and null once the uncached path is in use.
         */
        @Child private Convert0Data convert0Cache;

        private ConvertToNativeNodeGen() {
        }

        @ExplodeLoop
        @Override
        Object execute(NFIType.TypeCachedState typeState, NFIType type, Object value) {
            int state = this.stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0x1) != 0 /* is-active Convert0Data */) {
                    // An unrolled walk over at most three cached libraries, stopping at the first
                    // one that accepts this receiver.
                    for (Convert0Data cache = this.convert0Cache; cache != null; cache = cache.next) {
                        if (cache.library.accepts(typeState)) {
                            return doConvert(typeState, type, value, cache.library);
                        }
                    }
                }
                if ((state & 0x2) != 0 /* is-active Convert1Data */) {
                    return convert1Boundary(state, typeState, type, value);
                }
            }
            // No active specialization matched, so specialization happens again in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(typeState, type, value);
        }

        @CompilerDirectives.TruffleBoundary
        private Object convert1Boundary(int state, NFIType.TypeCachedState typeState, NFIType type, Object value) {
            NFITypeLibrary library;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            // Makes this node the encapsulating node while the uncached library runs, and restores
            // the previous one afterwards.
            Node prev = encapsulating.set(this);
            try {
                library = NFI_TYPE_LIBRARY.getUncached(typeState);
                return doConvert(typeState, type, value, library);
            } finally {
                encapsulating.set(prev);
            }
        }

        private Object executeAndSpecialize(NFIType.TypeCachedState typeState, NFIType type, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.stateBits;
                int exclude = this.excludeBits;
                if ((exclude & 0x1) == 0 /* is-not-exclude Convert0Data */) {
                    int count0_ = 0;
                    Convert0Data cache = this.convert0Cache;
                    if ((state & 0x1) != 0 /* is-active Convert0Data */) {
                        // Searches under the lock, because another thread may have added a
                        // matching entry since execute ran.
                        while (cache != null && !cache.library.accepts(typeState)) {
                            cache = cache.next;
                            count0_++;
                        }
                    }
                    if (cache == null) {
                        // Currently limit is 3
                        if (count0_ < 3) {
                            cache = super.insert(new Convert0Data(this.convert0Cache));
                            cache.library = cache.insertAccessor(NFI_TYPE_LIBRARY.create(typeState));
                            // The fence publishes the fully initialized entry before convert0Cache
                            // points at it.
                            MemoryFence.storeStore();
                            this.convert0Cache = cache;
                            state |= 0x1 /* add-active Convert0Data */;
                            this.stateBits = state;
                        }
                    }

                    if (cache != null) {
                        // Unlocks before converting, so that doConvert runs without holding the
                        // node lock.
                        lock.unlock();
                        hasLock = false;
                        return doConvert(typeState, type, value, cache.library);
                    }
                }

                {
                    NFITypeLibrary library = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        library = NFI_TYPE_LIBRARY.getUncached(typeState);
                        exclude |= 0x1 /* add-exclude Convert0Data */;
                        this.excludeBits = exclude;
                        this.convert0Cache = null;
                        // Switches from 0x1 to 0x2; once the exclude bit is set, the cached list
                        // is never rebuilt.
                        state = (state & 0xfffffffe /* remove-active Convert0Data */) | 0x2 /* add-active Convert1Data */;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doConvert(typeState, type, value, library);
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            } finally {
                // Releases the lock only on paths that have not already released it, including
                // exceptional exits.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one state bit set and at most one list entry counts as MONOMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    Convert0Data cache = this.convert0Cache;
                    if (cache == null || cache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static ConvertTypeNode.ConvertToNativeNode create() {
            return new ConvertToNativeNodeGen();
        }

        public static ConvertTypeNode.ConvertToNativeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ConvertTypeNode.ConvertToNativeNode.class)
        private static final class Convert0Data extends Node {
            @Child Convert0Data next;
            @Child NFITypeLibrary library;

            Convert0Data(Convert0Data next) {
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

        @GeneratedBy(ConvertTypeNode.ConvertToNativeNode.class)
        private static final class Uncached extends ConvertTypeNode.ConvertToNativeNode {
            @CompilerDirectives.TruffleBoundary
            @Override
            Object execute(NFIType.TypeCachedState typeState, NFIType type, Object value) {
                return doConvert(typeState, type, value, NFI_TYPE_LIBRARY.getUncached(typeState));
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

    /**
     * Resolved once and shared by both node classes, for creating cached libraries and for
     * fetching uncached ones.
     */
    private static final LibraryFactory<NFITypeLibrary> NFI_TYPE_LIBRARY = LibraryFactory.resolve(NFITypeLibrary.class);
}
