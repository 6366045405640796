/*
 * Dispatches the Args builtin on the type of its single argument to one of three inherited args
 * methods: a string-vector case that also receives the frame, an RFunction case, and a case for
 * any other value. stateBits marks the active cases in bits 0–2 and stores the string-vector cast
 * code in bits 3–4. execute tries only active cases and otherwise drops to the interpreter and
 * calls executeAndSpecialize, which sets a bit and runs the chosen method.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

@GeneratedBy(Args.class)
public final class ArgsNodeGen extends Args {

    /**
     * Active-case bits 0–2 plus the string-vector cast code in bits 3–4; only executeAndSpecialize
     * writes it.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private ArgsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object argsValue) {
        int state_0 = stateBits;
        // Bits 3–4 let isImplicitRStringVector repeat the conversion recorded at specialization.
        if ((state_0 & 0b1) != 0 /* is-active args(VirtualFrame, RStringVector) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b11000) >>> 3, argsValue)) {
            RStringVector argsValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b11000) >>> 3, argsValue);
            return this.args(frameValue, argsValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-active args(RFunction) */ && argsValue instanceof RFunction) {
            RFunction argsValue_1 = (RFunction) argsValue;
            return this.args(argsValue_1);
        }
        // The Object case excludes functions and string vectors, so it does not overlap the two
        // typed cases.
        if ((state_0 & 0b100) != 0 /* is-active args(Object) */ && !RBaseNode.isRFunction(argsValue) && !RBaseNode.isRStringVector(argsValue)) {
            return args(argsValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, argsValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object argsValue) {
        int state_0 = this.stateBits;
        {
            int argsValue_ = 0;
            // A nonzero result is the cast code, kept at bits 3–4 so that execute can repeat the
            // same conversion.
            if ((argsValue_ = RTypesGen.specializeImplicitRStringVector(argsValue)) != 0) {
                RStringVector argsValue0 = RTypesGen.asImplicitRStringVector(argsValue_, argsValue);
                this.stateBits = state_0 = state_0 | argsValue_ << 3 | 0b1 /* add-active args(VirtualFrame, RStringVector) */;
                return this.args(frameValue, argsValue0);
            }
        }
        if (argsValue instanceof RFunction) {
            RFunction argsValue0 = (RFunction) argsValue;
            this.stateBits = state_0 = state_0 | 0b10 /* add-active args(RFunction) */;
            return this.args(argsValue0);
        }
        if (!RBaseNode.isRFunction(argsValue) && !RBaseNode.isRStringVector(argsValue)) {
            this.stateBits = state_0 = state_0 | 0b100 /* add-active args(Object) */;
            return args(argsValue);
        }
        // Reached only when a value passes neither typed test but RBaseNode still reports it as a
        // function or string vector.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, argsValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.stateBits;
        if ((state_0 & 0b111) == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when at most one of bits 0–2 is set; e.g. 0b010 gives 0, while
        // 0b110 gives 0b100.
        if ((state_0 & 0b111 & ((state_0 & 0b111) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Args create() {
        return new ArgsNodeGen();
    }

}
