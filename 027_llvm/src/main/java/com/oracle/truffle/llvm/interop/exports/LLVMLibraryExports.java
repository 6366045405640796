/*
 * Registers library exports that let DispatchObject receivers answer six Truffle libraries: native
 * pointer, managed read, managed write, f, the foreign check and interop. Every message ends up in
 * static helpers on ManagedMemoryLibrary or ManagedPointerSupport. Loading the outer class runs
 * its static block, which registers all six exports at once; each EagerExportProvider forces that
 * load through ensureInitialized. Each export builds an uncached variant, which fetches helper
 * libraries per call behind a Truffle boundary, and a cached variant, which keeps helpers as
 * adopted children. Three cached variants record the cases they have seen in a volatile state word
 * and add new cases on a locked slow path.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.memory.nodes.CompareExchangeNode;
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the shared library factories and the registration block; it is never instantiated, and
 * every behaviour lives in the nested provider and export classes.
 */
@GeneratedBy(ManagedMemoryLibrary.class)
public final class LLVMLibraryExports {

    /**
     * Every accepts method in this class tests a receiver with a library from this factory and
     * compares its dispatch result with ManagedMemoryLibrary.class. Cached variants create one per
     * receiver with create, and uncached variants fetch one with getUncached.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dispatchFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Used only by the f export: the uncached copy asks an uncached instance whether the other
     * operand is foreign, and the cached copy builds dispatched instances with a limit of 3.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> asForeignFactory = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Copying to a foreign target sends its messages to the other object through a library from
     * this factory, so one copy can involve a second receiver's export.
     */
    private static final LibraryFactory<f> memoryLibraryFactory = LibraryFactory.resolve(f.class);
    /**
     * Supplies managed read libraries to compare-exchange and copyToNative, both cached and
     * uncached, and to the preparation step of the cached f library.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> managedReadFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Supplies managed write libraries to compare-exchange, fill and copyFromNative, in the same
     * way as the read factory above.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> managedWriteFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    static {
        // Registers all six exports against ManagedMemoryLibrary in one step, so loading the class
        // through any single provider makes every export available, not only the library that
        // provider names.
        LibraryExport.register(ManagedMemoryLibrary.class, new NativeLibraryExport(), new ManagedReadExport(), new ManagedWriteExport(), new MemoryLibraryExport(), new AsForeignExport(),
                        new InteropExport());
    }

    /**
     * Private, so the class serves only as a holder for static state and nested types.
     */
    private LLVMLibraryExports() {
        // nothing to initialize
    }

    // Calling this forces the static initializer, which registers the exports.
    private static void ensureInitialized() {
    }

