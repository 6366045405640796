/*
 * Makes OQLSequenceGlobals.Top objects callable through Truffle interop by registering an
 * InteropLibrary export for that receiver class. The static initializer registers the export when
 * the class loads. After that, a Top receiver gets either the shared Cached library inside node
 * trees or the shared Uncached library elsewhere. Neither keeps state: both test the receiver
 * type, cast, and forward isExecutable and execute to the static methods of Top with the arguments
 * unchanged.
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

@GeneratedBy(OQLSequenceGlobals.Top.class)
final class TopGen {

    /**
     * Read only in assertions, to catch Top receivers that also declare dynamic dispatch, which
     * this class-based export would not handle.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Registration happens once, when this class is loaded.
        LibraryExport.register(OQLSequenceGlobals.Top.class, new InteropLibraryExports());
    }

    private TopGen() {
    }

    @GeneratedBy(OQLSequenceGlobals.Top.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and to Top as the receiver class.
            super(InteropLibrary.class, OQLSequenceGlobals.Top.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The result never depends on the receiver, so the check exists only under assertions.
            assert receiver instanceof OQLSequenceGlobals.Top;
            return InteropLibraryExports.UNCACHED;
        }
        /**
         * A single instance is enough since Uncached has no fields.
         */
        private static final Uncached UNCACHED = new Uncached();

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Top;
            // Every call site shares this node; UnadoptableNode keeps it from being adopted into
            // any one tree.
            return InteropLibraryExports.CACHE;
        }
        private static final Cached CACHE = new Cached();

        @GeneratedBy(OQLSequenceGlobals.Top.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Top) || (TopGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // False for null and for any non-Top object, so the caller must pick another
                // library.
                return receiver_ instanceof OQLSequenceGlobals.Top;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                // Without assertions, a mismatched receiver surfaces as a ClassCastException at
                // the cast.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Top receiver = (OQLSequenceGlobals.Top) receiver_;
                return OQLSequenceGlobals.Top.isExecutable(receiver);
            }

            /**
             * The boundary stops partial evaluation at the call into Top.execute, while
             * allowInlining still permits ordinary inlining afterwards.
             */
            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Top receiver = (OQLSequenceGlobals.Top) receiver_;
                // Argument count and type checks, and the exceptions for them, belong to
                // Top.execute.
                return OQLSequenceGlobals.Top.execute(receiver, argumentsArray);
            }

        }

        /**
         * Slow-path variant, never replaced (DenyReplace) and never adopted, with each method kept
         * out of partial evaluation.
         */
        @GeneratedBy(OQLSequenceGlobals.Top.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Top) || (TopGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof OQLSequenceGlobals.Top;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Top receiver = (OQLSequenceGlobals.Top) receiver_;
                return OQLSequenceGlobals.Top.isExecutable(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Top receiver = (OQLSequenceGlobals.Top) receiver_;
                // Identical forwarding to the cached path, so results agree between the two
                // variants.
                return OQLSequenceGlobals.Top.execute(receiver, argumentsArray);
            }

        }
    }
}
