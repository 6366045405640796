/*
 * Makes LLVMIllegalSymbolIndexException answer the InteropLibrary getExceptionType message by
 * registering an export for it when this class is initialized. The registered
 * InteropLibraryExports hands out one shared Uncached or Cached library for every receiver. Both
 * accept any instance of the exception class, including subclasses, and forward getExceptionType
 * to the receiver's own getExceptionType method. Neither library keeps per-receiver fields, so a
 * single instance of each is enough.
 */
package com.oracle.truffle.llvm.runtime.except;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMIllegalSymbolIndexException.class)
final class LLVMIllegalSymbolIndexExceptionGen {

    /**
     * Resolved once and used only in the accepts assertions, to check that an accepted receiver
     * does not also declare a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs in the static initializer, so the export is available once this class
        // is initialized. Nothing else here needs an instance of the outer class, hence the
        // private constructor.
        LibraryExport.register(LLVMIllegalSymbolIndexException.class, new InteropLibraryExports());
    }

    private LLVMIllegalSymbolIndexExceptionGen() {
    }

    @GeneratedBy(LLVMIllegalSymbolIndexException.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof LLVMIllegalSymbolIndexException;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver0) {
            assert receiver0 instanceof LLVMIllegalSymbolIndexException;
            return CACHE;
        }

        /**
         * Built once and reused for all receivers, which works because the library holds no
         * fields.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();

        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMIllegalSymbolIndexException.class, false, false, 0);
        }

        @GeneratedBy(LLVMIllegalSymbolIndexException.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof LLVMIllegalSymbolIndexException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof LLVMIllegalSymbolIndexException;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                // The cast holds whenever the assertion passes, because accepts requires the
                // receiver to be an instance of the exception class.
                return ((LLVMIllegalSymbolIndexException) receiver0).getExceptionType();
            }

        }

        @GeneratedBy(LLVMIllegalSymbolIndexException.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof LLVMIllegalSymbolIndexException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof LLVMIllegalSymbolIndexException;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMIllegalSymbolIndexException) receiver0).getExceptionType();
            }

        }

    }

}
