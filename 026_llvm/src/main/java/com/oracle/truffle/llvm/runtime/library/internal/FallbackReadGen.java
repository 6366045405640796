/*
 * Implements the LLVMManagedReadLibrary for receivers of any Java type. It forwards the
 * readability check and each typed read (i8, i16, i32, i64, generic i64, float, double, pointer)
 * to the static methods of LLVMManagedAccessDefaults.FallbackRead. A static initializer registers
 * an export that builds one of two variants. The Cached variant is a node that creates one
 * foreign-read child node per operation on first use and records the active operations in a bit
 * set. The Uncached variant passes uncached read nodes on every call. Both variants bind to the
 * class that DynamicDispatchLibrary reports for the receiver and accept only receivers that report
 * that same class.
 */
package com.oracle.truffle.llvm.runtime.library.internal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMReadFromForeignObjectNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMReadFromForeignObjectNodeFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Holds only static state: the two library factories and the export registration.
 */
@GeneratedBy(LLVMManagedAccessDefaults.FallbackRead.class)
final class FallbackReadGen {

    /**
     * Both variants use this factory to find a receiver's dispatch class; Cached also creates a
     * cached dispatch node from it.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Cached creates one InteropLibrary node per receiver at construction; Uncached fetches an
     * uncached interop library on each isReadable call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once, when this class is initialized, and binds the export below to FallbackRead.
        LibraryExport.register(LLVMManagedAccessDefaults.FallbackRead.class, new LLVMManagedReadLibraryExports());
    }

    /**
     * Private and empty, so the holder class is never instantiated.
     */
    private FallbackReadGen() {

    }

    /**
     * Builds a Cached or Uncached library for a given receiver.
     */
    @GeneratedBy(LLVMManagedAccessDefaults.FallbackRead.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Passing Object.class as the receiver class makes the export apply to receivers of
            // any Java type.
            super(LLVMManagedReadLibrary.class, Object.class, true, false, 0);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            // Creates a new Uncached instance per request, fixed to this receiver's dispatch
            // class.
            LLVMManagedReadLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            // Each Cached instance starts with state_ zero, so every read operation first goes
            // through its specialize path.
            return new Cached(receiver);
        }

        /**
         * Node-based library bound to one dispatch class. On its first call, each read method
         * takes its own locked specialize path: it inserts a read node, sets a state bit and
         * performs the read. Later calls test the bit and take the fast path.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackRead.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            /**
             * accepts() requires this interop node to accept each receiver, so isReadable can use
             * it without checking again.
             */
            @Node.Child private InteropLibrary receiverInteropLibrary_;
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * Dispatch class computed at construction; accepts and the assertions compare against
             * it by identity.
             */
            private final Class<?> dynamicDispatchTarget_;

            /**
             * Bit set of activated reads: readI8 0b1, readI16 0b10, readI32 0b100, readI64 0b1000,
             * readGenericI64 0b10000, readFloat 0b100000, readDouble 0b1000000, readPointer
             * 0b10000000. Bits are only added. CompilationFinal lets compiled code fold the bits,
             * and volatile makes a bit written under the lock visible to other threads.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Shared by readI64 and readGenericI64: whichever specializes first creates it, and
             * the other reuses it.
             */
            @Node.Child private LLVMReadFromForeignObjectNode.ForeignReadI64Node readI64;
            /**
             * Each remaining child serves exactly one read method and is null until that method's
             * first call.
             */
            @Node.Child private LLVMReadFromForeignObjectNode.ForeignReadI8Node readI8Node;
            @Node.Child private LLVMReadFromForeignObjectNode.ForeignReadI16Node readI16Node;
            @Node.Child private LLVMReadFromForeignObjectNode.ForeignReadI32Node readI32Node;
            @Node.Child private LLVMReadFromForeignObjectNode.ForeignReadFloatNode readFloatNode;
            @Node.Child private LLVMReadFromForeignObjectNode.ForeignReadDoubleNode readDoubleNode;
            @Node.Child private LLVMReadFromForeignObjectNode.ForeignReadPointerNode readPointerNode;

