/*
 * Makes RInteropChar values visible to Truffle interop as strings by registering an InteropLibrary
 * export for RInteropScalar.RInteropChar when this class loads. Messages cast the receiver and
 * forward to the matching method on RInteropChar or a supertype, with isString and asString as the
 * string-specific pair. The Cached node has one state bit, 0b1, which the first toDisplayString
 * call sets after storing the R context reference under the node lock. Later calls read the
 * context straight from that field. The Uncached library fetches its reference at construction,
 * cannot be adopted, and runs each message behind a TruffleBoundary.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

@GeneratedBy(RInteropScalar.RInteropChar.class)
final class RInteropCharGen {

    /**
     * Used only inside the accepts assertions, to confirm that an RInteropChar receiver names no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens during class initialization; until then InteropLibrary lookups for
        // RInteropChar cannot find this export.
        LibraryExport.register(RInteropScalar.RInteropChar.class, new InteropLibraryExports());
    }

    private RInteropCharGen() {
    }

    @GeneratedBy(RInteropScalar.RInteropChar.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties InteropLibrary messages for RInteropChar receivers to the Cached and Uncached
            // libraries below.
            super(InteropLibrary.class, RInteropScalar.RInteropChar.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only asserted; the uncached instance keeps nothing from the receiver.
            assert receiverValue instanceof RInteropScalar.RInteropChar;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof RInteropScalar.RInteropChar;
            // A new node starts with state 0, so its first toDisplayString call goes through the
            // slow path.
            return new Cached();
        }

        @GeneratedBy(RInteropScalar.RInteropChar.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Only bit 0b1 is used: it is set once the context reference has been stored, and
             * nothing here clears it.
             */
            @CompilationFinal private volatile int exportCachedState_;
            /**
             * Stays null until the slow path stores it; reads on the fast path rely on bit 0b1
             * having been set after the store.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> rLanguageContextReference;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Runs only with assertions enabled; a null dispatch result confirms that the
                // receiver does not redirect messages elsewhere.
                assert !(receiver_ instanceof RInteropScalar.RInteropChar) || ((DynamicDispatchLibrary) (Object) RInteropCharGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any RInteropChar, so one cached node handles all such receivers.
                return receiver_ instanceof RInteropScalar.RInteropChar;
            }

            @Override
            public boolean hasLanguage(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Cached messages require the library to be adopted into a node tree first.
                assert assertAdopted();
                return ((RInteropScalar.RInteropChar) arg0).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RInteropScalar.RInteropChar) arg0).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RInteropScalar.RInteropChar) arg0).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RInteropScalar.RInteropChar) arg0).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RInteropChar s = ((RInteropScalar.RInteropChar) (arg0));
                int state = this.exportCachedState_;
                // Fast path taken once the bit is set; the stored reference supplies the current
                // RContext with no lookup.
                if ((state & 0b1) != 0) /* is-active RInteropChar.toDisplayString(boolean,RContext) */ {
                    TruffleLanguage.ContextReference<RContext> rLanguageContextReference_check = this.rLanguageContextReference;
                    RContext ctx = (RContext) (rLanguageContextReference_check.get());
                    return s.toDisplayString(arg1, ctx);
                }
                // Deoptimizes compiled code that relied on the bit being clear before the slow
                // path mutates compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayString_generic(s, arg1);
            }

            // Looks up the context reference once and marks the specialization active.
            private Object toDisplayString_generic(RBaseObject arg0_, boolean arg1) {
                // Taking the node lock keeps concurrent first calls from interleaving their
                // updates to the state and reference fields.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.exportCachedState_;
                try {
                    RContext ctx = null;
                    TruffleLanguage.ContextReference<RContext> rLanguageContextReference_check = this.rLanguageContextReference;
                    // A second slow-path entry, for example a thread that waited on the lock,
                    // finds the reference already set and skips the lookup.
                    if (rLanguageContextReference_check == null) {
                        this.rLanguageContextReference = rLanguageContextReference_check = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = (RContext) (rLanguageContextReference_check.get());
                    // OR keeps the state monotonic: 0 becomes 0b1, and 0b1 stays 0b1.
                    this.exportCachedState_ = state = (state | 0b1);
                    // The lock is dropped before the receiver builds its display string; clearing
                    // hasLock keeps the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return arg0_.toDisplayString(arg1, ctx);
                } finally {
                    // Holds the lock here only if the lookup or the context read threw before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.exportCachedState_;
                // With one bit in use, any nonzero state means toDisplayString is specialized: 0
                // gives UNINITIALIZED and 0b1 gives MONOMORPHIC.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RInteropScalar.RInteropChar) arg0).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RInteropScalar.RInteropChar) arg0).getMetaObject();
            }

            @Override
            public boolean isString(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Tells interop callers that this value can be read through asString.
                return ((RInteropScalar.RInteropChar) arg0).isString();
            }

            @Override
            public String asString(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Forwards to RInteropChar, which decides the string result and may throw
                // UnsupportedMessageException.
                return ((RInteropScalar.RInteropChar) arg0).asString();
            }

        }

        @GeneratedBy(RInteropScalar.RInteropChar.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved during construction, so every toDisplayString on this instance reuses one
             * reference.
             */
            private final TruffleLanguage.ContextReference<RContext> rLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Each uncached message is marked TruffleBoundary, keeping its body out of compiled
             * callers.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RInteropScalar.RInteropChar) || ((DynamicDispatchLibrary) (Object) RInteropCharGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RInteropScalar.RInteropChar;
            }

            @Override
            public boolean isAdoptable() {
                // This library is shared and never inserted into a tree, so its messages skip
                // assertAdopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because it handles any accepted receiver with no specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Used through RTruffleBaseObject, which provides hasLanguage; accepts has already
                // checked for RInteropChar.
                RTruffleBaseObject s = ((RTruffleBaseObject) (arg0));
                return s.hasLanguage();
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject s = ((RTruffleBaseObject) (arg0));
                return s.getLanguage();
            }

            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject s = ((RTruffleBaseObject) (arg0));
                return s.hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject s = ((RTruffleBaseObject) (arg0));
                return s.getSourceLocation();
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject s = ((RBaseObject) (arg0));
                // Reads the current RContext from the reference on each call, instead of caching
                // it as the Cached node's fast path does.
                return s.toDisplayString(arg1, (RContext) rLanguageContextReference.get());
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject s = ((RBaseObject) (arg0));
                return s.hasMetaObject();
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject s = ((RBaseObject) (arg0));
                return s.getMetaObject();
            }

            @TruffleBoundary
            @Override
            public boolean isString(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // The cast needs RInteropChar itself because isString is called on that type
                // rather than on a shared base type.
                RInteropScalar.RInteropChar s = ((RInteropScalar.RInteropChar) (arg0));
                return s.isString();
            }

            @TruffleBoundary
            @Override
            public String asString(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RInteropChar s = ((RInteropScalar.RInteropChar) (arg0));
                // Any UnsupportedMessageException from asString reaches the caller unchanged.
                return s.asString();
            }

        }
    }
}
