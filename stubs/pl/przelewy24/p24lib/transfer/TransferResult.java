// STAND-IN for the Przelewy24 Android SDK (p24lib) class of the same name: the outcome of a transfer.
package pl.przelewy24.p24lib.transfer;

public class TransferResult
{
	private final boolean success;
	private final String errorCode;

	public TransferResult(boolean success, String errorCode)
	{
		this.success = success;
		this.errorCode = errorCode;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
