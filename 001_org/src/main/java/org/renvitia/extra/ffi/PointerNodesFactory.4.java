/*
 * Runs three pointer operations as Truffle nodes: one calls readBytes with a RubyByteArray, an
 * int, a long and an int; one calls readBytes with a long and an int and returns a RubyString; one
 * calls PointerWriteBytesNode.writeBytes with a long, an Object and two ints. Each operation has a
 * singleton NodeFactory whose create passes a RubyNode[] of argument nodes to a private node
 * constructor. The node's execute evaluates every argument child, then either takes the fast path
 * recorded in the int field state_0_ or drops to executeAndSpecialize. executeAndSpecialize checks
 * the argument types, picks an implicit long conversion, lazily inserts any cached TruffleString
 * child, sets the active bit and calls the operation. Inlined profiles, the null-pointer check
 * and, for writes, the string library keep their own state in fixed bit ranges of that same
 * state_0_ field.
 */
package org.renvitia.extra.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.support.RubyByteArray;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Generated factories for the nodes of {@link PointerNodes}.
 */
@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Factory for the four-argument node whose readBytes receives a RubyByteArray, an int, a
     * long-convertible value and an int, in that order.
     */
    @GeneratedBy(PointerNodes.PointerReadBytesToArrayNode.class)
    public static final class PointerReadBytesToArrayNodeFactory
            implements
                NodeFactory<PointerNodes.PointerReadBytesToArrayNode> {

        /**
         * The factory holds no per-use data, so this one shared instance is all getInstance ever
         * returns.
         */
        private static final PointerReadBytesToArrayNodeFactory POINTER_READ_BYTES_TO_ARRAY_NODE_FACTORY_INSTANCE = new PointerReadBytesToArrayNodeFactory();

        /**
         * Private so that the singleton above is the only instance.
         */
        private PointerReadBytesToArrayNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerReadBytesToArrayNode> getNodeClass() {
            return PointerNodes.PointerReadBytesToArrayNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode per argument, in the order execute evaluates them.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single creation form that takes the whole argument array, matching createNode and
            // create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerReadBytesToArrayNode createNode(Object... arguments) {
            // A null array is accepted and gives a node whose children are all null. Any other
            // argument count or type is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerReadBytesToArrayNode> getInstance() {
            return POINTER_READ_BYTES_TO_ARRAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerReadBytesToArrayNode create(RubyNode[] argumentNodes) {
            return new PointerReadBytesToArrayNodeFactory.PointerReadBytesToArrayNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerReadBytesToArrayNode.class)
        public static final class PointerReadBytesToArrayNodeGen extends PointerNodes.PointerReadBytesToArrayNode {

            /**
             * Handle onto state_0_ through which the inlined helpers below read and write their
             * own bit ranges of this node's state.
             */
            private static final InlineSupport.StateField STATE_0_PointerReadBytesToArrayNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The profile uses bits 3 and 4 of state_0_, just above the active bit and the two
             * conversion bits. The static field is shared by all instances, but the profile bits
             * live in each node's own state_0_.
             */
            private static final InlinedConditionProfile INLINED_ZERO_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PointerReadBytesToArrayNode_UPDATER.subUpdater(3, 2)));
            /**
             * The null-pointer check uses one bit, bit 5. Widening any helper's range means moving
             * the ones after it, so that no two ranges overlap.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerReadBytesToArrayNode_UPDATER.subUpdater(5, 1)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            /**
             * Bit 0 marks readBytes as active. Bits 1–2 hold the implicit long conversions
             * accepted for the third argument, and bits 3–5 belong to the inlined helpers.
             * CompilationFinal lets compiled code treat the value as a constant, so every change
             * must first leave compiled code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Children are taken from the array by index. A null or short array leaves the missing
             * children null.
             */
            private PointerReadBytesToArrayNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? argumentNodes[3] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so changing the returned array does not
                // replace any child.
                return new RubyNode[] {argumentNodes0_, argumentNodes1_, argumentNodes2_, argumentNodes3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once, so all checks below test the same snapshot.
                int state_0 = state_0_;
                // All four children run before any type is checked, so their side effects happen
                // even when the call ends in UnsupportedSpecializationException.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // This path is valid only after executeAndSpecialize has set bit 0. Each type
                // check must still pass; otherwise control falls through to respecialization.
                if ((state_0 & 0b1) != 0 /* is-active readBytes(RubyByteArray, int, long, int, InlinedConditionProfile, CheckNullPointerNode) */) {
                    if (argumentNodes0Value_ instanceof RubyByteArray) {
                        RubyByteArray argumentNodes0Value__ = (RubyByteArray) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) ((int) argumentNodes1Value_);
                            // (state_0 & 0b110) >>> 1 extracts the recorded conversion bits. For
                            // example, state 0b011 gives 0b01, so only conversions already seen
                            // are accepted here.
                            if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* is-implicit long(Object) */, argumentNodes2Value_)) {
                                long argumentNodes2Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* is-implicit long(Object) */, argumentNodes2Value_);
                                if (argumentNodes3Value_ instanceof Integer) {
                                    int argumentNodes3Value__ = (int) ((int) argumentNodes3Value_);
                                    return readBytes(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__, INLINED_ZERO_PROFILE_, INLINED_CHECK_NULL_POINTER_NODE_);
                                }
                            }
                        }
                    }
                }
                // Leaving compiled code and invalidating it is needed because state_0_ is about to
                // change and compiled code relied on its old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Repeats the fast path's type checks, but asks specializeImplicitLong which
             * conversion fits the third argument. A result of zero means none fits.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyByteArray) {
                    RubyByteArray argumentNodes0Value_ = (RubyByteArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((int) argumentNodes1Value);
                        int longCast2;
                        if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                            long argumentNodes2Value_ = (long) RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                            if (argumentNodes3Value instanceof Integer) {
                                int argumentNodes3Value_ = (int) ((int) argumentNodes3Value);
                                // The conversion code is ORed in at bit 1, so a later value that
                                // needs a different code adds to the accepted set rather than
                                // replacing it. For example, 0b01 and then 0b10 leave bits 1–2 at
                                // 0b11. Bit 0 is set in the same write.
                                this.state_0_ = state_0 = state_0 | (longCast2 << 1 /* implicit long(Object) */) | 0b1 /* add-active readBytes(RubyByteArray, int, long, int, InlinedConditionProfile, CheckNullPointerNode) */;
                                return readBytes(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, INLINED_ZERO_PROFILE_, INLINED_CHECK_NULL_POINTER_NODE_);
                            }
                        }
                    }
                }
                // When no type matches, the exception carries the four children and their values,
                // so it shows which argument failed.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
    }

    /**
     * Factory for the two-argument node whose readBytes takes a long-convertible value and an int
     * and returns a RubyString built with a cached TruffleString.FromByteArrayNode.
     */
    @GeneratedBy(PointerNodes.PointerReadBytesNode.class)
    public static final class PointerReadBytesNodeFactory implements NodeFactory<PointerNodes.PointerReadBytesNode> {

        private static final PointerReadBytesNodeFactory POINTER_READ_BYTES_NODE_FACTORY_INSTANCE = new PointerReadBytesNodeFactory();

        private PointerReadBytesNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerReadBytesNode> getNodeClass() {
            return PointerNodes.PointerReadBytesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two arguments: the long-convertible value first, then the int.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerReadBytesNode createNode(Object... arguments) {
            // As in the other factories, a null array is allowed and any other shape throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerReadBytesNode> getInstance() {
            return POINTER_READ_BYTES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerReadBytesNode create(RubyNode[] argumentNodes) {
            return new PointerReadBytesNodeFactory.PointerReadBytesNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerReadBytesNode.class)
        public static final class PointerReadBytesNodeGen extends PointerNodes.PointerReadBytesNode {

            /**
             * Same state layout as the array-reading node: bit 0 active, bits 1–2 conversion, bits
             * 3–4 profile, bit 5 null check.
             */
            private static final InlineSupport.StateField STATE_0_PointerReadBytesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedConditionProfile INLINED_ZERO_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PointerReadBytesNode_UPDATER.subUpdater(3, 2)));
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerReadBytesNode_UPDATER.subUpdater(5, 1)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Stays null until the first successful specialization inserts it. The fast path tests
             * for that.
             */
            @Node.Child private TruffleString.FromByteArrayNode fromByteArrayNode_;

            private PointerReadBytesNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs bit 0, a recorded conversion for the first value, an Integer
                // second value and the cached node all present at once.
                if ((state_0 & 0b1) != 0 /* is-active readBytes(long, int, InlinedConditionProfile, FromByteArrayNode, CheckNullPointerNode) */) {
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* is-implicit long(Object) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* is-implicit long(Object) */, argumentNodes0Value_);
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) ((int) argumentNodes1Value_);
                            // The cached node is copied to a local and checked for null, because a
                            // set active bit alone does not guarantee the field is visible yet.
                            TruffleString.FromByteArrayNode fromByteArrayNode__ = this.fromByteArrayNode_;
                            if (fromByteArrayNode__ != null) {
                                return readBytes(argumentNodes0Value__, argumentNodes1Value__, INLINED_ZERO_PROFILE_, fromByteArrayNode__, INLINED_CHECK_NULL_POINTER_NODE_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns RubyString because every successful branch ends in readBytes, and every
             * other case throws.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((int) argumentNodes1Value);
                        // insert adopts the new node as a child of this one before it is used or
                        // stored.
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = this.insert(TruffleString.FromByteArrayNode.create());
                        // Fails fast if the cache initializer returns null, because the fast path
                        // uses null to mean "not yet created".
                        Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders construction of the inserted node before its
                        // publication in fromByteArrayNode_, so a thread that sees the field set
                        // sees a complete node.
                        VarHandle.storeStoreFence();
                        this.fromByteArrayNode_ = fromByteArrayNode__;
                        // State is written after the cached field, so bit 0 being set implies the
                        // field was already assigned.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 1 /* implicit long(Object) */) | 0b1 /* add-active readBytes(long, int, InlinedConditionProfile, FromByteArrayNode, CheckNullPointerNode) */;
                        return readBytes(argumentNodes0Value_, argumentNodes1Value_, INLINED_ZERO_PROFILE_, fromByteArrayNode__, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the four-argument write node. Its second argument is taken as any Object, while
     * the first must convert to long and the last two must be Integer.
     */
    @GeneratedBy(PointerNodes.PointerWriteBytesNode.class)
    public static final class PointerWriteBytesNodeFactory implements NodeFactory<PointerNodes.PointerWriteBytesNode> {

        private static final PointerWriteBytesNodeFactory POINTER_WRITE_BYTES_NODE_FACTORY_INSTANCE = new PointerWriteBytesNodeFactory();

        private PointerWriteBytesNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteBytesNode> getNodeClass() {
            return PointerNodes.PointerWriteBytesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four arguments. The second is passed to writeBytes without a type check and is read
            // there through RubyStringLibrary.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerWriteBytesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteBytesNode> getInstance() {
            return POINTER_WRITE_BYTES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteBytesNode create(RubyNode[] argumentNodes) {
            return new PointerWriteBytesNodeFactory.PointerWriteBytesNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerWriteBytesNode.class)
        public static final class PointerWriteBytesNodeGen extends PointerNodes.PointerWriteBytesNode {

            private static final InlineSupport.StateField STATE_0_PointerWriteBytesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The non-zero profile uses bits 3–4, the string library bits 5–10 (six bits) and the
             * null check bit 11. These ranges must stay clear of bits 0–2 and of each other.
             */
            private static final InlinedConditionProfile INLINED_NON_ZERO_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PointerWriteBytesNode_UPDATER.subUpdater(3, 2)));
            private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_PointerWriteBytesNode_UPDATER.subUpdater(5, 6)));
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerWriteBytesNode_UPDATER.subUpdater(11, 1)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Created on first specialization, like fromByteArrayNode_ in the read node. Null
             * means the fast path cannot be taken.
             */
            @Node.Child private TruffleString.CopyToNativeMemoryNode copyToNativeMemoryNode_;

            private PointerWriteBytesNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? argumentNodes[3] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_, argumentNodes2_, argumentNodes3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // The fast path tests arguments 0, 2 and 3 only. Argument 1 passes through
                // untested, so any value reaches writeBytes.
                if ((state_0 & 0b1) != 0 /* is-active writeBytes(long, Object, int, int, InlinedConditionProfile, CopyToNativeMemoryNode, RubyStringLibrary, CheckNullPointerNode, Node) */) {
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* is-implicit long(Object) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* is-implicit long(Object) */, argumentNodes0Value_);
                        if (argumentNodes2Value_ instanceof Integer) {
                            int argumentNodes2Value__ = (int) ((int) argumentNodes2Value_);
                            if (argumentNodes3Value_ instanceof Integer) {
                                int argumentNodes3Value__ = (int) ((int) argumentNodes3Value_);
                                TruffleString.CopyToNativeMemoryNode copyToNativeMemoryNode__ = this.copyToNativeMemoryNode_;
                                if (copyToNativeMemoryNode__ != null) {
                                    // writeBytes is static, so this node is passed as the owner
                                    // whose state_0_ the inlined profile, library and null check
                                    // use.
                                    Node node__ = this;
                                    return PointerNodes.PointerWriteBytesNode.writeBytes(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__, INLINED_NON_ZERO_PROFILE_, copyToNativeMemoryNode__, INLINED_LIB_STRING_, INLINED_CHECK_NULL_POINTER_NODE_, node__);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                // Starts null and is set to this node only on the branch that actually calls
                // writeBytes.
                Node node__ = null;
                int longCast0;
                // A zero result means the first argument has no implicit long conversion, so the
                // call fails below.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes2Value instanceof Integer) {
                        int argumentNodes2Value_ = (int) ((int) argumentNodes2Value);
                        if (argumentNodes3Value instanceof Integer) {
                            int argumentNodes3Value_ = (int) ((int) argumentNodes3Value);
                            // The CopyToNativeMemoryNode is adopted as a child here and reused by
                            // every later fast-path call.
                            TruffleString.CopyToNativeMemoryNode copyToNativeMemoryNode__ = this.insert(TruffleString.CopyToNativeMemoryNode.create());
                            Objects.requireNonNull(copyToNativeMemoryNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Publishes the new node only after it is fully built, the same
                            // ordering as in the read node.
                            VarHandle.storeStoreFence();
                            this.copyToNativeMemoryNode_ = copyToNativeMemoryNode__;
                            node__ = this;
                            // Written last so that the active bit never precedes the cached node
                            // it depends on. The conversion code is ORed at bit 1, as in the other
                            // nodes.
                            this.state_0_ = state_0 = state_0 | (longCast0 << 1 /* implicit long(Object) */) | 0b1 /* add-active writeBytes(long, Object, int, int, InlinedConditionProfile, CopyToNativeMemoryNode, RubyStringLibrary, CheckNullPointerNode, Node) */;
                            return PointerNodes.PointerWriteBytesNode.writeBytes(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, INLINED_NON_ZERO_PROFILE_, copyToNativeMemoryNode__, INLINED_LIB_STRING_, INLINED_CHECK_NULL_POINTER_NODE_, node__);
                        }
                    }
                }
                // Reached when argument 0 has no long conversion or argument 2 or 3 is not an
                // Integer. The values of all four children are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
    }
}
