/*
 * Builds the executable nodes for two performance builtins, one returning now() and one returning
 * toJSON(). Each node evaluates its single argument child and compares the result by identity with
 * the current realm's performance object. A match runs the real operation and anything else goes
 * to typeError. An int state records which of the two cases have been seen. A call that hits an
 * unrecorded case leaves compiled code and goes through executeAndSpecialize, which sets the bit
 * and runs that case.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRealm;

/**
 * Holds one node class per builtin, each with a static create method that the builtin setup calls
 * with its argument children.
 */
@GeneratedBy(PerformanceBuiltins.class)
public final class PerformanceBuiltinsFactory {

    @GeneratedBy(PerformanceBuiltins.TimeNode.class)
    static final class TimeNodeGen extends PerformanceBuiltins.TimeNode {

        @Node.Child private JavaScriptNode argument0;
        /**
         * Bit 0b1 means a call has seen the performance object and bit 0b10 means the type-error
         * case has been seen; because the field is compilation-final, compiled code treats it as
         * constant and must be invalidated before it changes.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private TimeNodeGen(JSContext context, JSBuiltin builtin, boolean timeOrigin, JavaScriptNode[] arguments) {
            super(context, builtin, timeOrigin);
            // A null or empty arguments array leaves argument0 null.
            this.argument0 = arguments != null && arguments.length > 0 ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Returns a new array on every call, holding the child even when it is null.
            return new JavaScriptNode[] { argument0 };
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state;
            // The argument is evaluated before any state check, so it runs exactly once per call
            // whether the fast path or executeAndSpecialize handles it.
            Object value0 = argument0.execute(frameValue);
            if (stateValue != 0) {
                if ((stateValue & 0b1) != 0) {
                    JSRealm valueRealm = getRealm();
                    // Only the exact performance object of the realm running this node passes;
                    // such an object taken from another realm falls through to the type-error
                    // case.
                    if (value0 == valueRealm.getPerformanceObject()) {
                        return now(value0, valueRealm);
                    }
                }
                // With state 0b10 and the performance object as input, fallbackGuard returns
                // false, so the call reaches executeAndSpecialize instead of throwing, and state
                // becomes 0b11.
                if ((stateValue & 0b10) != 0 && fallbackGuard(stateValue, value0)) {
                    return typeError(value0);
                }
            }
            // Reaching here means no recorded case accepted the value, and state is about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0);
        }

        /**
         * Blocks the type-error case only for the performance object, and only while its own case
         * is still unrecorded.
         */
        private boolean fallbackGuard(int stateValue, Object value0) {
            if (((stateValue & 0b1) == 0 && value0 == getRealm().getPerformanceObject())) {
                return false;
            }
            return true;
        }

        /**
         * Bits are only added, never cleared, so state grows from 0 to at most 0b11 and each case
         * triggers respecialization once.
         */
        private double executeAndSpecialize(Object value0) {
            int state = this.state;
            JSRealm valueRealm = null;
            valueRealm = getRealm();
            if (value0 == valueRealm.getPerformanceObject()) {
                this.state = state = state | 0b1;
                return now(value0, valueRealm);
            }
            {
                this.state = state = state | 0b10;
                return typeError(value0);
            }
        }

        @NeverDefault
        public static PerformanceBuiltins.TimeNode create(JSContext context, JSBuiltin builtin, boolean timeOrigin, JavaScriptNode[] arguments) {
            return new TimeNodeGen(context, builtin, timeOrigin, arguments);
        }

    }

    @GeneratedBy(PerformanceBuiltins.ToJSONNode.class)
    static final class ToJSONNodeGen extends PerformanceBuiltins.ToJSONNode {

        @Node.Child private JavaScriptNode argument0;
        @CompilerDirectives.CompilationFinal private int state;

        private ToJSONNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.argument0 = arguments != null && arguments.length > 0 ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] { argument0 };
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateValue = state;
            Object value0 = argument0.execute(frameValue);
            if (stateValue != 0) {
                if ((stateValue & 0b1) != 0) {
                    JSRealm valueRealm = getRealm();
                    if (value0 == valueRealm.getPerformanceObject()) {
                        return toJSON(value0, valueRealm);
                    }
                }
                // Same routing as the now() node: a performance object seen before its case is
                // recorded still reaches executeAndSpecialize.
                if ((stateValue & 0b10) != 0 && fallbackGuard(stateValue, value0)) {
                    return typeError(value0);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0);
        }

        private boolean fallbackGuard(int stateValue, Object value0) {
            if (((stateValue & 0b1) == 0 && value0 == getRealm().getPerformanceObject())) {
                return false;
            }
            return true;
        }

        private Object executeAndSpecialize(Object value0) {
            int state = this.state;
            JSRealm valueRealm = null;
            valueRealm = getRealm();
            if (value0 == valueRealm.getPerformanceObject()) {
                this.state = state = state | 0b1;
                return toJSON(value0, valueRealm);
            }
            {
                this.state = state = state | 0b10;
                return typeError(value0);
            }
        }

        @NeverDefault
        public static PerformanceBuiltins.ToJSONNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new ToJSONNodeGen(context, builtin, arguments);
        }

    }
}
