/*
 * Holds shared integer codes for login kinds, a notification, family roles and activity request
 * codes, plus a few mutable static settings.
 */
package android.common;

public class AppConstants {
	public final static int EMAILS_LOGIN = 0;
	public static final int PHONENUMBER_LOGIN = 1;
	public final static int FACEBOOK_LOGIN = 10;
	public final static int WEIBO_LOGIN = 20;
	public final static int WECHAT_LOGIN = 30;
	
	public static final int NOTIFICATION_CODE_REFRESH_DIARY = 1001;
	
	public static final int BOY = 1;
	public static final int GIRL = 2;
	public static final int PARENTS = 3;
		
	/**
	 * Static fields are set in textual order, so this counter must stay above the request codes
	 * that read it; each code takes the current value and then increments it.
	 */
	private static int nextRequestCode = 1;
	
	/**
	 * Codes run from 1 to 11 in declaration order, LOGIN being 1 and FORGOT_PASS 11, so inserting
	 * or moving a line renumbers every code after it.
	 */
	public static final int REQUEST_CODE_LOGIN 			          = nextRequestCode++;
	public static final int REQUEST_CODE_SWITCH_ROLE              = nextRequestCode++;
	public static final int REQUEST_CODE_INPUT_PASS_PARENT        = nextRequestCode++;
	public static final int REQUEST_CODE_INPUT_PASS_KID           = nextRequestCode++;
	public static final int REQUEST_CODE_PROTECTION_PASSWORD      = nextRequestCode++;
	public static final int REQUEST_CODE_ADD_CHILD                = nextRequestCode++;
	public static final int REQUEST_CODE_DEL_CHILD                = nextRequestCode++;
	public static final int REQUEST_CODE_EDIT_CHILD_PASS          = nextRequestCode++;
	public static final int REQUEST_CODE_CHANGE_AVATAR            = nextRequestCode++;
	public static final int REQUEST_CODE_CHANGE_PARENT_PASS       = nextRequestCode++;
	public static final int REQUEST_CODE_FORGOT_PASS       = nextRequestCode++;
	public static int type = -1;
	
	public static int UPDATE_CHILD_ACCOUNT_CODE = 10000;
	public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	
}
