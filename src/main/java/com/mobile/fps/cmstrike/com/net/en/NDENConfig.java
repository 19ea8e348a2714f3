/*
 * Holds the signing keys and endpoint paths that NDENAPI reads through inheritance; interface
 * fields are implicitly public, static and final. Paths without a scheme are relative and get
 * joined to the api head, while the two full URLs are used as they are.
 */
package com.mobile.fps.cmstrike.com.net.en;

public interface NDENConfig {
	/**
	 * secretkey pairs with the unsuffixed paths and secretkey2 with the account/ paths, both
	 * chosen through NDENAPI.getKey.
	 */
	static final String secretkey = "YOUR_SECRET_KEY";

	static final String secretkey2 = "YOUR_SECRET_KEY_2";

	/**
	 * secretkeyEN signs only the item-check and uid-map requests.
	 */
	static final String secretkeyEN = "YOUR_SECRET_KEY_EN";

	/**
	 * secretkeyMellevo signs the url_devli2 delivery, getObb and get_record.
	 */
	static final String secretkeyMellevo = "YOUR_SECRET_KEY_MELLEVO";

	static final String url_bindFacebook = "login/bind_fb.php";

	static final String url_bindGoogleGame = "login/bind_gg.php";

	static final String url_changepassword = "login/change_psw.php";

	static final String url_devli = "purchase/delivergoods.php";

	static final String url_devli2 = "cmbox/pay/googlePayCallBack.php";

	static final String url_fast_reg_mcode = "login/fast_reg_mcode.php";

	/**
	 * Each path ending in 2 is the same file under an account/ prefix, and the same is_new_api
	 * flag selects both halves of the pair.
	 */
	static final String url_fast_reg_mcode2 = "account/login/fast_reg_mcode.php";

	static final String url_fastreg = "login/fast_reg.php";

	static final String url_fblogin = "login/login_fb.php";

	static final String url_fblogin2 = "account/login/login_fb.php";

	static final String url_forgetpassword = "login/forget_psw.php";

	static final String url_game_check_item_canpay = "http://box.example/cmbox/pay/check_item_canbuy.php";

	static final String url_game_map_uid = "http://box.example/cmbox/user/ltuid_map_csuid.php";

	static final String url_gcm_record = "push/record.php";

	static final String url_gcm_unrecord = "push/unrecord.php";

	static final String url_gglogin = "login/login_google.php";

	static final String url_gglogin2 = "account/login/login_google.php";

	static final String url_login = "login/login_normal.php";

	static final String url_login2 = "account/login/login_normal.php";

	static final String url_pay = "purchase/pur.php";

	static final String url_register = "login/reg.php";

	static final String url_tapjoyspend = "tapjoy/spend.php";

	static final String url_record = "pay/getPayDetailInfo.php";
}
