/*
 * Writes a vector value to memory through a node that chooses among type-specific write paths and
 * records the ones it has used as bits in the integer field state. There are three entry points:
 * execute, which first evaluates the address and value child nodes, and two executeWithTarget
 * variants that take those values directly. All three run the same dispatch. A native address goes
 * to a writeVector overload for the element type or to the handle path. A managed address goes to
 * a write library that is cached per receiver object for up to three receivers and after that is
 * looked up uncached on each call. When no enabled path matches, executeAndSpecialize picks the
 * first path that fits, sets its bit, builds any cache it needs and performs the write;
 * prepareForAOT can switch all native paths on in advance.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specializing store node for vectors of vectorLength elements. The state bits and cache fields
 * below are shared by every entry point. Only executeAndSpecialize, prepareForAOT and resetAOT
 * write them; the fast paths only read them. Because state is compilation-final, compiled code
 * treats its current value as a constant, so every new bit is set after
 * transferToInterpreterAndInvalidate has discarded compiled code that relied on the old value.
 */
@GeneratedBy(LLVMStoreVectorNode.class)
public final class LLVMStoreVectorNodeGen extends LLVMStoreVectorNode implements GenerateAOT.Provider {

    /**
     * Field handles for the eight managed cache heads. executeAndSpecialize uses them for volatile
     * reads and compare-and-set, so two threads that specialize at the same time cannot both
     * install a list head and lose one of the entries; this is why those fields are marked as
     * unsafely accessed.
     */
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedI1VectorData> MANAGED_I1_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedI1VectorCache", LLVMStoreVectorNodeGen.ManagedI1VectorData.class);
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedI8VectorData> MANAGED_I8_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedI8VectorCache", LLVMStoreVectorNodeGen.ManagedI8VectorData.class);
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedI16VectorData> MANAGED_I16_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedI16VectorCache", LLVMStoreVectorNodeGen.ManagedI16VectorData.class);
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedI32VectorData> MANAGED_I32_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedI32VectorCache", LLVMStoreVectorNodeGen.ManagedI32VectorData.class);
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedFloatVectorData> MANAGED_FLOAT_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedFloatVectorCache", LLVMStoreVectorNodeGen.ManagedFloatVectorData.class);
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedDoubleVectorData> MANAGED_DOUBLE_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedDoubleVectorCache", LLVMStoreVectorNodeGen.ManagedDoubleVectorData.class);
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedI64VectorData> MANAGED_I64_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedI64VectorCache", LLVMStoreVectorNodeGen.ManagedI64VectorData.class);
    static final InlineSupport.ReferenceField<LLVMStoreVectorNodeGen.ManagedPointerVectorData> MANAGED_POINTER_VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedPointerVectorCache", LLVMStoreVectorNodeGen.ManagedPointerVectorData.class);
    /**
     * One factory serves both kinds of managed write: create(receiver) builds a cached library
     * instance bound to one receiver for the cached lists, and getUncached(receiver) returns a
     * library used without caching once a list is full.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Number of elements in the stored vector, returned unchanged by getVectorLength.
     */
    private final int vectorLength;
    /**
     * Child nodes that produce the address and the vector value; only execute(VirtualFrame)
     * evaluates them, and the unsupported-specialization exception reports them as the failing
     * inputs.
     */
    @Child private LLVMExpressionNode addressNode;
    @Child private LLVMExpressionNode valueNode;

    // Bit 0 marks the AOT-prepared state; the other bits track the active specializations.
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Set once when the handle path is first taken or when prepareForAOT runs on a non-recursive
     * node; it holds the receiver lookup node and the nested store node used for auto-deref
     * handles.
     */
    @Child private LLVMStoreVectorNodeGen.DerefHandleData derefHandleCache;
    /**
     * Holds the pointer-offset store node that the native pointer-vector path passes to
     * writeVector; null until that path is enabled.
     */
    @Child private LLVMStoreVectorNodeGen.NativePointerVectorData nativePointerVectorCache;
    /**
     * Heads of per-type linked lists, each entry binding one managed receiver to a cached write
     * library; a list never grows beyond three entries and is set to null when its type switches
     * to the uncached bit.
     */
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedI1VectorData managedI1VectorCache;
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedI8VectorData managedI8VectorCache;
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedI16VectorData managedI16VectorCache;
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedI32VectorData managedI32VectorCache;
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedFloatVectorData managedFloatVectorCache;
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedDoubleVectorData managedDoubleVectorCache;
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedI64VectorData managedI64VectorCache;
    @Child @InlineSupport.UnsafeAccessedField private LLVMStoreVectorNodeGen.ManagedPointerVectorData managedPointerVectorCache;

