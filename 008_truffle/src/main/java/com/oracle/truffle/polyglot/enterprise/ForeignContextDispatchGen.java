/*
 * Lets a host run context operations on a polyglot context that lives elsewhere: either in a
 * native-image isolate reached over JNI, or in another process reached by binary messages. create
 * picks a start-point implementation from the peer class. Each start-point method unwraps the
 * receiver's peer, enters the isolate, sends the peer handle plus any arguments, and decodes any
 * result. It rethrows remote failures as the original exception and leaves the isolate thread in a
 * finally block. On the far side, the JNI entry points, or dispatch with ProcessToProcessEndPoint,
 * resolve the handle to a GuestContext and find the delegate dispatch and the unwrapped receiver.
 * They then invoke the same AbstractContextDispatch operation. Both sides must agree on method
 * ids, field order and marshaller lookups, or messages decode wrongly.
 */
package com.oracle.truffle.polyglot.enterprise;

import static org.graalvm.jniutils.JNIUtil.NewByteArray;
import static org.graalvm.jniutils.JNIUtil.SetByteArrayRegion;
import static org.graalvm.word.WordFactory.nullPointer;

import java.time.Duration;

import org.graalvm.jniutils.JNI.JByteArray;
import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JString;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.HSIsolate;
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
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.UnmanagedMemory;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractContextDispatch;

/**
 * Holds the operation ids shared by the process channel and four nested types. The two start
 * points run on the host that holds the ForeignObject. The two end points run where the
 * GuestContext lives and carry out the operation.
 */
final class ForeignContextDispatchGen {
    /**
     * Method ids 0 through 9, one per operation. The process start point ORs them into the low 16
     * bits of each message header, and dispatch matches the same values. Both sides must agree on
     * each number, so renumbering here changes the message format.
     */
    private static final int CLOSE_IMPL_ID = 0;
    private static final int EXPLICIT_ENTER_IMPL_ID = 1;
    private static final int EXPLICIT_LEAVE_IMPL_ID = 2;
    private static final int GET_BINDINGS_IMPL_ID = 3;
    private static final int GET_POLYGLOT_BINDINGS_ID = 4;
    private static final int INITIALIZE_LANGUAGE_IMPL_ID = 5;
    private static final int INTERRUPT_ID = 6;
    private static final int ON_CONTEXT_COLLECTED_IMPL_ID = 7;
    private static final int RESET_LIMITS_ID = 8;
    private static final int SAFEPOINT_ID = 9;

