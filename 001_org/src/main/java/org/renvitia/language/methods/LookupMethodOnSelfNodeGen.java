/*
 * Looks up the InternalMethod for a receiver and method name by calling doLookup with a meta-class
 * node and a LookupMethodNode. The meta-class node is inlined: it keeps its data in this node's
 * state bits and in the two metaClassNode__ fields rather than being a separate node object. The
 * first execute call leaves compiled code, inserts a LookupMethodNode child and sets bit 0 of
 * state_0_. Later calls take the fast path while that bit is set and the child is present. A
 * shared uncached instance passes uncached versions of both helper nodes instead.
 */
package org.renvitia.language.methods;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.dispatch.DispatchConfiguration;
import org.renvitia.language.objects.MetaClassNode;
import org.renvitia.language.objects.MetaClassNodeGen;

@GeneratedBy(LookupMethodOnSelfNode.class)
public final class LookupMethodOnSelfNodeGen extends LookupMethodOnSelfNode {

    /**
     * Bit 0 of state_0_ marks doLookup as active; bits 1 to 16 are lent to the inlined meta-class
     * node through subUpdater(1, 16).
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final MetaClassNode INLINED_META_CLASS_NODE = MetaClassNodeGen.inline(InlineSupport.InlineTarget.create(MetaClassNode.class, LookupMethodOnSelfNodeGen.STATE_UPDATER.subUpdater(1, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field2_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object metaClassNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node metaClassNode__field2_;
    @Node.Child private LookupMethodNode lookupMethodNode;

    private LookupMethodOnSelfNodeGen() {
    }

    @Override
    public InternalMethod execute(Frame frame, Object receiver, String name, DispatchConfiguration config) {
        int state = this.state_0_;
        // Both the state bit and a non-null child are required before the cached path is used.
        if ((state & 0b1) != 0 /* doLookup specialization active */) {
            LookupMethodNode lookupMethodNode__ = this.lookupMethodNode;
            if (lookupMethodNode__ != null) {
                return doLookup(frame, receiver, name, config, INLINED_META_CLASS_NODE, lookupMethodNode__);
            }
        }
        // Invalidating before specializing stops compiled code from depending on the state it had
        // before this change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, receiver, name, config);
    }

    private InternalMethod executeAndSpecialize(Frame frame, Object receiver, String name, DispatchConfiguration config) {
        int state = this.state_0_;
        // insert adopts the new child into this node's tree so it has a parent.
        LookupMethodNode lookupMethodNode_ = this.insert((LookupMethodNode.create()));
        Objects.requireNonNull(lookupMethodNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence makes the child's writes visible before the field below publishes it to other
        // threads.
        VarHandle.storeStoreFence();
        this.lookupMethodNode = lookupMethodNode_;
        // The bit is set only after the child field is written, so a reader that sees the bit can
        // also find the child.
        state = state | 0b1 /* mark doLookup specialization active */;
        this.state_0_ = state;
        return doLookup(frame, receiver, name, config, INLINED_META_CLASS_NODE, lookupMethodNode_);
    }

    @NeverDefault
    public static LookupMethodOnSelfNode create() {
        return new LookupMethodOnSelfNodeGen();
    }

    @NeverDefault
    public static LookupMethodOnSelfNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LookupMethodOnSelfNode.class)
    @DenyReplace
    private static final class Uncached extends LookupMethodOnSelfNode implements UnadoptableNode {

        @Override
        public InternalMethod execute(Frame frame, Object receiver, String name, DispatchConfiguration config) {
            // Each call leaves compiled code, since this instance holds no cached state to
            // specialize on.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return doLookup(frame, receiver, name, config, MetaClassNodeGen.getUncached(), LookupMethodNodeGen.getUncached());
        }
    }
}
