/*
 * Collects the node factories for core Object methods, handing them out as one list that
 * getFactories fills by calling each factory's getInstance. ThreeEqualNodeFactory builds
 * ThreeEqualNode instances from a RubyContext, a SourceSection and an array of argument nodes. It
 * checks untyped arguments against its one declared signature before delegating to create. New
 * nodes begin in their uninitialized specialization, and createGeneric can produce a generic one
 * from an existing node.
 */
package org.jruby.truffle.nodes.core;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.source.SourceSection;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.runtime.RubyContext;

/*
 * Generated node factories for the core Object methods.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {
    /**
     * The private constructor keeps this holder of static members from being instantiated.
     */
    private ObjectNodesFactory() {
    }

    /**
     * Each call builds a new fixed-size list through Arrays.asList, in the order the factories are
     * written.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.asList(ThreeEqualNodeFactory.getInstance(), MatchNodeFactory.getInstance(), NotMatchNodeFactory.getInstance(), ClassNodeFactory.getInstance(), DupNodeFactory.getInstance(), ExtendNodeFactory.getInstance(), FreezeNodeFactory.getInstance(), FrozenNodeFactory.getInstance(), InstanceEvalNodeFactory.getInstance(), InstanceVariableDefinedNodeFactory.getInstance(), InstanceVariableGetNodeFactory.getInstance(), InstanceVariableSetNodeFactory.getInstance(), InstanceVariablesNodeFactory.getInstance(), IsANodeFactory.getInstance(), MethodsNodeFactory.getInstance(), NilNodeFactory.getInstance(), ObjectIDNodeFactory.getInstance(), PublicMethodsNodeFactory.getInstance(), RespondToNodeFactory.getInstance(), RespondToMissingNodeFactory.getInstance(), SingletonClassMethodNodeFactory.getInstance(), SingletonMethodsNodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }

    @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
    public static final class ThreeEqualNodeFactory implements NodeFactory<ObjectNodes.ThreeEqualNode> {

        /**
         * Stays null until the first getInstance call stores the shared factory.
         */
        private static ThreeEqualNodeFactory threeEqualNodeFactoryInstance;

        private ThreeEqualNodeFactory() {
        }

        @Override
        public ObjectNodes.ThreeEqualNode createNode(Object... arguments) {
            // Exactly three arguments are needed, and each may be null or of the matching type, so
            // a null slot passes the check. Two arguments, or a String in the second slot, reach
            // the exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.ThreeEqualNode> getNodeClass() {
            return ObjectNodes.ThreeEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // This single signature mirrors the type check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Lists two RubyNode entries as the execution signature, separate from the constructor
            // signature.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static ObjectNodes.ThreeEqualNode createGeneric(ObjectNodes.ThreeEqualNode thisNode) {
            // Builds the generic specialization from an existing node.
            return ThreeEqualGenericNode.createSpecialization(thisNode);
        }

        public static ObjectNodes.ThreeEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // A freshly created node always starts in the uninitialized specialization.
            return ThreeEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.ThreeEqualNode> getInstance() {
            // The factory is built on the first call and reused afterwards.
            if (threeEqualNodeFactoryInstance == null) {
                threeEqualNodeFactoryInstance = new ThreeEqualNodeFactory();
            }

            return threeEqualNodeFactoryInstance;
        }

    }
}
