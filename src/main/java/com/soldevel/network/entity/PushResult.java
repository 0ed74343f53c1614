/*
 * Holds a push message mapped from JSON: a title, a description and a nested Data payload with
 * business identifiers and an int type. BusinessType is a holder of named int constants with the
 * values 1 to 13 and 104. Both data classes are Serializable with fixed IDs and skip unknown JSON
 * keys.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/***
 * 推送数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String description;

	/**
	 * data is null when the message has no payload, so readers must check it before calling its
	 * getters.
	 */
	private Data data;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data implements Serializable {

		/**
		 * This ID is separate from the outer class's, so each class keeps its own serial
		 * compatibility.
		 */
		private static final long serialVersionUID = 1L;

		private String businessCode;

		/**
		 * orderType and userType are Integer, so a missing key stays null and differs from 0.
		 */
		private Integer orderType;

		private String hierarchyCode;

		private Integer userType;

		private String businessId;

		/**
		 * type is a primitive int and becomes 0 when the key is absent. No BusinessType constant
		 * equals 0.
		 */
		private int type;

		public String getBusinessCode() {
			return businessCode;
		}

		public void setBusinessCode(String businessCode) {
			this.businessCode = businessCode;
		}

		public Integer getOrderType() {
			return orderType;
		}

		public void setOrderType(Integer orderType) {
			this.orderType = orderType;
		}

		public String getHierarchyCode() {
			return hierarchyCode;
		}

		public void setHierarchyCode(String hierarchyCode) {
			this.hierarchyCode = hierarchyCode;
		}

		public Integer getUserType() {
			return userType;
		}

		public void setUserType(Integer userType) {
			this.userType = userType;
		}

		public String getBusinessId() {
			return businessId;
		}

		public void setBusinessId(String businessId) {
			this.businessId = businessId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * These are compile-time constants, which Java inlines into the code that uses them. Changing
	 * a value means recompiling every caller. The codes jump from 13 to 104.
	 */
	public static class BusinessType {
		public final static int TYPE_ORDER_LIST = 1;//订单列表
		public final static int TYPE_ORDER_DETAIL = 2;//正向单详情
		public final static int TYPE_BACK_ORDER_LIST = 3;//反向单列表
		public final static int TYPE_BACK_ORDER_DETAIL = 4;//反向单详情
		public final static int CORP_TO_FUNDS_OK = 5;//资金审核通过
		public final static int CORP_TO_FUNDS_ACCOUNT = 6;//入账成功
		public final static int AGENT_TO_FUNDS_DETAIL = 7;//门店申请资金
		public final static int AGENT_TO_FUNDS = 8;//门店审批资金
		public final static int CORP_TO_FEEDBACK_ANSWER = 9;//回复
		public final static int TO_FEEDBACK = 10;//提交
		public final static int SYSTEM_TO_FEEDBACK = 11;//我的建议
		public final static int TO_NOTICE = 12;//通知
		public final static int SYSTEM_NOTICE = 13;//系统公告
		public final static int TYPE_BUSINESS_OPPORTUNITY = 104;//商机
	}
}
