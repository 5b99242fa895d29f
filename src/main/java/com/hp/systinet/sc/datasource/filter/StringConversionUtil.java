package com.hp.systinet.sc.datasource.filter;

/**
 * Converts between the text a user types in a search field and a string condition: a text with
 * {@code *} is a {@link StringOperator#LIKE} pattern ({@code *} becomes {@code %}), any other text is
 * compared by {@link StringOperator#EQUALS}.
 */
public final class StringConversionUtil {

    private StringConversionUtil() {
    }

    /** A condition's value and operator. */
    public static class ConvertedValue {
        private final String value;
        private final ValueOperator operator;

        ConvertedValue(String value, ValueOperator operator) {
            this.value = value;
            this.operator = operator;
        }

        public String getValue() {
            return value;
        }

        public ValueOperator getOperator() {
            return operator;
        }
    }

    public static ConvertedValue convertToValue(String text) {
        // The text must not be null. Every * becomes %, with no escaping: "ab*" gives LIKE "ab%".
        if (text.indexOf('*') >= 0) {
            return new ConvertedValue(text.replace('*', '%'), StringOperator.LIKE);
        }
        return new ConvertedValue(text, StringOperator.EQUALS);
    }

    /** The text of a condition's value; null for none. */
    public static String convertToText(String value, ValueOperator operator) {
        if (value == null) {
            return null;
        }
        // Only LIKE values turn % back into *, so a % in an EQUALS value stays as typed.
        return StringOperator.LIKE.equals(operator) ? value.replace('%', '*') : value;
    }
}
