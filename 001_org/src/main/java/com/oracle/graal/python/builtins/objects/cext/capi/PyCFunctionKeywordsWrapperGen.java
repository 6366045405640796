/*
 * Makes PyCFunctionKeywordsWrapper executable through InteropLibrary by routing each interop
 * execute call to the wrapper's own execute method, together with the helper nodes that method
 * needs. Two library implementations are registered. Cached builds a child ExecuteData node on its
 * first call, marks execute as specialized in a state word and reuses that cache afterwards.
 * Uncached passes singleton uncached helpers on every call. In Cached, four helpers are stored as
 * child nodes, while four others are shared static inlined nodes whose per-instance state lives in
 * ExecuteData fields reached through field descriptors.
 */
package com.oracle.graal.python.builtins.objects.cext.capi;

import com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodes;
import com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodesFactory;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNode;
import com.oracle.graal.python.nodes.argument.CreateArgumentsNodeGen;
import com.oracle.graal.python.nodes.argument.keywords.ExpandKeywordStarargsNode;
import com.oracle.graal.python.nodes.argument.keywords.ExpandKeywordStarargsNodeGen;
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

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyCFunctionWrapper.PyCFunctionKeywordsWrapper.class)
final class PyCFunctionKeywordsWrapperGen {

    static {
        // Runs when the class is loaded, so that InteropLibrary can find this export for receivers
        // of the keyword wrapper class.
        LibraryExport.register(PyCFunctionWrapper.PyCFunctionKeywordsWrapper.class, new InteropLibraryExports());
    }

    private PyCFunctionKeywordsWrapperGen() {
    }

    @GeneratedBy(PyCFunctionWrapper.PyCFunctionKeywordsWrapper.class)
    @SuppressWarnings("javadoc")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary as the library and to the keyword wrapper class
            // as the receiver type; the remaining arguments keep the library defaults.
            super(InteropLibrary.class, PyCFunctionWrapper.PyCFunctionKeywordsWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionKeywordsWrapper;
            Uncached c = new Uncached(receiver);
            return c;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each cached library instance starts unspecialized; its helper nodes are created on
            // the first execute call, not here.
            assert receiver instanceof PyCFunctionWrapper.PyCFunctionKeywordsWrapper;
            return new Cached(receiver);
        }

        @GeneratedBy(PyCFunctionWrapper.PyCFunctionKeywordsWrapper.class)
        private static final class Cached extends PyCFunctionWrapperGen.InteropLibraryExports.Cached {

            /**
             * Bit 0 is set once execute has been specialized. Because the field is
             * compilation-final, compiled code treats it as a constant, so every change to it must
             * be preceded by invalidation.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private int state_;
            /**
             * Stays null until the first execute call; after that it holds the child helper nodes
             * and the storage for the inlined helpers.
             */
            @Node.Child private ExecuteData executeCache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object execute(Object receiverArg, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PyCFunctionWrapper.PyCFunctionKeywordsWrapper receiver = (PyCFunctionWrapper.PyCFunctionKeywordsWrapper) receiverArg;
                int state = state_;
                if (state != 0) {
                    ExecuteData cache_ = executeCache;
                    if (cache_ != null) {
                        // The inlined helpers keep their state in the fields of whatever node is
                        // passed as inliningTarget, so the cache node itself is passed here.
                        Node inliningTarget = cache_;
                        // The INLINED_* constants are shared by every Cached instance; they hold
                        // no state of their own and read and write through cache_.
                        return receiver.execute(args, inliningTarget, cache_.toNativeNode_, cache_.posStarargsNode_, INLINED_CREATE_ARGS_NODE_, INLINED_INVOKE_NODE_, INLINED_EXPAND_KWARGS_NODE_, cache_.toJavaNode_, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, cache_.gil_);
                    }
                }
                // state_ and executeCache are compilation-final, so compiled code must be
                // invalidated before they are changed; otherwise it would keep using the stale
                // unspecialized view.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, args);
            }

