// Stand-in for the JSON library of the app's web API server: a small writer and reader.
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes maps, collections, numbers and booleans as JSON text and parses it back with one cursor
 * over the string; the parser steps over each colon and comma without checking it and hands any
 * other bare word to Double.valueOf, while a parser that follows the JSON standard rejects text
 * that breaks its grammar.
 */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Maps, collections, numbers, booleans and text; anything else is written as its text. Non-ASCII is escaped. */
	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				text(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object v : (Collection<?>) o) {
				b.append(sep);
				write(b, v);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			text(b, o.toString());
		}
	}

	private static void text(StringBuilder b, String t) {
		b.append('"');
		for (char c : t.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}

	/** Objects become LinkedHashMaps, arrays ArrayLists, numbers Longs or Doubles. */
	static Object parse(String text) {
		return new Json(text).value();
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			while (true) {
				ws();
				String k = (String) value();
				ws();
				i++; // ':'
				m.put(k, value());
				ws();
				if (s.charAt(i++) == '}')
					return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			while (true) {
				l.add(value());
				ws();
				if (s.charAt(i++) == ']')
					return l;
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (i++; s.charAt(i) != '"'; i++) {
				char d = s.charAt(i);
				if (d == '\\') {
					d = s.charAt(++i);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
						i += 4;
					} else if (d == 'n') {
						d = '\n';
					} else if (d == 't') {
						d = '\t';
					} else if (d == 'r') {
						d = '\r';
					} else if (d == 'b') {
						d = '\b';
					} else if (d == 'f') {
						d = '\f';
					}
				}
				b.append(d);
			}
			i++;
			return b.toString();
		}
		int st = i;
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String w = s.substring(st, i);
		if (w.equals("true") || w.equals("false"))
			return Boolean.valueOf(w);
		if (w.equals("null"))
			return null;
		return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}
}
