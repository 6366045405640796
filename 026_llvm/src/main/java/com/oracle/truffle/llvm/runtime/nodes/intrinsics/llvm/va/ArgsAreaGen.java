/*
 * Supplies the LLVMManagedReadLibrary messages for LLVMVaListStorage.ArgsArea receivers and
 * registers them with the Truffle library system in a static initializer. Each read message
 * forwards the offset and a conversion-helper node to the matching ArgsArea method. The Cached
 * variant creates that helper on the first call of each read kind and records it in a bit set. The
 * Uncached variant passes a shared uncached helper on every call. Both variants accept only
 * receivers whose exact class equals the class seen when the variant was built.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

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

@GeneratedBy(LLVMVaListStorage.ArgsArea.class)
public final class ArgsAreaGen {

    private ArgsAreaGen() {
    }

    static {
        // Runs when this class loads, so that library lookups for ArgsArea receivers resolve to
        // the Cached and Uncached variants built by the export below.
        LibraryExport.register(LLVMVaListStorage.ArgsArea.class, new LLVMManagedReadLibraryExports());
    }

    /**
     * Used only inside the accepts assertions, to check that a receiver of the exact exported
     * class does not also declare its own dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
    public static class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, LLVMVaListStorage.ArgsArea.class, false, false, 0);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            // The receiver must be an ArgsArea. With assertions off, a wrong type fails instead at
            // the cast in the Uncached constructor with a ClassCastException.
            assert receiver instanceof LLVMVaListStorage.ArgsArea;
            LLVMManagedReadLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof LLVMVaListStorage.ArgsArea;
            return new Cached(receiverObj);
        }

        @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
        public static class Cached extends LLVMManagedReadLibrary {
            /**
             * Exact runtime class of the first receiver. Both accepts and castExact compare
             * against it, so a receiver of a subclass is not accepted by this instance.
             */
            private final Class<? extends LLVMVaListStorage.ArgsArea> receiverClass_;

            /**
             * Bit set of initialized read kinds: 0x1 readI8, 0x2 readI16, 0x4 readI32, 0x8
             * readPointer, 0x10 readGenericI64. Bits are only ever added. For example, after
             * readI8 and then readPointer the state is 0x1 | 0x8 = 0x9. The field is
             * compilation-final, so compiled code treats the bits as constants, and volatile, so
             * other threads see each update.
             */
            @CompilerDirectives.CompilationFinal private volatile int state;

            /**
             * Each helper child stays null until its state bit is set, and the read paths
             * dereference it only after checking that bit.
             */
            @Node.Child private LLVMVaListStorage.ByteConversionHelperNode readI8ConvNode;
            @Node.Child private LLVMVaListStorage.ShortConversionHelperNode readI16ConvNode;
            @Node.Child private LLVMVaListStorage.IntegerConversionHelperNode readI32ConvNode;
            @Node.Child private LLVMVaListStorage.PointerConversionHelperNode readPointerConvNode;
            @Node.Child private LLVMVaListStorage.LongConversionHelperNode readGenericI64ConvNode;

            protected Cached(Object receiver) {
                LLVMVaListStorage.ArgsArea castReceiver = (LLVMVaListStorage.ArgsArea) receiver;
                receiverClass_ = (Class<? extends LLVMVaListStorage.ArgsArea>) castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // An exact class match rather than instanceof, which lets the compiler treat the
                // receiver as precisely this class after castExact.
                return CompilerDirectives.isExact(receiver_, receiverClass_);
            }

            @Override
            public boolean isReadable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The helper children are added with insert on first use, which requires this
                // library node to already sit inside an adopted node tree.
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // isReadable needs no helper node, so it has no state bit and no specialization
                // step.
                return CompilerDirectives.castExact(receiverValue, receiverClass_).isReadable();
            }

            @Override
            public byte readI8(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMVaListStorage.ArgsArea castReceiver_ = CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state_ = state;
                // Fast path: the byte helper already exists, so the read goes straight to
                // ArgsArea.
                if ((state_ & 0x1) != 0 /* is-active readI8(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.ByteConversionHelperNode) */) {
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readI8(offset, readI8ConvNode);
                }
                // The first call of this kind invalidates any compiled code that assumed bit 0x1
                // was clear, so that later compilation sees the new helper.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8AndSpecialize(castReceiver_, offset);
            }

            /**
             * Takes the node lock, creates and inserts the byte helper, then sets bit 0x1. The
             * hasLock flag lets the finally block release the lock only when an exception occurs
             * before the explicit unlock.
             */
            private byte readI8AndSpecialize(LLVMVaListStorage.ArgsArea castReceiver_, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = state;
                    // The helper is stored before the volatile state write. A thread that reads
                    // the new bit is therefore guaranteed to also see a non-null child.
                    readI8ConvNode = super.insert((LLVMVaListStorage.ByteConversionHelperNode.create()));
                    state = state_ = state_ | 0x1 /* add-active readI8(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.ByteConversionHelperNode) */;
                    // The lock is released before the actual read, so reading ArgsArea never
                    // happens while the lock is held.
                    lock.unlock();
                    hasLock = false;
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readI8(offset, readI8ConvNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = state;
                if ((state_ & 0x1) == 0 /* is-not-active readI8(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.ByteConversionHelperNode) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public short readI16(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMVaListStorage.ArgsArea castReceiver_ = CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state_ = state;
                // Same fast-path and slow-path split as readI8, keyed on bit 0x2 and the short
                // conversion helper.
                if ((state_ & 0x2) != 0 /* is-active readI16(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.ShortConversionHelperNode) */) {
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readI16(offset, readI16ConvNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16AndSpecialize(castReceiver_, offset);
            }

            /**
             * Same lock, insert and publish order as readI8AndSpecialize, but it installs the
             * short helper and sets bit 0x2.
             */
            private short readI16AndSpecialize(LLVMVaListStorage.ArgsArea castReceiver_, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = state;
                    readI16ConvNode = super.insert((LLVMVaListStorage.ShortConversionHelperNode.create()));
                    state = state_ = state_ | 0x2 /* add-active readI16(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.ShortConversionHelperNode) */;
                    lock.unlock();
                    hasLock = false;
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readI16(offset, readI16ConvNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int readI32(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMVaListStorage.ArgsArea castReceiver_ = CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state_ = state;
                // Fast path for 32-bit reads, keyed on bit 0x4 and the integer conversion helper.
                if ((state_ & 0x4) != 0 /* is-active readI32(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.IntegerConversionHelperNode) */) {
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readI32(offset, readI32ConvNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(castReceiver_, offset);
            }

            /**
             * Installs the integer helper under the lock and sets bit 0x4 before reading, using
             * the same publish order as the other read kinds.
             */
            private int readI32AndSpecialize(LLVMVaListStorage.ArgsArea castReceiver_, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = state;
                    readI32ConvNode = super.insert((LLVMVaListStorage.IntegerConversionHelperNode.create()));
                    state = state_ = state_ | 0x4 /* add-active readI32(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.IntegerConversionHelperNode) */;
                    lock.unlock();
                    hasLock = false;
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readI32(offset, readI32ConvNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public LLVMPointer readPointer(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMVaListStorage.ArgsArea castReceiver_ = CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state_ = state;
                // Fast path for pointer reads, keyed on bit 0x8. The LLVMPointer result comes back
                // from ArgsArea.readPointer unchanged.
                if ((state_ & 0x8) != 0 /* is-active readPointer(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.PointerConversionHelperNode) */) {
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readPointer(offset, readPointerConvNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(castReceiver_, offset);
            }

            /**
             * Installs the pointer helper and sets bit 0x8. As with the other read kinds, the lock
             * is dropped before the read itself.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMVaListStorage.ArgsArea castReceiver_, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = state;
                    readPointerConvNode = super.insert((LLVMVaListStorage.PointerConversionHelperNode.create()));
                    state = state_ = state_ | 0x8 /* add-active readPointer(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.PointerConversionHelperNode) */;
                    lock.unlock();
                    hasLock = false;
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readPointer(offset, readPointerConvNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Returns whatever ArgsArea.readGenericI64 produces as a plain Object; this method
             * applies no further conversion.
             */
            @Override
            public Object readGenericI64(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMVaListStorage.ArgsArea castReceiver_ = CompilerDirectives.castExact(receiverValue, receiverClass_);
                int state_ = state;
                // Bit 0x10 is the highest bit used; once all five read kinds have run, the state
                // is 0x1F.
                if ((state_ & 0x10) != 0 /* is-active readGenericI64(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.LongConversionHelperNode) */) {
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readGenericI64(offset, readGenericI64ConvNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(castReceiver_, offset);
            }

            /**
             * Last of the five specialize methods. It installs the long helper and sets bit 0x10
             * using the same locking pattern.
             */
            private Object readGenericI64AndSpecialize(LLVMVaListStorage.ArgsArea castReceiver_, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = state;
                    readGenericI64ConvNode = super.insert((LLVMVaListStorage.LongConversionHelperNode.create()));
                    state = state_ = state_ | 0x10 /* add-active readGenericI64(LLVMVaListStorage.ArgsArea, long, LLVMVaListStorage.LongConversionHelperNode) */;
                    lock.unlock();
                    hasLock = false;
                    return ((LLVMVaListStorage.ArgsArea) castReceiver_).readGenericI64(offset, readGenericI64ConvNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }
        @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
        public static class Uncached extends LLVMManagedReadLibrary {
            private final Class<? extends LLVMVaListStorage.ArgsArea> receiverClass_;

            protected Uncached(Object receiver) {
                LLVMVaListStorage.ArgsArea castReceiver = (LLVMVaListStorage.ArgsArea) receiver;
                receiverClass_ = (Class<? extends LLVMVaListStorage.ArgsArea>) castReceiver.getClass();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver_, receiverClass_);
            }

            @Override
            public final boolean isAdoptable() {
                return false;
            }

            @Override
            public final NodeCost getCost() {
                // Reported as megamorphic because this variant serves any accepted receiver
                // without per-site specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isReadable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is used here, with the exact class checked only by the assertion
                // above when assertions are enabled.
                return ((LLVMVaListStorage.ArgsArea) receiverValue).isReadable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public byte readI8(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Creates no node; each call reuses the uncached byte helper, and the remaining
                // reads below follow the same pattern with their own helpers.
                return ((LLVMVaListStorage.ArgsArea) receiverValue).readI8(offset, LLVMVaListStorageFactory.ByteConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short readI16(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.ArgsArea) receiverValue).readI16(offset, LLVMVaListStorageFactory.ShortConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int readI32(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.ArgsArea) receiverValue).readI32(offset, LLVMVaListStorageFactory.IntegerConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.ArgsArea) receiverValue).readPointer(offset, LLVMVaListStorageFactory.PointerConversionHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readGenericI64(Object receiverValue, long offset) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.ArgsArea) receiverValue).readGenericI64(offset, LLVMVaListStorageFactory.LongConversionHelperNodeGen.getUncached());
            }

        }
    }
}
