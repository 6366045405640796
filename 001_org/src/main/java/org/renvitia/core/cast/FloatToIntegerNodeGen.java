/*
 * Wraps one static call, FloatToIntegerNode.fixnumOrBignum, together with its four inlined
 * helpers, whose state is packed into 9 bits of a host-owned field; there are no specializations
 * and no slow path.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import org.renvitia.core.numeric.FixnumOrBignumNode;
import org.renvitia.core.numeric.FixnumOrBignumNodeGen;

@GeneratedBy(FloatToIntegerNode.class)
public final class FloatToIntegerNodeGen {

    @NeverDefault
    public static FloatToIntegerNode inline(@InlineSupport.RequiredField(bits = 9, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(FloatToIntegerNode.class)
    @DenyReplace
    private static final class Inlined extends FloatToIntegerNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final FixnumOrBignumNode fixnumOrBignumNode_;
        private final InlinedBranchProfile errorProfile_;
        private final InlinedConditionProfile longFromDoubleProfile_;
        private final InlinedConditionProfile integerFromDoubleProfile_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(FloatToIntegerNode.class);
            this.state_0_ = target.getState(0, 9);
            this.fixnumOrBignumNode_ = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, state_0_.subUpdater(0, 4)));
            this.errorProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(4, 1)));
            this.longFromDoubleProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(5, 2)));
            this.integerFromDoubleProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(7, 2)));
        }

        @Override
        public Object execute(Node node, double arg) {
            // Under assertions, validates the single host state field once for each of the four
            // helpers that slice it.
            assert InlineSupport.validate(node, state_0_, state_0_, state_0_, state_0_);
            // Every call goes straight here with the node, so each helper reads and updates its
            // own bit range in that node's state.
            return FloatToIntegerNode.fixnumOrBignum(node, arg, fixnumOrBignumNode_, errorProfile_, longFromDoubleProfile_, integerFromDoubleProfile_);
        }
    }
}
