/*
 * Gathers the server URLs the app calls as named constants, so callers refer to an endpoint by
 * name instead of repeating the string. Nearly all of them point at one host on port 9082, mostly
 * under api/user or api/common. A few use port 9081 on the same host, and one is an https page on
 * another site. Each value is a full literal rather than built from URL_BASE, so moving the server
 * means editing every string.
 */
package com.mimenex.consts;

/**
 * Holds only static fields and no methods. The final String fields are compile-time constants, so
 * classes using them get the value copied in when they are compiled and must be recompiled after a
 * change here.
 */
public class NetURL {
	/**服务器图片地址*/
	public static final String URL_IMAGE = "http://203.0.113.10:9082/file/";
	/**服务器图片地址(ls)*/
	public static final String URL_IMAGE_LS = "http://203.0.113.10:9082/file/ls/";
	/**base地址*/
	public static final String URL_BASE = "http://203.0.113.10:9082/";
	/**
	 * Ends with a slash, like URL_IMAGE, URL_IMAGE_LS and URL_BASE above, so a relative path can
	 * be appended with no separator added.
	 */
	public static final String URL_BASE_PICTURE = "http://203.0.113.10:9082/pic/";
	/**
	 * Base on port 9081 instead of 9082. SELECTBILLINFO and BILL_URL further down also use 9081
	 * but repeat the host in full, so changing DS_URL does not move them.
	 */
	public static final String DS_URL = "http://203.0.113.10:9081/";
	
	/** 获取行政区域 */
	public static final String AREAS="http://203.0.113.10:9082/api/common/getAreaList";
	/**
	 * Province and city lists share the api/common prefix with AREAS and with the car kind and car
	 * length lists further down.
	 */
	public static final String PROVINCE="http://203.0.113.10:9082/api/common/getProvList";
	public static final String CITIES="http://203.0.113.10:9082/api/common/getCityList";
	/**
	 * From here on, the account, order and photo endpoints sit under api/user on the same port.
	 */
	public static final String REGISTER = "http://203.0.113.10:9082/api/user/register";
	public static final String LOGIN = "http://203.0.113.10:9082/api/user/login";
	public static final String COUNT = "http://203.0.113.10:9082/api/user/getOrderCount";
	public static final String VERIFY = "http://203.0.113.10:9082/api/user/getVerifyCode";
	public static final String FORGET = "http://203.0.113.10:9082/api/user/findPwd";
	public static final String HISTORY = "http://203.0.113.10:9082/api/user/getHistoryMyOrder";
	public static final String TRANSPORT = "http://203.0.113.10:9082/api/user/getRelatedPersons";
	public static final String GRAP = "http://203.0.113.10:9082/api/user/getGoodsOrder";
	public static final String RESULT = "http://203.0.113.10:9082/api/user/getUidCode";
	public static final String GET_HISTORY_PHOTO = "http://203.0.113.10:9082/api/user/selectHistoryPhotos";
	public static final String TRACK = "http://203.0.113.10:9082/api/user/getScheOrder";
	public static final String TRACK_CHECK = "http://203.0.113.10:9082/api/user/retaryMyOrder";
	
