/*
 * Provides four self-specializing Truffle nodes: one computes a size from an Array or an
 * LLVMInteropType, and the others read, store or copy data described by an LLVMInteropType. The
 * actual work is done by helper methods inherited from the InteropAccessSpec base classes. Each
 * cached node keeps a volatile state bitmask. Its fast path tests the bits in a fixed order and
 * runs the first active specialization that matches the arguments. On a miss it deoptimizes and
 * calls a specialize method, which takes the AST lock, records the chosen bit, builds any caches,
 * releases the lock and then performs the operation. Caches are linked chains with a cap; when a
 * chain overflows, a shared-library variant replaces it and the change is noted in genericState.
 * Each node also has a stateless uncached singleton that makes the same choices on every call.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.Array;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.Struct;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.Value;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.ValueKind;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the node classes. The three library factories are resolved once here and are shared
 * by every node below, both cached and uncached.
 */
@GeneratedBy(InteropAccessSpec.class)
final class InteropAccessNodes {

    /**
     * create(receiver) gives a library bound to one receiver, createDispatched(3) gives a library
     * that dispatches internally across up to three receiver shapes, and getUncached gives a
     * slow-path instance usable anywhere.
     */
    private static final LibraryFactory<InteropLibrary> interopLibraryFactory = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> managedWriteLibraryFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    private static final LibraryFactory<LLVMManagedReadLibrary> managedReadLibraryFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Gets a size either from an Array value through InteropLibrary or from any other
     * LLVMInteropType. Array values are tried first, so an Array never takes the type-size route
     * while an array specialization is active or can still be added.
     */
    @GeneratedBy(InteropAccessSpec.SizeBase.class)
    static final class SizeNode extends InteropAccessSpec.SizeBase implements GenerateAOT.Provider {
        /**
         * One shared instance for callers that cannot adopt a node; it holds no state and decides
         * on each call.
         */
        private static final UncachedSizeNode uncachedInstance = new UncachedSizeNode();

        // bit 0 marks AOT preparation, the other bits the active specializations
        @CompilationFinal private volatile int state;
        // specializations that were replaced by a more generic one
        @CompilationFinal private volatile int genericState;

        /**
         * Head of a chain of per-receiver InteropLibrary entries, newest first, holding at most
         * three entries. The chain is set to null for good once the node switches to the uncached
         * array route.
         */
        @Child private ArrayCacheNode arrayCache;
        /**
         * Stays null until the array chain overflows; after that, this single profile is shared by
         * every array handled through the uncached library.
         */
        @CompilationFinal private BranchProfile arrayProfile;

        private SizeNode() {
        }

        @Override
        @ExplodeLoop
        long getSize(Object object) {
            // The state is read into a local once, so every bit test below sees the same snapshot
            // even if another thread specializes the node at the same time.
            int stateValue = this.state;
            // After AOT preparation, the first interpreted call goes to the specialize path, which
            // clears the preset bits and starts again from the real argument; compiled code keeps
            // using the preset bits.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0x1) != 0) {
                return sizeSpecialize(object);
            }
            // Mask 0x6 covers both array specializations: 0x2 for the cached chain and 0x4 for the
            // uncached library.
            if ((stateValue & 0x6) != 0 && object instanceof Array) {
                Array arrayValue = (Array) object;
                if ((stateValue & 0x2) != 0) {
                    // The chain holds at most three entries, so ExplodeLoop can unroll this walk
                    // completely. The first library that accepts the receiver wins.
                    for (ArrayCacheNode cache = this.arrayCache; cache != null; cache = cache.next) {
                        if (cache.interop.accepts(arrayValue)) {
                            return sizeOfArray(arrayValue, cache.interop, cache.profile);
                        }
                    }
                }
                // Only reached when no cached entry accepted the array. Bits 0x2 and 0x4 are never
                // both set, because the switch to 0x4 clears 0x2.
                if ((stateValue & 0x4) != 0) {
                    return sizeUncached(stateValue, arrayValue);
                }
            }
            // The type-size route is active once bit 0x8 is set, and it takes any LLVMInteropType
            // that did not leave through the array branches above.
            if ((stateValue & 0x8) != 0 && object instanceof LLVMInteropType) {
                return sizeOfType((LLVMInteropType) object);
            }
            // No active specialization matched this input, so compiled code that assumed the
            // current state is invalidated before the node specializes again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return sizeSpecialize(object);
        }

