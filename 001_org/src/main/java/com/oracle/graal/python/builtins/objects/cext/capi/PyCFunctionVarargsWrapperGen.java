/*
 * Exposes PyCFunctionVarargsWrapper to InteropLibrary so that an interop "execute" message sent to
 * such a wrapper reaches the wrapper's own execute method, together with the helper nodes it
 * needs. A static initializer registers the export. The export then hands out either a Cached
 * library or an Uncached one. On its first call, the Cached library builds one set of child nodes
 * inside an ExecuteData node and reuses it afterwards. The Uncached library passes shared uncached
 * node instances on every call and keeps no state. Three of the cached helpers are inlined, so
 * their state lives in ExecuteData fields reached through static field descriptors.
 */
package com.oracle.graal.python.builtins.objects.cext.capi;

import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodes;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodesFactory;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNode;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNodeGen;
import com.oracle.graal.python.nodes.argument.positional.ExecutePositionalStarargsNode;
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

@GeneratedBy(PyCFunctionWrapper.PyCFunctionVarargsWrapper.class)
final class PyCFunctionVarargsWrapperGen {
    static {
        // Runs when the class is initialized, so library lookups for the varargs wrapper class
        // find these exports.
        LibraryExport.register(PyCFunctionWrapper.PyCFunctionVarargsWrapper.class, new InteropLibraryExports());
    }

    /**
     * Holds only the static registration and nested classes, so it is never instantiated.
     */
    private PyCFunctionVarargsWrapperGen() {
    }

