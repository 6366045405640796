/*
 * Connects LLVMTypedForeignObject to Truffle's library dispatch. A static initializer registers
 * exports for five libraries. The interop and managed-read exports shown here each hand out either
 * a cached node, bound to the library of one receiver's foreign value, or an uncached instance
 * that looks that library up on every call. Interop messages such as isNull, isPointer, asPointer
 * and toNative are forwarded to LLVMTypedForeignObject methods, together with an InteropLibrary
 * for the wrapped foreign value. Managed reads choose one of three strategies per access: plain
 * pointer, wrapped auto-deref handle, or non-pointer value. They record the chosen strategies in
 * bit flags and take a locked slow path to add a strategy when no recorded one fits.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropReadNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {
    /**
     * Resolved once when the class loads; dynamic dispatch is consulted in the accepts assertions
     * to check that the receiver type is exported statically rather than dispatched dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<LLVMNativeLibrary> L_L_V_M_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    static {
        // Registration runs in the static initializer, so the exports are known to the library
        // system as soon as this class is initialized; the array holds one export per library the
        // receiver implements.
        LibraryExport.register(LLVMTypedForeignObject.class, new LibraryExport[]{new InteropLibraryExports(), new LLVMManagedReadLibraryExports(), new LLVMManagedWriteLibraryExports(), new ReferenceLibraryExports(), new NativeTypeLibraryExports()});
    }

    /**
     * Never instantiated; the class only holds the nested export classes and the shared factories.
     */
    private LLVMTypedForeignObjectGen() {
    }

    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * One shared instance serves every uncached request, which works because Uncached holds no
         * per-receiver state and refuses adoption.
         */
        private static final Uncached UNCACHED = new Uncached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMTypedForeignObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Interop library for the foreign value of the receiver that created this node; the
             * forwarding messages pass it on, and it also decides which later receivers are
             * accepted.
             */
            @Node.Child
            private InteropLibrary receiverForeignInteropLibrary_;

            Cached(Object originalReceiver) {
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) originalReceiver;
                // insert adopts the child into this node's tree so it can be cached and
                // specialized along with it.
                receiverForeignInteropLibrary_ = super.insert(INTEROP_LIBRARY_.create(receiver.foreign));
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion holds when the receiver is not of this type, or when dynamic
                // dispatch yields null for it, meaning the export is static.
                assert !(receiver instanceof LLVMTypedForeignObject) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof LLVMTypedForeignObject)) {
                    return false;
                }
                // A receiver of the right class is still rejected when the cached child library
                // does not accept its foreign value, so the caller has to use a different library
                // instance for it.
                if (!(receiverForeignInteropLibrary_.accepts(((LLVMTypedForeignObject) receiver).foreign))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isNull(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                // The receiver method gets the child library so it can query the wrapped value;
                // isPointer, asPointer and toNative below follow the same pattern, and asPointer
                // lets UnsupportedMessageException propagate.
                return typedReceiver.isNull(receiverForeignInteropLibrary_);
            }

            @Override
            public boolean isPointer(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                return typedReceiver.isPointer(receiverForeignInteropLibrary_);
            }

            @Override
            public long asPointer(Object receiverObject) throws UnsupportedMessageException {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                return typedReceiver.asPointer(receiverForeignInteropLibrary_);
            }

            @Override
            public void toNative(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                typedReceiver.toNative(receiverForeignInteropLibrary_);
            }

            @Override
            public NodeCost getCost() {
                // A cached instance serves receivers its one child library accepts, so it reports
                // a single shape.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // These three messages need no library for the foreign value and go straight to
                // the receiver.
                return ((LLVMTypedForeignObject) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMTypedForeignObject) receiver).getLanguage();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMTypedForeignObject) receiver).toDisplayString(allowSideEffects);
            }
        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Uncached extends InteropLibrary {
            Uncached() {
            }

            /**
             * TruffleBoundary keeps these lookup-heavy calls out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any LLVMTypedForeignObject, since it is bound to no particular foreign
                // value.
                return receiver instanceof LLVMTypedForeignObject;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNull(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                // Fetches an uncached interop library for the foreign value on each call instead
                // of holding a child node.
                return typedReceiver.isNull(INTEROP_LIBRARY_.getUncached(typedReceiver.foreign));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                return typedReceiver.isPointer(INTEROP_LIBRARY_.getUncached(typedReceiver.foreign));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(Object receiverObject) throws UnsupportedMessageException {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                return typedReceiver.asPointer(INTEROP_LIBRARY_.getUncached(typedReceiver.foreign));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void toNative(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                typedReceiver.toNative(INTEROP_LIBRARY_.getUncached(typedReceiver.foreign));
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because one instance handles any receiver.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // The shared singleton must not be inserted into a node tree.
                return false;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInternalTruffleObject) receiver).hasLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInternalTruffleObject) receiver).getLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInternalTruffleObject) receiver).toDisplayString(allowSideEffects);
            }
        }
    }

    /**
     * Export for managed memory reads of single bytes and 16-bit values on the typed foreign
     * wrapper.
     */
    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {
        private LLVMManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, LLVMTypedForeignObject.class, false);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            // Unlike the interop export, a new uncached instance is created on each request.
            LLVMManagedReadLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends LLVMManagedReadLibrary {
            /**
             * LLVMNativeLibrary of the receiver's foreign value; every strategy guard asks it
             * isPointer, and accepts relies on it.
             */
            @Node.Child
            private LLVMNativeLibrary receiverForeignLLVMNativeLibrary_;
            // bits 0-2: active readI8 specializations, bits 3-5: active readI16 specializations
            @CompilerDirectives.CompilationFinal
            private int state_;
            /**
             * The child nodes from here down are created lazily by the specialize path. They are
             * created when the doHandle or doValue strategy is first chosen; doPointer needs none
             * of them.
             */
            @Node.Child
            private LLVMInteropReadNode read;
            @Node.Child
            private LLVMTypedForeignObject.ForeignGetTypeNode getType;
            @Node.Child
            private LLVMDerefHandleGetReceiverNode receiverNode;
            @Node.Child
            private LLVMAsForeignNode asForeignNode;
            /**
             * Looked up lazily under the lock for the first pointer receiver. The fast path calls
             * get on it only after a pointer-strategy bit is set, and that bit is written after
             * the lookup, so it is non-null there.
             */
            @CompilerDirectives.CompilationFinal
            private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;

            Cached(Object originalReceiver) {
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) originalReceiver;
                receiverForeignLLVMNativeLibrary_ = super.insert(L_L_V_M_NATIVE_LIBRARY_.create(receiver.foreign));
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof LLVMTypedForeignObject)) {
                    return false;
                }
                // A receiver of the right class is rejected if its foreign value is not accepted
                // by the cached native library.
                if (!(receiverForeignLLVMNativeLibrary_.accepts(((LLVMTypedForeignObject) receiver).foreign))) {
                    return false;
                }
                return true;
            }

            @Override
            public byte readI8(Object receiverObject, long offset) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                // The slow path takes the tree's lock and looks up the language reference, both of
                // which need this node to sit under a root.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                // Snapshot of the flags; because state_ is compilation final, compiled code treats
                // it as a constant and drops branches whose bit is clear.
                int state = state_;
                // Bit 0b1 selects doPointer, 0b10 doHandle and 0b100 doValue. Guards are still
                // checked on every call, and a set bit whose guard fails falls through to the next
                // candidate.
                if ((state & 0b111) != 0) {
                    // The bit test comes first so that short-circuit evaluation never reaches
                    // lLVMLanguageReference_.get() before readI8AndSpecialize has stored the
                    // reference.
                    if ((state & 0b1) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign)) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadI8.doPointer(typedReceiver, offset, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                    }
                    if ((state & 0b10) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadI8.doHandle(typedReceiver, offset, read, getType, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiverNode, asForeignNode);
                    }
                    // doValue covers each foreign value that is not a pointer, so with all three
                    // bits set the guards cover both outcomes of isPointer.
                    if ((state & 0b100) != 0 && (!receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadI8.doValue(typedReceiver, offset, read, getType, receiverForeignLLVMNativeLibrary_);
                    }
                }
                // No active strategy matched, so compiled code is discarded before the slow path
                // changes compilation-final state, and then a strategy is chosen.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8AndSpecialize(typedReceiver, offset);
            }

            private byte readI8AndSpecialize(LLVMTypedForeignObject typedReceiver, long offset) {
                // Specialization runs under the lock so that concurrent threads do not insert
                // duplicate children or lose flag updates.
                Lock lock = getLock();
                // hasLock tells the finally block whether the lock still needs releasing. Each
                // successful branch unlocks before calling its strategy, so the read itself runs
                // without the lock held.
                boolean hasLock = true;
                lock.lock();
                // Strategies are tried in the same order as in the fast path, and each success ORs
                // its bit into the existing flags, so earlier strategies stay active. For example,
                // a pointer receiver sets 0b001, and a later non-pointer receiver makes the flags
                // 0b101.
                int state = 0;
                try {
                    state = state_;
                    LLVMNativeLibrary readI8_pointer_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if ((readI8_pointer_nativeLibrary__.isPointer(typedReceiver.foreign))) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = lLVMLanguageReference_;
                        // One-time lookup; the reference is then kept in the compilation-final
                        // field for the fast path.
                        if (lLVMLanguageReference__ == null) {
                            lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readI8_pointer_language__ = lLVMLanguageReference__.get();
                        if ((!LLVMTypedForeignObject.isWrappedAutoDerefHandle(readI8_pointer_language__, readI8_pointer_nativeLibrary__, typedReceiver.foreign))) {
                            state_ = state = state | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadI8.doPointer(typedReceiver, offset, readI8_pointer_language__, readI8_pointer_nativeLibrary__);
                        }
                    }
                    // Reached when the foreign value is not a pointer, or when it is a pointer
                    // that is a wrapped auto-deref handle.
                    LLVMNativeLibrary readI8_handle_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if ((readI8_handle_nativeLibrary__.isPointer(typedReceiver.foreign))) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readI8_handle_language__ = lLVMLanguageReference__.get();
                        if ((LLVMTypedForeignObject.isWrappedAutoDerefHandle(readI8_handle_language__, readI8_handle_nativeLibrary__, typedReceiver.foreign))) {
                            // Each child is inserted only if it is still null, because doHandle
                            // and doValue share read and getType and may both be activated.
                            if (read == null) {
                                read = super.insert(LLVMInteropReadNode.create());
                            }
                            if (getType == null) {
                                getType = super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                            }
                            if (receiverNode == null) {
                                receiverNode = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            }
                            if (asForeignNode == null) {
                                asForeignNode = super.insert(LLVMAsForeignNode.create());
                            }
                            state_ = state = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadI8.doHandle(typedReceiver, offset, read, getType, readI8_handle_language__, readI8_handle_nativeLibrary__, receiverNode, asForeignNode);
                        }
                    }
                    // A pointer that matched neither earlier guard gets
                    // UnsupportedSpecializationException; any non-pointer value goes on to
                    // doValue.
                    LLVMNativeLibrary readI8_value_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if ((readI8_value_nativeLibrary__.isPointer(typedReceiver.foreign))) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, typedReceiver, offset);
                    }
                    // doValue needs only read and getType, not the handle-related nodes.
                    if (read == null) {
                        read = super.insert(LLVMInteropReadNode.create());
                    }
                    if (getType == null) {
                        getType = super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                    }
                    state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return LLVMTypedForeignObject.ReadI8.doValue(typedReceiver, offset, read, getType, readI8_value_nativeLibrary__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Looks only at the readI8 bits. A single set bit means monomorphic: for 0b010,
                // 0b010 & 0b001 is 0, while for 0b101, 0b101 & 0b100 is nonzero, so it reports
                // polymorphic.
                int state = state_;
                if ((state & 0b111) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b111) & ((state & 0b111) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public short readI16(Object receiverObject, long offset) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverObject;
                int state = state_;
                // Same scheme as readI8, shifted up three bits: 0b1000 selects doPointer, 0b10000
                // doHandle and 0b100000 doValue, each under the same guards as before.
                if ((state & 0b111000) != 0) {
                    // As in readI8, the bit test runs before the language reference is
                    // dereferenced, so a clear bit never reaches get on a null reference.
                    if ((state & 0b1000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign)) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadI16.doPointer(typedReceiver, offset, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                    }
                    if ((state & 0b10000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadI16.doHandle(typedReceiver, offset, read, getType, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiverNode, asForeignNode);
                    }
                    if ((state & 0b100000) != 0 && (!receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadI16.doValue(typedReceiver, offset, read, getType, receiverForeignLLVMNativeLibrary_);
                    }
                }
                // No active readI16 strategy matched, so compiled code is invalidated before the
                // slow path changes the flags.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16AndSpecialize(typedReceiver, offset);
            }
        }
    }
}
