/*
 * Walks a carrier company through the new goods screen opened from the home tab and checks what
 * the server stores as its waiting goods. Each test registers a fresh company whose contact phone
 * is the generated one, so saved can find that company's records by phone. goods fills in the two
 * goods spinners that every save needs.
 */
package com.mimenex.goods;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.NewHuoActivity;
import com.mimenex.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** J40 a carrier company publishes a goods source from the home tab. */
public class PublishGoodsTest extends GoodsScreens {

	/**
	 * The company's login name is co plus the phone, which keeps it apart from the phone itself,
	 * since the phone is also registered as the contact number.
	 */
	private static NewHuoActivity openNewGoods(String phone) throws Exception {
		registerCompany("co" + phone, "123456", phone);
		MainActivity main = loginReviewed("co" + phone, "123456");
		click(main, R.id.home_newHuo);
		return next(main, NewHuoActivity.class);
	}

	/**
	 * Collects the waiting goods saved under the company whose phone this is. The list is empty
	 * until a save reaches the server.
	 */
	private static List<Map<String, Object>> saved(String phone) {
		String userCode = (String) server.find("users", "phone", phone).get("userCode");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : server.table("waitGoods")) {
			if (userCode.equals(w.get("userCode"))) l.add(w);
		}
		return l;
	}

	/** Picks goods type 建材 and its name 水泥 in the two spinners. */
	private static void goods(NewHuoActivity huo) {
		final Spinner names = (Spinner) huo.findViewById(R.id.id_hwmc);
		// choose waits until its entry appears, so the name can only be picked once the names for
		// the chosen type have loaded.
		waitUntil(() -> names.getAdapter() != null);
		choose(huo, R.id.id_hwlx, "建材");
		choose(huo, R.id.id_hwmc, "水泥");
	}

	@Test
	public void companyPublishesAGoodsSourceAndSavesItAgain() throws Exception {
		String phone = newPhone();
		NewHuoActivity huo = openNewGoods(phone);
		goods(huo);
		type(huo, R.id.id_buyname, "南京建材贸易有限公司");
		type(huo, R.id.id_hwweight, "33");
		type(huo, R.id.id_hwcount, "3");
		type(huo, R.id.id_hwms, "袋装");
		// place picks province, city and district in the region picker that each of the three
		// place rows opens.
		place(huo, R.id.rela5, "山东省", "济南市", "历城区");
		type(huo, R.id.et_address, "钢城路1号");
		type(huo, R.id.lianxi_1, "王经理");
		type(huo, R.id.lianxi_tel_1, "13800000002");
		place(huo, R.id.rela52, "江苏省", "南京市", "玄武区");
		type(huo, R.id.et_address2, "中山路20号");
		type(huo, R.id.lianxi_2, "李经理");
		type(huo, R.id.lianxi_tel_2, "13800000003");
		place(huo, R.id.rela53, "山东省", "青岛市", "市南区");
		type(huo, R.id.et_address3, "香港路8号");
		type(huo, R.id.lianxi_3, "赵经理");
		type(huo, R.id.lianxi_tel_3, "13800000004");
		assertEquals("历城区", text(huo, R.id.areaName));
		assertEquals("南京市", text(huo, R.id.cityName2));
		// Tapping bt_reset saves the form. The wait needs both the stored record and the success
		// toast.
		click(huo, R.id.bt_reset);
		waitUntil(() -> saved(phone).size() == 1 && "保存成功".equals(toast()));

		Map<String, Object> w = saved(phone).get(0);
		assertEquals("南京建材贸易有限公司", w.get("corpNameBuyer"));
		// These codes and names are what the app sent for the chosen spinner entries, because the
		// server keeps every save parameter as sent.
		assertEquals("02", w.get("itemTypeCode"));
		assertEquals("建材", w.get("itemTypeName"));
		assertEquals("0201", w.get("itemCode"));
		assertEquals("水泥", w.get("itemName"));
		assertEquals("33", w.get("itemWeight"));
		assertEquals("370112", w.get("areaCode1"));
		assertEquals("320102", w.get("areaCode2"));
		assertEquals("370202", w.get("areaCode3"));
		// Each place is stored as one string: the province, city and district names followed by
		// the typed street.
		assertEquals("山东省济南市历城区钢城路1号", w.get("getBillPlace"));
		assertEquals("江苏省南京市玄武区中山路20号", w.get("putGoodsPlace"));
		assertEquals("山东省青岛市市南区香港路8号", w.get("targetPlace"));
		assertEquals("王经理", w.get("linkman1"));
		assertEquals("13800000002", w.get("linkmanMobile1"));
		assertEquals("李经理", w.get("linkman2"));
		assertEquals("13800000003", w.get("linkmanMobile2"));
		assertEquals("赵经理", w.get("linkman3"));
		assertEquals("13800000004", w.get("linkmanMobile3"));

		// A second save after editing the weight must update the same record, leaving one row with
		// the same id. That only happens if the app sends back the id the first save returned.
		type(huo, R.id.id_hwweight, "40");
		click(huo, R.id.bt_reset);
		waitUntil(() -> "40".equals(saved(phone).get(0).get("itemWeight")));
		assertEquals(1, saved(phone).size());
		assertEquals(w.get("id"), saved(phone).get(0).get("id"));
	}

	@Test
	public void saveWithoutWeightIsRefusedAndASecondTapWaitsForTheFirst() throws Exception {
		String phone = newPhone();
		NewHuoActivity huo = openNewGoods(phone);
		goods(huo);
		// Two taps in a row: the second is turned away with the already-submitted toast while the
		// first is still pending.
		huo.findViewById(R.id.bt_reset).performClick();
		huo.findViewById(R.id.bt_reset).performClick();
		assertEquals("已点击提交，请稍后", toast());
		// The first save, sent without a weight, is then refused and stores nothing.
		waitUntil(() -> "请填写货物信息".equals(toast()));
		assertEquals(0, saved(phone).size());

		type(huo, R.id.id_hwweight, "12");
		click(huo, R.id.bt_reset);
		waitUntil(() -> saved(phone).size() == 1);
		assertEquals("12", saved(phone).get(0).get("itemWeight"));
	}

	@Test
	public void saveLostOnTheNetworkCanBeTappedAgain() throws Exception {
		String phone = newPhone();
		NewHuoActivity huo = openNewGoods(phone);
		goods(huo);
		type(huo, R.id.id_hwweight, "20");
		// The save is sent while the server cannot be reached. The finally block restores it even
		// if the tap throws.
		serverReachable(false);
		try {
			click(huo, R.id.bt_reset);
		} finally {
			serverReachable(true);
		}
		// Taps again on each check until a record appears, so the test passes only if the button
		// works again after the lost request.
		waitUntil(() -> {
			huo.findViewById(R.id.bt_reset).performClick();
			return saved(phone).size() == 1;
		});
		assertEquals("20", saved(phone).get(0).get("itemWeight"));
	}

	@Test
	public void goodsTypesLostOnTheNetworkLeaveNoWaitDialogOpen() throws Exception {
		String phone = newPhone();
		registerCompany("co" + phone, "123456", phone);
		MainActivity main = loginReviewed("co" + phone, "123456");
		// Opening the screen loads the goods types. With the server unreachable that load fails,
		// and requestEnded runs before the server is restored.
		serverReachable(false);
		try {
			click(main, R.id.home_newHuo);
			next(main, NewHuoActivity.class);
			requestEnded();
		} finally {
			serverReachable(true);
		}
	}
}
