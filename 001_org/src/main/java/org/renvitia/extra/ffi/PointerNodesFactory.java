/*
 * Builds the Truffle nodes behind pointer operations: each nested factory turns an array of
 * argument nodes into a node subclass whose execute evaluates those children, checks their runtime
 * types, and calls the operation method the subclass inherits. Every such node keeps a
 * compilation-final int state mask that starts at zero. The first execution always takes the slow
 * path, which records the matched case, and later executions call the operation directly while the
 * types still match. A mismatch invalidates compiled code and re-runs the slow path, which throws
 * UnsupportedSpecializationException when no case fits. The null-pointer check node is built
 * differently: its one state bit lives in a host node's field.
 */
package org.renvitia.extra.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import java.util.List;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.extra.ffi.PointerNodes.AllocateNode;
import org.renvitia.extra.ffi.PointerNodes.CheckNullPointerNode;
import org.renvitia.extra.ffi.PointerNodes.PointerAddressNode;
import org.renvitia.extra.ffi.PointerNodes.PointerFindTypeSizePrimitiveNode;
import org.renvitia.extra.ffi.PointerNodes.PointerSetAddressNode;
import org.renvitia.extra.ffi.PointerNodes.PointerSizeNode;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Holds one static factory per pointer node plus a single inline entry point for the null check;
 * the class itself is never instantiated in the shown code.
 */
