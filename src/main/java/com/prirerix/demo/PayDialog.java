/*
 * Shows a payment form prefilled with a product name, amount, order id and product id. The
 * constructor only stores these values, and onCreate fills the fields and sizes the dialog. When
 * the buy button is pressed, the fields are read as they stand, possibly edited, and passed to
 * XoSdk's payment request.
 */
package com.prirerix.demo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixdevel.zdzl.R;
import com.jallatro.pay.util.PubUtils;
import com.brivalin.comm.XLog;
import com.brivalin.comm.XoCallBack;
import com.brivalin.comm.XoSdk;

public class PayDialog extends Dialog  {

	/**
	 * The owning activity, needed for the window manager and the SDK call.
	 */
	Activity context;
	private Button btn_buy;
	String pname ;
	int amt;
	String order_id;
	String productid;
	/**
	 * Leaves name and ids null and the amount 0, which onCreate then puts into the fields.
	 */
	public  PayDialog(Activity context){
		super(context);
		this.context = context;


	}

	public PayDialog(Activity context,int resId,String pname,int rmb,String order_id,String productid) {
		super(context, resId);
		this.context = context;
		this.pname = pname;
		this.amt = rmb;
		this.order_id = order_id;
		this.productid = productid;



	}
	public EditText text_pname,text_rmb,text_orderid,text_productid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xo_demo_pay);
		text_pname = (EditText)findViewById(R.id.text_pname);
		text_pname.setText(pname);

		text_rmb = (EditText)findViewById(R.id.text_rmb);

		// Converted to text because setText with an int is read as a resource id.
		text_rmb.setText(amt+"");

		text_orderid = (EditText)findViewById(R.id.text_orderid);
		text_orderid.setText(order_id);
		text_productid = (EditText)findViewById(R.id.text_productid);
		text_productid.setText(productid);
		btn_buy = (Button)findViewById(R.id.btn_buy);



		// 宽度设为屏幕宽度的80%
		Window window = getWindow();
		Display display = context.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// For a 1080-pixel-wide display this gives (int) 864.0 = 864.
		layoutParams.width = (int) (display.getWidth()*0.8);
		window.setAttributes(layoutParams);

		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The amount is reread from the field, so an edited value is what gets requested;
				// how non-numeric text parses depends on PubUtils.parseInt.
				final int rmb = PubUtils.parseInt(text_rmb.getText().toString());
				XoSdk.getInstance(context).reuqrstPaytype(context,rmb,text_pname.getText().toString() ,text_orderid.getText().toString(),text_productid.getText().toString(), new XoCallBack() {
					@Override
					public void payResult(int payType, int stats, String msg, String orderId, String payPlatform) {
						// The result is only logged, together with the product id read back from
						// the field.
						XLog.v("支付结果=="+payType+"-"+stats+"--"+msg+"--"+orderId+"---"+payPlatform+"-"+text_productid.getText().toString());
					}
				});

			}
		});
		setCancelable(true);
	}
}
