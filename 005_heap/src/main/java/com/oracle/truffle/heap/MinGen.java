/*
 * Exposes OQLSequenceGlobals.Min objects to interop callers as executables. Static initialisation
 * registers a LibraryExport for InteropLibrary. That export always yields one shared Cached or one
 * shared Uncached library, whichever receiver is given. Each admits only Min instances through
 * accepts and forwards isExecutable and execute to static methods of OQLSequenceGlobals.Min,
 * passing the receiver and the argument array unchanged. Execute uses a TruffleBoundary with
 * allowInlining in both variants. Uncached accepts and isExecutable use plain boundaries. Other
 * messages fall back to InteropLibrary defaults.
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

@GeneratedBy(OQLSequenceGlobals.Min.class)
final class MinGen {

    private MinGen() {
    }

    /**
     * Its only use is in the accepts assertions, which confirm that a Min receiver does not also
     * provide dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when the class is initialised, which must happen before InteropLibrary
        // lookups can find this export for Min receivers.
        LibraryExport.register(OQLSequenceGlobals.Min.class, new InteropLibraryExports());
    }

    @GeneratedBy(OQLSequenceGlobals.Min.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both singletons carry no receiver data, and UnadoptableNode lets them be reused across
         * call sites without a parent node.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Registers these implementations as InteropLibrary for the OQLSequenceGlobals.Min
            // receiver class.
            super(InteropLibrary.class, OQLSequenceGlobals.Min.class, false, false, 0);
        }

        /**
         * Every Min receiver maps to the same UNCACHED object; the type check here is an assertion
         * only.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Min;
            return UNCACHED;
        }

        /**
         * Returns CACHE for every receiver, so a cached call site never needs a new node when it
         * sees another Min object.
         */
        @Override
        protected InteropLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof OQLSequenceGlobals.Min;
            return CACHE;
        }

        @GeneratedBy(OQLSequenceGlobals.Min.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            /**
             * Accepts Min instances and subclasses through instanceof; null and any other type
             * give false.
             */
            @Override
            public boolean accepts(Object receiverObj) {
                // With assertions enabled, each check also runs the uncached dynamic-dispatch
                // lookup and fails if the receiver names a dispatch target.
                assert !(receiverObj instanceof OQLSequenceGlobals.Min) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Min;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                // Only an assertion guards the cast below, so with assertions off a non-Min
                // receiver surfaces as ClassCastException.
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Min.isExecutable((OQLSequenceGlobals.Min) receiverObj);
            }

            /**
             * The cached path keeps a boundary that allows inlining. Errors for a wrong argument
             * count or type come from OQLSequenceGlobals.Min.execute, since args is passed on as
             * is.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Min.execute((OQLSequenceGlobals.Min) receiverObj, args);
            }

        }

        /**
         * DenyReplace and UnadoptableNode together keep this one uncached node shared and
         * unreplaceable.
         */
        @DenyReplace
        @GeneratedBy(OQLSequenceGlobals.Min.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * A plain boundary keeps this check out of partially evaluated code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof OQLSequenceGlobals.Min) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLSequenceGlobals.Min;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Min.isExecutable((OQLSequenceGlobals.Min) receiverObj);
            }

            /**
             * Forwards to OQLSequenceGlobals.Min.execute like the cached variant, under the same
             * boundary with inlining allowed.
             */
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Min.execute((OQLSequenceGlobals.Min) receiverObj, args);
            }

        }

    }
}
