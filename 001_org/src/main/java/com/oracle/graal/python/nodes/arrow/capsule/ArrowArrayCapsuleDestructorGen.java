/*
 * Makes ArrowArrayCapsuleDestructor objects executable through InteropLibrary, so that calling one
 * either releases an Arrow array through its capsule or reports an error. The static initializer
 * registers InteropLibraryExports, which hands out a Cached library for call sites that specialize
 * or an Uncached one for slow paths. Both route execute through Execute.isPointer on the
 * arguments: if the check passes, doRelease runs with an interop library, a native-to-Python node,
 * a capsule pointer node and the array release callback; otherwise doError runs. The Cached
 * library records in state_0_ which of these paths it has seen and adds a path on first use.
 */
package com.oracle.graal.python.nodes.arrow.capsule;

import com.oracle.graal.python.builtins.modules.cext.PythonCextCapsuleBuiltins;
import com.oracle.graal.python.builtins.modules.cext.PythonCextCapsuleBuiltinsFactory;
import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions;
import com.oracle.graal.python.nodes.arrow.release_callback.ArrowArrayReleaseCallbackNode;
import com.oracle.graal.python.nodes.arrow.release_callback.ArrowArrayReleaseCallbackNodeGen;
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
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ArrowArrayCapsuleDestructor.class)
public final class ArrowArrayCapsuleDestructorGen {

    /**
     * Used only inside the accepts assertions, to check that an exactly matching receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies a dispatched interop library for the cached path and the shared uncached instance
     * for the slow path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs at class initialization; library lookups for ArrowArrayCapsuleDestructor find these
        // exports only after this registration.
        LibraryExport.register(ArrowArrayCapsuleDestructor.class, new InteropLibraryExports());
    }

    private ArrowArrayCapsuleDestructorGen() {
    }

    @GeneratedBy(ArrowArrayCapsuleDestructor.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and to the ArrowArrayCapsuleDestructor receiver
            // class.
            super(InteropLibrary.class, ArrowArrayCapsuleDestructor.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ArrowArrayCapsuleDestructor;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ArrowArrayCapsuleDestructor;
            return new Cached(receiver);
        }

        @GeneratedBy(ArrowArrayCapsuleDestructor.class)
        public static class Cached extends InteropLibrary {

            /**
             * Bit 0 (0b1) marks doRelease as active, bit 1 (0b10) marks release_interopLib_ as
             * set, and bit 2 (0b100) marks doError as active. Bits 3 to 9 belong to the inlined
             * capsule pointer node through subUpdater(3, 7).
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            private final Class<? extends ArrowArrayCapsuleDestructor> receiverClass_;
            @Node.Child private InteropLibrary release_interopLib_;
            @Node.Child private CApiTransitions.NativeToPythonNode release_nativeToPythonNode_;
            /**
             * These four fields hold the state of the inlined PyCapsuleGetPointerNode. They are
             * reached through method-handle lookups by name, so their names must match the strings
             * passed in INLINED_RELEASE_CAPSULE_GET_POINTER_NODE_.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node release_capsuleGetPointerNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node release_capsuleGetPointerNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node release_capsuleGetPointerNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node release_capsuleGetPointerNode__field4_;
            private static final InlineSupport.StateField STATE_0_Execute_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode INLINED_RELEASE_CAPSULE_GET_POINTER_NODE_ = PythonCextCapsuleBuiltinsFactory.PyCapsuleGetPointerNodeGen.inline(InlineSupport.InlineTarget.create(
                            PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode.class, STATE_0_Execute_UPDATER.subUpdater(3, 7),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "release_capsuleGetPointerNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "release_capsuleGetPointerNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "release_capsuleGetPointerNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "release_capsuleGetPointerNode__field4_", Node.class)));
            /**
             * The release callback node is inlined without any state bits or reference fields of
             * its own.
             */
            private static final ArrowArrayReleaseCallbackNode INLINED_RELEASE_ARRAY_RELEASE_NODE_ = ArrowArrayReleaseCallbackNodeGen.inline(InlineSupport.InlineTarget.create(
                            ArrowArrayReleaseCallbackNode.class));

