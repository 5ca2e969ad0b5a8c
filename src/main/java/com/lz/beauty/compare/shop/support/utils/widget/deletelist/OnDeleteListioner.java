package com.lz.beauty.compare.shop.support.utils.widget.deletelist;

/**
 * 删除按钮回调接口
 *
 */
public interface OnDeleteListioner {

	/**标记右滑是否可删除**/
	public boolean isCandelete(int position);
	
	/**触发删除*/
	public void onDelete(int index);
	
	/**触发返回隐藏删除按钮**/
	public void onBack();
}
