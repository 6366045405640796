/*
 * Gives LLVMDebugManagedValue an InteropLibrary implementation of the meta-object messages, so
 * callers can ask whether a value has a meta-object and then fetch it. A static initializer
 * registers the export. The export builds a Cached library for adopted nodes and an Uncached one
 * for other callers. Both forward to the receiver's own hasMetaObject and getMetaObject and
 * inherit every other message from the debugger-value exports.
 */
package com.oracle.truffle.llvm.runtime.debug.value;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.llvm.runtime.debug.LLVMDebuggerValueGen;

@GeneratedBy(LLVMDebugManagedValue.class)
public final class LLVMDebugManagedValueGen {

    private LLVMDebugManagedValueGen() {
    }

    static {
        // Registration runs once, at class initialization, and ties the export to
        // LLVMDebugManagedValue for InteropLibrary dispatch.
        LibraryExport.register(LLVMDebugManagedValue.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMDebugManagedValue.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMDebugManagedValue.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDebugManagedValue;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDebugManagedValue;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMDebugManagedValue.class)
        public static class Cached extends LLVMDebuggerValueGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                // The cast relies on accepts. With assertions off, a receiver of another class
                // fails here with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, this fails if this cached library was never inserted under a
                // parent node.
                assert assertAdopted();
                // An UnsupportedMessageException thrown by the receiver propagates to the caller
                // unchanged.
                return ((LLVMDebugManagedValue) receiver).getMetaObject();
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebugManagedValue) receiver).hasMetaObject();
            }

        }

        @GeneratedBy(LLVMDebugManagedValue.class)
        public static class Uncached extends LLVMDebuggerValueGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Only wraps the inherited receiver check in a TruffleBoundary.
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugManagedValue) receiver).getMetaObject();
            }

            @Override
            @TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugManagedValue) receiver).hasMetaObject();
            }

        }
    }
}
