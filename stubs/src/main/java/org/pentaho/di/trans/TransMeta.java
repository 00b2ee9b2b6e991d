// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.trans;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransMeta {
	private final String name;

	public TransMeta(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads only ${NAME} from system properties; Kettle also uses transformation variables and
	 * %%NAME%%.
	 */
	public String environmentSubstitute(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = Pattern.compile("\\$\\{([^}]*)\\}").matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(b, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group())));
		}
		m.appendTail(b);
		return b.toString();
	}
}
