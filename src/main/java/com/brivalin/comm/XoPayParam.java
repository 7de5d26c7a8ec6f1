/*
 * Holds payment and player parameters for the SDK. Per-order fields (order id, amount, goods) live
 * on each instance, while pay type, server, role, account and test flag are static, so every
 * instance shares them and they persist across orders.
 */
package com.brivalin.comm;

public class XoPayParam {
	private String _orderid;
	private String _amt;
	private static String _payType;
	private static String _serverid="1";
	protected static String _roleid;
	private static String _accountid;
	private String _goodid;
	private String _goodname;

	private static String _testflag="1"; //0.测试   1.正式
	
	public void set_param(String orderid, String amt, String goodid, String goodname) {
		set_amt(amt);
		set_goodid(goodid);
		set_goodname(goodname);
		set_orderid(orderid);
	}
	
	public String get_orderid() {
		return _orderid;
	}
	public void set_orderid(String orderid) {
		this._orderid = orderid;
	}
	public String get_amt() {
		return _amt;
	}
	public void set_amt(String amt) {
		this._amt = amt;
	}
	public static String get_payType() {
		return _payType;
	}
	public static void set_payType(String payType) {
		// Any value other than exactly "alipay" becomes "2", so the stored type is only ever "1"
		// or "2".
		_payType = payType.equals("alipay")?"1":"2";
	}
	public String get_serverid() {
		return _serverid;
	}
	public static void set_serverid(String serverid) {
		_serverid = serverid;
	}
	public static String get_accountid() {
		return _accountid;
	}
	/**
	 * An instance setter that writes a static field, so the account id is seen by every instance
	 * and by get_roleid.
	 */
	public void set_accountid(String accountid) {
		_accountid = accountid;
	}
	public String get_goodid() {
		return _goodid;
	}
	public void set_goodid(String goodid) {
		this._goodid = goodid;
	}
	public String get_goodname() {
		return _goodname;
	}
	public void set_goodname(String goodname) {
		this._goodname = goodname;
	}
	public static String get_testflag() {
		return _testflag;
	}
	public static void set_testflag(String _testflag) {
		XoPayParam._testflag = _testflag;
	}
	public static String get_roleid() {
		// Falls back to the account id until set_roleid supplies a non-null role.
		if(_roleid==null){
			return get_accountid();
		}
		return _roleid;
	}
	public static void set_roleid(String roleid) {
		_roleid = roleid;
	}

}
