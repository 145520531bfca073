package text.markup;

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2;

public final class NamedLink {
	/**
	 * MarkdownReplacer writes name as the href and url as the title.
	 */
	public String name;
	public String url;

	@Override
	public String toString() {
		return v_2.n(new StringBuilder().append(this.name).append(" ("), this.url, ")");
	}
}
