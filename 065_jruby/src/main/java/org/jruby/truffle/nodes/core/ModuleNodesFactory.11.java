/*
 * Runs a four-argument define-method operation over Ruby values through a set of type-specialized
 * nodes. Each monomorphic node asks its four children for one fixed combination: a RubyModule, a
 * name as RubyString or RubySymbol, and a RubyProc and an UndefinedPlaceholder in a fixed order
 * per node. When all four match it calls defineMethod. On the first mismatch it evaluates the
 * remaining children generically and passes all four values, its own index and a reason to
 * executeAndSpecialize0. The polymorphic node keeps expected types per argument, filled through
 * updateTypes, and sends every call down the next0 chain, where each link tests its types or
 * forwards.
 */
package org.jruby.truffle.nodes.core;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Outer holder for the define-method factory; this body declares no state or methods of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Groups the define-method node variants. The three monomorphic nodes and the polymorphic node
     * all extend DefineMethodBaseNode and use its arguments array and next0 link.
     */
    @GeneratedBy(ModuleNodes.DefineMethodNode.class)
    public static final class DefineMethodNodeFactory implements NodeFactory<ModuleNodes.DefineMethodNode> {

        /**
         * Handles the call shape module, RubyString name, RubyProc, UndefinedPlaceholder. Both its
         * typed fast path and its executePolymorphic0 test exactly these four types.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DefineMethodRubyModuleRubyStringRubyProcUndefinedPlaceholderNode extends DefineMethodBaseNode {

            /**
             * Builds this node from an existing one so it can take that node's place. next0 is
             * copied so the chain link survives the swap.
             */
            DefineMethodRubyModuleRubyStringRubyProcUndefinedPlaceholderNode(DefineMethodBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Evaluates children 0 to 3 in order, each through its typed execute method, so the
             * fast path needs no instanceof tests. Any child yielding another type diverts the
             * call to executeAndSpecialize0 with index 2.
             */
            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The mismatching child has already run, so the later children are executed
                    // here once each as plain objects, and every child runs exactly once and in
                    // order. ex.getResult() supplies the value child 0 actually produced.
                    Object arguments1Value__ = (arguments[1].execute(frameValue));
                    Object arguments2Value__ = (arguments[2].execute(frameValue));
                    Object arguments3Value__ = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value__, arguments2Value__, arguments3Value__, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value;
                try {
                    // executeString is the typed read for RubyString; the polymorphic node uses
                    // the same call when RubyString is recorded for argument 1.
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 0 already holds a RubyModule and is passed through as is; only
                    // children 2 and 3 still need evaluating.
                    Object arguments2Value__2 = (arguments[2].execute(frameValue));
                    Object arguments3Value__2 = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), arguments2Value__2, arguments3Value__2, "Expected arguments1Value instanceof RubyString");
                }
                RubyProc arguments2Value;
                try {
                    arguments2Value = arguments[2].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only child 3 remains. For example, if child 2 yields a non-proc, children 0
                    // and 1 keep their typed values, child 2's value comes from ex.getResult(),
                    // and child 3 runs once generically.
                    Object arguments3Value__3 = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, ex.getResult(), arguments3Value__3, "Expected arguments2Value instanceof RubyProc");
                }
                UndefinedPlaceholder arguments3Value;
                try {
                    arguments3Value = arguments[3].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Last child: nothing is left to evaluate, so the four values go straight to
                    // executeAndSpecialize0.
                    return executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, arguments2Value, ex.getResult(), "Expected arguments3Value instanceof UndefinedPlaceholder");
                }
                // All four types matched, so the operation runs directly on the typed values.
                return super.defineMethod(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Generic entry for callers that want an Object. It reuses the typed path, and if an
             * UnexpectedResultException still escapes executeRubySymbol, the result it carries is
             * returned unchanged instead of propagating.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value__ = executeRubySymbol(frameValue);
                    return value__;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * One link in the chain the polymorphic node walks. If all four values have this
             * node's types, they are cast through RUBYTYPES and defineMethod runs; otherwise the
             * same values go to next0 untouched.
             */
            @Override
            protected RubySymbol executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                    RubyModule arguments0ValueCast1 = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1ValueCast3 = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    RubyProc arguments2ValueCast5 = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    UndefinedPlaceholder arguments3ValueCast7 = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                    return super.defineMethod(arguments0ValueCast1, arguments1ValueCast3, arguments2ValueCast5, arguments3ValueCast7);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Reports this node's types for arguments 1 to 3 to the polymorphic node, then lets
             * the base class continue. Argument 0 is not reported because the polymorphic node
             * always evaluates child 0 generically.
             */
            @Override
            protected void updateTypes(DefineMethodPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                polymorphic.updateArguments2ValueType(RubyProc.class);
                polymorphic.updateArguments3ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Returns a fresh node of the same variant, built from this one through the copy
             * constructor.
             */
            @Override
            public DefineMethodBaseNode copyWithConstructor() {
                return new DefineMethodRubyModuleRubyStringRubyProcUndefinedPlaceholderNode(this);
            }

            /**
             * Turns the current define-method node into this variant. The cast needs current to be
             * a DefineMethodBaseNode, or it throws ClassCastException.
             */
            static ModuleNodes.DefineMethodNode createSpecialization(ModuleNodes.DefineMethodNode current) {
                return new DefineMethodRubyModuleRubyStringRubyProcUndefinedPlaceholderNode(((DefineMethodBaseNode) current));
            }
        }

        /**
         * Variant for module, RubySymbol name, UndefinedPlaceholder, RubyProc. Its last two types
         * are in the reverse order from the other two variants, and it passes index 3 on a
         * mismatch.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DefineMethodRubyModuleRubySymbolUndefinedPlaceholderRubyProcNode extends DefineMethodBaseNode {

            /**
             * Copies next0 for the same reason as the RubyString variant: the replacement keeps
             * its place in the chain.
             */
            DefineMethodRubyModuleRubySymbolUndefinedPlaceholderRubyProcNode(DefineMethodBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Same evaluation order as the RubyString variant, but child 1 is read with
             * executeRubySymbol and child 2 with executeUndefinedPlaceholder.
             */
            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value__ = (arguments[1].execute(frameValue));
                    Object arguments2Value__ = (arguments[2].execute(frameValue));
                    Object arguments3Value__ = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value__, arguments2Value__, arguments3Value__, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value__2 = (arguments[2].execute(frameValue));
                    Object arguments3Value__2 = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), arguments2Value__2, arguments3Value__2, "Expected arguments1Value instanceof RubySymbol");
                }
                UndefinedPlaceholder arguments2Value;
                try {
                    arguments2Value = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments3Value__3 = (arguments[3].execute(frameValue));
                    // A child 2 value that is not an UndefinedPlaceholder, for instance a RubyProc
                    // in that slot, reaches executeAndSpecialize0 as a plain object through
                    // ex.getResult().
                    return executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, ex.getResult(), arguments3Value__3, "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                RubyProc arguments3Value;
                try {
                    arguments3Value = arguments[3].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, arguments2Value, ex.getResult(), "Expected arguments3Value instanceof RubyProc");
                }
                return super.defineMethod(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Same Object entry as the other variants: an escaping UnexpectedResultException
             * yields its carried result.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value__ = executeRubySymbol(frameValue);
                    return value__;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubySymbol executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
                // Matches only when argument 2 is the placeholder and argument 3 is the proc. A
                // call with the proc in slot 2 fails here and is forwarded to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments3Value)) {
                    RubyModule arguments0ValueCast1 = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubySymbol arguments1ValueCast3 = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    UndefinedPlaceholder arguments2ValueCast5 = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    RubyProc arguments3ValueCast7 = RubyTypesGen.RUBYTYPES.asRubyProc(arguments3Value);
                    return super.defineMethod(arguments0ValueCast1, arguments1ValueCast3, arguments2ValueCast5, arguments3ValueCast7);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Records RubySymbol, UndefinedPlaceholder and RubyProc. If the RubyString variant,
             * which reports RubyProc then UndefinedPlaceholder, reports to the same polymorphic
             * node, arguments 2 and 3 both conflict and widen to Object.
             */
            @Override
            protected void updateTypes(DefineMethodPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                polymorphic.updateArguments3ValueType(RubyProc.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DefineMethodBaseNode copyWithConstructor() {
                return new DefineMethodRubyModuleRubySymbolUndefinedPlaceholderRubyProcNode(this);
            }

            static ModuleNodes.DefineMethodNode createSpecialization(ModuleNodes.DefineMethodNode current) {
                return new DefineMethodRubyModuleRubySymbolUndefinedPlaceholderRubyProcNode(((DefineMethodBaseNode) current));
            }
        }

        /**
         * Variant for module, RubySymbol name, RubyProc, UndefinedPlaceholder; it passes index 4
         * to executeAndSpecialize0.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DefineMethodRubyModuleRubySymbolRubyProcUndefinedPlaceholderNode extends DefineMethodBaseNode {

            DefineMethodRubyModuleRubySymbolRubyProcUndefinedPlaceholderNode(DefineMethodBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Differs from the RubyString variant only in reading child 1 with executeRubySymbol.
             */
            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value__ = (arguments[1].execute(frameValue));
                    Object arguments2Value__ = (arguments[2].execute(frameValue));
                    Object arguments3Value__ = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value__, arguments2Value__, arguments3Value__, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value__2 = (arguments[2].execute(frameValue));
                    Object arguments3Value__2 = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(4, frameValue, arguments0Value, ex.getResult(), arguments2Value__2, arguments3Value__2, "Expected arguments1Value instanceof RubySymbol");
                }
                RubyProc arguments2Value;
                try {
                    arguments2Value = arguments[2].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments3Value__3 = (arguments[3].execute(frameValue));
                    return executeAndSpecialize0(4, frameValue, arguments0Value, arguments1Value, ex.getResult(), arguments3Value__3, "Expected arguments2Value instanceof RubyProc");
                }
                UndefinedPlaceholder arguments3Value;
                try {
                    arguments3Value = arguments[3].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(4, frameValue, arguments0Value, arguments1Value, arguments2Value, ex.getResult(), "Expected arguments3Value instanceof UndefinedPlaceholder");
                }
                return super.defineMethod(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value__ = executeRubySymbol(frameValue);
                    return value__;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubySymbol executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
                // Same four checks as the RubyString variant except argument 1, which must be a
                // RubySymbol.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                    RubyModule arguments0ValueCast1 = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubySymbol arguments1ValueCast3 = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    RubyProc arguments2ValueCast5 = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    UndefinedPlaceholder arguments3ValueCast7 = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                    return super.defineMethod(arguments0ValueCast1, arguments1ValueCast3, arguments2ValueCast5, arguments3ValueCast7);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            @Override
            protected void updateTypes(DefineMethodPolymorphicNode polymorphic) {
                // Argument 2 and 3 types equal the RubyString variant's. Alongside that variant
                // alone, only argument 1 widens: RubyString then RubySymbol gives Object.
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                polymorphic.updateArguments2ValueType(RubyProc.class);
                polymorphic.updateArguments3ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DefineMethodBaseNode copyWithConstructor() {
                return new DefineMethodRubyModuleRubySymbolRubyProcUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.DefineMethodNode createSpecialization(ModuleNodes.DefineMethodNode current) {
                return new DefineMethodRubyModuleRubySymbolRubyProcUndefinedPlaceholderNode(((DefineMethodBaseNode) current));
            }
        }

        /**
         * Evaluates children itself, using a typed execute method where one type per argument is
         * recorded. It never tests a full type combination itself; each successful evaluation ends
         * in next0.executePolymorphic0.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class DefineMethodPolymorphicNode extends DefineMethodBaseNode {

            /**
             * Expected type for each child, treated by the compiler as a constant. A null or
             * Object.class value selects generic execute. The mismatch handlers call
             * transferToInterpreterAndInvalidate before widening these fields.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments3ValuePolymorphicType;

            /**
             * Copies next0 but not the four type fields, so a new instance starts with null types.
             * Null takes the generic execute branch until the update methods set a type.
             */
            DefineMethodPolymorphicNode(DefineMethodBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                // Child 0 is always evaluated generically; its type is checked only by the chain
                // links.
                Object arguments0Value = (arguments[0].execute(frameValue));
                Object arguments1Value;
                try {
                    // Type fields are compared by identity. For example, with RubyString recorded,
                    // the child is read by executeString, and a RubySymbol result throws
                    // UnexpectedResultException.
                    if (arguments1ValuePolymorphicType ==  RubyString.class) {
                        arguments1Value = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType ==  RubySymbol.class) {
                        arguments1Value = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value__ = (arguments[2].execute(frameValue));
                    Object arguments3Value__ = (arguments[3].execute(frameValue));
                    // The field is CompilationFinal, so compiled code is invalidated and execution
                    // returns to the interpreter before the field widens to Object. Later runs
                    // read child 1 generically and cannot fail at this point again.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    // The mismatched value from ex.getResult() still goes through the chain, so
                    // this call completes rather than being retried.
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult(), arguments2Value__, arguments3Value__);
                }
                Object arguments2Value;
                try {
                    if (arguments2ValuePolymorphicType ==  UndefinedPlaceholder.class) {
                        arguments2Value = arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType ==  RubyProc.class) {
                        arguments2Value = arguments[2].executeRubyProc(frameValue);
                    } else {
                        arguments2Value = arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Child 2 has failed, so only child 3 still needs its single generic
                    // evaluation before the chain is walked.
                    Object arguments3Value__2 = (arguments[3].execute(frameValue));
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments2ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, ex.getResult(), arguments3Value__2);
                }
                Object arguments3Value;
                try {
                    if (arguments3ValuePolymorphicType ==  UndefinedPlaceholder.class) {
                        arguments3Value = arguments[3].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments3ValuePolymorphicType ==  RubyProc.class) {
                        arguments3Value = arguments[3].executeRubyProc(frameValue);
                    } else {
                        arguments3Value = arguments[3].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Same widening for child 3. It is the last child, so nothing needs evaluating
                    // first.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments3ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, ex.getResult());
                }
                // Even when every typed read succeeds, the values are only checked one slot at a
                // time. The full combination is matched by walking next0.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Object entry over executeRubySymbol, returning the carried result if an
             * UnexpectedResultException escapes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value__ = executeRubySymbol(frameValue);
                    return value__;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Passes the given node down the chain, so each link's updateTypes fills that node's
             * type fields.
             */
            @Override
            protected void updateTypes(DefineMethodPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first report sets the type, and a later report of a different class widens it to
             * Object.class. The classes reported by the variants all differ from Object.class, so
             * once widened it stays widened. For example, reporting RubyString then RubySymbol
             * ends as Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }
            /**
             * Same first-set, conflict-widens rule for argument 2, where the variants report
             * RubyProc or UndefinedPlaceholder.
             */
            protected void updateArguments2ValueType(Class<?> type) {
                if (arguments2ValuePolymorphicType == null) {
                    this.arguments2ValuePolymorphicType = type;
                } else if (arguments2ValuePolymorphicType != type) {
                    arguments2ValuePolymorphicType = Object.class;
                }
            }
            /**
             * Same rule for argument 3. Reporting UndefinedPlaceholder then RubyProc, as the
             * second and third variants would, ends as Object.
             */
            protected void updateArguments3ValueType(Class<?> type) {
                if (arguments3ValuePolymorphicType == null) {
                    this.arguments3ValuePolymorphicType = type;
                } else if (arguments3ValuePolymorphicType != type) {
                    arguments3ValuePolymorphicType = Object.class;
                }
            }

            /**
             * Returns a new polymorphic node built through the copy constructor; its type fields
             * start null.
             */
            @Override
            public DefineMethodBaseNode copyWithConstructor() {
                return new DefineMethodPolymorphicNode(this);
            }

            /**
             * This node dispatches into next0 and is not itself a link the chain tests, so
             * reaching this method raises AssertionError.
             */
            @Override
            protected RubySymbol executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
                throw new AssertionError("Should not be reached.");
            }
        }
    }
}
