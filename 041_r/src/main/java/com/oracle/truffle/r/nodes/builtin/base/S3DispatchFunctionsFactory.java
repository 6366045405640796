/*
 * Implements the dispatch for the UseMethod and NextMethod built-ins, each keeping its active
 * specializations as bits in its own state_ field. execute tests the cheap guards of the active
 * specializations first. A miss invalidates compiled code and goes to executeAndSpecialize, which
 * picks the first matching specialization, sets its bit and runs it. Arguments that match none
 * raise UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(S3DispatchFunctions.class)
public final class S3DispatchFunctionsFactory {

    @GeneratedBy(S3DispatchFunctions.UseMethod.class)
    public static final class UseMethodNodeGen extends S3DispatchFunctions.UseMethod {

        /**
         * Nonzero once the String specialization has run; it has no other bits.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private UseMethodNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object genValue, Object callEnvNullableValue) {
            int state = state_;
            // A non-String generic name never succeeds here; it reaches executeAndSpecialize and
            // ends in UnsupportedSpecializationException.
            if (state != 0 /* is-active */ && genValue instanceof String) {
                String genValue_ = (String) genValue;
                // genValue_ has static type String, so this resolves to the String overload of
                // execute, not to this method.
                return execute(frameValue, genValue_, callEnvNullableValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, genValue, callEnvNullableValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object genValue, Object callEnvNullableValue) {
            int state = state_;
            if (genValue instanceof String) {
                String genValue_ = (String) genValue;
                // Setting the bit before the call means that later calls with a String take the
                // fast path directly.
                state_ = state = state | 0b1 /* add-active execute(VirtualFrame, String, Object) */;
                return execute(frameValue, genValue_, callEnvNullableValue);
            }
            // One null per argument, since the node has no child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, genValue, callEnvNullableValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static S3DispatchFunctions.UseMethod create() {
            return new UseMethodNodeGen();
        }
    }

    @GeneratedBy(S3DispatchFunctions.NextMethod.class)
    public static final class NextMethodNodeGen extends S3DispatchFunctions.NextMethod {

        /**
         * Bit 0 marks the non-String generic specialization active and bit 1 the String one; both
         * may be set at once.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private NextMethodNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object generic, Object method, Object argsObj) {
            int state = state_;
            if (state != 0 /* is-active */ && argsObj instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames argsObj_ = (RArgsValuesAndNames) argsObj;
                // isNotString(generic) is tested before the String case, so generic values it
                // accepts always go to the Object variant.
                if ((state & 0b1) != 0 /* is-active nextMethod(VirtualFrame, Object, Object, RArgsValuesAndNames) */ && isNotString(generic)) {
                    return nextMethod(frameValue, generic, method, argsObj_);
                }
                if ((state & 0b10) != 0 /* is-active nextMethod(VirtualFrame, String, Object, RArgsValuesAndNames) */ && generic instanceof String) {
                    String generic_ = (String) generic;
                    return nextMethod(frameValue, generic_, method, argsObj_);
                }
            }
            // Reached when argsObj is not an RArgsValuesAndNames or no active bit's guard matches;
            // compiled code is invalidated because state_ may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, generic, method, argsObj);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object generic, Object method, Object argsObj) {
            int state = state_;
            if (argsObj instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames argsObj_ = (RArgsValuesAndNames) argsObj;
                // Same priority as the fast path: the non-String case is tried first and sets bit
                // 0, and the String case sets bit 1.
                if (isNotString(generic)) {
                    state_ = state = state | 0b1 /* add-active nextMethod(VirtualFrame, Object, Object, RArgsValuesAndNames) */;
                    return nextMethod(frameValue, generic, method, argsObj_);
                }
                if (generic instanceof String) {
                    String generic_ = (String) generic;
                    state_ = state = state | 0b10 /* add-active nextMethod(VirtualFrame, String, Object, RArgsValuesAndNames) */;
                    return nextMethod(frameValue, generic_, method, argsObj_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, generic, method, argsObj);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only when one bit is set; state 0b11
                // gives 0b11 & 0b10 = 0b10, so both variants are in use and the cost is
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */ /* is-single-execute */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static S3DispatchFunctions.NextMethod create() {
            return new NextMethodNodeGen();
        }
    }
}
