/*
 * Picks how to handle the operand of a yield-from for the bytecode interpreter: a PGenerator goes
 * straight to getGeneratorOrCoroutine, and any other object goes to getGeneric, which gets an
 * iterator through a PyObjectGetIter and checks for an exact builtin coroutine. The cached node
 * records in state_0_ which of the two paths it has seen and takes them directly on later calls.
 * The first call on an unseen path goes through executeAndSpecialize. The uncached variant makes
 * the same choice on every call without keeping any state.
 */
package com.oracle.graal.python.nodes.bytecode;

import com.oracle.graal.python.builtins.objects.generator.PGenerator;
import com.oracle.graal.python.lib.PyObjectGetIter;
import com.oracle.graal.python.lib.PyObjectGetIterNodeGen;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(GetYieldFromIterNode.class)
public final class GetYieldFromIterNodeGen extends GetYieldFromIterNode {

    /**
     * One int in GetGenericData holds the state of both inlined helpers: bits 0–1 belong to
     * getIter, and the next 21 bits, starting at bit 2, belong to isCoro.
     */
    private static final InlineSupport.StateField GET_GENERIC_GET_YIELD_FROM_ITER_NODE_GET_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(GetGenericData.lookup(), "getGeneric_state_0_");
    private static final PyObjectGetIter INLINED_GET_GENERIC_GET_ITER_ = PyObjectGetIterNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectGetIter.class, GET_GENERIC_GET_YIELD_FROM_ITER_NODE_GET_GENERIC_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(GetGenericData.lookup(), "getGeneric_getIter__field1_", Node.class), InlineSupport.ReferenceField.create(GetGenericData.lookup(), "getGeneric_getIter__field2_", Node.class)));
    private static final BuiltinClassProfiles.IsBuiltinObjectExactProfile INLINED_GET_GENERIC_IS_CORO_ = BuiltinClassProfilesFactory.IsBuiltinObjectExactProfileNodeGen.inline(InlineSupport.InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectExactProfile.class, GET_GENERIC_GET_YIELD_FROM_ITER_NODE_GET_GENERIC_STATE_0_UPDATER.subUpdater(2, 21), InlineSupport.ReferenceField.create(GetGenericData.lookup(), "getGeneric_isCoro__field1_", Node.class), InlineSupport.ReferenceField.create(GetGenericData.lookup(), "getGeneric_isCoro__field2_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means the generator path is active and bit 0b10 means the generic path is active;
     * both bits can be set together.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @Node.Child private GetGenericData getGeneric_cache;

    private GetYieldFromIterNodeGen() {
    }

    @Override
    public Object execute(Frame frame, Object arg) {
        // The slow path is taken when no bit is set, when only 0b1 is set and arg is not a
        // PGenerator, or when the generic cache is still null.
        if ((state_0_ & 0b11) != 0 /* any specialization active */) {
            if ((state_0_ & 0b1) != 0 /* is-active getGeneratorOrCoroutine */ && arg instanceof PGenerator) {
                PGenerator arg1_ = (PGenerator) arg;
                return getGeneratorOrCoroutine(arg1_);
            }
            if ((state_0_ & 0b10) != 0 /* is-active getGeneric */) {
                {
                    Node allocatedNode_ = this.getGeneric_cache;
                    if (allocatedNode_ != null) {
                        Node inliningTarget__ = allocatedNode_;
                        return getGeneric(frame, arg, inliningTarget__, INLINED_GET_GENERIC_GET_ITER_, INLINED_GET_GENERIC_IS_CORO_);
                    }
                }
            }
        }
        // The compiled code is invalidated because state_0_ is about to change, and code compiled
        // for the old state would no longer be valid.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, arg);
    }

    private Object executeAndSpecialize(Frame frameValue, Object argValue) {
        // New bits are ORed into the old state so that paths already seen stay active. For
        // example, 0b1 followed by a list argument gives 0b11.
        int oldState0 = state_0_;
        int state0 = 0;
        if (argValue instanceof PGenerator) {
            PGenerator arg1_ = (PGenerator) argValue;
            state0 = oldState0 | 0b1 /* add-active getGeneratorOrCoroutine */;
            state_0_ = state0;
            return getGeneratorOrCoroutine(arg1_);
        }
        Node inliningTarget__ = null;
        // insert adopts the data node as a child, so the inlined helpers can use it as their
        // parent node.
        GetGenericData allocatedNode_ = (GetGenericData) (this.insert((new GetGenericData())));
        inliningTarget__ = (allocatedNode_);
        VarHandle.storeStoreFence();
        this.getGeneric_cache = allocatedNode_;
        state0 = oldState0 | 0b10 /* add-active getGeneric */;
        state_0_ = state0;
        return getGeneric(frameValue, argValue, inliningTarget__, INLINED_GET_GENERIC_GET_ITER_, INLINED_GET_GENERIC_IS_CORO_);
    }

    @NeverDefault
    public static GetYieldFromIterNode create() {
        return new GetYieldFromIterNodeGen();
    }

    @NeverDefault
    public static GetYieldFromIterNode getUncached() {
        return UNCACHED;
    }

    @DenyReplace
    @GeneratedBy(GetYieldFromIterNode.class)
    private static final class GetGenericData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * This field holds the bits addressed by the two subUpdaters; the four reference fields
         * below hold each helper's node fields.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getGeneric_state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node getGeneric_getIter__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node getGeneric_getIter__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node getGeneric_isCoro__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node getGeneric_isCoro__field2_;

        GetGenericData() {
        }

        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }

    }

    @DenyReplace
    @GeneratedBy(GetYieldFromIterNode.class)
    private static final class Uncached extends GetYieldFromIterNode implements UnadoptableNode {

        Uncached() {
        }

        @Override
        public Object execute(Frame frame, Object arg) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            if (arg instanceof PGenerator) {
                PGenerator arg1_ = (PGenerator) arg;
                return getGeneratorOrCoroutine(arg1_);
            }
            // Uncached helper nodes stand in for the inlined ones, and this node itself serves as
            // the inlining target.
            return getGeneric(frame, arg, this, PyObjectGetIter.getUncached(), BuiltinClassProfiles.IsBuiltinObjectExactProfile.getUncached());
        }

    }
}
