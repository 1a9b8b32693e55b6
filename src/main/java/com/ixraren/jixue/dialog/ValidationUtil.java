package com.ixraren.jixue.dialog;

import java.util.regex.Pattern;

/**
 * Checks of what the user types before it is sent.
 */
public class ValidationUtil {
	/** An 11-digit mobile number starting with 1, an e-mail address, or a name of 3 to 20 letters, digits or "_". */
	private static final Pattern ACCOUNT = Pattern.compile("1\\d{10}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+|[A-Za-z][A-Za-z0-9_]{2,19}");

	public static boolean isValidAccount(String account) {
		return account != null && ACCOUNT.matcher(account).matches();
	}
}
