/*
 * Connects LLVMSourceType values to Truffle's InteropLibrary, so that interop callers can ask
 * whether one is a meta-object, read its names, test whether a value is an instance of it and
 * fetch its source location. A static initializer registers one export object for the class. The
 * library system then asks that export for a Cached or an Uncached library for each receiver. Both
 * variants cast the receiver and forward each message to the matching method on LLVMSourceType.
 * Every other interop message comes from the debugger-value exports they extend.
 */
package com.oracle.truffle.llvm.runtime.debug.type;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.llvm.runtime.debug.LLVMDebuggerValueGen;

@GeneratedBy(LLVMSourceType.class)
public final class LLVMSourceTypeGen {

    /**
     * The class holds only the static registration, so it is never instantiated.
     */
    private LLVMSourceTypeGen() {
    }

    static {
        // This runs once, when the class is initialized. It binds the export to LLVMSourceType, so
        // InteropLibrary dispatch on such a receiver resolves to the Cached and Uncached classes
        // below.
        LibraryExport.register(LLVMSourceType.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMSourceType.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMSourceType.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The library system asks for LLVMSourceType receivers here. The assert catches misuse
            // when assertions are on and costs nothing otherwise.
            assert receiver instanceof LLVMSourceType;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMSourceType;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMSourceType.class)
        public static class Cached extends LLVMDebuggerValueGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean isMetaObject(Object receiver) {
                // The cast below relies on accepts. With assertions off, a receiver of another
                // class fails at the cast with a ClassCastException instead of this message.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, this fails if the cached library has not been adopted by a
                // parent node, which a cached library needs before use.
                assert assertAdopted();
                return ((LLVMSourceType) receiver).isMetaObject();
            }

            @Override
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMSourceType) receiver).getMetaSimpleName();
            }

            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMSourceType) receiver).getMetaSimpleName();
            }

            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMSourceType) receiver).isMetaInstance(instance);
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMSourceType) receiver).hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMSourceType) receiver).getSourceLocation();
            }
        }

        @GeneratedBy(LLVMSourceType.class)
        public static class Uncached extends LLVMDebuggerValueGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Overrides only to place the inherited receiver check behind a TruffleBoundary.
                // The result is the parent's.
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMSourceType) receiver).isMetaObject();
            }

            @Override
            @TruffleBoundary
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMSourceType) receiver).getMetaSimpleName();
            }

            @Override
            @TruffleBoundary
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMSourceType) receiver).getMetaSimpleName();
            }

            @Override
            @TruffleBoundary
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMSourceType) receiver).isMetaInstance(instance);
            }

            @Override
            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMSourceType) receiver).hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // An UnsupportedMessageException from the receiver propagates to the caller as is.
                return ((LLVMSourceType) receiver).getSourceLocation();
            }
        }
    }
}
