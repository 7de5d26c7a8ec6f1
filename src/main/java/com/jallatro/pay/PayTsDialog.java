/*
 * Shows the xo_pay_ts layout as a dialog and passes both of its buttons to one listener with a
 * flag: true for confirm, false for cancel. Only cancel dismisses the dialog itself, after the
 * listener has run; on confirm, closing it is up to the listener.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ixdevel.zdzl.R;

/** The guest notice before a pay: confirm is left to the listener, cancel closes the notice. */
public class PayTsDialog extends Dialog {

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	private final OnCloseListener listener;

	/**
	 * The listener must not be null, because both buttons call it without a check.
	 */
	public PayTsDialog(Activity activity, int themeResId, OnCloseListener listener) {
		super(activity, themeResId);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xo_pay_ts);
		findViewById(R.id.xo_ts_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(PayTsDialog.this, true);
			}
		});
		findViewById(R.id.xo_ts_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(PayTsDialog.this, false);
				dismiss();
			}
		});
	}
}
