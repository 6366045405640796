/*
 * Runs Exists for a String name, an REnvironment, a String mode and a Boolean inherits, forwarding
 * each matching call to existsStringEnv. The generic execute type-checks each argument. The typed
 * execute already has the right parameter types and only checks that the node is active. On first
 * use both fall back to executeAndSpecialize, which sets bit 0 of state_ and calls
 * existsStringEnv, or throws UnsupportedSpecializationException if a type does not fit.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(Exists.class)
public final class ExistsNodeGen extends Exists {

    /**
     * Nonzero once the only specialization has been chosen; no helper nodes are cached, so
     * specializing needs no lock.
     */
    @CompilationFinal private int state_;

    private ExistsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object envValue, Object mode0Value, Object inheritsValue) {
        int state = state_;
        // Every argument is checked again on each call, because the generic entry accepts any
        // Object.
        if (state != 0 /* is-active */) {
            if (xValue instanceof String) {
                String x = (String) xValue;
                if (envValue instanceof REnvironment) {
                    REnvironment env = (REnvironment) envValue;
                    if (mode0Value instanceof String) {
                        String mode0 = (String) mode0Value;
                        if (inheritsValue instanceof Boolean) {
                            boolean inherits = (boolean) inheritsValue;
                            return existsStringEnv(x, env, mode0, inherits);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, envValue, mode0Value, inheritsValue);
    }

    /**
     * On its first call the typed entry still passes through executeAndSpecialize; since the types
     * already match, that call only sets the state bit before delegating.
     */
    @Override
    public byte execute(String x, REnvironment env, String mode0, boolean inherits) {
        int state = state_;
        if (state != 0 /* is-active */) {
            return existsStringEnv(x, env, mode0, inherits);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x, env, mode0, inherits);
    }

    private byte executeAndSpecialize(Object xValue, Object envValue, Object mode0Value, Object inheritsValue) {
            // The byte from existsStringEnv is returned as is; the Object-returning execute boxes
            // it.
            int state = state_;
                if (xValue instanceof String) {
                    String x = (String) xValue;
                    if (envValue instanceof REnvironment) {
                        REnvironment env = (REnvironment) envValue;
                        if (mode0Value instanceof String) {
                            String mode0 = (String) mode0Value;
                            if (inheritsValue instanceof Boolean) {
                                boolean inherits = (boolean) inheritsValue;
                                state |= 0b1;
                                state_ = state;
                                return existsStringEnv(x, env, mode0, inherits);
                            }
                        }
                    }
                }
            // Reached when any argument has a type other than String, REnvironment, String and
            // Boolean in that order.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, xValue, envValue, mode0Value, inheritsValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) { /* is-uninitialized */
            return NodeCost.UNINITIALIZED;
        } else { /* is-active */
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Exists create() {
        return new ExistsNodeGen();
    }
}
