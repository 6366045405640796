/*
 * Nodes that pick and cache a way of handling an object by what the node has seen so far. One node
 * decides whether an object uses LLVM object access. Two nodes keep chains of read or write
 * accessors, each selected by canAccess. One node maps a boxed primitive value to an identifier.
 * Each node keeps a state_ bitmask; its execute method tries the active cases and, on a miss,
 * transfers to the interpreter and calls executeAndSpecialize. That method extends the caches,
 * sets the bits and then runs the chosen case.
 */
package com.oracle.truffle.llvm.runtime.nodes.factories;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM.ForeignToLLVMType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMObjectAccess.LLVMObjectReadNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMObjectAccess.LLVMObjectWriteNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds one node class per nested node type of LLVMObjectAccessFactory; each is reached only
 * through its static create method.
 */
@GeneratedBy(LLVMObjectAccessFactory.class)
public final class LLVMObjectAccessFactoryFactory {

    /**
     * Answers executeWithTarget by caching classes: up to three plain classes, up to three object
     * type classes of DynamicObject shapes, or, once those fail, the uncached path only.
     */
    @GeneratedBy(LLVMObjectAccessFactory.UseLLVMObjectAccessNode.class)
    static final class UseLLVMObjectAccessNodeGen extends LLVMObjectAccessFactory.UseLLVMObjectAccessNode {

        /**
         * Bit 0b1 means the plain class cache is in use, 0b10 the DynamicObject cache and 0b100
         * the uncached path; zero means nothing has run yet.
         */
        @CompilationFinal private int state_ = 0;
        /**
         * Bits here mirror 0b1 and 0b10 in state_ and mark a cache as given up for good; only
         * executeAndSpecialize reads them.
         */
        @CompilationFinal private int exclude_ = 0;
        /**
         * Head of a singly linked list, newest entry first, of plain classes already seen; set to
         * null when the node switches to uncached.
         */
        @CompilationFinal private NonDynamicObjectCachedData nonDynamicObjectCached_cache;
        /**
         * Head of the list of object type classes seen on DynamicObject shapes, newest first;
         * cleared together with the plain list.
         */
        @CompilationFinal private DynamicObjectCachedData dynamicObjectCached_cache;

        private UseLLVMObjectAccessNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public boolean executeWithTarget(Object arg0Value) {
            // Read once into a local, so all checks in this call see one consistent bitmask even
            // if another thread specializes meanwhile.
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active doNonDynamicObjectCached(target, nonDynamicObjectCached_cachedClass) */) {
                NonDynamicObjectCachedData s0_ = nonDynamicObjectCached_cache;
                while (s0_ != null) {
                    if ((arg0Value.getClass() == s0_.cachedClass)) {
                        // An entry is only created when isDynamicObject rejects its class, so this
                        // holds for every entry in the list.
                        assert (!isDynamicObject(s0_.cachedClass));
                        return doNonDynamicObjectCached(arg0Value, s0_.cachedClass);
                    }
                    s0_ = s0_.next_;
                }
            }
            // Only DynamicObject instances can use this list, because the key is taken from the
            // object's shape.
            if ((state_ & 0b10) != 0 /* is-active doDynamicObjectCached(arg0Value, dynamicObjectCached_cachedObjectTypeClass) */ && arg0Value instanceof DynamicObject) {
                DynamicObject arg0Value_ = (DynamicObject) arg0Value;
                DynamicObjectCachedData s1_ = dynamicObjectCached_cache;
                while (s1_ != null) {
                    // Matches on the exact class of the shape's object type, so two shapes sharing
                    // one object type class share one entry.
                    if ((s1_.cachedObjectTypeClass == arg0Value_.getShape().getObjectType().getClass())) {
                        return doDynamicObjectCached(arg0Value_, s1_.cachedObjectTypeClass);
                    }
                    s1_ = s1_.next_;
                }
            }
            // Once this bit is set the two cache bits have been cleared, so in practice the lists
            // above are skipped and this case answers every call.
            if ((state_ & 0b100) != 0 /* is-active uncached(target) */ ) {
                return uncached(arg0Value);
            }
            // None of the active cases applied; compiled code built on the current state is
            // invalidated before the node changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Runs under the node's lock so that two threads cannot add entries to a list or change
         * the bits at the same time. It looks again for a matching entry, since another thread may
         * have added one, then tries to add one, first to the plain list and then to the
         * DynamicObject list. If neither can take the value, it falls back to the uncached path.
         */
        private boolean executeAndSpecialize(Object arg0Value) {
            // hasLock records whether the lock is still held, so the finally block unlocks only
            // when no early return has unlocked it already.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // A cache that has been excluded is never searched or extended again, even after
                // its lists were dropped.
                if ((exclude_ & 0b1) == 0 /* is-not-excluded doNonDynamicObjectCached(target, nonDynamicObjectCached_cachedClass) */) {
                    int count0_ = 0;
                    NonDynamicObjectCachedData s0_ = nonDynamicObjectCached_cache;
                    // The walk counts the entries it passes; when nothing matches, count0_ ends up
                    // equal to the list length.
                    if ((state_ & 0b1) != 0 /* is-active doNonDynamicObjectCached(target, nonDynamicObjectCached_cachedClass) */) {
                        while (s0_ != null) {
                            if ((arg0Value.getClass() == s0_.cachedClass)) {
                                assert (!isDynamicObject(s0_.cachedClass));
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                    }
                    // No entry matched, so a new one may be added.
                    if (s0_ == null) {
                        Class<?> nonDynamicObjectCached_cachedClass__ = arg0Value.getClass();
                        // The class test always holds, since the class was just read; the checks
                        // that matter are isDynamicObject rejecting the class and the limit of
                        // three. A fourth distinct class finds count0_ == 3 and gets no entry.
                        if (arg0Value.getClass() == nonDynamicObjectCached_cachedClass__
                                        && !isDynamicObject(nonDynamicObjectCached_cachedClass__)
                                        && count0_ < (3)) {
                            // The new entry points to the old head and then becomes the head, so
                            // lookups see the newest class first.
                            s0_ = new NonDynamicObjectCachedData(nonDynamicObjectCached_cache);
                            s0_.cachedClass = nonDynamicObjectCached_cachedClass__;
                            this.nonDynamicObjectCached_cache = s0_;
                            this.state_ = state_ = state_ | 0b1;
                        }
                    }
                    // The lock is released before the case runs, so the call does not hold the
                    // lock while it does its work.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doNonDynamicObjectCached(arg0Value, s0_.cachedClass);
                    }
                }
                // Reached when the plain list cannot serve the value: its class is rejected by
                // isDynamicObject, the list is full, or that cache is excluded.
                if ((exclude_ & 0b10) == 0 /* is-not-excluded doDynamicObjectCached(arg0Value, dynamicObjectCached_cachedObjectTypeClass) */ && arg0Value instanceof DynamicObject) {
                    DynamicObject arg0Value_ = (DynamicObject) arg0Value;
                    int count1_ = 0;
                    DynamicObjectCachedData s1_ = dynamicObjectCached_cache;
                    if ((state_ & 0b10) != 0 /* is-active doDynamicObjectCached(arg0Value, dynamicObjectCached_cachedObjectTypeClass) */) {
                        while (s1_ != null) {
                            if ((s1_.cachedObjectTypeClass == arg0Value_.getShape().getObjectType().getClass())) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // The DynamicObject list follows the same rules as the plain list: one entry
                    // per object type class and at most three entries.
                    if (s1_ == null) {
                        Class<?> dynamicObjectCached_cachedObjectTypeClass__ = arg0Value_.getShape().getObjectType().getClass();
                        // A DynamicObject whose object type class would be a fourth entry gets
                        // none and falls through to the uncached switch below.
                        if (dynamicObjectCached_cachedObjectTypeClass__ == arg0Value_.getShape().getObjectType().getClass()
                                        && count1_ < (3)) {
                            s1_ = new DynamicObjectCachedData(dynamicObjectCached_cache);
                            s1_.cachedObjectTypeClass = dynamicObjectCached_cachedObjectTypeClass__;
                            this.dynamicObjectCached_cache = s1_;
                            this.state_ = state_ = state_ | 0b10;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDynamicObjectCached(arg0Value_, s1_.cachedObjectTypeClass);
                    }
                }
                // Neither cache could take the value, so both are excluded and dropped, and from
                // now on every call of this node takes the uncached path.
                this.exclude_ = exclude_ = exclude_ | 0b1 | 0b10 /* add-excluded both cached specializations */;
                this.nonDynamicObjectCached_cache = null;
                this.dynamicObjectCached_cache = null;
                // Clearing 0b11 and setting 0b100 leaves one bit set, so getCost reports this node
                // as monomorphic from here on.
                state_ = state_ & ~0b11 /* remove-inactive both cached specializations */;
                this.state_ = state_ = state_ | 0b100 /* add-active uncached(target) */;
                lock.unlock();
                hasLock = false;
                return uncached(arg0Value);
            } finally {
                // Covers an exception thrown before any of the unlock calls above, so the lock is
                // not left held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uses the bitmask and the list lengths to report how many cases are in use.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is nonzero only when two or
                // more bits are set; 0b11 & 0b10 = 0b10 means polymorphic, and 0b100 & 0b011 = 0
                // means one case.
                boolean isPolymorphic = (state_ & (state_ - 1)) != 0;
                if (isPolymorphic) {
                    return NodeCost.POLYMORPHIC;
                } else {
                    // With a single case active, a list that holds more than one class still
                    // counts as polymorphic.
                    NonDynamicObjectCachedData n0 = nonDynamicObjectCached_cache;
                    if (n0 != null && n0.next_ != null) {
                        return NodeCost.POLYMORPHIC;
                    }
                    DynamicObjectCachedData n1 = dynamicObjectCached_cache;
                    if (n1 != null && n1.next_ != null) {
                        return NodeCost.POLYMORPHIC;
                    } else {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
        }

        /**
         * Nodes start with no state; the first call builds the caches.
         */
        public static LLVMObjectAccessFactory.UseLLVMObjectAccessNode create() {
            return new UseLLVMObjectAccessNodeGen();
        }

        /**
         * One entry of the DynamicObject list; both fields are written only while the list is
         * built under the lock.
         */
        @GeneratedBy(LLVMObjectAccessFactory.UseLLVMObjectAccessNode.class)
        private static final class DynamicObjectCachedData {

            @CompilationFinal DynamicObjectCachedData next_;
            @CompilationFinal Class<?> cachedObjectTypeClass;

            DynamicObjectCachedData(DynamicObjectCachedData next_) {
                this.next_ = next_;
            }
        }

        /**
         * One entry of the plain class list, built the same way as the DynamicObject entries.
         */
        @GeneratedBy(LLVMObjectAccessFactory.UseLLVMObjectAccessNode.class)
        private static final class NonDynamicObjectCachedData {

            @CompilationFinal NonDynamicObjectCachedData next_;
            @CompilationFinal Class<?> cachedClass;

            NonDynamicObjectCachedData(NonDynamicObjectCachedData next_) {
                this.next_ = next_;
            }
        }
    }

    /**
     * Writes through a chain of up to eight accessor nodes. Each accessor is made by
     * createWriteNode for an object that needed one, and is reused for any later object its
     * canAccess accepts.
     */
    @GeneratedBy(LLVMObjectAccessFactory.CachedWriteNode.class)
    static final class CachedWriteNodeGen extends LLVMObjectAccessFactory.CachedWriteNode {

        /**
         * Only bit 0b1 is used; it is set once the first accessor has been cached.
         */
        @CompilationFinal private int state_ = 0;
        /**
         * Head of the accessor chain, newest first; it is a child, so the chain is part of the
         * node tree.
         */
        @Child private WriteData writeCache;

        private CachedWriteNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public void executeWrite(Object obj, long identifier, Object value, ForeignToLLVMType type) {
            int state_ = this.state_;
            // The first entry whose accessor accepts obj performs the write; entries added later
            // are tried before older ones.
            if (state_ != 0 /* is-active */) {
                WriteData s0_ = this.writeCache;
                while (s0_ != null) {
                    if (s0_.impl.canAccess(obj)) {
                        doWrite(obj, identifier, value, type, s0_.impl);
                        return;
                    }
                    s0_ = s0_.next_;
                }
            }
            // No cached accessor accepts obj, so compiled code is invalidated before the chain is
            // extended.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(obj, identifier, value, type);
        }

        /**
         * Under the lock, it searches the chain again, then asks createWriteNode for a new
         * accessor and adds it when allowed. The write runs only after the lock is released. If no
         * entry could be found or added, the call fails with UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(Object obj, long identifier, Object value, ForeignToLLVMType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.state_;
                int count1_ = 0;
                WriteData s0_ = this.writeCache;
                if (state_ != 0 /* is-active */) {
                    while (s0_ != null) {
                        if (s0_.impl.canAccess(obj)) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count1_++;
                    }
                }
                // No existing entry accepts obj.
                if (s0_ == null) {
                    LLVMObjectWriteNode newNode = createWriteNode(obj);
                    // A new accessor that rejects the very object it was made for is not cached,
                    // and the call then fails below.
                    if (newNode.canAccess(obj)) {
                        // count1_ is the chain length here; with eight entries already cached, no
                        // ninth is added and the call fails below.
                        if (count1_ < 8) {
                            // The wrapper is adopted with insert so that it, and through it the
                            // accessor, becomes part of the node tree.
                            s0_ = this.insert(new WriteData(this.writeCache));
                            // Only accessors that are Nodes can be adopted; any other accessor is
                            // just stored in impl.
                            if (newNode instanceof Node) {
                                s0_.insertAccessor((Node) newNode);
                            }
                            s0_.impl = newNode;
                            this.writeCache = s0_;
                            this.state_ = state_ = state_ | 0b1;
                        }
                    }
                }
                // Reached when the chain is full or the new accessor rejects obj; the exception
                // lists obj, identifier, value and type as the values that had no case.
                if (s0_ == null) {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{obj, identifier, value, type});
                }
                // The lock is released before the write, as in the read node.
                lock.unlock();
                hasLock = false;
                doWrite(obj, identifier, value, type, s0_.impl);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only one bit exists, so the result depends on the chain: a chain of two or more
         * accessors counts as polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean polymorphic = (state & (state - 1)) != 0;
                if (polymorphic) {
                    return NodeCost.POLYMORPHIC;
                } else {
                    WriteData n0 = writeCache;
                    if (n0 != null && n0.next_ != null) {
                        return NodeCost.POLYMORPHIC;
                    }
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Chain link holding one accessor; it reports NodeCost.NONE, so it is not counted as a
         * case of its own.
         */
        @GeneratedBy(LLVMObjectAccessFactory.CachedWriteNode.class)
        private static final class WriteData extends Node {

            @Child WriteData next_;
            @Child LLVMObjectWriteNode impl;

            WriteData(WriteData next_) {
                this.next_ = next_;
            }

            <T extends Node> T insertAccessor(T child) {
                // Exposes the protected Node.insert so that the outer node can adopt the accessor
                // as a child of this link.
                return super.insert(child);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

        public static LLVMObjectAccessFactory.CachedWriteNode create() {
            return new CachedWriteNodeGen();
        }
    }

    /**
     * Read counterpart of the write node: a chain of up to eight accessors from createReadNode,
     * chosen by canAccess and returning the value doRead produces.
     */
    @GeneratedBy(LLVMObjectAccessFactory.CachedReadNode.class)
    static final class CachedReadNodeGen extends LLVMObjectAccessFactory.CachedReadNode {

        @CompilationFinal private int state_ = 0;
        @Child private ReadData readCache;

        private CachedReadNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public Object executeRead(Object obj, long identifier, ForeignToLLVMType type) {
            // Same lookup as the write node: the newest matching accessor answers.
            int state_ = this.state_;
            if (state_ != 0 /* is-active */) {
                ReadData s0_ = this.readCache;
                while (s0_ != null) {
                    if (s0_.impl.canAccess(obj)) {
                        return doRead(obj, identifier, type, s0_.impl);
                    }
                    s0_ = s0_.next_;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(obj, identifier, type);
        }

        /**
         * Under the lock, it searches the chain again and adds an accessor from createReadNode
         * when the new accessor accepts obj and fewer than eight entries exist. It then reads
         * without the lock held, or throws UnsupportedSpecializationException when no accessor
         * fits.
         */
        private Object executeAndSpecialize(Object obj, long identifier, ForeignToLLVMType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.state_;
                int count2_ = 0;
                ReadData s0_ = this.readCache;
                if (state_ != 0 /* is-active */) {
                    while (s0_ != null) {
                        if (s0_.impl.canAccess(obj)) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count2_++;
                    }
                }
                if (s0_ == null) {
                    // The new accessor is made for this particular obj; other objects reuse it
                    // only if its canAccess accepts them.
                    LLVMObjectReadNode newNode = createReadNode(obj);
                    if (newNode.canAccess(obj)) {
                        if (count2_ < 8) {
                            s0_ = this.insert(new ReadData(this.readCache));
                            if (newNode instanceof Node) {
                                s0_.insertAccessor((Node) newNode);
                            }
                            s0_.impl = newNode;
                            this.readCache = s0_;
                            this.state_ = state_ = state_ | 0b1;
                        }
                    }
                }
                // Reached with a full chain of eight, or when the new accessor rejects obj.
                if (s0_ == null) {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{obj, identifier, type});
                }
                lock.unlock();
                hasLock = false;
                return doRead(obj, identifier, type, s0_.impl);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * As in the write node, with one bit the result is monomorphic unless the chain has more
         * than one entry.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean polymorphic = (state & (state - 1)) != 0;
                if (polymorphic) {
                    return NodeCost.POLYMORPHIC;
                } else {
                    ReadData n0 = readCache;
                    if (n0 != null && n0.next_ != null) {
                        return NodeCost.POLYMORPHIC;
                    }
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Chain link for read accessors, built and adopted the same way as the write links.
         */
        @GeneratedBy(LLVMObjectAccessFactory.CachedReadNode.class)
        private static final class ReadData extends Node {

            @Child ReadData next_;
            @Child LLVMObjectReadNode impl;

            ReadData(ReadData next_) {
                this.next_ = next_;
            }

            <T extends Node> T insertAccessor(T child) {
                return super.insert(child);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

        public static LLVMObjectAccessFactory.CachedReadNode create() {
            return new CachedReadNodeGen();
        }
    }

    /**
     * Turns identifier and value into a long by the boxed type of value: Byte, Short, Character,
     * Integer and Float each have a case, and doDouble takes everything else. It uses no lock, and
     * its state only gains bits.
     */
    @GeneratedBy(LLVMObjectAccessFactory.GetWriteIdentifierNode.class)
    static final class GetWriteIdentifierNodeGen extends LLVMObjectAccessFactory.GetWriteIdentifierNode {

        /**
         * Bits 0b1 through 0b10000 stand for byte, short, char, int and float in that order, and
         * 0b100000 stands for doDouble.
         */
        @CompilationFinal private int state_ = 0;

        private GetWriteIdentifierNodeGen() {
        }

        /**
         * Only cases whose bits are set are tried; any other value goes through
         * executeAndSpecialize.
         */
        @Override
        long execute(long identifier, Object value) {
            int state_ = this.state_;
            if (state_ != 0 /* is-active */) {
                // The cast unboxes value, which the instanceof test has just confirmed is a Byte;
                // the casts below work the same way.
                if ((state_ & 0b1 /* is-active doByte(identifier, value) */) != 0 && value instanceof Byte) {
                    byte value_ = (byte) value;
                    return doByte(identifier, value_);
                }
                if ((state_ & 0b10 /* is-active doShort(identifier, value) */) != 0 && value instanceof Short) {
                    short value_ = (short) value;
                    return doShort(identifier, value_);
                }
                if ((state_ & 0b100 /* is-active doChar(identifier, value) */) != 0 && value instanceof Character) {
                    char value_ = (char) value;
                    return doChar(identifier, value_);
                }
                if ((state_ & 0b1000 /* is-active doInt(identifier, value) */) != 0 && value instanceof Integer) {
                    int value_ = (int) value;
                    return doInt(identifier, value_);
                }
                if ((state_ & 0b10000 /* is-active doFloat(identifier, value) */) != 0 && value instanceof Float) {
                    float value_ = (float) value;
                    return doFloat(identifier, value_);
                }
                // doDouble may take a value only when fallbackGuard agrees, so a boxed type whose
                // own case is not active yet is not taken by doDouble.
                if ((state_ & 0b100000 /* is-active doDouble(identifier, value) */) != 0 && fallbackGuard(state_, identifier, value)) {
                    return doDouble(identifier, value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(identifier, value);
        }

        /**
         * Checks the boxed types in a fixed order, sets the bit of the first that matches and runs
         * that case; a value of any other type, including null, sets 0b100000 and goes to
         * doDouble.
         */
        private long executeAndSpecialize(long identifier, Object value) {
            int state_ = this.state_;
            if (value instanceof Byte) {
                byte value_ = (byte) value;
                this.state_ = state_ = state_ | 0b1 /* add-active doByte(identifier, value) */;
                return doByte(identifier, value_);
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                this.state_ = state_ = state_ | 0b10 /* add-active doShort(identifier, value) */;
                return doShort(identifier, value_);
            }
            if (value instanceof Character) {
                char value_ = (char) value;
                this.state_ = state_ = state_ | 0b100 /* add-active doChar(identifier, value) */;
                return doChar(identifier, value_);
            }
            if (value instanceof Integer) {
                int value_ = (int) value;
                this.state_ = state_ = state_ | 0b1000 /* add-active doInt(identifier, value) */;
                return doInt(identifier, value_);
            }
            if (value instanceof Float) {
                float value_ = (float) value;
                this.state_ = state_ = state_ | 0b10000 /* add-active doFloat(identifier, value) */;
                return doFloat(identifier, value_);
            }
            // A Long, a Double or any other object ends up here.
            this.state_ = state_ = state_ | 0b100000 /* add-active doDouble(identifier, value) */;
            return doDouble(identifier, value);
        }

        /**
         * One active bit means monomorphic and two or more mean polymorphic, found with the same
         * lowest-bit test as the other nodes.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                boolean polymorphic = (state & (state - 1)) != 0;
                if (polymorphic) {
                    return NodeCost.POLYMORPHIC;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Returns false when value has a dedicated type whose bit is still clear. Example: with
         * state 0b100000 and an Integer value, bit 0b1000 is clear, so this returns false. The
         * call then specializes, leaving state 0b101000, and doInt handles the value.
         */
        private static boolean fallbackGuard(int state, long identifier, Object value) {
            if ((state & 0b1) == 0 /* is-not-active doByte(identifier, value) */ && value instanceof Byte) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active doShort(identifier, value) */ && value instanceof Short) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not-active doChar(identifier, value) */ && value instanceof Character) {
                return false;
            }
            if ((state & 0b1000) == 0 /* is-not-active doInt(identifier, value) */ && value instanceof Integer) {
                return false;
            }
            if ((state & 0b10000) == 0 /* is-not-active doFloat(identifier, value) */ && value instanceof Float) {
                return false;
            }
            // value is not one of the five dedicated types, or its case is already active, in
            // which case execute has returned earlier.
            return true;
        }

        /**
         * Starts with state zero, so the first call always goes through executeAndSpecialize.
         */
        public static LLVMObjectAccessFactory.GetWriteIdentifierNode create() {
            return new GetWriteIdentifierNodeGen();
        }
    }
}
