/*
 * Supplies NodeFactory singletons for five node classes, and the concrete node subclasses those
 * factories build. Each built node keeps a small bit field in state_: bit 1 means no
 * specialization has been chosen yet, and bit 2 means its single specialization is active. On the
 * first execution bit 2 is clear, so the call goes through executeAndSpecialize. That method takes
 * the node's lock, checks the child value where there is one, swaps bit 1 for bit 2 and then calls
 * the specialization. Later executions call the specialization directly, and getCost reads the
 * same bits to report the node's state.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(NameDuplicationTest.class)
public final class NameDuplicationTestFactory {

    @GeneratedBy(NameDuplicationTest.Test0.class)
    static final class Test0Factory implements NodeFactory<NameDuplicationTest.Test0> {

        private Test0Factory() {
        }

        @Override
        public Class<NameDuplicationTest.Test0> getNodeClass() {
            return NameDuplicationTest.Test0.class;
        }

        @Override
        public List getExecutionSignature() {
            // Names one ValueNode child as the execution input; AddNodeFactory returns an empty
            // list here because its node has no children.
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            // Only one constructor shape is offered, so the outer list holds a single inner list
            // naming one ValueNode.
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public NameDuplicationTest.Test0 createNode(Object... arguments) {
            // Accepts exactly one argument, which may be null or any ValueNode; createNode() with
            // no arguments or createNode("x") falls through to the IllegalArgumentException, and a
            // null argument is passed on to create unchanged.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Holds the factory once it has been built; getFactories reaches it only through
         * getInstance.
         */
        private static Test0Factory test0FactoryInstance;

        static NodeFactory<com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test0> getInstance() {
            // Built on the first call and returned unchanged on every later call.
            if (test0FactoryInstance == null) {
                test0FactoryInstance = new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test0Factory();
            }
            return test0FactoryInstance;
        }

        /**
         * Each call wraps the given child in a fresh Test0NodeGen, unlike getInstance, which
         * reuses one factory.
         */
        public static NameDuplicationTest.Test0 create(TypeSystemTest.ValueNode child0) {
            return new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test0Factory.Test0NodeGen(child0);
        }

        @GeneratedBy(com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test0.class)
        static final class Test0NodeGen extends NameDuplicationTest.Test0 {

            @Child private TypeSystemTest.ValueNode child0_;
            /**
             * Bit field read on every execution: 1 means not yet specialized, 2 means base(int) is
             * active. CompilationFinal lets compiled code fold it as a constant, so the normal
             * path invalidates compiled code before executeAndSpecialize changes it.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private Test0NodeGen(TypeSystemTest.ValueNode child0) {
                // Starts with only the uninitialized bit set, so getCost reports UNINITIALIZED
                // until the first execution.
                this.state_ = 1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // Reads state_ once into a local, so the test below works on a single consistent
                // value.
                int state = state_;
                int child0Value_;
                try {
                    // Asks the child for an int directly; when the child produces another kind of
                    // value it throws UnexpectedResultException carrying that value.
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The non-int result goes to executeAndSpecialize as an Object, where the
                    // isInteger check decides whether it can still be used or must be rejected.
                    return executeAndSpecialize(ex.getResult());
                }
                // Fast path: with bit 2 set, the int goes straight to base with no locking.
                if ((state & 2) != 0 /* is-active Test0.base(int) */) {
                    return base(child0Value_);
                }
                // Reached only while unspecialized; invalidating first drops compiled code that
                // assumed the old state_ before the state is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Generic entry point: the int from executeInt is boxed, so both entry points
                // share the same specialization logic.
                return executeInt(frameValue);
            }

            /**
             * Activates base(int) for the given child value. The node lock guards the
             * read-modify-write of state_, so concurrent first executions cannot interleave their
             * updates.
             */
            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                // Tracks whether the lock is still held, so the finally block releases it at most
                // once.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Re-reads state_ under the lock, because another thread may have changed it
                    // since executeInt read it.
                    int state = state_;
                    // A value that SimpleTypes does not accept as an integer has no matching
                    // specialization; the exception reports the child and its value, and state_ is
                    // left unchanged.
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{child0_}, new Object[]{child0Value});
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Clears bit 1 and sets bit 2: from the initial 1, 1 & 0xfffffffe gives 0 and
                    // 0 | 2 gives 2. If another thread already set bit 2, the result is still 2.
                    state_ = state = state & 0xfffffffe | 2 /* add-active Test0.base(int) */;
                    // Releases the lock before calling base, so the specialization runs without
                    // holding it; setting hasLock to false stops the finally block from unlocking
                    // a second time.
                    lock.unlock();
                    hasLock = false;
                    return base(child0Value_);
                } finally {
                    // Covers the exits that still hold the lock, such as the thrown
                    // UnsupportedSpecializationException.
                    if (hasLock) lock.unlock();
                }
            }

            @Override
            public NodeCost getCost() {
                // Masks off bit 1: state 1 gives 0, which reports UNINITIALIZED, and state 2 gives
                // 2, which reports MONOMORPHIC. With only one specialization, these are the only
                // outcomes.
                int state = state_;
                if ((state & 0xfffffffe) == 0 /* is-not-initialized  */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    @GeneratedBy(NameDuplicationTest.Test1.class)
    static final class Test1Factory implements NodeFactory<NameDuplicationTest.Test1> {

        private Test1Factory() {
        }

        @Override
        public Class<NameDuplicationTest.Test1> getNodeClass() {
            return NameDuplicationTest.Test1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public NameDuplicationTest.Test1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static Test1Factory test1FactoryInstance;

        static NodeFactory<com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test1> getInstance() {
            if (test1FactoryInstance == null) {
                test1FactoryInstance = new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test1Factory();
            }
            return test1FactoryInstance;
        }

        public static NameDuplicationTest.Test1 create(TypeSystemTest.ValueNode child0) {
            return new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test1Factory.Test1NodeGen(child0);
        }

        @GeneratedBy(com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test1.class)
        static final class Test1NodeGen extends NameDuplicationTest.Test1 {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_;

            private Test1NodeGen(TypeSystemTest.ValueNode child0) {
                // Bit 1 alone means unspecialized, so the first executeInt goes through
                // executeAndSpecialize.
                this.state_ = 1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-int child result skips the fast path and is checked against
                    // SimpleTypes.isInteger before use.
                    return executeAndSpecialize(ex.getResult());
                }
                // Once specialized, every int goes straight to generic.
                if ((state & 2) != 0 /* is-active Test1.generic(int) */) {
                    return generic(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Fresh read under the lock, in case a concurrent first execution already
                    // specialized this node.
                    int state = state_;
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{child0_}, new Object[]{child0Value});
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // From 1 this yields 2; from 2 it stays 2, so repeated specialization leaves
                    // the state unchanged.
                    state_ = state = state & 0xfffffffe | 2 /* add-active Test1.generic(int) */;
                    lock.unlock();
                    hasLock = false;
                    return generic(child0Value_);
                } finally {
                    if (hasLock) lock.unlock();
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED only while bit 2 has never been set; otherwise MONOMORPHIC.
                if ((state & 0xfffffffe) == 0 /* is-not-initialized  */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    @GeneratedBy(NameDuplicationTest.Test2.class)
    static final class Test2Factory implements NodeFactory<NameDuplicationTest.Test2> {

        private Test2Factory() {
        }

        @Override
        public Class<NameDuplicationTest.Test2> getNodeClass() {
            return NameDuplicationTest.Test2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public NameDuplicationTest.Test2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static Test2Factory test2FactoryInstance;

        static NodeFactory<com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test2> getInstance() {
            if (test2FactoryInstance == null) {
                test2FactoryInstance = new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test2Factory();
            }
            return test2FactoryInstance;
        }

        public static NameDuplicationTest.Test2 create(TypeSystemTest.ValueNode child0) {
            return new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test2Factory.Test2NodeGen(child0);
        }

        @GeneratedBy(com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test2.class)
        static final class Test2NodeGen extends NameDuplicationTest.Test2 {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_;

            private Test2NodeGen(TypeSystemTest.ValueNode child0) {
                this.state_ = 1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // An int-convertible value that arrives this way is still accepted after
                    // conversion by asInteger.
                    return executeAndSpecialize(ex.getResult());
                }
                // The active check tests only bit 2; bit 1 is not consulted here.
                if ((state & 2) != 0 /* is-active Test2.polymorphic(int) */) {
                    return polymorphic(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Rejects values with no int form and leaves state_ as it was, so a later call
                    // with an int can still specialize.
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{child0_}, new Object[]{child0Value});
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Replaces the uninitialized bit with the active bit for polymorphic(int), for
                    // example 1 becomes 2.
                    state_ = state = state & 0xfffffffe | 2 /* add-active Test2.polymorphic(int) */;
                    lock.unlock();
                    hasLock = false;
                    // The call happens after the unlock, so an exception from polymorphic passes
                    // through finally without a second unlock.
                    return polymorphic(child0Value_);
                } finally {
                    if (hasLock) lock.unlock();
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // The node reports MONOMORPHIC once polymorphic(int) is active, because the cost
                // depends only on the state bits.
                if ((state & 0xfffffffe) == 0 /* is-not-initialized  */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    @GeneratedBy(NameDuplicationTest.Test3.class)
    static final class Test3Factory implements NodeFactory<NameDuplicationTest.Test3> {

        private Test3Factory() {
        }

        @Override
        public Class<NameDuplicationTest.Test3> getNodeClass() {
            return NameDuplicationTest.Test3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public NameDuplicationTest.Test3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static Test3Factory test3FactoryInstance;

        static NodeFactory<com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test3> getInstance() {
            if (test3FactoryInstance == null) {
                test3FactoryInstance = new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test3Factory();
            }
            return test3FactoryInstance;
        }

        public static NameDuplicationTest.Test3 create(TypeSystemTest.ValueNode child0) {
            return new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test3Factory.Test3NodeGen(child0);
        }

        @GeneratedBy(com.oracle.truffle.api.dsl.test.NameDuplicationTest.Test3.class)
        static final class Test3NodeGen extends NameDuplicationTest.Test3 {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_;

            private Test3NodeGen(TypeSystemTest.ValueNode child0) {
                this.state_ = 1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Values the child could not return as int go to the locked path, which
                    // converts or rejects them.
                    return executeAndSpecialize(ex.getResult());
                }
                // Bit 2 set means uninitialized(int) was already chosen, so the value is passed on
                // directly.
                if ((state & 2) != 0 /* is-active Test3.uninitialized(int) */) {
                    return uninitialized(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Same integer check as the other nodes; failure throws while the lock is
                    // still held, and finally releases it.
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{child0_}, new Object[]{child0Value});
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Example: state 1 becomes (1 & 0xfffffffe) | 2 = 2, marking
                    // uninitialized(int) active.
                    state_ = state = state & 0xfffffffe | 2 /* add-active Test3.uninitialized(int) */;
                    lock.unlock();
                    hasLock = false;
                    return uninitialized(child0Value_);
                } finally {
                    if (hasLock) lock.unlock();
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // The specialization's name has no effect here: a state of 2 reports MONOMORPHIC.
                if ((state & 0xfffffffe) == 0 /* is-not-initialized  */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    @GeneratedBy(NameDuplicationTest.AddNode.class)
    static final class AddNodeFactory implements NodeFactory<NameDuplicationTest.AddNode> {

        private AddNodeFactory() {
        }

        @Override
        public Class<NameDuplicationTest.AddNode> getNodeClass() {
            return NameDuplicationTest.AddNode.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        @SuppressWarnings("unchecked")
        public NameDuplicationTest.AddNode createNode(Object... arguments) {
            // Only a call with zero arguments creates a node; any argument at all leads to
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static AddNodeFactory addNodeFactoryInstance;

        static NodeFactory<com.oracle.truffle.api.dsl.test.NameDuplicationTest.AddNode> getInstance() {
            if (addNodeFactoryInstance == null) {
                addNodeFactoryInstance = new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.AddNodeFactory();
            }
            return addNodeFactoryInstance;
        }

        public static NameDuplicationTest.AddNode create() {
            return new com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.AddNodeFactory.AddNodeGen();
        }

        @GeneratedBy(com.oracle.truffle.api.dsl.test.NameDuplicationTest.AddNode.class)
        static final class AddNodeGen extends NameDuplicationTest.AddNode {

            /**
             * Same bit layout as the other nodes: 1 means unspecialized, 2 means add() is active.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private AddNodeGen() {
                this.state_ = 1;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                // With no child to evaluate, the state test alone decides between calling add
                // directly and specializing.
                if ((state & 2) != 0 /* is-active AddNode.add() */) {
                    return add();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Has no value to check, so specialization always succeeds and only flips the state
             * bits before calling add.
             */
            private int executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // From 1 this gives 2; add() has no guard, so no input can be rejected.
                    state_ = state = state & 0xfffffffe | 2 /* add-active AddNode.add() */;
                    lock.unlock();
                    hasLock = false;
                    return add();
                } finally {
                    if (hasLock) lock.unlock();
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED before the first execution and MONOMORPHIC after it.
                if ((state & 0xfffffffe) == 0 /* is-not-initialized  */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        // Lists the five singletons in a fixed order, Test0 through Test3 followed by AddNode;
        // each getInstance call builds its factory if that has not happened yet.
        return Arrays.asList(com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test0Factory.getInstance(), com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test1Factory.getInstance(), com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test2Factory.getInstance(), com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.Test3Factory.getInstance(), com.oracle.truffle.api.dsl.test.NameDuplicationTestFactory.AddNodeFactory.getInstance());
    }
}
