/*
 * Receives WeChat payment results. onCreate reads the saved charge, order and amount values
 * through Utils.getValue, creates the WeChat API for WXConstants.APP_ID and passes it the
 * launching intent; onNewIntent does the same for later intents. The SDK calls back onResp, which
 * stores the pay response code in the static wxCode. It then either builds and saves a settlement
 * URL under "jiesuanurl" or shows a failure or cancel message. Each handled code posts a message
 * that finishes the activity.
 */
package com.tortavia.xws.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.wxpay.WXConstants;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    
    private TextView txtResult;
    
    /**
     * Starts at 1, which is not one of the handled codes 0, -1 and -2. Because it is public and
     * static, other classes can read the last pay result after this activity closes.
     */
    public static int wxCode=1;
    
    private String chargeType;
    private String pay_yve;
    private String pay_yve_cash;
    private String pay_other;
    private String pay_other_cash;
    private String actId;
    private String type;
	private String order_num;
	
	private String strUrl;
    
    /**
     * Any message sent here finishes the activity. The finish runs after onResp returns rather
     * than inside the callback.
     */
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			finish(); // 关闭页面
		}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        txtResult=(TextView) this.findViewById(R.id.txtResult);
        
        chargeType = Utils.getValue(this, "chargeType", "");
        pay_yve=Utils.getValue(this, "pay_yve", "");
        pay_yve_cash=Utils.getValue(this, "pay_yve_cash", "");
        pay_other=Utils.getValue(this, "pay_other", "");
        pay_other_cash=Utils.getValue(this, "pay_other_cash", "");
        actId=Utils.getValue(this, "act_id", "");
        type=Utils.getValue(this, "type", "");
        // The order numbers are stored under the key "ids".
        order_num = Utils.getValue(this, "ids", "");
        
        api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        // The fields above are read first because onResp, reached through this call, uses
        // chargeType and the saved amounts.
        api.handleIntent(getIntent(), this);
    }
    
    /**
     * Example: with chargeType "3" and actId "7" the URL starts DOMAIN_PAGE +
     * "/index.php?tp=front/pay_oneprice&act_id=7". The shared amount and type parameters and
     * getParameter() are then appended.
     */
    private void payHandler() {
		if (chargeType.equals("3")) {
			strUrl = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/pay_oneprice&act_id=" + actId;
			
		} else if (chargeType.equals("1")) {
			strUrl = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/pay_handler&order_nums=" + order_num;
			
		} else
			strUrl = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/pay_handler";
		
		strUrl += "&pay_yve=" + pay_yve + "&pay_yve_cash=" + pay_yve_cash + "&pay_other=" + pay_other
				+ "&pay_other_cash=" + pay_other_cash + "&type=" + type
				+ getParameter();
		Log.v(TAG, "jiesuanurl:" + strUrl);
		Utils.saveValue(WXPayEntryActivity.this, "jiesuanurl", strUrl);
		finish();
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls return this one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v(TAG,resp.getType()+"");
		Log.v(TAG,resp.errCode+"");
		Log.v(TAG,resp.errStr+"");
		
		// 5: pay response
    	if (resp.getType() == 5) {
    		
    		wxCode=resp.errCode;
    		
            // On success with a charge type other than 1 or 3, the activity only closes. Any code
            // besides 0, -1 and -2 posts nothing, and the activity stays open.
            if(wxCode==0){
            	if(chargeType.equals("1")||chargeType.equals("3")){
                	// 付款成功后，再去结算。
            		payHandler();
                }
            	handler.sendEmptyMessage(0);
            }else if(wxCode==-1){
            	txtResult.setText("支付失败");
            	handler.sendEmptyMessage(0);
            }else if(wxCode==-2){
            	txtResult.setText("支付取消");
            	handler.sendEmptyMessage(0);
            }
        }
	}
}
