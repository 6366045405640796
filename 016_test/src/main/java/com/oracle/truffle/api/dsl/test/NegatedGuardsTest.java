/*
 * Checks that a specialization guarded by the negation of an always-true guard is never chosen, so
 * the node falls through to do2 and yields 42.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.dsl.Specialization;

import org.junit.Assert;
import org.junit.Test;

public class NegatedGuardsTest {

    @Test
    public void testGuardGlobal() {
        TypeSystemTest.TestRootNode<NegatedGuardNode> root = TestHelper.createRoot(NegatedGuardsTestFactory.NegatedGuardNodeFactory.getInstance());
        Assert.assertEquals(Integer.valueOf(42), TestHelper.executeWith(root));
    }

    abstract static class NegatedGuardNode extends TypeSystemTest.ValueNode {

        static boolean guard() {
            return true;
        }

        /**
         * guard() always returns true, so "!guard()" is always false and do1's AssertionError is
         * never reached.
         */
        @Specialization(guards = "!guard()")
        int do1() {
            throw new AssertionError();
        }

        @Specialization
        int do2() {
            return 42;
        }
    }

}
