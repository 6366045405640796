/*
 * Implements six Truffle libraries for ManagedPointer receivers whose dynamic dispatch resolves to
 * AccessChecks: memory operations, managed reads, managed writes, a foreign check, interop and
 * native-pointer conversion. Each export builds two variants. The uncached one fetches helper
 * libraries and nodes on every call behind Truffle boundaries. The cached one keeps a
 * compilation-final bitmask of enabled cases plus lazily created children. A cached method first
 * tests the bits already set; on a miss it deoptimizes, and a specialize method creates children,
 * publishes them after a store-store fence, sets the bit and does the work. The work itself is
 * delegated to static methods of AccessChecks and ManagedMemoryBlock.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holder for the six export classes and the library factories they share; it keeps no state of its
 * own and cannot be instantiated.
 */
@GeneratedBy(AccessChecks.class)
final class PointerLibraryExports {

    /**
     * Exports MemoryLibrary for ManagedPointer. Its cached variant holds the most state in this
     * file: separate children for the two copy routes, the five compare-and-swap value types, the
     * byte fill and both native transfer directions.
     */
    @GeneratedBy(AccessChecks.class)
    private static final class MemoryAccessLibraryExports extends LibraryExport<MemoryLibrary> {

        private MemoryAccessLibraryExports() {
            // Binds the export to MemoryLibrary as the library and ManagedPointer as the receiver
            // class, so the library system consults this export for receivers of that class.
            super(MemoryLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createUncached(java.lang.Object receiver) {
            // Called when the library system needs an instance usable outside an AST; the work
            // goes to a separate method that also checks the receiver type under assertions.
            return uncachedMemoryAccess(receiver);
        }

        protected MemoryLibrary uncachedMemoryAccess(java.lang.Object receiver) {
            // This is an assertion only, so with assertions disabled a receiver of another class
            // is first noticed when a method casts it to ManagedPointer and gets a
            // ClassCastException.
            assert receiver instanceof ManagedPointer;
            return new UncachedMemoryAccessLibrary(receiver);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createCached(java.lang.Object receiver) {
            // Each call produces a new CachedMemoryAccessLibrary with an empty state, so
            // specialization bits belong to that instance and are not shared between call sites.
            return cachedMemoryAccess(receiver);
        }

        protected MemoryLibrary cachedMemoryAccess(java.lang.Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedMemoryAccessLibrary(receiver);
        }

        /**
         * Groups the two children used when the copy source is foreign, so
         * CachedMemoryAccessLibrary can publish both with a single field write after the fence;
         * DenyReplace keeps the node from being replaced in the AST.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class ForeignCopyCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Answers whether the copy source is foreign; it serves as the guard on the fast path
             * and is also handed to copyForeign.
             */
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            /**
             * Memory library created with a dispatch limit of 3 and passed to copyForeign together
             * with the foreign library.
             */
            @Node.Child MemoryLibrary foreignMemoryOperations;

            ForeignCopyCacheNode() {

            }

        }

        /**
         * Children for the non-foreign copy route: a foreign library whose answer is used negated
         * as the guard, and the copy node handed to copyNonForeign.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class NativeCopyCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            /**
             * Filled with a CopySpecializedNode from AccessChecksFactory the first time the
             * non-foreign route is taken.
             */
            @Node.Child com.oracle.truffle.llvm.memory.access.AccessChecks.CopyNodeBase nativeCopy;

            NativeCopyCacheNode() {

            }

        }

        /**
         * Read and write libraries for byte-sized compare-and-swap, both created with a dispatch
         * limit of 1; the classes for short, int, long and pointer values below have the same
         * shape.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class ByteCompareCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMManagedReadLibrary readLibrary;

            @Node.Child LLVMManagedWriteLibrary writeLibrary;

            ByteCompareCacheNode() {

            }

        }

        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class ShortCompareCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMManagedReadLibrary readLibrary;

            @Node.Child LLVMManagedWriteLibrary writeLibrary;

            ShortCompareCacheNode() {

            }

        }

        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class IntCompareCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMManagedReadLibrary readLibrary;

            @Node.Child LLVMManagedWriteLibrary writeLibrary;

            IntCompareCacheNode() {

            }

        }

        /**
         * Long compare-and-swap children. The long route also needs the address-equals operation
         * stored on the enclosing library, so both must be present before the fast path uses them.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class LongCompareCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMManagedReadLibrary readLibrary;

            @Node.Child LLVMManagedWriteLibrary writeLibrary;

            LongCompareCacheNode() {

            }

        }

        /**
         * Pointer compare-and-swap children; like the long route, this route shares the
         * library-level address-equals operation instead of owning one.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class PointerCompareCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMManagedReadLibrary readLibrary;

            @Node.Child LLVMManagedWriteLibrary writeLibrary;

            PointerCompareCacheNode() {

            }

        }

        /**
         * Variant used outside an AST. It cannot be adopted and keeps no state, and it obtains
         * every helper through getUncached on each call, so no decision made on one call affects
         * the next.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class UncachedMemoryAccessLibrary extends MemoryLibrary implements UnadoptableNode {

            /**
             * Uncached dispatch library for the receiver; accepts uses it to confirm that the
             * receiver dispatches to AccessChecks.
             */
            @Node.Child private DynamicDispatchLibrary dispatch;

            protected UncachedMemoryAccessLibrary(java.lang.Object receiver) {
                this.dispatch = dynamicDispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(java.lang.Object receiver) {
                // Both tests must pass: the dispatch library has to accept the receiver, and its
                // dispatch target must be exactly AccessChecks. A ManagedPointer that dispatches
                // to another class is therefore rejected.
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @Override
            public void moveMemory(java.lang.Object receiver, long offset, java.lang.Object source, long sourceOffset, long length, com.oracle.truffle.api.frame.Frame frame) {
                // This method carries no TruffleBoundary, so it leaves compiled code before any
                // work; the uncached lookups below then run in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A foreign source goes to copyForeign with uncached foreign and memory libraries.
                // Any other source goes to copyNonForeign with the uncached foreign library and
                // the uncached CopySpecializedNode. The else branch repeats the foreign test with
                // a fresh uncached lookup.
                if (foreignFactory.getUncached().isForeign(source)) {
                    com.oracle.truffle.llvm.memory.access.AccessChecks.MemoryCopy.copyForeign(managed, offset, source, sourceOffset, length, frame, foreignFactory.getUncached(), memoryFactory.getUncached());
                } else {
                    if (!foreignFactory.getUncached().isForeign(source)) {
                        com.oracle.truffle.llvm.memory.access.AccessChecks.MemoryCopy.copyNonForeign(managed, offset, source, sourceOffset, length, frame, foreignFactory.getUncached(), AccessChecksFactory.CopySpecializedNode.getUncached());
                    } else {
                        throw unsupportedCopy(this, managed, offset, source, sourceOffset, length, frame);
                    }
                }
            }

            /**
             * Chooses the compare routine from the runtime classes of expected and desired, trying
             * byte, short, int, long and pointer in that order, and both values must be the same
             * kind. For example, expected Integer 5 with desired Integer 7 reaches compareInt,
             * while expected Integer with desired Long matches no pair and ends in the exception.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public CompareAndSwapNode.CompareAndSwapResult getAccessNode(java.lang.Object receiver, long offset, java.lang.Object expected, java.lang.Object desired) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // Unboxing follows the instanceof test, so the cast cannot fail; desired is
                // unboxed inside the call once its own type has been checked.
                if (expected instanceof Byte) {
                    byte expectedByte = (byte) expected;
                    if (desired instanceof java.lang.Byte) {
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareByte(managed, offset, expectedByte, ((java.lang.Byte) desired).byteValue(), managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached());
                    }
                }
                if (expected instanceof Short) {
                    short expectedShort = (short) expected;
                    if (desired instanceof java.lang.Short) {
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareShort(managed, offset, expectedShort, ((java.lang.Short) desired).shortValue(), managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached());
                    }
                }
                if (expected instanceof Integer) {
                    int expectedInt = (int) expected;
                    if (desired instanceof java.lang.Integer) {
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareInt(managed, offset, expectedInt, ((java.lang.Integer) desired).intValue(), managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached());
                    }
                }
                if (expected instanceof Long) {
                    long expectedLong = (long) expected;
                    if (desired instanceof java.lang.Long) {
                        // Only the long and pointer compares receive the uncached address-equals
                        // operation in addition to the read and write libraries.
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareLong(managed, offset, expectedLong, ((java.lang.Long) desired).longValue(), managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached(), LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                    }
                }
                if (expected instanceof LLVMPointer) {
                    LLVMPointer expectedPointer = (LLVMPointer) expected;
                    if (desired instanceof LLVMPointer) {
                        LLVMPointer desiredPointer = (LLVMPointer) desired;
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.comparePointer(managed, offset, expectedPointer, desiredPointer, managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached(), LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                    }
                }
                // Reached when no pair matched, for example a Double expected value or a Byte
                // paired with a Short. The exception carries the receiver, offset and both values.
                throw unsupportedCompare(this, managed, offset, expected, desired);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isForeign(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Plain delegation with no profiles or children; the boundary keeps
                // AccessChecks.isForeign from being inlined into compiled callers.
                return com.oracle.truffle.llvm.memory.access.AccessChecks.isForeign((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNative(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates to AccessChecks.isNative. No state is read here, so repeated calls
                // cost the same lookup each time.
                return com.oracle.truffle.llvm.memory.access.AccessChecks.isNative((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getAddress(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Returns the address computed by AccessChecks.getAddress for the receiver;
                // nothing here converts or caches it.
                return com.oracle.truffle.llvm.memory.access.AccessChecks.getAddress((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeByte(java.lang.Object receiver, long offset, long length, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards offset, length and the byte value to AccessChecks.fill, together with
                // an uncached write library and an uncached loop profile. Uncached profiles keep
                // no loop statistics between calls.
                com.oracle.truffle.llvm.memory.access.AccessChecks.fill((ManagedPointer) receiver, offset, length, value, managedWriteFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeToNative(java.lang.Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // writeToNative is served by copyFromNative, which receives a managed read
                // library. readFromNative below is served by copyToNative with a write library.
                // The cached variant uses the same pairings, so both variants must be changed
                // together.
                com.oracle.truffle.llvm.memory.access.AccessChecks.copyFromNative((ManagedPointer) receiver, offset, pointer, length, managedReadFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void readFromNative(java.lang.Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.memory.access.AccessChecks.copyToNative((ManagedPointer) receiver, offset, pointer, length, managedWriteFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void free(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Release is left entirely to AccessChecks.free; this library holds no reference
                // to the receiver afterwards.
                com.oracle.truffle.llvm.memory.access.AccessChecks.free((ManagedPointer) receiver);
            }

            /**
             * Only builds the exception; the caller throws it. The null node-supplier array leaves
             * the exception with just this node and the reported values: receiver, offset, source,
             * source offset, length and frame.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedCopy(Node node, java.lang.Object receiver, long offset, java.lang.Object source, long sourceOffset, long length, java.lang.Object frame) {
                return new UnsupportedSpecializationException(node, null, receiver, offset, source, sourceOffset, length, frame);
            }

            /**
             * Same pattern for compare-and-swap; the reported values are the receiver, offset,
             * expected and desired.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedCompare(Node node, java.lang.Object receiver, long offset, java.lang.Object expected, java.lang.Object desired) {
                return new UnsupportedSpecializationException(node, null, receiver, offset, expected, desired);
            }

        }

        /**
         * Cached MemoryLibrary variant. Bits in state are: 0b1 foreign copy, 0b10 non-foreign
         * copy, 0b100 through 0b1000000 compare for byte, short, int, long and pointer, 0b10000000
         * fill, 0b100000000 writeToNative and 0b1000000000 readFromNative. Bits are only set,
         * never cleared, so an enabled route stays in compiled code.
         */
        @GeneratedBy(AccessChecks.class)
        private static final class CachedMemoryAccessLibrary extends MemoryLibrary {

            @Node.Child private DynamicDispatchLibrary dispatch;

            /**
             * Compilation-final, so compiled code folds the bit tests to constants. Every write to
             * this field happens after transferToInterpreterAndInvalidate, which discards compiled
             * code that relied on the old value.
             */
            @CompilerDirectives.CompilationFinal private int state;

            /**
             * Shared by the long and pointer compare routes; whichever of the two is specialized
             * first creates it, and the other reuses it.
             */
            @Node.Child private LLVMAddressEqualsNode.Operation addressEqualsOperation;

            /**
             * Null until the foreign copy route is first taken; it is set only after its children
             * are filled and the fence has run.
             */
            @Node.Child private MemoryAccessLibraryExports.ForeignCopyCacheNode foreignCopyNode;

            /**
             * Counterpart for non-foreign sources, published the same way under bit 0b10.
             */
            @Node.Child private MemoryAccessLibraryExports.NativeCopyCacheNode nativeCopyNode;

            @Node.Child private MemoryAccessLibraryExports.ByteCompareCacheNode byteCompareNode;

            @Node.Child private MemoryAccessLibraryExports.ShortCompareCacheNode shortCompareNode;

            @Node.Child private MemoryAccessLibraryExports.IntCompareCacheNode intCompareNode;

            @Node.Child private MemoryAccessLibraryExports.LongCompareCacheNode longCompareNode;

            @Node.Child private MemoryAccessLibraryExports.PointerCompareCacheNode pointerCompareNode;

            /**
             * Write library and loop profile for writeByte fills, guarded by bit 0b10000000;
             * created with a dispatch limit of 1.
             */
            @Node.Child private LLVMManagedWriteLibrary managedWriteLibrary;
            @CompilerDirectives.CompilationFinal private LoopConditionProfile writeLoopProfile;

            /**
             * Read library and loop profile for writeToNative, guarded by bit 0b100000000.
             */
            @Node.Child private LLVMManagedReadLibrary managedReadLibrary;
            @CompilerDirectives.CompilationFinal private LoopConditionProfile readLoopProfile;

            /**
             * Second write library and loop profile, kept apart from the fill pair and created
             * with a dispatch limit of 3 instead of 1; used by readFromNative under bit
             * 0b1000000000.
             */
            @Node.Child private LLVMManagedWriteLibrary managedWriteLibrary2;
            @CompilerDirectives.CompilationFinal private LoopConditionProfile writeLoopProfile2;

            protected CachedMemoryAccessLibrary(java.lang.Object receiver) {
                // Inserted as a child, so the dispatch library is adopted along with this library
                // and accepts runs through the cached dispatch.
                this.dispatch = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                // Same two-part test as the uncached variant but without a boundary, so it can be
                // compiled into the caller.
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @Override
            public void moveMemory(java.lang.Object receiver, long offset, java.lang.Object source, long sourceOffset, long length, com.oracle.truffle.api.frame.Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into an AST before use; under assertions this
                // fails if the library is used while detached.
                assert MemoryAccessLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // The field is read once into a local, so every test below sees one consistent
                // snapshot even if specialization changes the field meanwhile.
                int state = this.state;
                // With neither copy bit set, the method skips both blocks and goes straight to
                // specialization.
                if ((state & 0b11) != 0 /* is-active moveMemory(ManagedPointer, long, Object, long, long, Frame) */) {
                    if ((state & 0b1) != 0 /* is-state_0 moveMemory(ManagedPointer, long, Object, long, long, Frame) */) {
                        MemoryAccessLibraryExports.ForeignCopyCacheNode foreignCopyNode_ = this.foreignCopyNode;
                        // The node field is written before its bit is set; this null check makes a
                        // set bit with a missing node fall through to specialization instead of
                        // failing.
                        if (foreignCopyNode_ != null) {
                            // The guard is evaluated on every call. A non-foreign source with only
                            // bit 0b1 set skips this block, finds bit 0b10 clear, and specializes
                            // the second route.
                            if (foreignCopyNode_.foreignLibrary.isForeign(source)) {
                                com.oracle.truffle.llvm.memory.access.AccessChecks.MemoryCopy.copyForeign(managed, offset, source, sourceOffset, length, frame, foreignCopyNode_.foreignLibrary, foreignCopyNode_.foreignMemoryOperations);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-state_0 moveMemory(ManagedPointer, long, Object, long, long, Frame) */) {
                        MemoryAccessLibraryExports.NativeCopyCacheNode nativeCopyNode_ = this.nativeCopyNode;
                        if (nativeCopyNode_ != null) {
                            // Negated guard; the same foreign library instance answers the test
                            // and is then passed on to copyNonForeign.
                            if (!nativeCopyNode_.foreignLibrary.isForeign(source)) {
                                com.oracle.truffle.llvm.memory.access.AccessChecks.MemoryCopy.copyNonForeign(managed, offset, source, sourceOffset, length, frame, nativeCopyNode_.foreignLibrary,
                                                nativeCopyNode_.nativeCopy);
                                return;
                            }
                        }
                    }
                }
                // No enabled route fits the arguments, so compiled code for this library is
                // invalidated and execution continues in the interpreter, where the missing route
                // is added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopy(managed, offset, source, sourceOffset, length, frame);
            }

            /**
             * Runs in the interpreter. It asks a newly created foreign library whether source is
             * foreign, builds the matching cache node, sets its bit and performs the copy with the
             * new children, so the call that specializes also completes the operation.
             */
            private void specializeCopy(ManagedPointer managed, long offset, Object source, long sourceOffset, long length, Frame frame) {
                int state = this.state;
                // Dispatched with a limit of 3 and inserted under this library. For a foreign
                // source it is then inserted again under the cache node, which becomes its parent.
                LLVMAsForeignLibrary foreignLibrary = insert(foreignFactory.createDispatched(3));
                if (foreignLibrary.isForeign(source)) {
                    MemoryAccessLibraryExports.ForeignCopyCacheNode foreignCopy = insert(new MemoryAccessLibraryExports.ForeignCopyCacheNode());
                    // A null cached value could not be told apart from an uninitialized one, so
                    // null is rejected here with a NullPointerException carrying this message.
                    foreignLibrary = Objects.requireNonNull(
                                    foreignCopy.insert((foreignLibrary)),
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    foreignCopy.foreignLibrary = foreignLibrary;
                    // Memory library for the foreign route, also with a dispatch limit of 3,
                    // adopted by the cache node.
                    MemoryLibrary foreignMemory = foreignCopy.insert((memoryFactory.createDispatched(3)));
                    Objects.requireNonNull(
                                    foreignMemory,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    foreignCopy.foreignMemoryOperations = foreignMemory;
                    // Orders the writes to the cache node's children before the write that
                    // publishes the node, so a thread that sees foreignCopyNode also sees its
                    // children.
                    VarHandle.storeStoreFence();
                    this.foreignCopyNode = foreignCopy;
                    // The bit is added to the snapshot taken at method entry; the copy then uses
                    // the local children instead of reading the fields again.
                    this.state = state | 0b1 /* add-state_0 moveMemory(ManagedPointer, long, Object, long, long, Frame) */;
                    com.oracle.truffle.llvm.memory.access.AccessChecks.MemoryCopy.copyForeign(managed, offset, source, sourceOffset, length, frame, foreignLibrary, foreignMemory);
                } else {
                    // Non-foreign route: a separate foreign library is created for this case and
                    // the source is tested again with it.
                    LLVMAsForeignLibrary nativeLibrary = insert(foreignFactory.createDispatched(3));
                    if (!nativeLibrary.isForeign(source)) {
                        MemoryAccessLibraryExports.NativeCopyCacheNode nativeCopy = insert(new MemoryAccessLibraryExports.NativeCopyCacheNode());
                        nativeLibrary = Objects.requireNonNull(
                                        nativeCopy.insert((nativeLibrary)),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        nativeCopy.foreignLibrary = nativeLibrary;
                        // The copy node comes from AccessChecksFactory and is adopted by the cache
                        // node before the null check.
                        AccessChecks.CopyNodeBase copyNode = nativeCopy.insert((AccessChecksFactory.CopySpecializedNode.create()));
                        Objects.requireNonNull(
                                        copyNode,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        nativeCopy.nativeCopy = copyNode;
                        VarHandle.storeStoreFence();
                        // Same publish order as the foreign route: children, fence, node field,
                        // then bit 0b10.
                        this.nativeCopyNode = nativeCopy;
                        this.state = state | 0b10 /* add-state_0 moveMemory(ManagedPointer, long, Object, long, long, Frame) */;
                        com.oracle.truffle.llvm.memory.access.AccessChecks.MemoryCopy.copyNonForeign(managed, offset, source, sourceOffset, length, frame, nativeLibrary, copyNode);
                    } else {
                        // Reached only when this second check reports a foreign source although
                        // the first did not; the exception records every argument.
                        throw new UnsupportedSpecializationException(this, null, managed, offset, source, sourceOffset, length, frame);
                    }
                }
            }

            /**
             * Cached compare-and-swap. It checks the enabled type routes in the same order
             * specializeCompare uses. A route is taken when its bit is set, both values have its
             * type, and its cache node exists; long and pointer also need the shared
             * address-equals operation.
             */
            @Override
            public CompareAndSwapNode.CompareAndSwapResult getAccessNode(java.lang.Object receiver, long offset, java.lang.Object expected, java.lang.Object desired) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask 0b1111100 covers the five compare bits; if none is set, the method
                // specializes immediately.
                if ((state & 0b1111100) != 0 /* is-active getAccessNode(ManagedPointer, long, Object, Object) */) {
                    if ((state & 0b100) != 0 /* is-state_0 getAccessNode(ManagedPointer, long, Object, Object) */) {
                        // Example: with only the byte bit set, expected (byte) 3 and desired
                        // (byte) 9 return through compareByte here. An Integer pair skips every
                        // enabled block and falls through to specialization.
                        if (expected instanceof Byte) {
                            byte expectedByte = (byte) expected;
                            if (desired instanceof java.lang.Byte) {
                                MemoryAccessLibraryExports.ByteCompareCacheNode byteCompareNode_ = this.byteCompareNode;
                                if (byteCompareNode_ != null) {
                                    return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareByte(managed, offset, expectedByte, ((java.lang.Byte) desired).byteValue(),
                                                    byteCompareNode_.readLibrary, byteCompareNode_.writeLibrary);
                                }
                            }
                        }
                    }
                    // Short route under bit 0b1000; a Byte pair that reached this point falls
                    // through because the instanceof test fails.
                    if ((state & 0b1000) != 0 /* is-state_0 getAccessNode(ManagedPointer, long, Object, Object) */) {
                        if (expected instanceof Short) {
                            short expectedShort = (short) expected;
                            if (desired instanceof java.lang.Short) {
                                MemoryAccessLibraryExports.ShortCompareCacheNode shortCompareNode_ = this.shortCompareNode;
                                if (shortCompareNode_ != null) {
                                    return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareShort(managed, offset, expectedShort, ((java.lang.Short) desired).shortValue(),
                                                    shortCompareNode_.readLibrary, shortCompareNode_.writeLibrary);
                                }
                            }
                        }
                    }
                    // Int route under bit 0b10000; expected is unboxed only after its instanceof
                    // test.
                    if ((state & 0b10000) != 0 /* is-state_0 getAccessNode(ManagedPointer, long, Object, Object) */) {
                        if (expected instanceof Integer) {
                            int expectedInt = (int) expected;
                            if (desired instanceof java.lang.Integer) {
                                MemoryAccessLibraryExports.IntCompareCacheNode intCompareNode_ = this.intCompareNode;
                                if (intCompareNode_ != null) {
                                    return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareInt(managed, offset, expectedInt, ((java.lang.Integer) desired).intValue(),
                                                    intCompareNode_.readLibrary, intCompareNode_.writeLibrary);
                                }
                            }
                        }
                    }
                    // Long route under bit 0b100000.
                    if ((state & 0b100000) != 0 /* is-state_0 getAccessNode(ManagedPointer, long, Object, Object) */) {
                        if (expected instanceof Long) {
                            long expectedLong = (long) expected;
                            if (desired instanceof java.lang.Long) {
                                MemoryAccessLibraryExports.LongCompareCacheNode longCompareNode_ = this.longCompareNode;
                                if (longCompareNode_ != null) {
                                    // The long route needs both its own cache node and the shared
                                    // address-equals operation; if either is null, the call falls
                                    // through to specialization.
                                    LLVMAddressEqualsNode.Operation addressEqualsOperation_ = this.addressEqualsOperation;
                                    if (addressEqualsOperation_ != null) {
                                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareLong(managed, offset, expectedLong, ((java.lang.Long) desired).longValue(),
                                                        longCompareNode_.readLibrary, longCompareNode_.writeLibrary, addressEqualsOperation_);
                                    }
                                }
                            }
                        }
                    }
                    // Pointer route under bit 0b1000000; both values must be LLVMPointer
                    // instances.
                    if ((state & 0b1000000) != 0 /* is-state_0 getAccessNode(ManagedPointer, long, Object, Object) */) {
                        if (expected instanceof LLVMPointer) {
                            LLVMPointer expectedPointer = (LLVMPointer) expected;
                            if (desired instanceof LLVMPointer) {
                                LLVMPointer desiredPointer = (LLVMPointer) desired;
                                MemoryAccessLibraryExports.PointerCompareCacheNode pointerCompareNode_ = this.pointerCompareNode;
                                if (pointerCompareNode_ != null) {
                                    // The shared operation is read from the library field, so the
                                    // pointer route uses the same instance as the long route.
                                    LLVMAddressEqualsNode.Operation addressEqualsOperation_ = this.addressEqualsOperation;
                                    if (addressEqualsOperation_ != null) {
                                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.comparePointer(managed, offset, expectedPointer, desiredPointer, pointerCompareNode_.readLibrary,
                                                        pointerCompareNode_.writeLibrary, addressEqualsOperation_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Leaves compiled code before any node is created, because specialization changes
                // compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeCompare(managed, offset, expected, desired);
            }

            /**
             * Takes the first type pair that matches, in the order byte, short, int, long,
             * pointer. It creates that route's cache node with read and write libraries dispatched
             * at a limit of 1, publishes the node, sets the bit and performs the compare with the
             * new children.
             */
            private CompareAndSwapNode.CompareAndSwapResult specializeCompare(ManagedPointer managed, long offset, java.lang.Object expected,
                            java.lang.Object desired) {
                int state = this.state;
                if (expected instanceof Byte) {
                    byte expectedByte = (byte) expected;
                    if (desired instanceof java.lang.Byte) {
                        MemoryAccessLibraryExports.ByteCompareCacheNode byteCompare = insert(new MemoryAccessLibraryExports.ByteCompareCacheNode());
                        // Dispatched with a limit of 1, like every compare library here, and
                        // adopted by the cache node rather than by this library.
                        LLVMManagedReadLibrary readLibrary = byteCompare.insert((managedReadFactory.createDispatched(1)));
                        // Null would stand for an uninitialized cache, so a null library fails
                        // here with this message.
                        readLibrary = Objects.requireNonNull(
                                        readLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        byteCompare.readLibrary = readLibrary;
                        LLVMManagedWriteLibrary writeLibrary = byteCompare.insert((managedWriteFactory.createDispatched(1)));
                        writeLibrary = Objects.requireNonNull(
                                        writeLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        byteCompare.writeLibrary = writeLibrary;
                        // The read and write children must be visible before the cache node is,
                        // since the fast path reads them straight through the node.
                        VarHandle.storeStoreFence();
                        this.byteCompareNode = byteCompare;
                        // The bit is set last and OR-ed into the entry snapshot, so bits set
                        // earlier are kept.
                        this.state = state | 0b100 /* add-state_0 getAccessNode(ManagedPointer, long, Object, Object) */;
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareByte(managed, offset, expectedByte, ((java.lang.Byte) desired).byteValue(), readLibrary, writeLibrary);
                    }
                }
                if (expected instanceof Short) {
                    short expectedShort = (short) expected;
                    if (desired instanceof java.lang.Short) {
                        // Same steps as the byte route, producing a short cache node under bit
                        // 0b1000.
                        MemoryAccessLibraryExports.ShortCompareCacheNode shortCompare = insert(new MemoryAccessLibraryExports.ShortCompareCacheNode());
                        LLVMManagedReadLibrary readLibrary = shortCompare.insert((managedReadFactory.createDispatched(1)));
                        readLibrary = Objects.requireNonNull(
                                        readLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        shortCompare.readLibrary = readLibrary;
                        LLVMManagedWriteLibrary writeLibrary = shortCompare.insert((managedWriteFactory.createDispatched(1)));
                        writeLibrary = Objects.requireNonNull(
                                        writeLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        shortCompare.writeLibrary = writeLibrary;
                        VarHandle.storeStoreFence();
                        this.shortCompareNode = shortCompare;
                        this.state = state | 0b1000 /* add-state_0 getAccessNode(ManagedPointer, long, Object, Object) */;
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareShort(managed, offset, expectedShort, ((java.lang.Short) desired).shortValue(), readLibrary, writeLibrary);
                    }
                }
                if (expected instanceof Integer) {
                    int expectedInt = (int) expected;
                    if (desired instanceof java.lang.Integer) {
                        // Same steps for int values under bit 0b10000.
                        MemoryAccessLibraryExports.IntCompareCacheNode intCompare = insert(new MemoryAccessLibraryExports.IntCompareCacheNode());
                        LLVMManagedReadLibrary readLibrary = intCompare.insert((managedReadFactory.createDispatched(1)));
                        readLibrary = Objects.requireNonNull(
                                        readLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        intCompare.readLibrary = readLibrary;
                        LLVMManagedWriteLibrary writeLibrary = intCompare.insert((managedWriteFactory.createDispatched(1)));
                        writeLibrary = Objects.requireNonNull(
                                        writeLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        intCompare.writeLibrary = writeLibrary;
                        VarHandle.storeStoreFence();
                        this.intCompareNode = intCompare;
                        this.state = state | 0b10000 /* add-state_0 getAccessNode(ManagedPointer, long, Object, Object) */;
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareInt(managed, offset, expectedInt, ((java.lang.Integer) desired).intValue(), readLibrary, writeLibrary);
                    }
                }
                if (expected instanceof Long) {
                    long expectedLong = (long) expected;
                    if (desired instanceof java.lang.Long) {
                        // Long route: besides the read and write libraries, this route also needs
                        // the shared address-equals operation.
                        MemoryAccessLibraryExports.LongCompareCacheNode longCompare = insert(new MemoryAccessLibraryExports.LongCompareCacheNode());
                        LLVMManagedReadLibrary readLibrary = longCompare.insert((managedReadFactory.createDispatched(1)));
                        readLibrary = Objects.requireNonNull(
                                        readLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        longCompare.readLibrary = readLibrary;
                        LLVMManagedWriteLibrary writeLibrary = longCompare.insert((managedWriteFactory.createDispatched(1)));
                        writeLibrary = Objects.requireNonNull(
                                        writeLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        longCompare.writeLibrary = writeLibrary;
                        // If the pointer route was specialized earlier, its address-equals
                        // operation is reused from the field. Otherwise a new one is created under
                        // the long cache node and stored in the shared field.
                        LLVMAddressEqualsNode.Operation addressEqualsOperation_ = this.addressEqualsOperation;
                        if (addressEqualsOperation_ == null) {
                            addressEqualsOperation_ = longCompare.insert((LLVMAddressEqualsNodeGen.OperationNodeGen.create()));
                            if (addressEqualsOperation_ == null) {
                                // Shared cached values use null to mean not yet created, so a null
                                // from create is rejected with IllegalStateException instead of
                                // being stored.
                                throw new IllegalStateException(
                                                "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            this.addressEqualsOperation = addressEqualsOperation_;
                        }
                        // The fence covers the cache node's children and, when just created, the
                        // shared operation, before the node is published.
                        VarHandle.storeStoreFence();
                        this.longCompareNode = longCompare;
                        this.state = state | 0b100000 /* add-state_0 getAccessNode(ManagedPointer, long, Object, Object) */;
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.compareLong(managed, offset, expectedLong, ((java.lang.Long) desired).longValue(), readLibrary, writeLibrary,
                                        addressEqualsOperation_);
                    }
                }
                if (expected instanceof LLVMPointer) {
                    LLVMPointer expectedPointer = (LLVMPointer) expected;
                    if (desired instanceof LLVMPointer) {
                        LLVMPointer desiredPointer = (LLVMPointer) desired;
                        // Pointer route, mirroring the long route: after a long compare has run,
                        // this route finds addressEqualsOperation set and creates only its own
                        // read and write libraries.
                        MemoryAccessLibraryExports.PointerCompareCacheNode pointerCompare = insert(new MemoryAccessLibraryExports.PointerCompareCacheNode());
                        LLVMManagedReadLibrary readLibrary = pointerCompare.insert((managedReadFactory.createDispatched(1)));
                        readLibrary = Objects.requireNonNull(
                                        readLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        pointerCompare.readLibrary = readLibrary;
                        LLVMManagedWriteLibrary writeLibrary = pointerCompare.insert((managedWriteFactory.createDispatched(1)));
                        writeLibrary = Objects.requireNonNull(
                                        writeLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        pointerCompare.writeLibrary = writeLibrary;
                        LLVMAddressEqualsNode.Operation addressEqualsOperation_ = this.addressEqualsOperation;
                        if (addressEqualsOperation_ == null) {
                            addressEqualsOperation_ = pointerCompare.insert((LLVMAddressEqualsNodeGen.OperationNodeGen.create()));
                            if (addressEqualsOperation_ == null) {
                                throw new IllegalStateException(
                                                "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            this.addressEqualsOperation = addressEqualsOperation_;
                        }
                        // Children and the possibly new shared operation are published before the
                        // node field and bit 0b1000000.
                        VarHandle.storeStoreFence();
                        this.pointerCompareNode = pointerCompare;
                        this.state = state | 0b1000000 /* add-state_0 getAccessNode(ManagedPointer, long, Object, Object) */;
                        return com.oracle.truffle.llvm.memory.access.AccessChecks.CompareAccess.comparePointer(managed, offset, expectedPointer, desiredPointer, readLibrary, writeLibrary,
                                        addressEqualsOperation_);
                    }
                }
                // No type pair matched, for example a Float expected value or a Short paired with
                // an Integer. Nothing was created and no bit was set; the exception lists the
                // receiver, offset, expected and desired.
                throw new UnsupportedSpecializationException(this, null, managed, offset, expected, desired);
            }

            @Override
            public boolean isForeign(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                // Delegated directly with no bits or children. It differs from the uncached
                // variant only in the absence of a boundary and in the adoption assertion.
                return com.oracle.truffle.llvm.memory.access.AccessChecks.isForeign((ManagedPointer) receiver);
            }

            @Override
            public boolean isNative(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                // Same direct delegation for isNative; no state bit is involved.
                return com.oracle.truffle.llvm.memory.access.AccessChecks.isNative((ManagedPointer) receiver);
            }

            @Override
            public long getAddress(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                // Same direct delegation for the address.
                return com.oracle.truffle.llvm.memory.access.AccessChecks.getAddress((ManagedPointer) receiver);
            }

            @Override
            public void writeByte(java.lang.Object receiver, long offset, long length, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // Reads this.state directly instead of a local snapshot, and tests only bit
                // 0b10000000, since fill has a single route.
                if ((state & 0b10000000) != 0 /* is-state_0 writeByte(ManagedPointer, long, long, byte) */) {
                    LLVMManagedWriteLibrary managedWriteLibrary_ = this.managedWriteLibrary;
                    if (managedWriteLibrary_ != null) {
                        LoopConditionProfile writeLoopProfile_ = this.writeLoopProfile;
                        // Both the library and the profile must be present. The library field is
                        // published before the profile, so a set bit with a null profile still
                        // falls through.
                        if (writeLoopProfile_ != null) {
                            com.oracle.truffle.llvm.memory.access.AccessChecks.fill(managed, offset, length, value, managedWriteLibrary_, writeLoopProfile_);
                            return;
                        }
                    }
                }
                // Invalidation precedes specializeFill because it writes compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeFill(managed, offset, length, value);
            }

            /**
             * Creates the write library with a dispatch limit of 1 and a loop profile, publishing
             * each field behind its own fence. It then sets bit 0b10000000 and performs the fill
             * with the new instances.
             */
            private void specializeFill(ManagedPointer managed, long offset, long length, byte value) {
                LLVMManagedWriteLibrary managedWriteLibrary_ = this.insert((managedWriteFactory.createDispatched(1)));
                managedWriteLibrary_ = Objects.requireNonNull(
                                managedWriteLibrary_,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.managedWriteLibrary = managedWriteLibrary_;
                // The loop profile is a compilation-final field, not a child, so it is created
                // directly and not inserted into the tree.
                LoopConditionProfile writeLoopProfile_ = LoopConditionProfile.create();
                writeLoopProfile_ = Objects.requireNonNull(
                                writeLoopProfile_,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeLoopProfile = writeLoopProfile_;
                // Here the state is read after both fields are published, whereas the copy and
                // compare specializations read it at entry; either way the existing bits are kept.
                int state = this.state;
                this.state = state | 0b10000000 /* add-state_0 writeByte(ManagedPointer, long, long, byte) */;
                com.oracle.truffle.llvm.memory.access.AccessChecks.fill(managed, offset, length, value, managedWriteLibrary_, writeLoopProfile_);
            }

            @Override
            public void writeToNative(java.lang.Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // writeToNative route under bit 0b100000000, served by copyFromNative through the
                // managed read library.
                if ((state & 0b100000000) != 0 /* is-state_0 writeToNative(ManagedPointer, long, LLVMNativePointer, long) */) {
                    LLVMManagedReadLibrary managedReadLibrary_ = this.managedReadLibrary;
                    if (managedReadLibrary_ != null) {
                        LoopConditionProfile readLoopProfile_ = this.readLoopProfile;
                        if (readLoopProfile_ != null) {
                            com.oracle.truffle.llvm.memory.access.AccessChecks.copyFromNative(managed, offset, pointer, length, managedReadLibrary_, readLoopProfile_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFromNative(managed, offset, pointer, length);
            }

            /**
             * Same steps as specializeFill, applied to the read library and read loop profile:
             * library, fence, profile, fence, then the bit.
             */
            private void specializeCopyFromNative(ManagedPointer managed, long offset, LLVMNativePointer pointer, long length) {
                LLVMManagedReadLibrary managedReadLibrary_ = this.insert((managedReadFactory.createDispatched(1)));
                managedReadLibrary_ = Objects.requireNonNull(
                                managedReadLibrary_,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.managedReadLibrary = managedReadLibrary_;
                LoopConditionProfile readLoopProfile_ = LoopConditionProfile.create();
                readLoopProfile_ = Objects.requireNonNull(
                                readLoopProfile_,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readLoopProfile = readLoopProfile_;
                int state = this.state;
                this.state = state | 0b100000000 /* add-state_0 writeToNative(ManagedPointer, long, LLVMNativePointer, long) */;
                com.oracle.truffle.llvm.memory.access.AccessChecks.copyFromNative(managed, offset, pointer, length, managedReadLibrary_, readLoopProfile_);
            }

            @Override
            public void readFromNative(java.lang.Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // readFromNative route under bit 0b1000000000, served by copyToNative through the
                // second write library.
                if ((state & 0b1000000000) != 0 /* is-state_0 readFromNative(ManagedPointer, long, LLVMNativePointer, long) */) {
                    LLVMManagedWriteLibrary managedWriteLibrary2_ = this.managedWriteLibrary2;
                    if (managedWriteLibrary2_ != null) {
                        LoopConditionProfile writeLoopProfile2_ = this.writeLoopProfile2;
                        if (writeLoopProfile2_ != null) {
                            com.oracle.truffle.llvm.memory.access.AccessChecks.copyToNative(managed, offset, pointer, length, managedWriteLibrary2_, writeLoopProfile2_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyToNative(managed, offset, pointer, length);
            }

            private void specializeCopyToNative(ManagedPointer managed, long offset, LLVMNativePointer pointer, long length) {
                // A dispatch limit of 3 here, against 1 for the fill write library; the two are
                // separate fields, so each keeps its own dispatch cache.
                LLVMManagedWriteLibrary managedWriteLibrary2_ = this.insert((managedWriteFactory.createDispatched(3)));
                managedWriteLibrary2_ = Objects.requireNonNull(
                                managedWriteLibrary2_,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.managedWriteLibrary2 = managedWriteLibrary2_;
                LoopConditionProfile writeLoopProfile2_ = LoopConditionProfile.create();
                writeLoopProfile2_ = Objects.requireNonNull(
                                writeLoopProfile2_,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeLoopProfile2 = writeLoopProfile2_;
                int state = this.state;
                this.state = state | 0b1000000000 /* add-state_0 readFromNative(ManagedPointer, long, LLVMNativePointer, long) */;
                com.oracle.truffle.llvm.memory.access.AccessChecks.copyToNative(managed, offset, pointer, length, managedWriteLibrary2_, writeLoopProfile2_);
            }

            @Override
            public void free(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryAccessLibraryExports.assertAdopted(this);
                // Release is delegated with no state check, so calling free is unaffected by which
                // routes were enabled.
                com.oracle.truffle.llvm.memory.access.AccessChecks.free((ManagedPointer) receiver);
            }

        }

    }

    /**
     * Exports LLVMManagedReadLibrary for ManagedPointer. Each typed read has a direct route, taken
     * when AccessChecks.hasAccess allows that access kind at the offset, and a fallback through a
     * ReadCache node. Pointer reads add a derived route in between.
     */
    @GeneratedBy(AccessChecks.class)
    private static final class ManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private ManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedManagedRead(receiver);
        }

        protected LLVMManagedReadLibrary uncachedManagedRead(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedManagedReadLibrary(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedManagedRead(receiver);
        }

        protected LLVMManagedReadLibrary cachedManagedRead(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedManagedReadLibrary(receiver);
        }

        /**
         * Uncached reads: on every call hasAccess chooses between the direct read and the
         * readCached fallback, which uses the uncached ReadSpecializedNode. No choice is
         * remembered.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class UncachedManagedReadLibrary extends LLVMManagedReadLibrary implements UnadoptableNode {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected UncachedManagedReadLibrary(Object receiver) {
                this.dispatch = dynamicDispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == AccessChecks.class;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // Example: readI8 at offset 4 first asks hasAccess for BYTE at 4. If it allows the
                // access, ByteAccess.read returns the value directly; otherwise the fallback below
                // handles it.
                if (AccessChecks.hasAccess(managed, offset, AccessKind.BYTE)) {
                    return AccessChecks.ByteAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.BYTE)) {
                    // The fallback passes the uncached ReadSpecializedNode where the cached
                    // variant passes its shared byteCache.
                    return AccessChecks.ByteAccess.readCached(managed, offset, AccessChecksFactory.ReadSpecializedNode.getUncached());
                }
                throw unsupportedRead(this, managed, offset);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // Same two-step pattern with the SHORT access kind.
                if (AccessChecks.hasAccess(managed, offset, AccessKind.SHORT)) {
                    return AccessChecks.ShortAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.SHORT)) {
                    return AccessChecks.ShortAccess.readCached(managed, offset, AccessChecksFactory.ReadSpecializedNode.getUncached());
                }
                throw unsupportedRead(this, managed, offset);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // Same two-step pattern with the INT access kind.
                if (AccessChecks.hasAccess(managed, offset, AccessKind.INT)) {
                    return AccessChecks.IntAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.INT)) {
                    return AccessChecks.IntAccess.readCached(managed, offset, AccessChecksFactory.ReadSpecializedNode.getUncached());
                }
                throw unsupportedRead(this, managed, offset);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // The 64-bit read returns Object, so both routes return what LongAccess produces
                // rather than a primitive long.
                if (AccessChecks.hasAccess(managed, offset, AccessKind.LONG)) {
                    return AccessChecks.LongAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.LONG)) {
                    return AccessChecks.LongAccess.readCached(managed, offset, AccessChecksFactory.ReadSpecializedNode.getUncached());
                }
                throw unsupportedRead(this, managed, offset);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // FLOAT access kind; the direct and fallback routes mirror the integer reads.
                if (AccessChecks.hasAccess(managed, offset, AccessKind.FLOAT)) {
                    return AccessChecks.FloatAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.FLOAT)) {
                    return AccessChecks.FloatAccess.readCached(managed, offset, AccessChecksFactory.ReadSpecializedNode.getUncached());
                }
                throw unsupportedRead(this, managed, offset);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // DOUBLE access kind, same two routes.
                if (AccessChecks.hasAccess(managed, offset, AccessKind.DOUBLE)) {
                    return AccessChecks.DoubleAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.DOUBLE)) {
                    return AccessChecks.DoubleAccess.readCached(managed, offset, AccessChecksFactory.ReadSpecializedNode.getUncached());
                }
                throw unsupportedRead(this, managed, offset);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // Pointer reads have three routes, tried in this order: a direct POINTER access, a
                // derived read when isPointerAccess holds, and otherwise readCached with a read
                // node and an LLVMToPointerNode.
                if (AccessChecks.hasAccess(managed, offset, AccessKind.POINTER)) {
                    return AccessChecks.PointerAccess.read(managed, offset);
                }
                if (AccessChecks.isPointerAccess(managed, offset)) {
                    return AccessChecks.PointerAccess.readDerived(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.POINTER) && !AccessChecks.isPointerAccess(managed, offset)) {
                    // The fallback guard repeats both earlier tests negated; the uncached
                    // to-pointer node is passed alongside the read node.
                    return AccessChecks.PointerAccess.readCached(managed, offset, AccessChecksFactory.ReadSpecializedNode.getUncached(), LLVMToPointerNodeGen.getUncached());
                }
                throw unsupportedRead(this, managed, offset);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Both isReadable here and isWritable in the write export answer with
                // AccessChecks.isAccessible for the receiver.
                return AccessChecks.isAccessible((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedRead(Node node, Object receiver, long offset) {
                // Only builds the exception, reporting the receiver and the offset; the caller
                // throws it.
                return new UnsupportedSpecializationException(node, null, receiver, offset);
            }

        }

        /**
         * Cached reads keep two bits per kind, direct then fallback: readI8 0b1 and 0b10, readI16
         * 0b100 and 0b1000, readI32 0b10000 and 0b100000, readGenericI64 0b1000000 and 0b10000000,
         * readFloat 0b100000000 and 0b1000000000, readDouble 0b10000000000 and 0b100000000000.
         * readPointer has three bits, 0b1000000000000 through 0b100000000000000, for direct,
         * derived and fallback.
         */
        @GeneratedBy(AccessChecks.class)
        private static final class CachedManagedReadLibrary extends LLVMManagedReadLibrary {

            @Node.Child private DynamicDispatchLibrary dispatch;

            @CompilerDirectives.CompilationFinal private int state;

            /**
             * One ReadCache serves the fallback of every read kind; the first fallback
             * specialization creates it, and later ones reuse it.
             */
            @Node.Child private AccessChecks.ReadCache byteCache;
            /**
             * Passed only to PointerAccess.readCached in the pointer fallback route.
             */
            @Node.Child private LLVMToPointerNode pointerToNativeNode;

            protected CachedManagedReadLibrary(Object receiver) {
                this.dispatch = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == AccessChecks.class;
            }

            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // A single snapshot of the bits keeps the two tests below consistent with each
                // other.
                int state = this.state;
                // The mask covers both readI8 bits; with neither set, the method specializes at
                // once.
                if ((state & 0b11) != 0 /* is-active readI8(ManagedPointer, long) */) {
                    if ((state & 0b1) != 0 /* is-state_0 readI8(ManagedPointer, long) */) {
                        // The direct route needs no child, but its guard is still evaluated, so a
                        // call at an offset that hasAccess rejects moves on to the fallback check.
                        if (AccessChecks.hasAccess(managed, offset, AccessKind.BYTE)) {
                            return AccessChecks.ByteAccess.read(managed, offset);
                        }
                    }
                    if ((state & 0b10) != 0 /* is-state_0 readI8(ManagedPointer, long) */) {
                        AccessChecks.ReadCache byteCache_ = this.byteCache;
                        // The shared cache may be absent even with the bit set if it was not yet
                        // visible; the null check then sends the call to specialization.
                        if (byteCache_ != null) {
                            if (!AccessChecks.hasAccess(managed, offset, AccessKind.BYTE)) {
                                return AccessChecks.ByteAccess.readCached(managed, offset, byteCache_);
                            }
                        }
                    }
                }
                // No enabled readI8 route fits this offset, so compiled code is invalidated before
                // specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI8(managed, offset);
            }

            /**
             * Uses the same guards as the fast path. The direct case only sets bit 0b1. The
             * fallback case reuses byteCache if another read kind already created it, otherwise
             * inserts a new ReadSpecializedNode, and then sets 0b10.
             */
            private byte specializeReadI8(ManagedPointer managed, long offset) {
                int state = this.state;
                if (AccessChecks.hasAccess(managed, offset, AccessKind.BYTE)) {
                    this.state = state | 0b1 /* add-state_0 readI8(ManagedPointer, long) */;
                    return AccessChecks.ByteAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.BYTE)) {
                    AccessChecks.ReadCache cache = this.byteCache;
                    if (cache == null) {
                        // Inserted as a child of this library, not of a per-route node, because
                        // the cache is shared by all read methods.
                        cache = insert((AccessChecksFactory.ReadSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Publishes only while the field is still empty, so an existing shared cache
                    // is never replaced; the fence precedes the field write.
                    if (this.byteCache == null) {
                        VarHandle.storeStoreFence();
                        this.byteCache = cache;
                    }
                    // The bit is set after the cache is published, so the fast path never sees the
                    // bit before a usable cache.
                    this.state = state | 0b10 /* add-state_0 readI8(ManagedPointer, long) */;
                    return AccessChecks.ByteAccess.readCached(managed, offset, cache);
                }
                // Records the receiver and offset when neither guard held during specialization.
                throw new UnsupportedSpecializationException(this, null, managed, offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask 0b1100 holds both readI16 bits.
                if ((state & 0b1100) != 0 /* is-active readI16(ManagedPointer, long) */) {
                    if ((state & 0b100) != 0 /* is-state_0 readI16(ManagedPointer, long) */) {
                        if (AccessChecks.hasAccess(managed, offset, AccessKind.SHORT)) {
                            return AccessChecks.ShortAccess.read(managed, offset);
                        }
                    }
                    // The fallback uses the shared cache created by whichever read kind fell back
                    // first. Example: after a readI8 fallback, readI16 finds byteCache set.
                    if ((state & 0b1000) != 0 /* is-state_0 readI16(ManagedPointer, long) */) {
                        AccessChecks.ReadCache byteCache_ = this.byteCache;
                        if (byteCache_ != null) {
                            if (!AccessChecks.hasAccess(managed, offset, AccessKind.SHORT)) {
                                return AccessChecks.ShortAccess.readCached(managed, offset, byteCache_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI16(managed, offset);
            }

            /**
             * Same steps as specializeReadI8 with the SHORT kind and bits 0b100 and 0b1000; a
             * cache created by another kind is reused.
             */
            private short specializeReadI16(ManagedPointer managed, long offset) {
                int state = this.state;
                if (AccessChecks.hasAccess(managed, offset, AccessKind.SHORT)) {
                    this.state = state | 0b100 /* add-state_0 readI16(ManagedPointer, long) */;
                    return AccessChecks.ShortAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.SHORT)) {
                    AccessChecks.ReadCache cache = this.byteCache;
                    if (cache == null) {
                        cache = insert((AccessChecksFactory.ReadSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.byteCache == null) {
                        VarHandle.storeStoreFence();
                        this.byteCache = cache;
                    }
                    this.state = state | 0b1000 /* add-state_0 readI16(ManagedPointer, long) */;
                    return AccessChecks.ShortAccess.readCached(managed, offset, cache);
                }
                throw new UnsupportedSpecializationException(this, null, managed, offset);
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask 0b110000 covers the readI32 direct and fallback bits.
                if ((state & 0b110000) != 0 /* is-active readI32(ManagedPointer, long) */) {
                    if ((state & 0b10000) != 0 /* is-state_0 readI32(ManagedPointer, long) */) {
                        if (AccessChecks.hasAccess(managed, offset, AccessKind.INT)) {
                            return AccessChecks.IntAccess.read(managed, offset);
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-state_0 readI32(ManagedPointer, long) */) {
                        AccessChecks.ReadCache byteCache_ = this.byteCache;
                        if (byteCache_ != null) {
                            if (!AccessChecks.hasAccess(managed, offset, AccessKind.INT)) {
                                return AccessChecks.IntAccess.readCached(managed, offset, byteCache_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI32(managed, offset);
            }

            /**
             * INT-kind specialization: the direct case sets 0b10000, the fallback case reuses or
             * creates byteCache and sets 0b100000.
             */
            private int specializeReadI32(ManagedPointer managed, long offset) {
                int state = this.state;
                if (AccessChecks.hasAccess(managed, offset, AccessKind.INT)) {
                    this.state = state | 0b10000 /* add-state_0 readI32(ManagedPointer, long) */;
                    return AccessChecks.IntAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.INT)) {
                    AccessChecks.ReadCache cache = this.byteCache;
                    if (cache == null) {
                        cache = insert((AccessChecksFactory.ReadSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.byteCache == null) {
                        VarHandle.storeStoreFence();
                        this.byteCache = cache;
                    }
                    this.state = state | 0b100000 /* add-state_0 readI32(ManagedPointer, long) */;
                    return AccessChecks.IntAccess.readCached(managed, offset, cache);
                }
                throw new UnsupportedSpecializationException(this, null, managed, offset);
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask 0b11000000 covers the two readGenericI64 bits.
                if ((state & 0b11000000) != 0 /* is-active readGenericI64(ManagedPointer, long) */) {
                    if ((state & 0b1000000) != 0 /* is-state_0 readGenericI64(ManagedPointer, long) */) {
                        if (AccessChecks.hasAccess(managed, offset, AccessKind.LONG)) {
                            return AccessChecks.LongAccess.read(managed, offset);
                        }
                    }
                    if ((state & 0b10000000) != 0 /* is-state_0 readGenericI64(ManagedPointer, long) */) {
                        AccessChecks.ReadCache byteCache_ = this.byteCache;
                        if (byteCache_ != null) {
                            if (!AccessChecks.hasAccess(managed, offset, AccessKind.LONG)) {
                                return AccessChecks.LongAccess.readCached(managed, offset, byteCache_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadGenericI64(managed, offset);
            }

            /**
             * LONG-kind specialization: the direct case sets 0b1000000, the fallback case sets
             * 0b10000000 after ensuring the shared cache.
             */
            private Object specializeReadGenericI64(ManagedPointer managed, long offset) {
                int state = this.state;
                if (AccessChecks.hasAccess(managed, offset, AccessKind.LONG)) {
                    this.state = state | 0b1000000 /* add-state_0 readGenericI64(ManagedPointer, long) */;
                    return AccessChecks.LongAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.LONG)) {
                    AccessChecks.ReadCache cache = this.byteCache;
                    if (cache == null) {
                        cache = insert((AccessChecksFactory.ReadSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.byteCache == null) {
                        VarHandle.storeStoreFence();
                        this.byteCache = cache;
                    }
                    this.state = state | 0b10000000 /* add-state_0 readGenericI64(ManagedPointer, long) */;
                    return AccessChecks.LongAccess.readCached(managed, offset, cache);
                }
                throw new UnsupportedSpecializationException(this, null, managed, offset);
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask 0b1100000000 covers the two readFloat bits.
                if ((state & 0b1100000000) != 0 /* is-active readFloat(ManagedPointer, long) */) {
                    if ((state & 0b100000000) != 0 /* is-state_0 readFloat(ManagedPointer, long) */) {
                        if (AccessChecks.hasAccess(managed, offset, AccessKind.FLOAT)) {
                            return AccessChecks.FloatAccess.read(managed, offset);
                        }
                    }
                    if ((state & 0b1000000000) != 0 /* is-state_0 readFloat(ManagedPointer, long) */) {
                        AccessChecks.ReadCache byteCache_ = this.byteCache;
                        if (byteCache_ != null) {
                            if (!AccessChecks.hasAccess(managed, offset, AccessKind.FLOAT)) {
                                return AccessChecks.FloatAccess.readCached(managed, offset, byteCache_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadFloat(managed, offset);
            }

            /**
             * FLOAT-kind specialization: the direct case sets 0b100000000, the fallback case sets
             * 0b1000000000.
             */
            private float specializeReadFloat(ManagedPointer managed, long offset) {
                int state = this.state;
                if (AccessChecks.hasAccess(managed, offset, AccessKind.FLOAT)) {
                    this.state = state | 0b100000000 /* add-state_0 readFloat(ManagedPointer, long) */;
                    return AccessChecks.FloatAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.FLOAT)) {
                    AccessChecks.ReadCache cache = this.byteCache;
                    if (cache == null) {
                        cache = insert((AccessChecksFactory.ReadSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.byteCache == null) {
                        VarHandle.storeStoreFence();
                        this.byteCache = cache;
                    }
                    this.state = state | 0b1000000000 /* add-state_0 readFloat(ManagedPointer, long) */;
                    return AccessChecks.FloatAccess.readCached(managed, offset, cache);
                }
                throw new UnsupportedSpecializationException(this, null, managed, offset);
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask 0b110000000000 covers the two readDouble bits.
                if ((state & 0b110000000000) != 0 /* is-active readDouble(ManagedPointer, long) */) {
                    if ((state & 0b10000000000) != 0 /* is-state_0 readDouble(ManagedPointer, long) */) {
                        if (AccessChecks.hasAccess(managed, offset, AccessKind.DOUBLE)) {
                            return AccessChecks.DoubleAccess.read(managed, offset);
                        }
                    }
                    if ((state & 0b100000000000) != 0 /* is-state_0 readDouble(ManagedPointer, long) */) {
                        AccessChecks.ReadCache byteCache_ = this.byteCache;
                        if (byteCache_ != null) {
                            if (!AccessChecks.hasAccess(managed, offset, AccessKind.DOUBLE)) {
                                return AccessChecks.DoubleAccess.readCached(managed, offset, byteCache_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadDouble(managed, offset);
            }

            /**
             * DOUBLE-kind specialization: the direct case sets 0b10000000000, the fallback case
             * sets 0b100000000000.
             */
            private double specializeReadDouble(ManagedPointer managed, long offset) {
                int state = this.state;
                if (AccessChecks.hasAccess(managed, offset, AccessKind.DOUBLE)) {
                    this.state = state | 0b10000000000 /* add-state_0 readDouble(ManagedPointer, long) */;
                    return AccessChecks.DoubleAccess.read(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.DOUBLE)) {
                    AccessChecks.ReadCache cache = this.byteCache;
                    if (cache == null) {
                        cache = insert((AccessChecksFactory.ReadSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.byteCache == null) {
                        VarHandle.storeStoreFence();
                        this.byteCache = cache;
                    }
                    this.state = state | 0b100000000000 /* add-state_0 readDouble(ManagedPointer, long) */;
                    return AccessChecks.DoubleAccess.readCached(managed, offset, cache);
                }
                throw new UnsupportedSpecializationException(this, null, managed, offset);
            }

            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask 0b111000000000000 covers readPointer's three bits.
                if ((state & 0b111000000000000) != 0 /* is-active readPointer(ManagedPointer, long) */) {
                    if ((state & 0b1000000000000) != 0 /* is-state_0 readPointer(ManagedPointer, long) */) {
                        if (AccessChecks.hasAccess(managed, offset, AccessKind.POINTER)) {
                            return AccessChecks.PointerAccess.read(managed, offset);
                        }
                    }
                    if ((state & 0b10000000000000) != 0 /* is-state_0 readPointer(ManagedPointer, long) */) {
                        // Derived route: no children, taken when isPointerAccess holds and the
                        // direct route did not apply or is not enabled.
                        if (AccessChecks.isPointerAccess(managed, offset)) {
                            return AccessChecks.PointerAccess.readDerived(managed, offset);
                        }
                    }
                    if ((state & 0b100000000000000) != 0 /* is-state_0 readPointer(ManagedPointer, long) */) {
                        AccessChecks.ReadCache byteCache_ = this.byteCache;
                        if (byteCache_ != null) {
                            // The fallback needs both the shared cache and pointerToNativeNode; if
                            // either is null, the call specializes.
                            LLVMToPointerNode pointerToNativeNode_ = this.pointerToNativeNode;
                            if (pointerToNativeNode_ != null) {
                                // Both earlier guards are negated, so an offset that qualifies for
                                // the direct or derived route does not take the fallback here.
                                if (!AccessChecks.hasAccess(managed, offset, AccessKind.POINTER) && !AccessChecks.isPointerAccess(managed, offset)) {
                                    return AccessChecks.PointerAccess.readCached(managed, offset, byteCache_, pointerToNativeNode_);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadPointer(managed, offset);
            }

            /**
             * Checks the direct, derived and fallback routes in that order; direct and derived
             * only set their bit. The fallback reuses or creates the shared byteCache as the other
             * kinds do, then creates and publishes an LLVMToPointerNode, and sets bit
             * 0b100000000000000.
             */
            private LLVMPointer specializeReadPointer(ManagedPointer managed, long offset) {
                int state = this.state;
                if (AccessChecks.hasAccess(managed, offset, AccessKind.POINTER)) {
                    this.state = state | 0b1000000000000 /* add-state_0 readPointer(ManagedPointer, long) */;
                    return AccessChecks.PointerAccess.read(managed, offset);
                }
                if (AccessChecks.isPointerAccess(managed, offset)) {
                    this.state = state | 0b10000000000000 /* add-state_0 readPointer(ManagedPointer, long) */;
                    return AccessChecks.PointerAccess.readDerived(managed, offset);
                }
                if (!AccessChecks.hasAccess(managed, offset, AccessKind.POINTER) && !AccessChecks.isPointerAccess(managed, offset)) {
                    AccessChecks.ReadCache cache = this.byteCache;
                    if (cache == null) {
                        cache = insert((AccessChecksFactory.ReadSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.byteCache == null) {
                        VarHandle.storeStoreFence();
                        this.byteCache = cache;
                    }
                    // Created with create() and inserted as a child; this branch writes
                    // pointerToNativeNode without checking whether a node is already stored.
                    LLVMToPointerNode uncached = insert((LLVMToPointerNodeGen.create()));
                    uncached = Objects.requireNonNull(
                                    uncached,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.pointerToNativeNode = uncached;
                    this.state = state | 0b100000000000000 /* add-state_0 readPointer(ManagedPointer, long) */;
                    return AccessChecks.PointerAccess.readCached(managed, offset, cache, uncached);
                }
                throw new UnsupportedSpecializationException(this, null, managed, offset);
            }

            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadLibraryExports.assertAdopted(this);
                return AccessChecks.isAccessible((ManagedPointer) receiver);
            }

        }

    }

    /**
     * Exports LLVMManagedWriteLibrary for ManagedPointer. Typed writes each have a single route
     * through a WriteCache, while writeGenericI64 branches on whether the value is a Long or an
     * LLVMPointer.
     */
    @GeneratedBy(AccessChecks.class)
    private static final class ManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private ManagedWriteLibraryExports() {
            super(LLVMManagedWriteLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedManagedWrite(receiver);
        }

        protected LLVMManagedWriteLibrary uncachedManagedWrite(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedManagedWriteLibrary(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedManagedWrite(receiver);
        }

        protected LLVMManagedWriteLibrary cachedManagedWrite(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedManagedWriteLibrary(receiver);
        }

        /**
         * Uncached writes obtain the uncached WriteSpecializedNode, and where needed the uncached
         * ConditionProfile, on every call.
         */
        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class UncachedManagedWriteLibrary extends LLVMManagedWriteLibrary implements UnadoptableNode {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected UncachedManagedWriteLibrary(Object receiver) {
                this.dispatch = dynamicDispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == AccessChecks.class;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managed = (ManagedPointer) receiver;
                // Example: a boxed Long 42 is written with writeLong; an LLVMPointer value takes
                // writePointer with a condition profile; any other value, such as an Integer,
                // leads to the exception.
                if (value instanceof Long) {
                    AccessChecks.WriteAccess.writeLong(managed, offset, ((Long) value).longValue(), AccessChecksFactory.WriteSpecializedNode.getUncached());
                } else {
                    if (value instanceof LLVMPointer) {
                        AccessChecks.WriteAccess.writePointer(managed, offset, (LLVMPointer) value, ConditionProfile.getUncached(), AccessChecksFactory.WriteSpecializedNode.getUncached());
                    } else {
                        throw unsupportedWrite(this, managed, offset, value);
                    }
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same AccessChecks.isAccessible test that isReadable uses in the read export.
                return AccessChecks.isAccessible((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Typed writes need no type test, since the parameter type already fixes the value
                // kind.
                AccessChecks.writeI8((ManagedPointer) receiver, offset, value, AccessChecksFactory.WriteSpecializedNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                AccessChecks.writeI16((ManagedPointer) receiver, offset, value, AccessChecksFactory.WriteSpecializedNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                AccessChecks.writeI32((ManagedPointer) receiver, offset, value, AccessChecksFactory.WriteSpecializedNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                AccessChecks.writeI64((ManagedPointer) receiver, offset, value, AccessChecksFactory.WriteSpecializedNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                AccessChecks.writeFloat((ManagedPointer) receiver, offset, value, AccessChecksFactory.WriteSpecializedNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                AccessChecks.writeDouble((ManagedPointer) receiver, offset, value, AccessChecksFactory.WriteSpecializedNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer pointer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike the numeric writes, writePointer also receives a condition profile,
                // matching the pointer case of writeGenericI64.
                AccessChecks.writePointer((ManagedPointer) receiver, offset, pointer, ConditionProfile.getUncached(), AccessChecksFactory.WriteSpecializedNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedWrite(Node node, Object receiver, long offset, Object value) {
                // Only builds the exception, reporting the receiver, offset and value; the caller
                // throws it.
                return new UnsupportedSpecializationException(node, null, receiver, offset, value);
            }

        }

        /**
         * Cached writes. writeGenericI64 uses 0b1 for long and 0b10 for pointer; then writeI8
         * 0b100, writeI16 0b1000, writeI32 0b10000, writeI64 0b100000, writeFloat 0b1000000,
         * writeDouble 0b10000000 and writePointer 0b100000000. One WriteCache serves all nine
         * routes, and one ConditionProfile is shared by the two pointer routes.
         */
        @GeneratedBy(AccessChecks.class)
        private static final class CachedManagedWriteLibrary extends LLVMManagedWriteLibrary {

            @Node.Child private DynamicDispatchLibrary dispatch;

            @CompilerDirectives.CompilationFinal private int state;

            /**
             * Shared WriteCache, created by the first write specialization of any kind and reused
             * afterwards.
             */
            @Node.Child private AccessChecks.WriteCache writeCache;
            /**
             * Held as a compilation-final field rather than inserted as a child; shared by
             * writeGenericI64's pointer route and writePointer.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile conditionProfile;

            protected CachedManagedWriteLibrary(Object receiver) {
                this.dispatch = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == AccessChecks.class;
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                int state = this.state;
                // The mask covers both writeGenericI64 bits; with neither set, specialization
                // follows.
                if ((state & 0b11) != 0 /* is-active writeGenericI64(ManagedPointer, long, Object) */) {
                    if ((state & 0b1) != 0 /* is-state_0 writeGenericI64(ManagedPointer, long, Object) */) {
                        // The long route needs only the shared cache; the value is unboxed after
                        // the instanceof test.
                        if (value instanceof Long) {
                            long longValue = (long) value;
                            AccessChecks.WriteCache writeCache_ = this.writeCache;
                            if (writeCache_ != null) {
                                AccessChecks.WriteAccess.writeLong(managed, offset, longValue, writeCache_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-state_0 writeGenericI64(ManagedPointer, long, Object) */) {
                        if (value instanceof LLVMPointer) {
                            LLVMPointer pointer = (LLVMPointer) value;
                            // The pointer route needs both the shared profile and the shared
                            // cache; if either is null, the call specializes.
                            ConditionProfile conditionProfile_ = this.conditionProfile;
                            if (conditionProfile_ != null) {
                                AccessChecks.WriteCache writeCache_ = this.writeCache;
                                if (writeCache_ != null) {
                                    AccessChecks.WriteAccess.writePointer(managed, offset, pointer, conditionProfile_, writeCache_);
                                    return;
                                }
                            }
                        }
                    }
                }
                // No enabled generic route fits the value, so compiled code is invalidated before
                // fields change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteGeneric(managed, offset, value);
            }

            /**
             * Long values reuse or create the shared cache and set 0b1. LLVMPointer values first
             * reuse or create the shared profile, then the cache, and set 0b10. Anything else
             * throws without changing state. Example: after writeI32 has run, a pointer value
             * finds writeCache set, so only the profile is created.
             */
            private void specializeWriteGeneric(ManagedPointer managed, long offset, Object value) {
                int state = this.state;
                if (value instanceof Long) {
                    long longValue = (long) value;
                    AccessChecks.WriteCache cache = this.writeCache;
                    if (cache == null) {
                        cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                        if (cache == null) {
                            throw new IllegalStateException(
                                            "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.writeCache == null) {
                        VarHandle.storeStoreFence();
                        this.writeCache = cache;
                    }
                    this.state = state | 0b1 /* add-state_0 writeGenericI64(ManagedPointer, long, Object) */;
                    AccessChecks.WriteAccess.writeLong(managed, offset, longValue, cache);
                    return;
                } else {
                    if (value instanceof LLVMPointer) {
                        LLVMPointer pointer = (LLVMPointer) value;
                        ConditionProfile profile = this.conditionProfile;
                        if (profile == null) {
                            profile = ConditionProfile.create();
                            if (profile == null) {
                                throw new IllegalStateException(
                                                "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            // The profile is published behind its own fence before the cache is
                            // examined, so a thread that sees it sees a fully created profile.
                            VarHandle.storeStoreFence();
                            this.conditionProfile = profile;
                        }
                        AccessChecks.WriteCache cache = this.writeCache;
                        if (cache == null) {
                            cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                            if (cache == null) {
                                throw new IllegalStateException(
                                                "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.writeCache == null) {
                            VarHandle.storeStoreFence();
                            this.writeCache = cache;
                        }
                        this.state = state | 0b10 /* add-state_0 writeGenericI64(ManagedPointer, long, Object) */;
                        AccessChecks.WriteAccess.writePointer(managed, offset, pointer, profile, cache);
                        return;
                    }
                }
                // The value is neither Long nor LLVMPointer; no field or bit was changed.
                throw new UnsupportedSpecializationException(this, null, managed, offset, value);
            }

            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                return AccessChecks.isAccessible((ManagedPointer) receiver);
            }

            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // Single-bit test on this.state; the shared cache may have been created by any
                // other write kind.
                if ((state & 0b100) != 0 /* is-state_0 writeI8(ManagedPointer, long, byte) */) {
                    AccessChecks.WriteCache writeCache_ = this.writeCache;
                    if (writeCache_ != null) {
                        AccessChecks.writeI8(managed, offset, value, writeCache_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteI8(managed, offset, value);
            }

            /**
             * Reuses or creates the shared cache, publishes it only while the field is empty, then
             * sets 0b100 and writes. Example: after writeI8 has specialized, a first writeDouble
             * call finds the cache set and only adds 0b10000000.
             */
            private void specializeWriteI8(ManagedPointer managed, long offset, byte value) {
                int state = this.state;
                AccessChecks.WriteCache cache = this.writeCache;
                if (cache == null) {
                    cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                    if (cache == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = cache;
                }
                this.state = state | 0b100 /* add-state_0 writeI8(ManagedPointer, long, byte) */;
                AccessChecks.writeI8(managed, offset, value, cache);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // writeI16 bit 0b1000; a set bit with no visible cache falls through to
                // specialization.
                if ((state & 0b1000) != 0 /* is-state_0 writeI16(ManagedPointer, long, short) */) {
                    AccessChecks.WriteCache writeCache_ = this.writeCache;
                    if (writeCache_ != null) {
                        AccessChecks.writeI16(managed, offset, value, writeCache_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteI16(managed, offset, value);
            }

            /**
             * Same steps as specializeWriteI8 under bit 0b1000.
             */
            private void specializeWriteI16(ManagedPointer managed, long offset, short value) {
                int state = this.state;
                AccessChecks.WriteCache cache = this.writeCache;
                if (cache == null) {
                    cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                    if (cache == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = cache;
                }
                this.state = state | 0b1000 /* add-state_0 writeI16(ManagedPointer, long, short) */;
                AccessChecks.writeI16(managed, offset, value, cache);
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // writeI32 bit 0b10000.
                if ((state & 0b10000) != 0 /* is-state_0 writeI32(ManagedPointer, long, int) */) {
                    AccessChecks.WriteCache writeCache_ = this.writeCache;
                    if (writeCache_ != null) {
                        AccessChecks.writeI32(managed, offset, value, writeCache_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteI32(managed, offset, value);
            }

            /**
             * Same steps under bit 0b10000; the write goes through AccessChecks.writeI32 with the
             * shared cache.
             */
            private void specializeWriteI32(ManagedPointer managed, long offset, int value) {
                int state = this.state;
                AccessChecks.WriteCache cache = this.writeCache;
                if (cache == null) {
                    cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                    if (cache == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = cache;
                }
                this.state = state | 0b10000 /* add-state_0 writeI32(ManagedPointer, long, int) */;
                AccessChecks.writeI32(managed, offset, value, cache);
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // writeI64 bit 0b100000; this typed path is separate from the long route of
                // writeGenericI64, which has its own bit.
                if ((state & 0b100000) != 0 /* is-state_0 writeI64(ManagedPointer, long, long) */) {
                    AccessChecks.WriteCache writeCache_ = this.writeCache;
                    if (writeCache_ != null) {
                        AccessChecks.writeI64(managed, offset, value, writeCache_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteI64(managed, offset, value);
            }

            /**
             * Same steps under bit 0b100000.
             */
            private void specializeWriteI64(ManagedPointer managed, long offset, long value) {
                int state = this.state;
                AccessChecks.WriteCache cache = this.writeCache;
                if (cache == null) {
                    cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                    if (cache == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = cache;
                }
                this.state = state | 0b100000 /* add-state_0 writeI64(ManagedPointer, long, long) */;
                AccessChecks.writeI64(managed, offset, value, cache);
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // writeFloat bit 0b1000000.
                if ((state & 0b1000000) != 0 /* is-state_0 writeFloat(ManagedPointer, long, float) */) {
                    AccessChecks.WriteCache writeCache_ = this.writeCache;
                    if (writeCache_ != null) {
                        AccessChecks.writeFloat(managed, offset, value, writeCache_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteFloat(managed, offset, value);
            }

            /**
             * Same steps under bit 0b1000000.
             */
            private void specializeWriteFloat(ManagedPointer managed, long offset, float value) {
                int state = this.state;
                AccessChecks.WriteCache cache = this.writeCache;
                if (cache == null) {
                    cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                    if (cache == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = cache;
                }
                this.state = state | 0b1000000 /* add-state_0 writeFloat(ManagedPointer, long, float) */;
                AccessChecks.writeFloat(managed, offset, value, cache);
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // writeDouble bit 0b10000000.
                if ((state & 0b10000000) != 0 /* is-state_0 writeDouble(ManagedPointer, long, double) */) {
                    AccessChecks.WriteCache writeCache_ = this.writeCache;
                    if (writeCache_ != null) {
                        AccessChecks.writeDouble(managed, offset, value, writeCache_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteDouble(managed, offset, value);
            }

            /**
             * Same steps under bit 0b10000000.
             */
            private void specializeWriteDouble(ManagedPointer managed, long offset, double value) {
                int state = this.state;
                AccessChecks.WriteCache cache = this.writeCache;
                if (cache == null) {
                    cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                    if (cache == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = cache;
                }
                this.state = state | 0b10000000 /* add-state_0 writeDouble(ManagedPointer, long, double) */;
                AccessChecks.writeDouble(managed, offset, value, cache);
            }

            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer pointer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedWriteLibraryExports.assertAdopted(this);
                ManagedPointer managed = (ManagedPointer) receiver;
                // writePointer bit 0b100000000; both the shared profile and the shared cache must
                // be present.
                if ((state & 0b100000000) != 0 /* is-state_0 writePointer(ManagedPointer, long, LLVMPointer) */) {
                    ConditionProfile conditionProfile_ = this.conditionProfile;
                    if (conditionProfile_ != null) {
                        AccessChecks.WriteCache writeCache_ = this.writeCache;
                        if (writeCache_ != null) {
                            AccessChecks.writePointer(managed, offset, pointer, conditionProfile_, writeCache_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWritePointer(managed, offset, pointer);
            }

            /**
             * Reuses or creates the shared profile, then the shared cache, sets 0b100000000 and
             * writes. After a writeGenericI64 pointer call both are already present, so only the
             * bit changes.
             */
            private void specializeWritePointer(ManagedPointer managed, long offset, LLVMPointer pointer) {
                int state = this.state;
                ConditionProfile profile = this.conditionProfile;
                if (profile == null) {
                    profile = ConditionProfile.create();
                    if (profile == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.conditionProfile = profile;
                }
                AccessChecks.WriteCache cache = this.writeCache;
                if (cache == null) {
                    cache = insert((AccessChecksFactory.WriteSpecializedNode.create()));
                    if (cache == null) {
                        throw new IllegalStateException(
                                        "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = cache;
                }
                this.state = state | 0b100000000 /* add-state_0 writePointer(ManagedPointer, long, LLVMPointer) */;
                AccessChecks.writePointer(managed, offset, pointer, profile, cache);
            }

        }

    }

    /**
     * Exports LLVMAsForeignLibrary with isForeign only; both variants forward to
     * AccessChecks.isForeign and keep no state.
     */
    @GeneratedBy(AccessChecks.class)
    private static final class ForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        private ForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createUncached(java.lang.Object receiver) {
            return uncachedForeign(receiver);
        }

        protected LLVMAsForeignLibrary uncachedForeign(java.lang.Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedForeignLibrary(receiver);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createCached(java.lang.Object receiver) {
            return cachedForeign(receiver);
        }

        protected LLVMAsForeignLibrary cachedForeign(java.lang.Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedForeignLibrary(receiver);
        }

        /**
         * The cached foreign variant has no state field. It differs from the uncached one by its
         * adopted dispatch child and by the absence of boundaries.
         */
        @GeneratedBy(AccessChecks.class)
        private static final class CachedForeignLibrary extends LLVMAsForeignLibrary {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected CachedForeignLibrary(java.lang.Object receiver) {
                this.dispatch = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @Override
            public boolean isForeign(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.AccessChecks.isForeign((ManagedPointer) receiver);
            }

        }

        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class UncachedForeignLibrary extends LLVMAsForeignLibrary implements UnadoptableNode {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected UncachedForeignLibrary(java.lang.Object receiver) {
                this.dispatch = dynamicDispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(java.lang.Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isForeign(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.AccessChecks.isForeign((ManagedPointer) receiver);
            }

        }

    }

    /**
     * Exports InteropLibrary for ManagedPointer. Pointer queries and the display string come from
     * ManagedMemoryBlock, and toNative goes to AccessChecks.
     */
    @GeneratedBy(AccessChecks.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createUncached(java.lang.Object receiver) {
            return uncachedInterop(receiver);
        }

        protected InteropLibrary uncachedInterop(java.lang.Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedInteropLibrary(receiver);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createCached(java.lang.Object receiver) {
            return cachedInterop(receiver);
        }

        protected InteropLibrary cachedInterop(java.lang.Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedInteropLibrary(receiver);
        }

        @GeneratedBy(AccessChecks.class)
        private static final class CachedInteropLibrary extends InteropLibrary {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected CachedInteropLibrary(java.lang.Object receiver) {
                this.dispatch = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @Override
            public boolean isPointer(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Answered by ManagedMemoryBlock.isPointer; no state is kept between calls.
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @Override
            public long asPointer(java.lang.Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException comes from ManagedMemoryBlock.asPointer and
                // passes through unchanged.
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @Override
            public java.lang.Object toDisplayString(java.lang.Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The allowSideEffects flag is passed through to
                // ManagedMemoryBlock.toDisplayString.
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.toDisplayString((ManagedPointer) receiver, allowSideEffects);
            }

            @Override
            public void toNative(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The library itself is passed along, so AccessChecks.toNative receives the
                // interop library instance that got the message.
                com.oracle.truffle.llvm.memory.access.AccessChecks.toNative((ManagedPointer) receiver, this);
            }

        }

        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class UncachedInteropLibrary extends InteropLibrary implements UnadoptableNode {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected UncachedInteropLibrary(java.lang.Object receiver) {
                this.dispatch = dynamicDispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(java.lang.Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(java.lang.Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public java.lang.Object toDisplayString(java.lang.Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.toDisplayString((ManagedPointer) receiver, allowSideEffects);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void toNative(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // As in the cached variant, this uncached library passes itself to
                // AccessChecks.toNative.
                com.oracle.truffle.llvm.memory.access.AccessChecks.toNative((ManagedPointer) receiver, this);
            }

        }

    }

    /**
     * Exports LLVMNativeLibrary for ManagedPointer: isPointer and asPointer through
     * ManagedMemoryBlock, and toNativePointer through AccessChecks.
     */
    @GeneratedBy(AccessChecks.class)
    private static final class NativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private NativeLibraryExports() {
            super(LLVMNativeLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createUncached(java.lang.Object receiver) {
            return uncachedNative(receiver);
        }

        protected LLVMNativeLibrary uncachedNative(java.lang.Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedNativeLibrary(receiver);
        }

        @Override
        protected com.oracle.truffle.api.library.Library createCached(java.lang.Object receiver) {
            return cachedNative(receiver);
        }

        protected LLVMNativeLibrary cachedNative(java.lang.Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedNativeLibrary(receiver);
        }

        @GeneratedBy(AccessChecks.class)
        private static final class CachedNativeLibrary extends LLVMNativeLibrary {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected CachedNativeLibrary(java.lang.Object receiver) {
                this.dispatch = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @Override
            public boolean isPointer(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Calls the same ManagedMemoryBlock method as the interop export does for
                // isPointer.
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @Override
            public long asPointer(java.lang.Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @Override
            public LLVMNativePointer toNativePointer(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The library passes itself to AccessChecks.toNativePointer, as the interop export
                // does for toNative.
                return com.oracle.truffle.llvm.memory.access.AccessChecks.toNativePointer((ManagedPointer) receiver, this);
            }

        }

        @GeneratedBy(AccessChecks.class)
        @DenyReplace
        private static final class UncachedNativeLibrary extends LLVMNativeLibrary implements UnadoptableNode {

            @Node.Child private DynamicDispatchLibrary dispatch;

            protected UncachedNativeLibrary(java.lang.Object receiver) {
                this.dispatch = dynamicDispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(java.lang.Object receiver) {
                return dispatch.accepts(receiver) && dispatch.dispatch(receiver) == com.oracle.truffle.llvm.memory.access.AccessChecks.class;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(java.lang.Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return com.oracle.truffle.llvm.memory.access.AccessChecks.toNativePointer((ManagedPointer) receiver, this);
            }

        }

    }

    /**
     * Resolved once during class initialization. Cached variants call create or createDispatched
     * on these factories, and uncached variants call getUncached.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dynamicDispatchFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Used by the memory copy routes, both to test whether a source is foreign and to pass that
     * library on to the copy.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> foreignFactory = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Used only by the foreign copy route, which hands the resulting memory library to
     * copyForeign.
     */
    private static final LibraryFactory<MemoryLibrary> memoryFactory = LibraryFactory.resolve(MemoryLibrary.class);

    /**
     * Used by the compare-and-swap routes and by writeToNative.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> managedReadFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Used by the compare-and-swap routes, the byte fill and readFromNative.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> managedWriteFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    // Registers every library exported for ManagedPointer receivers dispatched to AccessChecks.
    static {
        // The field initializers above run first in textual order, so the factories exist before
        // the exports are created. All six exports are tied to AccessChecks, the class every
        // accepts method compares the dispatch result against.
        LibraryExport.register(AccessChecks.class,
                        new NativeLibraryExports(),
                        new ManagedReadLibraryExports(),
                        new ManagedWriteLibraryExports(),
                        new MemoryAccessLibraryExports(),
                        new ForeignLibraryExports(),
                        new InteropLibraryExports());
    }

    /**
     * Private and empty, so the class serves only as a holder and is never instantiated.
     */
    private PointerLibraryExports() {
    }

}
