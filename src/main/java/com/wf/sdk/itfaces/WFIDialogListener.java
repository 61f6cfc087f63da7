/*
 * WFTipsDialog reports confirm and cancel taps here; WFUser.exit and UserAgreementUtil branch on
 * them.
 */
package com.wf.sdk.itfaces;

public interface WFIDialogListener {
	void clickConfirm();

	void clickCancel();
}
