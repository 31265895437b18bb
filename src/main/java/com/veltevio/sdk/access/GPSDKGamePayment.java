/*
 * Holds the parameters of one in-game purchase as public mutable fields and checks them before
 * use. checkIsValid returns false when the item name, item ID or serial number is empty, and shows
 * a long toast on the main thread for each one. It repairs the description and the optional player
 * and server fields in place instead of rejecting them. toString prints every field, including the
 * activity, for logging.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 计费功能
 */
public class GPSDKGamePayment {
    private static final String TAG = "GPSDKGamePayment";
    //游戏内购买的商品名称
    public String mItemName = "";
    //商品简介描述
    public String mPaymentDes = "";
    //游戏商品价格
    public float mItemPrice;
    /**
     * Starts at 0.0f, and checkIsValid never checks it; within this class only toString reads it.
     */
    public float mItemOrigPrice = 0.0f;
    //商品ID，游戏内的商品ID
    public String mItemId = "";
    //商品数量，默认为1
    public int mItemCount = 1;
    //订单号
    public String mSerialNumber = "";
    //订单相关的信息
    public String mReserved = "";
    /**
     * Stays null unless the caller assigns it, and checkIsValid does not look at it.
     */
    public Activity mCurrentActivity;

    /*选填信息*/
    public String mPlayerNickName = "";
    public String mPlayerId = "";
    public String mServerId = "";
    public String mServerName = "";

    /**
     * Defaults to 10.0f; within this class only toString reads it.
     */
    public float mRate = 10.0f;
    public String mExt = "";

    @Override
    public String toString() {
        return "GPSDKGamePayment{" +
                "mItemName='" + mItemName + '\'' +
                ", mPaymentDes='" + mPaymentDes + '\'' +
                ", mItemPrice=" + mItemPrice +
                ", mItemOrigPrice=" + mItemOrigPrice +
                ", mItemId='" + mItemId + '\'' +
                ", mItemCount=" + mItemCount +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mReserved='" + mReserved + '\'' +
                ", mCurrentActivity=" + mCurrentActivity +
                ", mPlayerNickName='" + mPlayerNickName + '\'' +
                ", mPlayerId='" + mPlayerId + '\'' +
                ", mServerId='" + mServerId + '\'' +
                ", mServerName='" + mServerName + '\'' +
                ", mRate=" + mRate +
                ", mExt=" + mExt +
                '}';
    }


    /**
     * Each missing mandatory field only sets isValid to false, so one call can show several
     * toasts. Optional fields are coerced instead, so they are non-null after this returns even
     * when the result is false.
     */
    public boolean checkIsValid(final Context context) {
        //必须非空检测
        boolean isValid = true;

        if (TextUtils.isEmpty(mItemName)) {
            showToast(context, "支付参数：mItemName不能为空");
            isValid = false;
        }

        // This must come before the length checks below, which would throw NullPointerException on
        // null.
        if (mPaymentDes == null) {
            showToast(context, "支付参数：mPaymentDes不能为null");
            mPaymentDes = "";
        }
        //最好在2-1000个字符
        if (mPaymentDes.length() < 2) {
            Log.e(TAG, "建议：mPaymentDes字符数需要大于2");
            mPaymentDes = "购买" + mPaymentDes;
        }
        // Longer text is cut to its first 1000 chars, so a 1200-char description keeps indexes 0
        // to 999.
        if (mPaymentDes.length() > 1000) {
            Log.e(TAG, "建议：mPaymentDes字符数需要小于1000");
            mPaymentDes = mPaymentDes.substring(0, 1000);
        }


        if (TextUtils.isEmpty(mItemId)) {
            showToast(context, "支付参数：mItemId不能为空");
            isValid = false;
        }

        if (TextUtils.isEmpty(mSerialNumber)) {
            showToast(context, "支付参数：mSerialNumber不能为空");
            isValid = false;
        }

        //可空的参数
        if (mPlayerNickName == null) {
            Log.e(TAG, "支付参数：mPlayerNickName不能为null");
            mPlayerNickName = "";
        }
        if (mPlayerId == null) {
            Log.e(TAG, "支付参数：mPlayerId不能为null");
            mPlayerId = "";
        }
        if (mServerId == null) {
            Log.e(TAG, "支付参数：mServerId不能为null");
            mServerId = "";
        }
        if (mServerName == null) {
            Log.e(TAG, "支付参数：mServerName不能为null");
            mServerName = "";
        }
        return isValid;
    }

    //在主线程弹出提示
    private void showToast(final Context context, final CharSequence text) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

}
