/*
 * Registers an InteropLibrary export for DATAPTR_OR_NULLNode.NullPointer, so the isNull, isPointer
 * and asPointer messages on such a receiver are forwarded to the receiver's methods of the same
 * names. The static initializer passes an InteropLibraryExports instance to LibraryExport.register
 * when the class initializes. That export creates one of two libraries: a Cached library bound to
 * the receiver's exact class, or an Uncached one whose methods are boundaries. Both accept a
 * receiver only if its class equals the class seen at creation. Messages that are not overridden
 * keep InteropLibrary's default behaviour.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(DATAPTR_OR_NULLNode.NullPointer.class)
final class NullPointerGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class initializes; until then, no export is registered for NullPointer.
        LibraryExport.register(DATAPTR_OR_NULLNode.NullPointer.class, new InteropLibraryExports());
    }

    private NullPointerGen() {
    }

    @GeneratedBy(DATAPTR_OR_NULLNode.NullPointer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, DATAPTR_OR_NULLNode.NullPointer.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            // The export is consulted only for NullPointer receivers, which this assertion checks
            // when assertions are enabled.
            assert receiver_ instanceof DATAPTR_OR_NULLNode.NullPointer;
            InteropLibrary uncachedExports = new InteropLibraryExports.Uncached(receiver_);
            return uncachedExports;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof DATAPTR_OR_NULLNode.NullPointer;
            return new InteropLibraryExports.Cached(receiver_);
        }

        @GeneratedBy(DATAPTR_OR_NULLNode.NullPointer.class)
        private static final class Cached extends InteropLibrary {

            /**
             * The exact receiver class captured at creation. accepts compares against it with ==,
             * so this instance rejects subclasses of NullPointer.
             */
            private final Class<? extends DATAPTR_OR_NULLNode.NullPointer> receiverClass_;

            Cached(Object receiver_) {
                DATAPTR_OR_NULLNode.NullPointer receiver = (DATAPTR_OR_NULLNode.NullPointer) receiver_;
                receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Assertion only: when the class matches, dynamic dispatch must resolve to null,
                // meaning the receiver has no dispatched export competing with this one.
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == receiverClass_;
            }

            @Override
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // castExact lets the compiler treat the receiver as exactly receiverClass_ without
                // a further type check; this relies on accepts having matched.
                DATAPTR_OR_NULLNode.NullPointer receiverCast = (DATAPTR_OR_NULLNode.NullPointer) CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiverCast.isNull();
            }

            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                DATAPTR_OR_NULLNode.NullPointer receiverCast = (DATAPTR_OR_NULLNode.NullPointer) CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiverCast.isPointer();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                DATAPTR_OR_NULLNode.NullPointer receiverCast = (DATAPTR_OR_NULLNode.NullPointer) CompilerDirectives.castExact(receiver_, receiverClass_);
                // An UnsupportedMessageException thrown by the receiver's asPointer reaches the
                // caller unchanged.
                return receiverCast.asPointer();
            }
        }

        /**
         * Used when no cached library can be adopted. It is not adoptable, and each message sits
         * behind a TruffleBoundary so compiled callers invoke it out of line.
         */
        @GeneratedBy(DATAPTR_OR_NULLNode.NullPointer.class)
        private static final class Uncached extends InteropLibrary {

            private final Class<? extends DATAPTR_OR_NULLNode.NullPointer> receiverClass_;

            Uncached(Object receiver) {
                DATAPTR_OR_NULLNode.NullPointer receiver_ = (DATAPTR_OR_NULLNode.NullPointer) receiver;
                receiverClass_ = receiver_.getClass();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == receiverClass_;
            }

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
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is enough here, because this method is a boundary and is not
                // compiled into its caller.
                DATAPTR_OR_NULLNode.NullPointer receiverCast = (DATAPTR_OR_NULLNode.NullPointer) receiver_;
                return receiverCast.isNull();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                DATAPTR_OR_NULLNode.NullPointer receiverCast = (DATAPTR_OR_NULLNode.NullPointer) receiver_;
                return receiverCast.isPointer();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                DATAPTR_OR_NULLNode.NullPointer receiverCast = (DATAPTR_OR_NULLNode.NullPointer) receiver_;
                return receiverCast.asPointer();
            }
        }
    }
}
