/*
 * Checks that a node with three add specializations over int and boolean operands picks one by
 * argument types and then reports itself as polymorphic.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.NodeCost;

import org.junit.Assert;
import org.junit.Test;

public class PolymorphicTest2 {

    abstract static class Polymorphic1 extends BinaryNodeTest.BinaryNode {

        /**
         * Each specialization returns a distinct constant, so the assertions show which one ran.
         */
        @Specialization
        int add(int left, int right) {
            return 42;
        }

        @Specialization
        int add(boolean left, boolean right) {
            return 21;
        }

        @Specialization
        String add(boolean left, int right) {
            return "(boolean,int)";
        }

    }

    @Test
    public void testMultipleTypes() {
        TypeSystemTest.TestRootNode<Polymorphic1> node = TestHelper.createRoot(PolymorphicTest2Factory.Polymorphic1Factory.getInstance());
        Assert.assertEquals(21, TestHelper.executeWith(node, false, false));
        Assert.assertEquals(42, TestHelper.executeWith(node, 21, 21));
        Assert.assertEquals("(boolean,int)", TestHelper.executeWith(node, false, 42));
        // The three calls have set the int-int, boolean-boolean and boolean-int bits, so more than
        // one specialization is active.
        Assert.assertEquals(NodeCost.POLYMORPHIC, node.getNode().getCost());
    }
}
