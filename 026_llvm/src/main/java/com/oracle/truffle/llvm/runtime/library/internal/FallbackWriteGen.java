/*
 * Provides the fallback managed-write export for receivers of any Object type: each operation
 * forwards to the matching static method of LLVMManagedAccessDefaults.FallbackWrite, passing
 * either an InteropLibrary for the writability check or a foreign-write node sized for the value.
 * The exports object, registered when the class initializes, creates either a Cached library or an
 * Uncached one. The Cached library is a node that builds each helper lazily on first use and
 * records this in a bit set. The Uncached library fetches uncached helpers on every call. Both
 * accept a receiver only when dynamic dispatch resolves it to the same target class seen at
 * creation.
 */
package com.oracle.truffle.llvm.runtime.library.internal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMWriteToForeignObjectNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMWriteToForeignObjectNodeFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Never instantiated; initializing the class registers the export, and the two static factories at
 * the end are shared by every Cached and Uncached instance.
 */
@GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
final class FallbackWriteGen {

    static {
        // Runs once per class initialization; the registered exports object later creates the
        // cached or uncached library for each receiver that asks for one.
        LibraryExport.register(LLVMManagedAccessDefaults.FallbackWrite.class, new LLVMManagedWriteLibraryExports());
    }

    /**
     * Factory for both library variants; it holds no per-receiver state itself.
     */
    @GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // Declares LLVMManagedWriteLibrary as the exported library and Object as the receiver
            // class, so this export can serve a receiver of any type; the remaining arguments are
            // fixed flags and a priority of 0.
            super(LLVMManagedWriteLibrary.class, Object.class, true, false, 0);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            // A fresh Uncached instance is built per request, and it captures the dispatch target
            // of this receiver, so it serves only receivers that dispatch the same way.
            LLVMManagedWriteLibrary uncached = new LLVMManagedWriteLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object $receiver) {
            // Each Cached instance is a separate node whose state bits start at zero, so every
            // operation begins unspecialized.
            return new LLVMManagedWriteLibraryExports.Cached($receiver);
        }

        /**
         * Node form of the library for use inside an AST. Each operation has a fast path guarded
         * by its own state bit. It also has a slow path that inserts a helper node under the AST
         * lock, sets the bit and then performs the operation.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            /**
             * One bit per operation: bit 0 isWritable, 1 writeI8, 2 writeI16, 3 writeI32, 4
             * writeI64, 5 writeGenericI64, 6 writeFloat, 7 writeDouble, 8 writePointer. Bits are
             * only ever added: after writeI8 and writeDouble have each run once the value is
             * 0b10000010. Because it is compilation-final, compiled code treats it as a constant,
             * which is why every slow path invalidates before changing it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;

            /**
             * Child used by accepts to recompute the dispatch target of each receiver it is asked
             * about.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * Dispatch target of the receiver this instance was created for; accepts compares
             * against it by identity.
             */
            private final Class<?> dynamicDispatchTarget;
            /**
             * Null until the first isWritable call installs it; bit 0 tells whether it is present.
             */
            @Child private InteropLibrary isWritableInterop;
            @Child private LLVMWriteToForeignObjectNode.ForeignWriteI8Node writeI8Node;
            @Child private LLVMWriteToForeignObjectNode.ForeignWriteI16Node writeI16Node;
            @Child private LLVMWriteToForeignObjectNode.ForeignWriteI32Node writeI32Node;
            /**
             * Shared by writeI64, writeGenericI64 and writePointer; whichever of them specializes
             * first creates it and the others keep that instance.
             */
            @Child private LLVMWriteToForeignObjectNode.ForeignWriteI64Node writeI64;
            @Child private LLVMWriteToForeignObjectNode.ForeignWriteFloatNode writeFloatNode;
            @Child private LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode writeDoubleNode;

            protected Cached(Object $receiver) {
                // The child is inserted so it belongs to this node's tree, while the target is
                // computed once with the uncached variant because only its class result is needed.
                dynamicDispatch = insert(dynamicDispatchLibraryFactory.create($receiver));
                dynamicDispatchTarget = dynamicDispatchLibraryFactory.getUncached($receiver).dispatch($receiver);
            }

            @Override
            public boolean accepts(Object $receiver) {
                // Both conditions must hold: a receiver the child no longer accepts, or one that
                // now dispatches to a different class than at construction, is rejected so the
                // caller can choose another library instance.
                return dynamicDispatch.accepts($receiver) && dynamicDispatch.dispatch($receiver) == dynamicDispatchTarget;
            }

            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // The volatile field is read once into a local so the bit test and the following
                // branch act on one snapshot.
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-active isWritable(Object, InteropLibrary) */) {
                    // Fast path: the InteropLibrary child was assigned before bit 0 was published,
                    // so it is non-null here.
                    return LLVMManagedAccessDefaults.FallbackWrite.isWritable(receiver, isWritableInterop);
                } else {
                    // Deoptimizes compiled code that assumed bit 0 was clear, since specialization
                    // is about to change the compilation-final state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isWritableAndSpecialize(receiver);
                }
            }

            /**
             * Reached only in the interpreter. Two threads may both arrive here; the lock makes
             * them install the child and set the bit one after the other, with the later one
             * replacing the child and setting a bit that is already set.
             */
            private boolean isWritableAndSpecialize(Object receiver) {
                Lock lock = getLock();
                // Records whether the lock is still held, so finally releases it only when the
                // early unlock has not happened, for example when insert throws.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    // The dispatched library can serve up to 5 distinct receivers, the limit
                    // passed to createDispatched, before it turns generic.
                    isWritableInterop = super.insert((interopLibraryFactory.createDispatched(5)));
                    state = state | 0b1 /* add-active isWritable(Object, InteropLibrary) */;
                    // Written after the child assignment, so any thread whose volatile read sees
                    // the bit also sees the child.
                    stateBits = state;
                    // Released before the delegated call so the operation, which may be slow or
                    // throw, never runs while holding the AST lock.
                    lock.unlock();
                    hasLock = false;
                    return LLVMManagedAccessDefaults.FallbackWrite.isWritable(receiver, isWritableInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only bit 0 is consulted: a node whose state is 0b10, having run only writeI8, still
             * reports UNINITIALIZED, and any state with bit 0 set reports MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0b1) == 0 /* is-not-active isWritable(Object, InteropLibrary) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 1 guards the byte write; the flow matches isWritable, with a
                // ForeignWriteI8Node in place of the InteropLibrary.
                if ((state & 0b10) != 0 /* is-active writeI8(Object, long, byte, ForeignWriteI8Node) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writeI8(receiver, offset, value, writeI8Node);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeI8AndSpecialize(receiver, offset, value);
                }
            }

            /**
             * Same lock, insert, publish and unlock order as isWritableAndSpecialize, with bit 1
             * and a fresh byte-write node; there is no result to return.
             */
            private void writeI8AndSpecialize(Object receiver, long offset, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    writeI8Node = super.insert((LLVMWriteToForeignObjectNodeFactory.ForeignWriteI8NodeGen.create()));
                    state = state | 0b10 /* add-active writeI8(Object, long, byte, ForeignWriteI8Node) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writeI8(receiver, offset, value, writeI8Node);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 2 guards the 16-bit write through its own dedicated node.
                if ((state & 0b100) != 0 /* is-active writeI16(Object, long, short, ForeignWriteI16Node) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writeI16(receiver, offset, value, writeI16Node);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeI16AndSpecialize(receiver, offset, value);
                }
            }

            /**
             * Installs the 16-bit node and bit 2 with the same ordering that keeps the node
             * visible before the bit.
             */
            private void writeI16AndSpecialize(Object receiver, long offset, short value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    writeI16Node = super.insert((LLVMWriteToForeignObjectNodeFactory.ForeignWriteI16NodeGen.create()));
                    state = state | 0b100 /* add-active writeI16(Object, long, short, ForeignWriteI16Node) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writeI16(receiver, offset, value, writeI16Node);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 3 guards the 32-bit write through its own dedicated node.
                if ((state & 0b1000) != 0 /* is-active writeI32(Object, long, int, ForeignWriteI32Node) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writeI32(receiver, offset, value, writeI32Node);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeI32AndSpecialize(receiver, offset, value);
                }
            }

            /**
             * Installs the 32-bit node and bit 3 in the same order as the other slow paths.
             */
            private void writeI32AndSpecialize(Object receiver, long offset, int value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    writeI32Node = super.insert((LLVMWriteToForeignObjectNodeFactory.ForeignWriteI32NodeGen.create()));
                    state = state | 0b1000 /* add-active writeI32(Object, long, int, ForeignWriteI32Node) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writeI32(receiver, offset, value, writeI32Node);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 4 is set only by this operation's own slow path, so even when
                // writeGenericI64 or writePointer already created the shared node, the first
                // writeI64 call still goes through specialization once.
                if ((state & 0b10000) != 0 /* is-active writeI64(Object, long, long, ForeignWriteI64Node) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writeI64(receiver, offset, value, writeI64);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeI64AndSpecialize(receiver, offset, value);
                }
            }

            private void writeI64AndSpecialize(Object receiver, long offset, long value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    // Keeps the existing shared node when another 64-bit operation created it, so
                    // all three operations keep using one instance instead of one replacing
                    // another's.
                    writeI64 = super.insert((writeI64 == null ? LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.create() : writeI64));
                    state = state | 0b10000 /* add-active writeI64(Object, long, long, ForeignWriteI64Node) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writeI64(receiver, offset, value, writeI64);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 5: the value arrives as Object and goes through the same shared 64-bit
                // foreign write node as writeI64.
                if ((state & 0b100000) != 0 /* is-active writeGenericI64(Object, long, Object, ForeignWriteI64Node) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writeGenericI64(receiver, offset, value, writeI64);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeGenericI64AndSpecialize(receiver, offset, value);
                }
            }

            private void writeGenericI64AndSpecialize(Object receiver, long offset, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    // Reuses the shared 64-bit node if present, creating it only when none of the
                    // three operations has yet run.
                    writeI64 = super.insert((writeI64 == null ? LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.create() : writeI64));
                    state = state | 0b100000 /* add-active writeGenericI64(Object, long, Object, ForeignWriteI64Node) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writeGenericI64(receiver, offset, value, writeI64);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 6 guards the float write through its own dedicated node.
                if ((state & 0b1000000) != 0 /* is-active writeFloat(Object, long, float, ForeignWriteFloatNode) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writeFloat(receiver, offset, value, writeFloatNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeFloatAndSpecialize(receiver, offset, value);
                }
            }

            /**
             * Installs the float node and bit 6 with the usual lock and publish order.
             */
            private void writeFloatAndSpecialize(Object receiver, long offset, float value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    writeFloatNode = super.insert((LLVMWriteToForeignObjectNodeFactory.ForeignWriteFloatNodeGen.create()));
                    state = state | 0b1000000 /* add-active writeFloat(Object, long, float, ForeignWriteFloatNode) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writeFloat(receiver, offset, value, writeFloatNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 7 guards the double write through its own dedicated node.
                if ((state & 0b10000000) != 0 /* is-active writeDouble(Object, long, double, ForeignWriteDoubleNode) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writeDouble(receiver, offset, value, writeDoubleNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeDoubleAndSpecialize(receiver, offset, value);
                }
            }

            /**
             * Installs the double node and bit 7 with the usual lock and publish order.
             */
            private void writeDoubleAndSpecialize(Object receiver, long offset, double value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    writeDoubleNode = super.insert((LLVMWriteToForeignObjectNodeFactory.ForeignWriteDoubleNodeGen.create()));
                    state = state | 0b10000000 /* add-active writeDouble(Object, long, double, ForeignWriteDoubleNode) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writeDouble(receiver, offset, value, writeDoubleNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = stateBits;
                // Bit 8: pointers are written through the shared 64-bit node rather than a node of
                // their own.
                if ((state & 0b100000000) != 0 /* is-active writePointer(Object, long, LLVMPointer, ForeignWriteI64Node) */) {
                    LLVMManagedAccessDefaults.FallbackWrite.writePointer(receiver, offset, value, writeI64);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writePointerAndSpecialize(receiver, offset, value);
                }
            }

            private void writePointerAndSpecialize(Object receiver, long offset, LLVMPointer value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    // Same reuse rule as the other two 64-bit slow paths, so any of them may be
                    // the one that creates the node.
                    writeI64 = super.insert((writeI64 == null ? LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.create() : writeI64));
                    state = state | 0b100000000 /* add-active writePointer(Object, long, LLVMPointer, ForeignWriteI64Node) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    LLVMManagedAccessDefaults.FallbackWrite.writePointer(receiver, offset, value, writeI64);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }
        /**
         * Non-node form for use outside an AST. It keeps no specialization state and takes
         * uncached helpers on every call, so each call follows the same path from the first one
         * on.
         */
        @GeneratedBy(LLVMManagedAccessDefaults.FallbackWrite.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            protected Uncached(Object $receiver) {
                // The uncached dispatch library is stored without insert, in line with this
                // instance reporting that it cannot be adopted.
                dynamicDispatch = dynamicDispatchLibraryFactory.getUncached($receiver);
                dynamicDispatchTarget = dynamicDispatch.dispatch($receiver);
            }

            /**
             * Kept behind a Truffle boundary so compiled callers make a call here instead of
             * inlining the dispatch lookup.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object $receiver) {
                return dynamicDispatch.accepts($receiver) && dynamicDispatch.dispatch($receiver) == dynamicDispatchTarget;
            }

            @Override
            public boolean isAdoptable() {
                // False tells callers this library must not be inserted into an AST as a child.
                return false;
            }

            public NodeCost getCost() {
                // Reports the most generic cost, since it serves every accepted receiver without
                // caching anything.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Fetches an uncached InteropLibrary on each call; nothing carries over between
                // calls.
                return LLVMManagedAccessDefaults.FallbackWrite.isWritable(receiver, interopLibraryFactory.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the cached writeI8, but with the uncached byte-write node, so
                // no state is created.
                LLVMManagedAccessDefaults.FallbackWrite.writeI8(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI8NodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMManagedAccessDefaults.FallbackWrite.writeI16(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI16NodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMManagedAccessDefaults.FallbackWrite.writeI32(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI32NodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // writeI64, writeGenericI64 and writePointer all use the uncached 64-bit node,
                // matching the child the cached variant shares among them.
                LLVMManagedAccessDefaults.FallbackWrite.writeI64(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMManagedAccessDefaults.FallbackWrite.writeGenericI64(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Uses the uncached float node; the boundary keeps this slow lookup out of
                // compiled code.
                LLVMManagedAccessDefaults.FallbackWrite.writeFloat(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteFloatNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Uses the uncached double node in the same way as the other uncached writes.
                LLVMManagedAccessDefaults.FallbackWrite.writeDouble(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteDoubleNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMManagedAccessDefaults.FallbackWrite.writePointer(receiver, offset, value, LLVMWriteToForeignObjectNodeFactory.ForeignWriteI64NodeGen.getUncached());
            }

        }
    }

    /**
     * Resolved when the class initializes and used by both constructors to build or fetch the
     * dynamic dispatch library for a receiver.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dynamicDispatchLibraryFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Source of the dispatched InteropLibrary child in Cached and of the uncached instance used by
     * Uncached.isWritable.
     */
    private static final LibraryFactory<InteropLibrary> interopLibraryFactory = LibraryFactory.resolve(InteropLibrary.class);

    private FallbackWriteGen() {
    }
}
