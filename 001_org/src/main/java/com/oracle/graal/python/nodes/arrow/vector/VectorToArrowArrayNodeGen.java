/*
 * Converts a vector object into an ArrowArray through a node whose state lives inside a host node.
 * inline(target) builds an Inlined instance that uses two state bits and one InteropLibrary
 * reference taken from the host. execute runs doIntVector when the context's arrowVectorSupport
 * reports a fixed-width vector, and doError otherwise. The first call for each case goes through
 * executeAndSpecialize, which records the case in the state and, for doIntVector, creates and
 * stores the library.
 */
package com.oracle.graal.python.nodes.arrow.vector;

import com.oracle.graal.python.nodes.PNodeWithContext;
import com.oracle.graal.python.nodes.arrow.ArrowArray;
import com.oracle.graal.python.runtime.PythonContext;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(VectorToArrowArrayNode.class)
public final class VectorToArrowArrayNodeGen {

    @GeneratedBy(VectorToArrowArrayNode.class)
    @DenyReplace
    private static final class Inlined extends VectorToArrowArrayNode implements UnadoptableNode {

        /**
         * Bit 0 marks doIntVector as active and bit 1 marks doError as active; the width of 2
         * matches the bits = 2 requirement on inline.
         */
        private final InlineSupport.StateField state;
        /**
         * Stays null in the host node until the first fixed-width vector arrives.
         */
        private final InlineSupport.ReferenceField<InteropLibrary> vectorInteropLib;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(VectorToArrowArrayNode.class);
            this.state = target.getState(0, 2);
            this.vectorInteropLib = target.getReference(1, InteropLibrary.class);
        }

        /**
         * Returns false only while doIntVector is inactive and the vector is fixed-width, so that
         * such a vector leads to specialization instead of doError.
         */
        private boolean fallbackGuard(int state, Node node, Object vector) {
            if ((state & 0b1) == 0 /* is-not-active doIntVector(Node inliningTarget, Object vector, PythonContext context, InteropLibrary vectorInteropLib) */) {
                if (PNodeWithContext.getContext(node).arrowVectorSupport.isFixedWidthVector(vector)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ArrowArray execute(Node node, Object vector) {
            int state = this.state.get(node);
            // Any set bit means some case has been specialized; a state of 0 goes straight to
            // executeAndSpecialize.
            if (state != 0 /* is-state_0 doIntVector(Node inliningTarget, Object vector, PythonContext context, InteropLibrary vectorInteropLib) || fallback(Node node, Object vector) */) {
                if ((state & 0b1) != 0 /* is-active doIntVector(Node inliningTarget, Object vector, PythonContext context, InteropLibrary vectorInteropLib) */) {
                    InteropLibrary vectorInteropLib_ = this.vectorInteropLib.get(node);
                    // If the library reference is still null, this falls through to specialization
                    // instead of using an empty library.
                    if (vectorInteropLib_ != null) {
                        PythonContext context__ = PNodeWithContext.getContext(node);
                        if ((context__.arrowVectorSupport.isFixedWidthVector(vector))) {
                            return VectorToArrowArrayNode.doIntVector(node, vector, context__, vectorInteropLib_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active fallback(Node node, Object vector) */ && fallbackGuard(state, node, vector)) {
                    return VectorToArrowArrayNode.doError(node, vector);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, vector);
        }

        private ArrowArray executeAndSpecialize(Node node, Object vector) {
            int state = this.state.get(node);
            PythonContext context__ = null;
            context__ = PNodeWithContext.getContext(node);
            if (context__.arrowVectorSupport.isFixedWidthVector(vector)) {
                // A dispatched library limited to 3 cached receiver kinds, inserted under the host
                // node so that it is adopted.
                InteropLibrary vectorInteropLib_ = node.insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(vectorInteropLib_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the library store before the state store, so a reader that sees bit 0
                // also sees the library.
                VarHandle.storeStoreFence();
                this.vectorInteropLib.set(node, vectorInteropLib_);
                this.state.set(node, state = state | 0b1 /* add-active doIntVector(Node inliningTarget, Object vector, PythonContext context, InteropLibrary vectorInteropLib) */);
                return VectorToArrowArrayNode.doIntVector(node, vector, context__, vectorInteropLib_);
            }
            // Once both bits are set (0b11), execute chooses between doIntVector and doError by
            // the fixed-width check on each call.
            this.state.set(node, state = state | 0b10 /* add-active fallback(Node node, Object vector) */);
            return VectorToArrowArrayNode.doError(node, vector);
        }

    }

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    
    /**
     * The caller must supply a 2-bit state field and one Node reference field, which are read at
     * indices 0 and 1 in the constructor.
     */
    @NeverDefault
    public static VectorToArrowArrayNode inline(@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

}
