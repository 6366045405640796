/*
 * Lets code on one side of an isolate boundary query an execution event that lives on the other
 * side: its exception, input values, source location, return value and root name, and whether it
 * is an expression, a root or a statement. create picks one of two caller-side implementations by
 * peer type. HSToNativeStartPoint calls native methods that land in the C entry points of
 * HSToNativeEndPoint, while ProcessToProcessStartPoint sends a message that dispatch routes to
 * ProcessToProcessEndPoint. On both paths the callee turns a handle back into an object, asks the
 * local delegate, and marshals the result, which the caller unmarshals. Failures travel back as
 * ForeignException and are rethrown as the original exception.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.List;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativebridge.TypeLiteral;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;
import org.graalvm.word.WordFactory;

/**
 * Holds no instance state: create and dispatch are its static entry points, and all four nested
 * classes share the message ids declared here.
 */
final class ForeignExecutionEventDispatchGen {

    /**
     * Chooses the caller-side implementation by exact class identity, so only NativePeer.class or
     * ProcessPeer.class is accepted. A subclass of either, or null, falls through to the
     * IllegalArgumentException. Each returned object only wraps the given polyglot through the
     * ForeignExecutionEventDispatch constructor.
     */
    static ForeignExecutionEventDispatch create(AbstractPolyglotImpl polyglot, Class<? extends Peer> foreignPoint) {
        if (foreignPoint == NativePeer.class) {
            return new HSToNativeStartPoint(polyglot);
        } else if (foreignPoint == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(polyglot);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", foreignPoint));
        }
    }

    /**
     * Message ids for the process path, one per operation, numbered 0 to 7. The sender ORs one
     * into SERVICE_SCOPE and dispatch masks it back out, so each id must be unique and fit in the
     * low 16 bits. Because ProcessToProcessStartPoint and dispatch read the same constants, a
     * change to one value applies to both ends at once.
     */
    private static final int GET_EXECUTION_EVENT_EXCEPTION_ID = 0;
    private static final int GET_EXECUTION_EVENT_INPUT_VALUES_ID = 1;
    private static final int GET_EXECUTION_EVENT_LOCATION_ID = 2;
    private static final int GET_EXECUTION_EVENT_RETURN_VALUE_ID = 3;
    private static final int GET_EXECUTION_EVENT_ROOT_NAME_ID = 4;
    private static final int IS_EXECUTION_EVENT_EXPRESSION_ID = 5;
    private static final int IS_EXECUTION_EVENT_ROOT_ID = 6;
    private static final int IS_EXECUTION_EVENT_STATEMENT_ID = 7;

    /**
     * Callee side of the native path. Each method is a C entry point whose name matches, under JNI
     * naming, a native method of HSToNativeStartPoint, with the nested-class dollar sign written
     * as _00024. That is how the Java call lands here inside the isolate. Each entry point is
     * included only as PolyglotIsolateGuestFeatureEnabled decides. Each one resolves the handle,
     * calls the local delegate, and hands back a Java byte array, a Java string or a boolean.
     */
    private static final class HSToNativeEndPoint {

