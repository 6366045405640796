/*
 * Exports the interop execute and isExecutable messages for ArrowSchemaCapsuleDestructor, so the
 * destructor can be invoked like a function through InteropLibrary. Each call is routed by the
 * ArrowSchemaCapsuleDestructor.Execute.isPointer guard on the arguments. When the guard holds,
 * doRelease runs with an interop library, a release-callback node, a native-to-Python converter
 * and a capsule pointer getter; otherwise doError handles the call. Cached keeps those helpers as
 * its own children and records the branches it has used in one packed int, specializing on first
 * use. Uncached evaluates the guard again on every call and uses uncached helpers.
 */
package com.oracle.graal.python.nodes.arrow.capsule;

import com.oracle.graal.python.builtins.modules.cext.PythonCextCapsuleBuiltins.PyCapsuleGetPointerNode;
import com.oracle.graal.python.builtins.modules.cext.PythonCextCapsuleBuiltinsFactory.PyCapsuleGetPointerNodeGen;
import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions.NativeToPythonNode;
import com.oracle.graal.python.nodes.arrow.release_callback.ArrowSchemaReleaseCallbackNode;
import com.oracle.graal.python.nodes.arrow.release_callback.ArrowSchemaReleaseCallbackNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ArrowSchemaCapsuleDestructor.class)
@SuppressWarnings("javadoc")
public final class ArrowSchemaCapsuleDestructorGen {

    private ArrowSchemaCapsuleDestructorGen() {
    }

    /**
     * Used only by the accepts assertions, to confirm the receiver does not dispatch dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies both the dispatched interop library cached by Cached and the uncached one used by
     * Uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registering in the static initializer makes the export available as soon as this class
        // is loaded, before any library lookup for the destructor type.
        LibraryExport.register(ArrowSchemaCapsuleDestructor.class, new InteropLibraryExports());
    }

    @GeneratedBy(ArrowSchemaCapsuleDestructor.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ArrowSchemaCapsuleDestructor.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof ArrowSchemaCapsuleDestructor;
            InteropLibrary uncached = new Uncached(receiverValue);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof ArrowSchemaCapsuleDestructor;
            return new Cached(receiverValue);
        }

        @GeneratedBy(ArrowSchemaCapsuleDestructor.class)
        public static class Cached extends InteropLibrary {

            /**
             * Exact runtime class of the first receiver; accepts matches only this class, so an
             * instance of another subclass needs a separate library instance.
             */
            private final Class<? extends ArrowSchemaCapsuleDestructor> receiverClass;

            /**
             * Bit layout, read from the code: bit 0 marks doRelease active, bit 1 marks
             * interopLib_ stored, and bit 2 marks doError active. Bit 3 is lent to the inlined
             * release-callback node and bits 4 to 10 to the inlined capsule pointer getter. After
             * one pointer call, for example, the low three bits read 0b011.
             */
            @CompilationFinal @UnsafeAccessedField private int state_;
            @Child private InteropLibrary interopLib_;
            /**
             * Storage for the inlined release-callback node; it is reached only through
             * INLINED_RELEASE_CALLBACK_NODE, by field name.
             */
            @Child @UnsafeAccessedField private Node releaseCallbackNode;
            @Child private NativeToPythonNode nativeToPythonNode_;
            /**
             * These four fields hold the children of the inlined PyCapsuleGetPointerNode, which
             * finds them by name through a MethodHandles lookup, so renaming any of them breaks
             * INLINED_PY_CAPSULE_GET_POINTER_NODE.
             */
            @Child @UnsafeAccessedField private Node pyCapsuleGetPointerNode1;
            @Child @UnsafeAccessedField private Node pyCapsuleGetPointerNode2;
            @Child @UnsafeAccessedField private Node pyCapsuleGetPointerNode3;
            @Child @UnsafeAccessedField private Node pyCapsuleGetPointerNode4;

