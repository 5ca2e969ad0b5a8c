package com.lz.beauty.compare.shop.support.utils.widget.deletelist;

/**
 * listview点击时间监听 放到Listview中用
 * */
public interface ListViewonSingleTapUpListenner {

	/**滑动隐藏底部栏时候屏幕点击时间**/
	public void onSingleTapUp();
	
}
