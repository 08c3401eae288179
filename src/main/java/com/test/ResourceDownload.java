/*
 * Offers static download hooks that take titles, sizes, URLs and difference arrays; every body is
 * empty, so calls return at once.
 */
package com.test;

public class ResourceDownload {
	public static void downloadBegin(String title, int playerSize)
	{
		
	}
	public static void downloadEnd()
	{
		
	}
	public static void downloadDifference(int size, String url)
	{
		
	}
	public static void differenceList(String url, int[] diffs, int diff_length, boolean isSearch)
	{
		
	}
	public static void allDwonloadList(String url, int playerSize)
	{
		
	}
	public static void differenceMainBgList(String url, String mainbgUrl, int mainbgLength)
	{
		
	}
}
