/*
 * Maps each target kind to a code from 1 to 3 and back. valueOf gives ARTICLE for any other code,
 * such as the 0 that optInt returns for a missing key.
 */
package com.synolix.mgc.entity;

public enum TargetType {
	ARTICLE,
	RESTAURANT,
	PARTNER;

	public int value() {
		switch (this) {
			case ARTICLE:
				return 1;
			case RESTAURANT:
				return 2;
			case PARTNER:
				return 3;
			default:
				return 1;
		}
	}

	public static TargetType valueOf(int code) {
		switch (code) {
			case 1:
				return ARTICLE;
			case 2:
				return RESTAURANT;
			case 3:
				return PARTNER;
			default:
				return ARTICLE;
		}
	}
}
