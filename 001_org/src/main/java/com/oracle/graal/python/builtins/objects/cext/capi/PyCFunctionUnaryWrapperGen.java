/*
 * Exposes the unary C-function wrapper to Truffle interop: its execute message forwards to the
 * wrapper's own execute method, together with the helper nodes that method needs. The cached
 * variant builds those helpers on the first call, keeps them in one ExecuteData child node and
 * reuses them on later calls. The uncached variant passes each helper's uncached singleton on
 * every call. Three helpers (argument creation, call-target dispatch, exception transformation)
 * are static shared inlined nodes whose state lives in ExecuteData fields, reached through
 * InlineSupport field handles. The static initializer registers the export under the receiver
 * class.
 */
package com.oracle.graal.python.builtins.objects.cext.capi;

import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodes;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodesFactory;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNode;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNodeGen;
import com.oracle.graal.python.nodes.call.special.CallUnaryMethodNode;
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

// InteropLibrary export for PyCFunctionWrapper.PyCFunctionUnaryWrapper, with a cached
// and an uncached variant of the execute message.
@GeneratedBy(PyCFunctionWrapper.PyCFunctionUnaryWrapper.class)
final class PyCFunctionUnaryWrapperGen {

    static {
        // Registration runs when this holder class is initialized, keyed by the receiver class
        // that the library uses to find these exports.
        LibraryExport.register(PyCFunctionWrapper.PyCFunctionUnaryWrapper.class, new InteropLibraryExports());
    }

    /**
     * Never instantiated; only the static initializer and the nested classes matter.
     */
    private PyCFunctionUnaryWrapperGen() {
    }

