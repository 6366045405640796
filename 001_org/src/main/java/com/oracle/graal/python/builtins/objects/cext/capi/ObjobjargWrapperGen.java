/*
 * Lets interop `execute` calls on an ObjobjargWrapper reach `wrapper.execute`, which receives a
 * mapping-assign-subscript slot call node, a native-to-Python conversion node, an arity profile,
 * an exception-to-native transform node and a GIL node. The static initializer registers an
 * InteropLibrary export that yields either a Cached or an Uncached library per receiver. On its
 * first call, Cached builds one ExecuteData child that holds the helper nodes and the packed state
 * of the inlined ones, then sets a state bit. Later calls pass those stored nodes straight
 * through. Uncached passes shared uncached instances and keeps no state.
 */
package com.oracle.graal.python.builtins.objects.cext.capi;

import com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.ObjobjargWrapper;
import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions.NativeToPythonNode;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodes;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodesFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotMpAssSubscript;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotMpAssSubscriptFactory;
import com.oracle.graal.python.runtime.GilNode;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ObjobjargWrapper.class)
final class ObjobjargWrapperGen {

    static {
        // The registration runs when this class is initialized and ties the exports below to the
        // ObjobjargWrapper receiver class.
        LibraryExport.register(ObjobjargWrapper.class, new InteropLibraryExports());
    }

    /**
     * The class only holds static members and is never instantiated.
     */
    private ObjobjargWrapperGen() {
    }

    @GeneratedBy(ObjobjargWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds these exports to InteropLibrary for ObjobjargWrapper receivers.
            super(InteropLibrary.class, ObjobjargWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The cast in the returned library depends on this receiver type, though the check
            // only runs with assertions enabled.
            assert receiver instanceof ObjobjargWrapper;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ObjobjargWrapper;
            // Each call makes a fresh Cached, so specialization state is kept per library instance
            // and not shared between instances.
            return new Cached(receiver);
        }

        @GeneratedBy(ObjobjargWrapper.class)
        private static final class Cached extends PyProcsWrapperGen.InteropLibraryExports.Cached {

            /**
             * One int in ExecuteData holds the state of all three inlined nodes in disjoint bit
             * ranges: bits 0–5 for the call node, 6–7 for the arity profile and 8–31 for the
             * exception transform. That totals 6 + 2 + 24 = 32 bits, which fills the int exactly,
             * so these ranges must not overlap or grow.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_0_");
            /**
             * Besides its six state bits, the inlined call node keeps its child nodes in the five
             * callNode__field fields of ExecuteData.
             */
            private static final TpSlotMpAssSubscript.CallSlotMpAssSubscriptNode INLINED_CALL_NODE_ = TpSlotMpAssSubscriptFactory.CallSlotMpAssSubscriptNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotMpAssSubscript.CallSlotMpAssSubscriptNode.class, Cached.EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "callNode__field1_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "callNode__field2_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "callNode__field3_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "callNode__field4_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "callNode__field5_", Node.class)));
            /**
             * The arity profile needs only its two state bits and no reference fields.
             */
            private static final InlinedConditionProfile INLINED_ARITY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(6, 2)));
            /**
             * The exception transform uses 24 state bits, one Object[] field and four Node fields
             * in ExecuteData.
             */
            private static final CExtCommonNodes.TransformExceptionToNativeNode INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_ = CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.inline(InlineSupport.InlineTarget.create(CExtCommonNodes.TransformExceptionToNativeNode.class, Cached.EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(8, 24), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field1_", Object[].class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field2_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field3_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field4_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field5_", Node.class)));
            /**
             * Bit 0 is set once ExecuteData has been built. Being compilation-final, compiled code
             * treats the value as a constant and must be invalidated when it changes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Stays null until the first execute, after which it is never replaced.
             */
            @Node.Child private ExecuteData execute_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object execute(Object receiverValue, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue): "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                ObjobjargWrapper wrapper = ((ObjobjargWrapper) receiverValue);
                int state_0 = this.state_0_;
                {
                    ExecuteData s0_ = this.execute_cache;
                    // Both tests are needed: the state bit says the specialization is active, and
                    // the null test covers a cache that has not yet been published.
                    if (state_0 != 0 && s0_ != null) {
                        // ExecuteData serves as the inlining target, so the inlined nodes read and
                        // write their state and children on that object.
                        Node inliningTarget__ = s0_;
                        return wrapper.execute(args, inliningTarget__, INLINED_CALL_NODE_, s0_.toJavaNode_, INLINED_ARITY_PROFILE_, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, s0_.gil_);
                    }
                }
                // The next step changes compilation-final state, so any compiled code that assumed
                // the old state is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(wrapper, args);
            }

            /**
             * Builds and installs the cache, then serves this first call with the freshly created
             * nodes.
             */
            private Object executeAndSpecialize(ObjobjargWrapper wrapper, Object[] args) throws ArityException {
                int state_0 = this.state_0_;
                Node inliningTarget__ = null;
                // Inserting adopts ExecuteData as a child of this library, and inserting into s0_
                // in turn adopts the helper nodes.
                ExecuteData s0_ = this.insert(new ExecuteData());
                inliningTarget__ = s0_;
                NativeToPythonNode toJavaNode__ = s0_.insert((NativeToPythonNode.create()));
                // A null from create would be cached and then fail on the fast path, so it is
                // rejected here.
                Objects.requireNonNull(toJavaNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.toJavaNode_ = toJavaNode__;
                GilNode gil__ = s0_.insert((GilNode.create()));
                Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.gil_ = gil__;
                // This fence makes the ExecuteData fields visible before the cache reference is
                // stored. A thread that sees a non-null cache therefore sees initialized children.
                VarHandle.storeStoreFence();
                this.execute_cache = s0_;
                // The state is set only after the cache is published, so the fast-path check never
                // passes with a half-built cache.
                state_0 = state_0 | 0b1 /* add-active cached(toJavaNode, gil) */;
                this.state_0_ = state_0;
                return wrapper.execute(args, inliningTarget__, INLINED_CALL_NODE_, toJavaNode__, INLINED_ARITY_PROFILE_, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, gil__);
            }

            @GeneratedBy(ObjobjargWrapper.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Accessed through the sub-updaters defined in Cached, never directly.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node callNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node callNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node callNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node callNode__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node callNode__field5_;
                @Node.Child NativeToPythonNode toJavaNode_;
                /**
                 * With one dimension marked compilation-final, compiled code may treat the array
                 * elements as constants.
                 */
                @CompilerDirectives.CompilationFinal(dimensions = 1) @InlineSupport.UnsafeAccessedField private Object[] transformExceptionToNativeNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field5_;
                @Node.Child GilNode gil_;

                ExecuteData() {
                }

                /**
                 * Gives InlineSupport access to this class's private fields by name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return java.lang.invoke.MethodHandles.lookup();
                }

            }
        }

        @GeneratedBy(ObjobjargWrapper.class)
        @DenyReplace
        private static final class Uncached extends PyProcsWrapperGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... args) throws ArityException {
                assert this.accepts(receiverValue): "Invalid library usage. Library does not accept given receiver.";
                ObjobjargWrapper wrapper = ((ObjobjargWrapper) receiverValue);
                // `this` is passed as the inlining target, and each helper is an uncached
                // instance, so no inlined state is kept between calls.
                return wrapper.execute(args, this, TpSlotMpAssSubscriptFactory.CallSlotMpAssSubscriptNodeGen.getUncached(), NativeToPythonNode.getUncached(), InlinedConditionProfile.getUncached(), CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.getUncached(), GilNode.getUncached());
            }
        }
    }
}
