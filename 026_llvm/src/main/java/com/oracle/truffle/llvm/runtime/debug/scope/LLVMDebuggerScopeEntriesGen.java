/*
 * Adds the scope messages of the interop library (`isScope`, `hasScopeParent`, `getScopeParent`)
 * and `toDisplayString` for `LLVMDebuggerScopeEntries` receivers. Its Cached and Uncached classes
 * extend those of `LLVMDebuggerValueGen`, so every other interop message is inherited from there.
 * Each override casts the receiver and calls the method of the same name on it. A new library
 * instance is made for each receiver, and registration happens in the static initializer when the
 * class loads.
 */
package com.oracle.truffle.llvm.runtime.debug.scope;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.llvm.runtime.debug.LLVMDebuggerValueGen;

@GeneratedBy(LLVMDebuggerScopeEntries.class)
final class LLVMDebuggerScopeEntriesGen {

    static {
        // Registration runs once, in the static initializer, when the class is initialized.
        LibraryExport.register(LLVMDebuggerScopeEntries.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private LLVMDebuggerScopeEntriesGen() {
    }

    @GeneratedBy(LLVMDebuggerScopeEntries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The export is registered for `InteropLibrary` with `LLVMDebuggerScopeEntries` as the
            // receiver class.
            super(InteropLibrary.class, LLVMDebuggerScopeEntries.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDebuggerScopeEntries;
            // A new instance is built per receiver, because the inherited parent classes take the
            // receiver in their constructors.
            return new Uncached(receiver);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDebuggerScopeEntries;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMDebuggerScopeEntries.class)
        private static final class Cached extends LLVMDebuggerValueGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean isScope(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances must be adopted into a node tree before use; the uncached
                // methods below skip this check.
                assert assertAdopted();
                return ((LLVMDebuggerScopeEntries) receiverValue).isScope();
            }

            @Override
            public boolean hasScopeParent(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebuggerScopeEntries) receiverValue).hasScopeParent();
            }

            @Override
            public Object getScopeParent(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Any `UnsupportedMessageException` from the receiver passes straight through to
                // the interop caller.
                return ((LLVMDebuggerScopeEntries) receiverValue).getScopeParent();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMDebuggerScopeEntries) receiver).toDisplayString(allowSideEffects);
            }
        }

        @GeneratedBy(LLVMDebuggerScopeEntries.class)
        private static final class Uncached extends LLVMDebuggerValueGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isScope(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebuggerScopeEntries) receiverValue).isScope();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasScopeParent(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebuggerScopeEntries) receiverValue).hasScopeParent();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getScopeParent(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebuggerScopeEntries) receiverValue).getScopeParent();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDebuggerScopeEntries) receiver).toDisplayString(allowSideEffects);
            }

            /**
             * The override only calls the parent's `accepts`; its use is to add the boundary
             * annotation for this uncached form.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }
        }
    }
}
