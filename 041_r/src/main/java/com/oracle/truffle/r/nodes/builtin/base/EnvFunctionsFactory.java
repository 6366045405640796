/*
 * Builds the Truffle nodes behind R's environment builtins, one nested class per builtin. Each
 * class extends a builtin class from EnvFunctions and routes its untyped execute arguments to that
 * class's typed methods. Nodes with arguments keep an int state_0_ whose low bits record which
 * typed variants have already been seen. The fast path in execute tests those bits together with
 * runtime type checks. On a miss, execute invalidates compiled code and calls
 * executeAndSpecialize, which sets the matching bit and delegates. Nodes that insert child nodes
 * keep their state volatile and update it under the node lock, and getCost turns the number of
 * active bits into a NodeCost.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.builtin.EnvironmentNodes;
import com.oracle.truffle.r.nodes.function.GetCallerFrameNode;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.GetFixedAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetFixedAttributeNode;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds one node class per builtin. Every class has a private constructor, so callers obtain
 * instances only through each class's static create().
 */
@GeneratedBy(EnvFunctions.class)
public final class EnvFunctionsFactory {

    /**
     * Node with a single variant that accepts (REnvironment, Boolean, Boolean); any other
     * combination of argument types throws.
     */
    @GeneratedBy(EnvFunctions.EnvToList.class)
    public static final class EnvToListNodeGen extends EnvFunctions.EnvToList {

        @CompilationFinal private int state_0_;

        private EnvToListNodeGen() {
            super();
        }

