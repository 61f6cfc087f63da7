package com.wf.sdk.obj;

/**
 * 初始化结果：回调本身即表示 SDK 初始化完成，不另带字段
 */
public class WFInitResult {
}
