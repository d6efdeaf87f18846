// STAND-IN for the Przelewy24 Android SDK (p24lib) version holder; reports the stand-in's own version.
package pl.przelewy24.p24lib.util;

public class P24SdkVersion
{
	public static String value()
	{
		return "stub-1.0";
	}
}
