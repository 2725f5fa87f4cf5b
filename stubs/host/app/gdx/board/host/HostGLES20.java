// Stand-in for the device's OpenGL ES 2.0 under Robolectric: a shadow of android.opengl.GLES20
// (registered in robolectric.properties) answering the three calls libGDX needs beyond Robolectric's own
// ShadowGLES20: shaders compile, programs link, and glGetString is not null. Nothing is drawn.
package app.gdx.board.host;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class HostGLES20 extends ShadowGLES20 {
	public static final String VERSION = "OpenGL ES 2.0 host stand-in";

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		return VERSION;
	}
}
