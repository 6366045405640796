/*
 * Implements the MemoryLibrary messages for receivers that dispatch to ManagedCopyNodes. Each
 * message is forwarded to a static method of ManagedCopyNodes together with the helper nodes that
 * method needs. A static initializer registers MemoryLibraryExport, which hands out either a
 * cached or an uncached library for a receiver. The cached variant creates its helpers on the
 * first call of each message, records that in one bit of a shared state int, and takes a fast path
 * on later calls; one address resolver node is shared by several messages. The uncached variant
 * passes getUncached() helpers on every call and keeps no state between calls.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMove;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Only holds the shared library factories and the static registration; the private constructor
 * keeps it from being instantiated.
 */
@GeneratedBy(ManagedCopyNodes.class)
final class ManagedCopyNodesGen {

    /**
     * Resolved once when the class loads; the cached library creates a per-receiver dispatch node
     * from it, and the uncached library takes its uncached instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for MemoryLibrary itself; moveMemory uses it to get a nested MemoryLibrary,
     * dispatched in the cached variant and uncached otherwise, which ManagedCopyNodes.moveMemory
     * receives as an argument.
     */
    private static final LibraryFactory<MemoryLibrary> MEMORY_LIBRARY_ = LibraryFactory.resolve(MemoryLibrary.class);

    static {
        // Ties the export to ManagedCopyNodes.class, the class that the dispatch library must
        // report for a receiver to be served by these implementations.
        LibraryExport.register(ManagedCopyNodes.class, new MemoryLibraryExport());
    }

    private ManagedCopyNodesGen() {
    }

    @GeneratedBy(ManagedCopyNodes.class)
    private static final class MemoryLibraryExport extends LibraryExport<MemoryLibrary> {

        private MemoryLibraryExport() {
            // Declares MemoryLibrary as the exported library and Object as the receiver type; the
            // remaining flag and number are passed unchanged to LibraryExport.
            super(MemoryLibrary.class, Object.class, true, false, 0);
        }

        /**
         * Each call builds a new uncached library bound to the receiver's dispatched class; no
         * instance is reused here.
         */
        protected MemoryLibrary createUncachedMemoryLibrary(Object receiver) {
            return new UncachedMemoryLibrary(receiver);
        }

        /**
         * The returned node starts with state 0, so the first call of each message goes through
         * that message's specialize path.
         */
        protected MemoryLibrary createCachedMemoryLibrary(Object receiver) {
            return new CachedMemoryLibrary(receiver);
        }

        /**
         * Bridges the untyped LibraryExport hook to the typed factory method above; createUncached
         * below does the same for the uncached case.
         */
        @Override
        protected Library createCached(Object receiver) {
            return createCachedMemoryLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return createUncachedMemoryLibrary(receiver);
        }

        /**
         * Node-based implementation meant to be adopted into a tree. Each message checks its bit
         * in state plus its cached children, and otherwise deoptimizes and specializes once. The
         * bits are 1 getAddress, 2 writeByte, 4 moveMemory, 8 writeToNative, 16 readFromNative and
         * 32 copyManaged. isNative, isForeign, getAccessNode and free use no caches and no bit.
         */
        @GeneratedBy(ManagedCopyNodes.class)
        private static final class CachedMemoryLibrary extends MemoryLibrary {

            /**
             * Cached dispatch node for the receiver this library was created with; accepts, and
             * the cast in isNative, isForeign and free, go through it.
             */
            @Child private DynamicDispatchLibrary dispatchLibrary;
            /**
             * Shared NativeTypeResolverNode used by getAddress, writeByte, writeToNative,
             * readFromNative and copyManaged; whichever of them specializes first creates it, and
             * the others reuse it.
             */
            @Child private ManagedCopyNodes.AddressCache addressCache;
            /**
             * SizeNode passed to getAddress; only specializeGetAddress creates it.
             */
            @Child private ManagedCopyNodes.ByteCache byteCache;
            /**
             * WriteNode passed to writeByte; only specializeWriteByte creates it.
             */
            @Child private ManagedCopyNodes.LongCache longCache;
            /**
             * Bundle of the eight helpers used only by moveMemory, made visible to readers through
             * this single field.
             */
            @Child private CachedMemoryLibrary.SpecializationData specializationData;
            /**
             * CopyNode passed to writeToNative; it is a separate instance from the CopyNode inside
             * specializationData.
             */
            @Child private ManagedCopyNodes.PointerCache pointerCache;
            /**
             * LoadNode passed to readFromNative.
             */
            @Child private ManagedCopyNodes.CopyNode readCache;
            /**
             * LoadNode passed to copyManaged; it is a different instance from readCache, even
             * though both come from LoadNode.create().
             */
            @Child private ManagedCopyNodes.CopyNode writeCache;
            /**
             * Class reported by the dispatch library for the receiver used at creation; accepts
             * compares every later receiver against it.
             */
            private final Class<?> receiverClass;
            @CompilationFinal private int state;

