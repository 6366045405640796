/*
 * Builds Truffle AST nodes that call readPointer, writeChar, writeUnsignedChar and writeShort on
 * values produced by child RubyNodes. Each nested factory hands out a shared instance through
 * getInstance, checks reflective createNode arguments and builds its node from a RubyNode array. A
 * node evaluates its children, then takes a fast path only when the int field state_0_ already
 * records an active case and a matching implicit long conversion for the first value. Otherwise it
 * leaves compiled code and calls executeAndSpecialize, which picks the conversion and range case,
 * ORs them into state_0_ and makes the call. The inlined CheckNullPointerNode keeps its own state
 * in one bit of that same field.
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

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Groups one factory per node class; each factory pairs a reflective NodeFactory with a static
 * create method and a nested node subclass.
 */
@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Factory for the one-child node that converts its single value to long and passes it to
     * readPointer.
     */
    @GeneratedBy(PointerNodes.PointerReadPointerNode.class)
    public static final class PointerReadPointerNodeFactory implements NodeFactory<PointerNodes.PointerReadPointerNode> {

        private PointerReadPointerNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerReadPointerNode> getNodeClass() {
            return PointerNodes.PointerReadPointerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class)
            );
        }

        @Override
        public PointerNodes.PointerReadPointerNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array. For example,
            // createNode(new RubyNode[]{n}) builds a node, while createNode(n) with a bare node
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return PointerReadPointerNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the single instance built in the static initializer, so every caller shares one
         * factory.
         */
        public static NodeFactory<PointerNodes.PointerReadPointerNode> getInstance() {
            return PointerReadPointerNodeFactory.POINTER_READ_POINTER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerReadPointerNode create(RubyNode[] argumentNodes) {
            return new PointerReadPointerNodeGen(argumentNodes);
        }

        private static final PointerReadPointerNodeFactory POINTER_READ_POINTER_NODE_FACTORY_INSTANCE;

        static {
            POINTER_READ_POINTER_NODE_FACTORY_INSTANCE = new PointerReadPointerNodeFactory();
        }

        @GeneratedBy(PointerNodes.PointerReadPointerNode.class)
        public static final class PointerReadPointerNodeGen extends PointerNodes.PointerReadPointerNode {

            /**
             * Binds a StateField to state_0_ through this class's lookup so the inlined null check
             * can read and update bits of that int.
             */
            private static final InlineSupport.StateField STATE_0_PointerReadPointerNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(3, 1) gives the null check bit 3 alone. Bit 0 holds the active
             * readPointer case and bits 1 and 2 hold the conversion code, so the slices never
             * overlap.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerReadPointerNodeGen.STATE_0_PointerReadPointerNode_UPDATER.subUpdater(3, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * CompilationFinal makes compiled code treat this as a constant. It is written only on
             * the slow path, after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PointerReadPointerNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null, and execute then dereferences it,
                // so callers must supply at least one node.
                this.argumentNodes0_
                        = argumentNodes != null && 0 < argumentNodes.length
                                ? argumentNodes[0]
                                : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so writing into the result does not replace the
                // child field.
                return new RubyNode[]{argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local, so both tests below see the same snapshot
                // even if the slow path later rewrites the field.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Example: state_0 = 0b011 sets bit 0, and (0b011 & 0b110) >>> 1 = 1 is the
                // recorded conversion code passed to isImplicitLong along with the value.
                if ((state_0 & 0b1) != 0 /* is-state_0 readPointer(long, PointerNodes.CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_);
                    return readPointer(argumentNodes0Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Discards compiled code that assumed the old state before the field changes, so
                // it is never reused with stale assumptions.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyPointer executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0; // implicitCast
                // A zero result means no implicit conversion to long exists for this value, and
                // control falls through to the exception.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The code is ORed in, never cleared, so codes recorded on earlier calls
                    // remain set. A node that has seen codes 0b01 and 0b10 holds 0b11 in bits 1
                    // and 2.
                    this.state_0_ = state_0 = state_0 | (longCast0 << 1) | 0b1 /* add-state_0 readPointer(long, PointerNodes.CheckNullPointerNode) */;
                    return readPointer(argumentNodes0Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Reports this node, its child and the raw value so the caller can see which input
                // matched no case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the two-child node whose second value must be an Integer within signed byte
     * range before writeChar is called.
     */
    @GeneratedBy(PointerNodes.PointerWriteCharNode.class)
    public static final class PointerWriteCharNodeFactory implements NodeFactory<PointerNodes.PointerWriteCharNode> {

        private PointerWriteCharNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteCharNode> getNodeClass() {
            return PointerNodes.PointerWriteCharNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class)
            );
        }

        @Override
        public PointerNodes.PointerWriteCharNode createNode(Object... arguments) {
            // Same single-argument rule as the other factories. A null array passes the check and
            // yields a node with two null children.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return PointerWriteCharNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Shared singleton for reflective lookup of this node kind.
         */
        public static NodeFactory<PointerNodes.PointerWriteCharNode> getInstance() {
            return PointerWriteCharNodeFactory.POINTER_WRITE_CHAR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteCharNode create(RubyNode[] argumentNodes) {
            // Always a new node; children are taken from the array by position.
            return new PointerWriteCharNodeGen(argumentNodes);
        }

        private static final PointerWriteCharNodeFactory POINTER_WRITE_CHAR_NODE_FACTORY_INSTANCE;

        static {
            POINTER_WRITE_CHAR_NODE_FACTORY_INSTANCE = new PointerWriteCharNodeFactory();
        }

        @GeneratedBy(PointerNodes.PointerWriteCharNode.class)
        public static final class PointerWriteCharNodeGen extends PointerNodes.PointerWriteCharNode {

            /**
             * Updater over state_0_, used only to give the inlined null check its slice.
             */
            private static final InlineSupport.StateField STATE_0_PointerWriteCharNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bit 3 again, because this node has one write case at bit 0 and two conversion bits
             * at 1 and 2.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteCharNodeGen.STATE_0_PointerWriteCharNode_UPDATER.subUpdater(3, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Same layout as the read node: bit 0 is the writeChar case, bits 1 and 2 are
             * conversion codes, bit 3 is the null check.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PointerWriteCharNodeGen(RubyNode[] argumentNodes) {
                // Child 0 yields the value converted to long; child 1 yields the int to store. A
                // short array leaves the later child null.
                this.argumentNodes0_
                        = argumentNodes != null && 0 < argumentNodes.length
                                ? argumentNodes[0]
                                : null;
                this.argumentNodes1_
                        = argumentNodes != null && 1 < argumentNodes.length
                                ? argumentNodes[1]
                                : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any test, so their side effects happen once even when
                // the slow path follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // State bits guard only the first value's conversion. The second value's type and
                // range are tested on each call, with no state recording them.
                if ((state_0 & 0b1) != 0 /* is-state_0 writeChar(long, int, PointerNodes.CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_);
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // Signed byte range. For example, -5 and 127 pass, while 128 fails here
                        // and again in executeAndSpecialize, ending in the exception.
                        if (-128 <= argumentNodes1Value__ && argumentNodes1Value__ <= 127) {
                            return writeChar(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                        }
                    }
                }
                // Any mismatch in type, range or recorded conversion ends up here, including
                // values that will never match.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0; // implicitCast
                // The conversion of the first value is tested first; when it fails, the second
                // value is not examined.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (-128 <= argumentNodes1Value_ && argumentNodes1Value_ <= 127) {
                            // State is written only after all three checks pass, so a rejected
                            // input leaves the recorded bits unchanged.
                            this.state_0_ = state_0 = state_0 | (longCast0 << 1) | 0b1 /* add-state_0 writeChar(long, int, PointerNodes.CheckNullPointerNode) */;
                            return writeChar(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                        }
                    }
                }
                // Lists both children and both raw values. A non-Integer second value, such as a
                // Long, also lands here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the node that sends each byte value down one of two paths: writeChar for 0..127
     * and writeUnsignedChar for 128..255.
     */
    @GeneratedBy(PointerNodes.PointerWriteUCharNode.class)
    public static final class PointerWriteUCharNodeFactory implements NodeFactory<PointerNodes.PointerWriteUCharNode> {

        private PointerWriteUCharNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteUCharNode> getNodeClass() {
            return PointerNodes.PointerWriteUCharNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class)
            );
        }

        @Override
        public PointerNodes.PointerWriteUCharNode createNode(Object... arguments) {
            // Rejects any call that does not pass exactly one array or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return PointerWriteUCharNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerWriteUCharNode> getInstance() {
            return PointerWriteUCharNodeFactory.POINTER_WRITE_UCHAR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteUCharNode create(RubyNode[] argumentNodes) {
            // Builds a new node that owns the given children.
            return new PointerWriteUCharNodeGen(argumentNodes);
        }

        private static final PointerWriteUCharNodeFactory POINTER_WRITE_UCHAR_NODE_FACTORY_INSTANCE;

        static {
            POINTER_WRITE_UCHAR_NODE_FACTORY_INSTANCE = new PointerWriteUCharNodeFactory();
        }

        @GeneratedBy(PointerNodes.PointerWriteUCharNode.class)
        public static final class PointerWriteUCharNodeGen extends PointerNodes.PointerWriteUCharNode {

            /**
             * This updater covers a wider layout because two write cases share the field.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(4, 1) places the null check at bit 4. Bits 0 and 1 are the two write
             * cases and bits 2 and 3 are conversion codes.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteUCharNodeGen.STATE_0_UPDATER.subUpdater(4, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Example: writeChar seen with conversion code 1 gives 0b0101; adding
             * writeUnsignedChar then gives 0b0111.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PointerWriteUCharNodeGen(RubyNode[] argumentNodes) {
                // Children are filled by position; missing positions stay null.
                this.argumentNodes0_
                        = argumentNodes != null && 0 < argumentNodes.length
                                ? argumentNodes[0]
                                : null;
                this.argumentNodes1_
                        = argumentNodes != null && 1 < argumentNodes.length
                                ? argumentNodes[1]
                                : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Enters when either write case is active and the conversion recorded in bits 2
                // and 3 fits. Each case below is then guarded by its own bit.
                if ((state_0 & 0b11) != 0 /* is-state_0 writeChar(long, int, PointerNodes.CheckNullPointerNode) || writeUnsignedChar(long, int, PointerNodes.CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_);
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // Only 0..127 qualifies here, unlike PointerWriteCharNode's -128..127. For
                        // example, 65 takes this branch when bit 0 is set.
                        if ((state_0 & 0b1) != 0 /* is-state_0 writeChar(long, int, PointerNodes.CheckNullPointerNode) */ && 0 <= argumentNodes1Value__ && argumentNodes1Value__ <= 127) {
                            return writeChar(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                        // 128..255 goes to writeUnsignedChar, e.g. 200. The two ranges do not
                        // overlap, so each int selects at most one branch; -1 or 256 matches
                        // neither.
                        if ((state_0 & 0b10) != 0 /* is-state_0 writeUnsignedChar(long, int, PointerNodes.CheckNullPointerNode) */ && argumentNodes1Value__ > 127 && argumentNodes1Value__ < 256) {
                            return writeUnsignedChar(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                }
                // Reached when the needed case bit is still unset, e.g. the first value above 127
                // after only small values, or when no case fits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0; // implicitCast
                // Shifts by 2 here, not 1, because this node's conversion bits start after its two
                // case bits.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Tested before the upper range. Since the ranges are disjoint, the order
                        // changes only which bit gets set, not the result.
                        if (0 <= argumentNodes1Value_ && argumentNodes1Value_ <= 127) {
                            // Sets bit 0 and keeps any bit 1 already set, so both cases can become
                            // active on one node.
                            this.state_0_ = state_0 = state_0 | (longCast0 << 2) | 0b1 /* add-state_0 writeChar(long, int, PointerNodes.CheckNullPointerNode) */;
                            return writeChar(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                        if (argumentNodes1Value_ > 127 && argumentNodes1Value_ < 256) {
                            // Sets bit 1. Example: from state 0b0101, a value of 200 whose
                            // conversion code is again 1 gives 0b0111.
                            this.state_0_ = state_0 = state_0 | (longCast0 << 2) | 0b10 /* add-state_0 writeUnsignedChar(long, int, PointerNodes.CheckNullPointerNode) */;
                            return writeUnsignedChar(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                }
                // Raised for negative values, values of 256 or more, non-Integer second values, or
                // a first value with no long conversion.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the two-child node that checks the second value lies in signed 16-bit range
     * before calling writeShort.
     */
    @GeneratedBy(PointerNodes.PointerWriteShortNode.class)
    public static final class PointerWriteShortNodeFactory implements NodeFactory<PointerNodes.PointerWriteShortNode> {

        private PointerWriteShortNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteShortNode> getNodeClass() {
            return PointerNodes.PointerWriteShortNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class)
            );
        }

        @Override
        public PointerNodes.PointerWriteShortNode createNode(Object... arguments) {
            // Same reflective contract as the other factories: one argument, an array or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return PointerWriteShortNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerWriteShortNode> getInstance() {
            return PointerWriteShortNodeFactory.POINTER_WRITE_SHORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteShortNode create(RubyNode[] argumentNodes) {
            // Each call returns a separate node instance.
            return new PointerWriteShortNodeGen(argumentNodes);
        }

        private static final PointerWriteShortNodeFactory POINTER_WRITE_SHORT_NODE_FACTORY_INSTANCE;

        static {
            POINTER_WRITE_SHORT_NODE_FACTORY_INSTANCE = new PointerWriteShortNodeFactory();
        }

        @GeneratedBy(PointerNodes.PointerWriteShortNode.class)
        public static final class PointerWriteShortNodeGen extends PointerNodes.PointerWriteShortNode {

            /**
             * Lets the inlined null check update its bit of state_0_.
             */
            private static final InlineSupport.StateField STATE_0_PointerWriteShortNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bit 3 for the null check, with bit 0 for writeShort and bits 1 and 2 for the
             * conversion code.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteShortNodeGen.STATE_0_PointerWriteShortNode_UPDATER.subUpdater(3, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Written only in executeAndSpecialize; bits accumulate and are never cleared.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PointerWriteShortNodeGen(RubyNode[] argumentNodes) {
                // Child order matters: index 0 is the converted long, index 1 is the int to store.
                this.argumentNodes0_
                        = argumentNodes != null && 0 < argumentNodes.length
                                ? argumentNodes[0]
                                : null;
                this.argumentNodes1_
                        = argumentNodes != null && 1 < argumentNodes.length
                                ? argumentNodes[1]
                                : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The recorded conversion must still accept the first value; a value of a kind not
                // yet seen fails here and goes to the slow path.
                if ((state_0 & 0b1) != 0 /* is-state_0 writeShort(long, int, PointerNodes.CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_);
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // Example: 40000 exceeds 32767 and is rejected both here and in
                        // executeAndSpecialize, ending in the exception, while -32768 is accepted.
                        if (-32768 <= argumentNodes1Value__ && argumentNodes1Value__ <= 32767) {
                            return writeShort(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                        }
                    }
                }
                // Invalidates compiled code before specializing, as in the other nodes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0; // implicitCast
                // Computes the conversion code afresh from the value, not from the stored bits.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (-32768 <= argumentNodes1Value_ && argumentNodes1Value_ <= 32767) {
                            // Records bit 0 and the shifted conversion code, then calls writeShort
                            // with the same inlined null check the fast path uses.
                            this.state_0_ = state_0 = state_0 | (longCast0 << 1) | 0b1 /* add-state_0 writeShort(long, int, PointerNodes.CheckNullPointerNode) */;
                            return writeShort(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                        }
                    }
                }
                // Thrown for a first value with no long conversion, a second value that is not an
                // Integer, or one outside the short range.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
