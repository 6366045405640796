/*
 * Provides the InteropLibrary implementation through which a PyCFunctionBinaryWrapper is executed,
 * and registers it with the library system when the class loads. Both a cached and an uncached
 * variant route the execute message into wrapper.execute. Each hands it nodes that convert values
 * between native and Python form, call a binary method, dispatch the call target, build and check
 * arguments, turn exceptions into native form, and handle the GIL. The cached variant creates
 * those nodes lazily on the first call, stores them in one ExecuteData child, and sets state0 so
 * later calls take the fast path. The uncached variant passes shared uncached singletons on every
 * call.
 */
package com.oracle.graal.python.builtins.objects.cext.capi;

import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodes;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodesFactory;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNode;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNodeGen;
import com.oracle.graal.python.nodes.call.special.CallBinaryMethodNode;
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

@GeneratedBy(PyCFunctionWrapper.PyCFunctionBinaryWrapper.class)
final class PyCFunctionBinaryWrapperGen {

    static {
        // Registering in the static initializer ties these exports to the wrapper class as soon as
        // this class is loaded, so library lookups for a PyCFunctionBinaryWrapper receiver can
        // resolve to Cached or Uncached below.
        LibraryExport.register(PyCFunctionWrapper.PyCFunctionBinaryWrapper.class, new InteropLibraryExports());
    }

    /**
     * Holds only the static registration and nested types, and is never instantiated.
     */
    private PyCFunctionBinaryWrapperGen() {
    }

