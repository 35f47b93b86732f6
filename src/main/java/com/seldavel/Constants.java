/*
 * Shared tag strings. TAB_A to TAB_D name MainActivity's four tabs and key its per-tab fragment
 * stacks.
 */
package com.seldavel;

public class Constants {

	public static final String TAB_A = "tab_a_identifier";
	public static final String TAB_B = "tab_b_identifier";
	public static final String TAB_C = "tab_c_identifier";
	public static final String TAB_D = "tab_d_identifier";

	public static final String TAB_B_1 = "tab_b_1";
	public static final String TAB_B_2 = "tab_b_2";
	public static final String TAB_B_3 = "tab_b_3";

}
