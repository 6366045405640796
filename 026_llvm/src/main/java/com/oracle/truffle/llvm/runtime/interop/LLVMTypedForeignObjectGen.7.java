/*
 * Implements the LLVMManagedWriteLibrary messages for LLVMTypedForeignObject in two forms: a
 * cached node that records in a bit set which write path each call site has used, and an uncached
 * instance that decides the path again on every call. Each write picks one of three paths from the
 * wrapped foreign value: doPointer for a pointer that is not a wrapped auto-deref handle, doHandle
 * for a pointer that is one, and doValue for anything that is not a pointer. In the cached form a
 * fast method tests the active bits and their guards. On a miss it drops to the interpreter and
 * calls a specialize method, which takes the node lock, creates the child nodes it needs, sets the
 * bit, releases the lock and then performs the write.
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
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropWriteNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropWriteNodeGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Used only in the uncached accepts assertion, to check that a LLVMTypedForeignObject receiver
     * does not carry a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of LLVMNativeLibrary instances: the uncached writeI8 fetches one per call for
     * receiver.foreign, and the cached writePointer pointer path creates a dispatched instance
     * from it.
     */
    private static final LibraryFactory<LLVMNativeLibrary> L_L_V_M_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);


    /**
     * Binds LLVMManagedWriteLibrary to LLVMTypedForeignObject and holds the cached and uncached
     * implementations of its messages.
     */
    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        /**
         * Per-call-site node whose fields hold the specialization state and the child nodes that
         * the write paths share.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            /**
             * Queried with isPointer by every guard in both write messages, and passed as the
             * native library to all three paths.
             */
            @Node.Child private LLVMNativeLibrary receiverForeignLLVMNativeLibrary_;
            /**
             * Bits 0x8000, 0x10000 and 0x20000 mark the pointer, handle and value cases of
             * writeDouble, and 0x40000, 0x80000 and 0x100000 mark the same cases of writePointer.
             * Bits are only ever added, under the lock, and compiled code treats the field as a
             * constant.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Shared by the handle and value paths of both messages, so whichever message
             * activates first creates it and the other reuses it.
             */
            @Node.Child private LLVMInteropWriteNode write;
            @Node.Child private LLVMTypedForeignObject.ForeignGetTypeNode getType;
            /**
             * Needed only by the handle paths; the value paths leave it null.
             */
            @Node.Child private LLVMDerefHandleGetReceiverNode receiverNode;
            @Node.Child private LLVMAsForeignNode asForeignNode;
            /**
             * Looked up on the first pointer-case specialization; fast paths call get() on it only
             * after a pointer or handle bit is set, and such a bit is set only after this field
             * has been assigned.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
            /**
             * Second native library passed only to WritePointer.doPointer, created when bit
             * 0x40000 is first set.
             */
            @Node.Child private LLVMNativeLibrary writePointer_pointer_nativePointerLibrary_;

            /**
             * Mask 0x38000 is the union 0x8000|0x10000|0x20000, so an untouched call site goes
             * straight to specialization. For example, with state 0x20000 and a foreign value that
             * has since become a pointer, no case matches and the call falls through to
             * writeDoubleAndSpecialize, which adds the matching bit.
             */
            @Override
            public void writeDouble(Object receiver_, long offset, double value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                int state = state_;
                if ((state & 0x38000) != 0 /* is-active writeDouble */) {
                    // Each case re-checks its guard at run time, so an active bit alone never
                    // selects a path.
                    if ((state & 0x8000) != 0 /* is-active writeDouble(LLVMTypedForeignObject, long, double) */ && (receiverForeignLLVMNativeLibrary_.isPointer(receiver.foreign)) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle((LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiver.foreign))) {
                        LLVMTypedForeignObject.WriteDouble.doPointer(receiver, offset, value, (LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                    if ((state & 0x10000) != 0 /* is-active writeDouble(LLVMTypedForeignObject, long, double) */ && (receiverForeignLLVMNativeLibrary_.isPointer(receiver.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle((LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiver.foreign))) {
                        LLVMTypedForeignObject.WriteDouble.doHandle(receiver, offset, value, write, getType, (LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiverNode, asForeignNode);
                        return;
                    }
                    if ((state & 0x20000) != 0 /* is-active writeDouble(LLVMTypedForeignObject, long, double) */ && !(receiverForeignLLVMNativeLibrary_.isPointer(receiver.foreign))) {
                        LLVMTypedForeignObject.WriteDouble.doValue(receiver, offset, value, write, getType, receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                }
                // Invalidates compiled code so that the state bit set below is folded into the
                // next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeDoubleAndSpecialize(receiver, offset, value);
            }

            /**
             * Tests the three cases in the same order as the fast path. Each successful case sets
             * its bit and unlocks before running the write, so the write itself never runs under
             * the lock. The finally block unlocks only when an exception is thrown before that
             * point, for example from isPointer or node insertion.
             */
            private void writeDoubleAndSpecialize(LLVMTypedForeignObject receiver, long offset, double value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    LLVMNativeLibrary writeDouble_pointer_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (writeDouble_pointer_nativeLibrary__.isPointer(receiver.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = lLVMLanguageReference_;
                        // Lazy one-time lookup; the result is written to the field so later calls
                        // and the fast path reuse it.
                        if (lLVMLanguageReference__ == null) {
                            lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage writeDouble_pointer_language__ = (LLVMLanguage) lLVMLanguageReference__.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(writeDouble_pointer_language__, writeDouble_pointer_nativeLibrary__, receiver.foreign)) {
                            // The compound assignment updates both the local and the field, so
                            // bits from earlier specializations are kept and a site that has seen
                            // several receiver kinds tests each of them.
                            state_ = state |= 0x8000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteDouble.doPointer(receiver, offset, value, writeDouble_pointer_language__, writeDouble_pointer_nativeLibrary__);
                            return;
                        }
                    }
                    LLVMNativeLibrary writeDouble_handle_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (writeDouble_handle_nativeLibrary__.isPointer(receiver.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage writeDouble_handle_language__ = (LLVMLanguage) lLVMLanguageReference__.get();
                        if (LLVMTypedForeignObject.isWrappedAutoDerefHandle(writeDouble_handle_language__, writeDouble_handle_nativeLibrary__, receiver.foreign)) {
                            // Null checks matter here because writePointer may already have
                            // inserted these nodes for its own handle or value path.
                            if (write == null) {
                                write = super.insert((LLVMInteropWriteNode.create()));
                            }
                            if (getType == null) {
                                getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                            }
                            if (receiverNode == null) {
                                receiverNode = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            }
                            if (asForeignNode == null) {
                                asForeignNode = super.insert((LLVMAsForeignNode.create()));
                            }
                            // Bit 0x10000 is set only after all four children are non-null, and
                            // the fast path relies on that when it passes them to doHandle.
                            state_ = state |= 0x10000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteDouble.doHandle(receiver, offset, value, write, getType, writeDouble_handle_language__, writeDouble_handle_nativeLibrary__, receiverNode, asForeignNode);
                            return;
                        }
                    }
                    LLVMNativeLibrary writeDouble_value_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    // Both earlier branches covered pointers, handle or not, so this is reached
                    // with a pointer only if the guard results differ between checks; the
                    // exception then reports no child nodes for the three arguments.
                    if (writeDouble_value_nativeLibrary__.isPointer(receiver.foreign)) {
                        throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, receiver, offset, value);
                    }
                    // The value path needs only write and getType; receiverNode and asForeignNode
                    // stay as they are.
                    if (write == null) {
                        write = super.insert((LLVMInteropWriteNode.create()));
                    }
                    if (getType == null) {
                        getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                    }
                    // After this write the fast path can serve non-pointer receivers without
                    // taking the lock again.
                    state_ = state |= 0x20000;
                    lock.unlock();
                    hasLock = false;
                    LLVMTypedForeignObject.WriteDouble.doValue(receiver, offset, value, write, getType, writeDouble_value_nativeLibrary__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same three-case scheme as writeDouble with mask 0x1c0000 = 0x40000|0x80000|0x100000;
             * only the pointer case takes the extra native library, for the value being stored.
             */
            @Override
            public void writePointer(Object receiver_, long offset, LLVMPointer value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                int state = state_;
                // A state that has only writeDouble bits still fails this mask, because each
                // message keeps its own bits.
                if ((state & 0x1c0000) != 0 /* is-active writePointer */) {
                    if ((state & 0x40000) != 0 /* is-active writePointer(LLVMTypedForeignObject, long, LLVMPointer) */ && (receiverForeignLLVMNativeLibrary_.isPointer(receiver.foreign)) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle((LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiver.foreign))) {
                        LLVMTypedForeignObject.WritePointer.doPointer(receiver, offset, value, (LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, writePointer_pointer_nativePointerLibrary_);
                        return;
                    }
                    if ((state & 0x80000) != 0 /* is-active writePointer(LLVMTypedForeignObject, long, LLVMPointer) */ && (receiverForeignLLVMNativeLibrary_.isPointer(receiver.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle((LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiver.foreign))) {
                        LLVMTypedForeignObject.WritePointer.doHandle(receiver, offset, value, write, getType, (LLVMLanguage) lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, receiverNode, asForeignNode);
                        return;
                    }
                    if ((state & 0x100000) != 0 /* is-active writePointer(LLVMTypedForeignObject, long, LLVMPointer) */ && !(receiverForeignLLVMNativeLibrary_.isPointer(receiver.foreign))) {
                        LLVMTypedForeignObject.WritePointer.doValue(receiver, offset, value, write, getType, receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                }
                // Any miss, including a receiver kind not yet seen at this site, drops to the
                // interpreter before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerAndSpecialize(receiver, offset, value);
            }

            /**
             * Mirrors writeDoubleAndSpecialize, with the same locking and finally rule, but the
             * pointer case also inserts the library for the stored pointer.
             */
            private void writePointerAndSpecialize(LLVMTypedForeignObject receiver, long offset, LLVMPointer value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    LLVMNativeLibrary writePointer_pointer_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (writePointer_pointer_nativeLibrary__.isPointer(receiver.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage writePointer_pointer_language__ = (LLVMLanguage) lLVMLanguageReference__.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(writePointer_pointer_language__, writePointer_pointer_nativeLibrary__, receiver.foreign)) {
                            // Inserted without a null check. This branch is reached only while bit
                            // 0x40000 is still unset, because once it is set a matching pointer
                            // receiver is served by the fast path. The library is created with a
                            // dispatch limit of 5.
                            writePointer_pointer_nativePointerLibrary_ = super.insert((L_L_V_M_NATIVE_LIBRARY_.createDispatched(5)));
                            state_ = state |= 0x40000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WritePointer.doPointer(receiver, offset, value, writePointer_pointer_language__, writePointer_pointer_nativeLibrary__, writePointer_pointer_nativePointerLibrary_);
                            return;
                        }
                    }
                    LLVMNativeLibrary writePointer_handle_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    if (writePointer_handle_nativeLibrary__.isPointer(receiver.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference__ = lLVMLanguageReference_;
                        if (lLVMLanguageReference__ == null) {
                            lLVMLanguageReference_ = lLVMLanguageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage writePointer_handle_language__ = (LLVMLanguage) lLVMLanguageReference__.get();
                        // For handle receivers the same four children as in writeDouble are
                        // ensured, and any already present are reused.
                        if (LLVMTypedForeignObject.isWrappedAutoDerefHandle(writePointer_handle_language__, writePointer_handle_nativeLibrary__, receiver.foreign)) {
                            if (write == null) {
                                write = super.insert((LLVMInteropWriteNode.create()));
                            }
                            if (getType == null) {
                                getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                            }
                            if (receiverNode == null) {
                                receiverNode = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            }
                            if (asForeignNode == null) {
                                asForeignNode = super.insert((LLVMAsForeignNode.create()));
                            }
                            state_ = state |= 0x80000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WritePointer.doHandle(receiver, offset, value, write, getType, writePointer_handle_language__, writePointer_handle_nativeLibrary__, receiverNode, asForeignNode);
                            return;
                        }
                    }
                    LLVMNativeLibrary writePointer_value_nativeLibrary__ = receiverForeignLLVMNativeLibrary_;
                    // Same unreachable-by-guards pointer check as in writeDouble, reporting three
                    // null child nodes.
                    if (writePointer_value_nativeLibrary__.isPointer(receiver.foreign)) {
                        throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, receiver, offset, value);
                    }
                    if (write == null) {
                        write = super.insert((LLVMInteropWriteNode.create()));
                    }
                    if (getType == null) {
                        getType = super.insert((LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create()));
                    }
                    // Value case for non-pointer foreign objects; like writeDouble it requires
                    // only the write and getType children.
                    state_ = state |= 0x100000;
                    lock.unlock();
                    hasLock = false;
                    LLVMTypedForeignObject.WritePointer.doValue(receiver, offset, value, write, getType, writePointer_value_nativeLibrary__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Uses no specialization state and takes no lock; it answers directly from the
             * receiver's isAccessible.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject functionReceiver = (LLVMTypedForeignObject) receiver;
                return functionReceiver.isAccessible();
            }

        }
        /**
         * State-free implementation used where no adopted node exists. Every call re-evaluates the
         * guards with libraries obtained through getUncached for receiver.foreign and uses the
         * uncached versions of the child nodes.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Returns true for any LLVMTypedForeignObject. The assertion checks, only when
                // assertions are enabled, that such a receiver resolves no dynamic dispatch class.
                assert (!(receiver instanceof LLVMTypedForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null) : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver instanceof LLVMTypedForeignObject);
            }

            /**
             * Returning false keeps this shared instance from being inserted into any node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because a single instance serves every receiver and every
             * path.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary keeps this path-selection logic out of compiled code. The three cases
             * are tested in the same order as in the cached methods, and only the first match
             * runs.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeI8(Object receiver_, long offset, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                // The native library is fetched afresh for receiver.foreign in every guard and
                // call, since no library is kept between calls.
                if ((L_L_V_M_NATIVE_LIBRARY_.getUncached(((LLVMTypedForeignObject) receiver).foreign).isPointer(receiver.foreign)) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle((LLVMLanguage) lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign))) {
                    LLVMTypedForeignObject.WriteI8.doPointer(receiver, offset, value, (LLVMLanguage) lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                    return;
                }
                // The handle case receives the uncached singletons of the write, type, receiver
                // and as-foreign nodes in place of inserted children.
                if ((L_L_V_M_NATIVE_LIBRARY_.getUncached(((LLVMTypedForeignObject) receiver).foreign).isPointer(receiver.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle((LLVMLanguage) lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign))) {
                    LLVMTypedForeignObject.WriteI8.doHandle(receiver, offset, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), (LLVMLanguage) lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                    return;
                }
                // A non-pointer foreign value goes to doValue, which takes only the write and type
                // nodes plus the library.
                if (!(L_L_V_M_NATIVE_LIBRARY_.getUncached(((LLVMTypedForeignObject) receiver).foreign).isPointer(receiver.foreign))) {
                    LLVMTypedForeignObject.WriteI8.doValue(receiver, offset, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                    return;
                }
                // Thrown only if none of the three guards matches.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, receiver, offset, value);
            }

            /**
             * Looked up once when the uncached instance is constructed; each writeI8 case then
             * calls get() on it for the current language.
             */
            private final TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);
        }
    }
}