@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Resolved once, when the class is initialised, and kept for the lifetime of the class.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Returns an immutable list of the singleton factories; each getInstance call returns a static
     * instance, so repeated calls yield lists holding the same factory objects, and List.of would
     * reject a null entry.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(new NodeFactory[] {AllocateNodeFactory.getInstance(),
                PointerFindTypeSizePrimitiveNodeFactory.getInstance(), PointerSetAddressNodeFactory.getInstance(),
                PointerAddressNodeFactory.getInstance(), PointerSizeNodeFactory.getInstance(),
                PointerSetSizeNodeFactory.getInstance(), PointerIsAutoreleaseNodeFactory.getInstance(),
                PointerSetAutoreleaseNodeFactory.getInstance(), PointerMallocPrimitiveNodeFactory.getInstance(),
                PointerFreeNodeFactory.getInstance(), PointerClearNodeFactory.getInstance(),
                PointerCopyMemoryNodeFactory.getInstance(), PointerReadStringToNullNodeFactory.getInstance(),
                PointerReadBytesToArrayNodeFactory.getInstance(), PointerReadBytesNodeFactory.getInstance(),
                PointerWriteBytesNodeFactory.getInstance(), PointerReadCharNodeFactory.getInstance(),
                PointerReadUCharNodeFactory.getInstance(), PointerReadShortNodeFactory.getInstance(),
                PointerReadUShortNodeFactory.getInstance(), PointerReadIntNodeFactory.getInstance(),
                PointerReadUIntNodeFactory.getInstance(), PointerReadLongNodeFactory.getInstance(),
                PointerReadULongNodeFactory.getInstance(), PointerReadFloatNodeFactory.getInstance(),
                PointerReadDoubleNodeFactory.getInstance(), PointerReadPointerNodeFactory.getInstance(),
                PointerWriteCharNodeFactory.getInstance(), PointerWriteUCharNodeFactory.getInstance(),
                PointerWriteShortNodeFactory.getInstance(), PointerWriteUShortNodeFactory.getInstance(),
                PointerWriteIntNodeFactory.getInstance(), PointerWriteUIntNodeFactory.getInstance(),
                PointerWriteLongNodeFactory.getInstance(), PointerWriteULongNodeFactory.getInstance(),
                PointerWriteFloatNodeFactory.getInstance(), PointerWriteDoubleNodeFactory.getInstance(),
                PointerWritePointerNodeFactory.getInstance(), PointerRawMallocPrimitiveNodeFactory.getInstance(),
                PointerRawReallocPrimitiveNodeFactory.getInstance(), PointerRawFreePrimitiveNodeFactory.getInstance()});
    }

    /**
     * Singleton factory for the allocation node; callers reach it through getInstance or the
     * static create method.
     */
    @GeneratedBy(PointerNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<AllocateNode> {

        /**
         * Created during class initialisation; with the private constructor below, this is the
         * only instance.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<AllocateNode> getNodeClass() {
            return AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]. For example
            // createNode(new RubyNode[] {x}) builds a node with x as its child, while
            // createNode(x, y) or createNode("s") throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault declares that the returned node is never the default value for its type, so
         * callers caching it need no default-value check.
         */
        @NeverDefault
        public static AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends AllocateNode {

            /**
             * Marked as a child so the node is adopted into this node's tree when the node is
             * inserted.
             */
            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * Compiled code treats this as a constant, which is why every write to it below is
             * preceded by an invalidation; bit 0 is set once allocate(RubyClass) has been chosen.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element is kept and any extra elements are ignored; a null
                // or empty array leaves the child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // The child is evaluated once, before the state check, and its value is handed to
                // executeAndSpecialize so the slow path never evaluates it a second time.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A fresh node has state 0, so its first execution always skips this branch and
                // goes to the slow path.
                if (state_0 != 0 /* is-active allocate(RubyClass) */) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocate(argumentNodes0Value__);
                    }
                }
                // Discards compiled code that assumed the current state before the slow path
                // changes it; without this, compiled code would keep using the stale constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Runs in the interpreter. Trace: first call with a RubyClass sees state 0, skips the
             * fast path, sets state to 1 here and calls allocate; a second call with a RubyClass
             * finds state 1 and calls allocate directly. A non-RubyClass value reaches the throw
             * below and leaves the state unchanged.
             */
            private RubyPointer executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    this.state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                // Carries the child node and its value, so the error can point at the argument
                // that matched no case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    /**
     * Same single-argument pattern as the allocation factory, but the one case accepts a
     * RubySymbol and produces an int.
     */
    @GeneratedBy(PointerNodes.PointerFindTypeSizePrimitiveNode.class)
    public static final class PointerFindTypeSizePrimitiveNodeFactory implements NodeFactory<PointerFindTypeSizePrimitiveNode> {

        private static final PointerFindTypeSizePrimitiveNodeFactory POINTER_FIND_TYPE_SIZE_PRIMITIVE_NODE_FACTORY_INSTANCE = new PointerFindTypeSizePrimitiveNodeFactory();

        private PointerFindTypeSizePrimitiveNodeFactory() {
        }

        @Override
        public Class<PointerFindTypeSizePrimitiveNode> getNodeClass() {
            return PointerFindTypeSizePrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerFindTypeSizePrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerFindTypeSizePrimitiveNode> getInstance() {
            return POINTER_FIND_TYPE_SIZE_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerFindTypeSizePrimitiveNode create(RubyNode[] argumentNodes) {
            return new PointerFindTypeSizePrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerFindTypeSizePrimitiveNode.class)
        public static final class PointerFindTypeSizePrimitiveNodeGen extends PointerFindTypeSizePrimitiveNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private PointerFindTypeSizePrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Nonzero state means findTypeSize(RubySymbol) is active; the instanceof check
                // still runs, since a later value may be of another type.
                if (state_0 != 0 /* is-active findTypeSize(RubySymbol) */) {
                    if (argumentNodes0Value_ instanceof RubySymbol) {
                        RubySymbol argumentNodes0Value__ = (RubySymbol) argumentNodes0Value_;
                        return findTypeSize(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns the int from findTypeSize after setting bit 0; any value that is not a
             * RubySymbol reaches the throw with the state untouched.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubySymbol) {
                    RubySymbol argumentNodes0Value_ = (RubySymbol) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active findTypeSize(RubySymbol) */;
                    this.state_0_ = state_0;
                    return findTypeSize(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    /**
     * Factory for a two-argument node: a pointer and a value that must be convertible to long.
     */
    @GeneratedBy(PointerNodes.PointerSetAddressNode.class)
    public static final class PointerSetAddressNodeFactory implements NodeFactory<PointerSetAddressNode> {

        private static final PointerSetAddressNodeFactory POINTER_SET_ADDRESS_NODE_FACTORY_INSTANCE = new PointerSetAddressNodeFactory();

        private PointerSetAddressNodeFactory() {
        }

        @Override
        public Class<PointerSetAddressNode> getNodeClass() {
            return PointerSetAddressNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, evaluated in this order on every execution.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerSetAddressNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerSetAddressNode> getInstance() {
            return POINTER_SET_ADDRESS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerSetAddressNode create(RubyNode[] argumentNodes) {
            return new PointerSetAddressNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerSetAddressNode.class)
        public static final class PointerSetAddressNodeGen extends PointerSetAddressNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            /**
             * Each position is filled on its own, so a one-element array sets the first child and
             * leaves the second null.
             */
            private PointerSetAddressNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Both children are evaluated left to right before any type check, so both run
                // even when the first value is not a pointer.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Bit 0 marks the setAddress case as active; bits 1 and 2 hold the implicit-cast
                // code recorded for the second argument.
                if ((state_0 & 0b1) != 0 /* is-active setAddress(RubyPointer, long) */) {
                    if (argumentNodes0Value_ instanceof RubyPointer) {
                        RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                        // The mask 0b110 shifted right by one extracts the recorded cast code.
                        // Example: state 0b011 gives (0b010) >>> 1 = 1, so only the conversion
                        // recorded as code 1 is accepted on the fast path; any other kind of value
                        // falls through to the slow path.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* extract-active setAddress(RubyPointer, long) */, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* extract-active setAddress(RubyPointer, long) */, argumentNodes1Value_);
                            return setAddress(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private long executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    int longCast1;
                    // specializeImplicitLong returns a nonzero code when the value can be
                    // converted to long; 0 means no conversion exists and control reaches the
                    // throw below.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The code is ORed into bits 1 and 2 rather than replacing them, so codes
                        // recorded on earlier calls stay in the mask.
                        state_0 = state_0 | (longCast1 << 1) /* set-implicit-active setAddress(RubyPointer, long) */;
                        state_0 = state_0 | 0b1 /* add-active setAddress(RubyPointer, long) */;
                        this.state_0_ = state_0;
                        return setAddress(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reports both children and both values, since either the pointer check or the
                // long conversion may have failed.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    /**
     * Single-argument factory whose node accepts a RubyPointer and produces a long from address.
     */
    @GeneratedBy(PointerNodes.PointerAddressNode.class)
    public static final class PointerAddressNodeFactory implements NodeFactory<PointerAddressNode> {

        private static final PointerAddressNodeFactory POINTER_ADDRESS_NODE_FACTORY_INSTANCE = new PointerAddressNodeFactory();

        private PointerAddressNodeFactory() {
        }

        @Override
        public Class<PointerAddressNode> getNodeClass() {
            return PointerAddressNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerAddressNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerAddressNode> getInstance() {
            return POINTER_ADDRESS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerAddressNode create(RubyNode[] argumentNodes) {
            return new PointerAddressNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerAddressNode.class)
        public static final class PointerAddressNodeGen extends PointerAddressNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private PointerAddressNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path only once bit 0 is set; the pointer type is still checked on every
                // call.
                if (state_0 != 0 /* is-active address(RubyPointer) */) {
                    if (argumentNodes0Value_ instanceof RubyPointer) {
                        RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                        return address(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path: records the RubyPointer case and returns address's long, or throws for
             * any other value.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active address(RubyPointer) */;
                    this.state_0_ = state_0;
                    return address(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    /**
     * Single-argument factory for the size node; like the type-size node it also exposes its child
     * through getArgumentNodes.
     */
    @GeneratedBy(PointerNodes.PointerSizeNode.class)
    public static final class PointerSizeNodeFactory implements NodeFactory<PointerSizeNode> {

        private static final PointerSizeNodeFactory POINTER_SIZE_NODE_FACTORY_INSTANCE = new PointerSizeNodeFactory();

        private PointerSizeNodeFactory() {
        }

        @Override
        public Class<PointerSizeNode> getNodeClass() {
            return PointerSizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerSizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerSizeNode> getInstance() {
            return POINTER_SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerSizeNode create(RubyNode[] argumentNodes) {
            return new PointerSizeNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerSizeNode.class)
        public static final class PointerSizeNodeGen extends PointerSizeNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private PointerSizeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Same fast-path rule as the address node: active state and a RubyPointer value
                // are both required.
                if (state_0 != 0 /* is-active size(RubyPointer) */) {
                    if (argumentNodes0Value_ instanceof RubyPointer) {
                        RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                        return size(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Records the RubyPointer case in bit 0 and returns size's long; other values reach
             * the throw with state unchanged.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active size(RubyPointer) */;
                    this.state_0_ = state_0;
                    return size(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    /**
     * Not a NodeFactory: the null check is only offered in inlined form, built through the static
     * inline method.
     */
    @GeneratedBy(PointerNodes.CheckNullPointerNode.class)
    public static final class CheckNullPointerNodeGen {

        @NeverDefault
        public static CheckNullPointerNode inline(@InlineSupport.RequiredField(bits = 1, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(PointerNodes.CheckNullPointerNode.class)
        @DenyReplace
        private static final class Inlined extends CheckNullPointerNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlinedBranchProfile nullPointerProfile_;

            private Inlined(InlineSupport.InlineTarget target) {
                // Guards that the inline target was prepared for CheckNullPointerNode and not for
                // some other node class.
                assert target.getTargetClass().isAssignableFrom(CheckNullPointerNode.class);
                // Takes the bits from offset 0 with length 1 of the host's first state field, as
                // the RequiredField annotation declares.
                this.state_0_ = target.getState(0, 1);
                // Gives the branch profile that same single bit through subUpdater(0, 1), so the
                // profile's entered flag is the whole state of this node.
                this.nullPointerProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(0, 1)));
            }

            @Override
            public void execute(Node arg0Value, Pointer arg1Value) {
                // The state is stored in arg0Value's field, so arg0Value must be the host node
                // that owns the bit; the assertion checks this.
                assert InlineSupport.validate(arg0Value, this.state_0_);
                // Delegates to the static checkNull, passing the host node and the profile so the
                // rarely taken null branch can be recorded in the shared bit.
                PointerNodes.CheckNullPointerNode.checkNull(arg0Value, arg1Value, this.nullPointerProfile_);
            }

        }

    }

}
