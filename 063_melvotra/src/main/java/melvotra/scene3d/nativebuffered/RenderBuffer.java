/*
 * A virtual render surface whose native pixel buffer can be read or replaced from Java.
 */
package melvotra.scene3d.nativebuffered;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import melvotra.io.nativexfer.Native;

public class RenderBuffer extends VirtualRenderSurface {
	private static final long serialVersionUID = -7488373456814292050L;
	
	static {
		// Runs once when the class loads, before any instance is created.
		nb3dUtil.registerTypes();
	}	
	
	private static final int method_render  = 0;
	
	public RenderBuffer(IConcreteRenderSurface backingSurface) {
		super(backingSurface);
	}
	
	protected RenderBuffer(Integer key, long cptr) {
		super (key, cptr);
	}
	
	@Override
	public Class resolveNativeClass() {
		return RenderBuffer.class;
	}
	
	private native ByteBuffer getBuffer(int key);
	
	public ByteBuffer getBuffer() {
		// Flushes queued calls so they reach the native side before the buffer is read on the
		// native thread, then waits for the result.
		Native.manager.flush();
		return Native.invokeAndWait(new Callable<ByteBuffer>() {
			@Override
			public ByteBuffer call() {
				return getBuffer(getKey());
			}
		});
	}
	
	private native void setBuffer(int key, ByteBuffer buffer, int pitch);
	
	public void setBuffer(ByteBuffer buffer, int pitch) {
		// Uses the same order: flush, then swap in the buffer with its row pitch on the native
		// thread and wait.
		Native.manager.flush();
		Native.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				setBuffer(getKey(), buffer, pitch);
			}
		});
	}
	
    @Override
    public void render(Viewport clippingVP) {
    	Native.manager.execMethod(RenderBuffer.class, this, method_render, clippingVP);
    	// The render call is flushed at once.
    	Native.manager.flush();
    }
}
