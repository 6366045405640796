/*
 * Builds and runs specializing Truffle nodes for module operations on RubyModule receivers: a
 * constant-missing hook, a constant source-location lookup, and the string-or-symbol step beneath
 * it, plus cache bookkeeping for constant reads. Each node runs its child argument nodes, then
 * checks bits in an int state field to see which specialization is already active. On a miss it
 * drops to the interpreter, invalidates compiled code, sets the bit for the matching case and runs
 * it, or throws UnsupportedSpecializationException. Inlined helper nodes keep their state in bit
 * ranges of the owner's state field and in reserved Node fields, reached through StateField and
 * ReferenceField handles.
 */
package org.renvitia.core.module;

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
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.cast.ToStringOrSymbolNode;
import org.renvitia.core.cast.ToStringOrSymbolNodeGen;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Groups one factory or node holder per ModuleNodes operation as static nested classes, and keeps
 * no state of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.ConstGetNode.class)
    public static final class ConstGetNodeGen {

        /**
         * The fields are handles into an owning node rather than values, so every read passes the
         * owner node, arg0Value, to the handle.
         */
        @GeneratedBy(ModuleNodes.ConstGetNode.class)
        @DenyReplace
        private static final class Inlined extends ModuleNodes.ConstGetNode implements UnadoptableNode {

            /**
             * Only the low six bits of the owner's state are compared in
             * checkForPolymorphicSpecialize.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<GetConstantStringCachedData> getConstantStringCached_cache;

            /**
             * Compares a state snapshot and cache count taken before specializing with the current
             * ones. Example: old state 0b000001 and new state 0b000011 give a non-zero XOR, so the
             * owner reports a polymorphic specialization; so does a cache list that grew from one
             * entry to two with the state unchanged.
             */
            private void checkForPolymorphicSpecialize(Node arg0Value, int oldState_0, int oldCacheCount) {
                int state = state_0_.get(arg0Value);
                // The mask drops every bit above bit 5, so changes in bits owned by other inlined
                // parts of the owner do not count as a new specialization.
                int newState_0 = state & 0b111111;
                if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches(arg0Value)) {
                    arg0Value.reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the linked cache entries from the head stored in the owner; a null head gives
             * 0.
             */
            private int countCaches(Node arg0Value) {
                int cacheCount = 0;
                GetConstantStringCachedData cache__ = this.getConstantStringCached_cache.get(arg0Value);
                while (cache__ != null) {
                    cacheCount++;
                    cache__ = cache__.next_;
                }
                return cacheCount;
            }

        }

        @GeneratedBy(ModuleNodes.ConstGetNode.class)
        @DenyReplace
        private static final class GetConstantStringCachedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child GetConstantStringCachedData next_;
            /**
             * CompilationFinal fields are folded as constants by compiled code, so they must be
             * set before the entry is used in compiled code.
             */
            @CompilerDirectives.CompilationFinal TruffleString cachedTString_;
            @CompilerDirectives.CompilationFinal RubyEncoding cachedEncoding_;
            @CompilerDirectives.CompilationFinal String cachedString_;
            @CompilerDirectives.CompilationFinal boolean cachedCheckName_;
            @Node.Child StringHelperNodes.EqualNode equalNode_;
            @CompilerDirectives.CompilationFinal boolean scoped_;

            GetConstantStringCachedData(GetConstantStringCachedData next_) {
                this.next_ = next_;
            }

        }
    }

    @GeneratedBy(ModuleNodes.ConstMissingNode.class)
    public static final class ConstMissingNodeFactory implements NodeFactory<ModuleNodes.ConstMissingNode> {

        /**
         * The only instance; the constructor is private and getInstance returns this object.
         */
        private static final ConstMissingNodeFactory CONST_MISSING_NODE_FACTORY_INSTANCE = new ConstMissingNodeFactory();

        private ConstMissingNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ConstMissingNode> getNodeClass() {
            return ModuleNodes.ConstMissingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, matching argumentNodes0_ and argumentNodes1_ in the node class.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One construction form only: a single RubyNode[] holding the argument nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ConstMissingNode createNode(Object... arguments) {
            // Example: createNode(new RubyNode[] {a, b}) reaches create, while createNode(a, b)
            // has length 2 and throws IllegalArgumentException. A null array is accepted and
            // yields a node whose two children are both null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ConstMissingNode> getInstance() {
            return CONST_MISSING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ConstMissingNode create(RubyNode[] argumentNodes) {
            // Builds a new node on every call; NeverDefault marks that the result is never null.
            return new ConstMissingNodeFactory.ConstMissingNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ConstMissingNode.class)
        public static final class ConstMissingNodeGen extends ModuleNodes.ConstMissingNode {

            /**
             * Handle on this class's own state_0_ field, so the inlined helper can read and write
             * its bit ranges in each instance.
             */
            private static final InlineSupport.StateField STATE_0_ConstMissingNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The NameToJavaStringNode gets bits 1 to 16 and bits 17 to 22 of state_0_, plus the
             * three nameToJavaStringNode fields; bit 0 stays for this node's own specialization.
             * The helper is one static object shared by all instances, and per-instance data lives
             * only in those fields.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_ConstMissingNode_UPDATER.subUpdater(1, 16), STATE_0_ConstMissingNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks constMissing as specialized; bits 1 to 22 belong to the inlined
             * NameToJavaStringNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * These three fields are reserved storage for the inlined helper and are only touched
             * through the ReferenceField handles above.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private ConstMissingNodeGen(RubyNode[] argumentNodes) {
                // Missing array entries become null instead of raising an index error.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Snapshot of the state, taken before the children run.
                int state_0 = this.state_0_;
                // Both children always run, in order, before any dispatch, so their side effects
                // happen even when no specialization matches.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: the specialization is active and the first value is still a
                // RubyModule.
                if ((state_0 & 0b1) != 0  /* is-state_0 constMissing(RubyModule, Object, NameToJavaStringNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return constMissing(argumentNodes0Value__, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                }
                // Leaving compiled code here invalidates it, so code compiled after the new bit is
                // set includes the new case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * There is only one specialization, so the slow path either sets bit 0 and runs it or
             * throws. The bit is set before the call, so it stays set even if constMissing throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0-bit-0 */;
                    return constMissing(argumentNodes0Value_, argumentNodes1Value, INLINED_NAME_TO_JAVA_STRING_NODE_);
                }
                // Carries both children and both values so the error can name the operands that
                // matched no case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(ModuleNodes.ModuleConstSourceLocationNode.class)
    public static final class ModuleConstSourceLocationNodeFactory implements NodeFactory<ModuleNodes.ModuleConstSourceLocationNode> {

        private static final ModuleConstSourceLocationNodeFactory MODULE_CONST_SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new ModuleConstSourceLocationNodeFactory();

        private ModuleConstSourceLocationNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ModuleConstSourceLocationNode> getNodeClass() {
            return ModuleNodes.ModuleConstSourceLocationNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child nodes, matching argumentNodes0_ to argumentNodes2_.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ModuleConstSourceLocationNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ModuleConstSourceLocationNode> getInstance() {
            return MODULE_CONST_SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ModuleConstSourceLocationNode create(RubyNode[] argumentNodes) {
            return new ModuleConstSourceLocationNodeFactory.ModuleConstSourceLocationNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ModuleConstSourceLocationNode.class)
        public static final class ModuleConstSourceLocationNodeGen extends ModuleNodes.ModuleConstSourceLocationNode {

            private static final InlineSupport.StateField STATE_0_ModuleConstSourceLocationNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bits 1 to 2 and 3 to 8 give the 2-bit and 6-bit fields
             * ConstSourceLocationNodeGen.inline requires, plus one Node field.
             */
            private static final ModuleNodes.ConstSourceLocationNode INLINED_CONST_SOURCE_LOCATION_NODE_ = ConstSourceLocationNodeGen.inline(InlineSupport.InlineTarget.create(ModuleNodes.ConstSourceLocationNode.class, STATE_0_ModuleConstSourceLocationNode_UPDATER.subUpdater(1, 2), STATE_0_ModuleConstSourceLocationNode_UPDATER.subUpdater(3, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constSourceLocationNode__field2_", Node.class)));
            /**
             * The BooleanCastWithDefaultNode gets bits 9 to 26; with the string-or-symbol bits 27
             * to 30 and bit 0, this uses 31 bits of the int.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_ModuleConstSourceLocationNode_UPDATER.subUpdater(9, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            private static final ToStringOrSymbolNode INLINED_TO_STRING_OR_SYMBOL_NODE_ = ToStringOrSymbolNodeGen.inline(InlineSupport.InlineTarget.create(ToStringOrSymbolNode.class, STATE_0_ModuleConstSourceLocationNode_UPDATER.subUpdater(27, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStringOrSymbolNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Bit 0 marks constSourceLocation as specialized; bits 1 to 30 are shared out among
             * the three inlined helpers above.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constSourceLocationNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toStringOrSymbolNode__field1_;

            private ModuleConstSourceLocationNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Fast path: a RubyModule receiver with the specialization already active; the
                // three inlined helpers are passed in with this node as their owner.
                if ((state_0 & 0b1) != 0  /* is-state_0 constSourceLocation(RubyModule, Object, Object, ConstSourceLocationNode, BooleanCastWithDefaultNode, ToStringOrSymbolNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return constSourceLocation(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_CONST_SOURCE_LOCATION_NODE_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_TO_STRING_OR_SYMBOL_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Sets bit 0 on the first RubyModule receiver and runs the operation; any other
             * receiver throws with all three children and values.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0-bit-0 */;
                    return constSourceLocation(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_CONST_SOURCE_LOCATION_NODE_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_TO_STRING_OR_SYMBOL_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    @GeneratedBy(ModuleNodes.ConstSourceLocationNode.class)
    public static final class ConstSourceLocationNodeGen {

        /**
         * The target must supply a 2-bit state field, a 6-bit state field and one Node reference,
         * in that order, because the constructor reads them by index 0, 1 and 2.
         */
        @NeverDefault
        public static ModuleNodes.ConstSourceLocationNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new ConstSourceLocationNodeGen.Inlined(target);
        }

        @GeneratedBy(ModuleNodes.ConstSourceLocationNode.class)
        @DenyReplace
        private static final class Inlined extends ModuleNodes.ConstSourceLocationNode implements UnadoptableNode {

            /**
             * Bit 0 marks the Ruby string case and bit 1 the symbol case; both may be set at once.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * All six bits go to the inlined RubyStringLibrary.
             */
            private final InlineSupport.StateField state_1_;
            /**
             * One FromJavaStringNode shared by both cases; it stays null until either case first
             * specializes.
             */
            private final InlineSupport.ReferenceField<TruffleString.FromJavaStringNode> fromJavaStringNode;
            private final RubyStringLibrary constSourceLocation0_strings_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ModuleNodes.ConstSourceLocationNode.class);
                this.state_0_ = target.getState(0, 2);
                this.state_1_ = target.getState(1, 6);
                this.fromJavaStringNode = target.getReference(2, TruffleString.FromJavaStringNode.class);
                // subUpdater(0, 6) hands the library the whole of state_1_.
                this.constSourceLocation0_strings_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, this.state_1_.subUpdater(0, 6)));
            }

            @Override
            public Object execute(Node arg0Value, RubyModule arg1Value, Object arg2Value, boolean arg3Value) {
                // arg0Value is the owner node that stores this node's state and reference; every
                // get and set goes through it.
                int state_0 = this.state_0_.get(arg0Value);
                // A state of 0 means nothing is specialized yet, so the code goes straight to the
                // slow path.
                if (state_0 != 0 /* is-state constSourceLocation(Node, RubyModule, Object, boolean, FromJavaStringNode, RubyStringLibrary) || constSourceLocation(Node, RubyModule, RubySymbol, boolean, FromJavaStringNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-state_0 constSourceLocation(Node, RubyModule, Object, boolean, FromJavaStringNode, RubyStringLibrary) */) {
                        TruffleString.FromJavaStringNode fromJavaStringNode_ = this.fromJavaStringNode.get(arg0Value);
                        // A null reference sends the call to the slow path even when the state bit
                        // is set.
                        if (fromJavaStringNode_ != null) {
                            // If the third value is not a Ruby string, the code falls through and
                            // tries the symbol case.
                            if (constSourceLocation0_strings_.isRubyString(arg0Value, arg2Value)) {
                                assert InlineSupport.validate(arg0Value, state_1_);
                                return ModuleNodes.ConstSourceLocationNode.constSourceLocation(arg0Value, arg1Value, arg2Value, arg3Value, fromJavaStringNode_, constSourceLocation0_strings_);
                            }
                        }
                    }
                    // Symbol case; it takes the RubySymbol overload and needs no string library.
                    if ((state_0 & 0b10) != 0 /* is-state_0 constSourceLocation(Node, RubyModule, RubySymbol, boolean, FromJavaStringNode) */) {
                        if (arg2Value instanceof RubySymbol) {
                            RubySymbol arg2Value_ = (RubySymbol) arg2Value;
                            TruffleString.FromJavaStringNode fromJavaStringNode_1 = this.fromJavaStringNode.get(arg0Value);
                            if (fromJavaStringNode_1 != null) {
                                return ModuleNodes.ConstSourceLocationNode.constSourceLocation(arg0Value, arg1Value, arg2Value_, arg3Value, fromJavaStringNode_1);
                            }
                        }
                    }
                }
                // Neither active case matched the values, so compiled code is invalidated before
                // specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Tries the string case first, then the symbol case, each activation ORing in its bit.
             * Example: a first call with a string sets state 0b01; a later call with a symbol sets
             * 0b11, and both cases then use the same FromJavaStringNode.
             */
            private Object executeAndSpecialize(Node arg0Value, RubyModule arg1Value, Object arg2Value, boolean arg3Value) {
                int state_0 = this.state_0_.get(arg0Value);
                {
                    // Becomes true once the string case applies, whether it was already active or
                    // is activated below.
                    boolean ConstSourceLocation0_duplicateFound_ = false;
                    if ((state_0 & 0b1) != 0 /* is-state_0 constSourceLocation(Node, RubyModule, Object, boolean, FromJavaStringNode, RubyStringLibrary) */) {
                        TruffleString.FromJavaStringNode fromJavaStringNode_ = this.fromJavaStringNode.get(arg0Value);
                        if (fromJavaStringNode_ != null) {
                            if (constSourceLocation0_strings_.isRubyString(arg0Value, arg2Value)) {
                                ConstSourceLocation0_duplicateFound_ = true;
                            }
                        }
                    }
                    if (!ConstSourceLocation0_duplicateFound_) {
                        if (constSourceLocation0_strings_.isRubyString(arg0Value, arg2Value)) {
                            // Only activates the string case when it is not active yet; if it is
                            // active, the check above has already matched.
                            if ((state_0 & 0b1) == 0) {
                                TruffleString.FromJavaStringNode fromJavaStringNode__shared = this.fromJavaStringNode.get(arg0Value);
                                TruffleString.FromJavaStringNode fromJavaStringNode_1;
                                if ((fromJavaStringNode__shared) != null) {
                                    fromJavaStringNode_1 = (fromJavaStringNode__shared);
                                } else {
                                    // insert adopts the new node under the owner node, so it
                                    // becomes part of the owner's tree.
                                    fromJavaStringNode_1 = arg0Value.insert(TruffleString.FromJavaStringNode.create());
                                    // Null is reserved to mean uninitialized, so a null result
                                    // from create cannot be stored.
                                    if ((fromJavaStringNode_1) == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                // Stores only if still null, so a node the symbol case already
                                // published is kept and stays shared.
                                if (this.fromJavaStringNode.get(arg0Value) == null) {
                                    this.fromJavaStringNode.set(arg0Value, fromJavaStringNode_1);
                                }
                                state_0 = state_0 | 0b1 /* add-state_0-bit-0 */;
                                this.state_0_.set(arg0Value, state_0);
                                ConstSourceLocation0_duplicateFound_ = true;
                            }
                        }
                    }
                    if (ConstSourceLocation0_duplicateFound_) {
                        assert InlineSupport.validate(arg0Value, state_1_);
                        // Reads the node back through the reference, which now holds the shared
                        // instance.
                        return ModuleNodes.ConstSourceLocationNode.constSourceLocation(arg0Value, arg1Value, arg2Value, arg3Value, fromJavaStringNode.get(arg0Value), constSourceLocation0_strings_);
                    }
                }
                // Symbol case: reuses the shared FromJavaStringNode or creates and inserts one in
                // the same way as the string case.
                if (arg2Value instanceof RubySymbol) {
                    RubySymbol arg2Value_ = (RubySymbol) arg2Value;
                    TruffleString.FromJavaStringNode fromJavaStringNode_1_shared = (this.fromJavaStringNode.get(arg0Value));
                    TruffleString.FromJavaStringNode fromJavaStringNode_1_;
                    if ((fromJavaStringNode_1_shared) != null) {
                        fromJavaStringNode_1_ = (fromJavaStringNode_1_shared);
                    } else {
                        fromJavaStringNode_1_ = arg0Value.insert(TruffleString.FromJavaStringNode.create());
                        if ((fromJavaStringNode_1_) == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.fromJavaStringNode.get(arg0Value) == null) {
                        // Makes the node's initializing writes visible before the reference to it,
                        // so a thread that reads a non-null reference sees a fully built node.
                        VarHandle.storeStoreFence();
                        this.fromJavaStringNode.set(arg0Value, fromJavaStringNode_1_);
                    }
                    // ORs in bit 1 without clearing bit 0, so an active string case stays active.
                    state_0 = state_0 | 0b10 /* add-state_0-bit-1 */;
                    this.state_0_.set(arg0Value, state_0);
                    return ModuleNodes.ConstSourceLocationNode.constSourceLocation(arg0Value, arg1Value, arg2Value_, arg3Value, fromJavaStringNode_1_);
                }
                // Neither a Ruby string nor a RubySymbol; the child array is null because this
                // inlined node has no children of its own.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }
    }
}
