// Stand-in for the device's EGL context (android-all's EGLContextImpl, which makes a GLImpl whose natives
// do not exist under Robolectric): pure Java, found before android-all on the test class path. No GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long context) { mEGLContext = context; }

	public GL getGL() { return null; }
}
