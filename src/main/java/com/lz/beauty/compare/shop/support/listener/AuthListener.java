/*
 * Implements the Weibo SDK authorization callbacks with empty bodies, so completion, errors and
 * cancellation all pass without any effect.
 */
package com.lz.beauty.compare.shop.support.listener;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博认证授权回调类。
 */
public class AuthListener implements WeiboAuthListener {

    @Override 
    public void onComplete(Bundle values) {
    	
    }

    @Override
    public void onWeiboException(WeiboException e) {
    	
    }

    @Override
    public void onCancel() {
    	
    }
}