            protected Cached(Object receiver) {
                // insert adopts the interop node as a child of this library.
                this.receiverInteropLibrary_ = super.insert(INTEROP_LIBRARY.create(receiver));
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
                // The target is computed with the uncached dispatch library, so it does not depend
                // on the node just inserted.
                this.dynamicDispatchTarget_ = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver_) {
                // The dispatch check comes first. A receiver must both be accepted by the dispatch
                // node and report the same class. For example, a receiver that dispatches to
                // another class returns false here, before interop is consulted.
                if (this.dynamicDispatch_.accepts(receiver_)) {
                    if (dynamicDispatch_.dispatch(receiver_) != this.dynamicDispatchTarget_) {
                        return false;
                    }
                } else {
                    return false;
                }
                // Also requires the cached interop node to accept the receiver, because isReadable
                // passes that node on without a check.
                if (!receiverInteropLibrary_.accepts(receiver_)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isReadable(Object foreignObject) {
                // Assertions run only when enabled. They restate the dispatch check and require a
                // parent RootNode, since the read methods take getLock() and insert children.
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                InteropLibrary interop = this.receiverInteropLibrary_;
                {
                    // isReadable has no state bit; it always delegates with the interop node
                    // cached at construction.
                    return LLVMManagedAccessDefaults.FallbackRead.isReadable(foreignObject, interop);
                }
            }

            public NodeCost getCost() {
                // Reported as monomorphic because each instance is bound to a single dispatch
                // class.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public byte readI8(Object foreignObject, long offset) {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // The state is read once into a local, so the check works on one snapshot of the
                // volatile field.
                int state = state_;
                // If bit 0b1 is set, readI8Node is already inserted and the fast path passes it
                // straight to FallbackRead.readI8.
                if ((state & 0b1) != 0 /* is-active readI8(Object, long, ForeignReadI8Node) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readI8(foreignObject, offset, this.readI8Node);
                } else {
                    // On a first call, this discards any compiled code that assumed the bit was
                    // clear, then specializes in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI8AndSpecialize(foreignObject, offset);
                }
            }

            private byte readI8AndSpecialize(Object foreignObject, long offset) {
                // The node lock serializes node insertion and state updates among threads that
                // miss the bit at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // A new node is created on each entry here and replaces whatever readI8Node
                    // held before.
                    this.readI8Node = this.insert(LLVMReadFromForeignObjectNodeFactory.ForeignReadI8NodeGen.create());
                    {
                        // The node is stored before the bit is published, so a reader that sees
                        // 0b1 finds readI8Node non-null.
                        state_ = state = state | 0b1 /* add-active readI8(Object, long, ForeignReadI8Node) */;
                        // The lock is released before the read, so the foreign access runs
                        // unlocked. Clearing hasLock keeps the finally block from unlocking a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readI8(foreignObject, offset, this.readI8Node);
                    }
                } finally {
                    // Reached with the lock still held only if node creation or insertion threw
                    // before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public short readI16(Object foreignObject, long offset) {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Bit 0b10 (2) marks readI16Node as inserted.
                if ((state & 0b10) != 0 /* is-active readI16(Object, long, ForeignReadI16Node) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readI16(foreignObject, offset, this.readI16Node);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI16AndSpecialize(foreignObject, offset);
                }
            }

            /**
             * Same locked pattern as readI8AndSpecialize, applied to readI16Node and bit 0b10.
             */
            private short readI16AndSpecialize(Object foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    this.readI16Node = this.insert(LLVMReadFromForeignObjectNodeFactory.ForeignReadI16NodeGen.create());
                    {
                        state_ = state = state | 0b10 /* add-active readI16(Object, long, ForeignReadI16Node) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readI16(foreignObject, offset, this.readI16Node);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int readI32(Object foreignObject, long offset) {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Bit 0b100 (4) marks readI32Node as inserted.
                if ((state & 0b100) != 0 /* is-active readI32(Object, long, ForeignReadI32Node) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readI32(foreignObject, offset, this.readI32Node);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI32AndSpecialize(foreignObject, offset);
                }
            }

            /**
             * Same locked pattern, for readI32Node and bit 0b100.
             */
            private int readI32AndSpecialize(Object foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    this.readI32Node = this.insert(LLVMReadFromForeignObjectNodeFactory.ForeignReadI32NodeGen.create());
                    {
                        state_ = state = state | 0b100 /* add-active readI32(Object, long, ForeignReadI32Node) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readI32(foreignObject, offset, this.readI32Node);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public long readI64(Object foreignObject, long offset) throws UnexpectedResultException {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Bit 0b1000 (8). The node passed is the same one readGenericI64 uses.
                if ((state & 0b1000) != 0 /* is-active readI64(Object, long, ForeignReadI64Node) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readI64(foreignObject, offset, this.readI64);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI64AndSpecialize(foreignObject, offset);
                }
            }

            /**
             * Same locked pattern as the other reads, except that the shared readI64 node is
             * reused instead of always being replaced.
             */
            private long readI64AndSpecialize(Object foreignObject, long offset) throws UnexpectedResultException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // the I64 read node is shared with readGenericI64, so reuse it if already created
                    this.readI64 = this.insert(this.readI64 == null ? LLVMReadFromForeignObjectNodeFactory.ForeignReadI64NodeGen.create() : this.readI64);
                    {
                        // Only this method's bit is set. readGenericI64 still takes its own
                        // first-call path even when the node already exists.
                        state_ = state = state | 0b1000 /* add-active readI64(Object, long, ForeignReadI64Node) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readI64(foreignObject, offset, this.readI64);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readGenericI64(Object foreignObject, long offset) {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Bit 0b10000 (16) marks readGenericI64 as active over the shared readI64 node.
                if ((state & 0b10000) != 0 /* is-active readGenericI64(Object, long, ForeignReadI64Node) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readGenericI64(foreignObject, offset, this.readI64);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readGenericI64AndSpecialize(foreignObject, offset);
                }
            }

            private Object readGenericI64AndSpecialize(Object foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Example: if readGenericI64 runs first, state becomes 0b10000 and the node is
                    // created. A later readI64 reuses that node and leaves state at 0b11000.
                    this.readI64 = this.insert(this.readI64 == null ? LLVMReadFromForeignObjectNodeFactory.ForeignReadI64NodeGen.create() : this.readI64);
                    {
                        // Setting this bit never sets 0b1000, so each of the two I64 methods
                        // deoptimizes once on its own first call.
                        state_ = state = state | 0b10000 /* add-active readGenericI64(Object, long, ForeignReadI64Node) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readGenericI64(foreignObject, offset, this.readI64);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public float readFloat(Object foreignObject, long offset) {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Bit 0b100000 (32) marks readFloatNode as inserted.
                if ((state & 0b100000) != 0 /* is-active readFloat(Object, long, ForeignReadFloatNode) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readFloat(foreignObject, offset, this.readFloatNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readFloatAndSpecialize(foreignObject, offset);
                }
            }

            /**
             * Same locked pattern, for readFloatNode and bit 0b100000.
             */
            private float readFloatAndSpecialize(Object foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    this.readFloatNode = this.insert(LLVMReadFromForeignObjectNodeFactory.ForeignReadFloatNodeGen.create());
                    {
                        state_ = state = state | 0b100000 /* add-active readFloat(Object, long, ForeignReadFloatNode) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readFloat(foreignObject, offset, this.readFloatNode);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double readDouble(Object foreignObject, long offset) {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Bit 0b1000000 (64) marks readDoubleNode as inserted.
                if ((state & 0b1000000) != 0 /* is-active readDouble(Object, long, ForeignReadDoubleNode) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readDouble(foreignObject, offset, this.readDoubleNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readDoubleAndSpecialize(foreignObject, offset);
                }
            }

            /**
             * Same locked pattern, for readDoubleNode and bit 0b1000000.
             */
            private double readDoubleAndSpecialize(Object foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    this.readDoubleNode = this.insert(LLVMReadFromForeignObjectNodeFactory.ForeignReadDoubleNodeGen.create());
                    {
                        state_ = state = state | 0b1000000 /* add-active readDouble(Object, long, ForeignReadDoubleNode) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readDouble(foreignObject, offset, this.readDoubleNode);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public LLVMPointer readPointer(Object foreignObject, long offset) {
                assert dynamicDispatch_.accepts(foreignObject) && dynamicDispatch_.dispatch(foreignObject) == dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Bit 0b10000000 (128) is the highest bit used, so all eight flags fit in the low
                // byte of state_.
                if ((state & 0b10000000) != 0 /* is-active readPointer(Object, long, ForeignReadPointerNode) */) {
                    return LLVMManagedAccessDefaults.FallbackRead.readPointer(foreignObject, offset, this.readPointerNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readPointerAndSpecialize(foreignObject, offset);
                }
            }

            /**
             * Same locked pattern, for readPointerNode and bit 0b10000000.
             */
            private LLVMPointer readPointerAndSpecialize(Object foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    this.readPointerNode = this.insert(LLVMReadFromForeignObjectNodeFactory.ForeignReadPointerNodeGen.create());
                    {
                        state_ = state = state | 0b10000000 /* add-active readPointer(Object, long, ForeignReadPointerNode) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMManagedAccessDefaults.FallbackRead.readPointer(foreignObject, offset, this.readPointerNode);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Stateless variant. It keeps no specialization bits and takes no lock; each call fetches
         * uncached read nodes or an uncached interop library and delegates at once.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackRead.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            /**
             * Holds the uncached dispatch library. It is assigned directly and never inserted,
             * because this instance cannot be adopted.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
            private final Class<?> dynamicDispatchTarget_;

            protected Uncached(Object receiver) {
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
                // The dispatch class is computed once per instance and compared by identity in
                // accepts.
                this.dynamicDispatchTarget_ = dynamicDispatch_.dispatch(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // Same dispatch test as Cached.accepts, with no interop check because isReadable
                // looks interop up per call.
                return dynamicDispatch_.accepts(receiver_) && dynamicDispatch_.dispatch(receiver_) == this.dynamicDispatchTarget_;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is never adopted as a child node, so the
                // node lock and insert are not used here.
                return false;
            }

            public NodeCost getCost() {
                // Reported as megamorphic because every call uses generic, uncached paths.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isReadable(Object foreignObject) {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                // The interop library is looked up for the specific object on every call, not
                // cached.
                InteropLibrary interop = INTEROP_LIBRARY.getUncached(foreignObject);
                {
                    return LLVMManagedAccessDefaults.FallbackRead.isReadable(foreignObject, interop);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte readI8(Object foreignObject, long offset) {
                // Every method of this variant is a TruffleBoundary, so compiled callers call into
                // it rather than inlining it.
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                // Uses the uncached I8 read node, so no child state is created or kept between
                // calls.
                return LLVMManagedAccessDefaults.FallbackRead.readI8(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadI8NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short readI16(Object foreignObject, long offset) {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMManagedAccessDefaults.FallbackRead.readI16(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadI16NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int readI32(Object foreignObject, long offset) {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMManagedAccessDefaults.FallbackRead.readI32(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadI32NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long readI64(Object foreignObject, long offset) throws UnexpectedResultException {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached I64 node serves both readI64 and readGenericI64, mirroring the
                // shared child in Cached.
                return LLVMManagedAccessDefaults.FallbackRead.readI64(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadI64NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readGenericI64(Object foreignObject, long offset) {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                // Same uncached I64 node as readI64, but the value is returned as an Object.
                return LLVMManagedAccessDefaults.FallbackRead.readGenericI64(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadI64NodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float readFloat(Object foreignObject, long offset) {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                // Passes the uncached float read node for each call.
                return LLVMManagedAccessDefaults.FallbackRead.readFloat(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadFloatNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double readDouble(Object foreignObject, long offset) {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                // Passes the uncached double read node for each call.
                return LLVMManagedAccessDefaults.FallbackRead.readDouble(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadDoubleNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMPointer readPointer(Object foreignObject, long offset) {
                assert accepts(foreignObject) : "Invalid library usage. Library does not accept given receiver.";
                // Passes the uncached pointer read node for each call and returns
                // FallbackRead.readPointer's result directly.
                return LLVMManagedAccessDefaults.FallbackRead.readPointer(foreignObject, offset, LLVMReadFromForeignObjectNodeFactory.ForeignReadPointerNodeGen.getUncached());
            }

        }
    }
}
