/*
 * Carries out a foreign method call with per-call-site caching. execute hands the receiver, name,
 * block and arguments to call, together with four helpers whose state lives in this node's
 * state_0_ int and three child fields. ForeignInvokeNodeGen sorts names into three kinds: plain
 * invoke-or-read, operator and assignment. It caches one name per kind. The plain path continues
 * in InvokeOrReadMemberNodeGen and the operator path in ConvertForOperatorAndReDispatchNodeGen,
 * which keep a bounded list of per-receiver InteropLibrary instances until they switch to an
 * uncached library. Each level calls transferToInterpreterAndInvalidate before it changes
 * CompilationFinal state, so compiled code built on the old state is discarded first.
 */
package org.renvitia.language.methods;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.interop.ForeignToRubyNode;
import org.renvitia.interop.ForeignToRubyNodeGen;
import org.renvitia.interop.InteropNodes;
import org.renvitia.interop.InteropNodesFactory;
import org.renvitia.interop.TranslateInteropExceptionNode;
import org.renvitia.interop.TranslateInteropExceptionNodeGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Adoptable node whose only state is the int and the three Node fields below; the four static
 * helpers read and write that state through field handles.
 */
@GeneratedBy(CallForeignMethodNode.class)
public final class CallForeignMethodNodeGen extends CallForeignMethodNode {

    /**
     * Handle on state_0_. subUpdater slices it into disjoint ranges: bits 0-2 for the name
     * selector, 3-8 for the exception translator, 9-10 for the block profile and bit 11 for the
     * error profile, twelve bits in all. Widening one slice means moving the start offset of every
     * later slice.
     */
    private static final InlineSupport.StateField STATE_0_CallForeignMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

