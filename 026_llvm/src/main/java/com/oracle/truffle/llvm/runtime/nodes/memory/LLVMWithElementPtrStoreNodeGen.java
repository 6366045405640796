/*
 * Evaluates a base child and an offset child and hands them, by runtime type, to one of five
 * superclass methods: doPointerDiff, doPointerDiffRev, doInt, doLong or doNativePointer. The
 * superclass is built with the LLVMOffsetStoreNode and type width. The bits in state_0_ record
 * which of these paths have been seen, and execute uses them to choose a narrow int path, a narrow
 * long path or a generic path. When a path misses, executeAndSpecialize adds a bit and runs the
 * matching method. prepareForAOT turns every bit on, and the first interpreted run after that
 * clears the state and rebuilds it from the values actually seen.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMWithElementPtrStoreNode.class)
public final class LLVMWithElementPtrStoreNodeGen extends LLVMWithElementPtrStoreNode implements GenerateAOT.Provider {

    /**
     * Evaluated first on every path, before the offset child, so any side effects of base always
     * come before those of offset.
     */
    @Child private LLVMExpressionNode base_;
    @Child private LLVMExpressionNode offset_;

    /* bit 0: AOT prepared, bits 1-5: doPointerDiff, doPointerDiffRev, doInt, doLong, doNativePointer */
    @CompilerDirectives.CompilationFinal private int state_0_;

    /**
     * Private, so nodes are built through create; store and typeWidth stay with the superclass and
     * only the two children are kept here.
     */
    private LLVMWithElementPtrStoreNodeGen(LLVMOffsetStoreNode store, long typeWidth, LLVMExpressionNode base, LLVMExpressionNode offset) {
        super(store, typeWidth);
        this.base_ = base;
        this.offset_ = offset;
    }

    @HostCompilerDirectives.InliningRoot
    @Override
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // 0b110110 covers every path bit except doInt, and 0b111110 covers all five, so the test
        // holds only when doInt is the sole path. For example, state 0b1000 gives 0 and 0b1000, so
        // it goes here. State 0b11000 fails both tests and goes generic. The AOT bit is outside
        // both masks, so an AOT-prepared state of 0b111111 also goes generic.
        if ((state_0 & 0b110110) == 0 /* only doInt active */ && (state_0 & 0b111110) != 0) {
            execute_int0(state_0, frameValue);
            return;
        } else if ((state_0 & 0b101110) == 0 /* only doLong active */ && (state_0 & 0b111110) != 0) {
            execute_long1(state_0, frameValue);
            return;
        } else {
            execute_generic2(state_0, frameValue);
            return;
        }
    }

    private void execute_int0(int state_0, VirtualFrame frameValue) {
        Object baseValue_ = this.base_.executeGeneric(frameValue);
        int offsetValue_;
        try {
            // executeI32 throws when the child did not produce an int. The value it did produce is
            // taken from the exception and re-specialized, so doLong or doNativePointer can still
            // be reached.
            offsetValue_ = this.offset_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, baseValue_, ex.getResult());
            return;
        }
        // While AOT-prepared, every interpreted call goes through executeAndSpecialize, which
        // first clears the state so that it matches real inputs.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT prepared */) {
            executeAndSpecialize(frameValue, baseValue_, offsetValue_);
            return;
        }
        assert (state_0 & 0b1000) != 0;
        if (LLVMTypes.isPointer(baseValue_)) {
            LLVMPointer baseValue__ = LLVMTypes.asPointer(baseValue_);
            doInt(frameValue, baseValue__, offsetValue_);
            return;
        }
        // The offset was an int but the base is not a pointer. Re-specializing here either finds
        // another path or throws UnsupportedSpecializationException.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, baseValue_, offsetValue_);
        return;
    }

    private void execute_long1(int state_0, VirtualFrame frameValue) {
        Object baseValue_ = this.base_.executeGeneric(frameValue);
        long offsetValue_;
        try {
            // Same scheme as the int path, with executeI64 and the doLong bit (0b10000) in place
            // of executeI32 and doInt.
            offsetValue_ = this.offset_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, baseValue_, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT prepared */) {
            executeAndSpecialize(frameValue, baseValue_, offsetValue_);
            return;
        }
        assert (state_0 & 0b10000) != 0;
        if (LLVMTypes.isPointer(baseValue_)) {
            LLVMPointer baseValue__ = LLVMTypes.asPointer(baseValue_);
            doLong(frameValue, baseValue__, offsetValue_);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, baseValue_, offsetValue_);
        return;
    }

    /**
     * Both children are evaluated as plain Objects here, so no type exception can arise; each path
     * is instead checked against its bit and the runtime types.
     */
    private void execute_generic2(int state_0, VirtualFrame frameValue) {
        Object baseValue_ = this.base_.executeGeneric(frameValue);
        Object offsetValue_ = this.offset_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT prepared */) {
            executeAndSpecialize(frameValue, baseValue_, offsetValue_);
            return;
        }
        if ((state_0 & 0b111110) != 0 /* any specialization active */) {
            // The two pointer-difference paths need both values to be managed pointers, and
            // isNegated must hold for their objects in one direction or the other. They are tried
            // before the int, long and native-pointer paths, in the same order
            // executeAndSpecialize uses.
            if ((state_0 & 0b110) != 0 /* doPointerDiff || doPointerDiffRev */ && LLVMTypes.isManagedPointer(baseValue_)) {
                LLVMManagedPointer baseValue__ = LLVMTypes.asManagedPointer(baseValue_);
                if (LLVMTypes.isManagedPointer(offsetValue_)) {
                    LLVMManagedPointer offsetValue__ = LLVMTypes.asManagedPointer(offsetValue_);
                    if ((state_0 & 0b10) != 0 /* doPointerDiff */ && isNegated(baseValue__.getObject(), offsetValue__.getObject())) {
                        doPointerDiff(frameValue, baseValue__, offsetValue__);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* doPointerDiffRev */ && isNegated(offsetValue__.getObject(), baseValue__.getObject())) {
                        doPointerDiffRev(frameValue, baseValue__, offsetValue__);
                        return;
                    }
                }
            }
            // Reached when the pointer-difference checks do not return. From here the offset type
            // alone decides among int, long and native pointer.
            if ((state_0 & 0b111000) != 0 /* doInt || doLong || doNativePointer */ && LLVMTypes.isPointer(baseValue_)) {
                LLVMPointer baseValue__ = LLVMTypes.asPointer(baseValue_);
                if ((state_0 & 0b1000) != 0 /* doInt */ && offsetValue_ instanceof Integer) {
                    int offsetValue__ = (int) offsetValue_;
                    doInt(frameValue, baseValue__, offsetValue__);
                    return;
                } else if ((state_0 & 0b10000) != 0 /* doLong */ && offsetValue_ instanceof Long) {
                    long offsetValue__ = (long) offsetValue_;
                    doLong(frameValue, baseValue__, offsetValue__);
                    return;
                } else if ((state_0 & 0b100000) != 0 /* doNativePointer */ && LLVMTypes.isNativePointer(offsetValue_)) {
                    LLVMNativePointer offsetValue__ = LLVMTypes.asNativePointer(offsetValue_);
                    doNativePointer(frameValue, baseValue__, offsetValue__);
                    return;
                }
            }
        }
        // No active path accepted these values, so compiled code is dropped and the state is
        // widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, baseValue_, offsetValue_);
        return;
    }

    /**
     * The order of checks decides which path a pair of values gets. Bits are only ever ORed in,
     * except when the AOT reset clears them all first. Each new bit is stored before its method
     * runs. Example: a pointer base with a Long offset of 8 sets 0b10000 and calls doLong, so the
     * next execute sees only doLong and takes execute_long1.
     */
    private void executeAndSpecialize(VirtualFrame frameValue, Object baseValue, Object offsetValue) {
        {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* AOT prepared */) {
                this.resetAOT_();
                state_0 = state_0_;
            }
            if (LLVMTypes.isManagedPointer(baseValue)) {
                LLVMManagedPointer baseValue_ = LLVMTypes.asManagedPointer(baseValue);
                if (LLVMTypes.isManagedPointer(offsetValue)) {
                    LLVMManagedPointer offsetValue_ = LLVMTypes.asManagedPointer(offsetValue);
                    // Both directions are tested. The first match picks doPointerDiff, and only a
                    // reversed match picks doPointerDiffRev.
                    if (isNegated(baseValue_.getObject(), offsetValue_.getObject())) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* doPointerDiff */;
                        doPointerDiff(frameValue, baseValue_, offsetValue_);
                        return;
                    } else if (isNegated(offsetValue_.getObject(), baseValue_.getObject())) {
                        this.state_0_ = state_0 = state_0 | 0b100 /* doPointerDiffRev */;
                        doPointerDiffRev(frameValue, baseValue_, offsetValue_);
                        return;
                    }
                }
            }
            if (LLVMTypes.isPointer(baseValue)) {
                LLVMPointer baseValue_ = LLVMTypes.asPointer(baseValue);
                if (offsetValue instanceof Integer) {
                    int offsetValue_ = (int) offsetValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* doInt */;
                    doInt(frameValue, baseValue_, offsetValue_);
                    return;
                } else if (offsetValue instanceof Long) {
                    long offsetValue_ = (long) offsetValue;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* doLong */;
                    doLong(frameValue, baseValue_, offsetValue_);
                    return;
                } else if (LLVMTypes.isNativePointer(offsetValue)) {
                    LLVMNativePointer offsetValue_ = LLVMTypes.asNativePointer(offsetValue);
                    this.state_0_ = state_0 = state_0 | 0b100000 /* doNativePointer */;
                    doNativePointer(frameValue, baseValue_, offsetValue_);
                    return;
                }
            }
            // Reached when the base is not a pointer, or when the offset is none of Integer, Long
            // or native pointer and the values do not form a negated managed-pointer pair.
            throw new UnsupportedSpecializationException(this, new Node[] {this.base_, this.offset_}, baseValue, offsetValue);
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock must be held while the state is changed, unless the node cannot be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* AOT prepared */) {
                return;
            }
            // Turns on all five paths so the execute path covers every case; the AOT bit is stored
            // last.
            this.state_0_ = state_0 = state_0 | 0b10 /* doPointerDiff */;
            this.state_0_ = state_0 = state_0 | 0b100 /* doPointerDiffRev */;
            this.state_0_ = state_0 = state_0 | 0b1000 /* doInt */;
            this.state_0_ = state_0 = state_0 | 0b10000 /* doLong */;
            this.state_0_ = state_0 = state_0 | 0b100000 /* doNativePointer */;
            state_0 = state_0 | 0b1 /* AOT prepared */;
            this.state_0_ = state_0;
        }
    }

    /**
     * Clears path bits as well as the AOT bit, so specialization starts over from zero; does
     * nothing if AOT preparation never ran.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* not AOT prepared */) {
            return;
        }
        this.state_0_ = state_0 = 0;

    }

    /**
     * Returns a fresh node on each call, with the children given in base-then-offset order.
     */
    @NeverDefault
    public static LLVMWithElementPtrStoreNode create(LLVMOffsetStoreNode store, long typeWidth, LLVMExpressionNode base, LLVMExpressionNode offset) {
        return new LLVMWithElementPtrStoreNodeGen(store, typeWidth, base, offset);
    }

}
