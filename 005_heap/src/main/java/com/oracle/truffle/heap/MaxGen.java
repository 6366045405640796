/*
 * Lets OQLSequenceGlobals.Max objects act as executable interop values. Static initialisation
 * registers an InteropLibrary export for that receiver class. The export returns a single shared
 * Cached or Uncached library for every receiver. Both variants admit only Max instances in accepts
 * and pass isExecutable and execute straight to the static methods of OQLSequenceGlobals.Max, with
 * arguments unchanged. Execute is a TruffleBoundary with allowInlining in both variants. Uncached
 * accepts and isExecutable are plain boundaries. Messages not overridden keep InteropLibrary
 * defaults.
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

@GeneratedBy(OQLSequenceGlobals.Max.class)
final class MaxGen {

    private MaxGen() {
    }

    /**
     * Looked up once and used only in the accepts assertions, to catch a Max receiver that also
     * declares dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Without this registration at class initialisation, library lookups for Max receivers
        // would not find these implementations.
        LibraryExport.register(OQLSequenceGlobals.Max.class, new InteropLibraryExports());
    }

    @GeneratedBy(OQLSequenceGlobals.Max.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * One node of each kind is enough because they hold no receiver state; UnadoptableNode
         * allows sharing them without adoption by a parent.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Declares that this export implements InteropLibrary for the OQLSequenceGlobals.Max
            // receiver class.
            super(InteropLibrary.class, OQLSequenceGlobals.Max.class, false, false, 0);
        }

        /**
         * Hands back the shared UNCACHED object; the type assertion runs only when Java assertions
         * are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Max;
            return UNCACHED;
        }

        /**
         * Returns the shared CACHE object, so cached call sites do not specialize on a particular
         * Max receiver.
         */
        @Override
        protected InteropLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Max;
            return CACHE;
        }

        @GeneratedBy(OQLSequenceGlobals.Max.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            /**
             * Decided purely by instanceof: null is never accepted, and Max and its subclasses
             * always are.
             */
            @Override
            public boolean accepts(Object receiverObj) {
                // Only with assertions enabled, this also performs an uncached dynamic-dispatch
                // lookup on each call and fails if the receiver supplies one.
                assert !(receiverObj instanceof OQLSequenceGlobals.Max) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Max;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                // Callers must have checked accepts first. When assertions are disabled, the cast
                // that follows is the only type guard.
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Max.isExecutable((OQLSequenceGlobals.Max) receiverObj);
            }

            /**
             * Both variants run execute behind an inlining-permitting boundary. Arity and
             * argument-type exceptions originate in OQLSequenceGlobals.Max.execute, because args
             * is handed over untouched.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Max.execute((OQLSequenceGlobals.Max) receiverObj, args);
            }

        }

        /**
         * The shared uncached node is marked DenyReplace so it cannot be swapped out, and
         * UnadoptableNode so it is never adopted.
         */
        @DenyReplace
        @GeneratedBy(OQLSequenceGlobals.Max.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * A plain boundary: partial evaluation treats this check as an opaque call.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof OQLSequenceGlobals.Max) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Max;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Max.isExecutable((OQLSequenceGlobals.Max) receiverObj);
            }

            /**
             * Same forwarding as the cached execute, with the same inlining-permitting boundary.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Max.execute((OQLSequenceGlobals.Max) receiverObj, args);
            }

        }

    }
}
