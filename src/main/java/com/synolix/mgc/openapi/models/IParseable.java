/*
 * Contract for objects that turn JSON, given as text or as a parsed object, into a result.
 */
package com.synolix.mgc.openapi.models;

import org.json.JSONObject;

public interface IParseable {
	public Object parse(String jstr);
	public Object parse(JSONObject jobj);
}
