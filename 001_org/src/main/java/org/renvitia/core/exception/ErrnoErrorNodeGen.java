/*
 * Builds a RubySystemCallError from an errno class, number, extra tag, function and backtrace by
 * passing them to errnoError along with a TruffleString.FromJavaStringNode child. The child is
 * made on the first call: execute sees state 0 or a null child, leaves compiled code and runs
 * executeAndSpecialize. That method inserts the child, publishes it and sets bit 1 of state. Later
 * calls pass the cached child straight to errnoError.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.backtrace.Backtrace;

@GeneratedBy(ErrnoErrorNode.class)
public final class ErrnoErrorNodeGen extends ErrnoErrorNode {

    /**
     * Zero until the first call has inserted the string child, then 1. Compiled code treats it as
     * a constant, so changing it needs the invalidation done in execute.
     */
    @CompilerDirectives.CompilationFinal
    private int state;
    @Node.Child
    private TruffleString.FromJavaStringNode fromJavaStringNode;

    private ErrnoErrorNodeGen() {
    }

    @Override
    public RubySystemCallError execute(RubyClass errnoClass, int errno, Object extraTag, Object function, Backtrace backtrace) {
        int state = this.state;
        TruffleString.FromJavaStringNode cachedNode = fromJavaStringNode;
        // Both the bit and the child are checked, so a thread that sees the bit but not yet the
        // child still takes the slow path rather than passing null.
        if (state == 0 || cachedNode == null) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(errnoClass, errno, extraTag, function, backtrace);
        } else {
            return errnoError(errnoClass, errno, extraTag, function, backtrace, cachedNode);
        }
    }

    private RubySystemCallError executeAndSpecialize(RubyClass errnoClass, int errno, Object extraTag, Object function, Backtrace backtrace) {
        int state = this.state;
        // insert adopts the new node into this node's tree before it is stored in the child field.
        var fromJavaStringNode_ = insert(TruffleString.FromJavaStringNode.create());
        Objects.requireNonNull(fromJavaStringNode_,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // publish the fully constructed child before marking the specialization active
        VarHandle.storeStoreFence();
        this.fromJavaStringNode = fromJavaStringNode_;
        state |= 1;
        this.state = state;
        return errnoError(errnoClass, errno, extraTag, function, backtrace, fromJavaStringNode_);
    }

    @NeverDefault
    public static ErrnoErrorNode create() {
        return new ErrnoErrorNodeGen();
    }

}