    /**
     * Lets the library framework register the native-pointer export eagerly; the name it returns
     * is LLVMNativeLibrary, the library that NativeLibraryExport implements.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    public static final class NativeLibraryProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Forces initialization of the outer class and so runs its static block; repeated
            // calls do nothing more, because Java initializes a class only once.
            LLVMLibraryExports.ensureInitialized();
        }

        @Override
        public String getLibraryClassName() {
            // A plain string, so renaming or moving LLVMNativeLibrary needs this text changed by
            // hand; the compiler cannot check it.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }

    }

    /**
     * Export of LLVMNativeLibrary for DispatchObject receivers. Each message forwards straight to
     * ManagedPointerSupport or ManagedMemoryLibrary, so neither variant has cases or a state word.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class NativeLibraryExport extends LibraryExport<LLVMNativeLibrary> {

        private NativeLibraryExport() {
            // Binds the library class and the receiver class. The last two arguments are true and
            // 1 here; each sibling export passes true with its own number from 1 to 5, and only
            // the interop export passes false and 0.
            super(LLVMNativeLibrary.class, DispatchObject.class, false, true, 1);
        }

        /**
         * Reached through createUncached; the assert records that uncached libraries are requested
         * only for DispatchObject receivers.
         */
        protected LLVMNativeLibrary uncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedNativeLibrary(receiver);
        }

        /**
         * Also admits a LibraryExport as the receiver, which the interop export's cached factory
         * does not. The receiver is only handed to the constructor, where it is used to build the
         * dispatch library.
         */
        protected LLVMNativeLibrary cachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedNativeLibrary(receiver);
        }

        /**
         * Bridges the framework's untyped factory hook to the typed builder above; createUncached
         * below does the same for the uncached side.
         */
        @Override
        protected Library createCached(Object receiver) {
            return cachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedLibrary(receiver);
        }

        /**
         * Uncached variant: apart from the uncached dispatch library it stores nothing about the
         * receiver, so one instance can answer for any receiver that passes accepts.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class UncachedNativeLibrary extends LLVMNativeLibrary {

            /**
             * Assigned without insert, because this node is never adopted into a tree and the
             * uncached dispatch library is not its child in any running AST.
             */
            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedNativeLibrary(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Requires two things: the dispatch library must handle the receiver, and dispatch
                // must name ManagedMemoryLibrary. A DispatchObject whose dispatch names some other
                // class is rejected, so its messages go to that class instead.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * Returning false tells the framework this node must not be inserted into a tree; that
             * is what allows it to be shared without a parent.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC marks a variant that handles every receiver generically and never
             * specializes.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The accept check runs only under assertions; with assertions off, a receiver of the
             * wrong class fails at the cast with a ClassCastException instead.
             */
            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            /**
             * Declares UnsupportedMessageException, so callers must handle a receiver for which
             * ManagedPointerSupport cannot produce an address.
             */
            @TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            /**
             * Passes this uncached library to allocateNative along with the receiver; the cached
             * variant passes itself in the same way, so the helper always receives the instance
             * that served the call.
             */
            @TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.allocateNative((DispatchObject) receiver, this);
            }
        }

        /**
         * Cached variant: it keeps its dispatch library as an adopted child, so it must sit in a
         * tree under a RootNode. It has no cases to record, so it reports a fixed cost.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedNativeLibrary extends LLVMNativeLibrary implements GenerateAOT.Provider {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected CachedNativeLibrary(Object receiver) {
                // insert adopts the dispatch library as a child of this node, so the child belongs
                // to the same tree and shares its lock.
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            /**
             * The same test as the uncached form, but without a boundary, so compiled code can
             * inline the dispatch check.
             */
            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.allocateNative((DispatchObject) receiver, this);
            }

            /**
             * Always MONOMORPHIC, because there is no state word that could grow more cases.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            /**
             * There is nothing to prepare beyond the dispatch library created in the constructor;
             * the method only asserts that an adoptable node is being prepared while the caller
             * holds the tree lock.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }
        }

    }

    /**
     * Eager provider for the managed-read export; like every provider here, it does its work only
     * by forcing the outer static block.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    public static final class ManagedReadProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMLibraryExports.ensureInitialized();
        }

        @Override
        public String getLibraryClassName() {
            // Must name the library that ManagedReadExport implements; being a string, it is not
            // checked by the compiler.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }

    /**
     * Export of LLVMManagedReadLibrary. Each typed read chooses between reading primitive storage
     * directly and reading through a foreign-read node; pointer reads add a third case for a
     * managed object stored at the offset.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class ManagedReadExport extends LibraryExport<LLVMManagedReadLibrary> {

        private ManagedReadExport() {
            // Same shape as the native export's constructor; the trailing number here is 2.
            super(LLVMManagedReadLibrary.class, DispatchObject.class, false, true, 2);
        }

        protected LLVMManagedReadLibrary uncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedManagedRead(receiver);
        }

        protected LLVMManagedReadLibrary cachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedManagedRead(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedLibrary(receiver);
        }

        /**
         * Uncached reads: the path is decided anew on every call, and the foreign path uses the
         * shared uncached foreign-read node from NodeFactories.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class UncachedManagedRead extends LLVMManagedReadLibrary {

            /**
             * Set once from getUncached in the constructor and never adopted, as in the other
             * uncached variants.
             */
            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedManagedRead(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Rejects any receiver whose dispatch names a class other than
                // ManagedMemoryLibrary, so read messages reach only objects that route to that
                // class.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * If isPrimitiveRange reports that the I8_SIZE bytes at offset lie in primitive
             * storage, the byte is read directly; otherwise it is read through the uncached
             * foreign-read node. The two guards are tested in this order on every call.
             */
            @TruffleBoundary
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I8_SIZE)) {
                    return ManagedMemoryLibrary.ReadI8Node.readI8(object, offset);
                }
                if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I8_SIZE)) {
                    return ManagedMemoryLibrary.ReadI8Node.readI8Foreign(object, offset, NodeFactories.ManagedReadNodes.getUncachedForeignRead());
                }
                // Reports the object and offset when neither guard matched; the Node array holds
                // null for both arguments.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
            }

            /**
             * Same choice as readI8, with a range width of I16_SIZE.
             */
            @TruffleBoundary
            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I16_SIZE)) {
                    return ManagedMemoryLibrary.ReadI16Node.readI16(object, offset);
                }
                if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I16_SIZE)) {
                    return ManagedMemoryLibrary.ReadI16Node.readI16Foreign(object, offset, NodeFactories.ManagedReadNodes.getUncachedForeignRead());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
            }

            /**
             * Same choice as readI8, with a range width of I32_SIZE.
             */
            @TruffleBoundary
            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I32_SIZE)) {
                    return ManagedMemoryLibrary.ReadI32Node.readI32(object, offset);
                }
                if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I32_SIZE)) {
                    return ManagedMemoryLibrary.ReadI32Node.readI32Foreign(object, offset, NodeFactories.ManagedReadNodes.getUncachedForeignRead());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
            }

            /**
             * Returns Object rather than long, so the caller gets whatever value ReadI64Node
             * produces on either path, boxed or not.
             */
            @TruffleBoundary
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I64_SIZE)) {
                    return ManagedMemoryLibrary.ReadI64Node.readI64(object, offset);
                }
                if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I64_SIZE)) {
                    return ManagedMemoryLibrary.ReadI64Node.readI64Foreign(object, offset, NodeFactories.ManagedReadNodes.getUncachedForeignRead());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
            }

            /**
             * Same choice as readI8, with a range width of FLOAT_SIZE.
             */
            @TruffleBoundary
            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.FLOAT_SIZE)) {
                    return ManagedMemoryLibrary.ReadFloatNode.readFloat(object, offset);
                }
                if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.FLOAT_SIZE)) {
                    return ManagedMemoryLibrary.ReadFloatNode.readFloatForeign(object, offset, NodeFactories.ManagedReadNodes.getUncachedForeignRead());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
            }

            /**
             * Same choice as readI8, with a range width of DOUBLE_SIZE.
             */
            @TruffleBoundary
            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.DOUBLE_SIZE)) {
                    return ManagedMemoryLibrary.ReadDoubleNode.readDouble(object, offset);
                }
                if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.DOUBLE_SIZE)) {
                    return ManagedMemoryLibrary.ReadDoubleNode.readDoubleForeign(object, offset, NodeFactories.ManagedReadNodes.getUncachedForeignRead());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
            }

            /**
             * Tries three cases in a fixed order: primitive storage gives a native pointer, a
             * managed object at the offset gives a managed pointer, and anything else is read
             * through the foreign-read node and converted.
             */
            @TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.POINTER_SIZE)) {
                    return ManagedMemoryLibrary.ReadPointerNode.readNativePointer(object, offset);
                }
                // Tested only after the primitive test has failed, so an offset that passes both
                // tests is read as a native pointer.
                if (ManagedMemoryLibrary.hasObjectAt(object, offset)) {
                    return ManagedMemoryLibrary.ReadPointerNode.readManagedPointer(object, offset);
                }
                // The foreign path also takes an uncached LLVMToPointerNode, which turns the value
                // read from foreign storage into an LLVMPointer.
                if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.POINTER_SIZE) && !ManagedMemoryLibrary.hasObjectAt(object, offset)) {
                    return ManagedMemoryLibrary.ReadPointerNode.readPointerForeign(object, offset, NodeFactories.ManagedReadNodes.getUncachedForeignRead(),
                                    LLVMToPointerNodeGen.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
            }

            /**
             * Readability does not depend on an offset; it reduces to isAccessible on the whole
             * object, the same test that isWritable uses.
             */
            @TruffleBoundary
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isAccessible((DispatchObject) receiver);
            }
        }

        /**
         * Cached reads keep the cases seen so far in state. Bit 0 marks a prepared node. Bits 1
         * and 2 hold readI8 (direct, foreign), 3 and 4 readI16, 5 and 6 readI32, 7 and 8
         * readGenericI64, 9 and 10 readFloat, and 11 and 12 readDouble. Bits 13, 14 and 15 hold
         * readPointer (native, managed, foreign).
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedManagedRead extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            // bit 0: prepared for AOT; higher bits: active specializations
            @CompilationFinal private volatile int state;

            /**
             * Shared by the foreign case of all seven read methods. The first slow path that needs
             * it creates it, and later slow paths reuse it.
             */
            @Child private ManagedMemoryLibrary.ForeignReadNode readNode;

            /**
             * Used only by the foreign pointer case, together with readNode.
             */
            @Child private LLVMToPointerNode toPointerNode;

            protected CachedManagedRead(Object receiver) {
                // insert adopts the dispatch library as a child of this node; the remaining
                // children are added later by the slow paths or by prepareForAOT.
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * Fast path: it trusts only the cases already recorded in state. A first call, or an
             * object that no recorded case covers, invalidates compiled code and moves on to
             * readI8Slow, which records the matching case.
             */
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library takes its lock from its tree, so it must already be adopted
                // under a RootNode when a message runs.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                // On a prepared node (bit 0 set), the first interpreted call goes to the slow
                // path, which wipes the prepared state so that cases are learned from real
                // receivers. Compiled code skips this test and keeps the prepared cases.
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return readI8Slow(object, offset);
                }
                // 0b110 covers both readI8 cases, so a method with no recorded case skips both
                // guard tests at once.
                if ((bits & 0b110) != 0) {
                    if ((bits & 0b10) != 0 && ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I8_SIZE)) {
                        return ManagedMemoryLibrary.ReadI8Node.readI8(object, offset);
                    }
                    // The foreign case can use readNode without a null check, because bit 2 is set
                    // only after readNode has been inserted.
                    if ((bits & 0b100) != 0 && !ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I8_SIZE)) {
                        return ManagedMemoryLibrary.ReadI8Node.readI8Foreign(object, offset, this.readNode);
                    }
                }
                // state is CompilationFinal, so compiled code must be invalidated before the slow
                // path changes it; otherwise compiled code would go on acting on the old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8Slow(object, offset);
            }

            /**
             * Runs under the tree lock so that threads reaching their first call together do not
             * race on state or on child insertion. The lock is released before the read itself
             * runs, and the finally block unlocks only if that has not happened yet, for example
             * when an exception comes first.
             */
            private byte readI8Slow(DispatchObject object, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Wipes a prepared state before recording the real case; bits is read
                    // afterwards, so the new bit is added to the cleared value rather than to the
                    // prepared one.
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I8_SIZE)) {
                        // Records bit 1 only; the direct read needs no child node.
                        this.state = bits = bits | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI8Node.readI8(object, offset);
                    }
                    if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I8_SIZE)) {
                        // Keeps readNode if another read method has already created it, since all
                        // foreign cases share one node; insert adopts it either way.
                        this.readNode = super.insert((this.readNode == null) ? NodeFactories.ManagedReadNodes.createForeignRead() : this.readNode);
                        // state is written before the lock is released, so the next thread to take
                        // the lock sees the new case.
                        this.state = bits = bits | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI8Node.readI8Foreign(object, offset, this.readNode);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Derives the cost from bits 1 and 2 only, the readI8 cases. If neither is set, the
             * cost is UNINITIALIZED. x & (x - 1) clears the lowest set bit, so a zero result means
             * exactly one case: 0b010 & 0b001 = 0 gives MONOMORPHIC, while 0b110 & 0b101 = 0b100
             * gives POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int bits = this.state;
                if ((bits & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((bits & 0b110 & ((bits & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Returns at once if bit 0 is already set, so preparing twice does nothing. Otherwise
             * it inserts and prepares a fresh foreign-read node once for each of the seven foreign
             * cases; each insert replaces the previous node, so only the last one stays in
             * readNode.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
                // An adoptable node must be prepared while the current thread holds its tree lock;
                // getLock is expected to return a ReentrantLock here, or the cast fails.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int bits = this.state;
                if ((bits & 0b1) != 0) {
                    return;
                }
                this.readNode = super.insert(NodeFactories.ManagedReadNodes.createForeignRead());
                assert NodeUtil.assertRecursion(this.readNode, 1);
                ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, node);
                this.readNode = super.insert(NodeFactories.ManagedReadNodes.createForeignRead());
                assert NodeUtil.assertRecursion(this.readNode, 1);
                ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, node);
                this.readNode = super.insert(NodeFactories.ManagedReadNodes.createForeignRead());
                assert NodeUtil.assertRecursion(this.readNode, 1);
                ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, node);
                this.readNode = super.insert(NodeFactories.ManagedReadNodes.createForeignRead());
                assert NodeUtil.assertRecursion(this.readNode, 1);
                ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, node);
                this.readNode = super.insert(NodeFactories.ManagedReadNodes.createForeignRead());
                assert NodeUtil.assertRecursion(this.readNode, 1);
                ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, node);
                this.readNode = super.insert(NodeFactories.ManagedReadNodes.createForeignRead());
                assert NodeUtil.assertRecursion(this.readNode, 1);
                ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, node);
                // The foreign pointer case needs two children, so a toPointerNode is inserted and
                // prepared after this read node.
                this.readNode = super.insert(NodeFactories.ManagedReadNodes.createForeignRead());
                this.toPointerNode = super.insert(LLVMToPointerNodeGen.create());
                assert NodeUtil.assertRecursion(this.readNode, 1);
                ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, node);
                assert NodeUtil.assertRecursion(this.toPointerNode, 1);
                ((GenerateAOT.Provider) this.toPointerNode).prepareForAOT(language, node);
                // 0b1111, 0b1111 << 4 and 0b11111111 << 8 combine to 0xFFFF, which sets bit 0 and
                // all fifteen case bits, so every fast-path bit test passes on a prepared node.
                this.state = bits | 0b1111 | 0b1111 << 4 | 0b11111111 << 8;
            }

            /**
             * Resets state to 0 only when bit 0 is set. readNode and toPointerNode stay in place,
             * so after a reset the slow paths can reuse readNode.
             */
            private void clearState() {
                if ((this.state & 0b1) == 0) {
                    return;
                }
                this.state = 0;
            }

            /**
             * Same scheme as readI8, using bits 3 and 4 (mask 0b11000) and I16_SIZE as the range
             * width.
             */
            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return readI16Slow(object, offset);
                }
                if ((bits & 0b11000) != 0) {
                    if ((bits & 0b1000) != 0 && ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I16_SIZE)) {
                        return ManagedMemoryLibrary.ReadI16Node.readI16(object, offset);
                    }
                    if ((bits & 0b10000) != 0 && !ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I16_SIZE)) {
                        return ManagedMemoryLibrary.ReadI16Node.readI16Foreign(object, offset, this.readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16Slow(object, offset);
            }

            /**
             * Records bit 3 for the direct case or bit 4 for the foreign case; the foreign case
             * shares readNode with every other read method.
             */
            private short readI16Slow(DispatchObject object, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I16_SIZE)) {
                        this.state = bits = bits | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI16Node.readI16(object, offset);
                    }
                    if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I16_SIZE)) {
                        this.readNode = super.insert((this.readNode == null) ? NodeFactories.ManagedReadNodes.createForeignRead() : this.readNode);
                        this.state = bits = bits | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI16Node.readI16Foreign(object, offset, this.readNode);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same scheme as readI8, using bits 5 and 6 (mask 0b1100000) and I32_SIZE as the range
             * width.
             */
            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return readI32Slow(object, offset);
                }
                if ((bits & 0b1100000) != 0) {
                    if ((bits & 0b100000) != 0 && ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I32_SIZE)) {
                        return ManagedMemoryLibrary.ReadI32Node.readI32(object, offset);
                    }
                    if ((bits & 0b1000000) != 0 && !ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I32_SIZE)) {
                        return ManagedMemoryLibrary.ReadI32Node.readI32Foreign(object, offset, this.readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32Slow(object, offset);
            }

            /**
             * Records bit 5 or bit 6 under the lock, then reads after unlocking, as readI8Slow
             * does.
             */
            private int readI32Slow(DispatchObject object, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I32_SIZE)) {
                        this.state = bits = bits | 0b100000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI32Node.readI32(object, offset);
                    }
                    if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I32_SIZE)) {
                        this.readNode = super.insert((this.readNode == null) ? NodeFactories.ManagedReadNodes.createForeignRead() : this.readNode);
                        this.state = bits = bits | 0b1000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI32Node.readI32Foreign(object, offset, this.readNode);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same scheme as readI8, using bits 7 and 8 (mask 0b110000000) and I64_SIZE as the
             * range width; the result stays an Object.
             */
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return readGenericI64Slow(object, offset);
                }
                if ((bits & 0b110000000) != 0) {
                    if ((bits & 0b10000000) != 0 && ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I64_SIZE)) {
                        return ManagedMemoryLibrary.ReadI64Node.readI64(object, offset);
                    }
                    if ((bits & 0b100000000) != 0 && !ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I64_SIZE)) {
                        return ManagedMemoryLibrary.ReadI64Node.readI64Foreign(object, offset, this.readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64Slow(object, offset);
            }

            /**
             * Records bit 7 for the direct case or bit 8 for the foreign case.
             */
            private Object readGenericI64Slow(DispatchObject object, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I64_SIZE)) {
                        this.state = bits = bits | 0b10000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI64Node.readI64(object, offset);
                    }
                    if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.I64_SIZE)) {
                        this.readNode = super.insert((this.readNode == null) ? NodeFactories.ManagedReadNodes.createForeignRead() : this.readNode);
                        this.state = bits = bits | 0b100000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadI64Node.readI64Foreign(object, offset, this.readNode);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same scheme as readI8, using bits 9 and 10 (mask 0b11000000000) and FLOAT_SIZE as
             * the range width.
             */
            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return readFloatSlow(object, offset);
                }
                if ((bits & 0b11000000000) != 0) {
                    if ((bits & 0b1000000000) != 0 && ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.FLOAT_SIZE)) {
                        return ManagedMemoryLibrary.ReadFloatNode.readFloat(object, offset);
                    }
                    if ((bits & 0b10000000000) != 0 && !ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.FLOAT_SIZE)) {
                        return ManagedMemoryLibrary.ReadFloatNode.readFloatForeign(object, offset, this.readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readFloatSlow(object, offset);
            }

            /**
             * Records bit 9 for the direct case or bit 10 for the foreign case.
             */
            private float readFloatSlow(DispatchObject object, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.FLOAT_SIZE)) {
                        this.state = bits = bits | 0b1000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadFloatNode.readFloat(object, offset);
                    }
                    if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.FLOAT_SIZE)) {
                        this.readNode = super.insert((this.readNode == null) ? NodeFactories.ManagedReadNodes.createForeignRead() : this.readNode);
                        this.state = bits = bits | 0b10000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadFloatNode.readFloatForeign(object, offset, this.readNode);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same scheme as readI8, using bits 11 and 12 (mask 0b1100000000000) and DOUBLE_SIZE
             * as the range width.
             */
            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return readDoubleSlow(object, offset);
                }
                if ((bits & 0b1100000000000) != 0) {
                    if ((bits & 0b100000000000) != 0 && ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.DOUBLE_SIZE)) {
                        return ManagedMemoryLibrary.ReadDoubleNode.readDouble(object, offset);
                    }
                    if ((bits & 0b1000000000000) != 0 && !ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.DOUBLE_SIZE)) {
                        return ManagedMemoryLibrary.ReadDoubleNode.readDoubleForeign(object, offset, this.readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readDoubleSlow(object, offset);
            }

            /**
             * Records bit 11 for the direct case or bit 12 for the foreign case.
             */
            private double readDoubleSlow(DispatchObject object, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.DOUBLE_SIZE)) {
                        this.state = bits = bits | 0b100000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadDoubleNode.readDouble(object, offset);
                    }
                    if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.DOUBLE_SIZE)) {
                        this.readNode = super.insert((this.readNode == null) ? NodeFactories.ManagedReadNodes.createForeignRead() : this.readNode);
                        this.state = bits = bits | 0b1000000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadDoubleNode.readDoubleForeign(object, offset, this.readNode);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Three cases on bits 13, 14 and 15 (mask 0b1110000000000000). The guards are tried in
             * the same order as in readPointerSlow, so the native case wins when both the
             * primitive and the managed test would match.
             */
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return readPointerSlow(object, offset);
                }
                if ((bits & 0b1110000000000000) != 0) {
                    if ((bits & 0b10000000000000) != 0 && ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.POINTER_SIZE)) {
                        return ManagedMemoryLibrary.ReadPointerNode.readNativePointer(object, offset);
                    }
                    if ((bits & 0b100000000000000) != 0 && ManagedMemoryLibrary.hasObjectAt(object, offset)) {
                        return ManagedMemoryLibrary.ReadPointerNode.readManagedPointer(object, offset);
                    }
                    // The foreign case repeats both negated guards, because reaching this point
                    // does not prove the earlier guards failed: with bit 13 or 14 clear, their
                    // guards were never evaluated.
                    if ((bits & 0b1000000000000000) != 0 && !ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.POINTER_SIZE) && !ManagedMemoryLibrary.hasObjectAt(object, offset)) {
                        return ManagedMemoryLibrary.ReadPointerNode.readPointerForeign(object, offset, this.readNode, this.toPointerNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerSlow(object, offset);
            }

            /**
             * Records the first case that matches, in the order native, managed, foreign, so the
             * recorded bits always agree with the order used on the fast path.
             */
            private LLVMPointer readPointerSlow(DispatchObject object, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.POINTER_SIZE)) {
                        this.state = bits = bits | 0b10000000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadPointerNode.readNativePointer(object, offset);
                    }

                    // Reached only when the offset is not primitive storage. It records bit 14 for
                    // a managed object at the offset and needs no child node.
                    if (ManagedMemoryLibrary.hasObjectAt(object, offset)) {
                        this.state = bits = bits | 0b100000000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadPointerNode.readManagedPointer(object, offset);
                    }
                    if (!ManagedMemoryLibrary.isPrimitiveRange(object, offset, ManagedObjectType.POINTER_SIZE) && !ManagedMemoryLibrary.hasObjectAt(object, offset)) {
                        this.readNode = super.insert((this.readNode == null) ? NodeFactories.ManagedReadNodes.createForeignRead() : this.readNode);
                        // Unlike readNode, toPointerNode is created anew each time this case is
                        // recorded and replaces any earlier node, including a prepared one.
                        this.toPointerNode = super.insert(LLVMToPointerNodeGen.create());
                        this.state = bits = bits | 0b1000000000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedMemoryLibrary.ReadPointerNode.readPointerForeign(object, offset, this.readNode, this.toPointerNode);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{object, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Needs no state, because accessibility is decided by the object itself on every call.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedMemoryLibrary.isAccessible((DispatchObject) receiver);
            }
        }

    }

    /**
     * Eager provider for the managed-write export; it too only forces the outer static block.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    public static final class ManagedWriteProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMLibraryExports.ensureInitialized();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }

    }

    /**
     * Export of LLVMManagedWriteLibrary. Typed writes forward to ManagedMemoryLibrary with a store
     * node, pointer writes also take a ConditionProfile, and writeGenericI64 chooses its path from
     * the runtime class of the boxed value.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class ManagedWriteExport extends LibraryExport<LLVMManagedWriteLibrary> {

        private ManagedWriteExport() {
            // Same shape as the other exports' constructors; the trailing number here is 3.
            super(LLVMManagedWriteLibrary.class, DispatchObject.class, false, true, 3);
        }

        protected LLVMManagedWriteLibrary uncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedManagedWrite(receiver);
        }

        protected LLVMManagedWriteLibrary cachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedManagedWrite(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedLibrary(receiver);
        }

        /**
         * Uncached writes: every message fetches the uncached store node from NodeFactories on
         * each call and keeps no state.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class UncachedManagedWrite extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedManagedWrite(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Accepts a Long or an LLVMPointer: the long is stored directly, and the pointer goes
             * through writePointerValue. For example, 42L takes the first branch, while an Integer
             * 42 matches neither branch and raises UnsupportedSpecializationException.
             */
            @TruffleBoundary
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (value instanceof Long) {
                    ManagedMemoryLibrary.WriteI64Node.writeI64Direct(object, offset, (long) value, NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
                    return;
                }
                // A pointer write needs a ConditionProfile; the uncached profile is used because
                // this variant cannot keep one of its own.
                if (value instanceof LLVMPointer) {
                    ManagedMemoryLibrary.WriteI64Node.writePointerValue(object, offset, (LLVMPointer) value, ConditionProfile.getUncached(), NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{object, offset, value});
            }

            /**
             * Uses the same isAccessible test as isReadable, so a single object-wide property
             * governs both directions.
             */
            @TruffleBoundary
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isAccessible((DispatchObject) receiver);
            }

            /**
             * Fixed-width writes have no cases to choose between; each passes the value and the
             * uncached store node to the matching ManagedMemoryLibrary helper.
             */
            @TruffleBoundary
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.writeI8((DispatchObject) receiver, offset, value, NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
            }

            @TruffleBoundary
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.writeI16((DispatchObject) receiver, offset, value, NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
            }

            @TruffleBoundary
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.writeI32((DispatchObject) receiver, offset, value, NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
            }

            @TruffleBoundary
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.writeI64((DispatchObject) receiver, offset, value, NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
            }

            @TruffleBoundary
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.writeFloat((DispatchObject) receiver, offset, value, NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
            }

            @TruffleBoundary
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.writeDouble((DispatchObject) receiver, offset, value, NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
            }

            /**
             * Pointer writes, unlike the other fixed writes, also take the uncached
             * ConditionProfile, as writeGenericI64 does for its pointer branch.
             */
            @TruffleBoundary
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer pointer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.writePointer((DispatchObject) receiver, offset, pointer, ConditionProfile.getUncached(), NodeFactories.ManagedNodeFactory.getUncachedStoreNode());
            }
        }

        /**
         * Cached writes record cases in state. Bit 0 marks a prepared node, bits 1 and 2 hold
         * writeGenericI64 (Long, LLVMPointer), and bits 3 to 9 hold writeI8, writeI16, writeI32,
         * writeI64, writeFloat, writeDouble and writePointer in that order.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedManagedWrite extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            // bit 0: prepared for AOT; higher bits: active specializations
            @CompilationFinal private volatile int state;

            /**
             * A single store node shared by every write method; each slow path creates it only if
             * it is still null.
             */
            @Child private ManagedMemoryLibrary.StoreNode writeNode;

            /**
             * Shared by the pointer case of writeGenericI64 and by writePointer. It is set once
             * under the lock and then read by compiled code as a constant.
             */
            @CompilationFinal private ConditionProfile conditionProfile;

            protected CachedManagedWrite(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * The Long case is guarded by bit 1 and the LLVMPointer case by bit 2. Any other value
             * class drops to the slow path, which rejects it.
             */
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writeGenericI64Slow(object, offset, value);
                    return;
                }
                // 0b110 covers both writeGenericI64 cases, so the instanceof tests are skipped
                // until one of them is recorded.
                if ((bits & 0b110) != 0) {
                    if ((bits & 0b10) != 0 && value instanceof Long) {
                        ManagedMemoryLibrary.WriteI64Node.writeI64Direct(object, offset, (long) value, this.writeNode);
                        return;
                    }
                    if ((bits & 0b100) != 0 && value instanceof LLVMPointer) {
                        ManagedMemoryLibrary.WriteI64Node.writePointerValue(object, offset, (LLVMPointer) value, this.conditionProfile, this.writeNode);
                        return;
                    }
                }
                // Invalidates compiled code before the slow path changes state, which compiled
                // code treats as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeGenericI64Slow(object, offset, value);
            }

            /**
             * Records bit 1 or bit 2 according to the value's class, creating the shared store
             * node and, for pointers, the shared profile if they are missing. It locks, updates
             * and unlocks as readI8Slow does.
             */
            private void writeGenericI64Slow(DispatchObject object, long offset, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (value instanceof Long) {
                        // The value is unboxed while the lock is held, but the write itself runs
                        // only after the lock has been released.
                        long longValue = ((long) value);
                        this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                        this.state = bits = bits | 0b10;
                        lock.unlock();
                        hasLock = false;
                        ManagedMemoryLibrary.WriteI64Node.writeI64Direct(object, offset, longValue, this.writeNode);
                        return;
                    }

                    if (value instanceof LLVMPointer) {
                        LLVMPointer aValue = ((LLVMPointer) value);
                        // The profile is created only on first need; reusing it keeps whatever
                        // writePointer has already gathered in it.
                        this.conditionProfile = (this.conditionProfile == null) ? ConditionProfile.createBinaryProfile() : this.conditionProfile;
                        this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                        this.state = bits = bits | 0b100;
                        lock.unlock();
                        hasLock = false;
                        ManagedMemoryLibrary.WriteI64Node.writePointerValue(object, offset, aValue, this.conditionProfile, this.writeNode);
                        return;
                    }
                    // Reached for any value that is neither a Long nor an LLVMPointer, including
                    // null.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{object, offset, value});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Derives the cost from bits 1 and 2, the writeGenericI64 cases, with the same
             * single-bit test as the read export: 0b100 alone gives MONOMORPHIC, both bits give
             * POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int bits = this.state;
                if ((bits & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((bits & 0b110 & ((bits & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Returns if already prepared. Otherwise it inserts and prepares a fresh store node
             * once for each of the nine cases, each replacing the last. For the two pointer cases
             * it creates a profile and disables it.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int bits = this.state;
                if ((bits & 0b1) != 0) {
                    return;
                }
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.conditionProfile = ConditionProfile.createBinaryProfile();
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                this.conditionProfile.disable();
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                this.conditionProfile = ConditionProfile.createBinaryProfile();
                this.writeNode = super.insert(NodeFactories.ManagedNodeFactory.createStoreNode());
                this.conditionProfile.disable();
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, node);
                // 0b1111111111 sets bit 0 and bits 1 to 9, so every write fast path finds its case
                // recorded.
                this.state = bits | 0b1111111111;
            }

            /**
             * Does nothing unless bit 0 is set. It then resets the shared profile if either
             * pointer case (bit 2 or bit 9) is recorded, so profiling starts again from nothing,
             * and zeroes state; the store node and the profile object themselves stay.
             */
            private void clearState() {
                int bits = this.state;
                if ((bits & 0b1) == 0) {
                    return;
                }
                if ((bits & 0b100) != 0) {
                    this.conditionProfile.reset();
                }
                if ((bits & 0b1000000000) != 0) {
                    this.conditionProfile.reset();
                }
                this.state = 0;
            }

            /**
             * Needs no state; like isReadable, it asks isAccessible on every call.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedMemoryLibrary.isAccessible((DispatchObject) receiver);
            }

            /**
             * Single case on bit 3: once recorded, compiled code writes through the shared store
             * node without testing the value.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writeI8Slow(object, offset, value);
                    return;
                }
                if ((bits & 0b1000) != 0) {
                    ManagedMemoryLibrary.writeI8(object, offset, value, this.writeNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI8Slow(object, offset, value);
            }

            /**
             * Records bit 3 and makes sure the store node exists. There is no guard that could
             * fail, so this path never raises UnsupportedSpecializationException.
             */
            private void writeI8Slow(DispatchObject object, long offset, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                    this.state = bits = bits | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.writeI8(object, offset, value, this.writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 4, otherwise identical to writeI8.
             */
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writeI16Slow(object, offset, value);
                    return;
                }
                if ((bits & 0b10000) != 0) {
                    ManagedMemoryLibrary.writeI16(object, offset, value, this.writeNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI16Slow(object, offset, value);
            }

            /**
             * Records bit 4 under the lock and writes the short after unlocking.
             */
            private void writeI16Slow(DispatchObject object, long offset, short value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                    this.state = bits = bits | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.writeI16(object, offset, value, this.writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 5, otherwise identical to writeI8.
             */
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writeI32Slow(object, offset, value);
                    return;
                }
                if ((bits & 0b100000) != 0) {
                    ManagedMemoryLibrary.writeI32(object, offset, value, this.writeNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32Slow(object, offset, value);
            }

            /**
             * Records bit 5 under the lock and writes the int after unlocking.
             */
            private void writeI32Slow(DispatchObject object, long offset, int value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                    this.state = bits = bits | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.writeI32(object, offset, value, this.writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 6, distinct from writeGenericI64's Long case on bit 1, although
             * both store 64-bit values.
             */
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writeI64Slow(object, offset, value);
                    return;
                }
                if ((bits & 0b1000000) != 0) {
                    ManagedMemoryLibrary.writeI64(object, offset, value, this.writeNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI64Slow(object, offset, value);
            }

            /**
             * Records bit 6 under the lock and writes the long after unlocking.
             */
            private void writeI64Slow(DispatchObject object, long offset, long value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                    this.state = bits = bits | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.writeI64(object, offset, value, this.writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 7, otherwise identical to writeI8.
             */
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writeFloatSlow(object, offset, value);
                    return;
                }
                if ((bits & 0b10000000) != 0) {
                    ManagedMemoryLibrary.writeFloat(object, offset, value, this.writeNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeFloatSlow(object, offset, value);
            }

            /**
             * Records bit 7 under the lock and writes the float after unlocking.
             */
            private void writeFloatSlow(DispatchObject object, long offset, float value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                    this.state = bits = bits | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.writeFloat(object, offset, value, this.writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 8, otherwise identical to writeI8.
             */
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writeDoubleSlow(object, offset, value);
                    return;
                }
                if ((bits & 0b100000000) != 0) {
                    ManagedMemoryLibrary.writeDouble(object, offset, value, this.writeNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeDoubleSlow(object, offset, value);
            }

            /**
             * Records bit 8 under the lock and writes the double after unlocking.
             */
            private void writeDoubleSlow(DispatchObject object, long offset, double value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                    this.state = bits = bits | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.writeDouble(object, offset, value, this.writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 9. It uses both the shared store node and the shared profile,
             * which bit 9 guarantees have been set.
             */
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer pointer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    writePointerSlow(object, offset, pointer);
                    return;
                }
                if ((bits & 0b1000000000) != 0) {
                    ManagedMemoryLibrary.writePointer(object, offset, pointer, this.conditionProfile, this.writeNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerSlow(object, offset, pointer);
            }

            /**
             * Creates the shared profile only if writeGenericI64's pointer case has not already
             * done so, then records bit 9.
             */
            private void writePointerSlow(DispatchObject object, long offset, LLVMPointer pointer) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.conditionProfile = (this.conditionProfile == null) ? ConditionProfile.createBinaryProfile() : this.conditionProfile;
                    this.writeNode = super.insert((this.writeNode == null) ? NodeFactories.ManagedNodeFactory.createStoreNode() : this.writeNode);
                    this.state = bits = bits | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.writePointer(object, offset, pointer, this.conditionProfile, this.writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

    }

    /**
     * Eager provider for the f export; the class name it returns is a string that must stay in
     * step with f.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    public static final class MemoryLibraryProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMLibraryExports.ensureInitialized();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.a.a.f";
        }

    }

    /**
     * Export of f for DispatchObject receivers. It implements copying between objects,
     * compare-exchange, fill and bulk copies to and from native pointers, plus queries that
     * forward straight to ManagedMemoryLibrary.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class MemoryLibraryExport extends LibraryExport<f> {

        private MemoryLibraryExport() {
            // Same shape as the other exports' constructors; the trailing number here is 4.
            super(f.class, DispatchObject.class, false, true, 4);
        }

        protected f uncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedMemoryLibrary(receiver);
        }

        protected f cachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedMemoryLibrary(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedLibrary(receiver);
        }

        /**
         * Uncached variant of the f export. Helper libraries come from the factories' getUncached
         * on every call, so nothing is cached between receivers.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class UncachedMemoryLibrary extends f {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedMemoryLibrary(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Chooses by whether other is foreign: copyToForeign for a foreign target,
             * copyToManaged otherwise. The uncached asForeign library is fetched again for each
             * test and each helper call.
             */
            @TruffleBoundary
            @Override
            public void copy(Object receiver, long offset, Object other, long otherOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (asForeignFactory.getUncached().isForeign(other)) {
                    // Also passes an uncached f library, through which the copy can send messages
                    // to the other object.
                    ManagedMemoryLibrary.CopyNode.copyToForeign(object, offset, other, otherOffset, length, asForeignFactory.getUncached(),
                                    memoryLibraryFactory.getUncached());
                    return;
                }
                if (!asForeignFactory.getUncached().isForeign(other)) {
                    // The managed copy uses the uncached copy-to-managed node from NodeFactories
                    // instead of an f library.
                    ManagedMemoryLibrary.CopyNode.copyToManaged(object, offset, other, otherOffset, length, asForeignFactory.getUncached(),
                                    NodeFactories.ForeignNodes.getUncachedCopyToManagedNode());
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{object, offset, other, otherOffset, length});
            }

            /**
             * Matches expected and newValue as a pair of the same boxed type, trying Byte, Short,
             * Integer, Long and then LLVMPointer. For example, Integer 5 with Integer 7 runs
             * compareAndSwapI32, while Integer 5 with Long 7L matches no pair.
             */
            @TruffleBoundary
            @Override
            public CompareExchangeNode.CompareExchangeResult compareExchange(Object receiver, long offset, Object expected, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject object = (DispatchObject) receiver;
                if (expected instanceof Byte) {
                    byte oExpected = ((byte) expected);
                    if (newValue instanceof Byte) {
                        return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI8(object, offset, oExpected, (byte) newValue, managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached());
                    }
                }
                if (expected instanceof Short) {
                    short oExpected = ((short) expected);
                    if (newValue instanceof Short) {
                        return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI16(object, offset, oExpected, (short) newValue, managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached());
                    }
                }
                if (expected instanceof Integer) {
                    int oExpected = ((int) expected);
                    if (newValue instanceof Integer) {
                        return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI32(object, offset, oExpected, (int) newValue, managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached());
                    }
                }
                // The 64-bit case takes the uncached address-equality operation as well, like the
                // pointer case below.
                if (expected instanceof Long) {
                    long oExpected = ((long) expected);
                    if (newValue instanceof Long) {
                        return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI64(object, offset, oExpected, (long) newValue, managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached(), LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                    }
                }
                if (expected instanceof LLVMPointer) {
                    LLVMPointer oExpected = ((LLVMPointer) expected);
                    if (newValue instanceof LLVMPointer) {
                        return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapPointer(object, offset, oExpected, (LLVMPointer) newValue, managedReadFactory.getUncached(),
                                        managedWriteFactory.getUncached(), LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                    }
                }
                // Reached when the two values differ in boxed type, or when either is of a class
                // outside the five listed, or is null.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{object, offset, expected, newValue});
            }

            /**
             * Answers from the object itself; no helper library is needed.
             */
            @TruffleBoundary
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isForeign((DispatchObject) receiver);
            }

            @TruffleBoundary
            @Override
            public boolean isAddressable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isAddressable((DispatchObject) receiver);
            }

            /**
             * Forwards to getByteCount on the object, with no offset or range involved.
             */
            @TruffleBoundary
            @Override
            public long getByteCount(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.getByteCount((DispatchObject) receiver);
            }

            /**
             * Writes value into length bytes starting at offset, through an uncached write library
             * and the uncached loop profile.
             */
            @TruffleBoundary
            @Override
            public void fill(Object receiver, long offset, long length, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.fillBytes((DispatchObject) receiver, offset, length, value, managedWriteFactory.getUncached(),
                                LoopConditionProfile.getUncached());
            }

            /**
             * Copies length bytes starting at offset out of the managed object into native memory
             * at pointer, reading through an uncached read library.
             */
            @TruffleBoundary
            @Override
            public void copyToNative(Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.copyToNative((DispatchObject) receiver, offset, pointer, length, managedReadFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            /**
             * The reverse of copyToNative: bytes come from the native pointer and are written into
             * the object through an uncached write library.
             */
            @TruffleBoundary
            @Override
            public void copyFromNative(Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.copyFromNative((DispatchObject) receiver, offset, pointer, length,
                                managedWriteFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            /**
             * Forwards to ManagedMemoryLibrary.flush with no arguments besides the object.
             */
            @TruffleBoundary
            @Override
            public void flush(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.flush((DispatchObject) receiver);
            }

        }

        /**
         * Cached variant of the f export with cases in state. Bit 0 marks a prepared node, bits 1
         * and 2 hold copy (foreign, managed), and bits 3 to 7 hold compareExchange for byte,
         * short, int, long and pointer. Bit 8 holds fill, bit 9 copyToNative and bit 10
         * copyFromNative.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedMemoryLibrary extends f implements GenerateAOT.Provider {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            // bit 0: prepared for AOT; higher bits: active specializations
            @CompilationFinal private volatile int state;

            /**
             * foreignLibrary and foreignMemoryLibrary serve only the copy-to-foreign case, set
             * together with bit 1.
             */
            @Child private LLVMAsForeignLibrary foreignLibrary;
            @Child private f foreignMemoryLibrary;

            /**
             * A separate asForeign library for the copy-to-managed case, so each copy case keeps
             * its own dispatch cache.
             */
            @Child private LLVMAsForeignLibrary foreignLibraryCopy;

            /**
             * Paired with foreignLibraryCopy for the copy-to-managed case.
             */
            @Child private ManagedMemoryLibrary.CopyToManagedNode foreignCheckNode;

            /**
             * Each compare-exchange width has its own read and write pair, so recording one width
             * replaces only that pair.
             */
            @Child private LLVMManagedReadLibrary byteReadLibrary;
            @Child private LLVMManagedWriteLibrary byteWriteLibrary;
            @Child private LLVMManagedReadLibrary shortReadLibrary;
            @Child private LLVMManagedWriteLibrary shortWriteLibrary;
            @Child private LLVMManagedReadLibrary intReadLibrary;
            @Child private LLVMManagedWriteLibrary intWriteLibrary;
            @Child private LLVMManagedReadLibrary longReadLibrary;
            @Child private LLVMManagedWriteLibrary longWriteLibrary;
            @Child private LLVMManagedReadLibrary pointerReadLibrary;
            @Child private LLVMManagedWriteLibrary pointerWriteLibrary;

            /**
             * The fill case's write library and counting loop profile, both set together with bit
             * 8.
             */
            @Child private LLVMManagedWriteLibrary fillWriteLibrary;
            @CompilationFinal private LoopConditionProfile fillProfile;

            /**
             * Read library and loop profile for copyToNative, set together with bit 9.
             */
            @Child private LLVMManagedReadLibrary copyReadLibrary;
            @CompilationFinal private LoopConditionProfile copyProfile;

            /**
             * Write library and loop profile for copyFromNative, set together with bit 10.
             */
            @Child private LLVMManagedWriteLibrary copyWriteLibrary;
            @CompilationFinal private LoopConditionProfile copyWriteProfile;

            /**
             * Shared by the long and pointer compare-exchange cases; slow paths create it only
             * when it is null.
             */
            @Child private LLVMAddressEqualsNode.Operation addressEqualsOperation;

            protected CachedMemoryLibrary(Object receiver) {
                // Only the dispatch library is created here; every other child appears when its
                // case is first recorded or prepared.
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * Each copy case tests with the asForeign library stored alongside its own bit:
             * foreignLibrary for bit 1 and foreignLibraryCopy for bit 2. An answer that fits
             * neither recorded case drops to copySlow.
             */
            @Override
            public void copy(Object receiver, long offset, Object other, long otherOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    copySlow(object, offset, other, otherOffset, length);
                    return;
                }
                // 0b110 covers both copy cases; if neither is recorded, the foreign tests are
                // skipped entirely.
                if ((bits & 0b110) != 0) {
                    if ((bits & 0b10) != 0 && this.foreignLibrary.isForeign(other)) {
                        ManagedMemoryLibrary.CopyNode.copyToForeign(object, offset, other, otherOffset, length, this.foreignLibrary, this.foreignMemoryLibrary);
                        return;
                    }
                    if ((bits & 0b100) != 0 && !this.foreignLibraryCopy.isForeign(other)) {
                        ManagedMemoryLibrary.CopyNode.copyToManaged(object, offset, other, otherOffset, length, this.foreignLibraryCopy, this.foreignCheckNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copySlow(object, offset, other, otherOffset, length);
            }

            /**
             * Builds a dispatched asForeign library (limit 3) and asks it whether other is
             * foreign. If so, it records bit 1 together with a dispatched f library. If not, it
             * builds a second library, asks again, and records bit 2 together with a
             * copy-to-managed node.
             */
            private void copySlow(DispatchObject object, long offset, Object other, long otherOffset, long length) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    // Inserted before the test so the library is adopted while it dispatches. If
                    // the answer is not foreign, this library is left out of the fields.
                    LLVMAsForeignLibrary lFLibrary = super.insert(asForeignFactory.createDispatched(3));
                    if (lFLibrary.isForeign(other)) {
                        this.foreignLibrary = super.insert(lFLibrary);
                        this.foreignMemoryLibrary = super.insert(memoryLibraryFactory.createDispatched(3));
                        this.state = bits = bits | 0b10;
                        lock.unlock();
                        hasLock = false;
                        ManagedMemoryLibrary.CopyNode.copyToForeign(object, offset, other, otherOffset, length, lFLibrary, this.foreignMemoryLibrary);
                        return;
                    }
                    LLVMAsForeignLibrary fVLibrary = super.insert(asForeignFactory.createDispatched(3));
                    // If the second library now calls other foreign, the call is rejected as
                    // unsupported rather than recorded as the managed case.
                    if (fVLibrary.isForeign(other)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{object, offset, other, otherOffset, length});
                    }
                    this.foreignLibraryCopy = super.insert(fVLibrary);
                    this.foreignCheckNode = super.insert(NodeFactories.ForeignNodes.createCopyToManagedNode());
                    this.state = bits = bits | 0b100;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.CopyNode.copyToManaged(object, offset, other, otherOffset, length, fVLibrary, this.foreignCheckNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Derives the cost from bits 1 and 2, the two copy cases, with the same single-bit
             * test used elsewhere in this class.
             */
            @Override
            public NodeCost getCost() {
                int bits = this.state;
                if ((bits & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((bits & 0b110 & ((bits & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Prepares every case except copy-to-foreign: the managed copy, each compare-exchange
             * pair, fill and the two native copies. The new loop profiles are disabled. Returns at
             * once if the node is already prepared.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int bits = this.state;
                if ((bits & 0b1) != 0) {
                    return;
                }
                this.foreignLibraryCopy = super.insert(asForeignFactory.createDispatched(3));
                this.foreignCheckNode = super.insert(NodeFactories.ForeignNodes.createCopyToManagedNode());
                // Dispatched libraries are prepared only if they implement GenerateAOT.Provider,
                // so each is tested before the cast; the copy-to-managed node and the
                // address-equality operation are cast directly.
                if (this.foreignLibraryCopy instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.foreignLibraryCopy, 1);
                    ((GenerateAOT.Provider) this.foreignLibraryCopy).prepareForAOT(language, node);
                }
                assert NodeUtil.assertRecursion(this.foreignCheckNode, 1);
                ((GenerateAOT.Provider) this.foreignCheckNode).prepareForAOT(language, node);
                this.byteReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.byteWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                if (this.byteReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.byteReadLibrary, 1);
                    ((GenerateAOT.Provider) this.byteReadLibrary).prepareForAOT(language, node);
                }
                if (this.byteWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.byteWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.byteWriteLibrary).prepareForAOT(language, node);
                }
                this.shortReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.shortWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                if (this.shortReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.shortReadLibrary, 1);
                    ((GenerateAOT.Provider) this.shortReadLibrary).prepareForAOT(language, node);
                }
                if (this.shortWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.shortWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.shortWriteLibrary).prepareForAOT(language, node);
                }
                this.intReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.intWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                if (this.intReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.intReadLibrary, 1);
                    ((GenerateAOT.Provider) this.intReadLibrary).prepareForAOT(language, node);
                }
                if (this.intWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.intWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.intWriteLibrary).prepareForAOT(language, node);
                }
                this.longReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.longWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                // Created here for the long case and created again for the pointer case below;
                // only the second instance stays in the field.
                this.addressEqualsOperation = super.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                if (this.longReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.longReadLibrary, 1);
                    ((GenerateAOT.Provider) this.longReadLibrary).prepareForAOT(language, node);
                }
                if (this.longWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.longWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.longWriteLibrary).prepareForAOT(language, node);
                }
                assert NodeUtil.assertRecursion(this.addressEqualsOperation, 1);
                ((GenerateAOT.Provider) this.addressEqualsOperation).prepareForAOT(language, node);
                this.pointerReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.pointerWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                this.addressEqualsOperation = super.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                if (this.pointerReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.pointerReadLibrary, 1);
                    ((GenerateAOT.Provider) this.pointerReadLibrary).prepareForAOT(language, node);
                }
                if (this.pointerWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.pointerWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.pointerWriteLibrary).prepareForAOT(language, node);
                }
                assert NodeUtil.assertRecursion(this.addressEqualsOperation, 1);
                ((GenerateAOT.Provider) this.addressEqualsOperation).prepareForAOT(language, node);
                this.fillWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                this.fillProfile = LoopConditionProfile.createCountingProfile();
                this.fillProfile.disable();
                if (this.fillWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.fillWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.fillWriteLibrary).prepareForAOT(language, node);
                }
                this.copyReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.copyProfile = LoopConditionProfile.createCountingProfile();
                this.copyProfile.disable();
                if (this.copyReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.copyReadLibrary, 1);
                    ((GenerateAOT.Provider) this.copyReadLibrary).prepareForAOT(language, node);
                }
                this.copyWriteLibrary = super.insert(managedWriteFactory.createDispatched(3));
                this.copyWriteProfile = LoopConditionProfile.createCountingProfile();
                this.copyWriteProfile.disable();
                if (this.copyWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.copyWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.copyWriteLibrary).prepareForAOT(language, node);
                }
                // 0b11111111101 sets bit 0 and bits 2 to 10 but leaves bit 1 clear. The first
                // foreign copy on a prepared node therefore leaves the fast path and enters
                // copySlow, which then wipes the prepared state.
                this.state = bits | 0b11111111101;
            }

            /**
             * Does nothing unless bit 0 is set. It resets the loop profiles of any recorded fill
             * or native-copy case, zeroes state and nulls foreignLibraryCopy along with every read
             * and write library. foreignLibrary, foreignMemoryLibrary, foreignCheckNode and
             * addressEqualsOperation stay in their fields.
             */
            private void clearState() {
                int bits = this.state;
                if ((bits & 0b1) == 0) {
                    return;
                }
                if ((bits & 0b100000000) != 0) {
                    this.fillProfile.reset();
                }
                if ((bits & 0b1000000000) != 0) {
                    this.copyProfile.reset();
                }
                if ((bits & 0b10000000000) != 0) {
                    this.copyWriteProfile.reset();
                }

                this.state = 0;
                this.foreignLibraryCopy = null;
                this.byteReadLibrary = null;
                this.byteWriteLibrary = null;
                this.shortReadLibrary = null;
                this.shortWriteLibrary = null;
                this.intReadLibrary = null;
                this.intWriteLibrary = null;
                this.longReadLibrary = null;
                this.longWriteLibrary = null;
                this.pointerReadLibrary = null;
                this.pointerWriteLibrary = null;
                this.fillWriteLibrary = null;
                this.copyReadLibrary = null;
                this.copyWriteLibrary = null;
            }

            /**
             * Runs a recorded width only when both values have that width's boxed type; anything
             * else drops to operateSlow.
             */
            @Override
            public CompareExchangeNode.CompareExchangeResult compareExchange(Object receiver, long offset, Object expected, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    return operateSlow(object, offset, expected, newValue);
                }
                // 0b11111000 covers bits 3 to 7, the five compare-exchange widths; if none is
                // recorded, the type tests are skipped.
                if ((bits & 0b11111000) != 0) {
                    if ((bits & 0b1000) != 0 && expected instanceof Byte) {
                        byte oExpected = ((byte) expected);
                        if (newValue instanceof Byte) {
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI8(object, offset, oExpected, (byte) newValue, this.byteReadLibrary, this.byteWriteLibrary);
                        }
                    }
                    if ((bits & 0b10000) != 0 && expected instanceof Short) {
                        short oExpected = ((short) expected);
                        if (newValue instanceof Short) {
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI16(object, offset, oExpected, (short) newValue, this.shortReadLibrary, this.shortWriteLibrary);
                        }
                    }
                    if ((bits & 0b100000) != 0 && expected instanceof Integer) {
                        int oExpected = ((int) expected);
                        if (newValue instanceof Integer) {
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI32(object, offset, oExpected, (int) newValue, this.intReadLibrary, this.intWriteLibrary);
                        }
                    }
                    if ((bits & 0b1000000) != 0 && expected instanceof Long) {
                        long oExpected = ((long) expected);
                        if (newValue instanceof Long) {
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI64(object, offset, oExpected, (long) newValue, this.longReadLibrary, this.longWriteLibrary,
                                            this.addressEqualsOperation);
                        }
                    }
                    if ((bits & 0b10000000) != 0 && expected instanceof LLVMPointer) {
                        LLVMPointer oExpected = ((LLVMPointer) expected);
                        if (newValue instanceof LLVMPointer) {
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapPointer(object, offset, oExpected, (LLVMPointer) newValue, this.pointerReadLibrary, this.pointerWriteLibrary,
                                            this.addressEqualsOperation);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return operateSlow(object, offset, expected, newValue);
            }

            /**
             * Records the first same-type pair that matches. Each time a width is recorded, its
             * read and write libraries are created new (dispatched, limit 1) and replace any
             * earlier pair, while addressEqualsOperation is reused if it is already present.
             */
            private CompareExchangeNode.CompareExchangeResult operateSlow(DispatchObject object, long offset, Object expected, Object newValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    if (expected instanceof Byte) {
                        byte oExpected = ((byte) expected);
                        if (newValue instanceof Byte) {
                            byte oNewValue = ((byte) newValue);
                            this.byteReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            this.byteWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            this.state = bits = bits | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI8(object, offset, oExpected, oNewValue, this.byteReadLibrary, this.byteWriteLibrary);
                        }
                    }
                    if (expected instanceof Short) {
                        short oExpected = ((short) expected);
                        if (newValue instanceof Short) {
                            short oNewValue = ((short) newValue);
                            this.shortReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            this.shortWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            this.state = bits = bits | 0b10000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI16(object, offset, oExpected, oNewValue, this.shortReadLibrary, this.shortWriteLibrary);
                        }
                    }
                    if (expected instanceof Integer) {
                        int oExpected = ((int) expected);
                        if (newValue instanceof Integer) {
                            int oNewValue = ((int) newValue);
                            this.intReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            this.intWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            this.state = bits = bits | 0b100000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI32(object, offset, oExpected, oNewValue, this.intReadLibrary, this.intWriteLibrary);
                        }
                    }
                    if (expected instanceof Long) {
                        long oExpected = ((long) expected);
                        if (newValue instanceof Long) {
                            long oNewValue = ((long) newValue);
                            this.longReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            this.longWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            // Reusing the existing operation keeps a single address-equality node
                            // shared by the long and pointer widths.
                            this.addressEqualsOperation = super.insert((this.addressEqualsOperation == null) ? LLVMAddressEqualsNodeGen.OperationNodeGen.create() : this.addressEqualsOperation);
                            this.state = bits = bits | 0b1000000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapI64(object, offset, oExpected, oNewValue, this.longReadLibrary, this.longWriteLibrary, this.addressEqualsOperation);
                        }
                    }
                    if (expected instanceof LLVMPointer) {
                        LLVMPointer oExpected = ((LLVMPointer) expected);
                        if (newValue instanceof LLVMPointer) {
                            LLVMPointer oNewValue = ((LLVMPointer) newValue);
                            this.pointerReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            this.pointerWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            this.addressEqualsOperation = super.insert((this.addressEqualsOperation == null) ? LLVMAddressEqualsNodeGen.OperationNodeGen.create() : this.addressEqualsOperation);
                            this.state = bits = bits | 0b10000000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedMemoryLibrary.CompareAndSwapNode.compareAndSwapPointer(object, offset, oExpected, oNewValue, this.pointerReadLibrary, this.pointerWriteLibrary, this.addressEqualsOperation);
                        }
                    }
                    // Reached for values of mixed or unsupported classes; nothing is recorded, and
                    // the finally block releases the lock.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{object, offset, expected, newValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Stateless query answered by the object itself, like isAddressable and getByteCount
             * below.
             */
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedMemoryLibrary.isForeign((DispatchObject) receiver);
            }

            @Override
            public boolean isAddressable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedMemoryLibrary.isAddressable((DispatchObject) receiver);
            }

            @Override
            public long getByteCount(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedMemoryLibrary.getByteCount((DispatchObject) receiver);
            }

            /**
             * Single case on bit 8, using the fill write library and its counting profile.
             */
            @Override
            public void fill(Object receiver, long offset, long length, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    fillSlow(object, offset, length, value);
                    return;
                }
                if ((bits & 0b100000000) != 0) {
                    ManagedMemoryLibrary.fillBytes(object, offset, length, value, this.fillWriteLibrary, this.fillProfile);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                fillSlow(object, offset, length, value);
            }

            /**
             * Creates a fresh write library and counting loop profile each time it runs, replacing
             * any prepared ones, and then records bit 8.
             */
            private void fillSlow(DispatchObject object, long offset, long length, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.fillWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                    this.fillProfile = LoopConditionProfile.createCountingProfile();
                    this.state = bits = bits | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.fillBytes(object, offset, length, value, this.fillWriteLibrary, this.fillProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 9, reading through copyReadLibrary with copyProfile.
             */
            @Override
            public void copyToNative(Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    copyToNativeSlow(object, offset, pointer, length);
                    return;
                }
                if ((bits & 0b1000000000) != 0) {
                    ManagedMemoryLibrary.copyToNative(object, offset, pointer, length, this.copyReadLibrary, this.copyProfile);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyToNativeSlow(object, offset, pointer, length);
            }

            /**
             * Creates a fresh read library (limit 1) and counting profile, records bit 9, then
             * copies after unlocking.
             */
            private void copyToNativeSlow(DispatchObject object, long offset, LLVMNativePointer pointer, long length) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.copyReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                    this.copyProfile = LoopConditionProfile.createCountingProfile();
                    this.state = bits = bits | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.copyToNative(object, offset, pointer, length, this.copyReadLibrary, this.copyProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 10, writing through copyWriteLibrary with copyWriteProfile.
             */
            @Override
            public void copyFromNative(Object receiver, long offset, LLVMNativePointer pointer, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject object = (DispatchObject) receiver;
                int bits = this.state;
                if (CompilerDirectives.inInterpreter() && (bits & 0b1) != 0) {
                    copyFromNativeSlow(object, offset, pointer, length);
                    return;
                }
                if ((bits & 0b10000000000) != 0) {
                    ManagedMemoryLibrary.copyFromNative(object, offset, pointer, length, this.copyWriteLibrary, this.copyWriteProfile);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyFromNativeSlow(object, offset, pointer, length);
            }

            /**
             * The write library here is dispatched with a limit of 3, where the fill and
             * compare-exchange libraries use 1.
             */
            private void copyFromNativeSlow(DispatchObject object, long offset, LLVMNativePointer pointer, long length) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((this.state & 0b1) != 0) {
                        clearState();
                    }
                    int bits = this.state;
                    this.copyWriteLibrary = super.insert(managedWriteFactory.createDispatched(3));
                    this.copyWriteProfile = LoopConditionProfile.createCountingProfile();
                    this.state = bits = bits | 0b10000000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedMemoryLibrary.copyFromNative(object, offset, pointer, length, this.copyWriteLibrary, this.copyWriteProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Stateless, like the other queries; flushing needs no helper library.
             */
            @Override
            public void flush(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ManagedMemoryLibrary.flush((DispatchObject) receiver);
            }
        }

    }

    /**
     * Eager provider for the asForeign export; it only forces the outer static block.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    public static final class AsForeignProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMLibraryExports.ensureInitialized();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }

    }

    /**
     * Export of LLVMAsForeignLibrary with a single message, isForeign, forwarded to
     * ManagedMemoryLibrary; neither variant keeps state.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class AsForeignExport extends LibraryExport<LLVMAsForeignLibrary> {

        private AsForeignExport() {
            // Same shape as the other exports' constructors; the trailing number here is 5.
            super(LLVMAsForeignLibrary.class, DispatchObject.class, false, true, 5);
        }

        protected LLVMAsForeignLibrary uncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedAsForeign(receiver);
        }

        protected LLVMAsForeignLibrary cachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedAsForeign(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedLibrary(receiver);
        }

        /**
         * Uncached variant: isForeign answers from the object itself, behind a Truffle boundary.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class UncachedAsForeign extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedAsForeign(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The same helper as the f export's isForeign, so both libraries give the same answer
             * for a receiver.
             */
            @TruffleBoundary
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isForeign((DispatchObject) receiver);
            }

        }

        /**
         * Unlike the other cached variants, it neither implements GenerateAOT.Provider nor
         * overrides getCost.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedAsForeign extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected CachedAsForeign(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isForeign((DispatchObject) receiver);
            }
        }

    }

    /**
     * InteropLibrary export. None of the five providers in this class names InteropLibrary; this
     * export is registered by the same static block that those providers trigger.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class InteropExport extends LibraryExport<InteropLibrary> {

        private InteropExport() {
            // Passes false and 0 where the other exports pass true and a number.
            super(InteropLibrary.class, DispatchObject.class, false, false, 0);
        }

        protected InteropLibrary uncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedInterop(receiver);
        }

        protected InteropLibrary cachedLibrary(Object receiver) {
            // Unlike the other exports' cached factories, this one accepts only a DispatchObject
            // and not a LibraryExport.
            assert receiver instanceof DispatchObject;
            return new CachedInterop(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedLibrary(receiver);
        }

        /**
         * Uncached interop variant: pointer queries go to ManagedPointerSupport, as in the native
         * export, behind a Truffle boundary.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class UncachedInterop extends InteropLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedInterop(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Gives the same answer as LLVMNativeLibrary.isPointer for the same receiver, since
             * both call the same helper.
             */
            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            /**
             * May throw UnsupportedMessageException from ManagedPointerSupport when the receiver
             * has no address to give.
             */
            @TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            /**
             * Implements toNative through ManagedMemoryLibrary.toInterop, handing over this
             * library instance as well as the receiver; it returns nothing, so any effect happens
             * on the object.
             */
            @TruffleBoundary
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.toInterop((DispatchObject) receiver, this);
            }
        }

        /**
         * Cached interop variant; apart from adopting its dispatch library as a child, it matches
         * the uncached one and has no cases to record.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedInterop extends InteropLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected CachedInterop(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedMemoryLibrary.toInterop((DispatchObject) receiver, this);
            }

            /**
             * Fixed at MONOMORPHIC, since this variant keeps no state word.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }
        }

    }

}
