/*
 * Provides the interop execute behaviour for SsizeobjargprocWrapper receivers by registering a
 * library export for that type when the class is initialized. Each receiver gets either an
 * Uncached library, which calls the wrapper's own execute with shared uncached helper nodes, or a
 * Cached library, which builds one ExecuteData node to hold helper state on first use. On the
 * Cached path the first call specializes, and later calls reuse the stored helpers. Both paths
 * hand the call to the wrapper's execute, passing the argument array, an inlining target node and
 * the helper nodes it needs.
 */
package com.oracle.graal.python.builtins.objects.cext.capi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyProcsWrapper.SsizeobjargprocWrapper.class)
final class SsizeobjargprocWrapperGen {

    static {
        // Registration runs once, when the enclosing class is initialized, so the export becomes
        // available for InteropLibrary lookups on SsizeobjargprocWrapper receivers.
        LibraryExport.register(com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper.class, new InteropLibraryExports());
    }

    private SsizeobjargprocWrapperGen() {
    }

    /**
     * Hands out one library per receiver; the two create methods differ only in which variant they
     * build.
     */
    @GeneratedBy(PyProcsWrapper.SsizeobjargprocWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only the wrapper type is valid here; with assertions off, a wrong receiver would
            // instead fail at the cast in execute with a ClassCastException.
            assert receiver instanceof com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper;
            return new Uncached(receiver);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper;
            return new Cached(receiver);
        }

