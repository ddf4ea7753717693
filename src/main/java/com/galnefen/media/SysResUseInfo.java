package com.galnefen.media;

/**
 * 系统资源使用情况（JniFun.getSysResUseInfo 填写）.
 */
public class SysResUseInfo {

	/** CPU占用率，百分比 */
	public int cpuUsage;
	/** 内存占用，单位KB */
	public int memUsage;

}
