/*
 * Makes OQLSequenceGlobals.Unique objects executable through Truffle interop by registering an
 * InteropLibrary export for that receiver class. Loading the class registers the export. After
 * that, a Unique receiver is served by the shared Cached library in node trees or the shared
 * Uncached library on slow paths. Both are stateless: they confirm the receiver is a Unique, cast
 * it, and delegate isExecutable and execute to Unique's static methods with the argument array as
 * given.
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

@GeneratedBy(OQLSequenceGlobals.Unique.class)
final class UniqueGen {

    /**
     * Used only by assertions that reject Unique receivers also offering dynamic dispatch, since
     * this export is keyed on the receiver class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Executed once on class load; it links Unique to the export.
        LibraryExport.register(OQLSequenceGlobals.Unique.class, new InteropLibraryExports());
    }

    private UniqueGen() {
    }

    @GeneratedBy(OQLSequenceGlobals.Unique.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Names InteropLibrary as the exported library and Unique as the receiver class.
            super(InteropLibrary.class, OQLSequenceGlobals.Unique.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The check runs only with assertions on, because the returned object is the same for
            // every receiver.
            assert receiver instanceof OQLSequenceGlobals.Unique;
            return InteropLibraryExports.UNCACHED;
        }
        /**
         * Shared by all receivers; Uncached holds no per-receiver state.
         */
        private static final Uncached UNCACHED = new Uncached();

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Unique;
            // One node serves all call sites; as an UnadoptableNode it is never made a child of
            // any tree.
            return InteropLibraryExports.CACHE;
        }
        private static final Cached CACHE = new Cached();

        @GeneratedBy(OQLSequenceGlobals.Unique.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Unique) || (UniqueGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any other object, including null, gives false, so the caller turns to another
                // library.
                return receiver_ instanceof OQLSequenceGlobals.Unique;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                // If assertions are disabled, a receiver of the wrong class fails at the cast with
                // ClassCastException.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Unique receiver = (OQLSequenceGlobals.Unique) receiver_;
                return OQLSequenceGlobals.Unique.isExecutable(receiver);
            }

            /**
             * Partial evaluation stops at this boundary, but allowInlining lets the compiler still
             * inline the call into Unique.execute.
             */
            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Unique receiver = (OQLSequenceGlobals.Unique) receiver_;
                // The argument array goes through untouched; Unique.execute is responsible for
                // arity and argument types.
                return OQLSequenceGlobals.Unique.execute(receiver, argumentsArray);
            }

        }

        /**
         * Slow-path variant; DenyReplace forbids node replacement, and the boundaries keep every
         * method out of partial evaluation.
         */
        @GeneratedBy(OQLSequenceGlobals.Unique.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Unique) || (UniqueGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof OQLSequenceGlobals.Unique;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Unique receiver = (OQLSequenceGlobals.Unique) receiver_;
                return OQLSequenceGlobals.Unique.isExecutable(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Unique receiver = (OQLSequenceGlobals.Unique) receiver_;
                // Same delegation as in Cached, so both variants give the same result for the same
                // input.
                return OQLSequenceGlobals.Unique.execute(receiver, argumentsArray);
            }

        }
    }
}
