/*
 * Makes DLL.DotSymbol objects usable through the Truffle interop protocol, and registers its
 * export the same way the DLLInfo counterpart does. Both library variants capture the concrete
 * class of the receiver they are created for. They accept only objects of exactly that class, so
 * each subclass gets its own library instance. Only toDisplayString needs lazy state: the language
 * context reference, stored on first use under the node lock. The language, source location and
 * meta-object messages are forwarded directly to the receiver.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RTruffleBaseObject;
import com.oracle.truffle.r.runtime.ffi.DLL.DotSymbol;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DLL.DotSymbol.class)
final class DotSymbolGen {

    private DotSymbolGen() {
    }

    /**
     * Per-call-site library bound to one exact receiver class. Its state_ holds a single bit, set
     * once the context reference has been stored.
     */
    @GeneratedBy(DLL.DotSymbol.class)
    private static final class Cached extends InteropLibrary {

        /**
         * The class of the receiver this instance was created for. accepts compares getClass by
         * identity, and castExact lets compiled code rely on that precise type.
         */
        private final Class<? extends DotSymbol> receiverClass_;
        @CompilerDirectives.CompilationFinal
        private volatile int state_;
        @CompilerDirectives.CompilationFinal
        private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * The export calls this with a DotSymbol. The cast fails with ClassCastException for
         * anything else.
         */
        Cached(Object receiver_) {
            DotSymbol receiver = (DotSymbol) (receiver_);
            this.receiverClass_ = (Class<? extends DotSymbol>) receiver.getClass();
        }

        @Override
        public boolean accepts(Object receiver_) {
            // The assertion applies only to receivers of the captured class and checks that they
            // declare no dynamic dispatch.
            assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            // Exact-class equality: a subclass instance is rejected here and is served by a
            // library created for its own class.
            return receiver_.getClass() == this.receiverClass_;
        }

        @Override
        public boolean hasLanguage(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            // castExact tells the compiler the receiver's exact type, so the delegated calls can
            // be resolved without virtual dispatch.
            DotSymbol receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
            return receiver.hasLanguage();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DotSymbol receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
            return (Class<? extends TruffleLanguage<?>>) receiver.getLanguage();
        }

        @Override
        public boolean hasSourceLocation(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DotSymbol receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
            return receiver.hasSourceLocation();
        }

        @Override
        public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DotSymbol receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
            return receiver.getSourceLocation();
        }

        public Object toDisplayString(Object arg0_, boolean arg1_) {
            assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLL.DotSymbol arg0 = CompilerDirectives.castExact(arg0_, receiverClass_);
            int state = state_;
            // Any nonzero state counts as specialized, because 0b1 is the only bit
            // executeAndSpecialize ever sets.
            if (state != 0 /* is-active */) {
                ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                RContext ctx__ = (RContext) truffleRLanguageContextReference__.get();
                return (arg0.toDisplayString(arg1_, ctx__));
            } else {
                // Compiled code is invalidated before specialization writes the CompilationFinal
                // reference field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1_);
            }
        }

        /**
         * Same locking pattern as the DLLInfo library. The lock is released before the receiver's
         * display code runs, and the finally block unlocks only on an exception while it is still
         * held.
         */
        private Object executeAndSpecialize(RBaseObject arg0, boolean arg1) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                Object result;
                RContext ctx__ = null;
                ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                // Reuses a reference stored by a caller that specialized first while this one
                // waited for the lock.
                if (truffleRLanguageContextReference__ == null) {
                    this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                }
                ctx__ = (RContext) truffleRLanguageContextReference__.get();
                // The flag is written only after the reference is stored, so a reader that sees a
                // nonzero state finds the reference set.
                state = state | 0b1;
                state_ = state;
                lock.unlock();
                hasLock = false;
                result = arg0.toDisplayString(arg1, ctx__);
                return result;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Zero means toDisplayString has never specialized. Any other value means the single
            // specialization is active.
            if (state == 0 /* is-uninitialized */ ) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public boolean hasMetaObject(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DotSymbol receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
            return receiver.hasMetaObject();
        }

        @Override
        public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DotSymbol receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
            return receiver.getMetaObject();
        }
    }

    /**
     * Shared, non-adoptable variant. It is still tied to one receiver class, because accepts
     * compares classes exactly.
     */
    @GeneratedBy(DLL.DotSymbol.class)
    private static final class Uncached extends InteropLibrary {

        private final Class<? extends DotSymbol> receiverClass_;
        private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        Uncached(Object receiver) {
            // The receiver must be a DotSymbol, otherwise the cast throws. Only its runtime class
            // is kept.
            this.receiverClass_ = (Class<? extends DotSymbol>) ((DotSymbol) (receiver)).getClass();
            this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
        }

        @TruffleBoundary
        @Override
        public boolean accepts(Object receiver_) {
            assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            // Exact-class match, like the cached variant. The TruffleBoundary keeps this check out
            // of compiled code.
            return receiver_.getClass() == this.receiverClass_;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @TruffleBoundary
        @Override
        public boolean hasLanguage(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            // accepts has already matched the exact class, so the cast to this supertype is used
            // only to reach the shared method.
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return receiver.hasLanguage();
        }

        @TruffleBoundary
        @SuppressWarnings("unchecked")
        @Override
        public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return (Class<? extends TruffleLanguage<?>>) receiver.getLanguage();
        }

        @TruffleBoundary
        @Override
        public boolean hasSourceLocation(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return receiver.hasSourceLocation();
        }

        @TruffleBoundary
        @Override
        public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return receiver.getSourceLocation();
        }

        @TruffleBoundary
        @Override
        public Object toDisplayString(Object arg0_, boolean arg1_) {
            assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
            RBaseObject arg0 = (RBaseObject) (arg0_);
            // No caching: the current context is read from the stored reference on every call.
            return arg0.toDisplayString(arg1_, ((RContext) (truffleRLanguageContextReference_.get())));
        }

        @TruffleBoundary
        @Override
        public boolean hasMetaObject(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RBaseObject receiver = (RBaseObject) (receiver_);
            return receiver.hasMetaObject();
        }

        @TruffleBoundary
        @Override
        public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RBaseObject receiver = (RBaseObject) (receiver_);
            return receiver.getMetaObject();
        }
    }
    /**
     * Binds InteropLibrary to DotSymbol. Both factory methods need the receiver, because each
     * library captures its exact class.
     */
    @GeneratedBy(DLL.DotSymbol.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, DotSymbol.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof DotSymbol;
            // A separate uncached instance is created per receiver, since it only accepts that
            // receiver's exact class.
            InteropLibrary uncached = new DotSymbolGen.Uncached(receiver_);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof DotSymbol;
            return new DotSymbolGen.Cached(receiver_);
        }

    }

    /**
     * Consulted only in the accepts assertions, to confirm that a receiver has no dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization. Library lookups for DotSymbol receivers then resolve
        // through this export.
        LibraryExport.register(DotSymbol.class, new DotSymbolGen.InteropLibraryExports());
    }
}
