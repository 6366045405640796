/*
 * Connects LLVMSourceType objects to Truffle's InteropLibrary so that tools can treat a source
 * type as a meta object that has a name, an instance test and a source location. Class
 * initialization registers one LibraryExport, which builds either an Uncached library for one-off
 * calls or a Cached library meant to live in a node tree. Both variants inherit receiver
 * acceptance from the LLVMDebuggerValueGen exports, then cast the receiver and forward each
 * message to the matching LLVMSourceType method. The two differ only in their guards: Uncached
 * marks every call as a Truffle boundary, while Cached also asserts that it has been adopted.
 */
package com.oracle.truffle.llvm.runtime.debug.type;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.llvm.runtime.debug.LLVMDebuggerValueGen;

@GeneratedBy(LLVMSourceType.class)
public final class LLVMSourceTypeGen {

    static {
        // Runs once, at class initialization, and ties the LLVMSourceType receiver class to a
        // single export: the array holds only the InteropLibraryExports instance.
        LibraryExport.register(LLVMSourceType.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    /**
     * The class is never instantiated; it only holds the static registration and the nested export
     * types.
     */
    private LLVMSourceTypeGen() {
    }

    @GeneratedBy(LLVMSourceType.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Names the library and the receiver class these exports serve; the false flag marks
            // them as not being a default export.
            super(InteropLibrary.class, LLVMSourceType.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver check is only an assert, so with assertions disabled a wrong receiver
            // fails later, at the cast inside a message method.
            assert receiverValue instanceof LLVMSourceType;
            // The uncached form keeps no per-site state and needs no adoption before it is used.
            InteropLibrary uncached = new Uncached(receiverValue);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof LLVMSourceType;
            // A cached instance is bound to the receiver it was created for and must be inserted
            // into a node tree before use; the assertAdopted checks in its methods depend on this.
            return new Cached(receiverValue);
        }

        @GeneratedBy(LLVMSourceType.class)
        public static class Uncached extends LLVMDebuggerValueGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiverValue) {
                super(receiverValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                return super.accepts(receiverValue);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(Object receiverValue) {
                // Guards the cast that follows: the receiver must be one this library accepts.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.isMetaObject();
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.getMetaSimpleName();
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMetaQualifiedName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.getMetaSimpleName();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(Object receiverValue, Object value) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                // The value argument is passed through unchanged; LLVMSourceType alone decides
                // whether the value is an instance of the type.
                return receiverToCast.isMetaInstance(value);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                // By the interop contract, callers check hasSourceLocation before asking for
                // getSourceLocation, which may throw UnsupportedMessageException.
                return receiverToCast.hasSourceLocation();
            }

            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.getSourceLocation();
            }

        }

        @GeneratedBy(LLVMSourceType.class)
        public static class Cached extends LLVMDebuggerValueGen.InteropLibraryExports.Cached {

            protected Cached(Object receiverValue) {
                super(receiverValue);
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Overridden only to delegate; the parent decides which receivers this cached
                // instance accepts.
                return super.accepts(receiverValue);
            }

            public boolean isMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this library node has been adopted into an AST, which cached
                // libraries require; like the accepts check, it runs only with assertions enabled.
                assert assertAdopted();
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.isMetaObject();
            }

            public Object getMetaSimpleName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.getMetaSimpleName();
            }

            public Object getMetaQualifiedName(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.getMetaSimpleName();
            }

            public boolean isMetaInstance(Object receiverValue, Object value) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                // Forwards in the same way as the uncached isMetaInstance; the extra adoption
                // assertion is the only difference between the two paths.
                return receiverToCast.isMetaInstance(value);
            }

            public boolean hasSourceLocation(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                return receiverToCast.hasSourceLocation();
            }

            public SourceSection getSourceLocation(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMSourceType receiverToCast = (LLVMSourceType) receiverValue;
                // Any UnsupportedMessageException raised by the source type reaches the caller
                // unchanged, as the throws clause allows.
                return receiverToCast.getSourceLocation();
            }

        }

    }
}
