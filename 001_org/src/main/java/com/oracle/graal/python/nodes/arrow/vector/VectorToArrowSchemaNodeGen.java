/*
 * Builds an ArrowSchema for a vector through a node whose state lives inside a host node. Within
 * that node sits an inlined GetFormatFromVectorNode, and both share one 11-bit state field. The
 * format node also uses eight reference fields from the same host. execute runs doIntVector,
 * passing the context, its arrowVectorSupport and the format node, when the vector is fixed-width;
 * otherwise it runs doError. Unseen cases go through executeAndSpecialize, which sets the matching
 * bit and then runs the case.
 */
package com.oracle.graal.python.nodes.arrow.vector;

import com.oracle.graal.python.nodes.PNodeWithContext;
import com.oracle.graal.python.nodes.arrow.ArrowSchema;
import com.oracle.graal.python.runtime.PythonContext;
import com.oracle.graal.python.runtime.arrow.ArrowVectorSupport;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(VectorToArrowSchemaNode.class)
public final class VectorToArrowSchemaNodeGen {

    @GeneratedBy(VectorToArrowSchemaNode.class)
    @DenyReplace
    private static final class Inlined extends VectorToArrowSchemaNode implements UnadoptableNode {

        /**
         * Bits 0 and 1 belong to this node, for doIntVector and doError. Bits 2 to 10, nine bits
         * obtained through subUpdater(2, 9), belong to formatNode.
         */
        private final InlineSupport.StateField state;
        /**
         * These eight references are not read by this node itself; they are passed in order to
         * formatNode as its storage.
         */
        private final InlineSupport.ReferenceField<Object> formatNodeField1;
        private final InlineSupport.ReferenceField<Object> formatNodeField2;
        private final InlineSupport.ReferenceField<Object> formatNodeField3;
        private final InlineSupport.ReferenceField<Object> formatNodeField4;
        private final InlineSupport.ReferenceField<Object> formatNodeField5;
        private final InlineSupport.ReferenceField<Object> formatNodeField6;
        private final InlineSupport.ReferenceField<Object> formatNodeField7;
        private final InlineSupport.ReferenceField<Object> formatNodeField8;

        /**
         * Built once per Inlined instance; it reads and writes host-node fields only through the
         * state and references listed above.
         */
        private final GetFormatFromVectorNode formatNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(VectorToArrowSchemaNode.class);
            // The state width of 11 must equal this node's 2 bits plus formatNode's 9 bits.
            this.state = target.getState(0, 11);
            this.formatNodeField1 = target.getReference(1, Object.class);
            this.formatNodeField2 = target.getReference(2, Object.class);
            this.formatNodeField3 = target.getReference(3, Object.class);
            this.formatNodeField4 = target.getReference(4, Object.class);
            this.formatNodeField5 = target.getReference(5, Object.class);
            this.formatNodeField6 = target.getReference(6, Object.class);
            this.formatNodeField7 = target.getReference(7, Object.class);
            this.formatNodeField8 = target.getReference(8, Object.class);
            // Indices 1 through 8 of the target must line up with the eight RequiredField
            // references declared on inline.
            this.formatNode = GetFormatFromVectorNodeGen.inline(InlineSupport.InlineTarget.create(GetFormatFromVectorNode.class, this.state.subUpdater(2, 9), this.formatNodeField1, this.formatNodeField2, this.formatNodeField3, this.formatNodeField4, this.formatNodeField5, this.formatNodeField6, this.formatNodeField7, this.formatNodeField8));
        }

        /**
         * Returns false only while doIntVector is inactive and the vector is fixed-width. In that
         * situation doError must not run, and the state is extended instead.
         */
        private boolean fallbackGuard(int state, Node node, Object vector) {
            if ((state & 0b1) == 0 /* is-not-active doIntVector(Node inliningTarget, Object vector, PythonContext context, ArrowVectorSupport arrowVectorSupport, GetFormatFromVectorNode formatNode) */) {
                if (PNodeWithContext.getContext(node).arrowVectorSupport.isFixedWidthVector(vector)) {
                    return false;
                }
            }
            return true;
        }
        
        @Override
        public ArrowSchema execute(Node node, Object vector) {
            int state = this.state.get(node);
            // Masking with 0b11 looks only at this node's own bits; bits set by formatNode in 2 to
            // 10 do not count as a specialization here.
            if ((state & 0b11) != 0 /* is-active doIntVector(Node inliningTarget, Object vector, PythonContext context, ArrowVectorSupport arrowVectorSupport, GetFormatFromVectorNode formatNode) || fallback(Node node, Object vector) */) {
                if ((state & 0b1) != 0 /* is-active doIntVector(Node inliningTarget, Object vector, PythonContext context, ArrowVectorSupport arrowVectorSupport, GetFormatFromVectorNode formatNode) */) {
                    PythonContext context__ = PNodeWithContext.getContext(node);
                    ArrowVectorSupport arrowVectorSupport__ = (context__.arrowVectorSupport);
                    if ((arrowVectorSupport__.isFixedWidthVector(vector))) {
                        // Checks, when assertions are enabled, that the host node really holds the
                        // state and reference fields described by this instance.
                        assert InlineSupport.validate(node, this.state, this.formatNodeField1, this.formatNodeField2, this.formatNodeField3, this.formatNodeField4, this.formatNodeField5, this.formatNodeField6, this.formatNodeField7, this.formatNodeField8);
                        return VectorToArrowSchemaNode.doIntVector(node, vector, context__, arrowVectorSupport__, this.formatNode);
                    }
                }
                // Example: if the state is 0b10 and a fixed-width vector arrives, fallbackGuard
                // returns false, so control falls through and the state becomes 0b11.
                if ((state & 0b10) != 0 /* is-active fallback(Node node, Object vector) */ && fallbackGuard(state, node, vector)) {
                    return VectorToArrowSchemaNode.doError(node, vector);
                }
            }
            // The state about to change has been treated as constant by compiled code, so that
            // code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, vector);
        }

        private ArrowSchema executeAndSpecialize(Node node, Object vector) {
            int state = this.state.get(node);
            ArrowVectorSupport arrowVectorSupport__ = null;
            PythonContext context__ = null;
            context__ = PNodeWithContext.getContext(node);
            arrowVectorSupport__ = (context__.arrowVectorSupport);
            if ((arrowVectorSupport__.isFixedWidthVector(vector))) {
                // Only the state bit is written here, because nothing besides formatNode is
                // cached, and formatNode keeps its own state in the upper bits.
                this.state.set(node, state = state | 0b1 /* add-active doIntVector(Node inliningTarget, Object vector, PythonContext context, ArrowVectorSupport arrowVectorSupport, GetFormatFromVectorNode formatNode) */);
                assert InlineSupport.validate(node, this.state, this.formatNodeField1, this.formatNodeField2, this.formatNodeField3, this.formatNodeField4, this.formatNodeField5, this.formatNodeField6, this.formatNodeField7, this.formatNodeField8);
                return VectorToArrowSchemaNode.doIntVector(node, vector, context__, arrowVectorSupport__, this.formatNode);
            }
            // Bits are only ever added; after both are set, each call is decided by the
            // fixed-width check.
            this.state.set(node, state = state | 0b10 /* add-active fallback(Node node, Object vector) */);
            return VectorToArrowSchemaNode.doError(node, vector);
        }

    }

    /**
     * The caller must supply an 11-bit state field followed by eight Object reference fields; all
     * eight references go to the embedded format node.
     */
    @NeverDefault
    public static VectorToArrowSchemaNode inline(@InlineSupport.RequiredField(bits = 11, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

}