            protected Cached(Object receiver) {
                ArrowArrayCapsuleDestructor castReceiver = (ArrowArrayCapsuleDestructor) receiver;
                // Stores the exact runtime class, so an instance of a subclass is not accepted by
                // this library instance.
                receiverClass_ = (Class<? extends ArrowArrayCapsuleDestructor>) castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            /**
             * Returns true when doError applies. With the release bit set, this holds whenever
             * execution got past the release branch. With only the error bit set, it needs a
             * cached interop library that rejects the arguments. For example, state 0b110 with
             * pointer arguments gives false, so the call goes on to specialize.
             */
            private boolean fallbackGuard_(int state_0, ArrowArrayCapsuleDestructor arg0Value, Object[] arg1Value) {
                InteropLibrary interopLib__ = this.release_interopLib_;
                if ((state_0 & 0b1) == 0 && ((state_0 & 0b10) == 0 || interopLib__ == null || ArrowArrayCapsuleDestructor.Execute.isPointer(arg1Value, interopLib__))) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ArrowArrayCapsuleDestructor arg0Value = CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state_0 = this.state_0_;
                // The mask 0b101 tests whether either path is active; a fresh node with state 0
                // goes straight to executeAndSpecialize.
                if ((state_0 & 0b101) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        InteropLibrary interopLib__ = this.release_interopLib_;
                        if (interopLib__ != null) {
                            CApiTransitions.NativeToPythonNode nativeToPythonNode__ = this.release_nativeToPythonNode_;
                            if (nativeToPythonNode__ != null) {
                                // The guard is checked again on every call, because a node that
                                // has seen pointer arguments can still receive others.
                                if (ArrowArrayCapsuleDestructor.Execute.isPointer(arg1Value, interopLib__)) {
                                    // This node serves as the inlining target, since the inlined
                                    // capsule and release nodes keep their state in this object's
                                    // fields.
                                    Node inliningTarget__ = (Node) this;
                                    return ArrowArrayCapsuleDestructor.Execute.doRelease(arg0Value, arg1Value, interopLib__, inliningTarget__, nativeToPythonNode__, INLINED_RELEASE_CAPSULE_GET_POINTER_NODE_, INLINED_RELEASE_ARRAY_RELEASE_NODE_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return ArrowArrayCapsuleDestructor.Execute.doError(arg0Value, arg1Value);
                    }
                }
                // Throws away compiled code that assumed the current state, because specializing
                // changes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(ArrowArrayCapsuleDestructor arg0Value, Object[] arg1Value) {
                int state_0 = this.state_0_;
                Node inliningTarget__ = null;
                // Creates a fresh dispatched interop library with a dispatch limit of 1 and adopts
                // it as a child before either path is chosen.
                InteropLibrary interopLib__ = insert(INTEROP_LIBRARY_.createDispatched(1));
                // Caches the library and sets bit 1 on the first specialization, so fallbackGuard_
                // can later run isPointer against it. The local state is written back only when a
                // path is chosen.
                if ((state_0 & 0b10) == 0) {
                    Objects.requireNonNull(insert(interopLib__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the adopted node fully visible before its reference is
                    // published to threads that read the field without locking.
                    VarHandle.storeStoreFence();
                    this.release_interopLib_ = interopLib__;
                    state_0 = state_0 | 0b10;
                }
                // Picks doRelease when the arguments pass the pointer check; any other arguments
                // fall through to doError.
                if (ArrowArrayCapsuleDestructor.Execute.isPointer(arg1Value, interopLib__)) {
                    Objects.requireNonNull(insert(interopLib__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.release_interopLib_ = interopLib__;
                    inliningTarget__ = (Node) this;
                    CApiTransitions.NativeToPythonNode nativeToPythonNode__ = insert(CApiTransitions.NativeToPythonNode.create());
                    Objects.requireNonNull(nativeToPythonNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.release_nativeToPythonNode_ = nativeToPythonNode__;
                    // Setting bit 0 and storing the state lets later pointer calls take the fast
                    // branch in execute.
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return ArrowArrayCapsuleDestructor.Execute.doRelease(arg0Value, arg1Value, interopLib__, inliningTarget__, nativeToPythonNode__, INLINED_RELEASE_CAPSULE_GET_POINTER_NODE_, INLINED_RELEASE_ARRAY_RELEASE_NODE_);
                }
                // Both bits can end up set. For example, a first non-pointer call gives 0b110, and
                // a later pointer call raises it to 0b111.
                state_0 = state_0 | 0b100;
                this.state_0_ = state_0;
                return ArrowArrayCapsuleDestructor.Execute.doError(arg0Value, arg1Value);
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Defers to the receiver's own isExecutable rather than answering with a constant.
                return (CompilerDirectives.castExact(receiver, receiverClass_)).isExecutable();
            }
        }

        @GeneratedBy(ArrowArrayCapsuleDestructor.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            private final Class<? extends ArrowArrayCapsuleDestructor> receiverClass_;

            protected Uncached(Object receiver) {
                receiverClass_ = (Class<? extends ArrowArrayCapsuleDestructor>) (((ArrowArrayCapsuleDestructor) receiver).getClass());
            }

            /**
             * Each method carries a boundary that keeps this slow path out of partially evaluated
             * code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, receiverClass_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                ArrowArrayCapsuleDestructor arg0Value = (ArrowArrayCapsuleDestructor) arg0Value_;
                // Uses the same isPointer guard as the cached path, with the uncached interop
                // library in place of a dispatched one.
                if (ArrowArrayCapsuleDestructor.Execute.isPointer(arg1Value, INTEROP_LIBRARY_.getUncached())) {
                    // Passes uncached instances of every helper node, with this library as the
                    // inlining target, so the release path needs no specialization state.
                    return ArrowArrayCapsuleDestructor.Execute.doRelease(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(), (Node) this, CApiTransitions.NativeToPythonNode.getUncached(), PythonCextCapsuleBuiltinsFactory.PyCapsuleGetPointerNodeGen.getUncached(), ArrowArrayReleaseCallbackNodeGen.getUncached());
                }
                return ArrowArrayCapsuleDestructor.Execute.doError(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Uses a plain cast here, whereas the cached path uses castExact.
                return ((ArrowArrayCapsuleDestructor) receiver).isExecutable();
            }
        }
    }
}
