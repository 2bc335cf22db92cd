package com.synolix.mgc.openapi.models;

import org.json.JSONObject;

/**
 * Group tag object
 *
 */
public class GroupTag {

	/** label object */
	public String tag;

	/**
	 * 返回GroupTag实例
	 *
	 * @param jobj
	 *            JSONObject
	 * @return GroupTag实例
	 */
	public static GroupTag parse(JSONObject jobj) {
		// A null object gives null. Any other input yields a fresh GroupTag.
		if (jobj == null)
			return null;
		GroupTag group_number = new GroupTag();
		return group_number;
	}
}