        /**
         * Runs behind a boundary because uncached library calls cannot be partially evaluated.
         * Making this node the encapsulating node lets those uncached calls report this node as
         * their location; the finally block restores the previous node even when sizeOfArray
         * throws.
         */
        @TruffleBoundary
        private long sizeUncached(int stateValue, Array arrayValue) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                return sizeOfArray(arrayValue, interopLibraryFactory.getUncached(arrayValue), this.arrayProfile);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Picks or adds a specialization for the argument, changing node state only while holding
         * the AST lock. It releases the lock before calling sizeOfArray or sizeOfType, so the size
         * computation never runs under the lock.
         */
        private long sizeSpecialize(Object object) {
            Lock lock = getLock();
            // hasLock tracks whether the outer finally must still unlock, because every successful
            // branch unlocks early before doing its work.
            boolean hasLock = true;
            lock.lock();
            try {
                int stateValue = this.state;
                // Bit 0 means the state was preset by prepareForAOT. Clearing it here discards
                // those guesses so that specialization follows the actual argument.
                if ((stateValue & 0x1) != 0) {
                    resetState();
                    stateValue = this.state;
                }
                int genericStateValue = this.genericState;

                if (object instanceof Array) {
                    Array arrayValue = (Array) object;
                    // New cached entries are only considered while the array chain has never
                    // overflowed; after that, every array goes through the uncached branch below.
                    if (genericStateValue == 0) {
                        int cacheCount = 0;
                        ArrayCacheNode cache = this.arrayCache;
                        if ((stateValue & 0x2) != 0) {
                            // Counts the entries that rejected the receiver. If bit 0x2 is clear,
                            // no walk happens and cacheCount stays zero.
                            while (cache != null && !cache.interop.accepts(arrayValue)) {
                                cache = cache.next;
                                cacheCount++;
                            }
                        }
                        // Example: with three entries that all reject the array, cache is null and
                        // cacheCount is 3, so no fourth entry is made and control falls through to
                        // the uncached switch.
                        if (cache == null && cacheCount < 3) {
                            // The new entry links the current head as its next, so it is
                            // prepended. It is inserted before its fields are filled so that it
                            // has a parent when it adopts the library.
                            cache = super.insert(new ArrayCacheNode(this.arrayCache));
                            cache.interop = cache.adopt(interopLibraryFactory.create(arrayValue));
                            cache.profile = BranchProfile.create();
                            // Orders the writes to the entry's fields before the write that
                            // publishes it, so the lock-free fast path never sees an entry with a
                            // null interop or profile.
                            MemoryFence.storeStore();
                            this.arrayCache = cache;
                            // The bit is set only after the head is published. A reader that sees
                            // 0x2 therefore also finds a usable chain.
                            this.state = stateValue |= 0x2;
                        }
                        // Reached on a hit found by the walk or on a newly added entry. A null
                        // cache at this point means the limit was reached.
                        if (cache != null) {
                            lock.unlock();
                            hasLock = false;
                            return sizeOfArray(arrayValue, cache.interop, cache.profile);
                        }
                    }

                    // Switching to the uncached array route. The genericState bit keeps the chain
                    // from ever being rebuilt, and clearing arrayCache releases the cached
                    // libraries.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        InteropLibrary interop = interopLibraryFactory.getUncached(arrayValue);
                        this.arrayProfile = BranchProfile.create();
                        this.genericState = genericStateValue |= 0x1;
                        this.arrayCache = null;
                        // Replaces 0x2 with 0x4 and keeps any other bit. For example, state 0xA
                        // (cached arrays plus types) becomes 0xC.
                        this.state = stateValue = stateValue & ~0x2 | 0x4;
                        lock.unlock();
                        hasLock = false;
                        return sizeOfArray(arrayValue, interop, this.arrayProfile);
                    } finally {
                        encapsulating.set(prev);
                    }
                }

                // Any argument that is neither an Array nor an LLVMInteropType has no
                // specialization and is rejected with the argument attached.
                if (!(object instanceof LLVMInteropType)) {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{object});
                }
                LLVMInteropType type = (LLVMInteropType) object;
                // The type route needs no cached data, so setting the bit is enough to enable it
                // in the fast path.
                this.state = stateValue |= 0x8;
                lock.unlock();
                hasLock = false;
                return sizeOfType(type);
            } finally {
                // Covers exceptions thrown while the lock is still held, such as the
                // unsupported-argument case or a failure while creating a library.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Bits 1 to 3 are the specializations. The node counts as monomorphic only with one
            // such bit and at most one chain entry; for example, state 0x2 with two entries is
            // polymorphic.
            int stateValue = this.state;
            if (Integer.bitCount(stateValue & 0xe) <= 1) {
                if ((stateValue & 0xe) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    ArrayCacheNode cache = this.arrayCache;
                    if (cache == null || cache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assert skips the lock check for nodes that are not adoptable, since those have
            // no AST lock that could be held.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0x1) != 0) {
                return;
            }
            // Presets bit 0 together with the type-size bit 0x8, giving state 0x9. Preparation is
            // skipped if bit 0 is already set, so repeating it has no effect.
            this.state = stateValue | 0x9;
        }

        private void resetState() {
            // Does nothing unless bit 0 is set. Chains and child nodes are kept as they are; only
            // the two bitmasks are cleared.
            if ((state & 0x1) == 0) {
                return;
            }
            state = 0;
            genericState = 0;
        }

        /**
         * Every call returns a fresh node in the uninitialized state 0.
         */
        public static InteropAccessSpec.SizeBase create() {
            return new SizeNode();
        }

        public static InteropAccessSpec.SizeBase getUncachedInstance() {
            return uncachedInstance;
        }

        /**
         * One entry of the array chain: an InteropLibrary bound to the receiver it was created
         * for, plus a branch profile used only with that library.
         */
        @GeneratedBy(InteropAccessSpec.SizeBase.class)
        private static final class ArrayCacheNode extends Node {

            @Child ArrayCacheNode next;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile profile;

            ArrayCacheNode(ArrayCacheNode next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                // Reports NONE so that cost summaries count the owning SizeNode and not each chain
                // entry.
                return NodeCost.NONE;
            }

            <T extends Node> T adopt(T other) {
                // Gives the owning node access to insert, so the library becomes an adopted child
                // of this entry and not of the SizeNode.
                return super.insert(other);
            }
        }

        /**
         * Stateless variant that repeats the cached node's order of checks on each call, using an
         * uncached library and an uncached branch profile.
         */
        @GeneratedBy(InteropAccessSpec.SizeBase.class)
        private static final class UncachedSizeNode extends InteropAccessSpec.SizeBase {

            UncachedSizeNode() {
            }

            @Override
            @TruffleBoundary
            long getSize(Object object) {
                if (object instanceof Array) {
                    Array arrayValue = (Array) object;
                    return sizeOfArray(arrayValue, interopLibraryFactory.getUncached(arrayValue), BranchProfile.getUncached());
                }
                if (object instanceof LLVMInteropType) {
                    return sizeOfType((LLVMInteropType) object);
                }
                // Same rejection as the cached node: only Array and LLVMInteropType arguments are
                // supported.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{object});
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one shared instance can serve any caller without being
                // inserted into a tree.
                return false;
            }
        }
    }

    /**
     * Reads data described by an LLVMInteropType into a secondary object. There are five
     * specializations: a per-kind cached scalar chain (0x2), a shared scalar route (0x4), arrays
     * (0x8), structs (0x10) and a generic fallback (0x20).
     */
    @GeneratedBy(InteropAccessSpec.ReadBase.class)
    static final class ReadObjectNode extends InteropAccessSpec.ReadBase implements GenerateAOT.Provider {
        private static final UncachedReadObjectNode uncachedInstance = new UncachedReadObjectNode();

        // bit 0 marks AOT preparation, the other bits the active specializations
        @CompilationFinal private volatile int state;
        // specializations that were replaced by a more generic one
        @CompilationFinal private volatile int genericState;

        /**
         * Head of up to seven scalar entries, newest first, one per ValueKind that was seen. It
         * becomes null once the scalar route goes shared.
         */
        @Child private ReadValueCacheNode cache;
        /**
         * These two dispatched libraries are used only by the shared scalar specialization and are
         * created at the moment the chain is abandoned.
         */
        @Child private LLVMManagedReadLibrary readLibrary;
        @Child private LLVMManagedWriteLibrary writeLibrary;
        /**
         * Nested ReadObjectNodes handed to readArray and readStruct. Each one specializes on its
         * own, with a state separate from this node's.
         */
        @Child private InteropAccessSpec.ReadBase arrayNode;
        @Child private InteropAccessSpec.ReadBase structNode;

        private ReadObjectNode() {
        }

        @Override
        @ExplodeLoop
        void readInto(Object primary, long primaryOffset, long primarySize, LLVMInteropType type, Object secondary, long secondaryOffset, long secondarySize) {
            int stateValue = this.state;
            if (CompilerDirectives.inInterpreter() && (stateValue & 0x1) != 0) {
                readSpecialize(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize);
                return;
            }
            // Mask 0x3e covers bits 1 to 5. If none is set, the node is still uninitialized and
            // specializes right away.
            if ((stateValue & 0x3e) != 0) {
                if ((stateValue & 0x2) != 0 && InteropAccessSpec.isValue(type)) {
                    for (ReadValueCacheNode cache = this.cache; cache != null; cache = cache.next) {
                        Value typeValue = InteropAccessSpec.asValue(type);
                        // A scalar entry matches when its kind equals the type's kind, the type's
                        // byte size equals secondarySize and primarySize is zero. Example: with a
                        // 4-byte value type, secondarySize 4 matches but 8 does not.
                        if (cache.kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == secondarySize && primarySize == 0) {
                            readCached(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, cache.readLibrary, cache.writeLibrary, typeValue, cache.kind);
                            return;
                        }
                    }
                }
                // The shared scalar route applies the same size and zero-primarySize conditions
                // without a kind check, because its libraries are dispatched.
                if ((stateValue & 0x4) != 0 && InteropAccessSpec.isValue(type)) {
                    Value typeValue = InteropAccessSpec.asValue(type);
                    if (typeValue.getSizeInBytes() == secondarySize && primarySize == 0) {
                        readScalar(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, this.readLibrary, this.writeLibrary, typeValue);
                        return;
                    }
                }
                if ((stateValue & 0x8) != 0 && InteropAccessSpec.isArray(type)) {
                    Array typeValue = InteropAccessSpec.asArray(type);
                    // fits decides from the type and both sizes whether the aggregate route
                    // applies; the same call guards that route in specialization and in isGeneric.
                    if (InteropAccessSpec.fits(typeValue, primarySize, secondarySize)) {
                        readArray(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, typeValue, this.arrayNode);
                        return;
                    }
                }
                if ((stateValue & 0x10) != 0 && InteropAccessSpec.isStruct(type)) {
                    Struct typeValue = InteropAccessSpec.asStruct(type);
                    if (InteropAccessSpec.fits(typeValue, primarySize, secondarySize)) {
                        readStruct(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, typeValue, this.structNode);
                        return;
                    }
                }
                // The generic route is used only when no inactive specialization above would also
                // take the input; otherwise the node specializes again to add that more precise
                // route.
                if ((stateValue & 0x20) != 0 && isGeneric(stateValue, primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize)) {
                    readGeneric(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize);
                    return;
                }
            }
            // Reached when no active specialization applies, including a value type whose size
            // does not match. The node deoptimizes so that the compiled code can be rebuilt for
            // the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            readSpecialize(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize);
        }

        /**
         * Chooses a specialization under the AST lock in the same order as the fast path (cached
         * scalar, shared scalar, array, struct, generic), then unlocks and performs the read.
         */
        private void readSpecialize(Object primary, long primaryOffset, long primarySize, LLVMInteropType type, Object secondary, long secondaryOffset, long secondarySize) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateValue = this.state;
                if ((stateValue & 0x1) != 0) {
                    resetState();
                    stateValue = this.state;
                }
                int genericStateValue = this.genericState;

                Value typeValue = null;
                // Scalar entries are only looked for or added while genericState is zero, meaning
                // the chain has never overflowed.
                if (genericStateValue == 0 && InteropAccessSpec.isValue(type)) {
                    int cacheCount = 0;
                    ReadValueCacheNode cache = this.cache;
                    if ((stateValue & 0x2) != 0) {
                        // Walks the whole chain and stops at the first entry whose kind and size
                        // conditions match; cacheCount counts the entries that were passed over.
                        while (cache != null) {
                            typeValue = InteropAccessSpec.asValue(type);
                            if (cache.kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == secondarySize && primarySize == 0) {
                                break;
                            }
                            cache = cache.next;
                            cacheCount++;
                        }
                    }
                    if (cache == null) {
                        typeValue = InteropAccessSpec.asValue(type);
                        ValueKind kind = typeValue.kind;
                        if (kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == secondarySize && primarySize == 0) {
                            // The cap is seven entries. An eighth distinct kind falls through to
                            // the shared scalar switch below, which drops the chain.
                            if (cacheCount < 7) {
                                // Prepends a new entry and gives it its own pair of dispatched
                                // libraries, each with a limit of three receiver shapes.
                                cache = super.insert(new ReadValueCacheNode(this.cache));
                                cache.readLibrary = cache.adopt(managedReadLibraryFactory.createDispatched(3));
                                cache.writeLibrary = cache.adopt(managedWriteLibraryFactory.createDispatched(3));
                                cache.kind = kind;
                                // The entry's libraries and kind must be visible before the entry
                                // is published in the field that the fast path reads without
                                // locking.
                                MemoryFence.storeStore();
                                this.cache = cache;
                                this.state = stateValue |= 0x2;
                            }
                        }
                    }
                    // A null cache here means either overflow, or a value type whose size
                    // conditions fail; in both cases the shared scalar check runs next.
                    if (cache != null) {
                        lock.unlock();
                        hasLock = false;
                        readCached(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, cache.readLibrary, cache.writeLibrary, typeValue, cache.kind);
                        return;
                    }
                }

                // The shared scalar route applies only if the size conditions hold. A value type
                // that fails them moves on to the array, struct and generic checks.
                typeValue = null;
                if (InteropAccessSpec.isValue(type)) {
                    typeValue = InteropAccessSpec.asValue(type);
                    if (typeValue.getSizeInBytes() == secondarySize && primarySize == 0) {
                        this.readLibrary = super.insert(managedReadLibraryFactory.createDispatched(3));
                        this.writeLibrary = super.insert(managedWriteLibraryFactory.createDispatched(3));
                        // Marks the chain as abandoned and clears bit 0x2 while setting 0x4. For
                        // example, state 0x12 becomes 0x14, and the chain entries are released.
                        this.genericState = genericStateValue |= 0x1;
                        this.cache = null;
                        this.state = stateValue = stateValue & ~0x2 | 0x4;
                        lock.unlock();
                        hasLock = false;
                        readScalar(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, this.readLibrary, this.writeLibrary, typeValue);
                        return;
                    }
                }

                Array arrayValue = null;
                if (InteropAccessSpec.isArray(type)) {
                    arrayValue = InteropAccessSpec.asArray(type);
                    if (InteropAccessSpec.fits(arrayValue, primarySize, secondarySize)) {
                        // create() yields a fresh ReadObjectNode, which is stored as a child here
                        // and passed to readArray on every array read.
                        this.arrayNode = super.insert(create());
                        this.state = stateValue |= 0x8;
                        lock.unlock();
                        hasLock = false;
                        readArray(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, arrayValue, this.arrayNode);
                        return;
                    }
                }

                Struct structValue = null;
                if (InteropAccessSpec.isStruct(type)) {
                    structValue = InteropAccessSpec.asStruct(type);
                    if (InteropAccessSpec.fits(structValue, primarySize, secondarySize)) {
                        // The struct route also gets its own fresh nested ReadObjectNode, kept
                        // apart from the array child.
                        this.structNode = super.insert(create());
                        this.state = stateValue |= 0x10;
                        lock.unlock();
                        hasLock = false;
                        readStruct(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, structValue, this.structNode);
                        return;
                    }
                }

                // No other specialization matched, so the generic bit is added and readGeneric
                // handles this input and later inputs that pass isGeneric.
                this.state = stateValue |= 0x20;
                lock.unlock();
                hasLock = false;
                readGeneric(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            // Uses bits 1 to 5. A single active bit with at most one scalar entry is monomorphic;
            // any second bit or a second entry makes the node polymorphic.
            if (Integer.bitCount(stateValue & 0x3e) <= 1) {
                if ((stateValue & 0x3e) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    ReadValueCacheNode cache = this.cache;
                    if (cache == null || cache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0x1) != 0) {
                return;
            }
            // Presets bit 0 and the generic bit 0x20, giving state 0x21. In compiled code,
            // isGeneric then sends any input that a missing specialization could take back to
            // specialization.
            this.state = stateValue | 0x21;
        }

        private void resetState() {
            if ((state & 0x1) == 0) {
                return;
            }
            state = 0;
            genericState = 0;
        }

        /**
         * Returns false when a specialization whose bit is still clear would accept the input.
         * Example: with state 0x21 and an array type that fits, the 0x8 check returns false, so
         * the fast path deoptimizes and adds the array route.
         */
        private static boolean isGeneric(int stateValue, Object primary, long primaryOffset, long primarySize, LLVMInteropType type, Object secondary, long secondaryOffset, long secondarySize) {
            // The cached scalar bit 0x2 is not tested. With only 0x2 and 0x20 active, a scalar of
            // a new kind that meets the size conditions makes this method return false, so the
            // node specializes again.
            if ((stateValue & 0x4) == 0) {
                if (InteropAccessSpec.isValue(type) && InteropAccessSpec.asValue(type).getSizeInBytes() == secondarySize && primarySize == 0) {
                    return false;
                }
            }
            if ((stateValue & 0x8) == 0) {
                if (InteropAccessSpec.isArray(type) && InteropAccessSpec.fits(InteropAccessSpec.asArray(type), primarySize, secondarySize)) {
                    return false;
                }
            }
            if ((stateValue & 0x10) == 0) {
                if (InteropAccessSpec.isStruct(type) && InteropAccessSpec.fits(InteropAccessSpec.asStruct(type), primarySize, secondarySize)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns a new node in state 0; it is also used for the nested array and struct children.
         */
        public static InteropAccessSpec.ReadBase create() {
            return new ReadObjectNode();
        }

        public static InteropAccessSpec.ReadBase getUncachedInstance() {
            return uncachedInstance;
        }

        /**
         * Stateless read that checks scalar, array and struct in the same order as the cached
         * node, using uncached libraries. It passes the uncached singleton as the nested node for
         * aggregates.
         */
        @GeneratedBy(InteropAccessSpec.ReadBase.class)
        private static final class UncachedReadObjectNode extends InteropAccessSpec.ReadBase {

            UncachedReadObjectNode() {
            }

            @Override
            @TruffleBoundary
            void readInto(Object primary, long primaryOffset, long primarySize, LLVMInteropType type, Object secondary, long secondaryOffset, long secondarySize) {
                // There is no per-kind chain here: any value type that meets the size conditions
                // goes straight to readScalar with uncached read and write libraries.
                if (InteropAccessSpec.isValue(type) && InteropAccessSpec.asValue(type).getSizeInBytes() == secondarySize && primarySize == 0) {
                    readScalar(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, managedReadLibraryFactory.getUncached(), managedWriteLibraryFactory.getUncached(),
                                    InteropAccessSpec.asValue(type));
                    return;
                }
                if (InteropAccessSpec.isArray(type) && InteropAccessSpec.fits(InteropAccessSpec.asArray(type), primarySize, secondarySize)) {
                    readArray(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, InteropAccessSpec.asArray(type), ReadObjectNode.getUncachedInstance());
                    return;
                }
                if (InteropAccessSpec.isStruct(type) && InteropAccessSpec.fits(InteropAccessSpec.asStruct(type), primarySize, secondarySize)) {
                    readStruct(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize, InteropAccessSpec.asStruct(type), ReadObjectNode.getUncachedInstance());
                    return;
                }
                // Inputs that no specific route accepts always end in readGeneric, so this variant
                // never deoptimizes or throws an unsupported-argument error of its own.
                readGeneric(primary, primaryOffset, primarySize, type, secondary, secondaryOffset, secondarySize);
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

        /**
         * One scalar entry: a pair of dispatched read and write libraries, adopted by this entry,
         * and the ValueKind it serves.
         */
        @GeneratedBy(InteropAccessSpec.ReadBase.class)
        private static final class ReadValueCacheNode extends Node {

            @Child ReadValueCacheNode next;
            @Child LLVMManagedReadLibrary readLibrary;
            @Child LLVMManagedWriteLibrary writeLibrary;
            /**
             * The key of the entry; it is compared with the type's kind on every lookup in the
             * chain walk.
             */
            @CompilationFinal ValueKind kind;

            ReadValueCacheNode(ReadValueCacheNode next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T adopt(T other) {
                return super.insert(other);
            }
        }
    }

    /**
     * Writes a byte value into an aggregate as described by an LLVMInteropType. The five
     * specializations mirror the read node, but the scalar conditions are that the type's byte
     * size equals size and that index is zero.
     */
    @GeneratedBy(InteropAccessSpec.StoreBase.class)
    static final class StoreNode extends InteropAccessSpec.StoreBase implements GenerateAOT.Provider {
        private static final UncachedStoreNode uncachedInstance = new UncachedStoreNode();

        // bit 0 marks AOT preparation, the other bits the active specializations
        @CompilationFinal private volatile int state;
        // specializations that were replaced by a more generic one
        @CompilationFinal private volatile int genericState;

        /**
         * Up to seven entries, newest first, one per ValueKind. Each holds only a write library,
         * because storing needs no read library.
         */
        @Child private StoreValueCacheNode valueCache;
        /**
         * The dispatched write library shared by all scalar stores once the per-kind chain has
         * overflowed.
         */
        @Child private LLVMManagedWriteLibrary writeLibrary;
        @Child private InteropAccessSpec.StoreBase arrayNode;
        @Child private InteropAccessSpec.StoreBase structNode;

        private StoreNode() {
        }

        @Override
        @ExplodeLoop
        void writeValue(Object aggregate, long offset, long index, LLVMInteropType type, long size, byte value) {
            // A single snapshot of the state guides all the checks below. The AOT bit sends the
            // first interpreted call to specialization.
            int stateValue = this.state;
            if (CompilerDirectives.inInterpreter() && (stateValue & 0x1) != 0) {
                writeSpecialize(aggregate, offset, index, type, size, value);
                return;
            }
            if ((stateValue & 0x3e) != 0) {
                if ((stateValue & 0x2) != 0 && InteropAccessSpec.isValue(type)) {
                    for (StoreValueCacheNode cache = this.valueCache; cache != null; cache = cache.next) {
                        Value typeValue = InteropAccessSpec.asValue(type);
                        // Each entry applies the same size and index test. Example: a 2-byte value
                        // type with size 2 and index 0 matches the entry whose kind equals the
                        // type's kind.
                        if (cache.kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == size && index == 0) {
                            writeCached(aggregate, offset, index, type, size, value, cache.writeLibrary, typeValue, cache.kind);
                            return;
                        }
                    }
                }
                if ((stateValue & 0x4) != 0 && InteropAccessSpec.isValue(type)) {
                    Value typeValue = InteropAccessSpec.asValue(type);
                    if (typeValue.getSizeInBytes() == size && index == 0) {
                        writeScalar(aggregate, offset, index, type, size, value, this.writeLibrary, typeValue);
                        return;
                    }
                }
                if ((stateValue & 0x8) != 0 && InteropAccessSpec.isArray(type)) {
                    Array typeValue = InteropAccessSpec.asArray(type);
                    // For aggregates, index and size go to fits in place of the read node's
                    // primarySize and secondarySize.
                    if (InteropAccessSpec.fits(typeValue, index, size)) {
                        writeArray(aggregate, offset, index, type, size, value, typeValue, this.arrayNode);
                        return;
                    }
                }
                if ((stateValue & 0x10) != 0 && InteropAccessSpec.isStruct(type)) {
                    Struct typeValue = InteropAccessSpec.asStruct(type);
                    if (InteropAccessSpec.fits(typeValue, index, size)) {
                        writeStruct(aggregate, offset, index, type, size, value, typeValue, this.structNode);
                        return;
                    }
                }
                // As in the read node, the generic store is taken only when isGeneric rules out
                // every specialization that is not yet active.
                if ((stateValue & 0x20) != 0 && isGeneric(stateValue, aggregate, offset, index, type, size, value)) {
                    writeGeneric(aggregate, offset, index, type, size, value);
                    return;
                }
            }
            // No active specialization accepted the arguments, so compiled code is invalidated and
            // writeSpecialize picks a route under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            writeSpecialize(aggregate, offset, index, type, size, value);
        }

        /**
         * Chooses among cached scalar, shared scalar, array, struct and generic stores under the
         * AST lock, then releases the lock before the actual write.
         */
        private void writeSpecialize(Object aggregate, long offset, long index, LLVMInteropType type, long size, byte value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateValue = this.state;
                if ((stateValue & 0x1) != 0) {
                    resetState();
                    stateValue = this.state;
                }
                int genericStateValue = this.genericState;

                Value typeValue = null;
                // The per-kind chain is searched and extended only while genericState is zero.
                if (genericStateValue == 0 && InteropAccessSpec.isValue(type)) {
                    int cacheCount = 0;
                    StoreValueCacheNode cache = this.valueCache;
                    if ((stateValue & 0x2) != 0) {
                        while (cache != null) {
                            typeValue = InteropAccessSpec.asValue(type);
                            if (cache.kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == size && index == 0) {
                                break;
                            }
                            cache = cache.next;
                            cacheCount++;
                        }
                    }
                    if (cache == null) {
                        typeValue = InteropAccessSpec.asValue(type);
                        ValueKind kind = typeValue.kind;
                        if (kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == size && index == 0) {
                            // At most seven kinds are cached. With seven entries and none
                            // matching, cacheCount is 7 and the shared scalar route takes over.
                            if (cacheCount < 7) {
                                cache = super.insert(new StoreValueCacheNode(this.valueCache));
                                cache.writeLibrary = cache.adopt(managedWriteLibraryFactory.createDispatched(3));
                                cache.kind = kind;
                                // Publishes the fully built entry only after a store-store fence,
                                // because the fast path walks the chain without taking the lock.
                                MemoryFence.storeStore();
                                this.valueCache = cache;
                                this.state = stateValue |= 0x2;
                            }
                        }
                    }
                    if (cache != null) {
                        lock.unlock();
                        hasLock = false;
                        writeCached(aggregate, offset, index, type, size, value, cache.writeLibrary, typeValue, cache.kind);
                        return;
                    }
                }

                typeValue = null;
                if (InteropAccessSpec.isValue(type)) {
                    typeValue = InteropAccessSpec.asValue(type);
                    if (typeValue.getSizeInBytes() == size && index == 0) {
                        // Creates one dispatched write library shared by all kinds, then discards
                        // the chain and swaps bit 0x2 for 0x4.
                        this.writeLibrary = super.insert(managedWriteLibraryFactory.createDispatched(3));
                        this.genericState = genericStateValue |= 0x1;
                        this.valueCache = null;
                        this.state = stateValue = stateValue & ~0x2 | 0x4;
                        lock.unlock();
                        hasLock = false;
                        writeScalar(aggregate, offset, index, type, size, value, this.writeLibrary, typeValue);
                        return;
                    }
                }

                Array typeValue1 = null;
                if (InteropAccessSpec.isArray(type)) {
                    typeValue1 = InteropAccessSpec.asArray(type);
                    if (InteropAccessSpec.fits(typeValue1, index, size)) {
                        // A fresh nested StoreNode handles the array's parts through writeArray;
                        // it specializes separately from this node.
                        this.arrayNode = super.insert(create());
                        this.state = stateValue |= 0x8;
                        lock.unlock();
                        hasLock = false;
                        writeArray(aggregate, offset, index, type, size, value, typeValue1, this.arrayNode);
                        return;
                    }
                }

                Struct structValue = null;
                if (InteropAccessSpec.isStruct(type)) {
                    structValue = InteropAccessSpec.asStruct(type);
                    if (InteropAccessSpec.fits(structValue, index, size)) {
                        // The struct route gets its own nested StoreNode, separate from the array
                        // child.
                        this.structNode = super.insert(create());
                        this.state = stateValue |= 0x10;
                        lock.unlock();
                        hasLock = false;
                        writeStruct(aggregate, offset, index, type, size, value, structValue, this.structNode);
                        return;
                    }
                }

                // The fallback bit is added without any cached state, and writeGeneric performs
                // the store.
                this.state = stateValue |= 0x20;
                lock.unlock();
                hasLock = false;
                writeGeneric(aggregate, offset, index, type, size, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            // The same cost rule as the read node: monomorphic needs at most one of bits 1 to 5
            // and a value chain no longer than one entry.
            if (Integer.bitCount(stateValue & 0x3e) <= 1) {
                if ((stateValue & 0x3e) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    StoreValueCacheNode cache = this.valueCache;
                    if (cache == null || cache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0x1) != 0) {
                return;
            }
            // Presets bit 0 plus the generic bit, giving 0x21, the same layout as the read node.
            this.state = stateValue | 0x21;
        }

        private void resetState() {
            if ((state & 0x1) == 0) {
                return;
            }
            state = 0;
            genericState = 0;
        }

        /**
         * Keeps the generic store from taking inputs that an inactive shared scalar, array or
         * struct specialization would accept. The cached scalar bit is not consulted, as in the
         * read node.
         */
        private static boolean isGeneric(int stateValue, Object aggregate, long offset, long index, LLVMInteropType type, long size, byte value) {
            if ((stateValue & 0x4) == 0) {
                if (InteropAccessSpec.isValue(type) && InteropAccessSpec.asValue(type).getSizeInBytes() == size && index == 0) {
                    return false;
                }
            }
            if ((stateValue & 0x8) == 0) {
                if (InteropAccessSpec.isArray(type) && InteropAccessSpec.fits(InteropAccessSpec.asArray(type), index, size)) {
                    return false;
                }
            }
            if ((stateValue & 0x10) == 0) {
                if (InteropAccessSpec.isStruct(type) && InteropAccessSpec.fits(InteropAccessSpec.asStruct(type), index, size)) {
                    return false;
                }
            }
            return true;
        }

        public static InteropAccessSpec.StoreBase create() {
            return new StoreNode();
        }

        public static InteropAccessSpec.StoreBase getUncachedInstance() {
            return uncachedInstance;
        }

        /**
         * Stateless store using an uncached write library. It passes the uncached StoreNode
         * singleton to the array and struct helpers.
         */
        @GeneratedBy(InteropAccessSpec.StoreBase.class)
        private static final class UncachedStoreNode extends InteropAccessSpec.StoreBase {

            UncachedStoreNode() {
            }

            @Override
            @TruffleBoundary
            void writeValue(Object aggregate, long offset, long index, LLVMInteropType type, long size, byte value) {
                if (InteropAccessSpec.isValue(type) && InteropAccessSpec.asValue(type).getSizeInBytes() == size && index == 0) {
                    writeScalar(aggregate, offset, index, type, size, value, managedWriteLibraryFactory.getUncached(), InteropAccessSpec.asValue(type));
                    return;
                }
                if (InteropAccessSpec.isArray(type) && InteropAccessSpec.fits(InteropAccessSpec.asArray(type), index, size)) {
                    writeArray(aggregate, offset, index, type, size, value, InteropAccessSpec.asArray(type), StoreNode.getUncachedInstance());
                    return;
                }
                if (InteropAccessSpec.isStruct(type) && InteropAccessSpec.fits(InteropAccessSpec.asStruct(type), index, size)) {
                    writeStruct(aggregate, offset, index, type, size, value, InteropAccessSpec.asStruct(type), StoreNode.getUncachedInstance());
                    return;
                }
                // Anything that is not a matching scalar or a fitting aggregate goes to
                // writeGeneric.
                writeGeneric(aggregate, offset, index, type, size, value);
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

        /**
         * One scalar store entry, keyed by ValueKind and holding a dispatched write library
         * adopted by the entry.
         */
        @GeneratedBy(InteropAccessSpec.StoreBase.class)
        private static final class StoreValueCacheNode extends Node {

            @Child StoreValueCacheNode next;
            @Child LLVMManagedWriteLibrary writeLibrary;
            @CompilationFinal ValueKind kind;

            StoreValueCacheNode(StoreValueCacheNode next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T adopt(T other) {
                return super.insert(other);
            }
        }
    }

    /**
     * Copies data described by an LLVMInteropType from a source to a destination. Besides the read
     * node's routes, it caches structs per source receiver (0x10), has an uncached struct route
     * (0x20), and moves the generic fallback to 0x40.
     */
    @GeneratedBy(InteropAccessSpec.CopyBase.class)
    static final class MemoryCopyNode extends InteropAccessSpec.CopyBase implements GenerateAOT.Provider {
        private static final UncachedMemoryCopyNode uncachedInstance = new UncachedMemoryCopyNode();

        // bit 0 marks AOT preparation, the other bits the active specializations
        @CompilationFinal private volatile int state;
        // specializations that were replaced by a more generic one
        @CompilationFinal private volatile int genericState;

        /**
         * Up to seven per-kind scalar entries, each holding both a read and a write library.
         */
        @Child private CopyValueCacheNode valueCache;
        @Child private LLVMManagedReadLibrary readLibrary;
        @Child private LLVMManagedWriteLibrary writeLibrary;
        @Child private InteropAccessSpec.CopyBase arrayNode;
        /**
         * Up to three entries, each with a write library bound to one source receiver and its own
         * nested copy node.
         */
        @Child private StructCacheNode structCache;
        /**
         * Used only by the uncached struct route (0x20) and created when the struct chain is
         * abandoned.
         */
        @Child private InteropAccessSpec.CopyBase structNode;

        private MemoryCopyNode() {
        }

        @Override
        @ExplodeLoop
        void copy(Object dest, long destOffset, long destSize, LLVMInteropType type, Object source, long sourceOffset, long sourceSize) {
            int stateValue = this.state;
            if (CompilerDirectives.inInterpreter() && (stateValue & 0x1) != 0) {
                copySpecialize(dest, destOffset, destSize, type, source, sourceOffset, sourceSize);
                return;
            }
            // Mask 0x7e covers bits 1 to 6, the six copy specializations.
            if ((stateValue & 0x7e) != 0) {
                if ((stateValue & 0x2) != 0 && InteropAccessSpec.isValue(type)) {
                    for (CopyValueCacheNode cache = this.valueCache; cache != null; cache = cache.next) {
                        Value typeValue = InteropAccessSpec.asValue(type);
                        // Scalar copy needs the type's byte size to equal sourceSize and destSize
                        // to be zero.
                        if (cache.kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == sourceSize && destSize == 0) {
                            copyCached(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, cache.readLibrary, cache.writeLibrary, typeValue, cache.kind);
                            return;
                        }
                    }
                }
                if ((stateValue & 0x4) != 0 && InteropAccessSpec.isValue(type)) {
                    Value typeValue = InteropAccessSpec.asValue(type);
                    if (typeValue.getSizeInBytes() == sourceSize && destSize == 0) {
                        copyScalar(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, this.readLibrary, this.writeLibrary, typeValue);
                        return;
                    }
                }
                if ((stateValue & 0x8) != 0 && InteropAccessSpec.isArray(type)) {
                    Array typeValue = InteropAccessSpec.asArray(type);
                    if (InteropAccessSpec.fits(typeValue, destSize, sourceSize)) {
                        copyArray(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, typeValue, this.arrayNode);
                        return;
                    }
                }
                if ((stateValue & 0x10) != 0) {
                    // The struct chain is keyed on the source: an entry matches only if its write
                    // library accepts the source object and the type is a struct that fits.
                    for (StructCacheNode cache = this.structCache; cache != null; cache = cache.next) {
                        if (cache.writeLibrary.accepts(source) && InteropAccessSpec.isStruct(type)) {
                            Struct typeValue = InteropAccessSpec.asStruct(type);
                            if (InteropAccessSpec.fits(typeValue, destSize, sourceSize)) {
                                copyStruct(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, typeValue, cache.writeLibrary, cache.structNode);
                                return;
                            }
                        }
                    }
                }
                // Once the struct chain has been replaced, any fitting struct type is copied
                // through copyUncached, whatever the source.
                if ((stateValue & 0x20) != 0 && InteropAccessSpec.isStruct(type) && InteropAccessSpec.fits(InteropAccessSpec.asStruct(type), destSize, sourceSize)) {
                    copyUncached(stateValue, dest, destOffset, destSize, type, source, sourceOffset, sourceSize);
                    return;
                }
                // The generic copy applies only when isGeneric finds no inactive specialization
                // that would take the input.
                if ((stateValue & 0x40) != 0 && isGeneric(stateValue, dest, destOffset, destSize, type, source, sourceOffset, sourceSize)) {
                    copyGeneric(dest, destOffset, destSize, type, source, sourceOffset, sourceSize);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            copySpecialize(dest, destOffset, destSize, type, source, sourceOffset, sourceSize);
        }

        /**
         * Struct copy with a write library looked up for the source on each call. The boundary
         * keeps uncached dispatch out of compiled code, and this node is set as the encapsulating
         * node during the call.
         */
        @TruffleBoundary
        private void copyUncached(int stateValue, Object dest, long destOffset, long destSize, LLVMInteropType type, Object source, long sourceOffset, long sourceSize) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                copyStruct(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, InteropAccessSpec.asStruct(type), managedWriteLibraryFactory.getUncached(source), this.structNode);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Tries cached scalar, shared scalar, array, cached struct, uncached struct and generic
         * copy, in that order, under the AST lock. Each branch unlocks before doing the copy.
         */
        private void copySpecialize(Object dest, long destOffset, long destSize, LLVMInteropType type, Object source, long sourceOffset, long sourceSize) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateValue = this.state;
                if ((stateValue & 0x1) != 0) {
                    resetState();
                    stateValue = this.state;
                }
                int genericStateValue = this.genericState;

                Value typeValue = null;
                // Scalar entries are controlled by bit 0x1 of genericState alone, because bit 0x2
                // records the separate overflow of the struct chain.
                if ((genericStateValue & 0x1) == 0 && InteropAccessSpec.isValue(type)) {
                    int cacheCount = 0;
                    CopyValueCacheNode cache = this.valueCache;
                    if ((stateValue & 0x2) != 0) {
                        while (cache != null) {
                            typeValue = InteropAccessSpec.asValue(type);
                            if (cache.kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == sourceSize && destSize == 0) {
                                break;
                            }
                            cache = cache.next;
                            cacheCount++;
                        }
                    }
                    if (cache == null) {
                        typeValue = InteropAccessSpec.asValue(type);
                        ValueKind kind = typeValue.kind;
                        if (kind == InteropAccessSpec.asValue(type).kind && typeValue.getSizeInBytes() == sourceSize && destSize == 0) {
                            // The cap of seven scalar kinds matches the read and store nodes. The
                            // eighth kind moves the scalar route to shared dispatched libraries.
                            if (cacheCount < 7) {
                                cache = super.insert(new CopyValueCacheNode(this.valueCache));
                                cache.readLibrary = cache.adopt(managedReadLibraryFactory.createDispatched(3));
                                cache.writeLibrary = cache.adopt(managedWriteLibraryFactory.createDispatched(3));
                                cache.kind = kind;
                                MemoryFence.storeStore();
                                this.valueCache = cache;
                                this.state = stateValue |= 0x2;
                            }
                        }
                    }
                    if (cache != null) {
                        lock.unlock();
                        hasLock = false;
                        copyCached(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, cache.readLibrary, cache.writeLibrary, typeValue, cache.kind);
                        return;
                    }
                }

                typeValue = null;
                if (InteropAccessSpec.isValue(type)) {
                    typeValue = InteropAccessSpec.asValue(type);
                    if (typeValue.getSizeInBytes() == sourceSize && destSize == 0) {
                        this.readLibrary = super.insert(managedReadLibraryFactory.createDispatched(3));
                        this.writeLibrary = super.insert(managedWriteLibraryFactory.createDispatched(3));
                        this.genericState = genericStateValue |= 0x1;
                        this.valueCache = null;
                        // Swaps 0x2 for 0x4 and leaves the struct bits alone. For example, 0x12
                        // becomes 0x14.
                        this.state = stateValue = stateValue & ~0x2 | 0x4;
                        lock.unlock();
                        hasLock = false;
                        copyScalar(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, this.readLibrary, this.writeLibrary, typeValue);
                        return;
                    }
                }

                Array arrayValue = null;
                if (InteropAccessSpec.isArray(type)) {
                    arrayValue = InteropAccessSpec.asArray(type);
                    if (InteropAccessSpec.fits(arrayValue, destSize, sourceSize)) {
                        // A fresh nested MemoryCopyNode is handed to copyArray for every array
                        // copy.
                        this.arrayNode = super.insert(create());
                        this.state = stateValue |= 0x8;
                        lock.unlock();
                        hasLock = false;
                        copyArray(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, arrayValue, this.arrayNode);
                        return;
                    }
                }

                Struct structValue = null;
                // Struct entries are searched and added only while the struct chain has never
                // overflowed, that is, while genericState bit 0x2 is clear.
                if ((genericStateValue & 0x2) == 0) {
                    int cacheCount = 0;
                    StructCacheNode cache = this.structCache;
                    if ((stateValue & 0x10) != 0) {
                        while (cache != null) {
                            // An entry is reused only if its library accepts this source and the
                            // struct fits both sizes; otherwise the walk goes on and cacheCount
                            // grows.
                            if (cache.writeLibrary.accepts(source) && InteropAccessSpec.isStruct(type)) {
                                structValue = InteropAccessSpec.asStruct(type);
                                if (InteropAccessSpec.fits(structValue, destSize, sourceSize)) {
                                    break;
                                }
                            }
                            cache = cache.next;
                            cacheCount++;
                        }
                    }
                    if (cache == null) {
                        if (InteropAccessSpec.isStruct(type)) {
                            structValue = InteropAccessSpec.asStruct(type);
                            if (InteropAccessSpec.fits(structValue, destSize, sourceSize)) {
                                // At most three struct entries. A fourth distinct source with a
                                // fitting struct falls through to the uncached struct switch.
                                if (cacheCount < 3) {
                                    cache = super.insert(new StructCacheNode(this.structCache));
                                    // The write library is bound to the current source object, and
                                    // each entry adopts its own nested copy node for the struct's
                                    // parts.
                                    cache.writeLibrary = cache.adopt(managedWriteLibraryFactory.create(source));
                                    cache.structNode = cache.adopt(create());
                                    // The entry's library and nested node must be visible before
                                    // the entry is published, because the fast path reads
                                    // structCache without the lock.
                                    MemoryFence.storeStore();
                                    this.structCache = cache;
                                    this.state = stateValue |= 0x10;
                                }
                            }
                        }
                    }
                    if (cache != null) {
                        lock.unlock();
                        hasLock = false;
                        copyStruct(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, structValue, cache.writeLibrary, cache.structNode);
                        return;
                    }
                }

                structValue = null;
                LLVMManagedWriteLibrary writeLibraryValue = null;
                // The encapsulating node is set before getUncached runs and during copyStruct, and
                // the finally restores the previous node even when a non-struct type leads to the
                // generic branch.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    if (InteropAccessSpec.isStruct(type)) {
                        structValue = InteropAccessSpec.asStruct(type);
                        if (InteropAccessSpec.fits(structValue, destSize, sourceSize)) {
                            writeLibraryValue = managedWriteLibraryFactory.getUncached(source);
                            this.structNode = super.insert(create());
                            this.genericState = genericStateValue |= 0x2;
                            this.structCache = null;
                            // Drops the struct chain and swaps 0x10 for 0x20. For example, 0x18
                            // becomes 0x28; the scalar and array bits stay.
                            this.state = stateValue = stateValue & ~0x10 | 0x20;
                            lock.unlock();
                            hasLock = false;
                            copyStruct(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, structValue, writeLibraryValue, this.structNode);
                            return;
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }

                // No specific route applied, so the generic bit 0x40 is added and copyGeneric runs
                // after the lock is released.
                this.state = stateValue |= 0x40;
                lock.unlock();
                hasLock = false;
                copyGeneric(dest, destOffset, destSize, type, source, sourceOffset, sourceSize);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            // Monomorphic needs at most one of bits 1 to 6 and at most one entry in both the
            // scalar chain and the struct chain.
            if (Integer.bitCount(stateValue & 0x7e) <= 1) {
                if ((stateValue & 0x7e) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    CopyValueCacheNode cache = this.valueCache;
                    StructCacheNode cache1 = this.structCache;
                    if ((cache == null || cache.next == null) && (cache1 == null || cache1.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state;
            if ((stateValue & 0x1) != 0) {
                return;
            }
            // Presets bit 0 and the generic bit 0x40, giving 0x41. As in the other nodes, the
            // first interpreted call resets this state.
            this.state = stateValue | 0x41;
        }

        private void resetState() {
            if ((state & 0x1) == 0) {
                return;
            }
            state = 0;
            genericState = 0;
        }

        /**
         * Checks the shared scalar, array and uncached struct bits. A fitting struct copy
         * therefore avoids the generic route until bit 0x20 is set, even when some struct entries
         * exist.
         */
        private static boolean isGeneric(int stateValue, Object dest, long destOffset, long destSize, LLVMInteropType type, Object source, long sourceOffset, long sourceSize) {
            if ((stateValue & 0x4) == 0) {
                if (InteropAccessSpec.isValue(type) && InteropAccessSpec.asValue(type).getSizeInBytes() == sourceSize && destSize == 0) {
                    return false;
                }
            }
            if ((stateValue & 0x8) == 0) {
                if (InteropAccessSpec.isArray(type) && InteropAccessSpec.fits(InteropAccessSpec.asArray(type), destSize, sourceSize)) {
                    return false;
                }
            }
            if ((stateValue & 0x20) == 0) {
                if (InteropAccessSpec.isStruct(type) && InteropAccessSpec.fits(InteropAccessSpec.asStruct(type), destSize, sourceSize)) {
                    return false;
                }
            }
            return true;
        }

        public static InteropAccessSpec.CopyBase create() {
            return new MemoryCopyNode();
        }

        public static InteropAccessSpec.CopyBase getUncachedInstance() {
            return uncachedInstance;
        }

        /**
         * Stateless copy: scalars use uncached read and write libraries, structs use a write
         * library looked up for the source, and aggregates get the uncached singleton as their
         * nested node.
         */
        @GeneratedBy(InteropAccessSpec.CopyBase.class)
        private static final class UncachedMemoryCopyNode extends InteropAccessSpec.CopyBase {

            UncachedMemoryCopyNode() {
            }

            @Override
            @TruffleBoundary
            void copy(Object dest, long destOffset, long destSize, LLVMInteropType type, Object source, long sourceOffset, long sourceSize) {
                if (InteropAccessSpec.isValue(type) && InteropAccessSpec.asValue(type).getSizeInBytes() == sourceSize && destSize == 0) {
                    copyScalar(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, managedReadLibraryFactory.getUncached(), managedWriteLibraryFactory.getUncached(), InteropAccessSpec.asValue(type));
                    return;
                }
                if (InteropAccessSpec.isArray(type) && InteropAccessSpec.fits(InteropAccessSpec.asArray(type), destSize, sourceSize)) {
                    copyArray(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, InteropAccessSpec.asArray(type), MemoryCopyNode.getUncachedInstance());
                    return;
                }
                if (InteropAccessSpec.isStruct(type) && InteropAccessSpec.fits(InteropAccessSpec.asStruct(type), destSize, sourceSize)) {
                    copyStruct(dest, destOffset, destSize, type, source, sourceOffset, sourceSize, InteropAccessSpec.asStruct(type), managedWriteLibraryFactory.getUncached(source), MemoryCopyNode.getUncachedInstance());
                    return;
                }
                // Every other input goes to copyGeneric, so this variant needs no state and never
                // specializes.
                copyGeneric(dest, destOffset, destSize, type, source, sourceOffset, sourceSize);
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

        /**
         * One scalar copy entry, keyed by ValueKind, with its own dispatched read and write
         * libraries.
         */
        @GeneratedBy(InteropAccessSpec.CopyBase.class)
        private static final class CopyValueCacheNode extends Node {

            @Child CopyValueCacheNode next;
            @Child LLVMManagedReadLibrary readLibrary;
            @Child LLVMManagedWriteLibrary writeLibrary;
            @CompilationFinal ValueKind kind;

            CopyValueCacheNode(CopyValueCacheNode next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T adopt(T other) {
                return super.insert(other);
            }
        }

        /**
         * One struct copy entry: a write library bound to a single source receiver, and the nested
         * copy node used for that source's structs.
         */
        @GeneratedBy(InteropAccessSpec.CopyBase.class)
        private static final class StructCacheNode extends Node {

            @Child StructCacheNode next;
            @Child LLVMManagedWriteLibrary writeLibrary;
            @Child InteropAccessSpec.CopyBase structNode;

            StructCacheNode(StructCacheNode next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T adopt(T other) {
                return super.insert(other);
            }
        }
    }
}
