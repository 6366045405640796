/*
 * Makes a VectorArrowArrayReleaseCallback callable through InteropLibrary. When this class is
 * initialized, the static block registers InteropLibraryExports, which returns either a Cached
 * library or an Uncached one for a receiver. Both library kinds bind to the receiver's exact
 * runtime class. Both send execute through VectorArrowArrayReleaseCallback.Execute: if
 * validateArgs accepts the arguments, doRelease runs with a raise node, and otherwise doError
 * runs. The Cached library remembers which of these two cases it has seen in a small bit state.
 * isExecutable is passed on to the receiver.
 */
package com.oracle.graal.python.nodes.arrow.vector;

import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

@GeneratedBy(VectorArrowArrayReleaseCallback.class)
public final class VectorArrowArrayReleaseCallbackGen {

    private VectorArrowArrayReleaseCallbackGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that an exactly matching receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized; InteropLibrary lookups for the callback class
        // depend on this registration being in place.
        LibraryExport.register(VectorArrowArrayReleaseCallback.class, new InteropLibraryExports());
    }

    @GeneratedBy(VectorArrowArrayReleaseCallback.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, VectorArrowArrayReleaseCallback.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The uncached library is tied to this receiver's exact class, so a receiver of any
            // other class needs its own library instance.
            assert receiver instanceof VectorArrowArrayReleaseCallback;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof VectorArrowArrayReleaseCallback;
            return new Cached(receiver);
        }

        @GeneratedBy(VectorArrowArrayReleaseCallback.class)
        public static class Cached extends InteropLibrary {

            /**
             * The exact runtime class of the receiver this instance was created for; accepts
             * compares receivers against it with isExact, so subclasses are not matched.
             */
            private final Class<? extends VectorArrowArrayReleaseCallback> receiverClass_;
            /**
             * Gives field-level access to state_0_, so the inlined raise node can keep its own
             * bits in the same int.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Bit 0 marks doRelease as active and bit 1 marks doError as active; bit 2 belongs to
             * the inlined raise node (subUpdater(2, 1)). Compiled code treats the field as
             * constant, so every change first goes through transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Holds the raise node once RELEASE_RAISE_NODE creates it; it stays empty until a
             * release needs to raise.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node release_raiseNode__field1_;
            /**
             * A single static descriptor shared by all instances; the per-instance data lives in
             * state_0_ and release_raiseNode__field1_, which is why calls pass this as the
             * inlining target.
             */
            private static final PRaiseNode.Lazy RELEASE_RAISE_NODE = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_UPDATER.subUpdater(2, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "release_raiseNode__field1_", Node.class)));

            protected Cached(Object receiver) {
                VectorArrowArrayReleaseCallback castReceiver = (VectorArrowArrayReleaseCallback) receiver;
                this.receiverClass_ = (Class<? extends VectorArrowArrayReleaseCallback>) castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            /**
             * Returns false only when doRelease is not yet active and validateArgs accepts the
             * arguments. Such arguments must go to specialization rather than to doError. For
             * example, with state 0b10 and valid arguments, the guard is false, so execute falls
             * through and the state becomes 0b11.
             */
            private boolean fallbackGuard(int state, VectorArrowArrayReleaseCallback callback, Object[] args) {
                if ((state & 0b1) == 0 /* is-not-active doRelease */ && VectorArrowArrayReleaseCallback.Execute.validateArgs(args)) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                VectorArrowArrayReleaseCallback callback = CompilerDirectives.castExact(receiver, receiverClass_);
                // Reads the state once, so all the checks below work on the same snapshot.
                int state = this.state_0_;
                // A state of 0 means no case has run yet, so control goes straight to
                // specialization.
                if ((state & 0b11) != 0 /* is-active doRelease || fallback(callback, args) */) {
                    if ((state & 0b1) != 0 /* is-active doRelease */) {
                        if (VectorArrowArrayReleaseCallback.Execute.validateArgs(args)) {
                            Node inliningTarget_ = this;
                            return VectorArrowArrayReleaseCallback.Execute.doRelease(callback, args, inliningTarget_, RELEASE_RAISE_NODE);
                        }
                    }
                    // This point is reached only when doRelease did not handle the call, either
                    // because it is not active or because validateArgs rejected the arguments.
                    if ((state & 0b10) != 0 /* is-active fallback(VectorArrowArrayReleaseCallback callback, Object[] args) */ && fallbackGuard(state, callback, args)) {
                        return VectorArrowArrayReleaseCallback.Execute.doError(callback, args);
                    }
                }
                // The state is about to change, and compiled code has treated it as constant, so
                // that code is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(callback, args);
            }

            /**
             * Sets the bit for the chosen case before calling it, so the next execute takes the
             * fast path. Bits are only ever added. Once both bits are set (0b11), execute chooses
             * between the two cases by calling validateArgs on each call.
             */
            private Object executeAndSpecialize(VectorArrowArrayReleaseCallback callback, Object[] args) {
                int state = this.state_0_;
                Node inliningTarget_ = null;
                if (VectorArrowArrayReleaseCallback.Execute.validateArgs(args)) {
                    this.state_0_ = state = state | 0b1 /* add-active doRelease */;
                    inliningTarget_ = this;
                    return VectorArrowArrayReleaseCallback.Execute.doRelease(callback, args, inliningTarget_, RELEASE_RAISE_NODE);
                }
                this.state_0_ = state = state | 0b10 /* add-active fallback(VectorArrowArrayReleaseCallback callback, Object[] args) */;
                return VectorArrowArrayReleaseCallback.Execute.doError(callback, args);
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The Cached library keeps no state of its own for isExecutable; the receiver
                // decides.
                return ((VectorArrowArrayReleaseCallback) CompilerDirectives.castExact(receiver, receiverClass_)).isExecutable();
            }

        }

        
        @GeneratedBy(VectorArrowArrayReleaseCallback.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            private final Class<? extends VectorArrowArrayReleaseCallback> receiverClass_;

            protected Uncached(Object receiver) {
                this.receiverClass_ = (Class<? extends VectorArrowArrayReleaseCallback>) ((VectorArrowArrayReleaseCallback) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorArrowArrayReleaseCallback callback = ((VectorArrowArrayReleaseCallback) receiver);
                if (VectorArrowArrayReleaseCallback.Execute.validateArgs(args)) {
                    // With no fields to cache a raise node, this passes itself as the inlining
                    // target together with the uncached lazy raise node.
                    return VectorArrowArrayReleaseCallback.Execute.doRelease(callback, args, this, PRaiseNode.Lazy.getUncached());
                }
                return VectorArrowArrayReleaseCallback.Execute.doError(callback, args);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((VectorArrowArrayReleaseCallback) receiver).isExecutable();
            }

        }
    }
}
