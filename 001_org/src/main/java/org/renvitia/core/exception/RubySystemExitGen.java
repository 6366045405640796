/*
 * Makes RubySystemExit objects answer two interop messages, the exception type and the exit
 * status, by forwarding each to the object's own getExceptionType and getExceptionExitStatus
 * methods. A static initializer registers an export for the RubySystemExit class with
 * LibraryExport. That export hands out a Cached or an Uncached InteropLibrary for a receiver. Both
 * variants extend the matching variants in RubyExceptionGen, so every other interop message keeps
 * the behavior inherited from there and only these two are overridden here.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;

@GeneratedBy(RubySystemExit.class)
final class RubySystemExitGen {

    static {
        // Runs once, when this class is initialized; until then no export for RubySystemExit is
        // registered with LibraryExport.
        LibraryExport.register(RubySystemExit.class, new InteropLibraryExports());
    }

    /**
     * Private, so the holder class is never instantiated; it serves only its static registration
     * and nested types.
     */
    private RubySystemExitGen() {
    }

    @GeneratedBy(RubySystemExit.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubySystemExit.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Checked only when assertions are enabled; without them, a wrong receiver fails later
            // at the cast inside the delegating methods.
            assert receiver instanceof RubySystemExit;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubySystemExit;
            return new Cached(receiver);
        }

        @GeneratedBy(RubySystemExit.class)
        private static final class Cached extends RubyExceptionGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before it is used, and this
                // asserts that before forwarding to the receiver.
                assert assertAdopted();
                return ((RubySystemExit) receiver).getExceptionType();
            }

            @Override
            public int getExceptionExitStatus(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySystemExit) receiver).getExceptionExitStatus();
            }

        }

        @GeneratedBy(RubySystemExit.class)
        @DenyReplace
        private static final class Uncached extends RubyExceptionGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Adds only a TruffleBoundary, which keeps the compiler from inlining the call, and
             * otherwise defers to the superclass check.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySystemExit) receiver).getExceptionType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getExceptionExitStatus(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySystemExit) receiver).getExceptionExitStatus();
            }

        }

    }
}
