/*
 * Builds and hands out node factories for three guarded nodes, along with their node classes, two
 * of which run a single child and dispatch to f0. Each factory is created on the first getInstance
 * call and reused after that; createNode checks its argument list and delegates to create. In each
 * full node, the state_ bitmask drives the flow: executeInt tries the active f0 path, and any
 * miss, including a child that can't produce an int, goes to executeAndSpecialize. That method,
 * under the node's lock, either sets the f0 bit or throws UnsupportedSpecializationException, and
 * getCost reads the same bits.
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

@GeneratedBy(ImportGuardsTest.class)
public final class ImportGuardsTestFactory {

    /**
     * The list order is ImportGuards0, ImportGuards1, ImportGuards6; the raw array leaves the
     * element type unchecked.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.asList(new NodeFactory[] {
                        ImportGuards0Factory.getInstance(),
                        ImportGuards1Factory.getInstance(),
                        ImportGuards6Factory.getInstance()});
    }

    @GeneratedBy(ImportGuardsTest.ImportGuards0.class)
    static final class ImportGuards0Factory implements NodeFactory<ImportGuardsTest.ImportGuards0> {

        private ImportGuards0Factory() {
        }

        @Override
        public Class<ImportGuardsTest.ImportGuards0> getNodeClass() {
            return ImportGuardsTest.ImportGuards0.class;
        }

        @Override
        public List getExecutionSignature() {
            // One execution child, a ValueNode, matching the single argument of create.
            return Arrays.asList(new Class<?>[] {TypeSystemTest.ValueNode.class});
        }

        public List getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(new Class<?>[] {TypeSystemTest.ValueNode.class}));
        }

        @Override
        public ImportGuardsTest.ImportGuards0 createNode(Object... arguments) {
            // Exactly one argument is accepted, and a null child passes the check as well as a
            // ValueNode does; any other length or type fails.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Holds the factory once getInstance has created it, and is null until then.
         */
        private static ImportGuards0Factory importGuards0FactoryInstance;

        static NodeFactory<ImportGuardsTest.ImportGuards0> getInstance() {
            if (importGuards0FactoryInstance == null) {
                importGuards0FactoryInstance = new ImportGuards0Factory();
            }
            return importGuards0FactoryInstance;
        }

        public static ImportGuardsTest.ImportGuards0 create(TypeSystemTest.ValueNode a) {
            // Each call yields a new node that owns the given child.
            return new ImportGuards0NodeGen(a);
        }

        @GeneratedBy(ImportGuardsTest.ImportGuards0.class)
        static final class ImportGuards0NodeGen extends ImportGuardsTest.ImportGuards0 {

            /**
             * The single child whose int result feeds f0.
             */
            @Child private TypeSystemTest.ValueNode a_;
            /**
             * Bit 0 marks the node as not yet specialized, and bit 1 marks f0(int) as active;
             * CompilationFinal lets compiled code treat the value as a constant.
             */
            @CompilerDirectives.CompilationFinal private int state_ = 0;

            private ImportGuards0NodeGen(TypeSystemTest.ValueNode a) {
                super();
                this.a_ = a;
                // Starts at 1 so that getCost reports UNINITIALIZED until the first
                // specialization.
                this.state_ = 1 /* UNINITIALIZED */;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // A local copy of the bits; with only bit 0 set, as at the start, the f0 test
                // fails and control falls through to specialization.
                int state = state_;
                {
                    int aValue_;
                    try {
                        // If the child produces something other than an int, it throws
                        // UnexpectedResultException holding that value, which is handled below.
                        aValue_ = a_.executeInt(frameValue);
                        // Both the f0 bit and the guard must hold on every call; the guard is
                        // rechecked even after specialization, so a later value that fails it
                        // falls through.
                        if ((state & 0b10) != 0 /* is-state_ f0(int) */ && ImportGuardsTest.Imports0.staticGuard(aValue_)) {
                            return f0(aValue_);
                        }
                    } catch (UnexpectedResultException ex) {
                        // The boxed child result is respecialized; if it is not an Integer,
                        // executeAndSpecialize throws.
                        return executeAndSpecialize(ex.getResult());
                    }
                    // Reached when f0 is not active or the guard fails; compiled code is discarded
                    // before specializing with the int already computed, which is boxed to Object.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The int result is boxed to an Integer.
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object aValue) {
                // Holding the lock makes the read of state_ and its update one step with respect
                // to other callers of this method.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Drops the UNINITIALIZED bit, so the first specialization turns 1 into 0 |
                    // 0b10 = 2, and later calls keep any bits already set.
                    int state = state_ & ~1;
                    {
                        // Only Integer values can use f0; anything else, or an int that fails the
                        // guard, ends in the exception below.
                        if (TypeSystemTest.SimpleTypes.isInteger(aValue)) {
                            int aValue_ = TypeSystemTest.SimpleTypes.asInteger(aValue);
                            if (ImportGuardsTest.Imports0.staticGuard(aValue_)) {
                                state_ = state = state | 0b10 /* add-active f0(int) */;
                                // Released before calling f0 so that f0 runs without the lock;
                                // setting hasLock to false stops the finally block from unlocking
                                // a second time.
                                lock.unlock();
                                hasLock = false;
                                return f0(aValue_);
                            }
                        }
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // Reports this node, its child and the value that matched no
                        // specialization.
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                    }
                } finally {
                    // True only when leaving through a throw, since the success path has already
                    // released the lock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Ignores bit 0: a state of 1 or 0 is UNINITIALIZED, while 2 or 3 is MONOMORPHIC
                // because f0 is the only specialization.
                int state = state_ & ~1;
                if (state == 0 /* only-active UNINITIALIZED */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }
    }

    /**
     * Factory for ImportGuards1, whose node class adds nothing to its superclass.
     */
    @GeneratedBy(ImportGuardsTest.ImportGuards1.class)
    static final class ImportGuards1Factory implements NodeFactory<ImportGuardsTest.ImportGuards1> {

        private ImportGuards1Factory() {
        }

        @Override
        public Class<ImportGuardsTest.ImportGuards1> getNodeClass() {
            return ImportGuardsTest.ImportGuards1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {TypeSystemTest.ValueNode.class});
        }

        public List getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(new Class<?>[] {TypeSystemTest.ValueNode.class}));
        }

        @Override
        public ImportGuardsTest.ImportGuards1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ImportGuards1Factory importGuards1FactoryInstance;

        static NodeFactory<ImportGuardsTest.ImportGuards1> getInstance() {
            if (importGuards1FactoryInstance == null) {
                importGuards1FactoryInstance = new ImportGuards1Factory();
            }
            return importGuards1FactoryInstance;
        }

        public static ImportGuardsTest.ImportGuards1 create(TypeSystemTest.ValueNode a) {
            return new ImportGuards1NodeGen(a);
        }

        @GeneratedBy(ImportGuardsTest.ImportGuards1.class)
        static final class ImportGuards1NodeGen extends ImportGuardsTest.ImportGuards1 {

            /**
             * Only the superclass constructor runs; this class declares no members of its own.
             */
            private ImportGuards1NodeGen(TypeSystemTest.ValueNode a) {
                super();
            }

        }
    }

    @GeneratedBy(ImportGuardsTest.ImportGuards6.class)
    static final class ImportGuards6Factory implements NodeFactory<ImportGuardsTest.ImportGuards6> {

        private ImportGuards6Factory() {
        }

        @Override
        public Class<ImportGuardsTest.ImportGuards6> getNodeClass() {
            return ImportGuardsTest.ImportGuards6.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {TypeSystemTest.ValueNode.class});
        }

        public List getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(new Class<?>[] {TypeSystemTest.ValueNode.class}));
        }

        @Override
        public ImportGuardsTest.ImportGuards6 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ImportGuards6Factory importGuards6FactoryInstance;

        static NodeFactory<ImportGuardsTest.ImportGuards6> getInstance() {
            if (importGuards6FactoryInstance == null) {
                importGuards6FactoryInstance = new ImportGuards6Factory();
            }
            return importGuards6FactoryInstance;
        }

        public static ImportGuardsTest.ImportGuards6 create(TypeSystemTest.ValueNode a) {
            return new ImportGuards6NodeGen(a);
        }

        /**
         * Same state layout and flow as ImportGuards0NodeGen, except that the guard is the node's
         * own staticGuard instead of the one in Imports0.
         */
        @GeneratedBy(ImportGuardsTest.ImportGuards6.class)
        static final class ImportGuards6NodeGen extends ImportGuardsTest.ImportGuards6 {

            @Child private TypeSystemTest.ValueNode a_;
            @CompilerDirectives.CompilationFinal private int state_ = 0;

            private ImportGuards6NodeGen(TypeSystemTest.ValueNode a) {
                super();
                this.a_ = a;
                // Bit 0 alone means UNINITIALIZED, both for getCost and for the fast path below.
                this.state_ = 1 /* UNINITIALIZED */;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                {
                    int aValue_;
                    try {
                        aValue_ = a_.executeInt(frameValue);
                        // The guard here is ImportGuards6.staticGuard, tested on each call
                        // together with bit 1.
                        if ((state & 0b10) != 0 /* is-state_ f0(int) */ && ImportGuardsTest.ImportGuards6.staticGuard(aValue_)) {
                            return f0(aValue_);
                        }
                    } catch (UnexpectedResultException ex) {
                        return executeAndSpecialize(ex.getResult());
                    }
                    // Discards compiled code before the locked specialization step, since state_
                    // is about to change.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    {
                        if (TypeSystemTest.SimpleTypes.isInteger(aValue)) {
                            int aValue_ = TypeSystemTest.SimpleTypes.asInteger(aValue);
                            // The same guard as in executeInt, so the bit set here lets that test
                            // succeed for values the guard accepts.
                            if (ImportGuardsTest.ImportGuards6.staticGuard(aValue_)) {
                                state_ = state = state | 0b10 /* add-active f0(int) */;
                                lock.unlock();
                                hasLock = false;
                                return f0(aValue_);
                            }
                        }
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // Thrown for a non-Integer value or an int the guard rejects; the finally
                        // block then releases the lock.
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Any set bit other than bit 0 means f0 was activated.
                int state = state_ & ~1;
                if (state == 0 /* only-active UNINITIALIZED */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }
    }
}
