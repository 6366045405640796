/*
 * Makes any OQLGlobalSymbols.Identical object executable through InteropLibrary. When the class is
 * initialised it registers one LibraryExport for that receiver class. The export hands out one
 * shared Cached or Uncached library, whatever the receiver. Both check the receiver type in
 * accepts and pass isExecutable and execute to static methods of OQLGlobalSymbols.Identical, with
 * the argument array unchanged. Messages not overridden here keep InteropLibrary's default
 * behaviour. Callers must get a library that accepts the receiver before sending messages, because
 * the forwarding methods cast the receiver after only an assertion.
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

@GeneratedBy(OQLGlobalSymbols.Identical.class)
final class IdenticalGen {

    private IdenticalGen() {
    }

    /**
     * Resolved once for the class and used only inside the accepts assertions, to confirm that an
     * Identical receiver does not also declare dynamic dispatch alongside this fixed export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs during class initialisation; until it has run, a library lookup for an Identical
        // receiver cannot find these implementations.
        LibraryExport.register(OQLGlobalSymbols.Identical.class, new InteropLibraryExports());
    }

    @GeneratedBy(OQLGlobalSymbols.Identical.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * One instance of each kind serves every receiver. Neither holds per-receiver fields, and
         * both are UnadoptableNode, so no parent node tree ever adopts them and sharing them is
         * allowed.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Ties this export to InteropLibrary messages for receivers of the Identical class.
            super(InteropLibrary.class, OQLGlobalSymbols.Identical.class, false, false, 0);
        }

        /**
         * Returns the shared uncached instance for every receiver; the type assertion is checked
         * only when Java assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverObj) {
            assert receiverObj instanceof OQLGlobalSymbols.Identical;
            return UNCACHED;
        }

        /**
         * Also returns a shared instance rather than a new node per receiver, so a cached call
         * site gains no receiver-specific state.
         */
        @Override
        protected InteropLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof OQLGlobalSymbols.Identical;
            return CACHE;
        }

        @GeneratedBy(OQLGlobalSymbols.Identical.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            /**
             * A plain instanceof test: null and every other type are rejected, and Identical
             * instances and any subclasses are accepted.
             */
            @Override
            public boolean accepts(Object receiverObj) {
                // When assertions are enabled, each accepts call also runs the uncached
                // dynamic-dispatch lookup, which costs extra work on every check.
                assert !(receiverObj instanceof OQLGlobalSymbols.Identical) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLGlobalSymbols.Identical;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                // With assertions disabled, a wrongly typed receiver is not caught here; the cast
                // below throws ClassCastException instead.
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.Identical.isExecutable((OQLGlobalSymbols.Identical) receiverObj);
            }

            /**
             * This cached execute has no TruffleBoundary, unlike the uncached one, so compiled
             * code may inline the call. Any ArityException or UnsupportedTypeException comes from
             * OQLGlobalSymbols.Identical.execute, since nothing here inspects args.
             */
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.Identical.execute((OQLGlobalSymbols.Identical) receiverObj, args);
            }

        }

        /**
         * DenyReplace keeps the single shared uncached node from being replaced. Each method is a
         * TruffleBoundary, so partial evaluation stops at these calls instead of compiling through
         * them.
         */
        @DenyReplace
        @GeneratedBy(OQLGlobalSymbols.Identical.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof OQLGlobalSymbols.Identical) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObj) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof OQLGlobalSymbols.Identical;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.Identical.isExecutable((OQLGlobalSymbols.Identical) receiverObj);
            }

            /**
             * Same forwarding as the cached execute, but behind a plain boundary, so the Identical
             * logic runs as an ordinary call from compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverObj, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.Identical.execute((OQLGlobalSymbols.Identical) receiverObj, args);
            }

        }

    }
}
