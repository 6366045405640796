/*
 * Turns an incoming value into an export result through one of four handlers: exportBuffer for
 * JSArrayBufferObject, exportTypedArray for JSTypedArrayObject, exportDataView for
 * JSDataViewObject and exportOther for anything else. Bits 0 to 3 of state_0_ record which
 * handlers have been used. Bit 4 belongs to an inlined branch profile handed to the three typed
 * handlers. execute tries the active handlers in that order. Otherwise it invalidates compiled
 * code and lets executeAndSpecialize pick a handler, set its bit and run it.
 */
package com.oracle.truffle.js.nodes.wasm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.JSArrayBufferObject;
import com.oracle.truffle.js.runtime.builtins.JSDataViewObject;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;

import java.lang.invoke.MethodHandles;

@GeneratedBy(ExportByteSourceNode.class)
public final class ExportByteSourceNodeGen extends ExportByteSourceNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The error profile occupies one bit, bit 4 of state_0_, just above the four handler bits. The
     * same profile is passed to each typed handler.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(4, 1)));

    // Field name is looked up reflectively by the state updater above.
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    /**
     * The context and both message strings go unchanged to the superclass constructor.
     */
    private ExportByteSourceNodeGen(JSContext context, String nonByteSourceMessage,
                    String emptyByteSourceMessage) {
        super(context, nonByteSourceMessage, emptyByteSourceMessage);
    }

    /**
     * Lets exportOther take a value only if no typed handler that is not yet active would match
     * it. It returns false when the value is one of the three types and that type's bit is clear,
     * so execute respecializes instead. Example: with state 0b1000 and a JSDataViewObject, bit 2
     * is clear, so this returns false and executeAndSpecialize adds 0b100, giving 0b1100.
     */
    private boolean fallbackGuard(int state, Object value) {
        if (((state & 0b1) == 0 /* is-not exportBuffer(JSArrayBufferObject, InlinedBranchProfile) */) && value instanceof JSArrayBufferObject) {
            return false;
        }
        if (((state & 0b10) == 0 /* is-not exportTypedArray(JSTypedArrayObject, InlinedBranchProfile) */) && value instanceof JSTypedArrayObject) {
            return false;
        }
        if (((state & 0b100) == 0 /* is-not exportDataView(JSDataViewObject, InlinedBranchProfile) */) && value instanceof JSDataViewObject) {
            return false;
        }
        return true;
    }

    @Override
    public Object execute(Object valueValue) {
        int stateValue0 = state_0_;
        // The mask 0b1111 covers only the handler bits and leaves out the profile bit 4.
        if ((stateValue0 & 0b1111) != 0 /* is-active exportBuffer(JSArrayBufferObject, InlinedBranchProfile) || exportTypedArray(JSTypedArrayObject, InlinedBranchProfile) || exportDataView(JSDataViewObject, InlinedBranchProfile) || exportOther(Object) */) {
            if ((stateValue0 & 0b1) != 0 /* is-active exportBuffer(JSArrayBufferObject, InlinedBranchProfile) */ && valueValue instanceof JSArrayBufferObject) {
                JSArrayBufferObject arrayBufferValue = (JSArrayBufferObject) valueValue;
                return exportBuffer(arrayBufferValue, INLINED_ERROR_BRANCH);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active exportTypedArray(JSTypedArrayObject, InlinedBranchProfile) */ && valueValue instanceof JSTypedArrayObject) {
                JSTypedArrayObject typedArrayValue = (JSTypedArrayObject) valueValue;
                return exportTypedArray(typedArrayValue, INLINED_ERROR_BRANCH);
            }
            if ((stateValue0 & 0b100) != 0 /* is-active exportDataView(JSDataViewObject, InlinedBranchProfile) */ && valueValue instanceof JSDataViewObject) {
                JSDataViewObject dataViewValue = (JSDataViewObject) valueValue;
                return exportDataView(dataViewValue, INLINED_ERROR_BRANCH);
            }
            // A value of an active typed kind has already returned above, so only other values and
            // not-yet-specialized typed values reach this test.
            if ((stateValue0 & 0b1000) != 0 /* is-active exportOther(Object) */ && fallbackGuard(stateValue0, valueValue)) {
                return exportOther(valueValue);
            }
        }
        // State is about to change, and compiled code treats it as constant, so compiled code must
        // be invalidated before respecializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    /**
     * Checks the types in the same order as execute, so the first matching handler is the one
     * activated. Every value, null included, matches exactly one branch, and bits are only added.
     */
    private Object executeAndSpecialize(Object valueValue) {
        int state0 = state_0_;
        if (valueValue instanceof JSArrayBufferObject) {
            JSArrayBufferObject arrayBufferValue = (JSArrayBufferObject) valueValue;
            state0 |= 0b1 /* add-active exportBuffer(JSArrayBufferObject, InlinedBranchProfile) */;
            this.state_0_ = state0;
            return exportBuffer(arrayBufferValue, INLINED_ERROR_BRANCH);
        } else if (valueValue instanceof JSTypedArrayObject) {
            JSTypedArrayObject typedArrayValue = (JSTypedArrayObject) valueValue;
            state0 |= 0b10 /* add-active exportTypedArray(JSTypedArrayObject, InlinedBranchProfile) */;
            this.state_0_ = state0;
            return exportTypedArray(typedArrayValue, INLINED_ERROR_BRANCH);
        } else if (valueValue instanceof JSDataViewObject) {
            JSDataViewObject dataViewValue = (JSDataViewObject) valueValue;
            state0 |= 0b100 /* add-active exportDataView(JSDataViewObject, InlinedBranchProfile) */;
            this.state_0_ = state0;
            return exportDataView(dataViewValue, INLINED_ERROR_BRANCH);
        } else {
            {
                state0 |= 0b1000 /* add-active exportOther(Object) */;
                this.state_0_ = state0;
                return exportOther(valueValue);
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue0 = state_0_;
        if ((stateValue0 & 0b1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when one handler is active. Example:
            // 0b1100 becomes 0b1000, which is nonzero, so the cost is POLYMORPHIC.
            if ((((stateValue0 & 0b1111) & ((stateValue0 & 0b1111) - 1)) == 0)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @NeverDefault
    public static ExportByteSourceNode create(JSContext context, String nonByteSourceMessage,
                    String emptyByteSourceMessage) {
        return new ExportByteSourceNodeGen(context, nonByteSourceMessage, emptyByteSourceMessage);
    }

}
