/*
 * Exposes RInteropNA values to Truffle interop by registering an InteropLibrary export that
 * answers isNull, toDisplayString and the language, meta-object and source-location messages. The
 * export supplies two implementations: Cached, meant for specialized call sites, and Uncached,
 * used on slow paths. Both record the receiver's runtime class when they are created and accept
 * only receivers of exactly that class. Each message first asserts acceptance, then forwards to
 * the method of the same name on the receiver, so the behaviour itself lives in RInteropNA and its
 * supertype.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.source.SourceSection;

@GeneratedBy(RInteropNA.class)
final class RInteropNAGen {

    private RInteropNAGen() {
    }

    static {
        // Runs when this class is loaded, so the export becomes known to the library system for
        // RInteropNA before any InteropLibrary lookup for such a receiver can use it.
        LibraryExport.register(RInteropNA.class, new InteropLibraryExports());
    }

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(RInteropNA.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and RInteropNA; the false flag states that this
            // is not a default export.
            super(InteropLibrary.class, RInteropNA.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only RInteropNA receivers reach this export, so the cast in the Uncached constructor
            // is expected to succeed.
            assert receiver instanceof RInteropNA;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RInteropNA;
            return new Cached(receiver);
        }

        @GeneratedBy(RInteropNA.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Exact runtime class of the first receiver; it fixes which receivers this instance
             * serves and which type castExact assumes.
             */
            private final Class<? extends RInteropNA> receiverClass_;

            Cached(Object originalReceiver) {
                RInteropNA receiver = (RInteropNA) originalReceiver;
                // getClass yields the concrete class, so a subclass instance fixes the subclass
                // rather than RInteropNA.
                receiverClass_ = ((RInteropNA) receiver).getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Equality rather than instanceof: a Cached built for a plain RInteropNA rejects
                // an instance of a subclass, which then needs its own library instance.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // castExact tells the compiler the receiver is exactly receiverClass_, so the
                // delegated call can be bound directly instead of going through virtual dispatch.
                return CompilerDirectives.castExact(receiver, receiverClass_).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(receiver, receiverClass_).getLanguage();
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(receiver, receiverClass_).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(receiver, receiverClass_).getMetaObject();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(receiver, receiverClass_).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(receiver, receiverClass_).getSourceLocation();
            }

            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(receiver, receiverClass_).isNull();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The allowSideEffects flag is passed through unchanged; the receiver decides what
                // it permits.
                return CompilerDirectives.castExact(receiver, receiverClass_).toDisplayString(allowSideEffects);
            }

        }

        @GeneratedBy(RInteropNA.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Recorded per created instance, because createUncached builds a new Uncached for each
             * receiver it is given.
             */
            private final Class<? extends RInteropNA> receiverClass_;

            Uncached(Object receiver) {
                // No assertion here; createUncached has already asserted the receiver type.
                receiverClass_ = ((RInteropNA) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Same exact-class rule as in Cached, so Cached and Uncached accept the same
                // receivers.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is used instead of castExact, since this path runs behind a
                // TruffleBoundary and gains nothing from exact typing.
                return ((RInteropNA) receiver).isNull();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RInteropNA) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cast to RTruffleBaseObject holds because accepted receivers are RInteropNA
                // instances, which this code treats as RTruffleBaseObject; the call dispatches
                // virtually to the receiver's own implementation.
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getMetaObject();
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because one uncached instance handles its receivers
                // without any specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is not meant to be inserted as a child into a
                // node tree.
                return false;
            }

        }
    }
}
