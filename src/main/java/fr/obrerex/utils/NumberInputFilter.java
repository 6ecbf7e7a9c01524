/*
 * Limits edits in a text field so the resulting text matches a regex: by default an optional minus
 * sign, digits and at most one '.' or ',' separator. Typed commas are turned into dots.
 */
package fr.obrerex.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input filter on EditText to accept only numbers matching a pattern
 */
public class NumberInputFilter implements InputFilter {
	private Pattern mPattern;

	private static final String DEFAULT_PATTERN_REGEX = "^-?\\d*([\\.,]\\d*)?$";

	public NumberInputFilter() {
		initializeFilter(DEFAULT_PATTERN_REGEX);
	}

	public NumberInputFilter(String patternRegex) {
		initializeFilter(patternRegex);
	}

	public void initializeFilter(String patternRegex) {
		mPattern = Pattern.compile(patternRegex);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String addedString = source.subSequence(start, end).toString();

		CharSequence prefix = dest.subSequence(0, dstart);
		CharSequence suffix = dest.subSequence(dend, dest.length());

		StringBuilder stringBuilder = new StringBuilder(prefix);
		stringBuilder.append(addedString).append(suffix);

		Matcher matcher = mPattern.matcher(stringBuilder);
		if (!matcher.matches()) {
			// Returning the replaced slice of dest undoes the edit. For example, typing ',' after
			// "1.5" builds "1.5,", which fails the pattern, so the text stays "1.5".
			return dest.subSequence(dstart, dend);
		}

		// An accepted insertion with a comma is swapped for a dot: "12" plus "," matches, so "12."
		// results. Returning null keeps the input as typed.
		if (addedString.contains(",")) {
			return addedString.replace(',', '.');
		}

		return null;
	}
}
