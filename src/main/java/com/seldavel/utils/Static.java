package com.seldavel.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.seldavel.fragments.travelinfo.City;
import com.seldavel.interfaces.UserManagerInterface;

/**
 * State shared between screens.
 */
public class Static {

	public static FragmentActivity ACTIVITY;
	public static Context CONTEXT_VIEWPAGER_ADAPTER;
	/**
	 * The city on show, and for a flight search ("1" in FLAG_SEARCH) its flight.
	 */
	public static City CITY;
	public static City.Flight FLIGHT;
	public static String FLAG_SEARCH;
	public static UserManagerInterface INTERFACE_LISTENER_PROFILE;
	public static boolean EDIT_CHECK = false;
	public static FrameLayout FLAMELAYOUT;
	/**
	 * Number of city searches run.
	 */
	public static int COUNT = 0;
}
