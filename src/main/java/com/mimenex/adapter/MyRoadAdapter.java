/*
 * Lists the user's saved routes, with each row showing the origin and destination province, city
 * and area plus a delete button. The button's listener is attached once per inflated row and finds
 * its route through the button's tag, which getView resets on every bind. deleteMyRoad sends the
 * delete request and, on success, broadcasts "action_delete_myroad".
 */
package com.mimenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.MyRoadEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;

import java.util.List;

import org.apache.http.Header;

public class MyRoadAdapter extends BaseAdapter {
	private Context context;
	private List<MyRoadEntity> list;

	public MyRoadAdapter(Context context, List<MyRoadEntity> list) {

		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}



	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		final viewHolder holder;
		final MyRoadEntity myRoad = list.get(i);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_myroad,
					null);
			holder.fromProv = (TextView) convertView.findViewById(R.id.form_Road1);
			holder.fromCity = (TextView) convertView.findViewById(R.id.form_Road2);
			holder.fromArea = (TextView) convertView.findViewById(R.id.form_Road3);
			holder.toProv = (TextView) convertView.findViewById(R.id.to_Road1);
			holder.toCity = (TextView) convertView.findViewById(R.id.to_Road2);
			holder.toArea = (TextView) convertView.findViewById(R.id.to_Road3);
			holder.bt = (Button) convertView.findViewById(R.id.bt);
			//注册点击事件
			holder.bt.setOnClickListener(new OnClickListener() {

				// This listener outlives the row it was first made for, so it reads the route from
				// v.getTag() at click time instead of capturing myRoad.
				@Override
				public void onClick(View v) {
					// 按钮所在行的线路
					MyRoadEntity road = (MyRoadEntity) v.getTag();
					//用户编码
					String userCode = road.getUserCode();
					//线路编码
					String routeCode = road.getRouteCode();
					deleteMyRoad(userCode,routeCode);
				}
			});

			convertView.setTag(holder);
		} else {

			holder = (viewHolder) convertView.getTag();

		}
		// This must run on every bind, recycled rows included, or the button would delete the
		// route of the row it was first inflated for.
		holder.bt.setTag(myRoad);
		holder.fromProv.setText(myRoad.getFromProvName());
		holder.fromCity.setText(myRoad.getFromCityName());
		holder.fromArea.setText(myRoad.getFromAreaName());
		holder.toProv.setText(myRoad.getToProvName());
		holder.toCity.setText(myRoad.getToCityName());
		holder.toArea.setText(myRoad.getToAreaName());
		return convertView;
	}

	/**
	 * Returns early when CommonUtils.getNetworkRequest returns false. Context must be an Activity
	 * for this cast to succeed. The request is asynchronous, and only onSuccess is handled.
	 */
	protected void deleteMyRoad(String userCode,String routeCode) {
		if (!CommonUtils.getNetworkRequest((Activity) context)) {
			return;
		}
		LoginManager loginManager = new LoginManager(context, true, "正在获取...");
		loginManager.getDeleteMyRoadMessageInfo(userCode,routeCode, new AsyncHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						// On success, shows a short toast and broadcasts the delete action so a
						// receiver can reload the list; in any other case, shows the server's
						// message.
						if (CommonMainParser.IsForNet(str) ) {
							MyToastView.showToast("删除", context);
							Intent intent = new Intent();
							intent.setAction("action_delete_myroad");
							context.sendBroadcast(intent, null);
						}
						else {
							MyToastView.showToast(CommonMainParser.getServierInfosParser(str), context);

						}

					}

				});

	}

	// 存放一条数据的对象
	class viewHolder {
		TextView fromProv,fromCity,fromArea,
				toProv,toCity,toArea;
		Button bt;
	}
}
