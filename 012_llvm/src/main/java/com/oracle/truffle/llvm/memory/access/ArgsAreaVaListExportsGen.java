/*
 * Registers and supplies the cached and uncached MemoryLibrary implementations for va_list
 * argument areas. Each implementation checks its receiver and forwards every message to the
 * matching static method of ArgsAreaVaListExports. Loading the class runs the static initializer,
 * which registers the export. The export then builds a cached library per receiver for node trees,
 * or an uncached one for one-off calls. The cached library binds read, write and native-type
 * libraries to its receiver at construction, and builds the nodes for copyFromManaged and
 * copyToNative lazily on first use, recording each in a bit of specializationState. The uncached
 * library keeps only the receiver class and fetches uncached helpers on every call.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryNodes.AddressCache;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryNodes.CopyNode;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryNodesFactory.LoadNode;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryNodesFactory.NativeTypeResolverNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.ArgsArea;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ArgsAreaVaListExports.class)
final class ArgsAreaVaListExportsGen {

    /**
     * The factories are resolved once at class load. The cached library creates child libraries
     * from them, and the uncached library takes shared uncached instances from them.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> LLVM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    private static final LibraryFactory<LLVMManagedReadLibrary> LLVM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    private static final LibraryFactory<MemoryLibrary> MEMORY_LIBRARY_ = LibraryFactory.resolve(MemoryLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    private ArgsAreaVaListExportsGen() {
    }

    static {
        // This runs once, when the class first loads, which ArgsAreaVaListExports forces from its
        // own static initializer, so the export is known before any ArgsArea receiver is
        // dispatched.
        LibraryExport.register(ArgsAreaVaListExports.class, new LibraryExportImpl());
    }

    /**
     * Export of MemoryLibrary for ArgsArea receivers. The library runtime calls createCached or
     * createUncached with a concrete receiver, and each simply picks the matching implementation
     * below.
     */
    @GeneratedBy(ArgsAreaVaListExports.class)
    private static final class LibraryExportImpl extends LibraryExport<MemoryLibrary> {

        private LibraryExportImpl() {
            super(MemoryLibrary.class, ArgsArea.class, true, false, 0);
        }

        /**
         * The receiver must be an ArgsArea, because each library constructor casts it unchecked
         * when assertions are disabled.
         */
        protected MemoryLibrary uncachedLibrary(Object dynamicReceiver) {
            assert dynamicReceiver instanceof ArgsArea;
            return new UncachedVaListLibrary(dynamicReceiver);
        }

        protected MemoryLibrary cachedLibrary(Object dynamicReceiver) {
            assert dynamicReceiver instanceof ArgsArea;
            return new CachedVaListLibrary(dynamicReceiver);
        }

        @Override
        protected Library createCached(Object dynamicReceiver) {
            return cachedLibrary(dynamicReceiver);
        }

        @Override
        protected Library createUncached(Object dynamicReceiver) {
            return uncachedLibrary(dynamicReceiver);
        }

        /**
         * Cached library bound to the exact class of one receiver. Once adopted into a node tree,
         * it keeps per-site child libraries and lazily built caches, and accepts only values of
         * that class that its child libraries also accept.
         */
        @GeneratedBy(ArgsAreaVaListExports.class)
        private static final class CachedVaListLibrary extends MemoryLibrary {

            /**
             * Exact runtime class of the construction receiver. accepts and every message compare
             * against it with isExact, so any other class, subclasses included, is rejected.
             */
            private final Class<? extends ArgsArea> receiverClass;
            /**
             * These libraries are created for the construction receiver. setMemory uses the write
             * library, copyToNative the read library, and copyFromNative and copyToManaged the
             * native-type library.
             */
            @Child private LLVMManagedWriteLibrary writeLibrary;
            @Child private LLVMManagedReadLibrary readLibrary;
            @Child private NativeTypeLibrary nativeTypeLibrary;
            /**
             * Bit 0b1 is set once memmoveCache is built, and bit 0b10 once toNativeNode is built.
             * Compiled code treats the bits as constants, so every change is made only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private int specializationState;
            /**
             * Holds the five helper nodes for copyFromManaged; it is null until the first
             * copyFromManaged call.
             */
            @Child private MemmoveCache memmoveCache;
            /**
             * To-native conversion node for copyToNative; it is null until the first copyToNative
             * call.
             */
            @Child private LLVMToNativeNode toNativeNode;

            /**
             * Creating the child libraries from the receiver specializes them to it. The
             * receiverClass cast is unchecked and relies on the export only passing ArgsArea
             * values.
             */
            protected CachedVaListLibrary(Object receiver) {
                ArgsArea receiver_ = (ArgsArea) receiver;
                this.writeLibrary = LLVM_MANAGED_WRITE_LIBRARY_.create(receiver_);
                this.readLibrary = LLVM_MANAGED_READ_LIBRARY_.create(receiver_);
                this.nativeTypeLibrary = NATIVE_TYPE_LIBRARY_.create(receiver_);
                this.receiverClass = (Class<? extends ArgsArea>) receiver_.getClass();
            }

            /**
             * A value passes only if it has exactly the bound class and each bound child library
             * accepts it too, because several messages hand the value on to those children. The
             * assertion checks that a value of this class does not declare dynamic dispatch, which
             * this export does not expect.
             */
            @Override
            public boolean accepts(Object value) {
                assert value.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!CompilerDirectives.isExact(value, receiverClass)) {
                    return false;
                }
                if (!this.writeLibrary.accepts(value)) {
                    return false;
                }
                if (!this.readLibrary.accepts(value)) {
                    return false;
                }
                if (!this.nativeTypeLibrary.accepts(value)) {
                    return false;
                }
                return true;
            }

            /**
             * Every message asserts the exact receiver class and that this library is adopted into
             * a node tree, then casts with castExact so compiled code can rely on the exact type.
             */
            @Override
            public boolean isManaged(Object value) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                return ArgsAreaVaListExports.isManaged((ArgsArea) CompilerDirectives.castExact(value, receiverClass));
            }

            @Override
            public boolean isForeign(Object value) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                return ArgsAreaVaListExports.isForeign((ArgsArea) CompilerDirectives.castExact(value, receiverClass));
            }

            /**
             * The library itself goes along as the argument the trap exception is built with; the
             * call never returns normally.
             */
            @Override
            public long getSize(Object value) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                return ArgsAreaVaListExports.getSize((ArgsArea) CompilerDirectives.castExact(value, receiverClass), this);
            }

            @Override
            public void setMemory(Object value, long offset, long length, byte byteValue) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                ArgsAreaVaListExports.setMemory((ArgsArea) CompilerDirectives.castExact(value, receiverClass), offset, length, byteValue, this.writeLibrary);
            }

            /**
             * The receiver is the source of the copy. The second argument is forwarded as the
             * source offset of ArgsAreaVaListExports.copyFromManaged, other as its destination,
             * and srcOffset as its destination offset. Once bit 0b1 is set and the cache is
             * visible, the copy runs with the cached nodes; otherwise the call specializes.
             */
            @Override
            public void copyFromManaged(Object value, long destOffset, Object other, long srcOffset, long length, Frame frameValue) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                ArgsArea receiver_ = (ArgsArea) CompilerDirectives.castExact(value, receiverClass);
                if ((this.specializationState & 0b1) != 0 /* is-active copyFromManaged(ArgsArea, long, Object, long, long, Frame, CopyNode, LLVMManagedReadLibrary, AddressCache, MemoryLibrary, LLVMManagedWriteLibrary) */) {
                    // The field is read into a local once, so the null check and the call use the
                    // same cache object even if another thread publishes a new one in between.
                    MemmoveCache s0_ = this.memmoveCache;
                    if (s0_ != null) {
                        ArgsAreaVaListExports.copyFromManaged(receiver_, destOffset, other, srcOffset, length, frameValue, s0_.copyNode, s0_.readLibrary, s0_.sizeNode, s0_.memoryLibrary, s0_.writeLibrary);
                        return;
                    }
                }
                // Either the bit is clear or the cache is not yet visible. Invalidating here makes
                // any recompiled code include the newly active specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFromManaged(receiver_, destOffset, other, srcOffset, length, frameValue);
                return;
            }

            /**
             * Builds a fresh MemmoveCache and inserts it as a child. It fills the cache with a
             * LoadNode as copy node, a NativeTypeResolverNode as address cache, and dispatched
             * read, memory and write libraries. It then publishes the cache, sets bit 0b1, and
             * performs this first copy with the new nodes.
             */
            private void specializeCopyFromManaged(ArgsArea receiver_, long destOffset, Object other, long srcOffset, long length, Frame frameValue) {
                int oldSpecializationState = this.specializationState;
                MemmoveCache s0_;
                s0_ = super.insert(new MemmoveCache());
                CopyNode copyNode__ = s0_.insert(LoadNode.create());
                Objects.requireNonNull(copyNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.copyNode = copyNode__;
                // The libraries are dispatched with a limit of three, because the destination can
                // be a different object on each call and its kind is not known here.
                LLVMManagedReadLibrary readLibrary__ = s0_.insert(LLVM_MANAGED_READ_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.readLibrary = readLibrary__;
                AddressCache sizeNode__ = s0_.insert(NativeTypeResolverNode.create());
                Objects.requireNonNull(sizeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.sizeNode = sizeNode__;
                MemoryLibrary memoryLibrary__ = s0_.insert(MEMORY_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(memoryLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memoryLibrary = memoryLibrary__;
                LLVMManagedWriteLibrary writeLibrary__ = s0_.insert(LLVM_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(writeLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.writeLibrary = writeLibrary__;
                // The fence orders all the child stores above before memmoveCache is published, so
                // a thread that sees the non-null cache also sees its filled fields.
                VarHandle.storeStoreFence();
                this.memmoveCache = s0_;
                // The bit is set only after the cache is published. The fast path also null-checks
                // the cache, so a reader that sees the bit without the cache just specializes
                // again.
                this.specializationState = oldSpecializationState | 0b1 /* add-active copyFromManaged(ArgsArea, long, Object, long, long, Frame, CopyNode, LLVMManagedReadLibrary, AddressCache, MemoryLibrary, LLVMManagedWriteLibrary) */;
                // Uses the local references just created instead of rereading the fields.
                ArgsAreaVaListExports.copyFromManaged(receiver_, destOffset, other, srcOffset, length, frameValue, copyNode__, readLibrary__, sizeNode__, memoryLibrary__, writeLibrary__);
            }

            /**
             * Follows the same lazy pattern as copyFromManaged, with bit 0b10 and toNativeNode.
             * The read library is the one bound at construction, since only the receiver is read.
             */
            @Override
            public void copyToNative(Object value, long offset, LLVMNativePointer dest, long length) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                ArgsArea receiver_ = (ArgsArea) CompilerDirectives.castExact(value, receiverClass);
                LLVMToNativeNode toNative__ = null;
                if ((this.specializationState & 0b10) != 0 /* is-active copyToNative(ArgsArea, long, LLVMNativePointer, long, LLVMManagedReadLibrary, LLVMToNativeNode) */) {
                    toNative__ = this.toNativeNode;
                    if (toNative__ != null) {
                        ArgsAreaVaListExports.copyToNative(receiver_, offset, dest, length, this.readLibrary, toNative__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyToNative(receiver_, offset, dest, length);
                return;
            }

            private void specializeCopyToNative(ArgsArea receiver_, long offset, LLVMNativePointer dest, long length) {
                int oldSpecializationState = this.specializationState;
                LLVMManagedReadLibrary readLibrary = this.readLibrary;
                LLVMToNativeNode toNative__;
                // The conversion node is inserted directly as a child of this library, because it
                // is the only lazily built value for this message and needs no separate cache
                // node.
                toNative__ = this.insert(LLVMToNativeNodeGen.create());
                Objects.requireNonNull(toNative__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // As in specializeCopyFromManaged, the fence makes the inserted node visible
                // before the field and the state bit expose it.
                VarHandle.storeStoreFence();
                this.toNativeNode = toNative__;
                this.specializationState = oldSpecializationState | 0b10 /* add-active copyToNative(ArgsArea, long, LLVMNativePointer, long, LLVMManagedReadLibrary, LLVMToNativeNode) */;
                ArgsAreaVaListExports.copyToNative(receiver_, offset, dest, length, readLibrary, toNative__);
                return;
            }

            /**
             * copyFromNative and copyToManaged forward with the native-type library bound at
             * construction. ArgsAreaVaListExports only uses it to build the read-only trap for
             * non-zero lengths.
             */
            @Override
            public void copyFromNative(Object value, long offset, LLVMNativePointer source, long length) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                ArgsAreaVaListExports.copyFromNative((ArgsArea) CompilerDirectives.castExact(value, receiverClass), offset, source, length, this.nativeTypeLibrary);
            }

            @Override
            public void copyToManaged(Object value, long offset, Object dest, long destOffset, long length) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                ArgsAreaVaListExports.copyToManaged((ArgsArea) CompilerDirectives.castExact(value, receiverClass), offset, dest, destOffset, length, this.nativeTypeLibrary);
            }

            /**
             * compareExchange and free pass this library along and always end in an exception.
             */
            @Override
            public CompareAndSwapNode.CompareAndSwapResult compareExchange(Object value, long index, Object cmpVal, Object newVal) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                return ArgsAreaVaListExports.compareExchange((ArgsArea) CompilerDirectives.castExact(value, receiverClass), index, cmpVal, newVal, this);
            }

            @Override
            public void free(Object value) {
                assert CompilerDirectives.isExact(value, receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert LibraryExportImpl.assertAdopted(this);
                ArgsAreaVaListExports.free((ArgsArea) CompilerDirectives.castExact(value, receiverClass), this);
            }

            /**
             * Node grouping the copyFromManaged children, so they are created together and
             * published through one field. Replacing it is denied, and its fields are written only
             * during specialization, before it is published.
             */
            @GeneratedBy(ArgsAreaVaListExports.class)
            @DenyReplace
            private static final class MemmoveCache extends Node implements DSLSupport.SpecializationDataNode {

                @Child CopyNode copyNode;
                @Child LLVMManagedReadLibrary readLibrary;
                @Child AddressCache sizeNode;
                @Child MemoryLibrary memoryLibrary;
                @Child LLVMManagedWriteLibrary writeLibrary;

                MemmoveCache() {
                }

            }
        }

        /**
         * Library used outside node trees; it cannot be adopted and holds only the receiver class.
         * Every message except copyFromManaged is a Truffle boundary, which keeps it out of
         * compiled code.
         */
        @GeneratedBy(ArgsAreaVaListExports.class)
        @DenyReplace
        private static final class UncachedVaListLibrary extends MemoryLibrary implements UnadoptableNode {

            private final Class<? extends ArgsArea> receiverClass;

            protected UncachedVaListLibrary(Object receiver) {
                ArgsArea receiver_ = (ArgsArea) receiver;
                this.receiverClass = (Class<? extends ArgsArea>) receiver_.getClass();
            }

            /**
             * Unlike the cached accepts, no child libraries are consulted, because each message
             * fetches its uncached helpers at call time.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object value) {
                assert value.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(value, receiverClass);
            }

            @Override
            @TruffleBoundary
            public boolean isManaged(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                return ArgsAreaVaListExports.isManaged((ArgsArea) value);
            }

            @Override
            @TruffleBoundary
            public boolean isForeign(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                return ArgsAreaVaListExports.isForeign((ArgsArea) value);
            }

            @Override
            @TruffleBoundary
            public long getSize(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                return ArgsAreaVaListExports.getSize((ArgsArea) value, this);
            }

            @Override
            @TruffleBoundary
            public void setMemory(Object value, long offset, long length, byte byteValue) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                ArgsArea receiver_ = (ArgsArea) value;
                // The write library is fetched uncached for this specific receiver.
                // ArgsAreaVaListExports only uses it when reporting a non-empty memset.
                ArgsAreaVaListExports.setMemory(receiver_, offset, length, byteValue, LLVM_MANAGED_WRITE_LIBRARY_.getUncached(receiver_));
            }

            /**
             * This message is not a boundary; instead it leaves compiled code on entry, then runs
             * the whole copy in the interpreter.
             */
            @Override
            public void copyFromManaged(Object value, long destOffset, Object other, long srcOffset, long length, Frame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                ArgsArea receiver_ = (ArgsArea) value;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The read, memory and write libraries come from getUncached() without a receiver.
                // These dispatching instances work for whatever destination object is passed,
                // alongside the uncached LoadNode and NativeTypeResolverNode.
                ArgsAreaVaListExports.copyFromManaged(receiver_, destOffset, other, srcOffset, length, frameValue, LoadNode.getUncached(), LLVM_MANAGED_READ_LIBRARY_.getUncached(), NativeTypeResolverNode.getUncached(), MEMORY_LIBRARY_.getUncached(), LLVM_MANAGED_WRITE_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public void copyToNative(Object value, long offset, LLVMNativePointer dest, long length) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                ArgsArea receiver_ = (ArgsArea) value;
                // The read library is the uncached one for this receiver, which is all
                // copyToNative reads from. The to-native node is the shared uncached instance.
                ArgsAreaVaListExports.copyToNative(receiver_, offset, dest, length, LLVM_MANAGED_READ_LIBRARY_.getUncached(receiver_), LLVMToNativeNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void copyFromNative(Object value, long offset, LLVMNativePointer source, long length) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                ArgsArea receiver_ = (ArgsArea) value;
                // The native-type library is fetched for this receiver only so a non-zero length
                // can be reported as a read-only trap.
                ArgsAreaVaListExports.copyFromNative(receiver_, offset, source, length, NATIVE_TYPE_LIBRARY_.getUncached(receiver_));
            }

            @Override
            @TruffleBoundary
            public void copyToManaged(Object value, long offset, Object dest, long destOffset, long length) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                ArgsArea receiver_ = (ArgsArea) value;
                ArgsAreaVaListExports.copyToManaged(receiver_, offset, dest, destOffset, length, NATIVE_TYPE_LIBRARY_.getUncached(receiver_));
            }

            @Override
            @TruffleBoundary
            public CompareAndSwapNode.CompareAndSwapResult compareExchange(Object value, long index, Object cmpVal, Object newVal) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                return ArgsAreaVaListExports.compareExchange((ArgsArea) value, index, cmpVal, newVal, this);
            }

            @Override
            @TruffleBoundary
            public void free(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                ArgsAreaVaListExports.free((ArgsArea) value, this);
            }
        }
    }
}
