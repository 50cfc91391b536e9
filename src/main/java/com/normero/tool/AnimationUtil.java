/*
 * Holds one global pair of animation values that callers set together and reset to zero together.
 */
package com.normero.tool;

public class AnimationUtil {
	public static int ANIM_IN = 0;
	public static int ANIM_OUT = 0;
	
	public static void setLayout(int top_in,int bottom_out){
		ANIM_IN = top_in;
		ANIM_OUT = bottom_out;
	}
	
	public static void clear(){
		ANIM_IN = 0;
		ANIM_OUT = 0;
		
	}
}
