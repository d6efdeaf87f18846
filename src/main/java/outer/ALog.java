/*
 * Static shortcuts over android.util.Log. e logs the message, or "null" when there is none, with
 * the stack trace; a null throwable throws.
 */
package outer;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class ALog
{
	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void e(String tag, Throwable t)
	{
		Log.e(tag, String.valueOf(t.getMessage()), t);
	}
}
