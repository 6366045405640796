/*
 * Routes Truffle library messages for receivers whose dynamic dispatch resolves to
 * ManagedAllocationTag, forwarding native-pointer, managed read and write, foreign-pointer,
 * as-foreign and interop messages to static methods on that class. Loading this class runs its
 * static block, which registers six LibraryExport instances; the five EagerExportProvider classes
 * trigger that by calling ensureRegistered2, which forces class initialization. Each export builds
 * either an uncached library (not adoptable, megamorphic, message methods behind @TruffleBoundary)
 * or a cached one that inserts its DynamicDispatchLibrary as a child node. The cached write and
 * foreign libraries also keep a compilation-final bit set recording which helper children exist,
 * specialize under the AST lock, and invalidate compiled code when a new bit is needed.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.interop.memory.access.ForeignLayoutDescriptor;
import com.oracle.truffle.llvm.interop.memory.access.ForeignReadNodeFactory;
import com.oracle.truffle.llvm.memory.nodes.CompareAndSwapNode;
import com.oracle.truffle.llvm.memory.nodes.CompareExchangeResult;
import com.oracle.truffle.llvm.interop.memory.nodes.gen.ForeignCopyNodeFactory;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMove;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the export classes and the two shared library factories; the private constructor
 * keeps it from being instantiated, and its static initializer is what makes the exports known to
 * the library framework.
 */
@GeneratedBy(ManagedAllocationTag.class)
public final class ManagedLibraryExports {

    /**
     * Lets the library framework register these exports eagerly when LLVMNativeLibrary is set up,
     * instead of waiting until a matching receiver first shows up; the four providers below repeat
     * the same pattern for their own libraries.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    public static final class NativeLibraryProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Only class initialization of ManagedLibraryExports matters here; the JVM initializes
            // a class once, so a second call from this or any other provider does not register the
            // exports again.
            ManagedLibraryExports.ensureRegistered2();
        }

        @Override
        public String getLibraryClassName() {
            // The provider is tied to its library by this fully qualified name, so it must stay in
            // step with the library class that NativeLibraryExport serves.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }

    }

    /**
     * Resolved once during class initialization and shared by every cached and uncached library in
     * this file, each of which uses it to ask a receiver which class its messages dispatch to.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dispatchFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Eager registration hook for LLVMManagedReadLibrary; like the other providers it only forces
     * initialization of the enclosing class.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    public static final class ManagedReadProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            ManagedLibraryExports.ensureRegistered2();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }

    /**
     * Eager registration hook for LLVMManagedWriteLibrary, again delegating to ensureRegistered2.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    public static final class ManagedWriteProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            ManagedLibraryExports.ensureRegistered2();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }

    }

    /**
     * Eager registration hook whose library name is the string returned below; registration itself
     * is the same shared class initialization.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    public static final class ForeignProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            ManagedLibraryExports.ensureRegistered2();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.a.a.f";
        }

    }

    /**
     * Serves the source side of copyFromManaged: ForeignUncached takes its uncached instance, and
     * ForeignCached creates a dispatched child from it.
     */
    private static final LibraryFactory<ForeignPointerLibrary> foreignFactory = LibraryFactory.resolve(ForeignPointerLibrary.class);

