/*
 * Gson deserializer that picks a parser by the shape of the JSON value. A number is taken as epoch
 * milliseconds. A string that contains 'T' after its first character goes through parseIso. Any
 * other non-empty string is read with the plain pattern in Constant.CONFERENCE_TIME_ZONE. A
 * ParseException is rethrown as a JsonParseException that carries the text.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates: ISO 8601 with offset ("2026-12-17T09:00:00+01:00" or a trailing "Z"),
 * "yyyy-MM-dd HH:mm:ss" in the conference time zone, or epoch milliseconds as a number.
 * An empty string gives null.
 */
public class DateTimeDeserializer implements JsonDeserializer<Date> {

    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String PLAIN_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null or an absent element returns null before getAsJsonPrimitive is reached.
        if (json == null || json.isJsonNull())
            return null;
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // A number becomes an instant as it is, so no time zone takes part.
        if (primitive.isNumber())
            return new Date(primitive.getAsLong());

        String text = primitive.getAsString().trim();
        if (text.isEmpty())
            return null;
        try {
            // The test is > 0 and not >= 0, so a 'T' counts as the ISO separator only when at
            // least one character comes before it.
            if (text.indexOf('T') > 0)
                return parseIso(text);
            SimpleDateFormat format = new SimpleDateFormat(PLAIN_FORMAT, Locale.US);
            // The plain form has no offset, so this zone fixes the instant; without it the
            // device's default zone would decide.
            format.setTimeZone(Constant.CONFERENCE_TIME_ZONE);
            return format.parse(text);
        } catch (ParseException e) {
            // The JsonParseException keeps the ParseException as its cause and names the rejected
            // text.
            throw new JsonParseException("Unparseable date: " + text, e);
        }
    }

    /**
     * The offset "+01:00" or "Z" is rewritten to "+0100" / "+0000", which the Z pattern reads on
     * every platform.
     */
    private static Date parseIso(String text) throws ParseException {
        String normalized = text;
        // Example: "...+01:00" has '+' six characters and ':' three characters from the end, so
        // the colon is cut and "...+0100" is parsed. "...T09:00:00" has ':' in both places, is
        // left unchanged and then fails to parse.
        if (normalized.endsWith("Z")) {
            normalized = normalized.substring(0, normalized.length() - 1) + "+0000";
        } else if (normalized.length() > 6 && normalized.charAt(normalized.length() - 3) == ':'
                && (normalized.charAt(normalized.length() - 6) == '+' || normalized.charAt(normalized.length() - 6) == '-')) {
            normalized = normalized.substring(0, normalized.length() - 3) + normalized.substring(normalized.length() - 2);
        }
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        // No zone is set on this format because the normalized offset alone fixes the instant.
        return format.parse(normalized);
    }
}
