// STAND-IN for the Przelewy24 Android SDK (p24lib) payment screen, which is not served by any public
// repository. It never takes a payment: it finishes at once with a result saying "unpaid". Only a
// result intent built by a test (EXTRA_SUCCESS true) parses as a success.
package pl.przelewy24.p24lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pl.przelewy24.p24lib.transfer.request.TrnRequestParams;

public class TransferActivity extends Activity
{
	public static final String EXTRA_TOKEN = "p24.token";
	public static final String EXTRA_SUCCESS = "p24.success";
	public static final String EXTRA_ERROR_CODE = "p24.errorCode";

	public static Intent getIntentForTrnRequest(Context context, TrnRequestParams params)
	{
		return new Intent(context, TransferActivity.class).putExtra(EXTRA_TOKEN, params.getToken());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_SUCCESS, false).putExtra(EXTRA_ERROR_CODE, "unpaid"));
		finish();
	}

	/** A missing result (the screen was left) is not a success either. */
	public static TransferResult parseResult(Intent data)
	{
		if (data == null)
		{
			return new TransferResult(false, "cancelled");
		}
		return new TransferResult(data.getBooleanExtra(EXTRA_SUCCESS, false), data.getStringExtra(EXTRA_ERROR_CODE));
	}
}
