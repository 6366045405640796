/*
 * Exposes R function objects to Truffle interop by registering an InteropLibrary export for
 * RFunction when this class loads. Each message casts the receiver and forwards to the matching
 * method on RFunction or one of its supertypes. The Cached library is a node that keeps two bits
 * in exportCachedState_: bit 0b1 once a context reference is stored for toDisplayString, and bit
 * 0b10 once an ExplicitCall child exists for execute. The first call of either message takes a
 * locked slow path that sets its bit. The Uncached library keeps no per-call state, fetches its
 * context reference at construction and runs each message behind a TruffleBoundary.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RFunction.class)
final class RFunctionGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that an RFunction
     * receiver reports no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs during class initialization, so InteropLibrary lookups for RFunction receivers can
        // find this export only after this class has been loaded.
        LibraryExport.register(RFunction.class, new InteropLibraryExports());
    }

    private RFunctionGen() {
    }

    @GeneratedBy(RFunction.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary messages for RFunction receivers.
            super(InteropLibrary.class, RFunction.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The assertion is the only check here; the instance built below keeps no reference to
            // the receiver.
            assert receiverValue instanceof RFunction;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof RFunction;
            // Each call yields a fresh node with both state bits clear, so its first
            // toDisplayString and its first execute each take a slow path.
            return new Cached();
        }

        @GeneratedBy(RFunction.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 marks toDisplayString as specialized and bit 0b10 marks execute; this class
             * only ORs bits in and never clears them, and it writes them while holding the node
             * lock.
             */
            @CompilationFinal private volatile int exportCachedState_;
            /**
             * Null until toDisplayString_generic fills it; the fast path reads it without a null
             * check because it runs only after bit 0b1 shows the field was stored.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> rLanguageContextReference;
            /**
             * Created and adopted by execute_generic; execute reads it on its fast path only after
             * bit 0b10 is set.
             */
            @Child private RFunction.ExplicitCall callNode;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // A null result from dispatch means the receiver names no dynamic dispatch target,
                // which this static export depends on; the check runs only with assertions
                // enabled.
                assert !(receiver_ instanceof RFunction) || ((DynamicDispatchLibrary) (Object) RFunctionGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any RFunction is accepted, so one cached node serves every RFunction receiver
                // that reaches it.
                return receiver_ instanceof RFunction;
            }

            @Override
            public boolean hasLanguage(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be part of an adopted node tree before its messages are
                // used.
                assert assertAdopted();
                return ((RFunction) arg0).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RFunction) arg0).getLanguage();
            }

            @Override
            public Object toDisplayString(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RFunction s = ((RFunction) (arg0));
                int state = this.exportCachedState_;
                // Fast path: once bit 0b1 is set the stored context reference is non-null, so the
                // current RContext is read from it and passed along.
                if ((state & 0b1) != 0) /* is-active RFunction.toDisplayString(boolean,RContext) */ {
                    TruffleLanguage.ContextReference<RContext> rLanguageContextReference_check = this.rLanguageContextReference;
                    RContext ctx = (RContext) (rLanguageContextReference_check.get());
                    return s.toDisplayString(arg1, ctx);
                }
                // Invalidates compiled code that assumed the bit was clear, before the slow path
                // changes compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayString_generic(s, arg1);
            }

            // Looks up the context reference once and marks the specialization active.
            private Object toDisplayString_generic(RBaseObject arg0_, boolean arg1) {
                // The lock serializes specialization, so threads racing through the slow path
                // update exportCachedState_ one at a time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // State is read under the lock and combined with OR, so a bit set by the other
                // message survives: for example 0b10 from execute becomes 0b11.
                int state = this.exportCachedState_;
                try {
                    RContext ctx = null;
                    TruffleLanguage.ContextReference<RContext> rLanguageContextReference_check = this.rLanguageContextReference;
                    if (rLanguageContextReference_check == null) {
                        this.rLanguageContextReference = rLanguageContextReference_check = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = (RContext) (rLanguageContextReference_check.get());
                    this.exportCachedState_ = state = (state | 0b1);
                    // The lock is released before the receiver is called, so it is not held while
                    // the display string is built; setting hasLock to false stops the finally
                    // block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0_.toDisplayString(arg1, ctx);
                } finally {
                    // Reached holding the lock only when a step before the explicit unlock threw,
                    // such as the context lookup.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost follows bit 0b1 alone: state 0b10 reports UNINITIALIZED, while 0b01 or 0b11
                // report MONOMORPHIC.
                int state = this.exportCachedState_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RFunction) arg0).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RFunction) arg0).getMetaObject();
            }

            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RFunction) arg0).isExecutable();
            }

            @Override
            public Object execute(Object arg0, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RFunction s = ((RFunction) (arg0));
                int state = this.exportCachedState_;
                // Fast path: once bit 0b10 is set, the same adopted callNode child is reused for
                // every call.
                if ((state & 0b10) != 0) /* is-active RFunction.execute(Object[],RFunction.ExplicitCall) */ {
                    return s.execute(arg1, callNode);
                }
                // Compiled code that assumed execute was unspecialized is invalidated before the
                // slow path installs the child.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return execute_generic(s, arg1);
            }

            // Creates and adopts the call node once and marks the specialization active.
            private Object execute_generic(RFunction arg0_, Object[] arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.exportCachedState_;
                try {
                    RFunction.ExplicitCall callNode_ = RFunction.ExplicitCall.create();
                    // insert adopts the new node as a child of this library, so it has a parent
                    // before it is used; the instanceof test skips adoption for a result that is
                    // not a Node.
                    if (callNode_ instanceof Node) {
                        super.insert((Node) callNode_);
                    }
                    // The field is written before the bit is set, so a reader that sees 0b10 finds
                    // callNode populated.
                    this.callNode = callNode_;
                    this.exportCachedState_ = state = (state | 0b10);
                    // The lock is dropped before the R function runs, so it is not held for the
                    // length of the call.
                    lock.unlock();
                    hasLock = false;
                    return arg0_.execute(arg1, this.callNode);
                } finally {
                    // Unlocks only if creating or inserting the call node threw before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasSourceLocation(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RFunction) arg0).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RFunction) arg0).getSourceLocation();
            }

        }

        @GeneratedBy(RFunction.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the uncached library is built, and reused by every
             * toDisplayString call on it.
             */
            private final TruffleLanguage.ContextReference<RContext> rLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Every uncached message is a TruffleBoundary, so compiled callers make a call instead
             * of inlining the body.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RFunction) || ((DynamicDispatchLibrary) (Object) RFunctionGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RFunction;
            }

            @Override
            public boolean isAdoptable() {
                // The instance is shared rather than inserted into a node tree, which is why none
                // of its messages run assertAdopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported MEGAMORPHIC because it serves any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // The receiver is used through RTruffleBaseObject, which provides hasLanguage;
                // accepts has already required an RFunction.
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
            public Object toDisplayString(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject s = ((RBaseObject) (arg0));
                // The context is fetched from the reference on each call, so the display string
                // uses whichever RContext is current.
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
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RFunction s = ((RFunction) (arg0));
                return s.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0, Object... arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RFunction s = ((RFunction) (arg0));
                // Uses the shared uncached ExplicitCall instead of a child node; unlike the cached
                // execute, this override declares no checked exceptions.
                return s.execute(arg1, (RFunction.ExplicitCall.getUncached()));
            }

            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RFunction s = ((RFunction) (arg0));
                return s.hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RFunction s = ((RFunction) (arg0));
                // Forwards directly, so whatever UnsupportedMessageException the function raises
                // reaches the caller unchanged.
                return s.getSourceLocation();
            }

        }
    }
}
