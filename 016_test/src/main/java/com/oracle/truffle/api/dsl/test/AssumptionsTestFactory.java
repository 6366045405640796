/*
 * Builds Truffle nodes whose specializations are guarded by Assumption objects, plus NodeFactory
 * singletons that create them from reflective argument arrays. Each node keeps a state_ bit set:
 * executeInt or execute is the fast path, which runs the active specialization while its stored
 * assumption stays valid. The slow path executeAndSpecialize runs under the node's lock and
 * re-reads the assumption source, which is a field, a static field, a method or a create call. It
 * then sets a bit or adds a cache entry, or throws UnsupportedSpecializationException. When an
 * assumption is found invalid, the fast path first calls transferToInterpreterAndInvalidate, then
 * a remove method clears the bit or unlinks the cache entry, and then it specializes again with
 * the already computed child value.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(AssumptionsTest.class)
public final class AssumptionsTestFactory {

    /**
     * Returns a fixed-size list of twelve factory singletons, each obtained through its
     * getInstance, so repeated calls hand back the same factory objects. The four invalidate-test
     * nodes further down have no factory and are not in this list; they are built through their
     * own static create() methods.
     */
    public static java.util.List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return java.util.Arrays.<NodeFactory<? extends TypeSystemTest.ValueNode>> asList(AssumptionsTestFactory.FieldTestFactory.getInstance(), AssumptionsTestFactory.NodeFieldTest2Factory.getInstance(),
                        AssumptionsTestFactory.StaticFieldTestFactory.getInstance(), AssumptionsTestFactory.MethodTestFactory.getInstance(), AssumptionsTestFactory.CacheAssumptionTestFactory.getInstance(),
                        AssumptionsTestFactory.MultipleAssumptionsTestFactory.getInstance(), AssumptionsTestFactory.AssumptionArrayTestFactory.getInstance(),
                        AssumptionsTestFactory.MultipleAssumptionArraysTestFactory.getInstance(), AssumptionsTestFactory.AssumptionArraysAreCompilationFinalFactory.getInstance(),
                        AssumptionsTestFactory.AssumptionArraysAreCompilationFinalCachedFactory.getInstance(), AssumptionsTestFactory.ErrorIncompatibleReturnTypeFactory.getInstance(),
                        AssumptionsTestFactory.ErrorBoundDynamicValueFactory.getInstance());
    }

    /**
     * Factory for the node that reads its assumption from field. createNode checks the reflective
     * arguments and delegates to the static create, which builds FieldTestNodeGen.
     */
    @GeneratedBy(AssumptionsTest.FieldTest.class)
    static final class FieldTestFactory implements NodeFactory<AssumptionsTest.FieldTest> {

        /**
         * Private so that instances come only from getInstance.
         */
        private FieldTestFactory() {
        }

        /**
         * @see AssumptionsTest.FieldTest
         */
        @Override
        public List getExecutionSignature() {
            // The execution signature is the single child value node whose int result feeds the
            // specialization.
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.FieldTest
         */
        public List getNodeSignatures() {
            // Only one constructor shape exists: a single ValueNode child. NodeFieldTest2Factory
            // differs here, because its shape also carries an Assumption.
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.FieldTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.FieldTest> getNodeClass() {
            return AssumptionsTest.FieldTest.class;
        }

        /**
         * @see AssumptionsTest.FieldTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.FieldTest createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a ValueNode. Null passes the guard and
            // is handed to create unchanged as the child. Any other count or type, for example two
            // arguments or a String, ends in IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Singleton slot; it stays null until the first getInstance call fills it.
         */
        private static FieldTestFactory fieldTestFactoryInstance;

        /**
         * Creates the factory on the first call and returns that same object on every later call.
         */
        static NodeFactory<AssumptionsTest.FieldTest> getInstance() {
            if (fieldTestFactoryInstance == null) {
                fieldTestFactoryInstance = new FieldTestFactory();
            }
            return fieldTestFactoryInstance;
        }

        /**
         * @see AssumptionsTest.FieldTest
         */
        public static AssumptionsTest.FieldTest create(TypeSystemTest.ValueNode child0) {
            // Builds the specialized subclass directly, skipping createNode's argument checks when
            // the caller already holds a typed child.
            return new FieldTestNodeGen(child0);
        }

        /**
         * Runs do1 only while the assumption captured from field at specialization time stays
         * valid. Once that assumption is seen invalid, the node drops do1 and calls
         * executeAndSpecialize, which re-reads field and either re-enables do1 or throws.
         */
        @GeneratedBy(AssumptionsTest.FieldTest.class)
        static final class FieldTestNodeGen extends AssumptionsTest.FieldTest {

            @Child private TypeSystemTest.ValueNode child0_;
            /**
             * Bit set. Bit 0 (value 1) marks a node that has never specialized and is masked off
             * with 0xfffffffe before any decision; bit 1 (0b10) means do1 is active. The field
             * starts at 1, which masks to 0, the uninitialized state. The first success writes the
             * masked copy OR 0b10, so state_ becomes 2 and bit 0 is gone for good.
             */
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Assumption captured when do1 was activated. The fast path checks this stored copy,
             * not field, so pointing field at another assumption has no effect until the node
             * specializes again. It is compilation-final, so compiled code may treat it as a
             * constant; it is only rewritten on the slow path, which the fast path enters after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private Assumption do1_assumption0_;

            private FieldTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Fast path. It reads state_ once into a local so that every check in this call sees
             * the same snapshot. It then evaluates the child as an int and runs do1 if that
             * specialization is active and its stored assumption still holds.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    // If the child cannot return an int, it throws UnexpectedResultException
                    // carrying its actual value. That boxed value goes to executeAndSpecialize,
                    // which throws UnsupportedSpecializationException unless SimpleTypes accepts
                    // it as an integer.
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-active do1(int) */) {
                    // An invalidated assumption leads to three steps in order. First, deoptimize,
                    // so compiled code that folded the old state is discarded. Next, clear the do1
                    // bit. Last, specialize again with the child value already computed, so the
                    // child is not evaluated a second time.
                    if (!isValid_(this.do1_assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDo1_();
                        return executeAndSpecialize(child0Value_);
                    }
                    return AssumptionsTest.FieldTest.do1(child0Value_);
                } else {
                    // do1 is not active. On the very first call state_ is 1, bit 0b10 is clear,
                    // and execution lands here to specialize.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }

            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Generic entry point: delegates to executeInt and boxes the int result.
                return executeInt(frameValue);
            }

            /**
             * Slow path, run under the node's lock so that concurrent specializations of this node
             * do not interleave their writes to state_ and do1_assumption0_. Returns do1's result
             * when the value is an integer and field holds a valid assumption; otherwise it
             * throws.
             */
            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                // Records whether this method still holds the lock, so the finally block unlocks
                // only if the success path has not already done so.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Masked copy with bit 0 cleared, so the state|0b10 written below also drops
                    // the never-specialized marker.
                    int state = state_ & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        // Reads field now, not at construction time. A null field counts as
                        // invalid through isValid_ and leads to the throw below.
                        Assumption do1_assumption0_ = this.field;
                        if (isValid_(do1_assumption0_)) {
                            // The assumption is stored before the do1 bit is written, so the bit
                            // is never set while do1_assumption0_ still holds an older value.
                            this.do1_assumption0_ = do1_assumption0_;
                            this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            {
                                // Releases the lock before calling do1, so the specialization
                                // method runs outside it. Setting hasLock to false stops finally
                                // from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.FieldTest.do1(child0Value_);
                            }
                        }
                    }
                    // Reached when the value is not an integer, or when field is null or invalid.
                    // For example, if field was invalidated, removeDo1_ cleared the bit and field
                    // still holds that invalid assumption, then every later call ends here. The
                    // exception names child0_ and the rejected value.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED while no bit remains after masking bit 0, and MONOMORPHIC once do1 is
             * active. With one specialization there is no polymorphic case. After removeDo1_ the
             * masked state is 0 again, so the cost reads UNINITIALIZED until the next success.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Clears bit 1 (mask 0xfffffffd) under the lock, so the next execution takes the slow
             * path. For example, 0b10 becomes 0. The stale do1_assumption0_ is left in place and
             * overwritten on the next successful specialization.
             */
            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            /**
             * Treats a missing assumption the same as an invalidated one, so callers need no
             * separate null check.
             */
            private static boolean isValid_(Assumption assumption) {
                return assumption != null && assumption.isValid();
            }
        }
    }
    /**
     * Factory for the node that receives its assumption as a constructor argument rather than
     * reading it from an inherited member.
     */
    @GeneratedBy(AssumptionsTest.NodeFieldTest2.class)
    static final class NodeFieldTest2Factory implements NodeFactory<AssumptionsTest.NodeFieldTest2> {

        private NodeFieldTest2Factory() {
        }

        /**
         * @see AssumptionsTest.NodeFieldTest2
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.NodeFieldTest2
         */
        public List getNodeSignatures() {
            // One constructor shape with two parameters, a child and an Assumption. The execution
            // signature lists only the child, because the assumption is stored on the node and
            // never evaluated.
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class, Assumption.class));
        }

        /**
         * @see AssumptionsTest.NodeFieldTest2
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.NodeFieldTest2> getNodeClass() {
            return AssumptionsTest.NodeFieldTest2.class;
        }

        /**
         * @see AssumptionsTest.NodeFieldTest2
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.NodeFieldTest2 createNode(Object... arguments) {
            // Needs exactly two arguments, each null or of the listed type. For example, (child,
            // null) is accepted; the node's slow path then never activates do1, because
            // isValid_(null) is false, and every call throws.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof Assumption)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]), ((Assumption) arguments[1]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static NodeFieldTest2Factory nodeFieldTest2FactoryInstance;

        /**
         * Lazily creates and then reuses the one instance of this factory.
         */
        static NodeFactory<AssumptionsTest.NodeFieldTest2> getInstance() {
            if (nodeFieldTest2FactoryInstance == null) {
                nodeFieldTest2FactoryInstance = new NodeFieldTest2Factory();
            }
            return nodeFieldTest2FactoryInstance;
        }

        /**
         * @see AssumptionsTest.NodeFieldTest2
         */
        public static AssumptionsTest.NodeFieldTest2 create(TypeSystemTest.ValueNode child0, Assumption field) {
            // Passes both values straight to the node constructor; neither is checked here.
            return new NodeFieldTest2NodeGen(child0, field);
        }

        /**
         * Same fast and slow paths as the field-based node, but its assumption comes from a final
         * field set at construction.
         */
        @GeneratedBy(AssumptionsTest.NodeFieldTest2.class)
        static final class NodeFieldTest2NodeGen extends AssumptionsTest.NodeFieldTest2 {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @CompilerDirectives.CompilationFinal private Assumption do1_assumption0_;
            /**
             * Final, so it keeps the constructor's assumption for the node's lifetime. Once that
             * assumption is invalidated it stays invalid, so the node can never re-enable do1 and
             * each later call ends in UnsupportedSpecializationException.
             */
            private final Assumption field;

            private NodeFieldTest2NodeGen(TypeSystemTest.ValueNode child0, Assumption field) {
                this.field = field;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-active do1(int) */) {
                    if (!isValid_(this.do1_assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDo1_();
                        return executeAndSpecialize(child0Value_);
                    }
                    return AssumptionsTest.NodeFieldTest2.do1(child0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }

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
                    int state = state_ & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        // Copies the constructor-supplied assumption into the compilation-final
                        // slot that the fast path checks.
                        Assumption do1_assumption0_ = this.field;
                        if (isValid_(do1_assumption0_)) {
                            this.do1_assumption0_ = do1_assumption0_;
                            this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            {
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.NodeFieldTest2.do1(child0Value_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    // Clears only the do1 bit; the final field keeps its assumption for the next
                    // attempt.
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            private static boolean isValid_(Assumption assumption) {
                return assumption != null && assumption.isValid();
            }
        }
    }
    /**
     * Factory for the node whose assumption comes from a static field shared by every instance of
     * the node class.
     */
    @GeneratedBy(AssumptionsTest.StaticFieldTest.class)
    static final class StaticFieldTestFactory implements NodeFactory<AssumptionsTest.StaticFieldTest> {

        private StaticFieldTestFactory() {
        }

        /**
         * @see AssumptionsTest.StaticFieldTest
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.StaticFieldTest
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.StaticFieldTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.StaticFieldTest> getNodeClass() {
            return AssumptionsTest.StaticFieldTest.class;
        }

        /**
         * @see AssumptionsTest.StaticFieldTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.StaticFieldTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static StaticFieldTestFactory staticFieldTestFactoryInstance;

        static NodeFactory<AssumptionsTest.StaticFieldTest> getInstance() {
            if (staticFieldTestFactoryInstance == null) {
                staticFieldTestFactoryInstance = new StaticFieldTestFactory();
            }
            return staticFieldTestFactoryInstance;
        }

        /**
         * @see AssumptionsTest.StaticFieldTest
         */
        public static AssumptionsTest.StaticFieldTest create(TypeSystemTest.ValueNode child0) {
            return new StaticFieldTestNodeGen(child0);
        }

        /**
         * Same fast and slow path shape as the field-based node; the difference is where
         * executeAndSpecialize fetches the assumption.
         */
        @GeneratedBy(AssumptionsTest.StaticFieldTest.class)
        static final class StaticFieldTestNodeGen extends AssumptionsTest.StaticFieldTest {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @CompilerDirectives.CompilationFinal private Assumption do1_assumption0_;

            private StaticFieldTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-active do1(int) */) {
                    if (!isValid_(this.do1_assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDo1_();
                        return executeAndSpecialize(child0Value_);
                    }
                    return AssumptionsTest.StaticFieldTest.do1(child0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }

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
                    int state = state_ & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        // Reads the static FIELD on every specialization. If that static field is
                        // reassigned to a fresh valid assumption, an invalidated node can
                        // re-enable do1 on its next call, and the same holds for every other node
                        // of this class.
                        Assumption do1_assumption0_ = AssumptionsTest.StaticFieldTest.FIELD;
                        if (isValid_(do1_assumption0_)) {
                            this.do1_assumption0_ = do1_assumption0_;
                            this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            {
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.StaticFieldTest.do1(child0Value_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                // Masked state 0 means do1 was never activated or was removed after invalidation.
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            private static boolean isValid_(Assumption assumption) {
                return assumption != null && assumption.isValid();
            }
        }
    }
    /**
     * Factory for the node whose assumption is obtained by calling a method on the node itself.
     */
    @GeneratedBy(AssumptionsTest.MethodTest.class)
    static final class MethodTestFactory implements NodeFactory<AssumptionsTest.MethodTest> {

        private MethodTestFactory() {
        }

        /**
         * @see AssumptionsTest.MethodTest
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.MethodTest
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.MethodTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.MethodTest> getNodeClass() {
            return AssumptionsTest.MethodTest.class;
        }

        /**
         * @see AssumptionsTest.MethodTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.MethodTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MethodTestFactory methodTestFactoryInstance;

        static NodeFactory<AssumptionsTest.MethodTest> getInstance() {
            if (methodTestFactoryInstance == null) {
                methodTestFactoryInstance = new MethodTestFactory();
            }
            return methodTestFactoryInstance;
        }

        /**
         * @see AssumptionsTest.MethodTest
         */
        public static AssumptionsTest.MethodTest create(TypeSystemTest.ValueNode child0) {
            return new MethodTestNodeGen(child0);
        }

        /**
         * Calls getAssumption only on the slow path; the fast path relies solely on the copy
         * stored at specialization time.
         */
        @GeneratedBy(AssumptionsTest.MethodTest.class)
        static final class MethodTestNodeGen extends AssumptionsTest.MethodTest {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @CompilerDirectives.CompilationFinal private Assumption do1_assumption0_;

            private MethodTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-active do1(int) */) {
                    if (!isValid_(this.do1_assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDo1_();
                        return executeAndSpecialize(child0Value_);
                    }
                    return AssumptionsTest.MethodTest.do1(child0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }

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
                    int state = state_ & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        // Invokes getAssumption() once per specialization, under the lock. A null
                        // or invalid result means the node throws rather than activating do1.
                        Assumption do1_assumption0_ = this.getAssumption();
                        if (isValid_(do1_assumption0_)) {
                            this.do1_assumption0_ = do1_assumption0_;
                            this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            {
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.MethodTest.do1(child0Value_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    // With do1 as the only specialization, clearing bit 1 returns the masked state
                    // to 0, so getCost reports UNINITIALIZED again.
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            private static boolean isValid_(Assumption assumption) {
                return assumption != null && assumption.isValid();
            }
        }
    }
    /**
     * Factory for the node that caches several int values, each guarded by its own assumption.
     */
    @GeneratedBy(AssumptionsTest.CacheAssumptionTest.class)
    static final class CacheAssumptionTestFactory implements NodeFactory<AssumptionsTest.CacheAssumptionTest> {

        private CacheAssumptionTestFactory() {
        }

        /**
         * @see AssumptionsTest.CacheAssumptionTest
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.CacheAssumptionTest
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.CacheAssumptionTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.CacheAssumptionTest> getNodeClass() {
            return AssumptionsTest.CacheAssumptionTest.class;
        }

        /**
         * @see AssumptionsTest.CacheAssumptionTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.CacheAssumptionTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static CacheAssumptionTestFactory cacheAssumptionTestFactoryInstance;

        static NodeFactory<AssumptionsTest.CacheAssumptionTest> getInstance() {
            if (cacheAssumptionTestFactoryInstance == null) {
                cacheAssumptionTestFactoryInstance = new CacheAssumptionTestFactory();
            }
            return cacheAssumptionTestFactoryInstance;
        }

        /**
         * @see AssumptionsTest.CacheAssumptionTest
         */
        public static AssumptionsTest.CacheAssumptionTest create(TypeSystemTest.ValueNode child0) {
            return new CacheAssumptionTestNodeGen(child0);
        }

        /**
         * Keeps up to three cached int values in a linked list, each paired with an assumption
         * from getAssumption(value). A matching value runs do1 with the cached value. Other values
         * fall back to do2, and once do2 is activated it stays enabled alongside do1.
         */
        @GeneratedBy(AssumptionsTest.CacheAssumptionTest.class)
        static final class CacheAssumptionTestNodeGen extends AssumptionsTest.CacheAssumptionTest {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Head of the Do1Data list, newest entry first, and null when nothing is cached.
             * Compilation-final so that compiled code can unroll the list walk into constant
             * checks.
             */
            @CompilerDirectives.CompilationFinal private Do1Data do1_cache;

            private CacheAssumptionTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Walks the cache in order. For each entry it checks the entry's assumption first and
             * compares the value second, so an invalid entry reached before a match forces removal
             * and a new specialization. FULL_EXPLODE_UNTIL_RETURN unrolls this loop, which is
             * bounded because the cache never exceeds three entries.
             */
            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The mask 0b110 tests both specialization bits at once, skipping the inner checks
                // when neither do1 nor do2 is active.
                if ((state & 0b110) != 0 /* is-active do1(int),do2(int) */) {
                    if ((state & 0b10) != 0 /* is-active do1(int) */) {
                        Do1Data s1_ = do1_cache;
                        while (s1_ != null) {
                            if (!isValid_(s1_.assumption0_)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeDo1_(s1_);
                                return executeAndSpecialize(child0Value_);
                            }
                            // For example, the cache holds 7 and then 3, with 7 newer. Input 3
                            // checks 7's assumption, fails the comparison, moves on, checks 3's
                            // assumption, matches, and calls do1(3, 3).
                            if (child0Value_ == s1_.cachedValue_) {
                                return AssumptionsTest.CacheAssumptionTest.do1(child0Value_, s1_.cachedValue_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    // Reached when do1 is inactive or no cached entry matched. Once active, do2
                    // takes any int without a guard.
                    if ((state & 0b100) != 0 /* is-active do2(int) */) {
                        return AssumptionsTest.CacheAssumptionTest.do2(child0Value_);
                    }
                }
                // No active specialization accepted the value. The slow path may add a cache
                // entry, activate do2, or throw for a non-integer.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    // Non-integer values fail before any cache work, since neither specialization
                    // accepts them.
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }
                    int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Counts the entries passed over, including those with invalid assumptions,
                    // and is later compared with the cache limit of three.
                    int count1_ = 0;
                    Do1Data s1_ = do1_cache;
                    if ((state & 0b10) != 0 /* is-active do1(int) */) {
                        while (s1_ != null) {
                            // An entry is reused only if its value is equal and its assumption is
                            // still valid. An equal value whose assumption has been invalidated is
                            // skipped, so a fresh entry may be created for that same value.
                            if (child0Value_ == s1_.cachedValue_ && isValid_(s1_.assumption0_)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // No reusable entry was found. A new one is built only if the value's
                    // assumption is valid and fewer than three entries were walked. For example,
                    // two cached entries and a new value give count1_ = 2, so a third entry is
                    // prepended; with three entries, count1_ = 3 and the value falls through to
                    // do2.
                    if (s1_ == null) {
                        {
                            int cachedValue = child0Value_;
                            Assumption assumption0_ = getAssumption(cachedValue);
                            if (isValid_(assumption0_) && count1_ < (3)) {
                                // The new entry points at the old head and becomes the head itself
                                // before the do1 bit is written.
                                s1_ = new Do1Data(do1_cache, cachedValue, assumption0_);
                                this.do1_cache = s1_;
                                this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            }
                        }
                    }
                    // Non-null here either because an entry was reused or because one was just
                    // created.
                    if (s1_ != null) {
                        {
                            lock.unlock();
                            hasLock = false;
                            return AssumptionsTest.CacheAssumptionTest.do1(child0Value_, s1_.cachedValue_);
                        }
                    }
                    // Fallback when the cache is full or getAssumption returned a null or invalid
                    // assumption. do2 then stays active for all later values the cache does not
                    // match.
                    this.state_ = state = state | 0b100 /* add-active do2(int) */;
                    {
                        lock.unlock();
                        hasLock = false;
                        return AssumptionsTest.CacheAssumptionTest.do2(child0Value_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Counts cache entries as well as bits. A single active bit with at most one list
             * entry is MONOMORPHIC. State 0b10 with two entries is POLYMORPHIC. State 0b110 gives
             * 0b110 & 0b101 = 0b100, which is not single, so it is also POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                    Do1Data s1_ = do1_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Unlinks the given entry by reference identity, not by value. If the entry is no
             * longer in the list, the walk ends and nothing changes. The do1 bit is cleared only
             * when the list becomes empty, so the other entries keep serving.
             */
            void removeDo1_(Object s1_) {
                Lock lock = getLock();
                lock.lock();
                try {
                    Do1Data prev = null;
                    Do1Data cur = this.do1_cache;
                    while (cur != null) {
                        if (cur == s1_) {
                            // Removing the head moves do1_cache to its successor; otherwise the
                            // predecessor's link skips over the removed entry.
                            if (prev == null) {
                                this.do1_cache = cur.next_;
                            } else {
                                prev.next_ = cur.next_;
                            }
                            break;
                        }
                        prev = cur;
                    cur = cur.next_;
                    }
                    if (this.do1_cache == null) {
                        this.state_ = state_ & 0xfffffffd;
                    }
                } finally {
                    lock.unlock();
                }
            }

            private static boolean isValid_(Assumption assumption) {
                return assumption != null && assumption.isValid();
            }

            /**
             * Cache entry holding a fixed value and the assumption created for it. Only next_ is
             * mutable, and only removeDo1_ changes it, under the lock.
             */
            @GeneratedBy(AssumptionsTest.CacheAssumptionTest.class)
            private static final class Do1Data {

                @CompilerDirectives.CompilationFinal Do1Data next_;
                final int cachedValue_;
                final Assumption assumption0_;

                Do1Data(Do1Data next_, int cachedValue_, Assumption assumption0_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                    this.assumption0_ = assumption0_;
                }
            }
        }
    }
    /**
     * Factory for the node that needs two separate assumptions to hold at once.
     */
    @GeneratedBy(AssumptionsTest.MultipleAssumptionsTest.class)
    static final class MultipleAssumptionsTestFactory implements NodeFactory<AssumptionsTest.MultipleAssumptionsTest> {

        private MultipleAssumptionsTestFactory() {
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionsTest
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionsTest
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionsTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.MultipleAssumptionsTest> getNodeClass() {
            return AssumptionsTest.MultipleAssumptionsTest.class;
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionsTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.MultipleAssumptionsTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MultipleAssumptionsTestFactory multipleAssumptionsTestFactoryInstance;

        static NodeFactory<AssumptionsTest.MultipleAssumptionsTest> getInstance() {
            if (multipleAssumptionsTestFactoryInstance == null) {
                multipleAssumptionsTestFactoryInstance = new MultipleAssumptionsTestFactory();
            }
            return multipleAssumptionsTestFactoryInstance;
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionsTest
         */
        public static AssumptionsTest.MultipleAssumptionsTest create(TypeSystemTest.ValueNode child0) {
            return new MultipleAssumptionsTestNodeGen(child0);
        }

        /**
         * Activates do1 only while both the assumptions read from assumption1 and assumption2 are
         * valid; otherwise it uses do2.
         */
        @GeneratedBy(AssumptionsTest.MultipleAssumptionsTest.class)
        static final class MultipleAssumptionsTestNodeGen extends AssumptionsTest.MultipleAssumptionsTest {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Copies of assumption1 and assumption2 stored together when do1 was activated; each
             * is checked on every fast-path call.
             */
            @CompilerDirectives.CompilationFinal private Assumption do1_assumption0_;
            @CompilerDirectives.CompilationFinal private Assumption do1_assumption1_;

            private MultipleAssumptionsTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b110) != 0 /* is-active do1(int),do2(int) */) {
                    if ((state & 0b10) != 0 /* is-active do1(int) */) {
                        // Either stored assumption failing is enough to drop do1. The slow path
                        // then re-reads both sources and may fall back to do2.
                        if (!isValid_(this.do1_assumption0_) || !isValid_(this.do1_assumption1_)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDo1_();
                            return executeAndSpecialize(child0Value_);
                        }
                        return AssumptionsTest.MultipleAssumptionsTest.do1(child0Value_);
                    }
                    if ((state & 0b100) != 0 /* is-active do2(int) */) {
                        return AssumptionsTest.MultipleAssumptionsTest.do2(child0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }
                    int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // assumption2 is read only after assumption1 passes. If either check fails,
                    // neither stored copy is updated and execution falls through to activating
                    // do2.
                    Assumption do1_assumption0_ = assumption1;
                    if (isValid_(do1_assumption0_)) {
                        Assumption do1_assumption1_ = assumption2;
                        if (isValid_(do1_assumption1_)) {
                            this.do1_assumption0_ = do1_assumption0_;
                            this.do1_assumption1_ = do1_assumption1_;
                            this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            {
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.MultipleAssumptionsTest.do1(child0Value_);
                            }
                        }
                    }
                    this.state_ = state = state | 0b100 /* add-active do2(int) */;
                    {
                        lock.unlock();
                        hasLock = false;
                        return AssumptionsTest.MultipleAssumptionsTest.do2(child0Value_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * There is no cache here, so the cost follows the bits alone: do1 or do2 by itself
             * gives MONOMORPHIC, and both together give POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Clears only the do1 bit; an active do2 survives. For example, 0b110 becomes 0b100,
             * and later calls go straight to do2 after one slow-path pass.
             */
            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            private static boolean isValid_(Assumption assumption) {
                return assumption != null && assumption.isValid();
            }
        }
    }
    /**
     * Factory for the node guarded by an array of assumptions.
     */
    @GeneratedBy(AssumptionsTest.AssumptionArrayTest.class)
    static final class AssumptionArrayTestFactory implements NodeFactory<AssumptionsTest.AssumptionArrayTest> {

        private AssumptionArrayTestFactory() {
        }

        /**
         * @see AssumptionsTest.AssumptionArrayTest
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.AssumptionArrayTest
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.AssumptionArrayTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.AssumptionArrayTest> getNodeClass() {
            return AssumptionsTest.AssumptionArrayTest.class;
        }

        /**
         * @see AssumptionsTest.AssumptionArrayTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.AssumptionArrayTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static AssumptionArrayTestFactory assumptionArrayTestFactoryInstance;

        static NodeFactory<AssumptionsTest.AssumptionArrayTest> getInstance() {
            if (assumptionArrayTestFactoryInstance == null) {
                assumptionArrayTestFactoryInstance = new AssumptionArrayTestFactory();
            }
            return assumptionArrayTestFactoryInstance;
        }

        /**
         * @see AssumptionsTest.AssumptionArrayTest
         */
        public static AssumptionsTest.AssumptionArrayTest create(TypeSystemTest.ValueNode child0) {
            return new AssumptionArrayTestNodeGen(child0);
        }

        /**
         * Same shape as the two-assumption node, but its guard is one array read from assumptions,
         * and every element must be valid.
         */
        @GeneratedBy(AssumptionsTest.AssumptionArrayTest.class)
        static final class AssumptionArrayTestNodeGen extends AssumptionsTest.AssumptionArrayTest {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * dimensions = 1 makes the array's elements compilation-final as well as the
             * reference, so compiled code can fold the element reads in isValid_.
             */
            @CompilerDirectives.CompilationFinal(dimensions = 1) private Assumption[] do1_assumption0_;

            private AssumptionArrayTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b110) != 0 /* is-active do1(int),do2(int) */) {
                    if ((state & 0b10) != 0 /* is-active do1(int) */) {
                        // A single invalid element in the stored array drops do1 for the whole
                        // node.
                        if (!isValid_(this.do1_assumption0_)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDo1_();
                            return executeAndSpecialize(child0Value_);
                        }
                        return AssumptionsTest.AssumptionArrayTest.do1(child0Value_);
                    }
                    if ((state & 0b100) != 0 /* is-active do2(int) */) {
                        return AssumptionsTest.AssumptionArrayTest.do2(child0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }
                    int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Read once per specialization; a null array fails isValid_ and leads to do2.
                    Assumption[] do1_assumption0_ = this.assumptions;
                    if (isValid_(do1_assumption0_)) {
                        this.do1_assumption0_ = do1_assumption0_;
                        this.state_ = state = state | 0b10 /* add-active do1(int) */;
                        {
                            lock.unlock();
                            hasLock = false;
                            return AssumptionsTest.AssumptionArrayTest.do1(child0Value_);
                        }
                    }
                    this.state_ = state = state | 0b100 /* add-active do2(int) */;
                    {
                        lock.unlock();
                        hasLock = false;
                        return AssumptionsTest.AssumptionArrayTest.do2(child0Value_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            @ExplodeLoop
            private static boolean isValid_(Assumption[] assumption) {
                if (assumption == null) {
                    return false;
                }
                for (int i = 0; i < assumption.length; i++) {
                    if (assumption[i] == null || !assumption[i].isValid()) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
    /**
     * Factory for the node guarded by two assumption arrays.
     */
    @GeneratedBy(AssumptionsTest.MultipleAssumptionArraysTest.class)
    static final class MultipleAssumptionArraysTestFactory implements NodeFactory<AssumptionsTest.MultipleAssumptionArraysTest> {

        private MultipleAssumptionArraysTestFactory() {
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionArraysTest
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionArraysTest
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionArraysTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.MultipleAssumptionArraysTest> getNodeClass() {
            return AssumptionsTest.MultipleAssumptionArraysTest.class;
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionArraysTest
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.MultipleAssumptionArraysTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MultipleAssumptionArraysTestFactory multipleAssumptionArraysTestFactoryInstance;

        static NodeFactory<AssumptionsTest.MultipleAssumptionArraysTest> getInstance() {
            if (multipleAssumptionArraysTestFactoryInstance == null) {
                multipleAssumptionArraysTestFactoryInstance = new MultipleAssumptionArraysTestFactory();
            }
            return multipleAssumptionArraysTestFactoryInstance;
        }

        /**
         * @see AssumptionsTest.MultipleAssumptionArraysTest
         */
        public static AssumptionsTest.MultipleAssumptionArraysTest create(TypeSystemTest.ValueNode child0) {
            return new MultipleAssumptionArraysTestNodeGen(child0);
        }

        /**
         * Needs both assumption arrays, read from assumptions1 and assumptions2, to pass the
         * element-wise check before do1 is activated; otherwise it uses do2.
         */
        @GeneratedBy(AssumptionsTest.MultipleAssumptionArraysTest.class)
        static final class MultipleAssumptionArraysTestNodeGen extends AssumptionsTest.MultipleAssumptionArraysTest {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @CompilerDirectives.CompilationFinal(dimensions = 1) private Assumption[] do1_assumption0_;
            @CompilerDirectives.CompilationFinal(dimensions = 1) private Assumption[] do1_assumption1_;

            private MultipleAssumptionArraysTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b110) != 0 /* is-active do1(int),do2(int) */) {
                    if ((state & 0b10) != 0 /* is-active do1(int) */) {
                        // Either array containing an invalid or null element drops do1.
                        if (!isValid_(this.do1_assumption0_) || !isValid_(this.do1_assumption1_)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDo1_();
                            return executeAndSpecialize(child0Value_);
                        }
                        return AssumptionsTest.MultipleAssumptionArraysTest.do1(child0Value_);
                    }
                    if ((state & 0b100) != 0 /* is-active do2(int) */) {
                        return AssumptionsTest.MultipleAssumptionArraysTest.do2(child0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }
                    int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // The second array is read only after the first passes. Both stored fields are
                    // written together, before the do1 bit.
                    Assumption[] do1_assumption0_ = assumptions1;
                    if (isValid_(do1_assumption0_)) {
                        Assumption[] do1_assumption1_ = assumptions2;
                        if (isValid_(do1_assumption1_)) {
                            this.do1_assumption0_ = do1_assumption0_;
                            this.do1_assumption1_ = do1_assumption1_;
                            this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            {
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.MultipleAssumptionArraysTest.do1(child0Value_);
                            }
                        }
                    }
                    this.state_ = state = state | 0b100 /* add-active do2(int) */;
                    {
                        lock.unlock();
                        hasLock = false;
                        return AssumptionsTest.MultipleAssumptionArraysTest.do2(child0Value_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            @ExplodeLoop
            private static boolean isValid_(Assumption[] assumption) {
                if (assumption == null) {
                    return false;
                }
                for (int i = 0; i < assumption.length; i++) {
                    if (assumption[i] == null || !assumption[i].isValid()) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
    /**
     * Node without a factory or child: execute receives its int argument directly. It caches up to
     * three values, each with an assumption from createAssumption(value), and calls s0 with the
     * matching cached value. Values that cannot get an entry throw, because there is no fallback
     * specialization.
     */
    @GeneratedBy(AssumptionsTest.AssumptionInvalidateTest1.class)
    static final class AssumptionInvalidateTest1NodeGen extends AssumptionsTest.AssumptionInvalidateTest1 {

        @CompilerDirectives.CompilationFinal private int state_ = 1;
        /**
         * Head of the S0Data list, newest first; compilation-final so that the unrolled walk in
         * execute can be folded.
         */
        @CompilerDirectives.CompilationFinal private S0Data s0_cache;

        private AssumptionInvalidateTest1NodeGen() {
        }

        /**
         * Same walk as the cached value tests: each entry's assumption is checked before its
         * value, and the loop stops at the first match.
         */
        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        int execute(int arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s0(int) */) {
                S0Data s1_ = s0_cache;
                while (s1_ != null) {
                    // An invalid entry is unlinked and the node specializes again, which may
                    // recreate an entry for the same value with a fresh assumption.
                    if (!isValid_(s1_.assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeS0_(s1_);
                        return executeAndSpecialize(arg0Value);
                    }
                    if (arg0Value == s1_.cachedValue_) {
                        return s0(arg0Value, s1_.cachedValue_);
                    }
                    s1_ = s1_.next_;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(int arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Bit 0 is masked off so that the first entry added also clears the
                // never-specialized marker.
                int state = state_ & 0xfffffffe;
                int count1_ = 0;
                S0Data s1_ = s0_cache;
                if ((state & 0b10) != 0 /* is-active s0(int) */) {
                    while (s1_ != null) {
                        // Reuse requires an equal value and a valid assumption; every entry passed
                        // over adds one to count1_.
                        if (arg0Value == s1_.cachedValue_ && isValid_(s1_.assumption0_)) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    {
                        int cachedValue = arg0Value;
                        // createAssumption is called once per new entry, under the lock, with the
                        // value being cached.
                        Assumption assumption0_ = createAssumption(cachedValue);
                        // For example, with three entries already walked, count1_ = 3 and 3 < 3
                        // fails, so no entry is made and the node throws below.
                        if (isValid_(assumption0_) && count1_ < (3)) {
                            s1_ = new S0Data(s0_cache, cachedValue, assumption0_);
                            this.s0_cache = s1_;
                            this.state_ = state = state | 0b10 /* add-active s0(int) */;
                        }
                    }
                }
                // There is no entry for this value: either the cache was full or createAssumption
                // gave a null or invalid assumption. The node array holds null because no child
                // node supplies the argument.
                if (s1_ == null) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
                }
                {
                    lock.unlock();
                    hasLock = false;
                    return s0(arg0Value, s1_.cachedValue_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no bits, MONOMORPHIC with the s0 bit and at most one list entry, and
         * POLYMORPHIC once two or more values are cached.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & 0xfffffffe;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b10) != 0 /* is-active s0(int) */) {
                    S0Data s1_ = s0_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks by identity and clears the s0 bit only when the list is empty.
         */
        void removeS0_(Object s1_) {
            Lock lock = getLock();
            lock.lock();
            try {
                S0Data prev = null;
                S0Data cur = this.s0_cache;
                while (cur != null) {
                    if (cur == s1_) {
                        if (prev == null) {
                            this.s0_cache = cur.next_;
                        } else {
                            prev.next_ = cur.next_;
                        }
                        break;
                    }
                    prev = cur;
                cur = cur.next_;
                }
                if (this.s0_cache == null) {
                    this.state_ = state_ & 0xfffffffd;
                }
            } finally {
                lock.unlock();
            }
        }

        private static boolean isValid_(Assumption assumption) {
            return assumption != null && assumption.isValid();
        }

        /**
         * The only way to obtain this node, since it has no NodeFactory.
         */
        public static AssumptionsTest.AssumptionInvalidateTest1 create() {
            return new AssumptionsTestFactory.AssumptionInvalidateTest1NodeGen();
        }

        /**
         * Cache entry with a fixed value and assumption; next_ is the only field removeS0_
         * rewrites.
         */
        @GeneratedBy(AssumptionsTest.AssumptionInvalidateTest1.class)
        private static final class S0Data {

            @CompilerDirectives.CompilationFinal S0Data next_;
            final int cachedValue_;
            final Assumption assumption0_;

            S0Data(S0Data next_, int cachedValue_, Assumption assumption0_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
                this.assumption0_ = assumption0_;
            }
        }
    }
    @GeneratedBy(AssumptionsTest.AssumptionInvalidateTest2.class)
    static final class AssumptionInvalidateTest2NodeGen extends AssumptionsTest.AssumptionInvalidateTest2 {

        @CompilerDirectives.CompilationFinal private int state_ = 1;
        @Child private S0Data s0_cache;

        private AssumptionInvalidateTest2NodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        int execute(int arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s0(int) */) {
                S0Data s1_ = s0_cache;
                while (s1_ != null) {
                    if (!isValid_(s1_.assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeS0_(s1_);
                        return executeAndSpecialize(arg0Value);
                    }
                    if (arg0Value == s1_.cachedValue_) {
                        // Passes the entry's own child node, so each cached value keeps a distinct
                        // child.
                        return s0(arg0Value, s1_.cachedValue_, s1_.node_);
                    }
                    s1_ = s1_.next_;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(int arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & 0xfffffffe;
                int count1_ = 0;
                S0Data s1_ = s0_cache;
                if ((state & 0b10) != 0 /* is-active s0(int) */) {
                    while (s1_ != null) {
                        if (arg0Value == s1_.cachedValue_ && isValid_(s1_.assumption0_)) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    {
                        int cachedValue = arg0Value;
                        Assumption assumption0_ = createAssumption(cachedValue);
                        if (isValid_(assumption0_) && count1_ < (3)) {
                            // createChild runs only when a new entry is actually being made, never
                            // on reuse.
                            Node node = AssumptionsTest.AssumptionInvalidateTest2.createChild();
                            // insert adopts the new entry, with its next_ chain and node_ child,
                            // under this node before it becomes the head. The cast restores the
                            // S0Data type for storing.
                            s1_ = this.insert(new S0Data(s0_cache, cachedValue, node, assumption0_));
                            this.s0_cache = (S0Data) s1_;
                            this.state_ = state = state | 0b10 /* add-active s0(int) */;
                        }
                    }
                }
                if (s1_ == null) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
                }
                {
                    lock.unlock();
                    hasLock = false;
                    return s0(arg0Value, s1_.cachedValue_, s1_.node_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & 0xfffffffe;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b10) != 0 /* is-active s0(int) */) {
                    S0Data s1_ = s0_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        void removeS0_(Object s1_) {
            Lock lock = getLock();
            lock.lock();
            try {
                S0Data prev = null;
                S0Data cur = this.s0_cache;
                while (cur != null) {
                    if (cur == s1_) {
                        if (prev == null) {
                            this.s0_cache = cur.next_;
                            // After relinking, adoptChildren sets the parent of the moved
                            // successor chain to its new owner. That owner is this node when the
                            // head changes, and the predecessor entry otherwise.
                            this.adoptChildren();
                        } else {
                            prev.next_ = cur.next_;
                            prev.adoptChildren();
                        }
                        break;
                    }
                    prev = cur;
                cur = cur.next_;
                }
                if (this.s0_cache == null) {
                    this.state_ = state_ & 0xfffffffd;
                }
            } finally {
                lock.unlock();
            }
        }

        private static boolean isValid_(Assumption assumption) {
            return assumption != null && assumption.isValid();
        }

        public static AssumptionsTest.AssumptionInvalidateTest2 create() {
            return new AssumptionsTestFactory.AssumptionInvalidateTest2NodeGen();
        }

        @GeneratedBy(AssumptionsTest.AssumptionInvalidateTest2.class)
        private static final class S0Data extends Node {

            /**
             * Child links, so parent pointers run from each entry to the one before it, and from
             * the head to the owning node.
             */
            @Child S0Data next_;
            final int cachedValue_;
            @Child Node node_;
            final Assumption assumption0_;

            S0Data(S0Data next_, int cachedValue_, Node node_, Assumption assumption0_) {
                this.next_ = next_;
                this.cachedValue_ = cachedValue_;
                this.node_ = node_;
                this.assumption0_ = assumption0_;
            }

            /**
             * Reports NONE so that an entry node adds no cost of its own; the owner's getCost
             * already counts entries.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Single-slot version: the cached value, its child node and its assumption sit in plain fields
     * instead of a list, and the cache limit is one.
     */
    @GeneratedBy(AssumptionsTest.AssumptionInvalidateTest3.class)
    static final class AssumptionInvalidateTest3NodeGen extends AssumptionsTest.AssumptionInvalidateTest3 {

        @CompilerDirectives.CompilationFinal private int state_ = 1;
        /**
         * Fields of the one slot. They keep their contents after removeS0_ and are rewritten
         * together on the next fill.
         */
        @CompilerDirectives.CompilationFinal private int s0_cachedValue_;
        @Child private Node s0_node;
        @CompilerDirectives.CompilationFinal private Assumption s0_assumption0_;

        private AssumptionInvalidateTest3NodeGen() {
        }

        @Override
        int execute(int arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s0(int) */) {
                // The assumption is checked before the value, so an invalid assumption clears the
                // slot even for a value that would not match.
                if (!isValid_(this.s0_assumption0_)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeS0_();
                    return executeAndSpecialize(arg0Value);
                }
                // A value mismatch with a valid assumption goes to the slow path, which throws
                // because the single slot is taken.
                if (arg0Value == s0_cachedValue_) {
                    return s0(arg0Value, s0_cachedValue_, s0_node);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(int arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & 0xfffffffe;
                int count1_ = 0;
                // First set if the active slot already fits the value, then set again after
                // filling an empty slot. After both steps it means that the slot can serve this
                // call.
                boolean S0_duplicateFound_ = false;
                if ((state & 0b10) != 0 /* is-active s0(int) */) {
                    {
                        if (arg0Value == s0_cachedValue_ && isValid_(s0_assumption0_)) {
                            S0_duplicateFound_ = true;
                        }
                    }
                    // An active slot counts as one entry whether or not it matched. For example,
                    // if the slot holds 4 with a valid assumption and the input is 5, count1_ = 1,
                    // the test 1 < 1 fails, and the node throws.
                    count1_++;
                }
                if (!S0_duplicateFound_) {
                    {
                        int s0_cachedValue = arg0Value;
                        Assumption s0_assumption0 = createAssumption(s0_cachedValue);
                        // When the slot is inactive, whether never used or cleared by removeS0_,
                        // count1_ stays 0 and the slot is refilled. The value, a newly inserted
                        // child and the new assumption are all written before the active bit.
                        if (isValid_(s0_assumption0) && count1_ < (1)) {
                            this.s0_cachedValue_ = s0_cachedValue;
                            // insert adopts the new child into this node, replacing any child left
                            // from an earlier, cleared slot.
                            this.s0_node = this.insert(AssumptionsTest.AssumptionInvalidateTest3.createChild());
                            this.s0_assumption0_ = s0_assumption0;
                            this.state_ = state = state | 0b10 /* add-active s0(int) */;
                            S0_duplicateFound_ = true;
                        }
                    }
                }
                if (!S0_duplicateFound_) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
                }
                {
                    lock.unlock();
                    hasLock = false;
                    // Reads the fields back, so the call uses whatever value and child the slot
                    // now holds.
                    return s0(arg0Value, s0_cachedValue_, s0_node);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & 0xfffffffe;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b10) != 0 /* is-active s0(int) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Clears only the active bit; the value, child and assumption stay until the next fill
         * overwrites them.
         */
        void removeS0_() {
            Lock lock = getLock();
            lock.lock();
            try {
                this.state_ = state_ & 0xfffffffd;
            } finally {
                lock.unlock();
            }
        }

        private static boolean isValid_(Assumption assumption) {
            return assumption != null && assumption.isValid();
        }

        public static AssumptionsTest.AssumptionInvalidateTest3 create() {
            return new AssumptionsTestFactory.AssumptionInvalidateTest3NodeGen();
        }
    }
    /**
     * One assumption without a cache key. It comes from createAssumption(), called anew on each
     * specialization.
     */
    @GeneratedBy(AssumptionsTest.AssumptionInvalidateTest4.class)
    static final class AssumptionInvalidateTest4NodeGen extends AssumptionsTest.AssumptionInvalidateTest4 {

        @CompilerDirectives.CompilationFinal private int state_ = 1;
        @CompilerDirectives.CompilationFinal private Assumption s0_assumption0_;

        private AssumptionInvalidateTest4NodeGen() {
        }

        @Override
        int execute(int arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s0(int) */) {
                if (!isValid_(this.s0_assumption0_)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeS0_();
                    return executeAndSpecialize(arg0Value);
                }
                // No value comparison is needed, since the assumption does not depend on the
                // argument.
                return s0(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(int arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & 0xfffffffe;
                {
                    // A fresh assumption is requested every time the slow path runs, including
                    // after an invalidation. A null or invalid result throws instead of falling
                    // back.
                    Assumption s0_assumption0_ = createAssumption();
                    if (isValid_(s0_assumption0_)) {
                        this.s0_assumption0_ = s0_assumption0_;
                        this.state_ = state = state | 0b10 /* add-active s0(int) */;
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
                    }
                }
                {
                    lock.unlock();
                    hasLock = false;
                    return s0(arg0Value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With a single specialization, any set bit means MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & 0xfffffffe;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        void removeS0_() {
            Lock lock = getLock();
            lock.lock();
            try {
                this.state_ = state_ & 0xfffffffd;
            } finally {
                lock.unlock();
            }
        }

        private static boolean isValid_(Assumption assumption) {
            return assumption != null && assumption.isValid();
        }

        public static AssumptionsTest.AssumptionInvalidateTest4 create() {
            return new AssumptionsTestFactory.AssumptionInvalidateTest4NodeGen();
        }
    }
    /**
     * Factory for the int node guarded by an assumption array created on each specialization.
     */
    @GeneratedBy(AssumptionsTest.AssumptionArraysAreCompilationFinal.class)
    static final class AssumptionArraysAreCompilationFinalFactory implements NodeFactory<AssumptionsTest.AssumptionArraysAreCompilationFinal> {

        private AssumptionArraysAreCompilationFinalFactory() {
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinal
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinal
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinal
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.AssumptionArraysAreCompilationFinal> getNodeClass() {
            return AssumptionsTest.AssumptionArraysAreCompilationFinal.class;
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinal
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.AssumptionArraysAreCompilationFinal createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static AssumptionArraysAreCompilationFinalFactory assumptionArraysAreCompilationFinalFactoryInstance;

        static NodeFactory<AssumptionsTest.AssumptionArraysAreCompilationFinal> getInstance() {
            if (assumptionArraysAreCompilationFinalFactoryInstance == null) {
                assumptionArraysAreCompilationFinalFactoryInstance = new AssumptionArraysAreCompilationFinalFactory();
            }
            return assumptionArraysAreCompilationFinalFactoryInstance;
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinal
         */
        public static AssumptionsTest.AssumptionArraysAreCompilationFinal create(TypeSystemTest.ValueNode child0) {
            return new AssumptionArraysAreCompilationFinalNodeGen(child0);
        }

        /**
         * Int-returning node guarded by the array from createAssumptions(). A non-integer child
         * value, or an array with a missing or invalid element, ends in
         * UnsupportedSpecializationException.
         */
        @GeneratedBy(AssumptionsTest.AssumptionArraysAreCompilationFinal.class)
        static final class AssumptionArraysAreCompilationFinalNodeGen extends AssumptionsTest.AssumptionArraysAreCompilationFinal {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Element-level compilation-final array; it is replaced as a whole on each successful
             * specialization, never updated element by element here.
             */
            @CompilerDirectives.CompilationFinal(dimensions = 1) private Assumption[] do1_assumption0_;

            private AssumptionArraysAreCompilationFinalNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-active do1(int) */) {
                    if (!isValid_(this.do1_assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDo1_();
                        return executeAndSpecialize(child0Value_);
                    }
                    return AssumptionsTest.AssumptionArraysAreCompilationFinal.do1(child0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }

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
                    int state = state_ & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        // Called under the lock each time the slow path runs, so every
                        // re-specialization stores a newly returned array.
                        Assumption[] do1_assumption0_ = createAssumptions();
                        if (isValid_(do1_assumption0_)) {
                            this.do1_assumption0_ = do1_assumption0_;
                            this.state_ = state = state | 0b10 /* add-active do1(int) */;
                            {
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.AssumptionArraysAreCompilationFinal.do1(child0Value_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            void removeDo1_() {
                Lock lock = getLock();
                lock.lock();
                try {
                    this.state_ = state_ & 0xfffffffd;
                } finally {
                    lock.unlock();
                }
            }

            /**
             * Same element-wise rule as the other array checks: null array, null element or
             * invalid element means false, and an empty array means true.
             */
            @ExplodeLoop
            private static boolean isValid_(Assumption[] assumption) {
                if (assumption == null) {
                    return false;
                }
                for (int i = 0; i < assumption.length; i++) {
                    if (assumption[i] == null || !assumption[i].isValid()) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
    /**
     * Factory for the int node that caches up to three values, each with its own assumption array.
     */
    @GeneratedBy(AssumptionsTest.AssumptionArraysAreCompilationFinalCached.class)
    static final class AssumptionArraysAreCompilationFinalCachedFactory implements NodeFactory<AssumptionsTest.AssumptionArraysAreCompilationFinalCached> {

        private AssumptionArraysAreCompilationFinalCachedFactory() {
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinalCached
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinalCached
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinalCached
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.AssumptionArraysAreCompilationFinalCached> getNodeClass() {
            return AssumptionsTest.AssumptionArraysAreCompilationFinalCached.class;
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinalCached
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.AssumptionArraysAreCompilationFinalCached createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static AssumptionArraysAreCompilationFinalCachedFactory assumptionArraysAreCompilationFinalCachedFactoryInstance;

        static NodeFactory<AssumptionsTest.AssumptionArraysAreCompilationFinalCached> getInstance() {
            if (assumptionArraysAreCompilationFinalCachedFactoryInstance == null) {
                assumptionArraysAreCompilationFinalCachedFactoryInstance = new AssumptionArraysAreCompilationFinalCachedFactory();
            }
            return assumptionArraysAreCompilationFinalCachedFactoryInstance;
        }

        /**
         * @see AssumptionsTest.AssumptionArraysAreCompilationFinalCached
         */
        public static AssumptionsTest.AssumptionArraysAreCompilationFinalCached create(TypeSystemTest.ValueNode child0) {
            return new AssumptionArraysAreCompilationFinalCachedNodeGen(child0);
        }

        /**
         * Cached form with an array per entry: up to three values, each paired with its own
         * createAssumptions() result. Values that cannot get an entry throw, because there is no
         * fallback specialization.
         */
        @GeneratedBy(AssumptionsTest.AssumptionArraysAreCompilationFinalCached.class)
        static final class AssumptionArraysAreCompilationFinalCachedNodeGen extends AssumptionsTest.AssumptionArraysAreCompilationFinalCached {

            @Child private TypeSystemTest.ValueNode child0_;
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @CompilerDirectives.CompilationFinal private Do1Data do1_cache;

            private AssumptionArraysAreCompilationFinalCachedNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            @Override
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Each entry's whole array must be valid before its value is compared; the first
                // failing entry is unlinked.
                if ((state & 0b10) != 0 /* is-active do1(int) */) {
                    Do1Data s1_ = do1_cache;
                    while (s1_ != null) {
                        if (!isValid_(s1_.assumption0_)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDo1_(s1_);
                            return executeAndSpecialize(child0Value_);
                        }
                        if (child0Value_ == s1_.cachedValue_) {
                            return AssumptionsTest.AssumptionArraysAreCompilationFinalCached.do1(child0Value_, s1_.cachedValue_);
                        }
                        s1_ = s1_.next_;
                    }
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
                    int state = state_ & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = (int) TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        int count1_ = 0;
                        Do1Data s1_ = do1_cache;
                        // The list is walked only while the do1 bit is set, so a cleared node
                        // starts again with count1_ = 0.
                        if ((state & 0b10) != 0 /* is-active do1(int) */) {
                            while (s1_ != null) {
                                if (child0Value_ == s1_.cachedValue_ && isValid_(s1_.assumption0_)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            {
                                int cachedValue = child0Value_;
                                // Called once per new entry. It is not given the cached value, and
                                // its result is stored only if every element passes.
                                Assumption[] assumption0_ = createAssumptions();
                                // For example, with two entries and a valid new array, count1_ = 2
                                // < 3 and the entry is prepended; a fourth distinct value finds
                                // count1_ = 3 and throws.
                                if (isValid_(assumption0_) && count1_ < (3)) {
                                    s1_ = new Do1Data(do1_cache, cachedValue, assumption0_);
                                    this.do1_cache = s1_;
                                    this.state_ = state = state | 0b10 /* add-active do1(int) */;
                                }
                            }
                        }
                        if (s1_ != null) {
                            {
                                lock.unlock();
                                hasLock = false;
                                return AssumptionsTest.AssumptionArraysAreCompilationFinalCached.do1(child0Value_, s1_.cachedValue_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_ & 0xfffffffe;
                if (state == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                    // MONOMORPHIC only with the do1 bit set and at most one cached entry; more
                    // entries make it POLYMORPHIC.
                    if ((state & 0b10) != 0 /* is-active do1(int) */) {
                        Do1Data s1_ = do1_cache;
                        if (s1_ == null || s1_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Identity-based unlink; the do1 bit is cleared only when no entry is left.
             */
            void removeDo1_(Object s1_) {
                Lock lock = getLock();
                lock.lock();
                try {
                    Do1Data prev = null;
                    Do1Data cur = this.do1_cache;
                    while (cur != null) {
                        if (cur == s1_) {
                            if (prev == null) {
                                this.do1_cache = cur.next_;
                            } else {
                                prev.next_ = cur.next_;
                            }
                            break;
                        }
                        prev = cur;
                    cur = cur.next_;
                    }
                    if (this.do1_cache == null) {
                        this.state_ = state_ & 0xfffffffd;
                    }
                } finally {
                    lock.unlock();
                }
            }

            @ExplodeLoop
            private static boolean isValid_(Assumption[] assumption) {
                if (assumption == null) {
                    return false;
                }
                for (int i = 0; i < assumption.length; i++) {
                    if (assumption[i] == null || !assumption[i].isValid()) {
                        return false;
                    }
                }
                return true;
            }

            @GeneratedBy(AssumptionsTest.AssumptionArraysAreCompilationFinalCached.class)
            private static final class Do1Data {

                @CompilerDirectives.CompilationFinal Do1Data next_;
                final int cachedValue_;
                /**
                 * Both the reference and, through dimensions = 1, the elements are
                 * compilation-final, so the unrolled fast path can fold each entry's checks.
                 */
                @CompilerDirectives.CompilationFinal(dimensions = 1) final Assumption[] assumption0_;

                Do1Data(Do1Data next_, int cachedValue_, Assumption[] assumption0_) {
                    this.next_ = next_;
                    this.cachedValue_ = cachedValue_;
                    this.assumption0_ = assumption0_;
                }
            }
        }
    }
    /**
     * Factory with the same single-child signature as the others; create passes the child to
     * ErrorIncompatibleReturnTypeNodeGen.
     */
    @GeneratedBy(AssumptionsTest.ErrorIncompatibleReturnType.class)
    static final class ErrorIncompatibleReturnTypeFactory implements NodeFactory<AssumptionsTest.ErrorIncompatibleReturnType> {

        private ErrorIncompatibleReturnTypeFactory() {
        }

        /**
         * @see AssumptionsTest.ErrorIncompatibleReturnType
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.ErrorIncompatibleReturnType
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.ErrorIncompatibleReturnType
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.ErrorIncompatibleReturnType> getNodeClass() {
            return AssumptionsTest.ErrorIncompatibleReturnType.class;
        }

        /**
         * @see AssumptionsTest.ErrorIncompatibleReturnType
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.ErrorIncompatibleReturnType createNode(Object... arguments) {
            // Same one-argument rule as the other factories: null or a ValueNode, and anything
            // else throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ErrorIncompatibleReturnTypeFactory errorIncompatibleReturnTypeFactoryInstance;

        static NodeFactory<AssumptionsTest.ErrorIncompatibleReturnType> getInstance() {
            if (errorIncompatibleReturnTypeFactoryInstance == null) {
                errorIncompatibleReturnTypeFactoryInstance = new ErrorIncompatibleReturnTypeFactory();
            }
            return errorIncompatibleReturnTypeFactoryInstance;
        }

        /**
         * @see AssumptionsTest.ErrorIncompatibleReturnType
         */
        public static AssumptionsTest.ErrorIncompatibleReturnType create(TypeSystemTest.ValueNode child0) {
            return new ErrorIncompatibleReturnTypeNodeGen(child0);
        }

        @GeneratedBy(AssumptionsTest.ErrorIncompatibleReturnType.class)
        static final class ErrorIncompatibleReturnTypeNodeGen extends AssumptionsTest.ErrorIncompatibleReturnType {

            private ErrorIncompatibleReturnTypeNodeGen(TypeSystemTest.ValueNode child0) {
            }
        }
    }
    /**
     * Factory with the same single-child signature; create passes the child to
     * ErrorBoundDynamicValueNodeGen.
     */
    @GeneratedBy(AssumptionsTest.ErrorBoundDynamicValue.class)
    static final class ErrorBoundDynamicValueFactory implements NodeFactory<AssumptionsTest.ErrorBoundDynamicValue> {

        private ErrorBoundDynamicValueFactory() {
        }

        /**
         * @see AssumptionsTest.ErrorBoundDynamicValue
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * @see AssumptionsTest.ErrorBoundDynamicValue
         */
        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * @see AssumptionsTest.ErrorBoundDynamicValue
         */
        @Override
        @SuppressWarnings("unchecked")
        public Class<AssumptionsTest.ErrorBoundDynamicValue> getNodeClass() {
            return AssumptionsTest.ErrorBoundDynamicValue.class;
        }

        /**
         * @see AssumptionsTest.ErrorBoundDynamicValue
         */
        @Override
        @SuppressWarnings("unchecked")
        public AssumptionsTest.ErrorBoundDynamicValue createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a ValueNode; any other count or type
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ErrorBoundDynamicValueFactory errorBoundDynamicValueFactoryInstance;

        static NodeFactory<AssumptionsTest.ErrorBoundDynamicValue> getInstance() {
            if (errorBoundDynamicValueFactoryInstance == null) {
                errorBoundDynamicValueFactoryInstance = new ErrorBoundDynamicValueFactory();
            }
            return errorBoundDynamicValueFactoryInstance;
        }

        /**
         * @see AssumptionsTest.ErrorBoundDynamicValue
         */
        public static AssumptionsTest.ErrorBoundDynamicValue create(TypeSystemTest.ValueNode child0) {
            return new ErrorBoundDynamicValueNodeGen(child0);
        }

        @GeneratedBy(AssumptionsTest.ErrorBoundDynamicValue.class)
        static final class ErrorBoundDynamicValueNodeGen extends AssumptionsTest.ErrorBoundDynamicValue {

            private ErrorBoundDynamicValueNodeGen(TypeSystemTest.ValueNode child0) {
            }
        }
    }
}
