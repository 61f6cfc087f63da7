/*
 * Plain holder with public fields and no logic; code that reads or writes records sets them
 * directly.
 */
package com.wf.sdk.obj;

/**
 * 一条事件记录（见 WFEventTool）；id 为库中行号，上传后按它删除
 */
public class WFEventBean {
	public long id;
	public String sid;
	public int sid_index;
	public long occur_time;
	public String event_data;
}
