/*
 * Exports InteropLibrary for LLVMLinkerException so that interop callers can obtain its exception
 * type. A static initializer registers InteropLibraryExports, whose createUncached and
 * createCached return the same two prebuilt library objects for every receiver. Each of these
 * libraries accepts instances of LLVMLinkerException or its subclasses and delegates
 * getExceptionType straight to the receiver.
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

@GeneratedBy(LLVMLinkerException.class)
final class LLVMLinkerExceptionGen {

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once during class initialization and is the only place where the export is handed
        // to the library framework.
        LibraryExport.register(LLVMLinkerException.class, new InteropLibraryExports());
    }

    private LLVMLinkerExceptionGen() {
    }

    @GeneratedBy(LLVMLinkerException.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof LLVMLinkerException;
            // Returns the shared instance instead of building one, since nothing about the
            // receiver needs to be remembered.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver0) {
            assert receiver0 instanceof LLVMLinkerException;
            return CACHE;
        }

        /**
         * Both singletons are built once and reused for all receivers, which works because neither
         * holds any fields.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();

        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMLinkerException.class, false, false, 0);
        }

        @GeneratedBy(LLVMLinkerException.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver0) {
                // The instanceof check means subclass instances are accepted too. The assertion,
                // active only with assertions enabled, rejects a receiver that also reports
                // dynamic dispatch.
                assert !(receiver0 instanceof LLVMLinkerException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof LLVMLinkerException;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // One uncached instance serves every receiver, so it reports itself as
                // megamorphic.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinkerException) receiver0).getExceptionType();
            }

        }

        @GeneratedBy(LLVMLinkerException.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof LLVMLinkerException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof LLVMLinkerException;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards directly to the receiver, so any UnsupportedMessageException comes from
                // LLVMLinkerException.getExceptionType itself.
                return ((LLVMLinkerException) receiver0).getExceptionType();
            }

        }

    }

}