	/**
	 * Holds the same string as UPDATAMYCAR. The two are separate literals, so editing one leaves
	 * the other pointing at the old address.
	 */
	public static final String UPLOAD = "http://203.0.113.10:9082/api/user/modifyCarMessageInfo";
	public static final String OPERATION = "http://203.0.113.10:9082/api/user/cropDrivers";
	/**
	 * Paths under api/user/tanscom, such as this one and the self-driver and vehicle add and
	 * delete endpoints, form their own group below api/user.
	 */
	public static final String GETSELFCARBYNO="http://203.0.113.10:9082/api/user/tanscom/getSelfCarByNo";
	/**
	 * Sits under index rather than api, unlike the request endpoints around it.
	 */
	public static final String DOAL="http://203.0.113.10:9082/index/downloanApp";
	/**
	 * Same string as DELETEMYROAD further down, so both constants reach one endpoint.
	 */
	public static final String ROAD="http://203.0.113.10:9082/api/user/submitCommonRoute";
	public static final String ORDER_LIST="http://203.0.113.10:9082/api/user/checkOrderList";
	public static final String BAIDU_POINT = "http://203.0.113.10:9082/api/user/getMyLocation";
	public static final String DING_WEI = "http://203.0.113.10:9082/api/user/submitMyLocation";
	public static final String UPLOADARRIVALPHOTO="http://203.0.113.10:9082/api/user/selectTransPhotos";
	/**
	 * Uses the cargps path instead of api, still on port 9082.
	 */
	public static final String GETCARTRACK="http://203.0.113.10:9082/cargps/getRouteByBillNoData";
	//获取车辆信息(外部车辆)
		public static final String MYCAR_INFO="http://203.0.113.10:9082/api/user/getCarMessageInfoByCar";
		//获取车辆信息(内部车辆)
		public static final String MYCAR="http://203.0.113.10:9082/api/user/getCarMessageInfo";
		//获取司机信息
		public static final String DRIVERPERSONAL="http://203.0.113.10:9082/api/user/getDriverMessageInfo";
		//修改登录密码
		public static final String RESTPASSWORD="http://203.0.113.10:9082/api/user/modifyPassword";
		//注册认证信息
		public static final String AUTHENTICATION="http://203.0.113.10:9082/api/user/isChecked";
		//抢单注册人信息
		public static final String REGISTGRAP="http://203.0.113.10:9082/api/user/grabOrder";
		//车辆类型
		public static final String CARTYPE="http://203.0.113.10:9082/api/common/getCarKindList";
		//车辆长度
		public static final String CARLENGTH="http://203.0.113.10:9082/api/common/getCarLengthList";
		//我最常用的常跑路线获取
		public static final String MYROAD="http://203.0.113.10:9082/api/user/getCommonRoute";
		//我最常用的常跑路线删除
		public static final String DELETEMYROAD="http://203.0.113.10:9082/api/user/submitCommonRoute";
		//修改车辆信息
		public static final String UPDATAMYCAR="http://203.0.113.10:9082/api/user/modifyCarMessageInfo";
		//提交货单（抢单中使用的）
		public static final String SUBMIT_ACTUAL="http://203.0.113.10:9082/api/user/submitActualWeight";
		//货物名称的获取
		public static final String HWMC_SEL="http://203.0.113.10:9082/api/user/getHwmcForCode"; 
		//验证码
	    public static final String SUBMITVERFICATIONCODE="http://203.0.113.10:9082/api/user/makeSurePutOrder";	
	    //提交道货单
	    public static final String SAVE_HWD="http://203.0.113.10:9082/api/user/editWaitGoodsForApp";
	    //选择车辆
	    public static final String SELECTCAR="http://203.0.113.10:9082/api/user/searchAcceptCar";
	    //选择自有车辆
	    public static final String SELECTSELFCARS="http://203.0.113.10:9082/api/user/tanscom/selfvehicleList";
	    //选择司机
	    public static final String INDIVIDUALDRIVER="http://203.0.113.10:9082/api/user/searchAcceptDrivers";
	    //根据手机号获取司机信息
	    public static final String SELFDRIVERBYPHONE="http://203.0.113.10:9082/api/user/tanscom/getSelfDriverByPhone";
	    /**
	     * INDIVIDUALDRIVER above and DRIVER further down carry the same string, so they name one
	     * endpoint twice.
	     */
	    public static final String SELFDRIVER="http://203.0.113.10:9082/api/user/tanscom/selfDriver";
	  /**
		 * 获取公司车辆信息
		 */
	    public static String COMPANY_CARS="http://203.0.113.10:9082/api/user/getCompanyCars";
	    /**
	     * Like COMPANY_CARS above, this field is not final, so any class can reassign it at
	     * runtime, and reads see the current value rather than an inlined constant.
	     */
	    public static String COMPANY_DRIVER="http://203.0.113.10:9082/api/user/getCompanyDrivers";
	    public static final String CARRIER_REGISTER="http://203.0.113.10:9082/api/user/companyRegister";
	  /**
		 * 获取系统当前时间
		 */
	    public static final String CURRENT_TIME="http://203.0.113.10:9082/api/user/getSysTimeNow";
	    public static final String HWLX_SEL="http://203.0.113.10:9082/api/user/getAllHwlx";//获得货物类型
	    //抢单中的选择司机
	    public static final String DRIVER="http://203.0.113.10:9082/api/user/searchAcceptDrivers";
	    //业务承运时的选择车辆
	    public static final String ACCEPTCAR="http://203.0.113.10:9082/api/user/acceptCar";
	    //订单接受
	    public static final String RECEIVE="http://203.0.113.10:9082/api/user/acceptNewDrivers";	
	    //获取业务承运中工作量详情
	    public static final String OFFERDETAILS="http://203.0.113.10:9082//api/user/priceOrder";	
	  //添加司机
	    public static final String ADDSELFDRIVER="http://203.0.113.10:9082/api/user/tanscom/addSelfDriver";
	    //添加车辆
	    public static final String ADDVEHICLE="http://203.0.113.10:9082/api/user/tanscom/addVehicle";
	    //更改司机基本信息
	    public static final String DRIVERMESSAGEINFO="http://203.0.113.10:9082/api/user/modifyDriverMessageInfo";
	    //上传照片
	    public static final String MODIFY_SUBMIT_PHOTOS="http://203.0.113.10:9082/api/user/uploadPhoto";
	    //承运商信息的提交（提交信息）
	    public static final String MODIFY_CARRIER_INFORMATION="http://203.0.113.10:9082/api/user/submitCompanyMessageInfo";
	    //承运商信息的获取（获取信息）
	    public static final String GET_CARRIER_INFORMATION="http://203.0.113.10:9082/api/user/getCompanyMessageInfo";
	    //查询电子货单（回单）
	    public static final String SELECTBILLINFO = "http://203.0.113.10:9081/api/bill/seller/selectElectronicBill";
	    //电子货单（回单）地址
	    public static final String BILL_URL = "http://203.0.113.10:9081/upload/socode/";
	    //注册界面的“注册协议”
	    public static final String HTTPS3 = "https://www.agreement.example/htm/front/wechat/registerAgreement.html";
	    //删除车辆信息
	    public static final String DELETEVEHICLE="http://203.0.113.10:9082/api/user/tanscom/deleteVehicle";
	    //删除司机信息
	    public static final String DELETEDRIVER="http://203.0.113.10:9082/api/user/tanscom/deleteDriver";
	    /**
	     * These three fields are not final either, so assignments elsewhere can change them, and
	     * every read sees the current value.
	     */
	    public static String GET_DAO_HUO_DATA="http://203.0.113.10:9082/api/user/getDaoHuoData";
	    public static String SUBMIT_COMPANYORDER="http://203.0.113.10:9082/api/user/submitCompanyOrder";
	    public static String TRACK_TANSCOM = "http://203.0.113.10:9082/api/user/getCompanyTransOrder";
		/**到货保存*/
		public static final String DAOHUOSAVE = "http://203.0.113.10:9082/api/user/daoHuoSave";
		/**到货保存*/
		public static final String DAOHUOSAVENEW = "http://203.0.113.10:9082/api/user/daoHuoSaveNew";
		/**到货保存**/
		public static final String ARRIVE_PLACE = "http://203.0.113.10:9082/api/user/arrivalSave";
		/**手机版本升级检测接口**/
		public static final String LANG_APK = "http://203.0.113.10:9082/api/user/versionUpdate";
		/**
		 * Written as final static instead of static final; the order of the modifiers has no
		 * effect.
		 */
		public final static String ORDER_BD = "http://203.0.113.10:9082/api/user/getImage";
		   /**
			 * 获取撤销中的类表
			 */
		public static final String REVOKE_SCHEDULE_LIST = "http://203.0.113.10:9082/api/user/revokeTransDetailOrder";
}
