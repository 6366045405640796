/*
 * Registers an InteropLibrary export that makes Interop.WrappedCall executable. Every execute ends
 * in Interop.WrappedCall.execute(wrappedCall, arguments, callNode), where the DirectCallNode comes
 * from Interop.WrappedCall.makeCall. The uncached variant builds a new call node on every execute.
 * The cached variant builds the call node on its first execute, inserts it as a child and reuses
 * it afterwards. A single state bit records that this cache is filled. Because the cached variant
 * holds that child and the state, the export creates a new library instance for each request
 * rather than sharing one.
 */
package com.oracle.truffle.heap.interop;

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
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(Interop.WrappedCall.class)
final class WrappedCallGen {

    private WrappedCallGen() {
    }

    /**
     * Used only in the accepts assertions, to check that a WrappedCall receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens on class initialization, which must occur before the library system
        // can dispatch messages to WrappedCall receivers.
        LibraryExport.register(Interop.WrappedCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Interop.WrappedCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Interop.WrappedCall.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Interop.WrappedCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Interop.WrappedCall;
            // Each cached request gets its own node, because Cached stores a call-node child and
            // state that belong to one call site.
            return new Cached();
        }

        @GeneratedBy(Interop.WrappedCall.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Interop.WrappedCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Interop.WrappedCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return Interop.WrappedCall.isExecutable((Interop.WrappedCall) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Interop.WrappedCall wrappedCall = (Interop.WrappedCall) receiver;
                // makeCall runs on every invocation here, so a fresh call node is created per
                // execute and nothing is kept between calls.
                return Interop.WrappedCall.execute(wrappedCall, arguments, Interop.WrappedCall.makeCall(wrappedCall));
            }

        }

        @GeneratedBy(Interop.WrappedCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once callNode has been installed. CompilationFinal makes compiled
             * code treat the value as a constant, so changing it requires invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Child annotation makes the call node part of this library node's AST once it has
             * been inserted.
             */
            @Node.Child private DirectCallNode callNode;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Interop.WrappedCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Interop.WrappedCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library owns a child node, so it must already be adopted into an AST
                // before it handles messages.
                assert assertAdopted();
                return Interop.WrappedCall.isExecutable((Interop.WrappedCall) receiver);
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Interop.WrappedCall wrappedCall = (Interop.WrappedCall) receiver;
                int state = this.state;
                // The fast path needs both the state bit and a non-null callNode; if either is
                // missing, control falls to the specializing path.
                if (state != 0 /* is-active execute(Object, Object...) */ && callNode != null) {
                    return Interop.WrappedCall.execute(wrappedCall, arguments, callNode);
                } else {
                    // Compiled code that assumed the cache was empty is discarded before state and
                    // callNode change.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(wrappedCall, arguments);
                }
            }

            private Object executeAndSpecialize(Interop.WrappedCall wrappedCall, Object[] arguments) {
                int state = this.state;
                // insert adopts the new call node under this library node, giving it a parent
                // before it is used.
                DirectCallNode callNode = super.insert((Interop.WrappedCall.makeCall(wrappedCall)));
                // If makeCall returned null, the fast-path check would fail on every call and keep
                // re-specializing, so a null result fails here instead.
                Objects.requireNonNull(callNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders all writes that built the call node before the field store
                // below, so a thread that reads callNode sees a fully constructed node.
                VarHandle.storeStoreFence();
                this.callNode = callNode;
                // The state bit is written after callNode is set, so the active bit is never seen
                // without its call node.
                state = state | 0b1 /* add-active execute(Object, Object...) */;
                this.state = state;
                return Interop.WrappedCall.execute(wrappedCall, arguments, callNode);
            }

        }

    }

}
