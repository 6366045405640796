/*
 * Supplies node implementations of the exception interop messages for receivers dispatched through
 * ForeignExceptionInterop, each node forwarding its StaticObject receiver to the static method of
 * the same name there. registerMessages binds nine messages of a given class to one shared
 * Factory, whose create turns a requested message into a fresh generated node. A single instance
 * is reachable through getInstance, and its constructor hands ForeignExceptionInterop.class and
 * the ThrowableInteropInteropNodes instance to the superclass.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessage;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactories;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactory;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropNodes;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * The getter attribute names getInstance, the static accessor for the single INSTANCE below.
 */
@Collect(value = InteropNodes.class, getter = "getInstance")
public final class ForeignExceptionInteropInteropNodes extends InteropNodes {

    /**
     * One Factory is shared by every registration in registerMessages; it carries the dispatch id
     * and builds a node on demand for each supported message.
     */
    static final class Factory implements InteropMessageFactory {
        /**
         * Set once from InteropMessageFactories.dispatchToId(ForeignExceptionInterop.class) where
         * the static factory field is created.
         */
        private final int sourceDispatch;

        Factory(int sourceDispatch) {
            this.sourceDispatch = sourceDispatch;
        }

        @Override
        public final int sourceDispatch() {
            return sourceDispatch;
        }

        @Override
        public final InteropMessage create(InteropMessage.Message message) {
            // The nine cases here match the nine messages registered in registerMessages; any
            // other message falls to default and yields null, so a message added to
            // registerMessages also needs a case here.
            switch (message) {
                case GetExceptionType:
                    return ForeignExceptionInteropInteropNodesFactory.GetExceptionTypeNodeGen.create();
                case HasExceptionCause:
                    return ForeignExceptionInteropInteropNodesFactory.HasExceptionCauseNodeGen.create();
                case GetExceptionCause:
                    return ForeignExceptionInteropInteropNodesFactory.GetExceptionCauseNodeGen.create();
                case HasExceptionMessage:
                    return ForeignExceptionInteropInteropNodesFactory.HasExceptionMessageNodeGen.create();
                case GetExceptionMessage:
                    return ForeignExceptionInteropInteropNodesFactory.GetExceptionMessageNodeGen.create();
                case HasExceptionStackTrace:
                    return ForeignExceptionInteropInteropNodesFactory.HasExceptionStackTraceNodeGen.create();
                case GetExceptionStackTrace:
                    return ForeignExceptionInteropInteropNodesFactory.GetExceptionStackTraceNodeGen.create();
                case ThrowException:
                    return ForeignExceptionInteropInteropNodesFactory.ThrowExceptionNodeGen.create();
                case IsExceptionIncompleteSource:
                    return ForeignExceptionInteropInteropNodesFactory.IsExceptionIncompleteSourceNodeGen.create();
                default:
                    return null;
            }
        }
    }

    /**
     * Each abstract node below has a single specialization over StaticObject, and the Truffle DSL
     * produces the matching NodeGen class that create instantiates.
     */
    abstract static class GetExceptionTypeNode extends InteropMessage.GetExceptionType {

        @Specialization
        static ExceptionType getExceptionType(StaticObject receiver) throws UnsupportedMessageException {
            return ForeignExceptionInterop.getExceptionType(receiver);
        }
    }

    abstract static class HasExceptionCauseNode extends InteropMessage.HasExceptionCause {

        @Specialization
        static boolean hasExceptionCause(StaticObject receiver) {
            return ForeignExceptionInterop.hasExceptionCause(receiver);
        }
    }

    abstract static class GetExceptionCauseNode extends InteropMessage.GetExceptionCause {

        /**
         * Any UnsupportedMessageException raised by ForeignExceptionInterop passes straight
         * through to the interop caller.
         */
        @Specialization
        static Object getExceptionCause(StaticObject receiver) throws UnsupportedMessageException {
            return ForeignExceptionInterop.getExceptionCause(receiver);
        }
    }

    abstract static class HasExceptionMessageNode extends InteropMessage.HasExceptionMessage {

        @Specialization
        static boolean hasExceptionMessage(StaticObject receiver) {
            return ForeignExceptionInterop.hasExceptionMessage(receiver);
        }
    }

    abstract static class GetExceptionMessageNode extends InteropMessage.GetExceptionMessage {

        @Specialization
        static Object getExceptionMessage(StaticObject receiver) throws UnsupportedMessageException {
            return ForeignExceptionInterop.getExceptionMessage(receiver);
        }
    }

    abstract static class HasExceptionStackTraceNode extends InteropMessage.HasExceptionStackTrace {

        /**
         * The Has* nodes declare no checked exception, while each matching Get* node may throw
         * UnsupportedMessageException.
         */
        @Specialization
        static boolean hasExceptionStackTrace(StaticObject receiver) {
            return ForeignExceptionInterop.hasExceptionStackTrace(receiver);
        }
    }

    abstract static class GetExceptionStackTraceNode extends InteropMessage.GetExceptionStackTrace {

        @Specialization
        static Object getExceptionStackTrace(StaticObject receiver) throws UnsupportedMessageException {
            return ForeignExceptionInterop.getExceptionStackTrace(receiver);
        }
    }

    abstract static class ThrowExceptionNode extends InteropMessage.ThrowException {

        /**
         * Declared to return a RuntimeException: the node passes back the value from
         * ForeignExceptionInterop.throwException and throws nothing itself.
         */
        @Specialization
        static RuntimeException throwException(StaticObject receiver) {
            return ForeignExceptionInterop.throwException(receiver);
        }
    }

    abstract static class IsExceptionIncompleteSourceNode extends InteropMessage.IsExceptionIncompleteSource {

        /**
         * Unlike the other boolean queries, this one may throw UnsupportedMessageException.
         */
        @Specialization
        static boolean isExceptionIncompleteSource(StaticObject receiver) throws UnsupportedMessageException {
            return ForeignExceptionInterop.isExceptionIncompleteSource(receiver);
        }
    }

    /**
     * Private so that INSTANCE stays the only object; the second super argument is the
     * ThrowableInteropInteropNodes singleton.
     */
    private ForeignExceptionInteropInteropNodes() {
        super(ForeignExceptionInterop.class, ThrowableInteropInteropNodes.getInstance());
    }

    /**
     * Declared before INSTANCE, so by Java's textual order of static initialization factory is
     * already assigned when the constructor on the next line runs.
     */
    private static final Factory factory = new Factory(InteropMessageFactories.dispatchToId(ForeignExceptionInterop.class));
    private static final InteropNodes INSTANCE = new ForeignExceptionInteropInteropNodes();

    public static InteropNodes getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the same factory for all nine messages against klass; each register call pairs one
     * message with that factory, and create then picks the node by the message it is asked for.
     */
    @Override
    protected void registerMessages(Class<?> klass) {
        InteropMessageFactories.register(klass, InteropMessage.Message.GetExceptionType, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.HasExceptionCause, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.GetExceptionCause, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.HasExceptionMessage, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.GetExceptionMessage, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.HasExceptionStackTrace, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.GetExceptionStackTrace, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.ThrowException, factory, true);
        InteropMessageFactories.register(klass, InteropMessage.Message.IsExceptionIncompleteSource, factory, true);
    }
}
