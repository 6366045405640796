/*
 * Looks up and calls an object's iterator method, wrapping the result in an IteratorRecord, with
 * three execution forms: a cached node, an inlined variant that keeps its state in a host node's
 * fields, and an uncached singleton. The cached and inlined forms start empty. On the first
 * execute they build a GetIteratorData holder with the method-lookup, callable-check, call and
 * direct-iterator child nodes, publish it and set state bit 0, and later calls reuse it. The error
 * profile's bit lives inside the holder, so the holder rather than the host is passed as the node
 * argument to doGetIterator.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.nodes.function.JSFunctionCallNode;
import com.oracle.truffle.js.nodes.unary.IsCallableNode;
import com.oracle.truffle.js.nodes.unary.IsCallableNodeGen;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@GeneratedBy(GetIteratorNode.class)
public final class GetIteratorNodeGen extends GetIteratorNode implements Introspection.Provider {

    /**
     * Updater over GetIteratorData's own specializationState, not this class's, so the error
     * profile below stores its bit in whichever holder doGetIterator receives.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(GetIteratorNodeGen.GetIteratorData.lookup(), "specializationState");
    /**
     * Static and shared by all instances; bit 0 of the holder's state marks that the error branch
     * has been taken.
     */
    private static final InlinedBranchProfile ERROR_BRANCH_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(0, 1)));

    /**
     * Stateless shared instance handed out by getUncached.
     */
    private static final GetIteratorNodeGen.Uncached UNCACHED = new GetIteratorNodeGen.Uncached();

    /**
     * Bit 0 set means iteratorCache has been installed; 0 means execute has not run yet.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    @Node.Child private GetIteratorData iteratorCache;

    private GetIteratorNodeGen() {
    }

    @Override
    public IteratorRecord execute(Node nodeValue, Object iterated, Object arg2Value) {
        // Fast path: once bit 0 is set the holder is reused with no allocation; the nodeValue
        // argument is ignored because this node owns its own state.
        int stateValue = specializationState;
        if (stateValue != 0) {
            GetIteratorData s0_ = iteratorCache;
            if (s0_ != null) {
                return GetIteratorNode.doGetIterator(s0_, iterated, arg2Value, s0_.methodNode, s0_.callableNode, s0_.callNode, s0_.directNode, ERROR_BRANCH_PROFILE);
            }
        }
        // Reaching here means the node is still uninitialized; compiled code is invalidated before
        // the tree is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nodeValue, iterated, arg2Value);
    }

    private IteratorRecord executeAndSpecialize(Node nodeValue, Object iterated, Object arg2Value) {
        int old_specializationState_ = specializationState;
        // The holder is adopted first, so every child inserted into it below becomes part of this
        // node's tree.
        GetIteratorData s0_ = insert(new GetIteratorData());
        GetMethodNode methodNodeInit = s0_.insert(createIteratorMethodNode());
        // Fails at once if the method-lookup factory returns null, since the fast path reads this
        // child without a check.
        Objects.requireNonNull(methodNodeInit, "Specialization 'doGetIterator(Node, Object, Object, GetMethodNode, IsCallableNode, JSFunctionCallNode, GetIteratorDirectNode, InlinedBranchProfile)' cache 'getIteratorMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        s0_.methodNode = methodNodeInit;
        s0_.callableNode = s0_.insert(IsCallableNode.create());
        Objects.requireNonNull(s0_.callableNode, "Specialization 'doGetIterator(Node, Object, Object, GetMethodNode, IsCallableNode, JSFunctionCallNode, GetIteratorDirectNode, InlinedBranchProfile)' cache 'isCallableNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        s0_.callNode = s0_.insert(JSFunctionCallNode.createCall());
        Objects.requireNonNull(s0_.callNode, "Specialization 'doGetIterator(Node, Object, Object, GetMethodNode, IsCallableNode, JSFunctionCallNode, GetIteratorDirectNode, InlinedBranchProfile)' cache 'iteratorCallNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // Unlike the other three children, directNode is not null-checked.
        s0_.directNode = s0_.insert(GetIteratorDirectNode.create());
        // Orders all child stores before the holder is published, so a thread that sees a non-null
        // iteratorCache also sees its filled fields.
        VarHandle.storeStoreFence();
        iteratorCache = s0_;
        // The state bit is set only after the cache reference is stored; the fast path also checks
        // the reference for null before using it.
        old_specializationState_ = old_specializationState_ | 0b1 /* add-active iteratorCache */;
        specializationState = old_specializationState_;
        // methodNodeInit is the same object as s0_.methodNode, so this first call behaves like
        // every later fast-path call.
        return GetIteratorNode.doGetIterator(s0_, iterated, arg2Value, methodNodeInit, s0_.callableNode, s0_.callNode, s0_.directNode, ERROR_BRANCH_PROFILE);
    }

    @Override
    public NodeCost getCost() {
        int stateValue0 = specializationState;
        // Zero state means execute has never run on this node.
        if (stateValue0 == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        // data[1] describes the single specialization as its name, an active flag (1 or 0) and,
        // when active, a list of its cached values.
        Object[] data = new Object[2];
        data[0] = 0;
        int stateValue0 = specializationState;
        Object[] s = new Object[3];
        s[0] = "doGetIterator";
        if (stateValue0 != 0) {
            s[1] = (byte) 1;
            ArrayList<Object> cached = new ArrayList<>();
            GetIteratorData s0_ = iteratorCache;
            if (s0_ != null) {
                cached.add(Arrays.asList(new Object[]{s0_.methodNode, s0_.callableNode, s0_.callNode, s0_.directNode, ERROR_BRANCH_PROFILE}));
            }
            s[2] = cached;
        }
        // The flag is left unset when the state is zero, so it is filled with 0 here.
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[1] = s;
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static GetIteratorNode create() {
        return new GetIteratorNodeGen();
    }

    @NeverDefault
    public static GetIteratorNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must supply one state bit and one Node reference field; these hold what the cached
     * form keeps in specializationState and iteratorCache.
     */
    @NeverDefault
    public static GetIteratorNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 1, value = InlineSupport.StateField.class),
                    @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new GetIteratorNodeGen.Inlined(target);
    }

    @GeneratedBy(GetIteratorNode.class)
    @DenyReplace
    private static final class GetIteratorData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int specializationState;
        @Node.Child GetMethodNode methodNode;
        @Node.Child IsCallableNode callableNode;
        @Node.Child JSFunctionCallNode callNode;
        @Node.Child GetIteratorDirectNode directNode;

        GetIteratorData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Gives the static updater in the outer class access to this class's private
         * specializationState.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }

    }

    @GeneratedBy(GetIteratorNode.class)
    @DenyReplace
    private static final class Inlined extends GetIteratorNode implements Introspection.Provider {

        private final InlineSupport.StateField specializationState;
        private final InlineSupport.ReferenceField<GetIteratorNodeGen.GetIteratorData> iteratorCache;
        private final InlinedBranchProfile errorBranch;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(GetIteratorNode.class);
            // State bit 0 and reference slot 1 of the host, matching the required fields declared
            // on inline.
            this.specializationState = target.getState(0, 1);
            this.iteratorCache = target.getReference(1, GetIteratorNodeGen.GetIteratorData.class);
            // Still keyed to the holder's state, as in the cached form, and not to the host's
            // fields.
            this.errorBranch = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(0, 1)));
        }

        @Override
        public IteratorRecord execute(Node nodeValue, Object iterated, Object arg2Value) {
            int stateValue = this.specializationState.get(nodeValue);
            if (stateValue != 0) {
                GetIteratorData s0_ = this.iteratorCache.get(nodeValue);
                if (s0_ != null) {
                    return GetIteratorNode.doGetIterator(s0_, iterated, arg2Value, s0_.methodNode, s0_.callableNode, s0_.callNode, s0_.directNode, this.errorBranch);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nodeValue, iterated, arg2Value);
        }

        private IteratorRecord executeAndSpecialize(Node nodeValue, Object iterated, Object arg2Value) {
            int old_specializationState_ = this.specializationState.get(nodeValue);
            // The holder is adopted by the host node, not by this view, which is never part of a
            // tree.
            GetIteratorData s0_ = nodeValue.insert(new GetIteratorData());
            GetMethodNode methodNodeInit = s0_.insert(createIteratorMethodNode());
            Objects.requireNonNull(methodNodeInit, "Specialization 'doGetIterator(Node, Object, Object, GetMethodNode, IsCallableNode, JSFunctionCallNode, GetIteratorDirectNode, InlinedBranchProfile)' cache 'getIteratorMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s0_.methodNode = methodNodeInit;
            s0_.callableNode = s0_.insert(IsCallableNode.create());
            Objects.requireNonNull(s0_.callableNode, "Specialization 'doGetIterator(Node, Object, Object, GetMethodNode, IsCallableNode, JSFunctionCallNode, GetIteratorDirectNode, InlinedBranchProfile)' cache 'isCallableNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s0_.callNode = s0_.insert(JSFunctionCallNode.createCall());
            Objects.requireNonNull(s0_.callNode, "Specialization 'doGetIterator(Node, Object, Object, GetMethodNode, IsCallableNode, JSFunctionCallNode, GetIteratorDirectNode, InlinedBranchProfile)' cache 'iteratorCallNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            s0_.directNode = s0_.insert(GetIteratorDirectNode.create());
            VarHandle.storeStoreFence();
            // Stored in the host's reference field after the fence, then the state bit is set, in
            // the same order as the cached form.
            this.iteratorCache.set(nodeValue, s0_);
            old_specializationState_ = old_specializationState_ | 0b1 /* add-active iteratorCache */;
            this.specializationState.set(nodeValue, old_specializationState_);
            return GetIteratorNode.doGetIterator(s0_, iterated, arg2Value, methodNodeInit, s0_.callableNode, s0_.callNode, s0_.directNode, this.errorBranch);
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable: this object is shared and holds no per-tree data, so it must not be
            // inserted as a child.
            return false;
        }

        @Override
        public Introspection getIntrospectionData(Node reference) {
            Object[] data = new Object[2];
            data[0] = 0;
            int stateValue0 = this.specializationState.get(reference);
            Object[] s = new Object[3];
            s[0] = "doGetIterator";
            if (stateValue0 != 0) {
                s[1] = (byte) 1;
                ArrayList<Object> cached = new ArrayList<>();
                GetIteratorData s0_ = this.iteratorCache.get(reference);
                if (s0_ != null) {
                    cached.add(Arrays.asList(new Object[]{s0_.methodNode, s0_.callableNode, s0_.callNode, s0_.directNode, this.errorBranch}));
                }
                s[2] = cached;
            }
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[1] = s;
            return Introspection.Provider.create(data);
        }
    }

    @GeneratedBy(GetIteratorNode.class)
    @DenyReplace
    private static final class Uncached extends GetIteratorNode {

        /**
         * Runs behind a boundary and builds no state: each call passes uncached helper nodes, an
         * uncached profile, and nodeValue as the node context.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public IteratorRecord execute(Node nodeValue, Object iterated, Object arg2Value) {
            return GetIteratorNode.doGetIterator(nodeValue, iterated, arg2Value, GetIteratorNode.uncachedIteratorMethodNode(), IsCallableNodeGen.getUncached(), JSFunctionCallNode.getUncachedCall(),
                            GetIteratorDirectNodeGen.getUncached(), InlinedBranchProfile.getUncached());
        }

        @Override
        public NodeCost getCost() {
            // Megamorphic, since it handles any input without specializing.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
