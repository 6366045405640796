/*
 * Provides singleton Truffle node factories for five single-argument type checks, together with
 * the node classes they build. Each factory's createNode or static create takes a RubyNode[] whose
 * first element becomes the node's only child. The node's execute evaluates that child and passes
 * the value to a check method inherited from TypeNodes. Every node except the nil check keeps an
 * int bit set of the check methods it has already used. execute tries only those methods; on a
 * miss it leaves compiled code and adds the matching bit in executeAndSpecialize. Bits are only
 * ever added, never cleared, so each node's set of handled cases only grows.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.util.List;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;

// Factories for several type-check nodes of TypeNodes: immediate value, nil, boolean-or-nil,
// true and false checks. Each factory creates its generated node class, which caches
// specialization state and dispatches to the node's specialization methods.
@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {

    /**
     * Factory for the immediate-value check, which has the most cases in this class: boolean, int,
     * implicit long, double, symbol, nil and a catch-all.
     */
    @GeneratedBy(TypeNodes.IsImmediateValueNode.class)
    public static final class IsImmediateValueNodeFactory implements NodeFactory<TypeNodes.IsImmediateValueNode> {

        /**
         * One shared instance per factory; it has no fields, so every caller can reuse it.
         */
        private static final IsImmediateValueNodeFactory IS_IMMEDIATE_VALUE_NODE_FACTORY_INSTANCE = new IsImmediateValueNodeFactory();

        /**
         * Private so that getInstance or the static create are the only entry points.
         */
        private IsImmediateValueNodeFactory() {
        }

        @Override
        public Class<TypeNodes.IsImmediateValueNode> getNodeClass() {
            return TypeNodes.IsImmediateValueNode.class;
        }

        /**
         * The node is run with exactly one child of type RubyNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape is advertised: one RubyNode[] argument.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.IsImmediateValueNode createNode(Object... arguments) {
            // Only exactly one argument that is null or a RubyNode[] is accepted; anything else,
            // including zero or two arguments, ends in the IllegalArgumentException below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.IsImmediateValueNode> getInstance() {
            return IS_IMMEDIATE_VALUE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Callers that need a node directly use this instead of the reflective createNode, which
         * skips the argument-shape check.
         */
        @NeverDefault
        public static TypeNodes.IsImmediateValueNode create(RubyNode[] argumentNode) {
            return new TypeNodesFactory.IsImmediateValueNodeFactory.IsImmediateValueNodeGen(argumentNode);
        }

        @GeneratedBy(TypeNodes.IsImmediateValueNode.class)
        public static final class IsImmediateValueNodeGen extends TypeNodes.IsImmediateValueNode {

            /**
             * The single child whose value is tested on every execute.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Bits 0 to 6 mark the active methods in the order doBoolean, doInt, doLong, doFloat,
             * doSymbol, doNil, doFallback; bits 7 and 8 hold the implicit-long code from
             * specializeImplicitLong. CompilationFinal lets compiled code treat it as a constant,
             * which is why every write is preceded by an invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsImmediateValueNodeGen(RubyNode[] childArguments) {
                // Only element 0 is kept; a null or empty array leaves the child field null, and
                // extra elements are ignored.
                this.argumentNodes0_ = (((childArguments != null) && (0 < childArguments.length)) ? childArguments[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so that every test in this call sees the
                // same snapshot.
                int state = this.state_0_;
                // The child runs before any state test, and its value is handed to
                // executeAndSpecialize on a miss, so the child is never evaluated twice in one
                // call.
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                // The mask covers the seven method bits; a fresh node with state 0 skips every
                // test and goes straight to specialization.
                if ((state & 0b001111111) != 0 /* is-active doBoolean(boolean) || doInt(int) || doLong(long) || doFloat(double) || doSymbol(RubySymbol) || doNil(Nil) || doFallback(Object) */) {
                    if ((state & 0b000000001) != 0 /* is-active doBoolean(boolean) */ && argumentNodeValue_ instanceof Boolean) {
                        boolean argumentNodeValue__ = (boolean) argumentNodeValue_;
                        return doBoolean(argumentNodeValue__);
                    }
                    if ((state & 0b000000010) != 0 /* is-active doInt(int) */ && argumentNodeValue_ instanceof Integer) {
                        int argumentNodeValue__ = (int) argumentNodeValue_;
                        return doInt(argumentNodeValue__);
                    }
                    // The implicit-long bits are shifted down to 0..3 and passed to isImplicitLong
                    // and asImplicitLong, so only the source kinds recorded at specialization take
                    // this path.
                    if ((state & 0b000000100) != 0 /* is-active doLong(long) */ && RubyTypesGen.isImplicitLong((state & 0b110000000) >>> 7, argumentNodeValue_)) {
                        long argumentNodeValue__ = RubyTypesGen.asImplicitLong((state & 0b110000000) >>> 7, argumentNodeValue_);
                        return doLong(argumentNodeValue__);
                    }
                    if ((state & 0b000001000) != 0 /* is-active doFloat(double) */ && argumentNodeValue_ instanceof Double) {
                        double argumentNodeValue__ = (double) argumentNodeValue_;
                        return doFloat(argumentNodeValue__);
                    }
                    if ((state & 0b000010000) != 0 /* is-active doSymbol(RubySymbol) */ && argumentNodeValue_ instanceof RubySymbol) {
                        RubySymbol argumentNodeValue__ = (RubySymbol) argumentNodeValue_;
                        return doSymbol(argumentNodeValue__);
                    }
                    if ((state & 0b000100000) != 0 /* is-active doNil(Nil) */ && RubyTypes.isNil(argumentNodeValue_)) {
                        Nil argumentNodeValue__ = RubyTypes.asNil(argumentNodeValue_);
                        return doNil(argumentNodeValue__);
                    }
                    // The fallback runs only if its guard confirms that no inactive typed method
                    // should claim the value first.
                    if ((state & 0b001000000) != 0 /* is-active doFallback(Object) */ && fallbackGuard_(state, argumentNodeValue_)) {
                        return doFallback(argumentNodeValue_);
                    }
                }
                // The call leaves compiled code and discards it, because state_0_ is about to
                // change and compiled code folded the old value in as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Tests the value in the same order as execute, sets the bit of the first method that
             * matches, and then calls that method. Example: on a fresh node an Integer 5 sets bit
             * 0b10 and calls doInt, and later Integer calls hit the fast path in execute. The
             * final fallback matches anything, so a result is always returned.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue) {
                int state = this.state_0_;
                if (argumentNodeValue instanceof Boolean) {
                    boolean argumentNodeValue_ = (boolean) argumentNodeValue;
                    this.state_0_ = state = state | 0b000000001 /* add-active    doBoolean(boolean) */;
                    return doBoolean(argumentNodeValue_);
                }
                if (argumentNodeValue instanceof Integer) {
                    int argumentNodeValue_ = (int) argumentNodeValue;
                    this.state_0_ = state = state | 0b000000010 /* add-active    doInt(int) */;
                    return doInt(argumentNodeValue_);
                }
                // A return of 0 means the value cannot be converted to long. Integers were caught
                // above, so they never reach this call.
                int argumentNodeValue__ = RubyTypesGen.specializeImplicitLong(argumentNodeValue);
                if ((argumentNodeValue__) != 0) {
                    long argumentNodeValue_ = RubyTypesGen.asImplicitLong(argumentNodeValue__, argumentNodeValue);
                    // The conversion code is ORed in at bit 7. A second value of a different
                    // convertible kind therefore widens the recorded set rather than replacing it.
                    this.state_0_ = state = state | 0b000000100 /* add-active    doLong(long) */ | (argumentNodeValue__ << 7) /* set-implicitLong doLong(long) */;
                    return doLong(argumentNodeValue_);
                }
                if (argumentNodeValue instanceof Double) {
                    double argumentNodeValue_ = (double) argumentNodeValue;
                    this.state_0_ = state = state | 0b000001000 /* add-active    doFloat(double) */;
                    return doFloat(argumentNodeValue_);
                }
                if (argumentNodeValue instanceof RubySymbol) {
                    RubySymbol argumentNodeValue_ = (RubySymbol) argumentNodeValue;
                    this.state_0_ = state = state | 0b000010000 /* add-active    doSymbol(RubySymbol) */;
                    return doSymbol(argumentNodeValue_);
                }
                if (RubyTypes.isNil(argumentNodeValue)) {
                    Nil argumentNodeValue_ = RubyTypes.asNil(argumentNodeValue);
                    this.state_0_ = state = state | 0b000100000 /* add-active    doNil(Nil) */;
                    return doNil(argumentNodeValue_);
                }
                // Reached only when no typed case matched. Afterwards such values go through
                // fallbackGuard_ in execute.
                this.state_0_ = state = state | 0b001000000 /* add-active    doFallback(Object) */;
                return doFallback(argumentNodeValue);
            }

            /**
             * Returns false when the value belongs to a typed method whose bit is not yet set, so
             * that a new kind of value forces specialization instead of being absorbed by
             * doFallback. Example: with state 0b001000000 (only doFallback) a Boolean fails the
             * first test, execute falls through, and executeAndSpecialize adds the doBoolean bit.
             */
            private boolean fallbackGuard_(int state, Object argumentNodeValue) {
                if (((state & 0b000000001) == 0 /* is-not-active doBoolean(boolean) */) && argumentNodeValue instanceof Boolean) {
                    return false;
                }
                else if (((state & 0b000000100) != 0 /* is-active     doLong(long) */ && (state & 0b110000000) == 0b110000000) || (!RubyTypesGen.isImplicitLong(argumentNodeValue))) {
                    if (((state & 0b000001000) == 0 /* is-not-active doFloat(double) */) && argumentNodeValue instanceof Double) {
                        return false;
                    }
                    else if (((state & 0b000010000) == 0 /* is-not-active doSymbol(RubySymbol) */) && argumentNodeValue instanceof RubySymbol) {
                        return false;
                    }
                    else if (((state & 0b000100000) == 0 /* is-not-active doNil(Nil) */) && RubyTypes.isNil(argumentNodeValue)) {
                        return false;
                    }
                    // The value matched none of the typed cases that are still inactive, so
                    // doFallback may take it.
                    return true;
                }
                else {
                    return false;
                }
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new one-element array is built on each call, so changing it does not replace
                // the child.
                return new RubyNode[] {argumentNodes0_};
            }

        }

    }

    /**
     * Factory for the nil check; its node keeps no specialization state.
     */
    @GeneratedBy(TypeNodes.IsNilNode.class)
    public static final class IsNilNodeFactory implements NodeFactory<TypeNodes.IsNilNode> {

        /**
         * Shared instance with no fields.
         */
        private static final IsNilNodeFactory IS_NIL_NODE_FACTORY_INSTANCE = new IsNilNodeFactory();

        private IsNilNodeFactory() {
        }

        @Override
        public Class<TypeNodes.IsNilNode> getNodeClass() {
            return TypeNodes.IsNilNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.IsNilNode createNode(Object... arguments) {
            // Same shape rule as the other factories: exactly one argument, null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.IsNilNode> getInstance() {
            return IS_NIL_NODE_FACTORY_INSTANCE;
        }

        /**
         * Direct creation path, used without the reflective argument check.
         */
        @NeverDefault
        public static TypeNodes.IsNilNode create(RubyNode[] argumentNode) {
            return new TypeNodesFactory.IsNilNodeFactory.IsNilNodeGen(argumentNode);
        }

        @GeneratedBy(TypeNodes.IsNilNode.class)
        public static final class IsNilNodeGen extends TypeNodes.IsNilNode {

            /**
             * Sole child; a null or empty array at construction leaves it null.
             */
            @Child private RubyNode argumentNodes0_;

            private IsNilNodeGen(RubyNode[] childArguments) {
                this.argumentNodes0_ = (((childArguments != null) && (0 < childArguments.length)) ? childArguments[0] : null);
            }

            /**
             * With no state bits, every value goes straight to isNil, whatever its type, and this
             * node never invalidates compiled code.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                return isNil(argumentNodeValue_);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Wraps the one child in a new array each time.
                return new RubyNode[] {argumentNodes0_};
            }

        }

    }

    /**
     * Factory for the check that separates booleans, nil and all other values.
     */
    @GeneratedBy(TypeNodes.IsBooleanOrNilNode.class)
    public static final class IsBooleanOrNilNodeFactory implements NodeFactory<TypeNodes.IsBooleanOrNilNode> {

        /**
         * Shared instance with no fields.
         */
        private static final IsBooleanOrNilNodeFactory IS_BOOLEAN_OR_NIL_NODE_FACTORY_INSTANCE = new IsBooleanOrNilNodeFactory();

        private IsBooleanOrNilNodeFactory() {
        }

        @Override
        public Class<TypeNodes.IsBooleanOrNilNode> getNodeClass() {
            return TypeNodes.IsBooleanOrNilNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.IsBooleanOrNilNode createNode(Object... arguments) {
            // Accepts only one argument that is null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.IsBooleanOrNilNode> getInstance() {
            return IS_BOOLEAN_OR_NIL_NODE_FACTORY_INSTANCE;
        }

        /**
         * Direct creation path that skips createNode's argument check.
         */
        @NeverDefault
        public static TypeNodes.IsBooleanOrNilNode create(RubyNode[] argumentNode) {
            return new TypeNodesFactory.IsBooleanOrNilNodeFactory.IsBooleanOrNilNodeGen(argumentNode);
        }

        @GeneratedBy(TypeNodes.IsBooleanOrNilNode.class)
        public static final class IsBooleanOrNilNodeGen extends TypeNodes.IsBooleanOrNilNode {

            /**
             * Sole child, taken from element 0 of the constructor array.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b001 marks bool, 0b010 marks nil and 0b100 marks other; the bits are only
             * added, under invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsBooleanOrNilNodeGen(RubyNode[] childArguments) {
                this.argumentNodes0_ = (((childArguments != null) && (0 < childArguments.length)) ? childArguments[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                // Any set bit enables the fast path; state 0 means no value has been seen yet.
                if (state != 0 /* is-active bool(boolean) || nil(Nil) || other(Object) */) {
                    if ((state & 0b001) != 0 /* is-active bool(boolean) */ && argumentNodeValue_ instanceof Boolean) {
                        boolean argumentNodeValue__ = (boolean) argumentNodeValue_;
                        return bool(argumentNodeValue__);
                    }
                    if ((state & 0b010) != 0 /* is-active nil(Nil) */ && RubyTypes.isNil(argumentNodeValue_)) {
                        Nil argumentNodeValue__ = RubyTypes.asNil(argumentNodeValue_);
                        return nil(argumentNodeValue__);
                    }
                    // other runs only when its guard says no inactive bool or nil case should take
                    // the value.
                    if ((state & 0b100) != 0 /* is-active other(Object) */ && fallbackGuard_(state, argumentNodeValue_)) {
                        return other(argumentNodeValue_);
                    }
                }
                // Discards compiled code before state_0_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Example: a Boolean on a fresh node sets 0b001. A later nil misses in execute and
             * sets 0b010, giving 0b011. Any other object then adds 0b100, giving 0b111, and from
             * then on every call stays on the fast path.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue) {
                int state = this.state_0_;
                if (argumentNodeValue instanceof Boolean) {
                    boolean argumentNodeValue_ = (boolean) argumentNodeValue;
                    this.state_0_ = state = state | 0b001 /* add-active    bool(boolean) */;
                    return bool(argumentNodeValue_);
                }
                if (RubyTypes.isNil(argumentNodeValue)) {
                    Nil argumentNodeValue_ = RubyTypes.asNil(argumentNodeValue);
                    this.state_0_ = state = state | 0b010 /* add-active    nil(Nil) */;
                    return nil(argumentNodeValue_);
                }
                this.state_0_ = state = state | 0b100 /* add-active    other(Object) */;
                return other(argumentNodeValue);
            }

            /**
             * Rejects a Boolean while bool is inactive and a nil while nil is inactive, so those
             * values trigger specialization instead of going to other.
             */
            private boolean fallbackGuard_(int state, Object argumentNodeValue) {
                if (((state & 0b001) == 0 /* is-not-active bool(boolean) */) && argumentNodeValue instanceof Boolean) {
                    return false;
                }
                else if (((state & 0b010) == 0 /* is-not-active nil(Nil) */) && RubyTypes.isNil(argumentNodeValue)) {
                    return false;
                }
                return true;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh one-element array holding the child.
                return new RubyNode[] {argumentNodes0_};
            }

        }

    }

    /**
     * Factory for the true check, which has a boolean case and a catch-all case.
     */
    @GeneratedBy(TypeNodes.IsTrue.class)
    public static final class IsTrueFactory implements NodeFactory<TypeNodes.IsTrue> {

        /**
         * Shared instance with no fields.
         */
        private static final IsTrueFactory IS_TRUE_FACTORY_INSTANCE = new IsTrueFactory();

        private IsTrueFactory() {
        }

        @Override
        public Class<TypeNodes.IsTrue> getNodeClass() {
            return TypeNodes.IsTrue.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.IsTrue createNode(Object... arguments) {
            // Exactly one argument, null or a RubyNode[], is accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.IsTrue> getInstance() {
            return IS_TRUE_FACTORY_INSTANCE;
        }

        /**
         * Direct creation path that skips createNode's shape check.
         */
        @NeverDefault
        public static TypeNodes.IsTrue create(RubyNode[] argumentNode) {
            return new TypeNodesFactory.IsTrueFactory.IsTrueNodeGen(argumentNode);
        }

        @GeneratedBy(TypeNodes.IsTrue.class)
        public static final class IsTrueNodeGen extends TypeNodes.IsTrue {

            /**
             * Sole child, from element 0 of the array; it stays null if the array is null or
             * empty.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b01 marks bool and 0b10 marks other.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsTrueNodeGen(RubyNode[] childArguments) {
                this.argumentNodes0_ = (((childArguments != null) && (0 < childArguments.length)) ? childArguments[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                // State 0 skips to specialization on the first call.
                if (state != 0 /* is-active bool(boolean) || other(Object) */) {
                    if ((state & 0b01) != 0 /* is-active bool(boolean) */ && argumentNodeValue_ instanceof Boolean) {
                        boolean argumentNodeValue__ = (boolean) argumentNodeValue_;
                        return bool(argumentNodeValue__);
                    }
                    // other is used only after fallbackGuard_ rules out an unhandled Boolean.
                    if ((state & 0b10) != 0 /* is-active other(Object) */ && fallbackGuard_(state, argumentNodeValue_)) {
                        return other(argumentNodeValue_);
                    }
                }
                // Leaves compiled code before state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * A Boolean sets 0b01 and calls bool; anything else sets 0b10 and calls other.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue) {
                int state = this.state_0_;
                if (argumentNodeValue instanceof Boolean) {
                    boolean argumentNodeValue_ = (boolean) argumentNodeValue;
                    this.state_0_ = state = state | 0b01 /* add-active    bool(boolean) */;
                    return bool(argumentNodeValue_);
                }
                this.state_0_ = state = state | 0b10 /* add-active    other(Object) */;
                return other(argumentNodeValue);
            }

            /**
             * Example: with state 0b10 a Boolean returns false here, execute falls through, and
             * executeAndSpecialize adds 0b01, giving 0b11.
             */
            private boolean fallbackGuard_(int state, Object argumentNodeValue) {
                if (((state & 0b01) == 0 /* is-not-active bool(boolean) */) && argumentNodeValue instanceof Boolean) {
                    return false;
                }
                return true;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // New array on each call.
                return new RubyNode[] {argumentNodes0_};
            }

        }

    }

    /**
     * Factory for the false check, built the same way as the true check but delegating to
     * IsFalse's bool and other.
     */
    @GeneratedBy(TypeNodes.IsFalse.class)
    public static final class IsFalseFactory implements NodeFactory<TypeNodes.IsFalse> {

        /**
         * Shared instance with no fields.
         */
        private static final IsFalseFactory IS_FALSE_FACTORY_INSTANCE = new IsFalseFactory();

        private IsFalseFactory() {
        }

        @Override
        public Class<TypeNodes.IsFalse> getNodeClass() {
            return TypeNodes.IsFalse.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.IsFalse createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.IsFalse> getInstance() {
            return IS_FALSE_FACTORY_INSTANCE;
        }

        /**
         * Direct creation path that skips the shape check.
         */
        @NeverDefault
        public static TypeNodes.IsFalse create(RubyNode[] argumentNode) {
            return new TypeNodesFactory.IsFalseFactory.IsFalseNodeGen(argumentNode);
        }

        @GeneratedBy(TypeNodes.IsFalse.class)
        public static final class IsFalseNodeGen extends TypeNodes.IsFalse {

            /**
             * Sole child; it stays null for a null or empty array.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b01 marks bool and 0b10 marks other; the bits are only ever added.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsFalseNodeGen(RubyNode[] childArguments) {
                this.argumentNodes0_ = (((childArguments != null) && (0 < childArguments.length)) ? childArguments[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                // Only a node that has seen at least one value tries the fast path.
                if (state != 0 /* is-active bool(boolean) || other(Object) */) {
                    if ((state & 0b01) != 0 /* is-active bool(boolean) */ && argumentNodeValue_ instanceof Boolean) {
                        boolean argumentNodeValue__ = (boolean) argumentNodeValue_;
                        return bool(argumentNodeValue__);
                    }
                    // other is used only once its guard shows the value is not a Boolean waiting
                    // for the bool bit.
                    if ((state & 0b10) != 0 /* is-active other(Object) */ && fallbackGuard_(state, argumentNodeValue_)) {
                        return other(argumentNodeValue_);
                    }
                }
                // Invalidates compiled code, because state_0_ changes next.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Booleans set 0b01 and go to bool; every other value sets 0b10 and goes to other, so
             * this never fails.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue) {
                int state = this.state_0_;
                if (argumentNodeValue instanceof Boolean) {
                    boolean argumentNodeValue_ = (boolean) argumentNodeValue;
                    this.state_0_ = state = state | 0b01 /* add-active    bool(boolean) */;
                    return bool(argumentNodeValue_);
                }
                this.state_0_ = state = state | 0b10 /* add-active    other(Object) */;
                return other(argumentNodeValue);
            }

            /**
             * A Boolean while bool is inactive is refused, so it forces specialization rather than
             * reaching other.
             */
            private boolean fallbackGuard_(int state, Object argumentNodeValue) {
                if (((state & 0b01) == 0 /* is-not-active bool(boolean) */) && argumentNodeValue instanceof Boolean) {
                    return false;
                }
                return true;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Fresh one-element array with the child.
                return new RubyNode[] {argumentNodes0_};
            }

        }

    }

}
