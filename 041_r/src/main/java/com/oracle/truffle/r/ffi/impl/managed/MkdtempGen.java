/*
 * Exposes a Mkdtemp receiver to Truffle interop as an executable object by registering an
 * InteropLibrary export for its class when this holder class is initialized. There are two library
 * variants: Cached is a node that specializes on its first execute, and Uncached is a
 * non-adoptable instance for calls outside an AST. Both variants pass the interop arguments,
 * together with a TruffleRLanguage context reference, to the receiver's own execute method. The
 * Cached variant fills that reference lazily under the node lock, and the Uncached variant looks
 * it up when it is constructed.
 */
package com.oracle.truffle.r.ffi.impl.managed;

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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Managed_DownCallNodeFactory.Mkdtemp.class)
final class MkdtempGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private MkdtempGen() {
    }

    static {
        // Runs once, at class initialization, so the export must be registered before interop
        // looks up a library for a Mkdtemp receiver.
        LibraryExport.register(Managed_DownCallNodeFactory.Mkdtemp.class, new InteropLibraryExports());
    }

    @GeneratedBy(Managed_DownCallNodeFactory.Mkdtemp.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and the Mkdtemp receiver class; the false flag
            // registers it as a regular export, not as a default one.
            super(InteropLibrary.class, Managed_DownCallNodeFactory.Mkdtemp.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverClass) {
            assert receiverClass instanceof Managed_DownCallNodeFactory.Mkdtemp;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        @SuppressWarnings("unused")
        protected InteropLibrary createCached(Object receiverClass) {
            assert receiverClass instanceof Managed_DownCallNodeFactory.Mkdtemp;
            // Each call returns a fresh Cached node with empty state, so specialization state is
            // never shared between call sites.
            return new Cached();
        }

        @GeneratedBy(Managed_DownCallNodeFactory.Mkdtemp.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once the single execute specialization is active; it stays 0 until
             * the first execute call, and getCost reads it.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Null until the first execute specializes; after that, the fast path reads this field
             * without locking.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Only instances of Mkdtemp are accepted, so the casts in isExecutable and execute
                // are safe once these assertions hold.
                assert !(receiver_ instanceof Managed_DownCallNodeFactory.Mkdtemp) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Managed_DownCallNodeFactory.Mkdtemp;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Managed_DownCallNodeFactory.Mkdtemp) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... vars1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The volatile field is read once into a local, so the test below and the branch
                // it picks use the same snapshot.
                int bits = stateBits;
                Managed_DownCallNodeFactory.Mkdtemp receiverCast = (Managed_DownCallNodeFactory.Mkdtemp) receiver_;
                if ((bits & 0b1) != 0) /* is-active execute(Object[],ContextReference<RContext>) */ {
                    {
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference;
                        return receiverCast.execute(vars1, ctxRef);
                    }
                }
                // On the first call (bit clear), compiled code is invalidated and the call drops
                // to the interpreter to fill the context reference before executing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverCast, vars1);
            }

            private Object executeAndSpecialize(Managed_DownCallNodeFactory.Mkdtemp receiverCast, Object[] vars1) {
                // The lock makes concurrent first calls agree on one context reference and one
                // state update.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    ctxRef = truffleRLanguageContextReference;
                    // The lookup happens only while the field is still null, so a second thread
                    // entering here reuses the reference stored by the first.
                    if (ctxRef == null) {
                        truffleRLanguageContextReference = ctxRef = lookupContextReference(TruffleRLanguage.class);
                    }
                    state = state | 0b1 /* add-active execute(Object[],ContextReference<RContext>) */;
                    // The bit is published only after the reference field is written, so the fast
                    // path never sees the bit without a reference.
                    stateBits = state;
                    // The lock is released before the receiver runs, so a slow or re-entrant call
                    // does not hold it; hasLock tells finally not to unlock twice.
                    lock.unlock();
                    hasLock = false;
                    return receiverCast.execute(vars1, ctxRef);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int bits = stateBits;
                // There is only one specialization, so the cost is uninitialized before the first
                // execute and monomorphic after it.
                if (bits == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(Managed_DownCallNodeFactory.Mkdtemp.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The reference is resolved once, when the object is constructed, instead of lazily as
             * in Cached.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Managed_DownCallNodeFactory.Mkdtemp) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Managed_DownCallNodeFactory.Mkdtemp;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance from being adopted into an AST, so it is
                // used standalone, which is why it has no state bits.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Managed_DownCallNodeFactory.Mkdtemp) receiver_).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver_, Object... vars1) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Managed_DownCallNodeFactory.Mkdtemp receiverCast = (Managed_DownCallNodeFactory.Mkdtemp) receiver_;
                return receiverCast.execute(vars1, truffleRLanguageContextReference);
            }

        }

    }

}
