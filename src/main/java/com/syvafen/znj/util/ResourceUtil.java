/*
 * Declares an empty utility class with no members.
 */
package com.syvafen.znj.util;

public class ResourceUtil
{
	
}
