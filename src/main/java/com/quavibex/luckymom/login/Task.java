/*
 * Describes one background request for MainService: the return-type constant decides which
 * ApiClient call runs, and bizName, methodName, beanCls and taskParam are passed to that call
 * unchanged. Instances are mutable holders built through the six-argument constructor.
 */
package com.quavibex.luckymom.login;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Task implements Serializable
{
	private static final long serialVersionUID = -10544600464481L;
	/**
	 * MainService switches on these three values; any other returnType makes it send an empty
	 * result.
	 */
	public static final int RETURN_TYPE_STRING = 1;
	public static final int RETURN_TYPE_BEAN = 2;
	public static final int RETURN_TYPE_LIST = 3;
	private String bizName;
	private String methodName;
	private int taskID;
	private HashMap taskParam;
	private int returnType;
	private Class beanCls;
	public String getBizName()
	{
		return bizName;
	}
	public void setBizName(String bizName)
	{
		this.bizName = bizName;
	}
	public String getMethodName()
	{
		return methodName;
	}
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	public int getReturnType()
	{
		return returnType;
	}
	public void setReturnType(int returnType)
	{
		this.returnType = returnType;
	}
	public Class getBeanCls()
	{
		return beanCls;
	}
	public void setBeanCls(Class beanCls)
	{
		this.beanCls = beanCls;
	}
	public int getTaskID()
	{
		return taskID;
	}
	public void setTaskID(int taskID)
	{
		this.taskID = taskID;
	}
	public HashMap getTaskParam()
	{
		return taskParam;
	}
	public void setTaskParam(HashMap taskParam)
	{
		this.taskParam = taskParam;
	}
	
	/**
	 * hm is cast to HashMap, so any other Map implementation throws ClassCastException; a null hm
	 * is accepted.
	 */
	public Task(int tsid,Map hm,int returnType,String bizName,Class beanCls,String methodName)
	{
		this.taskID=tsid;
		this.taskParam=(HashMap)hm;
		this.beanCls=beanCls;
		this.methodName=methodName;
		this.bizName=bizName;
		this.returnType=returnType;
	}

	@Override
	public String toString()
	{
		// Logged when MainService takes a task; it shows only the id and the parameter map.
		return "taskid is ."+taskID+",and task param is"+taskParam;
	}
}
