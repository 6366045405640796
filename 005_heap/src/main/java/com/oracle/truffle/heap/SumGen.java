/*
 * Publishes OQLSequenceGlobals.Sum to Truffle interop as an executable value by exporting
 * InteropLibrary for that class. Class loading triggers the static block, which registers one
 * export. That export returns either a shared uncached instance or a shared cached instance. Both
 * confirm the receiver is a Sum and forward isExecutable and execute to static methods on Sum, so
 * the summing itself is done there.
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

@GeneratedBy(OQLSequenceGlobals.Sum.class)
final class SumGen {

    private SumGen() {
    }

    /**
     * Needed only by the assertions in accepts, to verify Sum receivers do not ask for dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(OQLSequenceGlobals.Sum.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares InteropLibrary as the exported library and Sum as its receiver class.
            super(InteropLibrary.class, OQLSequenceGlobals.Sum.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Sum;
            // The uncached instance keeps no receiver state, so the same one serves all Sum
            // receivers.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Sum;
            // Hands back the single cached instance for any Sum; no per-site node is built.
            return CACHE;
        }

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        /**
         * Slow-path form: each message is behind a TruffleBoundary, the node cannot be replaced,
         * and it is shared unadopted.
         */
        @GeneratedBy(OQLSequenceGlobals.Sum.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // An assertion-only guard that fails when a Sum receiver also names a dynamic
                // dispatch target.
                assert !(receiver instanceof OQLSequenceGlobals.Sum) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Being an instanceof test, this rejects null and admits subclasses of Sum.
                return receiver instanceof OQLSequenceGlobals.Sum;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Assumes accepts already returned true; otherwise the cast throws
                // ClassCastException.
                return OQLSequenceGlobals.Sum.isExecutable((OQLSequenceGlobals.Sum) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Passes the varargs array on unchanged; arity, type and unsupported-message
                // exceptions from Sum.execute propagate.
                return OQLSequenceGlobals.Sum.execute((OQLSequenceGlobals.Sum) receiver, arguments);
            }
        }

        /**
         * Cached form where only execute crosses a boundary, and that boundary permits inlining.
         */
        @GeneratedBy(OQLSequenceGlobals.Sum.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof OQLSequenceGlobals.Sum) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof OQLSequenceGlobals.Sum;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Sum.isExecutable((OQLSequenceGlobals.Sum) receiver);
            }

            @Override
            @TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Identical delegation to the uncached path, so the result is the same whichever
                // instance a caller was given.
                return OQLSequenceGlobals.Sum.execute((OQLSequenceGlobals.Sum) receiver, arguments);
            }

        }
    }

    static {
        // The one-time registration at class load is what makes InteropLibrary resolve Sum
        // receivers to this export.
        LibraryExport.register(OQLSequenceGlobals.Sum.class, new LibraryExport<?>[]{new SumGen.InteropLibraryExports()});
    }

}
