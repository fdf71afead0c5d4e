package com.norsaza.luckmom.pregnant.net;

import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;

public abstract class NetWorkLisner {

	public abstract void onStop();

	public abstract void onStart();

	/**
	 * 当返回的status > 0 且 {"ERROR"} 下面含有 {"error_info"} 字段，是指，服务器返回需要弹框提示给用户的结果
	 *
	 * @param responseData 返回的所有json数据
	 */
	public void onResultAllSuccess(JsonObject responseData) {}

	/**
	 * 读缓存，也就是post中需要缓存数据时
	 * postHaveCache
	 * 会向各接口读取缓存数据，显示页面
	 *
	 * @param strCacheData   缓存数据
	 * @param isExistCache 是否有缓存，存在为true，需要更新页面
	 */
	public void onReadCache(String strCacheData, boolean isExistCache) {}

	/**
	 * 返回的{"status":0} 且 {"BIZDATA"} 下面含有 {"result"} 字段，是指，服务器返回结果是正确的
	 *
	 * @param responseData 返回的json中BIZDATA节点的result中数据
	 */
	public abstract void onResultSuccess(JsonElement responseData);

	/**
	 * 请求失败或无网络
	 */
	public abstract void onFail();

	public void onError(ErrorBean errorBean) {
		Toast.makeText(LMApplication.getInstance().getApplicationContext(), errorBean.getError_info(), Toast.LENGTH_SHORT).show();
	}
}