    @GeneratedBy(PyCFunctionWrapper.PyCFunctionVarargsWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for exactly the varargs wrapper receiver class.
            super(InteropLibrary.class, PyCFunctionWrapper.PyCFunctionVarargsWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Checked only when assertions are enabled; the cast in execute relies on the same
            // receiver type.
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionVarargsWrapper;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionVarargsWrapper;
            return new Cached(receiver);
        }

        @GeneratedBy(PyCFunctionWrapper.PyCFunctionVarargsWrapper.class)
        private static final class Cached extends PyCFunctionWrapperGen.InteropLibraryExports.Cached {
            /**
             * Bits of this int are shared with the inlined argument-creation node: subUpdater(0,
             * 31) gives it bits 0 through 30.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_0_");
            /**
             * Split between two inlined nodes: subUpdater(0, 2) gives the dispatch node bits 0 and
             * 1, and subUpdater(2, 24) gives the exception node bits 2 through 25.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_1_");
            /**
             * A single static instance is shared by all Cached libraries. Its per-site data sits
             * in the named ExecuteData fields (three ints and eight nodes), so every call must
             * pass the matching ExecuteData node as the inlining target.
             */
            private static final CreateArgumentsNode.CreateAndCheckArgumentsNode INLINED_CREATE_ARGS_NODE_ = CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.inline(InlineSupport.InlineTarget.create(CreateArgumentsNode.CreateAndCheckArgumentsNode.class,
                    Cached.EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(0, 31),
                    InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field1_"),
                    InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field2_"),
                    InlineSupport.IntField.create(ExecuteData.lookup_(), "createArgsNode__field3_"),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field4_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field5_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field6_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field7_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field8_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field9_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field10_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "createArgsNode__field11_", Node.class)));
            /**
             * Inlined dispatch node, with its two node references stored in ExecuteData.
             */
            private static final PyCFunctionWrapper.CallTargetDispatchNode INLINED_INVOKE_NODE_ = PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.inline(InlineSupport.InlineTarget.create(PyCFunctionWrapper.CallTargetDispatchNode.class,
                    Cached.EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(0, 2),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field2_", Node.class)));
            /**
             * Inlined exception converter, with one Object[] and four node references stored in
             * ExecuteData.
             */
            private static final CExtCommonNodes.TransformExceptionToNativeNode INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_ = CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.inline(InlineSupport.InlineTarget.create(CExtCommonNodes.TransformExceptionToNativeNode.class,
                    Cached.EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(2, 24),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field1_", Object[].class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field2_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field3_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field4_", Node.class),
                    InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field5_", Node.class)));
            /**
             * Zero means unspecialized, and bit 0 marks the single specialization as active.
             * Because the field is compilation-final, compiled code treats it as a constant, so
             * any change must go through invalidation.
             */
            @CompilerDirectives.CompilationFinal
            private int specializationState;
            @Node.Child
            private ExecuteData execute_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PyCFunctionWrapper.PyCFunctionVarargsWrapper wrapper = (PyCFunctionWrapper.PyCFunctionVarargsWrapper)receiver;
                int state = specializationState;
                // Both the state bit and a non-null cache are checked before reuse; if either is
                // missing, control falls through to specialization.
                if (state != 0 /* is-active execute(PyCFunctionVarargsWrapper, Object[], Node, CApiTransitions.PythonToNativeNewRefNode, ExecutePositionalStarargsNode, CreateArgumentsNode.CreateAndCheckArgumentsNode, PyCFunctionWrapper.CallTargetDispatchNode, CApiTransitions.NativeToPythonNode, CExtCommonNodes.TransformExceptionToNativeNode, GilNode) */) {
                    ExecuteData cache = this.execute_cache;
                    if (cache != null) {
                        // The ExecuteData node is the inlining target because the inlined nodes'
                        // fields are declared on it.
                        Node inliningTarget = cache;
                        return wrapper.execute(args, inliningTarget, cache.toNativeNode_, cache.posStarargsNode_, INLINED_CREATE_ARGS_NODE_, INLINED_INVOKE_NODE_, cache.toJavaNode_, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, cache.gil_);
                    }
                }
                // Discards compiled code that assumed the unspecialized state, so the new state is
                // picked up on recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(wrapper, args);
            }

            /**
             * Builds the cache, stores it, sets the state, and then performs the call using the
             * freshly created nodes.
             */
            private Object executeAndSpecialize(PyCFunctionWrapper.PyCFunctionVarargsWrapper wrapper, Object[] args) throws ArityException {
                int state = specializationState;
                Node inliningTarget = null;
                // insert adopts ExecuteData as a child of this library node; each later
                // cache.insert adopts a helper under ExecuteData.
                ExecuteData cache = this.insert(new ExecuteData());
                inliningTarget = cache;
                CApiTransitions.PythonToNativeNewRefNode toNativeNode = cache.insert(CApiTransitions.PythonToNativeNewRefNode.create());
                // If the factory returns null, a NullPointerException with this message is thrown
                // instead of a null child being stored; the same guard follows each create()
                // below.
                Objects.requireNonNull(toNativeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache.toNativeNode_ = toNativeNode;
                ExecutePositionalStarargsNode posStarargsNode = cache.insert(ExecutePositionalStarargsNode.create());
                Objects.requireNonNull(posStarargsNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache.posStarargsNode_ = posStarargsNode;
                CApiTransitions.NativeToPythonNode toJavaNode = cache.insert(CApiTransitions.NativeToPythonNode.create());
                Objects.requireNonNull(toJavaNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache.toJavaNode_ = toJavaNode;
                GilNode gil = cache.insert(GilNode.create());
                Objects.requireNonNull(gil, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache.gil_ = gil;
                // Ensures that all child fields written above become visible before execute_cache
                // is published, so a thread that sees a non-null cache also sees its children.
                VarHandle.storeStoreFence();
                this.execute_cache = cache;
                // With one specialization, the state only moves from 0 to 1.
                state = state | 0b1 /* add-active execute(PyCFunctionVarargsWrapper, Object[], Node, CApiTransitions.PythonToNativeNewRefNode, ExecutePositionalStarargsNode, CreateArgumentsNode.CreateAndCheckArgumentsNode, PyCFunctionWrapper.CallTargetDispatchNode, CApiTransitions.NativeToPythonNode, CExtCommonNodes.TransformExceptionToNativeNode, GilNode) */;
                specializationState = state;
                // The first call uses the local variables directly rather than reading them back
                // from the cache.
                return wrapper.execute(args, inliningTarget, toNativeNode, posStarargsNode, INLINED_CREATE_ARGS_NODE_, INLINED_INVOKE_NODE_, toJavaNode, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, gil);
            }

            @GeneratedBy(PyCFunctionWrapper.PyCFunctionVarargsWrapper.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Accessed only through the StateField descriptors created with this field's name
                 * in Cached. Renaming the field breaks those string lookups.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int execute_state_0_;
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int execute_state_1_;
                @Node.Child
                CApiTransitions.PythonToNativeNewRefNode toNativeNode_;
                @Node.Child
                ExecutePositionalStarargsNode posStarargsNode_;
                /**
                 * Opaque storage owned by the inlined argument-creation node and reached only
                 * through the IntField and ReferenceField descriptors by name. None of these
                 * fields is read directly in this class.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int createArgsNode__field1_;
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int createArgsNode__field2_;
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int createArgsNode__field3_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field4_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field5_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field6_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field7_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field8_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field9_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field10_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node createArgsNode__field11_;
                /**
                 * Storage for the two node references of the inlined dispatch node.
                 */
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node invokeNode__field1_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node invokeNode__field2_;
                /**
                 * Regular cached child, also passed as the inlining target's sibling, that
                 * converts results from native back to Python values.
                 */
                @Node.Child
                CApiTransitions.NativeToPythonNode toJavaNode_;
                /**
                 * dimensions = 1 makes the array's elements compilation-final as well as the
                 * reference, so compiled code may fold the elements as constants.
                 */
                @CompilerDirectives.CompilationFinal(dimensions = 1)
                @InlineSupport.UnsafeAccessedField
                private Object[] transformExceptionToNativeNode__field1_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node transformExceptionToNativeNode__field2_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node transformExceptionToNativeNode__field3_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node transformExceptionToNativeNode__field4_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node transformExceptionToNativeNode__field5_;
                /**
                 * The GIL node the wrapper's execute receives for acquiring and releasing the
                 * interpreter lock.
                 */
                @Node.Child
                GilNode gil_;

                ExecuteData() {
                }

                /**
                 * Returns a lookup created inside ExecuteData, which grants the InlineSupport
                 * descriptors access to its private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        @GeneratedBy(PyCFunctionWrapper.PyCFunctionVarargsWrapper.class)
        @DenyReplace
        private static final class Uncached extends PyCFunctionWrapperGen.InteropLibraryExports.Uncached {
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
            public Object execute(Object receiver, Object... args) throws ArityException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                PyCFunctionWrapper.PyCFunctionVarargsWrapper wrapper = (PyCFunctionWrapper.PyCFunctionVarargsWrapper)receiver;
                // Passes this library as the inlining target. The uncached singletons ignore
                // inlined-field storage, so no ExecuteData node is needed.
                return wrapper.execute(args, this, CApiTransitions.PythonToNativeNewRefNode.getUncached(), ExecutePositionalStarargsNode.getUncached(), CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.getUncached(), PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.getUncached(), CApiTransitions.NativeToPythonNode.getUncached(), CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.getUncached(), GilNode.getUncached());
            }
        }
    }
}
