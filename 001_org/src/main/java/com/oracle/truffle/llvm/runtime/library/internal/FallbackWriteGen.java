/*
 * Supplies the default LLVMManagedWriteLibrary behaviour for any receiver type. Each typed store
 * (byte, short, int, long, generic long, float, double, pointer) and the writability query is
 * routed to a static method of LLVMManagedAccessDefaults.FallbackWrite, together with a
 * foreign-write helper node or an InteropLibrary. A static initializer registers an export object
 * whose factory methods return one of two libraries. The Cached library lazily inserts one helper
 * per operation and records which ones exist in a bit set. The Uncached library fetches uncached
 * helpers on every call behind Truffle boundaries. Both accept a receiver only when dynamic
 * dispatch resolves it to the same class seen at creation, and in the cached variant the long,
 * generic long and pointer writes share a single ForeignWriteI64Node.
 */
package com.oracle.truffle.llvm.runtime.library.internal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMWriteToForeignObjectNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMWriteToForeignObjectNodeFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * A holder with no instances: it carries the two library factories that every library instance
 * shares, the static registration, and the nested export class.
 */
@GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
final class FallbackWriteGen {
    /**
     * Resolved once per class load. It is used both to create the inserted dispatch node of a
     * cached library and to obtain the uncached dispatch library that computes the dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the InteropLibrary for isWritable: a dispatched node in the cached variant and the
     * uncached instance in the uncached variant.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registration runs when FallbackWriteGen is initialized and keys this export by the
        // FallbackWrite class, so a lookup for that class finds the export object built here.
        LibraryExport.register(LLVMManagedAccessDefaults.FallbackWrite.class, new LLVMManagedWriteLibraryExports());
    }

    /**
     * Private constructor, because the class holds only static state and nested types.
     */
    private FallbackWriteGen() {
    }

