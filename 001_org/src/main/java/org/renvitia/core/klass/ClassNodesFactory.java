/*
 * Builds the executable nodes for class-level operations: instance allocation, creating classes
 * and instances, attached objects, initialization, subclasses and superclass lookup. Each nested
 * factory is a singleton that creates one node type from an array of child argument nodes, or from
 * nothing for NewNode. It also reports the node's child and constructor signatures. Most created
 * nodes evaluate their children and then choose a specialization from bits in a state_ field. On a
 * call that matches no recorded bit, the node drops to the interpreter, records the matching bit
 * and any cached helper node, and runs that specialization. getFactories publishes all nine
 * factories as one list.
 */
package org.renvitia.core.klass;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.InitializeClassNode;
import org.renvitia.language.objects.InitializeClassNodeGen;

/**
 * Holds one factory per operation and no instance state. Each factory's shared instance lives in a
 * static field of this class, so all of them exist once this class is initialized.
 */
@GeneratedBy(ClassNodes.class)
public final class ClassNodesFactory {

    /**
     * Factory for the class-creation node, whose three child nodes produce its arguments. The
     * constructor is private, so the shared instance is the only one.
     */
    @GeneratedBy(ClassNodes.NewClassNode.class)
    public static final class NewClassNodeFactory implements NodeFactory<ClassNodes.NewClassNode> {

        private NewClassNodeFactory() {
        }

