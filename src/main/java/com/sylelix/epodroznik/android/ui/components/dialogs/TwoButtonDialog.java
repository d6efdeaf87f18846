/*
 * A dialog built in code: a title, a message hidden when empty, a frame for extra content, and two
 * buttons below. It starts with only an OK button. A click goes to the listener with the button
 * and the content's externalId. Without a listener, the dialog closes itself, so a listener must
 * close it, as MainStateActivity's upgrade dialog does.
 */
package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * Title, message, optional content view and up to two buttons. It starts with a single OK button.
 * Without a listener a button click closes the dialog.
 */
public class TwoButtonDialog extends DialogBase implements View.OnClickListener {
	private final FrameLayout content;
	private final Button first, second;
	private OnDialogResultListener listener;
	/**
	 * Stays 0 until setContent is called; it is passed back unchanged with every button click.
	 */
	private int externalId;

	public TwoButtonDialog(Context c, String title, String message) {
		super(c);
		setTitle(title);
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 16, 24, 16);
		TextView messageView = new TextView(c);
		messageView.setText(message);
		// A null or empty message hides the message view, so no blank line appears.
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		root.addView(messageView);
		content = new FrameLayout(c);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(c);
		first = new Button(c);
		second = new Button(c);
		buttons.addView(first);
		buttons.addView(second);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		root.addView(buttons);
		setContentView(root);
		// The default is a single OK button; the second is hidden by its null label.
		setButtonsLabels(c.getString(R.string.ep_str_button_ok), null);
	}

	/** A null label hides its button. */
	public void setButtonsLabels(String firstLabel, String secondLabel) {
		first.setText(firstLabel);
		first.setVisibility(firstLabel == null ? View.GONE : View.VISIBLE);
		second.setText(secondLabel);
		second.setVisibility(secondLabel == null ? View.GONE : View.VISIBLE);
	}

	public void setContent(View view, int externalId) {
		content.removeAllViews();
		content.addView(view);
		this.externalId = externalId;
	}

	public void setOnButtonClickListener(OnDialogResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Only the first button maps to BUTTON_POSITIVE; every other click is reported as
			// BUTTON_NEGATIVE.
			listener.onDialogResult(this, v == first ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE,
					externalId);
		} else {
			// Without a listener, any button click closes the dialog through DialogBase.hide.
			hide();
		}
	}
}
