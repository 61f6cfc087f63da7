/*
 * Plain static fields with no locking; WFCrash reads whatever was last written, 0 and null if
 * never set.
 */
package com.wf.sdk.utils;

/**
 * 游戏最后的动作和状态，崩溃记录时带上
 */
public class WFGameState {
	public static int gameLastAction;
	public static String gameLastState;
}
