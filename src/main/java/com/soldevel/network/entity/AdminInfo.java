/*
 * Holds admin and organisation settings that Jackson reads from JSON. Each field has a plain
 * getter and setter with no checks or defaults, so a key missing from the JSON leaves its field
 * null, or false for the one boolean.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips JSON keys that have no matching field instead of failing
 * the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminInfo {

	/**
	 * This is the only primitive field, so it reads false when the key is absent. Jackson binds it
	 * as property "branchOffice" through isBranchOffice and setBranchOffice.
	 */
	private boolean branchOffice;
	private String customerName;
	private String storeName;
	private String branchOfficeName;

	/**
	 * value and properties are stored and returned as raw strings. Any structure inside them is
	 * left for the caller to parse.
	 */
	private String value;
	private String properties;

	private String orgId;

	/**
	 * The enable switches are kept as text, not booleans. Callers must compare strings, and null
	 * only means the key was absent.
	 */
	private String enableBranchLookStoreData;//是否启用分部查看门店经营数据
	private String enableBranchLookStorePrivateProduct;//是否启用分部查看门店私有产品数据
	/**
	 * Both precision settings are strings. A caller that needs a number must parse them and handle
	 * null or non-numeric text.
	 */
	private String priceScale;//单价小数精度
	private String quantityScale;//数量小数精度
	private String enableMallDeliveryAddress;//商城是否可添加非本门店收货地址


	public boolean isBranchOffice() {
		return branchOffice;
	}

	public void setBranchOffice(boolean branchOffice) {
		this.branchOffice = branchOffice;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getBranchOfficeName() {
		return branchOfficeName;
	}

	public void setBranchOfficeName(String branchOfficeName) {
		this.branchOfficeName = branchOfficeName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getEnableBranchLookStoreData() {
		return enableBranchLookStoreData;
	}

	public void setEnableBranchLookStoreData(String enableBranchLookStoreData) {
		this.enableBranchLookStoreData = enableBranchLookStoreData;
	}

	public String getEnableBranchLookStorePrivateProduct() {
		return enableBranchLookStorePrivateProduct;
	}

	public void setEnableBranchLookStorePrivateProduct(String enableBranchLookStorePrivateProduct) {
		this.enableBranchLookStorePrivateProduct = enableBranchLookStorePrivateProduct;
	}

	public String getPriceScale() {
		return priceScale;
	}

	public void setPriceScale(String priceScale) {
		this.priceScale = priceScale;
	}

	public String getQuantityScale() {
		return quantityScale;
	}

	public void setQuantityScale(String quantityScale) {
		this.quantityScale = quantityScale;
	}

	public String getEnableMallDeliveryAddress() {
		return enableMallDeliveryAddress;
	}

	public void setEnableMallDeliveryAddress(String enableMallDeliveryAddress) {
		this.enableMallDeliveryAddress = enableMallDeliveryAddress;
	}
}