        @Override
        public ClassNodes.NewClassNode createNode(Object... arguments) {
            // Accepts exactly one argument, which is either a RubyNode array or null. Any other
            // count or type throws IllegalArgumentException, so a caller passing the three child
            // nodes as separate varargs is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    // A null array is passed through. It yields a node whose children are all
                    // null, and that node will fail when executed.
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.NewClassNode> getNodeClass() {
            return ClassNodes.NewClassNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Lists the three children in the same order as argument0Node_, argument1Node_ and
            // argument2Node_, which is the order they are evaluated in.
            return List.of(RubyNode.class,
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature is one RubyNode array, which matches the only form
            // createNode accepts.
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        /**
         * Always builds a fresh node and never returns null. Two calls therefore give two
         * independent nodes, each with its own specialization state.
         */
        @NeverDefault
        public static ClassNodes.NewClassNode create(RubyNode[] arguments) {
            return new NewClassNodeGen(arguments);
        }

        /**
         * Returns the same shared factory object on every call.
         */
        public static NodeFactory<ClassNodes.NewClassNode> getInstance() {
            return NEW_CLASS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Class-creation node. The second argument must be a Boolean, and the first argument
         * decides between a path that uses a cached InitializeClassNode and a path for values
         * RubyGuards does not treat as a class.
         */
        @GeneratedBy(ClassNodes.NewClassNode.class)
        public static final class NewClassNodeGen extends ClassNodes.NewClassNode {

            @Node.Child private RubyNode argument0Node_;
            @Node.Child private RubyNode argument1Node_;
            @Node.Child private RubyNode argument2Node_;
            /**
             * Bit 0b1 records that the RubyClass path has run and bit 0b10 records the other path.
             * Bits are only ever set, never cleared, and the compiler may treat the value as a
             * constant in compiled code.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            /**
             * Stays null until the first call whose first argument is a RubyClass. From then on
             * every such call shares this one adopted helper node.
             */
            @Node.Child private InitializeClassNode initializeClassNode1_;

            private NewClassNodeGen(RubyNode[] arguments) {
                // Array entries past the end are stored as null rather than causing an error. An
                // array of length 2, for example, leaves argument2Node_ null, and execute then
                // fails on it, so all three entries are needed in practice.
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argument1Node_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
                this.argument2Node_ = arguments != null && 2 < arguments.length ? arguments[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so writing into the returned array does not
                // change the node's children.
                return new RubyNode[] { this.argument0Node_, this.argument1Node_, this.argument2Node_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once so that every check below works on the same snapshot, even
                // if another call adds a bit in the meantime.
                int stateValue = this.state_;
                // All three children are evaluated, in order, before any type check. The slow path
                // receives these values, so a child is never evaluated twice for one call.
                Object argument0NodeValue_ = this.argument0Node_.execute(frameValue);
                Object argument1NodeValue_ = this.argument1Node_.execute(frameValue);
                Object argument2NodeValue_ = this.argument2Node_.execute(frameValue);
                // Both paths require a Boolean second argument. For example, a state of 0b01 with
                // a non-Boolean second value skips straight to executeAndSpecialize, which then
                // throws.
                if (stateValue != 0 /* is-state_ newClass(RubyClass, boolean, Object, InitializeClassNode) || newClass(Object, boolean, Object) */  && argument1NodeValue_ instanceof Boolean) {
                    boolean argument1Value_ = (boolean) argument1NodeValue_;
                    if ((stateValue & 0b1) != 0 /* is-state_0 newClass(RubyClass, boolean, Object, InitializeClassNode) */ ) {
                        if (argument0NodeValue_ instanceof RubyClass) {
                            RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                            {
                                InitializeClassNode initializeClassNode__ = this.initializeClassNode1_;
                                // Checks the cached helper for null and does not rely on the state
                                // bit alone. If the field is unexpectedly empty, the call falls
                                // through to the slow path instead of passing null on.
                                if (initializeClassNode__ != null) {
                                    return this.newClass(argument0Value_, argument1Value_, argument2NodeValue_, initializeClassNode__);
                                }
                            }
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-state_1 newClass(Object, boolean, Object) */ ) {
                        // This path runs only for values RubyGuards.isRubyClass rejects, so a
                        // RubyClass argument can never reach the three-argument newClass.
                        if (!RubyGuards.isRubyClass(argument0NodeValue_)) {
                            return this.newClass(argument0NodeValue_, argument1Value_, argument2NodeValue_);
                        }
                    }
                }
                // Reached when no recorded path matched. Any compiled code that relied on the
                // current state is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0NodeValue_, argument1NodeValue_, argument2NodeValue_);
            }

            /**
             * Picks the path from the already evaluated values. For example, (aClass, true, x)
             * adopts a new InitializeClassNode, sets bit 0b1 and returns newClass(aClass, true, x,
             * helper), while (notAClass, false, x) only sets bit 0b10.
             */
            private RubyClass executeAndSpecialize(Object argument0NodeValue_, Object argument1NodeValue_, Object argument2NodeValue_) {
                int stateValue = this.state_;
                if (argument1NodeValue_ instanceof Boolean) {
                    boolean argument1Value_ = (boolean) argument1NodeValue_;
                    if (argument0NodeValue_ instanceof RubyClass) {
                        RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                        // insert adopts the new helper as a child of this node, so it is part of
                        // the tree before it is used.
                        InitializeClassNode initializeClassNode__ = this.insert((InitializeClassNodeGen.create()));
                        // Null is rejected because the fast path uses a null field to mean not yet
                        // cached. A null cache would make the node specialize again on every call.
                        Objects.requireNonNull(initializeClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the stores that build the helper before the store that publishes
                        // it. Another thread that reads the field therefore sees a fully built
                        // node.
                        VarHandle.storeStoreFence();
                        this.initializeClassNode1_ = initializeClassNode__;
                        // The bit is set only after the helper field is written. A path that has
                        // its bit set has therefore also had its cache stored.
                        this.state_ = stateValue = stateValue | 0b1 /* add-state_ newClass(RubyClass, boolean, Object, InitializeClassNode) */;
                        return this.newClass(argument0Value_, argument1Value_, argument2NodeValue_, initializeClassNode__);
                    }
                    if (!RubyGuards.isRubyClass(argument0NodeValue_)) {
                        {
                            this.state_ = stateValue = stateValue | 0b10 /* add-state_ newClass(Object, boolean, Object) */;
                            return this.newClass(argument0NodeValue_, argument1Value_, argument2NodeValue_);
                        }
                    }
                }
                // Reached when the second argument is not a Boolean, whatever the first one is.
                // The exception reports the three child nodes and the three values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node_, this.argument1Node_, this.argument2Node_}, argument0NodeValue_, argument1NodeValue_, argument2NodeValue_);
            }

        }
    }
    private static final NewClassNodeFactory NEW_CLASS_NODE_FACTORY_INSTANCE = new NewClassNodeFactory();

    /**
     * Factory for the node that allocates an instance of a class given by its single child.
     */
    @GeneratedBy(ClassNodes.AllocateInstanceNode.class)
    public static final class AllocateInstanceNodeFactory implements NodeFactory<ClassNodes.AllocateInstanceNode> {

        private AllocateInstanceNodeFactory() {
        }

        @Override
        public ClassNodes.AllocateInstanceNode createNode(Object... arguments) {
            // The same rule as the other array-based factories: one argument, either a RubyNode
            // array or null, and anything else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.AllocateInstanceNode> getNodeClass() {
            return ClassNodes.AllocateInstanceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares one RubyNode child, the node producing the class.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @NeverDefault
        public static ClassNodes.AllocateInstanceNode create(RubyNode[] arguments) {
            return new AllocateInstanceNodeGen(arguments);
        }

        public static NodeFactory<ClassNodes.AllocateInstanceNode> getInstance() {
            return ALLOCATE_INSTANCE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Allocation node that splits on RubyClass.isSingleton. Ordinary classes go through a
         * cached DispatchNode, and singleton classes go to newSingletonInstance.
         */
        @GeneratedBy(ClassNodes.AllocateInstanceNode.class)
        public static final class AllocateInstanceNodeGen extends ClassNodes.AllocateInstanceNode {

            @Node.Child private RubyNode argument0Node_;
            /**
             * Bit 0b1 marks the ordinary-class path and bit 0b10 the singleton path. Both can be
             * set at once when one node sees both kinds of class.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            /**
             * The dispatch helper for ordinary classes. It is null until the first non-singleton
             * class arrives.
             */
            @Node.Child private DispatchNode allocateNode__;

            private AllocateInstanceNodeGen(RubyNode[] arguments) {
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = this.state_;
                Object argument0Value = this.argument0Node_.execute(frameValue);
                if (stateValue != 0 /* is-state_ newInstance(RubyClass, DispatchNode) || newSingletonInstance(RubyClass) */  && argument0Value instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0Value;
                    if ((stateValue & 0b1) != 0 /* is-state_0 newInstance(RubyClass, DispatchNode) */ ) {
                        {
                            DispatchNode allocateNode__ = this.allocateNode__;
                            // Requires both the cached helper and a non-singleton class. A
                            // singleton class falls through to the 0b10 check even when bit 0b1 is
                            // set.
                            if (allocateNode__ != null && !argument0Value_.isSingleton) {
                                return this.newInstance(argument0Value_, allocateNode__);
                            }
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-state_1 newSingletonInstance(RubyClass) */ ) {
                        if (argument0Value_.isSingleton) {
                            return this.newSingletonInstance(argument0Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Anything that is not a RubyClass always ends up here, because neither fast check
                // accepts it.
                return executeAndSpecialize(argument0Value);
            }

            private Object executeAndSpecialize(Object argument0Value) {
                int stateValue = this.state_;
                if (argument0Value instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0Value;
                    // Non-singleton classes are tested first. For example, a first call with an
                    // ordinary class adopts a DispatchNode, sets state_ to 0b01 and allocates
                    // through it.
                    if (!argument0Value_.isSingleton) {
                        {
                            // Adopts the new dispatch helper as a child before it is used.
                            DispatchNode allocateNode__ = this.insert((DispatchNode.create()));
                            Objects.requireNonNull(allocateNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Publishes the helper only after it is fully constructed, so a
                            // concurrent reader never sees a partly built node.
                            VarHandle.storeStoreFence();
                            this.allocateNode__ = allocateNode__;
                            // The bit follows the helper store, so a set 0b1 bit means the helper
                            // has already been written.
                            this.state_ = stateValue = stateValue | 0b1 /* add-state_ newInstance(RubyClass, DispatchNode) */;
                            return this.newInstance(argument0Value_, allocateNode__);
                        }
                    }
                    // The isSingleton test here repeats the one above on purpose. Only a RubyClass
                    // can reach it, so every RubyClass input leads to one of the two paths.
                    if (argument0Value_.isSingleton) {
                        this.state_ = stateValue = stateValue | 0b10 /* add-state_ newSingletonInstance(RubyClass) */;
                        return this.newSingletonInstance(argument0Value_);
                    }
                }
                // Thrown for any non-RubyClass value, such as an integer reaching this node.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node_}, argument0Value);
            }

        }
    }
    private static final AllocateInstanceNodeFactory ALLOCATE_INSTANCE_NODE_FACTORY_INSTANCE = new AllocateInstanceNodeFactory();

    /**
     * Factory for the node that returns the object attached to a class.
     */
    @GeneratedBy(ClassNodes.AttachedObjectNode.class)
    public static final class AttachedObjectNodeFactory implements NodeFactory<ClassNodes.AttachedObjectNode> {

        private AttachedObjectNodeFactory() {
        }

        @Override
        public ClassNodes.AttachedObjectNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.AttachedObjectNode> getNodeClass() {
            return ClassNodes.AttachedObjectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares one RubyNode child that produces the class.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @NeverDefault
        public static ClassNodes.AttachedObjectNode create(RubyNode[] arguments) {
            return new AttachedObjectNodeGen(arguments);
        }

        public static NodeFactory<ClassNodes.AttachedObjectNode> getInstance() {
            return ATTACHED_OBJECT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Splits on isSingleton with no cached helpers. Every RubyClass matches exactly one path,
         * so only non-class values can fail.
         */
        @GeneratedBy(ClassNodes.AttachedObjectNode.class)
        public static final class AttachedObjectNodeGen extends ClassNodes.AttachedObjectNode {

            @Node.Child private RubyNode argument0Node_;
            /**
             * Bit 0b1 marks the singleton path (attachedObject) and bit 0b10 the non-singleton
             * path.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private AttachedObjectNodeGen(RubyNode[] arguments) {
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = this.state_;
                Object argument0Value = this.argument0Node_.execute(frameValue);
                // Takes the fast route only after at least one path has been recorded and the
                // value is a RubyClass.
                if (stateValue != 0 /* is-state_ attachedObject(RubyClass) || attachedObjectOfNonSingletonClass(RubyClass) */  && argument0Value instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0Value;
                    if ((stateValue & 0b1) != 0 /* is-state_0 attachedObject(RubyClass) */ ) {
                        if (argument0Value_.isSingleton) {
                            return this.attachedObject(argument0Value_);
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-state_1 attachedObjectOfNonSingletonClass(RubyClass) */ ) {
                        if (!argument0Value_.isSingleton) {
                            return this.attachedObjectOfNonSingletonClass(argument0Value_);
                        }
                    }
                }
                // Reached on the first call or when the class kind differs from every recorded
                // path. For example, a node that has only seen singleton classes and now gets an
                // ordinary class ends up here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            private Object executeAndSpecialize(Object argument0Value) {
                int stateValue = this.state_;
                if (argument0Value instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0Value;
                    // A first singleton class sets state_ to 0b01. A later ordinary class adds
                    // 0b10, giving 0b11, after which both kinds stay on the fast path.
                    if (argument0Value_.isSingleton) {
                        this.state_ = stateValue = stateValue | 0b1 /* add-state_ attachedObject(RubyClass) */;
                        return this.attachedObject(argument0Value_);
                    }
                    if (!argument0Value_.isSingleton) {
                        this.state_ = stateValue = stateValue | 0b10 /* add-state_ attachedObjectOfNonSingletonClass(RubyClass) */;
                        return this.attachedObjectOfNonSingletonClass(argument0Value_);
                    }
                }
                // Only non-RubyClass inputs get this far.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node_}, argument0Value);
            }

        }
    }
    private static final AttachedObjectNodeFactory ATTACHED_OBJECT_NODE_FACTORY_INSTANCE = new AttachedObjectNodeFactory();

    /**
     * Factory for the instance-creation node. It is created with no children, and its inputs
     * arrive as execute arguments instead of from child nodes.
     */
    @GeneratedBy(ClassNodes.NewNode.class)
    public static final class NewNodeFactory implements NodeFactory<ClassNodes.NewNode> {

        private NewNodeFactory() {
        }

        @Override
        public ClassNodes.NewNode createNode(Object... arguments) {
            // Accepts only an empty argument list, because this node takes no child nodes at
            // construction.
            if (arguments.length == 0) {
                    return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public ClassNodes.NewNode getUncachedInstance() {
            return NewNodeGen.UNCACHED;
        }

        @Override
        public Class<ClassNodes.NewNode> getNodeClass() {
            return ClassNodes.NewNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares three plain Node entries for the class, argument array and block inputs,
            // since this node has no RubyNode children.
            return List.of(Node.class,
                            Node.class,
                            Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor signature is the empty one, which matches create().
            return List.of(
                List.of());
        }

        @NeverDefault
        public static ClassNodes.NewNode create() {
            return new NewNodeGen();
        }

        @NeverDefault
        public static ClassNodes.NewNode getUncached() {
            return NewNodeGen.UNCACHED;
        }

        public static NodeFactory<ClassNodes.NewNode> getInstance() {
            return NEW_NODE_FACTORY_INSTANCE;
        }

        /**
         * Creates instances of a class passed in at call time. Ordinary classes use two cached
         * DispatchNodes, for allocate and initialize, and singleton classes use
         * newSingletonInstance.
         */
        @GeneratedBy(ClassNodes.NewNode.class)
        public static final class NewNodeGen extends ClassNodes.NewNode {

            /**
             * Built once, when this node class is initialized, and shared by every caller of
             * getUncached and getUncachedInstance.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0b1 marks the ordinary-class path with its two dispatch helpers, and bit 0b10
             * marks the singleton path.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            /**
             * Both helpers are null until the first ordinary class is seen, and both are filled
             * during the same specialization.
             */
            @Node.Child private DispatchNode allocateNode__;
            @Node.Child private DispatchNode initializeNode__;

            private NewNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object classValue, Object[] argsValue, RootCallTarget blockValue) {
                int stateValue =  this.state_;
                // The argument array and the block are passed through unchanged. Only classValue
                // decides which path runs.
                if (stateValue != 0 /* is-state_ newInstance(Frame, RubyClass, Object[], RootCallTarget, DispatchNode, DispatchNode) || newSingletonInstance(Frame, RubyClass, Object[], RootCallTarget) */  && classValue instanceof RubyClass) {
                    RubyClass classValue_ = (RubyClass) classValue;
                    if ((stateValue & 0b1) != 0 /* is-state_0 newInstance(Frame, RubyClass, Object[], RootCallTarget, DispatchNode, DispatchNode) */ ) {
                        {
                            DispatchNode allocateNode__ = this.allocateNode__;
                            if (allocateNode__ != null) {
                                DispatchNode initializeNode__ = this.initializeNode__;
                                // Both helpers must be non-null and the class must be ordinary.
                                // Otherwise the call moves on to the singleton check or to the
                                // slow path.
                                if (initializeNode__ != null && !classValue_.isSingleton) {
                                    return newInstance(frameValue, classValue_, argsValue, blockValue, allocateNode__, initializeNode__);
                                }
                            }
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-state_1 newSingletonInstance(Frame, RubyClass, Object[], RootCallTarget) */ ) {
                        if (classValue_.isSingleton) {
                            return newSingletonInstance(frameValue, classValue_, argsValue, blockValue);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, classValue, argsValue, blockValue);
            }

            /**
             * For example, a first ordinary class adopts two DispatchNodes, allocate then
             * initialize, and sets state_ to 0b01. A first singleton class only sets 0b10.
             */
            private Object executeAndSpecialize(Frame frameValue, Object classValue, Object[] argsValue, RootCallTarget blockValue) {
                int stateValue = this.state_;
                if (classValue instanceof RubyClass) {
                    RubyClass classValue_ = (RubyClass) classValue;
                    if (!classValue_.isSingleton) {
                        // The allocate helper is adopted and published first. Each helper gets its
                        // own fence, so each is fully built before its field becomes visible.
                        DispatchNode allocateNode__ = this.insert((DispatchNode.create()));
                        Objects.requireNonNull(allocateNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.allocateNode__ = allocateNode__;
                        DispatchNode initializeNode__ = this.insert((DispatchNode.create()));
                        Objects.requireNonNull(initializeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.initializeNode__ = initializeNode__;
                        // Set only after both helper fields are written, so a recorded 0b1 means
                        // both caches are already stored.
                        this.state_ = stateValue = stateValue | 0b1 /* add-state_ newInstance(Frame, RubyClass, Object[], RootCallTarget, DispatchNode, DispatchNode) */;
                        return newInstance(frameValue, classValue_, argsValue, blockValue, allocateNode__, initializeNode__);
                    }
                    if (classValue_.isSingleton) {
                        this.state_ = stateValue = stateValue | 0b10 /* add-state_ newSingletonInstance(Frame, RubyClass, Object[], RootCallTarget) */;
                        return newSingletonInstance(frameValue, classValue_, argsValue, blockValue);
                    }
                }
                // Passes null for the child nodes because this node has none. The exception
                // instead carries the class value, the argument array and the block.
                throw new UnsupportedSpecializationException(this, null, classValue, argsValue, blockValue);
            }

            /**
             * Building the exception is kept behind a TruffleBoundary, so that code stays out of
             * compiled code for the uncached path.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisValue, Object classValue, Object argsValue, Object blockValue) {
                return new UnsupportedSpecializationException(thisValue, null, classValue, argsValue, blockValue);
            }

            /**
             * A shared variant without state. It cannot be replaced in a tree or adopted by one,
             * so the single instance can serve any number of callers.
             */
            @GeneratedBy(ClassNodes.NewNode.class)
            @DenyReplace
            private static final class Uncached extends ClassNodes.NewNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object classValue, Object[] argsValue, RootCallTarget blockValue) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Re-checks the class on every call because nothing is recorded. Ordinary
                    // classes use the uncached DispatchNode for both the allocate and the
                    // initialize calls.
                    if (classValue instanceof RubyClass) {
                        RubyClass classValue_ = (RubyClass) classValue;
                        if (!classValue_.isSingleton) {
                            return newInstance(frameValue, classValue_, argsValue, blockValue, DispatchNode.getUncached(), DispatchNode.getUncached());
                        }
                        if (classValue_.isSingleton) {
                            return newSingletonInstance(frameValue, classValue_, argsValue, blockValue);
                        }
                    }
                    // Any value that is not a RubyClass ends here.
                    throw newUnsupportedSpecializationException(this, classValue, argsValue, blockValue);
                }

            }

        }
    }
    private static final NewNodeFactory NEW_NODE_FACTORY_INSTANCE = new NewNodeFactory();

    /**
     * Factory for the class-initialization node, which has two children.
     */
    @GeneratedBy(ClassNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ClassNodes.InitializeNode> {

        private InitializeNodeFactory() {
        }

        @Override
        public ClassNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.InitializeNode> getNodeClass() {
            return ClassNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares two RubyNode children: the class to initialize, followed by the second
            // argument.
            return List.of(RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @NeverDefault
        public static ClassNodes.InitializeNode create(RubyNode[] arguments) {
            return new InitializeNodeGen(arguments);
        }

        public static NodeFactory<ClassNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Single-path node. The first value must be a RubyClass, and the second value is passed on
         * whatever its type.
         */
        @GeneratedBy(ClassNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ClassNodes.InitializeNode {

            @Node.Child private RubyNode argument0Node_;
            @Node.Child private RubyNode argument1Node_;
            @CompilerDirectives.CompilationFinal private int state_;

            private InitializeNodeGen(RubyNode[] arguments) {
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                // If the array holds fewer than two entries, argument1Node_ stays null and execute
                // fails when it evaluates that child.
                this.argument1Node_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = this.state_;
                // Both children are evaluated before the class check, so the second child still
                // runs even when the first value is rejected.
                Object argument0NodeValue_ = this.argument0Node_.execute(frameValue);
                Object argument1NodeValue_ = this.argument1Node_.execute(frameValue);
                // With only one path, any non-zero state means initialize has run before. The only
                // remaining check is the type of the first value.
                if (stateValue != 0 /* is-state_ initialize(RubyClass, Object) */  && argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    {
                        return this.initialize(argument0Value_, argument1NodeValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0NodeValue_, argument1NodeValue_);
            }

            private Object executeAndSpecialize(Object argument0NodeValue_, Object argument1NodeValue_) {
                int stateValue = this.state_;
                if (argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    // Sets the only bit, 0b1. After that the slow path is reached only for
                    // non-class first values, and they always throw.
                    this.state_ = stateValue = stateValue | 0b1 /* add-state_ initialize(RubyClass, Object) */;
                    return this.initialize(argument0Value_, argument1NodeValue_);
                }
                // Reports both child nodes and both values, for example when the first value is
                // nil rather than a class.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node_, this.argument1Node_}, argument0NodeValue_, argument1NodeValue_);
            }

        }
    }
    private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

    /**
     * Factory for the inherited-hook node.
     */
    @GeneratedBy(ClassNodes.InheritedNode.class)
    public static final class InheritedNodeFactory implements NodeFactory<ClassNodes.InheritedNode> {

        private InheritedNodeFactory() {
        }

        @Override
        public ClassNodes.InheritedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.InheritedNode> getNodeClass() {
            return ClassNodes.InheritedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @NeverDefault
        public static ClassNodes.InheritedNode create(RubyNode[] arguments) {
            return new InheritedNodeGen(arguments);
        }

        public static NodeFactory<ClassNodes.InheritedNode> getInstance() {
            return INHERITED_NODE_FACTORY_INSTANCE;
        }

        /**
         * Has no state and no type guard. Every value produced by its child goes straight to
         * inherited, so this node never throws UnsupportedSpecializationException itself.
         */
        @GeneratedBy(ClassNodes.InheritedNode.class)
        public static final class InheritedNodeGen extends ClassNodes.InheritedNode {

            @Node.Child private RubyNode argument0Node_;

            private InheritedNodeGen(RubyNode[] arguments) {
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argument0NodeValue_ = this.argument0Node_.execute(frameValue);
                return inherited(argument0NodeValue_);
            }

        }
    }
    private static final InheritedNodeFactory INHERITED_NODE_FACTORY_INSTANCE = new InheritedNodeFactory();

    /**
     * Factory for the node that lists the subclasses of a class.
     */
    @GeneratedBy(ClassNodes.SubclassesNode.class)
    public static final class SubclassesNodeFactory implements NodeFactory<ClassNodes.SubclassesNode> {

        private SubclassesNodeFactory() {
        }

        @Override
        public ClassNodes.SubclassesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.SubclassesNode> getNodeClass() {
            return ClassNodes.SubclassesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @NeverDefault
        public static ClassNodes.SubclassesNode create(RubyNode[] arguments) {
            return new SubclassesNodeGen(arguments);
        }

        public static NodeFactory<ClassNodes.SubclassesNode> getInstance() {
            return SUBCLASSES_NODE_FACTORY_INSTANCE;
        }

        /**
         * Single-path node that accepts only a RubyClass. Its slow path returns a RubyArray.
         */
        @GeneratedBy(ClassNodes.SubclassesNode.class)
        public static final class SubclassesNodeGen extends ClassNodes.SubclassesNode {

            @Node.Child private RubyNode argument0Node_;
            @CompilerDirectives.CompilationFinal private int state_;

            private SubclassesNodeGen(RubyNode[] arguments) {
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = this.state_;
                Object argument0NodeValue_ = this.argument0Node_.execute(frameValue);
                // Once bit 0b1 is set, any RubyClass goes directly to subclasses.
                if (stateValue != 0 /* is-state_ subclasses(RubyClass) */  && argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    {
                        return this.subclasses(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0NodeValue_);
            }

            /**
             * The declared RubyArray return type matches what subclasses returns. A non-class
             * input throws instead of returning an empty array.
             */
            private RubyArray executeAndSpecialize(Object argument0NodeValue_) {
                int stateValue = this.state_;
                if (argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    this.state_ = stateValue = stateValue | 0b1 /* add-state_ subclasses(RubyClass) */;
                    return this.subclasses(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node_}, argument0NodeValue_);
            }

        }
    }
    private static final SubclassesNodeFactory SUBCLASSES_NODE_FACTORY_INSTANCE = new SubclassesNodeFactory();

    /**
     * Factory for the node that reads a class's superclass.
     */
    @GeneratedBy(ClassNodes.SuperClassNode.class)
    public static final class SuperClassNodeFactory implements NodeFactory<ClassNodes.SuperClassNode> {

        private SuperClassNodeFactory() {
        }

        @Override
        public ClassNodes.SuperClassNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.SuperClassNode> getNodeClass() {
            return ClassNodes.SuperClassNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @NeverDefault
        public static ClassNodes.SuperClassNode create(RubyNode[] arguments) {
            return new SuperClassNodeGen(arguments);
        }

        public static NodeFactory<ClassNodes.SuperClassNode> getInstance() {
            return SUPER_CLASS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Single-path node that accepts only a RubyClass. Its state_ is either 0 or 0b1.
         */
        @GeneratedBy(ClassNodes.SuperClassNode.class)
        public static final class SuperClassNodeGen extends ClassNodes.SuperClassNode {

            @Node.Child private RubyNode argument0Node_;
            @CompilerDirectives.CompilationFinal private int state_;

            private SuperClassNodeGen(RubyNode[] arguments) {
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = this.state_;
                Object argument0NodeValue_ = this.argument0Node_.execute(frameValue);
                // There is only one path, so the bit check just tells apart the first call from
                // later calls.
                if (stateValue != 0 /* is-state_ getSuperClass(RubyClass) */  && argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    {
                        return this.getSuperClass(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0NodeValue_);
            }

            private Object executeAndSpecialize(Object argument0NodeValue_) {
                int stateValue = this.state_;
                if (argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    // Records the only path. From then on, a non-class value is the only thing
                    // that reaches the slow path, and it always throws.
                    this.state_ = stateValue = stateValue | 0b1 /* add-state_ getSuperClass(RubyClass) */;
                    return this.getSuperClass(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node_}, argument0NodeValue_);
            }

        }
    }
    private static final SuperClassNodeFactory SUPER_CLASS_NODE_FACTORY_INSTANCE = new SuperClassNodeFactory();

    /**
     * Factory for the node that allocates an object for a class given by its single child.
     */
    @GeneratedBy(ClassNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ClassNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public ClassNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ClassNodes.AllocateNode> getNodeClass() {
            return ClassNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @NeverDefault
        public static ClassNodes.AllocateNode create(RubyNode[] arguments) {
            return new AllocateNodeGen(arguments);
        }

        public static NodeFactory<ClassNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Single-path node that accepts only a RubyClass. Unlike AllocateInstanceNodeGen, it does
         * not split on isSingleton.
         */
        @GeneratedBy(ClassNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends ClassNodes.AllocateNode {

            @Node.Child private RubyNode argument0Node_;
            @CompilerDirectives.CompilationFinal private int state_;

            private AllocateNodeGen(RubyNode[] arguments) {
                this.argument0Node_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = this.state_;
                Object argument0NodeValue_ = this.argument0Node_.execute(frameValue);
                // Every RubyClass, singleton or ordinary, uses this one path once bit 0b1 is set.
                if (stateValue != 0 /* is-state_ allocate(RubyClass) */  && argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    {
                        return this.allocate(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0NodeValue_);
            }

            private Object executeAndSpecialize(Object argument0NodeValue_) {
                int stateValue = this.state_;
                if (argument0NodeValue_ instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0NodeValue_;
                    // Records the only path on the first RubyClass and then allocates.
                    this.state_ = stateValue = stateValue | 0b1 /* add-state_ allocate(RubyClass) */;
                    return this.allocate(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node_}, argument0NodeValue_);
            }

        }
    }
    private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

    /**
     * Returns the nine shared factories in a fixed order, in an immutable list. Adding a node type
     * means adding its factory here, or it is not included.
     */
    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        return List.of(
                NewClassNodeFactory.getInstance(),
                AllocateInstanceNodeFactory.getInstance(),
                AttachedObjectNodeFactory.getInstance(),
                NewNodeFactory.getInstance(),
                InitializeNodeFactory.getInstance(),
                InheritedNodeFactory.getInstance(),
                SubclassesNodeFactory.getInstance(),
                SuperClassNodeFactory.getInstance(),
                AllocateNodeFactory.getInstance());
    }

}
