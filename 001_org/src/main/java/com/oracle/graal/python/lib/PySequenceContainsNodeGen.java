/*
 * Supplies the two runnable forms of PySequenceContainsNode: an uncached singleton, and an inlined
 * node whose state lives in fields of the host node passed as inliningTarget. Both forms end in
 * PySequenceContainsNode.contains. They hand it nodes for the class lookup, the Contains
 * special-method slot lookup, a builtin-object profile, a binary call, a lazy iteration search and
 * a truth test. The inlined form starts uninitialized. Its first execute falls through to
 * executeAndSpecialize, which creates the two cached child nodes and sets state bit 0. From then
 * on execute goes straight into contains.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.call.special.CallBinaryMethodNode;
import com.oracle.graal.python.nodes.call.special.LookupSpecialMethodSlotNode;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PySequenceContainsNode.class)
public final class PySequenceContainsNodeGen {

    /**
     * Holds no per-call state, so one shared instance serves every caller that asks for the
     * uncached form.
     */
    private static final Uncached UNCACHED = new Uncached();

    @NeverDefault
    public static PySequenceContainsNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must supply two state fields of 29 and 21 bits and eleven Node references, in
     * exactly this order. The constructor reads them back by index 0 to 12, so adding or
     * reordering a field here must be matched there.
     */
    @NeverDefault
    public static PySequenceContainsNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 29, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(bits = 21, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(PySequenceContainsNode.class)
    @DenyReplace
    private static final class Inlined extends PySequenceContainsNode implements UnadoptableNode {

        /**
         * Bit 0 marks the contains specialization as active. Bits 1 to 16 belong to the class
         * lookup, 17 to 27 to the truth test and bit 28 to the iteration search, which adds up to
         * the 29 bits requested in inline.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * All 21 bits of this field are handed to the builtin-object profile.
         */
        private final InlineSupport.StateField state_1_;
        private final InlineSupport.ReferenceField<Node> getReceiverClass__field1_;
        private final InlineSupport.ReferenceField<Node> getReceiverClass__field2_;
        /**
         * Null until executeAndSpecialize stores it. The fast path treats null as not yet
         * initialized, and the same holds for callContains_.
         */
        private final InlineSupport.ReferenceField<LookupSpecialMethodSlotNode> lookupContains_;
        private final InlineSupport.ReferenceField<Node> noContainsProfile__field1_;
        private final InlineSupport.ReferenceField<Node> noContainsProfile__field2_;
        private final InlineSupport.ReferenceField<Node> noContainsProfile__field3_;
        private final InlineSupport.ReferenceField<CallBinaryMethodNode> callContains_;
        private final InlineSupport.ReferenceField<Node> iterSearch__field1_;
        private final InlineSupport.ReferenceField<Node> isTrue__field1_;
        private final InlineSupport.ReferenceField<Node> isTrue__field2_;
        private final InlineSupport.ReferenceField<Node> isTrue__field3_;
        private final GetClassNode getReceiverClass_;
        private final BuiltinClassProfiles.IsBuiltinObjectProfile noContainsProfile_;
        private final PySequenceIterSearchNode.LazyPySequenceIterSeachNode iterSearch_;
        private final PyObjectIsTrueNode isTrue_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PySequenceContainsNode.class);
            this.state_0_ = target.getState(0, 29);
            this.state_1_ = target.getState(1, 21);
            this.getReceiverClass__field1_ = target.getReference(2, Node.class);
            this.getReceiverClass__field2_ = target.getReference(3, Node.class);
            this.lookupContains_ = target.getReference(4, LookupSpecialMethodSlotNode.class);
            this.noContainsProfile__field1_ = target.getReference(5, Node.class);
            this.noContainsProfile__field2_ = target.getReference(6, Node.class);
            this.noContainsProfile__field3_ = target.getReference(7, Node.class);
            this.callContains_ = target.getReference(8, CallBinaryMethodNode.class);
            this.iterSearch__field1_ = target.getReference(9, Node.class);
            this.isTrue__field1_ = target.getReference(10, Node.class);
            this.isTrue__field2_ = target.getReference(11, Node.class);
            this.isTrue__field3_ = target.getReference(12, Node.class);
            // inlined child nodes share sub-ranges of the state bits
            this.getReceiverClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, state_0_.subUpdater(1, 16), getReceiverClass__field1_, getReceiverClass__field2_));
            this.noContainsProfile_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class, state_1_.subUpdater(0, 21), noContainsProfile__field1_, noContainsProfile__field2_, noContainsProfile__field3_));
            // The iteration search gets the single bit 28, placed after the truth test's range 17
            // to 27, so the ranges of the four users of state_0_ never overlap.
            this.iterSearch_ = PySequenceIterSearchNodeGen.LazyPySequenceIterSeachNodeGen.inline(InlineSupport.InlineTarget.create(PySequenceIterSearchNode.LazyPySequenceIterSeachNode.class, state_0_.subUpdater(28, 1), iterSearch__field1_));
            this.isTrue_ = PyObjectIsTrueNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectIsTrueNode.class, state_0_.subUpdater(17, 11), isTrue__field1_, isTrue__field2_, isTrue__field3_));
        }

        @Override
        public boolean execute(Frame frameValue, Node inliningTarget, Object container, Object key) {
            // Reads the state from the host on each call, since this object holds none itself.
            int state_0 = state_0_.get(inliningTarget);
            // The cached path needs bit 0 and both child nodes present. If any check fails,
            // control drops to the respecialization below.
            if ((state_0 & 0x00000001) != 0) {
                LookupSpecialMethodSlotNode lookupContains__node__ = this.lookupContains_.get(inliningTarget);
                if (lookupContains__node__ != null) {
                    CallBinaryMethodNode callContains__node__ = this.callContains_.get(inliningTarget);
                    if (callContains__node__ != null) {
                        // In runs with assertions enabled, checks that the host really carries
                        // every field this node was built with.
                        assert InlineSupport.validate(inliningTarget, this.state_0_, this.getReceiverClass__field1_, this.getReceiverClass__field2_, this.state_1_, this.noContainsProfile__field1_, this.noContainsProfile__field2_, this.noContainsProfile__field3_, this.state_0_, this.iterSearch__field1_, this.state_0_, this.isTrue__field1_, this.isTrue__field2_, this.isTrue__field3_);
                        return PySequenceContainsNode.contains(frameValue, inliningTarget, container, key, this.getReceiverClass_, lookupContains__node__, this.noContainsProfile_, callContains__node__, this.iterSearch_, this.isTrue_);
                    }
                }
            }
            // Invalidates any compiled code that relied on the uninitialized state before the
            // state is changed in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, container, key);
        }

        private boolean executeAndSpecialize(Frame frameValue, Node inliningTarget, Object container, Object key) {
            int state_0 = state_0_.get(inliningTarget);
            // insert adopts the new node as a child of the host, so it gets a parent in the tree.
            LookupSpecialMethodSlotNode lookupContains__node__ = inliningTarget.insert(LookupSpecialMethodSlotNode.create(SpecialMethodSlot.Contains));
            // A null here would look the same as the uninitialized value the fast path checks for,
            // so a null result from the initializer is rejected outright.
            Objects.requireNonNull(lookupContains__node__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the node's construction visible to other threads before its reference is
            // published, so a reader that sees the reference never sees a half-built node.
            VarHandle.storeStoreFence();
            lookupContains_.set(inliningTarget, lookupContains__node__);
            CallBinaryMethodNode callContains__node__ = inliningTarget.insert(CallBinaryMethodNode.create());
            Objects.requireNonNull(callContains__node__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            callContains_.set(inliningTarget, callContains__node__);
            // The bit is set only after both references are stored. A concurrent reader that sees
            // bit 0 still null-checks each reference, so an early read just comes back here again.
            state_0 = state_0 | 0x00000001;
            state_0_.set(inliningTarget, state_0);
            assert InlineSupport.validate(inliningTarget, this.state_0_, this.getReceiverClass__field1_, this.getReceiverClass__field2_, this.state_1_, this.noContainsProfile__field1_, this.noContainsProfile__field2_, this.noContainsProfile__field3_, this.state_0_, this.iterSearch__field1_, this.state_0_, this.isTrue__field1_, this.isTrue__field2_, this.isTrue__field3_);
            // The first call is served here directly with the nodes just created, instead of
            // looping back through execute.
            return PySequenceContainsNode.contains(frameValue, inliningTarget, container, key, this.getReceiverClass_, lookupContains__node__, this.noContainsProfile_, callContains__node__, this.iterSearch_, this.isTrue_);
        }
    }

    @GeneratedBy(PySequenceContainsNode.class)
    @DenyReplace
    private static final class Uncached extends PySequenceContainsNode implements UnadoptableNode {

        @Override
        public boolean execute(Frame frameValue, Node inliningTarget, Object container, Object key) {
            // Any compiled code that reaches this call is deoptimized to the interpreter first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PySequenceContainsNode.contains(frameValue, inliningTarget, container, key, GetClassNode.getUncached(), LookupSpecialMethodSlotNode.getUncached(SpecialMethodSlot.Contains), BuiltinClassProfiles.IsBuiltinObjectProfile.getUncached(), CallBinaryMethodNode.getUncached(), PySequenceIterSearchNodeGen.LazyPySequenceIterSeachNodeGen.getUncached(), PyObjectIsTrueNode.getUncached());
        }
    }
}
