/*
 * Performs a write through a pointer. It evaluates the pointer, value and index children, then
 * sends native pointers to doNative with a NativeWriteCache child and managed pointers to
 * doForeign with a MemoryLibrary child. Each class keeps a bitmask of the specializations it has
 * enabled. The fast path tests those bits; on a miss, executeAndSpecialize creates the needed
 * child, publishes it after a store-store fence, sets its bit and runs it. NativeWriteCacheGen
 * applies this scheme to compare-and-swap on a native address, and FlagWriteNode applies it to
 * boolean result writes. prepareForAOT enables everything ahead of time, and the first interpreter
 * run afterwards discards that state through resetAOT.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocNodes.ManagedCachedAllocNode;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Chooses the write path by the kind of pointer the first child yields; the allocation node and
 * size go to the superclass.
 */
@GeneratedBy(ManagedWriteNode.class)
public final class ManagedWriteNodeGen extends ManagedWriteNode implements GenerateAOT.Provider {
    /**
     * Resolved once for the class and shared by all instances; used only to build the dispatched
     * MemoryLibrary for the managed-pointer path.
     */
    private static final LibraryFactory<MemoryLibrary> libraryFactory = LibraryFactory.resolve(MemoryLibrary.class);
    /**
     * Evaluated first on every execution; its result selects between the native and managed paths.
     */
    @Node.Child
    private LLVMExpressionNode pointerNode;
    /**
     * Evaluated after pointerNode and before indexNode; its result is handed unchanged to doNative
     * or doForeign.
     */
    @Node.Child
    private LLVMExpressionNode valueNode;
    /**
     * Evaluated last; passed unchanged as the index argument of both write paths.
     */
    @Node.Child
    private LLVMExpressionNode indexNode;
    // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
    @CompilerDirectives.CompilationFinal
    private int specializationState;
    /**
     * Stored before bit 1 is set and cleared together with it by resetAOT; the fast path still
     * checks it for null and falls back to specialization when it is missing.
     */
    @Node.Child
    private ManagedWriteNode.NativeWriteCache writeCache;
    /**
     * Dispatched MemoryLibrary for managed pointers, created with a limit of 2; it is paired with
     * bit 2 the same way writeCache is paired with bit 1.
     */
    @Node.Child
    private MemoryLibrary library;

    /**
     * Private, so instances come from create; allocNode and size go to the superclass and the
     * three children are kept for executeGeneric.
     */
    private ManagedWriteNodeGen(ManagedCachedAllocNode allocNode, long size, LLVMExpressionNode pointerNode,
            LLVMExpressionNode valueNode, LLVMExpressionNode indexNode) {
        super(allocNode, size);
        this.pointerNode = pointerNode;
        this.valueNode = valueNode;
        this.indexNode = indexNode;
    }

