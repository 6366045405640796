/*
 * Makes OQLGlobalSymbols.ToHtml objects executable through interop, handing ToHtml.execute an
 * extra InteropLibrary on each call. The export is registered when the class loads. Each
 * createCached call returns a fresh Cached node: its first execute creates and inserts a
 * dispatched InteropLibrary child and sets a state bit, and later executes reuse that child.
 * Uncached instead passes the shared uncached InteropLibrary on every call, so both paths reach
 * the same ToHtml.execute with different libraries.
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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(OQLGlobalSymbols.ToHtml.class)
final class ToHtmlGen {

    /**
     * Read only in accepts assertions, to rule out receivers that also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of both the dispatched child built by Cached and the uncached library used by
     * Uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    static {
        LibraryExport.register(OQLGlobalSymbols.ToHtml.class, new InteropLibraryExports());
    }

    private ToHtmlGen() {
    }

    @GeneratedBy(OQLGlobalSymbols.ToHtml.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLGlobalSymbols.ToHtml.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.ToHtml;
            // A new Uncached is returned per request, although it has no fields.
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.ToHtml;
            // A new node per request is required because Cached carries per-site state in call__
            // and state_0_, so sharing one would mix call sites.
            return new Cached();
        }

        @GeneratedBy(OQLGlobalSymbols.ToHtml.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute; marked as a child so it belongs to this node's tree
             * after insert.
             */
            @Node.Child private InteropLibrary call__;
            /**
             * Bit 0 is set once call__ has been installed; compiled code treats the value as
             * constant, so changing it must go through invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLGlobalSymbols.ToHtml) || (ToHtmlGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof OQLGlobalSymbols.ToHtml;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The child inserted during specialization needs this node to sit in an adopted
                // tree.
                assert assertAdopted();
                OQLGlobalSymbols.ToHtml arg0Value = (OQLGlobalSymbols.ToHtml) receiver_;
                return OQLGlobalSymbols.ToHtml.isExecutable(arg0Value);
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                OQLGlobalSymbols.ToHtml arg0Value = (OQLGlobalSymbols.ToHtml) arg0Value_;
                int state_0 = state_0_;
                // Fast path needs both the state bit and a non-null child; state alone would not
                // prove the child is visible yet.
                if (state_0 != 0) {
                    InteropLibrary call__shared = this.call__;
                    if (call__shared != null) {
                        return OQLGlobalSymbols.ToHtml.execute(arg0Value, arg1Value, call__shared);
                    }
                }
                // Reached on the first call: any compiled code assuming state 0 is invalidated
                // before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Runs at most once per node in the normal flow, turning state from 0 into 1.
             */
            private Object executeAndSpecialize(OQLGlobalSymbols.ToHtml arg0Value, Object[] arg1Value) throws ArityException, UnsupportedMessageException {
                int state_0 = this.state_0_;
                // The argument is the dispatch limit given to createDispatched; insert adopts the
                // new library as a child of this node.
                InteropLibrary call__shared = (InteropLibrary) (insert((InteropLibrary) (ToHtmlGen.INTEROP_LIBRARY_.createDispatched((int) (3)))));
                Objects.requireNonNull(call__shared, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the store of the fully built child before the field and state writes that
                // publish it, so a reader seeing state 1 sees a complete library.
                VarHandle.storeStoreFence();
                this.call__ = call__shared;
                // Example: state 0 becomes 0 | 1 = 1, and later executes take the fast path above.
                state_0 = state_0_ = state_0 | 0b1 /* add-active-state */;
                // Neither this path nor Uncached.execute declares UnsupportedTypeException,
                // because ToHtml.execute is called with only arity and message exceptions.
                return OQLGlobalSymbols.ToHtml.execute(arg0Value, arg1Value, call__shared);
            }

        }

        @GeneratedBy(OQLGlobalSymbols.ToHtml.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLGlobalSymbols.ToHtml) || (ToHtmlGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof OQLGlobalSymbols.ToHtml;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLGlobalSymbols.ToHtml arg0Value = (OQLGlobalSymbols.ToHtml) receiver_;
                return OQLGlobalSymbols.ToHtml.isExecutable(arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) throws ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                OQLGlobalSymbols.ToHtml arg0Value = (OQLGlobalSymbols.ToHtml) arg0Value_;
                // Each slow-path call fetches the uncached library instead of keeping a child,
                // since this node is never adopted.
                return OQLGlobalSymbols.ToHtml.execute(arg0Value, arg1Value, ToHtmlGen.INTEROP_LIBRARY_.getUncached());
            }

        }
    }
}
