/*
 * Receives callbacks from a purchase SDK and passes results on. Init and billing reasons go to
 * IAPHandler as messages with what values 10000 and 10001, while query and unsubscribe results are
 * only printed. For billing codes 102, 104 or 810, it maps the order's Paycode to its index in a
 * fixed list. After setIsPay(true), every billing result forwards the code and that index to
 * native code. The constructor needs a WXEntryActivity, since it casts the context.
 */
package com.velnovia.tuhao2.mm.wxapi;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener
{
    /**
     * Gates the native call in onBillingFinish; it starts false until setIsPay(true).
     */
    private boolean m_isPay;

    private final String TAG = "IAPListener";

    /** 保存上下文的引用 */
    private WXEntryActivity m_context;
    /** 保存Handler的引用 */
    private IAPHandler m_iapHandler;

    public IAPListener(Context context, IAPHandler handler)
    {
        // Throws ClassCastException if the context is not a WXEntryActivity.
        m_context = (WXEntryActivity) context;
        m_iapHandler = handler;
    }

    public void setIsPay(boolean b)
    {
        m_isPay = b;
    }

    // 初始化完成
    @Override
    public void onInitFinish(int code)
    {
        Log.d(TAG, "Init finish, status code = " + code);
        // The message carries the reason text as obj and goes to the handler's thread via
        // sendToTarget.
        Message msg = m_iapHandler.obtainMessage(10000);
        String result = "初始化结果：" + Purchase.getReason(code);
        msg.obj = result;
        msg.sendToTarget();
    }

    // 计费事件完成
    @Override
    public void onBillingFinish(int code, HashMap orderInfo)
    {
        Log.e(TAG, "billing finish, status code = " + code);
        System.out.println("billing finish, status code = " + code);
        
        // 此次消费的状态
        Message msg = m_iapHandler.obtainMessage(10001);
        String result = Purchase.getReason(code);
        msg.obj = result;
        msg.sendToTarget();
        
        // An entry's index in this array is the tag passed to native code.
        String[] payCodes = {
                "YOUR_PAYCODE_01", "YOUR_PAYCODE_02",
                "YOUR_PAYCODE_03", "YOUR_PAYCODE_04",
                "YOUR_PAYCODE_05"
            };
        
        //  查找本次Paycode对应的序号
        int tag = -1;
        // Only these codes look up the paycode; for any other code, tag stays -1.
        if (code == 102 || code == 104 || code == 810)
        {
            // 此次交易的paycode
            String paycode = (String) orderInfo.get("Paycode");
            for (int i = 0; i < payCodes.length; i++) {
            	if (paycode.equals(payCodes[i])) {
            		tag = i;
            		break;
            	}
            }
            Log.e(TAG, "  payCode="+paycode+"  tag="+tag);
        }
        
        // When enabled, the native call runs for every billing code, with tag -1 when no paycode
        // matched.
        if (m_isPay)
        {
            Log.e(TAG, "nativePaySucces");
            System.out.println("qqqqqq" + code + "qqqqqq" + tag);
            nativePaySucces(code, tag);                
        }
    }

    // 查询计费事件是否完成
    @Override
    public void onQueryFinish(int code, HashMap orderInfo)
    {
        Log.d(TAG, "license finish, status code = " + code);

        Message msg = m_iapHandler.obtainMessage(10002);
        String result = "查询成功,该商品已购买";
        // Only code 101 gives the purchased text, and LeftDay, OrderId and Paycode are appended
        // only when non-blank.
        if (code != 101)
        {
            result = "查询结果：" + Purchase.getReason(code);
        }
        else
        {
            String leftday = (String) orderInfo.get("LeftDay");
            if (null != leftday && leftday.trim().length() != 0)
            {
                result += ",剩余时间 ： " + leftday;
            }

            String TradeID = (String) orderInfo.get("OrderId");
            if (null != TradeID && TradeID.trim().length() != 0)
            {
                result += ",OrderID ： " + TradeID;
            }

            String Paycode = (String) orderInfo.get("Paycode");
            if (null != Paycode && Paycode.trim().length() != 0)
            {
                result += ",Paycode:" + Paycode;
            }
        }
        System.out.println(result);
    }

    // 退订
    @Override
    public void onUnsubscribeFinish(int code)
    {
        String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
    }

    /**
     * The download and apply callbacks are left empty, so those events are ignored.
     */
    @Override
    public void onBeforeDownload()
    {
    }

    @Override
    public void onAfterDownload()
    {
    }

    @Override
    public void onBeforeApply()
    {
    }

    @Override
    public void onAfterApply()
    {
    }
    
    /**
     * Implemented in a native library that must be loaded before a billing result arrives with
     * m_isPay set.
     */
    private static native void nativePaySucces(int code, int tag);
    
}
