package com.solrano.lxmessage.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solrano.common.base.BaseActivity;

/*
* 消息各Activity的集成类
*
* */
public abstract class MsgBaseActivity extends BaseActivity{

    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate returns, so context is null while the base onCreate runs.
        context = this;
    }

    protected void initData(){}
    @Override
    protected void onPrepare(){}
}
