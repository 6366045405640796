/*
 * Registers an InteropLibrary export for CharSXPToNativeArrayCall when this class is initialized,
 * so interop callers can test and invoke such objects. Cached variants store the exact receiver
 * class and cast with castExact. The shared Uncached path runs its checks and calls behind
 * TruffleBoundary. Either way, a receiver is accepted only if its class matches exactly, and the
 * execute and isExecutable messages are forwarded without change to the receiver.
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

@GeneratedBy(CharSXPToNativeArrayCall.class)
final class CharSXPToNativeArrayCallGen {
    private CharSXPToNativeArrayCallGen() {
    }

    /**
     * Consulted only by the assertions in accepts, to check that an accepted receiver does not
     * also supply a dynamic dispatch target.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // Because registration happens in the static initializer, the export exists as soon as
        // this class has been loaded.
        LibraryExport.register(CharSXPToNativeArrayCall.class, new InteropLibraryExports());
    }

    @SuppressWarnings("unused")
    @GeneratedBy(CharSXPToNativeArrayCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary for the CharSXPToNativeArrayCall receiver class.
            super(InteropLibrary.class, CharSXPToNativeArrayCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Receivers of other types are ruled out by the assertion. Without assertions, they
            // fail at the cast inside the Uncached constructor.
            assert receiverValue instanceof CharSXPToNativeArrayCall;
            InteropLibrary lib = new Uncached(receiverValue);

            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof CharSXPToNativeArrayCall;
            Cached c = new Cached(receiverValue);
            return c;
        }

        @GeneratedBy(CharSXPToNativeArrayCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Exact class captured from the first receiver. accepts compares against it with ==,
             * so subclasses of CharSXPToNativeArrayCall are not accepted by this cached library.
             */
            private final Class<? extends CharSXPToNativeArrayCall> receiverClass_;

            Cached(Object receiverValue) {
                CharSXPToNativeArrayCall receiverCasted = (CharSXPToNativeArrayCall) receiverValue;
                this.receiverClass_ = receiverCasted.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // Checked only for receivers this library accepts. A receiver that also returns a
                // dispatch target would clash with this export, and the assertion reports that
                // case.
                assert !(receiver.getClass() == this.receiverClass_) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass_;
            }

            @Override
            public Object execute(Object receiver_, Object... variadicArgs_) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The exact cast is valid only because accepts has already matched the class.
                // Argument count and types are not checked here; the receiver's execute reads only
                // the first element.
                CharSXPToNativeArrayCall casted_ = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return casted_.execute(variadicArgs_);
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                CharSXPToNativeArrayCall casted_ = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return casted_.isExecutable();
            }
        }

        @GeneratedBy(CharSXPToNativeArrayCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Filled in at construction and read only by accepts; the casts in this class do not
             * use it.
             */
            private final Class<? extends CharSXPToNativeArrayCall> receiverClass_;

            Uncached(Object receiverValue) {
                CharSXPToNativeArrayCall receiverCasted = (CharSXPToNativeArrayCall) receiverValue;
                this.receiverClass_ = receiverCasted.getClass();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver.getClass() == this.receiverClass_) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass_;
            }

            /**
             * Not adoptable, so one Uncached instance can be shared outside any node tree. Its
             * cost is reported as megamorphic since it never specializes.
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
                // An ordinary checked cast is used instead of castExact; the call already sits
                // behind a TruffleBoundary.
                CharSXPToNativeArrayCall casted_ = (CharSXPToNativeArrayCall) receiver_;
                return casted_.execute(variadicArgs_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                CharSXPToNativeArrayCall casted_ = (CharSXPToNativeArrayCall) receiver_;
                return casted_.isExecutable();
            }
        }
    }
}
