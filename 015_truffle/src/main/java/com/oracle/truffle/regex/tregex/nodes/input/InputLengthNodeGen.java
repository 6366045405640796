/*
 * Returns the length of a TruffleString in a given encoding by passing each call to the static
 * InputLengthNode.doTString, with no cached state. It comes in three forms: a new node from
 * create, an inlined form, and a shared uncached instance from getUncached. All three compute the
 * same value.
 */
package com.oracle.truffle.regex.tregex.nodes.input;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.regex.tregex.string.Encodings;

@GeneratedBy(InputLengthNode.class)
public final class InputLengthNodeGen extends InputLengthNode {

    /**
     * Single instance returned by every getUncached call.
     */
    private static final Uncached UNCACHED = new Uncached();

    private InputLengthNodeGen() {
    }

    @Override
    public int execute(Node node, TruffleString input, Encodings.Encoding encoding) {
        return InputLengthNode.doTString(input, encoding);
    }

    /**
     * Always monomorphic, since there is exactly one case and no state.
     */
    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    @NeverDefault
    public static InputLengthNode create() {
        return new InputLengthNodeGen();
    }

    @NeverDefault
    public static InputLengthNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static InputLengthNode inline(InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(InputLengthNode.class)
    @DenyReplace
    private static final class Inlined extends InputLengthNode {

        /**
         * Needs no fields from the target; it only checks the target's class.
         */
        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(InputLengthNode.class);
        }

        @Override
        public int execute(Node node, TruffleString input, Encodings.Encoding encoding) {
            return InputLengthNode.doTString(input, encoding);
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    @GeneratedBy(InputLengthNode.class)
    @DenyReplace
    private static final class Uncached extends InputLengthNode {

        /**
         * Runs behind a TruffleBoundary, so compiled callers treat it as an opaque call.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public int execute(Node node, TruffleString input, Encodings.Encoding encoding) {
            return InputLengthNode.doTString(input, encoding);
        }

        /**
         * Reported as megamorphic because one instance serves every caller.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
