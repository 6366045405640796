/*
 * Exposes BuiltIns.SetScriptLanguage objects to Truffle interop as executable values by exporting
 * InteropLibrary for that class. The static block registers a single export when the class loads.
 * The export returns one of two shared library objects, uncached or cached, whichever the caller
 * asks for. Each of them checks the receiver type and then hands isExecutable and execute to
 * static methods of SetScriptLanguage, which decide the actual result.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(BuiltIns.SetScriptLanguage.class)
final class SetScriptLanguageGen {

    private SetScriptLanguageGen() {
    }

    /**
     * Consulted only by the assertions in accepts, to confirm no SetScriptLanguage receiver
     * requests dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(BuiltIns.SetScriptLanguage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Names InteropLibrary as the library and SetScriptLanguage as the receiver class this
            // export serves.
            super(InteropLibrary.class, BuiltIns.SetScriptLanguage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof BuiltIns.SetScriptLanguage;
            // The uncached object holds no receiver data, so one instance serves every
            // SetScriptLanguage receiver.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof BuiltIns.SetScriptLanguage;
            // Returns the same cached singleton for all receivers; no node is created per call
            // site.
            return CACHE;
        }

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        /**
         * Used on slow paths: every message is a TruffleBoundary, the node cannot be replaced, and
         * as an UnadoptableNode it is shared without a parent.
         */
        @GeneratedBy(BuiltIns.SetScriptLanguage.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Holds only with assertions enabled; it rejects a SetScriptLanguage receiver that
                // would redirect through DynamicDispatchLibrary.
                assert !(receiver instanceof BuiltIns.SetScriptLanguage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // An instanceof check, so null is not accepted and subclasses are.
                return receiver instanceof BuiltIns.SetScriptLanguage;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cast is valid only because accepts was checked; a receiver of another type
                // would raise ClassCastException here.
                return BuiltIns.SetScriptLanguage.isExecutable((BuiltIns.SetScriptLanguage) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Arguments go through as the same array, and exceptions from
                // SetScriptLanguage.execute propagate unchanged.
                return BuiltIns.SetScriptLanguage.execute((BuiltIns.SetScriptLanguage) receiver, arguments);
            }
        }

        /**
         * Cached counterpart: only execute is a boundary, one that permits inlining, so the type
         * test and isExecutable can compile into the caller.
         */
        @GeneratedBy(BuiltIns.SetScriptLanguage.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof BuiltIns.SetScriptLanguage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BuiltIns.SetScriptLanguage;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.SetScriptLanguage.isExecutable((BuiltIns.SetScriptLanguage) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.SetScriptLanguage.execute((BuiltIns.SetScriptLanguage) receiver, arguments);
            }

        }
    }

    static {
        // Without this registration, InteropLibrary would not find these implementations for
        // SetScriptLanguage receivers.
        LibraryExport.register(BuiltIns.SetScriptLanguage.class, new LibraryExport<?>[]{new SetScriptLanguageGen.InteropLibraryExports()});
    }

}
