/*
 * Builds the Truffle nodes behind six atomic-reference core methods, along with singleton
 * factories that create them from an array of argument nodes. Every node's execute evaluates its
 * argument children in order, then reads an int of state bits marking which specializations the
 * node has already used. If a marked specialization's guards match, it calls the superclass method
 * directly. Otherwise it deoptimizes and calls executeAndSpecialize, which tries guards in a fixed
 * order, ORs in the matching bit and calls the method, or throws
 * UnsupportedSpecializationException. This code only ever adds bits; it never clears them.
 */
package org.renvitia.extra;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

/**
 * Serves only as a namespace: the nested node and factory classes carry all behaviour, and
 * getFactories is the single entry point for registering them.
 */
@GeneratedBy(AtomicReferenceNodes.class)
public final class AtomicReferenceNodesFactory {

    /**
     * Returns an immutable list of the six factory singletons, one per node class, in the order
     * allocate, initialize, get, set, get-and-set, compare-and-set; List.of rejects nulls, which
     * the static final instance fields rule out.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(), InitializeNodeFactory.getInstance(),
                GetNodeFactory.getInstance(), SetNodeFactory.getInstance(), GetAndSetNodeFactory.getInstance(),
                CompareAndSetReferenceNodeFactory.getInstance());
    }

    /**
     * Node for allocate, whose one argument is the class to instantiate; it has a single
     * specialization, taken when that argument is a RubyClass.
     */
    @GeneratedBy(AtomicReferenceNodes.AllocateNode.class)
    public static final class AllocateNodeGen extends AtomicReferenceNodes.AllocateNode {

        @Child private RubyNode argumentNodes0_;
        /**
         * Bit 0 is set once allocate(RubyClass) has run. CompilationFinal makes compiled code
         * treat the field as a constant, which is why every change to it is preceded by a
         * deoptimization.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private AllocateNodeGen(RubyNode[] argumentNodes) {
            // A null or empty array leaves the child null, and execute then has nothing to
            // evaluate, so callers must pass one node per argument.
            this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The argument is evaluated once, before any state check, and its value is handed to
            // executeAndSpecialize so the slow path never re-runs the child.
            Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
            // A set bit only records that the specialization was used before; the instanceof check
            // below still decides for this particular value, and a non-class value falls through
            // to the slow path.
            if (state_0 != 0 /* is-active allocate(RubyClass) */ ) {
                if (argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
            }
            // Reached on the first call or with a non-class argument; invalidating compiled code
            // lets the recompiled version see the updated state bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodes0Value_);
        }

