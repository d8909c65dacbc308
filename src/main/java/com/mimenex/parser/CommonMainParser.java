/*
 * Turns server JSON replies into results: a success check, the message text, and lists of car kind
 * and car length options. The first two catch parse errors and fall back, while the list builders
 * let JSONException reach the caller.
 */
package com.mimenex.parser;

import com.mimenex.entity.MyCarLengthEntity;
import com.mimenex.entity.MyCarTypeEntity;
import com.mimenex.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMainParser {

	public static boolean IsForNet(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// Accepts either key spelling, preferring "msgcode"; for {"msgCode":"1"} the fallback
			// key is read and the result is true.
			String msgcode = obj.has("msgcode") ? CommonUtils.getStringNodeValue(obj, "msgcode")
					: CommonUtils.getStringNodeValue(obj, "msgCode");
			return "1".equals(msgcode);
		} catch (JSONException e) {
			// Unparsable text counts as failure.
			return false;
		}
	}

	public static String getServierInfosParser(String json) {
		try {
			return CommonUtils.getStringNodeValue(new JSONObject(json), "msg");
		} catch (JSONException e) {
			// Returns the raw reply so the user still sees something when it is not JSON.
			return json;
		}
	}

	public static ArrayList<MyCarTypeEntity> getCarType(JSONArray carKindList) throws JSONException {
		ArrayList<MyCarTypeEntity> list = new ArrayList<MyCarTypeEntity>();
		for (int i = 0; i < carKindList.length(); i++) {
			// Throws if an element is not an object; an empty array yields an empty list, and
			// entries keep array order.
			JSONObject obj = carKindList.getJSONObject(i);
			MyCarTypeEntity entity = new MyCarTypeEntity();
			entity.setCarKind(CommonUtils.getStringNodeValue(obj, "carKind"));
			entity.setCarKindCode(CommonUtils.getStringNodeValue(obj, "carKindCode"));
			list.add(entity);
		}
		return list;
	}

	public static ArrayList<MyCarLengthEntity> getCarLength(JSONArray carLengthList) throws JSONException {
		ArrayList<MyCarLengthEntity> list = new ArrayList<MyCarLengthEntity>();
		for (int i = 0; i < carLengthList.length(); i++) {
			JSONObject obj = carLengthList.getJSONObject(i);
			MyCarLengthEntity entity = new MyCarLengthEntity();
			entity.setCarLength(CommonUtils.getStringNodeValue(obj, "carLength"));
			entity.setCarLengthCode(CommonUtils.getStringNodeValue(obj, "carLengthCode"));
			list.add(entity);
		}
		return list;
	}
}
