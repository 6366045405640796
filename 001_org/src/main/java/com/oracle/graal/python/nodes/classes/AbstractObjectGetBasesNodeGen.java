/*
 * Computes a tuple of bases for an arbitrary object by picking one of two strategies and
 * delegating the work to the static getBasesCached and getBasesUncached methods of
 * AbstractObjectGetBasesNode. A single int, state_0_, records the chosen strategy: bit 0 selects
 * the cached path and bit 1 selects the uncached path. executeInternal dispatches on those bits,
 * and when neither applies it leaves compiled code so that executeAndSpecialize can choose a path,
 * record it and run it. In the shown code, once bit 1 is set, bit 0 is cleared and is not set
 * again. The shared UNCACHED instance serves callers that have no adopted node.
 */
package com.oracle.graal.python.nodes.classes;

import com.oracle.graal.python.builtins.objects.tuple.PTuple;
import com.oracle.graal.python.lib.PyObjectGetAttr;
import com.oracle.graal.python.lib.PyObjectGetAttrNodeGen;
import com.oracle.graal.python.nodes.attributes.LookupInheritedAttributeNode;
import com.oracle.graal.python.nodes.attributes.LookupInheritedAttributeNodeFactory;
import com.oracle.graal.python.nodes.call.CallNode;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(AbstractObjectGetBasesNode.class)
public final class AbstractObjectGetBasesNodeGen extends AbstractObjectGetBasesNode {

