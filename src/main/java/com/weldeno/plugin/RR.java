/*
 * Resolves Android resource IDs by type and name through the plugin application's context. Each
 * call goes through get, which first tries ViewUtil.getFieldValue and falls back to
 * ViewUtil.getIdentifier. The nested classes only fix the type string, such as "layout" or "raw".
 */
package com.weldeno.plugin;

import android.content.Context;

import com.weldeno.external.PluginApplication;
import com.weldeno.utils.ViewUtil;

public class RR {
	/**
	 * Static and never reset. Once set, every later lookup of any type skips getFieldValue and
	 * uses getIdentifier directly.
	 */
	static boolean clasNotFound;
	private RR(){}

	public static int get(String type, String idName) {
		Context context = PluginApplication.getContext();
		if (clasNotFound) {
			return ViewUtil.getIdentifier(context, type, idName);
		}
		int rid = ViewUtil.getFieldValue(context, type, idName);
		// A single -1 from getFieldValue switches the whole class to the identifier path for the
		// rest of the process, not just for this type.
		if (rid == -1) {
			clasNotFound = true;
			return ViewUtil.getIdentifier(context, type, idName);
		}
		return rid;
	}

	public static class anim {
		private anim() {
		}

		public static int get(String name) {
			return RR.get("anim", name);
		}
	}
	
	public static class color {
		private color() {
		}

		public static int get(String name) {
			return RR.get("color", name);
		}
	}

	public static class drawable {
		private drawable() {
		}

		public static int get(String name) {
			return RR.get("drawable", name);
		}
	}

	public static class id {
		private id() {
		}

		public static int get(String name) {
			return RR.get("id", name);
		}
	}

	public static class string {
		private string() {
		}

		public static int get(String name) {
			return RR.get("string", name);
		}
	}

	public static class layout {
		private layout() {
		}

		public static int get(String name) {
			return RR.get("layout", name);
		}
	}

	public static class style {
		private style() {
		}

		public static int get(String name) {
			return RR.get("style", name);
		}
	}

	public static class raw {
		public static int get(String name) {
			return RR.get("raw", name);
		}
	}
}
