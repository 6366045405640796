/*
 * Exposes LLVMX86_64VaListStorage.ArgsArea objects through LLVMManagedReadLibrary, so that byte,
 * short, int, pointer and generic 64-bit reads of the va_list argument area go through Truffle
 * library dispatch. The static initializer registers an export that hands out one of two
 * libraries. The Cached library creates one conversion helper node per read kind on its first use,
 * adopts it as a child, and records which helpers exist in a bit set. The Uncached library passes
 * a shared uncached helper on every call. Both versions accept a receiver only by its exact class
 * and forward each call to the matching ArgsArea method, together with the offset and a helper.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMX86_64VaListStorage.ArgsArea.class)
final class ArgsAreaGen {

    /**
     * Resolved once at class initialization; it is used only inside the accepts assertions, to
     * check that an accepted receiver names no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Holds only static state and nested classes, so no instances are created.
     */
    private ArgsAreaGen() {
    }

    static {
        // Runs when the class is initialized and ties the ArgsArea class to this export object in
        // LibraryExport's registry.
        LibraryExport.register(LLVMX86_64VaListStorage.ArgsArea.class, new LLVMManagedReadLibraryExports());
    }

    @GeneratedBy(LLVMX86_64VaListStorage.ArgsArea.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Binds the export to LLVMManagedReadLibrary and the ArgsArea receiver class, and
            // passes false for the default-export flag.
            super(LLVMManagedReadLibrary.class, LLVMX86_64VaListStorage.ArgsArea.class, false);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object $receiver) {
            // Only an assertion. With assertions off, a receiver of the wrong type fails later, at
            // the cast in the Uncached constructor, with a ClassCastException.
            assert $receiver instanceof LLVMX86_64VaListStorage.ArgsArea;
            return new Uncached($receiver);
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object $receiver) {
            // The Cached constructor performs the same cast, so a wrong receiver fails there when
            // assertions are disabled.
            assert $receiver instanceof LLVMX86_64VaListStorage.ArgsArea;
            return new Cached($receiver);
        }

        @GeneratedBy(LLVMX86_64VaListStorage.ArgsArea.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            /**
             * Exact runtime class of the receiver this library was created for. accepts compares
             * classes with ==, so a subclass instance is not accepted.
             */
            private final Class<? extends LLVMX86_64VaListStorage.ArgsArea> receiverClass_;
            /**
             * Bit set of helpers already created: 0b1 readI8, 0b10 readI16, 0b100 readI32, 0b1000
             * readPointer, 0b10000 readGenericI64. Compiled code treats it as a constant, so each
             * change is preceded by an invalidation. It is volatile so that other threads see the
             * updated bits.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Each helper field stays null until its bit in state_ is set, and is read only after
             * that bit is found set.
             */
            @Node.Child private LLVMX86_64VaListStorage.ByteConversionHelperNode readI8Node__convNode_;
            @Node.Child private LLVMX86_64VaListStorage.ShortConversionHelperNode readI16Node__convNode_;
            @Node.Child private LLVMX86_64VaListStorage.IntegerConversionHelperNode readI32Node__convNode_;
            @Node.Child private LLVMX86_64VaListStorage.PointerConversionHelperNode readPointerNode__convNode_;
            @Node.Child private LLVMX86_64VaListStorage.LongConversionHelperNode readGenericI64Node__convNode_;

            Cached(Object $receiver) {
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                this.receiverClass_ = $receiver_.getClass();
            }

            @Override
            public boolean accepts(Object $receiver) {
                // Checked only when the class matches: a receiver that is accepted must not also
                // report a dynamic dispatch target.
                assert $receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) ArgsAreaGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isReadable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact gives the compiler the receiver's exact class, so the ArgsArea call
                // below can be bound without a type check.
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) CompilerDirectives.castExact($receiver, receiverClass_);
                return $receiver_.isReadable();
            }

            @Override
            public byte readI8(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) CompilerDirectives.castExact($receiver, receiverClass_);
                // state_ is read once into a local, so the test and the chosen path rely on the
                // same snapshot of the bits.
                int state = state_;
                if ((state & 0b1) != 0) {
                    return $receiver_.readI8(byteOffset, readI8Node__convNode_);
                } else {
                    // The node tree is about to gain a child. This leaves compiled code and
                    // discards it, so that it is recompiled with the new state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI8Node_AndSpecialize($receiver_, byteOffset);
                }
            }

            private byte readI8Node_AndSpecialize(LLVMX86_64VaListStorage.ArgsArea $receiver_, long byteOffset) {
                // The node's lock serializes specialization. Two threads that both see the bit
                // clear run this method one after the other, and the second one replaces the
                // helper with a fresh node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // insert adopts the new helper as a child of this library node, so that it
                    // belongs to the same tree and root.
                    readI8Node__convNode_ = super.insert(LLVMX86_64VaListStorage.ByteConversionHelperNode.create());
                    // The bit is written only after the child field is assigned. A thread that
                    // reads the volatile state_ with bit 0 set therefore also sees the helper, for
                    // example after the state goes from 0b0 to 0b1.
                    state_ = state |= 0b1;
                    // The lock is released before the actual read, so the read itself never runs
                    // under the lock. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return $receiver_.readI8(byteOffset, readI8Node__convNode_);
                } finally {
                    // True only when something before the early unlock threw, such as helper
                    // creation or insert.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only bit 0 is examined. After a single readI16, for instance, state is 0b10 and
                // the cost is still reported as UNINITIALIZED.
                int state = state_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public short readI16(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) CompilerDirectives.castExact($receiver, receiverClass_);
                int state = state_;
                // Bit 0b10 marks that the short helper exists. Until it does, the slow path
                // creates it under the lock.
                if ((state & 0b10) != 0) {
                    return $receiver_.readI16(byteOffset, readI16Node__convNode_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI16Node_AndSpecialize($receiver_, byteOffset);
                }
            }

            private short readI16Node_AndSpecialize(LLVMX86_64VaListStorage.ArgsArea $receiver_, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    readI16Node__convNode_ = super.insert(LLVMX86_64VaListStorage.ShortConversionHelperNode.create());
                    // Adds 0b10 to whatever bits are already set. With readI8 already specialized,
                    // the state goes from 0b1 to 0b11.
                    state_ = state |= 0b10;
                    lock.unlock();
                    hasLock = false;
                    return $receiver_.readI16(byteOffset, readI16Node__convNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int readI32(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) CompilerDirectives.castExact($receiver, receiverClass_);
                int state = state_;
                // Bit 0b100 guards the integer helper field.
                if ((state & 0b100) != 0) {
                    return $receiver_.readI32(byteOffset, readI32Node__convNode_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI32Node_AndSpecialize($receiver_, byteOffset);
                }
            }

            private int readI32Node_AndSpecialize(LLVMX86_64VaListStorage.ArgsArea $receiver_, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    readI32Node__convNode_ = super.insert(LLVMX86_64VaListStorage.IntegerConversionHelperNode.create());
                    // Sets bit 2 after adopting the integer helper. The earlier bits are kept
                    // because the locally read state is ORed, not replaced.
                    state_ = state |= 0b100;
                    lock.unlock();
                    hasLock = false;
                    return $receiver_.readI32(byteOffset, readI32Node__convNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public LLVMPointer readPointer(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) CompilerDirectives.castExact($receiver, receiverClass_);
                int state = state_;
                // Bit 0b1000 guards the pointer helper. The result is the LLVMPointer that
                // ArgsArea.readPointer builds with that helper.
                if ((state & 0b1000) != 0) {
                    return $receiver_.readPointer(byteOffset, readPointerNode__convNode_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readPointerNode_AndSpecialize($receiver_, byteOffset);
                }
            }

            private LLVMPointer readPointerNode_AndSpecialize(LLVMX86_64VaListStorage.ArgsArea $receiver_, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    readPointerNode__convNode_ = super.insert(LLVMX86_64VaListStorage.PointerConversionHelperNode.create());
                    // Sets bit 3 once the pointer helper has been adopted.
                    state_ = state |= 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return $receiver_.readPointer(byteOffset, readPointerNode__convNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readGenericI64(Object $receiver, long offset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) CompilerDirectives.castExact($receiver, receiverClass_);
                int state = state_;
                // Bit 0b10000 guards the long helper used for generic 64-bit reads.
                if ((state & 0b10000) != 0) {
                    return $receiver_.readGenericI64(offset, readGenericI64Node__convNode_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readGenericI64Node_AndSpecialize($receiver_, offset);
                }
            }

            private Object readGenericI64Node_AndSpecialize(LLVMX86_64VaListStorage.ArgsArea $receiver_, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    readGenericI64Node__convNode_ = super.insert(LLVMX86_64VaListStorage.LongConversionHelperNode.create());
                    // Sets bit 4. With all five read kinds specialized, the state is 0b11111.
                    state_ = state |= 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return $receiver_.readGenericI64(offset, readGenericI64Node__convNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        @GeneratedBy(LLVMX86_64VaListStorage.ArgsArea.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            /**
             * Captured the same way as in Cached. It is needed because accepts is still checked on
             * every call.
             */
            private final Class<? extends LLVMX86_64VaListStorage.ArgsArea> receiverClass_;

            Uncached(Object $receiver) {
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                this.receiverClass_ = $receiver_.getClass();
            }

            /**
             * TruffleBoundary keeps the compiler from inlining these methods, since the uncached
             * path does not profile or specialize.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object $receiver) {
                assert $receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) ArgsAreaGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver.getClass() == receiverClass_;
            }

            /**
             * Returning false means this library is never inserted into a node tree. That is why,
             * unlike Cached, it has no getRootNode assertion.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because one instance serves every call without per-site
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isReadable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is enough here: the method runs behind a boundary, so no exact-type
                // information reaches compiled code.
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                return $receiver_.isReadable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public byte readI8(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                // Each call takes the shared uncached byte helper from the factory instead of
                // holding a child node, so no state is kept between calls.
                return $receiver_.readI8(byteOffset, LLVMX86_64VaListStorageFactory.ByteConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short readI16(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                // Same pattern with the uncached short helper.
                return $receiver_.readI16(byteOffset, LLVMX86_64VaListStorageFactory.ShortConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int readI32(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                // Same pattern with the uncached integer helper.
                return $receiver_.readI32(byteOffset, LLVMX86_64VaListStorageFactory.IntegerConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object $receiver, long byteOffset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                // Same pattern with the uncached pointer helper.
                return $receiver_.readPointer(byteOffset, LLVMX86_64VaListStorageFactory.PointerConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readGenericI64(Object $receiver, long offset) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.ArgsArea $receiver_ = (LLVMX86_64VaListStorage.ArgsArea) $receiver;
                // Same pattern with the uncached long helper. The result is passed on unchanged as
                // an Object.
                return $receiver_.readGenericI64(offset, LLVMX86_64VaListStorageFactory.LongConversionHelperNodeGen.getUncached());
            }
        }
    }
}