    /**
     * Builds a node without passing isRecursive, so the superclass's default for that flag
     * applies; every cache starts null and state starts at zero, so the first execution always
     * goes through executeAndSpecialize.
     */
    private LLVMStoreVectorNodeGen(LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        this.vectorLength = vectorLength;
        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Same as the other constructor but forwards isRecursive to the superclass; when that flag is
     * true the handle path is never enabled, neither by executeAndSpecialize nor by prepareForAOT.
     */
    private LLVMStoreVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        super(isRecursive);
        this.vectorLength = vectorLength;
        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Exposes the length given at construction; it never changes after that.
     */
    @Override
    public int getVectorLength() {
        return this.vectorLength;
    }

    /**
     * Dispatch for callers that already hold the address and value objects. It tests only paths
     * whose state bits are set, in a fixed order, and returns after the first write that succeeds.
     * If nothing matches it deoptimizes and respecializes.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object value0) {
        // Reads the field once so every mask test in this call sees the same value, even if
        // another thread specializes this node concurrently.
        int state = this.state;
        // Bit 0 means the state was filled in by prepareForAOT rather than by real inputs; the
        // first interpreted run hands over to executeAndSpecialize, which resets that state and
        // specializes from the actual values. Compiled code keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            executeAndSpecialize(addressValue, value0);
            return;
        }
        // 0x3fffffe covers bits 1 to 25, which means every specialization except the AOT flag;
        // when none is active, the whole tree is skipped and control goes straight to
        // respecialization.
        if ((state & 0x3fffffe) != 0) {
            // 0x3fe is bits 1 to 9, the native-address paths, so a node that has only seen managed
            // addresses skips the native type checks.
            if ((state & 0x3fe) != 0) {
                // The native branch converts the address once and reuses the typed pointer in
                // every test below.
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValueInteropType = LLVMTypes.asNativePointer(addressValue);
                    // Double vectors are tested first, as in executeAndSpecialize, but only if bit
                    // 0x2 is set; an auto-deref handle is excluded here because those addresses
                    // must take the handle path instead.
                    if ((state & 0b10) != 0 && value0 instanceof LLVMDoubleVector value0CastedValue) {
                        // Every type-specific native path repeats this guard; together with the
                        // handle path's opposite guard, the two never both accept the same
                        // address.
                        if (!isAutoDerefHandle(addressValueInteropType)) {
                            writeVector(addressValueInteropType, value0CastedValue);
                            return;
                        }
                    }
                    // The handle path accepts any value object; it only requires that the address
                    // is an auto-deref handle, and hands the unconverted value to the nested store
                    // in the cache.
                    if ((state & 0b100) != 0) {
                        LLVMStoreVectorNodeGen.DerefHandleData s3_ = this.derefHandleCache;
                        // The cache is published before the bit is set, but the null check still
                        // guards a read of a state value that is newer than the field.
                        if (s3_ != null) {
                            // Debug check that the guard evaluated when the path was enabled (not
                            // recursive) still holds; isRecursive is fixed, so it cannot change
                            // between calls.
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValueInteropType)) {
                                writeVectorDerefHandle(addressValueInteropType, value0, s3_.getReceiver_, s3_.store_);
                                return;
                            }
                        }
                    }
                    // The remaining native element types (float, i16, i1, i32, i64, i8) follow the
                    // same pattern: state bit, instanceof on the value, then the not-a-handle
                    // guard, ending in the two-argument writeVector overload.
                    if ((state & 0b1000) != 0 && value0 instanceof LLVMFloatVector value0CastedValue1) {
                        if (!isAutoDerefHandle(addressValueInteropType)) {
                            writeVector(addressValueInteropType, value0CastedValue1);
                            return;
                        }
                    }
                    if ((state & 0b10000) != 0 && value0 instanceof LLVMI16Vector value0CastedValue2) {
                        if (!isAutoDerefHandle(addressValueInteropType)) {
                            writeVector(addressValueInteropType, value0CastedValue2);
                            return;
                        }
                    }
                    if ((state & 0b100000) != 0 && value0 instanceof LLVMI1Vector value0CastedValue3) {
                        if (!isAutoDerefHandle(addressValueInteropType)) {
                            writeVector(addressValueInteropType, value0CastedValue3);
                            return;
                        }
                    }
                    if ((state & 0b1000000) != 0 && value0 instanceof LLVMI32Vector value0CastedValue4) {
                        if (!isAutoDerefHandle(addressValueInteropType)) {
                            writeVector(addressValueInteropType, value0CastedValue4);
                            return;
                        }
                    }
                    if ((state & 0b10000000) != 0 && value0 instanceof LLVMI64Vector value0CastedValue5) {
                        if (!isAutoDerefHandle(addressValueInteropType)) {
                            writeVector(addressValueInteropType, value0CastedValue5);
                            return;
                        }
                    }
                    if ((state & 0b100000000) != 0 && value0 instanceof LLVMI8Vector value0CastedValue6) {
                        if (!isAutoDerefHandle(addressValueInteropType)) {
                            writeVector(addressValueInteropType, value0CastedValue6);
                            return;
                        }
                    }
                    // Pointer vectors are the one native path that needs a helper node; the offset
                    // store node from the cache is passed to writeVector, and a null cache falls
                    // through to respecialization.
                    if ((state & 0b1000000000) != 0 && value0 instanceof LLVMPointerVector value0CastedValue7) {
                        LLVMStoreVectorNodeGen.NativePointerVectorData s8_ = this.nativePointerVectorCache;
                        if (s8_ != null) {
                            if (!isAutoDerefHandle(addressValueInteropType)) {
                                writeVector(addressValueInteropType, value0CastedValue7, s8_.write_);
                                return;
                            }
                        }
                    }
                }
            }
            // 0x3fffc00 is bits 10 to 25, the cached and uncached managed paths for all eight
            // element types.
            if ((state & 0x3fffc00) != 0) {
                // Reached when no native path wrote, whether the address was not native or no
                // native path accepted it.
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValueInteropType = LLVMTypes.asManagedPointer(addressValue);
                    // 0xc00 is the i1 pair, cached 0x400 and uncached 0x800; at most one of them
                    // is set, because switching to uncached clears the cached bit.
                    if ((state & 0xc00) != 0 && value0 instanceof LLVMI1Vector value0CastedValue) {
                        if ((state & 0x400) != 0) {
                            // Walks at most three cache entries; @ExplodeLoop lets compiled code
                            // unroll the walk because the list is short and its head is a child
                            // field.
                            for (LLVMStoreVectorNodeGen.ManagedI1VectorData s13_ = this.managedI1VectorCache; s13_ != null; s13_ = s13_.next_) {
                                // accepts tells whether this cached library instance was created
                                // for a receiver like the current one; the first entry that
                                // accepts does the write.
                                if (s13_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                    writeVector(addressValueInteropType, value0CastedValue, s13_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        // Once the i1 list has overflowed, every i1 store to a managed address
                        // goes through the boundary method, which looks the library up uncached
                        // each time.
                        if ((state & 0x800) != 0) {
                            writeI1VectorBoundary(state, addressValueInteropType, value0CastedValue);
                            return;
                        }
                    }
                    // The i8, i16, float, i32, double, i64 and pointer blocks repeat the i1 shape
                    // with their own bit pairs; a value matches only one vector class, so testing
                    // float before i32 here but i32 first in executeAndSpecialize gives the same
                    // result.
                    if ((state & 0x3000) != 0 && value0 instanceof LLVMI8Vector value0CastedValue1) {
                        if ((state & 0x1000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI8VectorData s18_ = this.managedI8VectorCache; s18_ != null; s18_ = s18_.next_) {
                                if (s18_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                    writeVector(addressValueInteropType, value0CastedValue1, s18_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x2000) != 0) {
                            writeI8VectorBoundary(state, addressValueInteropType, value0CastedValue1);
                            return;
                        }
                    }
                    if ((state & 0xc000) != 0 && value0 instanceof LLVMI16Vector value0CastedValue2) {
                        if ((state & 0x4000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI16VectorData s23_ = this.managedI16VectorCache; s23_ != null; s23_ = s23_.next_) {
                                if (s23_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                    writeVector(addressValueInteropType, value0CastedValue2, s23_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x8000) != 0) {
                            writeI16VectorBoundary(state, addressValueInteropType, value0CastedValue2);
                            return;
                        }
                    }
                    // Float uses 0x40000/0x80000 and is tested before i32 (0x10000/0x20000); the
                    // order only matters for speed because a value is never both types.
                    if ((state & 0xc0000) != 0 && value0 instanceof LLVMFloatVector value0CastedValue3) {
                        if ((state & 0x40000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedFloatVectorData s30_ = this.managedFloatVectorCache; s30_ != null; s30_ = s30_.next_) {
                                if (s30_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                    writeVector(addressValueInteropType, value0CastedValue3, s30_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x80000) != 0) {
                            writeFloatVectorBoundary(state, addressValueInteropType, value0CastedValue3);
                            return;
                        }
                    }
                    // i32 pair 0x10000 cached and 0x20000 uncached, with the same
                    // cached-then-uncached order as the other types.
                    if ((state & 0x30000) != 0 && value0 instanceof LLVMI32Vector value0CastedValue4) {
                        if ((state & 0x10000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI32VectorData s35_ = this.managedI32VectorCache; s35_ != null; s35_ = s35_.next_) {
                                if (s35_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                    writeVector(addressValueInteropType, value0CastedValue4, s35_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x20000) != 0) {
                            writeI32VectorBoundary(state, addressValueInteropType, value0CastedValue4);
                            return;
                        }
                    }
                    if ((state & 0x300000) != 0 && value0 instanceof LLVMDoubleVector value0CastedValue5) {
                        if ((state & 0x100000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedDoubleVectorData s39_ = this.managedDoubleVectorCache; s39_ != null; s39_ = s39_.next_) {
                                if (s39_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                    writeVector(addressValueInteropType, value0CastedValue5, s39_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x200000) != 0) {
                            writeDoubleVectorBoundary(state, addressValueInteropType, value0CastedValue5);
                            return;
                        }
                    }
                    if ((state & 0xc00000) != 0 && value0 instanceof LLVMI64Vector value0CastedValue6) {
                        if ((state & 0x400000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI64VectorData s45_ = this.managedI64VectorCache; s45_ != null; s45_ = s45_.next_) {
                                if (s45_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                    writeVector(addressValueInteropType, value0CastedValue6, s45_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x800000) != 0) {
                            writeI64VectorBoundary(state, addressValueInteropType, value0CastedValue6);
                            return;
                        }
                    }
                    // The pointer-vector block tests the class before the state bits, unlike the
                    // others; the outcome is the same because both tests must pass before any
                    // write.
                    if (value0 instanceof LLVMPointerVector value0CastedValue7) {
                        if ((state & 0x3000000) != 0) {
                            if ((state & 0x1000000) != 0) {
                                for (LLVMStoreVectorNodeGen.ManagedPointerVectorData s50_ = this.managedPointerVectorCache; s50_ != null; s50_ = s50_.next_) {
                                    if (s50_.nativeWrite_.accepts(addressValueInteropType.getObject())) {
                                        writeVector(addressValueInteropType, value0CastedValue7, s50_.nativeWrite_);
                                        return;
                                    }
                                }
                            }
                            if ((state & 0x2000000) != 0) {
                                writePointerVectorBoundary(state, addressValueInteropType, value0CastedValue7);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // No enabled path accepted these inputs: compiled code that relied on the current state is
        // discarded and the interpreter picks a path, which can add a bit or switch a type to
        // uncached.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value0);
        return;
    }

    /**
     * Uncached i1 write for managed addresses, kept behind a Truffle boundary so compiled code
     * calls it instead of inlining the uncached library lookup.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI1VectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMI1Vector value0CastedValue) {
        // Setting this node as the encapsulating node lets the uncached library, which has no
        // parent node, attribute its work and any errors to this store.
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // Looks the library up for the actual receiver on every call, which is why this path
            // has no receiver limit.
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            // Restored in finally so an exception from the write does not leave this node
            // registered as the current encapsulating node.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i8 managed write; same boundary, encapsulating-node and lookup steps as the i1
     * variant above.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI8VectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMI8Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i16 managed write, reached from the frame-taking executeWithTarget when bit 0x8000
     * is set.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI16VectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMI16Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i32 managed write, reached when bit 0x20000 is set.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI32VectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMI32Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached float managed write, reached when bit 0x80000 is set.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeFloatVectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMFloatVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached double managed write, reached when bit 0x200000 is set.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeDoubleVectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMDoubleVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i64 managed write, reached when bit 0x800000 is set.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI64VectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMI64Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached pointer-vector managed write, reached when bit 0x2000000 is set; unlike the native
     * pointer path it needs no offset store node because the library does the write.
     */
    @CompilerDirectives.TruffleBoundary
    private void writePointerVectorBoundary(int state, LLVMManagedPointer addressValueInteropType, LLVMPointerVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Dispatch for callers that hold a typed pointer and no frame; it reads the same state and
     * caches as the frame variant, so paths specialized through one entry point are already active
     * for the other two.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, Object value0) {
        // Single read of state for this call, for the same consistency reason as in the frame
        // variant.
        int state = this.state;
        // An AOT-prepared node is reset on its first interpreted run here too;
        // executeAndSpecialize accepts Object, so the typed pointer is passed on unchanged.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            executeAndSpecialize(addressValue, value0);
            return;
        }
        // Example: a node that has stored an LLVMFloatVector to a native non-handle address has
        // state 0x8; 0x8 & 0x3fffffe and 0x8 & 0x3fe are both nonzero, the address is native, and
        // the 0b1000 test writes through the float overload.
        if ((state & 0x3fffffe) != 0) {
            if ((state & 0x3fe) != 0) {
                // The address is statically an LLVMPointer, but the native and managed tests are
                // still needed to choose the conversion.
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValueInteropType_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state & 0b10) != 0 && value0 instanceof LLVMDoubleVector value0CastedValue) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue);
                            return;
                        }
                    }
                    // Handle path: same rules as in the frame variant, the nested store receives
                    // the untyped value.
                    if ((state & 0b100) != 0) {
                        LLVMStoreVectorNodeGen.DerefHandleData s3_ = this.derefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValueInteropType_)) {
                                writeVectorDerefHandle(addressValueInteropType_, value0, s3_.getReceiver_, s3_.store_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 && value0 instanceof LLVMFloatVector value0CastedValue1) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue1);
                            return;
                        }
                    }
                    if ((state & 0b10000) != 0 && value0 instanceof LLVMI16Vector value0CastedValue2) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue2);
                            return;
                        }
                    }
                    if ((state & 0b100000) != 0 && value0 instanceof LLVMI1Vector value0CastedValue3) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue3);
                            return;
                        }
                    }
                    if ((state & 0b1000000) != 0 && value0 instanceof LLVMI32Vector value0CastedValue4) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue4);
                            return;
                        }
                    }
                    if ((state & 0b10000000) != 0 && value0 instanceof LLVMI64Vector value0CastedValue5) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue5);
                            return;
                        }
                    }
                    if ((state & 0b100000000) != 0 && value0 instanceof LLVMI8Vector value0CastedValue6) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue6);
                            return;
                        }
                    }
                    // Native pointer vectors again need the cached offset store node; without it,
                    // execution falls through to respecialization.
                    if ((state & 0b1000000000) != 0 && value0 instanceof LLVMPointerVector value0CastedValue7) {
                        LLVMStoreVectorNodeGen.NativePointerVectorData s8_ = this.nativePointerVectorCache;
                        if (s8_ != null) {
                            if (!isAutoDerefHandle(addressValueInteropType_)) {
                                writeVector(addressValueInteropType_, value0CastedValue7, s8_.write_);
                                return;
                            }
                        }
                    }
                }
            }
            // Managed paths for the typed-pointer entry point; they share the cache lists with the
            // other entry points.
            if ((state & 0x3fffc00) != 0) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValueInteropType_1 = LLVMTypes.asManagedPointer(addressValue);
                    // i1 over a managed address: try the cached list first, then the uncached
                    // boundary method if the list has overflowed.
                    if ((state & 0xc00) != 0 && value0 instanceof LLVMI1Vector value0CastedValue) {
                        if ((state & 0x400) != 0) {
                            // A receiver that none of the cached entries accepts, with the
                            // uncached bit clear, drops out of this block and eventually reaches
                            // respecialization.
                            for (LLVMStoreVectorNodeGen.ManagedI1VectorData s13_ = this.managedI1VectorCache; s13_ != null; s13_ = s13_.next_) {
                                if (s13_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue, s13_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        // This entry point has its own set of boundary methods with identical
                        // bodies; each is reached only from this method.
                        if ((state & 0x800) != 0) {
                            writeI1VectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue);
                            return;
                        }
                    }
                    if ((state & 0x3000) != 0 && value0 instanceof LLVMI8Vector value0CastedValue1) {
                        if ((state & 0x1000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI8VectorData s18_ = this.managedI8VectorCache; s18_ != null; s18_ = s18_.next_) {
                                if (s18_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue1, s18_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x2000) != 0) {
                            writeI8VectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue1);
                            return;
                        }
                    }
                    if ((state & 0xc000) != 0 && value0 instanceof LLVMI16Vector value0CastedValue2) {
                        if ((state & 0x4000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI16VectorData s23_ = this.managedI16VectorCache; s23_ != null; s23_ = s23_.next_) {
                                if (s23_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue2, s23_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x8000) != 0) {
                            writeI16VectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue2);
                            return;
                        }
                    }
                    if ((state & 0xc0000) != 0 && value0 instanceof LLVMFloatVector value0CastedValue3) {
                        if ((state & 0x40000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedFloatVectorData s30_ = this.managedFloatVectorCache; s30_ != null; s30_ = s30_.next_) {
                                if (s30_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue3, s30_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x80000) != 0) {
                            writeFloatVectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue3);
                            return;
                        }
                    }
                    if ((state & 0x30000) != 0 && value0 instanceof LLVMI32Vector value0CastedValue4) {
                        if ((state & 0x10000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI32VectorData s35_ = this.managedI32VectorCache; s35_ != null; s35_ = s35_.next_) {
                                if (s35_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue4, s35_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x20000) != 0) {
                            writeI32VectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue4);
                            return;
                        }
                    }
                    if ((state & 0x300000) != 0 && value0 instanceof LLVMDoubleVector value0CastedValue5) {
                        if ((state & 0x100000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedDoubleVectorData s39_ = this.managedDoubleVectorCache; s39_ != null; s39_ = s39_.next_) {
                                if (s39_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue5, s39_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x200000) != 0) {
                            writeDoubleVectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue5);
                            return;
                        }
                    }
                    if ((state & 0xc00000) != 0 && value0 instanceof LLVMI64Vector value0CastedValue6) {
                        if ((state & 0x400000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI64VectorData s45_ = this.managedI64VectorCache; s45_ != null; s45_ = s45_.next_) {
                                if (s45_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue6, s45_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x800000) != 0) {
                            writeI64VectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue6);
                            return;
                        }
                    }
                    // Pointer vectors over managed addresses, tested last as in the other entry
                    // points.
                    if (value0 instanceof LLVMPointerVector value0CastedValue7) {
                        if ((state & 0x3000000) != 0) {
                            if ((state & 0x1000000) != 0) {
                                for (LLVMStoreVectorNodeGen.ManagedPointerVectorData s50_ = this.managedPointerVectorCache; s50_ != null; s50_ = s50_.next_) {
                                    if (s50_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                        writeVector(addressValueInteropType_1, value0CastedValue7, s50_.nativeWrite_);
                                        return;
                                    }
                                }
                            }
                            if ((state & 0x2000000) != 0) {
                                writePointerVectorBoundaryFromPointer(state, addressValueInteropType_1, value0CastedValue7);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Same deoptimize-and-specialize fallback as the frame variant; the typed pointer is
        // passed as an Object.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value0);
        return;
    }

    /**
     * Uncached i1 managed write for the typed-pointer entry point; the encapsulating node is set
     * and restored around the uncached lookup and the write.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI1VectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMI1Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i8 managed write for the typed-pointer entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI8VectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMI8Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i16 managed write for the typed-pointer entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI16VectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMI16Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i32 managed write for the typed-pointer entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI32VectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMI32Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached float managed write for the typed-pointer entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeFloatVectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMFloatVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached double managed write for the typed-pointer entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeDoubleVectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMDoubleVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i64 managed write for the typed-pointer entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI64VectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMI64Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached pointer-vector managed write for the typed-pointer entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void writePointerVectorBoundaryFromPointer(int state, LLVMManagedPointer addressValueInteropType, LLVMPointerVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Main entry point of the node as a statement: it evaluates its two children and then runs the
     * same dispatch as executeWithTarget. It returns nothing, since the store is its only effect.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        // state is read before the children run; the children are separate nodes and do not change
        // this field.
        int state = this.state;
        // The address is evaluated before the value, so side effects of the two child expressions
        // happen in that order, including when an exception from the value child leaves the store
        // undone.
        Object addressValue = this.addressNode.executeGeneric(frameValue);
        Object value0 = this.valueNode.executeGeneric(frameValue);
        // AOT-prepared state is discarded on the first interpreted run, after both children have
        // already been evaluated, so they are not run twice.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            executeAndSpecialize(addressValue, value0);
            return;
        }
        // Same mask tree as the other entry points: all paths, then native (0x3fe), then managed
        // (0x3fffc00).
        if ((state & 0x3fffffe) != 0) {
            if ((state & 0x3fe) != 0) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValueInteropType_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state & 0b10) != 0 && value0 instanceof LLVMDoubleVector value0CastedValue) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue);
                            return;
                        }
                    }
                    // An auto-deref handle address is written through the nested store with the
                    // value object as is; every typed native path below rejects such addresses.
                    if ((state & 0b100) != 0) {
                        LLVMStoreVectorNodeGen.DerefHandleData s3_ = this.derefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValueInteropType_)) {
                                writeVectorDerefHandle(addressValueInteropType_, value0, s3_.getReceiver_, s3_.store_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 && value0 instanceof LLVMFloatVector value0CastedValue1) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue1);
                            return;
                        }
                    }
                    if ((state & 0b10000) != 0 && value0 instanceof LLVMI16Vector value0CastedValue2) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue2);
                            return;
                        }
                    }
                    if ((state & 0b100000) != 0 && value0 instanceof LLVMI1Vector value0CastedValue3) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue3);
                            return;
                        }
                    }
                    if ((state & 0b1000000) != 0 && value0 instanceof LLVMI32Vector value0CastedValue4) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue4);
                            return;
                        }
                    }
                    if ((state & 0b10000000) != 0 && value0 instanceof LLVMI64Vector value0CastedValue5) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue5);
                            return;
                        }
                    }
                    if ((state & 0b100000000) != 0 && value0 instanceof LLVMI8Vector value0CastedValue6) {
                        if (!isAutoDerefHandle(addressValueInteropType_)) {
                            writeVector(addressValueInteropType_, value0CastedValue6);
                            return;
                        }
                    }
                    // Pointer vector to a native address, using the shared offset store node
                    // cache.
                    if ((state & 0b1000000000) != 0 && value0 instanceof LLVMPointerVector value0CastedValue7) {
                        LLVMStoreVectorNodeGen.NativePointerVectorData s8_ = this.nativePointerVectorCache;
                        if (s8_ != null) {
                            if (!isAutoDerefHandle(addressValueInteropType_)) {
                                writeVector(addressValueInteropType_, value0CastedValue7, s8_.write_);
                                return;
                            }
                        }
                    }
                }
            }
            // Managed paths for this entry point share the lists filled by any of the three entry
            // points.
            if ((state & 0x3fffc00) != 0) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValueInteropType_1 = LLVMTypes.asManagedPointer(addressValue);
                    if ((state & 0xc00) != 0 && value0 instanceof LLVMI1Vector value0CastedValue) {
                        if ((state & 0x400) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI1VectorData s13_ = this.managedI1VectorCache; s13_ != null; s13_ = s13_.next_) {
                                if (s13_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue, s13_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        // Uncached i1 write through this entry point's own boundary method.
                        if ((state & 0x800) != 0) {
                            writeI1VectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue);
                            return;
                        }
                    }
                    if ((state & 0x3000) != 0 && value0 instanceof LLVMI8Vector value0CastedValue1) {
                        if ((state & 0x1000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI8VectorData s18_ = this.managedI8VectorCache; s18_ != null; s18_ = s18_.next_) {
                                if (s18_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue1, s18_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x2000) != 0) {
                            writeI8VectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue1);
                            return;
                        }
                    }
                    if ((state & 0xc000) != 0 && value0 instanceof LLVMI16Vector value0CastedValue2) {
                        if ((state & 0x4000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI16VectorData s23_ = this.managedI16VectorCache; s23_ != null; s23_ = s23_.next_) {
                                if (s23_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue2, s23_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x8000) != 0) {
                            writeI16VectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue2);
                            return;
                        }
                    }
                    if ((state & 0xc0000) != 0 && value0 instanceof LLVMFloatVector value0CastedValue3) {
                        if ((state & 0x40000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedFloatVectorData s30_ = this.managedFloatVectorCache; s30_ != null; s30_ = s30_.next_) {
                                if (s30_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue3, s30_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x80000) != 0) {
                            writeFloatVectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue3);
                            return;
                        }
                    }
                    if ((state & 0x30000) != 0 && value0 instanceof LLVMI32Vector value0CastedValue4) {
                        if ((state & 0x10000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI32VectorData s35_ = this.managedI32VectorCache; s35_ != null; s35_ = s35_.next_) {
                                if (s35_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue4, s35_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x20000) != 0) {
                            writeI32VectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue4);
                            return;
                        }
                    }
                    if ((state & 0x300000) != 0 && value0 instanceof LLVMDoubleVector value0CastedValue5) {
                        if ((state & 0x100000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedDoubleVectorData s39_ = this.managedDoubleVectorCache; s39_ != null; s39_ = s39_.next_) {
                                if (s39_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue5, s39_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x200000) != 0) {
                            writeDoubleVectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue5);
                            return;
                        }
                    }
                    if ((state & 0xc00000) != 0 && value0 instanceof LLVMI64Vector value0CastedValue6) {
                        if ((state & 0x400000) != 0) {
                            for (LLVMStoreVectorNodeGen.ManagedI64VectorData s45_ = this.managedI64VectorCache; s45_ != null; s45_ = s45_.next_) {
                                if (s45_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                    writeVector(addressValueInteropType_1, value0CastedValue6, s45_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state & 0x800000) != 0) {
                            writeI64VectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue6);
                            return;
                        }
                    }
                    // Pointer vectors over managed addresses, cached first, then uncached.
                    if (value0 instanceof LLVMPointerVector value0CastedValue7) {
                        if ((state & 0x3000000) != 0) {
                            if ((state & 0x1000000) != 0) {
                                for (LLVMStoreVectorNodeGen.ManagedPointerVectorData s50_ = this.managedPointerVectorCache; s50_ != null; s50_ = s50_.next_) {
                                    if (s50_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                                        writeVector(addressValueInteropType_1, value0CastedValue7, s50_.nativeWrite_);
                                        return;
                                    }
                                }
                            }
                            if ((state & 0x2000000) != 0) {
                                writePointerVectorBoundaryFromExecute(state, addressValueInteropType_1, value0CastedValue7);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // No active path fits: compiled code is invalidated and the interpreter specializes from
        // the values already computed, so the children are not evaluated again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value0);
        return;
    }

    /**
     * Uncached i1 managed write for execute(VirtualFrame); its body matches the other i1 boundary
     * methods.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI1VectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMI1Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i8 managed write for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI8VectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMI8Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i16 managed write for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI16VectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMI16Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i32 managed write for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI32VectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMI32Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached float managed write for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void writeFloatVectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMFloatVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached double managed write for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void writeDoubleVectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMDoubleVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i64 managed write for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void writeI64VectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMI64Vector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached pointer-vector managed write for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void writePointerVectorBoundaryFromExecute(int state, LLVMManagedPointer addressValueInteropType, LLVMPointerVector value0CastedValue) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType.getObject());
            writeVector(addressValueInteropType, value0CastedValue, nativeWrite);
            return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path shared by all entry points. It tests the candidate paths in a fixed order: native
     * double, handle, float, i16, i1, i32, i64, i8, pointer, then managed i1 through pointer. For
     * the first path that fits it sets the state bit, creates any cache, writes, and returns. Bits
     * only accumulate, except that a managed type's cached bit is replaced by its uncached bit and
     * an AOT reset clears everything. If nothing fits, it throws.
     */
    private void executeAndSpecialize(Object addressValue, Object value0) {
        // Works on a local copy and writes it back before each write call, so the field always
        // reflects the path just chosen.
        int state = this.state;
        // AOT bits describe paths enabled in advance, not observed inputs; they are dropped before
        // specializing so that state holds only paths this node has actually used.
        if ((state & 0b1) != 0) {
            // resetAOT changes the field, so the local copy must be read again; the old copy would
            // put the AOT bits back.
            resetAOT();
            state = this.state;
        }
        // Native addresses are handled first; when none of their paths fits, control continues to
        // the managed test below rather than throwing at once.
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValueInteropType_ = LLVMTypes.asNativePointer(addressValue);
            // A double vector at a handle address fails this guard and moves on to the handle
            // path.
            if (value0 instanceof LLVMDoubleVector value0CastedValue) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    // The bit is set before the write, so it stays set even if the write throws.
                    state = state | 0b10;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue);
                    return;
                }
            }
            // The handle path applies to any value type but never on a recursive node; on a
            // recursive node a handle address matches no native path, since each typed path
            // requires a non-handle address.
            if (!this.isRecursive && isAutoDerefHandle(addressValueInteropType_)) {
                // The data node is inserted under this node so that its children are adopted into
                // the tree before any execution can reach them.
                LLVMStoreVectorNodeGen.DerefHandleData s3_ = this.insert(new LLVMStoreVectorNodeGen.DerefHandleData());
                // Receiver lookup node for the handle, created once and kept for every later
                // handle store.
                LLVMDerefHandleGetReceiverNode getReceiver__ = s3_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                // Fails at once if the factory returned null, so a cache with a missing child is
                // never published.
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver_ = getReceiver__;
                // The nested store for the dereferenced target comes from createRecursive.
                s3_.store_ = s3_.insert((createRecursive()));
                // The fence orders the child stores above before the publishing store below, so a
                // thread that reads a non-null derefHandleCache also sees getReceiver_ and store_
                // set.
                VarHandle.storeStoreFence();
                // Published before the 0x4 bit, so the fast path's null check covers a thread that
                // sees the bit ahead of the field.
                this.derefHandleCache = s3_;
                state = state | 0b100;
                this.state = state;
                // Writes with the local receiver node and the cached nested store, the same pair
                // the fast path reads from the cache.
                writeVectorDerefHandle(addressValueInteropType_, value0, getReceiver__, s3_.store_);
                return;
            }
            // Float, i16, i1, i32, i64 and i8 follow: each sets its own bit and uses the
            // two-argument writeVector when the address is not a handle.
            if (value0 instanceof LLVMFloatVector value0CastedValue1) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    state = state | 0b1000;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue1);
                    return;
                }
            }
            if (value0 instanceof LLVMI16Vector value0CastedValue2) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    state = state | 0b10000;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue2);
                    return;
                }
            }
            if (value0 instanceof LLVMI1Vector value0CastedValue3) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    state = state | 0b100000;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue3);
                    return;
                }
            }
            if (value0 instanceof LLVMI32Vector value0CastedValue4) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    state = state | 0b1000000;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue4);
                    return;
                }
            }
            if (value0 instanceof LLVMI64Vector value0CastedValue5) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    state = state | 0b10000000;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue5);
                    return;
                }
            }
            if (value0 instanceof LLVMI8Vector value0CastedValue6) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    state = state | 0b100000000;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue6);
                    return;
                }
            }
            // Pointer vector to a native non-handle address: the only typed native path that
            // creates a cache.
            if (value0 instanceof LLVMPointerVector value0CastedValue7) {
                if (!isAutoDerefHandle(addressValueInteropType_)) {
                    // A new data node is created each time this path is specialized; the fast path
                    // only reaches here when 0x200 is clear or the cache is null.
                    LLVMStoreVectorNodeGen.NativePointerVectorData s8_ = this.insert(new LLVMStoreVectorNodeGen.NativePointerVectorData());
                    // The pointer-offset store node performs the element stores for writeVector on
                    // this path.
                    s8_.write_ = s8_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    // Publishes the fully built cache after its child is set, for the same reason
                    // as the handle cache.
                    VarHandle.storeStoreFence();
                    this.nativePointerVectorCache = s8_;
                    state = state | 0b1000000000;
                    this.state = state;
                    writeVector(addressValueInteropType_, value0CastedValue7, s8_.write_);
                    return;
                }
            }
        }
        // Managed addresses: each element type has a cached list limited to three receivers and an
        // uncached fallback.
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValueInteropType_1 = LLVMTypes.asManagedPointer(addressValue);
            // Example with i1 and receivers A, B, C already cached (state has 0x400): a store to
            // receiver D walks all three entries, count reaches 3, nothing is added, and the
            // uncached block below runs; state then becomes (state & ~0x400) | 0x800.
            if (value0 instanceof LLVMI1Vector value0CastedValue) {
                // Once the uncached bit is set, the cached list is no longer searched or extended.
                if ((state & 0x800) == 0) {
                    // Repeats only when the compare-and-set below fails; every other path leaves
                    // the loop by return or break.
                    while (true) {
                        int count10_ = 0;
                        // Volatile read of the current head, so entries added by another thread
                        // are seen.
                        LLVMStoreVectorNodeGen.ManagedI1VectorData s13_ = MANAGED_I1_VECTOR_CACHE_UPDATER.getVolatile(this);
                        // The head seen at the start of the search; the compare-and-set succeeds
                        // only if it is still the head.
                        LLVMStoreVectorNodeGen.ManagedI1VectorData s13_original = s13_;
                        // count ends as the number of entries passed without a match; when no
                        // entry matches, it equals the list length.
                        while (s13_ != null && !s13_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count10_++;
                            s13_ = s13_.next_;
                        }
                        // A new entry is added only when no entry accepts the receiver and the
                        // list holds fewer than three, e.g. count 2 adds a third entry and count 3
                        // adds none.
                        if (s13_ == null && count10_ < 3) {
                            // The new entry takes the old head as its next_, so it goes to the
                            // front and later walks try the newest receiver first.
                            s13_ = this.insert(new LLVMStoreVectorNodeGen.ManagedI1VectorData(s13_original));
                            // The library instance is created for this receiver and adopted by the
                            // entry, so its accepts check matches receivers like this one.
                            LLVMManagedWriteLibrary nativeWrite_ = s13_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            // A null library would make the entry unusable, so creation fails at
                            // once instead of publishing it.
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s13_.nativeWrite_ = nativeWrite_;
                            // Installs the entry only if the head is still the one the search
                            // started from; otherwise another thread changed the list in the
                            // meantime.
                            boolean casSuccess10_ = MANAGED_I1_VECTOR_CACHE_UPDATER.compareAndSet(this, s13_original, s13_);
                            if (!casSuccess10_) {
                                // On a lost race the whole search runs again against the new head,
                                // which may now contain a matching entry or may be full.
                                continue;
                            }
                            // The cached bit is set only after the entry is installed, so the fast
                            // path never sees the bit with an unchanged list.
                            state = state | 0x400;
                            this.state = state;
                        }
                        // Either a matching entry was found or a new one was installed; both cases
                        // write through that entry's library.
                        if (s13_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue, s13_.nativeWrite_);
                            return;
                        }
                        // Reached only when no entry matched and the list already had three
                        // entries; control moves on to the uncached block.
                        break;
                    }
                }
                // Uncached fallback, reached either because the uncached bit was already set or
                // because the list just overflowed.
                LLVMManagedWriteLibrary nativeWrite = null;
                // The uncached library is used without a parent node, so this node is set as the
                // encapsulating node for the lookup and the write.
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Looked up for the actual receiver; there is no receiver limit on this path.
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    // Drops the cached entries; the fast path no longer reads them because the
                    // cached bit is cleared next.
                    managedI1VectorCache = null;
                    // Replaces the cached bit with the uncached one, e.g. 0x400 becomes 0x800, so
                    // the fast path goes straight to the boundary method.
                    state = (state & ~0x400) | 0x800;
                    this.state = state;
                    // The write runs inside the try block so that the finally block restores the
                    // previous encapsulating node even if it throws.
                    writeVector(addressValueInteropType_1, value0CastedValue, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                // Returns after the uncached write; a managed i1 store never reaches the other
                // type blocks or the exception.
                return;
            }
            // i8: same cached-list and overflow handling as i1, using bits 0x1000 and 0x2000.
            if (value0 instanceof LLVMI8Vector value0CastedValue1) {
                if ((state & 0x2000) == 0) {
                    while (true) {
                        int count15_ = 0;
                        LLVMStoreVectorNodeGen.ManagedI8VectorData s18_ = MANAGED_I8_VECTOR_CACHE_UPDATER.getVolatile(this);
                        LLVMStoreVectorNodeGen.ManagedI8VectorData s18_original = s18_;
                        while (s18_ != null && !s18_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count15_++;
                            s18_ = s18_.next_;
                        }
                        if (s18_ == null && count15_ < 3) {
                            s18_ = this.insert(new LLVMStoreVectorNodeGen.ManagedI8VectorData(s18_original));
                            LLVMManagedWriteLibrary nativeWrite_ = s18_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s18_.nativeWrite_ = nativeWrite_;
                            boolean casSuccess15_ = MANAGED_I8_VECTOR_CACHE_UPDATER.compareAndSet(this, s18_original, s18_);
                            if (!casSuccess15_) {
                                continue;
                            }
                            state = state | 0x1000;
                            this.state = state;
                        }
                        if (s18_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue1, s18_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                LLVMManagedWriteLibrary nativeWrite = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    managedI8VectorCache = null;
                    state = (state & ~0x1000) | 0x2000;
                    this.state = state;
                    writeVector(addressValueInteropType_1, value0CastedValue1, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
            // i16: same handling with bits 0x4000 and 0x8000.
            if (value0 instanceof LLVMI16Vector value0CastedValue2) {
                if ((state & 0x8000) == 0) {
                    while (true) {
                        int count20_ = 0;
                        LLVMStoreVectorNodeGen.ManagedI16VectorData s23_ = MANAGED_I16_VECTOR_CACHE_UPDATER.getVolatile(this);
                        LLVMStoreVectorNodeGen.ManagedI16VectorData s23_original = s23_;
                        while (s23_ != null && !s23_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count20_++;
                            s23_ = s23_.next_;
                        }
                        if (s23_ == null && count20_ < 3) {
                            s23_ = this.insert(new LLVMStoreVectorNodeGen.ManagedI16VectorData(s23_original));
                            LLVMManagedWriteLibrary nativeWrite_ = s23_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s23_.nativeWrite_ = nativeWrite_;
                            boolean casSuccess20_ = MANAGED_I16_VECTOR_CACHE_UPDATER.compareAndSet(this, s23_original, s23_);
                            if (!casSuccess20_) {
                                continue;
                            }
                            state = state | 0x4000;
                            this.state = state;
                        }
                        if (s23_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue2, s23_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                LLVMManagedWriteLibrary nativeWrite = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    managedI16VectorCache = null;
                    state = (state & ~0x4000) | 0x8000;
                    this.state = state;
                    writeVector(addressValueInteropType_1, value0CastedValue2, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
            // i32: same handling with bits 0x10000 and 0x20000; here it is tested before float,
            // unlike in the fast paths.
            if (value0 instanceof LLVMI32Vector value0CastedValue3) {
                if ((state & 0x20000) == 0) {
                    while (true) {
                        int count25_ = 0;
                        LLVMStoreVectorNodeGen.ManagedI32VectorData s28_ = MANAGED_I32_VECTOR_CACHE_UPDATER.getVolatile(this);
                        LLVMStoreVectorNodeGen.ManagedI32VectorData s28_original = s28_;
                        while (s28_ != null && !s28_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count25_++;
                            s28_ = s28_.next_;
                        }
                        if (s28_ == null && count25_ < 3) {
                            s28_ = this.insert(new LLVMStoreVectorNodeGen.ManagedI32VectorData(s28_original));
                            LLVMManagedWriteLibrary nativeWrite_ = s28_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s28_.nativeWrite_ = nativeWrite_;
                            boolean casSuccess25_ = MANAGED_I32_VECTOR_CACHE_UPDATER.compareAndSet(this, s28_original, s28_);
                            if (!casSuccess25_) {
                                continue;
                            }
                            state = state | 0x10000;
                            this.state = state;
                        }
                        if (s28_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue3, s28_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                LLVMManagedWriteLibrary nativeWrite = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    managedI32VectorCache = null;
                    state = (state & ~0x10000) | 0x20000;
                    this.state = state;
                    writeVector(addressValueInteropType_1, value0CastedValue3, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
            // Float: same handling with bits 0x40000 and 0x80000.
            if (value0 instanceof LLVMFloatVector value0CastedValue4) {
                if ((state & 0x80000) == 0) {
                    while (true) {
                        int count30_ = 0;
                        LLVMStoreVectorNodeGen.ManagedFloatVectorData s33_ = MANAGED_FLOAT_VECTOR_CACHE_UPDATER.getVolatile(this);
                        LLVMStoreVectorNodeGen.ManagedFloatVectorData s33_original = s33_;
                        while (s33_ != null && !s33_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count30_++;
                            s33_ = s33_.next_;
                        }
                        if (s33_ == null && count30_ < 3) {
                            s33_ = this.insert(new LLVMStoreVectorNodeGen.ManagedFloatVectorData(s33_original));
                            LLVMManagedWriteLibrary nativeWrite_ = s33_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s33_.nativeWrite_ = nativeWrite_;
                            boolean casSuccess30_ = MANAGED_FLOAT_VECTOR_CACHE_UPDATER.compareAndSet(this, s33_original, s33_);
                            if (!casSuccess30_) {
                                continue;
                            }
                            state = state | 0x40000;
                            this.state = state;
                        }
                        if (s33_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue4, s33_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                LLVMManagedWriteLibrary nativeWrite = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    managedFloatVectorCache = null;
                    state = (state & ~0x40000) | 0x80000;
                    this.state = state;
                    writeVector(addressValueInteropType_1, value0CastedValue4, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
            // Double over a managed address; a double vector at a native address has already been
            // handled by bit 0x2 above.
            if (value0 instanceof LLVMDoubleVector value0CastedValue5) {
                if ((state & 0x200000) == 0) {
                    while (true) {
                        int count35_ = 0;
                        LLVMStoreVectorNodeGen.ManagedDoubleVectorData s38_ = MANAGED_DOUBLE_VECTOR_CACHE_UPDATER.getVolatile(this);
                        LLVMStoreVectorNodeGen.ManagedDoubleVectorData s38_original = s38_;
                        while (s38_ != null && !s38_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count35_++;
                            s38_ = s38_.next_;
                        }
                        if (s38_ == null && count35_ < 3) {
                            s38_ = this.insert(new LLVMStoreVectorNodeGen.ManagedDoubleVectorData(s38_original));
                            LLVMManagedWriteLibrary nativeWrite_ = s38_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s38_.nativeWrite_ = nativeWrite_;
                            boolean casSuccess35_ = MANAGED_DOUBLE_VECTOR_CACHE_UPDATER.compareAndSet(this, s38_original, s38_);
                            if (!casSuccess35_) {
                                continue;
                            }
                            state = state | 0x100000;
                            this.state = state;
                        }
                        if (s38_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue5, s38_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                LLVMManagedWriteLibrary nativeWrite = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    managedDoubleVectorCache = null;
                    state = (state & ~0x100000) | 0x200000;
                    this.state = state;
                    writeVector(addressValueInteropType_1, value0CastedValue5, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
            // i64: same handling with bits 0x400000 and 0x800000.
            if (value0 instanceof LLVMI64Vector value0CastedValue6) {
                if ((state & 0x800000) == 0) {
                    while (true) {
                        int count40_ = 0;
                        LLVMStoreVectorNodeGen.ManagedI64VectorData s43_ = MANAGED_I64_VECTOR_CACHE_UPDATER.getVolatile(this);
                        LLVMStoreVectorNodeGen.ManagedI64VectorData s43_original = s43_;
                        while (s43_ != null && !s43_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count40_++;
                            s43_ = s43_.next_;
                        }
                        if (s43_ == null && count40_ < 3) {
                            s43_ = this.insert(new LLVMStoreVectorNodeGen.ManagedI64VectorData(s43_original));
                            LLVMManagedWriteLibrary nativeWrite_ = s43_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s43_.nativeWrite_ = nativeWrite_;
                            boolean casSuccess40_ = MANAGED_I64_VECTOR_CACHE_UPDATER.compareAndSet(this, s43_original, s43_);
                            if (!casSuccess40_) {
                                continue;
                            }
                            state = state | 0x400000;
                            this.state = state;
                        }
                        if (s43_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue6, s43_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                LLVMManagedWriteLibrary nativeWrite = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    managedI64VectorCache = null;
                    state = (state & ~0x400000) | 0x800000;
                    this.state = state;
                    writeVector(addressValueInteropType_1, value0CastedValue6, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
            // Pointer vectors: same handling with bits 0x1000000 and 0x2000000.
            if (value0 instanceof LLVMPointerVector value0CastedValue7) {
                if ((state & 0x2000000) == 0) {
                    while (true) {
                        int count45_ = 0;
                        LLVMStoreVectorNodeGen.ManagedPointerVectorData s48_ = MANAGED_POINTER_VECTOR_CACHE_UPDATER.getVolatile(this);
                        LLVMStoreVectorNodeGen.ManagedPointerVectorData s48_original = s48_;
                        while (s48_ != null && !s48_.nativeWrite_.accepts(addressValueInteropType_1.getObject())) {
                            count45_++;
                            s48_ = s48_.next_;
                        }
                        if (s48_ == null && count45_ < 3) {
                            s48_ = this.insert(new LLVMStoreVectorNodeGen.ManagedPointerVectorData(s48_original));
                            LLVMManagedWriteLibrary nativeWrite_ = s48_.insert((MANAGED_WRITE_LIBRARY.create(addressValueInteropType_1.getObject())));
                            Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s48_.nativeWrite_ = nativeWrite_;
                            boolean casSuccess45_ = MANAGED_POINTER_VECTOR_CACHE_UPDATER.compareAndSet(this, s48_original, s48_);
                            if (!casSuccess45_) {
                                continue;
                            }
                            state = state | 0x1000000;
                            this.state = state;
                        }
                        if (s48_ != null) {
                            writeVector(addressValueInteropType_1, value0CastedValue7, s48_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                LLVMManagedWriteLibrary nativeWrite = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite = MANAGED_WRITE_LIBRARY.getUncached(addressValueInteropType_1.getObject());
                    managedPointerVectorCache = null;
                    // 0xfeffffff equals ~0x1000000, so this clears the pointer-vector cached bit
                    // exactly like the other types' mask expressions.
                    state = (state & 0xfeffffff) | 0x2000000;
                    this.state = state;
                    writeVector(addressValueInteropType_1, value0CastedValue7, nativeWrite);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
        }
        // Reached when the address is neither a native nor a managed pointer, the value is none of
        // the eight vector classes, or a handle address arrives at a recursive node; the exception
        // names both child nodes and both values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.addressNode, this.valueNode}, addressValue, value0);
    }

    /**
     * Switches on the native paths before any execution so that ahead-of-time compilation has code
     * for them; managed paths are left off because their caches depend on receivers known only at
     * run time.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Enabling paths changes the tree, so for a node that can be adopted the caller must hold
        // the tree lock.
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Running this twice would rebuild the caches; bit 0 makes a second call do nothing.
        if ((this.state & 0b1) != 0) {
            return;
        }
        // Bits are gathered in a local and written once at the end, so other readers never see a
        // partial set together with the AOT flag.
        int state = this.state;
        // Enables native double, which needs no cache.
        state = state | 0b10;
        // The handle path is prepared only for non-recursive nodes, matching the guard in
        // executeAndSpecialize.
        if (!this.isRecursive) {
            LLVMStoreVectorNodeGen.DerefHandleData s3_ = this.insert(new LLVMStoreVectorNodeGen.DerefHandleData());
            LLVMDerefHandleGetReceiverNode getReceiver__ = s3_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.getReceiver_ = getReceiver__;
            // The nested store from createRecursive is prepared as well, so the handle path is
            // compiled ahead of time down to that store.
            s3_.store_ = s3_.insert((createRecursive()));
            // Same publication order as in executeAndSpecialize: children first, then the cache
            // field.
            VarHandle.storeStoreFence();
            this.derefHandleCache = s3_;
            assert NodeUtil.assertRecursion(s3_.getReceiver_, 1);
            ((GenerateAOT.Provider) s3_.getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.store_, 1);
            ((GenerateAOT.Provider) s3_.store_).prepareForAOT(language, root);
            // Example: a non-recursive node ends with state 0x3ff (every native bit plus the AOT
            // flag); a recursive one ends with 0x3fb, lacking 0x4.
            state = state | 0b100;
        }
        // Float, i16, i1, i32, i64 and i8 native paths need no cache, so setting their bits is all
        // that is needed.
        state = state | 0b1000;
        state = state | 0b10000;
        state = state | 0b100000;
        state = state | 0b1000000;
        state = state | 0b10000000;
        state = state | 0b100000000;
        // Builds the pointer-vector cache just as the slow path would and prepares its store node
        // for ahead-of-time compilation.
        LLVMStoreVectorNodeGen.NativePointerVectorData s8_ = this.insert(new LLVMStoreVectorNodeGen.NativePointerVectorData());
        s8_.write_ = s8_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
        // Publishes the pointer-vector cache only after its child is set.
        VarHandle.storeStoreFence();
        this.nativePointerVectorCache = s8_;
        assert NodeUtil.assertRecursion(s8_.write_, 1);
        ((GenerateAOT.Provider) s8_.write_).prepareForAOT(language, root);
        // Enables the native pointer-vector path now that its cache is in place.
        state = state | 0b1000000000;
        // The AOT flag is written together with the path bits; the first interpreted execution
        // sees it and calls resetAOT.
        this.state = state | 0b1;
    }

    /**
     * Undoes prepareForAOT so specialization starts from real inputs; called only from
     * executeAndSpecialize when bit 0 is set.
     */
    private void resetAOT() {
        int state = this.state;
        // Does nothing when the state was not prepared ahead of time, so bits from real executions
        // are never discarded here.
        if ((state & 0b1) == 0) {
            return;
        }
        // Clears every bit, including the AOT flag. Managed bits cannot be present at this point,
        // because executeAndSpecialize resets before adding any bit.
        this.state = 0;
        // The two caches prepareForAOT may have built are dropped; the slow path rebuilds them if
        // those paths are used again.
        this.derefHandleCache = null;
        this.nativePointerVectorCache = null;
    }

    /**
     * Factory without the isRecursive argument; it always returns a new node with empty state.
     */
    @NeverDefault
    public static LLVMStoreVectorNode create(LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        return new LLVMStoreVectorNodeGen(address, value, vectorLength);
    }

    /**
     * Factory that passes isRecursive on; a node built with it set never enables the handle path.
     */
    @NeverDefault
    public static LLVMStoreVectorNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        return new LLVMStoreVectorNodeGen(isRecursive, address, value, vectorLength);
    }

    /**
     * Cache for the handle path: the receiver lookup node and the nested store, both adopted as
     * children so they are part of the tree.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class DerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Set once, before publication, and not changed afterwards.
         */
        @Child LLVMDerefHandleGetReceiverNode getReceiver_;
        /**
         * Nested store that writeVectorDerefHandle receives; it is prepared for AOT together with
         * this node.
         */
        @Child LLVMStoreVectorNode store_;

        DerefHandleData() {
        }
    }

    /**
     * One entry in the managed double list: a library bound to one receiver plus the link to the
     * entry installed before it. The list is replaced as a whole and never edited in place.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedDoubleVectorData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry or null; entries are only added at the front, so this link is final in
         * practice once the entry is published.
         */
        @Child LLVMStoreVectorNodeGen.ManagedDoubleVectorData next_;
        /**
         * Library created for one receiver; its accepts check decides whether the entry handles a
         * later store.
         */
        @Child LLVMManagedWriteLibrary nativeWrite_;

        /**
         * Receives the list head at creation time, which the compare-and-set in
         * executeAndSpecialize then replaces with this entry.
         */
        ManagedDoubleVectorData(LLVMStoreVectorNodeGen.ManagedDoubleVectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * List entry for managed float stores; same structure and rules as the double entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedFloatVectorData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMStoreVectorNodeGen.ManagedFloatVectorData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedFloatVectorData(LLVMStoreVectorNodeGen.ManagedFloatVectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * List entry for managed i16 stores; same structure and rules as the double entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedI16VectorData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMStoreVectorNodeGen.ManagedI16VectorData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedI16VectorData(LLVMStoreVectorNodeGen.ManagedI16VectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * List entry for managed i1 stores; same structure and rules as the double entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedI1VectorData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMStoreVectorNodeGen.ManagedI1VectorData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedI1VectorData(LLVMStoreVectorNodeGen.ManagedI1VectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * List entry for managed i32 stores; same structure and rules as the double entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedI32VectorData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMStoreVectorNodeGen.ManagedI32VectorData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedI32VectorData(LLVMStoreVectorNodeGen.ManagedI32VectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * List entry for managed i64 stores; same structure and rules as the double entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedI64VectorData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMStoreVectorNodeGen.ManagedI64VectorData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedI64VectorData(LLVMStoreVectorNodeGen.ManagedI64VectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * List entry for managed i8 stores; same structure and rules as the double entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedI8VectorData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMStoreVectorNodeGen.ManagedI8VectorData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedI8VectorData(LLVMStoreVectorNodeGen.ManagedI8VectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * List entry for managed pointer-vector stores; same structure and rules as the double entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class ManagedPointerVectorData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMStoreVectorNodeGen.ManagedPointerVectorData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedPointerVectorData(LLVMStoreVectorNodeGen.ManagedPointerVectorData next_) {
            this.next_ = next_;
        }
    }

    /**
     * Cache for the native pointer-vector path; it holds one store node and is built by
     * executeAndSpecialize or prepareForAOT.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    @DenyReplace
    private static final class NativePointerVectorData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Pointer-offset store node passed to writeVector for each native pointer-vector store.
         */
        @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode write_;

        NativePointerVectorData() {
        }
    }
}