            protected Cached(Object receiverValue) {
                ArrowSchemaCapsuleDestructor receiverCasted = (ArrowSchemaCapsuleDestructor) receiverValue;
                this.receiverClass = (Class<? extends ArrowSchemaCapsuleDestructor>) receiverCasted.getClass();
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert receiverValue.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiverValue, this.receiverClass);
            }

            /**
             * Decides whether doError may serve the call. If doRelease is already active, reaching
             * this guard means the doRelease guard just failed, so it returns true. Otherwise it
             * returns false when the interop library is not stored yet or the arguments do pass
             * isPointer. That sends the call to executeAndSpecialize, so doRelease gets enabled
             * instead of the error path.
             */
            private boolean fallbackGuard_(int state, ArrowSchemaCapsuleDestructor arg0Value, Object[] arg1Value) {
                InteropLibrary interopLib__ = interopLib_;
                if ((state & 0b1) == 0 && ((state & 0b10) == 0 || interopLib__ == null || ArrowSchemaCapsuleDestructor.Execute.isPointer(arg1Value, interopLib__))) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(Object receiverValue, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ArrowSchemaCapsuleDestructor arg0Value_ = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state = state_;
                // 0b101 tests both specialization bits at once; with neither set the node has not
                // run yet and must specialize.
                if ((state & 0b101) != 0) {
                    // The null checks keep the fast path from using children before
                    // executeAndSpecialize has stored them.
                    if ((state & 0b1) != 0 && interopLib_ != null && nativeToPythonNode_ != null && ArrowSchemaCapsuleDestructor.Execute.isPointer(arg1Value, interopLib_)) {
                        Node inliningTarget;
                        inliningTarget = this;
                        return ArrowSchemaCapsuleDestructor.Execute.doRelease(arg0Value_, arg1Value, inliningTarget, interopLib_, INLINED_RELEASE_CALLBACK_NODE, nativeToPythonNode_, INLINED_PY_CAPSULE_GET_POINTER_NODE);
                    } else if ((state & 0b100) != 0 && fallbackGuard_(state, arg0Value_, arg1Value)) {
                        return ArrowSchemaCapsuleDestructor.Execute.doError(arg0Value_, arg1Value);
                    }
                }
                // state_ is CompilationFinal, so compiled code that assumed its old value is
                // invalidated before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value);
            }

            /**
             * Creates a dispatched interop library with a cache limit of 1 and stores it only
             * while bit 1 is clear. It then evaluates isPointer with that library to choose a
             * branch, sets the matching bit and runs the branch. Bits are only ever ORed in, so if
             * calls alternate between pointer and non-pointer arguments, both specializations stay
             * active.
             */
            private Object executeAndSpecialize(ArrowSchemaCapsuleDestructor arg0Value, Object[] arg1Value) {
                int state = state_;
                Node inliningTarget = null;
                InteropLibrary interopLib__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                if ((state & 0b10) == 0) {
                    Objects.requireNonNull(insert(interopLib__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the child's construction before the field write, so a
                    // reader that sees the field also sees a fully built library.
                    VarHandle.storeStoreFence();
                    interopLib_ = interopLib__;
                    state = state | 0b10;
                }
                if (ArrowSchemaCapsuleDestructor.Execute.isPointer(arg1Value, interopLib__)) {
                    inliningTarget = this;
                    Objects.requireNonNull(insert(interopLib__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    interopLib_ = interopLib__;
                    NativeToPythonNode nativeToPythonNode__ = (NativeToPythonNode) insert((NativeToPythonNode) NativeToPythonNode.create());
                    Objects.requireNonNull((nativeToPythonNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    nativeToPythonNode_ = nativeToPythonNode__;
                    state = state | 0b1 /* add-active Specialization(doRelease(ArrowSchemaCapsuleDestructor, Object[], Node, InteropLibrary, ArrowSchemaReleaseCallbackNode, NativeToPythonNode, PyCapsuleGetPointerNode)) */;
                    // state_ is written only after every child field is filled, so a fast path
                    // that sees bit 0 finds its nodes present.
                    state_ = state;
                    return ArrowSchemaCapsuleDestructor.Execute.doRelease(arg0Value, arg1Value, inliningTarget, interopLib__, INLINED_RELEASE_CALLBACK_NODE, nativeToPythonNode__, INLINED_PY_CAPSULE_GET_POINTER_NODE);
                } else {
                    state = state | 0b100 /* add-active Specialization(doError(ArrowSchemaCapsuleDestructor, Object[])) */;
                    state_ = state;
                    return ArrowSchemaCapsuleDestructor.Execute.doError(arg0Value, arg1Value);
                }
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Delegates to the receiver; the answer depends on no specialization state.
                return ((ArrowSchemaCapsuleDestructor) CompilerDirectives.castExact(receiverValue, this.receiverClass)).isExecutable();
            }

            /**
             * Static, yet each Cached instance has its own state: the inlined node keeps no fields
             * and uses bit 3 of state_ and the releaseCallbackNode field of whichever Cached
             * instance is passed as inlining target.
             */
            private static final ArrowSchemaReleaseCallbackNode INLINED_RELEASE_CALLBACK_NODE = ArrowSchemaReleaseCallbackNodeGen.inline(InlineTarget.create(ArrowSchemaReleaseCallbackNode.class, StateField.create(Cached.lookup_(), "state_").subUpdater(3, 1), ReferenceField.create(Cached.lookup_(), "releaseCallbackNode",
                            Node.class)));
            /**
             * Same scheme with seven state bits starting at bit 4, so these bits do not overlap
             * the three specialization bits or the callback bit.
             */
            private static final PyCapsuleGetPointerNode INLINED_PY_CAPSULE_GET_POINTER_NODE = PyCapsuleGetPointerNodeGen.inline(InlineTarget.create(PyCapsuleGetPointerNode.class, StateField.create(Cached.lookup_(), "state_").subUpdater(4, 7), ReferenceField.create(Cached.lookup_(),
                            "pyCapsuleGetPointerNode1", Node.class), ReferenceField.create(Cached.lookup_(), "pyCapsuleGetPointerNode2", Node.class), ReferenceField.create(Cached.lookup_(), "pyCapsuleGetPointerNode3", Node.class), ReferenceField.create(Cached.lookup_(), "pyCapsuleGetPointerNode4",
                                    Node.class)));

            @SuppressWarnings("unchecked")
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        @GeneratedBy(ArrowSchemaCapsuleDestructor.class)
        @SuppressWarnings("unused")
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * The only field; Uncached caches nothing else, so every call decides its branch from
             * scratch.
             */
            private final Class<? extends ArrowSchemaCapsuleDestructor> receiverClass;

            protected Uncached(Object receiverValue) {
                ArrowSchemaCapsuleDestructor casted = (ArrowSchemaCapsuleDestructor) receiverValue;
                this.receiverClass = (Class<? extends ArrowSchemaCapsuleDestructor>) casted.getClass();
            }

            /**
             * Keeps these calls out of partial evaluation, since they run with uncached helpers
             * and no profiling state.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert receiverValue.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiverValue, this.receiverClass);
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ArrowSchemaCapsuleDestructor arg0Value_ = (ArrowSchemaCapsuleDestructor) receiverValue;
                // isPointer is asked on every call, so one instance may take either branch from
                // call to call.
                if (ArrowSchemaCapsuleDestructor.Execute.isPointer(arg1Value, INTEROP_LIBRARY_.getUncached())) {
                    // this serves as the inlining target, and each helper is its uncached variant,
                    // so no state is written anywhere.
                    return ArrowSchemaCapsuleDestructor.Execute.doRelease(arg0Value_, arg1Value, this, INTEROP_LIBRARY_.getUncached(), ArrowSchemaReleaseCallbackNodeGen.getUncached(), NativeToPythonNode.getUncached(), PyCapsuleGetPointerNodeGen.getUncached());
                } else {
                    return ArrowSchemaCapsuleDestructor.Execute.doError(arg0Value_, arg1Value);
                }
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((ArrowSchemaCapsuleDestructor) receiverValue).isExecutable();
            }

        }

    }

}
