/*
 * Inflates a floating menu panel from layout resources looked up by name and forwards taps on its
 * account and gift rows to a CallMenuBlock callback. showMenuOration swaps the panel background
 * between a left-side and a right-side shape.
 */
package com.org.suspension.zk.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class JXBallMenu extends LinearLayout{
    private LinearLayout uAccountLayout;
    private LinearLayout uServerLayout;
    private LinearLayout uGiftLayout;
    private LinearLayout flowMenuline;
    private Context mContext;
    CallMenuBlock mClickBlcok;
    /**
     * Must be called before the first tap, because the click listeners call the callback without a
     * null check.
     */
    public void setAnimationEnd(CallMenuBlock mBlcok){
        this.mClickBlcok = mBlcok;
    }
    public JXBallMenu(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(JXResUtils.getLayoutId("llsdk_ball_menu_view"),this);
        flowMenuline = (LinearLayout) findViewById(JXResUtils.getId("jxsdk_ball_menu_layout"));
        uAccountLayout = (LinearLayout) findViewById(JXResUtils.getId("menu_account_layout"));
        uGiftLayout = (LinearLayout) findViewById(JXResUtils.getId("menu_gift_layout"));
        uAccountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickBlcok.onMenberAction();
            }
        });
        uGiftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickBlcok.onGiftAction();
            }
        });
    }

    /**
     * false selects the left-side shape and true selects the right-side one.
     */
    public void showMenuOration(boolean menuBgId){
        flowMenuline.setBackgroundResource(!menuBgId?JXResUtils.getjxsdkanim("flow_menubg_left_shape"):JXResUtils.getjxsdkanim("flow_menubg_right_shape"));
    }

    /**
     * This class calls only onMenberAction and onGiftAction.
     */
    public interface CallMenuBlock{
        public void onMenberAction();
        public void onPayAction();
        public void onServiceAction();
        public void onGiftAction();
    }
}