        /**
         * Used where no node tree is available; it keeps no per-call state, so every call goes
         * through the uncached singletons.
         */
        @DenyReplace
        @GeneratedBy(com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper.class)
        private static final class Uncached extends com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapperGen.InteropLibraryExports.Uncached {
            protected Uncached(java.lang.Object delegate) {
                super(delegate);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(java.lang.Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public java.lang.Object execute(java.lang.Object receiverBoundary, java.lang.Object... arguments) throws com.oracle.truffle.api.interop.ArityException {
                assert accepts(receiverBoundary) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper receiver = (com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper) receiverBoundary;
                // Passes this library as the inlining target node; each helper argument is the
                // shared uncached instance, so nothing is kept between calls.
                return receiver.execute(arguments, this, com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.getUncached(), com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions.NativeToPythonNode.getUncached(), com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapperFactory.SsizeAsIntNodeGen.getUncached(), com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.getUncached(), com.oracle.graal.python.runtime.GilNode.getUncached());
            }
        }

        /**
         * Per-call-site variant; its state_0_ bit and its execute_cache field together decide
         * whether the helper nodes already exist.
         */
        @GeneratedBy(com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper.class)
        private static final class Cached extends com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapperGen.InteropLibraryExports.Cached {

            /**
             * Bit 0 set means the single execute specialization is active; zero means nothing has
             * been specialized yet.
             */
            @CompilationFinal private int state_0_;
            /**
             * Holds the helper nodes and the inlined-node state; it is published only after all
             * its fields are filled.
             */
            @Child private ExecuteData execute_cache;

            /**
             * Updaters over the two int state fields of ExecuteData; the static inlined nodes
             * below read and write their state through these, so their bit ranges must not
             * overlap.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_0_");
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_1_");
            /**
             * Shared by all Cached instances; its real state lives in the ExecuteData passed as
             * inlining target, in bits 0 to 5 of execute_state_0_ and the five executeNode
             * reference fields.
             */
            private static final com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItem.CallSlotSqAssItemNode INLINED_EXECUTE_NODE_ = com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.inline(InlineSupport.InlineTarget.create(com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItem.CallSlotSqAssItemNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "executeNode__field1_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "executeNode__field2_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "executeNode__field3_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "executeNode__field4_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "executeNode__field5_", Node.class)));
            /**
             * subUpdater(6, 4) covers bits 6 to 9 of execute_state_0_, starting right after the
             * six bits held by the slot-call node so the two never clash.
             */
            private static final com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeAsIntNode INLINED_AS_INT_NODE_ = com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapperFactory.SsizeAsIntNodeGen.inline(InlineSupport.InlineTarget.create(com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeAsIntNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(6, 4)));
            /**
             * Takes bits 0 to 23 of the separate execute_state_1_ field, plus one Object[] and
             * four Node reference fields of ExecuteData.
             */
            private static final com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodes.TransformExceptionToNativeNode INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_ = com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodesFactory.TransformExceptionToNativeNodeGen.inline(InlineSupport.InlineTarget.create(com.oracle.graal.python.builtins.objects.cext.common.CExtCommonNodes.TransformExceptionToNativeNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_1_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field1_", Object[].class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field2_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field3_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field4_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "transformExceptionToNativeNode__field5_", Node.class)));

            protected Cached(java.lang.Object delegate) {
                super(delegate);
            }

            @Override
            public java.lang.Object execute(java.lang.Object receiver_, java.lang.Object ... arguments) throws com.oracle.truffle.api.interop.UnsupportedTypeException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper receiver = (com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper) receiver_;
                // The state is read once into a local so the check below works on one consistent
                // value.
                int state_0 = this.state_0_;
                if (state_0 != 0 /* is-active execute(Object[], Node, TpSlotSqAssItem.CallSlotSqAssItemNode, CApiTransitions.NativeToPythonNode, SsizeAsIntNode, TransformExceptionToNativeNode, GilNode) */) {
                    ExecuteData s0_ = this.execute_cache;
                    // The null check covers seeing the state bit before the cache reference; if
                    // either is missing, the call falls back to specializing.
                    if (s0_ != null) {
                        // The ExecuteData node itself serves as inlining target, because the
                        // inlined helpers keep their fields on it.
                        com.oracle.truffle.api.nodes.Node inliningTarget__ = s0_;
                        return receiver.execute(arguments, inliningTarget__, INLINED_EXECUTE_NODE_, s0_.toJavaNode_, INLINED_AS_INT_NODE_, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, s0_.gil_);
                    }
                }
                // Reaching here means compiled code assumed a specialized state that does not
                // hold, so that code is invalidated before the node tree changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private int executeAndSpecialize(com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper receiver, java.lang.Object[] arguments) throws com.oracle.truffle.api.interop.ArityException {
                int state_0 = this.state_0_;
                com.oracle.truffle.api.nodes.Node inliningTarget__ = null;
                // insert adopts the new node as a child of this library, so it joins the node
                // tree.
                ExecuteData s0_ = this.insert(new ExecuteData());
                inliningTarget__ = s0_;
                // The helper nodes are inserted as children of ExecuteData, not of this library,
                // so they travel with the cache object.
                com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions.NativeToPythonNode toJavaNode__ = s0_.insert(com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions.NativeToPythonNode.create());
                // A null cache value would look the same as a missing one, so it is rejected at
                // once.
                Objects.requireNonNull(toJavaNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.toJavaNode_ = toJavaNode__;
                com.oracle.graal.python.runtime.GilNode gil__ = s0_.insert(com.oracle.graal.python.runtime.GilNode.create());
                Objects.requireNonNull(gil__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.gil_ = gil__;
                // Makes the field writes into s0_ visible before the reference is published;
                // without it, another thread could see execute_cache set while its toJavaNode_ or
                // gil_ is still null.
                VarHandle.storeStoreFence();
                execute_cache = s0_;
                // The active bit is set only after the cache is stored, so once the fast path in
                // execute sees the bit it finds a filled cache.
                state_0 = this.state_0_ = state_0 | 0b1 /* add-active execute(Object[], Node, TpSlotSqAssItem.CallSlotSqAssItemNode, CApiTransitions.NativeToPythonNode, SsizeAsIntNode, TransformExceptionToNativeNode, GilNode) */;
                // This first call uses the same nodes the fast path will reuse; the int result is
                // boxed when execute returns it.
                return receiver.execute(arguments, inliningTarget__, INLINED_EXECUTE_NODE_, toJavaNode__, INLINED_AS_INT_NODE_, INLINED_TRANSFORM_EXCEPTION_TO_NATIVE_NODE_, gil__);
            }

            /**
             * Holds all per-site state for the execute specialization; the inlined helper nodes
             * reach its private fields through the updaters declared in Cached.
             */
            @GeneratedBy(com.oracle.graal.python.builtins.objects.cext.capi.PyProcsWrapper.SsizeobjargprocWrapper.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bit field shared by the slot-call node (bits 0 to 5) and the size-to-int node
                 * (bits 6 to 9).
                 */
                @CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_0_;
                /**
                 * Bit field for the exception-transforming node, which uses 24 bits starting at
                 * bit 0.
                 */
                @CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_1_;
                @Child @InlineSupport.UnsafeAccessedField private Node executeNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node executeNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node executeNode__field3_;
                @Child @InlineSupport.UnsafeAccessedField private Node executeNode__field4_;
                @Child @InlineSupport.UnsafeAccessedField private Node executeNode__field5_;
                @Child com.oracle.graal.python.builtins.objects.cext.capi.transitions.CApiTransitions.NativeToPythonNode toJavaNode_;
                /**
                 * CompilationFinal with one dimension lets compiled code treat the array elements,
                 * not only the reference, as constants.
                 */
                @CompilationFinal(dimensions = 1) @InlineSupport.UnsafeAccessedField private Object[] transformExceptionToNativeNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field3_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field4_;
                @Child @InlineSupport.UnsafeAccessedField private Node transformExceptionToNativeNode__field5_;
                @Child com.oracle.graal.python.runtime.GilNode gil_;

                ExecuteData() {
                }

                /**
                 * Gives the updaters in Cached a lookup with private access to this class, which
                 * they need because the fields they update are private.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return java.lang.invoke.MethodHandles.lookup();
                }

            }

        }
    }
}
