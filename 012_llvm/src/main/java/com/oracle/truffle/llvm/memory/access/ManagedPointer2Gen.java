/*
 * Connects ManagedPointer receivers to six Truffle libraries (LLVMNativeLibrary,
 * LLVMManagedReadLibrary, LLVMManagedWriteLibrary, MemoryLibrary, LLVMAsForeignLibrary and
 * InteropLibrary). Each message is routed to a static method of ManagedPointer2, with the receiver
 * cast to ManagedPointer. Every export builds two flavors: a cached library, which is an adoptable
 * node keeping its helper nodes as children, and an uncached library, which uses shared uncached
 * helpers and runs behind Truffle boundaries. Messages that need helper nodes create them in the
 * interpreter on their first call, record that in a specialization bit set, and take a direct fast
 * path afterwards. The static initializer at the end registers all six exports after the two
 * library factories above it are resolved.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.managed.nodes.cast.CachedToLongCastNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ToLongCastNode;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.CompareAndSwapResult;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode.NativeCompareAndSwapNode;
import com.oracle.truffle.llvm.managed.nodes.memory.ManagedWriteNode.NativeWriteCache;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds only the nested export classes, the two static library factories and the registration
 * block; it has no instances and no per-object state.
 */
@GeneratedBy(ManagedPointer2.class)
final class ManagedPointer2Gen {

    /**
     * Private, so the holder is never instantiated; all behavior lives in the nested classes and
     * the static initializer.
     */
    private ManagedPointer2Gen() {
    }

    /**
     * Export of LLVMNativeLibrary, whose three messages are forwarded as is; none of them needs a
     * helper node, so neither flavor keeps specialization state.
     */
    @GeneratedBy(ManagedPointer2.class)
    private static final class NativeLibraryExport extends LibraryExport<LLVMNativeLibrary> {

        private NativeLibraryExport() {
            // Binds this library type to the ManagedPointer receiver class, so this export is the
            // one consulted when an LLVMNativeLibrary is created for such a receiver.
            super(LLVMNativeLibrary.class, ManagedPointer.class, false, false, 0);
        }

        /**
         * Builds the uncached flavor. The assert runs only with assertions enabled; otherwise a
         * receiver of the wrong class surfaces later as a ClassCastException inside a message.
         */
        protected LLVMNativeLibrary uncachedNative(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new NativeLibraryUncached(receiver);
        }

        /**
         * Builds the cached flavor: a fresh node on each call, which the caller is expected to
         * adopt into its own tree.
         */
        protected LLVMNativeLibrary cachedNative(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new NativeLibraryCached(receiver);
        }

        /**
         * Framework hook for cached creation; it delegates to the typed factory above so both
         * paths share the receiver assertion.
         */
        @Override
        protected Library createCached(Object receiver) {
            return cachedNative(receiver);
        }

        /**
         * Framework hook for uncached creation, delegating in the same way.
         */
        @Override
        protected Library createUncached(Object receiver) {
            return uncachedNative(receiver);
        }

        /**
         * Cached flavor: an ordinary node whose dispatch child is adopted, so the dispatch check
         * in accepts can be specialized in compiled code.
         */
        @GeneratedBy(ManagedPointer2.class)
        private static final class NativeLibraryCached extends LLVMNativeLibrary {

            /**
             * Dynamic dispatch library for the receiver; accepts uses it to confirm that the
             * receiver still selects ManagedPointer2.
             */
            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected NativeLibraryCached(Object receiver) {
                // insert adopts the newly created dispatch node as a child of this library before
                // it is stored in the field.
                this.dispatchLibrary = insert((DynamicDispatchLibrary) dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // True only when the dispatch library accepts the receiver and resolves its
                // dispatch target to exactly ManagedPointer2. For example, a ManagedPointer whose
                // dispatch yields another class gives false, and the caller must obtain a
                // different library.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            public boolean isPointer(Object receiver) {
                // Each message first asserts acceptance; with assertions disabled, the cast below
                // is the only type check.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards the receiver cast to ManagedPointer and returns the static method's
                // answer unchanged.
                return ManagedPointer2.isPointer((ManagedPointer) receiver);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.asPointer((ManagedPointer) receiver);
            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.toNativePointer((ManagedPointer) receiver);
            }
        }

