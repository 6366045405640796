/*
 * Builds the Truffle nodes for three Ruby Time operations (subtracting two times to a double,
 * producing the current time, and converting a time to a string) and hands out one factory per
 * operation. Sub and ToS nodes start uninitialized: on first execution they evaluate their child
 * nodes and rewrite themselves into a RubyTime-specialized node when the values are RubyTime, or
 * into a generic node otherwise. A specialized node drops to the generic node once a child yields
 * something else. The generic node keeps checking types on each call and throws
 * UnsupportedSpecializationException when they do not match. The child-node array is carried from
 * node to node across each rewrite.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyTypesGen;

@GeneratedBy(TimeNodes.class)
public final class TimeNodesFactory {

    private TimeNodesFactory() {
    }

    /**
     * Returns the factories in the order Sub, Now, ToS, each taken from its lazily created
     * instance, so repeated calls hand back the same factory objects.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(SubNodeFactory.getInstance(), NowNodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }

    @GeneratedBy(TimeNodes.SubNode.class)
    public static final class SubNodeFactory implements NodeFactory<TimeNodes.SubNode> {

        @Override
        public TimeNodes.SubNode createNode(Object... arguments) {
            // Accepts exactly three arguments. A null passes the check for any slot, so create may
            // receive null context, section or children. A wrong count, such as two arguments, or
            // a wrong type ends in IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TimeNodes.SubNode> getNodeClass() {
            return TimeNodes.SubNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor shape, which matches the parameters of create.
            return Arrays.asList(Arrays.<Class<?>>asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Sub reads two child values, arguments[0] and arguments[1], so two RubyNode entries
            // are listed.
            return Arrays.<Class<? extends Node>>asList(org.jruby.truffle.nodes.RubyNode.class, org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Final, most general state, reached from the uninitialized or RubyTime node and not
         * rewritten again. It evaluates both children as plain Objects and lets executeGeneric0
         * either subtract or throw.
         */
        @GeneratedBy(TimeNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SubGenericNode extends SubBaseNode {

            SubGenericNode(SubBaseNode previousNode0) {
                super(previousNode0);
            }

            @Override
            public double executeFloat(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children run, first 0 and then 1, before any type check, so the second
                // operand's evaluation happens even when the first is not a time.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return this.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // Boxes the double result. An UnexpectedResultException carries the value that was
                // actually produced, so that value is returned instead.
                try {
                    double value_ = this.executeFloat(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TimeNodes.SubNode createSpecialization(TimeNodes.SubNode current) {
                return new SubGenericNode((SubBaseNode) current);
            }
        }

        /**
         * Fast state for the case where both operands have so far been RubyTime. It asks each
         * child for a RubyTime directly instead of a generic Object.
         */
        @GeneratedBy(TimeNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubRubyTimeNode extends SubBaseNode {

            SubRubyTimeNode(SubBaseNode previousNode0) {
                super(previousNode0);
            }

            @Override
            public double executeFloat(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyTime arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyTime(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first child did not give a RubyTime, so the second child is still
                    // evaluated to have both values for the rewrite. A minimumState of 1 rules out
                    // re-entering this specialization, so the node becomes generic.
                    Object arguments1Value2 = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value2, "Expected arguments0Value instanceof RubyTime");
                }
                org.jruby.truffle.runtime.core.RubyTime arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyTime(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Here the first operand is already a RubyTime. Only the second failed, and
                    // its real value comes from the exception, so child 0 is not evaluated a
                    // second time.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyTime");
                }
                return super.sub(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    double value_ = this.executeFloat(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TimeNodes.SubNode createSpecialization(TimeNodes.SubNode current) {
                return new SubRubyTimeNode((SubBaseNode) current);
            }
        }

        /**
         * State that create returns. It holds no type assumption and rewrites itself on its first
         * execution.
         */
        @GeneratedBy(TimeNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SubUninitializedNode extends SubBaseNode {

            SubUninitializedNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public double executeFloat(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, because this node is about to be
                // replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // minimumState 0 still allows the RubyTime specialization to be chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    double value_ = this.executeFloat(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TimeNodes.SubNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new SubUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(TimeNodes.SubNode.class)
        private abstract static class SubBaseNode extends TimeNodes.SubNode {

            /**
             * Child nodes that produce the operands. They are shared by every state this node
             * passes through.
             */
            @Node.Children
            protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            /**
             * Picks the replacement node and also computes the current call's result on it, so the
             * call that triggered the rewrite still returns a value. For example, with
             * minimumState 0 and two RubyTime values the node becomes SubRubyTimeNode and sub
             * runs. With minimumState 1, coming from a failed RubyTime node, it becomes
             * SubGenericNode even if both values are now times.
             */
            protected final double executeAndSpecialize0(int minimumState, com.oracle.truffle.api.frame.VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Marks this rewrite path as interpreter-only; it must not become part of compiled
                // code.
                com.oracle.truffle.api.CompilerAsserts.neverPartOfCompilation();
                String message = SubBaseNode.createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyTime(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyTime(arguments1Value)) {
                    org.jruby.truffle.runtime.core.RubyTime arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyTime(arguments0Value);
                    org.jruby.truffle.runtime.core.RubyTime arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyTime(arguments1Value);
                    return this.replace((SubBaseNode) SubRubyTimeNode.createSpecialization(this), message).sub(arguments0Value_, arguments1Value_);
                } else {
                    return this.replace((SubBaseNode) SubGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Checks the types again on every call. A pair in which either value is not a RubyTime
             * ends in UnsupportedSpecializationException, which names both child nodes and the
             * values they produced.
             */
            @com.oracle.truffle.api.CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyTime(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyTime(arguments1Value)) {
                    org.jruby.truffle.runtime.core.RubyTime arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyTime(arguments0Value);
                    org.jruby.truffle.runtime.core.RubyTime arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyTime(arguments1Value);
                    return super.sub(arguments0Value_, arguments1Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Constructor for the initial node; it keeps the given child array as is.
             */
            SubBaseNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used during a rewrite. It copies the node state through the superclass and gives the
             * new node its own clone of the child array, which is shallow, so the same child nodes
             * are kept.
             */
            SubBaseNode(SubBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Only builds the longer text when DetailedRewriteReasons is set; otherwise the bare
             * reason is used. For example, with a time and null the text is "reason
             * (arguments0Value = t (RubyTime), arguments1Value = null)". A null value gets no
             * class name.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Factory instance created on first use by getInstance.
         */
        private static SubNodeFactory subNodeFactoryInstance;

        public static NodeFactory<TimeNodes.SubNode> getInstance() {
            if (subNodeFactoryInstance == null) {
                subNodeFactoryInstance = new SubNodeFactory();
            }
            return subNodeFactoryInstance;
        }

        /**
         * New nodes always begin in the uninitialized state.
         */
        public static TimeNodes.SubNode create(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return SubUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Puts an existing Sub node straight into the generic state. The cast requires thisNode to
         * be one of this factory's own node classes.
         */
        public static TimeNodes.SubNode createGeneric(TimeNodes.SubNode thisNode) {
            return SubGenericNode.createSpecialization(thisNode);
        }

        private SubNodeFactory() {
        }

    }
    /**
     * Factory for the node that produces the current time. It has a single state, with no
     * uninitialized stage and no rewrites.
     */
    @GeneratedBy(TimeNodes.NowNode.class)
    public static final class NowNodeFactory implements NodeFactory<TimeNodes.NowNode> {

        @Override
        public TimeNodes.NowNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TimeNodes.NowNode> getNodeClass() {
            return TimeNodes.NowNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because Now reads no child values at execution.
            return Arrays.<Class<? extends Node>>asList();
        }

        /**
         * Only state of the Now node. create returns it directly.
         */
        @GeneratedBy(TimeNodes.NowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NowDefaultNode extends NowBaseNode {

            NowDefaultNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyTime executeRubyTime(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // Result comes from the inherited now(); no child is evaluated.
                return super.now();
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // Returns the RubyTime as an Object. If an UnexpectedResultException occurs, its
                // carried result is returned instead.
                try {
                    org.jruby.truffle.runtime.core.RubyTime value_ = this.executeRubyTime(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TimeNodes.NowNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new NowDefaultNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(TimeNodes.NowNode.class)
        private abstract static class NowBaseNode extends TimeNodes.NowNode {

            @Node.Children
            protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            /**
             * Passes context and section to the superclass and keeps the given child array.
             */
            NowBaseNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * Factory instance created on first use by getInstance.
         */
        private static NowNodeFactory nowNodeFactoryInstance;

        public static NodeFactory<TimeNodes.NowNode> getInstance() {
            if (nowNodeFactoryInstance == null) {
                nowNodeFactoryInstance = new NowNodeFactory();
            }
            return nowNodeFactoryInstance;
        }

        /**
         * Builds the single Now state directly.
         */
        public static TimeNodes.NowNode create(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return NowDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        private NowNodeFactory() {
        }

    }
    /**
     * Factory for the time-to-string node. It has the same three-state scheme as Sub but a single
     * child.
     */
    @GeneratedBy(TimeNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<TimeNodes.ToSNode> {

        @Override
        public TimeNodes.ToSNode createNode(Object... arguments) {
            // Same argument check as Sub: three arguments of the listed types, with null allowed
            // in any slot.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TimeNodes.ToSNode> getNodeClass() {
            return TimeNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child value, the time to convert.
            return Arrays.<Class<? extends Node>>asList(org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Final state. It evaluates the child as an Object and delegates to executeGeneric0, with
         * no further rewrites.
         */
        @GeneratedBy(TimeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ToSBaseNode {

            ToSGenericNode(ToSBaseNode previousNode0) {
                super(previousNode0);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyString executeString(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return this.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // Returns the RubyString. If an UnexpectedResultException occurs, its carried
                // result is passed through as the answer.
                try {
                    org.jruby.truffle.runtime.core.RubyString value_ = this.executeString(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TimeNodes.ToSNode createSpecialization(TimeNodes.ToSNode current) {
                return new ToSGenericNode((ToSBaseNode) current);
            }
        }

        /**
         * Fast state used while the child keeps producing a RubyTime.
         */
        @GeneratedBy(TimeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSRubyTimeNode extends ToSBaseNode {

            ToSRubyTimeNode(ToSBaseNode previousNode0) {
                super(previousNode0);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyString executeString(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyTime arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyTime(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child yielded some other value, carried in the exception. minimumState 1
                    // forces the generic node, and that value is reused instead of evaluating the
                    // child again.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyTime");
                }
                // Calls the inherited toS with the already-typed time.
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    org.jruby.truffle.runtime.core.RubyString value_ = this.executeString(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TimeNodes.ToSNode createSpecialization(TimeNodes.ToSNode current) {
                return new ToSRubyTimeNode((ToSBaseNode) current);
            }
        }

        /**
         * Initial state returned by create. It rewrites itself on first execution.
         */
        @GeneratedBy(TimeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ToSBaseNode {

            ToSUninitializedNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyString executeString(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // Drops out of compiled code and invalidates it before the node is replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // minimumState 0 lets a RubyTime value select the specialized node.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    org.jruby.truffle.runtime.core.RubyString value_ = this.executeString(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TimeNodes.ToSNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new ToSUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(TimeNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends TimeNodes.ToSNode {

            /**
             * Single child holding the time operand. It is carried across rewrites.
             */
            @Node.Children
            protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            /**
             * Replaces this node and finishes the current call on the replacement. For example, a
             * RubyTime from the uninitialized node (state 0) gives ToSRubyTimeNode, while any call
             * from ToSRubyTimeNode (state 1) gives ToSGenericNode.
             */
            protected final org.jruby.truffle.runtime.core.RubyString executeAndSpecialize0(int minimumState, com.oracle.truffle.api.frame.VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Asserts this rewrite path runs only in the interpreter.
                com.oracle.truffle.api.CompilerAsserts.neverPartOfCompilation();
                String message = ToSBaseNode.createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyTime(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyTime arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyTime(arguments0Value);
                    return this.replace((ToSBaseNode) ToSRubyTimeNode.createSpecialization(this), message).toS(arguments0Value_);
                } else {
                    return this.replace((ToSBaseNode) ToSGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }

            /**
             * A non-RubyTime value is reported through UnsupportedSpecializationException,
             * together with the child node that produced it.
             */
            @com.oracle.truffle.api.CompilerDirectives.SlowPath
            protected final org.jruby.truffle.runtime.core.RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyTime(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyTime arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyTime(arguments0Value);
                    return super.toS(arguments0Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0]}, arguments0Value);
                }
            }

            ToSBaseNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor for rewrites. It clones the child array so the new node holds its
             * own array of the same child nodes.
             */
            ToSBaseNode(ToSBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Adds the value and its simple class name only when DetailedRewriteReasons is on. For
             * example, "Uninitialized monomorphic (arguments0Value = null)" for a null, which gets
             * no class name.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Factory instance created on first use by getInstance.
         */
        private static ToSNodeFactory toSNodeFactoryInstance;

        public static NodeFactory<TimeNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        /**
         * Every new ToS node starts uninitialized.
         */
        public static TimeNodes.ToSNode create(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Moves an existing ToS node straight to the generic state. The cast needs thisNode to be
         * one of this factory's own node classes.
         */
        public static TimeNodes.ToSNode createGeneric(TimeNodes.ToSNode thisNode) {
            return ToSGenericNode.createSpecialization(thisNode);
        }

        private ToSNodeFactory() {
        }

    }
}