    /**
     * One static instance serves every node of this class, because it holds only field handles and
     * finds its storage through the node it is given. It takes the 3-bit slice and then the three
     * reference fields, in the order listed in ForeignInvokeNodeGen.inline's RequiredFields.
     */
    private static final CallForeignMethodNode.ForeignInvokeNode INLINED_FOREIGN_INVOKE_NODE_ = ForeignInvokeNodeGen.inline(InlineSupport.InlineTarget.create(CallForeignMethodNode.ForeignInvokeNode.class, STATE_0_CallForeignMethodNode_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignInvokeNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignInvokeNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignInvokeNode__field3_", Node.class)));
    /**
     * Starts at bit 3 and is 6 bits wide, so it ends at bit 8, just before the block profile at
     * bit 9.
     */
    private static final TranslateExceptionNode INLINED_TRANSLATE_EXCEPTION_ = TranslateExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateExceptionNode.class, STATE_0_CallForeignMethodNode_UPDATER.subUpdater(3, 6)));
    /**
     * Two bits at 9-10 record which outcomes of the has-block condition have been seen.
     */
    private static final InlinedConditionProfile INLINED_HAS_BLOCK_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_CallForeignMethodNode_UPDATER.subUpdater(9, 2)));
    /**
     * One bit at 11: set the first time the error branch is entered, so compiled code can leave
     * that branch out until then.
     */
    private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_CallForeignMethodNode_UPDATER.subUpdater(11, 1)));

    /**
     * CompilationFinal lets compiled code treat these bits as constants. Zero means no helper has
     * specialized yet. A change is only safe after a deoptimization, which the helpers do before
     * every write.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node foreignInvokeNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node foreignInvokeNode__field2_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node foreignInvokeNode__field3_;

    private CallForeignMethodNodeGen() {
    }

    /**
     * The static helpers are shared, but each keeps its state in this instance's fields. Two nodes
     * therefore never share profiles or caches.
     */
    @Override
    public Object execute(Object receiver, String name, Object block, Object[] arguments) {
        return call(receiver, name, block, arguments, INLINED_FOREIGN_INVOKE_NODE_, INLINED_TRANSLATE_EXCEPTION_, INLINED_HAS_BLOCK_, INLINED_ERROR_PROFILE_);
    }

    /**
     * Returns a fresh adoptable node with empty state; the first execute specializes it.
     */
    @NeverDefault
    public static CallForeignMethodNode create() {
        return new CallForeignMethodNodeGen();
    }

    /**
     * Returns the shared stateless singleton. It is for calls made outside a specialized tree,
     * where per-site caching is not possible.
     */
    @NeverDefault
    public static CallForeignMethodNode getUncached() {
        return UNCACHED;
    }

    /**
     * Stateless singleton returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and used by every nested class. create(receiver) builds a library specialized
     * for one receiver's type, for the cached lists. getUncached() and getUncached(receiver) give
     * the universal versions that are used once a list is full or when no node exists.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * UnadoptableNode lets the single instance be used without a parent node. DenyReplace keeps it
     * from being swapped out of a tree.
     */
    @GeneratedBy(CallForeignMethodNode.class)
    @DenyReplace
    private static final class Uncached extends CallForeignMethodNode implements UnadoptableNode {

        /**
         * TruffleBoundary stops partial evaluation here, so uncached interop work is not inlined
         * into compiled callers. Each helper passed is the matching uncached singleton.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Object receiver, String name, Object block, Object[] arguments) {
            return call(receiver, name, block, arguments, ForeignInvokeNodeGen.getUncached(), TranslateExceptionNodeGen.getUncached(), InlinedConditionProfile.getUncached(), InlinedBranchProfile.getUncached());
        }
    }

    /**
     * inline() binds a stateful selector to host field handles, and getUncached() returns a
     * stateless one. Both choose among invokeOrRead, operatorMethod and assignmentMethod by name.
     */
    @GeneratedBy(CallForeignMethodNode.ForeignInvokeNode.class)
    public static final class ForeignInvokeNodeGen {

        /**
         * Handles on the state int inside each cache entry class. The inner helpers built in
         * Inlined's constructor carve their bits from these, so their state sits in the cache
         * entry and not in the host.
         */
        private static final InlineSupport.StateField INVOKE_OR_READ_FOREIGN_INVOKE_NODE_INVOKE_OR_READ_STATE_0_UPDATER = InlineSupport.StateField.create(InvokeOrReadData.lookup_(), "invokeOrRead_state_0_");
        private static final InlineSupport.StateField OPERATOR_METHOD_FOREIGN_INVOKE_NODE_OPERATOR_METHOD_STATE_0_UPDATER = InlineSupport.StateField.create(OperatorMethodData.lookup_(), "operatorMethod_state_0_");
        private static final InlineSupport.StateField ASSIGNMENT_METHOD_FOREIGN_INVOKE_NODE_ASSIGNMENT_METHOD_STATE_0_UPDATER = InlineSupport.StateField.create(AssignmentMethodData.lookup_(), "assignmentMethod_state_0_");
        /**
         * Stateless selector that re-evaluates the name guards on each call.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * The host must supply, in this order, a 3-bit state slice and three Node reference fields
         * for the invoke-or-read, operator and assignment entries. InlineTarget indexes 0 to 3
         * follow that order.
         */
        @NeverDefault
        public static CallForeignMethodNode.ForeignInvokeNode inline(@InlineSupport.RequiredFields({
                        @InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)
        }) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static CallForeignMethodNode.ForeignInvokeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holds only field handles and helper objects. Every read or write goes through the node
         * argument to reach the real storage.
         */
        @GeneratedBy(CallForeignMethodNode.ForeignInvokeNode.class)
        @DenyReplace
        private static final class Inlined extends CallForeignMethodNode.ForeignInvokeNode implements UnadoptableNode {

            /**
             * 3 bits: bit 0 marks the invoke-or-read entry active, bit 1 the operator entry and
             * bit 2 the assignment entry. Bits are only ever added. None of the three has an
             * uncached fallback that would replace it.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InvokeOrReadData> invokeOrRead_cache;
            private final InlineSupport.ReferenceField<OperatorMethodData> operatorMethod_cache;
            private final InlineSupport.ReferenceField<AssignmentMethodData> assignmentMethod_cache;
            /**
             * These helpers are shared across entries. Each call passes the matching data node
             * (s0_, s1_ or s2_) as node, so the helper reads that entry's state fields.
             */
            private final CallForeignMethodNode.InvokeOrReadMemberNode invokeOrRead_invokeOrReadMemberNode_;
            private final CallForeignMethodNode.ConvertForOperatorAndReDispatchNode operatorMethod_operatorNode_;
            private final InteropNodes.WriteMemberWithoutConversionNode assignmentMethod_writeMemberNode_;
            private final InlinedBranchProfile assignmentMethod_errorProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(CallForeignMethodNode.ForeignInvokeNode.class);
                // Index 0 is the state slice and indexes 1 to 3 are the references, in the order
                // given by inline()'s RequiredFields.
                state_0_ = target.getState(0, 3);
                invokeOrRead_cache = target.getReference(1, InvokeOrReadData.class);
                operatorMethod_cache = target.getReference(2, OperatorMethodData.class);
                assignmentMethod_cache = target.getReference(3, AssignmentMethodData.class);
                // Takes 18 bits of the invoke-or-read entry's own state int and its one reference
                // field, which matches what InvokeOrReadMemberNodeGen.inline requires.
                invokeOrRead_invokeOrReadMemberNode_ = InvokeOrReadMemberNodeGen.inline(InlineSupport.InlineTarget.create(CallForeignMethodNode.InvokeOrReadMemberNode.class, INVOKE_OR_READ_FOREIGN_INVOKE_NODE_INVOKE_OR_READ_STATE_0_UPDATER.subUpdater(0, 18), InlineSupport.ReferenceField.create(InvokeOrReadData.lookup_(), "invokeOrRead_invokeOrReadMemberNode__field1_", Node.class)));
                // 20 bits plus eight reference fields of the operator entry, matching
                // ConvertForOperatorAndReDispatchNodeGen.inline.
                operatorMethod_operatorNode_ = ConvertForOperatorAndReDispatchNodeGen.inline(InlineSupport.InlineTarget.create(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class, OPERATOR_METHOD_FOREIGN_INVOKE_NODE_OPERATOR_METHOD_STATE_0_UPDATER.subUpdater(0, 20), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field1_", Node.class), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field2_", Node.class), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field3_", Node.class), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field4_", Node.class), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field5_", Node.class), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field6_", Node.class), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field7_", Node.class), InlineSupport.ReferenceField.create(OperatorMethodData.lookup_(), "operatorMethod_operatorNode__field8_", Node.class)));
                // The writer takes bits 0-21 of the assignment entry's state, and the error
                // profile below takes bit 22, so they never overlap.
                assignmentMethod_writeMemberNode_ = InteropNodesFactory.WriteMemberWithoutConversionNodeGen.inline(InlineSupport.InlineTarget.create(InteropNodes.WriteMemberWithoutConversionNode.class, ASSIGNMENT_METHOD_FOREIGN_INVOKE_NODE_ASSIGNMENT_METHOD_STATE_0_UPDATER.subUpdater(0, 22), InlineSupport.ReferenceField.create(AssignmentMethodData.lookup_(), "assignmentMethod_writeMemberNode__field1_", Node.class), InlineSupport.ReferenceField.create(AssignmentMethodData.lookup_(), "assignmentMethod_writeMemberNode__field2_", Node.class), InlineSupport.ReferenceField.create(AssignmentMethodData.lookup_(), "assignmentMethod_writeMemberNode__field3_", Node.class)));
                // The error profile shares the assignment entry's int, one bit past the writer's
                // 22.
                assignmentMethod_errorProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, ASSIGNMENT_METHOD_FOREIGN_INVOKE_NODE_ASSIGNMENT_METHOD_STATE_0_UPDATER.subUpdater(22, 1)));
            }

            /**
             * Tries each active entry in a fixed order and uses the first whose cached name is the
             * very same String object as name. An equal but distinct String does not match, and
             * that call goes on to executeAndSpecialize.
             */
            @Override
            public Object execute(Node node, Object receiver, String name, Object[] arguments) {
                // Read once, so all three tests see the same snapshot.
                int state_0 = state_0_.get(node);
                if (state_0 != 0 /* is not uninitialized */) {
                    if ((state_0 & 0b1) != 0 /* is-active invokeOrRead(String) */) {
                        InvokeOrReadData s0_ = invokeOrRead_cache.get(node);
                        if (s0_ != null) {
                            // Reference comparison is cheap. Because cachedName_ is
                            // CompilationFinal, the compiler can fold this test when name is a
                            // compilation constant.
                            if (name == s0_.cachedName_) {
                                // With assertions enabled, these check that the guards used at
                                // specialization time still give the same answer for the cached
                                // name.
                                assert DSLSupport.assertIdempotence(!CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(s0_.cachedName_));
                                assert DSLSupport.assertIdempotence(!CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(s0_.cachedName_));
                                return CallForeignMethodNode.ForeignInvokeNode.invokeOrRead(s0_, receiver, name, arguments, s0_.cachedName_, invokeOrRead_invokeOrReadMemberNode_);
                            }
                        }
                    }
                    // Operator entry: used when bit 1 is set and its cached name is the same
                    // object.
                    if ((state_0 & 0b10) != 0 /* is-active operatorMethod(String) */) {
                        OperatorMethodData s1_ = operatorMethod_cache.get(node);
                        if (s1_ != null) {
                            if (name == s1_.cachedName_) {
                                assert DSLSupport.assertIdempotence(CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(s1_.cachedName_));
                                return CallForeignMethodNode.ForeignInvokeNode.operatorMethod(s1_, receiver, name, arguments, s1_.cachedName_, operatorMethod_operatorNode_);
                            }
                        }
                    }
                    // Assignment entry: the cached propertyName_ is passed along, so the property
                    // name is not derived again on each call.
                    if ((state_0 & 0b100) != 0 /* is-active assignmentMethod(String) */) {
                        AssignmentMethodData s2_ = assignmentMethod_cache.get(node);
                        if (s2_ != null) {
                            if (name == s2_.cachedName_) {
                                assert DSLSupport.assertIdempotence(CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(s2_.cachedName_));
                                return CallForeignMethodNode.ForeignInvokeNode.assignmentMethod(s2_, receiver, name, arguments, s2_.cachedName_, s2_.propertyName_, assignmentMethod_writeMemberNode_, assignmentMethod_errorProfile_);
                            }
                        }
                    }
                }
                // Reached when nothing is active yet or when no entry holds this name object. The
                // deoptimization comes first because executeAndSpecialize may write
                // CompilationFinal state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, receiver, name, arguments);
            }

            /**
             * Checks the three specializations in the same order as execute, each with room for
             * one name. An entry holding another name counts as one miss, which already reaches
             * the limit, so that kind is skipped. Example: after a call with a plain name "foo", a
             * call with another plain name misses invoke-or-read, fails the operator and
             * assignment guards, and ends in UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Node node, Object receiver, String name, Object[] arguments) {
                int state_0 = state_0_.get(node);
                // Kept so the finally block can tell whether this call added a specialization to a
                // node that was already specialized.
                int oldState_0 = state_0;
                try {
                    InvokeOrReadData s0_ = null;
                    // Loops again only when another thread replaced the entry between getVolatile
                    // and compareAndSet.
                    while (true) {
                        int count0_ = 0;
                        s0_ = invokeOrRead_cache.getVolatile(node);
                        InvokeOrReadData s0_original = s0_;
                        if (s0_ != null) {
                            if (name == s0_.cachedName_) {
                                assert DSLSupport.assertIdempotence(!CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(s0_.cachedName_));
                                assert DSLSupport.assertIdempotence(!CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(s0_.cachedName_));
                            } else {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        // Exits with a hit (s0_ set) or with a miss against the full one-entry
                        // cache (count0_ is 1).
                        if (s0_ != null || count0_ >= 1) {
                            break;
                        }
                        String cachedName__ = name;
                        // Guard of invoke-or-read: only names that are neither operator names nor
                        // assignment names are cached here.
                        if (CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(cachedName__) || CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(cachedName__)) {
                            break;
                        }
                        // insert adopts the entry under node, so its child fields are part of the
                        // tree. The name is stored before compareAndSet makes the entry visible.
                        s0_ = node.insert(new InvokeOrReadData());
                        s0_.cachedName_ = cachedName__;
                        // Only the thread whose compareAndSet succeeds stores its entry and sets
                        // bit 0. A losing thread loops, rereads the winner's entry and uses it if
                        // the name object matches.
                        if (invokeOrRead_cache.compareAndSet(node, s0_original, s0_)) {
                            state_0 = state_0 | 0b1 /* add-active invokeOrRead(String) */;
                            state_0_.set(node, state_0);
                            break;
                        }
                    }
                    // s0_ is null here when the guard rejected the name or when the slot held a
                    // different name.
                    if (s0_ != null) {
                        return CallForeignMethodNode.ForeignInvokeNode.invokeOrRead(s0_, receiver, name, arguments, s0_.cachedName_, invokeOrRead_invokeOrReadMemberNode_);
                    }
                    // Operator kind: same one-slot scheme as above, keyed on name identity.
                    OperatorMethodData s1_ = null;
                    while (true) {
                        int count1_ = 0;
                        s1_ = operatorMethod_cache.getVolatile(node);
                        OperatorMethodData s1_original = s1_;
                        if (s1_ != null) {
                            if (name == s1_.cachedName_) {
                                assert DSLSupport.assertIdempotence(CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(s1_.cachedName_));
                            } else {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ != null || count1_ >= 1) {
                            break;
                        }
                        String cachedName__1 = name;
                        // Operator guard. Names that fail it go on to the assignment kind.
                        if (!CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(cachedName__1)) {
                            break;
                        }
                        s1_ = node.insert(new OperatorMethodData());
                        s1_.cachedName_ = cachedName__1;
                        if (operatorMethod_cache.compareAndSet(node, s1_original, s1_)) {
                            state_0 = state_0 | 0b10 /* add-active operatorMethod(String) */;
                            state_0_.set(node, state_0);
                            break;
                        }
                    }
                    // The operator entry is passed as node, so the converter's 20 state bits are
                    // those stored in that entry.
                    if (s1_ != null) {
                        return CallForeignMethodNode.ForeignInvokeNode.operatorMethod(s1_, receiver, name, arguments, s1_.cachedName_, operatorMethod_operatorNode_);
                    }
                    // Assignment kind: same one-slot scheme, with a derived property name added to
                    // the entry.
                    AssignmentMethodData s2_ = null;
                    while (true) {
                        int count2_ = 0;
                        s2_ = assignmentMethod_cache.getVolatile(node);
                        AssignmentMethodData s2_original = s2_;
                        if (s2_ != null) {
                            if (name == s2_.cachedName_) {
                                assert DSLSupport.assertIdempotence(CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(s2_.cachedName_));
                            } else {
                                count2_++;
                                s2_ = null;
                            }
                        }
                        if (s2_ != null || count2_ >= 1) {
                            break;
                        }
                        String cachedName__2 = name;
                        // Assignment guard. A name that fails all three guards reaches the throw
                        // below.
                        if (!CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(cachedName__2)) {
                            break;
                        }
                        s2_ = node.insert(new AssignmentMethodData());
                        s2_.cachedName_ = cachedName__2;
                        // The property name is derived once, when the entry is built, before
                        // compareAndSet publishes it.
                        s2_.propertyName_ = CallForeignMethodNode.ForeignInvokeNode.getPropertyFromName(cachedName__2);
                        if (assignmentMethod_cache.compareAndSet(node, s2_original, s2_)) {
                            state_0 = state_0 | 0b100 /* add-active assignmentMethod(String) */;
                            state_0_.set(node, state_0);
                            break;
                        }
                    }
                    // The entry supplies both the writer's state and the error profile bit.
                    if (s2_ != null) {
                        return CallForeignMethodNode.ForeignInvokeNode.assignmentMethod(s2_, receiver, name, arguments, s2_.cachedName_, s2_.propertyName_, assignmentMethod_writeMemberNode_, assignmentMethod_errorProfile_);
                    }
                    // No kind accepted the call. This is where a name lands when the single slot
                    // of its kind already holds another name.
                    throw ForeignInvokeNodeGen.newUnsupportedSpecializationException(this, node, receiver, name, arguments);
                } finally {
                    // Only a node that was already specialized reports. The first specialization
                    // of a fresh node is not treated as polymorphism.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(node, oldState_0);
                    }
                }
            }

            /**
             * Compares the state before and after the call.
             */
            private void checkForPolymorphicSpecialize(Node node, int oldState_0) {
                int state_0 = state_0_.get(node);
                int newState_0 = state_0;
                // XOR is non-zero when any bit differs. Here bits are only added, so a difference
                // means a new kind joined an active one, and the runtime is told the node went
                // polymorphic.
                if ((oldState_0 ^ newState_0) != 0) {
                    node.reportPolymorphicSpecialize();
                }
            }

        }

        /**
         * Kept behind a boundary so building the exception is not compiled into callers. null is
         * passed for the supplied child nodes; receiver, name and arguments become the reported
         * values.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Node node, Object receiver, String name, Object[] arguments) {
            return new UnsupportedSpecializationException(thisNode, null, node, receiver, name, arguments);
        }

        /**
         * Re-evaluates the guards on every call and uses uncached helpers, so it serves any name
         * without storing anything.
         */
        @GeneratedBy(CallForeignMethodNode.ForeignInvokeNode.class)
        @DenyReplace
        private static final class Uncached extends CallForeignMethodNode.ForeignInvokeNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, Object receiver, String name, Object[] arguments) {
                // Same guard order as the cached path: plain names first, then operator names,
                // then assignment names.
                if (!CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(name) && !CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(name)) {
                    return CallForeignMethodNode.ForeignInvokeNode.invokeOrRead(node, receiver, name, arguments, name, InvokeOrReadMemberNodeGen.getUncached());
                }
                // Here node is the caller's node, not a cache entry, since the uncached converter
                // keeps no state.
                if (CallForeignMethodNode.ForeignInvokeNode.isOperatorMethod(name)) {
                    return CallForeignMethodNode.ForeignInvokeNode.operatorMethod(node, receiver, name, arguments, name, ConvertForOperatorAndReDispatchNodeGen.getUncached());
                }
                // getPropertyFromName runs on every call here, whereas the cached path computes it
                // once per entry.
                if (CallForeignMethodNode.ForeignInvokeNode.isAssignmentMethod(name)) {
                    return CallForeignMethodNode.ForeignInvokeNode.assignmentMethod(node, receiver, name, arguments, name, CallForeignMethodNode.ForeignInvokeNode.getPropertyFromName(name), InteropNodesFactory.WriteMemberWithoutConversionNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                }
                throw ForeignInvokeNodeGen.newUnsupportedSpecializationException(this, node, receiver, name, arguments);
            }
        }

        /**
         * Cache entry for invoke-or-read. It is a Node so the inlined InvokeOrReadMemberNode can
         * keep its 18 state bits and its list head in this entry's fields.
         */
        @GeneratedBy(CallForeignMethodNode.ForeignInvokeNode.class)
        @DenyReplace
        private static final class InvokeOrReadData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Holds the 18-bit slice used by InvokeOrReadMemberNodeGen.Inlined; the child field
             * next to it holds the head of that helper's receiver list.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int invokeOrRead_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeOrRead_invokeOrReadMemberNode__field1_;
            /**
             * Written once, before the entry is published by compareAndSet, and never changed
             * afterwards.
             */
            @CompilerDirectives.CompilationFinal String cachedName_;

            InvokeOrReadData() {
            }

            /**
             * Gives the field handles in ForeignInvokeNodeGen access to this class's private
             * fields.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Cache entry for an operator name. It holds 20 state bits and eight child references for
         * the inlined converter, plus the cached name.
         */
        @GeneratedBy(CallForeignMethodNode.ForeignInvokeNode.class)
        @DenyReplace
        private static final class OperatorMethodData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Bits 0-11 are the converter's specialization flags and bits 12-19 its exception
             * translator.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int operatorMethod_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field4_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field5_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field6_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field7_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node operatorMethod_operatorNode__field8_;
            /**
             * Set before publication and compared by reference on every fast-path call.
             */
            @CompilerDirectives.CompilationFinal String cachedName_;

            OperatorMethodData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Cache entry for an assignment name. One int holds the writer's state (bits 0-21) and the
         * error profile (bit 22). Three child references serve the writer, and the entry also
         * keeps the method name and the property name derived from it.
         */
        @GeneratedBy(CallForeignMethodNode.ForeignInvokeNode.class)
        @DenyReplace
        private static final class AssignmentMethodData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * 23 bits used: 22 for the writer and 1 for the error profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int assignmentMethod_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node assignmentMethod_writeMemberNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node assignmentMethod_writeMemberNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node assignmentMethod_writeMemberNode__field3_;
            @CompilerDirectives.CompilationFinal String cachedName_;
            /**
             * Result of getPropertyFromName for cachedName_, computed when the entry was built.
             */
            @CompilerDirectives.CompilationFinal String propertyName_;

            AssignmentMethodData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
    }

    /**
     * Member read-or-invoke helper with two specializations over the receiver. readOrInvoke0 keeps
     * a linked list of InteropLibrary instances, each made for one receiver type. readOrInvoke1
     * uses the uncached library once that list would grow past getInteropCacheLimit().
     */
    @GeneratedBy(CallForeignMethodNode.InvokeOrReadMemberNode.class)
    public static final class InvokeOrReadMemberNodeGen {

        /**
         * Handle on the state int inside each list element. Every element has its own profiles,
         * converter and translator state.
         */
        private static final InlineSupport.StateField READ_OR_INVOKE0_INVOKE_OR_READ_MEMBER_NODE_READ_OR_INVOKE0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadOrInvoke0Data.lookup_(), "readOrInvoke0_state_0_");
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static CallForeignMethodNode.InvokeOrReadMemberNode inline(@InlineSupport.RequiredFields({
                        // 18 bits: bits 0-1 mark the two specializations, and bits 2-17 hold
                        // readOrInvoke1's profiles and helpers. The reference field holds the head
                        // of readOrInvoke0's list.
                        @InlineSupport.RequiredField(bits = 18, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)
        }) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static CallForeignMethodNode.InvokeOrReadMemberNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holds handles and helper objects only; storage is reached through the node argument.
         */
        @GeneratedBy(CallForeignMethodNode.InvokeOrReadMemberNode.class)
        @DenyReplace
        private static final class Inlined extends CallForeignMethodNode.InvokeOrReadMemberNode implements UnadoptableNode {

            /**
             * Host slice: specialization flags in bits 0-1, readOrInvoke1 helper state above them.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<ReadOrInvoke0Data> readOrInvoke0_cache;
            /**
             * The readOrInvoke0 helpers keep state in the list element passed as node, so each
             * cached receiver type has its own profile history. The readOrInvoke1 helpers keep
             * state in the host slice.
             */
            private final InlinedConditionProfile readOrInvoke0_hasArguments_;
            private final InlinedConditionProfile readOrInvoke0_invocable_;
            private final ForeignToRubyNode readOrInvoke0_foreignToRubyNode_;
            private final TranslateInteropExceptionNode readOrInvoke0_translateInteropException_;
            private final InlinedConditionProfile readOrInvoke1_hasArguments_;
            private final InlinedConditionProfile readOrInvoke1_invocable_;
            private final ForeignToRubyNode readOrInvoke1_foreignToRubyNode_;
            private final TranslateInteropExceptionNode readOrInvoke1_translateInteropException_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(CallForeignMethodNode.InvokeOrReadMemberNode.class);
                state_0_ = target.getState(0, 18);
                readOrInvoke0_cache = target.getReference(1, ReadOrInvoke0Data.class);
                // Element state layout, 16 bits: hasArguments 0-1, invocable 2-3,
                // ForeignToRubyNode 4-7, translator 8-15.
                readOrInvoke0_hasArguments_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, READ_OR_INVOKE0_INVOKE_OR_READ_MEMBER_NODE_READ_OR_INVOKE0_STATE_0_UPDATER.subUpdater(0, 2)));
                readOrInvoke0_invocable_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, READ_OR_INVOKE0_INVOKE_OR_READ_MEMBER_NODE_READ_OR_INVOKE0_STATE_0_UPDATER.subUpdater(2, 2)));
                readOrInvoke0_foreignToRubyNode_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, READ_OR_INVOKE0_INVOKE_OR_READ_MEMBER_NODE_READ_OR_INVOKE0_STATE_0_UPDATER.subUpdater(4, 4)));
                readOrInvoke0_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_OR_INVOKE0_INVOKE_OR_READ_MEMBER_NODE_READ_OR_INVOKE0_STATE_0_UPDATER.subUpdater(8, 8)));
                // Host layout after the two flag bits: hasArguments 2-3, invocable 4-5,
                // ForeignToRubyNode 6-9, translator 10-17. It ends exactly at the 18 bits
                // requested in inline().
                readOrInvoke1_hasArguments_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(2, 2)));
                readOrInvoke1_invocable_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(4, 2)));
                readOrInvoke1_foreignToRubyNode_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, state_0_.subUpdater(6, 4)));
                readOrInvoke1_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, state_0_.subUpdater(10, 8)));
            }

            @Override
            @ExplodeLoop
            public Object execute(Node node, Object receiver, String name, Object[] arguments) {
                int state_0 = state_0_.get(node);
                // 0b11 tests both flags at once. Zero means the node has never run.
                if ((state_0 & 0b11) != 0 /* is-active readOrInvoke0 || readOrInvoke1 */) {
                    if ((state_0 & 0b1) != 0 /* is-active readOrInvoke0 */) {
                        for (ReadOrInvoke0Data s0_ = readOrInvoke0_cache.get(node); s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(receiver)) {
                                return CallForeignMethodNode.InvokeOrReadMemberNode.readOrInvoke(s0_, receiver, name, arguments, readOrInvoke0_hasArguments_, readOrInvoke0_invocable_, s0_.receivers_, readOrInvoke0_foreignToRubyNode_, readOrInvoke0_translateInteropException_);
                            }
                        }
                    }
                    // The switch to readOrInvoke1 clears bit 0 and the list, so after the switch
                    // every receiver takes this branch.
                    if ((state_0 & 0b10) != 0 /* is-active readOrInvoke1 */) {
                        return readOrInvoke1Boundary(state_0, node, receiver, name, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, receiver, name, arguments);
            }

            /**
             * The boundary keeps the uncached library and the call out of compiled code. The
             * encapsulating node is this call site while the call runs, so uncached interop
             * operations report it as their location. finally restores the previous node even when
             * an exception is thrown.
             */
            @CompilerDirectives.TruffleBoundary
            private Object readOrInvoke1Boundary(int state_0, Node node, Object receiver, String name, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(node);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(receiver);
                    // With assertions enabled, checks that node owns the state field the
                    // readOrInvoke1 helpers use.
                    assert InlineSupport.validate(node, state_0_, state_0_, state_0_, state_0_);
                    return CallForeignMethodNode.InvokeOrReadMemberNode.readOrInvoke(node, receiver, name, arguments, readOrInvoke1_hasArguments_, readOrInvoke1_invocable_, receivers__, readOrInvoke1_foreignToRubyNode_, readOrInvoke1_translateInteropException_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Adds the receiver's type to the list if it is new and there is room; otherwise
             * switches the node to readOrInvoke1 for good. Example with a limit of 2: receivers of
             * types A and B fill the list. A third type C walks past both elements (count0_
             * becomes 2), finds no room, and the node drops the list and sets bit 1. From then on
             * A and B also go through the uncached library.
             */
            private Object executeAndSpecialize(Node node, Object receiver, String name, Object[] arguments) {
                int state_0 = state_0_.get(node);
                InteropLibrary receivers__;
                // Once readOrInvoke1 is active, the list is never rebuilt.
                if ((state_0 & 0b10) == 0 /* is-not readOrInvoke1 */) {
                    while (true) {
                        int count0_ = 0;
                        ReadOrInvoke0Data s0_ = readOrInvoke0_cache.getVolatile(node);
                        ReadOrInvoke0Data s0_original = s0_;
                        // count0_ counts the elements passed. When nothing accepts the receiver,
                        // that equals the list length.
                        while (s0_ != null && !s0_.receivers_.accepts(receiver)) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // Room check: with limit L, at most L elements are ever linked.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new element links to the old head, so elements are prepended and
                            // the newest receiver type is tested first.
                            s0_ = node.insert(new ReadOrInvoke0Data(s0_original));
                            // create(receiver) returns a library specialized for this receiver,
                            // adopted as a child of the element. Its accepts guard decides which
                            // later receivers reuse the element.
                            receivers__ = s0_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            // Publishes only if the head is still the one just walked. Otherwise
                            // another thread added an element, and the loop walks again so the
                            // same type is not cached twice.
                            if (!readOrInvoke0_cache.compareAndSet(node, s0_original, s0_)) {
                                continue;
                            }
                            // Bit 0 is set only after the element is visible through the head
                            // field.
                            state_0 = state_0 | 0b1 /* add-active readOrInvoke0 */;
                            state_0_.set(node, state_0);
                        }
                        if (s0_ != null) {
                            return CallForeignMethodNode.InvokeOrReadMemberNode.readOrInvoke(s0_, receiver, name, arguments, readOrInvoke0_hasArguments_, readOrInvoke0_invocable_, s0_.receivers_, readOrInvoke0_foreignToRubyNode_, readOrInvoke0_translateInteropException_);
                        }
                        // The list is full and nothing matched, so control falls to the uncached
                        // switch.
                        break;
                    }
                }
                // Attributes the uncached library lookup and the call to this node; restored in
                // finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(node);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(receiver);
                    // Dropping the list releases its elements and their per-element state.
                    readOrInvoke0_cache.set(node, null);
                    // 0xfffffffe clears bit 0 and 0b10 sets bit 1, so 0b01 becomes 0b10.
                    state_0 = (state_0 & 0xfffffffe /* remove-inactive readOrInvoke0 */) | 0b10 /* add-active readOrInvoke1 */;
                    state_0_.set(node, state_0);
                    assert InlineSupport.validate(node, state_0_, state_0_, state_0_, state_0_);
                    return CallForeignMethodNode.InvokeOrReadMemberNode.readOrInvoke(node, receiver, name, arguments, readOrInvoke1_hasArguments_, readOrInvoke1_invocable_, receivers__, readOrInvoke1_foreignToRubyNode_, readOrInvoke1_translateInteropException_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

        }

        /**
         * Uses uncached profiles, converter and translator, with the library looked up for this
         * receiver, on every call.
         */
        @GeneratedBy(CallForeignMethodNode.InvokeOrReadMemberNode.class)
        @DenyReplace
        private static final class Uncached extends CallForeignMethodNode.InvokeOrReadMemberNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, Object receiver, String name, Object[] arguments) {
                // Fresh uncached condition profiles are passed for both hasArguments and
                // invocable.
                return CallForeignMethodNode.InvokeOrReadMemberNode.readOrInvoke(node, receiver, name, arguments, InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), INTEROP_LIBRARY_.getUncached(receiver), ForeignToRubyNodeGen.getUncached(), TranslateInteropExceptionNodeGen.getUncached());
            }
        }

        /**
         * One list element: a library bound to one receiver type, the state for that element's
         * profiles and helpers, and the next element.
         */
        @GeneratedBy(CallForeignMethodNode.InvokeOrReadMemberNode.class)
        @DenyReplace
        private static final class ReadOrInvoke0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * 16 bits used, in the layout set up for the readOrInvoke0 helpers in Inlined's
             * constructor.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readOrInvoke0_state_0_;
            /**
             * Set before the element is published and never changed afterwards.
             */
            @Child InteropLibrary receivers_;

            /**
             * The new element points at the previous head, so building it prepends to the list.
             */
            ReadOrInvoke0Data(ReadOrInvoke0Data next_) {
                this.next_ = next_;
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

            /**
             * Child link, so the whole list stays adopted and the compiler can unroll the walk.
             */
            @Child ReadOrInvoke0Data next_;

        }
    }

    /**
     * Operator helper that sorts the receiver into one of six kinds and calls the matching static
     * method. Boolean, int, long, BigInteger and double also take a shared DispatchNode. Anything
     * that is neither boolean nor number takes an InvokeMemberNode instead. Each kind has a
     * cached-library variant and an uncached variant that replaces it once the list would grow
     * past getInteropCacheLimit().
     */
    @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
    protected static final class ConvertForOperatorAndReDispatchNodeGen {

        /**
         * Handles on the state ints in Call0Data and Call1Data, where each call variant's
         * InvokeMemberNode keeps its 26 bits.
         */
        private static final InlineSupport.StateField CALL0_CONVERT_FOR_OPERATOR_AND_RE_DISPATCH_NODE_CALL0_STATE_0_UPDATER = InlineSupport.StateField.create(Call0Data.lookup_(), "call0_state_0_");
        private static final InlineSupport.StateField CALL1_CONVERT_FOR_OPERATOR_AND_RE_DISPATCH_NODE_CALL1_STATE_0_UPDATER = InlineSupport.StateField.create(Call1Data.lookup_(), "call1_state_0_");
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static CallForeignMethodNode.ConvertForOperatorAndReDispatchNode inline(@InlineSupport.RequiredFields({
                        // 20 bits: bits 0-11 hold one flag per specialization and bits 12-19 the
                        // translator. Then come references for the shared DispatchNode, the five
                        // typed lists, the call0 list and the Call1Data entry.
                        @InlineSupport.RequiredField(bits = 20, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)
        }) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static CallForeignMethodNode.ConvertForOperatorAndReDispatchNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holds handles and helpers only. The node argument leads to the storage.
         */
        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class Inlined extends CallForeignMethodNode.ConvertForOperatorAndReDispatchNode implements UnadoptableNode {

            /**
             * Flags in pairs, cached then uncached: boolean 0-1, int 2-3, long 4-5, BigInteger
             * 6-7, double 8-9, other 10-11.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * One DispatchNode shared by the five boolean and numeric kinds. Whichever kind
             * specializes first creates it, and the others reuse it.
             */
            private final InlineSupport.ReferenceField<DispatchNode> dispatch_;
            private final InlineSupport.ReferenceField<CallBoolean0Data> callBoolean0_cache;
            private final InlineSupport.ReferenceField<CallInt0Data> callInt0_cache;
            private final InlineSupport.ReferenceField<CallLong0Data> callLong0_cache;
            private final InlineSupport.ReferenceField<CallBigInteger0Data> callBigInteger0_cache;
            private final InlineSupport.ReferenceField<CallDouble0Data> callDouble0_cache;
            private final InlineSupport.ReferenceField<Call0Data> call0_cache;
            private final InlineSupport.ReferenceField<Call1Data> call1_cache;
            /**
             * One translator shared by the five boolean and numeric kinds, in host bits 12-19.
             */
            private final TranslateInteropExceptionNode translateInteropException_;
            /**
             * call0 and call1 each have their own InvokeMemberNode. For call0 that state is stored
             * per receiver type, in each Call0Data.
             */
            private final InteropNodes.InvokeMemberNode call0_invokeNode_;
            private final InteropNodes.InvokeMemberNode call1_invokeNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class);
                // 20 bits, matching the RequiredFields of inline().
                state_0_ = target.getState(0, 20);
                dispatch_ = target.getReference(1, DispatchNode.class);
                callBoolean0_cache = target.getReference(2, CallBoolean0Data.class);
                callInt0_cache = target.getReference(3, CallInt0Data.class);
                callLong0_cache = target.getReference(4, CallLong0Data.class);
                callBigInteger0_cache = target.getReference(5, CallBigInteger0Data.class);
                callDouble0_cache = target.getReference(6, CallDouble0Data.class);
                call0_cache = target.getReference(7, Call0Data.class);
                call1_cache = target.getReference(8, Call1Data.class);
                // Bits 12-19 sit just above the twelve specialization flags.
                translateInteropException_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, state_0_.subUpdater(12, 8)));
                // 26 bits plus three references inside each Call0Data, the count inline() of
                // InvokeMemberNodeGen requires.
                call0_invokeNode_ = InteropNodesFactory.InvokeMemberNodeGen.inline(InlineSupport.InlineTarget.create(InteropNodes.InvokeMemberNode.class, CALL0_CONVERT_FOR_OPERATOR_AND_RE_DISPATCH_NODE_CALL0_STATE_0_UPDATER.subUpdater(0, 26), InlineSupport.ReferenceField.create(Call0Data.lookup_(), "call0_invokeNode__field1_", Node.class), InlineSupport.ReferenceField.create(Call0Data.lookup_(), "call0_invokeNode__field2_", Node.class), InlineSupport.ReferenceField.create(Call0Data.lookup_(), "call0_invokeNode__field3_", Node.class)));
                call1_invokeNode_ = InteropNodesFactory.InvokeMemberNodeGen.inline(InlineSupport.InlineTarget.create(InteropNodes.InvokeMemberNode.class, CALL1_CONVERT_FOR_OPERATOR_AND_RE_DISPATCH_NODE_CALL1_STATE_0_UPDATER.subUpdater(0, 26), InlineSupport.ReferenceField.create(Call1Data.lookup_(), "call1_invokeNode__field1_", Node.class), InlineSupport.ReferenceField.create(Call1Data.lookup_(), "call1_invokeNode__field2_", Node.class), InlineSupport.ReferenceField.create(Call1Data.lookup_(), "call1_invokeNode__field3_", Node.class)));
            }

            /**
             * Tests active specializations in the fixed order boolean, int, long, BigInteger,
             * double, other, with the cached variant before the uncached one. The numeric guards
             * let a number match at most one kind: int if fitsInInt; long if it fits a long but
             * not an int; BigInteger if it fits a BigInteger but not a long; double only if it
             * fits no integer kind but fits a double. For example 2^40 is long, 2^70 is BigInteger
             * and 1.5 is double.
             */
            @Override
            @ExplodeLoop
            protected Object execute(Node node, Object receiver, String name, Object[] arguments) {
                int state_0 = state_0_.get(node);
                // Twelve bits, one per specialization. All clear means the node has never run.
                if ((state_0 & 0b111111111111) != 0 /* is-active any specialization */) {
                    if ((state_0 & 0b1) != 0 /* is-active callBoolean0 */) {
                        for (CallBoolean0Data s0_ = callBoolean0_cache.get(node); s0_ != null; s0_ = s0_.next_) {
                            DispatchNode dispatch__ = dispatch_.get(node);
                            // The cached variants also need the shared DispatchNode to exist,
                            // because they pass it on.
                            if (dispatch__ != null && s0_.receivers_.accepts(receiver)) {
                                if (s0_.receivers_.isBoolean(receiver)) {
                                    return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBoolean(node, receiver, name, arguments, s0_.receivers_, translateInteropException_, dispatch__);
                                }
                            }
                        }
                    }
                    // callBoolean1 replaces callBoolean0, so when bit 1 is set every boolean goes
                    // this way.
                    if ((state_0 & 0b10) != 0 /* is-active callBoolean1 */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(node);
                        try {
                            DispatchNode dispatch__ = dispatch_.get(node);
                            if (dispatch__ != null) {
                                // getUncached() without a receiver returns the library that
                                // dispatches on the receiver for each message.
                                InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached();
                                if (receivers__.isBoolean(receiver)) {
                                    return callBoolean1Boundary(state_0, node, receiver, name, arguments, dispatch__);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Int kind: only numbers for which the entry's library reports fitsInInt.
                    if ((state_0 & 0b100) != 0 /* is-active callInt0 */) {
                        for (CallInt0Data s2_ = callInt0_cache.get(node); s2_ != null; s2_ = s2_.next_) {
                            DispatchNode dispatch__1 = dispatch_.get(node);
                            if (dispatch__1 != null && s2_.receivers_.accepts(receiver)) {
                                // isNumber is tested before fitsInInt; the int kind needs both.
                                if (s2_.receivers_.isNumber(receiver) && s2_.receivers_.fitsInInt(receiver)) {
                                    return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callInt(node, receiver, name, arguments, s2_.receivers_, translateInteropException_, dispatch__1);
                                }
                            }
                        }
                    }
                    // Uncached int variant; the type checks run inside the encapsulating-node
                    // scope.
                    if ((state_0 & 0b1000) != 0 /* is-active callInt1 */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(node);
                        try {
                            DispatchNode dispatch__1 = dispatch_.get(node);
                            if (dispatch__1 != null) {
                                InteropLibrary receivers__1 = INTEROP_LIBRARY_.getUncached();
                                if (receivers__1.isNumber(receiver)) {
                                    if (receivers__1.fitsInInt(receiver)) {
                                        return callInt1Boundary(state_0, node, receiver, name, arguments, dispatch__1);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Long kind: numbers outside int range that still fit a long.
                    if ((state_0 & 0b10000) != 0 /* is-active callLong0 */) {
                        for (CallLong0Data s4_ = callLong0_cache.get(node); s4_ != null; s4_ = s4_.next_) {
                            DispatchNode dispatch__2 = dispatch_.get(node);
                            if (dispatch__2 != null && s4_.receivers_.accepts(receiver)) {
                                if (s4_.receivers_.isNumber(receiver)) {
                                    // Failing to fit an int is what separates the long kind from
                                    // the int kind, so an int never lands here.
                                    if (!s4_.receivers_.fitsInInt(receiver)) {
                                        if (s4_.receivers_.fitsInLong(receiver)) {
                                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callLong(node, receiver, name, arguments, s4_.receivers_, translateInteropException_, dispatch__2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Uncached long variant with the same three tests.
                    if ((state_0 & 0b100000) != 0 /* is-active callLong1 */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(node);
                        try {
                            DispatchNode dispatch__2 = dispatch_.get(node);
                            if (dispatch__2 != null) {
                                InteropLibrary receivers__2 = INTEROP_LIBRARY_.getUncached();
                                if (receivers__2.isNumber(receiver)) {
                                    if (!receivers__2.fitsInInt(receiver) && receivers__2.fitsInLong(receiver)) {
                                        return callLong1Boundary(state_0, node, receiver, name, arguments, dispatch__2);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // BigInteger kind: integers too large for a long.
                    if ((state_0 & 0b1000000) != 0 /* is-active callBigInteger0 */) {
                        for (CallBigInteger0Data s6_ = callBigInteger0_cache.get(node); s6_ != null; s6_ = s6_.next_) {
                            DispatchNode dispatch__3 = dispatch_.get(node);
                            if (dispatch__3 != null && s6_.receivers_.accepts(receiver)) {
                                if (s6_.receivers_.isNumber(receiver)) {
                                    // Failing to fit a long separates this kind from the long and
                                    // int kinds.
                                    if (!s6_.receivers_.fitsInLong(receiver)) {
                                        if (s6_.receivers_.fitsInBigInteger(receiver)) {
                                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBigInteger(node, receiver, name, arguments, s6_.receivers_, translateInteropException_, dispatch__3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Uncached BigInteger variant.
                    if ((state_0 & 0b10000000) != 0 /* is-active callBigInteger1 */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(node);
                        try {
                            DispatchNode dispatch__3 = dispatch_.get(node);
                            if (dispatch__3 != null) {
                                InteropLibrary receivers__3 = INTEROP_LIBRARY_.getUncached();
                                if (receivers__3.isNumber(receiver)) {
                                    if (!receivers__3.fitsInLong(receiver) && receivers__3.fitsInBigInteger(receiver)) {
                                        return callBigInteger1Boundary(state_0, node, receiver, name, arguments, dispatch__3);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Double kind: numbers that fit no integer kind.
                    if ((state_0 & 0b100000000) != 0 /* is-active callDouble0 */) {
                        for (CallDouble0Data s8_ = callDouble0_cache.get(node); s8_ != null; s8_ = s8_.next_) {
                            DispatchNode dispatch__4 = dispatch_.get(node);
                            if (dispatch__4 != null && s8_.receivers_.accepts(receiver)) {
                                if (s8_.receivers_.isNumber(receiver)) {
                                    // Failing fitsInBigInteger excludes every integral value,
                                    // leaving fractional or special numbers that fit a double.
                                    if (!s8_.receivers_.fitsInBigInteger(receiver)) {
                                        if (s8_.receivers_.fitsInDouble(receiver)) {
                                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callDouble(node, receiver, name, arguments, s8_.receivers_, translateInteropException_, dispatch__4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Uncached double variant.
                    if ((state_0 & 0b1000000000) != 0 /* is-active callDouble1 */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(node);
                        try {
                            DispatchNode dispatch__4 = dispatch_.get(node);
                            if (dispatch__4 != null) {
                                InteropLibrary receivers__4 = INTEROP_LIBRARY_.getUncached();
                                if (receivers__4.isNumber(receiver)) {
                                    if (!receivers__4.fitsInBigInteger(receiver) && receivers__4.fitsInDouble(receiver)) {
                                        return callDouble1Boundary(state_0, node, receiver, name, arguments, dispatch__4);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Other kind: receivers that the entry's library reports as neither boolean
                    // nor number. This kind does not use the DispatchNode.
                    if ((state_0 & 0b10000000000) != 0 /* is-active call0 */) {
                        for (Call0Data s10_ = call0_cache.get(node); s10_ != null; s10_ = s10_.next_) {
                            if (s10_.receivers_.accepts(receiver)) {
                                if (!(s10_.receivers_.isBoolean(receiver))) {
                                    if (!(s10_.receivers_.isNumber(receiver))) {
                                        return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.call(s10_, receiver, name, arguments, s10_.receivers_, call0_invokeNode_);
                                    }
                                }
                            }
                        }
                    }
                    // call1 is tested only when its Call1Data entry exists, since that entry holds
                    // call1_invokeNode_'s state.
                    if ((state_0 & 0b100000000000) != 0 /* is-active call1 */) {
                        // Read before the encapsulating scope opens, so a missing entry skips the
                        // scope entirely.
                        Call1Data s11_ = call1_cache.get(node);
                        if (s11_ != null) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(node);
                            try {
                                InteropLibrary receivers__5 = INTEROP_LIBRARY_.getUncached();
                                if (!(receivers__5.isBoolean(receiver))) {
                                    if (!(receivers__5.isNumber(receiver))) {
                                        return call1Boundary(state_0, s11_, node, receiver, name, arguments);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // No active variant accepted the receiver. The deoptimization comes first because
                // specializing writes CompilationFinal state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, receiver, name, arguments);
            }

            /**
             * Keeps the uncached boolean call out of compiled code. The library is fetched again
             * inside the boundary rather than passed in.
             */
            @CompilerDirectives.TruffleBoundary
            private Object callBoolean1Boundary(int state_0, Node node, Object receiver, String name, Object[] arguments, DispatchNode dispatch__) {
                InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached();
                return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBoolean(node, receiver, name, arguments, receivers__, translateInteropException_, dispatch__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object callInt1Boundary(int state_0, Node node, Object receiver, String name, Object[] arguments, DispatchNode dispatch__1) {
                InteropLibrary receivers__1 = INTEROP_LIBRARY_.getUncached();
                return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callInt(node, receiver, name, arguments, receivers__1, translateInteropException_, dispatch__1);
            }

            @CompilerDirectives.TruffleBoundary
            private Object callLong1Boundary(int state_0, Node node, Object receiver, String name, Object[] arguments, DispatchNode dispatch__2) {
                InteropLibrary receivers__2 = INTEROP_LIBRARY_.getUncached();
                return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callLong(node, receiver, name, arguments, receivers__2, translateInteropException_, dispatch__2);
            }

            @CompilerDirectives.TruffleBoundary
            private Object callBigInteger1Boundary(int state_0, Node node, Object receiver, String name, Object[] arguments, DispatchNode dispatch__3) {
                InteropLibrary receivers__3 = INTEROP_LIBRARY_.getUncached();
                return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBigInteger(node, receiver, name, arguments, receivers__3, translateInteropException_, dispatch__3);
            }

            @CompilerDirectives.TruffleBoundary
            private Object callDouble1Boundary(int state_0, Node node, Object receiver, String name, Object[] arguments, DispatchNode dispatch__4) {
                InteropLibrary receivers__4 = INTEROP_LIBRARY_.getUncached();
                return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callDouble(node, receiver, name, arguments, receivers__4, translateInteropException_, dispatch__4);
            }

            /**
             * Passes the Call1Data entry as node, so call1_invokeNode_ uses that entry's state.
             */
            @CompilerDirectives.TruffleBoundary
            private Object call1Boundary(int state_0, Call1Data s11_, Node node, Object receiver, String name, Object[] arguments) {
                InteropLibrary receivers__5 = INTEROP_LIBRARY_.getUncached();
                return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.call(s11_, receiver, name, arguments, receivers__5, call1_invokeNode_);
            }

            /**
             * Tries the six kinds in execute's order. For each kind whose uncached variant is not
             * yet active, it walks the list. If no element matches, it builds a library for the
             * receiver and adds an element if the receiver is of this kind and there is room. If
             * there is still no element, it checks the kind with the uncached library and, on a
             * match, switches the kind to its uncached variant. A receiver of any other kind falls
             * through.
             */
            private Object executeAndSpecialize(Node node, Object receiver, String name, Object[] arguments) {
                int state_0 = state_0_.get(node);
                InteropLibrary receivers__;
                // Shared DispatchNode as read from the host field; the variable below holds the
                // instance actually passed on.
                DispatchNode dispatch__shared;
                DispatchNode dispatch__;
                // Boolean list is walked only until callBoolean1 has taken over.
                if ((state_0 & 0b10) == 0 /* is-not callBoolean1 */) {
                    while (true) {
                        int count0_ = 0;
                        CallBoolean0Data s0_ = callBoolean0_cache.getVolatile(node);
                        CallBoolean0Data s0_original = s0_;
                        // The walk stops at the first element that accepts the receiver and sees a
                        // boolean. Elements are also passed over while no shared DispatchNode
                        // exists.
                        while (s0_ != null) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null && s0_.receivers_.accepts(receiver)) {
                                if (s0_.receivers_.isBoolean(receiver)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // No cached element matched; consider adding one.
                        if (s0_ == null) {
                            // The library is created and inserted under node even when the check
                            // below fails and no element is added.
                            receivers__ = node.insert(INTEROP_LIBRARY_.create(receiver));
                            // count0_ is the full list length here, so the limit caps the list.
                            if (receivers__.isBoolean(receiver) && count0_ < getInteropCacheLimit()) {
                                // Prepends a new element that links to the old head.
                                s0_ = node.insert(new CallBoolean0Data(s0_original));
                                Objects.requireNonNull(s0_.insert(receivers__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // Reuses the shared DispatchNode if another kind created it.
                                dispatch__shared = dispatch_.get(node);
                                if (dispatch__shared != null) {
                                    dispatch__ = dispatch__shared;
                                } else {
                                    // Otherwise a new DispatchNode is created as a child of the
                                    // new element.
                                    dispatch__ = s0_.insert((DispatchNode.create()));
                                    if (dispatch__ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                // The shared field is written only while it is empty, so the first
                                // instance stored stays the shared one.
                                if (dispatch_.get(node) == null) {
                                    dispatch_.set(node, dispatch__);
                                }
                                // After a lost race the loop reruns with the new head. A
                                // DispatchNode stored above stays in the shared field.
                                if (!callBoolean0_cache.compareAndSet(node, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active callBoolean0 */;
                                state_0_.set(node, state_0);
                            }
                        }
                        if (s0_ != null) {
                            // Reads the shared field rather than dispatch__, which is unset when
                            // the walk found an existing element.
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBoolean(node, receiver, name, arguments, s0_.receivers_, translateInteropException_, dispatch_.get(node));
                        }
                        break;
                    }
                }
                // The boolean list is full or inactive: the uncached check decides whether to
                // switch.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(node);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached();
                    // A non-boolean skips the switch and goes on to the int kind below.
                    if (receivers__.isBoolean(receiver)) {
                        dispatch__shared = dispatch_.get(node);
                        if (dispatch__shared != null) {
                            dispatch__ = dispatch__shared;
                        } else {
                            dispatch__ = node.insert((DispatchNode.create()));
                            if (dispatch__ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (dispatch_.get(node) == null) {
                            // The fence orders the DispatchNode's construction before its
                            // reference becomes visible through the shared field.
                            VarHandle.storeStoreFence();
                            dispatch_.set(node, dispatch__);
                        }
                        // The switch drops the boolean list. Bit 0 is cleared with 0xfffffffe and
                        // bit 1 set, the pattern every kind repeats with its own pair of bits.
                        callBoolean0_cache.set(node, null);
                        state_0 = (state_0 & 0xfffffffe /* remove-inactive callBoolean0 */) | 0b10 /* add-active callBoolean1 */;
                        state_0_.set(node, state_0);
                        return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBoolean(node, receiver, name, arguments, receivers__, translateInteropException_, dispatch__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Int kind, same scheme, with its flags at bits 2 and 3.
                if ((state_0 & 0b1000) == 0 /* is-not callInt1 */) {
                    while (true) {
                        int count2_ = 0;
                        CallInt0Data s2_ = callInt0_cache.getVolatile(node);
                        CallInt0Data s2_original = s2_;
                        while (s2_ != null) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null && s2_.receivers_.accepts(receiver)) {
                                if (s2_.receivers_.isNumber(receiver)) {
                                    if (s2_.receivers_.fitsInInt(receiver)) {
                                        break;
                                    }
                                }
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                        // No element matched; a receiver library is built to test the int guards.
                        if (s2_ == null) {
                            receivers__ = node.insert(INTEROP_LIBRARY_.create(receiver));
                            // Needs both number and int range, and room in the list.
                            if (receivers__.isNumber(receiver) && receivers__.fitsInInt(receiver) && count2_ < getInteropCacheLimit()) {
                                s2_ = node.insert(new CallInt0Data(s2_original));
                                Objects.requireNonNull(s2_.insert(receivers__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.receivers_ = receivers__;
                                dispatch__shared = dispatch_.get(node);
                                if (dispatch__shared != null) {
                                    dispatch__ = dispatch__shared;
                                } else {
                                    dispatch__ = s2_.insert((DispatchNode.create()));
                                    if (dispatch__ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                if (dispatch_.get(node) == null) {
                                    dispatch_.set(node, dispatch__);
                                }
                                if (!callInt0_cache.compareAndSet(node, s2_original, s2_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b100 /* add-active callInt0 */;
                                state_0_.set(node, state_0);
                            }
                        }
                        if (s2_ != null) {
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callInt(node, receiver, name, arguments, s2_.receivers_, translateInteropException_, dispatch_.get(node));
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(node);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached();
                    if (receivers__.isNumber(receiver)) {
                        if (receivers__.fitsInInt(receiver)) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null) {
                                dispatch__ = dispatch__shared;
                            } else {
                                dispatch__ = node.insert((DispatchNode.create()));
                                if (dispatch__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (dispatch_.get(node) == null) {
                                VarHandle.storeStoreFence();
                                dispatch_.set(node, dispatch__);
                            }
                            callInt0_cache.set(node, null);
                            // 0xfffffffb clears bit 2 and 0b1000 sets bit 3. For example 0b0101
                            // (callBoolean0 and callInt0) becomes 0b1001.
                            state_0 = (state_0 & 0xfffffffb /* remove-inactive callInt0 */) | 0b1000 /* add-active callInt1 */;
                            state_0_.set(node, state_0);
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callInt(node, receiver, name, arguments, receivers__, translateInteropException_, dispatch__);
                        }
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
                // Long kind, flags at bits 4 and 5.
                if ((state_0 & 0b100000) == 0 /* is-not callLong1 */) {
                    while (true) {
                        int count4_ = 0;
                        CallLong0Data s4_ = callLong0_cache.getVolatile(node);
                        CallLong0Data s4_original = s4_;
                        while (s4_ != null) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null && s4_.receivers_.accepts(receiver)) {
                                if (s4_.receivers_.isNumber(receiver)) {
                                    if (!s4_.receivers_.fitsInInt(receiver)) {
                                        if (s4_.receivers_.fitsInLong(receiver)) {
                                            break;
                                        }
                                    }
                                }
                            }
                            s4_ = s4_.next_;
                            count4_++;
                        }
                        if (s4_ == null) {
                            receivers__ = node.insert(INTEROP_LIBRARY_.create(receiver));
                            // A value such as 2^40 passes: it is a number, not an int, and fits a
                            // long.
                            if (receivers__.isNumber(receiver) && !receivers__.fitsInInt(receiver) && receivers__.fitsInLong(receiver) && count4_ < getInteropCacheLimit()) {
                                s4_ = node.insert(new CallLong0Data(s4_original));
                                Objects.requireNonNull(s4_.insert(receivers__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.receivers_ = receivers__;
                                dispatch__shared = dispatch_.get(node);
                                if (dispatch__shared != null) {
                                    dispatch__ = dispatch__shared;
                                } else {
                                    dispatch__ = s4_.insert((DispatchNode.create()));
                                    if (dispatch__ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                if (dispatch_.get(node) == null) {
                                    dispatch_.set(node, dispatch__);
                                }
                                if (!callLong0_cache.compareAndSet(node, s4_original, s4_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10000 /* add-active callLong0 */;
                                state_0_.set(node, state_0);
                            }
                        }
                        if (s4_ != null) {
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callLong(node, receiver, name, arguments, s4_.receivers_, translateInteropException_, dispatch_.get(node));
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                Node prev_2 = encapsulating_2.set(node);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached();
                    if (receivers__.isNumber(receiver)) {
                        if (!receivers__.fitsInInt(receiver) && receivers__.fitsInLong(receiver)) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null) {
                                dispatch__ = dispatch__shared;
                            } else {
                                dispatch__ = node.insert((DispatchNode.create()));
                                if (dispatch__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (dispatch_.get(node) == null) {
                                VarHandle.storeStoreFence();
                                dispatch_.set(node, dispatch__);
                            }
                            callLong0_cache.set(node, null);
                            // 0xffffffef clears bit 4 and 0b100000 sets bit 5.
                            state_0 = (state_0 & 0xffffffef /* remove-inactive callLong0 */) | 0b100000 /* add-active callLong1 */;
                            state_0_.set(node, state_0);
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callLong(node, receiver, name, arguments, receivers__, translateInteropException_, dispatch__);
                        }
                    }
                } finally {
                    encapsulating_2.set(prev_2);
                }
                // BigInteger kind, flags at bits 6 and 7.
                if ((state_0 & 0b10000000) == 0 /* is-not callBigInteger1 */) {
                    while (true) {
                        int count6_ = 0;
                        CallBigInteger0Data s6_ = callBigInteger0_cache.getVolatile(node);
                        CallBigInteger0Data s6_original = s6_;
                        while (s6_ != null) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null && s6_.receivers_.accepts(receiver)) {
                                if (s6_.receivers_.isNumber(receiver)) {
                                    if (!s6_.receivers_.fitsInLong(receiver)) {
                                        if (s6_.receivers_.fitsInBigInteger(receiver)) {
                                            break;
                                        }
                                    }
                                }
                            }
                            s6_ = s6_.next_;
                            count6_++;
                        }
                        if (s6_ == null) {
                            receivers__ = node.insert(INTEROP_LIBRARY_.create(receiver));
                            // A value such as 2^70 passes: it does not fit a long but fits a
                            // BigInteger.
                            if (receivers__.isNumber(receiver) && !receivers__.fitsInLong(receiver) && receivers__.fitsInBigInteger(receiver) && count6_ < getInteropCacheLimit()) {
                                s6_ = node.insert(new CallBigInteger0Data(s6_original));
                                Objects.requireNonNull(s6_.insert(receivers__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.receivers_ = receivers__;
                                dispatch__shared = dispatch_.get(node);
                                if (dispatch__shared != null) {
                                    dispatch__ = dispatch__shared;
                                } else {
                                    dispatch__ = s6_.insert((DispatchNode.create()));
                                    if (dispatch__ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                if (dispatch_.get(node) == null) {
                                    dispatch_.set(node, dispatch__);
                                }
                                if (!callBigInteger0_cache.compareAndSet(node, s6_original, s6_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1000000 /* add-active callBigInteger0 */;
                                state_0_.set(node, state_0);
                            }
                        }
                        if (s6_ != null) {
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBigInteger(node, receiver, name, arguments, s6_.receivers_, translateInteropException_, dispatch_.get(node));
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_3 = EncapsulatingNodeReference.getCurrent();
                Node prev_3 = encapsulating_3.set(node);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached();
                    if (receivers__.isNumber(receiver)) {
                        if (!receivers__.fitsInLong(receiver) && receivers__.fitsInBigInteger(receiver)) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null) {
                                dispatch__ = dispatch__shared;
                            } else {
                                dispatch__ = node.insert((DispatchNode.create()));
                                if (dispatch__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (dispatch_.get(node) == null) {
                                VarHandle.storeStoreFence();
                                dispatch_.set(node, dispatch__);
                            }
                            callBigInteger0_cache.set(node, null);
                            // 0xffffffbf clears bit 6 and 0b10000000 sets bit 7.
                            state_0 = (state_0 & 0xffffffbf /* remove-inactive callBigInteger0 */) | 0b10000000 /* add-active callBigInteger1 */;
                            state_0_.set(node, state_0);
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBigInteger(node, receiver, name, arguments, receivers__, translateInteropException_, dispatch__);
                        }
                    }
                } finally {
                    encapsulating_3.set(prev_3);
                }
                // Double kind, flags at bits 8 and 9.
                if ((state_0 & 0b1000000000) == 0 /* is-not callDouble1 */) {
                    while (true) {
                        int count8_ = 0;
                        CallDouble0Data s8_ = callDouble0_cache.getVolatile(node);
                        CallDouble0Data s8_original = s8_;
                        while (s8_ != null) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null && s8_.receivers_.accepts(receiver)) {
                                if (s8_.receivers_.isNumber(receiver)) {
                                    if (!s8_.receivers_.fitsInBigInteger(receiver)) {
                                        if (s8_.receivers_.fitsInDouble(receiver)) {
                                            break;
                                        }
                                    }
                                }
                            }
                            s8_ = s8_.next_;
                            count8_++;
                        }
                        if (s8_ == null) {
                            receivers__ = node.insert(INTEROP_LIBRARY_.create(receiver));
                            // A value such as 1.5 passes: it fits no integer kind but fits a
                            // double.
                            if (receivers__.isNumber(receiver) && !receivers__.fitsInBigInteger(receiver) && receivers__.fitsInDouble(receiver) && count8_ < getInteropCacheLimit()) {
                                s8_ = node.insert(new CallDouble0Data(s8_original));
                                Objects.requireNonNull(s8_.insert(receivers__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s8_.receivers_ = receivers__;
                                dispatch__shared = dispatch_.get(node);
                                if (dispatch__shared != null) {
                                    dispatch__ = dispatch__shared;
                                } else {
                                    dispatch__ = s8_.insert((DispatchNode.create()));
                                    if (dispatch__ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                if (dispatch_.get(node) == null) {
                                    dispatch_.set(node, dispatch__);
                                }
                                if (!callDouble0_cache.compareAndSet(node, s8_original, s8_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b100000000 /* add-active callDouble0 */;
                                state_0_.set(node, state_0);
                            }
                        }
                        if (s8_ != null) {
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callDouble(node, receiver, name, arguments, s8_.receivers_, translateInteropException_, dispatch_.get(node));
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_4 = EncapsulatingNodeReference.getCurrent();
                Node prev_4 = encapsulating_4.set(node);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached();
                    if (receivers__.isNumber(receiver)) {
                        if (!receivers__.fitsInBigInteger(receiver) && receivers__.fitsInDouble(receiver)) {
                            dispatch__shared = dispatch_.get(node);
                            if (dispatch__shared != null) {
                                dispatch__ = dispatch__shared;
                            } else {
                                dispatch__ = node.insert((DispatchNode.create()));
                                if (dispatch__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (dispatch_.get(node) == null) {
                                VarHandle.storeStoreFence();
                                dispatch_.set(node, dispatch__);
                            }
                            callDouble0_cache.set(node, null);
                            // 0xfffffeff clears bit 8 and 0b1000000000 sets bit 9.
                            state_0 = (state_0 & 0xfffffeff /* remove-inactive callDouble0 */) | 0b1000000000 /* add-active callDouble1 */;
                            state_0_.set(node, state_0);
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callDouble(node, receiver, name, arguments, receivers__, translateInteropException_, dispatch__);
                        }
                    }
                } finally {
                    encapsulating_4.set(prev_4);
                }
                // Other kind: anything neither boolean nor number goes to call with an
                // InvokeMemberNode and no DispatchNode.
                if ((state_0 & 0b100000000000) == 0 /* is-not call1 */) {
                    while (true) {
                        int count10_ = 0;
                        Call0Data s10_ = call0_cache.getVolatile(node);
                        Call0Data s10_original = s10_;
                        // The skip condition is the negated guard: move on while the element
                        // rejects the receiver or sees a boolean or a number.
                        while (s10_ != null && (!(s10_.receivers_.accepts(receiver)) || s10_.receivers_.isBoolean(receiver) || s10_.receivers_.isNumber(receiver))) {
                            s10_ = s10_.next_;
                            count10_++;
                        }
                        if (s10_ == null) {
                            receivers__ = node.insert(INTEROP_LIBRARY_.create(receiver));
                            // Same cache limit as the typed lists.
                            if (!(receivers__.isBoolean(receiver)) && !(receivers__.isNumber(receiver)) && count10_ < getInteropCacheLimit()) {
                                s10_ = node.insert(new Call0Data(s10_original));
                                Objects.requireNonNull(s10_.insert(receivers__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s10_.receivers_ = receivers__;
                                // The element is inserted under node, and its InvokeMemberNode
                                // state lives in the element itself.
                                if (!call0_cache.compareAndSet(node, s10_original, s10_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10000000000 /* add-active call0 */;
                                state_0_.set(node, state_0);
                            }
                        }
                        // The element is passed as node, so call0_invokeNode_ uses that element's
                        // state.
                        if (s10_ != null) {
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.call(s10_, receiver, name, arguments, s10_.receivers_, call0_invokeNode_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_5 = EncapsulatingNodeReference.getCurrent();
                Node prev_5 = encapsulating_5.set(node);
                try {
                    // Every non-boolean non-number reaches call1 here, whether the call0 list is
                    // full or call1 is already active.
                    receivers__ = INTEROP_LIBRARY_.getUncached();
                    if (!(receivers__.isBoolean(receiver))) {
                        if (!(receivers__.isNumber(receiver))) {
                            // A Call1Data entry is created on each switch. It holds
                            // call1_invokeNode_'s state and is inserted under node.
                            Call1Data s11_ = node.insert(new Call1Data());
                            // Makes the entry's initialization visible before call1_cache is set.
                            VarHandle.storeStoreFence();
                            call1_cache.set(node, s11_);
                            call0_cache.set(node, null);
                            // 0xfffffbff clears bit 10 and 0b100000000000 sets bit 11.
                            state_0 = (state_0 & 0xfffffbff /* remove-inactive call0 */) | 0b100000000000 /* add-active call1 */;
                            state_0_.set(node, state_0);
                            return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.call(s11_, receiver, name, arguments, receivers__, call1_invokeNode_);
                        }
                    }
                } finally {
                    encapsulating_5.set(prev_5);
                }
                // Only a number that fits none of int, long, BigInteger or double gets here. Every
                // boolean and every non-number is taken by an earlier kind.
                throw ConvertForOperatorAndReDispatchNodeGen.newUnsupportedSpecializationException(this, node, receiver, name, arguments);
            }

        }

        /**
         * Kept behind a boundary so building the exception stays out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Node node, Object receiver, String name, Object[] arguments) {
            return new UnsupportedSpecializationException(thisNode, null, node, receiver, name, arguments);
        }

        /**
         * Same order as the cached path. It asks the uncached library on every test and passes the
         * uncached translator, DispatchNode and InvokeMemberNode.
         */
        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class Uncached extends CallForeignMethodNode.ConvertForOperatorAndReDispatchNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected Object execute(Node node, Object receiver, String name, Object[] arguments) {
                // getUncached(receiver) is looked up again for each test. Every test in one call
                // concerns the same receiver.
                if (INTEROP_LIBRARY_.getUncached(receiver).isBoolean(receiver)) {
                    return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBoolean(node, receiver, name, arguments, INTEROP_LIBRARY_.getUncached(receiver), TranslateInteropExceptionNodeGen.getUncached(), DispatchNode.getUncached());
                }
                if (INTEROP_LIBRARY_.getUncached(receiver).isNumber(receiver)) {
                    if (INTEROP_LIBRARY_.getUncached(receiver).fitsInInt(receiver)) {
                        return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callInt(node, receiver, name, arguments, INTEROP_LIBRARY_.getUncached(receiver), TranslateInteropExceptionNodeGen.getUncached(), DispatchNode.getUncached());
                    }
                }
                if (INTEROP_LIBRARY_.getUncached(receiver).isNumber(receiver)) {
                    if (!INTEROP_LIBRARY_.getUncached(receiver).fitsInInt(receiver) && INTEROP_LIBRARY_.getUncached(receiver).fitsInLong(receiver)) {
                        return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callLong(node, receiver, name, arguments, INTEROP_LIBRARY_.getUncached(receiver), TranslateInteropExceptionNodeGen.getUncached(), DispatchNode.getUncached());
                    }
                }
                if (INTEROP_LIBRARY_.getUncached(receiver).isNumber(receiver)) {
                    if (!INTEROP_LIBRARY_.getUncached(receiver).fitsInLong(receiver) && INTEROP_LIBRARY_.getUncached(receiver).fitsInBigInteger(receiver)) {
                        return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callBigInteger(node, receiver, name, arguments, INTEROP_LIBRARY_.getUncached(receiver), TranslateInteropExceptionNodeGen.getUncached(), DispatchNode.getUncached());
                    }
                }
                if (INTEROP_LIBRARY_.getUncached(receiver).isNumber(receiver)) {
                    if (!INTEROP_LIBRARY_.getUncached(receiver).fitsInBigInteger(receiver) && INTEROP_LIBRARY_.getUncached(receiver).fitsInDouble(receiver)) {
                        return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.callDouble(node, receiver, name, arguments, INTEROP_LIBRARY_.getUncached(receiver), TranslateInteropExceptionNodeGen.getUncached(), DispatchNode.getUncached());
                    }
                }
                // Any receiver that is not a boolean and not a number ends here.
                if (!INTEROP_LIBRARY_.getUncached(receiver).isBoolean(receiver) && !INTEROP_LIBRARY_.getUncached(receiver).isNumber(receiver)) {
                    return CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.call(node, receiver, name, arguments, INTEROP_LIBRARY_.getUncached(receiver), InteropNodesFactory.InvokeMemberNodeGen.getUncached());
                }
                // Reached by a number that fits none of the four numeric kinds.
                throw ConvertForOperatorAndReDispatchNodeGen.newUnsupportedSpecializationException(this, node, receiver, name, arguments);
            }
        }

        /**
         * One element of the boolean list: a library bound to one receiver type and the next
         * element. The int, long, BigInteger and double element classes have the same shape. The
         * DispatchNode they use is shared, not stored per element.
         */
        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class CallBoolean0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary receivers_;

            CallBoolean0Data(CallBoolean0Data next_) {
                this.next_ = next_;
            }

            @Child CallBoolean0Data next_;

        }

        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class CallInt0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary receivers_;

            CallInt0Data(CallInt0Data next_) {
                this.next_ = next_;
            }

            @Child CallInt0Data next_;

        }

        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class CallLong0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary receivers_;

            CallLong0Data(CallLong0Data next_) {
                this.next_ = next_;
            }

            @Child CallLong0Data next_;

        }

        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class CallBigInteger0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary receivers_;

            CallBigInteger0Data(CallBigInteger0Data next_) {
                this.next_ = next_;
            }

            @Child CallBigInteger0Data next_;

        }

        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class CallDouble0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary receivers_;

            CallDouble0Data(CallDouble0Data next_) {
                this.next_ = next_;
            }

            @Child CallDouble0Data next_;

        }

        /**
         * Unlike the typed elements, each call0 element carries its own InvokeMemberNode state: 26
         * bits in call0_state_0_ and three child references.
         */
        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class Call0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Written only through the InvokeMemberNode handles created in Inlined's constructor.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int call0_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node call0_invokeNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node call0_invokeNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node call0_invokeNode__field3_;
            @Child InteropLibrary receivers_;

            Call0Data(Call0Data next_) {
                this.next_ = next_;
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

            @Child Call0Data next_;

        }

        /**
         * A single entry, not a list: the uncached call variant only needs a place to keep
         * call1_invokeNode_'s state.
         */
        @GeneratedBy(CallForeignMethodNode.ConvertForOperatorAndReDispatchNode.class)
        @DenyReplace
        private static final class Call1Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * 26 bits of InvokeMemberNode state for the uncached call variant.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int call1_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node call1_invokeNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node call1_invokeNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node call1_invokeNode__field3_;

            Call1Data() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
    }
}