        /**
         * Uncached flavor: DenyReplace and UnadoptableNode keep this node from being replaced or
         * adopted into a tree, and every message runs behind a TruffleBoundary, so compiled
         * callers invoke it out of line.
         */
        @GeneratedBy(ManagedPointer2.class)
        @DenyReplace
        private static final class NativeLibraryUncached extends LLVMNativeLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected NativeLibraryUncached(Object receiver) {
                // Takes the uncached dispatch library instead of inserting a new node, since this
                // flavor owns no adoptable children.
                this.dispatchLibrary = (DynamicDispatchLibrary) dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same dispatch test as the cached flavor, but evaluated behind a boundary with
                // the uncached dispatch library.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.isPointer((ManagedPointer) receiver);
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.asPointer((ManagedPointer) receiver);
            }

            @Override
            @TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.toNativePointer((ManagedPointer) receiver);
            }
        }
    }

    /**
     * Export of LLVMManagedReadLibrary: a readability query plus typed reads at a byte offset.
     * Each read passes the library itself as the final argument to ManagedPointer2.
     */
    @GeneratedBy(ManagedPointer2.class)
    private static final class ManagedReadExport extends LibraryExport<LLVMManagedReadLibrary> {

        private ManagedReadExport() {
            // Binds the managed read library to ManagedPointer receivers.
            super(LLVMManagedReadLibrary.class, ManagedPointer.class, false, false, 0);
        }

        /**
         * Uncached factory; the assertion is the only check that the receiver is a ManagedPointer.
         */
        protected LLVMManagedReadLibrary uncachedRead(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new ManagedReadUncached(receiver);
        }

        /**
         * Cached factory; each call yields a new node, with its own adopted dispatch child.
         */
        protected LLVMManagedReadLibrary cachedRead(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new ManagedReadCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedRead(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedRead(receiver);
        }

        /**
         * Cached read flavor. It has no specialization bits, because no read needs a helper node
         * beyond the library itself.
         */
        @GeneratedBy(ManagedPointer2.class)
        private static final class ManagedReadCached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ManagedReadCached(Object receiver) {
                // Adopts the cached dispatch node, so the accepts check below can be compiled into
                // the caller.
                this.dispatchLibrary = insert((DynamicDispatchLibrary) dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Accepts only receivers whose dynamic dispatch resolves to ManagedPointer2, the
                // same rule as every other export here.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Readability is decided by isManagedAccessible, the same static check the write
                // export uses for isWritable, so through these exports a pointer is readable
                // exactly when it is writable.
                return ManagedPointer2.isManagedAccessible((ManagedPointer) receiver);
            }

            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Passes this library node as the last argument; the offset is forwarded as given,
                // with no range check at this level.
                return ManagedPointer2.readI8((ManagedPointer) receiver, offset, this);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same forwarding pattern for 16-bit reads; offset validation, if any, belongs to
                // the static method.
                return ManagedPointer2.readI16((ManagedPointer) receiver, offset, this);
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readI32((ManagedPointer) receiver, offset, this);
            }

            @Override
            public long readI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 64-bit read returned as a primitive long; compare readGenericI64 below, which
                // returns Object.
                return ManagedPointer2.readI64((ManagedPointer) receiver, offset, this);
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Returns Object rather than long, so whatever value the static method yields for
                // the 64-bit slot is passed through without unboxing.
                return ManagedPointer2.readGenericI64((ManagedPointer) receiver, offset, this);
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readFloat((ManagedPointer) receiver, offset, this);
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readDouble((ManagedPointer) receiver, offset, this);
            }

            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Result typed as LLVMPointer, so the static method decides how the stored bits
                // become a pointer value.
                return ManagedPointer2.readPointer((ManagedPointer) receiver, offset, this);
            }
        }

        /**
         * Uncached read flavor: the same forwarding as the cached one, but behind boundaries and
         * with an uncached dispatch library.
         */
        @GeneratedBy(ManagedPointer2.class)
        @DenyReplace
        private static final class ManagedReadUncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ManagedReadUncached(Object receiver) {
                // Uncached dispatch library; nothing is inserted, because this node cannot adopt
                // children.
                this.dispatchLibrary = (DynamicDispatchLibrary) dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same accessibility rule as the cached flavor, evaluated out of line.
                return ManagedPointer2.isManagedAccessible((ManagedPointer) receiver);
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached library itself is passed as the node argument, just as the cached
                // flavor passes itself.
                return ManagedPointer2.readI8((ManagedPointer) receiver, offset, this);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readI16((ManagedPointer) receiver, offset, this);
            }

            @Override
            @TruffleBoundary
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readI32((ManagedPointer) receiver, offset, this);
            }

            @Override
            @TruffleBoundary
            public long readI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readI64((ManagedPointer) receiver, offset, this);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Generic 64-bit read behind a boundary; the result stays an Object.
                return ManagedPointer2.readGenericI64((ManagedPointer) receiver, offset, this);
            }

            @Override
            @TruffleBoundary
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readFloat((ManagedPointer) receiver, offset, this);
            }

            @Override
            @TruffleBoundary
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.readDouble((ManagedPointer) receiver, offset, this);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer read behind a boundary, delegating to the same static readPointer as the
                // cached flavor.
                return ManagedPointer2.readPointer((ManagedPointer) receiver, offset, this);
            }
        }
    }

    /**
     * Export of LLVMManagedWriteLibrary. Plain writes forward directly. writeGenericI64 and
     * writePointer also need a ToLongCastNode, which the cached flavor creates lazily and the
     * uncached flavor takes from CachedToLongCastNode.getUncached.
     */
    @GeneratedBy(ManagedPointer2.class)
    private static final class ManagedWriteExport extends LibraryExport<LLVMManagedWriteLibrary> {

        private ManagedWriteExport() {
            // Binds the managed write library to ManagedPointer receivers.
            super(LLVMManagedWriteLibrary.class, ManagedPointer.class, false, false, 0);
        }

        /**
         * Uncached factory; it builds a node that never gains children.
         */
        protected LLVMManagedWriteLibrary uncachedWrite(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new ManagedWriteUncached(receiver);
        }

        /**
         * Cached factory; the node returned starts with specializationBits 0 and no cast node.
         */
        protected LLVMManagedWriteLibrary cachedWrite(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new ManagedWriteCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedWrite(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedWrite(receiver);
        }

        /**
         * Cached write flavor. It shares one cast node between two messages and records, per
         * message, whether that message has been specialized.
         */
        @GeneratedBy(ManagedPointer2.class)
        private static final class ManagedWriteCached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            // Bit set of the specializations initialized so far.
            @CompilationFinal private int specializationBits;
            /**
             * ToLongCastNode shared by writeGenericI64 (bit 0x1) and writePointer (bit 0x2).
             * Whichever of the two specializes first creates it, and the other reuses it; null
             * means it has not been created yet.
             */
            @Child private ToLongCastNode castCache;

            protected ManagedWriteCached(Object receiver) {
                this.dispatchLibrary = insert((DynamicDispatchLibrary) dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Dispatch check identical to the other exports; it gates the cast at the top of
                // every message.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Asserts that this node is adopted into a tree before it is passed as a node
                // argument or gains inserted children.
                assert assertAdopted(this);
                // Same isManagedAccessible check used for readability in the read export.
                return ManagedPointer2.isManagedAccessible((ManagedPointer) receiver);
            }

            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // Fixed-width writes need no cast helper, so they go straight to the static method
                // with this node.
                ManagedPointer2.writeI8((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                ManagedPointer2.writeI16((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                ManagedPointer2.writeI32((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // A primitive long is written as is; only the generic and pointer variants go
                // through the cast node.
                ManagedPointer2.writeI64((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // The fast path needs both bit 0x1 set and a non-null castCache; if either is
                // missing, execution falls through to the slow path.
                ManagedPointer managedPointer = (ManagedPointer) receiver;
                if ((specializationBits & 0x00000001) != 0) {
                    ToLongCastNode castCacheCached = castCache;
                    if (castCacheCached != null) {
                        ManagedPointer2.writeGenericI64(managedPointer, offset, value, castCacheCached, this);
                        return;
                    }
                }
                // Deoptimizes compiled code for this node and continues in the interpreter,
                // because specializationBits is compilation-final and is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The slow path also performs this call's write, so nothing is retried here.
                specializeWriteGeneric(managedPointer, offset, value);
            }

            /**
             * Slow path for writeGenericI64. It reuses castCache if writePointer already created
             * it, otherwise inserts a new CachedToLongCastNode, then publishes the node, sets bit
             * 0x1 and performs the write. Example: with bits 0x2 from an earlier writePointer, the
             * node is reused and the bits become 0x2 | 0x1 = 0x3.
             */
            private void specializeWriteGeneric(ManagedPointer managedPointer, long offset, Object value) {
                // Snapshot of the bits; the new bit is ORed into this value and stored once at the
                // end.
                int oldSpecializationBits_ = specializationBits;
                Object free_cache_lock = null;
                ToLongCastNode castCacheCached;
                ToLongCastNode castCacheUnwrap = castCache;
                if (castCacheUnwrap != null) {
                    castCacheCached = castCacheUnwrap;
                } else {
                    // insert adopts the new cast node as a child before any field refers to it.
                    castCacheCached = (ToLongCastNode) insert(CachedToLongCastNode.create());
                    // Null is reserved to mean uninitialized, so a creator that returns null is
                    // rejected with IllegalStateException instead of being stored.
                    if (castCacheCached == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores only if the field is still empty, so a node already placed by
                // writePointer is never replaced.
                if (castCache == null) {
                    // Orders the stores that build the node before the store that publishes it, so
                    // a thread that sees castCache non-null also sees a fully initialized node.
                    VarHandle.storeStoreFence();
                    castCache = castCacheCached;
                }
                // The bit is set after the cache is in place, so a fast-path check that finds the
                // bit set also finds the node.
                this.specializationBits = oldSpecializationBits_ | 0x00000001;
                // Completes the first call's write, using the cast node chosen above.
                ManagedPointer2.writeGenericI64(managedPointer, offset, value, castCacheCached, this);
                return;
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                ManagedPointer2.writeFloat((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                ManagedPointer2.writeDouble((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // Same two-part guard as writeGenericI64, but on bit 0x2.
                ManagedPointer managedPointer = (ManagedPointer) receiver;
                if ((specializationBits & 0x00000002) != 0) {
                    ToLongCastNode castCacheCached = castCache;
                    if (castCacheCached != null) {
                        ManagedPointer2.writePointer(managedPointer, offset, value, castCacheCached, this);
                        return;
                    }
                }
                // Leaves compiled code before the bit set and the child field change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeWritePointer(managedPointer, offset, value);
            }

            /**
             * Slow path for writePointer, mirroring specializeWriteGeneric with bit 0x2. Example:
             * on a fresh node, bits are 0 and castCache is null, so the cast node is created and
             * bits end as 0x2; a later writeGenericI64 then only adds 0x1 and creates nothing.
             */
            private void specializeWritePointer(ManagedPointer managedPointer, long offset, LLVMPointer value) {
                int oldSpecializationBits_ = specializationBits;
                Object free_cache_lock = null;
                ToLongCastNode castCacheCached;
                ToLongCastNode castCacheUnwrap = castCache;
                if (castCacheUnwrap != null) {
                    castCacheCached = castCacheUnwrap;
                } else {
                    // Creates and adopts the shared cast node when neither write has created it
                    // yet.
                    castCacheCached = (ToLongCastNode) insert(CachedToLongCastNode.create());
                    if (castCacheCached == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Keeps an existing node, so at most one cast node is ever stored in this field.
                if (castCache == null) {
                    VarHandle.storeStoreFence();
                    castCache = castCacheCached;
                }
                // Records writePointer as specialized; bit 0x1 is left as it was.
                this.specializationBits = oldSpecializationBits_ | 0x00000002;
                ManagedPointer2.writePointer(managedPointer, offset, value, castCacheCached, this);
                return;
            }
        }

        /**
         * Uncached write flavor: every message runs behind a boundary and uses shared uncached
         * helpers instead of children.
         */
        @GeneratedBy(ManagedPointer2.class)
        @DenyReplace
        private static final class ManagedWriteUncached extends LLVMManagedWriteLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected ManagedWriteUncached(Object receiver) {
                // Takes the uncached dispatch library; this node holds no adopted children.
                this.dispatchLibrary = (DynamicDispatchLibrary) dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Writability uses the same static check as the cached flavor.
                return ManagedPointer2.isManagedAccessible((ManagedPointer) receiver);
            }

            @Override
            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer2.writeI8((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer2.writeI16((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            @TruffleBoundary
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer2.writeI32((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            @TruffleBoundary
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer2.writeI64((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Passes the shared uncached cast node in place of a cached child, so no
                // specialization state is kept.
                ManagedPointer2.writeGenericI64((ManagedPointer) receiver, offset, value, CachedToLongCastNode.getUncached(), this);
            }

            @Override
            @TruffleBoundary
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer2.writeFloat((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            @TruffleBoundary
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer2.writeDouble((ManagedPointer) receiver, offset, value, this);
            }

            @Override
            @TruffleBoundary
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer writes likewise use the uncached cast node and this node itself.
                ManagedPointer2.writePointer((ManagedPointer) receiver, offset, value, CachedToLongCastNode.getUncached(), this);
            }
        }
    }

    /**
     * Export of MemoryLibrary: address queries, a byte-valued bulk write, moves to and from native
     * memory, moves between memory objects, compare-and-swap access and free. Four messages need
     * helper nodes, tracked by bits 0x1 (moveMemory), 0x2 (writeToNative), 0x4 (readFromNative)
     * and 0x8 (getAccessNode).
     */
    @GeneratedBy(ManagedPointer2.class)
    private static final class MemoryLibraryExport extends LibraryExport<MemoryLibrary> {

        private MemoryLibraryExport() {
            // Binds MemoryLibrary to ManagedPointer receivers.
            super(MemoryLibrary.class, ManagedPointer.class, false, false, 0);
        }

        /**
         * Uncached factory; the node it returns uses uncached helpers in every message.
         */
        protected MemoryLibrary uncachedMemory(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new MemoryLibraryUncached(receiver);
        }

        /**
         * Cached factory; the node starts with no helper children and all specialization bits
         * clear.
         */
        protected MemoryLibrary cachedMemory(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new MemoryLibraryCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedMemory(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedMemory(receiver);
        }

        /**
         * Cached memory flavor; it keeps three lazily created helper children alongside the
         * dispatch child.
         */
        @GeneratedBy(ManagedPointer2.class)
        private static final class MemoryLibraryCached extends MemoryLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            // Bit set of the specializations initialized so far.
            @CompilationFinal private int specializationBits;
            /**
             * Move node shared by writeToNative and readFromNative; whichever runs first creates
             * it, and null means neither has.
             */
            @Child private NativeProfiledMemMoveToNative memMoveCache;
            /**
             * Dispatched MemoryLibrary with a dispatch limit of 3, used only by moveMemory and
             * passed to ManagedPointer2.moveMemory together with the other operand.
             */
            @Child private MemoryLibrary memoryLibCache;
            /**
             * Node from NativeWriteCache.create, held as a NativeCompareAndSwapNode and used only
             * by getAccessNode.
             */
            @Child private NativeCompareAndSwapNode memoryCopyCache;

            protected MemoryLibraryCached(Object receiver) {
                this.dispatchLibrary = insert((DynamicDispatchLibrary) dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // Foreignness is answered by the same static isForeign that the as-foreign export
                // uses.
                return ManagedPointer2.isForeign((ManagedPointer) receiver);
            }

            @Override
            public boolean isNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                return ManagedPointer2.isNative((ManagedPointer) receiver);
            }

            @Override
            public long getAddress(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // The address comes from the static method alone; this flavor keeps no address
                // state.
                return ManagedPointer2.getAddress((ManagedPointer) receiver);
            }

            @Override
            public void writeByte(Object receiver, long offset, long length, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // Forwards offset, length and the byte value together with this node; no cached
                // helper is involved.
                ManagedPointer2.writeByte((ManagedPointer) receiver, offset, length, value, this);
            }

            @Override
            public void moveMemory(Object receiver, long offset, Object other, long otherOffset, long length, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // Fast path for moveMemory: it needs bit 0x1 and a non-null memoryLibCache, and
                // otherwise drops to the slow path.
                ManagedPointer managedPointer = (ManagedPointer) receiver;
                if ((specializationBits & 0x00000001) != 0) {
                    MemoryLibrary memoryLibCacheCached = memoryLibCache;
                    if (memoryLibCacheCached != null) {
                        ManagedPointer2.moveMemory(managedPointer, offset, other, otherOffset, length, frame, memoryLibCacheCached);
                        return;
                    }
                }
                // Invalidates compiled code before the child and the bits are changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFrame(managedPointer, offset, other, otherOffset, length, frame);
            }

            /**
             * Slow path for moveMemory. Unlike the other specializers here, it does not look at an
             * existing memoryLibCache: it inserts a new dispatched library each time it runs,
             * stores it, sets bit 0x1 and performs the move with it.
             */
            private void specializeCopyFrame(ManagedPointer managedPointer, long offset, Object other, long otherOffset, long length, Frame frame) {
                int oldSpecializationBits_ = specializationBits;
                MemoryLibrary memoryLibCacheCached;
                // createDispatched builds a library that dispatches on its argument with a limit
                // of 3, rather than one bound to a single receiver.
                MemoryLibrary memoryLibCacheUnwrap = (MemoryLibrary) insert((MemoryLibrary) memoryLibrary.createDispatched(3));
                memoryLibCacheCached = memoryLibCacheUnwrap;
                // Objects.requireNonNull turns a null cache into a NullPointerException carrying
                // this message, so the uninitialized value is never stored.
                Objects.requireNonNull(memoryLibCacheCached,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Publishes the fully built library only after its construction stores, as with
                // the other caches.
                VarHandle.storeStoreFence();
                memoryLibCache = memoryLibCacheCached;
                // Bit 0x1 is set only after memoryLibCache is stored.
                this.specializationBits = oldSpecializationBits_ | 0x00000001;
                ManagedPointer2.moveMemory(managedPointer, offset, other, otherOffset, length, frame, memoryLibCacheCached);
                return;
            }

            @Override
            public void writeToNative(Object receiver, long offset, LLVMNativePointer value, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                ManagedPointer managedPointer = (ManagedPointer) receiver;
                // Fast path for writeToNative, guarded by bit 0x2 and a non-null memMoveCache.
                if ((specializationBits & 0x00000002) != 0) {
                    NativeProfiledMemMoveToNative memMoveCacheCached = memMoveCache;
                    if (memMoveCacheCached != null) {
                        ManagedPointer2.writeToNative(managedPointer, offset, value, length, memMoveCacheCached);
                        return;
                    }
                }
                // Leaves compiled code so the new specialization state is picked up on the next
                // compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeNativeMove(managedPointer, offset, value, length);
            }

            /**
             * Slow path for writeToNative. It shares memMoveCache with readFromNative, so after
             * readFromNative has run (bits 0x4) it only reuses the node and sets the bits to 0x4 |
             * 0x2 = 0x6.
             */
            private void specializeNativeMove(ManagedPointer managedPointer, long offset, LLVMNativePointer value, long length) {
                int oldSpecializationBits_ = specializationBits;
                NativeProfiledMemMoveToNative memMoveCacheCached;
                NativeProfiledMemMoveToNative memMoveCacheUnwrap = memMoveCache;
                if (memMoveCacheUnwrap != null) {
                    memMoveCacheCached = memMoveCacheUnwrap;
                } else {
                    // Creates and adopts the move node when neither native move has created it
                    // yet.
                    memMoveCacheCached = (NativeProfiledMemMoveToNative) insert(NativeProfiledMemMoveToNativeNodeGen.create());
                    // A null result is refused, since null marks the field as uninitialized.
                    if (memMoveCacheCached == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Keeps a node already stored by readFromNative instead of replacing it.
                if (memMoveCache == null) {
                    VarHandle.storeStoreFence();
                    memMoveCache = memMoveCacheCached;
                }
                this.specializationBits = oldSpecializationBits_ | 0x00000002;
                ManagedPointer2.writeToNative(managedPointer, offset, value, length, memMoveCacheCached);
                return;
            }

            @Override
            public void readFromNative(Object receiver, long offset, LLVMNativePointer value, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                ManagedPointer managedPointer = (ManagedPointer) receiver;
                // Fast path for readFromNative, guarded by bit 0x4 and the shared memMoveCache.
                if ((specializationBits & 0x00000004) != 0) {
                    NativeProfiledMemMoveToNative memMoveCacheCached = memMoveCache;
                    if (memMoveCacheCached != null) {
                        ManagedPointer2.readFromNative(managedPointer, offset, value, length, memMoveCacheCached);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeNativeCopy(managedPointer, offset, value, length);
            }

            /**
             * Slow path for readFromNative with bit 0x4. Example: on a fresh node, bits are 0 and
             * memMoveCache is null, so a node is created through
             * NativeProfiledMemMoveToNativeNodeGen.create, published, and bits end as 0x4; a later
             * writeToNative then adds 0x2 and reuses the node.
             */
            private void specializeNativeCopy(ManagedPointer managedPointer, long offset, LLVMNativePointer value, long length) {
                int oldSpecializationBits_ = specializationBits;
                NativeProfiledMemMoveToNative memMoveCacheCached;
                NativeProfiledMemMoveToNative memMoveCacheUnwrap = memMoveCache;
                if (memMoveCacheUnwrap != null) {
                    memMoveCacheCached = memMoveCacheUnwrap;
                } else {
                    memMoveCacheCached = (NativeProfiledMemMoveToNative) insert(NativeProfiledMemMoveToNativeNodeGen.create());
                    if (memMoveCacheCached == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Store-if-empty keeps one move node for both directions.
                if (memMoveCache == null) {
                    VarHandle.storeStoreFence();
                    memMoveCache = memMoveCacheCached;
                }
                // Records readFromNative as specialized without touching the other bits.
                this.specializationBits = oldSpecializationBits_ | 0x00000004;
                ManagedPointer2.readFromNative(managedPointer, offset, value, length, memMoveCacheCached);
                return;
            }

            @Override
            public CompareAndSwapResult getAccessNode(Object receiver, long offset, Object expectedValue, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                ManagedPointer managedPointer = (ManagedPointer) receiver;
                // Fast path for getAccessNode, guarded by bit 0x8 and a non-null memoryCopyCache;
                // it returns the static method's result directly.
                if ((specializationBits & 0x00000008) != 0) {
                    NativeCompareAndSwapNode memoryCopyCacheCached = memoryCopyCache;
                    if (memoryCopyCacheCached != null) {
                        return ManagedPointer2.getAccessNode(managedPointer, offset, expectedValue, value, memoryCopyCacheCached);
                    }
                }
                // The slow path returns the first call's result, so the caller receives a value on
                // both paths.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeManagedCopy(managedPointer, offset, expectedValue, value);
            }

            /**
             * Slow path for getAccessNode. It inserts a new node from NativeWriteCache.create
             * without checking for an existing one, publishes it to memoryCopyCache, sets bit 0x8
             * and returns the result of this first call.
             */
            private CompareAndSwapResult specializeManagedCopy(ManagedPointer managedPointer, long offset, Object expectedValue, Object value) {
                int oldSpecializationBits_ = specializationBits;
                NativeCompareAndSwapNode memoryCopyCacheCached;
                memoryCopyCacheCached = (NativeCompareAndSwapNode) insert(NativeWriteCache.create());
                // Null from the creator is rejected with a NullPointerException instead of being
                // stored as the cache.
                Objects.requireNonNull(memoryCopyCacheCached,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                memoryCopyCache = memoryCopyCacheCached;
                this.specializationBits = oldSpecializationBits_ | 0x00000008;
                return ManagedPointer2.getAccessNode(managedPointer, offset, expectedValue, value, memoryCopyCacheCached);
            }

            @Override
            public void free(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // free needs no helper; it passes this node to the static method.
                ManagedPointer2.free((ManagedPointer) receiver, this);
            }
        }

        /**
         * Uncached memory flavor: it uses uncached helpers from each helper's getUncached and
         * keeps no specialization state.
         */
        @GeneratedBy(ManagedPointer2.class)
        @DenyReplace
        private static final class MemoryLibraryUncached extends MemoryLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected MemoryLibraryUncached(Object receiver) {
                // Takes the uncached dispatch library, consistent with an unadoptable node.
                this.dispatchLibrary = (DynamicDispatchLibrary) dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            @TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.isForeign((ManagedPointer) receiver);
            }

            @Override
            @TruffleBoundary
            public boolean isNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.isNative((ManagedPointer) receiver);
            }

            @Override
            @TruffleBoundary
            public long getAddress(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointer2.getAddress((ManagedPointer) receiver);
            }

            @Override
            @TruffleBoundary
            public void writeByte(Object receiver, long offset, long length, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer2.writeByte((ManagedPointer) receiver, offset, length, value, this);
            }

            /**
             * Unlike its siblings, this method carries no TruffleBoundary; it leaves compiled code
             * with transferToInterpreterAndInvalidate before doing any work.
             */
            @Override
            public void moveMemory(Object receiver, long offset, Object other, long otherOffset, long length, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer managedPointer = (ManagedPointer) receiver;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Uses the uncached MemoryLibrary from the memoryLibrary factory in place of the
                // cached dispatched library.
                ManagedPointer2.moveMemory(managedPointer, offset, other, otherOffset, length, frame, memoryLibrary.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeToNative(Object receiver, long offset, LLVMNativePointer value, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached move node replaces the shared memMoveCache child used by the cached
                // flavor.
                ManagedPointer2.writeToNative((ManagedPointer) receiver, offset, value, length, NativeProfiledMemMoveToNativeNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void readFromNative(Object receiver, long offset, LLVMNativePointer value, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The same uncached move node serves the opposite direction.
                ManagedPointer2.readFromNative((ManagedPointer) receiver, offset, value, length, NativeProfiledMemMoveToNativeNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public CompareAndSwapResult getAccessNode(Object receiver, long offset, Object expectedValue, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached node from NativeWriteCache stands in for memoryCopyCache.
                return ManagedPointer2.getAccessNode((ManagedPointer) receiver, offset, expectedValue, value, NativeWriteCache.getUncached());
            }

            @Override
            @TruffleBoundary
            public void free(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // free behaves as in the cached flavor, with the uncached library passed as the
                // node.
                ManagedPointer2.free((ManagedPointer) receiver, this);
            }
        }
    }

    /**
     * Export of LLVMAsForeignLibrary with a single message, isForeign, answered by the same static
     * method as MemoryLibrary.isForeign, so both libraries always agree for a given receiver.
     */
    @GeneratedBy(ManagedPointer2.class)
    private static final class AsForeignExport extends LibraryExport<LLVMAsForeignLibrary> {

        private AsForeignExport() {
            // Binds the as-foreign library to ManagedPointer receivers.
            super(LLVMAsForeignLibrary.class, ManagedPointer.class, false, false, 0);
        }

        /**
         * Uncached factory for the as-foreign library.
         */
        protected LLVMAsForeignLibrary uncachedAsForeign(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new AsForeignUncached(receiver);
        }

        /**
         * Cached factory; the only child it gains is the dispatch library.
         */
        protected LLVMAsForeignLibrary cachedAsForeign(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new AsForeignCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedAsForeign(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedAsForeign(receiver);
        }

        /**
         * Cached as-foreign flavor; it needs no specialization bits.
         */
        @GeneratedBy(ManagedPointer2.class)
        private static final class AsForeignCached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected AsForeignCached(Object receiver) {
                this.dispatchLibrary = insert((DynamicDispatchLibrary) dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Dispatch check shared by all exports in this holder.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards the foreignness query unchanged.
                return ManagedPointer2.isForeign((ManagedPointer) receiver);
            }
        }

        /**
         * Uncached as-foreign flavor, running behind boundaries.
         */
        @GeneratedBy(ManagedPointer2.class)
        @DenyReplace
        private static final class AsForeignUncached extends LLVMAsForeignLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected AsForeignUncached(Object receiver) {
                this.dispatchLibrary = (DynamicDispatchLibrary) dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            @TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same static isForeign, evaluated out of line.
                return ManagedPointer2.isForeign((ManagedPointer) receiver);
            }
        }
    }

    /**
     * Export of InteropLibrary that overrides only toNative; every other interop message keeps
     * InteropLibrary's own behavior in these classes.
     */
    @GeneratedBy(ManagedPointer2.class)
    private static final class InteropExport extends LibraryExport<InteropLibrary> {

        private InteropExport() {
            // Binds InteropLibrary to ManagedPointer receivers.
            super(InteropLibrary.class, ManagedPointer.class, false, false, 0);
        }

        /**
         * Uncached factory for the interop flavor.
         */
        protected InteropLibrary uncachedInterop(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new InteropUncached(receiver);
        }

        /**
         * Cached factory for the interop flavor.
         */
        protected InteropLibrary cachedInterop(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new InteropCached(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedInterop(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedInterop(receiver);
        }

        /**
         * Cached interop flavor holding only the dispatch child.
         */
        @GeneratedBy(ManagedPointer2.class)
        private static final class InteropCached extends InteropLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected InteropCached(Object receiver) {
                this.dispatchLibrary = insert((DynamicDispatchLibrary) dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Accepts only receivers whose dispatch resolves to ManagedPointer2, so other
                // interop receivers never reach toNative here.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards with no helper node; any effect of toNative is decided by
                // ManagedPointer2.toNative.
                ManagedPointer2.toNative((ManagedPointer) receiver);
            }
        }

        /**
         * Uncached interop flavor; toNative runs behind a boundary.
         */
        @GeneratedBy(ManagedPointer2.class)
        @DenyReplace
        private static final class InteropUncached extends InteropLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected InteropUncached(Object receiver) {
                this.dispatchLibrary = (DynamicDispatchLibrary) dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedPointer2.class;
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same static toNative as the cached flavor.
                ManagedPointer2.toNative((ManagedPointer) receiver);
            }
        }
    }

    /**
     * Factory for DynamicDispatchLibrary, used by every export's constructors to obtain the
     * dispatch node that accepts consults. Field initializers run in textual order, so this
     * factory is resolved before the static block below.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dynamicDispatchFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for MemoryLibrary, used only by moveMemory: createDispatched in the cached slow path
     * and getUncached in the uncached flavor.
     */
    private static final LibraryFactory<MemoryLibrary> memoryLibrary = LibraryFactory.resolve(MemoryLibrary.class);

    // Registers this class's library exports with Truffle.
    static {
        // The exports are registered under ManagedPointer2, the class that every accepts method
        // requires as the dispatch target, so all six libraries serve receivers that dispatch
        // there.
        LibraryExport.register(ManagedPointer2.class, new NativeLibraryExport(), new ManagedReadExport(),
                        new ManagedWriteExport(), new MemoryLibraryExport(), new AsForeignExport(),
                        new InteropExport());
    }
}