    /**
     * Tries the enabled specializations in the order native, then managed. Example: with state 6
     * (bits 1 and 2) and a managed pointer, the native test fails on isNativePointer and the
     * managed branch calls doForeign with the cached library; any miss deoptimizes and
     * re-specializes.
     */
    @Override
    public Object executeGeneric(VirtualFrame frame) {
        // Read once into a local so every test in this call sees the same bits, even if the field
        // changes during the call.
        int state = this.specializationState;
        // All three children run before the AOT check, so their side effects happen once per call
        // whichever branch performs the write.
        Object pointerValue = pointerNode.executeGeneric(frame);
        Object value = valueNode.executeGeneric(frame);
        Object index = indexNode.executeGeneric(frame);
        // After prepareForAOT, bit 0 is set, and the first interpreted call goes straight to
        // executeAndSpecialize to discard the prepared state; no invalidation is needed while
        // interpreting.
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            return executeAndSpecialize(frame, pointerValue, value, index);
        }
        // 6 masks bits 1 and 2; with neither set there is nothing to try, so control drops to the
        // deoptimizing fallback.
        if ((state & 6) != 0) {
            if ((state & 2) != 0 && LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerValue);
                ManagedWriteNode.NativeWriteCache writeCache = this.writeCache;
                // If the cache was never published, the call falls through to the fallback instead
                // of passing null to doNative.
                if (writeCache != null) {
                    return doNative(frame, pointer, value, index, writeCache);
                }
            }
            if ((state & 4) != 0 && LLVMTypes.isManagedPointer(pointerValue)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerValue);
                MemoryLibrary library = this.library;
                // Same null guard as for writeCache: a missing library sends the call to the
                // fallback.
                if (library != null) {
                    return doForeign(frame, pointer, value, index, library);
                }
            }
        }
        // Reached when no enabled specialization fits the inputs; compiled code is invalidated so
        // the new state bits take effect when it is recompiled.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, pointerValue, value, index);
    }

    /**
     * Slow path: picks the first specialization that matches pointerValue, creates its child,
     * publishes it and records its bit, then performs the write. Bits are ORed into the existing
     * state, so a node that has seen both pointer kinds ends at state 6 and its fast path handles
     * both.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Object pointerValue, Object value, Object index) {
        int state = this.specializationState;
        // Prepared state is dropped first so the node keeps only the specializations its real
        // inputs reach; state is reloaded because resetAOT zeroes it.
        if ((state & 1) != 0) {
            resetAOT();
            state = this.specializationState;
        }
        if (LLVMTypes.isNativePointer(pointerValue)) {
            LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerValue);
            // insert adopts the new cache as a child of this node before the field is written.
            ManagedWriteNode.NativeWriteCache cache = (ManagedWriteNode.NativeWriteCache) insert(NativeWriteCacheGen.create());
            Objects.requireNonNull(cache,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the cache's initializing writes before the field store, so code
            // that sees the field non-null sees a fully built node; the state bit is written after
            // the field for the same reason.
            VarHandle.storeStoreFence();
            writeCache = cache;
            this.specializationState = state | 2;
            return doNative(frame, pointer, value, index, cache);
        }
        if (LLVMTypes.isManagedPointer(pointerValue)) {
            LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerValue);
            // The dispatched library caches up to two receiver kinds before it switches to a
            // generic lookup.
            MemoryLibrary memoryLibrary = (MemoryLibrary) insert((MemoryLibrary) libraryFactory.createDispatched(2));
            Objects.requireNonNull(memoryLibrary,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Same publication order as the native branch: fence, field, then state bit.
            VarHandle.storeStoreFence();
            library = memoryLibrary;
            this.specializationState = state | 4;
            return doForeign(frame, pointer, value, index, memoryLibrary);
        }
        // Neither a native nor a managed pointer: the exception carries the three child nodes and
        // their values for the error report.
        throw new UnsupportedSpecializationException(this, new Node[]{pointerNode, valueNode, indexNode}, new Object[]{pointerValue, value, index});
    }

    /**
     * Enables both pointer paths ahead of time. It creates and prepares the write cache, then the
     * library, and sets bit 0 last to mark the state as prepared. A second call returns at once
     * because bit 0 is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
        // Preparation changes the tree, so for an adoptable node the caller must hold the AST
        // lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 1) != 0) {
            return;
        }
        // The cast to GenerateAOT.Provider after this succeeds because NativeWriteCacheGen.create
        // returns a class that implements it.
        ManagedWriteNode.NativeWriteCache cache = (ManagedWriteNode.NativeWriteCache) insert(NativeWriteCacheGen.create());
        Objects.requireNonNull(cache,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        writeCache = cache;
        assert NodeUtil.assertRecursion(writeCache, 1);
        ((GenerateAOT.Provider) writeCache).prepareForAOT(language, node);
        specializationState |= 2;
        MemoryLibrary memoryLibrary = (MemoryLibrary) insert((MemoryLibrary) libraryFactory.createDispatched(2));
        Objects.requireNonNull(memoryLibrary,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        library = memoryLibrary;
        // The library is prepared only when its class supports ahead-of-time preparation;
        // otherwise it is just installed.
        if (library instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(library, 1);
            ((GenerateAOT.Provider) library).prepareForAOT(language, node);
        }
        specializationState |= 4;
        specializationState |= 1;
    }

    /**
     * Clears all state bits and both cached children only when bit 0 shows the state came from
     * prepareForAOT; otherwise it does nothing, so regular specializations survive.
     */
    private void resetAOT() {
        if ((specializationState & 1) == 0) {
            return;
        }
        specializationState = 0;
        writeCache = null;
        library = null;
    }

    /**
     * Factory for this node; returns the concrete class typed as ManagedWriteNode.
     */
    public static ManagedWriteNode create(ManagedCachedAllocNode allocNode,
            long size, LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode, LLVMExpressionNode indexNode) {
        return new ManagedWriteNodeGen(allocNode, size, pointerNode, valueNode, indexNode);
    }

    /**
     * Compare-and-swap on a native address, with the variant chosen by the runtime types of
     * original and newValue. Both must be of the same kind: Byte with Byte, Short with Short,
     * Integer with Integer, Long with Long, or pointer with pointer.
     */
    @GeneratedBy(ManagedWriteNode.NativeWriteCache.class)
    public static final class NativeWriteCacheGen extends ManagedWriteNode.NativeWriteCache
            implements GenerateAOT.Provider {
        /**
         * Shared instance returned by getUncached.
         */
        private static final UncachedWriteCache UNCACHED = new UncachedWriteCache();
        // bit 0: prepared for AOT, bits 1-5: byte, short, int, long and pointer specializations
        @CompilerDirectives.CompilationFinal
        private int specializationState;
        /**
         * Holds the two LLVMToNativeNode children for the pointer variant; null until that variant
         * is specialized or AOT preparation creates it.
         */
        @Node.Child
        private PointerConversionNodes conversionNodes;

        private NativeWriteCacheGen() {}

        /**
         * Checks the enabled bits in the fixed order byte, short, int, long, pointer, and also
         * requires newValue to match original's type. Example: original Integer 7 with newValue
         * Long 7L fails the int test on newValue and the long test on original, so the call
         * deoptimizes and executeAndSpecialize throws.
         */
        @Override
        public ManagedWriteNode.CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, Object original, Object newValue) {
            int state = this.specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(pointer, original, newValue);
            }
            // 0x3e covers bits 1 to 5, the five type variants; bit 0 is excluded.
            if ((state & 0x3e) != 0) {
                if ((state & 2) != 0 && original instanceof Byte) {
                    byte byteValue = (Byte) original;
                    if (newValue instanceof Byte) {
                        return writeByte(pointer, byteValue, ((Byte) newValue).byteValue());
                    }
                }
                if ((state & 4) != 0 && original instanceof Short) {
                    short shortValue = (Short) original;
                    if (newValue instanceof Short) {
                        return writeShort(pointer, shortValue, ((Short) newValue).shortValue());
                    }
                }
                if ((state & 8) != 0 && original instanceof Integer) {
                    int intValue = (Integer) original;
                    if (newValue instanceof Integer) {
                        return writeInt(pointer, intValue, ((Integer) newValue).intValue());
                    }
                }
                if ((state & 0x10) != 0 && original instanceof Long) {
                    long longValue = (Long) original;
                    if (newValue instanceof Long) {
                        return writeLong(pointer, longValue, ((Long) newValue).longValue());
                    }
                }
                // The pointer case is tested last and also needs the conversion nodes to be
                // present before it can run.
                if ((state & 0x20) != 0 && LLVMTypes.isPointer(original)) {
                    LLVMPointer originalPointer = LLVMTypes.asPointer(original);
                    if (LLVMTypes.isPointer(newValue)) {
                        LLVMPointer newPointer = LLVMTypes.asPointer(newValue);
                        PointerConversionNodes conversionNodes = this.conversionNodes;
                        if (conversionNodes != null) {
                            return writePointer(pointer, originalPointer, newPointer, conversionNodes.firstToNative, conversionNodes.secondToNative);
                        }
                    }
                }
            }
            // No enabled variant matched; invalidate compiled code and specialize from the current
            // arguments.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, original, newValue);
        }

        /**
         * Uses the same type order as the fast path. The primitive variants only record their bit,
         * while the pointer variant first builds its pair of converters. A mismatched pair reaches
         * the end and throws.
         */
        private ManagedWriteNode.CompareAndSwapResult executeAndSpecialize(LLVMNativePointer pointer, Object original, Object newValue) {
            int state = this.specializationState;
            if ((state & 1) != 0) {
                resetAOT();
                state = this.specializationState;
            }
            if (original instanceof Byte) {
                byte byteValue = (Byte) original;
                if (newValue instanceof Byte) {
                    byte newByteValue = (Byte) newValue;
                    this.specializationState = state | 2;
                    return writeByte(pointer, byteValue, newByteValue);
                }
            }
            if (original instanceof Short) {
                short shortValue = (Short) original;
                if (newValue instanceof Short) {
                    short newShortValue = (Short) newValue;
                    this.specializationState = state | 4;
                    return writeShort(pointer, shortValue, newShortValue);
                }
            }
            if (original instanceof Integer) {
                int intValue = (Integer) original;
                if (newValue instanceof Integer) {
                    int newIntValue = (Integer) newValue;
                    this.specializationState = state | 8;
                    return writeInt(pointer, intValue, newIntValue);
                }
            }
            if (original instanceof Long) {
                long longValue = (Long) original;
                if (newValue instanceof Long) {
                    long newLongValue = (Long) newValue;
                    this.specializationState = state | 0x10;
                    return writeLong(pointer, longValue, newLongValue);
                }
            }
            if (LLVMTypes.isPointer(original)) {
                LLVMPointer originalPointer = LLVMTypes.asPointer(original);
                if (LLVMTypes.isPointer(newValue)) {
                    LLVMPointer newPointer = LLVMTypes.asPointer(newValue);
                    // The holder is inserted into this node and each converter into the holder, so
                    // all are adopted before the fence publishes conversionNodes.
                    PointerConversionNodes nodes = (PointerConversionNodes) insert(new PointerConversionNodes());
                    LLVMToNativeNode firstToNative = (LLVMToNativeNode) nodes.insert(LLVMToNativeNodeGen.create());
                    Objects.requireNonNull(firstToNative,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    nodes.firstToNative = firstToNative;
                    LLVMToNativeNode secondToNative = (LLVMToNativeNode) nodes.insert(LLVMToNativeNodeGen.create());
                    Objects.requireNonNull(secondToNative,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    nodes.secondToNative = secondToNative;
                    // Orders both converter stores before conversionNodes becomes visible; the
                    // pointer bit is set after that.
                    VarHandle.storeStoreFence();
                    conversionNodes = nodes;
                    this.specializationState = state | 0x20;
                    return writePointer(pointer, originalPointer, newPointer, firstToNative, secondToNative);
                }
            }
            // No child nodes are passed because this node's operands arrive as method arguments,
            // not as children.
            throw new UnsupportedSpecializationException(this, null, new Object[]{pointer, original, newValue});
        }

        /**
         * Enables the byte, short, int and long variants, which need no setup, then builds and
         * prepares both pointer converters before setting the pointer bit and, last, bit 0.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 1) != 0) {
                return;
            }
            specializationState |= 2;
            specializationState |= 4;
            specializationState |= 8;
            specializationState |= 0x10;
            PointerConversionNodes nodes = (PointerConversionNodes) insert(new PointerConversionNodes());
            LLVMToNativeNode firstToNative = (LLVMToNativeNode) nodes.insert(LLVMToNativeNodeGen.create());
            Objects.requireNonNull(firstToNative,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            nodes.firstToNative = firstToNative;
            LLVMToNativeNode secondToNative = (LLVMToNativeNode) nodes.insert(LLVMToNativeNodeGen.create());
            Objects.requireNonNull(secondToNative,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            nodes.secondToNative = secondToNative;
            VarHandle.storeStoreFence();
            conversionNodes = nodes;
            assert NodeUtil.assertRecursion(nodes.firstToNative, 1);
            ((GenerateAOT.Provider) nodes.firstToNative).prepareForAOT(language, node);
            assert NodeUtil.assertRecursion(nodes.secondToNative, 1);
            ((GenerateAOT.Provider) nodes.secondToNative).prepareForAOT(language, node);
            specializationState |= 0x20;
            specializationState |= 1;
        }

        /**
         * Only the pointer variant has a cached child, so clearing conversionNodes along with the
         * state removes everything preparation created.
         */
        private void resetAOT() {
            if ((specializationState & 1) == 0) {
                return;
            }
            specializationState = 0;
            conversionNodes = null;
        }

        /**
         * Builds the exception for the uncached variant behind a compilation boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupported(Node node, Object address, Object original, Object newValue) {
            return new UnsupportedSpecializationException(node, null, new Object[]{address, original, newValue});
        }

        /**
         * Returns a fresh cached instance with no specializations enabled.
         */
        public static ManagedWriteNode.NativeWriteCache create() {
            return new NativeWriteCacheGen();
        }

        public static ManagedWriteNode.NativeWriteCache getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedWriteNode.NativeWriteCache.class)
        @DenyReplace
        private static final class PointerConversionNodes extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child
            LLVMToNativeNode firstToNative;
            @Node.Child
            LLVMToNativeNode secondToNative;

            PointerConversionNodes() {}
        }

        /**
         * Variant that needs no adoption into a tree. It re-checks every type pair on every call
         * and uses the uncached LLVMToNativeNode for both pointer conversions, so it keeps no
         * state.
         */
        @GeneratedBy(ManagedWriteNode.NativeWriteCache.class)
        @DenyReplace
        private static final class UncachedWriteCache extends ManagedWriteNode.NativeWriteCache
                implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public ManagedWriteNode.CompareAndSwapResult compareAndSwap(LLVMNativePointer pointer, Object original, Object newValue) {
                if (original instanceof Byte) {
                    byte byteValue = (Byte) original;
                    if (newValue instanceof Byte) {
                        return writeByte(pointer, byteValue, ((Byte) newValue).byteValue());
                    }
                }
                if (original instanceof Short) {
                    short shortValue = (Short) original;
                    if (newValue instanceof Short) {
                        return writeShort(pointer, shortValue, ((Short) newValue).shortValue());
                    }
                }
                if (original instanceof Integer) {
                    int intValue = (Integer) original;
                    if (newValue instanceof Integer) {
                        return writeInt(pointer, intValue, ((Integer) newValue).intValue());
                    }
                }
                if (original instanceof Long) {
                    long longValue = (Long) original;
                    if (newValue instanceof Long) {
                        return writeLong(pointer, longValue, ((Long) newValue).longValue());
                    }
                }
                if (LLVMTypes.isPointer(original)) {
                    LLVMPointer originalPointer = LLVMTypes.asPointer(original);
                    if (LLVMTypes.isPointer(newValue)) {
                        return writePointer(pointer, originalPointer, LLVMTypes.asPointer(newValue), LLVMToNativeNodeGen.getUncached(),
                                LLVMToNativeNodeGen.getUncached());
                    }
                }
                // A pair matching none of the five variants throws through the boundary helper.
                throw NativeWriteCacheGen.unsupported(this, pointer, original, newValue);
            }
        }
    }

    /**
     * Implements ResultNode.write by dispatching on the runtime type of value to doByte, doShort,
     * doInt, doLong or doPointer, passing newValue through unchanged. It keeps state bits but no
     * cached children.
     */
    @GeneratedBy(ManagedWriteNode.ResultNode.class)
    static final class FlagWriteNode extends ManagedWriteNode.ResultNode implements GenerateAOT.Provider {
        // bit 0: prepared for AOT, bits 1-5: byte, short, int, long and pointer specializations
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private FlagWriteNode(ManagedCachedAllocNode allocNode, long size) {
            super(allocNode, size);
        }

        /**
         * Fast path in the order byte, short, int, long, pointer. A Long value with only bit 3 set
         * misses every test and re-specializes, after which state is 8 | 0x10 = 0x18.
         */
        @Override
        public Object write(VirtualFrame frame, Object value, boolean newValue) {
            int state = this.specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(frame, value, newValue);
            }
            if ((state & 0x3e) != 0) {
                if ((state & 2) != 0 && value instanceof Byte) {
                    return doByte(frame, ((Byte) value).byteValue(), newValue);
                }
                if ((state & 4) != 0 && value instanceof Short) {
                    return doShort(frame, ((Short) value).shortValue(), newValue);
                }
                if ((state & 8) != 0 && value instanceof Integer) {
                    return doInt(frame, ((Integer) value).intValue(), newValue);
                }
                if ((state & 0x10) != 0 && value instanceof Long) {
                    return doLong(frame, ((Long) value).longValue(), newValue);
                }
                if ((state & 0x20) != 0 && LLVMTypes.isPointer(value)) {
                    return doPointer(frame, LLVMTypes.asPointer(value), newValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frame, value, newValue);
        }

        /**
         * Slow path: records the bit for the value's type and performs the write; unlike the fast
         * path, it needs no cached child to be present.
         */
        private Object executeAndSpecialize(VirtualFrame frame, Object value, boolean newValue) {
            int state = this.specializationState;
            if ((state & 1) != 0) {
                resetAOT();
                state = this.specializationState;
            }
            if (value instanceof Byte) {
                byte byteValue = (Byte) value;
                this.specializationState = state | 2;
                return doByte(frame, byteValue, newValue);
            }
            if (value instanceof Short) {
                short shortValue = (Short) value;
                this.specializationState = state | 4;
                return doShort(frame, shortValue, newValue);
            }
            if (value instanceof Integer) {
                int intValue = (Integer) value;
                this.specializationState = state | 8;
                return doInt(frame, intValue, newValue);
            }
            if (value instanceof Long) {
                long longValue = (Long) value;
                this.specializationState = state | 0x10;
                return doLong(frame, longValue, newValue);
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer pointer = LLVMTypes.asPointer(value);
                this.specializationState = state | 0x20;
                return doPointer(frame, pointer, newValue);
            }
            // Any value outside the five kinds ends here.
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, newValue});
        }

        /**
         * There are no children to prepare, so this only turns on all five type bits and then bit
         * 0.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 1) != 0) {
                return;
            }
            specializationState |= 2;
            specializationState |= 4;
            specializationState |= 8;
            specializationState |= 0x10;
            specializationState |= 0x20;
            specializationState |= 1;
        }

        /**
         * Only the state needs resetting, because this node holds no cached children.
         */
        private void resetAOT() {
            if ((specializationState & 1) == 0) {
                return;
            }
            specializationState = 0;
        }

        /**
         * Factory for the result node; allocNode and size go to the superclass.
         */
        public static ManagedWriteNode.ResultNode create(ManagedCachedAllocNode allocNode,
                long size) {
            return new FlagWriteNode(allocNode, size);
        }
    }
}
