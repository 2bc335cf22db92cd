/*
 * Maps one JSON tag entry onto an id and text. Missing keys give 0 and an empty string, and a null
 * object gives null.
 */
package com.synolix.mgc.openapi.models;

import org.json.JSONObject;

/**
 * 标签信息对象 @ Tag
 *
 */
public class Tag {

	/** label ID */
	public int id;

	/** label content */
	public String tag;

	public static Tag parse(JSONObject jobj) {
		if (jobj == null)
			return null;
		Tag tag = new Tag();
		tag.id = jobj.optInt("id", 0);
		tag.tag = jobj.optString("tag", "");
		return tag;
	}
}
