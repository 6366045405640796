/*
 * Builds and runs the specializing nodes for two SourceSectionTest node classes, each handed out
 * by a lazily created singleton NodeFactory that getFactories lists. MutableSourceSectionNodeGen
 * chooses among do1, do2, do3 and do4 by the integer value of its child a_, while
 * NodeWithFixedSourceSectionNodeGen sends every integer child value to do0. Both nodes keep a bit
 * set in state_: bit 0 marks a node that has not specialized yet, and each higher bit marks one
 * activated path. Fast paths read state_ once and test its bits, and anything unmatched goes to
 * executeAndSpecialize, which sets a bit under the node lock and then runs the chosen path.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.SourceSectionTest.MutableSourceSectionNode;
import com.oracle.truffle.api.dsl.test.SourceSectionTest.NodeWithFixedSourceSection;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(SourceSectionTest.class)
public final class SourceSectionTestFactory {

    /**
     * Both entries come from getInstance, so repeated calls return the same two factory objects.
     */
    public static List<NodeFactory<? extends ValueNode>> getFactories() {
        return Arrays.<NodeFactory<? extends ValueNode>> asList(MutableSourceSectionNodeFactory.getInstance(),
                        NodeWithFixedSourceSectionFactory.getInstance());
    }

    @GeneratedBy(SourceSectionTest.MutableSourceSectionNode.class)
    static final class MutableSourceSectionNodeFactory implements NodeFactory<SourceSectionTest.MutableSourceSectionNode> {

        private MutableSourceSectionNodeFactory() {
        }

        @Override
        public Class<SourceSectionTest.MutableSourceSectionNode> getNodeClass() {
            return SourceSectionTest.MutableSourceSectionNode.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public SourceSectionTest.MutableSourceSectionNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a ValueNode; any other count or type,
            // such as two arguments or a String, ends in IllegalArgumentException instead of a
            // ClassCastException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and stores it in the outer static field
         * mutableSourceSectionNodeFactoryInstance; later calls return that stored object.
         */
        static NodeFactory<SourceSectionTest.MutableSourceSectionNode> getInstance() {
            if (mutableSourceSectionNodeFactoryInstance == null) {
                mutableSourceSectionNodeFactoryInstance = new MutableSourceSectionNodeFactory();
            }
            return mutableSourceSectionNodeFactoryInstance;
        }

        public static SourceSectionTest.MutableSourceSectionNode create(ValueNode a) {
            return new MutableSourceSectionNodeGen(a);
        }

        @GeneratedBy(SourceSectionTest.MutableSourceSectionNode.class)
        static final class MutableSourceSectionNodeGen extends MutableSourceSectionNode {

            /**
             * Child whose value decides the path; it is read through executeInt on the int-only
             * route and through execute on the generic one.
             */
            @Node.Child private ValueNode a_;

            /**
             * Bit 0b1 means not yet specialized, and 0b10, 0b100, 0b1000 and 0b10000 mark do1,
             * do2, do3 and do4 as active; apart from the constructor, it is written only inside
             * executeAndSpecialize while the node lock is held.
             */
            @CompilationFinal private int state_;

            private MutableSourceSectionNodeGen(ValueNode a) {
                // Starting with bit 0 set forces the first execute onto execute_generic1, where no
                // path bit matches, so the call falls through to executeAndSpecialize.
                this.state_ = 1;
                this.a_ = a;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                // Mask 0b10001 covers the uninitialized bit and do4; only when both are clear can
                // the child run as a plain int, since do1 to do3 all take ints. Example: state
                // 0b110 gives 0, so execute_int0 runs; state 0b10010 takes the generic route.
                if ((state & 0b10001) == 0 /* only-active */) {
                    return this.execute_int0(frameValue, state);
                } else {
                    return this.execute_generic1(frameValue, state);
                }
            }

            private Object execute_int0(VirtualFrame frameValue, int state) {
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child's non-int result arrives boxed in the exception, and
                    // executeAndSpecialize activates do4 for it unless it is an integer from 1 to
                    // 3.
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-active */ && aValue_ == 1) {
                    return do1(aValue_);
                }
                if ((state & 0b100) != 0 /* is-active */ && aValue_ == 2) {
                    return do2(aValue_);
                }
                if ((state & 0b1000) != 0 /* is-active */ && aValue_ == 3) {
                    return do3(aValue_);
                }
                // Reached for an int with no matching active bit, for example value 2 while only
                // 0b10 is set; compiled code is invalidated before state_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object aValue = this.a_.execute(frameValue);
                // The 0b1110 test skips the integer check entirely while none of do1 to do3 has
                // been activated.
                if ((state & 0b1110) != 0 /* is-active do1 || do2 || do3 */ && SimpleTypes.isInteger(aValue)) {
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    if ((state & 0b10) != 0 /* is-active */ && aValue_ == 1) {
                        return do1(aValue_);
                    }
                    if ((state & 0b100) != 0 /* is-active */ && aValue_ == 2) {
                        return do2(aValue_);
                    }
                    if ((state & 0b1000) != 0 /* is-active */ && aValue_ == 3) {
                        return do3(aValue_);
                    }
                }
                // fallbackGuard_ rejects the integers 1, 2 and 3, so do4 never takes a value that
                // one of the other three paths would handle, even when that path is not yet
                // active.
                if ((state & 0b10000) != 0 /* is-active */ && fallbackGuard_(aValue)) {
                    return do4(aValue);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = this.state_;
                // Once do4 is active the result need not be an int, so the call goes through
                // execute and SimpleTypesGen.expectInteger instead of the int-only checks below.
                if ((state & 0b10000) != 0 /* is-active */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b10) != 0 /* is-active */ && aValue_ == 1) {
                    return do1(aValue_);
                }
                if ((state & 0b100) != 0 /* is-active */ && aValue_ == 2) {
                    return do2(aValue_);
                }
                if ((state & 0b1000) != 0 /* is-active */ && aValue_ == 3) {
                    return do3(aValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(aValue_));
            }

            /**
             * Holds the node lock while reading and writing state_ and releases it before calling
             * the chosen path, so a path body never runs under the lock; hasLock keeps the finally
             * block from unlocking a second time.
             */
            private Object executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clearing bit 0 here means the first specialization also marks the node as
                    // initialized. Example: from the initial state 1 with value 2, state_ becomes
                    // 0b100.
                    int state = state_ & 0b11111111111111111111111111111110 /* remove-active */;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        if (aValue_ == 1) {
                            state_ = state | 0b10 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        } else if (aValue_ == 2) {
                            state_ = state | 0b100 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do2(aValue_);
                        } else if (aValue_ == 3) {
                            state_ = state | 0b1000 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do3(aValue_);
                        }
                    }
                    // Every value not matched above lands on do4, whether it is a non-integer or
                    // an integer other than 1 to 3.
                    state_ = state | 0b10000 /* set-active */;
                    lock.unlock();
                    hasLock = false;
                    return do4(aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With bit 0 stripped, a state of 0 means no path has ever been activated.
                int state = this.state_ & 0b11111111111111111111111111111110 /* remove-active */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so the result is 0 only when at most
                    // one path bit is set. Example: 0b110 & 0b101 = 0b100, so the node is
                    // POLYMORPHIC; 0b1000 & 0b111 = 0, so it is MONOMORPHIC.
                    if ((state & 0b11110 /* only-active do1 || do2 || do3 || do4 */ & (state & 0b11110 /* only-active do1 || do2 || do3 || do4 */) - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

            /**
             * Follows the branch order of executeAndSpecialize: it returns true for any
             * non-integer and for every integer other than 1, 2 and 3.
             */
            private static boolean fallbackGuard_(Object aValue) {
                if (SimpleTypes.isInteger(aValue)) {
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    if (aValue_ == 1) {
                        return false;
                    }
                    aValue_ = SimpleTypes.asInteger(aValue);
                    if (aValue_ == 2) {
                        return false;
                    }
                    aValue_ = SimpleTypes.asInteger(aValue);
                    if (aValue_ == 3) {
                        return false;
                    }
                }
                return true;
            }
        }

    }

    @GeneratedBy(SourceSectionTest.NodeWithFixedSourceSection.class)
    static final class NodeWithFixedSourceSectionFactory implements NodeFactory<SourceSectionTest.NodeWithFixedSourceSection> {

        private NodeWithFixedSourceSectionFactory() {
        }

        @Override
        public Class<SourceSectionTest.NodeWithFixedSourceSection> getNodeClass() {
            return SourceSectionTest.NodeWithFixedSourceSection.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            // The SourceSection is a constructor argument passed to the superclass rather than an
            // executed child, so it appears here but not in the execution signature.
            return Arrays.asList(Arrays.asList(SourceSection.class, ValueNode.class));
        }

        @Override
        public SourceSectionTest.NodeWithFixedSourceSection createNode(Object... arguments) {
            // Needs exactly two arguments, a SourceSection or null followed by a ValueNode or
            // null; anything else throws IllegalArgumentException.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof SourceSection) && (arguments[1] == null || arguments[1] instanceof ValueNode)) {
                return create((SourceSection) arguments[0], (ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<SourceSectionTest.NodeWithFixedSourceSection> getInstance() {
            if (nodeWithFixedSourceSectionFactoryInstance == null) {
                nodeWithFixedSourceSectionFactoryInstance = new NodeWithFixedSourceSectionFactory();
            }
            return nodeWithFixedSourceSectionFactoryInstance;
        }

        public static SourceSectionTest.NodeWithFixedSourceSection create(SourceSection sourceSection, ValueNode a) {
            return new NodeWithFixedSourceSectionNodeGen(sourceSection, a);
        }

        @GeneratedBy(SourceSectionTest.NodeWithFixedSourceSection.class)
        static final class NodeWithFixedSourceSectionNodeGen extends NodeWithFixedSourceSection {

            @Node.Child private ValueNode a_;

            @CompilationFinal private int state_;

            private NodeWithFixedSourceSectionNodeGen(SourceSection sourceSection, ValueNode a) {
                super(sourceSection);
                // As in the mutable node, bit 0 marks the node as unspecialized until the first
                // call reaches executeAndSpecialize.
                this.state_ = 1;
                this.a_ = cast(a);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child produced a non-int, so executeAndSpecialize either activates do0
                    // for an integer value or throws UnsupportedSpecializationException naming a_
                    // and the value.
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-active */) {
                    return do0(aValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reached only before the first specialization, since 0b10 is the only path bit
                // and it covers every int.
                return executeAndSpecialize(aValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Every result is an int, so the generic entry just boxes the result of
                // executeInt.
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110 /* remove-active */;
                    // There is no fallback path here: a non-integer leaves state_ unchanged and
                    // fails with UnsupportedSpecializationException.
                    if (!SimpleTypes.isInteger(aValue)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                    }
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    this.state_ = state | 0b10 /* set-active */;
                    lock.unlock();
                    hasLock = false;
                    return do0(aValue_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0b11111111111111111111111111111110 /* remove-active */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Only one path bit exists, so any initialized state counts as MONOMORPHIC and
                    // POLYMORPHIC is never returned.
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

    }

    /**
     * Set by MutableSourceSectionNodeFactory.getInstance and null until its first call.
     */
    private static MutableSourceSectionNodeFactory mutableSourceSectionNodeFactoryInstance;

    /**
     * Set by NodeWithFixedSourceSectionFactory.getInstance and null until its first call.
     */
    private static NodeWithFixedSourceSectionFactory nodeWithFixedSourceSectionFactoryInstance;

}
