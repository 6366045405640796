/*
 * Makes objects of OQLSequenceGlobals.ToArray callable through Truffle interop by registering an
 * InteropLibrary export for that receiver class. The static initializer registers the export when
 * the class loads. From then on, lookups for a ToArray receiver get one of two shared, stateless
 * libraries: Cached for node trees and Uncached for slow-path calls. Each checks only the receiver
 * type and forwards isExecutable and execute to the static methods of ToArray, passing the
 * argument array through unchanged.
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

@GeneratedBy(OQLSequenceGlobals.ToArray.class)
final class ToArrayGen {

    /**
     * Read only inside assertions, to confirm that a ToArray receiver does not also provide
     * dynamic dispatch, since this export is chosen by receiver class alone.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Runs once per class load; this is what links ToArray to the export below.
        LibraryExport.register(OQLSequenceGlobals.ToArray.class, new InteropLibraryExports());
    }

    /**
     * Holds only static state, so no instances are made.
     */
    private ToArrayGen() {
    }

    @GeneratedBy(OQLSequenceGlobals.ToArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLSequenceGlobals.ToArray.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is checked only under assertions; the result never depends on it.
            assert receiver instanceof OQLSequenceGlobals.ToArray;
            return InteropLibraryExports.UNCACHED;
        }
        /**
         * One instance serves every ToArray receiver, which works because Uncached keeps no
         * per-receiver fields.
         */
        private static final Uncached UNCACHED = new Uncached();

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.ToArray;
            // The same Cached object is handed to every call site; being UnadoptableNode, it is
            // never adopted as a child, so many node trees can share it.
            return InteropLibraryExports.CACHE;
        }
        private static final Cached CACHE = new Cached();

        @GeneratedBy(OQLSequenceGlobals.ToArray.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.ToArray) || (ToArrayGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Returns false for null and for every other class, so callers fall back to
                // another library.
                return receiver_ instanceof OQLSequenceGlobals.ToArray;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                // With assertions off, a wrong receiver fails at the cast below with
                // ClassCastException instead.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.ToArray receiver = (OQLSequenceGlobals.ToArray) receiver_;
                return OQLSequenceGlobals.ToArray.isExecutable(receiver);
            }

            /**
             * The boundary keeps partial evaluation out of ToArray.execute, while allowInlining
             * still lets the compiler inline the call afterwards.
             */
            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.ToArray receiver = (OQLSequenceGlobals.ToArray) receiver_;
                // Arity, argument types and the three declared exceptions are all left to
                // ToArray.execute.
                return OQLSequenceGlobals.ToArray.execute(receiver, argumentsArray);
            }

        }

        /**
         * Slow-path variant: DenyReplace forbids node replacement, and each method is a boundary,
         * so none of it is partially evaluated.
         */
        @GeneratedBy(OQLSequenceGlobals.ToArray.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.ToArray) || (ToArrayGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof OQLSequenceGlobals.ToArray;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.ToArray receiver = (OQLSequenceGlobals.ToArray) receiver_;
                return OQLSequenceGlobals.ToArray.isExecutable(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.ToArray receiver = (OQLSequenceGlobals.ToArray) receiver_;
                // Same forwarding as the cached execute, so both variants return the same result
                // for the same receiver and arguments.
                return OQLSequenceGlobals.ToArray.execute(receiver, argumentsArray);
            }

        }
    }
}
