// STAND-IN for the Przelewy24 Android SDK (p24lib) class of the same name, which is not served by any
// public repository. Keeps only the transaction token.
package pl.przelewy24.p24lib.transfer.request;

public class TrnRequestParams
{
	private final String token;

	private TrnRequestParams(String token)
	{
		this.token = token;
	}

	public static TrnRequestParams create(String token)
	{
		return new TrnRequestParams(token);
	}

	/** The stand-in never contacts Przelewy24, so there is no sandbox to choose. */
	public TrnRequestParams setSandbox(boolean sandbox)
	{
		return this;
	}

	public String getToken()
	{
		return token;
	}
}
