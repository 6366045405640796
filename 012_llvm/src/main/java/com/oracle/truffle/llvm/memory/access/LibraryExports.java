/*
 * Registers ManagedMemoryLibrary's implementations of six Truffle libraries (native, managed read,
 * managed write, memory copy, foreign-as and interop) for ManagedPointer receivers, each in a
 * cached and an uncached variant. A receiver is accepted only when its dynamic dispatch resolves
 * to ManagedMemoryLibrary. Every message then casts it to ManagedPointer and forwards to static
 * helpers on ManagedMemoryLibrary or ManagedMemoryBlock. Cached variants keep child nodes,
 * profiles and a bit set in a compilation-final int, and fill them on first use after invalidating
 * compiled code. Uncached variants rerun the same guards on every call with uncached helpers and
 * keep no state.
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
 * Holds the library factories that every export below shares and, in its static initializer,
 * registers the exports. Nothing else needs an instance, so the constructor is private.
 */
@GeneratedBy(ManagedMemoryLibrary.class)
final class LibraryExports {

    /**
     * Resolved once when the class initializes. Every accepts() below builds a dispatch library
     * from this factory, asks it which library class the receiver dispatches to, and compares the
     * answer with ManagedMemoryLibrary.class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dynamicDispatchFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the write libraries that cached variants insert for filling, for readFromNative,
     * for compare-and-swap writes and for the write delegate. It also supplies the uncached write
     * library used by the uncached variants.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> managedWriteFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    /**
     * Supplies the library that moveMemory asks whether the copy source is foreign. That answer
     * chooses between the two copy paths, in both the cached and the uncached variant.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> foreignFactory = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Supplies the MemoryLibrary passed to CopyDispatch.copy when the source is foreign, so the
     * copy can send memory messages to that source.
     */
    private static final LibraryFactory<MemoryLibrary> memoryCopyFactory = LibraryFactory.resolve(MemoryLibrary.class);
    /**
     * Source of the read libraries used for compare-and-swap reads and for writeToNative, in both
     * cached and uncached form.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> managedReadFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    static {
        // Runs once when the class initializes, so all six exports are registered with the library
        // framework as soon as the class loads. Each export binds one library class to
        // ManagedPointer receivers and supplies a cached and an uncached factory method. Removing
        // an entry here leaves that library without a ManagedMemoryLibrary implementation.
        LibraryExport.register(ManagedMemoryLibrary.class,
                        new NativeLibraryExport(),
                        new ManagedReadExport(),
                        new ManagedWriteExport(),
                        new MemoryCopyExport(),
                        new ForeignAsExport(),
                        new InteropExport());
    }

    /**
     * No instances: the class only carries static factories and the registration block.
     */
    private LibraryExports() {
    }

