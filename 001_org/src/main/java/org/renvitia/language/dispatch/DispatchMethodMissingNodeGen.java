/*
 * Handles a call whose method was not found, choosing one of three paths from the configuration's
 * missingBehavior and whether the receiver is a foreign object. RETURN_MISSING goes to
 * dispatchReturnMissing. CALL_METHOD_MISSING with a foreign receiver goes to dispatchForeign, and
 * with any other receiver it goes to dispatchMissingMethod. Each path is a static method of the
 * parent class. execute first tries the paths already recorded in its state bits. When none of
 * them fits, it drops to the interpreter, where executeAndSpecialize sets the matching bit,
 * allocates any child nodes that path needs, and runs it. A shared Uncached instance makes the
 * same three-way choice on every call without caching anything.
 */
package org.renvitia.language.dispatch;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.cast.ToSymbolNode;
import org.renvitia.core.cast.ToSymbolNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.methods.CallForeignMethodNode;

@GeneratedBy(DispatchMethodMissingNode.class)
public final class DispatchMethodMissingNodeGen extends DispatchMethodMissingNode {

    /**
     * These bits live in the int field of DispatchMissingMethodData, not of this node. The inlined
     * symbol conversion and branch profile only work when that data node is passed to them as
     * their target.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(DispatchMissingMethodData.lookup(), "dispatchMissingMethod_state_0_");
    /**
     * Bits 0 to 11 of that field, plus three reference fields of the data node, hold the inlined
     * symbol conversion's state. This one static instance serves every node, reading per-node
     * state through the node it is handed at call time.
     */
    private static final ToSymbolNode TO_SYMBOL_NODE = ToSymbolNodeGen.inline(InlineSupport.InlineTarget.create(ToSymbolNode.class, STATE_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(DispatchMissingMethodData.lookup(), "dispatchMissingMethod_toSymbol__field1_", Object.class), InlineSupport.ReferenceField.create(DispatchMissingMethodData.lookup(), "dispatchMissingMethod_toSymbol__field2_", Node.class), InlineSupport.ReferenceField.create(DispatchMissingMethodData.lookup(), "dispatchMissingMethod_toSymbol__field3_", Node.class)));
    /**
     * Bit 12 of the same field records whether the profiled branch has been entered.
     */
    private static final InlinedBranchProfile MISSING_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(12, 1)));
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the return-missing path, 0b10 the foreign path and 0b100 the method-missing
     * path. Bits are only ever added, so several paths can be active at once, and 0 means no call
     * has run yet.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child private CallForeignMethodNode callForeignNode;
    /**
     * Created only on the first CALL_METHOD_MISSING call with a non-foreign receiver. It owns that
     * path's DispatchNode and the inlined state that goes with it.
     */
    @Child private DispatchMissingMethodData missingMethodCache;

    private DispatchMethodMissingNodeGen() {
    }

    @Override
    public Object execute(Frame frameValue, Object receiverValue, String nameValue, Object[] argsValue, DispatchConfiguration configValue) {
        int state = this.state;
        if (state != 0 /* is-active */) {
            // Each active bit is checked again against its guard, because a bit only records that
            // a path once ran, not that this call takes it.
            if ((state & 0b1) != 0 /* is-state_0 dispatchReturnMissing(Frame, Object, String, Object[], DispatchConfiguration) */ && configValue.missingBehavior == MissingBehavior.RETURN_MISSING) {
                return DispatchMethodMissingNode.dispatchReturnMissing(frameValue, receiverValue, nameValue, argsValue, configValue);
            }
            if ((state & 0b10) != 0 /* is-state_0 dispatchForeign(Frame, Object, String, Object[], DispatchConfiguration, CallForeignMethodNode) */) {
                CallForeignMethodNode callForeignNode__ = this.callForeignNode;
                // The null check makes this call fall through to specialization if the child is
                // not visible yet, instead of passing null on.
                if (callForeignNode__ != null && configValue.missingBehavior == MissingBehavior.CALL_METHOD_MISSING && RubyGuards.isForeignObject(receiverValue)) {
                    return DispatchMethodMissingNode.dispatchForeign(frameValue, receiverValue, nameValue, argsValue, configValue, callForeignNode__);
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 dispatchMissingMethod(Frame, Object, String, Object[], DispatchConfiguration, ToSymbolNode, DispatchNode, InlinedBranchProfile, Node) */) {
                DispatchMissingMethodData missingMethodCache_ = this.missingMethodCache;
                if (missingMethodCache_ != null && configValue.missingBehavior == MissingBehavior.CALL_METHOD_MISSING && !RubyGuards.isForeignObject(receiverValue)) {
                    // The data node is passed last as the node against which the inlined
                    // ToSymbolNode and profile resolve their fields.
                    return DispatchMethodMissingNode.dispatchMissingMethod(frameValue, receiverValue, nameValue, argsValue, configValue, TO_SYMBOL_NODE, missingMethodCache_.callMethodMissing_, MISSING_PROFILE, missingMethodCache_);
                }
            }
        }
        // Reached when no active path fits, for example state 0b1 followed by a
        // CALL_METHOD_MISSING call with a plain receiver. Compiled code is invalidated so that it
        // can be rebuilt with the new bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, receiverValue, nameValue, argsValue, configValue);
    }

    private Object executeAndSpecialize(Frame frameValue, Object receiverValue, String nameValue, Object[] argsValue, DispatchConfiguration configValue) {
        int state = this.state;
        // The guards run in the same order as in execute, so RETURN_MISSING wins whatever the
        // receiver's type.
        if (configValue.missingBehavior == MissingBehavior.RETURN_MISSING) {
            state = state | 0b1 /* add-active-state_0 dispatchReturnMissing(Frame, Object, String, Object[], DispatchConfiguration) */;
            this.state = state;
            return DispatchMethodMissingNode.dispatchReturnMissing(frameValue, receiverValue, nameValue, argsValue, configValue);
        }
        if (configValue.missingBehavior == MissingBehavior.CALL_METHOD_MISSING && RubyGuards.isForeignObject(receiverValue)) {
            CallForeignMethodNode callForeignNode__ = insert(CallForeignMethodNode.create());
            callForeignNode__ = Objects.requireNonNull(callForeignNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence keeps the child's setup ordered before it is published, and the state bit
            // is written after the field. A thread that sees bit 0b10 therefore also finds the
            // child.
            VarHandle.storeStoreFence();
            this.callForeignNode = callForeignNode__;
            state = state | 0b10 /* add-active-state_0 dispatchForeign(Frame, Object, String, Object[], DispatchConfiguration, CallForeignMethodNode) */;
            this.state = state;
            return DispatchMethodMissingNode.dispatchForeign(frameValue, receiverValue, nameValue, argsValue, configValue, callForeignNode__);
        }
        DispatchMissingMethodData missingMethodCache_ = null;
        if (configValue.missingBehavior == MissingBehavior.CALL_METHOD_MISSING && !RubyGuards.isForeignObject(receiverValue)) {
            // The data node is adopted by this node first, and the DispatchNode is then adopted by
            // the data node rather than directly by this node.
            missingMethodCache_ = this.insert(new DispatchMissingMethodData());
            DispatchNode callMethodMissing_ = missingMethodCache_.insert(DispatchNode.create());
            callMethodMissing_ = Objects.requireNonNull(callMethodMissing_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            missingMethodCache_.callMethodMissing_ = callMethodMissing_;
            VarHandle.storeStoreFence();
            this.missingMethodCache = missingMethodCache_;
            // Example: after a RETURN_MISSING call, state is 0b1. This call makes it 0b101, and
            // from then on execute serves both kinds of call without specializing again.
            state = state | 0b100 /* add-active-state_0 dispatchMissingMethod(Frame, Object, String, Object[], DispatchConfiguration, ToSymbolNode, DispatchNode, InlinedBranchProfile, Node) */;
            this.state = state;
            return DispatchMethodMissingNode.dispatchMissingMethod(frameValue, receiverValue, nameValue, argsValue, configValue, TO_SYMBOL_NODE, callMethodMissing_, MISSING_PROFILE, missingMethodCache_);
        }
        // Reached only when missingBehavior is neither RETURN_MISSING nor CALL_METHOD_MISSING. No
        // state bit is set, so the next such call fails the same way.
        throw new UnsupportedSpecializationException(this, null, receiverValue, nameValue, argsValue, configValue);
    }

    /**
     * Builds the exception outside compiled code, for the uncached node's failure path.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(com.oracle.truffle.api.nodes.Node thisNode, Object receiverValue, Object nameValue, Object argsValue, Object configValue) {
        return new UnsupportedSpecializationException(thisNode, null, receiverValue, nameValue, argsValue, configValue);
    }

    @NeverDefault
    public static DispatchMethodMissingNode create() {
        return new DispatchMethodMissingNodeGen();
    }

    @NeverDefault
    public static DispatchMethodMissingNode getUncached() {
        // One shared instance that keeps no per-call state and cannot be adopted into a tree.
        return UNCACHED;
    }

    /**
     * Groups the method-missing path's state and children in one node, so they are allocated only
     * when that path is first taken. The static inlined nodes reach its fields by name through
     * lookup().
     */
    @GeneratedBy(DispatchMethodMissingNode.class)
    @DenyReplace
    private static final class DispatchMissingMethodData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int dispatchMissingMethod_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object dispatchMissingMethod_toSymbol__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node dispatchMissingMethod_toSymbol__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node dispatchMissingMethod_toSymbol__field3_;
        @Child DispatchNode callMethodMissing_;

        DispatchMissingMethodData() {
        }

        /**
         * Gives InlineSupport a lookup that can reach this class's private fields, which the
         * static field handles above need.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Runs the guards in the same order as the cached node, but on every call and with uncached
     * helpers.
     */
    @GeneratedBy(DispatchMethodMissingNode.class)
    @DenyReplace
    private static final class Uncached extends DispatchMethodMissingNode implements UnadoptableNode {

        @Override
        public Object execute(Frame frameValue, Object receiverValue, String nameValue, Object[] argsValue, DispatchConfiguration configValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            if (configValue.missingBehavior == MissingBehavior.RETURN_MISSING) {
                return DispatchMethodMissingNode.dispatchReturnMissing(frameValue, receiverValue, nameValue, argsValue, configValue);
            }
            if (configValue.missingBehavior == MissingBehavior.CALL_METHOD_MISSING && RubyGuards.isForeignObject(receiverValue)) {
                return DispatchMethodMissingNode.dispatchForeign(frameValue, receiverValue, nameValue, argsValue, configValue, CallForeignMethodNode.getUncached());
            }
            if (configValue.missingBehavior == MissingBehavior.CALL_METHOD_MISSING && !RubyGuards.isForeignObject(receiverValue)) {
                // This node stands in as the inline target, because the uncached helpers keep no
                // state in it.
                return DispatchMethodMissingNode.dispatchMissingMethod(frameValue, receiverValue, nameValue, argsValue, configValue, ToSymbolNodeGen.getUncached(), DispatchNode.getUncached(), InlinedBranchProfile.getUncached(), this);
            }
            throw DispatchMethodMissingNodeGen.newUnsupportedSpecializationException(this, receiverValue, nameValue, argsValue, configValue);
        }
    }
}