    /**
     * Bits 0-1 hold the active strategy, bits 2-3 go to the inlined attribute getter
     * (subUpdater(2, 2)), and bits 4-24 go to the cached exception profile (subUpdater(4, 21)).
     */
    private static final InlineSupport.StateField STATE_0_AbstractObjectGetBasesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The uncached path keeps its inlined state in two separate ints on GetBasesUncachedData, so
     * those bits do not compete with state_0_ for room.
     */
    private static final InlineSupport.StateField GET_BASES_UNCACHED_ABSTRACT_OBJECT_GET_BASES_NODE_GET_BASES_UNCACHED_STATE_0_UPDATER = InlineSupport.StateField.create(GetBasesUncachedData.lookup_(),
                    "getBasesUncached_state_0_");
    private static final InlineSupport.StateField GET_BASES_UNCACHED_ABSTRACT_OBJECT_GET_BASES_NODE_GET_BASES_UNCACHED_STATE_1_UPDATER = InlineSupport.StateField.create(GetBasesUncachedData.lookup_(),
                    "getBasesUncached_state_1_");
    /**
     * The inlined getter keeps its nodes in the two getBasesCached_getAttributeNode__ child slots
     * of this node rather than in a child node of its own.
     */
    private static final PyObjectGetAttr INLINED_GET_BASES_CACHED_GET_ATTRIBUTE_NODE_ = PyObjectGetAttrNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectGetAttr.class,
                    STATE_0_AbstractObjectGetBasesNode_UPDATER.subUpdater(2, 2),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getBasesCached_getAttributeNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getBasesCached_getAttributeNode__field2_", Node.class)));
    private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_GET_BASES_CACHED_EXCEPTION_MASK_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                    STATE_0_AbstractObjectGetBasesNode_UPDATER.subUpdater(4, 21),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getBasesCached_exceptionMaskProfile__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getBasesCached_exceptionMaskProfile__field2_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getBasesCached_exceptionMaskProfile__field3_", Node.class)));
    /**
     * The lookup takes bits 0-16 of the first uncached state word, and the profile below takes
     * bits 0-20 of the second word, so their bits never overlap.
     */
    private static final LookupInheritedAttributeNode.Dynamic INLINED_GET_BASES_UNCACHED_LOOKUP_GETATTRIBUTE_NODE_ = LookupInheritedAttributeNodeFactory.DynamicNodeGen.inline(InlineSupport.InlineTarget.create(LookupInheritedAttributeNode.Dynamic.class,
                    GET_BASES_UNCACHED_ABSTRACT_OBJECT_GET_BASES_NODE_GET_BASES_UNCACHED_STATE_0_UPDATER.subUpdater(0, 17),
                    InlineSupport.ReferenceField.create(GetBasesUncachedData.lookup_(), "getBasesUncached_lookupGetattributeNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(GetBasesUncachedData.lookup_(), "getBasesUncached_lookupGetattributeNode__field2_", Node.class),
                    InlineSupport.ReferenceField.create(GetBasesUncachedData.lookup_(), "getBasesUncached_lookupGetattributeNode__field3_", Node.class)));
    private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_GET_BASES_UNCACHED_EXCEPTION_MASK_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                    GET_BASES_UNCACHED_ABSTRACT_OBJECT_GET_BASES_NODE_GET_BASES_UNCACHED_STATE_1_UPDATER.subUpdater(0, 21),
                    InlineSupport.ReferenceField.create(GetBasesUncachedData.lookup_(), "getBasesUncached_exceptionMaskProfile__field1_", Node.class),
                    InlineSupport.ReferenceField.create(GetBasesUncachedData.lookup_(), "getBasesUncached_exceptionMaskProfile__field2_", Node.class),
                    InlineSupport.ReferenceField.create(GetBasesUncachedData.lookup_(), "getBasesUncached_exceptionMaskProfile__field3_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Compiled code treats this field as a constant, so every change to it is preceded by
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Child @InlineSupport.UnsafeAccessedField private Node getBasesCached_getAttributeNode__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node getBasesCached_getAttributeNode__field2_;
    @Child @InlineSupport.UnsafeAccessedField private Node getBasesCached_exceptionMaskProfile__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node getBasesCached_exceptionMaskProfile__field2_;
    @Child @InlineSupport.UnsafeAccessedField private Node getBasesCached_exceptionMaskProfile__field3_;
    /**
     * Stays null until the uncached path is chosen, and is only published after its children are
     * set.
     */
    @Child private GetBasesUncachedData getBasesUncached_cache;

    private AbstractObjectGetBasesNodeGen() {
    }

    @Override
    protected PTuple executeInternal(Frame frameValue, Object objectValue) {
        int state_0 = state_0_;
        // A single test of both bits lets a node with no strategy yet skip straight to
        // specialization.
        if ((state_0 & 0b11) != 0 /* is-state_0 getBasesCached(VirtualFrame, Object, Node, PyObjectGetAttr, IsBuiltinObjectProfile) || getBasesUncached(VirtualFrame, Object, Node, Dynamic, CallNode, IsBuiltinObjectProfile) */) {
            if ((state_0 & 0b1) != 0 /* is-state_0 getBasesCached(VirtualFrame, Object, Node, PyObjectGetAttr, IsBuiltinObjectProfile) */) {
                Node inliningTarget = this;
                // Only runs with assertions enabled, and checks that this is not the shared
                // uncached instance before the cached path is used.
                assert DSLSupport.assertIdempotence(!isUncachedNode());
                return AbstractObjectGetBasesNode.getBasesCached((VirtualFrame) frameValue, objectValue, inliningTarget, INLINED_GET_BASES_CACHED_GET_ATTRIBUTE_NODE_, INLINED_GET_BASES_CACHED_EXCEPTION_MASK_PROFILE_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 getBasesUncached(VirtualFrame, Object, Node, Dynamic, CallNode, IsBuiltinObjectProfile) */) {
                // The cache is read once into a local so that the null test and the call see the
                // same data node. If it is null, control falls through to specialization.
                GetBasesUncachedData s2_ = getBasesUncached_cache;
                if (s2_ != null) {
                    return AbstractObjectGetBasesNode.getBasesUncached((VirtualFrame) frameValue, objectValue, s2_, INLINED_GET_BASES_UNCACHED_LOOKUP_GETATTRIBUTE_NODE_, s2_.callGetattributeNode_, INLINED_GET_BASES_UNCACHED_EXCEPTION_MASK_PROFILE_);
                }
            }
        }
        // The state is about to change, so compiled code that assumed the old state must be
        // discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, objectValue);
    }

    private PTuple executeAndSpecialize(Frame frameValue, Object objectValue) {
        int state_0 = state_0_;
        Node inliningTarget = null;
        // The cached path is taken only when the uncached bit is clear and this is not the
        // uncached instance. For example, a fresh node with state 0b00 becomes 0b01 and runs
        // getBasesCached.
        if ((state_0 & 0b10) == 0  /* is-not-state_0 getBasesUncached(VirtualFrame, Object, Node, Dynamic, CallNode, IsBuiltinObjectProfile) */ && !this.isUncachedNode()) {
            inliningTarget = this;
            {
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return AbstractObjectGetBasesNode.getBasesCached((VirtualFrame) frameValue, objectValue, inliningTarget, INLINED_GET_BASES_CACHED_GET_ATTRIBUTE_NODE_, INLINED_GET_BASES_CACHED_EXCEPTION_MASK_PROFILE_);
            }
        }
        Node inliningTarget_ = null;
        // insert adopts the data node as a child of this node, so that it and its own children
        // belong to the tree.
        GetBasesUncachedData s2_ = this.insert(new GetBasesUncachedData());
        inliningTarget_ = s2_;
        CallNode callGetattributeNode__ = null;
        callGetattributeNode__ = s2_.insert(CallNode.create());
        // A null CallNode would make the null check at the dispatch site ambiguous, so a null here
        // fails at once.
        callGetattributeNode__ = (java.util.Objects.requireNonNull(callGetattributeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
        s2_.callGetattributeNode_ = callGetattributeNode__;
        // This fence makes callGetattributeNode_ visible before getBasesUncached_cache is. Without
        // it, another thread could read the cache at dispatch and see an unset child.
        VarHandle.storeStoreFence();
        getBasesUncached_cache = s2_;
        // Clears the cached bit and sets the uncached bit, so 0b01 becomes 0b10 and later calls go
        // straight to getBasesUncached.
        state_0 = state_0 & 0xfffffffe | 0b10;
        state_0_ = state_0;
        // The data node is passed as the inlining target because the uncached path's inlined state
        // and child fields live on it, not on this node.
        return AbstractObjectGetBasesNode.getBasesUncached((VirtualFrame) frameValue, objectValue, inliningTarget_, INLINED_GET_BASES_UNCACHED_LOOKUP_GETATTRIBUTE_NODE_, callGetattributeNode__, INLINED_GET_BASES_UNCACHED_EXCEPTION_MASK_PROFILE_);
    }

    /**
     * Each call returns a new node with state 0, which specializes on its first execution.
     */
    @NeverDefault
    public static AbstractObjectGetBasesNode create() {
        return new AbstractObjectGetBasesNodeGen();
    }

    /**
     * Returns the single shared instance, which never specializes and can be used without being
     * adopted.
     */
    @NeverDefault
    public static AbstractObjectGetBasesNode getUncached() {
        return UNCACHED;
    }

    /**
     * Holds the extra state words and children needed only by the uncached path, so nodes that
     * stay on the cached path never allocate them.
     */
    @GeneratedBy(AbstractObjectGetBasesNode.class)
    @DenyReplace
    private static final class GetBasesUncachedData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getBasesUncached_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getBasesUncached_state_1_;
        @Child @InlineSupport.UnsafeAccessedField private Node getBasesUncached_lookupGetattributeNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node getBasesUncached_lookupGetattributeNode__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node getBasesUncached_lookupGetattributeNode__field3_;
        @Child CallNode callGetattributeNode_;
        @Child @InlineSupport.UnsafeAccessedField private Node getBasesUncached_exceptionMaskProfile__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node getBasesUncached_exceptionMaskProfile__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node getBasesUncached_exceptionMaskProfile__field3_;

        GetBasesUncachedData() {
        }

        /**
         * Gives the descriptors in the outer class access to this class's private fields through a
         * lookup taken from inside it.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }
    /**
     * Unadoptable and shared, so it keeps no state, and each call passes the uncached variants of
     * the lookup, call and profile helpers.
     */
    @GeneratedBy(AbstractObjectGetBasesNode.class)
    @DenyReplace
    private static final class Uncached extends AbstractObjectGetBasesNode implements UnadoptableNode {

        @Override
        protected PTuple executeInternal(Frame frameValue, Object objectValue) {
            // The shared instance always runs in the interpreter, because its uncached helpers are
            // not meant to be compiled as part of a caller.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return AbstractObjectGetBasesNode.getBasesUncached((VirtualFrame) frameValue, objectValue, this, LookupInheritedAttributeNodeFactory.DynamicNodeGen.getUncached(), CallNode.getUncached(), BuiltinClassProfiles.IsBuiltinObjectProfile.getUncached());
        }
    }
}
