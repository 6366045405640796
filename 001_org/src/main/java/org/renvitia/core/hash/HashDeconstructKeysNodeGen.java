/*
 * Evaluates a value child and a keys child, then hands both to
 * HashDeconstructKeysNode.deconstructKeys together with two dispatch nodes, a boolean cast and two
 * profiles. There is a single specialization: the first execution creates and adopts both dispatch
 * nodes and sets bit 0 of state_0_, and later executions reuse them. The boolean cast and both
 * profiles are shared static objects whose mutable data lives in each instance's state_0_ bits and
 * booleanCastNode__field1_.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(HashDeconstructKeysNode.class)
public final class HashDeconstructKeysNodeGen extends HashDeconstructKeysNode {

    /**
     * state_0_ layout: bit 0 marks the specialization active, bits 1–16 belong to the boolean
     * cast, bits 17–18 to the condition profile and bit 19 to the branch profile.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * One static instance serves every node because it reads and writes through the updater and
     * reference field against the node it is given, so profiles stay per node.
     */
    private static final BooleanCastNode BOOLEAN_CAST_NODE = BooleanCastNodeGen.inline(
            InlineSupport.InlineTarget.create(BooleanCastNode.class, HashDeconstructKeysNodeGen.STATE_UPDATER.subUpdater(1, 16),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));
    private static final InlinedConditionProfile HAS_DECONSTRUCT_KEYS_PROFILE = InlinedConditionProfile.inline(
            InlineSupport.InlineTarget.create(InlinedConditionProfile.class, HashDeconstructKeysNodeGen.STATE_UPDATER.subUpdater(17, 2)));
    private static final InlinedBranchProfile ERROR_PROFILE = InlinedBranchProfile.inline(
            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, HashDeconstructKeysNodeGen.STATE_UPDATER.subUpdater(19, 1)));

    @Node.Child private RubyNode valueNode_;
    @Node.Child private RubyNode keysNode_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child private DispatchNode respondToNode_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastNode__field1_;
    @Node.Child private DispatchNode deconstructKeysNode_;

    private HashDeconstructKeysNodeGen(RubyNode valueNode, RubyNode keysNode) {
        this.valueNode_ = valueNode;
        this.keysNode_ = keysNode;
    }

    @Override
    RubyNode getValueNode() {
        return valueNode_;
    }

    @Override
    RubyNode getKeysNode() {
        return keysNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Both children are evaluated before the state check and passed on as values, so each runs
        // exactly once per execution, including the first one that specializes.
        Object valueNodeValue_ = valueNode_.execute(frameValue);
        Object keysNodeValue_ = keysNode_.execute(frameValue);
        if ((state_0 & 0b1) != 0 /* is-active deconstructKeys */) {
            DispatchNode respondToNode__ = this.respondToNode_;
            // The null checks guard against seeing the state bit before both dispatch fields are
            // visible.
            if (respondToNode__ != null) {
                DispatchNode deconstructKeysNode__ = this.deconstructKeysNode_;
                if (deconstructKeysNode__ != null) {
                    return deconstructKeys(frameValue, valueNodeValue_, keysNodeValue_, respondToNode__, BOOLEAN_CAST_NODE, deconstructKeysNode__, HAS_DECONSTRUCT_KEYS_PROFILE, ERROR_PROFILE);
                }
            }
        }
        // Only the first execution, or one racing initialization, reaches here.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueNodeValue_, keysNodeValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue,
            Object valueNodeValue,
            Object keysNodeValue) {
        int state_0 = state_0_;
        DispatchNode respondToNode__;
        // insert adopts the new dispatch node as a child of this node.
        respondToNode__ = insert(DispatchNode.create());
        Objects.requireNonNull(respondToNode__,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the node's construction before its reference becomes visible to other
        // threads.
        VarHandle.storeStoreFence();
        this.respondToNode_ = respondToNode__;
        DispatchNode deconstructKeysNode__;
        deconstructKeysNode__ = insert(DispatchNode.create());
        Objects.requireNonNull(deconstructKeysNode__,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.deconstructKeysNode_ = deconstructKeysNode__;
        // The bit is set only after both dispatch fields are written, matching the order the fast
        // path checks them in.
        state_0 = state_0 | 0b1 /* add-active deconstructKeys */;
        state_0_ = state_0;
        return deconstructKeys(frameValue, valueNodeValue, keysNodeValue, respondToNode__, BOOLEAN_CAST_NODE, deconstructKeysNode__, HAS_DECONSTRUCT_KEYS_PROFILE, ERROR_PROFILE);
    }

    @NeverDefault
    public static HashDeconstructKeysNode create(RubyNode valueNode, RubyNode keysNode) {
        return new HashDeconstructKeysNodeGen(valueNode, keysNode);
    }

}
