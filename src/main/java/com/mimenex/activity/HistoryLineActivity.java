/*
 * Draws the recorded track of one transport order on a Baidu map. onCreate reads the order number
 * from the intent, binds the map and title, requests the track from the server and wires the back
 * button and marker taps. On success every returned location gets a marker that carries its
 * entity; when there are two or more, the points are also joined by a polyline and the map is
 * centered and zoomed on their bounding box. The map view follows the activity's resume, pause and
 * destroy calls.
 */
package com.mimenex.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.LocatinEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.DistanceUtil;
import com.mimenex.util.LoginUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史运输单轨迹
 */
public class HistoryLineActivity extends BaseActivity {
    public MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LatLng point_start;
    private double point_x;
    private double point_y;
    private LatLng point_end;
    private String point_x_str;
    private String point_y_str;
    private BitmapDescriptor bitmap_start;
    private RelativeLayout rg_left;
    private TextView tv;
    /**
     * Latitudes and longitudes of the track in response order, filled only when there are two or
     * more points, then sorted in place.
     */
    private Double[] point_px;
    private Double[] point_py;
    private String transOrderDetailNo;
    private ArrayList<LocatinEntity> locations;
    /**
     * Same arrays as point_px and point_py after binary_sort, so index 0 holds the minimum and the
     * last index the maximum.
     */
    private Double[] number_px;
    private Double[] number_py;
    private String userCode;
    private double cornerDistance;
    private LatLng pti;
    /**
     * Track points in response order for the polyline; sorting the coordinate arrays does not
     * reorder this list.
     */
    private ArrayList<LatLng> pts;
    private String address;
    private String posx;
    private String posy;
    private String pointLocation;
    /**
     * 1 until the response holds more than one location, then 2; only at 2 does setPoint collect
     * points and draw the line.
     */
    private int flag = 1;
    private double latitude;
    private double longitude;
    private LoadingDialog mLoadingDialog;
    private double midlat;
    private double midlon;
    private BaiduMap.OnMarkerClickListener listener;
    private String currentLocationName;
    private Button button1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_transport);
        // Key written by HistoryDetailsActivity's route button.
        transOrderDetailNo = getIntent().getStringExtra("transDetailOrderCode");
        setView();
        getLineData();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's native resources along with the screen.
        mMapView.onDestroy();
    }

    /**
     * Must run after setView, since it uses the back button and the map bound there.
     */
    private void addListener() {
        rg_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.clear();
                HistoryLineActivity.this.finish();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                // Each marker's extra bundle is set in setPoint with its LocatinEntity under
                // "info"; a tap toasts that location's name.
                LocatinEntity loc = (LocatinEntity) extraInfo.getSerializable("info");
                MyToastView.showToast(loc.getCurrentLocationName(), HistoryLineActivity.this);
                return false;
            }
        });
    }

    /**
     * Adds one marker per location and, for a single point, leaves the map centered on it at zoom
     * 16; each loop pass re-animates the map, so the last point wins until setLine recenters.
     */
    private void setPoint() {
        point_px = new Double[locations.size()];
        point_py = new Double[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            LocatinEntity locatinEntity = locations.get(i);
            point_x_str = locatinEntity.getPosX();
            point_y_str = locatinEntity.getPosY();
            currentLocationName = locatinEntity.getCurrentLocationName();
            // PosX is used as latitude and PosY as longitude; getLineData fills PosX from the
            // response's "posY" and PosY from "posX".
            point_x = Double.parseDouble(point_x_str);
            point_y = Double.parseDouble(point_y_str);
            point_start = new LatLng(point_x, point_y);
            MapStatusUpdate centerMap = MapStatusUpdateFactory.newLatLngZoom(point_start, 16);
            mBaiduMap.animateMapStatus(centerMap);
            MarkerOptions option = new MarkerOptions().position(point_start).icon(bitmap_start);
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            // Attaches the entity so the marker click listener can read its location name back.
            bundle.putSerializable("info", locatinEntity);
            marker.setExtraInfo(bundle);
            if (flag == 2) {
                pti = new LatLng(Double.parseDouble(point_x_str), Double.parseDouble(point_y_str));
                pts.add(pti);
                point_px[i] = point_x;
                point_py[i] = point_y;
            }
        }
        // With at least two points, sorts the coordinates, takes the bounding-box center and then
        // draws; setMidPoint must run first because setLine reads midlat and midlon.
        if (flag == 2) {
            number_px = binary_sort(point_px);
            number_py = binary_sort(point_py);
            setMidPoint();
            setLine();
        }
    }

    /**
     * Center of the bounding box: for latitudes sorted to 30.1 and 30.5 midlat is 30.3; longitudes
     * are handled the same way.
     */
    private void setMidPoint() {
        midlat = (number_px[0] + number_px[number_px.length - 1]) / 2;
        midlon = (number_py[0] + number_py[number_py.length - 1]) / 2;
    }

    /**
     * Insertion sort that finds each insertion slot by binary search over the sorted prefix; it
     * sorts the given array in place and returns that same array.
     */
    private Double[] binary_sort(Double[] num) {
        for (int i = 1; i < num.length; i++) {
            Double temp = num[i];
            int low = 0, high = i - 1;
            while (low <= high) {
                int m = (low + high) / 2;
                if (num[m] > temp)
                    high = m - 1;
                else
                    low = m + 1;
            }
            // Shifts the larger elements right by one to open the slot at high + 1; equal values
            // land after existing ones because the search moves low past them.
            for (int j = i - 1; j >= high + 1; j--) {
                num[j + 1] = num[j];
            }
            num[high + 1] = temp;
        }

        return num;
    }

    /**
     * Picks a zoom from the distance between the bounding box's two opposite corners, centers on
     * its midpoint and draws the track as a polyline of width 6.
     */
    protected void setLine() {
        int[] distance = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500,
                100, 50, 20, 5, 0};
        // Starts past the last index, so if no threshold is below the distance (a distance of 0)
        // the level ends at 18 + 5 = 23.
        int zoomlevel = distance.length;
        LatLng mid = new LatLng(midlat, midlon);
        LatLng endLatLng = new LatLng(number_px[number_px.length - 1], number_py[number_py.length - 1]);
        LatLng startLatLng = new LatLng(number_px[0], number_py[0]);
        cornerDistance = DistanceUtil.getDistance(endLatLng, startLatLng);
        // Takes the first, largest threshold below the distance: for 3000 that is 2000 at index
        // 10, giving 10 + 5 = 15, so longer tracks get lower zoom levels.
        for (int i = 0; i < distance.length; i++) {
            if (distance[i] < cornerDistance) {
                zoomlevel = i;
                break;
            }
        }
        zoomlevel = zoomlevel + 5;
        /* 地图视图，按照中点设置放大级别 */
        MapStatusUpdate centerMap = MapStatusUpdateFactory.newLatLngZoom(mid, zoomlevel);
        mBaiduMap.animateMapStatus(centerMap);
        PolylineOptions ooPolyline = new PolylineOptions().points(pts).width(6);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * Binds the map and the marker icon before any network reply can call setPoint, and creates
     * the list setPoint appends to.
     */
    private void setView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        bitmap_start = BitmapDescriptorFactory.fromResource(R.drawable.icon_man);
        tv = (TextView) findViewById(R.id.transport).findViewById(R.id.actionbar_text);
        tv.setText("历史轨迹");
        rg_left = (RelativeLayout) findViewById(R.id.onclick_layout_left);
        pts = new ArrayList<LatLng>();

    }

    /**
     * 查询运输单的历史轨迹
     * */
    private void getLineData() {
        // Reset on each request, so the markers match only this response.
        locations = new ArrayList<LocatinEntity>();
        // Without a network the request is never made and the map stays empty.
        if (CommonUtils.getNetworkRequest(HistoryLineActivity.this)) {
            LoginManager mLoginManager = new LoginManager(HistoryLineActivity.this, true, "正在查找路线...");
            mLoadingDialog = LoginUtils.setDialog_wait(HistoryLineActivity.this, "8");
            // The stored user code goes with the order number in the track request; it is null if
            // none was saved.
            SharedPreferences sp = getSharedPreferences("userCode", Activity.MODE_PRIVATE);
            userCode = sp.getString("userCode", null);
            mLoginManager.findLine(userCode, transOrderDetailNo, new AsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String strResult = new String(responseBody);
                    // Only a reply the parser accepts is read as JSON; otherwise its server
                    // message is shown as a toast.
                    if (CommonMainParser.IsForNet(strResult)) {
                        try {
                            JSONObject jsonObject = new JSONObject(strResult);
                            JSONObject json_result = jsonObject.getJSONObject("result");
                            JSONArray mJson_locations = json_result.getJSONArray("locations");
                            if (mJson_locations.length() > 0) {
                                for (int i = 0; i < mJson_locations.length(); i++) {
                                    JSONObject locationJson = mJson_locations.getJSONObject(i);
                                    LocatinEntity loc = new LocatinEntity();
                                    // The response's "posY" and "posX" are stored crosswise here,
                                    // and setPoint uses the stored X as latitude.
                                    loc.setPosX(CommonUtils.getStringNodeValue(locationJson, "posY"));
                                    loc.setPosY(CommonUtils.getStringNodeValue(locationJson, "posX"));
                                    loc.setCurrentLocationName(CommonUtils.getStringNodeValue(locationJson,
                                            "currentLocationName"));
                                    locations.add(loc);
                                }
                                // Set before setPoint so a multi-point track is collected and
                                // drawn in the same call; an empty locations array draws nothing.
                                if (mJson_locations.length() > 1) {
                                    flag = 2;
                                }
                                setPoint();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        MyToastView.showToast(CommonMainParser.getServierInfosParser(strResult),
                                HistoryLineActivity.this);
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    MyToastView.showToast("访问网络失败，请稍后再试 ", HistoryLineActivity.this);
                }

                // Runs after success or failure, so the waiting dialog shown when the request
                // started is always dismissed.
                @Override
                public void onFinish() {
                    super.onFinish();
                    mLoadingDialog.dismiss();
                }
            });
        }
    }

}