    /**
     * Exports InteropLibrary for ManagedPointer. It answers isPointer, asPointer and
     * toDisplayString through ManagedMemoryBlock, and handles toNative through
     * ManagedMemoryLibrary.toNativeInterop.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class InteropExport extends LibraryExport<InteropLibrary> {

        private InteropExport() {
            // Binds InteropLibrary to ManagedPointer receivers; all six exports in this file use
            // the same receiver class and the same remaining constructor arguments.
            super(InteropLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createCached(Object receiver) {
            // The framework calls this when a caller asks for a cached library for a receiver of
            // the exported class; the typed helper below does the work.
            return createCachedInterop(receiver);
        }

        /**
         * Checked only when Java assertions are enabled. The message methods cast the receiver to
         * ManagedPointer without any further check.
         */
        protected InteropLibrary createCachedInterop(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedInterop(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return createUncachedInterop(receiver);
        }

        /**
         * Uncached factory path: it returns a fresh UncachedInterop, whose dispatch library comes
         * from getUncached instead of being inserted.
         */
        protected InteropLibrary createUncachedInterop(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedInterop(receiver);
        }

        /**
         * Cached InteropLibrary that is adopted into a caller's node tree. Its only state is the
         * inserted dispatch library that accepts() uses.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedInterop extends InteropLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected CachedInterop(Object receiver) {
                // insert adopts the dispatch library as a child of this node, so it sits in the
                // same node tree as the caller that owns this cached library.
                this.dispatchLibrary = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Accepted only if the dispatch library accepts the receiver and dispatch()
                // returns exactly ManagedMemoryLibrary.class. Any other dispatch target makes this
                // false, and each message method below asserts this check before casting.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The assertion guards the cast below; callers must have checked accepts() on this
                // instance first.
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException thrown by ManagedMemoryBlock.asPointer reaches
                // the interop caller unchanged, because this method declares it and does not catch
                // it.
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // allowSideEffects is passed on untouched; ManagedMemoryBlock decides what the
                // flag permits while building the string.
                return ManagedMemoryBlock.toDisplayString((ManagedPointer) receiver, allowSideEffects);
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // toNativeInterop receives this library node together with the pointer. In this
                // variant that node is adopted; in the uncached variant below it is not.
                ManagedMemoryLibrary.toNativeInterop((ManagedPointer) receiver, this);
            }

        }

        /**
         * Uncached counterpart for callers without a node tree. It is never adopted
         * (UnadoptableNode) and cannot be replaced (DenyReplace), and each method sits behind a
         * TruffleBoundary so compiled callers call it instead of inlining it.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        @DenyReplace
        private static final class UncachedInterop extends InteropLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedInterop(Object receiver) {
                // Stored without insert, because an uncached library is not adopted into a tree.
                this.dispatchLibrary = dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.toDisplayString((ManagedPointer) receiver, allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same call as in the cached variant; here the node passed along is this unadopted
                // instance.
                ManagedMemoryLibrary.toNativeInterop((ManagedPointer) receiver, this);
            }

        }
    }

    /**
     * Exports LLVMAsForeignLibrary for ManagedPointer. Its one message, isForeign, is answered by
     * ManagedMemoryLibrary.isNative.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class ForeignAsExport extends LibraryExport<LLVMAsForeignLibrary> {

        private ForeignAsExport() {
            super(LLVMAsForeignLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createCached(Object receiver) {
            return createCachedForeign(receiver);
        }

        protected LLVMAsForeignLibrary createCachedForeign(Object receiver) {
            assert receiver instanceof ManagedPointer;
            // Each cached request gets its own CachedForeignAs with its own inserted dispatch
            // library.
            return new CachedForeignAs(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return createUncachedForeign(receiver);
        }

        protected LLVMAsForeignLibrary createUncachedForeign(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedForeignAs(receiver);
        }

        /**
         * Cached variant; apart from the dispatch check it keeps no state, because isForeign needs
         * no nodes or profiles.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedForeignAs extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected CachedForeignAs(Object receiver) {
                this.dispatchLibrary = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // isForeign is answered by ManagedMemoryLibrary.isNative for the same pointer; no
                // field of this node takes part beyond the assertion.
                return ManagedMemoryLibrary.isNative((ManagedPointer) receiver);
            }

        }

        /**
         * Uncached variant of the foreign check. It makes the same calls as the cached one, and
         * every call crosses a TruffleBoundary.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        @DenyReplace
        private static final class UncachedForeignAs extends LLVMAsForeignLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedForeignAs(Object receiver) {
                this.dispatchLibrary = dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isNative((ManagedPointer) receiver);
            }

        }
    }

    /**
     * Exports MemoryLibrary for ManagedPointer: bulk moves, compare-and-swap, fills, transfers to
     * and from native memory, freeing, and three receiver queries. Most of these operations need
     * helper libraries and profiles, which the cached variant builds lazily per operation.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class MemoryCopyExport extends LibraryExport<MemoryLibrary> {

        private MemoryCopyExport() {
            // Binds MemoryLibrary to ManagedPointer receivers, like the other exports in this
            // file.
            super(MemoryLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createCached(Object receiver) {
            return createCachedMemoryCopy(receiver);
        }

        protected MemoryLibrary createCachedMemoryCopy(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedMemoryCopy(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return createUncachedMemoryCopy(receiver);
        }

        protected MemoryLibrary createUncachedMemoryCopy(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedMemoryCopy(receiver);
        }

        /**
         * Cached MemoryLibrary. Each stateful operation has a fast path that uses nodes already
         * built and flagged in exclude. When that path cannot serve the call, it invalidates
         * compiled code and calls a specialize method, which builds what is missing, flags it and
         * performs the call. Child and CompilationFinal fields change only on that slow path.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedMemoryCopy extends MemoryLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            /**
             * Bit set of the cases already set up: 0x1 foreign-source copy, 0x2 non-foreign copy,
             * 0x4/0x8/0x10/0x20/0x40 compare-and-swap on Byte, Short, Integer, Long and
             * LLVMPointer operands, 0x80 fill, 0x100 writeToNative, 0x200 readFromNative. Every
             * write ORs a bit into the value read at entry, so bits are never cleared.
             */
            @CompilerDirectives.CompilationFinal private int exclude;
            /**
             * Address comparison shared by the Long and LLVMPointer compare-and-swap cases.
             * Whichever of the two is set up first creates it, and the other reuses it instead of
             * inserting a second node.
             */
            @Child private LLVMAddressEqualsNode.Operation addressEquals;
            /**
             * Holder of the two libraries for copying from a foreign source; it is published
             * before bit 0x1 is set.
             */
            @Child private ForeignCopyNode foreignCopyCache;
            /**
             * Holder of the foreign check and copy node for non-foreign sources; it is published
             * before bit 0x2 is set.
             */
            @Child private ForeignFallbackNode fallbackCopyCache;
            /**
             * One holder per compare-and-swap width, each with its own read and write library, so
             * the widths never share dispatch caches.
             */
            @Child private ByteOperandNode byteOperands;
            @Child private ShortOperandNode shortOperands;
            @Child private IntOperandNode intOperands;
            @Child private LongOperandNode longOperands;
            @Child private PointerOperandNode pointerOperands;
            /**
             * Write library and loop profile for writeByte; specializeFillMemory sets both before
             * it sets bit 0x80.
             */
            @Child private LLVMManagedWriteLibrary fillLibrary;
            @CompilerDirectives.CompilationFinal private LoopConditionProfile fillProfile;
            /**
             * Read library and loop profile used by writeToNative, guarded by bit 0x100.
             */
            @Child private LLVMManagedReadLibrary copyFromNativeLibrary;
            @CompilerDirectives.CompilationFinal private LoopConditionProfile copyFromNativeProfile;
            /**
             * Write library and loop profile used by readFromNative, guarded by bit 0x200.
             */
            @Child private LLVMManagedWriteLibrary copyToNativeLibrary;
            @CompilerDirectives.CompilationFinal private LoopConditionProfile copyToNativeProfile;

            /**
             * Only the dispatch library exists at construction. Every other child starts null and
             * is created on the first call that needs it.
             */
            protected CachedMemoryCopy(Object receiver) {
                this.dispatchLibrary = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * Copies length bytes from source at sourceOffset to this receiver at destOffset. The
             * cached foreign library decides the path: a foreign source goes to CopyDispatch.copy
             * with a MemoryLibrary for that source, and any other source goes with the
             * ManagedPointerAccessNode kept as the copy node.
             */
            @Override
            public void moveMemory(Object receiver, long destOffset, Object source, long sourceOffset, long length, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this cached library has a parent node before it starts
                // inserting children into itself.
                assert MemoryCopyExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // Mask 0x3 covers both copy cases. When neither bit is set, no guard runs and
                // control goes straight to specialization. Example: exclude 0x80 (only fill set
                // up) gives 0x80 & 0x3 = 0.
                if ((exclude_ & 0x00000003) != 0) {
                    if ((exclude_ & 0x00000001) != 0) {
                        // Read once into a local, so the null check, the guard and the call all
                        // use the same holder.
                        ForeignCopyNode s1_ = this.foreignCopyCache;
                        if (s1_ != null) {
                            // The guard is evaluated on every call, so a set-up case serves only
                            // sources whose foreignness matches. A non-foreign source falls
                            // through to the 0x2 case.
                            if (s1_.foreignLibrary.isForeign(source)) {
                                ManagedMemoryLibrary.CopyDispatch.copy(cachedReceiver_, destOffset, source, sourceOffset, length, frame, s1_.foreignLibrary, s1_.functionLibrary);
                                return;
                            }
                        }
                    }
                    if ((exclude_ & 0x00000002) != 0) {
                        ForeignFallbackNode s2_ = this.fallbackCopyCache;
                        if (s2_ != null) {
                            if (!s2_.foreignLibrary.isForeign(source)) {
                                ManagedMemoryLibrary.CopyDispatch.copy(cachedReceiver_, destOffset, source, sourceOffset, length, frame, s2_.foreignLibrary, s2_.cachedCopyNode);
                                return;
                            }
                        }
                    }
                }
                // No set-up case fits. Compiled code that assumed the current fields is
                // invalidated before specialization writes new ones.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyMemory(cachedReceiver_, destOffset, source, sourceOffset, length, frame);
            }

            /**
             * Tries the foreign-source case first, then the non-foreign case. For the first guard
             * that passes, it builds the holder, publishes it, sets the bit and does the copy.
             * Earlier bits are kept, because the new bit is ORed into the value of exclude read at
             * entry.
             */
            private void specializeCopyMemory(ManagedPointer cachedReceiver_, long destOffset, Object source, long sourceOffset, long length, Frame frame) {
                int exclude_ = this.exclude;
                {
                    // A fresh dispatched foreign library, caching up to three receiver kinds, is
                    // inserted to test the guard. It becomes the holder's library only if the
                    // source turns out to be foreign.
                    LLVMAsForeignLibrary foreignLibrary__ = insert(foreignFactory.createDispatched(3));
                    if (foreignLibrary__.isForeign(source)) {
                        // The holder groups both libraries, so they are adopted under one node and
                        // published by a single field write.
                        ForeignCopyNode create = insert(new ForeignCopyNode());
                        // create.insert moves the foreign library under the holder. A null result
                        // counts as an error, because null marks a cache that has not been built.
                        Objects.requireNonNull(create.insert(foreignLibrary__),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        create.foreignLibrary = foreignLibrary__;
                        // The MemoryLibrary for the foreign source also caches up to three
                        // receiver kinds and is adopted by the holder, not by this node.
                        MemoryLibrary functionLibrary__ = create.insert(memoryCopyFactory.createDispatched(3));
                        Objects.requireNonNull(functionLibrary__,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        create.functionLibrary = functionLibrary__;
                        // The fence orders the holder's field stores before the store that
                        // publishes it, so a thread reading foreignCopyCache on the fast path sees
                        // its children already set.
                        VarHandle.storeStoreFence();
                        foreignCopyCache = create;
                        // The bit is set after the holder is published. The fast path also
                        // null-checks the holder, so a reader that sees the bit first still goes
                        // to specialization rather than using a null holder.
                        this.exclude = exclude_ | 0x00000001;
                        ManagedMemoryLibrary.CopyDispatch.copy(cachedReceiver_, destOffset, source, sourceOffset, length, frame, foreignLibrary__, functionLibrary__);
                        return;
                    }
                }
                {
                    // Reached when the foreign test above answered false. A second foreign library
                    // is created and tested with the negated guard.
                    LLVMAsForeignLibrary foreignLibrary__ = insert(foreignFactory.createDispatched(3));
                    if (!foreignLibrary__.isForeign(source)) {
                        ForeignFallbackNode create = insert(new ForeignFallbackNode());
                        Objects.requireNonNull(create.insert(foreignLibrary__),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        create.foreignLibrary = foreignLibrary__;
                        // The copy node is a ManagedPointerAccessNode, cast to CopyToManaged for
                        // CopyDispatch.copy and adopted by the holder.
                        ManagedMemoryLibrary.CopyToManaged cachedCopyNode__ = (ManagedMemoryLibrary.CopyToManaged) create.insert(ManagedAccessNodes.ManagedPointerAccessNode.create());
                        Objects.requireNonNull(cachedCopyNode__,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        create.cachedCopyNode = cachedCopyNode__;
                        VarHandle.storeStoreFence();
                        fallbackCopyCache = create;
                        this.exclude = exclude_ | 0x00000002;
                        ManagedMemoryLibrary.CopyDispatch.copy(cachedReceiver_, destOffset, source, sourceOffset, length, frame, foreignLibrary__, cachedCopyNode__);
                        return;
                    }
                }
                // Reached only if both guards failed, which needs the two foreign libraries to
                // give opposite answers. The exception carries the receiver and all the arguments.
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, destOffset, source, sourceOffset, length, frame);
            }

            /**
             * Performs a compare-and-swap at offset and picks the width from the boxed types of
             * expected and value: both Byte, both Short, both Integer, both Long, or both
             * LLVMPointer. Mixed types, such as a Byte expected with an Integer value, match no
             * case and end in UnsupportedSpecializationException. The result object comes from
             * CompareAndSwapMessages.
             */
            @Override
            public CompareAndSwapNode.CompareAndSwapResult getAccessNode(Object receiver, long offset, Object expected, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // 0x7c is the union of the five compare-and-swap bits (0x4+0x8+0x10+0x20+0x40).
                // Example: with exclude 0x14, a Byte pair passes this check, finds bit 0x4 set but
                // skips if value is not a Byte, while an Integer pair matches the 0x10 case and
                // calls compareAndSwapI32.
                if ((exclude_ & 0x0000007c) != 0) {
                    if ((exclude_ & 0x00000004) != 0) {
                        // A null expected or value fails every instanceof test, so it never
                        // matches a case.
                        Byte cachedExpected_ = (expected instanceof Byte) ? (Byte) expected : null;
                        if (cachedExpected_ != null) {
                            Byte cachedValue_ = (value instanceof Byte) ? (Byte) value : null;
                            if (cachedValue_ != null) {
                                ByteOperandNode s3_ = this.byteOperands;
                                if (s3_ != null) {
                                    return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI8(cachedReceiver_, offset, cachedExpected_, cachedValue_, s3_.readLibrary, s3_.writeLibrary);
                                }
                            }
                        }
                    }
                    if ((exclude_ & 0x00000008) != 0) {
                        Short cachedExpected_ = (expected instanceof Short) ? (Short) expected : null;
                        if (cachedExpected_ != null) {
                            Short cachedValue_ = (value instanceof Short) ? (Short) value : null;
                            if (cachedValue_ != null) {
                                ShortOperandNode s4_ = this.shortOperands;
                                if (s4_ != null) {
                                    return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI16(cachedReceiver_, offset, cachedExpected_, cachedValue_, s4_.readLibrary, s4_.writeLibrary);
                                }
                            }
                        }
                    }
                    if ((exclude_ & 0x00000010) != 0) {
                        Integer cachedExpected_ = (expected instanceof Integer) ? (Integer) expected : null;
                        if (cachedExpected_ != null) {
                            Integer cachedValue_ = (value instanceof Integer) ? (Integer) value : null;
                            if (cachedValue_ != null) {
                                IntOperandNode s5_ = this.intOperands;
                                if (s5_ != null) {
                                    return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI32(cachedReceiver_, offset, cachedExpected_, cachedValue_, s5_.readLibrary, s5_.writeLibrary);
                                }
                            }
                        }
                    }
                    if ((exclude_ & 0x00000020) != 0) {
                        Long cachedExpected_ = (expected instanceof Long) ? (Long) expected : null;
                        if (cachedExpected_ != null) {
                            Long cachedValue_ = (value instanceof Long) ? (Long) value : null;
                            if (cachedValue_ != null) {
                                LongOperandNode s6_ = this.longOperands;
                                if (s6_ != null) {
                                    // The Long case also needs the shared address comparison. That
                                    // field stays null until the Long or LLVMPointer case has been
                                    // set up.
                                    LLVMAddressEqualsNode.Operation s6_addressEquals__ = this.addressEquals;
                                    if (s6_addressEquals__ != null) {
                                        return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapLong(cachedReceiver_, offset, cachedExpected_, cachedValue_, s6_.readLibrary, s6_.writeLibrary, s6_addressEquals__);
                                    }
                                }
                            }
                        }
                    }
                    if ((exclude_ & 0x00000040) != 0) {
                        LLVMPointer cachedExpected_ = (expected instanceof LLVMPointer) ? (LLVMPointer) expected : null;
                        if (cachedExpected_ != null) {
                            LLVMPointer cachedValue_ = (value instanceof LLVMPointer) ? (LLVMPointer) value : null;
                            if (cachedValue_ != null) {
                                PointerOperandNode s7_ = this.pointerOperands;
                                if (s7_ != null) {
                                    LLVMAddressEqualsNode.Operation s7_addressEquals__ = this.addressEquals;
                                    if (s7_addressEquals__ != null) {
                                        return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapPointer(cachedReceiver_, offset, cachedExpected_, cachedValue_, s7_.readLibrary, s7_.writeLibrary, s7_addressEquals__);
                                    }
                                }
                            }
                        }
                    }
                }
                // No set-up case fits these operand types. Compiled code is invalidated, and the
                // matching case is built.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeMemoryOperation(cachedReceiver_, offset, expected, value);
            }

            /**
             * Tests the five operand-type pairs in the order Byte, Short, Integer, Long,
             * LLVMPointer, and builds the holder for the first pair that matches. The four boxed
             * types are distinct final classes that do not implement LLVMPointer, so at most one
             * pair can match.
             */
            private CompareAndSwapNode.CompareAndSwapResult specializeMemoryOperation(ManagedPointer cachedReceiver_, long offset, Object expected, Object value) {
                int exclude_ = this.exclude;
                {
                    Byte cachedExpected_ = (expected instanceof Byte) ? (Byte) expected : null;
                    if (cachedExpected_ != null) {
                        Byte cachedValue_ = (value instanceof Byte) ? (Byte) value : null;
                        if (cachedValue_ != null) {
                            // Each width gets its own holder, with a read and a write library,
                            // each dispatched with a limit of one receiver kind.
                            ByteOperandNode create = insert(new ByteOperandNode());
                            LLVMManagedReadLibrary readLibrary__ = create.insert(LibraryExports.managedReadFactory.createDispatched(1));
                            Objects.requireNonNull(readLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.readLibrary = readLibrary__;
                            LLVMManagedWriteLibrary writeLibrary__ = create.insert(LibraryExports.managedWriteFactory.createDispatched(1));
                            Objects.requireNonNull(writeLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.writeLibrary = writeLibrary__;
                            VarHandle.storeStoreFence();
                            byteOperands = create;
                            this.exclude = exclude_ | 0x00000004;
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI8(cachedReceiver_, offset, cachedExpected_, cachedValue_, readLibrary__, writeLibrary__);
                        }
                    }
                }
                {
                    Short cachedExpected_ = (expected instanceof Short) ? (Short) expected : null;
                    if (cachedExpected_ != null) {
                        Short cachedValue_ = (value instanceof Short) ? (Short) value : null;
                        if (cachedValue_ != null) {
                            ShortOperandNode create = insert(new ShortOperandNode());
                            LLVMManagedReadLibrary readLibrary__ = create.insert(LibraryExports.managedReadFactory.createDispatched(1));
                            Objects.requireNonNull(readLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.readLibrary = readLibrary__;
                            LLVMManagedWriteLibrary writeLibrary__ = create.insert(LibraryExports.managedWriteFactory.createDispatched(1));
                            Objects.requireNonNull(writeLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.writeLibrary = writeLibrary__;
                            VarHandle.storeStoreFence();
                            shortOperands = create;
                            this.exclude = exclude_ | 0x00000008;
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI16(cachedReceiver_, offset, cachedExpected_, cachedValue_, readLibrary__, writeLibrary__);
                        }
                    }
                }
                {
                    Integer cachedExpected_ = (expected instanceof Integer) ? (Integer) expected : null;
                    if (cachedExpected_ != null) {
                        Integer cachedValue_ = (value instanceof Integer) ? (Integer) value : null;
                        if (cachedValue_ != null) {
                            IntOperandNode create = insert(new IntOperandNode());
                            LLVMManagedReadLibrary readLibrary__ = create.insert(LibraryExports.managedReadFactory.createDispatched(1));
                            Objects.requireNonNull(readLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.readLibrary = readLibrary__;
                            LLVMManagedWriteLibrary writeLibrary__ = create.insert(LibraryExports.managedWriteFactory.createDispatched(1));
                            Objects.requireNonNull(writeLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.writeLibrary = writeLibrary__;
                            VarHandle.storeStoreFence();
                            intOperands = create;
                            this.exclude = exclude_ | 0x00000010;
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI32(cachedReceiver_, offset, cachedExpected_, cachedValue_, readLibrary__, writeLibrary__);
                        }
                    }
                }
                {
                    Long cachedExpected_ = (expected instanceof Long) ? (Long) expected : null;
                    if (cachedExpected_ != null) {
                        Long cachedValue_ = (value instanceof Long) ? (Long) value : null;
                        if (cachedValue_ != null) {
                            LongOperandNode create = insert(new LongOperandNode());
                            LLVMManagedReadLibrary readLibrary__ = create.insert(LibraryExports.managedReadFactory.createDispatched(1));
                            Objects.requireNonNull(readLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.readLibrary = readLibrary__;
                            LLVMManagedWriteLibrary writeLibrary__ = create.insert(LibraryExports.managedWriteFactory.createDispatched(1));
                            Objects.requireNonNull(writeLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.writeLibrary = writeLibrary__;
                            // Reuses the address comparison if the LLVMPointer case already
                            // created it. Otherwise a new one is inserted under this holder.
                            LLVMAddressEqualsNode.Operation addressEquals__ = this.addressEquals;
                            if (addressEquals__ == null) {
                                addressEquals__ = (LLVMAddressEqualsNode.Operation) create.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                                if (addressEquals__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // Only the first case to create the node stores it in the shared
                            // field; a later case keeps the existing one.
                            if (this.addressEquals == null) {
                                this.addressEquals = addressEquals__;
                            }
                            VarHandle.storeStoreFence();
                            // The fence comes first, then the holder is published, then the bit is
                            // set, in the same order as the other cases.
                            longOperands = create;
                            this.exclude = exclude_ | 0x00000020;
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapLong(cachedReceiver_, offset, cachedExpected_, cachedValue_, readLibrary__, writeLibrary__, addressEquals__);
                        }
                    }
                }
                {
                    LLVMPointer cachedExpected_ = (expected instanceof LLVMPointer) ? (LLVMPointer) expected : null;
                    if (cachedExpected_ != null) {
                        LLVMPointer cachedValue_ = (value instanceof LLVMPointer) ? (LLVMPointer) value : null;
                        if (cachedValue_ != null) {
                            PointerOperandNode create = insert(new PointerOperandNode());
                            LLVMManagedReadLibrary readLibrary__ = create.insert(LibraryExports.managedReadFactory.createDispatched(1));
                            Objects.requireNonNull(readLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.readLibrary = readLibrary__;
                            LLVMManagedWriteLibrary writeLibrary__ = create.insert(LibraryExports.managedWriteFactory.createDispatched(1));
                            Objects.requireNonNull(writeLibrary__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            create.writeLibrary = writeLibrary__;
                            LLVMAddressEqualsNode.Operation addressEquals__ = this.addressEquals;
                            if (addressEquals__ == null) {
                                addressEquals__ = (LLVMAddressEqualsNode.Operation) create.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                                if (addressEquals__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.addressEquals == null) {
                                this.addressEquals = addressEquals__;
                            }
                            VarHandle.storeStoreFence();
                            pointerOperands = create;
                            this.exclude = exclude_ | 0x00000040;
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapPointer(cachedReceiver_, offset, cachedExpected_, cachedValue_, readLibrary__, writeLibrary__, addressEquals__);
                        }
                    }
                }
                // Example: expected Byte with value Integer fails every pair test above and ends
                // here.
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset, expected, value);
            }

            /**
             * isForeign for this receiver is answered by ManagedMemoryLibrary.isNative, the same
             * helper the LLVMAsForeignLibrary export uses.
             */
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                return ManagedMemoryLibrary.isNative((ManagedPointer) receiver);
            }

            /**
             * isNative is answered by ManagedMemoryLibrary.isPointerAccessible for the receiver.
             */
            @Override
            public boolean isNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                return ManagedMemoryLibrary.isPointerAccessible((ManagedPointer) receiver);
            }

            @Override
            public long getAddress(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                return ManagedMemoryLibrary.getSize((ManagedPointer) receiver);
            }

            /**
             * Writes value into size bytes starting at offset through
             * ManagedMemoryLibrary.writeBytes, which receives the fill write library and a loop
             * profile once bit 0x80 is set.
             */
            @Override
            public void writeByte(Object receiver, long offset, long size, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // Fill has no guard. Once bit 0x80 and both fields are set, every later call takes
                // this path.
                if ((exclude_ & 0x00000080) != 0) {
                    LLVMManagedWriteLibrary fillLibrary = this.fillLibrary;
                    if (fillLibrary != null) {
                        LoopConditionProfile fillProfile = this.fillProfile;
                        if (fillProfile != null) {
                            ManagedMemoryLibrary.writeBytes(cachedReceiver_, offset, size, value, fillLibrary, fillProfile);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeFillMemory(cachedReceiver_, offset, size, value);
            }

            /**
             * Builds the write library (dispatched, one receiver kind) and the loop profile,
             * publishes each behind its own fence, then sets bit 0x80 and performs the first fill.
             */
            private void specializeFillMemory(ManagedPointer cachedReceiver_, long offset, long size, byte value) {
                int exclude_ = this.exclude;
                LLVMManagedWriteLibrary create = insert(LibraryExports.managedWriteFactory.createDispatched(1));
                Objects.requireNonNull(create,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                fillLibrary = create;
                // This profile is a separate instance from the two native-transfer profiles, so
                // the fill loop's counts are kept apart from theirs.
                LoopConditionProfile create1 = LoopConditionProfile.create();
                Objects.requireNonNull(create1,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                fillProfile = create1;
                this.exclude = exclude_ | 0x00000080;
                ManagedMemoryLibrary.writeBytes(cachedReceiver_, offset, size, value, create, create1);
            }

            /**
             * Delegates to writeBytesFromNative with the receiver, offset, native address and
             * size, plus a read library and loop profile built on first use under bit 0x100.
             */
            @Override
            public void writeToNative(Object receiver, long offset, LLVMNativePointer address, long size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                if ((exclude_ & 0x00000100) != 0) {
                    LLVMManagedReadLibrary copyFromNativeLibrary = this.copyFromNativeLibrary;
                    if (copyFromNativeLibrary != null) {
                        LoopConditionProfile copyFromNativeProfile = this.copyFromNativeProfile;
                        if (copyFromNativeProfile != null) {
                            ManagedMemoryLibrary.writeBytesFromNative(cachedReceiver_, offset, address, size, copyFromNativeLibrary, copyFromNativeProfile);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFromNative(cachedReceiver_, offset, address, size);
            }

            /**
             * Same build, publish and flag sequence as the fill case, but with a read library and
             * bit 0x100.
             */
            private void specializeCopyFromNative(ManagedPointer cachedReceiver_, long offset, LLVMNativePointer address, long size) {
                int exclude_ = this.exclude;
                LLVMManagedReadLibrary create = insert(LibraryExports.managedReadFactory.createDispatched(1));
                Objects.requireNonNull(create,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                copyFromNativeLibrary = create;
                LoopConditionProfile create1 = LoopConditionProfile.create();
                Objects.requireNonNull(create1,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                copyFromNativeProfile = create1;
                this.exclude = exclude_ | 0x00000100;
                ManagedMemoryLibrary.writeBytesFromNative(cachedReceiver_, offset, address, size, create, create1);
            }

            /**
             * Delegates to readBytesToNative with a write library and loop profile built on first
             * use under bit 0x200.
             */
            @Override
            public void readFromNative(Object receiver, long offset, LLVMNativePointer address, long size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                if ((exclude_ & 0x00000200) != 0) {
                    LLVMManagedWriteLibrary copyToNativeLibrary = this.copyToNativeLibrary;
                    if (copyToNativeLibrary != null) {
                        LoopConditionProfile copyToNativeProfile = this.copyToNativeProfile;
                        if (copyToNativeProfile != null) {
                            ManagedMemoryLibrary.readBytesToNative(cachedReceiver_, offset, address, size, copyToNativeLibrary, copyToNativeProfile);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyToNative(cachedReceiver_, offset, address, size);
            }

            /**
             * Unlike the fill and writeToNative cases, this write library is dispatched with a
             * limit of three receiver kinds rather than one.
             */
            private void specializeCopyToNative(ManagedPointer cachedReceiver_, long offset, LLVMNativePointer address, long size) {
                int exclude_ = this.exclude;
                LLVMManagedWriteLibrary create = insert(LibraryExports.managedWriteFactory.createDispatched(3));
                Objects.requireNonNull(create,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                copyToNativeLibrary = create;
                LoopConditionProfile create1 = LoopConditionProfile.create();
                Objects.requireNonNull(create1,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                copyToNativeProfile = create1;
                this.exclude = exclude_ | 0x00000200;
                ManagedMemoryLibrary.readBytesToNative(cachedReceiver_, offset, address, size, create, create1);
            }

            /**
             * free forwards to ManagedMemoryLibrary.checkFree; this variant keeps no state for it.
             */
            @Override
            public void free(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert MemoryCopyExport.assertAdopted(this);
                ManagedMemoryLibrary.checkFree((ManagedPointer) receiver);
            }

            /**
             * Holder for the foreign-source copy case. The two libraries live under this node, so
             * one field write on the outer node publishes both.
             */
            @GeneratedBy(ManagedMemoryLibrary.class)
            @DenyReplace
            private static final class ForeignCopyNode extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMAsForeignLibrary foreignLibrary;
                @Child MemoryLibrary functionLibrary;

            }

            /**
             * Holder for the non-foreign copy case: the foreign library that tested the guard and
             * the managed copy node.
             */
            @GeneratedBy(ManagedMemoryLibrary.class)
            @DenyReplace
            private static final class ForeignFallbackNode extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMAsForeignLibrary foreignLibrary;
                @Child ManagedMemoryLibrary.CopyToManaged cachedCopyNode;

            }

            /**
             * Holder for the Byte compare-and-swap case. Short, Integer, Long and LLVMPointer each
             * have an identically shaped holder, so no two widths share read or write libraries.
             */
            @GeneratedBy(ManagedMemoryLibrary.class)
            @DenyReplace
            private static final class ByteOperandNode extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary;
                @Child LLVMManagedWriteLibrary writeLibrary;

            }

            @GeneratedBy(ManagedMemoryLibrary.class)
            @DenyReplace
            private static final class ShortOperandNode extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary;
                @Child LLVMManagedWriteLibrary writeLibrary;

            }

            @GeneratedBy(ManagedMemoryLibrary.class)
            @DenyReplace
            private static final class IntOperandNode extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary;
                @Child LLVMManagedWriteLibrary writeLibrary;

            }

            /**
             * The Long holder has no address comparison of its own; that node lives in the outer
             * addressEquals field, shared with the LLVMPointer case.
             */
            @GeneratedBy(ManagedMemoryLibrary.class)
            @DenyReplace
            private static final class LongOperandNode extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary;
                @Child LLVMManagedWriteLibrary writeLibrary;

            }

            @GeneratedBy(ManagedMemoryLibrary.class)
            @DenyReplace
            private static final class PointerOperandNode extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary;
                @Child LLVMManagedWriteLibrary writeLibrary;

            }

        }

        /**
         * Uncached MemoryLibrary. It keeps no fields beyond the dispatch library, and every call
         * evaluates the same guards in the same order as the cached variant, using uncached
         * libraries, nodes and profiles.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        @DenyReplace
        private static final class UncachedMemoryCopy extends MemoryLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedMemoryCopy(Object receiver) {
                this.dispatchLibrary = dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public void moveMemory(Object receiver, long destOffset, Object source, long sourceOffset, long length, Frame frame) {
                // moveMemory has no TruffleBoundary; this call makes compiled code that reaches it
                // deoptimize, so the copy itself runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    {
                        // The uncached foreign library is asked here and again in the next block;
                        // the two blocks follow the cached specialization order.
                        boolean isForeign_ = LibraryExports.foreignFactory.getUncached().isForeign(source);
                        if (isForeign_) {
                            ManagedMemoryLibrary.CopyDispatch.copy(cachedReceiver_, destOffset, source, sourceOffset, length, frame, LibraryExports.foreignFactory.getUncached(), LibraryExports.memoryCopyFactory.getUncached());
                            return;
                        }
                    }
                }
                {
                    boolean isForeign_1_ = LibraryExports.foreignFactory.getUncached().isForeign(source);
                    if (!isForeign_1_) {
                        // The non-foreign path uses the uncached ManagedPointerAccessNode as the
                        // copy node, matching the node the cached variant inserts.
                        ManagedMemoryLibrary.CopyDispatch.copy(cachedReceiver_, destOffset, source, sourceOffset, length, frame, LibraryExports.foreignFactory.getUncached(), ManagedAccessNodes.ManagedPointerAccessNode.getUncached());
                        return;
                    }
                }
                // Reached only when the two foreign tests give opposite answers. The exception is
                // built in a boundary helper.
                throw unsupportedCopy(this, cachedReceiver_, destOffset, source, sourceOffset, length, frame);
            }

            /**
             * Keeps construction of the exception, with its argument array, behind a
             * TruffleBoundary.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedCopy(Node node, Object receiver, long destOffset, Object source, long sourceOffset, long length, Object frame) {
                return new UnsupportedSpecializationException(node, null, receiver, destOffset, source, sourceOffset, length, frame);
            }

            /**
             * Same five operand-type pairs as the cached variant, in the same order. The Long and
             * LLVMPointer pairs also get the uncached address-comparison node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public CompareAndSwapNode.CompareAndSwapResult getAccessNode(Object receiver, long offset, Object expected, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                {
                    Byte cachedExpected_ = (expected instanceof Byte) ? (Byte) expected : null;
                    if (cachedExpected_ != null) {
                        Byte cachedValue_ = (value instanceof Byte) ? (Byte) value : null;
                        if (cachedValue_ != null) {
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI8(cachedReceiver_, offset, cachedExpected_, cachedValue_, LibraryExports.managedReadFactory.getUncached(),
                                            LibraryExports.managedWriteFactory.getUncached());
                        }
                    }
                }
                {
                    Short cachedExpected_ = (expected instanceof Short) ? (Short) expected : null;
                    if (cachedExpected_ != null) {
                        Short cachedValue_ = (value instanceof Short) ? (Short) value : null;
                        if (cachedValue_ != null) {
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI16(cachedReceiver_, offset, cachedExpected_, cachedValue_, LibraryExports.managedReadFactory.getUncached(),
                                            LibraryExports.managedWriteFactory.getUncached());
                        }
                    }
                }
                {
                    Integer cachedExpected_ = (expected instanceof Integer) ? (Integer) expected : null;
                    if (cachedExpected_ != null) {
                        Integer cachedValue_ = (value instanceof Integer) ? (Integer) value : null;
                        if (cachedValue_ != null) {
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapI32(cachedReceiver_, offset, cachedExpected_, cachedValue_, LibraryExports.managedReadFactory.getUncached(),
                                            LibraryExports.managedWriteFactory.getUncached());
                        }
                    }
                }
                {
                    Long cachedExpected_ = (expected instanceof Long) ? (Long) expected : null;
                    if (cachedExpected_ != null) {
                        Long cachedValue_ = (value instanceof Long) ? (Long) value : null;
                        if (cachedValue_ != null) {
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapLong(cachedReceiver_, offset, cachedExpected_, cachedValue_, LibraryExports.managedReadFactory.getUncached(),
                                            LibraryExports.managedWriteFactory.getUncached(), LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                        }
                    }
                }
                {
                    LLVMPointer cachedExpected_ = (expected instanceof LLVMPointer) ? (LLVMPointer) expected : null;
                    if (cachedExpected_ != null) {
                        LLVMPointer cachedValue_ = (value instanceof LLVMPointer) ? (LLVMPointer) value : null;
                        if (cachedValue_ != null) {
                            return ManagedMemoryLibrary.CompareAndSwapMessages.compareAndSwapPointer(cachedReceiver_, offset, cachedExpected_, cachedValue_, LibraryExports.managedReadFactory.getUncached(),
                                            LibraryExports.managedWriteFactory.getUncached(),
                                            LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                        }
                    }
                }
                // Mixed or unsupported operand types end here. For example, a Short expected with
                // a Short value is handled above, but a Short expected with a Byte value is not.
                throw unsupportedOperation(this, cachedReceiver_, offset, expected, value);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedOperation(Node node, Object receiver, long offset, Object expected, Object value) {
                return new UnsupportedSpecializationException(node, null, receiver, offset, expected, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isNative((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isPointerAccessible((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getAddress(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.getSize((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeByte(Object receiver, long offset, long size, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                // Each call gets the uncached write library and the uncached loop profile instead
                // of per-node instances.
                ManagedMemoryLibrary.writeBytes(cachedReceiver_, offset, size, value, LibraryExports.managedWriteFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeToNative(Object receiver, long offset, LLVMNativePointer address, long size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                // Same helper as the cached writeToNative, here with the uncached read library.
                ManagedMemoryLibrary.writeBytesFromNative(cachedReceiver_, offset, address, size, LibraryExports.managedReadFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void readFromNative(Object receiver, long offset, LLVMNativePointer address, long size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                // Same helper as the cached readFromNative, here with the uncached write library.
                ManagedMemoryLibrary.readBytesToNative(cachedReceiver_, offset, address, size, LibraryExports.managedWriteFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void free(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.checkFree(cachedReceiver_);
            }

        }
    }

    /**
     * Exports LLVMManagedWriteLibrary for ManagedPointer. It provides typed writes at an offset, a
     * generic 64-bit write taking a Long or an LLVMPointer, and isWritable.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class ManagedWriteExport extends LibraryExport<LLVMManagedWriteLibrary> {

        private ManagedWriteExport() {
            super(LLVMManagedWriteLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createCached(Object receiver) {
            return createCachedWrite(receiver);
        }

        protected LLVMManagedWriteLibrary createCachedWrite(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedManagedWrite(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return createUncachedWrite(receiver);
        }

        protected LLVMManagedWriteLibrary createUncachedWrite(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedManagedWrite(receiver);
        }

        /**
         * Cached write library. Unlike the other cached variants, it handles a receiver that fails
         * accepts() by passing it to a lazily created delegate write library. All write cases
         * share one WriteNode, and the two pointer cases also share one ConditionProfile.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedManagedWrite extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            /**
             * Write library used for receivers this instance does not accept; it stays null until
             * the first such receiver arrives.
             */
            @Child private LLVMManagedWriteLibrary delegate;
            /**
             * Bits for the cases set up: 0x1 generic Long, 0x2 generic LLVMPointer, 0x4 I8, 0x8
             * I16, 0x10 I32, 0x20 I64, 0x40 float, 0x80 double, 0x100 writePointer.
             */
            @CompilerDirectives.CompilationFinal private int exclude;
            /**
             * One WriteNode shared by every write case. The first case to run creates it from
             * ManagedAccessNodes.BooleanAccessNode, and later cases reuse it.
             */
            @Child private ManagedMemoryLibrary.WriteNode writeCache;
            /**
             * Profile shared by the generic LLVMPointer write and writePointer, created by
             * whichever of the two runs first.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile conditionProfile;

            protected CachedManagedWrite(Object receiver) {
                this.dispatchLibrary = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * Creates the delegate the first time it is needed, after invalidating compiled code
             * because a Child field changes. The delegate is a dispatched write library limited to
             * one receiver kind.
             */
            private LLVMManagedWriteLibrary getWriteDelegate(Object receiver) {
                LLVMManagedWriteLibrary delegate = this.delegate;
                if (delegate == null) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.delegate = delegate = insert(managedWriteFactory.createDispatched(1));
                }
                return delegate;
            }

            /**
             * Writes a 64-bit value passed as Object. A Long goes to WritePointerMessages.write as
             * a primitive long; an LLVMPointer goes with the shared profile. Any other value type
             * makes specialization throw UnsupportedSpecializationException.
             */
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                // accepts() is checked again at run time. A receiver that fails it bypasses all
                // local state and goes to the delegate.
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    // 0x3 covers the two generic cases. Example: after one Long write exclude is
                    // 0x1; a later LLVMPointer value skips the Long case, finds bit 0x2 clear and
                    // goes to specialization, which leaves exclude at 0x3.
                    if ((exclude_ & 0x00000003) != 0) {
                        if ((exclude_ & 0x00000001) != 0 && value instanceof Long) {
                            long longValue = (Long) value;
                            ManagedMemoryLibrary.WriteNode s2_ = this.writeCache;
                            if (s2_ != null) {
                                ManagedMemoryLibrary.WritePointerMessages.write(cachedReceiver_, offset, longValue, s2_);
                                return;
                            }
                        }
                        // The pattern binding casts value once, for both the check and the call.
                        if ((exclude_ & 0x00000002) != 0 && value instanceof LLVMPointer pointer) {
                            ConditionProfile s3_ = this.conditionProfile;
                            if (s3_ != null) {
                                ManagedMemoryLibrary.WriteNode s3_writeCache__ = this.writeCache;
                                if (s3_writeCache__ != null) {
                                    ManagedMemoryLibrary.WritePointerMessages.write(cachedReceiver_, offset, pointer, s3_, s3_writeCache__);
                                    return;
                                }
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteGenericI64(cachedReceiver_, offset, value);
                    return;
                }
                // Delegate path for receivers this instance does not accept; it never touches
                // exclude or writeCache.
                getWriteDelegate(receiver).writeGenericI64(receiver, offset, value);
            }

            /**
             * Tries Long, then LLVMPointer. Both reuse writeCache if another case already built
             * it, and the field is stored, after a fence, only by the first case to find it null.
             */
            private void specializeWriteGenericI64(ManagedPointer cachedReceiver_, long offset, Object value) {
                int exclude_ = this.exclude;
                if (value instanceof Long) {
                    long longValue = (Long) value;
                    ManagedMemoryLibrary.WriteNode create = this.writeCache;
                    if (create == null) {
                        create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                        if (create == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Stores only if the field is still unset, so a WriteNode that is already
                    // published is never overwritten.
                    if (this.writeCache == null) {
                        VarHandle.storeStoreFence();
                        this.writeCache = create;
                    }
                    this.exclude = exclude_ | 0x00000001;
                    ManagedMemoryLibrary.WritePointerMessages.write(cachedReceiver_, offset, longValue, create);
                    return;
                }
                if (value instanceof LLVMPointer pointer) {
                    ConditionProfile conditionProfile__ = this.conditionProfile;
                    if (conditionProfile__ == null) {
                        // The profile is kept in a CompilationFinal field rather than inserted,
                        // because it is not declared as a child.
                        conditionProfile__ = ConditionProfile.create();
                        if (conditionProfile__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.conditionProfile == null) {
                        VarHandle.storeStoreFence();
                        this.conditionProfile = conditionProfile__;
                    }
                    ManagedMemoryLibrary.WriteNode create1 = this.writeCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.writeCache == null) {
                        VarHandle.storeStoreFence();
                        this.writeCache = create1;
                    }
                    this.exclude = exclude_ | 0x00000002;
                    ManagedMemoryLibrary.WritePointerMessages.write(cachedReceiver_, offset, pointer, conditionProfile__, create1);
                    return;
                }
                // Example: a Double value passes neither instanceof test and ends here.
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset, value);
            }

            /**
             * For accepted receivers, isWritable is answered by
             * ManagedMemoryLibrary.isManagedAccessible; for others, by the delegate.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    return ManagedMemoryLibrary.isManagedAccessible((ManagedPointer) receiver);
                }
                return getWriteDelegate(receiver).isWritable(receiver);
            }

            /**
             * Each typed write has one shape: an accepted receiver uses the shared WriteNode once
             * the type's bit is set, and any other receiver goes to the delegate. Here the bit is
             * 0x4.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    if ((exclude_ & 0x00000004) != 0) {
                        ManagedMemoryLibrary.WriteNode s5_ = this.writeCache;
                        if (s5_ != null) {
                            ManagedMemoryLibrary.writeI8(cachedReceiver_, offset, value, s5_);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI8(cachedReceiver_, offset, value);
                    return;
                }
                getWriteDelegate(receiver).writeI8(receiver, offset, value);
            }

            /**
             * Reuses writeCache when any other write case built it already, so setting up I8 after
             * I32 only adds the bit. Example: exclude 0x10 becomes 0x14 and no new node is
             * inserted.
             */
            private void specializeWriteI8(ManagedPointer cachedReceiver_, long offset, byte value) {
                int exclude_ = this.exclude;
                ManagedMemoryLibrary.WriteNode create = this.writeCache;
                if (create == null) {
                    create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                    if (create == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = create;
                }
                this.exclude = exclude_ | 0x00000004;
                ManagedMemoryLibrary.writeI8(cachedReceiver_, offset, value, create);
            }

            /**
             * Bit 0x8; otherwise the same as writeI8, sharing the same WriteNode.
             */
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    if ((exclude_ & 0x00000008) != 0) {
                        ManagedMemoryLibrary.WriteNode s6_ = this.writeCache;
                        if (s6_ != null) {
                            ManagedMemoryLibrary.writeI16(cachedReceiver_, offset, value, s6_);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI16(cachedReceiver_, offset, value);
                    return;
                }
                getWriteDelegate(receiver).writeI16(receiver, offset, value);
            }

            private void specializeWriteI16(ManagedPointer cachedReceiver_, long offset, short value) {
                int exclude_ = this.exclude;
                ManagedMemoryLibrary.WriteNode create = this.writeCache;
                if (create == null) {
                    create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                    if (create == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = create;
                }
                this.exclude = exclude_ | 0x00000008;
                ManagedMemoryLibrary.writeI16(cachedReceiver_, offset, value, create);
            }

            /**
             * Bit 0x10; otherwise the same as writeI8.
             */
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    if ((exclude_ & 0x00000010) != 0) {
                        ManagedMemoryLibrary.WriteNode s7_ = this.writeCache;
                        if (s7_ != null) {
                            ManagedMemoryLibrary.writeI32(cachedReceiver_, offset, value, s7_);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI32(cachedReceiver_, offset, value);
                    return;
                }
                getWriteDelegate(receiver).writeI32(receiver, offset, value);
            }

            private void specializeWriteI32(ManagedPointer cachedReceiver_, long offset, int value) {
                int exclude_ = this.exclude;
                ManagedMemoryLibrary.WriteNode create = this.writeCache;
                if (create == null) {
                    create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                    if (create == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = create;
                }
                this.exclude = exclude_ | 0x00000010;
                ManagedMemoryLibrary.writeI32(cachedReceiver_, offset, value, create);
            }

            /**
             * Bit 0x20; a primitive long goes straight to ManagedMemoryLibrary.writeI64, unlike
             * the boxed value in writeGenericI64.
             */
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    if ((exclude_ & 0x00000020) != 0) {
                        ManagedMemoryLibrary.WriteNode s8_ = this.writeCache;
                        if (s8_ != null) {
                            ManagedMemoryLibrary.writeI64(cachedReceiver_, offset, value, s8_);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI64(cachedReceiver_, offset, value);
                    return;
                }
                getWriteDelegate(receiver).writeI64(receiver, offset, value);
            }

            private void specializeWriteI64(ManagedPointer cachedReceiver_, long offset, long value) {
                int exclude_ = this.exclude;
                ManagedMemoryLibrary.WriteNode create = this.writeCache;
                if (create == null) {
                    create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                    if (create == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = create;
                }
                this.exclude = exclude_ | 0x00000020;
                ManagedMemoryLibrary.writeI64(cachedReceiver_, offset, value, create);
            }

            /**
             * Bit 0x40; otherwise the same as writeI8.
             */
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    if ((exclude_ & 0x00000040) != 0) {
                        ManagedMemoryLibrary.WriteNode s9_ = this.writeCache;
                        if (s9_ != null) {
                            ManagedMemoryLibrary.writeFloat(cachedReceiver_, offset, value, s9_);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteFloat(cachedReceiver_, offset, value);
                    return;
                }
                getWriteDelegate(receiver).writeFloat(receiver, offset, value);
            }

            private void specializeWriteFloat(ManagedPointer cachedReceiver_, long offset, float value) {
                int exclude_ = this.exclude;
                ManagedMemoryLibrary.WriteNode create = this.writeCache;
                if (create == null) {
                    create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                    if (create == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = create;
                }
                this.exclude = exclude_ | 0x00000040;
                ManagedMemoryLibrary.writeFloat(cachedReceiver_, offset, value, create);
            }

            /**
             * Bit 0x80; otherwise the same as writeI8.
             */
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    if ((exclude_ & 0x00000080) != 0) {
                        ManagedMemoryLibrary.WriteNode s10_ = this.writeCache;
                        if (s10_ != null) {
                            ManagedMemoryLibrary.writeDouble(cachedReceiver_, offset, value, s10_);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteDouble(cachedReceiver_, offset, value);
                    return;
                }
                getWriteDelegate(receiver).writeDouble(receiver, offset, value);
            }

            private void specializeWriteDouble(ManagedPointer cachedReceiver_, long offset, double value) {
                int exclude_ = this.exclude;
                ManagedMemoryLibrary.WriteNode create = this.writeCache;
                if (create == null) {
                    create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                    if (create == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = create;
                }
                this.exclude = exclude_ | 0x00000080;
                ManagedMemoryLibrary.writeDouble(cachedReceiver_, offset, value, create);
            }

            /**
             * writePointer needs both the shared profile and the shared WriteNode; bit 0x100 is
             * set only after both exist.
             */
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert ManagedWriteExport.assertAdopted(this);
                    ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                    int exclude_ = this.exclude;
                    if ((exclude_ & 0x00000100) != 0) {
                        ConditionProfile s11_ = this.conditionProfile;
                        if (s11_ != null) {
                            ManagedMemoryLibrary.WriteNode s11_writeCache__ = this.writeCache;
                            if (s11_writeCache__ != null) {
                                ManagedMemoryLibrary.writePointer(cachedReceiver_, offset, value, s11_, s11_writeCache__);
                                return;
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWritePointer(cachedReceiver_, offset, value);
                    return;
                }
                getWriteDelegate(receiver).writePointer(receiver, offset, value);
            }

            /**
             * Builds or reuses the shared profile first, then the shared WriteNode; either may
             * already exist from the generic LLVMPointer case.
             */
            private void specializeWritePointer(ManagedPointer cachedReceiver_, long offset, LLVMPointer value) {
                int exclude_ = this.exclude;
                ConditionProfile conditionProfile__ = this.conditionProfile;
                if (conditionProfile__ == null) {
                    conditionProfile__ = ConditionProfile.create();
                    if (conditionProfile__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.conditionProfile == null) {
                    VarHandle.storeStoreFence();
                    this.conditionProfile = conditionProfile__;
                }
                ManagedMemoryLibrary.WriteNode create = this.writeCache;
                if (create == null) {
                    create = (ManagedMemoryLibrary.WriteNode) insert(ManagedAccessNodes.BooleanAccessNode.create());
                    if (create == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.writeCache == null) {
                    VarHandle.storeStoreFence();
                    this.writeCache = create;
                }
                this.exclude = exclude_ | 0x00000100;
                ManagedMemoryLibrary.writePointer(cachedReceiver_, offset, value, conditionProfile__, create);
            }

        }

        /**
         * Uncached write library. accepts() works as elsewhere but there is no delegate, and each
         * write uses uncached BooleanAccessNode and ConditionProfile instances.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        @DenyReplace
        private static final class UncachedManagedWrite extends LLVMManagedWriteLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedManagedWrite(Object receiver) {
                this.dispatchLibrary = dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * Same two value tests as the cached variant, in the same order; the Long is unboxed
             * before the call.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                {
                    Long cachedValue_ = (value instanceof Long) ? (Long) value : null;
                    if (cachedValue_ != null) {
                        ManagedMemoryLibrary.WritePointerMessages.write(cachedReceiver_, offset, (long) cachedValue_, ManagedAccessNodes.BooleanAccessNode.getUncached());
                        return;
                    }
                }
                {
                    LLVMPointer cachedValue_ = (value instanceof LLVMPointer) ? (LLVMPointer) value : null;
                    if (cachedValue_ != null) {
                        ManagedMemoryLibrary.WritePointerMessages.write(cachedReceiver_, offset, cachedValue_, ConditionProfile.getUncached(), ManagedAccessNodes.BooleanAccessNode.getUncached());
                        return;
                    }
                }
                // Values other than Long and LLVMPointer end here, with the exception built behind
                // a boundary.
                throw unsupportedWrite(this, cachedReceiver_, offset, value);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedWrite(Node node, Object receiver, long offset, Object value) {
                return new UnsupportedSpecializationException(node, null, receiver, offset, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isManagedAccessible((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.writeI8(cachedReceiver_, offset, value, ManagedAccessNodes.BooleanAccessNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.writeI16(cachedReceiver_, offset, value, ManagedAccessNodes.BooleanAccessNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.writeI32(cachedReceiver_, offset, value, ManagedAccessNodes.BooleanAccessNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.writeI64(cachedReceiver_, offset, value, ManagedAccessNodes.BooleanAccessNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.writeFloat(cachedReceiver_, offset, value, ManagedAccessNodes.BooleanAccessNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.writeDouble(cachedReceiver_, offset, value, ManagedAccessNodes.BooleanAccessNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                ManagedMemoryLibrary.writePointer(cachedReceiver_, offset, value, ConditionProfile.getUncached(), ManagedAccessNodes.BooleanAccessNode.getUncached());
            }
        }

    }

    /**
     * Exports LLVMManagedReadLibrary for ManagedPointer: typed reads at an offset, plus
     * isReadable. Each typed read has a direct case, used when isAccessOfKind holds for the
     * receiver, offset and requested kind, and a case using a ForeignReadNode when it does not.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class ManagedReadExport extends LibraryExport<LLVMManagedReadLibrary> {

        private ManagedReadExport() {
            super(LLVMManagedReadLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createCached(Object receiver) {
            return createCachedRead(receiver);
        }

        protected LLVMManagedReadLibrary createCachedRead(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedManagedRead(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return createUncachedRead(receiver);
        }

        protected LLVMManagedReadLibrary createUncachedRead(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedManagedRead(receiver);
        }

        /**
         * Cached read library. Direct cases need no nodes; all foreign-read cases share one
         * ForeignReadNode, and readPointer's foreign case also needs an LLVMToPointerNode.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedManagedRead extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;
            /**
             * Two bits per read type: 0x1/0x2 I8, 0x4/0x8 I16, 0x10/0x20 I32, 0x40/0x80 generic
             * I64, 0x100/0x200 float, 0x400/0x800 double, the lower bit of each pair being the
             * direct case. readPointer uses 0x1000 raw, 0x2000 object start and 0x4000 foreign.
             */
            @CompilerDirectives.CompilationFinal private int exclude;
            /**
             * Shared by every foreign-read case; the first such case builds it as a
             * ManagedAccessNodes.ForeignCastNode.
             */
            @Child private ManagedMemoryLibrary.ForeignReadNode readCache;
            /**
             * Used only by readPointer's foreign case.
             */
            @Child private LLVMToPointerNode pointerNode;

            protected CachedManagedRead(Object receiver) {
                this.dispatchLibrary = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            /**
             * Reads a byte at offset. Both cases may be active at once, and isAccessOfKind is
             * evaluated on every call to choose between them.
             */
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // 0x3 covers both I8 cases; with neither set, the guards are skipped.
                if ((exclude_ & 0x00000003) != 0) {
                    if ((exclude_ & 0x00000001) != 0) {
                        if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I8)) {
                            return ManagedMemoryLibrary.ReadI8Messages.read(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00000002) != 0) {
                        ManagedMemoryLibrary.ForeignReadNode s2_ = this.readCache;
                        if (s2_ != null) {
                            if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I8)) {
                                return ManagedMemoryLibrary.ReadI8Messages.read(cachedReceiver_, offset, s2_);
                            }
                        }
                    }
                }
                // Neither active case fits this offset. Compiled code is invalidated, and the
                // matching case is added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI8(cachedReceiver_, offset);
            }

            /**
             * The direct case needs no node and only sets bit 0x1. The second test repeats the
             * first one negated, so it decides the foreign case, which reuses readCache if another
             * read type created it.
             */
            private byte specializeReadI8(ManagedPointer cachedReceiver_, long offset) {
                int exclude_ = this.exclude;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I8)) {
                    this.exclude = exclude_ | 0x00000001;
                    return ManagedMemoryLibrary.ReadI8Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I8)) {
                    ManagedMemoryLibrary.ForeignReadNode create1 = this.readCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.ForeignReadNode) insert(ManagedAccessNodes.ForeignCastNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Stores the ForeignCastNode only if no other read type has published one, so
                    // all read types end up sharing a single node.
                    if (this.readCache == null) {
                        VarHandle.storeStoreFence();
                        this.readCache = create1;
                    }
                    this.exclude = exclude_ | 0x00000002;
                    return ManagedMemoryLibrary.ReadI8Messages.read(cachedReceiver_, offset, create1);
                }
                // Reached only if isAccessOfKind answers false and then true for the same
                // arguments.
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // 0xc covers bits 0x4 and 0x8. Example: exclude 0x5 (I8 direct and I16 direct)
                // gives 0x5 & 0xc = 0x4, so only the direct I16 case is tried.
                if ((exclude_ & 0x0000000c) != 0) {
                    if ((exclude_ & 0x00000004) != 0) {
                        if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I16)) {
                            return ManagedMemoryLibrary.ReadI16Messages.read(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00000008) != 0) {
                        ManagedMemoryLibrary.ForeignReadNode s4_ = this.readCache;
                        if (s4_ != null) {
                            if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I16)) {
                                return ManagedMemoryLibrary.ReadI16Messages.read(cachedReceiver_, offset, s4_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI16(cachedReceiver_, offset);
            }

            /**
             * Same as specializeReadI8, with bits 0x4 and 0x8 and kind I16.
             */
            private short specializeReadI16(ManagedPointer cachedReceiver_, long offset) {
                int exclude_ = this.exclude;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I16)) {
                    this.exclude = exclude_ | 0x00000004;
                    return ManagedMemoryLibrary.ReadI16Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I16)) {
                    ManagedMemoryLibrary.ForeignReadNode create1 = this.readCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.ForeignReadNode) insert(ManagedAccessNodes.ForeignCastNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.readCache == null) {
                        VarHandle.storeStoreFence();
                        this.readCache = create1;
                    }
                    this.exclude = exclude_ | 0x00000008;
                    return ManagedMemoryLibrary.ReadI16Messages.read(cachedReceiver_, offset, create1);
                }
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset);
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // 0x30 covers the I32 pair, 0x10 and 0x20.
                if ((exclude_ & 0x00000030) != 0) {
                    if ((exclude_ & 0x00000010) != 0) {
                        if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I32)) {
                            return ManagedMemoryLibrary.ReadI32Messages.read(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00000020) != 0) {
                        ManagedMemoryLibrary.ForeignReadNode s6_ = this.readCache;
                        if (s6_ != null) {
                            if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I32)) {
                                return ManagedMemoryLibrary.ReadI32Messages.read(cachedReceiver_, offset, s6_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI32(cachedReceiver_, offset);
            }

            private int specializeReadI32(ManagedPointer cachedReceiver_, long offset) {
                int exclude_ = this.exclude;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I32)) {
                    this.exclude = exclude_ | 0x00000010;
                    return ManagedMemoryLibrary.ReadI32Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I32)) {
                    ManagedMemoryLibrary.ForeignReadNode create1 = this.readCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.ForeignReadNode) insert(ManagedAccessNodes.ForeignCastNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.readCache == null) {
                        VarHandle.storeStoreFence();
                        this.readCache = create1;
                    }
                    this.exclude = exclude_ | 0x00000020;
                    return ManagedMemoryLibrary.ReadI32Messages.read(cachedReceiver_, offset, create1);
                }
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset);
            }

            /**
             * Returns the read value as Object; its bits are 0x40 for the direct case and 0x80 for
             * the foreign case, under mask 0xc0.
             */
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                if ((exclude_ & 0x000000c0) != 0) {
                    if ((exclude_ & 0x00000040) != 0) {
                        if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I64)) {
                            return ManagedMemoryLibrary.ReadI64Messages.read(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00000080) != 0) {
                        ManagedMemoryLibrary.ForeignReadNode s8_ = this.readCache;
                        if (s8_ != null) {
                            if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I64)) {
                                return ManagedMemoryLibrary.ReadI64Messages.read(cachedReceiver_, offset, s8_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadGenericI64(cachedReceiver_, offset);
            }

            private Object specializeReadGenericI64(ManagedPointer cachedReceiver_, long offset) {
                int exclude_ = this.exclude;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I64)) {
                    this.exclude = exclude_ | 0x00000040;
                    return ManagedMemoryLibrary.ReadI64Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I64)) {
                    ManagedMemoryLibrary.ForeignReadNode create1 = this.readCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.ForeignReadNode) insert(ManagedAccessNodes.ForeignCastNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.readCache == null) {
                        VarHandle.storeStoreFence();
                        this.readCache = create1;
                    }
                    this.exclude = exclude_ | 0x00000080;
                    return ManagedMemoryLibrary.ReadI64Messages.read(cachedReceiver_, offset, create1);
                }
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset);
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // 0x300 covers float's 0x100 and 0x200.
                if ((exclude_ & 0x00000300) != 0) {
                    if ((exclude_ & 0x00000100) != 0) {
                        if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.FLOAT)) {
                            return ManagedMemoryLibrary.ReadFloatMessages.read(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00000200) != 0) {
                        ManagedMemoryLibrary.ForeignReadNode s10_ = this.readCache;
                        if (s10_ != null) {
                            if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.FLOAT)) {
                                return ManagedMemoryLibrary.ReadFloatMessages.read(cachedReceiver_, offset, s10_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadFloat(cachedReceiver_, offset);
            }

            private float specializeReadFloat(ManagedPointer cachedReceiver_, long offset) {
                int exclude_ = this.exclude;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.FLOAT)) {
                    this.exclude = exclude_ | 0x00000100;
                    return ManagedMemoryLibrary.ReadFloatMessages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.FLOAT)) {
                    ManagedMemoryLibrary.ForeignReadNode create1 = this.readCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.ForeignReadNode) insert(ManagedAccessNodes.ForeignCastNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.readCache == null) {
                        VarHandle.storeStoreFence();
                        this.readCache = create1;
                    }
                    this.exclude = exclude_ | 0x00000200;
                    return ManagedMemoryLibrary.ReadFloatMessages.read(cachedReceiver_, offset, create1);
                }
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset);
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // 0xc00 covers double's 0x400 and 0x800.
                if ((exclude_ & 0x00000c00) != 0) {
                    if ((exclude_ & 0x00000400) != 0) {
                        if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.DOUBLE)) {
                            return ManagedMemoryLibrary.ReadDoubleMessages.read(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00000800) != 0) {
                        ManagedMemoryLibrary.ForeignReadNode s12_ = this.readCache;
                        if (s12_ != null) {
                            if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.DOUBLE)) {
                                return ManagedMemoryLibrary.ReadDoubleMessages.read(cachedReceiver_, offset, s12_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadDouble(cachedReceiver_, offset);
            }

            private double specializeReadDouble(ManagedPointer cachedReceiver_, long offset) {
                int exclude_ = this.exclude;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.DOUBLE)) {
                    this.exclude = exclude_ | 0x00000400;
                    return ManagedMemoryLibrary.ReadDoubleMessages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.DOUBLE)) {
                    ManagedMemoryLibrary.ForeignReadNode create1 = this.readCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.ForeignReadNode) insert(ManagedAccessNodes.ForeignCastNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.readCache == null) {
                        VarHandle.storeStoreFence();
                        this.readCache = create1;
                    }
                    this.exclude = exclude_ | 0x00000800;
                    return ManagedMemoryLibrary.ReadDoubleMessages.read(cachedReceiver_, offset, create1);
                }
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset);
            }

            /**
             * Reads a pointer through three cases checked in order. The POINTER access kind gives
             * a raw read; failing that, isObjectStart2 gives a managed read; otherwise the foreign
             * read converts the value through readCache and pointerNode.
             */
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                int exclude_ = this.exclude;
                // 0x7000 is the union of 0x1000, 0x2000 and 0x4000.
                if ((exclude_ & 0x00007000) != 0) {
                    if ((exclude_ & 0x00001000) != 0) {
                        if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.POINTER)) {
                            return ManagedMemoryLibrary.ReadPointerMessages.readRaw(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00002000) != 0) {
                        if (ManagedMemoryLibrary.isObjectStart2(cachedReceiver_, offset)) {
                            return ManagedMemoryLibrary.ReadPointerMessages.readManaged(cachedReceiver_, offset);
                        }
                    }
                    if ((exclude_ & 0x00004000) != 0) {
                        ManagedMemoryLibrary.ForeignReadNode s32_ = this.readCache;
                        if (s32_ != null) {
                            LLVMToPointerNode s32_pointerNode__ = this.pointerNode;
                            if (s32_pointerNode__ != null) {
                                // The foreign case's guard is the negation of both earlier guards,
                                // so it applies only when neither the raw nor the object-start
                                // case does.
                                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.POINTER) && !ManagedMemoryLibrary.isObjectStart2(cachedReceiver_, offset)) {
                                    return ManagedMemoryLibrary.ReadPointerMessages.read(cachedReceiver_, offset, s32_, s32_pointerNode__);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadPointer(cachedReceiver_, offset);
            }

            /**
             * Same order as the fast path. Example: an offset that fails the POINTER kind test but
             * passes isObjectStart2 sets 0x2000 and returns readManaged without building any node.
             */
            private LLVMPointer specializeReadPointer(ManagedPointer cachedReceiver_, long offset) {
                int exclude_ = this.exclude;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.POINTER)) {
                    this.exclude = exclude_ | 0x00001000;
                    return ManagedMemoryLibrary.ReadPointerMessages.readRaw(cachedReceiver_, offset);
                }
                if (ManagedMemoryLibrary.isObjectStart2(cachedReceiver_, offset)) {
                    this.exclude = exclude_ | 0x00002000;
                    return ManagedMemoryLibrary.ReadPointerMessages.readManaged(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.POINTER) && !ManagedMemoryLibrary.isObjectStart2(cachedReceiver_, offset)) {
                    ManagedMemoryLibrary.ForeignReadNode create1 = this.readCache;
                    if (create1 == null) {
                        create1 = (ManagedMemoryLibrary.ForeignReadNode) insert(ManagedAccessNodes.ForeignCastNode.create());
                        if (create1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.readCache == null) {
                        VarHandle.storeStoreFence();
                        this.readCache = create1;
                    }
                    // Unlike readCache, pointerNode has no null check: it is inserted and stored
                    // each time this case is set up, and no other case uses it.
                    LLVMToPointerNode create2 = insert(LLVMToPointerNodeGen.create());
                    Objects.requireNonNull(create2,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    pointerNode = create2;
                    this.exclude = exclude_ | 0x00004000;
                    return ManagedMemoryLibrary.ReadPointerMessages.read(cachedReceiver_, offset, create1, create2);
                }
                throw new UnsupportedSpecializationException(this, null, cachedReceiver_, offset);
            }

            /**
             * isReadable is answered by isManagedAccessible, the same helper the write export uses
             * for isWritable.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ManagedReadExport.assertAdopted(this);
                return ManagedMemoryLibrary.isManagedAccessible((ManagedPointer) receiver);
            }

        }

        /**
         * Uncached read library. It evaluates the same guards in the same order on every call,
         * using the uncached ForeignCastNode and LLVMToPointerNode for foreign reads.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        @DenyReplace
        private static final class UncachedManagedRead extends LLVMManagedReadLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedManagedRead(Object receiver) {
                this.dispatchLibrary = dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I8)) {
                    return ManagedMemoryLibrary.ReadI8Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I8)) {
                    // The foreign read uses the uncached ForeignCastNode in place of the shared
                    // readCache of the cached variant.
                    return ManagedMemoryLibrary.ReadI8Messages.read(cachedReceiver_, offset, ManagedAccessNodes.ForeignCastNode.getUncached());
                }
                // The exception is built in a boundary helper; this point is reached only if the
                // two kind tests disagree.
                throw unsupportedRead(this, cachedReceiver_, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I16)) {
                    return ManagedMemoryLibrary.ReadI16Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I16)) {
                    return ManagedMemoryLibrary.ReadI16Messages.read(cachedReceiver_, offset, ManagedAccessNodes.ForeignCastNode.getUncached());
                }
                throw unsupportedRead(this, cachedReceiver_, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I32)) {
                    return ManagedMemoryLibrary.ReadI32Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I32)) {
                    return ManagedMemoryLibrary.ReadI32Messages.read(cachedReceiver_, offset, ManagedAccessNodes.ForeignCastNode.getUncached());
                }
                throw unsupportedRead(this, cachedReceiver_, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I64)) {
                    return ManagedMemoryLibrary.ReadI64Messages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.I64)) {
                    return ManagedMemoryLibrary.ReadI64Messages.read(cachedReceiver_, offset, ManagedAccessNodes.ForeignCastNode.getUncached());
                }
                throw unsupportedRead(this, cachedReceiver_, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.FLOAT)) {
                    return ManagedMemoryLibrary.ReadFloatMessages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.FLOAT)) {
                    return ManagedMemoryLibrary.ReadFloatMessages.read(cachedReceiver_, offset, ManagedAccessNodes.ForeignCastNode.getUncached());
                }
                throw unsupportedRead(this, cachedReceiver_, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.DOUBLE)) {
                    return ManagedMemoryLibrary.ReadDoubleMessages.read(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.DOUBLE)) {
                    return ManagedMemoryLibrary.ReadDoubleMessages.read(cachedReceiver_, offset, ManagedAccessNodes.ForeignCastNode.getUncached());
                }
                throw unsupportedRead(this, cachedReceiver_, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedPointer cachedReceiver_ = (ManagedPointer) receiver;
                if (ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.POINTER)) {
                    return ManagedMemoryLibrary.ReadPointerMessages.readRaw(cachedReceiver_, offset);
                }
                if (ManagedMemoryLibrary.isObjectStart2(cachedReceiver_, offset)) {
                    return ManagedMemoryLibrary.ReadPointerMessages.readManaged(cachedReceiver_, offset);
                }
                if (!ManagedMemoryLibrary.isAccessOfKind(cachedReceiver_, offset, AccessKind.POINTER) && !ManagedMemoryLibrary.isObjectStart2(cachedReceiver_, offset)) {
                    // Both the conversion node and the cast node are uncached instances, so
                    // nothing is kept between calls.
                    return ManagedMemoryLibrary.ReadPointerMessages.read(cachedReceiver_, offset, ManagedAccessNodes.ForeignCastNode.getUncached(), LLVMToPointerNodeGen.getUncached());
                }
                throw unsupportedRead(this, cachedReceiver_, offset);
            }

            /**
             * Keeps construction of the exception behind a TruffleBoundary, as the other uncached
             * helpers do.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException unsupportedRead(Node node, Object receiver, long offset) {
                return new UnsupportedSpecializationException(node, null, receiver, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.isManagedAccessible((ManagedPointer) receiver);
            }

        }
    }

    /**
     * Exports LLVMNativeLibrary for ManagedPointer. Pointer queries are answered by
     * ManagedMemoryBlock, and toNativePointer by ManagedMemoryLibrary.allocateNative.
     */
    @GeneratedBy(ManagedMemoryLibrary.class)
    private static final class NativeLibraryExport extends LibraryExport<LLVMNativeLibrary> {

        private NativeLibraryExport() {
            super(LLVMNativeLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected Library createCached(Object receiver) {
            return createCachedNative(receiver);
        }

        protected LLVMNativeLibrary createCachedNative(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedNativeLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return createUncachedNative(receiver);
        }

        protected LLVMNativeLibrary createUncachedNative(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedNativeLibrary(receiver);
        }

        /**
         * Cached native library that keeps only the dispatch library, so it differs from the
         * uncached variant only in adoption and boundaries.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        private static final class CachedNativeLibrary extends LLVMNativeLibrary {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected CachedNativeLibrary(Object receiver) {
                this.dispatchLibrary = insert(dynamicDispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            /**
             * allocateNative also receives this library node, just as toNativeInterop does in the
             * interop export.
             */
            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryLibrary.allocateNative((ManagedPointer) receiver, this);
            }

        }

        /**
         * Uncached native library; it makes the same calls, each behind a TruffleBoundary.
         */
        @GeneratedBy(ManagedMemoryLibrary.class)
        @DenyReplace
        private static final class UncachedNativeLibrary extends LLVMNativeLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dispatchLibrary;

            protected UncachedNativeLibrary(Object receiver) {
                this.dispatchLibrary = dynamicDispatchFactory.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedMemoryLibrary.class;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The node passed to allocateNative here is this unadopted instance.
                return ManagedMemoryLibrary.allocateNative((ManagedPointer) receiver, this);
            }

        }
    }

}
