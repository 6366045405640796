/*
 * Builds and runs the specialized nodes for four array operations: append, push, reject and
 * replace. Each inner factory is a stateless singleton that checks a createNode argument list and
 * calls a static create method, which builds a node subclass holding the child nodes. At run time
 * each node's execute evaluates its children in order. It then tests a state bit mask and calls
 * the inherited operation method when the bit and the type and length guards match. On any miss it
 * leaves compiled code; executeAndSpecialize then sets the matching bit, builds any cached helpers
 * and calls the operation, or throws UnsupportedSpecializationException when no case fits.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToAryNode;
import org.renvitia.core.cast.ToAryNodeGen;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyBaseNodeWithExecute;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.objects.shared.IsSharedNode;
import org.renvitia.language.objects.shared.IsSharedNodeGen;

// Generated factories and specialized node classes for the nodes in ArrayNodes.
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once when the class loads and shared by every ReplaceNodeGen, which asks it for a
     * dispatched library instance the first time it specializes.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Singleton factory for AppendNode; createNode accepts exactly one argument, a RubyNode array
     * or null, and hands it to create.
     */
    @GeneratedBy(ArrayNodes.AppendNode.class)
    public static final class AppendNodeFactory implements NodeFactory<ArrayNodes.AppendNode> {

        private static final AppendNodeFactory APPEND_NODE_FACTORY_INSTANCE = new AppendNodeFactory();

        /**
         * AppendNode with a single case: the receiver must be a RubyArray, while the second value
         * may be any Object.
         */
        @GeneratedBy(ArrayNodes.AppendNode.class)
        public static final class AppendNodeGen extends ArrayNodes.AppendNode {

            /**
             * Bit 0b1 is set once the RubyArray case has been taken; zero means no case has run
             * yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Takes the first two entries as children, receiver then value; a null array or a
             * shorter one leaves the missing fields null, and extra entries are ignored.
             */
            private AppendNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Both children run before any state check, so their side effects happen in the same
             * order on the fast and the slow path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path applies only after a case was recorded, so a first call with state
                // zero always goes to executeAndSpecialize.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        return append(argumentNodes0Value__, argumentNodes1Value_);
                    }
                }
                // Reached on the first call or when the receiver is not a RubyArray; leaving
                // compiled code before state_0_ changes lets the compiled form be rebuilt for the
                // new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Rechecks the receiver in the interpreter. For example, a first call with a RubyArray
             * moves state from 0 to 0b1, and a later call with a non-array receiver misses the
             * fast path, lands here and throws.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    // The bit is stored before append runs, so the next call takes the fast path
                    // even if this append throws.
                    state_0 = state_0_ = state_0 | 0b1;
                    return append(argumentNodes0Value_, argumentNodes1Value);
                }
                // The exception carries both child nodes and the values they produced, so the
                // error can point at the rejected operands.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        private AppendNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.AppendNode> getNodeClass() {
            return ArrayNodes.AppendNode.class;
        }

        /**
         * Lists the child node types in the order execute evaluates them.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        /**
         * Each inner list is one parameter list that createNode accepts; here only a single
         * RubyNode array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        /**
         * Any other arity or argument type raises IllegalArgumentException; a null element is
         * accepted and passed through to the constructor.
         */
        @Override
        public ArrayNodes.AppendNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * The factory keeps no state, so this one shared object serves every caller.
         */
        public static NodeFactory<ArrayNodes.AppendNode> getInstance() {
            return APPEND_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because it always returns a newly constructed node, never null.
         */
        @NeverDefault
        public static ArrayNodes.AppendNode create(RubyNode[] argumentNodes) {
            return new AppendNodeGen(argumentNodes);
        }

    }

    /**
     * Singleton factory for PushNode with the same single RubyNode-array create signature as
     * AppendNodeFactory.
     */
    @GeneratedBy(ArrayNodes.PushNode.class)
    public static final class PushNodeFactory implements NodeFactory<ArrayNodes.PushNode> {

        private static final PushNodeFactory PUSH_NODE_FACTORY_INSTANCE = new PushNodeFactory();

        /**
         * PushNode with three cases chosen from the second value and the length of the third, an
         * Object array: pushZero when the second value is NotProvided and the array is empty,
         * pushOne when wasProvided holds and the array is empty, pushMany when wasProvided holds
         * and the array has elements.
         */
        @GeneratedBy(ArrayNodes.PushNode.class)
        public static final class PushNodeGen extends ArrayNodes.PushNode {

            /**
             * Bits: 0b1 pushZero, 0b10 pushOne, 0b100 pushMany. Several may be set at once; for
             * example, one call with no value and one with a single value leave 0b11.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Created on the first pushMany specialization and kept for the node's life; it is
             * null until then, which the fast path checks before use.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile pushMany_loopProfile_;

            /**
             * Reads receiver, single value and rest array from the first three entries; missing
             * entries stay null.
             */
            private PushNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Every case needs a RubyArray receiver and an Object[] third value, so those
                // tests are done once before the per-bit guards.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if (argumentNodes2Value_ instanceof Object[]) {
                            Object[] argumentNodes2Value__ = (Object[]) argumentNodes2Value_;
                            // pushZero is tried first; if its guard fails, for example a
                            // NotProvided value with a non-empty array, control falls through to
                            // the provided-value cases.
                            if ((state_0 & 0b1) != 0 /* is-active pushZero(RubyArray, NotProvided, Object[]) */  && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                                NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                                if (argumentNodes2Value__.length == 0) {
                                    return pushZero(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                                }
                            }
                            // Skips both provided-value tests when neither the pushOne nor the
                            // pushMany bit is set.
                            if ((state_0 & 0b110) != 0) {
                                if ((state_0 & 0b10) != 0 /* is-active pushOne(RubyArray, Object, Object[]) */  && argumentNodes2Value__.length == 0 && RubyGuards.wasProvided(argumentNodes1Value_)) {
                                    return pushOne(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__);
                                } else if ((state_0 & 0b100) != 0 /* is-active pushMany */ ) {
                                    // pushMany is tried only when the pushOne branch was not
                                    // taken; it needs its profile already published and at least
                                    // one element in the array.
                                    LoopConditionProfile loopProfile__ = this.pushMany_loopProfile_;
                                    if (loopProfile__ != null && argumentNodes2Value__.length > 0 && RubyGuards.wasProvided(argumentNodes1Value_)) {
                                        return pushMany(frameValue, argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, loopProfile__);
                                    }
                                }
                            }
                        }
                    }
                }
                // Any guard miss, including a case whose bit is not yet set, leaves compiled code
                // before the state is widened.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Tests the cases in the same order as execute, so the first matching case gets its
             * bit. For example, a provided value with a rest array of length 3 fails the first two
             * tests, sets 0b100 and runs pushMany. A NotProvided value with a non-empty array
             * matches nothing unless wasProvided also accepts it, and then reaches the throw.
             */
            private RubyArray executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes2Value instanceof Object[]) {
                        Object[] argumentNodes2Value_ = (Object[]) argumentNodes2Value;
                        if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                            NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                            if (argumentNodes2Value_.length == 0) {
                                state_0 = state_0_ = state_0 | 0b1;
                                return pushZero(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                            }
                        }
                        if (argumentNodes2Value_.length == 0 && RubyGuards.wasProvided(argumentNodes1Value)) {
                            state_0 = state_0_ = state_0 | 0b10;
                            return pushOne(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_);
                        }
                        if (argumentNodes2Value_.length > 0 && RubyGuards.wasProvided(argumentNodes1Value)) {
                            // The profile is built before the bit is set, and the null check holds
                            // the rule that this cached value is never null.
                            LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                            Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence orders the profile's construction before it is stored in
                            // the field, so a thread that reads the field sees a fully built
                            // profile.
                            VarHandle.storeStoreFence();
                            this.pushMany_loopProfile_ = loopProfile__;
                            // The bit is set only after the profile field is stored, matching the
                            // fast path's null test on the profile.
                            state_0 = state_0_ = state_0 | 0b100;
                            return pushMany(frameValue, argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, loopProfile__);
                        }
                    }
                }
                // Reached when the receiver is not a RubyArray, the third value is not an
                // Object[], or no guard on the second value and length matches.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }

        private PushNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.PushNode> getNodeClass() {
            return ArrayNodes.PushNode.class;
        }

        /**
         * Three children: receiver, single value and rest array, evaluated in this order.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        /**
         * Same rule as the other factories: exactly one argument, a RubyNode array or null.
         */
        @Override
        public ArrayNodes.PushNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.PushNode> getInstance() {
            return PUSH_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new PushNodeGen, never null.
         */
        @NeverDefault
        public static ArrayNodes.PushNode create(RubyNode[] argumentNodes) {
            return new PushNodeGen(argumentNodes);
        }

    }

    /**
     * Singleton factory for RejectNode with the same one-argument create signature.
     */
    @GeneratedBy(ArrayNodes.RejectNode.class)
    public static final class RejectNodeFactory implements NodeFactory<ArrayNodes.RejectNode> {

        private static final RejectNodeFactory REJECT_NODE_FACTORY_INSTANCE = new RejectNodeFactory();

        /**
         * RejectNode with a single case: a RubyArray receiver and a RubyProc block. Its iterator
         * helper and its int value profile are not separate nodes; they keep their data in this
         * node's state_0_ and the extra fields below.
         */
        @GeneratedBy(ArrayNodes.RejectNode.class)
        public static final class RejectNodeGen extends ArrayNodes.RejectNode {

            /**
             * Bit 0 marks the reject case. Bits 1 to 2 belong to the inlined iterator and bits 3
             * to 4 to the inlined size profile, so all three share this one int through the
             * updater.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Child slots owned by the inlined iterator, reached by name through field handles
             * rather than direct access.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field2_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Storage for the inlined size profile's cached int, read and written through an
             * IntField handle.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arraySizeProfile__field1_;

            /**
             * Handle on state_0_ from which each inlined helper is given its own bit range through
             * subUpdater(offset, length).
             */
            private static final InlineSupport.StateField STATE_0_RejectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One static descriptor serves every RejectNodeGen; the per-node data lives in bits 3
             * to 4 of state_0_ and in arraySizeProfile__field1_.
             */
            private static final InlinedIntValueProfile INLINED_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, STATE_0_RejectNode_UPDATER.subUpdater(3, 2), InlineSupport.IntField.create(MethodHandles.lookup(), "arraySizeProfile__field1_")));
            /**
             * Static descriptor for the iterator, whose per-node data lives in bits 1 to 2 and the
             * two iteratorNode fields.
             */
            private static final ArrayEachIteratorNode INLINED_ITERATOR_NODE_ = ArrayEachIteratorNodeGen.inline(InlineSupport.InlineTarget.create(ArrayEachIteratorNode.class, STATE_0_RejectNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field2_", Node.class)));

            private RejectNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Only bit 0 is tested here; the helper bits in the same int do not gate this
                // path.
                if ((state_0 & 0b1) != 0 /* is-active reject(RubyArray, RubyProc, ArrayEachIteratorNode, InlinedIntValueProfile) */ ) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof RubyProc) {
                            RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                            return reject(argumentNodes0Value__, argumentNodes1Value__, INLINED_ITERATOR_NODE_, INLINED_ARRAY_SIZE_PROFILE_);
                        }
                    }
                }
                // Reached on the first call or when either value has the wrong type.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        // Bit 0 is added with an or, leaving any bits the inlined helpers have
                        // already set untouched.
                        state_0 = state_0_ = state_0 | 0b1 /* add-active reject(RubyArray, RubyProc, ArrayEachIteratorNode, InlinedIntValueProfile) */;
                        return reject(argumentNodes0Value_, argumentNodes1Value_, INLINED_ITERATOR_NODE_, INLINED_ARRAY_SIZE_PROFILE_);
                    }
                }
                // Thrown when the receiver is not a RubyArray or the block is not a RubyProc.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        private RejectNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.RejectNode> getNodeClass() {
            return ArrayNodes.RejectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        @Override
        public ArrayNodes.RejectNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.RejectNode> getInstance() {
            return REJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.RejectNode create(RubyNode[] argumentNodes) {
            return new RejectNodeGen(argumentNodes);
        }

    }

    /**
     * Singleton factory for ReplaceNode, whose create takes two separate children instead of an
     * array.
     */
    @GeneratedBy(ArrayNodes.ReplaceNode.class)
    public static final class ReplaceNodeFactory implements NodeFactory<ArrayNodes.ReplaceNode> {

        private static final ReplaceNodeFactory REPLACE_NODE_FACTORY_INSTANCE = new ReplaceNodeFactory();

        /**
         * ReplaceNode with a single case: the receiver must be a RubyArray, while the other value
         * is any Object and is passed to replace along with a ToAryNode, an ArrayCopyOnWriteNode,
         * an IsSharedNode and an ArrayStoreLibrary.
         */
        @GeneratedBy(ArrayNodes.ReplaceNode.class)
        public static final class ReplaceNodeGen extends ArrayNodes.ReplaceNode {

            /**
             * Bit 0 marks the replace case. Bits 1 to 2 are given to the inlined ToAryNode and
             * bits 3 to 6 to the inlined IsSharedNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Child slot used by the inlined ToAryNode through a field handle.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toAryNode__field1_;
            /**
             * Created and adopted on first specialization; null before that, which both fast paths
             * check.
             */
            @Node.Child private ArrayCopyOnWriteNode cowNode_;

            /**
             * Object slot used by the inlined IsSharedNode; being compilation-final, compiled code
             * treats its current value as a constant.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isSharedNode__field1_;

            /**
             * Dispatched library child created with the limit from
             * ArrayGuards.storageStrategyLimit(); null until first specialization.
             */
            @Node.Child private ArrayStoreLibrary stores_;

            private static final InlineSupport.StateField STATE_0_ReplaceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Static descriptor for the inlined IsSharedNode, with its data in bits 3 to 6 and
             * isSharedNode__field1_.
             */
            private static final IsSharedNode INLINED_IS_SHARED_NODE_ = IsSharedNodeGen.inline(InlineSupport.InlineTarget.create(IsSharedNode.class, STATE_0_ReplaceNode_UPDATER.subUpdater(3, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isSharedNode__field1_", Object.class)));
            private static final ToAryNode INLINED_TO_ARY_NODE_ = ToAryNodeGen.inline(InlineSupport.InlineTarget.create(ToAryNode.class, STATE_0_ReplaceNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toAryNode__field1_", Node.class)));

            /**
             * Children evaluated by execute; executeReplace does not use them.
             */
            @Node.Child private RubyNode array_;
            @Node.Child private RubyBaseNodeWithExecute other_;

            private ReplaceNodeGen(RubyNode array, RubyBaseNodeWithExecute other) {
                this.array_ = array;
                this.other_ = other;
            }

            /**
             * Entry for callers that already hold two RubyArray values, so no type test is needed,
             * only the state bit and the two cached nodes.
             */
            @Override
            public RubyArray executeReplace(RubyArray arrayValue, RubyArray otherValue) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active replace(RubyArray, Object, ToAryNode, ArrayCopyOnWriteNode, IsSharedNode, ArrayStoreLibrary) */ ) {
                    ArrayCopyOnWriteNode cowNode__ = this.cowNode_;
                    if (cowNode__ != null) {
                        ArrayStoreLibrary stores__ = this.stores_;
                        if (stores__ != null) {
                            return replace(arrayValue, otherValue, INLINED_TO_ARY_NODE_, cowNode__, INLINED_IS_SHARED_NODE_, stores__);
                        }
                    }
                }
                // Both entry points share executeAndSpecialize, so a first call through either one
                // sets up the cached nodes used by the other.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue, otherValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arrayValue_ = this.array_.execute(frameValue);
                Object otherValue_ = this.other_.execute(frameValue);
                // Same guard as executeReplace plus a receiver type test, since the child may
                // produce any Object.
                if ((state_0 & 0b1) != 0 /* is-active replace(RubyArray, Object, ToAryNode, ArrayCopyOnWriteNode, IsSharedNode, ArrayStoreLibrary) */ ) {
                    if (arrayValue_ instanceof RubyArray) {
                        RubyArray arrayValue__ = (RubyArray) arrayValue_;
                        ArrayCopyOnWriteNode cowNode__ = this.cowNode_;
                        if (cowNode__ != null) {
                            ArrayStoreLibrary stores__ = this.stores_;
                            if (stores__ != null) {
                                return replace(arrayValue__, otherValue_, INLINED_TO_ARY_NODE_, cowNode__, INLINED_IS_SHARED_NODE_, stores__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue_, otherValue_);
            }

            /**
             * Builds fresh cached nodes, adopts each with insert so it joins this node's tree, and
             * stores each behind a fence before setting bit 0. A receiver that is not a RubyArray
             * skips all of this and throws, so cached nodes are built only for a valid receiver.
             */
            private RubyArray executeAndSpecialize(Object arrayValue, Object otherValue) {
                int state_0 = state_0_;
                if (arrayValue instanceof RubyArray) {
                    RubyArray arrayValue_ = (RubyArray) arrayValue;
                    ArrayCopyOnWriteNode cowNode__ = this.insert((ArrayCopyOnWriteNodeGen.create()));
                    Objects.requireNonNull(cowNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.cowNode_ = cowNode__;
                    // Creates the library with dispatch limited to storageStrategyLimit, then
                    // adopts it as a child like the copy-on-write node.
                    ArrayStoreLibrary stores__ = this.insert((ArrayNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit())));
                    Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.stores_ = stores__;
                    // The bit comes last, after both fields are stored, so a reader that sees the
                    // bit also finds both nodes set.
                    state_0 = state_0_ = state_0 | 0b1;
                    return replace(arrayValue_, otherValue, INLINED_TO_ARY_NODE_, cowNode__, INLINED_IS_SHARED_NODE_, stores__);
                }
                // Thrown only for a receiver that is not a RubyArray; the other value is never
                // type-tested here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.array_, this.other_}, arrayValue, otherValue);
            }

        }

        private ReplaceNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.ReplaceNode> getNodeClass() {
            return ArrayNodes.ReplaceNode.class;
        }

        /**
         * Two children of different types, array then other, evaluated in this order.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyBaseNodeWithExecute.class);
        }

        /**
         * createNode accepts exactly this constructor pair, (RubyNode, RubyBaseNodeWithExecute).
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                RubyNode.class,
                                RubyBaseNodeWithExecute.class));
        }

        /**
         * Needs exactly two arguments of these types, each of which may be null; anything else
         * raises IllegalArgumentException.
         */
        @Override
        public ArrayNodes.ReplaceNode createNode(Object... arguments) {
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof RubyNode) && (arguments[1] == null || arguments[1] instanceof RubyBaseNodeWithExecute)) {
                return create((RubyNode) arguments[0], (RubyBaseNodeWithExecute) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.ReplaceNode> getInstance() {
            return REPLACE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new ReplaceNodeGen, never null.
         */
        @NeverDefault
        public static ArrayNodes.ReplaceNode create(RubyNode array, RubyBaseNodeWithExecute other) {
            return new ReplaceNodeGen(array, other);
        }

    }
}
