/*
 * Lazily created singleton that posts an exhibition home request for a category id and reads the
 * results and advertlist fields from the JSON reply. requestForBanners returns null to its caller.
 * The reply is handled only inside the listener.
 */
package com.android.qukanzhan.engine;

import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.widget.BannerView;

import org.xutils.http.RequestParams;

public class ZhanHuiEngine {

	private static ZhanHuiEngine zhanHuiEngine;

	public static ZhanHuiEngine getInstance() {
		if (zhanHuiEngine == null) {
			zhanHuiEngine = new ZhanHuiEngine();
		}
		return zhanHuiEngine;
	}

	public BannerView.Data requestForBanners(int catID) {

		RequestParams reqParams = new RequestParams(
				InterfaceUrl.HOME_PAGE_DETAIL);
		// The fixed m, c and a values plus catid make up the parameters sent to HOME_PAGE_DETAIL.
		reqParams.addParameter("m", "json");
		reqParams.addParameter("c", "exhibition");
		reqParams.addParameter("a", "home");
		reqParams.addParameter("catid", catID);

		try {
			HttpUtils.post(reqParams, new ResultListener() {
				@Override
				public void onError(Throwable ex) {
				}

				@Override
				public void getHttpResult(String result) {
					// Closes the dialog held by CommonUtil as soon as a result arrives, before any
					// parsing.
					CommonUtil.dismissDialog();
					String resultJson = JsonUtil.getKeyFindJsonStr(result,
							"results");
					// The nested lookup goes two levels deep: results first, then advertlist
					// inside it.
					JsonUtil.getKeyFindJsonStr(resultJson,
							"advertlist");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
