/*
 * Forwards the eight execution-event queries of ForeignExecutionEventDispatch from a caller to the
 * isolate that owns the event. The queries are the exception, input values, location, return
 * value, root name, and the expression, root and statement flags. There are two transports: JNI
 * native methods for a NativePeer and request/reply messages for a ProcessPeer, and create picks
 * the start point by peer type. Each start point enters the peer's isolate, sends the peer handle,
 * decodes the reply with a marshaller from PolyglotMarshallerConfig and leaves again. On the
 * owning side, the HSToNativeEndPoint entry points and the ProcessToProcessEndPoint methods turn
 * the handle back into a dispatch and a receiver, call the real query and encode its result.
 * Failures come back as ForeignException and are rethrown as the original exception, while a dead
 * isolate goes to AsCancelledPolyglotException.handleIsolateDeath.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI.JByteArray;
import graal.graalvm.jniutils.JNI.JClass;
import graal.graalvm.jniutils.JNI.JNIEnv;
import graal.graalvm.jniutils.JNI.JString;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.jniutils.JNIUtil;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.MarshallerConfig;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.NativeIsolateThread;
import graal.graalvm.nativebridge.NativePeer;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativebridge.TypeLiteral;
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.nativeimage.c.function.CEntryPoint;
import graal.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;
import graal.graalvm.nativeimage.c.type.CCharPointer;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractExecutionEventDispatch;
import graal.graalvm.word.WordFactory;

import java.util.List;

/**
 * This class provides methods that implement cross-isolate communication code for
 * {@link ForeignExecutionEventDispatch}.
 */
final class ForeignExecutionEventDispatchGen {

