/*
 * Lets OQLSequenceGlobals.Map objects answer InteropLibrary's isExecutable and execute messages. A
 * static initialiser registers an export for that receiver class. The export supplies one shared
 * Cached and one shared Uncached library object. Each accepts only Map instances and sends the two
 * messages to static methods of OQLSequenceGlobals.Map, passing the receiver and the argument
 * array unchanged. Both execute variants sit behind a TruffleBoundary that allows inlining; the
 * uncached accepts and isExecutable use plain boundaries. Other interop messages keep
 * InteropLibrary's defaults.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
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

@GeneratedBy(OQLSequenceGlobals.Map.class)
final class MapGen {

    private MapGen() {
    }

    /**
     * Used only in the accepts assertions to verify that a Map receiver has no dynamic dispatch
     * target alongside this fixed export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering from the static initialiser means the export becomes visible as soon as this
        // class is initialised.
        LibraryExport.register(OQLSequenceGlobals.Map.class, new InteropLibraryExports());
    }

    @GeneratedBy(OQLSequenceGlobals.Map.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Shared singletons: neither variant stores data about a receiver, and UnadoptableNode
         * lets one instance serve many call sites without a parent.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Connects InteropLibrary messages to receivers of class OQLSequenceGlobals.Map.
            super(InteropLibrary.class, OQLSequenceGlobals.Map.class, false, false, 0);
        }

        /**
         * No per-receiver object is built; every Map receiver gets UNCACHED, and the type check is
         * an assertion only.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Map;
            return UNCACHED;
        }

        /**
         * Cached call sites also share one node, CACHE, so switching between Map receivers needs
         * no new specialization.
         */
        @Override
        protected InteropLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Map;
            return CACHE;
        }

        @GeneratedBy(OQLSequenceGlobals.Map.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            /**
             * Map instances, including subclasses, are accepted; null and every other type are
             * rejected.
             */
            @Override
            public boolean accepts(Object receiverObj) {
                // When assertions are on, each call also asks the uncached dynamic-dispatch
                // library whether the receiver redirects elsewhere, and fails if it does.
                assert !(receiverObj instanceof OQLSequenceGlobals.Map) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Map;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                // This guard disappears when assertions are off, leaving the cast below to throw
                // ClassCastException for a foreign receiver.
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Map.isExecutable((OQLSequenceGlobals.Map) receiverObj);
            }

            /**
             * The boundary applies to the cached path too. Whatever OQLSequenceGlobals.Map.execute
             * throws for wrong arity or argument types reaches the caller unchanged, since args is
             * not inspected here.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Map.execute((OQLSequenceGlobals.Map) receiverObj, args);
            }

        }

        /**
         * DenyReplace fixes this shared uncached node in place; its accepts and isExecutable are
         * compiled as separate calls behind plain boundaries.
         */
        @DenyReplace
        @GeneratedBy(OQLSequenceGlobals.Map.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * A plain boundary keeps this instanceof check, and the assertion lookup inside it,
             * out of partially evaluated code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof OQLSequenceGlobals.Map) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Map;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Map.isExecutable((OQLSequenceGlobals.Map) receiverObj);
            }

            /**
             * Identical forwarding to the cached execute, with the same inlining-permitting
             * boundary.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Map.execute((OQLSequenceGlobals.Map) receiverObj, args);
            }

        }

    }
}
