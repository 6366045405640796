/*
 * Performs typed writes (16-bit, 32-bit, generic 64-bit, float, double, pointer) on
 * LLVMTypedForeignObject receivers through an uncached managed-write library implementation. Each
 * write method asks the native library about the wrapped foreign value: whether it is a pointer,
 * and whether it is a wrapped auto-deref handle. It then calls the matching doPointer, doHandle or
 * doValue routine on the per-type nested class of LLVMTypedForeignObject, passing uncached helper
 * nodes. The static native-library factory and the per-instance language reference are shared by
 * every write method. isWritable does no dispatch and only defers to the receiver's own
 * accessibility check.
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
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropWriteNodeGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {
    /**
     * Resolved once and shared by all methods. getUncached(receiver_.foreign) yields a library
     * instance specialised to that one foreign object. The argument-free getUncached() used in two
     * doPointer calls yields an instance that dispatches on whatever value it is later given.
     */
    private static final LibraryFactory<LLVMNativeLibrary> L_L_V_M_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);

    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            /**
             * Looked up once when the instance is built; get() is called again at each use, and
             * its result feeds both isWrappedAutoDerefHandle and the pointer and handle routines.
             */
            private final TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // Plain type test, so a null receiver is rejected because instanceof yields false
                // for null.
                return receiver_ instanceof LLVMTypedForeignObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI16(Object receiver, long index, short value) {
                // The assertion only runs with assertions enabled; without it a receiver of
                // another type fails at the cast on the next line with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver_ = (LLVMTypedForeignObject) receiver;
                // Case one: the foreign value is a pointer but not a wrapped auto-deref handle.
                // doPointer receives only the language and the native library, none of the interop
                // write or type nodes.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign))) {
                    LLVMTypedForeignObject.WriteI16.doPointer(receiver_, index, value, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // Case two: a pointer that is also a wrapped auto-deref handle. doHandle gets the
                // interop write node, the foreign type node, the handle receiver node and the
                // as-foreign node in addition to the language and library. isPointer and the
                // handle test are evaluated again here rather than reused from case one, so each
                // can run twice per write.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign)) {
                    LLVMTypedForeignObject.WriteI16.doHandle(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(),
                                    LLVMAsForeignNodeGen.getUncached());
                    return;
                }
                // Case three: any non-pointer foreign value goes to doValue, which needs the write
                // and type nodes but not the language.
                if (!(L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign))) {
                    LLVMTypedForeignObject.WriteI16.doValue(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // The three guards together cover every combination of the two boolean tests, so
                // this throw is reached only if isPointer or the handle test gives different
                // answers on successive calls. The three null node slots line up with the three
                // reported values: receiver, index and value.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI32(Object receiver, long index, int value) {
                // Same three-way dispatch as writeI16 with a 32-bit value; only the WriteI32
                // routines differ.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver_ = (LLVMTypedForeignObject) receiver;
                // Pointer, not a handle: doPointer with language and native library only.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign))) {
                    LLVMTypedForeignObject.WriteI32.doPointer(receiver_, index, value, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // Pointer that is a wrapped handle: doHandle with the full set of uncached helper
                // nodes.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign)) {
                    LLVMTypedForeignObject.WriteI32.doHandle(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(),
                                    LLVMAsForeignNodeGen.getUncached());
                    return;
                }
                if (!(L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign))) {
                    LLVMTypedForeignObject.WriteI32.doValue(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // Reached only if the repeated isPointer and handle tests disagree between guards,
                // since their combinations are otherwise exhaustive.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeGenericI64(Object receiver, long index, Object value) {
                // The value is an Object rather than a primitive, but the receiver dispatch is the
                // same as for the fixed-width writes.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver_ = (LLVMTypedForeignObject) receiver;
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign))) {
                    // Unlike the I16, I32, float and double cases, this doPointer also receives
                    // the argument-free uncached native library alongside the one bound to the
                    // foreign object.
                    LLVMTypedForeignObject.WriteGenericI64.doPointer(receiver_, index, value, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), L_L_V_M_NATIVE_LIBRARY_.getUncached());
                    return;
                }
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign)) {
                    // Handle case uses the same helper nodes as the primitive writes.
                    LLVMTypedForeignObject.WriteGenericI64.doHandle(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign),
                                    LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                    return;
                }
                if (!(L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign))) {
                    LLVMTypedForeignObject.WriteGenericI64.doValue(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // Unreachable while both tests stay stable across the three guard evaluations.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeFloat(Object receiver, long index, float value) {
                // Float store with the same guard order: pointer-not-handle, pointer-and-handle,
                // then non-pointer.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver_ = (LLVMTypedForeignObject) receiver;
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign))) {
                    // Float pointer path takes just language and the bound native library, as with
                    // the integer writes.
                    LLVMTypedForeignObject.WriteFloat.doPointer(receiver_, index, value, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign)) {
                    LLVMTypedForeignObject.WriteFloat.doHandle(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(),
                                    LLVMAsForeignNodeGen.getUncached());
                    return;
                }
                if (!(L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign))) {
                    LLVMTypedForeignObject.WriteFloat.doValue(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // Reported with the float value boxed into the exception's argument list.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeDouble(Object receiver, long index, double value) {
                // Double store following the identical dispatch used by writeFloat.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver_ = (LLVMTypedForeignObject) receiver;
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign))) {
                    // Double pointer path passes only the language and the bound native library.
                    LLVMTypedForeignObject.WriteDouble.doPointer(receiver_, index, value, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign)) {
                    LLVMTypedForeignObject.WriteDouble.doHandle(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(),
                                    LLVMAsForeignNodeGen.getUncached());
                    return;
                }
                if (!(L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign))) {
                    LLVMTypedForeignObject.WriteDouble.doValue(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // Reached only if the pointer or handle test changes result between guards.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writePointer(Object receiver, long index, LLVMPointer value) {
                // Stores an LLVMPointer value; dispatch on the receiver's foreign value is
                // unchanged.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver_ = (LLVMTypedForeignObject) receiver;
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && !(LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign))) {
                    // As in writeGenericI64, doPointer additionally gets the argument-free
                    // uncached native library, here alongside an LLVMPointer value.
                    LLVMTypedForeignObject.WritePointer.doPointer(receiver_, index, value, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), L_L_V_M_NATIVE_LIBRARY_.getUncached());
                    return;
                }
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign), receiver_.foreign)) {
                    // Handle path for pointer values uses the same helper nodes as the other write
                    // kinds.
                    LLVMTypedForeignObject.WritePointer.doHandle(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign),
                                    LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                    return;
                }
                if (!(L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign).isPointer(receiver_.foreign))) {
                    // Non-pointer foreign values take the doValue route with the write and type
                    // nodes.
                    LLVMTypedForeignObject.WritePointer.doValue(receiver_, index, value, LLVMInteropWriteNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver_.foreign));
                    return;
                }
                // Unreachable unless the receiver's pointer or handle status changes between the
                // guard evaluations.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWritable(Object receiver) {
                // Checked with the same assertion as the writes; the cast then assumes accepts
                // held.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver_ = (LLVMTypedForeignObject) receiver;
                // Writability depends only on the receiver's isAccessible result, with no check of
                // whether the foreign value is a pointer or handle.
                return receiver_.isAccessible();
            }
        }
    }
}
