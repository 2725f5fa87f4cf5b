package app.gdx.board;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.gdx.board.host.HostGLES20;

/** Plays the device's GL thread for a libGDX activity under Robolectric (GLSurfaceView never renders there). */
public class GameHost<T extends AndroidApplication>
{
	public static final int WIDTH = 1920, HEIGHT = 1080;

	/** The GL10 handed to the renderer: it only has to name its version (libGDX parses it). */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
		(proxy, method, args) -> method.getName().equals("glGetString") ? HostGLES20.VERSION : null);

	public final ActivityController<T> controller;
	public final T activity;
	public final AndroidGraphics graphics;
	public int framesRun;

	/** Builds and starts the activity, then creates the surface (the ApplicationListener's create() and resize() run here). */
	public GameHost(Class<T> activityClass)
	{
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, WIDTH, HEIGHT);
	}

	/** Runs n frames: the listener's render() once each, then what the frame posted to the main thread. */
	public GameHost<T> frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			graphics.onDrawFrame(GL);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			framesRun++;
		}
		return this;
	}

	/** A finger goes down at screen pixel (x, y), from the top left; one frame delivers it. */
	public GameHost<T> touchDown(float x, float y) { return touch(MotionEvent.ACTION_DOWN, x, y); }

	/** The finger moves to (x, y); one frame delivers it. */
	public GameHost<T> touchDrag(float x, float y) { return touch(MotionEvent.ACTION_MOVE, x, y); }

	/** The finger leaves at (x, y); one frame delivers it. */
	public GameHost<T> touchUp(float x, float y) { return touch(MotionEvent.ACTION_UP, x, y); }

	/** Down and up at (x, y), a frame after each. */
	public GameHost<T> tap(float x, float y) { return touchDown(x, y).touchUp(x, y); }

	private GameHost<T> touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		return frames(1);
	}

	/** Finishes the activity (if the game has not) and takes it through pause and destroy; libGDX waits there
	 *  for its GL thread, so another thread answers those waits with frames (no render() runs then; the listener's
 *  pause() and dispose() do). An exception in those frames is thrown here. */
	public void finish() throws Exception
	{
		if (!activity.isFinishing()) activity.finish();
		Field pause = AndroidGraphics.class.getDeclaredField("pause"), destroy = AndroidGraphics.class.getDeclaredField("destroy");
		pause.setAccessible(true);
		destroy.setAccessible(true);
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<Throwable> error = new AtomicReference<>();
		Thread glThread = new Thread(() ->
		{
			while (!done.get())
			{
				try
				{
					if (pause.getBoolean(graphics) || destroy.getBoolean(graphics)) graphics.onDrawFrame(GL);
				}
				catch (Throwable e)
				{
					error.compareAndSet(null, e);
				}
			}
		}, "GL stand-in");
		glThread.start();
		try
		{
			controller.pause().stop().destroy();
		}
		finally
		{
			done.set(true);
			glThread.join();
		}
		if (error.get() != null) throw new IllegalStateException("on the GL thread", error.get());
	}
}