            /**
             * Builds a fresh ExecuteData, fills its four child helpers, publishes it, and then
             * performs the current call with those helpers. Any exception from a helper factory
             * leaves state_ and executeCache unchanged, so the next call tries to specialize
             * again.
             */
            private Object executeAndSpecialize(PyCFunctionWrapper.PyCFunctionKeywordsWrapper receiver, Object[] args) throws ArityException {
                int state = this.state_;
                Node inliningTarget = null;
                // insert adopts the cache node into this library's node tree, so the helpers
                // inserted below it get a parent and an enclosing root.
                ExecuteData cache_ = insert(new ExecuteData());
                // From this point, the inlined helpers used by the first call store their state in
                // the new cache node.
                inliningTarget = cache_;
                {
                    CApiTransitions.PythonToNativeNewRefNode toNativeNode = cache_.insert((CApiTransitions.PythonToNativeNewRefNode.create()));
                    // A null helper would otherwise surface later as a confusing failure inside
                    // execute; this check fails immediately with NullPointerException instead.
                    Objects.requireNonNull(toNativeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    cache_.toNativeNode_ = toNativeNode;
                    ExecutePositionalStarargsNode posStarargsNode = cache_.insert((ExecutePositionalStarargsNode.create()));
                    Objects.requireNonNull(posStarargsNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    cache_.posStarargsNode_ = posStarargsNode;
                    CApiTransitions.NativeToPythonNode toJavaNode = cache_.insert((CApiTransitions.NativeToPythonNode.create()));
                    Objects.requireNonNull(toJavaNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    cache_.toJavaNode_ = toJavaNode;
                    GilNode gil = cache_.insert((GilNode.create()));
                    Objects.requireNonNull(gil, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    cache_.gil_ = gil;
                    // Makes sure all the writes into cache_ become visible before executeCache is
                    // published. Without this, another thread taking the fast path could see the
                    // cache reference while its child fields are still null.
                    VarHandle.storeStoreFence();
                    this.executeCache = cache_;
                    // The fast path only tests for a nonzero state, so setting this single bit is
                    // what enables it, together with a non-null executeCache.
                    state = state | 0b1 /* add execute(Object, Object[]) */;
                    state_ = state;
                    // The first call uses the local helper references directly rather than reading
                    // them back from the cache.
                    return receiver.execute(args, inliningTarget, toNativeNode, posStarargsNode, INLINED_CREATE_ARGS_NODE_, INLINED_INVOKE_NODE_, INLINED_EXPAND_KWARGS_NODE_, toJavaNode, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, gil);
                }
            }

            /**
             * Describes ExecuteData.execute_state_0_ as a bit field, so that inlined helpers can
             * claim slices of it through subUpdater.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_0_");
            /**
             * The second state word is split among three inlined helpers: bits 0–1 for invoke,
             * bits 2–3 for keyword expansion, and bits 4–27 for exception transformation, which is
             * 28 bits in use.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_1_");
            /**
             * The argument creation helper takes 31 bits of state_0, starting at bit 0. It also
             * takes three int fields and eight Node fields of ExecuteData, which must match the
             * field names declared there exactly.
             */
            private static final CreateArgumentsNode.CreateAndCheckArgumentsNode INLINED_CREATE_ARGS_NODE_ = CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.inline(InlineSupport.InlineTarget.create(CreateArgumentsNode.CreateAndCheckArgumentsNode.class,
                            EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(0, 31),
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
             * Dispatches the call target with a 2-bit state slice, subUpdater(0, 2), and two Node
             * fields for its cached children.
             */
            private static final PyCFunctionWrapper.CallTargetDispatchNode INLINED_INVOKE_NODE_ = PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.inline(InlineSupport.InlineTarget.create(
                            PyCFunctionWrapper.CallTargetDispatchNode.class,
                            EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(0, 2),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "invokeNode__field2_", Node.class)));
            /**
             * Expands keyword star arguments using bits 2 and 3 of state_1 and a single Node
             * field.
             */
            private static final ExpandKeywordStarargsNode INLINED_EXPAND_KWARGS_NODE_ = ExpandKeywordStarargsNodeGen.inline(InlineSupport.InlineTarget.create(ExpandKeywordStarargsNode.class,
                            EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(2, 2),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "expandKwargsNode__field1_", Node.class)));
            /**
             * Turns exceptions into native errors. It uses the 24 bits starting at bit 4 of
             * state_1, one Object[] field and four Node fields.
             */
            private static final CExtCommonNodes.TransformExceptionToNativeNode INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_ = CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.inline(InlineSupport.InlineTarget.create(
                            CExtCommonNodes.TransformExceptionToNativeNode.class,
                            EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(4, 24),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field1_", Object[].class),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field5_", Node.class)));

            @GeneratedBy(PyCFunctionWrapper.PyCFunctionKeywordsWrapper.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Both state words are accessed reflectively through the static StateField
                 * descriptors, not by name in this class.
                 */
                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_0_;
                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_1_;
                @Child CApiTransitions.PythonToNativeNewRefNode toNativeNode_;
                @Child ExecutePositionalStarargsNode posStarargsNode_;
                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int createArgsNode__field1_;
                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int createArgsNode__field2_;
                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int createArgsNode__field3_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field4_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field5_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field6_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field7_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field8_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field9_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field10_;
                @Child @InlineSupport.UnsafeAccessedField private Node createArgsNode__field11_;
                @Child @InlineSupport.UnsafeAccessedField private Node invokeNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node invokeNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node expandKwargsNode__field1_;
                @Child CApiTransitions.NativeToPythonNode toJavaNode_;
                /**
                 * With dimensions = 1, the elements of the array are compilation-final too, not
                 * just the array reference.
                 */
                @com.oracle.truffle.api.CompilerDirectives.CompilationFinal(dimensions = 1) @InlineSupport.UnsafeAccessedField private Object[] transformExceptionToNativeNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field3_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field4_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field5_;
                @Child GilNode gil_;

                ExecuteData() {
                }

                /**
                 * Gives the static field descriptors private access to the fields of ExecuteData;
                 * each descriptor looks its field up by name through this lookup.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return java.lang.invoke.MethodHandles.lookup();
                }
            }
        }

        @GeneratedBy(PyCFunctionWrapper.PyCFunctionKeywordsWrapper.class)
        @DenyReplace
        private static final class Uncached extends PyCFunctionWrapperGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary()
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary()
            public Object execute(Object receiverArg, Object... args) throws ArityException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                PyCFunctionWrapper.PyCFunctionKeywordsWrapper receiver = (PyCFunctionWrapper.PyCFunctionKeywordsWrapper) receiverArg;
                // this is passed as inliningTarget where the cached path passes ExecuteData, and
                // the helpers are passed in the same order as in the cached call.
                return receiver.execute(args, this, CApiTransitions.PythonToNativeNewRefNode.getUncached(), ExecutePositionalStarargsNode.getUncached(), CreateArgumentsNodeGen.CreateAndCheckArgumentsNodeGen.getUncached(),
                                PyCFunctionWrapperFactory.CallTargetDispatchNodeGen.getUncached(), ExpandKeywordStarargsNode.getUncached(), CApiTransitions.NativeToPythonNode.getUncached(),
                                CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.getUncached(), GilNode.getUncached());
            }
        }
    }
}
