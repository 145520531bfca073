/*
 * Holds a link definition's name and url, printed as "name (url)".
 */
package text.markup;

public final class NamedLink {
	public String name;
	public String url;

	@Override
	public String toString() {
		return new StringBuilder().append(this.name).append(" (").append(this.url).append(")").toString();
	}
}
