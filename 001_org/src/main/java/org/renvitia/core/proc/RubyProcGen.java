/*
 * Exports InteropLibrary messages for RubyProc so other languages can ask a proc for its source
 * location, test whether it is executable, and call it. A static initializer registers the export,
 * which then creates either a Cached or an Uncached library for a receiver. Source-location and
 * executable queries delegate straight to RubyProc in both. execute also forwards a block-call
 * helper, an argument-conversion helper and a node that the two store their state through. The
 * cached path builds that state node lazily on its first execute.
 */
package org.renvitia.core.proc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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

import org.renvitia.interop.ForeignToRubyArgumentsNode;
import org.renvitia.interop.ForeignToRubyArgumentsNodeGen;
import org.renvitia.interop.TranslateInteropRubyExceptionNode;
import org.renvitia.language.RubyDynamicObjectGen;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.objects.IsFrozenNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(RubyProc.class)
final class RubyProcGen {

    static {
        // Registers the exports for RubyProc once, when this class is initialized.
        LibraryExport.register(RubyProc.class, new InteropLibraryExports());
    }

    private RubyProcGen() {
    }

    @GeneratedBy(RubyProc.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyProc.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion states the precondition that only RubyProc receivers reach this
            // export; the cast in every message of both libraries relies on it.
            assert receiver instanceof RubyProc;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyProc;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyProc.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {


            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;

            @Node.Child private TranslateInteropRubyExceptionNode translateRubyException;

            @Node.Child private InternalRespondToNode definedNode;

            @CompilerDirectives.CompilationFinal private ConditionProfile dynamicProfile;

            @CompilerDirectives.CompilationFinal private ConditionProfile ivarFoundProfile;

            @Node.Child private IsFrozenNode isFrozenNode;

            /**
             * Null until the first execute; the shown code never clears it again, so every later
             * call takes the fast path.
             */
            @Node.Child private ExecuteData execute_cache;

            /**
             * Updater over ExecuteData.execute_state_0_; the two inlined helpers below each get
             * their own slice of that int through sub-updaters.
             */
            private static final InlineSupport.StateField EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteData.lookup_(), "execute_state_0_");
            /**
             * The block-call helper is inlined into ExecuteData. It owns bits 0 to 1 of
             * execute_state_0_ (offset 0, width 2) and keeps its two child references in the
             * yieldNode fields. Being static, it holds no per-instance state itself; every access
             * goes through the node argument passed to execute.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "yieldNode__field2_", Node.class)));
            /**
             * The argument converter takes the next six bits, 2 to 7 (offset 2, width 6), so its
             * state never overlaps the block-call bits, plus one child reference field of its own.
             */
            private static final ForeignToRubyArgumentsNode INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_ = ForeignToRubyArgumentsNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyArgumentsNode.class, EXECUTE_EXECUTE_NODE__EXECUTE_STATE_0_UPDATER.subUpdater(2, 6), InlineSupport.ReferenceField.create(ExecuteData.lookup_(), "foreignToRubyArgumentsNode__field1_", Node.class)));

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyProc) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyProc) receiver).getSourceLocation();
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyProc) receiver).isExecutable();
            }

            /**
             * When execute_cache is set, the ExecuteData instance is passed as the node whose
             * fields the inlined helpers read and write. When it is still null, the call leaves
             * compiled code and specializes first.
             */
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException  {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyProc proc = (RubyProc) receiver;
                ExecuteData executeNode;
                Node node = null;
                if ((executeNode = this.execute_cache) != null) {
                    node = executeNode;
                    return proc.execute(arguments, INLINED_YIELD_NODE_, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_, node);
                } else {
                    // Invalidates any compiled code that assumed execute_cache was null, because
                    // the field is about to change.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(proc, arguments);
                }
            }

            /**
             * Inserts a fresh ExecuteData as a child of this library so it is adopted and can own
             * child nodes, then publishes it and runs the call through the same path as the fast
             * case.
             */
            private Object executeAndSpecialize(RubyProc proc, Object[] arguments) {
                ExecuteData executeNode0 = insert(new ExecuteData());
                Node node = null;
                node = executeNode0;
                // The fence orders the writes that built ExecuteData before the write that
                // publishes it. A thread that sees a non-null execute_cache therefore never sees a
                // partly constructed node.
                VarHandle.storeStoreFence();
                this.execute_cache = executeNode0;
                return proc.execute(arguments, INLINED_YIELD_NODE_, INLINED_FOREIGN_TO_RUBY_ARGUMENTS_NODE_, node);
            }

            @DenyReplace
            @GeneratedBy(RubyProc.class)
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int execute_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node foreignToRubyArgumentsNode__field1_;

                ExecuteData() {
                }

                /**
                 * Returns a lookup created inside this class, which gives InlineSupport access to
                 * its private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        @DenyReplace
        @GeneratedBy(RubyProc.class)
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Overrides only to add the TruffleBoundary; the result is the parent's.
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyProc) receiver).hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyProc) receiver).getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyProc) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RubyProc proc = (RubyProc) receiver;
                // Uses the uncached forms of both helpers and passes this library itself as their
                // node, since there is no ExecuteData to hold inline state.
                return proc.execute(arguments, CallBlockNodeGen.getUncached(), ForeignToRubyArgumentsNodeGen.getUncached(), this);
            }
        }
    }
}
