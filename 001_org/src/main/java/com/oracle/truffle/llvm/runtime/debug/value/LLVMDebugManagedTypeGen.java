/*
 * Exposes LLVMDebugManagedType values through InteropLibrary as meta-objects: whether they are
 * one, their names, and whether a given value is an instance. A static initializer registers the
 * export. The export hands out a Cached library for use inside a node tree and an Uncached one for
 * other callers. Each message casts the receiver and forwards to the same-named method on
 * LLVMDebugManagedType, and messages not overridden here are inherited from the debugger-value
 * exports. All nested classes are private, so the registration is the only way they are reached.
 */
package com.oracle.truffle.llvm.runtime.debug.value;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.llvm.runtime.debug.LLVMDebuggerValueGen;

@GeneratedBy(LLVMDebugManagedType.class)
final class LLVMDebugManagedTypeGen {

    private LLVMDebugManagedTypeGen() {
    }

    static {
        // This binds the export to LLVMDebugManagedType when the class is initialized. After that,
        // InteropLibrary dispatch on such a receiver reaches the Cached or Uncached library below.
        LibraryExport.register(LLVMDebugManagedType.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMDebugManagedType.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMDebugManagedType.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assert only checks the receiver class the library system passes in. The new
            // library takes the receiver into the parent constructor.
            assert receiver instanceof LLVMDebugManagedType;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDebugManagedType;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMDebugManagedType.class)
        private static final class Cached extends LLVMDebuggerValueGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean isMetaObject(Object receiver) {
                // The cast depends on accepts. Without assertions, a receiver of the wrong class
                // fails at the cast with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, this fails if the cached library has not been inserted under a
                // parent node.
                assert assertAdopted();
                return ((LLVMDebugManagedType) receiver).isMetaObject();
            }

            @Override
            @TruffleBoundary
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebugManagedType) receiver).getMetaSimpleName();
            }

            @Override
            @TruffleBoundary
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebugManagedType) receiver).getMetaSimpleName();
            }

            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebugManagedType) receiver).isMetaInstance(instance);
            }
        }

        @GeneratedBy(LLVMDebugManagedType.class)
        @DenyReplace
        private static final class Uncached extends LLVMDebuggerValueGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Only adds a TruffleBoundary around the inherited receiver check.
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean isMetaObject(Object receiver) {
                // Every message here runs behind a TruffleBoundary and relies on accepts for the
                // cast below.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugManagedType) receiver).isMetaObject();
            }

            @Override
            @TruffleBoundary
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugManagedType) receiver).getMetaSimpleName();
            }

            @Override
            @TruffleBoundary
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugManagedType) receiver).getMetaSimpleName();
            }

            @Override
            @TruffleBoundary
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebugManagedType) receiver).isMetaInstance(instance);
            }
        }
    }
}
