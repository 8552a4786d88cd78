package net.simonvt.menudrawer;

/**
 * Stand-in for the menudrawer library's Position: the edge a drawer's menu comes from. The code
 * attaches its drawer at the top only.
 */
public enum Position {
	TOP
}
