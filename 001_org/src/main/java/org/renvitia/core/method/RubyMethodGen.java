/*
 * Exposes RubyMethod objects to Truffle interop by registering an InteropLibrary export when this
 * holder class is initialized. Source-location and executable queries are forwarded straight to
 * the RubyMethod. execute is the only message that keeps node state. The cached variant builds a
 * holder node on first use, holding the call node and the storage for an inlined
 * argument-conversion node, then reuses it; the uncached variant passes uncached nodes and itself
 * instead. In both variants, RubyMethod.execute receives the raw arguments, the conversion node,
 * the call node and the node that owns the inlined state.
 */
package org.renvitia.core.method;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.interop.ForeignToRubyArgumentsNode;
import org.renvitia.interop.ForeignToRubyArgumentsNodeGen;
import org.renvitia.interop.TranslateInteropRubyExceptionNode;
import org.renvitia.language.RubyDynamicObjectGen;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.methods.CallInternalMethodNode;
import org.renvitia.language.methods.CallInternalMethodNodeGen;
import org.renvitia.language.objects.IsFrozenNode;

@GeneratedBy(RubyMethod.class)
final class RubyMethodGen {
    static {
        LibraryExport.register(RubyMethod.class, new InteropLibraryExports());
    }

    private RubyMethodGen() {
    }

    @GeneratedBy(RubyMethod.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyMethod.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RubyMethod;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyMethod;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyMethod.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            @CompilationFinal private BranchProfile errorProfile;
            @Child private TranslateInteropRubyExceptionNode translateRubyException;
            @Child private InternalRespondToNode definedNode;
            @CompilationFinal private ConditionProfile dynamicProfile;
            @CompilationFinal private ConditionProfile ivarFoundProfile;
            @Child private IsFrozenNode isFrozenNode;

            /**
             * This is an updater over ExecuteData.execute_state_0_. The inlined conversion node
             * below keeps its own state in bits 0 to 5 of that int, because subUpdater(0, 6) takes
             * 6 bits starting at offset 0.
             */
            private static final StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER = StateField.create(ExecuteData.lookup_(), "execute_state_0_");

            /**
             * One static inlined node is shared by all Cached instances. It holds no data itself
             * and reads and writes its state bits and child field in whichever ExecuteData is
             * passed as the node argument, which is why execute always passes the holder alongside
             * it.
             */
            private static final ForeignToRubyArgumentsNode INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_ = ForeignToRubyArgumentsNodeGen.inline(InlineTarget.create(ForeignToRubyArgumentsNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(0, 6), ReferenceField.create(ExecuteData.lookup_(), "foreignToRubyArgumentsNode__field1_", Node.class)));
            /**
             * Bit 0 set means execute has been specialized and execute_cache has been published; 0
             * means the next execute call goes through executeAndSpecialize.
             */
            @CompilationFinal private int state_0_;
            @Child private ExecuteData execute_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyMethod) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyMethod) receiver).getSourceLocation();
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyMethod) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyMethod method = (RubyMethod) receiver;
                int state_0 = state_0_;
                // The fast path needs both the state bit and a non-null cache. The state is read
                // once into a local, so the check works on one consistent value.
                if ((state_0 != 0)) {
                    ExecuteData s0_;
                    s0_ = this.execute_cache;
                    if (s0_ != null) {
                        // The holder is passed as the owning node so that the shared inlined
                        // conversion node finds its fields in this holder.
                        Node node__ = s0_;
                        return method.execute(arguments, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_, s0_.callInternalMethodNode_, node__);
                    }
                }
                // Reaching this line means execute is not specialized yet, so compiled code is
                // invalidated before the slow path changes fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(method, arguments);
            }

            private Object executeAndSpecialize(RubyMethod method, Object[] arguments) {
                int state_0 = this.state_0_;
                Node node__ = null;
                // insert adopts the new holder as a child of this library before use, and the call
                // node is then inserted as a child of the holder.
                ExecuteData s0_ = this.insert(new ExecuteData());
                CallInternalMethodNode callInternalMethodNode__ = (s0_.insert(CallInternalMethodNode.create()));
                // CallInternalMethodNode.create() must not return null; if it did, this throws
                // NullPointerException with the message shown.
                Objects.requireNonNull(callInternalMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.callInternalMethodNode_ = callInternalMethodNode__;
                node__ = s0_;
                // The fence orders the stores into the holder before the store that publishes it,
                // so any reader that sees execute_cache as non-null also sees its
                // callInternalMethodNode_.
                VarHandle.storeStoreFence();
                this.execute_cache = s0_;
                // Example: state_0_ goes from 0 to 0b1, so the next execute finds a nonzero state
                // and a non-null cache and skips this method.
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return method.execute(arguments, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_, callInternalMethodNode__, node__);
            }

            @GeneratedBy(RubyMethod.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                @Child CallInternalMethodNode callInternalMethodNode_;
                @CompilationFinal @UnsafeAccessedField private int execute_state_0_;
                @Child @UnsafeAccessedField private Node foreignToRubyArgumentsNode__field1_;

                ExecuteData() {
                }

                /**
                 * Gives the static updaters in Cached a lookup that can reach this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

        @GeneratedBy(RubyMethod.class)
        @DenyReplace
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyMethod) receiver).hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyMethod) receiver).getSourceLocation();
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyMethod) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RubyMethod method = (RubyMethod) receiver;
                // With no node tree, the uncached library passes the uncached conversion and call
                // nodes, and itself as the owning node, on every call.
                return method.execute(arguments, ForeignToRubyArgumentsNodeGen.getUncached(), CallInternalMethodNodeGen.getUncached(), this);
            }
        }
    }
}
