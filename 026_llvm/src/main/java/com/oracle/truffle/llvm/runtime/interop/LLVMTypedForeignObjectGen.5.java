/*
 * Implements the managed read and write library messages for typed foreign objects, choosing for
 * each call among three cases by looking at the wrapped foreign value: a native pointer that is
 * not an auto-deref handle, a pointer that is such a handle, or a value that is not a pointer at
 * all. The uncached read export resolves the native library and language again on every call and
 * tests the three cases in a fixed order. The cached write export records in state_ which cases it
 * has already met. Its fast path tries only those cases; on a miss it drops to the interpreter and
 * specializes under the node lock, inserting the child nodes the chosen case needs before it sets
 * that case's bit. The case bodies themselves live in LLVMTypedForeignObject's ReadPointer,
 * WriteI8 and WriteI16 classes.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropReadNodeGen;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropWriteNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Holds the library exports for LLVMTypedForeignObject; it has no instances, only shared static
 * factories and the nested export classes.
 */
@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Resolved once and shared; used only in the cached accepts assertion to check that a receiver
     * reports no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Factory for LLVMNativeLibrary instances bound to a foreign value; the uncached read path
     * calls getUncached on it, and the cached write path calls create on it once per cached
     * instance.
     */
    private static final LibraryFactory<LLVMNativeLibrary> L_L_V_M_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Export of the managed read messages for typed foreign objects, of which only the uncached
     * variant appears here.
     */
    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        /**
         * Uncached read library: it keeps no specialization state, so each call evaluates every
         * guard from scratch, and the methods are marked as compilation boundaries.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            /**
             * Looked up once in the constructor, so every call reads the current LLVMLanguage
             * through this reference rather than looking it up again.
             */
            private final TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;

            Uncached() {
                this.lLVMLanguageReference_ = this.lookupLanguageReference(LLVMLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // Accepts by class alone; unlike the cached write variant, it does not ask a
                // native library whether it accepts the wrapped foreign value.
                return receiver_ instanceof LLVMTypedForeignObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMPointer readPointer(Object receiver_, long index) {
                // With assertions disabled, a receiver of the wrong class fails at the cast below
                // with a ClassCastException instead.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver_;
                {
                    // Case one is a native pointer that is not a wrapped auto-deref handle. The
                    // uncached native library for the foreign value is fetched separately for the
                    // guard and again for the call, and the same lookups repeat in the cases
                    // below.
                    if (L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign).isPointer(typedReceiver.foreign) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), (L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign)), typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadPointer.doPointer(typedReceiver, index, lLVMLanguageReference_.get(), (L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign)));
                    }
                }
                {
                    // Case two is a pointer that is an auto-deref handle. It needs the uncached
                    // read, type, handle-receiver and as-foreign nodes, because the read goes
                    // through the handle's receiver and not straight to native memory.
                    if (L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign).isPointer(typedReceiver.foreign) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), (L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign)), typedReceiver.foreign))) {
                        return LLVMTypedForeignObject.ReadPointer.doHandle(typedReceiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), (L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign)), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                    }
                }
                {
                    // Case three is any foreign value that is not a pointer; it reads through the
                    // interop read node using the foreign object's type.
                    if (!L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign).isPointer(typedReceiver.foreign)) {
                        return LLVMTypedForeignObject.ReadPointer.doValue(typedReceiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), (L_L_V_M_NATIVE_LIBRARY_.getUncached(typedReceiver.foreign)));
                    }
                }
                // The first two guards split the pointer case on the handle test and the third
                // covers non-pointers, so this throw is reached only if isPointer or the handle
                // test answers differently across the repeated calls above.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{typedReceiver, index});
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isReadable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver_;
                // Readability does not depend on the three cases; it follows the receiver's own
                // isAccessible answer.
                return typedReceiver.isAccessible();
            }
        }
    }

    /**
     * Export of the managed write messages, offering an uncached instance and a cached,
     * self-specializing instance per receiver.
     */
    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // Registers this export for receivers of class LLVMTypedForeignObject; the false flag
            // marks it as not being a default export.
            super(LLVMManagedWriteLibrary.class, LLVMTypedForeignObject.class, false);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof LLVMTypedForeignObject;
            return new LLVMTypedForeignObjectGen.LLVMManagedWriteLibraryExports.Uncached();
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver_) {
            assert receiver_ instanceof LLVMTypedForeignObject;
            return new LLVMTypedForeignObjectGen.LLVMManagedWriteLibraryExports.Cached(receiver_);
        }

        /**
         * Cached write library node. state_ records which write cases have run, and the child
         * nodes are inserted lazily, only once a case that needs them is first specialized.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            /**
             * Created for the foreign value of the receiver passed to the constructor; accepts
             * requires it to accept later foreign values, and it is the native library used by
             * every write case.
             */
            @Node.Child private LLVMNativeLibrary receiverForeignLLVMNativeLibrary_;
            // bits 0-2: writeI8 pointer/handle/value, bits 3-5: writeI16 pointer/handle/value
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Interop write node, shared by the handle and value cases of both writeI8 and
             * writeI16; it stays null until one of those cases is first specialized.
             */
            @Node.Child private LLVMInteropWriteNode write;
            /**
             * Node that gets the foreign object's type, inserted together with write and likewise
             * shared across cases.
             */
            @Node.Child private LLVMTypedForeignObject.ForeignGetTypeNode getType;
            /**
             * Node that resolves a handle's receiver; only the handle cases insert it.
             */
            @Node.Child private LLVMDerefHandleGetReceiverNode receiverNode;
            /**
             * Converts a value to a foreign object; like receiverNode, only the handle cases
             * insert it.
             */
            @Node.Child private LLVMAsForeignNode asForeignNode;
            /**
             * Null until a pointer or handle case first specializes. The fast path reads it only
             * behind a set pointer or handle bit, and those bits are set only after this field has
             * been filled.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
            /**
             * Not read or written by any method shown here.
             */
            @Node.Child private LLVMNativeLibrary writeGenericI64_pointer_nativePointerLibrary_;
            @Node.Child private LLVMNativeLibrary writePointer_pointer_nativePointerLibrary_;

            Cached(Object receiver_) {
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver_;
                // Binding the native library to this foreign value means the cached instance
                // serves only receivers whose foreign values that library accepts.
                this.receiverForeignLLVMNativeLibrary_ = super.insert(L_L_V_M_NATIVE_LIBRARY_.create(typedReceiver.foreign));
            }

            @Override
            public boolean accepts(Object receiver_) {
                // This export is matched by receiver class, so the assertion checks that a typed
                // foreign object does not also report a dynamic dispatch target.
                assert !(receiver_ instanceof LLVMTypedForeignObject) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_)) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMTypedForeignObject && receiverForeignLLVMNativeLibrary_.accepts(((LLVMTypedForeignObject) receiver_).foreign);
            }

            @Override
            public void writeI8(Object receiver_, long index, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver_;
                // state_ is read once into a local so that every guard below tests the same
                // snapshot, even if a specializing thread changes the field meanwhile.
                int state = state_;
                // Bits 0-2 belong to writeI8; if none is set, no writeI8 case has run yet and
                // control goes straight to specialization.
                if ((state & 0b0000111) != 0) {
                    // Each check pairs a case's bit with that case's guard, so a case runs here
                    // only once it has been specialized and its guard still holds for this
                    // receiver.
                    if ((state & 0b0000001) != 0 && receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_), typedReceiver.foreign))) {
                        LLVMTypedForeignObject.WriteI8.doPointer(typedReceiver, index, value, lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_));
                        return;
                    }
                    if ((state & 0b0000010) != 0 && receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_), typedReceiver.foreign))) {
                        LLVMTypedForeignObject.WriteI8.doHandle(typedReceiver, index, value, write, getType, lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_), receiverNode, asForeignNode);
                        return;
                    }
                    if ((state & 0b0000100) != 0 && !receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign)) {
                        LLVMTypedForeignObject.WriteI8.doValue(typedReceiver, index, value, write, getType, (receiverForeignLLVMNativeLibrary_));
                        return;
                    }
                }
                // No specialized case matched. Compiled code is invalidated before state_ and the
                // children change, so the compiled code is not left with the old set of cases.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI8AndSpecialize(typedReceiver, index, value);
            }

            /**
             * Runs under the node lock and tests the cases in the same order as the fast path:
             * pointer first, then handle, then value. The first case that matches sets its bit,
             * releases the lock and then does the write.
             */
            private void writeI8AndSpecialize(LLVMTypedForeignObject typedReceiver, long index, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read after the lock is taken, so bits that another thread set while this one
                // waited are kept when the new bit is ORed in.
                int state = state_;
                try {
                    {
                        LLVMNativeLibrary writeI8_pointer_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                        // Pointer and handle cases both need the LLVMLanguage for the handle test,
                        // so the language reference is looked up and cached in the field the first
                        // time either case is checked.
                        if (writeI8_pointer_nativeLibrary__.isPointer(typedReceiver.foreign)) {
                            TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                            if (lLVMLanguageReference__ == null) {
                                this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                            }
                            LLVMLanguage writeI8_pointer_language__ = lLVMLanguageReference__.get();
                            // For example, from state 0 a plain native pointer sets bit 0b0000001;
                            // a later non-pointer write then adds 0b0000100, giving 0b0000101.
                            if ((!LLVMTypedForeignObject.isWrappedAutoDerefHandle(writeI8_pointer_language__, (writeI8_pointer_nativeLibrary__), typedReceiver.foreign))) {
                                this.state_ = state = state | 0b0000001;
                                // The lock is released before the write and hasLock is cleared so
                                // the finally block does not unlock a second time; the write
                                // itself therefore runs outside the lock.
                                lock.unlock();
                                hasLock = false;
                                LLVMTypedForeignObject.WriteI8.doPointer(typedReceiver, index, value, writeI8_pointer_language__, (writeI8_pointer_nativeLibrary__));
                                return;
                            }
                        }
                    }
                    {
                        LLVMNativeLibrary writeI8_handle_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                        if (writeI8_handle_nativeLibrary__.isPointer(typedReceiver.foreign)) {
                            TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                            if (lLVMLanguageReference__ == null) {
                                this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                            }
                            LLVMLanguage writeI8_handle_language__ = lLVMLanguageReference__.get();
                            if ((LLVMTypedForeignObject.isWrappedAutoDerefHandle(writeI8_handle_language__, (writeI8_handle_nativeLibrary__), typedReceiver.foreign))) {
                                // Children are inserted only when they are still null, so a case
                                // specialized later reuses the nodes that an earlier case has
                                // already inserted.
                                if (write == null) {
                                    write = super.insert(LLVMInteropWriteNode.create());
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
                                // The bit is set only after all four children are in place, so a
                                // fast path that sees this bit never finds a child that is still
                                // null.
                                this.state_ = state = state | 0b0000010;
                                lock.unlock();
                                hasLock = false;
                                LLVMTypedForeignObject.WriteI8.doHandle(typedReceiver, index, value, write, getType, writeI8_handle_language__, (writeI8_handle_nativeLibrary__), receiverNode, asForeignNode);
                                return;
                            }
                        }
                    }
                    {
                        LLVMNativeLibrary writeI8_value_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                        if (writeI8_value_nativeLibrary__.isPointer(typedReceiver.foreign)) {
                            // Reached only when the foreign value is a pointer but neither pointer
                            // case matched; the value case requires a non-pointer, so the
                            // arguments are reported as unsupported.
                            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{typedReceiver, index, value});
                        }
                        if (write == null) {
                            write = super.insert(LLVMInteropWriteNode.create());
                        }
                        if (getType == null) {
                            getType = super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                        }
                        // The value case needs only write and getType; receiverNode and
                        // asForeignNode stay null unless a handle case runs as well.
                        this.state_ = state = state | 0b0000100;
                        lock.unlock();
                        hasLock = false;
                        LLVMTypedForeignObject.WriteI8.doValue(typedReceiver, index, value, write, getType, (writeI8_value_nativeLibrary__));
                        return;
                    }
                } finally {
                    // Covers exits that leave without unlocking first, such as the
                    // unsupported-specialization throw or an exception from a guard.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_;
                // Only bits 0-2, the writeI8 bits, are examined here.
                if ((state & 0b0000111) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & 0b0000111 & ((state & 0b0000111) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public void writeI16(Object receiver_, long index, short value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver_;
                int state = state_;
                // Bits 3-5 belong to writeI16, so its cases are specialized apart from writeI8; a
                // receiver already specialized for byte writes still starts with no writeI16
                // cases.
                if ((state & 0b0111000) != 0) {
                    if ((state & 0b0001000) != 0 && receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_), typedReceiver.foreign))) {
                        LLVMTypedForeignObject.WriteI16.doPointer(typedReceiver, index, value, lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_));
                        return;
                    }
                    if ((state & 0b0010000) != 0 && receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_), typedReceiver.foreign))) {
                        LLVMTypedForeignObject.WriteI16.doHandle(typedReceiver, index, value, write, getType, lLVMLanguageReference_.get(), (receiverForeignLLVMNativeLibrary_), receiverNode, asForeignNode);
                        return;
                    }
                    if ((state & 0b0100000) != 0 && !receiverForeignLLVMNativeLibrary_.isPointer(typedReceiver.foreign)) {
                        LLVMTypedForeignObject.WriteI16.doValue(typedReceiver, index, value, write, getType, (receiverForeignLLVMNativeLibrary_));
                        return;
                    }
                }
                // Same fallback as writeI8: invalidate compiled code, then specialize under the
                // lock.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI16AndSpecialize(typedReceiver, index, value);
            }

            /**
             * Mirrors writeI8AndSpecialize with the writeI16 bits and the WriteI16 case bodies; it
             * fills the same shared language reference and child fields.
             */
            private void writeI16AndSpecialize(LLVMTypedForeignObject typedReceiver, long index, short value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        LLVMNativeLibrary writeI16_pointer_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                        if (writeI16_pointer_nativeLibrary__.isPointer(typedReceiver.foreign)) {
                            TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                            if (lLVMLanguageReference__ == null) {
                                this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                            }
                            LLVMLanguage writeI16_pointer_language__ = lLVMLanguageReference__.get();
                            // A plain native pointer sets 0b0001000; together with an earlier
                            // writeI8 pointer case, state_ becomes 0b0001001.
                            if ((!LLVMTypedForeignObject.isWrappedAutoDerefHandle(writeI16_pointer_language__, (writeI16_pointer_nativeLibrary__), typedReceiver.foreign))) {
                                this.state_ = state = state | 0b0001000;
                                lock.unlock();
                                hasLock = false;
                                LLVMTypedForeignObject.WriteI16.doPointer(typedReceiver, index, value, writeI16_pointer_language__, (writeI16_pointer_nativeLibrary__));
                                return;
                            }
                        }
                    }
                    {
                        LLVMNativeLibrary writeI16_handle_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                        if (writeI16_handle_nativeLibrary__.isPointer(typedReceiver.foreign)) {
                            TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                            if (lLVMLanguageReference__ == null) {
                                this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                            }
                            LLVMLanguage writeI16_handle_language__ = lLVMLanguageReference__.get();
                            // The handle case inserts all four children if they are missing,
                            // reusing any that a writeI8 case has already inserted, before it sets
                            // 0b0010000.
                            if ((LLVMTypedForeignObject.isWrappedAutoDerefHandle(writeI16_handle_language__, (writeI16_handle_nativeLibrary__), typedReceiver.foreign))) {
                                if (write == null) {
                                    write = super.insert(LLVMInteropWriteNode.create());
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
                                this.state_ = state = state | 0b0010000;
                                lock.unlock();
                                hasLock = false;
                                LLVMTypedForeignObject.WriteI16.doHandle(typedReceiver, index, value, write, getType, writeI16_handle_language__, (writeI16_handle_nativeLibrary__), receiverNode, asForeignNode);
                                return;
                            }
                        }
                    }
                    {
                        LLVMNativeLibrary writeI16_value_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                        // As with writeI8, a pointer that matched neither pointer case is reported
                        // as unsupported here.
                        if (writeI16_value_nativeLibrary__.isPointer(typedReceiver.foreign)) {
                            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{typedReceiver, index, value});
                        }
                        if (write == null) {
                            write = super.insert(LLVMInteropWriteNode.create());
                        }
                        if (getType == null) {
                            getType = super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                        }
                        // Sets the writeI16 value bit 0b0100000 once write and getType are
                        // present, then unlocks before the write runs.
                        this.state_ = state = state | 0b0100000;
                        lock.unlock();
                        hasLock = false;
                        LLVMTypedForeignObject.WriteI16.doValue(typedReceiver, index, value, write, getType, (writeI16_value_nativeLibrary__));
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }
}
