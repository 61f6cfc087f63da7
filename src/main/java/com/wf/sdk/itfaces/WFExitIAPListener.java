/*
 * WFUser.exit calls onExit only after the player confirms the exit dialog; cancelling calls
 * nothing.
 */
package com.wf.sdk.itfaces;

/**
 * 游戏实现：玩家确认退出
 */
public interface WFExitIAPListener {
	void onExit();
}
