/*
 * Supplies one lazily created factory for a binary test node that combines two BaseNode children
 * through a single executeForeign case, which accepts only two TruffleObject values. createNode or
 * create builds the node from a NodeFactory and the two children, and the factory goes to the
 * superclass constructor. execute and executeBinary take a fast path while the executeForeign bit
 * is set and both values qualify. Otherwise they fall to executeAndSpecialize, which either
 * enables the case under the node lock or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(NodeFactoryParametrizedTypesTest.class)
public final class NodeFactoryParametrizedTypesTestFactory {

    /**
     * Single-element list that holds the BinaryNode factory singleton.
     */
    public static List<NodeFactory<NodeFactoryParametrizedTypesTest.BinaryNode>> getFactories() {
        return Collections.<NodeFactory<NodeFactoryParametrizedTypesTest.BinaryNode>> singletonList(BinaryNodeFactory.getInstance());
    }

    @GeneratedBy(NodeFactoryParametrizedTypesTest.BinaryNode.class)
    static final class BinaryNodeFactory implements NodeFactory<NodeFactoryParametrizedTypesTest.BinaryNode> {

        private BinaryNodeFactory() {
        }

        @Override
        public Class<NodeFactoryParametrizedTypesTest.BinaryNode> getNodeClass() {
            return NodeFactoryParametrizedTypesTest.BinaryNode.class;
        }

        @Override
        public List getExecutionSignature() {
            // Two execution slots, one per BaseNode child; the NodeFactory argument appears only
            // in the node signature.
            return Arrays.asList(NodeFactoryParametrizedTypesTest.BaseNode.class, NodeFactoryParametrizedTypesTest.BaseNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(NodeFactory.class, NodeFactoryParametrizedTypesTest.BaseNode.class, NodeFactoryParametrizedTypesTest.BaseNode.class));
        }

        @Override
        public NodeFactoryParametrizedTypesTest.BinaryNode createNode(Object... arguments) {
            // Requires exactly three arguments: a NodeFactory, then two BaseNodes, each of which
            // may be null. Any other shape throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof NodeFactory<?>) && (arguments[1] == null || arguments[1] instanceof NodeFactoryParametrizedTypesTest.BaseNode) &&
                            (arguments[2] == null || arguments[2] instanceof NodeFactoryParametrizedTypesTest.BaseNode)) {
                return create((NodeFactory<? extends NodeFactoryParametrizedTypesTest.BinaryNode>) arguments[0], (NodeFactoryParametrizedTypesTest.BaseNode) arguments[1],
                                (NodeFactoryParametrizedTypesTest.BaseNode) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Builds the factory on the first call and returns the cached instance afterwards.
         */
        static NodeFactory<NodeFactoryParametrizedTypesTest.BinaryNode> getInstance() {
            if (binaryNodeFactoryInstance == null) {
                binaryNodeFactoryInstance = new BinaryNodeFactory();
            }
            return binaryNodeFactoryInstance;
        }

        private static BinaryNodeFactory binaryNodeFactoryInstance;

        public static NodeFactoryParametrizedTypesTest.BinaryNode create(NodeFactory<? extends NodeFactoryParametrizedTypesTest.BinaryNode> factory, NodeFactoryParametrizedTypesTest.BaseNode left,
                        NodeFactoryParametrizedTypesTest.BaseNode right) {
            return new BinaryNodeGen(factory, left, right);
        }

        @GeneratedBy(NodeFactoryParametrizedTypesTest.BinaryNode.class)
        static final class BinaryNodeGen extends NodeFactoryParametrizedTypesTest.BinaryNode {

            @Child private NodeFactoryParametrizedTypesTest.BaseNode left;
            @Child private NodeFactoryParametrizedTypesTest.BaseNode right;

            /**
             * Bit 0 marks a node that has not specialized yet, hence the start value 1; bit 0b10
             * marks executeForeign as active. Only executeAndSpecialize writes it.
             */
            @CompilerDirectives.CompilationFinal private int state = 1;

            private BinaryNodeGen(NodeFactory<? extends NodeFactoryParametrizedTypesTest.BinaryNode> factory, NodeFactoryParametrizedTypesTest.BaseNode left, NodeFactoryParametrizedTypesTest.BaseNode right) {
                super(factory);
                this.left = left;
                this.right = right;
            }

            /**
             * Works on values the caller already computed and does not run the children. If the
             * case is inactive or either value is not a TruffleObject, it specializes, which may
             * throw.
             */
            Object executeBinary(Object leftValue, Object rightValue) {
                int state = this.state;
                if ((state & 0b10) != 0 /* is-active executeForeign(TruffleObject, TruffleObject) */ &&
                                leftValue instanceof TruffleObject) {
                    TruffleObject leftValue_ = (TruffleObject) leftValue;
                    if (rightValue instanceof TruffleObject) {
                        TruffleObject rightValue_ = (TruffleObject) rightValue;
                        return executeForeign(leftValue_, rightValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue, rightValue);
            }

            /**
             * Evaluates left before right, then dispatches the same way as executeBinary. On the
             * first call state is 1, so it always goes to executeAndSpecialize.
             */
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                Object leftValue = left.execute(frameValue);
                Object rightValue = right.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active executeForeign(TruffleObject, TruffleObject) */ &&
                                leftValue instanceof TruffleObject) {
                    TruffleObject leftValue_ = (TruffleObject) leftValue;
                    if (rightValue instanceof TruffleObject) {
                        TruffleObject rightValue_ = (TruffleObject) rightValue;
                        return executeForeign(leftValue_, rightValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue, rightValue);
            }

            /**
             * Enables executeForeign when both values are TruffleObject instances, releasing the
             * lock before calling it. Otherwise it throws, reporting the two children and the
             * offending values, and the finally block frees the lock that is still held. A
             * TruffleObject on the left and an Integer on the right leaves this.state unchanged
             * and throws.
             */
            private Object executeAndSpecialize(Object leftValue, Object rightValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state & 0xfffffffe /* clear uninitialized marker */;
                    if (leftValue instanceof TruffleObject) {
                        TruffleObject leftValue_ = (TruffleObject) leftValue;
                        if (rightValue instanceof TruffleObject) {
                            TruffleObject rightValue_ = (TruffleObject) rightValue;
                            this.state = state = state | 0b10 /* add-active executeForeign(TruffleObject, TruffleObject) */;
                            lock.unlock();
                            hasLock = false;
                            return executeForeign(leftValue_, rightValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.left, this.right}, leftValue, rightValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only one case exists, so any bit left after clearing the marker means MONOMORPHIC;
             * POLYMORPHIC is never reported.
             */
            public NodeCost getCost() {
                int state = this.state & 0xfffffffe /* clear uninitialized marker */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }
    }
}
