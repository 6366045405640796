/*
 * Dispatches typed reads (16-bit, 32-bit, generic 64-bit and float) on an LLVMTypedForeignObject
 * to one of three handlers in LLVMTypedForeignObject: doPointer, doHandle or doValue. Each public
 * read checks the bits already recorded in state_ and calls the first handler whose bit and guard
 * both hold. If none matches, it leaves compiled code and calls its matching AndSpecialize method.
 * That method takes the node lock, tests the guards in a fixed order, inserts any child nodes the
 * chosen handler needs, records that handler's bit and calls it. The language reference and the
 * child nodes are shared by all four read kinds, so each is created at most once per node.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropReadNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the library export of LLVMTypedForeignObject; it only nests the export type and has
 * no members of its own.
 */
@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Export of LLVMManagedReadLibrary for LLVMTypedForeignObject receivers; the shown part
     * contains only its cached implementation.
     */
    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        /**
         * Cached, node-based implementation of the read library for one call site. It must be
         * adopted by a RootNode before use, as the asserts in each read check. Its state lives in
         * state_ and in lazily inserted children, so one instance specializes for the receivers
         * seen at its own site.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            /**
             * Native library used by every guard and passed to every handler to ask whether
             * typed.foreign is a pointer. No shown code assigns it, so it must be set before any
             * read runs; otherwise the first isPointer call fails.
             */
            @Node.Child private LLVMNativeLibrary receiverForeignLLVMNativeLibrary_;
            /**
             * Bit set of handlers enabled so far, three bits per read kind in the order pointer,
             * handle, value. readI16 uses 0x8/0x10/0x20, readI32 uses 0x40/0x80/0x100,
             * readGenericI64 uses 0x200/0x400/0x800 and readFloat uses 0x1000/0x2000/0x4000. Shown
             * code only ORs bits in and never clears them, so handlers accumulate. Being
             * compilation-final, each new bit needs the invalidation done before specializing.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Filled the first time a pointer guard needs the language. Since the pointer and
             * handle bits are set only after this lookup, a fast path that tests either bit can
             * call get() on it without a null check.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
            /**
             * Children read, getType, receiverNode and asForeignNode are inserted on demand by the
             * handle and value cases and reused by every read kind. A set handle or value bit
             * therefore implies the children that case needs are non-null.
             */
            @Node.Child private LLVMInteropReadNode read;
            @Node.Child private LLVMTypedForeignObject.ForeignGetTypeNode getType;
            @Node.Child private LLVMDerefHandleGetReceiverNode receiverNode;
            @Node.Child private LLVMAsForeignNode asForeignNode;

            /**
             * Chooses the readI16 handler for this receiver, records it in bits 0x8/0x10/0x20 and
             * returns that handler's result. It follows the same pattern as the other
             * AndSpecialize methods: pointer first, then auto-deref handle, then non-pointer
             * value.
             */
            private short readI16AndSpecialize(LLVMTypedForeignObject typed, long offset) {
                // The node lock serializes specialization, so two threads cannot both insert
                // children or lose each other's state bits. hasLock tracks whether the finally
                // block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // state_ is read after locking, so bits added by an earlier holder of the lock are
                // kept when this call ORs in its own bit.
                int state = state_;
                try {
                    LLVMNativeLibrary readI16_pointer_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    // Pointer case: the foreign object is a pointer and not a wrapped auto-deref
                    // handle; it needs only the language and the native library, not the read
                    // children.
                    if (((readI16_pointer_nativeLibrary__.isPointer(typed.foreign)))) {
                        // Looks the language reference up once and caches it in the field, so
                        // later fast paths can reuse it.
                        LLVMLanguage readI16_pointer_language__ = lLVMLanguageReference_ == null ? (lLVMLanguageReference_ = super.lookupLanguageReference(LLVMLanguage.class)).get() : lLVMLanguageReference_.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(readI16_pointer_language__, readI16_pointer_nativeLibrary__, typed.foreign)) {
                            // `state |= 0x8` updates the local copy and the field together. For
                            // example, with state 0x20 already set, the field becomes 0x28 and
                            // both value and pointer receivers take the fast path afterwards.
                            state_ = state |= 0x8 /* add-state_0 readI16(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */;
                            // The lock is released before the handler runs, so the read itself
                            // happens outside the lock; clearing hasLock stops the finally block
                            // from unlocking twice.
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadI16.doPointer(typed, offset, readI16_pointer_language__, readI16_pointer_nativeLibrary__);
                        }
                    }
                    // Handle case: the foreign object is a pointer that isWrappedAutoDerefHandle
                    // accepts. The guards are evaluated anew here rather than reusing the results
                    // from the pointer case.
                    LLVMNativeLibrary readI16_handle_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (((readI16_handle_nativeLibrary__.isPointer(typed.foreign)))) {
                        LLVMLanguage readI16_handle_language__ = lLVMLanguageReference_ == null ? (lLVMLanguageReference_ = super.lookupLanguageReference(LLVMLanguage.class)).get() : lLVMLanguageReference_.get();
                        if (((LLVMTypedForeignObject.isWrappedAutoDerefHandle(readI16_handle_language__, readI16_handle_nativeLibrary__, typed.foreign)))) {
                            // Each child is inserted only if absent, because another read kind may
                            // already have created it. The children must exist before the state
                            // bit is published, since the fast path passes them without checking.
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
                            state_ = state |= 0x10 /* add-state_0 readI16(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadI16.doHandle(typed, offset, read, getType, readI16_handle_language__, readI16_handle_nativeLibrary__, receiverNode, asForeignNode);
                        }
                    }
                    // Value case: the foreign object is not a pointer; it needs the read and
                    // getType children but neither the language nor the handle children.
                    LLVMNativeLibrary readI16_value_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (!(readI16_value_nativeLibrary__.isPointer(typed.foreign))) {
                        if (read == null) {
                            read = super.insert((LLVMInteropReadNode.create()));
                        }
                        if (getType == null) {
                            getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                        }
                        state_ = state |= 0x20 /* add-state_0 readI16(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMTypedForeignObject.ReadI16.doValue(typed, offset, read, getType, readI16_value_nativeLibrary__);
                    }
                    // Reached only if none of the three guards held on this call, each of which
                    // calls isPointer itself. The exception carries the receiver and offset, with
                    // no child nodes.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {typed, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path for 32-bit reads: it tries each enabled readI32 handler in order and
             * respecializes only when none applies.
             */
            @Override
            public int readI32(Object receiver, long offset) {
                // Both checks run only with assertions enabled: the receiver must be one this
                // library accepts, and the node must already have a RootNode.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The cast is valid because accepts has admitted the receiver; the asserts check
                // this only when enabled.
                LLVMTypedForeignObject typed = (LLVMTypedForeignObject) receiver;
                // A single snapshot of state_ is used for every bit test on this call.
                int state = state_;
                // 0x1c0 is 0x40|0x80|0x100, the three readI32 bits. If none is set, no readI32
                // handler has been chosen yet, so all three tests are skipped.
                if ((state & 0x1c0) != 0 /* is-state_0 readI32(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) || readI32(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) || readI32(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */) {
                    // Each handler runs only if its bit is set and its guard still holds for this
                    // receiver. If the bit is set but the guard fails, the call falls through to
                    // the next case and possibly to respecialization, which adds another bit.
                    if ((state & 0x40) != 0 /* is-state_0 readI32(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */ && receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typed.foreign)) {
                        return LLVMTypedForeignObject.ReadI32.doPointer(typed, offset, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                    }
                    // Handle fast path; read, getType, receiverNode and asForeignNode are non-null
                    // here because 0x80 is set only after all four are inserted.
                    if ((state & 0x80) != 0 /* is-state_0 readI32(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */ && receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typed.foreign)) {
                        return LLVMTypedForeignObject.ReadI32.doHandle(typed, offset, read, getType, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiverNode, asForeignNode);
                    }
                    // Value fast path. Bit 0x100 is set only after read and getType are inserted,
                    // so both exist here.
                    if ((state & 0x100) != 0 /* is-state_0 readI32(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */ && !receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign)) {
                        return LLVMTypedForeignObject.ReadI32.doValue(typed, offset, read, getType, receiverForeignLLVMNativeLibrary_);
                    }
                }
                // Invalidates compiled code that assumed the current state_, then continues in the
                // interpreter. The specializing method can then change the compilation-final
                // fields safely.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(typed, offset);
            }

            /**
             * Chooses and records a readI32 handler. For example, on a first call with state_ 0
             * and a pointer that is not an auto-deref handle, state_ becomes 0x40 and doPointer
             * runs. A later non-pointer receiver adds 0x100, giving 0x140.
             */
            private int readI32AndSpecialize(LLVMTypedForeignObject typed, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    LLVMNativeLibrary readI32_pointer_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (((readI32_pointer_nativeLibrary__.isPointer(typed.foreign)))) {
                        LLVMLanguage readI32_pointer_language__ = lLVMLanguageReference_ == null ? (lLVMLanguageReference_ = super.lookupLanguageReference(LLVMLanguage.class)).get() : lLVMLanguageReference_.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(readI32_pointer_language__, readI32_pointer_nativeLibrary__, typed.foreign)) {
                            // Sets the readI32 pointer bit; later readI32 calls with the same kind
                            // of receiver stay on the fast path.
                            state_ = state |= 0x40 /* add-state_0 readI32(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadI32.doPointer(typed, offset, readI32_pointer_language__, readI32_pointer_nativeLibrary__);
                        }
                    }
                    LLVMNativeLibrary readI32_handle_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    // Handle guard for readI32, tested only after the pointer case has not already
                    // returned.
                    if (((readI32_handle_nativeLibrary__.isPointer(typed.foreign)))) {
                        LLVMLanguage readI32_handle_language__ = lLVMLanguageReference_ == null ? (lLVMLanguageReference_ = super.lookupLanguageReference(LLVMLanguage.class)).get() : lLVMLanguageReference_.get();
                        if (((LLVMTypedForeignObject.isWrappedAutoDerefHandle(readI32_handle_language__, readI32_handle_nativeLibrary__, typed.foreign)))) {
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
                            // Publishes the readI32 handle bit only after all four children are in
                            // place.
                            state_ = state |= 0x80 /* add-state_0 readI32(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadI32.doHandle(typed, offset, read, getType, readI32_handle_language__, readI32_handle_nativeLibrary__, receiverNode, asForeignNode);
                        }
                    }
                    LLVMNativeLibrary readI32_value_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    // Non-pointer receivers are handled by doValue, which takes the native library
                    // but not the language.
                    if (!(readI32_value_nativeLibrary__.isPointer(typed.foreign))) {
                        if (read == null) {
                            read = super.insert((LLVMInteropReadNode.create()));
                        }
                        if (getType == null) {
                            getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                        }
                        state_ = state |= 0x100 /* add-state_0 readI32(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMTypedForeignObject.ReadI32.doValue(typed, offset, read, getType, readI32_value_nativeLibrary__);
                    }
                    // Thrown only if none of the three readI32 guards held on this call.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {typed, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path for generic 64-bit reads. It returns Object rather than long, as declared,
             * and follows the readI32 pattern using bits 0x200/0x400/0x800.
             */
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typed = (LLVMTypedForeignObject) receiver;
                int state = state_;
                // 0xe00 is 0x200|0x400|0x800. A zero result means no readGenericI64 handler is
                // enabled, even if other read kinds are.
                if ((state & 0xe00) != 0 /* is-state_0 readGenericI64(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) || readGenericI64(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) || readGenericI64(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */) {
                    // The pointer handler needs only the cached language and the native library,
                    // both known to be set once 0x200 is set.
                    if ((state & 0x200) != 0 /* is-state_0 readGenericI64(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */ && receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typed.foreign)) {
                        return LLVMTypedForeignObject.ReadGenericI64.doPointer(typed, offset, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                    }
                    // The handle handler gets all four shared children, which exist because bit
                    // 0x400 is set only after they are inserted.
                    if ((state & 0x400) != 0 /* is-state_0 readGenericI64(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */ && receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typed.foreign)) {
                        return LLVMTypedForeignObject.ReadGenericI64.doHandle(typed, offset, read, getType, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiverNode, asForeignNode);
                    }
                    // The value handler applies to any non-pointer foreign object.
                    if ((state & 0x800) != 0 /* is-state_0 readGenericI64(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */ && !receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign)) {
                        return LLVMTypedForeignObject.ReadGenericI64.doValue(typed, offset, read, getType, receiverForeignLLVMNativeLibrary_);
                    }
                }
                // No enabled handler matched; invalidate compiled code and specialize in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(typed, offset);
            }

            /**
             * Chooses and records a readGenericI64 handler under the lock, with the same guard
             * order as the other read kinds.
             */
            private Object readGenericI64AndSpecialize(LLVMTypedForeignObject typed, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    LLVMNativeLibrary readGenericI64_pointer_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (((readGenericI64_pointer_nativeLibrary__.isPointer(typed.foreign)))) {
                        LLVMLanguage readGenericI64_pointer_language__ = lLVMLanguageReference_ == null ? (lLVMLanguageReference_ = super.lookupLanguageReference(LLVMLanguage.class)).get() : lLVMLanguageReference_.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(readGenericI64_pointer_language__, readGenericI64_pointer_nativeLibrary__, typed.foreign)) {
                            // Pointer bit for readGenericI64; it is set only after the language
                            // reference has been cached a few lines above.
                            state_ = state |= 0x200 /* add-state_0 readGenericI64(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadGenericI64.doPointer(typed, offset, readGenericI64_pointer_language__, readGenericI64_pointer_nativeLibrary__);
                        }
                    }
                    LLVMNativeLibrary readGenericI64_handle_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (((readGenericI64_handle_nativeLibrary__.isPointer(typed.foreign)))) {
                        LLVMLanguage readGenericI64_handle_language__ = lLVMLanguageReference_ == null ? (lLVMLanguageReference_ = super.lookupLanguageReference(LLVMLanguage.class)).get() : lLVMLanguageReference_.get();
                        if (((LLVMTypedForeignObject.isWrappedAutoDerefHandle(readGenericI64_handle_language__, readGenericI64_handle_nativeLibrary__, typed.foreign)))) {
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
                            // Publishes the readGenericI64 handle bit after the children it relies
                            // on are inserted.
                            state_ = state |= 0x400 /* add-state_0 readGenericI64(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadGenericI64.doHandle(typed, offset, read, getType, readGenericI64_handle_language__, readGenericI64_handle_nativeLibrary__, receiverNode, asForeignNode);
                        }
                    }
                    LLVMNativeLibrary readGenericI64_value_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (!(readGenericI64_value_nativeLibrary__.isPointer(typed.foreign))) {
                        if (read == null) {
                            read = super.insert((LLVMInteropReadNode.create()));
                        }
                        if (getType == null) {
                            getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                        }
                        // Publishes the readGenericI64 value bit; read and getType may already
                        // exist from another read kind.
                        state_ = state |= 0x800 /* add-state_0 readGenericI64(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMTypedForeignObject.ReadGenericI64.doValue(typed, offset, read, getType, readGenericI64_value_nativeLibrary__);
                    }
                    // Reached only if none of the three readGenericI64 guards held on this call.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {typed, offset});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path for float reads, using bits 0x1000/0x2000/0x4000 in the same pointer,
             * handle, value order.
             */
            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typed = (LLVMTypedForeignObject) receiver;
                int state = state_;
                // 0x7000 is 0x1000|0x2000|0x4000, the three readFloat bits.
                if ((state & 0x7000) != 0 /* is-state_0 readFloat(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) || readFloat(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) || readFloat(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */) {
                    if ((state & 0x1000) != 0 /* is-state_0 readFloat(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */ && receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typed.foreign)) {
                        return LLVMTypedForeignObject.ReadFloat.doPointer(typed, offset, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                    }
                    // Handle case for floats: pointer receivers that isWrappedAutoDerefHandle
                    // accepts.
                    if ((state & 0x2000) != 0 /* is-state_0 readFloat(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */ && receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, typed.foreign)) {
                        return LLVMTypedForeignObject.ReadFloat.doHandle(typed, offset, read, getType, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiverNode, asForeignNode);
                    }
                    // Value case for floats: receivers whose foreign object is not a pointer.
                    if ((state & 0x4000) != 0 /* is-state_0 readFloat(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */ && !receiverForeignLLVMNativeLibrary_.isPointer(typed.foreign)) {
                        return LLVMTypedForeignObject.ReadFloat.doValue(typed, offset, read, getType, receiverForeignLLVMNativeLibrary_);
                    }
                }
                // No enabled float handler matched this receiver, so compiled code is invalidated
                // before respecializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readFloatAndSpecialize(typed, offset);
            }

        }
    }

}