        /**
         * These four result marshallers are looked up with the same types and annotation classes
         * as in HSToNativeStartPoint, which reads what these write. Changing a lookup on one side
         * only would break decoding.
         */
        private static final BinaryMarshaller<List<Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;
        /**
         * Encodes any Throwable raised inside an entry point so that the caller can rebuild it
         * through throwOriginalException.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            // All lookups go through the one shared PolyglotMarshallerConfig instance and happen
            // once, when the class initializes.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            // The anonymous TypeLiteral subclass keeps the generic type List<Object> at run time,
            // which a plain class literal cannot express. The ValuesList annotation class then
            // selects the marshaller variant for it.
            listOfObjectWithValuesListMarshaller = config.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = config.lookupMarshaller(Object.class,
                            PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = config.lookupMarshaller(RuntimeException.class,
                            PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * The first long is marked as the isolate thread context; HSToNativeStartPoint passes
         * getIsolateThreadId() there, so the call runs on that isolate thread. id is the peer
         * handle. The result is stored in the scope and read back only after the try block has
         * closed it, so the normal path and the failure path both leave through the same last two
         * lines.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventException0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JByteArray getExecutionEventException(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            // The scope is opened before the try so that it stays in reach in the catch block and
            // after the try-with-resources has closed it.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventException", jniEnv);
            try (JNIMethodScope s = scope) {
                // id must be a handle registered in ReferenceHandles. From the one resolved
                // object, the delegate to call and the receiver it acts on are recovered
                // separately.
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                // Reserves 256 bytes on the native stack for small results, so the common case
                // needs no separate allocation.
                CCharPointer stackBuffer = StackValue.get(256);
                RuntimeException result = execution.getExecutionEventException(receiver);
                // inferSize picks the buffer. An inferred size of 100 uses the stack buffer, and
                // exactly 256 still does. A size of 300 creates a separate buffer of 300 bytes
                // instead.
                int length = runtimeExceptionWithPolyglotExceptionReceiverMarshaller.inferSize(result);
                try (BinaryOutput.CCharPointerBinaryOutput out = length > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(length) : BinaryOutput.create(stackBuffer, 256, false)) {
                    runtimeExceptionWithPolyglotExceptionReceiverMarshaller.write(out, result);
                    // Only the bytes actually written, counted by getPosition, are copied into the
                    // fresh Java byte array, not the whole 256-byte buffer.
                    int position = out.getPosition();
                    JNI.JByteArray jResult = JNIUtil.NewByteArray(jniEnv, position);
                    JNIUtil.SetByteArrayRegion(jniEnv, jResult, 0, position, out.getAddress());
                    scope.setObjectResult(jResult);
                }
            } catch (Throwable t) {
                // Any failure is encoded with throwableMarshaller and raised as a Java exception
                // through JNI. That includes a failure from the delegate, the marshalling or the
                // array copy. The null result set next is what the entry point returns.
                // HSToNativeStartPoint catches the exception as ForeignException rather than using
                // that null.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            JNI.JByteArray result = (JNI.JByteArray) scope.getObjectResult();
            return result;
        }

        /**
         * Same steps as getExecutionEventException, but the delegate's list of input values is
         * encoded with the ValuesList marshaller.
         * HSToNativeStartPoint.getExecutionEventInputValues reads it back with the same
         * marshaller.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventInputValues0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JByteArray getExecutionEventInputValues(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventInputValues", jniEnv);
            try (JNIMethodScope s = scope) {
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                CCharPointer stackBuffer = StackValue.get(256);
                List<Object> result = execution.getExecutionEventInputValues(receiver);
                // A list whose inferred size exceeds 256 bytes goes to a buffer of exactly that
                // size. Otherwise the stack buffer reserved just above holds it.
                int length = listOfObjectWithValuesListMarshaller.inferSize(result);
                try (BinaryOutput.CCharPointerBinaryOutput out = length > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(length) : BinaryOutput.create(stackBuffer, 256, false)) {
                    listOfObjectWithValuesListMarshaller.write(out, result);
                    int position = out.getPosition();
                    JNI.JByteArray jResult = JNIUtil.NewByteArray(jniEnv, position);
                    JNIUtil.SetByteArrayRegion(jniEnv, jResult, 0, position, out.getAddress());
                    scope.setObjectResult(jResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            JNI.JByteArray result = (JNI.JByteArray) scope.getObjectResult();
            return result;
        }

        /**
         * Encodes the delegate's location object with the SourceSectionReceiver marshaller. The
         * written bytes come back as a Java byte array for getExecutionEventLocation in
         * HSToNativeStartPoint.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventLocation0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JByteArray getExecutionEventLocation(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventLocation", jniEnv);
            try (JNIMethodScope s = scope) {
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                CCharPointer stackBuffer = StackValue.get(256);
                Object result = execution.getExecutionEventLocation(receiver);
                // Same stack-or-heap choice as its siblings: more than 256 inferred bytes means a
                // separate buffer.
                int length = objectWithSourceSectionReceiverMarshaller.inferSize(result);
                try (BinaryOutput.CCharPointerBinaryOutput out = length > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(length) : BinaryOutput.create(stackBuffer, 256, false)) {
                    objectWithSourceSectionReceiverMarshaller.write(out, result);
                    int position = out.getPosition();
                    JNI.JByteArray jResult = JNIUtil.NewByteArray(jniEnv, position);
                    JNIUtil.SetByteArrayRegion(jniEnv, jResult, 0, position, out.getAddress());
                    scope.setObjectResult(jResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            JNI.JByteArray result = (JNI.JByteArray) scope.getObjectResult();
            return result;
        }

        /**
         * Encodes the delegate's return value with the ValueReceiver marshaller, using the same
         * buffer choice and failure path as the other byte-array entry points.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventReturnValue0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JByteArray getExecutionEventReturnValue(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventReturnValue", jniEnv);
            try (JNIMethodScope s = scope) {
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                CCharPointer stackBuffer = StackValue.get(256);
                Object result = execution.getExecutionEventReturnValue(receiver);
                int length = objectWithValueReceiverMarshaller.inferSize(result);
                try (BinaryOutput.CCharPointerBinaryOutput out = length > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(length) : BinaryOutput.create(stackBuffer, 256, false)) {
                    objectWithValueReceiverMarshaller.write(out, result);
                    int position = out.getPosition();
                    JNI.JByteArray jResult = JNIUtil.NewByteArray(jniEnv, position);
                    JNIUtil.SetByteArrayRegion(jniEnv, jResult, 0, position, out.getAddress());
                    scope.setObjectResult(jResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            JNI.JByteArray result = (JNI.JByteArray) scope.getObjectResult();
            return result;
        }

        /**
         * Unlike the byte-array entry points, the name needs no marshaller and no stack buffer.
         * JNIUtil.createHSString turns it into a Java string, which the native method returns as
         * it is.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventRootName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getExecutionEventRootName(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventRootName", jniEnv);
            try (JNIMethodScope s = scope) {
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                String result = execution.getExecutionEventRootName(receiver);
                // The string is stored in the scope like the byte arrays, so it is read back only
                // after the scope closes.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, result));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            JNI.JString result = (JNI.JString) scope.getObjectResult();
            return result;
        }

        /**
         * A boolean passes through JNI directly, so the result is returned from inside the
         * try-with-resources rather than stored in the scope. The false in the catch block is only
         * a placeholder return once the Java exception has been raised.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_isExecutionEventExpression0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isExecutionEventExpression(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::isExecutionEventExpression", jniEnv)) {
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                return execution.isExecutionEventExpression(receiver);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Same shape as isExecutionEventExpression, returning the delegate's isExecutionEventRoot
         * answer directly as a JNI boolean.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_isExecutionEventRoot0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isExecutionEventRoot(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::isExecutionEventRoot", jniEnv)) {
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                return execution.isExecutionEventRoot(receiver);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Same shape again, returning the delegate's isExecutionEventStatement answer, with false
         * as the placeholder on failure.
         */
        @SuppressWarnings({"try", "unused", "hiding"})
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_isExecutionEventStatement0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isExecutionEventStatement(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jclass, @CEntryPoint.IsolateThreadContext long isolateId, long id) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::isExecutionEventStatement", jniEnv)) {
                Object res = ReferenceHandles.resolve(id, Object.class);
                AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
                Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
                return execution.isExecutionEventStatement(receiver);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }
    }

    /**
     * Caller side of the native path, chosen by create for NativePeer. Each override expects
     * receiver to be a ForeignObject whose peer is a NativePeer; otherwise the casts throw
     * ClassCastException. It enters the peer's isolate and calls the matching native method with
     * the isolate thread id and the peer handle. It then decodes the reply and leaves the isolate
     * in a finally block.
     */
    private static final class HSToNativeStartPoint extends ForeignExecutionEventDispatch {
        /**
         * These must match the marshallers in HSToNativeEndPoint one for one, since each read here
         * decodes bytes written there.
         */
        private static final BinaryMarshaller<List<Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;
        /**
         * Rebuilds exceptions that the entry points encoded with their own throwableMarshaller.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            listOfObjectWithValuesListMarshaller = config.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = config.lookupMarshaller(Object.class,
                            PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = config.lookupMarshaller(RuntimeException.class,
                            PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Only passes polyglot on to ForeignExecutionEventDispatch; the class keeps no instance
         * state of its own.
         */
        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * Wraps the returned bytes in a BinaryInput and decodes a RuntimeException with the
         * PolyglotExceptionReceiver marshaller. The peer's isolate is passed to read along with
         * the bytes.
         */
        @Override
        public RuntimeException getExecutionEventException(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            // enter is paired with leave in the finally block. The thread leaves the isolate on
            // success, on a ForeignException and on any other exception alike.
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                byte[] message = getExecutionEventException0(isolateThread.getIsolateThreadId(), peer.getHandle());
                BinaryInput in = BinaryInput.create(message);
                return runtimeExceptionWithPolyglotExceptionReceiverMarshaller.read(isolate, in);
            } catch (ForeignException foreignException) {
                // throwOriginalException rebuilds and throws the exception raised inside the
                // isolate. The outer throw only lets the method end without a return on this path.
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same round trip, decoding the reply as a list with the ValuesList marshaller. The
         * returned list is whatever that marshaller builds from the bytes.
         */
        @Override
        public List<Object> getExecutionEventInputValues(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                byte[] message = getExecutionEventInputValues0(isolateThread.getIsolateThreadId(), peer.getHandle());
                BinaryInput in = BinaryInput.create(message);
                return listOfObjectWithValuesListMarshaller.read(isolate, in);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same round trip, decoding the location with the SourceSectionReceiver marshaller that
         * HSToNativeEndPoint used to encode it.
         */
        @Override
        public Object getExecutionEventLocation(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                byte[] message = getExecutionEventLocation0(isolateThread.getIsolateThreadId(), peer.getHandle());
                BinaryInput in = BinaryInput.create(message);
                return objectWithSourceSectionReceiverMarshaller.read(isolate, in);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same round trip, decoding the return value with the ValueReceiver marshaller.
         */
        @Override
        public Object getExecutionEventReturnValue(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                byte[] message = getExecutionEventReturnValue0(isolateThread.getIsolateThreadId(), peer.getHandle());
                BinaryInput in = BinaryInput.create(message);
                return objectWithValueReceiverMarshaller.read(isolate, in);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The native method already returns a Java string, so no BinaryInput or marshaller is
         * involved. Errors are still rebuilt through throwableMarshaller.
         */
        @Override
        public String getExecutionEventRootName(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getExecutionEventRootName0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The boolean arrives directly from the native call. A ForeignException still replaces it
         * with the original exception, and the thread leaves the isolate either way.
         */
        @Override
        public boolean isExecutionEventExpression(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return isExecutionEventExpression0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same as isExecutionEventExpression, calling isExecutionEventRoot0.
         */
        @Override
        public boolean isExecutionEventRoot(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return isExecutionEventRoot0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same as isExecutionEventExpression, calling isExecutionEventStatement0.
         */
        @Override
        public boolean isExecutionEventStatement(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            NativePeer peer = (NativePeer) fo.getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return isExecutionEventStatement0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The native methods below are bound by JNI name to the C entry points of
         * HSToNativeEndPoint. isolateId receives the isolate thread id and id receives the peer
         * handle. Byte-array results hold marshalled data, not raw values.
         */
        private static native byte[] getExecutionEventException0(long isolateId, long id);

        private static native byte[] getExecutionEventInputValues0(long isolateId, long id);

        private static native byte[] getExecutionEventLocation0(long isolateId, long id);

        private static native byte[] getExecutionEventReturnValue0(long isolateId, long id);

        /**
         * Returns the Java string that createHSString built on the other side.
         */
        private static native String getExecutionEventRootName0(long isolateId, long id);

        /**
         * The boolean results are returned directly; none of them goes through a marshaller.
         */
        private static native boolean isExecutionEventExpression0(long isolateId, long id);

        private static native boolean isExecutionEventRoot0(long isolateId, long id);

        private static native boolean isExecutionEventStatement0(long isolateId, long id);

    }

    /**
     * Receiving side of the process path: routes one request to the ProcessToProcessEndPoint
     * method for its id and returns the reply output. msgId arrives separately, and each endpoint
     * starts by reading the peer handle, so in is already past the int the sender wrote first.
     * With a service id of 3, for instance, the sender writes 0x30006, masking leaves 6, and
     * isExecutionEventRoot runs. Exceptions from the endpoint propagate unchanged.
     */
    static BinaryOutput dispatch(int msgId, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        // The low 16 bits carry the message id, the high bits the service scope.
        switch (msgId & 0xFFFF) {
            case GET_EXECUTION_EVENT_EXCEPTION_ID:
                return ProcessToProcessEndPoint.getExecutionEventException(isolate, in);
            case GET_EXECUTION_EVENT_INPUT_VALUES_ID:
                return ProcessToProcessEndPoint.getExecutionEventInputValues(isolate, in);
            case GET_EXECUTION_EVENT_LOCATION_ID:
                return ProcessToProcessEndPoint.getExecutionEventLocation(isolate, in);
            case GET_EXECUTION_EVENT_RETURN_VALUE_ID:
                return ProcessToProcessEndPoint.getExecutionEventReturnValue(isolate, in);
            case GET_EXECUTION_EVENT_ROOT_NAME_ID:
                return ProcessToProcessEndPoint.getExecutionEventRootName(isolate, in);
            case IS_EXECUTION_EVENT_EXPRESSION_ID:
                return ProcessToProcessEndPoint.isExecutionEventExpression(isolate, in);
            case IS_EXECUTION_EVENT_ROOT_ID:
                return ProcessToProcessEndPoint.isExecutionEventRoot(isolate, in);
            case IS_EXECUTION_EVENT_STATEMENT_ID:
                return ProcessToProcessEndPoint.isExecutionEventStatement(isolate, in);
        }
        // Reached only when the low 16 bits match no id. The message quotes the full msgId, scope
        // bits included.
        throw new IllegalArgumentException("Unknown message id " + msgId);
    }

    /**
     * Callee side of the process path. Each method reads the peer handle, resolves the delegate
     * and receiver, runs the query, and writes the result into the BinaryOutput that dispatch
     * returns. The class has no throwable marshaller; any exception simply leaves through throws
     * Throwable.
     */
    private static final class ProcessToProcessEndPoint {
        /**
         * These must match the marshallers of ProcessToProcessStartPoint, which decodes what these
         * write.
         */
        private static final BinaryMarshaller<List<Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;

        static {
            // Looked up once from the shared config, with the same types and annotation classes
            // used by the sending side.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            listOfObjectWithValuesListMarshaller = config.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = config.lookupMarshaller(Object.class,
                            PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = config.lookupMarshaller(RuntimeException.class,
                            PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
        }

        /**
         * The handle is read before claimBuffer, so the request is fully consumed before the reply
         * output is claimed from it. The exception is written with the PolyglotExceptionReceiver
         * marshaller, matching the read in ProcessToProcessStartPoint.
         */
        static BinaryOutput getExecutionEventException(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            RuntimeException result = execution.getExecutionEventException(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller.write(out, result);
            return out;
        }

        /**
         * Same steps, writing the input values with the ValuesList marshaller after the handle has
         * been read.
         */
        static BinaryOutput getExecutionEventInputValues(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            List<Object> result = execution.getExecutionEventInputValues(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            listOfObjectWithValuesListMarshaller.write(out, result);
            return out;
        }

        /**
         * Same steps, writing the location with the SourceSectionReceiver marshaller.
         */
        static BinaryOutput getExecutionEventLocation(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            Object result = execution.getExecutionEventLocation(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            objectWithSourceSectionReceiverMarshaller.write(out, result);
            return out;
        }

        /**
         * Same steps, writing the return value with the ValueReceiver marshaller.
         */
        static BinaryOutput getExecutionEventReturnValue(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            Object result = execution.getExecutionEventReturnValue(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            objectWithValueReceiverMarshaller.write(out, result);
            return out;
        }

        /**
         * The name is written with writeString, which mirrors the readString in
         * ProcessToProcessStartPoint.getExecutionEventRootName.
         */
        static BinaryOutput getExecutionEventRootName(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            String result = execution.getExecutionEventRootName(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeString(result);
            return out;
        }

        /**
         * Writes the answer with writeBoolean; the sender reads it back with readBoolean.
         */
        static BinaryOutput isExecutionEventExpression(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            boolean result = execution.isExecutionEventExpression(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * Same as isExecutionEventExpression, writing the delegate's isExecutionEventRoot answer.
         */
        static BinaryOutput isExecutionEventRoot(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            boolean result = execution.isExecutionEventRoot(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * Same as isExecutionEventExpression, writing the delegate's isExecutionEventStatement
         * answer.
         */
        static BinaryOutput isExecutionEventStatement(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long id = in.readLong();
            Object res = ReferenceHandles.resolve(id, Object.class);
            AbstractPolyglotImpl.AbstractExecutionEventDispatch execution = ForeignExecutionEventDispatch.resolveForeignDelegate(res);
            Object receiver = ForeignExecutionEventDispatch.resolveReceiver(res);
            boolean result = execution.isExecutionEventStatement(receiver);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

    }

    /**
     * Caller side of the process path, chosen by create for ProcessPeer. Each override sends a
     * 12-byte request: a 4-byte int holding SERVICE_SCOPE ORed with the message id, then the
     * 8-byte peer handle. It waits for the reply and decodes it. The isolate is entered before the
     * request and left in finally.
     */
    private static final class ProcessToProcessStartPoint extends ForeignExecutionEventDispatch {
        /**
         * Shifts the looked-up service id into the high 16 bits, leaving the low 16 for the
         * message id; a service id of 3, for instance, gives 0x30000. It is computed once, when
         * the class initializes.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignExecutionEventDispatch.class) << 16;
        private static final BinaryMarshaller<List<Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;
        /**
         * Rebuilds exceptions that the receiving side reports as ForeignException.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            listOfObjectWithValuesListMarshaller = config.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = config.lookupMarshaller(Object.class,
                            PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = config.lookupMarshaller(RuntimeException.class,
                            PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Only passes polyglot on to ForeignExecutionEventDispatch; no state is kept here.
         */
        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * Expects receiver to be a ForeignObject whose peer is a ProcessPeer; any other receiver
         * fails at the casts below.
         */
        @Override
        public RuntimeException getExecutionEventException(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // 12 bytes is the int id plus the long handle written next, so the buffer is sized
                // for the whole request.
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                // With SERVICE_SCOPE 0x30000 and id 0 the int is 0x30000, and dispatch recovers 0
                // by masking the low 16 bits.
                outMessage.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_EXCEPTION_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    // handleIsolateDeath is expected to throw for a dead isolate. The
                    // AssertionError after it marks this path as unreachable and lets the compiler
                    // see that in is assigned whenever execution continues.
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    // The exception raised on the other side is rebuilt and thrown here in place
                    // of the reply.
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // Decoding happens outside the inner try, so a failure while reading the reply is
                // not caught as a ForeignException or an isolate death.
                return runtimeExceptionWithPolyglotExceptionReceiverMarshaller.read(isolate, in);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same request and error handling as getExecutionEventException, with
         * GET_EXECUTION_EVENT_INPUT_VALUES_ID and a reply decoded by the ValuesList marshaller.
         */
        @Override
        public List<Object> getExecutionEventInputValues(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                outMessage.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_INPUT_VALUES_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // The list is decoded with the isolate passed along, mirroring the write in
                // ProcessToProcessEndPoint.getExecutionEventInputValues.
                return listOfObjectWithValuesListMarshaller.read(isolate, in);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same request and error handling, with GET_EXECUTION_EVENT_LOCATION_ID and the
         * SourceSectionReceiver marshaller for the reply.
         */
        @Override
        public Object getExecutionEventLocation(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                outMessage.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_LOCATION_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                return objectWithSourceSectionReceiverMarshaller.read(isolate, in);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same request and error handling, with GET_EXECUTION_EVENT_RETURN_VALUE_ID and the
         * ValueReceiver marshaller for the reply.
         */
        @Override
        public Object getExecutionEventReturnValue(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                outMessage.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_RETURN_VALUE_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                return objectWithValueReceiverMarshaller.read(isolate, in);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same request and error handling; the reply is a plain string and needs no marshaller.
         */
        @Override
        public String getExecutionEventRootName(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                outMessage.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_ROOT_NAME_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the string written by writeString in
                // ProcessToProcessEndPoint.getExecutionEventRootName.
                return in.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same request and error handling; the reply holds a single boolean.
         */
        @Override
        public boolean isExecutionEventExpression(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                outMessage.writeInt(SERVICE_SCOPE | IS_EXECUTION_EVENT_EXPRESSION_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the boolean written by writeBoolean on the receiving side.
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same as isExecutionEventExpression, with IS_EXECUTION_EVENT_ROOT_ID.
         */
        @Override
        public boolean isExecutionEventRoot(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                outMessage.writeInt(SERVICE_SCOPE | IS_EXECUTION_EVENT_ROOT_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same as isExecutionEventExpression, with IS_EXECUTION_EVENT_STATEMENT_ID.
         */
        @Override
        public boolean isExecutionEventStatement(Object receiver) {
            ForeignObject fo = (ForeignObject) receiver;
            ProcessPeer peer = (ProcessPeer) fo.getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outMessage = BinaryOutput.ByteArrayBinaryOutput.create(12);
                outMessage.writeInt(SERVICE_SCOPE | IS_EXECUTION_EVENT_STATEMENT_ID);
                outMessage.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(outMessage);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

    }

}
