package com.org.suspension.zk.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Customer-service screen: WeChat and QQ in a grid, in the order KefuItemClickListener opens them,
 * a close view and a link to the web page.
 */
public class KefuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JXResUtils.getLayoutId("llsdk_ball_kefu"));

        ArrayList<String[]> list_kefu = new ArrayList<String[]>();
        list_kefu.add(new String[]{"hn_kefu_wx", "微信客服"});
        list_kefu.add(new String[]{"hn_kefu_qq", "QQ客服"});
        GridView grid = (GridView) findViewById(JXResUtils.getId("kefu_grid"));
        grid.setAdapter(new MyGridViewAdapter(this, list_kefu));
        grid.setOnItemClickListener(new KefuItemClickListener(this));

        findViewById(JXResUtils.getId("kefu_close")).setOnClickListener(new KefuCloseListener(this));
        findViewById(JXResUtils.getId("kefu_web")).setOnClickListener(new KefuWebListener(this));
    }
}