    @GeneratedBy(PyCFunctionWrapper.PyCFunctionUnaryWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Exports InteropLibrary for the unary wrapper class; the two false flags and the zero
            // are handed unchanged to LibraryExport's constructor.
            super(InteropLibrary.class, PyCFunctionWrapper.PyCFunctionUnaryWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assert only checks the type when assertions are enabled; otherwise a wrong
            // receiver fails later at the cast in Uncached.execute.
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionUnaryWrapper;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionUnaryWrapper;
            // Each Cached instance owns its own specialization state, unlike the uncached export.
            return new Cached(receiver);
        }

        /**
         * Extends the parent wrapper's cached export, so every message but execute is inherited
         * unchanged.
         */
        @GeneratedBy(PyCFunctionWrapper.PyCFunctionUnaryWrapper.class)
        private static final class Cached extends PyCFunctionWrapperGen.InteropLibraryExports.Cached {

            /**
             * Two int state words in ExecuteData are split between the inlined helpers:
             * execute_state_0_ bits 0 to 30 go to argument creation, execute_state_1_ bits 0 to 1
             * to dispatch and bits 2 to 25 to exception transformation. subUpdater(offset, length)
             * picks those slices, so they must not overlap if a helper needs more bits.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_0_");
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_1_");
            /**
             * This static node keeps no state of its own. Its 31 state bits and eleven slots
             * (three ints, eight Node references) resolve against whatever ExecuteData is passed
             * as the inlining target, so one instance serves every cached library.
             */
            private static final CreateArgumentsNode.CreateAndCheckArgumentsNode INLINED_CREATE_ARGS_NODE_ = CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.inline(InlineSupport.InlineTarget.create(CreateArgumentsNode.CreateAndCheckArgumentsNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(0, 31), InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field1_"), InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field2_"), InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field3_"), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field4_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field5_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field6_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field7_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field8_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field9_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field10_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field11_", Node.class)));
            /**
             * Dispatch uses execute_state_1_ bits 0 and 1 plus two Node slots in ExecuteData.
             */
            private static final PyCFunctionWrapper.CallTargetDispatchNode INLINED_INVOKE_NODE_ = PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.inline(InlineSupport.InlineTarget.create(PyCFunctionWrapper.CallTargetDispatchNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field1_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field2_", Node.class)));
            /**
             * Exception transformation uses execute_state_1_ bits 2 through 25, one Object[] slot
             * and four Node slots in ExecuteData.
             */
            private static final CExtCommonNodes.TransformExceptionToNativeNode INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_ = CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.inline(InlineSupport.InlineTarget.create(CExtCommonNodes.TransformExceptionToNativeNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(2, 24), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field1_", Object[].class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field2_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field3_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field4_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field5_", Node.class)));
            /**
             * Bit 0 is set once the execute specialization is installed. Because the field is
             * compilation-final, compiled code treats it as a constant, so any change to it must
             * follow an invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Stays null until the first execute call installs it.
             */
            @Node.Child private ExecuteData execute_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PyCFunctionWrapper.PyCFunctionUnaryWrapper arg0Value = (PyCFunctionWrapper.PyCFunctionUnaryWrapper) arg0Value_;
                // The fast path needs both the state bit and a non-null cache. The null check also
                // covers a thread that sees the bit before it sees the cache.
                int state_0 = state_0_;
                if (state_0 != 0 /* execute specialization is active */) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        // The ExecuteData node itself is the inlining target, so the static
                        // inlined helpers read and write their state in its fields.
                        Node inliningTarget__ = s0_;
                        return arg0Value.execute(arg1Value, inliningTarget__, s0_.toNativeNode_, s0_.callUnaryNode_, INLINED_CREATE_ARGS_NODE_, INLINED_INVOKE_NODE_, s0_.toJavaNode_, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, s0_.gil_);
                    }
                }
                // On the slow path, compiled code that assumed the uninitialized state is dropped
                // before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Installs the single specialization: it builds every helper, publishes the cache,
             * sets bit 0 and then runs the first call.
             */
            private Object executeAndSpecialize(PyCFunctionWrapper.PyCFunctionUnaryWrapper arg0Value, Object[] arg1Value) throws ArityException {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                // insert adopts ExecuteData as a child of this library node, and the helpers
                // inserted into it below become its children in turn.
                ExecuteData s0_ = insert(new ExecuteData());
                inliningTarget__ = s0_;
                CApiTransitions.PythonToNativeNewRefNode toNativeNode__ = s0_.insert(CApiTransitions.PythonToNativeNewRefNode.create());
                // Each helper factory must yield a non-null node; a null here fails at once
                // instead of leaving an unusable cache.
                Objects.requireNonNull(toNativeNode__, "A specialization cache returned a default value. The cache initializer must never return a " + "default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." /* passed toNativeNode to execute */);
                s0_.toNativeNode_ = toNativeNode__;
                CallUnaryMethodNode callUnaryNode__ = s0_.insert(CallUnaryMethodNode.create());
                Objects.requireNonNull(callUnaryNode__, "A specialization cache returned a default value. The cache initializer must never return a " + "default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." /* passed callUnaryNode to execute */);
                s0_.callUnaryNode_ = callUnaryNode__;
                CApiTransitions.NativeToPythonNode toJavaNode__ = s0_.insert(CApiTransitions.NativeToPythonNode.create());
                Objects.requireNonNull(toJavaNode__, "A specialization cache returned a default value. The cache initializer must never return a " + "default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." /* passed toJavaNode to execute */);
                s0_.toJavaNode_ = toJavaNode__;
                GilNode gil__ = s0_.insert(GilNode.create());
                Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a " + "default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value." /* passed gil to execute */);
                s0_.gil_ = gil__;
                // The fence orders every write to s0_'s fields before execute_cache is published.
                // A thread that reads a non-null cache on the fast path therefore never sees
                // half-filled children.
                VarHandle.storeStoreFence();
                execute_cache = s0_;
                // Only bit 0 is ever used; for example, state 0 becomes 0b1, and later calls take
                // the fast path.
                state_0 = state_0 | 0b1 /* mark execute specialization active */;
                state_0_ = state_0;
                // The first call uses the fresh locals instead of reading them back through
                // execute_cache.
                return arg0Value.execute(arg1Value, inliningTarget__, toNativeNode__, callUnaryNode__, INLINED_CREATE_ARGS_NODE_, INLINED_INVOKE_NODE_, toJavaNode__, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, gil__);
            }

            /**
             * Holds every helper for the execute specialization. DenyReplace keeps it from being
             * swapped out, since the inlined helpers address its fields directly.
             */
            @GeneratedBy(PyCFunctionWrapper.PyCFunctionUnaryWrapper.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits of the inlined argument-creation node, reached only through the StateField
                 * handle.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_0_;
                /**
                 * Bits shared by the dispatch node (low two) and the exception-transformation node
                 * (next twenty-four).
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_1_;
                /**
                 * Ordinary child nodes like this one are read directly and passed to the wrapper's
                 * execute.
                 */
                @Node.Child CApiTransitions.PythonToNativeNewRefNode toNativeNode_;
                @Node.Child CallUnaryMethodNode callUnaryNode_;
                /**
                 * The int and Node slots below belong to the inlined helpers. They are reached
                 * only through the field handles built from lookup_, never by name.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int createArgsNode__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int createArgsNode__field2_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int createArgsNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field5_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field6_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field7_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field8_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field9_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field10_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field11_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeNode__field2_;
                @Node.Child CApiTransitions.NativeToPythonNode toJavaNode_;
                /**
                 * dimensions = 1 makes compiled code treat the array's elements as constants too,
                 * not only the reference.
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
                 * Field handles for these private fields need a Lookup made inside this class, so
                 * the handle factories get it from here.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * One uncached instance serves any receiver of this class, and it stores no specialization
         * state between calls.
         */
        @GeneratedBy(PyCFunctionWrapper.PyCFunctionUnaryWrapper.class)
        @DenyReplace
        private static final class Uncached extends PyCFunctionWrapperGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * The boundary keeps this call out of compiled code; it adds nothing to the parent's
             * check.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws ArityException {
                // The assert is the only receiver check here; the cast below throws if it is
                // disabled and the receiver is wrong.
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                PyCFunctionWrapper.PyCFunctionUnaryWrapper arg0Value = (PyCFunctionWrapper.PyCFunctionUnaryWrapper) arg0Value_;
                // Passes this library node as the inlining target and each helper's uncached
                // singleton, so nothing is specialized or kept between calls.
                return arg0Value.execute(arg1Value, this, CApiTransitions.PythonToNativeNewRefNode.getUncached(), CallUnaryMethodNode.getUncached(), CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.getUncached(), PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.getUncached(), CApiTransitions.NativeToPythonNode.getUncached(), CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.getUncached(), GilNode.getUncached());
            }

        }
    }
}