    /**
     * Message ids used only by the process transport, one per query. A start point ORs one into
     * SERVICE_SCOPE and dispatch matches it against the low 16 bits. Each id must therefore stay
     * unique, lie between 0 and 65535, and mean the same query on both the sending and the
     * receiving side.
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
     * Returns the start point for the transport named by peerType; peerType is compared with ==,
     * so only the exact NativePeer or ProcessPeer class is accepted.
     */
    static ForeignExecutionEventDispatch create(AbstractPolyglotImpl polyglot, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            // JNI transport: each query becomes a static native method call whose native side is
            // an HSToNativeEndPoint entry point.
            return new HSToNativeStartPoint(polyglot);
        }
        else if (peerType == ProcessPeer.class) {
            // Process transport: each query is encoded as an int header plus a long handle and
            // sent to the peer process, where dispatch routes it.
            return new ProcessToProcessStartPoint(polyglot);
        }
        // Any other peer class, including a subclass of NativePeer or ProcessPeer, is rejected
        // here instead of falling back to one of the transports.
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
    }

    /**
     * Caller side of the JNI transport. Each query has the same shape: read the NativePeer from
     * the ForeignObject receiver, enter its isolate, call the matching native method with the
     * isolate thread id and peer handle, decode the reply if it is a byte array, and leave the
     * isolate thread on every exit path.
     */
    private static final class HSToNativeStartPoint extends ForeignExecutionEventDispatch {

        /**
         * Static marshallers, resolved once when the class is initialized and shared by every
         * instance. The annotation class passed in each lookup selects the encoding, which is why
         * two distinct marshallers exist for the plain type Object.
         */
        private static final BinaryMarshaller<java.util.List<java.lang.Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            // All lookups use the single PolyglotMarshallerConfig instance, so this side and the
            // end points decode with matching marshallers for each result kind.
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            // The anonymous TypeLiteral subclass keeps the generic type List<Object>, which a
            // plain class literal would erase to List.
            listOfObjectWithValuesListMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.RuntimeException.class, PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
            // Looked up without an annotation; it is used only to rebuild exceptions that the
            // other isolate reports through ForeignException.
            throwableMarshaller = marshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        /**
         * Holds no per-instance state of its own; the polyglot instance goes to the
         * ForeignExecutionEventDispatch constructor.
         */
        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        @Override
        @SuppressWarnings("deprecation")
        public java.lang.RuntimeException getExecutionEventException(java.lang.Object impl) {
            // The casts throw ClassCastException if impl is not a ForeignObject or its peer is not
            // a NativePeer; create only installs this class for NativePeer.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                // enter can itself throw IsolateDeathException, which is why the death handler
                // sits in the outer try, outside the inner try that owns leave.
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    // The isolate thread id selects the thread in the target isolate and the
                    // handle names the event there. The bytes come from
                    // HSToNativeEndPoint.getExecutionEventException, written with the same
                    // marshaller kind used below.
                    byte[] endPointResult = getExecutionEventException0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    // The reply is a plain Java byte array, so it is wrapped directly with no
                    // further copying step on this side.
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // The isolate is passed to the marshaller so that values which refer to
                    // objects in that isolate can be rebuilt against it.
                    return runtimeExceptionWithPolyglotExceptionReceiverMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    // Rebuilds the exception raised in the other isolate with throwableMarshaller
                    // and throws it. The outer throw only satisfies the compiler, because
                    // throwOriginalException is used as if it never returns normally.
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    // Runs on success, on ForeignException and on any other throwable, so an
                    // entered isolate thread is always left again once the call is over.
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // Turns the isolate's death into a cancellation for this event object; the catch
                // also covers deaths reported from inside the inner block.
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                // Reached only if handleIsolateDeath returns normally. It gives the method an exit
                // path that the compiler accepts without a return value.
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same enter, call and leave pattern as getExecutionEventException; the reply bytes are
         * decoded as a list of values with the ValuesList marshaller.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.util.List<java.lang.Object> getExecutionEventInputValues(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    // The native side builds this byte array from the list written by
                    // listOfObjectWithValuesListMarshaller, so both sides must use the same
                    // marshaller kind.
                    byte[] endPointResult = getExecutionEventInputValues0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // An empty list and a list of any length both travel through the same single
                    // byte array; the marshaller encodes the length itself.
                    return listOfObjectWithValuesListMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same enter, call and leave pattern; the location reply is decoded with the
         * SourceSectionReceiver marshaller, which builds the result against nativeIsolate.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.lang.Object getExecutionEventLocation(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    byte[] endPointResult = getExecutionEventLocation0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // Here Object is decoded with the SourceSectionReceiver variant, not with the
                    // ValueReceiver variant that the return-value query uses.
                    return objectWithSourceSectionReceiverMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same enter, call and leave pattern; the return value is decoded with the ValueReceiver
         * marshaller.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.lang.Object getExecutionEventReturnValue(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    byte[] endPointResult = getExecutionEventReturnValue0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // The end point must encode the value with objectWithValueReceiverMarshaller,
                    // or these bytes would be misread.
                    return objectWithValueReceiverMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same pattern, but the native method returns a Java String directly through JNI, so no
         * byte array or marshaller is involved on this path.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.lang.String getExecutionEventRootName(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    // The string object was created in this VM by JNIUtil.createHSString on the
                    // native side and is returned here as it arrives.
                    return getExecutionEventRootName0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Boolean queries return a JNI boolean directly; only failures need a marshaller, and that
         * is throwableMarshaller.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean isExecutionEventExpression(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    // If the native side raised an exception, its false return value is never
                    // seen, because the pending ForeignException is caught below.
                    return isExecutionEventExpression0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same direct boolean path as isExecutionEventExpression, asking whether the event is a
         * root event.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean isExecutionEventRoot(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    return isExecutionEventRoot0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same direct boolean path as isExecutionEventExpression, asking whether the event is a
         * statement event.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean isExecutionEventStatement(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {

                    return isExecutionEventStatement0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The native methods are bound by JNI symbol name to the CEntryPoint methods in
         * HSToNativeEndPoint, so renaming either a method or this class breaks the binding.
         */
        private static native byte[] getExecutionEventException0(long isolateThreadId, long dispatchHandle);

        private static native byte[] getExecutionEventInputValues0(long isolateThreadId, long dispatchHandle);

        private static native byte[] getExecutionEventLocation0(long isolateThreadId, long dispatchHandle);

        private static native byte[] getExecutionEventReturnValue0(long isolateThreadId, long dispatchHandle);

        /**
         * Returns a Java String produced on the native side, unlike the byte-array replies used
         * for the marshalled results.
         */
        private static native java.lang.String getExecutionEventRootName0(long isolateThreadId, long dispatchHandle);

        /**
         * The three flag queries share this (isolateThreadId, dispatchHandle) signature and return
         * a JNI boolean.
         */
        private static native boolean isExecutionEventExpression0(long isolateThreadId, long dispatchHandle);

        private static native boolean isExecutionEventRoot0(long isolateThreadId, long dispatchHandle);

        private static native boolean isExecutionEventStatement0(long isolateThreadId, long dispatchHandle);
    }

    /**
     * Native-isolate side of the JNI transport. Each entry point resolves the dispatch handle,
     * runs the real query, and returns the result as a JNI value: a byte array, a string or a
     * boolean. If the query fails, the throwable is raised as a pending JNI exception instead.
     */
    @SuppressWarnings({"unused", "try"})
    private static final class HSToNativeEndPoint {

        // Same lookups as the start point, so each result kind is written with the marshaller that
        // the start point uses to read it.
        private static final BinaryMarshaller<java.util.List<java.lang.Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            listOfObjectWithValuesListMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.RuntimeException.class, PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        // The entry point name is the JNI symbol for
        // HSToNativeStartPoint.getExecutionEventException0, with _00024 standing for the '$' of
        // the nested class name under the JNI naming rules. include makes the entry point depend
        // on PolyglotIsolateGuestFeatureEnabled.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventException0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getExecutionEventException(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            // The scope is kept in a local opened before the try, so the result stored in it can
            // still be read after the try-with-resources block has closed it.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventException", jniEnv);
            try (JNIMethodScope sc = scope) {
                // The handle is the long the caller took from NativePeer.getHandle, resolved here
                // to the object registered under it.
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                // The same resolved object yields both the dispatch that answers the query and the
                // receiver passed to it.
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                // Reserves a 256-byte buffer on the native stack, so most replies can be encoded
                // without allocating any memory.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                // Runs the real query; any throwable it raises skips encoding and goes straight to
                // the catch block.
                RuntimeException endPointResult = dispatch.getExecutionEventException(receiverObject);

                // The estimate decides which buffer is used; the bytes actually written are
                // measured again after the write.
                int marshalledResultSizeEstimate = runtimeExceptionWithPolyglotExceptionReceiverMarshaller.inferSize(endPointResult);
                // An estimate above 256 allocates a native buffer of exactly that size, while 256
                // or less uses the stack buffer. For example, 300 allocates 300 bytes and 256 uses
                // the stack. The try-with-resources closes whichever output was chosen.
                try (BinaryOutput.CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                                : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    runtimeExceptionWithPolyglotExceptionReceiverMarshaller.write(marshalledResultOutput, endPointResult);
                    // getPosition is the count of bytes written, which can differ from the
                    // estimate that was used to pick the buffer.
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    // The Java array is sized to the bytes written, not to the buffer capacity, so
                    // the caller reads no trailing bytes.
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    // Copies those bytes from the native buffer into the Java array. The copy must
                    // finish before the output is closed, since a freshly allocated buffer is
                    // released when it closes.
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    // The JNI array reference is stored in the scope, and the method returns it
                    // from there after the block ends.
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                // Wraps the throwable with throwableMarshaller and raises it through JNI. On the
                // calling side it appears as the ForeignException that the start point rethrows as
                // the original exception.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // With an exception pending, the returned array is a null pointer and is not meant
                // to be read by the caller.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            // Returns whatever was stored: the filled array on success, or the null pointer after
            // a failure.
            return (JByteArray) scope.getObjectResult();
        }

        // JNI entry for getExecutionEventInputValues0. It encodes the value list with the
        // ValuesList marshaller, using the same stack or allocated buffer choice and copy steps as
        // getExecutionEventException.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventInputValues0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getExecutionEventInputValues(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventInputValues", jniEnv);
            try (JNIMethodScope sc = scope) {
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                // The stack buffer is reserved before the query runs, but it is only written to
                // when the estimate is 256 bytes or less.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                List<Object> endPointResult = dispatch.getExecutionEventInputValues(receiverObject);

                // For a list, the estimate grows with the number and size of its elements, so long
                // lists take the allocated-buffer branch.
                int marshalledResultSizeEstimate = listOfObjectWithValuesListMarshaller.inferSize(endPointResult);
                try (BinaryOutput.CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                                : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    listOfObjectWithValuesListMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    // An empty list still produces an array holding whatever the marshaller writes
                    // for a zero-length list.
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        // JNI entry for getExecutionEventLocation0. It encodes the location with the
        // SourceSectionReceiver marshaller and uses the same buffer and copy steps.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventLocation0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getExecutionEventLocation(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventLocation", jniEnv);
            try (JNIMethodScope sc = scope) {
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                CCharPointer staticMarshallBuffer = StackValue.get(256);
                java.lang.Object endPointResult = dispatch.getExecutionEventLocation(receiverObject);

                // Must use the same SourceSectionReceiver variant that
                // HSToNativeStartPoint.getExecutionEventLocation reads with.
                int marshalledResultSizeEstimate = objectWithSourceSectionReceiverMarshaller.inferSize(endPointResult);
                try (BinaryOutput.CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                                : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    objectWithSourceSectionReceiverMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        // JNI entry for getExecutionEventReturnValue0. It encodes the value with the ValueReceiver
        // marshaller and uses the same buffer and copy steps.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventReturnValue0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getExecutionEventReturnValue(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventReturnValue", jniEnv);
            try (JNIMethodScope sc = scope) {
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                CCharPointer staticMarshallBuffer = StackValue.get(256);
                java.lang.Object endPointResult = dispatch.getExecutionEventReturnValue(receiverObject);

                // Uses the ValueReceiver variant to match
                // HSToNativeStartPoint.getExecutionEventReturnValue.
                int marshalledResultSizeEstimate = objectWithValueReceiverMarshaller.inferSize(endPointResult);
                try (BinaryOutput.CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                                : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    objectWithValueReceiverMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        // JNI entry for getExecutionEventRootName0. The string is turned into a Java string
        // through JNI instead of being marshalled into bytes.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_getExecutionEventRootName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getExecutionEventRootName(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::getExecutionEventRootName", jniEnv);
            try (JNIMethodScope sc = scope) {
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                // The root name is passed as it comes back from the dispatch; this method does not
                // check it for null.
                String endPointResult = dispatch.getExecutionEventRootName(receiverObject);

                // createHSString makes a string object in the calling VM from endPointResult, and
                // that object's reference becomes the JNI result.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // As in the byte-array entries, a failure leaves a pending exception and a null
                // pointer as the result.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        // JNI entry for isExecutionEventExpression0. A primitive boolean needs no stored object
        // result, so the scope is opened directly in the try-with-resources.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_isExecutionEventExpression0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isExecutionEventExpression(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            // The scope closes before the catch block runs, so raising the exception through JNI
            // happens outside it.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::isExecutionEventExpression", jniEnv)) {
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                boolean endPointResult = dispatch.isExecutionEventExpression(receiverObject);

                // The boolean is returned straight to JNI with no encoding step.
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
            // Reached only after a failure has been raised through JNI; the caller sees the
            // pending exception, not this false.
            return false;
        }

        // JNI entry for isExecutionEventRoot0, built like isExecutionEventExpression: resolve the
        // handle, query, and return the boolean or raise the failure.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_isExecutionEventRoot0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isExecutionEventRoot(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::isExecutionEventRoot", jniEnv)) {
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                boolean endPointResult = dispatch.isExecutionEventRoot(receiverObject);

                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
            // The placeholder return after a raised failure, as in isExecutionEventExpression.
            return false;
        }

        // JNI entry for isExecutionEventStatement0, built like isExecutionEventExpression.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignExecutionEventDispatchGen_00024HSToNativeStartPoint_isExecutionEventStatement0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isExecutionEventStatement(JNIEnv jniEnv, JClass jniClazz, @IsolateThreadContext long isolateThread, long dispatchHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionEventDispatchGen::isExecutionEventStatement", jniEnv)) {
                java.lang.Object dispatchObject = ReferenceHandles.resolve(dispatchHandle, java.lang.Object.class);
                AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
                java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

                boolean endPointResult = dispatch.isExecutionEventStatement(receiverObject);

                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
            // The placeholder return after a raised failure, as in isExecutionEventExpression.
            return false;
        }
    }

    /**
     * Caller side of the process transport. Each query writes a 12-byte request made of a header
     * and the peer handle, sends it and blocks for the reply. It then decodes the reply with the
     * marshaller or primitive read matching the query, and leaves the isolate thread on every
     * path.
     */
    private static final class ProcessToProcessStartPoint extends ForeignExecutionEventDispatch {

        /**
         * The service id moves into the upper 16 bits, leaving the low 16 bits for the message id.
         * For a service id of 3 the scope is 0x30000, and the location query sends 0x30000 | 2 =
         * 0x30002. A service id of 32768 or more would reach the sign bit of the int.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignExecutionEventDispatch.class) << 16;

        /**
         * Same marshaller set as the JNI start point, so a given result kind decodes the same way
         * whichever transport carried it.
         */
        private static final BinaryMarshaller<java.util.List<java.lang.Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            listOfObjectWithValuesListMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.RuntimeException.class, PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        /**
         * As with HSToNativeStartPoint, all state is static or held by the superclass.
         */
        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        @Override
        @SuppressWarnings("deprecation")
        public java.lang.RuntimeException getExecutionEventException(java.lang.Object impl) {
            // The casts throw ClassCastException unless impl is a ForeignObject whose peer is a
            // ProcessPeer.
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                // enter can throw IsolateDeathException, and the outer catch turns that into a
                // cancellation just as the JNI path does.
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    // 12 bytes: a 4-byte int header plus the 8-byte long handle, so the request
                    // never needs to grow.
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // The header carries both the service scope and the query id, and the
                    // receiving side routes on it before this handle is read.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_EXCEPTION_ID);
                    // The handle is the only argument. On the other side, ProcessToProcessEndPoint
                    // reads it back with readLong right after the header.
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        // Blocks until the peer answers; the reply is returned as a BinaryInput,
                        // positioned for reading the result.
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // Only failures reported by sendAndReceive are converted here, rebuilding
                        // the remote exception with throwableMarshaller.
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // Decoding runs outside the inner try, after a successful exchange, and reads
                    // the reply written by ProcessToProcessEndPoint.getExecutionEventException.
                    return runtimeExceptionWithPolyglotExceptionReceiverMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    // The isolate thread is left on every path, including a failed send and a
                    // failed decode.
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // Routes isolate death to the same cancellation handling that the JNI start point
                // uses.
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout with GET_EXECUTION_EVENT_INPUT_VALUES_ID; the reply is decoded as a
         * list of values with the ValuesList marshaller.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.util.List<java.lang.Object> getExecutionEventInputValues(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_INPUT_VALUES_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The list is read against processIsolate, so values that refer to the remote
                    // side are rebuilt for that isolate.
                    return listOfObjectWithValuesListMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout with GET_EXECUTION_EVENT_LOCATION_ID; the reply is decoded with the
         * SourceSectionReceiver marshaller.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.lang.Object getExecutionEventLocation(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_LOCATION_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // Must match the marshaller variant that
                    // ProcessToProcessEndPoint.getExecutionEventLocation writes with.
                    return objectWithSourceSectionReceiverMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout with GET_EXECUTION_EVENT_RETURN_VALUE_ID; the reply is decoded with
         * the ValueReceiver marshaller.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.lang.Object getExecutionEventReturnValue(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_RETURN_VALUE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // Must match the marshaller variant that
                    // ProcessToProcessEndPoint.getExecutionEventReturnValue writes with.
                    return objectWithValueReceiverMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout with GET_EXECUTION_EVENT_ROOT_NAME_ID. The reply holds a single
         * string, written by writeString on the other side.
         */
        @Override
        @SuppressWarnings("deprecation")
        public java.lang.String getExecutionEventRootName(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_EXECUTION_EVENT_ROOT_NAME_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // readString must mirror the writeString call in
                    // ProcessToProcessEndPoint.getExecutionEventRootName.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout with IS_EXECUTION_EVENT_EXPRESSION_ID. The reply holds a single
         * boolean.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean isExecutionEventExpression(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_EXECUTION_EVENT_EXPRESSION_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // readBoolean mirrors the writeBoolean in the matching end point method.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout with IS_EXECUTION_EVENT_ROOT_ID. The reply holds a single boolean.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean isExecutionEventRoot(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_EXECUTION_EVENT_ROOT_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout with IS_EXECUTION_EVENT_STATEMENT_ID. The reply holds a single
         * boolean.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean isExecutionEventStatement(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {

                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_EXECUTION_EVENT_STATEMENT_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                ForeignExecutionEventDispatch.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    /**
     * Receiving side of the process transport: routes an incoming message to the
     * ProcessToProcessEndPoint method for its query id. Any throwable from that method, or the one
     * raised here, propagates to this method's caller.
     */
    @SuppressWarnings({"unused", "try"})
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        // Only the low 16 bits are compared, so the service scope ORed in by the sender is
        // ignored. For example, 0x30005 selects IS_EXECUTION_EVENT_EXPRESSION_ID.
        switch (messageId & 0xFFFF) {
            case GET_EXECUTION_EVENT_EXCEPTION_ID :
                return ProcessToProcessEndPoint.getExecutionEventException(processIsolate, binaryInput);
            case GET_EXECUTION_EVENT_INPUT_VALUES_ID :
                return ProcessToProcessEndPoint.getExecutionEventInputValues(processIsolate, binaryInput);
            case GET_EXECUTION_EVENT_LOCATION_ID :
                return ProcessToProcessEndPoint.getExecutionEventLocation(processIsolate, binaryInput);
            case GET_EXECUTION_EVENT_RETURN_VALUE_ID :
                return ProcessToProcessEndPoint.getExecutionEventReturnValue(processIsolate, binaryInput);
            case GET_EXECUTION_EVENT_ROOT_NAME_ID :
                return ProcessToProcessEndPoint.getExecutionEventRootName(processIsolate, binaryInput);
            case IS_EXECUTION_EVENT_EXPRESSION_ID :
                return ProcessToProcessEndPoint.isExecutionEventExpression(processIsolate, binaryInput);
            case IS_EXECUTION_EVENT_ROOT_ID :
                return ProcessToProcessEndPoint.isExecutionEventRoot(processIsolate, binaryInput);
            case IS_EXECUTION_EVENT_STATEMENT_ID :
                return ProcessToProcessEndPoint.isExecutionEventStatement(processIsolate, binaryInput);
            default :
                // The message text shows the full messageId, service bits included. For example,
                // 0x30009 is reported as 196617.
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    /**
     * Owning side of the process transport. Each method reads the handle from the request, runs
     * the real query, and writes the result into an output built from the request's buffer for the
     * reply.
     */
    @SuppressWarnings({"unused", "try"})
    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<java.util.List<java.lang.Object>> listOfObjectWithValuesListMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithSourceSectionReceiverMarshaller;
        private static final BinaryMarshaller<java.lang.Object> objectWithValueReceiverMarshaller;
        // There is no throwableMarshaller here: failures are not encoded by these methods but
        // propagate as thrown through dispatch.
        private static final BinaryMarshaller<java.lang.RuntimeException> runtimeExceptionWithPolyglotExceptionReceiverMarshaller;

        static {
            // The four lookups match those of ProcessToProcessStartPoint, so each reply decodes
            // with the marshaller that wrote it.
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            listOfObjectWithValuesListMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<List<Object>>() {
            }, PolyglotMarshallerConfig.ValuesList.class);
            objectWithSourceSectionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.SourceSectionReceiver.class);
            objectWithValueReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller = marshallerConfig.lookupMarshaller(java.lang.RuntimeException.class, PolyglotMarshallerConfig.PolyglotExceptionReceiver.class);
        }

        // The header was consumed before dispatch was called, so the next field in binaryInput is
        // the long handle the start point wrote.
        static BinaryOutput getExecutionEventException(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            // Resolves the handle to the object registered under it in this process; the handle is
            // the only field this method reads.
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            // Runs the real query; if it throws, nothing is written and the throwable leaves
            // through dispatch.
            RuntimeException endPointResult = dispatch.getExecutionEventException(receiverObject);

            // The reply output comes from the request's buffer through claimBuffer, so every read
            // from binaryInput has to happen before this line.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // Written with the same PolyglotExceptionReceiver variant that
            // ProcessToProcessStartPoint.getExecutionEventException reads with.
            runtimeExceptionWithPolyglotExceptionReceiverMarshaller.write(binaryOutput, endPointResult);
            // The caller of dispatch sends this output back as the reply to the waiting
            // sendAndReceive.
            return binaryOutput;
        }

        // Same handle, query and reply steps as getExecutionEventException, with the list written
        // by the ValuesList marshaller.
        static BinaryOutput getExecutionEventInputValues(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            List<Object> endPointResult = dispatch.getExecutionEventInputValues(receiverObject);

            // The request is fully read by this point, because the handle was read before the
            // query ran.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            listOfObjectWithValuesListMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        // Same steps, with the location written by the SourceSectionReceiver marshaller.
        static BinaryOutput getExecutionEventLocation(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            java.lang.Object endPointResult = dispatch.getExecutionEventLocation(receiverObject);

            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            objectWithSourceSectionReceiverMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        // Same steps, with the return value written by the ValueReceiver marshaller.
        static BinaryOutput getExecutionEventReturnValue(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            java.lang.Object endPointResult = dispatch.getExecutionEventReturnValue(receiverObject);

            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            objectWithValueReceiverMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        // Same steps, with the root name written as a single string in place of a marshalled
        // value.
        static BinaryOutput getExecutionEventRootName(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            String endPointResult = dispatch.getExecutionEventRootName(receiverObject);

            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // writeString pairs with the readString in
            // ProcessToProcessStartPoint.getExecutionEventRootName.
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        // Same steps, with the expression flag written as a single boolean.
        static BinaryOutput isExecutionEventExpression(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            boolean endPointResult = dispatch.isExecutionEventExpression(receiverObject);

            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // writeBoolean pairs with the readBoolean in the start point, so the reply is exactly
            // that one value.
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        // Same steps, with the root flag written as a single boolean.
        static BinaryOutput isExecutionEventRoot(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            boolean endPointResult = dispatch.isExecutionEventRoot(receiverObject);

            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        // Same steps, with the statement flag written as a single boolean.
        static BinaryOutput isExecutionEventStatement(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object dispatchObject = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractExecutionEventDispatch dispatch = ForeignExecutionEventDispatch.resolveForeignDelegate(dispatchObject);
            java.lang.Object receiverObject = ForeignExecutionEventDispatch.resolveReceiver(dispatchObject);

            boolean endPointResult = dispatch.isExecutionEventStatement(receiverObject);

            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }
    }
}
