/*
 * Converts a value from another language into one this language uses, choosing a conversion by the
 * value's runtime type: numbers, strings, booleans, characters, foreign objects that box a
 * primitive, and other foreign objects each go to their own method of the parent class. The node
 * holds a chain of specialization links headed by specialization_. Each link checks whether the
 * value fits its case and otherwise hands it to the next link. The chain starts as one
 * uninitialized link, and createNext picks the link to add for a value no link accepts yet. All
 * links share the root, which holds the operand child and a cached guess of the operand's result
 * type.
 */
package com.oracle.truffle.sl.nodes.interop;

import static com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate;

import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.internal.SpecializationNode;
import com.oracle.truffle.api.dsl.internal.SpecializedNode;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.sl.nodes.SLExpressionNode;

@GeneratedBy(SLForeignToSLTypeNode.class)
public final class SLForeignToSLTypeNodeGen extends SLForeignToSLTypeNode implements SpecializedNode {

    /**
     * The operand expression whose result is converted; it is evaluated only on the executeGeneric
     * and executeVoid paths, not by executeWithTarget.
     */
    @Child private SLExpressionNode child0_;
    /**
     * Cached result kind of the operand: null before its first run, boolean.class while it has
     * only yielded Boolean, and Object.class once anything else was seen or a boolean read failed.
     */
    @CompilationFinal private Class<?> child0Type_;
    /**
     * Head of the specialization chain; every public execute method delegates here, so replacing
     * this link changes how all later calls are handled.
     */
    @Child private BaseNode_ specialization_;

    private SLForeignToSLTypeNodeGen(SLExpressionNode child0) {
        this.child0_ = child0;
        // The chain must hold a link before the first execute call, because every public method
        // dereferences specialization_ without a null check.
        this.specialization_ = UninitializedNode_.create(this);
    }

    public NodeCost getCost() {
        return specialization_.getNodeCost();
    }

    /**
     * Used when the caller already has the value, so the operand child is skipped and only the
     * conversion runs.
     */
    @Override
    public Object executeWithTarget(VirtualFrame frameValue, Object child0Value) {
        return specialization_.execute1(frameValue, child0Value);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return specialization_.execute0(frameValue);
    }

    /**
     * The result is dropped, but the operand is still evaluated and converted, since conversions
     * may call into the foreign value.
     */
    @Override
    public void executeVoid(VirtualFrame frameValue) {
        specialization_.executeVoid(frameValue);
    }

    public SpecializationNode getSpecializationNode() {
        return specialization_;
    }

    @Override
    public Node deepCopy() {
        // The copy shares no links with this node; updateRoot is handed the copy so its chain can
        // be re-pointed through setRoot to the copy instead of this node.
        return SpecializationNode.updateRoot(super.deepCopy());
    }

    public static SLForeignToSLTypeNode create(SLExpressionNode child0) {
        return new SLForeignToSLTypeNodeGen(child0);
    }

    @GeneratedBy(SLForeignToSLTypeNode.class)
    private abstract static class BaseNode_ extends SpecializationNode {

        @CompilationFinal protected SLForeignToSLTypeNodeGen root;

        BaseNode_(SLForeignToSLTypeNodeGen root, int index) {
            super(index);
            this.root = root;
        }

        /**
         * The cast holds only while every node in the chain belongs to an
         * SLForeignToSLTypeNodeGen.
         */
        protected final void setRoot(Node root) {
            this.root = (SLForeignToSLTypeNodeGen) root;
        }

        protected final Node[] getSuppliedChildren() {
            return new Node[] {root.child0_};
        }

        public final Object acceptAndExecute(Frame frameValue, Object child0Value) {
            return execute1((VirtualFrame) frameValue, child0Value);
        }

        public abstract Object execute1(VirtualFrame frameValue, Object child0Value);

        /**
         * Evaluates the operand through the type cache first, then converts the result with the
         * same dispatch as execute1.
         */
        public Object execute0(VirtualFrame frameValue) {
            Object child0Value_ = executeChild0_(frameValue);
            return execute1(frameValue, child0Value_);

        }

        public void executeVoid(VirtualFrame frameValue) {
            execute0(frameValue);
        }

