/*
 * Specializes the date-addition node with a single specialization, addDate. Its cached pieces are
 * a JSFunctionCallNode, a TemporalGetOptionNode and an inlined error-branch profile. The first
 * execute finds the state bit clear, drops to the interpreter, builds and inserts both children,
 * sets the bit and runs addDate; later calls take the fast path and pass the cached children
 * straight through. One int, state_0_, is shared: bit 0 marks the specialization active and bit 1
 * belongs to the inlined branch profile. getCost and getIntrospectionData only read that state to
 * report it.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.nodes.function.JSFunctionCallNode;
import com.oracle.truffle.js.runtime.builtins.temporal.CalendarMethodsRecord;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalDurationObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainDateObject;
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@GeneratedBy(TemporalAddDateNode.class)
@SuppressWarnings({"unused", "cast", "unchecked", "unused", "neverInAtomicSection", "hiding", "static-method", "this-escape"})
public final class TemporalAddDateNodeGen extends TemporalAddDateNode implements Introspection.Provider {

    // Gives inlined profiles access to slices of state_0_, so they share this node's state word
    // instead of owning separate fields.
    private static final InlineSupport.StateField STATE_0_TemporalAddDateNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    // The error-branch profile takes one bit starting at bit 1, leaving bit 0 for the
    // specialization flag.
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalAddDateNode_UPDATER.subUpdater(1, 1)));

    // Bit 0 set means addDate is active and the child fields are filled. CompilationFinal lets
    // compiled code treat the word as constant, so any change to it must be preceded by an
    // invalidation.
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child private JSFunctionCallNode callDateAddNode_;
    @Node.Child private TemporalGetOptionNode getOptionNode_;

    private TemporalAddDateNodeGen() {
    }

    @Override
    public JSTemporalPlainDateObject execute(CalendarMethodsRecord calendarMethods, JSTemporalPlainDateObject date, JSTemporalDurationObject duration, JSDynamicObject options) {
        // The state is read once into a local so every check below sees the same value.
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active addDate(CalendarMethodsRecord, JSTemporalPlainDateObject, JSTemporalDurationObject, JSDynamicObject, JSFunctionCallNode, InlinedBranchProfile, TemporalGetOptionNode) */) {
            JSFunctionCallNode callDateAddNodeValue_ = this.callDateAddNode_;
            // The children are null-checked as well as the bit, because the fields and the bit are
            // written as separate steps.
            if (callDateAddNodeValue_ != null) {
                TemporalGetOptionNode getOptionNodeValue_ = this.getOptionNode_;
                if (getOptionNodeValue_ != null) {
                    return addDate(calendarMethods, date, duration, options, callDateAddNodeValue_, INLINED_ERROR_BRANCH_, getOptionNodeValue_);
                }
            }
        }
        // Reaching this point means the node is not yet specialized. Specializing rewrites the
        // tree, so compiled code must be discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(calendarMethods, date, duration, options);
    }

    private JSTemporalPlainDateObject executeAndSpecialize(CalendarMethodsRecord calendarMethods, JSTemporalPlainDateObject date, JSTemporalDurationObject duration, JSDynamicObject options) {
        int state_0 = state_0_;
        // insert adopts the new call node as a child of this node before it is published to the
        // field.
        JSFunctionCallNode callDateAddNodeValue_ = this.insert(JSFunctionCallNode.createCall());
        Objects.requireNonNull(callDateAddNodeValue_, "Specialization 'addDate(CalendarMethodsRecord, JSTemporalPlainDateObject, JSTemporalDurationObject, JSDynamicObject, JSFunctionCallNode, InlinedBranchProfile, TemporalGetOptionNode)' cache 'callDateAddNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // The fence makes the fully built child visible before the field that references it, so
        // another thread reading the field never sees a partly initialized node.
        VarHandle.storeStoreFence();
        callDateAddNode_ = callDateAddNodeValue_;
        TemporalGetOptionNode getOptionNodeValue_ = this.insert(TemporalGetOptionNodeGen.create());
        Objects.requireNonNull(getOptionNodeValue_, "Specialization 'addDate(CalendarMethodsRecord, JSTemporalPlainDateObject, JSTemporalDurationObject, JSDynamicObject, JSFunctionCallNode, InlinedBranchProfile, TemporalGetOptionNode)' cache 'getOptionNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        VarHandle.storeStoreFence();
        getOptionNode_ = getOptionNodeValue_;
        // OR-ing into the value read earlier keeps the profile bit. For example, a state of 0b10
        // becomes 0b11.
        state_0 = state_0 | 0b1 /* add-active addDate(CalendarMethodsRecord, JSTemporalPlainDateObject, JSTemporalDurationObject, JSDynamicObject, JSFunctionCallNode, InlinedBranchProfile, TemporalGetOptionNode) */;
        state_0_ = state_0;
        return addDate(calendarMethods, date, duration, options, callDateAddNodeValue_, INLINED_ERROR_BRANCH_, getOptionNodeValue_);
    }

    @Override
    public NodeCost getCost() {
        // Reports UNINITIALIZED until the first execution sets bit 0, then MONOMORPHIC, because
        // only one specialization exists.
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active addDate(CalendarMethodsRecord, JSTemporalPlainDateObject, JSTemporalDurationObject, JSDynamicObject, JSFunctionCallNode, InlinedBranchProfile, TemporalGetOptionNode) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // Slot 0 holds 0, and each later slot describes one specialization; here only addDate.
        Object[] data = new Object[2];
        data[0] = 0;
        int s0 = state_0_;
        // Each specialization entry holds the name, the instance count and a list of cached-value
        // lists.
        Object[] s1 = new Object[3];
        s1[0] = "addDate";
        if ((s0 & 0b1) != 0 /* is-active addDate(CalendarMethodsRecord, JSTemporalPlainDateObject, JSTemporalDurationObject, JSDynamicObject, JSFunctionCallNode, InlinedBranchProfile, TemporalGetOptionNode) */) {
            JSFunctionCallNode callDateAddNodeValue_ = this.callDateAddNode_;
            if (callDateAddNodeValue_ != null) {
                TemporalGetOptionNode getOptionNodeValue_ = this.getOptionNode_;
                if (getOptionNodeValue_ != null) {
                    s1[/* Instance Count */ 1] = (byte) 1;
                    ArrayList<Object> s3 = new ArrayList<>();
                    s3.add(Arrays.asList(callDateAddNode_, INLINED_ERROR_BRANCH_, getOptionNode_));
                    s1[/* Cached Values */ 2] = s3;
                }
            }
        }
        // A specialization that is inactive or has a null child reports an instance count of 0.
        if (s1[/* Instance Count */ 1] == null) {
            s1[/* Instance Count */ 1] = (byte) 0;
        }
        data[1] = s1;
        return Introspection.Provider.create(data);
    }

    // Each call returns a new, unspecialized node; it specializes on its first execute.
    @NeverDefault
    public static TemporalAddDateNode create() {
        return new TemporalAddDateNodeGen();
    }

}
