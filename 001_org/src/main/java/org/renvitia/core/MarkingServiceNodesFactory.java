/*
 * Provides inlinable nodes for MarkingServiceNodes.KeepAliveNode and RunMarkOnExitNode, plus a
 * shared uncached KeepAliveNode. The inlined forms hold only field descriptors; their
 * specialization bits and cached DispatchNode live in the host node passed as the first execute
 * argument. KeepAliveNode chooses among keepFirstObject, keepCreatingList and keepAddingToList
 * from how many objects the host's ExtensionCallStack already keeps. RunMarkOnExitNode chooses
 * among nothingToMark, markSingleObject and marksToRun from how many mark objects the given stack
 * holds, and its last two cases share one lazily created DispatchNode. Each execute first tries
 * the cases already enabled, then drops to the interpreter to enable the first case whose guard
 * holds.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.VarHandle;

import org.renvitia.cext.ValueWrapper;
import org.renvitia.core.MarkingService.ExtensionCallStack;
import org.renvitia.core.MarkingServiceNodes.KeepAliveNode;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(MarkingServiceNodes.class)
public final class MarkingServiceNodesFactory {

    @GeneratedBy(MarkingServiceNodes.KeepAliveNode.class)
    public static final class KeepAliveNodeGen {

        /**
         * Shared stateless instance returned by getUncached; it reruns all guards on every call.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Kept behind a boundary so building the exception stays out of compiled code; null is
         * passed because no child nodes are supplied.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object arg0Value, Object arg1Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
        }

        @NeverDefault
        public static MarkingServiceNodes.KeepAliveNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must give 5 state bits: bits 0 to 2 record which of the three cases are
         * enabled, and bits 3 and 4 hold the condition profile used by keepCreatingList.
         */
        @NeverDefault
        public static MarkingServiceNodes.KeepAliveNode inline(@RequiredField(value = StateField.class, bits = 5) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(MarkingServiceNodes.KeepAliveNode.class)
        @DenyReplace
        private static final class Inlined extends MarkingServiceNodes.KeepAliveNode implements UnadoptableNode {

            /**
             * Descriptor for the host's state bits; every get and set below reads the host node,
             * not this object.
             */
            private final StateField state_0_;
            private final InlinedConditionProfile keepCreatingList_sameObjectProfile_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(MarkingServiceNodes.KeepAliveNode.class);
                // Takes the first required field with its 5 bits, as declared in inline.
                this.state_0_ = target.getState(0, 5);
                // subUpdater(3, 2) gives the profile bits 3 and 4, above the three case bits, so
                // the profile and the case flags never overwrite each other.
                this.keepCreatingList_sameObjectProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(3, 2)));
            }

            @Override
            public void execute(Node arg0Value, ValueWrapper arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                // Mask 0b111 covers only the case bits, so profile data in bits 3 and 4 alone does
                // not count as specialized.
                if ((state_0 & 0b111) != 0 /* is-state_0 keepFirstObject(Node, ValueWrapper) || keepCreatingList(Node, ValueWrapper) || keepAddingToList(Node, ValueWrapper) */) {
                    if ((state_0 & 0b1) != 0 /* is-state_0 keepFirstObject(Node, ValueWrapper) */) {
                        // A set bit only means the case was once enabled. Each case re-fetches the
                        // stack and rechecks its guard: with state 0b001 but one object already
                        // kept, the first check fails and the next case is tried.
                        ExtensionCallStack stack__ = KeepAliveNode.getStack(arg0Value);
                        if (!stack__.hasKeptObjects()) {
                            MarkingServiceNodes.KeepAliveNode.keepFirstObject(arg0Value, arg1Value, stack__);
                            return;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 keepCreatingList(Node, ValueWrapper) */) {
                        ExtensionCallStack stack__1 = KeepAliveNode.getStack(arg0Value);
                        if (stack__1.hasSingleKeptObject()) {
                            // Asserts that the host node matches the state field, since the
                            // profile passed on stores its data in that same field.
                            assert InlineSupport.validate(arg0Value, state_0_);
                            MarkingServiceNodes.KeepAliveNode.keepCreatingList(arg0Value, arg1Value, stack__1, keepCreatingList_sameObjectProfile_);
                            return;
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 keepAddingToList(Node, ValueWrapper) */) {
                        ExtensionCallStack stack__2 = KeepAliveNode.getStack(arg0Value);
                        // The list case needs an initialized list and more than one kept object; a
                        // single kept object is still handled by keepCreatingList.
                        if (stack__2.isPreservedObjectListInitialized()
                                        && stack__2.hasKeptObjects()
                                        && !stack__2.hasSingleKeptObject()) {
                            MarkingServiceNodes.KeepAliveNode.keepAddingToList(arg0Value, arg1Value, stack__2);
                            return;
                        }
                    }
                }
                // No enabled case matched, so compiled code is invalidated before new state bits
                // are written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value, arg1Value);
            }

            private void executeAndSpecialize(Node arg0Value, ValueWrapper arg1Value) {
                // Guards are tried in a fixed order: no kept objects, then exactly one, then an
                // initialized list with several. Example: an empty stack sets bit 0b1, taking
                // state 0 to 1, and calls keepFirstObject.
                int state_0 = state_0_.get(arg0Value);
                ExtensionCallStack stack__ = null;
                stack__ = KeepAliveNode.getStack(arg0Value);
                if (!stack__.hasKeptObjects()) {
                    state_0 = state_0 | 0b1 /* add-state_0 keepFirstObject(Node, ValueWrapper) */;
                    // The new bit is stored before the case runs, so later calls take the fast
                    // path for it.
                    state_0_.set(arg0Value, state_0);
                    MarkingServiceNodes.KeepAliveNode.keepFirstObject(arg0Value, arg1Value, stack__);
                    return;
                }
                ExtensionCallStack stack__1 = null;
                stack__1 = KeepAliveNode.getStack(arg0Value);
                if (stack__1.hasSingleKeptObject()) {
                    state_0 = state_0 | 0b10 /* add-state_0 keepCreatingList(Node, ValueWrapper) */;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_);
                    MarkingServiceNodes.KeepAliveNode.keepCreatingList(arg0Value, arg1Value, stack__1, keepCreatingList_sameObjectProfile_);
                    return;
                }
                ExtensionCallStack stack__2 = null;
                stack__2 = KeepAliveNode.getStack(arg0Value);
                if (stack__2.isPreservedObjectListInitialized()
                                && stack__2.hasKeptObjects()
                                && !stack__2.hasSingleKeptObject()) {
                    state_0 = state_0 | 0b100 /* add-state_0 keepAddingToList(Node, ValueWrapper) */;
                    state_0_.set(arg0Value, state_0);
                    MarkingServiceNodes.KeepAliveNode.keepAddingToList(arg0Value, arg1Value, stack__2);
                    return;
                }
                // Reached when the stack keeps several objects but its list is not initialized,
                // since none of the three guards holds then.
                throw KeepAliveNodeGen.newUnsupportedSpecializationException2(this, arg0Value, arg1Value);
            }

        }

        @GeneratedBy(MarkingServiceNodes.KeepAliveNode.class)
        @DenyReplace
        private static final class Uncached extends MarkingServiceNodes.KeepAliveNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Node arg0Value, ValueWrapper arg1Value) {
                // Same guard order as the inlined node, but with no state bits recorded and the
                // stack fetched anew for every check.
                if (!KeepAliveNode.getStack(arg0Value).hasKeptObjects()) {
                    MarkingServiceNodes.KeepAliveNode.keepFirstObject(arg0Value, arg1Value, KeepAliveNode.getStack(arg0Value));
                    return;
                }
                if (KeepAliveNode.getStack(arg0Value).hasSingleKeptObject()) {
                    // The uncached condition profile records nothing, matching this stateless
                    // instance.
                    MarkingServiceNodes.KeepAliveNode.keepCreatingList(arg0Value, arg1Value, KeepAliveNode.getStack(arg0Value), InlinedConditionProfile.getUncached());
                    return;
                }
                if (KeepAliveNode.getStack(arg0Value).isPreservedObjectListInitialized()
                                && KeepAliveNode.getStack(arg0Value).hasKeptObjects()
                                && !KeepAliveNode.getStack(arg0Value).hasSingleKeptObject()) {
                    MarkingServiceNodes.KeepAliveNode.keepAddingToList(arg0Value, arg1Value, KeepAliveNode.getStack(arg0Value));
                    return;
                }
                throw KeepAliveNodeGen.newUnsupportedSpecializationException2(this, arg0Value, arg1Value);
            }

        }

    }
    @GeneratedBy(MarkingServiceNodes.RunMarkOnExitNode.class)
    public static final class RunMarkOnExitNodeGen {

        /**
         * Needs 3 state bits, one per case, and one reference field in the host that holds the
         * DispatchNode shared by markSingleObject and marksToRun.
         */
        @NeverDefault
        public static MarkingServiceNodes.RunMarkOnExitNode inline(@RequiredFields({@RequiredField(value = StateField.class, bits = 3), @RequiredField(value = ReferenceField.class, type = Node.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(MarkingServiceNodes.RunMarkOnExitNode.class)
        @DenyReplace
        private static final class Inlined extends MarkingServiceNodes.RunMarkOnExitNode implements UnadoptableNode {

            private final StateField state_0_;
            /**
             * Reads and writes the DispatchNode stored in the host node; null until the first
             * marking case is enabled.
             */
            private final ReferenceField<DispatchNode> callNode;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(MarkingServiceNodes.RunMarkOnExitNode.class);
                this.state_0_ = target.getState(0, 3);
                // Index 1 is the reference field, after the state field at index 0, matching the
                // order declared in inline.
                this.callNode = target.getReference(1, DispatchNode.class);
            }

            @Override
            public void execute(Node arg0Value, ExtensionCallStack arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if (state_0 != 0 /* is-state_0 nothingToMark(ExtensionCallStack) || markSingleObject(Node, ExtensionCallStack, DispatchNode) || marksToRun(Node, ExtensionCallStack, DispatchNode) */) {
                    // Only this case's guard is checked inline; it needs no DispatchNode.
                    if ((state_0 & 0b1) != 0 /* is-state_0 nothingToMark(ExtensionCallStack) */ && (!arg1Value.hasMarkObjects())) {
                        MarkingServiceNodes.RunMarkOnExitNode.nothingToMark(arg1Value);
                        return;
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 markSingleObject(Node, ExtensionCallStack, DispatchNode) */) {
                        // The marking cases also require the shared DispatchNode to be present; if
                        // it is absent the call falls through to respecialization.
                        DispatchNode callNode_ = this.callNode.get(arg0Value);
                        if (callNode_ != null) {
                            if (arg1Value.hasSingleMarkObject()) {
                                MarkingServiceNodes.RunMarkOnExitNode.markSingleObject(arg0Value, arg1Value, callNode_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 marksToRun(Node, ExtensionCallStack, DispatchNode) */) {
                        DispatchNode callNode_1 = this.callNode.get(arg0Value);
                        if (callNode_1 != null) {
                            // More than one mark object, i.e. the complement of the single-object
                            // guard among stacks that have marks.
                            if (arg1Value.hasMarkObjects() && !arg1Value.hasSingleMarkObject()) {
                                MarkingServiceNodes.RunMarkOnExitNode.marksToRun(arg0Value, arg1Value, callNode_1);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value, arg1Value);
            }

            private void executeAndSpecialize(Node arg0Value, ExtensionCallStack arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                // Tried in order: no marks, exactly one mark, several marks. E.g. a stack with one
                // mark sets 0b10 and runs markSingleObject with the shared DispatchNode.
                if (!arg1Value.hasMarkObjects()) {
                    state_0 = state_0 | 0b1 /* add-state_0 nothingToMark(ExtensionCallStack) */;
                    state_0_.set(arg0Value, state_0);
                    MarkingServiceNodes.RunMarkOnExitNode.nothingToMark(arg1Value);
                    return;
                }
                if (arg1Value.hasSingleMarkObject()) {
                    // Reuses a DispatchNode already created by the other marking case, so both
                    // cases share one node.
                    DispatchNode callNode_shared = this.callNode.get(arg0Value);
                    DispatchNode callNode_;
                    if (callNode_shared != null) {
                        callNode_ = callNode_shared;
                    } else {
                        // Inserted under the host node, because this inlined object is unadoptable
                        // and cannot be a parent.
                        callNode_ = arg0Value.insert(DispatchNode.create());
                        if (callNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Stored only if the field is still empty, so a node already placed there is
                    // never replaced.
                    if (this.callNode.get(arg0Value) == null) {
                        // Makes the DispatchNode's construction visible before its reference is
                        // published in the host.
                        VarHandle.storeStoreFence();
                        this.callNode.set(arg0Value, callNode_);
                    }
                    state_0 = state_0 | 0b10 /* add-state_0 markSingleObject(Node, ExtensionCallStack, DispatchNode) */;
                    state_0_.set(arg0Value, state_0);
                    MarkingServiceNodes.RunMarkOnExitNode.markSingleObject(arg0Value, arg1Value, callNode_);
                    return;
                }
                if (arg1Value.hasMarkObjects() && !arg1Value.hasSingleMarkObject()) {
                    // Same sharing and publication steps as the single-object case, so whichever
                    // case runs first creates the node and the other reuses it.
                    DispatchNode callNode_1_shared = this.callNode.get(arg0Value);
                    DispatchNode callNode_1;
                    if (callNode_1_shared != null) {
                        callNode_1 = callNode_1_shared;
                    } else {
                        callNode_1 = arg0Value.insert(DispatchNode.create());
                        if (callNode_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.callNode.get(arg0Value) == null) {
                        VarHandle.storeStoreFence();
                        this.callNode.set(arg0Value, callNode_1);
                    }
                    state_0 = state_0 | 0b100 /* add-state_0 marksToRun(Node, ExtensionCallStack, DispatchNode) */;
                    state_0_.set(arg0Value, state_0);
                    MarkingServiceNodes.RunMarkOnExitNode.marksToRun(arg0Value, arg1Value, callNode_1);
                    return;
                }
                // Because !hasMarkObjects, then hasSingleMarkObject, then hasMarkObjects &&
                // !hasSingleMarkObject are checked in turn, this is reached only if the stack's
                // answers change between those calls.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

        }

    }
}
