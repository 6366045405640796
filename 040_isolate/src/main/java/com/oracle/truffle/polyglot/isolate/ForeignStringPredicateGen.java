/*
 * Lets a String predicate that lives on the other side of an isolate boundary be called like a
 * local one. The create methods pick a start point by peer type. The process start point packs the
 * receiver handle and argument into a binary message, and dispatch routes it to the process end
 * point, which resolves the handle and runs the real predicate. The native-to-HotSpot start point
 * instead calls the static JNI entry point in NativeToHSEndPoint. In both paths, exceptions thrown
 * on the far side come back as ForeignException and are rethrown as the original exception through
 * the Throwable marshaller.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNICalls;
import graal.graalvm.jniutils.JNIEntryPoint;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.jniutils.JNIUtil;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.HSIsolateThread;
import graal.graalvm.nativebridge.HSPeer;
import graal.graalvm.nativebridge.Isolate;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.JNIClassCache;
import graal.graalvm.nativebridge.MarshallerConfig;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.StackValue;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

final class ForeignStringPredicateGen {

    
    /**
     * Guards the HSPeer branch of create(Peer), so native-to-HotSpot start points can be turned
     * off by the feature check.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    /**
     * Low 16 bits of a message id; the service scope fills the upper bits.
     */
    private static final int TEST_ID = 0;

    static ForeignStringPredicate create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignStringPredicate create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses the start point from the peer's runtime class, checking ProcessPeer before HSPeer;
     * any other peer type is rejected with IllegalArgumentException.
     */
    static ForeignStringPredicate create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            if (!INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
            }
            // The HotSpot isolate is entered only to get a JNIEnv for the JNIData lookup in the
            // constructor; the finally leaves the isolate even if that construction throws.
            HSIsolateThread isolateThread = ((HSPeer) peer).getIsolate().enter();
            try {
                return create((HSPeer) peer, isolateThread.getJNIEnv());
            } finally {
                isolateThread.leave();
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    @SuppressWarnings("unchecked")
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        // Masking drops the service scope. For example, with service id 3 the sender writes (3 <<
        // 16) | 0 = 0x30000, and 0x30000 & 0xffff gives 0, which is TEST_ID.
        switch (messageId & 0xffff) {
            case TEST_ID:
                return ProcessToProcessEndPoint.test(processIsolate, binaryInput);
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignStringPredicate {

        /**
         * This service's id shifted into the upper 16 bits, so it can be ORed with a method id
         * such as TEST_ID into one int.
         */
        private static final int SERVICE_SCOPE = (PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignStringPredicate.class)) << 16;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * The peer is fixed at construction; this start point cannot be retargeted.
         */
        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignStringPredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public boolean test(String value) {
            ProcessIsolate processIsolate = peer.getIsolate();
            try {
                // The isolate is left in the inner finally, whether the send succeeds or throws.
                ProcessIsolateThread processIsolateThread = (ProcessIsolateThread) processIsolate.enter();
                try {
                    // Initial buffer size estimate. For value "abc" it is 1 + 4 + 8 + (4 + 3) = 20
                    // bytes; for null it is 1 + 4 + 8 + 4 = 17.
                    int marshalledParametersSizeEstimate = 1 +                                            // extended flags
                                                 (Integer.BYTES) +                                        // call scope
                                                 (Long.BYTES) +                                           // receiver handle
                                                 (value != null
                                                      ? (Integer.BYTES) + value.length()                  // String size
                                                      : (Integer.BYTES));                                 // null String
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // The message layout is scope-and-id int, receiver handle long, argument
                    // string. ProcessToProcessEndPoint.test reads the handle and string in that
                    // same order.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | TEST_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    marshalledParametersOutput.writeString(value);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // Turns the remote failure back into the exception thrown by the far-side
                        // predicate and throws it here.
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // An isolate death is reported through the shared death handler, which treats it
                // as a cancellation.
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
            }
            // Lets the method end in a throw on every path if the death handler returns normally.
            throw new AssertionError("Should not reach here.");
        }
    }

    private static final class ProcessToProcessEndPoint {

        static BinaryOutput test(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            // Reads the receiver handle first, then the argument, matching the order written by
            // the start point, and maps the handle back to the Predicate object.
            Predicate<String> receiverObject = (Predicate<String>) ReferenceHandles.resolve(binaryInput.readLong(), Predicate.class);
            String value = binaryInput.readString();
            boolean endPointResult = receiverObject.test(value);
            // The boolean reply goes into an output claimed from the incoming input rather than a
            // new allocation.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }
    }

    private static final class NativeToHSStartPoint extends ForeignStringPredicate {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private final HSPeer peer;
        final JNIData jniMethods_;

        static final class JNIData {

            /**
             * Holds the first JNIData built by any instance, so later constructors skip the class
             * and method lookups.
             */
            static JNIData cache_;
            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod testMethod;

            JNIData(JNI.JNIEnv jniEnv) {
                endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                // The name and signature must match NativeToHSEndPoint.test(Predicate, String)
                // returning boolean; otherwise the lookup cannot find the static method.
                testMethod = JNICalls.JNIMethod.findMethod(jniEnv,                          // jni env
                                                           endPointClass,                   // jni class
                                                           true,                                    // static
                                                           "test",                 // name
                                                           "(Ljava/util/function/Predicate;Ljava/lang/String;)Z");  // signature
            }

        }

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            // Reads the shared cache into a local once, building and publishing a new JNIData only
            // when it is still null.
            JNIData localJNI = JNIData.cache_;
            if (localJNI == null) {
                localJNI = new JNIData(env);
                JNIData.cache_ = localJNI;
            }
            jniMethods_ = localJNI;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignStringPredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public boolean test(String value) {
            try {
                // Uses the JNIEnv of the current JNI method scope, not the one passed to the
                // constructor.
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                // Two argument slots on the stack: slot 0 is the predicate object held by the
                // peer, and slot 1 is a HotSpot string made from value.
                JNI.JValue jniArgs = StackValue.get(2,                                                                  // number of args
                                                    JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                jniArgs.addressOf(1).setJObject(JNIUtil.createHSString(jniEnv, value));
                // Calls the static end point through ForeignException's JNICalls, which makes a
                // pending exception from the far side surface as a ForeignException.
                return ForeignException.getJNICalls().callStaticBoolean(jniEnv,                      // jni env
                                                                             jniMethods_.endPointClass,          // jni class
                                                                             jniMethods_.testMethod,    // jni method
                                                                             jniArgs);                           // jni method arguments
            } catch (ForeignException foreignException) {
                // Rebuilds the original far-side exception with the peer's isolate and the
                // Throwable marshaller.
                throw foreignException.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Runs on the HotSpot side and is reached by name and signature from NativeToHSStartPoint.
         */
        @JNIEntryPoint
        static boolean test(Predicate<String> receiverObject, String value) {
            try {
                boolean endPointResult = receiverObject.test(value);
                return endPointResult;
            } catch (Throwable e) {
                // Wraps any Throwable, including errors, so it can be marshalled back across the
                // JNI boundary and rethrown by the start point.
                throw ForeignException.forThrowable(e, throwableMarshaller);
            }
        }
    }

}
