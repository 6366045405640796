/*
 * Provides the node for Unif.Runif, which keeps four Truffle profiles and passes them, with the
 * two bounds and the random number provider, to Unif.Runif.exec. The first execute finds state_ at
 * zero and leaves compiled code. Under the node lock it builds the profiles in an ExecData, stores
 * it in exec_cache and only then sets the state bit; later calls read the cache and call exec
 * directly. The uncached singleton passes each profile's uncached instance instead, so it keeps no
 * per-node data.
 */
package com.oracle.truffle.r.runtime.nmath.distr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.nmath.RandomFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Unif.class)
@SuppressWarnings("deprecation")
public final class UnifFactory {

    @GeneratedBy(Unif.Runif.class)
    @SuppressWarnings("unused")
    public static final class RunifNodeGen extends Unif.Runif {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is set after exec_cache is stored; getCost reads zero as UNINITIALIZED and any
         * other value as MONOMORPHIC.
         */
        private @CompilerDirectives.CompilationFinal volatile int state_;
        /**
         * Compilation-final, so compiled code treats the cached profiles as constants until it is
         * invalidated.
         */
        private @CompilerDirectives.CompilationFinal ExecData exec_cache;

        private RunifNodeGen() {
        }

        @Override
        public double execute(double arg0Value, double arg1Value, RandomFunctions.RandomNumberProvider arg2Value) {
            int state = state_;
            if (state != 0 /* is-active execute(double, double, RandomNumberProvider) */) {
                ExecData s1_ = this.exec_cache;
                // A nonzero state with a null cache falls through to specialize again rather than
                // calling exec without profiles.
                if (s1_ != null) {
                    return Unif.Runif.exec(arg0Value, arg1Value, arg2Value, s1_.errorProfile_, s1_.minEqualsMaxProfile_, s1_.minValueProfile_, s1_.maxValueProfile_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private double executeAndSpecialize(double arg0Value, double arg1Value, RandomFunctions.RandomNumberProvider arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // The profiles are built and stored before the volatile write of state_, so a
                // thread that sees the bit also sees a complete cache.
                ExecData s1_ = new ExecData();
                s1_.errorProfile_ = BranchProfile.create();
                s1_.minEqualsMaxProfile_ = ConditionProfile.createBinaryProfile();
                s1_.minValueProfile_ = ValueProfile.createEqualityProfile();
                s1_.maxValueProfile_ = ValueProfile.createEqualityProfile();
                this.exec_cache = s1_;

                state_ = state = state | 0b1 /* add-active execute(double, double, RandomNumberProvider) */;

                // Unlocked before exec runs, and hasLock is cleared so the finally block does not
                // unlock again.
                lock.unlock();
                hasLock = false;
                return Unif.Runif.exec(arg0Value, arg1Value, arg2Value, s1_.errorProfile_, s1_.minEqualsMaxProfile_, s1_.minValueProfile_, s1_.maxValueProfile_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static Unif.Runif create() {
            return new RunifNodeGen();
        }

        public static Unif.Runif getUncached() {
            return UNCACHED;
        }

        /**
         * Groups the profiles that exec receives: one instance per node, replaced only when
         * specialization runs.
         */
        @GeneratedBy(Unif.Runif.class)
        private static final class ExecData {

            @CompilerDirectives.CompilationFinal BranchProfile errorProfile_;
            @CompilerDirectives.CompilationFinal ConditionProfile minEqualsMaxProfile_;
            @CompilerDirectives.CompilationFinal ValueProfile minValueProfile_;
            @CompilerDirectives.CompilationFinal ValueProfile maxValueProfile_;

            ExecData() {
            }
        }

        @GeneratedBy(Unif.Runif.class)
        private static final class Uncached extends Unif.Runif {

            @Override
            @CompilerDirectives.TruffleBoundary
            public double execute(double arg0Value, double arg1Value, RandomFunctions.RandomNumberProvider arg2Value) {
                // Uncached profiles are passed so the same exec code runs without collecting
                // profile data or keeping state in this shared node.
                return Unif.Runif.exec(arg0Value, arg1Value, arg2Value, BranchProfile.getUncached(), ConditionProfile.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
