/*
 * Builds a RubyMethod object for a receiver and a method name through a single getMethodObject
 * specialization, passing it a set of helper nodes. Three helpers are ordinary child nodes created
 * on first execution; three others and two condition profiles are inlined, keeping their state in
 * bit ranges of the two int fields state_0_ and state_1_ and in the reference fields named after
 * them. execute takes the fast path once bit 0 of state_0_ is set and the three children exist;
 * otherwise it leaves compiled code and executeAndSpecialize creates and inserts the children,
 * sets the bit and runs the same method. A shared uncached variant passes the uncached form of
 * every helper instead and holds no state.
 */
package org.renvitia.language.methods;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.cast.ToSymbolNode;
import org.renvitia.core.cast.ToSymbolNodeGen;
import org.renvitia.core.method.RubyMethod;
import org.renvitia.language.dispatch.DispatchConfiguration;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.LogicalClassNode;

@GeneratedBy(GetMethodObjectNode.class)
public final class GetMethodObjectNodeGen extends GetMethodObjectNode {

    /**
     * Static updaters over the two per-instance int fields; each inlined helper receives a
     * sub-range of one of them, so helpers share one static descriptor while reading the bits of
     * whichever node is passed in.
     */
    private static final InlineSupport.StateField STATE_0_GetMethodObjectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlineSupport.StateField STATE_1_GetMethodObjectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
    /**
     * subUpdater(offset, length): NameToJavaStringNode uses bits 1–16 and 17–22 of state_0_ plus
     * three Node reference fields.
     */
    private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_GetMethodObjectNode_UPDATER.subUpdater(1, 16), STATE_0_GetMethodObjectNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
    /**
     * ToSymbolNode takes bits 0–11 of state_1_, one compilation-final Object field and two Node
     * fields.
     */
    private static final ToSymbolNode INLINED_TO_SYMBOL_NODE_ = ToSymbolNodeGen.inline(InlineSupport.InlineTarget.create(ToSymbolNode.class, STATE_1_GetMethodObjectNode_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNode__field3_", Node.class)));
    /**
     * BooleanCastNode takes bits 12–27 of state_1_, directly after ToSymbolNode's range.
     */
    private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_1_GetMethodObjectNode_UPDATER.subUpdater(12, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));
    /**
     * Each profile needs two bits: this one uses bits 23–24 and the next uses 25–26; no range may
     * overlap bit 0, which marks this node's own specialization.
     */
    private static final InlinedConditionProfile INLINED_NOT_FOUND_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetMethodObjectNode_UPDATER.subUpdater(23, 2)));
    private static final InlinedConditionProfile INLINED_RESPOND_TO_MISSING_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetMethodObjectNode_UPDATER.subUpdater(25, 2)));

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 records that getMethodObject is specialized; the remaining bits belong to the inlined
     * helpers listed above.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;
    /**
     * Null until the first call to executeAndSpecialize.
     */
    @Node.Child private LookupMethodOnSelfNode lookupMethodNode_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object toSymbolNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node toSymbolNode__field2_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node toSymbolNode__field3_;
    @Node.Child private DispatchNode respondToMissingNode_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastNode__field1_;
    @Node.Child private LogicalClassNode logicalClassNode_;

    private GetMethodObjectNodeGen() {
    }

    @Override
    public RubyMethod execute(Frame frame, Object receiver, Object nameObject, DispatchConfiguration config) {
        int state_0 = state_0_;
        // Besides the state bit, all three children must be non-null before the fast path reads
        // them.
        if ((state_0 & 0b1) != 0 /* is-state_0 getMethodObject(Frame, Object, Object, DispatchConfiguration, ...) */ && lookupMethodNode_ != null && respondToMissingNode_ != null && logicalClassNode_ != null) {
            return getMethodObject(frame, receiver, nameObject, config, INLINED_NAME_TO_JAVA_STRING_NODE_, lookupMethodNode_, INLINED_TO_SYMBOL_NODE_, respondToMissingNode_, INLINED_BOOLEAN_CAST_NODE_, INLINED_NOT_FOUND_PROFILE_, INLINED_RESPOND_TO_MISSING_PROFILE_, logicalClassNode_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, receiver, nameObject, config);
    }

    private RubyMethod executeAndSpecialize(Frame frame, Object receiver, Object nameObject,
            DispatchConfiguration config) {
        int state_0 = state_0_;
        // insert adopts the new child into this node's tree; the store-store fence makes the
        // child's construction visible before the field that publishes it, so a reader that sees a
        // non-null field sees a fully built node.
        LookupMethodOnSelfNode lookupMethodNode__ = super.insert((LookupMethodOnSelfNode.create()));
        // Rejects a null from the factory, since a null field would never pass the fast-path
        // check.
        Objects.requireNonNull(lookupMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        lookupMethodNode_ = lookupMethodNode__;
        DispatchNode respondToMissingNode__ = super.insert((DispatchNode.create()));
        Objects.requireNonNull(respondToMissingNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        respondToMissingNode_ = respondToMissingNode__;
        LogicalClassNode logicalClassNode__ = super.insert((LogicalClassNode.create()));
        Objects.requireNonNull(logicalClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        logicalClassNode_ = logicalClassNode__;
        // The bit is set only after all three children are stored, matching the order the fast
        // path checks.
        state_0 = state_0 | 0b1 /* add-state_0 getMethodObject(Frame, Object, Object, DispatchConfiguration, ...) */;
        state_0_ = state_0;
        // Uses the local references just inserted rather than rereading the fields.
        return getMethodObject(frame, receiver, nameObject, config, INLINED_NAME_TO_JAVA_STRING_NODE_, lookupMethodNode__, INLINED_TO_SYMBOL_NODE_, respondToMissingNode__, INLINED_BOOLEAN_CAST_NODE_, INLINED_NOT_FOUND_PROFILE_, INLINED_RESPOND_TO_MISSING_PROFILE_, logicalClassNode__);
    }

    @NeverDefault
    public static GetMethodObjectNode create() {
        // Each call returns a new node with all state bits zero, so its first execute specializes.
        return new GetMethodObjectNodeGen();
    }

    @NeverDefault
    public static GetMethodObjectNode getUncached() {
        // Returns one shared instance held in UNCACHED.
        return UNCACHED;
    }

    /**
     * Uncached form: holds no state, cannot be adopted into a tree, and on every call hands
     * getMethodObject the uncached instance of each helper, including both profiles.
     */
    @GeneratedBy(GetMethodObjectNode.class)
    @DenyReplace
    private static final class Uncached extends GetMethodObjectNode implements UnadoptableNode {

        @Override
        public RubyMethod execute(Frame frame, Object receiver, Object nameObject, DispatchConfiguration config) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return getMethodObject(frame, receiver, nameObject, config, NameToJavaStringNodeGen.getUncached(), LookupMethodOnSelfNodeGen.getUncached(), ToSymbolNodeGen.getUncached(), DispatchNode.getUncached(), BooleanCastNodeGen.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), LogicalClassNode.getUncached());
        }

    }
}
