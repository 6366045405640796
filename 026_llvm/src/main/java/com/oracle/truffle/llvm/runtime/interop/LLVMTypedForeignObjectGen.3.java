/*
 * Dispatches typed reads (double, float, pointer) on an LLVMTypedForeignObject to one of three
 * handlers, chosen by what its wrapped foreign value is: a native pointer that is not an
 * auto-deref handle, a pointer that is such a handle, or a non-pointer value. The Cached library
 * keeps one int of state bits recording which handlers it has already seen. Each public read
 * method first tests those bits and re-checks the matching guard, falling back to a locked
 * AndSpecialize method that picks a handler, creates any child nodes it needs, and sets its bit.
 * The Uncached variant holds no per-site state and cannot be adopted into a tree.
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
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropReadNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the LLVMManagedReadLibrary export of LLVMTypedForeignObject; it has no instance
 * members and only nests the export classes plus one shared library factory.
 */
@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Resolved once per class load; read only by the Uncached accepts assertion, which checks that
     * receivers do not carry their own dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies the Cached and Uncached LLVMManagedReadLibrary implementations for
     * LLVMTypedForeignObject receivers.
     */
    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        /**
         * Per-call-site library: guard results and child nodes are cached in fields, so one
         * instance specializes to the receivers it actually sees.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            /**
             * Filled lazily under the lock the first time a pointer or handle case is chosen, then
             * read without a null check on the fast path; this is sound only because those state
             * bits are set after the reference is stored.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
            /**
             * Child nodes created on first need through insert so they are adopted by this node;
             * only the handle case uses all four, the value case uses just read and getType, and
             * the pointer case uses none.
             */
            @Node.Child private LLVMAsForeignNode asForeignNode;
            @Node.Child private LLVMDerefHandleGetReceiverNode receiverNode;
            @Node.Child private LLVMTypedForeignObject.ForeignGetTypeNode getType;
            @Node.Child private LLVMInteropReadNode read;
            /**
             * Bit set of active handlers, only ever ORed into: 0x1000/0x2000/0x4000 for float
             * pointer/handle/value, 0x8000/0x10000/0x20000 for double, and
             * 0x40000/0x80000/0x100000 for pointer reads.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Native library queried for isPointer and passed to every handler; the shown code
             * reads it on each path but never assigns it.
             */
            @Node.Child private LLVMNativeLibrary receiverForeignLLVMNativeLibrary_;

            /**
             * Slow path for readDouble: under the lock it tries pointer, then handle, then value,
             * records the first match in state_, and runs that handler after releasing the lock.
             */
            private double readDoubleAndSpecialize(LLVMTypedForeignObject foreignObject,
                            long offset) {
                // The lock serializes concurrent specialization of this node, so child insertion
                // and state updates from two threads cannot interleave.
                Lock lock = getLock();
                // Tracks whether the lock is still held, so the finally block unlocks exactly
                // once, whether a handler was reached or an exception left early.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Local copy so each new bit is ORed onto the value read under the lock,
                    // keeping bits that are already set.
                    int state = state_;
                    LLVMNativeLibrary readDouble_pointer_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    // First case: the foreign value is a pointer; the language is still needed to
                    // decide between the plain pointer and auto-deref handle cases.
                    if (readDouble_pointer_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readDouble_pointer_language__ = lLVMLanguageReference__.get();
                        // Plain pointer case, such as a raw native address; it needs no child
                        // nodes, only the language and native library.
                        if (!(LLVMTypedForeignObject.isWrappedAutoDerefHandle(readDouble_pointer_language__, readDouble_pointer_nativeLibrary__, foreignObject.foreign))) {
                            // Example: with state 0 this stores 0x8000, and a later value receiver
                            // would turn it into 0x28000, keeping both paths.
                            this.state_ = state = state | 0x00008000;
                            // Released before the handler runs, so the read itself, which may be
                            // slow or throw, never runs while holding the specialization lock.
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadDouble.doPointer(foreignObject, offset, readDouble_pointer_language__, readDouble_pointer_nativeLibrary__);
                        }
                    }
                    // Second case repeats the isPointer test instead of reusing the earlier
                    // result, so each case checks its own full guard.
                    LLVMNativeLibrary readDouble_handle_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    if (readDouble_handle_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readDouble_handle_language__ = lLVMLanguageReference__.get();
                        if ((LLVMTypedForeignObject.isWrappedAutoDerefHandle(readDouble_handle_language__, readDouble_handle_nativeLibrary__, foreignObject.foreign))) {
                            // Each child is created only if still null, since the handle and value
                            // cases share read and getType and may both have been chosen before.
                            if (this.read == null) {
                                this.read = super.insert((LLVMInteropReadNode.create()));
                            }
                            if (this.getType == null) {
                                this.getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                            }
                            if (this.receiverNode == null) {
                                this.receiverNode = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            }
                            if (this.asForeignNode == null) {
                                this.asForeignNode = super.insert((LLVMAsForeignNode.create()));
                            }
                            // Setting the bit after all four children exist means the fast path
                            // never reaches doHandle with a null child.
                            this.state_ = state = state | 0x00010000;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadDouble.doHandle(foreignObject, offset, this.read, this.getType, readDouble_handle_language__, readDouble_handle_nativeLibrary__, this.receiverNode, this.asForeignNode);
                        }
                    }
                    // Value case: accepted only when the foreign value is not a pointer; no
                    // language reference is needed here.
                    LLVMNativeLibrary readDouble_value_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    if (readDouble_value_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        // Reached only if isPointer reports true but neither pointer guard
                        // matched, so no handler fits and both arguments are reported in the
                        // exception.
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{foreignObject, offset});
                    }
                    if (this.read == null) {
                        this.read = super.insert((LLVMInteropReadNode.create()));
                    }
                    if (this.getType == null) {
                        this.getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                    }
                    // Like the other cases, the bit is set only after the children this handler
                    // uses exist.
                    this.state_ = state = state | 0x00020000;
                    lock.unlock();
                    hasLock = false;
                    return LLVMTypedForeignObject.ReadDouble.doValue(foreignObject, offset, this.read, this.getType, readDouble_value_nativeLibrary__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path: if an active bit's full guard still holds, it calls that handler
             * directly; otherwise it drops to the interpreter and specializes.
             */
            @Override
            public double readDouble(Object receiverObject, long offset) {
                // Assertions only; at run time the cast below is the only receiver check.
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject foreignObject;
                foreignObject = (LLVMTypedForeignObject) receiverObject;
                // Read once so every guard in this call tests the same snapshot, even if another
                // thread is specializing.
                int state = state_;
                // 0x38000 is the OR of the three readDouble bits (0x8000, 0x10000, 0x20000); if
                // none is set, the cases are skipped and specialization starts at once.
                if ((state & 0x00038000) != 0 /* is-active readDouble(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) || readDouble(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) || readDouble(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */) {
                    // Each branch needs both its bit and its guard, so a receiver whose case is
                    // active but whose guard now fails falls through to respecialization.
                    if ((state & 0x00008000) != 0 /* is-active readDouble(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */ && receiverForeignLLVMNativeLibrary_.isPointer(foreignObject.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, foreignObject.foreign))) {
                        return LLVMTypedForeignObject.ReadDouble.doPointer(foreignObject, offset, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                    } else if ((state & 0x00010000) != 0 /* is-active readDouble(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */ && receiverForeignLLVMNativeLibrary_.isPointer(foreignObject.foreign) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, foreignObject.foreign))) {
                        return LLVMTypedForeignObject.ReadDouble.doHandle(foreignObject, offset, this.read, this.getType, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, this.receiverNode, this.asForeignNode);
                    } else if ((state & 0x00020000) != 0 /* is-active readDouble(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */ && !receiverForeignLLVMNativeLibrary_.isPointer(foreignObject.foreign)) {
                        return LLVMTypedForeignObject.ReadDouble.doValue(foreignObject, offset, this.read, this.getType, receiverForeignLLVMNativeLibrary_);
                    }
                }
                // Invalidates compiled code for this node before state_ changes, so compiled code
                // never runs against a stale set of active cases.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readDoubleAndSpecialize(foreignObject, offset);
            }

            /**
             * Same three-way selection as readDoubleAndSpecialize, but with the readPointer bits
             * 0x40000, 0x80000 and 0x100000, each returning an LLVMPointer.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMTypedForeignObject foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    LLVMNativeLibrary readPointer_pointer_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    if (readPointer_pointer_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readPointer_pointer_language__ = lLVMLanguageReference__.get();
                        if (!(LLVMTypedForeignObject.isWrappedAutoDerefHandle(readPointer_pointer_language__, readPointer_pointer_nativeLibrary__, foreignObject.foreign))) {
                            // Example: on a fresh node this sets state to 0x40000, which the
                            // readPointer mask 0x1c0000 detects on later calls.
                            this.state_ = state = state | 0x00040000;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadPointer.doPointer(foreignObject, offset, readPointer_pointer_language__, readPointer_pointer_nativeLibrary__);
                        }
                    }
                    LLVMNativeLibrary readPointer_handle_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    if (readPointer_handle_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readPointer_handle_language__ = lLVMLanguageReference__.get();
                        if ((LLVMTypedForeignObject.isWrappedAutoDerefHandle(readPointer_handle_language__, readPointer_handle_nativeLibrary__, foreignObject.foreign))) {
                            if (this.read == null) {
                                this.read = super.insert((LLVMInteropReadNode.create()));
                            }
                            if (this.getType == null) {
                                this.getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                            }
                            if (this.receiverNode == null) {
                                this.receiverNode = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            }
                            if (this.asForeignNode == null) {
                                this.asForeignNode = super.insert((LLVMAsForeignNode.create()));
                            }
                            // As in the double path, the handle bit is written only after all four
                            // children have been inserted.
                            this.state_ = state = state | 0x00080000;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadPointer.doHandle(foreignObject, offset, this.read, this.getType, readPointer_handle_language__, readPointer_handle_nativeLibrary__, this.receiverNode, this.asForeignNode);
                        }
                    }
                    LLVMNativeLibrary readPointer_value_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    // Same fallback as readDouble: a pointer that matched neither pointer guard
                    // has no handler.
                    if (readPointer_value_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{foreignObject, offset});
                    }
                    if (this.read == null) {
                        this.read = super.insert((LLVMInteropReadNode.create()));
                    }
                    if (this.getType == null) {
                        this.getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                    }
                    // Value-case bit for readPointer; 0x40000 | 0x80000 | 0x100000 equals the
                    // 0x1c0000 mask used by the fast path.
                    this.state_ = state = state | 0x00100000;
                    lock.unlock();
                    hasLock = false;
                    return LLVMTypedForeignObject.ReadPointer.doValue(foreignObject, offset, this.read, this.getType, readPointer_value_nativeLibrary__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path for pointer reads; each handler's guard is checked again before its cached
             * children are used.
             */
            @Override
            public LLVMPointer readPointer(Object receiverObject, long offset) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject foreignObject;
                foreignObject = (LLVMTypedForeignObject) receiverObject;
                int state = state_;
                // If no readPointer bit is set, as on first use, the whole block is skipped and
                // control goes straight to invalidation and specialization.
                if ((state & 0x001c0000) != 0 /* is-active readPointer(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) || readPointer(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) || readPointer(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */) {
                    // The language comes from the cached reference without a null check, which
                    // holds because this bit is set only after the reference was stored.
                    if ((state & 0x00040000) != 0 /* is-active readPointer(LLVMTypedForeignObject, long, LLVMLanguage, LLVMNativeLibrary) */ && receiverForeignLLVMNativeLibrary_.isPointer(foreignObject.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, foreignObject.foreign))) {
                        return LLVMTypedForeignObject.ReadPointer.doPointer(foreignObject, offset, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                    } else if ((state & 0x00080000) != 0 /* is-active readPointer(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMLanguage, LLVMNativeLibrary, LLVMDerefHandleGetReceiverNode, LLVMAsForeignNode) */ && receiverForeignLLVMNativeLibrary_.isPointer(foreignObject.foreign) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, foreignObject.foreign))) {
                        return LLVMTypedForeignObject.ReadPointer.doHandle(foreignObject, offset, this.read, this.getType, lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, this.receiverNode, this.asForeignNode);
                    } else if ((state & 0x00100000) != 0 /* is-active readPointer(LLVMTypedForeignObject, long, LLVMInteropReadNode, ForeignGetTypeNode, LLVMNativeLibrary) */ && !receiverForeignLLVMNativeLibrary_.isPointer(foreignObject.foreign)) {
                        return LLVMTypedForeignObject.ReadPointer.doValue(foreignObject, offset, this.read, this.getType, receiverForeignLLVMNativeLibrary_);
                    }
                }
                // Falls back when no active case fits this receiver, whether because it is the
                // first call or because the receiver's kind changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(foreignObject, offset);
            }

            /**
             * Readability needs no specialization: it casts the receiver and asks isAccessible
             * directly, so it touches no state bits or children.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMTypedForeignObject) receiver).isAccessible();
            }

            /**
             * Float counterpart of the slow paths above, with bits 0x1000, 0x2000 and 0x4000,
             * which OR together to 0x7000.
             */
            private float readFloatAndSpecialize(LLVMTypedForeignObject foreignObject, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    LLVMNativeLibrary readFloat_pointer_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    if (readFloat_pointer_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readFloat_pointer_language__ = lLVMLanguageReference__.get();
                        if (!(LLVMTypedForeignObject.isWrappedAutoDerefHandle(readFloat_pointer_language__, readFloat_pointer_nativeLibrary__, foreignObject.foreign))) {
                            // The float bits share state_ with the double and pointer bits but lie
                            // in separate positions, so one read kind's specialization never hides
                            // another's.
                            this.state_ = state = state | 0x00001000;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadFloat.doPointer(foreignObject, offset, readFloat_pointer_language__, readFloat_pointer_nativeLibrary__);
                        }
                    }
                    LLVMNativeLibrary readFloat_handle_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    if (readFloat_handle_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = this.lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            this.lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage readFloat_handle_language__ = lLVMLanguageReference__.get();
                        if ((LLVMTypedForeignObject.isWrappedAutoDerefHandle(readFloat_handle_language__, readFloat_handle_nativeLibrary__, foreignObject.foreign))) {
                            if (this.read == null) {
                                this.read = super.insert((LLVMInteropReadNode.create()));
                            }
                            if (this.getType == null) {
                                this.getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                            }
                            if (this.receiverNode == null) {
                                this.receiverNode = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            }
                            if (this.asForeignNode == null) {
                                this.asForeignNode = super.insert((LLVMAsForeignNode.create()));
                            }
                            // Handle bit for float reads, written once the four shared children
                            // exist, which lets later double or pointer handle paths reuse them.
                            this.state_ = state = state | 0x00002000;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.ReadFloat.doHandle(foreignObject, offset, this.read, this.getType, readFloat_handle_language__, readFloat_handle_nativeLibrary__, this.receiverNode, this.asForeignNode);
                        }
                    }
                    LLVMNativeLibrary readFloat_value_nativeLibrary__ = this.receiverForeignLLVMNativeLibrary_;
                    // Same no-handler case as the other read kinds, raising the exception with the
                    // receiver and offset.
                    if (readFloat_value_nativeLibrary__.isPointer(foreignObject.foreign)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{foreignObject, offset});
                    }
                    if (this.read == null) {
                        this.read = super.insert((LLVMInteropReadNode.create()));
                    }
                    if (this.getType == null) {
                        this.getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                    }
                    // Value bit for float reads; doValue uses read and getType, which were
                    // inserted just above if still absent.
                    this.state_ = state = state | 0x00004000;
                    lock.unlock();
                    hasLock = false;
                    return LLVMTypedForeignObject.ReadFloat.doValue(foreignObject, offset, this.read, this.getType, readFloat_value_nativeLibrary__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }


        }

        /**
         * Shared, stateless implementation: it keeps no state bits or children between calls, and
         * only the language reference is stored, once per instance.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Uncached extends LLVMManagedReadLibrary {
            /**
             * Looked up once when the instance is built, instead of lazily as in Cached, since
             * this object carries no specialization state.
             */
            private final TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_ = super.lookupLanguageReference(LLVMLanguage.class);

            Uncached() {
            }

            /**
             * Accepts any LLVMTypedForeignObject; under assertions it also checks that such a
             * receiver does not use dynamic dispatch, so the static export is the one that
             * applies.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || ((DynamicDispatchLibrary) LLVMTypedForeignObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMTypedForeignObject;
            }


            /**
             * Returning false keeps this instance out of any node tree, so it can be shared by
             * many callers.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because it handles any receiver and caches nothing between
             * calls.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }
}
