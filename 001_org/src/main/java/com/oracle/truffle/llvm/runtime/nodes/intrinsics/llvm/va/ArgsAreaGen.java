/*
 * Lets LLVMVaListStorage.ArgsArea objects serve as receivers of LLVMManagedReadLibrary, so that
 * isReadable and the typed reads are forwarded to the ArgsArea's own methods together with a
 * matching conversion helper node. A static initializer registers the export, and the export then
 * creates one of two implementations. Uncached runs every call behind a TruffleBoundary with
 * shared uncached helpers. Cached builds each helper on the first read of its kind and records
 * this in a bit of its state field. Both implementations accept only receivers whose class is
 * exactly the class of the receiver they were created for.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;

@GeneratedBy(LLVMVaListStorage.ArgsArea.class)
public final class ArgsAreaGen {

    /**
     * Used only inside the accepts assertions, to confirm that a receiver of the exported class
     * does not also declare a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ArgsAreaGen() {
    }

    static {
        // Registration runs when this class is initialized, and it is the only place where the
        // export is connected to the ArgsArea class.
        LibraryExport.register(LLVMVaListStorage.ArgsArea.class, new LLVMManagedReadLibraryExports());
    }

    @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
    public static class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Binds this export to LLVMManagedReadLibrary for receivers of class ArgsArea.
            super(LLVMManagedReadLibrary.class, LLVMVaListStorage.ArgsArea.class, false, false, 0);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            // Both factories expect an ArgsArea; the Uncached and Cached constructors cast the
            // receiver and would throw ClassCastException on any other object.
            assert receiver instanceof LLVMVaListStorage.ArgsArea;
            LLVMManagedReadLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMVaListStorage.ArgsArea;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
        public static class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {
            private final Class<? extends LLVMVaListStorage.ArgsArea> receiverClass;

            protected Uncached(Object r) {
                // Fixes the exact runtime class of the receiver given at creation; accepts later
                // compares against this class, so a subclass instance is rejected.
                this.receiverClass = (Class<? extends LLVMVaListStorage.ArgsArea>) ((LLVMVaListStorage.ArgsArea) r).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                // The dispatch check runs only when the classes match, and only with assertions
                // enabled; the result below does not depend on it.
                assert arg0.getClass() != this.receiverClass || ArgsAreaGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // isExact requires identical classes, not assignability, which lets the casts in
                // the read methods assume that exact type.
                return CompilerDirectives.isExact(arg0, this.receiverClass);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isReadable(Object arg0) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage.ArgsArea arg0Cast_ = (LLVMVaListStorage.ArgsArea) arg0;
                return arg0Cast_.isReadable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte readI8(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage.ArgsArea arg0Cast_ = (LLVMVaListStorage.ArgsArea) arg0;
                // The offset arg1 is passed through unchanged; how the byte is located and
                // converted is decided by ArgsArea.readI8 and the byte helper.
                return arg0Cast_.readI8(arg1, LLVMVaListStorageFactory.ByteConversionHelperNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short readI16(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage.ArgsArea arg0Cast_ = (LLVMVaListStorage.ArgsArea) arg0;
                return arg0Cast_.readI16(arg1, LLVMVaListStorageFactory.ShortConversionHelperNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int readI32(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage.ArgsArea arg0Cast_ = (LLVMVaListStorage.ArgsArea) arg0;
                return arg0Cast_.readI32(arg1, LLVMVaListStorageFactory.IntegerConversionHelperNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMPointer readPointer(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage.ArgsArea arg0Cast_ = (LLVMVaListStorage.ArgsArea) arg0;
                // Same pattern as the integer reads, but the pointer helper converts the stored
                // value to an LLVMPointer.
                return arg0Cast_.readPointer(arg1, LLVMVaListStorageFactory.PointerConversionHelperNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readGenericI64(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage.ArgsArea arg0Cast_ = (LLVMVaListStorage.ArgsArea) arg0;
                // Returns Object rather than long, so the long helper's result may be a boxed
                // value or another representation chosen by ArgsArea.readGenericI64.
                return arg0Cast_.readGenericI64(arg1, LLVMVaListStorageFactory.LongConversionHelperNodeGen.getUncached());
            }
        }

        @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
        public static class Cached extends LLVMManagedReadLibrary {
            private final Class<? extends LLVMVaListStorage.ArgsArea> receiverClass;
            /**
             * Each cache field pairs with one state bit: readI8 0b1, readI16 0b10, readI32 0b100,
             * readPointer 0b1000 and readGenericI64 0b10000.
             */
            @Node.Child private ReadI8Data readI8Cache;
            @Node.Child private ReadI16Data readI16Cache;
            @Node.Child private ReadI32Data readI32Cache;
            @Node.Child private ReadPointerData readPointerCache;
            @Node.Child private ReadGenericI64Data readGenericI64Cache;

            /**
             * CompilationFinal lets compiled code treat the bits as constants; every change is
             * made only after transferToInterpreterAndInvalidate, so stale compiled code is
             * discarded.
             */
            @CompilerDirectives.CompilationFinal private int state;

            protected Cached(Object r) {
                LLVMVaListStorage.ArgsArea assumeCompatibleReceiver = (LLVMVaListStorage.ArgsArea) r;
                Class<? extends LLVMVaListStorage.ArgsArea> receiverClass = (Class<? extends LLVMVaListStorage.ArgsArea>) assumeCompatibleReceiver.getClass();
                this.receiverClass = receiverClass;
            }

            @Override
            public boolean accepts(Object arg0) {
                assert arg0.getClass() != this.receiverClass || ArgsAreaGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(arg0, this.receiverClass);
            }

            @Override
            public boolean isReadable(Object arg0) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library must be adopted into an AST before use, because the
                // specialize paths insert child nodes under it.
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                // castExact gives the compiler the exact receiver type, which accepts has already
                // guaranteed.
                LLVMVaListStorage.ArgsArea arg0Cast_ = CompilerDirectives.castExact(arg0, this.receiverClass);
                return arg0Cast_.isReadable();
            }

            @Override
            public byte readI8(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMVaListStorage.ArgsArea arg0Cast_ = CompilerDirectives.castExact(arg0, this.receiverClass);
                int state_ = this.state;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, control falls through to specialization.
                if ((state_ & 0b1) != 0 /* is-active ReadI8 */) {
                    ReadI8Data s0_ = this.readI8Cache;
                    if (s0_ != null) {
                        return arg0Cast_.readI8(arg1, s0_.convNode);
                    }
                }
                // Specializing changes the node tree, so execution moves to the interpreter and
                // any compiled code built on the old state is invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8AndSpecialize(arg0Cast_, arg1);
            }

            private byte readI8AndSpecialize(LLVMVaListStorage.ArgsArea arg0Cast_, long arg1) {
                int state_ = this.state;
                // insert adopts the data node as a child of this library, so the helper node below
                // gets a parent chain.
                ReadI8Data s0_ = super.insert(new ReadI8Data());
                s0_.convNode = s0_.insert(LLVMVaListStorage.ByteConversionHelperNode.create());
                // The fence orders the convNode write before the cache is published, so a thread
                // that sees readI8Cache as non-null also sees its helper.
                VarHandle.storeStoreFence();
                this.readI8Cache = s0_;
                // For example, with state 0b101 after readI8 and readI32 have run, a first readI16
                // finds 0b101 & 0b10 == 0, specializes, and leaves state 0b111.
                this.state = state_ = state_ | 0b1 /* is-active ReadI8 */;
                return arg0Cast_.readI8(arg1, s0_.convNode);
            }

            @Override
            public short readI16(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMVaListStorage.ArgsArea arg0Cast_ = CompilerDirectives.castExact(arg0, this.receiverClass);
                int state_ = this.state;
                if ((state_ & 0b10) != 0 /* is-active ReadI16 */) {
                    ReadI16Data s1_ = this.readI16Cache;
                    if (s1_ != null) {
                        return arg0Cast_.readI16(arg1, s1_.convNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16AndSpecialize(arg0Cast_, arg1);
            }

            private short readI16AndSpecialize(LLVMVaListStorage.ArgsArea arg0Cast_, long arg1) {
                int state_ = this.state;
                // Same sequence as readI8AndSpecialize: the data node is created and adopted, then
                // the short helper is inserted under it.
                ReadI16Data s1_ = super.insert(new ReadI16Data());
                s1_.convNode = s1_.insert(LLVMVaListStorage.ShortConversionHelperNode.create());
                // Publishes the helper only after it is fully attached; the bit is set afterwards,
                // and the fast path checks the bit and then null, so a partly published entry is
                // never used.
                VarHandle.storeStoreFence();
                this.readI16Cache = s1_;
                this.state = state_ = state_ | 0b10 /* is-active ReadI16 */;
                return arg0Cast_.readI16(arg1, s1_.convNode);
            }

            @Override
            public int readI32(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMVaListStorage.ArgsArea arg0Cast_ = CompilerDirectives.castExact(arg0, this.receiverClass);
                int state_ = this.state;
                if ((state_ & 0b100) != 0 /* is-active ReadI32 */) {
                    ReadI32Data s2_ = this.readI32Cache;
                    if (s2_ != null) {
                        return arg0Cast_.readI32(arg1, s2_.convNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(arg0Cast_, arg1);
            }

            private int readI32AndSpecialize(LLVMVaListStorage.ArgsArea arg0Cast_, long arg1) {
                int state_ = this.state;
                ReadI32Data s2_ = super.insert(new ReadI32Data());
                s2_.convNode = s2_.insert(LLVMVaListStorage.IntegerConversionHelperNode.create());
                VarHandle.storeStoreFence();
                this.readI32Cache = s2_;
                // Sets only bit 0b100, so the caches already built for the other read kinds remain
                // in use.
                this.state = state_ = state_ | 0b100 /* is-active ReadI32 */;
                return arg0Cast_.readI32(arg1, s2_.convNode);
            }

            @Override
            public LLVMPointer readPointer(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMVaListStorage.ArgsArea arg0Cast_ = CompilerDirectives.castExact(arg0, this.receiverClass);
                int state_ = this.state;
                if ((state_ & 0b1000) != 0 /* is-active ReadPointer */) {
                    ReadPointerData s3_ = this.readPointerCache;
                    if (s3_ != null) {
                        return arg0Cast_.readPointer(arg1, s3_.convNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(arg0Cast_, arg1);
            }

            private LLVMPointer readPointerAndSpecialize(LLVMVaListStorage.ArgsArea arg0Cast_, long arg1) {
                int state_ = this.state;
                // The pointer helper is inserted under its own data node so it is adopted into the
                // tree before readPointerCache makes it visible.
                ReadPointerData s3_ = super.insert(new ReadPointerData());
                s3_.convNode = s3_.insert(LLVMVaListStorage.PointerConversionHelperNode.create());
                VarHandle.storeStoreFence();
                this.readPointerCache = s3_;
                this.state = state_ = state_ | 0b1000 /* is-active ReadPointer */;
                return arg0Cast_.readPointer(arg1, s3_.convNode);
            }

            @Override
            public Object readGenericI64(Object arg0, long arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMVaListStorage.ArgsArea arg0Cast_ = CompilerDirectives.castExact(arg0, this.receiverClass);
                int state_ = this.state;
                if ((state_ & 0b10000) != 0 /* is-active ReadGenericI64 */) {
                    ReadGenericI64Data s4_ = this.readGenericI64Cache;
                    if (s4_ != null) {
                        return arg0Cast_.readGenericI64(arg1, s4_.convNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(arg0Cast_, arg1);
            }

            private Object readGenericI64AndSpecialize(LLVMVaListStorage.ArgsArea arg0Cast_, long arg1) {
                int state_ = this.state;
                ReadGenericI64Data s4_ = super.insert(new ReadGenericI64Data());
                s4_.convNode = s4_.insert(LLVMVaListStorage.LongConversionHelperNode.create());
                // The same publication order applies here: helper first, then the cache field,
                // then the 0b10000 bit.
                VarHandle.storeStoreFence();
                this.readGenericI64Cache = s4_;
                this.state = state_ = state_ | 0b10000 /* is-active ReadGenericI64 */;
                return arg0Cast_.readGenericI64(arg1, s4_.convNode);
            }

            @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
            @DenyReplace
            private static final class ReadI8Data extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * A child of the data node rather than of the library, so it is adopted and walked
                 * through its holder.
                 */
                @Node.Child LLVMVaListStorage.ByteConversionHelperNode convNode;
            }

            @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
            @DenyReplace
            private static final class ReadI16Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMVaListStorage.ShortConversionHelperNode convNode;
            }

            @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
            @DenyReplace
            private static final class ReadI32Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMVaListStorage.IntegerConversionHelperNode convNode;
            }

            @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
            @DenyReplace
            private static final class ReadPointerData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMVaListStorage.PointerConversionHelperNode convNode;
            }

            @GeneratedBy(LLVMVaListStorage.ArgsArea.class)
            @DenyReplace
            private static final class ReadGenericI64Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMVaListStorage.LongConversionHelperNode convNode;
            }
        }
    }
}
