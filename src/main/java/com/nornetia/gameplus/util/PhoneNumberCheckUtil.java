package com.nornetia.gameplus.util;

public class PhoneNumberCheckUtil {
	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isValid(String phoneNumber) {
		return phoneNumber != null && phoneNumber.trim().matches("1\\d{10}");
	}
}
