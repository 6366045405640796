/*
 * Computes an identity hash code for a StaticObject by passing it to doCached together with the
 * current language and context. create returns a node that is placed in a tree. getUncached
 * returns one shared Uncached instance, which performs the same call behind a TruffleBoundary, so
 * compiled code that calls it does not inline its body.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@GeneratedBy(IHashCodeNode.class)
@SuppressWarnings("javadoc")
public final class IHashCodeNodeGen extends IHashCodeNode {

    private IHashCodeNodeGen() {
    }

    @Override
    public int execute(StaticObject receiver) {
        // Language and context are fetched on each call, not stored in fields, so this node has no
        // state to specialize.
        EspressoLanguage language = this.getLanguage();
        EspressoContext context = this.getContext();
        return doCached(receiver, language, context);
    }

    @NeverDefault
    public static IHashCodeNode create() {
        return new IHashCodeNodeGen();
    }

    @NeverDefault
    public static IHashCodeNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(IHashCodeNode.class)
    @DenyReplace
    @SuppressWarnings("javadoc")
    private static final class Uncached extends IHashCodeNode implements UnadoptableNode {
        @Override
        @CompilerDirectives.TruffleBoundary
        public int execute(StaticObject receiver) {
            return doCached(receiver, getLanguage(), getContext());
        }
    }

    /**
     * One shared instance serves every caller, since it holds no per-call data and cannot be
     * adopted into a tree.
     */
    private static final Uncached UNCACHED = new Uncached();
}