        /**
         * Picks the link for a value no current link handles, testing in the same order as the
         * link indices 1 to 6. For example, Integer 42 is a Number and gets FromObjectNode_, while
         * a foreign object for which isBoxedPrimitive is true gets UnboxNode_. The compiled code
         * is invalidated before each new link is returned, because the tree is about to change. A
         * value matching no case, such as null, yields null.
         */
        protected final SpecializationNode createNext(Frame frameValue, Object child0Value) {
            // Number is tested first, so a Number that also implements TruffleObject is still
            // converted by fromObject.
            if (child0Value instanceof Number) {
                transferToInterpreterAndInvalidate();
                return FromObjectNode_.create(root);
            } else if (child0Value instanceof String) {
                transferToInterpreterAndInvalidate();
                return FromStringNode_.create(root);
            } else if (child0Value instanceof Boolean) {
                transferToInterpreterAndInvalidate();
                return FromBooleanNode_.create(root);
            } else if (child0Value instanceof Character) {
                transferToInterpreterAndInvalidate();
                return FromCharNode_.create(root);
            } else if (child0Value instanceof TruffleObject) {
                TruffleObject child0Value_ = (TruffleObject) child0Value;
                // The boxed check runs here and is repeated inside both TruffleObject links, so
                // one object can be routed differently on later calls if its answer changes.
                if (root.isBoxedPrimitive((VirtualFrame) frameValue, child0Value_)) {
                    transferToInterpreterAndInvalidate();
                    return UnboxNode_.create(root);
                } else {
                    transferToInterpreterAndInvalidate();
                    return FromTruffleObjectNode_.create(root);
                }
            }
            return null;
        }

        protected final SpecializationNode createPolymorphic() {
            return PolymorphicNode_.create(root);
        }

        protected final BaseNode_ getNext() {
            return (BaseNode_) next;
        }


        /**
         * Reads the operand according to child0Type_. For example, if the first run returns
         * Boolean.TRUE, the cache becomes boolean.class and later runs call executeBoolean. If
         * such a call then meets a non-boolean, the UnexpectedResultException is caught, the cache
         * is set to Object.class for good, and the carried value is returned.
         */
        protected final Object executeChild0_(Frame frameValue) {
            Class<?> child0Type_ = root.child0Type_;
            try {
                if (child0Type_ == boolean.class) {
                    return root.child0_.executeBoolean((VirtualFrame) frameValue);
                } else if (child0Type_ == null) {
                    // The first read changes the cache, so compiled code must not rely on the
                    // empty state.
                    transferToInterpreterAndInvalidate();
                    Class<?> _type = Object.class;
                    try {
                        Object _value = root.child0_.executeGeneric((VirtualFrame) frameValue);
                        if (_value instanceof Boolean) {
                            _type = boolean.class;
                        } else {
                            _type = Object.class;
                        }
                        return _value;
                    } finally {
                        // Written in finally so the cache is set even if executeGeneric throws; in
                        // that case it keeps the Object.class default.
                        root.child0Type_ = _type;
                    }
                }
                return root.child0_.executeGeneric((VirtualFrame) frameValue);
            } catch (UnexpectedResultException ex) {
                root.child0Type_ = Object.class;
                return ex.getResult();
            }
        }
    }

    @GeneratedBy(SLForeignToSLTypeNode.class)
    private static final class UninitializedNode_ extends BaseNode_ {

        UninitializedNode_(SLForeignToSLTypeNodeGen root) {
            // The largest int index, unlike the indices 0 to 6 of the other links.
            super(root, 2147483647);
        }

        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            // This link has no guard of its own; any value reaching it is passed to the inherited
            // uninitialized routine.
            return uninitialized(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new UninitializedNode_(root);
        }
    }

    @GeneratedBy(SLForeignToSLTypeNode.class)
    private static final class PolymorphicNode_ extends BaseNode_ {

        PolymorphicNode_(SLForeignToSLTypeNodeGen root) {
            super(root, 0);
        }

        public SpecializationNode merge(SpecializationNode newNode, Frame frameValue, Object child0Value) {
            // The result of the inherited merge is passed through polymorphicMerge along with the
            // new link.
            return polymorphicMerge(newNode, super.merge(newNode, frameValue, child0Value));
        }

