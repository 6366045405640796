/*
 * Exports InteropLibrary for EspressoParseError receivers, implementing only getExceptionType,
 * which it forwards to the receiver. Each library variant records the exact runtime class of the
 * receiver it was created for and accepts only objects of exactly that class, so a subclass
 * receiver gets a separate library instance. The cached variant casts with castExact, which the
 * compiler can rely on; the uncached variant uses an ordinary checked cast behind a
 * TruffleBoundary.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.UnadoptableNode;

/**
 * DSL-generated code for {@link EspressoParseError}.
 */
@GeneratedBy(EspressoParseError.class)
final class EspressoParseErrorGen {
    /**
     * Used only in assertions, to check that receivers of the recorded class do not also dispatch
     * dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens at class initialization, after which InteropLibrary lookups on
        // EspressoParseError receivers reach these exports.
        LibraryExport.register(EspressoParseError.class, new InteropLibraryExports());
    }

    private EspressoParseErrorGen() {
    }

    @GeneratedBy(EspressoParseError.class)
    static class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, EspressoParseError.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof EspressoParseError;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof EspressoParseError;
            return new Cached(receiver);
        }

        @GeneratedBy(EspressoParseError.class)
        static class Cached extends InteropLibrary {
            /**
             * Fixed at construction from the receiver the library was created for; it is the only
             * state and is never reassigned.
             */
            private final Class<? extends EspressoParseError> receiverClass_;

            protected Cached(Object receiver) {
                EspressoParseError castReceiver = (EspressoParseError) receiver;
                receiverClass_ = castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || EspressoParseErrorGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Example: a library built for a plain EspressoParseError accepts another plain
                // EspressoParseError but rejects an instance of a subclass, because isExact
                // compares classes exactly instead of using instanceof.
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // castExact is sound here because accepts has already confirmed the exact class,
                // and it lets compiled code drop the type check.
                return CompilerDirectives.castExact(receiver, receiverClass_).getExceptionType();
            }
        }

        @GeneratedBy(EspressoParseError.class)
        static class Uncached extends InteropLibrary implements UnadoptableNode {
            private final Class<? extends EspressoParseError> receiverClass_;

            protected Uncached(Object receiver) {
                // Records the exact class just as Cached does, so both variants accept the same
                // set of receivers.
                receiverClass_ = ((EspressoParseError) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || EspressoParseErrorGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoParseError) receiver).getExceptionType();
            }
        }
    }
}