    /**
     * Eager registration hook for LLVMAsForeignLibrary, delegating to ensureRegistered2 like the
     * others.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    public static final class AsForeignProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            ManagedLibraryExports.ensureRegistered2();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }

    }

    /**
     * Export of LLVMNativeLibrary for DispatchObject receivers, answering pointer queries through
     * ManagedAllocationTag.isPointer, asPointer and toNativePointer.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    private static final class NativeLibraryExport extends LibraryExport<LLVMNativeLibrary> {

        private NativeLibraryExport() {
            // Receiver class DispatchObject is what the message methods cast to; the two flags and
            // the trailing number are handed to the LibraryExport constructor as they stand.
            super(LLVMNativeLibrary.class, DispatchObject.class, false, true, 1);
        }

        /**
         * Uncached libraries are requested for a concrete receiver, so only a DispatchObject is
         * allowed here.
         */
        protected LLVMNativeLibrary newUncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new NativeLibraryUncached(receiver);
        }

        /**
         * Unlike the uncached path, a LibraryExport is also admitted as receiver; in both cases
         * the receiver is only passed on to create the dispatch library.
         */
        protected LLVMNativeLibrary newCachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new NativeLibraryCached(receiver);
        }

        /**
         * Bridges the framework's untyped factory hook to the typed creator above; createUncached
         * below does the same for the uncached variant.
         */
        @Override
        protected Library createCached(Object receiver) {
            return newCachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return newUncachedLibrary(receiver);
        }

        /**
         * Usable from any call site without adoption: it is never inserted into a tree, and each
         * message crosses a TruffleBoundary, so compilation stops at these calls instead of
         * inlining ManagedAllocationTag code.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class NativeLibraryUncached extends LLVMNativeLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected NativeLibraryUncached(Object receiver) {
                // getUncached rather than create, because this library is never adopted into a
                // tree and so cannot hold a specializing child.
                this.dispatchLibrary = ManagedLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Two checks in order: the receiver must be accepted by the dispatch library, then
                // its dispatch target must be ManagedAllocationTag by identity; a receiver whose
                // dispatch returns any other class is rejected even if it is a DispatchObject.
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because one uncached instance serves every receiver
                // rather than a profiled few.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                // Callers must have checked accepts first; the assertion runs only with assertions
                // enabled, and otherwise nothing here precedes the cast to DispatchObject.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.isPointer((DispatchObject) receiver);
            }

            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // No try block here, so any UnsupportedMessageException raised by
                // ManagedAllocationTag.asPointer reaches the caller unchanged.
                return ManagedAllocationTag.asPointer((DispatchObject) receiver);
            }

            @TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.toNativePointer((DispatchObject) receiver);
            }
        }

        /**
         * Node-backed variant for one call site: the dispatch library is inserted as a child so it
         * can specialize on the receivers seen there, and the message methods carry no boundary,
         * so they may be compiled inline.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class NativeLibraryCached extends LLVMNativeLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected NativeLibraryCached(Object receiver) {
                // insert adopts the dispatch library into this node, which is what lets it
                // specialize and be replaced safely.
                this.dispatchLibrary = insert(ManagedLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same two-step test as the uncached variant, but through the adopted dispatch
                // library, which can profile receivers at this call site.
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.isPointer((DispatchObject) receiver);
            }

            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.asPointer((DispatchObject) receiver);
            }

            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.toNativePointer((DispatchObject) receiver);
            }
        }
    }

    /**
     * Export of LLVMManagedReadLibrary: typed reads at a byte offset, all forwarded to
     * ManagedAllocationTag with the library itself as last argument.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    private static final class ManagedReadExport extends LibraryExport<LLVMManagedReadLibrary> {

        private ManagedReadExport() {
            // Same receiver class and flags as the native export; only the library class and the
            // trailing number differ.
            super(LLVMManagedReadLibrary.class, DispatchObject.class, false, true, 2);
        }

        protected LLVMManagedReadLibrary newUncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new ManagedReadUncached(receiver);
        }

        protected LLVMManagedReadLibrary newCachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new ManagedReadCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return newCachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return newUncachedLibrary(receiver);
        }

        /**
         * Each read passes this library instance on as the last argument, so ManagedAllocationTag
         * receives the same uncached reader that served the outer call.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class ManagedReadUncached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ManagedReadUncached(Object receiver) {
                this.dispatchLibrary = ManagedLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Readability uses the same ManagedAllocationTag.isAccessible check that the write
                // export uses for isWritable, so the two answers cannot differ for one receiver.
                return ManagedAllocationTag.isAccessible((DispatchObject) receiver);
            }

            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // No bounds check happens at this layer; offset is handed over unchanged, so range
                // handling is entirely ManagedAllocationTag's.
                return ManagedAllocationTag.readI8((DispatchObject) receiver, offset, this);
            }

            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readI16((DispatchObject) receiver, offset, this);
            }

            @TruffleBoundary
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readI32((DispatchObject) receiver, offset, this);
            }

            @TruffleBoundary
            public long readI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readI64((DispatchObject) receiver, offset, this);
            }

            @TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Returns Object where readI64 returns long, so a primitive result comes back
                // boxed; callers that need a long use readI64.
                return ManagedAllocationTag.readGenericI64((DispatchObject) receiver, offset, this);
            }

            @TruffleBoundary
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readFloat((DispatchObject) receiver, offset, this);
            }

            @TruffleBoundary
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readDouble((DispatchObject) receiver, offset, this);
            }

            @TruffleBoundary
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer reads come back as LLVMPointer, leaving native versus managed pointers
                // to ManagedAllocationTag.readPointer.
                return ManagedAllocationTag.readPointer((DispatchObject) receiver, offset, this);
            }
        }

        /**
         * Implements GenerateAOT.Provider, but holds no child besides the dispatch library, so its
         * prepareForAOT has nothing to insert or record.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class ManagedReadCached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ManagedReadCached(Object receiver) {
                // Inserting the dispatch library adopts it; the reads themselves keep no state, so
                // every call goes straight to ManagedAllocationTag.
                this.dispatchLibrary = insert(ManagedLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.isAccessible((DispatchObject) receiver);
            }

            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readI8((DispatchObject) receiver, offset, this);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // An adoptable library may only be prepared while its AST lock is held; casting
                // getLock to ReentrantLock is what makes ownership by the current thread
                // checkable.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }

            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readI16((DispatchObject) receiver, offset, this);
            }

            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readI32((DispatchObject) receiver, offset, this);
            }

            public long readI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readI64((DispatchObject) receiver, offset, this);
            }

            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readGenericI64((DispatchObject) receiver, offset, this);
            }

            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readFloat((DispatchObject) receiver, offset, this);
            }

            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readDouble((DispatchObject) receiver, offset, this);
            }

            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.readPointer((DispatchObject) receiver, offset, this);
            }
        }
    }

    /**
     * Export of LLVMManagedWriteLibrary: typed writes at a byte offset, plus writability through
     * the shared isAccessible check.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    private static final class ManagedWriteExport extends LibraryExport<LLVMManagedWriteLibrary> {

        private ManagedWriteExport() {
            super(LLVMManagedWriteLibrary.class, DispatchObject.class, false, true, 3);
        }

        protected LLVMManagedWriteLibrary newUncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new ManagedWriteUncached(receiver);
        }

        protected LLVMManagedWriteLibrary newCachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new ManagedWriteCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return newCachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return newUncachedLibrary(receiver);
        }

        /**
         * Uncached writer: like the uncached reader it passes itself to ManagedAllocationTag, and
         * it has no child slot for a helper node.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class ManagedWriteUncached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ManagedWriteUncached(Object receiver) {
                this.dispatchLibrary = ManagedLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Writability is the same isAccessible test as isReadable in the read export.
                return ManagedAllocationTag.isAccessible((DispatchObject) receiver);
            }

            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Offset and value are forwarded unchanged; narrowing or range checks, if any, are
                // up to ManagedAllocationTag.writeI8.
                ManagedAllocationTag.writeI8((DispatchObject) receiver, offset, value, this);
            }

            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAllocationTag.writeI16((DispatchObject) receiver, offset, value, this);
            }

            @TruffleBoundary
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAllocationTag.writeI32((DispatchObject) receiver, offset, value, this);
            }

            @TruffleBoundary
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAllocationTag.writeI64((DispatchObject) receiver, offset, value, this);
            }

            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Having no child to hold a helper, the uncached writer passes the uncached
                // ForeignReadNodeFactory node where the cached writer passes its storeNode.
                ManagedAllocationTag.writeGenericI64((DispatchObject) receiver, offset, value, ForeignReadNodeFactory.getUncached(), this);
            }

            @TruffleBoundary
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAllocationTag.writeFloat((DispatchObject) receiver, offset, value, this);
            }

            @TruffleBoundary
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAllocationTag.writeDouble((DispatchObject) receiver, offset, value, this);
            }

            @TruffleBoundary
            public void writePointer(Object receiver, long offset, LLVMPointer pointer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer writes take the same uncached helper as writeGenericI64, mirroring how
                // the cached variant shares one storeNode between the two.
                ManagedAllocationTag.writePointer((DispatchObject) receiver, offset, pointer, ForeignReadNodeFactory.getUncached(), this);
            }
        }

        /**
         * Keeps one storeNode child shared by writeGenericI64 and writePointer; state_0_ bit 0b1
         * marks AOT preparation, 0b10 that writeGenericI64 has specialized and 0b100 that
         * writePointer has; the other writes keep no state.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class ManagedWriteCached extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ManagedWriteCached(Object receiver) {
                // The dispatch library is the only child created at construction; storeNode stays
                // null until a write specializes or prepareForAOT runs.
                this.dispatchLibrary = insert(ManagedLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted before it executes; getRootNode returns null
                // for a node that has not been inserted under a RootNode.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAllocationTag.isAccessible((DispatchObject) receiver);
            }

            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Fixed-size writes need no helper node, so they run straight through without
                // touching state_0_.
                ManagedAllocationTag.writeI8((DispatchObject) receiver, offset, value, this);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adoptable libraries are prepared only while their AST lock is held.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int s0 = state_0_;
                // Already prepared: returning here keeps a repeated call from inserting new
                // children.
                if ((s0 & 0b1) != 0) {
                    return /* do nothing */;
                }
                // Each inserted helper is checked with NodeUtil.assertRecursion and then prepared
                // for AOT itself before the state bits are set.
                storeNode = super.insert((ForeignReadNodeFactory.create()));
                assert NodeUtil.assertRecursion(storeNode, 1);
                ((GenerateAOT.Provider) storeNode).prepareForAOT(language, root);
                storeNode = super.insert((ForeignReadNodeFactory.create()));
                assert NodeUtil.assertRecursion(storeNode, 1);
                ((GenerateAOT.Provider) storeNode).prepareForAOT(language, root);
                // Sets the AOT bit and both specialization bits, so state_0_ becomes 0b111;
                // compiled code then takes the storeNode fast path in writeGenericI64 and
                // writePointer without invalidating.
                state_0_ = s0 |= 0b111;
            }

            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ManagedAllocationTag.writeI16((DispatchObject) receiver, offset, value, this);
            }

            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ManagedAllocationTag.writeI32((DispatchObject) receiver, offset, value, this);
            }

            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ManagedAllocationTag.writeI64((DispatchObject) receiver, offset, value, this);
            }

            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject receiver_ = (DispatchObject) receiver;
                int s0 = state_0_;
                // Bit 0b1 means the AOT state is still in place; the first interpreted call swaps
                // it for an ordinary specialization, while compiled code skips this branch because
                // inInterpreter folds to false.
                if ((s0 & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                    specializeWriteGeneric(receiver_, offset, value);
                    return;
                }
                // Fast path: storeNode is already inserted for this method, so no lock and no
                // state change.
                if ((s0 & 0b10) != 0) {
                    ManagedAllocationTag.writeGenericI64(receiver_, offset, value, this.storeNode, this);
                    return;
                }
                // Nothing specialized yet: compiled code treated state_0_ as a constant, so it
                // must be discarded before the state is changed in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWriteGeneric(receiver_, offset, value);
            }

            private void specializeWriteGeneric(DispatchObject receiver_, long offset, Object value) {
                // The AST lock serializes specialization with other threads using this node, so
                // two threads cannot insert storeNode or update state_0_ at the same time.
                Lock l0 = getLock();
                l0.lock();
                try {
                    // Leaving AOT state clears all bits, including writePointer's; worked example:
                    // 0b111 becomes 0 here and then 0b10, so a later writePointer specializes
                    // again but finds storeNode already set and reuses it, giving 0b110.
                    if ((state_0_ & 0b1) != 0) {
                        resetState();
                    }
                    int s0 = state_0_;
                    // Keeping an existing storeNode means writeGenericI64 and writePointer share
                    // one helper, whichever of them specialized first.
                    this.storeNode = super.insert((this.storeNode == null ? ForeignReadNodeFactory.create() : this.storeNode));
                    state_0_ = s0 |= 0b10;
                } finally {
                    l0.unlock();
                }
                // The write runs after the lock is released, so only the specialization step is
                // serialized, not the store itself.
                ManagedAllocationTag.writeGenericI64(receiver_, offset, value, this.storeNode, this);
            }

            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ManagedAllocationTag.writeFloat((DispatchObject) receiver, offset, value, this);
            }

            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ManagedAllocationTag.writeDouble((DispatchObject) receiver, offset, value, this);
            }

            public void writePointer(Object receiver, long offset, LLVMPointer pointer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject receiver_ = (DispatchObject) receiver;
                int s0 = state_0_;
                // Same AOT handling as writeGenericI64: the first interpreted call replaces the
                // prepared state with a normal specialization.
                if ((s0 & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                    specializeWritePointer(receiver_, offset, pointer);
                    return;
                }
                // Bit 0b100 is set either by specializeWritePointer or by prepareForAOT, and in
                // both cases storeNode is non-null.
                if ((s0 & 0b100) != 0) {
                    ManagedAllocationTag.writePointer(receiver_, offset, pointer, this.storeNode, this);
                    return;
                }
                // Invalidate before specializing so no compiled code keeps using the old constant
                // state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWritePointer(receiver_, offset, pointer);
            }

            private void specializeWritePointer(DispatchObject receiver_, long offset, LLVMPointer pointer) {
                Lock l0 = getLock();
                l0.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        // Example: after prepareForAOT and a first writeGenericI64 the state is
                        // 0b10; bit 0b1 is then clear, nothing is reset, and this path only adds
                        // 0b100.
                        resetState();
                    }
                    int s0 = state_0_;
                    // Reuses the storeNode writeGenericI64 may already have inserted, so the child
                    // slot holds one helper no matter which method specializes first.
                    this.storeNode = super.insert((this.storeNode == null ? ForeignReadNodeFactory.create() : this.storeNode));
                    state_0_ = s0 |= 0b100;
                } finally {
                    l0.unlock();
                }
                ManagedAllocationTag.writePointer(receiver_, offset, pointer, this.storeNode, this);
            }

            /**
             * Drops every bit only while the AOT bit is set; both callers test that bit first, so
             * the early return is reached only if the state changed between the test and this
             * call.
             */
            private void resetState() {
                int s0 = state_0_;
                if ((s0 & 0b1) == 0) {
                    return /* do nothing */;
                }
                state_0_ = 0;
            }

            @CompilerDirectives.CompilationFinal private volatile int state_0_;

            /**
             * Single helper child shared by writeGenericI64 and writePointer; null until one of
             * them specializes or prepareForAOT inserts it.
             */
            @Child private ForeignLayoutDescriptor storeNode;
        }
    }

    /**
     * Export of ForeignPointerLibrary: foreign and addressable queries, byte count, fill, copies
     * to and from native memory and other managed objects, compare-exchange and flush.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    private static final class ForeignExport extends LibraryExport<ForeignPointerLibrary> {

        private ForeignExport() {
            super(ForeignPointerLibrary.class, DispatchObject.class, false, true, 4);
        }

        protected ForeignPointerLibrary newUncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new ForeignUncached(receiver);
        }

        protected ForeignPointerLibrary newCachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new ForeignCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return newCachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return newUncachedLibrary(receiver);
        }

        /**
         * Uncached variant: each helper it needs is taken in uncached form at the call, since
         * there is no child slot to keep one in.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class ForeignUncached extends ForeignPointerLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ForeignUncached(Object receiver) {
                this.dispatchLibrary = ManagedLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Stateless query forwarded as it stands; the cached variant does the same without
                // any specialization.
                return ManagedAllocationTag.isForeign((DispatchObject) receiver);
            }

            @Override
            @TruffleBoundary
            public boolean isAddressable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.isAddressable((DispatchObject) receiver);
            }

            @Override
            @TruffleBoundary
            public long getByteCount(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.getByteCount((DispatchObject) receiver);
            }

            @Override
            @TruffleBoundary
            public void fillBytes(Object receiver, long sourceOffset, long size, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // fillBytes receives this library itself as helper, so any nested foreign-pointer
                // calls stay on the uncached path.
                ManagedAllocationTag.fillBytes((DispatchObject) receiver, sourceOffset, size, value, this);
            }

            @Override
            @TruffleBoundary
            public void copyFromManaged(Object receiver, long sourceOffset, Object source, long sourceForeignOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The source object is served by the uncached ForeignPointerLibrary, which
                // dispatches per call on whatever source it is given.
                ManagedAllocationTag.copyFromManaged((DispatchObject) receiver, sourceOffset, source, sourceForeignOffset, length,
                                ManagedLibraryExports.foreignFactory.getUncached());
            }

            @Override
            @TruffleBoundary
            public void copyFromNative(Object receiver, long targetOffset, LLVMNativePointer source, long sourceOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Both native copy directions use the uncached NativeProfiledMemMove node, the
                // same helper type the cached variant keeps in copyNode.
                ManagedAllocationTag.copyFromNative((DispatchObject) receiver, targetOffset, source, sourceOffset, NativeProfiledMemMoveNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void copyToNative(Object receiver, long targetOffset, LLVMNativePointer source, long sourceOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAllocationTag.copyToNative((DispatchObject) receiver, targetOffset, source, sourceOffset, NativeProfiledMemMoveNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public CompareExchangeResult compareExchange(Object receiver, long offset, Object expected, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Compare-exchange gets the uncached ForeignCopyNodeFactory node, where the cached
                // variant uses its foreignAccessNode child.
                return ManagedAllocationTag.compareExchange((DispatchObject) receiver, offset, expected, newValue, ForeignCopyNodeFactory.getUncached());
            }

            @Override
            @TruffleBoundary
            public void flush(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // flush, like fillBytes, passes this library along rather than a separate helper.
                ManagedAllocationTag.flush((DispatchObject) receiver, this);
            }
        }

        /**
         * State bits in state_0_: 0b1 AOT preparation, 0b10 copyFromManaged (foreignNode), 0b100
         * copyFromNative and 0b1000 copyToNative (sharing copyNode), 0b10000 compareExchange
         * (foreignAccessNode); the query, fill and flush messages keep no state.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class ForeignCached extends ForeignPointerLibrary implements GenerateAOT.Provider {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ForeignCached(Object receiver) {
                this.dispatchLibrary = insert(ManagedLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Each message asserts adoption, since the specializing methods insert children
                // and need a parent tree to do so.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAllocationTag.isForeign((DispatchObject) receiver);
            }

            @Override
            public boolean isAddressable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAllocationTag.isAddressable((DispatchObject) receiver);
            }

            @Override
            public long getByteCount(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAllocationTag.getByteCount((DispatchObject) receiver);
            }

            @Override
            public void fillBytes(Object receiver, long sourceOffset, long size, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // fillBytes passes this cached library as helper, so nested calls reuse this
                // node's own specializations.
                ManagedAllocationTag.fillBytes((DispatchObject) receiver, sourceOffset, size, value, this);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Must run under the AST lock when adoptable, as in the other cached libraries.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int s0 = this.state_0_;
                // Already prepared: returning keeps a repeated call from replacing the prepared
                // children.
                if ((s0 & 0b1) != 0) {
                    return /* do nothing */;
                }
                // copyNode is prepared before foreignAccessNode; each inserted child is checked
                // with NodeUtil.assertRecursion and prepared for AOT itself.
                this.copyNode = super.insert((NativeProfiledMemMoveNodeGen.create()));
                assert NodeUtil.assertRecursion(this.copyNode, 1);
                ((GenerateAOT.Provider) this.copyNode).prepareForAOT(language, root);
                this.copyNode = super.insert((NativeProfiledMemMoveNodeGen.create()));
                assert NodeUtil.assertRecursion(this.copyNode, 1);
                ((GenerateAOT.Provider) this.copyNode).prepareForAOT(language, root);
                this.foreignAccessNode = super.insert((ForeignCopyNodeFactory.create()));
                assert NodeUtil.assertRecursion(this.foreignAccessNode, 1);
                ((GenerateAOT.Provider) this.foreignAccessNode).prepareForAOT(language, root);
                // 0b11101 sets the AOT bit and the copyFromNative, copyToNative and
                // compareExchange bits but leaves 0b10 clear, since foreignNode is not created
                // here; copyFromManaged therefore specializes on its first call, invalidating
                // first if compiled.
                this.state_0_ = (s0 = s0 | 0b11101);
            }

            @Override
            public void copyFromManaged(Object receiver, long sourceOffset, Object source, long sourceForeignOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject receiver_ = (DispatchObject) receiver;
                int s0 = state_0_;
                // AOT state still present: the first interpreted call replaces it with ordinary
                // specialization; compiled code skips this branch because inInterpreter folds to
                // false.
                if ((s0 & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                    specializeCopyFromManaged(receiver_, sourceOffset, source, sourceForeignOffset, length);
                    return;
                }
                // Fast path once foreignNode has been inserted by specializeCopyFromManaged.
                if ((s0 & 0b10) != 0) {
                    ManagedAllocationTag.copyFromManaged(receiver_, sourceOffset, source, sourceForeignOffset, length, this.foreignNode);
                    return;
                }
                // Compiled code assumed state_0_ constant, so it is invalidated before the state
                // changes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFromManaged(receiver_, sourceOffset, source, sourceForeignOffset, length);
            }

            private void specializeCopyFromManaged(DispatchObject receiver_, long sourceOffset, Object source, long sourceForeignOffset, long length) {
                // The AST lock keeps concurrent specializations from racing on the children and on
                // state_0_.
                Lock l0 = getLock();
                l0.lock();
                try {
                    // Leaving AOT state clears every bit; example: 0b11101 becomes 0 and then
                    // 0b10, so the other copies and compareExchange specialize again on their next
                    // call.
                    if ((state_0_ & 0b1) != 0) {
                        resetState();
                    }
                    int s0 = state_0_;
                    // A dispatched ForeignPointerLibrary with a limit of 3 serves varying source
                    // objects; unlike copyNode, any earlier foreignNode is replaced rather than
                    // reused.
                    this.foreignNode = super.insert(ManagedLibraryExports.foreignFactory.createDispatched(3));
                    state_0_ = s0 |= 0b10;
                } finally {
                    l0.unlock();
                }
                // The copy itself runs outside the lock, through the child just inserted.
                ManagedAllocationTag.copyFromManaged(receiver_, sourceOffset, source, sourceForeignOffset, length, this.foreignNode);
            }

            @Override
            public void copyFromNative(Object receiver, long targetOffset, LLVMNativePointer source, long sourceOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject receiver_ = (DispatchObject) receiver;
                int s0 = state_0_;
                if ((s0 & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                    specializeCopyFromNative(receiver_, targetOffset, source, sourceOffset);
                    return;
                }
                // Bit 0b100 is set by specializeCopyFromNative or by prepareForAOT; in both cases
                // copyNode is present.
                if ((s0 & 0b100) != 0) {
                    ManagedAllocationTag.copyFromNative(receiver_, targetOffset, source, sourceOffset, this.copyNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFromNative(receiver_, targetOffset, source, sourceOffset);
            }

            private void specializeCopyFromNative(DispatchObject receiver_, long targetOffset, LLVMNativePointer source, long sourceOffset) {
                Lock l0 = getLock();
                l0.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetState();
                    }
                    int s0 = state_0_;
                    // copyNode is shared with copyToNative, so an existing one is kept and this
                    // only adds the 0b100 bit.
                    this.copyNode = super.insert((this.copyNode == null ? NativeProfiledMemMoveNodeGen.create() : this.copyNode));
                    state_0_ = s0 |= 0b100;
                } finally {
                    l0.unlock();
                }
                ManagedAllocationTag.copyFromNative(receiver_, targetOffset, source, sourceOffset, this.copyNode);
            }

            @Override
            public void copyToNative(Object receiver, long targetOffset, LLVMNativePointer source, long sourceOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject receiver_ = (DispatchObject) receiver;
                int s0 = state_0_;
                if ((s0 & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                    specializeCopyToNative(receiver_, targetOffset, source, sourceOffset);
                    return;
                }
                // copyToNative has its own bit 0b1000, but reaches the same copyNode as
                // copyFromNative.
                if ((s0 & 0b1000) != 0) {
                    ManagedAllocationTag.copyToNative(receiver_, targetOffset, source, sourceOffset, this.copyNode);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyToNative(receiver_, targetOffset, source, sourceOffset);
            }

            private void specializeCopyToNative(DispatchObject receiver_, long targetOffset, LLVMNativePointer source, long sourceOffset) {
                Lock l0 = getLock();
                l0.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetState();
                    }
                    int s0 = state_0_;
                    // Example: after copyFromNative specialized the state is 0b100 and copyNode
                    // exists; this path keeps that node and sets the state to 0b1100.
                    this.copyNode = super.insert((this.copyNode == null ? NativeProfiledMemMoveNodeGen.create() : this.copyNode));
                    state_0_ = s0 |= 0b1000;
                } finally {
                    l0.unlock();
                }
                ManagedAllocationTag.copyToNative(receiver_, targetOffset, source, sourceOffset, this.copyNode);
            }

            @Override
            public CompareExchangeResult compareExchange(Object receiver, long offset, Object expected, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject receiver_ = (DispatchObject) receiver;
                int s0 = state_0_;
                // AOT state still present: the first interpreted compare-exchange replaces it and
                // returns the result of the specialized call.
                if ((s0 & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                    return specializeForeignAccess(receiver_, offset, expected, newValue);
                }
                // Fast path through foreignAccessNode, set by specializeForeignAccess or by
                // prepareForAOT.
                if ((s0 & 0b10000) != 0) {
                    return ManagedAllocationTag.compareExchange(receiver_, offset, expected, newValue, this.foreignAccessNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeForeignAccess(receiver_, offset, expected, newValue);
            }

            private CompareExchangeResult specializeForeignAccess(DispatchObject receiver_, long offset, Object expected, Object newValue) {
                Lock l0 = getLock();
                l0.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetState();
                    }
                    int s0 = state_0_;
                    // A fresh node each time this runs, replacing any foreignAccessNode that
                    // prepareForAOT inserted.
                    this.foreignAccessNode = super.insert((ForeignCopyNodeFactory.create()));
                    state_0_ = s0 |= 0b10000;
                } finally {
                    l0.unlock();
                }
                // The exchange runs outside the lock, and its result is returned to the caller of
                // compareExchange.
                return ManagedAllocationTag.compareExchange(receiver_, offset, expected, newValue, this.foreignAccessNode);
            }

            @Override
            public void flush(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // flush keeps no state and goes straight through, passing this library along as in
                // fillBytes.
                ManagedAllocationTag.flush((DispatchObject) receiver, this);
            }

            /**
             * Clears every bit, not just the AOT one, so each stateful message must specialize
             * again after leaving AOT state.
             */
            private void resetState() {
                int s0 = state_0_;
                if ((s0 & 0b1) == 0) {
                    return /* do nothing */;
                }
                state_0_ = 0;
            }

            @CompilerDirectives.CompilationFinal private volatile int state_0_;

            /**
             * Shared by copyFromNative and copyToNative; created by whichever specializes first,
             * or by prepareForAOT.
             */
            @Child private NativeProfiledMemMove copyNode;
            /**
             * Used only by copyFromManaged; stays null until specializeCopyFromManaged inserts it,
             * since prepareForAOT does not set it.
             */
            @Child private ForeignPointerLibrary foreignNode;
            /**
             * Child for compareExchange, inserted by specializeForeignAccess or prepareForAOT.
             */
            @Child private CompareAndSwapNode foreignAccessNode;
        }
    }

    /**
     * Export of LLVMAsForeignLibrary, exposing only isForeign, which is forwarded to the same
     * ManagedAllocationTag.isForeign used by ForeignExport.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    private static final class AsForeignExport extends LibraryExport<LLVMAsForeignLibrary> {

        private AsForeignExport() {
            super(LLVMAsForeignLibrary.class, DispatchObject.class, false, true, 5);
        }

        protected LLVMAsForeignLibrary newUncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new AsForeignUncached(receiver);
        }

        protected LLVMAsForeignLibrary newCachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new AsForeignCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return newCachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return newUncachedLibrary(receiver);
        }

        /**
         * Uncached variant with the same boundary and non-adoptable setup as the other uncached
         * libraries.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class AsForeignUncached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected AsForeignUncached(Object receiver) {
                this.dispatchLibrary = ManagedLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Answers exactly as ForeignPointerLibrary.isForeign does in ForeignExport, since
                // both call ManagedAllocationTag.isForeign.
                return ManagedAllocationTag.isForeign((DispatchObject) receiver);
            }
        }

        /**
         * No state and no helper children: the dispatch library is the only child, and isForeign
         * forwards directly.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class AsForeignCached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected AsForeignCached(Object receiver) {
                this.dispatchLibrary = insert(ManagedLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAllocationTag.isForeign((DispatchObject) receiver);
            }
        }
    }

    /**
     * Differs from the other exports: it passes false and 0 as the last two constructor arguments,
     * no EagerExportProvider exists for it, and its cached factory method admits only
     * DispatchObject receivers.
     */
    @GeneratedBy(ManagedAllocationTag.class)
    private static final class InteropExport extends LibraryExport<InteropLibrary> {

        private InteropExport() {
            super(InteropLibrary.class, DispatchObject.class, false, false, 0);
        }

        protected InteropLibrary newUncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new InteropUncached(receiver);
        }

        protected InteropLibrary newCachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new InteropCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return newCachedLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return newUncachedLibrary(receiver);
        }

        /**
         * Only toNative is exported; other InteropLibrary messages keep the library's default
         * behavior for these receivers.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class InteropUncached extends InteropLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected InteropUncached(Object receiver) {
                this.dispatchLibrary = ManagedLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The interop message is void, so whatever ManagedAllocationTag.toNative does is
                // seen only through the receiver afterwards.
                ManagedAllocationTag.toNative((DispatchObject) receiver);
            }
        }

        /**
         * Cached interop variant: the adopted dispatch library is its only child, and toNative
         * forwards directly.
         */
        @GeneratedBy(ManagedAllocationTag.class)
        private static final class InteropCached extends InteropLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected InteropCached(Object receiver) {
                this.dispatchLibrary = insert(ManagedLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return this.dispatchLibrary.accepts(receiver) && this.dispatchLibrary.dispatch(receiver) == ManagedAllocationTag.class;
            }

            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAllocationTag.toNative((DispatchObject) receiver);
            }
        }

    }

    private ManagedLibraryExports() {
    }

    /**
     * All five providers reach registration through this single method.
     */
    private static void ensureRegistered2() {
        // calling this initializes the class, whose static block registers the exports
    }

    static {
        // Registers the six exports under ManagedAllocationTag, the class a receiver's dispatch
        // must return for any accepts above to succeed; it runs once, when the class is first
        // initialized.
        LibraryExport.register(ManagedAllocationTag.class, new NativeLibraryExport(), new ManagedReadExport(), new ManagedWriteExport(), new ForeignExport(), new AsForeignExport(), new InteropExport());
    }
}