    @GeneratedBy(PyCFunctionWrapper.PyCFunctionBinaryWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares these exports as InteropLibrary messages for the PyCFunctionBinaryWrapper
            // receiver class, which is the pairing the asserts in both factory methods below
            // check.
            super(InteropLibrary.class, PyCFunctionWrapper.PyCFunctionBinaryWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionBinaryWrapper;
            // A new Uncached is built per request; it holds only the receiver, because every node
            // it passes to the wrapper is an uncached singleton.
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionBinaryWrapper;
            // Each Cached instance starts with state0 at zero and no ExecuteData, so its first
            // execute call always goes through executeAndSpecialize.
            return new Cached(receiver);
        }

        @GeneratedBy(PyCFunctionWrapper.PyCFunctionBinaryWrapper.class)
        private static final class Cached extends PyCFunctionWrapperGen.InteropLibraryExports.Cached {

            /**
             * Null until executeAndSpecialize publishes it; it holds every cached node plus the
             * storage for the three inlined nodes.
             */
            @Node.Child private ExecuteData executeCache;

            /**
             * Bit 0 is set once executeCache has been published, and zero means execute must
             * specialize first.
             */
            @CompilerDirectives.CompilationFinal private int state0;

            /**
             * Updaters over ExecuteData's two int state fields, which the static inlined nodes
             * below split into bit ranges.
             */
            private static final InlineSupport.StateField EXECUTE_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_0_");
            private static final InlineSupport.StateField EXECUTE_STATE_1_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_1_");
            /**
             * Static and shared by all Cached instances: the inlined node keeps no state of its
             * own, reading bits 0–1 of execute_state_0_ and the two invokeNode fields of whichever
             * ExecuteData is passed as the inlining target.
             */
            private static final PyCFunctionWrapper.CallTargetDispatchNode INLINED_INVOKE_NODE = PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.inline(InlineSupport.InlineTarget.create(
                            PyCFunctionWrapper.CallTargetDispatchNode.class, EXECUTE_STATE_0_UPDATER.subUpdater(0, 2),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field2_", Node.class)));
            /**
             * Uses 31 bits of execute_state_1_ starting at bit 0, plus three int fields and eight
             * Node fields of ExecuteData; having its own state word keeps it apart from the other
             * inlined nodes.
             */
            private static final CreateArgumentsNode.CreateAndCheckArgumentsNode INLINED_CREATE_ARGS_NODE = CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.inline(
                            InlineSupport.InlineTarget.create(CreateArgumentsNode.CreateAndCheckArgumentsNode.class,
                                            EXECUTE_STATE_1_UPDATER.subUpdater(0, 31), InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field1_"),
                                            InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field2_"), InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field3_"),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field4_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field5_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field6_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field7_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field8_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field9_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field10_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field11_", Node.class)));
            /**
             * Takes 24 bits of execute_state_0_ starting at bit 2, that is bits 2 through 25,
             * right after the invoke node's two bits, so both share one int without overlapping.
             */
            private static final CExtCommonNodes.TransformExceptionToNativeNode INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE = CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.inline(
                            InlineSupport.InlineTarget.create(CExtCommonNodes.TransformExceptionToNativeNode.class,
                                            EXECUTE_STATE_0_UPDATER.subUpdater(2, 24), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field1_", Object[].class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field4_", Node.class),
                                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field5_", Node.class)));

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PyCFunctionWrapper.PyCFunctionBinaryWrapper wrapper = (PyCFunctionWrapper.PyCFunctionBinaryWrapper) receiver;
                // Reads state0 once into a local so the check below works on a single value.
                int state = state0;
                if (state != 0) {
                    ExecuteData executeData = this.executeCache;
                    // Both the state bit and a non-null cache are required; if either is missing,
                    // control falls through to specialization.
                    if (executeData != null) {
                        // Passing executeData as the inlining target is what lets the static
                        // inlined nodes find their fields in this instance's cache.
                        Node inliningTarget = executeData;
                        return wrapper.execute(args, inliningTarget, executeData.toNativeNode, executeData.callBinaryMethodNode, INLINED_INVOKE_NODE, INLINED_CREATE_ARGS_NODE, executeData.toJavaNode,
                                        INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE, executeData.gil);
                    }
                }
                // Reaching specialization invalidates compiled code built on the current state,
                // and the rest of the call runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(wrapper, args);
            }

            /**
             * Declares only ArityException, so on this path wrapper.execute can throw no other
             * checked exception, which is narrower than what execute declares.
             */
            private Object executeAndSpecialize(PyCFunctionWrapper.PyCFunctionBinaryWrapper wrapper, Object[] args) throws ArityException {
                int state = state0;
                Node inliningTarget = null;
                // insert adopts the new ExecuteData as a child of this library node, so the nodes
                // inserted into it below get a proper parent chain.
                ExecuteData executeData = insert(new ExecuteData());
                inliningTarget = executeData;
                {
                    // Each cached node is inserted into executeData rather than into this, which
                    // makes ExecuteData the parent of all of them.
                    CApiTransitions.PythonToNativeNewRefNode toNativeNode__ = (executeData.insert((CApiTransitions.PythonToNativeNewRefNode.create())));
                    // requireNonNull enforces that the create() factory does not yield null, since
                    // a null child would look the same as an unfilled cache.
                    Objects.requireNonNull(toNativeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    executeData.toNativeNode = toNativeNode__;
                    CallBinaryMethodNode callBinaryMethodNode__ = (executeData.insert(CallBinaryMethodNode.create()));
                    Objects.requireNonNull(callBinaryMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    executeData.callBinaryMethodNode = callBinaryMethodNode__;
                    CApiTransitions.NativeToPythonNode toJavaNode__ = (executeData.insert((CApiTransitions.NativeToPythonNode.create())));
                    Objects.requireNonNull(toJavaNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    executeData.toJavaNode = toJavaNode__;
                    GilNode gil__ = (executeData.insert((GilNode.create())));
                    Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    executeData.gil = gil__;
                    // The fence orders all the field writes above before executeCache is
                    // published, so a thread that reads the reference sees initialized child
                    // fields.
                    VarHandle.storeStoreFence();
                    this.executeCache = executeData;
                    // Bit 0 is set only after the cache reference is written, matching the order
                    // in which execute checks the bit and then the cache.
                    state = state | 0b1;
                    state0 = state;
                    // The first call uses the freshly created locals directly instead of reading
                    // them back from executeData.
                    return wrapper.execute(args, inliningTarget, toNativeNode__, callBinaryMethodNode__, INLINED_INVOKE_NODE, INLINED_CREATE_ARGS_NODE, toJavaNode__,
                                    INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE, gil__);
                }
            }

            @GeneratedBy(PyCFunctionWrapper.PyCFunctionBinaryWrapper.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bit-packed state words owned by the inlined nodes; CompilationFinal lets
                 * compiled code treat them as constants until specialization changes them.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_1_;
                @Node.Child CApiTransitions.PythonToNativeNewRefNode toNativeNode;
                @Node.Child CallBinaryMethodNode callBinaryMethodNode;
                /**
                 * Fields named after an inlined node are its storage and are reached only through
                 * the updaters declared in Cached, hence the UnsafeAccessedField marking.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeNode__field2_;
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
                @Node.Child CApiTransitions.NativeToPythonNode toJavaNode;
                /**
                 * dimensions = 1 makes the array elements compilation-final too, not just the
                 * array reference.
                 */
                @CompilerDirectives.CompilationFinal(dimensions = 1) @InlineSupport.UnsafeAccessedField private Object[] transformExceptionToNativeNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field5_;
                @Node.Child GilNode gil;

                ExecuteData() {
                }

                /**
                 * Returns a Lookup created inside ExecuteData, which grants the private-field
                 * access that StateField, IntField and ReferenceField need to build their
                 * updaters.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

        @GeneratedBy(PyCFunctionWrapper.PyCFunctionBinaryWrapper.class)
        @DenyReplace
        private static final class Uncached extends PyCFunctionWrapperGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Kept behind a TruffleBoundary so this uncached check is not inlined into
                // compiled code, while still using the superclass's receiver test.
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... args) throws ArityException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                PyCFunctionWrapper.PyCFunctionBinaryWrapper wrapper = (PyCFunctionWrapper.PyCFunctionBinaryWrapper) receiver;
                // Passes this as the inlining target together with each node's uncached singleton,
                // so the same wrapper.execute runs without any ExecuteData storage.
                return wrapper.execute(args, this, CApiTransitions.PythonToNativeNewRefNode.getUncached(), CallBinaryMethodNode.getUncached(), PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.getUncached(),
                                CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.getUncached(), CApiTransitions.NativeToPythonNode.getUncached(), CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.getUncached(),
                                GilNode.getUncached());
            }
        }

    }
}
