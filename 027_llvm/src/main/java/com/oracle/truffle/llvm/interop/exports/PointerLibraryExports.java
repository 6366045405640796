/*
 * Connects DispatchObject receivers whose dynamic dispatch resolves to ManagedAccessSpecs with six
 * Truffle libraries: LLVMNativeLibrary, LLVMManagedReadLibrary, LLVMManagedWriteLibrary, f,
 * LLVMAsForeignLibrary and InteropLibrary. Each export builds two library variants. The cached
 * variant is a node that records the cases it has met as bits in a volatile state word, changed
 * only under the node lock, and then calls the matching ManagedAccessSpecs or
 * ManagedPointerSupport routine. The uncached variant re-evaluates the same guards on every call
 * behind a TruffleBoundary, using uncached helper nodes and libraries. A static block registers
 * all six exports when the class is initialized, and five provider classes trigger that
 * initialization on demand.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.llvm.memory.nodes.CompareExchangeNode.CompareExchangeResult;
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
 * Holder for the provider and export classes. It has only a private constructor, so it is never
 * instantiated; its runtime work is the static resolution and registration at its end.
 */
@GeneratedBy(ManagedAccessSpecs.class)
public final class PointerLibraryExports {

    /**
     * Eager export provider located by library class name. ensureRegistered only forces
     * initialization of the outer class, so the static block has registered every export before
     * LLVMNativeLibrary is used with a DispatchObject. The read, write, f and as-foreign providers
     * below repeat this pattern and differ only in the name they return; InteropLibrary has no
     * provider.
     */
    @GeneratedBy(ManagedAccessSpecs.class)
    public static final class NativeLibraryProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            PointerLibraryExports.initLibraries();
        }

        @Override
        public String getLibraryClassName() {
            // The library is named by a string, not by a Class literal, so renaming or moving
            // LLVMNativeLibrary also requires changing this literal, or the lookup by name will
            // not find this provider.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }
    }

    @GeneratedBy(ManagedAccessSpecs.class)
    private static final class NativeLibraryExport extends LibraryExport<LLVMNativeLibrary> {

        /**
         * Binds LLVMNativeLibrary to DispatchObject receivers. The two booleans mark the export as
         * not the default export and as supporting AOT preparation. The trailing integer differs
         * for each export in this class (1 to 5 here, 0 for the interop export).
         */
        private NativeLibraryExport() {
            super(LLVMNativeLibrary.class, DispatchObject.class, false, true, 1);
        }

        /**
         * Builds a new uncached library for each request. The assertion is the only check at this
         * point; whether the receiver really dispatches to ManagedAccessSpecs is decided later by
         * the library's accepts.
         */
        protected LLVMNativeLibrary uncachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedNativeLibrary(receiver);
        }

        /**
         * The assertion also admits a LibraryExport as receiver, in addition to a DispatchObject.
         * The interop export at the end, which is declared without AOT support, admits only a
         * DispatchObject.
         */
        protected LLVMNativeLibrary cachedLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedNativeLibrary(receiver);
        }

        /**
         * Framework entry points. They only route to the typed helpers above, so the cached and
         * uncached variants are chosen here and nowhere else.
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
         * Stateless cached variant. Every message forwards straight to ManagedPointerSupport or
         * ManagedAccessSpecs with no guards or state bits, so the reported cost is fixed at
         * MONOMORPHIC and AOT preparation has nothing to set up.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class CachedNativeLibrary extends LLVMNativeLibrary implements GenerateAOT.Provider {

            protected CachedNativeLibrary(Object receiver) {
                // The dispatch library is inserted as a child so that it is adopted together with
                // this node. Every accepts call goes through it.
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            public boolean accepts(Object receiver) {
                // A receiver is accepted only when the dispatch library both accepts it and names
                // ManagedAccessSpecs as its dispatch target. A DispatchObject that dispatches to
                // some other class is therefore rejected, even though the cast in each message
                // would still succeed for it.
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }

            @Override
            public boolean isPointer(Object receiver) {
                // The receiver check exists only as an assertion. With assertions disabled, a
                // receiver that is not a DispatchObject fails at the cast with ClassCastException
                // instead of producing a library error.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            /**
             * An UnsupportedMessageException thrown by ManagedPointerSupport.asPointer propagates
             * to the caller unchanged; this method adds no handling of its own.
             */
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Passes this library as the node argument of toNativeAddress. The uncached
                // variant passes its own unadoptable instance in the same position, so the
                // conversion always receives the library that handled the message.
                return ManagedAccessSpecs.toNativeAddress((DispatchObject) receiver, this);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // There are no specializations to prepare. The assertion only enforces that an
                // adoptable library is prepared while the caller holds its AST lock, which must be
                // a ReentrantLock for the cast to succeed.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }
        }

        /**
         * Uncached variant. It is not adoptable, reports MEGAMORPHIC cost, and every message runs
         * behind a TruffleBoundary, so partial evaluation stops at the call instead of inlining
         * the dispatch and the forwarded work.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class UncachedNativeLibrary extends LLVMNativeLibrary {

            protected UncachedNativeLibrary(Object receiver) {
                // Takes an uncached dispatch library that is not inserted as a child. This is
                // consistent with isAdoptable returning false: the instance is never placed in a
                // node tree.
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.toNativeAddress((DispatchObject) receiver, this);
            }
        }
    }

    @GeneratedBy(ManagedAccessSpecs.class)
    public static final class ManagedReadLibraryProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            PointerLibraryExports.initLibraries();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Export for the managed read messages. Its cached variant specializes each read width
     * independently in one shared state word. Its uncached variant evaluates the range and object
     * guards again on every call.
     */
    @GeneratedBy(ManagedAccessSpecs.class)
    private static final class ManagedReadLibraryExport extends LibraryExport<LLVMManagedReadLibrary> {

        private ManagedReadLibraryExport() {
            super(LLVMManagedReadLibrary.class, DispatchObject.class, false, true, 2);
        }

        protected LLVMManagedReadLibrary uncachedReadLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedManagedReadLibrary(receiver);
        }

        protected LLVMManagedReadLibrary cachedReadLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedManagedReadLibrary(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedReadLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedReadLibrary(receiver);
        }

        /**
         * Cached reader. Bit layout of state: I8 uses bits 1–2, I16 bits 3–4, I32 bits 5–6, I64
         * bits 7–8, float bits 9–10, double bits 11–12, and pointer bits 13–15. In each pair, the
         * lower bit is the in-range primitive read and the higher bit is the read through
         * specializedNode. The pointer's extra middle bit is the stored-object read.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class CachedManagedReadLibrary extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            protected CachedManagedReadLibrary(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }

            // bit 0 marks AOT preparation, the other bits mark active specializations
            @CompilerDirectives.CompilationFinal private volatile int state;

            /**
             * Created by the first out-of-range read of any width and then kept, because every
             * specialize method reuses an existing node. For example, after an out-of-range readI8
             * inserts it, a later out-of-range readI32 only ORs in bit 6 (0b1000000).
             */
            @Node.Child private ManagedAccessSpecs.ForeignReadNodeBase specializedNode;

            /**
             * Set only by the third readPointer case and by AOT preparation. The other read widths
             * never use it, so it can stay null for the whole life of a library that never reads
             * foreign pointers.
             */
            @Node.Child private LLVMToPointerNode toPointerNode;

            /**
             * state is read once into state0, so every guard below sees the same snapshot even if
             * another thread specializes concurrently. The in-range and out-of-range guards
             * exclude each other, so only one can apply. If that case's bit is not yet set, the
             * code falls through to deoptimize. For example, with state 0b10 and an offset outside
             * the range, both checks fail and specializeReadI8 adds 0b100.
             */
            @Override
            public byte readI8(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                // Bit 0 means AOT preparation enabled every case. The first call in the
                // interpreter goes straight to specialization, which clears that state and keeps
                // only the case actually met. Compiled code skips this branch and keeps using all
                // the prepared bits.
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeReadI8(managed, byteOffset);
                }
                if ((state0 & 0b110) != 0) {
                    if (((state0 & 0b10) != 0) && ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I8_SIZE)) {
                        return ManagedAccessSpecs.I8Access.read(managed, byteOffset);
                    }
                    if (((state0 & 0b100) != 0) && !(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I8_SIZE))) {
                        return ManagedAccessSpecs.I8Access.read(managed, byteOffset, specializedNode);
                    }
                }
                // Invalidates compiled code that was built for the current state before the state
                // word changes. Without this, compiled code would keep its old assumptions while
                // the interpreter changes the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI8(managed, byteOffset);
            }

            /**
             * Works under the node lock so that concurrent specializations of different widths do
             * not lose each other's bits. oldState is read after any reset and the new bit is ORed
             * into it. The lock is released and hasLock cleared before the read itself, so the
             * access never runs under the lock. The finally block unlocks only when an exception
             * left the lock held.
             */
            private byte specializeReadI8(DispatchObject managed, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clearing the AOT state means the first interpreted call after preparation
                    // starts from zero. For example, state 0xFFFF (0b1111111111111111) becomes 0
                    // and then 0b10 after an in-range readI8.
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    // Cases are tried in the fast path's order, so an offset that passes the I8
                    // range check always takes the direct read and sets 0b10. Only offsets failing
                    // that check get the node-based case.
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I8_SIZE)) {
                        state = oldState | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.I8Access.read(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I8_SIZE)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                    }
                    // Keeps a specializedNode already inserted by another width, so all
                    // out-of-range reads of this library share one CachedForeignReadNode. The
                    // insert call still adopts the node under this library when it is reused.
                    this.specializedNode = super.insert(this.specializedNode != null ? this.specializedNode : ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                    state = oldState | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return ManagedAccessSpecs.I8Access.read(managed, byteOffset, specializedNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only the readI8 pair (mask 0b110) is counted. No bit set gives UNINITIALIZED. One
             * bit gives MONOMORPHIC, because x & (x - 1) == 0: for example 0b100 & 0b011 = 0. Both
             * bits give POLYMORPHIC, since 0b110 & 0b101 = 0b100. Bits of the other widths never
             * change the reported cost.
             */
            @Override
            public NodeCost getCost() {
                int state0 = state;
                if ((state0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state0 & 0b110) & ((state0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Returns early when bit 0 shows the library is already prepared. Otherwise it inserts
             * a new CachedForeignReadNode before preparing each of the seven node-based cases, so
             * the node left in specializedNode is the last one created. It then creates and
             * prepares toPointerNode for the pointer case. Finally it sets bits 0 to 15
             * (0b1111111111111111), the AOT flag plus all fifteen read case bits.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int oldState = state;
                if ((oldState & 0b1) != 0) {
                    return;
                }
                this.specializedNode = super.insert(ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                assert NodeUtil.assertRecursion(this.specializedNode, 1);
                ((GenerateAOT.Provider) this.specializedNode).prepareForAOT(language, root);
                this.specializedNode = super.insert(ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                assert NodeUtil.assertRecursion(this.specializedNode, 1);
                ((GenerateAOT.Provider) this.specializedNode).prepareForAOT(language, root);
                this.specializedNode = super.insert(ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                assert NodeUtil.assertRecursion(this.specializedNode, 1);
                ((GenerateAOT.Provider) this.specializedNode).prepareForAOT(language, root);
                this.specializedNode = super.insert(ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                assert NodeUtil.assertRecursion(this.specializedNode, 1);
                ((GenerateAOT.Provider) this.specializedNode).prepareForAOT(language, root);
                this.specializedNode = super.insert(ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                assert NodeUtil.assertRecursion(this.specializedNode, 1);
                ((GenerateAOT.Provider) this.specializedNode).prepareForAOT(language, root);
                this.specializedNode = super.insert(ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                assert NodeUtil.assertRecursion(this.specializedNode, 1);
                ((GenerateAOT.Provider) this.specializedNode).prepareForAOT(language, root);
                this.specializedNode = super.insert(ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                this.toPointerNode = super.insert(LLVMToPointerNodeGen.create());
                assert NodeUtil.assertRecursion(this.specializedNode, 1);
                ((GenerateAOT.Provider) this.specializedNode).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.toPointerNode, 1);
                ((GenerateAOT.Provider) this.toPointerNode).prepareForAOT(language, root);
                state = oldState | 0b1111111111111111;
            }

            /**
             * Only the AOT flag triggers a reset. The whole word goes to zero, but specializedNode
             * and toPointerNode stay in place, so later specializations reuse them instead of
             * creating new children.
             */
            private void resetState() {
                if ((state & 0b1) == 0) {
                    return;
                }
                state = 0b0;
            }

            /**
             * Same scheme as readI8, on bits 3 and 4 (mask 0b11000) and with I16_SIZE in the range
             * check. These bits are independent of readI8's, so a library that has read only bytes
             * still deoptimizes on its first readI16.
             */
            @Override
            public short readI16(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeReadI16(managed, byteOffset);
                }
                if ((state0 & 0b11000) != 0) {
                    if (((state0 & 0b1000) != 0) && ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I16_SIZE)) {
                        return ManagedAccessSpecs.I16Access.read(managed, byteOffset);
                    }
                    if (((state0 & 0b10000) != 0) && !(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I16_SIZE))) {
                        return ManagedAccessSpecs.I16Access.read(managed, byteOffset, specializedNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI16(managed, byteOffset);
            }

            /**
             * Example: starting from 0b10 (byte reads already seen), an in-range short read stores
             * 0b10 | 0b1000 = 0b1010. An out-of-range short read instead inserts or reuses
             * specializedNode and stores 0b10010.
             */
            private short specializeReadI16(DispatchObject managed, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I16_SIZE)) {
                        state = oldState | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.I16Access.read(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I16_SIZE)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                    }
                    this.specializedNode = super.insert(this.specializedNode != null ? this.specializedNode : ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                    state = oldState | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return ManagedAccessSpecs.I16Access.read(managed, byteOffset, specializedNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bits 5 and 6 (mask 0b1100000). The in-range case reads straight from the managed
             * object. The other case passes specializedNode, which may have been created by a read
             * of any width.
             */
            @Override
            public int readI32(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeReadI32(managed, byteOffset);
                }
                if ((state0 & 0b1100000) != 0) {
                    if (((state0 & 0b100000) != 0) && ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I32_SIZE)) {
                        return ManagedAccessSpecs.I32Access.read(managed, byteOffset);
                    }
                    if (((state0 & 0b1000000) != 0) && !(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I32_SIZE))) {
                        return ManagedAccessSpecs.I32Access.read(managed, byteOffset, specializedNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadI32(managed, byteOffset);
            }

            /**
             * The lock is taken even when only a bit is added, because the state word is shared
             * with every other read message of this node. An unlocked read-modify-write could drop
             * a bit set at the same time by another width.
             */
            private int specializeReadI32(DispatchObject managed, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I32_SIZE)) {
                        state = oldState | 0b100000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.I32Access.read(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I32_SIZE)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                    }
                    this.specializedNode = super.insert(this.specializedNode != null ? this.specializedNode : ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                    state = oldState | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return ManagedAccessSpecs.I32Access.read(managed, byteOffset, specializedNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Declared to return Object, so whatever I64Access.read yields is passed through
             * without conversion to long. Bits 7 and 8 (mask 0b110000000) select the case.
             */
            @Override
            public Object readGenericI64(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeReadGenericI64(managed, byteOffset);
                }
                if ((state0 & 0b110000000) != 0) {
                    if (((state0 & 0b10000000) != 0) && ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I64_SIZE)) {
                        return ManagedAccessSpecs.I64Access.read(managed, byteOffset);
                    }
                    if (((state0 & 0b100000000) != 0) && !(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I64_SIZE))) {
                        return ManagedAccessSpecs.I64Access.read(managed, byteOffset, specializedNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadGenericI64(managed, byteOffset);
            }

            /**
             * Example: from state 0, an in-range offset stores 0b10000000 (128). A later
             * out-of-range call adds 0b100000000 (256), giving 384, and from then on the fast path
             * tries both guards in order.
             */
            private Object specializeReadGenericI64(DispatchObject managed, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I64_SIZE)) {
                        state = oldState | 0b10000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.I64Access.read(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I64_SIZE)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                    }
                    this.specializedNode = super.insert(this.specializedNode != null ? this.specializedNode : ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                    state = oldState | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    return ManagedAccessSpecs.I64Access.read(managed, byteOffset, specializedNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Float reads use bits 9 and 10 (mask 0b11000000000) and check the range with
             * FLOAT_SIZE. Otherwise they follow the same path as the integer widths.
             */
            @Override
            public float readFloat(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeReadFloat(managed, byteOffset);
                }
                if ((state0 & 0b11000000000) != 0) {
                    if (((state0 & 0b1000000000) != 0) && ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.FLOAT_SIZE)) {
                        return ManagedAccessSpecs.FloatAccess.read(managed, byteOffset);
                    }
                    if (((state0 & 0b10000000000) != 0) && !(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.FLOAT_SIZE))) {
                        return ManagedAccessSpecs.FloatAccess.read(managed, byteOffset, specializedNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadFloat(managed, byteOffset);
            }

            /**
             * If creating the CachedForeignReadNode throws, hasLock is still true and the finally
             * block releases the lock. state is written only after the child is in place, so a set
             * bit never points at a missing node.
             */
            private float specializeReadFloat(DispatchObject managed, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.FLOAT_SIZE)) {
                        state = oldState | 0b1000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.FloatAccess.read(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.FLOAT_SIZE)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                    }
                    this.specializedNode = super.insert(this.specializedNode != null ? this.specializedNode : ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                    state = oldState | 0b10000000000;
                    lock.unlock();
                    hasLock = false;
                    return ManagedAccessSpecs.FloatAccess.read(managed, byteOffset, specializedNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Double reads use bits 11 and 12 (mask 0b1100000000000, 6144) and check the range
             * with DOUBLE_SIZE.
             */
            @Override
            public double readDouble(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeReadDouble(managed, byteOffset);
                }
                if ((state0 & 0b1100000000000) != 0) {
                    if (((state0 & 0b100000000000) != 0) && ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.DOUBLE_SIZE)) {
                        return ManagedAccessSpecs.DoubleAccess.read(managed, byteOffset);
                    }
                    if (((state0 & 0b1000000000000) != 0) && !(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.DOUBLE_SIZE))) {
                        return ManagedAccessSpecs.DoubleAccess.read(managed, byteOffset, specializedNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadDouble(managed, byteOffset);
            }

            /**
             * Example: an in-range double read from state 0 stores 2048 (0b100000000000). An
             * out-of-range read afterwards adds 4096, giving 6144, which is the whole double mask.
             */
            private double specializeReadDouble(DispatchObject managed, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.DOUBLE_SIZE)) {
                        state = oldState | 0b100000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.DoubleAccess.read(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.DOUBLE_SIZE)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                    }
                    this.specializedNode = super.insert(this.specializedNode != null ? this.specializedNode : ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                    state = oldState | 0b1000000000000;
                    lock.unlock();
                    hasLock = false;
                    return ManagedAccessSpecs.DoubleAccess.read(managed, byteOffset, specializedNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Three cases on bits 13 to 15 (mask 0b1110000000000000). First, a primitive pointer
             * read in range. Second, readObject when isObjectAt reports an object at the offset.
             * Third, a read through specializedNode converted by toPointerNode. The third guard
             * excludes both others, while the first two are tried in order, so an offset matching
             * both takes the primitive case.
             */
            @Override
            public LLVMPointer readPointer(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeReadPointer(managed, byteOffset);
                }
                if ((state0 & 0b1110000000000000) != 0) {
                    if (((state0 & 0b10000000000000) != 0) && ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.POINTER_SIZE)) {
                        return ManagedAccessSpecs.PointerReadAccess.read(managed, byteOffset);
                    }
                    if (((state0 & 0b100000000000000) != 0) && ManagedAccessSpecs.isObjectAt(managed, byteOffset)) {
                        return ManagedAccessSpecs.PointerReadAccess.readObject(managed, byteOffset);
                    }
                    if (((state0 & 0b1000000000000000) != 0) && !(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.POINTER_SIZE)) && !(ManagedAccessSpecs.isObjectAt(managed, byteOffset))) {
                        return ManagedAccessSpecs.PointerReadAccess.read(managed, byteOffset, specializedNode, toPointerNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadPointer(managed, byteOffset);
            }

            /**
             * Cases are tried in the fast path's order. Only the third case needs two children: it
             * keeps any existing specializedNode but always inserts a newly created toPointerNode.
             * Example: from state 0, an offset holding an object stores 0b100000000000000 (16384).
             */
            private LLVMPointer specializeReadPointer(DispatchObject managed, long byteOffset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.POINTER_SIZE)) {
                        state = oldState | 0b10000000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.PointerReadAccess.read(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.isObjectAt(managed, byteOffset)) {
                        state = oldState | 0b100000000000000;
                        lock.unlock();
                        hasLock = false;
                        return ManagedAccessSpecs.PointerReadAccess.readObject(managed, byteOffset);
                    }
                    if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.POINTER_SIZE) || ManagedAccessSpecs.isObjectAt(managed, byteOffset)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                    }
                    this.specializedNode = super.insert(this.specializedNode != null ? this.specializedNode : ManagedReadWriteNodes.CachedForeignReadNode.createNode());
                    this.toPointerNode = super.insert(LLVMToPointerNodeGen.create());
                    state = oldState | 0b1000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return ManagedAccessSpecs.PointerReadAccess.read(managed, byteOffset, specializedNode, toPointerNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Has no state and no specialization. Readability comes directly from
             * ManagedAccessSpecs.isAccessible, the same check the write export uses for
             * isWritable.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAccessSpecs.isAccessible((DispatchObject) receiver);
            }
        }

        /**
         * Uncached reader. Each call evaluates the range guard from scratch and uses the shared
         * uncached CachedForeignReadNode for offsets outside the primitive range, so it never
         * deoptimizes or locks.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class UncachedManagedReadLibrary extends LLVMManagedReadLibrary {

            protected UncachedManagedReadLibrary(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public byte readI8(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                // The range check runs on every call. The out-of-range branch passes the uncached
                // foreign read node rather than a child of this library.
                if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I8_SIZE)) {
                    return ManagedAccessSpecs.I8Access.read(managed, byteOffset);
                } else if (!(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I8_SIZE))) {
                    return ManagedAccessSpecs.I8Access.read(managed, byteOffset, ManagedReadWriteNodes.CachedForeignReadNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short readI16(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I16_SIZE)) {
                    return ManagedAccessSpecs.I16Access.read(managed, byteOffset);
                } else if (!(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I16_SIZE))) {
                    return ManagedAccessSpecs.I16Access.read(managed, byteOffset, ManagedReadWriteNodes.CachedForeignReadNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int readI32(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I32_SIZE)) {
                    return ManagedAccessSpecs.I32Access.read(managed, byteOffset);
                } else if (!(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I32_SIZE))) {
                    return ManagedAccessSpecs.I32Access.read(managed, byteOffset, ManagedReadWriteNodes.CachedForeignReadNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readGenericI64(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I64_SIZE)) {
                    return ManagedAccessSpecs.I64Access.read(managed, byteOffset);
                } else if (!(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.I64_SIZE))) {
                    return ManagedAccessSpecs.I64Access.read(managed, byteOffset, ManagedReadWriteNodes.CachedForeignReadNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public float readFloat(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.FLOAT_SIZE)) {
                    return ManagedAccessSpecs.FloatAccess.read(managed, byteOffset);
                } else if (!(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.FLOAT_SIZE))) {
                    return ManagedAccessSpecs.FloatAccess.read(managed, byteOffset, ManagedReadWriteNodes.CachedForeignReadNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public double readDouble(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.DOUBLE_SIZE)) {
                    return ManagedAccessSpecs.DoubleAccess.read(managed, byteOffset);
                } else if (!(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.DOUBLE_SIZE))) {
                    return ManagedAccessSpecs.DoubleAccess.read(managed, byteOffset, ManagedReadWriteNodes.CachedForeignReadNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                }
            }

            /**
             * Same case order as the cached reader: primitive range first, then a stored object,
             * then the foreign read with an uncached read node and an uncached LLVMToPointerNode.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object receiver, long byteOffset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if (ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.POINTER_SIZE)) {
                    return ManagedAccessSpecs.PointerReadAccess.read(managed, byteOffset);
                } else if (ManagedAccessSpecs.isObjectAt(managed, byteOffset)) {
                    return ManagedAccessSpecs.PointerReadAccess.readObject(managed, byteOffset);
                } else if (!(ManagedAccessSpecs.inPrimitiveRange(managed, byteOffset, ManagedObjectType.POINTER_SIZE)) && !(ManagedAccessSpecs.isObjectAt(managed, byteOffset))) {
                    return ManagedAccessSpecs.PointerReadAccess.read(managed, byteOffset, ManagedReadWriteNodes.CachedForeignReadNode.getUncachedNode(), LLVMToPointerNodeGen.getUncached());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{managed, byteOffset});
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.isAccessible((DispatchObject) receiver);
            }
        }
    }

    @GeneratedBy(ManagedAccessSpecs.class)
    public static final class ManagedWriteLibraryProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            PointerLibraryExports.initLibraries();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }
    }

    /**
     * Export for managed writes. Unlike the other cached variants in this class, the cached writer
     * sends calls to a dispatched write library when accepts rejects the receiver, rather than
     * relying only on the assertion.
     */
    @GeneratedBy(ManagedAccessSpecs.class)
    private static final class ManagedWriteLibraryExport extends LibraryExport<LLVMManagedWriteLibrary> {

        private ManagedWriteLibraryExport() {
            super(LLVMManagedWriteLibrary.class, DispatchObject.class, false, true, 3);
        }

        protected LLVMManagedWriteLibrary uncachedWriteLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedManagedWriteLibrary(receiver);
        }

        protected LLVMManagedWriteLibrary cachedWriteLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedManagedWriteLibrary(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedWriteLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedWriteLibrary(receiver);
        }

        /**
         * Cached writer. State bits: 1 is a generic long write, 2 a generic pointer write, 3 I8, 4
         * I16, 5 I32, 6 I64, 7 float, 8 double, 9 pointer. Every case shares one writeNode, and
         * the two pointer cases share pointerProfile.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class CachedManagedWriteLibrary extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            protected CachedManagedWriteLibrary(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }

            /**
             * Dispatched write library with cache limit 1. It is created only when a receiver is
             * rejected by accepts, and every later rejected call reuses it.
             */
            @Node.Child private LLVMManagedWriteLibrary delegateWriteLibrary;

            /**
             * Creates the delegate on first use. Compiled code is invalidated first, because
             * inserting a new child changes the node tree that compiled code was built for.
             */
            private LLVMManagedWriteLibrary delegateWriteLibraryFor(Object receiver) {
                LLVMManagedWriteLibrary delegate = this.delegateWriteLibrary;
                if (delegate == null) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.delegateWriteLibrary = delegate = insert(managedWriteFactory.createDispatched(1));
                }
                return delegate;
            }

            // bit 0 marks AOT preparation, the other bits mark active specializations
            @CompilerDirectives.CompilationFinal private volatile int state;

            /**
             * Inserted by whichever write message specializes first and reused by all the others.
             * AOT preparation replaces it once for each case.
             */
            @Node.Child private ManagedAccessSpecs.WriteNodeBase writeNode;

            /**
             * A binary condition profile, stored as a plain field rather than a child. Either
             * pointer case creates it if it is missing, and resetState resets it when bit 2 or bit
             * 9 was set.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile pointerProfile;

            /**
             * The value is boxed as an Object. A Long takes bit 1 and an LLVMPointer takes bit 2;
             * both write through writeNode, and the pointer case also passes pointerProfile. Any
             * other value type fails both guards and reaches specializeWriteGeneric, which throws
             * UnsupportedSpecializationException.
             */
            @Override
            public void writeGenericI64(Object receiver, long byteOffset, Object value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWriteGeneric(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b110) != 0) {
                        if (((state0 & 0b10) != 0) && (value instanceof Long)) {
                            ManagedAccessSpecs.ManagedWriteAccess.write(managed, byteOffset, (long) value, writeNode);
                            return;
                        }
                        if (((state0 & 0b100) != 0) && (value instanceof LLVMPointer)) {
                            ManagedAccessSpecs.ManagedWriteAccess.write(managed, byteOffset, (LLVMPointer) value, pointerProfile, writeNode);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteGeneric(managed, byteOffset, value);
                    return;
                }
                // Receivers rejected by accepts are passed, with the same offset and value, to the
                // dispatched delegate library.
                delegateWriteLibraryFor(receiver).writeGenericI64(receiver, byteOffset, value);
            }

            /**
             * Chooses the case by the runtime class of value. Example: from state 0, writing Long
             * 7 inserts writeNode and stores 0b10. A later LLVMPointer value creates
             * pointerProfile, keeps writeNode, and stores 0b110.
             */
            private void specializeWriteGeneric(DispatchObject managed, long byteOffset, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if ((value instanceof Long)) {
                        long value0 = (long) value;
                        writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                        state = oldState | 0b10;
                        lock.unlock();
                        hasLock = false;
                        ManagedAccessSpecs.ManagedWriteAccess.write(managed, byteOffset, value0, writeNode);
                        return;
                    } else if ((value instanceof LLVMPointer)) {
                        LLVMPointer value1 = (LLVMPointer) value;
                        pointerProfile = (pointerProfile != null ? pointerProfile : ConditionProfile.createBinaryProfile());
                        writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                        state = oldState | 0b100;
                        lock.unlock();
                        hasLock = false;
                        ManagedAccessSpecs.ManagedWriteAccess.write(managed, byteOffset, value1, pointerProfile, writeNode);
                        return;
                    } else {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{managed, byteOffset, value});
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * As in the reader, only the generic-write bits (mask 0b110) count. 0b10 or 0b100
             * alone gives MONOMORPHIC and 0b110 gives POLYMORPHIC. The typed write bits never
             * change the reported cost.
             */
            @Override
            public NodeCost getCost() {
                int state0 = state;
                if ((state0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state0 & 0b110) & ((state0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Inserts and prepares a new CachedWriteNode once for each case in bit order. Before
             * the generic pointer case and before the pointer case, it also creates and disables a
             * fresh pointerProfile. It then stores 0b1111111111, bits 0 to 9, so every write case
             * is enabled at once.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int oldState = state;
                if ((oldState & 0b1) != 0) {
                    return;
                }
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.pointerProfile = ConditionProfile.createBinaryProfile();
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                this.pointerProfile.disable();
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                this.pointerProfile = ConditionProfile.createBinaryProfile();
                this.writeNode = super.insert(ManagedReadWriteNodes.CachedWriteNode.createNode());
                this.pointerProfile.disable();
                assert NodeUtil.assertRecursion(this.writeNode, 1);
                ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
                state = oldState | 0b1111111111;
            }

            /**
             * Resets pointerProfile when either pointer bit is set, since either case can have
             * created it. After AOT preparation both bits are set, so the profile is reset twice.
             * The children stay attached; only the word drops to zero.
             */
            private void resetState() {
                int state0 = state;
                if ((state0 & 0b1) == 0) {
                    return;
                }
                if ((state0 & 0b100) != 0) {
                    pointerProfile.reset();
                }
                if ((state0 & 0b1000000000) != 0) {
                    pointerProfile.reset();
                }
                state = 0b0;
            }

            /**
             * Accepted receivers are answered by ManagedAccessSpecs.isAccessible. Any other
             * receiver goes to the delegate, which may be created during this very call.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    return ManagedAccessSpecs.isAccessible((DispatchObject) receiver);
                } else {
                    return delegateWriteLibraryFor(receiver).isWritable(receiver);
                }
            }

            /**
             * A single-case message on bit 3 (0b1000). Once the bit is set, every accepted write
             * goes straight to ManagedAccessSpecs.writeI8 with the shared writeNode. There is no
             * value guard, so the only way back into specialization is a cleared bit or the AOT
             * flag.
             */
            @Override
            public void writeI8(Object receiver, long byteOffset, byte value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWriteI8(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b1000) != 0) {
                        ManagedAccessSpecs.writeI8(managed, byteOffset, value, writeNode);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI8(managed, byteOffset, value);
                    return;
                }
                delegateWriteLibraryFor(receiver).writeI8(receiver, byteOffset, value);
            }

            /**
             * There is no guard here, so this never throws UnsupportedSpecializationException. It
             * only makes sure writeNode exists and adds bit 3.
             */
            private void specializeWriteI8(DispatchObject managed, long byteOffset, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                    state = oldState | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.writeI8(managed, byteOffset, value, writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same single-case scheme on bit 4 (0b10000, 16). The write needs no profile, only the
             * shared writeNode.
             */
            @Override
            public void writeI16(Object receiver, long byteOffset, short value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWriteI16(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b10000) != 0) {
                        ManagedAccessSpecs.writeI16(managed, byteOffset, value, writeNode);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI16(managed, byteOffset, value);
                    return;
                }
                delegateWriteLibraryFor(receiver).writeI16(receiver, byteOffset, value);
            }

            /**
             * Example: after writeI8 and then writeI16 have specialized, state is 0b1000 | 0b10000
             * = 0b11000 (24), and both messages reuse one writeNode.
             */
            private void specializeWriteI16(DispatchObject managed, long byteOffset, short value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                    state = oldState | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.writeI16(managed, byteOffset, value, writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 5 (0b100000, 32).
             */
            @Override
            public void writeI32(Object receiver, long byteOffset, int value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWriteI32(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b100000) != 0) {
                        ManagedAccessSpecs.writeI32(managed, byteOffset, value, writeNode);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI32(managed, byteOffset, value);
                    return;
                }
                delegateWriteLibraryFor(receiver).writeI32(receiver, byteOffset, value);
            }

            /**
             * Because writeNode is shared, the first write message of any kind decides when the
             * node is created. After writeI8 has specialized, this method only ORs in 0b100000.
             */
            private void specializeWriteI32(DispatchObject managed, long byteOffset, int value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                    state = oldState | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.writeI32(managed, byteOffset, value, writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 6 (0b1000000, 64). The value arrives as a primitive long here,
             * unlike writeGenericI64, whose boxed value chooses between two cases.
             */
            @Override
            public void writeI64(Object receiver, long byteOffset, long value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWriteI64(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b1000000) != 0) {
                        ManagedAccessSpecs.writeI64(managed, byteOffset, value, writeNode);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteI64(managed, byteOffset, value);
                    return;
                }
                delegateWriteLibraryFor(receiver).writeI64(receiver, byteOffset, value);
            }

            /**
             * The lock guards only the read-modify-write of state and the insertion of writeNode;
             * the write itself runs after the lock is released.
             */
            private void specializeWriteI64(DispatchObject managed, long byteOffset, long value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                    state = oldState | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.writeI64(managed, byteOffset, value, writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 7 (0b10000000, 128).
             */
            @Override
            public void writeFloat(Object receiver, long byteOffset, float value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWriteFloat(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b10000000) != 0) {
                        ManagedAccessSpecs.writeFloat(managed, byteOffset, value, writeNode);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteFloat(managed, byteOffset, value);
                    return;
                }
                delegateWriteLibraryFor(receiver).writeFloat(receiver, byteOffset, value);
            }

            /**
             * If node creation throws, the finally block still releases the lock because hasLock
             * is true, and bit 7 stays unset.
             */
            private void specializeWriteFloat(DispatchObject managed, long byteOffset, float value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                    state = oldState | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.writeFloat(managed, byteOffset, value, writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 8 (0b100000000, 256).
             */
            @Override
            public void writeDouble(Object receiver, long byteOffset, double value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWriteDouble(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b100000000) != 0) {
                        ManagedAccessSpecs.writeDouble(managed, byteOffset, value, writeNode);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWriteDouble(managed, byteOffset, value);
                    return;
                }
                delegateWriteLibraryFor(receiver).writeDouble(receiver, byteOffset, value);
            }

            private void specializeWriteDouble(DispatchObject managed, long byteOffset, double value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                    state = oldState | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.writeDouble(managed, byteOffset, value, writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 9 (0b1000000000, 512). It shares pointerProfile with the generic
             * pointer case on bit 2, so both kinds of pointer write feed one profile.
             */
            @Override
            public void writePointer(Object receiver, long byteOffset, LLVMPointer value) {
                assert dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class : "Invalid library usage. Library does not accept given receiver.";
                if (accepts(receiver)) {
                    assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                    DispatchObject managed = (DispatchObject) receiver;
                    int state0 = state;
                    if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                        specializeWritePointer(managed, byteOffset, value);
                        return;
                    }
                    if ((state0 & 0b1000000000) != 0) {
                        ManagedAccessSpecs.writePointer(managed, byteOffset, value, pointerProfile, writeNode);
                        return;
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    specializeWritePointer(managed, byteOffset, value);
                    return;
                }
                delegateWriteLibraryFor(receiver).writePointer(receiver, byteOffset, value);
            }

            /**
             * Creates pointerProfile only if neither pointer case has created it yet, and reuses
             * writeNode in the same way, so the two pointer entry points always share both
             * objects.
             */
            private void specializeWritePointer(DispatchObject managed, long byteOffset, LLVMPointer value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    pointerProfile = (pointerProfile != null ? pointerProfile : ConditionProfile.createBinaryProfile());
                    writeNode = super.insert(writeNode != null ? writeNode : ManagedReadWriteNodes.CachedWriteNode.createNode());
                    state = oldState | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.writePointer(managed, byteOffset, value, pointerProfile, writeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Uncached writer. It passes the uncached CachedWriteNode and
         * ConditionProfile.getUncached() in place of stored children. It has no delegate path, so
         * a rejected receiver is caught only by the assertion.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class UncachedManagedWriteLibrary extends LLVMManagedWriteLibrary {

            protected UncachedManagedWriteLibrary(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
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
             * Same split as the cached writer: a Long takes the long write and an LLVMPointer the
             * pointer write. Any other value type throws UnsupportedSpecializationException
             * carrying all three arguments.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeGenericI64(Object receiver, long byteOffset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if ((value instanceof Long)) {
                    ManagedAccessSpecs.ManagedWriteAccess.write(managed, byteOffset, (long) value, ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
                } else if ((value instanceof LLVMPointer)) {
                    ManagedAccessSpecs.ManagedWriteAccess.write(managed, byteOffset, (LLVMPointer) value, ConditionProfile.getUncached(), ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{managed, byteOffset, value});
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.isAccessible((DispatchObject) receiver);
            }

            /**
             * Typed writes have no guard. Each one sends the value with the uncached write node
             * straight to the matching ManagedAccessSpecs routine.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI8(Object receiver, long byteOffset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.writeI8((DispatchObject) receiver, byteOffset, value, ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI16(Object receiver, long byteOffset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.writeI16((DispatchObject) receiver, byteOffset, value, ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI32(Object receiver, long byteOffset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.writeI32((DispatchObject) receiver, byteOffset, value, ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI64(Object receiver, long byteOffset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.writeI64((DispatchObject) receiver, byteOffset, value, ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeFloat(Object receiver, long byteOffset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.writeFloat((DispatchObject) receiver, byteOffset, value, ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeDouble(Object receiver, long byteOffset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.writeDouble((DispatchObject) receiver, byteOffset, value, ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writePointer(Object receiver, long byteOffset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.writePointer((DispatchObject) receiver, byteOffset, value, ConditionProfile.getUncached(), ManagedReadWriteNodes.CachedWriteNode.getUncachedNode());
            }
        }
    }

    @GeneratedBy(ManagedAccessSpecs.class)
    public static final class ForeignLibraryProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            PointerLibraryExports.initLibraries();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.a.a.f";
        }
    }

    /**
     * Export for library f with DispatchObject receivers. Its cached variant has the largest state
     * in this class, covering copying from another object, compare-exchange, filling, and copying
     * to and from native memory.
     */
    @GeneratedBy(ManagedAccessSpecs.class)
    private static final class ForeignLibraryExport extends LibraryExport<f> {

        private ForeignLibraryExport() {
            super(f.class, DispatchObject.class, false, true, 4);
        }

        protected f uncachedForeignLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedForeignLibrary(receiver);
        }

        protected f cachedForeignLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedForeignLibrary(receiver);
        }

        @Override
        protected Library createCached(Object receiver) {
            return cachedForeignLibrary(receiver);
        }

        @Override
        protected Library createUncached(Object receiver) {
            return uncachedForeignLibrary(receiver);
        }

        /**
         * Cached variant for f. Bits: 1 is copying from a foreign source and 2 from a non-foreign
         * source; 3 to 7 are compare-exchange for Byte, Short, Integer, Long and LLVMPointer; 8 is
         * fillBytes; 9 copyToNative; 10 copyFromNative. Each case owns its children, except
         * addressEqualsNode, which the Long and pointer cases share.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class CachedForeignLibrary extends f implements GenerateAOT.Provider {

            protected CachedForeignLibrary(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }

            // bit 0 marks AOT preparation, the other bits mark active specializations
            @CompilerDirectives.CompilationFinal private volatile int state;

            /**
             * Created by whichever of the Long or LLVMPointer compare-exchange cases specializes
             * first, and kept for the other one.
             */
            @Node.Child private LLVMAddressEqualsNode.Operation addressEqualsNode;

            /**
             * foreignLibrary and nonForeignLibrary are separate dispatched LLVMAsForeignLibrary
             * children with limit 3. Each belongs to one copyFromForeign case and is asked whether
             * the source object is foreign.
             */
            @Node.Child private LLVMAsForeignLibrary foreignLibrary;

            @Node.Child private f foreignNode;

            @Node.Child private LLVMAsForeignLibrary nonForeignLibrary;

            @Node.Child private ManagedAccessSpecs.PointerAccessNodeBase nonForeignNode;

            @Node.Child private LLVMManagedReadLibrary byteReadLibrary;

            @Node.Child private LLVMManagedWriteLibrary byteWriteLibrary;

            @Node.Child private LLVMManagedReadLibrary shortReadLibrary;

            @Node.Child private LLVMManagedWriteLibrary shortWriteLibrary;

            @Node.Child private LLVMManagedReadLibrary intReadLibrary;

            @Node.Child private LLVMManagedWriteLibrary intWriteLibrary;

            @Node.Child private LLVMManagedReadLibrary longReadLibrary;

            @Node.Child private LLVMManagedWriteLibrary longWriteLibrary;

            @Node.Child private LLVMManagedReadLibrary pointerReadLibrary;

            @Node.Child private LLVMManagedWriteLibrary pointerWriteLibrary;

            @Node.Child private LLVMManagedWriteLibrary genericWriteLibrary;

            /**
             * Counting loop profiles for fillBytes, copyToNative and copyFromNative. They are
             * plain fields, and resetState resets each one only when its case bit is set.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile genericWriteProfile;

            @Node.Child private LLVMManagedReadLibrary readLibrary;

            @CompilerDirectives.CompilationFinal private LoopConditionProfile readProfile;

            @Node.Child private LLVMManagedWriteLibrary nativeWriteLibrary;

            @CompilerDirectives.CompilationFinal private LoopConditionProfile nativeWriteProfile;

            /**
             * Chooses the case by asking the stored library whether the source is foreign. Bit 1
             * copies with foreignLibrary and foreignNode, a dispatched f. Bit 2 copies with
             * nonForeignLibrary and a PointerAccessNode. Each guard consults its own case's
             * library, so until a case has specialized its library is null and only the other case
             * can run.
             */
            @Override
            public void copyFromForeign(Object receiver, long destOffset, Object foreign, long srcOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    specializeCopyFromForeign(managed, destOffset, foreign, srcOffset, length);
                    return;
                }
                if ((state0 & 0b110) != 0) {
                    if (((state0 & 0b10) != 0) && foreignLibrary.isForeign(foreign)) {
                        ManagedAccessSpecs.ForeignCopy.copy(managed, destOffset, foreign, srcOffset, length, foreignLibrary, foreignNode);
                        return;
                    }
                    if (((state0 & 0b100) != 0) && !(nonForeignLibrary.isForeign(foreign))) {
                        ManagedAccessSpecs.ForeignCopy.copy(managed, destOffset, foreign, srcOffset, length, nonForeignLibrary, nonForeignNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFromForeign(managed, destOffset, foreign, srcOffset, length);
            }

            /**
             * Creates a dispatched LLVMAsForeignLibrary and tests the source. If it is foreign,
             * that instance becomes foreignLibrary and a dispatched f becomes foreignNode (0b10).
             * Otherwise a second instance is created and tested; if it also says not foreign, it
             * becomes nonForeignLibrary with a new PointerAccessNode (0b100). If the two answers
             * differ, the call throws.
             */
            private void specializeCopyFromForeign(DispatchObject managed, long destOffset, Object foreign, long srcOffset, long length) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    // Inserted before use, so the new library already has this node as its parent
                    // when isForeign runs. It is inserted again when stored into its field.
                    LLVMAsForeignLibrary foreignLibrary0 = super.insert(asForeignFactory.createDispatched(3));
                    if (foreignLibrary0.isForeign(foreign)) {
                        foreignLibrary = super.insert(foreignLibrary0);
                        foreignNode = super.insert(foreignFactory.createDispatched(3));
                        state = oldState | 0b10;
                        lock.unlock();
                        hasLock = false;
                        ManagedAccessSpecs.ForeignCopy.copy(managed, destOffset, foreign, srcOffset, length, foreignLibrary0, foreignNode);
                        return;
                    } else {
                        LLVMAsForeignLibrary nonForeignLibrary0 = super.insert(asForeignFactory.createDispatched(3));
                        if (nonForeignLibrary0.isForeign(foreign)) {
                            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{managed, destOffset, foreign, srcOffset, length});
                        } else {
                            nonForeignLibrary = super.insert(nonForeignLibrary0);
                            nonForeignNode = super.insert(ManagedReadWriteNodes.PointerAccessNode.createNode());
                            state = oldState | 0b100;
                            lock.unlock();
                            hasLock = false;
                            ManagedAccessSpecs.ForeignCopy.copy(managed, destOffset, foreign, srcOffset, length, nonForeignLibrary0, nonForeignNode);
                            return;
                        }
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only the two copyFromForeign bits (mask 0b110) count toward the reported cost.
             * Compare-exchange, fill and native-copy bits are ignored.
             */
            @Override
            public NodeCost getCost() {
                int state0 = state;
                if ((state0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state0 & 0b110) & ((state0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Prepares every case except copying from a foreign source: bit 1 stays clear in the
             * final 0b11111111101, so in compiled code a foreign source still deoptimizes and
             * specializes. A child library is prepared only if it implements GenerateAOT.Provider,
             * while nodes created directly here are cast without a check. addressEqualsNode is
             * created and prepared twice.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int oldState = state;
                if ((oldState & 0b1) != 0) {
                    return;
                }
                this.nonForeignLibrary = super.insert(asForeignFactory.createDispatched(3));
                this.nonForeignNode = super.insert(ManagedReadWriteNodes.PointerAccessNode.createNode());
                if (this.nonForeignLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.nonForeignLibrary, 1);
                    ((GenerateAOT.Provider) this.nonForeignLibrary).prepareForAOT(language, root);
                }
                assert NodeUtil.assertRecursion(this.nonForeignNode, 1);
                ((GenerateAOT.Provider) this.nonForeignNode).prepareForAOT(language, root);
                this.byteReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.byteWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                if (this.byteReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.byteReadLibrary, 1);
                    ((GenerateAOT.Provider) this.byteReadLibrary).prepareForAOT(language, root);
                }
                if (this.byteWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.byteWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.byteWriteLibrary).prepareForAOT(language, root);
                }
                this.shortReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.shortWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                if (this.shortReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.shortReadLibrary, 1);
                    ((GenerateAOT.Provider) this.shortReadLibrary).prepareForAOT(language, root);
                }
                if (this.shortWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.shortWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.shortWriteLibrary).prepareForAOT(language, root);
                }
                this.intReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.intWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                if (this.intReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.intReadLibrary, 1);
                    ((GenerateAOT.Provider) this.intReadLibrary).prepareForAOT(language, root);
                }
                if (this.intWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.intWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.intWriteLibrary).prepareForAOT(language, root);
                }
                this.longReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.longWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                this.addressEqualsNode = super.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                if (this.longReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.longReadLibrary, 1);
                    ((GenerateAOT.Provider) this.longReadLibrary).prepareForAOT(language, root);
                }
                if (this.longWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.longWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.longWriteLibrary).prepareForAOT(language, root);
                }
                assert NodeUtil.assertRecursion(this.addressEqualsNode, 1);
                ((GenerateAOT.Provider) this.addressEqualsNode).prepareForAOT(language, root);
                this.pointerReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.pointerWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                this.addressEqualsNode = super.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                if (this.pointerReadLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.pointerReadLibrary, 1);
                    ((GenerateAOT.Provider) this.pointerReadLibrary).prepareForAOT(language, root);
                }
                if (this.pointerWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.pointerWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.pointerWriteLibrary).prepareForAOT(language, root);
                }
                assert NodeUtil.assertRecursion(this.addressEqualsNode, 1);
                ((GenerateAOT.Provider) this.addressEqualsNode).prepareForAOT(language, root);
                this.genericWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                this.genericWriteProfile = LoopConditionProfile.createCountingProfile();
                this.genericWriteProfile.disable();
                if (this.genericWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.genericWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.genericWriteLibrary).prepareForAOT(language, root);
                }
                this.readLibrary = super.insert(managedReadFactory.createDispatched(1));
                this.readProfile = LoopConditionProfile.createCountingProfile();
                this.readProfile.disable();
                if (this.readLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.readLibrary, 1);
                    ((GenerateAOT.Provider) this.readLibrary).prepareForAOT(language, root);
                }
                this.nativeWriteLibrary = super.insert(managedWriteFactory.createDispatched(3));
                this.nativeWriteProfile = LoopConditionProfile.createCountingProfile();
                this.nativeWriteProfile.disable();
                if (this.nativeWriteLibrary instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.nativeWriteLibrary, 1);
                    ((GenerateAOT.Provider) this.nativeWriteLibrary).prepareForAOT(language, root);
                }
                state = oldState | 0b11111111101;
            }

            /**
             * Besides zeroing state, it resets the loop profiles whose bits are set and nulls the
             * children that prepareForAOT fills, so the next specialization creates them again.
             * foreignLibrary, foreignNode, nonForeignNode and addressEqualsNode keep their values.
             */
            private void resetState() {
                int state0 = state;
                if ((state0 & 0b1) == 0) {
                    return;
                }
                if ((state0 & 0b100000000) != 0) {
                    genericWriteProfile.reset();
                }
                if ((state0 & 0b1000000000) != 0) {
                    readProfile.reset();
                }
                if ((state0 & 0b10000000000) != 0) {
                    nativeWriteProfile.reset();
                }
                state = 0b0;
                nonForeignLibrary = null;
                byteReadLibrary = null;
                byteWriteLibrary = null;
                shortReadLibrary = null;
                shortWriteLibrary = null;
                intReadLibrary = null;
                intWriteLibrary = null;
                longReadLibrary = null;
                longWriteLibrary = null;
                pointerReadLibrary = null;
                pointerWriteLibrary = null;
                genericWriteLibrary = null;
                readLibrary = null;
                nativeWriteLibrary = null;
            }

            /**
             * A case applies only when expectedValue and newValue have the same boxed type. Checks
             * run in the order Byte, Short, Integer, Long, LLVMPointer. A mixed pair, such as a
             * Long expected value with an LLVMPointer new value, matches none of them and reaches
             * specializeCompareExchange, which throws UnsupportedSpecializationException.
             */
            @Override
            public CompareExchangeResult compareExchange(Object receiver, long byteOffset, Object expectedValue, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    return specializeCompareExchange(managed, byteOffset, expectedValue, newValue);
                }
                if ((state0 & 0b11111000) != 0) {
                    if (((state0 & 0b1000) != 0) && (expectedValue instanceof Byte)) {
                        byte expected0 = (byte) expectedValue;
                        if ((newValue instanceof Byte)) {
                            byte newValue0 = (byte) newValue;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected0, newValue0, byteReadLibrary, byteWriteLibrary);
                        }
                    }
                    if (((state0 & 0b10000) != 0) && (expectedValue instanceof Short)) {
                        short expected1 = (short) expectedValue;
                        if ((newValue instanceof Short)) {
                            short newValue1 = (short) newValue;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected1, newValue1, shortReadLibrary, shortWriteLibrary);
                        }
                    }
                    if (((state0 & 0b100000) != 0) && (expectedValue instanceof Integer)) {
                        int expected2 = (int) expectedValue;
                        if ((newValue instanceof Integer)) {
                            int newValue2 = (int) newValue;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected2, newValue2, intReadLibrary, intWriteLibrary);
                        }
                    }
                    if (((state0 & 0b1000000) != 0) && (expectedValue instanceof Long)) {
                        long expected3 = (long) expectedValue;
                        if ((newValue instanceof Long)) {
                            long newValue3 = (long) newValue;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected3, newValue3, longReadLibrary, longWriteLibrary, addressEqualsNode);
                        }
                    }
                    if (((state0 & 0b10000000) != 0) && (expectedValue instanceof LLVMPointer)) {
                        LLVMPointer expected4 = (LLVMPointer) expectedValue;
                        if ((newValue instanceof LLVMPointer)) {
                            LLVMPointer newValue4 = (LLVMPointer) newValue;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected4, newValue4, pointerReadLibrary, pointerWriteLibrary, addressEqualsNode);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeCompareExchange(managed, byteOffset, expectedValue, newValue);
            }

            /**
             * Each case inserts its own new read and write libraries (dispatched, limit 1), even
             * when its bit had been set before; only addressEqualsNode is reused. Example: Integer
             * 1 and Integer 2 from state 0 store 0b100000 and compare through intReadLibrary and
             * intWriteLibrary.
             */
            private CompareExchangeResult specializeCompareExchange(DispatchObject managed, long byteOffset, Object expectedValue, Object newValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    if ((expectedValue instanceof Byte)) {
                        byte expected = (byte) expectedValue;
                        if ((newValue instanceof Byte)) {
                            byte newValue0 = (byte) newValue;
                            byteReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            byteWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            state = oldState | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected, newValue0, byteReadLibrary, byteWriteLibrary);
                        }
                    }
                    if ((expectedValue instanceof Short)) {
                        short expected2 = (short) expectedValue;
                        if ((newValue instanceof Short)) {
                            short newValue1 = (short) newValue;
                            shortReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            shortWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            state = oldState | 0b10000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected2, newValue1, shortReadLibrary, shortWriteLibrary);
                        }
                    }
                    if ((expectedValue instanceof Integer)) {
                        int expected4 = (int) expectedValue;
                        if ((newValue instanceof Integer)) {
                            int newValue2 = (int) newValue;
                            intReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            intWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            state = oldState | 0b100000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected4, newValue2, intReadLibrary, intWriteLibrary);
                        }
                    }
                    if ((expectedValue instanceof Long)) {
                        long expected5 = (long) expectedValue;
                        if ((newValue instanceof Long)) {
                            long newValue3 = (long) newValue;
                            longReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            longWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            this.addressEqualsNode = super.insert(addressEqualsNode != null ? addressEqualsNode : LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                            state = oldState | 0b1000000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected5, newValue3, longReadLibrary, longWriteLibrary, addressEqualsNode);
                        }
                    }
                    if ((expectedValue instanceof LLVMPointer)) {
                        LLVMPointer expected6 = (LLVMPointer) expectedValue;
                        if ((newValue instanceof LLVMPointer)) {
                            LLVMPointer newValue4 = (LLVMPointer) newValue;
                            pointerReadLibrary = super.insert(managedReadFactory.createDispatched(1));
                            pointerWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                            this.addressEqualsNode = super.insert(addressEqualsNode != null ? addressEqualsNode : LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                            state = oldState | 0b10000000;
                            lock.unlock();
                            hasLock = false;
                            return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected6, newValue4, pointerReadLibrary, pointerWriteLibrary, addressEqualsNode);
                        }
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{managed, byteOffset, expectedValue, newValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * isForeign, isAddressable, sizeOf and flush have no state and call ManagedAccessSpecs
             * directly. They still assert adoption because they belong to a cached library
             * instance.
             */
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAccessSpecs.isForeignObject((DispatchObject) receiver);
            }

            @Override
            public boolean isAddressable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAccessSpecs.canAddress((DispatchObject) receiver);
            }

            @Override
            public long sizeOf(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ManagedAccessSpecs.sizeOf((DispatchObject) receiver);
            }

            /**
             * Single case on bit 8 (0b100000000, 256). The fill goes through genericWriteLibrary
             * with genericWriteProfile counting its loop iterations.
             */
            @Override
            public void fillBytes(Object receiver, long startOffset, long numberOfBytes, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    specializeFillBytes(managed, startOffset, numberOfBytes, value);
                    return;
                }
                if ((state0 & 0b100000000) != 0) {
                    ManagedAccessSpecs.fillBytes(managed, startOffset, numberOfBytes, value, genericWriteLibrary, genericWriteProfile);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeFillBytes(managed, startOffset, numberOfBytes, value);
            }

            /**
             * Creates a new write library and a new counting profile each time it specializes,
             * replacing any left over from AOT preparation or from an earlier specialization.
             */
            private void specializeFillBytes(DispatchObject managed, long startOffset, long numberOfBytes, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.genericWriteLibrary = super.insert(managedWriteFactory.createDispatched(1));
                    this.genericWriteProfile = LoopConditionProfile.createCountingProfile();
                    state = oldState | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.fillBytes(managed, startOffset, numberOfBytes, value, genericWriteLibrary, genericWriteProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 9 (0b1000000000, 512). The copy reads the managed object through
             * readLibrary, with readProfile counting the loop.
             */
            @Override
            public void copyToNative(Object receiver, long destOffset, LLVMNativePointer foreign, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    specializeCopyToNative(managed, destOffset, foreign, length);
                    return;
                }
                if ((state0 & 0b1000000000) != 0) {
                    ManagedAccessSpecs.copyToNative(managed, destOffset, foreign, length, readLibrary, readProfile);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyToNative(managed, destOffset, foreign, length);
            }

            private void specializeCopyToNative(DispatchObject managed, long destOffset, LLVMNativePointer foreign, long length) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.readLibrary = super.insert(managedReadFactory.createDispatched(1));
                    this.readProfile = LoopConditionProfile.createCountingProfile();
                    state = oldState | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.copyToNative(managed, destOffset, foreign, length, readLibrary, readProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Single case on bit 10 (0b10000000000, 1024). Its write library is dispatched with
             * limit 3, while the other read and write libraries in this class use limit 1.
             */
            @Override
            public void copyFromNative(Object receiver, long destOffset, LLVMNativePointer foreign, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                DispatchObject managed = (DispatchObject) receiver;
                int state0 = state;
                if (CompilerDirectives.inInterpreter() && ((state0 & 0b1) != 0)) {
                    specializeCopyFromNative(managed, destOffset, foreign, length);
                    return;
                }
                if ((state0 & 0b10000000000) != 0) {
                    ManagedAccessSpecs.copyFromNative(managed, destOffset, foreign, length, nativeWriteLibrary, nativeWriteProfile);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeCopyFromNative(managed, destOffset, foreign, length);
            }

            private void specializeCopyFromNative(DispatchObject managed, long destOffset, LLVMNativePointer foreign, long length) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state & 0b1) != 0) {
                        resetState();
                    }
                    int oldState = state;
                    this.nativeWriteLibrary = super.insert(managedWriteFactory.createDispatched(3));
                    this.nativeWriteProfile = LoopConditionProfile.createCountingProfile();
                    state = oldState | 0b10000000000;
                    lock.unlock();
                    hasLock = false;
                    ManagedAccessSpecs.copyFromNative(managed, destOffset, foreign, length, nativeWriteLibrary, nativeWriteProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void flush(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ManagedAccessSpecs.flushObject((DispatchObject) receiver);
            }
        }

        /**
         * Uncached variant for f. On each call it takes automatically dispatched uncached
         * libraries from the shared factories and casts them to their library types, so no
         * children are kept between calls.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class UncachedForeignLibrary extends f {

            protected UncachedForeignLibrary(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }

            @Node.Child private DynamicDispatchLibrary dispatchLibrary;

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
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
             * The uncached isForeign runs up to twice. The foreign branch copies with an uncached
             * f, and the other branch with the uncached PointerAccessNode.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void copyFromForeign(Object receiver, long destOffset, Object foreign, long srcOffset, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if (((LLVMAsForeignLibrary) asForeignFactory.getUncached()).isForeign(foreign)) {
                    ManagedAccessSpecs.ForeignCopy.copy(managed, destOffset, foreign, srcOffset, length, (LLVMAsForeignLibrary) asForeignFactory.getUncached(), (f) foreignFactory.getUncached());
                } else if (!(((LLVMAsForeignLibrary) asForeignFactory.getUncached()).isForeign(foreign))) {
                    ManagedAccessSpecs.ForeignCopy.copy(managed, destOffset, foreign, srcOffset, length, (LLVMAsForeignLibrary) asForeignFactory.getUncached(), ManagedReadWriteNodes.PointerAccessNode.getUncachedNode());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{managed, destOffset, foreign, srcOffset, length});
                }
            }

            /**
             * Same type order as the cached variant. Uncached read and write libraries are used
             * for every case; the Long and pointer cases also use the uncached address-equality
             * operation. Any mismatched pair of boxed types throws.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public CompareExchangeResult compareExchange(Object receiver, long byteOffset, Object expectedValue, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                DispatchObject managed = (DispatchObject) receiver;
                if ((expectedValue instanceof Byte)) {
                    byte expected = (byte) expectedValue;
                    if ((newValue instanceof Byte)) {
                        byte newValue0 = (byte) newValue;
                        return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected, newValue0, (LLVMManagedReadLibrary) managedReadFactory.getUncached(), (LLVMManagedWriteLibrary) managedWriteFactory.getUncached());
                    }
                }
                if ((expectedValue instanceof Short)) {
                    short expected2 = (short) expectedValue;
                    if ((newValue instanceof Short)) {
                        short newValue1 = (short) newValue;
                        return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected2, newValue1, (LLVMManagedReadLibrary) managedReadFactory.getUncached(), (LLVMManagedWriteLibrary) managedWriteFactory.getUncached());
                    }
                }
                if ((expectedValue instanceof Integer)) {
                    int expected4 = (int) expectedValue;
                    if ((newValue instanceof Integer)) {
                        int newValue2 = (int) newValue;
                        return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected4, newValue2, (LLVMManagedReadLibrary) managedReadFactory.getUncached(), (LLVMManagedWriteLibrary) managedWriteFactory.getUncached());
                    }
                }
                if ((expectedValue instanceof Long)) {
                    long expected5 = (long) expectedValue;
                    if ((newValue instanceof Long)) {
                        long newValue3 = (long) newValue;
                        return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected5, newValue3, (LLVMManagedReadLibrary) managedReadFactory.getUncached(), (LLVMManagedWriteLibrary) managedWriteFactory.getUncached(), LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                    }
                }
                if ((expectedValue instanceof LLVMPointer)) {
                    LLVMPointer expected6 = (LLVMPointer) expectedValue;
                    if ((newValue instanceof LLVMPointer)) {
                        LLVMPointer newValue4 = (LLVMPointer) newValue;
                        return ManagedAccessSpecs.CompareExchangeAccess.compareExchange(managed, byteOffset, expected6, newValue4, (LLVMManagedReadLibrary) managedReadFactory.getUncached(), (LLVMManagedWriteLibrary) managedWriteFactory.getUncached(), LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{managed, byteOffset, expectedValue, newValue});
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.isForeignObject((DispatchObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isAddressable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.canAddress((DispatchObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long sizeOf(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.sizeOf((DispatchObject) receiver);
            }

            /**
             * Fills through the uncached write library with an uncached loop profile, so no
             * iteration counts are recorded.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void fillBytes(Object receiver, long startOffset, long numberOfBytes, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.fillBytes((DispatchObject) receiver, startOffset, numberOfBytes, value, (LLVMManagedWriteLibrary) managedWriteFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void copyToNative(Object receiver, long destOffset, LLVMNativePointer foreign, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.copyToNative((DispatchObject) receiver, destOffset, foreign, length, (LLVMManagedReadLibrary) managedReadFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void copyFromNative(Object receiver, long destOffset, LLVMNativePointer foreign, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.copyFromNative((DispatchObject) receiver, destOffset, foreign, length, (LLVMManagedWriteLibrary) managedWriteFactory.getUncached(), LoopConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void flush(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.flushObject((DispatchObject) receiver);
            }
        }
    }

    @GeneratedBy(ManagedAccessSpecs.class)
    public static final class AsForeignLibraryProvider implements EagerExportProvider {
    
        @Override
        public void ensureRegistered() {
            PointerLibraryExports.initLibraries();
        }
    
        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }
    }

    /**
     * Export answering isForeign from ManagedAccessSpecs.isForeignObject. Its cached variant holds
     * no state beyond its dispatch child.
     */
    @GeneratedBy(ManagedAccessSpecs.class)
    private static final class AsForeignLibraryExport extends LibraryExport<LLVMAsForeignLibrary> {
    
        private AsForeignLibraryExport() {
            super(LLVMAsForeignLibrary.class, DispatchObject.class, false, true, 5);
        }
    
        protected LLVMAsForeignLibrary uncachedAsForeignLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedAsForeignLibrary(receiver);
        }
    
        protected LLVMAsForeignLibrary cachedAsForeignLibrary(Object receiver) {
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedAsForeignLibrary(receiver);
        }
    
        @Override
        protected Library createCached(Object receiver) {
            return cachedAsForeignLibrary(receiver);
        }
    
        @Override
        protected Library createUncached(Object receiver) {
            return uncachedAsForeignLibrary(receiver);
        }
    
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class CachedAsForeignLibrary extends LLVMAsForeignLibrary {
    
            protected CachedAsForeignLibrary(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }
    
            @Node.Child private DynamicDispatchLibrary dispatchLibrary;
    
            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }
    
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.isForeignObject((DispatchObject) receiver);
            }
        }
    
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class UncachedAsForeignLibrary extends LLVMAsForeignLibrary {
    
            protected UncachedAsForeignLibrary(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }
    
            @Node.Child private DynamicDispatchLibrary dispatchLibrary;
    
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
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
            @CompilerDirectives.TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedAccessSpecs.isForeignObject((DispatchObject) receiver);
            }
        }
    }

    /**
     * InteropLibrary export for pointer messages. Its two false flags and 0 differ from the other
     * exports, its cached variant does not implement GenerateAOT.Provider, and
     * cachedInteropLibrary asserts a DispatchObject receiver only.
     */
    @GeneratedBy(ManagedAccessSpecs.class)
    private static final class InteropLibraryExport extends LibraryExport<InteropLibrary> {
    
        private InteropLibraryExport() {
            super(InteropLibrary.class, DispatchObject.class, false, false, 0);
        }
    
        protected InteropLibrary uncachedInteropLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedInteropLibrary(receiver);
        }
    
        protected InteropLibrary cachedInteropLibrary(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new CachedInteropLibrary(receiver);
        }
    
        @Override
        protected Library createCached(Object receiver) {
            return cachedInteropLibrary(receiver);
        }
    
        @Override
        protected Library createUncached(Object receiver) {
            return uncachedInteropLibrary(receiver);
        }
    
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class CachedInteropLibrary extends InteropLibrary {
    
            protected CachedInteropLibrary(Object receiver) {
                this.dispatchLibrary = insert(dispatchFactory.create(receiver));
            }
    
            @Node.Child private DynamicDispatchLibrary dispatchLibrary;
    
            @Override
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }
    
            /**
             * The answers match LLVMNativeLibrary's isPointer and asPointer above, because both
             * exports call the same ManagedPointerSupport routines.
             */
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
    
            /**
             * The LLVMNativePointer returned by toNativeAddress is discarded, because
             * InteropLibrary.toNative returns nothing; the conversion is done only for its effect
             * on the receiver.
             */
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.toNativeAddress((DispatchObject) receiver, this);
            }
    
            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }
        }
    
        /**
         * Uncached interop variant. It repeats the cached messages behind TruffleBoundary and is
         * never adopted.
         */
        @GeneratedBy(ManagedAccessSpecs.class)
        private static final class UncachedInteropLibrary extends InteropLibrary {
    
            protected UncachedInteropLibrary(Object receiver) {
                this.dispatchLibrary = dispatchFactory.getUncached(receiver);
            }
    
            @Node.Child private DynamicDispatchLibrary dispatchLibrary;
    
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatchLibrary.accepts(receiver) && dispatchLibrary.dispatch(receiver) == ManagedAccessSpecs.class;
            }
    
            @Override
            public boolean isAdoptable() {
                return false;
            }
    
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
    
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }
    
            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }
    
            @CompilerDirectives.TruffleBoundary
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ManagedAccessSpecs.toNativeAddress((DispatchObject) receiver, this);
            }
        }
    }

    // Calling this forces class initialization, which registers the exports.
    private static void initLibraries() {
    }

    /**
     * Resolved once at class initialization and shared by every cached and uncached library in
     * this class. Static fields initialize in textual order before the static block runs, so all
     * five factories are set before any export is registered.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dispatchFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> managedWriteFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    private static final LibraryFactory<LLVMAsForeignLibrary> asForeignFactory = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<f> foreignFactory = LibraryFactory.resolve(f.class);
    private static final LibraryFactory<LLVMManagedReadLibrary> managedReadFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    static {
        // Registers all six exports against ManagedAccessSpecs in one call. It runs exactly once,
        // when the class is first initialized, for example through initLibraries from a provider's
        // ensureRegistered.
        LibraryExport.register(ManagedAccessSpecs.class, new NativeLibraryExport(), new ManagedReadLibraryExport(), new ManagedWriteLibraryExport(), new ForeignLibraryExport(), new AsForeignLibraryExport(), new InteropLibraryExport());
    }

    private PointerLibraryExports() {
    }
}
