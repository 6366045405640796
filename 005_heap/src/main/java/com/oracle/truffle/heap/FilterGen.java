/*
 * Registers the InteropLibrary export for OQLSequenceGlobals.Filter when the class loads. Cached
 * and Uncached both cast the receiver after an accepts assertion and hand execute and isExecutable
 * directly to the static methods on Filter. Neither keeps state, so InteropLibraryExports hands
 * out a single shared instance of each for every receiver.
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

@GeneratedBy(value = OQLSequenceGlobals.Filter.class)
final class FilterGen {

    /**
     * Used only in the accepts assertions, to check that a Filter receiver names no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // After this runs, InteropLibrary lookups for a Filter receiver are routed to
        // InteropLibraryExports.
        LibraryExport.register(OQLSequenceGlobals.Filter.class, new InteropLibraryExports());
    }

    private FilterGen() {
    }

    @GeneratedBy(value = OQLSequenceGlobals.Filter.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Shared by all receivers; this works because Uncached has no fields.
         */
        private static final Uncached UNCACHED = new Uncached();
    
        /**
         * Shared by all receivers, which requires Cached to be an UnadoptableNode, since one node
         * cannot be adopted under several parents.
         */
        private static final Cached CACHE = new Cached();
    
        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLSequenceGlobals.Filter.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Filter;
            InteropLibrary uncached = (UNCACHED);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Filter;
            return (CACHE);
        }

        @GeneratedBy(value = OQLSequenceGlobals.Filter.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {
    
            protected Cached() {
            }
    
            @SuppressWarnings("unused")
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Filter) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver_ instanceof OQLSequenceGlobals.Filter);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Filter receiver = (OQLSequenceGlobals.Filter) receiver_;
                // Argument validation and any interop exceptions come from Filter.execute itself.
                return OQLSequenceGlobals.Filter.execute(receiver, arguments);
            }
    
            @SuppressWarnings("unused")
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Filter receiver = (OQLSequenceGlobals.Filter) receiver_;
                // Depends only on the receiver.
                return OQLSequenceGlobals.Filter.isExecutable(receiver);
            }
        }
        @DenyReplace
        @GeneratedBy(value = OQLSequenceGlobals.Filter.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
    
            protected Uncached() {
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Filter) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver_ instanceof OQLSequenceGlobals.Filter);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary(allowInlining = true)
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Filter receiver = (OQLSequenceGlobals.Filter) receiver_;
                // Same forwarding as in Cached, so both library forms return the same result for
                // the same arguments.
                return OQLSequenceGlobals.Filter.execute(receiver, arguments);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Filter receiver = (OQLSequenceGlobals.Filter) receiver_;
                return OQLSequenceGlobals.Filter.isExecutable(receiver);
            }
        }

    }
}
