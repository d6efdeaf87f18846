// STAND-IN for the Przelewy24 Android SDK (p24lib) class of the same name, which is not served by any
// public repository. Keeps only the transaction token and the sandbox flag.
package pl.przelewy24.p24lib.transfer.request;

public class TrnRequestParams
{
	private final String token;
	private boolean sandbox;

	private TrnRequestParams(String token)
	{
		this.token = token;
	}

	public static TrnRequestParams create(String token)
	{
		return new TrnRequestParams(token);
	}

	public TrnRequestParams setSandbox(boolean sandbox)
	{
		this.sandbox = sandbox;
		return this;
	}

	public String getToken()
	{
		return token;
	}

	public boolean isSandbox()
	{
		return sandbox;
	}
}
