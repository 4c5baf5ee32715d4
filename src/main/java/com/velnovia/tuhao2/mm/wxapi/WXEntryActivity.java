/*
 * Activity that loads the native game library and, on create, sets up billing with a Purchase
 * instance and listener. It exposes a static order method for the game.
 */
package com.velnovia.tuhao2.mm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import mm.purchasesdk.Purchase;

public class WXEntryActivity extends Activity
{
    /**
     * Runs once, when the class is first loaded, before any native method can be called.
     */
    static
    {
        System.loadLibrary("game");
    }

    /**
     * Static so that the static order method can reach them; each onCreate overwrites them with
     * the newest Activity's objects.
     */
    private static WXEntryActivity m_activity;
    private static Purchase m_purchase;
    private static IAPListener m_listener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_activity = this;
        IAPHandler iapHandler = new IAPHandler(this);
        m_listener = new IAPListener(this, iapHandler);
        m_purchase = Purchase.getInstance();
        m_purchase.init(this, m_listener);
        new JsonData();
    }

    // 游戏调用：订购计费点
    public static void order(String paycode)
    {
        // Valid only after onCreate has run, because these static fields are set there.
        m_listener.setIsPay(true);
        m_purchase.order(m_activity, paycode, m_listener);
    }
}
