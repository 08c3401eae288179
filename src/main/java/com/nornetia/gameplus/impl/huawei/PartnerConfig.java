/*
 * Holds RSA key strings as public constants for other code to read.
 */
package com.nornetia.gameplus.impl.huawei;

public class PartnerConfig {

	public static final String RSA_PUBLIC = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOmY4shSNs1nm/PR3uS9Dw5IXEclB2SuoYFUgk5Q8ATltbjGWwgrqpDyDmLGdO38aiYQCv2/2QYLy6QQb9gFwEsCAwEAAQ==";

	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
}
