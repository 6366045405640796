/*
 * Turns a structured interop type, a receiver and a byte offset into an AccessLocation, using
 * Truffle nodes that rewrite themselves as they see new inputs. The outer node splits on whether
 * the type is an Array or a Struct. For structs it caches up to three members accepted by
 * checkMember, then falls back to a generic doStruct path. Each path passes work to a
 * MakeAccessLocation child, which handles a Value type directly or recurses through a fresh access
 * node for a Structured type keyed by a String or a Long. The stateBits and excludeBits fields
 * change only under the node lock in executeAndSpecialize; execute reads them without locking and
 * falls back to executeAndSpecialize when no active case fits.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMInteropAccessNode.class)
final class LLVMInteropAccessNodeGen extends LLVMInteropAccessNode {

    /**
     * Shared by every node here: create(receiver) yields a library cached for receivers it
     * accepts, while getUncached(receiver) yields one that is looked up per call and serves any
     * receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks doArray active, bit 1 doStructMember, bit 2 doStruct; zero means nothing has run
     * yet, so execute goes straight to executeAndSpecialize.
     */
    @CompilationFinal private int stateBits;
    /**
     * Bit 0 set means doStructMember has been given up in favour of doStruct; executeAndSpecialize
     * checks it so the member cache is never rebuilt.
     */
    @CompilationFinal private int excludeBits;

    @Child private MakeAccessLocation arrayMakeAccessLocation;
    /**
     * Head of a linked list of cached members, newest first, holding at most three entries.
     */
    @Child private StructMemberData structMemberCache;
    @Child private MakeAccessLocation structMakeAccessLocation;

    private LLVMInteropAccessNodeGen() {
    }

    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    protected AccessLocation execute(LLVMInteropType.Structured type, Object receiver, long offset) {
        // Copied once into a local so every bit test below reads the same snapshot, which the
        // compiler can treat as a constant because the field is compilation-final.
        int state = stateBits;
        if (state != 0 /* only active */) {
            if ((state & 0b1) != 0 /* is-active doArray */ && type instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array typeCasted0 = (LLVMInteropType.Array) type;
                return doArray(typeCasted0, receiver, offset, arrayMakeAccessLocation);
            } else if ((state & 0b110) != 0 /* is-active doStructMember || doStruct */ && type instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct typeCasted1 = (LLVMInteropType.Struct) type;
                if ((state & 0b10) != 0 /* is-active doStructMember */) {
                    StructMemberData s1_ = structMemberCache;
                    while (s1_ != null) {
                        // The first entry whose member checkMember accepts for this type and
                        // offset wins; if none does and doStruct is inactive, control drops to
                        // respecialization.
                        if (checkMember(typeCasted1, s1_.cachedMember, offset)) {
                            return doStructMember(typeCasted1, receiver, offset, s1_.cachedMember, s1_.makeAccessLocation);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doStruct */) {
                    return doStruct(typeCasted1, receiver, offset, structMakeAccessLocation);
                }
            }
        }
        // No active specialization fits these arguments, so compiled code for this node is
        // discarded before the state is changed; the next compilation then sees the new bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(type, receiver, offset);
    }

    private AccessLocation executeAndSpecialize(LLVMInteropType.Structured type, Object receiver, long offset) {
        // The lock serialises changes to state and children between threads. hasLock records an
        // early unlock so the finally block does not unlock twice, and each specialization body
        // runs without holding the lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (type instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array typeCasted2 = (LLVMInteropType.Array) type;
                // insert adopts the new child into this node's tree before doArray uses it;
                // doArray is then marked active so later Array calls take the fast path in
                // execute.
                this.arrayMakeAccessLocation = super.insert(MakeAccessLocationNodeGen.create());
                state |= 0b1 /* add-active doArray */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return doArray(typeCasted2, receiver, offset, arrayMakeAccessLocation);
            } else if (type instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct typeCasted3 = (LLVMInteropType.Struct) type;
                if ((exclude & 0b1) == 0 /* is-not-excluded doStructMember */) {
                    int count4_ = 0;
                    StructMemberData s3_ = this.structMemberCache;
                    if ((state & 0b10) != 0 /* is-active doStructMember */) {
                        // Walks the existing entries looking for one checkMember accepts; when
                        // none match, count4_ ends equal to the list length and s3_ is null.
                        while (s3_ != null && !(checkMember(typeCasted3, s3_.cachedMember, offset))) {
                            s3_ = s3_.next;
                            count4_++;
                        }
                    }
                    if (s3_ == null) {
                        {
                            LLVMInteropType.StructMember cachedMember__ = findMember(typeCasted3, offset);
                            // A new entry is only added when the found member passes checkMember
                            // and fewer than three exist. Example: with members cached for three
                            // different offsets, a fourth offset gives count4_ = 3, so nothing is
                            // added and control falls to doStruct.
                            if (checkMember(typeCasted3, cachedMember__, offset) && count4_ < (3)) {
                                s3_ = super.insert(new StructMemberData(structMemberCache));
                                s3_.cachedMember = cachedMember__;
                                s3_.makeAccessLocation = s3_.insertAccessor(MakeAccessLocationNodeGen.create());
                                this.structMemberCache = s3_;
                                state |= 0b10 /* add-active doStructMember */;
                                stateBits = state;
                            }
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doStructMember(typeCasted3, receiver, offset, s3_.cachedMember, s3_.makeAccessLocation);
                    }
                }
                // Switching to the generic struct path: doStructMember is excluded, its cache
                // dropped, and its state bit cleared, since 0xfffffffd masks off bit 1. From state
                // 0b010 this yields 0b100, so later Struct calls go directly to doStruct.
                this.structMakeAccessLocation = super.insert(MakeAccessLocationNodeGen.create());
                exclude |= 0b1 /* add-excluded doStructMember */;
                this.excludeBits = exclude;
                this.structMemberCache = null;
                state = state & 0xfffffffd /* remove-inactive doStructMember */;
                state |= 0b100 /* add-active doStruct */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return doStruct(typeCasted3, receiver, offset, structMakeAccessLocation);
            }
            // Reached for a Structured type that is neither Array nor Struct; the three nulls
            // stand for the three arguments, none of which came from a child node.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, type, receiver, offset);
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
            // state & (state - 1) is zero only when exactly one bit is set, e.g. 0b100 & 0b011 =
            // 0; the node is also required to hold at most one cached member to count as
            // monomorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                if ((this.structMemberCache == null || this.structMemberCache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a new, uninitialized node with no specialization active.
     */
    public static LLVMInteropAccessNode create() {
        return new LLVMInteropAccessNodeGen();
    }

    @GeneratedBy(LLVMInteropAccessNode.class)
    private static final class StructMemberData extends Node {

        /**
         * The entry that was the list head when this one was inserted; entries are only ever
         * prepended.
         */
        @Child StructMemberData next;
        /**
         * Compilation-final because the member is set once, under the lock, before the entry
         * becomes reachable from structMemberCache.
         */
        @CompilationFinal LLVMInteropType.StructMember cachedMember;
        @Child MakeAccessLocation makeAccessLocation;

        StructMemberData(StructMemberData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Node.insert is protected, so the enclosing class calls this to adopt a child under
            // this entry rather than under the outer node.
            return super.insert(accessor);
        }

    }

    @GeneratedBy(LLVMInteropAccessNode.MakeAccessLocation.class)
    static final class MakeAccessLocationNodeGen extends MakeAccessLocation {

        /**
         * Bit 0 doValue, bit 1 doRecursiveObject, bit 2 recursiveObjectBoundary, bit 3
         * doRecursiveArray, bit 4 recursiveArrayBoundary.
         */
        @CompilationFinal private int stateBits;
        /**
         * Bit 0 excludes doRecursiveObject and bit 1 excludes doRecursiveArray once their caches
         * have overflowed.
         */
        @CompilationFinal private int excludeBits;

        @Child private RecursiveObjectData recursiveObjectCache;
        /**
         * Single recursive access node used by the uncached object path in place of the
         * per-receiver entries.
         */
        @Child private LLVMInteropAccessNode recursiveObjectRecursive;
        @Child private RecursiveArrayData recursiveArrayCache;
        /**
         * Single recursive access node used by the uncached array path in place of the
         * per-receiver entries.
         */
        @Child private LLVMInteropAccessNode recursiveArrayRecursive;

        private MakeAccessLocationNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        protected AccessLocation execute(Object receiver, Object key, LLVMInteropType type, long offset) {
            int state = stateBits;
            if (state != 0 /* only active */) {
                if ((state & 0b1) != 0 /* is-active doValue */ && type instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeCasted0 = (LLVMInteropType.Value) type;
                    return doValue(receiver, key, typeCasted0, offset);
                } else if ((state & 0b11110) != 0 /* is-active doRecursiveObject || doRecursiveArray || recursiveObjectBoundary || recursiveArrayBoundary */ && type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeCasted1 = (LLVMInteropType.Structured) type;
                    // A String key selects the object-member paths and a Long key the array paths;
                    // any other key type falls through to respecialization, which throws.
                    if ((state & 0b110) != 0 /* is-active doRecursiveObject || recursiveObjectBoundary */ && key instanceof String) {
                        String keyCasted0 = (String) key;
                        if ((state & 0b10) != 0 /* is-active doRecursiveObject */) {
                            RecursiveObjectData s1_ = recursiveObjectCache;
                            while (s1_ != null) {
                                // accepts checks whether the library cached in this entry can
                                // serve this receiver; the first accepting entry supplies both the
                                // library and its own recursive access node.
                                if ((s1_.interop.accepts(receiver))) {
                                    return doRecursiveObject(receiver, keyCasted0, typeCasted1, offset, s1_.interop, s1_.recursive);
                                }
                                s1_ = s1_.next;
                            }
                        }
                        if ((state & 0b100) != 0 /* is-active recursiveObjectBoundary */) {
                            return recursiveObjectBoundary(state, receiver, keyCasted0, typeCasted1, offset);
                        }
                    }
                    if ((state & 0b11000) != 0 /* is-active doRecursiveArray || recursiveArrayBoundary */ && key instanceof Long) {
                        long keyCasted1 = (long) key;
                        if ((state & 0b1000) != 0 /* is-active doRecursiveArray */) {
                            RecursiveArrayData s3_ = recursiveArrayCache;
                            while (s3_ != null) {
                                if ((s3_.interop.accepts(receiver))) {
                                    return doRecursiveArray(receiver, keyCasted1, typeCasted1, offset, s3_.interop, s3_.recursive);
                                }
                                s3_ = s3_.next;
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active recursiveArrayBoundary */) {
                            return recursiveArrayBoundary(state, receiver, keyCasted1, typeCasted1, offset);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, key, type, offset);
        }

        /**
         * The boundary keeps uncached library dispatch out of compiled code. Pushing this node as
         * the encapsulating node gives the uncached calls a node in the tree to attach to, and the
         * finally block restores the previous one even on exceptions.
         */
        @TruffleBoundary 
        private AccessLocation recursiveObjectBoundary(int state, Object receiver, java.lang.String key, LLVMInteropType.Structured typeCasted1, long offset) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return doRecursiveObject(receiver, key, typeCasted1, offset, INTEROP_LIBRARY_FACTORY.getUncached(receiver), this.recursiveObjectRecursive);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        @TruffleBoundary 
        private AccessLocation recursiveArrayBoundary(int state, Object receiver, long key, LLVMInteropType.Structured typeCasted1, long offset) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                // Same arrangement as the object boundary, but for Long keys and using the array
                // path's shared recursive node.
                return doRecursiveArray(receiver, key, typeCasted1, offset, INTEROP_LIBRARY_FACTORY.getUncached(receiver), this.recursiveArrayRecursive);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        private AccessLocation executeAndSpecialize(Object receiver, Object key, LLVMInteropType type, long offset) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                // A Value type needs no cached children, so doValue is enabled by setting its bit
                // alone.
                if (type instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeCasted2 = (LLVMInteropType.Value) type;
                    state |= 0b1 /* add-active doValue */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doValue(receiver, key, typeCasted2, offset);
                } else if (type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeCasted3 = (LLVMInteropType.Structured) type;
                    if (key instanceof String) {
                        String keyCasted2 = (String) key;
                        if ((exclude & 0b1) == 0 /* is-not-excluded doRecursiveObject */) {
                            int count4_ = 0;
                            RecursiveObjectData s3_ = this.recursiveObjectCache;
                            if ((state & 0b10) != 0 /* is-active doRecursiveObject */) {
                                // Counts entries whose library rejects the receiver; count4_ ends
                                // equal to the list length when none accept.
                                while (s3_ != null && !(s3_.interop.accepts(receiver))) {
                                    s3_ = s3_.next;
                                    count4_++;
                                }
                            }
                            if (s3_ == null) {
                                // Up to three receiver kinds get their own cached library and
                                // recursive node. Example: after receivers of three kinds that no
                                // entry shares, a fourth kind sees count4_ = 3 and moves to the
                                // uncached path below.
                                if (count4_ < (3)) {
                                    s3_ = super.insert(new RecursiveObjectData(recursiveObjectCache));
                                    s3_.interop = s3_.insertAccessor(INTEROP_LIBRARY_FACTORY.create(receiver));
                                    s3_.recursive = s3_.insertAccessor(LLVMInteropAccessNode.create());
                                    this.recursiveObjectCache = s3_;
                                    state |= 0b10 /* add-active doRecursiveObject */;
                                    stateBits = state;
                                }
                            }
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doRecursiveObject(receiver, keyCasted2, typeCasted3, offset, s3_.interop, s3_.recursive);
                            }
                        }
                        // The encapsulating node is pushed here as well, because this first
                        // generic call runs outside the boundary method but still uses an uncached
                        // library.
                        Node prev = NodeUtil.pushEncapsulatingNode(this);
                        try {
                            this.recursiveObjectRecursive = super.insert(LLVMInteropAccessNode.create());
                            exclude |= 0b1 /* add-excluded doRecursiveObject */;
                            this.excludeBits = exclude;
                            this.recursiveObjectCache = null;
                            // 0xfffffffd clears bit 1 and bit 2 is then set, so execute routes
                            // later String-keyed calls to recursiveObjectBoundary; excludeBits
                            // stops the cache from being rebuilt.
                            state = state & 0xfffffffd /* remove-inactive doRecursiveObject */;
                            state |= 0b100 /* add-active recursiveObjectBoundary */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return doRecursiveObject(receiver, keyCasted2, typeCasted3, offset, INTEROP_LIBRARY_FACTORY.getUncached(receiver), this.recursiveObjectRecursive);
                        } finally {
                            NodeUtil.popEncapsulatingNode(prev);
                        }
                    } else if (key instanceof Long) {
                        long keyCasted3 = (long) key;
                        if ((exclude & 0b10) == 0 /* is-not-excluded doRecursiveArray */) {
                            int count7_ = 0;
                            RecursiveArrayData s6_ = this.recursiveArrayCache;
                            if ((state & 0b1000) != 0 /* is-active doRecursiveArray */) {
                                while (s6_ != null && !(s6_.interop.accepts(receiver))) {
                                    s6_ = s6_.next;
                                    count7_++;
                                }
                            }
                            if (s6_ == null) {
                                // Same three-entry limit as the object cache, counted separately,
                                // so object and array paths each hold up to three receiver kinds.
                                if (count7_ < (3)) {
                                    s6_ = super.insert(new RecursiveArrayData(recursiveArrayCache));
                                    s6_.interop = s6_.insertAccessor(INTEROP_LIBRARY_FACTORY.create(receiver));
                                    s6_.recursive = s6_.insertAccessor(LLVMInteropAccessNode.create());
                                    this.recursiveArrayCache = s6_;
                                    state |= 0b1000 /* add-active doRecursiveArray */;
                                    stateBits = state;
                                }
                            }
                            if (s6_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doRecursiveArray(receiver, keyCasted3, typeCasted3, offset, s6_.interop, s6_.recursive);
                            }
                        }
                        Node prev = NodeUtil.pushEncapsulatingNode(this);
                        try {
                            this.recursiveArrayRecursive = super.insert(LLVMInteropAccessNode.create());
                            exclude |= 0b10 /* add-excluded doRecursiveArray */;
                            this.excludeBits = exclude;
                            this.recursiveArrayCache = null;
                            // 0xfffffff7 clears bit 3 (doRecursiveArray) and bit 4 then marks
                            // recursiveArrayBoundary active.
                            state = state & 0xfffffff7 /* remove-inactive doRecursiveArray */;
                            state |= 0b10000 /* add-active recursiveArrayBoundary */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return doRecursiveArray(receiver, keyCasted3, typeCasted3, offset, INTEROP_LIBRARY_FACTORY.getUncached(receiver), this.recursiveArrayRecursive);
                        } finally {
                            NodeUtil.popEncapsulatingNode(prev);
                        }
                    }
                }
                // Reached when the type is neither Value nor Structured, or when a Structured type
                // comes with a key that is neither String nor Long.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, receiver, key, type, offset);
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
                    // Monomorphic only when a single specialization bit is set and neither cache
                    // list holds more than one entry.
                    if ((this.recursiveObjectCache == null || this.recursiveObjectCache.next == null) && (this.recursiveArrayCache == null || this.recursiveArrayCache.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static MakeAccessLocation create() {
            return new MakeAccessLocationNodeGen();
        }

        @GeneratedBy(LLVMInteropAccessNode.MakeAccessLocation.class)
        private static final class RecursiveObjectData extends Node {

            /**
             * Entry that was the list head when this one was prepended; the list ends at null.
             */
            @Child RecursiveObjectData next;
            /**
             * Library made with create(receiver); its accepts check decides whether this entry
             * serves a receiver.
             */
            @Child InteropLibrary interop;
            /**
             * Recursive access node owned by this entry, so each receiver kind specializes its
             * nested access separately.
             */
            @Child LLVMInteropAccessNode recursive;

            RecursiveObjectData(RecursiveObjectData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }

        }

        @GeneratedBy(LLVMInteropAccessNode.MakeAccessLocation.class)
        private static final class RecursiveArrayData extends Node {

            @Child RecursiveArrayData next;
            /**
             * Library made with create(receiver) for array-indexed access; matched against
             * receivers through accepts.
             */
            @Child InteropLibrary interop;
            @Child LLVMInteropAccessNode recursive;

            RecursiveArrayData(RecursiveArrayData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                // Node.insert is protected, so this lets the enclosing class adopt children under
                // this entry.
                return super.insert(accessor);
            }

        }
    }
}
