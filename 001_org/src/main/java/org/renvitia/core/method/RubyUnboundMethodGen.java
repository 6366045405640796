/*
 * Exposes RubyUnboundMethod objects to Truffle interop by registering an InteropLibrary export
 * when this holder class is initialized. The cached and uncached variants both extend the
 * dynamic-object export and add only the two source-location messages, forwarding each one to the
 * RubyUnboundMethod receiver. The cached variant asserts that it has been adopted into a node
 * tree. The uncached variant instead marks every message, accepts included, as a compilation
 * boundary.
 */
package org.renvitia.core.method;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.source.SourceSection;

import org.renvitia.language.RubyDynamicObjectGen;

@GeneratedBy(RubyUnboundMethod.class)
final class RubyUnboundMethodGen {
    static {
        // Registration runs once, in the static initializer, so the export exists only after this
        // class is loaded.
        LibraryExport.register(RubyUnboundMethod.class, new InteropLibraryExports());
    }

    private RubyUnboundMethodGen() {
    }

    @GeneratedBy(RubyUnboundMethod.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyUnboundMethod.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver must be a RubyUnboundMethod. The assert only runs with assertions
            // enabled; without them, a wrong receiver fails at the cast in each message.
            assert receiver instanceof RubyUnboundMethod;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyUnboundMethod;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyUnboundMethod.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The source location comes straight from the receiver. getSourceLocation may
                // throw UnsupportedMessageException, which passes through to the caller unchanged.
                return ((RubyUnboundMethod) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyUnboundMethod) receiver).getSourceLocation();
            }
        }

        @GeneratedBy(RubyUnboundMethod.class)
        @DenyReplace
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Overridden only to place the inherited acceptance check behind a compilation
                // boundary.
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyUnboundMethod) receiver).hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same forwarding as the cached variant, but without the adoption assert, because
                // an uncached library has no parent node.
                return ((RubyUnboundMethod) receiver).getSourceLocation();
            }
        }
    }
}