        private RubyAtomicReference executeAndSpecialize(Object argumentNodes0Value) {
            int state_0 = state_0_;
            if (argumentNodes0Value instanceof RubyClass) {
                RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                // Writes the bit to the field before calling allocate, so the next execute takes
                // the fast path.
                state_0 = state_0_ = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                return allocate(argumentNodes0Value_);
            }
            // Thrown for any argument that is not a RubyClass, reporting the child node and the
            // value it produced; the state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
        }

    }
    /**
     * Node for initialize, taking the reference object and an optional initial value; three
     * specializations split on that value: a NotProvided value, nil, or any other value that
     * passes RubyGuards.wasProvided.
     */
    @GeneratedBy(AtomicReferenceNodes.InitializeNode.class)
    public static final class InitializeNodeGen extends AtomicReferenceNodes.InitializeNode {

        /**
         * Child for the atomic reference being initialized.
         */
        @Child private RubyNode argumentNodes0_;
        /**
         * Child for the initial value, which may evaluate to a NotProvided value or to nil as well
         * as to an ordinary object.
         */
        @Child private RubyNode argumentNodes1_;
        /**
         * Bit 0 marks initializeNoValue, bit 1 initializeNil and bit 2 initializeWithValue;
         * several bits can be set at once on the same node.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private InitializeNodeGen(RubyNode[] argumentNodes) {
            this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
            Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
            // Any set bit enters the fast path, but each specialization is then retried only if
            // its own bit is set, and with its own guard, in the same order the slow path uses.
            if (state_0 != 0 /* is-active initializeNoValue(RubyAtomicReference, NotProvided) || initializeNil(RubyAtomicReference, Nil) || initializeWithValue(RubyAtomicReference, Object) */ ) {
                if (argumentNodes0Value_ instanceof RubyAtomicReference) {
                    RubyAtomicReference argumentNodes0Value__ = (RubyAtomicReference) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active initializeNoValue(RubyAtomicReference, NotProvided) */ ) {
                        if (RubyTypes.isNotProvided(argumentNodes1Value_)) {
                            NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                            return initializeNoValue(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active initializeNil(RubyAtomicReference, Nil) */ ) {
                        if (RubyTypes.isNil(argumentNodes1Value_)) {
                            Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                            return initializeNil(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active initializeWithValue(RubyAtomicReference, Object) */ ) {
                        // Same guard as the slow path's third case: the value must not be nil and
                        // RubyGuards.wasProvided must hold for it.
                        if ((!(RubyGuards.isNil(argumentNodes1Value_)))
                            && RubyGuards.wasProvided(argumentNodes1Value_)) {
                            return initializeWithValue(argumentNodes0Value__, argumentNodes1Value_);
                        }
                    }
                }
            }
            // Worked example: after a call with nil the state is 0b10; a later call with a
            // provided non-nil value such as 5 fails the nil guard and lands here, and the slow
            // path adds 0b100, leaving 0b110 so both cases are fast afterwards.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
        }

        /**
         * Guards are tried in order: NotProvided, then nil, then the general case. The receiver's
         * instanceof test is repeated for each case and must pass in every one.
         */
        private RubyAtomicReference executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
            int state_0 = state_0_;
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                    NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                    state_0 = state_0_ = state_0 | 0b1 /* add-active initializeNoValue(RubyAtomicReference, NotProvided) */;
                    return initializeNoValue(argumentNodes0Value_, argumentNodes1Value_);
                }
            }
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                if (RubyTypes.isNil(argumentNodes1Value)) {
                    Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                    state_0 = state_0_ = state_0 | 0b10 /* add-active initializeNil(RubyAtomicReference, Nil) */;
                    return initializeNil(argumentNodes0Value_, argumentNodes1Value_);
                }
            }
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                if ((!(RubyGuards.isNil(argumentNodes1Value))) && RubyGuards.wasProvided(argumentNodes1Value)) {
                    state_0 = state_0_ = state_0 | 0b100 /* add-active initializeWithValue(RubyAtomicReference, Object) */;
                    return initializeWithValue(argumentNodes0Value_, argumentNodes1Value);
                }
            }
            // Thrown when the first argument is not a RubyAtomicReference, or when the value
            // passes none of the three guards.
            throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
        }

    }
    /**
     * Node for get with a single argument, the atomic reference; its only specialization requires
     * a RubyAtomicReference.
     */
    @GeneratedBy(AtomicReferenceNodes.GetNode.class)
    public static final class GetNodeGen extends AtomicReferenceNodes.GetNode {

        @Child private RubyNode argumentNodes0_;
        /**
         * Bit 0 marks get(RubyAtomicReference).
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private GetNodeGen(RubyNode[] argumentNodes) {
            this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
            // Falls through to the slow path when the bit is clear or when the receiver has some
            // other type.
            if (state_0 != 0 /* is-active get(RubyAtomicReference) */ ) {
                if (argumentNodes0Value_ instanceof RubyAtomicReference) {
                    RubyAtomicReference argumentNodes0Value__ = (RubyAtomicReference) argumentNodes0Value_;
                    return get(argumentNodes0Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodes0Value_);
        }

        private Object executeAndSpecialize(Object argumentNodes0Value) {
            int state_0 = state_0_;
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                // Sets the bit before calling get so later calls skip specialization; get's result
                // is returned without conversion.
                state_0 = state_0_ = state_0 | 0b1 /* add-active get(RubyAtomicReference) */;
                return get(argumentNodes0Value_);
            }
            // Any receiver that is not a RubyAtomicReference ends here, reporting the child node
            // and its value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
        }

    }
    /**
     * Node for set, taking the reference and a new value. The value is passed as any Object with
     * no guard, so only the receiver's type selects the specialization.
     */
    @GeneratedBy(AtomicReferenceNodes.SetNode.class)
    public static final class SetNodeGen extends AtomicReferenceNodes.SetNode {

        @Child private RubyNode argumentNodes0_;
        @Child private RubyNode argumentNodes1_;
        /**
         * Bit 0 marks set(RubyAtomicReference, Object).
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private SetNodeGen(RubyNode[] argumentNodes) {
            this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
            // Both children run before the state check, receiver first, so their evaluation order
            // is the same on fast and slow paths.
            Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
            if (state_0 != 0 /* is-active set(RubyAtomicReference, Object) */ ) {
                if (argumentNodes0Value_ instanceof RubyAtomicReference) {
                    RubyAtomicReference argumentNodes0Value__ = (RubyAtomicReference) argumentNodes0Value_;
                    // The new value reaches set unchanged; its type never sends execution to the
                    // slow path.
                    return set(argumentNodes0Value__, argumentNodes1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
        }

        private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
            int state_0 = state_0_;
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                // Records the specialization so the next execute with a RubyAtomicReference
                // receiver stays on the fast path.
                state_0 = state_0_ = state_0 | 0b1 /* add-active set(RubyAtomicReference, Object) */;
                return set(argumentNodes0Value_, argumentNodes1Value);
            }
            // Reached only when the receiver is not a RubyAtomicReference, since the value is
            // unconstrained.
            throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
        }

    }
    /**
     * Node for get-and-set, taking the reference and a new value; as with set, only the receiver
     * type is guarded and the value is passed as any Object.
     */
    @GeneratedBy(AtomicReferenceNodes.GetAndSetNode.class)
    public static final class GetAndSetNodeGen extends AtomicReferenceNodes.GetAndSetNode {

        @Child private RubyNode argumentNodes0_;
        @Child private RubyNode argumentNodes1_;
        /**
         * Bit 0 marks getAndSet(RubyAtomicReference, Object).
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private GetAndSetNodeGen(RubyNode[] argumentNodes) {
            this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
            Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
            if (state_0 != 0 /* is-active getAndSet(RubyAtomicReference, Object) */ ) {
                if (argumentNodes0Value_ instanceof RubyAtomicReference) {
                    RubyAtomicReference argumentNodes0Value__ = (RubyAtomicReference) argumentNodes0Value_;
                    // Returns whatever getAndSet yields for this receiver and value, with no
                    // conversion.
                    return getAndSet(argumentNodes0Value__, argumentNodes1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
        }

        private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
            int state_0 = state_0_;
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                // The field write must happen before getAndSet so a later call with the same
                // receiver type skips deoptimization.
                state_0 = state_0_ = state_0 | 0b1 /* add-active getAndSet(RubyAtomicReference, Object) */;
                return getAndSet(argumentNodes0Value_, argumentNodes1Value);
            }
            // Thrown for a receiver that is not a RubyAtomicReference, listing both children and
            // both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
        }

    }
    /**
     * Node for compare-and-set on three arguments: the reference, the expected value and the new
     * value. The expected value picks the path: if RubyGuards.isPrimitive holds for it,
     * compareAndSetPrimitive runs with an inlined ReferenceEqualNode; otherwise
     * compareAndSetReference runs.
     */
    @GeneratedBy(AtomicReferenceNodes.CompareAndSetReferenceNode.class)
    public static final class CompareAndSetReferenceNodeGen extends AtomicReferenceNodes.CompareAndSetReferenceNode {

        /**
         * Lets the inlined node read and write bits of state_0_ through a method-handle lookup by
         * field name, so the string must keep matching the field's name.
         */
        private static final InlineSupport.StateField STATE_0_CompareAndSetReferenceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

        /**
         * One shared inlined ReferenceEqualNode serves all instances. Its per-node data lives in
         * each instance's state_0_ from bit 2, fourteen bits wide (bits 2 to 15), and in the
         * compareAndSetPrimitive_equalNode__field1_ child, so those parts of the two fields belong
         * to it, not to this node's own specializations.
         */
        private static final ReferenceEqualNode INLINED_COMPARE_AND_SET_PRIMITIVE_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineSupport.InlineTarget.create(ReferenceEqualNode.class, STATE_0_CompareAndSetReferenceNode_UPDATER.subUpdater(2, 14), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compareAndSetPrimitive_equalNode__field1_", Node.class)));

        /**
         * Child for the atomic reference.
         */
        @Child private RubyNode argumentNodes0_;
        /**
         * Child for the expected value; its isPrimitive result selects the specialization.
         */
        @Child private RubyNode argumentNodes1_;
        /**
         * Child for the new value, passed through without any guard.
         */
        @Child private RubyNode argumentNodes2_;
        /**
         * Bits 0 and 1 mark compareAndSetPrimitive and compareAndSetReference; higher bits are
         * read and written by the inlined equality node through the updater, which
         * UnsafeAccessedField marks.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Node slot reached only through the reference field handle given to the inlined
         * ReferenceEqualNode; nothing in this class assigns it directly.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node compareAndSetPrimitive_equalNode__field1_;

        private CompareAndSetReferenceNodeGen(RubyNode[] argumentNodes) {
            this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
            this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : null);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
            Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
            Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
            // Masks with 0b11 to look only at this node's two bits; bits the inlined node keeps
            // above them do not say which compare-and-set path was taken.
            if ((state_0 & 0b11) != 0 /* is-active compareAndSetPrimitive(RubyAtomicReference, Object, Object, ReferenceEqualNode) || compareAndSetReference(RubyAtomicReference, Object, Object) */ ) {
                if (argumentNodes0Value_ instanceof RubyAtomicReference) {
                    RubyAtomicReference argumentNodes0Value__ = (RubyAtomicReference) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active compareAndSetPrimitive(RubyAtomicReference, Object, Object, ReferenceEqualNode) */ ) {
                        // isPrimitive is tested on the expected value, not the new one, so the
                        // same new value may go down either path.
                        if (RubyGuards.isPrimitive(argumentNodes1Value_)) {
                            // Passes the shared static inlined node rather than a per-instance
                            // child.
                            return compareAndSetPrimitive(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_COMPARE_AND_SET_PRIMITIVE_EQUAL_NODE_);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active compareAndSetReference(RubyAtomicReference, Object, Object) */ ) {
                        // The two guards are exact opposites, so once the receiver is a
                        // RubyAtomicReference one of them always matches.
                        if (!RubyGuards.isPrimitive(argumentNodes1Value_)) {
                            return compareAndSetReference(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_);
                        }
                    }
                }
            }
            // Reached on the first call, for a non-RubyAtomicReference receiver, or when the
            // expected value's kind differs from the paths recorded so far.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
        }

        /**
         * Returns boolean; execute's Object return type boxes it to Boolean.
         */
        private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                        Object argumentNodes2Value) {
            int state_0 = state_0_;
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                // Example: if isPrimitive holds for the first expected value, bit 0 is set and the
                // own bits read 0b01; a later call whose expected value is not primitive adds bit
                // 1, giving 0b11, after which neither kind deoptimizes.
                if (RubyGuards.isPrimitive(argumentNodes1Value)) {
                    state_0 = state_0_ = state_0 | 0b1 /* add-active compareAndSetPrimitive(RubyAtomicReference, Object, Object, ReferenceEqualNode) */;
                    return compareAndSetPrimitive(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_COMPARE_AND_SET_PRIMITIVE_EQUAL_NODE_);
                }
            }
            if (argumentNodes0Value instanceof RubyAtomicReference) {
                RubyAtomicReference argumentNodes0Value_ = (RubyAtomicReference) argumentNodes0Value;
                // Reached only for an expected value the primitive guard rejected, so this branch
                // always succeeds for a RubyAtomicReference receiver.
                if (!RubyGuards.isPrimitive(argumentNodes1Value)) {
                    state_0 = state_0_ = state_0 | 0b10 /* add-active compareAndSetReference(RubyAtomicReference, Object, Object) */;
                    return compareAndSetReference(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value);
                }
            }
            // Reachable only when the first argument is not a RubyAtomicReference, since the two
            // guards cover every expected value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value
            );
        }

    }

    /**
     * Factory for allocate nodes; createNode serves callers holding an untyped argument array, and
     * create serves direct callers.
     */
    @GeneratedBy(AtomicReferenceNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<AtomicReferenceNodes.AllocateNode> {

        /**
         * Built once at class initialization; getInstance returns this same object every time.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        /**
         * Private so the static field holds the only instance.
         */
        private AllocateNodeFactory() {
        }

        @Override
        public Class<AtomicReferenceNodes.AllocateNode> getNodeClass() {
            return AtomicReferenceNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child the node evaluates, here just the class argument; its length
            // matches the child count execute uses.
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single RubyNode array.
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public AtomicReferenceNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode array or null, where null gives a
            // node with no children; anything else, such as two arguments or a List, throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AtomicReferenceNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault declares the result is never null; each call builds a fresh node.
         */
        @NeverDefault
        public static AtomicReferenceNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for initialize nodes, with the same creation rules as the allocate factory.
     */
    @GeneratedBy(AtomicReferenceNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<AtomicReferenceNodes.InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public Class<AtomicReferenceNodes.InitializeNode> getNodeClass() {
            return AtomicReferenceNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, the reference then the initial value, matching argumentNodes0_ and
            // argumentNodes1_.
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public AtomicReferenceNodes.InitializeNode createNode(Object... arguments) {
            // Only a single RubyNode array or null is accepted.
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AtomicReferenceNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AtomicReferenceNodes.InitializeNode create(RubyNode[] argumentNodes) {
            // Returns a new node on each call, so separate callers never share specialization
            // state.
            return new InitializeNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for get nodes.
     */
    @GeneratedBy(AtomicReferenceNodes.GetNode.class)
    public static final class GetNodeFactory implements NodeFactory<AtomicReferenceNodes.GetNode> {

        private static final GetNodeFactory GET_NODE_FACTORY_INSTANCE = new GetNodeFactory();

        private GetNodeFactory() {
        }

        @Override
        public Class<AtomicReferenceNodes.GetNode> getNodeClass() {
            return AtomicReferenceNodes.GetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry, for the atomic reference child.
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public AtomicReferenceNodes.GetNode createNode(Object... arguments) {
            // Rejects any argument list other than one RubyNode array or null.
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AtomicReferenceNodes.GetNode> getInstance() {
            return GET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AtomicReferenceNodes.GetNode create(RubyNode[] argumentNodes) {
            // Builds a new node with its state bits at zero, so its first execute always goes
            // through specialization.
            return new GetNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for set nodes.
     */
    @GeneratedBy(AtomicReferenceNodes.SetNode.class)
    public static final class SetNodeFactory implements NodeFactory<AtomicReferenceNodes.SetNode> {

        private static final SetNodeFactory SET_NODE_FACTORY_INSTANCE = new SetNodeFactory();

        private SetNodeFactory() {
        }

        @Override
        public Class<AtomicReferenceNodes.SetNode> getNodeClass() {
            return AtomicReferenceNodes.SetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, reference then new value, in the order execute evaluates them.
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public AtomicReferenceNodes.SetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                // The cast is guarded by the instanceof-or-null test above.
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AtomicReferenceNodes.SetNode> getInstance() {
            return SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AtomicReferenceNodes.SetNode create(RubyNode[] argumentNodes) {
            // Returns a fresh node per call.
            return new SetNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for get-and-set nodes.
     */
    @GeneratedBy(AtomicReferenceNodes.GetAndSetNode.class)
    public static final class GetAndSetNodeFactory implements NodeFactory<AtomicReferenceNodes.GetAndSetNode> {

        private static final GetAndSetNodeFactory GET_AND_SET_NODE_FACTORY_INSTANCE = new GetAndSetNodeFactory();

        private GetAndSetNodeFactory() {
        }

        @Override
        public Class<AtomicReferenceNodes.GetAndSetNode> getNodeClass() {
            return AtomicReferenceNodes.GetAndSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, reference then new value.
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public AtomicReferenceNodes.GetAndSetNode createNode(Object... arguments) {
            // Same single-array check as the other factories.
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AtomicReferenceNodes.GetAndSetNode> getInstance() {
            return GET_AND_SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AtomicReferenceNodes.GetAndSetNode create(RubyNode[] argumentNodes) {
            // Returns a fresh node per call.
            return new GetAndSetNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for compare-and-set nodes; each node it builds also holds the fields used by the
     * shared inlined equality node.
     */
    @GeneratedBy(AtomicReferenceNodes.CompareAndSetReferenceNode.class)
    public static final class CompareAndSetReferenceNodeFactory implements NodeFactory<AtomicReferenceNodes.CompareAndSetReferenceNode> {

        private static final CompareAndSetReferenceNodeFactory COMPARE_AND_SET_REFERENCE_NODE_FACTORY_INSTANCE = new CompareAndSetReferenceNodeFactory();

        private CompareAndSetReferenceNodeFactory() {
        }

        @Override
        public Class<AtomicReferenceNodes.CompareAndSetReferenceNode> getNodeClass() {
            return AtomicReferenceNodes.CompareAndSetReferenceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries: reference, expected value and new value, in the order the node
            // evaluates them.
            return List.of(
                        RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        public AtomicReferenceNodes.CompareAndSetReferenceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                // A null array is accepted here too, giving a node with no children.
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AtomicReferenceNodes.CompareAndSetReferenceNode> getInstance() {
            return COMPARE_AND_SET_REFERENCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AtomicReferenceNodes.CompareAndSetReferenceNode create(RubyNode[] argumentNodes) {
            // Returns a fresh node per call, so each one's state_0_ and the inlined node's bits
            // start at zero.
            return new CompareAndSetReferenceNodeGen(argumentNodes);
        }

    }
}
