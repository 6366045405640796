/*
 * Evaluates a string child and turns a RubyString into a RubyRegexp through
 * StringToRegexpNode.doString, rewriting itself in the node tree by what the child returns. A new
 * tree always starts with the uninitialized node; its first execution evaluates the child, and
 * executeAndSpecialize0 installs the RubyString node when the value is a RubyString and the
 * generic node otherwise, then computes the result on the replacement. The RubyString node asks
 * the child for a string directly and, on any other value, moves to the generic node with
 * minimumState 1. The generic node checks the type on every execution through executeGeneric0 and
 * raises UnsupportedSpecializationException for any non-string. The factory is a lazily created
 * single instance describing one constructor signature.
 */
package org.jruby.truffle.nodes.cast;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringToRegexpNode.class)
public final class StringToRegexpNodeFactory implements NodeFactory<StringToRegexpNode> {

    private static StringToRegexpNodeFactory stringToRegexpNodeFactoryInstance;

    private StringToRegexpNodeFactory() {
    }

    @Override
    public StringToRegexpNode createNode(Object... arguments) {
        // Exactly three arguments are accepted, in the order context, source section, string
        // child; each may be null but otherwise must match its type, and anything else ends in the
        // exception.
        if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode) arguments[2]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public Class<StringToRegexpNode> getNodeClass() {
        return StringToRegexpNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // Same single order that createNode checks.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode.class));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        return Arrays.asList(RubyNode.class);
    }

    /**
     * Wraps an existing node directly in the generic state; it must be a StringToRegexpBaseNode
     * because createSpecialization casts it.
     */
    public static StringToRegexpNode createGeneric(StringToRegexpNode thisNode) {
        return StringToRegexpGenericNode.createSpecialization(thisNode);
    }

    /**
     * Always yields the uninitialized state; the choice between string and generic is made on
     * first execution.
     */
    public static StringToRegexpNode create(RubyContext context, SourceSection sourceSection, RubyNode string) {
        return StringToRegexpUninitializedNode.createSpecialization(context, sourceSection, string);
    }

    public static NodeFactory<StringToRegexpNode> getInstance() {
        // Made on first request and reused for every later call.
        if (stringToRegexpNodeFactoryInstance == null) {
            stringToRegexpNodeFactoryInstance = new StringToRegexpNodeFactory();
        }
        return stringToRegexpNodeFactoryInstance;
    }

    @GeneratedBy(StringToRegexpNode.class)
    private abstract static class StringToRegexpBaseNode extends StringToRegexpNode {

        @Node.Child
        protected RubyNode string;

        StringToRegexpBaseNode(RubyContext context, SourceSection sourceSection, RubyNode string) {
            super(context, sourceSection);
            this.string = string;
        }

        StringToRegexpBaseNode(StringToRegexpBaseNode copy) {
            super(copy);
            // The replacement shares the same child instance, so the child keeps its own
            // specialization state across the rewrite.
            this.string = copy.string;
        }

        /**
         * minimumState is 0 from the uninitialized node and 1 from the RubyString node; 1 skips
         * the string check so a node that already failed as a string node goes straight to
         * generic.
         */
        protected final RubyRegexp executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object stringValue, String reason) {
            CompilerAsserts.neverPartOfCompilation();
            String message = createInfo0(reason, stringValue);
            if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(stringValue)) {
                RubyString stringValueCast = RubyTypesGen.RUBYTYPES.asRubyString(stringValue);
                // replace installs the new node in place of this one and returns it, so doString
                // runs on the replacement for this execution's result.
                return replace((StringToRegexpBaseNode) StringToRegexpRubyStringNode.createSpecialization(this), message).doString(stringValueCast);
            }
            // Any value that is not taken by the string state lands here; a non-string therefore
            // leaves the generic node installed and then raises from executeGeneric0.
            return replace((StringToRegexpBaseNode) StringToRegexpGenericNode.createSpecialization(this), message).executeGeneric0(stringValue);
        }

        @CompilerDirectives.SlowPath
        protected final RubyRegexp executeGeneric0(Object stringValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyString(stringValue)) {
                RubyString stringValueCast = RubyTypesGen.RUBYTYPES.asRubyString(stringValue);
                return super.doString(stringValueCast);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.string}, stringValue);
        }

        /**
         * With DetailedRewriteReasons on, reason "Uninitialized monomorphic" and a RubyString
         * value add " (stringValue = <value> (RubyString))"; a null value omits the class part,
         * and with the option off the reason is returned unchanged.
         */
        protected static String createInfo0(String message, Object stringValue) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("stringValue").append(" = ").append(stringValue);
                if (stringValue != null) {
                    builder.append(" (").append(stringValue.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            } else {
                return message;
            }
        }
    }

    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    @GeneratedBy(StringToRegexpNode.class)
    private static final class StringToRegexpUninitializedNode extends StringToRegexpBaseNode {

        StringToRegexpUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode string) {
            super(context, sourceSection, string);
        }

        @Override
        public RubyRegexp executeRubyRegexp(VirtualFrame frameValue) throws UnexpectedResultException {
            // Drops compiled code and returns to the interpreter, because the rewrite below must
            // not run in compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object stringValue = this.string.execute(frameValue);
            return super.executeAndSpecialize0(0, frameValue, stringValue, "Uninitialized monomorphic");
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // If an UnexpectedResultException reaches here, its carried result is returned as a
            // plain Object.
            try {
                return executeRubyRegexp(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static StringToRegexpNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode string) {
            return new StringToRegexpUninitializedNode(context, sourceSection, string);
        }
    }

    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    @GeneratedBy(StringToRegexpNode.class)
    private static final class StringToRegexpRubyStringNode extends StringToRegexpBaseNode {

        StringToRegexpRubyStringNode(StringToRegexpBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyRegexp executeRubyRegexp(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyString stringValue_;
            try {
                // The child throws UnexpectedResultException carrying its actual value when that
                // value is not a RubyString.
                stringValue_ = this.string.executeString(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passing 1 sends this value to the generic node, which raises unless the value
                // turns out to be a RubyString.
                return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected stringValue instanceof RubyString");
            }
            return super.doString(stringValue_);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeRubyRegexp(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static StringToRegexpNode createSpecialization(StringToRegexpNode current) {
            return new StringToRegexpRubyStringNode((StringToRegexpBaseNode) current);
        }
    }

    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    @GeneratedBy(StringToRegexpNode.class)
    private static final class StringToRegexpGenericNode extends StringToRegexpBaseNode {

        StringToRegexpGenericNode(StringToRegexpBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyRegexp executeRubyRegexp(VirtualFrame frameValue) throws UnexpectedResultException {
            // Takes any value from the child's generic execute; this state never rewrites again,
            // so unsupported values raise on every execution.
            Object stringValue_ = this.string.execute(frameValue);
            return super.executeGeneric0(stringValue_);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeRubyRegexp(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static StringToRegexpNode createSpecialization(StringToRegexpNode current) {
            return new StringToRegexpGenericNode((StringToRegexpBaseNode) current);
        }
    }
}
