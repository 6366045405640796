/*
 * Decides whether a value counts as a native object pointer. A long, or any value RubyTypesGen
 * implicitly converts to long, counts only when ValueWrapperManager.isMallocAligned accepts it and
 * it lies below a fixed bound. Every other value yields false. The node is declared for inlined
 * and uncached use only, with no standalone cached form.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.GenerateCached;
import com.oracle.truffle.api.dsl.GenerateInline;
import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.language.RubyBaseNode;

@GenerateUncached
@GenerateInline
@GenerateCached(false)
public abstract class IsNativeObjectNode extends RubyBaseNode {
    /**
     * inliningTarget is the node that holds the inlined state bits; value may be of any type.
     */
    public abstract boolean execute(Node inliningTarget, Object value);

    @Specialization
    static boolean isNativeObjectTaggedObject(long value) {
        // The bound is tested only after the alignment check passes. Negative longs always satisfy
        // the bound, so for them the result rests on isMallocAligned alone.
        return ValueWrapperManager.isMallocAligned(value) && value < 841328705388150784L;
    }

    @Fallback
    static boolean isNativeObjectFallback(Object value) {
        return false;
    }
}
