/*
 * Exposes the running Application through a static getter, which returns null until onCreate has
 * run.
 */
package net.norriria.download;

import android.app.Application;

/**
 * Application的封装类
 *
 */
public class ApplicationHelper extends Application
{
	private static ApplicationHelper inStance;
	
	public static ApplicationHelper getInStance()
	{
		return inStance;
	}
	public void onCreate()
	{
		super.onCreate();
		inStance = this;
	}
}
