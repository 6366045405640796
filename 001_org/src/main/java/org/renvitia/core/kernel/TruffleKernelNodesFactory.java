/*
 * Builds and runs the Truffle nodes for a group of kernel operations: at-exit registration, load,
 * global variable read and write, hooked variable definition, special variable storage lookup and
 * sharing, and the regexp-match and last-IO handlers. Each factory is a singleton that builds its
 * node from one RubyNode array of child expressions. Each node evaluates its children, then tests
 * bits in an int specializationState to take a fast path straight to the handler it inherits from
 * TruffleKernelNodes. Otherwise it drops to the interpreter, records the matching specialization
 * and calls it, or throws UnsupportedSpecializationException. Some nodes keep a single-entry cache
 * keyed by a symbol or a frame descriptor and publish it with compareAndSet, and some pack inlined
 * profile or string-library state into bit ranges of an int field.
 */
package org.renvitia.core.kernel;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.kernel.TruffleKernelNodes.AtExitSystemNode;
import org.renvitia.core.kernel.TruffleKernelNodes.DefineHookedVariableInnerNode;
import org.renvitia.core.kernel.TruffleKernelNodes.GetCallerSpecialVariableStorage;
import org.renvitia.core.kernel.TruffleKernelNodes.GetCallerSpecialVariableStorageIfFast;
import org.renvitia.core.kernel.TruffleKernelNodes.GetLastIO;
import org.renvitia.core.kernel.TruffleKernelNodes.GetOriginalRequireNode;
import org.renvitia.core.kernel.TruffleKernelNodes.GetProcSpecialVariableStorage;
import org.renvitia.core.kernel.TruffleKernelNodes.GetRegexpMatch;
import org.renvitia.core.kernel.TruffleKernelNodes.GetSpecialVariableStorage;
import org.renvitia.core.kernel.TruffleKernelNodes.LoadNode;
import org.renvitia.core.kernel.TruffleKernelNodes.ReadGlobalVariableNode;
import org.renvitia.core.kernel.TruffleKernelNodes.SetLastIO;
import org.renvitia.core.kernel.TruffleKernelNodes.SetRegexpMatch;
import org.renvitia.core.kernel.TruffleKernelNodes.ShareSpecialVariableStorage;
import org.renvitia.core.kernel.TruffleKernelNodes.WriteGlobalVariableNode;
import org.renvitia.core.module.RubyModule;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.globals.ReadSimpleGlobalVariableNode;
import org.renvitia.language.globals.WriteSimpleGlobalVariableNode;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.language.threadlocal.SpecialVariableStorage;

/**
 * Declares only static members; getFactories gathers the factory singletons into one list, and
 * GetSpecialVariableStorageNodeGen is reached directly through its create, getUncached and inline
 * methods instead.
 */
@GeneratedBy(TruffleKernelNodes.class)
public final class TruffleKernelNodesFactory {

    /**
     * Returns the fourteen NodeFactory singletons in a fixed order, one per nested factory class.
     * GetSpecialVariableStorageNodeGen is not in the list because it is a node class, not a
     * NodeFactory. List.of gives an immutable list, so callers cannot add, remove or reorder
     * entries.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(AtExitSystemNodeFactory.getInstance(), LoadNodeFactory.getInstance(), WriteGlobalVariableNodeFactory.getInstance(), ReadGlobalVariableNodeFactory.getInstance(), DefineHookedVariableInnerNodeFactory.getInstance(), GetCallerSpecialVariableStorageFactory.getInstance(), GetCallerSpecialVariableStorageIfFastFactory.getInstance(), GetOriginalRequireNodeFactory.getInstance(), GetProcSpecialVariableStorageFactory.getInstance(), ShareSpecialVariableStorageFactory.getInstance(), SetRegexpMatchFactory.getInstance(), GetRegexpMatchFactory.getInstance(), SetLastIOFactory.getInstance(), GetLastIOFactory.getInstance());
    }

    /**
     * Factory for the node that passes a boolean and a RubyProc to atExit; getInstance returns the
     * one shared instance.
     */
    @GeneratedBy(AtExitSystemNode.class)
    public static final class AtExitSystemNodeFactory implements NodeFactory<AtExitSystemNode> {

        /**
         * The only instance; the private constructor below keeps any other from being made.
         */
        private static final AtExitSystemNodeFactory AT_EXIT_SYSTEM_NODE_FACTORY_INSTANCE = new AtExitSystemNodeFactory();

        /**
         * Two child expressions and one specialization. Bit 0 of specializationState records that
         * atExit(boolean, RubyProc) has been selected, so the state is either 0, never run, or 1.
         */
        @GeneratedBy(AtExitSystemNode.class)
        public static final class AtExitSystemNodeGen extends AtExitSystemNode {

            /**
             * Child evaluated first; its value must be a Boolean for either path to call atExit.
             */
            @Node.Child
            private RubyNode argument0Node;
            /**
             * Child evaluated second; its value must be a RubyProc.
             */
            @Node.Child
            private RubyNode argument1Node;
            /**
             * CompilationFinal lets compiled code treat the state as a constant. Every write to it
             * happens only after transferToInterpreterAndInvalidate, so code compiled against the
             * old value is thrown away, not kept running on stale state.
             */
            @CompilerDirectives.CompilationFinal
            private int specializationState;

            /**
             * Takes children by position: index 0 is the boolean argument and index 1 the proc. A
             * null array, or one shorter than two, leaves the missing children null, and elements
             * past index 1 are ignored.
             */
            private AtExitSystemNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates both children first and in order, so their side effects happen exactly
             * once per call, whatever path follows. With state set and a Boolean plus a RubyProc
             * it calls atExit directly; any other combination, and every call while state is still
             * 0, goes to executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0 = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                Object valueArgument1Value_ = this.argument1Node.execute(frameValue);
                // State 0 means the node has never specialized, so the first call always takes the
                // slow path even when its arguments are well typed.
                if (stateValue0 != 0) {
                    if (valueArgument0Value_ instanceof Boolean) {
                        boolean valueAlways = (boolean)valueArgument0Value_;
                        if (valueArgument1Value_ instanceof RubyProc) {
                            RubyProc valuePrint = (RubyProc) (valueArgument1Value_);
                            return atExit(valueAlways, valuePrint);
                        }
                    }
                }
                // Leaves compiled code and invalidates it before the slow path may change
                // specializationState; without this, compiled code built for the old state would
                // keep running after the state changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_, valueArgument1Value_);
            }

            /**
             * Repeats the type checks on the values already computed, sets bit 0 and calls atExit.
             * Example: a first call with true and a proc moves state from 0 to 1, and the next
             * such call stays on the fast path. A non-Boolean first value or a non-proc second
             * value reaches the throw, which reports both children and both values and leaves
             * state as it was.
             */
            private Object executeAndSpecialize(Object valueArgument0Value, Object valueArgument1Value) {
                int stateValue0 = this.specializationState;
                if (valueArgument0Value instanceof Boolean) {
                    boolean valueAlways = (boolean)valueArgument0Value;
                    if (valueArgument1Value instanceof RubyProc) {
                        RubyProc valuePrint = (RubyProc) (valueArgument1Value);
                        // OR keeps the bit set on repeat visits; setting it twice is harmless.
                        stateValue0 = stateValue0 | 0b1 /* add-active AtExitSystemNode.atExit(boolean, RubyProc) */;
                        this.specializationState = stateValue0;
                        return atExit(valueAlways, valuePrint);
                    }
                }
                // Reached for any pair outside Boolean and RubyProc; no child is evaluated again
                // here, since the values were passed in.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, valueArgument0Value, valueArgument1Value);
            }

        }
        private AtExitSystemNodeFactory() {
        }

        /**
         * Reports the abstract node type this factory builds, not the concrete subclass.
         */
        @Override
        public Class<AtExitSystemNode> getNodeClass() {
            return TruffleKernelNodes.AtExitSystemNode.class;
        }

