/*
 * Runs the parent class's dispatch method with cached helpers: a metaclass node, a method lookup
 * node, a call node, a condition profile, a special-variable storage reader and a lazily created
 * method-missing dispatcher. There is a single specialization. The first execute drops to the
 * interpreter, where executeAndSpecialize caches an assumption taken from the frame, inserts the
 * lookup and call nodes, and sets state bit 0. Four of the helpers are inlined and keep their
 * state in the upper bits of state_0_ and in reference fields of this node. An Uncached singleton
 * passes uncached helpers and an always-valid assumption instead.
 */
package org.renvitia.language.dispatch;

import com.oracle.truffle.api.Assumption;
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

import org.renvitia.core.kernel.TruffleKernelNodes;
import org.renvitia.core.kernel.TruffleKernelNodesFactory;
import org.renvitia.language.methods.CallInternalMethodNode;
import org.renvitia.language.methods.CallInternalMethodNodeGen;
import org.renvitia.language.methods.LookupMethodNode;
import org.renvitia.language.methods.LookupMethodNodeGen;
import org.renvitia.language.objects.MetaClassNode;
import org.renvitia.language.objects.MetaClassNodeGen;

@GeneratedBy(DispatchNode.class)
public final class DispatchNodeGen extends DispatchNode {

    /**
     * state_0_ is shared. Bit 0 marks the dispatch specialization as active, and bits 1 upward
     * belong to the inlined helpers.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Takes bits 1 to 16 of state_0_ and two reference fields of this node. The profile below
     * therefore starts at bit 17, because 1 plus 16 bits ends at bit 16.
     */
    private static final MetaClassNode META_CLASS_NODE = MetaClassNodeGen.inline(InlineSupport.InlineTarget.create(MetaClassNode.class, STATE_UPDATER.subUpdater(1, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field2_", Node.class)));
    /**
     * Bits 17 and 18 hold the two-bit condition profile.
     */
    private static final InlinedConditionProfile METHOD_MISSING_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(17, 2)));
    /**
     * Bits 19 and 20, together with readingNode__field1_, hold the storage reader's cached state.
     */
    private static final TruffleKernelNodes.GetSpecialVariableStorage READING_NODE = TruffleKernelNodesFactory.GetSpecialVariableStorageNodeGen.inline(InlineSupport.InlineTarget.create(TruffleKernelNodes.GetSpecialVariableStorage.class, STATE_UPDATER.subUpdater(19, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readingNode__field1_", Object.class)));
    /**
     * Bit 21 and a child field hold the method-missing node once it has been created.
     */
    private static final LazyDispatchMethodMissingNode LAZY_DISPATCH_METHOD_MISSING_NODE = LazyDispatchMethodMissingNodeGen.inline(InlineSupport.InlineTarget.create(LazyDispatchMethodMissingNode.class, STATE_UPDATER.subUpdater(21, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lazyDispatchMethodMissingNode__field1_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Taken from the frame at specialization and reused by later calls. If it is null, execute
     * goes back to specialization.
     */
    @CompilerDirectives.CompilationFinal private Assumption specialVariableAssumption_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object metaClassNode__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node metaClassNode__field2_;
    @Child private LookupMethodNode lookupMethodNode_;
    @Child private CallInternalMethodNode callNode_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object readingNode__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node lazyDispatchMethodMissingNode__field1_;

    private DispatchNodeGen() {
    }

    @Override
    public Object execute(Frame frameValue, Object receiverObjectValue, String methodNameValue, Object[] argumentsValue, DispatchConfiguration configValue) {
        int state = this.state_0_;
        // Bit 0 alone is not enough. The assumption, lookup node and call node are each checked
        // for null, and any null falls through to specializing again.
        if ((state & 0b1) != 0 /* is-state_0 dispatch(Frame, Object, String, Object[], DispatchConfiguration, Assumption, MetaClassNode, LookupMethodNode, InlinedConditionProfile, CallInternalMethodNode, GetSpecialVariableStorage, LazyDispatchMethodMissingNode) */) {
            Assumption specialVariableAssumption_ = this.specialVariableAssumption_;
            if (specialVariableAssumption_ != null) {
                LookupMethodNode lookupMethodNode__ = this.lookupMethodNode_;
                if (lookupMethodNode__ != null) {
                    CallInternalMethodNode callNode__ = this.callNode_;
                    if (callNode__ != null) {
                        return dispatch(frameValue, receiverObjectValue, methodNameValue, argumentsValue, configValue, specialVariableAssumption_, META_CLASS_NODE, lookupMethodNode__, METHOD_MISSING_PROFILE, callNode__, READING_NODE, LAZY_DISPATCH_METHOD_MISSING_NODE);
                    }
                }
            }
        }
        // Reached on the first call, or when a cached field is not visible yet. Compiled code is
        // invalidated so that it can be rebuilt with the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, receiverObjectValue, methodNameValue, argumentsValue, configValue);
    }

    private Object executeAndSpecialize(Frame frameValue, Object receiverObjectValue, String methodNameValue, Object[] argumentsValue, DispatchConfiguration configValue) {
        int state = this.state_0_;
        // The assumption comes from the frame of whichever call specializes. Later calls reuse it,
        // whatever frame they receive.
        Assumption specialVariableAssumption_ = this.getSpecialVariableAssumption(frameValue);
        specialVariableAssumption_ = Objects.requireNonNull(specialVariableAssumption_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Each fence keeps the value's setup ordered before the field is published.
        VarHandle.storeStoreFence();
        this.specialVariableAssumption_ = specialVariableAssumption_;
        // insert adopts the new node as a child of this node before it is stored.
        LookupMethodNode lookupMethodNode__ = insert(LookupMethodNode.create());
        lookupMethodNode__ = Objects.requireNonNull(lookupMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.lookupMethodNode_ = lookupMethodNode__;
        CallInternalMethodNode callNode__ = insert(CallInternalMethodNode.create());
        callNode__ = Objects.requireNonNull(callNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.callNode_ = callNode__;
        // Bit 0 is set only after all three fields are stored, so execute can take the fast path
        // only when all of them are present.
        state = state | 0b1 /* add-active-state_0 dispatch(Frame, Object, String, Object[], DispatchConfiguration, Assumption, MetaClassNode, LookupMethodNode, InlinedConditionProfile, CallInternalMethodNode, GetSpecialVariableStorage, LazyDispatchMethodMissingNode) */;
        this.state_0_ = state;
        return dispatch(frameValue, receiverObjectValue, methodNameValue, argumentsValue, configValue, specialVariableAssumption_, META_CLASS_NODE, lookupMethodNode__, METHOD_MISSING_PROFILE, callNode__, READING_NODE, LAZY_DISPATCH_METHOD_MISSING_NODE);
    }

    @NeverDefault
    public static DispatchNode create() {
        return new DispatchNodeGen();
    }

    @NeverDefault
    public static DispatchNode getUncached() {
        // One shared instance that keeps no per-call state and cannot be adopted into a tree.
        return UNCACHED;
    }

    @GeneratedBy(DispatchNode.class)
    @DenyReplace
    private static final class Uncached extends DispatchNode implements UnadoptableNode {

        @Override
        public Object execute(Frame frameValue, Object receiverObjectValue, String methodNameValue, Object[] argumentsValue, DispatchConfiguration configValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Passes Assumption.ALWAYS_VALID in place of an assumption taken from the frame, along
            // with uncached versions of every helper, so nothing is cached between calls.
            return dispatch(frameValue, receiverObjectValue, methodNameValue, argumentsValue, configValue, Assumption.ALWAYS_VALID, MetaClassNodeGen.getUncached(), LookupMethodNodeGen.getUncached(), InlinedConditionProfile.getUncached(), CallInternalMethodNodeGen.getUncached(), TruffleKernelNodesFactory.GetSpecialVariableStorageNodeGen.getUncached(), LazyDispatchMethodMissingNodeGen.getUncached());
        }
    }
}
