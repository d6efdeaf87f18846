package com.sylelix.epodroznik.android.ui.components.ticketInspectorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Ticket2DCode;

/**
 * Base of the views that show a ticket to an inspector, with its 2D (QR) codes.
 */
public abstract class AbstractTicketView extends LinearLayout {

	public AbstractTicketView(Context context) {
		super(context);
	}

	public abstract void fill(NormalTicketData ticketData, boolean disableQrCode);

	public abstract ETicketType getViewTicketType();

	/** Recycles the code bitmaps kept in view tags. */
	public abstract void clearView();

	protected void setText(int viewId, CharSequence text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	protected void setVisibility(int viewId, int visibility) {
		findViewById(viewId).setVisibility(visibility);
	}

	/** The bitmap is also kept as the target's tag, for clearView. */
	protected void draw2DCode(ImageView target, Ticket2DCode code, int sizePx) {
		Bitmap bitmap = get2DCodeBitmap(code, sizePx);
		target.setImageBitmap(bitmap);
		target.setTag(bitmap);
	}

	/** A QR code of the code's text, sizePx square; null without a code or when it cannot be encoded. */
	protected Bitmap get2DCodeBitmap(Ticket2DCode code, int sizePx) {
		if (code == null) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(code.getText(), BarcodeFormat.QR_CODE, sizePx, sizePx);
			int w = matrix.getWidth(), h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}
}
