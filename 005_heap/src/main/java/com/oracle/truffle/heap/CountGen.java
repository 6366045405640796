/*
 * Registers the InteropLibrary export for OQLSequenceGlobals.Count when the class loads. Cached
 * and Uncached both check the receiver type and forward execute and isExecutable unchanged to the
 * static methods on Count, keeping no state of their own. Because neither holds state,
 * InteropLibraryExports returns the same shared instance of each for every receiver.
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

@GeneratedBy(value = OQLSequenceGlobals.Count.class)
final class CountGen {

    /**
     * Used only in the accepts assertions, to check that a Count receiver names no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // After this runs, library lookups for a Count receiver are answered by
        // InteropLibraryExports.
        LibraryExport.register(OQLSequenceGlobals.Count.class, new InteropLibraryExports());
    }

    private CountGen() {
    }

    @GeneratedBy(value = OQLSequenceGlobals.Count.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * One instance shared by every receiver; this works because Uncached holds no per-receiver
         * state.
         */
        private static final Uncached UNCACHED = new Uncached();
    
        /**
         * Also shared across all receivers, which is why Cached implements UnadoptableNode: one
         * node cannot be adopted under several parents.
         */
        private static final Cached CACHE = new Cached();
    
        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLSequenceGlobals.Count.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Count;
            InteropLibrary uncached = (UNCACHED);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Count;
            return (CACHE);
        }

        @GeneratedBy(value = OQLSequenceGlobals.Count.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {
    
            protected Cached() {
            }
    
            @SuppressWarnings("unused")
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Count) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver_ instanceof OQLSequenceGlobals.Count);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Count receiver = (OQLSequenceGlobals.Count) receiver_;
                // Argument checking, arity and errors are all left to Count.execute, which may
                // throw any of the three declared interop exceptions.
                return OQLSequenceGlobals.Count.execute(receiver, arguments);
            }
    
            @SuppressWarnings("unused")
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Count receiver = (OQLSequenceGlobals.Count) receiver_;
                // The answer depends only on the receiver.
                return OQLSequenceGlobals.Count.isExecutable(receiver);
            }
        }
        @DenyReplace
        @GeneratedBy(value = OQLSequenceGlobals.Count.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
    
            protected Uncached() {
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Count) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver_ instanceof OQLSequenceGlobals.Count);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Count receiver = (OQLSequenceGlobals.Count) receiver_;
                // Same forwarding as in Cached, so cached and uncached calls always give the same
                // result.
                return OQLSequenceGlobals.Count.execute(receiver, arguments);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Count receiver = (OQLSequenceGlobals.Count) receiver_;
                return OQLSequenceGlobals.Count.isExecutable(receiver);
            }
        }

    }
}
