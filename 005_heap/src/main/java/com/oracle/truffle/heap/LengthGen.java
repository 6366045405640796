/*
 * Exports InteropLibrary for OQLSequenceGlobals.Length receivers so they can be tested for and
 * invoked as executables. A static initialiser registers the export. The export returns one shared
 * Cached or one shared Uncached library for any Length receiver. Each variant accepts by
 * instanceof and sends isExecutable and execute to static methods on OQLSequenceGlobals.Length,
 * passing the receiver and the argument array unchanged. In both variants execute is a
 * TruffleBoundary with allowInlining set. In the uncached variant, accepts and isExecutable have
 * plain boundaries. All other interop messages keep their InteropLibrary defaults.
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

@GeneratedBy(OQLSequenceGlobals.Length.class)
final class LengthGen {

    private LengthGen() {
    }

    /**
     * Used only by the assertions in accepts, to check that a Length receiver does not also
     * provide dynamic dispatch; when assertions are disabled it is resolved but never called.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens during class initialisation, so the export exists before any
        // InteropLibrary lookup for a Length receiver can use it.
        LibraryExport.register(OQLSequenceGlobals.Length.class, new InteropLibraryExports());
    }

    @GeneratedBy(OQLSequenceGlobals.Length.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both instances are created once and shared, which is possible because they keep no
         * receiver state and, as UnadoptableNode, never join a node tree.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Names InteropLibrary as the exported library and OQLSequenceGlobals.Length as its
            // receiver class.
            super(InteropLibrary.class, OQLSequenceGlobals.Length.class, false, false, 0);
        }

        /**
         * The same UNCACHED object is returned whatever Length receiver is passed; the assertion
         * runs only with assertions enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Length;
            return UNCACHED;
        }

        /**
         * Returns the shared CACHE object, so cached call sites for different Length receivers all
         * use one node.
         */
        @Override
        protected InteropLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Length;
            return CACHE;
        }

        @GeneratedBy(OQLSequenceGlobals.Length.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            /**
             * The result is the instanceof test alone: null and other types give false.
             */
            @Override
            public boolean accepts(Object receiverObj) {
                // This extra consistency check runs the uncached dispatch lookup on every accepts
                // call, but only while assertions are enabled.
                assert !(receiverObj instanceof OQLSequenceGlobals.Length) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Length;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                // If assertions are disabled and the caller skipped accepts, the cast on the next
                // line throws ClassCastException.
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Length.isExecutable((OQLSequenceGlobals.Length) receiverObj);
            }

            /**
             * Execution stays behind a boundary that allows inlining even in the cached variant.
             * Any argument-count or type errors come from OQLSequenceGlobals.Length.execute,
             * because args is passed on unchecked.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Length.execute((OQLSequenceGlobals.Length) receiverObj, args);
            }

        }

        /**
         * DenyReplace keeps the one shared uncached node from being replaced in a tree, and
         * UnadoptableNode keeps it from being adopted.
         */
        @DenyReplace
        @GeneratedBy(OQLSequenceGlobals.Length.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * A plain boundary stops partial evaluation from compiling this type check into the
             * caller.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof OQLSequenceGlobals.Length) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Length;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Length.isExecutable((OQLSequenceGlobals.Length) receiverObj);
            }

            /**
             * Forwards exactly as the cached execute does, under the same boundary with inlining
             * allowed.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Length.execute((OQLSequenceGlobals.Length) receiverObj, args);
            }

        }

    }
}