    @GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // Declares the export for LLVMManagedWriteLibrary with Object.class as receiver class,
            // so a receiver of any type can be handed to it.
            super(LLVMManagedWriteLibrary.class, Object.class, true, false, 0);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            // Each call builds a new Uncached whose dispatch target is fixed from this receiver,
            // and it is returned without being inserted into a node tree.
            LLVMManagedWriteLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            // A fresh Cached per call; its helper nodes are created on the first use of each
            // operation, so construction only prepares the dispatch check.
            return new Cached(receiver);
        }

        /**
         * Node-tree variant. Each operation keeps its helper in a child field and owns a bit in
         * stateBits. The first call of an operation deoptimizes, inserts the helper and sets the
         * bit; later calls go straight to FallbackWrite with the stored helper.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            /**
             * Inserted child that accepts uses to re-check the receiver on every call.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * Computed once in the constructor; accepts compares later dispatch results against it
             * by identity.
             */
            private final Class<?> dynamicDispatchTarget;
            /**
             * Bit set of installed helpers: 0b1 isWritable, 0b10 writeI8, 0b100 writeI16, 0b1000
             * writeI32, 0b10000 writeI64, 0b100000 writeGenericI64, 0b1000000 writeFloat,
             * 0b10000000 writeDouble, 0b100000000 writePointer. Bits are only ever added, never
             * cleared. The field is compilation-final, so compiled code treats its value as a
             * constant, and each slow path invalidates before changing it.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;
            /**
             * Shared by writeI64, writeGenericI64 and writePointer. Whichever of the three
             * specializes first creates the node; the other two reuse it and only set their own
             * bit.
             */
            @Node.Child private LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64Node;
            /**
             * Dispatched interop node for isWritable, null until the first isWritable call.
             */
            @Node.Child private InteropLibrary isWritableInterop;
            /**
             * This helper and the three below each belong to a single operation and stay null
             * until that operation first runs.
             */
            @Node.Child private LLVMWriteToForeignObjectNode.ForeignWriteI8Node writeI8Node;
            @Node.Child private LLVMWriteToForeignObjectNode.ForeignWriteI16Node writeI16Node;
            @Node.Child private LLVMWriteToForeignObjectNode.ForeignWriteI32Node writeI32Node;
            @Node.Child private LLVMWriteToForeignObjectNode.ForeignWriteFloatNode writeFloatNode;
            @Node.Child private LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode writeDoubleNode;

            protected Cached(Object receiver) {
                // Inserting the dispatch node makes it a child of this library, so it is adopted
                // together with the library.
                dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
                // The target is computed through the uncached dispatch library, so the constructor
                // needs no adopted node. The inserted child is used only by later accepts calls.
                dynamicDispatchTarget = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // Both conditions must hold: the dispatch node must accept the receiver, and its
                // dispatch result must be the very class object recorded at creation. A receiver
                // that dispatches elsewhere is rejected, so it needs a different library instance.
                return this.dynamicDispatch.accepts(receiver) && this.dynamicDispatch.dispatch(receiver) == this.dynamicDispatchTarget;
            }

            @Override
            public boolean isWritable(Object receiver) {
                // This check runs only with assertions enabled. Passing a receiver that accepts
                // rejects is a usage error, not a handled case.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Helpers are inserted as children, so this library must already be adopted before
                // any operation runs.
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                // The field is read once into a local, so the bit test and any later OR start from
                // one snapshot.
                int state = this.stateBits;
                // The fast path needs both the bit and a non-null field. If either is missing, the
                // call falls through to specialization.
                if ((state & 0b1) != 0 /* is-active isWritable(Object, InteropLibrary) */) {
                    InteropLibrary interop_ = this.isWritableInterop;
                    // A null field also falls back to specialization, so FallbackWrite is never
                    // handed a null InteropLibrary.
                    if (interop_ != null) {
                        return LLVMManagedAccessDefaults.FallbackWrite.isWritable(receiver, interop_);
                    }
                }
                // stateBits is compilation-final, so this call must leave compiled code and
                // invalidate it before the field changes. Otherwise compiled code would keep the
                // old constant and keep taking the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The slow path both installs the helper and performs this first call, so its
                // result is returned directly.
                return isWritableNode_AndSpecialize(receiver);
            }

            /**
             * Runs only after deoptimization. Unlike the shared long helper, this path does not
             * look for an existing node; it always creates and publishes a new one.
             */
            private boolean isWritableNode_AndSpecialize(Object receiver) {
                int state = this.stateBits;
                // createDispatched(5) yields an interop node that caches dispatch for up to 5
                // receiver kinds. insert adopts that node as a child of this library.
                InteropLibrary interop_ = this.insert(INTEROP_LIBRARY.createDispatched(5));
                // Null is reserved to mean "not yet created", so a null from the initializer is
                // rejected with a NullPointerException instead of being stored.
                interop_ = Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the node's initializing writes before the store that publishes
                // it, so a thread that reads the field sees a fully built node.
                VarHandle.storeStoreFence();
                this.isWritableInterop = interop_;
                // The bit is set only after the field holds the node. For example, a library that
                // had only writeI8 (0b10) ends at 0b11.
                this.stateBits = state |= 0b1 /* add-active isWritable(Object, InteropLibrary) */;
                // The triggering call runs with the new node, so the first call does the same work
                // as later fast-path calls.
                return LLVMManagedAccessDefaults.FallbackWrite.isWritable(receiver, interop_);
            }

            /**
             * Same fast-path shape as isWritable, keyed by bit 0b10 and writeI8Node; the address
             * and byte go to FallbackWrite.writeI8 unchanged.
             */
            @Override
            public void writeI8(Object receiver, long address, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b10) != 0 /* is-active writeI8(Object, long, byte, ForeignWriteI8Node) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteI8Node writeI8Node_ = this.writeI8Node;
                    if (writeI8Node_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writeI8(receiver, address, value, writeI8Node_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI8Node_AndSpecialize(receiver, address, value);
            }

            /**
             * Handles the first writeI8: it inserts a ForeignWriteI8Node, publishes it behind the
             * fence, then adds 0b10 before performing the store.
             */
            private void writeI8Node_AndSpecialize(Object receiver, long address, byte value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteI8Node writeI8Node_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteI8NodeGen.create());
                writeI8Node_ = Objects.requireNonNull(writeI8Node_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeI8Node = writeI8Node_;
                this.stateBits = state |= 0b10 /* add-active writeI8(Object, long, byte, ForeignWriteI8Node) */;
                LLVMManagedAccessDefaults.FallbackWrite.writeI8(receiver, address, value, writeI8Node_);
            }

            /**
             * Keyed by bit 0b100 and writeI16Node.
             */
            @Override
            public void writeI16(Object receiver, long address, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b100) != 0 /* is-active writeI16(Object, long, short, ForeignWriteI16Node) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteI16Node writeI16Node_ = this.writeI16Node;
                    if (writeI16Node_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writeI16(receiver, address, value, writeI16Node_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI16Node_AndSpecialize(receiver, address, value);
            }

            /**
             * After writeI8 and then writeI16 have both run, stateBits is 0b110, that is 6.
             */
            private void writeI16Node_AndSpecialize(Object receiver, long address, short value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteI16Node writeI16Node_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteI16NodeGen.create());
                writeI16Node_ = Objects.requireNonNull(writeI16Node_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeI16Node = writeI16Node_;
                this.stateBits = state |= 0b100 /* add-active writeI16(Object, long, short, ForeignWriteI16Node) */;
                LLVMManagedAccessDefaults.FallbackWrite.writeI16(receiver, address, value, writeI16Node_);
            }

            /**
             * Keyed by bit 0b1000 and writeI32Node.
             */
            @Override
            public void writeI32(Object receiver, long address, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b1000) != 0 /* is-active writeI32(Object, long, int, ForeignWriteI32Node) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteI32Node writeI32Node_ = this.writeI32Node;
                    if (writeI32Node_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writeI32(receiver, address, value, writeI32Node_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32Node_AndSpecialize(receiver, address, value);
            }

            /**
             * Adds 0b1000 (8). With writeI8, writeI16 and writeI32 all installed, stateBits is
             * 0b1110, that is 14.
             */
            private void writeI32Node_AndSpecialize(Object receiver, long address, int value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteI32Node writeI32Node_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteI32NodeGen.create());
                writeI32Node_ = Objects.requireNonNull(writeI32Node_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeI32Node = writeI32Node_;
                this.stateBits = state |= 0b1000 /* add-active writeI32(Object, long, int, ForeignWriteI32Node) */;
                LLVMManagedAccessDefaults.FallbackWrite.writeI32(receiver, address, value, writeI32Node_);
            }

            /**
             * Keyed by bit 0b10000. The field it reads is the ForeignWriteI64Node shared with
             * writeGenericI64 and writePointer.
             */
            @Override
            public void writeI64(Object receiver, long address, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b10000) != 0 /* is-active writeI64(Object, long, long, ForeignWriteI64Node) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64Node_ = this.writeI64Node;
                    if (writeI64Node_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writeI64(receiver, address, value, writeI64Node_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI64Node_AndSpecialize(receiver, address, value);
            }

            /**
             * Because the node is shared, this path first reuses writeI64Node if writeGenericI64
             * or writePointer already created it, and creates one only otherwise.
             */
            private void writeI64Node_AndSpecialize(Object receiver, long address, long value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64Node_ = this.writeI64Node;
                if (writeI64Node_ != null) {
                    writeI64Node_ = writeI64Node_;
                } else {
                    writeI64Node_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.create());
                    // The check is explicit here because null in the shared field means none of
                    // the three operations has created the node yet, so null cannot be a legal
                    // cached value.
                    if (writeI64Node_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The field is published only while it is still empty, so an existing shared node
                // is never replaced and stays the one the other two operations use.
                if (this.writeI64Node == null) {
                    VarHandle.storeStoreFence();
                    this.writeI64Node = writeI64Node_;
                }
                // Only writeI64's own bit is added. For example, after writeGenericI64 has set
                // 0b100000, this gives 0b110000, that is 48, with both operations using one node.
                this.stateBits = state |= 0b10000 /* add-active writeI64(Object, long, long, ForeignWriteI64Node) */;
                LLVMManagedAccessDefaults.FallbackWrite.writeI64(receiver, address, value, writeI64Node_);
            }

            /**
             * Takes the value as Object, is gated by bit 0b100000, and passes the shared
             * ForeignWriteI64Node to FallbackWrite.writeGenericI64.
             */
            @Override
            public void writeGenericI64(Object receiver, long address, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b100000) != 0 /* is-active writeGenericI64(Object, long, Object, ForeignWriteI64Node) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64Node_ = this.writeI64Node;
                    if (writeI64Node_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writeGenericI64(receiver, address, value, writeI64Node_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeGenericI64Node_AndSpecialize(receiver, address, value);
            }

            /**
             * Same reuse-or-create and publish-if-empty logic as writeI64's slow path; only the
             * bit and the FallbackWrite method differ.
             */
            private void writeGenericI64Node_AndSpecialize(Object receiver, long address, Object value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64Node_ = this.writeI64Node;
                if (writeI64Node_ != null) {
                    writeI64Node_ = writeI64Node_;
                } else {
                    writeI64Node_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.create());
                    if (writeI64Node_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeI64Node == null) {
                    VarHandle.storeStoreFence();
                    this.writeI64Node = writeI64Node_;
                }
                this.stateBits = state |= 0b100000 /* add-active writeGenericI64(Object, long, Object, ForeignWriteI64Node) */;
                LLVMManagedAccessDefaults.FallbackWrite.writeGenericI64(receiver, address, value, writeI64Node_);
            }

            /**
             * Keyed by bit 0b1000000 (64) and writeFloatNode.
             */
            @Override
            public void writeFloat(Object receiver, long address, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b1000000) != 0 /* is-active writeFloat(Object, long, float, ForeignWriteFloatNode) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteFloatNode writeFloatNode_ = this.writeFloatNode;
                    if (writeFloatNode_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writeFloat(receiver, address, value, writeFloatNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeFloatNode_AndSpecialize(receiver, address, value);
            }

            /**
             * Creates a ForeignWriteFloatNode unconditionally, because no other operation shares
             * this field.
             */
            private void writeFloatNode_AndSpecialize(Object receiver, long address, float value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteFloatNode writeFloatNode_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteFloatNodeGen.create());
                writeFloatNode_ = Objects.requireNonNull(writeFloatNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeFloatNode = writeFloatNode_;
                this.stateBits = state |= 0b1000000 /* add-active writeFloat(Object, long, float, ForeignWriteFloatNode) */;
                LLVMManagedAccessDefaults.FallbackWrite.writeFloat(receiver, address, value, writeFloatNode_);
            }

            /**
             * Keyed by bit 0b10000000 (128) and writeDoubleNode.
             */
            @Override
            public void writeDouble(Object receiver, long address, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b10000000) != 0 /* is-active writeDouble(Object, long, double, ForeignWriteDoubleNode) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode writeDoubleNode_ = this.writeDoubleNode;
                    if (writeDoubleNode_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writeDouble(receiver, address, value, writeDoubleNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeDoubleNode_AndSpecialize(receiver, address, value);
            }

            /**
             * Creates a ForeignWriteDoubleNode unconditionally; the bit it adds is 128.
             */
            private void writeDoubleNode_AndSpecialize(Object receiver, long address, double value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode writeDoubleNode_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteDoubleNodeGen.create());
                writeDoubleNode_ = Objects.requireNonNull(writeDoubleNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeDoubleNode = writeDoubleNode_;
                this.stateBits = state |= 0b10000000 /* add-active writeDouble(Object, long, double, ForeignWriteDoubleNode) */;
                LLVMManagedAccessDefaults.FallbackWrite.writeDouble(receiver, address, value, writeDoubleNode_);
            }

            /**
             * A pointer store also goes through the shared ForeignWriteI64Node and is gated by bit
             * 0b100000000 (256).
             */
            @Override
            public void writePointer(Object receiver, long address, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                int state = this.stateBits;
                if ((state & 0b100000000) != 0 /* is-active writePointer(Object, long, LLVMPointer, ForeignWriteI64Node) */) {
                    LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64Node_ = this.writeI64Node;
                    if (writeI64Node_ != null) {
                        LLVMManagedAccessDefaults.FallbackWrite.writePointer(receiver, address, value, writeI64Node_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerNode_AndSpecialize(receiver, address, value);
            }

            /**
             * Third user of the shared node. Once all nine operations have run, stateBits is
             * 0b111111111, that is 511, yet only seven helper fields are filled, because three
             * operations share one of them.
             */
            private void writePointerNode_AndSpecialize(Object receiver, long address, LLVMPointer value) {
                int state = this.stateBits;
                LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64Node_ = this.writeI64Node;
                if (writeI64Node_ != null) {
                    writeI64Node_ = writeI64Node_;
                } else {
                    writeI64Node_ = this.insert(LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.create());
                    if (writeI64Node_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeI64Node == null) {
                    VarHandle.storeStoreFence();
                    this.writeI64Node = writeI64Node_;
                }
                this.stateBits = state |= 0b100000000 /* add-active writePointer(Object, long, LLVMPointer, ForeignWriteI64Node) */;
                LLVMManagedAccessDefaults.FallbackWrite.writePointer(receiver, address, value, writeI64Node_);
            }

        }

        /**
         * Variant outside any node tree. It implements UnadoptableNode and denies replacement,
         * keeps no per-operation state, and obtains every helper as an uncached instance at call
         * time.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedWriteLibrary implements UnadoptableNode {

            /**
             * Assigned directly from the uncached dispatch library, without insert, so it is never
             * adopted under this library.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            protected Uncached(Object receiver) {
                dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
                // The dispatch target is fixed at construction, just as in Cached, so one Uncached
                // serves only receivers that dispatch to this class.
                dynamicDispatchTarget = dynamicDispatch.dispatch(receiver);
            }

            /**
             * Same identity check as Cached, placed behind a Truffle boundary so compiled callers
             * call it rather than inline it.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return this.dynamicDispatch.accepts(receiver) && this.dynamicDispatch.dispatch(receiver) == this.dynamicDispatchTarget;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWritable(Object receiver) {
                // Fetches the uncached InteropLibrary on every call instead of caching a node.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMManagedAccessDefaults.FallbackWrite.isWritable(receiver, INTEROP_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI8(Object receiver, long address, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached ForeignWriteI8Node is requested per call; nothing is stored on this
                // library.
                LLVMManagedAccessDefaults.FallbackWrite.writeI8(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI8NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI16(Object receiver, long address, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMManagedAccessDefaults.FallbackWrite.writeI16(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI16NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI32(Object receiver, long address, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMManagedAccessDefaults.FallbackWrite.writeI32(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI32NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI64(Object receiver, long address, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Like the cached variant, the long, generic long and pointer writes all use a
                // ForeignWriteI64Node, here the uncached one.
                LLVMManagedAccessDefaults.FallbackWrite.writeI64(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeGenericI64(Object receiver, long address, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Uses the same uncached ForeignWriteI64Node as writeI64, passing the Object value
                // through unchanged.
                LLVMManagedAccessDefaults.FallbackWrite.writeGenericI64(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeFloat(Object receiver, long address, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached float helper is requested per call.
                LLVMManagedAccessDefaults.FallbackWrite.writeFloat(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteFloatNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeDouble(Object receiver, long address, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached double helper is requested per call.
                LLVMManagedAccessDefaults.FallbackWrite.writeDouble(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteDoubleNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writePointer(Object receiver, long address, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A pointer store reuses the uncached long helper, matching the shared node in
                // Cached.
                LLVMManagedAccessDefaults.FallbackWrite.writePointer(receiver, address, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.getUncached());
            }

        }
    }
}