        /**
         * This link converts nothing itself and forwards every value to the rest of the chain.
         */
        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            return getNext().execute1(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new PolymorphicNode_(root);
        }
    }

    @GeneratedBy(methodName = "fromObject(Number)", value = SLForeignToSLTypeNode.class)
    private static final class FromObjectNode_ extends BaseNode_ {

        FromObjectNode_(SLForeignToSLTypeNodeGen root) {
            super(root, 1);
        }

        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            if (child0Value instanceof Number) {
                Number child0Value_ = (Number) child0Value;
                return root.fromObject(child0Value_);
            }
            return getNext().execute1(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new FromObjectNode_(root);
        }
    }

    @GeneratedBy(methodName = "fromString(String)", value = SLForeignToSLTypeNode.class)
    private static final class FromStringNode_ extends BaseNode_ {

        FromStringNode_(SLForeignToSLTypeNodeGen root) {
            super(root, 2);
        }

        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            if (child0Value instanceof String) {
                String child0Value_ = (String) child0Value;
                return root.fromString(child0Value_);
            }
            return getNext().execute1(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new FromStringNode_(root);
        }
    }

    @GeneratedBy(methodName = "fromBoolean(boolean)", value = SLForeignToSLTypeNode.class)
    private static final class FromBooleanNode_ extends BaseNode_ {

        FromBooleanNode_(SLForeignToSLTypeNodeGen root) {
            super(root, 3);
        }

        /**
         * Reads the operand as a primitive boolean without the type cache, so no Boolean is built
         * on the common path. A non-boolean result arrives boxed in the exception and is handed to
         * the next link.
         */
        public Object execute0(VirtualFrame frameValue) {
            boolean child0Value_;
            try {
                child0Value_ = root.child0_.executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                return getNext().execute1(frameValue, ex.getResult());
            }
            return root.fromBoolean(child0Value_);
        }

        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (Boolean) child0Value;
                return root.fromBoolean(child0Value_);
            }
            return getNext().execute1(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new FromBooleanNode_(root);
        }
    }

    @GeneratedBy(methodName = "fromChar(char)", value = SLForeignToSLTypeNode.class)
    private static final class FromCharNode_ extends BaseNode_ {

        FromCharNode_(SLForeignToSLTypeNodeGen root) {
            super(root, 4);
        }

        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            if (child0Value instanceof Character) {
                // Unboxed to a char to match the parameter type of fromChar.
                char child0Value_ = (Character) child0Value;
                return root.fromChar(child0Value_);
            }
            return getNext().execute1(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new FromCharNode_(root);
        }
    }

    @GeneratedBy(methodName = "unbox(VirtualFrame, TruffleObject)", value = SLForeignToSLTypeNode.class)
    private static final class UnboxNode_ extends BaseNode_ {

        UnboxNode_(SLForeignToSLTypeNodeGen root) {
            super(root, 5);
        }

        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            if (child0Value instanceof TruffleObject) {
                TruffleObject child0Value_ = (TruffleObject) child0Value;
                // Checked again on every call, because the answer belongs to the object and may
                // differ between objects of the same kind.
                if (root.isBoxedPrimitive(frameValue, child0Value_)) {
                    return root.unbox(frameValue, child0Value_);
                }
            }
            return getNext().execute1(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new UnboxNode_(root);
        }
    }

    @GeneratedBy(methodName = "fromTruffleObject(VirtualFrame, TruffleObject)", value = SLForeignToSLTypeNode.class)
    private static final class FromTruffleObjectNode_ extends BaseNode_ {

        FromTruffleObjectNode_(SLForeignToSLTypeNodeGen root) {
            super(root, 6);
        }

        public Object execute1(VirtualFrame frameValue, Object child0Value) {
            if (child0Value instanceof TruffleObject) {
                TruffleObject child0Value_ = (TruffleObject) child0Value;
                // The reverse of the UnboxNode_ guard, so no object is accepted by both
                // TruffleObject links.
                if (!root.isBoxedPrimitive(frameValue, child0Value_)) {
                    return root.fromTruffleObject(frameValue, child0Value_);
                }
            }
            return getNext().execute1(frameValue, child0Value);
        }

        static BaseNode_ create(SLForeignToSLTypeNodeGen root) {
            return new FromTruffleObjectNode_(root);
        }
    }
}
