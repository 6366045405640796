/*
 * Gives OQLGlobalSymbols.ToHtml objects an InteropLibrary export so they can be executed through
 * interop. Execution goes to OQLGlobalSymbols.ToHtml.execute, with an InteropLibrary passed as its
 * third argument. Each library instance records the exact class of the receiver it was created for
 * and accepts only objects of that class, so instances are created per request rather than shared.
 * The cached variant creates its nested dispatched InteropLibrary lazily on the first execute,
 * under the node lock, and marks that in a state bit. The uncached variant passes the shared
 * uncached InteropLibrary instead.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(OQLGlobalSymbols.ToHtml.class)
public final class ToHtmlGen {

    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> dynamicDispatchLibrary_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);
    /**
     * Supplies the InteropLibrary passed to ToHtml.execute. The cached variant takes a dispatched
     * instance from it, and the uncached variant takes its uncached instance.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<InteropLibrary> interopLibrary_ = com.oracle.truffle.api.library.LibraryFactory.resolve(InteropLibrary.class);

    static {
        com.oracle.truffle.api.library.LibraryExport.register(OQLGlobalSymbols.ToHtml.class, new InteropLibraryExports());
    }

    private ToHtmlGen() {
    }

    @GeneratedBy(OQLGlobalSymbols.ToHtml.class)
    public static class InteropLibraryExports extends com.oracle.truffle.api.library.LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLGlobalSymbols.ToHtml.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.ToHtml;
            // A new instance is returned on each request, because each one captures the exact
            // class of its receiver.
            return new Uncached(receiver);
        }

        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLGlobalSymbols.ToHtml;
            return new Cached(receiver);
        }

        @GeneratedBy(OQLGlobalSymbols.ToHtml.class)
        @SuppressWarnings("unused")
        public static class Cached extends InteropLibrary {

            /**
             * Fixed at construction. The accepts method compares against this class exactly, so
             * this instance rejects a subclass of it, or any other ToHtml class.
             */
            private final Class<? extends OQLGlobalSymbols.ToHtml> receiverClass_;
            /**
             * When bit 0b1 is set, call_ has been inserted. CompilationFinal lets compiled code
             * treat the value as a constant, so compiled code must be invalidated before the value
             * changes, as execute does. The field is volatile so that a write made under the lock
             * is seen by threads that read it without the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Adopted child library handed to ToHtml.execute. It stays null until
             * executeAndSpecialize inserts it.
             */
            @Node.Child private InteropLibrary call_;

            protected Cached(Object receiver) {
                OQLGlobalSymbols.ToHtml castReceiver_ = (OQLGlobalSymbols.ToHtml) receiver;
                this.receiverClass_ = castReceiver_.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiverClass_ != receiver_.getClass() || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) ToHtmlGen.dynamicDispatchLibrary_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Tests for the exact class rather than using instanceof, so a subclass of
                // receiverClass_ is not accepted.
                return CompilerDirectives.isExact(receiver_, receiverClass_);
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This cached library holds a child node, so it is expected to be adopted into a
                // node tree before it is used.
                assert assertAdopted();
                return OQLGlobalSymbols.ToHtml.isExecutable((OQLGlobalSymbols.ToHtml) CompilerDirectives.castExact(receiver, receiverClass_));
            }

            public Object execute(Object receiver, Object... argumentValues_) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                OQLGlobalSymbols.ToHtml castReceiver_ = (OQLGlobalSymbols.ToHtml) CompilerDirectives.castExact(receiver, receiverClass_);
                // Read once into a local, so the test and the call that follows rely on one
                // consistent snapshot of the state.
                int state_0_ = state_;
                if (state_0_ != 0 /* is-active execute(ToHtml, Object[], InteropLibrary) */) {
                    return OQLGlobalSymbols.ToHtml.execute(castReceiver_, argumentValues_, call_);
                } else {
                    // Slow path on the first call. Compiled code that assumed state_ was 0 is
                    // discarded before the state changes, and specialization continues in the
                    // interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(castReceiver_, argumentValues_);
                }
            }

            private Object executeAndSpecialize(OQLGlobalSymbols.ToHtml castReceiver_, Object[] argumentValues_) throws ArityException, UnsupportedMessageException {
                // The lock serializes specialization so that concurrent first calls do not race on
                // call_ and state_. It is released before the real call, so ToHtml.execute never
                // runs while the lock is held.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0_ = state_;
                    // The dispatched library is created with a limit of 3, meaning it specializes
                    // for up to three receivers before falling back to a generic path. Calling
                    // insert adopts it as a child of this node. call_ is assigned before the state
                    // bit is published, so readers of the bit find call_ already set.
                    call_ = super.insert((InteropLibrary) ToHtmlGen.interopLibrary_.createDispatched(3));
                    state_0_ |= 0b1 /* add-active execute(ToHtml, Object[], InteropLibrary) */;
                    state_ = state_0_;
                    lock.unlock();
                    // Cleared so the finally block does not unlock a second time. If anything
                    // earlier throws, the finally block still releases the lock.
                    hasLock = false;
                    return OQLGlobalSymbols.ToHtml.execute(castReceiver_, argumentValues_, call_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0_ = state_;
                // Example: before the first execute, state_ is 0 and the cost is UNINITIALIZED.
                // After it, state_ is 1 and the cost is MONOMORPHIC.
                if (state_0_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        @GeneratedBy(OQLGlobalSymbols.ToHtml.class)
        @SuppressWarnings("unused")
        public static class Uncached extends InteropLibrary {

            /**
             * Captured in the same way as in Cached, so an uncached instance also accepts only one
             * exact receiver class.
             */
            private final Class<? extends OQLGlobalSymbols.ToHtml> receiverClass_;

            protected Uncached(Object receiver) {
                this.receiverClass_ = ((OQLGlobalSymbols.ToHtml) receiver).getClass();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiverClass_ != receiver_.getClass() || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) ToHtmlGen.dynamicDispatchLibrary_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver_, receiverClass_);
            }

            @Override
            public final boolean isAdoptable() {
                return false;
            }

            @Override
            public final NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.ToHtml.isExecutable((OQLGlobalSymbols.ToHtml) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... argumentValues_) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                OQLGlobalSymbols.ToHtml castReceiver_ = (OQLGlobalSymbols.ToHtml) receiver;
                // Because no child node is kept here, the uncached InteropLibrary is passed, which
                // serves any receiver without specializing.
                return OQLGlobalSymbols.ToHtml.execute(castReceiver_, argumentValues_, ToHtmlGen.interopLibrary_.getUncached());
            }
        }
    }
}
