/*
 * Mutable bean the game fills through setters before paying; unset fields keep their defaults, 0
 * for cpPrice and null for the strings.
 */
package com.wf.sdk.obj;

/**
 * 游戏传入的支付参数，价格单位为分
 */
public class WFPayParams {
	private String wfProductId;
	/**
	 * An int in fen, so a price of 6 yuan is passed as 600.
	 */
	private int cpPrice;
	private String cpProductName;

	public String getWfProductId() {
		return wfProductId;
	}

	public void setWfProductId(String wfProductId) {
		this.wfProductId = wfProductId;
	}

	public int getCpPrice() {
		return cpPrice;
	}

	public void setCpPrice(int cpPrice) {
		this.cpPrice = cpPrice;
	}

	public String getCpProductName() {
		return cpProductName;
	}

	public void setCpProductName(String cpProductName) {
		this.cpProductName = cpProductName;
	}
}