    /**
     * Chooses the start point by exact class identity: NativePeer selects the JNI path and
     * ProcessPeer the message path. Any other class, including a subclass of either, reaches the
     * IllegalArgumentException, which names the class.
     */
    static ForeignContextDispatch create(EnterprisePolyglotImpl impl, Class<? extends Peer> peerClass) {
        if (peerClass == NativePeer.class) {
            return new HSToNativeStartPoint(impl);
        } else if (peerClass == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(impl);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerClass));
        }
    }

    /**
     * Host-side start point for contexts in a native-image isolate. Each operation enters the
     * peer's isolate and calls a static native method with the isolate thread id and the peer
     * handle. It leaves in a finally block, so the entered thread is released whether the call
     * returns or throws.
     */
    private static final class HSToNativeStartPoint extends ForeignContextDispatch {
        private static final BinaryMarshaller<Duration> durationMarshaller;
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            durationMarshaller = config.lookupMarshaller(Duration.class);
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        HSToNativeStartPoint(EnterprisePolyglotImpl polyglot) {
            super(polyglot);
        }

        @Override
        void closeImpl(Object receiver, boolean cancelIfExecuting) {
            // The receiver must be a ForeignObject whose peer is a NativePeer; otherwise the casts
            // throw ClassCastException before any isolate is entered. The peer supplies both the
            // isolate to enter and the handle that the end point resolves back to a GuestContext.
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            // enter() sits before the try, so leave() in the finally runs only for a thread that
            // was actually entered.
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                closeImpl0(isolateThread.getIsolateThreadId(), peer.getHandle(), cancelIfExecuting);
            } catch (ForeignException foreignException) {
                // throwOriginalException rebuilds the exception thrown inside the isolate, using
                // throwableMarshaller. Writing it as a throw statement tells the compiler this
                // path never falls through to the finally with a missing result.
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void explicitEnterImpl(Object receiver) {
            // Same enter, call and leave sequence as closeImpl, but only the handle crosses the
            // boundary. explicitLeaveImpl below mirrors it exactly.
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                explicitEnterImpl0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void explicitLeaveImpl(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                explicitLeaveImpl0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Object getBindingsImpl(Object receiver, String languageId) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // The isolate returns the bindings object already serialized as a Java byte array.
                // The bytes are wrapped as input and decoded by the same marshaller the end point
                // wrote them with, resolving references against this isolate.
                byte[] serialized = getBindingsImpl0(isolateThread.getIsolateThreadId(), peer.getHandle(), languageId);
                BinaryInput input = BinaryInput.create(serialized);
                return objectWithValueReceiverMarshaller.read(isolate, input);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public Object getPolyglotBindings(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // Same byte-array round trip as getBindingsImpl, but with no language id argument.
                byte[] serialized = getPolyglotBindings0(isolateThread.getIsolateThreadId(), peer.getHandle());
                BinaryInput input = BinaryInput.create(serialized);
                return objectWithValueReceiverMarshaller.read(isolate, input);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        boolean initializeLanguageImpl(Object receiver, String languageId) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // The boolean comes back directly as the JNI return value, so no decoding step is
                // needed, unlike the bindings calls.
                return initializeLanguageImpl0(isolateThread.getIsolateThreadId(), peer.getHandle(), languageId);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public boolean interrupt(Object receiver, Duration duration) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // The duration is serialized on the host into a byte array sized by inferSize
                // before the native call. The end point copies those bytes out of the array and
                // decodes them with its own Duration marshaller, so both lookups must match.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(durationMarshaller.inferSize(duration));
                durationMarshaller.write(output, duration);
                return interrupt0(isolateThread.getIsolateThreadId(), peer.getHandle(), output.getArray());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void onContextCollectedImpl(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // No result is returned. A failure inside the isolate still surfaces here as the
                // rebuilt original exception. resetLimits and safepoint below follow the same
                // shape.
                onContextCollectedImpl0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public void resetLimits(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                resetLimits0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public void safepoint(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                safepoint0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Native declarations linked by JNI name to the entry points in HSToNativeEndPoint. The
         * isolate thread id chooses the isolate thread the entry point runs on. The handle
         * identifies the GuestContext inside that isolate.
         */
        private static native void closeImpl0(long isolateThreadId, long handle, boolean cancelIfExecuting);

        private static native void explicitEnterImpl0(long isolateThreadId, long handle);

        private static native void explicitLeaveImpl0(long isolateThreadId, long handle);

        private static native byte[] getBindingsImpl0(long isolateThreadId, long handle, String languageId);

        private static native byte[] getPolyglotBindings0(long isolateThreadId, long handle);

        private static native boolean initializeLanguageImpl0(long isolateThreadId, long handle, String languageId);

        private static native boolean interrupt0(long isolateThreadId, long handle, byte[] durationBytes);

        private static native void onContextCollectedImpl0(long isolateThreadId, long handle);

        private static native void resetLimits0(long isolateThreadId, long handle);

        private static native void safepoint0(long isolateThreadId, long handle);
    }

    /**
     * Isolate-side JNI entry points matching the native methods of HSToNativeStartPoint. Each one
     * resolves the handle to a GuestContext, then fetches the delegate dispatch and the unwrapped
     * receiver through ForeignContextDispatch, and invokes the same operation. Any Throwable is
     * wrapped as a ForeignException and raised in the calling JVM through JNI instead of escaping
     * the entry point.
     */
    private static final class HSToNativeEndPoint {
        private static final BinaryMarshaller<Duration> durationMarshaller;
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            durationMarshaller = config.lookupMarshaller(Duration.class);
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * The entry point name follows JNI native method mangling for
         * HSToNativeStartPoint.closeImpl0, where _00024 encodes the dollar sign of the nested
         * class name. Renaming the native method or either class breaks the link. The include
         * condition ties the entry point to PolyglotIsolateGuestFeatureEnabled.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_closeImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void closeImpl(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle, boolean cancelIfExecuting) {
            // The method scope is labeled with this operation and stays open for the whole call;
            // try-with-resources closes it. A Throwable from any step, including resolving an
            // unknown handle, ends up in the catch below.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::closeImpl", env)) {
                // Resolution order matters: the handle gives the GuestContext, which gives the
                // delegate dispatch, and the receiver object that the delegate expects comes last.
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                impl.close(target, cancelIfExecuting);
            } catch (Throwable t) {
                // The Throwable is converted with the shared Throwable marshaller and thrown
                // through JNI. The entry point then returns normally, and the JVM raises the
                // pending exception when the native method returns.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_explicitEnterImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void explicitEnterImpl(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::explicitEnterImpl", env)) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                impl.explicitEnter(target);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_explicitLeaveImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void explicitLeaveImpl(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::explicitLeaveImpl", env)) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                impl.explicitLeave(target);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_getBindingsImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getBindingsImpl(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle, JString languageId) {
            // The scope is kept in its own variable because the result is stored in it inside the
            // try. It is then read again after try-with-resources has closed it through scopeCopy.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::getBindingsImpl", env);
            try (JNIMethodScope scopeCopy = scope) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                // A 256-byte stack buffer is reserved before the delegate call so that small
                // results need no heap allocation.
                CCharPointer stackBytes = StackValue.get(256);
                // The JString language id is converted to a Java String inside this isolate before
                // the delegate sees it.
                Object message = impl.getBindings(target, JNIUtil.createString(env, languageId));
                // inferSize chooses the buffer. An inferred size of 100 bytes uses the 256-byte
                // stack buffer. An inferred size of 1000 bytes creates a CCharPointerBinaryOutput
                // of 1000 bytes, which the try-with-resources closes.
                int messageSize = objectWithValueReceiverMarshaller.inferSize(message);
                try (BinaryOutput.CCharPointerBinaryOutput output = messageSize > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(messageSize) : BinaryOutput.create(stackBytes, 256, false)) {
                    objectWithValueReceiverMarshaller.write(output, message);
                    // The written position, not the inferred size, sets the length of the Java
                    // byte array. So only the bytes actually produced are copied into it.
                    int size = output.getPosition();
                    JByteArray res = NewByteArray(env, size);
                    SetByteArrayRegion(env, res, 0, size, output.getAddress());
                    // NewByteArray gives a JNI local reference. It is recorded as the scope's
                    // object result and returned after the scope has closed.
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                // After the exception is raised through JNI, the object result is set to a null
                // pointer, so no array is handed back alongside the pending exception.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult(nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_getPolyglotBindings0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getPolyglotBindings(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle) {
            // Mirrors getBindingsImpl: the same 256-byte stack threshold, the same marshaller and
            // the same handling of the result through the scope, but with no language id to
            // convert.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::getPolyglotBindings", env);
            try (JNIMethodScope scopeCopy = scope) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                CCharPointer stackBytes = StackValue.get(256);
                Object message = impl.getPolyglotBindings(target);
                int messageSize = objectWithValueReceiverMarshaller.inferSize(message);
                try (BinaryOutput.CCharPointerBinaryOutput output = messageSize > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(messageSize) : BinaryOutput.create(stackBytes, 256, false)) {
                    objectWithValueReceiverMarshaller.write(output, message);
                    int size = output.getPosition();
                    JByteArray res = NewByteArray(env, size);
                    SetByteArrayRegion(env, res, 0, size, output.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult(nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_initializeLanguageImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean initializeLanguageImpl(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle, JString languageId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::initializeLanguageImpl", env)) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                // The language id string is converted inside this isolate, and the delegate's
                // boolean goes straight back as the JNI return value.
                boolean result = impl.initializeLanguage(target, JNIUtil.createString(env, languageId));
                return result;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_interrupt0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean interrupt(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle, JByteArray durationBytes) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::interrupt", env)) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                // The serialized duration is copied from the Java array into native memory. Arrays
                // up to 256 bytes use the stack buffer; larger ones get a malloc block of exactly
                // their length. For example, a 12-byte array lands on the stack, while a 300-byte
                // array gets a 300-byte malloc block.
                CCharPointer stackBytes = StackValue.get(256);
                int durationSize = JNIUtil.GetArrayLength(env, durationBytes);
                CCharPointer durationBuffer = durationSize > 256 ? (CCharPointer) UnmanagedMemory.malloc(durationSize) : stackBytes;
                try {
                    JNIUtil.GetByteArrayRegion(env, durationBytes, 0, durationSize, durationBuffer);
                    BinaryInput input = BinaryInput.create(durationBuffer, durationSize);
                    // The duration is decoded against the isolate object from HSIsolate.get(), not
                    // against a ProcessIsolate as on the process path.
                    HSIsolate heap = HSIsolate.get();
                    Duration duration = durationMarshaller.read(heap, input);
                    boolean result = impl.interrupt(target, duration);
                    return result;
                } finally {
                    // Only a malloc'd buffer is freed; the stack buffer goes away with the frame.
                    // This finally runs before the outer catch, so the memory is released even
                    // when reading, decoding or the interrupt throws.
                    if (durationBuffer != stackBytes) {
                        UnmanagedMemory.free(durationBuffer);
                    }
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_onContextCollectedImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void onContextCollectedImpl(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::onContextCollectedImpl", env)) {
                // Same resolve-and-delegate shape as the other void entry points, with only the
                // handle as input and no result. resetLimits and safepoint below are identical
                // apart from the operation called.
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                impl.onContextCollected(target);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_resetLimits0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void resetLimits(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::resetLimits", env)) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                impl.resetLimits(target);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignContextDispatchGen_00024HSToNativeStartPoint_safepoint0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void safepoint(JNIEnv env, JClass clazz, @IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignContextDispatchGen::safepoint", env)) {
                GuestContext receiver = ReferenceHandles.resolve(handle, GuestContext.class);
                AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
                Object target = ForeignContextDispatch.resolveReceiver(receiver);
                impl.safepoint(target);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }
    }

    /**
     * Routes one process message for this service to the matching ProcessToProcessEndPoint
     * handler. Only the low 16 bits select the operation, because the high bits carry the service
     * scope. For a service id of 3, the interrupt header is 0x30006, and 0x30006 & 0xFFFF gives 6.
     * An unknown id throws IllegalArgumentException quoting the full unmasked value. Handlers for
     * operations without a result return null.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput result;
        switch (methodId & 0xFFFF) {
            case CLOSE_IMPL_ID:
                result = ProcessToProcessEndPoint.closeImpl(isolate, input);
                break;
            case EXPLICIT_ENTER_IMPL_ID:
                result = ProcessToProcessEndPoint.explicitEnterImpl(isolate, input);
                break;
            case EXPLICIT_LEAVE_IMPL_ID:
                result = ProcessToProcessEndPoint.explicitLeaveImpl(isolate, input);
                break;
            case GET_BINDINGS_IMPL_ID:
                result = ProcessToProcessEndPoint.getBindingsImpl(isolate, input);
                break;
            case GET_POLYGLOT_BINDINGS_ID:
                result = ProcessToProcessEndPoint.getPolyglotBindings(isolate, input);
                break;
            case INITIALIZE_LANGUAGE_IMPL_ID:
                result = ProcessToProcessEndPoint.initializeLanguageImpl(isolate, input);
                break;
            case INTERRUPT_ID:
                result = ProcessToProcessEndPoint.interrupt(isolate, input);
                break;
            case ON_CONTEXT_COLLECTED_IMPL_ID:
                result = ProcessToProcessEndPoint.onContextCollectedImpl(isolate, input);
                break;
            case RESET_LIMITS_ID:
                result = ProcessToProcessEndPoint.resetLimits(isolate, input);
                break;
            case SAFEPOINT_ID:
                result = ProcessToProcessEndPoint.safepoint(isolate, input);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
        return result;
    }

    /**
     * Host-side start point for contexts in another process. Each operation enters the process
     * isolate and writes a message of an int header, the long peer handle and any arguments. It
     * sends that with sendAndReceive and reads the reply only for operations that return a value.
     * leave() runs in finally, after the send, any decoding and any exception mapping.
     */
    private static final class ProcessToProcessStartPoint extends ForeignContextDispatch {
        /**
         * The service id shifted left by 16 bits. ORing in a method id below 65536 yields the
         * header that dispatch masks back apart. lookupServiceId runs once, at class
         * initialization.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignContextDispatch.class) << 16;
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<Duration> durationMarshaller;

        static {
            // Same lookups as ProcessToProcessEndPoint, so bindings and Duration values are read
            // back with the encoding they were written in.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            durationMarshaller = config.lookupMarshaller(Duration.class);
        }

        ProcessToProcessStartPoint(EnterprisePolyglotImpl polyglot) {
            super(polyglot);
        }

        @Override
        void closeImpl(Object receiver, boolean cancelIfExecuting) {
            // The receiver's peer must be a ProcessPeer; it supplies the isolate to enter and the
            // handle that the remote side resolves to a GuestContext.
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // 13 bytes: 4 for the int header, 8 for the handle and 1 for cancelIfExecuting,
                // written in the order the end point reads them.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(13);
                output.writeInt(SERVICE_SCOPE | CLOSE_IMPL_ID);
                output.writeLong(peer.getHandle());
                output.writeBoolean(cancelIfExecuting);
                try {
                    // The reply is not read for close; only the exception cases below matter.
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    // An isolate death is handed, together with the receiver, to
                    // AsCancelledPolyglotException.handleIsolateDeath. That handler is expected to
                    // throw, and the AssertionError makes any normal return from it fail loudly
                    // instead of continuing.
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    // A failure inside the remote operation comes back as a ForeignException. It
                    // is rethrown as the original exception, rebuilt with throwableMarshaller
                    // against this isolate.
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        void explicitEnterImpl(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // 12 bytes: the int header plus the long handle, with nothing else in the message.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | EXPLICIT_ENTER_IMPL_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        void explicitLeaveImpl(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | EXPLICIT_LEAVE_IMPL_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        Object getBindingsImpl(Object receiver, String languageId) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // The buffer is sized at 17 bytes plus the character count of languageId, of which
                // 12 cover the header and the handle. A null languageId adds 0 to that size.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(17 + (languageId != null ? languageId.length() : 0));
                output.writeInt(SERVICE_SCOPE | GET_BINDINGS_IMPL_ID);
                output.writeLong(peer.getHandle());
                output.writeString(languageId);
                BinaryInput input;
                try {
                    // The reply carries the bindings object written by the end point with the same
                    // Object marshaller. It is decoded below, after the exception mapping, against
                    // this isolate.
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                return objectWithValueReceiverMarshaller.read(isolate, input);
            } finally {
                thread.leave();
            }
        }

        @Override
        public Object getPolyglotBindings(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Only header and handle are sent. The reply holds the polyglot bindings object,
                // decoded with the same marshaller as getBindingsImpl.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | GET_POLYGLOT_BINDINGS_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                return objectWithValueReceiverMarshaller.read(isolate, input);
            } finally {
                thread.leave();
            }
        }

        @Override
        boolean initializeLanguageImpl(Object receiver, String languageId) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Same message layout as getBindingsImpl: header, handle, then the language id
                // string.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(17 + (languageId != null ? languageId.length() : 0));
                output.writeInt(SERVICE_SCOPE | INITIALIZE_LANGUAGE_IMPL_ID);
                output.writeLong(peer.getHandle());
                output.writeString(languageId);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // The end point writes a single boolean into its reply, read back here as the
                // result.
                return input.readBoolean();
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean interrupt(Object receiver, Duration timeout) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // 12 bytes for header and handle plus the Duration marshaller's inferred size. The
                // timeout follows the handle, the order in which the end point reads it.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12 + durationMarshaller.inferSize(timeout));
                output.writeInt(SERVICE_SCOPE | INTERRUPT_ID);
                output.writeLong(peer.getHandle());
                durationMarshaller.write(output, timeout);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                thread.leave();
            }
        }

        @Override
        void onContextCollectedImpl(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | ON_CONTEXT_COLLECTED_IMPL_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    // Unlike every other operation here, an isolate death goes to
                    // IsolateDeathHandlerSupport.KeepIsolateDeathException.handleIsolateDeath. The
                    // AssertionError guards the same expectation that the handler throws.
                    IsolateDeathHandlerSupport.KeepIsolateDeathException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public void resetLimits(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Header and handle only. The reply is ignored, so success is reported solely by
                // returning without an exception; safepoint below is identical apart from its id.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | RESET_LIMITS_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public void safepoint(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | SAFEPOINT_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isolateDeathException) {
                    ForeignContextDispatch.AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Process-side handlers called by dispatch. Each reads the handle first and resolves it to
     * GuestContext, delegate and receiver as the JNI end point does. It then reads the remaining
     * arguments in the order the start point wrote them and calls the operation. The result is
     * returned as null or as an output holding the encoded value. Exceptions are declared as
     * Throwable and go to whoever called dispatch.
     */
    private static final class ProcessToProcessEndPoint {
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller;
        private static final BinaryMarshaller<Duration> durationMarshaller;

        static {
            // Same Object-with-ValueReceiver and Duration lookups as ProcessToProcessStartPoint,
            // so both ends share one encoding.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithValueReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ValueReceiver.class);
            durationMarshaller = config.lookupMarshaller(Duration.class);
        }

        /**
         * The input is already positioned past the header, so the handle is the first value read.
         * cancelIfExecuting follows it, matching the boolean written after the handle. The method
         * returns null because close has nothing to send back.
         */
        static BinaryOutput closeImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            boolean cancelIfExecuting = input.readBoolean();
            impl.close(target, cancelIfExecuting);
            return null;
        }

        static BinaryOutput explicitEnterImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            impl.explicitEnter(target);
            return null;
        }

        static BinaryOutput explicitLeaveImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            impl.explicitLeave(target);
            return null;
        }

        static BinaryOutput getBindingsImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            // languageId is read after the handle, matching the header, handle, string order on
            // the sending side.
            String languageId = input.readString();
            Object result = impl.getBindings(target, languageId);
            // claimBuffer is called only after every request field has been read. The result is
            // then written with the marshaller that the start point decodes with.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            objectWithValueReceiverMarshaller.write(output, result);
            return output;
        }

        static BinaryOutput getPolyglotBindings(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            Object result = impl.getPolyglotBindings(target);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            objectWithValueReceiverMarshaller.write(output, result);
            return output;
        }

        static BinaryOutput initializeLanguageImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            String languageId = input.readString();
            boolean result = impl.initializeLanguage(target, languageId);
            // The single boolean written here is what the start point reads back with readBoolean.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        static BinaryOutput interrupt(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            // The timeout is decoded against the receiving process isolate, after the handle and
            // before claimBuffer.
            Duration timeout = durationMarshaller.read(isolate, input);
            boolean result = impl.interrupt(target, timeout);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        static BinaryOutput onContextCollectedImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            // Returns null after the call, since the start point only checks for an exception or
            // an isolate death on this operation.
            impl.onContextCollected(target);
            return null;
        }

        static BinaryOutput resetLimits(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            impl.resetLimits(target);
            return null;
        }

        static BinaryOutput safepoint(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestContext receiver = ReferenceHandles.resolve(input.readLong(), GuestContext.class);
            AbstractContextDispatch impl = ForeignContextDispatch.resolveForeignDelegate(receiver);
            Object target = ForeignContextDispatch.resolveReceiver(receiver);
            impl.safepoint(target);
            return null;
        }
    }
}
