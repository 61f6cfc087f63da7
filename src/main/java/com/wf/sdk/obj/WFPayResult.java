/*
 * Plain bean with product id and name set through setters; nothing is validated, so unset fields
 * read back as null.
 */
package com.wf.sdk.obj;

/**
 * 支付成功时回调给游戏的结果
 */
public class WFPayResult {
	private String productID;
	private String productName;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
