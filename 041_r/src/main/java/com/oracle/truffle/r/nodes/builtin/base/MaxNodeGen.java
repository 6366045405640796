/*
 * Chooses among three ways to compute Max over RArgsValuesAndNames and a boolean naRm flag.
 * maxLengthOne handles one non-ALTREP argument, maxLengthOneAltrep handles one ALTREP argument
 * with a registered max method, and max handles every other case through a Combine child.
 * executeAndSpecialize tries them in that order under the node lock. Once the general case is
 * chosen, it excludes both single-argument cases, so only max runs from then on. state_0_ holds
 * one active bit per case, exclude_ holds the two exclusions, and execute checks active cases in
 * the same order.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Max.class)
public final class MaxNodeGen extends Max {

    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Created only when maxLengthOneAltrep is first chosen.
     */
    @Node.Child private AltrepRFFI.MaxNode maxLengthOneAltrepMaxNode;
    /**
     * Created when the general case is chosen, at the same moment both single-argument cases are
     * excluded.
     */
    @Node.Child private Combine maxCombine;

    private MaxNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object argsValue, Object naRmValue) {
        int state_0 = state_0_;
        // Zero means nothing has been specialized, so every check is skipped.
        if (state_0 != 0 /* is-active */) {
            if (argsValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames argsValue_ = (RArgsValuesAndNames) argsValue;
                if (naRmValue instanceof Boolean) {
                    boolean naRmValue_ = (boolean) naRmValue;
                    // Length and ALTREP status can differ per call, so these guards are evaluated
                    // every time rather than cached.
                    if ((state_0 & 0b1) != 0 /* is-active maxLengthOne(RArgsValuesAndNames, boolean) */ && argsValue_.getLength() == 1 && (!(AltrepUtilities.isAltrep(argsValue_.getArgument(0))))) {
                        return maxLengthOne(argsValue_, naRmValue_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active maxLengthOneAltrep(RArgsValuesAndNames, boolean, MaxNode) */ && argsValue_.getLength() == 1 && (AltrepUtilities.isAltrep(argsValue_.getArgument(0))) && (AltrepUtilities.hasMaxMethodRegistered(argsValue_.getArgument(0)))) {
                        return maxLengthOneAltrep(argsValue_, naRmValue_, this.maxLengthOneAltrepMaxNode);
                    }
                    // max has no argument guard, so once active it accepts any RArgsValuesAndNames
                    // with a Boolean flag.
                    if ((state_0 & 0b100) != 0 /* is-active max(RArgsValuesAndNames, boolean, Combine) */) {
                        return max(argsValue_, naRmValue_, this.maxCombine);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argsValue, naRmValue);
    }

    private Object executeAndSpecialize(Object argsValue, Object naRmValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = this.exclude_;
            if (argsValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames argsValue_ = (RArgsValuesAndNames) argsValue;
                if (naRmValue instanceof Boolean) {
                    boolean naRmValue_ = (boolean) naRmValue;
                    // A single plain argument sets bit 0, and no child node is needed.
                    if ((exclude & 0b1) == 0 /* is-not-excluded maxLengthOne(RArgsValuesAndNames, boolean) */ && argsValue_.getLength() == 1 && (!(AltrepUtilities.isAltrep(argsValue_.getArgument(0))))) {
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active maxLengthOne(RArgsValuesAndNames, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return maxLengthOne(argsValue_, naRmValue_);
                    }
                    if ((exclude & 0b10) == 0 /* is-not-excluded maxLengthOneAltrep(RArgsValuesAndNames, boolean, MaxNode) */ && argsValue_.getLength() == 1 && (AltrepUtilities.isAltrep(argsValue_.getArgument(0))) && ((AltrepUtilities.hasMaxMethodRegistered(argsValue_.getArgument(0))))) {
                        this.maxLengthOneAltrepMaxNode = this.insert((AltrepRFFIFactory.MaxNodeGen.create()));
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active maxLengthOneAltrep(RArgsValuesAndNames, boolean, MaxNode) */;
                        lock.unlock();
                        hasLock = false;
                        return maxLengthOneAltrep(argsValue_, naRmValue_, maxLengthOneAltrepMaxNode);
                    }
                    // Reached when neither single-argument guard holds, such as with two arguments
                    // or an ALTREP argument without a max method.
                    this.maxCombine = this.insert((Combine.create()));
                    this.exclude_ = exclude = exclude | 0b1 /* add-excluded maxLengthOne(RArgsValuesAndNames, boolean) */ | 0b10 /* add-excluded maxLengthOneAltrep(RArgsValuesAndNames, boolean, MaxNode) */;
                    // Clearing bits 0 and 1 leaves max as the only active case, matching the
                    // exclusions set just above.
                    state_0 = state_0 & 0xfffffffc /* remove-active maxLengthOne(RArgsValuesAndNames, boolean) maxLengthOneAltrep(RArgsValuesAndNames, boolean, MaxNode) */;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active max(RArgsValuesAndNames, boolean, Combine) */;
                    lock.unlock();
                    hasLock = false;
                    return max(argsValue_, naRmValue_, this.maxCombine);
                }
            }
            // Reached only when argsValue isn't an RArgsValuesAndNames or naRmValue isn't a
            // Boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, argsValue, naRmValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * (state & (state - 1)) is zero only when exactly one bit is set; for example, 0b100 gives 0,
     * and 0b011 gives 0b010, which is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Max create() {
        return new MaxNodeGen();
    }

}
