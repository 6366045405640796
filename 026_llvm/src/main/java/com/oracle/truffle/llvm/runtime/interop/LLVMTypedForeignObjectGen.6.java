/*
 * Routes managed writes of 32-bit ints, generic 64-bit values and floats into an
 * LLVMTypedForeignObject to one of three cases, chosen by its wrapped foreign value: a native
 * pointer, a pointer that is a wrapped auto-deref handle, or a non-pointer value. Each write
 * method reads state_, and when one of its three bits is set it re-checks the guards of the
 * enabled cases in a fixed order and calls the matching static case in LLVMTypedForeignObject.
 * When no enabled case matches, it drops to the interpreter. Its AndSpecialize partner then works
 * under the node lock: it picks the first case whose guard holds, creates the child nodes that
 * case needs, sets its bit and runs it. The write and getType children and the language reference
 * are shared by all three messages, so whichever message specializes first creates them.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropWriteNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Holds the LLVMManagedWriteLibrary export for LLVMTypedForeignObject receivers, together with the
 * shared library factory that its cached node draws on.
 */
@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Resolved once when the class loads, and used only by the writeGenericI64 pointer case to
     * obtain a dispatched native library.
     */
    private static final LibraryFactory<LLVMNativeLibrary> L_L_V_M_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);

    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        /**
         * Per-call-site node. Every write method follows one pattern: a fast check of guards
         * against state_, and otherwise locking and specializing.
         */
        @SuppressWarnings("unused")
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            /**
             * Asked whether thisValue_.foreign is a pointer, and passed to
             * isWrappedAutoDerefHandle and to every case. The fast paths dereference it without a
             * null check, so it must be set before any write runs.
             */
            @Node.Child private LLVMNativeLibrary receiverForeignLLVMNativeLibrary_;
            /**
             * Bit set of active cases: bits 6 to 8 for writeI32 (pointer, handle, value), 9 to 11
             * for writeGenericI64, and 12 to 14 for writeFloat. It is compilation-final, so
             * compiled code treats it as a constant, and each change must first invalidate that
             * code.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Created by the handle or value case of whichever message specializes first, then
             * reused by the other messages.
             */
            @Node.Child private LLVMInteropWriteNode write;
            @Node.Child private LLVMTypedForeignObject.ForeignGetTypeNode getType;
            /**
             * Only the handle cases create and use receiverNode and asForeignNode.
             */
            @Node.Child private LLVMDerefHandleGetReceiverNode receiverNode;
            @Node.Child private LLVMAsForeignNode asForeignNode;
            /**
             * Filled in lazily by the first pointer-side specialization. A pointer or handle bit
             * is set only after this field is non-null, which is why the fast paths call get() on
             * it unchecked.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_;
            /**
             * Used only by the writeGenericI64 pointer case, and assigned a fresh dispatched
             * library each time that case is specialized.
             */
            @Node.Child private LLVMNativeLibrary writeGenericI64_pointer_nativePointerLibrary_;

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                // The cast below relies on this check. The root-node check matters because getLock
                // and lookupLanguageReference are used on this node during specialization.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject thisValue_ = (LLVMTypedForeignObject) receiver;
                int state = state_;
                // Example: state 0b1000000 (64) & 0b111000000 (448) = 64, so the fast path is
                // tried. A state holding only writeGenericI64 bits, such as 512, gives 0 and goes
                // straight to specialization.
                if ((state & 0b111000000) != 0) {
                    // Guards are re-evaluated on every call even when a bit is set, because one
                    // call site can see different foreign values. The first enabled case whose
                    // guard holds wins, checked in pointer, handle, value order.
                    if ((state & 0b1000000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign)) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteI32.doPointer(thisValue_, offset, value, this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                    // A pointer that is a wrapped auto-deref handle goes through the handle case,
                    // which uses all four child nodes.
                    if ((state & 0b10000000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteI32.doHandle(thisValue_, offset, value, this.write, this.getType, this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, this.receiverNode, this.asForeignNode);
                        return;
                    }
                    // The non-pointer case needs no language reference, so this guard never reads
                    // lLVMLanguageReference_.
                    if ((state & 0b100000000) != 0 && (!receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteI32.doValue(thisValue_, offset, value, this.write, this.getType, receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                }
                // Reached when no enabled case matches, including the first call when state is 0.
                // state_ is about to change, so compiled code built on its old value is dropped
                // first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32AndSpecialize(thisValue_, offset, value);
            }

            /**
             * Under the lock, chooses a case with the same guards and order as the fast path, then
             * marks it so that later calls take the fast path.
             */
            private void writeI32AndSpecialize(LLVMTypedForeignObject thisValue_, long offset, int value) {
                Lock lock = getLock();
                // hasLock records whether the finally block still has to release the lock. Each
                // successful branch unlocks before running its case, so the write itself runs
                // outside the lock.
                boolean hasLock = true;
                lock.lock();
                try {
                    // New bits are ORed into the value read under the lock, so cases enabled
                    // earlier stay enabled.
                    int state = state_;
                    LLVMNativeLibrary foreignNativeLibrary_ = this.receiverForeignLLVMNativeLibrary_;
                    if (foreignNativeLibrary_.isPointer(thisValue_.foreign)) {
                        // The language reference is looked up once and cached in the field; later
                        // specializations of any of the three messages reuse it.
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference__ = this.lLVMLanguageReference_;
                        if (languageReference__ == null) {
                            this.lLVMLanguageReference_ = languageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage receiverLanguage_ = (LLVMLanguage) languageReference__.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(receiverLanguage_, foreignNativeLibrary_, thisValue_.foreign)) {
                            // The bit is stored before unlocking, so a call arriving after the
                            // release sees the case as already active.
                            this.state_ = state = state | 0b1000000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteI32.doPointer(thisValue_, offset, value, receiverLanguage_, foreignNativeLibrary_);
                            return;
                        }
                    }
                    LLVMNativeLibrary foreignNativeLibrary1_ = this.receiverForeignLLVMNativeLibrary_;
                    if (foreignNativeLibrary1_.isPointer(thisValue_.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference1_ = this.lLVMLanguageReference_;
                        if (languageReference1_ == null) {
                            this.lLVMLanguageReference_ = languageReference1_ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage receiverLanguage_1 = (LLVMLanguage) languageReference1_.get();
                        // The same isPointer query is repeated here. A pointer that missed the
                        // first branch is a wrapped handle, so this branch takes it.
                        if (LLVMTypedForeignObject.isWrappedAutoDerefHandle(receiverLanguage_1, foreignNativeLibrary1_, thisValue_.foreign)) {
                            // Each child is created only when its field is null, so nodes made
                            // earlier by another message or case are kept. insert adopts each new
                            // node into this node's tree.
                            if (this.write == null) {
                                this.write = (LLVMInteropWriteNode) super.insert(LLVMInteropWriteNode.create());
                            }
                            if (this.getType == null) {
                                this.getType = (LLVMTypedForeignObject.ForeignGetTypeNode) super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                            }
                            if (this.receiverNode == null) {
                                this.receiverNode = (LLVMDerefHandleGetReceiverNode) super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            }
                            if (this.asForeignNode == null) {
                                this.asForeignNode = (LLVMAsForeignNode) super.insert(LLVMAsForeignNode.create());
                            }
                            // Enables the handle case only after all four children exist, because
                            // the fast path passes them along unchecked.
                            this.state_ = state = state | 0b10000000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteI32.doHandle(thisValue_, offset, value, this.write, this.getType, receiverLanguage_1, foreignNativeLibrary1_, this.receiverNode, this.asForeignNode);
                            return;
                        }
                    }
                    // For a pointer, the two branches above cover both answers of
                    // isWrappedAutoDerefHandle. A pointer gets here only if the repeated queries
                    // answered differently. The three null nodes stand for the receiver, offset
                    // and value arguments.
                    LLVMNativeLibrary foreignNativeLibrary2_ = this.receiverForeignLLVMNativeLibrary_;
                    if (foreignNativeLibrary2_.isPointer(thisValue_.foreign)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, thisValue_, offset, value);
                    }
                    // The value case needs only write and getType, not the handle children.
                    if (this.write == null) {
                        this.write = (LLVMInteropWriteNode) super.insert(LLVMInteropWriteNode.create());
                    }
                    if (this.getType == null) {
                        this.getType = (LLVMTypedForeignObject.ForeignGetTypeNode) super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                    }
                    // Bit 8 marks the non-pointer case for writeI32.
                    this.state_ = state = state | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    LLVMTypedForeignObject.WriteI32.doValue(thisValue_, offset, value, this.write, this.getType, foreignNativeLibrary2_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same dispatch as writeI32, but on bits 9 to 11. Here value is an Object, and the
             * pointer case also receives the dispatched native library field.
             */
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject thisValue_ = (LLVMTypedForeignObject) receiver;
                int state = state_;
                // Mask 0b111000000000 is 3584. For example, state 0b1000000000 (512) & 3584 = 512,
                // so the pointer guard is checked first.
                if ((state & 0b111000000000) != 0) {
                    // lLVMLanguageReference_ is non-null here because bit 9 or 10 is set only
                    // after the specializer fills it.
                    if ((state & 0b1000000000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign)) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteGenericI64.doPointer(thisValue_, offset, value, this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, this.writeGenericI64_pointer_nativePointerLibrary_);
                        return;
                    }
                    if ((state & 0b10000000000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteGenericI64.doHandle(thisValue_, offset, value, this.write, this.getType, this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, this.receiverNode, this.asForeignNode);
                        return;
                    }
                    if ((state & 0b100000000000) != 0 && (!receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteGenericI64.doValue(thisValue_, offset, value, this.write, this.getType, receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                }
                // No enabled writeGenericI64 case matched, so compiled code is invalidated before
                // state_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeGenericI64AndSpecialize(thisValue_, offset, value);
            }

            /**
             * Mirrors writeI32AndSpecialize with bits 9 to 11. The only difference is the pointer
             * branch, which also installs a dispatched native library.
             */
            private void writeGenericI64AndSpecialize(LLVMTypedForeignObject thisValue_, long offset, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    LLVMNativeLibrary foreignNativeLibrary_ = this.receiverForeignLLVMNativeLibrary_;
                    if (foreignNativeLibrary_.isPointer(thisValue_.foreign)) {
                        // Shared with the other messages: if writeI32 or writeFloat already cached
                        // the reference, no lookup happens here.
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference__ = this.lLVMLanguageReference_;
                        if (languageReference__ == null) {
                            this.lLVMLanguageReference_ = languageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage receiverLanguage_ = (LLVMLanguage) languageReference__.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(receiverLanguage_, foreignNativeLibrary_, thisValue_.foreign)) {
                            // Creates and adopts a new dispatched library with a limit of 5 before
                            // enabling the case, so the fast path never sees bit 9 without this
                            // field set.
                            this.writeGenericI64_pointer_nativePointerLibrary_ = super.insert((L_L_V_M_NATIVE_LIBRARY_.createDispatched(5)));
                            this.state_ = state = state | 0b1000000000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteGenericI64.doPointer(thisValue_, offset, value, receiverLanguage_, foreignNativeLibrary_, this.writeGenericI64_pointer_nativePointerLibrary_);
                            return;
                        }
                    }
                    LLVMNativeLibrary foreignNativeLibrary1_ = this.receiverForeignLLVMNativeLibrary_;
                    if (foreignNativeLibrary1_.isPointer(thisValue_.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference1_ = this.lLVMLanguageReference_;
                        if (languageReference1_ == null) {
                            this.lLVMLanguageReference_ = languageReference1_ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage receiverLanguage_1 = (LLVMLanguage) languageReference1_.get();
                        // Handle case for generic values. Children already created by writeI32 or
                        // writeFloat are reused, so usually nothing new is inserted.
                        if (LLVMTypedForeignObject.isWrappedAutoDerefHandle(receiverLanguage_1, foreignNativeLibrary1_, thisValue_.foreign)) {
                            if (this.write == null) {
                                this.write = (LLVMInteropWriteNode) super.insert(LLVMInteropWriteNode.create());
                            }
                            if (this.getType == null) {
                                this.getType = (LLVMTypedForeignObject.ForeignGetTypeNode) super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                            }
                            if (this.receiverNode == null) {
                                this.receiverNode = (LLVMDerefHandleGetReceiverNode) super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            }
                            if (this.asForeignNode == null) {
                                this.asForeignNode = (LLVMAsForeignNode) super.insert(LLVMAsForeignNode.create());
                            }
                            // Bit 10 is set only after the four children exist, which matches what
                            // the fast path passes to doHandle.
                            this.state_ = state = state | 0b10000000000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteGenericI64.doHandle(thisValue_, offset, value, this.write, this.getType, receiverLanguage_1, foreignNativeLibrary1_, this.receiverNode, this.asForeignNode);
                            return;
                        }
                    }
                    LLVMNativeLibrary foreignNativeLibrary2_ = this.receiverForeignLLVMNativeLibrary_;
                    // Reached for a pointer only when the repeated guard queries disagreed; the
                    // exception carries the receiver, offset and generic value.
                    if (foreignNativeLibrary2_.isPointer(thisValue_.foreign)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, thisValue_, offset, value);
                    }
                    // The value case for writeGenericI64 shares write and getType with the other
                    // two messages.
                    if (this.write == null) {
                        this.write = (LLVMInteropWriteNode) super.insert(LLVMInteropWriteNode.create());
                    }
                    if (this.getType == null) {
                        this.getType = (LLVMTypedForeignObject.ForeignGetTypeNode) super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                    }
                    // Bit 11 marks the non-pointer case; earlier bits in state stay as they were.
                    this.state_ = state = state | 0b100000000000;
                    lock.unlock();
                    hasLock = false;
                    LLVMTypedForeignObject.WriteGenericI64.doValue(thisValue_, offset, value, this.write, this.getType, foreignNativeLibrary2_);
                    return;
                } finally {
                    // Drops the lock if a branch left early by throwing before reaching its own
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same pattern on bits 12 to 14. As with writeI32, the pointer case needs no extra
             * library.
             */
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject thisValue_ = (LLVMTypedForeignObject) receiver;
                int state = state_;
                // Mask 0b111000000000000 is 28672. A state holding only the writeI32 pointer bit
                // (64) gives 64 & 28672 = 0, so the first float write specializes even if the
                // shared children already exist.
                if ((state & 0b111000000000000) != 0) {
                    // The guards are checked in the same pointer, handle, value order as the other
                    // two messages, and the first enabled match returns.
                    if ((state & 0b1000000000000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign)) && (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteFloat.doPointer(thisValue_, offset, value, this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                    if ((state & 0b10000000000000) != 0 && (receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign)) && (LLVMTypedForeignObject.isWrappedAutoDerefHandle(this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteFloat.doHandle(thisValue_, offset, value, this.write, this.getType, this.lLVMLanguageReference_.get(), receiverForeignLLVMNativeLibrary_, this.receiverNode, this.asForeignNode);
                        return;
                    }
                    if ((state & 0b100000000000000) != 0 && (!receiverForeignLLVMNativeLibrary_.isPointer(thisValue_.foreign))) {
                        LLVMTypedForeignObject.WriteFloat.doValue(thisValue_, offset, value, this.write, this.getType, receiverForeignLLVMNativeLibrary_);
                        return;
                    }
                }
                // No enabled float case matched, so compiled code tied to the current state_ is
                // invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeFloatAndSpecialize(thisValue_, offset, value);
            }

            /**
             * Repeats the three guards for floats. Children created earlier by writeI32 or
             * writeGenericI64 are reused, because each insert is skipped when its field is already
             * set.
             */
            private void writeFloatAndSpecialize(LLVMTypedForeignObject thisValue_, long offset, float value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    LLVMNativeLibrary foreignNativeLibrary_ = this.receiverForeignLLVMNativeLibrary_;
                    if (foreignNativeLibrary_.isPointer(thisValue_.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference__ = this.lLVMLanguageReference_;
                        if (languageReference__ == null) {
                            this.lLVMLanguageReference_ = languageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage receiverLanguage_ = (LLVMLanguage) languageReference__.get();
                        if (!LLVMTypedForeignObject.isWrappedAutoDerefHandle(receiverLanguage_, foreignNativeLibrary_, thisValue_.foreign)) {
                            // Bit 12 enables the float pointer case, which needs only the language
                            // and the receiver's native library.
                            this.state_ = state = state | 0b1000000000000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteFloat.doPointer(thisValue_, offset, value, receiverLanguage_, foreignNativeLibrary_);
                            return;
                        }
                    }
                    LLVMNativeLibrary foreignNativeLibrary1_ = this.receiverForeignLLVMNativeLibrary_;
                    if (foreignNativeLibrary1_.isPointer(thisValue_.foreign)) {
                        TruffleLanguage.LanguageReference<LLVMLanguage> languageReference1_ = this.lLVMLanguageReference_;
                        if (languageReference1_ == null) {
                            this.lLVMLanguageReference_ = languageReference1_ = super.lookupLanguageReference(LLVMLanguage.class);
                        }
                        LLVMLanguage receiverLanguage_1 = (LLVMLanguage) languageReference1_.get();
                        // A pointer that missed the first branch is a wrapped auto-deref handle,
                        // so this branch takes it.
                        if (LLVMTypedForeignObject.isWrappedAutoDerefHandle(receiverLanguage_1, foreignNativeLibrary1_, thisValue_.foreign)) {
                            if (this.write == null) {
                                this.write = (LLVMInteropWriteNode) super.insert(LLVMInteropWriteNode.create());
                            }
                            if (this.getType == null) {
                                this.getType = (LLVMTypedForeignObject.ForeignGetTypeNode) super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                            }
                            if (this.receiverNode == null) {
                                this.receiverNode = (LLVMDerefHandleGetReceiverNode) super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            }
                            if (this.asForeignNode == null) {
                                this.asForeignNode = (LLVMAsForeignNode) super.insert(LLVMAsForeignNode.create());
                            }
                            // Bit 13 is set once all four handle children are present.
                            this.state_ = state = state | 0b10000000000000;
                            lock.unlock();
                            hasLock = false;
                            LLVMTypedForeignObject.WriteFloat.doHandle(thisValue_, offset, value, this.write, this.getType, receiverLanguage_1, foreignNativeLibrary1_, this.receiverNode, this.asForeignNode);
                            return;
                        }
                    }
                    LLVMNativeLibrary foreignNativeLibrary2_ = this.receiverForeignLLVMNativeLibrary_;
                    // Unreachable for a pointer unless the repeated isPointer or
                    // isWrappedAutoDerefHandle queries returned different answers.
                    if (foreignNativeLibrary2_.isPointer(thisValue_.foreign)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, thisValue_, offset, value);
                    }
                    if (this.write == null) {
                        this.write = (LLVMInteropWriteNode) super.insert(LLVMInteropWriteNode.create());
                    }
                    if (this.getType == null) {
                        this.getType = (LLVMTypedForeignObject.ForeignGetTypeNode) super.insert(LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.create());
                    }
                    // Bit 14 enables the non-pointer float case; later calls reach it through the
                    // fast path.
                    this.state_ = state = state | 0b100000000000000;
                    lock.unlock();
                    hasLock = false;
                    LLVMTypedForeignObject.WriteFloat.doValue(thisValue_, offset, value, this.write, this.getType, foreignNativeLibrary2_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }
    }
}
