/*
 * Matches a drawn gesture against a gesture library that is loaded lazily from a raw resource, and
 * reports the best-matching name or null. isRecognize builds on recognize to test the result
 * against a set of expected names, such as the left and right constants.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;

import com.norbetra.android.elixir.R;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;

public class GesturesUtil {
	
	public static String GESTURE_LEFT = "left";
	public static String GESTURE_RIGHT = "right";
	
	protected static GestureLibrary library;
	
	/**
	 * The library is kept only after a successful load, so a failed load is tried again on the
	 * next call.
	 */
	protected static void init(Context context) {
		if(library == null) {
			GestureLibrary lib = GestureLibraries.fromRawResource(context, R.raw.gestures);	
			if(lib.load()) {
				library = lib;
				Utils.logI("Gestures library loaded");
			} else 
				Utils.logW("Gestures library not loaded");
		}
	}
	
	public static String recognize(Context context, Gesture gesture) {
		init(context);
		
		if(library != null) {
			ArrayList<Prediction> predictions = library.recognize(gesture);
			if (predictions.size() > 0) {
				Prediction prediction = predictions.get(0);
				// Only the top prediction is considered, and it must score above 5.0. A weaker
				// match, an empty prediction list or an unloaded library all give null.
				if (prediction.score > 5.0) {
					return prediction.name;
				}
			}			
		}
		
		return null;		
	}

	/**
	 * A null or unmatched recognition gives false. Otherwise the result is compared by equals
	 * against each given name.
	 */
	public static boolean isRecognize(Context context, Gesture gesture, String ... names) {
		String str = recognize(context, gesture);
		if(str == null) return false;
		
		for(String name : names)
			if(name.equals(str)) return true;
		
		return false;
	}
	
	
}
