/*
 * Lets interop callers ask an InsightException for its exception type and exit status. The static
 * initializer registers an InteropLibrary export for the class; the library system then takes a
 * shared cached or uncached library from it. Both variants accept only InsightException receivers
 * and forward the two messages to the receiver's own methods. All other interop messages fall back
 * to InteropLibrary defaults.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(InsightException.class)
final class InsightExceptionGen {

    /**
     * Used only by the accepts assertions to check that a receiver does not redirect its messages
     * through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private InsightExceptionGen() {
    }

    static {
        // Until this runs at class initialization, no InteropLibrary export exists for
        // InsightException.
        LibraryExport.register(InsightException.class,  new InteropLibraryExports());
    }

    @GeneratedBy(InsightException.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties the export to InteropLibrary and to InsightException as the receiver class.
            super(InteropLibrary.class, InsightException.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof InsightException;
            // Every InsightException receiver gets the same stateless UNCACHED instance.
            InteropLibrary cachedLibrary = UNCACHED;
            return cachedLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof InsightException;
            // One Cached instance serves every specialized call site, because it keeps no state.
            return CACHE;
        }

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        @GeneratedBy(InsightException.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Fails under assertions only when an InsightException names a dynamic-dispatch
                // target. Otherwise the result is the plain instanceof test, which is false for
                // null.
                assert !(receiver instanceof InsightException) || InsightExceptionGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof InsightException;
            }

            @Override
            public boolean isAdoptable() {
                // Shared by all callers, so it must not be adopted into any one node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The declared UnsupportedMessageException is whatever
                // InsightException.getExceptionType throws; nothing is caught here.
                return ((InsightException) receiver).getExceptionType();
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public int getExceptionExitStatus(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The int comes straight from the receiver, with no mapping or range check applied
                // here.
                return ((InsightException) receiver).getExceptionExitStatus();
            }

        }

        /**
         * Same forwarding as Uncached, without boundaries, so specialized call sites can compile
         * the calls inline.
         */
        @GeneratedBy(InsightException.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof InsightException) || InsightExceptionGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof InsightException;
            }

            @Override
            public boolean isAdoptable() {
                // A single shared instance, so it stays unadopted.
                return false;
            }

            @SuppressWarnings("unchecked")
            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((InsightException) receiver).getExceptionType();
            }

            @SuppressWarnings("unchecked")
            @Override
            public int getExceptionExitStatus(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((InsightException) receiver).getExceptionExitStatus();
            }

        }

    }
}
