/*
 * Sends the delivery flow's remote calls through one shared instance: the logistics-company
 * lookup, order info, order entries, and the two kinds of shipment. Each call builds or receives a
 * request object, hands it with the expected response class to a new AliApiProxy through
 * asyncApiCall, and passes the caller's NetDataListener through for the result. Shipping takes two
 * steps: a static create method fills the request and stamps the current time, then the caller
 * passes that request to the matching deliver method, so fields can still be changed in between.
 * Nothing is kept between calls.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.net.NetDataListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发货相关的业务逻辑类
 *
 */
public class DeliverBO {
	/**
	 * Created eagerly when the class loads; together with the private constructor, instance()
	 * returns this one object every time.
	 */
	private static DeliverBO instance = new DeliverBO(); 
	private DeliverBO(){}
	
	public static final DeliverBO instance(){
		return instance;
	}
	
	/**
	 * 查询物流公司列表
	 * @param memberId
	 * @param listener
	 */
	public void queryLogistics(String memberId,NetDataListener listener){
		GetLogisticsCompanyListRequest req = new GetLogisticsCompanyListRequest();
		req.setMemberId(memberId);
		// The operator IP sent with this query is this fixed literal, not a value from the caller,
		// and the service type is fixed too.
		req.setOperatorIp("192.168.1.1");
		req.setServiceType("ZX");
		
		AliApiProxy proxy = new AliApiProxy();
		// Pairs the request with GetLogisticsCompanyListResponse; listeners such as
		// V5RequestListener3 read the payload through that class's getData, so the two must match.
		proxy.asyncApiCall(req, GetLogisticsCompanyListResponse.class, listener);
	}
	
	/**
	 * 获取发货订单信息
	 * @param orderId
	 * @param listener
	 */
	public void getOrderInfo(long orderId,NetDataListener listener){
		GetOrderInfoRequest req = new GetOrderInfoRequest();
		// Only orderId is set here; userId on the request stays null.
		req.setOrderId(orderId);
		
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(req, GetOrderInfoResponse.class, listener);
	}
	
	/**
	 * 获取订单下的各个子商品信息
	 * @param orderId
	 * @param listener
	 */
	public void getOrderEntries(long orderId,NetDataListener listener){
		GetOrderEntriesRequest req = new GetOrderEntriesRequest();
		req.setOrderId(orderId);
		
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(req, GetOrderEntriesResponse.class, listener);
	}
	
	/***
	 * 虚拟发货请求，无需物流
	 * @param orderId 
	 * @param orderEntryIds 选中的请求体id
	 * @param memberId 
	 * @param tradeSourceType 交易来源
	 * @param operatorIp
	 */
	public static SendDummyOrderRequest createDummyOrderRequest(String orderId,String orderEntryIds,String memberId,String tradeSourceType,String operatorIp){
		SendDummyOrderRequest req = new SendDummyOrderRequest();
		req.setOrderId(orderId);
		req.setOrderEntryIds(orderEntryIds);
		req.setMemberId(memberId);
		req.setTradeSourceType(tradeSourceType);
		// A new SimpleDateFormat is made per call because that class is not thread-safe; the
		// pattern yyyy-MM-dd HH:mm:ss gives a 19-character string in the device's default time
		// zone.
		String gmtSystemSend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
		req.setGmtSystemSend(gmtSystemSend);
		req.setOperatorIp(operatorIp);
		return req;
	}
	
	/**
	 * 虚拟发货，无需物流
	 * @param req
	 * @param listener
	 */
	public void deliverDummyOrser(SendDummyOrderRequest req,NetDataListener listener){
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(req, SendDummyOrderResponse.class, listener);
	}
	
	/**
	 * 创建离线发货请求
	 * @param orderId 
	 * @param orderEntryIds 选中的请求体id
	 * @param memberId 
	 * @param tradeSourceType 交易来源
	 * @param logisticsCompanyId 物流公司id
	 * @param selfCompanyName 自己的物流公司名称
	 * @param logisticsBillNo 运单号
	 * @param operatorIp
	 */
	public static SendOfflineOrderRequest createOfflineOrderRequest(String orderId,String orderEntryIds,String memberId,String tradeSourceType,String logisticsCompanyId,String selfCompanyName,String logisticsBillNo,String operatorIp){
		SendOfflineOrderRequest req = new SendOfflineOrderRequest();
		req.setOrderId(orderId);
		req.setOrderEntryIds(orderEntryIds);
		req.setMemberId(memberId);
		req.setTradeSourceType(tradeSourceType);
		req.setLogisticsCompanyId(logisticsCompanyId);
		req.setSelfCompanyName(selfCompanyName);
		req.setLogisticsBillNo(logisticsBillNo);
		String gmtSystemSend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
		req.setGmtSystemSend(gmtSystemSend);
		// Copies the system send time, so both timestamps on an offline shipment are the same
		// string.
		req.setGmtLogisticsCompanySend(req.getGmtSystemSend());
		req.setOperatorIp(operatorIp);
		
		return req;
	}
	
	/***
	 * 离线订单发货
	 * @param req
	 * @param listener
	 */
	public void deliverOfflineOrder(SendOfflineOrderRequest req,NetDataListener listener){
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(req, SendOfflineOrderResponse.class, listener);
	}
}
