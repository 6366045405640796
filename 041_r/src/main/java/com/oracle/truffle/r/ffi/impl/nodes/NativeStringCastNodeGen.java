/*
 * Converts a value to a Java String by choosing among three handlers: handleString takes Strings,
 * handlePointerAddress takes interop objects whose InteropLibrary reports isPointer, and
 * handleNonPointerAddress takes the other interop objects. executeObject is the fast path and only
 * tries the handlers whose bits are already set in state_. When none of them matches, it drops to
 * the interpreter, and executeAndSpecialize, holding the node lock, sets a bit, adds a cached
 * library entry, or switches a handler to the uncached library once its chain is full. exclude_
 * records which cached chains were given up, so they are not rebuilt. Uncached makes the same
 * choice with no state at all.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NativeStringCastNode.class)
public final class NativeStringCastNodeGen extends NativeStringCastNode {

    /**
     * Shared stateless instance that getUncached returns to every caller.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once. It is used both to create a per-receiver cached library and to fetch the
     * uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 is handleString, bit 1 the cached pointer chain, bit 2 the uncached pointer path, bit
     * 3 the cached non-pointer chain and bit 4 the uncached non-pointer path. It is written only
     * under the lock in executeAndSpecialize but read without it in executeObject and getCost.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 marks the pointer chain as given up and bit 1 the non-pointer chain. Once a bit is
     * set, executeAndSpecialize skips that chain and goes straight to the uncached library.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked list of cached libraries. New entries are pushed at the front, so the most
     * recently added receiver kind is tested first.
     */
    @Node.Child private HandlePointerAddress0Data handlePointerAddress0_cache;
    @Node.Child private HandleNonPointerAddress0Data handleNonPointerAddress0_cache;

    private NativeStringCastNodeGen() {
    }

    @ExplodeLoop
    @Override
    public String executeObject(Object value) {
        int state = state_;
        // A zero state means no call has specialized yet, so every check is skipped and the call
        // goes to executeAndSpecialize.
        if ((state & 0b11111) != 0 /* is-active */) {
            if ((state & 0b00001) != 0 /* is-active handleString(String) */ && value instanceof String) {
                String value_ = (String) value;
                return handleString(value_);
            }
            if ((state & 0b11110) != 0 /* is-active handlePointerAddress(TruffleObject, InteropLibrary) || handleNonPointerAddress(TruffleObject, InteropLibrary) */ && value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if ((state & 0b00010) != 0 /* is-active handlePointerAddress(TruffleObject, InteropLibrary) */) {
                    // An entry matches only if its library accepts this receiver and also reports
                    // a pointer. If no entry matches, control falls through to the later checks
                    // instead of failing.
                    for (HandlePointerAddress0Data cur = handlePointerAddress0_cache; cur != null; cur = cur.next_) {
                        if ((cur.interop_.accepts(value_) && cur.interop_.isPointer(value_))) {
                            return handlePointerAddress(value_, cur.interop_);
                        }
                    }
                }
                if ((state & 0b00100) != 0 /* is-active handlePointerAddress(TruffleObject, InteropLibrary) */) {
                    // Makes this node the encapsulating node while the uncached library runs. The
                    // finally block restores the previous node even if the handler throws.
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        InteropLibrary handlePointerAddress1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (handlePointerAddress1_interop__.isPointer(value_)) {
                            // Runs through a TruffleBoundary method, so the uncached library work
                            // stays out of the compiled caller.
                            return handlePointerAddress1Boundary(state, value_);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                if ((state & 0b01000) != 0 /* is-active handleNonPointerAddress(TruffleObject, InteropLibrary) */) {
                    for (HandleNonPointerAddress0Data cur = handleNonPointerAddress0_cache; cur != null; cur = cur.next_) {
                        if ((cur.interop_.accepts(value_) && !cur.interop_.isPointer(value_))) {
                            return handleNonPointerAddress(value_, cur.interop_);
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active handleNonPointerAddress(TruffleObject, InteropLibrary) */) {
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        InteropLibrary handleNonPointerAddress1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (!handleNonPointerAddress1_interop__.isPointer(value_)) {
                            return handleNonPointerAddress1Boundary(state, value_);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }
        }
        // No active bit matched, for example on a new receiver kind or a non-String, non-interop
        // value. Compiled code is invalidated because the state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private String handlePointerAddress1Boundary(int state, TruffleObject value_) {
        InteropLibrary handlePointerAddress1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return handlePointerAddress(value_, handlePointerAddress1_interop__);
    }

    @CompilerDirectives.TruffleBoundary
    private String handleNonPointerAddress1Boundary(int state, TruffleObject value_) {
        InteropLibrary handleNonPointerAddress1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return handleNonPointerAddress(value_, handleNonPointerAddress1_interop__);
    }

    /**
     * Tries String first. For a TruffleObject it then tries the cached pointer chain, the uncached
     * pointer path, the cached non-pointer chain and the uncached non-pointer path, in that order.
     * Each success unlocks before calling its handler, and hasLock tells the outer finally whether
     * an unlock is still owed.
     */
    private String executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (value instanceof String) {
                String value_ = (String) value;
                this.state_ = state = state | 0b1 /* add-active handleString(String) */;
                lock.unlock();
                hasLock = false;
                return handleString(value_);
            }
            if (value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if ((exclude & 0b1) == 0 /* is-not-excluded handlePointerAddress(TruffleObject, InteropLibrary) */) {
                    // Counts the chain entries scanned. The count is compared with the configured
                    // cache size to decide whether the chain may grow.
                    int count2_ = 0;
                    HandlePointerAddress0Data cur = handlePointerAddress0_cache;
                    if ((state & 0b10) != 0 /* is-active handlePointerAddress(TruffleObject, InteropLibrary) */) {
                        while (cur != null) {
                            if ((cur.interop_.accepts(value_) && cur.interop_.isPointer(value_))) {
                                break;
                            }
                            cur = cur.next_;
                            count2_++;
                        }
                    }
                    if (cur == null) {
                        // A fresh library is made for this receiver. For example, with a cache
                        // size of 3 and three entries that all reject the receiver, count2_ is 3,
                        // nothing is added, cur stays null, and the uncached branch below handles
                        // the value.
                        InteropLibrary interop = this.insert(INTEROP_LIBRARY_.create(value_));
                        if (interop.isPointer(value_)) {
                            if (count2_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                cur = this.insert(new HandlePointerAddress0Data(handlePointerAddress0_cache));
                                cur.interop_ = cur.insertAccessor(interop);
                                handlePointerAddress0_cache = cur;
                                this.state_ = state = state | 0b10 /* add-active handlePointerAddress(TruffleObject, InteropLibrary) */;
                            }
                        }
                    }
                    // cur is non-null either because an existing entry matched or because one was
                    // just added.
                    if (cur != null) {
                        lock.unlock();
                        hasLock = false;
                        return handlePointerAddress(value_, cur.interop_);
                    }
                }
                InteropLibrary handlePointerAddress1_interop__ = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    handlePointerAddress1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    // Reached when the chain is excluded, full, or the value is not a pointer. For
                    // a pointer, the cached chain is dropped for good, and from then on pointer
                    // receivers of any kind go through the uncached library.
                    if (handlePointerAddress1_interop__.isPointer(value_)) {
                        this.exclude_ = exclude = exclude | 0b1 /* exclude handlePointerAddress(TruffleObject, InteropLibrary) */;
                        this.handlePointerAddress0_cache = null;
                        // The mask 0xfffffffd clears only bit 1, the cached pointer path, before
                        // bit 2 is set.
                        this.state_ = state = (state & 0xfffffffd /* remove-active handlePointerAddress(TruffleObject, InteropLibrary) */) | 0b100 /* add-active handlePointerAddress(TruffleObject, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return handlePointerAddress(value_, handlePointerAddress1_interop__);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
                // Mirrors the pointer steps with the isPointer test negated, using state bits 3
                // and 4 and exclude bit 1.
                if ((exclude & 0b10) == 0 /* is-not-excluded handleNonPointerAddress(TruffleObject, InteropLibrary) */) {
                    int count4_ = 0;
                    HandleNonPointerAddress0Data cur1 = handleNonPointerAddress0_cache;
                    if ((state & 0b1000) != 0 /* is-active handleNonPointerAddress(TruffleObject, InteropLibrary) */) {
                        while (cur1 != null) {
                            if ((cur1.interop_.accepts(value_) && !cur1.interop_.isPointer(value_))) {
                                break;
                            }
                            cur1 = cur1.next_;
                            count4_++;
                        }
                    }
                    if (cur1 == null) {
                        InteropLibrary interop1 = this.insert(INTEROP_LIBRARY_.create(value_));
                        if (!interop1.isPointer(value_)) {
                            if (count4_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                cur1 = this.insert(new HandleNonPointerAddress0Data(handleNonPointerAddress0_cache));
                                cur1.interop_ = cur1.insertAccessor(interop1);
                                handleNonPointerAddress0_cache = cur1;
                                this.state_ = state = state | 0b1000 /* add-active handleNonPointerAddress(TruffleObject, InteropLibrary) */;
                            }
                        }
                    }
                    if (cur1 != null) {
                        lock.unlock();
                        hasLock = false;
                        return handleNonPointerAddress(value_, cur1.interop_);
                    }
                }
                InteropLibrary handleNonPointerAddress1_interop__ = null;
                Node prev_1 = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    handleNonPointerAddress1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (!handleNonPointerAddress1_interop__.isPointer(value_)) {
                        this.exclude_ = exclude = exclude | 0b10 /* exclude handleNonPointerAddress(TruffleObject, InteropLibrary) */;
                        this.handleNonPointerAddress0_cache = null;
                        // The mask 0xfffffff7 clears only bit 3, the cached non-pointer path,
                        // before bit 4 is set.
                        this.state_ = state = (state & 0xfffffff7 /* remove-active handleNonPointerAddress(TruffleObject, InteropLibrary) */) | 0b10000 /* add-active handleNonPointerAddress(TruffleObject, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return handleNonPointerAddress(value_, handleNonPointerAddress1_interop__);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_1);
                }
            }
            // Reached for a value that is neither a String nor a TruffleObject, such as an
            // Integer.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Reports UNINITIALIZED for state 0. A single set bit with at most one entry in each chain
        // reports MONOMORPHIC. Anything else is POLYMORPHIC: for example, state 0b00010 with two
        // pointer entries.
        int state = state_;
        if ((state) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            HandlePointerAddress0Data s2_ = handlePointerAddress0_cache;
            HandleNonPointerAddress0Data s4_ = handleNonPointerAddress0_cache;
            if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static NativeStringCastNode create() {
        return new NativeStringCastNodeGen();
    }

    public static NativeStringCastNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cached entry in the pointer chain. It holds a library adopted as a child, and next_
     * links to the entries added before it.
     */
    @GeneratedBy(NativeStringCastNode.class)
    private static final class HandlePointerAddress0Data extends Node {

        @Child HandlePointerAddress0Data next_;
        @Child InteropLibrary interop_;

        HandlePointerAddress0Data(HandlePointerAddress0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so that they add nothing to the cost this node reports.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes Node.insert so the enclosing node can adopt the library as a child of this
            // entry.
            return super.insert(node);
        }

    }
    /**
     * Non-pointer counterpart of HandlePointerAddress0Data, with the same linking and adoption.
     */
    @GeneratedBy(NativeStringCastNode.class)
    private static final class HandleNonPointerAddress0Data extends Node {

        @Child HandleNonPointerAddress0Data next_;
        @Child InteropLibrary interop_;

        HandleNonPointerAddress0Data(HandleNonPointerAddress0Data next_) {
            this.next_ = next_;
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
     * Fetches the uncached library for each receiver on every call and keeps no state. It is
     * shared, and isAdoptable returns false so it never gets a parent.
     */
    @GeneratedBy(NativeStringCastNode.class)
    private static final class Uncached extends NativeStringCastNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public String executeObject(Object value) {
            if (value instanceof String) {
                String value_ = (String) value;
                return handleString(value_);
            }
            if (value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if (INTEROP_LIBRARY_.getUncached(value_).isPointer(value_)) {
                    return handlePointerAddress(value_, INTEROP_LIBRARY_.getUncached(value_));
                }
                // This test is the complement of the one above, so every TruffleObject reaches one
                // of the two handlers.
                if (!INTEROP_LIBRARY_.getUncached(value_).isPointer(value_)) {
                    return handleNonPointerAddress(value_, INTEROP_LIBRARY_.getUncached(value_));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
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