            protected CachedMemoryLibrary(Object receiver) {
                // insert adopts the dispatch node as a child of this library so that it becomes
                // part of the node tree.
                this.dispatchLibrary = insert(ManagedCopyNodesGen.DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
                // The class is computed once through the uncached dispatch library; the cached
                // node inserted above is kept for the later accepts checks.
                this.receiverClass = ManagedCopyNodesGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // Both conditions must hold. A receiver whose dispatch returns a Class other than
                // receiverClass is rejected even when the dispatch library accepts it, and the
                // caller must then obtain another library.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == this.receiverClass;
            }

            @Override
            public boolean isNative(Object receiver) {
                // Assertions run only when enabled; without them, a wrong receiver is not detected
                // at this point.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, checks that this node was adopted into a tree before it is
                // used.
                assert MemoryLibraryExport.assertAdopted(this);
                // cast narrows the receiver through the dispatch library before the static helper
                // sees it; no cache or state bit is involved.
                return ManagedCopyNodes.isNative(dispatchLibrary.cast(receiver));
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                return ManagedCopyNodes.isForeign(dispatchLibrary.cast(receiver));
            }

            @Override
            public long getAddress(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                // The field is read once into a local, so the test and the call use the same node
                // even if another thread specializes in the meantime.
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                // The fast path needs bit 1 and both caches. A non-null addressCache alone is not
                // enough, because another message may have created it without this message's
                // SizeNode.
                if ((this.state & 1) != 0 && addressCache0_ != null) {
                    ManagedCopyNodes.ByteCache byteCache0_ = this.byteCache;
                    if (byteCache0_ != null) {
                        return ManagedCopyNodes.getAddress(receiver, addressCache0_, byteCache0_);
                    }
                }
                // Invalidates compiled code that assumed this message was not yet specialized, and
                // continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.specializeGetAddress(receiver);
            }

            /**
             * Runs only in the interpreter. After it returns, bit 1 is set and both caches are
             * stored, so the next getAddress takes the fast path.
             */
            private long specializeGetAddress(Object receiver) {
                // Snapshot of the state; the new bit is ORed onto it and written back at the end.
                int s = this.state;
                ManagedCopyNodes.AddressCache addressCache0_v;
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                // Reuses the shared resolver if an earlier specialization created it. For example,
                // if writeByte ran first and state is 2, this branch is taken and only the
                // SizeNode is new.
                if (addressCache0_ != null) {
                    addressCache0_v = addressCache0_;
                } else {
                    addressCache0_ = insert(InteropTypeNodes.NativeTypeResolverNode.create());
                    // Null is reserved to mean "not yet created" for this shared field, so a null
                    // from create() cannot be stored and fails here instead.
                    if (addressCache0_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    addressCache0_v = addressCache0_;
                }
                // The shared node is stored only if no other path stored one first, so an existing
                // shared node is never replaced.
                if (this.addressCache == null) {
                    // The store-store fence makes the node's own fields visible before its
                    // reference, so a thread reading addressCache never sees a half-built node.
                    VarHandle.storeStoreFence();
                    this.addressCache = addressCache0_v;
                }
                ManagedCopyNodes.ByteCache byteCache0_v;
                // This cache is not shared, so each run of this path creates a new SizeNode.
                ManagedCopyNodes.ByteCache byteCache0_ = insert(InteropTypeNodes.SizeNode.create());
                Objects.requireNonNull(byteCache0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                byteCache0_v = byteCache0_;
                VarHandle.storeStoreFence();
                this.byteCache = byteCache0_v;
                // The bit is set only after both caches are stored; for example, state 2 becomes 3
                // when getAddress specializes after writeByte.
                this.state = s |= 1;
                // The first call gets its result from the same static helper that the fast path
                // uses.
                return ManagedCopyNodes.getAddress(receiver, addressCache0_v, byteCache0_v);
            }

            @Override
            public void writeByte(Object receiver, long destOffset, long value, byte byteValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                // Same pattern as getAddress, using bit 2 and the WriteNode held in longCache.
                if ((this.state & 2) != 0 && addressCache0_ != null) {
                    ManagedCopyNodes.LongCache longCache0_ = this.longCache;
                    if (longCache0_ != null) {
                        ManagedCopyNodes.writeByte(receiver, destOffset, value, byteValue, addressCache0_, longCache0_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.specializeWriteByte(receiver, destOffset, value, byteValue);
            }

            /**
             * Reuses or creates the shared resolver, then adds a new WriteNode and sets bit 2.
             */
            private void specializeWriteByte(Object receiver, long destOffset, long value, byte byteValue) {
                int s = this.state;
                ManagedCopyNodes.AddressCache addressCache0_v;
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                if (addressCache0_ != null) {
                    addressCache0_v = addressCache0_;
                } else {
                    addressCache0_ = insert(InteropTypeNodes.NativeTypeResolverNode.create());
                    if (addressCache0_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    addressCache0_v = addressCache0_;
                }
                if (this.addressCache == null) {
                    VarHandle.storeStoreFence();
                    this.addressCache = addressCache0_v;
                }
                ManagedCopyNodes.LongCache longCache0_v;
                ManagedCopyNodes.LongCache longCache0_ = insert(InteropTypeNodes.WriteNode.create());
                Objects.requireNonNull(longCache0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                longCache0_v = longCache0_;
                VarHandle.storeStoreFence();
                this.longCache = longCache0_v;
                // For example, state 1 becomes 3 when getAddress was specialized earlier.
                this.state = s |= 2;
                ManagedCopyNodes.writeByte(receiver, destOffset, value, byteValue, addressCache0_v, longCache0_v);
            }

            @Override
            public void moveMemory(Object receiver, long destOffset, Object source, long sourceOffset, long length, Frame callerFrame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                CachedMemoryLibrary.SpecializationData specializationData0_ = this.specializationData;
                // Bit 4 and a non-null bundle are enough here, because all eight helpers are
                // stored together inside the bundle.
                if ((this.state & 4) != 0 && specializationData0_ != null) {
                    // Passes each bundled helper as its own argument, in the order that
                    // ManagedCopyNodes.moveMemory declares.
                    ManagedCopyNodes.moveMemory(receiver, destOffset, source, sourceOffset, length, callerFrame, specializationData0_.pointerCacheHolder_, specializationData0_.readCacheHolder_, specializationData0_.addressCacheA_, specializationData0_.addressCacheB_, specializationData0_.dispatchedLibrary_, specializationData0_.conditionProfile_, specializationData0_.branchProfile_, specializationData0_.memMove_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.specializeMoveMemory(receiver, destOffset, source, sourceOffset, length, callerFrame);
            }

            /**
             * Builds a new SpecializationData holding all eight helpers, then makes it visible
             * with one fence and one field write; it does not use the shared addressCache.
             */
            private void specializeMoveMemory(Object receiver, long destOffset, Object source, long sourceOffset, long length, Frame callerFrame) {
                int s = this.state;
                // The holder is inserted first, so the helper nodes below can be inserted as its
                // children rather than as children of the library.
                CachedMemoryLibrary.SpecializationData specializationData0_ = this.insert(new CachedMemoryLibrary.SpecializationData());
                ManagedCopyNodes.PointerCache pointerCacheHolder0_v;
                ManagedCopyNodes.PointerCache pointerCacheHolder0_ = specializationData0_.insert(InteropTypeNodes.CopyNode.create());
                Objects.requireNonNull(pointerCacheHolder0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                pointerCacheHolder0_v = pointerCacheHolder0_;
                specializationData0_.pointerCacheHolder_ = pointerCacheHolder0_v;
                ManagedCopyNodes.CopyNode readCacheHolder0_v;
                ManagedCopyNodes.CopyNode readCacheHolder0_ = specializationData0_.insert(InteropTypeNodes.LoadNode.create());
                Objects.requireNonNull(readCacheHolder0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readCacheHolder0_v = readCacheHolder0_;
                specializationData0_.readCacheHolder_ = readCacheHolder0_v;
                ManagedCopyNodes.AddressCache addressCacheA0_v;
                // moveMemory gets two separate resolver instances, A and B, each with its own
                // cached state.
                ManagedCopyNodes.AddressCache addressCacheA0_ = specializationData0_.insert(InteropTypeNodes.NativeTypeResolverNode.create());
                Objects.requireNonNull(addressCacheA0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                addressCacheA0_v = addressCacheA0_;
                specializationData0_.addressCacheA_ = addressCacheA0_v;
                ManagedCopyNodes.AddressCache addressCacheB0_v;
                ManagedCopyNodes.AddressCache addressCacheB0_ = specializationData0_.insert(InteropTypeNodes.NativeTypeResolverNode.create());
                Objects.requireNonNull(addressCacheB0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                addressCacheB0_v = addressCacheB0_;
                specializationData0_.addressCacheB_ = addressCacheB0_v;
                MemoryLibrary dispatchedLibrary0_v;
                // A nested MemoryLibrary dispatched per call, with a limit of 3 cached receiver
                // types; beyond that limit it falls back to the uncached library.
                MemoryLibrary dispatchedLibrary0_ = specializationData0_.insert(ManagedCopyNodesGen.MEMORY_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(dispatchedLibrary0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                dispatchedLibrary0_v = dispatchedLibrary0_;
                specializationData0_.dispatchedLibrary_ = dispatchedLibrary0_v;
                ConditionProfile conditionProfile0_v;
                // Profiles are not nodes, so they are stored without insert and held in
                // @CompilationFinal fields.
                ConditionProfile conditionProfile0_ = ConditionProfile.create();
                Objects.requireNonNull(conditionProfile0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                conditionProfile0_v = conditionProfile0_;
                specializationData0_.conditionProfile_ = conditionProfile0_v;
                BranchProfile branchProfile0_v;
                BranchProfile branchProfile0_ = BranchProfile.create();
                Objects.requireNonNull(branchProfile0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                branchProfile0_v = branchProfile0_;
                specializationData0_.branchProfile_ = branchProfile0_v;
                NativeProfiledMemMove memMove0_v;
                // NativeProfiledMemMove is a node, so it is inserted under the holder.
                NativeProfiledMemMove memMove0_ = specializationData0_.insert(NativeProfiledMemMoveNodeGen.create());
                Objects.requireNonNull(memMove0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                memMove0_v = memMove0_;
                specializationData0_.memMove_ = memMove0_v;
                // One fence covers every helper stored in the holder above, before the holder
                // becomes reachable through specializationData.
                VarHandle.storeStoreFence();
                this.specializationData = specializationData0_;
                // For example, state 0 becomes 4.
                this.state = s |= 4;
                // Uses the local references, so the first call does not read the fields again.
                ManagedCopyNodes.moveMemory(receiver, destOffset, source, sourceOffset, length, callerFrame, pointerCacheHolder0_v, readCacheHolder0_v, addressCacheA0_v, addressCacheB0_v, dispatchedLibrary0_v, conditionProfile0_v, branchProfile0_v, memMove0_v);
            }

            @Override
            public void writeToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                ManagedCopyNodes.PointerCache pointerCache0_ = this.pointerCache;
                // Needs bit 8, the CopyNode in pointerCache and the shared resolver.
                if ((this.state & 8) != 0 && pointerCache0_ != null) {
                    ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                    if (addressCache0_ != null) {
                        ManagedCopyNodes.writeToNative(receiver, destOffset, source, length, pointerCache0_, addressCache0_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.specializeWriteToNative(receiver, destOffset, source, length);
            }

            /**
             * Unlike the other paths, this one creates its own CopyNode first, then reuses or
             * creates the shared resolver, and ends by setting bit 8.
             */
            private void specializeWriteToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
                int s = this.state;
                ManagedCopyNodes.PointerCache pointerCache0_v;
                // Always a new CopyNode; the one inside specializationData is not reused.
                ManagedCopyNodes.PointerCache pointerCache0_ = insert(InteropTypeNodes.CopyNode.create());
                Objects.requireNonNull(pointerCache0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                pointerCache0_v = pointerCache0_;
                VarHandle.storeStoreFence();
                this.pointerCache = pointerCache0_v;
                ManagedCopyNodes.AddressCache addressCache0_v;
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                if (addressCache0_ != null) {
                    addressCache0_v = addressCache0_;
                } else {
                    addressCache0_ = insert(InteropTypeNodes.NativeTypeResolverNode.create());
                    if (addressCache0_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    addressCache0_v = addressCache0_;
                }
                if (this.addressCache == null) {
                    VarHandle.storeStoreFence();
                    this.addressCache = addressCache0_v;
                }
                // For example, state 4 becomes 12 when moveMemory was specialized earlier.
                this.state = s |= 8;
                ManagedCopyNodes.writeToNative(receiver, destOffset, source, length, pointerCache0_v, addressCache0_v);
            }

            @Override
            public void readFromNative(Object receiver, long sourceOffset, LLVMNativePointer target, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                // Needs bit 16, the shared resolver and the LoadNode in readCache.
                if ((this.state & 16) != 0 && addressCache0_ != null) {
                    ManagedCopyNodes.CopyNode readCache0_ = this.readCache;
                    if (readCache0_ != null) {
                        ManagedCopyNodes.readFromNative(receiver, sourceOffset, target, length, addressCache0_, readCache0_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.specializeReadFromNative(receiver, sourceOffset, target, length);
            }

            /**
             * Reuses or creates the shared resolver, then adds a LoadNode in readCache and sets
             * bit 16.
             */
            private void specializeReadFromNative(Object receiver, long sourceOffset, LLVMNativePointer target, long length) {
                int s = this.state;
                ManagedCopyNodes.AddressCache addressCache0_v;
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                if (addressCache0_ != null) {
                    addressCache0_v = addressCache0_;
                } else {
                    addressCache0_ = insert(InteropTypeNodes.NativeTypeResolverNode.create());
                    if (addressCache0_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    addressCache0_v = addressCache0_;
                }
                if (this.addressCache == null) {
                    VarHandle.storeStoreFence();
                    this.addressCache = addressCache0_v;
                }
                ManagedCopyNodes.CopyNode readCache0_v;
                ManagedCopyNodes.CopyNode readCache0_ = insert(InteropTypeNodes.LoadNode.create());
                Objects.requireNonNull(readCache0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                readCache0_v = readCache0_;
                VarHandle.storeStoreFence();
                this.readCache = readCache0_v;
                // For example, state 1 becomes 17.
                this.state = s |= 16;
                ManagedCopyNodes.readFromNative(receiver, sourceOffset, target, length, addressCache0_v, readCache0_v);
            }

            @Override
            public void copyManaged(Object receiver, long destOffset, Object target, long targetOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                // Needs bit 32, the shared resolver and the LoadNode in writeCache.
                if ((this.state & 32) != 0 && addressCache0_ != null) {
                    ManagedCopyNodes.CopyNode writeCache0_ = this.writeCache;
                    if (writeCache0_ != null) {
                        ManagedCopyNodes.copyManaged(receiver, destOffset, target, targetOffset, length, addressCache0_, writeCache0_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.specializeCopyManaged(receiver, destOffset, target, targetOffset, length);
            }

            /**
             * Same steps as specializeReadFromNative, but stores into writeCache and sets bit 32.
             */
            private void specializeCopyManaged(Object receiver, long destOffset, Object target, long targetOffset, long length) {
                int s = this.state;
                ManagedCopyNodes.AddressCache addressCache0_v;
                ManagedCopyNodes.AddressCache addressCache0_ = this.addressCache;
                if (addressCache0_ != null) {
                    addressCache0_v = addressCache0_;
                } else {
                    addressCache0_ = insert(InteropTypeNodes.NativeTypeResolverNode.create());
                    if (addressCache0_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    addressCache0_v = addressCache0_;
                }
                if (this.addressCache == null) {
                    VarHandle.storeStoreFence();
                    this.addressCache = addressCache0_v;
                }
                ManagedCopyNodes.CopyNode writeCache0_v;
                ManagedCopyNodes.CopyNode writeCache0_ = insert(InteropTypeNodes.LoadNode.create());
                Objects.requireNonNull(writeCache0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                writeCache0_v = writeCache0_;
                VarHandle.storeStoreFence();
                this.writeCache = writeCache0_v;
                // Once every message is specialized, state reaches 1+2+4+8+16+32 = 63.
                this.state = s |= 32;
                ManagedCopyNodes.copyManaged(receiver, destOffset, target, targetOffset, length, addressCache0_v, writeCache0_v);
            }

            @Override
            public CompareAndSwapNode.CompareAndSwapResult getAccessNode(Object receiver, long offset, Object expectedValue, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                // Uses no caches; the library itself is passed as the last argument to the static
                // helper.
                return ManagedCopyNodes.getAccessNode(receiver, offset, expectedValue, newValue, this);
            }

            @Override
            public void free(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryLibraryExport.assertAdopted(this);
                // Like isNative, this casts through the dispatch node and keeps no state.
                ManagedCopyNodes.free(dispatchLibrary.cast(receiver));
            }

            @GeneratedBy(ManagedCopyNodes.class)
            @DenyReplace
            private static final class SpecializationData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * CopyNode used by moveMemory.
                 */
                @Child ManagedCopyNodes.PointerCache pointerCacheHolder_;
                @Child ManagedCopyNodes.CopyNode readCacheHolder_;
                /**
                 * First of two independent resolvers used by moveMemory.
                 */
                @Child ManagedCopyNodes.AddressCache addressCacheA_;
                @Child ManagedCopyNodes.AddressCache addressCacheB_;
                @Child MemoryLibrary dispatchedLibrary_;
                @CompilationFinal ConditionProfile conditionProfile_;
                @CompilationFinal BranchProfile branchProfile_;
                @Child NativeProfiledMemMove memMove_;

                SpecializationData() {
                }

            }
        }

        @GeneratedBy(ManagedCopyNodes.class)
        @DenyReplace
        private static final class UncachedMemoryLibrary extends MemoryLibrary implements UnadoptableNode {

            /**
             * The uncached dispatch library; it is never inserted.
             */
            @Child private DynamicDispatchLibrary dispatchLibrary;
            private final Class<?> receiverClass;

            protected UncachedMemoryLibrary(Object receiver) {
                this.dispatchLibrary = ManagedCopyNodesGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
                // Same receiverClass check as in the cached library, but computed through the
                // uncached dispatch.
                this.receiverClass = dispatchLibrary.dispatch(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == this.receiverClass;
            }

            @Override
            @TruffleBoundary
            public boolean isNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Passes the receiver as it is, without the cast that the cached variant applies.
                return ManagedCopyNodes.isNative(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedCopyNodes.isForeign(receiver);
            }

            @Override
            @TruffleBoundary
            public long getAddress(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Uses uncached helpers on each call; no state is kept between calls.
                return ManagedCopyNodes.getAddress(receiver, InteropTypeNodes.NativeTypeResolverNode.getUncached(), InteropTypeNodes.SizeNode.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeByte(Object receiver, long destOffset, long value, byte byteValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedCopyNodes.writeByte(receiver, destOffset, value, byteValue, InteropTypeNodes.NativeTypeResolverNode.getUncached(), InteropTypeNodes.WriteNode.getUncached());
            }

            @Override
            public void moveMemory(Object receiver, long destOffset, Object source, long sourceOffset, long length, Frame callerFrame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both resolver arguments receive the uncached NativeTypeResolverNode, and the
                // nested library is the uncached MemoryLibrary.
                ManagedCopyNodes.moveMemory(receiver, destOffset, source, sourceOffset, length, callerFrame, InteropTypeNodes.CopyNode.getUncached(), InteropTypeNodes.LoadNode.getUncached(), InteropTypeNodes.NativeTypeResolverNode.getUncached(), InteropTypeNodes.NativeTypeResolverNode.getUncached(), ManagedCopyNodesGen.MEMORY_LIBRARY_.getUncached(), ConditionProfile.getUncached(), BranchProfile.getUncached(), NativeProfiledMemMoveNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedCopyNodes.writeToNative(receiver, destOffset, source, length, InteropTypeNodes.CopyNode.getUncached(), InteropTypeNodes.NativeTypeResolverNode.getUncached());
            }

            @Override
            @TruffleBoundary
            public void readFromNative(Object receiver, long sourceOffset, LLVMNativePointer target, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedCopyNodes.readFromNative(receiver, sourceOffset, target, length, InteropTypeNodes.NativeTypeResolverNode.getUncached(), InteropTypeNodes.LoadNode.getUncached());
            }

            @Override
            @TruffleBoundary
            public void copyManaged(Object receiver, long destOffset, Object target, long targetOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // copyManaged receives an uncached LoadNode, the same kind of node the cached
                // variant creates for writeCache.
                ManagedCopyNodes.copyManaged(receiver, destOffset, target, targetOffset, length, InteropTypeNodes.NativeTypeResolverNode.getUncached(), InteropTypeNodes.LoadNode.getUncached());
            }

            @Override
            @TruffleBoundary
            public CompareAndSwapNode.CompareAndSwapResult getAccessNode(Object receiver, long offset, Object expectedValue, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Passes this uncached library as the last argument, just as the cached variant
                // passes itself.
                return ManagedCopyNodes.getAccessNode(receiver, offset, expectedValue, newValue, this);
            }

            @Override
            @TruffleBoundary
            public void free(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedCopyNodes.free(receiver);
            }

        }
    }
}
