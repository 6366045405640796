/*
 * Exposes the Espresso objects that ThrowableInterop handles to the Truffle interop exception
 * protocol. registerMessages binds seven exception messages for a receiver class to one shared
 * Factory, and Factory.create returns the handler node for each message. Every handler has a
 * single specialization on StaticObject that forwards directly to the matching static method of
 * ThrowableInterop, with no cached helper nodes. INSTANCE, reached through getInstance, is the
 * only instance the private constructor makes here.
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

@Collect(value = InteropNodes.class, getter = "getInstance")
public final class ThrowableInteropInteropNodes extends InteropNodes {
    /**
     * Static fields initialize in textual order, so factory holds the dispatch id for
     * ThrowableInterop before INSTANCE is constructed.
     */
    private static final Factory factory = new Factory(InteropMessageFactories.dispatchToId(ThrowableInterop.class));
    private static final InteropNodes INSTANCE = new ThrowableInteropInteropNodes();

    /**
     * All seven registrations pass true as the last argument. A message added here also needs a
     * case in Factory.create and a node class below, or create returns null for it.
     */
    @Override
    protected void registerMessages(Class<?> cls) {
        InteropMessageFactories.register(cls, InteropMessage.Message.GetExceptionType, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsException, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.ThrowException, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.HasExceptionCause, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.GetExceptionCause, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.HasExceptionMessage, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.GetExceptionMessage, factory, true);
    }

    /**
     * Private so that INSTANCE stays the only object. The superclass receives the ThrowableInterop
     * class and the node set returned by EspressoInteropInteropNodes.getInstance().
     */
    private ThrowableInteropInteropNodes() {
        super(ThrowableInterop.class, EspressoInteropInteropNodes.getInstance());
    }

    public static InteropNodes getInstance() {
        return INSTANCE;
    }

    /**
     * One Factory serves every registration above. Its sourceDispatch reports the id computed from
     * ThrowableInterop, and each create call asks the DSL-built class for a new node.
     */
    static final class Factory implements InteropMessageFactory {
        private final int sourceDispatch;

        Factory(int sourceDispatch) {
            this.sourceDispatch = sourceDispatch;
        }

        @Override
        public final int sourceDispatch() {
            return sourceDispatch;
        }

        /**
         * Any message outside these seven cases falls through to return null.
         */
        @Override
        public final InteropMessage create(InteropMessage.Message message) {
            switch (message) {
                case GetExceptionType:
                    return ThrowableInteropInteropNodesFactory.GetExceptionTypeNodeGen.create();
                case IsException:
                    return ThrowableInteropInteropNodesFactory.IsExceptionNodeGen.create();
                case ThrowException:
                    return ThrowableInteropInteropNodesFactory.ThrowExceptionNodeGen.create();
                case HasExceptionCause:
                    return ThrowableInteropInteropNodesFactory.HasExceptionCauseNodeGen.create();
                case GetExceptionCause:
                    return ThrowableInteropInteropNodesFactory.GetExceptionCauseNodeGen.create();
                case HasExceptionMessage:
                    return ThrowableInteropInteropNodesFactory.HasExceptionMessageNodeGen.create();
                case GetExceptionMessage:
                    return ThrowableInteropInteropNodesFactory.GetExceptionMessageNodeGen.create();
            }
            return null;
        }
    }

    /**
     * UnsupportedMessageException raised by ThrowableInterop.getExceptionType passes through
     * unchanged to the interop caller.
     */
    abstract static class GetExceptionTypeNode extends InteropMessage.GetExceptionType {
        @Specialization
        static ExceptionType getExceptionType(StaticObject receiver) throws UnsupportedMessageException {
            return ThrowableInterop.getExceptionType(receiver);
        }
    }

    abstract static class IsExceptionNode extends InteropMessage.IsException {
        @Specialization
        static boolean isException(StaticObject object) {
            return ThrowableInterop.isException(object);
        }
    }

    /**
     * Returns the RuntimeException produced by ThrowableInterop.throwException as its result; this
     * node itself contains no throw statement.
     */
    abstract static class ThrowExceptionNode extends InteropMessage.ThrowException {
        @Specialization
        static RuntimeException throwException(StaticObject object) {
            return ThrowableInterop.throwException(object);
        }
    }

    abstract static class HasExceptionCauseNode extends InteropMessage.HasExceptionCause {
        @Specialization
        static boolean hasExceptionCause(StaticObject object) {
            return ThrowableInterop.hasExceptionCause(object);
        }
    }

    /**
     * Declares UnsupportedMessageException, passed through from
     * ThrowableInterop.getExceptionCause. HasExceptionCauseNode above answers the matching
     * yes-or-no query through its own ThrowableInterop method.
     */
    abstract static class GetExceptionCauseNode extends InteropMessage.GetExceptionCause {
        @Specialization
        static Object getExceptionCause(StaticObject object) throws UnsupportedMessageException {
            return ThrowableInterop.getExceptionCause(object);
        }
    }

    abstract static class HasExceptionMessageNode extends InteropMessage.HasExceptionMessage {
        @Specialization
        static boolean hasExceptionMessage(StaticObject object) {
            return ThrowableInterop.hasExceptionMessage(object);
        }
    }

    /**
     * Declares UnsupportedMessageException, passed through from
     * ThrowableInterop.getExceptionMessage. HasExceptionMessageNode answers the matching yes-or-no
     * query separately.
     */
    abstract static class GetExceptionMessageNode extends InteropMessage.GetExceptionMessage {
        @Specialization
        static Object getExceptionMessage(StaticObject object) throws UnsupportedMessageException {
            return ThrowableInterop.getExceptionMessage(object);
        }
    }
}
