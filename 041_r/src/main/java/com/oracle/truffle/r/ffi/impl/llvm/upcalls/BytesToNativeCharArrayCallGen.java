/*
 * Makes BytesToNativeCharArrayCall objects usable through Truffle interop by registering an
 * InteropLibrary export for that class when this class is initialized. The export supplies two
 * library variants, Cached and Uncached. Cached keeps the exact receiver class so that execute and
 * isExecutable can cast without a type check. Uncached uses ordinary casts and puts its methods
 * behind a TruffleBoundary. Both variants accept a receiver only when its class is exactly the one
 * they were built from, and both pass execute and isExecutable straight to the receiver's own
 * methods.
 */
package com.oracle.truffle.r.ffi.impl.llvm.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(BytesToNativeCharArrayCall.class)
final class BytesToNativeCharArrayCallGen {
    private BytesToNativeCharArrayCallGen() {
    }

    /**
     * Resolved once and used only inside assertions, to confirm that an accepted receiver does not
     * also name its own dynamic dispatch target.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // The export is registered in the static initializer, so it becomes available once this
        // class is loaded.
        LibraryExport.register(BytesToNativeCharArrayCall.class, new InteropLibraryExports());
    }

    @SuppressWarnings("unused")
    @GeneratedBy(BytesToNativeCharArrayCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties this export to InteropLibrary and to the BytesToNativeCharArrayCall receiver
            // class.
            super(InteropLibrary.class, BytesToNativeCharArrayCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only BytesToNativeCharArrayCall instances are expected here. With assertions off,
            // any other type fails with a ClassCastException at the cast in the Uncached
            // constructor.
            assert receiverValue instanceof BytesToNativeCharArrayCall;
            InteropLibrary lib = new Uncached(receiverValue);

            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof BytesToNativeCharArrayCall;
            Cached c = new Cached(receiverValue);
            return c;
        }

        @GeneratedBy(BytesToNativeCharArrayCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Exact runtime class of the receiver seen at creation. A later receiver of any other
             * class, including a subclass, is rejected by accepts and is not served by this
             * library.
             */
            private final Class<? extends BytesToNativeCharArrayCall> receiverClass_;

            Cached(Object receiverValue) {
                BytesToNativeCharArrayCall receiverCasted = (BytesToNativeCharArrayCall) receiverValue;
                this.receiverClass_ = receiverCasted.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion applies only to receivers this library would accept. It fails if
                // such a receiver also returns a dynamic dispatch target, because this static
                // export would then conflict with that dispatch.
                assert !(receiver.getClass() == this.receiverClass_) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass_;
            }

            @Override
            public Object execute(Object receiver_, Object... variadicArgs_) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // castExact depends on accepts having already confirmed the exact class.
                // variadicArgs_ is passed on unchanged, so arity and argument checks are left to
                // the receiver's execute.
                BytesToNativeCharArrayCall casted_ = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return casted_.execute(variadicArgs_);
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                BytesToNativeCharArrayCall casted_ = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return casted_.isExecutable();
            }
        }

        @GeneratedBy(BytesToNativeCharArrayCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Recorded the same way as in Cached, but accepts is its only reader; the casts below
             * do not use it.
             */
            private final Class<? extends BytesToNativeCharArrayCall> receiverClass_;

            Uncached(Object receiverValue) {
                BytesToNativeCharArrayCall receiverCasted = (BytesToNativeCharArrayCall) receiverValue;
                this.receiverClass_ = receiverCasted.getClass();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver.getClass() == this.receiverClass_) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass_;
            }

            /**
             * Uncached instances are never adopted into a node tree. They report megamorphic cost
             * because one instance serves any accepted receiver without specializing.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... variadicArgs_) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A plain checked cast replaces castExact here; this method already runs behind a
                // TruffleBoundary.
                BytesToNativeCharArrayCall casted_ = (BytesToNativeCharArrayCall) receiver_;
                return casted_.execute(variadicArgs_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                BytesToNativeCharArrayCall casted_ = (BytesToNativeCharArrayCall) receiver_;
                return casted_.isExecutable();
            }
        }
    }
}
