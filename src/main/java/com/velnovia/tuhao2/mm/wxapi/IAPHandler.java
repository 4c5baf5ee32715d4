/*
 * Main-looper Handler that shows each message's obj, cast to String, as a short Toast on the given
 * context.
 */
package com.velnovia.tuhao2.mm.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler
{
    private Context m_context;

    public IAPHandler(Context context)
    {
        // Binding to the main looper lets any thread send billing results while the Toast still
        // shows on the UI thread.
        super(Looper.getMainLooper());
        m_context = context;
    }

    // 显示计费结果
    @Override
    public void handleMessage(Message msg)
    {
        // msg.obj must be a String; any other type throws ClassCastException.
        Toast.makeText(m_context, (String) msg.obj, Toast.LENGTH_SHORT).show();
    }
}
