/*
 * Makes OQLGlobalSymbols.Root objects usable through the Truffle interop protocol by exporting
 * InteropLibrary for that receiver class. Loading the class runs the static block, which registers
 * one export. That export then hands out a shared uncached library instance and a shared cached
 * one. Both accept only Root receivers and forward isExecutable and execute to static methods on
 * Root, so all behavior past the type check lives there.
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

@GeneratedBy(OQLGlobalSymbols.Root.class)
final class RootGen {

    private RootGen() {
    }

    /**
     * Used only inside assertions, to check that Root receivers do not also request dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(OQLGlobalSymbols.Root.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLGlobalSymbols.Root.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.Root;
            // No per-receiver state is kept, so every Root receiver gets the same uncached
            // singleton.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.Root;
            // Likewise returns the one shared cached instance instead of building a node per call
            // site.
            return CACHE;
        }

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        /**
         * Slow-path variant: each message sits behind a TruffleBoundary, DenyReplace forbids
         * rewriting, and UnadoptableNode lets this single instance be shared without joining any
         * node tree.
         */
        @GeneratedBy(OQLGlobalSymbols.Root.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Flags a Root receiver that also resolves a dynamic dispatch target, because this
                // export assumes dispatch on the Java class alone.
                assert !(receiver instanceof OQLGlobalSymbols.Root) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain instanceof test, so null is rejected and subclasses of Root are
                // accepted.
                return receiver instanceof OQLGlobalSymbols.Root;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                // Callers must check accepts first; for a foreign receiver the cast below would
                // throw ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.Root.isExecutable((OQLGlobalSymbols.Root) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The argument array is passed on unchanged, and any arity, type or
                // unsupported-message exception from Root.execute reaches the interop caller.
                return OQLGlobalSymbols.Root.execute((OQLGlobalSymbols.Root) receiver, arguments);
            }
        }

        /**
         * Cached variant: accepts and isExecutable run without a boundary, while execute keeps one
         * that still allows inlining.
         */
        @GeneratedBy(OQLGlobalSymbols.Root.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof OQLGlobalSymbols.Root) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof OQLGlobalSymbols.Root;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.Root.isExecutable((OQLGlobalSymbols.Root) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.Root.execute((OQLGlobalSymbols.Root) receiver, arguments);
            }

        }
    }

    static {
        // Registration is what lets InteropLibrary lookups on Root receivers find this export; it
        // runs once, when the class loads.
        LibraryExport.register(OQLGlobalSymbols.Root.class, new com.oracle.truffle.api.library.LibraryExport<?>[]{new RootGen.InteropLibraryExports()});
    }
}
