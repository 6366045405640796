/*
 * Computes an element address from a base pointer and an offset by choosing one of five handlers
 * according to the runtime kinds of the two child values. The `state` word records which handlers
 * have been seen, plus an AOT-prepared flag. `executeGeneric` reads it to pick a typed fast path
 * when only the int or only the long handler is active, and otherwise uses a general dispatch. Any
 * value combination not covered by the active bits drops to the interpreter, invalidating compiled
 * code, and `executeAndSpecialize` adds the matching bit before calling the handler. `getCost` and
 * `prepareForAOT` read and seed the same bits.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMGetElementPtrNode.class)
public final class LLVMGetElementPtrNodeGen extends LLVMGetElementPtrNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation; bits 1 to 5 enable `doPointerDiff`, `doPointerDiffRev`,
     * `doInt`, `doLong` and `doNativePointer`, in that order. During execution bits are only
     * added, except that `resetAOT` clears the whole word once.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Each execution path evaluates `base` before `offset`, exactly once each.
     */
    @Node.Child private LLVMExpressionNode base;
    @Node.Child private LLVMExpressionNode offset;

    private LLVMGetElementPtrNodeGen(long typeWidth, Type targetType, LLVMExpressionNode base, LLVMExpressionNode offset) {
        super(typeWidth, targetType);
        this.base = base;
        this.offset = offset;
    }

    @Override
    public LLVMExpressionNode getBase() {
        return base;
    }

    @Override
    public LLVMExpressionNode getOffset() {
        return offset;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        // Mask `0b110110` covers every handler bit except `doInt`. For example, `state` `0b1000`
        // gives 0 here and nonzero for `0b111110`, so `executeInt` runs. `state` `0b11000` fails
        // both tests and takes the slow path.
        if ((stateValue & 0b110110) == 0 /* only-active doInt(LLVMPointer, int) */ && (stateValue & 0b111110) != 0 /* any specialization active */) {
            return executeInt(stateValue, frameValue);
        } else if ((stateValue & 0b101110) == 0 /* only-active doLong(LLVMPointer, long) */ && (stateValue & 0b111110) != 0 /* any specialization active */) {
            return executeLong(stateValue, frameValue);
        }
        return executeGenericSlow(stateValue, frameValue);
    }

    /**
     * Asks the `offset` child for an int directly, avoiding boxing, and assumes `doInt` is the
     * only active handler.
     */
    private Object executeInt(int stateValue, VirtualFrame frameValue) {
        Object baseValue_ = base.executeGeneric(frameValue);
        int offsetValue_;
        try {
            offsetValue_ = offset.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // The `offset` child produced something other than an int; its real value is passed on
            // so specialization sees the actual type.
            return executeAndSpecialize(baseValue_, ex.getResult());
        }
        // A prepared node has all bits set, so in the interpreter each call goes through
        // `executeAndSpecialize`, which clears the state and rebuilds it from observed values.
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(baseValue_, offsetValue_);
        }
        assert (stateValue & 0b1000) != 0;
        if (LLVMTypes.isPointer(baseValue_)) {
            LLVMPointer baseValue = LLVMTypes.asPointer(baseValue_);
            return doInt(baseValue, offsetValue_);
        }
        // A non-pointer `base` is outside the active handler; compiled code is invalidated before
        // the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue_, offsetValue_);
    }

    /**
     * Same scheme as `executeInt`, using `executeI64` and the `doLong` bit.
     */
    private Object executeLong(int stateValue, VirtualFrame frameValue) {
        Object baseValue_ = base.executeGeneric(frameValue);
        long offsetValue_;
        try {
            offsetValue_ = offset.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(baseValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(baseValue_, offsetValue_);
        }
        assert (stateValue & 0b10000) != 0;
        if (LLVMTypes.isPointer(baseValue_)) {
            LLVMPointer baseValue = LLVMTypes.asPointer(baseValue_);
            return doLong(baseValue, offsetValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue_, offsetValue_);
    }

    /**
     * General dispatch used when several handlers are active, when none is, or after AOT
     * preparation; both children are evaluated boxed.
     */
    private Object executeGenericSlow(int stateValue, VirtualFrame frameValue) {
        Object baseValue_ = base.executeGeneric(frameValue);
        Object offsetValue_ = offset.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(baseValue_, offsetValue_);
        }
        // The managed-pointer pair is tried before the plain pointer handlers, matching the order
        // in `executeAndSpecialize`. A pair that satisfies `isNegated` therefore reaches the diff
        // handlers even when `doInt` or `doLong` is also active.
        if ((stateValue & 0b110) != 0
                        /* is-state_0 doPointerDiff(LLVMManagedPointer, LLVMManagedPointer) || doPointerDiffRev(LLVMManagedPointer, LLVMManagedPointer) */) {
            if (LLVMTypes.isManagedPointer(baseValue_)) {
                LLVMManagedPointer baseValue = LLVMTypes.asManagedPointer(baseValue_);
                if (LLVMTypes.isManagedPointer(offsetValue_)) {
                    LLVMManagedPointer offsetValue = LLVMTypes.asManagedPointer(offsetValue_);
                    // The `isNegated` guard is re-evaluated on every call; if it fails in both
                    // argument orders, control continues to the pointer group below.
                    if ((stateValue & 0b10) != 0 /* is-state_0 doPointerDiff(LLVMManagedPointer, LLVMManagedPointer) */ && isNegated(baseValue.getObject(), offsetValue.getObject())) {
                        return doPointerDiff(baseValue, offsetValue);
                    }
                    if ((stateValue & 0b100) != 0 /* is-state_0 doPointerDiffRev(LLVMManagedPointer, LLVMManagedPointer) */ && isNegated(offsetValue.getObject(), baseValue.getObject())) {
                        return doPointerDiffRev(baseValue, offsetValue);
                    }
                }
            }
        }
        // Exactly one of the int, long or native-pointer handlers applies, decided by the offset's
        // runtime type.
        if ((stateValue & 0b111000) != 0
                        /* is-state_0 doInt(LLVMPointer, int) || doLong(LLVMPointer, long) || doNativePointer(LLVMPointer, LLVMNativePointer) */) {
            if (LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer baseValue = LLVMTypes.asPointer(baseValue_);
                if ((stateValue & 0b1000) != 0 /* is-state_0 doInt(LLVMPointer, int) */ && offsetValue_ instanceof Integer) {
                    int offsetValue = (int) offsetValue_;
                    return doInt(baseValue, offsetValue);
                } else if ((stateValue & 0b10000) != 0 /* is-state_0 doLong(LLVMPointer, long) */ && offsetValue_ instanceof Long) {
                    long offsetValue = (long) offsetValue_;
                    return doLong(baseValue, offsetValue);
                } else if ((stateValue & 0b100000) != 0 /* is-state_0 doNativePointer(LLVMPointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(offsetValue_)) {
                    LLVMNativePointer offsetValue = LLVMTypes.asNativePointer(offsetValue_);
                    return doNativePointer(baseValue, offsetValue);
                }
            }
        }
        // No active handler accepted these values, so compiled code is invalidated and a new bit
        // is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue_, offsetValue_);
    }

    /**
     * Tries the handlers in the order `doPointerDiff`, `doPointerDiffRev`, `doInt`, `doLong`,
     * `doNativePointer`, sets the first matching bit and calls that handler. Values matching none
     * throw `UnsupportedSpecializationException`, naming both children and values; apart from an
     * AOT reset, the state is then left unchanged.
     */
    private LLVMPointer executeAndSpecialize(Object baseValue, Object offsetValue) {
        // Drops the blanket AOT state first, so the bits rebuilt below reflect only value kinds
        // actually observed.
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int stateValue_ = this.state;
        if (LLVMTypes.isManagedPointer(baseValue)) {
            LLVMManagedPointer baseValue_ = LLVMTypes.asManagedPointer(baseValue);
            if (LLVMTypes.isManagedPointer(offsetValue)) {
                LLVMManagedPointer offsetValue_ = LLVMTypes.asManagedPointer(offsetValue);
                // Two managed pointers for which `isNegated` holds in neither order fall through
                // to the general pointer checks below.
                if (isNegated(baseValue_.getObject(), offsetValue_.getObject())) {
                    this.state = stateValue_ = stateValue_ | 0b10 /* add-active doPointerDiff(LLVMManagedPointer, LLVMManagedPointer) */;
                    return doPointerDiff(baseValue_, offsetValue_);
                } else if (isNegated(offsetValue_.getObject(), baseValue_.getObject())) {
                    this.state = stateValue_ = stateValue_ | 0b100 /* add-active doPointerDiffRev(LLVMManagedPointer, LLVMManagedPointer) */;
                    return doPointerDiffRev(baseValue_, offsetValue_);
                }
            }
        }
        if (LLVMTypes.isPointer(baseValue)) {
            LLVMPointer baseValue_ = LLVMTypes.asPointer(baseValue);
            if (offsetValue instanceof Integer) {
                int offsetValue_ = (int) offsetValue;
                this.state = stateValue_ = stateValue_ | 0b1000 /* add-active doInt(LLVMPointer, int) */;
                return doInt(baseValue_, offsetValue_);
            } else if (offsetValue instanceof Long) {
                long offsetValue_ = (long) offsetValue;
                this.state = stateValue_ = stateValue_ | 0b10000 /* add-active doLong(LLVMPointer, long) */;
                return doLong(baseValue_, offsetValue_);
            } else if (LLVMTypes.isNativePointer(offsetValue)) {
                LLVMNativePointer offsetValue_ = LLVMTypes.asNativePointer(offsetValue);
                this.state = stateValue_ = stateValue_ | 0b100000 /* add-active doNativePointer(LLVMPointer, LLVMNativePointer) */;
                return doNativePointer(baseValue_, offsetValue_);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[]{base, offset}, baseValue, offsetValue);
    }

    /**
     * Reports UNINITIALIZED, MONOMORPHIC or POLYMORPHIC from the handler bits, ignoring the AOT
     * flag.
     */
    @Override
    public NodeCost getCost() {
        int stateValue = state;
        if ((stateValue & 0b111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // `x & (x - 1)` clears the lowest set bit, so zero means exactly one handler. For
            // example, `0b11000 & 0b10111` is `0b10000`, so that state is POLYMORPHIC.
            if ((stateValue & 0b111110 & (stateValue & 0b111110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Marks the node prepared and enables every handler so compiled code covers all paths. A
     * second call returns early, leaving the state untouched.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0b1) != 0) {
            return;
        }
        this.state = stateValue = stateValue | 0b111111 /* AOT-prepared, all specializations active */;
    }

    /**
     * Clears everything, including handler bits seen before preparation, but only when the AOT
     * flag is set.
     */
    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0b1) == 0) {
            return;
        }
        this.state = 0;
    }

    /**
     * Factory used in place of the private constructor; it returns the node typed as the abstract
     * parent.
     */
    public static LLVMGetElementPtrNode create(long typeWidth, Type targetType, LLVMExpressionNode base, LLVMExpressionNode offset) {
        return new LLVMGetElementPtrNodeGen(typeWidth, targetType, base, offset);
    }
}