        /**
         * Two RubyNode children, in the order execute evaluates them.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * The node has a single constructor shape: one RubyNode array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Reflective entry point: accepts exactly one argument that is null or a RubyNode array
         * and forwards it to create. A wrong count or type throws IllegalArgumentException. A null
         * argument is accepted and yields a node whose two children are null.
         */
        @Override
        public TruffleKernelNodes.AtExitSystemNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared factory; repeated calls give the same object.
         */
        public static NodeFactory<TruffleKernelNodes.AtExitSystemNode> getInstance() {
            return AT_EXIT_SYSTEM_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault marks that the result is never null, so code caching it can treat null as
         * "not yet created".
         */
        @NeverDefault
        public static TruffleKernelNodes.AtExitSystemNode create(RubyNode[] argumentNodes) {
            return new AtExitSystemNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the load node, whose first argument must be a Ruby string and whose second is
     * either nil or a RubyModule.
     */
    @GeneratedBy(LoadNode.class)
    public static final class LoadNodeFactory implements NodeFactory<LoadNode> {

        private static final LoadNodeFactory LOAD_NODE_FACTORY_INSTANCE = new LoadNodeFactory();

        /**
         * Two specializations share one IndirectCallNode child. Bit 0 of specializationState is
         * the nil case and bit 1 the RubyModule case; both can be active together, giving state 3,
         * after the node has seen both kinds of second argument.
         */
        @GeneratedBy(LoadNode.class)
        public static final class LoadNodeGen extends LoadNode {

            /**
             * Updater over inlineState, an int kept apart from specializationState, so the string
             * library's bits never overlap the specialization bits.
             */
            private static final InlineSupport.StateField INLINE_STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "inlineState");
            /**
             * Inlined RubyStringLibrary whose state takes bits 0 through 5 of inlineState;
             * subUpdater(0, 6) means offset 0, width six. The instance is static and shared by all
             * LoadNodeGen nodes, and each isRubyString call reads and writes that state in the
             * node passed as this, so each node profiles separately.
             */
            private static final RubyStringLibrary STRINGS = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, LoadNodeGen.INLINE_STATE_UPDATER.subUpdater(0, 6)));
            @Node.Child
            private RubyNode argument0Node;
            @Node.Child
            private RubyNode argument1Node;
            @CompilerDirectives.CompilationFinal
            private int specializationState;
            /**
             * Backing int for STRINGS, accessed through INLINE_STATE_UPDATER; UnsafeAccessedField
             * marks that it is read and written without ordinary field access.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int inlineState;
            /**
             * Created lazily on the first successful specialization and then shared by both
             * specializations; null means neither has run yet.
             */
            @Node.Child
            private IndirectCallNode callNode;

            /**
             * Index 0 is the value to load and index 1 the nil or module argument; missing
             * positions stay null.
             */
            private LoadNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Builds a new array on each call, so a caller changing it does not change the node's
             * children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node, this.argument1Node};
            }

            /**
             * Tests the nil case before the module case. Each fast path also needs callNode to be
             * non-null and the first value to be a Ruby string according to STRINGS. If the string
             * check fails after specialization, for example a symbol passed with nil, control
             * falls to executeAndSpecialize, which then throws.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                Object valueArgument1Value_ = this.argument1Node.execute(frameValue);
                if (stateValue0_ != 0) {
                    // Both the bit and the argument type are checked; with only bit 1 set, a nil
                    // second value skips this branch and goes to the slow path, which then enables
                    // bit 0.
                    if ((stateValue0_ & 0b1) != 0 /* is-active load(Object, Nil) */ && RubyTypes.isNil(valueArgument1Value_)) {
                        Nil valueNil = RubyTypes.asNil(valueArgument1Value_);
                        IndirectCallNode valueCallNode__ = this.callNode;
                        if (valueCallNode__ != null && STRINGS.isRubyString(this, valueArgument0Value_)) {
                            return load(valueArgument0Value_, valueNil, STRINGS, valueCallNode__);
                        }
                    }
                    // Module branch, reached when the nil branch did not return; it uses the same
                    // shared call node.
                    if ((stateValue0_ & 0b10) != 0 /* is-active load(Object, RubyModule) */ && valueArgument1Value_ instanceof RubyModule) {
                        RubyModule valueWrapper = (RubyModule) valueArgument1Value_;
                        IndirectCallNode valueCallNode__1 = this.callNode;
                        if (valueCallNode__1 != null && STRINGS.isRubyString(this, valueArgument0Value_)) {
                            return load(valueArgument0Value_, valueWrapper, STRINGS, valueCallNode__1);
                        }
                    }
                }
                // Any miss on both branches, or state 0, leaves compiled code before the state may
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_, valueArgument1Value_);
            }

            /**
             * Returns the boolean from load, boxed by execute into an Object. For a nil second
             * value and a Ruby string first value it activates bit 0; for a RubyModule it
             * activates bit 1. The first value is checked as a string only after the second
             * value's type matches, and inputs failing both branches reach the throw with state
             * unchanged.
             */
            private boolean executeAndSpecialize(Object valueArgument0Value, Object valueArgument1Value) {
                int stateValue0_ = this.specializationState;
                if (RubyTypes.isNil(valueArgument1Value)) {
                    Nil valueNil = RubyTypes.asNil(valueArgument1Value);
                    if (STRINGS.isRubyString(this, valueArgument0Value)) {
                        IndirectCallNode valueCallNode_;
                        // Reuses the call node if the other specialization already made one, so
                        // the nil and module cases never hold two different IndirectCallNodes.
                        IndirectCallNode valueCallNode_shared = this.callNode;
                        if (valueCallNode_shared != null) {
                            valueCallNode_ = valueCallNode_shared;
                        } else {
                            // insert adopts the new node as a child of this node, so it has a
                            // parent before it is used.
                            valueCallNode_ = this.insert(IndirectCallNode.create());
                            // A null result would be indistinguishable from the unset callNode, so
                            // it is rejected instead of stored.
                            if (valueCallNode_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // Publishes only if still unset. The store-store fence orders the writes
                        // that built and adopted the node before the field write, so another
                        // thread that reads a non-null callNode sees a fully built node.
                        if (this.callNode == null) {
                            VarHandle.storeStoreFence();
                            this.callNode = valueCallNode_;
                        }
                        // ORs in bit 0 and keeps bit 1 if the module case is already active; for
                        // example state 2 becomes 3.
                        stateValue0_ = stateValue0_ | 0b1 /* add-active load(Object, Nil) */;
                        this.specializationState = stateValue0_;
                        return load(valueArgument0Value, valueNil, STRINGS, valueCallNode_);
                    }
                }
                // Module case: same shared call node as the nil case, recorded in bit 1.
                if (valueArgument1Value instanceof RubyModule) {
                    RubyModule valueWrapper = (RubyModule) valueArgument1Value;
                    if (STRINGS.isRubyString(this, valueArgument0Value)) {
                        IndirectCallNode valueCallNode_1;
                        IndirectCallNode valueCallNode_shared1 = this.callNode;
                        if (valueCallNode_shared1 != null) {
                            valueCallNode_1 = valueCallNode_shared1;
                        } else {
                            valueCallNode_1 = this.insert(IndirectCallNode.create());
                            if (valueCallNode_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.callNode == null) {
                            VarHandle.storeStoreFence();
                            this.callNode = valueCallNode_1;
                        }
                        // Example: a node first used with nil has state 1; a later module call
                        // sets 1 | 2 = 3, and both fast paths stay active afterwards.
                        stateValue0_ = stateValue0_ | 0b10 /* add-active load(Object, RubyModule) */;
                        this.specializationState = stateValue0_;
                        return load(valueArgument0Value, valueWrapper, STRINGS, valueCallNode_1);
                    }
                }
                // Reached when the second value is neither nil nor a RubyModule, or when the first
                // value is not a Ruby string.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, valueArgument0Value, valueArgument1Value);
            }

        }
        /**
         * Private so getInstance's shared object stays the only factory.
         */
        private LoadNodeFactory() {
        }

        @Override
        public Class<LoadNode> getNodeClass() {
            return TruffleKernelNodes.LoadNode.class;
        }

        /**
         * Two RubyNode children, evaluated in this order by execute.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same contract as the other factories: one argument, null or a RubyNode array, else
         * IllegalArgumentException.
         */
        @Override
        public TruffleKernelNodes.LoadNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.LoadNode> getInstance() {
            return LOAD_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node with state 0, no call node and fresh inline state.
         */
        @NeverDefault
        public static TruffleKernelNodes.LoadNode create(RubyNode[] argumentNodes) {
            return new LoadNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the node that writes a global variable named by a RubySymbol, keeping that name
     * and its write node in a single cached entry.
     */
    @GeneratedBy(WriteGlobalVariableNode.class)
    public static final class WriteGlobalVariableNodeFactory implements NodeFactory<WriteGlobalVariableNode> {

        private static final WriteGlobalVariableNodeFactory WRITE_GLOBAL_VARIABLE_NODE_FACTORY_INSTANCE = new WriteGlobalVariableNodeFactory();

        /**
         * One-entry cache: the first RubySymbol seen is stored with a
         * WriteSimpleGlobalVariableNode built from its string, and later calls with that same
         * symbol object reuse it. Bit 0 of specializationState records that the entry exists.
         */
        @GeneratedBy(WriteGlobalVariableNode.class)
        public static final class WriteGlobalVariableNodeGen extends WriteGlobalVariableNode {

            /**
             * Field updater giving volatile reads and compareAndSet on writeCache; the slow path
             * uses it, while the fast path reads the field directly.
             */
            static final InlineSupport.ReferenceField<WriteData> WRITE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeCache", WriteData.class);
            /**
             * Child whose value must be a RubySymbol naming the global.
             */
            @Node.Child
            private RubyNode argument0Node;
            /**
             * Child whose value is written; it is never type-checked, so any value passes.
             */
            @Node.Child
            private RubyNode argument1Node;
            @CompilerDirectives.CompilationFinal
            private int specializationState;
            /**
             * Child node holding the cached name and write node; null until the first successful
             * specialization.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private WriteData writeCache;

            private WriteGlobalVariableNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node, this.argument1Node};
            }

            /**
             * The fast path compares the symbol by reference against the cached name, not by text,
             * so two distinct symbol objects with equal text would not match. Any miss, including
             * a name that is not a symbol, goes to executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                Object valueArgument1Value_ = this.argument1Node.execute(frameValue);
                if (stateValue0_ != 0) {
                    if (valueArgument0Value_ instanceof RubySymbol) {
                        RubySymbol valueName = (RubySymbol) valueArgument0Value_;
                        WriteData valueSingleton = this.writeCache;
                        // The null check covers a node whose bit is set but whose cache was not
                        // yet visible to this read.
                        if (valueSingleton != null && valueName == valueSingleton.cachedName) {
                            return write(valueName, valueArgument1Value_, valueSingleton.cachedName, valueSingleton.writeNode);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_, valueArgument1Value_);
            }

            /**
             * The loop exists only for the compareAndSet retry. Each pass reads writeCache with
             * volatile semantics and keeps that value as the expected value for the CAS.
             * cacheCount counts a cached entry that does not match; with a limit of one entry, a
             * mismatch means no new entry is made.
             */
            private Object executeAndSpecialize(Object valueArgument0Value, Object valueArgument1Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof RubySymbol) {
                    RubySymbol valueName = (RubySymbol) valueArgument0Value;
                    while (true) {
                        int cacheCount = 0;
                        WriteData valueSingleton_ = WRITE_CACHE_UPDATER.getVolatile(this);
                        WriteData valueOriginalSingleton_ = valueSingleton_;
                        if (valueSingleton_ != null) {
                            // Example: the cache holds :$a and a call passes :$b. cacheCount
                            // becomes 1, valueSingleton_ is cleared, the creation branch is
                            // skipped, the loop breaks and the method throws. The cache never
                            // switches to a new name.
                            if (valueName != valueSingleton_.cachedName) {
                                cacheCount++;
                                valueSingleton_ = null;
                            }
                        }
                        if (valueSingleton_ == null) {
                            if (cacheCount < 1) {
                                // The entry is inserted as a child before it is published, and the
                                // write node is inserted under the entry, so both have parents
                                // before either is used.
                                valueSingleton_ = this.insert(new WriteData());
                                valueSingleton_.cachedName = valueName;
                                // Builds the write node from the symbol's string once per cache
                                // entry, not once per call.
                                WriteSimpleGlobalVariableNode valueWrite = valueSingleton_.insert(WriteSimpleGlobalVariableNode.create(valueSingleton_.cachedName.getString()));
                                // A null write node would look like an empty cache slot, so it is
                                // rejected with NullPointerException.
                                Objects.requireNonNull(valueWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                valueSingleton_.writeNode = valueWrite;
                                // If another thread changed writeCache since the volatile read,
                                // this entry is dropped and the loop reruns against the new value;
                                // it then either matches and reuses that thread's entry, or
                                // mismatches and throws.
                                if (!WRITE_CACHE_UPDATER.compareAndSet(this, valueOriginalSingleton_, valueSingleton_)) {
                                    continue;
                                }
                                // State is set only after the CAS succeeds, so bit 0 never claims
                                // an entry that was not published.
                                stateValue0_ = stateValue0_ | 0b1 /* add-active write */;
                                this.specializationState = stateValue0_;
                            }
                        }
                        // Non-null here either from a matching existing entry or from a freshly
                        // published one; both call write with the cached name and node.
                        if (valueSingleton_ != null) {
                            return write(valueName, valueArgument1Value, valueSingleton_.cachedName, valueSingleton_.writeNode);
                        }
                        break;
                    }
                }
                // Reached for a name that is not a symbol, or for a symbol other than the one
                // already cached.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, valueArgument0Value, valueArgument1Value);
            }

            /**
             * Cache entry node. DenyReplace forbids replacing it in the tree. The CompilationFinal
             * cachedName lets compiled code fold the identity check to a constant comparison, and
             * writeNode is a child so it is adopted under this entry.
             */
            @GeneratedBy(WriteGlobalVariableNode.class)
            @DenyReplace
            private static final class WriteData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal RubySymbol cachedName;
                @Node.Child WriteSimpleGlobalVariableNode writeNode;

            }
        }
        /**
         * Private so the shared instance stays the only factory.
         */
        private WriteGlobalVariableNodeFactory() {
        }

        @Override
        public Class<WriteGlobalVariableNode> getNodeClass() {
            return TruffleKernelNodes.WriteGlobalVariableNode.class;
        }

        /**
         * Two children: the symbol, then the value.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts one argument that is null or a RubyNode array; anything else throws
         * IllegalArgumentException.
         */
        @Override
        public TruffleKernelNodes.WriteGlobalVariableNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.WriteGlobalVariableNode> getInstance() {
            return WRITE_GLOBAL_VARIABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * New node with an empty cache and state 0.
         */
        @NeverDefault
        public static TruffleKernelNodes.WriteGlobalVariableNode create(RubyNode[] argumentNodes) {
            return new WriteGlobalVariableNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the read counterpart: a one-child node reading the global named by a RubySymbol
     * through a cached ReadSimpleGlobalVariableNode.
     */
    @GeneratedBy(ReadGlobalVariableNode.class)
    public static final class ReadGlobalVariableNodeFactory implements NodeFactory<ReadGlobalVariableNode> {

        private static final ReadGlobalVariableNodeFactory READ_GLOBAL_VARIABLE_NODE_FACTORY_INSTANCE = new ReadGlobalVariableNodeFactory();

        /**
         * Same one-entry symbol cache as the write node, with one child for the name and bit 0
         * marking that readCache holds an entry.
         */
        @GeneratedBy(ReadGlobalVariableNode.class)
        public static final class ReadGlobalVariableNodeGen extends ReadGlobalVariableNode {

            /**
             * Volatile read and compareAndSet access to readCache for the slow path.
             */
            static final InlineSupport.ReferenceField<ReadData> READ_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readCache", ReadData.class);
            @Node.Child
            private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal
            private int specializationState;
            /**
             * Child entry holding the cached symbol and read node; null before the first
             * successful specialization.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private ReadData readCache;

            /**
             * Only index 0 is used; a null or empty array leaves the child null.
             */
            private ReadGlobalVariableNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            /**
             * Returns read's result when the symbol is the identical object cached; any other
             * value specializes or throws.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                if (stateValue0_ != 0) {
                    if (valueArgument0Value_ instanceof RubySymbol) {
                        RubySymbol valueName = (RubySymbol) valueArgument0Value_;
                        ReadData valueSingleton = this.readCache;
                        if (valueSingleton != null && valueName == valueSingleton.cachedName) {
                            return read(valueName, valueSingleton.cachedName, valueSingleton.readNode);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_);
            }

            /**
             * Mirrors the write node's slow path: volatile read, mismatch counting with a
             * one-entry limit, creation and publish by CAS, then a retry if the CAS fails.
             */
            private Object executeAndSpecialize(Object valueArgument0Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof RubySymbol) {
                    RubySymbol valueName = (RubySymbol) valueArgument0Value;
                    while (true) {
                        int cacheCount = 0;
                        ReadData valueSingleton_ = READ_CACHE_UPDATER.getVolatile(this);
                        ReadData valueOriginalSingleton_ = valueSingleton_;
                        if (valueSingleton_ != null) {
                            // A second, different symbol never replaces the first: after caching
                            // :$x, a call with :$y leaves cacheCount at 1 and ends in the throw
                            // below.
                            if (valueName != valueSingleton_.cachedName) {
                                cacheCount++;
                                valueSingleton_ = null;
                            }
                        }
                        if (valueSingleton_ == null) {
                            if (cacheCount < 1) {
                                // Inserted before publishing so the entry has this node as its
                                // parent.
                                valueSingleton_ = this.insert(new ReadData());
                                valueSingleton_.cachedName = valueName;
                                // Builds the read node from the symbol's string and adopts it
                                // under the entry, so the global is resolved by name once per
                                // node.
                                ReadSimpleGlobalVariableNode valueRead = valueSingleton_.insert(ReadSimpleGlobalVariableNode.create(valueSingleton_.cachedName.getString()));
                                Objects.requireNonNull(valueRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                valueSingleton_.readNode = valueRead;
                                // On CAS failure the fresh entry is discarded and the loop rereads
                                // readCache.
                                if (!READ_CACHE_UPDATER.compareAndSet(this, valueOriginalSingleton_, valueSingleton_)) {
                                    continue;
                                }
                                // Set only after a successful publish, keeping bit 0 consistent
                                // with the field.
                                stateValue0_ = stateValue0_ | 0b1 /* add-active read */;
                                this.specializationState = stateValue0_;
                            }
                        }
                        if (valueSingleton_ != null) {
                            return read(valueName, valueSingleton_.cachedName, valueSingleton_.readNode);
                        }
                        break;
                    }
                }
                // The only unsupported inputs are a non-symbol argument or a symbol other than the
                // cached one.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, valueArgument0Value);
            }

            /**
             * Cache entry node under the read node; the CompilationFinal name lets the identity
             * check fold in compiled code, and readNode is its child.
             */
            @GeneratedBy(ReadGlobalVariableNode.class)
            @DenyReplace
            private static final class ReadData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal RubySymbol cachedName;
                @Node.Child ReadSimpleGlobalVariableNode readNode;

            }
        }
        /**
         * Private so getInstance's instance stays the only one.
         */
        private ReadGlobalVariableNodeFactory() {
        }

        @Override
        public Class<ReadGlobalVariableNode> getNodeClass() {
            return TruffleKernelNodes.ReadGlobalVariableNode.class;
        }

        /**
         * One child, the symbol.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same reflective contract as the other factories: exactly one argument, null or
         * RubyNode[].
         */
        @Override
        public TruffleKernelNodes.ReadGlobalVariableNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.ReadGlobalVariableNode> getInstance() {
            return READ_GLOBAL_VARIABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * New node with no cached symbol.
         */
        @NeverDefault
        public static TruffleKernelNodes.ReadGlobalVariableNode create(RubyNode[] argumentNodes) {
            return new ReadGlobalVariableNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the four-argument node: one RubySymbol followed by three RubyProc values.
     */
    @GeneratedBy(DefineHookedVariableInnerNode.class)
    public static final class DefineHookedVariableInnerNodeFactory implements NodeFactory<DefineHookedVariableInnerNode> {

        private static final DefineHookedVariableInnerNodeFactory DEFINE_HOOKED_VARIABLE_INNER_NODE_FACTORY_INSTANCE = new DefineHookedVariableInnerNodeFactory();

        /**
         * Four children and one specialization bit; all four values must have their expected types
         * before either path calls defineHookedVariableInnerNode.
         */
        @GeneratedBy(DefineHookedVariableInnerNode.class)
        public static final class DefineHookedVariableInnerNodeGen extends DefineHookedVariableInnerNode {

            @Node.Child
            private RubyNode argument0Node;
            @Node.Child
            private RubyNode argument1Node;
            @Node.Child
            private RubyNode argument2Node;
            @Node.Child
            private RubyNode argument3Node;
            @CompilerDirectives.CompilationFinal
            private int specializationState;

            /**
             * Positions: 0 is the name, 1 to 3 the procs in the order the handler takes them;
             * missing positions stay null.
             */
            private DefineHookedVariableInnerNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argument2Node = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argument3Node = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            /**
             * All four children run before any type check. Types are checked in argument order,
             * and a mismatch at any position falls through to executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                Object valueArgument1Value_ = this.argument1Node.execute(frameValue);
                Object valueArgument2Value_ = this.argument2Node.execute(frameValue);
                Object valueArgument3Value_ = this.argument3Node.execute(frameValue);
                if (stateValue0_ != 0) {
                    if (valueArgument0Value_ instanceof RubySymbol) {
                        RubySymbol valueName = (RubySymbol) valueArgument0Value_;
                        if (valueArgument1Value_ instanceof RubyProc) {
                            RubyProc valuePrint = (RubyProc) (valueArgument1Value_);
                            if (valueArgument2Value_ instanceof RubyProc) {
                                RubyProc valueGet = (RubyProc) (valueArgument2Value_);
                                if (valueArgument3Value_ instanceof RubyProc) {
                                    RubyProc valueSet = (RubyProc) (valueArgument3Value_);
                                    return defineHookedVariableInnerNode(valueName, valuePrint, valueGet, valueSet);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_, valueArgument1Value_, valueArgument2Value_, valueArgument3Value_);
            }

            /**
             * Sets bit 0 and calls the handler when the symbol and three procs match; otherwise it
             * reports all four children and values. Example: a nil third argument fails its
             * RubyProc check and throws, leaving state unchanged.
             */
            private Object executeAndSpecialize(Object valueArgument0Value, Object valueArgument1Value, Object valueArgument2Value, Object valueArgument3Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof RubySymbol) {
                    RubySymbol valueName = (RubySymbol) valueArgument0Value;
                    if (valueArgument1Value instanceof RubyProc) {
                        RubyProc valuePrint = (RubyProc) (valueArgument1Value);
                        if (valueArgument2Value instanceof RubyProc) {
                            RubyProc valueGet = (RubyProc) (valueArgument2Value);
                            if (valueArgument3Value instanceof RubyProc) {
                                RubyProc valueSet = (RubyProc) (valueArgument3Value);
                                stateValue0_ = stateValue0_ | 0b1 /* add-active defineHookedVariableInnerNode(RubySymbol, RubyProc, RubyProc, RubyProc) */;
                                this.specializationState = stateValue0_;
                                return defineHookedVariableInnerNode(valueName, valuePrint, valueGet, valueSet);
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node, this.argument2Node, this.argument3Node}, valueArgument0Value, valueArgument1Value, valueArgument2Value, valueArgument3Value);
            }

        }
        /**
         * Private so the shared instance stays unique.
         */
        private DefineHookedVariableInnerNodeFactory() {
        }

        @Override
        public Class<DefineHookedVariableInnerNode> getNodeClass() {
            return TruffleKernelNodes.DefineHookedVariableInnerNode.class;
        }

        /**
         * Four RubyNode children, evaluated in this order.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts one argument that is null or a RubyNode array; other shapes throw
         * IllegalArgumentException.
         */
        @Override
        public TruffleKernelNodes.DefineHookedVariableInnerNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.DefineHookedVariableInnerNode> getInstance() {
            return DEFINE_HOOKED_VARIABLE_INNER_NODE_FACTORY_INSTANCE;
        }

        /**
         * New node with state 0; the first execute specializes it.
         */
        @NeverDefault
        public static TruffleKernelNodes.DefineHookedVariableInnerNode create(RubyNode[] argumentNodes) {
            return new DefineHookedVariableInnerNodeGen(argumentNodes);
        }

    }
    /**
     * Returns the SpecialVariableStorage for a frame and is built through create, getUncached or
     * inline, not a NodeFactory. Bit 0 marks the single cached FrameDescriptor with its
     * declaration depth; bit 1 marks slowPath, which takes the frame alone. Once bit 1 is set, bit
     * 0 is cleared and not set again, because the slow-path check guards cache creation.
     */
    @GeneratedBy(GetSpecialVariableStorage.class)
    public static final class GetSpecialVariableStorageNodeGen extends GetSpecialVariableStorage {

        /**
         * Volatile read and compareAndSet access to the descriptor cache during specialization.
         */
        static final InlineSupport.ReferenceField<GetFromKnownFrameDescriptorData> GET_FROM_KNOWN_FRAME_DESCRIPTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getFromKnownFrameDescriptorCache", GetFromKnownFrameDescriptorData.class);
        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal
        private int specializationState;
        /**
         * Holds the one cached descriptor and its depth; cleared to null when the node moves to
         * slowPath.
         */
        @CompilerDirectives.CompilationFinal
        @InlineSupport.UnsafeAccessedField
        private GetFromKnownFrameDescriptorData getFromKnownFrameDescriptorCache;

        private GetSpecialVariableStorageNodeGen() {
        }

        /**
         * nodeValue is passed on but not read by this cached form, whose state lives in its own
         * fields. The descriptor path applies only when the frame's descriptor is the same object
         * as the cached one; with bit 1 set, every frame goes to slowPath.
         */
        @Override
        public SpecialVariableStorage execute(Frame frameValue, Node nodeValue) {
            int stateValue0 = this.specializationState;
            if (stateValue0 != 0) {
                if ((stateValue0 & 0b1) != 0 /* is-active getFromKnownFrameDescriptor */) {
                    GetFromKnownFrameDescriptorData valueData = this.getFromKnownFrameDescriptorCache;
                    // Reference comparison of descriptors: a frame built from a different
                    // descriptor misses even if its layout looks alike.
                    if (valueData != null && frameValue.getFrameDescriptor() == valueData.descriptor) {
                        return TruffleKernelNodes.GetSpecialVariableStorage.getFromKnownFrameDescriptor(frameValue, valueData.descriptor, valueData.declarationFrameDepth);
                    }
                }
                if ((stateValue0 & 0b10) != 0 /* is-active slowPath(Frame) */) {
                    return TruffleKernelNodes.GetSpecialVariableStorage.slowPath(frameValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, nodeValue);
        }

        /**
         * Tries the descriptor cache unless slowPath is already active. The depth comes once from
         * declarationDepth on the first frame seen and is reused for every frame with the same
         * descriptor. A frame with a different descriptor creates no second entry and falls
         * through to the transition below.
         */
        private SpecialVariableStorage executeAndSpecialize(Frame frameValue, Node nodeValue) {
            int stateValue0 = this.specializationState;
            if ((stateValue0 & 0b10) == 0 /* is-not-active slowPath(Frame) */) {
                while (true) {
                    int cacheCount = 0;
                    GetFromKnownFrameDescriptorData valueData_ = GET_FROM_KNOWN_FRAME_DESCRIPTOR_CACHE_UPDATER.getVolatile(this);
                    GetFromKnownFrameDescriptorData valueOriginalData_ = valueData_;
                    if (valueData_ != null) {
                        // Example: the cache holds descriptor A; a frame with descriptor B counts
                        // a mismatch, valueData_ becomes null, nothing is created, and the loop
                        // breaks into the slowPath transition.
                        if (frameValue.getFrameDescriptor() != valueData_.descriptor) {
                            cacheCount++;
                            valueData_ = null;
                        }
                    }
                    if (valueData_ == null) {
                        if (cacheCount < 1) {
                            FrameDescriptor valueDescriptor = frameValue.getFrameDescriptor();
                            /* Check descriptor cache with frame descriptor value. */
                            if (frameValue.getFrameDescriptor() == valueDescriptor) {
                                // The data object is not a Node, so it is published by CAS alone,
                                // with no insert.
                                valueData_ = new GetFromKnownFrameDescriptorData();
                                valueData_.descriptor = valueDescriptor;
                                // Computed once per cached descriptor; the fast path reuses this
                                // stored depth for every later frame with the same descriptor.
                                valueData_.declarationFrameDepth = TruffleKernelNodes.declarationDepth(frameValue);
                                // Retry if another thread published first; the next pass may find
                                // that entry matching the current frame.
                                if (!GET_FROM_KNOWN_FRAME_DESCRIPTOR_CACHE_UPDATER.compareAndSet(this, valueOriginalData_, valueData_)) {
                                    continue;
                                }
                                // Set after the publish so bit 0 never claims a cache that is not
                                // in the field.
                                stateValue0 = stateValue0 | 0b1 /* add-active getFromKnownFrameDescriptor */;
                                this.specializationState = stateValue0;
                            }
                        }
                    }
                    if (valueData_ != null) {
                        return TruffleKernelNodes.GetSpecialVariableStorage.getFromKnownFrameDescriptor(frameValue, valueData_.descriptor, valueData_.declarationFrameDepth);
                    }
                    break;
                }
            }
            // Switch to slowPath: drop the cache, clear bit 0 with mask 0xfffffffe and set bit 1.
            // Example: state 1 becomes (1 & 0xfffffffe) | 2 = 2, so the fast path no longer tests
            // descriptors.
            this.getFromKnownFrameDescriptorCache = null;
            stateValue0 = stateValue0 & 0xfffffffe /* remove-active getFromKnownFrameDescriptor */;
            stateValue0 = stateValue0 | 0b10 /* add-active slowPath(Frame) */;
            this.specializationState = stateValue0;
            return TruffleKernelNodes.GetSpecialVariableStorage.slowPath(frameValue);
        }

        /**
         * Builds a node with state 0; the first execute specializes it.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetSpecialVariableStorage create() {
            return new GetSpecialVariableStorageNodeGen();
        }

        /**
         * Returns the shared stateless instance; every call on it runs slowPath.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetSpecialVariableStorage getUncached() {
            return UNCACHED;
        }

        /**
         * Inlined form: the host node supplies two state bits and one reference field, and the
         * returned object reads and writes them in whichever node is passed to execute.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetSpecialVariableStorage inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Data holder for the cached descriptor and the depth computed for it; both fields are
         * CompilationFinal so compiled code treats them as constants.
         */
        @GeneratedBy(GetSpecialVariableStorage.class)
        @DenyReplace
        private static final class GetFromKnownFrameDescriptorData implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal FrameDescriptor descriptor;
            @CompilerDirectives.CompilationFinal int declarationFrameDepth;

        }
        /**
         * Same logic as the enclosing node, but the state bits and the cache live in the host node
         * and are reached through StateField and ReferenceField; UnadoptableNode keeps this shared
         * object out of any tree.
         */
        @GeneratedBy(GetSpecialVariableStorage.class)
        @DenyReplace
        private static final class Inlined extends GetSpecialVariableStorage implements UnadoptableNode {

            /**
             * Two-bit view into the host's state: bit 0 descriptor cache, bit 1 slowPath, the same
             * layout as the cached form.
             */
            private final InlineSupport.StateField specializationState;
            private final InlineSupport.ReferenceField<GetFromKnownFrameDescriptorData> getFromKnownFrameDescriptorCache;

            /**
             * Claims bits 0 and 1 of the host's state field and the reference at index 1 of the
             * required fields for the cache. The assert checks that the target was requested for
             * this node type.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                super();
                assert target.getTargetClass().isAssignableFrom(GetSpecialVariableStorage.class);
                this.specializationState = target.getState(0, 2);
                this.getFromKnownFrameDescriptorCache = target.getReference(1, GetFromKnownFrameDescriptorData.class);
            }

            @Override
            public SpecialVariableStorage execute(Frame frameValue, Node nodeValue) {
                // inlined state lives in the node passed in, not in this shared instance
                Node thisNodeValue_ = nodeValue;
                // Read from the host node, so two hosts sharing this object keep separate states.
                int stateValue0 = this.specializationState.get(thisNodeValue_);
                if (stateValue0 != 0) {
                    if ((stateValue0 & 0b1) != 0 /* is-active getFromKnownFrameDescriptor */) {
                        GetFromKnownFrameDescriptorData valueData = this.getFromKnownFrameDescriptorCache.get(thisNodeValue_);
                        if (valueData != null && frameValue.getFrameDescriptor() == valueData.descriptor) {
                            return TruffleKernelNodes.GetSpecialVariableStorage.getFromKnownFrameDescriptor(frameValue, valueData.descriptor, valueData.declarationFrameDepth);
                        }
                    }
                    if ((stateValue0 & 0b10) != 0 /* is-active slowPath(Frame) */) {
                        return TruffleKernelNodes.GetSpecialVariableStorage.slowPath(frameValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, thisNodeValue_);
            }

            /**
             * Same transitions as the cached slow path, with every state and cache access going
             * through the host node thisNodeValue.
             */
            private SpecialVariableStorage executeAndSpecialize(Frame frameValue, Node thisNodeValue) {
                Node thisNodeValue_ = thisNodeValue;
                int stateValue0 = this.specializationState.get(thisNodeValue_);
                if ((stateValue0 & 0b10) == 0 /* is-not-active slowPath(Frame) */) {
                    while (true) {
                        int cacheCount = 0;
                        // Volatile read through the host's reference field; its value is the
                        // expected value for the CAS below.
                        GetFromKnownFrameDescriptorData valueData_ = this.getFromKnownFrameDescriptorCache.getVolatile(thisNodeValue_);
                        GetFromKnownFrameDescriptorData valueOriginalData_ = valueData_;
                        if (valueData_ != null) {
                            if (frameValue.getFrameDescriptor() != valueData_.descriptor) {
                                cacheCount++;
                                valueData_ = null;
                            }
                        }
                        if (valueData_ == null) {
                            if (cacheCount < 1) {
                                FrameDescriptor valueDescriptor = frameValue.getFrameDescriptor();
                                /* Check descriptor cache with frame descriptor value. */
                                if (frameValue.getFrameDescriptor() == valueDescriptor) {
                                    valueData_ = new GetFromKnownFrameDescriptorData();
                                    valueData_.descriptor = valueDescriptor;
                                    valueData_.declarationFrameDepth = TruffleKernelNodes.declarationDepth(frameValue);
                                    // CAS on the host's field; on failure the loop retries with
                                    // whatever another thread stored.
                                    if (!this.getFromKnownFrameDescriptorCache.compareAndSet(thisNodeValue_, valueOriginalData_, valueData_)) {
                                        continue;
                                    }
                                    stateValue0 = stateValue0 | 0b1 /* add-active getFromKnownFrameDescriptor */;
                                    this.specializationState.set(thisNodeValue_, stateValue0);
                                }
                            }
                        }
                        if (valueData_ != null) {
                            return TruffleKernelNodes.GetSpecialVariableStorage.getFromKnownFrameDescriptor(frameValue, valueData_.descriptor, valueData_.declarationFrameDepth);
                        }
                        break;
                    }
                }
                // Clears the host's cache and moves the host from the descriptor specialization to
                // slowPath with the same masks as the cached form, for example state 1 to 2.
                this.getFromKnownFrameDescriptorCache.set(thisNodeValue_, null);
                stateValue0 = stateValue0 & 0xfffffffe /* remove-active getFromKnownFrameDescriptor */;
                stateValue0 = stateValue0 | 0b10 /* add-active slowPath(Frame) */;
                this.specializationState.set(thisNodeValue_, stateValue0);
                return TruffleKernelNodes.GetSpecialVariableStorage.slowPath(frameValue);
            }

        }
        /**
         * Stateless variant with no cache or profiling, so every call goes to slowPath.
         */
        @GeneratedBy(GetSpecialVariableStorage.class)
        @DenyReplace
        private static final class Uncached extends GetSpecialVariableStorage implements UnadoptableNode {

            @Override
            public SpecialVariableStorage execute(Frame frameValue, Node nodeValue) {
                // Runs on every execution, so this path never stays in compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return TruffleKernelNodes.GetSpecialVariableStorage.slowPath(frameValue);
            }

        }
    }

    /**
     * Factory for a node with no children that hands its frame to storage.
     */
    @GeneratedBy(GetCallerSpecialVariableStorage.class)
    public static final class GetCallerSpecialVariableStorageFactory implements NodeFactory<GetCallerSpecialVariableStorage> {

        private static final GetCallerSpecialVariableStorageFactory GET_CALLER_SPECIAL_VARIABLE_STORAGE_FACTORY_INSTANCE = new GetCallerSpecialVariableStorageFactory();

        @GeneratedBy(GetCallerSpecialVariableStorage.class)
        public static final class GetCallerSpecialVariableStorageNodeGen extends GetCallerSpecialVariableStorage {

            /**
             * The array is accepted to fit the common factory signature and is ignored; the node
             * stores no children.
             */
            private GetCallerSpecialVariableStorageNodeGen(RubyNode[] argumentNodes) {
            }

            /**
             * Empty because the node has no children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            /**
             * No specialization state: every call goes straight to storage with the current frame.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return storage(frameValue);
            }

        }
        private GetCallerSpecialVariableStorageFactory() {
        }

        @Override
        public Class<GetCallerSpecialVariableStorage> getNodeClass() {
            return TruffleKernelNodes.GetCallerSpecialVariableStorage.class;
        }

        /**
         * Empty: execute evaluates no children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Still takes one argument, null or RubyNode[], even though the array is ignored.
         */
        @Override
        public TruffleKernelNodes.GetCallerSpecialVariableStorage createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.GetCallerSpecialVariableStorage> getInstance() {
            return GET_CALLER_SPECIAL_VARIABLE_STORAGE_FACTORY_INSTANCE;
        }

        /**
         * Any array, null included, gives the same childless node.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetCallerSpecialVariableStorage create(RubyNode[] argumentNodes) {
            return new GetCallerSpecialVariableStorageNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the childless node that calls storage with an inlined condition profile.
     */
    @GeneratedBy(GetCallerSpecialVariableStorageIfFast.class)
    public static final class GetCallerSpecialVariableStorageIfFastFactory implements NodeFactory<GetCallerSpecialVariableStorageIfFast> {

        private static final GetCallerSpecialVariableStorageIfFastFactory GET_CALLER_SPECIAL_VARIABLE_STORAGE_IF_FAST_FACTORY_INSTANCE = new GetCallerSpecialVariableStorageIfFastFactory();

        @GeneratedBy(GetCallerSpecialVariableStorageIfFast.class)
        public static final class GetCallerSpecialVariableStorageIfFastNodeGen extends GetCallerSpecialVariableStorageIfFast {

            /**
             * Updater over this node's specializationState, which here holds only the profile's
             * bits.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
            /**
             * Inlined condition profile over bits 0 and 1 of specializationState. The static
             * instance is shared by all nodes of this class; the outcomes it records are read from
             * and written to the node handed to it, so each node profiles separately.
             */
            private static final InlinedConditionProfile NULL_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, GetCallerSpecialVariableStorageIfFastNodeGen.STATE_UPDATER.subUpdater(0, 2)));
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int specializationState;

            /**
             * Argument array ignored; the node has no children.
             */
            private GetCallerSpecialVariableStorageIfFastNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            /**
             * Passes the profile so storage can record which way its condition goes; there are no
             * specializations here, so this node never throws UnsupportedSpecializationException
             * itself.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return storage(frameValue, NULL_PROFILE);
            }

        }
        private GetCallerSpecialVariableStorageIfFastFactory() {
        }

        @Override
        public Class<GetCallerSpecialVariableStorageIfFast> getNodeClass() {
            return TruffleKernelNodes.GetCallerSpecialVariableStorageIfFast.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty list: no children are evaluated.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same one-argument contract; the array content never matters.
         */
        @Override
        public TruffleKernelNodes.GetCallerSpecialVariableStorageIfFast createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.GetCallerSpecialVariableStorageIfFast> getInstance() {
            return GET_CALLER_SPECIAL_VARIABLE_STORAGE_IF_FAST_FACTORY_INSTANCE;
        }

        /**
         * Builds a childless node with its profile bits at zero.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetCallerSpecialVariableStorageIfFast create(RubyNode[] argumentNodes) {
            return new GetCallerSpecialVariableStorageIfFastNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for a one-child node that calls getOriginalRequire with an inlined string library.
     */
    @GeneratedBy(GetOriginalRequireNode.class)
    public static final class GetOriginalRequireNodeFactory implements NodeFactory<GetOriginalRequireNode> {

        private static final GetOriginalRequireNodeFactory GET_ORIGINAL_REQUIRE_NODE_FACTORY_INSTANCE = new GetOriginalRequireNodeFactory();

        @GeneratedBy(GetOriginalRequireNode.class)
        public static final class GetOriginalRequireNodeGen extends GetOriginalRequireNode {

            /**
             * specializationState here carries no specialization bits, only the string library's
             * inline state.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
            /**
             * RubyStringLibrary inlined into bits 0 through 5 of specializationState; shared
             * statically, with its state kept per node.
             */
            private static final RubyStringLibrary STRINGS = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, GetOriginalRequireNodeGen.STATE_UPDATER.subUpdater(0, 6)));
            @Node.Child
            private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int specializationState;

            /**
             * Index 0 is the only child used.
             */
            private GetOriginalRequireNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            /**
             * Evaluates the child and calls getOriginalRequire with whatever value results; no
             * type check happens here, so every value reaches the handler.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                return getOriginalRequire(valueArgument0Value_, STRINGS);
            }

        }
        private GetOriginalRequireNodeFactory() {
        }

        @Override
        public Class<GetOriginalRequireNode> getNodeClass() {
            return TruffleKernelNodes.GetOriginalRequireNode.class;
        }

        /**
         * One RubyNode child.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One argument, null or RubyNode[], else IllegalArgumentException.
         */
        @Override
        public TruffleKernelNodes.GetOriginalRequireNode createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.GetOriginalRequireNode> getInstance() {
            return GET_ORIGINAL_REQUIRE_NODE_FACTORY_INSTANCE;
        }

        /**
         * New node with zeroed library state.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetOriginalRequireNode create(RubyNode[] argumentNodes) {
            return new GetOriginalRequireNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for a one-child node that calls variables on a RubyProc.
     */
    @GeneratedBy(GetProcSpecialVariableStorage.class)
    public static final class GetProcSpecialVariableStorageFactory implements NodeFactory<GetProcSpecialVariableStorage> {

        private static final GetProcSpecialVariableStorageFactory GET_PROC_SPECIAL_VARIABLE_STORAGE_FACTORY_INSTANCE = new GetProcSpecialVariableStorageFactory();

        /**
         * Bit 0 records the single variables(RubyProc) specialization.
         */
        @GeneratedBy(GetProcSpecialVariableStorage.class)
        public static final class GetProcSpecialVariableStorageNodeGen extends GetProcSpecialVariableStorage {

            @Node.Child
            private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal
            private int specializationState;

            /**
             * Index 0 must evaluate to a RubyProc for the node to succeed.
             */
            private GetProcSpecialVariableStorageNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            /**
             * Fast path whenever state is set and the value is a RubyProc; any other value, on any
             * call, goes to executeAndSpecialize and throws.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                if (stateValue0_ != 0) {
                    if (valueArgument0Value_ instanceof RubyProc) {
                        RubyProc valueReference = (RubyProc) (valueArgument0Value_);
                        return variables(valueReference);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_);
            }

            /**
             * Sets bit 0 and calls variables for a RubyProc; anything else, such as nil, throws
             * with the one child and its value.
             */
            private Object executeAndSpecialize(Object valueArgument0Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof RubyProc) {
                    RubyProc valueReference = (RubyProc) (valueArgument0Value);
                    stateValue0_ = stateValue0_ | 0b1 /* add-active variables(RubyProc) */;
                    this.specializationState = stateValue0_;
                    return variables(valueReference);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, valueArgument0Value);
            }

        }
        private GetProcSpecialVariableStorageFactory() {
        }

        @Override
        public Class<GetProcSpecialVariableStorage> getNodeClass() {
            return TruffleKernelNodes.GetProcSpecialVariableStorage.class;
        }

        /**
         * One RubyNode child.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts one argument that is null or RubyNode[].
         */
        @Override
        public TruffleKernelNodes.GetProcSpecialVariableStorage createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.GetProcSpecialVariableStorage> getInstance() {
            return GET_PROC_SPECIAL_VARIABLE_STORAGE_FACTORY_INSTANCE;
        }

        /**
         * New node with state 0.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetProcSpecialVariableStorage create(RubyNode[] argumentNodes) {
            return new GetProcSpecialVariableStorageNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the node that takes a SpecialVariableStorage value and passes it with the frame
     * to shareSpecialVariable or slowPath, caching the frame descriptor as
     * GetSpecialVariableStorage does.
     */
    @GeneratedBy(ShareSpecialVariableStorage.class)
    public static final class ShareSpecialVariableStorageFactory implements NodeFactory<ShareSpecialVariableStorage> {

        private static final ShareSpecialVariableStorageFactory SHARE_SPECIAL_VARIABLE_STORAGE_FACTORY_INSTANCE = new ShareSpecialVariableStorageFactory();

        /**
         * Two specializations, bit 0 for the cached descriptor and depth and bit 1 for
         * slowPath(VirtualFrame, SpecialVariableStorage); both also need the child's value to be a
         * SpecialVariableStorage.
         */
        @GeneratedBy(ShareSpecialVariableStorage.class)
        public static final class ShareSpecialVariableStorageNodeGen extends ShareSpecialVariableStorage {

            /**
             * Volatile read and compareAndSet access to the descriptor cache.
             */
            static final InlineSupport.ReferenceField<ShareSpecialVariableData> SHARE_SPECIAL_VARIABLE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shareSpecialVariableCache", ShareSpecialVariableData.class);
            @Node.Child
            private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal
            private int specializationState;
            /**
             * The one cached descriptor with its depth; set to null on the switch to slowPath.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private ShareSpecialVariableData shareSpecialVariableCache;

            /**
             * Index 0 must yield the prior SpecialVariableStorage.
             */
            private ShareSpecialVariableStorageNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            /**
             * Only a SpecialVariableStorage reaches either fast path; it tries the cached
             * descriptor first, then slowPath if bit 1 is set.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                if (stateValue0_ != 0) {
                    if (valueArgument0Value_ instanceof SpecialVariableStorage) {
                        SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value_;
                        if ((stateValue0_ & 0b1) != 0 /* is-active shareSpecialVariable */) {
                            ShareSpecialVariableData valueData = this.shareSpecialVariableCache;
                            // Descriptor compared by reference with the cached one; a different
                            // descriptor falls to the slow path.
                            if (valueData != null && frameValue.getFrameDescriptor() == valueData.descriptor) {
                                return shareSpecialVariable(frameValue, valuePriorVars, valueData.descriptor, valueData.declarationFrameDepth);
                            }
                        }
                        if ((stateValue0_ & 0b10) != 0 /* is-active slowPath(VirtualFrame, SpecialVariableStorage) */) {
                            return slowPath(frameValue, valuePriorVars);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueArgument0Value_);
            }

            /**
             * The argument type is checked before anything is cached, so a wrong value throws
             * without touching state. For a storage value it follows the same one-descriptor cache
             * and slowPath switch as GetSpecialVariableStorage, with the depth computed once by
             * declarationDepth on the first frame.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object valueArgument0Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value;
                    if ((stateValue0_ & 0b10) == 0 /* is-not-active slowPath(VirtualFrame, SpecialVariableStorage) */) {
                        while (true) {
                            int cacheCount = 0;
                            ShareSpecialVariableData valueData_ = SHARE_SPECIAL_VARIABLE_CACHE_UPDATER.getVolatile(this);
                            ShareSpecialVariableData valueOriginalData_ = valueData_;
                            if (valueData_ != null) {
                                // Example: a cache built for descriptor A and a frame with
                                // descriptor B make cacheCount 1, nothing new is cached, and the
                                // code below switches the node to slowPath.
                                if (frameValue.getFrameDescriptor() != valueData_.descriptor) {
                                    cacheCount++;
                                    valueData_ = null;
                                }
                            }
                            if (valueData_ == null) {
                                if (cacheCount < 1) {
                                    FrameDescriptor valueDescriptor = frameValue.getFrameDescriptor();
                                    /* Check descriptor cache with frame descriptor value. */
                                    if (frameValue.getFrameDescriptor() == valueDescriptor) {
                                        valueData_ = new ShareSpecialVariableData();
                                        valueData_.descriptor = valueDescriptor;
                                        // Depth computed once per cached descriptor and reused for
                                        // later frames with that descriptor.
                                        valueData_.declarationFrameDepth = TruffleKernelNodes.declarationDepth(frameValue);
                                        // Concurrent specializations race through this CAS; the
                                        // loser retries and may reuse the winner's entry.
                                        if (!SHARE_SPECIAL_VARIABLE_CACHE_UPDATER.compareAndSet(this, valueOriginalData_, valueData_)) {
                                            continue;
                                        }
                                        stateValue0_ = stateValue0_ | 0b1 /* add-active shareSpecialVariable */;
                                        this.specializationState = stateValue0_;
                                    }
                                }
                            }
                            if (valueData_ != null) {
                                return shareSpecialVariable(frameValue, valuePriorVars, valueData_.descriptor, valueData_.declarationFrameDepth);
                            }
                            break;
                        }
                    }
                    // Switch to slowPath: clear the cache, clear bit 0 and set bit 1, so state 1
                    // becomes 2 and later calls skip the descriptor check.
                    this.shareSpecialVariableCache = null;
                    stateValue0_ = stateValue0_ & 0xfffffffe /* remove-active shareSpecialVariable */;
                    stateValue0_ = stateValue0_ | 0b10 /* add-active slowPath(VirtualFrame, SpecialVariableStorage) */;
                    this.specializationState = stateValue0_;
                    return slowPath(frameValue, valuePriorVars);
                }
                // Reached only when the child value is not a SpecialVariableStorage.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, valueArgument0Value);
            }

            /**
             * Holder for the one cached descriptor and its declaration depth; it is not a Node, so
             * it is published by CAS alone.
             */
            @GeneratedBy(ShareSpecialVariableStorage.class)
            @DenyReplace
            private static final class ShareSpecialVariableData implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal FrameDescriptor descriptor;
                @CompilerDirectives.CompilationFinal int declarationFrameDepth;

            }
        }
        private ShareSpecialVariableStorageFactory() {
        }

        @Override
        public Class<ShareSpecialVariableStorage> getNodeClass() {
            return TruffleKernelNodes.ShareSpecialVariableStorage.class;
        }

        /**
         * One child, the prior storage.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same one-argument contract as the other factories.
         */
        @Override
        public TruffleKernelNodes.ShareSpecialVariableStorage createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.ShareSpecialVariableStorage> getInstance() {
            return SHARE_SPECIAL_VARIABLE_STORAGE_FACTORY_INSTANCE;
        }

        /**
         * New node with no descriptor cached.
         */
        @NeverDefault
        public static TruffleKernelNodes.ShareSpecialVariableStorage create(RubyNode[] argumentNodes) {
            return new ShareSpecialVariableStorageNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the two-child node calling setRegexpMatch with a SpecialVariableStorage and a
     * value.
     */
    @GeneratedBy(SetRegexpMatch.class)
    public static final class SetRegexpMatchFactory implements NodeFactory<SetRegexpMatch> {

        private static final SetRegexpMatchFactory SET_REGEXP_MATCH_FACTORY_INSTANCE = new SetRegexpMatchFactory();

        @GeneratedBy(SetRegexpMatch.class)
        public static final class SetRegexpMatchNodeGen extends SetRegexpMatch {

            /**
             * Updater over specializationState, which packs three things: bit 0 the
             * specialization, bits 1 and 2 UNSET_PROFILE, bits 3 and 4 SAME_THREAD_PROFILE.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
            /**
             * subUpdater(1, 2) starts at bit 1 and spans two bits, leaving bit 0 free for the
             * specialization flag.
             */
            private static final InlinedConditionProfile UNSET_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, SetRegexpMatchNodeGen.STATE_UPDATER.subUpdater(1, 2)));
            /**
             * subUpdater(3, 2) takes bits 3 and 4, right after UNSET_PROFILE, so the two profiles
             * never overlap.
             */
            private static final InlinedConditionProfile SAME_THREAD_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, SetRegexpMatchNodeGen.STATE_UPDATER.subUpdater(3, 2)));
            @Node.Child
            private RubyNode argument0Node;
            @Node.Child
            private RubyNode argument1Node;
            /**
             * Shared by the specialization bit and both profiles; UnsafeAccessedField marks that
             * the profiles update it through the updater.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int specializationState;

            /**
             * Index 0 is the storage and index 1 the value to set.
             */
            private SetRegexpMatchNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node, this.argument1Node};
            }

            /**
             * Tests only bit 0 with a mask, because the profile bits in the same int do not say
             * whether the specialization is active. The second value is passed on with no type
             * check.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                Object valueArgument1Value_ = this.argument1Node.execute(frameValue);
                if ((stateValue0_ & 0b1) != 0 /* is-active setRegexpMatch */ && valueArgument0Value_ instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value_;
                    return setRegexpMatch(valuePriorVars, valueArgument1Value_, SetRegexpMatchNodeGen.UNSET_PROFILE, SetRegexpMatchNodeGen.SAME_THREAD_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_, valueArgument1Value_);
            }

            /**
             * Sets bit 0 with an OR over the state read at entry, keeping any profile bits already
             * recorded. Only the first value is type-checked, so any second value is accepted.
             */
            private Object executeAndSpecialize(Object valueArgument0Value, Object valueArgument1Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value;
                    stateValue0_ = stateValue0_ | 0b1 /* add-active setRegexpMatch */;
                    this.specializationState = stateValue0_;
                    return setRegexpMatch(valuePriorVars, valueArgument1Value, UNSET_PROFILE, SAME_THREAD_PROFILE);
                }
                // Reached only when the first value is not a SpecialVariableStorage.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, valueArgument0Value, valueArgument1Value);
            }

        }
        private SetRegexpMatchFactory() {
        }

        @Override
        public Class<SetRegexpMatch> getNodeClass() {
            return TruffleKernelNodes.SetRegexpMatch.class;
        }

        /**
         * Two children: the storage, then the value.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One argument, null or RubyNode[], else IllegalArgumentException.
         */
        @Override
        public TruffleKernelNodes.SetRegexpMatch createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.SetRegexpMatch> getInstance() {
            return SET_REGEXP_MATCH_FACTORY_INSTANCE;
        }

        /**
         * New node with the flag and both profiles at zero.
         */
        @NeverDefault
        public static TruffleKernelNodes.SetRegexpMatch create(RubyNode[] argumentNodes) {
            return new SetRegexpMatchNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the one-child node calling getRegexpMatch on a SpecialVariableStorage.
     */
    @GeneratedBy(GetRegexpMatch.class)
    public static final class GetRegexpMatchFactory implements NodeFactory<GetRegexpMatch> {

        private static final GetRegexpMatchFactory GET_REGEXP_MATCH_FACTORY_INSTANCE = new GetRegexpMatchFactory();

        @GeneratedBy(GetRegexpMatch.class)
        public static final class GetRegexpMatchNodeGen extends GetRegexpMatch {

            /**
             * Same bit layout as the setter: bit 0 specialization, bits 1 and 2 and bits 3 and 4
             * for the two profiles.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
            /**
             * Two bits from offset 1, after the specialization flag.
             */
            private static final InlinedConditionProfile UNSET_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, GetRegexpMatchNodeGen.STATE_UPDATER.subUpdater(1, 2)));
            /**
             * Two bits from offset 3, after UNSET_PROFILE.
             */
            private static final InlinedConditionProfile SAME_THREAD_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, GetRegexpMatchNodeGen.STATE_UPDATER.subUpdater(3, 2)));
            @Node.Child
            private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int specializationState;

            /**
             * Index 0 must yield the storage to read from.
             */
            private GetRegexpMatchNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            /**
             * Masks bit 0 alone so recorded profile bits cannot open the fast path by themselves.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                if ((stateValue0_ & 0b1) != 0 /* is-active getRegexpMatch */ && valueArgument0Value_ instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value_;
                    return getRegexpMatch(valuePriorVars, GetRegexpMatchNodeGen.UNSET_PROFILE, GetRegexpMatchNodeGen.SAME_THREAD_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_);
            }

            /**
             * Activates bit 0 for a storage value while keeping the existing profile bits; any
             * other value throws.
             */
            private Object executeAndSpecialize(Object valueArgument0Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value;
                    stateValue0_ = stateValue0_ | 0b1 /* add-active getRegexpMatch */;
                    this.specializationState = stateValue0_;
                    return getRegexpMatch(valuePriorVars, UNSET_PROFILE, SAME_THREAD_PROFILE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, valueArgument0Value);
            }

        }
        private GetRegexpMatchFactory() {
        }

        @Override
        public Class<GetRegexpMatch> getNodeClass() {
            return TruffleKernelNodes.GetRegexpMatch.class;
        }

        /**
         * One RubyNode child.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same reflective contract: one argument, null or RubyNode[].
         */
        @Override
        public TruffleKernelNodes.GetRegexpMatch createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.GetRegexpMatch> getInstance() {
            return GET_REGEXP_MATCH_FACTORY_INSTANCE;
        }

        /**
         * New node with state 0.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetRegexpMatch create(RubyNode[] argumentNodes) {
            return new GetRegexpMatchNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the two-child node whose first child must yield a SpecialVariableStorage; the
     * second value is passed through untyped.
     */
    @GeneratedBy(SetLastIO.class)
    public static final class SetLastIOFactory implements NodeFactory<SetLastIO> {

        private static final SetLastIOFactory SET_LAST_IO_FACTORY_INSTANCE = new SetLastIOFactory();

        @GeneratedBy(SetLastIO.class)
        public static final class SetLastIONodeGen extends SetLastIO {

            /**
             * Same packing as the regexp nodes: bit 0 specialization, bits 1 and 2 and bits 3 and
             * 4 for the profiles.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
            /**
             * Two bits from offset 1.
             */
            private static final InlinedConditionProfile UNSET_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, SetLastIONodeGen.STATE_UPDATER.subUpdater(1, 2)));
            /**
             * Two bits from offset 3, adjacent to the previous profile.
             */
            private static final InlinedConditionProfile SAME_THREAD_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, SetLastIONodeGen.STATE_UPDATER.subUpdater(3, 2)));
            @Node.Child
            private RubyNode argument0Node;
            @Node.Child
            private RubyNode argument1Node;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int specializationState;

            /**
             * Index 0 is the storage child, index 1 the value child.
             */
            private SetLastIONodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node, this.argument1Node};
            }

            /**
             * Fast path on bit 0 with a SpecialVariableStorage first value; the second value is
             * not checked.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                Object valueArgument1Value_ = this.argument1Node.execute(frameValue);
                if ((stateValue0_ & 0b1) != 0 /* is-active setRegexpMatch */ && valueArgument0Value_ instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value_;
                    return setRegexpMatch(valuePriorVars, valueArgument1Value_, SetLastIONodeGen.UNSET_PROFILE, SetLastIONodeGen.SAME_THREAD_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_, valueArgument1Value_);
            }

            /**
             * Sets bit 0 over the state read at entry, keeping the profile bits, and calls
             * through; a first value of another type throws.
             */
            private Object executeAndSpecialize(Object valueArgument0Value, Object valueArgument1Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value;
                    stateValue0_ = stateValue0_ | 0b1 /* add-active setRegexpMatch */;
                    this.specializationState = stateValue0_;
                    return setRegexpMatch(valuePriorVars, valueArgument1Value, UNSET_PROFILE, SAME_THREAD_PROFILE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, valueArgument0Value, valueArgument1Value);
            }

        }
        private SetLastIOFactory() {
        }

        @Override
        public Class<SetLastIO> getNodeClass() {
            return TruffleKernelNodes.SetLastIO.class;
        }

        /**
         * Two children, storage then value.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One argument, null or RubyNode[], else IllegalArgumentException.
         */
        @Override
        public TruffleKernelNodes.SetLastIO createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.SetLastIO> getInstance() {
            return SET_LAST_IO_FACTORY_INSTANCE;
        }

        /**
         * New node with all bits clear.
         */
        @NeverDefault
        public static TruffleKernelNodes.SetLastIO create(RubyNode[] argumentNodes) {
            return new SetLastIONodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the one-child node calling getLastIO on a SpecialVariableStorage.
     */
    @GeneratedBy(GetLastIO.class)
    public static final class GetLastIOFactory implements NodeFactory<GetLastIO> {

        private static final GetLastIOFactory GET_LAST_IO_FACTORY_INSTANCE = new GetLastIOFactory();

        @GeneratedBy(GetLastIO.class)
        public static final class GetLastIONodeGen extends GetLastIO {

            /**
             * Same three-part layout in specializationState: flag at bit 0, profiles at bits 1 and
             * 2 and at bits 3 and 4.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
            /**
             * Two bits from offset 1.
             */
            private static final InlinedConditionProfile UNSET_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, GetLastIONodeGen.STATE_UPDATER.subUpdater(1, 2)));
            /**
             * Two bits from offset 3.
             */
            private static final InlinedConditionProfile SAME_THREAD_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, GetLastIONodeGen.STATE_UPDATER.subUpdater(3, 2)));
            @Node.Child
            private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int specializationState;

            /**
             * Index 0 must yield the storage.
             */
            private GetLastIONodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            /**
             * Fast path needs bit 0 and a storage value; profile bits alone do not enable it.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue0_ = this.specializationState;
                Object valueArgument0Value_ = this.argument0Node.execute(frameValue);
                if ((stateValue0_ & 0b1) != 0 /* is-active getLastIO */ && valueArgument0Value_ instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value_;
                    return getLastIO(valuePriorVars, GetLastIONodeGen.UNSET_PROFILE, GetLastIONodeGen.SAME_THREAD_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueArgument0Value_);
            }

            /**
             * Activates bit 0 for a storage value while keeping the profile bits; a value of any
             * other type, such as nil, throws with the child and value.
             */
            private Object executeAndSpecialize(Object valueArgument0Value) {
                int stateValue0_ = this.specializationState;
                if (valueArgument0Value instanceof SpecialVariableStorage) {
                    SpecialVariableStorage valuePriorVars = (SpecialVariableStorage) valueArgument0Value;
                    stateValue0_ = stateValue0_ | 0b1 /* add-active getLastIO */;
                    this.specializationState = stateValue0_;
                    return getLastIO(valuePriorVars, UNSET_PROFILE, SAME_THREAD_PROFILE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, valueArgument0Value);
            }

        }
        private GetLastIOFactory() {
        }

        @Override
        public Class<GetLastIO> getNodeClass() {
            return TruffleKernelNodes.GetLastIO.class;
        }

        /**
         * One RubyNode child.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same one-argument contract as every factory here.
         */
        @Override
        public TruffleKernelNodes.GetLastIO createNode(Object... argumentValues) {
            if (argumentValues.length == 1 && (argumentValues[0] == null || argumentValues[0] instanceof RubyNode[])) {
                return create((RubyNode[]) argumentValues[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleKernelNodes.GetLastIO> getInstance() {
            return GET_LAST_IO_FACTORY_INSTANCE;
        }

        /**
         * New node with state 0; its first execute always specializes.
         */
        @NeverDefault
        public static TruffleKernelNodes.GetLastIO create(RubyNode[] argumentNodes) {
            return new GetLastIONodeGen(argumentNodes);
        }

    }
}