        /**
         * Fast path for the frame-taking envToListAllNames. It runs only after specialization has
         * set bit 0 and all three arguments have the expected runtime types.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            // The Boolean instanceof checks come before the casts to boolean, so unboxing never
            // meets a null or a non-Boolean value.
            if (((state_0 & 0b1) != 0 /* is-active envToListAllNames(REnvironment, boolean, boolean) */) && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        return envToListAllNames(frameValue, arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            // Reached on the first call, while the state is 0, and on every type mismatch.
            // Compiled code is dropped before the state can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Repeats the type checks without the state guard, records bit 0 and returns the RList
         * from envToListAllNames. Example: (env, TRUE, FALSE) on a fresh node moves the state from
         * 0 to 1, and later calls go through the fast path.
         */
        private RList executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active envToListAllNames(REnvironment, boolean, boolean) */;
                        return envToListAllNames(frameValue, arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            // Arguments that match no variant throw here. The Node array holds nulls because no
            // child nodes produced the three values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Only one variant exists, so any nonzero state counts as MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Entry point for building this node, since the constructor is private.
         */
        public static EnvFunctions.EnvToList create() {
            return new EnvToListNodeGen();
        }
    }

    /**
     * Node for unlockBinding, accepting only a symbol together with an environment. The frame is
     * passed in but never used.
     */
    @GeneratedBy(EnvFunctions.UnlockBinding.class)
    public static final class UnlockBindingNodeGen extends EnvFunctions.UnlockBinding {

        /**
         * Bit 0 marks the (RSymbol, REnvironment) variant as active and is never cleared.
         */
        @CompilationFinal private int state_0_;

        private UnlockBindingNodeGen() {
            super();
        }

        /**
         * Fast path. It needs bit 0 and an RSymbol first argument with an REnvironment second
         * argument, in that order of checks.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active unlockBinding(RSymbol, REnvironment) */) && arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    return unlockBinding(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Declares RNull as its result type, matching unlockBinding's return. Any other argument
         * types throw UnsupportedSpecializationException.
         */
        private RNull executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active unlockBinding(RSymbol, REnvironment) */;
                    return unlockBinding(arg0Value_, arg1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * Reports UNINITIALIZED until the first successful call, then MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.UnlockBinding create() {
            return new UnlockBindingNodeGen();
        }
    }

    /**
     * Node for lockBinding on (RSymbol, REnvironment). Its state and dispatch work the same way as
     * the unlock node above.
     */
    @GeneratedBy(EnvFunctions.LockBinding.class)
    public static final class LockBindingNodeGen extends EnvFunctions.LockBinding {

        @CompilationFinal private int state_0_;

        private LockBindingNodeGen() {
            super();
        }

        /**
         * Delegates straight to lockBinding once bit 0 is set and both argument types match.
         * Anything else falls through to specialization.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active lockBinding(RSymbol, REnvironment) */) && arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    return lockBinding(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Sets bit 0 and calls lockBinding when the types match, and throws otherwise. The frame
         * is not forwarded because lockBinding does not take one.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active lockBinding(RSymbol, REnvironment) */;
                    return lockBinding(arg0Value_, arg1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.LockBinding create() {
            return new LockBindingNodeGen();
        }
    }

    /**
     * Node for lockEnvironment with an environment and a Boolean flag, using a single-bit state.
     */
    @GeneratedBy(EnvFunctions.LockEnvironment.class)
    public static final class LockEnvironmentNodeGen extends EnvFunctions.LockEnvironment {

        @CompilationFinal private int state_0_;

        private LockEnvironmentNodeGen() {
            super();
        }

        /**
         * The Boolean is unboxed only after its instanceof check passes. A non-Boolean flag, such
         * as a vector, leaves the fast path.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active lockEnvironment(REnvironment, boolean) */) && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return lockEnvironment(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Records bit 0 and calls the two-argument lockEnvironment. Otherwise it throws, listing
         * both arguments in the exception.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active lockEnvironment(REnvironment, boolean) */;
                    return lockEnvironment(arg0Value_, arg1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.LockEnvironment create() {
            return new LockEnvironmentNodeGen();
        }
    }

    /**
     * Node whose single environment argument is passed to the one-argument lockEnvironment
     * overload.
     */
    @GeneratedBy(EnvFunctions.EnvironmentIsLocked.class)
    public static final class EnvironmentIsLockedNodeGen extends EnvFunctions.EnvironmentIsLocked {

        @CompilationFinal private int state_0_;

        private EnvironmentIsLockedNodeGen() {
            super();
        }

        /**
         * The state holds only bit 0, so testing state_0 != 0 is the same as testing that bit.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active lockEnvironment(REnvironment) */ && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                return lockEnvironment(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Sets bit 0 for an REnvironment argument. Every other value throws, because this node has
         * no fallback variant.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active lockEnvironment(REnvironment) */;
                return lockEnvironment(arg0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.EnvironmentIsLocked create() {
            return new EnvironmentIsLockedNodeGen();
        }
    }

    /**
     * Node for makeActiveBinding on (RSymbol, RFunction, REnvironment). All three types must
     * match, or the call throws.
     */
    @GeneratedBy(EnvFunctions.MakeActiveBinding.class)
    public static final class MakeActiveBindingNodeGen extends EnvFunctions.MakeActiveBinding {

        @CompilationFinal private int state_0_;

        private MakeActiveBindingNodeGen() {
            super();
        }

        /**
         * The type checks nest in argument order, so a symbol paired with a non-function second
         * argument leaves the fast path without testing the third.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active makeActiveBinding(RSymbol, RFunction, REnvironment) */) && arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof RFunction) {
                    RFunction arg1Value_ = (RFunction) arg1Value;
                    if (arg2Value instanceof REnvironment) {
                        REnvironment arg2Value_ = (REnvironment) arg2Value;
                        return makeActiveBinding(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Publishes bit 0 before delegating. If makeActiveBinding itself throws, the bit stays set
         * and later calls still use the fast path.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof RFunction) {
                    RFunction arg1Value_ = (RFunction) arg1Value;
                    if (arg2Value instanceof REnvironment) {
                        REnvironment arg2Value_ = (REnvironment) arg2Value;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active makeActiveBinding(RSymbol, RFunction, REnvironment) */;
                        return makeActiveBinding(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.MakeActiveBinding create() {
            return new MakeActiveBindingNodeGen();
        }
    }

    /**
     * Node for bindingIsActive on a symbol and an environment, with one state bit.
     */
    @GeneratedBy(EnvFunctions.BindingIsActive.class)
    public static final class BindingIsActiveNodeGen extends EnvFunctions.BindingIsActive {

        @CompilationFinal private int state_0_;

        private BindingIsActiveNodeGen() {
            super();
        }

        /**
         * Fast path into bindingIsActive. Mismatched types trigger deoptimization and
         * respecialization, which then throws.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active bindingIsActive(RSymbol, REnvironment) */) && arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    return bindingIsActive(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Same checks as execute without the state guard. On success it records bit 0 before
         * calling bindingIsActive.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active bindingIsActive(RSymbol, REnvironment) */;
                    return bindingIsActive(arg0Value_, arg1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.BindingIsActive create() {
            return new BindingIsActiveNodeGen();
        }
    }

    /**
     * Node with two variants. Bit 0 handles REnvironment arguments, and bit 1 handles values for
     * which RBaseNode.isREnvironment is false.
     */
    @GeneratedBy(EnvFunctions.EnvironmentName.class)
    public static final class EnvironmentNameNodeGen extends EnvFunctions.EnvironmentName {

        @CompilationFinal private int state_0_;

        private EnvironmentNameNodeGen() {
            super();
        }

        /**
         * Both variants can be active together. The environment check runs first, and the Object
         * variant is guarded by the negated isREnvironment test.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active environmentName(REnvironment) */) && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                return environmentName(arg0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active environmentName(Object) */ && !RBaseNode.isREnvironment(arg0Value)) {
                return environmentName(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * An environment sets bit 0, any other value sets bit 1, and both branches return a String
         * from environmentName.
         */
        private String executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active environmentName(REnvironment) */;
                return environmentName(arg0Value_);
            }
            if (!RBaseNode.isREnvironment(arg0Value)) {
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active environmentName(Object) */;
                return environmentName(arg0Value);
            }
            // Reached only if arg0Value fails instanceof REnvironment while
            // RBaseNode.isREnvironment still reports true for it.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        /**
         * state & (state - 1) clears the lowest set bit. For state 0b10 this gives 0, so the node
         * is MONOMORPHIC. For 0b11 it gives 0b10, so the node is POLYMORPHIC.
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

        public static EnvFunctions.EnvironmentName create() {
            return new EnvironmentNameNodeGen();
        }
    }

    /**
     * Node for newEnv, taking a Boolean, a parent REnvironment and an Integer, and returning the
     * REnvironment that newEnv produces.
     */
    @GeneratedBy(EnvFunctions.NewEnv.class)
    public static final class NewEnvNodeGen extends EnvFunctions.NewEnv {

        @CompilationFinal private int state_0_;

        private NewEnvNodeGen() {
            super();
        }

        /**
         * The Integer check requires a boxed Java int. Any other numeric form misses the fast path
         * and then throws in executeAndSpecialize.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active newEnv(boolean, REnvironment, int) */) && arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    if (arg2Value instanceof Integer) {
                        int arg2Value_ = (int) arg2Value;
                        return newEnv(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Sets bit 0 and returns newEnv's environment when all three types match. Otherwise it
         * throws with the three argument values.
         */
        private REnvironment executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    if (arg2Value instanceof Integer) {
                        int arg2Value_ = (int) arg2Value;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active newEnv(boolean, REnvironment, int) */;
                        return newEnv(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.NewEnv create() {
            return new NewEnvNodeGen();
        }
    }

    /**
     * Node with eight variants, bits 0 to 7, keyed on the object and on a new environment or
     * RNull. Bits 8 to 13 hold the implicit-conversion code for RAbstractContainer, which both
     * container variants share.
     */
    @GeneratedBy(EnvFunctions.UpdateEnvironment.class)
    public static final class UpdateEnvironmentNodeGen extends EnvFunctions.UpdateEnvironment {

        /**
         * Attribute setter used only by the (RAbstractContainer, REnvironment) variant. It stays
         * null until that variant is first specialized.
         */
        @Child private SetFixedAttributeNode setContainerAttrNode;
        /**
         * Separate setter for the (RAttributable, REnvironment) variant. It is inserted lazily in
         * the same way, so each variant owns its own child.
         */
        @Child private SetFixedAttributeNode setAttributableAttrNode;
        /**
         * Volatile, because executeAndSpecialize publishes new bits under the node lock after
         * inserting children, and readers must see those children once they see the bit.
         */
        @CompilationFinal private volatile int state_0_;

        private UpdateEnvironmentNodeGen() {
            super();
        }

        /**
         * Checks run in a fixed order: function variants, then environment-second, then
         * RNull-second, then (RNull, REnvironment). The first active matching variant handles the
         * call.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // Mask 0b11 groups the two RFunction variants, so one instanceof RFunction check
            // covers both before each one's own bit is tested.
            if (((state_0 & 0b11) != 0 /* is-active updateEnvironment(RFunction, REnvironment) || updateEnvironment(RFunction, RNull) */) && arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                if (((state_0 & 0b1) != 0 /* is-active updateEnvironment(RFunction, REnvironment) */) && arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    // This variant and several others are called as static methods of
                    // EnvFunctions.UpdateEnvironment, while the rest are inherited instance
                    // methods.
                    return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_, arg1Value_);
                }
                if (((state_0 & 0b10) != 0 /* is-active updateEnvironment(RFunction, RNull) */) && RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    return updateEnvironment(arg0Value_, arg1Value_);
                }
            }
            // Mask 0b1100 covers the two variants that take an environment as the second argument.
            // Within it, the container variant is tried before the attributable one.
            if (((state_0 & 0b1100) != 0 /* is-active updateEnvironment(RAbstractContainer, REnvironment, SetFixedAttributeNode) || updateEnvironment(RAttributable, REnvironment, SetFixedAttributeNode) */) && arg1Value instanceof REnvironment) {
                REnvironment arg1Value_1 = (REnvironment) arg1Value;
                // (state_0 & 0b11111100000000) >>> 8 extracts the stored conversion code. Example:
                // if specialization stored code 1, the state holds 1 << 8 = 256 in those bits, and
                // shifting back yields 1 for RTypesGen.
                if (((state_0 & 0b100) != 0 /* is-active updateEnvironment(RAbstractContainer, REnvironment, SetFixedAttributeNode) */) && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b11111100000000) >>> 8, arg0Value)) {
                    RAbstractContainer arg0Value_1 = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b11111100000000) >>> 8, arg0Value);
                    // Passes the child node inserted for this variant. It is non-null whenever bit
                    // 2 is set, because the child is inserted before the bit is published.
                    return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_1, arg1Value_1, this.setContainerAttrNode);
                }
                if (((state_0 & 0b1000) != 0 /* is-active updateEnvironment(RAttributable, REnvironment, SetFixedAttributeNode) */) && arg0Value instanceof RAttributable) {
                    RAttributable arg0Value_1 = (RAttributable) arg0Value;
                    return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_1, arg1Value_1, this.setAttributableAttrNode);
                }
            }
            // Mask 0b1110000 groups the three RNull-second variants, tried in the order container,
            // attributable, then RNull.
            if (((state_0 & 0b1110000) != 0 /* is-active updateEnvironment(RAbstractContainer, RNull) || updateEnvironment(RAttributable, RNull) || updateEnvironment(RNull, RNull) */) && RTypes.isRNull(arg1Value)) {
                RNull arg1Value_2 = RTypes.asRNull(arg1Value);
                // Uses the same conversion-code bits as the environment-second container variant,
                // so codes recorded by either variant are accepted by both.
                if (((state_0 & 0b10000) != 0 /* is-active updateEnvironment(RAbstractContainer, RNull) */) && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b11111100000000) >>> 8, arg0Value)) {
                    RAbstractContainer arg0Value_2 = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b11111100000000) >>> 8, arg0Value);
                    return updateEnvironment(arg0Value_2, arg1Value_2);
                }
                if (((state_0 & 0b100000) != 0 /* is-active updateEnvironment(RAttributable, RNull) */) && arg0Value instanceof RAttributable) {
                    RAttributable arg0Value_2 = (RAttributable) arg0Value;
                    return updateEnvironment(arg0Value_2, arg1Value_2);
                }
                if (((state_0 & 0b1000000) != 0 /* is-active updateEnvironment(RNull, RNull) */) && RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_3 = RTypes.asRNull(arg0Value);
                    return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_3, arg1Value_2);
                }
            }
            // (RNull, REnvironment) is tested last and only when the first argument is RNull. The
            // REnvironment check is nested inside that test.
            if ((state_0 & 0b10000000) != 0 /* is-active updateEnvironment(RNull, REnvironment) */ && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_4 = RTypes.asRNull(arg0Value);
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_4 = (REnvironment) arg1Value;
                    return updateEnvironment(arg0Value_4, arg1Value_4);
                }
            }
            // No active variant matched, so compiled code is discarded before the state can grow.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Runs under the node's lock, because it inserts child nodes and writes the volatile
         * state. hasLock records whether the finally block still has to release the lock.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                // Mirrors the order in execute. An RFunction first argument is claimed by bits 0
                // or 1 before any container or attributable check is reached.
                if (arg0Value instanceof RFunction) {
                    RFunction arg0Value_ = (RFunction) arg0Value;
                    if (arg1Value instanceof REnvironment) {
                        REnvironment arg1Value_ = (REnvironment) arg1Value;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active updateEnvironment(RFunction, REnvironment) */;
                        // Each branch releases the lock after publishing its state and before
                        // calling the builtin method, so the lock is never held during the call.
                        lock.unlock();
                        hasLock = false;
                        return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_, arg1Value_);
                    }
                    if (RTypes.isRNull(arg1Value)) {
                        RNull arg1Value_1 = RTypes.asRNull(arg1Value);
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active updateEnvironment(RFunction, RNull) */;
                        lock.unlock();
                        hasLock = false;
                        return updateEnvironment(arg0Value_, arg1Value_1);
                    }
                }
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_2 = (REnvironment) arg1Value;
                    // Returns 0 when no implicit conversion to RAbstractContainer applies.
                    // Otherwise it returns a nonzero code that is kept in bits 8 to 13.
                    int arg0Value_int = RTypesGen.specializeImplicitRAbstractContainer(arg0Value);
                    if (arg0Value_int != 0) /* is-implicit-type RAbstractContainer */ {
                        RAbstractContainer arg0Value_1 = RTypesGen.asImplicitRAbstractContainer(arg0Value_int, arg0Value);
                        // The child is adopted with super.insert and assigned before the volatile
                        // state write, so any thread that reads the new bit also sees the child.
                        this.setContainerAttrNode = super.insert((createSetEnvAttrNode()));
                        // Conversion-code bits from later specializations are ORed into the same
                        // field, so the stored value accumulates every code seen. Both the code
                        // and the active bit are published by one volatile write.
                        state_0 = state_0 | (arg0Value_int << 8) /* set-implicit-state-bits updateEnvironment(RAbstractContainer, REnvironment, SetFixedAttributeNode) */;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active updateEnvironment(RAbstractContainer, REnvironment, SetFixedAttributeNode) */;
                        lock.unlock();
                        hasLock = false;
                        return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_1, arg1Value_2, this.setContainerAttrNode);
                    }
                    // Reached only when the environment-second argument is not convertible to a
                    // container. Attributable objects then get their own setter child.
                    if (arg0Value instanceof RAttributable) {
                        RAttributable arg0Value_2 = (RAttributable) arg0Value;
                        this.setAttributableAttrNode = super.insert((createSetEnvAttrNode()));
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active updateEnvironment(RAttributable, REnvironment, SetFixedAttributeNode) */;
                        lock.unlock();
                        hasLock = false;
                        return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_2, arg1Value_2, this.setAttributableAttrNode);
                    }
                }
                // RNull as the second argument leads to the three variants that need no child
                // node, checked as container, attributable, then RNull first argument.
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_3 = RTypes.asRNull(arg1Value);
                    int arg0Value_int1 = RTypesGen.specializeImplicitRAbstractContainer(arg0Value);
                    if (arg0Value_int1 != 0) /* is-implicit-type RAbstractContainer */ {
                        RAbstractContainer arg0Value_3 = RTypesGen.asImplicitRAbstractContainer(arg0Value_int1, arg0Value);
                        // The code goes into the same bits 8 to 13 as the environment-second
                        // container variant, so both container variants read the combined code.
                        state_0 = state_0 | (arg0Value_int1 << 8) /* set-implicit-state-bits updateEnvironment(RAbstractContainer, RNull) */;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active updateEnvironment(RAbstractContainer, RNull) */;
                        lock.unlock();
                        hasLock = false;
                        return updateEnvironment(arg0Value_3, arg1Value_3);
                    }
                    if (arg0Value instanceof RAttributable) {
                        RAttributable arg0Value_4 = (RAttributable) arg0Value;
                        this.state_0_ = state_0 = state_0 | 0b100000 /* add-active updateEnvironment(RAttributable, RNull) */;
                        lock.unlock();
                        hasLock = false;
                        return updateEnvironment(arg0Value_4, arg1Value_3);
                    }
                    if (RTypes.isRNull(arg0Value)) {
                        RNull arg0Value_5 = RTypes.asRNull(arg0Value);
                        this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active updateEnvironment(RNull, RNull) */;
                        lock.unlock();
                        hasLock = false;
                        return EnvFunctions.UpdateEnvironment.updateEnvironment(arg0Value_5, arg1Value_3);
                    }
                }
                // Last accepted shape: an RNull object with an REnvironment. It is checked only
                // after every variant keyed on the second argument has failed.
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_6 = RTypes.asRNull(arg0Value);
                    if (arg1Value instanceof REnvironment) {
                        REnvironment arg1Value_5 = (REnvironment) arg1Value;
                        this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active updateEnvironment(RNull, REnvironment) */;
                        lock.unlock();
                        hasLock = false;
                        return updateEnvironment(arg0Value_6, arg1Value_5);
                    }
                }
                // Thrown when nothing matches, for example a second argument that is neither
                // REnvironment nor RNull, or an REnvironment paired with a first argument of no
                // listed type.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Masks to the low eight bits, so the conversion-code bits never count as active variants
         * when single or multiple activity is decided.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111111) == 0b0 /* only-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11111111 & ((state_0 & 0b11111111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static EnvFunctions.UpdateEnvironment create() {
            return new UpdateEnvironmentNodeGen();
        }
    }

    /**
     * Node for search with no arguments and no state. execute calls search directly.
     */
    @GeneratedBy(EnvFunctions.Search.class)
    public static final class SearchNodeGen extends EnvFunctions.Search {

        private SearchNodeGen() {
            super();
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return search();
        }

        /**
         * Always MONOMORPHIC, because there is only one path and nothing is ever specialized.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static EnvFunctions.Search create() {
            return new SearchNodeGen();
        }
    }

    /**
     * Node with four variants: bit 0 for RNull using caller-frame children, bit 1 for RFunction,
     * bit 2 for non-function RAttributable values, and bit 3 as a catch-all for anything else.
     */
    @GeneratedBy(EnvFunctions.Environment.class)
    public static final class EnvironmentNodeGen extends EnvFunctions.Environment {

        /**
         * Caller-frame child used only by the RNull variant. It is inserted together with
         * deoptFrameNode when that variant is specialized.
         */
        @Child private GetCallerFrameNode callerFrame;
        @Child private PromiseHelperNode.PromiseDeoptimizeFrameNode deoptFrameNode;
        /**
         * Child that looks up a function's environment. It is created only for the RFunction
         * variant.
         */
        @Child private EnvironmentNodes.GetFunctionEnvironmentNode getEnv;
        /**
         * Attribute reader created with createDotEnv for the RAttributable variant.
         */
        @Child private GetFixedAttributeNode getEnvAttrNode;
        /**
         * Volatile for the same reason as in the other nodes with children: child fields are
         * assigned before the state bit is published under the lock.
         */
        @CompilationFinal private volatile int state_0_;

        private EnvironmentNodeGen() {
            super();
        }

        /**
         * Only the RNull variant receives frameValue. The other variants work from the argument
         * value alone.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active environment(Frame, RNull, GetCallerFrameNode, PromiseDeoptimizeFrameNode) */) && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                return environment(frameValue, arg0Value_, this.callerFrame, this.deoptFrameNode);
            }
            if ((state_0 & 0b10) != 0 /* is-active environment(RFunction, GetFunctionEnvironmentNode) */ && arg0Value instanceof RFunction) {
                RFunction arg0Value_1 = (RFunction) arg0Value;
                return environment(arg0Value_1, this.getEnv);
            }
            // The non-function check keeps RFunction values, which this path might otherwise
            // accept as attributable, on the bit-1 variant.
            if (((state_0 & 0b100) != 0 /* is-active environmentLanguage(RAttributable, GetFixedAttributeNode) */) && arg0Value instanceof RAttributable) {
                RAttributable arg0Value_2 = (RAttributable) arg0Value;
                if (!RBaseNode.isRFunction(arg0Value_2)) {
                    return environmentLanguage(arg0Value_2, this.getEnvAttrNode);
                }
            }
            // The catch-all runs only when fallbackGuard_ confirms that no more specific variant
            // should claim the value.
            if ((state_0 & 0b1000) != 0 /* is-active environment(Object) */ && fallbackGuard_(state_0, arg0Value)) {
                return environment(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value);
        }

        /**
         * Holds the node lock while inserting children and updating state. Each branch unlocks
         * before delegating.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                // RNull comes first, so it never reaches the attributable or fallback branches.
                // Both of its children are inserted before bit 0 is published.
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    this.callerFrame = super.insert((GetCallerFrameNode.create()));
                    this.deoptFrameNode = super.insert((new PromiseHelperNode.PromiseDeoptimizeFrameNode()));
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active environment(Frame, RNull, GetCallerFrameNode, PromiseDeoptimizeFrameNode) */;
                    lock.unlock();
                    hasLock = false;
                    return environment(frameValue, arg0Value_, this.callerFrame, this.deoptFrameNode);
                }
                if (arg0Value instanceof RFunction) {
                    RFunction arg0Value_1 = (RFunction) arg0Value;
                    this.getEnv = super.insert((EnvironmentNodes.GetFunctionEnvironmentNode.create()));
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active environment(RFunction, GetFunctionEnvironmentNode) */;
                    lock.unlock();
                    hasLock = false;
                    return environment(arg0Value_1, this.getEnv);
                }
                // An attributable value that is a function never reaches this branch's body,
                // because RFunction was handled just above.
                if (arg0Value instanceof RAttributable) {
                    RAttributable arg0Value_2 = (RAttributable) arg0Value;
                    if (!RBaseNode.isRFunction(arg0Value_2)) {
                        this.getEnvAttrNode = super.insert((createDotEnv()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active environmentLanguage(RAttributable, GetFixedAttributeNode) */;
                        lock.unlock();
                        hasLock = false;
                        return environmentLanguage(arg0Value_2, this.getEnvAttrNode);
                    }
                }
                // Every other value falls into the Object variant, so this node never throws
                // UnsupportedSpecializationException.
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active environment(Object) */;
                lock.unlock();
                hasLock = false;
                return environment(arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The state uses only bits 0 to 3, so the whole value can be tested directly for zero or a
         * single set bit.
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

        /**
         * Returns false for values that a more specific variant would take. Example: with state
         * 0b1000 and an RNull argument, bit 0 is clear, so the result is false and the call
         * respecializes, moving the state to 0b1001.
         */
        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state_0, Object arg0Value) {
            if (((state_0 & 0b1) == 0 /* is-not-active environment(Frame, RNull, GetCallerFrameNode, PromiseDeoptimizeFrameNode) */) && RTypes.isRNull(arg0Value)) {
                return false;
            }
            if (((state_0 & 0b10) == 0 /* is-not-active environment(RFunction, GetFunctionEnvironmentNode) */) && arg0Value instanceof RFunction) {
                return false;
            }
            // Non-function attributable values are always excluded from the fallback, whatever the
            // state, because they belong to the bit-2 variant.
            if (arg0Value instanceof RAttributable) {
                RAttributable arg0Value_ = (RAttributable) arg0Value;
                if (!RBaseNode.isRFunction(arg0Value_)) {
                    return false;
                }
            }
            return true;
        }

        public static EnvFunctions.Environment create() {
            return new EnvironmentNodeGen();
        }
    }

    /**
     * Node for isEnvironment. It has no state and accepts any argument type without specializing.
     */
    @GeneratedBy(EnvFunctions.IsEnvironment.class)
    public static final class IsEnvironmentNodeGen extends EnvFunctions.IsEnvironment {

        private IsEnvironmentNodeGen() {
            super();
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            return isEnvironment(arg0Value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static EnvFunctions.IsEnvironment create() {
            return new IsEnvironmentNodeGen();
        }
    }

    /**
     * Node for emptyenv with no arguments and no state, always reported as MONOMORPHIC.
     */
    @GeneratedBy(EnvFunctions.EmptyEnv.class)
    public static final class EmptyEnvNodeGen extends EnvFunctions.EmptyEnv {

        private EmptyEnvNodeGen() {
            super();
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return emptyenv();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static EnvFunctions.EmptyEnv create() {
            return new EmptyEnvNodeGen();
        }
    }

    /**
     * Node for globalenv with no arguments and no state. execute just returns globalenv().
     */
    @GeneratedBy(EnvFunctions.GlobalEnv.class)
    public static final class GlobalEnvNodeGen extends EnvFunctions.GlobalEnv {

        private GlobalEnvNodeGen() {
            super();
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return globalenv();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static EnvFunctions.GlobalEnv create() {
            return new GlobalEnvNodeGen();
        }
    }

    /**
     * Node for baseenv with no arguments and no state, using the same single-path shape as the
     * other zero-argument nodes.
     */
    @GeneratedBy(EnvFunctions.BaseEnv.class)
    public static final class BaseEnvNodeGen extends EnvFunctions.BaseEnv {

        private BaseEnvNodeGen() {
            super();
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return baseenv();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static EnvFunctions.BaseEnv create() {
            return new BaseEnvNodeGen();
        }
    }

    /**
     * Node with twelve copy variants, bits 0 to 11, one per listed R value type plus an Object
     * catch-all. Bits 12 to 18 hold the implicit-conversion code for RAbstractVector, and bits 19
     * to 20 hold the code for RMissing.
     */
    @GeneratedBy(EnvFunctions.CopyNode.class)
    protected static final class CopyNodeGen extends EnvFunctions.CopyNode {

        /**
         * Not volatile and updated without a lock, because specialization here inserts no child
         * nodes.
         */
        @CompilationFinal private int state_0_;

        private CopyNodeGen() {
            super();
        }

        /**
         * Tries the active variants in declaration order, RNull first and Object last, and returns
         * the result of the first match.
         */
        @Override
        protected Object execute(VirtualFrame frameValue, Object a) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active copy(RNull) */) && RTypes.isRNull(a)) {
                RNull a_ = RTypes.asRNull(a);
                return copy(a_);
            }
            // (state_0 & 0b1111111000000000000) >>> 12 takes the seven bits of the vector
            // conversion code and hands it to RTypesGen to test and convert the argument.
            if (((state_0 & 0b10) != 0 /* is-active copy(RAbstractVector) */) && RTypesGen.isImplicitRAbstractVector((state_0 & 0b1111111000000000000) >>> 12, a)) {
                RAbstractVector a_1 = RTypesGen.asImplicitRAbstractVector((state_0 & 0b1111111000000000000) >>> 12, a);
                return copy(a_1);
            }
            if ((state_0 & 0b100) != 0 /* is-active copy(RPairList) */ && a instanceof RPairList) {
                RPairList a_2 = (RPairList) a;
                return copy(a_2);
            }
            if ((state_0 & 0b1000) != 0 /* is-active copy(RFunction) */ && a instanceof RFunction) {
                RFunction a_3 = (RFunction) a;
                return copy(a_3);
            }
            if ((state_0 & 0b10000) != 0 /* is-active copy(RSymbol) */ && a instanceof RSymbol) {
                RSymbol a_4 = (RSymbol) a;
                return copy(a_4);
            }
            if ((state_0 & 0b100000) != 0 /* is-active copy(RExternalPtr) */ && a instanceof RExternalPtr) {
                RExternalPtr a_5 = (RExternalPtr) a;
                return copy(a_5);
            }
            // Mask 0b110000000000000000000 >>> 19 extracts the two-bit code recorded for the
            // implicit RMissing conversion.
            if (((state_0 & 0b1000000) != 0 /* is-active copy(RMissing) */) && RTypesGen.isImplicitRMissing((state_0 & 0b110000000000000000000) >>> 19, a)) {
                RMissing a_6 = RTypesGen.asImplicitRMissing((state_0 & 0b110000000000000000000) >>> 19, a);
                return copy(a_6);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active copy(RPromise) */ && a instanceof RPromise) {
                RPromise a_7 = (RPromise) a;
                // The RPromise variant is the only copy variant that receives the frame.
                return copy(frameValue, a_7);
            }
            if ((state_0 & 0b100000000) != 0 /* is-active copy(REnvironment) */ && a instanceof REnvironment) {
                REnvironment a_8 = (REnvironment) a;
                return copy(a_8);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active copy(RS4Object) */ && a instanceof RS4Object) {
                RS4Object a_9 = (RS4Object) a;
                return copy(a_9);
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active copy(RArgsValuesAndNames) */ && a instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames a_10 = (RArgsValuesAndNames) a;
                return copy(a_10);
            }
            // The Object catch-all is used only when fallbackGuard_ reports that no specific
            // variant applies to the value.
            if ((state_0 & 0b100000000000) != 0 /* is-active copy(Object) */ && fallbackGuard_(state_0, a)) {
                return copy(a);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, a);
        }

        /**
         * Checks types in the same order as execute and records the first match. Conversion codes
         * are ORed in beside the active bit, so codes seen on earlier calls are kept.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object a) {
            int state_0 = state_0_;
            if (RTypes.isRNull(a)) {
                RNull a_ = RTypes.asRNull(a);
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active copy(RNull) */;
                return copy(a_);
            }
            // A nonzero result means the value converts implicitly to RAbstractVector. Because
            // this check comes before RPairList and the later types, any value it accepts never
            // reaches those branches.
            int a_int = RTypesGen.specializeImplicitRAbstractVector(a);
            if (a_int != 0) /* is-implicit-type RAbstractVector */ {
                RAbstractVector a_1 = RTypesGen.asImplicitRAbstractVector(a_int, a);
                state_0 = state_0 | (a_int << 12) /* set-implicit-state-bits copy(RAbstractVector) */;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active copy(RAbstractVector) */;
                return copy(a_1);
            }
            if (a instanceof RPairList) {
                RPairList a_2 = (RPairList) a;
                this.state_0_ = state_0 = state_0 | 0b100 /* add-active copy(RPairList) */;
                return copy(a_2);
            }
            if (a instanceof RFunction) {
                RFunction a_3 = (RFunction) a;
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active copy(RFunction) */;
                return copy(a_3);
            }
            if (a instanceof RSymbol) {
                RSymbol a_4 = (RSymbol) a;
                this.state_0_ = state_0 = state_0 | 0b10000 /* add-active copy(RSymbol) */;
                return copy(a_4);
            }
            if (a instanceof RExternalPtr) {
                RExternalPtr a_5 = (RExternalPtr) a;
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-active copy(RExternalPtr) */;
                return copy(a_5);
            }
            // The RMissing conversion check sits between RExternalPtr and RPromise, so it takes
            // precedence over promises, environments and the remaining types.
            int a_int1 = RTypesGen.specializeImplicitRMissing(a);
            if (a_int1 != 0) /* is-implicit-type RMissing */ {
                RMissing a_6 = RTypesGen.asImplicitRMissing(a_int1, a);
                state_0 = state_0 | (a_int1 << 19) /* set-implicit-state-bits copy(RMissing) */;
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active copy(RMissing) */;
                return copy(a_6);
            }
            if (a instanceof RPromise) {
                RPromise a_7 = (RPromise) a;
                this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active copy(RPromise) */;
                return copy(frameValue, a_7);
            }
            if (a instanceof REnvironment) {
                REnvironment a_8 = (REnvironment) a;
                this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active copy(REnvironment) */;
                return copy(a_8);
            }
            if (a instanceof RS4Object) {
                RS4Object a_9 = (RS4Object) a;
                this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-active copy(RS4Object) */;
                return copy(a_9);
            }
            if (a instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames a_10 = (RArgsValuesAndNames) a;
                this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-active copy(RArgsValuesAndNames) */;
                return copy(a_10);
            }
            // Anything left over activates bit 11 and is copied through the Object overload. This
            // node therefore never throws for an unsupported type.
            this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-active copy(Object) */;
            return copy(a);
        }

        /**
         * Masks to the twelve variant bits, so the conversion-code bits above them do not turn a
         * MONOMORPHIC node into a POLYMORPHIC one.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111111111111) == 0b0 /* only-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111111111111 & ((state_0 & 0b111111111111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Excludes values that a specific variant would accept. Most checks apply only while that
         * variant's bit is clear, so the value triggers respecialization rather than the fallback.
         */
        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state_0, Object a) {
            if (((state_0 & 0b1) == 0 /* is-not-active copy(RNull) */) && RTypes.isRNull(a)) {
                return false;
            }
            // The vector and RMissing conversion checks ignore the state bits, so any value
            // convertible to them is never sent to the catch-all.
            if ((RTypesGen.isImplicitRAbstractVector(a))) {
                return false;
            }
            if (((state_0 & 0b100) == 0 /* is-not-active copy(RPairList) */) && a instanceof RPairList) {
                return false;
            }
            if (((state_0 & 0b1000) == 0 /* is-not-active copy(RFunction) */) && a instanceof RFunction) {
                return false;
            }
            if (((state_0 & 0b10000) == 0 /* is-not-active copy(RSymbol) */) && a instanceof RSymbol) {
                return false;
            }
            if (((state_0 & 0b100000) == 0 /* is-not-active copy(RExternalPtr) */) && a instanceof RExternalPtr) {
                return false;
            }
            if ((RTypesGen.isImplicitRMissing(a))) {
                return false;
            }
            if (((state_0 & 0b10000000) == 0 /* is-not-active copy(RPromise) */) && a instanceof RPromise) {
                return false;
            }
            if (((state_0 & 0b100000000) == 0 /* is-not-active copy(REnvironment) */) && a instanceof REnvironment) {
                return false;
            }
            if (((state_0 & 0b1000000000) == 0 /* is-not-active copy(RS4Object) */) && a instanceof RS4Object) {
                return false;
            }
            if (((state_0 & 0b10000000000) == 0 /* is-not-active copy(RArgsValuesAndNames) */) && a instanceof RArgsValuesAndNames) {
                return false;
            }
            return true;
        }

        public static EnvFunctions.CopyNode create() {
            return new CopyNodeGen();
        }
    }

    /**
     * Node with seven variants: RNull, REnvironment, implicit RIntVector using the caller frame,
     * implicit RStringVector, RList, RS4Object and an Object catch-all. Bits 7 to 8 and 9 to 10
     * hold the int and string conversion codes.
     */
    @GeneratedBy(EnvFunctions.AsEnvironment.class)
    public static final class AsEnvironmentNodeGen extends EnvFunctions.AsEnvironment {

        /**
         * Caller-frame child inserted only when the integer variant is first specialized.
         */
        @Child private GetCallerFrameNode callerFrame;
        /**
         * Child created for the RList variant, which passes the list to RList2EnvNode through
         * asEnvironment.
         */
        @Child private EnvironmentNodes.RList2EnvNode list2Env;
        /**
         * Attribute reader built by createGetXDataAttrNode for the RS4Object variant.
         */
        @Child private GetFixedAttributeNode xDataAttrNode;
        @CompilationFinal private volatile int state_0_;

        private AsEnvironmentNodeGen() {
            super();
        }

        /**
         * Only the integer variant receives frameValue. The other variants work from the argument
         * alone.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active asEnvironment(RNull) */) && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                return asEnvironment(arg0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active asEnvironment(REnvironment) */ && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_1 = (REnvironment) arg0Value;
                return asEnvironment(arg0Value_1);
            }
            // (state_0 & 0b110000000) >>> 7 recovers the int conversion code. For example, a
            // stored code of 2 sits as 256 in the state and shifts back to 2.
            if (((state_0 & 0b100) != 0 /* is-active asEnvironmentInt(Frame, RIntVector, GetCallerFrameNode) */) && RTypesGen.isImplicitRIntVector((state_0 & 0b110000000) >>> 7, arg0Value)) {
                RIntVector arg0Value_2 = RTypesGen.asImplicitRIntVector((state_0 & 0b110000000) >>> 7, arg0Value);
                return asEnvironmentInt(frameValue, arg0Value_2, this.callerFrame);
            }
            // (state_0 & 0b11000000000) >>> 9 extracts the string conversion code in the same way
            // from bits 9 and 10.
            if (((state_0 & 0b1000) != 0 /* is-active asEnvironment(RStringVector) */) && RTypesGen.isImplicitRStringVector((state_0 & 0b11000000000) >>> 9, arg0Value)) {
                RStringVector arg0Value_3 = RTypesGen.asImplicitRStringVector((state_0 & 0b11000000000) >>> 9, arg0Value);
                return asEnvironment(arg0Value_3);
            }
            if ((state_0 & 0b10000) != 0 /* is-active asEnvironment(RList, RList2EnvNode) */ && arg0Value instanceof RList) {
                RList arg0Value_4 = (RList) arg0Value;
                return asEnvironment(arg0Value_4, this.list2Env);
            }
            if (((state_0 & 0b100000) != 0 /* is-active asEnvironment(RS4Object, GetFixedAttributeNode) */) && arg0Value instanceof RS4Object) {
                RS4Object arg0Value_5 = (RS4Object) arg0Value;
                return asEnvironment(arg0Value_5, this.xDataAttrNode);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active asEnvironment(Object) */ && fallbackGuard_(state_0, arg0Value)) {
                return asEnvironment(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value);
        }

        /**
         * Specializes under the node lock. The int, RList and S4 branches insert their child
         * before the volatile state write, and every branch unlocks before delegating.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active asEnvironment(RNull) */;
                    lock.unlock();
                    hasLock = false;
                    return asEnvironment(arg0Value_);
                }
                if (arg0Value instanceof REnvironment) {
                    REnvironment arg0Value_1 = (REnvironment) arg0Value;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active asEnvironment(REnvironment) */;
                    lock.unlock();
                    hasLock = false;
                    return asEnvironment(arg0Value_1);
                }
                // Integer conversion is tried before string conversion, so a value that converts
                // to both takes the integer variant.
                int arg0Value_int = RTypesGen.specializeImplicitRIntVector(arg0Value);
                if (arg0Value_int != 0) /* is-implicit-type RIntVector */ {
                    RIntVector arg0Value_2 = RTypesGen.asImplicitRIntVector(arg0Value_int, arg0Value);
                    this.callerFrame = super.insert((GetCallerFrameNode.create()));
                    state_0 = state_0 | (arg0Value_int << 7) /* set-implicit-state-bits asEnvironmentInt(Frame, RIntVector, GetCallerFrameNode) */;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active asEnvironmentInt(Frame, RIntVector, GetCallerFrameNode) */;
                    lock.unlock();
                    hasLock = false;
                    return asEnvironmentInt(frameValue, arg0Value_2, this.callerFrame);
                }
                int arg0Value_int1 = RTypesGen.specializeImplicitRStringVector(arg0Value);
                if (arg0Value_int1 != 0) /* is-implicit-type RStringVector */ {
                    RStringVector arg0Value_3 = RTypesGen.asImplicitRStringVector(arg0Value_int1, arg0Value);
                    state_0 = state_0 | (arg0Value_int1 << 9) /* set-implicit-state-bits asEnvironment(RStringVector) */;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active asEnvironment(RStringVector) */;
                    lock.unlock();
                    hasLock = false;
                    return asEnvironment(arg0Value_3);
                }
                if (arg0Value instanceof RList) {
                    RList arg0Value_4 = (RList) arg0Value;
                    this.list2Env = super.insert((EnvironmentNodes.RList2EnvNode.create()));
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active asEnvironment(RList, RList2EnvNode) */;
                    lock.unlock();
                    hasLock = false;
                    return asEnvironment(arg0Value_4, this.list2Env);
                }
                if (arg0Value instanceof RS4Object) {
                    RS4Object arg0Value_5 = (RS4Object) arg0Value;
                    this.xDataAttrNode = super.insert((createGetXDataAttrNode()));
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active asEnvironment(RS4Object, GetFixedAttributeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return asEnvironment(arg0Value_5, this.xDataAttrNode);
                }
                // Values of no listed type go to the Object variant, so specialization always
                // succeeds.
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active asEnvironment(Object) */;
                lock.unlock();
                hasLock = false;
                return asEnvironment(arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts only the seven variant bits when choosing between UNINITIALIZED, MONOMORPHIC and
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1111111) == 0b0 /* only-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1111111 & ((state_0 & 0b1111111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Both implicit-vector checks return false whatever the state, so any value convertible to
         * RIntVector or RStringVector never reaches the catch-all.
         */
        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state_0, Object arg0Value) {
            if (((state_0 & 0b1) == 0 /* is-not-active asEnvironment(RNull) */) && RTypes.isRNull(arg0Value)) {
                return false;
            }
            if (((state_0 & 0b10) == 0 /* is-not-active asEnvironment(REnvironment) */) && arg0Value instanceof REnvironment) {
                return false;
            }
            if ((RTypesGen.isImplicitRIntVector(arg0Value))) {
                return false;
            }
            if ((RTypesGen.isImplicitRStringVector(arg0Value))) {
                return false;
            }
            if (((state_0 & 0b10000) == 0 /* is-not-active asEnvironment(RList, RList2EnvNode) */) && arg0Value instanceof RList) {
                return false;
            }
            if (((state_0 & 0b100000) == 0 /* is-not-active asEnvironment(RS4Object, GetFixedAttributeNode) */) && arg0Value instanceof RS4Object) {
                return false;
            }
            return true;
        }

        public static EnvFunctions.AsEnvironment create() {
            return new AsEnvironmentNodeGen();
        }
    }

    /**
     * Node for setParentenv taking two environments and returning an REnvironment. Any other
     * argument types throw.
     */
    @GeneratedBy(EnvFunctions.SetParentEnv.class)
    public static final class SetParentEnvNodeGen extends EnvFunctions.SetParentEnv {

        @CompilationFinal private int state_0_;

        private SetParentEnvNodeGen() {
            super();
        }

        /**
         * The fast path requires bit 0 and both arguments to be REnvironment instances.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b1) != 0 /* is-active setParentenv(REnvironment, REnvironment) */) && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    return setParentenv(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Records bit 0 before calling setParentenv, and throws with both values if either
         * argument is not an environment.
         */
        private REnvironment executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active setParentenv(REnvironment, REnvironment) */;
                    return setParentenv(arg0Value_, arg1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.SetParentEnv create() {
            return new SetParentEnvNodeGen();
        }
    }

    /**
     * Node for parentenv, taking a single environment, with a one-bit state.
     */
    @GeneratedBy(EnvFunctions.ParentEnv.class)
    public static final class ParentEnvNodeGen extends EnvFunctions.ParentEnv {

        @CompilationFinal private int state_0_;

        private ParentEnvNodeGen() {
            super();
        }

        /**
         * The state holds only bit 0, so the nonzero test on the whole state is the activity
         * check.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active parentenv(REnvironment) */ && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                return parentenv(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * An REnvironment argument sets bit 0 and returns its parent. Every other value throws.
         */
        private REnvironment executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active parentenv(REnvironment) */;
                return parentenv(arg0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EnvFunctions.ParentEnv create() {
            return new ParentEnvNodeGen();
        }
    }

    /**
     * Node with three variants: (REnvironment, REnvironment), (REnvironment, RNull), and an
     * Object/Object catch-all that also receives the frame.
     */
    @GeneratedBy(EnvFunctions.TopEnv.class)
    public static final class TopEnvNodeGen extends EnvFunctions.TopEnv {

        @CompilationFinal private int state_0_;

        private TopEnvNodeGen() {
            super();
        }

        /**
         * Mask 0b11 shares one REnvironment check on the first argument between the two specific
         * variants before their own bits are tested.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (((state_0 & 0b11) != 0 /* is-active topEnv(REnvironment, REnvironment) || topEnv(REnvironment, RNull) */) && arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (((state_0 & 0b1) != 0 /* is-active topEnv(REnvironment, REnvironment) */) && arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    return topEnv(arg0Value_, arg1Value_);
                }
                if (((state_0 & 0b10) != 0 /* is-active topEnv(REnvironment, RNull) */) && RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    return topEnv(arg0Value_, arg1Value_);
                }
            }
            // The catch-all runs only when fallbackGuard_ finds that no specific variant should
            // claim the pair.
            if ((state_0 & 0b100) != 0 /* is-active topEnv(Object, Object) */ && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                return topEnv(frameValue, arg0Value, arg1Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value);
        }

        /**
         * An environment paired with an environment or RNull gets a specific bit. Every other pair
         * activates bit 2, so this node never throws.
         */
        private REnvironment executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if (arg0Value instanceof REnvironment) {
                REnvironment arg0Value_ = (REnvironment) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active topEnv(REnvironment, REnvironment) */;
                    return topEnv(arg0Value_, arg1Value_);
                }
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active topEnv(REnvironment, RNull) */;
                    return topEnv(arg0Value_, arg1Value_);
                }
            }
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active topEnv(Object, Object) */;
            return topEnv(frameValue, arg0Value, arg1Value);
        }

        /**
         * Only bits 0 to 2 are used, so the state can be tested without a mask.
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

        /**
         * Rejects only an environment first argument paired with an environment or RNull whose
         * variant bit is still clear. Example: state 0b100 with (env, NULL) returns false, and
         * respecialization yields state 0b110.
         */
        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state_0, Object arg0Value, Object arg1Value) {
            if (arg0Value instanceof REnvironment) {
                if (((state_0 & 0b1) == 0 /* is-not-active topEnv(REnvironment, REnvironment) */) && arg1Value instanceof REnvironment) {
                    return false;
                }
                if (((state_0 & 0b10) == 0 /* is-not-active topEnv(REnvironment, RNull) */) && RTypes.isRNull(arg1Value)) {
                    return false;
                }
            }
            return true;
        }

        public static EnvFunctions.TopEnv create() {
            return new TopEnvNodeGen();
        }
    }
}
