/*
 * Runs typed reads (8, 16 and 32-bit integers, a generic 64-bit value, float, double) on an
 * LLVMTypedForeignObject at a given index, without any specialized or cached node state. All six
 * read methods follow one pattern: cast the receiver, ask the uncached native library for the
 * wrapped `foreign` value whether it is a pointer and whether it is a wrapped auto-deref handle,
 * then call doPointer, doHandle or doValue of the matching nested read class in
 * LLVMTypedForeignObject. The static library factory and the per-instance language reference
 * supply the inputs for these checks. Callers must pass a receiver that `accepts` approves, and
 * that is checked only by assertions.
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
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropReadNodeGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;

@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Resolved once when the class loads. Every guard and argument calls
     * `getUncached(receiver.foreign)` again, so a library instance is obtained on each use and
     * none is kept between calls.
     */
    private static final LibraryFactory<LLVMNativeLibrary> L_L_V_M_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Export of the managed-read library for LLVMTypedForeignObject; its only content here is the
     * Uncached implementation below.
     */
    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        /**
         * Each method is a TruffleBoundary, so partial evaluation does not inline it. The
         * specializations get uncached helper nodes (`getUncached()`) instead of adopted child
         * nodes.
         */
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Uncached extends LLVMManagedReadLibrary {
            /**
             * Looked up once when the Uncached instance is created. `get()` is called on every
             * read to pass the current LLVMLanguage to `isWrappedAutoDerefHandle`, doPointer and
             * doHandle.
             */
            private final TruffleLanguage.LanguageReference<LLVMLanguage> lLVMLanguageReference_ = lookupLanguageReference(LLVMLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // Acceptance depends only on the Java type, not on what `foreign` holds. A null
                // receiver fails `instanceof`, so it returns false.
                return receiver_ instanceof LLVMTypedForeignObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte readI8(Object receiver_, final long index) {
                // The check exists only as an assertion. With assertions off, a receiver of the
                // wrong type fails at the cast below with a ClassCastException.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                // Case one: a pointer that is not a wrapped auto-deref handle goes to doPointer.
                // Because `&&` short-circuits, the handle check runs only when `isPointer` is
                // true.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI8.doPointer(receiver, index, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                // Case two: a pointer that is a wrapped handle. `isPointer` and
                // `isWrappedAutoDerefHandle` are queried again here instead of reusing the first
                // guard's results. doHandle also receives uncached read, type, deref-receiver and
                // as-foreign nodes.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI8.doHandle(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                }
                // Case three: any non-pointer value goes to doValue, with no handle check. For
                // example, `readI8(obj, 3)` on a non-pointer makes `isPointer` false in all three
                // guards. The short-circuit skips both handle checks, and the call becomes
                // `ReadI8.doValue(obj, 3, ...)`.
                if (!L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI8.doValue(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                // Reached only if the repeated queries give answers that fit none of the three
                // cases. The exception reports the receiver and index, with null entries in place
                // of nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {receiver, index});
            }

            /**
             * Same three-way dispatch as `readI8`, with ReadI16 as the target. The index is passed
             * through unchanged, and its meaning is up to the specialization.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public short readI16(Object receiver_, final long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                // Pointer that is not a handle: doPointer needs only the language and the native
                // library, not the interop read nodes.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI16.doPointer(receiver, index, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                // Wrapped handle: `isPointer` is queried a second time for this receiver before
                // doHandle runs.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI16.doHandle(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                }
                if (!L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI16.doValue(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {receiver, index});
            }

            /**
             * Same dispatch for 32-bit reads through ReadI32. The int comes straight from the
             * chosen specialization with no conversion here.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int readI32(Object receiver_, final long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI32.doPointer(receiver, index, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI32.doHandle(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                }
                // Non-pointer: doValue receives the uncached interop read and foreign-type nodes,
                // but no language reference.
                if (!L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadI32.doValue(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {receiver, index});
            }

            /**
             * Returns Object rather than a primitive long, passing on unchanged whatever
             * ReadGenericI64's chosen specialization yields.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readGenericI64(Object receiver_, final long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                // The guard order matches the other reads, so a given foreign value lands in the
                // same case whichever width is read.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadGenericI64.doPointer(receiver, index, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadGenericI64.doHandle(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                }
                // Non-pointer 64-bit reads go to doValue, just like the narrower reads.
                if (!L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadGenericI64.doValue(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {receiver, index});
            }

            /**
             * Float read through ReadFloat, with the same three guards and the same argument lists
             * as the integer reads.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public float readFloat(Object receiver_, final long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadFloat.doPointer(receiver, index, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadFloat.doHandle(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                }
                // For a non-pointer foreign value the two handle checks above never run, because
                // `isPointer` fails first in each.
                if (!L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadFloat.doValue(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {receiver, index});
            }

            /**
             * Double read through ReadDouble. For example, `readDouble(obj, 8)` on a pointer that
             * is not a handle passes the first guard and returns `ReadDouble.doPointer(obj, 8,
             * language, nativeLibrary)`.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public double readDouble(Object receiver_, final long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) receiver_;
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && !LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadDouble.doPointer(receiver, index, lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                // A second handle check for a receiver the first guard rejected; the same language
                // and library inputs are passed again.
                if (L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign) && LLVMTypedForeignObject.isWrappedAutoDerefHandle(lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadDouble.doHandle(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), lLVMLanguageReference_.get(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign), LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMAsForeignNodeGen.getUncached());
                }
                if (!L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign).isPointer(receiver.foreign)) {
                    return LLVMTypedForeignObject.ReadDouble.doValue(receiver, index, LLVMInteropReadNodeGen.getUncached(), LLVMTypedForeignObjectFactory.ForeignGetTypeNodeGen.getUncached(), L_L_V_M_NATIVE_LIBRARY_.getUncached(receiver.foreign));
                }
                // Same fallback as in the other reads: the receiver and index are reported when no
                // case matched.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {receiver, index});
            }

        }
    }
}
