/*
 * Handles callbacks from the push service. It logs the titles of shown notifications and the
 * results of tag deletions. A text message whose custom JSON holds a non-null "news" entry is
 * turned into a broadcast with the poster-update action. The registration, unregistration and
 * tag-set callbacks are left empty.
 */
package com.garnolor.xg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garnolor.constant.Constant;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	private void show(Context context, String text) {
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		String title = notifiShowedRlt.getTitle();
		// Adding an empty string turns a null title into the text "null", so the log call always
		// gets a non-null message.
		Log.e("onNotifactionShowedResult-->",title+"");
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context != null && message != null && message.getActionType() != 0L) {
			message.getActionType();
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		System.out.println("index:"+errorCode+"onDeleteTagResult:"+tagName);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		 
	        try {
	        	// Custom content that is not valid JSON throws a JSONException, which is caught
	        	// below, so no broadcast is sent.
	        	JSONObject customJson = new JSONObject(message.getCustomContent());
	            // isNull is true both when the key is missing and when its value is JSON null, so
	            // either case skips the broadcast.
	            if (!customJson.isNull("news")) {
	            	Intent intent=new Intent(Constant.UPDATE_POSTER);
	            	context.sendBroadcast(intent);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	}
}
