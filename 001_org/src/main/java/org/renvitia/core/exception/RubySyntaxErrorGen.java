/*
 * Makes RubySyntaxError objects answer interop messages by extending RubyException's export
 * variants. It overrides getExceptionType and adds the incomplete-source and source-location
 * messages, casting the receiver to RubySyntaxError in each. The cause, message and stack-trace
 * messages come unchanged from the RubyException variants. The class and its nested types are not
 * public, so other code reaches them only through the registration in the static initializer.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.source.SourceSection;

@GeneratedBy(RubySyntaxError.class)
final class RubySyntaxErrorGen {

    private RubySyntaxErrorGen() {
    }

    static {
        // Runs at class initialization and registers the RubySyntaxError export separately from
        // the RubyException one.
        LibraryExport.register(RubySyntaxError.class, new InteropLibraryExports());
    }

    @GeneratedBy(RubySyntaxError.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to receivers of class RubySyntaxError; since it extends
            // RubyException's variants, the inherited messages still apply.
            super(InteropLibrary.class, RubySyntaxError.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RubySyntaxError;
            InteropLibrary uncached__ = new Uncached(receiver);
            return uncached__;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubySyntaxError;
            // A new Cached per request, with the same adoption and acceptance asserts as the
            // parent's Cached.
            return new Cached(receiver);
        }

        @GeneratedBy(RubySyntaxError.class)
        private static final class Cached extends RubyExceptionGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * Overrides the parent version, which casts to RubyException; here the call goes
             * through a RubySyntaxError reference.
             */
            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySyntaxError) receiver).getExceptionType();
            }

            /**
             * This message and getSourceLocation run behind a TruffleBoundary, while
             * getExceptionType and hasSourceLocation may be compiled into the caller.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExceptionIncompleteSource(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySyntaxError) receiver).isExceptionIncompleteSource();
            }

            /**
             * Callers are expected to ask this before calling getSourceLocation, which is declared
             * to throw UnsupportedMessageException.
             */
            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySyntaxError) receiver).hasSourceLocation();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySyntaxError) receiver).getSourceLocation();
            }

        }

        /**
         * DenyReplace forbids node replacement for this class, so the uncached instance cannot be
         * swapped out of any tree it ends up in.
         */
        @GeneratedBy(RubySyntaxError.class)
        @DenyReplace
        private static final class Uncached extends RubyExceptionGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Adds only the TruffleBoundary; the acceptance rule is inherited from the
             * RubyException uncached export.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySyntaxError) receiver).getExceptionType();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExceptionIncompleteSource(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySyntaxError) receiver).isExceptionIncompleteSource();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySyntaxError) receiver).hasSourceLocation();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                // Like the other Uncached messages here, it checks the receiver only through an
                // assert and then forwards the call unchanged.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySyntaxError) receiver).getSourceLocation();
            }

        }

    }

}
