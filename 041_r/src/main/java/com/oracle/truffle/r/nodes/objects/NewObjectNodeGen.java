/*
 * Passes the genEnv argument straight to doNewObject with no caching or type checks, so getCost
 * always reports MONOMORPHIC and create simply builds a new instance.
 */
package com.oracle.truffle.r.nodes.objects;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(NewObject.class)
public final class NewObjectNodeGen extends NewObject {

    private NewObjectNodeGen() {
    }

    @Override
    public Object execute(Object genEnv) {
        return doNewObject(genEnv);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static NewObject create() {
        return new NewObjectNodeGen();
    }
}
