/*
 * Makes OQLGlobalSymbols.AllocTrace values callable through Truffle interop by registering an
 * InteropLibrary export for that class. Class initialization runs the static block at the end,
 * which registers one InteropLibraryExports object. The library framework then asks that export
 * for cached or uncached library nodes, and it returns the same shared instance each time. Both
 * node kinds check the receiver type, cast it, and forward isExecutable and execute to static
 * methods on AllocTrace, so the outcome of a call is decided there and not here.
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

/**
 * Holder only: the private constructor and the absence of instance members mean its static state
 * and registration are all that matter.
 */
@GeneratedBy(OQLGlobalSymbols.AllocTrace.class)
@SuppressWarnings("javadoc")
final class AllocTraceGen {

    private AllocTraceGen() {
    }

    /**
     * Read only inside the accepts assertions, so when assertions are disabled it has no effect on
     * any call.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(OQLGlobalSymbols.AllocTrace.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLGlobalSymbols.AllocTrace.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only type-checked and never stored, because the returned node has no
            // fields and serves every AllocTrace alike.
            assert receiver instanceof OQLGlobalSymbols.AllocTrace;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.AllocTrace;
            return CACHE;
        }

        /**
         * Both singletons are built when InteropLibraryExports is first initialized, which happens
         * at the new call in the outer static block, so they exist before the export is
         * registered.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        /**
         * Non-replaceable and unadoptable, so one instance can be used from any call site without
         * joining a node tree; TruffleBoundary keeps partial evaluation from inlining its methods.
         */
        @DenyReplace
        @GeneratedBy(OQLGlobalSymbols.AllocTrace.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @SuppressWarnings("unused")
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Assertion-only check that an AllocTrace does not also name a dynamic dispatch
                // target, since this export is chosen by class.
                assert !(receiver instanceof OQLGlobalSymbols.AllocTrace) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // True for AllocTrace and its subclasses; null and every other type give false.
                return receiver instanceof OQLGlobalSymbols.AllocTrace;
            }

            @SuppressWarnings("unused")
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object originalReceiver) {
                // With assertions disabled this check is skipped, and a foreign receiver fails at
                // the cast below with ClassCastException.
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                OQLGlobalSymbols.AllocTrace receiver_ = (OQLGlobalSymbols.AllocTrace) originalReceiver;
                return OQLGlobalSymbols.AllocTrace.isExecutable(receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object originalReceiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                OQLGlobalSymbols.AllocTrace receiver_ = (OQLGlobalSymbols.AllocTrace) originalReceiver;
                return OQLGlobalSymbols.AllocTrace.execute(receiver_, arguments);
            }

        }

        /**
         * Same checks and delegation as Uncached but without TruffleBoundary or DenyReplace, so
         * compiled code can inline these forwarding calls.
         */
        @GeneratedBy(OQLGlobalSymbols.AllocTrace.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @SuppressWarnings("unused")
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof OQLGlobalSymbols.AllocTrace) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof OQLGlobalSymbols.AllocTrace;
            }

            @SuppressWarnings("unused")
            @Override
            public boolean isExecutable(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                OQLGlobalSymbols.AllocTrace receiver_ = (OQLGlobalSymbols.AllocTrace) originalReceiver;
                return OQLGlobalSymbols.AllocTrace.isExecutable(receiver_);
            }

            @Override
            public Object execute(Object originalReceiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                OQLGlobalSymbols.AllocTrace receiver_ = (OQLGlobalSymbols.AllocTrace) originalReceiver;
                // Calls the same static method as the uncached path, so both paths run the same
                // code.
                return OQLGlobalSymbols.AllocTrace.execute(receiver_, arguments);
            }

        }

    }

    static {
        // Runs once, at class initialization; before that, no export for AllocTrace has been
        // registered here.
        LibraryExport.register(OQLGlobalSymbols.AllocTrace.class, new InteropLibraryExports());
    }

}
