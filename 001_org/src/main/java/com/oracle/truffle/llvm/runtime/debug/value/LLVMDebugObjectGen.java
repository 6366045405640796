/*
 * Implements InteropLibrary's meta-object and source-location messages for LLVMDebugObject,
 * forwarding each one to the receiver's method of the same name. A static initializer registers
 * the export for the class. The library system then requests a Cached library for use inside a
 * node tree or an Uncached one for other callers. Cached asserts adoption on each message, while
 * Uncached puts every message, accepts included, behind a TruffleBoundary. All remaining interop
 * messages come from the debugger-value exports both variants extend.
 */
package com.oracle.truffle.llvm.runtime.debug.value;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.llvm.runtime.debug.LLVMDebuggerValueGen;

@GeneratedBy(LLVMDebugObject.class)
public final class LLVMDebugObjectGen {

    private LLVMDebugObjectGen() {
    }

    static {
        // Runs once, when the class is initialized, binding the export to LLVMDebugObject so that
        // InteropLibrary dispatch on such receivers reaches the libraries below.
        LibraryExport.register(LLVMDebugObject.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMDebugObject.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMDebugObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The library system passes LLVMDebugObject receivers here. The assert catches misuse
            // only when assertions are on.
            assert receiver instanceof LLVMDebugObject;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDebugObject;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMDebugObject.class)
        public static class Cached extends LLVMDebuggerValueGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                // The cast relies on accepts. Without assertions, a receiver of another class
                // fails here with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, this fails if the cached library has not been adopted by a
                // parent node.
                assert assertAdopted();
                // An UnsupportedMessageException from the receiver reaches the caller unchanged.
                return ((LLVMDebugObject) receiver).getMetaObject();
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebugObject) receiver).hasMetaObject();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebugObject) receiver).hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebugObject) receiver).getSourceLocation();
            }

        }

        @GeneratedBy(LLVMDebugObject.class)
        public static class Uncached extends LLVMDebuggerValueGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Only places the inherited receiver check behind a TruffleBoundary. The answer is
                // the parent's.
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugObject) receiver).getMetaObject();
            }

            @Override
            @TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugObject) receiver).hasMetaObject();
            }

            @Override
            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugObject) receiver).hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Like the other messages, this trusts accepts for the cast and passes on any
                // UnsupportedMessageException the receiver throws.
                return ((LLVMDebugObject) receiver).getSourceLocation();
            }

        }
    }
}
