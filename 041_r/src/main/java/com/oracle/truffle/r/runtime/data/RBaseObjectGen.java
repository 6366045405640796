/*
 * Connects RBaseObject to the Truffle interop protocol, so that the language, source-location,
 * display-string and meta-object messages sent to any RBaseObject are answered by the receiver's
 * own methods. The static initializer registers InteropLibraryExports, and the library framework
 * then asks it for a Cached or an Uncached library per receiver. A Cached instance is tied to one
 * exact receiver class. Its toDisplayString resolves the R context reference lazily on first use,
 * under the library lock, and then switches state_ from 0 to 1 so later calls skip the lookup. An
 * Uncached instance looks the reference up when it is constructed and runs every message behind a
 * TruffleBoundary.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RBaseObject.class)
final class RBaseObjectGen {

    /**
     * Resolved once for the whole class; accepts uses its uncached instance only inside an
     * assertion, to check that a receiver of the exported class does not also carry dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private RBaseObjectGen() {
    }

    @GeneratedBy(RBaseObject.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and RBaseObject as the receiver
            // class.
            super(InteropLibrary.class, RBaseObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The framework must only hand in RBaseObject receivers; the cast in the Uncached
            // constructor relies on this.
            assert receiver instanceof RBaseObject;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RBaseObject;
            return new Cached(receiver);
        }

        @GeneratedBy(RBaseObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Exact runtime class of the first receiver. accepts compares with ==, so a Cached
             * made for class A rejects a receiver of a subclass B, and the caller must obtain
             * another library for it.
             */
            private final Class<? extends RBaseObject> receiverClass_;
            /**
             * 0 means toDisplayString has not yet specialized; bit 0 is set once the context
             * reference is stored. CompilationFinal lets compiled code fold the value, so any
             * change must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            
            
            /**
             * Stays null until executeAndSpecialize first looks it up; the fast path in
             * toDisplayString reads it only after seeing a nonzero state_.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            @SuppressWarnings("unchecked")
            Cached(Object originalReceiver) {
                RBaseObject receiver = (RBaseObject) originalReceiver;
                this.receiverClass_ = (Class<? extends RBaseObject>) receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // Identity of class, not instanceof, decides acceptance, which keeps the castExact
                // calls below valid.
                assert receiver.getClass() != this.receiverClass_ || ((DynamicDispatchLibrary)RBaseObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass_;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact lets the compiler assume the exact receiver class recorded at
                // construction, so the call to hasLanguage can be bound directly.
                return CompilerDirectives.<RBaseObject> castExact(receiver, receiverClass_).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.<RBaseObject> castExact(receiver, receiverClass_).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.<RBaseObject> castExact(receiver, receiverClass_).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.<RBaseObject> castExact(receiver, receiverClass_).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RBaseObject rBaseReceiver_ = CompilerDirectives.<RBaseObject> castExact(receiver, receiverClass_);
                // Read the volatile state once, so the branch and the later work see the same
                // value.
                int state = this.state_;
                // Nonzero state guarantees the context reference was already stored, so get()
                // needs no null check here.
                if (state != 0 /* is-active */) {
                    RContext ctx = null;
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    ctx = contextReference.get();
                    return rBaseReceiver_.toDisplayString(allowSideEffects, ctx);
                } else {
                    // Compiled code assumed state 0; it must be discarded before
                    // executeAndSpecialize changes state_.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.executeAndSpecialize(rBaseReceiver_, allowSideEffects);
                }
            }

            private Object executeAndSpecialize(RBaseObject rBaseReceiver_, boolean allowSideEffects) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Re-read under the lock, because another thread may have specialized between the
                // unlocked read and lock acquisition.
                int state = this.state_;
                try {
                    RContext ctx = null;
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    // Look up only when unset, so repeated or concurrent specializations reuse the
                    // first reference.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextReference.get();
                    state |= 0b1 /* add-active */;
                    // The volatile write comes after the reference is stored, so a thread that
                    // reads state 1 also sees the non-null reference.
                    this.state_ = state;

                    // The lock is released before calling the receiver, so toDisplayString runs
                    // without holding it; clearing hasLock stops the finally block from unlocking
                    // a second time.
                    lock.unlock();
                    hasLock = false;
                    return rBaseReceiver_.toDisplayString(allowSideEffects, ctx);
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first toDisplayString specializes, then
                // MONOMORPHIC because only one receiver class is ever handled.
                int state = this.state_;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.<RBaseObject> castExact(receiver, receiverClass_).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.<RBaseObject> castExact(receiver, receiverClass_).getMetaObject();
            }
        }

        @GeneratedBy(RBaseObject.class)
        private static final class Uncached extends InteropLibrary {

            private final Class<? extends RBaseObject> receiverClass_;
            
            
            /**
             * Looked up once at construction, so each Uncached instance serves messages without
             * any lazy state or locking.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @SuppressWarnings("unchecked")
            Uncached(Object receiver) {
                // Like Cached, the exact class is recorded, so accepts rejects subclasses of the
                // first receiver.
                this.receiverClass_ = (Class<? extends RBaseObject>) ((RBaseObject) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass_ || ((DynamicDispatchLibrary)RBaseObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are never adopted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC since no per-receiver specialization is kept.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards directly to the receiver; the TruffleBoundary keeps this call out of
                // compiled code.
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
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same behaviour as the Cached fast path, but with the context reference already
                // fixed at construction.
                RBaseObject rBaseReceiver_ = (RBaseObject) receiver;
                RContext ctx = null;
                TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                ctx = contextReference.get();
                return rBaseReceiver_.toDisplayString(allowSideEffects, ctx);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards to the receiver's own hasMetaObject with no extra checks beyond the
                // accepts assertion.
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }
        }
    }

    static {
        // Runs when the class is loaded, making the export known to the library framework for
        // RBaseObject receivers.
        LibraryExport.register(RBaseObject.class, new InteropLibraryExports());
    }
}
