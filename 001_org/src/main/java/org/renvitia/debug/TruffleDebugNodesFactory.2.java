/*
 * Builds the nodes for five debug operations: setting a break, removing one through a handle,
 * reporting a value's Java class, printing a backtrace, and parsing into an AST. Each factory is a
 * singleton reached through getInstance. Its createNode checks the argument array and builds a
 * node that takes up to three child nodes from a RubyNode array. At run time a node evaluates its
 * children in order and checks its state word and the argument types before calling the operation
 * method inherited from its base class. A miss drops to the interpreter and executeAndSpecialize,
 * which sets a state bit once the types match or throws UnsupportedSpecializationException; the
 * AST node publishes its cached helper with a compare-and-set.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.RubyHandle;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.debug.TruffleDebugNodes.BreakNode;
import org.renvitia.debug.TruffleDebugNodes.JavaClassOfNode;
import org.renvitia.debug.TruffleDebugNodes.ParseASTNode;
import org.renvitia.debug.TruffleDebugNodes.PrintBacktraceNode;
import org.renvitia.debug.TruffleDebugNodes.RemoveNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds one nested factory per debug node and has no members of its own.
 */
@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    @GeneratedBy(TruffleDebugNodes.BreakNode.class)
    public static final class BreakNodeFactory implements NodeFactory<BreakNode> {

        /**
         * The one shared instance returned by getInstance; the private constructor below keeps
         * other instances from being made.
         */
        private static final BreakNodeFactory BREAK_NODE_FACTORY_INSTANCE = new BreakNodeFactory();

        private BreakNodeFactory() {
        }

        @Override
        public Class<BreakNode> getNodeClass() {
            return BreakNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children, matching the fields argumentNodes0_ to argumentNodes2_ that
            // execute evaluates in that order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted create signature is a single RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public BreakNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. A null array is passed on
            // and yields a node whose child fields are all null. Any other count or type, such as
            // two arrays or a single RubyNode, throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BreakNode> getInstance() {
            return BREAK_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(TruffleDebugNodes.BreakNode.class)
        public static final class BreakNodeGen extends BreakNode {

            /**
             * Field handle to state_1_, through which the inlined string library reads and writes
             * its bits inside this node.
             */
            private static final InlineSupport.StateField STATE_1_BreakNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * String check whose state is a six-bit slice starting at bit 0 of state_1_, kept
             * apart from the specialization bit in state_0_.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, BreakNodeGen.STATE_1_BreakNode_UPDATER.subUpdater(0, 6)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Bit 0 set means setBreak is active. Zero means nothing has specialized yet, so every
             * call takes the slow path.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            // state bits of the inlined string library
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private BreakNodeGen(RubyNode[] argumentNodes) {
                // A missing or short array leaves the remaining children null, and elements past
                // index 2 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                // All three children run before any type check, so their side effects happen even
                // when the values are then rejected.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The fast path needs the active bit, an Integer second value, a RubyProc third
                // value and a Ruby string first value. For example, a string, 10 and a proc go
                // straight to setBreak.
                if ((state != 0) && argumentNodes1Value_ instanceof Integer) {
                    int argumentNodes1Value__ = (int)((Integer) argumentNodes1Value_);
                    if (argumentNodes2Value_ instanceof RubyProc) {
                        RubyProc argumentNodes2Value__ = (RubyProc)argumentNodes2Value_;
                        if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                            return setBreak(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value__, INLINED_STRINGS_);
                        }
                    }
                }
                // Any mismatch, including every call while state is still zero, discards compiled
                // code and redoes the checks in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The values already computed are passed on, so the children are not executed a
                // second time.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Repeats the type checks without the state condition. On a match it sets bit 0 if
             * needed and calls setBreak, whose result is a RubyHandle. Otherwise it throws with
             * the children and values for the error report.
             */
            private RubyHandle executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state = state_0_;
                if (argumentNodes1Value instanceof Integer) {
                    int argumentNodes1Value_ = (int)(Integer) argumentNodes1Value;
                    if (argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc)argumentNodes2Value;
                        {
                            // Becomes true when bit 0 is already set and the first value is a Ruby
                            // string, so the existing activation is reused.
                            boolean duplicateFound = false;
                            if (state != 0 && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                                duplicateFound = true;
                            }
                            if (!duplicateFound) {
                                if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                                    // The bit is added only while no specialization is recorded,
                                    // which makes this the first-activation case.
                                    if ((state == 0)) {
                                        state = state | 0b1 /* add SpecializationActive[TruffleDebugNodes.BreakNode.setBreak(Object, int, RubyProc, RubyStringLibrary)] */;
                                        state_0_ = state;
                                        duplicateFound = true;
                                    }
                                }
                            }
                            if (duplicateFound) {
                                return setBreak(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value_, INLINED_STRINGS_);
                            }
                        }
                    }
                }
                // Reached when the second value is not an Integer, the third is not a RubyProc, or
                // the first is not a Ruby string.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }

        @NeverDefault
        public static BreakNode create(RubyNode[] argumentNodes) {
            return new BreakNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(TruffleDebugNodes.RemoveNode.class)
    public static final class RemoveNodeFactory implements NodeFactory<RemoveNode> {

        private static final RemoveNodeFactory REMOVE_NODE_FACTORY_INSTANCE = new RemoveNodeFactory();

        private RemoveNodeFactory() {
        }

        @Override
        public Class<RemoveNode> getNodeClass() {
            return RemoveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, read into argumentNodes0_.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RemoveNode createNode(Object... arguments) {
            // Same one-argument rule as the break factory: a RubyNode[] or null, and nothing else.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<RemoveNode> getInstance() {
            return REMOVE_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(TruffleDebugNodes.RemoveNode.class)
        public static final class RemoveNodeGen extends RemoveNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 records that remove has been selected for RubyHandle values.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private RemoveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Takes the fast path only after activation and only when the value is a
                // RubyHandle, the type setBreak returns.
                if ((state != 0) && argumentNodes0Value_ instanceof RubyHandle) {
                    RubyHandle argumentNodes0Value__ = (RubyHandle)argumentNodes0Value_;
                    return remove(argumentNodes0Value__);
                }
                // A non-handle value, or the first call, leaves compiled code for the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates remove on the first RubyHandle and runs it. Any other value type throws
             * with the child and the value.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state = state_0_;
                if (argumentNodes0Value instanceof RubyHandle) {
                    RubyHandle argumentNodes0Value_ = (RubyHandle)argumentNodes0Value;
                    {
                        state = state | 0b1 /* add SpecializationActive[TruffleDebugNodes.RemoveNode.remove(RubyHandle)] */;
                        state_0_ = state;
                        return remove(argumentNodes0Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        @NeverDefault
        public static RemoveNode create(RubyNode[] argumentNodes) {
            return new RemoveNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(TruffleDebugNodes.JavaClassOfNode.class)
    public static final class JavaClassOfNodeFactory implements NodeFactory<JavaClassOfNode> {

        private static final JavaClassOfNodeFactory JAVA_CLASS_OF_NODE_FACTORY_INSTANCE = new JavaClassOfNodeFactory();

        private JavaClassOfNodeFactory() {
        }

        @Override
        public Class<JavaClassOfNode> getNodeClass() {
            return JavaClassOfNode.class;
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
        public JavaClassOfNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<JavaClassOfNode> getInstance() {
            return JAVA_CLASS_OF_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(TruffleDebugNodes.JavaClassOfNode.class)
        public static final class JavaClassOfNodeGen extends JavaClassOfNode {

            /**
             * The only child; there is no state field because javaClassOf takes any Object.
             */
            @Node.Child private RubyNode argumentNodes0_;

            private JavaClassOfNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The child value goes through unchecked, so this node never rejects a value by
                // type.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return javaClassOf(argumentNodes0Value_);
            }

        }

        @NeverDefault
        public static JavaClassOfNode create(RubyNode[] argumentNodes) {
            return new JavaClassOfNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(TruffleDebugNodes.PrintBacktraceNode.class)
    public static final class PrintBacktraceNodeFactory implements NodeFactory<PrintBacktraceNode> {

        private static final PrintBacktraceNodeFactory PRINT_BACKTRACE_NODE_FACTORY_INSTANCE = new PrintBacktraceNodeFactory();

        private PrintBacktraceNodeFactory() {
        }

        @Override
        public Class<PrintBacktraceNode> getNodeClass() {
            return PrintBacktraceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No children, so createNode accepts only an empty argument list.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public PrintBacktraceNode createNode(Object... arguments) {
            // Any argument at all is rejected with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PrintBacktraceNode> getInstance() {
            return PRINT_BACKTRACE_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(TruffleDebugNodes.PrintBacktraceNode.class)
        public static final class PrintBacktraceNodeGen extends PrintBacktraceNode {

            private PrintBacktraceNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Ignores the frame and delegates straight to printBacktrace.
                return printBacktrace();
            }

        }

        @NeverDefault
        public static PrintBacktraceNode create() {
            return new PrintBacktraceNodeGen();
        }

    }

    @GeneratedBy(TruffleDebugNodes.ParseASTNode.class)
    public static final class ParseASTNodeFactory implements NodeFactory<ParseASTNode> {

        /**
         * Single shared instance, following the same singleton pattern as the other factories.
         */
        private static final ParseASTNodeFactory PARSE_AS_TNODE_FACTORY_INSTANCE = new ParseASTNodeFactory();

        private ParseASTNodeFactory() {
        }

        @Override
        public Class<ParseASTNode> getNodeClass() {
            return ParseASTNode.class;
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
        public ParseASTNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ParseASTNode> getInstance() {
            return PARSE_AS_TNODE_FACTORY_INSTANCE;
        }

        /**
         * Declared ahead of the node class it builds, which Java allows for nested classes.
         */
        @NeverDefault
        public static ParseASTNode create(RubyNode[] argumentNodes) {
            return new ParseASTNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ParseASTNode.class)
        public static final class ParseASTNodeGen extends ParseASTNode {

            /**
             * Handle to ast_state_0_ inside AstData. It uses AstData's own lookup because that
             * field is private to AstData.
             */
            private static final InlineSupport.StateField AST_PARSE_AS_TNODE_AST_STATE_0_UPDATER = InlineSupport.StateField.create(AstData.lookup_(), "ast_state_0_");
            /**
             * Gives atomic access to ast_cache for the volatile read and compare-and-set in
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<AstData> AST_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "ast_cache", AstData.class);
            /**
             * String check whose six state bits live in AstData, so each check is passed the
             * AstData node that holds them instead of this node.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, ParseASTNodeGen.AST_PARSE_AS_TNODE_AST_STATE_0_UPDATER.subUpdater(0, 6)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 means ast_cache has been published and ast is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the string library state and the FromJavaStringNode, and stays null until the
             * first successful specialization.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AstData ast_cache;

            private ParseASTNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs the bit, a non-null cache and a Ruby string. The cached
                // FromJavaStringNode is then handed to ast.
                if ((state != 0) ) {
                    AstData astData_ = this.ast_cache;
                    if (astData_ != null) {
                        if (INLINED_STRINGS_.isRubyString(astData_, argumentNodes0Value_)) {
                            return ast(argumentNodes0Value_, astData_, INLINED_STRINGS_, astData_.fromJavaStringNode_);
                        }
                    }
                }
                // The slow path also runs when the cache exists but the value is not a Ruby
                // string.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state = state_0_;
                Node astData__ = null;
                AstData astData;
                // publish the cache with compare-and-set, retrying if another thread raced us
                while (true) {
                    // Counts a cached entry that rejected the value. One rejection ends the loop
                    // with astData null, which leads to the exception.
                    int count1 = 0;
                    // Volatile read, so a cache published by another thread is seen with its
                    // fields already set.
                    astData = AST_CACHE_UPDATER.getVolatile(this);
                    AstData astDataOriginal = astData;
                    if (astData != null) {
                        astData__ = astData;
                        if (!INLINED_STRINGS_.isRubyString(astData__, argumentNodes0Value)) {
                            count1++;
                            astData = null;
                        }
                    }
                    // Leaves either with a matching cache to reuse or after a rejection. Only an
                    // empty cache goes on to build a new one.
                    if (astData != null || count1 >= 1) {
                        break;
                    }
                    // insert adopts the new AstData as a child of this node before its string
                    // state is used.
                    astData = insert(new AstData());
                    astData__ = astData;
                    // A value that is not a Ruby string discards the new AstData and ends in the
                    // exception.
                    if (!INLINED_STRINGS_.isRubyString(astData__, argumentNodes0Value)) {
                        astData = null;
                        break;
                    }
                    // The helper is inserted under AstData, which owns it from then on.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = (astData.insert((TruffleString.FromJavaStringNode.create())));
                    // Enforces that this cached helper is never null.
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    astData.fromJavaStringNode_ = fromJavaStringNode__;
                    // Publishes only if ast_cache still holds the value read at the top of the
                    // loop. For example, two threads both see null and only one wins. The other
                    // loops, rereads, and reuses the winner's cache.
                    if (AST_CACHE_UPDATER.compareAndSet(this, astDataOriginal, astData)) {
                        state = state | 0b1 /* add SpecializationActive[TruffleDebugNodes.ParseASTNode.ast(Object, Node, RubyStringLibrary, TruffleString.FromJavaStringNode)] */;
                        state_0_ = state;
                        break;
                    }
                }
                // astData is non-null only when an existing cache matched or a new one was just
                // published.
                if (astData != null) {
                    return ast(argumentNodes0Value, astData__, INLINED_STRINGS_, astData.fromJavaStringNode_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @GeneratedBy(TruffleDebugNodes.ParseASTNode.class)
            @DenyReplace
            private static final class AstData extends Node implements DSLSupport.SpecializationDataNode {

                // state bits of the inlined string library
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int ast_state_0_;
                /**
                 * Created once, when the cache is built, and passed to every later ast call.
                 */
                @Node.Child TruffleString.FromJavaStringNode fromJavaStringNode_;

                AstData() {
                }

                /**
                 * Gives the outer class a lookup with access to the private ast_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

}
